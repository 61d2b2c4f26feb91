/*
 * Screens each insertion into a caption EditText in three steps: a caption-wide check in
 * EditCaptionHelper, then a code-point filter limited by the caption font's range, then a
 * right-to-left character filter. The helper gets the page, caption list, index, callback, cached
 * multi-line parameters and page size that the fields hold. The filter only decides what to give
 * back under the InputFilter contract: null keeps the input, an empty string drops it, and any
 * other text replaces it.
 */
package com.zalrolix.wrenda.workflow.pages.edit.text;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import com.alnoro.wrenda.commonlibrary.tools.graphics.EmojiUtil;
import com.zalrolix.wrenda.mode.WDCaption;
import com.zalrolix.wrenda.mode.WDCaptionSlot;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.workflow.pages.designphotobook.editpage.EditCaptionHelper;
import com.zalrolix.wrenda.workflow.pages.designphotobook.editpage.WDTextFontSizeCalculator;
import com.zalrolix.wrenda.workflow.pages.edit.text.callback.EditCaptionCallback;

import java.util.HashMap;
import java.util.List;

public class EmojiExcludeFilter implements InputFilter {
    private EditText mEditText;
    private WDPage mPage;
    private WDCaption mCaption;
    private List<WDCaption> captionList;
    private int captionIndex;
    private EditCaptionCallback captionCallback;
    private int mPageWidth = 0;
    private int mPageHeight = 0;
    // 针对多行作者之前calc过的MultiLineParargram
    private HashMap<String, WDTextFontSizeCalculator.MultiLineParam> m_map_multiLineParam;

    private WDCaptionSlot captionSlot;

    public EmojiExcludeFilter(EditText editText, WDCaptionSlot captionSlot, WDCaption caption, WDPage page, List<WDCaption> editTextsData,
                              int captionIndexParam, EditCaptionCallback editCaptionCallback,
                              HashMap<String, WDTextFontSizeCalculator.MultiLineParam> map_multiLineParam,
                              int pageWidth, int pageHeight) {
        this.mEditText = editText;
        this.mCaption = caption;
        this.captionSlot = captionSlot;
        this.mPage = page;
        this.captionList = editTextsData;
        this.captionIndex = captionIndexParam;
        this.captionCallback = editCaptionCallback;
        this.m_map_multiLineParam = map_multiLineParam;
        this.mPageWidth = pageWidth;
        this.mPageHeight = pageHeight;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String inputString = source.subSequence(start, end).toString();
        // Any change made by the helper rejects the whole inserted chunk; the shortened string is
        // not inserted.
        String validString = EditCaptionHelper.emojExcludeFilter(mPage, captionList, captionIndex, inputString, mEditText, mCaption, captionCallback,
                m_map_multiLineParam, mPageWidth, mPageHeight);
        if (!inputString.equals(validString)) {

            return "";
        } else {
            // 过滤输入的emoji以及特殊字符
            // emoji是会被当做一个单位
            String replaceStr = EmojiUtil.filterBaseOnCodePoint(!captionSlot.isFoilText, "", "", inputString,
                    mCaption.getFont().getCodePointRange());
            if (!TextUtils.equals(replaceStr, inputString)) {
                // A change from the code-point filter is accepted only when the whole source goes
                // in at offset 0 with an empty selection there. Typing "x" at offset 5, with a
                // changed result, returns an empty string and drops the input.
                if(source.length()==end-start
                        &&start==0
                        &&end==source.length()
                        &&dstart==0
                        &&dend==0
                ){
                    return EditCaptionHelper.RTLExcludeFilter(replaceStr);
                }else{
                    return "";
                }
            }else{
                // When the code-point filter removed nothing, only an RTL change produces
                // replacement text; otherwise null keeps the input as typed.
                String rlvalidString = EditCaptionHelper.RTLExcludeFilter(replaceStr);
                if(!replaceStr.equals(rlvalidString)){
                    return rlvalidString;
                }else{
                    return null;
                }

            }
        }
    }
}
