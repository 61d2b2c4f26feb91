/*
 * Shows the shopping cart screen: it builds the cart views, asks a price helper for a server
 * calculation, draws the totals, shipping labels and upsell switches, and sends the user on to
 * payment, sign-in or a zero-balance checkout. onStart calls updateOrder, which sets every total
 * to -9999 and calls forceUpdatePrice; that disables the controls and asks AskPriceHelper for a
 * price. The helper reports back through the listener set in initAskPriceHelper, which replaces
 * mOrderInfo and then calls afterQueryOrderInfo to re-enable the controls and call update() to
 * redraw. Tapping continue runs continueOperation, then preCheckForContinue, then
 * doContinueOperation. Upsell rows are cached in two maps and stay in sync with the CartManager
 * singleton, which holds the shipping method and the selected upsell keys.
 */
package com.zalrolix.wrenda.workflow.pages.shoppingcart;

import static com.alnoro.jallator.BaseCart.vExpeditedShipping;
import static com.alnoro.jallator.BaseCart.vOverNightShipping;
import static com.alnoro.jallator.BaseCart.vStandardShipping;
import static com.zalrolix.wrenda.info.DeveloperPreferences.FBYShippingDayType.FBYShippingDayExpMax;
import static com.zalrolix.wrenda.info.DeveloperPreferences.FBYShippingDayType.FBYShippingDayExpMin;
import static com.zalrolix.wrenda.info.DeveloperPreferences.FBYShippingDayType.FBYShippingDayOvnMax;
import static com.zalrolix.wrenda.info.DeveloperPreferences.FBYShippingDayType.FBYShippingDayOvnMin;
import static com.zalrolix.wrenda.info.DeveloperPreferences.FBYShippingDayType.FBYShippingDayStdMax;
import static com.zalrolix.wrenda.info.DeveloperPreferences.FBYShippingDayType.FBYShippingDayStdMin;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.jallator.shippingaddress.ShippingAddressManager;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.alnoro.jallator.BaseCart;
import com.alnoro.jallator.CartManager;
import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.html.HtmlTagFormatter;
import com.alnoro.wrenda.commonlibrary.view.LiveText;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItemManager;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItemManager;
import com.zalrolix.wrenda.FBYBaseFragment;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.AmplitudeValueHelper;
import com.zalrolix.wrenda.helper.AskPriceHelper;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.info.Preference;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.SelfServiceCart;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.OverlayDialog;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.utilities.networking.FBYSelfServiceUploadController;
import com.zalrolix.wrenda.utilities.networking.FBYUploadController;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;
import com.zalrolix.wrenda.utilities.networking.PromoCodeStrategy;
import com.zalrolix.wrenda.utilities.networking.PromoOverlayController;
import com.zalrolix.wrenda.view.GiftMessageView;
import com.zalrolix.wrenda.workflow.pages.account.SigninActivity;
import com.zalrolix.wrenda.workflow.pages.payment.IForceUpdatePrice;
import com.zalrolix.wrenda.workflow.pages.payment.PaymentActivity;
import com.zalrolix.wrenda.workflow.pages.payment.PromoCodeDialog;
import com.zalrolix.wrenda.workflow.pages.payment.sub.ProductCheckoutManager;
import com.zalrolix.wrenda.workflow.pages.uploading.FBYUploadingProgressActivity;
import com.zalrolix.wrenda.workflow.pages.upsell.UpsellManager;
import com.zalrolix.wrenda.workflow.pages.upsell.mydeals.MyDealsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IForceUpdatePrice so that PromoCodeDialog, which gets this fragment through
 * m_iforceUpdate, can ask for a new price after a code changes.
 */
public class ShoppingCartFragment extends FBYBaseFragment implements IForceUpdatePrice
{
	/**
	 * Tag passed to startLiveChatActivity when the live chat menu item is chosen.
	 */
	public static final String SHOPPING_CART_FRAGMENT = "ShoppingCartFragment";
	private static final String TAG = "ShoppingCartFragment";

	protected FrameLayout m_continueButton;
	private FrameLayout mContainerPromoCode;
	protected TextView m_promoCodeEdt;
	protected MenuItem m_continuemi;
    protected LinearLayout cartlistLayout;
	protected LinearLayout m_captionParentLayout;
	
	
	protected LinearLayout m_upsellingsLayout;
	
	protected TextView m_shipingHandle;
	protected TextView m_arriveTxt;
	protected TextView noproductView;
    private LinearLayout lblTaxLinearLayout;

    private ImageView mIvLock;
    private TextView mTvContinue;
	private LiveText tvNewBanner;
    private ScrollView scrollView;

	/**
	 * Order summary shared by most methods. It starts empty and is replaced by the helper's order
	 * info each time a query completes. It is serialized into PromoCodeDialog's arguments and the
	 * PaymentActivity intent, so both get a snapshot of the current totals.
	 */
	protected CartSummary mOrderInfo = new CartSummary();

	protected TextView m_addressName;
	protected TextView m_addressDetail;
	protected ImageView m_imageEdit;

	private ShoppingCartActivity mShoppingCartActivity;
	
	/**
	 * Static, so it outlasts any single fragment. It keeps the last sspo URL shown in an overlay,
	 * and the same URL is not shown again while the process lives.
	 */
	private static String sspoOverlayDialogShown;
	private final static String kGroupShipping = "shipping";
	/**
	 * Keeps the most recent overlay (from a live text link or an sspo URL) so that
	 * onConfigurationChanged can swap it for a refreshed copy.
	 */
	private OverlayDialog overlayDialog;
	private PromoCodeStrategy promoCodeStrategy;

	private final static String kMatteFinishUpselling ="upgrade_matte_finish";
	/**
	 * Holds the title and message of the matte finish upsell alert. onQueryOrderInfoCompleted
	 * fills it and afterQueryOrderInfo reads it.
	 */
	private class UpSellAlert
	{
		boolean showAlert;
		String message;
		String title;
	}
	
	private UpSellAlert mUpSellAlert =new UpSellAlert();

    /**
     * Set true when preCheckForContinue finds no network. While it is true, the next continue tap
     * asks for a new price instead of going on. onConnectionChanged stores whatever value it is
     * given, and a successful query clears the flag.
     */
    private boolean m_bLostConnection = false;

    /**
     * Maps an upsell key to its inflated row, and a group id to its header row.
     * updateSellingSwitchers rebuilds both maps on each redraw, and hold() walks the item rows to
     * turn their switches on or off.
     */
    private HashMap<String, LinearLayout> upsellingItemMap = new HashMap<String, LinearLayout>();
    private HashMap<String, LinearLayout> upsellingGroupHeaderMap = new HashMap<String, LinearLayout>();

	private GiftMessageView giftMessageView;
	/**
	 * Registered on the window's decor view by createGiftMessageView. The decor view outlives this
	 * fragment, so onDestroy must remove the listener.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    private TextView txtPromoCodeInfo;

    /**
     * Runs the delayed long-press callbacks that setLongClick posts and removes.
     */
    private final Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_wallet_shoppingcart,container, false);
		// If any step below throws, the exception is logged and onCreateView returns null, so the
		// fragment shows no view.
		try
		{
            m_bLostConnection = false;

			// Needed for onCreateOptionsMenu to run, which adds the next item and the live chat
			// item.
			setHasOptionsMenu(true);
			
			m_continueButton = (FrameLayout)rootView.findViewById(R.id.btnContinue);
            m_continueButton.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    continueOperation(true);
                }
            });

            mIvLock = rootView.findViewById(R.id.iv_lock);
            mTvContinue = rootView.findViewById(R.id.tvContinue);

			m_promoCodeEdt = (TextView)rootView.findViewById(R.id.text_promo_code);
			m_captionParentLayout = (LinearLayout)rootView.findViewById(R.id.cart_items_datail);
			m_upsellingsLayout = (LinearLayout)rootView.findViewById(R.id.upsellLayout);
			m_shipingHandle = (TextView)rootView.findViewById(R.id.lblshippinghandle);
			m_arriveTxt = (TextView)rootView.findViewById(R.id.payment_txtUpgrade);
			tvNewBanner = (LiveText)rootView.findViewById(R.id.shoppingCartTitleBanner);
            scrollView = (ScrollView)rootView.findViewById(R.id.scrollView);
			// Starting arrival text: the standard shipping day range formatted with arrive_days. A
			// non-empty arriveDays in the order summary takes its place, here and in every later
			// shipping label update.
			String arriveDays = String.format(FPLocalize.getString(R.string.arrive_days),
                    DeveloperPreferences.getShippingDay(FBYShippingDayStdMin),
                    DeveloperPreferences.getShippingDay(FBYShippingDayStdMax));
			arriveDays = !TextUtils.isEmpty(mOrderInfo.arriveDays)?mOrderInfo.arriveDays:arriveDays;
			m_arriveTxt.setText(arriveDays);
			noproductView = (TextView)rootView.findViewById(R.id.no_products_subtotal);
	        cartlistLayout = (LinearLayout)rootView.findViewById(R.id.shopping_cart_top_layout);
	        // An empty cart shows only the empty text and hides the whole list. updateOrder makes
	        // the same choice again on each start.
	        if (!HasPrintCount()) {
		        noproductView.setVisibility(View.VISIBLE);
		        cartlistLayout.setVisibility(View.GONE);
		        noproductView.setText(FPLocalize.getString(R.string.empty_shopping_cart));
	        }
	        else {
		        noproductView.setVisibility(View.GONE);
		        cartlistLayout.setVisibility(View.VISIBLE);
	        }

			// Hidden at first. update() shows the tax row only for the US region.
			lblTaxLinearLayout = (LinearLayout)rootView.findViewById(R.id.lblTaxLinearLayout);
			lblTaxLinearLayout.setVisibility(View.GONE);

			m_addressName = (TextView)rootView.findViewById(R.id.text_name);
			m_addressDetail = (TextView)rootView.findViewById(R.id.text_address);
			m_imageEdit = (ImageView)rootView.findViewById(R.id.image_edit);
			// Opens the activity's address editor. The gift message view is tagged "editAddress"
			// so that updateSelectedShippingToInfo copies the new recipient name into it once,
			// after the address comes back.
			m_imageEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getActivity() != null) {
						((ShoppingCartActivity) getActivity()).editAddress();

						if (giftMessageView != null) {
							giftMessageView.setTag("editAddress");
						}
					}
				}
			});
			// Dims the edit icon while it is pressed. Returning false lets the click listener
			// above still receive the tap.
			m_imageEdit.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						m_imageEdit.setAlpha(0.5f);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						m_imageEdit.setAlpha(1.0f);
					}
					return false;
				}
			});

			// The promo container starts hidden. onActivityCreated and onResume decide whether to
			// show it.
			mContainerPromoCode = rootView.findViewById(R.id.container_promo_code);
			mContainerPromoCode.setVisibility(View.GONE); //hide by default

			txtPromoCodeInfo = (TextView) rootView.findViewById(R.id.text_promo_code_info);
			// Called after the container is hidden because the info text's bottom margin depends
			// on whether the container is visible.
			refreshPromoCodeInfoPos();

			m_promoCodeEdt = (TextView)rootView.findViewById(R.id.text_promo_code);
            m_promoCodeEdt.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            m_promoCodeEdt.getPaint().setAntiAlias(true);
			if (m_promoCodeEdt != null) {
				m_promoCodeEdt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Gives the dialog the order summary and whether a promo code is set,
							// where a code made only of spaces counts as unset. Any exception
							// while building the dialog is logged through MyLog, not thrown.
							PromoCodeDialog promodialog = new PromoCodeDialog();
							promodialog.m_iforceUpdate = ShoppingCartFragment.this;
							Bundle args = new Bundle();
							args.putSerializable("OrderSummary", mOrderInfo);

							String promoCode = CartManager.getInstance().getPromoCode().getCode();
							promoCode = promoCode.trim();
							boolean hasPromoCode = !promoCode.isEmpty();
							args.putBoolean("hasPromoCode", hasPromoCode);

							promodialog.setArguments(args);
							promodialog.show(getFragmentManager(), "PromoCodeDialog");
						} catch (Exception e) {
							MyLog.sendExceptionToGA(e);
						}
					}
				});
			}

            ImageButton btnPromoCodeHelp = (ImageButton)rootView.findViewById(R.id.promo_code_help); // hide this help button
            if (btnPromoCodeHelp != null)
            {
                btnPromoCodeHelp.setVisibility(View.GONE);
            }

			// The listener must be set before onStart, because updateOrder calls forceUpdatePrice
			// there and the result only reaches this fragment through the listener.
			initAskPriceHelper();
			initAddAnother(rootView);
			
			// Applies the width limit to the list and header. onConfigurationChanged applies it
			// again after a rotation.
			CommonUtils.setContentWidth(cartlistLayout, getActivity());
            CommonUtils.setContentWidth(rootView.findViewById(R.id.headercontainer), getActivity());

            return rootView;
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.sendExceptionToGA(e);
		}

		return null;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!MyDealsSDKManager.getInstance().isEnterMyDealsWorkflow() && !DeveloperPreferences.getTogglePromoCode()) {
			setupPromoCodeFieldDialog();
			if (mContainerPromoCode != null) {
				mContainerPromoCode.setVisibility(DeveloperPreferences.getTogglePromoCode() ? View.VISIBLE : View.GONE);
			}
		} else if (MyDealsSDKManager.getInstance().isEnterMyDealsWorkflow()) {
			if (this.getShallShowPromoCodeDialog()) {
				setupPromoCodeFieldDialog();
			}
			if (mContainerPromoCode != null && MDUpsellFrom.isFromDrawer(MDUpsellManager.getInstance().getMdUpsellFrom())) {
				mContainerPromoCode.setVisibility(DeveloperPreferences.getPCUTogglePromoCode() ? View.VISIBLE : View.GONE);
			}
		}
	}
	
	/**
	 * Shows the "add another" link for mask and pop socket upsells, or when the SDK reports an
	 * add-another PCU. The text is chosen per upsell type; a type not handled in the switch leaves
	 * it empty.
	 */
	private void initAddAnother(View rootView) {
		if ((MD_UPSELL_TYPE.MASK == MyDealsSDKManager.getInstance().getUpSellType())
				|| (MD_UPSELL_TYPE.POPSOCKET == MyDealsSDKManager.getInstance().getUpSellType())
				|| MyDealsSDKManager.getInstance().isHasAddAnotherShoppingCartPCU()) {
			try {
				String addAnother = "";
				switch (MyDealsSDKManager.getInstance().getUpSellType()) {
				case MASK:
					addAnother = getString(R.string.TXT_ADD_ANOTHER_MASK);
					break;
				case POPSOCKET:
					addAnother = getString(PopSocketItemManager.getInstance().isAddAnother() ? R.string.TXT_ADD_ANOTHER_POPTOP : R.string.TXT_ADD_ANOTHER_POPGRIP);
					break;
				case DYNAMIC:
					addAnother = getString(R.string.TXT_ADD_ANOTHER, DynamicPCUManager.getInstance().getDynamicPCU().productName);
					break;
				default:
					break;
				}

				LinearLayout linLayout = (LinearLayout) rootView.findViewById(R.id.llAddAnother);
				final TextView tvAddAnother = (TextView) rootView.findViewById(R.id.tvAddAnother);
				linLayout.setVisibility(View.VISIBLE);
				tvAddAnother.setText(addAnother);
				tvAddAnother.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
				tvAddAnother.getPaint().setAntiAlias(true);
				tvAddAnother.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each handled type resets its item manager's state, marks the add-another
						// flag and logs an event. It then starts the matching upsell activity with
						// CLEAR_TOP and closes this cart, so the user builds the new item from a
						// clean editor.
						Intent newActivity = null;
						switch (MyDealsSDKManager.getInstance().getUpSellType()) {
						case MASK:
							newActivity = new Intent(ShoppingCartFragment.this.getContext(), MDUpsellTemplateActivity.class);
							MaskItemManager.getInstance().setShopCartAddAnotherMask(true);
							MaskItemManager.getInstance().setCurrentMaskItem(null);
							MaskItemManager.getInstance().getMaskItemMap().clear();
							JallaTorAPI.getsInstance().trackEvent("enter_screen", "click_add_another_mask", null);
							break;
						case POPSOCKET:
							newActivity = new Intent(ShoppingCartFragment.this.getActivity(), MDUpsellActivity.class);
							PopSocketItemManager.getInstance().setShopCartAddAnother(true);
							PopSocketItemManager.getInstance().setAddAnother(true);
							MDUpsellManager.getInstance().cleanInstanceState();
							JallaTorAPI.getsInstance().trackEvent("enter_screen", "click_add_another_popsocket", null);
							break;
						case DYNAMIC:
							newActivity = new Intent(ShoppingCartFragment.this.getActivity(), MDUpsellTemplateActivity.class);
							DynamicItemManager.getInstance().setShopCartAddAnother(true);
							DynamicItemManager.getInstance().setAddAnother(true);
							DynamicItemManager.getInstance().resetItemMap(DynamicPCUManager.getInstance().getConfigPCUKey());
							MDUpsellManager.getInstance().cleanInstanceState();
							McTrackingUtils.trackMcMenuAddAnother("click_add_another_dynamic");
							break;
						default:
							break;
						}

						// Extras that mark the new screen as started from MyDeals with credit card
						// payment and the current upsell type as the product.
						newActivity.putExtra("PayMethod", PaymentMethod.CREDIT_CARD);
						newActivity.putExtra("INTENT_PARAM_FROM_MYDEALS", true);
						newActivity.putExtra("INTENT_PARAM_PRODUCT", MyDealsSDKManager.getInstance().getUpSellType());
						newActivity.addCategory(Intent.CATEGORY_DEFAULT);
						newActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(newActivity);
						ShoppingCartFragment.this.getActivity().finish();
					}
				});
			} catch (Exception e) {
				// A failure while setting up the row is only printed. The row keeps the visibility
				// it has in the layout.
				e.printStackTrace();
			}

		}
	}
	
	private void refreshLiveTextBanner() {
		// Banner data is JSON stored under "banners_live_text", read with the
		// "emergency_banner_v2" key. With no stored JSON the banner is hidden. If the JSON does
		// not parse, the banner is left as it is.
		String liveTextJson = PersistData.instance().getString("banners_live_text", null);
		if (liveTextJson != null) {
			try {
				tvNewBanner.setData(new JSONObject(liveTextJson), "emergency_banner_v2");
				tvNewBanner.setOnLinkClickListener((url, linkType) -> {
					if (linkType == LiveText.LinkType.TYPE_PO) {
						// Adds _app and _language query parameters, joined with "&" when the URL
						// already has a "?" and with "?" otherwise. The result opens in an overlay
						// dialog. Web links go to the system browser through ACTION_VIEW.
						final String poUrl = url.contains("?") ? url + "&_app=" + Preference.getClientID() + "&_language=" + FPLocalize.getLocaleString() : url + "?_app=" + Preference.getClientID() + "&_language=" + FPLocalize.getLocaleString();
						overlayDialog = new OverlayDialog(getActivity()) {
							@Override
							protected String getUrl() {
								return poUrl;
							}
						};
						overlayDialog.setCancelable(true);
						overlayDialog.show();
					} else if (linkType == LiveText.LinkType.TYPE_WEB) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			tvNewBanner.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onResume() {
		// Outside MyDeals, the container is shown when the app flag showPromoCodeOnShoppingCart is
		// set, and otherwise follows the developer toggle. The info margin is then recomputed to
		// match.
		super.onResume();
		if (mContainerPromoCode != null && !MyDealsSDKManager.getInstance().isEnterMyDealsWorkflow()) {
			if (!PurpleRainApp.showPromoCodeOnShoppingCart) {
				mContainerPromoCode.setVisibility(DeveloperPreferences.getTogglePromoCode() ? View.VISIBLE : View.GONE);
			} else {
				mContainerPromoCode.setVisibility(View.VISIBLE);
			}
			refreshPromoCodeInfoPos();
		}
		if (getActivity() != null) {
			// Makes onCreateOptionsMenu run again, so the next item appears or goes away as the
			// cart gains or loses prints.
			getActivity().invalidateOptionsMenu();
		}
	}

	/**
	 * True only when the PCU promo toggle is off and the upsell was entered from a deeplink or the
	 * drawer.
	 */
	protected boolean getShallShowPromoCodeDialog() {
		return !DeveloperPreferences.getPCUTogglePromoCode() && (MDUpsellFrom.isFromDeeplink(MDUpsellManager.getInstance().getMdUpsellFrom()) || MDUpsellFrom.isFromDrawer(MDUpsellManager.getInstance().getMdUpsellFrom()));
	}

	public void setupPromoCodeFieldDialog() {
		// Needs a BaseActivity host for its toolbar and an inflated promo container. Without
		// either it does nothing.
		if (this.getActivity() == null || !(this.getActivity() instanceof BaseActivity) || mContainerPromoCode == null) {
			return;
		}

		Toolbar toolbar = ((BaseActivity) this.getActivity()).getmToolbar();
		if (toolbar != null) {
			TextView subTitle = (TextView) toolbar.findViewById(R.id.home_subtitle);
			if (subTitle != null) {
				// Holding the toolbar subtitle for 5000 ms opens the promo dialog. This is the
				// only way in when the promo field itself is hidden.
				setLongClick(handler, subTitle, 5000, new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						ShoppingCartFragment.this.showPromoCodeDialog();
						return false;
					}
				});
			}

		}
	}
	
	/**
	 * Same dialog as the promo field tap, but a null promo code counts as no code, and the dialog
	 * is shown on the activity's support fragment manager.
	 */
	public void showPromoCodeDialog() {
        PromoCodeDialog promodialog = new PromoCodeDialog();
        promodialog.m_iforceUpdate = ShoppingCartFragment.this;
        Bundle args = new Bundle();
        args.putSerializable("OrderSummary", mOrderInfo);
        
        BaseCart.PromoCode promoCode = CartManager.getInstance().getPromoCode();
		boolean hasPromoCode = false;
		if (promoCode != null) {
			String code = promoCode.getCode();
			code = code.trim();
			hasPromoCode = !code.isEmpty();
		}
        
        args.putBoolean("hasPromoCode", hasPromoCode);

        promodialog.setArguments(args);
        promodialog.show(getActivity().getSupportFragmentManager(), "PromoCodeDialog");
    }

	private void setLongClick(Handler handler, View view, long timeoutMillis,
			View.OnLongClickListener listener) {
		// Custom long press. DOWN removes any pending run and posts it after timeoutMillis. Moving
		// more than TOUCH_MAX pixels on either axis, or lifting the finger, cancels it. Example: a
		// press at x=100 that moves to x=160 has moved 60 > 50, so the callback never fires.
		view.setOnTouchListener(new View.OnTouchListener() {
			private int mLastMotionX;
			private int mLastMotionY;

			private int TOUCH_MAX = 50;

			// One Runnable per listener, so removeCallbacks removes exactly the post made by this
			// view.
			private Runnable r = new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onLongClick(view);
					}
				}
			};

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int x = (int) event.getX();
				int y = (int) event.getY();

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					handler.removeCallbacks(r);

					mLastMotionX = x;
					mLastMotionY = y;
					handler.postDelayed(r, timeoutMillis);
					break;

				case MotionEvent.ACTION_MOVE:
					if ((Math.abs(mLastMotionX - x) > TOUCH_MAX)
							|| (Math.abs(mLastMotionY - y) > TOUCH_MAX)) {
						handler.removeCallbacks(r);
					}
					break;

				case MotionEvent.ACTION_UP:
					handler.removeCallbacks(r);
					break;
				}
				// Consumes every event, so the view's own click and long click handlers never see
				// the touches.
				return true;
			}
		});
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {
            if (getView() != null) {
                // Applies the content width again for the new configuration, and only when the
                // view exists.
                CommonUtils.setContentWidth(cartlistLayout, getActivity());
                CommonUtils.setContentWidth(getView().findViewById(R.id.headercontainer), getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A showing overlay is replaced by the copy that OverlayDialog.refresh returns for the new
        // configuration. If refresh returns null, the old one is kept.
        if (overlayDialog != null && overlayDialog.isShowing()) {
            OverlayDialog dialog = (OverlayDialog) OverlayDialog.refresh(overlayDialog, overlayDialog.getLoadUrl(), getContext());
            if (dialog != null) {
                overlayDialog = dialog;
            }
        }
    }

    /**
     * Shows the shipping name and day range, and also stores them in shoppingCartShipping on the
     * current order summary. update() prefers those stored values over the CartManager method when
     * it redraws. Only the free expedited upgrade result calls this method.
     */
    private void stdOrExpOrOverNightShippingAndDate(String shippingName, int minDate, int maxDate) {
		m_shipingHandle.setText(shippingName);
		mOrderInfo.shoppingCartShipping.shippingName = shippingName;
		mOrderInfo.shoppingCartShipping.minDate = minDate;
		mOrderInfo.shoppingCartShipping.maxDate = maxDate;
		String dateRang = String.format(FPLocalize.getString(R.string.arrive_days),minDate,maxDate);
		String arriveDays = !TextUtils.isEmpty(mOrderInfo.arriveDays)?mOrderInfo.arriveDays:dateRang;
		m_arriveTxt.setText(arriveDays);
	}
	
	
	/**
	 * Builds the display name from the first name, last name and inmate field, skipping nulls and
	 * trimming. Example: first "Ana", last null, inmate "12" gives "Ana 12". With no selected
	 * address the labels keep their old text.
	 */
	public void updateSelectedShippingToInfo()
	{
		ShippingAddress address=CartManager.getInstance().getAddressObj();
		if (address != null) {
			String name = "";
			if (address.firstName != null) {
				name += address.firstName;
			}
			if (address.lastName != null) {
				name += " " + address.lastName;
			}
			if (address.inmate != null) {
				name += " " + address.inmate;
			}
			name = name.trim();
			m_addressName.setText(name);

			m_addressDetail.setText(address.toOneLineAddressString());

			// The gift recipient is overwritten only after the edit-address flow set the tag. The
			// tag is then cleared, so later refreshes keep a name the user typed.
			if (giftMessageView != null && giftMessageView.getTag() != null && TextUtils.equals(giftMessageView.getTag().toString(), "editAddress")) {
				giftMessageView.setName(address.firstName + " " + address.lastName);
				giftMessageView.setTag(null);
			}
		}
	}
	/**
	 * The prison dialog is used only when all of these hold: the address is a prison address, the
	 * address book enables the hard cover block, and the source is "self_mixed_order" or the cart
	 * has a hard cover book. In every other case the normal checks run.
	 */
	protected void continueOperation(boolean clicked) {
		ShippingAddress address = CartManager.getInstance().getAddressObj();
		boolean prisonAddress = address != null && address.isPrisonAddress;
		if (!prisonAddress || !Account.getAddressBook().enableBlockHardCover() || !("self_mixed_order".equals(Account.getAddressBook().getSource()) || PBCart.getInstance().hasHardCoverBook())) {
			preCheckForContinue();
		} else {
			// When the dialog finishes, the address manager closes, the shown address is refreshed
			// and a new price is requested. The user must tap continue again to go on.
			Account.getAddressBook().showPrisonAddressDialog(getActivity(), true, "", () -> {
				if (getActivity() != null) {
					ShippingAddressManager.getInstance().close(getActivity());
				}
				updateSelectedShippingToInfo();
				forceUpdatePrice(false);
			});
		}
	}

	/**
	 * Checks run in this order, and each one can stop the flow: network, the repricing after a
	 * lost connection or before any price has arrived, deleted layouts, gift message length and
	 * required fields. Then a server
	 * bad-word check runs, and continue also proceeds when that check fails or its reply cannot be
	 * parsed.
	 */
	protected void preCheckForContinue() {
        AmplitudeValueHelper.shoppingCartScreenNextButtonTapped();

		// The flag set here means the next tap after the network returns asks for a new price
		// instead of continuing.
		if (!CommonUtils.isNetworkAvailable(PurpleRainApp.getLastInstance())) {
			m_bLostConnection = true;
			SafeToast.makeText(getActivity(), R.string.DLG_TEXT_NETWORK_ERROR, Toast.LENGTH_LONG).show();
			return;
		}

		if (m_bLostConnection) {
			forceUpdatePrice(false);
			return;
		}
		
		// -9999 is the value setupOrderInfoViaCart uses before the server has priced the cart, so
		// continuing would send an unpriced order.
		if (mOrderInfo.grandtotal == -9999.0f) {
			forceUpdatePrice(false);
			return;
		}

		if (WDPhotoBookManager.haveDeletedLayout(null, false))	{
			return;
		}

		if (alertToGiftMessageTooLong() || alertToGiftMessageInput()) {
			return;
		}

        AmplitudeValueHelper.shoppingCartScreenCartConfirmed(AmplitudeValueHelper.getOrder(mOrderInfo, null));

		if (giftMessageView != null && giftMessageView.getVisibility() == View.VISIBLE) {
			// The server reply holds a "badwords" object with a "gift_message" array of
			// {start_point, length} entries. An empty or missing array means the message passed,
			// so it is set again and checkout continues.
			GiftMessageView.checkBadWord(giftMessageView.getMessage(), new ApiCallback<JSONObject>() {
				@Override
				public void onSuccess(JSONObject jsonObject) {
					try {
						JSONObject badWords = jsonObject.optJSONObject("badwords");
						final JSONArray giftMessageBadWords = badWords.optJSONArray("gift_message");
						if (giftMessageBadWords == null || giftMessageBadWords.length() == 0) {
							giftMessageView.setMessage(giftMessageView.getMessage());
							giftMessageView.setMessageSelection();
							doContinueOperation();
							return;
						}

						// The reply can come back after the screen has closed, so the dialog is
						// built only for a live, non-finishing activity.
						if (ShoppingCartFragment.this == null || ShoppingCartFragment.this.getActivity() == null || ShoppingCartFragment.this.getActivity().isFinishing()) {
							return;
						}

						AlertDialog dialog = new AlertDialog.Builder(getActivity())
							.setTitle(R.string.TXT_GIFT_MESSAGE_BAD_WORDS_TITLE)
							.setMessage(R.string.TXT_GIFT_MESSAGE_BAD_WORDS_MESSAGE)
							.setPositiveButton(R.string.TXT_OK, (dialog1, which) -> {
								String message = giftMessageView.getMessage();
								SpannableStringBuilder messageBuilder = new SpannableStringBuilder(message);
								// OK colors each flagged range. Example: start_point 4 and length
								// 3 color characters 4 to 6. Checkout does not continue from here,
								// so the user must edit the message and tap continue again.
								for (int i = 0; i < giftMessageBadWords.length(); i++) {
									ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.invalid_caption_color));
									JSONObject word = giftMessageBadWords.optJSONObject(i);
									messageBuilder.setSpan(colorSpan, word.optInt("start_point"), word.optInt("start_point") + word.optInt("length"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								}
								giftMessageView.setMessage(messageBuilder);
								giftMessageView.setMessageSelection();
							}).setCancelable(false).create();
						dialog.show();
					} catch (Exception e) {
						e.printStackTrace();
						doContinueOperation();
					}
				}

				@Override
				public void onFailure(String error) {
					// A failed bad-word request does not block checkout.
					doContinueOperation();
				}

				@Override
				public void onFinish() {
				}
			});
		} else {
			doContinueOperation();
		}
	}

	protected void doContinueOperation() {
		// Runs first so PBCart holds the gift fields before any next screen reads the cart.
		saveGiftMessageDataToCart();
		if (Account.hasLogin())
        {
			// preCheckForContinue has already turned away the -9999 value, so a total below 0.001
			// here is a calculated zero or negative amount. It goes to the activity's zero-balance
			// flow, and only when the host is a ShoppingCartActivity.
			if (mOrderInfo.grandtotal < 0.001f) {
                if ((getActivity() != null) && (getActivity() instanceof ShoppingCartActivity))
                {
                    // The selected address becomes the MyDeals default before the zero-balance
                    // order is sent.
                    ShippingAddress address = Account.getAddressBook().getSelectedAddress();
                    if (address != null)
                    {
                        MDUpsellManager.getInstance().setDefaultShippingAddress(address);
                    }

                    mShoppingCartActivity = ((ShoppingCartActivity) getActivity());
                    mShoppingCartActivity.zeroBlanceOperation();
                }
            } else {
                // Holiday gifting products (both the normal and square kinds) add the product, the
                // NORMAL checkout way and the proceed-as-new-order flag to the payment intent. All
                // other products send only the order summary.
                if ((ProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING != UpsellManager.getInstance().getProduct())
                        && (ProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING_SQUARE != UpsellManager.getInstance().getProduct()))
                {
                    Intent intent = new Intent(getActivity(), PaymentActivity.class);
                    intent.putExtra("OrderSummary", mOrderInfo);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);

                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                } else {
                    Intent intent = new Intent(getActivity(), PaymentActivity.class);
                    intent.putExtra("OrderSummary", mOrderInfo);
                    intent.putExtra("INTENT_PARAM_PRODUCT", UpsellManager.getInstance().getProduct());
                    intent.putExtra("INTENT_PARAM_CHECKOUT_WAY", ProductCheckoutManager.CHECKOUT.NORMAL);
                    intent.putExtra("INTENT_PARAM_HAS_PROCEED_AS_NEW_ORDER", true);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                }
			}
		}
        else
        {
			// Users who are not signed in go to SigninActivity on page 1, with PaymentActivity
			// named as the page to open next.
			Bundle options = new Bundle();
			options.putInt("SelectPage", 1);
			Intent intent = new Intent(getActivity(), SigninActivity.class);
			// The forward page is the payment class name without its "com.zalrolix.wrenda."
			// prefix.
			intent.putExtra("ForwardPage", PaymentActivity.class.getName().replace("com.zalrolix.wrenda.", ""));
			intent.putExtras(options);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
		}
	}
	
	/**
	 * True when MyDeals has items. Otherwise only the first book id in the photo book cart is
	 * checked, and it must have an item with quantity above 0. Example: ids [a, b] where a has
	 * quantity 0 and b has 2 gives false.
	 */
	private boolean HasPrintCount() {
		boolean hiddenSubtotal = false;
		if (MyDealsHelper.getInstance().hasMyDealsItemCount()) {
			hiddenSubtotal = true;
		} else {
			List<String> bookids = CartManager.getInstance().getPBCart().getBookIds();
			if (bookids.isEmpty()) {
				hiddenSubtotal = false;
			} else {
				PBCart.BookItem item = CartManager.getInstance().getPBCart().getBookItem(bookids.get(0));
				if (item == null) {
					hiddenSubtotal = false;
				} else if (item.getQuantity() <= 0) {
					hiddenSubtotal = false;
				} else {
					hiddenSubtotal = true;
				}
			}
		}
		return hiddenSubtotal;
	}

	@Override
	public void onStart() {
		// Called before super.onStart, so the shipping labels, address and price are refreshed
		// each time the fragment starts again, for example after returning from the address
		// editor.
		updateOrder();
		super.onStart();
	}

	public void updateOrder() {
		try {
			if (HasPrintCount()) {
				// Label and day range follow the CartManager method. Overnight is used only when
				// the express shipping option is off. An unknown, empty or unavailable method
				// shows standard.
				String type = CartManager.getInstance().getShippingMethod();
				if (!TextUtils.isEmpty(type)) {
					if (vStandardShipping.equals(type)) {
						m_shipingHandle.setText(FPLocalize.getString(R.string.strStandardShipping));
						String arriveDays = String.format(FPLocalize.getString(R.string.arrive_days),
								DeveloperPreferences.getShippingDay(FBYShippingDayStdMin),
								DeveloperPreferences.getShippingDay(FBYShippingDayStdMax));
						arriveDays = !TextUtils.isEmpty(mOrderInfo.arriveDays) ? mOrderInfo.arriveDays : arriveDays;
						m_arriveTxt.setText(arriveDays);
					} else if (vExpeditedShipping.equals(type)) {
						m_shipingHandle.setText(FPLocalize.getString(R.string.strExpeditedShipping));
						String arriveDays = String.format(FPLocalize.getString(R.string.arrive_days),
								DeveloperPreferences.getShippingDay(FBYShippingDayExpMin),
								DeveloperPreferences.getShippingDay(FBYShippingDayExpMax));
						arriveDays = !TextUtils.isEmpty(mOrderInfo.arriveDays) ? mOrderInfo.arriveDays : arriveDays;
						m_arriveTxt.setText(arriveDays);
					} else if (vOverNightShipping.equals(type)
							&& !DeveloperPreferences.getExpressShippingOption()) {
						m_shipingHandle.setText(FPLocalize.getString(R.string.strOverNightShipping));
						String arriveDays = String.format(FPLocalize.getString(R.string.arrive_days),
								DeveloperPreferences.getShippingDay(FBYShippingDayOvnMin),
								DeveloperPreferences.getShippingDay(FBYShippingDayOvnMax));
						arriveDays = !TextUtils.isEmpty(mOrderInfo.arriveDays) ? mOrderInfo.arriveDays : arriveDays;
						m_arriveTxt.setText(arriveDays);
					} else {
						m_shipingHandle.setText(FPLocalize.getString(R.string.strStandardShipping));
						String arriveDays = String.format(FPLocalize.getString(R.string.arrive_days),
								DeveloperPreferences.getShippingDay(FBYShippingDayStdMin),
								DeveloperPreferences.getShippingDay(FBYShippingDayStdMax));
						arriveDays = !TextUtils.isEmpty(mOrderInfo.arriveDays) ? mOrderInfo.arriveDays : arriveDays;
						m_arriveTxt.setText(arriveDays);
					}
				} else {// default is Standard Shipping
					m_shipingHandle.setText(FPLocalize.getString(R.string.strStandardShipping));
					String arriveDays = String.format(FPLocalize.getString(R.string.arrive_days),
							DeveloperPreferences.getShippingDay(FBYShippingDayStdMin),
							DeveloperPreferences.getShippingDay(FBYShippingDayStdMax));
					arriveDays = !TextUtils.isEmpty(mOrderInfo.arriveDays) ? mOrderInfo.arriveDays : arriveDays;
					m_arriveTxt.setText(arriveDays);
				}

				// Order matters: the address is shown first, then the totals are set to -9999,
				// then a price is requested. Any continue tap during the request therefore only
				// asks for the price again.
				updateSelectedShippingToInfo();
				setupOrderInfoViaCart();
                forceUpdatePrice(false);
			} else {
				// An empty cart shows the empty text and asks for no price.
				noproductView.setVisibility(View.VISIBLE);
				cartlistLayout.setVisibility(View.GONE);
				noproductView.setText(FPLocalize.getString(R.string.empty_shopping_cart));
			}
			// The promo field shows the current code, or the placeholder string when there is
			// none. update() does the same after each price.
			if (CartManager.getInstance() != null && CartManager.getInstance().getPromoCode() != null
					&& !TextUtils.isEmpty(CartManager.getInstance().getPromoCode().getCode())) {
				m_promoCodeEdt.setText(CartManager.getInstance().getPromoCode().getCode());
			} else {
				if (m_promoCodeEdt != null) {
					m_promoCodeEdt.setText(R.string.str_shoppingcart_promo_code);
				}
			}
		} catch (Exception e) {
			// Any failure in this refresh is reported through MyLog and the screen keeps its last
			// state.
			MyLog.sendExceptionToGA(e);
		}
	}

    @Override
    public void forceUpdatePrice(boolean afterUpdateBook) {
        // Turns on the spinners and turns off every continue control before the request, so the
        // old totals cannot be used. afterQueryOrderInfo turns them back on with hold(false).
        hold(true);
        askForServerCalc(afterUpdateBook);
    }

	public void askForServerCalc(boolean afterUpdateBook) {
		// The result comes back through the listener set in initAskPriceHelper, with CHECKOUT as
		// the origin.
		m_AskPriceHelper.askForServerCalc(false, PhotoBookAPI.FROM_WHERE.CHECKOUT, afterUpdateBook);
	}

	@Override
	protected void release() {}

	@Override
	public void onDestroy() {
		// The decor view belongs to the window and outlives this fragment, so the keyboard
		// listener is removed here.
		if (keyboardLayoutListener != null && getActivity() != null) {
			getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
			keyboardLayoutListener = null;
		}
		super.onDestroy();
	}

    /**
     * Created with the fragment, so initAskPriceHelper can attach its listener in onCreateView.
     */
    private AskPriceHelper m_AskPriceHelper = new AskPriceHelper();
    private void initAskPriceHelper() {
        m_AskPriceHelper.setAskPriceListener(new AskPriceHelper.IAskPriceListener() {
            @Override
            public void onQueryOrderInfoCompleted() {
                // mOrderInfo is replaced before the fragment's handler runs, so the matte finish
                // check reads the new response.
                mOrderInfo = m_AskPriceHelper.getOrderInfo();
                ShoppingCartFragment.this.onQueryOrderInfoCompleted();
            }

            @Override
            public void onQueryOrderInfoFailed(int msgCode) {
                ShoppingCartFragment.this.onQueryOrderInfoFailed(msgCode);
            }

            @Override
            public void preQueryOrderInfo() {
                ShoppingCartFragment.this.preQueryOrderInfo();
            }

            @Override
            public void afterQueryOrderInfo(boolean success, int msgCode, String title, String message, boolean ok) {
                ShoppingCartFragment.this.afterQueryOrderInfo(success, msgCode, title, message, ok);
            }

            @Override
            public void onConnectionChanged(boolean connected) {
                // Stores the reported value as is. preCheckForContinue reads it to decide whether
                // to ask for a new price.
                m_bLostConnection = connected;
            }

            @Override
            public void onPromoCodeError() {
            }

            @Override
            public PromoCodeStrategy getPromoCodeStrategy() {
                // One strategy is created on first use and reused for all later queries.
                if (ShoppingCartFragment.this.promoCodeStrategy == null) {
                    promoCodeStrategy = new PromoCodeStrategy();
                }

                return promoCodeStrategy;
            }

            @Override
            public void freeUpgradeExpShippingResult(int retCode) {
                // Skipped when the view is gone, because the upgrade writes into labels.
                if(getView() == null)
                    return;

                // A return code of 1 switches both the current and the saved shipping method to
                // expedited, and shows the expedited name and day range.
                if (1 == retCode) {
                    CartManager.getInstance().setShippingMethod(vExpeditedShipping);
                    CartManager.getInstance().setSaveShippingMethod(vExpeditedShipping);

                    String shippingName = FPLocalize.getString(R.string.strExpeditedShipping);
                    int minShip = DeveloperPreferences.getShippingDay(FBYShippingDayExpMin);
                    int maxShip = DeveloperPreferences.getShippingDay(FBYShippingDayExpMax);
                    stdOrExpOrOverNightShippingAndDate(shippingName, minShip, maxShip);
                }
            }
        });
    }

	private void setVisibility(int viewId, boolean visible) {
		if (getView() == null) {
			// Logs the message "hold: view == null" and does nothing when the view is not
			// inflated.
			Log.e(TAG, "hold: view == null");
			return;
		}
		getView().findViewById(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void setText(int viewId, String text) {
		// Both text helpers ignore calls made while the view is detached. For now
		// setAutoResizeText only sets the text.
		if (getView() != null) {
			((TextView) getView().findViewById(viewId)).setText(text);
		}
	}

	private void setAutoResizeText(int viewId, String text) {
		if (getView() != null) {
			((TextView) getView().findViewById(viewId)).setText(text);
		}
	}

	private void setupOrderInfoViaCart() {
		// Clears every amount before a new server calculation. While the grand total is -9999,
		// preCheckForContinue only asks for the price again. updateOrder calls forceUpdatePrice
		// right after this, which holds the continue controls while the price is requested.
		mOrderInfo.subtotalOrg = 0.0f;
		mOrderInfo.subtotal = 0.0f;
		CartManager.getInstance().setSubTotal(0.0);
		CartManager.getInstance().setTotal(0.0);
		mOrderInfo.shippingOrg = 0.0f;
		mOrderInfo.shipping = 0.0f;
		mOrderInfo.taxOrg = 0.0f;
		mOrderInfo.tax = 0.0f;
		// negative totals until the server has calculated the price
		mOrderInfo.grandtotolOrg = -9999.0f;
		mOrderInfo.grandtotal = -9999.0f;
		// When this cart type gets no shipping upgrade, this forces standard shipping and its
		// labels before the price is requested.
		showBottomCtrls(mOrderInfo.cartType);
	}

	protected void hold(boolean hold) {
		try {
			if (getView() != null) {
				// The wheel spinners replace the amount labels while a price is loading. INVISIBLE
				// keeps the space they take, so the rows do not shift.
				getView().findViewById(R.id.wheelShippingOriginal).setVisibility(hold ? View.VISIBLE : View.INVISIBLE);
				getView().findViewById(R.id.wheelTax).setVisibility(hold ? View.VISIBLE : View.INVISIBLE);
				getView().findViewById(R.id.wheelDiscounttotal).setVisibility(hold ? View.VISIBLE : View.INVISIBLE);
				getView().findViewById(R.id.wheelDiscounttotal).setVisibility(hold ? View.VISIBLE : View.INVISIBLE);
				getView().findViewById(R.id.wheelGrandtotal).setVisibility(hold ? View.VISIBLE : View.INVISIBLE);
				getView().findViewById(R.id.wheelPaidAmount).setVisibility(hold ? View.VISIBLE : View.INVISIBLE);
				getView().findViewById(R.id.wheelAdditionalPayment).setVisibility(hold ? View.VISIBLE : View.INVISIBLE);
				// Continue is disabled in three places (the button found by id, the menu item and
				// the m_continueButton field), and the upsell switches are disabled too, so no
				// change can start during a request.
				getView().findViewById(R.id.btnContinue).setEnabled(!hold);
				getView().findViewById(R.id.lblShippingOrignal).setVisibility(hold ? View.INVISIBLE : View.VISIBLE);
				getView().findViewById(R.id.lblShippingReal).setVisibility(hold ? View.INVISIBLE : View.VISIBLE);
				getView().findViewById(R.id.lblTax).setVisibility(hold ? View.INVISIBLE : View.VISIBLE);
				getView().findViewById(R.id.lblDiscounttotal).setVisibility(hold ? View.INVISIBLE : View.VISIBLE);
				getView().findViewById(R.id.lblDiscounttotal).setVisibility(hold ? View.INVISIBLE : View.VISIBLE);
				getView().findViewById(R.id.lblGrandtotal).setVisibility(hold ? View.INVISIBLE : View.VISIBLE);
				getView().findViewById(R.id.tvPaidAmount).setVisibility(hold ? View.INVISIBLE : View.VISIBLE);
				getView().findViewById(R.id.tvAdditionalPayment).setVisibility(hold ? View.INVISIBLE : View.VISIBLE);
				getView().findViewById(R.id.lblSubtotal).setVisibility(hold ? View.INVISIBLE : View.VISIBLE);
			}
			if (m_continuemi != null) {
				m_continuemi.setEnabled(!hold);
			}
			m_continueButton.setEnabled(!hold);
			// Both the switches and the row taps are locked, because a row tap also flips its
			// switch.
			if (upsellingItemMap != null && upsellingItemMap.size() > 0) {
				for (LinearLayout lay : upsellingItemMap.values()) {
					((CompoundButton) lay.findViewById(R.id.upsell_switch)).setEnabled(!hold);
					lay.setClickable(!hold);
				}
			}
		} catch (Exception e) {
			// A missing view id throws here. The exception is only printed, which can leave the
			// screen half updated.
			e.printStackTrace();
		}
	}

	/**
	 * Hook called before each query. It does nothing here and can be overridden by subclasses.
	 */
	protected void preQueryOrderInfo()
    {
	}
	
	protected void onQueryOrderInfoCompleted()
	{
		// Uses the first cell whose key matches "upgrade_matte_finish" regardless of case. If
		// there is no such cell, the values from the last response stay.
		if(mOrderInfo!=null&&mOrderInfo.m_generalUpsellingsArray!=null)
		{
			Iterator<CartSummary.UpSellingCell> it= mOrderInfo.m_generalUpsellingsArray.iterator();
			while (it.hasNext())
			{
				CartSummary.UpSellingCell cell=it.next();
				if(cell.key.equalsIgnoreCase(kMatteFinishUpselling))
				{
					mUpSellAlert.message=cell.alertessage;
					mUpSellAlert.title=cell.alertTitle;
					// The alert is wanted when either its title or its message has text.
					mUpSellAlert.showAlert=(!TextUtils.isEmpty(mUpSellAlert.title))||(!TextUtils.isEmpty(mUpSellAlert.message));
					break;
				}
			}
		}
	}
	
	protected void onQueryOrderInfoFailed(int msgCode)
	{
		// Code 11 clears the upload state and restarts uploading. Code 26 puts a placeholder in
		// the promo field when the account has no invite code. Code 5 shows the promo overlay.
		// Other codes are handled only by afterQueryOrderInfo.
		if (11 == msgCode) {
			doClearCartItemUpdateStatus();
		} else if (msgCode == 26) {
            if (m_promoCodeEdt != null) {
				if (TextUtils.isEmpty(Account.getInviteCode())) m_promoCodeEdt.setText(R.string.TXT_FAKE_TEXT_TEMPLATE_MSG);
            }
        } else if (msgCode == 5) {
        	PromoOverlayController.getInstance().showPromoOverlayDialog(getActivity());
        }
	}
	
	public void afterQueryOrderInfo(boolean success, int msgCode, String title, String message, boolean ok)
	{
		// Turns the controls back on first, whatever the outcome, so a failed query does not leave
		// continue disabled.
		hold(false);
        refreshLiveTextBanner();

		if (success) {
			// Draws the new totals. When update() changes the shipping method it asks for another
			// price first, which restarts this cycle.
			update();

            // Shown once per account. The flag is stored under a key made of the account email
            // followed by "select_matte_finish".
            if (mUpSellAlert.showAlert && !PersistData.instance().getBoolean(Account.getEmail() + "select_matte_finish", false)) {
                showReturnCustomerMatterAlert();
                PersistData.instance().putBoolean(Account.getEmail() + "select_matte_finish", true);
            }
			// A discount below 0.001 hides the discount row. Self-service carts hide it at any
			// value. Otherwise the row is shown and its text, with a leading minus, is posted to
			// run after the current message.
			final float discounttotal = Math.abs(CartSummary.getDisocunt(mOrderInfo));
			if (Math.abs(discounttotal) < 0.001f) {
				if (getView() != null) {
					getView().findViewById(R.id.layout_discount).setVisibility(View.GONE);
				}
			} else {
				if (SelfServiceCart.INSTANCE.isSelfService()) {
					getView().findViewById(R.id.layout_discount).setVisibility(View.GONE);
				} else {
					if (getView() != null) {
						getView().findViewById(R.id.layout_discount).setVisibility(View.VISIBLE);
					}
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							setAutoResizeText(R.id.lblDiscounttotal, "-" + FPLocalize.getRegionPrice(discounttotal));
						}
					});
				}
			}
			// A priced response means the connection works again, so the next continue tap can go
			// on.
			if (m_bLostConnection) {
				m_bLostConnection = false;
			}
			
			// The overlay opens only for a non-empty sspo that differs from the last one shown.
			if (!TextUtils.isEmpty(mOrderInfo.sspo) && (TextUtils.isEmpty(sspoOverlayDialogShown) || !sspoOverlayDialogShown.equals(mOrderInfo.sspo))) {
				overlayDialog = new OverlayDialog(getContext()) {
					@Override
					protected String getUrl() {
						return mOrderInfo.sspo;
					}
				};
				overlayDialog.setCancelable(true);
				overlayDialog.show();
				sspoOverlayDialogShown = mOrderInfo.sspo;
			}
			
			// A message with code 45 opens the blocking error dialog. Any other message is shown
			// as a toast. With no message and ok set, checkout continues on its own.
			if (message != null && !message.isEmpty()) {
				if (msgCode == 45) {
					showErrorDialog(msgCode, title, message);
				} else {
					SafeToast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
				}
			} else if(ok) {
				continueOperation(true);
			}
			
		} else {
			try {
				if (null != message && !message.isEmpty() && null != getActivity()) {
					if (msgCode == 45) {
						showErrorDialog(msgCode, title, message);
					} else if (46 == msgCode) {
						// Code 46 turns off the signature upsell for the current book, asks for a
						// new price, and shows the server message in a plain dialog.
						CartManager.getInstance()
								.getPBCart()
								.updateSignatureUpselling(
										WDPhotoBookManager.getInstance()
												.getCurrentPhotoBook(), false);
						forceUpdatePrice(false);
						AlertDialog.Builder b = new AlertDialog.Builder(getContext());
						b.setMessage(message).setPositiveButton(R.string.TXT_OK,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
                        });
						b.create().show();
					} else {
						SafeToast.makeText(getActivity(), message,
								Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception e) {
				// Errors while showing failure messages are only logged.
				MyLog.log(e.getLocalizedMessage());
			}
		}
	}

	private void showErrorDialog(int msgCode, String title, String message) {
		// Uses the cart error title when the server sends none.
		if(TextUtils.isEmpty(title)){
			title = FPLocalize.getString(R.string.DLG_TITLE_CART_ERROR);
		}
		AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
		b.setTitle(title).setMessage(message)
				.setPositiveButton(R.string.TXT_OK, (dialog, which) -> {
					// The dialog cannot be cancelled. OK reloads the address and returns to the
					// cart through the address book, then closes this activity.
					Account.getAddressBook().getAddressAndGoToShoppingCart(getActivity());
				getActivity().finish();
				})
				.setCancelable(false)
				.create()
				.show();
	}
	
	protected void showReturnCustomerMatterAlert() {
		try {
			// Shows the stored matte finish title and message. OK only dismisses the dialog.
			AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
			String title = mUpSellAlert.title;
			String message = mUpSellAlert.message;
			b.setTitle(title).setMessage(message).setPositiveButton(
					R.string.TXT_OK, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
						}
					});
			b.show();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private boolean isNeedUpgradeShipping(int cartType) {
		// True only for the US, UK and IE regions with a cart type other than 2. Example: UK with
		// type 1 gives true; US with type 2 gives false.
		return (FPLocalize.isUS() ||FPLocalize.isUK() ||FPLocalize.isIE())&& cartType != 2;
	}
	
	protected void showBottomCtrls(int cartType) {
		Log.d(TAG, "showBottomCtrls--->"+ cartType);
		// When no upgrade is offered, the cart is forced to standard shipping and standard labels,
		// whatever the user picked before.
		if (!isNeedUpgradeShipping(cartType)) {
			CartManager.getInstance().setShippingMethod(vStandardShipping);
			m_shipingHandle.setText(FPLocalize.getString(R.string.strStandardShipping));
			String dateRang = String.format(FPLocalize.getString(R.string.arrive_days),
					DeveloperPreferences.getShippingDay(FBYShippingDayStdMin),
					DeveloperPreferences.getShippingDay(FBYShippingDayStdMax));
			String arriveDays = !TextUtils.isEmpty(mOrderInfo.arriveDays) ? mOrderInfo.arriveDays : dateRang;
			m_arriveTxt.setText(arriveDays);
		}
	}
	
	public void setMode()
	{
		// Rebuilds the options menu through onCreateOptionsMenu.
		getActivity().invalidateOptionsMenu();
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Live chat is always added. The next item is added only when the cart has prints.
        super.addLiveChatToOptionMenu(menu);
        if (HasPrintCount()) {
            // The string resource id doubles as the item id, and onOptionsItemSelected matches on
            // it. The item starts disabled until hold(false) runs after the first price.
            m_continuemi = menu.add(Menu.NONE, R.string.navigate_next, Menu.NONE, R.string.navigate_next);
            m_continuemi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            m_continuemi.setEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home) {
            // Returning false lets the activity handle the home button.
            return false;
        } else if (item.getItemId() == R.string.navigate_next) {
            // Disabled during the call to block a second tap. Afterwards it takes the continue
            // button's state, which a repricing may have turned off.
            if(item.isEnabled()) {
                item.setEnabled(false);
                continueOperation(true);
                item.setEnabled(m_continueButton.isEnabled());
            }
        } else if (item.getItemId() == OPTIONMENU_LIVECHAT) {
            super.startLiveChatActivity(SHOPPING_CART_FRAGMENT);
        } else {
            return false;
        }

        return true;
    }
	
	protected void update()
	{
		// Copies the server's upsell state into CartManager before anything else reads it.
		recordAllUpsellingStatus();
		
		// A shipping method that disagrees with the upsell state sets off a new price request.
		// Drawing stops here because these totals are about to be replaced.
		if(resetShippingMethod())
        {
			return;
		}
		
		updateShoppingCartSummary();
		
		//update upselling switchers
		updateSellingSwitchers();

		//subtotal
		if(Math.abs(mOrderInfo.subtotalOrg) < 0.001f)
		{
			// A zero subtotal shows the free text in red.
			setText(R.id.lblSubtotal, FPLocalize.getString(R.string.TXT_FREE));
			((TextView)(getView().findViewById(R.id.lblSubtotal))).setTextColor(ContextCompat.getColor(getContext(), R.color.shopping_cart_red_text));
		}
		else
		{
			setAutoResizeText(R.id.lblSubtotal, FPLocalize.getRegionPrice(mOrderInfo.subtotalOrg));
		}

		//shipping fee
		setText(R.id.lblShippingOrignal, FPLocalize.getRegionPrice(mOrderInfo.shippingOrg));

		// Zero original shipping shows the free text in red. Otherwise the text color is copied
		// from the subtotal caption, which removes any red left from an earlier free price.
		if(Math.abs(mOrderInfo.shippingOrg) < 0.001f)
		{
			setText(R.id.lblShippingOrignal, FPLocalize.getString(R.string.TXT_FREE));
			((TextView)(getView().findViewById(R.id.lblShippingOrignal))).setTextColor(ContextCompat.getColor(getContext(), R.color.shopping_cart_red_text));
		}
		else
		{
			((TextView)(getView().findViewById(R.id.lblShippingOrignal))).setTextColor(((TextView)(getView().findViewById(R.id.tipSubtotal))).getTextColors());
		}


		// When the charged shipping differs from the original, the original is struck through and
		// the charged amount shown beside it. Example: original 5.99 and charged 0 show 5.99
		// struck through and the free text. When they are equal, the second label is emptied and
		// the strike flag is cleared with a bit mask.
		if(Float.compare(mOrderInfo.shipping, mOrderInfo.shippingOrg)!=0)
		{
			if (Math.abs(mOrderInfo.shipping) < 0.001f) {
				setText(R.id.lblShippingReal, FPLocalize.getString(R.string.TXT_FREE));
			} else {
				setText(R.id.lblShippingReal, FPLocalize.getRegionPrice(mOrderInfo.shipping));
			}

			if (getView() != null) {
				TextView textView = (TextView) getView().findViewById(R.id.lblShippingOrignal);
				textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}
		}
		else
		{
			setText(R.id.lblShippingReal, "");
			if (getView() != null) {
				TextView textView = (TextView) getView().findViewById(R.id.lblShippingOrignal);
				textView.setPaintFlags(textView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			}
		}

		// Tax is shown only for the US. The row is hidden in onCreateView and is not hidden again
		// here.
		if (FPLocalize.isUS())
		{
		    lblTaxLinearLayout.setVisibility(View.VISIBLE);
        }

		//tax
		setText(R.id.lblTax, FPLocalize.getRegionPrice(mOrderInfo.tax));

		//total
        if (getView() != null) {
            // Self-service orders show three rows: the new total, the amount already paid and
            // grandtotal. That last row is titled additional payment when grandtotal is at least 0
            // and refund when it is negative. Example: grandtotal -10 gives the refund title over
            // -10.
            if (SelfServiceCart.INSTANCE.isSelfService()) {
                getView().findViewById(R.id.llPaidAmount).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.llAdditionalPayment).setVisibility(View.VISIBLE);

                ((TextView) getView().findViewById(R.id.lblGrandtotal)).setText(FPLocalize.getRegionPrice(mOrderInfo.new_total));//Total
                ((TextView) getView().findViewById(R.id.tvPaidAmount)).setText(FPLocalize.getRegionPrice(mOrderInfo.pss_customer_paid));//Paid Amount
                if (mOrderInfo.grandtotal >= 0.0f) {
                    ((TextView) getView().findViewById(R.id.tvAdditionalPaymentTitle)).setText(FPLocalize.getString(R.string.strAdditionalPayment));//Additional Payment
                } else {
                    ((TextView) getView().findViewById(R.id.tvAdditionalPaymentTitle)).setText(FPLocalize.getString(R.string.strRefundAmount));//Refund Amount
                }
                ((TextView) getView().findViewById(R.id.tvAdditionalPayment)).setText(FPLocalize.getRegionPrice(mOrderInfo.grandtotal));
            } else {
                ((TextView)getView().findViewById(R.id.lblGrandtotal)).setText(FPLocalize.getRegionPrice(mOrderInfo.grandtotal));

                getView().findViewById(R.id.llPaidAmount).setVisibility(View.GONE);
                getView().findViewById(R.id.llAdditionalPayment).setVisibility(View.GONE);
            }
        }
		
	    // A total below 0.001 either way shows the lock icon and the pay label. Otherwise the
	    // button reads continue.
	    if (Math.abs(mOrderInfo.grandtotal) < 0.001f) {
            mIvLock.setVisibility(View.VISIBLE);
            mTvContinue.setText(FPLocalize.getString(R.string.strPay));
        } else {
            mIvLock.setVisibility(View.GONE);
            mTvContinue.setText(FPLocalize.getString(R.string.commmon_continue));
        }
	    
	    showBottomCtrls(mOrderInfo.cartType);

	    if (CartManager.getInstance() != null && CartManager.getInstance().getPromoCode()!= null && !TextUtils.isEmpty(CartManager.getInstance().getPromoCode().getCode())) {
			m_promoCodeEdt.setText(CartManager.getInstance().getPromoCode().getCode());
		} else {
			//reset promo code
			if (m_promoCodeEdt != null) {
				m_promoCodeEdt.setText(R.string.str_shoppingcart_promo_code);
			}
		}
	    
	    String dateRang;
	    // Shipping stored by the free expedited upgrade takes precedence. Otherwise the label
	    // follows the CartManager method with the same rules as updateOrder.
	    if(!TextUtils.isEmpty(mOrderInfo.shoppingCartShipping.shippingName)){
	    	m_shipingHandle.setText(mOrderInfo.shoppingCartShipping.shippingName);
	    	dateRang = String.format(FPLocalize.getString(R.string.arrive_days),
					mOrderInfo.shoppingCartShipping.minDate,mOrderInfo.shoppingCartShipping.maxDate);
	    	String arriveDays = !TextUtils.isEmpty(mOrderInfo.arriveDays)?mOrderInfo.arriveDays:dateRang;
			m_arriveTxt.setText(arriveDays);
	    }
	    else{
	    	String type=CartManager.getInstance().getShippingMethod();
	    	if(vStandardShipping.equals(type))
			{
				m_shipingHandle.setText(FPLocalize.getString(R.string.strStandardShipping));
				dateRang = String.format(FPLocalize.getString(R.string.arrive_days),
						DeveloperPreferences.getShippingDay(FBYShippingDayStdMin),
						DeveloperPreferences.getShippingDay(FBYShippingDayStdMax));
				String arriveDays = !TextUtils.isEmpty(mOrderInfo.arriveDays)?mOrderInfo.arriveDays:dateRang;
				m_arriveTxt.setText(arriveDays);
			}
			else if(vExpeditedShipping.equals(type))
			{
				m_shipingHandle.setText(FPLocalize.getString(R.string.strExpeditedShipping));
				dateRang = String.format(FPLocalize.getString(R.string.arrive_days),
						DeveloperPreferences.getShippingDay(FBYShippingDayExpMin),
						DeveloperPreferences.getShippingDay(FBYShippingDayExpMax));
				String arriveDays = !TextUtils.isEmpty(mOrderInfo.arriveDays)?mOrderInfo.arriveDays:dateRang;
				m_arriveTxt.setText(arriveDays);
			}
			else if(vOverNightShipping.equals(type)&&!DeveloperPreferences.getExpressShippingOption())
			{
				m_shipingHandle.setText(FPLocalize.getString(R.string.strOverNightShipping));
				dateRang = String.format(FPLocalize.getString(R.string.arrive_days),
						DeveloperPreferences.getShippingDay(FBYShippingDayOvnMin),
						DeveloperPreferences.getShippingDay(FBYShippingDayOvnMax));
				String arriveDays = !TextUtils.isEmpty(mOrderInfo.arriveDays)?mOrderInfo.arriveDays:dateRang;
				m_arriveTxt.setText(arriveDays);
			}
			else {
				m_shipingHandle.setText(FPLocalize.getString(R.string.strStandardShipping));
				dateRang = String.format(FPLocalize.getString(R.string.arrive_days),
						DeveloperPreferences.getShippingDay(FBYShippingDayStdMin),
						DeveloperPreferences.getShippingDay(FBYShippingDayStdMax));
				String arriveDays = !TextUtils.isEmpty(mOrderInfo.arriveDays)?mOrderInfo.arriveDays:dateRang;
				m_arriveTxt.setText(arriveDays);
			}
	    }
	    
	}

	private void refreshPromoCodeInfoPos() {
		// The margin is 0 by default, and 10 dp when the promo container is hidden while the info
		// text is shown, so the text does not touch what follows. The cast assumes the info text
		// sits in a LinearLayout.
		if (null == txtPromoCodeInfo) {
			return;
		}

		LinearLayout.LayoutParams lpt = (LinearLayout.LayoutParams) txtPromoCodeInfo.getLayoutParams();
		if (null != lpt) {
			lpt.bottomMargin = 0;

			if (null != mContainerPromoCode
				&& mContainerPromoCode.getVisibility() != View.VISIBLE
				&& txtPromoCodeInfo.getVisibility() == View.VISIBLE)
			{
				lpt.bottomMargin = Utils.dipToPixels(10);
			}

			txtPromoCodeInfo.setLayoutParams(lpt);
		}
	}
	private boolean resetShippingMethod()
    {
		// Compares the selectable upsells in the "shipping" group with the CartManager method. It
		// returns true after fixing a mismatch and asking for a new price. A null upsell list
		// never changes the method.
		if(mOrderInfo.m_generalUpsellingsArray!=null)
		{
			boolean hasSippingUpselling = false;
			boolean selectedShipping = false;
			for(int n = 0; n < mOrderInfo.m_generalUpsellingsArray.size(); n++)
			{
				CartSummary.UpSellingCell cell = mOrderInfo.m_generalUpsellingsArray.get(n);
				if(isUpgradeShipping(cell)&&cell.selectable)
				{
					hasSippingUpselling = true;
					if(cell.selected)
					{
						selectedShipping = true;
					}
				}
			}

			// Expedited with no selectable shipping upsell drops back to standard.
			if(!hasSippingUpselling && vExpeditedShipping.equals(CartManager.getInstance().getShippingMethod()))
            {
				downgradeToStandShipping();
				forceUpdatePrice(false);
				return true;
			}

			// A selected shipping upsell while the method is not expedited switches to expedited.
			// Example: the server marks the upgrade selected but the cart is standard, so it
			// upgrades, asks for a new price and returns true.
			if(selectedShipping && !vExpeditedShipping.equals(CartManager.getInstance().getShippingMethod()))
            {
				upgradeToExpeditShipping();
				forceUpdatePrice(false);
				return true;
			}

			// No selected shipping upsell while the method is not standard switches to standard. A
			// selected upsell with expedited already set passes all three checks.
			if(!selectedShipping && !vStandardShipping.equals(CartManager.getInstance().getShippingMethod()))
            {
				downgradeToStandShipping();
				forceUpdatePrice(false);
				return true;
			}
		}

		return false;
	}
	
	private void updateShoppingCartSummary()
    {
        // The MyDeals workflow builds its rows from items_map. Other carts use
        // listCartSummaryBooks. The old rows are removed first in both cases.
        if(MyDealsSDKManager.getInstance().isEnterMyDealsWorkflow())
        {
            m_captionParentLayout.removeAllViews();

            LinearLayout summary = CartSummary.convertResponseToLinearLayout(getContext(), mOrderInfo.items_map, true, false);

            if (summary != null)  m_captionParentLayout.addView(summary);
        }
        else
        {
            m_captionParentLayout.removeAllViews();

            LinearLayout summary = CartSummary.convertResponseToLinearLayout(getContext(), mOrderInfo.listCartSummaryBooks, true);

            if (summary != null)  m_captionParentLayout.addView(summary);
		}
	}
	
	private void recordAllUpsellingStatus()
    {
        if (mOrderInfo.m_generalUpsellingsArray != null)
		{
            // Both CartManager lists are cleared and refilled. Every cell's flags go into the
            // final results, but only selectable, selected keys go into the upsell data. A null
            // list just clears them.
            CartManager.getInstance().clearFinalUpsellingResult();
            CartManager.getInstance().removeUpsellingData();
            for(CartSummary.UpSellingCell cell : mOrderInfo.m_generalUpsellingsArray)
            {
                CartManager.getInstance().updateUpsellingFinalResult(cell.key, cell.selectable, cell.selected, cell.disabled);

                if (cell.selectable)
                {
					if (cell.selected)
					{
                        CartManager.getInstance().putUpsellingData(cell.key);
					}
				}
			}
		}
		else
		{
            CartManager.getInstance().clearFinalUpsellingResult();
            CartManager.getInstance().removeUpsellingData();
        }
	}
	
	private void updateSellingSwitchers()
    {
		try {
			if(mOrderInfo.m_generalUpsellingsArray!=null)
			{
				// Every group header is removed from the layout and the map. The loop below then
				// re-creates each one before the first selectable cell of its group, so headers
				// stay in server order.
				for (String groupName : new ArrayList<String>(upsellingGroupHeaderMap.keySet())) {
					try {
						LinearLayout groupHeader = upsellingGroupHeaderMap.get(groupName);
						if(groupHeader != null && groupHeader.getParent()!=null) {
							((ViewGroup) groupHeader.getParent()).removeView(groupHeader);
						}
						upsellingGroupHeaderMap.remove(groupName);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// Starts with every cached key. Each key that is still selectable is taken off the
				// list, and the rows for the keys left over are removed below.
				ArrayList<String> removeUpsellKeyList = new ArrayList<String>(upsellingItemMap.keySet());
				
				for(int n = 0; n < mOrderInfo.m_generalUpsellingsArray.size(); n++)
				{
					CartSummary.UpSellingCell cell = mOrderInfo.m_generalUpsellingsArray.get(n);
					if(!cell.selectable) {
						continue;
					}
					
					// Appends the row to the end of the layout, so the rows end up in the order of
					// the server array.
					dynamicShowUpsellingSwitches(cell);
					
					removeUpsellKeyList.remove(cell.key);
				}
				
				for(String key : removeUpsellKeyList) {
					try {
						if(upsellingItemMap.containsKey(key)) {
							LinearLayout lay = upsellingItemMap.get(key);
							if (lay != null) {
								if (lay.getParent() != null) {
									((ViewGroup)lay.getParent()).removeView(lay);
								}
							}
							upsellingItemMap.remove(key);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			// Runs even when the upsell list is null, so CartManager and the shipping method
			// always follow the switches currently shown.
			updateCartWithUpselling();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void updateCartWithUpselling()
    {
        // Upsell data is rebuilt only from switches that are checked.
        CartManager.getInstance().removeUpsellingData();//init

		try {
			if(upsellingItemMap != null)
			{
				boolean sippingUpgrade = false;
				for(String key : upsellingItemMap.keySet())
				{
					if(upsellingItemMap.get(key) != null)
					{
						// Any checked switch in the "shipping" group makes the method expedited.
						// When none is checked it becomes standard.
						boolean isChecked = ((CompoundButton)upsellingItemMap.get(key).findViewById(R.id.upsell_switch)).isChecked();
                        if(isChecked) {
                            CartManager.getInstance().putUpsellingData(key);
                        }
						if(isUpgradeShipping(mOrderInfo.getUpsellItem(key)) && isChecked)
                        {
							sippingUpgrade = true;
						}
					}
				}

				//update shipping option
				if(sippingUpgrade) {
					upgradeToExpeditShipping();
				} else {
					downgradeToStandShipping();
				}

                // Final results are trimmed to keys that have a row, and the gift fields are saved
                // again because switches can show or hide the gift view.
                CartManager.getInstance().filterUselessUpsellingResult(upsellingItemMap.keySet());
				saveGiftMessageDataToCart();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void dynamicShowUpsellingSwitches(CartSummary.UpSellingCell cell)
    {
        if (upsellingItemMap == null) return;

		// Makes the group's header the first time one of its cells is seen in this pass.
		if(upsellingGroupHeaderMap.get(cell.group) == null) {
        	createUpsellingGroupHeader(cell);
		}
		
		// A cached row is detached and added again at the end, then refreshed with the new cell.
		// Unknown keys get a new row.
		if(upsellingItemMap.containsKey(cell.key))
        {
			LinearLayout lay = upsellingItemMap.get(cell.key);

			if(lay != null)
			{
				if(lay.getParent() != null) {
					((ViewGroup)lay.getParent()).removeView(lay);
				}

				m_upsellingsLayout.addView(lay);
                updateUpsellingItemView(lay, cell);
			}
		}
		else
		{
			createUpsellingItemView(cell);
		}
	}

    private void createUpsellingGroupHeader(CartSummary.UpSellingCell cell) {
        // A header appears only when the cell has a group name. It is tagged with that cell, so
        // updateUpsellingItemView gives this first row a 2 dp top margin instead of 10 dp.
        if (!TextUtils.isEmpty(cell.groupName)) {
			LinearLayout groupHeader = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.upsell_group_header, null);
			((TextView)groupHeader.findViewById(R.id.text_shipping_options)).setText(cell.groupName);
			m_upsellingsLayout.addView(groupHeader);
			groupHeader.setTag(cell);
        	upsellingGroupHeaderMap.put(cell.group, groupHeader);
		}
    }

	private boolean isGiftMessageUpsellingItem(CartSummary.UpSellingCell cell) {
		return cell.isShowEditPanel;
	}

	private void createGiftMessageView(LinearLayout parent, CartSummary.UpSellingCell upsellingCell) {
		// Restores the saved gift fields into PBCart before reading them. The view goes inside the
		// upsell row.
		PBCart.getInstance().restoreGiftMessage();
		giftMessageView = new GiftMessageView(getContext());
		parent.addView(giftMessageView);
		String recipient = PBCart.getInstance().getGiftRecipient();
		// The recipient falls back to the shipping address names, and the sender to the account
		// names.
		if (TextUtils.isEmpty(recipient)) {
			ShippingAddress address = CartManager.getInstance().getAddressObj();
			if (address != null) {
				recipient = address.firstName + " " + address.lastName;
			}
		}

		String from = PBCart.getInstance().getGiftFrom();
		if (TextUtils.isEmpty(from)) {
			from = Account.getAccountFirstName() + " " + Account.getAccountLastName();
		}

		giftMessageView.setMaxWordCount(upsellingCell.maxLimit);
		giftMessageView.setName(recipient);
		giftMessageView.setSender(from);
		giftMessageView.setMessage(PBCart.getInstance().getGiftMessage());
		giftMessageView.setShowEdit(true);
		giftMessageView.setShowWordCount(true);
		giftMessageView.setEditOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					((ShoppingCartActivity) getActivity()).editAddress();
					giftMessageView.setTag("editAddress");
				}
			}
		});
		// When the name field loses focus with a name that differs from the address first name, a
		// tip is shown.
		giftMessageView.setNameOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (giftMessageView.getVisibility() == View.VISIBLE) {
						if (CartManager.getInstance().getAddressObj() != null && !TextUtils.equals(giftMessageView.getName(), CartManager.getInstance().getAddressObj().firstName)) {
							alertToGiftMessageNameTip();
						}
					}
				}
			}
		});
		// Every edit is written to PersistData right away under the cart_gift_ keys.
		giftMessageView.setNameChangedListener(string -> PersistData.instance().putString("cart_gift_recipient", string));
		giftMessageView.setSenderChangedListener(string -> PersistData.instance().putString("cart_gift_from", string));
		giftMessageView.setMessageChangedListener(string -> PersistData.instance().putString("cart_gift_message", string));
		final AtomicBoolean keyboardShown = new AtomicBoolean(false);
		final int activityHeight = getActivity().getResources().getDisplayMetrics().heightPixels;
		// Treats the keyboard as open when the window's visible bottom is at least one sixth of
		// the screen height above the screen bottom. Example: heightPixels 1920 gives a minimum of
		// 320, and a visible bottom at 1100 overlaps by 820, so the keyboard counts as open.
		final int minKeyboardHeight = activityHeight / 6;
		final View root = getActivity().getWindow().getDecorView();
		// Only one keyboard listener stays registered. A new gift view replaces the old listener
		// instead of adding another.
		if (keyboardLayoutListener != null) {
			root.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
		}
		keyboardLayoutListener = () -> root.post(() -> {
			Rect rect = new Rect();
			root.getWindowVisibleDisplayFrame(rect);
			int overlapped = activityHeight - rect.bottom;
			// Scrolls to the bottom 100 ms after the keyboard opens, and only while the gift view
			// has focus. keyboardShown keeps it to one scroll for each time the keyboard is shown.
			if (overlapped >= minKeyboardHeight) {
				if (!keyboardShown.get()) {
					if (giftMessageView != null && giftMessageView.hasFocus() && scrollView != null) {
						scrollView.postDelayed(() -> scrollView.fullScroll(View.FOCUS_DOWN), 100);
					}
				}
				keyboardShown.set(true);
			} else {
				keyboardShown.set(false);
			}
		});
		root.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
	}

	private boolean alertToGiftMessageTooLong() {
		if (giftMessageView == null) {
			return false;
		}

		if (giftMessageView.getVisibility() != View.VISIBLE) {
			return false;
		}

		// Compares the message's character count with getMaxWordCount. A limit of 0 or less turns
		// the check off. Example: a limit of 200 and a 201-character message show the dialog and
		// stop checkout.
		if (giftMessageView.getMaxWordCount() > 0 && giftMessageView.getMessage().length() > giftMessageView.getMaxWordCount()) {
			AlertDialog dialog = new AlertDialog.Builder(getContext())
				.setTitle(R.string.TITLE_GIFT_MESSAGE_TOO_LONG_TEXT)
				.setMessage(R.string.TXT_MSG_CAPTION_TOO_LONG_TEXT)
				.setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create();
			dialog.show();
			return true;
		}

		return false;
	}

	private boolean alertToGiftMessageInput() {
		if (giftMessageView == null) {
			return false;
		}

		if (giftMessageView.getVisibility() != View.VISIBLE) {
			return false;
		}

		// When the gift view is shown, the recipient, message and sender must all be filled in
		// before checkout.
		if (!TextUtils.isEmpty(giftMessageView.getName()) && !TextUtils.isEmpty(giftMessageView.getMessage()) && !TextUtils.isEmpty(giftMessageView.getSender())) {
			return false;
		}

		AlertDialog dialog = new AlertDialog.Builder(getContext())
			.setMessage(R.string.TXT_GIFT_MESSAGE_INPUT)
			.setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.create();
		dialog.show();

		return true;
	}

	private void alertToGiftMessageNameTip() {
		AlertDialog dialog = new AlertDialog.Builder(getContext())
			.setMessage(R.string.TXT_GIFT_MESSAGE_TIP)
			.setPositiveButton(R.string.TXT_OK, (dialog1, which) -> dialog1.dismiss())
			.create();
		dialog.show();
	}

	private void saveGiftMessageDataToCart() {
		// A missing or hidden gift view clears all three PBCart gift fields, so no stale message
		// is sent with the order.
		if (giftMessageView == null) {
			PBCart.getInstance().setGiftRecipient("");
			PBCart.getInstance().setGiftFrom("");
			PBCart.getInstance().setGiftMessage("");
			return;
		}

		if (giftMessageView.getVisibility() != View.VISIBLE) {
			PBCart.getInstance().setGiftRecipient("");
			PBCart.getInstance().setGiftFrom("");
			PBCart.getInstance().setGiftMessage("");
			return;
		}

		// A message over the limit leaves PBCart with its last saved values. preCheckForContinue
		// stops checkout in that case.
		if (giftMessageView.getMaxWordCount() > 0 && giftMessageView.getMessage().length() > giftMessageView.getMaxWordCount()) {
			return;
		}

		PBCart.getInstance().setGiftRecipient(giftMessageView.getName());
		PBCart.getInstance().setGiftFrom(giftMessageView.getSender());
		PBCart.getInstance().setGiftMessage(giftMessageView.getMessage());
	}
	
	private void createUpsellingItemView(CartSummary.UpSellingCell cell)
    {
		LinearLayout lay = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.upsell_item_view, null);
		
		// Added to the layout and the map before it is filled in. The gift view is made before
		// updateUpsellingItemView, so that method can set the gift view's visibility.
		m_upsellingsLayout.addView(lay);
		
		upsellingItemMap.put(cell.key, lay);

		if (isGiftMessageUpsellingItem(cell)) {
			createGiftMessageView(lay, cell);
		}

		updateUpsellingItemView(lay, cell);
	}

	private void updateUpsellingItemView(LinearLayout lay, final CartSummary.UpSellingCell cell) {
		if(lay == null) return;

		//icon
		ImageView upsellItemImg = (ImageView) lay.findViewById(R.id.ImageView_Thumbnail);
		if(upsellItemImg != null)
		{
			upsellItemImg.setVisibility(View.GONE);
		}

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)lay.getLayoutParams();
		// The first row under a header (the header's tagged cell) gets a 2 dp top margin. The
		// other rows get 10 dp.
		if(upsellingGroupHeaderMap.get(cell.group) != null && cell == upsellingGroupHeaderMap.get(cell.group).getTag()) {
			layoutParams.topMargin = Utils.dipToPixels(2);
		} else {
			layoutParams.topMargin = Utils.dipToPixels(10);
		}
		lay.setLayoutParams(layoutParams);
		lay.setTag(cell);
		// Tapping the row flips its switch, which runs the switch listener below.
		lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				CompoundButton switcher = (CompoundButton)v.findViewById(R.id.upsell_switch);
				Object tag=v.getTag();

				if(tag != null)
				{
					if(switcher.isChecked())
					{
						switcher.setChecked(false);
					}
					else
					{
						switcher.setChecked(true);
					}
				}
			}
		});

		LinearLayout layContent = (LinearLayout)lay.findViewById(R.id.upsell_relative);
		if (null != layContent) {
			TextView tvFreeFlag = (TextView)lay.findViewById(R.id.text_free_flag);
			tvFreeFlag.setVisibility(cell.isNew ? View.VISIBLE : View.GONE);

            TextView txtUpsellTitle = (TextView)lay.findViewById(R.id.txtUpsellTitle);
            LinearLayout.LayoutParams paramsTitle = (LinearLayout.LayoutParams)txtUpsellTitle.getLayoutParams();
            paramsTitle.weight = 1.0f;
            paramsTitle.width = 0;
            txtUpsellTitle.setLayoutParams(paramsTitle);

            TextView txtUpsellTitle2 = (TextView)lay.findViewById(R.id.txtUpsellTitle2);
			txtUpsellTitle.setText(cell.title);
			txtUpsellTitle2.setText(cell.title);

			//discount
			TextView txtdiscount = (TextView)lay.findViewById(R.id.txtdiscount);
			txtdiscount.setText(cell.discount);

			TextView txtUpsellPrice = (TextView)lay.findViewById(R.id.txtUpsellPrice);
			TextView txtUpsellPrice2 = (TextView)lay.findViewById(R.id.txtUpsellPrice2);

			// Price text rules, first match wins: rich text (falling back to HtmlCompat if the
			// formatter throws), then amountTxt, then NaN or infinite amounts (label hidden), then
			// zero (free), then priceDescription plus the price, then the "only" or "add" word
			// plus the price.
			if (!TextUtils.isEmpty(cell.priceDescRichText)) {
				try {
					HtmlTagFormatter htmlTagFormatter = new HtmlTagFormatter();
					txtUpsellPrice.setText(htmlTagFormatter.handlerHtmlContent(PurpleRainApp.getLastInstance(), cell.priceDescRichText));
					txtUpsellPrice2.setText(htmlTagFormatter.handlerHtmlContent(PurpleRainApp.getLastInstance(), cell.priceDescRichText));
				} catch (Exception e) {
					txtUpsellPrice.setText(HtmlCompat.fromHtml(cell.priceDescRichText, HtmlCompat.FROM_HTML_MODE_LEGACY));
					txtUpsellPrice2.setText(HtmlCompat.fromHtml(cell.priceDescRichText, HtmlCompat.FROM_HTML_MODE_LEGACY));
				}
			} else if (!TextUtils.isEmpty(cell.amountTxt)) {
				txtUpsellPrice.setText(cell.amountTxt);
				txtUpsellPrice2.setText(cell.amountTxt);

				txtUpsellPrice.setVisibility(View.VISIBLE);
				txtUpsellPrice2.setVisibility(View.VISIBLE);
			} else if (Float.isNaN(cell.amount) || Float.isInfinite(cell.amount)) {
				txtUpsellPrice.setVisibility(View.INVISIBLE);
				txtUpsellPrice2.setVisibility(View.INVISIBLE);
			} else if (Math.abs(cell.amount) < 0.001f) {
				txtUpsellPrice.setText(getString(R.string.strFREE));
				txtUpsellPrice2.setText(getString(R.string.strFREE));
			} else if (!TextUtils.isEmpty(cell.priceDescription)) {
				if (isUpgradeShipping(cell)) {
					// Shipping upgrade prices drop the first ".00". Example: a formatted 9.00
					// shows as 9, while 9.50 stays as it is.
					txtUpsellPrice.setText(String.format(Locale.getDefault(), "%s%s", cell.priceDescription, FPLocalize.getRegionPrice(cell.amount).replaceFirst("\\.00", "")));
					txtUpsellPrice2.setText(String.format(Locale.getDefault(), "%s%s", cell.priceDescription, FPLocalize.getRegionPrice(cell.amount).replaceFirst("\\.00", "")));
				} else {
					txtUpsellPrice.setText(String.format(Locale.getDefault(), "%s%s", cell.priceDescription, FPLocalize.getRegionPrice(cell.amount)));
					txtUpsellPrice2.setText(String.format(Locale.getDefault(), "%s%s", cell.priceDescription, FPLocalize.getRegionPrice(cell.amount)));
				}
			} else {
				if (isUpgradeShipping(cell)) {
					txtUpsellPrice.setText(String.format(Locale.getDefault(), "%s %s", getString(R.string.only), FPLocalize.getRegionPrice(cell.amount).replaceFirst("\\.00", "")));
					txtUpsellPrice2.setText(String.format(Locale.getDefault(), "%s %s", getString(R.string.only), FPLocalize.getRegionPrice(cell.amount).replaceFirst("\\.00", "")));
				} else {
					txtUpsellPrice.setText(String.format(Locale.getDefault(), "%s %s", getString(R.string.add), FPLocalize.getRegionPrice(cell.amount)));
					txtUpsellPrice2.setText(String.format(Locale.getDefault(), "%s %s", getString(R.string.add), FPLocalize.getRegionPrice(cell.amount)));
				}
			}

			if (!TextUtils.isEmpty(cell.priceColor)) {
				int color = CommonUtils.colorWithHexString(cell.priceColor);
				txtUpsellPrice.setTextColor(color);
				txtUpsellPrice2.setTextColor(color);
			}

            //footName
            TextView txtFootName = (TextView)lay.findViewById(R.id.txt_foot_name);
            if (TextUtils.isEmpty(cell.groupFootName)) {
                txtFootName.setVisibility(View.GONE);
            } else {
                txtFootName.setVisibility(View.VISIBLE);
                txtFootName.setText(cell.groupFootName);
            }

			//switch button
			CompoundButton switcher = (CompoundButton)lay.findViewById(R.id.upsell_switch);
			// The listener is removed before the state is restored from the cell. Otherwise
			// setChecked would fire it and start a price request on every redraw.
			switcher.setOnCheckedChangeListener(null);
			switcher.setChecked(cell.selected);
			switcher.setTag(cell.key);
			switcher.setClickable(!cell.disabled);

			if (isGiftMessageUpsellingItem(cell)){
				if (giftMessageView != null){
					giftMessageView.setVisibility(cell.selected ? View.VISIBLE : View.GONE);
				}

			}

			switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // The key comes from the switch tag, and the cell is looked up in the current
                    // summary so that any change uses the newest response.
                    String key=buttonView.getTag().toString();
					
					CartManager.getInstance().updatePhotoBoxUnCheck(key, isChecked);
					
					CartSummary.UpSellingCell cell = mOrderInfo.getUpsellItem(key);
					// Toggling a shipping upsell switches the method right away, before the new
					// price arrives.
					if(isUpgradeShipping(cell)) {
						if(isChecked) {
							upgradeToExpeditShipping();
						} else {
							downgradeToStandShipping();
						}
					}

					// only one item of a group may stay checked
					if(!TextUtils.isEmpty(cell.group) && isChecked)
					{
						List<CartSummary.UpSellingCell> relateitems = mOrderInfo.getGroupedUpsellItems(cell.group);
						for(CartSummary.UpSellingCell relateitem : relateitems) {
							if((relateitem.key.equals(key)) || (!upsellingItemMap.containsKey(relateitem.key))) {
								continue;
							}

							LinearLayout relateLay = upsellingItemMap.get(relateitem.key);
							if(relateLay != null)
							{
								CompoundButton relateSwitcher = (CompoundButton)relateLay.findViewById(R.id.upsell_switch);
								// Its listener is detached while the other switch is unchecked, so
								// that no extra repricing runs. CartManager is then told that the
								// item is off.
								relateSwitcher.setOnCheckedChangeListener(null);
								relateSwitcher.setChecked(false);
								relateSwitcher.setOnCheckedChangeListener(this);
								CartManager.getInstance().updatePhotoBoxUnCheck(relateitem.key, false);
							}
						}
					}
					
					// Rebuilds the CartManager upsell data from all the switches after the group
					// changes.
					updateCartWithUpselling();

					// Cells marked ignoreGetPrice change only on the screen: the gift view shows
					// or hides, and the keyboard closes when it hides. All others ask for a new
					// price.
					if (cell.ignoreGetPrice) {
						if (isGiftMessageUpsellingItem(cell)){
                            if (giftMessageView != null){
                                giftMessageView.setVisibility(isChecked ? View.VISIBLE : View.GONE);

								if (giftMessageView.getVisibility() == View.GONE) {
									DeviceUtil.hideSoftKeyboard(getActivity(), giftMessageView);
								}
                            }
						}
					} else {
						forceUpdatePrice(false);
					}
				}
			});

			if (!TextUtils.isEmpty(cell.descriptionColor)) {
				txtdiscount.setTextColor(CommonUtils.colorWithHexString(cell.descriptionColor));
			}
			// When the cell has a link, tapping the description text opens it in an overlay.
			if (!TextUtils.isEmpty(cell.link)) {
				final String link = cell.link;
				txtdiscount.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						OverlayDialog od = new OverlayDialog(getActivity()) {
							@Override
							protected String getUrl() {
								return link;
							}
						};
						od.setCancelable(true);
						od.show();
					}
				});
			}

			// The layout with the discount line is used when the cell has a discount text. The
			// other layout is used when it does not.
			if (TextUtils.isEmpty(cell.discount)) {
				lay.findViewById(R.id.contentLayout).setVisibility(View.GONE);
				lay.findViewById(R.id.contentLayout2).setVisibility(View.VISIBLE);
			} else {
				lay.findViewById(R.id.contentLayout).setVisibility(View.VISIBLE);
				lay.findViewById(R.id.contentLayout2).setVisibility(View.GONE);
			}
		}
		// Disabled cells can't be toggled by a row tap. The switch was locked above too.
		lay.setClickable(!cell.disabled);
	}

	private boolean isUpgradeShipping(CartSummary.UpSellingCell cell) {
		if(cell == null) return  false;

		// Only cells in the "shipping" group affect the shipping method. A null cell counts as not
		// shipping.
		return kGroupShipping.equals(cell.group);
	}
	
	private void downgradeToStandShipping() {
		CartManager.getInstance().setShippingMethod(vStandardShipping);
	}
	
	private void upgradeToExpeditShipping() {
		CartManager.getInstance().setShippingMethod(vExpeditedShipping);
	}
	
	protected void doClearCartItemUpdateStatus() {
		// The upload state is reset on every book and both upload controllers before the uploading
		// screen opens, so that screen starts from a clean state. This cart activity then closes.
		clearCartItemUploadStatus();
		
		FBYUploadController.sharedController().RestFBYUploadController();
		FBYSelfServiceUploadController.sharedController().RestFBYUploadController();

		if (getActivity() != null) {
			Intent newActivity = new Intent();
			newActivity.setClass(getActivity(), FBYUploadingProgressActivity.class);
			startActivity(newActivity);
			getActivity().overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
			getActivity().finish();
		}
	}
	
	protected void clearCartItemUploadStatus() {
		try {
			// Exceptions here, including from the cast of the id list, are logged, and the
			// remaining books are not cleared.
			ArrayList<String> bookids = (ArrayList<String>) CartManager.getInstance().getPBCart().getBookIds();
			for (String bid:bookids) {
				WDPhotoBook book = WDPhotoBookManager.getInstance().getPhotoBook(bid);
				if (book != null){
					book.clearItemUploadStatus(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.error(e.toString());
		}
	}
}
