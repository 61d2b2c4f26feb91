/*
 * Extends the card form library's number field with one switch, set through
 * setDisableTestCardVerify, that changes how isValid decides. The constructors pass through to the
 * parent.
 */
package com.alnoro.wrenda.commonlibrary.view.payment;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

import com.braintreepayments.cardform.view.CardEditText;

/**
 * Card number field. A saved card shows as bullets and its last four digits ("•••• •••• •••• 1111"),
 * which counts as valid.
 */
public class FBYCardEditText extends CardEditText {
    private boolean disableTestVerify = false;

    public FBYCardEditText(Context context) {
        super(context);
    }

    public FBYCardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FBYCardEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDisableTestCardVerify(boolean disableTestVerify) {
        this.disableTestVerify = disableTestVerify;
    }

    @Override
    public boolean isValid() {
        Editable text = getText();
        // Null text becomes the empty string, so contains never sees null and an empty field falls
        // through to the later checks.
        String number = text != null ? text + "" : "";
        // With the switch on, isOptional is not consulted here. The result comes from the bullet
        // test and then from the parent's check alone.
        if (disableTestVerify) {
            if (number.contains("•"))
                return true;
            return super.isValid();
        }
        // Optional fields always pass.
        return isOptional() || number.contains("•") || super.isValid();
    }
}
