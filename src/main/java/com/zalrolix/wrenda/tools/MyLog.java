/*
 * Static logging helpers: log sends a message to Log.e under the "photobooks" tag, and writeLog
 * appends timestamped lines to a text file in the app's external files directory.
 */
package com.zalrolix.wrenda.tools;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.PurpleRainApp;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyLog {
	protected static SimpleDateFormat myLogSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	protected static String LOG_APP = "photobooks";
	protected static String LOG_PATH = "/" + LOG_APP;
	protected static String LOG_FILENAME = "/" + LOG_APP + "log.txt";

	public static void log(String log) {
		Log.e(LOG_APP, log);
	}

	public static void log(String tag, String log) {
	}

	public static void writeLog(String log) {
		try {
			// The directory is "<external files dir>/photobooks", and the file in it is named
			// "photobookslog.txt".
			String logPath = PurpleRainApp.getLastInstance().getExternalFilesDir(null) + LOG_PATH;
			File file = new File(logPath);
			boolean dirExists = true;
			if (!file.exists()) {
				dirExists = file.mkdirs();
			}

			if (dirExists) {
				file = new File(logPath + LOG_FILENAME);
				if (!file.exists()) {
					file.createNewFile();
				}

				// Opened in append mode and closed in the finally block, so earlier lines are
				// kept.
				FileWriter myWriter = new FileWriter(file, true);
				try {
					Date now = new Date();
					String timestamp = myLogSdf.format(now);
					myWriter.write(timestamp + " : " +  log + "\n");
					myWriter.flush();
				} finally {
					myWriter.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void sendExceptionToGA(Exception ex, String serviceApi) {
		if (null != ex) {
			ex.printStackTrace();
		}
	}

	public static void sendExceptionToGA(Exception ex) {
		sendExceptionToGA(ex, null);
	}

	private static String getLineInfo() {
		// Frame 0 is this method and frame 1 its caller, so index 2 is the code that called that
		// caller.
		StackTraceElement ste = new Throwable().getStackTrace()[2];
		if (ste != null) {
			return ste.getFileName() + ": Line " + ste.getLineNumber();
		}
		return "";
	}

	public static void error(String log) {
	}
}
