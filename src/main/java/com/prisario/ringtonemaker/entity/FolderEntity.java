/*
 * Groups the AudioEntity items of one folder under its name and path; setList stores the list
 * itself, not a copy, and getList returns null until setList is called.
 */
package com.prisario.ringtonemaker.entity;

import java.util.List;

/**
 * A folder holding audio files; folderPath ends with "/".
 */
public class FolderEntity {

	private String folderName;
	private String folderPath;
	private List<AudioEntity> list;

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public String getFolderPath() {
		return folderPath;
	}

	public void setFolderPath(String folderPath) {
		this.folderPath = folderPath;
	}

	public List<AudioEntity> getList() {
		return list;
	}

	public void setList(List<AudioEntity> list) {
		this.list = list;
	}
}
