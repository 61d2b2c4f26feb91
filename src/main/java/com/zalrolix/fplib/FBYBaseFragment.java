package com.zalrolix.fplib;

import android.content.res.Configuration;
import android.os.Bundle;

import com.alnoro.wrenda.commonlibrary.base.BaseFragment;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;

/* Base fragment of the photo library's screens (and, through com.zalrolix.wrenda.FBYBaseFragment,
 * of the app's). It (re)initialises the locale data of the current country through the app's
 * locale manager.
 */
public abstract class FBYBaseFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLanguage();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-init Locale data when language change.
        initLanguage();
    }

    private void initLanguage() {
        if (AppInfo.getLocaleManager() != null) {
            AppInfo.getLocaleManager().initLanguage(getContext());
        }
    }
}
