/*
 * Builds the "contact us" screen with two stacked rows: live chat on top, a 1dp divider, then
 * email below. The live-chat row starts dimmed with a spinner while openLiveChat asks the server
 * whether chat is open. The callback then either enables the row or leaves it dimmed.
 * liveChatEnabled and liveChatUrl are written only by that callback and read by the row's click
 * handler, so a tap before or without a positive answer shows the "unavailable" dialog. The email
 * row opens the mail screen when launched from live help; otherwise it opens the question screen
 * and forwards the launch extras.
 */
package com.zalrolix.wrenda.workflow.pages.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.tools.MarketCollectTracker;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;

import org.json.JSONObject;

public class FeedbackInitScreenActivity extends FBYActivity {
    private static final String TAG = "FeedbackInitScreenActiv";
    /**
     * Screen name from the "screen_name" extra; used only to pick the live-chat tracking index.
     */
    private String fromWhere;

    /**
     * Stays false until the server answers with accept=true; the chat click handler checks it
     * together with liveChatUrl.
     */
    private boolean liveChatEnabled = false;
    /**
     * Chooses the email row's target: FeedbackMailActivity when true, FeedbackQuestionActivity
     * when false; refreshed in onNewIntent.
     */
    private boolean isPopupFromLiveHelp = false;
    /**
     * Empty until an accepted openLiveChat response supplies "redirect_url"; an empty value keeps
     * chat unavailable even when accepted.
     */
    private String liveChatUrl = "";

    @Override
    protected void release() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_init_screen);
        recoverHomeAsUp();

        if (getIntent() != null) {
            fromWhere = getIntent().getStringExtra("screen_name");
            isPopupFromLiveHelp = getIntent().getBooleanExtra("is_popup_from_livehelp", false);
        }

        if (getSupportActionBar() != null) {
            // Turns off the Up arrow after recoverHomeAsUp(), and hides the drawer view with
            // INVISIBLE so it keeps its layout space.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            View view = findViewById(R.id.welcome_drawer_layout);
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
            // Passing DISPLAY_SHOW_TITLE as both value and mask sets only the title flag and
            // leaves the other display options as they were.
            getSupportActionBar().setDisplayOptions(
                    ActionBar.DISPLAY_SHOW_TITLE, ActionBar.DISPLAY_SHOW_TITLE);

        }
        setTitle(R.string.contact_us);

        TextView contactUsTitle = (TextView) findViewById(R.id.contactUsQuestionTitle);
        // When FPLocalize.isPL() is true the heading keeps its original letter case and is
        // centered.
        if (FPLocalize.isPL()) {
            if (contactUsTitle != null) {
                contactUsTitle.setAllCaps(false);
                contactUsTitle.setGravity(Gravity.CENTER);
            }
        }

        LinearLayout container = (LinearLayout) findViewById(R.id.list_container);
        LayoutInflater inflater = LayoutInflater.from(this);

        // email
        View emailView = inflater.inflate(R.layout.contact_us_item, container, false);
        ImageView iconEmail = (ImageView) emailView.findViewById(R.id.contactUsQuestionIcon);
        iconEmail.setImageResource(R.drawable.contact_us_email_icon);
        TextView tv = (TextView) emailView.findViewById(R.id.contactUsQuestionText);
        tv.setText(R.string.TXT_EMAIL_US);
        emailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: ");
                if (isPopupFromLiveHelp) {
                    Intent emailIntent = new Intent(FeedbackInitScreenActivity.this, FeedbackMailActivity.class);
                    emailIntent.putExtra("is_popup_from_livehelp", true);
                    FeedbackInitScreenActivity.this.startActivity(emailIntent);
                } else {
                    Intent intent = new Intent(FeedbackInitScreenActivity.this, FeedbackQuestionActivity.class);
                    // Launch extras are forwarded with defaults for absent keys: with no
                    // "priority", "index" or "type" the question screen gets "Urgent", 3 and
                    // "inquiry". If the launch had no extras at all, the intent carries none.
                    Bundle passingBundle = getIntent().getExtras();
                    if (passingBundle != null) {
                        intent.putExtra("title", passingBundle.getString("title", FPLocalize.getString(R.string.TXT_FEEDBACKQUESTION_TITLE)));
                        intent.putExtra("priority", passingBundle.getString("priority", "Urgent"));
                        intent.putExtra("subject", passingBundle.getString("subject", "App Problem"));
                        intent.putExtra("type", passingBundle.getString("type", "inquiry"));
                        intent.putExtra("index", passingBundle.getInt("index", 3));
                        // "tag" and "orderId" are copied only when present, so the question screen
                        // can tell them apart from empty values.
                        if (passingBundle.containsKey("tag")) {
                            intent.putExtra("tag", passingBundle.getString("tag", ""));
                        }
                        if (passingBundle.containsKey("orderId")) {
                            intent.putExtra("orderId", passingBundle.getString("orderId", ""));
                        }
                        intent.putExtra("is_from_selfservice", passingBundle.getBoolean("is_from_selfservice", false));
                    }

                    FeedbackInitScreenActivity.this.startActivity(intent);
                }
            }
        });
        emailView.setBackgroundResource(R.drawable.btn_default_holo_light_gray_radius);

        // chat
        TextView liveChatSplitView = new TextView(this);
        // A plain TextView 1dp high, filled with the border color, serves as the line between the
        // two rows.
        liveChatSplitView.setHeight(CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 1));
        liveChatSplitView.setBackgroundColor(ContextCompat.getColor(this, R.color.contact_us_border));
        View liveChatView = inflater.inflate(R.layout.contact_us_item, container, false);

        ImageView liveChatIcon = (ImageView) liveChatView.findViewById(R.id.contactUsQuestionIcon);
        liveChatIcon.setImageResource(R.drawable.contact_us_chat_icon);
        TextView tvLiveChat = (TextView) liveChatView.findViewById(R.id.contactUsQuestionText);
        tvLiveChat.setText(R.string.TXT_LIVE_CHAT);
        ProgressBar loading = (ProgressBar) liveChatView.findViewById(R.id.loading);
        // Loading state until the server answers: spinner shown, arrow hidden, right margin shown
        // in its place, and icon and label at 30% opacity.
        loading.setVisibility(View.VISIBLE);
        ImageView arrow = (ImageView) liveChatView.findViewById(R.id.contactUsQuestionArrow);
        arrow.setVisibility(View.GONE);
        View rightMargin = liveChatView.findViewById(R.id.right_margin);
        rightMargin.setVisibility(View.VISIBLE);

        liveChatIcon.setAlpha(0.3f);
        tvLiveChat.setAlpha(0.3f);
        liveChatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the flag and a non-empty URL are required; an accepted reply with no
                // "redirect_url" still lands in the unavailable dialog.
                if (liveChatEnabled && !TextUtils.isEmpty(liveChatUrl)) {
                    // Tracking is skipped when no screen name came in; otherwise the name is
                    // mapped to a screen index for trackLiveChatScreen.
                    if (!TextUtils.isEmpty(fromWhere)) {
                        Log.d(TAG, "trackLiveChatScreen---name = " + fromWhere);
                        MarketCollectTracker.getInstance().trackLiveChatScreen(MarketCollectTracker.getInstance().getLiveChatScreenIndex(fromWhere));
                    }
                    Intent liveChatIntent = new Intent(FeedbackInitScreenActivity.this, FeedbackLiveChatActivity.class);
                    liveChatIntent.putExtra("live_chat_url", liveChatUrl);
                    startActivity(liveChatIntent);

                    // finish() is posted through PurpleRainApp rather than called inline, so this
                    // screen closes only after the chat activity has been started.
                    PurpleRainApp.getLastInstance().postInMainQuery(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                } else {
                    new AlertDialog.Builder(FeedbackInitScreenActivity.this)
                            .setTitle(R.string.TXT_LIVE_CHAT_UNAVAILABLE_TITLE)
                            .setMessage(R.string.TXT_LIVE_CHAT_UNAVAILABLE_MSG)
                            .setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                }
            }
        });
        // The order of addView fixes the visual stack: chat, divider, email. That stack matches
        // the top- and bottom-rounded backgrounds set just below.
        container.addView(liveChatView);
        container.addView(liveChatSplitView);
        container.addView(emailView);

        emailView.setBackgroundResource(R.drawable.btn_default_holo_light_gray_bottom);
        liveChatView.setBackgroundResource(R.drawable.btn_default_holo_light_gray_top);

        DeveloperPreferences.getLiveChatId();
        PhotoBookAPI.getsInstance().openLiveChat(new PhotoBookAPI.APICallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                // A missing "accept" key counts as false. A refused reply hides the spinner and
                // shows a dimmed arrow, but leaves liveChatEnabled false and the row dimmed.
                if (Utils.optBoolean(object, "accept", false)) {
                    liveChatView.setEnabled(true);
                    liveChatEnabled = true;
                    // optString yields "" when the key is absent, which the click handler treats
                    // as unavailable.
                    liveChatUrl = object.optString("redirect_url");
                    loading.setVisibility(View.GONE);
                    arrow.setVisibility(View.VISIBLE);
                    rightMargin.setVisibility(View.GONE);
                    liveChatIcon.setAlpha(1f);
                    tvLiveChat.setAlpha(1f);
                } else {
                    loading.setVisibility(View.GONE);
                    arrow.setVisibility(View.VISIBLE);
                    arrow.setAlpha(0.3f);
                    rightMargin.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(JSONObject data) {
                loading.setVisibility(View.GONE);
                arrow.setVisibility(View.VISIBLE);
                arrow.setAlpha(0.3f);
                rightMargin.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(data.optString("message")) && !isFinishing()) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(FeedbackInitScreenActivity.this);
                    dialog.setMessage(data.optString("message"));
                    if (!TextUtils.isEmpty(data.optString("title"))) {
                        dialog.setTitle(data.optString("title"));
                    }
                    dialog.setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.create().show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The Close item uses the string resource id as its item id, which onOptionsItemSelected
        // matches to recognize it.
        menu.add(0, R.string.TXT_CLOSE,
                0, R.string.TXT_CLOSE)
                .setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both the Up button and Close go through onBackPressed, so they behave like the system
        // back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.string.TXT_CLOSE) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the deferred one after opening chat, slides this screen down and
        // plays no entry animation.
        overridePendingTransition(R.anim.no_animation, R.anim.slid_out_down);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the live-help flag is taken from the new intent; it decides where the email row
        // goes on the next tap.
        isPopupFromLiveHelp = intent.getBooleanExtra("is_popup_from_livehelp", false);
    }

}
