package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Remembers the most recently added TextWatcher so callers can fetch it with getTextWatcher.
 */
public class CALSpineEditText extends AppCompatEditText {
    private TextWatcher mTextWatcher = null;

    public CALSpineEditText(Context context) {
        super(context);
    }

    public CALSpineEditText(Context context, AttributeSet attrs) {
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
     * Null before any watcher is added and after the stored one is removed.
     */
    public TextWatcher getTextWatcher() {
        return mTextWatcher;
    }
}
