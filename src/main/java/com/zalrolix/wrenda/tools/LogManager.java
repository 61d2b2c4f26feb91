/*
 * Static logging helpers that send messages to logcat. While DefineDebug is true, they also append
 * each message with a timestamp to JallatorLog.txt under the app's external files directory. error
 * adds the caller's file and line, taken from the stack trace.
 */
package com.zalrolix.wrenda.tools;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.PurpleRainApp;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogManager {

    /**
     * Public and mutable. When false, log and error still reach logcat but skip the file, and the
     * two-argument log writes nothing at all.
     */
    public static boolean DefineDebug = true;

    /**
     * SimpleDateFormat is not thread-safe, so writeLog formats inside a lock on this instance.
     */
    protected static SimpleDateFormat myLogSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    protected static String LOG_APP = "freepritns";
    protected static String LOG_PATH = "/Jallator";
    protected static String LOG_FILE_NAME = "JallatorLog.txt";

    public static void log(String message) {
        if(DefineDebug){
            Log.e(LOG_APP,message);
            // The file entry is LOG_APP followed directly by the message, with no separator.
            writeLog(LOG_APP+message);
        }else{
            Log.e(LOG_APP,message);
        }
    }

    public static void log(String model, String message) {
        if(DefineDebug){
            Log.e(model, message);
        }
    }

    public static void writeLog(String text) {
        try {
            String path = PurpleRainApp.getLastInstance().getExternalFilesDir(null)+LOG_PATH;
            File folder = new File(path);
            boolean success = folder.exists() || folder.mkdirs();
            if (success) {
                File DebugFile = new File(path + "/" + LOG_FILE_NAME);

                if (!DebugFile.exists()) {
                    DebugFile.createNewFile();
                }

                // Append mode, so entries accumulate across runs, each written as "timestamp :
                // text" on its own line.
                try (FileWriter mFileWriter = new FileWriter(DebugFile, true)) {
                    Date now = new Date();
                    String nowString;
                    synchronized (myLogSdf) {
                        nowString = myLogSdf.format(now);
                    }
                    mFileWriter.write(nowString + " : " + text + "\n");
                    mFileWriter.flush();
                    mFileWriter.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void error(String message) {
        if (DefineDebug) {
            Log.e(LOG_APP, message + "  " + getLineInfo());
            // getLineInfo is called twice, both times from inside error, so both calls resolve the
            // same caller.
            writeLog(LOG_APP + message + "  " + getLineInfo());
        } else {
            Log.e(LOG_APP, message + "  " + getLineInfo());
        }

    }

    private static String getLineInfo() {
        // Index 2 skips getLineInfo (0) and error (1) and lands on error's caller. Calling
        // getLineInfo through any other path would report a different frame.
        StackTraceElement ste = new Throwable().getStackTrace()[2];
        if (ste != null) {
            return ste.getFileName() + ": Line " + ste.getLineNumber();
        }
        return "";
    }

}
