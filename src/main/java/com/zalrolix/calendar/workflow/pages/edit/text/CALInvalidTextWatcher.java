/*
 * Checks a page caption's text after every edit, splitting it into a part that fits the caption
 * area and an overflowing remainder, then colors both parts and reports the outcome.
 * afterTextChanged first handles placeholder text on covers, marks the caption as locally edited,
 * and flags the page dirty against the original caption. It then measures the text by one of three
 * routes: the front-cover multi-line refresher, the multi-line validator with cached parameters,
 * or the single-line font-size refresher. The result goes into the shared tagObj, which is stored
 * as the EditText's tag and passed to the callback.
 */
package com.zalrolix.calendar.workflow.pages.edit.text;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.tools.CALMultiLineCaptionUtils;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDesignPhotoBookActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALEditCaptionHelper;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALTextFontSizeCalculator;
import com.zalrolix.calendar.workflow.pages.edit.text.callback.CALEditCaptionCallback;

import java.util.HashMap;

public class CALInvalidTextWatcher implements TextWatcher {
    EditText editText;
    CALCaptionSlot slot;
    String currentColor;

    private CALPage mPage;

    private CALCaption mCaption;


    private int captionIndex;
    private BaseActivity activity;
    /**
     * This table is indexed by captionIndex, so each row needs at least two slots: column 0 holds
     * the valid-text color span and column 1 the invalid-text color span. Both are created lazily
     * and reused on later edits.
     */
    private CALMyForegroundSpan[][] lineSpans;
    private CALEditCaptionCallback editCaptionCallback;
    /**
     * Original captions keyed by the slot's pslotName; the current text is compared with their
     * content to decide whether to call onDirty.
     */
    private HashMap<String, CALCaption> orgCaptionMap;
    HashMap<String, CALTextFontSizeCalculator.MultiLineParam> m_map_multiLineParam;
    /**
     * Page size used for measuring; it is replaced with the design activity's current page size
     * whenever non-empty text is checked.
     */
    private int mPageWidth;
    private int mPageHeight;
    private boolean mIsNewCaptionUI;


    /**
     * A single instance is reused on every pass and set as the EditText tag, so anything reading
     * the tag sees the latest result, not a snapshot.
     */
    CALValidText tagObj = new CALValidText();

    public CALInvalidTextWatcher(BaseActivity activity, CALPage calPage, CALCaption caption, EditText editText, CALCaptionSlot slot, int captionIndex, CALMyForegroundSpan[][] lineSpans, CALEditCaptionCallback callback, HashMap<String, CALCaption> orgCaptionHashMap, HashMap<String, CALTextFontSizeCalculator.MultiLineParam> map, int pageWidth, int pageHeight, boolean isNewCaptionUI) {
        this.activity = activity;
        this.editText = editText;
        this.slot = slot;
        this.captionIndex = captionIndex;
        this.mPage = calPage;
        this.mCaption = caption;

        this.lineSpans = lineSpans;
        this.editCaptionCallback = callback;
        this.orgCaptionMap = orgCaptionHashMap;
        this.m_map_multiLineParam = map;
        this.mPageWidth = pageWidth;
        this.mPageHeight = pageHeight;
        this.mIsNewCaptionUI = isNewCaptionUI;

    }

    /**
     * 被编辑， 则更新标识
     */
    private void setCaptionEdited() {
        // Exceptions from setIsLocalEdited are printed and swallowed, so marking an edit cannot
        // abort afterTextChanged.
        try {
            mCaption.setIsLocalEdited(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Without a page nothing is checked, and no spans, tag or callback are applied.
        if(mPage==null){
            return;
        }
        String hintText = CALEditCaptionHelper.getPlaceHolderText(mPage, mCaption.getSlotName());
        // On either cover, text typed into untouched placeholder text loses the placeholder: with
        // placeholder "Title", "TitleA" becomes "A". Every occurrence of the placeholder is
        // removed.
        if (mPage.getPageType()== CALPage.PageType.CoverFront || mPage.getPageType()==CALPage.PageType.CoverRear) {
            if (!mCaption.isLocalEdited() && editable.toString().contains(hintText) && !editable.toString().equals(hintText)) {
                String result = editable.toString().replace(hintText, "");
                // setText runs this watcher again with the stripped text, and that nested pass
                // does the full check. The return stops this outer pass from working on the stale
                // editable.
                editText.setText(result);
                editText.setSelection(result.length());
                if (editCaptionCallback != null) {
                    editCaptionCallback.onWatchResult(mCaption, captionIndex, tagObj, editText.getText());
                }
                return;
            }
        }
        // The bare placeholder does not count as an edit; any other content, including empty text,
        // marks the caption as locally edited.
        if (!mCaption.isLocalEdited() && !editable.toString().equals(hintText)) {
            setCaptionEdited();
        }
        this.currentColor = mCaption.getColor();

        //文字改变不相同
        if (orgCaptionMap.get(slot.pslotName) != null && !editable.toString().equals(orgCaptionMap.get(slot.pslotName).getContent())) {
            editCaptionCallback.onDirty();
        }

        String str_result = null;
        //内容不为空
        if (!TextUtils.isEmpty(editable.toString())) {

            boolean needCutToLimitLine = false;//是否超出最大行数

            // Reset before measuring: if no route yields a result, tagObj stays invalid with an
            // empty valid part, and the whole text is later colored as invalid.
            tagObj.clear();
            //获取最新的底页宽高
            if (activity instanceof CALDesignPhotoBookActivity) {
                // Measurement then uses the current page size rather than the one given at
                // construction.
                SizeF size = ((CALDesignPhotoBookActivity) activity).getPageSize(mPage.getParent());
                if (size != null) {
                    this.mPageWidth = (int) size.width;
                    this.mPageHeight = (int) size.height;
                }
            }

            //计算文字有效内容及字体大小
            if (this.mPage.isCaptionMultiLine(mCaption.getSlotName())) {
                CALTextFontSizeCalculator.MultiLineParam params = this.m_map_multiLineParam.get(mCaption.getSlotName());
                // If the slot has no cached multi-line parameters, str_result stays null and the
                // non-empty text is treated as wholly invalid below.
                if (params != null) {
                    // The front cover recomputes line breaks and the maximum line count from the
                    // page and slot; other pages validate against the cached parameters.
                    if (mPage.isCoverFront()) {
                        // 封面正面（页面类型 Cover）的需要修改多行换行的最大行数
                        CALTextFontSizeCalculator.MultiLineTextParam param = CALMultiLineCaptionUtils.getInstance().refreshMultiLineCaptionContentAndFontSize(mPage.getParent(), mPage, slot, editable.toString(), mPageWidth, mPageHeight);
                        if (param != null) {
                            //计算文字是否超出文字区域
                            str_result = param.validString;
                            needCutToLimitLine = param.exceedsMaxLineCount;
                            // The computed line breaks and maximum line count are stored on the
                            // caption itself, so they persist beyond this pass.
                            mCaption.setLineBreaks(param.lineBreaks);
                            mCaption.setLineBreaks_CaptionMaxLineCount(param.maxLineCount);
                        }
                    } else {
                        //验证当前内容的case
                        CALTextFontSizeCalculator.MultiLineTextParam param = CALTextFontSizeCalculator.validateComments(editable.toString(), params);
                        if (param != null) {
                            //计算文字是否超出文字区域
                            str_result = param.validString;
                            mCaption.setLineBreaks(param.lineBreaks);
                            mCaption.setLineBreaks_CaptionMaxLineCount(param.maxLineCount);
                            needCutToLimitLine = param.exceedsMaxLineCount;
                        }
                    }
                }
            } else {
                CALTextFontSizeCalculator.TextFontParam param = CALEditCaptionHelper.refreshCaptionContentAndFontSize(this.activity, mPage, slot, editable.toString(), mPageWidth, mPageHeight);
                if (param != null) {
                    str_result = param.text;
                }
            }
            // An empty or null valid part skips this block and leaves tagObj as it was cleared
            // above.
            if (!TextUtils.isEmpty(str_result)) {
                //比较字符串是否相同
                if (!editable.toString().equals(str_result) || needCutToLimitLine) {//校验文字是否完全有效
                    // The remainder after the valid prefix is the overflow: for the text "Hello
                    // world" with valid part "Hello", the invalid part is " world".
                    String invalidStr = editable.toString().substring(str_result.length(), editable.toString().length());
                    tagObj.isValid = false;
                    // An empty remainder means the valid part has the same length as the input, so
                    // only the line-limit flag decides validity.
                    if (invalidStr.length() > 0) {
                        tagObj.isValid = false;
                    } else {
                        tagObj.isValid = !needCutToLimitLine;//替换导致的超行数
                    }
                    if (invalidStr.length() > 0) {//特殊emoji的处理
                        // If the last kept char and the first cut char together form an emoji,
                        // such as the two halves of a surrogate pair, the cut char moves into the
                        // valid part so the emoji is not split.
                        if (CommonUtils.isEmojiString(String.valueOf(new char[]{str_result.charAt(str_result.length() - 1), invalidStr.charAt(0)}))) {
                            str_result += invalidStr.charAt(0);
                            if (invalidStr.length() >= 1) {
                                invalidStr = invalidStr.substring(1);
                            }
                        }
                    }
                    tagObj.str_valid = str_result;
                    tagObj.str_invalid = invalidStr;
                    editText.setTag(tagObj);
                } else {
                    tagObj.isValid = true;
                    tagObj.str_valid = editable.toString();
                    editText.setTag(tagObj);
                }
            }
        } else {
            // Empty text is always valid and has no invalid part.
            tagObj.isValid = true;
            tagObj.str_valid = "";
            tagObj.str_invalid = "";
            editText.setTag(tagObj);
        }
        //移除已有的颜色span
        if (lineSpans[captionIndex][0] != null) {
            //获取所有span
            CALMyForegroundSpan[] spans = editable.getSpans(0, editable.length(), CALMyForegroundSpan.class);
            for (CALMyForegroundSpan span : spans) {
                editable.removeSpan(span);
            }
        }
        //移除已有的无效文字颜色span
        if (lineSpans[captionIndex][1] != null) {
            CALMyForegroundSpan[] spansFalse = editable.getSpans(0, editable.length(), CALMyForegroundSpan.class);
            for (CALMyForegroundSpan span : spansFalse) {
                editable.removeSpan(span);
            }
        }
        if (lineSpans[captionIndex][0] == null) {
            // Created once per caption index from the caption's color at that moment, then reused
            // on later passes.
            lineSpans[captionIndex][0] = new CALMyForegroundSpan(CommonUtils.colorWithHexString(currentColor));
        }
        // The valid span covers 0 up to the length of str_valid; when tagObj was left cleared,
        // this is an empty range.
        editable.setSpan(lineSpans[captionIndex][0], 0, tagObj.str_valid.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Invalid text always gets the invalid color behind the parent view. For valid text, a
        // focused field shows button_light_color, while an unfocused one shows gray_dc in the new
        // caption UI and is transparent otherwise.
        if (editText.hasFocus()) {
            if (!tagObj.isValid) {
                if (lineSpans[captionIndex][1] == null) {
                    lineSpans[captionIndex][1] = new CALMyForegroundSpan(AppInfo.getApplication().getResources().getColor(R.color.invalid_caption_color));
                }
                // The invalid span runs from the end of the valid part to the end of the text:
                // with valid part "Hello" in "Hello world", it covers positions 5 to 11.
                editable.setSpan(lineSpans[captionIndex][1], tagObj.str_valid.length(), editable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((View) editText.getParent()).setBackgroundResource(R.color.invalid_caption_color);
            } else {
                ((View) editText.getParent()).setBackgroundResource(R.color.button_light_color);
            }
        } else {
            if (!tagObj.isValid) {
                if (lineSpans[captionIndex][1] == null) {
                    lineSpans[captionIndex][1] = new CALMyForegroundSpan(AppInfo.getApplication().getResources().getColor(R.color.invalid_caption_color));
                }
                editable.setSpan(lineSpans[captionIndex][1], tagObj.str_valid.length(), editable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((View) editText.getParent()).setBackgroundResource(R.color.invalid_caption_color);
            } else if (mIsNewCaptionUI) {
                ((View) editText.getParent()).setBackgroundResource(R.color.gray_dc);
            } else {
                ((View) editText.getParent()).setBackgroundResource(android.R.color.transparent);
            }
        }

        //封面正面的单行文本
        if (mPage.getPageType() == CALPage.PageType.CoverFront && !slot.isMultiLine && !editable.toString().isEmpty() && editText.getCompoundDrawables()[2] == null) {
            Drawable drawable = ContextCompat.getDrawable(AppInfo.getApplication(), android.R.drawable.presence_offline);
            drawable.setBounds(0, 0, CommonUtils.dipToPixels(AppInfo.getApplication(), 20.0F), CommonUtils.dipToPixels(AppInfo.getApplication(), 20.0F));
            editText.setCompoundDrawables(null, null, drawable, null);
        }
        if (editCaptionCallback != null) {
            // The callback receives the shared tagObj and the editable after the spans and
            // background have been applied.
            editCaptionCallback.onWatchResult(mCaption, captionIndex, tagObj, editable);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
