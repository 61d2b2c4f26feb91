/*
 * Builds the contact-us menu as a fragment, with a row for each of five topics, a top banner fed
 * from persisted JSON, and routing for each tap. Each row's tag and click listener hold the
 * topic's string resource id rather than its position, so click handling and
 * onConfigurationChanged find rows by that id. A tap goes to the self-service order screen
 * (through sign-in when logged out), to FeedbackQuestionTempActivity for changing an order, or to
 * a feedback screen with priority and subject extras. showTopBanner runs on every resume and every
 * configuration change, so the banner follows saved data and orientation.
 */
package com.zalrolix.wrenda.workflow.pages.home;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.view.LiveText;
import com.zalrolix.wrenda.FBYBaseFragment;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.workflow.pages.account.SigninActivity;
import com.zalrolix.wrenda.workflow.pages.myprojects.WDMyProjectsPurchasedActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackQuestionTempFragment extends FBYBaseFragment {

    /**
     * Holds string resource ids, not text; each id is also the row's tag and the key its click
     * listener switches on.
     */
    private int[] questions = null;
    private LiveText liveText;

    /**
     * Replaced in onCreateView together with questions by a five-icon array, so rows index icons
     * in step with questions.
     */
    private int[] icons = new int[]{ R.drawable.edit_book_icon, R.drawable.change_shipping_address_icon, R.drawable.cancel_order_icon, R.drawable.late_order_icon, R.drawable.order_problem_icon, R.drawable.app_problem_icon, R.drawable.suggestion_icon };
    /**
     * When true, feedback topics open FeedbackQuestionActivity even while the live-chat switch is
     * on.
     */
    private boolean isPopupFromLiveHelp = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The flag is read only when the hosting activity has an intent; otherwise it stays false.
        Intent intent = getActivity().getIntent();

        if (intent != null) {
            isPopupFromLiveHelp = getActivity().getIntent().getBooleanExtra("is_popup_from_livehelp", false);
        }

        // Built once per fragment instance, and icons is reset in the same block so both arrays
        // stay the same length.
        if (questions == null) {
            questions = new int[]{
                    R.string.CONTACT_US_CHANGE_ORDER,
                    R.string.CONTACT_US_ORDER_LATE,
                    R.string.CONTACT_US_PHOTO_BOOK_PROBLEM,
                    R.string.CONTACT_US_APP_PROBLEM,
                    R.string.CONTACT_US_HAVE_SUGGESTION
            };

            icons = new int[]{ R.drawable.change_order_icon, R.drawable.late_order_icon, R.drawable.order_problem_icon, R.drawable.app_problem_icon, R.drawable.suggestion_icon };
        }

        View view = inflater.inflate(R.layout.fragment_feedbackquestiontemp, container, false);
        liveText = (LiveText) view.findViewById(R.id.liveText);

        TextView title = (TextView)view.findViewById(R.id.contactUsQuestionTitle);
        if (FPLocalize.isPL() && title != null) {
            title.setAllCaps(false);
            title.setGravity(Gravity.CENTER);
        }
        LinearLayout contactUsContainer = (LinearLayout)view.findViewById(R.id.contactUsQuestionContainer);
        if(contactUsContainer != null) {
            for (int index = 0; index < questions.length; index++) {
                LinearLayout linearLayout = (LinearLayout)View.inflate(getActivity(), R.layout.contact_us_item, null);
                if(linearLayout != null) {
                    // The listener is keyed by the topic's resource id, so its routing does not
                    // depend on row order.
                    linearLayout.setOnClickListener(new QuestionItemClickListener(questions[index]));

                    ImageView icon = (ImageView)linearLayout.findViewById(R.id.contactUsQuestionIcon);
                    icon.setImageResource(icons[index]);

                    TextView text = (TextView)linearLayout.findViewById(R.id.contactUsQuestionText);
                    text.setText(FPLocalize.getString(questions[index]));

                    // The int is boxed to an Integer tag; findViewWithTag compares tags with
                    // equals, so the boxed ids used in onConfigurationChanged find this row.
                    linearLayout.setTag(questions[index]);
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

        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        showTopBanner();

        View view = getView();
        if (view != null) {
            try {
                LinearLayout contactUsContainer = (LinearLayout) view.findViewById(R.id.contactUsQuestionContainer);
                View photobookView = contactUsContainer.findViewWithTag(R.string.CONTACT_US_PHOTO_BOOK_PROBLEM);
                View appView = contactUsContainer.findViewWithTag(R.string.CONTACT_US_APP_PROBLEM);
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    TextView contactText = (TextView) photobookView.findViewById(R.id.contactUsQuestionText);
                    contactText.setText(FPLocalize.getString(R.string.CONTACT_US_PHOTO_BOOK_PROBLEM).replace("\n", " "));
                    TextView appText = (TextView) appView.findViewById(R.id.contactUsQuestionText);
                    appText.setText(FPLocalize.getString(R.string.CONTACT_US_APP_PROBLEM).replace("\n", " "));
                }
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    TextView contactText = (TextView) photobookView.findViewById(R.id.contactUsQuestionText);
                    // Portrait sets the resource id directly rather than the FPLocalize string,
                    // restoring the text with its line breaks.
                    contactText.setText(R.string.CONTACT_US_PHOTO_BOOK_PROBLEM);
                    TextView appText = (TextView) appView.findViewById(R.id.contactUsQuestionText);
                    appText.setText(R.string.CONTACT_US_APP_PROBLEM);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(getClass().getSimpleName(), e.getLocalizedMessage());
            }
        }
    }

    /**
     * The index here is a string resource id. When logged in it opens the purchased-projects
     * screen with a selectOrderstate matching the topic, for example CONTACT_US_ORDER_LATE gives
     * "where_is_my_order". When logged out it opens sign-in with the same state, the forward-page
     * name and SelectPage 1, so sign-in can pass them on. An id with no match sends no
     * selectOrderstate.
     */
    private void jumpToSelfService(int index) {
        if(Account.hasLogin()) {
            Intent intent = new Intent(getActivity(), WDMyProjectsPurchasedActivity.class);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            if(index == R.string.CONTACT_US_EDIT_BOOK)
            {
                intent.putExtra("selectOrderstate", "edit");
            }
            else if(index == R.string.CONTACT_US_CHANGE_ADDRESS)
            {
                intent.putExtra("selectOrderstate", "shippingaddress");
            }
            else if(index == R.string.CONTACT_US_CANCEL_ORDER)
            {
                intent.putExtra("selectOrderstate", "cancel");
            }
            else if(index == R.string.CONTACT_US_ORDER_LATE)
            {
                intent.putExtra("selectOrderstate", "where_is_my_order");
            }
            intent.putExtra("from_where", "from_contact_us");
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
        }
        else
        {
            // The forward page is named as a string and the mode extra is repeated, so the target
            // screen gets the same state after signing in.
            Intent intent = new Intent(getActivity(), SigninActivity.class);
            intent.putExtra("ForwardPage", "WDMyProjectsPurchasedActivity");
            if(index == R.string.CONTACT_US_EDIT_BOOK)
            {
                intent.putExtra("selectOrderstate", "edit");
            }
            else if(index == R.string.CONTACT_US_CHANGE_ADDRESS)
            {
                intent.putExtra("selectOrderstate", "shippingaddress");
            }
            else if(index == R.string.CONTACT_US_CANCEL_ORDER)
            {
                intent.putExtra("selectOrderstate", "cancel");
            }
            else if(index == R.string.CONTACT_US_ORDER_LATE)
            {
                intent.putExtra("selectOrderstate", "where_is_my_order");
            }
            intent.putExtra("SelectPage", 1);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
        }
    }

    private final class QuestionItemClickListener implements View.OnClickListener {
        private int index;

        public QuestionItemClickListener(int index){
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            // Four ids go to self-service. CONTACT_US_CHANGE_ORDER opens the change-order list,
            // through sign-in when logged out. Every other id opens a feedback screen.
            if (index == R.string.CONTACT_US_EDIT_BOOK
                    || index == R.string.CONTACT_US_CHANGE_ADDRESS
                    || index == R.string.CONTACT_US_CANCEL_ORDER
                    || index == R.string.CONTACT_US_ORDER_LATE) {
                jumpToSelfService(index);
            }
            else if(index == R.string.CONTACT_US_CHANGE_ORDER){
                if(Account.hasLogin()) {
                    Intent intent = new Intent(getActivity(), FeedbackQuestionTempActivity.class);
                    Bundle bundle = new Bundle();
                    // The change-order screen reads this "title" extra for its action-bar title.
                    bundle.putString("title", FPLocalize.getString(R.string.contact_us));
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
                }
                else
                {
                    Intent intent = new Intent(getActivity(), SigninActivity.class);
                    intent.putExtra("ForwardPage", "FeedbackQuestionTempActivity");
                    intent.putExtra("SelectPage", 1);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
                }
            } else {
                // FeedbackInitScreenActivity replaces FeedbackQuestionActivity only when the
                // live-chat switch is on and the menu was not opened as a popup from live help.
                Intent intent = new Intent(getActivity(), FeedbackQuestionActivity.class);
                if (DeveloperPreferences.SWITCH_ENABLE_LIVE_CHAT
                        && !isPopupFromLiveHelp) {
                    intent.setClass(getActivity(), FeedbackInitScreenActivity.class);
                }
                intent.putExtra("title", FPLocalize.getString(R.string.TXT_FEEDBACKQUESTION_TITLE));
                // Sets the ticket fields: photo-book problem is High / "Order Problem" with the
                // last order number; late order is Medium / "Order Status" with tag "WISMO" and
                // the order number; app problem is Urgent; suggestion is Low; any other id leaves
                // both fields empty.
                String priority = "", subject = "";
                switch (index) {
                    case R.string.CONTACT_US_PHOTO_BOOK_PROBLEM:
                        priority = "High";
                        subject = "Order Problem";
                        // pass Order Id
                        intent.putExtra("orderId", Account.getLastOrderNo());
                        break;
                    case R.string.CONTACT_US_ORDER_LATE:
                        priority = "Medium";
                        subject = "Order Status";
                        intent.putExtra("tag", "WISMO");
                        intent.putExtra("orderId", Account.getLastOrderNo());

                        break;
					case R.string.CONTACT_US_APP_PROBLEM:
						priority = "Urgent";
						subject = "App Problem";
						break;
                    case R.string.CONTACT_US_HAVE_SUGGESTION:
                        priority = "Low";
                        subject = "Suggestion";
                        break;
                    default:
                        break;
                }
                intent.putExtra("priority", priority);
                intent.putExtra("subject", subject);
                intent.putExtra("type", "New");
                // Passes the topic's resource id on as "index", not a row position.
                intent.putExtra("index", index);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                getActivity().startActivity(intent);
                // The animation depends only on the live-chat switch, so it slides down even when
                // the live-help popup flag sends the user to FeedbackQuestionActivity.
                if (DeveloperPreferences.SWITCH_ENABLE_LIVE_CHAT) {
                    getActivity().overridePendingTransition(R.anim.slide_in_down, R.anim.no_animation);
                } else {
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
                }
            }
        }
    }

    /**
     * Adds a 1dp line in the border colour as a divider below the row just added.
     */
    private void addContactUsItemLine(LinearLayout container) {
        TextView lineLayout = new TextView(getActivity());
        lineLayout.setHeight(CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 1));
        lineLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.contact_us_border));
        container.addView(lineLayout);
    }

    @Override
    protected void release() {

    }

    @Override
    public void onResume() {
        super.onResume();
        showTopBanner();
    }

    /**
     * Does nothing before the view exists. Otherwise it reads the saved "banners_on_contact_page"
     * JSON and passes it to liveText with the key "emergency_banner" and the current orientation,
     * then shows it. When nothing is saved, or parsing fails, the banner is hidden.
     */
    public void showTopBanner() {
        if(liveText == null) {
            return;
        }

        String bannerJson = PersistData.instance().getString("banners_on_contact_page", null);
        if(bannerJson != null) {
            try {
                JSONObject json = new JSONObject(bannerJson);

                liveText.setData(json, "emergency_banner", CommonUtils.isScreenLandScape(getActivity()));
                liveText.setVisibility(View.VISIBLE);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        liveText.setVisibility(LinearLayout.GONE);
    }
}
