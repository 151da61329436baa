/*
 * Sends GET, POST and DELETE requests to the directory service through OkDirectoryHttpUtils and
 * handles their failures. Each request method builds a RequestCall, applies the stored timeout and
 * wraps the AjaxCallback in a callback for its action. On failure, onRequestError sends a tracking
 * event and, when redirect is on, reissues the same action against a fallback origin. The timeout,
 * the redirect switch and the redirected flag are shared by every request made through one
 * instance.
 */
package com.syledor.tools.net.okhttp;

import android.content.Context;

import com.syledor.tapatalkpro.bean.UserAccount;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tools.net.AjaxCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;

public final class OkTkAjaxAction {
   /**
    * Holds the request timeout already multiplied by 1000; 0 leaves the client's defaults in
    * place.
    */
   long timeout = 0L;
   boolean redirectEnabled = false;
   Context context;
   /**
    * Set when a fallback retry has been issued. It picks the retry event name and is cleared when
    * a failed URL has no fallback.
    */
   boolean redirected = false;

   public OkTkAjaxAction(Context context) {
      // Keeps the application context, which is the context passed on to the shared directory
      // client.
      this.context = context.getApplicationContext();
   }

   /**
    * Reports a failed request and, when enabled, retries it once against the fallback host.
    */
   void onRequestError(String url, HashMap<String, String> params, Action action,
         AjaxCallback callback, Call call, Exception e) {
      try {
         String method;
         if (call.request().url().toString().contains("api/user/info/")) {
            method = "api/user/info/";
         } else if ("GET".equalsIgnoreCase(call.request().method())) {
            method = call.request().url().toString().replaceAll(".*?\\.com/?(.*?)\\?.*", "$1");
         } else if ("POST".equalsIgnoreCase(call.request().method())) {
            method = call.request().url().toString().replaceAll(".*?\\.com/?(.*?)", "$1");
         } else {
            method = null;
         }
         HashMap<String, String> event = new HashMap<>();
         event.put("host", call.request().url().host());
         if (method != null) {
            event.put("method", method);
         }
         event.put("uid", String.valueOf(UserAccount.getInstance().getUserId()));
         event.put("username", String.valueOf(UserAccount.getInstance().getUsername()));
         event.put("reason", e.toString());
         if (redirected) {
            TapatalkTracker.trackEvent("dev_director_retry_request_error", event, TapatalkTracker.TrackerType.ALL);
         } else {
            TapatalkTracker.trackEvent("dev_directory_request_error", event, TapatalkTracker.TrackerType.ALL);
         }
      } catch (Exception ignored) {
      }
      if (redirectEnabled) {
         // origin of the failed request -> origin to retry it on
         HashMap<String, String> fallbackHosts = new HashMap<>();
         fallbackHosts.put("http://api.forumapp.example", "https://search.forumapp.example");
         URI uri = URI.create(url);
         String origin = uri.getScheme() + "://" + uri.getHost();
         String fallback = fallbackHosts.get(origin);
         if (fallback != null) {
            redirected = true;
            String retryUrl = url.replace(origin, fallback);
            switch (action) {
               case GetObject:
                  getObject(retryUrl, callback);
                  return;
               case GetArray:
                  getArray(retryUrl, callback);
                  return;
               case PostObject:
                  postObject(retryUrl, params, callback);
                  return;
               case PostArray: {
                  // PostArray and PutObject retries are built here directly, with the same form
                  // body and timeouts as the other request methods use.
                  RequestCall retryCall = new RequestCall(new Request.Builder().url(retryUrl).post(formBody(params)).build());
                  if (timeout > 0L) {
                     retryCall.writeTimeOut(timeout);
                     retryCall.readTimeOut(timeout);
                  }
                  retryCall.execute(OkDirectoryHttpUtils.getInstance(context),
                        new PostArrayCallback(this, callback, retryUrl, params));
                  return;
               }
               case DeleteObject:
                  deleteObject(retryUrl, callback);
                  return;
               case PutObject: {
                  RequestCall retryCall = new RequestCall(new Request.Builder().url(retryUrl).put(formBody(params)).build());
                  if (timeout > 0L) {
                     retryCall.writeTimeOut(timeout);
                     retryCall.readTimeOut(timeout);
                  }
                  retryCall.execute(OkDirectoryHttpUtils.getInstance(context),
                        new PutObjectCallback(this, callback, retryUrl));
                  return;
               }
               case SyncGetObject:
                  syncGetObject(retryUrl, callback);
                  return;
               default:
                  break;
            }
         } else {
            redirected = false;
         }
      }
      // Reached when redirect is off, when no fallback exists or when the action has no retry
      // case; the caller then gets a null result.
      if (callback != null) {
         callback.onResult(null);
      }
   }

   /** The parameters as a form body, in the request's body. */
   private static FormBody formBody(HashMap<String, String> params) {
      // Null params give an empty form body.
      FormBody.Builder form = new FormBody.Builder();
      if (params != null) {
         for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
         }
      }
      return form.build();
   }

   public final void setTimeout(long timeout) {
      // The argument is scaled by 1000, so 30 is stored as 30000.
      this.timeout = 1000L * timeout;
   }

   public final void setRedirectEnabled(boolean enabled) {
      this.redirectEnabled = enabled;
   }

   public final void getObject(String url, AjaxCallback callback) {
	   RequestCall call = OkDirectoryHttpUtils.newGetBuilder().url(url).build();
	    if(timeout > 0){
	    	call.writeTimeOut(timeout);
	    	call.readTimeOut(timeout);
	    }
	   call.execute(OkDirectoryHttpUtils.getInstance(context), new GetObjectCallback(this, callback, url));
   }

   public final void syncGetObject(String url, AjaxCallback callback) {
	   RequestCall call = OkDirectoryHttpUtils.newGetBuilder().url(url).build();
	    if(timeout > 0){
	    	call.writeTimeOut(timeout);
	    	call.readTimeOut(timeout);
	    }
	   // Goes through the client's blocking path rather than the queued one used by the other
	   // request methods.
	   call.syncExecute(OkDirectoryHttpUtils.getInstance(context), new SyncGetObjectCallback(this, callback, url));
   }

   public final void getArray(String url, AjaxCallback callback) {
	   RequestCall call = OkDirectoryHttpUtils.newGetBuilder().url(url).build();
	    if(timeout > 0){
	    	call.writeTimeOut(timeout);
	    	call.readTimeOut(timeout);
	    }
	   call.execute(OkDirectoryHttpUtils.getInstance(context), new GetArrayCallback(this, callback, url));
   }

   public final void postObject(String url, HashMap<String, String> params, AjaxCallback callback) {
	   RequestCall call = new RequestCall(new Request.Builder().url(url).post(formBody(params)).build());
	    if(timeout > 0){
	    	call.writeTimeOut(timeout);
	    	call.readTimeOut(timeout);
	    }
	   call.execute(OkDirectoryHttpUtils.getInstance(context), new PostObjectCallback(this, callback, url, params));
   }

   public final void deleteObject(String url, AjaxCallback callback) {
	    RequestCall call = new RequestCall(new Request.Builder().url(url).delete().build());
	    if(timeout > 0) {
	    	call.writeTimeOut(timeout);
	    	call.readTimeOut(timeout);
	    }
	   call.execute(OkDirectoryHttpUtils.getInstance(context), new DeleteObjectCallback(this, callback, url));
   }

   /** The kind of request that failed, so that onRequestError can retry it the same way. */
   enum Action {
      GetObject, GetArray, PostObject, PostArray, DeleteObject, PutObject, SyncGetObject
   }
}
