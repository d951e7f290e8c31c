/*
 * Groups a flat audio list into folder entries keyed by folder name, sorts them by name and
 * notifies FolderObservers. AudioWrapper feeds it after each load, and the previous content is
 * replaced in place.
 */
package com.prisario.ringtonemaker.mode;

import com.prisario.ringtonemaker.entity.AudioEntity;
import com.prisario.ringtonemaker.entity.FolderEntity;
import com.prisario.ringtonemaker.util.TextUtil;
import com.lb.library.L;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FolderWrapper {
	private static FolderWrapper instance;

	private final ArrayList<FolderObserver> mObservers = new ArrayList<FolderObserver>();
	private final List<FolderEntity> mList = new ArrayList<FolderEntity>();

	public static synchronized FolderWrapper getInstance() {
		if (instance == null)
			instance = new FolderWrapper();
		return instance;
	}
	public List<FolderEntity> getFolderList() {
		return mList;
	}
	/**
	 * id is a position in the sorted list, not a stored id; a value at or above the size gives
	 * null, and a negative value throws.
	 */
	public FolderEntity getFolderListId(int id) {
		if(id >= mList.size())
			return null;
		return mList.get(id);
	}

	public void LoadFolderListData(List<AudioEntity> list) {
		mList.clear();
		// Works on a copy, so the caller's list is untouched while entries are taken from the head
		// one by one.
		List<AudioEntity> temp = new ArrayList<AudioEntity>(list);
		while (!temp.isEmpty()) {
			AudioEntity ent = temp.remove(0);
			String name = TextUtil.getFolderName(ent.getPath());
			String path = TextUtil.getFolderPath(ent.getPath());
			// Grouping uses the name alone: two files whose folder names are equal but whose
			// folder paths differ join one entry, which keeps the path of the first file seen.
			int index = indexOf(mList, name);
			if (index >= 0) {
				FolderEntity f = mList.get(index);
				f.getList().add(ent);
			} else {
				FolderEntity f = new FolderEntity();
				List<AudioEntity> slist = new ArrayList<AudioEntity>();
				slist.add(ent);
				f.setFolderName(name);
				f.setFolderPath(path);
				f.setList(slist);

				mList.add(f);
			}

		}
		Collections.sort(mList, new Comparator<FolderEntity>() {

			@Override
			public int compare(FolderEntity lhs, FolderEntity rhs) {
				// Sorts in case-sensitive String order.
				return lhs.getFolderName().compareTo(rhs.getFolderName());
			}
		});
		L.i("FolderWrapper", "LoadFolderListData:" + mList.size());
		notifyFolderListChanged();
	}

	private int indexOf(List<FolderEntity> list, String folderName) {
		// This is a linear search, so building costs entries times folders.
		int index = -1;
		for (int i = 0; i < list.size(); i++) {
			FolderEntity ent = list.get(i);
			if (ent != null && ent.getFolderName().equals(folderName)) {
				index = i;
				break;
			}
		}
		return index;
	}

	public void notifyFolderListChanged() {
		for (FolderObserver observer : mObservers) {
			observer.onFolderListChanged();
		}
	}


	public void addObserver(FolderObserver observer) {
		mObservers.add(observer);
	}

	public void removeObserver(FolderObserver observer) {
		mObservers.remove(observer);
	}

	public interface FolderObserver {
		void onFolderListChanged();
	}
}
