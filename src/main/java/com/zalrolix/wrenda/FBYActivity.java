package com.zalrolix.wrenda;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;
import com.zalrolix.wrenda.workflow.pages.help.HelpBottomSheetDialogFragment;

import org.json.JSONObject;

/**
 * The photo book screens' base activity: the picker's FBYActivity plus the live-chat help entry
 * that the photo book screens put in their option menus (the same one FBYBaseFragment offers its
 * fragments).
 */
public abstract class FBYActivity extends com.zalrolix.fplib.FBYActivity {

    /**
     * The last resumed activity: the context that code outside an activity shows its dialogs on.
     */
    public static Context getContext() {
        return getLastPossibleActivity();
    }

    protected void trackEnterScreen(String pageName) {
        // Fire-and-forget, as in FBYBaseFragment: a failed tracking call is silent.
        PhotoBookAPI.getsInstance().trackEvent("enter_screen", pageName, new PhotoBookAPI.APICallBack() {
            @Override
            public void onFailed(JSONObject errorResponse) {

            }

            @Override
            public void onSuccess(JSONObject response) {

            }
        });
    }

    protected void addLiveChatToOptionMenu(Menu menu) {
        // The item is added with a null title, so only the icon identifies it; option selection
        // handlers match it by OPTIONMENU_LIVECHAT.
        MenuItem optionMenuItem = menu.add(0, FBYBaseFragment.OPTIONMENU_LIVECHAT, 0, null);
        optionMenuItem.setIcon(R.drawable.ic_help_livechat);
        optionMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    /**
     * Shows the help sheet with its live-chat option.
     */
    protected void startLiveChatActivity() {
        startLiveChatActivity(getSupportFragmentManager());
    }

    protected void startLiveChatActivity(FragmentManager fragmentManager) {
        HelpBottomSheetDialogFragment helpSheet = new HelpBottomSheetDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("showLiveChat", true);
        args.putString("screen_name", getClass().getSimpleName());
        helpSheet.setArguments(args);
        helpSheet.show(fragmentManager, "tag");
    }
}
