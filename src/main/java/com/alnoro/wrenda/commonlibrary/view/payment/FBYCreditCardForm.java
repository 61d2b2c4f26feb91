/*
 * A card-entry layout that inflates number, expiry and CVV fields inside a horizontal scroll
 * container, follows their focus and text changes, and tells a listener when overall validity
 * flips. Two text-watcher modes share mValid: the form itself watches while the user types, and
 * fillRememberCardInfo swaps in mRememberWatcher to show a masked saved card. Any shrinking edit
 * in that mode calls clearRememberCardInfo, which empties the fields and restores the normal
 * watcher and masks. onSizeChanged gives the number field the width left beside the card icon and
 * spreads spare room across expiry and CVV.
 */
package com.alnoro.wrenda.commonlibrary.view.payment;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.braintreepayments.cardform.OnCardFormValidListener;
import com.braintreepayments.cardform.utils.CardNumberTransformation;
import com.alnoro.wrenda.commonlibrary.R;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;

public class FBYCreditCardForm extends LinearLayout implements View.OnFocusChangeListener, View.OnClickListener, TextWatcher {
    private static final String TAG = "FBYCreditCardForm";
    private FBYCardEditText mEdtCreditNumber;
    private FBYExpirationDateEditText mEdtExpiryDate;
    private FBYCVVEditText mEdtCVV;
    private OnCardFormValidListener mOnCardFormValidListener;
    /**
     * Last validity sent to the listener; it starts false, so the first time all required fields
     * become valid a callback fires.
     */
    private boolean mValid = false;
    private HorizontalScrollView mContainerCardFrom;
    private LinearLayout mEdtParent;
    private ImageView mCardIcon;
    private boolean mIsSavedCard = false;
    private boolean disableTestCardVerify = false;
    /**
     * When false, CVV is left out of isValid; setShowCvv does not re-run validation or notify the
     * listener.
     */
    private boolean showCvv = true;

    public FBYCreditCardForm(Context context) {
        this(context, null);
    }

    public FBYCreditCardForm(Context context, AttributeSet attributes) {
        this(context, attributes, 0);
    }

    public FBYCreditCardForm(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.credit_card_form, this);
        mEdtCreditNumber = (FBYCardEditText) findViewById(R.id.edt_credit_number);
        mEdtExpiryDate = (FBYExpirationDateEditText) findViewById(R.id.edt_expiry_date);
        mEdtCVV = (FBYCVVEditText) findViewById(R.id.edt_cvv);
        mEdtParent = findViewById(R.id.edt_parent);

        setListeners(mEdtCreditNumber);
        setListeners(mEdtExpiryDate);
        setListeners(mEdtCVV);
        mEdtCreditNumber.displayCardTypeIcon(false);
        mEdtCreditNumber.setMask(true);
        // For each detected card type, the icon shows that type's front image and the CVV field is
        // given the type.
        mEdtCreditNumber.setOnCardTypeChangedListener(cardType -> {
            Log.d(TAG, "onCardTypeChanged: cardType" + cardType);
            mCardIcon.setImageResource(cardType.getFrontResource());
            mEdtCVV.setCardType(cardType);
        });
        mContainerCardFrom = findViewById(R.id.container_card_form);
        // Returning true consumes every touch on the scroll container, so the user cannot drag it;
        // it moves only through the smoothScrollTo calls in onFocusChange.
        mContainerCardFrom.setOnTouchListener((v, event) -> {
            return true;
        });

        mCardIcon = findViewById(R.id.iv_card_icon);
    }


    private void setListeners(EditText edt) {
        edt.setOnFocusChangeListener(this);
        edt.setOnClickListener(this);
        edt.addTextChangedListener(this);
    }


    public void setOnCardFormValidListener(OnCardFormValidListener onCardFormValidListener) {
        mOnCardFormValidListener = onCardFormValidListener;
    }

    public void setDisableTestCardVerify(boolean disableTestCardVerify) {
        this.disableTestCardVerify = disableTestCardVerify;
        mEdtCreditNumber.setDisableTestCardVerify(disableTestCardVerify);
        mEdtExpiryDate.setDisableTestCardVerify(disableTestCardVerify);
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.d(TAG, "onFocusChange: hasFocus ");

        // Only the number field drives scrolling. Losing focus scrolls to the far right
        // (HorizontalScrollView clamps an x beyond its range) and right-aligns the text so the
        // last digits sit next to expiry and CVV. Gaining focus scrolls back to the start.
        if (v.getId() == R.id.edt_credit_number) {
            if (!hasFocus) {
                mContainerCardFrom.smoothScrollTo(mContainerCardFrom.getWidth(), 0);
                mEdtCreditNumber.setGravity(Gravity.RIGHT);
            } else {
                mContainerCardFrom.smoothScrollTo(0, 0);
                mEdtCreditNumber.setGravity(Gravity.LEFT);
            }
        }
    }


    @Override
    public void afterTextChanged(Editable editable) {
        // Runs after every edit in any of the three fields, but the listener only hears
        // transitions, e.g. false to true when the last required digit is typed.
        boolean isValid = isValid();
        if (mValid != isValid) {
            mValid = isValid;
            if (mOnCardFormValidListener != null) {
                mOnCardFormValidListener.onCardFormValid(isValid);
            }
        }

    }

    public boolean isValid() {
        // Number and expiry are always required; CVV only counts when showCvv is true.
        boolean validWithoutCvv = mEdtCreditNumber.isValid() && mEdtExpiryDate.isValid();
        if (showCvv) {
            return  validWithoutCvv && mEdtCVV.isValid();
        } else {
            return validWithoutCvv;
        }
    }

    public String getCardNumber() {
        // Appending "" turns the Editable into a String; null text yields an empty string.
        return mEdtCreditNumber.getText() != null ? mEdtCreditNumber.getText() + "" : "";
    }

    public String getExpirationMonth() {
        return mEdtExpiryDate.getMonth();
    }

    public String getExpirationYear() {
        return mEdtExpiryDate.getYear();
    }

    public String getCvv() {
        return mEdtCVV.getText() != null ? mEdtCVV.getText() + "" : "";
    }

    public FBYCVVEditText getCVVEdt() {
        return mEdtCVV;
    }

    public FBYCardEditText getCardEdt() {
        return mEdtCreditNumber;
    }

    public FBYExpirationDateEditText getExpiryDateEdt() {
        return mEdtExpiryDate;
    }

    public void fillRememberCardInfo(String cardNumber) {
        // A null or empty number leaves the form untouched. The form's own watcher is removed
        // first, so setting the bullet placeholders does not run isValid on them.
        if (!TextUtils.isEmpty(cardNumber)) {
            mEdtCreditNumber.removeTextChangedListener(this);
            mEdtExpiryDate.removeTextChangedListener(this);
            mEdtCVV.removeTextChangedListener(this);

            mEdtCreditNumber.setMask(false);
            mEdtCVV.setMask(false);
            mEdtCreditNumber.setText(getDefaultCreditNumber(cardNumber));
            mEdtExpiryDate.setText("\u2022\u2022\u2022\u2022");
            mEdtExpiryDate.setSelection(mEdtExpiryDate.getText().length());
            mEdtCVV.setText("\u2022\u2022\u2022\u2022");
            mEdtCVV.setSelection(mEdtCVV.getText().length());

            // Marked valid without calling the listener, so later checks compare against true.
            // mRememberWatcher is attached only after the text is set, so these setText calls do
            // not reach it.
            mValid = true;
            mEdtCreditNumber.addTextChangedListener(mRememberWatcher);
            mEdtExpiryDate.addTextChangedListener(mRememberWatcher);
            mEdtCVV.addTextChangedListener(mRememberWatcher);
            mEdtCreditNumber.setGravity(Gravity.RIGHT);
            mIsSavedCard = true;
        }
    }

    public void clearRememberCardInfo() {
        // Fields are reset only while a bullet placeholder is still shown in some field;
        // mIsSavedCard is cleared in every case.
        if (getCardNumber().contains("•") || getCvv().contains("•") || ("" + getExpiryDateEdt().getText()).contains("•")) {
            // The saved-card watcher is detached before clearing, because setText("") shortens the
            // text and would otherwise re-enter this method through its length check.
            mEdtCVV.removeTextChangedListener(mRememberWatcher);
            mEdtExpiryDate.removeTextChangedListener(mRememberWatcher);
            mEdtCreditNumber.removeTextChangedListener(mRememberWatcher);

            mEdtCreditNumber.setText("");
            mEdtCVV.setText("");
            mEdtExpiryDate.setText("");

            mEdtCVV.addTextChangedListener(this);
            mEdtExpiryDate.addTextChangedListener(this);
            mEdtCreditNumber.addTextChangedListener(this);
            mEdtCreditNumber.setMask(true);
            mEdtCVV.setMask(true);
        }
        mIsSavedCard = false;
    }

    public String getDefaultCreditNumber(String cardNumber) {
        if (cardNumber.length() >= 4) {
            // For example "4111111111111111" gives "•••• •••• •••• 1111", and a shorter input such
            // as "12" is appended whole. %S uppercases the argument.
            return String.format("•••• •••• •••• %S", cardNumber.substring(cardNumber.length() - 4));
        }
        return String.format("•••• •••• •••• %S", cardNumber);
    }

    public boolean isSavedCard() {
        return mIsSavedCard;
    }

    public void setShowCvv(boolean showCvv) {
        this.showCvv = showCvv;
    }

    /**
     * Copies of the text are taken before and after each edit, because the Editable passed in is
     * the same object that is being changed.
     */
    private TextWatcher mRememberWatcher = new TextWatcher() {
        private CharSequence after;
        private CharSequence before;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                before = new StringBuilder(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            after = new StringBuilder(s);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            int beforeLength = before == null ? 0 : before.length();
            int afterLength = after == null ? 0 : after.length();
            // Any deletion, for example a backspace in the four-bullet CVV (length 4 to 3), resets
            // all three fields to normal entry; insertions keep the saved card. Validity is then
            // rechecked against whatever the fields now hold.
            if (afterLength < beforeLength) {
                clearRememberCardInfo();
            }

            boolean isValid = isValid();
            if (mValid != isValid) {
                mValid = isValid;
                if (mOnCardFormValidListener != null) {
                    mOnCardFormValidListener.onCardFormValid(isValid);
                }
            }
        }
    };

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Resizing runs only when the width changes. Example: w = 1000 and an 80 px icon give the
        // number field 920 px.
        if(w != oldw) {
            int width = w - mCardIcon.getMeasuredWidth();
            final LinearLayout.LayoutParams layoutParams = (LayoutParams) mEdtCreditNumber.getLayoutParams();
            layoutParams.width = width;

            // Deferred onto the parent's message queue instead of changing layout params inside
            // onSizeChanged. The measured widths of the side fields are read only when the posted
            // task runs.
            mEdtParent.post(() -> {
                mEdtParent.updateViewLayout(mEdtCreditNumber, layoutParams);
                int textWidth = getBestWidth();

                // Spare width is split evenly. If getBestWidth returns 800 against 920, the spare
                // 120 px adds 60 px to each of the expiry and CVV fields.
                if(textWidth < width) {
                    float newAvailable = width - textWidth;
                    float avg = newAvailable / 2f;
                    ViewGroup.LayoutParams sideFieldParams = mEdtExpiryDate.getLayoutParams();
                    sideFieldParams.width = Float.valueOf(mEdtExpiryDate.getMeasuredWidth() + avg).intValue();
                    mEdtExpiryDate.setLayoutParams(sideFieldParams);

                    sideFieldParams = mEdtCVV.getLayoutParams();
                    sideFieldParams.width = Float.valueOf(mEdtCVV.getMeasuredWidth() + avg).intValue();
                    mEdtCVV.setLayoutParams(sideFieldParams);
                }
            });
        }
    }


    public int getBestWidth () {
        // Desired row width: the measured text of a 16-digit number after the library's card
        // formatting, plus 20 dp, plus the current measured widths of the expiry and CVV fields.
        CharSequence transformation = new CardNumberTransformation().getTransformation("9999999999999999", mEdtCreditNumber);
        return Float.valueOf(mEdtCreditNumber.getPaint().measureText(transformation + "") +
                CommonUtils.dipToPixels(getContext(), 20.0f) + mEdtExpiryDate.getMeasuredWidth() + mEdtCVV.getMeasuredWidth()).intValue() ;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


}
