/*
 * Sets up a toolbar with an empty title and a localized subtitle. It then loads the intent's URL
 * into a web view that runs JavaScript and uses TLSCompatibleWebViewClient. Back first steps
 * through the web view's history. Menu items go first to CommonOperationManager. release destroys
 * the web view.
 */
package com.zalrolix.wrenda.workflow.pages.shippingaddress;

import android.os.Bundle;
import android.view.MenuItem;

import com.zalrolix.wrenda.CommonOperationManager;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.databinding.ActivityShippingAddressEditingOnWebBinding;
import com.zalrolix.wrenda.gcm.GCMIntentService;
import com.zalrolix.wrenda.tools.TLSCompatibleWebViewClient;

/**
 * Opened from an "update address" push: shows the server's address page (extra
 * GCMIntentService.UPDATE_ADDRESS_URL) in a web view, where the order's shipping address is edited.
 */
public class WDShippingAddressEditingOnWebActivity extends FBYActivity {
    /**
     * Kept as a field because onBackPressed and release use the web view after onCreate.
     */
    private ActivityShippingAddressEditingOnWebBinding mBinding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivityShippingAddressEditingOnWebBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        setSupportActionBar(mBinding.actionbar.toolbar);
        // The support action bar can be null, so the title and up arrow are set only when it
        // exists.
        if (getSupportActionBar() != null) {
            // The title is left empty because the heading is shown in the subtitle view.
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mBinding.actionbar.homeSubtitle.setText(FPLocalize.getString(R.string.TXT_SHIPPING_ADDRESS_EDIT));

        // JavaScript and the client are set before any URL is loaded, so the first page already
        // runs with them.
        mBinding.wvContent.getSettings().setJavaScriptEnabled(true);
        mBinding.wvContent.setWebViewClient(new TLSCompatibleWebViewClient());
        String url = getIntent().getStringExtra(GCMIntentService.UPDATE_ADDRESS_URL);
        // With no URL extra, the screen shows an empty web view.
        if (url != null) {
            mBinding.wvContent.loadUrl(url);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The shared handler sees the item first, with 0 as its third argument. The default
        // handling runs only when that handler returns false.
        return CommonOperationManager.CommangMenuOperation(this, this, 0, item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back moves through the pages visited in the web view; only when there is no earlier page
        // does the screen close.
        if (mBinding.wvContent.canGoBack()) {
            mBinding.wvContent.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void release() {
        // Destroys the web view; it must not be used after this.
        mBinding.wvContent.destroy();
    }
}
