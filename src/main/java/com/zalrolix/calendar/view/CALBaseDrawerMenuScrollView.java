/*
 * Abstract navigation-drawer menu view built on a NestedScrollView. Subclasses supply the fragment
 * switching, drawer wiring and view setup. The base class keeps the shared state and the title
 * callback. It also provides hooks that do nothing by default, and a tablet check. Subclasses
 * change the toolbar title by calling changeTitle, which goes through the registered
 * TitleChangeListener. Because a non-zero title id is resolved through mParentActivity, that field
 * has to be set before such a call.
 */
package com.zalrolix.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.calendar.CALDrawerBaseActivity;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.workflow.pages.home.CALBaseHomeFragment;

abstract public class CALBaseDrawerMenuScrollView extends NestedScrollView {

    public static final int ACTION_DELAY_CLOSE = 200;
    public static final long ACTION_DELAY_INTERVAL = 300;

    protected CALBaseHomeFragment mHomeFragment;
    /**
     * Stays null until a subclass assigns it. changeTitle dereferences it for any non-zero title
     * id.
     */
    protected CALDrawerBaseActivity mParentActivity = null;
    protected boolean mIsShowHomeFragment = false;
    protected int mRootLayoutId = R.id.root_layout;
    protected Fragment mCurFragment;
    protected LayoutInflater mInflater;
    private TitleChangeListener mTitleChangeListener = null;


    /**
     * override navigation drawer item background state change event
     */
    public void changeItemBgState(String state){

    }

    public abstract void setCurFragment(Fragment fragment);

    public abstract Fragment getCurFragment();

    public abstract void setDrawerLayout(DrawerLayout drawerLayout);

    public abstract CALBaseHomeFragment getHomeFragment();

    public abstract boolean isCurrentHome();

    protected abstract void findViewById();

    protected abstract void initView(Context context, AttributeSet attributeSet, int defStyleAttr);

    public abstract void refreshDrawer();
    public abstract void setAccountInfoVisibility(boolean visible);

    public void updateUpgradeCover(){

    }
    public void updateRemainCountsCtrls(){

    }
    public void updateAccountInfoAsync(){

    }
    public void onDrawerOpen(){

    }
    public void onDrawerClose(){

    }
    public abstract void backToHomeFragment();

    public abstract void showFragment(Fragment fragment);

    public abstract void replaceFragment(Fragment fragment);

    public abstract void destory();

    public abstract void showChangePasswordFragment();
    public abstract void showFeedBackFragment();

    /**
     * None of the constructors calls initView or findViewById, so subclasses have to call them
     * themselves.
     */
    public CALBaseDrawerMenuScrollView(Context context) {
        super(context);
    }

    public CALBaseDrawerMenuScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CALBaseDrawerMenuScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both conditions must hold. A possible tablet whose screen size is 6.5 returns false. The
     * screen size is read only when the first check passes.
     */
    protected boolean isTablet(){
        // tablet-like device with a screen of at least 6.8 inches
        return DeviceUtil.isPossibleTabletDevice(AppInfo.getApplication()) &&
                (AppInfo.getApplication().getRealScreenSize() >= 6.8f);
    }

    /**
     * With no listener registered, nothing happens. A titleId of 0 passes a null title, and any
     * other id is looked up as a string resource, e.g. a menu item's title id becomes its text.
     */
    protected void changeTitle(int titleId){
        if (mTitleChangeListener != null) {
            if (titleId == 0) {
                mTitleChangeListener.onChangeTitle(null);
            } else {
                mTitleChangeListener.onChangeTitle(mParentActivity.getResources().getString(titleId));
            }
        }
    }

    public TitleChangeListener getTitleChangeListener() {
        return mTitleChangeListener;
    }

    public void setTitleChangeListener(TitleChangeListener titleChangeListener) {
        mTitleChangeListener = titleChangeListener;
    }


    public interface TitleChangeListener{
        void onChangeTitle(String title);
    }
}
