/*
 * Lets a signed-in user edit name, email, phone, invite code and password, and ask for a new email
 * verification message. onCreateView attaches filters and watchers to the fields. onResume clears
 * the fields, refills them from Account, then calls updateStatus, which sets the notice, the
 * resend button and the update button from the stored email status. The update button runs
 * updateAccountInfo, which validates the form and may first ask for the current password;
 * goUpdateAccountInfo then sends the change and, on success, refreshes Account and the screen.
 * Both network requests share the progress dialog in dlg, which each callback closes through
 * updateDialogDismiss.
 */
package com.zalrolix.wrenda.workflow.pages.account;

import java.util.regex.Pattern;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.common.MDAddressFormatHelper;
import com.zalrolix.wrenda.FBYBaseFragment;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.HttpHelper;
import com.zalrolix.wrenda.helper.PhoneNumberWatcher;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;
import com.zalrolix.wrenda.workflow.pages.home.FeedbackInitScreenActivity;
import com.zalrolix.wrenda.workflow.pages.home.FeedbackQuestionActivity;
import com.jallator.shippingaddress.addressutil.PhoneNumberFormatter;

import org.json.JSONObject;

public class ChangePasswordFragment extends FBYBaseFragment {

	/**
	 * Every alert and the progress dialog are built on this context, so it must be set before any
	 * button can be pressed.
	 */
	private Context m_context;
	private TextView m_updateAddressNoticeText;
	private Button m_resendEmailButton;
	private Button m_updateButton;

	private EditText m_firnameedt, m_lastnameedt, m_phonenumberedt, m_oldpassedt, m_newpassedt, m_confirmnewpassedt,
			m_inviteCode;
	private EditText m_emailedt;
	/**
	 * Holds the most recent progress dialog; showProgressDialog sets it and updateDialogDismiss
	 * clears it after dismissing.
	 */
	private ProgressDialog dlg;
	private boolean m_updateInfor = false;
	/**
	 * Both are overwritten from the form on each updateAccountInfo call.
	 */
	private String oldPasswordStr, emailStr;

	/**
	 * One formatter feeds both the phone length filter and the PhoneNumberWatcher, so they apply
	 * the same country rules.
	 */
	private PhoneNumberFormatter m_phoneNumberFormatter = new PhoneNumberFormatter();

	/**
	 * Keeps the given context in m_context only; nothing is put in the fragment arguments.
	 */
	public static ChangePasswordFragment newInstacne(Context context) {
		ChangePasswordFragment fragment = new ChangePasswordFragment();
		fragment.m_context = context;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The system makes the fragment anew with the no-arg constructor, which keeps no context.
		if (m_context == null)
			m_context = getActivity();
		setHasOptionsMenu(true);
		View superView = inflater.inflate(R.layout.activity_changepassword, container, false);
		superView.findViewById(R.id.btnChange).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateAccountInfo();
			}
		});
		m_firnameedt = (EditText) superView.findViewById(R.id.accountsetting_firstname);
		m_lastnameedt = (EditText) superView.findViewById(R.id.accountsetting_lastname);

		m_firnameedt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		// Each name field gets a name filter and a 31-character length filter that is also handed
		// the other name field; the last-name field below is set up the same way with the roles
		// swapped.
		m_firnameedt.setFilters(new InputFilter[] { new MDAddressFormatHelper.NameInputFilter(),
				new MDAddressFormatHelper.LengthFilter(31, getContext(), MDAddressFormatHelper.AddressFields.FIRST_NAME,
						m_lastnameedt) });
		// Every editable field gets its own InvalidTextWatcher, bound to that field so the watcher
		// can rewrite its text.
		m_firnameedt.addTextChangedListener(new InvalidTextWatcher(m_firnameedt));
		m_lastnameedt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		m_lastnameedt.setFilters(new InputFilter[] { new MDAddressFormatHelper.NameInputFilter(),
				new MDAddressFormatHelper.LengthFilter(31, getContext(), MDAddressFormatHelper.AddressFields.LAST_NAME,
						m_firnameedt) });
		m_lastnameedt.addTextChangedListener(new InvalidTextWatcher(m_lastnameedt));

		m_emailedt = (EditText) superView.findViewById(R.id.accountsetting_edtEmail);
		m_emailedt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		m_emailedt.addTextChangedListener(new InvalidTextWatcher(m_emailedt));

		m_phonenumberedt = (EditText) superView.findViewById(R.id.accountsetting_phonenumber);
		m_phonenumberedt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		m_phonenumberedt.addTextChangedListener(new InvalidTextWatcher(m_phonenumberedt));

		m_oldpassedt = (EditText) superView.findViewById(R.id.accountsetting_edtOldPass);
		// Typeface.DEFAULT is set after the input type because the password variation switches the
		// field to a monospace face.
		m_oldpassedt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		m_oldpassedt.setTypeface(Typeface.DEFAULT);
		m_oldpassedt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		m_oldpassedt.addTextChangedListener(new InvalidTextWatcher(m_oldpassedt));

		m_newpassedt = (EditText) superView.findViewById(R.id.accountsetting_edtNewPass);
		m_newpassedt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		m_newpassedt.setTypeface(Typeface.DEFAULT);
		m_newpassedt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		m_newpassedt.addTextChangedListener(new InvalidTextWatcher(m_newpassedt));

		m_confirmnewpassedt = (EditText) superView.findViewById(R.id.accountsetting_edtConfirmNewPass);
		m_confirmnewpassedt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		m_confirmnewpassedt.setTypeface(Typeface.DEFAULT);
		m_confirmnewpassedt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		m_confirmnewpassedt.addTextChangedListener(new InvalidTextWatcher(m_confirmnewpassedt));

		m_inviteCode = (EditText) superView.findViewById(R.id.edtInviteCode);
		m_inviteCode.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		m_inviteCode.addTextChangedListener(new InvalidTextWatcher(m_inviteCode));

		m_updateAddressNoticeText = (TextView) superView.findViewById(R.id.update_address_notice_title);
		m_resendEmailButton = (Button) superView.findViewById(R.id.btnResendEmail);
		m_updateButton = (Button) superView.findViewById(R.id.btnChange);

		// setFilters replaces the whole filter array, so the phone field ends up with only this
		// country-based length limit and no emoji or name filters.
		int maxLength = m_phoneNumberFormatter.maxLength(FPLocalize.getCountryCode());
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(maxLength);
		m_phonenumberedt.setFilters(FilterArray);
		// The phone field has two watchers: the emoji watcher added earlier and this formatting
		// watcher, run in the order they were added.
		m_phonenumberedt.addTextChangedListener(new PhoneNumberWatcher(m_phonenumberedt, m_phoneNumberFormatter));

		superView.findViewById(R.id.btnInviteCodeHelp).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A plain help alert; its OK button has no listener and just closes it.
				AlertDialog.Builder inviteCodeDlg = new AlertDialog.Builder(m_context);
				inviteCodeDlg.setTitle(m_context.getResources().getString(R.string.str_invite_code_help_title));
				inviteCodeDlg.setPositiveButton(R.string.TXT_OK, null);
				inviteCodeDlg.setMessage(m_context.getResources().getString(R.string.str_invite_code_help_msg));
				inviteCodeDlg.create().show();
			}
		});

		m_resendEmailButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder resentDialog = new AlertDialog.Builder(m_context);
				resentDialog.setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				// Only the email format is checked; the Polish pattern is passed when
				// FPLocalize.isPL(), otherwise null goes to CommonUtils. A bad address shows the
				// message and returns before any request is made.
				String email = m_emailedt.getText().toString().trim();
				Pattern regex = FPLocalize.isPL() ? CommonUtils.PL_EMAIL_ADDRESS_PATTERN : null;
				boolean emailValidResult = CommonUtils.isValidEmailPattern(email, regex);
				String message = "";
				if (!emailValidResult) {
					message += FPLocalize.getString(R.string.DLG_TEXT_UNABLE_SIGN_IN_EMAIL);
				}
				if (!message.isEmpty()) {
					resentDialog.setMessage(message);
					resentDialog.create().show();
					return;
				}

				// The progress dialog stays up until either callback below dismisses it.
				showProgressDialog(R.string.TXT_PAYPAL_SUBMITTING, R.string.TXT_GETTING_HISTORY_MSG);

				PhotoBookAPI.getsInstance().resendEmailVerification(email, new PhotoBookAPI.APICallBack() {

					@Override
					public void onSuccess(JSONObject json) {
						updateDialogDismiss();

						// An alert appears only for a non-empty reply message; an empty title is
						// left off by showAlertDialog.
						String msg = json.optString(HttpHelper.kResponseMessage);
						if (json != null && !TextUtils.isEmpty(msg)) {
							showAlertDialog(json.optString("title"), msg);
						}
					}

					@Override
					public void onFailed(JSONObject json) {
						updateDialogDismiss();

						String msg = json.optString(HttpHelper.kResponseMessage);
						if (json != null && !TextUtils.isEmpty(msg)) {
							showAlertDialog(json.optString("title"), msg);
						}
					}
				});
			}
		});
		// Asks the activity to rebuild its menu so onCreateOptionsMenu runs and adds the log-out
		// item.
		if (getActivity() != null)
			getActivity().invalidateOptionsMenu();

		// The same width rule is applied again in onConfigurationChanged after rotation or resize.
		CommonUtils.setContentWidth(superView.findViewById(R.id.container), getActivity());
		return superView;

	}

	/**
	 * The title is passed as a resource id straight to the dialog, while the message is resolved
	 * through FPLocalize.getString.
	 */
	private void showProgressDialog(int title, int message) {
		dlg = new ProgressDialog(m_context);
		dlg.setTitle(title);
		dlg.setMessage(FPLocalize.getString(message));
		dlg.show();
	}

	/**
	 * Does nothing when no dialog is showing; otherwise dismisses it and nulls dlg so a later call
	 * is a no-op.
	 */
	private void updateDialogDismiss() {
		if (dlg != null && dlg.isShowing()) {
			dlg.dismiss();
			dlg = null;
		}
	}

	/**
	 * Asks for the current password before an email change. The dismiss listener runs however the
	 * dialog closes (OK, back or outside tap): a typed password sends the update with it, and an
	 * empty box shows a prompt and sends nothing. When newPassword is empty, the typed password is
	 * also sent as the new one, so the password stays the same.
	 */
	private void showInputPasswordDialog(final String email, final String oldPassword,
			final String newPassword, final String firstname, final String lastname, final String phone,
			final String inviteCode) {
		AlertDialog.Builder inputOldPasswordDialog = new AlertDialog.Builder(m_context);
		View inputPasswordView = LayoutInflater.from(m_context).inflate(R.layout.dialog_input_password, null);
		final EditText oldPV = (EditText) inputPasswordView.findViewById(R.id.accountsetting_edtOldPass);
		inputOldPasswordDialog.setView(inputPasswordView)
				.setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						if (oldPV == null)
							return;
						if (!TextUtils.isEmpty(oldPV.getText().toString())) {
							goUpdateAccountInfo(email, oldPV.getText().toString(), TextUtils.isEmpty(newPassword)
									? oldPV.getText().toString() : newPassword, firstname, lastname, phone, inviteCode);
						} else {
							showAlertDialog(null, FPLocalize.getString(R.string.TXT_INPUT_PASSWORD));
						}
					}
				}).create().show();
	}

	/**
	 * All validation errors arrive as one string and are shown together under a fixed title.
	 */
	private void showValidationDialog(String errorMsg) {
		AlertDialog.Builder invalidDialog = new AlertDialog.Builder(m_context);
		invalidDialog.setTitle(R.string.DLG_TITLE_UNABLE_CHANGE_PASSWORD).setMessage(errorMsg)
				.setPositiveButton(R.string.TXT_OK, (dialog, which) -> dialog.dismiss()).create().show();
	}

	/**
	 * An empty new password is replaced by the old one before sending, so a profile-only edit
	 * resends the current password as the new password.
	 */
	private void goUpdateAccountInfo(final String email, final String oldPassword, final String newPassword,
			final String firstname, final String lastname, final String phone, final String inviteCode) {
		showProgressDialog(R.string.DLG_TITLE_CHANGING, R.string.TXT_GETTING_HISTORY_MSG);

		PhotoBookAPI.getsInstance().changeInfo(email, oldPassword,
				TextUtils.isEmpty(newPassword) ? oldPassword : newPassword, firstname, lastname,
				phone, inviteCode, new PhotoBookAPI.APICallBack() {
			@Override
			public void onSuccess(JSONObject json) {

				updateDialogDismiss();
				String msg;

				// The reply's own message wins; for example, a reply with an empty message falls
				// back to the localized updated-password text.
				if (json.has(HttpHelper.kResponseMessage)
						&& !TextUtils.isEmpty(json.optString(HttpHelper.kResponseMessage))) {
					msg = json.optString(HttpHelper.kResponseMessage);
				} else {
					msg = FPLocalize.getString(R.string.TXT_UPDAATED_USER_PASSWORD);
				}

				// Account is refreshed from the reply before updateStatus below, so the notice and
				// buttons follow the email status the server returned.
				Account.updateAccountInfo(json);
				Account.saveAccountInfo(json);

				if (json != null && !TextUtils.isEmpty(msg)) {
					showAlertDialog(json.optString("title"), msg);
				}

				// An exception while clearing is printed and does not stop the status update
				// below.
				try {
					clearPasswordFields();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The reply can come after the user has left the page, which then has no resources.
				if (isAdded())
					updateStatus();
			}

			@Override
			public void onFailed(JSONObject json) {

				updateDialogDismiss();

				// Without a reply message the failure only closes the progress dialog and shows
				// nothing.
				if (json != null && !TextUtils.isEmpty(json.optString(HttpHelper.kResponseMessage))) {
					showAlertDialog(json.optString("title"), json.optString(HttpHelper.kResponseMessage));
				}
			}
		});
	}

	/**
	 * Gathers every error into one string rather than stopping at the first. For example, an empty
	 * first name plus mismatched passwords yields two messages, each ended by "\r\n"; the email
	 * message gets no line end. Any error shows the validation dialog; otherwise the password
	 * dialog or a direct send follows.
	 */
	private void updateAccountInfo() {
		String errmsg = "";
		emailStr = m_emailedt.getText().toString().trim();
		Pattern regex = FPLocalize.isPL() ? CommonUtils.PL_EMAIL_ADDRESS_PATTERN : null;
		boolean emailValidResult = CommonUtils.isValidEmailPattern(emailStr, regex);

		if (!emailValidResult) {
			errmsg += FPLocalize.getString(R.string.DLG_TEXT_UNABLE_SIGN_IN_EMAIL);
		}

		String firstname = m_firnameedt.getText().toString();
		if (firstname.length() < 1) {
			errmsg += (FPLocalize.getString(R.string.DLG_TEXT_UNABLE_SIGN_UP_FN) + "\r\n");
		}

		String lastname = m_lastnameedt.getText().toString();
		if (lastname.length() < 1) {
			errmsg += (FPLocalize.getString(R.string.DLG_TEXT_UNABLE_SIGN_UP_LN) + "\r\n");
		}

		String phone = m_phonenumberedt.getText().toString();
		oldPasswordStr = m_oldpassedt.getText().toString();

		String newPassword = m_newpassedt.getText().toString();
		String confimedPassword = m_confirmnewpassedt.getText().toString();
		// Any difference fails; two empty fields match, which means no password change.
		if (newPassword.compareTo(confimedPassword) != 0)
			errmsg += (FPLocalize.getString(R.string.DLG_TEXT_UNABLE_CHANGE_PASSWORD_PNM) + "\r\n");

		String inviteCode = m_inviteCode.getText().toString();

		if (!TextUtils.isEmpty(errmsg)) {
			showValidationDialog(errmsg);
		} else if (Account.getEmail().compareTo(emailStr) != 0 && TextUtils.isEmpty(oldPasswordStr)) {
			showInputPasswordDialog(emailStr, oldPasswordStr, newPassword, firstname, lastname, phone,
					inviteCode);
		} else {
			goUpdateAccountInfo(emailStr, oldPasswordStr, newPassword, firstname, lastname, phone, inviteCode);
		}
	}

	/**
	 * If the view is not there, the lookup throws and the exception is only printed.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			CommonUtils.setContentWidth(getView().findViewById(R.id.container), getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears first so nothing typed earlier survives, then refills the profile fields only when
	 * logged in; the password fields and invite code stay empty. updateStatus runs after the
	 * setText calls, so its email highlight is not undone by the email watcher's colour reset.
	 */
	@Override
	public void onResume() {
		super.onResume();
		clearAllFields();
		if (Account.hasLogin()) {
			m_firnameedt.setText(Account.getAccountFirstName());
			m_lastnameedt.setText(Account.getAccountLastName());
			m_emailedt.setText(Account.getEmail());
			String phone = Account.getAccountPhoneNumber();
			m_phonenumberedt.setText(phone);
		}
		updateStatus();
	}

	/**
	 * Changes nothing when not logged in. Status 1 shows the notice, hides resend and colours the
	 * email; status 2 shows the notice with the email, shows resend and disables update; any other
	 * value hides the notice and resend. Needs the fragment attached for getResources and
	 * getString.
	 */
	private void updateStatus() {
		if (Account.hasLogin()) {
			m_updateButton.setEnabled(true);
			if (Account.getEmailStatus() == 1) {
				m_updateAddressNoticeText.setVisibility(View.VISIBLE);
				m_resendEmailButton.setVisibility(View.GONE);
				m_updateAddressNoticeText.setText(R.string.TXT_ACCOUNT_VERIFY_TITLE);
				m_emailedt.setTextColor(getResources().getColor(R.color.update_address_missing_color));
			} else if (Account.getEmailStatus() == 2) {
				m_updateAddressNoticeText.setVisibility(View.VISIBLE);
				m_resendEmailButton.setVisibility(View.VISIBLE);
				m_updateButton.setEnabled(false);
				m_updateAddressNoticeText
						.setText(getString(R.string.TXT_ACCOUNT_VERIFY_TITLE_EMAIL_SENT, Account.getEmail()));
			} else {
				m_resendEmailButton.setVisibility(View.GONE);
				m_updateAddressNoticeText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Hides the keyboard for whichever view holds focus when the page goes to the background.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (getActivity() != null) {
			CommonUtils.hideSoftKeyboard(getActivity(), getActivity().getCurrentFocus());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Clears the menu so only one item remains; its id and title are both the TXT_LOG_OUT resource
	 * id.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		menu.add(1, R.string.TXT_LOG_OUT, 0, R.string.TXT_LOG_OUT);
		super.onCreateOptionsMenu(menu, inflater);
	}

	// Strips emoji from the input and keeps the cursor after the edited text.
	class InvalidTextWatcher implements TextWatcher {
		/**
		 * The field this watcher rewrites; each field gets its own instance.
		 */
		EditText editText;

		public InvalidTextWatcher(EditText e) {
			editText = e;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// When removeEmoji changes the text, the field is rewritten and the cursor is placed
			// after the insert minus the removed characters. For example, with 10 characters after
			// inserting 3 at position 5, and 2 removed, the cursor goes to 5+3-2=6; capping at the
			// new length 8 keeps it in range.
			String newStr = Utils.removeEmoji(s.toString());
			int lenDif = s.toString().length() - newStr.length();
			if (!newStr.equals(s.toString())) {
				// This watcher is detached while setText runs so the rewrite does not call it
				// again; other watchers on the field still run.
				editText.removeTextChangedListener(this);
				editText.setText(newStr);
				editText.setSelection(start + count - lenDif >= newStr.length() ? newStr.length() : start + count
						- lenDif);
				editText.addTextChangedListener(this);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Any edit to the email field resets its colour to the first-name field's colours,
			// undoing the highlight set by updateStatus.
			if (editText == m_emailedt && m_emailedt != null) {
				m_emailedt.setTextColor(m_firnameedt.getTextColors());
			}
		}

	}

	/**
	 * Also clears the password fields, so one call empties the whole form.
	 */
	private void clearAllFields() {
		m_firnameedt.setText("");
		m_lastnameedt.setText("");
		m_emailedt.setText("");
		m_phonenumberedt.setText("");
		m_inviteCode.setText("");
		clearPasswordFields();
	}

	private void clearPasswordFields() {
		m_oldpassedt.setText("");
		m_newpassedt.setText("");
		m_confirmnewpassedt.setText("");
	}

	/**
	 * Title and message come from the reply; the positive button opens contact support and the
	 * negative button only closes.
	 */
	private void errorMobileNumberExist(JSONObject json) {
		new AlertDialog.Builder(getActivity()).setTitle(json.optString("title"))
				.setMessage(json.optString(HttpHelper.kResponseMessage))
				.setPositiveButton(getResources().getString(R.string.TXT_CONTACTSUPPORT), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						jumpToContactSupport();
					}
				}).setNegativeButton(getResources().getString(R.string.TXT_CANCEL), null).create().show();
	}

	/**
	 * Opens the feedback question page, or the live-chat start page when SWITCH_ENABLE_LIVE_CHAT
	 * is on, with fixed title, priority, subject and type extras. The same switch chooses the
	 * entry animation, which is applied right after startActivity.
	 */
	private void jumpToContactSupport(){
		Intent it = new Intent(getActivity(), FeedbackQuestionActivity.class);
		if(DeveloperPreferences.SWITCH_ENABLE_LIVE_CHAT){
			it.setClass(getActivity(), FeedbackInitScreenActivity.class);
		}
        it.putExtra("title",
                FPLocalize.getString(R.string.TXT_FEEDBACKQUESTION_TITLE));
        it.putExtra("priority", "Urgent");
        it.putExtra("subject", "App Problem");
        it.putExtra("type", "Other");
		it.addCategory(Intent.CATEGORY_DEFAULT);
		getActivity().startActivity(it);
		if(DeveloperPreferences.SWITCH_ENABLE_LIVE_CHAT){
			getActivity().overridePendingTransition(R.anim.slide_in_down, R.anim.no_animation);
		}else{
			getActivity().overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
		}
	}

	/**
	 * Any exception while building or showing the dialog goes to MyLog.sendExceptionToGA and is
	 * not rethrown.
	 */
	private void showAlertDialog(String title, String message) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
			if (!TextUtils.isEmpty(title)) {
				builder.setTitle(title);
			}
			builder.setMessage(message).setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		} catch (Exception e) {
			MyLog.sendExceptionToGA(e);
		}
	}

	@Override
	protected void release() {
	}
}
