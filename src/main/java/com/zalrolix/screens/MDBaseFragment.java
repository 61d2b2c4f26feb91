/*
 * Base fragment that calls the subclass's release when it is detached. It reports a view through
 * the subclass's trackView each time its view is created or it becomes visible again, and it
 * initialises the language first when a locale manager exists.
 */
package com.zalrolix.screens;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;

public abstract class MDBaseFragment extends Fragment {
	
	protected abstract void release();

	/**
	 * The loading spinner of a product's item template layout (id loading).
	 */
	protected android.widget.ProgressBar getProgressBar(android.view.ViewGroup itemLayout) {
		// Returns null when itemLayout has no view with this id.
		return (android.widget.ProgressBar) itemLayout.findViewById(com.zalrolix.mydeaslib.R.id.loading);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Runs after super.onDetach, so subclasses free their resources once the fragment is off
		// its activity.
		this.release();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Tracks only when the fragment becomes visible. Tracking errors are swallowed so they
		// cannot break show and hide transitions.
		if (!hidden) {
			try {
				trackView();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
        // With no locale manager, language setup is skipped but the view is still tracked.
        if (AppInfo.getLocaleManager() != null)
            AppInfo.getLocaleManager().initLanguage(getActivity());
        trackView();
	}

    protected abstract void trackView();
    public void onNavBarStateChanged(boolean show){
    }
}
