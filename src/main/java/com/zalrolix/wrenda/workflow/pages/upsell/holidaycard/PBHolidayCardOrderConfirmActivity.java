/*
 * Shows the confirmation page for one order out of the orders the cart just placed, where the
 * page's position comes from the "INTENT_PAGE_INDEX" extra and points into CartManager's order
 * list. initHolidayOrderIndex fills the inherited index and m_orderinfo, either from that list or,
 * when the list holds fewer than two orders, by parsing the "orderInfo" JSON extra. The menu and
 * navigateToNext use the same index check: Next opens the following order's confirmation page, and
 * Done clears the cart and returns home.
 */
package com.zalrolix.wrenda.workflow.pages.upsell.holidaycard;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;

import com.alnoro.jallator.CartManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.finallize.MDHolidayCardConfirmActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardSummary;
import com.zalrolix.wrenda.CommonOperationManager;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.tools.ActivitySwitchUtil;
import com.zalrolix.wrenda.workflow.pages.orderconfirm.OrderConfirmActivity;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class PBHolidayCardOrderConfirmActivity extends MDHolidayCardConfirmActivity {

  /**
   * Starts the confirmation flow at the first page, index 0.
   */
  public static void actionStart(Activity context, CartManager.LastNormalCartOrderInfo orderInfo) {
    actionStart(context, orderInfo, 0);
  }

  public static void actionStart(Activity context, CartManager.LastNormalCartOrderInfo orderInfo, int index) {
    Intent intent = new Intent(context, PBHolidayCardOrderConfirmActivity.class);
    intent.putExtra("orderInfo", orderInfo.getResult());
    intent.putExtra("INTENT_PAGE_INDEX", index);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    context.startActivity(intent);
    context.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
  }

  @Override
  protected void initHolidayOrderIndex() {
    // Missing extra means page 0; with a list present the index must be below its size, since it
    // is used directly in get(index).
    index = getIntent().getIntExtra("INTENT_PAGE_INDEX", 0);
    LinkedList<CartManager.LastNormalCartOrderInfo> orderInfos = CartManager.getInstance().getOrderInfoList();
    if (orderInfos != null && orderInfos.size() > 1) {
      // Title shows a one-based position, e.g. index 1 of three orders gives 2 and 3 as the format
      // arguments.
      setTitle(String.format(FPLocalize.getString(R.string.TXT_HC_CONFIRM_TITLE), index + 1, orderInfos.size()));
      CartManager.LastNormalCartOrderInfo cartOrderInfo = orderInfos.get(index);
      String orderResponse = cartOrderInfo.getResult();
      m_orderinfo = orderInfos.get(index).getHolidayCardSummary();

      // Up navigation is turned on only for the second and later pages.
      if (index > 0) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      }
    } else {
      setTitle(FPLocalize.getString(R.string.title_activity_orderconfirm));
      // With one order or none in the list, the summary comes from the JSON that actionStart put
      // in the intent; an empty extra leaves m_orderinfo unset.
      String orderResponse = getIntent().getStringExtra("orderInfo");
      if (!TextUtils.isEmpty(orderResponse)) {
        m_orderinfo = new MDHolidayCardSummary();
        try {
          JSONObject jsonOrderResult = new JSONObject(orderResponse);
          // A JSONException is only printed, which leaves m_orderinfo as the freshly created,
          // unfilled summary.
          MDHolidayCardSummary.convertPayResponseToOrderInfo(jsonOrderResult, m_orderinfo);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
  }

  @Override
  protected void createOptionsMenu(Menu menu) {
    // Label matches navigateToNext: index 1 of 3 gives 2 < 3, so Next; index 2 of 3, or index 0 of
    // a one-order list, gives Done.
    if (index + 1 < CartManager.getInstance().getOrderInfoList().size()) {
      CommonOperationManager.CommonMenuCreation(menu, R.string.TXT_NEXT, -1);
    } else {
      CommonOperationManager.CommonMenuCreation(menu, R.string.TXT_DONE, -1);
    }
  }

  @Override
  protected void navigateToNext() {
    if (index + 1 < CartManager.getInstance().getOrderInfoList().size()) {
      CartManager.LastNormalCartOrderInfo nextOrder = CartManager.getInstance().getOrderInfoList().get(index + 1);
      // Holiday card orders reopen this class with their result JSON, while any other order goes
      // to OrderConfirmActivity with only the index.
      if (nextOrder.isHolidayCard()) {
        Intent intent = new Intent(this, PBHolidayCardOrderConfirmActivity.class);
        intent.putExtra("orderInfo", nextOrder.getResult());
        intent.putExtra("INTENT_PAGE_INDEX", index + 1);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
      } else {
        Intent intent = new Intent(this, OrderConfirmActivity.class);
        intent.putExtra("INTENT_PAGE_INDEX", index + 1);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
      }
    } else {
      // Only the last page clears the cart, and it does so before switching to home.
      PBCart.getInstance().clear(PBCart.CLEARCARTTYPE.OrderConfirm_Done);
      ActivitySwitchUtil.switchToHomeActivity(this);
    }
  }
}
