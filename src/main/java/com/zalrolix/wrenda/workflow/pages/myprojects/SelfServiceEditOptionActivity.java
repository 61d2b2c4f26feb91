/*
 * Shows the sub-options of a self-service edit menu as a tappable list and routes the chosen one.
 * onCreate reads a SelfEditParam from the intent and finishes at once if its menu has no sub page.
 * Otherwise it inflates one row per sub-page item, each tagged with a SelfServiceMenuInfo built
 * from that item. A tap writes that info back into the shared selfEditParam and passes it to
 * SelfServiceCart for routing. onResume clears the cart's self status and logs the screen as
 * shown, and onPause logs it as hidden.
 */
package com.zalrolix.wrenda.workflow.pages.myprojects;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.AmplitudeValueHelper;
import com.zalrolix.wrenda.info.SelfEditParam;
import com.zalrolix.wrenda.info.SelfServiceMenuInfo;
import com.zalrolix.wrenda.mode.SelfServiceCart;

public class SelfServiceEditOptionActivity extends FBYActivity {
    public static final String SELF_EDIT_PARAM = "SelfEditParam";
    private SelfEditParam selfEditParam;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The extra must be present: a missing parcel leaves selfEditParam null, and the next line
        // then throws.
        selfEditParam = intent.getParcelableExtra(SELF_EDIT_PARAM);
        SelfServiceMenuInfo.SubPageBean subPageBean = selfEditParam.getSelfServiceMenuInfo().getSub_page();

        // Without a sub page there are no options to list, so the screen finishes before any
        // layout is set.
        if (subPageBean == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_self_service_edit_book);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.TXT_EDIT_ORDER);

        View activityFeedbackContent = findViewById(R.id.activity_feedbackcontent);

        TextView feedbackMenuTitle = (TextView) activityFeedbackContent.findViewById(R.id.contactUsQuestionTitle);
        feedbackMenuTitle.setText(subPageBean.getSub_title());

        // For the PL locale, the title keeps its original case and is centred.
        if (FPLocalize.isPL()) {
            feedbackMenuTitle.setAllCaps(false);
            feedbackMenuTitle.setGravity(Gravity.CENTER);
        }

        LinearLayout linearLayout = (LinearLayout) activityFeedbackContent.findViewById(R.id.contactUsQuestionContainer);
        if (linearLayout != null) {

            for (int i = 0; i < subPageBean.getList().size(); i++) {
                SelfServiceMenuInfo.SubPageBean.ListItemBean listItemBean = subPageBean.getList().get(i);
                // The tag carries a new menu info built from this item's id, title, target screen,
                // option type and client param, so the click handler needs no index lookup.
                SelfServiceMenuInfo selfServiceMenuInfo = new SelfServiceMenuInfo(listItemBean.getId(), listItemBean.getOption_title(), listItemBean.getTarget_screen(), null, listItemBean.getOption_type(), listItemBean.getClient_param());
                LinearLayout inflateLayout = (LinearLayout) View.inflate(this, R.layout.contact_us_item, null);
                if (inflateLayout.findViewById(R.id.contactUsQuestionIcon) != null) {
                    inflateLayout.findViewById(R.id.contactUsQuestionIcon).setVisibility(View.GONE);

                }
                TextView textView = (TextView) inflateLayout.findViewById(R.id.contactUsQuestionText);
                textView.setText(listItemBean.getOption_title());

                ((LinearLayout.LayoutParams) textView.getLayoutParams()).leftMargin = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 10);

                inflateLayout.setTag(selfServiceMenuInfo);
                inflateLayout.setOnClickListener(new QuestionItemClickListener());
                linearLayout.addView(inflateLayout);

                // End rows get top or bottom backgrounds, with 1 dp separator lines between rows.
                // With three items the order is item 0, line, item 1, line, item 2. A single item
                // takes the first branch, so it gets the top background and a trailing line.
                if (i == 0) {
                    inflateLayout.setBackgroundResource(R.drawable.btn_default_holo_light_gray_top);

                    addContactUsItemLine(linearLayout, listItemBean);
                } else if (i == subPageBean.getList().size() - 1) {
                    inflateLayout.setBackgroundResource(R.drawable.btn_default_holo_light_gray_bottom);
                } else {
                    addContactUsItemLine(linearLayout, listItemBean);
                }
            }
        }
    }

    private final class QuestionItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The same selfEditParam object is reused, so each tap overwrites the menu info left
            // by the previous tap before routing.
            selfEditParam.setSelfServiceMenuInfo((SelfServiceMenuInfo) v.getTag());
            SelfServiceCart.INSTANCE.processRouter(SelfServiceEditOptionActivity.this, selfEditParam);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SelfServiceCart.INSTANCE.clearSelfStatus();
        AmplitudeValueHelper.selfServiceEditBookScreenDisplayed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AmplitudeValueHelper.selfServiceEditScreenHidden();
    }

    /**
     * The separator is a 1 dp tall TextView filled with the border colour; the list item argument
     * is not read.
     */
    private void addContactUsItemLine(LinearLayout parentView, SelfServiceMenuInfo.SubPageBean.ListItemBean listItemBean) {
        TextView sp = new TextView(this);
        sp.setHeight(CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 1));
        sp.setBackgroundColor(ContextCompat.getColor(this, R.color.contact_us_border));
        parentView.addView(sp);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void release() {

    }

}
