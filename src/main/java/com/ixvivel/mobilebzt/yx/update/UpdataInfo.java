package com.ixvivel.mobilebzt.yx.update;

/**
 * The app-update description read from the server's version.xml: the latest version, where its
 * apk is, the description and details shown in the update dialog, and the apk's size in bytes.
 */
public class UpdataInfo {
	private String version;
	private String url;
	private String description;
	private String updateDetails;
	private long appSize;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUpdateDetails() {
		return updateDetails;
	}

	public void setUpdateDetails(String updateDetails) {
		this.updateDetails = updateDetails;
	}

	public long getAppSize() {
		return appSize;
	}

	public void setAppSize(long appSize) {
		this.appSize = appSize;
	}
}
