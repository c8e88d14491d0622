/*
 * Shows one dynamic post chosen by the "AMIC_ID" intent extra, with its publisher, text, image,
 * praising users and a paged comment list, and lets the user praise it, follow the publisher, post
 * a comment, or delete the post when the stored login id matches the publisher. onCreate binds
 * views in init, builds the lists, adapters and RxBus subscription in initdata, and then fires the
 * detail request and the first comment request. Every network call builds an RxGankService from
 * ServiceFactory, runs on the io scheduler, delivers on the main thread and is added to one
 * CompositeSubscription that onDestroy unsubscribes. The pull-to-refresh listener, getCommentData
 * and handlerCommentData share page, pageModel and limit, while is_focus and is_parise flip after
 * successful follow and praise calls.
 */
package com.belbefen.life.lifeplusplus;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belbefen.life.lifeplusplus.application.LifeApplication;
import com.belbefen.life.lifeplusplus.commonadapter.CommUseAdapter;
import com.belbefen.life.lifeplusplus.commonentity.CommonData;
import com.belbefen.life.lifeplusplus.customview.MyGridView;
import com.belbefen.life.lifeplusplus.customview.MyListView;
import com.belbefen.life.lifeplusplus.customview.RoundImageView;
import com.belbefen.life.lifeplusplus.entity.Discuss;
import com.belbefen.life.lifeplusplus.entity.DiscussList;
import com.belbefen.life.lifeplusplus.entity.DynamicDetail;
import com.belbefen.life.lifeplusplus.entity.Recommend;
import com.belbefen.life.lifeplusplus.entity.User;
import com.belbefen.life.lifeplusplus.rxjava.PostBiz;
import com.belbefen.life.lifeplusplus.rxjava.RxBus;
import com.belbefen.life.lifeplusplus.rxjava.RxGankService;
import com.belbefen.life.lifeplusplus.rxjava.ServiceFactory;
import com.belbefen.life.lifeplusplus.utils.DensityUtil;
import com.belbefen.life.lifeplusplus.utils.DialogUtil;
import com.belbefen.life.lifeplusplus.utils.GridViewUtil;
import com.belbefen.life.lifeplusplus.utils.InputMethodUtil;
import com.belbefen.life.lifeplusplus.utils.LogUtil;
import com.belbefen.life.lifeplusplus.utils.PoupWindowUtil;
import com.belbefen.life.lifeplusplus.utils.RoundImageViewUtil;
import com.belbefen.life.lifeplusplus.utils.ScreenUtil;
import com.belbefen.life.lifeplusplus.utils.SharePrefrenceUtil;
import com.belbefen.life.lifeplusplus.utils.ToastUtil;
import com.xsj.swipelayout.library.SwipeBackLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class DynamicDetailActivity extends BaseActivity implements View.OnClickListener {
    public static final int AMICDETAILACTIVITY = 1;
    private LinearLayout ll_dynamic;
    private PullToRefreshScrollView psv_amic;
    /**
     * 1-based comment page sent with getDiscussList. Pull-down and a posted comment reset it to 1,
     * and each pull-up adds one.
     */
    private int page;
    /**
     * Chooses how the next comment response lands: 0 clears the list first, 1 appends. Its default
     * of 0 makes the first load in onCreate a replace.
     */
    private int pageModel;
    /**
     * Comment page size, set to 20 in initdata and passed unchanged with every comment request.
     */
    private int limit;
    /**
     * Read once from the intent, with -1 if the extra is missing, and sent as-is to the detail,
     * comment, praise and delete requests.
     */
    private int amic_id;

    private TextView tv_amic_publish;   //发布
    private TextView tv_amic_nickname;  //用户昵称
    private TextView tv_amic_time;  //动态发布时间
    private TextView tv_amic_detail_title;  //动态标题
    private TextView tv_amic_detail_detail;  //动态详情
    private EditText et_amic_pub_content;  //发布评论内容
    private RoundImageView riv_amic_head;  //用户头像

    private ImageView iv_amic_detail_img;     //动态详情图片
    private MyGridView mgv_amic_detail; //点赞表格
    private MyListView mlv_amic_detail; //评论表格
    private Dialog dialog;

    private ImageButton ib_amic_share;
    private TextView tv_amic_focus;     //关注

    /**
     * Both lists are created in initdata and handed to their adapters. The handlers only change
     * them in place with clear and addAll, followed by notifyDataSetChanged.
     */
    private List<User> pariseUsers;
    private CommUseAdapter<User> pariseAdapter;
    private List<Discuss> discusses;    //动态评论
    private CommUseAdapter<Discuss> commentAdapter;
    /**
     * Inflated once in init and shown through PoupWindowUtil. Its tv_do_del child sends clicks to
     * this activity's onClick.
     */
    private View deleteView;    //删除的View

    /**
     * Held apart from the composite below, so onDestroy has to unsubscribe it separately.
     */
    private Subscription mSubscription; //rxbus订阅
    private CompositeSubscription subscriptions = new CompositeSubscription(); //网络请求
    /**
     * Set from the server's is_follow in handlerData and flipped by gotoFocus after a successful
     * call. It decides which label gotoFocus writes next.
     */
    private boolean is_focus; //是否关注
    /**
     * Written by the RxBus callback and by gotoPraise. No view reads it in the shown code.
     */
    private boolean is_parise; //是否点赞
    /**
     * Filled from the same getDynamic_uinfo().getUserid() source as userid. This copy is only used
     * as the "user_id" extra when the avatar is tapped.
     */
    private int user_id;  //点击用户id
    /**
     * Publisher id: compared with the stored login id to show or hide the delete button, and sent
     * to the focus endpoint.
     */
    private int userid; //动态发布用户id
    /**
     * Stays null until the first detail response arrives, so an earlier image tap opens
     * PhotoViewActivity with a null "view_img" extra.
     */
    private String big_img;
    private String detail_img;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before init, whose findViewById calls need this layout to be inflated.
        setContentView(R.layout.activity_dynamic_detail);
        //设置返回
        //获取到跟布局
        SwipeBackLayout swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(
                this).inflate(R.layout.base, null);
        // Inflates the shared base layout and attaches it to this activity to give it
        // swipe-to-go-back.
        swipeBackLayout
                .attachToActivity(this);
        // Order matters: initdata sets adapters on the grid and list found by init, and both
        // requests need the amic_id, page and limit that initdata sets.
        init();
        initdata();
        getdata();  //获取网络数据
        getCommentData();
    }

    /**
     * Requests comment page page with size limit for amic_id. A response goes to
     * handlerCommentData, and an error only logs and stops the pull spinner. For example, after
     * two pull-ups page is 3, so it asks for page 3 with limit 20.
     */
    private void getCommentData() { //获取评论数据
        RxGankService myservice = ServiceFactory.getInstance().createService(RxGankService.class);
        subscriptions.add(myservice.getDiscussList(page, limit, amic_id)  //网络请求
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonData<DiscussList>>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.e("动态评论列表", "完毕");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("动态评论列表", "错误" + e.getMessage());
                        psv_amic.onRefreshComplete();
                    }

                    @Override
                    public void onNext(CommonData<DiscussList> discussCommonData) {
                        LogUtil.e("动态评论列表", String.valueOf(discussCommonData.getData()));
                        handlerCommentData(discussCommonData);
                    }
                }));
    }

    /**
     * Only a response with code 1 and a non-empty discuss list changes the comments. With
     * pageModel 0 it clears and adds, so a full first page leaves 20 items; with pageModel 1 it
     * appends, so a second full page brings the total to 40. An empty page leaves the shown
     * comments as they were, even after a pull-down.
     */
    private void handlerCommentData(CommonData<DiscussList> discussCommonData) {
        if (discussCommonData != null) {
            if (discussCommonData.getCode() == 1) {
                DiscussList discusslist = discussCommonData.getData();
                if (discusslist != null) {
                    List<Discuss> templist = discusslist.getDiscusslist();
                    if (templist != null && templist.size() > 0) {
                        //下拉刷新时先清空旧数据
                        if (pageModel == 0) {
                            discusses.clear();
                        }
                        discusses.addAll(templist);
                        commentAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
        // This runs on every response, including a null body or a code other than 1, and onError
        // stops the pull spinner on a failed request.
        psv_amic.onRefreshComplete();   //刷新完成
    }


    /**
     * Loads the post header and the praise list for amic_id. An error is only logged: no toast is
     * shown and the refresh spinner is not stopped here, which leaves stopping it to the comment
     * request that a pull-down also starts.
     */
    private void getdata() {  //获取网络数据
        LogUtil.e("点赞", "获取数据");
        //获取网络数据
        RxGankService myservice = ServiceFactory.getInstance().createService(RxGankService.class);
        subscriptions.add(myservice.getamicDetail(amic_id)  //网络请求
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonData<DynamicDetail>>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.e("动态详情页", "完毕");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("动态详情页", "错误" + e.getMessage());

                    }

                    @Override
                    public void onNext(CommonData<DynamicDetail> dynamicDetailCommonData) {
                        LogUtil.e("动态详情页", String.valueOf(dynamicDetailCommonData.getData()));
                        handlerData(dynamicDetailCommonData);  //处理数据
                    }
                }));
    }

    /**
     * Fills the header from the response without checking its code. Each of the three null checks
     * (wrapper, data, getDynamic) ends in the same failure toast. Nickname, avatar, time, title,
     * detail, image and praise grid are all overwritten on every successful reload.
     */
    private void handlerData(CommonData<DynamicDetail> amicDetailCommonData) {
        if (amicDetailCommonData != null) {
            DynamicDetail amicDetail = amicDetailCommonData.getData();
            if (amicDetail != null) {

                big_img = amicDetail.getDynamic().getBig_image();
                userid = amicDetailCommonData.getData().getDynamic_uinfo().getUserid();    //获取发布用户id
                // The delete button only appears when the publisher matches the stored login id.
                // The stored value defaults to -1 when no one is logged in.
                if (userid == (int) SharePrefrenceUtil.getParam(LifeApplication.mInstance.getApplicationContext(), "userid", -1)) {
                    ib_amic_share.setVisibility(View.VISIBLE);
                } else {
                    ib_amic_share.setVisibility(View.GONE);
                }
                // An is_follow value other than 0 or 1 leaves is_focus and the focus label as they
                // were.
                switch (amicDetailCommonData.getData().getIs_follow()) {    //1：是好友，0：否
                    case 0:
                        is_focus = false;
                        tv_amic_focus.setText("关注");
                        break;
                    case 1:
                        is_focus = true;
                        tv_amic_focus.setText("取消关注");
                        break;
                }

                User u = amicDetail.getDynamic_uinfo();
                user_id = u.getUserid();
                if (u != null) {
                    // An empty or null nickname is shown as an empty string, and the avatar is
                    // loaded through RoundImageViewUtil whatever the nickname is.
                    tv_amic_nickname.setText(TextUtils.isEmpty(u.getNickname()) ? "" : u.getNickname());
                    //加载图片
                    RoundImageViewUtil.loadImageViewTarget(u.getHead_image(), riv_amic_head);
                }
                Recommend recommend = amicDetail.getDynamic();
                if (recommend != null) {
                    // Time, title and detail each fall back to "" when the server value is null or
                    // empty, so text from an earlier load is cleared rather than kept.
                    tv_amic_time.setText(TextUtils.isEmpty(recommend.getCreate_time()) ? "" : recommend.getCreate_time());
                    tv_amic_detail_title.setText(TextUtils.isEmpty(recommend.getTitle()) ? "" : recommend.getTitle());
                    tv_amic_detail_detail.setText(TextUtils.isEmpty(recommend.getDetail()) ? "" : recommend.getDetail());


                    // The target puts the decoded bitmap straight into the detail ImageView, so
                    // its size comes from the override below.
                    SimpleTarget target = new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {

                            iv_amic_detail_img.setImageBitmap(bitmap);
                        }
                    };
                    detail_img = recommend.getImage();
                    // Requests a square bitmap with both sides set to the screen width,
                    // center-cropped, and caches the transformed result on disk. On a
                    // 1080-pixel-wide screen this asks for a 1080 by 1080 bitmap.
                    Glide.with(this).load(detail_img)
                            .asBitmap()
                            .centerCrop()
                            .override(ScreenUtil.getScreenWidth(this), ScreenUtil.getScreenWidth(this))
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .into(target);
                    List<User> tempUsers = amicDetail.getPraise_user();
                    LogUtil.e("点赞", tempUsers.size());
                    // Every list, an empty one too, replaces the previous avatars and grid size.
                    if (tempUsers != null) {
                        pariseUsers.clear();
                        pariseUsers.addAll(tempUsers);
                        // Called with the new user count before the adapter is notified, so both
                        // see the same list size. The avatar size is given as 40dp converted to
                        // pixels by DensityUtil.dip2px.
                        GridViewUtil.set(mgv_amic_detail, pariseUsers.size(), this, 10, DensityUtil.dip2px(this, 40));
                        pariseAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.toast(LifeApplication.mInstance.getApplicationContext(), "获取数据失败");
                }
            } else {
                ToastUtil.toast(LifeApplication.mInstance.getApplicationContext(), "获取数据失败");
            }
        } else {
            ToastUtil.toast(LifeApplication.mInstance.getApplicationContext(), "获取数据失败");
        }

    }

    private void initdata() {
        //获取amicid
        amic_id = getIntent().getIntExtra("AMIC_ID", -1);
        //点赞头像显示
        pariseUsers = new ArrayList<>();
        // The praise grid and the comment list both use CommUseAdapter, built with the application
        // context and the flag value 1.
        pariseAdapter = new CommUseAdapter<User>(LifeApplication.mInstance.getApplicationContext(), pariseUsers, 1);
        mgv_amic_detail.setAdapter(pariseAdapter);

        //评论展示
        discusses = new ArrayList<>();
        commentAdapter = new CommUseAdapter<Discuss>(LifeApplication.mInstance.getApplicationContext(), discusses, 1);
        mlv_amic_detail.setAdapter(commentAdapter);

        // Comments start at page 1 with 20 per page. pageModel keeps its default of 0, so the
        // first response replaces the empty list.
        page = 1;
        limit = 20;

        //rxBus订阅
        mSubscription = RxBus.getInstance().tObservable(Integer.class)
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer s) {
                        //获取自己的id
                        int myid = (int) SharePrefrenceUtil.getParam(LifeApplication.mInstance.getApplicationContext(), "userid", -1);
                        // s is an Integer, so the comparison unboxes it. A null event would throw
                        // here.
                        if (myid == s) {   //表示自己已经点过赞


                            is_parise = true;

                        } else {  //表示自己没有点过赞
                            is_parise = false;

                        }
                    }
                });


    }

    /**
     * Binds every view and registers this activity as the one click listener for the avatar,
     * delete button, detail image, praise icon, focus label, publish label and popup delete item.
     * onClick then tells them apart by id.
     */
    private void init() {
        ll_dynamic = (LinearLayout) findViewById(R.id.ll_dynamic);
        riv_amic_head = (RoundImageView) findViewById(R.id.riv_amic_head);
        riv_amic_head.setOnClickListener(this);
        ib_amic_share = (ImageButton) findViewById(R.id.ib_amic_share);
        ib_amic_share.setOnClickListener(this);
        //用户昵称
        tv_amic_nickname = (TextView) findViewById(R.id.tv_amic_nickname);

        //动态时间
        tv_amic_time = (TextView) findViewById(R.id.tv_amic_time);
        //动态标题内容
        tv_amic_detail_title = (TextView) findViewById(R.id.tv_amic_detail_title);
        //动态详情
        tv_amic_detail_detail = (TextView) findViewById(R.id.tv_amic_detail_detail);
        //动态详情图片
        iv_amic_detail_img = (ImageView) findViewById(R.id.iv_amic_detail_img);
        iv_amic_detail_img.setOnClickListener(this);

        //点赞
        mgv_amic_detail = (MyGridView) findViewById(R.id.mgv_amic_detail);
        //评论
        mlv_amic_detail = (MyListView) findViewById(R.id.mlv_amic_detail);
        tv_amic_focus = (TextView) findViewById(R.id.tv_amic_focus);
        // Kept as a local because it only needs its click listener. Its id reaches onClick as
        // iv_amic_detail_priase.
        ImageView iv_amic_detail_priase = (ImageView) findViewById(R.id.iv_amic_detail_priase);
        iv_amic_detail_priase.setOnClickListener(this);
        tv_amic_focus.setOnClickListener(this);
        //评论发布内容
        et_amic_pub_content = (EditText) findViewById(R.id.et_amic_pub_content);
        //发布评论
        tv_amic_publish = (TextView) findViewById(R.id.tv_amic_publish);
        tv_amic_publish.setOnClickListener(this);

        //删除的View
        deleteView = LayoutInflater.from(LifeApplication.mInstance.getApplicationContext()).inflate(R.layout.delete, null);
        TextView tv_do_del = (TextView) deleteView.findViewById(R.id.tv_do_del);
        tv_do_del.setOnClickListener(this);


        //刷新
        psv_amic = (PullToRefreshScrollView) findViewById(R.id.psv_amic);
        // A pull-down resets to the first page and reloads both the detail and the comments. A
        // pull-up only advances the comment page.
        psv_amic.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Resetting page and pageModel before the request makes the response replace the
                // list instead of appending.
                page = 1;
                pageModel = 0;
                getdata();  //请求网络数据
                getCommentData(); //请求评论数据
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page counter advances even when the previous pull-up returned nothing.
                // Repeated pulls past the last page keep asking for higher pages while the list
                // stays unchanged.
                page = page + 1;
                pageModel = 1;
                getCommentData();
            }
        });

    }

    /**
     * Dispatches by view id. tv_do_del comes from the inflated popup view, not from the activity
     * layout.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_amic_share:    //删除动态
                // Sets up the shared popup with deleteView, the title color as background and
                // match-parent width, then shows it at the bottom of ll_dynamic.
                PoupWindowUtil.getInstance(deleteView, getResources().getDrawable(R.color.activity_title_color), 0, true, true, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                PoupWindowUtil.showPoupWinow(ll_dynamic, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.riv_amic_head: //点击用户头像
                //跳转他人里面
                startActivity(new Intent(this, OtherUserActivity.class).putExtra("comfrom", 1).putExtra("user_id", user_id));
                break;
            case R.id.tv_amic_focus: //关注别人
                gotoFocus();
                break;
            case R.id.iv_amic_detail_img://显示大图
                startActivity(new Intent(this, PhotoViewActivity.class).putExtra("view_img", big_img));
                break;
            case R.id.iv_amic_detail_priase: //点赞
                gotoPraise();
                break;
            case R.id.tv_amic_publish://发布评论
                // Trimming first means a comment of only whitespace is rejected with a toast and
                // no request is sent.
                String content = et_amic_pub_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.toast(LifeApplication.mInstance.getApplicationContext(), "评论内容不能为空");
                } else {
                    gotoPub(content);
                }
                break;
            case R.id.tv_do_del:
                gotoDelDynamic();
                break;
            default:
                break;

        }
    }

    /**
     * Shows a loading dialog, then asks the server to delete amic_id. The dialog is dismissed in
     * both onNext and onError, and only a response with code 1 closes the popup and the activity.
     */
    private void gotoDelDynamic() {
        dialog = DialogUtil.createLoadingDialog(this, "正在删除...");
        RxGankService myservice = ServiceFactory.getInstance().createService(RxGankService.class);
        subscriptions.add(myservice.deleleDynamic(amic_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonData<String>>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.e("删除动态", "完毕");
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogUtil.dilogDismiss(dialog);
                        LogUtil.e("删除动态", "错误" + e.getMessage());

                    }

                    @Override
                    public void onNext(CommonData<String> commonData) {
                        DialogUtil.dilogDismiss(dialog);
                        LogUtil.e("删除动态", commonData);
                        if (commonData != null && commonData.getCode() == 1) {
                            ToastUtil.toast(LifeApplication.mInstance.getApplicationContext(), "删除成功");
                            PoupWindowUtil.dismiss();
                            // Sets result code 1 before finish so the activity that started this
                            // one receives it.
                            setResult(1);
                            finish();
                        } else {
                            ToastUtil.toast(LifeApplication.mInstance.getApplicationContext(), commonData.getMsg());
                        }

                    }
                }));


    }

    /**
     * Sends the trimmed text for amic_id behind a loading dialog. On code 1 it clears the input,
     * reloads comment page 1 in replace mode and hides the keyboard. Any other code shows the
     * server's message.
     */
    private void gotoPub(String content) {  //发布评论
        dialog = DialogUtil.createLoadingDialog(this, "正在发布评论...");
        //获取网络数据
        RxGankService myservice = ServiceFactory.getInstance().createService(RxGankService.class);
        subscriptions.add(myservice.sendDiscuss(amic_id, content)  //网络请求
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonData<String>>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.e("评论", "完毕");
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogUtil.dilogDismiss(dialog);
                        LogUtil.e("评论", "错误" + e.getMessage());

                    }

                    @Override
                    public void onNext(CommonData<String> commonData) {
                        DialogUtil.dilogDismiss(dialog);
                        LogUtil.e("评论", commonData);
                        if (commonData != null && commonData.getCode() == 1) {
                            ToastUtil.toast(LifeApplication.mInstance.getApplicationContext(), "发布成功");
                            et_amic_pub_content.setText("");    //清空
                            //网络请求获取评论数据
                            page = 1;
                            pageModel = 0;
                            getCommentData();
                            //隐藏虚拟键盘
                            InputMethodUtil.hideKeyboard(DynamicDetailActivity.this);
                        } else {
                            ToastUtil.toast(LifeApplication.mInstance.getApplicationContext(), commonData.getMsg());
                        }
                    }
                }));
    }

    /**
     * The same praise endpoint is called whether or not the user has already praised. On code 1 it
     * posts -3 through PostBiz, flips is_parise and reloads the detail so the praise grid shows
     * the server's current users. Errors and other codes are only logged.
     */
    private void gotoPraise() { //点赞
        RxGankService myservice = ServiceFactory.getInstance().createService(RxGankService.class);
        subscriptions.add(myservice.praise(amic_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonData<String>>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.e("点赞", "完毕");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("点赞", "错误" + e.getMessage());

                    }

                    @Override
                    public void onNext(CommonData<String> stringCommonData) {
                        LogUtil.e("点赞", stringCommonData);
                        if (stringCommonData.getCode() == 1) {

                            PostBiz postBiz = new PostBiz();
                            postBiz.postMessage(-3);

                            // Both branches call getdata; they differ only in the flag value they
                            // store.
                            if (is_parise) {    //取消点赞
                                is_parise = false;
                                getdata();
                            } else {  //点赞
                                is_parise = true;
                                getdata();
                            }
                        }
                    }
                }));
    }

    /**
     * Sends the publisher id to the focus endpoint. On code 1 it flips is_focus and switches the
     * label locally without asking the server again. Errors and other codes leave the label
     * unchanged.
     */
    private void gotoFocus() { //关注或取消
        RxGankService myservice = ServiceFactory.getInstance().createService(RxGankService.class);
        subscriptions.add(myservice.focus(userid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonData<String>>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.e("关注", "完毕");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("关注", "错误" + e.getMessage());

                    }

                    @Override
                    public void onNext(CommonData<String> stringCommonData) {
                        LogUtil.e("关注", stringCommonData);
                        if (stringCommonData.getCode() == 1) {
                            if (is_focus) {     //取消关注
                                is_focus = false;
                                tv_amic_focus.setText("关注");
                            } else {    //关注
                                is_focus = true;
                                tv_amic_focus.setText("取消关注");
                            }
                        }
                    }
                }));
    }

    /**
     * Unsubscribing both the RxBus subscription and the composite stops late responses from
     * touching the views of a destroyed activity. A subscription added to the composite after this
     * is unsubscribed as soon as it is added.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSubscription != null) {
            mSubscription.unsubscribe();    //取消注册
        }
        subscriptions.unsubscribe();
    }
}
