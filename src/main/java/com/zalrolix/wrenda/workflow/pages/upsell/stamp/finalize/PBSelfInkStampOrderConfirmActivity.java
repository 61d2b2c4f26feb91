/*
 * Shows the confirmation screen for a self-inking stamp order and, when the cart produced several
 * orders, steps through them one screen per order. actionStart launches the screen with the pay
 * response text and a page index. initOrderIndex then takes the order summary either from the
 * shared cart order list at that index or by parsing the passed JSON. navigateToNext opens the
 * confirm screen that suits the next order in the same list, or returns home after the last one,
 * so the page index extra ties each screen to its place in that list.
 */
package com.zalrolix.wrenda.workflow.pages.upsell.stamp.finalize;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;

import com.alnoro.jallator.CartManager;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.finallize.MDSelfInkStampConfirmActivity;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampSummary;
import com.zalrolix.wrenda.CommonOperationManager;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.tools.ActivitySwitchUtil;
import com.zalrolix.wrenda.workflow.pages.orderconfirm.OrderConfirmActivity;
import com.zalrolix.wrenda.workflow.pages.upsell.holidaycard.PBHolidayCardOrderConfirmActivity;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class PBSelfInkStampOrderConfirmActivity extends MDSelfInkStampConfirmActivity {

    /**
     * Uses page index 0, the first or only order.
     */
    public static void actionStart(Activity context, String info) {
        actionStart(context, info, 0);
    }

    public static void actionStart(Activity context, String info, int index) {
        // Any exception while launching is printed and swallowed, so the caller gets no signal
        // that the screen did not open.
        try {
            Intent intent = new Intent(context, PBSelfInkStampOrderConfirmActivity.class);
            intent.putExtra("orderInfo", info);
            intent.putExtra("INTENT_PAGE_INDEX", index);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            context.startActivity(intent);
            context.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initOrderIndex() {
        index = getIntent().getIntExtra("INTENT_PAGE_INDEX", 0);
        LinkedList<CartManager.LastNormalCartOrderInfo> list = CartManager.getInstance().getOrderInfoList();
        // With more than one order the title shows the position, e.g. index 1 of 3 orders formats
        // as 2 and 3, and the summary comes from the list entry rather than the intent text.
        if (list != null && list.size() > 1) { //multi order
            setTitle(String.format(FPLocalize.getString(R.string.TXT_HC_CONFIRM_TITLE), index + 1, list.size()));
            CartManager.LastNormalCartOrderInfo info = list.get(index);
            info.getResult();

            this.m_orderinfo = info.getInkStampSummary();

            // Only screens after the first order show the Up arrow.
            if (index > 0) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        } else {
            setTitle(FPLocalize.getString(R.string.title_activity_orderconfirm));
            String orderInfo = getIntent().getStringExtra("orderInfo");
            // With a missing or empty orderInfo m_orderinfo is not set here; on a JSON error it
            // stays a new summary filled only as far as the conversion got.
            if (!TextUtils.isEmpty(orderInfo)) {
                this.m_orderinfo = new MDSelfInkStampSummary();
                try {
                    MDSelfInkStampSummary.convertPayResponseToOrderInfo(new JSONObject(orderInfo), this.m_orderinfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void createOptionsMenu(Menu menu) {
        // Same test as navigateToNext, so the label matches the action: with 2 orders, index 0
        // gives 1 < 2 and shows Next, while index 1 shows Done.
        if (index + 1 < CartManager.getInstance().getOrderInfoList().size())
            CommonOperationManager.CommonMenuCreation(menu, R.string.TXT_NEXT, -1);
        else
            CommonOperationManager.CommonMenuCreation(menu, R.string.TXT_DONE, -1);
    }

    @Override
    protected void navigateToNext() {
        if (index + 1 < CartManager.getInstance().getOrderInfoList().size()) {
            CartManager.LastNormalCartOrderInfo info = CartManager.getInstance().getOrderInfoList().get(index + 1);
            // The holiday card screen gets the whole order entry, the stamp screen gets the
            // entry's result string, and any other order opens the generic confirm screen with
            // only the index.
            if (info.isHolidayCard()) {
                PBHolidayCardOrderConfirmActivity.actionStart(this, info, index + 1);
            } else if (info.isSelfInkingStamp()) {
                String s = info.getResult();
                PBSelfInkStampOrderConfirmActivity.actionStart(this, s, index + 1);
            } else {
                Intent intent = new Intent(this, OrderConfirmActivity.class);
                intent.putExtra("INTENT_PAGE_INDEX", index + 1);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
            }
        } else {
            // Past the last order the flow ends on the home screen.
            ActivitySwitchUtil.switchToHomeActivity(PBSelfInkStampOrderConfirmActivity.this);
        }
    }

}
