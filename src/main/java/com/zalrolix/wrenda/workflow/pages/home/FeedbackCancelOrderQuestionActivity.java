/*
 * Lists order-cancellation reasons as tappable rows and acts on the tapped one. Reasons come from
 * DeveloperPreferences.getCancelReasons, or from a five-item local fallback when that returns
 * null. Each row's tag holds its JSON object, which the shared click listener reads. A msg of 1
 * opens the detail screen with the order id and reason id. An id of "0" just goes back, and any
 * other id calls doCancelOrder with listCount and an empty detail.
 */
package com.zalrolix.wrenda.workflow.pages.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.tools.SelfServiceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackCancelOrderQuestionActivity extends FBYActivity {

    private String orderId;

    /**
     * Taken from the intent (0 when absent) and passed on to doCancelOrder.
     */
    private int listCount;

    /**
     * Parallel to keys: questions[i] gives the caption for id keys[i], so both arrays must keep
     * the same length and order.
     */
    private int[] questions = {R.string.CANCEL_ORDER_QUESTION_NOT_CANCEL, R.string.CANCEL_ORDER_QUESTION_ADD_OR_REMOVE, R.string.CANCEL_ORDER_QUESTION_FASTER, R.string.CANCEL_ORDER_QUESTION_NOT_MEAN, R.string.CANCEL_ORDER_QUESTION_CANCEL};

    private String[] keys = {"0", "202", "203", "204", "205"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedbackquestiontemp);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            setTitle(R.string.CANCEL_ORDER_QUESTION_TITLE);
        }

        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getStringExtra("orderId");
            listCount = intent.getIntExtra("listCount", 0);
        }

        TextView contactUsQuestionTitle = (TextView) findViewById(R.id.contactUsQuestionTitle);
        contactUsQuestionTitle.setAllCaps(false);
        contactUsQuestionTitle.setGravity(Gravity.CENTER);
        contactUsQuestionTitle.setText(R.string.CANCEL_ORDER_QUESTION_SUBTITLE);
        LinearLayout contactUsQuestionContainer = (LinearLayout) findViewById(R.id.contactUsQuestionContainer);
        JSONArray cancelReasons = DeveloperPreferences.getCancelReasons();
        // With no stored reasons, the list is built locally from questions and keys.
        if (cancelReasons == null) {
            cancelReasons = getServerReturnNoData();
        }
        // Row 0 gets a top background and a divider. The last row gets a bottom background and no
        // divider, and rows in between get a divider. Example with 5 reasons: rows 0 to 3 are
        // followed by a divider, row 4 is not. A single reason takes the index-0 branch only.
        for (int index = 0 ; index < cancelReasons.length(); index ++) {

            //Question item.
            JSONObject jsonObject = cancelReasons.optJSONObject(index);
            LinearLayout question = (LinearLayout) View.inflate(this, R.layout.contact_us_item, null);
            if (question != null) {
                // The whole object is stored as the tag, so the listener can read id and msg at
                // click time.
                question.setTag(jsonObject);
                question.setOnClickListener(new QuestionItemClickListener());
                initWithContactUsItemData(question, jsonObject.optString("caption"));
                contactUsQuestionContainer.addView(question);
                if (index == 0) {
                    question.setBackgroundResource(R.drawable.btn_default_holo_light_gray_top);
                    addContactUsItemLine(contactUsQuestionContainer);
                } else if (index == cancelReasons.length() - 1) {
                    question.setBackgroundResource(R.drawable.btn_default_holo_light_gray_bottom);
                } else {
                    addContactUsItemLine(contactUsQuestionContainer);
                }
            }
        }
    }

    private JSONArray getServerReturnNoData() {
        JSONArray jsonArray = new JSONArray();
        try {
            for (int index = 0; index < questions.length; index++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", keys[index]);
                jsonObject.put("caption", getResources().getString(questions[index]));
                // Only the last fallback item gets msg 1, so it opens the detail screen. Example:
                // indexes 0 to 3 get 0 and index 4 gets 1.
                jsonObject.put("msg", index == questions.length - 1 ? 1 : 0);
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            // On failure, whatever was added so far is returned.
            e.printStackTrace();
        }
        return jsonArray;
    }

    private void addContactUsItemLine(LinearLayout contactUsQuestionContainer) {
        TextView textView = new TextView(this);
        // A 1dp-tall colored view used as a divider between rows.
        textView.setHeight(CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 1));
        textView.setBackgroundColor(ContextCompat.getColor(this, R.color.contact_us_border));
        contactUsQuestionContainer.addView(textView);
    }

    private void initWithContactUsItemData(LinearLayout questionItem, String caption) {

        ImageView contactUsQuestionIcon = (ImageView) questionItem.findViewById(R.id.contactUsQuestionIcon);
        contactUsQuestionIcon.setVisibility(View.GONE);
        TextView contactUsQuestionText = (TextView) questionItem.findViewById(R.id.contactUsQuestionText);
        contactUsQuestionText.setText(caption);

        // The icon was hidden just above, so this always applies the 15dp left padding in place of
        // the icon.
        if (contactUsQuestionIcon.getVisibility() == View.GONE) {
            contactUsQuestionText.setPadding(CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 15), 0, 0, 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Goes back, then still falls through to super.onOptionsItemSelected.
            super.onBackPressed();

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void release() {

    }

    private class QuestionItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            JSONObject jsonObject = (JSONObject) v.getTag();
            if (jsonObject != null) {

                //Get question id
                String reason = jsonObject.optString("id");
                // optInt gives 0 when msg is missing, so such rows take the direct path.
                int showDetail = jsonObject.optInt("msg");
                if (showDetail == 1) {
                    Intent intent = new Intent(FeedbackCancelOrderQuestionActivity.this, FeedbackCancelOrderDetailQuestionActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("reason", reason);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                    startActivity(intent);
                } else {
                    // Id "0", the first fallback key, leaves the screen without cancelling.
                    if (reason.equals("0")) {
                        // The qualified super call reaches the activity's base onBackPressed from
                        // inside the inner class.
                        FeedbackCancelOrderQuestionActivity.super.onBackPressed();
                    } else {
                        // The order id fills two argument slots, and the detail text is empty
                        // because no text screen was shown.
                        SelfServiceUtil.getInstance().doCancelOrder(FeedbackCancelOrderQuestionActivity.this, orderId, listCount, reason, orderId, "");
                    }
                }

            }
        }
    }
}
