/*
 * Runs the sign-up page of the sign-in flow. onCreateView wires the name, email and password
 * fields, a show-password toggle, the terms and privacy links, and a row of password-rule labels
 * built from DeveloperPreferences. The sign-up button, the keyboard's Done action and NavigateNext
 * all call execute. execute runs validate, then checkNameInvalid (a server bad-word check in some
 * locales), then namePass (a prompt when the email domain looks misspelled, if that check is
 * enabled), and finally doExecute, which calls Account.tryCreateAccount. The password rules load
 * either during view creation or later in dataReadyNow, and checkTextChanged recolors the labels
 * held in tipsText on every edit.
 */
package com.zalrolix.wrenda.workflow.pages.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.model.TrackEvent;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.tools.AppsFlyerManager;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.FacebookEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.views.TextCapWordsButton;
import com.zalrolix.common.MDAddressFormatHelper;
import com.zalrolix.wrenda.CommonOperationManager;
import com.zalrolix.wrenda.DeepLinkController;
import com.zalrolix.wrenda.FBYBaseFragment;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.AmplitudeValueHelper;
import com.zalrolix.wrenda.helper.AorBTestHelper;
import com.zalrolix.wrenda.helper.HttpHelper;
import com.zalrolix.wrenda.helper.PushNotificationHelper;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.info.IDeveloperPreferencesListener;
import com.zalrolix.wrenda.info.Preference;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.utilities.networking.MultiAPIRepository;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;
import com.jallator.shippingaddress.addressutil.PhoneNumberFormatter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Pattern;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * dataReadyNow is the IDeveloperPreferencesListener callback. It repeats the ready branch of
 * onCreateView, which this fragment registers for with DeveloperPreferences.update(this) when the
 * preferences are not ready yet.
 */
public class CreateAccountFragment extends FBYBaseFragment implements INavigateNext, IDeveloperPreferencesListener {
    private static final String PASSWORDREQUIRED = "required";
    private static final String PASSWORDRULE = "rule";
    private static final String PASSWORDTITLE = "title";
    private static final String TAG = "CreateAccountFragment";
    private FrameLayout containerTermsAndPrivacy;
    private EditText editEmail;
    private EditText editFirstName;
    private EditText editLastName;
    private EditText editPassword;
    /**
     * Holds the first-name field's default hint color, read in onCreateView before any hint is
     * turned red. InvalidTextWatcher restores it on all fields after firstNameInvalid or
     * lastNameInvalid has marked a hint.
     */
    private int hintColor;

    private Button mBtnSignup;
    private FrameLayout mButtonContainer;
    private Handler m_handler;
    private ImageButton m_phoneHelpBtn;
    private ImageButton m_phoneHelpBtn_ThirdParty;
    private EditText m_phonenumber;
    private View m_phonenumberLayout;
    private View m_phonenumberLayout_ThirdParty;
    private EditText m_phonenumber_ThirdParty;
    private CheckBox m_showPassword;
    private TextView m_tvCreateAccount;
    /**
     * Holds the server's password rules in the server's order. Only rules whose isDisplay is true
     * get a label, so an index into this list can differ from the matching index in tipsText.
     */
    private List<PasswordRequirement> passDatas;
    private LinearLayout passwordtipcontainer;
    private TextView passwordtipmessage;
    private TextView tvCreateAccountLogin;
    private TextView tvTermsAndPrivacy;
    private TextView txtSignUpDescription;
    /**
     * Set by setParentActivity. get() returns null once the activity is collected, so the login
     * link checks it before navigating.
     */
    private WeakReference<SigninActivity> mWeakReference;
    /**
     * Created by doExecute and dismissed by progressDismiss or onDestroyView. Setting it back to
     * null makes a second dismiss do nothing.
     */
    private ProgressDialog dlgProgress = null;
    /**
     * Holds one label per displayed rule, in passDatas order with hidden rules skipped.
     * checkSucessfulState and setSpecialImageAndText address labels by position in this list.
     */
    private List<TextView> tipsText = new ArrayList();
    protected PhoneNumberFormatter m_phoneNumberFormatter = new PhoneNumberFormatter();
    /**
     * Both colors are read during field initialization, so PurpleRainApp.getLastInstance() must
     * already return an instance when the fragment is constructed.
     */
    private int tipRedTextColor = PurpleRainApp.getLastInstance().getResources().getColor(R.color.clrRed);
    private int tipGreenTextColor = PurpleRainApp.getLastInstance().getResources().getColor(R.color.password_tip_txt);
    private ScrollView viewparent;
    /**
     * Maps a correct domain to a comma-separated list of misspellings. namePass looks entries up
     * through correctEmailDomains, so the insertion order here does not affect which suggestion
     * wins.
     */
    private Map<String, String> illegalEmails = new LinkedHashMap();
    private List<String> correctEmailDomains = new ArrayList();

    /**
     * Attached to all four text fields. On each change it resets the hint styling and removes the
     * characters that Utils.removeEmoji strips, keeping the cursor next to the edit.
     */
    class InvalidTextWatcher implements TextWatcher {
        EditText editText;

        public InvalidTextWatcher(EditText editText) {
            this.editText = editText;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter) {
            // String.valueOf keeps only the hint's plain text, so the bold span added by
            // firstNameInvalid or lastNameInvalid is dropped on the next edit, together with the
            // red color.
            editText.setHintTextColor(hintColor);
            editText.setHint(Html.fromHtml(String.valueOf(editText.getHint())));
            String originalText = s.toString();
            String removeEmoji = Utils.removeEmoji(originalText);
            // changeCount is the number of characters the cleaning removed. The cursor is moved
            // back by that many characters from the end of the inserted text.
            int changeCount = originalText.length() - removeEmoji.length();
            if (!removeEmoji.equals(originalText)) {
                // setText would call onTextChanged again, so this watcher detaches itself first
                // and reattaches afterwards. Other watchers, such as the password watcher, still
                // see the cleaned text.
                editText.removeTextChangedListener(this);
                editText.setText(removeEmoji);
                // For example, if a two-character insertion at index 2 into "ab" is removed
                // entirely, the original length is 4 and the cleaned length is 2. That gives
                // changeCount 2 and a selection of 2 + 2 - 2 = 2, the end of "ab". The clamp below
                // keeps the index within the cleaned text.
                int selectionIndex = (start + lengthAfter) - changeCount;
                EditText editText = this.editText;
                if (selectionIndex >= removeEmoji.length()) {
                    selectionIndex = removeEmoji.length();
                }
                editText.setSelection(selectionIndex);
                editText.addTextChangedListener(this);
            }
        }

        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Holds one server password rule. rule is a regular expression tested with String.matches, so
     * it must match the whole password. required makes a failed match block the green state in
     * checkTextChanged.
     */
    private class PasswordRequirement {
        private int count;
        private boolean required;
        private String rule;
        private String title;

        public int getCount() {
            return this.count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getRule() {
            return rule;
        }

        public String getTitle() {
            return title;
        }

        public boolean isRequired() {
            return required;
        }

        public PasswordRequirement(String rule, String title, boolean required) {
            this.rule = rule;
            this.title = title;
            this.required = required;
        }

        /**
         * A rule titled "Length", in any letter case, is still evaluated and counted, but it gets
         * no label in the tip row.
         */
        public boolean isDisplay() {
            return !"Length".equalsIgnoreCase(title);
        }
    }

    /**
     * Both locale branches add the same 14 domains in a different order. Each of them has an entry
     * in illegalEmails below.
     */
    public CreateAccountFragment() {
        if (FPLocalize.isUS()) {
            correctEmailDomains.addAll(Arrays.asList(new String[]{"gmail.com", "yahoo.com", "hotmail.com", "aol.com", "icloud.com", "comcast.net", "live.com", "ymail.com", "outlook.com", "hotmail.co.uk", "yahoo.co.uk", "hotmail.fr", "googlemail.com", "btinternet.com"}));
        } else {
            correctEmailDomains.addAll(Arrays.asList(new String[]{"gmail.com", "hotmail.co.uk", "hotmail.com", "yahoo.co.uk", "icloud.com", "outlook.com", "hotmail.fr", "yahoo.com", "live.com", "googlemail.com", "btinternet.com", "aol.com", "comcast.net", "ymail.com"}));
        }
        // namePass compares the domains with equalsIgnoreCase, so capitalized entries such as
        // those in the hotmail lists still match lowercase input.
        illegalEmails.put("gmail.com", "rmail.com,nmail.com,tmail.com,hmail.com,gnail.com,gkail.com,gjail.com,gmsil.com,gmzil.com,gmqil.com,gmaol.com,gmaul.com,gmakl.com,gmaip.com,gmaim.com,gmaik.com");
        illegalEmails.put("yahoo.com", "yaho.com,tahoo.com,uahoo.com,hahoo.com,yshoo.com,yzhoo.com,yqhoo.com,yanoo.com,yatoo.com,yagoo.com,yaboo.com,yahio.com,yahlo.com,yahpo.com,yahoi.com,yahol.com,yahop.com");
        illegalEmails.put("hotmail.com", "Hitmail.com,Hltmail.com,Hptmail.com,Hormail.com,Hogmail.com,Hoymail.com,Hotnail.com,Hotkail.com,Hotjail.com,Hotmsil.com,Hotmzil.com,Hotmqil.com,Hotmaol.com,Hotmaul.com,Hotmakl.com,Hotmaip.com,Hotmaim.com,Hotmaik.com");
        illegalEmails.put("aol.com", "Ail.com,All.com,Apl.com,Aop.com,Aom.com,Aok.com");
        illegalEmails.put("icloud.com", "icluod.com,ocloud.com,ucloud.com,kcloud.com,idloud.com,ivloud.com,ixloud.com,icpoud.com,icmoud.com,ickoud.com,icliud.com,icllud.com,iclpud.com,icloid.com,icloyd.com,iclojd.com,icloue.com,iclous.com,iclouc.com,iclouf.com");
        illegalEmails.put("comcast.net", "comcsat.net,domcast.net,vomcast.net,xomcast.net,cimcast.net,clmcast.net,cpmcast.net,concast.net,cokcast.net,cojcast.net,comdast.net,comvast.net,comxast.net,comcsst.net,comczst.net,comcqst.net,comcaet.net,comcaat.net,comcadt.net,comcawt.net,comcasr.net,comcasg.net,comcasy.net");
        illegalEmails.put("live.com", "liev.com,pive.com,mive.com,kive.com,love.com,luve.com,lkve.com,lice.com,libe.com,life.com");
        illegalEmails.put("ymail.com", "tmail.com,umail.com,hmail.com,ynail.com,ykail.com,yjail.com,ymsil.com,ymzil.com,ymqil.com,ymaol.com,ymaul.com,ymakl.com,ymaip.com,ymaim.com,ymaik.com");
        illegalEmails.put("hotmail.co.uk", "Hitmail.co.uk,Hltmail.co.uk,Hptmail.co.uk,Hormail.co.uk,Hogmail.co.uk,Hoymail.co.uk,Hotnail.co.uk,Hotkail.co.uk,Hotjail.co.uk,Hotmsil.co.uk,Hotmzil.co.uk,Hotmqil.co.uk,Hotmaol.co.uk,Hotmaul.co.uk,Hotmakl.co.uk,Hotmaip.co.uk,Hotmaim.co.uk,Hotmaik.co.uk");
        illegalEmails.put("yahoo.co.uk", "yaho.co.uk,tahoo.co.uk,uahoo.co.uk,hahoo.co.uk,yshoo.co.uk,yzhoo.co.uk,yqhoo.co.uk,yanoo.co.uk,yatoo.co.uk,yagoo.co.uk,yaboo.co.uk,yahio.co.uk,yahlo.co.uk,yahpo.co.uk,yahoi.co.uk,yahol.co.uk,yahop.co.uk");
        illegalEmails.put("hotmail.fr", "notmail.fr,totmail.fr,gotmail.fr,botmail.fr,hitmail.fr,hltmail.fr,hptmail.fr,hormail.fr,hogmail.fr,hoymail.fr,hotnail.fr,hotkail.fr,hotjail.fr,hotmsil.fr,hotmzil.fr,hotmqil.fr,hotmaol.fr,hotmaul.fr,hotmakl.fr,hotmaip.fr,hotmaim.fr,hotmaik.fr");
        illegalEmails.put("outlook.com", "uotlook.com,outlok.com,iutlook.com,lutlook.com,putlook.com,oitlook.com,oytlook.com,ojtlook.com,ourlook.com,ouglook.com,ouylook.com,outpook.com,outmook.com,outkook.com,outliok.com,outllok.com,outlpok.com,outloik.com,outlolk.com,outlopk.com,outlooi.com,outlooo.com,outlool.com,outloom.com");
        illegalEmails.put("btinternet.com", "btniternet.com,btintrenet.com,btitnernet.com,bitnternet.com,ntinternet.com,gtinternet.com,vtinternet.com,brinternet.com,bginternet.com,byinternet.com,btonternet.com,btunternet.com,btknternet.com,btimternet.com,btihternet.com,btibternet.com,btinrernet.com,btingernet.com,btinyernet.com,btinteenet.com,btintetnet.com,btintegnet.com,btintefnet.com,btintermet.com,btinterhet.com,btinterbet.com,btinterner.com,btinterneg.com,btinterney.com");
        illegalEmails.put("googlemail.com", "Googelmail.com,Goglemail.com,Gioglemail.com,Gloglemail.com,Gpoglemail.com,Goiglemail.com,Golglemail.com,Gopglemail.com,Goorlemail.com,Goonlemail.com,Gootlemail.com,Goohlemail.com,Googpemail.com,Googmemail.com,Googkemail.com,Googlenail.com,Googlekail.com,Googlejail.com,Googlemsil.com,Googlemzil.com,Googlemqil.com,Googlemaol.com,Googlemaul.com,Googlemakl.com,Googlemaip.com,Googlemaim.com,Googlemaik.com");
    }

    public void setParentActivity(Activity activity) {
        // The cast throws ClassCastException if the activity passed in is not a SigninActivity.
        mWeakReference = new WeakReference((SigninActivity) activity);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds and wires the whole page. Some steps depend on DeveloperPreferences being ready,
        // and several steps defer sizing work to one-shot global-layout listeners, because view
        // positions are only known after the first layout.
        final View vFragment = inflater.inflate(R.layout.fragment_createaccount_a, container, false);
        View layoutInFrance = vFragment.findViewById(R.id.layout_tip);
        View layoutInFranceTwoLine = vFragment.findViewById(R.id.layout_tip_twoline);
        // On phones in these locales the two-line tip layout replaces the one-line layout. Both
        // views are toggled only when the one-line view exists.
        if ((FPLocalize.isFR() || FPLocalize.isDE() || FPLocalize.isAT() || (FPLocalize.isBE() && FPLocalize.isLaunguageFR())) && !PurpleRainApp.getLastInstance().isPossibleTabletDevice()) {
            if (layoutInFrance != null) {
                layoutInFrance.setVisibility(View.GONE);
                layoutInFranceTwoLine.setVisibility(View.VISIBLE);
            }
        } else if (layoutInFrance != null) {
            layoutInFrance.setVisibility(View.VISIBLE);
            layoutInFranceTwoLine.setVisibility(View.GONE);
        }
        mBtnSignup = vFragment.findViewById(R.id.btnCreateAccount);
        mButtonContainer = vFragment.findViewById(R.id.button_container);
        editFirstName = vFragment.findViewById(R.id.edtFirstname);
        editLastName = vFragment.findViewById(R.id.edtLastname);
        // This must run before any validation failure turns the hint red, otherwise the red color
        // would be saved as the default.
        hintColor = editFirstName.getCurrentHintTextColor();
        editFirstName.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // The length filter receives 31 and the last-name field. The last-name field does the same
        // with the first-name field below.
        editFirstName.setFilters(new InputFilter[]{new MDAddressFormatHelper.NameInputFilter(), new MDAddressFormatHelper.LengthFilter(31, getContext(), MDAddressFormatHelper.AddressFields.FIRST_NAME, editLastName)});
        editFirstName.addTextChangedListener(new InvalidTextWatcher(editFirstName));
        // A tap on a field that already has focus fires no focus change, so the first-name field
        // also scrolls on click.
        editFirstName.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CreateAccountFragment.this.scrollToSignupBottom(vFragment, CreateAccountFragment.this.editFirstName.getTop());
            }
        });
        editFirstName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    CreateAccountFragment.this.scrollToSignupBottom(vFragment, CreateAccountFragment.this.editFirstName.getTop());
                }
            }
        });
        editLastName.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editLastName.setFilters(new InputFilter[]{new MDAddressFormatHelper.NameInputFilter(), new MDAddressFormatHelper.LengthFilter(31, getContext(), MDAddressFormatHelper.AddressFields.LAST_NAME, editFirstName)});
        editLastName.addTextChangedListener(new InvalidTextWatcher(editLastName));
        editLastName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    CreateAccountFragment.this.scrollToSignupBottom(vFragment, CreateAccountFragment.this.editLastName.getTop());
                }
            }
        });
        editEmail = vFragment.findViewById(R.id.edtEmail);
        editEmail.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editEmail.addTextChangedListener(new InvalidTextWatcher(editEmail));
        editEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    CreateAccountFragment.this.scrollToSignupBottom(vFragment, CreateAccountFragment.this.editEmail.getTop());
                }
            }
        });
        editPassword = vFragment.findViewById(R.id.edtPassword);
        // A masked field. The typeface is reset because the password variation switches to
        // monospace.
        editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editPassword.setTypeface(Typeface.DEFAULT);
        editPassword.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editPassword.addTextChangedListener(new InvalidTextWatcher(editPassword));
        passwordtipcontainer = (LinearLayout) vFragment.findViewById(R.id.passwordtipcontainer);
        // Waits until the tip container has a measured height, then places it relative to the
        // button container and removes itself, so this runs once. For example, a height of 334
        // gives a margin of 84; with a button-container top of 1000 the top margin becomes 1000 -
        // 334 + 84 + 5dp.
        passwordtipcontainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (passwordtipcontainer.getMeasuredHeight() > 0 && mButtonContainer != null && getActivity() != null) {
                    CommonUtils.getScreenWidth(getActivity());
                    int margin = (int) (((float) passwordtipcontainer.getMeasuredHeight()) / 334.0f * 84.0f);
                    FrameLayout.LayoutParams tipParams = (FrameLayout.LayoutParams) passwordtipcontainer.getLayoutParams();
                    tipParams.topMargin = (mButtonContainer.getTop() - passwordtipcontainer.getMeasuredHeight()) + margin + CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 5.0f);
                    passwordtipcontainer.setLayoutParams(tipParams);
                    passwordtipcontainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        viewparent = (ScrollView) vFragment.findViewById(R.id.viewparent);
        // The tips show only when the preferences are ready and at least one rule is loaded.
        // Losing focus, or gaining it before the preferences are ready, hides them. The scroll
        // target adds the button container's top to reach the password row.
        editPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && DeveloperPreferences.isReady()) {
                    if (passDatas == null || passDatas.isEmpty()) {
                        passwordtipcontainer.setVisibility(View.INVISIBLE);
                    } else {
                        passwordtipcontainer.setVisibility(View.VISIBLE);
                    }
                    CreateAccountFragment.this.scrollToSignupBottom(vFragment, CreateAccountFragment.this.editPassword.getTop() + CreateAccountFragment.this.mButtonContainer.getTop());
                    return;
                }
                passwordtipcontainer.setVisibility(View.INVISIBLE);
            }
        });
        // This watcher runs besides InvalidTextWatcher. An empty field resets every label to red,
        // and any other text is checked against the rules on every edit.
        editPassword.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    CreateAccountFragment.this.setInitImageAndText();
                } else {
                    CreateAccountFragment.this.checkTextChanged(s);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        editPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Returning false for any other action leaves that action to the default handling.
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }
                CreateAccountFragment.this.execute();
                return true;
            }
        });
        // The toggle switches the password between masked and plain text and saves the choice, so
        // the page reopens in the same mode.
        m_showPassword = vFragment.findViewById(R.id.chkShowPassword);
        if (m_showPassword != null) {
            m_showPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (editPassword != null) {
                            // The visible-password variation shows plain text.
                            editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            editPassword.setTypeface(Typeface.DEFAULT);
                        }
                    } else if (editPassword != null) {
                        editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        editPassword.setTypeface(Typeface.DEFAULT);
                    }
                    if (editPassword != null) {
                        // setText resets the cursor, so setSelection puts it back at the end. The
                        // text is also re-run through both password watchers.
                        editPassword.setText(editPassword.getEditableText().toString());
                        editPassword.setSelection(editPassword.getEditableText().length());
                    }
                    PersistData.instance().putBoolean("CreateAccount_page_show_password", isChecked);
                }
            });
            // With no saved value the password starts visible. The input type is set explicitly
            // here because setChecked fires the listener only when the state actually changes.
            if (PersistData.instance().getBoolean("CreateAccount_page_show_password", true)) {
                m_showPassword.setChecked(true);
                if (editPassword != null) {
                    editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    editPassword.setTypeface(Typeface.DEFAULT);
                }
            } else {
                m_showPassword.setChecked(false);
                if (editPassword != null) {
                    editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    editPassword.setTypeface(Typeface.DEFAULT);
                }
            }
        }
        m_phonenumberLayout = vFragment.findViewById(R.id.PhoneNumberFrame);
        m_phonenumber = vFragment.findViewById(R.id.shippingaddress_phone_number);
        // Both phone-number frames start hidden, and nothing in this code shows them again.
        m_phonenumberLayout.setVisibility(View.GONE);
        m_phonenumberLayout_ThirdParty = vFragment.findViewById(R.id.PhoneNumberFrame_ThirdParty);
        m_phonenumberLayout_ThirdParty.setVisibility(View.GONE);
        ((TextView) vFragment.findViewById(R.id.txt_and)).setVisibility(View.GONE);
        vFragment.findViewById(R.id.btnHaveAccount).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((SigninActivity) getActivity()).setCurrentTab(1);
            }
        });
        // Records the tap for analytics before execute starts validation. The Done key skips this
        // tracking.
        vFragment.findViewById(R.id.btnCreateAccount).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                JallaTorAPI.getsInstance().trackEvent("enter_screen", "sign_up", null);
                AmplitudeValueHelper.accountSignUpScreenSignUpButtonTapped();
                CreateAccountFragment.this.execute();
            }
        });
        // Sets the social sign-in button text to 17 for French and Polish languages.
        if (FPLocalize.isLaunguageFR() || FPLocalize.isLaunguagePL()) {
            TextCapWordsButton mLoginSignInFacebook = vFragment.findViewById(R.id.sing_in_loginFacebook);
            if (mLoginSignInFacebook != null) {
                mLoginSignInFacebook.setTextSize(17.0f);
            }
            TextCapWordsButton mSignloginGoogle = vFragment.findViewById(R.id.sign_in_loginGoogle);
            if (mSignloginGoogle != null) {
                mSignloginGoogle.setTextSize(17.0f);
            }
        }
        ((ThirdPartSignView) vFragment.findViewById(R.id.mThirdPartSignView)).updateVew(ThirdPartSignHelper.INSTANCE.getThirdPartInfo());
        CommonUtils.setContentWidth(vFragment.findViewById(R.id.container), getActivity());
        // From here on passDatas is non-null. initPasswordTipData must fill it before
        // viewTreeHelper builds labels from it, and setInitImageAndText only colors labels that
        // already exist, hence the order below.
        passDatas = new ArrayList();
        passwordtipmessage = vFragment.findViewById(R.id.passwordtipmessage);
        passwordtipmessage.setTextColor(tipRedTextColor);
        // If the preferences are not ready, the four setup calls wait for dataReadyNow, and the
        // password tips stay hidden meanwhile.
        if (DeveloperPreferences.isReady()) {
            initPasswordTipData();
            viewTreeHelper(passwordtipcontainer);
            setInitImageAndText();
            watchSoftKeyboard();
        } else {
            DeveloperPreferences.update(this);
        }
        final LinearLayout passwordTipParent = (LinearLayout) vFragment.findViewById(R.id.passwordtipparent);
        // This runs once, after the first layout. If no rule labels were added, the container is
        // resized to hold only the message. For example, a measured height of 334 gives an
        // addHeight of 80, a height of 80 + 2 × 18sp, and a top margin equal to the button top
        // minus 2 × 18sp.
        passwordtipmessage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                passwordtipmessage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (passwordTipParent.getChildCount() <= 0) {
                    int addHeight = (int) (((float) passwordtipcontainer.getMeasuredHeight()) / 334.0f * 80.0f);
                    FrameLayout.LayoutParams tipParams = (FrameLayout.LayoutParams) passwordtipcontainer.getLayoutParams();
                    tipParams.height = addHeight + (CommonUtils.sp2px(PurpleRainApp.getLastInstance(), 18.0f) * 2);
                    tipParams.topMargin = (mButtonContainer.getTop() - tipParams.height) + addHeight;
                    passwordtipcontainer.setLayoutParams(tipParams);
                }
            }
        });
        txtSignUpDescription = vFragment.findViewById(R.id.txtSignUpDescription);
        tvTermsAndPrivacy = vFragment.findViewById(R.id.tvTermsAndPrivacy);
        // In these locales the combined description, with its links, replaces the separate terms
        // line.
        if (FPLocalize.isFR() || FPLocalize.isIT() || FPLocalize.isDE() || FPLocalize.isAT() || FPLocalize.isES() || FPLocalize.isNL() || FPLocalize.isBE()) {
            txtSignUpDescription.setVisibility(View.VISIBLE);
            tvTermsAndPrivacy.setVisibility(View.GONE);
            txtSignUpDescription.setText(getClickableSpan());
            txtSignUpDescription.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            txtSignUpDescription.setVisibility(View.INVISIBLE);
            tvTermsAndPrivacy.setVisibility(View.VISIBLE);
        }
        mBtnSignup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                txtSignUpDescription.getVisibility();
                mBtnSignup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // Gives the login prompt a tappable word through LinkMovementMethod. Without the movement
        // method the ClickableSpan would not get taps.
        m_tvCreateAccount = vFragment.findViewById(R.id.createAccountLoginInfo);
        if (m_tvCreateAccount != null) {
            m_tvCreateAccount.setText(getLoginSpan());
            m_tvCreateAccount.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // The terms text is set in every locale, even where it is hidden. addClickableWord relies
        // on this view's text being exactly TXT_TERMS_AND_PRIVACY_DECLARE.
        tvTermsAndPrivacy.setText(getTermsClickableSpan());
        tvTermsAndPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        containerTermsAndPrivacy = vFragment.findViewById(R.id.containerTermsAndPrivacy);
        containerTermsAndPrivacy.setVisibility(View.VISIBLE);
        // In these locales an info icon and transparent tap targets are overlaid on the terms
        // text. This needs the text layout, so it runs in a layout listener that removes itself
        // only after the width is non-zero and a context exists.
        if (FPLocalize.isUS() || FPLocalize.isUK() || FPLocalize.isSE()) {
            tvTermsAndPrivacy.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    if (tvTermsAndPrivacy.getWidth() <= 0) {
                        return;
                    }
                    if (getContext() == null) {
                        Log.e("CreateAccountFragment", "onGlobalLayout: context is null");
                        return;
                    }
                    tvTermsAndPrivacy.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    final Rect bound = new Rect();
                    // The bounds of line index 1 are the base for the icon's size and position.
                    // addClickableWord later overwrites their left and right edges.
                    tvTermsAndPrivacy.getLineBounds(1, bound);
                    ImageView ivInfo = new ImageView(getContext());
                    ivInfo.setImageResource(R.drawable.info);
                    int textViewPadding = bound.height();
                    Layout layout = tvTermsAndPrivacy.getLayout();
                    float startX = layout.getPrimaryHorizontal(0);
                    float endX = layout.getPrimaryHorizontal(1);
                    // argsLayoutWidth is twice the width of the first character. It is used as
                    // horizontal padding around the icon.
                    int argsLayoutWidth = ((int) (endX - startX)) * 2;
                    // Example: with a line height of 40 and a first character 10 px wide,
                    // argsLayoutWidth is 20, containWidth is 32 + 40 = 72 and containHeight is 32
                    // + 80 = 112. The non-DE top is 8 + 40 - 40 = 8.
                    int containWidth = (int) ((((float) bound.height()) * 0.8f) + ((float) (2 * argsLayoutWidth)));
                    int containHeight = ((int) (((float) bound.height()) * 0.8f)) + (2 * textViewPadding);
                    int containTop;
                    if (FPLocalize.isDE() || FPLocalize.isAT()) {
                        containTop = (int) ((((float) (2 * bound.height())) * 0.2f) + ((float) (2 * bound.height())) - ((float) textViewPadding));
                    } else {
                        containTop = (int) ((((float) bound.height()) * 0.2f) + ((float) bound.height()) - ((float) textViewPadding));
                    }
                    // The right edge of the icon image lands at the line's right end plus the
                    // view's left offset. For example, 600 + 30 - (32 + 20) = 578, so the 72-wide
                    // box spans 578 to 650 and its 32 px image sits between 598 and 630.
                    int containStart = (int) ((((float) bound.right) + ((float) tvTermsAndPrivacy.getLeft())) - ((((float) bound.height()) * 0.8f) + ((float) argsLayoutWidth)));
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(containWidth, containHeight);
                    // The margins below are measured from the container's top-left corner.
                    params.gravity = Gravity.TOP | Gravity.LEFT;
                    params.leftMargin = containStart;
                    params.topMargin = containTop;
                    // The padding makes the tap area bigger than the drawn image.
                    ivInfo.setPadding(argsLayoutWidth, textViewPadding, argsLayoutWidth, textViewPadding);
                    containerTermsAndPrivacy.addView(ivInfo, params);
                    ivInfo.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (getContext() == null) {
                                Log.e("CreateAccountFragment", "onClick: context is null");
                                return;
                            }
                            new AlertDialog.Builder(getContext()).setTitle(R.string.TXT_EMAIL).setMessage(R.string.TXT_PRIVACY_MSG).setPositiveButton(FPLocalize.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                        }
                    });
                    // These calls come after the icon is placed, because addClickableWord
                    // overwrites bound.left and bound.right while keeping the top and height the
                    // icon code used.
                    addClickableWord(bound, FPLocalize.getString(R.string.TXT_CREATE_ACCOUNT_TERMS), FPLocalize.getString(R.string.TXT_TERMS_AND_PRIVACY_DECLARE));
                    addClickableWord(bound, FPLocalize.getString(R.string.TXT_CREATE_ACCOUNT_PRIVACY), FPLocalize.getString(R.string.TXT_TERMS_AND_PRIVACY_DECLARE));
                }
            });
        }
        tvCreateAccountLogin = vFragment.findViewById(R.id.createAccountLoginInfo);
        if (tvCreateAccountLogin != null) {
            tvCreateAccountLogin.setText(getLoginSpan());
            tvCreateAccountLogin.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return vFragment;
    }

    /**
     * Underlines the terms phrase and the privacy phrase inside the description, makes them
     * tappable and colors them. The flag 33 equals Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. If a phrase
     * is missing, indexOf gives -1 and setSpan throws. The catch then returns the span with
     * whatever spans were set before the throw.
     */
    private SpannableString getClickableSpan() {
        String signupDetailTips = FPLocalize.getString(R.string.TXT_SIGN_UP_S_1);
        SpannableString span = new SpannableString(signupDetailTips);
        try {
            int startIndex = signupDetailTips.indexOf(FPLocalize.getString(R.string.TXT_SIGN_UP_S_2));
            int endIndex = FPLocalize.getString(R.string.TXT_SIGN_UP_S_2).length() + startIndex;
            span.setSpan(new UnderlineSpan(), startIndex, endIndex, 33);
            span.setSpan(new ClickableSpan() {
                public void onClick(View widget) {
                    // A link can be tapped after the fragment has detached, so the activity is
                    // checked before the web page opens.
                    if (getActivity() != null) {
                        CommonOperationManager.StartCommonWebViewActivity(getActivity(), Preference.urlForStaticPage("terms.php"), FPLocalize.getString(R.string.TXT_TAB_TERMS));
                    }
                }
            }, startIndex, endIndex, 33);
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#8a000000")), startIndex, endIndex, 33);
            int storeStartIndex = signupDetailTips.indexOf(FPLocalize.getString(R.string.TXT_SIGN_UP_S_3));
            int storeEndIndex = FPLocalize.getString(R.string.TXT_SIGN_UP_S_3).length() + storeStartIndex;
            span.setSpan(new UnderlineSpan(), storeStartIndex, storeEndIndex, 33);
            span.setSpan(new ClickableSpan() {
                public void onClick(View widget) {
                    if (getActivity() != null) {
                        CommonOperationManager.StartCommonWebViewActivity(getActivity(), Preference.urlForStaticPage("privacy_policy.php"), FPLocalize.getString(R.string.TXT_TAB_PRIVACY));
                    }
                }
            }, storeStartIndex, storeEndIndex, 33);
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#8a000000")), storeStartIndex, storeEndIndex, 33);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return span;
    }

    /**
     * Uses the same span pattern as getClickableSpan, applied to the terms-and-privacy line. Each
     * link also clears focus on the text view before opening its page.
     */
    private SpannableString getTermsClickableSpan() {
        String tips = FPLocalize.getString(R.string.TXT_TERMS_AND_PRIVACY_DECLARE);
        SpannableString span = new SpannableString(tips);
        try {
            int startIndex = tips.indexOf(FPLocalize.getString(R.string.TXT_CREATE_ACCOUNT_TERMS));
            int endIndex = FPLocalize.getString(R.string.TXT_CREATE_ACCOUNT_TERMS).length() + startIndex;
            span.setSpan(new UnderlineSpan(), startIndex, endIndex, 33);
            span.setSpan(new ClickableSpan() {
                public void onClick(View widget) {
                    if (tvTermsAndPrivacy != null) {
                        tvTermsAndPrivacy.clearFocus();
                    }
                    if (getActivity() != null) {
                        CommonOperationManager.StartCommonWebViewActivity(getActivity(), Preference.urlForStaticPage("terms.php"), FPLocalize.getString(R.string.TXT_TAB_TERMS));
                    }
                }
            }, startIndex, endIndex, 33);
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#8a000000")), startIndex, endIndex, 33);
            int storeStartIndex = tips.indexOf(FPLocalize.getString(R.string.TXT_CREATE_ACCOUNT_PRIVACY));
            int storeEndIndex = FPLocalize.getString(R.string.TXT_CREATE_ACCOUNT_PRIVACY).length() + storeStartIndex;
            span.setSpan(new UnderlineSpan(), storeStartIndex, storeEndIndex, 33);
            span.setSpan(new ClickableSpan() {
                public void onClick(View widget) {
                    if (tvTermsAndPrivacy != null) {
                        tvTermsAndPrivacy.clearFocus();
                    }
                    if (getActivity() != null) {
                        CommonOperationManager.StartCommonWebViewActivity(getActivity(), Preference.urlForStaticPage("privacy_policy.php"), FPLocalize.getString(R.string.TXT_TAB_PRIVACY));
                    }
                }
            }, storeStartIndex, storeEndIndex, 33);
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#8a000000")), storeStartIndex, storeEndIndex, 33);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return span;
    }

    /**
     * The phrase is found in the lowercased string, so differences in capitalization between the
     * two resources do not break the lookup. The index found is then applied to the original text.
     */
    private SpannableString getLoginSpan() {
        String tips = FPLocalize.getString(R.string.create_account_login_info);
        String tipsLowerCase = FPLocalize.getString(R.string.create_account_login_info).toLowerCase();
        SpannableString span = new SpannableString(tips);
        try {
            int startIndex = tipsLowerCase.indexOf(FPLocalize.getString(R.string.create_account_login).toLowerCase());
            span.setSpan(new ClickableSpan() {
                public void onClick(View widget) {
                    if (mWeakReference != null && mWeakReference.get() != null) {
                        mWeakReference.get().NavigateToItem(1);
                        AmplitudeValueHelper.accountSignUpScreenLogInButtonTapped();
                    }
                }

                // An empty override stops ClickableSpan from adding its default underline and link
                // color, so only the ForegroundColorSpan below styles the word.
                public void updateDrawState(TextPaint ds) {
                }
            }, startIndex, FPLocalize.getString(R.string.create_account_login).length() + startIndex, 33);
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#2cc0be")), startIndex, FPLocalize.getString(R.string.create_account_login).length() + startIndex, 33);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return span;
    }

    /**
     * Lays a transparent button over one phrase of the terms text. The phrase's x-range comes from
     * the text layout, using offsets into content, which must match the view's text. For example,
     * with a line top of 40 and a height of 40, the button is 80 tall with a top margin of 20, so
     * it sticks out half a line above and below. The phrase is assumed to lie on one line.
     */
    private void addClickableWord(Rect bound, final String clickableWords, String content) {
        Layout layout = tvTermsAndPrivacy.getLayout();
        double startIndex = (double) content.indexOf(clickableWords);
        double endIndex = ((double) clickableWords.length()) + startIndex;
        double startX = (double) layout.getPrimaryHorizontal((int) startIndex);
        double endX = (double) layout.getPrimaryHorizontal((int) endIndex);
        bound.left = (int) ((((double) tvTermsAndPrivacy.getLeft()) + startX) + ((double) tvTermsAndPrivacy.getCompoundPaddingLeft()));
        bound.right = (int) (((double) bound.left) + (endX - startX));
        Button button = new Button(getContext());
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (getActivity() != null) {
                    // The tapped phrase picks the page by comparing it with the two resource
                    // strings. A phrase matching neither string opens nothing.
                    if (FPLocalize.getString(R.string.TXT_CREATE_ACCOUNT_TERMS).equals(clickableWords)) {
                        CommonOperationManager.StartCommonWebViewActivity(getActivity(), Preference.urlForStaticPage("terms.php"), FPLocalize.getString(R.string.TXT_TAB_TERMS));
                    } else if (FPLocalize.getString(R.string.TXT_CREATE_ACCOUNT_PRIVACY).equals(clickableWords)) {
                        CommonOperationManager.StartCommonWebViewActivity(getActivity(), Preference.urlForStaticPage("privacy_policy.php"), FPLocalize.getString(R.string.TXT_TAB_PRIVACY));
                    }
                }
            }
        });
        button.setBackgroundResource(R.color.transparent);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (endX - startX), 2 * bound.height());
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.leftMargin = bound.left;
        params.topMargin = (int) (((float) bound.top) - (((float) bound.height()) / 2.0f));
        containerTermsAndPrivacy.addView(button, params);
    }

    /**
     * Tests the password against every rule. successfulTipCount counts every pass, hidden rules
     * included, and any failed required rule clears isMatchAll. For example, with rules Length
     * (required), Upper, Digit and Symbol and a minimum of 3, "abcdefgh1" passes 2 rules, so the
     * Upper and Symbol labels and the message stay red.
     */
    private void checkTextChanged(Editable s) {
        if (TextUtils.isEmpty(s)) {
            setInitImageAndText();
            return;
        }
        int successfulTipCount = 0;
        boolean isMatchAll = true;
        if (passDatas != null && passDatas.size() > 0) {
            String passwordString = s.toString();
            boolean[] isSuccessful = new boolean[passDatas.size()];
            for (int i = 0; i < passDatas.size(); i++) {
                if (passwordString.matches(passDatas.get(i).getRule())) {
                    isSuccessful[i] = true;
                } else {
                    isSuccessful[i] = false;
                    if (passDatas.get(i).isRequired()) {
                        isMatchAll = false;
                    }
                }
            }
            // Rules shown as no label (see isDisplay) take no label position, so labels are
            // counted apart from rules.
            for (int i = 0, tip = 0; i < isSuccessful.length; i++) {
                if (isSuccessful[i]) {
                    successfulTipCount++;
                }
                if (passDatas.get(i).isDisplay()) {
                    checkSucessfulState(tip++, isSuccessful[i]);
                }
            }
        } else {
            setInitImageAndText();
        }
        // When the count reaches the minimum and every required rule passes, all labels turn
        // green, including those for rules that failed. "Abcdefgh1" passes 3 rules, so the Symbol
        // label turns green too. With no rules loaded the count is 0, so only a minimum of 0 or
        // less turns the message green.
        if (successfulTipCount < DeveloperPreferences.passwordRequirementMin || !isMatchAll) {
            passwordtipmessage.setTextColor(tipRedTextColor);
            return;
        }
        setSpecialImageAndText(true);
        passwordtipmessage.setTextColor(tipGreenTextColor);
    }

    private void watchSoftKeyboard() {
        // The listener is never removed, so it runs on every layout pass of the scroll view. The
        // posted work runs after the current layout so that the view positions are final.
        viewparent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect r = new Rect();
                viewparent.getWindowVisibleDisplayFrame(r);
                // A visible-frame shrink of more than 100px means the soft keyboard is shown.
                if (viewparent.getRootView().getHeight() - (r.bottom - r.top) > 100) {
                    viewparent.post(new Runnable() {
                        public void run() {
                            // While the password tips are showing, the password area takes
                            // priority. Otherwise the scroll follows whichever field has focus,
                            // and the invite-code field is treated like the password.
                            if (passwordtipcontainer.getVisibility() == View.VISIBLE) {
                                if (getView() == null) {
                                    Log.e("CreateAccountFragment", "on keyboard shown, focused view = null");
                                    viewparent.scrollTo(0, editEmail.getTop() + editEmail.getHeight());
                                    return;
                                }
                                scrollToSignupBottom(getView(), editPassword.getTop() + mButtonContainer.getTop());
                            } else if (getView() == null || getActivity() == null || getActivity().getCurrentFocus() == null) {
                                Log.e("CreateAccountFragment", "on keyboard shown, focused view = null");
                            } else {
                                View focusedView = getActivity().getCurrentFocus();
                                switch (focusedView.getId()) {
                                    case R.id.edtEmail:
                                        scrollToSignupBottom(getView(), focusedView.getTop());
                                        return;
                                    case R.id.edtFirstname:
                                        scrollToSignupBottom(getView(), editFirstName.getTop());
                                        return;
                                    case R.id.edtLastname:
                                        scrollToSignupBottom(getView(), editLastName.getTop());
                                        return;
                                    case R.id.edtInviteCode:
                                    case R.id.edtPassword:
                                        scrollToSignupBottom(getView(), focusedView.getTop() + mButtonContainer.getTop());
                                        return;
                                    default:
                                        return;
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Limits the requested scroll so that the page never moves further than needed to put the
     * sign-up button bottom plus 20dp at the bottom of the visible frame. For example, with a
     * button bottom of 200, a container top of 900 and 20dp = 60, the limit base is 1160. With a
     * visible bottom of 1200 and the fragment at y = 100 on screen, the limit is 1160 - 1100 = 60,
     * so a request of 400 scrolls to 60.
     */
    private void scrollToSignupBottom(View fragment, int top) {
        if (viewparent != null) {
            Rect r = new Rect();
            viewparent.getWindowVisibleDisplayFrame(r);
            int[] location = new int[2];
            fragment.getLocationOnScreen(location);
            top = Math.min(top, (mBtnSignup.getBottom() + mButtonContainer.getTop()) + CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 20.0f)
                    - (r.bottom - location[1]));
            viewparent.smoothScrollTo(0, top);
        }
    }

    /**
     * Resets every rule's count to 0. doExecute calls this after a successful sign-up.
     */
    private void setDefaultCount() {
        if (passDatas != null && passDatas.size() > 0) {
            for (PasswordRequirement datas : passDatas) {
                datas.setCount(0);
            }
        }
    }

    /**
     * Positions past the end of tipsText are ignored. This covers rules that checkTextChanged maps
     * to a label which was never built.
     */
    private void checkSucessfulState(int position, boolean isSuccessful) {
        if (tipsText.size() > position) {
            TextView textView = tipsText.get(position);
            if (isSuccessful) {
                textView.setTextColor(tipGreenTextColor);
            } else {
                textView.setTextColor(tipRedTextColor);
            }
        }
    }

    /**
     * With no labels built this changes nothing, not even the message color.
     */
    private void setInitImageAndText() {
        if (tipsText.size() > 0) {
            passwordtipmessage.setTextColor(tipRedTextColor);
            for (TextView text : tipsText) {
                text.setTextColor(tipRedTextColor);
            }
        }
    }

    private void setSpecialImageAndText(boolean isSuccessful) {
        int size = tipsText.size();
        for (int i = 0; i < size; i++) {
            checkSucessfulState(i, isSuccessful);
        }
    }

    /**
     * Rebuilds passDatas from the server array. A null array leaves the list empty. optString
     * gives "" for missing fields, and any "required" value other than "YES" (in any letter case)
     * makes the rule optional.
     */
    private void initPasswordTipData() {
        int i;
        if (passDatas.size() > 0) {
            passDatas.clear();
        }
        JSONArray obj = DeveloperPreferences.getPasswordRequirement();
        if (obj == null) {
            return;
        }
        int length = obj.length();
        for (i = 0; i < length; i++) {
            JSONObject jo = obj.optJSONObject(i);
            String rule = jo.optString("rule");
            String title = jo.optString("title");
            boolean required = "YES".equalsIgnoreCase(jo.optString("required"));
            passDatas.add(new PasswordRequirement(rule, title, required));
        }
    }

    /**
     * Builds the label row. Each displayed rule adds a label and then a divider, and the last
     * divider is dropped. For example, three displayed rules give A|B|C, which is five children.
     * The margins are chosen by index in passDatas. If every rule is hidden, no children are added
     * and the row is hidden. Nothing is built when no rules are loaded.
     */
    private void viewTreeHelper(LinearLayout passwordTipDetailContainer) {
        if (passwordTipDetailContainer != null && passDatas.size() > 0) {
            if (passwordtipmessage != null) {
                passwordtipmessage.setText(DeveloperPreferences.getPasswordRequirementErrMsg());
            }
            LinearLayout passwordTipParent = (LinearLayout) passwordTipDetailContainer.findViewById(R.id.passwordtipparent);
            if (passwordTipParent != null) {
                if (tipsText.size() > 0) {
                    tipsText.clear();
                }
                passwordTipParent.removeAllViews();
                if (passDatas.isEmpty()) {
                    passwordTipParent.setVisibility(View.GONE);
                    return;
                }
                for (int x = 0; x < passDatas.size(); x++) {
                    PasswordRequirement requirementItem = passDatas.get(x);
                    LinearLayout.LayoutParams params;
                    if (requirementItem != null && requirementItem.isDisplay()) {
                        AutofitTextView textView = new AutofitTextView(getContext());
                        textView.setTextSize(11.0f);
                        textView.setText(requirementItem.getTitle());
                        textView.setGravity(Gravity.CENTER);
                        textView.setMaxLines(1);
                        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER;
                        params.weight = 1.0f;
                        if (x == 0) {
                            params.rightMargin = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 5.0f);
                        } else if (x == passDatas.size() - 1) {
                            params.leftMargin = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 5.0f);
                        } else {
                            params.rightMargin = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 5.0f);
                            params.leftMargin = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 5.0f);
                        }
                        tipsText.add(textView);
                        passwordTipParent.addView(textView, params);
                        View view = new View(getContext());
                        params = new LinearLayout.LayoutParams(CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 0.8f), CommonUtils.sp2px(PurpleRainApp.getLastInstance(), 12.0f));
                        params.gravity = Gravity.CENTER_VERTICAL;
                        view.setBackgroundResource(R.drawable.black_vertical_divider);
                        passwordTipParent.addView(view, params);
                    }
                }
                // Drop the trailing divider.
                if (passwordTipParent.getChildCount() > 1) {
                    passwordTipParent.removeViewAt(passwordTipParent.getChildCount() - 1);
                }
                if (tipsText != null && !tipsText.isEmpty()) {
                    LinearLayout.LayoutParams lastParams = (LinearLayout.LayoutParams) (tipsText.get(tipsText.size() - 1)).getLayoutParams();
                    // The last label gets no right margin, so the row ends flush with its
                    // container.
                    lastParams.rightMargin = 0;
                    tipsText.get(tipsText.size() - 1).setLayoutParams(lastParams);
                }
                if (passwordTipParent.getChildCount() <= 0) {
                    passwordTipParent.setVisibility(View.GONE);
                } else {
                    passwordTipParent.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * Runs the setup that onCreateView skipped while the preferences were not ready, in the same
     * order: the rules load first, then the labels are built, colored red, and the keyboard
     * watcher is attached.
     */
    public void dataReadyNow() {
        initPasswordTipData();
        viewTreeHelper(passwordtipcontainer);
        setInitImageAndText();
        watchSoftKeyboard();
    }

    protected void release() {
    }

    /**
     * Only the US, UK and IE locales ask the server. Every other locale, and every answer except a
     * flagged name (including a failure, a null result or a false result), continues to namePass.
     * A flagged name clears that field, marks its hint and shows a dialog, and nothing is
     * submitted.
     */
    protected void checkNameInvalid(String firstName, String lastName) {
        if (Localize.isUS() || Localize.isUK() || Localize.isIE()) {
            JSONObject paramsObj = new JSONObject();
            try {
                paramsObj.put("first_name", firstName);
                paramsObj.put("last_name", lastName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ApiClient.request(ApiClient.getService(FPApiStores.class).checkBadWords(paramsObj, 1), new ApiCallback<JSONObject>() {
                public void onSuccess(JSONObject result) {
                    if (result == null || !result.optBoolean("result", false)) {
                        namePass();
                        return;
                    }
                    boolean nameValid = true;
                    JSONObject resultObj = result.optJSONObject("badwords");
                    // Without a "badwords" object nothing was flagged, so sign-up continues.
                    if (resultObj != null) {
                        JSONArray firstNames = resultObj.optJSONArray("first_name");
                        JSONArray lastNames = resultObj.optJSONArray("last_name");
                        if (firstNames != null && firstNames.length() > 0) {
                            firstNameInvalid();
                            nameValid = false;
                        }
                        if (lastNames != null && lastNames.length() > 0) {
                            lastNameInvalid();
                            nameValid = false;
                        }
                        if (nameValid) {
                            namePass();
                        } else if (getContext() != null) {
                            // The answer can come after the user has left the page, which then has
                            // no context for the dialog.
                            showNameInvalidDialog(getContext());
                        }
                    } else {
                        namePass();
                    }
                }

                public void onFailure(String msg) {
                    namePass();
                }

                public void onFinish() {
                }
            });
            return;
        }
        namePass();
    }

    /**
     * Clears the field and shows its hint in bold red. The next edit in the field lets
     * InvalidTextWatcher restore the plain hint and its saved color.
     */
    protected void firstNameInvalid() {
        editFirstName.setText("");
        editFirstName.setHintTextColor(editFirstName.getResources().getColor(R.color.clrRed));
        editFirstName.setHint(Html.fromHtml("<b>" + editFirstName.getHint() + "</b>"));
    }

    protected void lastNameInvalid() {
        editLastName.setText("");
        editLastName.setHintTextColor(editLastName.getResources().getColor(R.color.clrRed));
        editLastName.setHint(Html.fromHtml("<b>" + editLastName.getHint() + "</b>"));
    }

    protected void namePass() {
        if (DeveloperPreferences.getToggleEmailCheck()) {
            // Suggest the correct domain when the entered one is a known misspelling.
            int hasEmailError = 0;
            String correctEmail = null;
            String inputEmail = editEmail.getText().toString();
            for (String validEmailSuffix : correctEmailDomains) {
                String illegalEmailSuffixes = illegalEmails.get(validEmailSuffix);
                String[] suffixes = null;
                if (illegalEmailSuffixes != null) {
                    suffixes = illegalEmailSuffixes.split(",");
                }
                if (suffixes != null && suffixes.length > 0) {
                    for (String illegalEmailSuffix : suffixes) {
                        if (inputEmail.contains("@")) {
                            int index = inputEmail.indexOf("@") + 1;
                            if (index < inputEmail.length() && inputEmail.substring(index).equalsIgnoreCase(illegalEmailSuffix)) {
                                hasEmailError = 1;
                                // String.replace substitutes every occurrence of the typed domain
                                // text with the correct domain.
                                correctEmail = inputEmail.replace(inputEmail.substring(index), validEmailSuffix);
                                break;
                            }
                        }
                    }
                    if (hasEmailError != 0) {
                        break;
                    }
                }
            }
            if (hasEmailError != 0) {
                // After the user has left the page there is no context to ask with, and nothing
                // is submitted unasked.
                if (getContext() == null) {
                    return;
                }
                AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                // Removes every literal backslash-n pair from the title text.
                alert.setTitle(FPLocalize.getString(R.string.DLG_TEXT_UNABLE_SIGN_IN_EMAIL).replace("\\n", ""));
                final String finalCorrectEmail = correctEmail;
                // Choosing the suggestion writes it into the field and submits at once. The other
                // button only closes the dialog so the user can edit the address.
                alert.setNegativeButton(String.format(FPLocalize.getString(R.string.TXT_USE_SUGGEST_EMAIL), new Object[]{correctEmail}), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        editEmail.setText(finalCorrectEmail);
                        doExecute();
                    }
                }).setPositiveButton(R.string.TXT_EDIT_EMAIL, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.setMessage(new StringBuilder(FPLocalize.getString(R.string.TXT_YOU_ENTER)).append("\n").append(inputEmail).append("\n\n").append(FPLocalize.getString(R.string.TXT_DID_YOU_MEAN)).append("\n").append(correctEmail).toString());
                AlertDialog dialog = alert.create();
                dialog.show();
                // getButton returns the dialog's buttons only once the dialog has been shown, so
                // the all-caps change comes after show().
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
                return;
            }
        }
        doExecute();
    }

    protected void showNameInvalidDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.TXT_INVALID_NAME);
        String msg = context.getString(R.string.TXT_ADDRESS_INVALID);
        builder.setPositiveButton(R.string.TXT_OK, null);
        builder.setMessage(msg);
        builder.create().show();
    }

    /**
     * Collects one message per failed check, so the user sees every problem in one dialog. An
     * empty name and a whitespace-only name give different messages, and Polish uses a custom
     * email pattern. If an exception is thrown, the messages gathered so far are shown and false
     * is returned.
     */
    public boolean validate() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.DLG_TITLE_REQUIRE_FIELDS);
        String strMsg = "";
        builder.setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        try {
            String strFirstName = editFirstName.getText().toString();
            String strLastName = editLastName.getText().toString();
            String strEmail = editEmail.getText().toString().trim();
            editPassword.getText().toString();
            if (strFirstName.isEmpty()) {
                strMsg = strMsg + FPLocalize.getString(R.string.DLG_TEXT_UNABLE_SIGN_UP_FN);
            } else if (strFirstName.trim().isEmpty()) {
                strMsg = strMsg + FPLocalize.getString(R.string.DLG_TEXT_REQUIRE_FIELDS_FN_INVA);
            }
            if (strLastName.isEmpty()) {
                strMsg = strMsg + FPLocalize.getString(R.string.DLG_TEXT_UNABLE_SIGN_UP_LN);
            } else if (strLastName.trim().isEmpty()) {
                strMsg = strMsg + FPLocalize.getString(R.string.DLG_TEXT_REQUIRE_FIELDS_LN_INVA);
            }
            Pattern customPattern = null;
            if (FPLocalize.isPL()) {
                customPattern = CommonUtils.PL_EMAIL_ADDRESS_PATTERN;
            }
            if (!CommonUtils.isValidEmailPattern(strEmail, customPattern)) {
                strMsg = strMsg + FPLocalize.getString(R.string.DLG_TEXT_UNABLE_SIGN_IN_EMAIL);
            }
            if (!strMsg.isEmpty()) {
                builder.setMessage(strMsg);
                builder.create().show();
                return false;
            }
            return true;
        } catch (Exception e) {
            MyLog.sendExceptionToGA(e);
            if (!strMsg.isEmpty()) {
                builder.setMessage(strMsg);
                builder.create().show();
            }
            return false;
        }
    }

    /**
     * A false result from validate has already shown its own dialog. A true result continues
     * through the name check, then namePass, and finally doExecute.
     */
    public void execute() {
        if (validate()) {
            checkNameInvalid(editFirstName.getText().toString(), editLastName.getText().toString());
        }
    }

    /**
     * Shows progress only when the fragment is attached, but sends the request either way. The
     * request carries the trimmed email, the raw password, both names and any invite code and URL
     * from a deep link.
     */
    private void doExecute() {
        if (getActivity() != null) {
            dlgProgress = new ProgressDialog(getActivity());
            dlgProgress.setTitle(R.string.DLG_TITLE_CREATING);
            dlgProgress.setMessage(FPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG));
            dlgProgress.show();
        }
        String strFirstName = editFirstName.getEditableText().toString();
        String strLastName = editLastName.getEditableText().toString();
        String strEmail = editEmail.getEditableText().toString().trim();
        String strPassword = editPassword.getEditableText().toString();
        String deepLink_RegCode = DeepLinkController.sharedController().getDeepLinkInviteCode();
        String strdeepLink_RegUrl = DeepLinkController.sharedController().getDeepLinkUrl();
        if (m_handler == null) {
            m_handler = new Handler();
        }
        AmplitudeValueHelper.accountSignUpSignUpRequested();
        Account.tryCreateAccount(strEmail, strPassword, strFirstName, strLastName, deepLink_RegCode, strdeepLink_RegUrl, null, new Account.AccountAPICallback() {
            public void onSuccess(JSONObject createAccountJsonResult) {
                // A success response that leaves no logged-in account only closes the progress
                // dialog, with no message. The tracking calls share one try block, so a failure in
                // one skips the rest of them but not the follow-up data fetch.
                if (Account.hasLogin()) {
                    AmplitudeValueHelper.accountSignUpSignUpReceivedSuccessful();
                    AmplitudeValueHelper.updateUserProperty();
                    try {
                        DeepLinkController.sharedController().removeDeepLinkInviteCode();
                        AorBTestHelper.trackUserRegisteredBySignUp();
                        AorBTestHelper.trackUserRegisteredFromAll();
                        AorBTestHelper.trackAccountCreated();
                        PushNotificationHelper.uploadPushTokenDirectly(getActivity());
                        FacebookEventHelper.trackRegistration(TrackEvent.LoginType.Manual);
                        AppsFlyerManager.trackRegistration(TrackEvent.LoginType.Manual);
                        setDefaultCount();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.s("Action", "Create Account");
                    List<String> actions = new ArrayList();
                    actions.add("ab");
                    actions.add("register");
                    // The progress dialog stays up until this fetch ends. Success and failure both
                    // continue to processCreateAccount with the original create-account result.
                    MultiAPIRepository.getInstance().getMultiDataAsync(false, false, actions, new PhotoBookAPI.APICallBack() {
                        public void onSuccess(JSONObject data) {
                            processCreateAccount(createAccountJsonResult);
                        }

                        public void onFailed(JSONObject error) {
                            processCreateAccount(createAccountJsonResult);
                        }
                    });
                    return;
                }
                progressDismiss();
            }

            public void onFailed(JSONObject error) {
                progressDismiss();
                AmplitudeValueHelper.accountSignUpSignUpReceivedFailure();
                // Errors are shown only when no account is logged in and the page is still shown
                // (the answer can come after the user has left it). Codes 16, 27 and 30 each get
                // a dedicated dialog, and anything else falls back to a generic one using the
                // server's title when it is non-empty.
                if (!Account.hasLogin() && getActivity() != null) {
                    if (error.optInt("error") == 16) {
                        errorEmailExist(error);
                    } else if (error.optInt("error") == 27) {
                        errorMobileNumberExist(error);
                    } else if (error.optInt("error") == 30) {
                        errorFacebookAccountExist(error);
                    } else {
                        try {
                            String title;
                            if (error.has("title") && !TextUtils.isEmpty(error.optString("title"))) {
                                title = error.optString("title");
                            } else {
                                title = getResources().getString(R.string.DLG_TITLE_UNABLE_CREATE_ACCOUNT);
                            }
                            // If the fragment has detached, getResources throws
                            // IllegalStateException, which is only logged.
                            errorAccountLogin(title, error.optString(HttpHelper.kResponseMessage));
                        } catch (IllegalStateException e) {
                            MyLog.error(e.toString());
                        }
                    }
                }
            }
        });
    }

    private void errorAccountLogin(String title, String errMsg) {
        new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(errMsg).setPositiveButton(getResources().getString(R.string.TXT_OK), null).create().show();
    }

    /**
     * Closes progress, greets the user by first name, or with a fallback text when that is null,
     * and hands control to the activity. If the fragment has detached, the call on the activity
     * fails and the catch reports the exception.
     */
    private void processCreateAccount(JSONObject createAccountJsonResult) {
        progressDismiss();
        try {
            String accountName = Account.getAccountFirstName();
            if (accountName != null) {
                SafeToast.makeText(getActivity(), FPLocalize.getString(R.string.TXT_WELCOME) + " " + accountName + " !", Toast.LENGTH_SHORT).show();
            } else {
                SafeToast.makeText(getActivity(), FPLocalize.getString(R.string.TXT_WELCOME) + "~~", Toast.LENGTH_SHORT).show();
            }
            Account.clearLocalInstanceInfo();
            ((SigninActivity) getActivity()).jumpAfterLogin(true);
        } catch (Exception e) {
            MyLog.sendExceptionToGA(e);
        }
    }

    private void errorEmailExist(JSONObject error) {
        // The log-in choice passes the trimmed email to the activity's setEmailExistLogIn with 1.
        // Cancel only closes the dialog.
        new AlertDialog.Builder(getActivity()).setTitle(error.optString("title")).setMessage(error.optString(HttpHelper.kResponseMessage)).setPositiveButton(getResources().getString(R.string.str_log_in), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    SigninActivity signInActivity = (SigninActivity) activity;
                    if (signInActivity != null) {
                        signInActivity.setEmailExistLogIn(1, editEmail.getText().toString().trim());
                    }
                }
            }
        }).setNegativeButton(getResources().getString(R.string.TXT_CANCEL), null).create().show();
    }

    private void errorMobileNumberExist(JSONObject error) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
        // JSONObject.isNull is true for a missing key as well as for a JSON null, so either case
        // uses the local fallback text.
        String title = !error.isNull("title") ? error.optString("title") : FPLocalize.getString(R.string.TXT_MOBILENUMBER_TAKEN);
        String msg = !error.isNull(HttpHelper.kResponseMessage) ? error.optString(HttpHelper.kResponseMessage) : FPLocalize.getString(R.string.TXT_PHONE_ALREADY_EXIST);
        dlg.setTitle(title).setMessage(msg).setPositiveButton(getResources().getString(R.string.TXT_CONTACTSUPPORT), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ((SigninActivity) getActivity()).jumpToContactSupport();
            }
        }).setNegativeButton(getResources().getString(R.string.TXT_CANCEL), null).create().show();
    }

    private void errorFacebookAccountExist(JSONObject error) {
        if (getActivity() != null) {
            AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
            String title = error.isNull("title") ? FPLocalize.getString(R.string.TXT_ACCOUNT_EXISTS) : error.optString("title");
            String msg = error.isNull(HttpHelper.kResponseMessage) ? FPLocalize.getString(R.string.TXT_FACEBOOK_EXIST) : error.optString(HttpHelper.kResponseMessage);
            // Offers two choices: the social login, or the manual login prefilled with the typed
            // email.
            dlg.setTitle(title).setMessage(msg).setPositiveButton(FPLocalize.getString(R.string.TXT_FACEBOOK_LOGIN), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ((SigninActivity) getActivity()).loginUsingFacebook();
                }
            }).setNegativeButton(getResources().getString(R.string.TXT_LOGIN_MANUALLY), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        SigninActivity signInActivity = (SigninActivity) activity;
                        if (signInActivity != null) {
                            signInActivity.setEmailExistLogIn(1, editEmail.getText().toString().trim());
                        }
                    }
                }
            }).create().show();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Reapplies the content width for the new configuration. If the view is already gone,
            // the resulting exception is caught and printed.
            CommonUtils.setContentWidth(getView().findViewById(R.id.container), getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void progressDismiss() {
        if (dlgProgress != null) {
            dlgProgress.dismiss();
            dlgProgress = null;
        }
    }

    public void NavigateNext() {
        execute();
    }

    public void onResume() {
        if (dlgProgress == null) {
            dlgProgress = new ProgressDialog(getActivity());
        }
        super.onResume();
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void onDestroyView() {
        // A progress dialog still showing when the view is destroyed is dismissed and dropped, so
        // progressDismiss later finds nothing to close.
        if (dlgProgress != null && dlgProgress.isShowing()) {
            dlgProgress.dismiss();
            dlgProgress = null;
        }
        super.onDestroyView();
    }

    private boolean validateForThirdParty() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.DLG_TITLE_REQUIRE_FIELDS);
        builder.setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        try {
            m_phonenumber_ThirdParty.getText().toString().trim();
            return true;
        } catch (Exception e) {
            MyLog.sendExceptionToGA(e);
            return false;
        }
    }
}
