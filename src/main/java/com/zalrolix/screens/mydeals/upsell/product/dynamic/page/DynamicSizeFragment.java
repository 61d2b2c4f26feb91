/*
 * Shows a size picker for one dynamic-template product next to a live preview of the design, and
 * adds the design to the order. Each SKU of the current product info becomes one tile showing a
 * price, a size label and a background image. Tapping a tile writes that SKU key to the template's
 * DynamicItem and to DynamicPCUManager, then rebuilds the PCUView preview, shrunk by tile index.
 * The banner is set up first, and each of its paths ends by asking for a preview rebuild. The
 * template id given through setTemplateId keys every item, template and layout lookup and is
 * already read in onCreateView; the item is saved to file on pause and whenever the fragment is
 * hidden.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.location.Localize;
import com.alnoro.wrenda.commonlibrary.location.LocationManager;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel;
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils;
import com.zalrolix.screens.mydeals.upsell.mc.McUtils;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicViewManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.McDynamicDataHelperManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicOverlay;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.LiveBannerView;
import com.zalrolix.views.StaggeredRecyclerViewContainer;
import com.zalrolix.views.dialog.BaseDialogOptionsAdapter;
import com.zalrolix.views.dialog.entity.BlanketEntity;
import com.zalrolix.views.pcuview.PCUView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DynamicSizeFragment extends MDBaseDesignFragment {
    private static final String TAG = DynamicSizeFragment.class.getSimpleName();
    private View m_rootView;
    private RelativeLayout layoutContent;
    private Button m_btn_addtoorder;

    /**
     * Host activity, taken in onAttach; it receives the add-to-order hand-off (GotoNext,
     * updateCartItemQuantity).
     */
    private MDUpsellTemplateActivity activity;
    protected RelativeLayout bannerLayout;
    protected ImageView banner;
    private String templateId;
    private PCUView mPCUView;
    private LinearLayout mSizeContainer;
    /**
     * Adapter for the size tiles; its selected position drives the border highlight, while
     * selectedSize drives the preview scale.
     */
    private DynamicSizeAdapter adapter;
    private List<BlanketEntity> entities;
    /**
     * Tile index of the chosen SKU, or -1 until a stored key matches or a tile is tapped; -1 falls
     * to the unscaled default branch in initPCUView.
     */
    private int selectedSize = -1;

    public DynamicSizeFragment() {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host of any other class fails here with a ClassCastException.
        this.activity = (MDUpsellTemplateActivity)this.getActivity();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onPause() {
        super.onPause();
        // Persists the template's DynamicItem (including the chosen SKU key) so it survives the
        // fragment leaving the screen.
        DynamicItemManager.getInstance().saveDynamicItemToFile(templateId);
    }

    protected void release() {
        super.release();
        // Asks the VM for a collection once the base class has released its resources.
        System.gc();
    }

    public void onResume() {
        super.onResume();
        // Re-reads the stored SKU key so the highlighted tile and selectedSize match the
        // DynamicItem.
        refreshSelectSizeView();
    }

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Any exception from refreshing or saving is only printed, so showing or hiding the
        // fragment does not propagate it.
        try {
            if (!hidden) {
                refreshSelectSizeView();
                // On show, the preview is rebuilt after the selection is re-synced, so the scale
                // uses the current selectedSize.
                refreshPCUView();
            } else {
                DynamicItemManager.getInstance().saveDynamicItemToFile(templateId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment manager attaches the returned
        // view.
        this.m_rootView = inflater.inflate(R.layout.md_fragment_upsell_dynamic_size, container, false);
        this.m_rootView.setBackgroundColor(Color.WHITE);
        layoutContent = m_rootView.findViewById(R.id.layout_content);
        m_btn_addtoorder = m_rootView.findViewById(R.id.button_purchase);
        bannerLayout = m_rootView.findViewById(R.id.banner_layout);
        banner = m_rootView.findViewById(R.id.image_banner);

        mSizeContainer = m_rootView.findViewById(R.id.LinearLayout_recyclerview_container);

        // Banner setup runs before the size picker, but its preview rebuilds are posted, so on the
        // synchronous paths selectedSize is already set by initSelectSizeView when they run.
        initLiveBanner();
        initSelectSizeView();

        // The next step is opened only when doAddOrder accepted the item, i.e. the design has at
        // least one photo.
        m_btn_addtoorder.setOnClickListener(v -> {
            if (doAddOrder()) {
                activity.GotoNext();
            }
        });

        return this.m_rootView;
    }

    protected void trackView() {
        McTrackingUtils.ampTrackMcMenuSizeView();
        McTrackingUtils.trackMcMenuDesignSizeView("design_dynamic_size");
    }

    /**
     * Builds one tile entity per SKU, in SKU order; the index feeds the background choice, so
     * order decides small, medium and large images.
     */
    public List<BlanketEntity> convertToDisplayEntities() {
        List<BlanketEntity> list = new ArrayList<>();

        List<MDProductFactory.MDSKUInfo> mdskuInfos = MDUpsellManager.getInstance().getProductInfo().getSkus();

        for (int i = 0; i < mdskuInfos.size(); i++) {
            BlanketEntity entity = new BlanketEntity();
            MDProductFactory.MDSKUInfo skuInfo = mdskuInfos.get(i);
            // Price text is computed relative to the product's default key, not to the first SKU.
            entity.setPrice(getPriceBaseOnDefPrice(skuInfo));
            entity.setProperty(getSizeProperty(skuInfo));
            entity.setResId(initSkuBackgroundRes(mdskuInfos.size(), i));
            entity.setSkuInfo(skuInfo);
            list.add(entity);
        }
        return list;
    }

    public String getPriceBaseOnDefPrice(MDProductFactory.MDSKUInfo skuInfo) {
        // The base price is the default key's unit price, taken from the same source as the SKU's
        // own price.
        return getPriceBaseOnBasePrice(skuInfo, getUnitPrice(MDUpsellManager.getInstance().getDefKey()));
    }

    /**
     * Free-product flows price from getPrintPrice with the second argument 1; all others use
     * getSinglePrice. 0 is kept only if neither branch runs.
     */
    private float getUnitPrice(String key) {
        float price = 0;

        if(isPriceBaseOnFree()){
            price = PreferencesRepository.getInstance().getPrintPrice(key, 1);
        }else {
            price = PreferencesRepository.getInstance().getSinglePrice(key);
        }
        return price;
    }

    /**
     * Picks the price source; this is a different flag from isFree, which picks how the price is
     * shown.
     */
    private boolean isPriceBaseOnFree() {
        return McDynamicDataHelperManager.getInstance().isFreeProduct();
    }

    public boolean isFree() {
        McActivityModel mcRibDeluxeModel = McUtils.getMcRibDeluxeModel();

        // True only when a McRib Deluxe model exists and reports a free deluxe canvas; a missing
        // model counts as not free.
        return mcRibDeluxeModel != null && mcRibDeluxeModel.isHasFreeDeluxeCanvas();
    }

    /**
     * Example with isFree true and base 10: a SKU at 10 matches exactly and shows the "free"
     * string, while a SKU at 15 goes to the difference path and shows 5. With isFree false the
     * full SKU price is formatted, e.g. 15.
     */
    private String getPriceBaseOnBasePrice(MDProductFactory.MDSKUInfo skuInfo, float basePrice) {
        float price = getUnitPrice(skuInfo.getKey());
        String ret = "";
        if (isFree()) {
            // Exact float comparison: both values come from the same lookup, so the default key
            // matches itself.
            if (Float.compare(basePrice, price) == 0) { //if base key
                ret = AppInfo.getApplication().getString(R.string.free);
            } else{
                ret = calculatePriceBasedOnBasePrice(skuInfo, basePrice);
            }
        } else {
            ret = Localize.getRegionPrice_EffectiveInteger(price);
        }

        return ret;
    }

    /**
     * A SKU with a non-positive unit price shows "free" before any subtraction. Both builder
     * branches below yield the same text, the formatted difference or the "free" string.
     */
    private String calculatePriceBasedOnBasePrice(MDProductFactory.MDSKUInfo skuInfo, float basePrice) {
        SpannableStringBuilder ret;

        if (getUnitPrice(skuInfo.getKey()) <= 0) {
            String fee = AppInfo.getApplication().getString(R.string.free);
            return fee;
        }

        String price = calculateDifferencePrice(basePrice, skuInfo);

        if (AppInfo.getApplication().getString(R.string.free).equalsIgnoreCase(price)) {
            ret = new SpannableStringBuilder(price);
        } else {
            ret = new SpannableStringBuilder().append(price);
        }

        return ret.toString();
    }

    /**
     * Subtracts through BigDecimal built from the decimal strings, so e.g. 12.99 minus 9.99 gives
     * 2.99 + 0.01 exactly 3.00 before conversion instead of a float remainder.
     */
    public String calculateDifferencePrice(float basePrice, MDProductFactory.MDSKUInfo skuInfo) {
        float price = getUnitPrice(skuInfo.getKey());

        BigDecimal basePriceValue = new BigDecimal(String.valueOf(basePrice));
        BigDecimal priceValue = new BigDecimal(String.valueOf(price));

        // Subtraction runs when isFree is set or the prices differ. Example with isFree false:
        // base 10 and SKU 10 keeps 10 and shows the full price; base 10 and SKU 15 shows 5.
        if (isFree() || Float.compare(basePrice, price) != 0) {
            price = priceValue.subtract(basePriceValue).floatValue();
        }

        // A zero or negative difference, e.g. a SKU cheaper than the base, is shown as "free".
        if (price <= 0) {
            return AppInfo.getApplication().getString(R.string.free);
        }else{
            return Localize.getRegionPrice_EffectiveInteger(price);
        }
    }

    /**
     * A null SKU yields an empty label. UK puts height first (height×width+unit), FR puts width
     * first with a space before the unit, and all other regions use width×height with no space.
     */
    public String getSizeProperty(MDProductFactory.MDSKUInfo skuInfo) {
        String ret = null;
        if (skuInfo == null) {
            ret = "";
        } else {
            if (LocationManager.isUK()) {
                ret = TextUtils.concat(skuInfo.getDisplayHeight(), "×", skuInfo.getDisplayWidth(), AppInfo.getApplication().getString(R.string.size_unit)).toString();
            } else if (LocationManager.isFR()) {
                ret = TextUtils.concat(skuInfo.getDisplayWidth(), "×", skuInfo.getDisplayHeight(), " ", AppInfo.getApplication().getString(R.string.size_unit)).toString();
            } else {
                ret = TextUtils.concat(skuInfo.getDisplayWidth(), "×", skuInfo.getDisplayHeight(), AppInfo.getApplication().getString(R.string.size_unit)).toString();
            }
        }
        return ret;
    }

    /**
     * With two or more SKUs, index 0 is small, 1 is medium and every later index is large: 5 SKUs
     * give small, medium, large, large, large. A single SKU gets medium.
     */
    private int initSkuBackgroundRes(int skuCount, int itemIndex) {
        int id;
        if (skuCount >= 2) {
            if (itemIndex == 0) {
                id = R.drawable.img_mcrib_size_item_small;
            } else if (itemIndex == 1) {
                id = R.drawable.img_mcrib_size_item_medium;
            } else {
                id = R.drawable.img_mcrib_size_item_large;
            }
        } else {
            id = R.drawable.img_mcrib_size_item_medium;
        }
        return id;
    }

    /**
     * Binds one size tile: border by selection, price, size label and size image.
     */
    class DynamicSizeViewHolder extends BaseDialogOptionsAdapter.BaseDialogOptionsViewHolder<BlanketEntity> {
        private TextView mTextViewPrice;
        private TextView mTextViewProperty;
        private ImageView mImageViewBg;
        private ImageView mImageViewInner;
        private TextView mTextViewDes;

        public DynamicSizeViewHolder(View itemView) {
            super(itemView);

            mTextViewPrice = itemView.findViewById(R.id.TextView_price);
            mTextViewProperty = itemView.findViewById(R.id.TextView_size);
            mImageViewBg = itemView.findViewById(R.id.ImageView_background);
            mImageViewInner = itemView.findViewById(R.id.ImageView_inner);
            mTextViewDes = itemView.findViewById(R.id.TextView_Des);
        }

        @Override
        public void bindView(int position, BlanketEntity blanketEntity) {
            // The listener captures this bind's position. A tap moves the highlight (rebinding all
            // tiles), records selectedSize, stores the SKU key on both the item and the manager,
            // then rebuilds the preview with the container's current size.
            itemView.setOnClickListener(v -> {
                adapter.setSelectPosition(position);
                selectedSize = position;

                MDProductFactory.MDSKUInfo mdskuInfo = blanketEntity.getSkuInfo();
                if (mdskuInfo != null) {
                    DynamicItemManager.getInstance().getDynamicItemByTemplateId(getTemplateId()).setSkuKey(mdskuInfo.getKey());
                    DynamicPCUManager.getInstance().setSkuKey(mdskuInfo.getKey());

                    if (layoutContent != null) {
                        // Called directly rather than posted; initPCUView returns early if the
                        // container has no size yet.
                        initPCUView(layoutContent.getWidth(), layoutContent.getHeight());
                    }
                }
            });
            initItemViewWithData(position, blanketEntity);
        }

        private void initItemViewWithData(int position, BlanketEntity entity) {
            int selectBorderResId = R.drawable.img_item_border_unselected;
            // Only the tile at the adapter's selected position gets the selected border, and since
            // every tile is rebound on change, the old border is cleared.
            if (position == adapter.getSelectPosition()) {
                selectBorderResId = R.drawable.img_item_border_selected;
            }
            mImageViewBg.setBackgroundResource(selectBorderResId);

            initPriceStyle(entity);
            mTextViewProperty.setText(entity.getProperty());

            mImageViewInner.setBackgroundResource(entity.getResId());
        }

        private void initPriceStyle(BlanketEntity entity) {
            mTextViewPrice.setText(entity.getPrice());

            // Text equal to the "free" string is drawn in the free colour and bold; any other
            // price uses the normal colour and weight, derived from the view's current typeface.
            mTextViewPrice.setTextColor(TextUtils.equals(entity.getPrice(), getString(R.string.free)) ? ContextCompat.getColor(mTextViewPrice.getContext(), R.color.color_new_style_free)
                    : ContextCompat.getColor(mTextViewPrice.getContext(), R.color.mcrib_deluxe_txt_shoppingcart_title));
            mTextViewPrice.setTypeface(Typeface.create(mTextViewPrice.getTypeface(), TextUtils.equals(entity.getPrice(), getString(R.string.free)) ? Typeface.BOLD : Typeface.NORMAL));
        }
    }

    class DynamicSizeAdapter extends BaseDialogOptionsAdapter<BlanketEntity, DynamicSizeViewHolder> {
        /**
         * Starts at 0, so the first tile is highlighted while selectedSize is still -1, until
         * refreshSelectSizeView finds the stored key or the user taps.
         */
        private int mSelectPosition = 0;

        public DynamicSizeAdapter(Context context, List<BlanketEntity> data) {
            super(context, data);
        }

        @Override
        public DynamicSizeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DynamicSizeViewHolder(inflate(R.layout.md_adapter_options, parent, false));
        }

        public int getSelectPosition() {
            return mSelectPosition;
        }

        public void setSelectPosition(int pos) {
            mSelectPosition = pos;
            // Rebinds every tile so exactly one shows the selected border.
            notifyDataSetChanged();
        }
    }

    private void initSelectSizeView() {
        // The list is kept in entities because refreshSelectSizeView matches keys against it by
        // index.
        entities = convertToDisplayEntities();

        StaggeredRecyclerViewContainer  viewContainer = new StaggeredRecyclerViewContainer(getContext());

        adapter = new DynamicSizeAdapter(getContext(), entities);

        // One column per SKU, so all tiles sit in a single row; the list is rebuilt here only to
        // count it.
        viewContainer.setColumns(convertToDisplayEntities().size());

        viewContainer.setAdapter(adapter);

        mSizeContainer.addView(viewContainer);

        refreshSelectSizeView();
    }

    /**
     * Selects the first entity whose SKU key equals the DynamicItem's stored key; if none matches,
     * both highlight and selectedSize stay as they were.
     */
    private void refreshSelectSizeView() {
        DynamicItem dynamicItem = DynamicItemManager.getInstance().getDynamicItemByTemplateId(getTemplateId());
        for (int i = 0; i < entities.size(); i++) {
            if (TextUtils.equals(entities.get(i).getSkuInfo().getKey(), dynamicItem.getSkuKey())) {
                adapter.setSelectPosition(i);
                selectedSize = i;
                break;
            }
        }
    }

    /**
     * Three banner paths: an image URL is loaded into the ImageView, otherwise a live banner is
     * built from cached JSON or JSON fetched from the URL. Every path, including an empty URL,
     * ends by requesting a preview rebuild, because the banner's height changes the space left for
     * the preview.
     */
    private void initLiveBanner() {
        initBannerTopMargin(MDUpsellManager.getInstance().getProductInfo(), banner);
        String bannerUrlFmt = MDUpsellManager.getInstance().getProductInfo().getBannerUrl();
        if (!TextUtils.isEmpty(bannerUrlFmt)) {
            if (bannerUrlFmt.endsWith("jpg") || bannerUrlFmt.endsWith("jpeg") || bannerUrlFmt.endsWith("png")) {
                //add image view
                MDResourceHelper.getInstance().loadImage(bannerUrlFmt, banner, (imageUri, view, loadedImage) -> {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    if (loadedImage != null && getActivity() != null) {
                        params.width = CommonUtils.getScreenWidth(getActivity());
                        // Fits the image to screen width and keeps its aspect ratio; e.g. width
                        // 1080 and a 750×300 image give 1080*300/750 = 432. Multiplying before
                        // dividing keeps integer precision.
                        params.height = (CommonUtils.getScreenWidth(getActivity()) * loadedImage.getHeight() / loadedImage.getWidth());
                    }
                    view.setLayoutParams(params);
                    ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                    refreshPCUView();
                });
            } else {
                // The add-another workflow always takes the normal variant, even for a free
                // product; otherwise free products take the "_free" variant.
                boolean isAddAnother = McDynamicDataHelperManager.getInstance().isAddAnotherWorkflow();
                JSONObject bannerJsonObj;
                if (isAddAnother) {
                    bannerUrlFmt = bannerUrlFmt.replace("_designer", "");
                    bannerJsonObj = DynamicPCUManager.getInstance().getBannerJsons().get("normal");
                } else {
                    if (McDynamicDataHelperManager.getInstance().isFreeProduct()) {
                        bannerUrlFmt = bannerUrlFmt.replace("_designer", "_free");
                        bannerJsonObj = DynamicPCUManager.getInstance().getBannerJsons().get("free");
                    } else {
                        bannerUrlFmt = bannerUrlFmt.replace("_designer", "");
                        bannerJsonObj = DynamicPCUManager.getInstance().getBannerJsons().get("normal");
                    }
                }

                // A cached banner JSON is used without any network request; the URL is fetched
                // only when no cached entry exists for the chosen variant.
                if (bannerJsonObj != null) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    LiveBannerView mLiveBannerView = new LiveBannerView(getContext());
                    banner.setVisibility(View.GONE);
                    mLiveBannerView.updateBannerTitle(bannerJsonObj);
                    mLiveBannerView.setLayoutParams(params);
                    bannerLayout.addView(mLiveBannerView);
                    refreshPCUView();

                } else {
                    String url = bannerUrlFmt;
                    ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(url),
                            new ApiCallback<JSONObject>() {
                                @Override
                                public void onSuccess(JSONObject jsonObj) {
                                    // The fragment may be detached when the response arrives, so
                                    // no view is built without a context; the banner is added only
                                    // if the response has a "value" object.
                                    if (getContext() != null) {
                                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                        LiveBannerView mLiveBannerView = new LiveBannerView(getContext());
                                        if (jsonObj != null) {
                                            JSONObject content = jsonObj.optJSONObject("value");
                                            if (content != null) {
                                                banner.setVisibility(View.GONE);
                                                mLiveBannerView.updateBannerTitle(content);
                                                mLiveBannerView.setLayoutParams(params);
                                                bannerLayout.addView(mLiveBannerView);
                                            }
                                        }
                                    }
                                    // The rebuild is requested whether or not a banner was added,
                                    // and also on failure, so the preview appears on every
                                    // outcome.
                                    refreshPCUView();
                                }

                                @Override
                                public void onFailure(String error) {
                                    refreshPCUView();
                                }

                                @Override
                                public void onFinish() {

                                }
                            });
                }
            }
        } else {
            // No banner URL: the preview is built right away.
            refreshPCUView();
        }
    }

    /**
     * Two posts: the Handler defers to a later turn of this thread's looper, and
     * layoutContent.post runs once the view is attached, so width and height are read inside the
     * runnable instead of now. If they are still 0, initPCUView builds nothing.
     */
    private void refreshPCUView() {
        Handler handler = new Handler();
        handler.post(() -> {
            layoutContent.post(() -> {
                initPCUView(layoutContent.getWidth(), layoutContent.getHeight());
            });
        });
    }

    /**
     * Rebuilds the preview: clears the container, resolves the item, its template and layout,
     * picks a named overlay or one sized from the template, wraps it in a PhotoFrameTemplate, and
     * lets DynamicViewManager fit view params and slots into width by height.
     */
    public void initPCUView(int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        // Cleared before the null checks, so a missing template or layout leaves the area empty
        // rather than showing a stale preview.
        layoutContent.removeAllViews();

        DynamicItem dynamicItem = DynamicItemManager.getInstance().getDynamicItemByTemplateId(templateId);

        DynamicTemplate dynamicTemplate = DynamicPCUManager.getInstance().getTemplate(templateId);
        DynamicLayout dynamicLayout = DynamicPCUManager.getInstance().getLayout(dynamicItem.getTemplateId(), dynamicItem.getLayoutId());
        if(dynamicTemplate == null || dynamicLayout == null){
            return;
        }

        int originalWidth = dynamicTemplate.getWidth();
        int originalHeight = dynamicTemplate.getHeight();

        DynamicOverlay dynamicOverlay;
        // A layout naming an overlay uses that overlay; without a name one is derived from the
        // template's original width and height.
        if (!TextUtils.isEmpty(dynamicLayout.getOverlay())){
            dynamicOverlay = DynamicPCUManager.getInstance().getOverlay(dynamicLayout.getOverlay(), dynamicTemplate);
        }else {
            dynamicOverlay = DynamicPCUManager.getInstance().getOverlay(originalWidth, originalHeight, dynamicTemplate);
        }
        String url = dynamicOverlay.url;
        PhotoFrameTemplate mOverlayTemplate = new PhotoFrameTemplate();
        // Overlay float bounds are truncated to int for the frame template; the drawable rect
        // keeps float precision.
        mOverlayTemplate.originalWidth = (int) dynamicOverlay.width;
        mOverlayTemplate.originalHeight = (int) dynamicOverlay.height;
        mOverlayTemplate.originalDrawableRect = new RectF(dynamicOverlay.left, dynamicOverlay.top, dynamicOverlay.right, dynamicOverlay.bottom);
        mOverlayTemplate.originalMargins = dynamicOverlay.margins;

        HashMap<String, PCUView.ViewParams> viewParams = DynamicViewManager.getInstance().getViewParamsMap(templateId, url, width, height, mOverlayTemplate);
        ArrayList<String> photoIdList = DynamicViewManager.getInstance().getPhotoSlotIdList(dynamicItem.getTemplateId(), dynamicItem.getLayoutId());
        ArrayList<String> captionIdList = DynamicViewManager.getInstance().getCaptionSlotIdList(dynamicItem.getTemplateId(), dynamicItem.getLayoutId());
        PCUView.ViewFlag viewFlag = new PCUView.ViewFlag(true, true, true, false);

        mPCUView = DynamicViewManager.getInstance().initView(getActivity(), templateId, viewParams, photoIdList, captionIdList,  viewFlag, new PCUView.IPageListener() {
            @Override
            public void onLoadingStarted(PCUView pcuView) {
                //disable interaction
                pcuView.setEditable(false);
                // Each load start makes the preview read-only; the later callbacks restore
                // nothing, so it stays non-interactive here.
                pcuView.setEnabled(false);
                pcuView.enableTouch(false);
            }

            @Override
            public void onLoadingComplete(PCUView pcuView) {
            }

            @Override
            public void onLoadingFailed(PCUView pcuView) {

            }

            @Override
            public void onClickPhoto(PCUView pcuView, String photoId) {
            }

            @Override
            public void onClickCaption(PCUView pcuView, String s) {
            }

            @Override
            public void onImageChanged(PCUView pcuView, String s, MDPhotoEditHelper mdPhotoEditHelper) {
            }
        });

        layoutContent.addView(mPCUView);

        // scale the preview down for the smaller sizes
        switch (selectedSize) {
            // The factor follows the tile index, not the SKU dimensions: index 0 shows at 0.8,
            // index 1 at 0.95, and any other index, including -1, at full size.
            case 0:
                mPCUView.setScaleX(0.8f);
                mPCUView.setScaleY(0.8f);
                break;

            case 1:
                mPCUView.setScaleX(0.95f);
                mPCUView.setScaleY(0.95f);
                break;

            default:
                break;
        }
    }

    private void showWarnDlg(String message) {
        try {
            // The button is recoloured only after show(), because AlertDialog creates its buttons
            // then; any exception is printed and no dialog is left showing.
            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setMessage(message)
                    .setPositiveButton(R.string.TXT_OK, (dialogInterface, which) -> dialogInterface.dismiss())
                    .create();
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateCurrentOverlay(boolean loaded) {

    }

    @Override
    public void initOverlayControls(ViewGroup viewGroup, PhotoFrameTemplate photoFrameTemplate, int borderWidth, int partialBorderWidth, int fromIndex) {

    }

    public void setTemplateId(String templateId) {
        // Sets the key for every DynamicItem, template and layout lookup in this fragment.
        this.templateId = templateId;
    }

    public String getTemplateId() {
        return templateId;
    }

    @Override
    public boolean doAddOrder() {
        boolean ret = false;
        DynamicItem dynamicItem = DynamicItemManager.getInstance().getDynamicItemByTemplateId(templateId);
        if (dynamicItem != null && dynamicItem.getPhotos() != null && !dynamicItem.getPhotos().isEmpty()) {
            dynamicItem.setSkuKey(DynamicPCUManager.getInstance().getSkuKey());//set skukey
            dynamicItem.setTemplateId(DynamicPCUManager.getInstance().getTemplateId(), dynamicItem.getLayoutId());
            dynamicItem.setQuantity(1);

            // Runs before the last preview id is read and stored on the item.
            snapshotPreviewPhoto();

            dynamicItem.setPreviewItemId(MDUpsellManager.getInstance().getLastPreviewId());
            DynamicItemManager.getInstance().addToOrders(dynamicItem);

            // The selected preview ids are rebuilt from scratch from every added order item with a
            // non-empty template id, so the list mirrors the orders as they now stand.
            MDUpsellManager.getInstance().getSelectedPreviewIds().clear();
            for (Map.Entry<String, DynamicItem> entry : DynamicItemManager.getInstance().getAddedOrderItems().entrySet()) {
                DynamicItem validDynamicItem = entry.getValue();
                if (validDynamicItem != null && !TextUtils.isEmpty(validDynamicItem.getTemplateId())) {
                    MDUpsellManager.getInstance().getSelectedPreviewIds().add(validDynamicItem.getPreviewItemId());
                }
            }
            DynamicItemManager.getInstance().addToOrders(dynamicItem);
            //update quantity in cartView....
            activity.updateCartItemQuantity();

            // Reaching here is the only way the button handler opens the next step.
            ret = true;
        }

        return ret;
    }

    public void updateNothanksContinueButton() {

    }

    public void resetWarningButtons(ViewGroup viewGroup, PhotoFrameTemplate photoFrameTemplate) {

    }

    public void displayPhoto(MDProductFactory.MDSKUInfo mdskuInfo, Bitmap mBitmap, ViewGroup mOverlayContainter, ViewGroup.LayoutParams lParamsBitmapOverlay, ImageTouchView mTouchView, boolean mEnableGrid) {
    }

    @Override
    public void updateAddToOrderButton() {

    }

    public void doRemoveOrder() {

    }
}
