/*
 * Plain Dialog with no title bar that shows the dialog_rate_me layout, used as the shell that
 * EmailFeedbackFragment fills in.
 */
package com.obrilin.ratememaybe;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.zalrolix.wrenda.R;

public class RateMeDialog extends Dialog {

    public RateMeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Remove top title bar
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Must come after the feature request, since requesting a window feature once content is
        // set throws.
        setContentView(R.layout.dialog_rate_me);
    }
}
