/*
 * Shows the user's book projects as a tabbed pager whose tabs (premade books, in progress,
 * purchased) depend on login state, the last order number, the premade book list and the
 * show_premadebook_tab flag. updateTabAndItsIndex writes each tab's position into
 * m_TAB_INDEX_OBJECT, doAddTabs adds the matching TabInfo entries to the adapter, and the
 * adapter's getItem applies the same conditions again to give each page its "BookMode" argument,
 * so these three must agree. Tab selection, the options menu, subjump navigation and the refresh
 * methods all read the positions from m_TAB_INDEX_OBJECT. The fragment also hosts an Instagram
 * login WebView panel and a background check of the stored Instagram token, run on resume.
 */
package com.zalrolix.wrenda.workflow.pages.myprojects;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.model.TabInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.workflow.selectphoto.instagram.InstagramGalleryProvider;
import com.zalrolix.wrenda.FBYBaseFragment;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.AmplitudeValueHelper;
import com.zalrolix.wrenda.helper.HttpHelper;
import com.zalrolix.wrenda.helper.PremadeBooksHelper;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.tools.OverlayDialog;
import com.zalrolix.wrenda.tools.UrgentTask;
import com.zalrolix.wrenda.workflow.pages.home.HomeFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的项目Fragment
 *
 */
public class WDProjectsFragment extends FBYBaseFragment {

    private static final String TAG = WDProjectsFragment.class.getSimpleName();

    /**
     * Positions in the full three-tab layout. updateTabAndItsIndex also reuses 0 and 1 as plain
     * positions when tabs shift, so without the premade tab In Progress sits at 0 and Purchased at
     * 1.
     */
    public static final int TABINDEX_FREEPRINTSBOOKS = 0;
    public static final int TABINDEX_INPROGRESS = 1;
    public static final int TABINDEX_PURCHASED = 2;

    /**
     * Only cleared in release() within this class.
     */
    private WDPhotoBookManager.PhotoBookDescription m_currentpbd;

    /**
     * Set first by newInstacne and replaced by getActivity() in onCreateView. The adapter receives
     * it cast to BaseActivity.
     */
    private Context _context;

    //UI
    private WebView m_web;
    /**
     * Holds the Instagram login WebView. While it is visible, onBackPressed hides it and consumes
     * the back press.
     */
    private FrameLayout m_layout_auth;
    private ProgressBar m_progressIndicator;

    /**
     * Root view kept so the premade books listener can rerun initView after the fragment is
     * created.
     */
    private View m_view;
    /**
     * Set by release(). The WebView callbacks check it and return at once after release.
     */
    private boolean m_released = false;


    private MyProjectsAdapter m_adapter;
    private ViewPager m_viewPager;
    /**
     * Copied from the "subjump" argument so getItem and onStart can read it after initView.
     */
    private String m_subjump;

    /**
     * refreshTab only ever turns this off. initView sets it again from the arguments, or to true
     * when there are none.
     */
    private boolean show_premadebook_tab = true; //Premade的tab是否显示
    /**
     * Current tab positions. A value of -1 means that tab is not present.
     */
    private TAB_INDEX_OBJECT m_TAB_INDEX_OBJECT = new TAB_INDEX_OBJECT ();

    //true-表示刚从外部跳转到本页的，false-表示不是跳转来的，而是本页的其它切换会跳用到本页。
    public static boolean ISShowLonelyHere = false;


    /**
     * When the bundle is null no arguments are set, and initView then treats the premade tab as
     * shown. The stored context is replaced by getActivity() once the view is created.
     */
    public static WDProjectsFragment newInstacne(Context context, Bundle bundle) {
        WDProjectsFragment myprojects = new WDProjectsFragment();
        if(null != bundle) {
            myprojects.setArguments(bundle);
        }
        myprojects._context = context; //->Activity
        return myprojects;
    }

    /**
     * Empty public constructor so the framework can recreate the fragment from its class.
     */
    public WDProjectsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_choose_photo_book, container,false);
        m_view = view;
        _context = getActivity();


        // The adapter must exist before initView, because doAddTabs adds tabs to it. The child
        // fragment manager is passed so that the get*Fragment lookups scan only this fragment's
        // pages.
        m_adapter = new MyProjectsAdapter((BaseActivity) _context, getChildFragmentManager());
        m_viewPager = (ViewPager) view.findViewById(R.id.myprojects_viewpager);
        m_viewPager.setAdapter(m_adapter);
        initView(view);
        // Runs after initView and wires up the Instagram login panel and its WebView.
        initAuth(view);

        // Lets a later premade list result rebuild the tabs. The registration is undone in
        // onDestroy.
        PremadeBooksHelper.getInstance().addPremadeBooksListener(m_IPremadeBooksListener);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PremadeBooksHelper.getInstance().removePremadeBooksListener(m_IPremadeBooksListener);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The overlay is relaid out only when it is showing and an overlay URL is set.
        if (overlayDialog != null && !TextUtils.isEmpty(overlayURL) && overlayDialog.isShowing()) {
            overlayDialog.adjustLayoutSize();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tab set is refreshed before the Instagram check on every resume.
        refreshTab();
        checkInstagramAuth();
    }

    /**
     * Only moves from showing the premade tab to hiding it. This happens when the user is logged
     * in, the tab is shown, and the helper reports no premade books. Any exception is printed and
     * swallowed.
     */
    public void refreshTab() {
        try {
            if (Account.hasLogin() && show_premadebook_tab ) {
                //如果，原来Premade Book list有数据，现在没有数据了，
                //那Tab相关控件也要发生变换。
                if (!PremadeBooksHelper.getInstance().hasPremadeBooks()) {
                    //刷新Tab的显示，
                    show_premadebook_tab = false;
                    // The positions are updated before the tabs are rebuilt, so code that reads
                    // m_TAB_INDEX_OBJECT during the rebuild sees the new layout. For a logged-in
                    // user the result is In Progress at 0 and Purchased at 1.
                    updateTabAndItsIndex();
                    m_adapter.removeAllTab();
                    doAddTabs(show_premadebook_tab);
                    // Because getItemPosition returns POSITION_NONE, every page is recreated and
                    // getItem assigns the modes again for the two-tab layout.
                    m_adapter.notifyDataSetChanged();
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns true when the back press was used to close the login panel, and false to leave it to
     * the caller.
     */
    public boolean onBackPressed() {
        if (m_layout_auth!=null && m_layout_auth.getVisibility() == View.VISIBLE) {
            showAuthView(false);
            return true;
        }
        return false;
    }
    /**
     * Reads the arguments, computes tab positions, adds the tabs, wires the tab layout and then
     * jumps to the tab named by subjump. It runs from onCreateView and again from the premade
     * books listener after the tabs are cleared.
     */
    private void initView(View view) {
        if(null==view) {
            Log.e(TAG, "initView--->view==null!");
            return;
        }

        String subjump=null;

        {
            if (getArguments() != null)
            {
                subjump = getArguments().getString("subjump");
                // getBoolean returns false when the key is missing. Arguments without this key
                // therefore hide the premade tab, while no arguments at all set it back to true.
                show_premadebook_tab = getArguments().getBoolean("show_premadebook_tab");
            }
            else
            {
                // No arguments at all means the premade tab is shown.
                show_premadebook_tab = true;
            }
            m_subjump = subjump;

            // On the first call tabLayout is still null, so only the indexes are set and tab
            // visibility is skipped.
            updateTabAndItsIndex();

            doAddTabs(show_premadebook_tab);

            // doAddTabs runs first so the tab layout builds its tabs from a filled adapter.
            initTabLayout(view);
            //避免 底部面板 被键盘自动弹出
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            // Called a second time now that tabLayout exists, so that the tab strip is hidden when
            // only In Progress remains.
            updateTabAndItsIndex();
            // subjump is matched case-insensitively here. For example, "InProgress" selects
            // m_TAB_INDEX_OBJECT.index_inProgress.
            if (subjump != null) {
                if (subjump.equalsIgnoreCase("freeprintsbooks")) {
                    m_viewPager.setCurrentItem(m_TAB_INDEX_OBJECT.index_premadeBook);
                }else if (subjump.equalsIgnoreCase("inprogress")) {
                    m_viewPager.setCurrentItem(m_TAB_INDEX_OBJECT.index_inProgress);
                }else if (subjump.equalsIgnoreCase("purchased")) {
                    // The logged-out layout has a single tab with no Purchased entry, so the jump
                    // only happens when at least two tabs exist.
                    if (m_adapter.getCount() >= 2) {
                        m_viewPager.setCurrentItem(m_TAB_INDEX_OBJECT.index_purchased);
                    }
                }
            }
        }
    }

    /**
     * Created once. updateTabAndItsIndex skips setting visibility while it is null.
     */
    private  TabLayout tabLayout;

    /**
     * 初始化tabLayout控件-
     * 1。设置tabLayout和viewPager关联
     * 2。tabLayout的 selected listener用于处理listener
     * @param view
     */
    private void initTabLayout(View view) {
        // The null check keeps a later initView, such as one started by the premade listener, from
        // wiring the layout again.
        if(null==tabLayout) {
            tabLayout = (TabLayout) view.findViewById(R.id.tabs);
            // Builds one tab per adapter page, titled by getPageTitle.
            tabLayout.setupWithViewPager(m_viewPager);
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // The indexes are read at selection time, so a rebuild that changed the layout
                    // is taken into account.
                    int position = tab.getPosition();
                    int index_premadeBook = m_TAB_INDEX_OBJECT.index_premadeBook;
                    int index_inProgress = m_TAB_INDEX_OBJECT.index_inProgress;
                    int index_purchased = m_TAB_INDEX_OBJECT.index_purchased;

                    //切换到INPROGRESS时，关闭编辑模式。
                    if (position == index_inProgress && index_inProgress>= 0) {
                        // Leaving edit mode passes false, the counterpart of the Edit menu item
                        // passing true.
                        WDMyProjectBookListFragment fragment = (WDMyProjectBookListFragment) m_adapter.getInProgressFragment();
                        if (fragment != null) {
                            fragment.Enter_EditMode(-1,false);
                        }
                    }
                    // Must happen before the fresh* calls below, because each one refreshes only
                    // when the pager's current item equals its tab's index.
                    m_viewPager.setCurrentItem(tab.getPosition());

                    //tab 切换，menu可能有所变化，强制刷新
                    if (getActivity()!=null) {
                        // Makes onCreateOptionsMenu run again, so that Edit or Create matches the
                        // new tab.
                        getActivity().invalidateOptionsMenu(); //会重新更新menu
                    }

                    // Each branch sends its analytics event, then refreshes that tab's list.
                    // Comparing against a -1 index never matches a real position.
                    if (position == index_premadeBook && index_premadeBook>= 0) {
                        AmplitudeValueHelper.myBooksScreenPremadeBooksTabTapped();
                        freshFreePintsBooksList();
                    } else if (position == index_purchased  && index_purchased>= 0) {
                        AmplitudeValueHelper.myBooksScreenPurchasedTabTapped();
                        freshPurchasedList();
                    } else if (position == index_inProgress  && index_inProgress>= 0) {
                        AmplitudeValueHelper.myBooksScreenInProgressTabTapped();
                        freshInProgressBooksList();
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });


        }
    }


    /**
     * 刷新PurchasedList
     */
    public void freshPurchasedList()
    {
        // Does nothing unless the adapter and pager exist, Purchased is the current tab, and its
        // page is attached.
        if(m_adapter==null || m_viewPager==null){
            return;
        }
        if (m_viewPager.getCurrentItem()==m_TAB_INDEX_OBJECT.index_purchased) {
            Fragment fragment = m_adapter.getPurchasedFragment();
            if (fragment != null) {
                WDMyProjectBookListPurchasedFragment wFragment = (WDMyProjectBookListPurchasedFragment) fragment;
                wFragment.updateList();
            }
        }
    }

    /**
     * 刷新最新的，FreePintsBooks现在列表
     */
    public boolean freshFreePintsBooksList()
    {
        // Returns the result of updateGraphicBannerVisiblity. It returns false when the user is
        // logged out, the views are not built, the premade tab is not current, or no premade page
        // is attached.
        if (!Account.hasLogin()) {
            return false;
        }
        if(m_adapter==null || m_viewPager==null){
            return false;
        }


        boolean needShowSnapcoverBanner = false;
        if (m_viewPager.getCurrentItem()==m_TAB_INDEX_OBJECT.index_premadeBook)
        {
            Fragment fragment = m_adapter.getFreePintsBooksFragment();
            if (fragment != null) {
                WDMyProjectBookListFragment wFragment = (WDMyProjectBookListFragment) fragment;
                final WDMyProjectBookListFragment wmFragGraphic =  ((WDMyProjectBookListFragment) fragment);

                if (wmFragGraphic != null) {
                    // Both banner states and the empty-list text are updated before the list
                    // itself reloads.
                    wmFragGraphic.updateBannerVisiblity();
                    needShowSnapcoverBanner = wmFragGraphic.updateGraphicBannerVisiblity();
                    wmFragGraphic.updatePremadeListLonelyTextVisibility();
                }

                wFragment.updateList();
            }
        }
        return needShowSnapcoverBanner;
    }


    /**
     * 刷新最新的，In Progress列表
     */
    public void freshInProgressBooksList()
    {
        // Same guard order as the premade refresh: login, then views, then current tab, then an
        // attached page whose mode is "InProgress".
        if (!Account.hasLogin()) {
            return;
        }
        if(m_adapter==null || m_viewPager==null){
            return;
        }
        if (m_viewPager.getCurrentItem()==m_TAB_INDEX_OBJECT.index_inProgress) {
            Fragment fragment = m_adapter.getInProgressFragment();
            if (fragment != null) {
                WDMyProjectBookListFragment wFragment = (WDMyProjectBookListFragment) fragment;
                wFragment.updateList();
            }
        }
    }



    /**
     * Written only by updateTabAndItsIndex. Each field holds a pager position, or -1 when that tab
     * is absent.
     */
    public static class TAB_INDEX_OBJECT
    {
        public int index_premadeBook = -1;
        int index_inProgress = -1;
        int index_purchased = -1;
    }
    /**
     * When a non-empty premade list arrives for a logged-in user, this clears the tabs and reruns
     * initView.
     */
    private PremadeBooksHelper.IPremadeBooksListener m_IPremadeBooksListener = new PremadeBooksHelper.IPremadeBooksListener() {
        @Override
        public void onSuccess(ArrayList<WDPhotoBookManager.PhotoBookDescription> premadeBooks) {
            if (!Account.hasLogin()) {
                return;
            }
            if (premadeBooks == null || premadeBooks.size() <= 0 || m_adapter == null) {
                return;
            }
            // Two tabs or fewer means the premade tab is not shown, so the layout is rebuilt. With
            // three tabs, nothing is needed. initView reads show_premadebook_tab from the
            // arguments again and applies subjump again. tabLayout is already set, so it is not
            // rewired.
            if (m_adapter.getCount() <= 2) {
                m_adapter.removeAllTab();
                initView(m_view);
            }

        }

        @Override
        public void onFailed(JSONObject errorJson) {
        }
    };
    /**
     * Creates each page from a TabInfo entry. It keeps no page references, so its lookup methods
     * scan the fragment manager instead.
     */
    private class MyProjectsAdapter extends FragmentStatePagerAdapter {
        FragmentManager fragmentManager;

        /**
         * List order equals pager position.
         */
        private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
        private Context mContext = null;

        public MyProjectsAdapter(BaseActivity activity, FragmentManager fm) {
            super(fm);
            mContext = activity;
            fragmentManager = fm;
        }

        /**
         * Each call notifies the pager, so adding three tabs notifies it three times.
         */
        public void addTab(String title, Class<? extends Fragment> clss, Bundle args) {
            final TabInfo tabInfo = new TabInfo(clss, args, title);
            mTabs.add(tabInfo);
            notifyDataSetChanged();

        }
        /**
         * Clearing notifies the pager at once, so for a moment it has zero pages until tabs are
         * added again.
         */
        public void removeAllTab() {
            mTabs.clear();
            notifyDataSetChanged();
        }

        /**
         * The adapter keeps no fragment instances, so the child fragment manager is scanned. The
         * first WDMyProjectBookListFragment whose getCurrentMode() is "JallaTorBooks" is
         * returned, or null when none is attached.
         */
        public Fragment getFreePintsBooksFragment() {
            if(null==fragmentManager.getFragments())
                return null;
            if(fragmentManager.getFragments().size()>0){
                List<Fragment> fragments = fragmentManager.getFragments();
                for (Fragment fragment : fragments)
                {
                    if (fragment instanceof WDMyProjectBookListFragment) {
                        if (((WDMyProjectBookListFragment)fragment).getCurrentMode().equals("JallaTorBooks")) {
                            return fragment;
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Returns the first attached purchased page. Unlike the other lookups, it does not check
         * the mode.
         */
        public Fragment getPurchasedFragment() {
            if(null==fragmentManager.getFragments())
                return null;
            if(fragmentManager.getFragments().size()>0){
                List<Fragment> fragments = fragmentManager.getFragments();
                for (Fragment fragment : fragments)
                {
                    if (fragment instanceof WDMyProjectBookListPurchasedFragment) {
                        return fragment;
                    }
                }
            }
            return null;
        }

        /**
         * Matches the "InProgress" mode that getItem writes into the page arguments.
         */
        public Fragment getInProgressFragment() {
            if(null==fragmentManager.getFragments())
                return null;
            if(fragmentManager.getFragments().size()>0){
                List<Fragment> fragments = fragmentManager.getFragments();
                for (Fragment fragment : fragments)
                {
                    if (fragment instanceof WDMyProjectBookListFragment) {
                        if (((WDMyProjectBookListFragment)fragment).getCurrentMode().equals("InProgress")) {
                            return fragment;
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Creates the page class by name with its TabInfo args, then chooses BookMode from the
         * position using the same login, order and premade conditions as doAddTabs. For example,
         * for a logged-in user with a last order number and the premade tab hidden, position 0
         * gets "InProgress" and position 1 gets "Purchased".
         */
        @Override
        public Fragment getItem(int position) {
            try{
                TabInfo info = mTabs.get(position);
                String clsName = info.clss.getName();
                Fragment fragment = Fragment.instantiate(mContext, clsName, info.args);
                String mode="";
                // doAddTabs passes null args, so a Bundle is created here to allow the putString
                // calls below.
                if (fragment.getArguments()==null)
                {
                    fragment.setArguments(new Bundle());
                }

                ArrayList<WDPhotoBookManager.PhotoBookDescription> premadeBooks = PremadeBooksHelper.getInstance().getPremadeBookList();
                // True for a logged-out user, and for a logged-in user with no last order number
                // and an empty premade list. This is the reverse of the first branch of doAddTabs.
                if (!Account.hasLogin() || (TextUtils.isEmpty(Account.getLastOrderNo()) && (premadeBooks==null||premadeBooks.size()<=0))) {
                    if (!Account.hasLogin()) {
                        if (position==0)
                            mode = "InProgress";
                    } else {
                        if (position==0)
                            mode = "InProgress";
                        else if (position==1) {
                            // Defaults to "from_my_books". It becomes "from_my_orders" only when
                            // subjump is exactly "purchased", since this comparison is
                            // case-sensitive.
                            fragment.getArguments().putString("from_where","from_my_books");
                            if (!TextUtils.isEmpty(m_subjump) && m_subjump.equals("purchased")) {
                                fragment.getArguments().putString("from_where","from_my_orders");
                            }
                            mode = "Purchased";
                        }
                    }


                }
                else {
                    // Three-tab layout: positions 0, 1 and 2 map to "JallaTorBooks", "InProgress"
                    // and "Purchased".
                    if (show_premadebook_tab) {
                        if (position==0)
                            mode = "JallaTorBooks";
                        else if (position==1)
                            mode = "InProgress";
                        else if (position==2) {
                            fragment.getArguments().putString("from_where","from_my_books");
                            if (!TextUtils.isEmpty(m_subjump) && m_subjump.equals("purchased")) {
                                fragment.getArguments().putString("from_where","from_my_orders");
                            }
                            mode = "Purchased";
                        }

                    }else{
                        if (position==0)
                            mode = "InProgress";
                        else if (position==1)
                        {
                            fragment.getArguments().putString("from_where","from_my_books");
                            if (!TextUtils.isEmpty(m_subjump) && m_subjump.equals("purchased")) {
                                fragment.getArguments().putString("from_where","from_my_orders");
                            }
                            mode = "Purchased";
                        }


                    }
                }
                // A position not covered by any branch above gets an empty mode, so none of the
                // lookup methods will find that page.
                fragment.getArguments().putString("BookMode", mode);


                // This getArguments() belongs to the outer fragment. A non-empty order_item is
                // copied into every page.
                if ( getArguments() != null ) {
                    String order_item = getArguments().getString("order_item");
                    if (!TextUtils.isEmpty(order_item)) {
                        fragment.getArguments().putString("order_item", order_item);
                    }
                }

                return fragment;
            }catch (Exception e) {
                e.printStackTrace();
            }
            // Any failure yields a blank Fragment, so the pager still has a page at that position.
            return new Fragment();
        }

        @Override
        public int getCount() {
            if (mTabs!=null) {
                return mTabs.size();
            }
            return 0;
        }

        //Tab的标题
        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index in range. For example, with 3 tabs, position 4 reads tab
            // 1.
            int index = position % mTabs.size();
            return mTabs.get(index).title;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and recreate every page on each
            // notifyDataSetChanged, so the modes and titles follow the current tab list.
            return PagerAdapter.POSITION_NONE;
        }

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)  {
        // Shows Edit on In Progress when at least one photo book exists. It shows Create on
        // Purchased, or on In Progress when there are none. The premade tab gets neither. String
        // resource ids serve as item ids and are matched in onOptionsItemSelected.
        if (m_viewPager !=null && m_viewPager.getCurrentItem() == m_TAB_INDEX_OBJECT.index_inProgress && WDPhotoBookManager.getInstance().allPhotoBooks().size() > 0) {
            menu.add(Menu.NONE, R.string.TXT_EDIT, Menu.NONE, FPLocalize.getString(R.string.TXT_EDIT))
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else if (m_viewPager !=null && (
                m_viewPager.getCurrentItem() == m_TAB_INDEX_OBJECT.index_purchased
                        ||
                        (m_viewPager.getCurrentItem() == m_TAB_INDEX_OBJECT.index_inProgress &&
                WDPhotoBookManager.getInstance().allPhotoBooks().size() == 0))
                ){
            menu.add(Menu.NONE, R.string.TXT_CREATE, Menu.NONE, FPLocalize.getString(R.string.TXT_CREATE))
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        super.onCreateOptionsMenu( menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)  {
        if (item.getItemId() == R.string.TXT_CREATE) {
            // Create starts photo selection through HomeFragment.
            HomeFragment.startSelectPhoto(getActivity());
            return true;
        }
        else if (item.getItemId() == R.string.TXT_EDIT)
        {
            AmplitudeValueHelper.myBooksScreenEditButtonTapped();
            // Edit puts the attached In Progress page into edit mode. If no page is attached, it
            // does nothing but is still reported as handled.
            WDMyProjectBookListFragment fragment = (WDMyProjectBookListFragment) m_adapter.getInProgressFragment();
            if (fragment != null) {
                fragment.Enter_EditMode(-1,true);
            }

            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onStart() {
        super.onStart();

        // Logs the screen display along with the premade count.
        AmplitudeValueHelper.myBooksScreenDisplayed(PremadeBooksHelper.getInstance().getJallaTorPremadeCount());
        // One-shot static flag: the subjump jump is applied here once, then the flag is reset.
        // Only the premade and in-progress targets are handled here.
        if (ISShowLonelyHere)
        {
            if (!TextUtils.isEmpty(m_subjump)) {
                if (m_subjump.equalsIgnoreCase("freeprintsbooks")) {
                    m_viewPager.setCurrentItem(m_TAB_INDEX_OBJECT.index_premadeBook);
                }else if (m_subjump.equalsIgnoreCase("inprogress")) {
                    m_viewPager.setCurrentItem(m_TAB_INDEX_OBJECT.index_inProgress);
                }
            }
            ISShowLonelyHere = false;
        }

        // Removes the toolbar elevation while this screen is visible. onStop sets it again.
        if (getActivity() != null && getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).getmToolbar() != null) {
            ((BaseActivity) getActivity()).getmToolbar().setElevation(0);
        }
    }
    @Override
    public void onStop() {
        super.onStop();

        AmplitudeValueHelper.myBooksScreenHidden();
        // Restores the toolbar elevation through CommonUtils.dipToPixels.
        if (getActivity() != null && getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).getmToolbar() != null) {

            ((BaseActivity) getActivity()).getmToolbar().setElevation(CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 0));
        }
    }



    /**
     * Drops references, and sets m_released so that later WebView callbacks stop early.
     */
    @Override
    protected void release() {
        m_currentpbd = null;
        _context = null;
        m_web = null;
        m_released = true;
        overlayDialog = null;
    }

    /**
     * The parameter shadows the field of the same name. The tabs are three when the user is logged
     * in with a last order number or premade books and the premade tab is shown, two when it is
     * hidden, one when logged out, and two for a logged-in user with neither.
     */
    private void doAddTabs(boolean show_premadebook_tab) {
        ArrayList<WDPhotoBookManager.PhotoBookDescription> premadeBooks = PremadeBooksHelper.getInstance().getPremadeBookList();

        //有Premade Books的显示
        if (Account.hasLogin() && (!TextUtils.isEmpty(Account.getLastOrderNo()) || (premadeBooks!=null&&premadeBooks.size()>0))) {
            if (show_premadebook_tab) {
                m_adapter.addTab(getString(R.string.TXT_JALLATOR_BOOKS), WDMyProjectBookListFragment.class, null);
                m_adapter.addTab(getString(R.string.TXT_IN_PROGRESS), WDMyProjectBookListFragment.class, null);
                m_adapter.addTab(getString(R.string.TXT_PURCHASED), WDMyProjectBookListPurchasedFragment.class, null);
            }
            else {
                m_adapter.addTab(getString(R.string.TXT_IN_PROGRESS), WDMyProjectBookListFragment.class, null);
                m_adapter.addTab(getString(R.string.TXT_PURCHASED), WDMyProjectBookListPurchasedFragment.class, null);
            }

        }
        else if (!Account.hasLogin()) {
            m_adapter.addTab(getString(R.string.TXT_IN_PROGRESS), WDMyProjectBookListFragment.class, null);
        }
        else {
            m_adapter.addTab(getString(R.string.TXT_IN_PROGRESS), WDMyProjectBookListFragment.class, null);
            m_adapter.addTab(getString(R.string.TXT_PURCHASED), WDMyProjectBookListPurchasedFragment.class, null);
        }
    }


    /**
     * Computes positions under the same three conditions as doAddTabs. For example, logged out
     * gives premade -1, inProgress 0, purchased -1.
     */
    private void updateTabAndItsIndex() {
        ArrayList<WDPhotoBookManager.PhotoBookDescription> premadeBooks = PremadeBooksHelper.getInstance().getPremadeBookList();

        int index_premadeBook = -1;
        int index_inProgress = -1;
        int index_purchased = -1;

        //有Premade Books的显示
        if (Account.hasLogin() && (!TextUtils.isEmpty(Account.getLastOrderNo()) || (premadeBooks!=null&&premadeBooks.size()>0))) {
            if (show_premadebook_tab) {

                index_premadeBook = TABINDEX_FREEPRINTSBOOKS;
                index_inProgress  = TABINDEX_INPROGRESS;
                index_purchased   = TABINDEX_PURCHASED;
            }
            else
            {
                index_premadeBook = -1;
                index_inProgress = TABINDEX_FREEPRINTSBOOKS;
                index_purchased = TABINDEX_INPROGRESS;
            }
        }
        else if (!Account.hasLogin()) {
            index_premadeBook = -1;
            index_inProgress = TABINDEX_FREEPRINTSBOOKS;
            index_purchased = -1;
        }
        else {
            index_premadeBook = -1;
            index_inProgress = TABINDEX_FREEPRINTSBOOKS;
            index_purchased = TABINDEX_INPROGRESS;
        }

        m_TAB_INDEX_OBJECT.index_premadeBook = index_premadeBook;
        m_TAB_INDEX_OBJECT.index_inProgress = index_inProgress;
        m_TAB_INDEX_OBJECT.index_purchased = index_purchased;;


        if (tabLayout!=null) {
            // Only the logged-out layout has In Progress alone, and then the tab strip is hidden.
            if (index_inProgress >= 0 && index_premadeBook<0 && index_purchased<0) {
                //只有In Progress一个tab时，隐藏tabLayout。
                tabLayout.setVisibility(View.GONE);
            }
            else {
                tabLayout.setVisibility(View.VISIBLE);
            }
        }

    }


    /*=========== Instagram begin =============*/

    private static boolean hasCheckedInstagramAuth = false;


    /**
     * Runs on every resume while the user is logged in. Once the static flag is set, it skips. A
     * token already marked expired shows the alert right away without setting the flag, so the
     * alert returns on each resume while that mark stays. Otherwise, a stored token is checked
     * with a request.
     */
    private void checkInstagramAuth() {
        if (!Account.hasLogin()) {
            return;
        }

        //已经check过了。
        if (hasCheckedInstagramAuth) {
            return;
        }

        //如果已检测过token过期，则弹出通知框 提示用户
        if (InstagramGalleryProvider.isTokenExpired())
        {
            showInstagramAlert();
            return;
        }

        //-----------------------------------------------------------------------------------------
        if (!InstagramGalleryProvider.hasLoggedIn()) {
            return;
        }

        final String token = InstagramGalleryProvider.readToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // Fills the query format with the field list and the stored token.
        String url = String.format(InstagramGalleryProvider.cQueryFormatPB, InstagramGalleryProvider.cFields, InstagramGalleryProvider.readToken());

        // isExpired carries the request result from doInBackground to onPostExecute.
        new UrgentTask()
        {
            private boolean isExpired = false;

            @Override
            protected void doInBackground() {

                // Only a "meta" object whose error_type is OAuthAccessTokenException counts as
                // expired. Any other response, or a null one, leaves isExpired false and the flag
                // unset, so the check runs again on the next resume.
                JSONObject json = HttpHelper.getContainsError(url);
                Log.d(TAG, "onSuccess: json = " + json);
                if (json != null && json.optJSONObject("meta")!=null) {
                    //如果token过期，
                    // {"meta":{"error_type":"OAuthAccessTokenException","code":400,"error_message":"The access_token provided is invalid."}}
                    if ("OAuthAccessTokenException".equalsIgnoreCase(json.optJSONObject("meta").optString("error_type"))) {
                        isExpired = true;
                    }
                }
            }

            @Override
            protected void onPostExecute() {
                if (isExpired) {
                    // The token is marked expired and signed out even if the fragment is detached.
                    // The flag and the alert need an attached fragment.
                    InstagramGalleryProvider.setTokenExpired(true);
                    //清除Token
                    InstagramGalleryProvider.signout();

                    if (getActivity() != null && isAdded()) {
                        hasCheckedInstagramAuth = true;
                        showInstagramAlert();
                    }
                }
            }
        }.execute();

    }

    /**
     * Does nothing until initAuth has set m_web. getLoginURL returns null when a token is stored,
     * and then the panel opens with no page loaded. The spinner is hidden by the WebView
     * callbacks.
     */
    public void showInstagramLogin() {
        if (m_web!=null) {
            showAuthView(true);
            showProgress(FPLocalize.getString(R.string.TXT_LOGIN) + "...", FPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG));

            m_web.requestFocus(View.FOCUS_DOWN);
            String loginUrl = getLoginURL();
            if (loginUrl!=null && loginUrl.length()>0) {
                m_web.loadUrl(loginUrl);
            }
            m_web.requestFocus(View.FOCUS_DOWN);
        }
    }

    private void hideInstagramLogin() {
        showAuthView(false);
    }

    /**
     * OK opens the login panel. No Thanks only closes the dialog. Cancelling also hides the panel.
     */
    private void showInstagramAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.TXT_PREMADEBOOK_INSTAGRAM_AUTH_TITLE)
                .setMessage(R.string.TXT_PREMADEBOOK_INSTAGRAM_AUTH_MESSAGE)
                .setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showInstagramLogin();
                    }
                })
                .setNegativeButton(R.string.TXT_NO_THANKS, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                hideInstagramLogin();
            }
        });

        builder.show();
    }
    /**
     * Finds the panel, spinner and WebView, and configures the WebView with a wide viewport,
     * JavaScript on and password saving off. Its client watches for the redirect that carries the
     * login code.
     */
    private void initAuth( View view) {
        if(null==view) {
            Log.e(TAG, "initAuth--->view==null!");
            return;
        }

        m_layout_auth =  (FrameLayout)view.findViewById(R.id.layout_auth);
        m_progressIndicator = (ProgressBar)view.findViewById(R.id.progressIndicator);

        m_web = (WebView)view.findViewById(R.id.web);
        m_web.getSettings().setUseWideViewPort(true);
        // Enable javascript
        m_web.getSettings().setJavaScriptEnabled(true);
        m_web.getSettings().setSavePassword(false);

        m_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                if (m_released) {
                    return false;
                }

                // The spinner is hidden once the login pages load. Returning false lets the
                // WebView load every URL itself.
                if (url.startsWith("https://instagram.com/oauth") || url.startsWith("https://accounts.google.com"))
                {
                    hideProgress();
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                if (m_released) {
                    return;
                }

                super.onPageFinished(view, url);
                hideProgress();
                // If decoding fails, the string stays empty and neither redirect check below
                // matches.
                String strDecoded = "";
                try {
                    strDecoded = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                // A redirect carrying "?code=" passes the whole decoded URL to sGetToken.
                if (strDecoded.contains(InstagramGalleryProvider.cRedirectURL + "?code="))
                {
                    InstagramGalleryProvider.sGetToken(strDecoded);
                }
                else if (strDecoded.startsWith(InstagramGalleryProvider.cRedirectURL))
                {
                    //访问Instagram失败。
                    strDecoded.indexOf("error");
                }

            }

        });
    }

    /**
     * Requires initAuth to have set m_layout_auth first.
     */
    private void showAuthView( boolean visible) {
        if(visible == true){
            m_layout_auth.setVisibility(View.VISIBLE);
        }else{
            m_layout_auth.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the login URL only when no token is stored, from the app id, the URL-encoded redirect
     * and the scope. Otherwise it returns null, and also returns null if encoding fails.
     */
    public String getLoginURL() {
        //没有登陆成功过
        String token = InstagramGalleryProvider.readToken();
        if (token==null || token.length()<=0) {

            try {
                String strLoginURLFmt = InstagramGalleryProvider.cLoginURLFormat;
                String strURL = String.format(strLoginURLFmt, InstagramGalleryProvider.cAppID, URLEncoder.encode(InstagramGalleryProvider.cRedirectURL, "UTF-8"), InstagramGalleryProvider.cScope);
                return strURL;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /*=========== Instagram end  =============*/


    private void showProgress() {
        // Only makes the spinner visible, and only when it is not visible already.
        if (m_progressIndicator!=null) {
            if ( m_progressIndicator.getVisibility() != View.VISIBLE) {
                m_progressIndicator.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showProgress(String title, String message) {
        if (m_progressIndicator!=null) {
            if ( m_progressIndicator.getVisibility() != View.VISIBLE) {
                m_progressIndicator.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideProgress() {
        // Called from the WebView callbacks to hide the spinner. It does nothing when the spinner
        // is absent or already hidden.
        if (m_progressIndicator!=null) {
            if ( m_progressIndicator.getVisibility() == View.VISIBLE) {
                m_progressIndicator.setVisibility(View.GONE);
            }
        }
    }



    /**
     * Checked in onConfigurationChanged and cleared in release.
     */
    private OverlayDialog overlayDialog;
    /**
     * Static, so its value is shared by every instance. It must be non-empty for the overlay
     * relayout on configuration change.
     */
    private static String overlayURL;

}
