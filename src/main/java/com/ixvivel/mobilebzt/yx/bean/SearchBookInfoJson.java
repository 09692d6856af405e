package com.ixvivel.mobilebzt.yx.bean;

import java.util.List;

/**
 * One page of the book search results.
 */
public class SearchBookInfoJson {
	public List<Book> data;
}
