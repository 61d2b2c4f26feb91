/*
 * Base for the change-layout fragments. It keeps the host activity as m_context from onAttach to
 * onDetach, and keeps it as m_activity too when it is the design activity. In onCreate it takes
 * the support action bar and the default display's metrics. On every resume it asks the host to
 * rebuild its options menu.
 */
package com.zalrolix.wrenda.workflow.pages.changelayout;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.wrenda.FBYBaseFragment;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDDesignPhotoBookActivity;

/**
 * Base fragment for all change layout fragment classes
 */
public class WDCLBaseFragment extends FBYBaseFragment
{

    private static final String TAG = "WDCLBaseFragment";

    protected WDDesignPhotoBookActivity m_activity;

    protected Activity m_context;

    protected ActionBar m_actionbar;

    protected DisplayMetrics metrics;

    protected boolean isLandscape = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof WDDesignPhotoBookActivity)
        {
            m_activity = (WDDesignPhotoBookActivity) getActivity();
        }
        // The host must be an AppCompatActivity, or this cast throws.
        m_actionbar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // m_context is set in onAttach, which runs before onCreate, so it is present here.
        metrics = new DisplayMetrics();
        ((WindowManager) m_context.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(metrics);

    }

    @Override
    public void onResume()
    {
        super.onResume();
        refreshOptionMenu();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        m_context = activity;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared on detach, so refreshOptionMenu must not run after this point.
        m_context = null;
    }

    @Override
    protected void release()
    {

    }

    protected void refreshOptionMenu()
    {
        m_context.invalidateOptionsMenu();
    }

    /**
     * if is horizontal version
     */
    public boolean isLandscape()
    {
        // Evaluated against the current activity on each call.
        return CommonUtils.isScreenLandScape(getActivity());
    }
}
