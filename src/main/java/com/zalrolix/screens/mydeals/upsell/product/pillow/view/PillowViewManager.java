/*
 * Creates pillow preview views from templates through a lazily created shared instance. Each view
 * is tied to a per-template item held in one of two stores, chosen by whether McDreamy mode is on.
 * When no item exists yet for the template id, a new one is created and registered, so later views
 * for the same id share that item and its state.
 */
package com.zalrolix.screens.mydeals.upsell.product.pillow.view;

import android.content.Context;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.McDreamyDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.model.DreamyItem;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.model.DreamyItemManager;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowItem;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowItemManager;
import com.zalrolix.screens.mydeals.upsell.product.pillow.template.PillowTemplate;

public class PillowViewManager {

    private static PillowViewManager m_instance;

    protected PillowViewManager() {
    }

    public static PillowViewManager getInstance() {
        if (null == m_instance) {
           m_instance = new PillowViewManager();
        }
        return m_instance;
    }

    private final static String TAG = PillowViewManager.class.getSimpleName();

    public PillowView getView(Context context, PillowTemplate template, int width, int height, PillowView.PillowViewFlag mugViewFlag, PillowView.PageLoadingListener listener) {
        // A template whose id was never set via setTemplateId is rejected here, as is a null one.
        if (null == template || TextUtils.isEmpty(template.getTemplateId())) {
            Log.e(TAG, "template==null!");

            return null;
        }

        PillowView view = new PillowView(context);
        PillowItem pillowItem;
        // The McDreamy flag is checked again when creating a missing item, so the new item always
        // lands in the store it was looked up in. The cast works because DreamyItem is assignable
        // to PillowItem.
        if (McDreamyDataHelper.getInstance().isMcDreamy()) {
            pillowItem = DreamyItemManager.getInstance().getDreamyItem(template.getTemplateId());
        } else {
            pillowItem = PillowItemManager.getInstance().getPillowItem(template.getTemplateId());
        }
        if (null == pillowItem) {
            if (McDreamyDataHelper.getInstance().isMcDreamy()) {
                pillowItem = new DreamyItem(template.getTemplateId());
                DreamyItemManager.getInstance().addDreamyItem(template.getTemplateId(), (DreamyItem) pillowItem);
            } else {
                pillowItem = new PillowItem(template.getTemplateId());
                PillowItemManager.getInstance().addPillowItem(template.getTemplateId(), pillowItem);
            }
        }
        view.init(context, pillowItem, template, width, height, mugViewFlag, listener);

        return view;
    }
}
