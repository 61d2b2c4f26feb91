package com.zalrolix.calendar.workflow.pages.edit.text;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALEditCaptionHelper;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALTextFontSizeCalculator;
import com.zalrolix.calendar.workflow.pages.edit.text.callback.CALEditCaptionCallback;

import java.util.HashMap;
import java.util.List;

/**
 * Input filter for a caption EditText. It drops input that the emoji check alters, trims
 * characters outside the font's code point range, then strips RTL text.
 */
public class CALEmojiExcludeFilter implements InputFilter {

    private EditText mEditText;
    private CALCaption mCaption;
    private CALPage mPage;
    private List<CALCaption> captionList;

    /**
     * 如果该edittext为多行文本，那么该参数表明当前所在的editext的caption index
     */
    private int captionIndex;
    private CALEditCaptionCallback captionCallback;
    private HashMap<String, CALTextFontSizeCalculator.MultiLineParam> m_map_multiLineParam;
    private int mPageWidth;
    private int mPageHeight;


    public CALEmojiExcludeFilter(EditText editText, CALCaption caption, CALPage page, List<CALCaption> captionList, int captionIndex, CALEditCaptionCallback caption_callback, HashMap<String, CALTextFontSizeCalculator.MultiLineParam> map_multiLineParam, int pageWidth, int pageHeight) {
        this.mEditText = editText;
        this.mCaption = caption;
        this.mPage = page;
        this.captionList = captionList;
        this.captionIndex = captionIndex;
        this.captionCallback = caption_callback;
        this.m_map_multiLineParam = map_multiLineParam;
        this.mPageWidth = pageWidth;
        this.mPageHeight = pageHeight;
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

        // Only the inserted slice start..end is checked; dest is never examined here.
        String source_str = source.subSequence(start, end).toString();
        // 调用emoji过滤
        String emoji_excle_string = CALEditCaptionHelper.emojExcludeFilter(mPage, captionList, captionIndex, source_str, mEditText, mCaption, captionCallback, m_map_multiLineParam, mPageWidth, mPageHeight);
        // Any change made by the emoji check rejects the whole insertion rather than keeping the
        // filtered text.
        if (!source_str.equals(emoji_excle_string)) {
            return "";
        }

        // 按字体支持的码点范围过滤
        String result = CALUtils.filterBaseOnCodePoint("", "", source_str, mCaption.getFont().getCodePointRange());
        if (!TextUtils.equals(result, source_str)) {
            // The trimmed text is kept only when the whole source is inserted at position 0
            // without replacing anything (dstart and dend both 0). Any other insertion with
            // unsupported characters inserts nothing.
            if (source.length() == end - start && start == 0 && end == source.length()
                    && dstart == 0 && dend == 0) {
                return CALEditCaptionHelper.RTLExcludeFilter(result);
            } else {
                return "";
            }
        }

        // 过滤掉RTL，LRL 文本
        String result_exclude = CALEditCaptionHelper.RTLExcludeFilter(result);
        // Here result equals source_str, because the code point check above passed.
        if (!result.equals(result_exclude)) {
            return result_exclude;
        }


        // null accepts the original replacement unchanged.
        return null;
    }
}
