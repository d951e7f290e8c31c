/*
 * Keeps one process-wide list of audio entries read from the media store. The list is filled
 * either in the background after init or synchronously through refreshAllAudioList, and entries
 * whose artist matches one of three fixed strings are placed after all others. After each load the
 * list is handed to FolderWrapper and then RingtoneWrapper, which rebuild their own lists and
 * notify their observers, and then AudioObservers are notified. init must run before any method
 * that uses the context or database, because both are null until then.
 */
package com.prisario.ringtonemaker.mode;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.prisario.ringtonemaker.entity.AudioEntity;
import com.lb.library.L;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioWrapper {
    private static AudioWrapper instance;
    private MediaDataBase mDataBase;
    private Context mContext;
    private final ArrayList<AudioObserver> mObservers = new ArrayList<AudioObserver>();
    private final List<AudioEntity> mAllList = new ArrayList<AudioEntity>();
    /**
     * Set false when a background load is about to start and true when its result arrives;
     * refreshAllAudioList leaves it unchanged.
     */
    public boolean hasLoaded = false; //是否完成了一次加载

    public static synchronized AudioWrapper getInstance() {
        if (instance == null) instance = new AudioWrapper();
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        mDataBase = new MediaDataBase();
        new LoadAudioTask().execute();
    }

    //返回存储的全部音乐
    public List<AudioEntity> getAllAudioList() {
        // Returns the live list, not a copy; every load clears and refills it in place, so callers
        // see later changes.
        return mAllList;
    }

    /**
     * Returns -1 when File.delete reports failure, otherwise the media store's deleted-row count;
     * if File.delete throws, the row is still removed. A reload starts whenever the code is not
     * -1, including 0.
     */
    public int deleteAudio(AudioEntity ent) {
        try {
            if (!(new File(ent.getPath())).delete()) {
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ContentResolver content = mContext.getContentResolver();
        int code = content.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns._ID + " = ?", new String[]{"" + ent.getId()});
        if (code != -1) new LoadAudioTask().execute();

        return code;
    }

    public List<AudioEntity> refreshAllAudioList() {
        List<AudioEntity> list = mDataBase.loadAllAudio(mContext);
        L.e("AudioWrapper","refreshAllAudioList："+list.size());
        mAllList.clear();
        List<AudioEntity> outList = new ArrayList<AudioEntity> ();
        for (AudioEntity ent : list) {
            // This is a stable split: artists [A, Ringtone Maker, B] become [A, B, Ringtone
            // Maker], and each group keeps the title order from the query. A null artist stays in
            // the first group.
            if (!"Ringtone Maker".equals(ent.getArtist()) &&
                    !"铃声裁剪制作".equals(ent.getArtist()) &&
                    !"鈴聲裁剪制作".equals(ent.getArtist()))
                mAllList.add(ent);
            else
                outList.add(ent);
        }
        mAllList.addAll(outList);
        // The folder and ringtone lists are derived from mAllList, so they are rebuilt only after
        // it is complete.
        FolderWrapper.getInstance().LoadFolderListData(mAllList);
        RingtoneWrapper.getInstance().LoadRingtoneListData(mAllList);
        notifyAudioListChanged();
        return mAllList;
    }

    public void notifyAudioListChanged() {
        for (AudioObserver observer : mObservers) {
            observer.onAudioListChanged();
        }
    }

    public void addObserver(AudioObserver observer) {
        mObservers.add(observer);
    }

    public void removeObserver(AudioObserver observer) {
        mObservers.remove(observer);
    }

    public interface AudioObserver {
        void onAudioListChanged();
    }

    class LoadAudioTask extends AsyncTask<String, String, List<AudioEntity>> {

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the query starts.
            hasLoaded = false;
        }

        @Override
        protected List<AudioEntity> doInBackground(String... params) {
            return mDataBase.loadAllAudio(mContext);
        }

        @Override
        protected void onPostExecute(List<AudioEntity> result) {
            // onPostExecute runs on the main thread, so the shared list and observers are updated
            // there rather than in doInBackground.
            hasLoaded = true;
            mAllList.clear();
            List<AudioEntity> list = new ArrayList<AudioEntity> ();
            for (AudioEntity ent : result) {
                if (!"Ringtone Maker".equals(ent.getArtist()) &&
                        !"铃声裁剪制作".equals(ent.getArtist()) &&
                        !"鈴聲裁剪制作".equals(ent.getArtist()))
                    mAllList.add(ent);
                else
                    list.add(ent);
            }
            mAllList.addAll(list);
            FolderWrapper.getInstance().LoadFolderListData(mAllList);
            RingtoneWrapper.getInstance().LoadRingtoneListData(mAllList);
            notifyAudioListChanged();
        }
    }
}
