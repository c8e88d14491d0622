/*
 * Turns a series' parts into ordered pairs of URL and local file, each video followed by its
 * voices, and downloads them one by one on a worker thread, posting an index call and a percentage
 * call to the main thread after each. downLoad also serves single files, as for the APK, and
 * writes through a temporary file that is renamed into place. Clients bind, get a MyBinder and
 * call startDownLoad.
 */
package com.belbefen.life.lifeplusplus.vedio;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.belbefen.life.lifeplusplus.download.IdownLoadFile;
import com.belbefen.life.lifeplusplus.entity.LifeVoice;
import com.belbefen.life.lifeplusplus.utils.LogUtil;
import com.belbefen.life.lifeplusplus.utils.SharePrefrenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads the videos and voices of a series into Downloads/Life++, where VedioShowActivity
 * reads them. Files already there are not fetched again.
 */
public class DownLoadService extends Service {

    /**
     * One worker thread, so a second startDownLoad call queues behind the first instead of running
     * beside it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper so listener callbacks can touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface onFileIsLoaded {
        /**
         * @param progress percent of all files present, exactly 100 at the end
         */
        void onFileIsLoaded(int progress, int count, Object obj);

        void onPartFileIsLoaded(int index, int count, Object obj);
    }

    public class MyBinder extends Binder {

        /**
         * Fetches each part's video as v<vedioId>v<url hash>.mp4 and each voice as .mp3, off the
         * main thread; callbacks come on the main thread.
         */
        public void startDownLoad(final List<IdownLoadFile> parts, final int vedioId, final onFileIsLoaded listener) {
            // urls and files are parallel lists: the same index always names one download and its
            // target.
            final List<String> urls = new ArrayList<>();
            final List<File> files = new ArrayList<>();
            for (IdownLoadFile part : parts) {
                urls.add(part.getFileUrl());
                files.add(getFile(vedioId, part.getFileUrl(), ".mp4"));
                if (part.getVoices() != null) {
                    for (LifeVoice voice : part.getVoices()) {
                        urls.add(voice.getVoice_url());
                        files.add(getFile(vedioId, voice.getVoice_url(), ".mp3"));
                    }
                }
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // count covers videos and voices together, so with two videos and one voice it
                    // is 3.
                    final int count = files.size();
                    try {
                        for (int i = 0; i < count; i++) {
                            final File file = files.get(i);
                            // Existence is enough to skip, because downLoad only renames a
                            // finished .tmp into this name.
                            if (!file.exists()) {
                                downLoad(DownLoadService.this, urls.get(i), file);
                            }
                            final int index = i;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onPartFileIsLoaded(index, count, file);
                                    // Integer division truncates: with 3 files the steps are 100/3
                                    // = 33, 200/3 = 66 and 300/3 = 100, and the last step is
                                    // always count*100/count.
                                    listener.onFileIsLoaded((index + 1) * 100 / count, count, file);
                                }
                            });
                        }
                        // With nothing to fetch the loop posts nothing, so this single call still
                        // tells the listener the job is done.
                        if (count == 0) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFileIsLoaded(100, 0, null);
                                }
                            });
                        }
                    } catch (IOException e) {
                        // An IOException stops the loop at the failing file: later files are not
                        // tried and no further progress is posted.
                        LogUtil.e("下载失败", e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * The name depends only on the series id and the URL's hashCode, so the same inputs map to the
     * same path across runs.
     */
    private static File getFile(int vedioId, String url, String ext) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "Life++",
                "v" + vedioId + "v" + url.hashCode() + ext);
    }

    /**
     * Fetches url into file with the stored login token, through a .tmp file so that a file
     * that exists is always whole.
     */
    public static void downLoad(Context context, String url, File file) throws IOException {
        file.getParentFile().mkdirs();
        // The .tmp sibling receives the bytes; one left from an earlier try is overwritten by the
        // new FileOutputStream.
        File tmp = new File(file.getPath() + ".tmp");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // The token stored at login goes in a header of the same name the Retrofit client uses.
        conn.setRequestProperty("token", (String) SharePrefrenceUtil.getParam(context, "token", ""));
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
        } finally {
            conn.disconnect();
        }
        if (!tmp.renameTo(file)) {
            throw new IOException("rename failed: " + file);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }

    @Override
    public void onDestroy() {
        // Lets a queued download finish but accepts no new tasks.
        executor.shutdown();
        super.onDestroy();
    }
}
