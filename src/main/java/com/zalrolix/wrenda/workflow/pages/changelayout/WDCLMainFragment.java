/*
 * Hosts the change-layout page: it inflates a DeskRootView, sets the activity title, reads the
 * theme's action bar height and watches the root view's size. The stored isLandscape flag is first
 * set opposite to isLandscape(), so the first size change is seen as an orientation change and
 * calls updateLayout().
 */
package com.zalrolix.wrenda.workflow.pages.changelayout;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.designphotobook.DeskRootView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDPageViewProvider;

public class WDCLMainFragment extends WDCLBaseFragment {
	private final static String TAG = "WDCLMainFragment";
	private DeskRootView   m_rootView;
	private WDPageViewProvider m_viewProvider;
	private int heightActionBar = 0;
	private int heightStatusBar = 0; 
	
	/******** SemiFinal View Overrides ********/ 
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the host activity route options-menu callbacks to this fragment.
        setHasOptionsMenu(true);
    } 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		m_context = getActivity();
		m_viewProvider = WDPageViewProvider.instance();

	    m_context.setTitle(FPLocalize.getString(R.string.TXT_MENU_CHANGELAYOUT));
	    // attachToRoot is false because the fragment manager attaches the returned view itself.
	    m_rootView = (DeskRootView) inflater.inflate(R.layout.wd_changelayout_main_fragment, container, false);
	    m_rootView.setSizeChangedObserver(new RootViewSizeChangedObserver());
	    registerForContextMenu(m_rootView); 
	    
	    // Get Action bar height.
		TypedArray styledAttributes = m_context.obtainStyledAttributes(new int[] {android.R.attr.actionBarSize});
		// getDimension gives pixels, or 0 if the theme lacks the attribute; the cast drops any
		// fraction.
		heightActionBar = (int) styledAttributes.getDimension(0, 0);
		// TypedArray instances are pooled, so each one must be recycled after use.
		styledAttributes.recycle();
		// Start inverted so the first size change triggers a layout update.
		isLandscape = !isLandscape() ;
		
		ViewTreeObserver viewTreeObserver = m_rootView.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
			} 
		});
		
		return m_rootView;
	}
	  
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void updateLayout(){ 
		// put your other fragment happen when device rotated
	}
	
	private class RootViewSizeChangedObserver implements DeskRootView.RootSizeChangedObserver {
		@Override
		public void onSizeChanged(int w, int h, int oldw, int oldh) { 
			// Example: portrait to landscape makes the flags differ, so the flag is updated and
			// updateLayout() runs once; further resizes in the same orientation do nothing.
			if (isLandscape != isLandscape()) { 
				isLandscape = isLandscape(); 
				updateLayout();
			}
		}
	}
	
	
}
