/*
 * A screen for entering ELV bank details and starting payment, built on PaymentActivity. onCreate
 * reads the order and checkout data from the intent extras. _ininUI may prefill saved details, and
 * if those pass isValid(true) the finalremember flag is set. onResume copies the values into the
 * fields and then attaches watchers. The first edit to any field after that wipes all fields and
 * drops the saved agreement id. The pay button disables itself and runs validation before
 * _elvPayOperation hands the data to the checkout factory. Error callbacks and validation failures
 * re-enable the button.
 */
package com.zalrolix.wrenda.workflow.pages.payment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.wrenda.CommonOperationManager;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.workflow.pages.payment.sub.ProductCheckoutManager;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.CartSummary;
import com.zalrolix.wrenda.workflow.pages.upsell.UpsellManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Observable;

import org.json.JSONObject;

public class ELVInformationActivity extends PaymentActivity {
    public static String S_ELV_ACCOUNT_HOLDER_NAME = "elv_account_holder_name";
	public static String S_ELV_BANK_ACCOUNT_NAMUBRE = "elv_bank_account_number";
    public static String S_ELV_BNAK_LOCATION_ID = "elv_bank_location_id";
    public static String S_ELV_BNAK_LOCATION = "elv_bank_location";

    public static String S_ELV_BANK_NAME = "elv_bank_name";
    public static String S_ELVINFORMATION = "ELVINFORMATION";



	/**
	 * Reused across calls: _ininUI fills it from saved data, and _finishOperation overwrites it
	 * from the fields before validating.
	 */
	private ELVInformation _elvInformation =  new ELVInformation();
	private EditText _edt_account_holder_name = null;
	private EditText _edt_bank_account_number = null;
	private EditText _edt_bank_account_number2 = null;
	private EditText _edt_bank_name = null;
	private EditText _edt_bank_location_id = null;
	private EditText _edt_bank_location = null;
	/**
	 * Set the first time clearSavedCardInfo runs and never reset. The setText calls inside it fire
	 * the watchers again while finalremember is still true, and this flag stops them from clearing
	 * a second time.
	 */
	private boolean brememberInfoChanging = false;
    /**
     * True only while the fields hold saved details that passed isValid(true). It relaxes
     * validation in _finishOperation and triggers the wipe on the first edit.
     */
    private boolean finalremember = false;
    /**
     * Makes the prefill and listener setup in onResume happen once, not on every resume.
     */
    private boolean _editTextsReady = false;
    private PaymentMethod _payMethod = PaymentMethod.ELV;
	private Drawable clearIcon;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_elv_details);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		bundle.setClassLoader(getClass().getClassLoader());
		if (intent != null) {
			// These extras fill fields inherited from PaymentActivity. The order id and checkout
			// way are later passed to payByELV.
			Serializable value = bundle.getSerializable("OrderSummary");
			if (value != null) {
				_orderinfo = (CartSummary) value;
			}

			Serializable product = bundle.getSerializable("INTENT_PARAM_PRODUCT");
			if (product != null) {
				this.product = (ProductCheckoutManager.PRODUCT) product;
			}

			originalId = bundle.getString("INTENT_PARAM_ORDER_ID");

			Serializable checkoutWay = bundle.getSerializable("INTENT_PARAM_CHECKOUT_WAY");
			if (checkoutWay != null) {
				this.checkout = (ProductCheckoutManager.CHECKOUT) checkoutWay;
			}
		}

        _ininUI();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean bRet = super.onCreateOptionsMenu(menu);
		// Hides the superclass's continue action, so payment can only be started from the pay
		// button.
		if (m_actionbarContinueItem != null) {
			m_actionbarContinueItem.setVisible(false);
		}
		return bRet;
	}

	private void _ininUI() {
		CommonOperationManager.CommonSetActionbarIcon(this);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.setTitle(R.string.title_activity_elv);
		_edt_account_holder_name = (EditText)findViewById(R.id.elv_account_holder_name);
		_edt_bank_account_number = (EditText)findViewById(R.id.elv_bank_account_number);
		_edt_bank_account_number2 = (EditText)findViewById(R.id.elv_bank_account_number2);
		_edt_bank_name = (EditText)findViewById(R.id.elv_bank_name);
		_edt_bank_location_id = (EditText)findViewById(R.id.elv_bank_location_id);
		_edt_bank_location = (EditText)findViewById(R.id.elv_bank_location);
		RelativeLayout payButton = findViewById(R.id.btnCreditCardPay);
		if (payButton != null) {
			payButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Disabling before validation blocks repeated taps. Validation failures and
					// the error callbacks below turn the button back on.
					findViewById(R.id.btnCreditCardPay).setEnabled(false);
					_finishOperation();
				}
			});
		}
		finalremember = false;

		// Saved details are only loaded when DeveloperPreferences reports ready. The hash map keys
		// are copied field by field, and the re-entered number is not among them.
		if(DeveloperPreferences.isReady()){
			HashMap<String,String> saveddata = Account.getELVInforamtions();
			if(saveddata != null){
				if (_elvInformation == null) {
					_elvInformation = new ELVInformation();
				}

				_elvInformation._accountholdername = saveddata.get("accountHolderName");
				_elvInformation._bankAccountNumber = saveddata.get("accountNumber");
				_elvInformation._bankname = saveddata.get("bankName");
				_elvInformation._bankLocationId = saveddata.get("bankLocationId");
				_elvInformation._bankLocation = saveddata.get("bankLocation");
				_elvInformation._elvRechareAgreementId = saveddata.get("recharge_agreement_id");

				// With true, only non-emptiness is checked. For example, saved data with an empty
				// bankLocation leaves finalremember false, and the fields are not prefilled.
				finalremember = (_elvInformation.isValid(true) == 0);

				if(finalremember) {
					// While saved details are shown, the location id field accepts up to 40
					// characters. clearSavedCardInfo sets this back to 8, the length
					// isValid(false) requires.
					InputFilter[] filter = new InputFilter[1];
					filter[0] = new InputFilter.LengthFilter(40);
					_edt_bank_location_id.setFilters(filter);
				}


			}
		}

	}

	/**
	 * Sets the input type, then adds a right-side clear icon. The icon appears whenever the field
	 * has text, and tapping it empties the field.
	 */
	private void _setOnEditText(final EditText edt,int iInputTyoe) {
		edt.setInputType(iInputTyoe);

		Resources res = getResources();
		Drawable drawable = res.getDrawable(android.R.drawable.presence_offline);
		// The shared clearIcon field is reassigned on each call, so the touch handlers of all
		// fields measure against the most recently loaded drawable.
		clearIcon = drawable;
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		// Fields start with no icon. The watcher below shows one as soon as the text is non-empty.
		edt.setCompoundDrawables(null,null,null,null);
		// Tapping the clear icon at the right edge empties the field
		edt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Index 2 of getCompoundDrawables is the right-hand drawable. Without it, taps are
				// not treated as clears.
				if (edt.getCompoundDrawables()[2] == null)
				{
					return false;
				}
				if (event.getAction() != MotionEvent.ACTION_UP)
				{
					return false;
				}
				// A tap counts as hitting the icon when it lands inside the icon's width from the
				// right padding edge. For example, with width 600, paddingRight 20 and icon width
				// 40, any x above 540 clears the field.
				if (event.getX() > edt.getWidth()
						- edt.getPaddingRight()
						- clearIcon.getIntrinsicWidth()) {
					edt.setText("");
					edt.setCompoundDrawables(null, null, null, null);
				}
				// Returning false lets the EditText still handle the touch normally, for focus and
				// cursor placement.
				return false;
			}
		});

		edt.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// Any change to any field while saved details are shown wipes every field and the
				// agreement id, including the field just edited.
				if (finalremember)
				{
					clearSavedCardInfo();
					finalremember= false;
				}
				edt.setCompoundDrawables(null, null,
						edt.getText().toString().equals("") ? null : clearIcon, null);
			}
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
			}
		});
	}

	@Override
	protected void onResume(){
		try {
			// Prefill happens before _setOnEditText attaches the watchers, so these setText calls
			// do not trigger clearSavedCardInfo.
			if (finalremember && !_editTextsReady) {
				if(_elvInformation._accountholdername != null && !_elvInformation._accountholdername.isEmpty()) {
					if (_edt_account_holder_name != null)
						_edt_account_holder_name.setText(_elvInformation._accountholdername);
				}
				if(_elvInformation._bankAccountNumber != null && !_elvInformation._bankAccountNumber.isEmpty()) {
					if (_edt_bank_account_number != null)
						_edt_bank_account_number.setText(_elvInformation._bankAccountNumber);
				}

				// The re-entry field gets the same saved number, so the match check in
				// _finishOperation passes without user input.
				if(_elvInformation._bankAccountNumber != null && !_elvInformation._bankAccountNumber.isEmpty()) {
					if (_edt_bank_account_number2 != null)
						_edt_bank_account_number2.setText(_elvInformation._bankAccountNumber);
				}

				if(_elvInformation._bankname != null && !_elvInformation._bankname.isEmpty()) {
					if (_edt_bank_name != null)
						_edt_bank_name.setText(_elvInformation._bankname);
				}
				if(_elvInformation._bankLocationId != null && !_elvInformation._bankLocationId.isEmpty()) {
					if (_edt_bank_location_id != null)
						_edt_bank_location_id.setText(_elvInformation._bankLocationId);
				}
				if(_elvInformation._bankLocation != null && !_elvInformation._bankLocation.isEmpty()) {
					if (_edt_bank_location != null)
						_edt_bank_location.setText(_elvInformation._bankLocation);
				}
			}
			// The setup runs inside the try, so an exception here still reaches super.onResume
			// below, but _editTextsReady stays false and the setup is retried on the next resume.
			if (!_editTextsReady) {
				if (_edt_account_holder_name != null)
					_setOnEditText(_edt_account_holder_name,InputType.TYPE_CLASS_TEXT);
				if (_edt_bank_account_number != null)
					_setOnEditText(_edt_bank_account_number,InputType.TYPE_CLASS_NUMBER);
				if (_edt_bank_account_number2 != null)
					_setOnEditText(_edt_bank_account_number2,InputType.TYPE_CLASS_NUMBER);
				if (_edt_bank_name != null)
					_setOnEditText(_edt_bank_name,InputType.TYPE_CLASS_TEXT);
				if (_edt_bank_location_id != null)
					_setOnEditText(_edt_bank_location_id,InputType.TYPE_CLASS_NUMBER);
				if (_edt_bank_location != null)
					_setOnEditText(_edt_bank_location,InputType.TYPE_CLASS_TEXT);
				_editTextsReady = true;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
        super.onResume();
	}

	@Override
	protected void onPause()
	{
		// Hides the keyboard for the focused view before the screen goes to the background.
		CommonUtils.hideSoftKeyboard(this, getCurrentFocus());
		super.onPause();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		// Every menu item is reported as handled, not just home.
		return true;
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
		
		try
		{
			super.onConfigurationChanged(newConfig);
			// Each configuration change pins the screen to portrait again.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		catch (Exception e)
		{
			MyLog.error(e.toString());
		}
		
    }

    // Collects the entered values, validates them and starts the ELV payment
    private boolean _finishOperation() {
    	try
        {
            if (_elvInformation == null) {
                _elvInformation = new ELVInformation();
            }

            if(_edt_account_holder_name != null)
            	_elvInformation._accountholdername = _edt_account_holder_name.getEditableText().toString();
            if(_edt_bank_account_number != null)
            	_elvInformation._bankAccountNumber = _edt_bank_account_number.getEditableText().toString();
            if(_edt_bank_account_number2 != null)
                _elvInformation._bankAccountNumber2 = _edt_bank_account_number2.getEditableText().toString();
            if(_edt_bank_name != null)
            	_elvInformation._bankname = _edt_bank_name.getEditableText().toString();
            if(_edt_bank_location_id != null)
            	_elvInformation._bankLocationId = _edt_bank_location_id.getEditableText().toString();
            if(_edt_bank_location != null)
            	_elvInformation._bankLocation = _edt_bank_location.getEditableText().toString();

            // The finalremember flag selects relaxed validation for saved details. On failure,
            // focus moves to the field matching the returned string id, a toast shows that string,
            // and the button is enabled again.
            int iInvalidStringID = _elvInformation.isValid(finalremember);
            if(iInvalidStringID != 0)
            {
                if(iInvalidStringID == R.string.elv_bankAccountNumber_invalid)
                {
                    _edt_bank_account_number.requestFocus();

                }
                else if(iInvalidStringID == R.string.elv_accountHolderName_invalid)
                {
                    _edt_account_holder_name.requestFocus();
                }
				else if(iInvalidStringID == R.string.elv_bankName_invalid)
                {
                    _edt_bank_name.requestFocus();
                }
				else if((iInvalidStringID == R.string.elv_bankLocationId_invalid )||
                        (iInvalidStringID == R.string.DLG_TEXT_Bank_LOCATION_ID_LENGTH_ERR ))
                {
                    _edt_bank_location_id.requestFocus();
                }
				else if(iInvalidStringID == R.string.elv_bankLocation_invalid)
                {
                    _edt_bank_location.requestFocus();
                }
                else if(iInvalidStringID == R.string.DLG_TEXT_Bank_Account_Number_RE_INVALID)
                {
                    _edt_bank_account_number2.requestFocus();
                }

				SafeToast.makeText(this,getResources().getString(iInvalidStringID), Toast.LENGTH_LONG).show();
				findViewById(R.id.btnCreditCardPay).setEnabled(true);
                return false;
            }

            // Both numbers are compared ignoring case. For example, "12345" and "12346" are
            // rejected with the not-match toast, and focus goes to the re-entry field.
            if(_edt_bank_account_number != null && _edt_bank_account_number2 != null) {
                String number1 = _edt_bank_account_number.getEditableText().toString();
                String number2 = _edt_bank_account_number2.getEditableText().toString();
                if(number1.compareToIgnoreCase(number2) != 0)
                {
                    _edt_bank_account_number2.requestFocus();
                    SafeToast.makeText(this, getResources().getString(R.string.DLG_TEXT_Bank_Account_Number_NOT_MATCH), Toast.LENGTH_LONG).show();
                    findViewById(R.id.btnCreditCardPay).setEnabled(true);
                    return false;
                }
            }
            _elvPayOperation();
        }
    	catch (Exception e)
    	{
	        MyLog.sendExceptionToGA(e);
    	}
        
    	// The result is false on every path, including after payment has started.
    	return false;
    }
	
	private void _elvPayOperation()
	{
    	try
    	{
    		// The inherited progress dialog is created once and reused. Because it is not
    		// cancelable, it stays up until the payment flow dismisses it.
    		if(dlgProgress == null)
    		{
    			dlgProgress = new ProgressDialog(this);
    		}
    		dlgProgress.setTitle(R.string.TXT_ELV_CONNECTING);
    		dlgProgress.setMessage(FPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG));
    		dlgProgress.setCancelable(false);
    		dlgProgress.show();
	        _isTestCard = false;
			// payment
			ProductCheckoutManager.getCheckoutFactory(checkout).payByELV(this, _elvInformation._accountholdername,_elvInformation._bankAccountNumber,_elvInformation._bankLocation,
					_elvInformation._bankLocationId,_elvInformation._bankname,_elvInformation._elvRechareAgreementId, originalId, UpsellManager.getInstance().isPayAgain(),product);
    	}
		catch (Exception e)
    	{

	        MyLog.sendExceptionToGA(e);
			// If starting payment throws, the dialog is dismissed and the button re-enabled so the
			// user can try again.
			if (dlgProgress != null)
				dlgProgress.dismiss();
			findViewById(R.id.btnCreditCardPay).setEnabled(true);
		}
		
	}


	/**
	 * The merchant, null and failed error callbacks each only re-enable the pay button so the user
	 * can retry.
	 */
	@Override
	public void processMerchantError(){
		findViewById(R.id.btnCreditCardPay).setEnabled(true);

	}

	@Override
	public void processNullError() {
		findViewById(R.id.btnCreditCardPay).setEnabled(true);
	}

	@Override
	public void processFailedError() {
		findViewById(R.id.btnCreditCardPay).setEnabled(true);
	}

	@Override
	public void klarnaSucceededResultProcess(JSONObject json) {

	}

	@Override
	public void palpaySucceededResultProcess(JSONObject paresult) {

	}


	/**
	 * Both replay callbacks reset checkout to NORMAL, which the next payByELV call uses to pick
	 * its factory.
	 */
	@Override
	public void processNormalPayReplay() {
        checkout = ProductCheckoutManager.CHECKOUT.NORMAL;
	}

	@Override
	public void processUpsellReplay() {
        checkout = ProductCheckoutManager.CHECKOUT.NORMAL;
	}

	/**
	 * The orderId argument is not used here. The fixed label "ELV" and _payMethod are passed to
	 * jumpAfterSuccessPaid.
	 */
	@Override
	public void startOrderConfirmActivity(JSONObject orderjson, String orderId){
		jumpAfterSuccessPaid(orderjson, "ELV", _payMethod);
	}

	@Override
	public void connectionStatusUpdate(Observable observable, Object o)
	{
        try
        {
    		// The pay button tracks network availability each time the connection status changes.
    		if(!CommonUtils.isNetworkAvailable(this) )
    		{
    			findViewById(R.id.btnCreditCardPay).setEnabled(false);
    		}
    		else
    		{
    			findViewById(R.id.btnCreditCardPay).setEnabled(true);
    		}
        }
        catch (Exception e)
        {
	        MyLog.sendExceptionToGA(e);
        }
		
	}

	/**
	 * Clears the visible fields, restores the 8-character limit on the location id and empties the
	 * agreement id so a stale agreement is not sent. The finalremember flag itself is reset by the
	 * caller.
	 */
	private void clearSavedCardInfo()
	{
        if(! brememberInfoChanging) {
            brememberInfoChanging = true;
            _edt_account_holder_name.setText("");
            _edt_bank_account_number.setText("");
            _edt_bank_account_number2.setText("");
            _edt_bank_name.setText("");
            _edt_bank_location_id.setText("");
            InputFilter[] filter = new InputFilter[1];
            filter[0] = new InputFilter.LengthFilter(8);

            _edt_bank_location_id.setFilters(filter);
            _edt_bank_location.setText("");
            if(_elvInformation != null)
				_elvInformation._elvRechareAgreementId = "";
        }
	}

}
