package com.syledor.tools.net.okhttp;

/** The kind of request that failed, so that OkTkAjaxAction can retry it the same way. */
enum OkTkAjaxAction$Action {
	GetObject, GetArray, PostObject, PostArray, DeleteObject, PutObject, SyncGetObject
}
