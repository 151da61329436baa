/*
 * Runs directory requests through one shared OkHttpClient and hands the results to the request
 * library's callbacks. execute enqueues the call and parses on OkHttp's worker thread, then posts
 * onResponse or onError, each followed by onAfter, to the main thread. syncExecute does all of
 * this on the caller's thread. Both use Callback.CALLBACK_DEFAULT when given no callback.
 */
package com.syledor.tools.net.okhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syledor.tapatalkpro.config.FeatureFlags;
import com.syledor.tools.AppLogger;
import com.zhy.http.okhttp.HttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.TkBaseCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkDirectoryHttpUtils implements HttpUtils{
	
	private static OkDirectoryHttpUtils okHttpUtils;
	private OkHttpClient client;
	private Handler handler;
	
	
	private OkDirectoryHttpUtils(Context context){
		OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
		okHttpClientBuilder.retryOnConnectionFailure(true);
		// With logging on, full request and response bodies go to the app log under the
		// "directory" tag.
		if(FeatureFlags.isLogEnabled(context)) {
			AppLogger.init(context);
			HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
				@Override
				public void log(String message) {
					AppLogger.log("directory",message);
				}
			});
			loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
			okHttpClientBuilder.addInterceptor(loggingInterceptor);
		}
		client = okHttpClientBuilder.build();
		// Bound to the main looper, so posted callbacks run on the UI thread.
		handler = new Handler(Looper.getMainLooper());

	}
	
	public static OkDirectoryHttpUtils getInstance(Context context) {
		// Lazy creation with a double check: only the first caller's context is used, and contexts
		// passed later are ignored.
		if(okHttpUtils == null) {
			synchronized (OkDirectoryHttpUtils.class) {
				if(okHttpUtils == null) {
					okHttpUtils = new OkDirectoryHttpUtils(context);
				}
			}
		}
		return okHttpUtils;
	}

	public static GetBuilder newGetBuilder() {
		return new GetBuilder();
	}

	@Override
	public void execute(final RequestCall requestCall, Callback callback) {
		final Callback realCallback = callback == null ? Callback.CALLBACK_DEFAULT : callback;
		requestCall.getCall().enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// A cancelled call gets no callback at all, neither onError nor onAfter.
				if(call.isCanceled()) {
					return;
				}
				postError(call,e,realCallback);
			}

			@Override
			public void onResponse(Call call, final Response response) {
				if(call.isCanceled()) {
					return;
				}
				try {
					// Parsing and asyncParseData both run on OkHttp's background thread, and only
					// delivery is posted to the main thread. An exception thrown while parsing is
					// delivered as an error.
					Object object = realCallback.parseNetworkResponse(response);
					if(realCallback instanceof TkBaseCallback){
						object = ((TkBaseCallback) realCallback).asyncParseData(object);
					}
					postSuccess(object, realCallback);
				} catch (Exception e) {
					postError(call, e, realCallback);
				}
			}
		});
	}

	/**
	 * Calls the callback directly on the current thread, unlike postError; only syncExecute uses
	 * it.
	 */
	private static void notifyError(Call call, Exception e, Callback callback) {
		if (callback != null) {
			callback.onError(call, e);
			callback.onAfter();
		}
	}

	@Override
	public OkHttpClient getOkHttpClient() {
		return client;
	}

	public final void postSuccess(final Object result, final Callback callback) {
		if (callback != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onResponse(result);
					callback.onAfter();
				}
			});
		}
	}


	public final void postError(final Call call, final Exception e, final Callback callback) {
		if (callback != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onError(call, e);
					callback.onAfter();
				}
			});
		}
	}

	@Override
	public void syncExecute(final RequestCall requestCall, Callback callback) {
		final Callback realCallback = callback == null?Callback.CALLBACK_DEFAULT:callback;
		try {
			Response response = requestCall.getCall().execute();
			realCallback.setStatusCode(response.code());
			// Any 4xx or 5xx status becomes an error without the body being parsed. The status
			// code is recorded on the callback first in either case.
			if(response.code() >= 400 && response.code() <= 599) {
				response.close();
				notifyError(requestCall.getCall(), new RuntimeException("StatusCode Non-200"), realCallback);
			} else {
				try {
					Object object = realCallback.parseNetworkResponse(response);
					if(realCallback instanceof TkBaseCallback) {
						object = ((TkBaseCallback)realCallback).asyncParseData(object);
					}
					if(realCallback != null) {
						realCallback.onResponse(object);
						realCallback.onAfter();
					}
				} catch (Exception e) {
					notifyError(requestCall.getCall(), e, realCallback);
				}
			}
		} catch (Exception e) {
			// Covers failures of the call itself, such as an IOException, which are reported on
			// the caller's thread.
			notifyError(requestCall.getCall(), e, realCallback);
		}
	}
}
