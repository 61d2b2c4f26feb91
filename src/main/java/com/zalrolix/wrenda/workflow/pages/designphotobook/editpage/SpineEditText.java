/*
 * Edit text that remembers the most recently added text watcher so callers can fetch it, for
 * example to detach it around programmatic text changes. Only the last added watcher is tracked;
 * earlier ones stay attached but can no longer be fetched here.
 */
package com.zalrolix.wrenda.workflow.pages.designphotobook.editpage;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class SpineEditText extends AppCompatEditText {
    private TextWatcher mTextWatcher = null;
    public SpineEditText(Context context) {
        super(context);
    }

    public SpineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        super.addTextChangedListener(watcher);
        mTextWatcher = watcher;
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        super.removeTextChangedListener(watcher);
        // Removing the stored watcher clears the stored reference; other watchers leave it as is.
        if (watcher == mTextWatcher) {
            mTextWatcher = null;
        }
    }

    /**
     * Null when no watcher was added or the tracked one was removed.
     */
    public TextWatcher getTextWatcher() {
        return mTextWatcher;
    }
}
