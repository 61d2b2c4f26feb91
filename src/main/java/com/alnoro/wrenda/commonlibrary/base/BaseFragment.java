/*
 * Base for the app's fragments: it applies the LocaleManager language to the fragment's context
 * each time its view is created, and calls the subclass's release when the fragment detaches.
 */
package com.alnoro.wrenda.commonlibrary.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;

public abstract class BaseFragment extends Fragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (AppInfo.getLocaleManager() != null) {
            AppInfo.getLocaleManager().initLanguage(getContext());
        }
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        release();
    }

    protected abstract void release();
}
