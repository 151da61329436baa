/*
 * Builds the single OkHttpClient for forum requests, choosing a TLS setup by Android version, and
 * delivers results to the request library's callbacks. The constructor configures trust,
 * connection specs, retry and logging, then builds the client once. execute parses on OkHttp's
 * worker thread and posts results to the main thread, while syncExecute parses and calls back on
 * the caller's thread. The context and forum kept are the ones given to the first getInstance
 * call.
 */
package com.syledor.tools.net.okhttp;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.commonsware.cwac.netsecurity.OkHttp3Integrator;
import com.commonsware.cwac.netsecurity.TrustManagerBuilder;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.config.FeatureFlags;
import com.syledor.tapatalkpro.util.TlsSocketFactory;
import com.syledor.tapatalkpro.util.TlsTrustManager;
import com.syledor.tools.AppLogger;
import com.zhy.http.okhttp.HttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.TkBaseCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.TlsVersion;
import okhttp3.internal.Util;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkForumHttpUtils implements HttpUtils{
	
	private static OkForumHttpUtils okHttpUtils;
	private TapatalkForum forum;
	private OkHttpClient client;
	private Handler handler;
	private Context context;
	
	/**
	 * Cipher suites allowed by the connection specs that are built only on Android N (API 24).
	 */
	private static final CipherSuite[] cipherSuites = {
			CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256,
			CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
			CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384,
			CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,
			CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256,
			CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256,
			CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA,
			CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,
			CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA,
			CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA,
			CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256,
			CipherSuite.TLS_RSA_WITH_AES_256_GCM_SHA384,
			CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA,
			CipherSuite.TLS_RSA_WITH_AES_256_CBC_SHA,
			CipherSuite.TLS_RSA_WITH_3DES_EDE_CBC_SHA};
	
	
	private OkForumHttpUtils(Context context, TapatalkForum tapatalkForum){
        this.context = context;
		this.forum = tapatalkForum;
		OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
		int version = Build.VERSION.SDK_INT;
		try{
			// From Android N, the trust manager comes from the app manifest's network security
			// config; older versions use the app's own TLS socket factory and trust manager. If
			// either throws, the stack trace is printed and the client keeps OkHttp's default TLS
			// setup.
			if(version >= Build.VERSION_CODES.N){
				OkHttp3Integrator.applyTo(
						new TrustManagerBuilder().withManifestConfig(context), okHttpClientBuilder);
			} else {
				okHttpClientBuilder.sslSocketFactory(new TlsSocketFactory(),new TlsTrustManager());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only on exactly API 24 are the connection specs replaced. They are tried in order:
		// modern TLS limited to the suites above, the same spec restricted to TLS 1.0, then
		// cleartext. An exception here leaves OkHttp's default specs in place.
		if(version == Build.VERSION_CODES.N){
			try {
				ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
						.cipherSuites(cipherSuites)
						.build();
				okHttpClientBuilder.connectionSpecs(Util.immutableList(cs, new ConnectionSpec.Builder(cs)
						.tlsVersions(TlsVersion.TLS_1_0)
						.supportsTlsExtensions(true).build(), ConnectionSpec.CLEARTEXT));
			} catch (Exception e){

			}
		}
		// OkHttp retries failed connections, and full-body logging is added only when the log
		// feature flag is on.
		okHttpClientBuilder.retryOnConnectionFailure(true);
		if(FeatureFlags.isLogEnabled(context)) {
			AppLogger.init(context);
			HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new ForumLogger());
			loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
			okHttpClientBuilder.addInterceptor(loggingInterceptor);
		}
		client = okHttpClientBuilder.build();
		handler = new Handler(Looper.getMainLooper());
	}
	
	/**
	 * Later calls return the first instance, whatever forum they pass.
	 */
	public static OkForumHttpUtils getInstance(Context context, TapatalkForum tapatalkForum) {
		if(okHttpUtils == null) {
			synchronized (OkForumHttpUtils.class) {
				if(okHttpUtils == null) {
					okHttpUtils = new OkForumHttpUtils(context, tapatalkForum);
				}
			}
		}
		return okHttpUtils;
	}

	@Override
	public void execute(final RequestCall requestCall,  Callback callback) {
		final Callback realCallback = callback == null ? Callback.CALLBACK_DEFAULT : callback;
		requestCall.getCall().enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if(call.isCanceled()) {
                    return;
                }
				postError(call, e, realCallback);
			}

			@Override
			public void onResponse(Call call, final Response response) {

				// Cancelled calls end silently, without onError or onAfter.
				if(call.isCanceled()) {
                    return;
                }
				try {
					// Any exception from parsing or asyncParseData is posted to the main thread as
					// an error instead of a result.
					Object object = realCallback.parseNetworkResponse(response);
					if(realCallback instanceof TkBaseCallback){
						object = ((TkBaseCallback) realCallback).asyncParseData(object);
					}
					postSuccess(object, realCallback);
				} catch (Exception e) {
					postError(call,e, realCallback);
				}
			}
		});
	}

	/**
	 * Runs onError and then onAfter on the current thread, so syncExecute's callbacks stay on the
	 * caller's thread.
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
					callback.onError(call,e);
					callback.onAfter();
				}
			});
		}
	}


	@Override
	public void syncExecute(final RequestCall requestCall, Callback callback) {
		final Callback realCallback = callback == null?Callback.CALLBACK_DEFAULT:callback;
		try {
			// There is no status-code check here, unlike the directory client. Every response,
			// including 4xx and 5xx, is handed to parseNetworkResponse, and only an exception from
			// it turns into onError.
			Response response = requestCall.getCall().execute();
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
		} catch (Exception e) {
			notifyError(requestCall.getCall(), e, realCallback);
		}
	}
}
