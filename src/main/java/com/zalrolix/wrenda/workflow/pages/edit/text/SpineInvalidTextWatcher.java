/*
 * Handles each edit of a spine field by passing the text, field, page, spine, shared span table,
 * original spine and callback to EditCaptionHelper.doSpineTextChanged, then reporting to
 * onWatchSpineResult. The before-change and on-change hooks do nothing, and the getters expose the
 * constructor state to outside code.
 */
package com.zalrolix.wrenda.workflow.pages.edit.text;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import com.zalrolix.wrenda.mode.WDCoverSpine;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.workflow.pages.designphotobook.editpage.EditCaptionHelper;
import com.zalrolix.wrenda.workflow.pages.edit.text.callback.EditCaptionCallback;

public class SpineInvalidTextWatcher implements TextWatcher {
    private EditText editText;
    private int captionIndex = 0;
    private WDCoverSpine mSpineCaption;
    private WDCoverSpine mSpineOrgCaption;
    private WDPage mPage;
    /**
     * Span table shared with the caller and passed straight to the helper.
     */
    private ForegroundColorSpan[][] lineSpans;
    /**
     * Given to the callback on every edit but not passed to the helper. This class never writes to
     * it after construction, so it keeps its cleared defaults unless outside code changes it
     * through getTagObj.
     */
    private ValidText tagObj = new ValidText();
    private EditCaptionCallback mEditCaptionCallback;
    private Context mContext;

    public SpineInvalidTextWatcher(Context context, EditText editText, int captionIndex, WDPage page, WDCoverSpine spine, ForegroundColorSpan[][] colorSpans,
                                   WDCoverSpine spineOrg, EditCaptionCallback editCaptionCallback) {
        this.editText = editText;
        this.captionIndex = captionIndex;
        this.mSpineCaption = spine;
        this.mPage = page;
        this.lineSpans = colorSpans;
        this.mSpineOrgCaption = spineOrg;
        this.mEditCaptionCallback = editCaptionCallback;
        this.mContext = context;
    }

    public EditText getEditText() {
        return editText;
    }

    public ValidText getTagObj() {
        return tagObj;
    }

    public int getCaptionIndex() {
        return captionIndex;
    }

    public WDCoverSpine getmSpineCaption() {
        return mSpineCaption;
    }

    public WDCoverSpine getmSpineOrgCaption() {
        return mSpineOrgCaption;
    }

    public WDPage getmPage() {
        return mPage;
    }

    public ForegroundColorSpan[][] getLineSpans() {
        return lineSpans;
    }

    public EditCaptionCallback getmEditCaptionCallback() {
        return mEditCaptionCallback;
    }

    public Context getmContext() {
        return mContext;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
    @Override
    public void afterTextChanged(Editable s) {
        EditCaptionHelper.doSpineTextChanged(s, mContext, editText, captionIndex, mPage, mSpineCaption, lineSpans,
                mSpineOrgCaption, mEditCaptionCallback);
        // The helper runs before the callback, so the callback sees the text and spans as the
        // helper left them.
        if (this.mEditCaptionCallback != null) {
            this.mEditCaptionCallback.onWatchSpineResult(mSpineCaption, tagObj, s);
        }
    }


}
