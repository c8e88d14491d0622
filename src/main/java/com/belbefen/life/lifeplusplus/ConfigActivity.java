/*
 * Settings screen with four tappable entries: log out, about us, feedback and clear cache.
 * Clearing the cache first asks for confirmation through AlertDialogUtil, which is handed
 * mHandler. The handler acts only on a message with what -100, and on it deletes the entries
 * directly inside the public Downloads/Life++ folder on a background thread, then shows a toast on
 * the UI thread. Logging out calls the remote service. With code 1 it reports sign-off to
 * analytics, resets the stored login fields, sets result 1 and closes the screen. Otherwise it
 * shows the server's message.
 */
package com.belbefen.life.lifeplusplus;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.belbefen.life.lifeplusplus.application.LifeApplication;
import com.belbefen.life.lifeplusplus.commonentity.CommonData;
import com.belbefen.life.lifeplusplus.entity.User;
import com.belbefen.life.lifeplusplus.rxjava.RxGankService;
import com.belbefen.life.lifeplusplus.rxjava.ServiceFactory;
import com.belbefen.life.lifeplusplus.utils.AlertDialogUtil;
import com.belbefen.life.lifeplusplus.utils.DialogUtil;
import com.belbefen.life.lifeplusplus.utils.LogUtil;
import com.belbefen.life.lifeplusplus.utils.SharePrefrenceUtil;
import com.belbefen.life.lifeplusplus.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 设置
 */

public class ConfigActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Loading dialog for logout. It is created in onClick just before the request and dismissed in
     * onCompleted or onError.
     */
    private Dialog dialog;
    /**
     * Created by the handler only when there is something to delete, and dismissed by the UI
     * runnable posted from delCach.
     */
    private Dialog clearDialog;
    /**
     * A Handler created without a Looper binds to the thread that builds the activity, which is
     * the main thread, so creating dialogs here is allowed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -100:
                    // 清除缓存
                    String cachPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "Life++";
                    File cachFile = new File(cachPath);
                    File[] cachFileList = cachFile.listFiles();
                    // listFiles returns null when the folder is missing or is not a directory. In
                    // that case, or when the folder is empty, no dialog or toast appears and
                    // nothing happens.
                    if (cachFile.exists() && cachFileList != null && cachFileList.length > 0) {
                        // The dialog is created before delCach starts, so the worker's UI callback
                        // always has a dialog to dismiss.
                        clearDialog = DialogUtil.createLoadingDialog(ConfigActivity.this, "正在清除缓存");
                        delCach(cachFileList);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);
        init();
    }

    private void init() {
        TextView tv_config_quit = (TextView) findViewById(R.id.tv_config_quit);
        tv_config_quit.setOnClickListener(this);
        TextView tv_config_us = (TextView) findViewById(R.id.tv_config_us);
        tv_config_us.setOnClickListener(this);
        TextView tv_config_response = (TextView) findViewById(R.id.tv_config_response);
        tv_config_response.setOnClickListener(this);
        TextView tv_config_clear = (TextView) findViewById(R.id.tv_config_clear);
        tv_config_clear.setOnClickListener(this);
    }

    /**
     * 删除缓存
     */
    private void delCach(final File[] cachFileList) {
        // 开启异步删除缓存
        // The executor is shut down once the deletion is queued, so its thread ends after it.
        ExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Each entry is deleted one at a time on the executor thread, which keeps disk
                // work off the main thread. File.delete removes only files and empty folders, so a
                // folder that still has contents stays.
                for (int i = 0; i < cachFileList.length; i++) {
                    cachFileList[i].delete();
                }
                // 更新UI，提示清除缓存成功
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissing the dialog and showing the toast must happen on the UI
                        // thread, which is why this is posted through runOnUiThread.
                        clearDialog.dismiss();
                        ToastUtil.toast(ConfigActivity.this, "清除成功");
                    }
                });

            }
        });
        executor.shutdown();
    }

    @Override
    public void onClick(View v) {
        // The entry is chosen by the clicked view's id. Each id was given this listener in init.
        switch (v.getId()) {
            case R.id.tv_config_quit:
                dialog = DialogUtil.createLoadingDialog(this, "正在退出...");
                loginOut();
                break;
            case R.id.tv_config_us:
                // 跳转到关于我们页面
                startActivity(new Intent(LifeApplication.mInstance.getApplicationContext(), AboutActivity.class));
                break;
            case R.id.tv_config_response:
                // 跳转到意见反馈页面
                startActivity(new Intent(LifeApplication.mInstance.getApplicationContext(), SugestionsActivity.class));
                break;
            case R.id.tv_config_clear:
                // 弹出对话框提示
                AlertDialogUtil.showDialog(this, "消息", "确定要清除缓存吗?", mHandler);
                break;
        }
    }

    /**
     * 退出登录
     */
    private void loginOut() {
        RxGankService myservice = ServiceFactory.getInstance().createService(RxGankService.class);
        Subscriber<CommonData<User>> subscriber = new Subscriber<CommonData<User>>() {
            @Override
            public void onCompleted() {
                LogUtil.e("退出登录", "完毕");
                // On success, onNext has already called finish by the time this runs, so the
                // loading dialog is dismissed here whether or not the server accepted the logout.
                DialogUtil.dilogDismiss(dialog);
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e("退出登录", "错误" + e.getMessage());
                DialogUtil.dilogDismiss(dialog);
                ToastUtil.toast(LifeApplication.mInstance.getApplicationContext(), "退出登录失败");
            }

            @Override
            public void onNext(CommonData<User> userCommonData) {
                LogUtil.e("退出登录", userCommonData);
                // Code 1 means the server accepted the logout. Any other code leaves the stored
                // login intact and shows the server's message.
                if (userCommonData != null && userCommonData.getCode() == 1) {
                    // 统计退出登录事件
                    MobclickAgent.onProfileSignOff();
                    // 清空登录信息
                    SharePrefrenceUtil.setParam(LifeApplication.mInstance.getApplicationContext(), "token", "");
                    // The logged-out state is stored as userid -1 and empty strings for token,
                    // nickname and head image.
                    SharePrefrenceUtil.setParam(LifeApplication.mInstance.getApplicationContext(), "userid", -1);
                    SharePrefrenceUtil.setParam(LifeApplication.mInstance.getApplicationContext(), "nickname", "");
                    SharePrefrenceUtil.setParam(LifeApplication.mInstance.getApplicationContext(), "head_image", "");
                    // 修改状态码，更新用户界面状态
                    setResult(1);
                    // setResult is called before finish, so the caller's onActivityResult receives
                    // result code 1.
                    finish();
                } else {
                    ToastUtil.toast(LifeApplication.mInstance.getApplicationContext(), userCommonData.getMsg());
                }
            }
        };
        // Callbacks are observed on the main thread, so they can dismiss dialogs, show toasts and
        // call finish directly.
        myservice.loginOut().subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(subscriber);
    }
}
