/*
 * Runs the canvas upsell design screen. A pager previews the cart items, and its first page gets a
 * frame image plus a touch photo area. A size list and a quantity picker choose the SKU and count,
 * and the add and remove actions write or delete that SKU's count and edit info on the selected
 * cart item. onCreateView resolves the views, starts the banner load, and builds the pager from
 * every banner outcome through initPageView. rotateSize, rotateEditInfoV and rotateEditInfoH carry
 * orientation and per-orientation photo edits between rotating, changing size and displayPhoto,
 * while isAddOrder and selectedCartItem decide which controls are enabled.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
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

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.ItemInfo;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDSizeTypesHelper;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.IBaseUpsell;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.ItemLayout;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.SizeAndQuantityView;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.LiveBannerView;
import com.zalrolix.views.SizeAndCountPickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CanvasFragment extends MDBaseDesignFragment implements MDUpsellManager.IUpsellAddAndRemoveListener {
    private static final String TAG = CanvasFragment.class.getSimpleName();

    /**
     * SKUs of the current product, set in onCreateView; get(0) there and in getSizeList needs at
     * least one entry, and the remove and quantity-total loops walk all of them.
     */
    private List<MDProductFactory.MDSKUInfo> skuInfos;

    /**
     * Size entry currently chosen in the size list; it stays null when the first SKU has no sizes,
     * and PPI then falls back to 150.
     */
    private ItemInfo itemInfo;
    private LinearLayout chooseQuantityLayout;
    private TextView m_choose_quantity;
    private TextView m_choose_quantity_text;

    private Button m_btn_addtoorder;
    private TextView m_txt_nothanks;
    private ImageView m_banner;
    /**
     * Frame size in its current orientation, with width greater than height meaning landscape. It
     * stays null until displayPhoto first shows a photo and takes it from the edit helper, and a
     * forced edit-data reset nulls it again. doRotateOverlay swaps its two fields in place.
     */
    private SizeF rotateSize;
    private LinearLayout rotateLayout;
    private ImageView rotateImage;
    private TextView rotateText;
    /**
     * Relative edit meta saved for the portrait orientation (width <= height); the next field
     * holds the landscape one. Both are captured before a rotate or size change and reapplied by
     * displayPhoto.
     */
    private MDPhotoEditHelper.MDImageMeta rotateEditInfoV;
    private MDPhotoEditHelper.MDImageMeta rotateEditInfoH;

    /**
     * Becomes true after doAddOrder with a quantity above zero, or on opening from My Deals with
     * an existing CANVAS_SHIP item. While it is true, the add button, the quantity controls and
     * the photo area stay disabled, and isEnableButton leaves them alone.
     */
    private boolean isAddOrder = false;
    private SizeAndQuantityView sizeAndQuantityView;
    private ItemLayout sizeSquare;
    /**
     * Set by cleanSelectedUpsellItem; onResume performs the removal and clears it, so the cart
     * change happens when the fragment is shown again.
     */
    private boolean needRemoveOrder = false;

    @Override
    public void onResume() {
        super.onResume();
        // rotateLayout is null only when onCreateView returned early after a failed product check,
        // so no view is touched in that case.
        if (rotateLayout == null) {
            return;
        }
        // Re-evaluated on every resume, so the controls follow whether a cart item has been
        // selected since the fragment was last visible.
        isEnableButton();
        if (needRemoveOrder) {
            doRemoveOrder();
            needRemoveOrder = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_rootView = inflater.inflate(R.layout.md_fragment_upsell_canvas, container, false);
        m_rootView.setBackgroundColor(Color.WHITE);

        // On failed validation the activity is finished and the bare layout returned, with no view
        // fields resolved and no listeners set.
        if (! checkProductValidation()) {
            if (getActivity() != null)
                getActivity().finish();
            return m_rootView;
        }

        TrackRepository.getInstance().trackView("design_canvas", null);

        // 1, resolve views

        chooseQuantityLayout = m_rootView.findViewById(R.id.choose_quantity_layout);
        pagerPreview = m_rootView.findViewById(R.id.pager);
        m_choose_quantity = m_rootView.findViewById(R.id.choose_quantity);
        m_choose_quantity_text = m_rootView.findViewById(R.id.choose_quantity_text);

        m_btn_addtoorder = m_rootView.findViewById(R.id.button_purchase);
        m_txt_nothanks = m_rootView.findViewById(R.id.txt_nothanks);
        m_banner = m_rootView.findViewById(R.id.image_banner);
        rotateLayout = m_rootView.findViewById(R.id.rotate_layout);
        rotateText = m_rootView.findViewById(R.id.rotate_text);
        rotateImage = m_rootView.findViewById(R.id.rotate_image);

        initBannerTopMargin(MDUpsellManager.getInstance().getProductInfo(), m_banner);

        // A URL ending in jpg, jpeg or png is loaded as a banner image, and any other URL is
        // fetched as JSON for a live banner. Image completion, JSON success, JSON failure and the
        // no-URL branch each call initPageView, so the pager is built once the banner has settled.
        final String bannerUrl;
        if(!TextUtils.isEmpty((bannerUrl = MDUpsellManager.getInstance().getProductInfo().getBannerUrl())))
        {
            // The suffix test is case-sensitive, so a URL ending in ".PNG" takes the JSON branch.
            if (bannerUrl.endsWith("jpg") ||bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png"))
            {
                MDResourceHelper.getInstance().loadImage(bannerUrl, m_banner, new MDResourceHelper.OnImageLoadedListener() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View imageView, Bitmap loadedImage) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                        if (loadedImage != null && getActivity() != null)
                        {
                            // Stretches the banner to screen width and keeps the bitmap's aspect
                            // ratio. For example, a 1080 px screen and a 1200x400 bitmap give
                            // 1080*400/1200 = 360 px. A null bitmap keeps the existing params, but
                            // the scale type is still set and the pager still built.
                            layoutParams.width = DeviceUtil.getScreenWidth(getActivity());
                            layoutParams.height = DeviceUtil.getScreenWidth(getActivity()) * loadedImage.getHeight() / loadedImage.getWidth();
                        }
                        imageView.setLayoutParams(layoutParams);
                        ((ImageView)imageView).setScaleType(ImageView.ScaleType.FIT_XY);
                        initPageView();
                    }
                });
            }else {
                ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(bannerUrl), new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // The context check covers a response that arrives after the fragment has
                        // detached; initPageView below runs either way.
                        if (getContext() != null) {
                            RelativeLayout.LayoutParams parent = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            final LiveBannerView liveBannerView = new LiveBannerView(getContext());
                            if (jsonObject != null) {
                                // The live banner replaces the static image only when the response
                                // holds a "value" object; it is then added to banner_layout at
                                // full width.
                                JSONObject value = jsonObject.optJSONObject("value");
                                if (jsonObject != null && value != null) {
                                    m_banner.setVisibility(View.GONE);
                                    liveBannerView.updateBannerTitle(value);
                                    liveBannerView.setLayoutParams(parent);
                                    ((RelativeLayout) m_rootView.findViewById(R.id.banner_layout)).addView(liveBannerView);
                                }
                            }
                        }
                        initPageView();
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        initPageView();
                    }

                    @Override
                    public void onFinish() {

                    }
                });
            }
        } else {
            initPageView();
        }

        // 4, setup events
        skuInfos = MDUpsellManager.getInstance().getProductInfo().getSkus();

        // skuInfos is read from the product just above this call, and initSizeAndQuantity depends
        // on it through getSizeList.
        initSizeAndQuantity();
        String codeKey;
        // Coming from My Deals with a CANVAS_SHIP item already in the cart, the first such item
        // becomes the selection, and it is also stored on the manager so doRemoveOrder can recover
        // it. Its first upsell key picks the SKU, its stored quantity is shown, and the screen
        // starts in the added state. Otherwise the manager's default key picks the SKU.
        if(_isFromMyDeals && MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.CANVAS_SHIP) != null && MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.CANVAS_SHIP).size() > 0){
            selectedCartItem = MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.CANVAS_SHIP).get(0);
            MDUpsellManager.getInstance().setSelectedCartItem(selectedCartItem);
            codeKey = selectedCartItem.getFrameUpsellList(MD_UPSELL_TYPE.CANVAS_SHIP).get(0);
            m_choose_quantity.setText(selectedCartItem.getFrameUpsellQuantity(codeKey)+"");
            isAddOrder = true;
            updateAddToOrderButton();
            updateNothanksContinueButton();
        }else{
            codeKey = MDUpsellManager.getInstance().getDefKey();
        }
        // Starts from the first SKU and switches to the one whose key equals codeKey. A null,
        // empty or unmatched key keeps the first; for example, keys A, B, C with codeKey "B"
        // select B.
        this.m_frameSKU = skuInfos.get(0);
        for(MDProductFactory.MDSKUInfo skuInfo : skuInfos){
            if(codeKey != null && !codeKey.isEmpty() && codeKey.equals(skuInfo.getKey())){
                this.m_frameSKU = skuInfo;
                break;
            }
        }

        rotateLayout.setOnClickListener((v) -> this.doRotateOverlay());

        chooseQuantityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens with the current count parsed from the quantity text, which
                // must hold an integer or parseInt throws. Only the returned count is written
                // back; the returned sizeKey is not used.
                SizeAndCountPickerDialog dialog = new SizeAndCountPickerDialog();
                dialog.setResultListener(new SizeAndCountPickerDialog.ResultListener() {
                    @Override
                    public void onResult(int count, String sizeKey) {
                        CanvasFragment.this.m_choose_quantity.setText(count+"");
                    }
                });
                Bundle args = new Bundle();
                args.putInt("count",Integer.parseInt(m_choose_quantity.getText().toString()));
                args.putString("type","count");
                dialog.setArguments(args);
                dialog.setDialogTitle(getString(R.string.TXT_UPSELL_QUANTITY));
                dialog.show(getFragmentManager(),"SizeAndCountPickerDialog");
            }
        });

        m_txt_nothanks.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        m_txt_nothanks.getPaint().setAntiAlias(true);
        m_txt_nothanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visible text picks the action. While it reads "No thanks", the activity
                // shows its cancel dialog if a cart item is selected, and refuses the upsell
                // otherwise. Any other text removes the order.
                if(getString(R.string.TXT_NO_THANKS).equals(m_txt_nothanks.getText().toString())){
                    if (selectedCartItem != null) {
                        if(getActivity() instanceof IBaseUpsell)
                            ((IBaseUpsell)getActivity()).showCancelDlg();
                    }else {
                        if(getActivity() instanceof IBaseUpsell)
                            ((IBaseUpsell)getActivity()).refuseUpsell();
                    }
                } else {
                    doRemoveOrder();
                }
            }
        });

        m_btn_addtoorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // doAddOrder always returns true, and the activity is advanced even when the
                // quantity was zero and nothing was written.
                doAddOrder();
                if (getActivity() instanceof IBaseUpsell) {
                    ((IBaseUpsell) getActivity()).GotoNext();
                }
            }
        });
        return m_rootView;
    }

    /**
     * Sizes come only from the first SKU; each entry carries its own SKU key, which the size
     * listener uses to switch m_frameSKU.
     */
    private List<ItemInfo> getSizeList() {
        return skuInfos.get(0).getSizeInfos();
    }

    /**
     * Requires a non-empty list: the first entry is checked and becomes itemInfo before any user
     * selection.
     */
    private void initSize(List<ItemInfo> itemInfoList){
        sizeSquare.setChecked(0);
        itemInfo = itemInfoList.get(0);
        sizeSquare.setSelectChangedListener(new ItemLayout.OnSelectChangedListener() {
            @Override
            public void onSelectedChanged(ItemInfo itemInfo) {
                CanvasFragment.this.itemInfo =itemInfo;
                CanvasFragment.this.m_frameSKU = MDProductFactory.getInstance().getSkuByKey(itemInfo.getSkuKey());
                if(addImageLayout != null){
                    ImageTouchView vi = (ImageTouchView) (addImageLayout[0].findViewById(R.id.select_size_tshirt_add_image));
                    // The edit meta is saved under the current orientation and the other slot is
                    // cleared, so displayPhoto reapplies only what was set in this orientation
                    // after the size change.
                    if(vi.getMaskHelper() != null && rotateSize != null) {
                        if(rotateSize.width <= rotateSize.height)
                        {
                            rotateEditInfoV = vi.getMaskHelper().getRelativeMeta();
                            rotateEditInfoH = null;
                        }
                        else
                        {
                            rotateEditInfoH = vi.getMaskHelper().getRelativeMeta();
                            rotateEditInfoV = null;
                        }
                    }
                }

                RelativeLayout layout = (RelativeLayout) m_rootView.findViewById(R.id.layout_content);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                // The content is scaled by the size entry's factor on both axes. The unchanged
                // params are set back only to request a new layout.
                layout.setScaleX((float) itemInfo.getScale());
                layout.setScaleY((float) itemInfo.getScale());
                layout.setLayoutParams(layoutParams);

                // Before any photo has set rotateSize, the template is built with a null size
                // description.
                final MDSizeTypesHelper.SizeTypeDescription newSizedes;
                if(rotateSize != null)
                {
                    newSizedes = MDSizeTypesHelper.createSizeDescription("1*1",
                            ((int)rotateSize.width) * ((int)rotateSize.height),
                            ((int)rotateSize.width), ((int)rotateSize.height),
                            ((int)rotateSize.width), ((int)rotateSize.height), 150);
                }
                else
                    newSizedes = null;

                // Pages are found by the tag prefix plus the page index; if the current page's
                // view does not exist yet, the overlay is not rebuilt.
                ViewGroup picture = (ViewGroup) pagerPreview.findViewWithTag("select_size_image_container" + currentItem);
                if(picture != null) {
                    PhotoFrameTemplate newFrameTemplate = PhotoFrameTemplate.createUpsellTemplate(null, newSizedes, MDUpsellManager.getInstance().getProductInfo().getType());
                    initOverlayControls(picture, newFrameTemplate, borderWidth, paddingForShadow, pagerPreview.getCurrentItem());
                }
            }
        });
    }

    private void initSizeAndQuantity(){
        sizeAndQuantityView = (SizeAndQuantityView) m_rootView.findViewById(R.id.size_and_qty);
        sizeSquare = sizeAndQuantityView.getBinding().size;
        List<ItemInfo> itemInfoList = getSizeList();
        // With no sizes the view is hidden and initSize is skipped, so itemInfo stays null.
        if(itemInfoList.size() > 0){
            sizeAndQuantityView.setVisibility(View.VISIBLE);
            sizeAndQuantityView.init(itemInfoList,null);
            initSize(itemInfoList);
        }else{
            sizeAndQuantityView.setVisibility(View.GONE);
        }
    }

    /**
     * Only before adding: the rotate control drops to 0.5 alpha and the rotate, quantity and add
     * controls are disabled until a cart item is selected. After adding, updateAddToOrderButton
     * owns their state.
     */
    private void isEnableButton() {
        if (! isAddOrder) {
            rotateLayout.setAlpha(selectedCartItem != null ? 1.0f : 0.5f);
            rotateImage.setEnabled(selectedCartItem != null);
            rotateText.setEnabled(selectedCartItem != null);
            rotateLayout.setEnabled(selectedCartItem != null);

            m_choose_quantity.setEnabled(selectedCartItem != null);
            m_choose_quantity_text.setEnabled(selectedCartItem != null);
            chooseQuantityLayout.setEnabled(selectedCartItem != null);

            m_btn_addtoorder.setEnabled(selectedCartItem != null);
        }
    }

    protected void initPageView() {
        // Resets to the first page when the index is past the end of the cart list, and also when
        // the list is empty (from My Deals): the pager always shows the canvas' one page.
        if (currentItem >= m_list_cartitems.size()) {
            currentItem = 0;
        }

        reInitializePagerPreview();
    }

    /**
     * Builds the preview list from each cart item's preview image and puts a new adapter on the
     * pager at the clamped currentItem.
     */
    private void reInitializePagerPreview() {
        List<String> list_imagedata = new ArrayList<String>();
        List<MDCart.MDCartItem> tempList = m_list_cartitems;

        int count = tempList.size();
        for (int i = 0; i < count; i++) {
            MDCart.MDCartItem cartitem = tempList.get(i);
            list_imagedata.add(cartitem.getPreview());
        }

        MDBaseUpsellFragment.ImagePagerAdapter iAdater = new MDBaseUpsellFragment.ImagePagerAdapter(list_imagedata);
        pagerPreview.setAdapter(iAdater);
        pagerPreview.setCurrentItem(currentItem);
        pagerPreview.setBackgroundColor(0xFF0000);
        pagerPreview.setBackgroundResource(R.drawable.empty);
    }

    /**
     * Needs the current page view, a selected cart item and a rotateSize (known only after a photo
     * is shown). Otherwise it does nothing.
     */
    private void doRotateOverlay()
    {
        ViewGroup picture = (ViewGroup) pagerPreview.findViewWithTag("select_size_image_container" + currentItem);
        if(picture == null)
            return;

        if (selectedCartItem == null || rotateSize == null)
            return;

        // The swapped size is copied here because rotateSize is changed in place further down.
        SizeF newsize = new SizeF(rotateSize.height, rotateSize.width);
        final MDSizeTypesHelper.SizeTypeDescription newSizedes = MDSizeTypesHelper.createSizeDescription(
                "1*1", ((int) rotateSize.height) * ((int) rotateSize.width),
                ((int) rotateSize.height), ((int) rotateSize.width),
                ((int) rotateSize.height), ((int) rotateSize.width), 105);

        // The current meta goes into the slot of the orientation being left; unlike a size change,
        // the other slot is kept so displayPhoto can merge the two.
        ImageTouchView iv = (ImageTouchView) (picture.findViewById(R.id.select_size_tshirt_add_image));
        if(iv != null && iv.getMaskHelper() != null) {
            if (rotateSize.width <= rotateSize.height)
                rotateEditInfoV = iv.getMaskHelper().getRelativeMeta();
            else
                rotateEditInfoH = iv.getMaskHelper().getRelativeMeta();
        }
        // For example, 8x10 becomes 10x8, and initOverlayControls then picks the landscape frame
        // URL from rotateSize.
        rotateSize.width = newsize.width;
        rotateSize.height = newsize.height;
        PhotoFrameTemplate newFrameTemplate = PhotoFrameTemplate.createUpsellTemplate(null, newSizedes, MDUpsellManager.getInstance().getProductInfo().getType());
        initOverlayControls(picture, newFrameTemplate, borderWidth,
                paddingForShadow, pagerPreview.getCurrentItem());
    }

    /**
     * Supplies the base class with the full cart list, which the pager preview and initPageView
     * read through m_list_cartitems.
     */
    @Override
    protected List<MDCart.MDCartItem> initDatas() {
        m_list_cartitems = MDCart.getInstance().getItems();
        return m_list_cartitems;
    }

    /**
     * Writes the current SKU key, the parsed quantity and the page-0 photo's edit helper onto the
     * selected cart item, then locks the controls. addImageLayout[0] must have been filled by
     * initOverlayControls for page 0 first.
     */
    @Override
    public boolean doAddOrder() {
        MDCart.MDCartItem cartItem = selectedCartItem;
        MDProductFactory.MDSKUInfo skuInfo = m_frameSKU;
        int quantity = Integer.parseInt(m_choose_quantity.getText().toString());

        // A zero quantity writes nothing and leaves the controls unlocked, but the buttons are
        // still refreshed and the listener registered.
        if (quantity > 0) {
            ImageTouchView mImageView = (ImageTouchView) (addImageLayout[0].findViewById(R.id.select_size_tshirt_add_image));
            MDPhotoEditHelper editHelper = mImageView.getMaskHelper();

            cartItem.setPCUCountAndEditInfo(skuInfo.getKey(), quantity, editHelper);
            isAddOrder = true;
            updateAddToOrderButton();
        }
        updateNothanksContinueButton();
        // Registering this fragment lets the manager call cleanSelectedUpsellItem later;
        // doRemoveOrder registers null again.
        MDUpsellManager.getInstance().setCleanChoseUpsellListener(this);
        return true;
    }

    @Override
    public void doRemoveOrder() {
        // When no cart item was selected on this screen, the one stored on the manager is used.
        if (selectedCartItem == null) {
            selectedCartItem = MDUpsellManager.getInstance().getSelectedCartItem();
        }
        MDCart.MDCartItem cartItem = selectedCartItem;

        MDProductFactory.MDSKUInfo sku = m_frameSKU;

        if (sku != null) {
            cartItem.deletePCUCountAndEditInfo(sku.getKey());
        }
        // After the current SKU is removed, every other SKU with a positive quantity is removed
        // too, so no canvas SKU stays on the cart item.
        for (MDProductFactory.MDSKUInfo skuInfo : skuInfos) {
            if (cartItem.getFrameUpsellQuantity(skuInfo.getKey()) > 0) {
                cartItem.deletePCUCountAndEditInfo(skuInfo.getKey());
            }
        }
        isAddOrder = false;
        updateAddToOrderButton();
        updateNothanksContinueButton();
        MDUpsellManager.getInstance().setCleanChoseUpsellListener(null);
    }

    @Override
    public void checkoutEnable(boolean enable) {
    }

    /**
     * Sums the quantities of every SKU on the selected item; for example, A=2 and B=0 give 2,
     * which enables checkout and leaves the text as it is. A total of zero, or no selected item,
     * resets the text to "No thanks" and disables checkout.
     */
    @Override
    public void updateNothanksContinueButton(){
        MDCart.MDCartItem cartItem = selectedCartItem;
        int quantity = 0;
        if(cartItem != null){
            for(MDProductFactory.MDSKUInfo skuInfo : skuInfos){
                quantity += cartItem.getFrameUpsellQuantity(skuInfo.getKey());
            }
        }
        if (quantity>0) {
            m_txt_nothanks.setVisibility(View.VISIBLE);
            iUpsellAddAndRemoveListener.checkoutEnable(true);
        }else {
            m_txt_nothanks.setText(R.string.TXT_NO_THANKS);
            m_txt_nothanks.setVisibility(View.VISIBLE);
            iUpsellAddAndRemoveListener.checkoutEnable(false);
        }
    }

    /**
     * Toggles the add button, quantity controls and photo area as a group on isAddOrder. The try
     * blocks catch the failure when addImageLayout or its slot is not yet filled, that is before
     * the page-0 overlay is built.
     */
    @Override
    public void updateAddToOrderButton() {
        MDCart.MDCartItem cartItem = selectedCartItem;
        if (!isAddOrder) {
            m_btn_addtoorder.setEnabled(true);
            m_choose_quantity.setEnabled(true);
            m_choose_quantity_text.setEnabled(true);
            chooseQuantityLayout.setEnabled(true);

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

            try {
                addImageLayout[0].setEnabled(false);
                addImageLayout[0].findViewById(R.id.select_size_tshirt_add_image).setEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void resetWarningButtons(ViewGroup picture, PhotoFrameTemplate  newFrameTemplate)
    {
    }

    /**
     * Rebuilds one page's frame and photo area for the given template. The box left after removing
     * the border and padding on each side gets a fit-center scale, and both the frame box and the
     * photo rect are sized by that scale.
     */
    @Override
    public void initOverlayControls(ViewGroup picture, PhotoFrameTemplate  newFrameTemplate, int borderW, int padding, int currentItem) {
        if(picture == null)
            return;

        final ViewGroup dragframe = (ViewGroup) picture.findViewById(R.id.select_size_box);
        final ProgressBar progressBar = (ProgressBar) picture.findViewById(R.id.loading);
        final FrameLayout framexml = (FrameLayout) dragframe.findViewById(R.id.temp_bg_frame);

        // For example, a 1000x800 picture with border 10 and padding 20 leaves 1000-20-40 = 940 by
        // 800-20-40 = 740.
        int availableWidth = picture.getMeasuredWidth() - borderW*2 - padding*2;
        int availableHeight = picture.getMeasuredHeight() - borderW*2 -padding*2;
        float newWidth = newFrameTemplate.originalWidth;
        float newHeight = newFrameTemplate.originalHeight;

        float scale = CommonUtils.getScaleForFitCenter(availableWidth, availableHeight, (int)newWidth, (int)newHeight);
        float drawW = newWidth * scale;
        float drawH = newHeight * scale;

        int childIndex;

        // Removes the first child whose class is exactly CustomPhotoView (subclasses do not
        // match), so a rebuild does not stack a second one.
        for (childIndex = 0; childIndex < framexml.getChildCount(); childIndex++) {
            View child = framexml.getChildAt(childIndex);
            if (child.getClass().equals(CustomPhotoView.class)) {
                framexml.removeView(child);
                break;
            }
        }

        // The frame box is the drawn template size plus padding on both sides; with drawW 400 and
        // padding 20 its width is 440.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dragframe.getLayoutParams();
        params.width = (int) (padding * 2 + drawW);
        params.height = (int) (padding * 2 + drawH);
        dragframe.setLayoutParams(params);
        // The frame stays hidden behind the spinner until the frame image loads. The callback
        // reveals it only for a non-null bitmap, so a failed load keeps the spinner.
        dragframe.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // Created once and reused; it holds a single slot.
        if (addImageLayout == null) {
            addImageLayout = new LinearLayout[1]; // only a single item is supported
        }

        final ImageView mRawImage = (ImageView) picture.findViewById(R.id.select_size_tshirt_bg);

        // The portrait frame is the default, a landscape cart item switches to landscape, and once
        // rotateSize exists its width and height alone decide.
        String frameUrl = m_frameSKU.getFramePUrl();
        //check landscape
        if(selectedCartItem != null && selectedCartItem.isLandscape())
            frameUrl = m_frameSKU.getFrameLUrl();
        // once rotated, the rotated orientation decides the frame
        if(rotateSize != null)
            frameUrl = rotateSize.width > rotateSize.height ? m_frameSKU.getFrameLUrl() : m_frameSKU.getFramePUrl();

        MDResourceHelper.getInstance().loadImage(frameUrl, mRawImage, new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage!=null){
                    dragframe.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        mRawImage.setScaleType(ImageView.ScaleType.FIT_CENTER);


        {
            // The photo area matches the template's drawable rect scaled by the same factor,
            // placed at its scaled left and top offsets.
            params = new FrameLayout.LayoutParams((int)(newFrameTemplate.originalDrawableRect.width() * scale + 0.0f),
                    (int)(newFrameTemplate.originalDrawableRect.height() * scale + 0.0f));
            params.leftMargin = (int) (newFrameTemplate.originalDrawableRect.left * scale - 0.0f);
            params.topMargin = (int) (newFrameTemplate.originalDrawableRect.top * scale - 0.0f);
            params.gravity = Gravity.LEFT | Gravity.TOP;

            framexml.setVisibility(View.GONE);

            final ImageTouchView mImageView = (ImageTouchView) picture.findViewById(R.id.select_size_tshirt_add_image);
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setSrcRect(new RectF(0, 0, newFrameTemplate.originalDrawableRect.width() * scale, newFrameTemplate.originalDrawableRect.height() * scale));
            // Margins are scaled one by one with the same factor as the frame, so the photo's
            // destination lines up with the drawn frame.
            final float[] mm = new float[newFrameTemplate.originalMargins.length];
            for (int i = 0; i < newFrameTemplate.originalMargins.length; i++) {
                mm[i] = newFrameTemplate.originalMargins[i] * scale;
            }
            mImageView.setDstMargins(mm);

            // addImageLayout has one slot, which holds page 0; the other pages stop here.
            if (currentItem != 0) {
                return;
            }
            addImageLayout[currentItem] = (LinearLayout) mImageView.getParent();
            addImageLayout[currentItem].setVisibility(View.VISIBLE);
            addImageLayout[currentItem].setLayoutParams(params);

            // A selected cart item locks the photo area, because the photo is already chosen;
            // without one, the area stays tappable for picking.
            if(selectedCartItem != null){
                addImageLayout[currentItem].setEnabled(false);
                addImageLayout[currentItem].findViewById(R.id.select_size_tshirt_add_image).setEnabled(false);
            }else {
                addImageLayout[currentItem].setEnabled(true);
                addImageLayout[currentItem].findViewById(R.id.select_size_tshirt_add_image).setEnabled(true);
            }

            if (currentItem == 0) {
                // With no selection, the placeholder image is shown, the label is emptied and then
                // made visible, and a tap opens a single-choice photo picker for this page.
                if(selectedCartItem == null ){
                    LinearLayout llt = (LinearLayout)mImageView.getParent();
                    llt.setBackgroundColor(0x00000000);
                    mImageView.setImageResource(R.drawable.pcu_add_photo);							//设置空加号图
                    LinearLayout lltmain = (LinearLayout)mImageView.getParent();
                    TextView addphototext = (TextView) lltmain.findViewById(R.id.txt_add_image);
                    addphototext.setVisibility(View.INVISIBLE);
                    ((TextView) llt.findViewById(R.id.txt_add_image)).setText("");
                    lltmain = addImageLayout[0];
                    lltmain.setEnabled(true);
                    final ViewGroup picture_final = picture;
                    final FrameLayout.LayoutParams params_final = params;
                    lltmain.setOnClickListener(v -> selectPhoto(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, picture_final, mImageView, params_final));
                    picture.findViewById(R.id.txt_add_image).setVisibility(View.VISIBLE);
                }else {
                    // With a selection, the item's photo is loaded into the area with the second
                    // spinner; false is passed as forceRemoveEditData.
                    ProgressBar progressBar2 = (ProgressBar) picture.findViewById(R.id.loading2);
                    loadingSelectedPhoto(picture, mImageView, progressBar2, params, false);
                }
            }
        }
    }

    /**
     * Rebuilds the current page's overlay from the selected item's shape: square gives 1*1,
     * landscape 2*1, otherwise 1*2, and no selection gives a null size.
     */
    @Override
    public void updateCurrentOverlay(boolean forceRemoveEditData) {
        final ViewGroup picture = (ViewGroup) pagerPreview.findViewWithTag("select_size_image_container" + currentItem);
        if(null == picture)
            return;
        final MDSizeTypesHelper.SizeTypeDescription newSize = selectedCartItem != null ?
                (selectedCartItem.isSquare()?
                        MDSizeTypesHelper.createSizeDescription("1*1", 1,1,1,1.0f, 1.0f, 105): (selectedCartItem.isLandscape()?
                        MDSizeTypesHelper.createSizeDescription("2*1", 2,2,1,2.0f, 1.0f, 105):
                        MDSizeTypesHelper.createSizeDescription("1*2", 2,1,2,1.0f, 2.0f, 105)))
                : null;

        PhotoFrameTemplate newFrameTemplate = PhotoFrameTemplate.createUpsellTemplate(null, newSize, MDUpsellManager.getInstance().getProductInfo().getType());

        initOverlayControls(picture, newFrameTemplate, borderWidth, paddingForShadow, pagerPreview.getCurrentItem());
    }

    /**
     * Puts the chosen bitmap into the photo area with edit info built for the SKU's size. On first
     * display rotateSize is taken from the edit helper; on later displays the SKU size is turned
     * to the current orientation and the saved per-orientation meta is reapplied.
     */
    @Override
    public void displayPhoto(MDProductFactory.MDSKUInfo frameSKU , final Bitmap selectedBitmap, final  ViewGroup picture, final ViewGroup.LayoutParams params, final ImageTouchView mImageView, boolean forceRemoveEditData) {
        MDProductFactory.MDSKUInfo sku = m_frameSKU;
        // A forced reset drops the orientation and both saved metas and rebuilds the overlay from
        // the cart item's shape.
        if(forceRemoveEditData ) {
            rotateSize = null;
            rotateEditInfoV = null;
            rotateEditInfoH = null;
            updateCurrentOverlay(true);
        }
        else
        {
            if(rotateSize == null) {
                // The SKU size strings are parsed as floats, the area is truncated and the sides
                // rounded. For example, "8.5" by "11" gives area 93 (from 93.5) and sides 9 and
                // 11.
                final MDSizeTypesHelper.SizeTypeDescription sizeType = MDSizeTypesHelper.createSizeDescription(PCU_SIZE,
                        (int) (Float.valueOf(sku.getSizeWidth()) * Float.valueOf(sku.getSizeHeight())),
                        Math.round(Float.valueOf(sku.getSizeWidth())),
                        Math.round(Float.valueOf(sku.getSizeHeight())),
                        Float.valueOf(sku.getSizeWidth()), Float.valueOf(sku.getSizeHeight()), 105);
                MDPhotoEditHelper mEditHelper = selectedCartItem.initEditInfo_PCU(sizeType.SizeTypeMainKey, sizeType.SizeTypeWidth,
                        sizeType.SizeTypeHeight, new SizeF(params.width, params.height), new MDPhotoEditHelper.BitmapObject(selectedBitmap.getWidth(), selectedBitmap.getHeight()), false);
                mImageView.enableSkewMode(true);
                configureImageView(mImageView, mEditHelper, picture, params);
                // From here on rotateSize is set, so later calls take the orientation-aware branch
                // below.
                rotateSize = mEditHelper.getFrameSize();
            }
            else {
                {
                    float widthTmp = Float.parseFloat(sku.getSizeWidth());
                    float heightTmp = Float.parseFloat(sku.getSizeHeight());
                    // Swaps the SKU sides to match rotateSize. For example, with rotateSize 10x8
                    // (landscape) and SKU 8x10, width <= height triggers the swap to 10x8; a
                    // portrait rotateSize turns a wider SKU upright.
                    if(rotateSize.width <= rotateSize.height)
                    {
                        if(widthTmp > heightTmp) {
                            float tmp = heightTmp;
                            heightTmp = widthTmp;
                            widthTmp = tmp;
                        }
                    }
                    else
                    {
                        if( widthTmp <= heightTmp){
                            float tmp = heightTmp;
                            heightTmp = widthTmp;
                            widthTmp = tmp;
                        }
                    }

                    final MDSizeTypesHelper.SizeTypeDescription sizeType = MDSizeTypesHelper.createSizeDescription(PCU_SIZE,
                            (int) (widthTmp * heightTmp),
                            Math.round(widthTmp),
                            Math.round(heightTmp),
                            widthTmp, heightTmp, 105);
                    MDPhotoEditHelper mEditHelper = selectedCartItem.initEditInfo_PCU(sizeType.SizeTypeMainKey,
                            new SizeF(sizeType.SizeTypeWidth, sizeType.SizeTypeHeight),
                            new SizeF(params.width, params.height),
                            new MDPhotoEditHelper.BitmapObject(selectedBitmap.getWidth(), selectedBitmap.getHeight()), false);

                    // Uses the current orientation's meta and copies offset, filter, flip, rotate
                    // and zoom from the other orientation when both exist, so the frame geometry
                    // is kept but the photo edits carry across. When this orientation has no meta,
                    // the other orientation's meta is used as it is.
                    if(rotateSize.width <= rotateSize.height)
                    {
                        if(rotateEditInfoV != null)
                        {
                            if(rotateEditInfoH != null)
                            {
                                rotateEditInfoV.offsetX = rotateEditInfoH.offsetX;
                                rotateEditInfoV.offsetY = rotateEditInfoH.offsetY;
                                rotateEditInfoV.filterEffect = rotateEditInfoH.filterEffect;
                                rotateEditInfoV.flipped = rotateEditInfoH.flipped;
                                rotateEditInfoV.rotate = rotateEditInfoH.rotate;
                                rotateEditInfoV.zoom = rotateEditInfoH.zoom;
                            }
                            mEditHelper.setRelativeMeta(rotateEditInfoV);
                        }
                        else
                        {
                            mEditHelper.setRelativeMeta(rotateEditInfoH);
                        }
                    }
                    else
                    {
                        if(rotateEditInfoH != null)
                        {
                            if(rotateEditInfoV != null)
                            {
                                rotateEditInfoH.offsetX = rotateEditInfoV.offsetX;
                                rotateEditInfoH.offsetY = rotateEditInfoV.offsetY;
                                rotateEditInfoH.filterEffect = rotateEditInfoV.filterEffect;
                                rotateEditInfoH.flipped = rotateEditInfoV.flipped;
                                rotateEditInfoH.rotate = rotateEditInfoV.rotate;
                                rotateEditInfoH.zoom = rotateEditInfoV.zoom;
                            }
                            mEditHelper.setRelativeMeta(rotateEditInfoH);
                        }
                        else
                        {
                            mEditHelper.setRelativeMeta(rotateEditInfoV);
                        }
                    }

                    // Limits the merged meta so the photo leaves no blank area in the new frame
                    // before it is applied to the view.
                    mEditHelper.applyNoBlankLimit();
                    mImageView.enableSkewMode(true);
                    configureImageView(mImageView, mEditHelper, picture, params);
                }
            }
        }
    }

    /**
     * Defers the removal to the next onResume through needRemoveOrder.
     */
    @Override
    public void cleanSelectedUpsellItem() {
        needRemoveOrder = true;
    }

    /**
     * Pixel density taken from the chosen size entry, or 150 before any size is chosen.
     */
    @Override
    protected int PPI() {
        if(itemInfo == null)
            return 150;
        return itemInfo.getPpi();
    }

    @Override
    protected boolean getWarningMessagePhoto(String reqString, MDCart.MDCartItem addToItem, MDPhotoEditHelper.MDImageMeta mPhotoDisplayMeta)
    {
        // When the first SKU has sizes, the current SKU's size string replaces reqString for the
        // warning check.
        int listSizeTmp = getSizeList().size();
        if(listSizeTmp > 0)
            return super.getWarningMessagePhoto(m_frameSKU.getSize(), addToItem, mPhotoDisplayMeta);
        else
            return super.getWarningMessagePhoto(reqString, addToItem, mPhotoDisplayMeta);
    }


}
