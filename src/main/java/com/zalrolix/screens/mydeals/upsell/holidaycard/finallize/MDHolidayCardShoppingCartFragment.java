/*
 * Shows the holiday-card shopping cart screen: it builds the cart's line items, upsell switches,
 * shipping options and price summary, then sends the user on to payment. Every selection change
 * goes through forceUpdatePrice, which locks the controls with hold(true) and calls
 * askForServerCalc. afterQueryOrderInfo then unlocks them, picks the standard, expedited and
 * overnight methods from the response, and redraws the screen through update() and
 * showBottomCtrls(). The chosen shipping level is kept both in the shippingServiceLevel field and
 * in the MDHolidayCardCart singleton, and every shipping control rewrites both before repricing.
 * onStart calls updateOrder, which restores the switches from the cart and, when the cart has
 * printable items, starts a price request; subclasses supply the address, promo dialog, address
 * editing and payment step.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.finallize;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.alnoro.wrenda.commonlibrary.base.BaseShippingAddress;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.common.MDCommonOperationManager;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.mydeaslib.databinding.MdHolidaycardFragmentShoppingcartBinding;
import com.zalrolix.screens.MDActivity;
import com.zalrolix.screens.mydeals.upsell.MDSizeTypesHelper;
import com.zalrolix.screens.mydeals.upsell.base.holiday.MDBaseHolidayItem;
import com.zalrolix.screens.mydeals.upsell.base.holiday.MDBaseHolidayOrderItem;
import com.zalrolix.screens.mydeals.upsell.base.holiday.MDBaseHolidayPriceEntry;
import com.zalrolix.screens.mydeals.upsell.base.holiday.MDBaseHolidayTemplate;
import com.zalrolix.screens.mydeals.upsell.base.holiday.RAHolidayOrderItem;
import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardPriceTable;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardOrderInfo;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardAddressDesignTemplate;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.api.MDSelfInkStampPriceTable;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.template.MDSelfInkTemplateManager;
import com.zalrolix.views.OverlayDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MDHolidayCardShoppingCartFragment extends MDHolidayCardWalletFragment {
    /**
     * Returns null or empty input as is and never doubles a colon: "Standard" becomes "Standard:",
     * while "Standard:" comes back unchanged. It formats the shipping method caption shown in
     * m_shipingHandle.
     */
    private String appendColon(String caption){
        if(TextUtils.isEmpty(caption) || caption.endsWith(":")){
            return caption;
        }else {
            return TextUtils.concat(caption, ":").toString();
        }
    }

    /**
     * Hands the estimated-business-days text back unchanged; every est-days caption on this screen
     * passes through it before reaching setText.
     */
    private String parenthesisString(String x) {
        return x;
    }

    protected ViewGroup mContainerPromoCode;

    protected TextView m_promoCodeEdt;
    /**
     * The on-screen continue button and the m_continuemi menu item both run continueOperation and
     * are enabled and disabled together.
     */
    protected Button m_continueButton;
    protected MenuItem m_continuemi;

    /**
     * cartlistLayout holds the product list and trades places with noproductView when the cart has
     * no printable item; m_upsellingsLayout hosts one inflated switch row per selectable upsell
     * cell.
     */
    protected LinearLayout cartlistLayout,m_upsellingsLayout;
    private LinearLayout lblArriveLL;
    /**
     * Maps an upsell cell key to its inflated row, so update() can reuse, reorder or drop rows
     * instead of inflating new ones on every price response.
     */
    private HashMap<String, LinearLayout> upsellingItemMap=new HashMap<String, LinearLayout>();
    private Typeface robotoMedium = null;
    /**
     * Maps a line item's template caption to its row inside cart_items_datail;
     * setupOrderInfoViaCart empties it together with the rows so the two stay in step.
     */
    private HashMap<String,LinearLayout> itemlistMap=new HashMap<String,LinearLayout>();
    /**
     * Mirrors the cart's shipping level as 1, 2 or 3, which afterQueryOrderInfo reads as standard,
     * expedited and overnight. showBottomCtrls switches on it to pick the caption shown. It starts
     * at 1 until updateOrder reads the cart.
     */
    private int shippingServiceLevel=1;
    protected SwitchCompat m_updateShippingChk,m_selectShipOvernightChk;
    protected TextView m_shipingHandle,noproductView;
    protected TextView m_addressName;
    protected TextView m_addressDetail;
    protected View m_upgradshipping_divider_top,m_upgradshipping_divider,m_upgradovernight_divider_bottom;
    /**
     * Tappable rows around the expedited and overnight switches; showBottomCtrls hides each row
     * when the response lacks that method.
     */
    protected ViewGroup m_upgradshipping,m_selectShipOvernight;
    private LinearLayout lblTaxLinearLayout;
    private TextView lblTax;
    protected ImageView m_imageEdit;
    /**
     * Only afterQueryOrderInfo fills these, from the latest successful response. Any of them stays
     * null when that response lists no method of its level, and the screen then hides or skips the
     * matching texts.
     */
    private MDHolidayCardOrderInfo.ShippingMethodEntity standmethod=null,expertmethod=null,overnightmehtod=null;
    private MdHolidaycardFragmentShoppingcartBinding viewBinding = null;
    /**
     * Posts the delayed long-press runnable from setLongClick; onDestroyView clears all its
     * pending callbacks so the promo dialog can't open after the view is gone.
     */
    private final Handler handler = new Handler();
    /**
     * Text colors of lblShipping captured at inflation. They are restored whenever shipping is not
     * free, because update() turns that label red for a free shipping amount and the same view is
     * reused across responses.
     */
    private ColorStateList mShippingDefaultColors;
    /**
     * The continue button's label as inflated. It is put back when the order total is not zero,
     * after update() may have switched it to the continue string.
     */
    private CharSequence mContinueDefaultText;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // Any exception while wiring the views is printed and null is returned, so the fragment
        // then shows no view at all.
        try {
            viewBinding = MdHolidaycardFragmentShoppingcartBinding.inflate(inflater, container, false);
            view = viewBinding.getRoot();
            // A fresh view starts as connected; continueOperation sets the flag when the network
            // is missing, and afterQueryOrderInfo clears it after a good response.
            m_bLostConnection=false;
            setHasOptionsMenu(true);
            m_continueButton=view.findViewById(R.id.btnContinue);
            // Captured before anything changes the label, so it holds the layout's own text.
            mContinueDefaultText = m_continueButton.getText();
            mShippingDefaultColors = ((TextView) view.findViewById(R.id.lblShipping)).getTextColors();
            m_continueButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    continueOperation();
                }

            });
            mContainerPromoCode = view.findViewById(R.id.container_promo_code);

            // the promo code entry is hidden by default
            m_promoCodeEdt=(TextView)view.findViewById(R.id.text_promo_code);
            if(m_promoCodeEdt!=null) {
                m_promoCodeEdt.setVisibility(View.GONE);
            }

            setLogoViaCountry(view);

            m_shipingHandle = view.findViewById(R.id.lblshippinghandle);
            m_updateShippingChk=view.findViewById(R.id.chkUpgradeShipping);

            // A switch's onClick runs after the switch has toggled itself, so isChecked here is
            // the new state. The switch is disabled at once so repeated taps can't queue several
            // price requests; hold(false) re-enables it when the response arrives.
            m_updateShippingChk.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    m_updateShippingChk.setEnabled(false);
                    if (m_updateShippingChk.isChecked()) {
                        MDHolidayCardCart.getInstance().setShippingServiceLevel(MDHolidayCardCart.kExpeditedShipping);
                        if(expertmethod!=null) {
                            m_shipingHandle.setText( appendColon( expertmethod.getCaption()));
                            setText(R.id.payment_txtUpgrade, parenthesisString( expertmethod.getCaption_est_business_days()));
                            showSize(R.id.payment_txtUpgrade, true);
                        }
                        shippingServiceLevel=MDHolidayCardCart.kExpeditedShipping;
                        // Expedited and overnight exclude each other: turning expedited on
                        // unchecks the overnight switch so both never show checked.
                        if(m_selectShipOvernightChk!=null&&m_selectShipOvernightChk.isChecked()){
                            m_selectShipOvernightChk.setChecked(false);
                        }
                    }else{
                        // Unchecking the expedited switch falls back to standard, writing that
                        // level to both the cart and the field.
                        MDHolidayCardCart.getInstance().setShippingServiceLevel(MDHolidayCardCart.kStandardShipping);
                        if(standmethod!=null) {
                            m_shipingHandle.setText( appendColon( standmethod.getCaption()));
                            setText(R.id.payment_txtUpgrade, parenthesisString( standmethod.getCaption_est_business_days()));
                            showSize(R.id.payment_txtUpgrade, true);
                        }
                        shippingServiceLevel=MDHolidayCardCart.kStandardShipping;
                    }
                    // Repricing is needed because the shipping level changes the server totals;
                    // forceUpdatePrice locks the controls until afterQueryOrderInfo answers.
                    forceUpdatePrice(false);
                }
            });
            m_upsellingsLayout = view.findViewById(R.id.upsellLayout);
            m_upgradshipping_divider_top = view.findViewById(R.id.divier_upgreadingshipping_top);
            m_upgradshipping =  view.findViewById(R.id.upgrade_shipping_relative);
            m_upgradshipping_divider = view.findViewById(R.id.divier_upgreadingshipping);
            m_upgradovernight_divider_bottom = view.findViewById(R.id.divier_select_matte_relative);
            if(null!=m_upgradshipping) {
                // Tapping the whole row does not toggle the switch, so isChecked here is still the
                // old state and the branch flips it by hand: a checked switch goes to standard, an
                // unchecked one to expedited.
                m_upgradshipping.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        m_upgradshipping.setEnabled(false);
                        if(m_updateShippingChk.isChecked()){
                            MDHolidayCardCart.getInstance().setShippingServiceLevel(MDHolidayCardCart.kStandardShipping);
                            if(standmethod!=null) {
                                m_shipingHandle.setText( appendColon( standmethod.getCaption()));
                                setText(R.id.payment_txtUpgrade, parenthesisString( standmethod.getCaption_est_business_days()));
                                showSize(R.id.payment_txtUpgrade, true);
                            }
                            m_updateShippingChk.setChecked(false);
                            shippingServiceLevel = MDHolidayCardCart.kStandardShipping;
                        }else{
                            MDHolidayCardCart.getInstance().setShippingServiceLevel(MDHolidayCardCart.kExpeditedShipping);
                            if(expertmethod!=null) {
                                m_shipingHandle.setText( appendColon( expertmethod.getCaption()));
                                setText(R.id.payment_txtUpgrade, parenthesisString( expertmethod.getCaption_est_business_days()));
                                showSize(R.id.payment_txtUpgrade, true);
                            }
                            m_updateShippingChk.setChecked(true);
                            if(m_selectShipOvernightChk.isChecked()){
                                m_selectShipOvernightChk.setChecked(false);
                            }
                            shippingServiceLevel = MDHolidayCardCart.kExpeditedShipping;
                        }
                        forceUpdatePrice(false);
                    }
                });
            }

            m_selectShipOvernight= view.findViewById(R.id.select_shipovernight_linear);
            m_selectShipOvernightChk=view.findViewById(R.id.chkselectShipOvernightChk);
            if(null!=m_selectShipOvernight) {
                // Same row pattern for overnight: the old state is read, the switch is flipped by
                // hand, and choosing overnight unchecks the expedited switch. Turning overnight
                // off falls back to standard, not expedited.
                m_selectShipOvernight.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        m_selectShipOvernight.setEnabled(false);
                        if(m_selectShipOvernightChk.isChecked()){
                            MDHolidayCardCart.getInstance().setShippingServiceLevel(MDHolidayCardCart.kStandardShipping);
                            if(standmethod!=null) {
                                m_shipingHandle.setText( appendColon( standmethod.getCaption()));
                                setText(R.id.payment_txtUpgrade, parenthesisString( standmethod.getCaption_est_business_days()));
                                showSize(R.id.payment_txtUpgrade, true);
                            }
                            m_selectShipOvernightChk.setChecked(false);
                            shippingServiceLevel = MDHolidayCardCart.kStandardShipping;
                        }else{
                            MDHolidayCardCart.getInstance().setShippingServiceLevel(MDHolidayCardCart.kOvernightShipping);
                            if(overnightmehtod!=null) {
                                m_shipingHandle.setText( appendColon( overnightmehtod.getCaption()));
                                setText(R.id.payment_txtUpgrade, parenthesisString( overnightmehtod.getCaption_est_business_days()));
                                showSize(R.id.payment_txtUpgrade, true);
                            }
                            m_selectShipOvernightChk.setChecked(true);
                            if(m_updateShippingChk.isChecked()){
                                m_updateShippingChk.setChecked(false);
                            }
                            shippingServiceLevel = MDHolidayCardCart.kOvernightShipping;
                        }
                        forceUpdatePrice(false);
                    }
                });

                // The overnight switch has already toggled when this runs, so its new state
                // selects overnight or standard; unlike the row listener it does not call
                // setChecked on itself.
                m_selectShipOvernightChk.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        m_selectShipOvernightChk.setEnabled(false);
                        if(m_selectShipOvernightChk.isChecked()){
                            MDHolidayCardCart.getInstance().setShippingServiceLevel(MDHolidayCardCart.kOvernightShipping);
                            if(overnightmehtod!=null) {
                                m_shipingHandle.setText( appendColon( overnightmehtod.getCaption()));
                                setText(R.id.payment_txtUpgrade, parenthesisString( overnightmehtod.getCaption_est_business_days()));
                                showSize(R.id.payment_txtUpgrade, true);
                            }
                            shippingServiceLevel = MDHolidayCardCart.kOvernightShipping;
                            if(m_updateShippingChk!=null&&m_updateShippingChk.isChecked()){
                                m_updateShippingChk.setChecked(false);
                            }
                        }else{
                            MDHolidayCardCart.getInstance().setShippingServiceLevel(MDHolidayCardCart.kStandardShipping);
                            if(standmethod!=null) {
                                m_shipingHandle.setText( appendColon( standmethod.getCaption()));
                                setText(R.id.payment_txtUpgrade, parenthesisString( standmethod.getCaption_est_business_days()));
                                showSize(R.id.payment_txtUpgrade, true);
                            }
                            shippingServiceLevel = MDHolidayCardCart.kStandardShipping;
                        }
                        forceUpdatePrice(false);
                    }
                });
            }
            noproductView= view.findViewById(R.id.no_products_subtotal);
            cartlistLayout =  view.findViewById(R.id.shopping_cart_top_layout);
            // The empty-cart message replaces the list when no cart item has a caption-only design
            // or a photo; updateOrder repeats this check on every onStart.
            if(!HasPrintCount()){
                noproductView.setVisibility(View.VISIBLE);
                cartlistLayout.setVisibility(View.GONE);
                noproductView.setText(getResources().getText(R.string.empty_shopping_cart));
            }else{
                noproductView.setVisibility(View.GONE);
                cartlistLayout.setVisibility(View.VISIBLE);
            }
            lblTaxLinearLayout =view.findViewById(R.id.lblTaxLinearLayout);
            // The tax row starts hidden; update() shows it only in the US and only for a nonzero
            // sales tax, so elsewhere it stays gone.
            lblTaxLinearLayout.setVisibility(View.GONE);
            lblTax =  view.findViewById(R.id.lblTax);
            m_addressName =  view.findViewById(R.id.text_name);
            m_addressDetail = view.findViewById(R.id.text_address);
            m_imageEdit = view.findViewById(R.id.image_edit);
            // Address editing is left to the subclass; hold(true) disables the icon while a price
            // request runs.
            m_imageEdit.setOnClickListener(v -> onEditAddressClick());
            // Dims the edit icon while it is pressed. Returning false leaves the event unconsumed,
            // so the click listener set just above still fires.
            m_imageEdit.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        m_imageEdit.setAlpha(0.5f);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        m_imageEdit.setAlpha(1.0f);
                    }
                    return false;
                }
            });
            // The exceed label is styled full width and centred, with a white background and black
            // text, but starts gone.
            TextView lblExceedView =  view.findViewById(R.id.lblexceed);
            if (lblExceedView != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lblExceedView.getLayoutParams();
                if (params != null) {
                    params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    params.gravity = Gravity.CENTER;
                    lblExceedView.setLayoutParams(params);
                }
                lblExceedView.setBackgroundResource(R.color.clrWhite);
                lblExceedView.setTextColor(getResources().getColor(R.color.clrBlack));
                lblExceedView.setText(R.string.TXT_CHANGE_ORDER_PROMPT);
                lblExceedView.setVisibility(View.GONE);
            }
            TextView txtTitle =  view.findViewById(R.id.cart_item_title);
            if (txtTitle != null) {
                txtTitle.setText(R.string.TXT_PRODUCT);
            }
            lblArriveLL =  view.findViewById(R.id.arrive_linearlayout);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return view;
    }

    /**
     * Picks the cart header logo by country: one image for the UK and Ireland, another for the US,
     * where the divider line under the header is also hidden, and a common image elsewhere.
     */
    private void setLogoViaCountry(View rootView){
        viewBinding.logoLayout.setVisibility(View.VISIBLE);
        ImageView imgLogo = rootView.findViewById(R.id.shoppingCartTitleImage);
        if(Localize.isUK() || Localize.isIE()){
            imgLogo.setImageResource(R.drawable.pa_logo_account_holidaycard_uk_ie);
        }
        else if(Localize.isUS()){
            rootView.findViewById(R.id.View_line).setVisibility(View.GONE);
            imgLogo.setImageResource(R.drawable.pa_logo_account_holidaycard_us);
        } else {
            imgLogo.setImageResource(R.drawable.pa_logo_account_holidaycard_common);
        }

    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only an MDActivity exposes the toolbar used here; in any other host the hidden promo
        // code gesture is not installed.
        if(null!=getActivity()) {
            if(getActivity() instanceof MDActivity){
                MDActivity mdActivity= (MDActivity) getActivity();
                Toolbar mToolbar = mdActivity.getmToolbar();
                if(mToolbar!=null){
                    final TextView mSubTitle = mToolbar.findViewById(R.id.home_subtitle);
                    if (mSubTitle != null) {
                        // Holding the toolbar subtitle for 5000 ms without moving opens the
                        // subclass's promo code dialog. The runnable that calls this listener
                        // ignores its return value.
                        setLongClick(handler, mSubTitle, 5000, new OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {

                                showPromoCodeDialog();
                                return false;
                            }
                        });
                    }

                }
            }
        }

    }
    @Override
    public void onDestroyView() {
        // Removes every pending runnable on this handler, including a long press still counting
        // down, so showPromoCodeDialog can't run against a destroyed view.
        handler.removeCallbacksAndMessages(null);
        if(getActivity() instanceof MDActivity){
            Toolbar mToolbar = ((MDActivity) getActivity()).getmToolbar();
            if(mToolbar!=null){
                View mSubTitle = mToolbar.findViewById(R.id.home_subtitle);
                if (mSubTitle != null) {
                    // The toolbar belongs to the activity and outlives this view, so its touch
                    // listener is cleared to drop the listener's references to this fragment.
                    mSubTitle.setOnTouchListener(null);
                }
            }
        }
        super.onDestroyView();
    }
    //再次封装长按事件 主要是为了检测长按的时候手势，偏移量大于一定量的时候，就移除长安事件
    private void setLongClick(final Handler handler, final View longClickView, final long time, final OnLongClickListener longClickListener) {
        // The timer starts on ACTION_DOWN and is cancelled on ACTION_UP, or when the finger drifts
        // more than TOUCH_MAX pixels on either axis from the down point. Example: down at (100,
        // 40) and a move to (160, 45) gives dx 60 > 50, so the long press is cancelled.
        longClickView.setOnTouchListener(new OnTouchListener() {
            private int TOUCH_MAX = 50 ;
            private int mLastMotionX;
            private int mLastMotionY;
            private Runnable longPressRunnable = () -> {
                if(longClickListener!=null) {
                    longClickListener.onLongClick(longClickView);
                }
            };
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A new press first cancels any runnable left from an earlier press, so
                        // only one countdown is ever pending.
                        handler.removeCallbacks(longPressRunnable);
                        mLastMotionX = x;
                        mLastMotionY = y;
                        handler.postDelayed(longPressRunnable, time);
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        if (Math.abs(mLastMotionX - x) > TOUCH_MAX || Math.abs(mLastMotionY - y) > TOUCH_MAX) {
                            handler.removeCallbacks(longPressRunnable);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        handler.removeCallbacks(longPressRunnable);
                        break;
                }
                // Consuming every event keeps the subtitle from running its own click handling
                // while this listener is set.
                return true;
            }
        });
    }
    /**
     * Subclasses return the address to print in the shipping block; a null result leaves the name
     * and address texts unchanged.
     */
    protected abstract BaseShippingAddress getCurrentAddress();
    public abstract void showPromoCodeDialog();
    /**
     * Builds the name from first and last name, and the address line from street, city, county,
     * state and ZIP, skipping null parts and trimming the ends. Example: "1 Main St", null,
     * "Springfield", "", "IL", "62701" gives "1 Main St Springfield, IL 62701"; a null first name
     * with last name "Lee" gives "Lee".
     */
    public void updateSelectedShippingToInfo() {
        BaseShippingAddress shippingAddr = getCurrentAddress();
        if (shippingAddr != null) {
            String name = "";
            if (shippingAddr.getFirstName() != null) {
                name += shippingAddr.getFirstName();
            }
            if (shippingAddr.getLastName() != null) {
                name +=  " " + shippingAddr.getLastName();
            }
            name = name.trim();
            m_addressName.setText(name);

            String detailAddr = "";
            if (shippingAddr.getAddress1() != null) {
                detailAddr += shippingAddr.getAddress1();
            }
            if (shippingAddr.getAddress2() != null) {
                detailAddr += " " + shippingAddr.getAddress2();
            }
            if (shippingAddr.getCity() != null) {
                detailAddr += " " + shippingAddr.getCity();
            }
            // County is tested for emptiness rather than only for null, so an empty county adds no
            // extra space, unlike the other parts.
            if(!TextUtils.isEmpty(shippingAddr.getCounty())) {
                detailAddr += " " + shippingAddr.getCounty();
            }
            if (shippingAddr.getState() != null) {
                detailAddr += ", " + shippingAddr.getState();
            }
            if (shippingAddr.getZipCode() != null) {
                detailAddr += " " + shippingAddr.getZipCode();
            }
            detailAddr = detailAddr.trim();

            m_addressDetail.setText(detailAddr);
        }
    }

    /**
     * Checks run in order: network, pending reprice, upload state, then gotoPayment. Without a
     * network, m_bLostConnection is set and a toast is shown. While that flag is set, the next tap
     * reprices instead of continuing, and only a successful response clears it.
     */
    protected void continueOperation(){

        if (!CommonUtils.isNetworkAvailable(getActivity())) {
            m_bLostConnection = true;
            SafeToast.makeText(getActivity(), R.string.DLG_TEXT_NETWORK_ERROR, Toast.LENGTH_LONG).show();
            return;
        }
        if(m_bLostConnection){
            forceUpdatePrice(false);
            return;
        }
        // When the selected card's template is not uploaded, the hosting activity is finished and
        // payment is skipped. An exception here, such as there being no selected card item, is
        // printed and the flow goes on to gotoPayment.
        try{
            boolean uploaded=MDHolidayCardCart.getInstance().isUploadDone_CurrentTemplate(MDHolidayCardCart.getInstance().getSelectedCardItem().getTemplateId());
            if(!uploaded){
                getActivity().finish();
                return;
            }
        }catch(Exception ex){
               ex.printStackTrace();
        }
        gotoPayment();//implemented by subclasses.
    }

    /**
     * True as soon as one cart item is caption-only or carries a photo; an empty cart, or items
     * with neither, give false. The result drives the empty-cart view and the menu item.
     */
    private boolean HasPrintCount(){
        List<MDHolidayCardCart.CardItem> items=MDHolidayCardCart.getInstance().getItems();
        for(int i=0;i<items.size();i++){
            MDHolidayCardCart.CardItem item=items.get(i);
            if(item.isPureCaption()){
                return true;
            }else{
                if(item.getPhotoItem()!=null){
                    return true;
                }
            }
        }
        return false;
    }
    protected abstract void gotoPayment();

    protected abstract void onEditAddressClick();
    @Override
    protected void trackView(){

    }

    @Override
    protected void release() {

    }
    @Override
    public void onStart() {
        updateOrder();
        super.onStart();
    }
    /**
     * Reads the shipping level saved in the cart and sets the two switches to match. It then
     * writes the level back, shows the matching caption and est-days text when the methods are
     * known, fills the address, clears the item rows and asks for a new price.
     */
    public void updateOrder(){

        try{
           if(HasPrintCount()) {
                // The cart's saved level wins over the field, so a choice made on an earlier visit
                // is restored.
                shippingServiceLevel=MDHolidayCardCart.getInstance().getShippingServiceLevel();

               // Level 2 checks only the expedited switch, 3 only the overnight switch, and 1
               // clears both; any other value leaves the switches as they are.
               if(shippingServiceLevel ==2){
                   if(m_updateShippingChk!=null){
                       m_updateShippingChk.setChecked(true);
                   }
                   if(m_selectShipOvernightChk!=null) {
                       m_selectShipOvernightChk.setChecked(false);
                   }
               }else if(shippingServiceLevel ==3){
                   if(m_selectShipOvernightChk!=null) {
                       m_selectShipOvernightChk.setChecked(true);
                   }
                   if(m_updateShippingChk!=null){
                       m_updateShippingChk.setChecked(false);
                   }
               }else if(shippingServiceLevel ==1){
                   if(m_selectShipOvernightChk!=null) {
                       m_selectShipOvernightChk.setChecked(false);
                   }
                   if(m_updateShippingChk!=null){
                       m_updateShippingChk.setChecked(false);
                   }
               }
               List<MDHolidayCardOrderInfo.ShippingMethodEntity> shippingMethod= holidayCardOrderInfo.getShippingMethodEntities();
               // Labels are matched by value, so placing default before case 3 changes nothing: 3
               // still reaches overnight, and every level besides 2 and 3 is written back as
               // standard. Example: a stored level of 0 becomes standard in the cart here.
               switch (shippingServiceLevel){
                   case 2:
                       MDHolidayCardCart.getInstance().setShippingServiceLevel(MDHolidayCardCart.kExpeditedShipping);
                       // Texts are set only when both the response's method list and the matching
                       // method exist; before the first successful response the method fields are
                       // null, so the labels keep their current text.
                       if(shippingMethod!=null&&expertmethod!=null){
                           m_shipingHandle.setText( appendColon( expertmethod.getCaption()));
                           if(shippingMethod!=null) {
                               setText(R.id.payment_txtUpgrade, parenthesisString( expertmethod.getCaption_est_business_days()));
                               showSize(R.id.payment_txtUpgrade, true);
                           }

                       }
                       break;
                   default:
                       MDHolidayCardCart.getInstance().setShippingServiceLevel(MDHolidayCardCart.kStandardShipping);
                       if(shippingMethod!=null&&standmethod!=null){
                           m_shipingHandle.setText( appendColon( standmethod.getCaption()));
                           if(standmethod!=null) {
                               setText(R.id.payment_txtUpgrade, parenthesisString( standmethod.getCaption_est_business_days()));
                               showSize(R.id.payment_txtUpgrade, true);
                           }

                       }

                       break;
                   case 3:
                       MDHolidayCardCart.getInstance().setShippingServiceLevel(MDHolidayCardCart.kOvernightShipping);
                       if(shippingMethod!=null&&overnightmehtod!=null){
                           m_shipingHandle.setText(appendColon(overnightmehtod.getCaption()));
                           if(shippingMethod!=null) {
                               setText(R.id.payment_txtUpgrade, parenthesisString(overnightmehtod.getCaption_est_business_days()));
                               showSize(R.id.payment_txtUpgrade, true);
                           }
                       }

                       break;
               }
               updateSelectedShippingToInfo();
               // Clears the rendered item rows so update() inflates them afresh from the next
               // response.
               setupOrderInfoViaCart();
               // The price request starts last, after the shipping level has been written to the
               // cart.
               forceUpdatePrice(false);
           }else{
                noproductView.setVisibility(View.VISIBLE);
                cartlistLayout.setVisibility(View.GONE);
                noproductView.setText(getResources().getText(R.string.empty_shopping_cart));
            }
        }catch(Exception ex){
            // Any exception thrown above is printed and the remaining steps are skipped.
            ex.printStackTrace();
        }
    }


    /**
     * Locks the screen with spinners and disabled controls, then asks the server for a new
     * calculation; afterQueryOrderInfo unlocks it with hold(false). The arrival texts are made
     * invisible, keeping their space, unless all three shipping methods from the last response are
     * known.
     */
    public  void forceUpdatePrice(boolean forceUpgrade) {
        hold(true);
        if(expertmethod==null||overnightmehtod==null||standmethod==null){
            getView().findViewById(R.id.txtArrives).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.txtshipovernight_info).setVisibility(View.INVISIBLE);
        }else{
            getView().findViewById(R.id.txtArrives).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.txtshipovernight_info).setVisibility(View.VISIBLE);
        }
        askForServerCalc();
    }
    /**
     * Switches the view with the given id in this fragment's view between visible and gone.
     */
    private void showSize(int id, boolean show) {
        getView().findViewById(id).setVisibility(show ? View.VISIBLE : View.GONE);
    }
    private void setText(int id, String text) {
        ((TextView) getView().findViewById(id)).setText(text);
    }

    /**
     * Shows text in src as a struck-through old value, unless dst already shows exactly that text,
     * in which case src is made invisible. Example: dst "$5" with text "$5" hides src; text "$7"
     * shows "$7" struck through in src.
     */
    private void setText(int src, int dst, String text) {
        if (((TextView) getView().findViewById(dst)).getText().toString().compareTo(text) == 0) {
            getView().findViewById(src).setVisibility(View.INVISIBLE);
        } else {
            TextView v = (TextView) getView().findViewById(src);
            if (v != null) {
                v.setText(text);
                v.setPaintFlags(v.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }

    private void setAutoResizeText(int id, String text) {
        ((TextView) getView().findViewById(id)).setText(text);
    }

    /**
     * Applies the same compare-and-strike rule as the three-argument setText.
     */
    private void setAutoResizeText(int src, int dst, String text) {
        if (((TextView) getView().findViewById(dst)).getText().toString().compareTo(text) == 0) {
            getView().findViewById(src).setVisibility(View.INVISIBLE);
        } else {
            TextView v = (TextView) getView().findViewById(src);
            if (v != null) {
                v.setText(text);
                v.setPaintFlags(v.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }

    /**
     * Rows and map must be cleared together; a map entry whose row was removed would send later
     * updates to a detached view. A failure while removing rows is printed, and the map is still
     * cleared.
     */
    private void setupOrderInfoViaCart(){
        try {
            LinearLayout detailInfo = getView().findViewById(R.id.cart_items_datail);
            if (detailInfo != null) {
                detailInfo.removeAllViews();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        itemlistMap.clear();
    }


    /**
     * hold(true) shows every spinner, hides the matching amounts and disables all inputs;
     * hold(false) does the reverse. getView() is null before the view exists; the resulting
     * exception is caught and printed, and the remaining steps are left undone.
     */
    protected void hold(boolean hold) {
        try {
            getView().findViewById(R.id.wheelShipping).setVisibility(hold ? View.VISIBLE : View.INVISIBLE);
            getView().findViewById(R.id.wheelTax).setVisibility(hold ? View.VISIBLE : View.INVISIBLE);
            getView().findViewById(R.id.wheelDiscounttotal).setVisibility(hold ? View.VISIBLE : View.INVISIBLE);
            getView().findViewById(R.id.wheelDiscounttotal).setVisibility(hold ? View.VISIBLE : View.INVISIBLE);
            getView().findViewById(R.id.wheelGrandtotal).setVisibility(hold ? View.VISIBLE : View.INVISIBLE);
            getView().findViewById(R.id.wheelGC).setVisibility(hold ? View.VISIBLE : View.INVISIBLE);

            getView().findViewById(R.id.btnContinue).setEnabled(!hold);

            getView().findViewById(R.id.lblShipping).setVisibility(hold ? View.INVISIBLE : View.VISIBLE);
            getView().findViewById(R.id.lblTax).setVisibility(hold ? View.INVISIBLE : View.VISIBLE);
            getView().findViewById(R.id.lblDiscounttotal).setVisibility(hold ? View.INVISIBLE : View.VISIBLE);
            getView().findViewById(R.id.lblDiscounttotal).setVisibility(hold ? View.INVISIBLE : View.VISIBLE);
            getView().findViewById(R.id.lblGrandtotal).setVisibility(hold ? View.INVISIBLE : View.VISIBLE);
            getView().findViewById(R.id.lblSubtotal).setVisibility(hold ? View.INVISIBLE : View.VISIBLE);
            getView().findViewById(R.id.lblGC).setVisibility(hold ? View.INVISIBLE : View.VISIBLE);

            if(m_updateShippingChk!=null) {
                m_updateShippingChk.setEnabled(!hold);
            }
            if(m_selectShipOvernightChk!=null) {
                m_selectShipOvernightChk.setEnabled(!hold);
            }
            if (m_continuemi != null) {
                m_continuemi.setEnabled(!hold);
            }

            m_continueButton.setEnabled(!hold);
            m_updateShippingChk.setEnabled(!hold);
            m_upgradshipping.setEnabled(!hold);
            m_selectShipOvernight.setEnabled(!hold);
            m_selectShipOvernightChk.setEnabled(!hold);
            m_imageEdit.setEnabled(!hold);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Rebuilds the screen from holidayCardOrderInfo: one row per order item, the upsell switches,
     * the subtotal, shipping, tax, discount, gift card and grand total, the shipping upgrade texts
     * and the continue label. It then calls showBottomCtrls and may show a one-time overlay. It
     * expects holidayCardOrderInfo and its prices to be set; afterQueryOrderInfo calls it after a
     * successful response.
     */
    protected void update() {

        String price="",amount="";

        // A null, missing or empty item list skips the row loop; the price summary below is still
        // drawn.
        List<MDBaseHolidayOrderItem> orderitems = holidayCardOrderInfo == null ||  holidayCardOrderInfo.getItems() == null || holidayCardOrderInfo.getItems().isEmpty() ? null : holidayCardOrderInfo.getItems();
        if(orderitems!=null&&!orderitems.isEmpty()) {
            // Declared outside the loop, so an item that matches neither selected card keeps the
            // card found for an earlier item.
            MDBaseHolidayItem cardItem=null;

            double retailPrice=0;
            MDBaseHolidayItem greetingCard=MDHolidayCardCart.getInstance().getSelectedCardItem();
            MDBaseHolidayItem selfInkStampCard= MDSelfInkStampCart.getInstance().getSelectedCardItem();

            for (int i = 0; i < orderitems.size(); i++) {
                MDBaseHolidayOrderItem item =orderitems.get(i);
                price="";
                amount="";

                MDBaseHolidayPriceEntry[] priceList=null;

                MDBaseHolidayTemplate template=null;
                // An order item belongs to the selected greeting card when its design id equals
                // the card's template id. Its price table is then looked up by the template's
                // option id and the card's die-cut id.
                if(greetingCard!=null&& TextUtils.equals(greetingCard.getTemplateId(),item.getDesign_id())) {
                    template = MDHolidayCardTemplateManager.getHolidayCardTemplate(item.getDesign_id());
                    if(template!=null) {
                        priceList = MDHolidayCardPriceTable.getPriceList(template.getOptionID(),greetingCard.getDieCutId());
                        cardItem=greetingCard;
                    }
                }

                // Checked after the greeting card, so if both selected items share the design id,
                // the ink stamp's template, price list and card win.
                if(selfInkStampCard!=null&& TextUtils.equals(selfInkStampCard.getTemplateId(),item.getDesign_id())) {
                    MDBaseHolidayTemplate selfInkStampTemplate = MDSelfInkTemplateManager.getInkStampTemplate(item.getDesign_id());
                    if (selfInkStampTemplate != null) {
                        template = selfInkStampTemplate;
                        priceList = MDSelfInkStampPriceTable.getPriceList(selfInkStampTemplate.getOptionID(),selfInkStampCard.getDieCutId());
                        cardItem=selfInkStampCard;
                    }
                }

                // With no matching card, the quantity is 0.
                int quantity=cardItem!=null?cardItem.getQuantity():0;
                String sizeCaption=null;
                String subTitle=null;
                if (!item.isReturningAddressOrderItem()) {
                    try {
                        // If no template was found, template is null and this line throws. The
                        // outer catch leaves price and amount empty, and the row falls back to the
                        // raw amount.
                        sizeCaption=template.getProductName();
                        try {
                            subTitle=template.getCaption();
                            // A product name from the response overrides the template's product
                            // name; the template caption becomes the subtitle and the row key.
                            if (!TextUtils.isEmpty(item.getProduct_name())) {
                                sizeCaption = item.getProduct_name();
                            }
                            double retailPriceTmp=0;
                            // Greeting cards take the retail price of the entry whose qty equals
                            // the ordered quantity; the last match wins and the price is 0 when
                            // none matches. Ink stamps take the first entry's price.
                            if(cardItem instanceof MDHolidayCardCart.CardItem) {
                                for (int ix = 0; ix < priceList.length; ix++) {
                                    if (priceList[ix].qty == cardItem.getQuantity()) {
                                        retailPriceTmp = priceList[ix].retailPrice;
                                    }
                                }
                            }else{
                                if (cardItem instanceof MDSelfInkStampCart.CardItem) {
                                    if (priceList.length > 0) {
                                        retailPriceTmp = priceList[0].retailPrice;
                                    }

                                }
                            }
                            retailPrice=retailPriceTmp;
                            // The decimal separator is forced to '.' so Float.valueOf can parse
                            // the formatted text back, even in locales that write a comma.
                            DecimalFormatSymbols symbols = null;
                            try {
                                Locale locale = Locale.getDefault();
                                symbols = new DecimalFormatSymbols(locale);
                                symbols.setDecimalSeparator('.');
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // The ".##" pattern drops trailing zeros and has no grouping. Example:
                            // 12.5 gives "12.5", 12.0 gives "12" and 1234.567 gives "1234.57",
                            // which getRegionPrice then renders for the region.
                            DecimalFormat df = symbols != null ? new DecimalFormat(".##", symbols) : new DecimalFormat(".##");
                            price = df.format(retailPrice);
                            try {
                                // When parsing fails, the raw double goes straight to
                                // getRegionPrice instead.
                                price = Localize.getRegionPrice(Float.valueOf(price));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                price= Localize.getRegionPrice((float) retailPrice);
                            }
                            // The retail price is written back to the cart item; the greeting cart
                            // also records it as its original subtotal.
                            cardItem.setRetailPrice(retailPrice);
                            if (cardItem instanceof MDHolidayCardCart.CardItem) {
                                MDHolidayCardCart.getInstance().setSubTotalOrg(retailPrice);
                            }
                            // The line amount goes through the same format-and-parse path as the
                            // price.
                            amount = df.format(item.getAmount());
                            try {
                                amount = Localize.getRegionPrice(Float.valueOf(amount));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                amount= Localize.getRegionPrice(item.getAmount());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    //returning address.
                    sizeCaption = "";
                    // Returning-address captions prefer the item's product name, then the template
                    // caption, and otherwise stay empty.
                    MDHolidayCardAddressDesignTemplate addressTemplate= MDHolidayCardTemplateManager.getReturningAddressTemplate(item.getDesign_id());
                    if(!TextUtils.isEmpty(item.getProduct_name())){
                        sizeCaption=item.getProduct_name();
                    }else if(addressTemplate!=null&&!TextUtils.isEmpty(addressTemplate.getCaption())){
                        sizeCaption=addressTemplate.getCaption();
                    }
                    DecimalFormatSymbols symbols = null;
                    try {
                        Locale locale = Locale.getDefault();
                        symbols = new DecimalFormatSymbols(locale);
                        symbols.setDecimalSeparator('.');
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    DecimalFormat df = symbols != null ? new DecimalFormat(".##", symbols) : new DecimalFormat(".##");
                    // The cast assumes every returning-address item is an RAHolidayOrderItem.
                    price = df.format(((RAHolidayOrderItem) item).getPrice());
                    JSONObject returningAddressJson = MDHolidayCardCart.getInstance().getReturningAddressJSON();
                    if(returningAddressJson != null) {
                        try {
                            // Stores the unformatted price under "priceOrg" in the cart's
                            // returning-address JSON, but only when the cart already holds that
                            // object.
                            returningAddressJson.put("priceOrg", ((RAHolidayOrderItem) item).getPrice());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        price = Localize.getRegionPrice(Float.valueOf(price));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        price= Localize.getRegionPrice(((RAHolidayOrderItem) item).getPrice());
                    }
                    amount = df.format(item.getAmount());
                    try {
                        amount = Localize.getRegionPrice(Float.valueOf(amount));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        amount = Localize.getRegionPrice(item.getAmount());
                    }
                    // Returning-address rows show the item's own count instead of a card quantity.
                    quantity=item.getCount();
                }
                // price and amount are reset to "" for each item and stay empty when the
                // formatting above throws, so such an item falls back to the raw amount.
                if (!price.isEmpty() && !amount.isEmpty()) {
                    // The template caption is passed as the row key, so items with equal captions
                    // update the same row. Returning-address items pass null, which HashMap also
                    // accepts as a key.
                    dynamicShwoSize(item, quantity, sizeCaption, subTitle, subTitle, price, amount, amount, amount);
                } else {
                    dynamicShwoSize(item, quantity, sizeCaption, subTitle, subTitle, Localize.getRegionPrice(item.getAmount()),
                            Localize.getRegionPrice(item.getAmount()), Localize.getRegionPrice(item.getAmount()),
                            Localize.getRegionPrice(item.getAmount()));
                }
            }
        }
        //remove the items which are no longer shown from the upselling item map.
        try {
            // Only selectable cells get a row. The key list starts as every shown row, each
            // selectable cell strikes its own key, and what remains is removed. Example: with rows
            // A and B shown and an array where A is selectable and B is not, B's row is removed
            // and dropped from the map.
            if (upsellingsArray!=null) {
                ArrayList<String> removekeys=new ArrayList<>(upsellingItemMap.keySet());
                for (UpSellingCell cell : upsellingsArray) {
                    if(cell.selectable) {
                        dynamicShowUpsellingSwitches(cell);
                        removekeys.remove(cell.key);
                    }
                }
                for(String key:removekeys){
                    try {
                        if (upsellingItemMap.containsKey(key)) {
                            m_upsellingsLayout.removeView(upsellingItemMap.get(key));
                            upsellingItemMap.remove(key);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // and then show the price.
        if (!amount.isEmpty()) {
            setAutoResizeText(R.id.lblSubtotal, Localize.getRegionPrice(holidayCardOrderInfo.getPrices().getSubtotal()));
        } else {
            setAutoResizeText(R.id.lblSubtotal, Localize.getRegionPrice(holidayCardOrderInfo.getPrices().getSubtotal()));
        }

        // Shipping shows the localized free text in red only when there is no shipping discount
        // and the amount is at most 0.0001; otherwise the amount is shown and the saved default
        // colors come back.
        if (holidayCardOrderInfo.getPrices().getShipping_discount() <= 0.0001f){
            if (holidayCardOrderInfo.getPrices().getShipping_amt() <= 0.0001f) {
                setText(R.id.lblShipping, getResources().getString(R.string.strFREE));
                ((TextView) getView().findViewById(R.id.lblShipping)).setText(getResources().getString(R.string.strFREE));
                ((TextView) getView().findViewById(R.id.lblShipping)).setTextColor(getResources().getColor(R.color.clrRed));
            }else{
                setText(R.id.lblShipping, Localize.getRegionPrice(holidayCardOrderInfo.getPrices().getShipping_amt()));
                ((TextView) getView().findViewById(R.id.lblShipping)).setTextColor(mShippingDefaultColors);
            }
        } else {
            setText(R.id.lblShipping, Localize.getRegionPrice(holidayCardOrderInfo.getPrices().getShipping_amt()));
            ((TextView) getView().findViewById(R.id.lblShipping)).setTextColor(mShippingDefaultColors);
        }

        // Sales tax is shown only in the US; an exact zero hides the row.
        if(Localize.isUS()) {
            if (Float.compare(holidayCardOrderInfo.getPrices().getSales_tax(), 0) == 0) {
                lblTaxLinearLayout.setVisibility(View.GONE);
            } else {
                lblTaxLinearLayout.setVisibility(View.VISIBLE);
                lblTax.setText(Localize.getRegionPrice(holidayCardOrderInfo.getPrices().getSales_tax()));
            }
        }

        // A reported discount of at most 0.001 hides the discount row without computing anything.
        if (holidayCardOrderInfo.getPrices().getDiscount()<=0.001f) {
            getView().findViewById(R.id.layout_discount).setVisibility(View.GONE);
        } else {
            // The discount shown is whatever the total leaves unexplained: subtotal + shipping +
            // tax − total − shipping discount, made positive. Example: 20 + 5 + 1.5 − 22 − 2 gives
            // 2.5, shown as "-" plus the region price of 2.5; a result under 0.001 hides the row.
            float total = Math.abs(holidayCardOrderInfo.getPrices().getSubtotal()
                    + holidayCardOrderInfo.getPrices().getShipping_amt()
                    + holidayCardOrderInfo.getPrices().getSales_tax()
                    - holidayCardOrderInfo.getPrices().getTotal() - holidayCardOrderInfo.getPrices().getShipping_discount());
            if (total < 0.001f) {
                getView().findViewById(R.id.layout_discount).setVisibility(View.GONE);
            } else {
                getView().findViewById(R.id.layout_discount).setVisibility(View.VISIBLE);
                ((TextView) getView().findViewById(R.id.lblDiscounttotal)).setText("-" +  Localize.getRegionPrice(total));
            }
        }

        ((TextView)getView().findViewById(R.id.lblGrandtotal)).setText(Localize.getRegionPrice(holidayCardOrderInfo.getPrices().getTotal()));
        // The promo code info line is hidden on every update.
        showSize(R.id.text_promo_code_info, false);

        float shipping = (holidayCardOrderInfo.getPrices().getShipping_amt() - holidayCardOrderInfo.getPrices().getShipping_discount());

        // Whole amounts are formatted as an int: 5.00 gives (int)500 % 100 == 0, so
        // getRegionPrice(5) is used, while 4.99 keeps the float.
        String shippingPrice=((int)(shipping * 100) % 100 == 0) ? Localize.getRegionPrice((int)shipping) : Localize.getRegionPrice(shipping);
        if(expertmethod!= null  && standmethod != null) {
            // The extra cost of expedited over standard is formatted by wellFormPrice. E.g.
            // 8.50 − 4.99 gives 3.51. Amounts are strings,
            // so a non-numeric one throws NumberFormatException out of update().
            String addprice = wellFormPrice(Float.valueOf(expertmethod.getAmount()) - Float.valueOf(standmethod.getAmount()));
            setText(R.id.txtshipdiff, String.format(getString(R.string.price_add), addprice));
        }
        // The expedited arrival text is filled and made visible whenever that method exists, even
        // when forceUpdatePrice hid it because another method was missing.
        if(expertmethod!=null){
            setText(R.id.txtArrives, parenthesisString( expertmethod.getCaption_est_business_days()));
            getView().findViewById( R.id.txtArrives).setVisibility(View.VISIBLE);
        }

        // Builds the same extra-cost text for overnight over standard; it is refreshed only when
        // both methods are known, otherwise the old text stays.
        if(overnightmehtod!= null  && standmethod != null) {
            String addprice = wellFormPrice(Float.valueOf(overnightmehtod.getAmount()) - Float.valueOf(standmethod.getAmount()));
            setText(R.id.txtshipovernightdiff, String.format(getString(R.string.price_add), addprice));
        }
        if(overnightmehtod!=null){
            setText(R.id.txtshipovernight_info, parenthesisString(overnightmehtod.getCaption_est_business_days()));
            getView().findViewById(R.id.txtshipovernight_info).setVisibility(View.VISIBLE);
        }

        // A total under 0.001 switches the button to the continue string; any other total restores
        // the label saved in onCreateView.
        if(holidayCardOrderInfo.getPrices().getTotal()<0.001f){

            m_continueButton.setText(FPLocalize.getString(R.string.strContinue));
        } else {
            m_continueButton.setText(mContinueDefaultText);
        }
        showBottomCtrls();

        MDHolidayCardOrderInfo.PricesEntity prices=  holidayCardOrderInfo.getPrices();

        // Only the first promo entry whose type is exactly "GC", compared case-sensitively, counts
        // as the gift card.
        List<MDHolidayCardOrderInfo.PromoInfoEntity> promo_info=prices.getPromo_info();
        MDHolidayCardOrderInfo.PromoInfoEntity gc=null;
        if(promo_info!=null&&promo_info.size()>0){
            for(int i=0;i<promo_info.size();i++){
                if(promo_info.get(i).getType()!=null&&promo_info.get(i).getType().equals("GC")){
                    gc=promo_info.get(i);
                    break;
                }
            }
        }
        if(gc!=null){
            float gc_discount=(float)gc.getDiscount();
            // The gift card row appears only for a discount of at least 0.001 in size, and only
            // while the cart still applies the gift card; the remove icon stays hidden.
            if (Math.abs(gc_discount) <0.001f) {
                getView().findViewById(R.id.lblGCLinearLayout).setVisibility(View.GONE);
            }else{
                if(MDHolidayCardCart.getInstance().isApplyGiftCard()) {
                    getView().findViewById(R.id.lblGCLinearLayout).setVisibility(View.VISIBLE);
                    ((TextView) getView().findViewById(R.id.lblGC)).setText("-" + Localize.getRegionPrice(gc_discount));
                    getView().findViewById(R.id.image_remove).setVisibility(View.GONE);
                }else{
                    getView().findViewById(R.id.lblGCLinearLayout).setVisibility(View.GONE);
                }
            }
        }else{
            getView().findViewById(R.id.lblGCLinearLayout).setVisibility(View.GONE);
        }
        // The overlay page opens only once: the flag is stored through PersistData right after
        // showing, so later updates skip it. The dialog reads the URL from the current prices when
        // it asks for it.
        if (prices != null && !TextUtils.isEmpty(prices.getOverlay_url()) &&
                !PersistData.instance().getBoolean(MDHolidayCardCart.kOverlayDialogPrompted, false)) {
            OverlayDialog dialog = new OverlayDialog(getActivity()) {
                @Override
                protected String getUrl() {
                    return holidayCardOrderInfo.getPrices().getOverlay_url();
                }
            };
            dialog.setCancelable(true);
            dialog.show();
            PersistData.instance().putBoolean(MDHolidayCardCart.kOverlayDialogPrompted, true);
        }
    }


    /**
     * Looks up the row by img, which callers fill with the template caption. A known key updates
     * its row; otherwise a new row is inflated, added and remembered under that key.
     */
    private void dynamicShwoSize(MDBaseHolidayOrderItem item, int quantity, String title, String img, String caption, String price, String amount, String regionPrice, String orgAmount) {

        LinearLayout pl;

        if (itemlistMap.containsKey(img)) {
            pl=itemlistMap.get(img);
            if(pl!=null) {
               updateCartItem(item,pl, quantity, title, caption, price, amount, regionPrice, orgAmount);
            }
        } else {
            LinearLayout detailInfo = (LinearLayout) getView().findViewById(R.id.cart_items_datail);
            LayoutInflater mInflater=(LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            pl=(LinearLayout) mInflater.inflate(R.layout.md_holidaycard_cart_item_linearlayout,null);
            // The row is added before its layout params are read. Inflating with a null parent
            // gives it none, and addView assigns LinearLayout params, so reading them earlier
            // would fail the cast.
            detailInfo.addView(pl);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)pl.getLayoutParams();
            params.width=LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            // The margins are 15 dp converted to pixels; at density 2.0 that is 30 px on each
            // side.
            params.leftMargin = (int) (15 * getResources().getDisplayMetrics().density);
            params.rightMargin = (int) (15 * getResources().getDisplayMetrics().density);
            pl.setLayoutParams(params);
            updateCartItem(item,pl, quantity, title, caption, price, amount, regionPrice, orgAmount);
            itemlistMap.put(img, pl);
        }
    }

    /**
     * An existing row is removed and added back, which moves it to the end, so walking the cells
     * in order leaves the rows in the array's order. Example: rows A, B with cells B then A end up
     * as B, A.
     */
    private void dynamicShowUpsellingSwitches(UpSellingCell cell){
        if(upsellingItemMap==null){
            return;
        }
        if (upsellingItemMap.containsKey(cell.key)) {
            LinearLayout itemView = upsellingItemMap.get(cell.key);
            if(itemView!=null) {
                m_upsellingsLayout.removeView(itemView);
                updateUpsellingItemView(itemView, cell);
                itemView.setTag(cell);
                m_upsellingsLayout.addView(itemView);
            }
        } else {
            createUpsellingItemView(cell);
        }
    }

    private void createUpsellingItemView(UpSellingCell cell){
        LayoutInflater mInflater=(LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        LinearLayout upsellRelative=(LinearLayout) mInflater.inflate(R.layout.md_upsell_item_switch_view,null);
        // The cell is set as the tag so the row click below can tell a bound row;
        // dynamicShowUpsellingSwitches refreshes the tag when the row is reused.
        upsellRelative.setTag(cell);

        m_upsellingsLayout.addView(upsellRelative);
        upsellingItemMap.put(cell.key, upsellRelative);
        updateUpsellingItemView(upsellRelative, cell);

        // Tapping the row toggles the switch by hand and reprices; tapping the switch toggles it
        // by itself, so that listener only reprices.
        upsellRelative.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CompoundButton m_upselltChk = (CompoundButton) v.findViewById(R.id.chkUpsell);
                if(v.getTag()!=null) {
                    m_upselltChk.setChecked(!m_upselltChk.isChecked());
                    forceUpdatePrice(false);
                }
            }
        });

        CompoundButton m_upselltChk = (CompoundButton) upsellRelative.findViewById(R.id.chkUpsell);
        m_upselltChk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                forceUpdatePrice(false);
            }
        });
    }

    /**
     * Fills only rows that contain upsell_relative: the title, the discount text, the price
     * formatted through price_add, and the checked state. A non-empty link turns the discount text
     * primary-colored and opens that link in an OverlayDialog when tapped.
     */
    private void updateUpsellingItemView(LinearLayout relLayout, UpSellingCell cell){
        LinearLayout upsellRelative=(LinearLayout) relLayout.findViewById(R.id.upsell_relative);
        if(upsellRelative!=null) {

            TextView m_upselltx = (TextView) relLayout.findViewById(R.id.txtUpsellTitle);
            m_upselltx.setText(cell.title);
            final TextView m_upselldicut= (TextView) relLayout.findViewById(R.id.txtUpsellDesc);
            m_upselldicut.setText(cell.discount);
            TextView m_upselltxprice = (TextView) relLayout.findViewById(R.id.txtUpsellPrice);
            m_upselltxprice.setText(String.format(getString(R.string.price_add), Localize.getRegionPrice(cell.price)));
            CompoundButton m_upselltChk = (CompoundButton) relLayout.findViewById(R.id.chkUpsell);
            // This sets the checked state of the switch from the cell.
            m_upselltChk.setChecked(cell.selected);
            if(!TextUtils.isEmpty(cell.link)) {
                m_upselldicut.setTextColor(getResources().getColor(R.color.primary_color));
                final String link=cell.link;
                m_upselldicut.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OverlayDialog dialog = new OverlayDialog(getActivity()) {
                            @Override
                            protected String getUrl() {
                                return link;
                            }
                        };
                        dialog.setCancelable(true);
                        dialog.show();
                    }
                });
            }
        }
    }
    /**
     * Writes the quantity, title, price and amount into a cart row and makes the row visible. The
     * price is struck through for discount items, and both price and amount turn red when the
     * price text equals the localized free string, ignoring case.
     */
    private void updateCartItem(MDBaseHolidayOrderItem item, LinearLayout relLayout, int quantity, String title, String caption, String price, String amount, String regionPrice, String orgAmount){

        if(relLayout==null)
            return;

        TextView quality=(TextView)relLayout.findViewById(R.id.lbCommonCount);
        if(quality!=null){
            quality.setText(String.valueOf(quantity));
        }

        TextView t = (TextView)relLayout.findViewById(R.id.lblCommonSizeTitle);
        if(t!=null) {
            t.setText(title);
            // adjust the text size of easel product names in some locales.
            if (MDSizeTypesHelper.isEaselType(title)) {
                // Easel product names get 10 dip text when Localize reports DE, AT, FR, IT, ES or
                // BE; other regions keep the layout's size.
                if (Localize.isDE() || Localize.isAT()) {
                    t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                } else if (Localize.isFR()) {
                    t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                } else if (Localize.isIT()) {
                    t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                } else if (Localize.isES()) {
                    t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                } else if (Localize.isBE()) {
                    t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                }
            }
        }
        t= (TextView)relLayout.findViewById(R.id.lblCommonPrice);

        if(t!=null) {
            t.setText(price);
            if (item.isIs_discount()) {
                t.setPaintFlags(t.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            if(price.compareToIgnoreCase(getActivity().getResources().getString(R.string.strFREE))==0){
                t.setTextColor(getResources().getColor(R.color.clrRed));
            }
        }
        t = (TextView)relLayout.findViewById(R.id.lblCommonAmount);
        if(t!=null){
            t.setText(amount);
            // The gray color is set on every call, so a row reused after a free price does not
            // stay red.
            t.setTextColor(getResources().getColor(R.color.shopping_cart_gray_text));
            if(price.compareToIgnoreCase(getActivity().getResources().getString(R.string.strFREE))==0){
                t.setTextColor(getResources().getColor(R.color.clrRed));
            }
        }
        relLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The next item is added only when the cart has printable items. It starts enabled or
        // disabled like the continue button, so a pending request keeps both locked.
        if(HasPrintCount()) {
            m_continuemi = MDCommonOperationManager.CommonMenuCreation(menu, R.string.navigate_next, -1);
            if (null != m_continueButton && null != m_continuemi) {
                m_continuemi.setEnabled(m_continueButton.isEnabled());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Returning false for home leaves up navigation to the activity; the navigate_next id runs
        // the same continue flow as the button.
        if (id == android.R.id.home) {
            return false;
        }else if (id == R.id.navigate_next) {
            continueOperation();
            return true;
        }
        return false;
    }
    @Override
    public void afterQueryOrderInfo(boolean success, String strErrorMessage){
        // Unlocks the controls whatever the outcome. A failure then disables only the continue
        // button and the menu item, so the shipping choices stay usable for a retry.
        hold(false);
        if (success) {
            if(m_continueButton!=null) {
                m_continueButton.setEnabled(true);
            }
            if(m_continuemi!=null) {
                m_continuemi.setEnabled(true);
            }
            // All three methods are reset on every successful response, so a level this one does
            // not list stays null.
            List<MDHolidayCardOrderInfo.ShippingMethodEntity> methods=holidayCardOrderInfo.getShippingMethodEntities();
            standmethod=null;expertmethod=null;overnightmehtod=null;
            for(int i=0;methods!=null&&i<methods.size();i++){
                // In the UK and Ireland, every method's caption is replaced with the same
                // localized string before classification, so all shipping labels there show that
                // text.
                if(Localize.isUK()||Localize.isIE()){
                    methods.get(i).setCaption(getActivity().getResources().getString(R.string.strUKShingping));
                }
                // Levels are matched as 1, 2 and 3. A later method with the same level replaces an
                // earlier one, and any other level is ignored.
                if(methods.get(i).getShipping_service_level()==1){
                    //1 stand,2 express, 3 overnight
                    standmethod=methods.get(i);
                }else if(methods.get(i).getShipping_service_level()==2) {
                    expertmethod = methods.get(i);
                } else if(methods.get(i).getShipping_service_level()==3) {
                    overnightmehtod = methods.get(i);
                }
            }
            // update() runs only after the three method fields are set, because its upgrade texts
            // read them.
            update();
            // Clearing the flag here lets the next continue tap go to payment instead of repricing
            // again.
            if(m_bLostConnection){
                m_bLostConnection=false;
            }
            // A message that comes with a successful response is still shown as a toast.
            if(null!=strErrorMessage&&!strErrorMessage.isEmpty()) {
                SafeToast.makeText(getActivity(), strErrorMessage, Toast.LENGTH_LONG).show();
            }
        } else {
            //disable the checkout button
            if(null!=strErrorMessage&&!strErrorMessage.isEmpty()) {
                SafeToast.makeText(getActivity(), strErrorMessage, Toast.LENGTH_LONG).show();
            }
            if(m_continueButton!=null) {
                m_continueButton.setEnabled(false);
            }
            if(m_continuemi!=null) {
                m_continuemi.setEnabled(false);
            }

        }
    }

    /**
     * True for the US, the UK and Ireland.
     */
    private boolean isNeedUpgradeShipping(){
        return (Localize.isUS()||Localize.isUK()||Localize.isIE());
    }

    /**
     * Shows the upgrade rows and dividers for the methods known now, then re-applies the current
     * shipping level to the cart and the caption. With no method list, every upgrade row and
     * divider is hidden and the level is left alone.
     */
    protected void showBottomCtrls() {
        List<MDHolidayCardOrderInfo.ShippingMethodEntity> shipping_methods = holidayCardOrderInfo.getShippingMethodEntities();

        if (shipping_methods == null) {
            m_upgradshipping.setVisibility(View.GONE);
            m_upgradshipping_divider_top.setVisibility(View.GONE);
            m_selectShipOvernight.setVisibility(View.GONE);
            m_upgradshipping_divider.setVisibility(View.GONE);
            m_upgradovernight_divider_bottom.setVisibility(View.GONE);
            return;
        }
        if (expertmethod == null) {
            m_upgradshipping.setVisibility(View.GONE);
            m_upgradshipping_divider_top.setVisibility(View.GONE);
        } else {
            m_upgradshipping.setVisibility(View.VISIBLE);
            m_upgradshipping_divider_top.setVisibility(View.VISIBLE);
            // The upgrade row label is the TXT_UPGRADE_TO string, a space, and the method's
            // caption.
            setText(R.id.txtUpgrade, getResources().getString(R.string.TXT_UPGRADE_TO) + " " + expertmethod.getCaption());
            showSize(R.id.txtUpgrade, true);
        }

        // The middle divider shows when either upgrade row is visible, the bottom one only with
        // the overnight row. Example: with expedited known and overnight not, the upgrade row and
        // middle divider show, while the overnight row and bottom divider are gone.
        if (overnightmehtod == null) {
            m_selectShipOvernight.setVisibility(View.GONE);
            if (expertmethod == null) {
                m_upgradshipping_divider.setVisibility(View.GONE);
            } else {
                m_upgradshipping_divider.setVisibility(View.VISIBLE);
            }
            m_upgradovernight_divider_bottom.setVisibility(View.GONE);
        } else {
            m_selectShipOvernight.setVisibility(View.VISIBLE);
            m_upgradshipping_divider.setVisibility(View.VISIBLE);
            m_upgradovernight_divider_bottom.setVisibility(View.VISIBLE);
            setText(R.id.txtshipovernight, getResources().getString(R.string.TXT_UPGRADE_TO) + " " + overnightmehtod.getCaption());
            showSize(R.id.txtshipovernight, true);
        }
        // Uses the same mapping as updateOrder: 2 is expedited, 3 is overnight, and any other
        // level is written back as standard.
        switch (shippingServiceLevel) {
            case 2:
                MDHolidayCardCart.getInstance().setShippingServiceLevel(MDHolidayCardCart.kExpeditedShipping);
                if (expertmethod != null) {
                    m_shipingHandle.setText(appendColon(expertmethod.getCaption()));
                    if(shipping_methods!=null) {
                        setText(R.id.payment_txtUpgrade, parenthesisString(expertmethod.getCaption_est_business_days()));
                        showSize(R.id.payment_txtUpgrade, true);
                    }

                }
                break;
            default:
                MDHolidayCardCart.getInstance().setShippingServiceLevel(MDHolidayCardCart.kStandardShipping);
                if (standmethod != null) {
                    m_shipingHandle.setText(appendColon(standmethod.getCaption()));
                    if (shipping_methods != null) {
                        setText(R.id.payment_txtUpgrade, parenthesisString(standmethod.getCaption_est_business_days()));
                        showSize(R.id.payment_txtUpgrade, true);
                    }
                }

                break;
            case 3:
                MDHolidayCardCart.getInstance().setShippingServiceLevel(MDHolidayCardCart.kOvernightShipping);
                if (overnightmehtod != null) {
                    m_shipingHandle.setText(appendColon(overnightmehtod.getCaption()));
                    if (shipping_methods != null) {
                        setText(R.id.payment_txtUpgrade, parenthesisString(overnightmehtod.getCaption_est_business_days()));
                        showSize(R.id.payment_txtUpgrade, true);
                    }
                }

                break;
        }
    }

    /**
     * Asks before removing the gift card. Yes turns off gift card use in the cart, hides the row
     * at once and reprices; update() shows the row only while the cart applies the gift card, so
     * it stays hidden after the response. No just dismisses the dialog.
     */
    private void showRemoveGCDlg() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.TXT_TITLE_REMOVE_GIFT_CARD).setMessage(R.string.TXT_MSG_REMOVE_GIFT_CARD)
                    .setPositiveButton(R.string.TXT_YES, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            MDHolidayCardCart.getInstance().setApplyGiftCard(false);

                            try {
                                getView().findViewById(R.id.lblGCLinearLayout).setVisibility(View.GONE);
                            } catch(Exception ex){
                                ex.printStackTrace();
                            }
                            forceUpdatePrice(false);
                        }
                    }).setNegativeButton(R.string.TXT_NO, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Prints whole amounts without decimals and others as floats. Example: 3.0 gives (int)300 %
     * 100 == 0, so getRegionPrice(3), while 3.51 keeps the float. The int cast truncates toward
     * zero, so a tiny amount such as 0.004 becomes getRegionPrice(0).
     */
    public static String wellFormPrice(float v) {
        return ((int) (v * 100) % 100 == 0) ? Localize.getRegionPrice((int) v) : Localize.getRegionPrice(v);
    }}
