/*
 * Lets the user type a detail reason for cancelling an order and submit it. The order id and
 * reason code come from the launching intent. The single Submit action bar item sends them with
 * the typed text to SelfServiceUtil.doCancelOrder.
 */
package com.zalrolix.wrenda.workflow.pages.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;

import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.tools.SelfServiceUtil;

public class FeedbackCancelOrderDetailQuestionActivity extends FBYActivity {

    private String reason;

    private String orderId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedbackquestiondetailpage);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The title is set only when an action bar exists.
            setTitle(R.string.CANCEL_ORDER_QUESTION_TITLE);
        }

        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getStringExtra("orderId");
            reason = intent.getStringExtra("reason");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The string resource id doubles as the menu item id, which is how onOptionsItemSelected
        // recognises Submit.
        MenuItem item = menu.add(Menu.NONE, R.string.TXT_SUBMIT, Menu.NONE, getString(R.string.TXT_SUBMIT));
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            super.onBackPressed();
        } else if (id == R.string.TXT_SUBMIT) {
            EditText edittext = (EditText) findViewById(R.id.cancel_order_detail_reason);
            // Sends the order id in two argument slots and a fixed 100 where the question screen
            // passes its listCount, followed by the typed text as the detail.
            SelfServiceUtil.getInstance().doCancelOrder(this, orderId, 100, reason, orderId, edittext.getText().toString());
        }

        // Reached after both branches, so super also sees Home and Submit selections.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void release() {

    }
}
