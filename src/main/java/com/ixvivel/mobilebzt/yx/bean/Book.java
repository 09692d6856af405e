package com.ixvivel.mobilebzt.yx.bean;

/**
 * 精品学习-电子书籍实体
 */
public class Book {
	public String name; // 电子书名称
	public String publishInfo; // 出版信息
	/**
	 * Prices are doubles, so decimal values such as 0.1 are not exact.
	 */
	public double originPrice; // 原价
	public double price; // 卖价
	public String brief; // 简介
	public String imageUrl; // 封面图片url
	public String productId;
}
