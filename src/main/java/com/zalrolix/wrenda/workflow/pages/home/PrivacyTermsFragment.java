/*
 * Fragment form of the privacy and terms pager, holding a single FAQ page shown in a
 * WebViewFragment inside a ViewPager. onCreateView hides the layout's own action bar view and the
 * host activity's home button, builds the pages with the child fragment manager, and opens the
 * page from the SelectPage argument. As the IPrivacyTermsManager of each page fragment, it accepts
 * NavigateToPrivacy calls that move the pager to page 1. onPause and onStop store the current
 * index in PersistData. The host toolbar's elevation is 0 while resumed and 5dp once stopped.
 */
package com.zalrolix.wrenda.workflow.pages.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.wrenda.FBYBaseFragment;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.Preference;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.PersistData;

import java.util.ArrayList;

/**
 * The Fragment of Privacy of Terms
 * 
 *
 */
public class PrivacyTermsFragment extends FBYBaseFragment implements
		ViewPager.OnPageChangeListener, IPrivacyTermsManager {

	protected PrivacyTermAdapter m_adapter;
	protected ViewPager m_viewPager;
	private Context m_context;
	private ActionBar m_actionBar;
	private int mPreviousPosition;
	private int m_currentPage;
	private String forwardPage;

	/**
	 * SelectPage goes into the fragment arguments, which the framework keeps when it recreates the
	 * fragment; m_context is a plain field set only here.
	 */
	public static PrivacyTermsFragment newInstacne(Context context, int selectPage) {
		PrivacyTermsFragment frag = new PrivacyTermsFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("SelectPage", selectPage);
		frag.setArguments(bundle);
		frag.m_context = context;
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_privacy_terms, container, false);
		// The layout's own action bar view is hidden and the host activity's action bar is used
		// instead.
		view.findViewById(R.id.actionbar).setVisibility(View.GONE);
		m_viewPager = (ViewPager) view
				.findViewById(R.id.privacyterms_viewpager);
		m_actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		if (m_actionBar != null) {
			m_actionBar.setDisplayShowHomeEnabled(true);
			View homeBtn = getActivity().findViewById(android.R.id.home);
            if (homeBtn != null) {
            	// The home view's parent is hidden too, so the whole home area disappears and not
            	// just the icon.
            	if (homeBtn.getParent() != null)
            		((View)homeBtn.getParent()).setVisibility(View.GONE);
            	homeBtn.setVisibility(View.GONE);
            }
		}
		setHasOptionsMenu(true);
		// Child fragment manager, because the page fragments live inside this fragment rather than
		// directly in the activity.
		m_adapter = new PrivacyTermAdapter(getActivity(),getChildFragmentManager());
		m_adapter.addPage(FPLocalize.getString(R.string.FAQs),  Preference.urlFAQ());

		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		m_viewPager.setAdapter(m_adapter);

		try {
			// Falls back to page 0 when there are no arguments, for example when the fragment was
			// created without newInstacne.
			m_currentPage = getArguments().getInt("SelectPage");
		} catch (Exception e) {
			m_currentPage = 0;
			MyLog.error(e.toString());
		}

		m_viewPager.setCurrentItem(m_currentPage);

		return view;
	}

	@Override
	public void onPause() {
		PersistData.instance().putInt("PrivacyTerms_page_number", m_currentPage);
		super.onPause();
	}

	@Override
	public void onStop() {
		PersistData.instance().putInt("PrivacyTerms_page_number", m_currentPage);
		super.onStop();
		// Only a BaseActivity host with a toolbar is changed; other hosts are left alone.
		if (getActivity() != null && getActivity() instanceof BaseActivity) {
			if(((BaseActivity) getActivity()).getmToolbar() != null ){
				((BaseActivity) getActivity()).getmToolbar().setElevation(CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 5.0f));
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		PersistData.instance().getInt("PrivacyTerms_page_number", m_currentPage);
		if (m_actionBar != null)
			m_actionBar.setDisplayShowHomeEnabled(true);
		
		if (getActivity() != null && getActivity() instanceof BaseActivity) {
			if(((BaseActivity)getActivity()).getmToolbar() != null ){
				((BaseActivity)getActivity()).getmToolbar().setElevation(0);
			}
		}
	}
	
	@Override
	public void NavigateToPrivacy(int item) {
		// Records the requested item, then shows page 1 whatever item was passed.
		mPreviousPosition = item;
		if(m_viewPager!=null){
			m_viewPager.setCurrentItem(1);
		}
	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();	
		actionBar.setSelectedNavigationItem(position);
	}

	@Override

	public void onPageScrollStateChanged(int state) {

	}

	/** FragmentPagerAdapter creating one WebViewFragment per page URL.
	 */
	private class PrivacyTermAdapter extends FragmentPagerAdapter{
		private ArrayList<String> urls = new ArrayList<String>();
		private ArrayList<String> titles = new ArrayList<String>();
		private Context mContext;


		public PrivacyTermAdapter(FragmentActivity activity, FragmentManager fm) {
			super(fm);
			mContext = activity;
		}

		/**
		 * Appends a page; urls and titles stay index-aligned because both are added together here
		 * and nowhere else.
		 */
		public void addPage(String title, String url) {
			urls.add(url);
			titles.add(title);
			notifyDataSetChanged();
		}

		@Override
		public Fragment getItem(int position) {
			WebViewFragment frag = WebViewFragment.newInstacne(mContext, 0, urls.get(position));
			// Each page gets a back-reference to this fragment as its privacy-terms manager, plus
			// its own position.
			frag.m_privacyTermsManager = PrivacyTermsFragment.this;
			frag.m_currentPosition = position;
			return frag;
		}

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are returned upper-cased; the modulo requires at least one page.
			return titles.get(position % titles.size()).toUpperCase();
		}
	}
	
	@Override
	protected void release() {

	}



}
