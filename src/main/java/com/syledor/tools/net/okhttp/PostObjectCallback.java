/*
 * Callback for a PostObject request: keeps the form parameters for a retry and parses the answer
 * as a JSONObject.
 */
package com.syledor.tools.net.okhttp;

import com.syledor.tools.net.AjaxCallback;

import java.util.HashMap;

final class PostObjectCallback extends AjaxJsonCallback {

	PostObjectCallback(OkTkAjaxAction ajaxAction, AjaxCallback callback, String url, HashMap<String, String> params) {
		super(ajaxAction, callback, url, params, OkTkAjaxAction.Action.PostObject);
	}
}
