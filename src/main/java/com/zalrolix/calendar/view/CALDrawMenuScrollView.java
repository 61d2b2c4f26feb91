/*
 * Builds the side drawer menu: construction inflates the menu layout, looks up its rows and, after
 * the first layout pass, sizes the menu and any enclosing NavigationView to a fraction of the
 * screen's shorter side. refreshDrawer wires the row clicks, which close the drawer and run their
 * action 300 ms later, and it switches the sign-in row text by login state. replaceFragment and
 * showFragment swap pages in the activity's container and record the result in mCurFragment.
 * isCurrentHome, showFragment and backToHomeFragment compare that field by reference with
 * mHomeFragment to decide whether home is showing and whether the cart icon is visible.
 */
package com.zalrolix.calendar.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.alnoro.calendar.workflow.pages.home.CALBaseStartActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.CALActivity;
import com.zalrolix.calendar.CALDrawerBaseActivity;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.helper.CALNetworkHelper;
import com.zalrolix.calendar.info.CALAccount;
import com.zalrolix.calendar.tools.CALMyLog;
import com.zalrolix.calendar.workflow.pages.home.CALBaseHomeFragment;
import com.zalrolix.calendar.workflow.pages.home.CALHomeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的抽屉侧滑菜单
 */
@Deprecated
public class CALDrawMenuScrollView extends CALBaseDrawerMenuScrollView{

	@SuppressWarnings("unused")
	private static final String TAG = CALDrawMenuScrollView.class.getSimpleName();

	/**
	 * Drawer that hosts this menu, supplied through setDrawerLayout and null until then; the Home
	 * row checks it for null before closing it.
	 */
	private DrawerLayout mDrawerLayout = null;

	// 个人信息
	private LinearLayout mBtnHome = null;
	private LinearLayout mBtnSignAbt = null;
	private TextView mTvSingAbt = null;
	
	private LinearLayout mBtnMyBooks = null;
	private LinearLayout mBtnProductInfo = null;
	private LinearLayout mBtnFeedbackSupport = null;
	private LinearLayout mBtnWriteReview = null;
	private LinearLayout mBtnPolicyTerms = null;
	private LinearLayout mBtnImprint = null;
	private LinearLayout mBtnMyOrders = null;

	// 邀请好友按钮
	private Button mBtnInviteAndEarn = null;
	
	/**
	 * Fragments that isDrawerFragment matches against by identity.
	 */
	private List<Fragment> mAllFragments = new ArrayList<>();

	/**
	 * Every constructor runs initView after super, so the menu is built whichever constructor the
	 * inflater or code uses.
	 */
	public CALDrawMenuScrollView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public CALDrawMenuScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public CALDrawMenuScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

	public DrawerLayout getDrawerLayout() {
		return mDrawerLayout;
	}

	@Override
	public void setDrawerLayout(DrawerLayout drawerLayout) {
		mDrawerLayout = drawerLayout;
	}

	@Override
	public Fragment getCurFragment() {
		return mCurFragment;
	}

	@Override
	public void setCurFragment(Fragment curFragment) {
		mCurFragment = curFragment;
	}

	/**
	 * Compares references, so a different CALHomeFragment instance counts as not home.
	 */
	@Override
	public boolean isCurrentHome(){
		return mCurFragment == mHomeFragment;
	}

	@Override
	public CALBaseHomeFragment getHomeFragment() {
		return mHomeFragment;
	}

	/**
	 * Replaces the instance that isCurrentHome, showFragment and backToHomeFragment compare
	 * against.
	 */
	public void setHomeFragment(CALHomeFragment mHomeFragment) {
		this.mHomeFragment = mHomeFragment;
	}

	@Override
	protected void initView(Context context, AttributeSet attrs, int defStyle) {

        // A null context, or one that is not a CALActivity, is rejected with
        // IllegalArgumentException before any view work.
        if (context == null) {
            throw new IllegalArgumentException();
        } else {
            if (!(context instanceof CALActivity)) {
                throw new IllegalArgumentException();
            }
        }

        // Styled attributes are read only when attrs are given; without them both fields keep the
        // values they already hold.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DrawMenuScrollView, defStyle, 0);

            try {
                mIsShowHomeFragment = ta.getBoolean(R.styleable.DrawMenuScrollView_showHomeFragment, false);
                // Falls back to R.id.root_layout; this id is the container that replaceFragment
                // uses.
                mRootLayoutId = ta.getInteger(R.styleable.DrawMenuScrollView_rootLayoutId, R.id.root_layout);
            } finally {
                // Recycled in finally so the TypedArray is returned even if a read throws.
                ta.recycle();
            }
        }
		//获取父类的内容
		mParentActivity = (CALDrawerBaseActivity)context;
        mInflater = LayoutInflater.from(context);
        // Inflating with this view as root attaches the rows as children, which the findViewById
        // call below needs.
        mInflater.inflate(R.layout.cal_dm_scroll_view, this);

        findViewById();

		// Starts with a fresh home page; replaceFragment swaps in any CALHomeFragment it later
		// shows.
		mHomeFragment = new CALHomeFragment();

        //设置侧滑宽度
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                DisplayMetrics displayMetrics = CommonUtils.getDisplayMetrics(mParentActivity);
                int screenWidth = displayMetrics.widthPixels;
                int screenHeight = displayMetrics.heightPixels;
                // Integer division on the shorter side: a 1080x1920 phone in portrait gives 1080/3
                // = 360, in landscape (1920x1080) it uses the height, giving 1080/3 = 360, and a
                // 1200x1920 tablet gives 1200/4 = 300.
                int screenDrawMenuWidth = (isTablet() ? (screenWidth / 4) : (screenWidth / 3));
                if(screenWidth > screenHeight){
                    screenDrawMenuWidth = (isTablet() ? (screenHeight / 4) : (screenHeight / 3));
                }

                // The width is changed only when layout params exist.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                if(params != null){
                    params.width   = screenDrawMenuWidth;
                }
                setLayoutParams(params);

                // The NavigationView gets the same width so the drawer panel matches the menu.
                if(getParent() != null && getParent() instanceof NavigationView){
                    DrawerLayout.LayoutParams paramsGray = (DrawerLayout.LayoutParams)((NavigationView) getParent()).getLayoutParams();
                    paramsGray.width = screenDrawMenuWidth;
                    ((NavigationView) getParent()).setLayoutParams(paramsGray);
                }

                // 避免多次回调
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
	}

	//隐藏购物车图像
	private void hideShoppingCartIcon(boolean bVisible) {//根据bVisible的值来显示或者隐藏
		// true makes the activity's cart container visible and false sets it GONE; nothing happens
		// if the activity has no such view.
		FrameLayout cart = (FrameLayout) mParentActivity.findViewById(R.id.cart_container);
		if (null != cart) {
			if(bVisible){
				cart.setVisibility(VISIBLE);
			}
			else{
				cart.setVisibility(GONE);
			}
		}
	}
	
	/**
	 * 初始化控件
	 */
	@Override
	protected void findViewById() {

		mBtnHome = (LinearLayout) findViewById(R.id.sliding_menu_home);
		mBtnSignAbt = (LinearLayout) findViewById(R.id.sliding_menu_sign_photaffection);
		mTvSingAbt = (TextView) findViewById(R.id.tv_sing_abt);
		mBtnMyBooks = (LinearLayout) findViewById(R.id.sliding_menu_mybooks);
		mBtnProductInfo = (LinearLayout) findViewById(R.id.sliding_menu_productinfo);
		mBtnFeedbackSupport = (LinearLayout) findViewById(R.id.sliding_menu_feedbacksupport);
		mBtnWriteReview = (LinearLayout) findViewById(R.id.sliding_menu_writereview);
		mBtnPolicyTerms = (LinearLayout) findViewById(R.id.sliding_menu_policyterms);
		mBtnImprint = (LinearLayout) findViewById(R.id.sliding_menu_imprint);
		mBtnMyOrders = (LinearLayout) findViewById(R.id.sliding_menu_myorders);
		// On tablets every listed row except My Orders gets 30dp of bottom padding, the sign-in
		// row also gets 30dp on top, and all icons are enlarged.
		if(isTablet()){
			int tabletVerGap = CommonUtils.dipToPixels(AppInfo.getApplication(), 30);
			
			mBtnSignAbt.setPadding(0, tabletVerGap , 0, tabletVerGap);
			mBtnHome.setPadding(0, 0, 0, tabletVerGap);
			mBtnMyBooks.setPadding(0, 0, 0, tabletVerGap);
			mBtnProductInfo.setPadding(0, 0, 0, tabletVerGap);
			mBtnFeedbackSupport.setPadding(0, 0, 0, tabletVerGap);
			mBtnWriteReview.setPadding(0, 0, 0, tabletVerGap);
			mBtnPolicyTerms.setPadding(0, 0, 0, tabletVerGap);
			mBtnImprint.setPadding(0, 0, 0, tabletVerGap);
			
			setImageViewSize(this);
		}
	}

	/**
	 * 递归设置image view大小，用于平板显示
	 */
	public void setImageViewSize(ViewGroup containerView){
		// Recurses through nested groups and scales each ImageView by 1.3; the int result is
		// truncated, so 40px becomes 52 and 45px becomes 58. MATCH_PARENT (-1) and WRAP_CONTENT
		// (-2) survive, since -1.3 and -2.6 truncate back to -1 and -2. Each call multiplies
		// again.
		int childcount = containerView.getChildCount();
		for(int i = 0; i < childcount; i++){
			View childView = containerView.getChildAt(i);
			if (childView instanceof ViewGroup){
				setImageViewSize((ViewGroup)childView);
			}
			else{
				if(childView instanceof ImageView){
					ViewGroup.LayoutParams imgParams = childView.getLayoutParams();
					imgParams.width *= 1.3f;
					imgParams.height *= 1.3f;
					childView.setLayoutParams(imgParams);
				}
			}
		}
	}
	
	/**
	 * 刷新侧滑栏
	 */
	@Override
	public void refreshDrawer() {

		//Home
		if (mBtnHome != null) {
			mBtnHome.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The button stays disabled until the delayed task re-enables it, so repeated
					// taps while the drawer closes cannot queue several navigations. With no
					// drawer it is re-enabled at once and backToHome is not called.
					mBtnHome.setEnabled(false);
					if (null != mDrawerLayout) {
						mDrawerLayout.closeDrawers();
						mDrawerLayout.postDelayed(new Runnable() {
							@Override
							public void run() {
								CALHomeFragment.showShoppingCart = true;
								mParentActivity.backToHome();
								mBtnHome.setEnabled(true);
							}
						}, 300);
					} else {
						mBtnHome.setEnabled(true);
					}
					// These two calls run at once, before the delayed return to home.
					mHomeFragment.hideContinueInProgressBook();
					mHomeFragment.cartVisibleOrGone(mParentActivity);
				}
			});
		}

		//SignUp
		if (mBtnSignAbt != null) {
			mBtnSignAbt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}
		
		// 竖屏时为状态栏留出顶部边距
		int hheight = CommonUtils.getStatusHeight(getContext());
		// Recomputed on every refresh, so after a rotation the top margin switches between the
		// status-bar height and 0.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBtnSignAbt.getLayoutParams();
		if(!CommonUtils.isScreenLandScape(mParentActivity)){
			params.topMargin = hheight;
		} else {
			// 不处理横屏
			params.topMargin = 0;
		}
		mBtnSignAbt.setLayoutParams(params);

		//判断是否已经登陆
		if (CALAccount.hasLogin()) {
			// true is passed when an account is logged in.
			setAccountInfoVisibility(true);
			if (null != mBtnInviteAndEarn) {
				mBtnInviteAndEarn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
			}

		} else {
			// 未登录
			setAccountInfoVisibility(false);
		}

		//My Books
		if (mBtnMyBooks != null) {
			mBtnMyBooks.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The drawer is closed only when CALNetworkHelper reports a usable network.
					if (CALNetworkHelper.checkNetworkAvailableAndAlert(getContext())) {
						mDrawerLayout.closeDrawers();
						mDrawerLayout.postDelayed(new Runnable() {

							@Override
							public void run() {
							}
						}, 300);
					}
				}
			});
		}

		//ProductInfo
		if (mBtnProductInfo != null) {
			mBtnProductInfo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (CALNetworkHelper.checkNetworkAvailableAndAlert(getContext())) {
					}
				}
			});
		}

		//FeedBackAndSupport
		if (mBtnFeedbackSupport != null) {
			mBtnFeedbackSupport.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (CALNetworkHelper.checkNetworkAvailableAndAlert(getContext())) {
						mDrawerLayout.closeDrawers();
						mDrawerLayout.postDelayed(new Runnable() {

							@Override
							public void run() {
								// Opens feedback 300 ms after the close starts, matching the other
								// rows' delay.
								showFeedBackFragment();
							}
						}, 300);
					}
				}
			});
		}

		//WriteReview 写评论
		if (mBtnWriteReview != null) {
			mBtnWriteReview.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (CALNetworkHelper.checkNetworkAvailableAndAlert(getContext())){
						try{
							mDrawerLayout.closeDrawers();
							mDrawerLayout.postDelayed(new Runnable() {

								@Override
								public void run() {
								}
							}, 300);
						}catch(Exception e){
							// Any exception from closing or posting is logged, not propagated to
							// the click handler.
							CALMyLog.error(e.toString());
						}
					}
				}
			});
		}
	}
	
	private void accountLogoutAndNoBooks() {
	}

	/**
	 * 设置个人信息显示
	 */
	@Override
	public void setAccountInfoVisibility(boolean isGone) {
		// true (logged in) shows the invite button and the create-account text; false hides the
		// invite button, makes the sign-in row visible and shows the log-in text.
		if (isGone) {
			// 邀请领money按钮
			if (null != mBtnInviteAndEarn) {
				mBtnInviteAndEarn.setVisibility(View.VISIBLE);
			}

			if(null != mBtnMyBooks){
				accountLogoutAndNoBooks();
			}
			
			if(null != mBtnSignAbt){
				mTvSingAbt.setText(this.getResources().getString(R.string.create_account_account));
			}

		} else {
			// 邀请领money按钮
			if (null != mBtnInviteAndEarn) {
				mBtnInviteAndEarn.setVisibility(View.GONE);
			}

			if(null != mBtnMyBooks){
				accountLogoutAndNoBooks();
			}

			if(null != mBtnSignAbt){
				mBtnSignAbt.setVisibility(View.VISIBLE);
				mTvSingAbt.setText(this.getResources().getString(R.string.str_log_in));
			}
		}
	}

	@Override
	public void showFeedBackFragment() {
	}

	@Override
	public void showChangePasswordFragment() {
	}

	// 打开googleplay的评论
	public static void openStore(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e(CALBaseStartActivity.getWorkingStartActivity().getSimpleName(), "openStore--->no market app found!");
		}

	}

	/**
	 * 替换展示Fragment
	 */
	@Override
	public void replaceFragment(Fragment to) {

		// A null fragment is ignored and mCurFragment is left as it was.
		if (to == null) {
			return;
		}

		FragmentTransaction transaction = mParentActivity.getSupportFragmentManager().beginTransaction();

		// A fragment already in the manager is re-attached; otherwise it replaces whatever is in
		// the configured root layout.
		if (to.isAdded()) {

			transaction.attach(to);
		} else {
			transaction.replace(mRootLayoutId, to);
		}
		try {
			// commit() throws IllegalStateException once the activity state is saved, so state loss
			// is allowed in that case and the switch still happens.
			if (mParentActivity.getSupportFragmentManager().isStateSaved()) {
				transaction.commitAllowingStateLoss();
			} else {
				transaction.commit();
			}
		} catch (IllegalStateException ex) {
			// A commit that throws IllegalStateException is retried with state loss; if that also
			// fails, the first exception is logged.
			try {
				transaction.commitAllowingStateLoss();
			} catch (Exception e) {
				CALMyLog.error(ex.toString());
			}
		} catch (Exception e) {
			CALMyLog.error(e.toString());
		}

		// 判断是否是Homefragment
		if (to instanceof CALHomeFragment) {
			mHomeFragment = (CALHomeFragment) to;
			// 修改标题
			changeTitle(0);
		}

		// Recorded as current once the commit has been attempted.
		mCurFragment = to;
	}

	/**
	 * 实际显示Fragment
	 */
	@Override
	public void showFragment(Fragment fragment) {
		if (fragment == null) {
			return;
		}

		FragmentTransaction transaction = mParentActivity.getSupportFragmentManager().beginTransaction();
		// A fragment already added is only re-attached; it is not added to the back stack again.
		if (fragment.isAdded()) {
			transaction.attach(fragment);

		} else {
			// When a non-home page is current, the top back-stack entry is popped so the new page
			// takes its place instead of stacking on it, and a hidden home page is shown again
			// beneath it.
			if (mCurFragment != mHomeFragment) {

				mParentActivity.getSupportFragmentManager().popBackStack();
				if (null != mHomeFragment && mHomeFragment.isHidden()) {
					transaction.show(mHomeFragment);
				}
			}

			// Uses the fixed R.id.root_layout container, and the back-stack entry lets Back remove
			// the page.
			transaction.add(R.id.root_layout, fragment);
			transaction.addToBackStack(null);
		}

		try {
			// If commit throws, the method returns before mCurFragment and the cart state change.
			transaction.commit();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return;
		}
		//将当前的Fragment赋值给fragment
		mCurFragment = fragment;
		// The cart flag and icon are shown only while the home instance is current.
		if (mCurFragment != mHomeFragment) {
			CALHomeFragment.showShoppingCart = false;
			hideShoppingCartIcon(false);
		} else {
			CALHomeFragment.showShoppingCart = true;
			hideShoppingCartIcon(true);
		}
	}

	@Override
	public void backToHomeFragment() {
		
		//防止重复pop
		if(mCurFragment == mHomeFragment){
			return;
		}

		// Back pops the top page; home is restored only once the back stack count reads zero.
		mParentActivity.onBackPressed();
		if (mHomeFragment != null && mParentActivity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
			mParentActivity.getSupportFragmentManager().beginTransaction().show(mHomeFragment).commit();
			mCurFragment = mHomeFragment;
			CALHomeFragment.showShoppingCart = true;
			mHomeFragment.cartVisibleOrGone(mParentActivity);
			mHomeFragment.hideContinueInProgressBook();
           
			// 修改标题
			changeTitle(0);
		}
	}

	/**
	 * 判断当前fragment是否从左边menu中打开
	 * @param to
	 * @return
	 */
	public boolean isDrawerFragment(Fragment to){
		// Matches by reference and returns false for an empty list or a null argument not in it.
		boolean result = false;
		
		for(Fragment f : mAllFragments){
			if(f == to){
				result = true;
				break;
			}
		}
		
		return result;
	}

	@Override
	public void destory() {
	}
}
