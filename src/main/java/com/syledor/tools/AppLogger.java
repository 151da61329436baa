/*
 * Appends tag-prefixed lines to app.log in the app's files folder; init must run first, and both
 * methods lock the class so lines from different threads do not interleave.
 */
package com.syledor.tools;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/** The app's log file, in its files folder. */
public final class AppLogger {

	private static Writer writer;

	public static synchronized void init(Context context) {
		if (writer != null) {
			return;
		}
		try {
			// If opening fails, writer stays null, so log calls are dropped until a later init
			// succeeds.
			writer = new FileWriter(new File(context.getFilesDir(), "app.log"), true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static synchronized void log(String tag, String message) {
		if (writer == null) {
			return;
		}
		try {
			writer.write(tag + ": " + message + "\n");
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
