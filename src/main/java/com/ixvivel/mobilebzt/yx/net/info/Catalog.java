/*
 * Wraps an integer error code and a list of left-menu catalog items.
 */
package com.ixvivel.mobilebzt.yx.net.info;

import com.ixvivel.mobilebzt.yx.bean.LeftMenuItem;

import java.util.List;

public class Catalog {

	public int errorCode;

	public List<LeftMenuItem> catalogs;
}
