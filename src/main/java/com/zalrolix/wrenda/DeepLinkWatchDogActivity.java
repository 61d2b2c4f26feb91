package com.zalrolix.wrenda;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alnoro.jallator.workflow.pages.home.BaseStartActivity;
import com.zalrolix.wrenda.gcm.GCMIntentService;

/**
 * Opened by a tapped push that carries an ex_uri. Its data is "ex_uri=...&msg_id=...&task_id=...":
 * the ex_uri is opened (a link of the app's own lands on the start activity, which hands it to
 * DeepLinkController); without one the start activity opens with the same extras. It shows nothing
 * and finishes at once.
 */
public class DeepLinkWatchDogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String data = intent != null ? intent.getDataString() : null;
        if (!TextUtils.isEmpty(data) && GCMIntentService.isExternalUrl(data)) {
            GCMIntentService.ProcessExternalUrlJump(data, this, getPackageName());
        } else {
            Intent start = new Intent(this, BaseStartActivity.getWorkingStartActivity());
            if (intent != null && intent.getExtras() != null) {
                start.putExtras(intent.getExtras());
            }
            start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(start);
        }
        finish();
    }
}
