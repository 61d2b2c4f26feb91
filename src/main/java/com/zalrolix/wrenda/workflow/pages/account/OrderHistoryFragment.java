/*
 * Shows the signed-in account's order history as a list, and opens an order's summary when its row
 * is tapped. Each onResume hides the list, shows a progress dialog and asks PhotoBookAPI for the
 * account's orders with three status filters. The callback hands the "orders" array, or null on
 * failure, to updateListViewData. That method dismisses the dialog, installs a fresh adapter and
 * the click listener, and shows the list again. When the fragment was built with notification
 * text, the view's creation also shows that text in an alert and records in PersistData that it
 * was shown.
 */
package com.zalrolix.wrenda.workflow.pages.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.wrenda.FBYBaseFragment;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.HttpHelper;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryFragment extends FBYBaseFragment {
    /**
     * Replaced by a new instance on every load; onListItemClick reads rows from its data.
     */
    private OrderHistoryListAdapter _orderHistoryListAdapter;
    private ListView _orderHistoryList;
    /**
     * Shared by onGetOrderHistory, which creates and shows it, and updateListViewData, which
     * dismisses it and clears the field.
     */
    private ProgressDialog dlgProgress;
    protected ListAdapter mAdapter;

    private AsyncTask<Void, Void, Void> m_task = null;
    /**
     * Used for dialogs, the detail Intent and the adapter's LayoutInflater, so it must be set
     * before any of those run.
     */
    private Context m_context = null;

    /**
     * With a null notification_info no arguments are set, so processNotification finds nothing and
     * shows no alert.
     */
    public static OrderHistoryFragment newInstacne(Context context, String notification_info) {
        OrderHistoryFragment f = new OrderHistoryFragment();
        if (notification_info != null) {
            // 传送通知内容
            Bundle args = new Bundle();
            args.putString("notification_info", notification_info);
            f.setArguments(args);
        }

        // The context lives only in this field, not in the arguments, so a fragment the system
        // recreates through its no-argument constructor has a null context until onCreateView.
        f.m_context = context;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fbyorderhistory_activity, container, false);
        if (m_context == null) {
            m_context = inflater.getContext();
        }
        _orderHistoryList = (ListView) view.findViewById(R.id.account_order_history_ListView);
        setHasOptionsMenu(true);
        // Fragment arguments persist, so the alert appears each time the view is created while the
        // notification text is still in them.
        processNotification(getArguments());
        return view;
    }

    // 显示来自GCM的通知
    private void processNotification(Bundle args) {
        // Both checks are needed because a fragment made without notification text has null
        // arguments.
        if (args != null && args.containsKey("notification_info")) {
            String msg = args.getString("notification_info");
            Log.i("GCMIntentService", "processNotification: " + msg);

            AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
            builder.setTitle(R.string.DLG_TITLE_REMOTE_NOTIFICATION).setMessage(msg).setPositiveButton(R.string.TXT_OK, null);
            builder.show();

            // 标记已显示通知
            PersistData.instance().putBoolean("hasShownNotificationDialog", true);
        }
    }

    /**
     * Attached to the list only in updateListViewData, so rows cannot be tapped before the first
     * response arrives.
     */
    private AdapterView.OnItemClickListener mOnClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            OrderHistoryFragment.this.onListItemClick((ListView) parent, view, position, id);
        }
    };

    protected void onListItemClick(ListView l, View v, int position, long id) {
        // get Order info
        try {
            // The position indexes the adapter's JSONArray directly, because getItem returns only
            // the position. A null array, a bad index or a failed cast lands in the catch, and no
            // screen opens.
            JSONObject json = (JSONObject) _orderHistoryListAdapter.data.get(position);

            // show order detail
            Intent i = new Intent(m_context, OrderSummaryActivity.class);
            // optString yields an empty string when the row has no "id".
            i.putExtra("orderId", json.optString("id"));
            startActivity(i);
        } catch (Exception e) {
            MyLog.sendExceptionToGA(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The list is null before onCreateView has run. Reloading on every resume also
            // refreshes the list after returning from the order summary.
            if (_orderHistoryList != null) {
                _orderHistoryList.setVisibility(View.INVISIBLE);
                onGetOrderHistory();
            }
        } catch (Exception e) {
            MyLog.sendExceptionToGA(e);
        }
    }

    @Override
    public void onDestroy() {
        if (m_task != null) {   // Make sure to cancel your task
            try {
                m_task.cancel(true);
            } catch (Exception e) {
                MyLog.error(e.toString());
            }
        }
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
    }

    private void onGetOrderHistory() {
        // Show progressing signal;
        if (dlgProgress != null && dlgProgress.isShowing()) {
            dlgProgress.dismiss();
        }
        dlgProgress = new ProgressDialog(m_context);
        dlgProgress.setTitle(R.string.TXT_GETTING_HISTORY);
        dlgProgress.setMessage(FPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG));

        dlgProgress.show();

        // 订单状态筛选
        ArrayList<String> status = new ArrayList<>();
        status.add("Not Late");
        status.add("Late");
        status.add("Very Late");

        PhotoBookAPI.getsInstance().orderHistory(Account.getEmail(), "", status, new PhotoBookAPI.APICallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // optJSONArray returns null when "orders" is missing or is not an array, and the
                // adapter then shows zero rows.
                JSONArray orders = result.optJSONArray("orders");
                updateListViewData(orders);
            }

            @Override
            public void onFailed(JSONObject result) {
                SafeToast.makeText(getActivity(), result.optString(HttpHelper.kResponseMessage), Toast.LENGTH_SHORT).show();
                // Passing null still runs the normal path, so the dialog closes and an empty but
                // visible list replaces the spinner.
                updateListViewData(null);
            }
        });

        if (m_task != null) {
            try {
                m_task.cancel(true);
            } catch (Exception e) {
                MyLog.error(e.toString());
            }
        }
    }

    // UI updats
    private void updateListViewData(JSONArray json) {
        // When the fragment is not visible, the response is dropped and the list stays hidden
        // until the next resume loads again.
        if (!isVisible()) {
            return;
        }

        try {
            if (dlgProgress != null && dlgProgress.isShowing()) {
                dlgProgress.dismiss();
            }
            // Clearing the field makes the next load build a new dialog instead of reusing this
            // one.
            dlgProgress = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            _orderHistoryList.setOnItemClickListener(mOnClickListener);
            // A new adapter per response is how the list refreshes, since the adapter ignores
            // data-set observers.
            _orderHistoryListAdapter = new OrderHistoryListAdapter(json);
            _orderHistoryList.setAdapter(_orderHistoryListAdapter);
            _orderHistoryList.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void release() {

    }

    /**
     * Reads rows straight from the JSONArray it was given. Observer registration is a no-op
     * because its data never changes after construction.
     */
    class OrderHistoryListAdapter implements ListAdapter {
        private LayoutInflater mInflater = null;
        private JSONArray data = null;

        public OrderHistoryListAdapter(JSONArray subData) {
            super();
            mInflater = LayoutInflater.from(m_context);
            data = subData;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public int getCount() {
            // A failed or empty response arrives here as null, and null is shown as an empty list.
            if (data == null) {
                return 0;
            }
            return data.length();
        }

        @Override
        public Object getItem(int position) {
            // Returns the index, not the JSON row, so callers that need the row must read data
            // themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled convertView is reused as is, and only its two text fields are
                // overwritten below.
                convertView = mInflater.inflate(R.layout.account_order_history_cell, parent, false);
            }

            try {
                // A missing "date_ordered" or "id" throws a JSONException, which is caught,
                // leaving that cell with whatever text it held before. The id is formatted with
                // the default locale, so an id of 1234 shows as "(#1234)".
                JSONObject jo = (JSONObject) data.get(position);
                ((TextView) convertView.findViewById(R.id.order_history_time)).setText((String) jo.get("date_ordered"));
                ((TextView) convertView.findViewById(R.id.order_history_orderid)).setText(String.format(Locale.getDefault(), "(#%s)", jo.get("id")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }
    }
}
