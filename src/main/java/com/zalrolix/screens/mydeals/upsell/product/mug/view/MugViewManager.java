/*
 * Builds MugView instances for mug templates and pairs each view with a MugItem model shared per
 * template id. getView checks the template, looks up the MugItem registered under its id in
 * MugItemManager, creates and registers one if absent, then passes the item, template, size, flag
 * and listener to MugView.init.
 */
package com.zalrolix.screens.mydeals.upsell.product.mug.view;

import android.content.Context;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugItem;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugItemManager;
import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugTemplate;

public class MugViewManager {

    private final static String TAG = "MugViewManager";

    private static MugViewManager m_instance = null;

    protected MugViewManager() {

    }

    /**
     * Creates the instance on first call; later calls return that same object.
     */
    public static MugViewManager getInstance() {
        if (m_instance == null)
            m_instance = new MugViewManager();
        return m_instance;
    }

    public MugView getView(Context context, MugTemplate template, int width, int height, MugView.MugViewFlag flag, MugView.PageLoadingListener listener) {
        // The id comes only from setTemplateId, because MugTemplate does not parse it.
        if (template == null || TextUtils.isEmpty(template.getTemplateId())) {
            Log.e(TAG, "template==null!");
            return null;
        }
        final MugView view = new MugView(context);

        // Create a new Page(model part);
        MugItem pageItem = MugItemManager.getInstance().getMugItem(template.getTemplateId());

        if (pageItem == null) {
            pageItem = new MugItem(template.getTemplateId());
            MugItemManager.getInstance().addMugItem(template.getTemplateId(), pageItem);
        }

        view.init(context, pageItem, template, width, height,flag, listener);
        return view;
    }
}
