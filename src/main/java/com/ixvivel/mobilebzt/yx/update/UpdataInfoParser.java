package com.ixvivel.mobilebzt.yx.update;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Reads the update description (version.xml) into an UpdataInfo. Each value is the text of the
 * element named after it: version, url, description, updateDetails and appSize (bytes).
 */
public class UpdataInfoParser {

	public static UpdataInfo getUpdataInfo(InputStream is) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "utf-8");
		UpdataInfo info = new UpdataInfo();
		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			if (type == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("version".equals(name)) {
					info.setVersion(parser.nextText().trim());
				} else if ("url".equals(name)) {
					info.setUrl(parser.nextText().trim());
				} else if ("description".equals(name)) {
					info.setDescription(parser.nextText());
				} else if ("updateDetails".equals(name)) {
					info.setUpdateDetails(parser.nextText());
				} else if ("appSize".equals(name)) {
					info.setAppSize(Long.parseLong(parser.nextText().trim()));
				}
			}
			type = parser.next();
		}
		return info;
	}
}
