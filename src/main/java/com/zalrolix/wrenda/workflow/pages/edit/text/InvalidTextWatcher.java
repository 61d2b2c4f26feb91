/*
 * Validates caption text after every edit and paints the result into the field. The part that fits
 * the slot gets the caption color, any overflow gets the invalid color, and the parent view's
 * background shows the state. Fit comes from the multi-line calculators or from
 * EditCaptionHelper's single-line sizing, using the design activity's page size when it has one.
 * The result goes into one reused ValidText, which is set as the EditText tag and passed to
 * onWatchResult.
 */
package com.zalrolix.wrenda.workflow.pages.edit.text;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.WDCaption;
import com.zalrolix.wrenda.mode.WDCaptionSlot;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.tools.MultiLineCaptionUtils;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDDesignPhotoBookActivity;
import com.zalrolix.wrenda.workflow.pages.designphotobook.editpage.EditCaptionHelper;
import com.zalrolix.wrenda.workflow.pages.designphotobook.editpage.WDTextFontSizeCalculator;
import com.zalrolix.wrenda.workflow.pages.edit.text.callback.EditCaptionCallback;

import java.util.HashMap;

public class InvalidTextWatcher implements TextWatcher {
    EditText editText;
    WDCaptionSlot slot;
    private int captionIndex = 0;
    private WDCaption mCaption;
    private WDPage mPage;
    /**
     * Shared table indexed by caption index. Column 0 holds the valid-text span and column 1 the
     * invalid-text span; each is created on first need and reused on later edits.
     */
    private MyForegroundSpan[][] lineSpans;
    private EditCaptionCallback editCaptionCallback;
    /**
     * One instance is reused on every call. The EditText tag and the object given to the callback
     * both change on the next edit.
     */
    ValidText tagObj = new ValidText();
    private int mPageWidth = 0;
    private int mPageHeight = 0;

    String currentColor;
    /**
     * Original captions keyed by parent slot name, compared with the current text to decide
     * whether to call onDirty.
     */
    private HashMap<String, WDCaption> orgCaptionMap;
    // 针对多行作者之前calc过的MultiLineParargram
    HashMap<String, WDTextFontSizeCalculator.MultiLineParam> m_map_multiLineParam;
    private BaseActivity activity;
    private boolean mIsNewCaptionUI;


    public InvalidTextWatcher(BaseActivity activity, WDPage mPage, WDCaption mCaption, EditText editText, WDCaptionSlot slot,
                              int captionIndex, MyForegroundSpan[][] lineSpans, EditCaptionCallback editCaptionCallback,
                              HashMap<String, WDCaption> orgCaptionMap,
                              HashMap<String, WDTextFontSizeCalculator.MultiLineParam> m_map_multiLineParam,
                              int mPageWidth, int mPageHeight,  boolean isNewCaptionUI) {
        this.activity = activity;
        this.editText = editText;
        this.slot = slot;
        this.captionIndex = captionIndex;
        this.mPage = mPage;
        this.mCaption = mCaption;
        this.lineSpans = lineSpans;
        this.editCaptionCallback = editCaptionCallback;
        this.orgCaptionMap = orgCaptionMap;
        this.m_map_multiLineParam = m_map_multiLineParam;
        this.mPageWidth = mPageWidth;
        this.mPageHeight = mPageHeight;
        this.mIsNewCaptionUI = isNewCaptionUI;

    }

    /**
     * Exceptions from the model are printed and swallowed, so a failed flag update does not stop
     * validation.
     */
    private void setCaptionEdited() {
        try {
            mCaption.setIsLocalEdited(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
    @Override
    public void afterTextChanged(Editable s) {
        if (mPage == null) {
            return;
        }
        // The normal branch runs for any page other than the two covers, or once the caption is
        // edited, or when the text lacks the placeholder or equals it exactly. Only unedited cover
        // text that holds the placeholder plus other characters, such as "xTitle" with placeholder
        // "Title", goes to the stripping branch.
        final String placeHolderText = EditCaptionHelper.getPlaceHolderText(mPage, mCaption.getSlotName());
        // 封面/封底未编辑过时，去掉输入中混入的PlaceHolder
        if (mPage.getPageType() != WDPage.PageType.CoverFront && mPage.getPageType() != WDPage.PageType.CoverRear
                || mCaption.isLocalEdited() || !s.toString().contains(placeHolderText) || s.toString().equals(placeHolderText)) {
            // Text identical to the placeholder does not count as a user edit.
            if (!mCaption.isLocalEdited() && !s.toString().equals(placeHolderText)) {
                //保存用户已经编辑过的CaptionLocalEdited
                setCaptionEdited();
            }
            currentColor = mCaption.getColor();
            String strTemp = s.toString();
            // onDirty fires on each change that differs from the original. Going back to the
            // original text reports nothing here.
            if (orgCaptionMap.get(slot.pslotName) != null) {
                if (!s.toString().equals(orgCaptionMap.get(slot.pslotName).getContent())) {
                    editCaptionCallback.onDirty();
                }
            }

            if (TextUtils.isEmpty(s.toString())) {
                tagObj.isValid = true;
                tagObj.str_valid = "";
                tagObj.str_invalid = "";
                editText.setTag(tagObj);
            }
            else {
                // Cleared first so the previous result cannot carry over. If no valid string is
                // computed below, the object stays cleared with isValid false, and the spans
                // further down mark the whole text invalid.
                tagObj.clear();
                String strValid = null;
                boolean isExceedMaxCount = false;
                // The page size from the design activity replaces the stored size and stays in the
                // fields for later edits; a null size keeps the old values.
                if (this.activity instanceof WDDesignPhotoBookActivity ) {

                    SizeF pageSize = ((WDDesignPhotoBookActivity) activity)
                            .getPageSize(mPage.getParent());
                    if (pageSize != null) {
                        mPageWidth = (int) pageSize.width;
                        mPageHeight = (int) pageSize.height;
                    }
                }
                // 封面/封底正文，作者也用多行时
                if (mPage.isCaptionMultiLine(mCaption.getSlotName())) {
                    // With no cached parameter for the slot, strValid stays null and the text is
                    // treated as having no valid part.
                    WDTextFontSizeCalculator.MultiLineParam param = m_map_multiLineParam.get(mCaption.getSlotName());
                    if (param != null) {
                        // Only the front cover recomputes its layout from the page size; other
                        // multi-line slots reuse the cached parameter. Both paths write the line
                        // breaks and the maximum line count into the caption.
                        boolean captionWillUseMultiLine = mPage.isCoverFront();
                        //  如果本页已经允许多行，说明该页有可能，文字位置不确定，需要重新计算了,特别是封面
                        if (captionWillUseMultiLine) {
                            WDTextFontSizeCalculator.MultiLineTextParam multiLineParam = MultiLineCaptionUtils.getInstance()
                                    .refreshMultiLineCaptionContentAndFontSize(mPage.getParent(),mPage, slot, strTemp, mPageWidth, mPageHeight);
                            if (multiLineParam != null) {
                                strValid = multiLineParam.validString;
                                isExceedMaxCount = multiLineParam.exceedsMaxLineCount;
                                mCaption.setLineBreaks(multiLineParam.lineBreaks);
                                mCaption.setLineBreaks_CaptionMaxLineCount(multiLineParam.maxLineCount);
                            }
                        } else {
                            //  如果是封面封底正文作者，使用之前的计算流程就好了
                            WDTextFontSizeCalculator.MultiLineTextParam multiLineParam = WDTextFontSizeCalculator.validateComments(strTemp, param);
                            if (multiLineParam != null) {
                                strValid = multiLineParam.validString;
                                mCaption.setLineBreaks(multiLineParam.lineBreaks);
                                mCaption.setLineBreaks_CaptionMaxLineCount(multiLineParam.maxLineCount);
                                isExceedMaxCount = multiLineParam.exceedsMaxLineCount;
                            }

                        }
                    }
                } else {
                    // Single-line sizing gives only the fitting text, so the max-count flag stays
                    // false on this path.
                    WDTextFontSizeCalculator.TextFontParam param = EditCaptionHelper.refreshCaptionContentAndFontSize(activity, mPage, slot, strTemp,
                            mPageWidth, mPageHeight);
                    if (param != null) {
                        strValid = param.text;
                    }
                }
                if (!TextUtils.isEmpty(strValid)) {
                    //超过约束的最大CNT了，于事项数无关
                    if (!strTemp.equals(strValid) || isExceedMaxCount) {
                        // The invalid tail is whatever follows the valid prefix: strTemp "Hello
                        // world" with strValid "Hello" gives " world" and isValid false. Going
                        // over the line count alone marks the text invalid even when the tail is
                        // empty.
                        String und = strTemp.substring(strValid.length(), strTemp.length());
                        tagObj.isValid = (und.length() > 0 || isExceedMaxCount) ? false : true;
                        //Invalid文字与有效的文字如果出现Emoji的拆分，就合并为Valid
                        if (und.length() > 0) {
                            // If the cut falls inside a surrogate pair, for example when the valid
                            // part ends with the high half of an emoji, the low half moves into
                            // the valid part. This keeps one emoji from being split across two
                            // colors.
                            char prevChar = strValid.charAt(strValid.length() - 1);
                            char newChar = und.charAt(0);
                            if (CommonUtils.isEmojiString(String.valueOf(new char[]{prevChar, newChar}))) {
                                strValid += newChar;
                                if (und.length() >= 1) {
                                    und = und.substring(1);
                                }
                            }
                        }
                        tagObj.str_valid = strValid;
                        tagObj.str_invalid = und;
                        editText.setTag(tagObj);
                    } else {
                        tagObj.isValid = true;
                        tagObj.str_valid = strTemp;
                        editText.setTag(tagObj);
                    }

                }
            }
            // Every MyForegroundSpan on the text is removed before new spans are set, so ranges
            // from the previous edit do not stay. This happens only once a span exists for this
            // index.
            if (lineSpans[captionIndex][0] != null) {
                MyForegroundSpan[] spans = s.getSpans(0, s.length(), MyForegroundSpan.class);
                for (MyForegroundSpan span : spans) {
                    s.removeSpan(span);
                }
            }
            if (lineSpans[captionIndex][1] != null) {
                MyForegroundSpan[] spans = s.getSpans(0, s.length(), MyForegroundSpan.class);
                for (MyForegroundSpan span : spans) {
                    s.removeSpan(span);
                }
            }
            // The valid span takes its color from the caption on the pass that first creates it,
            // and the span is reused after that.
            if (lineSpans[captionIndex][0] == null) {
                lineSpans[captionIndex][0] = new MyForegroundSpan(
                        (CommonUtils.colorWithHexString(currentColor)));
            }
            // The valid color covers [0, length of the valid string); for "Hello" that is
            // characters 0 to 4.
            s.setSpan(lineSpans[captionIndex][0], 0, tagObj.str_valid.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Focus changes only the background of valid text: the light button color when
            // focused, and when not focused gray in the new caption UI or transparent otherwise.
            // Invalid text gets the same span and background either way.
            if (editText.hasFocus()) {
                if (!tagObj.isValid) {
                    if (lineSpans[captionIndex][1] == null) {
                        lineSpans[captionIndex][1] = new MyForegroundSpan(PurpleRainApp
                                .getLastInstance().getResources().getColor(R.color.invalid_caption_color));
                    }
                    // The invalid color runs from the end of the valid prefix to the end of the
                    // text.
                    s.setSpan(lineSpans[captionIndex][1], tagObj.str_valid.length(), s.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((View) editText.getParent())
                            .setBackgroundResource(R.color.invalid_caption_color);
                } else {
                    ((View) editText.getParent())
                            .setBackgroundResource(R.color.button_light_color);
                }
            } else {
                if (!tagObj.isValid) {
                    if (lineSpans[captionIndex][1] == null) {
                        lineSpans[captionIndex][1] = new MyForegroundSpan(PurpleRainApp
                                .getLastInstance().getResources().getColor(R.color.invalid_caption_color));
                    }
                    s.setSpan(lineSpans[captionIndex][1], tagObj.str_valid.length(),
                            s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((View) editText.getParent())
                            .setBackgroundResource(R.color.invalid_caption_color);
                } else {
                    if (mIsNewCaptionUI ) {
                        ((View) editText.getParent()).setBackgroundResource(R.color.gray_dc);
                    } else {
                        ((View) editText.getParent()).setBackgroundResource(android.R.color.transparent);
                    }
                }
            }
            // A single-line front cover caption that has text gets a 20dp drawable on the right,
            // added only when that position is empty. This method does not remove it when the text
            // is cleared.
            if (mPage.getPageType() == WDPage.PageType.CoverFront) {
                if (!slot.isMultiLine) {   // 封面正文作者单行
                    if (!s.toString().isEmpty()) {
                        if (editText.getCompoundDrawables()[2] == null) {
                            Drawable drawable = ContextCompat.getDrawable(PurpleRainApp.getLastInstance(), android.R.drawable.presence_offline);
                            drawable.setBounds(0, 0, CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 20),
                                    CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 20));
                            editText.setCompoundDrawables(null, null, drawable, null);
                        }
                    }
                }
            }
            if (this.editCaptionCallback != null) {
                this.editCaptionCallback.onWatchResult(mCaption, captionIndex, tagObj, s);
            }
        }else{
            // Every occurrence of the placeholder is removed. setText runs this watcher again on
            // the result before it returns, and then the cursor moves to the end.
            String temp = s.toString().replace(placeHolderText, "");
            editText.setText(temp);
            editText.setSelection(temp.length());
            if (this.editCaptionCallback != null) {
                // tagObj and the text are those of the pass that setText ran.
                this.editCaptionCallback.onWatchResult(mCaption, captionIndex, tagObj, editText.getText());
            }
        }
    }




    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


}
