/*
 * Saves an OkHttp response body into a "jallaTor" folder under the app cache directory and finds
 * files there by name. writeResponseBodyToDisk copies the body stream in 4 KB chunks to a file
 * named fileName in that folder, and getFileByName later looks in the same folder. Both build the
 * folder path through getExternalAppCachePath, which creates the folder on demand.
 */
package com.alnoro.wrenda.commonlibrary.tools;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class DownloadUtil {
    /**
     * Returns true once every byte is written and flushed, false on any exception; an existing
     * file with the same name is overwritten.
     */
    public static boolean writeResponseBodyToDisk(String path, ResponseBody body, String fileName) {
        try {
            File futureStudioIconFile = new File(getExternalAppCachePath() + File.separator + fileName);

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                body.contentLength();

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(futureStudioIconFile);

                while (true) {
                    int read = inputStream.read(fileReader);
                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);
                }

                outputStream.flush();

                return true;
            } catch (IOException e) {
                return false;
            } finally {
                // An exception from either close falls through to the outer catch, which returns
                // false.
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (Exception e) {
            return false;
        }
    }

    public static String getExternalAppCachePath() {
        File dir = FileUtil.getCacheDir(AppInfo.getApplication());
        File folder = new File(dir.getAbsolutePath() + File.separator + "jallaTor");

        // mkdirs creates any missing parent folders; its result is not checked.
        if (!folder.exists())
            folder.mkdirs();

        return folder.getAbsolutePath();
    }

    public static File getFileByName(String fileName) {
        File downloadCache = new File(getExternalAppCachePath(), fileName);
        // Null means the file has not been saved yet.
        if (downloadCache.exists()) {
            return downloadCache;
        }
        return null;
    }
}
