/*
 * Holds one localized dialog message, looked up once when the class loads; getDialogMessages hands
 * out that same mutable map on every call.
 */
package com.zalrolix.calendar.info;

import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;

import java.util.HashMap;

public class CALSelectPhotoMessages {
    private static HashMap<String, String> messages = new HashMap<>();

    static {
        messages.put("KEY_PHOTO_ALREADY_SELECTED_MSG", CALFPLocalize.getString(R.string.CAL_TXT_DLG_MESSAGE_ALREADY_SELECTED));
    }

    public static HashMap<String, String> getDialogMessages() {
        return messages;
    }

}
