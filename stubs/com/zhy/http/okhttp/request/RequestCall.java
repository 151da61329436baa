/* Stand-in for RequestCall of the okhttputils fork (not served): makes the OkHttp Call on the client that runs it. */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.HttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class RequestCall {

	private final Request request;
	private long readTimeOut;
	private long writeTimeOut;
	private Call call;

	public RequestCall(Request request) {
		this.request = request;
	}

	/** In milliseconds. */
	public RequestCall readTimeOut(long readTimeOut) {
		this.readTimeOut = readTimeOut;
		return this;
	}

	/** In milliseconds. */
	public RequestCall writeTimeOut(long writeTimeOut) {
		this.writeTimeOut = writeTimeOut;
		return this;
	}

	public void execute(HttpUtils httpUtils, Callback callback) {
		buildCall(httpUtils);
		httpUtils.execute(this, callback);
	}

	public void syncExecute(HttpUtils httpUtils, Callback callback) {
		buildCall(httpUtils);
		httpUtils.syncExecute(this, callback);
	}

	public Call getCall() {
		return call;
	}

	private void buildCall(HttpUtils httpUtils) {
		OkHttpClient client = httpUtils.getOkHttpClient();
		if (readTimeOut > 0 || writeTimeOut > 0) {
			OkHttpClient.Builder builder = client.newBuilder();
			if (readTimeOut > 0) {
				builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
			}
			if (writeTimeOut > 0) {
				builder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
			}
			client = builder.build();
		}
		call = client.newCall(request);
	}
}
