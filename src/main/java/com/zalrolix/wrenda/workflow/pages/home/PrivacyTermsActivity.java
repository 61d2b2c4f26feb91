/*
 * Activity showing the privacy policy and the terms as two swipeable tabs, each a WebViewFragment
 * given its page URL under the WebData argument. onCreate builds the pager and reads the starting
 * tab index from the SelectPage extra. onPause stores the current index in PersistData, and
 * onResume moves the pager to it. Leaving through back or the action bar home button sets
 * RESULT_OK before finishing. The toolbar has no elevation while the activity is started and gets
 * 5dp back on stop.
 */
package com.zalrolix.wrenda.workflow.pages.home;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.model.TabInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.wrenda.CommonOperationManager;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.Preference;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.PersistData;

import java.util.ArrayList;

public class PrivacyTermsActivity extends FBYActivity {
	protected PrivacyTermAdapter m_adapter;
	protected ViewPager m_viewPager;
	protected Context m_context;
	private ActionBar m_actionBar;
	public static String FBYCREATESINGACCOUNT = "android.intent.action.policyterms";
	private String forwardPage;
	private int m_currentPage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_context = this;	
			
		setContentView(R.layout.fragment_privacy_terms);
		
		m_actionBar = getSupportActionBar();
		if (m_actionBar != null){
			m_actionBar.setDisplayHomeAsUpEnabled(true);
			setTitle(m_context.getResources().getString(R.string.privacy_terms));
		}
				
		m_viewPager = (ViewPager) findViewById(R.id.privacyterms_viewpager);

		m_adapter = new PrivacyTermAdapter(this);
		Bundle bundle = new Bundle();
		bundle.putString("WebData", Preference.urlForStaticPage("privacy_policy.php"));
		m_adapter.addTab(FPLocalize.getString(R.string.TXT_TAB_PRIVACY), WebViewFragment.class, bundle);
		bundle = new Bundle();
		bundle.putString("WebData", Preference.urlForStaticPage("terms.php"));
		m_adapter.addTab(FPLocalize.getString(R.string.TXT_TAB_TERMS), WebViewFragment.class, bundle);
		m_viewPager.setAdapter(m_adapter);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		try {
			// With no extras, getExtras returns null and the call throws, so the catch falls back
			// to page 0; a missing SelectPage key in extras that are present also yields 0.
			m_currentPage = getIntent().getExtras().getInt("SelectPage");
		} catch (Exception e) {
			m_currentPage = 0;
			MyLog.error(e.toString());
		}		
	}
	
	@Override
	public void onBackPressed() {
		// The same result is set however the screen is left, so a caller waiting on it sees
		// RESULT_OK either way.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onPause() {
		PersistData.instance().putInt("PrivacyTerms_page_number", m_currentPage);
		super.onPause();
	}
	
	@Override
	protected void onResume() {

		super.onResume();
		PersistData.instance().getInt("PrivacyTerms_page_number", m_currentPage);
		m_viewPager.setCurrentItem(m_currentPage);
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (getmToolbar() != null) {
			getmToolbar().setElevation(CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 0.0f));
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (getmToolbar() != null) {
			getmToolbar().setElevation(CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 5.0f));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int menuItemId = item.getItemId();
		if (menuItemId == android.R.id.home) {
			onBackPressed();
		} else {
			// Other menu items go to the shared CommangMenuOperation handler; returning true marks
			// every item as consumed.
			CommonOperationManager.CommangMenuOperation(this, this, 0, item);
		}

		return true;
	}
	
	/**
	 * Pager adapter over a list of TabInfo entries; tabs are appended with addTab, and each page
	 * fragment is created from its tab's class and arguments.
	 */
	private class PrivacyTermAdapter extends FragmentPagerAdapter {
        private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
        private final Context mContext;

        public PrivacyTermAdapter(FragmentActivity activity) {
            super(activity.getSupportFragmentManager());
            mContext = activity;
        }

        public void addTab(String title, Class<? extends Fragment> clss, Bundle args) {
        	
        	TabInfo info = new TabInfo(clss, args, title);
        	
            mTabs.add(info);
            notifyDataSetChanged();
        }
        
        @Override
        public Fragment getItem(int position) {
        	// Any failure while creating the fragment, such as a bad position or a class that
        	// cannot be instantiated, yields an empty Fragment instead of crashing the pager.
        	try {
        		TabInfo info = mTabs.get(position);
        		Fragment frag =  Fragment.instantiate(mContext, info.clss.getName(), info.args);
        		// The forward page is handed on with the package prefix stripped, so
        		// "com.zalrolix.wrenda.X" becomes "X".
        		if (forwardPage != null) {
        			Bundle bundle = frag.getArguments();
        			// Fragment.instantiate leaves the arguments null when none were given, so a
        			// bundle is created before ForwardPage is added.
        			if (bundle == null) {
        				bundle = new Bundle();
        				frag.setArguments(bundle);
        			}
        			  // Extracting the forwardPage
        			String forwardPageName = forwardPage.replace("com.zalrolix.wrenda.", "");
                    bundle.putString("ForwardPage", forwardPageName);
        		}
                return frag;
        	} catch (Exception e) {
        		return new Fragment();
        	}
            
        }
        
        @Override
        public int getCount() {
            if (mTabs != null)
            	return mTabs.size();
            return 0;
        }
        
        @Override
        public CharSequence getPageTitle(int position) {
        	// Requires at least one tab, since the modulo divides by the tab count.
        	return mTabs.get(position % mTabs.size()).title;
        }
    }


	@Override
	protected void release() {
	}
	
	
}
