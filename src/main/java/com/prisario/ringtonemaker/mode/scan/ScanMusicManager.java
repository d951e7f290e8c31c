package com.prisario.ringtonemaker.mode.scan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.prisario.ringtonemaker.entity.AudioEntity;
import com.prisario.ringtonemaker.mode.AudioWrapper;
import com.lb.library.L;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a background folder scan and passes its progress to registered listeners on the handler's
 * thread. startScanMusic starts a ScanMusicThread, which posts the directory paths it walks and
 * then a list-update message. The handler answers the list update by refreshing the audio list
 * through AudioWrapper. It then posts the count, which is reported as STATE_END. cancel reports
 * STATE_IDLE and flags the thread to stop. mCurrentState holds the last state sent to listeners
 * and decides whether a new scan may start.
 */
@SuppressLint("HandlerLeak")
public class ScanMusicManager {
    public static final int STATE_IDLE = 0;
    public static final int STATE_UPDATE_PATH = 1;
    public static final int STATE_END = 4;
    /**
     * Codes of the messages the scan thread sends to the handler.
     */
    static final int MSG_SCAN_PATH = 0;
    static final int MSG_UPDATE_LIST = 1;
    static final int MSG_SCAN_END = 2;
    /**
     * Registration skips duplicates, and notification skips null entries.
     */
    private final List<OnScanMusicListener> listeners = new ArrayList<OnScanMusicListener>();
    private Handler handler;
    private Context mContext;
    private int mCurrentState;
    private ScanMusicThread mThread;

    public ScanMusicManager(Context context) {
        // A Handler built with no Looper binds to the constructing thread's looper, so the manager
        // must be created on a looper thread, and all callbacks run there.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                // Message codes differ from the notified states: a scanned path is reported as
                // STATE_UPDATE_PATH, and the audio count in arg1 as STATE_END.
                switch (msg.what) {
                    case MSG_SCAN_PATH:
                        // 扫描到的文件路径进行通知
                        notifyScanStateChanged(STATE_UPDATE_PATH, msg.obj);
                        break;
                    case MSG_UPDATE_LIST:
                        // 更新列表数据
                        updateListData();
                        break;
                    case MSG_SCAN_END:
                        // 扫描结束
                        notifyScanStateChanged(STATE_END, msg.arg1);
                        break;
                }
            }
        };
        mContext = context;
    }

    public void startScanMusic() {
        if (!isScanning()) {
            L.e("ScanMusicService", "start service ！");
            mThread = new ScanMusicThread(mContext, handler);
            mThread.start();
            // Counts as scanning at once, so a second start before the first path comes is ignored.
            notifyScanStateChanged(STATE_UPDATE_PATH, null);
        }
    }

    /**
     * Any state other than STATE_IDLE and STATE_END, in practice STATE_UPDATE_PATH, counts as a
     * scan in progress.
     */
    public boolean isScanning() {
        if (mCurrentState == STATE_IDLE || mCurrentState == STATE_END)
            return false;
        else
            return true;
    }

    public int getCurrentState() {

        return mCurrentState;
    }

    /**
     * Only a finished scan returns to STATE_IDLE, so a running scan is not affected.
     */
    public void resetCurrentState() {
        if (mCurrentState == STATE_END) {
            mCurrentState = STATE_IDLE;
        }
    }

    public void cancel() {
        notifyScanStateChanged(STATE_IDLE, null);
        release();
    }

    /**
     * The thread only gets a flag, so it stops at its next check rather than at once.
     */
    private void release() {
        if (mThread != null) {
            mThread.cancel();
            mThread = null;
        }
    }

    private void updateListData() {
        // The refresh runs on the handler's thread; a list of 12 audios ends with listeners
        // getting STATE_END and 12 as the attachment.
        List<AudioEntity> list = AudioWrapper.getInstance().refreshAllAudioList();
        handler.obtainMessage(MSG_SCAN_END, list.size(), 0).sendToTarget();
    }

    private void notifyScanStateChanged(int state, Object obj) {
        // The state is stored before the callbacks, so a listener calling getCurrentState already
        // sees the new value.
        this.mCurrentState = state;
        for (OnScanMusicListener listener : listeners) {
            if (listener != null) {
                listener.onScanStateChanged(mCurrentState, obj);
            }
        }
    }

    public void registOnScanMusicListener(OnScanMusicListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegistOnScanMusicListener(OnScanMusicListener listener) {
        listeners.remove(listener);
    }

    public interface OnScanMusicListener {
        void onScanStateChanged(int stateType, Object attach);
    }

}
