/*
 * Abstract base for upsell screens that decides where the flow goes after the user accepts or
 * declines an upsell. onCreate takes the product type from MDUpsellManager and lets intent extras
 * override it and supply an optional listener. _gotoNext prunes preview selections and then either
 * hands off to paymentForMyDeals or runs its own version of the same steps: gather the upsell cart
 * items for the current product (or every upsell item when the cart has several PCUs), add the
 * selected preview items, and open the uploading-progress screen if any photo upload is
 * unfinished, or checkout if none is. _refuseUpsell handles the decline path according to the mode
 * of the upsell source. State is shared through the MDCart, MDUpsellManager and MDUploadController
 * singletons plus the product, _isFromMyDeals, _orderJson and isUpsellProceededAsNewOrder fields,
 * which are not declared in this class.
 */
package com.zalrolix.screens.mydeals.upsell.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.MyDealStatusManager;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.upload.MDUploadController;
import com.zalrolix.screens.upload.MDUploadingProgressActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONObject;

/**
 * Subclasses get the navigation below; preExecute and afterExecute are final, so subclasses cannot
 * change the progress-dialog handling.
 */
public abstract class MDBaseUpsellActivity extends MDBasePaymentActivity implements MDUpsellManager.INoUpsellRequestListener {
    /**
     * Intent extra keys for callers; the product itself travels under the literal key
     * "INTENT_PARAM_PRODUCT", read in onCreate and written into every bundle built below.
     */
    public static final String INTENT_PARAM_SHOW_DIALOG = "INTENT_PARAM_SHOW_DIALOG";
    public static final String INTENT_PARAM_FROM_MYDEALS = "INTENT_PARAM_FROM_MYDEALS";
    public static final String INTENT_PARAM_MC_LISTENER = "INTENT_PARAM_MC_LISTENER";

    /**
     * Set in onCreate only when the intent carries a Serializable listener; read only in the
     * deeplink branch of _refuseUpsell, where null means no one is notified.
     */
    private IMcListener mcListener = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager's product is assigned first so that an intent without a product extra still
        // leaves a product set.
        product = MDUpsellManager.getInstance().getProduct();
        // A wrongly typed extra throws ClassCastException, which is only printed; fields assigned
        // before the failing cast keep their new values, e.g. if the listener cast fails,
        // _isFromMyDeals and product are already set.
        try {
            _isFromMyDeals = getIntent().getBooleanExtra(INTENT_PARAM_FROM_MYDEALS, false);
            Serializable productSec = getIntent().getSerializableExtra("INTENT_PARAM_PRODUCT");
            if (productSec != null)
                product = (MD_UPSELL_TYPE) productSec;

            Serializable mcListenerSe = getIntent()
                    .getSerializableExtra(INTENT_PARAM_MC_LISTENER);
            if (mcListenerSe != null)
                mcListener = (IMcListener) mcListenerSe;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Left empty and final; nothing needs to run before the request.
     */
    @Override
    public final void preExecute() {
    }

    @Override
    public final void afterExecute(final JSONObject info) {
        Log.d("UpsellActivity", "afterExecute");
        // A missing key counts as 0, so {} dismisses the progress dialog while
        // {"separate_order":1} leaves it showing.
        boolean isSeperateOrder = info.optInt("separate_order", 0) == 1;

        if (!isSeperateOrder) {
            prograssDlgDismiss();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only delegates; product is rebuilt in onCreate from the manager and the intent rather
        // than from this bundle.
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // Keeps only the selected preview ids that still have a matching cart item and drops the other preview items.
    private void checkPreviewPhotos() {
        // A last preview id replaces the final selected id rather than being appended, e.g.
        // selected [a, b] with last id c becomes [a, c], and an empty selection becomes [c].
        String lastPreviewId = MDUpsellManager.getInstance().getLastPreviewId();
        ArrayList<String> selectedPreviewIds = MDUpsellManager.getInstance().getSelectedPreviewIds();
        if (!TextUtils.isEmpty(lastPreviewId)) {
            if (!selectedPreviewIds.isEmpty()) {
                selectedPreviewIds.remove(selectedPreviewIds.size() - 1);
            }
            selectedPreviewIds.add(lastPreviewId);
        }
        // An id is kept if any cart item has the same item id; selection order is preserved, and
        // an id selected twice is kept twice.
        ArrayList<String> validPreviewIds = new ArrayList<>();
        for (String previewId : selectedPreviewIds) {
            for (MDCart.MDCartItem item : MDCart.getInstance().getItems()) {
                if (TextUtils.equals(item.getItemID(), previewId)) {
                    validPreviewIds.add(previewId);
                    break;
                }
            }
        }
        // The cart drops preview items whose ids are not in the kept list.
        MDCart.getInstance().removeUselessPreviewItems(validPreviewIds);
        // validPreviewIds is a separate list, so clearing the manager's list first does not empty
        // the ids about to be added back.
        MDUpsellManager.getInstance().getSelectedPreviewIds().clear();
        MDUpsellManager.getInstance().getSelectedPreviewIds().addAll(validPreviewIds);
    }

    public void _gotoNext(Timer timer) {
        // Pruning runs before either path so the preview ids gathered later always have a matching
        // cart item.
        checkPreviewPhotos();
        if (_isFromMyDeals) {
            paymentForMyDeals();
            return;
        }
        // GIFTBOX ends here with no navigation, as does a count of 0, e.g. upsell items that carry
        // no frame-upsell quantities.
        if (product == MD_UPSELL_TYPE.GIFTBOX || getUpsellItemCount() <= 0) {
            return;
        }

        List<MDCart.MDCartItem> items = new ArrayList<MDCart.MDCartItem>();
        // With a single PCU only the current product's items are used: most types take just the
        // first cart item, while JOURNAL, MAGNET, BLANKET, TILE, WOODENHEART, PHOTOBUNDLE,
        // POPSOCKET and DYNAMIC take all of them.
        if (!MDCart.getInstance().hasMultiPCUs()) {
            if (product == MD_UPSELL_TYPE.TSHIRT && MDCart.getInstance()
                    .getUpsellItems(MD_UPSELL_TYPE.TSHIRT)
                    .size() > 0) {
                items.add(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.TSHIRT).get(0));
            } else if (product == MD_UPSELL_TYPE.PILLOW && MDCart.getInstance()
                    .getUpsellItems(MD_UPSELL_TYPE.PILLOW)
                    .size() > 0) {
                items.add(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.PILLOW).get(0));
            } else if (product == MD_UPSELL_TYPE.PLATE && MDCart.getInstance()
                    .getUpsellItems(MD_UPSELL_TYPE.PLATE)
                    .size() > 0) {
                items.add(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.PLATE).get(0));
            } else if (product == MD_UPSELL_TYPE.WALLFRAME && MDCart.getInstance()
                    .getUpsellItems(MD_UPSELL_TYPE.WALLFRAME)
                    .size() > 0) {
                items.add(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.WALLFRAME).get(0));
            } else if (product == MD_UPSELL_TYPE.POSTER && MDCart.getInstance()
                    .getUpsellItems(MD_UPSELL_TYPE.POSTER)
                    .size() > 0) {
                items.add(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.POSTER).get(0));
            } else if (product == MD_UPSELL_TYPE.TOTE && MDCart.getInstance()
                    .getUpsellItems(MD_UPSELL_TYPE.TOTE)
                    .size() > 0) {
                items.add(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.TOTE).get(0));
            } else if (product == MD_UPSELL_TYPE.EASEL && MDCart.getInstance()
                    .getUpsellItems(MD_UPSELL_TYPE.EASEL)
                    .size() > 0) {
                items.add(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.EASEL).get(0));
            } else if (product == MD_UPSELL_TYPE.CANVAS_SHIP && MDCart.getInstance()
                    .getUpsellItems(MD_UPSELL_TYPE.CANVAS_SHIP)
                    .size() > 0) {
                items.add(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.CANVAS_SHIP).get(0));
            } else if (product == MD_UPSELL_TYPE.MUG && MDCart.getInstance()
                    .getUpsellItems(MD_UPSELL_TYPE.MUG)
                    .size() > 0) {
                items.add(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.MUG).get(0));
            } else if (product == MD_UPSELL_TYPE.ACRYLIC && MDCart.getInstance()
                    .getUpsellItems(MD_UPSELL_TYPE.ACRYLIC)
                    .size() > 0) {
                items.add(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.ACRYLIC).get(0));
            } else if (product == MD_UPSELL_TYPE.ORNAMENT && MDCart.getInstance()
                    .getUpsellItems(MD_UPSELL_TYPE.ORNAMENT)
                    .size() > 0) {
                items.add(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.ORNAMENT).get(0));
            } else if (product == MD_UPSELL_TYPE.JOURNAL && MDCart.getInstance()
                    .getUpsellItems(MD_UPSELL_TYPE.JOURNAL)
                    .size() > 0) {
                items.addAll(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.JOURNAL));
            } else if (product == MD_UPSELL_TYPE.GROCERY && MDCart.getInstance()
                    .getUpsellItems(MD_UPSELL_TYPE.GROCERY)
                    .size() > 0) {
                items.add(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.GROCERY).get(0));
            } else if (product == MD_UPSELL_TYPE.PUZZLE && MDCart.getInstance()
                    .getUpsellItems(MD_UPSELL_TYPE.PUZZLE)
                    .size() > 0) {
                items.add(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.PUZZLE).get(0));
            } else if (product == MD_UPSELL_TYPE.MAGNET && MDCart.getInstance()
                    .getUpsellItems(MD_UPSELL_TYPE.MAGNET)
                    .size() > 0) {
                items.addAll(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.MAGNET));
            } else if (product == MD_UPSELL_TYPE.BLANKET && MDCart.getInstance()
                    .getUpsellItems(MD_UPSELL_TYPE.BLANKET)
                    .size() > 0) {
                items.addAll(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.BLANKET));
            } else if (product == MD_UPSELL_TYPE.TILE && MDCart.getInstance()
                    .getUpsellItems(MD_UPSELL_TYPE.TILE)
                    .size() > 0) {
                items.addAll(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.TILE));
            } else if (product == MD_UPSELL_TYPE.WOODENHEART && MDCart.getInstance()
                    .getUpsellItems(MD_UPSELL_TYPE.WOODENHEART)
                    .size() > 0) {
                items.addAll(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.WOODENHEART));
            } else if (product == MD_UPSELL_TYPE.PHOTOBUNDLE && MDCart.getInstance()
                    .getUpsellItems(MD_UPSELL_TYPE.PHOTOBUNDLE)
                    .size() > 0) {
                items.addAll(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.PHOTOBUNDLE));
            } else if (product == MD_UPSELL_TYPE.POPSOCKET && MDCart.getInstance()
                    .getUpsellItems(MD_UPSELL_TYPE.POPSOCKET)
                    .size() > 0) {
                items.addAll(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.POPSOCKET));
            } else if (product == MD_UPSELL_TYPE.DYNAMIC && TextUtils.equals(DynamicPCUManager.getInstance().getConfigPCUKey(), MDUpsellManager.getInstance().getProductInfo().getSkus().get(0).getConfiguration())
                    && MDCart.getInstance()
                    .getUpsellItems(MD_UPSELL_TYPE.DYNAMIC)
                    .size() > 0) {
                items.addAll(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.DYNAMIC));
            } else {
                gotoUpsellShoppingCartPage();
                return;
            }
        } else {
            // With several PCUs every upsell item is gathered, whatever the current product is.
            items = MDCart.getInstance().getUpsellItems();
        }


        // Appends cart items marked preview-only whose id is among the selected ids; an id shared
        // by several preview items adds each of them.
        for (int i = 0; i < MDUpsellManager.getInstance().getSelectedPreviewIds().size(); i++) {
            String previewId = MDUpsellManager.getInstance().getSelectedPreviewIds().get(i);
            List<MDCart.MDCartItem> cartItems = MDCart.getInstance().getItems();
            for (MDCart.MDCartItem item : cartItems) {
                if (item.isJustForPreview() && TextUtils.equals(previewId, item.getItemID()))
                    items.add(item);
            }
        }


        // Collects items whose selected photo has not finished uploading; each item is checked
        // against its own photo.
        ArrayList<MDCart.MDCartItem> incompletedItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i)
                    .getSelectedPhoto()
                    .isUploadCompleted(items.get(i))) {
                incompletedItems.add(items.get(i));
            }
        }
        // Only when some upload is unfinished are the incomplete photos reset and every gathered
        // item re-added and queued, the finished ones included, on a freshly reset upload
        // controller.
        if (!incompletedItems.isEmpty()) {
            for (MDCart.MDCartItem item : incompletedItems) {
                item.getSelectedPhoto().ResetStatus();
            }
            // The cart is filtered before the gathered items are added back, so the additions come
            // after the filter runs.
            MDCart.getInstance().filterJustForUpsellItems();

            MDUploadController.sharedController().reset();
            for (MDCart.MDCartItem item : items) {
                MDCart.getInstance().addItem(item);
                MDUploadController.sharedController().addTask(item.getItemID());
            }
            // Checks the source through MyDealsSDKManager; from POST_PCU_BEFORE_CHECKOUT the flow
            // goes to checkout even with uploads pending.
            if (MyDealsSDKManager.getInstance().getUpsellFrom() == MDUpsellFrom.POST_PCU_BEFORE_CHECKOUT) {
                gotoUpsellShoppingCartPage();
            } else {
                Bundle bundle = new Bundle();
                // The order JSON travels as a string, empty when no order exists; the whole bundle
                // is passed under the "jumpParam" extra.
                bundle.putSerializable("orderInfo", _orderJson == null ? "" : _orderJson.toString());
                bundle.putSerializable("ShippingMethod", MDCart.getInstance().getShippingMethod());
                bundle.putSerializable(INTENT_PARAM_FROM_MYDEALS, _isFromMyDeals);
                bundle.putSerializable("INTENT_PARAM_PRODUCT", product);
                Intent intent = new Intent();
                intent.putExtra("jumpParam", bundle);
                intent.setClass(this, MDUploadingProgressActivity.class);
                startActivity(intent);
                // The progress screen fades in with no exit animation for this one.
                overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
            }
        } else {
            // All uploads are complete, so nothing needs uploading and checkout opens directly.
            gotoUpsellShoppingCartPage();
        }
    }

    /**
     * Sums the frame-upsell quantities of the current product's upsell items, or of all upsell
     * items when product is null. Example: one item with frames A quantity 2 and B quantity 1 plus
     * one item with no frames gives 3. An empty cart gives 0.
     */
    protected final int getUpsellItemCount() {
        List<MDCart.MDCartItem> upsellItems;
        if (product == null) {
            upsellItems = MDCart.getInstance().getUpsellItems();
        } else {
            upsellItems = MDCart.getInstance().getUpsellItems(product);
        }
        int count = 0;
        for (int i = 0; i < upsellItems.size(); i++) {
            MDCart.MDCartItem item = upsellItems.get(i);
            List<String> frameUpsellList = item.getFrameUpsellList();
            for (int j = 0; j < frameUpsellList.size(); j++) {
                count += item.getFrameUpsellQuantity(frameUpsellList.get(j));
            }
        }
        return count;
    }

    public final void paymentForMyDeals() {
        // When split orders are disabled for the product the method always returns here; it
        // navigates only if isUpsellProceededAsNewOrder is true, so isPayAgain alone leads to no
        // screen change.
        if (MDUpsellManager.getInstance().isSplitOrderDisabled(product)) {
            if (MDUpsellManager.getInstance().isPayAgain() || isUpsellProceededAsNewOrder) {
                if (isUpsellProceededAsNewOrder) {
                    // Opens the My Deals page when it is enabled, otherwise takes the no-thanks
                    // route.
                    if (MDUpsellManager.getInstance().isMyDealsEnable()) {
                        gotoMyDealsPage(false);
                    } else {
                        MyDealStatusManager.myDealsNoThanks(this);
                    }
                }
            }

            return;
        }


        List<MDCart.MDCartItem> items = new ArrayList<MDCart.MDCartItem>();
        // Same selection as in _gotoNext with a different set of types: here WOODENHEART and
        // PHOTOBUNDLE take only the first item, MASK is handled and takes all of its items, and
        // DYNAMIC carries the same SKU configuration check.
        if (!MDCart.getInstance().hasMultiPCUs()) {
            if (product == MD_UPSELL_TYPE.TSHIRT && MDCart.getInstance()
                    .getUpsellItems(MD_UPSELL_TYPE.TSHIRT)
                    .size() > 0) {
                items.add(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.TSHIRT).get(0));
            } else if (product == MD_UPSELL_TYPE.PILLOW && MDCart.getInstance()
                    .getUpsellItems(MD_UPSELL_TYPE.PILLOW)
                    .size() > 0) {
                items.add(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.PILLOW).get(0));
            } else if (product == MD_UPSELL_TYPE.PLATE && MDCart.getInstance()
                    .getUpsellItems(MD_UPSELL_TYPE.PLATE)
                    .size() > 0) {
                items.add(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.PLATE).get(0));
            } else if (product == MD_UPSELL_TYPE.WALLFRAME && MDCart.getInstance()
                    .getUpsellItems(MD_UPSELL_TYPE.WALLFRAME)
                    .size() > 0) {
                items.add(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.WALLFRAME).get(0));
            } else if (product == MD_UPSELL_TYPE.POSTER && MDCart.getInstance()
                    .getUpsellItems(MD_UPSELL_TYPE.POSTER)
                    .size() > 0) {
                items.add(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.POSTER).get(0));
            } else if (product == MD_UPSELL_TYPE.TOTE && MDCart.getInstance()
                    .getUpsellItems(MD_UPSELL_TYPE.TOTE)
                    .size() > 0) {
                items.add(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.TOTE).get(0));
            } else if (product == MD_UPSELL_TYPE.EASEL && MDCart.getInstance()
                    .getUpsellItems(MD_UPSELL_TYPE.EASEL)
                    .size() > 0) {
                items.add(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.EASEL).get(0));
            } else if (product == MD_UPSELL_TYPE.CANVAS_SHIP && MDCart.getInstance()
                    .getUpsellItems(MD_UPSELL_TYPE.CANVAS_SHIP)
                    .size() > 0) {
                items.add(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.CANVAS_SHIP).get(0));
            } else if (product == MD_UPSELL_TYPE.MUG && MDCart.getInstance()
                    .getUpsellItems(MD_UPSELL_TYPE.MUG)
                    .size() > 0) {
                items.add(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.MUG).get(0));
            } else if (product == MD_UPSELL_TYPE.ACRYLIC && MDCart.getInstance()
                    .getUpsellItems(MD_UPSELL_TYPE.ACRYLIC)
                    .size() > 0) {
                items.add(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.ACRYLIC).get(0));
            } else if (product == MD_UPSELL_TYPE.ORNAMENT && MDCart.getInstance()
                    .getUpsellItems(MD_UPSELL_TYPE.ORNAMENT)
                    .size() > 0) {
                items.add(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.ORNAMENT).get(0));
            } else if (product == MD_UPSELL_TYPE.WOODENHEART && MDCart.getInstance()
                    .getUpsellItems(MD_UPSELL_TYPE.WOODENHEART)
                    .size() > 0) {
                items.add(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.WOODENHEART).get(0));
            } else if (product == MD_UPSELL_TYPE.PHOTOBUNDLE && MDCart.getInstance()
                    .getUpsellItems(MD_UPSELL_TYPE.PHOTOBUNDLE)
                    .size() > 0) {
                items.add(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.PHOTOBUNDLE).get(0));
            } else if (product == MD_UPSELL_TYPE.JOURNAL && MDCart.getInstance()
                    .getUpsellItems(MD_UPSELL_TYPE.JOURNAL)
                    .size() > 0) {
                items.addAll(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.JOURNAL));
            } else if (product == MD_UPSELL_TYPE.GROCERY && MDCart.getInstance()
                    .getUpsellItems(MD_UPSELL_TYPE.GROCERY)
                    .size() > 0) {
                items.add(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.GROCERY).get(0));
            } else if (product == MD_UPSELL_TYPE.PUZZLE && MDCart.getInstance()
                    .getUpsellItems(MD_UPSELL_TYPE.PUZZLE)
                    .size() > 0) {
                items.add(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.PUZZLE).get(0));
            } else if (product == MD_UPSELL_TYPE.MAGNET && MDCart.getInstance()
                    .getUpsellItems(MD_UPSELL_TYPE.MAGNET)
                    .size() > 0) {
                items.addAll(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.MAGNET));
            } else if (product == MD_UPSELL_TYPE.BLANKET && MDCart.getInstance()
                    .getUpsellItems(MD_UPSELL_TYPE.BLANKET)
                    .size() > 0) {
                items.addAll(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.BLANKET));
            } else if (product == MD_UPSELL_TYPE.MASK && MDCart.getInstance()
                    .getUpsellItems(MD_UPSELL_TYPE.MASK)
                    .size() > 0) {
                items.addAll(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.MASK));
            } else if (product == MD_UPSELL_TYPE.POPSOCKET && MDCart.getInstance()
                    .getUpsellItems(MD_UPSELL_TYPE.POPSOCKET)
                    .size() > 0) {
                items.addAll(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.POPSOCKET));
            } else if(product == MD_UPSELL_TYPE.DYNAMIC && TextUtils.equals(DynamicPCUManager.getInstance().getConfigPCUKey(), MDUpsellManager.getInstance().getProductInfo().getSkus().get(0).getConfiguration())
                    && MDCart.getInstance()
                    .getUpsellItems(MD_UPSELL_TYPE.DYNAMIC)
                    .size() > 0) {
                items.addAll(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.DYNAMIC));
            } else if (product == MD_UPSELL_TYPE.TILE && MDCart.getInstance()
                    .getUpsellItems(MD_UPSELL_TYPE.TILE)
                    .size() > 0) {
                items.addAll(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.TILE));
            } else {
                // No matching items: the cart is filtered, and checkout opens only for NEW_ORDER,
                // SPLIT_FIRST_ORDER and NORMAL_ORDER; any other order type stays on this screen.
                MDCart.getInstance().filterJustForUpsellItems();
                switch (MDUpsellManager.getInstance().getUpsellOrderType()) {
                    case NEW_ORDER:
                    case SPLIT_FIRST_ORDER:
                    case NORMAL_ORDER:
                        gotoUpsellShoppingCartPage();
                        break;
                    default:
                        break;
                }

                return;
            }
        } else {
            items = MDCart.getInstance().getUpsellItems();
        }


        // Same preview-item gathering as in _gotoNext; the ids were pruned there before this
        // method was called.
        for (int i = 0; i < MDUpsellManager.getInstance().getSelectedPreviewIds().size(); i++) {
            String previewId = MDUpsellManager.getInstance().getSelectedPreviewIds().get(i);
            List<MDCart.MDCartItem> cartItems = MDCart.getInstance().getItems();
            for (MDCart.MDCartItem item : cartItems) {
                if (item.isJustForPreview() && TextUtils.equals(previewId, item.getItemID()))
                    items.add(item);
            }
        }


        ArrayList<MDCart.MDCartItem> incompletedItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i)
                    .getSelectedPhoto()
                    .isUploadCompleted(items.get(i))) {
                incompletedItems.add(items.get(i));
            }
        }
        // Resets, re-adds and queues exactly as in _gotoNext, but with no POST_PCU_BEFORE_CHECKOUT
        // shortcut.
        if (!incompletedItems.isEmpty()) {
            for (MDCart.MDCartItem item : incompletedItems) {
                item.getSelectedPhoto().ResetStatus();
            }
            MDCart.getInstance().filterJustForUpsellItems();

            MDUploadController.sharedController().reset();
            for (MDCart.MDCartItem item : items) {
                MDCart.getInstance().addItem(item);
                MDUploadController.sharedController().addTask(item.getItemID());
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("orderInfo", _orderJson == null ? "" : _orderJson.toString());
            bundle.putSerializable("ShippingMethod", MDCart.getInstance().getShippingMethod());
            bundle.putSerializable(INTENT_PARAM_FROM_MYDEALS, _isFromMyDeals);
            bundle.putSerializable("INTENT_PARAM_PRODUCT", product);

            // Uploads are already queued above, but the progress screen opens only for the three
            // listed order types; other types queue the tasks and stay on this screen.
            switch (MDUpsellManager.getInstance().getUpsellOrderType()) {
                case NEW_ORDER:
                case SPLIT_FIRST_ORDER:
                case NORMAL_ORDER:
                    Intent intent = new Intent();
                    intent.putExtra("jumpParam", bundle);
                    intent.setClass(this, MDUploadingProgressActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
                    break;
                default:
                    break;
            }
        } else {
            // Uploads are complete; checkout opens only for the three listed order types.
            switch (MDUpsellManager.getInstance().getUpsellOrderType()) {
                case NEW_ORDER:
                case SPLIT_FIRST_ORDER:
                case NORMAL_ORDER:
                    gotoUpsellShoppingCartPage();
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Makes the same call as gotoUpsellShoppingCartPage; both pass false to myDealsCheckOut.
     */
    public final void gotoPaymentPage(){
        MyDealStatusManager.myDealsCheckOut(this, false);
    }

    /**
     * Every checkout route in this class, in _gotoNext and paymentForMyDeals alike, goes through
     * this method.
     */
    public final void gotoUpsellShoppingCartPage() {
        MyDealStatusManager.myDealsCheckOut(this, false);
    }

    public void showErrorDialog(String title, String errorMsg) {
        // A null or empty title falls back to the cart-error string; the dialog cannot be
        // cancelled, so only OK closes it.
        new AlertDialog.Builder(this).setTitle(TextUtils.isEmpty(title) ? getString(R.string.DLG_TITLE_CART_ERROR) : title).setMessage(errorMsg)
                .setPositiveButton(R.string.TXT_OK, (dlg, which) ->
                {
                    dlg.dismiss();
                }).setCancelable(false).create().show();
    }

    @Override
    protected void clearCartiItemUploadStatus() {
        // HOLIDAY_CARD and STAMP keep the parent behaviour and skip the upsell re-upload below.
        if (product == MD_UPSELL_TYPE.HOLIDAY_CARD || product == MD_UPSELL_TYPE.STAMP) {
            super.clearCartiItemUploadStatus();
            return;
        }
        List<MDCart.MDCartItem> items = MDCart.getInstance().getItems();
        // If every cart item is a normal-order item, there is no upsell upload to redo, e.g. 3
        // items with 3 normal returns here, while 3 items with 2 normal goes on.
        if (items.size() == MDCart.getInstance().getNormalOrderItems().size()) {
            return;
        }

        // Only upsell-only items are reset, so normal-order items keep their upload state.
        for (MDCart.MDCartItem item : items) {
            if (item.isJustForUpsell()) {
                item.getSelectedPhoto().ResetStatus();
            }
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("INTENT_PARAM_PRODUCT", product);
        // The upload controller is reset before the progress screen is launched, so that screen
        // starts from the reset controller.
        MDUploadController.sharedController().RestFBYUploadController();
        Intent intent = new Intent();
        intent.putExtra("jumpParam", bundle);
        intent.setClass(this, MDUploadingProgressActivity.class);
        // CLEAR_TOP together with finish() replaces this screen with the progress screen rather
        // than stacking it on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
        finish();
    }

    public void _refuseUpsell(Timer timer) {
        // Cancelling the timer first discards its scheduled tasks, so none of them fire after the
        // decline.
        if (timer != null) {
            timer.cancel();
        }

        // The branch depends on the string mode of the upsell source; an unlisted mode changes
        // nothing except the selector updater at the end.
        switch (MDUpsellManager.getInstance().getMdUpsellFrom().getMode()) {
            case "normal":
            case "drawer": {
                // This source takes the no-thanks route, and the break skips cleanInstanceState
                // below.
                if (MDUpsellManager.getInstance().getMdUpsellFrom() == MDUpsellFrom.POST_PCU_BEFORE_CHECKOUT) {
                    MyDealStatusManager.myDealsNoThanks(this);
                    break;
                }
                // Coming from My Deals only hides the banner and closes; otherwise the My Deals
                // page opens if it is enabled and set to show after a PCU no-thanks, else the flow
                // goes back with the PCU type.
                if (_isFromMyDeals) {
                    MDUpsellManager.getInstance().setShowMyDealsBanner(false);
                    finish();
                } else if (MDUpsellManager.getInstance().isMyDealsEnable() && MDUpsellManager.getInstance().isMydealsShowAfterPcuNoThanks())
                    gotoMyDealsPage();
                else
                    MyDealStatusManager.myDealsBack(MyDealStatusManager.GoBackUpSellType.PCU, null);
                // Runs for normal and drawer modes on every path except POST_PCU_BEFORE_CHECKOUT.
                MDUpsellManager.getInstance().cleanInstanceState();
            }
            break;
            case "deeplink": {
                // The deeplink caller learns of the refusal only if it passed a listener in the
                // intent.
                if (mcListener != null)
                    mcListener.onMcRefuseUpsell();
                MDUpsellManager.getInstance().leaveUpsellMode();
                // Both add-another flags are cleared, so a later dynamic item flow starts without
                // them.
                DynamicItemManager.getInstance().setShopCartAddAnother(false);
                DynamicItemManager.getInstance().setAddAnother(false);
                finish();
            }
            break;
            default:
                break;
        }
        // Runs for every mode, clearing the updater that SelectPhotoMainFragment holds statically.
        SelectPhotoMainFragment.setInternalSelectPhotoUpdater(null);
    }
}
