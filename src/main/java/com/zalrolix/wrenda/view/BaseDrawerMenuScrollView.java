/*
 * Abstract base for a scrolling drawer menu. It declares the fragment-navigation contract that
 * subclasses implement: home fragment, replacing or showing fragments, the current fragment and
 * the drawer layout. It also offers no-op hooks that subclasses may override, plus protected state
 * they share. Titles reach the outside only through a TitleChangeListener, via changeTitle. The
 * constructors only call super, so subclasses must do their own setup and assign mParentActivity
 * before changeTitle is given a non-zero id.
 */
package com.zalrolix.wrenda.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.zalrolix.wrenda.FBYDrawerBaseActivity;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.home.BaseHomeFragment;

public abstract class BaseDrawerMenuScrollView extends NestedScrollView {
    public static final int ACTION_DELAY_CLOSE = 200;
    public static final long ACTION_DELAY_INTERVAL = 300;

    protected LayoutInflater mInflater;
    protected FBYDrawerBaseActivity mParentActivity = null;
    protected Fragment mCurFragment;
    protected boolean mIsShowHomeFragment = true;
    protected BaseHomeFragment mHomeFragment;
    protected int mRootLayoutId = R.id.root_layout;
    
    private TitleChangeListener mTitleChangeListener = null;

    public BaseDrawerMenuScrollView(Context context) {
        super(context);
    }

    public BaseDrawerMenuScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseDrawerMenuScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * No constructor here calls this, so a subclass must invoke it itself.
     */
    protected abstract void initView(Context context, AttributeSet attrs, int defStyle);

    protected abstract void findViewById();

    public abstract void backToHomeFragment();

    public abstract void replaceFragment(Fragment fragment);

    public abstract void showFragment(Fragment fragment);

    public abstract boolean isCurrentHome();

    public abstract Fragment getCurFragment();

    public abstract void setCurFragment(Fragment curFragment);

    public abstract BaseHomeFragment getHomeFragment();

    public abstract void setDrawerLayout(DrawerLayout layout);

    public abstract void setAccountInfoVisibility(boolean flag);

    public abstract void showChangePasswordFragment();

    public abstract void showFeedBackFragment();

    public abstract void refreshDrawer();

    public abstract void destory();

    /**
     * Default does nothing; subclasses override to react to a type string.
     */
    public void changeItemBgState(String type) {

    }
    
    public void onDrawerOpen(){}
    public void onDrawerClose(){}
    
    public void updateAccountInfoAsync(){}
    
    /**
     * True only when the app reports a possible tablet and the real screen size is at least 6.8.
     */
    protected boolean isTablet(){
        return PurpleRainApp.getLastInstance().isPossibleTabletDevice() 
                && PurpleRainApp.getLastInstance().getRealScreenSize() >= 6.8f;
    }

    /**
     * Does nothing without a listener. A titleId of 0 clears the title by passing null. Any other
     * id is resolved through mParentActivity's resources, which must be set by then.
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
    public void updateUpgradeCover(){
        
    }
    public void updateRemainCountsCtrls(){}
    
    public interface TitleChangeListener{
        public abstract void onChangeTitle(String title);
    }
}
