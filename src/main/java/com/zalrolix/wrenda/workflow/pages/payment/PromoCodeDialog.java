/*
 * Shows a dialog that either applies a typed promotion code to the shared cart or removes the code
 * already there. The mode is fixed by the "hasPromoCode" argument read in onCreate. onCreateView
 * builds the matching view, and both the action button and the keyboard's send action run execute.
 * execute writes the code into PBCart's promo code, asks m_iforceUpdate to refresh prices and
 * closes the dialog. The cancel button only closes it.
 */
package com.zalrolix.wrenda.workflow.pages.payment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.CartSummary;

import org.json.JSONObject;

public class PromoCodeDialog extends DialogFragment {

    /**
     * Set by the caller before showing; when null, changing the code does not trigger a price
     * refresh.
     */
    public IForceUpdatePrice m_iforceUpdate = null;
    protected EditText m_promoCodeEdt;
    protected AsyncTask<String, Void, JSONObject> mAskServertask;
    protected CartSummary m_orderinfo;
    protected TextView m_editText1;
    /**
     * Chooses remove mode when true and apply mode when false; stays false if the arguments cannot
     * be read.
     */
    protected boolean m_haspromocode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A missing argument bundle or a wrong value type lands in the catch, is reported, and
        // leaves the dialog in apply mode.
        try {
            m_orderinfo = (CartSummary) getArguments().getSerializable("OrderSummary");
            m_haspromocode = getArguments().getBoolean("hasPromoCode");
        } catch (Exception e) {
            MyLog.sendExceptionToGA(e);
        }
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Theme_Dialog_NoActionBar);
        // Keeps the soft keyboard closed when the dialog first appears; in apply mode it is hidden
        // again after a code is accepted.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_promo_code, null);
        m_editText1 = (TextView)view.findViewById(R.id.editText1);

        m_promoCodeEdt = (EditText)view.findViewById(R.id.text_promo_code);
        m_promoCodeEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the send action so it is not handled again; other
                // actions fall through.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    execute();
                    return true;
                }
                return false;
            }
        });

        if (m_haspromocode)
            m_promoCodeEdt.setText(PBCart.getInstance().getPromoCode().getCode());

        // In remove mode the prompt names the current code and the input is hidden, so execute
        // never reads it.
        if(m_haspromocode){
            m_editText1.setText(getString(R.string.TXT_REMOVECODE,PBCart.getInstance().getPromoCode().getCode()));
            m_promoCodeEdt.setVisibility(View.GONE);
        }
        else{
            m_editText1.setText(FPLocalize.getString(R.string.DLG_TXT_PROMO_INVITE_CODE));
            m_promoCodeEdt.setVisibility(View.VISIBLE);
        }

        final AppCompatButton btnEnterPromoCode = (AppCompatButton)view.findViewById(R.id.btnEnterPromoCode);
        final AppCompatButton btnCancel = (AppCompatButton)view.findViewById(R.id.btnCancel);
        if (null != btnEnterPromoCode) {

            // The tint is the same in both modes; only the button label (apply or remove) differs.
            if (!m_haspromocode) {

                ViewCompat.setBackgroundTintList(btnEnterPromoCode, ContextCompat.getColorStateList(getActivity(), R.color.btn_default_holo_light_color));
                if (btnCancel != null) {
                    ViewCompat.setBackgroundTintList(btnCancel, ContextCompat.getColorStateList(getActivity(), R.color.btn_default_holo_light_color));
                }
                btnEnterPromoCode.setText(R.string.apply);
            }
            else {
                ViewCompat.setBackgroundTintList(btnEnterPromoCode, ContextCompat.getColorStateList(getActivity(), R.color.btn_default_holo_light_color));
                if (btnCancel != null) {
                    ViewCompat.setBackgroundTintList(btnCancel, ContextCompat.getColorStateList(getActivity(), R.color.btn_default_holo_light_color));
                }

                btnEnterPromoCode.setText(R.string.str_remove);
            }
            btnEnterPromoCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PromoCodeDialog.this.execute();
                }
            });

        }

        if (btnCancel != null) {
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PromoCodeDialog.this.dismiss();
                }
            });
        }


        return view;
    }

    /**
     * Runs the mode's action, then dismisses. Removal stores an empty code. Apply trims the input,
     * so "  AB12 " is stored as "AB12"; blank or whitespace-only input changes nothing and closes
     * the dialog without a price refresh. The refresh flag passed is false in both paths.
     */
    public void execute() {
        // Check promotion code
        if (m_haspromocode) {
            //remove the code
            PBCart.getInstance().getPromoCode().setCode("");
            if(m_iforceUpdate != null){
                m_iforceUpdate.forceUpdatePrice(false);
            }
        }else {
            String promoCode = m_promoCodeEdt.getEditableText().toString();
            promoCode = promoCode.trim();
            if (!promoCode.isEmpty()) {
                PBCart.getInstance().getPromoCode().setCode(promoCode);
                CommonUtils.hideSoftKeyboard(getContext(), m_promoCodeEdt);
                if(m_iforceUpdate != null){
                    m_iforceUpdate.forceUpdatePrice(false);
                }
            }

        }
        dismiss();
    }
}
