/*
 * Runs the email-and-password sign-in page hosted by SigninActivity. It checks the email and calls
 * Account.tryLogin. After a successful login it fetches the "register" and "ab" data and then
 * hands off to the activity. The typed email and the show-password choice are saved to PersistData
 * in onStop and read back in onStart, so they survive leaving and re-entering the page. FPLocalize
 * region checks choose which terms-and-privacy text is shown. For some regions, refreshInfo places
 * an info icon and transparent tap targets over that text, using the text's measured line sizes.
 * One progress dialog field is shown while a login request runs and is cleared by
 * updateProgressDismiss.
 */
package com.zalrolix.wrenda.workflow.pages.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.views.TextCapWordsButton;
import com.zalrolix.wrenda.CommonOperationManager;
import com.zalrolix.wrenda.FBYBaseFragment;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.AmplitudeValueHelper;
import com.zalrolix.wrenda.helper.HttpHelper;
import com.zalrolix.wrenda.helper.PushNotificationHelper;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.info.Preference;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.utilities.networking.MultiAPIRepository;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements INavigateNext so the host can start the same login path as the Sign In button through
 * NavigateNext.
 */
public class LoginFragment extends FBYBaseFragment implements INavigateNext{

	private static final String TAG = "LoginFragment";

	private TextView m_tvCreateAccount;

	private EditText m_usernameEdit;
	private EditText m_passwordEdit;
	private CheckBox m_showPassword;
	private TextView txtSignUpDescription, tvTermsAndPrivacy;

	private FrameLayout containerTermsAndPrivacy;
	private ImageView ivInfo;

	/**
	 * Weak reference to the hosting SigninActivity, set through setParentActivity. Only the
	 * create-account link reads it, and that link does nothing while the reference is unset or
	 * cleared.
	 */
	private WeakReference<SigninActivity> mWeakReference;
	// progress
	private ProgressDialog dlgProgress = null;

	public void setParentActivity(Activity activity) {
		// The cast throws ClassCastException when the activity is not a SigninActivity, so only
		// that activity may be passed.
		mWeakReference = new WeakReference<SigninActivity>((SigninActivity)activity);
	}

	/**
	 * Handles a failed login whose error code is 30. json.isNull is true for a missing key as well
	 * as an explicit null, so the localized defaults fill in whenever the server sends no title or
	 * message. The positive button starts the alternate login on SigninActivity; the negative one
	 * only closes the dialog.
	 */
	private void errorFacebookAccountExist(JSONObject json){
		if (getActivity() != null){
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			String title = json.isNull("title") ? FPLocalize.getString(R.string.TXT_ACCOUNT_EXISTS) : json.optString("title");
			String msg =  json.isNull(HttpHelper.kResponseMessage) ? FPLocalize.getString(R.string.TXT_FACEBOOK_EXIST)
					: json.optString(HttpHelper.kResponseMessage);

			builder.setTitle(title).setMessage(msg).setPositiveButton(FPLocalize.getString(R.string.TXT_FACEBOOK_LOGIN), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					((SigninActivity)getActivity()).loginUsingFacebook();
					dialog.dismiss();
				}
			}).setNegativeButton(getResources().getString(R.string.TXT_LOGIN_MANUALLY), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Any exception while building the view is reported through MyLog and the method returns
		// null instead of crashing.
		try{
			View view = inflater.inflate(R.layout.signin_fragment_a, container, false);
			m_usernameEdit = (EditText) view.findViewById(R.id.edtEmail_login);
			m_usernameEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			if (m_usernameEdit != null){
				// Each field gets its own watcher instance, which filters characters as the user
				// types; see InvalidTextWatcher.
				m_usernameEdit.addTextChangedListener(new InvalidTextWatcher(m_usernameEdit));
			}
			m_passwordEdit = (EditText) view.findViewById(R.id.edtPassword_login);
			// Starts masked. onStart and the one-time layout listener below may switch the field
			// to visible from the saved choice.
			m_passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			// A password input type can switch a TextView to a monospace font, so the default
			// typeface is reapplied after each input-type change in this class.
			m_passwordEdit.setTypeface(Typeface.DEFAULT);
			if (m_passwordEdit != null){
				// IME_ACTION_DONE makes the keyboard's action key report DONE, and the listener
				// below turns that into a login attempt.
				m_passwordEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
				if (m_passwordEdit != null){
					m_passwordEdit.addTextChangedListener(new InvalidTextWatcher(m_passwordEdit));
				}
				m_passwordEdit.setOnEditorActionListener(new OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE){
							loginprocess();
							// Returning true marks the action as handled, so the keyboard does not
							// run its default handling as well.
							return true;
						}
						return false;
					}
				});
			}
			m_tvCreateAccount = (TextView)view.findViewById(R.id.loginCreateAccountInfo);
			if (m_tvCreateAccount != null){
				m_tvCreateAccount.setText(getCreateAccountSpan());
				// LinkMovementMethod is what lets the ClickableSpan inside the text receive taps.
				m_tvCreateAccount.setMovementMethod(LinkMovementMethod.getInstance());
			}
			txtSignUpDescription = (TextView)view.findViewById(R.id.txtSignUpDescription);
			tvTermsAndPrivacy = view.findViewById(R.id.tvTermsAndPrivacy);
			containerTermsAndPrivacy = view.findViewById(R.id.containerTermsAndPrivacy);
			// Reset so that refreshInfo's layout listener builds a new icon and new overlay
			// buttons for this freshly inflated view.
			ivInfo = null;
			// In these regions the description text carries the terms and privacy links and the
			// overlay container is hidden. Elsewhere the container is shown and the description is
			// set INVISIBLE, so it still takes up its layout space.
			if (FPLocalize.isFR() || FPLocalize.isIT() || FPLocalize.isDE() || FPLocalize.isAT() || FPLocalize.isES() || FPLocalize.isNL() || FPLocalize.isBE()){
				txtSignUpDescription.setVisibility(View.VISIBLE);
				containerTermsAndPrivacy.setVisibility(View.GONE);
				txtSignUpDescription.setText(getClickableSpan());
				txtSignUpDescription.setMovementMethod(LinkMovementMethod.getInstance());
			}else{
				txtSignUpDescription.setVisibility(View.INVISIBLE);
				containerTermsAndPrivacy.setVisibility(View.VISIBLE);
			}
			// tvTermsAndPrivacy gets its links in both branches, even when its container is
			// hidden.
			tvTermsAndPrivacy.setText(getTermsClickableSpan());
			tvTermsAndPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
			// Must run after tvTermsAndPrivacy and containerTermsAndPrivacy are assigned, because
			// its layout listener uses both.
			refreshInfo();
			m_showPassword = (CheckBox) view.findViewById(R.id.chkShowPassword);
					if (m_showPassword != null){
				m_showPassword.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// setChecked calls made in onStart or by the layout listener also arrive
						// here, so the input type is applied a second time.
						checkPassword(isChecked);
					}
				});
				// Runs once on the first layout pass, because it removes itself first. It reads the
				// same key and default as onStart does (the sign-in page's own choice).
				m_showPassword.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						m_showPassword.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						if (PersistData.instance().getBoolean("Sign_page_show_password", false)){
							m_showPassword.setChecked(true);
							if (m_passwordEdit != null) {
								m_passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
								m_passwordEdit.setTypeface(Typeface.DEFAULT);
							}
						} else{
							m_showPassword.setChecked(false);
							if (m_passwordEdit != null) {
								m_passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
								m_passwordEdit.setTypeface(Typeface.DEFAULT);
							}
						}
					}
				});
			}
			// Forgotten-password handling runs in its own activity; nothing from this form is
			// passed to it.
			view.findViewById(R.id.btnForgetPassword).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), FBYForgetPasswordViewController.class);
					startActivity(intent);
				}
			});
			view.findViewById(R.id.btnSignIn).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Records two analytics events, then follows the same loginprocess path as the
					// keyboard's Done key.
					JallaTorAPI.getsInstance().trackEvent("enter_screen", "login", null);
					AmplitudeValueHelper.accountLogInScreenLogInButtonTapped();
					loginprocess();
				}
			});
			// For French and Polish UI languages, both social sign-in buttons get a 17sp label;
			// setTextSize(float) is in scaled pixels.
			if (FPLocalize.isLaunguageFR() || FPLocalize.isLaunguagePL()){
				TextCapWordsButton loginFacebook = (TextCapWordsButton)view.findViewById(R.id.sing_in_loginFacebook);
				if (loginFacebook != null){
					loginFacebook.setTextSize(17.0f);
				}
				TextCapWordsButton loginGoogle = (TextCapWordsButton)view.findViewById(R.id.sign_in_loginGoogle);
				if (loginGoogle != null){
					loginGoogle.setTextSize(17.0f);
				}
			}
			ThirdPartSignView signView = view.findViewById(R.id.mThirdPartSignView);
			// The button set comes from the ThirdPartSignHelper singleton, so every instance of
			// this page shows the same options.
			signView.updateVew(ThirdPartSignHelper.INSTANCE.getThirdPartInfo());


			Bundle bundle = getArguments();
			if (bundle != null && bundle.containsKey("DefaultEmail")){
				String email = bundle.getString("DefaultEmail");
				if (email != null && email.length() > 0){
					m_usernameEdit.setText(email);
				}
			}

			CommonUtils.hideSoftKeyboard(getActivity(), m_usernameEdit);

			// Width is applied again in onConfigurationChanged, so the content width follows
			// rotation.
			CommonUtils.setContentWidth(view.findViewById(R.id.container), getActivity());

			return view;
		}catch (Exception e){
			MyLog.sendExceptionToGA(e);
		}
		return null;
	}

	@Override
	public void onPause() {
		// The keyboard is hidden before the superclass pause, while the activity still has its
		// focused view.
		hideKeyboard(getActivity());
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Static helper: it needs only an activity, and a null activity fails inside the try and is
	 * just printed.
	 */
	public static void hideKeyboard(Activity activity) {
		try{
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			//Find the currently focused view, so we can grab the correct window token from it.
			View view = activity.getCurrentFocus();
			//If no view currently has focus, create a new one, just so we can grab a window token from it
			if (view == null) {
				// A View that is not attached to a window stands in when nothing has focus, so a
				// window token can still be requested.
				view = new View(activity);
			}
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			// This mode is set on the activity's window and stays in effect after this fragment
			// pauses.
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Created only once per fragment instance; loginprocess also re-creates it when
		// updateProgressDismiss has cleared it.
		if (dlgProgress == null){
			dlgProgress = new ProgressDialog(getActivity());
		}
		// read persisted field
		String strVal = PersistData.instance().getString("Sign_page_name", null);
		// A missing or empty saved value leaves the current text, such as a prefilled argument,
		// unchanged.
		if (m_usernameEdit != null && strVal != null && !strVal.isEmpty()){
			m_usernameEdit.setText(strVal);
		}
		// If the saved flag is true and the box is not yet checked, setChecked fires the checkbox
		// listener, and checkPassword runs as well.
		if (PersistData.instance().getBoolean("Sign_page_show_password", false)){
			m_showPassword.setChecked(true);
			if (m_passwordEdit != null) {
				m_passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				m_passwordEdit.setTypeface(Typeface.DEFAULT);
			}
		} else{
			if (m_passwordEdit != null){
				m_passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				m_passwordEdit.setTypeface(Typeface.DEFAULT);
			}
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		try{
			// Saves the trimmed email and the show-password flag. The password key is always
			// overwritten with an empty string, so a typed password is never stored. Exceptions,
			// for example from views that were never created, are only printed.
			PersistData.instance().putString("Sign_page_name", m_usernameEdit.getText().toString().trim());
			PersistData.instance().putString("Sign_page_password", "");
			PersistData.instance().putBoolean("Sign_page_show_password", m_showPassword.isChecked());
		}catch (Exception  e){
			e.printStackTrace();
		}
	}

	private void loginprocess() {
		// Only the email is trimmed and checked; the password is sent exactly as typed, even when
		// empty.
		String email = m_usernameEdit.getText().toString().trim();
		String password = m_passwordEdit.getText().toString();
		String errors = "";
		// Polish regions pass a region-specific email pattern to the helper; other regions pass
		// null.
		boolean valid = CommonUtils.isValidEmailPattern(email,
				FPLocalize.isPL() ? CommonUtils.PL_EMAIL_ADDRESS_PATTERN : null);
		if (!valid) {
			errors += FPLocalize.getString(R.string.DLG_TEXT_UNABLE_SIGN_IN_EMAIL);
		}
		// check error
		if (!errors.trim().isEmpty()) {
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(R.string.DLG_TITLE_UNABLE_SIGN_IN);
				builder.setMessage(errors).setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}catch (Exception e){
				Log.e(TAG, "loginprocess--->AlertDialog showing is error!");
				MyLog.sendExceptionToGA(e);
			}
			// Focus is chosen with Android's general email pattern, not the region pattern. An
			// address that fails only the Polish pattern therefore sends focus to the password
			// field.
			if (!Patterns.EMAIL_ADDRESS.matcher(email).matches())
				m_usernameEdit.requestFocus();
			else
				m_passwordEdit.requestFocus();
			return;
		}else{
			if (dlgProgress == null){
				dlgProgress = new ProgressDialog(getActivity());
			}
			dlgProgress.setTitle(R.string.freeprint_login);
			dlgProgress.setMessage(FPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG));
			// The dialog stays up through the login request and, on success, through the follow-up
			// data fetch in postLoginSuccess.
			dlgProgress.show();

			AmplitudeValueHelper.accountLogInLogInRequested();
			Account.tryLogin(email, password, new Account.AccountAPICallback() {
				@Override
				public void onSuccess(JSONObject json) {
					AmplitudeValueHelper.accountLogInLogInReceivedSuccess("Manual");
					// The result is checked through Account.hasLogin rather than the callback
					// alone. Without a stored login, only the dialog is dismissed and no message
					// is shown.
					if (Account.hasLogin()) {
						postLoginSuccess();
						AmplitudeValueHelper.updateUserProperty();
					} else {
						updateProgressDismiss();
					}
				}

				@Override
				public void onFailed(JSONObject json) {
					AmplitudeValueHelper.accountLogInLogInReceivedFailure();
					// No error dialog appears when a login is already recorded, but the progress
					// dialog is still dismissed below.
					if (!Account.hasLogin()) {
						try {
							// optInt returns 0 for a missing "error" key, so responses without a
							// code take the generic dialog branch.
							if(json.optInt("error") == 30){
								errorFacebookAccountExist(json);
							}else{
								String title = json.has("title") && !TextUtils.isEmpty(json.optString("title"))
										? json.optString("title") : getResources().getString(R.string.DLG_TITLE_UNABLE_SIGN_IN);
								AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
								alert.setTitle(title);
								// getString throws when the message key is missing. The catch then
								// reports it and no dialog is shown.
								alert.setMessage(json.getString(HttpHelper.kResponseMessage)).setPositiveButton(R.string.TXT_OK, null);
								AlertDialog dialog = alert.create();
								dialog.show();
							}
						} catch (Exception e) {
							MyLog.sendExceptionToGA(e);
						}
					}
					updateProgressDismiss();
				}
			});
		}


	}

	/**
	 * Package-private. Push-token upload and keyboard hiding failures are only printed and do not
	 * stop the post-login steps.
	 */
	void postLoginSuccess() {
		try {
			PushNotificationHelper.uploadPushTokenDirectly(getActivity());
			InputMethodManager im = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			CommonUtils.hideSoftKeyboard(getContext(), m_usernameEdit);
			CommonUtils.hideSoftKeyboard(getContext(), m_passwordEdit);
		} catch (Exception ex){
			ex.printStackTrace();
		}

		Log.s("Action", "Login");

		// Requests the "register" and "ab" data in one call. Both callbacks go to
		// processLoginResult, so a failed fetch does not block entering the app.
		List<String> APIs = new ArrayList<>();
		APIs.add("register");
		APIs.add("ab");
		MultiAPIRepository.getInstance().getMultiDataAsync(false, false, APIs, new PhotoBookAPI.APICallBack() {
			@Override
			public void onSuccess(JSONObject json) {
				processLoginResult();
			}

			@Override
			public void onFailed(JSONObject json) {
				processLoginResult();
			}
		});
	}

	private void processLoginResult(){
		// Dismissed first, so the dialog is gone before the toast and the activity hand-off.
		updateProgressDismiss();
		// Display toast
		String strFirstName = null;
		try {
			strFirstName = Account.getAccountFirstName();
			// Without a first name, the greeting falls back to a fixed suffix and no name.
			if (strFirstName != null) {
				SafeToast.makeText(getActivity(),
						FPLocalize.getString(R.string.TXT_WELCOME_BACK) + ", " + strFirstName + "!", Toast.LENGTH_SHORT).show();
			}
			else {
				SafeToast.makeText(getActivity(),
						FPLocalize.getString(R.string.TXT_WELCOME_BACK) + "~~", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		// local tasks
		try {
			// Local instance info is cleared before jumpAfterLogin. A null or non-SigninActivity
			// host throws here, and the exception is reported through MyLog.
			Account.clearLocalInstanceInfo();
			((SigninActivity)getActivity()).jumpAfterLogin(false);
		} catch (Exception ex){
			MyLog.sendExceptionToGA(ex);
		}
	}

	private void updateProgressDismiss(){
		try {
			if (getActivity() != null) {
				getActivity().isFinishing();
			}
			// The field is reset only when the dialog was showing. A dialog that was created but
			// never shown is kept and reused.
			if (dlgProgress != null && dlgProgress.isShowing()){
				dlgProgress.dismiss();
				dlgProgress = null;
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try{
			// refreshInfo adds a fresh layout listener. Because ivInfo already exists, that pass
			// only moves and resizes the icon.
			CommonUtils.setContentWidth(getView().findViewById(R.id.container), getActivity());
			refreshInfo();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void release() {
	}

	@Override
	public void NavigateNext() {
		// Goes through the same validation and request as the Sign In button.
		loginprocess();
	}

	/**
	 * Sets the email field; used by LoginHelper.
	 */
	public void setEmailFromLoginHelper(String email){
		// Ignored before onCreateView assigns the field, and for null or empty input.
		if (m_usernameEdit != null && !TextUtils.isEmpty(email)){
			m_usernameEdit.setText(email);
		}
	}

	/**
	 * Get spannable Terms and Privacy declaration
	 */
	private SpannableString getTermsClickableSpan() {
		// Each link phrase is found with indexOf, so only its first occurrence is styled. For
		// example, the phrase "Terms" in "Read Terms now" gives start 5 and end 10. If a phrase is
		// absent, start is -1 and setSpan throws, the catch swallows it, and the text is returned
		// without the remaining spans.
		String msg = FPLocalize.getString(R.string.TXT_TERMS_AND_PRIVACY_DECLARE);
		SpannableString sp = new SpannableString(msg);
		try {
			int start = msg.indexOf(FPLocalize.getString(R.string.TXT_CREATE_ACCOUNT_TERMS));
			int end = start + FPLocalize.getString(R.string.TXT_CREATE_ACCOUNT_TERMS).length();
			sp.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					if (LoginFragment.this.getActivity() != null)
						CommonOperationManager.StartCommonWebViewActivity(LoginFragment.this.getActivity(),
								Preference.urlForStaticPage("terms.php"),
								FPLocalize.getString(R.string.TXT_TAB_TERMS));
				}
			}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(Color.parseColor("#8a000000")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Privacy
			int startPrivacy = msg.indexOf(FPLocalize.getString(R.string.TXT_CREATE_ACCOUNT_PRIVACY));
			int endPrivacy = startPrivacy + FPLocalize.getString(R.string.TXT_CREATE_ACCOUNT_PRIVACY).length();
			sp.setSpan(new UnderlineSpan(), startPrivacy, endPrivacy, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					if (LoginFragment.this.getActivity() != null)
						CommonOperationManager.StartCommonWebViewActivity(LoginFragment.this.getActivity(),
								Preference.urlForStaticPage("privacy_policy.php"),
								FPLocalize.getString(R.string.TXT_TAB_PRIVACY));
				}
			}, startPrivacy, endPrivacy, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(Color.parseColor("#8a000000")), startPrivacy, endPrivacy, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception ex){
			ex.printStackTrace();
		}
		return sp;
	}

	/**
	 * Create account span
	 */
	private SpannableString getCreateAccountSpan() {
		// Same lookup as the terms span, with one link that switches the host activity to its
		// first item instead of opening a web page.
		String msg = FPLocalize.getString(R.string.login_creat_account_info);
		SpannableString sp = new SpannableString(msg);
		try {
			int start = msg.indexOf(FPLocalize.getString(R.string.login_create_account));
			int end = start + FPLocalize.getString(R.string.login_create_account).length();

			sp.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					if (mWeakReference != null && mWeakReference.get() != null){
						mWeakReference.get().NavigateToItem(0);
						AmplitudeValueHelper.accountLogInScreenCreateAnAccountButtonTapped();
					}
				}
				// Left empty so ClickableSpan's default link colour and underline are not applied;
				// the ForegroundColorSpan below supplies the colour alone.
				@Override
				public void updateDrawState(TextPaint ds) {
				}
			}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(Color.parseColor("#2cc0be")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception ex){
			ex.printStackTrace();
		}
		return sp;
	}

	/**
	 * Measures where clickableText starts and ends on tvTermsAndPrivacy's first layout line with
	 * getPrimaryHorizontal, and places a transparent Button of that width over it in the
	 * container. The left and right edges of targetRect are overwritten, and the caller's top and
	 * height are kept, so each call changes the shared Rect passed by refreshInfo.
	 */
	private void addClickableWord(Rect targetRect, String clickableText, String srcText) {
		Layout textViewLayout = tvTermsAndPrivacy.getLayout();
		double startOffset = srcText.indexOf(clickableText);
		double endOffset = startOffset + clickableText.length();
		double startXCoordinates = textViewLayout.getPrimaryHorizontal((int) startOffset);
		double enXCoordinates = textViewLayout.getPrimaryHorizontal((int) endOffset);
		// Horizontal position in container coordinates: the text view's left edge, plus the
		// compound left padding, plus the character offset inside the line.
		targetRect.left = (int) (tvTermsAndPrivacy.getLeft() + startXCoordinates + tvTermsAndPrivacy.getCompoundPaddingLeft());
		targetRect.right = (int) (targetRect.left + (enXCoordinates - startXCoordinates));
		Button btn = new Button(getContext());
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LoginFragment.this.getActivity() != null) {
					// The tapped word is matched against the localized strings again to choose
					// which static page opens; other text opens nothing.
					if (FPLocalize.getString(R.string.TXT_CREATE_ACCOUNT_TERMS).equals(clickableText)){
						CommonOperationManager.StartCommonWebViewActivity(LoginFragment.this.getActivity(),
								Preference.urlForStaticPage("terms.php"),
								FPLocalize.getString(R.string.TXT_TAB_TERMS));
					}else if (FPLocalize.getString(R.string.TXT_CREATE_ACCOUNT_PRIVACY).equals(clickableText)){
						CommonOperationManager.StartCommonWebViewActivity(LoginFragment.this.getActivity(),
								Preference.urlForStaticPage("privacy_policy.php"),
								FPLocalize.getString(R.string.TXT_TAB_PRIVACY));
					}
				}
			}
		});
		btn.setBackgroundResource(R.color.transparent);
		// The button is twice the line height and shifted up by half a line. With a line height of
		// 40 and a top of 50, it is 80 tall and starts at 30, covering from 20 pixels above the
		// line to 20 below it.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (enXCoordinates - startXCoordinates), targetRect.height() * 2);
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		layoutParams.leftMargin = targetRect.left;
		layoutParams.topMargin = (int) (targetRect.top - targetRect.height() / 2f);
		containerTermsAndPrivacy.addView(btn, layoutParams);
	}

	/**
	 * Get terms and privacy link
	 */
	private SpannableString getClickableSpan() {
		// Builds the description links for the regions chosen in onCreateView from the
		// TXT_SIGN_UP_S_* strings. It uses the same indexOf lookup as getTermsClickableSpan, so a
		// missing phrase has the same effect.
		String msg = FPLocalize.getString(R.string.TXT_SIGN_UP_S_1);
		SpannableString sp = new SpannableString(msg);
		try {
			// Term
			int start = msg.indexOf(FPLocalize.getString(R.string.TXT_SIGN_UP_S_2));
			int end = start + FPLocalize.getString(R.string.TXT_SIGN_UP_S_2).length();
			sp.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					if (LoginFragment.this.getActivity() != null)
						CommonOperationManager.StartCommonWebViewActivity(LoginFragment.this.getActivity(),
								Preference.urlForStaticPage("terms.php"),
								FPLocalize.getString(R.string.TXT_TAB_TERMS));
				}
			}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(Color.parseColor("#8a000000")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Privacy
			int startPrivacy = msg.indexOf(FPLocalize.getString(R.string.TXT_SIGN_UP_S_3));
			int endPrivacy = startPrivacy + FPLocalize.getString(R.string.TXT_SIGN_UP_S_3).length();
			sp.setSpan(new UnderlineSpan(), startPrivacy, endPrivacy, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					if (LoginFragment.this.getActivity() != null)
						CommonOperationManager.StartCommonWebViewActivity(LoginFragment.this.getActivity(),
								Preference.urlForStaticPage("privacy_policy.php"),
								FPLocalize.getString(R.string.TXT_TAB_PRIVACY));
				}
			}, startPrivacy, endPrivacy, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(Color.parseColor("#8a000000")), startPrivacy, endPrivacy, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e){
			e.printStackTrace();
		}
		return sp;
	}

	/**
	 * Switches the input type between visible and masked text. Setting the same text back and
	 * selecting its full length leaves the cursor at the end after the change; this setText also
	 * passes through InvalidTextWatcher.
	 */
	public void checkPassword(boolean isChecked) {
		if (isChecked) {
			if (m_passwordEdit != null) {
				m_passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				m_passwordEdit.setTypeface(Typeface.DEFAULT);
			}
		} else {
			if (m_passwordEdit != null) {
				m_passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				m_passwordEdit.setTypeface(Typeface.DEFAULT);
			}
		}
		if (m_passwordEdit != null){
			m_passwordEdit.setText(m_passwordEdit.getEditableText().toString());
			m_passwordEdit.setSelection(m_passwordEdit.getEditableText().length());
		}
	}

	/**
	 * Filters one EditText and clears its compound drawables on every change.
	 */
	class InvalidTextWatcher implements TextWatcher{

		EditText editText;

		public InvalidTextWatcher(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (!editText.getText().toString().equals("")){

			}

			editText.setCompoundDrawables(null,  null, null, null);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// The text is cleaned in two steps by Utils helpers, and the second step is skipped if
			// the first returns null.
			String text = s.toString();
			text = Utils.removeEmoji(text);
			if (text != null)
				text = Utils.removeIllegalCharactor(text);
			if (!s.toString().equals(text)) {
				// The listener is removed during the replace; otherwise the edit would call
				// onTextChanged again and loop.
				editText.removeTextChangedListener(this);
				// Replaces the range up to the shorter of the two lengths with the cleaned text.
				// For example, if cleaning turns a 3-character "abX" into "ab", characters 0 to 3
				// become "ab".
				int minlen = (s.length() < editText.getText().length() ?
						s.length() : editText.getText().length());
				editText.getText().replace(0, minlen, text);
				editText.addTextChangedListener(this);
			}
		}

	}

	private void refreshInfo(){
		// The icon and overlay buttons are added only for the US, UK and SE regions. The listener
		// waits for a pass where the view has a width and a context exists, and only then removes
		// itself.
		if (FPLocalize.isUS() || FPLocalize.isUK() || FPLocalize.isSE()){
			tvTermsAndPrivacy.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if (tvTermsAndPrivacy.getWidth() <= 0){
						return;
					}
					if (getContext() == null){
						Log.e(TAG, "onGlobalLayout: context is null");
						return;
					}
					tvTermsAndPrivacy.getViewTreeObserver().removeOnGlobalLayoutListener(this);

					Rect rect = new Rect();
					// Uses the bounds of the second line (index 1). Its height is used as the
					// vertical padding and as the icon size unit.
					tvTermsAndPrivacy.getLineBounds(1, rect);
					int padding = rect.height();

					Layout layout = tvTermsAndPrivacy.getLayout();
					float startTextXOffset = layout.getPrimaryHorizontal(0);
					float secondTextXOffset = layout.getPrimaryHorizontal(1);

					// Twice the width of the first character. The int cast applies before the
					// doubling, so a 10.6-pixel character gives 20.
					int textHorizontalPadding = (int)(secondTextXOffset - startTextXOffset) * 2;
					// With a line height of 40 and a horizontal padding of 20: width 40 + 32 = 72,
					// height 80 + 32 = 112, startY 40 + 8 - 40 = 8 (56 for DE/AT). After
					// subtracting the padding, the image area is 32 by 32, which is 0.8 of a line.
					int layoutWidth =(int)(textHorizontalPadding * 2 + rect.height() * 0.8f);
					int layoutHeight =(int)(padding * 2 + rect.height() * 0.8f);
					float startY = rect.height() + rect.height() * 0.2f - padding;
					if (FPLocalize.isDE() || FPLocalize.isAT()){
						startY = rect.height() * 2 + rect.height() * 2 * 0.2f - padding;
					}
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(layoutWidth, layoutHeight);
					layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
					// Aligns the icon's right edge with the right end of the second line, measured
					// in container coordinates.
					layoutParams.leftMargin = (int)(rect.right + tvTermsAndPrivacy.getLeft() - (textHorizontalPadding + rect.height() * 0.8f));
					layoutParams.topMargin = (int)startY;

					// The icon and the two overlay buttons are created only on the first completed
					// layout of each view. On later passes, such as after refreshInfo from
					// onConfigurationChanged, only the icon's padding and layout params are
					// updated.
					if (ivInfo == null){
						ivInfo = new ImageView(getContext());
						ivInfo.setImageResource(R.drawable.info);
						containerTermsAndPrivacy.addView(ivInfo);
						ivInfo.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (getContext() == null){
									Log.e(TAG, "onClick: context is null");
									return;
								}
								new AlertDialog.Builder(getContext())
										.setTitle(R.string.TXT_EMAIL)
										.setMessage(R.string.TXT_PRIVACY_MSG)
										.setPositiveButton(FPLocalize.getString(R.string.ok), new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										})
										.create().show();
							}
						});
						// These params are computed before addClickableWord rewrites rect's left
						// and right, so the icon's placement does not depend on that change.
						addClickableWord(rect, FPLocalize.getString(R.string.TXT_CREATE_ACCOUNT_TERMS),FPLocalize.getString(R.string.TXT_TERMS_AND_PRIVACY_DECLARE));
						addClickableWord(rect, FPLocalize.getString(R.string.TXT_CREATE_ACCOUNT_PRIVACY),FPLocalize.getString(R.string.TXT_TERMS_AND_PRIVACY_DECLARE));
					}
					ivInfo.setPadding(textHorizontalPadding, padding, textHorizontalPadding, padding );
					ivInfo.setLayoutParams(layoutParams);
				}
			});
		}
	}
}
