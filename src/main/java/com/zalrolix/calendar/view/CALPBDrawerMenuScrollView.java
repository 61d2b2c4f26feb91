/*
 * Specialises the calendar drawer menu: it creates the calendar home fragment, ignores clicks on
 * two menu entries, and keeps a static cart flag on CALHomeFragment and the activity's cart
 * container in step with whether home is the current fragment. backToHomeFragment returns home by
 * going back once, clearing the back stack, then showing the home fragment and resetting the title
 * and menu highlight.
 */
package com.zalrolix.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alnoro.calendar.workflow.pages.home.CALDrawerMenuScrollView;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.workflow.pages.home.CALBaseHomeFragment;
import com.zalrolix.calendar.workflow.pages.home.CALHomeFragment;

public class CALPBDrawerMenuScrollView extends CALDrawerMenuScrollView {

    public CALPBDrawerMenuScrollView(Context context) {
        super(context);
    }

    public CALPBDrawerMenuScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CALPBDrawerMenuScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public CALBaseHomeFragment createHomeFragment() {
        return new CALHomeFragment();
    }

    @Override
    public void setAccountInfoVisibility(boolean visible) {
        // Not used.
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks on the books and orders entries are swallowed, and every other click goes to the
        // base menu.
        if (id != R.id.menu_mybooks_layout && id != R.id.menu_myorders_layout) {
            super.onClick(v);
        }
    }

    @Override
    public void showFragment(Fragment fragment) {
        super.showFragment(fragment);

        // The static flag and the cart container change together: visible only while the home
        // fragment is current.
        if (mCurFragment != mHomeFragment) {
            CALHomeFragment.showShoppingCart = false;
            hideShoppingCartIcon(false);
        }
        else {
            CALHomeFragment.showShoppingCart = true;
            hideShoppingCartIcon(true);
        }
    }

    /**
     * Despite the name, true shows the cart container and false removes it from layout; nothing
     * happens if the activity has no such container.
     */
    private void hideShoppingCartIcon(boolean visible) {
        // show the shopping cart icon only on the home fragment

        FrameLayout flCart = (FrameLayout) mParentActivity.findViewById(R.id.cart_container);
        if (flCart != null) {
            if (visible) {
                flCart.setVisibility(View.VISIBLE);
            } else {
                flCart.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void backToHomeFragment() {
        // Already on home, so nothing is popped or reset.
        if (mCurFragment == mHomeFragment)
            return;

        mParentActivity.onBackPressed();

        //  防止在导航的某些中间页面时使用home管理服务，导致在栈中留下垃圾
        if (mParentActivity.getSupportFragmentManager().getBackStackEntryCount() != 0) {
            // Each pass pops every entry and runs it at once, and the count is read again each
            // time, so the loop normally ends after one pass; a failed pop is printed and tried
            // again while i is below the count.
            for (int i = 0; i < mParentActivity.getSupportFragmentManager().getBackStackEntryCount(); i++) {
                try {
                    mParentActivity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    mParentActivity.getSupportFragmentManager().executePendingTransactions();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Home is shown only once the stack is empty and the fragment is attached.
        if (mHomeFragment != null && (mParentActivity.getSupportFragmentManager().getBackStackEntryCount() == 0) && mHomeFragment.isAdded())
        {
            mParentActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .show(mHomeFragment)
                    .commit();

            mHomeFragment.hideContinueInProgressBook();
        }
        mCurFragment = mHomeFragment;

        // The flag is set before cartVisibleOrGone runs.
        CALHomeFragment.showShoppingCart = true;

        mHomeFragment.cartVisibleOrGone(mParentActivity);

        changeTitle(0);
        changeItemBgState(CALHomeFragment.class.getName());
    }
}
