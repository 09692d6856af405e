/*
 * Holds a login token and a list of purchase entries, each carrying a type string.
 */
package com.ixvivel.mobilebzt.yx.net.info;

import java.util.List;

/**
 * 登录的时候返回的用户信息
 */
public class LoginBackData {
	public class BuyData{
	  public String type;
	}
	public String token;
	
	public List<BuyData> isBuyData;
}
