/*
 * Debugging aids that time a tagged span between startTrace and endTrace and turn exceptions into
 * text. The two timing calls share a concurrent map from tag to start time, so each endTrace must
 * follow a startTrace with the same tag. Reusing a tag before its end overwrites the earlier
 * start.
 */
package com.alnoro.wrenda.commonlibrary.tools.lang;

import com.alnoro.wrenda.commonlibrary.tools.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.IOUtils;

public class DebugUtil {

    private static Map<String, Long> startTime = new ConcurrentHashMap<>();

    public static void startTrace(String tag) {
        startTime.put(tag, System.currentTimeMillis());
    }

    public static void printStacktrace(String tag) {
    }


    /**
     * Without a matching start the lookup is null and unboxing throws, which the catch prints
     * instead of logging. The entry is removed, so a second end for the same tag also fails.
     */
    public static void endTrace(String tag) {
        try {
            Long start = startTime.get(tag);
            long costTime = System.currentTimeMillis() - start;
            startTime.remove(tag);
            Log.i(tag, "cost time = " + costTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Describes only the top frame, where the exception was created; returns null for a null
     * exception or an empty trace.
     */
    public static String getExceptionLocationInfo(Exception e) {
        if (e == null) {
            return null;
        }
        StackTraceElement[] elements = e.getStackTrace();
        if (elements != null && elements.length > 0) {
            StackTraceElement element = elements[0];
            return "lineNumber = " + element.getLineNumber() + " method = " + element.getMethodName() + " class = "
                    + element.getClassName();
        }
        return null;
    }

    public static String getStacktraceStr(final Throwable throwable) {
        String trace = null;
        StringWriter stringWriter = null;
        PrintWriter printWriter = null;
        try {
            stringWriter = new StringWriter();
            printWriter = new PrintWriter(stringWriter);

            if (throwable != null) {
                throwable.printStackTrace(printWriter);
                trace = stringWriter.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(printWriter);
            IOUtils.closeQuietly(stringWriter);
        }
        return trace;
    }
}
