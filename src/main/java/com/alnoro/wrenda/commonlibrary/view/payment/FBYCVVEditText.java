/*
 * Extends the card form library's CVV field and changes only isValid. The three constructors pass
 * straight through to the parent.
 */
package com.alnoro.wrenda.commonlibrary.view.payment;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

import com.braintreepayments.cardform.view.CvvEditText;

/**
 * Security code field; the bullets shown for a saved card count as valid.
 */
public class FBYCVVEditText extends CvvEditText {

    public FBYCVVEditText(Context context) {
        super(context);
    }

    public FBYCVVEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FBYCVVEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isValid() {
        Editable text = getText();
        // Null text is not valid on its own. Any text containing a bullet passes before the
        // parent's check runs, so "•••" is valid whatever code length the card type needs.
        return (text != null && (text + "").contains("•")) || super.isValid();
    }
}
