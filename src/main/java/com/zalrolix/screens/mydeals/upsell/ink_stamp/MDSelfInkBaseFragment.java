package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import android.view.View;
import android.view.ViewGroup;

import com.alnoro.wrenda.commonlibrary.base.BaseFragment;
import com.alnoro.wrenda.commonlibrary.location.Localize;

/**
 * The base of the self-ink stamp's pages (choose a design, personalize it): the page's root view,
 * the design being edited and the helpers both pages use.
 */
public class MDSelfInkBaseFragment extends BaseFragment {

    protected View m_rootView;
    protected String templateID;

    protected String wellFormPrice(float price) {
        // Whole prices use the int overload, so 12.00 shows as 12 while 12.50 keeps its fraction.
        return ((int) (price * 100) % 100 == 0) ? Localize.getRegionPrice((int) price) : Localize.getRegionPrice(price);
    }

    @Override
    protected void release() {

    }

    protected void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }
}
