/*
 * Holds one tab's fragment class, its argument Bundle and its title. The references are final, but
 * the Bundle's contents can still change.
 */
package com.alnoro.wrenda.commonlibrary.model;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public final class TabInfo {
    public final Class<? extends Fragment> clss;
    public final Bundle args;
    public final String title;

    public TabInfo(Class<? extends Fragment> _class, Bundle _args, String _title) {
        clss = _class;
        args = _args;
        title = _title;
    }
}
