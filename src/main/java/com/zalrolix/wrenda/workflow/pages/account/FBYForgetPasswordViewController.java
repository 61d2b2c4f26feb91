/*
 * Lets a user ask for a password reset by email. onCreate loads the layout, then initializeUI sets
 * up the email field and initializeOperation wires the reset button. Both the button and the
 * keyboard's send key call resetPassword, which validates the address, shows a progress dialog
 * stored in dlgProgress and calls Account.tryResetPassword. Each callback closes that dialog
 * through updateDialogDismiss and toasts the server's message; only a success leaves the screen.
 */
package com.zalrolix.wrenda.workflow.pages.account;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.HttpHelper;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.tools.MyLog;

import org.json.JSONObject;

public class FBYForgetPasswordViewController extends FBYActivity implements ErrorDialogFragment.ErrorDialogListener {

    public static final String JALLATOR_FORGET_PASSWORD   = "com.avanquest.purplerain.forgetpassword";

    private EditText m_email;
    private Button m_resetpassword;
    /**
     * Created for each reset request; updateDialogDismiss sets it back to null once it has closed
     * a showing dialog.
     */
    private ProgressDialog dlgProgress;


    /**
     * Clear icon for the right end of the email field; its intrinsic width also sets how wide the
     * tappable clear zone is.
     */
    private Drawable m_x;

    @Override
    protected void release() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fbyforgetpassword_activity);

        // Must run after setContentView, because it looks views up with findViewById;
        // resetPassword later relies on m_email being found here.
        initializeUI();

        initializeOperation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initializeOperation() {

        m_resetpassword = (Button) findViewById(R.id.forgetpassword_reset);
        m_resetpassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });

    }

    private void initializeUI() {

        // The Up arrow this enables arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.forget_password);

        m_email = (EditText) findViewById(R.id.forgetpassword_email);
        if(m_email!=null){
            // IME_ACTION_SEND makes the keyboard show a send key, handled by the editor action
            // listener; NO_EXTRACT_UI keeps the full-screen extract editor from appearing.
            m_email.setImeOptions(EditorInfo.IME_ACTION_SEND|EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            // With TYPE_NULL the soft keyboard stays closed until the first touch, which switches
            // the field to text input.
            m_email.setInputType(InputType.TYPE_NULL);

            m_x = getResources().getDrawable(android.R.drawable.presence_offline);
            // Bounds must be set by hand, because setCompoundDrawables draws a drawable with
            // whatever bounds it already has.
            m_x.setBounds(0, 0, m_x.getIntrinsicWidth(), m_x.getIntrinsicHeight());
            // The field starts with no icon; the TextWatcher adds one once text exists.
            m_email.setCompoundDrawables(null, null, null, null);

            if (m_email != null) {
                m_email.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Runs on every touch event, so the field becomes an editable text input
                        // as soon as it is touched.
                        m_email.setInputType(InputType.TYPE_CLASS_TEXT |
                                InputType.TYPE_TEXT_VARIATION_FILTER);

                        // Index 2 is the right-hand drawable; with no icon shown there is nothing
                        // to clear.
                        if (m_email.getCompoundDrawables()[2] == null) {
                            return false;
                        }
                        // Acting only on ACTION_UP makes one tap clear the field once, not once
                        // per event.
                        if (event.getAction() != MotionEvent.ACTION_UP) {
                            return false;
                        }
                        // tap on the clear icon empties the field
                        if (event.getX() > m_email.getWidth() - m_email.getPaddingRight() - m_x.getIntrinsicWidth()) {
                            // Example: width 600, right padding 20 and icon width 40 give a
                            // threshold of 540, so a tap at x=560 clears the field and one at
                            // x=500 does not.
                            m_email.setText("");
                            m_email.setCompoundDrawables(null, null, null, null);
                        }
                        // Returning false lets the EditText handle the touch as usual, so focus
                        // and cursor placement still work.
                        return false;
                    }
                });
                m_email.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Runs on every change, including setText, so the icon appears whenever
                        // there is text and disappears when the field is empty.
                        boolean isEmpty = m_email.getText().toString().equals("");
                        m_email.setCompoundDrawables(null, null, (isEmpty ? null : m_x), null);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                m_email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Returning true marks the send action as consumed, so the keyboard does
                        // not apply its default handling.
                        if (actionId == EditorInfo.IME_ACTION_SEND) {
                            resetPassword();
                            return true;
                        }
                        return false;
                    }
                });
            }

        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        try {
            // Any exception from the superclass is logged and not rethrown.
            super.onConfigurationChanged(newConfig);

        } catch (Exception e) {

            MyLog.error(e.toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        // Returns true for every item, so all menu selections are treated as handled.
        return true;
    }

    private void resetPassword() {

        // Spaces at either end are trimmed before the address is validated and sent.
        String strEmail = m_email.getText().toString().trim();

        // In the PL locale a locale-specific pattern is passed; otherwise null is passed and the
        // choice is left to CommonUtils.
        boolean bEmail = CommonUtils.isValidEmailPattern(strEmail, FPLocalize.isPL() ? CommonUtils.PL_EMAIL_ADDRESS_PATTERN : null);

        if (!bEmail) {
            // the email is invalid
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.DLG_TITLE_CART_ERROR);
                builder.setMessage(FPLocalize.getString(R.string.DLG_TEXT_UNABLE_SIGN_IN_EMAIL)).setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                    // The empty handler just lets the OK button close the dialog.
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                AlertDialog alert = builder.create();
                alert.show();

            } catch (Exception e) {

                e.printStackTrace();
            }

            // An invalid address stops here, so no progress dialog is shown and no request is
            // sent.
            return;
        }
        dlgProgress = new ProgressDialog(this);
        dlgProgress.setTitle(FPLocalize.getString(R.string.forget_password_reset) + "...");
        dlgProgress.setMessage(FPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG));
        dlgProgress.show();

        Account.tryResetPassword(strEmail, new Account.AccountAPICallback() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // The dialog is closed first; optString yields an empty string if the response
                    // has no message.
                    updateDialogDismiss();
                    SafeToast.makeText(FBYForgetPasswordViewController.this, data.optString(HttpHelper.kResponseMessage), Toast.LENGTH_LONG).show();
                    // After a success the screen is left, returning to the previous page.
                    onBackPressed();
                    finish();
                } catch (Exception e) {
                    MyLog.sendExceptionToGA(e);
                    Log.e("error", "onSuccess: " + e.getMessage());
                }
            }

            @Override
            public void onFailed(JSONObject data) {
                // After a failure the screen stays open, so the user can correct the address and
                // try again.
                updateDialogDismiss();
                SafeToast.makeText(FBYForgetPasswordViewController.this, data.optString(HttpHelper.kResponseMessage), Toast.LENGTH_LONG).show();

            }
        });
    }

    private void updateDialogDismiss() {
        // Once the activity is finishing, the dialog is left untouched.
        if(isFinishing()){
            return;
        }
        // The null and isShowing checks mean a second call does nothing.
        if (dlgProgress != null && dlgProgress.isShowing()) {
            dlgProgress.dismiss();
            dlgProgress = null;
        }

    }
    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // Closes the error dialog fragment when its positive button is pressed.
        dialog.dismiss();
    }

}
