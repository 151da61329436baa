/* Stand-in for GetBuilder of the okhttputils fork this code is written against (not served): the members called. */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

public class GetBuilder {

	private String url;

	public GetBuilder url(String url) {
		this.url = url;
		return this;
	}

	/** A GET of the URL. */
	public RequestCall build() {
		return new RequestCall(new Request.Builder().url(url).get().build());
	}
}
