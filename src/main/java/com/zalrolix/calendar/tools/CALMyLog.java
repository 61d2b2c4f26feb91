/*
 * Provides logging helpers. log sends a message at error level under a fixed tag, writeLog appends
 * timestamped lines to a text file in the app's external files directory, and sendExceptionToGA
 * only prints the stack trace.
 */
package com.zalrolix.calendar.tools;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.FPLib;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CALMyLog {
	
    /**
     * Timestamp format used for each file line, in the device's default locale.
     */
    protected static SimpleDateFormat myLogSdf = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    
    protected static String LOG_APP = "photobooks";
    protected static String LOG_PATH = "/photobooks";
    protected static String LOG_FILENAME = "/photobookslog.txt";
	
	
    public static void log(String msg) {
        Log.e(LOG_APP, msg);
    }
    
    public static void log(String flag, String msg) {
    }
    
    public static void error(String msg) {
    }
    
    /**
     * write log to file
     */
    public static void writeLog(String msg)
    {
            try {
            		// The log file sits in a photobooks folder under the app's external files
            		// directory, created on the first write. If the folder cannot be created,
            		// nothing is written.
            		String logDirPath = FPLib.getInstance().getApplication().getExternalFilesDir(null) + LOG_PATH;
            		File logDir = new File(logDirPath);
                    boolean makeSuc = true;
                    if (!logDir.exists()) {
                            makeSuc = logDir.mkdirs();
                    }
                    
                    if (makeSuc) {
                            File logFile = new File(logDirPath+LOG_FILENAME);
                            if(!logFile.exists())
                            {
                                    logFile.createNewFile();    
                            }
                            // Opened in append mode so earlier lines are kept; closing in finally
                            // releases the file even if writing throws.
                            FileWriter fileWriter = new FileWriter(logFile, true);
                            try {
                                    Date dat = new Date();
                                    String time = myLogSdf.format(dat);
                                    fileWriter.write(time + " : " + msg + "\n");

                                    //close
                                    fileWriter.flush();
                            } finally {
                                    fileWriter.close();
                            }
                    }
            } catch (Exception e) {
                    // Any exception is printed, not rethrown.
                    e.printStackTrace();
            }
    }
    
    public static void sendExceptionToGA(Exception e, String comments) {
        if (e != null) {
            e.printStackTrace();
        }
    }
    
    public static void sendExceptionToGA(Exception e) {
        sendExceptionToGA(e, null);
    }
    
    private static String getLineInfo() {
    	StackTraceElement ste = new Throwable().getStackTrace()[2];
    	return (ste != null) ? (ste.getFileName() + ": Line " + ste.getLineNumber()) : "";
    }
    
}
