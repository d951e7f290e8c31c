/*
 * Loads an audio file given by path, draws its waveform with a start and an end marker bounding a
 * selection, plays parts of it, and writes the selection to a new file registered in MediaStore.
 * The file can then be set as the default ringtone, notification or alarm, saved, or shared. The
 * path arrives through intent extras or the picker result, and LoadMusicPathTask prepares the
 * MediaPlayer and CheapSoundFile off the UI thread before showSoundFileToView sets the first
 * selection. Touch, key and button handlers change the shared fields mStartPos, mEndPos, mOffset
 * and mOffsetGoal, and each of them then calls updateDisplay, which pushes those fields to
 * WaveformView and moves the markers. Saving runs through saveRingtone, then WriteFileTask, then
 * saveRingtoneToMediaStore, while a 300 ms handler timer keeps the time labels current.
 */
package com.prisario.ringtonemaker.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.prisario.adv.AdvManager;
import com.prisario.ringtonemaker.activity.dialog.SaveDialog;
import com.prisario.ringtonemaker.activity.dialog.SetRingtoneDialog;
import com.prisario.ringtonemaker.mode.AudioWrapper;
import com.prisario.ringtonemaker.mode.ColorManager;
import com.prisario.ringtonemaker.mode.edit.soundfile.CheapSoundFile;
import com.prisario.ringtonemaker.mode.edit.util.FileUtil;
import com.prisario.ringtonemaker.mode.edit.util.Util;
import com.prisario.ringtonemaker.util.DialogUtil;
import com.prisario.ringtonemaker.util.MyToast;
import com.prisario.ringtonemaker.util.RingtoneUtil;
import com.prisario.ringtonemaker.view.edit.MarkerView;
import com.prisario.ringtonemaker.view.edit.WaveformView;
import com.lb.library.ScreenUtils;

import java.io.File;
import java.io.FileInputStream;

import tool.music.ringtonemaker.R;

/**
 * Serves as the click listener for its own buttons and as listener for both markers and the
 * waveform, so every input path ends in the same position fields and updateDisplay.
 */
@SuppressLint("DefaultLocale")
public class RingdroidEditActivity extends ActivityBase implements View.OnClickListener, MarkerView.MarkerListener,
        WaveformView.WaveformListener {
    /**
     * True from a marker key move until markerKeyUp or markerFocus; while set, waveformDraw stops
     * easing the scroll toward its goal unless playback is running.
     */
    private boolean mKeyDown;
    /**
     * Both stay null until a file loads, and they are cleared again when a load fails; the zoom,
     * save, set and share actions check them before acting.
     */
    private String mMusicName;
    private String mMusicPath;
    private TextView mTitleText;

    private WaveformView mWaveView;
    private MarkerView mMarkerStart;
    private MarkerView mMarkerEnd;
    private TextView mStartTime;
    private TextView mEndTime;
    private TextView mSelectTime;

    private Button mPlayButton;
    private ImageView mZoomInBtn;
    private ImageView mZoomOutBtn;

    /**
     * Built on the first refreshMarkerPosition call with y taken from the waveform's measured
     * height; after that only x is updated until both are cleared again.
     */
    private AbsoluteLayout.LayoutParams mStartParams;
    private AbsoluteLayout.LayoutParams mEndParams;
    private int mMarkerWidth;
    private int mMarkerHeight;

    /**
     * Parallel arrays: index i gives the layout, icon and label of one save action, and the same
     * index goes to MyOnClickListener (0 set ringtone, 1 save, 2 share).
     */
    private final int[] layouts = new int[] { R.id.edit_save_0, R.id.edit_save_1, R.id.edit_save_2 };
    private final int[] images = new int[] { R.drawable.edit_set_ringtone, R.drawable.edit_save, R.drawable.edit_share };
    private final int[] strings = new int[] { R.string.set_to_ringtone, R.string.save, R.string.share };
    /**
     * Indexed by mSkinIndex to pick the focused marker image, so the skin index must fall within
     * 0..5 for both arrays.
     */
    private final int[] startMarkerImages = new int[] { R.drawable.marker_left_focused_01, R.drawable.marker_left_focused_02, R.drawable.marker_left_focused_03, R.drawable.marker_left_focused_04, R.drawable.marker_left_focused_05, R.drawable.marker_left_focused_06, };
    private final int[] endMarkerImages = new int[] { R.drawable.marker_right_focused_01, R.drawable.marker_right_focused_02, R.drawable.marker_right_focused_03, R.drawable.marker_right_focused_04, R.drawable.marker_right_focused_05, R.drawable.marker_right_focused_06, };

    /**
     * Created on the UI thread, so the label timer posted to it runs there.
     */
    private Handler mHandler = new Handler();
    private MediaPlayer mMediaPlayer = null;
    private CheapSoundFile mSoundFile;
    private boolean mIsPlaying = false;
    private int mSkinIndex;
    /**
     * -1 until a marker has taken focus, 0 after the start marker does and 1 after the end marker;
     * tiny_add and tiny_sub move the start only when it is 0 and move the end in every other case,
     * including -1.
     */
    private int buttonType = -1;

    /**
     * Kind chosen in the save dialog; it feeds the MediaStore ALBUM and IS_* columns and keeps its
     * last value (0 before any save dialog) for the set and share paths.
     */
    private int mNewFileKind;
    private long mWaveformTouchStartMsec;
    /**
     * Selection bounds and their upper limit, in the waveform's position units (the units
     * millisecsToPixels and secondsToPixels return); the handlers keep 0 <= mStartPos <= mEndPos
     * <= mMaxPos.
     */
    private int mStartPos;
    private int mEndPos;
    private int mMaxPos;
    /**
     * mOffset is the current horizontal scroll of the waveform; mOffsetGoal is the scroll target
     * that updateDisplay eases toward a step at a time.
     */
    private int mOffset;
    private int mOffsetGoal;
    /**
     * File-time bounds of the running playback; mPlayStartOffset is added to the player position
     * to get file time and is nonzero only when the player was given a byte subset starting at
     * mPlayStartMsec.
     */
    private int mPlayStartMsec;
    private int mPlayEndMsec;
    private int mPlayStartOffset;
    /**
     * Positions last written into the time labels; -1 forces the timer to rewrite both.
     */
    private int mDisplayedStartPos;
    private int mDisplayedEndPos;

    /**
     * Touch drag state: while mTouchDragging is set the scroll easing and new offset goals are
     * suppressed, and moves are computed from the initial values stored at touch start.
     */
    private boolean mTouchDragging;
    private float mTouchStart;
    private int mTouchInitialOffset;
    private int mTouchInitialStartPos;
    private int mTouchInitialEndPos;

    /**
     * Waveform width read in waveformDraw; it stays 0 until the first draw, so earlier offset
     * goals are computed with half width 0.
     */
    private int mWaveWidth;

    /**
     * Shows an interstitial only if one is already loaded, and rebuilds the marker layout once the
     * banner has loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        initView();
        if (AdvManager.getInstance().isInterstitialAdvLoaded()) {
            AdvManager.getInstance().showInterstitialAdv(this, false);
        }
        ViewGroup bannerLayout = (ViewGroup) findViewById(R.id.edit_adv_banner_layout);
        AdvManager.getInstance().showBannerAdv(bannerLayout, new AdListener() {
            @Override
            public void onAdLoaded() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing both params makes refreshMarkerPosition rebuild them, re-reading
                        // the waveform height for y after the banner has loaded.
                        mStartParams = null;
                        mEndParams = null;
                        refreshMarkerPosition();
                    }
                }, 500);
            }
        });
    }

    /**
     * Reads the marker size and skin index once, wires every listener, builds the three save
     * items, reads the file to open from the intent, and starts loading it.
     */
    private void initView() {
        mSkinIndex = ColorManager.getInstance().getSkinColorIndex();
        mMarkerWidth = (int) getResources().getDimension(R.dimen.marker_button_width);
        mMarkerHeight = (int) getResources().getDimension(R.dimen.marker_button_height);
        mTitleText = (TextView) findViewById(R.id.edit_title);
        mWaveView = (WaveformView) findViewById(R.id.waveformView);
        mMarkerStart = (MarkerView) findViewById(R.id.marker_start);
        mMarkerEnd = (MarkerView) findViewById(R.id.marker_end);
        mSelectTime = (TextView) findViewById(R.id.selected_length);
        mStartTime = (TextView) findViewById(R.id.start_time);
        mEndTime = (TextView) findViewById(R.id.end_time);
        mPlayButton = (Button) findViewById(R.id.play_button);
        mZoomInBtn = (ImageView) findViewById(R.id.zoom_in);
        mZoomOutBtn = (ImageView) findViewById(R.id.zoom_out);
        findViewById(R.id.edit_back).setOnClickListener(this);
        findViewById(R.id.edit_add_music).setOnClickListener(this);
        findViewById(R.id.tiny_add).setOnClickListener(this);
        findViewById(R.id.tiny_sub).setOnClickListener(this);
        findViewById(R.id.set_start_time).setOnClickListener(this);
        findViewById(R.id.set_end_time).setOnClickListener(this);
        mWaveView.setListener(this);
        mPlayButton.setOnClickListener(this);
        mZoomInBtn.setOnClickListener(this);
        mZoomOutBtn.setOnClickListener(this);
        // Lets each marker take focus in touch mode, which is what switches buttonType and the
        // marker images through markerFocus.
        mMarkerStart.setFocusableInTouchMode(true);
        mMarkerStart.setAlpha(255f);
        mMarkerStart.setListener(this);
        mMarkerEnd.setFocusableInTouchMode(true);
        mMarkerEnd.setAlpha(255f);
        mMarkerEnd.setListener(this);
        for (int i = 0; i < layouts.length; i++) {
            View view = findViewById(layouts[i]);
            final LinearLayout item = (LinearLayout) view.findViewById(R.id.save_item_view);
            final ImageView image = (ImageView) view.findViewById(R.id.save_item_image);
            final TextView text = (TextView) view.findViewById(R.id.save_item_text);
            image.setBackgroundResource(images[i]);
            text.setText(strings[i]);
            item.setOnClickListener(new MyOnClickListener(i));
        }
        Intent intent = getIntent();
        if (intent != null) {
            mMusicName = intent.getStringExtra("musicName");
            mMusicPath = intent.getStringExtra("musicPath");
        }
        new LoadMusicPathTask().execute();
    }

    /**
     * Returns null on success or an error message; the player and the parsed sound file must both
     * be ready before the waveform is shown.
     */
    class LoadMusicPathTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            DialogUtil.getInstance().showLoadDialog(RingdroidEditActivity.this);
        }

        @Override
        protected String doInBackground(String... args) {
            String error = null;
            try {
                // The player is reused across loads, and reset returns it to the idle state so
                // setDataSource is allowed even after a previous file.
                if (mMediaPlayer == null) {
                    mMediaPlayer = new MediaPlayer();
                }
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(mMusicPath);
                mMediaPlayer.prepare();
                mSoundFile = CheapSoundFile.create(mMusicPath);
                // A null result from CheapSoundFile.create counts as a read failure, the same as
                // an exception.
                if (mSoundFile == null) {
                    error = getString(R.string.read_file_error);
                }
            } catch (Exception e) {
                e.printStackTrace();
                error = getString(R.string.read_file_error);
            }
            return error;
        }

        @Override
        protected void onPostExecute(String result) {
            DialogUtil.getInstance().dismissLoadDialog();
            // On failure the activity forgets the file, releases the player and closes; on success
            // the label timer is restarted, with removeCallbacks first so a reload from the picker
            // never leaves two timers running.
            if (result != null) {
                mMusicName = null;
                mMusicPath = null;
                if (mMediaPlayer != null)
                    mMediaPlayer.release();
                mMediaPlayer = null;
                MyToast.showToast(RingdroidEditActivity.this, result);
                RingdroidEditActivity.this.finish();
            } else {
                mTitleText.setText(mMusicName);
                showSoundFileToView();
                mHandler.removeCallbacks(mTimerRunnable);
                mHandler.postDelayed(mTimerRunnable, 300);
            }
        }
    }

    /**
     * Runs the save action at its position; each action does nothing while no file is loaded.
     */
    class MyOnClickListener implements View.OnClickListener {
        private int position;

        public MyOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (position) {
            case 0:
                if (mMusicName != null && mMusicPath != null) {
                    showSetRingDialog();
                }
                break;
            case 1:
                if (mMusicName != null && mMusicPath != null) {
                    showSaveDialog();
                }
                break;
            case 2:
                if (mMusicName != null && mMusicPath != null) {
                    // Share writes straight to a generated filename with no dialog, and passes -1
                    // because no default is set.
                    saveRingtone(2, FileUtil.makeRingtoneFilename(mMusicPath, mMusicName), -1);
                }
                break;
            default:
                break;
            }
        }
    }

    private void refreshPlayButtonState() {
        mPlayButton.setBackgroundResource(mIsPlaying ? R.drawable.stop_pressed : R.drawable.play_pressed);
    }

    /**
     * Enables each zoom button only while the waveform reports that further zoom in that direction
     * is possible.
     */
    private void enableZoomButtons() {
        mZoomInBtn.setEnabled(mWaveView.canZoomIn());
        mZoomOutBtn.setEnabled(mWaveView.canZoomOut());
    }

    /**
     * Dispatches the editor's buttons; every position change ends in updateDisplay so the waveform
     * and markers follow.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.edit_back:
            finish();
            break;
        case R.id.edit_add_music:
            if (mIsPlaying) {
                handlePause();
            }
            Intent intent = new Intent();
            intent.setClass(RingdroidEditActivity.this, RingdroidSelectActivity.class);
            // Request code 1 is the one onActivityResult accepts.
            startActivityForResult(intent, 1);
            break;
        case R.id.zoom_in:
            if (mWaveView == null || mMusicName == null || mMusicPath == null) {
                return;
            }
            // Zooming rescales the waveform's positions, so start, end, max and offset are copied
            // back from it, and the goal is set equal to the offset so no easing scroll follows
            // the zoom.
            mWaveView.zoomIn();
            mStartPos = mWaveView.getStart();
            mEndPos = mWaveView.getEnd();
            mMaxPos = mWaveView.maxPos();
            mOffset = mWaveView.getOffset();
            mOffsetGoal = mOffset;
            enableZoomButtons();
            updateDisplay();
            break;
        case R.id.zoom_out:
            if (mWaveView == null || mMusicName == null || mMusicPath == null) {
                return;
            }
            mWaveView.zoomOut();
            mStartPos = mWaveView.getStart();
            mEndPos = mWaveView.getEnd();
            mMaxPos = mWaveView.maxPos();
            mOffset = mWaveView.getOffset();
            mOffsetGoal = mOffset;
            enableZoomButtons();
            updateDisplay();
            break;
        // Nudges the focused bound by one unit: the start cannot pass the end and the end cannot
        // pass mMaxPos, so with start 100 and end 100 a start nudge does nothing.
        case R.id.tiny_add:
            if (buttonType == 0) {
                if (mStartPos < mEndPos) {
                    mStartPos++;
                }
            } else {
                if (mEndPos < mMaxPos) {
                    mEndPos++;
                }
            }
            updateDisplay();
            break;
        // Nudges the focused bound down by one unit: the start stops at 0 and the end stops at the
        // start.
        case R.id.tiny_sub:
            if (buttonType == 0) {
                if (mStartPos > 0) {
                    mStartPos--;
                }
            } else {
                if (mEndPos > mStartPos) {
                    mEndPos--;
                }
            }
            updateDisplay();
            break;
        case R.id.set_start_time:
            if (mMusicName == null && mMusicPath == null) {
                return;
            }
            // Needs running playback, because the player position is the only source of the new
            // time.
            if (!mIsPlaying) {
                MyToast.showToast(this, getString(R.string.not_play_music_message));
                return;
            }

            // Converts player time to file time; after a subset start at 5000 ms with the player
            // at 1200 ms, the marker goes to the position for 6200 ms.
            int pos = mWaveView.millisecsToPixels(mMediaPlayer.getCurrentPosition() + mPlayStartOffset);
            if (pos >= mEndPos) {
                MyToast.showToast(this, getString(R.string.start_not_pos_end));
                return;
            }
            mStartPos = pos;
            updateDisplay();
            break;
        case R.id.set_end_time:
            if (mMusicName == null && mMusicPath == null) {
                return;
            }
            if (!mIsPlaying) {
                MyToast.showToast(this, getString(R.string.not_play_music_message));
                return;
            }

            int poss = mWaveView.millisecsToPixels(mMediaPlayer.getCurrentPosition() + mPlayStartOffset);
            if (poss <= mStartPos) {
                MyToast.showToast(this, getString(R.string.end_not_pos_start));
                return;
            }
            mEndPos = poss;
            updateDisplay();
            // Setting the end also stops playback.
            handlePause();
            break;
        case R.id.play_button:
            // onPlay toggles, so this starts from the selection start or pauses a running
            // playback.
            onPlay(mStartPos);
            break;
        default:
            break;
        }
    }

    /**
     * Hands the parsed file to the waveform and sets the first selection from 0 to 30 seconds, cut
     * to mMaxPos for shorter files; the -1 displayed values make the timer rewrite both labels.
     */
    private void showSoundFileToView() {
        mWaveView.setSoundFile(mSoundFile);
        mWaveView.recomputeHeights(ScreenUtils.getDisplayMetrics(this).density);
        mMaxPos = mWaveView.maxPos();
        mDisplayedStartPos = -1;
        mDisplayedEndPos = -1;
        mTouchDragging = false;
        mOffset = 0;
        mOffsetGoal = 0;
        mStartPos = mWaveView.secondsToPixels(0.0);
        mEndPos = mWaveView.secondsToPixels(30.0);
        if (mEndPos > mMaxPos) {
            mEndPos = mMaxPos;
        }
        updateDisplay();
    }

    /**
     * While playing, moves the cursor and aims the scroll goal so the cursor sits mid-view,
     * pausing once file time reaches mPlayEndMsec. Outside a drag it then moves mOffset a tenth of
     * the gap when the gap exceeds 10, else by 1: with goal 250 and offset 100 the gap 150 gives
     * 115, then 128 next call. Integer division truncates, so a gap of -150 gives -15.
     */
    private synchronized void updateDisplay() {
        if (mIsPlaying) {
            int now = mMediaPlayer.getCurrentPosition() + mPlayStartOffset;
            int frames = mWaveView.millisecsToPixels(now);
            mWaveView.setPlayback(frames);
            setOffsetGoalNoUpdate(frames - mWaveWidth / 2);
            if (now >= mPlayEndMsec) {
                handlePause();
            }
        }

        if (!mTouchDragging) {
            int offsetDelta = mOffsetGoal - mOffset;
            if (offsetDelta > 10)
                offsetDelta = offsetDelta / 10;
            else if (offsetDelta > 0)
                offsetDelta = 1;
            else if (offsetDelta < -10)
                offsetDelta = offsetDelta / 10;
            else if (offsetDelta < 0)
                offsetDelta = -1;
            else
                offsetDelta = 0;
            mOffset += offsetDelta;
        }
        mWaveView.setParameters(mStartPos, mEndPos, mOffset);
        // postInvalidate may be called from any thread, which matters because this is also reached
        // from the player's completion path.
        mWaveView.postInvalidate();

        refreshMarkerPosition();
    }

    /**
     * Places the start marker's left edge 2 units left of mStartPos and the end marker's right
     * edge 2 units right of mEndPos, in view coordinates after the scroll. A marker lying wholly
     * off the left edge is hidden and pinned at x 0: start 50, offset 100 and width 30 give x -52,
     * and -22 < 0 hides it.
     */
    private void refreshMarkerPosition() {
        int startX = mStartPos - mOffset - 2;
        if (startX + mMarkerWidth >= 0) {
            mMarkerStart.setAlpha(255f);
        } else {
            mMarkerStart.setAlpha(0f);
            startX = 0;
        }

        int endX = mEndPos - mOffset - mMarkerWidth + 2;
        if (endX + mMarkerWidth >= 0) {
            mMarkerEnd.setAlpha(255f);
        } else {
            mMarkerEnd.setAlpha(0f);
            endX = 0;
        }

        // y is read only when the params are built, so the height used is the one measured at that
        // moment.
        if (mStartParams == null || mEndParams == null) {
            int startY = mWaveView.getMeasuredHeight();
            mStartParams = new AbsoluteLayout.LayoutParams(mMarkerWidth, mMarkerHeight, startX, startY);
            mEndParams = new AbsoluteLayout.LayoutParams(mMarkerWidth, mMarkerHeight, endX, startY);
        } else {
            mStartParams.x = startX;
            mEndParams.x = endX;
        }
        mMarkerStart.setLayoutParams(mStartParams);
        mMarkerEnd.setLayoutParams(mEndParams);
    }

    /**
     * Pauses only a player that is actually playing, then clears the cursor with -1 and resets the
     * button; it is safe to call when nothing plays.
     */
    private synchronized void handlePause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        mWaveView.setPlayback(-1);
        mIsPlaying = false;
        refreshPlayButtonState();
    }

    /**
     * Stores the touch anchor and both bounds; markerTouchMove measures the total movement from
     * these instead of adding up steps.
     */
    @Override
    public void markerTouchStart(MarkerView marker, float x) {
        mTouchDragging = true;
        mTouchStart = x;
        mTouchInitialStartPos = mStartPos;
        mTouchInitialEndPos = mEndPos;
    }

    /**
     * The flag is cleared first because setOffsetGoalNoUpdate ignores goals while dragging; the
     * scroll then centres on the marker that was dragged.
     */
    @Override
    public void markerTouchEnd(MarkerView marker) {
        mTouchDragging = false;
        if (marker == mMarkerStart) {
            setOffsetGoalStart();
        } else {
            setOffsetGoalEnd();
        }
    }

    /**
     * Dragging the start marker shifts the whole selection, with each bound clamped on its own, so
     * at an edge the selection shrinks: start 10, end 60, delta -20 give start 0, end 40. The end
     * marker moves alone and never drops below the start.
     */
    @Override
    public void markerTouchMove(MarkerView marker, float x) {
        float delta = x - mTouchStart;
        if (marker == mMarkerStart) {
            mStartPos = trap((int) (mTouchInitialStartPos + delta));
            mEndPos = trap((int) (mTouchInitialEndPos + delta));
        } else {
            mEndPos = trap((int) (mTouchInitialEndPos + delta));
            if (mEndPos < mStartPos)
                mEndPos = mStartPos;
        }
        updateDisplay();
    }

    /**
     * Records which marker has focus for the nudge buttons, sets a goal centred on it without
     * redrawing, raises it above the other and shows its focused image for the current skin.
     */
    @Override
    public void markerFocus(MarkerView marker) {
        mKeyDown = false;
        if (marker == mMarkerStart) {
            buttonType = 0;
            setOffsetGoalStartNoUpdate();
            mMarkerStart.bringToFront();
            mMarkerStart.setImageResource(startMarkerImages[mSkinIndex]);
            mMarkerEnd.setImageResource(R.drawable.marker_right_normal);
        } else {
            buttonType = 1;
            setOffsetGoalEndNoUpdate();
            mMarkerEnd.bringToFront();
            mMarkerEnd.setImageResource(endMarkerImages[mSkinIndex]);
            mMarkerStart.setImageResource(R.drawable.marker_left_normal);
        }
    }

    /**
     * For the start marker the end moves by the distance the clamped start actually moved: start
     * 5, end 50, velocity 10 give start 0 and end 45. For the end marker a collapsed selection
     * moves both bounds together; otherwise only the end moves.
     */
    @Override
    public void markerLeft(MarkerView marker, int velocity) {
        mKeyDown = true;

        if (marker == mMarkerStart) {
            int saveStart = mStartPos;
            mStartPos = trap(mStartPos - velocity);
            mEndPos = trap(mEndPos - (saveStart - mStartPos));
            setOffsetGoalStart();
        }

        if (marker == mMarkerEnd) {
            if (mEndPos == mStartPos) {
                mStartPos = trap(mStartPos - velocity);
                mEndPos = mStartPos;
            } else {
                mEndPos = trap(mEndPos - velocity);
            }
            setOffsetGoalEnd();
        }
        updateDisplay();
    }

    /**
     * The start shifts right, capped at mMaxPos, and the end follows by the same amount, with its
     * own cap; near the right edge this shrinks the selection.
     */
    @Override
    public void markerRight(MarkerView marker, int velocity) {
        mKeyDown = true;

        if (marker == mMarkerStart) {
            int saveStart = mStartPos;
            mStartPos += velocity;
            if (mStartPos > mMaxPos)
                mStartPos = mMaxPos;
            mEndPos += (mStartPos - saveStart);
            if (mEndPos > mMaxPos)
                mEndPos = mMaxPos;
            setOffsetGoalStart();
        }

        if (marker == mMarkerEnd) {
            mEndPos += velocity;
            if (mEndPos > mMaxPos)
                mEndPos = mMaxPos;

            setOffsetGoalEnd();
        }
        updateDisplay();
    }

    @Override
    public void markerEnter(MarkerView marker) {
    }

    @Override
    public void markerKeyUp() {
        mKeyDown = false;
        updateDisplay();
    }

    @Override
    public void markerDraw() {
    }

    /**
     * Ignored during a drag. The goal is capped so that goal plus half the width stays within
     * mMaxPos, then raised to 0, and the lower bound wins: max 300 with width 800 gives -100, then
     * 0.
     */
    private void setOffsetGoalNoUpdate(int offset) {
        if (mTouchDragging) {
            return;
        }
        mOffsetGoal = offset;
        if (mOffsetGoal + mWaveWidth / 2 > mMaxPos)
            mOffsetGoal = mMaxPos - mWaveWidth / 2;
        if (mOffsetGoal < 0)
            mOffsetGoal = 0;
    }

    /**
     * These four helpers aim the view so the chosen bound sits mid-view; the NoUpdate forms skip
     * the redraw.
     */
    private void setOffsetGoalStart() {
        setOffsetGoal(mStartPos - mWaveWidth / 2);
    }

    private void setOffsetGoalEnd() {
        setOffsetGoal(mEndPos - mWaveWidth / 2);
    }

    private void setOffsetGoal(int offset) {
        setOffsetGoalNoUpdate(offset);
        updateDisplay();
    }

    private void setOffsetGoalStartNoUpdate() {
        setOffsetGoalNoUpdate(mStartPos - mWaveWidth / 2);
    }

    private void setOffsetGoalEndNoUpdate() {
        setOffsetGoalNoUpdate(mEndPos - mWaveWidth / 2);
    }

    /**
     * Clamps to 0..mMaxPos; it is also used for the scroll offset in waveformTouchMove.
     */
    private int trap(int pos) {
        if (pos < 0)
            return 0;
        if (pos > mMaxPos)
            return mMaxPos;
        return pos;
    }

    /**
     * The start time is kept so waveformTouchEnd can tell a tap from a drag.
     */
    @Override
    public void waveformTouchStart(float x) {
        mTouchDragging = true;
        mTouchStart = x;
        mTouchInitialOffset = mOffset;
        mWaveformTouchStartMsec = System.currentTimeMillis();
    }

    /**
     * Setting the goal to the current offset keeps the view where the drag left it. A touch
     * shorter than 300 ms is a tap at waveform position touch x plus offset: it starts playback
     * there, seeks within the running range, or pauses when it falls outside.
     */
    @Override
    public void waveformTouchEnd() {
        mTouchDragging = false;
        mOffsetGoal = mOffset;

        long elapsedMsec = System.currentTimeMillis() - mWaveformTouchStartMsec;
        if (elapsedMsec < 300) {
            if (!mIsPlaying) {
                onPlay((int) (mTouchStart + mOffset));
            } else {
                int seekMsec = mWaveView.pixelsToMillisecs((int) (mTouchStart + mOffset));
                if (seekMsec >= mPlayStartMsec && seekMsec < mPlayEndMsec) {
                    // The player counts from the subset start, so mPlayStartOffset is subtracted:
                    // with a subset starting at 4000 ms, a tap at 6500 ms seeks to 2500.
                    mMediaPlayer.seekTo(seekMsec - mPlayStartOffset);
                } else {
                    handlePause();
                }
            }
        }
    }

    /**
     * Dragging left scrolls right: a touch started at 200 with initial offset 40 and moved to 150
     * gives offset 90.
     */
    @Override
    public void waveformTouchMove(float x) {
        mOffset = trap((int) (mTouchStart - x + mTouchInitialOffset));
        updateDisplay();
    }

    /**
     * Records the current width and calls updateDisplay again while the scroll has not reached its
     * goal (and no marker key is held) or while playback runs.
     */
    @Override
    public void waveformDraw() {
        mWaveWidth = mWaveView.getMeasuredWidth();
        if (mOffsetGoal != mOffset && !mKeyDown) {
            updateDisplay();
        } else if (mIsPlaying) {
            updateDisplay();
        }
    }

    /**
     * Toggles playback. It starts at startPosition and stops at the selection start when starting
     * before it, at the file end when starting past the selection, and otherwise at the selection
     * end. Any exception here shows the play error toast.
     */
    private synchronized void onPlay(int startPosition) {
        if (mIsPlaying) {
            handlePause();
            return;
        }

        if (mMediaPlayer == null) {
            return;
        }

        try {
            mPlayStartMsec = mWaveView.pixelsToMillisecs(startPosition);
            if (startPosition < mStartPos) {
                mPlayEndMsec = mWaveView.pixelsToMillisecs(mStartPos);
            } else if (startPosition > mEndPos) {
                mPlayEndMsec = mWaveView.pixelsToMillisecs(mMaxPos);
            } else {
                mPlayEndMsec = mWaveView.pixelsToMillisecs(mEndPos);
            }
            mPlayStartOffset = 0;

            // Tries to play only the selected byte range so playback stops at the range end by
            // itself. If either seekable offset is negative, the whole file is loaded and the seek
            // below is used.
            int startFrame = mWaveView.secondsToFrames(mPlayStartMsec * 0.001);
            int endFrame = mWaveView.secondsToFrames(mPlayEndMsec * 0.001);
            int startByte = mSoundFile.getSeekableFrameOffset(startFrame);
            int endByte = mSoundFile.getSeekableFrameOffset(endFrame);
            // A negative byte offset from either lookup means the subset cannot be used, and the
            // whole file is loaded instead.
            if (startByte >= 0 && endByte >= 0) {
                // The descriptor is used only while prepare runs, and try-with-resources closes
                // the stream afterwards.
                try (FileInputStream subsetInputStream = new FileInputStream(mMusicPath)) {
                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(subsetInputStream.getFD(), startByte, endByte - startByte);
                    mMediaPlayer.prepare();
                    // Player time 0 now matches mPlayStartMsec in the file, so every conversion
                    // adds this offset.
                    mPlayStartOffset = mPlayStartMsec;
                } catch (Exception e1) {
                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(mMusicPath);
                    mMediaPlayer.prepare();
                    mPlayStartOffset = 0;
                }
            } else {
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(mMusicPath);
                mMediaPlayer.prepare();
            }

            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                synchronized public void onCompletion(MediaPlayer arg0) {
                    handlePause();
                }
            });

            mIsPlaying = true;

            // Only whole-file playback needs a seek; a subset already starts at mPlayStartMsec.
            if (mPlayStartOffset == 0) {
                mMediaPlayer.seekTo(mPlayStartMsec);
            }
            mMediaPlayer.start();
            updateDisplay();
            refreshPlayButtonState();
        } catch (Exception e) {
            MyToast.showToast(this, getString(R.string.play_error));
            return;
        }
    }

    /**
     * Opens the set-ringtone dialog; confirming saves under a generated name with saveType 0 and
     * the chosen kind.
     */
    private void showSetRingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
        final SetRingtoneDialog view = new SetRingtoneDialog(this);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        view.setOnSetRingClickListener(new SetRingtoneDialog.OnSetRingClickListener() {
            @Override
            public void onClickListener(boolean isClick, int setRingKind) {
                dialog.dismiss();
                if (isClick) {
                    saveRingtone(0,
                            FileUtil.makeRingtoneFilename(mMusicPath, mMusicName), setRingKind);
                }
            }
        });
        dialog.show();
    }

    /**
     * Pauses playback, then opens the save dialog; confirming stores the chosen kind in
     * mNewFileKind before saving, since the MediaStore row reads that field.
     */
    private void showSaveDialog() {
        if (mIsPlaying) {
            handlePause();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
        final SaveDialog view = new SaveDialog(this, mMusicPath, mMusicName);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        view.setOnDialogSaveClickListener(new SaveDialog.OnDialogSaveClickListener() {
            @Override
            public void onClickListener(boolean isClick, int ringType, String fileName) {
                dialog.dismiss();
                if (isClick) {
                    mNewFileKind = ringType;
                    saveRingtone(1, fileName, -1);
                }
            }
        });
        dialog.show();
    }

    /**
     * saveType 0 sets a default, 1 saves and 2 shares. A null outPath means no name could be made,
     * and only a toast is shown.
     */
    private void saveRingtone(int saveType, String outPath, int setRingKind) {
        if (mIsPlaying) {
            handlePause();
        }
        if (outPath == null) {
            MyToast.showToast(this, getString(R.string.no_unique_filename));
        } else {
            String fileName = com.lb.library.FileUtil.getFileName(outPath);
            // fileName, without folder and extension, becomes the MediaStore title.
            new WriteFileTask(saveType, fileName, outPath, setRingKind).execute();
        }
    }

    /**
     * Writes the selected frames to outPath off the UI thread and hands the result to
     * saveRingtoneToMediaStore.
     */
    class WriteFileTask extends AsyncTask<String, String, Exception> {
        private double startTime;
        private double endTime;
        private int startFrame;
        private int endFrame;
        private int saveType;
        private double duration;
        private File outFile;
        private String fileName;
        private String outPath;
        private int setRingKind;

        /**
         * Runs on the UI thread and copies the selection into times and frame indices at once, so
         * marker moves during the write do not change it. A selection from 2.5 s to 12.5 s gives a
         * duration of 10000.0 ms.
         */
        public WriteFileTask(int saveType, String fileName, String outPath, int setRingKind) {
            this.saveType = saveType;
            this.fileName = fileName;
            this.outPath = outPath;
            startTime = mWaveView.pixelsToSeconds(mStartPos);
            endTime = mWaveView.pixelsToSeconds(mEndPos);
            startFrame = mWaveView.secondsToFrames(startTime);
            endFrame = mWaveView.secondsToFrames(endTime);
            duration = (endTime - startTime) * 1000.0;
            outFile = new File(outPath);
            this.setRingKind = setRingKind;
        }

        @Override
        protected Exception doInBackground(String... params) {
            Exception e = null;
            try {
                mSoundFile.WriteFile(outFile, startFrame, endFrame - startFrame);
                CheapSoundFile.create(outPath);
            } catch (Exception e1) {
                e = e1;
            }
            return e;
        }

        /**
         * Any exception stops the save with a toast, and the out-of-space message gets its own
         * text. Files of 512 bytes or less are deleted and reported as too small.
         */
        @Override
        protected void onPostExecute(Exception e) {
            if (e != null) {
                String message;
                if ("No space left on device".equals(e.getMessage())) {
                    message = getString(R.string.no_space_error);
                } else {
                    message = getString(R.string.write_error);
                }
                MyToast.showToast(RingdroidEditActivity.this, message);
                return;
            }

            long length = outFile.length();
            if (length <= 512) {
                outFile.delete();
                MyToast.showToast(RingdroidEditActivity.this, getString(R.string.too_small_error));
                return;
            }

            saveRingtoneToMediaStore(saveType, fileName, outPath, outFile, duration, length, setRingKind);
        }
    }

    /**
     * Builds the MediaStore audio row for the new file, with its size, duration in ms, path, and
     * DATE_MODIFIED in seconds. The IS_* flags each compare mNewFileKind with one kind constant.
     * getContentUriForPath picks the audio content URI for the volume holding outPath. A null
     * insert result is reported as a save error; otherwise saveType picks what follows.
     */
    private void saveRingtoneToMediaStore(int saveType, String fileName, String outPath, File outFile,
            double duration, long length, int setRingKind) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, fileName);
        values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.artist_name));
        values.put(MediaStore.Audio.Media.ALBUM, RingtoneUtil.KindToName(mNewFileKind));
        values.put(MediaStore.MediaColumns.SIZE, length);
        values.put(MediaStore.Audio.Media.DURATION, duration);
        values.put(MediaStore.MediaColumns.DATA, outPath);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Audio.Media.IS_MUSIC, mNewFileKind == RingtoneUtil.FILE_KIND_MUSIC);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, mNewFileKind == RingtoneUtil.FILE_KIND_RINGTONE);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, mNewFileKind == RingtoneUtil.FILE_KIND_NOTIFICATION);
        values.put(MediaStore.Audio.Media.IS_ALARM, mNewFileKind == RingtoneUtil.FILE_KIND_ALARM);
        ContentResolver resolver = getContentResolver();
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(outPath);
        uri = resolver.insert(uri, values);
        if (uri == null) {
            MyToast.showToast(this, getString(R.string.save_error_message));
        } else if (saveType == 0) {
            setDefaultRingtone(setRingKind, uri);
        } else if (saveType == 1) {
            MyToast.showToast(this, getString(R.string.save_success_message));
            AudioWrapper.getInstance().refreshAllAudioList();
        } else {
            RingtoneUtil.shareMusic(this, outPath);
            AudioWrapper.getInstance().refreshAllAudioList();
        }
    }

    /**
     * Makes the inserted URI the system default for the given kind; a kind outside the three cases
     * sets nothing.
     */
    private void setDefaultRingtone(int setRingKind, Uri uri) {
        String message = null;
        switch (setRingKind) {
        case RingtoneUtil.FILE_KIND_RINGTONE:
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, uri);
            message = getString(R.string.set_default_ringtone_success);
            break;
        case RingtoneUtil.FILE_KIND_NOTIFICATION:
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, uri);
            message = getString(R.string.set_default_notification_success);
            break;
        case RingtoneUtil.FILE_KIND_ALARM:
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, uri);
            message = getString(R.string.set_default_alarm_success);
            break;
        default:
            break;
        }
        MyToast.showToast(this, message);
        AudioWrapper.getInstance().refreshAllAudioList();
    }

    /**
     * Runs on mHandler every 300 ms. It rewrites a time label only when its position has changed
     * and the label lacks focus, and always rewrites the selection length; removeCallbacks before
     * repost keeps one pending run.
     */
    private Runnable mTimerRunnable = new Runnable() {
        public void run() {
            if (mStartPos != mDisplayedStartPos && !mStartTime.hasFocus()) {
                mStartTime.setText(Util.formatTime(mWaveView, mStartPos));
                mDisplayedStartPos = mStartPos;
            }

            if (mEndPos != mDisplayedEndPos && !mEndTime.hasFocus()) {
                mEndTime.setText(Util.formatTime(mWaveView, mEndPos));
                mDisplayedEndPos = mEndPos;
            }
            mSelectTime.setText(Util.formatTimeSelect(mWaveView, mEndPos - mStartPos));

            mHandler.removeCallbacks(mTimerRunnable);
            mHandler.postDelayed(mTimerRunnable, 300);
        }
    };

    /**
     * Takes only the picker result (request code 1) and loads the new file in place of the current
     * one; a failed load closes the editor.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK && requestCode == 1) {
            mMusicName = intent.getStringExtra("musicName");
            mMusicPath = intent.getStringExtra("musicPath");
            new LoadMusicPathTask().execute();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback, the timer and the player, so none outlives the activity.
        handlePause();
        mHandler.removeCallbacks(mTimerRunnable);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
