/*
 * Runs the workout player with parts built in the test and media registered with Robolectric's
 * shadows, then advances the main looper to check counting, part switching, progress, pause,
 * volumes and the completion handed back to the detail screen. player must run first in each test,
 * since play, count, progress and state read the show field it sets. play drives both the looper
 * and the SoundPool load completions, and keeps the number already completed in loaded so that
 * each load is completed once.
 */
package com.belbefen.life.lifeplusplus;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static android.os.Looper.getMainLooper;
import static com.belbefen.life.lifeplusplus.VedioDetailActivityTest.detail;
import static com.belbefen.life.lifeplusplus.VedioDetailActivityTest.detailController;
import static com.belbefen.life.lifeplusplus.VedioDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Environment;
import android.util.SparseIntArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belbefen.life.lifeplusplus.application.LifeApplication;
import com.belbefen.life.lifeplusplus.entity.VedioPart;
import com.belbefen.life.lifeplusplus.vedio.VedioDetailActivity;
import com.belbefen.life.lifeplusplus.vedio.VedioShowActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

public class VedioShowActivityTest extends LifeTestBase {
    private VedioShowActivity show;
    /**
     * Counts the SoundPool loads that play has completed so far. It only grows, because the
     * entries of idToRes are completed in index order.
     */
    private int loaded;

    /**
     * The player as VedioDetailActivity starts it for plan 1, with parts A, B, C... of time_type 1 and the given repeat
     * counts (the first with a voice at 0 s), and the media of their downloaded files and raw clips registered.
     * Looping media (video, background music) gets a long duration: ShadowMediaPlayer posts two events per loop.
     */
    private ActivityController<VedioShowActivity> player(int loop, int... repeats) {
        String f = "http://localhost:8080/files/", json = "";
        for (int i = 0; i < repeats.length; i++) {
            // Keys are unquoted and strings single-quoted, which Gson reads leniently. For repeats
            // {2, 1} the entries are A with p1.mp4, repeat_num 2 and voice v1.mp3 at 0, and B with
            // p2.mp4 and repeat_num 1.
            json += ",{title:'" + (char) ('A' + i) + "',fileUrl:'" + f + "p" + (i + 1) + ".mp4',time_type:1,repeat_num:" + repeats[i]
                    + (i == 0 ? ",voices:[{start_time:0,voice_url:'" + f + "v1.mp3'}]}" : "}");
        }
        // Each entry starts with a comma, so substring(1) drops the first one before the brackets
        // close the array.
        ArrayList<VedioPart> parts = new Gson().fromJson("[" + json.substring(1) + "]", new TypeToken<ArrayList<VedioPart>>() {}.getType());
        // Paths follow the download naming seen in the detail test, here for plan 1 with the
        // prefix v1v.
        String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/Life++/v1v";
        for (VedioPart p : parts) {
            String path = dir + p.getFileUrl().hashCode() + ".mp4";
            ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_WIDTH, "640");
            ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_HEIGHT, "360");
            // Each video reports 640x360 and 2000 ms to MediaMetadataRetriever; the media info of
            // the player is registered separately just below.
            ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_DURATION, "2000");
            media(path, 600000);
        }
        media(dir + (f + "v1.mp3").hashCode() + ".mp3", 300);
        for (int raw : new int[]{R.raw.first, R.raw.next, R.raw.last, R.raw.back}) {
            media("android.resource://" + LifeApplication.mInstance.getPackageName() + "/" + raw, raw == R.raw.back ? 600000 : 300);
        }
        ActivityController<VedioShowActivity> c = Robolectric.buildActivity(VedioShowActivity.class, new Intent(LifeApplication.mInstance,
                VedioShowActivity.class).putExtra("vedioparts", parts).putExtra("vedioId", 1).putExtra("loop_num", loop)).setup();
        show = c.get();
        SurfaceView sv = show.findViewById(R.id.sv_show_viedio);
        // The fake surface holder does not create a surface by itself, so each registered callback
        // is told by hand that one exists.
        for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(sv.getHolder());
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return c;
    }

    private static void media(String source, int ms) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    /** Runs the clock and the media and completes each new SoundPool load (one by one: notifyResourceLoaded would repeat earlier loads of a clip) until the condition holds. */
    private void play(BooleanSupplier condition) {
        waitFor(() -> {
            // Each poll advances the main looper by 20 ms, so waitFor spreads the playback over
            // many small steps.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            SoundPool pool = ReflectionHelpers.getField(show, "sndPool");
            SparseIntArray ids = ReflectionHelpers.getField(shadowOf(pool), "idToRes");
            // Only the loads registered since the last poll are completed, each by calling
            // onLoadComplete on the activity with the sound id and status 0.
            for (; loaded < ids.size(); loaded++) {
                show.onLoadComplete(pool, ids.keyAt(loaded), 0);
            }
            return condition.getAsBoolean();
        });
    }

    /** The shown count, as "done/total". */
    private String count() {
        return text(show, R.id.btn_show_ccount) + text(show, R.id.btn_show_tcount);
    }

    private int progress() {
        return ((ProgressBar) show.findViewById(R.id.pb_vedio_show_pg)).getProgress();
    }

    /** Counting through part A (2 s: the last repetition lasts its second, then the 1 s pause) and B (1 s), then the completion and the detail screen's share dialog. */
    @Test
    public void countsPartsAndReportsCompletion() {
        ActivityController<VedioDetailActivity> detail = detailController(1);
        assertEquals("生命值 2/次", text(detail.get(), R.id.tv_vedio_detail_lifeadd));
        player(3, 2, 1);
        Set<String> seen = new HashSet<>();
        long[] last = {0};
        play(() -> {
            String count = count();
            // The time is taken only the first time "2/2" is seen, because seen.add returns false
            // for the later polls that still show it.
            if (seen.add(count) && count.equals("2/2")) {
                last[0] = System.currentTimeMillis();
            }
            seen.add(text(show, R.id.tv_show_timer));
            return text(show, R.id.tv_current_vedio).equals("B");
        });
        assertTrue(seen.toString(), seen.contains("1/2") && seen.contains("2/2") && seen.contains("00:01"));
        assertFalse(seen.contains("3/2"));
        // This is wall-clock time, not looper time: at least 1.5 s of real time passed between the
        // first 2/2 and B.
        assertTrue(System.currentTimeMillis() - last[0] > 1500);
        assertEquals(33, progress());
        // The total line counts parts, not repetitions: B is part 2 of 2.
        assertEquals("全程进度:2/2", text(show, R.id.tv_progress_total));
        play(() -> shadowOf(show).peekNextStartedActivity() != null);
        assertEquals("1", text(show, R.id.btn_show_ccount));
        assertEquals("训练结束", ShadowToast.getTextOfLatestToast());
        assertTrue(show.isFinishing());
        Intent back = shadowOf(show).getNextStartedActivity();
        assertEquals(VedioDetailActivity.class.getName(), back.getComponent().getClassName());
        // Delivering the player's intent to the live detail screen brings up the share dialog,
        // which shows plan 1's life add of 2.
        detail.newIntent(back);
        Dialog share = ShadowDialog.getLatestDialog();
        assertEquals("2", ((TextView) share.findViewById(R.id.tv_pub_share_add)).getText().toString());
        // The tip text is filled in later, so the wait polls until it ends in "。".
        waitFor(() -> ((TextView) share.findViewById(R.id.tv_pub_share_tip)).getText().toString().endsWith("。"));
        assertEquals("已做2次", text(detail(1), R.id.tv_vedio_detail_donum));
    }

    /** Part B has no voices: paused at 2/4 and resumed, its count goes on from there to the end of the workout. */
    @Test
    public void pauseAndResumeInAPartWithoutVoices() {
        player(2, 1, 4);
        // Next jumps to B before playing, so the counting below is B's.
        show.findViewById(R.id.ib_show_next).performClick();
        play(() -> count().equals("2/4"));
        // Tapping the video opens the pause dialog, and its play button resumes.
        show.findViewById(R.id.sv_show_viedio).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ib_pause_play).performClick();
        Set<String> seen = new HashSet<>();
        play(() -> {
            seen.add(count());
            return shadowOf(show).peekNextStartedActivity() != null;
        });
        // Resuming must not restart B at 1/4.
        assertFalse(seen.toString(), seen.contains("1/4"));
        assertEquals("4", text(show, R.id.btn_show_ccount));
    }

    /** Next and last over parts of 2, 3 and 4 repetitions: titles, and progress from the repetitions before the shown part. */
    @Test
    public void lastNextPauseAndQuit() {
        ActivityController<VedioShowActivity> c = player(9, 2, 3, 4);
        View next = show.findViewById(R.id.ib_show_next), last = show.findViewById(R.id.ib_show_last);
        next.performClick();
        // With repeats 2, 3 and 4, there are 9 repetitions in all. B follows 2 of them, so the
        // progress is 2*100/9 = 22; C follows 5, so it is 500/9 = 55, rounded down. The total line
        // shows the part's number out of 3.
        assertEquals("B 下一个:C 全程进度:2/3 22", state());
        next.performClick();
        assertEquals("C 全程进度:3/3 55", state());
        next.performClick();
        // Next on the last part only shows a toast and leaves the state unchanged.
        assertEquals("已经是最后一个了", ShadowToast.getTextOfLatestToast());
        assertEquals("C 全程进度:3/3 55", state());
        last.performClick();
        assertEquals("B 下一个:C 全程进度:2/3 22", state());
        last.performClick();
        assertEquals("A 下一个:B 全程进度:1/3 0", state());
        last.performClick();
        assertEquals("这是第一个", ShadowToast.getTextOfLatestToast());
        // Recreating the screen while B is shown keeps B as the shown part.
        next.performClick();
        show = c.recreate().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("B 下一个:C 全程进度:2/3 22", state());

        show.findViewById(R.id.sv_show_viedio).performClick();
        Dialog pause = ShadowDialog.getLatestDialog();
        View music = pause.findViewById(R.id.sb_pause_back_music), tip = pause.findViewById(R.id.sb_pause_back_tip);
        music.performClick();
        tip.performClick();
        // With both switches off, the background music and the tip sounds are silent on both
        // channels.
        assertEquals("0.0 0.0 0.0 0.0", volumes());
        music.performClick();
        tip.performClick();
        // Switched back on, the music returns to 0.4 and the tips to 1.0 per channel. volumes()
        // reads these values from static fields of LifeApplication.
        assertEquals("0.4 0.4 1.0 1.0", volumes());
        // Quit closes the pause dialog and opens another, whose end entry finishes the player.
        pause.findViewById(R.id.ib_show_quit).performClick();
        assertFalse(pause.isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_show_end).performClick();
        assertTrue(show.isFinishing());
        c.pause().stop().destroy();
    }

    private String state() {
        TextView n = show.findViewById(R.id.tv_next_vedio);
        // The next title is added only while its view is visible; at C it is hidden, as in "C
        // 全程进度:3/3 55".
        return text(show, R.id.tv_current_vedio) + (n.getVisibility() == View.VISIBLE ? " " + n.getText() : "") + " "
                + text(show, R.id.tv_progress_total) + " " + progress();
    }

    private static String volumes() {
        return LifeApplication.backMusicLeftVolume + " " + LifeApplication.backMusicRightVolume + " " + LifeApplication.backTipLeftVolume
                + " " + LifeApplication.backTipRightVolume;
    }
}
