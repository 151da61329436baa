/* Stand-in for TkBaseCallback of the okhttputils fork this code is written against (not served). */
package com.zhy.http.okhttp.callback;

public abstract class TkBaseCallback extends Callback {

	/** Runs on the worker thread with what parseNetworkResponse returned; its result reaches onResponse. */
	public abstract Object asyncParseData(Object data) throws Exception;
}
