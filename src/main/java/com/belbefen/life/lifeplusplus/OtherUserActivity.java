/*
 * Shows another user's profile page. The id comes from the launching intent's "user_id" extra, -1
 * when absent, and is sent to userPage on an IO thread; handlerData then fills the header and the
 * grid on the main thread. onCreate runs init first, because initData and getUserInfo use the
 * views that init looks up. Tapping a grid item opens DynamicDetailActivity for that item, and a
 * result code of 1 from it reloads the whole page. Every request goes into one
 * CompositeSubscription, which onDestroy unsubscribes.
 */
package com.belbefen.life.lifeplusplus;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belbefen.life.lifeplusplus.application.LifeApplication;
import com.belbefen.life.lifeplusplus.commonadapter.CommUseAdapter;
import com.belbefen.life.lifeplusplus.commonentity.CommonData;
import com.belbefen.life.lifeplusplus.customview.MyGridView;
import com.belbefen.life.lifeplusplus.customview.RoundImageView;
import com.belbefen.life.lifeplusplus.entity.Cream;
import com.belbefen.life.lifeplusplus.entity.Mine;
import com.belbefen.life.lifeplusplus.rxjava.RxGankService;
import com.belbefen.life.lifeplusplus.rxjava.ServiceFactory;
import com.belbefen.life.lifeplusplus.utils.LogUtil;
import com.belbefen.life.lifeplusplus.utils.RoundImageViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 他人页面
 */
public class OtherUserActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Read once in init; every userPage request, including reloads, uses this id.
     */
    private int user_id;
    private TextView tv_other_user_title;
    private PullToRefreshScrollView psv_other_user;
    private MyGridView mgv_other_user_list;
    private TextView tv_other_user_nickname, tv_other_user_addr, tv_other_user_sign;
    private RoundImageView riv_other_user_head;
    /**
     * The page's requests, cancelled when the screen is destroyed.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_user);
        init();
        initData();
        getUserInfo();
    }

    /**
     * The adapter is built on this very list, so handlerData changes its contents in place and
     * notifies the adapter instead of replacing the reference.
     */
    private List<Cream> creams;
    private CommUseAdapter<Cream> cadapter;

    private void initData() {
        creams = new ArrayList<>();
        cadapter = new CommUseAdapter<>(LifeApplication.mInstance.getApplicationContext(), creams, 1);
        mgv_other_user_list.setAdapter(cadapter);
        mgv_other_user_list.setOnItemClickListener(this);
    }

    private void getUserInfo() {
        RxGankService myservice = ServiceFactory.getInstance().createService(RxGankService.class);
        // Each call adds a new subscription, so reloads collect in the composite until onDestroy
        // unsubscribes them all.
        subscriptions.add(myservice.userPage(user_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonData<Mine>>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.e("用户信息页面", "完毕");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("用户信息页面", "错误" + e.getMessage());
                    }

                    @Override
                    public void onNext(CommonData<Mine> mineCommonData) {
                        LogUtil.e("用户信息页面", String.valueOf(mineCommonData.getData()));
                        handlerData(mineCommonData);
                    }
                }));
    }

    private void handlerData(CommonData<Mine> mineCommonData) {
        // A null response or any code other than 1 leaves the page showing whatever it showed
        // before.
        if (mineCommonData == null || mineCommonData.getCode() != 1) {
            return;
        }
        Mine mine = mineCommonData.getData();
        if (mine == null) {
            return;
        }
        tv_other_user_nickname.setText(mine.getUinfo().getNickname());
        tv_other_user_title.setText(mine.getUinfo().getNickname());
        // Gender 1 gets one icon; any other value, 0 included, gets the other.
        if (mine.getUinfo().getGender() == 1) {
            Drawable genderIcon = getResources().getDrawable(R.mipmap.icon_persnal_man);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; otherwise the icon would not appear.
            genderIcon.setBounds(0, 0, genderIcon.getMinimumWidth(), genderIcon.getMinimumHeight());
            tv_other_user_nickname.setCompoundDrawables(null, null, genderIcon, null);
        } else {
            Drawable genderIcon = getResources().getDrawable(R.mipmap.icon_persnal_female);
            genderIcon.setBounds(0, 0, genderIcon.getMinimumWidth(), genderIcon.getMinimumHeight());
            tv_other_user_nickname.setCompoundDrawables(null, null, genderIcon, null);
        }
        tv_other_user_addr.setText(mine.getUinfo().getCityname());
        // A user without a signature shows the label alone.
        tv_other_user_sign.setText("签名:".concat(mine.getUinfo().getSign() == null ? "" : mine.getUinfo().getSign()));
        RoundImageViewUtil.loadImageViewTarget(mine.getUinfo().getHead_image(), riv_other_user_head);
        //创建列表
        List<Cream> temp = mine.getamics();
        // A null list keeps the previous items, while an empty list clears the grid.
        if (temp != null) {
            creams.clear();
            creams.addAll(temp);
            cadapter.notifyDataSetChanged();
        }
    }

    private void init() {
        // With no extra, the id is -1 and is still sent to the server.
        user_id = getIntent().getIntExtra("user_id", -1);
        setTollBar(R.id.toolbar_other_user, true);
        tv_other_user_title = (TextView) findViewById(R.id.tv_other_user_title);
        psv_other_user = (PullToRefreshScrollView) findViewById(R.id.psv_other_user);
        LinearLayout ll_other_user_head = (LinearLayout) findViewById(R.id.ll_other_user_head);
        ll_other_user_head.requestFocus();
        mgv_other_user_list = (MyGridView) findViewById(R.id.mgv_other_user_list);
        tv_other_user_nickname = (TextView) findViewById(R.id.tv_other_user_nickname);
        tv_other_user_addr = (TextView) findViewById(R.id.tv_other_user_addr);
        tv_other_user_sign = (TextView) findViewById(R.id.tv_other_user_sign);
        riv_other_user_head = (RoundImageView) findViewById(R.id.riv_other_user_head);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // pos indexes creams directly, because the adapter displays that list. Request code 0
        // brings the detail screen's result back to onActivityResult.
        startActivityForResult(new Intent(LifeApplication.mInstance.getApplicationContext(), DynamicDetailActivity.class).putExtra("AMIC_ID", creams.get(pos).getId()), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 1 from the detail screen reloads the whole profile, not just the
        // clicked item.
        if (requestCode == 0 && resultCode == 1) {
            getUserInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending userPage request, so no callback touches the views after the screen
        // is gone.
        subscriptions.unsubscribe();
    }
}
