/*
 * Declares the network operations the SDK uses: asynchronous and synchronous GET and POST that
 * report through IHttpRequestCallback, plus pingGet, which returns a boolean, and getString, which
 * returns a string directly.
 */
package com.yx.common.net.interfaces;

import android.content.Context;

import java.util.Map;

/**
 * SDK访问网络的接口
 * 
 */
public interface IHttpRequest {
	public void get(Context context,String url, IHttpRequestCallback callback);

	public void post(Context context, String url,
					 Map<String, Object> params,
					 IHttpRequestCallback callback);

	public boolean pingGet(Context context,String url);
	
	public String getString(Context context,String url);
	
	public void getSync(Context context,String url, IHttpRequestCallback callback);
	
	public void postSync(Context context,String url,Map<String, Object> params, IHttpRequestCallback callback);
}
