/*
 * Drives the activity home page: a summary of days added, today's remaining need and total
 * completions, a progress picture, and the user's plan list with a footer to add more.
 * onCreateView runs init to bind views and attach the footer, then initdata to subscribe to RxBus
 * and attach the adapter, then getdata to request the first page. That order matters, because the
 * list and adapter must exist before a response arrives. The request runs on an io thread, and its
 * result reaches handlerData on the main thread, which fills the views, sets the launcher badge
 * and replaces the list contents.
 */
package com.belbefen.life.lifeplusplus.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbefen.life.lifeplusplus.AllPlanActivity;
import com.belbefen.life.lifeplusplus.R;
import com.belbefen.life.lifeplusplus.application.LifeApplication;
import com.belbefen.life.lifeplusplus.commonadapter.CommUseAdapter;
import com.belbefen.life.lifeplusplus.commonentity.CommonData;
import com.belbefen.life.lifeplusplus.customview.MyListView;
import com.belbefen.life.lifeplusplus.entity.ExerciseActivity;
import com.belbefen.life.lifeplusplus.entity.FirstPage;
import com.belbefen.life.lifeplusplus.rxjava.RxBus;
import com.belbefen.life.lifeplusplus.rxjava.RxGankService;
import com.belbefen.life.lifeplusplus.rxjava.ServiceFactory;
import com.belbefen.life.lifeplusplus.utils.LogUtil;
import com.belbefen.life.lifeplusplus.vedio.VedioDetailActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import me.leolin.shortcutbadger.ShortcutBadger;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * @describe 活动页面
 */

public class ActivityFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Bound in init and written by handlerData on the main thread.
     */
    private TextView tv_activity_complete, tv_activity_addday, tv_activity_addwhat, tv_activity_addmin, tv_activity_addcount, tv_activity_moreplan;
    private TextView tv_activity_add;
    private ImageView iv_activity_pb;
    /**
     * Held so onDestroyView can stop bus events for this view.
     */
    private Subscription mSubscription;
    private MyListView mlv_activity_plan;
    private CommUseAdapter<ExerciseActivity> adapter;
    /**
     * Shared by reference with adapter. handlerData refills this same list and notifies, so
     * swapping in a new list object would leave the adapter showing the old one.
     */
    private List<ExerciseActivity> myActivitys;
    /**
     * Set once a detail screen has just been opened, and blocks further item clicks for 500 ms.
     */
    private boolean isClicked;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_activity, null);
        // init must come first, because initdata attaches the adapter to mlv_activity_plan, which
        // init looks up.
        init(v);
        initdata();
        getdata();
        return v;
    }

    private void initdata() {
        // A bus event of -2 or -6 reloads the first page, and any other Integer is ignored. The
        // subscription is released in onDestroyView, as a new view subscribes again.
        mSubscription = RxBus.getInstance().tObservable(Integer.class).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer s) {
                // Every Integer posted to the bus reaches this callback, so only these two values
                // trigger the reload.
                if (s == -2 || -6 == s) {
                    LogUtil.e("活动页面刷新", s);
                    getdata();
                }
            }
        });
        // The list is created before the adapter so both hold the same instance.
        myActivitys = new ArrayList<>();
        adapter = new CommUseAdapter<>(getActivity(), myActivitys, 1);
        mlv_activity_plan.setAdapter(adapter);
    }

    private void init(View v) {
        tv_activity_complete = (TextView) v.findViewById(R.id.tv_activity_complete);
        mlv_activity_plan = (MyListView) v.findViewById(R.id.mlv_activity_plan);
        mlv_activity_plan.setOnItemClickListener(this);
        tv_activity_addday = (TextView) v.findViewById(R.id.tv_activity_addday);
        tv_activity_addwhat = (TextView) v.findViewById(R.id.tv_activity_addwhat);
        tv_activity_addmin = (TextView) v.findViewById(R.id.tv_activity_addmin);
        tv_activity_addcount = (TextView) v.findViewById(R.id.tv_activity_addcount);
        iv_activity_pb = (ImageView) v.findViewById(R.id.iv_activity_pb);
        tv_activity_moreplan = (TextView) v.findViewById(R.id.tv_activity_moreplan);
        tv_activity_moreplan.setOnClickListener(this);
        // The footer holding tv_activity_add is added here, before initdata calls setAdapter;
        // older ListView versions refuse addFooterView once an adapter is set.
        View view = LayoutInflater.from(LifeApplication.mInstance.getApplicationContext()).inflate(R.layout.footer_view_add, null);
        // Inflated without a parent, the footer has no params of its own, so list params are set
        // to make it fill the width.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        tv_activity_add = (TextView) view.findViewById(R.id.tv_activity_add);
        tv_activity_add.setOnClickListener(this);
        view.setPadding(0, 0, 0, 0);
        mlv_activity_plan.addFooterView(view);
    }

    private void getdata() {
        //获取首页刷新
        getFirstPage();
    }

    private void getFirstPage() {
        // A service is created on each call from the shared ServiceFactory instance.
        RxGankService myservice = ServiceFactory.getInstance().createService(RxGankService.class);
        // Each call sends the same request, and the result replaces the list rather than adding to
        // it.
        myservice.firstPageInfo(1, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonData<FirstPage>>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.e("获取首页信息", "完毕");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("获取首页信息", "错误" + e.getMessage());
                    }

                    @Override
                    public void onNext(CommonData<FirstPage> firstPageCommonData) {
                        LogUtil.e("获取首页信息", firstPageCommonData.getData());
                        // Only code 1 is applied; other codes are logged and ignored.
                        if (firstPageCommonData.getCode() == 1) {
                            handlerData(firstPageCommonData);
                        }
                    }
                });
    }

    private void handlerData(CommonData<FirstPage> firstPageCommonData) {
        if (firstPageCommonData != null) {
            FirstPage firstPage = firstPageCommonData.getData();
            if (firstPage != null) {
                //设置数据
                tv_activity_addday.setText("生命+ " + firstPage.getLifeadd() + " 天");
                tv_activity_addmin.setText(String.valueOf(firstPage.getToday_need()));
                // For example, exercise_nums 12 gives "共完成 12 次" (12 done in total).
                tv_activity_addcount.setText("共完成 " + firstPage.getExercise_nums() + " 次");
                // A today_need of 0 shows the completion label and clears the badge. Any other
                // value hides the label and sets the badge to that number, so 3 gives a badge of
                // 3.
                if (firstPage.getToday_need() == 0) {
                    tv_activity_complete.setVisibility(View.VISIBLE);
                    //移除角标
                    ShortcutBadger.removeCount(LifeApplication.mInstance.getApplicationContext());
                } else {
                    tv_activity_complete.setVisibility(View.GONE);
                    //设置角标
                    ShortcutBadger.applyCount(LifeApplication.mInstance.getApplicationContext(),firstPage.getToday_need());
                }
                // A pic_need from 0 to 10 picks the progress picture with the same number, so 4
                // shows p4; values outside that range keep the previous picture.
                switch (firstPage.getPic_need()) {
                    case 0:
                        iv_activity_pb.setImageResource(R.mipmap.p0);
                        break;
                    case 1:
                        iv_activity_pb.setImageResource(R.mipmap.p1);
                        break;
                    case 2:
                        iv_activity_pb.setImageResource(R.mipmap.p2);
                        break;
                    case 3:
                        iv_activity_pb.setImageResource(R.mipmap.p3);
                        break;
                    case 4:
                        iv_activity_pb.setImageResource(R.mipmap.p4);
                        break;
                    case 5:
                        iv_activity_pb.setImageResource(R.mipmap.p5);
                        break;
                    case 6:
                        iv_activity_pb.setImageResource(R.mipmap.p6);
                        break;
                    case 7:
                        iv_activity_pb.setImageResource(R.mipmap.p7);
                        break;
                    case 8:
                        iv_activity_pb.setImageResource(R.mipmap.p8);
                        break;
                    case 9:
                        iv_activity_pb.setImageResource(R.mipmap.p9);
                        break;
                    case 10:
                        iv_activity_pb.setImageResource(R.mipmap.p10);
                        break;
                }
                List<ExerciseActivity> temp = firstPage.getElist();
                // A null elist leaves the list as it was, while an empty one clears it.
                if (temp != null) {
                    myActivitys.clear();
                    myActivitys.addAll(temp);
                    adapter.notifyDataSetChanged();
                }

            }
        }
    }

    // 500毫秒内忽略重复点击
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isClicked) {
            isClicked = true;
            // position indexes myActivitys directly, and the item's video id is passed as
            // VEDIO_ID.
            startActivity(new Intent(LifeApplication.mInstance.getApplicationContext(), VedioDetailActivity.class).putExtra("VEDIO_ID", myActivitys.get(position).getVideo_id()));
            // Each accepted click creates its own scheduler, shut down at once: its thread ends
            // after the delayed reset. isClicked is reset on that thread, not the main thread.
            ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
            executor.schedule(new Runnable() {
                @Override
                public void run() {
                    isClicked = false;
                }
            }, 500, TimeUnit.MILLISECONDS);
            executor.shutdown();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing stops bus events from calling getdata after the fragment's view is gone.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }

    @Override
    public void onClick(View v) {
        // The footer button and the more-plans link both open AllPlanActivity.
        switch (v.getId()) {
            case R.id.tv_activity_add:
                startActivity(new Intent(LifeApplication.mInstance.getApplicationContext(), AllPlanActivity.class));
                break;
            case R.id.tv_activity_moreplan:
                startActivity(new Intent(LifeApplication.mInstance.getApplicationContext(), AllPlanActivity.class));
                break;
        }
    }
}
