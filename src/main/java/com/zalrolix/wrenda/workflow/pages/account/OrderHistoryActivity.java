/*
 * Shows the signed-in user's orders in a list and opens an order summary when a row is tapped.
 * onCreate sets up the layout and action bar and, if the list view exists, calls
 * onGetOrderHistory, which shows a progress dialog and requests the history for the account email.
 * On success updateListViewData closes the dialog and installs a new adapter that holds the orders
 * newest-last reversed; on failure the dialog is closed and the server message is shown as a
 * toast. onCreate also shows any notification message passed in the starting intent in an alert
 * dialog.
 */
package com.zalrolix.wrenda.workflow.pages.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.wrenda.FBYActivity;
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

public class OrderHistoryActivity extends FBYActivity {
    protected ListAdapter mAdapter;
    @Override
    protected void release() {

    }

    /**
     * Set to this in onCreate; the adapter uses it to get its LayoutInflater.
     */
    private Context m_context = null;
    private AsyncTask<Void, Void, Void> m_task = null;


    private ListView _orderHistoryList = null;
    private OrderHistoryListAdapter _orderHistoryListAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup exceptions are sent to analytics, and processNotification still runs afterwards.
        try {
            m_context = this;
            setContentView(R.layout.fbyorderhistory_activity);

            // set titlebar and title
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle(R.string.TXT_MY_BOOKS);
            }


            // set orderHistory list.
            _orderHistoryList = (ListView)this.findViewById(R.id.account_order_history_ListView);
            // The request is only made when the layout actually has the list view.
            if(_orderHistoryList!=null){
                onGetOrderHistory();
            }
        } catch (Exception e) {
            MyLog.sendExceptionToGA(e);
        }

        processNotification(getIntent());
    }

    private void processNotification(Intent intent) {
        Bundle extras = intent.getExtras();
        // The dialog appears only when the extra is present, and the shown state is then recorded
        // in PersistData.
        if (extras != null && extras.containsKey("notification_info")) {
            String message = extras.getString("notification_info");
            Log.i("GCMIntentService", "processNotification: " + message);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.DLG_TITLE_REMOTE_NOTIFICATION)
                    .setMessage(message)
                    .setPositiveButton(R.string.TXT_OK, null);
            builder.show();

            PersistData.instance().putBoolean("hasShownNotificationDialog", true);
        }
    }


    /////////////////////////////////////////////
    // event handlers

    protected void onListItemClick(ListView l, View view, final int position, long id) {
        // Reads the adapter's own reversed array, so position matches the row shown on screen.
        try {
            JSONObject d = (JSONObject) _orderHistoryListAdapter.data.get(position);

            Intent intent = new Intent(this, OrderSummaryActivity.class);
            // optString yields an empty id when the order has no "id" field.
            intent.putExtra("orderId", d.optString("id"));
            startActivity(intent);

        }catch(Exception e) {
            MyLog.sendExceptionToGA(e);
        }
    }


	@Override
	protected void onResume() {
        super.onResume();
	} // of onResume


	@Override
	protected void onDestroy() {
		super.onDestroy();
	} // of onDestroy
	
	
	@Override
	protected void onPause() {
        super.onPause();
	} // of onPause

	@Override
	protected void onStop() {
		super.onStop();
	} // of onStop

	// action bar
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up-navigation closes the screen; every other item is also reported as handled.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}

	    return true;
	}
	

	/**
	 * Shared between the request start and its callbacks; set to null after each dismiss.
	 */
	private ProgressDialog dlgProgress = null;

	// 去后台获取订单记录
	private void onGetOrderHistory()
	{

		// A new dialog is created on every call and replaces any earlier reference.
		dlgProgress = new ProgressDialog(m_context);

		dlgProgress.setTitle(R.string.TXT_GETTING_HISTORY);
		dlgProgress.setMessage(FPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG));
		dlgProgress.show();

		// The three lateness labels and an empty second argument are sent with every history
		// request.
		ArrayList<String> choices = new ArrayList<>();
		String notLate = "Not Late";
		String late = "Late";
		String veryLate = "Very Late";

		choices.add(notLate);
		choices.add(late);
		choices.add(veryLate);

		// Without a login no request is made.
		if (Account.hasLogin() ) {
			PhotoBookAPI.getsInstance().orderHistory(Account.getEmail(), "", choices, new PhotoBookAPI.APICallBack() {

				@Override
				public void onSuccess(org.json.JSONObject json) {					
					// optJSONArray gives null when "orders" is missing; the adapter then holds an
					// empty list.
					JSONArray orders = json.optJSONArray("orders");
					updateListViewData(orders);
				}

				@Override
				public void onFailed(org.json.JSONObject json) {
					// Skipping the dismiss while finishing avoids touching a dialog whose activity
					// is going away.
					if (!isFinishing() && dlgProgress != null) {
						dlgProgress.dismiss();
						dlgProgress = null;
					}
					SafeToast.makeText(OrderHistoryActivity.this, json.optString(HttpHelper.kResponseMessage), Toast.LENGTH_SHORT).show();
				}
			});
		}

    }

	private void updateListViewData(JSONArray a){
		// While finishing, the method returns before anything is changed, including the progress
		// dialog.
		if(isFinishing()){
			return;
		}
		dlgProgress.dismiss();
		dlgProgress = null;


		_orderHistoryList.setOnItemClickListener(mOnClickListener);

		// Each refresh builds a new adapter rather than updating the old one.
		_orderHistoryListAdapter = new OrderHistoryListAdapter(a);
		_orderHistoryList.setAdapter(_orderHistoryListAdapter);
	}

    /**
     * Bridges AdapterView clicks to onListItemClick.
     */
    private AdapterView.OnItemClickListener mOnClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            OrderHistoryActivity.this.onListItemClick((ListView)parent, view, position, id);
        }
    };

	/**
	 * Opens the summary for the order id carried in message.obj, which must be a String.
	 */
	private Handler newPageHandler = new Handler() {
		@Override
		public void handleMessage(Message message){
			Intent intent = new Intent(OrderHistoryActivity.this, OrderSummaryActivity.class);
			intent.putExtra("orderId", (String)message.obj);
			startActivity(intent);

		}
	};

    /**
     * Observer registration does nothing, so new data is shown by setting a new adapter, as
     * updateListViewData does.
     */
    class OrderHistoryListAdapter implements ListAdapter {
        private LayoutInflater mInflater = null;
        private JSONArray data = null;

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver dataSetObserver) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.length();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the order; callers read data directly instead.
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
            View itemView = convertView;

            if (itemView == null) {
                // Recycled rows are reused; a row is inflated only when none is supplied.
                itemView = mInflater.inflate(R.layout.account_order_history_cell, parent, false);
            }

            try {
                JSONObject d = (JSONObject) data.get(position);

                // timestamp
                TextView tv = itemView.findViewById(R.id.order_history_time);
                // A missing date_ordered or id throws JSONException, which is caught below; the
                // rest of the row then keeps whatever text a recycled view had.
                tv.setText((String)d.get("date_ordered"));
                tv = itemView.findViewById(R.id.order_history_orderid);
                // ID
                tv.setText(String.format(Locale.getDefault(), "(#%s)", d.get("id")));


            } catch (JSONException e) {
                e.printStackTrace();
            }

            return itemView;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }


        /**
         * Copies orders back to front: for [A, B, C] index is 2, and i = 0, 1, 2 puts C, B, A. An
         * entry that is not an object is skipped, so later rows move up one place.
         */
        public OrderHistoryListAdapter(JSONArray j) {
            // init
            mInflater = LayoutInflater.from(m_context);

            // copy the orders in reverse order
            data = new JSONArray();
            if (j != null && j.length() > 0) {
                int index = j.length() - 1;
                for (int i = 0; i < j.length(); ++i) {
                    try {
                        data.put(j.getJSONObject(index - i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try{
			// Exceptions from the configuration change are logged, so they do not crash the
			// screen.
			super.onConfigurationChanged(newConfig);
		}catch (Exception e) {
			MyLog.error(e.toString());
		}
	}
}
