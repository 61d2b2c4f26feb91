package com.zalrolix.wrenda.workflow.pages.home;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.CommonOperationManager;
import com.zalrolix.wrenda.R;

/**
 * Shows one web page (extra "WebData") in a WebViewFragment under the title given in "Title".
 * With "DoneActionBar" true the action bar carries a Done item that closes the screen.
 */
public class WebViewActivity extends FBYActivity {
    private boolean mDoneActionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Bundle extras = getIntent().getExtras();
        String url = extras != null ? extras.getString("WebData") : null;
        String title = extras != null ? extras.getString("Title") : null;
        mDoneActionBar = extras != null && extras.getBoolean("DoneActionBar", false);
        if (title != null) {
            setTitle(title);
        }

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_webview_content, WebViewFragment.newInstacne(this, -1, url, false))
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mDoneActionBar) {
            CommonOperationManager.CommonMenuCreation(menu, R.string.TXT_DONE, -1);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.navigate_next) {
            finish();
            return true;
        }
        return CommonOperationManager.CommangMenuOperation(this, this, 0, item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void release() {
    }
}
