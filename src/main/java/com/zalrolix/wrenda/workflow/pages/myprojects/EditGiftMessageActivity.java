/*
 * Lets the user edit an order's gift message, passed in through intent extras, and submit it.
 * onCreate builds a GiftMessageView from the extras and labels the save button. A save tap first
 * sends the message to a bad-word check. A clean result, a failed request or an unreadable
 * response goes on to doAddGiftMessage, which runs the length check, then the empty-field check,
 * and hands the name, message and sender to SelfServiceUtil with the order id. Flagged words are
 * instead highlighted in place, and nothing is sent.
 */
package com.zalrolix.wrenda.workflow.pages.myprojects;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.tools.SelfServiceUtil;
import com.zalrolix.wrenda.view.GiftMessageView;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditGiftMessageActivity extends FBYActivity {

    private GiftMessageView giftMessageView;

    private String orderID;

    private AppCompatButton bntSave;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_gift_message);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.TXT_EDIT_GIFT_MESSAGE);

        // The order id is read once here and is only used by the final submit call.
        orderID = getIntent().getStringExtra("orderId");

        LinearLayout contentLayout = findViewById(R.id.content_layout);
        createGiftMessageView(contentLayout, getIntent());

        bntSave = findViewById(R.id.bnt_save);
        // The label reflects the message at open time only: an empty incoming message gives the
        // add text and any other gives the update text. It is not relabelled while the user types.
        if (giftMessageView != null) {
            if (TextUtils.isEmpty(giftMessageView.getMessage())) {
                bntSave.setText(R.string.TXT_ADD_GIFT_MESSAGE_BNT);
            } else {
                bntSave.setText(R.string.TXT_UPDATE_GIFT_MESSAGE_BNT);
            }
        }

        bntSave.setOnClickListener(view -> {
            // giftMessageView stays null only when createGiftMessageView got no intent, so a tap
            // then does nothing.
            if (giftMessageView == null) {
                return;
            }

            // Check bad words first
            GiftMessageView.checkBadWord(giftMessageView.getMessage(), new ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject model) {
                    try {
                        // The response is expected to hold badwords.gift_message as an array of
                        // ranges. A missing badwords object throws on the next line and lands in
                        // the catch, which submits anyway.
                        JSONObject badWordsJson = model.optJSONObject("badwords");
                        JSONArray messageArr = badWordsJson.optJSONArray("gift_message");
                        // No flagged ranges means the text passed, so it is written back and the
                        // cursor placed before the save request.
                        if (messageArr == null || messageArr.length() == 0) {
                            giftMessageView.setMessage(giftMessageView.getMessage());
                            giftMessageView.setMessageSelection();
                            // Do add gift message API
                            doAddGiftMessage();
                        } else {
                            if (EditGiftMessageActivity.this != null && !isFinishing()) {
                                // The dialog cannot be cancelled, so the user can only leave it
                                // through OK, which applies the highlighting. No request is sent
                                // on this path.
                                new AlertDialog.Builder(EditGiftMessageActivity.this)
                                        .setTitle(R.string.TXT_GIFT_MESSAGE_BAD_WORDS_TITLE)
                                        .setMessage(R.string.TXT_GIFT_MESSAGE_BAD_WORDS_MESSAGE)
                                        .setPositiveButton(R.string.TXT_OK, (dialog, which) -> {
                                            String s = giftMessageView.getMessage();
                                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(s);
                                            // Each entry colours from start_point up to
                                            // start_point plus length, with the end excluded, and
                                            // missing keys count as 0. In "hi badword", an entry
                                            // with start_point 3 and length 7 colours indices 3 to
                                            // 9, which is the word badword.
                                            for (int index = 0; index < messageArr.length(); index++) {
                                                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.invalid_caption_color));
                                                JSONObject word = messageArr.optJSONObject(index);
                                                spannableStringBuilder.setSpan(foregroundColorSpan, word.optInt("start_point"), word.optInt("start_point") + word.optInt("length"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            }
                                            giftMessageView.setMessage(spannableStringBuilder);
                                            giftMessageView.setMessageSelection();
                                        })
                                        .setCancelable(false)
                                        .create()
                                        .show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        doAddGiftMessage();
                    }
                }

                // A failed bad-word request does not block saving; the message is submitted
                // unchecked.
                @Override
                public void onFailure(String errorMessage) {
                    doAddGiftMessage();
                }

                @Override
                public void onFinish() {

                }
            });
        });
    }

    /**
     * Each helper shows its own dialog and returns true to stop. The length check runs first, so
     * an over-long message is reported even when another field is also empty.
     */
    private void doAddGiftMessage() {
        // Return if message too long
        if (alertToGiftMessageTooLong()) {
            return;
        }
        // Return if no gift message input
        if (alertToGiftMessageInput()) {
            return;
        }

        SelfServiceUtil.getInstance().doAddGiftMessage(this, orderID, giftMessageView.getName(), giftMessageView.getMessage(), giftMessageView.getSender());
    }

    /**
     * A missing giftMessageMaxLimit extra becomes 0, which turns the length check off later.
     * Missing string extras pass null to the setters.
     */
    private void createGiftMessageView(LinearLayout linearLayout, Intent intent) {
        if (intent == null) {
            return;
        }
        giftMessageView = new GiftMessageView(this);
        giftMessageView.setMaxWordCount(intent.getIntExtra("giftMessageMaxLimit", 0));
        giftMessageView.setName(intent.getStringExtra("giftName"));
        giftMessageView.setSender(intent.getStringExtra("giftFrom"));
        giftMessageView.setMessage(intent.getStringExtra("giftMessage"));
        giftMessageView.setShowEdit(false);
        giftMessageView.setShowWordCount(true);
        linearLayout.addView(giftMessageView);
    }

    // Return true if message too long and show alert message
    private boolean alertToGiftMessageTooLong() {
        if (giftMessageView == null) {
            return false;
        }
        // A limit of 0 or less disables the check. The comparison uses the message's character
        // length: with a limit of 150, a 151-character message shows the alert and a 150-character
        // one passes.
        if (giftMessageView.getMaxWordCount() > 0) {
            if (giftMessageView.getMessage().length() > giftMessageView.getMaxWordCount()) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.TITLE_GIFT_MESSAGE_TOO_LONG_TEXT)
                        .setMessage(R.string.TXT_MSG_CAPTION_TOO_LONG_TEXT)
                        .setPositiveButton(R.string.TXT_OK, (dialog, which) -> {
                            dialog.dismiss();
                        })
                        .create()
                        .show();
                return true;
            }
        }
        return false;
    }

    private void alertToGiftMessageNameTip() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.TXT_GIFT_MESSAGE_TIP)
                .setPositiveButton(R.string.TXT_OK, (dialog, which) -> {
                    dialog.dismiss();
                })
                .create()
                .show();
    }

    // Return true if a gift message field is empty and show alert message
    private boolean alertToGiftMessageInput() {
        if (giftMessageView == null) {
            return false;
        }
        // A hidden view counts as having nothing to validate, so submission goes ahead.
        if (giftMessageView.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Make sure gift message's fields have value
        if (TextUtils.isEmpty(giftMessageView.getName())
                || TextUtils.isEmpty(giftMessageView.getMessage())
                || TextUtils.isEmpty(giftMessageView.getSender())) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.TXT_GIFT_MESSAGE_INPUT_2)
                    .setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up navigation closes the screen without submitting anything.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DeviceUtil.hideSoftKeyboard(this, giftMessageView);
    }

    @Override
    protected void release() {
    }
}
