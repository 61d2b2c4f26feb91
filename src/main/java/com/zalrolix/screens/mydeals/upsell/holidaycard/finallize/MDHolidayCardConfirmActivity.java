/*
 * Shows the confirmation screen for a placed holiday card order. onCreate leaves upsell mode,
 * stops the upload dispatcher and clears my deals. It then calls the subclass hook
 * initHolidayOrderIndex, which must fill m_orderinfo before the order ID and line items are read,
 * and turns each summary item into an inflated row. update() runs on every onResume and fills in
 * subtotal, shipping, tax, gift card discount, grand total and the regional logo, then shows a
 * warning dialog if m_json has a "warning" key. Subclasses supply the menu and forward navigation,
 * and the protected index counter gates back navigation.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.finallize;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.CommonFontHelper;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.common.MDCommonOperationManager;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.MDActivity;
import com.zalrolix.screens.mydeals.upsell.MDSizeTypesHelper;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardOrderInfo;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardSummary;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardSummaryItem;
import com.zalrolix.screens.mydeals.upsell.holidaycard.upload.MDHCNetTaskDispatcher;

import java.util.List;

import org.json.JSONObject;

public abstract class MDHolidayCardConfirmActivity extends MDActivity {
    /**
     * Suffix that appendColon adds to the shipping title.
     */
    public static final String COLON = ":";
    private static String kResponseDateOrder = "date_ordered";
    /**
     * Tax row; onCreate hides it, and update() shows it only for US orders with non-zero tax.
     */
    private LinearLayout lblTaxLinearLayout;
    private TextView lblTax;
    /**
     * Filled by the subclass in initHolidayOrderIndex and read by onCreate and update().
     */
    protected MDHolidayCardSummary m_orderinfo;
    /**
     * Created lazily by showProgressDialog and then reused.
     */
    protected ProgressDialog mProgressDialog;
    private JSONObject m_json;
    private String m_shipmethod = null;
    private String m_paymethod = null;
    /**
     * Loaded once in onCreate; when it is null the labels keep their layout typeface.
     */
    private Typeface RobotoMedium = null;
    private final List<MDSizeTypesHelper.SizeTypeDescription> listTypeDes = MDSizeTypesHelper.sharedController().getSizeTypeDescriptions();
    private TextView m_shippingtitle;
    private TextView m_shippingInfo;
    private String orderDate;
    private String cartIDBeforeCopy ="";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_activity_holidaycard_orderconfirm);
        MDCommonOperationManager.CommonSetActionbarIcon(this);

        ActionBar lbar = getSupportActionBar();
        // The confirmation screen shows no up arrow.
        lbar.setDisplayHomeAsUpEnabled(false);
        // Sets a 16dp start inset on the toolbar content, converted to pixels for the current
        // display.
        this.getmToolbar().setContentInsetsRelative(CommonUtils.dipToPixels(AppInfo.getApplication(), 16), 0);

        MDUpsellManager.getInstance().leaveUpsellMode();

        MDHCNetTaskDispatcher.sharedInstance().stop();

        Bundle bundle = this.getIntent().getExtras();

        MDUpsellManager.getInstance().leaveUpsellMode();
        MDUpsellManager.getInstance().cleanMyDeals();

        // Subclasses must set m_orderinfo here, because the lines below dereference m_orderinfo
        // and its orderID straight away.
        initHolidayOrderIndex();

        m_shippingtitle = (TextView) findViewById(R.id.orderconfirm_shipping_title);
        m_shippingInfo = (TextView) findViewById(R.id.order_summary_shippinginfo);

        RobotoMedium = CommonFontHelper.getInstance().loadTypeface(R.raw.roboto_medium, true);

        // The same medium typeface goes on the order ID, order date, thank-you, grand total title
        // and grand total labels.
        TextView lblValue = (TextView) this.findViewById(R.id.lblOrderID);
        if (lblValue != null) {
            if (RobotoMedium != null)
                lblValue.setTypeface(RobotoMedium);
        }
        String mstrOrderId = m_orderinfo.orderID;
        String strOrderSummaryFmt = Localize.getString(R.string.strOrderSummaryFmt);
        // The localized format receives the order ID as its only argument.
        String strOrderId = String.format(strOrderSummaryFmt, mstrOrderId);
        lblValue.setText(strOrderId);

        lblValue = (TextView) this.findViewById(R.id.lblOrderDate);
        if (lblValue != null) {

            if (RobotoMedium != null) {
                lblValue.setTypeface(RobotoMedium);
            }
        }

        lblValue = (TextView) this.findViewById(R.id.order_confirme_thankyou);
        if (lblValue != null) {

            if (RobotoMedium != null) {
                lblValue.setTypeface(RobotoMedium);
            }

        }

        lblValue = (TextView) this.findViewById(R.id.orderconfirm_grandtotal_title);
        if (lblValue != null) {

            if (RobotoMedium != null) {
                lblValue.setTypeface(RobotoMedium);
            }

        }

        lblValue = (TextView) this.findViewById(R.id.orderconfirm_lblGrandtotal);
        if (lblValue != null) {

            if (RobotoMedium != null) {
                lblValue.setTypeface(RobotoMedium);
            }
        }

        lblTaxLinearLayout = (LinearLayout) this.findViewById(R.id.lblTaxLinearLayout);
        // The tax row starts hidden so that non-US regions never show it.
        lblTaxLinearLayout.setVisibility(View.GONE);
        lblTax = (TextView) this.findViewById(R.id.orderconfirm_lblTax);
        // set order detail view
        boolean bListItemValid = (null != m_orderinfo.items) && (m_orderinfo.items.size() > 0);

        // An empty or null items list adds no rows.
        if (bListItemValid) {
            for (int i = 0; i < m_orderinfo.items.size(); i++) {
                MDHolidayCardSummaryItem item = m_orderinfo.items.get(i);
                // Values below 0.001 display the localized FREE string; for example 0.0 gives
                // strFREE and 4.99 gives Localize.getRegionPrice(4.99).
                String totalPrice = item.item_price < 0.001f ? getResources().getString(R.string.strFREE) : Localize.getRegionPrice(item.item_price);

                String totalAmount = item.item_amount < 0.001f ? getResources().getString(R.string.strFREE) : Localize.getRegionPrice(item.item_amount);

                boolean bFlags = item.is_discount;
                // item_qty fills the count column, and isEndOfSection is false, so the count,
                // price and amount columns are all filled.
                addOrderDetailView(bFlags, item.item_qty, null, item.item_description, totalPrice, totalAmount, null, null, false);
            }
        }
    }

    /**
     * Inflates one row, appends it to orderconfirm_datail_list, then sets full width, wrapped
     * height and side margins.
     */
    private void addOrderDetailView(boolean bFlags, int index, String imageName, String nameString, String unitPrice, String totalPrice, String strTaxTitle, String strSalesOff, boolean isEndOfSection) {

        LinearLayout scrollView = (LinearLayout) findViewById(R.id.orderconfirm_datail_list);

        final LayoutInflater factory = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The row is inflated with no parent, so it gets layout params only once addView runs; the
        // code therefore reads getLayoutParams after addView, and the cast works because the
        // parent is a LinearLayout.
        LinearLayout item = (LinearLayout) factory.inflate(R.layout.md_common_holidaycard_item_linearlayout, null);
        scrollView.addView(item);

        LayoutParams layParams = (LayoutParams) item.getLayoutParams();
        layParams.width = LayoutParams.MATCH_PARENT;
        layParams.height = LayoutParams.WRAP_CONTENT;
        // Margins are 15dp scaled by screen density; at density 2.0 each margin is 30 pixels.
        layParams.leftMargin = (int) (15.0f * getResources().getDisplayMetrics().density);
        layParams.rightMargin = (int) (15.0f * getResources().getDisplayMetrics().density);

        item.setLayoutParams(layParams);

        TextView pLabel = (TextView) item.findViewById(R.id.lbCommonCount);
        if (pLabel != null) {
            // End-of-section rows leave count, price and amount blank and show only the title.
            if (isEndOfSection)
                pLabel.setText("");
            else
                pLabel.setText(String.valueOf(index));
        }

        pLabel = (TextView) item.findViewById(R.id.lblCommonSizeTitle);
        if (pLabel != null) {
            pLabel.setText(nameString);
            if (isEndOfSection) {
                pLabel.setTextSize(CommonUtils.dipToPixels(AppInfo.getApplication(), 10.0f));
            }

        }

        pLabel = (TextView) item.findViewById(R.id.lblCommonPrice);
        if (pLabel != null) {
            if (isEndOfSection)
                pLabel.setText("");
            else {
                pLabel.setText(unitPrice);
                // The row is marked free by comparing the displayed text with strFREE, which
                // matches the string onCreate substitutes for near-zero prices.
                if (unitPrice.compareToIgnoreCase(getResources().getString(R.string.strFREE)) == 0) {
                    pLabel.setTextColor(this.getResources().getColor(R.color.clrRed));
                } else if (bFlags) {
                    int flags = pLabel.getPaintFlags();
                    flags |= Paint.STRIKE_THRU_TEXT_FLAG;
                    pLabel.setPaintFlags(flags);
                }
            }
        }

        pLabel = (TextView) item.findViewById(R.id.lblCommonAmount);
        if (pLabel != null) {
            if (isEndOfSection)
                pLabel.setText("");
            else {
                pLabel.setText(totalPrice);
                // The amount's red colour depends on the unit price column, not on the amount
                // text.
                if (unitPrice.compareToIgnoreCase(getResources().getString(R.string.strFREE)) == 0) {
                    pLabel.setTextColor(this.getResources().getColor(R.color.clrRed));
                }
            }
        }
    }

    /**
     * Fills the order summary from m_orderinfo. The whole body is in one try, so the first
     * exception skips every later step, including the logo, and is only logged.
     */
    private void update() {
        try {
            setText(R.id.orderconfirm_txtUpgrade, m_orderinfo.caption_est_business_days);

            m_shippingInfo.setText(m_orderinfo.thank_you_info);

            String fmtPrice;
            fmtPrice = Localize.getRegionPrice(m_orderinfo.subtotal);
            setAutoResizeText(R.id.orderconfirm_lblSubtotal, fmtPrice);

            // Shipping below 0.001 shows FREE in red; any other amount shows the regional price in
            // the primary text colour.
            if (m_orderinfo.shipping < 0.001f) {
                setText(R.id.orderconfirm_lblShipping, getResources().getString(R.string.strFREE));
                TextView v = (TextView) this.findViewById(R.id.orderconfirm_lblShipping);
                v.setTextColor(ContextCompat.getColor(this, R.color.shopping_cart_red_text));
            } else {
                String shippingPrice = Localize.getRegionPrice(m_orderinfo.shipping);
                setText(R.id.orderconfirm_lblShipping, shippingPrice);
                TextView shopping = (TextView) this.findViewById(R.id.orderconfirm_lblShipping);
                shopping.setTextColor(ContextCompat.getColor(this, R.color.clr_order_primary_text));
            }

            // Only US builds touch the tax row; elsewhere it stays hidden from onCreate.
            if (Localize.isUS()) {
                // This is an exact zero test, so a tax of 0.0001 still shows the row.
                if (Float.compare(m_orderinfo.tax, 0) == 0) {
                    lblTaxLinearLayout.setVisibility(View.GONE);
                } else {
                    lblTaxLinearLayout.setVisibility(View.VISIBLE);
                    lblTax.setText(Localize.getRegionPrice(m_orderinfo.tax));
                }
            }

            String total;
            // Uses the same 0.001 threshold as the item rows; a total of 0.0 shows FREE.
            if (m_orderinfo.total < 0.001f) {
                total = getResources().getString(R.string.strFREE);
            } else {
                total = Localize.getRegionPrice(m_orderinfo.total);
            }
            setAutoResizeText(R.id.orderconfirm_lblGrandtotal, total);

            // The colour is chosen by comparing the text, so a total shown as FREE is red.
            if (total.compareToIgnoreCase(getResources().getString(R.string.strFREE)) == 0) {
                TextView v = (TextView) this.findViewById(R.id.orderconfirm_lblGrandtotal);
                v.setTextColor(getResources().getColor(R.color.shopping_cart_red_text));
            } else {
                TextView v = (TextView) this.findViewById(R.id.orderconfirm_lblGrandtotal);
                v.setTextColor(getResources().getColor(R.color.clr_order_primary_text));
            }


            String ShippingTitle;

            // A null or empty caption leaves the layout's shipping title unchanged. UK and IE use
            // a fixed localized title instead of the server caption, and appendColon then turns a
            // title like "Shipping" into "Shipping:".
            if (m_orderinfo.caption_shipping != null) {
                if (!m_orderinfo.caption_shipping.isEmpty()) {
                    if (!Localize.isUK() && !Localize.isIE()) {
                        ShippingTitle = m_orderinfo.caption_shipping;
                    } else {
                        ShippingTitle = getResources().getString(R.string.strUKShingping);
                    }

                    m_shippingtitle.setText(appendColon(ShippingTitle));
                }
            }

            // Query GC promo code
            MDHolidayCardOrderInfo.PromoInfoEntity gcPromoInfo = null;
            // The first promo whose type is "GC" is used and the rest are ignored; a null or empty
            // list leaves no promo selected.
            List<MDHolidayCardOrderInfo.PromoInfoEntity> promoInfoArray = m_orderinfo.promoInfoEntityList;
            if (promoInfoArray != null && promoInfoArray.size() > 0) {
                for (int index = 0; index < promoInfoArray.size(); index++) {
                    if (promoInfoArray.get(index).getType() != null && promoInfoArray.get(index).getType().equals("GC")) {
                        gcPromoInfo = promoInfoArray.get(index);
                        break;
                    }
                }
            }


            if (gcPromoInfo != null) {
                float gcValue = (float) gcPromoInfo.getDiscount();
                // A discount whose magnitude is below 0.001 hides the row; otherwise the row shows
                // with a leading minus, for example 5.0 gives "-" plus
                // Localize.getRegionPrice(5.0).
                if (Math.abs(gcValue) < 0.001f)
                    findViewById(R.id.lblGCLinearLayout).setVisibility(View.GONE);
                else {
                    findViewById(R.id.lblGCLinearLayout).setVisibility(View.VISIBLE);
                    TextView gcTxtView = (TextView) findViewById(R.id.lblGC);
                    gcTxtView.setText("-" + Localize.getRegionPrice(gcValue));

                }
            } else {
                findViewById(R.id.lblGCLinearLayout).setVisibility(View.GONE);
            }

            setLogoViaCountry();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * UK and IE are checked before US, and the US branch also hides View_line.
     */
    private void setLogoViaCountry() {
        ImageView mImageBrand = (ImageView) findViewById(R.id.shoppingCartTitleImage);

        if (Localize.isUK() || Localize.isIE()) {
            mImageBrand.setImageResource(R.drawable.pa_logo_account_holidaycard_uk_ie);
        } else if (Localize.isUS()) {
            findViewById(R.id.View_line).setVisibility(View.GONE);
            mImageBrand.setImageResource(R.drawable.pa_logo_account_holidaycard_us);
        } else {
            mImageBrand.setImageResource(R.drawable.pa_logo_account_holidaycard_common);
        }
    }

    /**
     * Only sets the text; no size adjustment happens in this overload.
     */
    private void setAutoResizeText(int nDestTextView, String priceString) {
        TextView v = (TextView) this.findViewById(nDestTextView);
        v.setText(priceString);
    }

    /**
     * If the compare view's text equals the price after trimming both, the target is made
     * INVISIBLE and keeps its space; otherwise the price is set with strike-through. For example,
     * a compare text "$5.00" and a price " $5.00 " hide the target.
     */
    private void setAutoResizeText(int nDestTextView, int nCompareTextView, String priceString) {
        String strContent = ((TextView) this.findViewById(nCompareTextView)).getText().toString().trim();

        if (strContent.equals(priceString.trim())) {
            View ViewToBeHidden = this.findViewById(nDestTextView);
            ViewToBeHidden.setVisibility(View.INVISIBLE);

        } else {
            TextView v = (TextView) this.findViewById(nDestTextView);
            if (v != null) {
                v.setText(priceString);
                v.setPaintFlags(v.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

        }
    }

    private void setText(int nDestTextView, String priceString) {
        TextView v = (TextView) this.findViewById(nDestTextView);
        v.setText(priceString);
    }

    /**
     * Same rule as the three-argument setAutoResizeText: trimmed equal text hides the target, and
     * different text is set with strike-through.
     */
    private void setText(int nDestTextView, int nCompareTextView, String priceString) {
        String strContent = ((TextView) this.findViewById(nCompareTextView)).getText().toString().trim();

        if (strContent.equals(priceString.trim())) {
            View ViewToBeHidden = this.findViewById(nDestTextView);
            ViewToBeHidden.setVisibility(View.INVISIBLE);

        } else {
            TextView v = ((TextView) this.findViewById(nDestTextView));
            v.setText(priceString);
            ((TextView) this.findViewById(nDestTextView)).setPaintFlags(((TextView) this.findViewById(nDestTextView)).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        }
    }


    /**
     * Portrait is requested again after every configuration change; any exception is only logged.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        // update() runs before super.onResume, so the summary is refreshed each time the screen
        // returns to the foreground, not only on creation.
        update();
        if (null != m_json && m_json.has("warning")) {
            String warningstr = m_json.optString("warning", "");
            this.showWarningDlg(warningstr);
        }
        super.onResume();
    }

    abstract protected void navigateToNext();

    abstract protected void initHolidayOrderIndex();

    abstract protected void createOptionsMenu(Menu menu);

    public boolean onCreateOptionsMenu(Menu menu) {
        // The subclass adds its items before the base class handles the menu.
        createOptionsMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // navigate_next is consumed here; home navigates back only when index is positive, and
        // then falls through to super.
        if (item.getItemId() == R.id.navigate_next) {
            navigateToNext();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            if (index > 0) {
                onBackPressed();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    public void onBackPressed() {
        // Back is ignored while index is 0 or less.
        if (index > 0) {
            super.onBackPressed();
        }
    }

    /**
     * Builds one non-cancelable, indeterminate dialog and reuses it on later calls; it is shown
     * only if it is not already visible.
     */
    protected void showProgressDialog() {
        try {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage(Localize.getString(R.string.TXT_GETTING_HISTORY_MSG));
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setCancelable(false);
            }
            if (!mProgressDialog.isShowing())
                mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog's only button dismisses it; any failure to build or show it is logged.
     */
    protected void showWarningDlg(String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.DLG_TITLE_WARNING);
            builder.setMessage(message).setPositiveButton(R.string.TXT_OK, (dialog, which) -> {
                dialog.dismiss();
            });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts at 0 and is not changed in this class, so back navigation stays blocked until a
     * subclass raises it above 0.
     */
    protected int index = 0 ;

    /**
     * Returns null or empty input unchanged and never doubles the colon, so "Total:" stays
     * "Total:" and "Total" becomes "Total:".
     */
    private String appendColon(String string) {
        if (!TextUtils.isEmpty(string) && !string.endsWith(COLON)) {
            return TextUtils.concat(string, COLON).toString();
        }

        return string;
    }
}
