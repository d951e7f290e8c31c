/*
 * Picks from the full audio list the entries whose folder path equals the app's ringtone
 * directory, sorts them newest-modified first and notifies RingtoneObservers. AudioWrapper feeds
 * it after each load, and the list is rebuilt in place.
 */
package com.prisario.ringtonemaker.mode;

import com.prisario.ringtonemaker.entity.AudioEntity;
import com.prisario.ringtonemaker.mode.edit.util.FileUtil;
import com.prisario.ringtonemaker.util.TextUtil;
import com.lb.library.L;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RingtoneWrapper {
	private static RingtoneWrapper instance;

	private final ArrayList<RingtoneObserver> mObservers = new ArrayList<RingtoneObserver>();
	private final List<AudioEntity> mList = new ArrayList<AudioEntity>();

	public static synchronized RingtoneWrapper getInstance() {
		if (instance == null)
			instance = new RingtoneWrapper();
		return instance;
	}

	public List<AudioEntity> getRingtoneList() {
		return mList;
	}

	public void LoadRingtoneListData(List<AudioEntity> list) {
		mList.clear();
		// Matching is exact string equality with the folder path returned by TextUtil.
		String folderPath = FileUtil.RINGTONE_FILEDIR;
		List<AudioEntity> temp = new ArrayList<AudioEntity> (list);
		while (!temp.isEmpty()) {
			AudioEntity ent = temp.remove(0);
			String path = TextUtil.getFolderPath(ent.getPath());
			if (folderPath.equals(path)) {
				mList.add(ent);
			}
		}
		Collections.sort(mList, new Comparator<AudioEntity>() {

			@Override
			public int compare(AudioEntity lhs, AudioEntity rhs) {
				// Sorts in descending order, so modified times 100 and 200 put the 200 entry
				// first; Long.compare avoids the overflow a subtraction could cause.
				return Long.compare(rhs.getModifiedTime(), lhs.getModifiedTime());
			}
		});
		L.i("RingtoneWrapper", "LoadRingtoneListData:" + mList.size());
		notifyRingtoneListChanged();
		
	}

	public void notifyRingtoneListChanged() {
		for (RingtoneObserver observer : mObservers) {
			observer.onRingtoneListChanged();
		}
	}


	public void addObserver(RingtoneObserver observer) {
		mObservers.add(observer);
	}

	public void removeObserver(RingtoneObserver observer) {
		mObservers.remove(observer);
	}

	public interface RingtoneObserver {
		void onRingtoneListChanged();
	}
}
