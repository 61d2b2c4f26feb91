/*
 * Builds the magnet upsell screen, where the user fills three photo slots drawn over a device
 * mockup. In onCreate the fragment picks a mockup layout for the device type: the mockup size,
 * three slot centres, the slot sizes and a display height. onCreateView checks the product and
 * chooses which SKU to show, either from a purchased cart item or from the manager's default key.
 * It then loads a banner and attaches the preview pager only once the banner is settled.
 * initOverlayControls lays out one rotated slot per centre point, each keyed as "<sku
 * key>##<index>" and recorded in paramsArrayList. Adding to the order succeeds only when exactly
 * three cart items are selected, and a cleanup request from the manager is held until the next
 * onResume.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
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

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPSimpleBitmapDisplayer;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDSizeTypesHelper;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.IBaseUpsell;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicOverlay;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.LiveBannerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MagnetFragment extends MDBaseDesignFragment implements MDUpsellManager.IUpsellAddAndRemoveListener {

    private static final String TAG = "MagnetFragment";
    public static final float SAFE_SIZE_W = 4.0f;
    public static final float SAFE_SIZE_H = 6.0f;
    public static final int DPI = 300;

    /**
     * Rotation in degrees applied to each slot view, indexed in the same slot order as
     * CENTER_POINTS. It needs at least as many entries as the active CENTER_POINTS array, because
     * the layout loop indexes it by slot.
     */
    private static final float OVERLAY_DEGREES[] = { 9.0f, -7.15f, 8.88f };


    /**
     * Default layout set. Every coordinate is in the mockup's own pixel space, and
     * initOverlayControls maps it to screen pixels by multiplying by the computed scale.
     */
    private final static Point MOCKUP_SIZE_D = new Point(750, 1334);
    /**
     * Centre of each magnet slot within the default mockup, in slot order 0, 1, 2.
     */
    private final static Point CENTER_POINTS_D[] = {
        new Point(523, 158),
        new Point(215, 425),
        new Point(499, 670) };
    /**
     * Width and height of each slot in default mockup pixels. Slot 0 is wider than tall and slots
     * 1 and 2 are taller than wide, and that orientation picks the size descriptor for empty
     * slots.
     */
    private final static Point OVERLAY_SIZES_D[] = {
        new Point(432-4, 291-4),
        new Point(291-4, 432-4),
        new Point(291-4, 432-4) };


    /**
     * Layout set used when the device type is PAD_3x4, in the same units and slot order as the
     * default set.
     */
    private final static Point MOCKUP_SIZE_PAD = new Point(1536, 2048);
    private final static Point CENTER_POINTS_PAD[] = {
        new Point(932, 232),
        new Point(538, 596),
        new Point(919, 958) };
    private final static Point OVERLAY_SIZES_PAD[] = {
        new Point(522-4, 351-4),
        new Point(351-4, 522-4),
        new Point(351-4, 522-4) };

    /**
     * Layout set used when the device type is PHONE_1x2, in the same units and slot order as the
     * default set.
     */
    private final static Point MOCKUP_SIZE_S8 = new Point(1440, 2960);
    private final static Point CENTER_POINTS_S8[] = {
        new Point(1009, 374),
        new Point(424, 908),
        new Point(997, 1454) };
    private final static Point OVERLAY_SIZES_S8[] = {
        new Point(769-4, 517-4),
        new Point(517-4, 769-4),
        new Point(517-4, 769-4) };




    /**
     * Active layout chosen in onCreate. It stays null until then, so doAddOrder, doRemoveOrder and
     * initOverlayControls all depend on onCreate having run first.
     */
    private Point MOCKUP_SIZE;
    private Point CENTER_POINTS[];
    private Point OVERLAY_SIZES[];

    /**
     * Factor applied to each scaled slot size before layout: 0.92 on pad and PHONE_1x2 devices,
     * 0.80 otherwise.
     */
    private float OVERLAY_SIZE_SCALE;
    /**
     * Pixel offset added to every slot's top margin, converted from 4dp or 20dp depending on the
     * device type.
     */
    private int OVERLAY_TOP_OFFSET ;

    /**
     * Height in mockup pixels of the mockup band that must fit vertically in the preview. It
     * drives the height-fit scale and the vertical centring in initOverlayControls.
     */
    private static final int SHOW_AREA_H_PAD = 1160 + 97;
    private static final int SHOW_AREA_H_D = 840 + 40;
    private static final int SHOW_AREA_H_S8 = 1800 + 60;
    private int SHOW_AREA_H;




    private LiveBannerView bannerView;
    private LinearLayout chooseQuantityLayout;
    private ViewGroup mBannerLayout;
    private ImageView m_banner;
    private Button m_btn_addtoorder;
    private TextView m_choose_quantity_text;
    private TextView m_choose_quantity;
    /**
     * SKU list from the product info. Entry 0 is the fallback when no key matches.
     */
    private List<MDProductFactory.MDSKUInfo> skuInfos;
    private TextView m_txt_nothanks;

    /**
     * The add button is enabled exactly while isAddOrder is false. isEnableButton can disable it
     * again when no slot has a selection.
     */
    @Override
    public void updateAddToOrderButton() {
        if (!isAddOrder) {
            m_btn_addtoorder.setEnabled(true);
        } else {
            m_btn_addtoorder.setEnabled(false);
        }
    }

    /**
     * No-op for this screen.
     */
    @Override
    public void checkoutEnable(boolean enable) {
    }

    /**
     * Options for overlay images that are not URLs starting with "http": cached on disk but not in
     * memory.
     */
    private final FPDisplayImageOptions options = new FPDisplayImageOptions.Builder()
            .resetViewBeforeLoading(false).cacheOnDisk(true)
            .imageScaleType(FPImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.ARGB_8888).considerExifParams(true)
            .displayer(new FPSimpleBitmapDisplayer()).build();

    /**
     * Same as options but also cached in memory. initOverlayControls uses these when the overlay
     * URL starts with "http".
     */
    private final FPDisplayImageOptions onlineOptions = new FPDisplayImageOptions.Builder()
            .resetViewBeforeLoading(false).cacheOnDisk(true).cacheInMemory(true)
            .imageScaleType(FPImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.ARGB_8888).considerExifParams(true)
            .displayer(new FPSimpleBitmapDisplayer()).build();




    /**
     * Public no-argument constructor, which the Android framework needs to recreate the fragment.
     */
    public MagnetFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The device type picks one of three layout sets. Every per-instance layout field is
        // assigned on every branch, so none stays null after onCreate.
        CommonUtils.DeviceType type = CommonUtils.checkDeviceType(AppInfo.getApplication());
        switch (type) {
            case PAD_3x4:
                SHOW_AREA_H = SHOW_AREA_H_PAD;
                MOCKUP_SIZE = MOCKUP_SIZE_PAD;
                CENTER_POINTS = CENTER_POINTS_PAD;
                OVERLAY_SIZES = OVERLAY_SIZES_PAD;
                OVERLAY_SIZE_SCALE = 0.92f;
                OVERLAY_TOP_OFFSET = CommonUtils.dipToPixels(getContext(), 4);
                break;
            case PHONE_1x2:
                SHOW_AREA_H = SHOW_AREA_H_S8;
                MOCKUP_SIZE = MOCKUP_SIZE_S8;
                CENTER_POINTS = CENTER_POINTS_S8;
                OVERLAY_SIZES = OVERLAY_SIZES_S8;
                OVERLAY_SIZE_SCALE = 0.92f;
                OVERLAY_TOP_OFFSET = CommonUtils.dipToPixels(getContext(), 4);
                break;
            default:
                SHOW_AREA_H = SHOW_AREA_H_D;
                MOCKUP_SIZE = MOCKUP_SIZE_D;
                CENTER_POINTS = CENTER_POINTS_D;
                OVERLAY_SIZES = OVERLAY_SIZES_D;
                OVERLAY_SIZE_SCALE = 0.80f;
                OVERLAY_TOP_OFFSET = CommonUtils.dipToPixels(getContext(), 20);
                break;
        }


    }

    /**
     * Refreshes the add button, then runs any removal that cleanSelectedUpsellItem deferred. The
     * flag is cleared after doRemoveOrder so the removal runs once per request.
     */
    @Override
    public void onResume() {
        super.onResume();
        isEnableButton();

        if (needRemoveOrder) {
            doRemoveOrder();
            needRemoveOrder = false;
        }
    }

    /**
     * Inflates without a parent. If product validation fails, the activity is finished and the
     * bare root is returned without wiring any views, so m_btn_addtoorder stays null and the pager
     * is never set up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        m_rootView = inflater.inflate(R.layout.md_fragment_upsell_magnet, null);

        final boolean validate = checkProductValidation();
        if (!validate) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return m_rootView;
        }

        chooseQuantityLayout = (LinearLayout) m_rootView.findViewById(R.id.choose_quantity_layout);
        pagerPreview = (ViewPager) m_rootView.findViewById(R.id.pager);
        m_choose_quantity = (TextView) m_rootView.findViewById(R.id.choose_quantity);
        m_choose_quantity_text = (TextView) m_rootView.findViewById(R.id.choose_quantity_text);
        m_btn_addtoorder = (Button) m_rootView.findViewById(R.id.button_purchase);
        m_txt_nothanks = m_rootView.findViewById(R.id.txt_nothanks);
        m_banner = (ImageView) m_rootView.findViewById(R.id.image_banner);
        mBannerLayout = (ViewGroup) m_rootView.findViewById(R.id.banner_layout);

        // 1. 横版图片
        // 2. 在线banner
        initBannerTopMargin(MDUpsellManager.getInstance().getProductInfo(), m_banner);

        // Each branch of initLiveBanner ends in initPageView, so the preview pager is attached
        // later, after banner loading, and not during this method.
        initLiveBanner();

        // Assumes the product has at least one SKU; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        this.skuInfos = MDUpsellManager.getInstance().getProductInfo().getSkus();
        m_frameSKU = skuInfos.get(0);

        final String defaultKey;
        // 已购买直接显示已购买的商品
        if (_isFromMyDeals &&
                MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.MAGNET) != null &&
                MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.MAGNET).size() > 0) {
            // Opened from My Deals with a magnet already in the cart, the first such cart item
            // becomes the selection. Its first magnet key picks the SKU and the displayed
            // quantity, and the screen starts in the added state with the add button disabled.
            MDCart.MDCartItem upsellItem = MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.MAGNET).get(0);
            selectedCartItem = upsellItem;
            MDUpsellManager.getInstance().setSelectedCartItem(upsellItem);

            defaultKey = selectedCartItem.getFrameUpsellList(MD_UPSELL_TYPE.MAGNET).get(0);
            m_choose_quantity.setText("" + selectedCartItem.getFrameUpsellQuantity(defaultKey));
            isAddOrder = true;
            updateAddToOrderButton();
            updateNothanksContinueButton();
        } else {
            // With no existing purchase, the manager's default key picks the SKU.
            defaultKey = MDUpsellManager.getInstance().getDefKey();
        }

        // The SKU whose key equals defaultKey replaces the fallback entry 0. With a null or empty
        // key, or no match, entry 0 stays; with duplicate keys the last match wins.
        for (MDProductFactory.MDSKUInfo info : skuInfos) {
            if (defaultKey != null && !defaultKey.isEmpty() && defaultKey.equals(info.getKey())) {
                m_frameSKU = info;
            }
        }

        // Underlines the "No thanks" link and smooths its text.
        m_txt_nothanks.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        m_txt_nothanks.getPaint().setAntiAlias(true);

        // The link's mode is decided by comparing its current text with the TXT_NO_THANKS string.
        // In "No thanks" mode it asks the host activity to show a cancel dialog when a cart item
        // is already selected, and to refuse the upsell otherwise. Any other text removes the
        // order.
        m_txt_nothanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getString(R.string.TXT_NO_THANKS).equals(m_txt_nothanks.getText().toString())) {
                    //如果已经有购买过了，需要弹出窗口提醒
                    if (selectedCartItem != null) {
                        if (getActivity() instanceof IBaseUpsell) {
                            IBaseUpsell act = (IBaseUpsell) getActivity();
                            act.showCancelDlg();
                        }
                        return;
                    }

                    if (getActivity() instanceof IBaseUpsell) {
                        IBaseUpsell act = (IBaseUpsell) getActivity();
                        act.refuseUpsell();
                    }
                } else {
                    doRemoveOrder();
                }
            }
        });
        // Moves to the next step only when doAddOrder succeeds, which requires all three slots to
        // be selected.
        m_btn_addtoorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSuccess = doAddOrder();
                if (isSuccess) {
                    if (getActivity() instanceof IBaseUpsell) {
                        IBaseUpsell act = (IBaseUpsell) getActivity();
                        act.GotoNext();
                    }
                }
            }
        });

        return m_rootView;
    }

    /**
     * Skipped once the order is added. The null check covers the early return in onCreateView,
     * where the button is never looked up. The button is enabled when the manager reports at least
     * one selected cart item id.
     */
    private void isEnableButton() {
        if (!isAddOrder && m_btn_addtoorder != null) {
            m_btn_addtoorder.setEnabled(MDUpsellManager.getInstance().getSelectedCartItemIdCount() > 0);
        }
    }

    /**
     * A banner URL ending in jpg, jpeg or png is shown as a static image. Any other non-empty URL
     * is fetched as JSON for a live banner, and an empty URL goes straight to initPageView.
     */
    private void initLiveBanner() {
        initBannerTopMargin(MDUpsellManager.getInstance().getProductInfo(), m_banner);

        String bannerUrl = MDUpsellManager.getInstance().getProductInfo().getBannerUrl();

        if (!TextUtils.isEmpty(bannerUrl)) {
            if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
                MDResourceHelper.getInstance().loadImage(bannerUrl, m_banner, new MDResourceHelper.OnImageLoadedListener() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                        // The cast requires the banner ImageView's parent to be a RelativeLayout.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        if (loadedImage != null && getActivity() != null) {
                            params.width = CommonUtils.getScreenWidth(getActivity());
                            // The height keeps the image's aspect ratio at full screen width. For
                            // example, a 1080 px screen and a 750×300 image give 1080 × 300 / 750
                            // = 432 px in integer math.
                            params.height = CommonUtils.getScreenWidth(getActivity()) * loadedImage.getHeight() / loadedImage.getWidth();
                        }

                        view.setLayoutParams(params);
                        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);

                        initPageView();
                    }
                });
            } else {
                // Success and failure both end with initPageView, so the pager is built whether or
                // not the live banner loads.
                ApiCallback<JSONObject> callback = new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (getContext() != null) {
                            // MATCH_PARENT width (-1) and WRAP_CONTENT height (-2).
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
                            LiveBannerView bannerView = new LiveBannerView(getContext());

                            if (jsonObject != null) {

                                // Only when the response holds a "value" object is the static
                                // banner hidden and the live banner added. Otherwise the static
                                // banner stays as it is.
                                JSONObject jsonArray = jsonObject.optJSONObject("value");

                                if (jsonArray != null) {
                                    m_banner.setVisibility(View.GONE);

                                    bannerView.updateBannerTitle(jsonArray);
                                    bannerView.setLayoutParams(params);

                                    mBannerLayout.addView(bannerView);
                                }
                            }
                        }

                        initPageView();
                    }

                    @Override
                    public void onFailure(String s) {
                        initPageView();
                    }

                    @Override
                    public void onFinish() {

                    }
                };

                ApiStores apiStores = ApiClient.getService(ApiStores.class);
                ApiClient.request(apiStores.getJSONFromUrl(bannerUrl), callback);
            }
        } else {
            initPageView();
        }
    }

    /**
     * Builds the base class's template pager adapter for this fragment and restores the saved page
     * index.
     */
    protected void initPageView() {
        pagerAdapter = new MDBaseUpsellFragment.TemplateImagePagerAdapter(this, "");

        pagerPreview.setAdapter(pagerAdapter);
        pagerPreview.setCurrentItem(currentItem);
        pagerPreview.setBackgroundColor(0xff0000);
        pagerPreview.setBackgroundResource(R.drawable.empty);
    }

    /**
     * The passed arguments are not used. Instead it records each slot's warning view and that
     * view's current visibility, and renders the pager's front view through the base
     * implementation.
     */
    @Override
    public Bitmap getPreviewBitmap(View bitmap, HashMap<View, Integer> ivs) {
        HashMap<View, Integer> vs = new HashMap<View, Integer>();

        for (SelectPhotoParams dPhotoParams : paramsArrayList) {
            vs.put(dPhotoParams.warningView, dPhotoParams.warningView.getVisibility());
        }

        return super.getPreviewBitmap(((MDBaseUpsellFragment.TemplateImagePagerAdapter) pagerAdapter).getFrontView(), vs);
    }

    /**
     * Holds one entry per slot in slot index order and is cleared and rebuilt on every
     * initOverlayControls call. Click handlers look entries up by slot index at click time, so
     * list order must match slot order.
     */
    private ArrayList<MagnetFragment.SelectPhotoParams> paramsArrayList = new ArrayList<MagnetFragment.SelectPhotoParams>();

    /**
     * Targets the first slot with no selected cart item, or the last slot when every slot has one.
     * For example, with slots 0 and 2 filled the loop stops at i = 1. Exceptions are swallowed:
     * with an empty list, get(0) throws and no dialog appears.
     */
    private void showWarnDlg(int source) {
        try {
            SelectPhotoParams param = paramsArrayList.get(0);
            for (int i = 0; i < paramsArrayList.size(); i++) {
                param = paramsArrayList.get(i);
                if (MDUpsellManager.getInstance().getSelectedCartItem(param.skuKey) == null) {
                    break;
                }
            }
            final SelectPhotoParams selectedParam = param;
            // Warning
            AlertDialog.Builder dlgBd = new AlertDialog.Builder(getActivity());
            // Pressing OK opens the single-choice, no-duplicate picker for the chosen slot.
            dlgBd.setMessage(source).setPositiveButton(
                    R.string.TXT_OK,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            selectPhoto(getActivity(),
                                    SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE, selectedParam);
                        }
                    }
            ).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }





    /**
     * Set by doAddOrder, or on entry when a purchase already exists, and cleared by doRemoveOrder.
     */
    private boolean isAddOrder = false;
    /**
     * Set by cleanSelectedUpsellItem and consumed in onResume.
     */
    private boolean needRemoveOrder = false;

    /**
     * Branches on how many cart items are selected. With 0 it returns false without a dialog, and
     * with 1 or 2 it warns and returns false. With exactly 3 it sets quantity 1 on each slot's
     * item for the SKU key, marks the order added and registers this fragment for cleanup
     * callbacks. Any larger count falls through to false.
     */
    @Override
    public boolean doAddOrder() {
        final MDProductFactory.MDSKUInfo info = m_frameSKU;
        switch (MDUpsellManager.getInstance().getSelectedCartItemCount()) {
            case 0:
                break;
            case 1:
                showWarnDlg(R.string.TXT_MAGNET_SELECT_WARNING);
                return false;
            case 2:
                showWarnDlg(R.string.TXT_MAGNET_SELECT_WARNING_2);
                return false;
            case 3:
                // Walks the slot keys "<sku key>##0", "##1" and so on, and stops at the first slot
                // with no cart item.
                for (int index = 0; index < CENTER_POINTS.length; index++) {
                    MDCart.MDCartItem item = MDUpsellManager.getInstance().getSelectedCartItem(info.getKey() + "##" + index);
                    if (item != null) {
                        //设置数量
                        item.setFrameUpsellQuantity(info.getKey(), 1);
                    } else {
                        break;
                    }
                }

                isAddOrder = true;
                updateNothanksContinueButton();
                MDUpsellManager.getInstance().setCleanChoseUpsellListener(this);
                return true;
        }
        return false;
    }

    /**
     * Deletes the SKU's count and edit info from each slot's cart item, stopping at the first
     * missing slot key. The added state is then reset and the cleanup listener unregistered. With
     * a null m_frameSKU only the state reset happens.
     */
    @Override
    public void doRemoveOrder() {

        if (m_frameSKU != null) {
            for (int index = 0; index < CENTER_POINTS.length; index++) {
                MDCart.MDCartItem item = MDUpsellManager.getInstance().getSelectedCartItem(m_frameSKU.getKey() + "##" + index);
                if (item != null) {
                    item.deletePCUCountAndEditInfo(m_frameSKU.getKey());
                } else {
                    break;
                }
            }
        }

        isAddOrder = false;
        updateAddToOrderButton();
        updateNothanksContinueButton();
        MDUpsellManager.getInstance().setCleanChoseUpsellListener(null);
    }

    /**
     * Removal is not done here; it runs in the next onResume.
     */
    @Override
    public void cleanSelectedUpsellItem() {
        needRemoveOrder = true;
    }

    /**
     * No-op for this screen.
     */
    @Override
    public void resetWarningButtons(ViewGroup imageLayout, PhotoFrameTemplate template) {

    }

    /**
     * No-op here, although onCreateView, doAddOrder and doRemoveOrder all call it.
     */
    @Override
    public void updateNothanksContinueButton() {
    }








    /**
     * Rebuilds every slot view inside the page's photo_view_layout. First it finds a scale that
     * maps mockup pixels to screen pixels. It then sizes each slot from its template, centres it
     * on the slot's mockup point and adds the photo, add-photo and warning views. The template
     * argument is overwritten per slot.
     */
    @Override
    public void initOverlayControls(final ViewGroup imageBaseLayout,
                                       PhotoFrameTemplate template, int borderW, int paddingForShadow, final int vpIndex) {
        if (imageBaseLayout == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Starts by fitting the mockup's width to the screen width, then shrinks the scale to fit
        // SHOW_AREA_H into the layout height when the width check allows it. Example with the
        // default set, a 1080 px screen and a 1080×900 layout: scale = 1080 / 750 = 1.44, and
        // scale2 = 900 / 1.44 / 880 ≈ 0.710. Since 1080 × 0.710 ≈ 767 is not above 1080, scale
        // becomes ≈ 1.023, so 880 mockup pixels map to about 900 px.
        int width = CommonUtils.getScreenWidth(getActivity());

        // Uses the measured size. For an unmeasured layout the height is 0, scale2 is 0 and the
        // final scale is 0, which gives every slot zero size.
        final float baseLayoutW = imageBaseLayout.getWidth();
        final float baseLayoutH = imageBaseLayout.getHeight();

        float scale = width * 1.0f / MOCKUP_SIZE.x;
        float scale2 = baseLayoutH / scale / SHOW_AREA_H;
        if (!(baseLayoutW * scale2 > width)) {
            scale = scale2 * scale;
        }


        // Clears old slot views and params so repeated calls do not stack duplicates.
        final ViewGroup photoViewLayout = (ViewGroup) imageBaseLayout.findViewById(R.id.photo_view_layout);
        photoViewLayout.removeAllViews();
        paramsArrayList.clear();
        for (int index = 0; index < CENTER_POINTS.length; index++) {
            final int itemIndex = index;
            final float degrees = OVERLAY_DEGREES[index];
            final Point point = CENTER_POINTS[index];
            Point size = OVERLAY_SIZES[index];

            // Per-slot cart key. For SKU key K, slot 2 uses "K##2", and doAddOrder, doRemoveOrder
            // and showWarnDlg use the same format.
            final String skuKey = m_frameSKU.getKey() + "##" + index;
            final MDCart.MDCartItem item = MDUpsellManager.getInstance().getSelectedCartItem(skuKey);

            MDSizeTypesHelper.SizeTypeDescription descriptor;

            // An empty slot takes its orientation from its mockup size. A filled slot takes it
            // from the cart item (square, landscape or portrait), and the slot size is swapped to
            // match: landscape forces x ≥ y, while square and portrait force x ≤ y.
            if (item == null) {
                if (size.x > size.y) {
                    descriptor = MDSizeTypesHelper.createSizeDescription("2*1", 2, 2, 1, 2.0f, 1.0f, 300);
                } else {
                    descriptor = MDSizeTypesHelper.createSizeDescription("1*2", 2, 1, 2, 1.0f, 2.0f, 300);
                }
            } else {
                if (item.isSquare()) {
                    descriptor = MDSizeTypesHelper.createSizeDescription("1*1", 1, 1, 1, 1.0f, 1.0f, 105);
                    if (size.x > size.y) {
                        size = new Point(size.y, size.x);
                    }
                } else {
                    if (item.isLandscape()) {
                        descriptor = MDSizeTypesHelper.createSizeDescription("2*1", 2, 2, 1, 2.0f, 1.0f, 105);
                        if (size.x < size.y) {
                            size = new Point(size.y, size.x);
                        }
                    } else {
                        descriptor = MDSizeTypesHelper.createSizeDescription("1*2", 2, 1, 2, 1.0f, 2.0f, 105);
                        if (size.x > size.y) {
                            size = new Point(size.y, size.x);
                        }
                    }
                }
            }

            // A null bitmap is passed, so a dynamic template takes its shape from the descriptor's
            // dimensions.
            template = createTemplate(null, descriptor, m_frameSKU, MDUpsellManager.getInstance().getProductInfo().getType());


            // Pulls the slot box toward the template's proportions. The side belonging to
            // whichever ratio is farther from square is multiplied by min/max of the two ratios.
            // For example, a 428×287 slot (wp ≈ 1.491) with a square template (t = 1) gives h =
            // 428 / 1.491 ≈ 287, so the box becomes 287×287.
            int w = Math.min(size.x, size.y);
            int h = Math.max(size.x, size.y);

            float wp = size.x * 1.0f / size.y;
            float t = template.originalWidth * 1.0f / template.originalHeight;
            if (Math.abs(wp - 1) > Math.abs(t - 1)) {
                h = (int) (h / Math.max(wp, t) * Math.min(wp, t));
            } else {
                w = (int) (w / Math.max(wp, t) * Math.min(wp, t));
            }

            // The final box orientation follows the template: portrait or square templates get
            // w×h, landscape templates get h×w.
            if (template.originalHeight >= template.originalWidth) {
                size = new Point(w, h);
            } else {
                size = new Point(h, w);
            }

            final String overlayUrl = template.overlayUrl;

            View thisView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.md_item_upsell_template, photoViewLayout, false);
            FrameLayout templateLayout = (FrameLayout) thisView
                    .findViewById(R.id.template_container);
            final ImageView overlayView = (ImageView) thisView
                    .findViewById(R.id.photo_overlay);
            final RelativeLayout photoViewContainer = (RelativeLayout) thisView
                    .findViewById(R.id.photo_view_layout);
            // holds the low-resolution warning on top of the photo
            RelativeLayout warningLayout = new RelativeLayout(getContext());

            final ProgressBar loading = (ProgressBar) thisView.findViewById(R.id.loading);

            // w1 and h1 are the slot size in screen pixels, and w2 and h2 are reduced by
            // OVERLAY_SIZE_SCALE. left and top centre the mockup's width and its show area inside
            // the base layout.
            final float w1 = size.x * scale;
            final float w2 = w1 * OVERLAY_SIZE_SCALE;
            final float h1 = size.y * scale;
            final float h2 = h1 * OVERLAY_SIZE_SCALE;
            final float left = (baseLayoutW - MOCKUP_SIZE.x * scale) / 2;
            final float top = (baseLayoutH - SHOW_AREA_H * scale) / 2;

            // The inflated view has layout params because it was inflated against photoViewLayout.
            // The cast requires that container to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) thisView.getLayoutParams();

            // The slot view is a square whose side is the larger reduced dimension, and its centre
            // is placed on the slot's scaled mockup point. With the example scale of 1.023, slot 0
            // at 428 wide and 0.80 gives a side of about 350 px. Its left margin is 523 × 1.023 −
            // 175 + 156 ≈ 516.
            layoutParams.width = (int) Math.max(w2, h2);
            layoutParams.height = (int) Math.max(w2, h2);
            layoutParams.leftMargin = (int) (point.x * scale - layoutParams.width / 2 + left);
            layoutParams.topMargin = (int) (point.y * scale - layoutParams.height / 2 + top) + OVERLAY_TOP_OFFSET;

            photoViewLayout.addView(thisView, layoutParams);

            // Overlay URLs starting with "http" use onlineOptions, which adds the memory cache.
            FPDisplayImageOptions options = this.options;

            if (!TextUtils.isEmpty(overlayUrl) && overlayUrl.startsWith("http")) {
                options = this.onlineOptions;
            }

            // The overlay view becomes visible only once its image finishes loading.
            FPImageLoader.getInstance().displayImage(overlayUrl, overlayView, null, options, new FPSimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                    overlayView.setVisibility(View.VISIBLE);
                }
            });

            // Rotates the whole slot by its fixed angle. SKUs with dynamic overlays are also
            // enlarged by 1.06 in both directions.
            thisView.setRotation(degrees);
            thisView.setScaleX(this.getScaleForSku(this.m_frameSKU));
            thisView.setScaleY(this.getScaleForSku(this.m_frameSKU));

            FrameLayout.LayoutParams lmp = (FrameLayout.LayoutParams) overlayView.getLayoutParams();
            lmp.gravity = Gravity.CENTER;
            overlayView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // The warning shows only its icon. It starts hidden, and the photo view's change
            // listener decides whether it appears. Tapping it opens a low-resolution dialog.
            final LinearLayout warningView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.md_view_upsell_warning, photoViewContainer, false);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            warningView.findViewById(R.id.warning_view_text).setVisibility(View.GONE);
            warningView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.DLG_TITLE_WARNING_SMALL_PHOTO);
                    builder.setMessage(R.string.low_resolution_message)
                            .setNegativeButton(R.string.TXT_REPLACE, (dialog, which) -> {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                selectPhoto(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE, paramsArrayList.get(itemIndex));
                            }).setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                    // The dialog buttons exist only after show(), so their colours are set
                    // afterwards.
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            });
            warningView.setVisibility(View.GONE);

            warningLayout.addView(warningView, params);

            int templateW = (int) w2;
            int templateH = (int) h2;
            FrameLayout.LayoutParams pvlParams = (FrameLayout.LayoutParams) photoViewContainer.getLayoutParams();

            if (pvlParams == null) {
                pvlParams = new FrameLayout.LayoutParams(0, 0);
            }

            // The photo container is 2 px smaller than the reduced template box and centred in the
            // slot square. For example, a 350 square holding a 350×235 box gives 348×233, a top
            // margin of floor(117 / 2) = 58 and a left margin of 1.
            pvlParams.width = templateW - 2;
            pvlParams.height = templateH - 2;
            pvlParams.topMargin = (int) Math.floor((layoutParams.height - pvlParams.height) / 2f);
            pvlParams.leftMargin = (int) Math.floor((layoutParams.width - pvlParams.width) / 2f);

            photoViewContainer.setLayoutParams(pvlParams);
            // The warning layer uses a copy of the photo container's size and margins so both
            // overlap exactly.
            FrameLayout.LayoutParams vParams = new FrameLayout.LayoutParams(pvlParams);
            templateLayout.addView(warningLayout, vParams);

            //add photo view
            final ImageTouchView photoView = new ImageTouchView(getActivity());
            RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(-1, -1);
            // The safe-area offsets are doubled. When the drawable rect and the safe rectangle
            // differ in orientation, the safe width and height swap and so do the x and y offsets.
            float safeAreaRectangleWidth = (float) m_frameSKU.getSafe_area_rectangle_w();
            float safeAreaRectangleHeight = (float) m_frameSKU.getSafe_area_rectangle_h();
            float safeAreaRectangleX = (float) (m_frameSKU.getSafe_area_rectangle_x() * 2);
            float safeAreaRectangleY = (float) (m_frameSKU.getSafe_area_rectangle_y() * 2);
            float scael = CommonUtils.getScaleForFitCenter(templateW, templateH, template.originalWidth, template.originalHeight);

            float widthMultiple = 0;
            float heightMultiple = 0;
            float deltaWidth = 0;
            float deltaHeight = 0;

            if ((template.originalDrawableRect.width() > template.originalDrawableRect.height() && safeAreaRectangleWidth < safeAreaRectangleHeight) ||
                    (template.originalDrawableRect.width() < template.originalDrawableRect.height() && safeAreaRectangleWidth > safeAreaRectangleHeight)) {
                deltaWidth = safeAreaRectangleY;
                deltaHeight = safeAreaRectangleX;

                float temp = safeAreaRectangleHeight;
                safeAreaRectangleHeight = safeAreaRectangleWidth;
                safeAreaRectangleWidth = temp;
            } else {
                deltaWidth = safeAreaRectangleX;
                deltaHeight = safeAreaRectangleY;
            }

            // A zero safe dimension adds nothing on that axis. Otherwise the extra size is the
            // drawable size per safe unit times the doubled offset. For example, a 400×300
            // drawable, a 4×3 safe area and offsets of 0.1 add 400 / 4 × 0.2 = 20 on each axis,
            // giving 420×320.
            if (safeAreaRectangleWidth != 0) {
                widthMultiple = template.originalDrawableRect.width() / safeAreaRectangleWidth;
            }
            widthMultiple = widthMultiple * deltaWidth;

            if (safeAreaRectangleHeight != 0) {
                heightMultiple = template.originalDrawableRect.height() / safeAreaRectangleHeight;
            }
            heightMultiple = heightMultiple * deltaHeight;

            // The enlarged rect is then scaled by the fit-centre factor of the template into the
            // box and centred in the container. The margins go negative when the photo is larger
            // than the container.
            mParams.width = (int) ((template.originalDrawableRect.width() + widthMultiple) * scael);
            mParams.height = (int) ((template.originalDrawableRect.height() + heightMultiple) * scael);
            mParams.leftMargin = (pvlParams.width - mParams.width) / 2;
            mParams.topMargin = (pvlParams.height - mParams.height) / 2;


            // The warning's left margin matches the photo's left edge. Its bottom margin is the
            // distance from the photo's bottom to the bottom of the slot square.
            params.leftMargin = mParams.leftMargin;
            params.bottomMargin = layoutParams.height - mParams.topMargin - mParams.height;


            photoView.setBackgroundResource(R.color.clrWhite);
            // Taps do nothing on an empty slot. On a filled slot a tap logs a tracking event and
            // opens the picker for this slot, and the image-click listener below does the same
            // under a different event name.
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MDUpsellManager.getInstance().getSelectedCartItem(skuKey) == null) {
                        return;
                    }

                    TrackRepository.getInstance().trackCustomEvent("PCU Magnet - image touch view " + itemIndex + " - OnClickListener", "", new ApiCallback<JSONObject>() {
                                @Override
                                public void onSuccess(JSONObject jsonObject) {
                                    Log.i("PCU Magnet - image touch view " + itemIndex + " - OnClickListener", "Success");
                                }

                                @Override
                                public void onFailure(String error) {
                                    Log.i("PCU Magnet - image touch view " + itemIndex + " - OnClickListener", "Fail");
                                }

                                @Override
                                public void onFinish() {

                                }
                            }
                    );

                    selectPhoto(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE, paramsArrayList.get(itemIndex));
                }
            });
            photoView.setImageOnClickListener(new ImageTouchView.ImageOnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MDUpsellManager.getInstance().getSelectedCartItem(skuKey) == null) {
                        return;
                    }

                    TrackRepository.getInstance().trackCustomEvent("PCU Magnet - image touch view " + itemIndex + " - ImageOnClickListener", "", new ApiCallback<JSONObject>() {
                                @Override
                                public void onSuccess(JSONObject jsonObject) {
                                    Log.i("PCU Magnet - image touch view " + itemIndex + " - ImageOnClickListener", "Success");
                                }

                                @Override
                                public void onFailure(String error) {
                                    Log.i("PCU Magnet - image touch view " + itemIndex + " - ImageOnClickListener", "Fail");
                                }

                                @Override
                                public void onFinish() {

                                }
                            }
                    );

                    selectPhoto(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE, paramsArrayList.get(itemIndex));
                }
            });
            // On each edit the new mask state is saved into the slot's cart item when one exists.
            // The warning visibility is then recomputed from the product size and relative meta,
            // and the item may be null here.
            photoView.setImageChangeListener(new ImageTouchView.ImageChangedListener() {
                @Override
                public void imageChanged(View view) {
                    MDCart.MDCartItem item = MDUpsellManager.getInstance().getSelectedCartItem(skuKey);
                    if (item != null) {
                        item.refreshFrameEditInfo(m_frameSKU.getKey(), photoView.getMaskHelper());
                    }
                    boolean show = getWarningMessagePhoto(MDUpsellManager.getInstance().getProductInfo().getSize(), item, ((ImageTouchView) view).getMaskHelper().getRelativeMeta());
                    warningView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
            photoView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            photoViewContainer.addView(photoView, mParams);

            // The photo view's rectangle within its container is sent as a tracking event.
            Rect rect = new Rect();

            rect.left = mParams.leftMargin;
            rect.top = mParams.topMargin;
            rect.right = mParams.leftMargin + mParams.width;
            rect.bottom = mParams.topMargin + mParams.height;

            TrackRepository.getInstance().trackCustomEvent("PCU Magnet - image touch view " + index + " - LayoutParams", rect.toString(), new ApiCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            Log.i("PCU Magnet - image touch view " + itemIndex + " - LayoutParams", "Success");
                        }

                        @Override
                        public void onFailure(String error) {
                            Log.i("PCU Magnet - image touch view " + itemIndex + " - LayoutParams", "Fail");
                        }

                        @Override
                        public void onFinish() {

                        }
                    }
            );

            // The add-photo button is half the slot square, centred, and attached only to empty
            // slots. It is still stored in the slot's params either way.
            final ImageView addPhotoView = new ImageView(getActivity());
            RelativeLayout.LayoutParams addPhotoParams = new RelativeLayout.LayoutParams(layoutParams.width / 2, layoutParams.height / 2);
            addPhotoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            addPhotoView.setImageResource(R.drawable.pcu_add_photo_d);

            if (item == null) {
                photoViewContainer.addView(addPhotoView, addPhotoParams);

                addPhotoView.setOnClickListener(view -> {
                    TrackRepository.getInstance().trackCustomEvent("PCU Magnet - add photo " + itemIndex + " - OnClickListener", "", new ApiCallback<JSONObject>() {
                                @Override
                                public void onSuccess(JSONObject jsonObject) {
                                    Log.i("PCU Magnet - add photo " + itemIndex + " - OnClickListener", "Success");
                                }

                                @Override
                                public void onFailure(String error) {
                                    Log.i("PCU Magnet - add photo " + itemIndex + " - OnClickListener", "Fail");
                                }

                                @Override
                                public void onFinish() {

                                }
                            }
                    );

                    selectPhoto(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE, paramsArrayList.get(itemIndex));
                });
            }

            // Since the list was cleared at the start, each entry's position equals its slot
            // index, which the get(index) below and every click handler rely on.
            paramsArrayList.add(new SelectPhotoParams((ViewGroup) thisView, photoView, loading, addPhotoView, warningView, mParams, skuKey));

            if (item != null) {
                // A filled slot loads its saved photo right away.
                this.loadingSelectedPhoto(paramsArrayList.get(index), false);
            }
        }
    }

    /**
     * SKUs whose JSON has an "overlays" object get a template built from that JSON. The rest use
     * the built-in upsell template for the product type.
     */
    private PhotoFrameTemplate createTemplate(Bitmap originalSize, MDSizeTypesHelper.SizeTypeDescription sizeType, MDProductFactory.MDSKUInfo skuInfo, MD_UPSELL_TYPE productType) {

        if (skuInfo != null && skuInfo.json.optJSONObject("overlays") != null) {
            return dynamicCreateTemplate(originalSize, sizeType, skuInfo);
        } else {
            return PhotoFrameTemplate.createUpsellTemplate(originalSize, sizeType, productType);
        }
    }

    /**
     * Returns 1.06 for SKUs with dynamic overlays and 1.0 otherwise, matching createTemplate's
     * test.
     */
    private float getScaleForSku(MDProductFactory.MDSKUInfo skuInfo) {
        return (skuInfo != null && skuInfo.json.optJSONObject("overlays") != null) ? 1.06f : 1.0f;
    }

    /**
     * Picks the "horizontal" overlay for a landscape shape and the "vertical" one for any other
     * shape. If the chosen one is missing it falls back to vertical, then horizontal. It expects
     * "overlays" to be present, as createTemplate checks.
     */
    private PhotoFrameTemplate dynamicCreateTemplate(Bitmap originalSize, MDSizeTypesHelper.SizeTypeDescription sizeType, MDProductFactory.MDSKUInfo skuInfo) {
        final PhotoFrameTemplate template = new PhotoFrameTemplate();

        final JSONObject overlays = skuInfo.json.optJSONObject("overlays");
        DynamicOverlay horizontal = DynamicOverlay.fromJson(overlays.optJSONObject("horizontal"));
        DynamicOverlay vertical = DynamicOverlay.fromJson(overlays.optJSONObject("vertical"));

        // With no bitmap, as initOverlayControls passes, the shape comes from the size descriptor,
        // so a "2*1" descriptor picks the horizontal overlay.
        float sizeTypeWidth = originalSize != null ? originalSize.getWidth() : sizeType.SizeTypeWidth;
        float sizeTypeHeight = originalSize != null ? originalSize.getHeight() : sizeType.SizeTypeHeight;

        final ImageUtil.Shape shape = ImageUtil.getImageShape(sizeTypeWidth, sizeTypeHeight);

        DynamicOverlay choose = null;
        switch (shape) {
            case LANDSCAPE:
                choose = horizontal;
                break;
            default:
                choose = vertical;
                break;
        }

        // If neither overlay is present, choose stays null and reading choose.url throws
        // NullPointerException.
        if (choose == null) {
            if (vertical != null) {
                choose = vertical;
            } else if (horizontal != null) {
                choose = horizontal;
            }
        }

        template.overlayUrl = choose.url;
        template.bitmap = originalSize;

        template.originalWidth = (int) choose.width;
        template.originalHeight = (int) choose.height;
        // The drawable area is given by the overlay's own edge values. initOverlayControls sizes
        // the photo view from it.
        template.originalDrawableRect = new RectF(choose.left, choose.top, choose.right, choose.bottom);
        template.originalMargins = choose.margins;

        return template;
    }

    /**
     * Looks up the current page's container by the tag "select_size_image_container" plus the
     * current index and rebuilds all slots in it. It returns quietly if that page has no such
     * view. refreshOverlay is not used.
     */
    @Override
    public void updateCurrentOverlay(boolean refreshOverlay) {
        ViewGroup viewGroup = (ViewGroup) pagerPreview.findViewWithTag("select_size_image_container" + currentItem);

        if (viewGroup == null) {
            return;
        }

        this.initOverlayControls(viewGroup, null, borderWidth, paddingForShadow, this.pagerPreview.getCurrentItem());
    }

    /**
     * A refresh request rebuilds the overlay and stops there, and a null bitmap does nothing.
     * Otherwise it builds edit info for selectedCartItem, which must already be set, from the
     * SKU's size strings. Saved edit info is restored under the no-blank limit, and with none
     * saved the new info is stored in the cart item.
     */
    @Override
    public void displayPhoto(MDProductFactory.MDSKUInfo frameSKU, Bitmap originalSize, ViewGroup container, ViewGroup.LayoutParams baseLayoutParams, ImageTouchView photoView, boolean refreshOverlay) {
        if (refreshOverlay) {
            this.updateCurrentOverlay(true);
            return;
        }

        if (originalSize == null) {
            return;
        }

        // Float.valueOf throws on non-numeric size strings. For example, width "2.5" and height
        // "3.5" give main key (int) 8.75 = 8, rounded sizes 3 and 4, and the float sizes 2.5 and
        // 3.5.
        MDSizeTypesHelper.SizeTypeDescription descriptor = MDSizeTypesHelper.createSizeDescription("MagnetSize", (int) (Float.valueOf(frameSKU.getSizeWidth()) * Float.valueOf(frameSKU.getSizeHeight())), Math.round(Float.valueOf(frameSKU.getSizeWidth())), Math.round(Float.valueOf(frameSKU.getSizeHeight())), Float.valueOf(frameSKU.getSizeWidth()), Float.valueOf(frameSKU.getSizeHeight()), 300);

        MDPhotoEditHelper editHelper;
        // Square items use the SizeF overload, and other items pass the width and height directly.
        if (selectedCartItem.isSquare()) {
            editHelper = selectedCartItem.initEditInfo_PCU(descriptor.SizeTypeMainKey, new SizeF(descriptor.SizeTypeWidth, descriptor.SizeTypeHeight), new SizeF(baseLayoutParams.width, baseLayoutParams.height), new MDPhotoEditHelper.BitmapObject(originalSize.getWidth(), originalSize.getHeight()), false);
        } else {
            editHelper = selectedCartItem.initEditInfo_PCU(descriptor.SizeTypeMainKey, descriptor.SizeTypeWidth, descriptor.SizeTypeHeight, new SizeF(baseLayoutParams.width, baseLayoutParams.height), new MDPhotoEditHelper.BitmapObject(originalSize.getWidth(), originalSize.getHeight()), false);
        }
        MDPhotoEditHelper.MDImageMeta meta = selectedCartItem.getFrameEditInfo(m_frameSKU.getKey());

        if (meta != null) {
            editHelper.setRelativeMeta(meta);
            editHelper.applyNoBlankLimit();
        } else {
            selectedCartItem.refreshFrameEditInfo(m_frameSKU.getKey(), editHelper);
        }

        configureImageView(photoView, editHelper, container, baseLayoutParams);
        this.enlargeTouchArea(container, photoView);
    }


    /**
     * Hands the edit helper to the view and turns on matrix scaling and touch gestures. The
     * container and layout params are not used.
     */
    @Override
    public void configureImageView(ImageTouchView photoView, MDPhotoEditHelper editHelper, ViewGroup container, ViewGroup.LayoutParams baseLayoutParams) {
        photoView.setScaleType(ImageView.ScaleType.MATRIX);
        photoView.setEnabled(true);
        photoView.setInitialMaskHelper(editHelper);
        photoView.addTouchSupport();
        photoView.enableGesture(true);
    }


    /**
     * Holds the views of one slot: vp is the rotated slot view, params are the photo view's layout
     * params and skuKey is the slot's cart key.
     */
    public static class SelectPhotoParams {

        public ViewGroup vp;
        public ImageTouchView photoView;
        public ProgressBar progressBar;
        public ImageView addPhotoView;
        public LinearLayout warningView;
        public ViewGroup.LayoutParams params;
        public String skuKey;

        public SelectPhotoParams(ViewGroup vp, ImageTouchView photoView, ProgressBar progressBar, ImageView addPhotoView, LinearLayout warningView, ViewGroup.LayoutParams params, String key) {
            this.vp = vp;
            this.photoView = photoView;
            this.progressBar = progressBar;
            this.addPhotoView = addPhotoView;
            this.warningView = warningView;
            this.params = params;
            this.skuKey = key;
        }
    }

}
