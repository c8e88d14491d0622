/*
 * Shows the detail page of one contest video and leads the user from there into playing it. The
 * video id comes from the launching intent; onCreate finds the views, wires listeners, builds the
 * list adapters and then fetches the detail, whose answer fills the text, the part grid and the
 * recent-user list. Tapping the go area runs a chain: storage permission check, fetch of the part
 * download addresses, binding DownLoadService to download them, then at full progress two server
 * calls and a launch of VedioShowActivity. A popup menu offers removing or adding the action
 * series and sharing, and onNewIntent shows a share dialog with a random tip.
 */
package com.belbefen.life.lifeplusplus.vedio;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jakewharton.rxbinding.view.RxView;
import com.belbefen.life.lifeplusplus.BaseActivity;
import com.belbefen.life.lifeplusplus.PublishActivity;
import com.belbefen.life.lifeplusplus.R;
import com.belbefen.life.lifeplusplus.application.LifeApplication;
import com.belbefen.life.lifeplusplus.commonadapter.CommUseAdapter;
import com.belbefen.life.lifeplusplus.commonentity.CommonData;
import com.belbefen.life.lifeplusplus.customview.MyGridView;
import com.belbefen.life.lifeplusplus.customview.MyListView;
import com.belbefen.life.lifeplusplus.customview.MyScrollView;
import com.belbefen.life.lifeplusplus.download.IdownLoadFile;
import com.belbefen.life.lifeplusplus.entity.JoinUser;
import com.belbefen.life.lifeplusplus.entity.PlanVedio;
import com.belbefen.life.lifeplusplus.entity.SitLongKnowgle;
import com.belbefen.life.lifeplusplus.entity.VedioDown;
import com.belbefen.life.lifeplusplus.entity.VedioDtail;
import com.belbefen.life.lifeplusplus.entity.VedioPart;
import com.belbefen.life.lifeplusplus.rxjava.PostBiz;
import com.belbefen.life.lifeplusplus.rxjava.RxGankService;
import com.belbefen.life.lifeplusplus.rxjava.ServiceFactory;
import com.belbefen.life.lifeplusplus.utils.DensityUtil;
import com.belbefen.life.lifeplusplus.utils.DialogUtil;
import com.belbefen.life.lifeplusplus.utils.GridViewUtil;
import com.belbefen.life.lifeplusplus.utils.LogUtil;
import com.belbefen.life.lifeplusplus.utils.PoupWindowUtil;
import com.belbefen.life.lifeplusplus.utils.ShareMessageUtil;
import com.belbefen.life.lifeplusplus.utils.SharePrefrenceUtil;
import com.belbefen.life.lifeplusplus.utils.ToastUtil;
import com.xsj.swipelayout.library.SwipeBackLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 大赛视频详细
 *
 */
public class VedioDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "VEDIO_ID" extra in initData, or -1 when that extra is absent; every server
     * call and outgoing intent uses it.
     */
    private int vedio_id;
    /**
     * Backing list of the parts grid adapter; it is cleared and refilled in place so that
     * vpadapter keeps pointing at the same list.
     */
    private List<VedioPart> vedioParts;
    /**
     * Backing list of the recent-user list adapter, refilled in place for the same reason as
     * vedioParts.
     */
    private List<JoinUser> recenters;

    private ImageButton ib_detail_edit;
    private ImageView iv_vedio_detail_top;
    private TextView tv_detail_title;
    private TextView tv_vedio_detail_brief;
    private TextView tv_vedio_detail_slogan;
    private TextView tv_vedio_detail_durition;
    private TextView tv_vedio_detail_donum;
    private TextView tv_vedio_detail_lifeadd;
    private MyGridView mgv_vedio_parts;
    private MyListView mlv_vedio_recenter;
    private MyScrollView sv_vedio_activity;
    private CommUseAdapter<VedioPart> vpadapter;
    private CommUseAdapter<JoinUser> radapter;
    private LinearLayout ll_vedio_detail_go;
    private TextView tv_vedio_detail_go;
    private View deleteView;
    /**
     * The parts handed to the download service; it is typed by IdownLoadFile but filled with
     * VedioPart items, so VedioPart must implement that interface for handlerPartData to compile.
     */
    private List<IdownLoadFile> parts;
    private ProgressBar pb_vedio_detail_pg;
    private ImageView iv_vedio_detail_vedio;
    private TextView tv_do_del;
    /**
     * 1 when the video is already in the user's action series and any other value when it is not;
     * it picks both the menu text and the branch taken in onClick.
     */
    private int isShow;
    private Dialog dialog_pub_share;
    private TextView tv_pub_share_add;
    /**
     * Life value per session from the detail answer; it stays 0, the int default, if the share
     * dialog opens before the detail has loaded.
     */
    private int lifeAdd;
    private TextView tv_pub_share_tip;
    private Dialog dialog;
    private boolean isLoaded;
    /**
     * Whether DownLoadService is bound: from gotoDownLoad until the download completes, or onDestroy.
     */
    private boolean isBound;

    /**
     * Kept in a field so the same connection object is passed to bindService, to the unbind at
     * full progress and to the unbind in onDestroy.
     */
    private ServiceConnection downLoadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //绑定到服务
            tv_vedio_detail_go.setVisibility(View.GONE);
            iv_vedio_detail_vedio.setVisibility(View.GONE);
            pb_vedio_detail_pg.setVisibility(View.VISIBLE);
            LogUtil.e("下载开始", new Date());
            ((DownLoadService.MyBinder) service).startDownLoad(parts, vedio_id, new DownLoadService.onFileIsLoaded() {
                @Override
                public void onFileIsLoaded(int progess, int size, Object obj) {
                    pb_vedio_detail_pg.setProgress(progess);
                    LogUtil.e("下载", progess);
                    // Only a progress of exactly 100 ends the download: the service is unbound and
                    // isBound cleared so onDestroy does not unbind a second time, the views go
                    // back from progress bar to the go text, and beforeStart continues the chain.
                    if (progess == 100) {
                        unbindService(downLoadConnection);
                        isBound = false;
                        tv_vedio_detail_go.setVisibility(View.VISIBLE);
                        pb_vedio_detail_pg.setVisibility(View.GONE);
                        iv_vedio_detail_vedio.setVisibility(View.INVISIBLE);
                        beforeStart();
                    }
                }

                @Override
                public void onPartFileIsLoaded(int index, int size, Object o) {

                }

            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    /**
     * These are the parts handed to VedioShowActivity. Like parts, it is refilled whenever a fetch
     * returns parts, so it holds the parts of the latest such fetch.
     */
    private List<VedioPart> saveparts;
    /**
     * Loop count from the detail answer, passed unchanged to VedioShowActivity as the "loop_num"
     * extra.
     */
    private int loop_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vedio_detail);
        // Inflates the base layout as a SwipeBackLayout and attaches it to this activity after the
        // content view is set.
        LayoutInflater in = LayoutInflater.from(VedioDetailActivity.this);
        SwipeBackLayout layout = (SwipeBackLayout) in.inflate(R.layout.base, null);
        layout.attachToActivity(VedioDetailActivity.this);
        // The order matters: init must find the views before setLisienter and initData use them,
        // and initData must read vedio_id before getData sends it; an exception skips the
        // remaining steps and is only printed.
        try {
            init();
            setLisienter();
            initData();
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLisienter() {
        ib_detail_edit.setOnClickListener(this);
        // throttleFirst lets through only the first click in each 3-second window, so with taps at
        // 0 s, 1 s and 2.9 s only the first one starts a permission check and download, and a tap
        // at 3.1 s passes again.
        RxView.clicks(ll_vedio_detail_go).throttleFirst(3, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (!isLoaded) {
                    requestPowrOfWrite();
                }
            }
        });
    }

    /**
     * The request runs on an io thread and its answer is delivered on the main thread, so
     * handlerData can touch views; a failure is only logged and leaves the page as it is.
     */
    private void getData() {
        RxGankService myservice = ServiceFactory.getInstance().createService(RxGankService.class);
        Observable<CommonData<VedioDtail>> observable = myservice.getVedioDetail(vedio_id);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonData<VedioDtail>>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.e("视频详情", "完毕");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("视频详情", "错误" + e.getMessage());
                    }

                    @Override
                    public void onNext(CommonData<VedioDtail> vedioDtailCommonData) {
                        LogUtil.e("视频详情", vedioDtailCommonData.getData().toString());
                        handlerData(vedioDtailCommonData);
                    }
                });
    }

    /**
     * Acts only on code 1 with data present, and each section (parts, recent users, video) is
     * replaced only when it is non-null, so a missing section keeps whatever the views showed
     * before.
     */
    private void handlerData(CommonData<VedioDtail> vedioDtailCommonData) {
        LogUtil.e("视频详情", vedioDtailCommonData.toString());
        try {
            if (vedioDtailCommonData != null && vedioDtailCommonData.getCode() == 1 && vedioDtailCommonData.getData() != null) {
                List<VedioPart> temp = vedioDtailCommonData.getData().getVedioPart();
                if (temp != null) {
                    vedioParts.clear();
                    vedioParts.addAll(temp);
                    //设置宫格
                    GridViewUtil.set(mgv_vedio_parts, temp.size(), this, 10, DensityUtil.dip2px(LifeApplication.mInstance.getApplicationContext(), 160));
                    vpadapter.notifyDataSetChanged();
                }
                List<JoinUser> tmepusers = vedioDtailCommonData.getData().getRecent();
                if (tmepusers != null) {
                    recenters.clear();
                    recenters.addAll(tmepusers);
                    radapter.notifyDataSetChanged();
                }
                PlanVedio planVedio = vedioDtailCommonData.getData().getVedio();
                if (planVedio != null) {
                    tv_detail_title.setText(planVedio.getTitle());
                    tv_vedio_detail_brief.setText(planVedio.getBrief());
                    tv_vedio_detail_slogan.setText(planVedio.getSlogan());
                    tv_vedio_detail_durition.setText("时长 " + planVedio.getDuration());
                    lifeAdd = planVedio.getLife_add();
                    tv_vedio_detail_lifeadd.setText("生命值 " + lifeAdd + "/次");
                    //表示是否已加入动作系列 为1表示已加入,已加入则显示取消
                    // 0未加入,显示加入
                    isShow = planVedio.getIs_show();
                    // For example, is_show 1 makes the menu item read as cancel and routes its
                    // click to delExceirse, while 0 makes it read as add and routes its click to
                    // the download path.
                    if (isShow == 1) {
                        tv_do_del.setText("取消动作系列");
                    } else {
                        tv_do_del.setText("添加动作系列");
                    }
                    // Glide loads the cover with the application context, crops it to fill the
                    // view, shows the default background on failure, caches the transformed result
                    // on disk and fades it in.
                    Glide.with(LifeApplication.mInstance.getApplicationContext()).load(planVedio.getFirst_image()).centerCrop().error(R.mipmap.default_list_bg).diskCacheStrategy(DiskCacheStrategy.RESULT).crossFade().into(iv_vedio_detail_top);
                }
                //显示做的次数
                long nums = vedioDtailCommonData.getData().getExercise_num();
                loop_num = vedioDtailCommonData.getData().getVedio().getLoop_num();
                tv_vedio_detail_donum.setText("已做".concat(String.valueOf(nums)).concat("次"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        // Missing extra gives -1, which is then sent unchanged to the server calls.
        vedio_id = getIntent().getIntExtra("VEDIO_ID", -1);
        //视频片段
        vedioParts = new ArrayList<>();
        // Both adapters are bound once to their lists here; later fetches only change list
        // contents and call notifyDataSetChanged.
        vpadapter = new CommUseAdapter<VedioPart>(LifeApplication.mInstance.getApplicationContext(), vedioParts, 1);
        mgv_vedio_parts.setAdapter(vpadapter);
        recenters = new ArrayList<>();
        radapter = new CommUseAdapter<>(LifeApplication.mInstance.getApplicationContext(), recenters, 1);
        mlv_vedio_recenter.setAdapter(radapter);
        //下载片段
        parts = new ArrayList<>();
        saveparts = new ArrayList<>();
    }

    private void init() {
        // The popup content is inflated once and reused each time the menu opens; tv_do_del is
        // kept in a field because handlerData rewrites its text.
        deleteView = LayoutInflater.from(LifeApplication.mInstance.getApplicationContext()).inflate(R.layout.delete, null);
        tv_do_del = (TextView) deleteView.findViewById(R.id.tv_do_del);
        TextView tv_do_share = (TextView) deleteView.findViewById(R.id.tv_do_share);
        tv_do_del.setOnClickListener(this);
        tv_do_share.setOnClickListener(this);
        sv_vedio_activity = (MyScrollView) findViewById(R.id.sv_vedio_activity);
        final RelativeLayout rl_amic_titlebar = (RelativeLayout) findViewById(R.id.rl_amic_titlebar);
        try {
            // API 23 and later use the platform scroll listener, earlier versions the custom
            // MyScrollView listener; both show the title bar at a scroll offset of 20 px or less
            // and hide it beyond, so scrollY 15 shows it and 21 hides it.
            if (Build.VERSION.SDK_INT >= 23) {
                sv_vedio_activity.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        if (sv_vedio_activity.getScrollY() <= 20) {
                            rl_amic_titlebar.setVisibility(View.VISIBLE);
                        } else {
                            rl_amic_titlebar.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                sv_vedio_activity.setScrollViewListener(new MyScrollView.ScrollViewListener() {
                    @Override
                    public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
                        if (scrollView.getScrollY() <= 20) {
                            rl_amic_titlebar.setVisibility(View.VISIBLE);
                        } else {
                            rl_amic_titlebar.setVisibility(View.GONE);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ib_detail_edit = (ImageButton) findViewById(R.id.ib_detail_edit);
        iv_vedio_detail_top = (ImageView) findViewById(R.id.iv_vedio_detail_top);
        tv_detail_title = (TextView) findViewById(R.id.tv_detail_title);
        tv_vedio_detail_brief = (TextView) findViewById(R.id.tv_vedio_detail_brief);
        tv_vedio_detail_slogan = (TextView) findViewById(R.id.tv_vedio_detail_slogan);
        tv_vedio_detail_durition = (TextView) findViewById(R.id.tv_vedio_detail_durition);
        tv_vedio_detail_donum = (TextView) findViewById(R.id.tv_vedio_detail_donum);
        tv_vedio_detail_lifeadd = (TextView) findViewById(R.id.tv_vedio_detail_lifeadd);
        mgv_vedio_parts = (MyGridView) findViewById(R.id.mgv_vedio_detail);
        mlv_vedio_recenter = (MyListView) findViewById(R.id.mlv_vedio_detail);
        ll_vedio_detail_go = (LinearLayout) findViewById(R.id.ll_vedio_detail_go);
        tv_vedio_detail_go = (TextView) findViewById(R.id.tv_vedio_detail_go);
        pb_vedio_detail_pg = (ProgressBar) findViewById(R.id.pb_vedio_detail_pg);
        iv_vedio_detail_vedio = (ImageView) findViewById(R.id.iv_vedio_detail_vedio);
    }

    /**
     * 请求写入sd卡权限
     */
    private void requestPowrOfWrite() {
        // Both storage permissions must already be granted to go straight on to fetching the
        // parts; otherwise both are requested with code 0, the code onRequestPermissionsResult
        // checks for.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            getVedioPartInfo();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0) {
            // The result arrays can be empty when the request is interrupted, hence the length
            // check before indexing. A denial that the system may ask about again calls
            // requestPowrOfWrite again, which asks again; "don't ask again" or an interrupted
            // request does not.
            if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                getVedioPartInfo();
            } else if (grantResults.length > 0 && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPowrOfWrite();
            }
        }
    }

    /**
     * 获取片段信息 下载地址
     */
    private void getVedioPartInfo() {
        // Fetches the download addresses of the parts, delivered on the main thread to
        // handlerPartData; a failure is only logged and no download starts.
        RxGankService myservice = ServiceFactory.getInstance().createService(RxGankService.class);
        Observable<CommonData<VedioDown>> observable = myservice.getVedioParts(vedio_id);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonData<VedioDown>>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.e("视频片段", "完毕");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("视频片段", "错误" + e.getMessage());
                    }

                    @Override
                    public void onNext(CommonData<VedioDown> vedioDownCommonData) {
                        LogUtil.e("视频片段", vedioDownCommonData.getData().toString());
                        handlerPartData(vedioDownCommonData);
                    }
                });
    }

    /**
     * Only code 1 with a non-empty part list refills both part lists and starts the download; an
     * empty list, an error code or missing data does nothing.
     */
    private void handlerPartData(CommonData<VedioDown> vedioDownCommonData) {
        if (vedioDownCommonData != null && vedioDownCommonData.getCode() == 1 && vedioDownCommonData.getData() != null) {
            List<VedioPart> tmeplist = vedioDownCommonData.getData().getParts();
            if (tmeplist != null && tmeplist.size() > 0) {
                parts.clear();
                parts.addAll(tmeplist);
                saveparts.clear();
                saveparts.addAll(tmeplist);
                gotoDownLoad();
            }
        }
    }

    /**
     * 启动下载
     */
    private void gotoDownLoad() {
        Intent startIntent = new Intent(this, DownLoadService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; the download itself starts in
        // onServiceConnected, and isBound records whether the bind request was accepted so
        // onDestroy knows whether to unbind.
        isBound = bindService(startIntent, downLoadConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Runs two server calls in sequence: when the first answers with code 1, it posts message -2
     * and issues startActivitys; when that answer also has code 1 the play screen opens, and any
     * other code shows a network error toast.
     */
    private void beforeStart() {
        final RxGankService myservice = ServiceFactory.getInstance().createService(RxGankService.class);
        myservice.collectActivity(vedio_id)
                .flatMap(new Func1<CommonData<String>, Observable<CommonData<String>>>() {
                    @Override
                    public Observable<CommonData<String>> call(CommonData<String> stringCommonData) {
                        Observable<CommonData<String>> observable = null;
                        if (stringCommonData != null && stringCommonData.getCode() == 1) {
                            LogUtil.e("收藏活动", stringCommonData.toString());
                            PostBiz postBiz = new PostBiz();
                            postBiz.postMessage(-2);
                            observable = myservice.startActivitys(vedio_id);
                        }
                        return observable;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonData<String>>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.e("开始活动", "结束");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("开始活动", "错误" + e.getMessage());
                    }

                    @Override
                    public void onNext(CommonData<String> stringCommonData) {
                        if (stringCommonData != null && stringCommonData.getCode() == 1) {
                            LogUtil.e("开始活动", stringCommonData.toString());
                            gotoPlay();
                        } else {
                            ToastUtil.toast(LifeApplication.mInstance.getApplicationContext(), "网络出现异常");
                        }
                    }
                });
    }

    /**
     * The intent carries the parts saved by the latest part fetch, the video id and loop_num.
     */
    private void gotoPlay() {
        Intent in = new Intent(this, VedioShowActivity.class);
        LogUtil.e("视频下载片段", saveparts.size());
        // saveparts is an ArrayList, which is Serializable; its VedioPart elements must be
        // serializable too when the intent is parceled.
        in.putExtra("vedioparts", (Serializable) saveparts);
        in.putExtra("vedioId", vedio_id);
        in.putExtra("loop_num", loop_num);
        startActivity(in);
    }

    /**
     * 没做判断 直接认为是详情
     */
    @Override
    protected void onNewIntent(Intent intent) {
        PostBiz postBiz = new PostBiz();
        postBiz.postMessage(-2);
        pop_pub_share();
    }

    private void pop_pub_share() {
        // DialogUtil builds the dialog from layout_pub_share and hands its view to
        // handlerBackDialogView through the creation callback.
        dialog_pub_share = DialogUtil.createDialog(this, R.layout.layout_pub_share, R.style.Dialog, null, false, true, new DialogUtil.OnDialogCreateLisitener() {
            @Override
            public void onCreat(View dialogView) {
                handlerBackDialogView(dialogView);
            }
        });

    }

    /**
     * The close, share and publish views are routed to this activity's onClick; the life value
     * comes from the latest detail fetch, and getTip fills the tip text later.
     */
    private void handlerBackDialogView(View dialogView) {
        ImageButton ib_pub_share_close = (ImageButton) dialogView.findViewById(R.id.ib_pub_share_close);
        ib_pub_share_close.setOnClickListener(this);
        tv_pub_share_add = (TextView) dialogView.findViewById(R.id.tv_pub_share_add);
        tv_pub_share_add.setText(String.valueOf(lifeAdd));
        TextView tv_pub_share = (TextView) dialogView.findViewById(R.id.tv_pub_share);
        tv_pub_share.setOnClickListener(this);
        TextView tv_pub_pub = (TextView) dialogView.findViewById(R.id.tv_pub_pub);
        tv_pub_pub.setOnClickListener(this);
        tv_pub_share_tip = (TextView) dialogView.findViewById(R.id.tv_pub_share_tip);
        getTip();
    }

    /**
     * 获取小知识
     */
    private void getTip() {
        // Fetches a random tip, delivered on the main thread; the tip view is the one found by
        // handlerBackDialogView, so getTip must run after it.
        RxGankService myservice = ServiceFactory.getInstance().createService(RxGankService.class);
        Observable<CommonData<SitLongKnowgle>> observable = myservice.randTip();
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonData<SitLongKnowgle>>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.e("分享小知识", "完毕");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("分享小知识", "错误" + e.getMessage());
                    }

                    @Override
                    public void onNext(CommonData<SitLongKnowgle> sitLongKnowgleCommonData) {
                        LogUtil.e("分享小知识", sitLongKnowgleCommonData.getData().toString());
                        // Sets the text only when the answer arrives; a failure is only logged and
                        // leaves the tip view unchanged.
                        tv_pub_share_tip.setText(sitLongKnowgleCommonData.getData().getTip());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // A single handler serves the detail page, the popup menu and the share dialog, telling
        // them apart by view id.
        switch (v.getId()) {
            case R.id.ib_detail_edit:
                // Configures the shared popup with deleteView at full width and wrapped height,
                // then shows it at the bottom of the scroll view.
                PoupWindowUtil.getInstance(deleteView, getResources().getDrawable(R.color.activity_title_color), 0, true, true, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                PoupWindowUtil.showPoupWinow(sv_vedio_activity, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tv_do_del:
                // Adding goes through the same permission, part fetch and download path as the go
                // button, but without its three-second throttle.
                if (isShow == 1) {//取消
                    delExceirse();
                } else {//添加
                    PoupWindowUtil.dismiss();
                    requestPowrOfWrite();
                }
                break;
            case R.id.tv_do_share:
                // The user id comes from preferences, -1 if none is saved, and is placed with the
                // video id into the shared link.
                int userid1 = (Integer) SharePrefrenceUtil.getParam(LifeApplication.mInstance.getApplicationContext(), "userid", -1);
                ShareMessageUtil.shareMsg(this, "Life++随心分享", "Life++", "http://www.share.example/h5/exercise?vedioid=" + vedio_id + "&userid=" + userid1, null);
                break;
            case R.id.ib_pub_share_close:
                if (dialog_pub_share != null) {
                    dialog_pub_share.dismiss();
                }
                break;
            case R.id.tv_pub_share:
                // Same share as the menu item, started from the dialog.
                int userid = (Integer) SharePrefrenceUtil.getParam(LifeApplication.mInstance.getApplicationContext(), "userid", -1);
                ShareMessageUtil.shareMsg(this, "Life++随心分享", "Life++", "http://www.share.example/h5/exercise?vedioid=" + vedio_id + "&userid=" + userid, null);
                break;
            case R.id.tv_pub_pub:
                // Opens the publish screen with the video id under the "vedio_id" key.
                startActivity(new Intent(LifeApplication.mInstance.getApplicationContext(), PublishActivity.class).putExtra("vedio_id", vedio_id));
                break;
        }
    }


    /**
     * 取消动作系列
     *
     */
    private void delExceirse() {
        // The loading dialog is dismissed on every answer and on an error; a code other than 1
        // shows the server's message.
        dialog = DialogUtil.createLoadingDialog(this, "正在删除...");
        RxGankService myservice = ServiceFactory.getInstance().createService(RxGankService.class);
        Observable<CommonData<String>> observable = myservice.deleteExecise(vedio_id);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonData<String>>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.e("删除首页练习记录", "完毕");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("删除首页练习记录", "错误" + e.getMessage());
                        DialogUtil.dilogDismiss(dialog);
                    }

                    @Override
                    public void onNext(CommonData<String> stringCommonData) {
                        LogUtil.e("删除首页练习记录", stringCommonData.toString());
                        DialogUtil.dilogDismiss(dialog);
                        // Code 1 posts message -6, confirms with a toast and closes this page; any
                        // other code shows the server's message and leaves the page open.
                        if (stringCommonData.getCode() == 1) {
                            PostBiz postBiz = new PostBiz();
                            postBiz.postMessage(-6);
                            ToastUtil.toast(LifeApplication.mInstance.getApplicationContext(), "删除成功!");
                            finish();
                        } else {
                            ToastUtil.toast(LifeApplication.mInstance.getApplicationContext(), stringCommonData.getMsg());
                        }
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds only if still bound, because a finished download has already unbound and cleared
        // the flag.
        if (isBound) {
            unbindService(downLoadConnection);
        }
    }
}
