/*
 * Keeps one arbitrary object alive across activity recreation. findOrCreateRetainFragment looks up
 * a fragment with no UI by a fixed tag in the given FragmentManager and adds a new one if none is
 * found. setRetainInstance in onCreate keeps that fragment instance, and with it the object held
 * in mObject, when the activity is rebuilt.
 */
package com.zalrolix.wrenda.tools;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.zalrolix.wrenda.FBYBaseFragment;

public class RetainFragment extends FBYBaseFragment {
    private static final String TAG = "RetainFragment";

    public static RetainFragment findOrCreateRetainFragment(FragmentManager fm) {
        RetainFragment fragment = (RetainFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RetainFragment();
            fm.beginTransaction().add(fragment, TAG).commit();
        }
        return fragment;
    }

    private Object mObject;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    public void setObject(Object o) {
        mObject = o;
    }

    public Object getObject() {
        return mObject;
    }

    @Override
    protected void release() {

    }
}
