package com.belbefen.life.lifeplusplus.utils;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.belbefen.life.lifeplusplus.vedio.DownLoadService;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads the new APK into Downloads/Life++ and hands it to the package installer (through
 * the FileProvider of authority package name + ".fileprovider" from API 24).
 */
public class ApkDownLoadUtil extends Service {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface onFileIsLoaded extends DownLoadService.onFileIsLoaded {
    }

    public class MyBinder extends Binder {

        /**
         * Fetches url off the main thread; once the file is whole, reports
         * onPartFileIsLoaded(0, 1, file) and onFileIsLoaded(100, 1, file) on the main thread and
         * opens the installer.
         */
        public void startDownLoad(final String url, final onFileIsLoaded listener) {
            final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "Life++", "Life++.apk");
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        DownLoadService.downLoad(ApkDownLoadUtil.this, url, file);
                    } catch (IOException e) {
                        LogUtil.e("APK下载失败", e.getMessage());
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onPartFileIsLoaded(0, 1, file);
                            listener.onFileIsLoaded(100, 1, file);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // From API 24 a file:// Uri may not leave the app: the installer gets a content:// one.
                            Uri uri = Build.VERSION.SDK_INT >= 24
                                    ? FileProvider.getUriForFile(ApkDownLoadUtil.this, getPackageName() + ".fileprovider", file)
                                    : Uri.fromFile(file);
                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(intent);
                        }
                    });
                }
            });
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }
}
