/*
 * An expiration-date field for card forms that keeps up to four digits, month then year, and draws
 * the month/year slash as a span rather than as a typed character. The view listens to its own
 * text changes: onTextChanged records whether the edit added characters, and afterTextChanged then
 * pads a single month digit, redraws the slash and moves focus once a complete valid date is
 * entered. Date entry can optionally go through an ExpirationDateDialog, which opens on focus or
 * click and closes on blur or detach. Clicks reach the view itself first and are then passed to
 * any listener a caller set.
 */
package com.alnoro.wrenda.commonlibrary.view.payment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.braintreepayments.cardform.utils.DateValidator;
import com.braintreepayments.cardform.view.ExpirationDateEditText;
import com.braintreepayments.cardform.view.SlashSpan;
import com.alnoro.wrenda.commonlibrary.R;

public class FBYExpirationDateEditText extends ExpirationDateEditText {
    /**
     * True when the latest edit grew the text; set in onTextChanged and read in afterTextChanged,
     * so that deleting down to one digit never re-adds a leading zero.
     */
    private boolean mChangeWasAddition;
    private ExpirationDateDialog mExpirationDateDialog;
    /**
     * When true, isValid defers to the parent class's validation instead of DateValidator.
     */
    private boolean disableTestVerify= false;
    private boolean mUseExpirationDateDialog = false;
    /**
     * The caller's click listener, kept apart because the view registers itself as its own
     * listener in init.
     */
    private OnClickListener mClickListener;

    public FBYExpirationDateEditText(Context context) {
        super(context);
        init();
    }

    public FBYExpirationDateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FBYExpirationDateEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    @Override
    public void setError(String error) {
        // Text turns red while an error message is set and returns to gray when the error is
        // cleared with null or an empty string.
        super.setError(error);
        if(!TextUtils.isEmpty(error))
            setTextColor(getResources().getColor(R.color.clrRed, null));
        else
            setTextColor(getResources().getColor(R.color.text_gray, null));

    }
    public void setDisableTestCardVerify(boolean disableTestVerify) {
        this.disableTestVerify = disableTestVerify;
    }

    /**
     * The length filter caps the text at 4 digits, MMYY. mUseExpirationDateDialog is still false
     * here, so the keyboard and cursor start enabled until useDialogForExpirationDateEntry changes
     * them.
     */
    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

        addTextChangedListener(this);

        setShowKeyboardOnFocus(!mUseExpirationDateDialog);
        setCursorVisible(!mUseExpirationDateDialog);

        // super is called because the overridden setOnClickListener below only stores the listener
        // and never registers it.
        super.setOnClickListener(this);
    }

    /**
     * The dialog is created even when the flag is false, so later calls can rely on it being
     * non-null; onFocusChanged returns early only if this method was never called.
     */
    public void useDialogForExpirationDateEntry(Activity activity, boolean useExpirationDateDialog) {
        mExpirationDateDialog = ExpirationDateDialog.create(activity, this);
        mUseExpirationDateDialog = useExpirationDateDialog;
        setShowKeyboardOnFocus(!mUseExpirationDateDialog);
        setCursorVisible(!mUseExpirationDateDialog);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        mClickListener = onClickListener;
    }

    @Override
    public void onClick(View view) {
        // The dialog opens before the caller's listener runs, and the soft keyboard is closed
        // first so it does not cover the dialog.
        if (mUseExpirationDateDialog) {
            closeSoftKeyboard();

            mExpirationDateDialog.show();
        }

        if (mClickListener != null) {
            mClickListener.onClick(view);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        // Without a dialog, focus changes need nothing beyond the parent's handling.
        if (mExpirationDateDialog == null) {
            return;
        }

        if (focused && mUseExpirationDateDialog) {
            closeSoftKeyboard();

            mExpirationDateDialog.show();
        } else if (mUseExpirationDateDialog) {
            mExpirationDateDialog.dismiss();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Dismissing here keeps a showing dialog from outliving the view that owns it.
        if (mExpirationDateDialog != null && mExpirationDateDialog.isShowing()) {
            mExpirationDateDialog.dismiss();
        }
    }

    @Override
    public String getMonth() {
        // The first two digits are the month; "0527" gives "05", and text shorter than 2
        // characters gives "".
        if (getString().length() < 2) {
            return "";
        }

        return getString().substring(0, 2);
    }

    @Override
    public String getYear() {
        String text = getString();

        // Year is everything after the month, for example "0527" gives "27". With the 4-digit
        // filter, a 4-digit text is the only case that returns a year.
        if (text.length() != 4 && text.length() != 6) {
            return "";
        }

        return getString().substring(2);
    }

    @Override
    public boolean isValid() {
        Editable text = getText();
        // Text containing the bullet character '•' is accepted without any date check, in both
        // branches below.
        String month = text != null ? text +"" : "";
        if(disableTestVerify)
        {
            if(month.contains("•"))
                return true;
            return super.isValid();
        }
        // An optional field is valid even when empty; otherwise the month and year split by
        // getMonth and getYear must pass DateValidator.
        return isOptional() || month.contains("•") || DateValidator.isValid(getMonth(), getYear());
    }

    @Override
    public String getErrorMessage() {
        // Empty text yields the "required" message and any other text the "invalid" message; both
        // strings come from the card-form library.
        if (TextUtils.isEmpty(getText())) {
            return getContext().getString(com.braintreepayments.cardform.R.string.bt_expiration_required);
        }

        return getContext().getString(com.braintreepayments.cardform.R.string.bt_expiration_invalid);
    }

    private String getString() {
        Editable text = getText();

        return text != null ? text.toString() : "";
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        super.onTextChanged(text, start, before, count);

        // For example, typing one digit gives count 1 and before 0, so it is an addition; a
        // backspace gives count 0 and before 1.
        mChangeWasAddition = count > before;
    }
    @Override
    public void afterTextChanged(Editable editable) {
        // Months 2 to 9 cannot start a two-digit month, so typing "5" becomes "05": replace turns
        // "5" into "0" and append adds the saved '5'. A first digit of 0 or 1 is left alone
        // because 10 to 12 are still possible.
        if (mChangeWasAddition && editable.length() == 1 &&
                Character.getNumericValue(editable.charAt(0)) >= 2) {
            prependLeadingZero(editable);
        }

        // Old slash spans are removed before a new one is added so that spans do not pile up on
        // each edit.
        Object[] spans = editable.getSpans(0, editable.length(), SlashSpan.class);
        for (Object span : spans) {
            editable.removeSpan(span);
        }

        addDateSlash(editable);

        // Focus moves on only when the cursor sits after the last year digit and the date is
        // valid, so a full but invalid date keeps focus for correction.
        if ((getSelectionStart() == 4 || getSelectionStart() == 6) && isValid()) {
            focusNextView();
        }
    }

    private void setShowKeyboardOnFocus(boolean showOnFocus) {
        setShowSoftInputOnFocus(showOnFocus);
    }

    private void prependLeadingZero(Editable editable) {
        char firstDigit = editable.charAt(0);
        editable.replace(0, 1, "0").append(firstDigit);
    }

    private void addDateSlash(Editable editable) {
        // The span covers the second digit, which ends the month, and is added only once that
        // digit exists; the text itself stays digits only.
        if (2 <= editable.length()) {
            editable.setSpan(new SlashSpan(), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
