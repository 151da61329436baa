package com.syledor.tools.net;

/** Receives what a directory request answered: a JSONObject or JSONArray, or null when it failed. */
public interface AjaxCallback {

	void onResult(Object result);
}
