/*
 * Base for the app's activities, tying each one to shared app state. It records the most recent
 * qualifying activity in static fields and tells the application when it resumes or pauses. It
 * listens through LocalBroadcastManager for language updates, and also for promo-overlay
 * broadcasts once registerPromoOverlayReceiver is called. setContentView applies the LocaleManager
 * language before inflating, then binds the layout's Toolbar as the support action bar. Subclasses
 * react through hooks that do nothing here (forceRefreshUI, onPromoOverlayReceive,
 * onNavBarStateChanged, recoverHomeAsUp) and must implement release, which runs at the end of
 * onDestroy after the locale receiver is unregistered.
 */
package com.alnoro.wrenda.commonlibrary.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnoro.wrenda.commonlibrary.R;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.BaseApplication;
import com.alnoro.wrenda.commonlibrary.tools.LocaleManager;

import java.lang.ref.WeakReference;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Action that PromoOverlayReceiver filters for; such broadcasts reach onPromoOverlayReceive
     * only while registerPromoOverlayReceiver is in effect.
     */
    public static final String ACTION_GET_PROMOOVERLAY = "action.get.promooverlay.success";

    protected final int TOOLBAR_ID = R.id.actionbar;
    /**
     * TextView id written by the two single-argument setTitle overrides.
     */
    public final int TOOLBAR_TITLE = R.id.home_subtitle;

    protected Toolbar mToolbar;
    protected boolean isVisible = false;

    /**
     * Static and shared by all instances. Because it is a weak reference, a finished activity can
     * be garbage collected, so getLastPossibleActivity can return null even after one was
     * recorded.
     */
    private static WeakReference<BaseActivity> lastActivityReference = null;
    /**
     * Set only in onCreate, not in onResume, so it names the last qualifying activity created.
     * That can differ from the referenced one after an older activity resumes.
     */
    private static String lastActivityName = null;
    protected PromoOverlayReceiver mPromoOverlayReceiver;

    /**
     * Registered in onCreate and unregistered in onDestroy, so language updates trigger
     * forceRefreshUI for the activity's whole lifetime, not only while it is visible.
     */
    private final BroadcastReceiver mRefreshLocalUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (LocaleManager.ACTION_LANGUAGE_UPDATE.equals(intent.getAction())) {
                forceRefreshUI();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldBeLastPossibleActivity()) {
            lastActivityReference = new WeakReference<>(this);
            lastActivityName = this.getClass().getName();
        }
        registerLocaleUpdateReceiver();
        // Only created here; it receives nothing until registerPromoOverlayReceiver is called.
        mPromoOverlayReceiver = new PromoOverlayReceiver(this);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Orientation requests are ignored on API level 26
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
            super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Language setup runs before the layout is inflated, and is skipped when no LocaleManager
        // is available.
        if (AppInfo.getLocaleManager() != null) {
            AppInfo.getLocaleManager().initLanguage(this);
        }
        super.setContentView(layoutResID);


        // Any exception while binding the toolbar is caught and logged, so setContentView still
        // completes and the listener below is still installed.
        try {
            mToolbar = (Toolbar) findViewById(TOOLBAR_ID);
            setSupportActionBar(mToolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_arrow_left);
            getSupportActionBar().getThemedContext().getTheme().applyStyle(R.style.MyToolbarStyle, true);
        } catch (Exception ex) {
            Log.e("FBYActivity", "No find Toolbar");
        }
        try {
            if (getWindow() != null && getWindow().getDecorView() != null) {
                // show is true when SYSTEM_UI_FLAG_HIDE_NAVIGATION is clear in the new flags. For
                // example, visibility 0 gives true and visibility 2 (the hide flag) gives false.
                getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility ->
                        onNavBarStateChanged((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) ==
                                0));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppInfo.resetCurrentLanguageResources();
    }

    /**
     * Rebinds the action bar to another Toolbar and clears its title, then calls recoverHomeAsUp
     * so subclasses can restore their up setup. Unlike setContentView, this is not wrapped in try,
     * so resId must name a Toolbar in the current layout.
     */
    public void setmToolbar(int resId) {
        mToolbar = (Toolbar) findViewById(resId);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");
        recoverHomeAsUp();
    }

    public Toolbar getmToolbar() {
        return mToolbar;
    }

    /**
     * Shows the given icon as the up indicator and clears DISPLAY_SHOW_HOME. It then colors
     * mToolbar with the theme's actionModeBackground when isDeleteIcon is true, or colorPrimary
     * otherwise. The color is taken from tv.data, and mToolbar must already be set.
     */
    public void setHomeAsUp(int icon, boolean isDeleteIcon) {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_HOME);
            ab.setHomeAsUpIndicator(icon);
        }
        TypedValue tv = new TypedValue();
        Resources.Theme theme = getTheme();

        theme.resolveAttribute(
                R.attr.colorPrimary, tv, true);
        if (isDeleteIcon)
            theme.resolveAttribute(
                    R.attr.actionModeBackground, tv, true);
        else
            theme.resolveAttribute(
                    R.attr.colorPrimary, tv, true);
        int color = tv.data;
        mToolbar.setBackgroundColor(color);
    }

    public void recoverHomeAsUp() {

    }

    public int getmToolbarHeight() {
        return getResources().getDimensionPixelSize(R.dimen.actionBarHeight);
    }

    /**
     * Unlike the overrides below, these overloads take the TextView id explicitly and leave its
     * visibility unchanged.
     */
    public void setTitle(int id, CharSequence titleCharSequence) {
        TextView mToolBarTextView = (TextView) findViewById(id);
        mToolBarTextView.setText(titleCharSequence);
    }

    public void setTitle(int TOOLBAR_ID, int title) {
        TextView mToolBarTextView = (TextView) findViewById(TOOLBAR_ID);
        mToolBarTextView.setText(title);
    }

    /**
     * Writes into the TOOLBAR_TITLE TextView and makes it visible, because setContentView sets the
     * action bar's own title to empty.
     */
    @Override
    public void setTitle(CharSequence title) {
        TextView mToolBarTextView = (TextView) findViewById(TOOLBAR_TITLE);
        mToolBarTextView.setVisibility(View.VISIBLE);
        mToolBarTextView.setText(title);
    }


    @Override
    public void setTitle(int title) {
        TextView mToolBarTextView = (TextView) findViewById(TOOLBAR_TITLE);
        mToolBarTextView.setVisibility(View.VISIBLE);
        mToolBarTextView.setText(title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.isVisible = true;
        // Re-recording on resume makes the static reference follow whichever qualifying activity
        // most recently came to the front.
        if (shouldBeLastPossibleActivity()) {
            lastActivityReference = new WeakReference<>(this);
        }

        // Marks the app as foreground and stops the application's transition timer. onPause starts
        // the timer again, so it runs between one activity pausing and the next one resuming.
        BaseApplication.isBackgroundForNotification = false;
        com.alnoro.wrenda.commonlibrary.tools.Log.d("isBackgroundForNotification",
                BaseApplication.isBackgroundForNotification + "");
        AppInfo.getApplication().activityResumed();
        AppInfo.getApplication().stopActivityTransitionTimer();
    }


    @Override
    protected void onPause() {
        // The background flag and timer are set before super.onPause, while onResume clears them
        // after super.onResume.
        BaseApplication.isBackgroundForNotification = true;
        com.alnoro.wrenda.commonlibrary.tools.Log.d("isBackgroundForNotification",
                BaseApplication.isBackgroundForNotification + "");
        AppInfo.getApplication().startActivityTransitionTimer();
        AppInfo.getApplication().activityPaused();
        super.onPause();
        this.isVisible = false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Wrapped in try so that release still runs if unregistering throws.
        try {
            unRegisterLocaleUpdateReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
        release();
    }

    protected abstract void release();

    protected void onPromoOverlayReceive() {

    }

    protected void onNavBarStateChanged(boolean show) {

    }

    /**
     * Whether this activity should be recorded as the last possible activity.
     *
     * @return true to record this activity, false otherwise
     */
    public boolean shouldBeLastPossibleActivity() {
        return true;
    }

    /**
     * Returns null when nothing was recorded or the recorded activity has been collected.
     */
    public static BaseActivity getLastPossibleActivity() {
        if (lastActivityReference != null) {
            return lastActivityReference.get();
        } else {
            return null;
        }
    }

    public static String getLastActivityName() {
        return lastActivityName;
    }

    public void registerLocaleUpdateReceiver() {
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mRefreshLocalUpdateReceiver, new IntentFilter(LocaleManager.ACTION_LANGUAGE_UPDATE));
    }

    public void unRegisterLocaleUpdateReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshLocalUpdateReceiver);
    }

    public void forceRefreshUI() {

    }


    /**
     * Must be paired with unRegisterPromoOverlayReceiver; onDestroy does not unregister this
     * receiver.
     */
    public void registerPromoOverlayReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mPromoOverlayReceiver, new IntentFilter
                (ACTION_GET_PROMOOVERLAY));
    }

    public void unRegisterPromoOverlayReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPromoOverlayReceiver);
    }

    /**
     * As a non-static inner class, it calls the enclosing activity's onPromoOverlayReceive
     * directly.
     */
    private final class PromoOverlayReceiver extends BroadcastReceiver {

        public PromoOverlayReceiver(Activity activity) {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_GET_PROMOOVERLAY)) {
                onPromoOverlayReceive();
            }
        }
    }

}
