/*
 * Front cover page view that keeps the inherited refresh but changes photo-slot handling. Slots
 * get a transparent background, removing an image leaves the layout as it is, and enlarge or
 * shrink does nothing. The current slot is always the page's first photo slot.
 */
package com.zalrolix.wrenda.view.pageview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.mode.WDPhotoSlot;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.edit.ImageTouchView;

import java.util.List;

public class WDPageViewCoverFront extends WDPageView {

    public WDPageViewCoverFront(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WDPageViewCoverFront(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WDPageViewCoverFront(Context context) {
        super(context);
    }
    
    /**
     * Transparent so the cover artwork shows through behind the slot image.
     */
    protected void updatePhotoSlotBackgroundColor(ImageTouchView imgTouchView) {
    	imgTouchView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Logs and returns without relayout, re-enabling the delete-image button so the user can still
     * remove the photo.
     */
    protected void changeLayoutByRemoveImage(final WDPhotoSlot  slot) {
    	Log.e(TAG, "changeLayoutByRemoveImage--->return, CoverFront!");
    	m_bEnableDeleteImageButton = true;
    }

    public void doEnlargeShrink() {
        // the front cover cannot be enlarged or shrunk
    }
    

    public WDPhotoSlot getCurrentPhotoSlot() {
    	// getWDPage() is called first and its result is unused; the page field is read afterwards.
    	getWDPage();
    	List<WDPhotoSlot> list = page.getPhotoSlotList();
    	
    	// Assumes at least one photo slot exists; an empty list makes get(0) throw.
    	return list.get(0);
    }
}
