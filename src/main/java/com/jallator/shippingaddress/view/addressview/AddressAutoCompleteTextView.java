/*
 * Wraps an AppCompatAutoCompleteTextView, built in code during inflation, as an address field that
 * reports whether it holds text and switches between normal and error styling. onFinishInflate
 * must run before any other method, because every method reads the child view it creates. Error
 * styling turns the text and hint red and bold, and the text listener returns the field to normal
 * styling as soon as it holds at least one character. Saved state reuses
 * AddressEditView.SavedState but stores only the text.
 */
package com.jallator.shippingaddress.view.addressview;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.jallator.shippingaddress.R;
import com.alnoro.wrenda.commonlibrary.tools.Utils;

public class AddressAutoCompleteTextView extends AddressTextInputLayout implements AddressView, TextWatcher {

    /**
     * Created in onFinishInflate and null until then.
     */
    protected AppCompatAutoCompleteTextView autoCompleteTextView;
    /**
     * Default hint color, read at inflation before any error styling, so showNormal can put it
     * back after showError turned it red.
     */
    private int hintColor;

    public AddressAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isContentOK() {
        // A hidden field never counts as filled, and whitespace-only text such as "   " fails the
        // trimmed check.
        return getVisibility() == VISIBLE && !autoCompleteTextView.getText().toString().trim().isEmpty();
    }

    @Override
    public String getData() {
        // Returns the trimmed text whether or not the view is visible.
        return autoCompleteTextView.getText().toString().trim();
    }

    @Override
    public void showNormal() {
        autoCompleteTextView.setTextColor(Utils.getAttributeColor(getContext(), R.attr.textColorAlertDialogListItem));
        autoCompleteTextView.setTypeface(null, Typeface.NORMAL);
        autoCompleteTextView.setHintTextColor(hintColor);
        // Rebuilds the hint from its plain string form, which drops the bold span showError added:
        // a hint "City" shown in error as bold "City" comes back as plain "City".
        autoCompleteTextView.setHint(Html.fromHtml(String.valueOf(autoCompleteTextView.getHint())));
    }

    @Override
    public void showError() {
        autoCompleteTextView.setTextColor(getResources().getColor(R.color.colorRed));
        autoCompleteTextView.setTypeface(null, Typeface.BOLD);
        autoCompleteTextView.setHintTextColor(getResources().getColor(R.color.colorRed));
        autoCompleteTextView.setHint(Html.fromHtml("<b>" + autoCompleteTextView.getHint() + "</b>"));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only non-empty text clears the error; emptying the field again does not bring the error
        // styling back.
        if (s.length() > 0) {
            //show normal status
            showNormal();
        }
    }

    public Editable getText() {
        return autoCompleteTextView.getText();
    }

    public void setText(String text) {
        // Passing false sets the text without filtering, so no suggestion list opens for text set
        // in code.
        autoCompleteTextView.setText(text, false);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        autoCompleteTextView.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected void onFinishInflate() {
        autoCompleteTextView = new AppCompatAutoCompleteTextView(getContext());
        autoCompleteTextView.setBackground(null);
        // The layout's padding is copied onto the child and then cleared on the layout, so the
        // text keeps its inset without it being applied twice.
        autoCompleteTextView.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        autoCompleteTextView.setSingleLine();
        autoCompleteTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        autoCompleteTextView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        addView(autoCompleteTextView);
        setPadding(0, 0, 0, 0);
        // Read before any styling change, so this is the default hint color.
        hintColor = autoCompleteTextView.getCurrentHintTextColor();
        autoCompleteTextView.addTextChangedListener(this);
        super.onFinishInflate();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Only the text is filled in; the visibility field keeps its default and is not applied on
        // restore.
        AddressEditView.SavedState ss = new AddressEditView.SavedState(superState);
        ss.text = autoCompleteTextView.getText();
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof AddressEditView.SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        AddressEditView.SavedState ss = (AddressEditView.SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        autoCompleteTextView.setText(ss.text);
    }
}
