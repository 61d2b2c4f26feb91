/*
 * Provides an address text field wrapping a TextInputEditText created during inflation, which
 * reports whether it holds required text and switches between normal and error styling. An
 * optional attribute read in the constructor makes the field always count as filled. After the
 * child is added, onFinishInflate caps the input length according to the view's resource id name.
 * The nested SavedState parcels the text and the visibility, and AddressAutoCompleteTextView
 * reuses it.
 */
package com.jallator.shippingaddress.view.addressview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import androidx.customview.view.AbsSavedState;

import com.jallator.shippingaddress.R;
import com.jallator.shippingaddress.data.LimitData;
import com.google.android.material.textfield.TextInputEditText;

public class AddressEditView extends AddressTextInputLayout implements AddressView, TextWatcher {

    protected TextInputEditText editText;
    private int hintColor;
    private String hintStr;
    /**
     * Style that showNormal restores; setTypeface updates it so the bold from showError does not
     * replace a chosen style for good.
     */
    private int normalStyle = Typeface.NORMAL;
    /**
     * Set from the optional attribute in the constructor, default false.
     */
    private boolean isOptional;

    public AddressEditView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.shippingAddress);
        isOptional = typedArray.getBoolean(R.styleable.shippingAddress_optional, false);
        typedArray.recycle();
    }

    @Override
    public boolean isContentOK() {
        // An optional field passes even when hidden or empty; a required one must be visible with
        // non-empty trimmed text.
        if (isOptional)
            return true;
        return getVisibility() == VISIBLE && !editText.getText().toString().trim().isEmpty();
    }

    @Override
    public String getData() {
        // A hidden field yields an empty string instead of whatever text it still holds.
        return getVisibility() == VISIBLE ? editText.getText().toString().trim() : "";
    }

    @Override
    public void setHint(CharSequence hint) {
        super.setHint(hint);
        // A null hint falls back to the edit text's own hint, and hintStr keeps the plain string
        // that both styling methods build their hint from.
        if (hint == null) {
            hint = editText.getHint();
        }
        hintStr = hint != null ? hint.toString() : "";
    }


    public void setMaxLength(int maxLength) {
        if (editText != null) {
            // Replaces every current filter, including a length cap set from the resource id; does
            // nothing before onFinishInflate creates editText.
            InputFilter[] inputFilters = new InputFilter[]{new InputFilter.LengthFilter(maxLength)};
            editText.setFilters(inputFilters);
        }
    }

    public void showNormal() {
        editText.setTextColor(getResources().getColor(R.color.clrBlack));
        editText.setTypeface(null, normalStyle);
        editText.setHintTextColor(hintColor);
        // Parsed from the stored plain string, so the bold markup from showError is gone.
        editText.setHint(Html.fromHtml(String.valueOf(hintStr)));
    }

    public void showError() {
        editText.setTextColor(getResources().getColor(R.color.colorRed));
        editText.setTypeface(null, Typeface.BOLD);
        editText.setHintTextColor(getResources().getColor(R.color.colorRed));
        // The stored hint is wrapped in bold tags and parsed as HTML.
        editText.setHint(Html.fromHtml("<b>" + hintStr + "</b>"));
    }

    public void setTypeface(Typeface tf, int style) {
        editText.setTypeface(tf, style);
        // Remembered so later calls to showNormal keep this style.
        normalStyle = style;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only non-empty text clears the error; emptying the field does not restore error styling.
        if (s.length() > 0) {
            //show normal status
            showNormal();
        }
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setFilters(InputFilter[] filters) {
        editText.setFilters(filters);
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    @Override
    protected void onFinishInflate() {
        editText = new TextInputEditText(getContext());
        editText.setSingleLine();
        editText.setEllipsize(TextUtils.TruncateAt.END);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        addView(editText);
        setHintEnabled(false);
        // Color and hint are captured here, before any error styling, as the values showNormal
        // restores.
        hintColor = editText.getCurrentHintTextColor();
        hintStr = editText.getHint() != null ? editText.getHint().toString() : "";
        editText.addTextChangedListener(this);
        super.onFinishInflate();
        setAddressFieldLimit();
    }

    /**
     * Picks a limit by substring match on the id's entry name, checking address1, address2,
     * address3, city and zipCode in that order with the first match winning: an id named
     * "edit_city" gets the city limit, while a name containing none of these keeps -1 and gets no
     * filter. Matching is case-sensitive, so "zipcode" does not match.
     */
    private void setAddressFieldLimit() {
        int limit = -1;

        // The view needs an id defined in resources; getResourceEntryName throws
        // Resources.NotFoundException for an id it cannot resolve.
        String resName = getResources().getResourceEntryName(getId());
        if (resName.contains("address1")) {
            limit = LimitData.getAddressFieldLimit(LimitData.AddressFieldType.FieldAddr1);
        } else if (resName.contains("address2")) {
            limit = LimitData.getAddressFieldLimit(LimitData.AddressFieldType.FieldAddr2);
        } else if (resName.contains("address3")) {
            limit = LimitData.getAddressFieldLimit(LimitData.AddressFieldType.FieldAddr3);
        } else if (resName.contains("city")) {
            limit = LimitData.getAddressFieldLimit(LimitData.AddressFieldType.FieldCity);
        } else if (resName.contains("zipCode")) {
            limit = LimitData.getAddressFieldLimit(LimitData.AddressFieldType.FieldZip);
        }

        // Zero passes this check and then allows no characters; only -1 means no match.
        if (limit >= 0) {
            InputFilter[] filters = editText.getFilters();
            if (filters != null) {
                // The length filter is appended, so filters already on the edit text stay in
                // force: with one existing filter the new array holds two, the length filter last.
                InputFilter[] newFilters = new InputFilter[filters.length + 1];
                //noinspection SuspiciousSystemArraycopy
                System.arraycopy(filters, 0, newFilters, 0, filters.length);
                newFilters[filters.length] = new InputFilter.LengthFilter(limit);
                editText.setFilters(newFilters);
            } else {
                InputFilter[] newFilters = new InputFilter[1];
                newFilters[0] = new InputFilter.LengthFilter(limit);
                editText.setFilters(newFilters);
            }
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState ss = new SavedState(superState);
        ss.text = editText.getText();
        // Visibility is saved with the text so a hidden field stays hidden after restore.
        ss.visibility = getVisibility();
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        final SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        editText.setText(ss.text);
        // Visibility is applied after the text is set back.
        setVisibility(ss.visibility);
    }

    /**
     * Parcels the text first and the visibility second; the parcel constructor must read them in
     * that same order.
     */
    static class SavedState extends AbsSavedState {
        int visibility;
        CharSequence text;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel source, ClassLoader loader) {
            super(source, loader);
            // Text is read before the visibility, matching writeToParcel.
            text = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source);
            visibility = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            TextUtils.writeToParcel(text, dest, flags);
            dest.writeInt(visibility);
        }

        /**
         * A ClassLoaderCreator, so the loader can be passed to AbsSavedState for the superstate;
         * the plain createFromParcel passes null.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                return new SavedState(in, loader);
            }

            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in, null);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
