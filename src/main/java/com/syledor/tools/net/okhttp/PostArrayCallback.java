/*
 * Callback for a PostArray request: keeps the form parameters so a retry can resend them, and
 * parses a JSONArray.
 */
package com.syledor.tools.net.okhttp;

import com.syledor.tools.net.AjaxCallback;

import java.util.HashMap;

final class PostArrayCallback extends AjaxJsonCallback {

	PostArrayCallback(OkTkAjaxAction ajaxAction, AjaxCallback callback, String url, HashMap<String, String> params) {
		super(ajaxAction, callback, url, params, OkTkAjaxAction.Action.PostArray);
	}
}
