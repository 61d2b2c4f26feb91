package com.zalrolix.wrenda.workflow.pages.replacephoto;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * A screen's result as a device hands it back: the one that stood when finish() was called (a
 * device sends it then; a setResult after finish() reaches no one).
 */
@Implements(Activity.class)
public class ShadowResultAtFinish extends ShadowActivity {
    @Implementation
    @Override
    protected void setResult(int resultCode, Intent data) {
        if (!isFinishing()) {
            super.setResult(resultCode, data);
        }
    }

    @Implementation
    @Override
    protected void setResult(int resultCode) {
        setResult(resultCode, null);
    }
}
