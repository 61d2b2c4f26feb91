/*
 * Text watcher for the cover spine caption that hands all validation and coloring to
 * CALEditCaptionHelper.doSpineTextChanged. It then reports the spine caption, its tag object and
 * the edited text to the callback. The getters expose every constructor argument plus the tag
 * object, so outside code can read the watcher's state.
 */
package com.zalrolix.calendar.workflow.pages.edit.text;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import com.zalrolix.calendar.mode.CALCoverSpine;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALEditCaptionHelper;
import com.zalrolix.calendar.workflow.pages.edit.text.callback.CALEditCaptionCallback;

public class CALSpineInvalidTextWatcher implements TextWatcher {

    private EditText editText;

    /**
     * Shared span table, passed as-is to the helper together with captionIndex on every change.
     */
    private ForegroundColorSpan[][] lineSpans;

    private CALCoverSpine mSpineCaption;
    private CALCoverSpine mSpineOrgCaption;
    private CALPage mPage;

    /**
     * The zero default is always overwritten by the constructor.
     */
    private int captionIndex = 0;
    private CALEditCaptionCallback mEditCaptionCallback;
    private Context mContext;

    /**
     * Created once per watcher; getTagObj and every onWatchSpineResult call hand out this same
     * instance.
     */
    private CALValidText tagObj = new CALValidText();

    public CALSpineInvalidTextWatcher(Context context, EditText editText, int captionIndex, CALPage page, CALCoverSpine spine, ForegroundColorSpan[][] lineSpans, CALCoverSpine orgSpine, CALEditCaptionCallback callback) {
        this.editText = editText;
        this.captionIndex = captionIndex;
        this.mSpineCaption = spine;
        this.mPage = page;
        this.lineSpans = lineSpans;
        this.mSpineOrgCaption = orgSpine;
        this.mEditCaptionCallback = callback;
        this.mContext = context;
    }

    public EditText getEditText() {
        return editText;
    }

    public CALValidText getTagObj() {
        return tagObj;
    }

    public int getCaptionIndex() {
        return captionIndex;
    }

    public CALCoverSpine getmSpineCaption() {
        return mSpineCaption;
    }

    public CALCoverSpine getmSpineOrgCaption() {
        return mSpineOrgCaption;
    }

    public CALPage getmPage() {
        return mPage;
    }

    public ForegroundColorSpan[][] getLineSpans() {
        return lineSpans;
    }

    public CALEditCaptionCallback getmEditCaptionCallback() {
        return mEditCaptionCallback;
    }

    public Context getmContext() {
        return mContext;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The helper runs on every change whether or not a callback is set; the callback is
        // optional and is called only afterwards.
        CALEditCaptionHelper.doSpineTextChanged(editable, mContext, editText, captionIndex, mPage, mSpineCaption, lineSpans, mSpineOrgCaption, this.mEditCaptionCallback);
        if (mEditCaptionCallback != null) {
            mEditCaptionCallback.onWatchSpineResult(mSpineCaption, tagObj, editable);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


}
