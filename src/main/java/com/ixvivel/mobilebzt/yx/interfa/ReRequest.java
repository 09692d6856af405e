/*
 * Single-method callback whose implementer receives a request URL string.
 */
package com.ixvivel.mobilebzt.yx.interfa;

/**
 * 
 * 用于在有失败请求时调用，并带回请求路径
 * 
 *
 */
public interface ReRequest {

	public void re_request(String urlName);
}
