/*
 * Reacts to a layout-deleted broadcast by passing the registered page listener to
 * WDPhotoBookManager.haveDeletedLayout. The second argument is true only when that listener is a
 * WDDesignPhotoBookActivity. Nothing is forwarded when no listener was given, or when that
 * activity reports its tutorial as showing.
 */
package com.zalrolix.wrenda.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDDesignPhotoBookActivity;

public class LayoutDeleteReceiver extends BroadcastReceiver {

    private static final String TAG = "LayoutDeleteReceiver";

    /**
     * Listener given at construction. It may be null, and then every broadcast is only logged.
     */
    private WDPhotoBook.PageChangedListener pageChangedListener;

    public LayoutDeleteReceiver(WDPhotoBook.PageChangedListener mPageChangedListener) {
        this.pageChangedListener = mPageChangedListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (pageChangedListener == null) {
                Log.d(TAG, "onReceive: layout deleted, no observer found");
                return;
            }
            // The design activity gets true as the second argument and any other listener gets
            // false. While the tutorial is showing, the event is dropped, not deferred.
            if (pageChangedListener instanceof WDDesignPhotoBookActivity) {
                if (((WDDesignPhotoBookActivity) pageChangedListener).isShowTutorial()) {
                    Log.d(TAG, "onReceive: layout deleted, tutorial is showing");
                    return;
                }
                WDPhotoBookManager.haveDeletedLayout(pageChangedListener, true);
            } else {
                WDPhotoBookManager.haveDeletedLayout(pageChangedListener, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
