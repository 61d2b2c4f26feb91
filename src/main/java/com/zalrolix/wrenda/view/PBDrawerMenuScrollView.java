/*
 * Extends the shared drawer menu for this app: it supplies HomeFragment as the home page, shows or
 * hides menu rows by login state and by local book and order data, and handles clicks on the
 * invite, my books, my orders and share rows. Each navigation click first closes the drawer, then
 * runs the navigation in a posted or 300 ms delayed Runnable. The static
 * HomeFragment.showShoppingCart flag and the cart_container view are kept in step with whether the
 * home fragment is current. WDProjectsFragment.ISShowLonelyHere is set before opening the projects
 * screen.
 */
package com.zalrolix.wrenda.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alnoro.jallator.workflow.pages.home.BaseStartActivity;
import com.alnoro.jallator.workflow.pages.home.PADrawerMenuScrollView;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.NetworkHelper;
import com.zalrolix.wrenda.helper.PremadeBooksHelper;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.workflow.pages.home.BaseHomeFragment;
import com.zalrolix.wrenda.workflow.pages.home.HomeFragment;
import com.zalrolix.wrenda.workflow.pages.myprojects.WDMyProjectBookListFragment;
import com.zalrolix.wrenda.workflow.pages.myprojects.WDMyProjectsActivity;
import com.zalrolix.wrenda.workflow.pages.myprojects.WDProjectsFragment;
import com.zalrolix.wrenda.workflow.pages.tellafriend.FBYInviteAndEarnFragmentB;
import com.zalrolix.wrenda.workflow.pages.tellafriend.WDShareActivity;

import java.util.List;

public class PBDrawerMenuScrollView extends PADrawerMenuScrollView  {
    /**
     * Created on the first invite click and reused on later ones, so the same fragment instance is
     * shown each time.
     */
    private FBYInviteAndEarnFragmentB mInviteAndEarnFragment;

    public PBDrawerMenuScrollView(Context context) {
        super(context);
    }

    public PBDrawerMenuScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PBDrawerMenuScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public BaseHomeFragment createHomeFragment(){
        return new HomeFragment();
    }

    //REGION: Override the method and modify the view
    @Override
    public void setAccountInfoVisibility(boolean isLogin) {
        // The logged-in branch greets the user by first name and sets the logo's parent to 74 dp
        // high. The logged-out branch uses 64 dp and pulls the welcome text up with a -12 dp
        // bottom margin.
        if (isLogin) {
            mBtnAccountInfo.setVisibility(VISIBLE);
            mMyDeals.setVisibility(VISIBLE);
            mBtnSignAbt.setVisibility(GONE);
            mBtnAccount.setVisibility(VISIBLE);
            // MENU_HI is used as a format string with the account's first name as its argument.
            mWelcomeText.setText(String.format(FPLocalize.getString(R.string.MENU_HI),Account.getAccountFirstName()));

            mRemainCountFrame.setVisibility(View.VISIBLE);
            ViewGroup viewGroup = (ViewGroup) mPBLayoutLogo.getParent();
            if (viewGroup != null){
                viewGroup.getLayoutParams().height = Utils.dipToPixels(74);
            }
            mRemainCount.setVisibility(View.VISIBLE);
            mRemainText.setVisibility(View.VISIBLE);
            // Turned visible here, but accountShowMyBooks at the end of this method decides the
            // final visibility of this row.
            mBtnMyOrders.setVisibility(View.VISIBLE);

            // The invite row is hidden in both branches.
            mBtnInviteEarn.setVisibility(GONE);
        } else {
            mBtnAccountInfo.setVisibility(GONE);
            mMyDeals.setVisibility(GONE);
            mBtnSignAbt.setVisibility(VISIBLE);
            mBtnAccount.setVisibility(GONE);
            mWelcomeText.setText(FPLocalize.getString(R.string.MENU_WELCOME));
            ((ViewGroup.MarginLayoutParams)mWelcomeText.getLayoutParams()).bottomMargin=Utils.dipToPixels(-12);
            mRemainCountFrame.setVisibility(View.GONE);
            ViewGroup viewGroup = (ViewGroup) mPBLayoutLogo.getParent();
            if (viewGroup != null){
                viewGroup.getLayoutParams().height = Utils.dipToPixels(64);
            }
            mRemainCount.setVisibility(View.GONE);
            mRemainText.setVisibility(View.GONE);
            mBtnMyOrders.setVisibility(View.GONE);

            mBtnInviteEarn.setVisibility(GONE);
        }

        // Runs after both branches so the data-based rules in accountShowMyBooks override the My
        // Orders visibility set above, before updateDrawerInfo refreshes the drawer.
        accountShowMyBooks();
        updateDrawerInfo();
    }


    /**
     * My Books is hidden only when logged out with no local books. My Orders is shown only when
     * logged in and there is a local book or a saved last order number, and then it copies the My
     * Books visibility. For example, logged in with no books and a non-empty last order number: My
     * Books is VISIBLE, so My Orders becomes VISIBLE.
     */
    private void accountShowMyBooks() {
        boolean hasLocalBook = false;
        // A null list and an empty list both count as having no local book.
        if (WDPhotoBookManager.getInstance().allPhotoBooks() != null
                && WDPhotoBookManager.getInstance().allPhotoBooks().size() > 0) {
            hasLocalBook = true;
        }
        boolean hasLastOrder = !TextUtils.isEmpty(Account.getLastOrderNo());

        if(mBtnMyBooks != null){
            if (!Account.hasLogin() && hasLocalBook == false)
                mBtnMyBooks.setVisibility(View.GONE);
            else
                mBtnMyBooks.setVisibility(View.VISIBLE);
        }

        if(mBtnMyOrders != null){
            if (!Account.hasLogin() || !(hasLocalBook || hasLastOrder))
                mBtnMyOrders.setVisibility(View.GONE);
            else
                mBtnMyOrders.setVisibility(mBtnMyBooks.getVisibility());
        }
    }

    @Override
    public void onClick(View v) {
        // Ids not handled below fall through to the parent class's click handling.
        switch (v.getId()) {
            case R.id.menu_inviteearn_layout: {
                // The network check runs first and may alert the user. The 300 ms delay lets the
                // drawer start closing before the fragment is swapped in.
                if(NetworkHelper.checkNetworkAvailableAndAlert(getContext()) && mDrawerLayout != null){
                    mDrawerLayout.closeDrawers();
                    mDrawerLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(mInviteAndEarnFragment == null){
                                mInviteAndEarnFragment = FBYInviteAndEarnFragmentB.newInstacne();
                            }
                            PBDrawerMenuScrollView.this.showFragment(mInviteAndEarnFragment);
                            PBDrawerMenuScrollView.this.changeTitle(R.string.INVITE_FRIENDS);
                        }
                    },300);
                }
                break;
            }
            case R.id.menu_mybooks_layout: {
                if(mDrawerLayout != null){
                    mDrawerLayout.closeDrawers();
                    // Posted to this view's message queue without a delay, unlike the invite and
                    // orders rows.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            WDProjectsFragment.ISShowLonelyHere = true;
                            Intent intent = new Intent(mParentActivity, WDMyProjectsActivity.class);
                            List<WDPhotoBookManager.PhotoBookDescription> allPhotoBooks = WDPhotoBookManager.getInstance().allPhotoBooks();
                            boolean hasPremadebook = PremadeBooksHelper.getInstance().hasNewPremadeBooks();
                            boolean hasPremadebookNew = PremadeBooksHelper.getInstance().hasPremadeBooks();

                            // Because hasPremadebook is false whenever the outer test passes, this
                            // reduces to: no new premade books AND (no premade books OR list null
                            // OR list non-empty). Example with no new premade books, premade books
                            // present and an empty list: the inner test is false, so it goes to
                            // "freeprintsbooks". With one book it goes to "inprogress". Any new
                            // premade books always give "freeprintsbooks".
                            if (!hasPremadebook && (hasPremadebook || !hasPremadebookNew || allPhotoBooks == null ||allPhotoBooks.size() >0)){
                                intent.putExtra("subjump", "inprogress");
                            }else {
                                intent.putExtra("subjump", "freeprintsbooks");
                            }
                            // Carries the hasPremadeBooks() result, which is a different check
                            // from the one in the hasPremadebook variable.
                            intent.putExtra("show_premadebook_tab", hasPremadebookNew);

                            intent.putExtra("fromWhere", "mybooks");
                            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing WDMyProjectsActivity in
                            // the task and clears the activities above it, instead of stacking
                            // another copy.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            mParentActivity.startActivity(intent);
                            mParentActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);

                            // The current activity is closed unless it is a BaseStartActivity, so
                            // the start screen stays underneath the projects screen.
                            if (!(mParentActivity instanceof BaseStartActivity)){
                                mParentActivity.finish();
                            }
                        }
                    });
                }
                break;
            }
            // Always opens the projects screen on the "purchased" sub-page, 300 ms after the
            // drawer starts closing.
            case R.id.menu_myorders_layout: {
                if(mDrawerLayout != null){
                    mDrawerLayout.closeDrawers();
                    mDrawerLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WDProjectsFragment.ISShowLonelyHere = true;
                            Intent intent = new Intent(mParentActivity, WDMyProjectsActivity.class);
                            intent.putExtra("subjump", "purchased");
                            intent.putExtra("fromWhere", "myorders");
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            mParentActivity.startActivity(intent);
                            mParentActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                            if (!(mParentActivity instanceof BaseStartActivity)){
                                mParentActivity.finish();
                            }
                        }
                    },300);
                }
                break;
            }
            // Opens the share screen at once, with no delay, no extras, and without finishing the
            // current activity.
            case R.id.menu_share_layout:
                if (mDrawerLayout != null){
                    mDrawerLayout.closeDrawers();
                    Intent intent = new Intent(mParentActivity, WDShareActivity.class);
                    mParentActivity.startActivity(intent);
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    //REGION: Set content fragment
    @Override
    public void showFragment(Fragment f) {
        // The check below reads mCurFragment as it stands after the parent has shown f. The static
        // flag and the cart container both follow whether home is now current.
        super.showFragment(f);
        if (mCurFragment != mHomeFragment){
            HomeFragment.showShoppingCart = false;
            hideShoppingCartIcon(false);
        }else {
            //Home
            HomeFragment.showShoppingCart = true;
            hideShoppingCartIcon(true);
        }
    }

    /**
     * 主页， 显示购物车
     * 非主页，影藏购物车
     * @param isShow
     */
    private void hideShoppingCartIcon(boolean isShow){
        FrameLayout shoppingCartLayout = (FrameLayout)mParentActivity.findViewById(R.id.cart_container);
        if (shoppingCartLayout != null) {
            if (isShow) {
                shoppingCartLayout.setVisibility(View.VISIBLE);
            } else {
                shoppingCartLayout.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void backToHomeFragment() {

        // Set before the early return, so the flag is reset to true even when home is already
        // showing.
        HomeFragment.showShoppingCart = true;
        if (mCurFragment == mHomeFragment)
            return;

        if(mCurFragment instanceof WDProjectsFragment){
            // When leaving the projects list, the cart flag becomes the inverse of the book list's
            // action-mode flag.
            HomeFragment.showShoppingCart = !WDMyProjectBookListFragment.showActionModeFlag;

            mHomeFragment.hideContinueInProgressBook();
        }

        // Goes back one step first, then clears whatever back stack remains.
        mParentActivity.onBackPressed();

        //Remove All backStack Fragment
        if (mParentActivity.getSupportFragmentManager().getBackStackEntryCount() != 0){
            // The count is re-read on each pass. popBackStack(null, POP_BACK_STACK_INCLUSIVE) asks
            // to pop every entry, and executePendingTransactions applies it right away so the
            // count drops to zero. A failure is printed and the loop continues.
            for (int i = 0;i < mParentActivity.getSupportFragmentManager().getBackStackEntryCount(); i ++){
                try {
                    mParentActivity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    mParentActivity.getSupportFragmentManager().executePendingTransactions();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        //Back to the start page
        if ( mHomeFragment != null
                && mParentActivity.getSupportFragmentManager().getBackStackEntryCount() == 0
                && mHomeFragment.isAdded()){
            // Home is shown explicitly only when the stack is empty and the home fragment is
            // attached to the activity.
            mParentActivity.getSupportFragmentManager().beginTransaction().show(mHomeFragment).commit();

            mHomeFragment.hideContinueInProgressBook();
        }

        // Recorded as current whether or not the show transaction above ran. The title is reset
        // with 0, and the drawer item is updated using HomeFragment's class name as the key.
        mCurFragment = mHomeFragment;
        mHomeFragment.cartVisibleOrGone(mParentActivity);
        changeTitle(0);
        changeItemBgState(HomeFragment.class.getName());

    }
}
