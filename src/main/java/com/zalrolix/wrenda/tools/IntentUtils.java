/*
 * Opens an existing file in another app by wrapping it in a FileProvider content URI and firing
 * ACTION_VIEW with read permission granted.
 */
package com.zalrolix.wrenda.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class IntentUtils {

    private IntentUtils() {}

    public static void summonViewAction(Context context, String filePath, String type) {
        File file = new File(filePath);

        // A missing file does nothing. The authority must match the declared
        // "<package>.photoBookProvider" FileProvider for getUriForFile to succeed.
        if (file.exists()) {
            Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".photoBookProvider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(fileUri, type);
            try {
                // When no app handles the type, startActivity throws ActivityNotFoundException,
                // which is caught here.
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
