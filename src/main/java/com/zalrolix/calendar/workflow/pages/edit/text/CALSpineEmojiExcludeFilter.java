package com.zalrolix.calendar.workflow.pages.edit.text;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.zalrolix.calendar.mode.CALCoverSpine;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALEditCaptionHelper;
import com.zalrolix.calendar.workflow.pages.edit.text.callback.CALEditCaptionCallback;

/**
 * Input filter for the spine caption. It runs the same emoji and RTL steps as
 * CALEmojiExcludeFilter, without the font code point check.
 */
public class CALSpineEmojiExcludeFilter implements InputFilter {

    private CALPage mPage;

    private EditText mEditText;

    private CALCoverSpine mSpineCaption;

    private CALEditCaptionCallback mEditCaptionCallback;

    public CALSpineEmojiExcludeFilter(CALPage page, EditText editText, CALCoverSpine spine, CALEditCaptionCallback callback) {
        this.mPage = page;
        this.mEditText = editText;
        this.mSpineCaption = spine;
        this.mEditCaptionCallback = callback;
    }

    /**
     * This method is called when the buffer is going to replace the range
     * dstart … dend in dest with the new text from the range start … end of
     * source. Return the CharSequence that you would like to have placed there
     * instead, including an empty string if appropriate, or null to accept the
     * original replacement. Be careful to not to reject 0-length replacements,
     * as this is what happens when you delete text. Also beware that you should
     * not attempt to make any changes in dest from this method; you may only
     * examine its current contents. Be careful when destination is Spanned,
     * the keeping the track of the non-character spans is your responsibility.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {

        String source_str = source.subSequence(start, end).toString();
        // 调用emoji过滤
        String emoji_excle_string = CALEditCaptionHelper.spineEmojExcludeFilter(mPage, source_str, mEditText, mSpineCaption, mEditCaptionCallback);
        // Any change made by the emoji check rejects the whole insertion.
        if (!source_str.equals(emoji_excle_string)) {
            return "";
        }
        // 过滤掉RTL，LRL 文本
        String result_exclude = CALEditCaptionHelper.RTLExcludeFilter(emoji_excle_string);
        if (!emoji_excle_string.equals(result_exclude)) {
            return result_exclude;
        }


        // null accepts the original replacement unchanged.
        return null;
    }
}
