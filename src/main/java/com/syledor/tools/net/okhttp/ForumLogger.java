/*
 * Forwards each OkHttp logging-interceptor line to the app log under the "forum" tag.
 */
package com.syledor.tools.net.okhttp;

import com.syledor.tools.AppLogger;
import okhttp3.logging.HttpLoggingInterceptor;

final class ForumLogger implements HttpLoggingInterceptor.Logger {
    @Override
    public final void log(String message) {
        AppLogger.log("forum", message);
    }
}
