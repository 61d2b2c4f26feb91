/*
 * Screens insertions into a spine text field. EditCaptionHelper checks the input against the page,
 * spine and callback, and then the RTL filter runs.
 */
package com.zalrolix.wrenda.workflow.pages.edit.text;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.zalrolix.wrenda.mode.WDCoverSpine;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.workflow.pages.designphotobook.editpage.EditCaptionHelper;
import com.zalrolix.wrenda.workflow.pages.edit.text.callback.EditCaptionCallback;

public class SpineEmojiExcludeFilter implements InputFilter {
    private EditText mEditText;
    private WDCoverSpine mSpineCaption;
    private EditCaptionCallback mEditCaptionCallback;
    private WDPage mPage;

    public SpineEmojiExcludeFilter(WDPage page, EditText editText, WDCoverSpine spine, EditCaptionCallback captionCallback) {
        this.mPage = page;
        this.mEditText = editText;
        this.mSpineCaption = spine;
        this.mEditCaptionCallback = captionCallback;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String inputString = source.subSequence(start, end).toString();
        String validString = EditCaptionHelper.spineEmojExcludeFilter(mPage, inputString, mEditText, mSpineCaption,
                mEditCaptionCallback);
        // Under the InputFilter contract, any change by the spine helper drops the whole chunk by
        // returning an empty string. An RTL change returns replacement text, and null keeps the
        // input as typed.
        if (!inputString.equals(validString)) {
            return "";
        } else {
            String rlvalidString = EditCaptionHelper.RTLExcludeFilter(validString);
            if (!validString.equals(rlvalidString)) {
                return rlvalidString;
            } else {
                return null;
            }
        }
    }
}
