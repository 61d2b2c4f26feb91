/*
 * Loads the bonus history for the signed-in account's email through PhotoBookAPI.bonusHistory
 * while a progress dialog is shown, and lists the entries. The success callback sorts entries into
 * a normal array and an expired array and hands both to the adapter. The adapter lays them out as
 * normal rows, then one section header row, then expired rows. The dialog field is shared:
 * onBonusOrderHistory creates it, and updateDialogDismiss closes it from either callback. Each row
 * shows the entry date plus either the server description or a localized note built from the
 * entry's raw type, target and number, depending on region and the invite_earn variation.
 */
package com.zalrolix.wrenda.workflow.pages.tellafriend;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.HttpHelper;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FBYBonusHistoryActivity extends FBYActivity {
    private ListView _bonusHistoryList;

    private Context m_context;

    private JSONArray mItems;

    private BonusHistoryListAdapter _bonusHistoryListAdapter;

    /**
     * Created when the request starts and set back to null once dismissed in updateDialogDismiss.
     */
    private ProgressDialog dlgProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m_context = this;
        setContentView(R.layout.fbybonushistory_activity);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Up navigation
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.TXT_MY_BOOKS);

        _bonusHistoryList = (ListView) findViewById(R.id.account_bonus_history_ListView);

        // The request is issued on every creation, so a recreated activity fetches the history
        // again.
        onBonusOrderHistory();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        // Returns true for every item, so no menu event reaches the superclass handler.
        return true;
    }

    private void onBonusOrderHistory() {
        // The dialog is shown before the request starts, and both callbacks dismiss it.
        dlgProgress = new ProgressDialog(m_context);
        dlgProgress.setTitle(R.string.TXT_GETTING_HISTORY);
        dlgProgress.setMessage(FPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG));
        dlgProgress.show();
        PhotoBookAPI.getsInstance().bonusHistory(Account.getEmail(), new PhotoBookAPI.APICallBack() {

            @Override
            public void onSuccess(JSONObject json) {
                updateDialogDismiss();
                // A missing historyList array leaves the list with no adapter, so the screen stays
                // empty without any message.
                JSONArray arr = json.optJSONArray("historyList");

                if (arr != null) {
                    JSONArray normalArray = new JSONArray();
                    JSONArray expiredArray = new JSONArray();
                    JSONObject raw;
                    for (int i = 0; i < arr.length(); i++) {
                        try {
                            JSONObject jsonObj = arr.getJSONObject(i);
                            // Sorting rules: without raw, an entry is kept only if it has a
                            // description; with raw, it is expired when raw.expired is true and
                            // normal otherwise. For example {"description":"x"} becomes normal,
                            // {"raw":{"expired":true}} becomes expired, and {} is dropped.
                            if (!jsonObj.has("raw")) {
                                if (jsonObj.has("description")) {
                                    normalArray.put(jsonObj);
                                }
                            }
                            else {
                                // If raw is not an object this throws; the catch below skips only
                                // that entry and the loop goes on.
                                raw = jsonObj.getJSONObject("raw");
                                if (Utils.optBoolean(raw, "expired", false)) {
                                    expiredArray.put(jsonObj);
                                }
                                else {
                                    normalArray.put(jsonObj);
                                }
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // A new adapter is built from the two arrays, replacing any earlier one on the
                    // list.
                    _bonusHistoryListAdapter = new BonusHistoryListAdapter(m_context, normalArray, expiredArray);
                    _bonusHistoryList.setAdapter(_bonusHistoryListAdapter);
                }
            }

            @Override
            public void onFailed(JSONObject json) {
                updateDialogDismiss();
                // Shows the server's response message from the failure JSON as a short toast.
                SafeToast.makeText(FBYBonusHistoryActivity.this, json.optString(HttpHelper.kResponseMessage), Toast.LENGTH_SHORT).show();
            }

        });

    }

    private void updateDialogDismiss() {
        // While the activity is finishing, the dialog is neither dismissed nor cleared.
        if (isFinishing()) {
            return;
        }
        dlgProgress.dismiss();
        dlgProgress = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Exceptions from the superclass configuration handling are logged instead of propagated.
        try {
            super.onConfigurationChanged(newConfig);
        }
        catch (Exception e) {
            MyLog.error(e.toString());
        }
    }

    @Override
    protected void release() {
    }

    /**
     * Positions 0 to normal count minus one are normal entries, the position equal to the normal
     * count is the header, and later positions are expired entries.
     */
    class BonusHistoryListAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;

        private JSONArray normalArray = null;

        private JSONArray expiredArray = null;

        public BonusHistoryListAdapter(Context context, JSONArray normalArray, JSONArray expiredArray) {
            mInflater = LayoutInflater.from(context);
            this.normalArray = normalArray;
            this.expiredArray = expiredArray;
        }

        @Override
        public int getCount() {
            // The header is counted whenever any entry exists, even with no expired ones: 3 normal
            // and 2 expired gives 6, and 3 normal and 0 expired gives 4, with a lone header at
            // position 3.
            int size = getNormalCount() + getExpiredCount();
            // if the length > 0 ,add the title
            if (size != 0) {
                size += 1;
            }
            return size;
        }

        private int getNormalCount() {
            return normalArray == null ? 0 : normalArray.length();
        }

        private int getExpiredCount() {
            return expiredArray == null ? 0 : expiredArray.length();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the JSON entry.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every row is inflated and bound afresh; a passed-in convertView is not reused, since
            // the row heights and background below are adjusted relative to the inflated view.
            {
                convertView = mInflater.inflate(R.layout.account_order_history_cell, parent, false);
                try {
                    JSONObject info;
                    JSONObject raw;
                    // the item is a part of normal record
                    if (getNormalCount() > position) {
                        // Normal rows are made 16dp taller than the inflated cell.
                        ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
                        layoutParams.height += Utils.dipToPixels(16);
                        convertView.setLayoutParams(layoutParams);
                        info = normalArray.getJSONObject(position);
                    }
                    // the item is title
                    else if (position == getNormalCount()) {
                        ((TextView) convertView.findViewById(R.id.order_history_time)).setText("");
                        ((TextView) convertView.findViewById(R.id.order_history_orderid)).setText(R.string.TXT_EXPIRED_TABLE_SECTION);
                        // The header row gets a gray background and is made 10dp shorter, and it
                        // returns early so no date or note is bound.
                        convertView.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                        ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
                        layoutParams.height -= Utils.dipToPixels(10);
                        convertView.setLayoutParams(layoutParams);
                        return convertView;
                    }
                    // the item is a part of expired record
                    else {
                        ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
                        // Expired rows are made 22dp taller only outside the US.
                        if (!FPLocalize.isUS()) {
                            layoutParams.height += Utils.dipToPixels(22);
                        }
                        convertView.setLayoutParams(layoutParams);
                        // Skips the normal rows and the header: with 3 normal entries, position 5
                        // maps to expired index 1.
                        info = expiredArray.getJSONObject(position - getNormalCount() - 1);
                    }

                    if (info.has("raw")) {
                        raw = (JSONObject) info.get("raw");
                    }
                    else {
                        // Without raw, admin_note stays empty.
                        raw = null;
                    }
                    String admin_note = "";

                    if (raw != null) {
                        // getString throws when type is missing, and the catch leaves the row
                        // partly bound. INVITE, REGISTRY and USED each format their string with
                        // raw number; SHARE also needs target FACEBOOK, TWITTER or GOOGLE+, and
                        // any other type or target leaves the note empty.
                        if (raw.getString("type").equalsIgnoreCase("INVITE")) {
                            admin_note = String.format(FPLocalize.getString(R.string.TXT_INVITE), raw.getString("number"));
                        }
                        else if (raw.getString("type").equalsIgnoreCase("SHARE")) {
                            if (raw.getString("target").equalsIgnoreCase("FACEBOOK")) {
                                admin_note = String.format(FPLocalize.getString(R.string.TXT_SHARE_FACEBOOK), raw.getString("number"));
                            }
                            else if (raw.getString("target").equalsIgnoreCase("TWITTER")) {
                                admin_note = String.format(FPLocalize.getString(R.string.TXT_SHARE_TWITTER), raw.getString("number"));
                            }
                            else if (raw.getString("target").equalsIgnoreCase("GOOGLE+")) {
                                admin_note = String.format(FPLocalize.getString(R.string.TXT_SHARE_GOOGLEPLUS), raw.getString("number"));
                            }
                        }
                        else if (raw.getString("type").equalsIgnoreCase("REGISTRY")) {
                            admin_note = String.format(FPLocalize.getString(R.string.TXT_REG), raw.getString("number"));
                        }
                        else if (raw.getString("type").equalsIgnoreCase("USED")) {
                            admin_note = String.format(FPLocalize.getString(R.string.TXT_USED), raw.getString("number"));
                        }
                    }

                    ((TextView) convertView.findViewById(R.id.order_history_time)).setText("(" + info.optString("date") + ")");

                    // The server description is shown only when invite_earn is not on its baseline
                    // variation and the region is US or UK; otherwise the built note is shown. The
                    // date line always shows, as "()" when no date is present.
                    if (!Account.isVariationBaseline("invite_earn") && (FPLocalize.isUS() || FPLocalize.isUK())) {
                        ((TextView) convertView.findViewById(R.id.order_history_orderid)).setText(info.optString("description"));
                    }
                    else {
                        ((TextView) convertView.findViewById(R.id.order_history_orderid)).setText(admin_note);
                    }
                }
                catch (JSONException e) {
                    // A JSON error here still returns the inflated row with whatever text was set
                    // before it.
                    e.printStackTrace();
                }

            }
            return convertView;
        }

    }
}
