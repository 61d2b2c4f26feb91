/*
 * Base activity for screens built around a side navigation drawer. On create it lets the window
 * draw under the status bar, has the subclass inflate its layout, sets up the action bar with
 * either a brand logo or a subtitle, then wires the drawer and its toggle and locks the drawer
 * closed. This order matters because the action bar and drawer setup both look up views from the
 * layout the subclass has just set. Title changes from the drawer menu view go through setTitle.
 * The toggle forwards drawer open and close events to overridable hooks, which notify the menu
 * view and rebuild the options menu. The menu key toggles the drawer, and Back returns to home
 * when the menu view reports a page other than home.
 */
package com.zalrolix.calendar;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.google.android.material.navigation.NavigationView;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.info.CALAccount;
import com.zalrolix.calendar.view.CALBaseDrawerMenuScrollView;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDesignPhotoBookActivity;
import com.zalrolix.calendar.workflow.pages.home.CALHomeFragment;

/**
 * The layout set by setContentView must contain drawer_layout, drawer_menu and nav_view, because
 * initSlidingMenu uses them without null checks.
 */
public abstract class CALDrawerBaseActivity extends CALActivity {

	/**
	 * 日志标签
	 */
	private static final String TAG = "CALDrawerBaseActivity";

	

	/**
	 * 页面切换时, 切换类型
	 */
	public static final String INTENT_PARAM_PAGE = "JUMP_TO_PAGE";
	
	public final static String ACTION_REFRESH_8x11_SALE = "action.refresh_8x11_sale";


	/**
	 * Activity侧滑菜单栏
	 */
	protected DrawerLayout mDrawerLayout = null;
	/**
	 * Menu content view. It receives title changes, says whether the home page is current (used by
	 * Back), and supplies the fragment that navigate_next is passed to.
	 */
	protected CALBaseDrawerMenuScrollView mDrawerView = null;
	protected NavigationView mNavView = null;
	/**
	 * Forwards DrawerLayout events to onDrawerOpen, onDrawerClosed and onDrawerSlid.
	 */
	protected ActionBarDrawerToggle mDrawerToggle = null;
	protected ImageView mDrawerIcon = null;
	protected ProgressDialog _restoreOrderDlg;

	/**
	 * 品牌Logo
	 */
	protected ImageView mBrandView = null;

	/**
	 * Shown in place of mBrandView whenever a non-empty title is set.
	 */
	protected TextView mSubTitleView = null;

	/**
	 * Drawer控制按钮
	 */
	protected Button mDrawerBtn = null;

	/**
	 * 是否正在检查历史订单
	 */

	protected boolean isCheckingOrder = false;
	/**
	 *  是否支持DrawerLayout
	 */
	private boolean isDrawerEnabled = true;

	/**
	 * Layout flags make content start at the top of the screen. Clearing the translucent-status
	 * flag and enabling system bar backgrounds lets the transparent status bar colour set below
	 * take effect.
	 */
	@SuppressLint("NewApi")
	private void initWindow(){
		//系统窗口扩展到状态栏
	    Window window = getWindow();
	    View decorView = window.getDecorView();
	    int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
	    decorView.setSystemUiVisibility(option);
	    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	    window.setStatusBarColor(getResources().getColor(R.color.transparent));
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		initWindow();
		super.onCreate(savedInstanceState);
		setContentView();
		// Must follow setContentView because it looks up action bar views in the inflated layout.
		// Passing true shows the logo and hides the subtitle.
		refreshActionBar(true);
		initSlidingMenu();
		// The drawer ends setup locked closed.
		setDrawerEnabled(false);
	}
	

	abstract protected void setContentView();

	public abstract void backToHome();


	/**
	 * A null or empty title brings back the logo and makes the subtitle INVISIBLE, so it keeps its
	 * space. Any other text hides the logo with GONE. The catch also covers views that were never
	 * looked up: for example, the isNeedShowOK path in refreshActionBar returns before assigning
	 * them.
	 */
	@Override
	public void setTitle(CharSequence title){
		try {
			//子标题
			if (title == null || title.equals("")) {
				mBrandView.setVisibility(View.VISIBLE);
				mSubTitleView.setVisibility(View.INVISIBLE);
			} else {
				mBrandView.setVisibility(View.GONE);
				mSubTitleView.setText(title);
				mSubTitleView.setVisibility(View.VISIBLE);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * There are three paths. A design screen wanting a back arrow shows it and only looks up the
	 * logo and subtitle views. A design screen wanting OK returns without touching any views or
	 * the menu. Any other screen sets up the custom action bar with the drawer icon, and ishome
	 * chooses between logo and subtitle.
	 */
	public void refreshActionBar(boolean ishome) {
		if (this instanceof CALDesignPhotoBookActivity && ((CALDesignPhotoBookActivity)this).isNeedShowBack()){
			CALDesignPhotoBookActivity e = (CALDesignPhotoBookActivity) this;
			e.showHomeAsUp();
			mBrandView = (ImageView)findViewById(R.id.welcome_action_bar_branding);
			mSubTitleView = (TextView) findViewById(R.id.home_subtitle);
			return;
		}

		if (this instanceof CALDesignPhotoBookActivity && ((CALDesignPhotoBookActivity)this).isNeedShowOK()){
			CALDesignPhotoBookActivity e = (CALDesignPhotoBookActivity) this;
			e.showHomeAsOK();
			return;
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setDisplayShowHomeEnabled(true);

			mDrawerIcon = (ImageView) findViewById(R.id.drawer_icon);
			this.mDrawerIcon.setVisibility(View.VISIBLE);
			// Clears DISPLAY_SHOW_HOME and leaves the custom view and drawer icon to act as the
			// home area.
			actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_HOME);

			View rl = findViewById(R.id.welcome_drawer_layout);
			rl.setVisibility(View.VISIBLE);

			mBrandView = (ImageView)findViewById(R.id.welcome_action_bar_branding);
			mSubTitleView = (TextView) findViewById(R.id.home_subtitle);

			if (ishome) {
				mBrandView.setVisibility(View.VISIBLE);
				mSubTitleView.setVisibility(View.GONE);
			} else {
				mBrandView.setVisibility(View.GONE);
				mSubTitleView.setVisibility(View.VISIBLE);
			}
		}

		// Reached only on the non-design paths, including when there is no support action bar.
		invalidateOptionsMenu();
	}

	// 监听导航栏变化
	@Override
	protected void onNavBarStateChanged(boolean mIsVisible) {
	}


	@SuppressLint("RtlHardcoded")
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	protected void initSlidingMenu() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerView = (CALBaseDrawerMenuScrollView) findViewById(R.id.drawer_menu);
		// Titles from the menu view go through setTitle, which switches between logo and subtitle.
		mDrawerView.setTitleChangeListener(title -> setTitle(title));
		mDrawerView.setDrawerLayout(mDrawerLayout);
		mNavView = (NavigationView) findViewById(R.id.nav_view);

		mDrawerLayout.setDrawerShadow(R.drawable.cal_drawer_shadow,
				Gravity.START);

		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.cal_ic_drawer, R.string.drawer_open,
				R.string.drawer_close) {
			@SuppressLint("NewApi")
			@Override
			public void onDrawerClosed(View view) {
				CALDrawerBaseActivity.this.onDrawerClosed(view);
			}

			@SuppressLint("NewApi")
			@Override
			public void onDrawerOpened(View drawerView) {
				CALDrawerBaseActivity.this.onDrawerOpen(drawerView);
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				CALDrawerBaseActivity.this.onDrawerSlid(drawerView, slideOffset);
			}
		};
		// Registering the toggle as the listener is what makes the three hooks below fire.
		// closeDrawers then makes sure the drawer starts closed.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		mDrawerLayout.closeDrawers();

		// 绑定Drawer控制按钮
		mDrawerBtn = (Button) findViewById(R.id.welcome_drawer_button);
		// The drawer button is optional in the layout. Without it, the drawer can still be toggled
		// from the menu key.
		if (mDrawerBtn != null) {

			mDrawerBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When opening, the menu is scrolled to the top afterwards, so each open
					// starts at the first item.
					if (!mDrawerLayout.isDrawerOpen(mNavView)) {
						mDrawerView.isCurrentHome();
						mDrawerLayout.openDrawer(mNavView);
						mDrawerView.scrollTo(0, 0);
					} else {
						mDrawerLayout.closeDrawers();
						mDrawerView.isCurrentHome();
					}
				}
			});

		}
	}

	/**
	 * 滑动事件
	 */
	protected void onDrawerSlid(View drawerView, float slideOffset) {

	}

	/**
	 * 侧滑菜单展开
	 * 
	 */
	protected void onDrawerOpen(View drawerView) {
		// Records an "Open" tracker event with value 1. The label is FBYMD5Utils.getStringHash of
		// the account email, or an empty string when no email is stored.
		mDrawerView.onDrawerOpen();
		invalidateOptionsMenu();
		CALTrackerHelper.sendEvent(this, "Left Drawer", "Open",
				!TextUtils.isEmpty(CALAccount.getEmail()) ? FBYMD5Utils
						.getStringHash(CALAccount.getEmail()) : "", (long) 1,
				false);
	}

	/**
	 * 侧滑菜单收起
	 * 
	 */
	protected void onDrawerClosed(View drawerView) {
		// Guarded because release() sets mDrawerView to null.
		if (mDrawerView != null) {
			mDrawerView.onDrawerClose();
		}
		invalidateOptionsMenu();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		Log.d(TAG, "onDestroy: ");
	}

	/**
	 * Drops the menu view and layout. After this, only onDrawerClosed, setDrawerEnabled and
	 * closeDrawer check these fields for null.
	 */
	@Override
	protected void release() {
		if (mDrawerView != null) {
			mDrawerView.destory();
			mDrawerView = null;
		}
		mDrawerLayout = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// The menu key is always consumed, even when the drawer is disabled and nothing happens.
		case KeyEvent.KEYCODE_MENU:
			if (isDrawerEnabled) {
				if (!mDrawerLayout.isDrawerOpen(mNavView)) {
					mDrawerLayout.openDrawer(mNavView);
				} else {
					mDrawerLayout.closeDrawers();
				}
			}
			return true;
		case KeyEvent.KEYCODE_BACK:
			// Back on a non-home page returns to home instead of leaving. On home, and on the design
			// screen while its page editor is open, it falls through to the default handling.
			if (!mDrawerView.isCurrentHome() && !(this instanceof CALDesignPhotoBookActivity && ((CALDesignPhotoBookActivity)this).isEditFragmentShown())) {
				// 如果当前不是Home, 点击返回键退回到Home, 不退出应用
				backToHome();
				return true;
			}
			// On home, or while the design screen's page editor is shown, the key goes to the
			// default handling.
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The up button goes to super. navigate_next goes to the current drawer fragment, or to super
	 * when there is none. Logout hides the account info and goes home. Any unmatched id is handed
	 * to CALCommonOperationManager, and its result is returned. All other handled branches return
	 * true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			return	super.onOptionsItemSelected(item);
		} else if (itemId == R.id.navigate_next) {
			if (mDrawerView.getCurFragment() == null) {
				return super.onOptionsItemSelected(item);
			} else {
				mDrawerView.getCurFragment().onOptionsItemSelected(item);
			}
		} else if (itemId == R.string.BTN_BEGIN) {
			CALHomeFragment.startSelectPhoto(this,null,null,null);
			//打开相册
		} else if (itemId == R.string.commmon_continue) {
		} else if (itemId == R.string.TXT_LOG_OUT) {
			mDrawerView.setAccountInfoVisibility(false);
			backToHome();
			return true;
		} else {
			return CALCommonOperationManager.CommangMenuOperation(this, this, 0, item);
		}

		return true;
	}

	/**
	 * Takes effect only once the drawer views have been found. The stored flag controls whether
	 * the menu key toggles the drawer.
	 */
	public void setDrawerEnabled(boolean enabled) {
		if (mDrawerLayout != null && mNavView != null) {
			isDrawerEnabled = enabled;
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mNavView);
		}
	}

	/**
	 * Does nothing when the views are missing or the drawer is already closed.
	 */
	public void closeDrawer() {
		if (mDrawerLayout != null && mNavView != null) {
			if (mDrawerLayout.isDrawerOpen(mNavView)) {
				mDrawerLayout.closeDrawers();
			}
		}
	}


	/**
	 * 回到主页
	 * 
	 */
	public abstract void backToHomeFromSettings();

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
