package com.meizu.customizecenter.model.theme;

/**
 * Plain holder. status defaults to 0, and downloadInfo is null until set.
 * As pay info (JsonParser.parsePayInfo) name holds the download url, author the license,
 * previewUrl the file MD5 and status the verify mode; the named getters below read those slots.
 */
public class ThemeDetail {
	private boolean selected;
	private String name;
	private String author;
	private long size;
	private String previewUrl;

	private int status;
	private ThemeDownloadInfo downloadInfo;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

    public ThemeDownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public void setDownloadInfo(ThemeDownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public String getUrl() {
        return name;
    }

    public String getLicense() {
        return author;
    }

    public String getMd5() {
        return previewUrl;
    }

    /**
     * The verify mode: how the downloaded file is checked.
     */
    public int getSignature() {
        return status;
    }

}
