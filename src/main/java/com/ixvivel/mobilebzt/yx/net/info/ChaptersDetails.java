/*
 * Holds a chapter's serial number, name, caption URL and content URL.
 */
package com.ixvivel.mobilebzt.yx.net.info;

public class ChaptersDetails {
	public String serialnumber;
	public String chapterName;
	public String CaptionUrl;
	public String ContentUrl;
	
}
