/*
 * A title-less dialog fragment for typing a free-text referral source, prefilled from
 * KnowFromData. The keyboard's send action or the promo-code button trims and saves the text, then
 * dismisses. Cancel dismisses without saving, and both buttons hide the soft keyboard first. Every
 * dismissal is forwarded to the optional listener given through setOnDismissListener.
 */
package com.jallator.shippingaddress.view.addressview;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import com.jallator.shippingaddress.R;
import com.jallator.shippingaddress.data.KnowFromData;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

public class ReferralOtherDialog extends DialogFragment {

    /**
     * A plain field, not written to the saved state, so it holds only what setOnDismissListener
     * set on this instance.
     */
    private DialogInterface.OnDismissListener listener;
    private EditText edtReferral;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog is built; STYLE_NO_TITLE removes
        // the title area.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Dialog_NoActionBar);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dialog_referral_other, container, false);
        edtReferral = layout.findViewById(R.id.text_referral_other);
        edtReferral.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action is handled; returning false for other actions leaves them
                // to the default editor handling. Unlike the buttons, this path does not hide the
                // keyboard.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    saveReferralOther();
                    ReferralOtherDialog.this.dismiss();
                    return true;
                }
                return false;
            }
        });

        String source = KnowFromData.getReferralOther();
        // The field is prefilled only when a non-empty value was stored, otherwise the layout's
        // own initial state stays.
        if (!TextUtils.isEmpty(source)) {
            edtReferral.setText(source);
        }

        AppCompatButton btnEnterPromoCode = layout.findViewById(R.id.btnEnterPromoCode);
        btnEnterPromoCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceUtil.hideSoftKeyboard(getContext(), edtReferral);
                saveReferralOther();
                ReferralOtherDialog.this.dismiss();
            }
        });
        AppCompatButton btnCancel = layout.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel skips saveReferralOther, so a stored value survives unchanged.
                DeviceUtil.hideSoftKeyboard(getContext(), edtReferral);
                ReferralOtherDialog.this.dismiss();
            }
        });
        return layout;
    }

    private void saveReferralOther() {
        // The text is trimmed, so input made only of spaces is saved as an empty string.
        String source = edtReferral.getEditableText().toString().trim();
        KnowFromData.saveReferralOther(source);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // super runs first so the fragment's own dismissal handling completes before the external
        // listener is notified.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss(dialog);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.listener = listener;
    }
}
