/*
 * A phone-number field that reformats its text on each edit for the current country code. It shows
 * a question-mark help button only while the field is empty. onFinishInflate sets the phone input
 * type, caps the length by the formatter's maximum, and places the button in the parent
 * FrameLayout of the end icon. Tapping the button opens a help alert, and the content is always
 * reported valid.
 */
package com.jallator.shippingaddress.view.addressview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;

import com.jallator.shippingaddress.R;
import com.jallator.shippingaddress.addressutil.PhoneNumberFormatter;
import com.google.android.material.internal.CheckableImageButton;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

public class PhoneEditText extends AddressEditView implements View.OnClickListener {

    private final PhoneNumberFormatter formatter = new PhoneNumberFormatter();
    private final AppCompatImageButton btnQuestion;

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        btnQuestion = new AppCompatImageButton(context);
        btnQuestion.setImageResource(R.drawable.questionmark);
        btnQuestion.setBackgroundColor(Color.TRANSPARENT);
        btnQuestion.setOnClickListener(this);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        super.afterTextChanged(editable);
        // The watcher is detached so that setText below does not call afterTextChanged again
        // recursively; it is re-attached at the end.
        editText.removeTextChangedListener(this);
        String s = formatter.format(editable.toString(), Localize.getCountryCode());
        if (!s.equals(editable.toString())) {
            editText.setText(s);
            // setText moves the cursor, so it is put back at the end of the formatted text.
            editText.setSelection(s.length());
        }

        // The help button shows only on an empty field and hides once any character is typed.
        if (editable.length() > 0) {
            btnQuestion.setVisibility(GONE);
        } else {
            btnQuestion.setVisibility(VISIBLE);
        }

        editText.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getContext());
        dlgAlert.setTitle(getResources().getString(R.string.TXT_PHONE_HELP_TITLE));
        dlgAlert.setPositiveButton(R.string.TXT_OK, null);
        dlgAlert.setMessage(getResources().getString(R.string.TXT_PHONE_HELP_MSG));
        dlgAlert.create().show();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        setMaxLength(formatter.maxLength(Localize.getCountryCode()));

        // Requires the inflated layout to contain text_input_end_icon inside a FrameLayout;
        // otherwise the cast throws.
        FrameLayout parent = (FrameLayout) ((CheckableImageButton) findViewById(R.id.text_input_end_icon)).getParent();
        parent.addView(btnQuestion);

        // The params are read after addView, which gives the child FrameLayout.LayoutParams, so
        // the cast holds.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) btnQuestion.getLayoutParams();
        params.rightMargin = DeviceUtil.dp2px(2);
        params.gravity = (Gravity.END | Gravity.CENTER_VERTICAL);
    }

    /**
     * Any content, empty included, passes validation.
     */
    @Override
    public boolean isContentOK() {
        return true;
    }
}
