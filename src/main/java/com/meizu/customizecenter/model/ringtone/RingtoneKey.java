/*
 * Wraps a single ringtone id that round-trips through JSON under the "id" key with Gson.
 */
package com.meizu.customizecenter.model.ringtone;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.meizu.customizecenter.model.home.BaseItemInfo;

public class RingtoneKey extends BaseItemInfo {
	@SerializedName(value = "id")
	private long id;

	/**
	 * Gson returns null for a null or empty string and throws on malformed JSON.
	 */
	public static RingtoneKey fromJson(String detailInfo) {
		Gson gson = new Gson();
		return gson.fromJson(detailInfo, RingtoneKey.class);

	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Override
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
