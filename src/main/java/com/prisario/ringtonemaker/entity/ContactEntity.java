package com.prisario.ringtonemaker.entity;

/**
 * A contact with its custom ringtone; ringtonePath is the ringtone's URI, ringtoneName its title
 * (both null when the contact has none).
 */
public class ContactEntity {

	private int id;
	private String name;
	private String ringtonePath;
	private String ringtoneName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRingtonePath() {
		return ringtonePath;
	}

	public void setRingtonePath(String ringtonePath) {
		this.ringtonePath = ringtonePath;
	}

	public String getRingtoneName() {
		return ringtoneName;
	}

	public void setRingtoneName(String ringtoneName) {
		this.ringtoneName = ringtoneName;
	}

	@Override
	public String toString() {
		return "ContactEntity [id=" + id + ", name=" + name + ", ringtonePath=" + ringtonePath
				+ ", ringtoneName=" + ringtoneName + "]";
	}
}
