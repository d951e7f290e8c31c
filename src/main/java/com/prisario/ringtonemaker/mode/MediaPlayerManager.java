/*
 * Plays one audio entry at a time through a single MediaPlayer. Starting the same entry again
 * toggles pause and resume, while a different entry replaces the player. The state moves among
 * PLAY_STOP, PLAY_START and PLAY_PAUSE, and each change is reported with the entry id to one
 * optional listener. stop releases the player and nulls it, and completion and playback errors
 * both call stop.
 */
package com.prisario.ringtonemaker.mode;

import android.content.Context;
import android.media.MediaPlayer;

import com.prisario.ringtonemaker.entity.AudioEntity;
import com.prisario.ringtonemaker.util.MyToast;
import com.lb.library.L;

import java.io.IOException;

import tool.music.ringtonemaker.R;

public class MediaPlayerManager {
	private static final String TAG = "MediaPlayerManager";
	private static MediaPlayerManager instance;
	private MediaPlayer mPlayer = null;
	private AudioEntity mCurrentAudio = null;
	public static final int PLAY_STOP = 0;
	public static final int PLAY_START = 1;
	public static final int PLAY_PAUSE = 2;
	private int mCurrentState = PLAY_STOP;

	public static synchronized MediaPlayerManager getInstance() {
		if (instance == null)
			instance = new MediaPlayerManager();
		return instance;
	}

	public AudioEntity getCurrentPlayMusic() {
		return mCurrentAudio;
	}

	public void start(final Context context, AudioEntity ent) {
		// Matching is by id: a playing entry pauses, otherwise the existing player is started
		// again.
		if (mCurrentAudio != null && mCurrentAudio.getId() == ent.getId()) {
			if (mPlayer != null && mCurrentState == PLAY_START) {
				mPlayer.pause();
				mCurrentState = PLAY_PAUSE;
				if (listener != null)
					listener.onChangedState(mCurrentAudio.getId(),
							mCurrentState);
				L.e(TAG, "start--->暂停");
			} else {
				mPlayer.start();
				mCurrentState = PLAY_START;
				if (listener != null)
					listener.onChangedState(mCurrentAudio.getId(),
							mCurrentState);
				L.e(TAG, "start--->播放");
			}

		} else {
			// For the old track, stop reports PLAY_STOP to the listener before mCurrentAudio is
			// replaced.
			stop();
			// stop() leaves mPlayer null, so a fresh player is created for every new entry.
			if (mPlayer == null)
				mPlayer = new MediaPlayer();
			mCurrentAudio = ent;
			try {
				mPlayer.setDataSource(ent.getPath());
				mPlayer.prepare();
			} catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
				// A file that can't be set or prepared is reported as onError does, and not started.
				e.printStackTrace();
				MyToast.showToast(context, context.getString(R.string.music_file_not_valid));
				stop();
				return;
			}
			mPlayer.start();
			mCurrentState = PLAY_START;
			if (listener != null)
				listener.onChangedState(mCurrentAudio.getId(), mCurrentState);
			L.e(TAG, "start--->新的播放");
			// Completion and errors both go through stop(), which reports PLAY_STOP and clears the
			// current entry.
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					stop();
					L.e(TAG, "start--->播放结束");
				}
			});
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					MyToast.showToast(context, context.getString(R.string.music_file_not_valid));
					stop();
					return false;
				}
			});
		}

	}

	public void stop() {
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
			// The state resets to PLAY_STOP only when a player existed; without a player the
			// listener receives whatever state was stored.
			mCurrentState = PLAY_STOP;
		}
		if (listener != null && mCurrentAudio != null) {
			listener.onChangedState(mCurrentAudio.getId(), mCurrentState);
		}
		// Clearing this lets the next start of the same id take the new-entry branch.
		mCurrentAudio = null;
	}

	/**
	 * Holds a single listener; setting a new one replaces the earlier one.
	 */
	private OnChangedPlayStateListener listener;

	public void setOnChangedPlayStateListener(OnChangedPlayStateListener listener) {
		this.listener = listener;
	}

	/**
	 * Clears the listener only while it is still the given one, so a screen going away does not
	 * drop the listener of the screen that replaced it.
	 */
	public void removeOnChangedPlayStateListener(OnChangedPlayStateListener listener) {
		if (this.listener == listener)
			this.listener = null;
	}

	public interface OnChangedPlayStateListener {
		public void onChangedState(int id, int state);
	}
}
