/*
 * Walks the directory trees under each root path from ScanUtil depth-first, on its own thread.
 * While walking, it sends directory paths to the manager's handler, at most one every 100 ms. If
 * not cancelled, it ends with a list-update message. The static lock keeps two scan threads from
 * walking at the same time. cancel sets a volatile flag that the walk checks at each entry.
 */
package com.prisario.ringtonemaker.mode.scan;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.util.List;

public class ScanMusicThread extends Thread {

    private static final int TIME_INTERVAL = 100;
    /**
     * It is static, so a new thread started after a cancel waits for the old walk to finish.
     */
    private static final Object LOCK = new Object();
    // 过滤腾讯文件夹
    private static final String TENCENT_IGNORE = "MicroMsg";
    private volatile boolean isCanceled = false;
    private Context mContext;
    private Handler mHandler;
    /**
     * This holds the time of the last posted path; starting at 0 makes the first directory always
     * reported.
     */
    private long time = 0;

    public ScanMusicThread(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        isCanceled = false;
    }

    public void run() {
        cycleMusicPath();
        // 更新数据
        if (!isCanceled) {
            mHandler.obtainMessage(ScanMusicManager.MSG_UPDATE_LIST, 0).sendToTarget();
        }
    }

    private void cycleMusicPath() {
        synchronized (LOCK) {
            List<String> pathSet = ScanUtil.getAndroidAllPaths(mContext);
            if (pathSet == null || pathSet.isEmpty()) {
                // Returning early here still lets run post the list update.
                return;
            }
            for (String path : pathSet) {
                cycleSubMusicPath(new File(path));
            }
        }
    }

    public void cycleSubMusicPath(File file) {
        // The flag is checked at every entry, so cancel cuts the recursion short at the next file
        // or folder.
        if (isCanceled || !ScanUtil.isValid(file)) {
            return;
        }

        String filePath = file.getAbsolutePath();
        // Plain files are neither reported nor acted on here; only directories are descended.
        if (file.isDirectory()) {
            File[] list = file.listFiles();
            // An empty or unreadable directory, for which listFiles gives null, is neither
            // reported nor descended.
            if (list == null || list.length == 0) {
                return;
            }
            // 更新文件路径信息
            if (isTimeAllowed()) {
                mHandler.obtainMessage(ScanMusicManager.MSG_SCAN_PATH, filePath).sendToTarget();
            }
            for (File pathSub : list) {
                cycleSubMusicPath(pathSub);
            }
        }
    }

    /**
     * This is called only from the scan thread, so time needs no locking.
     */
    private boolean isTimeAllowed() {
        boolean ret = false;
        long newTime = System.currentTimeMillis();
        if (newTime - time > TIME_INTERVAL) {
            time = newTime;
            ret = true;
        }
        return ret;
    }

    public void cancel() {
        isCanceled = true;
    }
}
