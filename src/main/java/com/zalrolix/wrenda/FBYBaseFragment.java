/*
 * Abstract fragment base that re-runs PBLocaleManager's language setup in onCreate, in
 * onViewCreated and on every configuration change, so subclasses work against the current
 * country's locale data. It also gives subclasses helpers: one adds a live-chat icon to the
 * options menu, one opens the help bottom sheet for a named screen, and one reports an
 * "enter_screen" event through PhotoBookAPI. Nothing here reacts to the menu item being chosen, so
 * a subclass that adds it has to match OPTIONMENU_LIVECHAT in its own selection handling.
 */
package com.zalrolix.wrenda;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.base.BaseFragment;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;
import com.zalrolix.wrenda.workflow.pages.help.HelpBottomSheetDialogFragment;

import org.json.JSONObject;

/* Base fragment.
 * It will initial the locale data based on current country.
 */
public abstract class FBYBaseFragment extends com.zalrolix.fplib.FBYBaseFragment {
    private static final String TAG = "FBYBaseFragment";
    ////////////////////////////////////////////////////////////////////

    public static final int OPTIONMENU_LIVECHAT = 10001;


    ////////////////////////////////////////////////////////////////////
    // Java & android lifecycle functions
    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // (re)Initial locale data.
        PBLocaleManager.sharedManager().initLanguage(getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // (re)Initial locale data. It will load data based on current country.
        PBLocaleManager.sharedManager().initLanguage(getContext());
    }




    ////////////////////////////////////////////////////////////////////
    // Public functiosn


    protected void addLiveChatToOptionMenu(Menu menu) {
        // Group 0, order 0 and a null title, so the item shows only its icon: in the action bar
        // when there is room, otherwise in the overflow menu.
        MenuItem optionMenuItem = menu.add(0, OPTIONMENU_LIVECHAT, 0, null);
        optionMenuItem.setIcon(R.drawable.ic_help_livechat);
        optionMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    protected void startLiveChatActivity(String page) {
        // Always passes true, so the sheet is asked to offer live chat; page is passed on as the
        // sheet's "screen_name" argument.
        FBYBaseFragment.this.showHelpBottomSheet(true, page);
    }

    private void showHelpBottomSheet(boolean showLiveChat, String screenName){
        HelpBottomSheetDialogFragment helpSheet = new HelpBottomSheetDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("showLiveChat", showLiveChat);
        args.putString("screen_name", screenName);
        helpSheet.setArguments(args);
        // Needs the fragment to be attached: getActivity() returns null once it is detached, and
        // this call would then throw.
        helpSheet.show(getActivity().getSupportFragmentManager(), "tag");
    }
    // We can customize trackEnterScreen() here.
    protected void trackEnterScreen(String pageName) {
        // The request does not wait for a reply; both callbacks are empty, so neither success nor
        // failure of the tracking call has any effect.
        PhotoBookAPI.getsInstance().trackEvent("enter_screen", pageName, new PhotoBookAPI.APICallBack() {
            @Override
            public void onFailed(JSONObject errorResponse) {

            }

            @Override
            public void onSuccess(JSONObject response) {

            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-init Locale data when language change.
        PBLocaleManager.sharedManager().initLanguage(getActivity());
    }

}
