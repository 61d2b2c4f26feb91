/*
 * Runs the tote upsell screen: it shows a banner, a pager of cart-item previews, and size and
 * quantity controls, and it stores the chosen tote on a cart item. The banner is resolved first,
 * either as an image or as a JSON live banner. Each banner path ends in initPageView, which builds
 * the pager from the cart items cached by initDatas. initOverlayControls sizes each page's photo
 * area from a PhotoFrameTemplate, and updateCurrentOverlay rebuilds that template when the size
 * changes. doAddOrder and doRemoveOrder write or delete the quantity under the current m_frameSKU
 * key, then refresh the buttons and the checkout state. The shared state is selectedCartItem,
 * m_frameSKU, isAddOrder and addImageLayout, and a removal requested through
 * cleanSelectedUpsellItem is deferred to the next onResume.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.location.LocationManager;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.ItemInfo;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDSizeTypesHelper;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.IBaseUpsell;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.ItemLayout;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.QtyInfo;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.QtySquare;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.SizeAndQuantityView;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.LiveBannerView;
import com.zalrolix.views.SizeAndCountPickerDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the upsell manager's add-and-remove listener: doAddOrder registers this fragment so the
 * manager can later call cleanSelectedUpsellItem, and doRemoveOrder unregisters it.
 */
public class ToteFragment extends MDBaseDesignFragment implements MDUpsellManager.IUpsellAddAndRemoveListener {
    private static final String TAG = "ToteFragment";

    private TextView m_choose_quantity, m_choose_quantity_text;
    private ImageView m_banner;
    private Button m_btn_addtoorder;
    private TextView m_txt_nothanks;
    private ItemLayout sizeSquare;
    private QtySquare qtySquare;
    /**
     * True once a quantity has been stored on the cart item; while true, updateAddToOrderButton
     * keeps the controls disabled and isEnableButton leaves them alone.
     */
    private boolean isAddOrder = false;
    /**
     * Set by cleanSelectedUpsellItem and consumed once in onResume.
     */
    private boolean needRemoveOrder = false;
    /**
     * Taken from the product info; getSizeList reads index 0, so it must be filled and non-empty
     * before any getSizeList call.
     */
    private List<MDProductFactory.MDSKUInfo> skuInfos;
    private LinearLayout chooseQuantityLayout;
    private SizeAndQuantityView sizeAndQuantityView;
    /**
     * Relative crop meta of the photo, captured just before a size switch and re-applied by
     * displayPhoto when the same photo is shown again.
     */
    private MDPhotoEditHelper.MDImageMeta lastEditInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the enabled state before any deferred removal, which then re-runs
        // updateAddToOrderButton with the flag cleared.
        isEnableButton();
        // The removal requested by the manager runs here, with the views attached, and the flag is
        // cleared so it runs once per request.
        if (needRemoveOrder) {
            doRemoveOrder();
            needRemoveOrder = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_rootView = inflater.inflate(R.layout.md_fragment_upsell_tote, container, false);
        m_rootView.setBackgroundColor(Color.WHITE);
        // On an invalid product the activity is finished and the bare root view is returned,
        // leaving the view fields null; isEnableButton checks m_btn_addtoorder for null so
        // onResume still passes.
        if (!checkProductValidation()) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return m_rootView;
        }
        trackEvent();
        chooseQuantityLayout = m_rootView.findViewById(R.id.choose_quantity_layout);
        pagerPreview = (ViewPager) m_rootView.findViewById(R.id.pager);
        m_choose_quantity = m_rootView.findViewById(R.id.choose_quantity);
        m_choose_quantity_text = m_rootView.findViewById(R.id.choose_quantity_text);
        m_btn_addtoorder = m_rootView.findViewById(R.id.button_purchase);
        m_txt_nothanks = m_rootView.findViewById(R.id.txt_nothanks);
        m_banner = m_rootView.findViewById(R.id.image_banner);
        // Same view as m_banner, stored again in the inherited banner field.
        m_img_banner = (ImageView) m_rootView.findViewById(R.id.image_banner);
        initBannerTopMargin(MDUpsellManager.getInstance().getProductInfo(), m_banner);

        String bannerUrl = MDUpsellManager.getInstance().getProductInfo().getBannerUrl();
        if (!TextUtils.isEmpty(bannerUrl)) {
            // The suffix test is case-sensitive, so a URL ending in an upper-case extension goes
            // to the JSON branch.
            if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
                MDResourceHelper.getInstance().loadImage(bannerUrl, m_banner, new MDResourceHelper.OnImageLoadedListener() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                        // The cast requires the banner's parent to be a RelativeLayout.
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        if (loadedImage != null && getActivity() != null) {
                            lp.width = CommonUtils.getScreenWidth(getActivity());
                            // Keeps the image's aspect ratio at full screen width; e.g. a 1080 px
                            // screen and a 600x300 image give a height of 1080*300/600 = 540.
                            lp.height = (CommonUtils.getScreenWidth(getActivity()) * loadedImage.getHeight()) / loadedImage.getWidth();
                        }
                        view.setLayoutParams(lp);
                        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                        // Every banner path (image loaded, JSON failure, JSON success, no URL)
                        // ends in initPageView, so the pager is built after the banner has
                        // settled; onFinish does not build it.
                        initPageView();

                    }
                });

            } else {
                // Non-image banner URLs point to a JSON description of a live banner.
                ApiClient.request(ApiClient.getService(ApiStores.class).
                        getJSONFromUrl(bannerUrl), new ApiCallback<JSONObject>() {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onFailure(String error) {
                        initPageView();
                    }

                    @Override
                    public void onSuccess(JSONObject data) {
                        // A detached fragment has no context, so the live banner is skipped, but
                        // the pager is still built below.
                        if (getContext() != null) {
                            RelativeLayout.LayoutParams desParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            LiveBannerView mLiveBannerView = new LiveBannerView(getContext());
                            if (data != null) {
                                // Only a "value" object hides the static banner and adds the live
                                // one; any other payload leaves the image view in place.
                                JSONObject jsonObject = data.optJSONObject("value");
                                if (jsonObject != null) {
                                    m_banner.setVisibility(View.GONE);
                                    mLiveBannerView.updateBannerTitle(jsonObject);
                                    mLiveBannerView.setLayoutParams(desParam);
                                    ((RelativeLayout) m_rootView.findViewById(R.id.banner_layout)).addView(mLiveBannerView);
                                }
                            }
                        }
                        initPageView();
                    }
                });
            }
        } else {
            initPageView();
        }

        // Must run before initSizeAndQuantity, because getSizeList reads skuInfos.
        skuInfos = MDUpsellManager.getInstance().getProductInfo().getSkus();
        initSizeAndQuantity();
        String defKey;
        // When the screen is opened from My Deals and a tote upsell already exists, the first such
        // cart item is restored with its first SKU key and quantity, and it is marked as added so
        // the controls start disabled.
        if (_isFromMyDeals && MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.TOTE) != null
                && MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.TOTE).size() > 0) {
            selectedCartItem = MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.TOTE).get(0);
            MDUpsellManager.getInstance().setSelectedCartItem(selectedCartItem);
            String skuKey = selectedCartItem.getFrameUpsellList(MD_UPSELL_TYPE.TOTE).get(0);
            qtySquare.updateQty(selectedCartItem.getFrameUpsellQuantity(skuKey));
            m_choose_quantity.setText(selectedCartItem.getFrameUpsellQuantity(skuKey) + "");
            isAddOrder = true;
            updateAddToOrderButton();
            updateNothanksContinueButton();
            defKey = skuKey;
        } else {
            defKey = MDUpsellManager.getInstance().getDefKey();
        }

        // There is no break, so the last SKU whose key matches wins; if none matches, m_frameSKU
        // keeps whatever value it already had.
        for (MDProductFactory.MDSKUInfo skuInfo : skuInfos) {
            if (defKey != null && !defKey.isEmpty() && defKey.equals(skuInfo.getKey())) {
                m_frameSKU = skuInfo;
            }
        }
        m_txt_nothanks.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        m_txt_nothanks.getPaint().setAntiAlias(true);
        m_txt_nothanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link's text picks the action: with the no-thanks text it shows the cancel
                // dialog when a cart item is selected and otherwise refuses the upsell; with any
                // other text it removes the order.
                if (getString(R.string.TXT_NO_THANKS).equals(m_txt_nothanks.getText().toString())) {
                    if (selectedCartItem != null) {
                        if (getActivity() instanceof IBaseUpsell) {
                            ((IBaseUpsell)getActivity()).showCancelDlg();
                        }
                    } else {
                        if (getActivity() instanceof IBaseUpsell) {
                            ((IBaseUpsell)getActivity()).refuseUpsell();
                        }
                    }
                } else {
                    doRemoveOrder();
                }
            }
        });
        m_btn_addtoorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the quantity on the cart item before the activity moves to the next step.
                doAddOrder();
                if (getActivity() instanceof IBaseUpsell) {
                    ((IBaseUpsell)getActivity()).GotoNext();
                }
            }
        });
        return m_rootView;
    }

    protected void trackEvent() {
        String eventSource = "";
        // The view event's source is the drawer when the manager's origin says so, and after-PCU
        // otherwise.
        if (MDUpsellFrom.isFromDrawer(MDUpsellManager.getInstance().getMdUpsellFrom())) {
            eventSource = "mydeals_drawer";
        } else {
            eventSource = "mydeals_after_pcu";
        }

        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("source", eventSource);
        TrackRepository.getInstance().trackView("design_tote", eventParams, null);
    }

    //if it's tote bag
    private void initSizeAndQuantity() {
        // The quantity and size squares come from the combined view's binding even when that view
        // ends up hidden, so qtySquare is never null after this call.
        sizeAndQuantityView = m_rootView.findViewById(R.id.size_and_qty);
        qtySquare = sizeAndQuantityView.getBinding().qty;
        sizeSquare = sizeAndQuantityView.getBinding().size;
        List<ItemInfo> list = getSizeList();
        // A non-empty size list for the first SKU selects the combined size-and-quantity view;
        // otherwise the plain quantity layout is shown.
        if (list.size() > 0) {
            sizeAndQuantityView.setVisibility(View.VISIBLE);
            chooseQuantityLayout.setVisibility(View.GONE);
            //qty
            QtyInfo info = new QtyInfo();
            info.setPlurals(R.plurals.tote);
            sizeAndQuantityView.init(list, info);
            //size
            initSize(list);

        } else {
            sizeAndQuantityView.setVisibility(View.GONE);
            chooseQuantityLayout.setVisibility(View.VISIBLE);
        }
        // Runs after the visibility choice so the click listener binds to the control that is
        // actually shown.
        initQty();
    }

    protected void initQty() {
        // Uses the same size-list test as initSizeAndQuantity, so the tap target matches the
        // visible control.
        View root = getSizeList().size() > 0 ? sizeAndQuantityView.getBinding().qty : chooseQuantityLayout;
        // Set onClickListener on the number.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = 1;
                if (getSizeList().size() > 0) {
                    count = sizeAndQuantityView.getBinding().qty.info.getQty();
                } else {
                    // Parses the displayed text, so that text must stay a plain integer.
                    count = Integer.parseInt(m_choose_quantity.getText().toString());
                }
                SizeAndCountPickerDialog dialog = new SizeAndCountPickerDialog();
                dialog.setResultListener(new SizeAndCountPickerDialog.ResultListener() {

                    @Override
                    public void onResult(int count, String size) {
                        // The picked count is written back to whichever control is in use; the
                        // size argument is not read.
                        if (getSizeList().size() > 0) {
                            qtySquare.updateQty(count);
                        } else {
                            m_choose_quantity.setText(count + "");
                        }
                    }
                });
                Bundle arg = new Bundle();
                // The current count is passed to the dialog as its starting value, along with the
                // type key "count".
                arg.putInt("count", count);
                arg.putString("type", "count");
                dialog.setArguments(arg);
                String title = getString(R.string.TXT_UPSELL_QUANTITY);
                dialog.setDialogTitle(title);
                dialog.show(getFragmentManager(), "SizeAndCountPickerDialog");
            }
        });
    }

    /**
     * Until an order is added, the controls are enabled only while a cart item is selected; after
     * adding, updateAddToOrderButton owns their state.
     */
    private void isEnableButton() {
        if (!isAddOrder && m_btn_addtoorder != null) {
            chooseQuantityLayout.setEnabled((null != selectedCartItem));
            m_choose_quantity.setEnabled((null != selectedCartItem));
            m_choose_quantity_text.setEnabled((null != selectedCartItem));
            qtySquare.setEnabled((null != selectedCartItem));
            m_btn_addtoorder.setEnabled((null != selectedCartItem));
        }
    }

    protected void initPageView() {
        // Clamps a stale index; e.g. if the cart shrinks to 2 items while currentItem is 2, the
        // pager restarts at 0.
        if (currentItem >= m_list_cartitems.size()) {
            setCurrentItem(0);
        }
        reInitializePagerPreview();
    }

    private void reInitializePagerPreview() {
        List<String> arrayList = new ArrayList<String>();
        final List<MDCart.MDCartItem> datas = m_list_cartitems;
        // Adds one preview per cart item in cart order, so a pager index equals a cart index.
        for (int i = 0; i < datas.size(); i++) {
            arrayList.add(datas.get(i).getPreview());
        }
        MDBaseUpsellFragment.ImagePagerAdapter adapter = new MDBaseUpsellFragment.ImagePagerAdapter(arrayList);
        pagerPreview.setAdapter(adapter);
        pagerPreview.setCurrentItem(currentItem);
        pagerPreview.setBackgroundColor(0x00ff0000);
        // The resource background replaces the transparent color set just before it.
        pagerPreview.setBackgroundResource(R.drawable.empty);
    }

    @Override
    protected List<MDCart.MDCartItem> initDatas() {
        // Caches the cart items that initPageView and reInitializePagerPreview read.
        m_list_cartitems = MDCart.getInstance().getItems();
        return m_list_cartitems;
    }

    @Override
    public boolean doAddOrder() {
        MDCart.MDCartItem cartItem = selectedCartItem;
        MDProductFactory.MDSKUInfo skukey = m_frameSKU;
        int number;
        if (getSizeList().size() > 0) {
            number = qtySquare.info.getQty();
        } else {
            number = Integer.parseInt(m_choose_quantity.getText().toString());
        }
        if (number > 0) {
            // The mask edits come from the first page's add-image view, which initOverlayControls
            // stores in addImageLayout[0].
            ImageTouchView addImage = (ImageTouchView) addImageLayout[0].findViewById(R.id.select_size_tshirt_add_image);
            cartItem.setPCUCountAndEditInfo(skukey.getKey(), number, addImage.getMaskHelper());
            isAddOrder = true;
            updateAddToOrderButton();
        }
        updateNothanksContinueButton();
        // Lets the manager call cleanSelectedUpsellItem later, which defers a removal to onResume.
        MDUpsellManager.getInstance().setCleanChoseUpsellListener(this);
        return true;
    }

    private List<ItemInfo> getSizeList() {
        // Only the first SKU's sizes are read; an empty list switches the screen to the plain
        // quantity mode.
        return skuInfos.get(0).getSizeInfos();
    }

    private void initSize(List<ItemInfo> list) {
        // The first size starts checked; each change swaps m_frameSKU, saves the current crop,
        // rescales the content and rebuilds the overlay.
        sizeSquare.setChecked(0);
        sizeSquare.setSelectChangedListener(new ItemLayout.OnSelectChangedListener() {
            @Override
            public void onSelectedChanged(ItemInfo info) {
                m_frameSKU = MDProductFactory.getInstance().getSkuByKey(info.getSkuKey());
                if (addImageLayout != null) {
                    ImageTouchView touchView = addImageLayout[0].findViewById(R.id.select_size_tshirt_add_image);
                    if (touchView.getMaskHelper() != null) {
                        // Captured before updateCurrentOverlay rebuilds the view, so displayPhoto
                        // can restore the same crop at the new size.
                        lastEditInfo = touchView.getMaskHelper().getRelativeMeta();
                    }
                }
                RelativeLayout relativeLayout = m_rootView.findViewById(R.id.layout_content);
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
                // SKU keys containing "18" get a 1.05 scale and all others 1.01.
                if (m_frameSKU.getKey().contains("18")) {
                    relativeLayout.setScaleX((float) 1.05);
                    relativeLayout.setScaleY((float) 1.05);
                } else {
                    relativeLayout.setScaleX((float) 1.01);
                    relativeLayout.setScaleY((float) 1.01);
                }
                // Re-applies the same params to request a new layout pass.
                relativeLayout.setLayoutParams(param);
                updateCurrentOverlay(true);
            }
        });
    }

    @Override
    public void doRemoveOrder() {
        if (selectedCartItem == null) {
            selectedCartItem = MDUpsellManager.getInstance().getSelectedCartItem();
        }
        MDCart.MDCartItem cartItem = selectedCartItem;
        MDProductFactory.MDSKUInfo skuKey = m_frameSKU;
        if (skuKey != null) {
            cartItem.deletePCUCountAndEditInfo(skuKey.getKey());
        }
        isAddOrder = false;
        updateAddToOrderButton();
        updateNothanksContinueButton();
        MDUpsellManager.getInstance().setCleanChoseUpsellListener(null);
    }


    @Override
    public void updateNothanksContinueButton() {
        int quan = 0;
        MDCart.MDCartItem cartItem = selectedCartItem;
        if (cartItem != null) {
            // Sums the quantities over every SKU; e.g. 2 under one key and 1 under another give 3,
            // which enables checkout.
            for (MDProductFactory.MDSKUInfo sku : skuInfos) {
                quan += cartItem.getFrameUpsellQuantity(sku.getKey());
            }
        }

        if (quan > 0) {
            m_txt_nothanks.setVisibility(View.VISIBLE);
            // iUpsellAddAndRemoveListener is inherited and must be set before this call.
            iUpsellAddAndRemoveListener.checkoutEnable(true);
        } else {
            // Only the zero case resets the link text to no-thanks, which is the text the link's
            // click handler tests for.
            m_txt_nothanks.setText(R.string.TXT_NO_THANKS);
            m_txt_nothanks.setVisibility(View.VISIBLE);
            iUpsellAddAndRemoveListener.checkoutEnable(false);
        }
    }

    @Override
    public void updateAddToOrderButton() {
        MDCart.MDCartItem cartItem = selectedCartItem;
        // Mirrors isAddOrder: the controls are editable before adding and locked after it.
        if (!isAddOrder) {
            m_btn_addtoorder.setEnabled(true);
            m_choose_quantity.setEnabled(true);
            m_choose_quantity_text.setEnabled(true);
            chooseQuantityLayout.setEnabled(true);
            qtySquare.setEnabled(true);
            // addImageLayout stays null until initOverlayControls runs, and the resulting
            // exception is caught here.
            try {
                addImageLayout[0].setEnabled(true);
                addImageLayout[0].findViewById(R.id.select_size_tshirt_add_image).setEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            m_btn_addtoorder.setEnabled(false);
            m_choose_quantity.setEnabled(false);
            m_choose_quantity_text.setEnabled(false);
            chooseQuantityLayout.setEnabled(false);
            qtySquare.setEnabled(false);
            try {
                addImageLayout[0].setEnabled(false);
                addImageLayout[0].findViewById(R.id.select_size_tshirt_add_image).setEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void checkoutEnable(boolean enable) {
        //donothing
    }

    @Override
    public void resetWarningButtons(final ViewGroup parent, final PhotoFrameTemplate photoSizeTemplate) {
        //don't do warning now
    }

    @Override
    public void initOverlayControls(final ViewGroup parent, PhotoFrameTemplate photoSizeTemplate, int borderWidth, int paddingPixNum, final int position) {
        if (parent == null) {
            return;
        }

        if (m_frameSKU.getKey().contains("18")) {
            parent.setScaleX((float) 1.02);
            parent.setScaleY((float) 1.02);
        } else {
            parent.setScaleX((float) 1.02);
            parent.setScaleY((float) 1.02);
        }

        final ViewGroup container = (ViewGroup) parent.findViewById(R.id.select_size_box);
        final ProgressBar proB = (ProgressBar) parent.findViewById(R.id.loading);
        FrameLayout mask = (FrameLayout) container.findViewById(R.id.temp_bg_frame);
        // Space left after subtracting the border and padding on both sides.
        int boxWidth = parent.getMeasuredWidth() - 2 * borderWidth - 2 * paddingPixNum;
        int boxHeight = parent.getMeasuredHeight() - 2 * borderWidth - 2 * paddingPixNum;
        FrameLayout.LayoutParams parentParams;
        int size = mask.getChildCount();
        // Removes only the first CustomPhotoView found in the mask.
        for (int i = 0; i < size; i++) {
            View child = mask.getChildAt(i);
            if (child.getClass().equals(CustomPhotoView.class)) {
                mask.removeView(child);
                break;
            }
        }
        float boxW;
        float boxH;
        // Landscape template: e.g. a 800x600 box with a 400x200 template gives boxW = min(800,
        // 600*2 = 1200) = 800 and boxH = 200*800/400 = 400.
        if (photoSizeTemplate.originalWidth > photoSizeTemplate.originalHeight) {
            boxW = Math.min(boxWidth, boxHeight * photoSizeTemplate.originalWidth / (float) photoSizeTemplate.originalHeight);
            boxH = photoSizeTemplate.originalHeight * boxW / (float) photoSizeTemplate.originalWidth;
        } else {
            // Fit the template into the box while keeping its aspect ratio.
            float scaledWidth = photoSizeTemplate.originalWidth * (float) boxHeight;
            // Compares cross products instead of ratios; e.g. a 600x800 box with a 300x400
            // template gives 240000 on both sides, so boxH = 800 and boxW = 240000/400 = 600.
            float scaledHeight = photoSizeTemplate.originalHeight * (float) boxWidth;
            if (scaledWidth > scaledHeight) {
                boxW = boxWidth;
                boxH = scaledHeight / (float) photoSizeTemplate.originalWidth;
            } else {
                boxH = boxHeight;
                boxW = scaledWidth / (float) photoSizeTemplate.originalHeight;
            }
        }

        parentParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        // The padding is added back so the container wraps the box plus its shadow margin.
        parentParams.width = (int) (boxW + 2 * paddingPixNum);
        parentParams.height = (int) (boxH + 2 * paddingPixNum);
        container.setLayoutParams(parentParams);

        // Scale from template pixels to screen pixels, applied to both axes.
        float relativeWidth = boxW / (float) (photoSizeTemplate.originalWidth);
        ImageView tShirtBg = (ImageView) parent.findViewById(R.id.select_size_tshirt_bg);
        // Grows the photo area by the SKU's safe-area margin, converted from SKU size units;
        // Float.parseFloat requires numeric size strings.
        float edgeWidth = (float) (photoSizeTemplate.originalDrawableRect.width() * relativeWidth * m_frameSKU.getSafe_area_rectangle_x() / Float.parseFloat(m_frameSKU.getSizeWidth()));
        float edgeHeight = (float) (photoSizeTemplate.originalDrawableRect.height() * relativeWidth * m_frameSKU.getSafe_area_rectangle_y() / Float.parseFloat(m_frameSKU.getSizeHeight()));
        // Outside the US the photo area is exactly the template's drawable rect.
        if (!LocationManager.isUS()) {
            edgeWidth = 0;
            edgeHeight = 0;
        }
        // The box stays hidden behind the spinner until the overlay bitmap arrives; a null bitmap
        // leaves it hidden.
        container.setVisibility(View.GONE);
        proB.setVisibility(View.VISIBLE);
        if (addImageLayout == null) {
            // One slot, because only position 0 is stored.
            addImageLayout = new LinearLayout[1];
        }
        String photoUrl = photoSizeTemplate.overlayUrl;
        MDResourceHelper.getInstance().loadImage(photoUrl, tShirtBg, new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    container.setVisibility(View.VISIBLE);
                    proB.setVisibility(View.GONE);
                }
            }
        });
        tShirtBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The scaled rect is widened by the edge on each side, and the margins shift back by the
        // same edge; e.g. width 100, left 50, scale 2 and edge 5 give width 210 and leftMargin 95.
        FrameLayout.LayoutParams lP2 = new FrameLayout.LayoutParams((int) (photoSizeTemplate.originalDrawableRect.width() * relativeWidth + edgeWidth * 2.0f), (int) (photoSizeTemplate.originalDrawableRect.height() * relativeWidth + edgeHeight * 2.0f));
        lP2.leftMargin = (int) (photoSizeTemplate.originalDrawableRect.left * relativeWidth - edgeWidth);
        lP2.topMargin = (int) (photoSizeTemplate.originalDrawableRect.top * relativeWidth - edgeHeight);
        lP2.gravity = Gravity.LEFT | Gravity.TOP;
        mask.setVisibility(View.GONE);

        final FrameLayout.LayoutParams lP = lP2;

        final ImageTouchView tShirtAddImage = (ImageTouchView) parent.findViewById(R.id.select_size_tshirt_add_image);
        tShirtAddImage.setVisibility(View.VISIBLE);
        // Pages other than the first show the image view and stop here.
        if (position != 0) {
            return;
        }
        addImageLayout[position] = (LinearLayout) tShirtAddImage.getParent();
        addImageLayout[position].setVisibility(View.VISIBLE);
        addImageLayout[position].setLayoutParams(lP);

        // With an existing cart item the photo area is locked and the saved photo is loaded;
        // without one, a placeholder opens the photo picker on tap.
        if (selectedCartItem != null) {
            addImageLayout[position].setEnabled(false);
            addImageLayout[position].findViewById(R.id.select_size_tshirt_add_image).setEnabled(false);
        } else {
            addImageLayout[position].setEnabled(true);
            addImageLayout[position].findViewById(R.id.select_size_tshirt_add_image).setEnabled(true);
        }

        if (position == 0) {
            if (selectedCartItem == null) {
                LinearLayout addImageParent = (LinearLayout) tShirtAddImage.getParent();
                // Clears the parent's background while the placeholder image is shown.
                addImageParent.setBackgroundColor(0x00000000);
                tShirtAddImage.setImageResource(R.drawable.pcu_add_photo);
                addImageParent.findViewById(R.id.txt_add_image).setVisibility(View.INVISIBLE);
                TextView txtAddImage = (TextView) addImageParent.findViewById(R.id.txt_add_image);
                txtAddImage.setText("");
                addImageLayout[0].setEnabled(true);
                addImageLayout[0].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectPhoto(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, parent, tShirtAddImage, lP);
                    }
                });
                parent.findViewById(R.id.txt_add_image).setVisibility(View.VISIBLE);
            } else {
                ProgressBar progressLoading = (ProgressBar) parent.findViewById(R.id.loading2);
                loadingSelectedPhoto(parent, tShirtAddImage, progressLoading, lP, false);
            }
        }
    }

    @Override
    public void updateCurrentOverlay(boolean includeExistingEdits) {
        // Pages are found by a tag built from currentItem; the method returns if the page or its
        // bitmap is not there yet.
        final ViewGroup currentParent = pagerPreview.findViewWithTag("select_size_image_container" + currentItem);
        if (currentParent == null) {
            return;
        }
        ImageView tShirtAddImage = (ImageView) currentParent.findViewById(R.id.select_size_tshirt_add_image);
        Drawable curDrawable = tShirtAddImage.getDrawable();
        if (curDrawable == null) {
            return;
        }
        Bitmap originalImage = ((BitmapDrawable) curDrawable).getBitmap();
        if (originalImage == null) {
            return;
        }
        int position = -1;
        ItemInfo itemInfo = sizeSquare.getCheckedItem();
        // Maps the checked size text to a template position: "16x16" gives 0, "18x18" gives 1, and
        // any other text gives -1.
        if (itemInfo.getDes().toLowerCase().contains("16x16")) {
            position = 0;
        } else if (itemInfo.getDes().toLowerCase().contains("18x18")) {
            position = 1;
        }
        PhotoFrameTemplate photoSizeTemplate = PhotoFrameTemplate.createUpsellTemplate(originalImage, null, MDUpsellManager.getInstance().getProductInfo().getType(), position);
        // Passes the pager's current item as the position, so initOverlayControls only wires the
        // add-photo area when page 0 is current.
        initOverlayControls(currentParent, photoSizeTemplate, borderWidth, paddingForShadow, pagerPreview.getCurrentItem());
    }

    @Override
    public void displayPhoto(MDProductFactory.MDSKUInfo frameSKU, Bitmap bitmap, final ViewGroup parent, final ViewGroup.LayoutParams params, ImageTouchView tShirtAddImage, boolean isRotation) {
        // Builds the size description from m_frameSKU; e.g. width "16" and height "16" give area
        // 256, rounded dimensions 16 and 16, and the PPI from PPI().
        MDSizeTypesHelper.SizeTypeDescription sizeTypeDescription = MDSizeTypesHelper.createSizeDescription("ToteSize", (int) (Float.valueOf(m_frameSKU.getSizeWidth()) * Float.valueOf(m_frameSKU.getSizeHeight())), Math.round(Float.valueOf(m_frameSKU.getSizeWidth())), Math.round(Float.valueOf(m_frameSKU.getSizeHeight())), Float.valueOf(m_frameSKU.getSizeWidth()), Float.valueOf(m_frameSKU.getSizeHeight()), PPI());
        MDPhotoEditHelper editHelper = selectedCartItem.initEditInfo_PCU(sizeTypeDescription.SizeTypeMainKey,
                new SizeF(sizeTypeDescription.SizeTypeWidth, sizeTypeDescription.SizeTypeHeight),
                new SizeF(params.width, params.height),
                new MDPhotoEditHelper.BitmapObject(bitmap.getWidth(), bitmap.getHeight()), false);
        // The saved crop is restored only when the view's tag equals the cart item's photo id,
        // which means the same photo is redrawn after a size switch; the no-blank limit is applied
        // after restoring.
        if (lastEditInfo != null && tShirtAddImage.getTag() != null && tShirtAddImage.getTag().equals(selectedCartItem.getPhotoId())) {
            editHelper.setRelativeMeta(lastEditInfo);
            editHelper.applyNoBlankLimit();
        }
        configureImageView(tShirtAddImage, editHelper, parent, params);
        // The tag is set after configuring, so the next call can tell whether the photo is the
        // same.
        tShirtAddImage.setTag(selectedCartItem.getPhotoId());
    }

    @Override
    protected boolean getWarningMessagePhoto(final String size,
                                             final com.zalrolix.common.MDCart.MDCartItem cartItem, com.zalrolix.screens.mydeals.MDPhotoEditHelper.MDImageMeta currentMeta) {
        // In size mode the current SKU's size replaces the size passed in.
        if (getSizeList().size() > 0) {
            return super.getWarningMessagePhoto(m_frameSKU.getSize(), cartItem, currentMeta);
        } else {
            return super.getWarningMessagePhoto(size, cartItem, currentMeta);
        }
    }

    @Override
    public void cleanSelectedUpsellItem() {
        // Only sets a flag; the removal itself happens in onResume.
        needRemoveOrder = true;
    }

    @Override
    protected int PPI() {
        // Uses 150 PPI in the US and the base value elsewhere.
        return LocationManager.isUS() ? 150 : super.PPI();
    }
}
