/*
 * Plain holder of one audio file's fields, filled through setters and read through getters, such
 * as the title and artist that SelectedAdapter shows. No setter checks or converts its value, so
 * null strings and any numbers are stored as given.
 */
package com.prisario.ringtonemaker.entity;

/**
 * One audio file from the media store. time is the duration in ms; the four type flags are
 * greater than 0 when the file is of that type.
 */
public class AudioEntity {

	private int id;
	private String title;
	private String artist;
	private String album;
	private String path;
	/**
	 * folderName is not derived from path here; a caller must set both to keep them in step.
	 */
	private String folderName;
	private long time;
	private long size;
	private long modifiedTime;
	/**
	 * The four flags are independent fields, so any mix of them may be set at once.
	 */
	private int isRingtone;
	private int isAlarm;
	private int isNotification;
	private int isMusic;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	/**
	 * album has no getter; toString is the only code here that reads it.
	 */
	public void setAlbum(String album) {
		this.album = album;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getModifiedTime() {
		return modifiedTime;
	}

	public void setModifiedTime(long modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	public int getIsRingtone() {
		return isRingtone;
	}

	public void setIsRingtone(int isRingtone) {
		this.isRingtone = isRingtone;
	}

	public int getIsAlarm() {
		return isAlarm;
	}

	public void setIsAlarm(int isAlarm) {
		this.isAlarm = isAlarm;
	}

	public int getIsNotification() {
		return isNotification;
	}

	public void setIsNotification(int isNotification) {
		this.isNotification = isNotification;
	}

	public int getIsMusic() {
		return isMusic;
	}

	public void setIsMusic(int isMusic) {
		this.isMusic = isMusic;
	}

	@Override
	public String toString() {
		// Lists every field except folderName and modifiedTime.
		return "AudioEntity [id=" + id + ", title=" + title + ", artist=" + artist + ", album="
				+ album + ", path=" + path + ", time=" + time + ", size=" + size + ", isRingtone="
				+ isRingtone + ", isAlarm=" + isAlarm + ", isNotification=" + isNotification
				+ ", isMusic=" + isMusic + "]";
	}
}
