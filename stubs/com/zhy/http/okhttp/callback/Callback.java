/* Stand-in for Callback of the okhttputils fork this code is written against (not served): the members called. */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback {

	/** A callback that does nothing, for requests that are given none. */
	public static final Callback CALLBACK_DEFAULT = new Callback() {
		@Override
		public Object parseNetworkResponse(Response response) {
			response.close();
			return null;
		}

		@Override
		public void onResponse(Object response) {
		}

		@Override
		public void onError(Call call, Exception e) {
		}
	};

	protected int statusCode;

	/** Runs on the thread that received the response. */
	public abstract Object parseNetworkResponse(Response response) throws Exception;

	public abstract void onResponse(Object response);

	public abstract void onError(Call call, Exception e);

	public void onAfter() {
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
}
