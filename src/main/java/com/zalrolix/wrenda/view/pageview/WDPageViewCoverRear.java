/*
 * Rear cover page view that changes partial slot refresh, photo-slot styling and layout handling.
 * A partial refresh may call the inherited slot refresh and then updates the logo from the page's
 * logo and background-lightness flags. As on the front cover, removing an image keeps the layout,
 * enlarge or shrink does nothing, and the first photo slot is the current one.
 */
package com.zalrolix.wrenda.view.pageview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.WDPhotoSlot;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.edit.ImageTouchView;

import java.util.List;

public class WDPageViewCoverRear extends WDPageView {

    public WDPageViewCoverRear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WDPageViewCoverRear(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WDPageViewCoverRear(Context context) {
        super(context);
    }

    @Override
    public void refreshSlotPartially(String slotId) {
        // An empty or null id logs and exits before any slot or logo work.
        if (TextUtils.isEmpty(slotId)) {
            Log.e(TAG, "refreshSlotPartially: slotName is Empty");
            return ;
        }
        // In mask mode only the "dedication" slot goes through the inherited refresh; outside mask
        // mode every slot does.
        if (!page.isMaskMode() || TextUtils.equals(slotId, "dedication")) {
            super.refreshSlotPartially(slotId);
        }
        // Called for every non-empty id, whatever the branch above chose; its return value is
        // unused.
        getPhotoOrCaptionSlot(slotId);

        // Null when no view is registered under "logoSlot", in which case the logo is left alone.
        ImageView logoImage = logoSlotViews.get("logoSlot");
        if (logoImage != null) {
            if (page.isLogoShown()) {
                // A light background gets logo_pashadow and any other background gets
                // logo_pashadow_w.
                if (page.isBgLight()) {
                    logoImage.setImageResource(R.drawable.logo_pashadow);
                } else {
                    logoImage.setImageResource(R.drawable.logo_pashadow_w);
                }
            } else {
                // Clearing the drawable hides the logo while keeping its view in place.
                logoImage.setImageDrawable(null);
            }
        }
    }

    @Override
    protected void checkCoverCaptionPosition() {    }

    protected void updatePhotoSlotBackgroundColor(ImageTouchView imgTouchView) {
    	// Transparent so the rear cover artwork stays visible behind the slot.
    	imgTouchView.setBackgroundColor(Color.TRANSPARENT);
    }
    
    protected void changeLayoutByRemoveImage(final WDPhotoSlot  slot) {
    	// Keeps the layout unchanged and just re-enables the delete button.
    	Log.e(TAG, "changeLayoutByRemoveImage--->return, CoverRear!");
    	m_bEnableDeleteImageButton = true;
    }

    public WDPhotoSlot getCurrentPhotoSlot() {
    	// getWDPage() runs first and its return is unused before page is read.
    	getWDPage();
    	List<WDPhotoSlot> list = page.getPhotoSlotList();
    	
    	// Needs at least one photo slot; an empty list throws here.
    	return list.get(0);
    }

    @Override
    public void doEnlargeShrink() {
        // the rear cover cannot be enlarged or shrunk
    }
}
