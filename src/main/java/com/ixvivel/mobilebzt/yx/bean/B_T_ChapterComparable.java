/*
 * Compares chapters by their ordered value, ascending or descending according to the static
 * sortASC flag, which applies to every comparator instance at once.
 */
package com.ixvivel.mobilebzt.yx.bean;

import java.util.Comparator;

public class B_T_ChapterComparable implements Comparator<B_T_Chapter> {
	public static boolean sortASC = true; // ture升序,false降序
	int result = 0;

	public int compare(B_T_Chapter b1, B_T_Chapter b2) {
        if (sortASC) {
        	//compareTo():基本数据类型的封装类已经实现了Comparable接口以及其中的方法compareTo()，可以直接拿来使用
        	//升序
        	Integer ordered1 = b1.getOrdered();
        	Integer ordered2 = b2.getOrdered();
        	result = ordered1.compareTo(ordered2);
        } else {
        	// Negating the ascending result reverses the order: ordered values 2 and 5 give -1
        	// when ascending and 1 here.
        	Integer ordered1 = b1.getOrdered();
        	Integer ordered2 = b2.getOrdered();
        	// 降序
        	result = -ordered1.compareTo(ordered2);
        }
        return result;
	}
}
