/*
 * Wraps a list of comments, each with a display name, date, text and integer score.
 */
package com.ixvivel.mobilebzt.yx.net.info;

import java.util.List;

public class Comments {
	public class Comment {
		public String DisplayName;
		public String date;
		public String content;
		public int    score;
	}
	
	public List<Comment> comments;
}
