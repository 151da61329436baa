/*
 * Callback for a GetObject request: no parameters, and the answer is parsed as a JSONObject.
 */
package com.syledor.tools.net.okhttp;

import com.syledor.tools.net.AjaxCallback;

final class GetObjectCallback extends AjaxJsonCallback {

	GetObjectCallback(OkTkAjaxAction ajaxAction, AjaxCallback callback, String url) {
		super(ajaxAction, callback, url, null, OkTkAjaxAction.Action.GetObject);
	}
}
