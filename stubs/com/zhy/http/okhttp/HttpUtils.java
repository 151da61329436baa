/* Stand-in for HttpUtils of the okhttputils fork this code is written against (not served): the members called. */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.OkHttpClient;

public interface HttpUtils {

	void execute(RequestCall requestCall, Callback callback);

	void syncExecute(RequestCall requestCall, Callback callback);

	OkHttpClient getOkHttpClient();
}
