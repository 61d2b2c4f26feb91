/*
 * Base fragment for calendar screens. It offers the same live-chat menu item, id 10001, that
 * CALActivity uses, a hook for starting live chat by name, and screen-entry tracking through
 * CALPhotoBookAPI. Its lifecycle overrides only call through to BaseFragment.
 */
package com.zalrolix.calendar;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.base.BaseFragment;
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI;

import org.json.JSONObject;

public abstract class CALBaseFragment extends BaseFragment {
    private static final String TAG = "FBYBaseFragment";

    @Override
    public void onDetach() {
        super.onDetach();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    //option menu
    public static final int OPTIONMENU_LIVECHAT = 10001;

    protected void addLiveChatToOptionMenu(Menu menu) {
        // The item has no title, only an icon, and appears in the action bar if there is room.
        MenuItem item = menu.add(Menu.NONE, OPTIONMENU_LIVECHAT, 0, null).setIcon(R.drawable.cal_ic_help_livechat);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    protected void startLiveChatActivity(String name) {
        showHelpBottomSheet(true,name);
    }

    private void showHelpBottomSheet(boolean show_bubble,String name){
    }
    protected void trackEnterScreen(String page) {
        // Sends an "enter_screen" event with the page name; both result callbacks are empty.
        CALPhotoBookAPI.getsInstance().trackEvent("enter_screen", page, new CALPhotoBookAPI.APICallBack() {
            @Override
            public void onSuccess(JSONObject response) {

            }

            @Override
            public void onFailed(JSONObject error) {

            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
