package com.ixvivel.mobilebzt.yx.bean.living;

/**
 * A trailer (scheduled class): its host, title, speaker, content and "date time" of the live.
 * status: 1 the viewer has not signed up, 2 signed up.
 */
public class TrailerDetail {
	public String headPotraitUrl;
	public String userId;
	public String nickName;
	public String title;
	public String speaker;
	public String mainContent;
	public String liveDate;
	public int status;
}
