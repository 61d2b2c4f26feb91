/*
 * Lets the user design a face mask in an upsell flow and add it to the cart. The template id, from
 * setTemplateId or the "templateId" argument, selects a MaskTemplate; the mask item lives in the
 * shared MaskItemManager and is rendered by an McMaskView placed into each ViewPager page in
 * initOverlayControls. The colour buttons, caption row and quantity picker write into that current
 * item. Adding runs doAddOrder, then addToOrder, doRemoveOrder and procDoAddOrder, and then
 * AddAnotherDialog, whose answer goes back to the gallery or moves on. MDUpsellManager and MDCart
 * are process-wide singletons shared with other screens, and the preview pager is built only after
 * initLiveBanner has resolved the banner.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.page;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDSizeTypesHelper;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell;
import com.zalrolix.screens.mydeals.upsell.product.mask.mc.McMaskDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskCaption;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItem;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItemManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskPhoto;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskColorBg;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskPhotoSlot;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskTemplate;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot;
import com.zalrolix.screens.mydeals.upsell.product.mask.view.MaskLiveBannerView;
import com.zalrolix.screens.mydeals.upsell.product.mask.view.McMaskView;
import com.zalrolix.screens.mydeals.upsell.product.mask.view.WDCircleColorButton;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.screens.upload.MDUploadController;
import com.zalrolix.views.AddAnotherDialog;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.SizeAndCountPickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Design page for one mask template; also the add/remove listener registered with MDUpsellManager
 * and the click callback of the "add another" dialog.
 */
public class MaskFragment extends MDBaseDesignFragment implements MDUpsellManager.IUpsellAddAndRemoveListener, AddAnotherDialog.ClickCallBack {

    public static final String TAG = "Mc_Mask";
    /**
     * Mask type codes compared with the template's getMask_type(). The type decides which colour
     * controls are built, whether a snapshot of the design is added as a photo before ordering,
     * and whether ordering is enabled before a photo is chosen.
     */
    public static final int PATTERN_MASK = 1;
    public static final int PHOTO_MASK = 2;
    public static final int PHOTO_LOGO_MASK = 3;
    public static final int TEXT_MASK = 4;
    public static final int SINGLE_MASK = 5;
    public static final int PHOTO_MOUTH_MASK = 6;
    private TextView mChooseQuantity;
    private TextView mChooseQuantityText;
    private Button mBtnAddToOrder;
    private LinearLayout chooseQuantityLayout;
    private LinearLayout chooseBackLayout;
    private LinearLayout selectColorLayout;
    private LinearLayout selectPatternLayout;
    private LinearLayout layoutCtrl;
    /**
     * Body size from the first initOverlayControls pass; setTemplateId resets both to 0 when the
     * template changes, so the next pass measures again.
     */
    private int lastBodyHeight = 0;
    private int lastBodyWidth = 0;
    private MaskTemplate mMaskTemplate;
    private String mTemplateId;
    /**
     * Colour buttons in creation order. Index 0 counts as the unedited default colour when
     * clicked.
     */
    private List<WDCircleColorButton> mWDCircleColorButtons = new ArrayList<>();
    /**
     * Holds PATTERN_MASK only until a template is loaded; initMaskItem and setTemplateId overwrite
     * it with the template's type.
     */
    private int mMaskType = PATTERN_MASK;
    private McMaskView mMaskView;
    protected RelativeLayout mBannerLayout;
    protected ImageView mBanner;
    /**
     * Row split for colour buttons: after a button is added, a list size of 1 to 6 puts it in the
     * pattern row, and a size of 7 or more puts it in the colour row.
     */
    private static final int COLOR_LINE_COUNT = 7;
    /**
     * Item marked by cleanSelectedUpsellItem. The next doRemoveOrder takes its cart entries out
     * and clears the mark.
     */
    private MaskItem mMaskItemNeedToRemoveWhenBack;

    /**
     * Quantity shown in the picker and written to the item under the frame SKU key.
     */
    private int mQuantitySize = 1;
    private AddAnotherDialog maskDialog;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // When the product check fails, no view is inflated. onResume then sees a null
        // chooseQuantityLayout and returns early.
        if(!checkProductInfo())
            return null;

        m_rootView = inflater.inflate(R.layout.md_fragment_upsell_mask, container, false);
        // Make background white by default.
        m_rootView.setBackgroundColor(Color.WHITE);

        // A template id already given through setTemplateId wins over the fragment argument.
        if (mTemplateId == null) {
            if (getArguments() != null) {
                mTemplateId = getArguments().getString("templateId");
            }
        }
        Log.i(MaskFragment.TAG, "onCreateView mTemplateId " + mTemplateId);
        getProductInfo();
        // Runs before findView and the init methods because they read mMaskTemplate, mMaskType and
        // the current mask item that it sets up; findView in turn must precede the init methods
        // that touch its views.
        MaskItem newMaskItem = initMaskItem();
        findView();
        initTextSlotButton();
        initColorButton();
        isEnableButton();
        initChooseQuantity(newMaskItem);
        // The preview pager is not built here. initLiveBanner, called from onResume, builds it
        // once the banner is resolved.
        mBtnAddToOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAddOrder();
            }
        });
        return m_rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getProductInfo();
            MaskItem newMaskItem = initMaskItem();
            initTextSlotButton();
            initColorButton();
            isEnableButton();
            initChooseQuantity(newMaskItem);
            setViewLayoutParams();
            initLiveBanner();

        }
    }

    @Override
    protected void trackView() {
        McTrackingUtils.trackMcMenuDesignView("design_mcmask_size");
    }

    public void onBackPressed() {
        ((MDUpsellTemplateActivity) getActivity()).needResetMaskCarouselPosition(false);
        ((MDUpsellTemplateActivity) getActivity()).jumpToGallery();
    }

    /**
     * Takes the first SKU of the shared product as m_frameSKU. With no product or no SKUs,
     * m_frameSKU keeps its earlier value.
     */
    private MDProductFactory.MDProductInfo getProductInfo() {
        MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getProductInfo();
        List<MDProductFactory.MDSKUInfo> skuInfos = (productInfo != null ? MDUpsellManager.getInstance().getProductInfo().getSkus() : null);

        if (skuInfos != null && skuInfos.size() > 0) {
            m_frameSKU = skuInfos.get(0);
        }
        return productInfo;
    }

    /**
     * Resumes the last saved item for this template or starts a new one, then makes it the current
     * item. A resumed item's first cart item becomes the selected cart item here and in
     * MDUpsellManager. A new item takes its SKU key from m_frameSKU, so getProductInfo must run
     * first.
     */
    private MaskItem initMaskItem() {
        MaskItem newMaskItem = MaskItemManager.getInstance().getLastMaskItem(mTemplateId);
        mMaskTemplate = MaskTemplateManager.getMaskTemplate(mTemplateId);
        mMaskType = mMaskTemplate.getMask_type();
        if (newMaskItem == null) {
            newMaskItem = new MaskItem();
            newMaskItem.setTemplateId(mTemplateId);
            newMaskItem.setSkuKey(m_frameSKU.getKey());
        } else {
            selectedCartItem = newMaskItem.getCartItem(0);
            MDUpsellManager.getInstance().setSelectedCartItem(newMaskItem.getCartItem(0));
        }
        MaskItemManager.getInstance().setCurrentMaskItem(newMaskItem);
        return newMaskItem;
    }

    /**
     * A stored quantity of 0 shows as 1; for example, a new item with nothing stored under the SKU
     * key gets 1 and the singular label. The picker's result index is used directly as the new
     * quantity and written straight back to the same item.
     */
    private void initChooseQuantity(final MaskItem maskItem) {
        int quantity = (maskItem.getQuantity(m_frameSKU.getKey()) == 0 ? 1 : maskItem.getQuantity(m_frameSKU.getKey()));
        mQuantitySize = quantity;
        setChooseQuantity(maskItem, mQuantitySize);
        chooseQuantityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SizeAndCountPickerDialog dialog = new SizeAndCountPickerDialog();
                dialog.setResultListener(new SizeAndCountPickerDialog.ResultListener() {
                    @Override
                    public void onResult(int spinnerCurrentIndex, String selectString) {
                        mQuantitySize = spinnerCurrentIndex;
                        setChooseQuantity(maskItem, mQuantitySize);
                    }
                });
                // Defining Bundle
                Bundle bundle = new Bundle();
                // Seeds the picker with the current count; "type" set to "count" asks the shared
                // picker dialog for a quantity rather than a size.
                bundle.putInt("count", mQuantitySize);
                bundle.putString("type", "count");
                dialog.setArguments(bundle);
                dialog.setDialogTitle(AppInfo.getApplication().getString(R.string.TXT_UPSELL_QUANTITY));
                dialog.show(getFragmentManager(), "SizeAndCountPickerDialog");
            }
        });
    }

    /**
     * Stores the quantity on the item under the frame SKU key. The label checks the field
     * mQuantitySize, which every caller sets to quantitySize just before; above 1 it uses the
     * plural string.
     */
    private void setChooseQuantity(MaskItem maskItem, int quantitySize) {
        maskItem.setQuantity(m_frameSKU.getKey(), quantitySize);
        if (mQuantitySize > 1) {
            mChooseQuantity.setText(getString(R.string.TXT_FACE_MASKS_SIZE, mQuantitySize));
        } else {
            mChooseQuantity.setText(getString(R.string.TXT_FACE_MASK_SIZE, mQuantitySize));
        }
    }


    private void findView() {

        chooseQuantityLayout = m_rootView.findViewById(R.id.choose_quantity_layout);
        chooseBackLayout = m_rootView.findViewById(R.id.choose_back_layout);
        selectColorLayout = m_rootView.findViewById(R.id.select_color_layout);
        selectPatternLayout = m_rootView.findViewById(R.id.select_pattern_layout);
        layoutCtrl = m_rootView.findViewById(R.id.layout_ctrls);
        pagerPreview = m_rootView.findViewById(R.id.pager);
        mChooseQuantity = m_rootView.findViewById(R.id.choose_quantity);
        mChooseQuantityText = m_rootView.findViewById(R.id.choose_quantity_text);
        mBtnAddToOrder = m_rootView.findViewById(R.id.button_purchase);
        mBannerLayout = m_rootView.findViewById(R.id.banner_layout);
        mBanner = m_rootView.findViewById(R.id.image_banner);

        // The mask view is only created here. initOverlayControls attaches it to a pager page
        // later.
        mMaskView = new McMaskView(getActivity());
        setViewLayoutParams();

    }

    /**
     * Pushes the current type, shared current item and template into the view. It does nothing
     * before findView or setTemplateId has created the view.
     */
    private void refreshMaskDesignView() {
        if (mMaskView != null) {
            mMaskView.updateData(mMaskType, MaskItemManager.getInstance().getCurrentMaskItem(), mMaskTemplate);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Null only when onCreateView returned early, in which case no views exist to update.
        if (chooseQuantityLayout == null) {
            return;
        }
        isEnableButton();
        initLiveBanner();
    }

    /**
     * A fresh adapter for this template on each call. The later setBackgroundResource replaces the
     * transparent colour background set just before it.
     */
    protected void initPageView() {
        pagerAdapter = new MDBaseUpsellFragment.TemplateImagePagerAdapter(MaskFragment.this, mTemplateId);
        pagerPreview.setAdapter(pagerAdapter);
        pagerPreview.setBackgroundColor(0x00FF0000);
        pagerPreview.setBackgroundResource(R.drawable.empty);
    }

    /**
     * Rebuilds the colour choices from a copy of the template's list. Photo and photo-mouth masks,
     * or an empty list, get no buttons. A single mask silently takes the first colour. Every other
     * type gets one circular button per colour, and the stored colour is re-selected.
     */
    private void initColorButton() {
        mWDCircleColorButtons.clear();
        chooseBackLayout.setVisibility(View.VISIBLE);
        selectColorLayout.removeAllViews();
        selectPatternLayout.removeAllViews();
        selectColorLayout.setVisibility(View.GONE);
        MaskItem maskItem = MaskItemManager.getInstance().getCurrentMaskItem();
        List<MaskColorBg> maskColorBgs = new ArrayList<>(mMaskTemplate.getMaskColorBgs());
        // Returning here leaves both rows emptied, and the colour row hidden, even though
        // chooseBackLayout was made visible above.
        if (mMaskType == PHOTO_MASK
                || mMaskType == PHOTO_MOUTH_MASK
                || maskColorBgs.isEmpty()) {
            return;
        }
        if (mMaskType == SINGLE_MASK) {
            MaskColorBg maskColorBg = maskColorBgs.get(0);
            maskItem.setColor(maskColorBg.color);
            maskItem.setMaskColorBg(maskColorBg);
            return;
        }
        for (MaskColorBg maskColorBg : maskColorBgs) {
            final String colorHex = maskColorBg.color;
            WDCircleColorButton circleColorButton = new WDCircleColorButton(getContext(), CommonUtils.colorWithHexString(colorHex));
            circleColorButton.setTag(maskColorBg);
            circleColorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting a colour deselects all other listed buttons. The first button
                    // clears the item's edit flag and any later one sets it. The view then redraws
                    // with its own current type and template.
                    try {
                        WDCircleColorButton clickedButton = (WDCircleColorButton) v;
                        clickedButton.setSelected(true);
                        for (WDCircleColorButton colorButton : mWDCircleColorButtons) {
                            if (v != colorButton) {
                                colorButton.setSelected(false);
                            }
                        }
                        MaskColorBg color = (MaskColorBg) v.getTag();
                        int index = mWDCircleColorButtons.indexOf(clickedButton);
                        if (index == 0) {
                            maskItem.setEdit(false);
                        } else {
                            maskItem.setEdit(true);
                        }
                        maskItem.setColor(color.color);
                        maskItem.setMaskColorBg(color);

                        mMaskView.updateData(mMaskView.getMaskType(), maskItem, mMaskView.getMaskTemplate());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            RelativeLayout layout = new RelativeLayout(getActivity());

            // Cell width is the screen width minus 100 dp, split six ways. For example, a 1080 px
            // screen at 3x density gives (1080 − 300) / 6 = 130 px.
            int parentWidth = (CommonUtils.getScreenWidth(getActivity()) - CommonUtils.dipToPixels(getActivity(),100)) / 6;
            LinearLayout.LayoutParams p;
            RelativeLayout.LayoutParams reParams;
            // Tablets use a 130 px cell with a 60 dp button centred in it. PHONE_1x2 uses a square
            // cell and button of the cell width. Other phones use a cell 90% as tall, 117 px in
            // the example, with a 117 px square button.
            if (CommonUtils.isPossibleTabletDevice(AppInfo.getApplication())) {
                int btnWidth = CommonUtils.dipToPixels(getActivity(), 60);
                p = new LinearLayout.LayoutParams(parentWidth, btnWidth);
                reParams = new RelativeLayout.LayoutParams(btnWidth, btnWidth);
                reParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else if (CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PHONE_1x2) {
                p = new LinearLayout.LayoutParams(parentWidth, parentWidth);
                reParams = new RelativeLayout.LayoutParams(parentWidth, parentWidth);
            } else {
                int paramWidth = (int) (parentWidth * 0.9f);
                p = new LinearLayout.LayoutParams(parentWidth, paramWidth);
                reParams = new RelativeLayout.LayoutParams(paramWidth, paramWidth);
            }
            // When the stored colour matches this button, the click applies it to the item and
            // view again. It runs after the button is added to the list, so the deselect loop
            // only reaches buttons created earlier.
            mWDCircleColorButtons.add(circleColorButton);
            if (maskItem.getColor() != null && TextUtils.equals(maskItem.getColor(), maskColorBg.color)) {
                circleColorButton.setSelected(true);
                circleColorButton.performClick();
            }

            // Every branch centres the button vertically; only the tablet branch also centres it
            // horizontally.
            reParams.addRule(RelativeLayout.CENTER_VERTICAL);

            layout.addView(circleColorButton, reParams);
            if (mWDCircleColorButtons.size() < COLOR_LINE_COUNT) {
                selectPatternLayout.addView(layout, p);
            } else {
                selectColorLayout.setVisibility(View.VISIBLE);
                selectColorLayout.addView(layout, p);
            }
        }

        // With no colour stored, the first button is clicked, which sets its colour and a false
        // edit flag. At least one button exists here, because an empty list returned earlier.
        if(TextUtils.isEmpty(maskItem.getColor())){
            mWDCircleColorButtons.get(0).performClick();
        }
        // With one colour there is nothing to choose, so the pattern row is hidden.
        if(mWDCircleColorButtons.size() <= 1){
            selectPatternLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The caption row appears only when the template has a default caption slot. It says "add
     * text" when neither the slot's default caption nor the item's caption has content, and "edit
     * text" otherwise. Tapping it opens the caption editor.
     */
    private void  initTextSlotButton(){
        View addCaptionsLayout = m_rootView.findViewById(R.id.add_caption_layout);
        TextView mBtnAddText = m_rootView.findViewById(R.id.btn_add_text);
        addCaptionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoEditCaptionPage();
            }
        });

        RichCaptionSlot slot = mMaskTemplate.getDefaultCaptionSlot();
        if (slot != null) {
            addCaptionsLayout.setVisibility(View.VISIBLE);
            MaskCaption defaultCaptionObj = MaskItemManager.getInstance().getCurrentMaskItem().getDefaultCaption();
            if (TextUtils.isEmpty(slot.default_caption) && (defaultCaptionObj == null || TextUtils.isEmpty(defaultCaptionObj.getContent()))) {
                mBtnAddText.setText(R.string.TXT_HC_ADD_TEXT);
            } else {
                mBtnAddText.setText(R.string.TXT_MASK_EDIT_TEXT);
            }
        } else {
            addCaptionsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Ordering and quantity are enabled for pattern, single and text masks. For the photo types
     * they are enabled only once the current item has a first cart item, which is the chosen
     * photo. Because && binds tighter than ||, the null check and the cart-item check form one
     * term.
     */
    private void isEnableButton() {
        boolean user_selected = mMaskType == PATTERN_MASK
                || mMaskType == SINGLE_MASK
                || MaskItemManager.getInstance().getCurrentMaskItem() != null && MaskItemManager.getInstance().getCurrentMaskItem().getCartItem(0) != null
                || mMaskType == TEXT_MASK;
        mChooseQuantity.setEnabled(user_selected);
        mChooseQuantityText.setEnabled(user_selected);
        chooseQuantityLayout.setEnabled(user_selected);
        mBtnAddToOrder.setEnabled(user_selected);
    }

    /**
     * A different id zeroes the cached body size so the next overlay pass measures again. The
     * template and type load at once, and a new mask view replaces the old one; it is attached on
     * the next initOverlayControls pass.
     */
    public void setTemplateId(String templateId) {
        if (templateId != null && !templateId.equals(mTemplateId)) {
            lastBodyHeight = 0;
            lastBodyWidth = 0;
        }
        mTemplateId = templateId;
        mMaskTemplate = MaskTemplateManager.getMaskTemplate(mTemplateId);
        mMaskType =mMaskTemplate.getMask_type();
        mMaskView = new McMaskView(getActivity());

    }

    /**
     * 显示没有输入文字的弹窗提示
     */
    private void showNoEditWarnDlg() {
        // Proceed adds the item with the default caption, and Back opens the caption editor. The
        // button colours are set in the show listener because getButton only returns the dialog's
        // buttons once it has been shown.
        try {
            AlertDialog btnDialog = new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.TXT_MASK_WARNING_TXT_EDIT)
                    .setPositiveButton(R.string.TXT_PROCEED,
                            new DialogInterface.OnClickListener() {


                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    addToOrder();
                                }
                            })
                    .setNegativeButton(R.string.TXT_BACK,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    gotoEditCaptionPage();
                                    dialog.dismiss();
                                }
                            }).create();
            btnDialog.setOnShowListener((d) -> {
                btnDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                btnDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            });
            btnDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the current item has gone into the cart, and false when there is no item
     * or when photo slots are still empty, in which case a warning is shown. For pattern, text and
     * single masks, a snapshot of the design is added first as the item's photo. If m_frameSKU is
     * null, it returns true without touching the cart.
     */
    public boolean procDoAddOrder() {

        if (mMaskType == PATTERN_MASK
                || mMaskType == TEXT_MASK
                || mMaskType == SINGLE_MASK) {
            addDefaultPhoto();
        }
        MaskItem maskItem = MaskItemManager.getInstance().getCurrentMaskItem();
        if (maskItem == null) {
            return false;
        }
        // For each cart item of a complete item: fill the default caption, attach the photo's edit
        // info and quantity under the SKU key, snapshot the preview, and add the item to both the
        // cart and the saved mask list. The selected preview ids are then rebuilt from every saved
        // item, so the list matches the saved items.
        if (maskItem.isAddedAllPhotos()) {
            if (m_frameSKU != null) {
                List<MDCart.MDCartItem> cartItems = maskItem.getCartItems();

                for (MDCart.MDCartItem item : cartItems) {
                    int count = maskItem.getQuantity(m_frameSKU.getKey());
                    MaskCaption defaultCaption = maskItem.getDefaultCaption();
                    if (defaultCaption != null) {
                        try {
                            RichCaptionSlot slot = mMaskTemplate.getDefaultCaptionSlot();
                            // An empty caption the user never edited takes the slot's default
                            // text. An empty colour takes the chosen background's default text
                            // colour, or else the slot colour as hex. Any exception here is
                            // printed and the caption is left as it is.
                            if (!defaultCaption.isLocalEdited() && TextUtils.isEmpty(defaultCaption.getContent())) {
                                defaultCaption.setContent(slot.default_caption);
                            }
                            if (TextUtils.isEmpty(defaultCaption.getColor())) {
                                MaskColorBg colorBg = maskItem.getMaskColorBg();
                                if ((colorBg != null && !TextUtils.isEmpty(colorBg.default_text_color))) {
                                    defaultCaption.setColor(colorBg.default_text_color);
                                } else {
                                    defaultCaption.setColor(CommonUtils.hexStringForColor(slot.color));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (maskItem.getDefaultPhoto() != null) {
                        item.setPCUCountAndEditInfo(m_frameSKU.getKey(), count, maskItem.getDefaultPhoto().getEditInfo());
                    }
                    maskItem.setQuantity(m_frameSKU.getKey(), count);
                    snapshotPreviewPhoto();
                    maskItem.setPreviewItemId(MDUpsellManager.getInstance().getLastPreviewId());
                    MDCart.getInstance().addItem(item);
                    MaskItemManager.getInstance().addMaskItem(maskItem);
                    MDUpsellManager.getInstance().getSelectedPreviewIds().clear();
                    for (MaskItem savedItem : MaskItemManager.getInstance().getMaskItemList()) {
                        MDUpsellManager.getInstance().getSelectedPreviewIds().add(savedItem.getPreviewItemId());
                    }

                }
                updateAddToOrderButton();
            }
            updateNothanksContinueButton();
            // Registers this fragment with MDUpsellManager as the add/remove listener;
            // doRemoveOrder unregisters it.
            MDUpsellManager.getInstance().setCleanChoseUpsellListener(this);
        } else {
            MaskTemplate maskTemplate = MaskTemplateManager.getMaskTemplate(maskItem.getTemplateId());
            if (maskTemplate == null) {
                return false;
            }
            ArrayList<MaskPhotoSlot> photoSlots = maskTemplate.getPhotoSlots();
            if (photoSlots == null || photoSlots.isEmpty()) {
                return false;
            }
            // Counts the empty photo slots. For example, 3 slots with 1 photo added gives 2, which
            // goes into the plural warning; exactly 1 uses the singular text.
            int less = photoSlots.size() - maskItem.getAddedPhotosNum();
            if (less == 1) {
                showWarnDlg(AppInfo.getApplication().getString(R.string.TXT_MASK_SELECT_WARNING_2));
            } else {
                showWarnDlg(String.format(AppInfo.getApplication().getString(R.string.TXT_MASK_SELECT_WARNING), less));
            }
            return false;
        }
        return true;
    }

    /**
     * Saves the rendered mask view as a JPEG in the cache directory and registers it as a local
     * PCU cart photo flagged just-for-upsell. That photo becomes the selected cart item, is added
     * to the current mask item as both photo and cart item, and is queued for upload by its item
     * id. The view must have a cached bitmap, so it has to have been laid out.
     */
    public void addDefaultPhoto() {
        Photo photo = new Photo();

        Bitmap bitmap = mMaskView.getCachedBmpOfView();
        photo.width = bitmap.getWidth();
        photo.from = Source.Local;
        photo.timestamp = System.currentTimeMillis();
        photo.height = bitmap.getHeight();
        String filePath = CommonUtils.convertBitmapToJpgFile(bitmap, getDefaultPhotoPath());

        // The Photo stores the path with the file prefix from FileUtil; the File and its size use
        // the plain path.
        String rawPhotoPath = filePath;
        rawPhotoPath = FileUtil.addFileHeadForPath(rawPhotoPath);

        photo.path = rawPhotoPath;
        File file = new File(filePath);
        photo.name = file.getName();
        photo.size = String.valueOf(file.length());
        photo.id = photo.path;
        MDCart.MDCartItem cartItem = MDCart.getInstance().addPhotoforPCU(rawPhotoPath, null, rawPhotoPath, photo, false);
        cartItem.setJustForUpsell(true);
        MDUpsellManager.getInstance().setSelectedCartItem(cartItem);
        selectedCartItem = MDUpsellManager.getInstance().getSelectedCartItem();
        MaskPhoto maskPhoto = new MaskPhoto();
        maskPhoto.setItemID(MDUpsellManager.getInstance().getSelectedCartItem().getItemID());
        MaskItem currentItem = MaskItemManager.getInstance().getCurrentMaskItem();
        currentItem.addPhoto(maskPhoto);
        currentItem.addCartItem(selectedCartItem);
        currentItem.setUid(selectedCartItem.getItemID());
        MaskItemManager.getInstance().setCurrentMaskItem(currentItem);
        MDUploadController.sharedController().addTask(selectedCartItem.getItemID());
    }


    @Override
    public boolean doAddOrder() {
        // If caption 0 still holds its default, it asks before adding. False here means the add
        // waits for the dialog's Proceed button.
        MaskItem maskItem = MaskItemManager.getInstance().getCurrentMaskItem();
        if (maskItem.isDefaultCaption(0)) {
            showNoEditWarnDlg();
            return false;
        }
        addToOrder();
        return true;
    }

    private void addToOrder() {
        // Any item marked by cleanSelectedUpsellItem is removed from the cart before the current
        // item is added. A failed add stops before the dialog opens.
        doRemoveOrder();

        if (!procDoAddOrder()) {
            return;
        }
        maskDialog = new AddAnotherDialog(getActivity(), this);

        JSONObject config = new JSONObject();
        try{
            // Position values for the dialog's two buttons, passed through
            // DynamicUiCell.ViewParam.
            config.put("add_more_btn_top", 0.76);
            config.put("no_thanks_btn_top", 0.9);
        }catch (Exception e){
            e.printStackTrace();
        }
        DynamicUiCell.ViewParam viewParam = new DynamicUiCell.ViewParam(config);
        maskDialog.setViewLayoutParams(viewParam);
        maskDialog.show();
    }

    @Override
    public void checkoutEnable(boolean bEnable) {

    }

    @Override
    public void addAnother(boolean isAddMore) {
        // "Add more" drops the current item, the template and id, and the per-template item map,
        // asks the activity to reset the carousel, stores the pager's preview bitmap on the cart
        // and returns to the gallery. Otherwise the activity moves on to its next step.
        maskDialog.dismiss();
        if (isAddMore) {
            MaskItemManager.getInstance().setCurrentMaskItem(null);
            mMaskTemplate = null;
            mTemplateId = null;
            MaskItemManager.getInstance().getMaskItemMap().clear();
            ((MDUpsellTemplateActivity) getActivity()).needResetMaskCarouselPosition(true);
            MDCart.getInstance().setPreviewBitmap(super.getPreviewBitmap(pagerPreview, null));
            ((MDUpsellTemplateActivity) getActivity()).jumpToGallery();
        } else {
            ((MDUpsellTemplateActivity) getActivity()).GotoNext();
        }
    }

    @Override
    public void displayPhoto(MDProductFactory.MDSKUInfo skuInfo, Bitmap bitmap, ViewGroup body, ViewGroup.LayoutParams imageLayoutParams, ImageTouchView imageView, boolean justShow) {

    }

    @Override
    public void doRemoveOrder() {
        try {
            if (mMaskItemNeedToRemoveWhenBack == null) {
                return;
            }
            if (mMaskItemNeedToRemoveWhenBack.getCartItems() != null && mMaskItemNeedToRemoveWhenBack.getCartItems().size() > 0) {
                for (MDCart.MDCartItem cartItem : mMaskItemNeedToRemoveWhenBack.getCartItems()) {
                    MDCart.getInstance().deleteItem(cartItem);
                    cartItem.deletePCUCountAndEditInfo(m_frameSKU.getKey());
                }
                if (mMaskItemNeedToRemoveWhenBack != MaskItemManager.getInstance().getCurrentMaskItem()) {
                    mMaskItemNeedToRemoveWhenBack.resetMaskItem();
                }
                MaskItemManager.getInstance().getMaskItemList().remove(mMaskItemNeedToRemoveWhenBack);
            }

            updateAddToOrderButton();
            updateNothanksContinueButton();

            MDUpsellManager.getInstance().setCleanChoseUpsellListener(null);
            mMaskItemNeedToRemoveWhenBack = null;
            MaskItemManager.getInstance().setMaskItemNeedToRemoveWhenBack(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resetWarningButtons(ViewGroup body, PhotoFrameTemplate currentUpsellTemplate) {

    }

    @Override
    public void initOverlayControls(final ViewGroup body, PhotoFrameTemplate template, int borderWidth, int paddingForShadow, final int position) {

        int height = body.getHeight();
        int width = body.getWidth();

        // With a cached height and an unchanged width, the cached height is used. For example,
        // with 1080×900 cached, a later 1080×700 body still uses 900. With a width of 1200, the
        // body's own height is used, and the cache is not updated because both values are already
        // set.
        if (lastBodyHeight > 0 && lastBodyWidth == width) {
            height = lastBodyHeight;
        }
        if (lastBodyHeight == 0 || lastBodyWidth == 0) {
            lastBodyHeight = height;
            lastBodyWidth = width;
        }

        FrameLayout layoutTemplate = (FrameLayout) body.findViewById(R.id.template_container);
        RelativeLayout layoutPhotoView = (RelativeLayout) body.findViewById(R.id.photo_view_layout);
        layoutTemplate.setVisibility(View.VISIBLE);
        layoutTemplate.getLayoutParams().height = height;
        // The photo area is a square whose side is min(height, width − 100 dp); for 900 and 1080
        // px at 3x density that is min(900, 780) = 780 px. The gravity set inside getLayoutParams
        // is replaced with centring here.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams(height, width, layoutPhotoView);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        mMaskView.mWidth = params.width;
        mMaskView.mHeight = params.height;

        layoutPhotoView.removeAllViews();

        // A view can have only one parent, and Android throws if a view with a parent is added
        // again, so the shared mask view is detached from its previous page first.
        if (mMaskView.getParent() != null) {
            ((ViewGroup) mMaskView.getParent()).removeView(mMaskView);
        }
        layoutPhotoView.addView(mMaskView);
        refreshMaskDesignView();
        // Tapping a photo slot opens the single-choice picker for that slot key, and tapping the
        // caption opens the caption editor.
        mMaskView.setCallBack(new McMaskView.CallBack() {
            @Override
            public void userSelectPhoto(String slotKey) {
                selectPhoto(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, body, mMaskView, mTemplateId, slotKey, mPhotoLoadingListener);
            }

            @Override
            public void userClickCaption() {
                gotoEditCaptionPage();

            }
        });
    }

    /**
     * Listener passed to selectPhoto; all three loading callbacks do nothing.
     */
    private McMaskView.PhotoLoadingListener mPhotoLoadingListener = new McMaskView.PhotoLoadingListener() {
        @Override
        public void onPhotoLoadingStarted(McMaskView mc_Mask) {

        }

        @Override
        public void onPhotoLoadingFailed(McMaskView mc_Mask) {

        }

        @Override
        public void onPhotoLoadingComplete(McMaskView mc_Mask) {

        }
    };

    private void gotoEditCaptionPage() {
        // Clears the caption's initial flag before opening the editor with this template and the
        // current pager page. A JSONException from that call is only printed.
        MaskCaption item = mMaskView.getMaskCaption();
        if (item != null) {
            try {
                item.setIsInitial(false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ((MDUpsellTemplateActivity) getActivity()).jumpToTextEdit(mTemplateId, pagerPreview.getCurrentItem());
    }

    private ViewGroup.LayoutParams getLayoutParams(int height, int width, ViewGroup layoutTemplate) {
        // Changes the view's existing layout params in place and returns that same object, sized
        // to a square of min(height, width − 100 dp).
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutTemplate.getLayoutParams();
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.width = Math.min(height, width - CommonUtils.dipToPixels(getContext(), 100));
        params.height = params.width;
        return params;
    }

    @Override
    public void updateAddToOrderButton() {

    }

    @Override
    public void updateNothanksContinueButton() {

    }

    public void setViewLayoutParams() {
        // Tablets and PHONE_1x2 devices get a 20 dp top margin above the quantity row and 34 dp of
        // bottom padding under the controls. Other devices get 5 dp and 10 dp.
        LinearLayout.LayoutParams ctrlsLayoutParams = (LinearLayout.LayoutParams) chooseQuantityLayout.getLayoutParams();
        if (DeviceUtil.isPossibleTabletDevice(AppInfo.getApplication())
                || CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PHONE_1x2) {
            ctrlsLayoutParams.topMargin = DeviceUtil.dp2px(20);
            layoutCtrl.setPadding(0, 0, 0, DeviceUtil.dp2px(34));
        } else {
            ctrlsLayoutParams.topMargin = DeviceUtil.dp2px(5);
            layoutCtrl.setPadding(0, 0, 0, DeviceUtil.dp2px(10));
        }
    }

    @Override
    public void updateCurrentOverlay(boolean ignoreTouchOverlay) {
        // Finds each page body by its "select_size_image_container" tag plus its index. The first
        // missing body ends the whole loop, so later pages are skipped.
        for (int i = 0; i < pagerAdapter.getCount(); ++i) {
            final ViewGroup body = (ViewGroup) pagerPreview.findViewWithTag("select_size_image_container" + i);
            if (body == null) {
                return;
            }

            PhotoFrameTemplate template = PhotoFrameTemplate.createUpsellTemplate(null, MDSizeTypesHelper.createSizeDescription("1*1", 1, 1, 1, 1f, 1f, 105), MDUpsellManager.getInstance().getProductInfo().getType());
            final int position = i;
            // Posting delays the overlay setup until the body has been laid out, so getHeight and
            // getWidth in initOverlayControls return measured sizes.
            body.post(new Runnable() {
                @Override
                public void run() {
                    initOverlayControls(body, template, borderWidth, paddingForShadow, position);
                }
            });
        }
    }

    @Override
    public void cleanSelectedUpsellItem() {
        // Marks the current item for the next doRemoveOrder and tells the manager whether anything
        // is marked; initLiveBanner reads that flag.
        mMaskItemNeedToRemoveWhenBack = MaskItemManager.getInstance().getCurrentMaskItem();
        MaskItemManager.getInstance().setMaskItemNeedToRemoveWhenBack(mMaskItemNeedToRemoveWhenBack != null);
    }

    public String getDefaultPhotoPath() {
        // Names the file after the current time in milliseconds, inside the app cache directory.
        return FileUtil.getCachePath(requireContext()) + File.separator + (System.currentTimeMillis()) + ".jpg";
    }

    /**
     * Picks the banner variant, then shows it. A McMask flow switches "_designer" to a free or
     * paid deeplink variant, and the free one applies when an item is marked for removal or no
     * mask is in the cart. A My Deals flow switches to the free designer variant under the same
     * test. A URL not ending in an image extension is a JSON banner, and each branch shown calls
     * initPageView once the banner is resolved.
     */
    private void initLiveBanner() {
        MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getProductInfo();
        if (productInfo == null) {
            return;
        }
        initBannerTopMargin(productInfo, mBanner);
        String bannerUrl = MDUpsellManager.getInstance().getProductInfo().getBannerUrl();
        if (McMaskDataHelper.getInstance().isMcMask()) {
            if (MaskItemManager.getInstance().isMaskItemNeedToRemoveWhenBack()||MaskItemManager.getInstance().getMaskCartItemCount() <= 0 ) {
                bannerUrl = bannerUrl.replace("_designer", "_free_pcu_deeplink");
            } else {
                bannerUrl = bannerUrl.replace("_designer", "_pcu_deeplink");
            }
        } else if(MDUpsellManager.getInstance().isFromMyDeals()){
            if(MaskItemManager.getInstance().isMaskItemNeedToRemoveWhenBack() || MaskItemManager.getInstance().getMaskCartItemCount() == 0){
                bannerUrl =  bannerUrl.replace("_designer", "_free_designer");
            }
        }

        if (!TextUtils.isEmpty(bannerUrl)) {
            if (!bannerUrl.endsWith("jpg") && !bannerUrl.endsWith("jpeg")
                    && !bannerUrl.endsWith("png")) {
                // JSON banners are cached in PersistData under the string form of the URL's
                // hashCode, so only the first visit fetches. A cached value that fails to parse is
                // printed and skipped.
                String saved =  PersistData.instance().getString(bannerUrl.hashCode() +"", "");
                if(!TextUtils.isEmpty(saved)){
                    try {
                        JSONObject jsonObject = new JSONObject(saved);
                        updateBanner(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    initPageView();
                } else {
                    String finalBannerUrl = bannerUrl;
                    ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(bannerUrl), new ApiCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            // A response that arrives after the fragment has lost its context is
                            // neither cached nor shown, but the pager is still built.
                            if(getContext() != null) {
                                if (jsonObject != null) {
                                    JSONObject value = jsonObject.optJSONObject("value");
                                    if (value != null) {
                                        PersistData.instance().putString(finalBannerUrl.hashCode() +"", value.toString());
                                        updateBanner(value);
                                    }
                                }
                            }
                            initPageView();
                        }

                        @Override
                        public void onFailure(String msg) {
                            initPageView();
                        }

                        @Override
                        public void onFinish() {

                        }
                    });
                }
            } else {
                MDResourceHelper.getInstance().loadImage(bannerUrl, mBanner, new MDResourceHelper.OnImageLoadedListener() {
                    @Override
                    public void onLoadingCompleted(String loadImageUrl, View view, Bitmap loadedImage) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        if (loadedImage != null && getActivity() != null) {
                            // The banner is scaled to the screen width while keeping the image's
                            // aspect ratio. For example, a 750×300 image on a 1080 px screen gets
                            // a height of 1080 × 300 / 750 = 432.
                            params.width = CommonUtils.getScreenWidth(getActivity());
                            params.height = params.width * loadedImage.getHeight() / loadedImage.getWidth();
                        }
                        view.setLayoutParams(params);
                        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                        initPageView();
                    }
                });

            }
        } else {
            initPageView();
        }
    }

    /**
     * Replaces the static banner image with a live banner view. When the JSON has both an
     * "add_another" and a "free" object, the add-another workflow flag picks which one supplies
     * the title.
     */
    private void updateBanner(JSONObject jsonObject) {
        MaskLiveBannerView liveBannerView = new MaskLiveBannerView(getContext());
        RelativeLayout.LayoutParams reParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBanner.setVisibility(View.GONE);
        if (!jsonObject.isNull("add_another") && !jsonObject.isNull("free")) {
            jsonObject = McMaskDataHelper.getInstance().isAddAnotherWorkflow() ? jsonObject.optJSONObject("add_another") : jsonObject.optJSONObject("free");
        }
        liveBannerView.updateBannerTitle(jsonObject);
        liveBannerView.setLayoutParams(reParams);
        mBannerLayout.removeAllViews();
        mBannerLayout.addView(liveBannerView);
    }

    /**
     * Simple message dialog with one OK button that only closes it, coloured the same way as the
     * caption warning.
     */
    private void showWarnDlg(String text) {
        try {
            AlertDialog btnDialog = new AlertDialog.Builder(getActivity())
                    .setMessage(text)
                    .setPositiveButton(R.string.TXT_OK,
                            (dialog, which) -> dialog.dismiss()).create();
            btnDialog.setOnShowListener((d) -> {
                btnDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                btnDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            });
            btnDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
