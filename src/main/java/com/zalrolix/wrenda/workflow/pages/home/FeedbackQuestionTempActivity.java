/*
 * Shows a screen of three change-order choices and opens the purchased-projects screen in the mode
 * that matches the tapped choice. onCreate reads the question texts, sets the action-bar title
 * from the launching intent, then inflates one shared item layout per question into a container,
 * separated by divider lines. The questions and icons arrays are parallel, and a row's position in
 * them is the key its QuestionItemClickListener later turns into a mode extra.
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
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.myprojects.WDMyProjectsPurchasedActivity;

public class FeedbackQuestionTempActivity extends FBYActivity {

    private LinearLayout contactUsContainer;

    /**
     * Filled in onCreate because the texts are read from the activity's resources; the null check
     * keeps an existing array.
     */
    private String[] questions = null;
    /**
     * Parallel to questions: icons[i] is drawn beside questions[i], so both arrays must keep the
     * same length and order.
     */
    private int[] icons = new int[] { R.drawable.edit_book_icon, R.drawable.change_shipping_address_icon, R.drawable.cancel_order_icon};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedbackquestiontemp);

        if (questions == null) {
            questions = new String[] {
                    getResources().getString(R.string.CONTACT_US_EDIT_BOOK),
                    getResources().getString(R.string.CONTACT_US_CHANGE_ADDRESS),
                    getResources().getString(R.string.CONTACT_US_CANCEL_ORDER) };
        }

        // The title is applied only when extras exist and an action bar is present; the up arrow
        // enabled here is handled in onOptionsItemSelected.
        Bundle extras = getIntent().getExtras();
        if( extras != null ){
            String title = extras.getString("title");

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                setTitle(title);
            }
        }

        View view = this.findViewById(R.id.activity_feedbackcontent);
        TextView title = (TextView)view.findViewById(R.id.contactUsQuestionTitle);
        title.setText(getResources().getString(R.string.CONTACT_US_WHAT_CHANGE));
        // When FPLocalize.isPL() holds, the heading keeps its own letter case and is centred
        // instead of being shown in capitals.
        if (FPLocalize.isPL() && title != null) {
            title.setAllCaps(false);
            title.setGravity(Gravity.CENTER);
        }
        contactUsContainer = (LinearLayout)view.findViewById(R.id.contactUsQuestionContainer);
        if(contactUsContainer != null) {
            // With three questions, row 0 gets the top background and a divider, row 1 a divider,
            // and row 2 the bottom background with no divider, giving row, line, row, line, row.
            for (int index = 0; index < questions.length; index++) {
                LinearLayout linearLayout = (LinearLayout)View.inflate(this, R.layout.contact_us_item, null);
                if(linearLayout != null) {
                    // The tag holds the question text, and initWithContactUsItemData reads it
                    // back, so setTag must run before that call.
                    linearLayout.setTag(questions[index]);
                    // The listener gets the position, not the text, so the click mapping depends
                    // on the order of questions.
                    linearLayout.setOnClickListener(new QuestionItemClickListener(index));
                    initWithContactUsItemData(linearLayout, index);
                    contactUsContainer.addView(linearLayout);

                    // add button style
                    if(index == 0) {
                        linearLayout.setBackgroundResource(R.drawable.btn_default_holo_light_gray_top);

                        // add menu border
                        addContactUsItemLine(contactUsContainer);
                    }
                    else if(index == questions.length - 1){
                        linearLayout.setBackgroundResource(R.drawable.btn_default_holo_light_gray_bottom);
                    }
                    else {
                        // add menu border
                        addContactUsItemLine(contactUsContainer);
                    }
                }
            }
        }
    }

    /**
     * Fills one inflated row with the icon at the same position and the text stored in the row's
     * tag.
     */
    private void initWithContactUsItemData(LinearLayout linearLayout, int index)  {
        ImageView icon = (ImageView)linearLayout.findViewById(R.id.contactUsQuestionIcon);
        icon.setImageResource(icons[index]);

        TextView text = (TextView)linearLayout.findViewById(R.id.contactUsQuestionText);
        text.setText(linearLayout.getTag().toString());
    }

    /**
     * Adds a 1dp-high line in the border colour below the row just added; its height is converted
     * from dp to pixels.
     */
    private void addContactUsItemLine(LinearLayout container) {
        TextView lineLayout = new TextView(this);
        lineLayout.setHeight(CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 1));
        lineLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.contact_us_border));
        container.addView(lineLayout);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // The up arrow in the action bar behaves like the back button.
        if(item.getItemId() == android.R.id.home){
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void release() {
    }

    /**
     * Maps a row position to the selectOrderstate extra: 0 is "edit", 1 is "shippingaddress", 2 is
     * "cancel"; any other position sends no mode but still sends from_where.
     */
    private final class QuestionItemClickListener implements View.OnClickListener {
        private int index;

        public QuestionItemClickListener(int index){
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(FeedbackQuestionTempActivity.this, WDMyProjectsPurchasedActivity.class);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            if(this.index == 0)
            {
                intent.putExtra("selectOrderstate", "edit");
            }
            else if(this.index == 1)
            {
                intent.putExtra("selectOrderstate", "shippingaddress");
            }
            else if(this.index == 2)
            {
                intent.putExtra("selectOrderstate", "cancel");
            }
            intent.putExtra("from_where", "from_contact_us");
            startActivity(intent);
            // The new screen slides in from the right while this one stays without animation.
            overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
        }
    }
}
