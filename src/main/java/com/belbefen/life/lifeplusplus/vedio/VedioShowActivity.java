/*
 * Plays a list of downloaded exercise video parts in landscape. Each part's video loops under
 * background music, with spoken voice cues and a repetition count. For each part, startCount fills
 * a millisecond-keyed voice schedule and plays a preamble, then the voice at time 0. That voice's
 * completion starts a once-per-second SoundPool cue sequence, and its fourth cue starts a 3-2-1-go
 * countdown. The countdown's end starts a one-millisecond clock that fires timed voices and counts
 * repetitions until count repeatNum + 1 moves to the next part or reports the end to the server.
 * The UI thread and several executors share plain fields and maps; pause saves player positions
 * and stops the executors, resume and reStartVoice continue from those flags, and playNext resets
 * them for a new part.
 */
package com.belbefen.life.lifeplusplus.vedio;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.belbefen.life.lifeplusplus.BaseActivity;
import com.belbefen.life.lifeplusplus.R;
import com.belbefen.life.lifeplusplus.application.LifeApplication;
import com.belbefen.life.lifeplusplus.commonentity.CommonData;
import com.belbefen.life.lifeplusplus.entity.LifeVoice;
import com.belbefen.life.lifeplusplus.entity.VedioPart;
import com.belbefen.life.lifeplusplus.rxjava.RxGankService;
import com.belbefen.life.lifeplusplus.rxjava.ServiceFactory;
import com.belbefen.life.lifeplusplus.utils.DensityUtil;
import com.belbefen.life.lifeplusplus.utils.DialogUtil;
import com.belbefen.life.lifeplusplus.utils.LogUtil;
import com.belbefen.life.lifeplusplus.utils.ScreenUtil;
import com.belbefen.life.lifeplusplus.utils.StatuBarUtil;
import com.belbefen.life.lifeplusplus.utils.ToastUtil;
import com.belbefen.life.lifeplusplus.utils.UriUtil;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own surface, video-completion, click and SoundPool load listener, so every button on
 * the screen and in both dialogs is handled by onClick below.
 */
public class VedioShowActivity extends BaseActivity implements SurfaceHolder.Callback, MediaPlayer.OnCompletionListener, View.OnClickListener, SoundPool.OnLoadCompleteListener {

    /**
     * Key for the preamble player in voicePlayerMap and voiceCurrindexMap. It is kept apart from
     * voice entries, which are keyed by their URL.
     */
    private static final String PREVOICE = "PREVOICE";
    private Dialog dialog_pause;
    private Dialog dialog_quit;
    private SurfaceView surface;
    private SurfaceHolder surfaceHolder;
    /**
     * Parts in play order. currindex selects the one playing, and the path, time type, repeat
     * count and voices are all read from that entry.
     */
    private List<VedioPart> vedioParts = new ArrayList<>();
    private int currindex;
    private int vedioId;
    /**
     * Exercise clock in milliseconds, advanced by one per tick from 1. The voice at time 0 is
     * played separately by playFistVoice, and playNext sets this back to 1.
     */
    private long currMillSeconds = 1;
    /**
     * Set by pause and cleared by resume and playNext. The clock, the countdown and the preamble
     * completion all check it before acting.
     */
    private boolean isPause;
    private Button btn_show_count;
    private int timeType;
    /**
     * Live voice players keyed by voice URL, plus the preamble under PREVOICE. An entry is removed
     * when its player completes, so whatever is left after a pause is what reStartVoice resumes.
     */
    private Map<String, MediaPlayer> voicePlayerMap = new HashMap<>();
    /**
     * Playback positions saved by pauseVoicePlayer under the same keys and used as seek targets on
     * restart. playNext clears it.
     */
    private Map<String, Integer> voiceCurrindexMap = new HashMap<>();
    /**
     * Voices of the current part keyed by start time in milliseconds. addCount looks up the
     * current clock value here on each tick.
     */
    private Map<Long, LifeVoice> voicemap = new HashMap<>();
    private ExecutorService getVoicesService;
    /**
     * Guards the one-time actions in setNums for the first count of a part.
     */
    private boolean isFirstSound;
    /**
     * True once the countdown has ended and the millisecond clock is running. resume uses it to
     * choose between the cue sequence and the clock.
     */
    private boolean firstIsEnd;
    /**
     * 0 for portrait, 1 for landscape, written by onConfigurationChanged and read by change. It
     * stays 0 until a configuration change arrives.
     */
    private int orition;
    private int vedioheight;
    private int vediowidth;
    private ProgressBar pb_vedio_show_pg;
    private TextView tv_current_vedio;
    private TextView tv_next_vedio;
    /**
     * Repetitions counted so far across all parts. setNums adds to it, getCurrPlayNums resets it
     * when skipping, and it drives the progress bar.
     */
    private int curr_num;
    /**
     * The current part's repeat_num, set by setRepeatMessage for time types 0 and 1. The count
     * ends at repeatNum + 1.
     */
    private int repeatNum;
    /**
     * Tells pause which stream slot is newest. onLoadComplete sets it true, and each soundPoll
     * tick sets it false.
     */
    private boolean soundIsAdd;
    /**
     * Executor for the one-millisecond clock. timerCal creates a new one each time, and pause,
     * playNext and end shut it down.
     */
    private ScheduledExecutorService timerCal;
    /**
     * Executor for the one-second countdown created by go321.
     */
    private ScheduledExecutorService timerCount;
    private TextView btn_show_ccount;
    private TextView btn_show_tcount;
    private Button btn_show_repeat;
    /**
     * Executor for the one-second cue loader created by soundPoll.
     */
    private ScheduledExecutorService soundExecutor;
    /**
     * Plays the cue sequence and the count sounds. initData creates it with at most seven streams,
     * and end releases it.
     */
    private SoundPool sndPool;
    /**
     * Total repetitions of the whole session, from the intent or saved state, or -1 when the extra
     * is missing. showTimeProgress divides by it.
     */
    private int loop_num;
    private int statuVisible;
    private TextView tv_progress_total;
    private TextView tv_show_timer;
    /**
     * Local path of the current part's video, rebuilt by getMediaPath whenever currindex changes.
     */
    private String datasource;
    /**
     * Built from datasource in getTimegap for each part. Its duration feeds timeGap, and its width
     * and height feed the portrait aspect ratio.
     */
    private VedioUtil vedioUtil;
    private FrameLayout videoLayout;
    private Handler mHandler = new Handler();
    private MediaPlayer player;
    private MediaPlayer musicPlayer;
    private String firstVoiceUrl;
    private ImageButton ib_show_quit;
    /**
     * Video position in ms saved by surfaceDestroy and restored by startActivityVedio. It is 0 for
     * a new part.
     */
    private int currVedioIndex;

    /**
     * receiveData must run first, because initData and initView read vedioParts and currindex to
     * build the path, timing and titles.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        StatuBarUtil.hideStatusBar(this);
        setContentView(R.layout.activity_vedio_show);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        receiveData(savedInstanceState);
        initData();
        initView();
    }

    /**
     * Prepares the current part's path, timing and cue table, then starts its voice sequence. The
     * video itself waits for surfaceCreated. getTimegap must run before the width and height
     * reads, because it creates vedioUtil.
     */
    private void initData() {
        datasource = getMediaPath();
        getTimegap();
        vediowidth = vedioUtil.getWidth();
        vedioheight = vedioUtil.getHeight();
        sndPool = new SoundPool(7, AudioManager.STREAM_MUSIC, 0);
        sndPool.setOnLoadCompleteListener(this);
        soundResource = new int[7];
        getSoundArray();
        startCount();
    }

    /**
     * Sets how many clock milliseconds one repetition lasts. Type 0 counts one repetition per full
     * pass of the looping video (its duration). Type 1 counts one per second. Any other type
     * leaves timeGap at 0, and goToCount needs it non-zero.
     */
    private void getTimegap() {
        vedioUtil = new VedioUtil(datasource);
        duration = vedioUtil.getDurition();
        timeType = vedioParts.get(currindex).getTime_type();
        timeGap = 0L;
        switch (timeType) {
            case 0:
                // Example: a 4000 ms video with repeat_num 10 shows count 1 from the start, count
                // 2 at 4000 ms and count 10 at 36000 ms, and ends the part at 40000 ms.
                timeGap = duration;
                break;
            case 1:
                timeGap = 1000;
                break;

            default:
                break;
        }
        LogUtil.e("时间类型，时间间隔：", timeType + "," + timeGap);
    }

    /**
     * Fills the seven cue slots in play order: gong, the number sound for the part's repeat count,
     * ci, v3, v2, v1, go. Slot 1 reads soundNumer at repeat_num - 1, so repeat_num must be between
     * 1 and 30. playNext calls this again because slot 1 changes with the part.
     */
    private void getSoundArray() {
        for (int i = 0; i < soundResource.length; i++) {
            switch (i) {
                case 0:
                    soundResource[0] = (R.raw.gong);
                    break;
                case 1:
                    soundResource[1] = (soundNumer[(vedioParts.get(currindex).getRepeat_num()) - 1]);
                    break;
                case 2:
                    soundResource[2] = (R.raw.ci);
                    break;
                case 3:
                    soundResource[3] = (R.raw.v3);
                    break;
                case 4:
                    soundResource[4] = (R.raw.v2);
                    break;
                case 5:
                    soundResource[5] = (R.raw.v1);
                    break;
                case 6:
                    soundResource[6] = (R.raw.go);
                    break;
            }
        }
    }

    /**
     * On restore, reads the keys written by onSaveInstanceState. On a
     * fresh start the "vedioparts" extra must be present, since addAll needs a non-null list, and
     * currindex starts at 0.
     */
    private void receiveData(Bundle savedInstanceState) {
        // An empty or absent saved list leaves vedioParts empty, since the activity starts with a
        // new empty list.
        if (savedInstanceState != null) {
            currVedioIndex = savedInstanceState.getInt("currVedioIndex");
            currindex = savedInstanceState.getInt("currindex");
            vedioId = savedInstanceState.getInt("vedioId");
            loop_num = savedInstanceState.getInt("loop_num");
            List<VedioPart> templist = (List<VedioPart>) savedInstanceState.getSerializable("vedioParts");
            if (templist != null && templist.size() > 0) {
                vedioParts.clear();
                vedioParts.addAll(templist);
            }
        } else {
            // -1 marks a missing id or total.
            vedioId = getIntent().getIntExtra("vedioId", -1);
            loop_num = getIntent().getIntExtra("loop_num", -1);
            List<VedioPart> tvedioParts = (List<VedioPart>) getIntent().getSerializableExtra("vedioparts");
            vedioParts.clear();
            vedioParts.addAll(tvedioParts);
            LogUtil.e("vedioshow", "viewparts:" + vedioParts.size());
            currindex = 0;
        }
    }

    /**
     * Binds the views and their clicks. The surface callback registered here is what starts video
     * playback once the surface exists.
     */
    private void initView() {
        surface = ((SurfaceView) findViewById(R.id.sv_show_viedio));
        surface.setOnClickListener(this);
        surfaceHolder = surface.getHolder();
        surfaceHolder.addCallback(VedioShowActivity.this);
        ImageButton ib_show_last = ((ImageButton) findViewById(R.id.ib_show_last));
        ib_show_last.setOnClickListener(this);
        ImageButton ib_show_next = ((ImageButton) findViewById(R.id.ib_show_next));
        ib_show_next.setOnClickListener(this);
        btn_show_count = ((Button) findViewById(R.id.btn_show_count));
        btn_show_ccount = ((TextView) findViewById(R.id.btn_show_ccount));
        btn_show_tcount = ((TextView) findViewById(R.id.btn_show_tcount));
        btn_show_repeat = ((Button) findViewById(R.id.btn_show_repeat));
        setRepeatMessage();
        ImageButton ib_show_switch = ((ImageButton) findViewById(R.id.ib_show_switch));
        ib_show_switch.setOnClickListener(this);
        pb_vedio_show_pg = ((ProgressBar) findViewById(R.id.pb_vedio_show_pg));
        tv_current_vedio = ((TextView) findViewById(R.id.tv_current_vedio));
        tv_next_vedio = ((TextView) findViewById(R.id.tv_next_vedio));

        // Runs 100 ms later so the timer label has been measured. Its margins put its right edge
        // 25 dp plus the navigation bar height from the right of the screen, and its bottom edge
        // 25 dp from the bottom. The total-progress label sits 25 dp from the top left.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_show_timer = ((TextView) findViewById(R.id.tv_show_timer));
                int left = ScreenUtil.getScreenWidth(VedioShowActivity.this) - DensityUtil.dip2px(LifeApplication.mInstance, 25) - tv_show_timer.getWidth()
                        - ScreenUtil.getNavigationBarHeight(VedioShowActivity.this);
                int top = ScreenUtil.getScreenHeight(VedioShowActivity.this) - DensityUtil.dip2px(LifeApplication.mInstance, 25) - tv_show_timer.getHeight();
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(left, top, 0, 0);
                tv_show_timer.setLayoutParams(layoutParams);
                tv_show_timer.setText("00:00");
                tv_progress_total = ((TextView) findViewById(R.id.tv_progress_total));
                // Shows a 1-based position: currindex 0 of five parts reads 1/5.
                tv_progress_total.setText("全程进度:" + (currindex + 1) + "/" + vedioParts.size());
                left = DensityUtil.dip2px(LifeApplication.mInstance, 25);
                top = DensityUtil.dip2px(LifeApplication.mInstance, 25);
                FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams1.setMargins(left, top, 0, 0);
                tv_progress_total.setLayoutParams(layoutParams1);
            }
        }, 100);


        if (vedioParts.size() > 0) {
            tv_current_vedio.setText(vedioParts.get(currindex).getTitle());
            if (vedioParts.size() > 1) {
                tv_next_vedio.setText("下一个:" + vedioParts.get(currindex + 1).getTitle());
            } else {
                tv_next_vedio.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Copies the part's repeat_num into repeatNum and labels the group with a 次 suffix for type 0
     * or a 秒 suffix for type 1. Any other type keeps repeatNum and the label from the previous
     * part.
     */
    private void setRepeatMessage() {
        timeType = vedioParts.get(currindex).getTime_type();
        switch (timeType) {
            case 0:
                repeatNum = vedioParts.get(currindex).getRepeat_num();
                btn_show_repeat.setText("一组".concat(String.valueOf(repeatNum)).concat
                        ("次"));
                break;

            case 1:
                repeatNum = vedioParts.get(currindex).getRepeat_num();
                btn_show_repeat.setText("一组".concat(String.valueOf(repeatNum)).concat("秒"));
                break;

            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Clears the voice schedule at once on the calling thread. Then, on a one-off worker thread,
     * it releases every voice and preamble player and empties voicePlayerMap. The listener runs on
     * that worker after the map is empty. Any exception is printed and the listener is skipped.
     */
    private void releaseVoicePlayer(final OnVoicePlayerIsRemovedLisienter onVoicePlayerIsRemovedLisienter) {
        voicemap.clear();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Iterator<Map.Entry<String, MediaPlayer>> voiceIterator = voicePlayerMap.entrySet().iterator();
                    while (voiceIterator.hasNext()) {
                        Map.Entry<String, MediaPlayer> entry = voiceIterator.next();
                        MediaPlayer tempPlayer = entry.getValue();
                        if (tempPlayer != null) {
                            tempPlayer.release();
                        }
                        voiceIterator.remove();
                    }
                    if (onVoicePlayerIsRemovedLisienter != null) {
                        onVoicePlayerIsRemovedLisienter.voicePlayerIsRemoved();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        executor.shutdown();


    }

    /**
     * Callback run on the releasing worker thread once voicePlayerMap is empty.
     */
    interface OnVoicePlayerIsRemovedLisienter {
        void voicePlayerIsRemoved();
    }

    /**
     * Prepares the video synchronously from datasource onto the surface, then loops it from
     * currVedioIndex and starts the background music. A failure at any step, such as a missing
     * file, is printed, and the steps after it are skipped, music included.
     */
    private void startActivityVedio() {
        try {
            if (player == null)
                player = new MediaPlayer();
            player.setOnCompletionListener(this);
            // reset returns a reused player to the idle state, so setDataSource is accepted after
            // an earlier part.
            player.reset();
            player.setLooping(true);
            player.setDisplay(surfaceHolder);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(datasource);
            player.prepare();
            player.seekTo(currVedioIndex);
            player.start();
            startMusic();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Plays the looping back track at the app-wide music volume, resuming from currMusicIndex
     * saved by surfaceDestroy. The player is reused and reset the same way as the video player.
     */
    private void startMusic() throws IOException {

        if (musicPlayer == null)
            musicPlayer = new MediaPlayer();
        musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });
        musicPlayer.reset();
        musicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        musicPlayer.setDataSource(LifeApplication.mInstance.getApplicationContext(), UriUtil.resourceIdToUri(LifeApplication.mInstance
                .getApplicationContext(), R.raw.back));
        musicPlayer.prepare();
        LogUtil.e("声道", LifeApplication.backMusicLeftVolume);
        musicPlayer.setVolume(LifeApplication.backMusicLeftVolume, LifeApplication.backMusicRightVolume);
        musicPlayer.setLooping(true);
        musicPlayer.seekTo(currMusicIndex);
        musicPlayer.start();

    }

    /**
     * Starts a part's voice sequence on a one-off worker thread. With voices, the schedule is
     * filled and the preamble plays, and its completion leads to playFistVoice. Without voices,
     * the cue sequence starts directly.
     */
    private void startCount() {
        voicemap.clear();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {

                // Returns for an empty part list, so no preamble, cue or clock starts.
                if (vedioParts == null || vedioParts.size() <= 0) return;
                VedioPart vediopart = vedioParts.get(currindex);
                List<LifeVoice> voices = vediopart.getVoices();
                if (voices != null && voices.size() > 0) {
                    for (int i = 0; i < voices.size(); i++) {

                        LifeVoice lifevoice = voices.get(i);
                        // Keys are milliseconds on the exercise clock. Voices sharing a start time
                        // overwrite each other and the last one is kept.
                        voicemap.put((long) (1000 * lifevoice.getStart_time()), lifevoice);
                    }
                    // Registered under PREVOICE before playing, so pause and resume treat the
                    // preamble as in progress.
                    MediaPlayer voicePlayer = new MediaPlayer();
                    voicePlayerMap.put(PREVOICE, voicePlayer);
                    playPreVoice(voicePlayer);
                } else {
                    // No preamble: resume treats the part as one whose first voice has played.
                    isPreVoiceEnd = true;
                    soundPoll();
                }

            }

        });
        executor.shutdown();
    }

    /**
     * Chooses the preamble by position: first for index 0, last for the final index, next
     * otherwise. Index 0 wins when there is a single part. The player seeks to any position saved
     * by pauseVoicePlayer, and reStartVoice reuses this method to resume.
     */
    private void playPreVoice(final MediaPlayer voicePlayer) {
        Uri preVoiceUri = UriUtil.resourceIdToUri(LifeApplication.mInstance.getApplicationContext(), R.raw.next);
        try {
            if (currindex == 0) {
                preVoiceUri = UriUtil.resourceIdToUri(LifeApplication.mInstance.getApplicationContext(), R.raw.first);
            } else if (currindex == vedioParts.size() - 1) {
                preVoiceUri = UriUtil.resourceIdToUri(LifeApplication.mInstance.getApplicationContext(), R.raw.last);
            }
            voicePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mp != null) {
                        // A completion that arrives while paused does nothing, which leaves the
                        // entry for reStartVoice.
                        if (!isPause) {
                            voicePlayerMap.remove(PREVOICE);
                            mp.release();
                            // The preamble entry is removed before the key-0 voice starts, and
                            // resume relies on that to know the preamble is over.
                            playFistVoice();
                        }

                    }
                }
            });
            voicePlayer.reset();
            voicePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            voicePlayer.setDataSource(LifeApplication.mInstance.getApplicationContext(), preVoiceUri);
            voicePlayer.setVolume(LifeApplication.backTipLeftVolume, LifeApplication.backTipRightVolume);
            voicePlayer.prepare();
            voicePlayer.seekTo(voiceCurrindexMap.get(PREVOICE) == null ? 0 : voiceCurrindexMap
                    .get(PREVOICE));
            voicePlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the voice scheduled at time 0 if it exists and has a non-empty URL, and records that
     * URL for resume. If there is no such voice, no player starts here.
     */
    private void playFistVoice() {
        final LifeVoice lifeVoice = voicemap.get((0l));
        if (lifeVoice != null) {
            firstVoiceUrl = lifeVoice.getVoice_url();
            if (!TextUtils.isEmpty(firstVoiceUrl)) {
                startVoice(lifeVoice);
            }
        }
    }

    /**
     * Ticks every millisecond on its own thread. A paused tick is skipped, so currMillSeconds
     * stops and later resumes where it left off. Each call creates a new executor, and pause and
     * playNext shut the old one down.
     */
    private void timerCal() {
        timerCal = Executors.newSingleThreadScheduledExecutor();
        timerCal.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (!isPause) {
                   addCount();
                }
            }
        }, 0, 1, TimeUnit.MILLISECONDS);
    }

    /**
     * One clock tick: it plays any voice scheduled at exactly this millisecond, updates the count
     * and label, then advances the clock. It is synchronized on the activity, the same lock
     * goToCount and onLoadComplete take.
     */
    public synchronized void addCount() {
        final LifeVoice lifeVoice = voicemap.get((currMillSeconds));
        if (lifeVoice != null) {
            startVoice(lifeVoice);
        }

        goToCount();
        currMillSeconds++;
    }

    /**
     * Stops the player only if it is playing, then releases it. A null player is ignored.
     */
    private void releasePlayer(MediaPlayer player) {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Video and music start here whenever the surface is created, so playback restarts from the
     * saved positions each time the surface is recreated.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        LogUtil.e("vedioshow", "surfaceCreated");
        try {
            startActivityVedio();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtil.e("vedioshow", "surfaceDestroyed");
        surfaceDestroy();
    }

    /**
     * Stops video and music and saves their positions for the next start. A player that is not
     * playing keeps its older saved position. The tap and switch buttons call this too.
     */
    private void surfaceDestroy() {
        if (player != null && player.isPlaying()) {
            player.stop();
            currVedioIndex = player.getCurrentPosition();
        }
        if (musicPlayer != null && musicPlayer.isPlaying()) {
            musicPlayer.stop();
            currMusicIndex = musicPlayer.getCurrentPosition();

        }
    }

    /**
     * Marks the preamble stage as over and plays the voice from its downloaded file in a new
     * player registered under its URL. Two voices with the same URL share one map entry, and the
     * later player replaces the earlier one there.
     */
    private void startVoice(final LifeVoice lifeVoice) {
        try {
            final String voiceurl = lifeVoice.getVoice_url();
            final MediaPlayer voicePlayer = new MediaPlayer();
            voicePlayerMap.put(voiceurl, voicePlayer);
            isPreVoiceEnd = true;
            startVoicePlayer(voiceurl, voicePlayer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by first play and restart. It resets the player, reopens the file from getVoicePath
     * and seeks to any saved position. On completion the player is removed and released and
     * soundPoll runs. Once all seven cues are done, such a call stops at its first tick.
     */
    private void startVoicePlayer(final String voiceurl, final MediaPlayer voicePlayer) throws IOException {
        voicePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != null) {
                    voicePlayerMap.remove(voiceurl);
                    mp.release();
                    soundPoll();
                }
            }
        });
        voicePlayer.reset();
        voicePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        voicePlayer.setDataSource(getVoicePath(voiceurl));
        voicePlayer.setVolume(LifeApplication.backTipLeftVolume, LifeApplication.backTipRightVolume);
        voicePlayer.prepare();
        voicePlayer.seekTo(voiceCurrindexMap
                .get(voiceurl) == null ? 0 : voiceCurrindexMap
                .get(voiceurl));
        voicePlayer.start();
    }

    /**
     * Each second, loads the cue at currentSoundIndex. Only onLoadComplete advances the index, so
     * a load that has not completed by the next tick is issued again for the same slot. Past the
     * last slot, the executor shuts itself down.
     */
    private void soundPoll() {
        soundExecutor = Executors.newSingleThreadScheduledExecutor();
        soundExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                soundIsAdd = false;
                if (currentSoundIndex > soundResource.length - 1) {
                    if (soundExecutor != null)
                        soundExecutor.shutdownNow();
                    return;
                }
                sndPool.load(VedioShowActivity.this, soundResource[currentSoundIndex], 1);
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * True once the preamble stage is over. Starting a voice or finding a part with no voices sets
     * it, and playNext clears it.
     */
    private boolean isPreVoiceEnd;
    private Subscription countSubscribe;
    /**
     * Next cue slot to play, from 0 up to 7. Only onLoadComplete advances it, and playNext resets
     * it.
     */
    private int currentSoundIndex;

    /**
     * Fires for every SoundPool load, both cue loads and the count sounds from setNums. While
     * slots remain, each load plays as the next cue once at normal rate, and its stream ID is kept
     * for pause. After the last slot, loads just play.
     */
    @Override
    public void onLoadComplete(SoundPool soundPool, final int sampleId, int status) {
        synchronized (VedioShowActivity.this) {
            if (currentSoundIndex < soundResource.length) {
                StreamID[currentSoundIndex] = sndPool.play(sampleId, LifeApplication.backTipLeftVolume,
                        LifeApplication.backTipRightVolume, 7, 0, 1);
                currentSoundIndex++;
                soundIsAdd = true;
                // Index 4 means gong, the number sound, ci and v3 have been played, so the
                // countdown button appears and the countdown starts.
                if (currentSoundIndex == 4) {
                    btn_show_count.setVisibility(View.VISIBLE);
                    go321();
                }
            } else {
                sndPool.play(sampleId, LifeApplication.backTipLeftVolume,
                        LifeApplication.backTipRightVolume, 7, 0, 1);
            }

        }
    }

    /**
     * Ticks each second on the UI thread while not paused. currSencod values 3, 2 and 1 show as
     * numbers and 0 shows go. -1 hides the button, stops this countdown and starts the clock,
     * which happens on the fifth unpaused tick. A paused tick does not decrement, so resume
     * continues from the same value.
     */
    private void go321() {
        timerCount = Executors.newSingleThreadScheduledExecutor();
        timerCount.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isPause) {
                            LogUtil.e("vedioshow", "currSencod:" + currSencod);
                            if (currSencod == 0) {
                                btn_show_count.setText("go");
                            } else if (currSencod == -1) {
                                btn_show_count.setVisibility(View.GONE);
                                timerCount.shutdownNow();
                                firstIsEnd = true;
                                timerCal();
                            } else {
                                btn_show_count.setText(String.valueOf(currSencod));
                            }
                            currSencod--;
                        }
                    }
                });
            }
        }, 0, 1, TimeUnit.SECONDS);


    }

    private static final int SOUND_LOAD_COMEPLTED = 0;

    /**
     * Called once per millisecond tick. nums is the number of whole repetitions elapsed, and
     * timeGap must be non-zero. Each whole multiple of timeGap sends the next count, and the count
     * repeatNum + 1 ends the part.
     */
    private void goToCount() {
        synchronized (VedioShowActivity.this) {
            long nums = currMillSeconds / timeGap;
            long rest = currMillSeconds % timeGap;
            // With timeGap 1000 and repeatNum 3, ticks 1 to 999 all send count 1, which setNums
            // tolerates. Tick 1000 sends 2, tick 2000 sends 3, and tick 3000 sends 4, which ends
            // the part.
            if ((rest == 0 || currMillSeconds < timeGap) && nums <= repeatNum) {
                setNums(nums + 1);
            }
            // The clock label only changes on whole seconds.
            if (currMillSeconds % 1000 == 0) {
                // Example: 75000 ms gives min 1 and sec 15, shown as 01:15.
                int min = (int) (currMillSeconds / 60000);
                int sec = (int) (currMillSeconds % 60000) / 1000;
                final String smin = min > 9 ? String.valueOf(min) : "0".concat(String.valueOf(min));
                final String ssec = sec > 9 ? String.valueOf(sec) : "0".concat(String.valueOf(sec));
                setTimers(smin, ssec);
            }
        }
    }

    /**
     * Posts to the UI thread, because goToCount runs on the clock thread.
     */
    private void setTimers(final String smin, final String ssec) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_show_timer.setText(smin.concat(":").concat(ssec));
            }
        });

    }

    /**
     * Runs on the UI thread. The one-time first-count branch loads the first number sound and
     * seeks the video to 0. Each later count loads its number sound, adds one to curr_num and
     * updates the bar, so only counts above 1 add to curr_num. Indexing soundNumer needs a count
     * of 30 or less.
     */
    private void setNums(final long nums) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (nums <= repeatNum) {
                    btn_show_ccount.setText(String.valueOf(nums));
                    btn_show_tcount.setText("/".concat(String.valueOf(repeatNum)));
                    if (!isFirstSound) {
                        isFirstSound = true;
                        sndPool.load(VedioShowActivity.this, soundNumer[0], 1);
                        player.seekTo(0);
                    }
                    if (nums > 1) {

                        sndPool.load(VedioShowActivity.this, soundNumer[(int) nums - 1], 1);
                        curr_num++;
                        showTimeProgress();
                    }
                }
                // The count repeatNum + 1 ends the part. After a one-second sleep on the UI thread
                // it moves to the next part; on the last part it stops the clock and reports
                // completion.
                if (nums == repeatNum + 1) {
                    try {
                        Thread.sleep(1000);
                        if (currindex < vedioParts.size() - 1) {
                            playNextVedio();
                        } else if (timerCal != null) {
                            timerCal.shutdownNow();
                            endExcerise();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Sends vedioId to the server on an IO thread and handles the reply on the main thread. Only
     * onNext shows the toast, opens the detail screen and finishes, so an error or a reply with no
     * item leaves this screen open after logging.
     */
    private void endExcerise() {
        RxGankService myservice = ServiceFactory.getInstance().createService(RxGankService.class);
        myservice.activityCompleted(vedioId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonData<String>>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.e("训练结束", "完毕");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("训练结束", "错误" + e.getMessage());

                    }

                    @Override
                    public void onNext(CommonData<String> stringCommonData) {
                        LogUtil.e("训练结束", stringCommonData.getMsg());
                        ToastUtil.toast(LifeApplication.mInstance.getApplicationContext(), "训练结束");
                        startActivity(new Intent(VedioShowActivity.this, VedioDetailActivity.class));
                        finish();
                    }
                });
    }

    /**
     * The keys must match the ones receiveData reads. The list is put as a Serializable, so its
     * elements must be serializable too.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currVedioIndex", currVedioIndex);
        outState.putInt("loop_num", loop_num);
        outState.putInt("currindex", currindex);
        outState.putInt("vedioId", vedioId);
        outState.putSerializable("vedioParts", (Serializable) vedioParts);

    }

    /**
     * Local file for a voice: Download/Life++/v{vedioId}v{URL hash}.mp3 under public storage.
     * Example: vedioId 12 and a URL hash of -345 give .../Life++/v12v-345.mp3, with the minus sign
     * kept.
     */
    private String getVoicePath(String voice_url) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "Life++"
                .concat(File.separator).concat("v").concat(String.valueOf(vedioId)).concat("v").concat(String.valueOf(voice_url.hashCode())).concat(".mp3");
    }

    /**
     * Same scheme for the current part's video, hashing its file URL and ending in .mp4. Playback
     * reads this path directly.
     */
    private String getMediaPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "Life++"
                .concat(File.separator).concat("v").concat(String.valueOf(vedioId)).concat("v").concat(String.valueOf(vedioParts.get(currindex).getFileUrl().hashCode())).concat(".mp4");
    }

    /**
     * Countdown value for go321, running from 3 down to -1. playNext sets it back to 3.
     */
    private int currSencod = 3;
    /**
     * Music position saved by surfaceDestroy. playNext leaves it unchanged between parts.
     */
    private int currMusicIndex;


    /**
     * The video player loops, so part changes come from the count in setNums, not from here.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    /**
     * Advances one part. Past the end it clamps back, shows a toast and resumes the current part.
     * Otherwise it switches part and refreshes the repeat label, progress bar and titles.
     */
    private void playNextVedio() {
        currindex++;
        if (currindex > vedioParts.size() - 1) {
            currindex = vedioParts.size() - 1;
            ToastUtil.toast(VedioShowActivity.this, "已经是最后一个了");
            resume();
            startActivityVedio();
        } else {
            setRepeatMessage();
            playNext();
            showTimeProgress();
            showVedioTitle();
        }
    }

    /**
     * Switches to the part at currindex: stops the clocks and cues of the part being left and
     * resets its count, plays the new part's video and, once the old voice players are released,
     * starts the new part's voices and cue sequence.
     */
    private void playNext() {
        if (timerCal != null) {
            timerCal.shutdownNow();
        }
        if (timerCount != null) {
            timerCount.shutdownNow();
        }
        if (soundExecutor != null) {
            soundExecutor.shutdownNow();
        }
        // These resets put every stage flag, counter and saved position back to the start of a
        // part, so resume and the clock behave as they do for a fresh part.
        currMillSeconds = 1;
        currSencod = 3;
        currentSoundIndex = 0;
        currVedioIndex = 0;
        isFirstSound = false;
        firstIsEnd = false;
        isPreVoiceEnd = false;
        isPause = false;
        voiceCurrindexMap.clear();
        setRepeatMessage();
        datasource = getMediaPath();
        getTimegap();
        getSoundArray();
        startActivityVedio();
        // The video starts before the old voice players are released. startCount runs only from
        // the release callback, which keeps the new part's players out of the map being emptied.
        releaseVoicePlayer(new OnVoicePlayerIsRemovedLisienter() {
            @Override
            public void voicePlayerIsRemoved() {
                startCount();
            }
        });
    }

    /**
     * Hides the countdown button and sets the bar: curr_num 15 with loop_num 60 gives 25. A
     * loop_num of 0 makes the double quotient infinite, or NaN when curr_num is also 0, and the
     * cast turns these into Integer.MAX_VALUE or 0.
     */
    private void showTimeProgress() {
        btn_show_count.setVisibility(View.GONE);
        // Percent of all repetitions done, where loop_num is the total from the intent.
        int vedioprogress = (int) ((curr_num * 100.0) / loop_num);
        pb_vedio_show_pg.setProgress(vedioprogress);
    }

    /**
     * Portrait keeps the video's aspect ratio at full width. vediowidth must be non-zero. orition
     * records the orientation for change().
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            orition = 0;
            // Example: on a 1080-wide screen a 1280x720 video gets height 1080 * 720 / 1280 = 607,
            // with integer division.
            surface.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenWidth(this) * vedioheight / vediowidth));
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orition = 1;
            LogUtil.e("宽度：", ScreenUtil.getScreenWidth(this));
            surface.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Requests the orientation opposite to the one orition records. orition is 0 until
     * onConfigurationChanged has run.
     */
    public void change(View v) {
        switch (orition) {
            case 0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;

            default:
                break;
        }
    }

    /**
     * Sets curr_num to the total repetitions of all parts before the one about to be shown. flag 0
     * is a step back, anything else a step forward, and the parameter shadows the field. A step
     * back to the first part leaves 0. At either boundary it returns without touching curr_num.
     */
    private void getCurrPlayNums(int currindex, int flag) {
        if (flag == 0) {
            if (currindex <= 0) return;
            // Example with repeat_num 10, 12, 8: a step back from index 2 sums up to index 0 and
            // leaves 10, and a step forward from index 0 also leaves 10. A step back from index 1
            // reaches -1 and leaves 0.
            currindex = currindex - 2;
        } else {
            if (currindex >= vedioParts.size() - 1) return;
        }

        curr_num = 0;
        if (currindex >= 0) {
            for (int i = 0; i < vedioParts.size(); i++) {
                curr_num = curr_num + vedioParts.get(i).getRepeat_num();
                if (i == currindex) return;
            }
        }
    }

    /**
     * Clears the count labels and the timer, then shows the new position and titles. The
     * next-title label is made visible again when a next part exists, since the last part hides
     * it.
     */
    private void showVedioTitle() {
        btn_show_ccount.setText("");
        btn_show_tcount.setText("");
        tv_show_timer.setText("00:00");
        tv_progress_total.setText("全程进度:" + (currindex + 1) + "/" + vedioParts.size());
        tv_current_vedio.setText(vedioParts.get(currindex).getTitle());
        if (currindex + 1 <= vedioParts.size() - 1) {
            tv_next_vedio.setText("下一个:".concat(vedioParts.get(currindex + 1).getTitle()));
            tv_next_vedio.setVisibility(View.VISIBLE);
        } else {
            tv_next_vedio.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Steps back one part. At the first part it clamps to 0, shows a toast and resumes. Otherwise
     * playNext switches to the earlier part, reading currindex and the repeat label itself.
     */
    private void playLastVedio() {

        currindex--;
        if (currindex < 0) {
            currindex = 0;
            ToastUtil.toast(this, "这是第一个");
            resume();
            startActivityVedio();
        } else {

            playNext();
            showTimeProgress();
            showVedioTitle();
        }
    }

    /**
     * Also runs on first start, when isPause is still false, so then only reStartVoice acts.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (dialog_pause != null && dialog_pause.isShowing())
            dialog_pause.dismiss();
        resume();
    }

    /**
     * Decides what to restart after a pause. Nothing extra starts while the preamble player is
     * still in the map, because reStartVoice resumes it. Once a voice has started and the first
     * voice's player is gone: if the countdown has not ended, the cue sequence restarts, along
     * with the countdown once past the fourth cue; if it has ended, the millisecond clock
     * restarts where it stopped. If no voice has started yet, the key-0 voice is played.
     */
    private void resume() {

        LogUtil.e("resume", isPause + "," + (voicePlayerMap.get(PREVOICE) == null) + "," + isPreVoiceEnd + "," + (voicePlayerMap.get(firstVoiceUrl) == null));
        if (isPause && voicePlayerMap.get(PREVOICE) == null) {
            if (isPreVoiceEnd) {
                if (voicePlayerMap.get(firstVoiceUrl) == null) {
                    if (!firstIsEnd) {
                        soundPoll();
                        if (currentSoundIndex > 3) {
                            go321();
                        }
                    } else {
                        timerCal();
                    }
                }
            } else {
                playFistVoice();
            }
        }
        // isPause is cleared before reStartVoice, so a preamble that finishes after the restart
        // goes on to the next voice.
        isPause = false;
        reStartVoice();

    }

    /**
     * On a one-off worker thread, restarts each player still in voicePlayerMap from the position
     * pauseVoicePlayer saved. Voice entries go through startVoicePlayer and the preamble through
     * playPreVoice. An exception for one entry is printed and the loop goes on.
     */
    private void reStartVoice() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Iterator<Map.Entry<String, MediaPlayer>> voiceIterator = voicePlayerMap.entrySet().iterator();
                while (voiceIterator.hasNext()) {
                    Map.Entry<String, MediaPlayer> entry = voiceIterator.next();
                    final String url = entry.getKey();
                    MediaPlayer tempPlayer = entry.getValue();
                    try {
                        if (tempPlayer != null) {
                            if (!PREVOICE.equals(url)) {
                                startVoicePlayer(url, tempPlayer);
                            } else {
                                playPreVoice(tempPlayer);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        executor.shutdown();
    }

    /**
     * Pauses the schedule whenever the activity leaves the foreground. surfaceDestroyed stops the
     * video and music, not this method.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogUtil.e("vedioshow", "onpause");
        pause();
    }

    /**
     * Sets isPause first, so queued clock and countdown ticks skip their work. Then it stops the
     * three executors and pauses one cue stream. If soundIsAdd is true, onLoadComplete has played
     * since the last tick and the stream at currentSoundIndex - 1 is paused; otherwise the slot at
     * currentSoundIndex is used. Exceptions here are printed.
     */
    private void pause() {
        isPause = true;
        if (timerCal != null) {
            timerCal.shutdownNow();
        }
        if (timerCount != null) {
            timerCount.shutdownNow();
        }
        if (soundExecutor != null) {
            soundExecutor.shutdownNow();
            try {
                if (soundIsAdd) {
                    sndPool.pause(StreamID[currentSoundIndex - 1]);

                } else {
                    sndPool.pause(StreamID[currentSoundIndex]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        pauseVoicePlayer();
    }

    /**
     * Stream ID of each played cue by slot, filled by onLoadComplete and read by pause.
     */
    int[] StreamID = new int[7];

    /**
     * On a one-off worker thread, stops every voice and preamble player and saves its position
     * under its key in voiceCurrindexMap. The players stay in voicePlayerMap, and reStartVoice
     * resets and prepares them again after the stop.
     */
    private void pauseVoicePlayer() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Iterator<Map.Entry<String, MediaPlayer>> voiceIterator = voicePlayerMap.entrySet().iterator();
                while (voiceIterator.hasNext()) {
                    Map.Entry<String, MediaPlayer> entry = voiceIterator.next();
                    String key = entry.getKey();
                    MediaPlayer tempPlayer = entry.getValue();
                    if (tempPlayer != null) {
                        tempPlayer.stop();
                        voiceCurrindexMap.put(key, tempPlayer.getCurrentPosition());
                    }
                }
            }
        });
        executor.shutdown();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        end();
    }

    /**
     * Releases the video and music players, then the voice players asynchronously with an empty
     * callback, then the SoundPool, and stops the clock and countdown executors.
     */
    private void end() {
        releasePlayer(player);
        releasePlayer(musicPlayer);
        releaseVoicePlayer(new OnVoicePlayerIsRemovedLisienter() {
            @Override
            public void voicePlayerIsRemoved() {
            }

        });
        sndPool.release();
        releaseMap();
        if (timerCal != null) {
            timerCal.shutdownNow();
        }
        if (timerCount != null) {
            timerCount.shutdownNow();
        }
    }

    private void releaseMap() {
    }


    /**
     * Milliseconds per repetition for the current part, set by getTimegap.
     */
    private long timeGap;
    /**
     * The seven cue resources in play order, read by soundPoll.
     */
    private int[] soundResource;
    /**
     * Current video length as reported by vedioUtil.
     */
    private long duration;

    /**
     * One handler for the screen's buttons and for the buttons of both dialogs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the video pauses the schedule, stops video and music with their positions
            // saved, and opens the pause dialog. A tap while already paused only opens the dialog.
            case R.id.sv_show_viedio:
                if (!isPause) {
                    pause();
                    surfaceDestroy();
                }
                dialog_pause = DialogUtil.createDialog(VedioShowActivity.this, R.layout.layout_pause, R.style.Dialog, null, false, true,
                        new DialogUtil.OnDialogCreateLisitener() {
                            @Override
                            public void onCreat(View dialogView) {
                                handlerBackDialogView(dialogView);
                            }
                        });

                break;

            case R.id.ib_show_last:
                // getCurrPlayNums runs before the index changes, because it works from the index
                // being left.
                getCurrPlayNums(currindex, 0);
                playLastVedio();
                break;
            // Toggles between a pause with the video stopped and a resume that restarts video and
            // music from their saved positions.
            case R.id.ib_show_switch:
                if (!isPause) {
                    pause();
                    surfaceDestroy();
                } else {
                    resume();
                    startActivityVedio();
                }
                break;
            case R.id.ib_show_next:
                getCurrPlayNums(currindex, 1);
                playNextVedio();
                break;
            case R.id.tv_show_end:
                dialog_quit.dismiss();
                back(v);
                break;
            case R.id.tv_show_continue:
                dialog_quit.dismiss();
                break;
            // Closes the pause dialog, starts the music, then steps back exactly like the
            // on-screen button.
            case R.id.ib_pause_last:
                if (dialog_pause != null)
                    dialog_pause.dismiss();
                try {
                    startMusic();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                getCurrPlayNums(currindex, 0);
                playLastVedio();
                break;
            // Continue from the pause dialog: resumes the schedule and restarts video and music
            // from their saved positions.
            case R.id.ib_pause_play:
                if (dialog_pause != null)
                    dialog_pause.dismiss();
                resume();
                startActivityVedio();

                break;
            case R.id.ib_pause_next:

                if (dialog_pause != null)
                    dialog_pause.dismiss();
                try {
                    startMusic();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                getCurrPlayNums(currindex, 1);
                playNextVedio();
                break;
            // Quit from the pause dialog resumes playback before asking for confirmation, so
            // continuing from the quit dialog needs no further restart.
            case R.id.ib_show_quit:
                if (dialog_pause != null)
                    dialog_pause.dismiss();
                resume();
                startActivityVedio();
                dialog_quit = DialogUtil.createDialog(VedioShowActivity.this, R.layout.layout_is_quit, R.style.Dialog, null, false, false, new DialogUtil.OnDialogCreateLisitener() {
                    @Override
                    public void onCreat(View dialogView) {
                        handlerDialogView(dialogView);
                    }
                });
                break;
        }
    }

    /**
     * Routes the pause dialog's buttons to onClick and sets each volume switch to the current
     * app-wide state.
     */
    private void handlerBackDialogView(View dialogView) {
        ImageButton ib_pause_play = (ImageButton) dialogView.findViewById(R.id.ib_pause_play);
        ib_pause_play.setOnClickListener(this);
        ImageButton ib_pause_next = (ImageButton) dialogView.findViewById(R.id.ib_pause_next);
        ib_pause_next.setOnClickListener(this);
        ImageButton ib_pause_last = (ImageButton) dialogView.findViewById(R.id.ib_pause_last);
        ib_pause_last.setOnClickListener(this);
        ib_show_quit = ((ImageButton) dialogView.findViewById(R.id.ib_show_quit));
        ib_show_quit.setOnClickListener(this);
        SwitchButton sb_pause_back_music = (SwitchButton) dialogView.findViewById(R.id.sb_pause_back_music);

        // Each switch shows off only when both channels are zero. Switching on sets music to 0.4
        // and tips to 1, off sets both to 0, for the whole app, and players pick up the new volume
        // the next time they are set up.
        if (LifeApplication.backMusicLeftVolume == 0f && LifeApplication.backMusicRightVolume == 0f) {
            sb_pause_back_music.setChecked(false);
        } else {
            sb_pause_back_music.setChecked(true);
        }

        sb_pause_back_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwitchButton sb = (SwitchButton) v;
                if (sb.isChecked()) {
                    LifeApplication.backMusicLeftVolume = 0.4f;
                    LifeApplication.backMusicRightVolume = 0.4f;
                } else {
                    LifeApplication.backMusicLeftVolume = 0.0f;
                    LifeApplication.backMusicRightVolume = 0.0f;
                }
            }
        });
        SwitchButton sb_pause_back_tip = (SwitchButton) dialogView.findViewById(R.id.sb_pause_back_tip);
        if (LifeApplication.backTipLeftVolume == 0f && LifeApplication.backTipRightVolume == 0f) {
            sb_pause_back_tip.setChecked(false);
        } else {
            sb_pause_back_tip.setChecked(true);
        }

        sb_pause_back_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwitchButton sb = (SwitchButton) v;
                if (sb.isChecked()) {
                    LifeApplication.backTipLeftVolume = 1f;
                    LifeApplication.backTipRightVolume = 1f;
                } else {
                    LifeApplication.backTipLeftVolume = 0f;
                    LifeApplication.backTipRightVolume = 0f;
                }
            }
        });


    }

    /**
     * Routes the quit dialog's end and continue buttons to onClick.
     */
    private void handlerDialogView(View dialogView) {
        TextView tv_show_end = (TextView) dialogView.findViewById(R.id.tv_show_end);
        TextView tv_show_continue = (TextView) dialogView.findViewById(R.id.tv_show_continue);
        tv_show_end.setOnClickListener(this);
        tv_show_continue.setOnClickListener(this);
    }

    /**
     * Handles only the first event of a back press. It closes an open pause dialog and resumes
     * playback, then closes the quit dialog if it is showing or opens it otherwise. So one back
     * press from the pause dialog resumes and opens the quit dialog. The back key returns false
     * without calling super; other keys go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (dialog_pause != null && dialog_pause.isShowing()) {
                dialog_pause.dismiss();
                resume();
                startActivityVedio();
            }
            if (dialog_quit != null && dialog_quit.isShowing()) {
                dialog_quit.dismiss();

            } else {
                dialog_quit = DialogUtil.createDialog(VedioShowActivity.this, R.layout.layout_is_quit, R.style.Dialog, null, false, false, new DialogUtil.OnDialogCreateLisitener() {
                    @Override
                    public void onCreat(View dialogView) {
                        handlerDialogView(dialogView);
                    }
                });

            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Number sounds v1 to v30, indexed by count minus one in both getSoundArray and setNums, so
     * counts above 30 have no entry.
     */
    private int[] soundNumer = new int[]{R.raw.v1, R.raw.v2, R.raw.v3, R.raw.v4, R.raw.v5, R.raw.v6, R.raw.v7, R.raw.v8, R.raw.v9, R.raw.v10, R.raw.v11, R
            .raw.v12, R.raw.v13, R.raw.v14, R.raw.v15, R.raw.v16, R.raw.v17, R.raw.v18, R.raw.v19, R.raw.v20, R.raw.v21, R.raw.v22, R.raw.v23, R.raw.v24, R
            .raw.v25, R.raw.v26, R.raw.v27, R.raw.v28, R.raw.v29, R.raw.v30};

    private int lastCurrNums;
}
