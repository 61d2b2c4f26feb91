/*
 * Handles intents both at creation and when delivered to an existing instance, so each incoming
 * intent is routed the same way.
 */
package com.zalrolix.wrenda.workflow.pages.payment;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.zalrolix.wrenda.workflow.pages.upsell.UpsellShoppingCartActivity;

/**
 * Forwards the incoming intent to the payment screen that was last shown, then finishes.
 */
public class PaymentBrowserSwitchActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goPayment(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        goPayment(intent);
    }

    private void goPayment(Intent intent) {
        // The last activity name is compared with the full class names of PaymentActivity and
        // UpsellShoppingCartActivity. Only those two are forwarded, reusing this intent so its
        // extras and data reach the target.
        if (intent != null && BaseActivity.getLastActivityName() != null) {
            if (BaseActivity.getLastActivityName().equals(PaymentActivity.class.getName())) {
                intent.setClass(this, PaymentActivity.class);
                startActivity(intent);
            } else if (BaseActivity.getLastActivityName().equals(UpsellShoppingCartActivity.class.getName())) {
                intent.setClass(this, UpsellShoppingCartActivity.class);
                startActivity(intent);
            }
            // A null intent, an unknown last activity or any other name just finishes without
            // forwarding.
            finish();
        } else {
            finish();
        }
    }
}
