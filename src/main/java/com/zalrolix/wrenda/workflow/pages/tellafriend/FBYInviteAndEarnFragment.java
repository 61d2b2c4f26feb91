/*
 * Shows the invite-and-earn screen: the remaining free count, the user's invite code,
 * region-specific partner logos, and action-bar entries that share an invite text by email, SMS,
 * Twitter or a Facebook app invite, or open the bonus history. Twitter sharing and a successful
 * Facebook invite both call addEarnedFreeAccount. Its Account callback posts a what-code to
 * mHandler, and the handler then updates the progress dialog, toast and count. The Facebook invite
 * result depends on onActivityResult forwarding results to sCallbackManager, which onCreateView
 * creates. onResume reloads the count and code from Account whenever the user is logged in.
 */
package com.zalrolix.wrenda.workflow.pages.tellafriend;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.alnoro.jallator.workflow.pages.home.BaseStartActivity;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.wrenda.FBYBaseFragment;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.FontHelper;
import com.zalrolix.wrenda.helper.HttpHelper;
import com.zalrolix.wrenda.helper.NetworkHelper;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.workflow.pages.home.InviteAndEarnDialog;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class FBYInviteAndEarnFragment extends FBYBaseFragment implements DialogInterface.OnCancelListener {

	/**
	 * Passed with the tweet composer intent. onActivityResult does not check request codes and
	 * forwards every result to sCallbackManager.
	 */
	private static final int REQUEST_CODE_TWITTER = 100;

	/**
	 * Acts as the base id: onOptionsItemSelected subtracts it from the selected id, and the other
	 * menu ids' offsets from 101 pick the switch case.
	 */
	private static final int EMAIL_MENU_ID = 101;

	private Context m_context;
	/**
	 * Created again on each onCreateView. The Facebook invite callback is registered on it, and
	 * onActivityResult feeds it results.
	 */
	CallbackManager sCallbackManager;
	
	/**
	 * Built lazily by showProgress and set to null by dismissProgress, so the first show after a
	 * dismiss builds a fresh dialog.
	 */
	private ProgressDialog dlgProgress;
	//======================= expose widgets =======================
    private TextView mRemainCount;
    private TextView mInviteCode;
    private View mLearnMoreLayout;

    private InviteAndEarnDialog m_iae;
	protected Activity m_Activity;

	/**
	 * Codes 0 and 4 claim the reward for Twitter and Facebook. Codes 1 and 5 toast the "exception"
	 * string from the message data. Code 2 refreshes the count, toasts and broadcasts, and code 3
	 * only hides progress. Callbacks post here instead of touching views, so UI work runs on the
	 * thread that created the fragment.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0:{	// post onTwitter
					showProgress();
					addEarnedFreeAccount("TWITTER");
					break;
				}
				case 1: {	// invite failed
					dismissProgress();
					Bundle data = msg.getData();
					String exception = data.getString("exception");
					SafeToast.makeText(m_context, exception, Toast.LENGTH_SHORT).show();
					break;
				}
				case 2:{	// add earned success
					dismissProgress();
					mRemainCount.setText(String.valueOf(Account.getFreeCount()));
					// The format argument is Account.getEarnedFreedCount(), read after the server
					// call has updated Account.
					String msgTxt = String.format(FPLocalize.getString(R.string.DLG_TEXT_INVITE_SUCCESS), Account.getEarnedFreedCount());
					SafeToast.makeText(m_context, msgTxt, Toast.LENGTH_LONG).show();
					//	broadcast reload remain free account count
					Intent it = new Intent();
					// Only receivers registered with LocalBroadcastManager for
					// "refresh_remain_count" in this process receive it.
					it.setAction("refresh_remain_count");
					LocalBroadcastManager.getInstance(m_context).sendBroadcast(it);
					break;
				}
				case 3:{	// nothing earned
					dismissProgress();
					break;
				}
				case 4:{	// fb invite post success
					showProgress();
					addEarnedFreeAccount("FACEBOOK");
					break;
				}
				case 5:{	// failed
					dismissProgress();
					Bundle data = msg.getData();
					String exception = data.getString("exception");
					SafeToast.makeText(m_context, exception, Toast.LENGTH_SHORT).show();
					break;
				}
				default:
					break;
			}
		};
	};
	
	static String SHARE_TEXT_SMS_MAIL(){
		return FPLocalize.getString(R.string.TXT_SHARE_SMS_EMAIL);
	}

	static String SHARE_TEXT_FACEBOOK(){
		return FPLocalize.getString(R.string.TXT_SHARE_INVITE_FACEBOOK);
	}

	static String SHARE_TEXT_TWITTER(){
		return FPLocalize.getString(R.string.TXT_SHARE_INVITE_TWITTER);
	}
	
	private static final int SMS_MENU_ID = 102;
	private static final int TWITTER_MENU_ID = 103;
	private static final int FACEBOOK_MENU_ID = 104;
	private static final int HISTORY_MENU_ID = 106;
	/**
	 * The activity argument is ignored. The method returns a plain new fragment with no arguments.
	 */
	public static FBYInviteAndEarnFragment newInstacne(BaseStartActivity activity) {
		return new FBYInviteAndEarnFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// create a callback fb
		sCallbackManager = CallbackManager.Factory.create();
		
		m_context = getActivity();
		m_Activity = getActivity();
		setHasOptionsMenu(true);
		
		View root = null;
		// UK and IE share the two-logo layout. US uses the same layout with the second logo
		// hidden, and every other region inflates a separate layout.
		if(FPLocalize.isUK() || FPLocalize.isIE()){
			root = inflater.inflate(R.layout.fbyinviteandearn_fragment_uk_us, container, false);
			ImageView img1 = (ImageView)root.findViewById(R.id.fp_logo1);
			ImageView img2 = (ImageView)root.findViewById(R.id.fp_logo2);
			LinearLayout logoLayout = (LinearLayout)root.findViewById(R.id.logo_layout);

			// The cast requires the logo row's parent to be a RelativeLayout. Integer math,
			// example: leftMargin 90 gives 90*4/9 = 40, so 50. rightMargin 90 gives 90*3/9 = 30,
			// so 120.
			RelativeLayout.LayoutParams tmpParams = (RelativeLayout.LayoutParams) logoLayout.getLayoutParams();
			tmpParams.leftMargin -= tmpParams.leftMargin * 4/9;
			tmpParams.rightMargin += tmpParams.rightMargin * 3/9;
			logoLayout.setLayoutParams(tmpParams);

            img1.setImageResource(R.drawable.invite_earn_sti);
            img2.setImageResource(R.drawable.invite_earn_mcc);
            img1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    gotoWebsite("https://www.partner-one.example/?utm_source=app_android_uk&utm_medium=invite_earn&utm_campaign=app_uk_invite_earn");
				}
			});
            img2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoWebsite("https://www.partner-two.example/?utm_source=app_android_uk&utm_medium=invite_earn&utm_campaign=app_uk_invite_earn");
                }
            });
		}
		else if(FPLocalize.isUS()){
			root = inflater.inflate(R.layout.fbyinviteandearn_fragment_uk_us, container, false);
			ImageView img1 = (ImageView)root.findViewById(R.id.fp_logo1);
			ImageView img2 = (ImageView)root.findViewById(R.id.fp_logo2);
			img2.setVisibility(View.GONE);

			img1.setImageResource(R.drawable.invite_earn_pa);
            img1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoWebsite("https://www.partner-three.example/?utm_source=app_android&utm_medium=invite_earn&utm_campaign=app_invite_earn");
                }
            });
		}
		else{
			root = inflater.inflate(R.layout.fbyinviteandearn_fragment_others, container, false);
		}
		
		// All three layouts must provide these ids, because the views are used without null
		// checks.
		mRemainCount = (TextView) root.findViewById(R.id.remaining_count);
		Typeface face = FontHelper.getInstance().getTypeface(m_context, FontHelper.FONT_TYPE.ROBOTO_LIGHT);
		mRemainCount.setTypeface(face);
		mInviteCode = (TextView) root.findViewById(R.id.text_invite_code);
		mLearnMoreLayout = root.findViewById(R.id.learn_more_layout);
		mLearnMoreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is created on the first click and reused afterwards. onDestroy
				// dismisses it if it is still showing.
				if(m_iae == null){
					m_iae = new InviteAndEarnDialog(getActivity(), R.style.WebViewDialog);
				}
				m_iae.show();
			}
		});
		return root;
	}

    private void gotoWebsite(String url){
        Intent pp_intent = new Intent(Intent.ACTION_VIEW);
        pp_intent.setData(Uri.parse(url));
        startActivity(pp_intent);
    }

	private void postToTwitter(String tweetText){
		Intent intent = null;
		try {
			// DE, AT and ES compose the tweet without the URL
			if (FPLocalize.isDE() || FPLocalize.isAT() || FPLocalize.isES()) {
			    intent = new TweetComposer.Builder(getActivity())
			            .text(tweetText)
			            .createIntent();
			} else {
			    intent = new TweetComposer.Builder(getActivity())
			            .text(tweetText)
			            .url(new URL(FPLocalize.getString(R.string.TXT_SHARE_INVITE_TWITTER_URL)))
			            .createIntent();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		startActivityForResult(intent, REQUEST_CODE_TWITTER);
		// The reward request is sent as soon as the composer is launched, independent of what the
		// composer returns.
		addEarnedFreeAccount("TWITTER");
	}

	/**
	 * Sends the account email and a channel name ("TWITTER" or "FACEBOOK"). Results come back only
	 * as handler messages.
	 */
	private void addEarnedFreeAccount(String channel) {
		Account.inviteAndEarnWithEmail(Account.getEmail(), channel, new Account.AccountAPICallback() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				// Example: an earned count of 0 posts 3, which only hides progress. A count of 2
				// posts 2, which shows the success toast with that 2.
				int nWhat = Account.getEarnedFreedCount() <= 0 ? 3 : 2;
				mHandler.sendMessage(mHandler.obtainMessage(nWhat));
			}

			@Override
			public void onFailed(JSONObject jsonObject) {
				Message msg = mHandler.obtainMessage(5);
				Bundle bundle = new Bundle();
				// Uses the server's message under HttpHelper.kResponseMessage. optString yields an
				// empty string when the key is absent.
				bundle.putString("exception", jsonObject.optString(HttpHelper.kResponseMessage));
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		});
	}

	private void showProgress(){
		try {
			if(dlgProgress == null){
				dlgProgress = new ProgressDialog(m_context);
			}
			dlgProgress.setTitle(FPLocalize.getString(R.string.TXT_LOADING) + "...");
			dlgProgress.setMessage(FPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG) + "...");	
			dlgProgress.show();			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private void dismissProgress(){
		// A dialog that exists but is not showing is left alone and reused by the next
		// showProgress.
		if(dlgProgress != null && dlgProgress.isShowing()){
			dlgProgress.dismiss();
			dlgProgress = null;
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	};
	
	@Override
	protected void release() {
	}

	@Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
	     super.onActivityResult(requestCode, resultCode, data);

	     // Without this forwarding, the Facebook invite dialog's registered callback would not
	     // receive its result.
	     if (sCallbackManager != null)
	         sCallbackManager.onActivityResult(requestCode, resultCode, data);
	 }

	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
        // The four icon-only entries always sit in the action bar, and history goes to the
        // overflow. Their ids 101–104 and 106 line up with the switch offsets below.
        menu.add(Menu.FIRST, EMAIL_MENU_ID, Menu.NONE, "").setIcon(R.drawable.ic_action_mail)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(Menu.FIRST, SMS_MENU_ID, Menu.NONE, "")
                .setIcon(R.drawable.ic_action_monolog).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(Menu.FIRST, TWITTER_MENU_ID, Menu.NONE, "")
                .setIcon(R.drawable.ic_action_twitter).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(Menu.FIRST, FACEBOOK_MENU_ID, Menu.NONE, "")
                .setIcon(R.drawable.ic_action_facebook).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        
        menu.add(Menu.FIRST, HISTORY_MENU_ID, Menu.NONE, R.string.history).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		
		boolean ret = false;
		// Home returns false so the activity handles up navigation. Every other item returns true,
		// even when no case matches.
		if (item.getItemId() == android.R.id.home) {return ret;}

		int nItemId = item.getItemId();
		// Example: SMS id 102 − 101 = 1 selects case 1, and history id 106 − 101 = 5 selects case
		// 5. No menu item produces offset 4.
		switch (nItemId - EMAIL_MENU_ID){
			case 0:{
				try {
					// A bare mailto: leaves the recipient for the user to choose. If no app
					// accepts the intent, the exception is printed and the menu still returns
					// true.
					Uri uri = Uri.parse("mailto:");
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					it.putExtra(Intent.EXTRA_SUBJECT, FPLocalize.getString(R.string.TXT_SHARE_SMS_EMAIL_SUBJECT));
					it.putExtra(Intent.EXTRA_TEXT, SHARE_TEXT_SMS_MAIL());
					startActivity(it);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 1:{
				try {
					Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
					it.putExtra("sms_body", SHARE_TEXT_SMS_MAIL());
					startActivity(it);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 2:{
				postToTwitter(SHARE_TEXT_TWITTER());
				break;
			}
			case 3:{
				fbInvite();
				break;
			}
			
			case 5:{
				//check network
				if (NetworkHelper.checkNetworkAvailableAndAlert(m_context) == false) {
					break;
				}
				Intent intent = new Intent(m_context, FBYBonusHistoryActivity.class);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
		    	m_context.startActivity(intent);
		    	
		    	// Applied immediately after starting the history activity, so that activity slides
		    	// in from the top.
		    	m_Activity.overridePendingTransition(R.anim.slide_in_down, R.anim.no_animation);
				break;
			}
			default:{
				break;
			}
		}
    	return true;
	}

	private void fbInvite() {
		// When the invite dialog cannot be shown, the method returns without any message to the
		// user.
		if (AppInviteDialog.canShow()) {
			AppInviteContent content = new AppInviteContent.Builder().setApplinkUrl("https://fb.me/APP_LINK_ID")
					.setPreviewImageUrl("https://www.facebook.com/PAGE_NAME/photos/PHOTO_ID/?type=1")
					.build();
			AppInviteDialog appInviteDialog = new AppInviteDialog(this);
			// Success posts 4, which claims the FACEBOOK reward. Cancel does nothing, and error
			// posts 1, attaching the message only when it is non-null.
			appInviteDialog.registerCallback(sCallbackManager, new FacebookCallback<AppInviteDialog.Result>() {
				@Override
				public void onSuccess(AppInviteDialog.Result result) {
					mHandler.sendMessage(mHandler.obtainMessage(4));
				}

				@Override
				public void onCancel() {
				}

				@Override
				public void onError(FacebookException e) {
					Message msg = mHandler.obtainMessage(1);
					String exception = e.getMessage();
					if (exception != null) {
						Bundle bundle = new Bundle();
						bundle.putString("exception", exception);
						msg.setData(bundle);
					}
					mHandler.sendMessage(msg);
				}
			});
			appInviteDialog.show(content);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
	    	super.onConfigurationChanged(newConfig);

			// Forces portrait on every configuration change. Failures are only logged through
			// MyLog.
			m_Activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		} catch (Exception e) {
			MyLog.error(e.toString());
		}
	}

	@Override
	public void onResume() {
		// The values are refreshed on each resume so changes made elsewhere appear. The null
		// checks cover a resume before the views exist.
		if (Account.hasLogin()){
			if (mRemainCount != null) {
				mRemainCount.setText(String.valueOf(Account.getFreeCount()));
			}
		
			if(mInviteCode != null){
				mInviteCode.setText(Account.getInviteCode());
			}
		}
		
		super.onResume();
	}

    @Override
    public void onDestroy() {
    	// Dismisses the learn-more dialog so its window does not outlive the fragment.
    	if(m_iae != null && m_iae.isShowing()){
    		m_iae.dismiss();
    	}
    	super.onDestroy();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Any dialog that reports cancellation to this listener is simply dismissed.
        dialog.dismiss();
    }
}
