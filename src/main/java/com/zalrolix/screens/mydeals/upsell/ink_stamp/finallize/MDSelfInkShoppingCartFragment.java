/*
 * Drives a shopping cart screen for a self-inking stamp order: it shows the cart item, optional
 * upsell switches, shipping choices, tax, discount, gift card and grand total, and hands off to
 * payment through gotoPayment. onCreateView wires the views, and onStart calls updateOrder, which
 * copies the cart's stored shipping level onto the switches and asks for a price. forceUpdatePrice
 * shows spinners through hold(true) and then calls askForServerCalc. Once the inherited mOrderInfo
 * is filled, afterQueryOrderInfo sorts its shipping methods into standard, expedited and overnight
 * fields, and update() redraws every price row from them. The shipping level is kept both in the
 * shippingServiceLevel field and in the MDSelfInkStampCart singleton, and each shipping control
 * writes both before it asks for a new price.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.finallize;

import android.content.Context;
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

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.base.BaseShippingAddress;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.common.MDCommonOperationManager;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.upsell.MDSizeTypesHelper;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.MDSelfInkStampAddPrefix;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.api.MDSelfInkStampPriceTable;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampOrderInfo;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.template.MDSelfInkTemplate;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.template.MDSelfInkTemplateManager;
import com.zalrolix.views.OverlayDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Subclasses supply the promo code dialog, the payment step, the address editor and the current
 * address. This class owns the cart view state and the refresh cycle between forceUpdatePrice and
 * afterQueryOrderInfo.
 */
public abstract class MDSelfInkShoppingCartFragment extends MDSelfInkWalletFragment {

	/**
	 * Maps an upsell key to its inflated switch row inside m_upsellingsLayout. update() uses it to
	 * reuse rows and to remove rows whose key is no longer selectable.
	 */
	private HashMap<String, LinearLayout> upsellingItemMap = new HashMap<String, LinearLayout>();

	private Typeface robotoMedium = null;

	/**
	 * Maps a size caption to its cart item row inside cart_items_datail. setupOrderInfoViaCart
	 * clears it together with the views, so the map never points at rows that were detached.
	 */
	private HashMap<String, LinearLayout> itemlistMap = new HashMap<String, LinearLayout>();
	protected Button m_continueButton;
	protected LinearLayout cartlistLayout;
	protected MenuItem m_continuemi;

	// Promo Code
	protected ViewGroup mContainerPromoCode;
	protected TextView m_promoCodeEdt;

	private boolean  mIsNewUser				= false;

	private LinearLayout lblTaxLinearLayout;
	private TextView lblTax;
	/**
	 * Mirrors the cart's shipping level: 1 is paired with kStandardShipping, 2 with
	 * kExpeditedShipping and 3 with kOvernightShipping, both in updateOrder and in
	 * showBottomCtrls.
	 */
	private int shippingServiceLevel = 1;
	/**
	 * The standard, expedited and overnight methods found in the last successful order query. Each
	 * stays null until afterQueryOrderInfo finds an entity with level 1, 2 or 3.
	 */
	private MDSelfInkStampOrderInfo.ShippingMethodEntity standmethod = null;
	private MDSelfInkStampOrderInfo.ShippingMethodEntity expertmethod = null;
	private MDSelfInkStampOrderInfo.ShippingMethodEntity overnightmehtod = null;
	protected TextView      noproductView;
	protected TextView      m_shipingHandle;
	protected SwitchCompat m_updateShippingChk;
	protected ViewGroup m_upgradshipping;
	protected View m_upgradshipping_divider_top;
	protected View m_upgradshipping_divider;
	protected ViewGroup    m_selectShipOvernight;
	protected SwitchCompat  m_selectShipOvernightChk;
	protected View m_upgradovernight_divider_bottom;
	protected LinearLayout m_upsellingsLayout;

	// Address view.
	protected TextView    m_addressName;
	protected TextView    m_addressDetail;
	protected ImageView   m_imageEdit;

	private LinearLayout lblArriveLL;

	/**
	 * Captured once so update() can put the shipping label back to its layout colours after it has
	 * shown "free" in red.
	 */
	private ColorStateList mShippingDefaultColors;
	/**
	 * The button's layout text, restored by update() whenever the grand total is not zero.
	 */
	private CharSequence mContinueDefaultText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Any failure while wiring views is printed and the method returns null instead of a view.
		try {
			View view = inflater.inflate(R.layout.md_holidaycard_fragment_shoppingcart, container, false);
			// Starts each new view with no recorded loss of connection, so the first tap on
			// continue goes straight to the network check.
			m_bLostConnection = false;
			setHasOptionsMenu(true);

			// continue button
			m_continueButton = (Button) view.findViewById(R.id.btnContinue);
			// Saved before any price update can replace the button text.
			mContinueDefaultText = m_continueButton.getText();
			m_continueButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					continueOperation();
				}
			});

			// promo code.
			mContainerPromoCode = (ViewGroup)view.findViewById(R.id.container_promo_code);
			m_promoCodeEdt = (TextView)view.findViewById(R.id.text_promo_code);
			m_promoCodeEdt.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
			m_promoCodeEdt.getPaint().setAntiAlias(true);
			// setLogoViaCountry uses the view passed in, because getView() is still null while
			// onCreateView runs.
			setLogoViaCountry(view);

			if (m_promoCodeEdt != null)
			{
				m_promoCodeEdt.setVisibility(View.GONE);
			}

			m_shipingHandle = (TextView)view.findViewById(R.id.lblshippinghandle);
			m_updateShippingChk = (SwitchCompat) view.findViewById(R.id.chkUpgradeShipping);
			// The click reaches onClick after the switch has already toggled, so isChecked() gives
			// the new state. Checked means expedited and unchecked means standard.
			m_updateShippingChk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Disabled until the price query finishes; hold(false) in afterQueryOrderInfo
					// enables it again, which blocks a second request while one is pending.
					m_updateShippingChk.setEnabled(false);
					if (m_updateShippingChk.isChecked()) {
						MDSelfInkStampCart.getInstance().setShippingServiceLevel(MDSelfInkStampCart.kExpeditedShipping);
						if (expertmethod != null) {
							m_shipingHandle.setText(appendColon(expertmethod.getCaption()));
							setText(R.id.payment_txtUpgrade, parenthesisString(expertmethod.getCaption_est_business_days()));
							showSize(R.id.payment_txtUpgrade, true);
						}

						shippingServiceLevel = MDSelfInkStampCart.kExpeditedShipping;
						// Expedited and overnight are exclusive, so choosing expedited clears the
						// overnight switch.
						if (m_selectShipOvernightChk != null && m_selectShipOvernightChk.isChecked()) {
							m_selectShipOvernightChk.setChecked(false);
						}
					}
					else {
						MDSelfInkStampCart.getInstance().setShippingServiceLevel(MDSelfInkStampCart.kStandardShipping);
						if (standmethod != null) {
							m_shipingHandle.setText(appendColon(standmethod.getCaption()));
							setText(R.id.payment_txtUpgrade, parenthesisString(standmethod.getCaption_est_business_days()));
							showSize(R.id.payment_txtUpgrade, true);
						}
						shippingServiceLevel = MDSelfInkStampCart.kStandardShipping;
					}

					forceUpdatePrice(false);
				}
			});

			m_upsellingsLayout = (LinearLayout) view.findViewById(R.id.upsellLayout);
			m_upgradshipping_divider_top = view.findViewById(R.id.divier_upgreadingshipping_top);
			m_upgradshipping = (ViewGroup) view.findViewById(R.id.upgrade_shipping_relative);
			m_upgradshipping_divider = view.findViewById(R.id.divier_upgreadingshipping);
			m_upgradovernight_divider_bottom = view.findViewById(R.id.divier_select_matte_relative);

			if (m_upgradshipping != null) {
				// A tap on the row, unlike a tap on the switch, does not toggle anything by
				// itself. The branches therefore read the old state, flip the switch by hand and
				// pick the opposite level.
				m_upgradshipping.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						m_upgradshipping.setEnabled(false);
						if (m_updateShippingChk.isChecked()) {
							MDSelfInkStampCart.getInstance().setShippingServiceLevel(MDSelfInkStampCart.kStandardShipping);
							if (standmethod != null) {
								m_shipingHandle.setText(appendColon(standmethod.getCaption()));
								setText(R.id.payment_txtUpgrade, parenthesisString(standmethod.getCaption_est_business_days()));
								showSize(R.id.payment_txtUpgrade, true);
							}
							m_updateShippingChk.setChecked(false);
							shippingServiceLevel = MDSelfInkStampCart.kStandardShipping;
						}
						else {
							MDSelfInkStampCart.getInstance().setShippingServiceLevel(MDSelfInkStampCart.kExpeditedShipping);
							if (expertmethod != null) {
								m_shipingHandle.setText(appendColon(expertmethod.getCaption()));
								setText(R.id.payment_txtUpgrade, parenthesisString(expertmethod.getCaption_est_business_days()));
								showSize(R.id.payment_txtUpgrade, true);
							}

							m_updateShippingChk.setChecked(true);
							// This dereference has no null check, unlike the one in the switch
							// listener above.
							if (m_selectShipOvernightChk.isChecked()) {
								m_selectShipOvernightChk.setChecked(false);
							}
							shippingServiceLevel = MDSelfInkStampCart.kExpeditedShipping;
						}

						forceUpdatePrice(false);
					}

				});
			}

			m_selectShipOvernight = (ViewGroup) view.findViewById(R.id.select_shipovernight_linear);
			m_selectShipOvernightChk = (SwitchCompat) view.findViewById(R.id.chkselectShipOvernightChk);
			if (m_selectShipOvernight != null) {
				// Works like the expedited row: a row tap reads the old overnight state, flips the
				// switch by hand and clears the expedited switch when overnight is chosen.
				m_selectShipOvernight.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						m_selectShipOvernight.setEnabled(false);
						if (m_selectShipOvernightChk.isChecked()) {
							MDSelfInkStampCart.getInstance().setShippingServiceLevel(MDSelfInkStampCart.kStandardShipping);

							if (standmethod != null) {
								m_shipingHandle.setText(appendColon(standmethod.getCaption()));
								setText(R.id.payment_txtUpgrade, parenthesisString(standmethod.getCaption_est_business_days()));
								showSize(R.id.payment_txtUpgrade, true);
							}
							m_selectShipOvernightChk.setChecked(false);
							shippingServiceLevel = MDSelfInkStampCart.kStandardShipping;
						}
						else {
							MDSelfInkStampCart.getInstance().setShippingServiceLevel(MDSelfInkStampCart.kOvernightShipping);
							if (overnightmehtod != null) {
								m_shipingHandle.setText(appendColon(overnightmehtod.getCaption()));
								setText(R.id.payment_txtUpgrade, parenthesisString(overnightmehtod.getCaption_est_business_days()));
								showSize(R.id.payment_txtUpgrade, true);
							}
							m_selectShipOvernightChk.setChecked(true);
							if (m_updateShippingChk.isChecked()) {
								m_updateShippingChk.setChecked(false);
							}
							shippingServiceLevel = MDSelfInkStampCart.kOvernightShipping;
						}

						forceUpdatePrice(false);
					}
				});

				// A direct tap on the overnight switch has already toggled it, so checked here
				// means overnight was just chosen.
				m_selectShipOvernightChk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						m_selectShipOvernightChk.setEnabled(false);
						if (m_selectShipOvernightChk.isChecked()) {
							MDSelfInkStampCart.getInstance().setShippingServiceLevel(MDSelfInkStampCart.kOvernightShipping);

							if (overnightmehtod != null) {
								m_shipingHandle.setText(appendColon(overnightmehtod.getCaption()));
								setText(R.id.payment_txtUpgrade, parenthesisString(overnightmehtod.getCaption_est_business_days()));
								showSize(R.id.payment_txtUpgrade, true);
							}
							shippingServiceLevel = MDSelfInkStampCart.kOvernightShipping;
							if (m_updateShippingChk != null) {
								if (m_updateShippingChk.isChecked()) {
									m_updateShippingChk.setChecked(false);
								}

							}

						}
						else {
							MDSelfInkStampCart.getInstance().setShippingServiceLevel(MDSelfInkStampCart.kStandardShipping);


							if (standmethod != null) {
								m_shipingHandle.setText(appendColon(standmethod.getCaption()));
								setText(R.id.payment_txtUpgrade, parenthesisString(standmethod.getCaption_est_business_days()));
								showSize(R.id.payment_txtUpgrade, true);
							}
							shippingServiceLevel = MDSelfInkStampCart.kStandardShipping;
						}

						forceUpdatePrice(false);
					}
				});
			}

			noproductView = (TextView) view.findViewById(R.id.no_products_subtotal);

			cartlistLayout = (LinearLayout) view.findViewById(R.id.shopping_cart_top_layout);
			// The empty message replaces the whole item list when no cart item is a pure caption
			// or has a photo.
			if (!HasPrintCount()) {
				noproductView.setVisibility(View.VISIBLE);
				cartlistLayout.setVisibility(View.GONE);
				noproductView.setText(getResources().getText(R.string.empty_shopping_cart));
			}
			else {
				noproductView.setVisibility(View.GONE);
				cartlistLayout.setVisibility(View.VISIBLE);
			}

			// Tax.
			lblTaxLinearLayout = (LinearLayout) view.findViewById(R.id.lblTaxLinearLayout);
			// The tax row starts hidden, and only update() on a US locale with a non-zero tax
			// shows it.
			lblTaxLinearLayout.setVisibility(View.GONE);
			lblTax = (TextView) view.findViewById(R.id.lblTax);
			mShippingDefaultColors = ((TextView) view.findViewById(R.id.lblShipping)).getTextColors();

			m_addressName = (TextView)view.findViewById(R.id.text_name);
			m_addressDetail = (TextView)view.findViewById(R.id.text_address);
			m_imageEdit = (ImageView)view.findViewById(R.id.image_edit);
			m_imageEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onEditAddressClick();
				}
			});
			// Dims the edit icon while the finger is down. It returns false, so the click listener
			// above still receives the tap.
			m_imageEdit.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						m_imageEdit.setAlpha(0.5f);
					}
					else if (event.getAction() == MotionEvent.ACTION_UP) {
						m_imageEdit.setAlpha(1.0f);
					}

					return false;
				}
			});

			// The order change prompt is styled as a full-width, centred label and then hidden, so
			// nothing in this class shows it.
			TextView tvExceed = (TextView) view.findViewById(R.id.lblexceed);
			if (tvExceed != null)
			{
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)tvExceed.getLayoutParams();
				if (params != null)
				{
					params.width = LinearLayout.LayoutParams.MATCH_PARENT;
					params.gravity = Gravity.CENTER;
					tvExceed.setLayoutParams(params);
				}

				tvExceed.setBackgroundResource(R.color.clrWhite);
				tvExceed.setTextColor(getResources().getColor(R.color.clrBlack));
				tvExceed.setText(R.string.TXT_CHANGE_ORDER_PROMPT);

				tvExceed.setVisibility(View.GONE);
			}


			TextView textTitle = (TextView)view.findViewById(R.id.cart_item_title);
			if(textTitle != null)
			{
				textTitle.setText(R.string.TXT_PRODUCT);
			}

			lblArriveLL = (LinearLayout)view.findViewById(R.id.arrive_linearlayout);
			return view;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Picks a header logo by locale. UK and IE share one image, US gets its own and also hides the
	 * divider line, and every other locale gets the common image.
	 */
	private void setLogoViaCountry(View view) {
		ImageView imageView = (ImageView) view.findViewById(R.id.shoppingCartTitleImage);
		if (Localize.isUK() || Localize.isIE()) {
			imageView.setImageResource(R.drawable.pa_logo_account_holidaycard_uk_ie);
		} else if (Localize.isUS()) {
			view.findViewById(R.id.View_line).setVisibility(View.GONE);
			imageView.setImageResource(R.drawable.pa_logo_account_holidaycard_us);
		} else {
			imageView.setImageResource(R.drawable.pa_logo_account_holidaycard_common);
		}
	}

	@Override
	protected void trackView() {
	}

	@Override
	protected void release() {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The subtitle lives in the host activity's toolbar, so this needs the activity and only
		// runs after it has been created.
		if (getActivity() != null && getActivity() instanceof BaseActivity) {
			final Toolbar toolbar = ((BaseActivity) getActivity()).getmToolbar();
			if (toolbar != null) {
				TextView tvHomeSubTitle = (TextView) toolbar.findViewById(R.id.home_subtitle);
				if (tvHomeSubTitle != null) {
					// Holding the subtitle for five seconds opens the promo code dialog.
					setLongClick(handler, tvHomeSubTitle, 5 * 1000, new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View view) {
							showPromoCodeDialog();
							return false;
						}
					});
				}
			}

		}
	}

	/**
	 * Opened by the hidden five-second press on the toolbar subtitle.
	 */
	protected abstract void showPromoCodeDialog();

	/**
	 * Created on the thread that builds the fragment; setLongClick posts the delayed long-press
	 * runnable to it.
	 */
	private final Handler handler = new Handler();

	/**
	 * Sets up a long press with a custom delay. ACTION_DOWN posts the runnable after delayMillis,
	 * and lifting the finger or moving it more than TOUCH_MAX pixels on either axis removes it
	 * before it runs. For example, with a down at (100,100), a move to (140,130) keeps the timer
	 * and a move to (160,100) cancels it.
	 */
	private void setLongClick(Handler handler, final View longClickView, final long delayMillis, final View.OnLongClickListener longClickListener) {
		final Runnable r = () -> {
			if (longClickListener != null) {
				longClickListener.onLongClick(longClickView);
			}
		};
		longClickView.setOnTouchListener(new View.OnTouchListener() {
			private int TOUCH_MAX = 50;
			private int mLastMotionX;
			private int mLastMotionY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final int x = (int) event.getX();
				final int y = (int) event.getY();

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Clears a runnable left by an earlier press, so two quick presses cannot both
					// fire.
					handler.removeCallbacks(r);
					mLastMotionX = x;
					mLastMotionY = y;
					handler.postDelayed(r, delayMillis);
					break;
				case MotionEvent.ACTION_MOVE:
					// Only allow slop of TOUCH_MAX pixels in any direction
					if (Math.abs(mLastMotionX - x) > TOUCH_MAX
							|| Math.abs(mLastMotionY - y) > TOUCH_MAX) {
						handler.removeCallbacks(r);
					}
					break;
				case MotionEvent.ACTION_UP:
					handler.removeCallbacks(r);
					break;
				default:
					break;
				}

				// Consuming every event means the view gets no ordinary click or system long-click
				// while this listener is set.
				return true;
			}
		});
	}

	/**
	 * Builds two display strings from the current address. For example, first name "Ann" with a
	 * null last name gives "Ann". Address1 "1 Main St", a null address2, city "Springfield", an
	 * empty county, state "IL" and zip "62701" give "1 Main St Springfield, IL 62701". A null
	 * address leaves both labels as they were.
	 */
	public void updateSelectedShippingToInfo(){
    	BaseShippingAddress mCurrentShippingAddress = getCurrentAddress();

    	if (mCurrentShippingAddress != null) {
			String nameValue = "";
			String  addressValue = "";
			if (mCurrentShippingAddress.getFirstName() != null) {
				nameValue += mCurrentShippingAddress.getFirstName();
			}
			if (mCurrentShippingAddress.getLastName()  != null) {
				nameValue += " " + mCurrentShippingAddress.getLastName();
			}
			// Trimming removes the leading space left when the first name is null but the last
			// name is not.
			nameValue = nameValue.trim();
			m_addressName.setText(nameValue);


			if (mCurrentShippingAddress.getAddress1()  != null) {
				addressValue += mCurrentShippingAddress.getAddress1();
			}
			if (mCurrentShippingAddress.getAddress2() != null) {
				addressValue += " " + mCurrentShippingAddress.getAddress2();
			}
			if (mCurrentShippingAddress.getCity() != null) {
				addressValue += " " + mCurrentShippingAddress.getCity();
			}
			// County is tested with isEmpty rather than a null check, so an empty county adds no
			// extra space.
			if (!TextUtils.isEmpty(mCurrentShippingAddress.getCounty())) {
				addressValue += " " + mCurrentShippingAddress.getCounty();
			}
			if (mCurrentShippingAddress.getState() != null) {
				addressValue += ", " + mCurrentShippingAddress.getState();
			}
			if (mCurrentShippingAddress.getZipCode() != null) {
				addressValue += " " + mCurrentShippingAddress.getZipCode();
			}
			addressValue = addressValue.trim();
			m_addressDetail.setText(addressValue);

		}
    }

	/**
	 * Going offline sets m_bLostConnection and shows a toast. The next tap with the network back
	 * refreshes prices instead of paying, and only after a successful query has cleared the flag
	 * does a tap reach gotoPayment. This keeps payment from starting on prices that may be out of
	 * date.
	 */
	protected void continueOperation() {

		if (!CommonUtils.isNetworkAvailable(getActivity())) {
			m_bLostConnection = true;
			SafeToast.makeText(getActivity(), R.string.DLG_TEXT_NETWORK_ERROR, Toast.LENGTH_LONG).show();
			return;
		}

		if (m_bLostConnection) {
			forceUpdatePrice(false);
			return;
		}

		gotoPayment();
	}

	/**
	 * Returns true at the first cart item that is a pure caption or carries a photo item, and
	 * false for an empty list or when no item matches.
	 */
	private boolean HasPrintCount() {

		List<MDSelfInkStampCart.CardItem> lstCardItems = MDSelfInkStampCart.getInstance().getItems();
		for (int i = 0; i < lstCardItems.size(); i++)
		{
			MDSelfInkStampCart.CardItem orderItem = lstCardItems.get(i);

			if (orderItem.isPureCaption())
			{
				return true;
			}

			if (orderItem.getPhotoItem() != null) {

				return true;
			}
		}
		return false;
	}

	@Override
	public void onStart() {
		// The order is refreshed before super.onStart(), so the switches and the price request are
		// in place when the fragment becomes visible.
		updateOrder();
		super.onStart();
	}

	/**
	 * Reads the cart's stored level, sets both switches to match it (level 2 checks expedited, 3
	 * checks overnight, 1 clears both) and writes the matching constant back to the cart. An empty
	 * cart shows the empty message instead. Any other level value leaves the switches as they are,
	 * but the else branch below still stores standard.
	 */
	public void updateOrder() {
		try {

			if (HasPrintCount()) {
				shippingServiceLevel = MDSelfInkStampCart.getInstance().getShippingServiceLevel();
				if (shippingServiceLevel == 2) {
					if (m_updateShippingChk != null)
						m_updateShippingChk.setChecked(true);
					if (m_selectShipOvernightChk != null)
						m_selectShipOvernightChk.setChecked(false);
				}
				else if (shippingServiceLevel == 3) {
					if (m_selectShipOvernightChk != null)
						m_selectShipOvernightChk.setChecked(true);
					if (m_updateShippingChk != null)
						m_updateShippingChk.setChecked(false);
				}
				else if (shippingServiceLevel == 1) {
					if (m_selectShipOvernightChk != null)
						m_selectShipOvernightChk.setChecked(false);
					if (m_updateShippingChk != null)
						m_updateShippingChk.setChecked(false);
				}
				// The captions can only be updated when the methods from an earlier query are
				// still held. On a first start all three are null and only the switches change.
				List<MDSelfInkStampOrderInfo.ShippingMethodEntity> entitylist = mOrderInfo.getShippingMethodEntities();
				if (shippingServiceLevel == 2) {
					MDSelfInkStampCart.getInstance().setShippingServiceLevel(MDSelfInkStampCart.kExpeditedShipping);
					if (entitylist != null) {
						if (expertmethod != null) {
							m_shipingHandle.setText(appendColon(expertmethod.getCaption()));
							if (entitylist != null) {
								setText(R.id.payment_txtUpgrade, parenthesisString(expertmethod.getCaption_est_business_days()));
								showSize(R.id.payment_txtUpgrade, true);
							}
						}
					}
				}
				else if (shippingServiceLevel == 3) {
					MDSelfInkStampCart.getInstance().setShippingServiceLevel(MDSelfInkStampCart.kOvernightShipping);
					if (entitylist != null) {

						if (overnightmehtod != null) {
							m_shipingHandle.setText(appendColon(overnightmehtod.getCaption()));
							if (entitylist != null) {
								setText(R.id.payment_txtUpgrade, parenthesisString(overnightmehtod.getCaption_est_business_days()));
								showSize(R.id.payment_txtUpgrade, true);
							}
						}
					}
				}
				else {
					MDSelfInkStampCart.getInstance().setShippingServiceLevel(MDSelfInkStampCart.kStandardShipping);
					if (entitylist != null) {

						if (standmethod != null) {
							m_shipingHandle.setText(appendColon(standmethod.getCaption()));
							if (standmethod != null) {
								setText(R.id.payment_txtUpgrade, parenthesisString(standmethod.getCaption_est_business_days()));
								showSize(R.id.payment_txtUpgrade, true);
							}
						}
					}
				}
				// The address labels are refreshed and the cart rows cleared before the price
				// request, so update() rebuilds the rows from the new answer.
				updateSelectedShippingToInfo();
				setupOrderInfoViaCart();
				forceUpdatePrice(false);
			}
			else {
				noproductView.setVisibility(View.VISIBLE);
				cartlistLayout.setVisibility(View.GONE);
				noproductView.setText(getResources().getText(R.string.empty_shopping_cart));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the spinners and locks the controls, then asks the server for new totals.
	 * afterQueryOrderInfo undoes the lock when the answer arrives.
	 */
	public void forceUpdatePrice(boolean bFallback) {
		hold(true);

		// The arrival hints only show when all three shipping methods are known. INVISIBLE keeps
		// their space so the rows do not jump.
		if ((expertmethod != null)
				&& (overnightmehtod != null)
				&& (standmethod != null)) {
			getView().findViewById(R.id.txtArrives).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.txtshipovernight_info).setVisibility(View.VISIBLE);
		}
		else {
			getView().findViewById(R.id.txtArrives).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.txtshipovernight_info).setVisibility(View.INVISIBLE);
		}
		askForServerCalc();
	}

	/**
	 * Looks the id up in the current fragment view, so it must only run while the view exists.
	 */
	private void showSize(int nTextId, boolean bShow) {
		getView().findViewById(nTextId).setVisibility(bShow ? View.VISIBLE : View.GONE);
	}

	private void setText(int nTextId, String strTitle) {
		TextView tvTitle = (TextView) getView().findViewById(nTextId);
		tvTitle.setText(strTitle);
	}

	/**
	 * When the compared view already shows the same text, the target view is hidden. Otherwise the
	 * target gets the text with a strike-through, as a crossed-out old price.
	 */
	private void setText(int nTextId, int nTextCompareId, String strTitle) {
		TextView tvTitle = (TextView) getView().findViewById(nTextCompareId);
		if (tvTitle.getText().toString().compareTo(strTitle) == 0) {
			getView().findViewById(nTextId).setVisibility(View.INVISIBLE);
		}
		else {
			tvTitle = (TextView) getView().findViewById(nTextId);
			if (tvTitle != null) {
				tvTitle.setText(strTitle);
				tvTitle.setPaintFlags(tvTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}
		}
	}

	private void setAutoResizeText(int nTextId, String strTitle) {
		TextView tvTitle = (TextView) getView().findViewById(nTextId);
		tvTitle.setText(strTitle);
	}

	/**
	 * Same comparison as the three-argument setText: equal text hides the target, and different
	 * text is shown struck through.
	 */
	private void setAutoResizeText(int nTextId, int nTextCompareId, String strTitle) {
		TextView tvTitle = (TextView) getView().findViewById(nTextCompareId);
		if (tvTitle.getText().toString().compareTo(strTitle) == 0) {
			getView().findViewById(nTextId).setVisibility(View.INVISIBLE);
		}
		else {
			tvTitle = (TextView) getView().findViewById(nTextId);
			if (tvTitle != null) {
				tvTitle.setText(strTitle);
				tvTitle.setPaintFlags(tvTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}
		}
	}

	/**
	 * Removes every cart row view and clears itemlistMap together, so the next dynamicShwoSize
	 * inflates new rows instead of reusing detached ones.
	 */
	private void setupOrderInfoViaCart() {
		try {
			LinearLayout mCartList = (LinearLayout) getView().findViewById(R.id.cart_items_datail);
			if (mCartList != null) {
				mCartList.removeAllViews();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		itemlistMap.clear();
	}

	/**
	 * With bHold true, every price label is swapped for its spinner and the continue button, menu
	 * item, shipping switches, shipping rows and address edit icon are disabled. With false, all
	 * of that is reversed. Any missing view throws, and the exception is printed and ends the rest
	 * of the toggling.
	 */
	protected void hold(boolean bHold) {
		try {
			(getView().findViewById(R.id.wheelShipping)).setVisibility(bHold ? View.VISIBLE : View.INVISIBLE);
			(getView().findViewById(R.id.wheelTax)).setVisibility(bHold ? View.VISIBLE : View.INVISIBLE);
			(getView().findViewById(R.id.wheelDiscounttotal)).setVisibility(bHold ? View.VISIBLE : View.INVISIBLE);
			(getView().findViewById(R.id.wheelDiscounttotal)).setVisibility(bHold ? View.VISIBLE : View.INVISIBLE);
			(getView().findViewById(R.id.wheelGrandtotal)).setVisibility(bHold ? View.VISIBLE : View.INVISIBLE);
			(getView().findViewById(R.id.wheelGC)).setVisibility(bHold ? View.VISIBLE : View.INVISIBLE);
			((Button) (getView().findViewById(R.id.btnContinue))).setEnabled(bHold !=true);

			(getView().findViewById(R.id.lblShipping)).setVisibility(bHold ? View.INVISIBLE : View.VISIBLE);
			(getView().findViewById(R.id.lblTax)).setVisibility(bHold ? View.INVISIBLE : View.VISIBLE);
			(getView().findViewById(R.id.lblDiscounttotal)).setVisibility(bHold ? View.INVISIBLE : View.VISIBLE);
			(getView().findViewById(R.id.lblDiscounttotal)).setVisibility(bHold ? View.INVISIBLE : View.VISIBLE);
			(getView().findViewById(R.id.lblGrandtotal)).setVisibility(bHold ? View.INVISIBLE : View.VISIBLE);
			(getView().findViewById(R.id.lblSubtotal)).setVisibility(bHold ? View.INVISIBLE : View.VISIBLE);
			(getView().findViewById(R.id.lblGC)).setVisibility(bHold ? View.INVISIBLE : View.VISIBLE);
			// These guarded calls are repeated without guards below, so a null switch throws there
			// and is caught by the catch.
			if (m_updateShippingChk!=null)
				m_updateShippingChk.setEnabled(!bHold);
			if (m_selectShipOvernightChk!=null)
				m_selectShipOvernightChk.setEnabled(!bHold);
			if(m_continuemi != null)
				m_continuemi.setEnabled(bHold !=true);
			m_continueButton.setEnabled(bHold !=true);
			m_updateShippingChk.setEnabled(bHold !=true);
			m_upgradshipping.setEnabled(bHold !=true);
			m_selectShipOvernight.setEnabled(bHold !=true);
			m_selectShipOvernightChk.setEnabled(bHold !=true);
			m_imageEdit.setEnabled(bHold !=true);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Redraws the summary from mOrderInfo: the item row, upsell switches, subtotal, shipping, tax,
	 * discount, grand total, shipping upgrade texts, continue text, gift card row and a one-time
	 * overlay. afterQueryOrderInfo calls it after a successful query.
	 */
	protected void update() {
		// update product info
		String subTotalValue = "";

		if (mOrderInfo != null ) {
			MDSelfInkStampCart.CardItem orderItem = MDSelfInkStampCart.getInstance().getSelectedCardItem();

			mOrderInfo.getPrices().getSubtotal();

			if (orderItem != null) {
				// Template values override the "Product Name" and "Caption" placeholders, and a
				// non-empty name from the first server item overrides the template name.
				MDSelfInkTemplate template =  MDSelfInkTemplateManager.getInkStampTemplate(orderItem.getTemplateId());
				String productNameFromServer = "";

				String productName = "Product Name";

				if (template != null) {
					if (template.getProductName() != null)
						productName = template.getProductName();
				}

				String sizeTitle = "Caption";
				if (template != null && template.getCaption() != null) {
					sizeTitle = template.getCaption();
				}

				if ((mOrderInfo.getItems() != null)  && (mOrderInfo.getItems().size() > 0)) {
					if (!TextUtils.isEmpty(mOrderInfo.getItems().get(0).getProduct_name()))
						productNameFromServer = mOrderInfo.getItems().get(0).getProduct_name();
					if (!TextUtils.isEmpty(productNameFromServer))
						productName = productNameFromServer;
				}

				String subTotalOrgValue = "";

				try {
					// The first price table entry gives the list price. A null template or an
					// empty table throws or skips, which leaves subTotalOrgValue empty and leads
					// to the server-price fallback below.
					MDSelfInkStampPriceTable.PriceEntry[] priceEntries = MDSelfInkStampPriceTable.getPriceList(template.getOptionID(), orderItem.getDieCutId());
					if (priceEntries.length > 0 && priceEntries[0] != null) {
						DecimalFormatSymbols symbols = null;
						try {
							Locale locale = Locale.getDefault();
							symbols = new DecimalFormatSymbols(locale);
							// Forcing '.' as the separator keeps the formatted text parsable by
							// Float.valueOf in locales that use a decimal comma.
							symbols.setDecimalSeparator('.');
						} catch (Exception e1) {
							e1.printStackTrace();
						}

						DecimalFormat convertFormat = null;
						if (symbols != null) {
							// The pattern ".##" keeps at most two decimals and no required integer
							// digit. For example, 12.5 formats as "12.5" and 0.5 as ".5", and
							// Float.valueOf parses both back.
							convertFormat = new DecimalFormat(".##", symbols);
						}
						else {
							convertFormat = new DecimalFormat(".##");
						}
						double orgSubTotal = priceEntries[0].retailPrice;
						String orgSubTotalValueTmp = convertFormat.format(orgSubTotal);
						subTotalOrgValue = orgSubTotalValueTmp;
						try {
							// Round-tripping through the two-decimal string rounds the list price
							// before getRegionPrice formats it. If parsing fails, the unrounded
							// float is used instead.
							subTotalOrgValue = Localize.getRegionPrice(Float.valueOf(orgSubTotalValueTmp).floatValue());
						} catch (Exception e) {
							e.printStackTrace();
							subTotalOrgValue = Localize.getRegionPrice((float) orgSubTotal);
						}

						// The cart keeps the raw list price, not the rounded string.
						MDSelfInkStampCart.getInstance().setSubTotalOrg(orgSubTotal);
						subTotalValue = convertFormat.format(mOrderInfo.getPrices().getSubtotal());
						try {
							subTotalValue = Localize.getRegionPrice(Float.valueOf(subTotalValue).floatValue());
						} catch (Exception e) {
							e.printStackTrace();
							subTotalValue = Localize.getRegionPrice(mOrderInfo.getPrices().getSubtotal());
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				// When either table-based string is missing, the row uses the server's subtotalorg
				// and subtotal. Otherwise it uses the table price as the original and the server
				// subtotal for the other three values.
				if(subTotalOrgValue.isEmpty() || subTotalValue.isEmpty()) {
					dynamicShwoSize(orderItem.getQuantity(), productName, sizeTitle, sizeTitle,
							Localize.getRegionPrice(mOrderInfo.getPrices().getSubtotalorg()),
							Localize.getRegionPrice(mOrderInfo.getPrices().getSubtotal()),
							Localize.getRegionPrice(mOrderInfo.getPrices().getSubtotal()),
							Localize.getRegionPrice(mOrderInfo.getPrices().getSubtotal()));
				}
				else {
					dynamicShwoSize(orderItem.getQuantity(), productName, sizeTitle, sizeTitle,
							subTotalOrgValue,
							subTotalValue,
							subTotalValue,
							subTotalValue);
				}
			}
		}

		try
		{
			if (upsellingsArray != null)
			{
				// Starts with every key that has a row. Each selectable cell removes its key, so
				// the keys left over belong to rows that are no longer offered.
				ArrayList<String> copyMap= new ArrayList<String>(upsellingItemMap.keySet());
				for (MDSelfInkWalletFragment.UpSellingCell upSellingCell : upsellingsArray)
				{
					// Cells that are not selectable get no row, and any row they had is removed by
					// the loop below.
					if (upSellingCell.selectable) {
						dynamicShowUpsellingSwitches(upSellingCell);
						copyMap.remove(upSellingCell.key);
					}
				}

				// Removes each stale row from the layout and from the map. For example, with rows
				// A, B and C and selectable cells A and C, row B is removed.
				for(String item : copyMap) {
					try {
						if (upsellingItemMap.containsKey(item)) {
							m_upsellingsLayout.removeView(upsellingItemMap.get(item));
							upsellingItemMap.remove(item);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// Falls back to the server subtotal when the table lookup left subTotalValue empty.
		if (!subTotalValue.isEmpty()) {
			setAutoResizeText(R.id.lblSubtotal, subTotalValue);
		} else {
			setAutoResizeText(R.id.lblSubtotal, Localize.getRegionPrice(mOrderInfo.getPrices().getSubtotal()));
		}
		// With a shipping discount above 0.0001 the amount is shown in the default colours.
		// Otherwise an amount of 0.0001 or less reads "free" in red, and anything larger shows as
		// a price.
		if (mOrderInfo.getPrices().getShipping_discount() > 0.0001f) { // shipping discount
			setText(R.id.lblShipping, Localize.getRegionPrice(mOrderInfo.getPrices().getShipping_amt()));
			((TextView)getView().findViewById(R.id.lblShipping)).setTextColor(mShippingDefaultColors);
		} else {
			if (mOrderInfo.getPrices().getShipping_amt() <= 0.0001f) {
				setText(R.id.lblShipping, getResources().getString(R.string.free));
				((TextView)getView().findViewById(R.id.lblShipping)).setText(getResources().getString(R.string.free));
				((TextView)getView().findViewById(R.id.lblShipping)).setTextColor(getResources().getColor(R.color.clrRed));
			} else {
				setText(R.id.lblShipping, Localize.getRegionPrice(mOrderInfo.getPrices().getShipping_amt()));
				((TextView)getView().findViewById(R.id.lblShipping)).setTextColor(mShippingDefaultColors);
			}

		}

		// Tax is shown only for the US locale and only when it is not exactly zero. Other locales
		// keep the row hidden as onCreateView left it.
		if (Localize.isUS())
		{
			if(Float.compare(mOrderInfo.getPrices().getSales_tax(), 0) == 0) {
				lblTaxLinearLayout.setVisibility(View.GONE);
			}
			else {
				lblTaxLinearLayout.setVisibility(View.VISIBLE);
				lblTax.setText(Localize.getRegionPrice(mOrderInfo.getPrices().getSales_tax()));
			}
		}

		// The server discount only decides whether the row can appear; the amount shown is
		// computed below.
		if (mOrderInfo.getPrices().getDiscount() <= 0.001f) {
			getView().findViewById(R.id.layout_discount).setVisibility(View.GONE);
		} else {

            // Discount is derived from the other totals rather than taken from the server value.
            float discountTotal = Math.abs( mOrderInfo.getPrices().getSubtotal() + mOrderInfo.getPrices().getShipping_amt() + mOrderInfo.getPrices().getSales_tax() - mOrderInfo.getPrices().getTotal() - mOrderInfo.getPrices().getShipping_discount() );

            // For example, subtotal 20, shipping 5, tax 1.5, total 22 and shipping discount 2 give
            // |20 + 5 + 1.5 - 22 - 2| = 2.5, shown as "-" followed by the price for 2.5.
            if( discountTotal < 0.001f )
            {
                getView().findViewById(R.id.layout_discount).setVisibility(View.GONE);
            }
            else
            {
                getView().findViewById(R.id.layout_discount).setVisibility(View.VISIBLE);
                ( (TextView)( getView().findViewById(R.id.lblDiscounttotal) ) ).setText( "-" + Localize.getRegionPrice( discountTotal ) );
            }
		}

		((TextView)(getView().findViewById(R.id.lblGrandtotal))).setText(Localize.getRegionPrice((mOrderInfo.getPrices().getTotal())) );

		// The promo code info text is always hidden after a price update.
		showSize(R.id.text_promo_code_info, false);


		// Shipping after discount is formatted as a whole number when its cents are zero. For
		// example, 5.00 - 0 gives 500 % 100 = 0 and the price for 5, while 4.50 - 0 gives 450 %
		// 100 = 50 and the price for 4.5.
		float shippingDiff = (mOrderInfo.getPrices().getShipping_amt() - mOrderInfo.getPrices().getShipping_discount());
		String shippigDiffString = "";
		if ((int)(shippingDiff * 100) % 100 == 0) {
			shippigDiffString = Localize.getRegionPrice((int)shippingDiff);
		}
		else {
			shippigDiffString = Localize.getRegionPrice(shippingDiff);
		}

		// The "+ price" text on each upgrade row is the gap between that method's amount string
		// and the standard one, both parsed with Float.valueOf.
		if ((expertmethod != null) && (standmethod != null)) {
			String expertdiffstring;

			// The price gap to the standard method keeps its cents. For example "9.99" minus
			// "4.99" gives 5, and "7.50" minus "4.99" gives 2.51.
			float nTmpValue = Float.valueOf(expertmethod.getAmount()).floatValue() - Float.valueOf(standmethod.getAmount()).floatValue();
			expertdiffstring = wellFormPrice( nTmpValue);

			setText(R.id.txtshipdiff, String.format(getString(R.string.price_add), expertdiffstring));
		}

		// The expedited arrival hint is shown whenever that method exists, even when
		// forceUpdatePrice hid it for lack of the other two.
		if (expertmethod != null) {
			setText(R.id.txtArrives, parenthesisString(expertmethod.getCaption_est_business_days()));
			getView().findViewById(R.id.txtArrives).setVisibility(View.VISIBLE);
		}

		if ((overnightmehtod != null) && (standmethod != null)) {
			String expertdiffstring;

			float nTmpValue = Float.valueOf(overnightmehtod.getAmount()).floatValue() - Float.valueOf(standmethod.getAmount()).floatValue();
			expertdiffstring = wellFormPrice( nTmpValue);

			setText(R.id.txtshipovernightdiff, String.format(getString(R.string.price_add), expertdiffstring));
		}

		if (overnightmehtod != null) {

			setText(R.id.txtshipovernight_info, parenthesisString(overnightmehtod.getCaption_est_business_days()));
			getView().findViewById(R.id.txtshipovernight_info).setVisibility(View.VISIBLE);
		}

		// A total below 0.001 changes the button to the localized "Continue" text; other totals
		// restore the layout text saved in onCreateView.
		if (mOrderInfo.getPrices().getTotal() < 0.001f) {
			m_continueButton.setText(Localize.getString(R.string.strContinue));
		} else {
			m_continueButton.setText(mContinueDefaultText);
		}

		showBottomCtrls();

		MDSelfInkStampOrderInfo.PricesEntity pricesEntity = mOrderInfo.getPrices();

		MDSelfInkStampOrderInfo.PromoInfoEntity promoEntity = null;
		// Takes only the first promo entry whose type is "GC"; later gift card entries are
		// ignored.
		List<MDSelfInkStampOrderInfo.PromoInfoEntity> promoList = pricesEntity.getPromo_info();
		if (promoList != null && promoList.size() > 0) {
			for (int i = 0; i < promoList.size(); i++) {
				if (promoList.get(i).getType() != null && promoList.get(i).getType().equals("GC")) {
					promoEntity = promoList.get(i);
					break;
				}
			}
		}

		// The gift card row shows only when a GC entry exists, its discount is at least 0.001 in
		// size and the cart still has the gift card applied. In every other case it is hidden.
		if (promoEntity != null) {
			float gcValue = (float)promoEntity.getDiscount();
			if (Math.abs(gcValue) < 0.001f) {
				getView().findViewById(R.id.lblGCLinearLayout).setVisibility(View.GONE);
			} else {
				if (MDSelfInkStampCart.getInstance().isApplyGiftCard()) {
					getView().findViewById(R.id.lblGCLinearLayout).setVisibility(View.VISIBLE);
					((TextView) getView().findViewById(R.id.lblGC)).setText("-" +  Localize.getRegionPrice(gcValue));

					// Each update sets the remove listener again, and the new one replaces the
					// old, so only one dialog opens per tap.
					getView().findViewById(R.id.view_delegate_remove).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showRemoveGCDlg();
						}
					});
				}
				else {
					getView().findViewById(R.id.lblGCLinearLayout).setVisibility(View.GONE);
				}
			}
		}
		else {
			getView().findViewById(R.id.lblGCLinearLayout).setVisibility(View.GONE);
		}

		// 显示overlay
		if (pricesEntity != null
				&& !TextUtils.isEmpty(pricesEntity.getOverlay_url())) {
			// The flag is stored under a prefixed cache key, so the overlay is shown at most once
			// per key, not once per price update.
			final boolean mspOverlayShown = PersistData
					.instance()
					.getBoolean(
							MDSelfInkStampAddPrefix.getInstance().addPrefixForCacheKey(
									MDSelfInkStampCart.kOverlayDialogPrompted), false);
			if (!mspOverlayShown) {
				OverlayDialog overlayDialog = new OverlayDialog(getActivity()) {
					@Override
					protected String getUrl() {
						return mOrderInfo.getPrices().getOverlay_url();
					}
				};
				overlayDialog.setCancelable(true);
				overlayDialog.show();

				// The flag is saved right after show(), so dismissing the dialog does not bring it
				// back on the next update.
				PersistData.instance().putBoolean(
						MDSelfInkStampAddPrefix.getInstance().addPrefixForCacheKey(
								MDSelfInkStampCart.kOverlayDialogPrompted),
						true);
			}
		}
	}

	/**
	 * Rows are keyed by the size argument. A known size updates its row in place, and a new size
	 * inflates a row with 15 dp side margins, adds it to cart_items_datail and records it in
	 * itemlistMap.
	 */
	private void dynamicShwoSize(int count, String title, String size, String option, String costDetail, String price, String total, String money) {
		if (itemlistMap.containsKey(size)) {
			LinearLayout commonitemLayout = itemlistMap.get(size);
			if (commonitemLayout != null ){
				updateCartItem(commonitemLayout, count, title, option, costDetail, price, total, money);
			}
		} else {
			LinearLayout commonItemDetail = (LinearLayout)getView().findViewById(R.id.cart_items_datail);
			LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout tmp = (LinearLayout) layoutInflater.inflate(R.layout.md_holidaycard_cart_item_linearlayout, null);
			commonItemDetail.addView(tmp);

			// The layout params are read after addView, because the parent sets params on a view
			// inflated without a root.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tmp.getLayoutParams();
			params.width = LinearLayout.LayoutParams.MATCH_PARENT;
			params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			params.leftMargin = (int) (15 * getResources().getDisplayMetrics().density);
			params.rightMargin = (int) (15 * getResources().getDisplayMetrics().density);
			tmp.setLayoutParams(params);

			updateCartItem(tmp, count, title, option, costDetail, price, total, money);
			itemlistMap.put(size, tmp);
		}

	}


	/**
	 * An existing row is removed and added again so the rows end up in the order of
	 * upsellingsArray. Its texts, switch and tag are refreshed from the cell.
	 */
	private void dynamicShowUpsellingSwitches(UpSellingCell upSellingCell) {
		if (upsellingItemMap == null) {
			return;
		}

		if (upsellingItemMap.containsKey(upSellingCell.key)) {
			LinearLayout upsellItemView = upsellingItemMap.get(upSellingCell.key);
			if (upsellItemView != null) {
				m_upsellingsLayout.removeView(upsellItemView);
				updateUpsellingItemView(upsellItemView, upSellingCell);
				upsellItemView.setTag(upSellingCell);
				m_upsellingsLayout.addView(upsellItemView);
			}
		} else {
			createUpsellingItemView(upSellingCell);
		}
	}

	/**
	 * Inflates a new switch row, stores it in the map and fills it. A tap on the row flips the
	 * switch before asking for a price, and a tap on the switch itself only asks for a price,
	 * because the switch has already toggled.
	 */
	private void createUpsellingItemView(final UpSellingCell upsellingCell) {
		LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout switchItemLayout = (LinearLayout) layoutInflater.inflate(R.layout.md_upsell_item_switch_view, null);
		switchItemLayout.setTag(upsellingCell);
		m_upsellingsLayout.addView(switchItemLayout);
		upsellingItemMap.put(upsellingCell.key, switchItemLayout);
		updateUpsellingItemView(switchItemLayout, upsellingCell);
		switchItemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CompoundButton checkBox = (CompoundButton)v.findViewById(R.id.chkUpsell);
				// The tag is the cell set above, so this check only fails if the tag was cleared.
				if (v.getTag() != null) {
					checkBox.setChecked(!checkBox.isChecked());
					forceUpdatePrice(false);
				}
			}
		});

		CompoundButton checkBox = (CompoundButton)switchItemLayout.findViewById(R.id.chkUpsell);
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				forceUpdatePrice(false);
			}
		});
	}

	/**
	 * Fills the row's title, description and "+ price" texts and sets both the selected and
	 * checked states from the cell. A non-empty link turns the description into a primary-coloured
	 * tap target that opens the link in an overlay dialog.
	 */
	private void updateUpsellingItemView(LinearLayout switchItemLayout, UpSellingCell upsellingCell) {
		LinearLayout layoutRelative = (LinearLayout)switchItemLayout.findViewById(R.id.upsell_relative);
		if (layoutRelative != null) {
			TextView titleTextView = (TextView)switchItemLayout.findViewById(R.id.txtUpsellTitle);
			titleTextView.setText(upsellingCell.title);
			TextView descTextView = (TextView)switchItemLayout.findViewById(R.id.txtUpsellDesc);
			descTextView.setText(upsellingCell.discount);
			TextView priceTextView = (TextView)switchItemLayout.findViewById(R.id.txtUpsellPrice);
			priceTextView.setText(String.format(getString(R.string.price_add), Localize.getRegionPrice(upsellingCell.price)));
			CompoundButton checkBox = (CompoundButton)switchItemLayout.findViewById(R.id.chkUpsell);
			checkBox.setSelected(upsellingCell.selected);
			checkBox.setChecked(upsellingCell.selected);
			if (!TextUtils.isEmpty(upsellingCell.link)) {
				descTextView.setTextColor(getResources().getColor(R.color.primary_color));
				final String link = upsellingCell.link;
				descTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						OverlayDialog overlayDialog = new OverlayDialog(getActivity()) {
							@Override
							protected String getUrl() {
								return link;
							}
						};
						overlayDialog.setCancelable(true);
						overlayDialog.show();
					}
				});
			}
		}
	}

	/**
	 * Writes the count, product title, original price and final price into a cart row. A
	 * case-insensitive match of the original price with the localized FREE text turns both price
	 * labels red.
	 */
	private void updateCartItem(LinearLayout itemlayout, int nCount, String strTitle, String strSizeTitle, String strSubtotalOrg, String strFinallTotal, String strCountPer, String strCountTotal) {
		if (itemlayout == null) {
			return;
		}
		TextView commonTextView = (TextView)itemlayout.findViewById(R.id.lbCommonCount);
		if (commonTextView != null ) {
			commonTextView.setText(String.valueOf(nCount));
		}
		commonTextView = (TextView)itemlayout.findViewById(R.id.lblCommonSizeTitle);

		if (commonTextView != null  ) {
			commonTextView.setText(strTitle);
			// Easel-type titles are shrunk to 10 dp only for the DE, FR, IT, ES and BE locales;
			// other locales keep the layout size.
			if(MDSizeTypesHelper.isEaselType(strTitle)) {
				if (Localize.isDE()) {
					commonTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10 );
				}
				else if (Localize.isFR()){
					commonTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10 );
				}
				else if (Localize.isIT()) {
					commonTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10 );
				}
				else if (Localize.isES()) {
					commonTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10 );
				}
				else if (Localize.isBE()) {
					commonTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10 );
				}
			}
		}
		commonTextView = (TextView)itemlayout.findViewById(R.id.lblCommonPrice);
		if (commonTextView != null)
		{
			commonTextView.setText(strSubtotalOrg);
			// strSubtotalOrg is dereferenced here, so callers must pass a non-null string.
			if (strSubtotalOrg.compareToIgnoreCase(getActivity().getResources().getString(R.string.strFREE)) == 0) {
				commonTextView.setTextColor(getResources().getColor(R.color.clrRed));
			}
		}
		commonTextView = (TextView)itemlayout.findViewById(R.id.lblCommonAmount);
		if (commonTextView != null) {
			commonTextView.setText(strFinallTotal);
			commonTextView.setTextColor(getResources().getColor(R.color.shopping_cart_gray_text));
			if (strSubtotalOrg.compareToIgnoreCase(getActivity().getResources().getString(R.string.strFREE)) == 0) {
				commonTextView.setTextColor(getResources().getColor(R.color.clrRed));
			}
		}

		itemlayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The next menu item only exists when the cart has items, and it starts enabled only if
		// the continue button is.
		if (HasPrintCount()) {
			m_continuemi = MDCommonOperationManager.CommonMenuCreation(menu, R.string.navigate_next, -1);
			if (m_continueButton != null && m_continuemi != null) {
				m_continuemi.setEnabled(m_continueButton.isEnabled());
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning false for home leaves up-navigation to the activity.
		if (item.getItemId() == android.R.id.home) {
			return false;
		}
		if (item.getItemId() == R.id.navigate_next) {
			continueOperation();
			return true;
		}
		return false;
	}

	/**
	 * Called when the order query ends. It always releases the hold. On success it re-enables
	 * continue, sorts the shipping methods, redraws the totals and clears the lost connection
	 * flag. On failure it disables continue. The server message is toasted in both cases when it
	 * is not empty.
	 */
	@Override
	public void afterQueryOrderInfo(boolean isSucce, String strMsg) {
		hold(false);
		if (isSucce) {
			if (m_continueButton != null)
				m_continueButton.setEnabled(true);

			if (m_continuemi != null)
				m_continuemi.setEnabled(true);

			List<MDSelfInkStampOrderInfo.ShippingMethodEntity> entitylist = mOrderInfo.getShippingMethodEntities();
			// Cleared first, so a method missing from this answer does not linger from an earlier
			// one.
			standmethod = null;
			expertmethod = null;
			overnightmehtod = null;
			if (entitylist != null)
			for(int i=0; i< entitylist.size(); i++) {
				// For UK and IE every method's caption is replaced with one shared string before
				// sorting. If two entities share a level, the later one wins.
				if (Localize.isUK()
						|| Localize.isIE()
						) {
						entitylist.get(i).setCaption(getActivity().getResources().getString(R.string.strUKShingping));
				}

				if (entitylist.get(i).getShipping_service_level() == 1) {
					standmethod = entitylist.get(i);
				} else if (entitylist.get(i).getShipping_service_level() == 2) {
					expertmethod = entitylist.get(i);
				} else if (entitylist.get(i).getShipping_service_level() == 3) {
					overnightmehtod = entitylist.get(i);
				}
			}

			update();

			// A successful answer means prices are current again, so the next continue tap can
			// reach payment.
			if (m_bLostConnection) {
				m_bLostConnection = false;
			}


			if (strMsg != null && !strMsg.isEmpty()) {
				SafeToast.makeText(getActivity(), strMsg, Toast.LENGTH_LONG).show();
			}
		} else {
			if (strMsg != null && !strMsg.isEmpty()) {
				SafeToast.makeText(getActivity(), strMsg, Toast.LENGTH_LONG).show();
			}

			if (m_continueButton != null)
				m_continueButton.setEnabled(false);
			if (m_continuemi != null)
				m_continuemi.setEnabled(false);
		}
	}

	/**
	 * True only for the US, UK and IE locales.
	 */
	private boolean isNeedUpgradeShipping() {
		if (Localize.isUS()
				|| Localize.isUK()
				|| Localize.isIE()
				)
		{
			return true;
		}

		return false;
	}

	/**
	 * Shows the expedited and overnight rows only for methods that exist, and hides all of them
	 * when the answer has no method list. The middle divider shows when either upgrade exists, and
	 * the bottom one only with overnight. It then writes the current level back to the cart and
	 * updates the shipping caption.
	 */
	protected void showBottomCtrls() {
		List<MDSelfInkStampOrderInfo.ShippingMethodEntity> entitylist = mOrderInfo.getShippingMethodEntities();
		if (entitylist == null)
		{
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

			setText(R.id.txtUpgrade, getResources().getString(R.string.TXT_UPGRADE_TO) + " " + expertmethod.getCaption());
			showSize(R.id.txtUpgrade, true);
		}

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

		// Uses the field rather than the switches, so the caption matches the level last stored by
		// updateOrder or a shipping listener.
		if (shippingServiceLevel == 2) {
			MDSelfInkStampCart.getInstance().setShippingServiceLevel(MDSelfInkStampCart.kExpeditedShipping);

			if (expertmethod != null) {
				m_shipingHandle.setText(appendColon(expertmethod.getCaption()));
				if (entitylist != null) {
					setText(R.id.payment_txtUpgrade, parenthesisString(expertmethod.getCaption_est_business_days()));
					showSize(R.id.payment_txtUpgrade, true);
				}
			}
		}
		else if (shippingServiceLevel == 3) {
			MDSelfInkStampCart.getInstance().setShippingServiceLevel(MDSelfInkStampCart.kOvernightShipping);

			if (overnightmehtod != null) {
				m_shipingHandle.setText(appendColon(overnightmehtod.getCaption()));
				if (entitylist != null) {
					setText(R.id.payment_txtUpgrade, parenthesisString(overnightmehtod.getCaption_est_business_days()));
					showSize(R.id.payment_txtUpgrade, true);
				}
			}
		}
		else {
			MDSelfInkStampCart.getInstance().setShippingServiceLevel(MDSelfInkStampCart.kStandardShipping);


			if (standmethod != null) {
				m_shipingHandle.setText(appendColon(standmethod.getCaption()));
				if (entitylist != null) {
					setText(R.id.payment_txtUpgrade, parenthesisString(standmethod.getCaption_est_business_days()));
					showSize(R.id.payment_txtUpgrade, true);
				}
			}
		}
	}



	protected abstract void gotoPayment();

	protected abstract void onEditAddressClick();

	protected abstract BaseShippingAddress getCurrentAddress();

	/**
	 * Yes clears the cart's gift card flag, hides the row at once and asks for new totals. No only
	 * closes the dialog.
	 */
	private void showRemoveGCDlg() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.TXT_TITLE_REMOVE_GIFT_CARD).setMessage(R.string.TXT_MSG_REMOVE_GIFT_CARD)
					.setPositiveButton(R.string.TXT_YES,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int id) {
									MDSelfInkStampCart.getInstance().setApplyGiftCard(false);

									try {
										getView().findViewById(R.id.lblGCLinearLayout).setVisibility(View.GONE);
									}
									catch (Exception e) {
										e.printStackTrace();
									}

									forceUpdatePrice(false);
								}
							})
					.setNegativeButton(R.string.TXT_NO,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int id) {
									dialog.dismiss();
								}
							});
			AlertDialog d = builder.show();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setNewUserFlag(boolean isNewUser) {
		mIsNewUser = isNewUser;
	}

	/**
	 * Drops the decimals when the cents are zero. For example, 3.0 gives 300 % 100 = 0 and the
	 * price for 3, and -2.5 gives -250 % 100 = -50, so it keeps the float.
	 */
	public static String wellFormPrice( float price ) {
		String priceString;

		if( (int)(price * 100) % 100 == 0 ) {
			priceString = Localize.getRegionPrice( (int)price );
		} else {
			priceString = Localize.getRegionPrice( price );
		}

		return priceString;
	}

	/**
	 * "Standard" becomes "Standard:", while a caption that already ends with a colon, is empty or
	 * is null comes back unchanged.
	 */
	private String appendColon(String caption) {
		if (!TextUtils.isEmpty(caption)) {
			if (!caption.endsWith(":")) {
				caption = TextUtils.concat(caption, ":").toString();
			}
		}
		return caption;
	}

	/**
	 * Returns the caption as it is, so the arrival texts show exactly what the server sent.
	 */
	private String parenthesisString(String caption) {
		return caption;
	}

}
