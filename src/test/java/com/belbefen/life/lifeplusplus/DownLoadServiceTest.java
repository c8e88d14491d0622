/*
 * Runs DownLoadService against a local server serving stub files, with one file prefilled on disk,
 * and checks the paths, order, contents and progress values the listener receives.
 */
package com.belbefen.life.lifeplusplus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.belbefen.life.lifeplusplus.download.IdownLoadFile;
import com.belbefen.life.lifeplusplus.entity.VedioPart;
import com.belbefen.life.lifeplusplus.vedio.DownLoadService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class DownLoadServiceTest extends LifeTestBase {

    private static byte[] read(String path) throws Exception {
        return Files.readAllBytes(new File(path).toPath());
    }

    /** A video with a voice and a video already on disk: each lands at the player's path, the one on disk is kept, and the progress ends at exactly 100. */
    @Test
    public void downloadsToPlayerPathsAndEndsAt100() throws Exception {
        String f = "http://localhost:8080/files/";
        // The first part has a video and one voice, the second only a video, so three files are
        // expected in the order p1, v1, p2.
        List<IdownLoadFile> parts = new Gson().fromJson("[{fileUrl:'" + f + "p1.mp4',voices:[{start_time:0,voice_url:'" + f + "v1.mp3'}]},{fileUrl:'"
                + f + "p2.mp4'}]", new TypeToken<List<VedioPart>>() {}.getType());
        // Series id 7 gives the v7v name prefix that getFile builds, followed by the URL's
        // hashCode.
        String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/Life++/v7v";
        File kept = new File(dir + (f + "p2.mp4").hashCode() + ".mp4");
        kept.getParentFile().mkdirs();
        // Two known bytes mark this file so the test can tell it was not fetched again.
        Files.write(kept.toPath(), new byte[]{1, 2});
        List<Integer> progress = new ArrayList<>();
        List<Object> files = new ArrayList<>();
        DownLoadService.MyBinder binder = (DownLoadService.MyBinder) Robolectric.setupService(DownLoadService.class).onBind(null);
        binder.startDownLoad(parts, 7, new DownLoadService.onFileIsLoaded() {
            @Override
            public void onFileIsLoaded(int p, int count, Object obj) {
                progress.add(p);
                files.add(obj);
            }

            @Override
            public void onPartFileIsLoaded(int index, int count, Object obj) {
            }
        });
        waitFor(() -> progress.size() == 3);
        // Three files give (1*100)/3 = 33, (2*100)/3 = 66 and (3*100)/3 = 100.
        assertEquals(List.of(33, 66, 100), progress);
        String video = dir + (f + "p1.mp4").hashCode() + ".mp4", voice = dir + (f + "v1.mp3").hashCode() + ".mp3";
        assertEquals(List.of(new File(video), new File(voice), kept), files);
        // Downloaded bytes must match the stub files the server hands out.
        assertArrayEquals(read("stubs/files/p1.mp4"), read(video));
        assertArrayEquals(read("stubs/files/v1.mp3"), read(voice));
        assertArrayEquals(new byte[]{1, 2}, read(kept.getPath()));
    }
}
