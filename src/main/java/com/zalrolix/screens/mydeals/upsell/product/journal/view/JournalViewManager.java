/*
 * Builds JournalView instances for journal pages through one lazily created shared manager,
 * refusing to build a view unless the template has a non-empty id.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.view;

import android.content.Context;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItem;
import com.zalrolix.screens.mydeals.upsell.product.journal.template.JournalTemplate;

public class JournalViewManager {
	private static final String TAG = JournalViewManager.class.getSimpleName();
	private static JournalViewManager m_instance;
	
	protected JournalViewManager() {
    }

	public static JournalViewManager getInstance() {
		if (m_instance == null) {
			m_instance = new JournalViewManager();
		}
		return m_instance;
	}
    
 	/**
 	 * Returns null when the template is null or its id is null or empty; since JournalTemplate
 	 * never reads the id from JSON, setTemplateId must be called before this.
 	 */
 	public JournalView getView(Context context, JournalItem journalItem, JournalTemplate layoutTemplate, int currentPageIndex, int currentSideIndex, JournalView.JournalViewFlag flag, JournalView.PageLoadingListener layoutRenderListener) {
		if (layoutTemplate == null || TextUtils.isEmpty(layoutTemplate.getTemplateId())) {
			Log.e(TAG, "template==null!");
			return null;
		}
		JournalView view = new JournalView(context);
		// The view is built with only a context, and all page data arrives through init.
		view.init(context, journalItem, layoutTemplate, currentPageIndex, currentSideIndex, flag, layoutRenderListener);
		return view;
	}

}
