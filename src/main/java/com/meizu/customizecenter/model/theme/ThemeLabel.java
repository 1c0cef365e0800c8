/*
 * Describes a theme label with a title, an icon url, a sort order and a count, and can pass
 * between Android components as a Parcel or be saved through Java serialization.
 */
package com.meizu.customizecenter.model.theme;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 主题标签
 */
public class ThemeLabel implements Parcelable, Serializable {

	/**
	 * Fixed version id for Java serialization; changing it makes instances stored earlier
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Reads fields in the exact order writeToParcel writes them: title, iconUrl, sortOrder, count.
	 * Changing either order alone scrambles the values.
	 */
	public static final Parcelable.Creator<ThemeLabel> CREATOR = new Parcelable.Creator<ThemeLabel>() {
		@Override
		public ThemeLabel createFromParcel(Parcel in) {
			ThemeLabel l = new ThemeLabel();
			l.title = in.readString();
			l.iconUrl = in.readString();
			l.sortOrder = in.readInt();
			l.count = in.readInt();
			return l;
		}

		@Override
		public ThemeLabel[] newArray(int size) {
			return new ThemeLabel[size];
		}
	};
	private String title;
	private String iconUrl;
	private int sortOrder;
	private int count;

	public ThemeLabel() {
	}

	public ThemeLabel(String title, String iconUrl, int sortOrder, int count) {
		this.title = title;
		this.iconUrl = iconUrl;
		this.sortOrder = sortOrder;
		this.count = count;
	}

	public String getTitle() {
		return title;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(title);
		out.writeString(iconUrl);
		out.writeInt(sortOrder);
		out.writeInt(count);
	}
}
