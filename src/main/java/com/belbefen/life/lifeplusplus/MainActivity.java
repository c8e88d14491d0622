/*
 * Runs the app's three-tab main screen: a top bar with a left button, a right button and a title,
 * plus three menu buttons that swap fragments in the fl_main_content container. At creation it
 * sizes the top bar and starts a version check. If the server reports a newer versionCode, an
 * update dialog appears, and its download button leads through a storage-permission request to
 * binding ApkDownLoadUtil, which downloads the APK. Tab switches rely on two indices: onClick sets
 * currIndex, changeButtonState restyles the bar, and showFragment adds or shows the chosen
 * fragment, hides the previous one and only then brings lastIndex up to date. The right bar button
 * acts on the current tab: it shares, publishes or opens settings.
 */
package com.belbefen.life.lifeplusplus;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbefen.life.lifeplusplus.application.LifeApplication;
import com.belbefen.life.lifeplusplus.commonentity.CommonData;
import com.belbefen.life.lifeplusplus.entity.AppVersion;
import com.belbefen.life.lifeplusplus.fragment.ActivityFragment;
import com.belbefen.life.lifeplusplus.fragment.DiscoveryFragment;
import com.belbefen.life.lifeplusplus.fragment.MineFragment;
import com.belbefen.life.lifeplusplus.rxjava.RxGankService;
import com.belbefen.life.lifeplusplus.rxjava.ServiceFactory;
import com.belbefen.life.lifeplusplus.utils.AlertDialogUtil;
import com.belbefen.life.lifeplusplus.utils.ApkDownLoadUtil;
import com.belbefen.life.lifeplusplus.utils.DensityUtil;
import com.belbefen.life.lifeplusplus.utils.LogUtil;
import com.belbefen.life.lifeplusplus.utils.ShareMessageUtil;
import com.belbefen.life.lifeplusplus.utils.SharePrefrenceUtil;
import com.belbefen.life.lifeplusplus.utils.VersionUtil;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainActivity extends BaseActivity implements View.OnClickListener,
        MineFragment.OnFragmentInteractionListener {

    /**
     * Menu buttons indexed like fragments_content and currIndex, 0 to 2; the selected state marks
     * the current tab.
     */
    private Button[] btnMenus;
    /**
     * One slot per tab, null until that tab's fragment is first created, so showFragment can tell
     * whether to add or just show.
     */
    private Fragment[] fragments_content;
    /**
     * lastIndex is the tab whose fragment is visible and currIndex the tab just chosen; they
     * differ only between a menu click and the following showFragment.
     */
    private int lastIndex, currIndex;
    private ImageButton ib_main_left, ib_main_right;
    private TextView tv_main_title;
    private RelativeLayout rl_main_top;
    /**
     * The version check's subscription, and whether the update download's service is bound; both are released in
     * onDestroy.
     */
    private Subscription versionSubscription;
    /**
     * Holds bindService's return value from either bind path, so onDestroy unbinds only a
     * connection that was actually made.
     */
    private boolean isBound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        rl_main_top = (RelativeLayout) findViewById(R.id.rl_main_top);
        // On API 19 and later the top bar is 73dp tall instead of 53dp; that is where the
        // translucent-status flag added below takes effect.
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 73));
            rl_main_top.setLayoutParams(topParams);
        } else {
            LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 53));
            rl_main_top.setLayoutParams(topParams);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The version request is asynchronous, so initView runs before any update dialog can
        // appear.
        checkVision();
        initView();
    }

    /**
     * 版本检查
     */
    private void checkVision() {
        // getVersion is subscribed on the IO scheduler and observed on the main thread, so onNext
        // may show a dialog directly.
        RxGankService myservice = ServiceFactory.getInstance().createService(RxGankService.class);
        versionSubscription = myservice.getVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonData<AppVersion>>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.e("获取版本号", "完毕");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("获取版本号", "错误" + e.getMessage());
                    }

                    @Override
                    public void onNext(final CommonData<AppVersion> versionCommonData) {
                        LogUtil.e("获取版本号", versionCommonData);
                        // The update dialog appears only for a response code of 1 and a server
                        // versionCode strictly greater than the installed one.
                        if (versionCommonData.getCode() == 1 && versionCommonData.getData().getVersionCode() > VersionUtil.getVisionCode(LifeApplication.mInstance.getApplicationContext())) {
                            // The title is the server's version name in brackets, and the message
                            // is its msg text. The Handler is built inside onNext on the main
                            // thread, so it takes the main looper and handles button presses
                            // there.
                            AlertDialogUtil.showDialog(MainActivity.this, "版本更新[".concat(versionCommonData.getData().getVersionName()).concat("]"), versionCommonData.getData().getMsg(), new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    // Only the download button's message starts a download; any
                                    // other what value is ignored.
                                    switch (msg.what) {
                                        case -100://【下载】按钮
                                            //下载APK
                                            gotoDownLoadApp(versionCommonData.getData().getUrl());
                                            break;
                                    }
                                }
                            });
                        }
                    }
                });
    }

    private String appUrl;

    /**
     * The URL is kept in a field because it is needed later, in onServiceConnected, after the
     * permission dialog and the asynchronous bind.
     */
    private void gotoDownLoadApp(String url) {
        appUrl = url;
        requestPowrOfWrite();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 matches the request made in requestPowrOfWrite. grantResults follows that
        // array's order, WRITE then READ, and both must be granted. It is empty when the request
        // was cancelled.
        if (requestCode == 0) {
            if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {// Permission Granted 请求成功
                Intent startIntent = new Intent(this, ApkDownLoadUtil.class);
                // BIND_AUTO_CREATE creates the service if it is not running; the download itself
                // starts in onServiceConnected.
                isBound = bindService(startIntent, downLoadConnection, Context.BIND_AUTO_CREATE);
            } else if (grantResults.length > 0 && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {// Permission Denied请求失败
                // After a denial that the system may ask about again, the permissions are requested
                // again; after "don't ask again" or a cancelled request they are not.
                requestPowrOfWrite();
            }
        }
    }

    /**
     * When both storage permissions are already held, the download service is bound at once.
     * Otherwise both are requested under code 0, and the answer arrives in
     * onRequestPermissionsResult, which binds or asks again.
     */
    private void requestPowrOfWrite() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent startIntent = new Intent(this, ApkDownLoadUtil.class);
            isBound = bindService(startIntent, downLoadConnection, Context.BIND_AUTO_CREATE);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        }
    }

    /**
     * Shared by both bind paths and by unbindService in onDestroy; unbinding needs the same
     * instance that was bound.
     */
    private ServiceConnection downLoadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds only because the intent targets ApkDownLoadUtil, whose binder is a
            // MyBinder.
            ApkDownLoadUtil.MyBinder binder = (ApkDownLoadUtil.MyBinder) service;
            // Uses the appUrl stored by gotoDownLoadApp. Both progress callbacks are empty, so
            // this screen shows no download progress.
            binder.startDownLoad(appUrl, new ApkDownLoadUtil.onFileIsLoaded() {
                @Override
                public void onPartFileIsLoaded(int index, int count, Object obj) {

                }

                @Override
                public void onFileIsLoaded(int progress, int count, Object obj) {

                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };


    /**
     * Wires the bar buttons and the three menu buttons to onClick. It starts on tab 0 with its
     * button selected and both indices at 0, so no switch is needed at launch.
     */
    private void initView() {
        ib_main_left = (ImageButton) findViewById(R.id.ib_main_left);
        ib_main_left.setOnClickListener(this);
        ib_main_right = (ImageButton) findViewById(R.id.ib_main_right);
        ib_main_right.setOnClickListener(this);
        tv_main_title = (TextView) findViewById(R.id.tv_main_title);

        btnMenus = new Button[3];
        Button btn_homepage_1 = (Button) findViewById(R.id.btn_homepage_1);
        btn_homepage_1.setSelected(true);
        btn_homepage_1.setOnClickListener(this);
        btnMenus[0] = btn_homepage_1;
        Button btn_homepage_2 = (Button) findViewById(R.id.btn_homepage_2);
        btn_homepage_2.setOnClickListener(this);
        btnMenus[1] = btn_homepage_2;
        Button btn_homepage_3 = (Button) findViewById(R.id.btn_homepage_3);
        btn_homepage_3.setOnClickListener(this);
        btnMenus[2] = btn_homepage_3;

        fragments_content = new Fragment[3];
        // Only tab 0 gets a fragment here, as the screen starts on tab 0 after a recreation too.
        // Tabs 1 and 2 are created on first visit in showFragment.
        initFragment();
        // Equal indices make the first changeButtonState and showFragment calls return at once
        // until a different tab is chosen.
        lastIndex = 0;
        currIndex = 0;
    }

    /**
     * Builds a single transaction that first clears fragments in the content container restored by
     * the framework, then adds a new ActivityFragment for tab 0.
     */
    private void initFragment() {
        ActivityFragment activityFragment = new ActivityFragment();
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        // Tab fragments restored after a recreation are not in fragments_content, so they go.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored.getId() == R.id.fl_main_content) {
                t.remove(restored);
            }
        }
        // Tagged with the fragment's simple class name; the other tabs follow the same tagging in
        // showFragment.
        t.add(R.id.fl_main_content, activityFragment, ActivityFragment.class.getSimpleName());
        t.commit();
        fragments_content[0] = activityFragment;
    }

    /**
     * Every branch calls changeButtonState before showFragment. The order matters: showFragment
     * sets lastIndex to currIndex, so changeButtonState would return early if it ran second.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // currIndex is unchanged here, so the two calls after the launch keep the current tab
            // as it is.
            case R.id.ib_main_left:
                startActivity(new Intent(MainActivity.this, ExceriseRecordActivity.class));
                changeButtonState();
                showFragment();
                break;
            case R.id.ib_main_right:
                // The right button's action depends on the visible tab: tab 0 shares an invitation
                // link, tab 1 opens publishing, and tab 2 opens settings for a result.
                switch (currIndex) {
                    case 0:
                        // The userid is read from shared preferences and defaults to -1 when none
                        // is stored; it becomes the link's userid query value.
                        int userid = (int) SharePrefrenceUtil.getParam(LifeApplication.mInstance.getApplicationContext(), "userid", -1);
                        ShareMessageUtil.shareMsg(MainActivity.this, "Life++随心分享", "Life++", "http://www.share.example/h5/invitation?userid="+userid, null);
                        changeButtonState();
                        showFragment();
                        break;
                    case 1:
                        startActivity(new Intent(MainActivity.this, PublishActivity.class));
                        changeButtonState();
                        showFragment();
                        break;
                    case 2:
                        // Request code 0 routes ConfigActivity's result to onActivityResult.
                        startActivityForResult(new Intent(MainActivity.this, ConfigActivity.class), 0);
                        changeButtonState();
                        showFragment();
                        break;
                    default:
                        changeButtonState();
                        showFragment();
                        break;
                }
                break;
            // Example: on tab 0, tapping the third button sets currIndex to 2. changeButtonState
            // then moves the selection from button 0 to button 2, and showFragment creates
            // MineFragment and hides ActivityFragment.
            case R.id.btn_homepage_1:
                currIndex = 0;
                changeButtonState();
                showFragment();
                break;
            case R.id.btn_homepage_2:
                currIndex = 1;
                changeButtonState();
                showFragment();
                break;
            case R.id.btn_homepage_3:
                currIndex = 2;
                changeButtonState();
                showFragment();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("MainActivity.onActivityResult", requestCode + "," + resultCode);
        // Only a result code of 1 from ConfigActivity closes the main screen; other results are
        // only logged.
        if (requestCode == 0 && resultCode == 1) {
            finish();
        }
    }

    /**
     * Required by MineFragment's listener interface; this screen does nothing with the callback.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops a late version response from showing a dialog on a destroyed screen.
        versionSubscription.unsubscribe();
        // unbindService throws IllegalArgumentException for a connection that is not bound, so the
        // flag guards it.
        if (isBound) {
            unbindService(downLoadConnection);
        }
    }

    //这里利用了FragmentTransaction的show和hide方法来控制Fragment的显示和隐藏
    private void showFragment() {
        // Runs only after currIndex has changed. fragments_content[lastIndex] is not null here,
        // because tab 0 is filled in initFragment and each other slot is filled before lastIndex
        // moves to it.
        if (lastIndex == currIndex) {
            return;
        }
        // The first visit to a tab adds its fragment, so hiding keeps every fragment's state
        // instead of recreating it on each switch.
        if (fragments_content[currIndex] == null) {
            switch (currIndex) {
                case 0:
                    ActivityFragment activityFragment = new ActivityFragment();
                    FragmentTransaction t = getSupportFragmentManager().beginTransaction();
                    t.add(R.id.fl_main_content, activityFragment, ActivityFragment.class.getSimpleName());
                    fragments_content[currIndex] = activityFragment;
                    // The previous tab's fragment is hidden in the same transaction that adds the
                    // new one, so both change in one commit.
                    t.hide(fragments_content[lastIndex]);
                    lastIndex = currIndex;
                    t.commit();
                    break;
                case 1:
                    DiscoveryFragment discoveryFragment = new DiscoveryFragment();
                    FragmentTransaction t1 = getSupportFragmentManager().beginTransaction();
                    t1.add(R.id.fl_main_content, discoveryFragment, DiscoveryFragment.class.getSimpleName());
                    fragments_content[currIndex] = discoveryFragment;
                    t1.hide(fragments_content[lastIndex]);
                    lastIndex = currIndex;
                    t1.commit();
                    break;
                case 2:
                    MineFragment mineFragment = MineFragment.newInstance(null, null);
                    FragmentTransaction t2 = getSupportFragmentManager().beginTransaction();
                    t2.add(R.id.fl_main_content, mineFragment, MineFragment.class.getSimpleName());
                    fragments_content[currIndex] = mineFragment;
                    t2.hide(fragments_content[lastIndex]);
                    lastIndex = currIndex;
                    t2.commit();
                    break;
            }
        } else {
            // A tab visited before is shown again as it was left, and the previous tab's fragment
            // is hidden.
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.hide(fragments_content[lastIndex]);
            t.show(fragments_content[currIndex]);
            lastIndex = currIndex;
            t.commit();
        }
    }

    /**
     * Moves the selected state from the last button to the current one and sets the bar's colour,
     * icons and title for the new tab. It must run before showFragment, while lastIndex still
     * names the old tab.
     */
    private void changeButtonState() {
        if (lastIndex == currIndex) {
            return;
        }
        btnMenus[lastIndex].setSelected(false);
        btnMenus[currIndex].setSelected(true);
        switch (currIndex) {
            case 0:
                rl_main_top.setBackgroundResource(R.color.orange2);
                // Tabs 1 and 2 hide the left button, so tab 0 must make it visible again.
                ib_main_left.setVisibility(View.VISIBLE);
                ib_main_left.setImageResource(R.mipmap.icon_all_activitys_list);
                ib_main_right.setImageResource(R.mipmap.share);
                tv_main_title.setText("Life++");
                break;
            case 1:
                rl_main_top.setBackgroundResource(R.color.black);
                ib_main_left.setVisibility(View.GONE);
                ib_main_right.setImageResource(R.mipmap.icon_camera);
                tv_main_title.setText("发现");
                break;
            case 2:
                ib_main_left.setVisibility(View.GONE);
                ib_main_right.setImageResource(R.mipmap.icon_fiting);
                tv_main_title.setText("个人中心");
                break;
        }
    }
}
