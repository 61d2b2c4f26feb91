/*
 * Base activity for calendar screens. It keeps a static reference to the current activity, which
 * onCreate and onResume set and onDestroy clears only if it still points to this activity. The
 * window goes fullscreen in landscape and leaves fullscreen in portrait, both at creation and on
 * every configuration change, and a configuration change also reapplies the language, resets the
 * toolbar height and resizes the promo overlay. Subclasses call setmToolbar to install a toolbar
 * with an up arrow, and they get helpers for a live-chat menu item and screen-entry tracking.
 */
package com.zalrolix.calendar;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.LocaleManager;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI;
import com.zalrolix.calendar.utilities.networking.CALPromoOverlayController;

import org.json.JSONObject;

public abstract class CALActivity extends BaseActivity {
    private static final String TAG = "FBYActivity";
    /**
     * Records the last orientation seen by onNatureStateScreenOrientation.
     */
    private boolean landscape = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        AppInfo.getApplication().InitTracker();
        registerLocalImageUpdateReceiver();
        onNatureStateScreenOrientation(getResources().getConfiguration());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterLocalImageUpdateReceiver();
        // Checked so a newer activity that has already stored itself in context is not wiped when
        // an older one is destroyed.
        if (context == this) {
            context = null;
        }
    }

    @Override
    public void setmToolbar(int resource){
        // setSupportActionBar must run before recoverHomeAsUp, which calls getSupportActionBar and
        // needs it to be non-null.
        mToolbar = findViewById(resource);
        setSupportActionBar(mToolbar);
        recoverHomeAsUp();
    }

    @Override
    public void recoverHomeAsUp(){
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Clears DISPLAY_SHOW_HOME so only the up arrow shows, not the app icon.
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_HOME);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.cal_ic_action_arrow_left);
        getSupportActionBar().getThemedContext().getTheme().applyStyle(R.style.MyToolbarStyle,true);
        TypedValue typedValue = new TypedValue();
        // The toolbar background is read from the theme's colorPrimary and not from a fixed color.
        getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        int color = typedValue.data;
        mToolbar.setBackgroundColor(color);
        // findViewById returns null on layouts without this drawer, and the resulting exception is
        // caught, so such screens still get their toolbar set up.
        try{
            View drawer = findViewById(R.id.welcome_drawer_layout);
            drawer.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onApplyWindowInsets onStart: ");

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onApplyWindowInsets onStop: ");
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d(TAG, "onApplyWindowInsets onResume: ");
        // Resetting context here makes whichever activity resumed last the one getContext returns,
        // even when returning from another activity.
        context = this;
        showNotificationDialog();
        registerLocalImageUpdateReceiver();

        View decorView = getWindow().getDecorView();
        if (decorView != null) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        isVisible = true;


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    private void onNatureStateScreenOrientation(Configuration config) {
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.landscape = true;
            // Fullscreen in landscape and normal window flags otherwise; called from onCreate and
            // onConfigurationChanged so the flag follows the current orientation.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            this.landscape = false;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // set the language after change configuration
        LocaleManager localeManager = AppInfo.getLocaleManager();
        // Without a LocaleManager the method returns here, so the toolbar height, fullscreen state
        // and overlay size below are not updated either.
        if (localeManager == null) {
            return;
        }
        localeManager.initLanguage(this);

        if(mToolbar != null) {
            ViewGroup.LayoutParams lp = mToolbar.getLayoutParams();
            // Height and minimum height are reset from the actionBarHeight dimension, which may
            // resolve to a different value for the new configuration.
            lp.height = getResources().getDimensionPixelSize(R.dimen.actionBarHeight);
            mToolbar.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.actionBarHeight));
            mToolbar.setLayoutParams(lp);
        }
        onNatureStateScreenOrientation(newConfig);
        CALPromoOverlayController.adjustResizeDialog(this);
    }

    private static Context context;

    @Deprecated
    public static Context getContext() {
        return context;
    }

    public static final int OPTIONMENU_LIVECHAT = 10001;
    protected void addLiveChatToOptionMenu(Menu menu) {
        // Item id 10001 has no title, only an icon, and appears in the action bar when there is
        // room.
        MenuItem item = menu.add(Menu.NONE, OPTIONMENU_LIVECHAT, 0, null).setIcon(R.drawable.cal_ic_help_livechat);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    protected void startLiveChatActivity(FragmentManager m) {
        // A null FragmentManager is ignored.
        if(m==null)return ;
        showHelpBottomSheet(m,true);
    }

    protected void startLiveChatActivity() {
        showHelpBottomSheet(getSupportFragmentManager(),true);
    }
    private void showHelpBottomSheet(FragmentManager m,boolean show_bubble){
    }
    private void showNotificationDialog()
    {
    }
    public void trackEnterScreen(String page) {
        // Sends an "enter_screen" event with the page name; both callbacks ignore the result, so
        // failures are not reported.
        CALPhotoBookAPI.getsInstance().trackEvent("enter_screen", page, new CALPhotoBookAPI.APICallBack() {
            @Override
            public void onSuccess(JSONObject response) {

            }

            @Override
            public void onFailed(JSONObject error) {

            }
        });
    }

    @Override
    protected void onPromoOverlayReceive() {
        // Delegates to the shared CALPromoOverlayController instance, passing this activity.
        CALPromoOverlayController.getInstance().onPromoOverlayReceive(this);
    }
    public void registerLocalImageUpdateReceiver() {

    }

    public void unregisterLocalImageUpdateReceiver() {

    }
    @Override
    protected void release(){

    }
}
