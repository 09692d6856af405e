/*
 * Holds an error code and titled groups of Book entries; both lists start empty rather than null.
 */
package com.ixvivel.mobilebzt.yx.bean;

import java.util.ArrayList;
import java.util.List;

public class HomePageBookInfoJson {
	public int errorCode;//-1:未数据;0成功数据
	public List<BookInfoNet> data = new ArrayList<BookInfoNet>();

	public static class BookInfoNet {
		public String title;
		public List<Book> products = new ArrayList<Book>();
	}

}
