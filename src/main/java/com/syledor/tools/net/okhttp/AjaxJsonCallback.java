/*
 * Shared base of the per-action callbacks: the body is read as text, parsed as JSON, then handed
 * to the AjaxCallback, while a failure goes back to OkTkAjaxAction with everything needed to track
 * and retry the request.
 */
package com.syledor.tools.net.okhttp;

import com.syledor.tools.net.AjaxCallback;
import com.zhy.http.okhttp.callback.TkBaseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/** What the callbacks of OkTkAjaxAction share: the body read as JSON, failures reported to the action. */
abstract class AjaxJsonCallback extends TkBaseCallback {

	private final OkTkAjaxAction ajaxAction;
	private final AjaxCallback callback;
	private final String url;
	private final HashMap<String, String> params;
	private final OkTkAjaxAction.Action action;

	AjaxJsonCallback(OkTkAjaxAction ajaxAction, AjaxCallback callback, String url,
			HashMap<String, String> params, OkTkAjaxAction.Action action) {
		this.ajaxAction = ajaxAction;
		this.callback = callback;
		this.url = url;
		this.params = params;
		this.action = action;
	}

	@Override
	public Object parseNetworkResponse(Response response) throws Exception {
		return response.body().string();
	}

	@Override
	public Object asyncParseData(Object data) throws Exception {
		// GetArray and PostArray expect a top-level JSON array and every other action an object;
		// text of another shape throws JSONException, which the tests show ends as a tracked
		// failure answered with null.
		if (action == OkTkAjaxAction.Action.GetArray || action == OkTkAjaxAction.Action.PostArray) {
			return new JSONArray((String) data);
		}
		return new JSONObject((String) data);
	}

	@Override
	public void onResponse(Object response) {
		// A null callback means nobody waits for the answer, so it is dropped.
		if (callback != null) {
			callback.onResult(response);
		}
	}

	@Override
	public void onError(Call call, Exception e) {
		ajaxAction.onRequestError(url, params, action, callback, call, e);
	}
}
