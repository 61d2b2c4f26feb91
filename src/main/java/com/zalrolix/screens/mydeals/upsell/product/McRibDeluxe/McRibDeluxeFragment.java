/*
 * Design screen of the deluxe canvas flow, built on BaseDesignDeluxeFragment. It adds a rotate
 * control, screen tracking and the choice of next step. gotoNext reads the helper's mode: a
 * single-SKU spec adds the order and advances directly, a depth-only spec opens the depth picker,
 * and anything else opens the size picker. In the single-SKU case, cleanSelectedUpsellItem sets
 * needRemoveOrder, and the next onResume removes the order after the base resume has run. Most
 * other overrides only delegate to the base class.
 */
package com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.IBaseUpsell;
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.StaggeredRecyclerViewContainer;

public class McRibDeluxeFragment extends BaseDesignDeluxeFragment {
    private final String TRACK_SCREEN_ID = "design_deluxe_canvas";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_rootView = super.onCreateView(inflater, container, savedInstanceState);
        rotateLayout = (LinearLayout) m_rootView.findViewById(R.id.rotate_layout);
        // Tapping the rotate layout rotates the current overlay.
        rotateLayout.setOnClickListener(v -> doRotateOverlay());
        return m_rootView;
    }

    @Override
    protected int getDefaultContentViewResId() {
        return R.layout.md_fragment_upsell_mcribdeluxe;
    }

    @Override
    public void updateNothanksContinueButton() {
        super.updateNothanksContinueButton();
    }

    @Override
    public void updateAddToOrderButton() {
        super.updateAddToOrderButton();
    }

    @Override
    protected void trackView() {
        McTrackingUtils.trackMcMenuDesignView(TRACK_SCREEN_ID);
    }

    @Override
    public void gotoNext() {
        // The rotate size is handed to the activity before any branch, so whichever screen comes
        // next sees it.
        if (getActivity() instanceof IBaseUpsell) {
            ((IBaseUpsell) getActivity()).setRotateSize(rotateSize);
        }
        if (McRibDeluxeDataHelper.getInstance().isDeluxeOnly1SKU()) {
            // The order is added before advancing, because the single-SKU flow skips the pickers
            // where it would otherwise be chosen.
            doAddOrder();
            if (getActivity() instanceof IBaseUpsell) {
                ((IBaseUpsell) getActivity()).GotoNext();
            }
        } else if (McRibDeluxeDataHelper.getInstance().isDeluxeOnlyDepth()) {
            if (getActivity() instanceof IBaseUpsell) {
                ((IBaseUpsell) getActivity()).jumpToMcRibDeluxeDepth();
            }
        } else {
            if (getActivity() instanceof IBaseUpsell) {
                ((IBaseUpsell) getActivity()).jumpToMcRibDeluxeSize();
            }
        }
    }

    @Override
    public StaggeredRecyclerViewContainer getStaggeredRecyclerView() {
        return null;
    }

    @Override
    public void jumpAfterPhotoSelected() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // In the single-SKU flow it restores the selected cart item and forces the visible state
        // before the base resume. The pending removal runs after the base resume, and the flag is
        // reset so it happens once.
        if (McRibDeluxeDataHelper.getInstance().isDeluxeOnly1SKU()) {
            selectedCartItem = MDUpsellManager.getInstance().getSelectedCartItem();
            onHiddenChanged(false);
            super.onResume();
            if (needRemoveOrder) {
                doRemoveOrder();
                needRemoveOrder = false;
            }
        } else {
            super.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void initOverlayControls(ViewGroup parent, PhotoFrameTemplate template, int pageIndex, int overlayIndex, int type) {
        super.initOverlayControls(parent, template, pageIndex, overlayIndex, type);
    }

    @Override
    public void updateCurrentOverlay(boolean isClick) {
        super.updateCurrentOverlay(isClick);
    }

    @Override
    public void resetWarningButtons(ViewGroup containerView, PhotoFrameTemplate overlayView) {
        super.resetWarningButtons(containerView, overlayView);
    }

    @Override
    public void checkoutEnable(boolean isEnabled) {
        super.checkoutEnable(isEnabled);
    }

    @Override
    public void cleanSelectedUpsellItem() {
        super.cleanSelectedUpsellItem();
        // Only the single-SKU flow defers removal to onResume; the other flows rely on the base
        // behaviour alone.
        if (McRibDeluxeDataHelper.getInstance().isDeluxeOnly1SKU()) {
            needRemoveOrder = true;
        }
    }
}
