/*
 * Shows a transparent screen whose bottom sheet offers email, SMS, Twitter and Facebook sharing of
 * an invite text, built from the invite-and-earn rule and the account's invite code. onCreate
 * sizes a blank layer and creates the Facebook CallbackManager, and onResume opens the grid sheet
 * whenever it isn't showing. Tapping the blank layer, dismissing the sheet, or finishing a share
 * path closes the activity. Facebook results come back through onActivityResult into
 * sCallbackManager, whose callbacks post to mHandler, so initShare must run before share_facebook.
 */
package com.zalrolix.wrenda.workflow.pages.tellafriend;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.OnSheetDismissedListener;
import com.flipboard.bottomsheet.commons.MenuSheetView;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.net.MalformedURLException;
import java.net.URL;

public class WDShareActivity extends FBYActivity{

	protected CallbackManager          sCallbackManager;
	private ProgressDialog dlgProgress;
	protected ShareDialog              shareDialog;
	public static final String		INTENT_PARAM_FROM_INVITEANDEARN	= "from_inviteEarn";
	private boolean					isFromInviteAndEarn;
	
	protected BottomSheetLayout mBottomSheetLayout;
	
	/**
	 * Finishes the activity whenever the sheet is dismissed, so paths that must outlive the sheet
	 * remove this listener first.
	 */
	OnSheetDismissedListener onSheetDismissedListener = new OnSheetDismissedListener(){

		@Override
		public void onDismissed(BottomSheetLayout bottomSheetLayout) {
			finish();
		}

	};
	
	private static final int REQUEST_CODE_TWITTER = 100;
	private LinearLayout mBlankLayer;
	
	/**
	 * Larger and smaller of the display's width and height, measured once in onCreate; for example
	 * 1920 and 1080 on a 1080x1920 screen in either orientation.
	 */
	private int longScreenSlide;
	private int shortScreenSlide;

	/**
	 * Appends the formatted rule to the localized share text. For example, the rule "Use code %@
	 * to join" becomes "Use code %s to join" and then "Use code AB12 to join" for invite code
	 * AB12. Only the first %@ is rewritten, and an empty rule appends nothing.
	 */
	static String SHARE_TEXT_SMS_MAIL()
	{
		String strShare = FPLocalize.getString(R.string.TXT_SHARE_SMS_EMAIL);
		
		String strRule = DeveloperPreferences.getInviteAndEarnRule(true);
		if (strRule.contains("%@")) {
			strRule = strRule.replaceFirst("%@", "%s");
		}
		if (strRule.contains("%s")) {
			strRule = String.format(strRule, Account.getInviteCode());
		}
		if(!TextUtils.isEmpty(strRule)){
			strShare += strRule;
		}
		
		return strShare;
	}
		
	/**
	 * Formats the rule in the same way but returns it alone; Facebook uses it as the content URL
	 * and Twitter as the tweet link, so the rule text is read as a link.
	 */
	static String SHARE_LINK_FACEBOOK()
	{
		String strShare = "";
		String strRule = DeveloperPreferences.getInviteAndEarnRule(true);
		if (strRule.contains("%@")) {
			strRule = strRule.replaceFirst("%@", "%s");
		}
		if (strRule.contains("%s")) {
			strShare = String.format(strRule, Account.getInviteCode());
		}else{
			strShare = strRule;
		}
		return strShare;
	}
	
	static String SHARE_DESCRIPTION_FACEBOOK()
	{
		String strShare = FPLocalize.getString(R.string.TXT_SHARE_INVITE_FACEBOOK);
		return strShare;
	}

	static String SHARE_TEXT_TWITTER()
	{
		String strShare = String.format(FPLocalize.getString(R.string.TXT_SHARE_INVITE_TWITTER), Account.getInviteCode());
		return strShare;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The status bar colour is set before super.onCreate and the layout are applied.
		if (getWindow() != null) {
			getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_transparent);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		Intent intent = getIntent();
		isFromInviteAndEarn	= intent.getBooleanExtra(INTENT_PARAM_FROM_INVITEANDEARN, false);

		// Orders the two display sides so the sizes don't depend on the orientation at launch.
		if (dm.widthPixels > dm.heightPixels) {
			longScreenSlide = dm.widthPixels;
			shortScreenSlide = dm.heightPixels;
		} else {
			longScreenSlide = dm.heightPixels;
			shortScreenSlide = dm.widthPixels;
		}
		
		mBottomSheetLayout 		= (BottomSheetLayout) findViewById(R.id.bottomsheet);
		mBlankLayer = (LinearLayout) findViewById(R.id.layer_blank);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mBlankLayer.getLayoutParams();
	    // On a 1080x1920 portrait display this makes the layer 1920 wide and 1080 high; in
	    // landscape it is 1080 wide and 1920 high.
	    if(dm.widthPixels > dm.heightPixels){
	    	lp.width = shortScreenSlide;
	    	lp.height = longScreenSlide;
	    }else{
	    	lp.width = longScreenSlide;
	    	lp.height = shortScreenSlide;
	    }
	    mBlankLayer.setLayoutParams(lp);
		if(mBlankLayer != null){
			mBlankLayer.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}


		// Creates the callback manager that share_facebook registers with and onActivityResult
		// forwards to.
		initShare();
	}
	
	@Override
	protected void onNavBarStateChanged(boolean show) {
		// Re-sizes the blank layer and peeks the sheet again; a NullPointerException from the
		// sheet is caught and printed so this callback can't crash the activity.
		setContentLayoutValues();
		try {
			mBottomSheetLayout.peekSheet();
		}catch (NullPointerException e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// 把自己本身 finish 掉
		this.finish();
	}
	
	/**
	 * Builds a new menu sheet each time, choosing the invite-and-earn menu when the launching
	 * intent set that flag. The dismiss listener is attached after the sheet is shown.
	 */
	public void showMenuSheet(MenuSheetView.MenuType type){
		
		setContentLayoutValues();
		MenuSheetView menuSheetView = new MenuSheetView(this, type, getResources().getString(R.string.navigate_share), new MenuSheetView.OnMenuItemClickListener(){
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case R.id.share_email:
					share_email();
					break;
				case R.id.share_sms:
					share_sms();
					break;
				case R.id.share_twitter:
					share_twitter();
					// Twitter is started for a result, so the listener is removed and dismissing
					// the sheet won't finish the activity while the composer is open.
					mBottomSheetLayout.removeOnSheetDismissedListener(onSheetDismissedListener);
					break;
				case R.id.share_facebook:
					share_facebook();
					break;
				}
				
				// For the other items the listener is still attached, so this dismissal finishes
				// the activity through it.
				mBottomSheetLayout.dismissSheet();
				return true;
			}
		});
		if(isFromInviteAndEarn)
			menuSheetView.inflateMenu(R.menu.share_menu_inviteearn);
		else
			menuSheetView.inflateMenu(R.menu.share_menu);
		int color = getResources().getColor(R.color.clrActionBarBackground);
		menuSheetView.setMenuItemBackgroundColor(color);
		mBottomSheetLayout.setShouldDimContentView(false);
		mBottomSheetLayout.showWithSheetView(menuSheetView);
		mBottomSheetLayout.addOnSheetDismissedListener(onSheetDismissedListener);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Detaches the listener before dismissing so the rotation doesn't finish the activity,
		// then rebuilds the grid at the new size; showMenuSheet attaches the listener again.
		if (mBottomSheetLayout.isSheetShowing()) {
			mBottomSheetLayout.removeOnSheetDismissedListener(onSheetDismissedListener);
			mBottomSheetLayout.dismissSheet();
			showMenuSheet(MenuSheetView.MenuType.GRID);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void setContentLayoutValues() {
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mBlankLayer.getLayoutParams();
        if(dm.widthPixels > dm.heightPixels){
        	lp.width = longScreenSlide;
        	lp.height = shortScreenSlide;
        }else{
        	lp.width = longScreenSlide;
        	lp.height = shortScreenSlide;
        }
        mBlankLayer.setLayoutParams(lp);

	}
	
	
	@Override
	protected void release()
	{
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i("Twitter", "onNewIntent");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// ShareDialog reports its result only when the activity result reaches the callback
		// manager, so this forwarding drives the Facebook callbacks.
		if (sCallbackManager != null) {
			sCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Also runs on return from the Twitter composer, where the sheet was dismissed without
		// finishing, so the grid reappears with its listener.
		if (!mBottomSheetLayout.isSheetShowing()) {
			showMenuSheet(MenuSheetView.MenuType.GRID);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	public void initShare() {
		// Initialize facebook sharing library
		sCallbackManager = CallbackManager.Factory.create();	
	}

	private void postToTwitter(final String text) {
	    Intent intent = null;
		try {
			// new URL throws MalformedURLException when the rule text isn't a valid URL; that
			// exception is caught and printed here.
			intent = new TweetComposer.Builder(this)
			        .text(text)
			        .url(new URL(SHARE_LINK_FACEBOOK()))
			        .createIntent();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} 
	    
	    startActivityForResult(intent, REQUEST_CODE_TWITTER);
	}

	private void showProgress() {
		try {
			// Reuses an existing dialog; any exception while showing it is caught and printed.
			if (dlgProgress == null)
				dlgProgress = new ProgressDialog(this);
			dlgProgress.setTitle(FPLocalize.getString(R.string.TXT_LOADING)+"...");
			dlgProgress.setMessage(FPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG)+"...");
			dlgProgress.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void dismissProgress() {
		if (dlgProgress != null && dlgProgress.isShowing()) {
			dlgProgress.dismiss();
			// Clearing the reference makes the next showProgress build a fresh dialog.
			dlgProgress = null;
		}
	}

	private void share_email() {
		try {
			// ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps.
			Uri uri=Uri.parse("mailto:");
			Intent intent=new Intent(Intent.ACTION_SENDTO,uri);
			intent.putExtra(Intent.EXTRA_SUBJECT, FPLocalize.getString(R.string.TXT_SHARE_SMS_EMAIL_SUBJECT));
			intent.putExtra(Intent.EXTRA_TEXT, SHARE_TEXT_SMS_MAIL()).putExtra(Intent.EXTRA_TITLE, FPLocalize.getString(R.string.TXT_SYSTEM_SHARE_TITLE));
			startActivity(intent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally {
			// Finishes whether or not the email app started, including when startActivity throws
			// because no app handles the intent.
			finish();
		}
	}
	
	private void share_sms() {
		try {
			Intent intent  = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));  
			// The "sms_body" extra carries the prefilled message text for messaging apps.
			intent.putExtra("sms_body", SHARE_TEXT_SMS_MAIL());  
			startActivity(intent); 
		} 
		catch (Exception e) {
			e.printStackTrace();
		} 
		finally {
			finish();
		}
	}
	
	/**
	 * Finishes only when building or starting the composer throws; otherwise the activity stays
	 * open for the composer's result.
	 */
	private void share_twitter() {
		try {
			postToTwitter(SHARE_TEXT_TWITTER());
		} 
		catch (Exception e) {
			finish();
		} 
	}
	
	private void share_facebook() {
		try {
			shareDialog = new ShareDialog(this);
			// A cancel sends nothing, an error posts message 1 carrying its text under
			// "exception", and a success posts message 4.
			shareDialog.registerCallback(sCallbackManager, new FacebookCallback<Sharer.Result>() {
				@Override
				public void onCancel() {
				}

				@Override
				public void onError(FacebookException e) {
					// 1: dismiss progress and show the error message
					Message msg = mHandler.obtainMessage(1);
					String message = e.getMessage();
					if(message!=null)
					{
						Bundle data = new Bundle();
						data.putString("exception", message);
						msg.setData(data);
					}
					mHandler.sendMessage(msg);
				}

				@Override
				public void onSuccess(Sharer.Result result) {
					// 4: show progress
					mHandler.sendMessage(mHandler.obtainMessage(4));
				}
			});
			
			// When the dialog can't show link content, nothing is shown and the callbacks don't
			// run.
			if (ShareDialog.canShow(ShareLinkContent.class)) {
				// The Facebook SDK takes a link's title and description from the page itself now;
				// the share text goes with the link as its quote.
				ShareLinkContent content = new ShareLinkContent.Builder()
				.setQuote(SHARE_DESCRIPTION_FACEBOOK())
				.setContentUrl(Uri.parse(SHARE_LINK_FACEBOOK())
						).build();
				shareDialog.show(content);
			} 
		}
		catch (Exception e) {
			// Any exception during setup closes the activity.
			finish();
			
		} 
	}

	// Every message finishes the activity after it has been handled.
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Cases 1 and 5 show the "exception" string only when it is non-empty, while case 4
			// shows the progress dialog just before the finish below.
			switch (msg.what) {
			case 0:
				dismissProgress();
				SafeToast.makeText(WDShareActivity.this, FPLocalize.getString(R.string.TXT_TWITTER_POST_SUCCEEDED), Toast.LENGTH_SHORT).show();
				break;
			case 1:
			{
				dismissProgress();
				Bundle data = msg.getData();
				String exceptionMessage = data.getString("exception");
				if(exceptionMessage !=null && exceptionMessage.length()>0)
				{
					SafeToast.makeText(WDShareActivity.this, data.getString("exception"), Toast.LENGTH_SHORT).show();
				}
			}
			break;
			case 2:
				dismissProgress();
				break;
			case 3:
				dismissProgress();
				break;
			case 4:
				showProgress();
				break;
			case 5:
			{
				dismissProgress();
				Bundle data = msg.getData();
				String exceptionMessage = data.getString("exception");
				if(exceptionMessage !=null && exceptionMessage.length()>0)
				{
					SafeToast.makeText(WDShareActivity.this, data.getString("exception"), Toast.LENGTH_SHORT).show();
				}
			}
			break;
			default:
				break;
			}
			finish();
		}
	};
}
