/*
 * Shows the live-chat web page whose address arrives in the "live_chat_url" extra. On creation it
 * loads LiveChatWebView with a map of app and device details and the account's name and email.
 * Back presses go to the web view first. finish() records when chat was closed, unless a stored
 * flag turns that off.
 */
package com.zalrolix.wrenda.workflow.pages.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import com.alnoro.jallator.CartManager;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.fp.commonbusiness.livechat.AccountInfo;
import com.zalrolix.fp.commonbusiness.livechat.LiveChatWebView;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.info.Preference;
import com.zalrolix.wrenda.tools.PersistData;

import java.util.HashMap;

public class FeedbackLiveChatActivity extends FBYActivity {

    /**
     * Assigned in onCreate after setContentView; onBackPressed and onDestroy rely on it.
     */
    private LiveChatWebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder name = new StringBuilder();
        if (!TextUtils.isEmpty(Account.getAccountFirstName())) {
            name.append(Account.getAccountFirstName());
        }
        if (!TextUtils.isEmpty(Account.getAccountLastName())) {
            name.append(" ").append(Account.getAccountLastName());
        }
        // Diagnostic values keyed by display label, passed to the web view together with the
        // account info.
        HashMap<String, String> internalVariables = new HashMap<>();

        internalVariables.put("Client Version", AppInfo.getVersionName());
        internalVariables.put("OS Version", CommonUtils.getReadableOsInfo());
        internalVariables.put("Device Type", Preference.getClientID());
        internalVariables.put("Last Order ID", Account.getLastOrderNo());
        internalVariables.put("Device ID", Preference.getInstallID());

        internalVariables.put("Cart ID", CartManager.getInstance().getGuid());

        setContentView(R.layout.activity_livechat);
        recoverHomeAsUp();
        setTitle(R.string.TXT_LIVE_CHAT);
        mWebView = (LiveChatWebView) findViewById(R.id.embedded_chat_window);
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.firstName = Account.getAccountFirstName();
        accountInfo.lastName = Account.getAccountLastName();
        accountInfo.email = Account.getEmail();
        // A missing "live_chat_url" extra reaches initData as null.
        mWebView.initData(this, getIntent().getStringExtra("live_chat_url"), internalVariables, accountInfo);

    }

    @Override
    protected void release() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The web view handles back first; the activity closes only when it reports that it did
        // not consume the press.
        if (!mWebView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Teardown errors are caught and printed so an exception here does not escape onDestroy.
        if (null != mWebView) {
            try {
                mWebView.removeAllViews();
                mWebView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The finish time is stored in milliseconds unless "livechat_last_finish_time_canset" has
        // been set to false; an absent flag defaults to true.
        if (PersistData.instance().getBoolean("livechat_last_finish_time_canset", true)) {
            PersistData.instance().putLong("livechat_last_finish_time", System.currentTimeMillis());
        }
        overridePendingTransition(R.anim.no_animation, R.anim.slid_out_down);
    }
}
