/*
 * Base activity for the deals screens. It refreshes its UI when a language-update broadcast
 * arrives, and ignores orientation requests on one Android release. It can switch the toolbar to
 * an up-arrow layout, and it unregisters the locale receiver when destroyed. Its other lifecycle
 * overrides only call through to the parent.
 */
package com.zalrolix.screens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.zalrolix.mydeaslib.R;

public abstract class MDActivity extends BaseActivity {
    public static String TAG = "MDActivity";
    private Toolbar mToolbar;
    /**
     * Only intents whose action equals the language-update string trigger forceRefreshUI, and any
     * other action is ignored. Putting the literal first in equals keeps a null action from
     * throwing.
     */
    private final BroadcastReceiver mRefreshLocalUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action.language.update".equals(intent.getAction())) {
                forceRefreshUI();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected boolean isVisible = false;

    /**
     * Orientation requests are ignored on Android 8.0 (API 26).
     * @param requestedOrientation
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if ( Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void recoverHomeAsUp(){
        // Requires a support action bar, because every call below dereferences it without a null
        // check.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A mask of DISPLAY_SHOW_HOME with a value of 0 clears only the show-home flag and leaves
        // the other display options unchanged.
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_HOME);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_arrow_left);
        // Passing force=true lets the toolbar style overwrite attributes the themed context
        // already defines.
        getSupportActionBar().getThemedContext().getTheme().applyStyle(R.style.MyToolbarStyle,true);

        // On layouts without the drawer, findViewById returns null. The resulting exception is
        // caught, so those screens still get the up arrow.
        try {
            findViewById(R.id.welcome_drawer_layout).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is logged and swallowed, so destruction always
        // completes.
        try {
            unRegisterLocaleUpdateReceiver();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void release() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
