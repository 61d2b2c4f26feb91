/*
 * Shows the user's upsell deals in a RecyclerView and opens the right product screen when a deal
 * is tapped. onCreate reads the deal list from MDUpsellManager and builds MyAdapter over it. It
 * may also show a welcome overlay dialog. The adapter draws an optional banner header at position
 * 0, series header rows, and product rows that place the user's photo under a product overlay
 * image; each composed row is stored in a shared LruCache keyed by the deal's first SKU key.
 * getRealPosition turns adapter positions into list indexes, so the banner flags read by the
 * adapter and the activity must agree. Scroll callbacks record which deal rows were seen, onStop
 * reports them, and jumpToProduct registers the chosen product with MDUpsellManager before
 * starting its screen.
 */
package com.zalrolix.screens.mydeals.list;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.LruCache;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.location.LocationManager;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.ConvertUtil;
import com.alnoro.wrenda.commonlibrary.tools.ParallelExecutor;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.MyDealStatusManager;
import com.zalrolix.MyDealsOverlayTemplate;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.info.CALSKU;
import com.zalrolix.calendar.libcallback.CALStatusManager;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.workflow.pages.calendarsize.CALCalendarSizeActivity;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDCart.MDCartItem;
import com.zalrolix.common.MDCommonOperationManager;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.common.MDUrgentTask;
import com.zalrolix.fplib.facedetection.FaceDetectController;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPSimpleBitmapDisplayer;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.imagelib.imageloader.KtFpImageLoaderKt;
import com.zalrolix.mydeaslib.HolidaySource;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.mydeaslib.databinding.MdAdapterMydealsSeriesHeaderBinding;
import com.zalrolix.repository.AccountRepository;
import com.zalrolix.repository.FPABTestRepository;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.UpsellPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.COME_FROM;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory.MDProductInfo;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory.MDSKUInfo;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MDUpsellOrderType;
import com.zalrolix.screens.mydeals.upsell.MDUpsellSourceKt;
import com.zalrolix.screens.mydeals.upsell.MDUpsellTrackingSource;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDHolidayCardActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.MDSelfInkStampActivity;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkCacheManager;
import com.zalrolix.screens.mydeals.upsell.mc.McUtils;
import com.zalrolix.screens.mydeals.upsell.page.MDFullScreenImageActivity;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicOverlay;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell;
import com.zalrolix.screens.mydeals.upsell.product.pca.GifPCAManager;
import com.zalrolix.screens.mydeals.upsell.product.pca.MDAnimationGifPCAActivity;
import com.zalrolix.screens.mydeals.upsell.product.pca.MDFCPCAActivity;
import com.zalrolix.screens.mydeals.upsell.product.pca.MDGiftPCAActivity;
import com.zalrolix.screens.mydeals.upsell.product.pca.MDGiftPCAReactiveActivity;
import com.zalrolix.screens.mydeals.upsell.product.pca.MDInkPCAActivity;
import com.zalrolix.screens.mydeals.upsell.product.pcu.PhotoBookGifPCUActivity;
import com.zalrolix.screens.mydeals.upsell.product.pcu.PhotoBookPCUActivity;
import com.zalrolix.screens.mydeals.upsell.product.pcu.PhotoTileGifPCUActivity;
import com.zalrolix.screens.mydeals.upsell.product.pcu.TilesPCUActivity;
import com.zalrolix.screens.upload.MDUploadController;
import com.zalrolix.utils.MDAmplitudeEventHelper;
import com.zalrolix.utils.ViewUtilsKt;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.OverlayDialog;
import com.zalrolix.views.VisibilityWatchableProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MyDeal List Screen
 *
 */

public class MyDealsListActivity extends MDBaseUpsellActivity {
    public static final String TAG = MyDealsListActivity.class.getSimpleName();

    private MyAdapter myAdapter;
    /**
     * Kept so recordViewedItems can ask which adapter positions are currently on screen.
     */
    private LinearLayoutManager mLayoutManage;

    /**
     * Null until onCreate fills it from MDUpsellManager. The same list object is handed to
     * MyAdapter, so removing an entry here, as onCreate does for a trailing 2ndPcu deal, also
     * changes what the adapter indexes.
     */
    private ArrayList<MDProductInfo> myDealsItems = null;
    private RecyclerView mRecyclerView;
    /**
     * Normal-order cart items, read once when the activity object is constructed. In "normal"
     * mode, product rows take their preview photo and edit info from these items.
     */
    private List<MDCartItem> cartItems = MDCart.getInstance().getNormalOrderItems();
    /**
     * On-screen pixel size of the pcu_deals_box drawable, measured in onCreate. onBindViewHolder
     * divides each row's width by imageWidth to scale the overlay image view.
     */
    private int imageWidth, imageHeight;
    /**
     * The overlay dialog's background image. onStart and onStop start and stop it when it holds a
     * GifDrawable.
     */
    private ImageView gifViewOverlay;
    /**
     * Assigned by MyDealHeaderHolder's constructor, so onStop can stop the banner animation once a
     * header row exists.
     */
    private ImageView gifViewBanner;
    /**
     * Intent extra carrying a deal's ui value. onCreate opens the first deal whose getUi matches
     * it, ignoring case.
     */
    public static final String INTENT_PARAM_UI = "ui";

    /**
     * Created lazily by showProgressDialog and reused afterwards. dismissDialog hides it once a
     * dynamic template fetch ends.
     */
    private ProgressDialog progressDialog;

    /**
     * Entry source captured when the activity object is built. Its mode string ("normal",
     * "drawer", "deeplink") decides where row photos come from, in both onBindViewHolder and
     * initCartItemForMultiSlot.
     */
    private MDUpsellFrom _MD_upsellFrom = MDUpsellManager.getInstance().getMdUpsellFrom();
    /**
     * Static, so it lives for the whole process rather than one activity. For the after-cart and
     * before-checkout sources, the overlay dialog therefore appears only on the first creation in
     * a process.
     */
    private static boolean _isShowOverlayBySession = true;
    /**
     * Local broadcast action that makes this screen reread its banner flags and deal list and then
     * redraw.
     */
    public static final String DRAWER_MYDEALS_RECEIVE_FILTER = "drawer_mydeals_receive_filter";


    /**
     * One exposure record: the deal, its first SKU key, and the time in milliseconds when the deal
     * was first seen since the last report.
     */
    private static class TrackModel {
        private MDProductInfo productInfo = null;
        private String skuKey = null;
        private long viewedTime = 0;

        public TrackModel(MDProductInfo productInfo, String skuKey, long viewedTime) {
            this.productInfo = productInfo;
            this.skuKey = skuKey;
            this.viewedTime = viewedTime;
        }

        public MDProductInfo getProductInfo() {
            return productInfo;
        }

        public void setProductInfo(MDProductInfo productInfo) {
            this.productInfo = productInfo;
        }

        public String getSkuKey() {
            return skuKey;
        }

        public void setSkuKey(String skuKey) {
            this.skuKey = skuKey;
        }

        public long getViewedTime() {
            return viewedTime;
        }

        public void setViewedTime(long viewedTime) {
            this.viewedTime = viewedTime;
        }
    }
    /**
     * Exposure records keyed by first SKU key. A key seen again keeps its first record, and
     * LinkedHashMap iteration follows insertion order, so the reported items array lists deals in
     * the order they were first seen.
     */
    final private LinkedHashMap<String, TrackModel> itemExposedCache = new LinkedHashMap<>();

    FPImageLoader imageLoader = FPImageLoader.getInstance();
    /**
     * Built in onCreate and used only for the tile thumbnails in showPhotoTitlePCA. RGB_565
     * bitmaps use two bytes per pixel, half of ARGB_8888.
     */
    private FPDisplayImageOptions options;

    /**
     * Header flags: when either _isShowBanner or _isShowSalesBanner is true, the adapter adds a
     * header at position 0 and every deal row moves down by one (see getRealPosition). onCreate
     * turns _isShowBanner off when the overlay dialog is due.
     */
    private boolean _isShowOverlay = MDUpsellManager.getInstance().isShowMyDealsOverlay();
    private boolean _isShowSalesBanner = MDUpsellManager.getInstance().isShowMyDealsSalesBanner();
    private boolean _isShowBanner = MDUpsellManager.getInstance().isShowMyDealsBanner();
    /**
     * False under the holiday theme. In that case names turn red, the header shows the holiday
     * banner image instead of the normal banner, and the overlay dialog shows its holiday
     * background in place of the lock and text images.
     */
    private boolean _isMyDealsNormal = !MDUpsellManager.getInstance().isHolidayTheme();

    /**
     * Adapter
     */
    public static class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Cart items for multi-slot templates, filled by initCartItemForMultiSlot. Slot i pairs
         * cart item i with photo URL i when both exist; showDynamicMultiSlot creates a blank item
         * for a missing index.
         */
        private List<MDCartItem> multiSlotsCartItems = new ArrayList<>();
        /**
         * Photo URLs for multi-slot templates. In drawer and deeplink modes this becomes the
         * manager's own list; in normal mode it collects the cart previews.
         */
        private List<String> multiSlotsPhotoUrls = new ArrayList<>();

        private Context mContext;
        /**
         * The context is cast to MyDealsListActivity, so the adapter can only be built with this
         * activity. It reads the activity's flags, cart items, upsell source, display options and
         * getRealPosition directly.
         */
        private MyDealsListActivity mActivity;
        private ArrayList<MDProductInfo> mData;
        private OnItemClickListener clickListener;

        /**
         * Everything needed to redraw a product row without reloading: template, photo layout
         * params, edit helper, photo bitmap with its draw rect and scaled margins, and an overlay
         * bitmap or matrix. Which fields are filled depends on the path that stored the entry.
         * showPcuFromCache reads them back per product family.
         */
        public static class CacheObject {
            public Matrix matrix;
            public FrameLayout.LayoutParams params;
            public RectF srcRect;
            public float[] dst;
            public Bitmap overlayBitmap;
            public Bitmap bitmap;

            public MyDealsOverlayTemplate template;
            public MDPhotoEditHelper photoEditHelper;
            public byte[] bytes;

            public CacheObject() {
            }

            public CacheObject(MyDealsOverlayTemplate template, FrameLayout.LayoutParams params) {
                this.template = template;
                this.params = params;
            }

            public CacheObject(MyDealsOverlayTemplate template, FrameLayout.LayoutParams params,
                               Matrix matrix, Bitmap bitmap, RectF srcRect, float[] dst) {
                this.template = template;
                this.params = params;
                this.matrix = matrix;
                this.bitmap = bitmap;
                this.srcRect = srcRect;
                this.dst = dst;
            }

            public CacheObject(MyDealsOverlayTemplate template, FrameLayout.LayoutParams params,
                               MDPhotoEditHelper viewModel, Bitmap bitmap, RectF srcRect, float[] dst) {
                this.template = template;
                this.params = params;
                this.photoEditHelper = viewModel;
                this.bitmap = bitmap;
                this.srcRect = srcRect;
                this.dst = dst;
            }
        }

        /**
         * The cache instance held by MDUpsellManager, so its entries outlive this adapter and
         * activity. Keys are the first SKU key of a deal and values are CacheObject instances; two
         * deals sharing a first SKU key share one entry.
         */
        private LruCache<String, Object> myDealsLruCache = MDUpsellManager.getInstance().getMyDealsLruCache();
        /**
         * HEADER_VIEW is produced only for position 0 while a banner flag is on.
         * SERIES_HEADER_VIEW marks deals whose list item type equals VIEW_TYPE_ITEM_BANNER. Every
         * other row is ITEM_VIEW.
         */
        final private static int ITEM_VIEW = 1;
        final private static int HEADER_VIEW = 0;
        final private static int SERIES_HEADER_VIEW = 2;

        /**
         * Click latch. The first tap sets it and later taps return early until
         * setEnableClick(false) is called; onResume and a failed dynamic template fetch do that.
         */
        private boolean isClick = false;

        public void setEnableClick(boolean isClick) {
            this.isClick = isClick;
        }

        public static final String VIEW_TYPE_ITEM_BANNER	= "item_banner";


        /**
         * Options with memory and disk caching, used for the multi-slot sample and overlay images.
         * An empty URI shows self_service_print.
         */
        FPDisplayImageOptions.Builder cacheDisplayOptionBuilder = new FPDisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.self_service_print);

        /**
         * Runs initCartItemForMultiSlot immediately, so the activity's upsell source and cart
         * items must be set before the adapter is constructed.
         */
        public MyAdapter(Context context, ArrayList<MDProductInfo> data) {
            this.mContext = context;
            this.mActivity = (MyDealsListActivity) context;
            this.mData = data;

            initCartItemForMultiSlot();
        }

        public void setClickListener(OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        // Item
        public MDProductInfo getItem(int position) {
            // Takes an adapter position, not a data index. With a banner, position 0 maps to -1,
            // so callers must not use it for the header row; getItemViewType checks for the header
            // before calling it.
            return mData.get(mActivity.getRealPosition(position));
        }

        /**
         * A header view type inflates the header layout only while a banner flag is on; otherwise
         * it falls through to a normal product row, the same as ITEM_VIEW.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            if (viewType == HEADER_VIEW && (mActivity._isShowBanner || mActivity._isShowSalesBanner)) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.md_item_my_deals_header, parent, false);
                // Record the header holder
                return new MyDealHeaderHolder(view);
            } else if (viewType == SERIES_HEADER_VIEW){
                MdAdapterMydealsSeriesHeaderBinding binding = MdAdapterMydealsSeriesHeaderBinding.inflate(LayoutInflater.from(mContext), parent,false);
                return new SeriesPcuViewHolder(binding);
            }
                View view = LayoutInflater.from(mContext).inflate(R.layout.md_item_my_deals_list, parent, false);

                // Record the Item holder
                return new MyDealItemHolder(view);
        }

        /**
         * Worked example with a banner shown: position 0 is the header, and position 1 maps to
         * mData index 0; if that deal's list item type is item_banner, the row becomes a series
         * header.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0 && (mActivity._isShowBanner || mActivity._isShowSalesBanner)) {
                return HEADER_VIEW;
            }

            MDProductInfo productInfo = getItem(position);
            if (productInfo!=null&&VIEW_TYPE_ITEM_BANNER.equals(productInfo.getMyDealsListItemType())){
                return SERIES_HEADER_VIEW;
            }

            return ITEM_VIEW;
        }

        /**
         * Binds one row. Header rows go to showHeader and series rows to showSeriesHeader. Product
         * rows choose a cart photo suited to the deal's first SKU, then either restore the
         * composed preview from the LruCache or build it with showPcu, and finally set fonts,
         * texts and the title color.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // The listener is attached again on each bind. It reads holder.getLayoutPosition at
            // click time, so the index reflects where the row is now, and converts it with
            // getRealPosition; a header tap therefore reports -1.
            if (clickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isClick) {
                            return;
                        }
                        // The latch is set before calling out, so a fast second tap is dropped
                        // while the first one is opening a product screen.
                        setEnableClick(true);
                        clickListener.onItemClick(v, mActivity.getRealPosition(holder.getLayoutPosition()));
                    }
                });
            }

            // Header
            if (getItemViewType(position) == HEADER_VIEW) {
                MyDealHeaderHolder headerHolder = (MyDealHeaderHolder) holder;
                showHeader(headerHolder);
            }else if (getItemViewType(position) == SERIES_HEADER_VIEW){
                showSeriesHeader(holder, position);
            } else{
                final MyDealItemHolder normalHolder = (MyDealItemHolder) holder;
                // Uses the holder's layout position converted to a data index, in the same way
                // getItem converts the position argument.
                MDProductInfo productInfo = mData.get(mActivity.getRealPosition(normalHolder.getLayoutPosition()));
                // Only the first SKU matters for the row: its key is the overlay type that selects
                // the template, the cache entry, the photo rules and the view tags.
                MDSKUInfo firstSkuItem = productInfo.getSkus().get(0);
                final String overlayType = firstSkuItem.getKey();
                MDCartItem cartItem;
                String photoUrl;
                // Normal mode picks a cart photo whose orientation suits the product. Drawer and
                // deeplink modes use one photo URL from MDUpsellManager with a blank cart item.
                // Any other mode leaves both the cart item and the photo null.
                switch (mActivity._MD_upsellFrom.getMode()) {
                    case "normal":
                        // With a null or empty cart this if is skipped, and since there is no
                        // break outside it, control falls through into the "drawer" case and uses
                        // the manager's photo URL with a blank cart item.
                        if (mActivity.cartItems != null && !mActivity.cartItems.isEmpty()) {
                            // The first cart item is the fallback when no item passes the
                            // orientation rules in the loop.
                            cartItem = mActivity.cartItems.get(0);
                            for (MDCartItem tmpCartItem : mActivity.cartItems) {
                                // Frames and posters take the first non-square cart item.
                                if (MDProductFactory.getInstance().isFrameUpsellType(overlayType)
                                        || MDProductFactory.getInstance().isPosterUpsellType(overlayType)) {
                                    if (tmpCartItem.isSquare()) {
                                        continue;
                                    }
                                } else if (MDProductFactory.getInstance().isGiftBoxUpsellType(overlayType)) {
                                    // Gift boxes want a landscape item with 4x6 edit info. While
                                    // scanning, a portrait item with 4x6 info replaces a fallback
                                    // that is not portrait. So, for example, a cart of two
                                    // portrait photos and no landscape one ends on the first
                                    // portrait item that has 4x6 info.
                                    if (!tmpCartItem.isLandscape() || tmpCartItem.getPreferedEditInfo("4x6") == null) {
                                        try {
                                            if (!cartItem.isPortrait() && tmpCartItem.isPortrait() && tmpCartItem.getPreferedEditInfo("4x6") != null) {
                                                cartItem = tmpCartItem;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        continue;
                                    }
                                } else if (MDProductFactory.getInstance().isTShirtUpsellType(overlayType)
                                        || MDProductFactory.getInstance().isEaselUpsellType(overlayType)
                                        || MDProductFactory.getInstance().isCanvasUpsellType(overlayType)) {
                                    // T-shirts, easels and canvas take the first portrait item.
                                    if (!tmpCartItem.isPortrait()) {
                                        continue;
                                    }
                                } else if (!MDProductFactory.getInstance().isToteUpsellType(overlayType)
                                        || (LocationManager.isUK() ? !tmpCartItem.isLandscape() : !tmpCartItem.isPortrait())) {
                                    // Reached for every type not matched above. Totes take the
                                    // first landscape item when LocationManager.isUK is true and
                                    // the first portrait item otherwise; any other type skips
                                    // every item and keeps the first cart item.
                                    continue;
                                }

                                cartItem = tmpCartItem;
                                break;
                            }
                            // In normal mode the preview of the chosen cart item is the photo
                            // composed into the row.
                            photoUrl = cartItem.getPreview();
                            break;
                        }
                    case "drawer":
                    case "deeplink":
                        cartItem = new MDCartItem();
                        photoUrl = MDUpsellManager.getInstance().getMyDealsPhotoUrl();
                        break;
                    default:
                        cartItem = null;
                        photoUrl = null;
                        break;
                }

                // imgWidth is a float, so this is float division: the row width over the reference
                // drawable width. For example, a 490px row with a 980px reference gives 0.5, which
                // halves the overlay image through the matrix.
                float scale = normalHolder.imgWidth / mActivity.imageWidth;
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                normalHolder.imgOverlay.setScaleType(ImageView.ScaleType.MATRIX);
                normalHolder.imgOverlay.setImageMatrix(matrix);
                // Photo-tile PCA types lay several cart photos into tile slots through
                // showPhotoTitlePCA instead of using the single-photo path.
                if (overlayType.equals("phototiles_pca") || overlayType.startsWith("phototiles_pca")) {
                    showPhotoTitlePCA(normalHolder, productInfo, firstSkuItem, overlayType);
                } else {
                    // A recycled tile row may still show its tile views, so all but the single
                    // photo view are hidden before drawing.
                    normalHolder.imgPhoto1.setVisibility(View.VISIBLE);
                    normalHolder.imgPhoto2.setVisibility(View.GONE);
                    normalHolder.imgPhoto3.setVisibility(View.GONE);
                    normalHolder.imgPhoto4.setVisibility(View.GONE);
                    normalHolder.imgPhoto5.setVisibility(View.GONE);
                    showPromoBurst(normalHolder, productInfo);
                    {
                        // Restore Overlayers from local cached
                        CacheObject object = (CacheObject) myDealsLruCache.get(overlayType);
                        // A cached entry for this SKU key skips loading and recomposition
                        // entirely. Otherwise showPcu loads the images and stores a new entry when
                        // it finishes.
                        if (null != object) {
                            showPcuFromCache(normalHolder, overlayType, cartItem, object);
                        } else {
                            showPcu(normalHolder, productInfo, firstSkuItem, overlayType, photoUrl, cartItem);
                        }
                    }
                }

                // The typefaces are loaded from the app's assets each time a product row is bound.
                Typeface myDealsItemFont = Typeface.createFromAsset(AppInfo.getApplication().getAssets(), "fonts/Montserrat-Bold.ttf");
                Typeface myDealsItemMaterialFont = Typeface.createFromAsset(AppInfo.getApplication().getAssets(), "fonts/Montserrat-Regular.ttf");
                normalHolder.myDealsItemName.setTypeface(myDealsItemFont);
                normalHolder.myDealsItemMaterial.setTypeface(myDealsItemMaterialFont);
                normalHolder.myDealsItemPrice.setTypeface(myDealsItemMaterialFont);
                normalHolder.myDealsItemShippingMethod.setTypeface(myDealsItemMaterialFont);
                // On screens narrower than 600dp, T-shirt rows limit the title to 110dp wide.
                if (overlayType.startsWith("tshirt_")) {
                    if (CommonUtils.getScreenWidth((FragmentActivity) mContext) < CommonUtils.dipToPixels(AppInfo.getApplication(), 600)) {
                        normalHolder.myDealsItemName.getLayoutParams().width = CommonUtils.dipToPixels(AppInfo.getApplication(), 110);
                    }
                }
                normalHolder.myDealsItemName.setText(productInfo.getItemTitle());
                // Discount color for the normal theme, red for the holiday theme.
                normalHolder.myDealsItemName.setTextColor(ContextCompat.getColor(AppInfo.getApplication().getApplicationContext(), mActivity._isMyDealsNormal ? R.color.md_clr_text_discount : R.color.clrRed));
                normalHolder.myDealsItemMaterial.setText(productInfo.getItemSubtitle());
                normalHolder.myDealsItemPrice.setText(productInfo.getItemPrice());
                normalHolder.myDealsItemShippingMethod.setText(productInfo.getItemShipping());
            }
        }

        /**
         * Series header rows size the full-width overlay to the default overlay's width and height
         * through layoutFitWidth, then draw every slot photo with showDynamicMultiSlot and add the
         * sale badge. A null default overlay passes 0 by 0.
         */
        private void showSeriesHeader(RecyclerView.ViewHolder holder, int position) {
            SeriesPcuViewHolder seriesHolder = (SeriesPcuViewHolder) holder;
            MDProductFactory.MDProductInfo productInfo = getItem(position);
            MyDealsOverlay dealsOverlay = productInfo.getMyDealsOverlay();
            String overlayName = productInfo.getPcuName();
            if (dealsOverlay!=null) {
                DynamicOverlay defaultOverlay = dealsOverlay.getDefaultOverlay();
                int defWidth = 0;
                int defHeight = 0;

                if (defaultOverlay!=null){
                    defWidth = (int) defaultOverlay.width;
                    defHeight = (int) defaultOverlay.height;
                }
                KtFpImageLoaderKt.layoutFitWidth(seriesHolder.imgOverlay, defWidth,defHeight);
            }

            if (productInfo == null){
                return;
            }

            // The template is built from the deal's overlay data with no bitmap. A null template
            // leaves the row without slots or badge.
            MyDealsOverlayTemplate template = MyDealsOverlayTemplate.createTemplate(null, 0, 0, dealsOverlay);
            MDSKUInfo skuInfo = productInfo.getFirstSku();
            if (template==null)
               return;
            showDynamicMultiSlot(seriesHolder, template, overlayName, productInfo, skuInfo);
            showPromoBurst(seriesHolder, productInfo);
        }

        // Initialize the cart information
        private void initCartItemForMultiSlot() {
            // Builds the per-slot cart items used by showDynamicMultiSlot. Drawer and deeplink
            // modes make one blank cart item per multi photo URL; normal mode reuses the
            // activity's cart items and collects their previews as the URLs.
            switch (mActivity._MD_upsellFrom.getMode()) {
                case "drawer":
                case "deeplink":
                    // After this assignment, the adapter's URL list and the manager's
                    // myDealsMultiPhotoUrls are the same list object.
                    multiSlotsPhotoUrls = MDUpsellManager.getInstance().myDealsMultiPhotoUrls;

                    multiSlotsCartItems.clear();

                    if (multiSlotsPhotoUrls != null && multiSlotsPhotoUrls.size() > 0) {
                        for (int index = 0; index < multiSlotsPhotoUrls.size(); index++) {
                            final String url = multiSlotsPhotoUrls.get(index);
                            final MDCartItem cartItem = new MDCartItem();
                            multiSlotsCartItems.add(cartItem);

                            // Face results are cached per URL in MDUpsellManager.faceResultMap. A
                            // hit is applied at once; a miss runs eye detection in an
                            // MDUrgentTask.
                            WDFaceResult result = MDUpsellManager.getInstance().faceResultMap.get(url);
                            if (result == null) {
                                try {
                                    new MDUrgentTask() {
                                        @Override
                                        protected void onPreExecute() {
                                            super.onPreExecute();
                                        }

                                        @Override
                                        protected void doInBackground() {
                                            FaceDetectController faceDetectorController = FaceDetectController.getInstance();

                                            if (faceDetectorController != null) {
                                                // doInBackground writes the result to both the cart
                                                // item and the shared map, so later binds and
                                                // showDynamicMultiSlot can reuse it without
                                                // detecting again.
                                                WDFaceResult faceResult = faceDetectorController.getEyeCenterSync(url);
                                                cartItem.setFaceInfo(faceResult);
                                                MDUpsellManager.getInstance().faceResultMap.put(url, faceResult);
                                            }
                                        }

                                        @Override
                                        protected void onPostExecute() {
                                        }

                                    }.execute(url);
                                } catch (Exception exc) {
                                    exc.printStackTrace();
                                }
                            } else {
                                cartItem.setFaceInfo(result);
                            }

                        }
                    }

                    break;
                case "normal":
                    multiSlotsCartItems.clear();
                    // From here multiSlotsCartItems is the activity's cartItems list itself, which
                    // can be null; the null check below guards the loop.
                    multiSlotsCartItems = mActivity.cartItems;

                    if (multiSlotsCartItems != null) {
                        for (MDCartItem cartItem : multiSlotsCartItems) {
                            multiSlotsPhotoUrls.add(cartItem.getPreview());
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Composes a product row that is not in the cache. It clears old images, tags both image
         * views with the overlay type, loads the photo, lays it into the template's drawable rect
         * with bleed, sets the overlay, and stores a CacheObject. The tags let each async callback
         * ignore results for a row that has since been rebound. It returns true only when the
         * no-photo path finds no template.
         */
        private boolean showPcu(final MyDealItemHolder myHolder, final MDProductInfo productInfo, MDSKUInfo skuItem,
                                final String overlayType, String photoUrl, final MDCartItem tempCartItem) {
            myHolder.progressBar.setVisibility(View.VISIBLE);
            myHolder.imgPhoto1.setImageBitmap(null);
            myHolder.imgOverlay.setImageBitmap(null);
            // Async callbacks compare these tags with the overlay type they were started for, so a
            // recycled row does not get another deal's image.
            myHolder.imgOverlay.setTag(overlayType);
            myHolder.imgPhoto1.setTag(overlayType);
            // Removes slot views that showDynamicMultiSlot added to this recycled row.
            myHolder.multiSlotContainer.removeAllViews();

            // Dynamic template
            if (productInfo.getType() == MD_UPSELL_TYPE.DYNAMIC) {
                MyDealsOverlay dealsOverlay = productInfo.getMyDealsOverlay();
                if (dealsOverlay!=null) {
                    MyDealsOverlayTemplate template = MyDealsOverlayTemplate.createTemplate(null, 0, 0, dealsOverlay);
                    // A dynamic deal with at least one slot uses the multi-slot path and returns.
                    // A dynamic deal without slots continues to the single-photo path.
                    if (dealsOverlay.getSlots()!=null&&dealsOverlay.getSlots().size()>0) {
                        showDynamicMultiSlot(myHolder, template, overlayType, productInfo, skuItem);
                        return false;
                    }
                }
            }

            // The two card app names checked here do not load local photo files; for those apps a
            // local path goes to the sample-overlay branch instead.
            boolean isSlowOnlineAppType = AppInfo.getAppName() == APP_NAME.InkCards || AppInfo.getAppName() == APP_NAME.FPCards;
            boolean isLocalPath = photoUrl != null && FileUtil.isLocalPath(photoUrl);
            // So a non-empty remote URL is loaded in every app, a local path is loaded only
            // outside those two apps, and a null or empty URL shows the sample overlay.
            if (photoUrl != null && !TextUtils.isEmpty(photoUrl) && (!isSlowOnlineAppType || !isLocalPath)) {
                // The photo is decoded into a throwaway ImageView at up to 1000x1000; only the
                // bitmap handed to the callback is used.
                MDResourceHelper.getInstance().displayImage(photoUrl,
                        new FPImageSize(1000, 1000), new ImageView(mActivity), -1,
                        new MDResourceHelper.OnImageLoadedListener() {

                            @Override
                            public void onLoadingCompleted(String originUrl, View view, Bitmap bitmap) {
                                final CustomPhotoView imgPhoto1 = myHolder.imgPhoto1;
                                // A null bitmap, or a photo view since retagged for another
                                // overlay type, ends the callback without touching the row.
                                if (null != bitmap

                                        && overlayType.equals(imgPhoto1.getTag())) {

                                    try {
                                        // Outside normal mode the blank cart item has no eye data.
                                        // The face result of the first loaded bitmap is stored
                                        // once in MDUpsellManager and reused for later rows;
                                        // computing it runs on ParallelExecutor.
                                        if (!tempCartItem.hasEyePosition() && !TextUtils.equals(mActivity._MD_upsellFrom.getMode(), "normal")) {
                                            if (MDUpsellManager.getInstance().getFaceResult() == null) {
                                                ParallelExecutor.execute(() -> {
                                                    MDUpsellManager.getInstance().setFaceResult(FaceDetectController.getInstance().getEyeCenterSync(bitmap));
                                                    tempCartItem.setFaceInfo(MDUpsellManager.getInstance().getFaceResult());
                                                });
                                            } else {
                                                tempCartItem.setFaceInfo(MDUpsellManager.getInstance().getFaceResult());
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // For dynamic and calendar deals, a template built from the
                                    // deal's overlay data is used when one exists; otherwise the
                                    // template comes from the overlay type string.
                                    final MyDealsOverlayTemplate displayTemplate = MyDealsOverlayTemplate.createTemplate(bitmap, 0, 0, overlayType);

                                    MyDealsOverlayTemplate overlayTemplate = null;
                                    if (productInfo.getType() == MD_UPSELL_TYPE.DYNAMIC
                                            || productInfo.getType() == MD_UPSELL_TYPE.CALENDAR) {
                                        overlayTemplate = MyDealsOverlayTemplate.createTemplate(bitmap, 0, 0, productInfo.getMyDealsOverlay());
                                    }
                                    final MyDealsOverlayTemplate template = overlayTemplate != null ? overlayTemplate : displayTemplate;
                                    // No template at all: the generic print placeholder is shown
                                    // and nothing is cached.
                                    if (template == null) {
                                        myHolder.imgOverlay.setImageResource(R.drawable.self_service_print);
                                        myHolder.progressBar.setVisibility(View.GONE);
                                        return;
                                    }

                                    // Worked example: a 490px row over a template 980 units wide
                                    // gives scale 0.5, so a drawable rect 600 wide with a width
                                    // bleed of 20 yields a photo view (600 + 20) * 0.5 = 310px
                                    // wide.
                                    float scale = myHolder.imgWidth * 1.0f / template.originalWidth;
                                    // Bleed in template units from the SKU's safe area; see
                                    // getBleedingPoint.
                                    PointF bleedPoint = getBleedingPoint(template, skuItem);
                                    final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    params.width = (int) ((template.originalDrawableRect.width() + bleedPoint.x) * scale);
                                    params.height = (int) ((template.originalDrawableRect.height() + bleedPoint.y) * scale);
                                    // Half of the bleed goes on each side, so the left margin
                                    // moves left by bleed / 2. With left 100, bleed 20 and scale
                                    // 0.5 the margin is (100 - 10) * 0.5 = 45px.
                                    params.leftMargin = (int) ((template.originalDrawableRect.left - bleedPoint.x / 2) * scale);
                                    params.topMargin = (int) ((template.originalDrawableRect.top - bleedPoint.y / 2) * scale);

                                    imgPhoto1.setLayoutParams(params);

                                    // The template's margins are scaled by the same factor so the
                                    // photo's inner frame lines up with the overlay.
                                    float[] newMargins = new float[template.originalMargins.length];
                                    for (int i = 0; i < template.originalMargins.length; i++) {
                                        newMargins[i] = template.originalMargins[i] * scale;
                                    }

                                    float imgWidth = params.width;
                                    float imgHeight = params.height;
                                    float bWidth = bitmap.getWidth();
                                    float bHeight = bitmap.getHeight();


                                    myHolder.progressBar.setVisibility(View.GONE);
                                    myHolder.imgPhoto1.setVisibility(View.VISIBLE);
                                    myHolder.imgOverlay.setVisibility(View.VISIBLE);
                                    myHolder.imgOverlay.setImageResource(template.originalImageRes);

                                    // Holiday card and gift templates use the deal's server
                                    // picture as the overlay when it has one, or the template
                                    // default image otherwise. The user's photo is hidden while
                                    // the picture loads and stays invisible afterwards.
                                    if (template.overlayType.getValue().startsWith("holidaycard")
                                            || template.overlayType.getValue().startsWith("gift")) {
                                        if (TextUtils.isEmpty(productInfo.getItemPicture())) {
                                            myHolder.imgOverlay.setImageResource(template.defImageRes);
                                        } else {
                                            myHolder.progressBar.setVisibility(View.VISIBLE);
                                            myHolder.imgPhoto1.setVisibility(View.INVISIBLE);
                                            myHolder.imgOverlay.setVisibility(View.INVISIBLE);
                                            MDResourceHelper.getInstance().displayImage(productInfo.getItemPicture(),
                                                    new FPImageSize(1500, 500),
                                                    new ImageView(mActivity),
                                                    template.originalImageRes,
                                                    new MDResourceHelper.OnImageLoadedListener() {
                                                        @Override
                                                        public void onLoadingCompleted(String loadingUrl, View v, Bitmap b) {
                                                            myHolder.progressBar.setVisibility(View.GONE);
                                                            myHolder.imgOverlay.setVisibility(View.VISIBLE);

                                                            if (null != b &&
                                                                    overlayType.equals(myHolder.imgOverlay.getTag())) {
                                                                Matrix matrix = new Matrix();
                                                                // The x scale is row width over bitmap width and the
                                                                // y scale is row width over bitmap height, so the
                                                                // overlay fills a square as wide as the row.
                                                                // Example: a 490px row and a 1470x490 bitmap give
                                                                // scales 1/3 and 1.
                                                                float scale = myHolder.imgWidth / b.getWidth();
                                                                matrix.postScale(scale, myHolder.imgWidth / b.getHeight());
                                                                myHolder.imgOverlay.setImageMatrix(matrix);
                                                                myHolder.imgOverlay.setImageBitmap(b);

                                                                // The entry is put into the cache before matrix and
                                                                // bitmap are assigned; it is the same object, so the
                                                                // later assignments still reach the cached entry.
                                                                CacheObject object = new CacheObject(template, params);
                                                                myDealsLruCache.remove(overlayType);
                                                                myDealsLruCache.put(overlayType, object);
                                                                object.matrix = matrix;
                                                                object.bitmap = b;
                                                            }

                                                        }
                                                    });
                                        }
                                    } else if (template.overlayType.getValue().startsWith(MD_UPSELL_TYPE.GIFTBOX.getValue())) {
                                        // Gift boxes edit a fixed 4x6 size. For a portrait cart
                                        // item the frame width and height are swapped for the edit
                                        // helper, and the display matrix is rotated by -90 degrees
                                        // about the origin and moved down by the frame height so
                                        // the image lands inside the frame.
                                        MDPhotoEditHelper viewModel = null;
                                        viewModel = new UpsellPhotoEditHelper(skuItem.getSize(), 4, 6,
                                                tempCartItem.isPortrait() ? new SizeF(imgHeight, imgWidth) : new SizeF(imgWidth, imgHeight), new RectF(0, 0, 0, 0),
                                                new MDPhotoEditHelper.BitmapObject(bitmap.getWidth(), bitmap.getHeight()));
                                        // Uses the cart item's saved 4x6 edit info when it exists,
                                        // then applies applyNoBlankLimit.
                                        MDPhotoEditHelper.MDImageMeta mc = tempCartItem.getPreferedEditInfo("4x6");
                                        if (mc != null) {
                                            viewModel.setRelativeMeta(mc);
                                            viewModel.applyNoBlankLimit();
                                        }
                                        imgPhoto1.processPhoto(viewModel, bitmap, new RectF(0, 0, imgWidth, imgHeight),
                                                newMargins, CustomPhotoView.Mode.FRAME_MODE);
                                        if (tempCartItem.isPortrait()) {
                                            MDPhotoEditHelper.MDImageMeta originalModel = new MDPhotoEditHelper.MDImageMeta(viewModel.getCurrentMeta());
                                            Matrix displayMatrix = new Matrix(viewModel.getMatrix(originalModel));
                                            displayMatrix.postRotate((float) Math.toDegrees(-Math.PI / 2), 0, 0);
                                            displayMatrix.postTranslate(0, imgHeight);
                                            imgPhoto1.setImageMatrix(displayMatrix);
                                        }
                                        CacheObject object = new CacheObject(template, params, viewModel, bitmap, new RectF(0, 0, imgWidth, imgHeight), newMargins);
                                        myDealsLruCache.put(overlayType, object);
                                    } else if (template.overlayType.getValue().startsWith("photobook")) {
                                        // Photo books set up the cart item's edit info from the
                                        // SKU's print size and the frame size in pixels.
                                        MDPhotoEditHelper viewModel = tempCartItem.initEditInfo_PCU(skuItem.getSize(),
                                                new SizeF(ConvertUtil.stringToFloat(skuItem.getSizeWidth()), ConvertUtil.stringToFloat(skuItem.getSizeHeight())),
                                                new SizeF(imgWidth, imgHeight),
                                                new MDPhotoEditHelper.BitmapObject(bitmap.getWidth(), bitmap.getHeight()),
                                                false);
                                        imgPhoto1.processPhoto(viewModel, bitmap, new RectF(0, 0, imgWidth, imgHeight),
                                                newMargins, CustomPhotoView.Mode.FRAME_MODE);
                                        CacheObject object = new CacheObject(template, params, viewModel, bitmap, new RectF(0, 0, imgWidth, imgHeight), newMargins);
                                        myDealsLruCache.put(overlayType, object);

                                    } else if (template.overlayType.getValue().startsWith(MD_UPSELL_TYPE.DYNAMIC.getValue())) {
                                        // Dynamic and calendar templates hand off to
                                        // showDynamicPcuOverlay, which loads the overlay from a
                                        // URL and writes its own cache entry, so this branch
                                        // returns before the shared caching below.
                                        showDynamicPcuOverlay(bitmap, imgPhoto1, template, params, newMargins, imgWidth, imgHeight, myHolder, overlayType, productInfo, tempCartItem, skuItem);
                                        return;
                                    }else if (template.overlayType.getValue().startsWith(MD_UPSELL_TYPE.CALENDAR.getValue())) {
                                        showDynamicPcuOverlay(bitmap, imgPhoto1, template, params, newMargins, imgWidth, imgHeight, myHolder, overlayType, productInfo, tempCartItem, skuItem);
                                        return;
                                    } else {

                                        // Four edit helper setups follow. Frames start from the
                                        // cart's saved edit info for PCU_SIZE. Canvas-like
                                        // products use the SKU width and height. Journals,
                                        // ornaments, wooden hearts, mugs and magnets use the frame
                                        // size as the print size. Any other type passes the SKU
                                        // width and height as separate floats.
                                        MDPhotoEditHelper viewModel = null;
                                        // Legacy for other products except PhotoBook, GiftBox
                                        if (template.overlayType.getValue().startsWith(MD_UPSELL_TYPE.FRAME.getValue())) {
                                            // The frame helper starts with an empty RectF, and the
                                            // saved crop is applied afterwards. A failure while
                                            // reading it is only printed, leaving the default
                                            // crop.
                                            viewModel = new UpsellPhotoEditHelper(skuItem.getSize(),
                                                    ConvertUtil.stringToFloat(skuItem.getSizeWidth()),
                                                    ConvertUtil.stringToFloat(skuItem.getSizeHeight()),
                                                    new SizeF(imgWidth, imgHeight),
                                                    new RectF(0, 0, 0, 0),
                                                    new MDPhotoEditHelper.BitmapObject(bitmap.getWidth(), bitmap.getHeight()));
                                            try {
                                                MDPhotoEditHelper.MDImageMeta mc = tempCartItem.getPreferedEditInfo(MDBaseUpsellFragment.PCU_SIZE);
                                                if (mc != null) {
                                                    viewModel.setRelativeMeta(mc);
                                                    viewModel.applyNoBlankLimit();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else if (template.overlayType.getValue().startsWith("canvas")
                                                || template.overlayType.getValue().startsWith(MD_UPSELL_TYPE.EASEL.getValue())
                                                || template.overlayType.getValue().startsWith(MD_UPSELL_TYPE.TOTE.getValue())
                                                || template.overlayType.getValue().startsWith(MD_UPSELL_TYPE.PILLOW.getValue())
                                                || template.overlayType.getValue().startsWith(MD_UPSELL_TYPE.PLATE.getValue())
                                                || template.overlayType.getValue().startsWith(MD_UPSELL_TYPE.GROCERY.getValue())
                                                || template.overlayType.getValue().startsWith(MD_UPSELL_TYPE.TSHIRT.getValue())) {
                                            viewModel = tempCartItem.initEditInfo_PCU(skuItem.getSize(),
                                                    new SizeF(ConvertUtil.stringToFloat(skuItem.getSizeWidth()),
                                                            ConvertUtil.stringToFloat(skuItem.getSizeHeight())),
                                                    new SizeF(imgWidth, imgHeight),
                                                    new MDPhotoEditHelper.BitmapObject(bitmap.getWidth(), bitmap.getHeight()),
                                                    false);
                                        } else if (template.overlayType.getValue().startsWith(MD_UPSELL_TYPE.JOURNAL.getValue())
                                                || template.overlayType.getValue().startsWith(MD_UPSELL_TYPE.ORNAMENT.getValue())
                                                || template.overlayType.getValue().startsWith(MD_UPSELL_TYPE.WOODENHEART.getValue())
                                                || template.overlayType.getValue().startsWith(MD_UPSELL_TYPE.MUG.getValue())
                                                || template.overlayType.getValue().startsWith(MD_UPSELL_TYPE.MAGNET.getValue())) {
                                            viewModel = tempCartItem.initEditInfo_PCU(skuItem.getSize(),
                                                    new SizeF(imgWidth, imgHeight),
                                                    new SizeF(imgWidth, imgHeight),
                                                    new MDPhotoEditHelper.BitmapObject(bitmap.getWidth(), bitmap.getHeight()),
                                                    false);
                                        } else {
                                            viewModel = tempCartItem.initEditInfo_PCU(skuItem.getSize(),
                                                    ConvertUtil.stringToFloat(skuItem.getSizeWidth()),
                                                    ConvertUtil.stringToFloat(skuItem.getSizeHeight()),
                                                    new SizeF(imgWidth, imgHeight),
                                                    new MDPhotoEditHelper.BitmapObject(bitmap.getWidth(), bitmap.getHeight()),
                                                    false);
                                        }
                                        // Draws the bitmap into the frame rect with the scaled
                                        // margins, then caches everything showPcuFromCache needs
                                        // to redraw this deal without loading.
                                        imgPhoto1.processPhoto(viewModel, bitmap, new RectF(0, 0, imgWidth, imgHeight),
                                                newMargins, CustomPhotoView.Mode.FRAME_MODE);
                                        CacheObject object = new CacheObject(template, params, viewModel, bitmap, new RectF(0, 0, imgWidth, imgHeight), newMargins);
                                        myDealsLruCache.put(overlayType, object);
                                    }
                                }
                            }
                        });
            } else {
                // No usable photo: the row shows the product's sample or default image without the
                // user's photo.
                final MyDealsOverlayTemplate template = getMyDealsOverlayTemplate(overlayType, productInfo);
                // Without a template the generic placeholder shows; this is the only path that
                // returns true.
                if (template == null) {
                    myHolder.imgOverlay.setImageResource(R.drawable.self_service_print);
                    myHolder.progressBar.setVisibility(View.GONE);
                    return true;
                }
                if (template.overlayType.getValue().startsWith("holidaycard")
                        || template.overlayType.getValue().startsWith("gift")) {
                    if (TextUtils.isEmpty(productInfo.getItemPicture())) {
                        myHolder.progressBar.setVisibility(View.GONE);
                        myHolder.imgPhoto1.setVisibility(View.VISIBLE);
                        myHolder.imgOverlay.setVisibility(View.VISIBLE);
                        myHolder.imgOverlay.setImageResource(template.defImageRes);
                    } else {
                        // Here the picture loads straight into the overlay view with pcu_deals_fg
                        // as its placeholder image.
                        MDResourceHelper.getInstance().displayImage(productInfo.getItemPicture(),
                                new FPImageSize(1500, 500),
                                myHolder.imgOverlay,
                                R.drawable.pcu_deals_fg,
                                new MDResourceHelper.OnImageLoadedListener() {

                                    @Override
                                    public void onLoadingCompleted(String originUrl,
                                                                   View view, Bitmap bitmap) {
                                        if (null != bitmap && overlayType.equals(myHolder.imgOverlay.getTag())) {
                                            myHolder.imgPhoto1.setVisibility(View.VISIBLE);
                                            myHolder.progressBar.setVisibility(View.GONE);
                                            myHolder.imgOverlay.setVisibility(View.VISIBLE);

                                            Matrix matrix = new Matrix();
                                            float scale = myHolder.imgWidth / bitmap.getWidth();
                                            matrix.postScale(scale, myHolder.imgWidth / bitmap.getHeight());
                                            myHolder.imgOverlay.setImageMatrix(matrix);
                                            myHolder.imgOverlay.setImageBitmap(bitmap);

                                            // Null params mark an entry without a laid-out user
                                            // photo.
                                            CacheObject object = new CacheObject(template, null);
                                            object.matrix = matrix;
                                            object.bitmap = bitmap;
                                            myDealsLruCache.remove(overlayType);
                                            myDealsLruCache.put(overlayType, object);
                                        }
                                    }
                                });
                    }
                } else if (template.overlayType.getValue().startsWith(MD_UPSELL_TYPE.DYNAMIC.getValue())) {
                    // Dynamic and calendar deals show their sample image from a URL; see
                    // showDynamicPcuSampleOverlay.
                    showDynamicPcuSampleOverlay(myHolder, overlayType, template);
                } else if (template.overlayType.getValue().startsWith(MD_UPSELL_TYPE.CALENDAR.getValue())) {
                    showDynamicPcuSampleOverlay(myHolder, overlayType, template);
                }else {

                    // A resource id of 0 or less means the template has no default image, so the
                    // generic placeholder is used.
                    if (template.defImageRes > 0) {
                        myHolder.imgOverlay.setImageResource(template.defImageRes);
                    } else {
                        myHolder.imgOverlay.setImageResource(R.drawable.self_service_print);
                    }
                    myHolder.progressBar.setVisibility(View.GONE);
                }
            }
            return false;
        }

        /**
         * Draw the overlayer for the Dynamic Template
         */
        private void showDynamicPcuOverlay(final Bitmap bitmap, final CustomPhotoView imgPhoto1, final MyDealsOverlayTemplate template, final FrameLayout.LayoutParams params,
                                           final float[] newMargins, final float imgWidth, final float imgHeight,
                                           final MyDealItemHolder myHolder, final String overlayType, final MDProductInfo productInfo, final MDCartItem tempCartItem,
                                           final MDSKUInfo skuItem
        ) {
            // Hides both image views until the overlay image from originalImageUrl loads at up to
            // 800x800. Then the photo is composed into the frame and the result cached together
            // with a copy of the overlay bitmap.
            myHolder.progressBar.setVisibility(View.VISIBLE);
            myHolder.imgPhoto1.setVisibility(View.GONE);
            myHolder.imgOverlay.setVisibility(View.GONE);

            MDResourceHelper.getInstance().loadImage(template.originalImageUrl, new FPImageSize(800, 800),
                    myHolder.imgOverlay,
                    template.defImageRes, new MDResourceHelper.OnImageLoadedListener() {
                        @Override
                        public void onLoadingCompleted(String loadingUrl, View v, Bitmap b) {
                            myHolder.progressBar.setVisibility(View.GONE);
                            myHolder.imgPhoto1.setVisibility(View.VISIBLE);
                            myHolder.imgOverlay.setVisibility(View.VISIBLE);

                            // A null bitmap or a tag that no longer matches clears the photo and
                            // falls back to the sample overlay instead.
                            if (null != b &&
                                    overlayType.equals(myHolder.imgOverlay.getTag())) {
                                Matrix matrix = new Matrix();
                                float scale = myHolder.imgWidth / b.getWidth();
                                matrix.postScale(scale, myHolder.imgWidth / b.getHeight());
                                myHolder.imgOverlay.setImageMatrix(matrix);
                                myHolder.imgOverlay.setImageBitmap(b);
                                // A deal without overlay entries shows the overlay image but
                                // neither lays out the photo nor caches the row.
                                MyDealsOverlay overlay = productInfo.getMyDealsOverlay();
                                if (overlay!=null&&overlay.getOverlays()!=null&&!overlay.getOverlays().isEmpty()) {
                                    MDPhotoEditHelper viewModel = null;
                                    // With exactly two overlays the SKU's width and height are the
                                    // print size; any other count uses the frame size for both
                                    // sizes.
                                    if (productInfo.getMyDealsOverlay().getOverlays().size() == 2) {
                                        viewModel = tempCartItem.initEditInfo_PCU(skuItem.getSize(),
                                                ConvertUtil.stringToFloat(skuItem.getSizeWidth()),
                                                ConvertUtil.stringToFloat(skuItem.getSizeHeight()),
                                                new SizeF(imgWidth, imgHeight),
                                                new MDPhotoEditHelper.BitmapObject(bitmap.getWidth(), bitmap.getHeight()),
                                                false);
                                    } else {
                                        viewModel = tempCartItem.initEditInfo_PCU(skuItem.getSize(),
                                                new SizeF(imgWidth, imgHeight),
                                                new SizeF(imgWidth, imgHeight),
                                                new MDPhotoEditHelper.BitmapObject(bitmap.getWidth(), bitmap.getHeight()),
                                                false);
                                    }
                                    imgPhoto1.processPhoto(viewModel, bitmap, new RectF(0, 0, imgWidth, imgHeight),
                                            newMargins, CustomPhotoView.Mode.FRAME_MODE);
                                    CacheObject object = new CacheObject(template, params, viewModel, bitmap, new RectF(0, 0, imgWidth, imgHeight), newMargins);
                                    object.matrix = matrix;
                                    // The cache keeps a mutable copy of the overlay bitmap, a
                                    // separate Bitmap from the one displayed.
                                    object.overlayBitmap = b.copy(b.getConfig(), true);
                                    myDealsLruCache.remove(overlayType);
                                    myDealsLruCache.put(overlayType, object);
                                }
                            } else {
                                myHolder.imgPhoto1.setImageDrawable(null);
                                showDynamicPcuSampleOverlay(myHolder, overlayType, template);
                            }
                        }
                    }

            );
        }


        /**
         * Draws a multi-slot dynamic template. The sample image goes in first as the overlay. If
         * there are at least as many photos as slots, one CustomPhotoView per slot is added to
         * multiSlotContainer and filled from the photo list, and once every slot has drawn, the
         * full overlay image replaces the sample. With fewer photos than slots only the sample is
         * shown. Nothing here is cached.
         */
        private void showDynamicMultiSlot(final BaseViewHolder myHolder,
                                          final MyDealsOverlayTemplate template,
                                          final String overlayType,
                                          final MDProductInfo productInfo,
                                          final MDSKUInfo skuItem
        ) {
            MyDealsOverlay overlay = productInfo.getMyDealsOverlay();
            List<String> photosToShow = multiSlotsPhotoUrls;

            myHolder.imgOverlay.setTag(overlayType);
            // The sample loads without a target view; only the callback's bitmap is placed, and
            // only if the tag still matches.
            MDResourceHelper.getInstance().loadImage(template.sampleImageUrl, new FPImageSize(800, 800), null,
                    template.defImageRes, cacheDisplayOptionBuilder.build(),
                    new MDResourceHelper.OnImageLoadedListener() {
                        @Override
                        public void onLoadingCompleted(String loadingUrl, View v, Bitmap b) {
                            myHolder.progressBar.setVisibility(View.GONE);
                            myHolder.imgOverlay.setVisibility(View.VISIBLE);

                            if (null != b && overlayType.equals(myHolder.imgOverlay.getTag())) {
                                Matrix matrix = new Matrix();
                                float scale = myHolder.imgWidth / b.getWidth();
                                matrix.postScale(scale, myHolder.imgWidth / b.getHeight());
                                myHolder.imgOverlay.setImageMatrix(matrix);
                                myHolder.imgOverlay.setImageBitmap(b);
                            }
                        }
                    });

            // Example: 3 photos and 3 slots fill slots 0, 1 and 2 with photos 0, 1 and 2; 2 photos
            // and 3 slots leave the row showing the sample image only.
            if (photosToShow.size() >= overlay.getSlots().size()) {
                // Starts loading the full overlay early so it is ready once the slot photos have
                // drawn.
                FPImageLoader.getInstance().loadImage(template.originalImageUrl, null);

                final List<CustomPhotoView> photoViews = new ArrayList<>();
                // A one-element array lets the anonymous callbacks share and increment one
                // counter. A callback counts only if its slot exists and the template is dynamic,
                // so the full overlay appears only when every slot finishes that path.
                final int[] loadedImageCount = {0};
                for (int i = 0; i < overlay.getSlots().size(); i++) {
                    photoViews.add(new CustomPhotoView(mActivity));
                    myHolder.multiSlotContainer.addView(photoViews.get(i));
                    final int index = i;
                    // A slot with no matching cart item gets a fresh one, which has no saved edit
                    // or face data.
                    MDCartItem tempCartItem = CollectionsKt.getOrNull(multiSlotsCartItems, i);
                    if (tempCartItem == null) {
                        tempCartItem = new MDCartItem();
                    }
                    // Picks which photo fills slot i. When there are more photos than slots the
                    // index is i; otherwise it wraps as i modulo the photo count.
                    int urlIndex = photosToShow.size() > overlay.getSlots().size() ? i : i % photosToShow.size();
                    final MDCartItem finalCartItem = tempCartItem;
                    MDResourceHelper.getInstance().displayImage(photosToShow.get(urlIndex),
                            new FPImageSize(800, 800),
                            photoViews.get(i),
                            0,
                            new MDResourceHelper.OnImageLoadedListener() {

                                @Override
                                public void onLoadingCompleted(String originUrl, View view, Bitmap bitmap) {
                                    CustomPhotoView imgPhoto = (CustomPhotoView) view;
                                    if (null != bitmap) {
                                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        // Slot rect in template units; a missing slot index leaves
                                        // the view unplaced and uncounted.
                                        MyDealsOverlay.MyDealsPhotoSlot photoSlot = CollectionsKt.getOrNull(template.multiPhotoSlots, index);
                                        if(photoSlot!=null) {
                                            // Face data computed earlier by
                                            // initCartItemForMultiSlot is applied here if the cart
                                            // item has none yet.
                                            if (!finalCartItem.hasEyePosition()) {
                                                WDFaceResult result = MDUpsellManager.getInstance().faceResultMap.get(originUrl);
                                                if (result != null) {
                                                    finalCartItem.setFaceInfo(result);
                                                }
                                            }
                                            // photoSlot.width is the template's full width.
                                            // Example: with a 490px row and width 980, a slot from
                                            // left 100 to right 400 becomes a 150px view placed
                                            // 50px from the left.
                                            float scale = myHolder.imgWidth * 1.0f / photoSlot.width;
                                            params.width = (int) ((photoSlot.right - photoSlot.left) * scale);
                                            params.height = (int) ((photoSlot.bottom - photoSlot.top) * scale);
                                            params.leftMargin = (int) (photoSlot.left * scale);
                                            params.topMargin = (int) (photoSlot.top * scale);
                                            imgPhoto.setLayoutParams(params);

                                            float[] newMargins = new float[photoSlot.margins.length];
                                            for (int i = 0; i < photoSlot.margins.length; i++) {
                                                newMargins[i] = photoSlot.margins[i] * scale;
                                            }

                                            float imgWidth = params.width;
                                            float imgHeight = params.height;


                                            myHolder.progressBar.setVisibility(View.GONE);
                                            imgPhoto.setVisibility(View.VISIBLE);
                                            myHolder.imgOverlay.setVisibility(View.VISIBLE);

                                            if (template.overlayType
                                                    .getValue()
                                                    .startsWith(MD_UPSELL_TYPE.DYNAMIC.getValue())) {
                                                // "1x1" is the edit size used when the deal has no
                                                // SKU.
                                                String skuSize = "1x1";
                                                if (skuItem != null) {
                                                    skuSize = skuItem.getSize();
                                                }
                                                MDPhotoEditHelper viewModel = finalCartItem.initEditInfo_PCU(
                                                        skuSize,
                                                        new SizeF(imgWidth, imgHeight),
                                                        new SizeF(imgWidth, imgHeight),
                                                        new MDPhotoEditHelper.BitmapObject(bitmap.getWidth(), bitmap.getHeight()),
                                                        false);
                                                imgPhoto.processPhoto(viewModel, bitmap, new RectF(0, 0, imgWidth, imgHeight),
                                                        newMargins, CustomPhotoView.Mode.FRAME_MODE);
                                                imgPhoto.invalidate();
                                                loadedImageCount[0]++;
                                                // The last slot to draw triggers the full overlay
                                                // load, which then replaces the sample image if the
                                                // tag still matches.
                                                if (loadedImageCount[0] == overlay.getSlots().size()) {
                                                    MDResourceHelper.getInstance().loadImage(template.originalImageUrl, null, null,
                                                            template.defImageRes, cacheDisplayOptionBuilder.build(),
                                                            new MDResourceHelper.OnImageLoadedListener() {
                                                                @Override
                                                                public void onLoadingCompleted(String loadingUrl, View v, Bitmap b) {
                                                                    myHolder.progressBar.setVisibility(View.GONE);
                                                                    myHolder.imgOverlay.setVisibility(View.VISIBLE);

                                                                    if (null != b && overlayType.equals(myHolder.imgOverlay.getTag())) {

                                                                        Matrix matrix = new Matrix();
                                                                        float scale = myHolder.imgWidth / b.getWidth();
                                                                        matrix.postScale(scale, myHolder.imgWidth / b.getHeight());
                                                                        myHolder.imgOverlay.setImageMatrix(matrix);
                                                                        myHolder.imgOverlay.setImageBitmap(b);
                                                                    }
                                                                }
                                                            });
                                                }
                                            }

                                        }
                                    }

                                }
                            });
                }
            }
        }

        /**
         * Shows the template's sample image without the user's photo. With no sample URL it uses
         * the template's default resource or the generic placeholder. Otherwise it loads the
         * sample and caches a CacheObject with null params, which showPcuFromCache draws as
         * overlay-only for dynamic templates.
         */
        private void showDynamicPcuSampleOverlay(final MyDealItemHolder myHolder, final String overlayType, final MyDealsOverlayTemplate template) {
            if (TextUtils.isEmpty(template.sampleImageUrl)) {
                if (template.defImageRes > 0) {
                    myHolder.imgOverlay.setImageResource(template.defImageRes);
                } else {
                    myHolder.imgOverlay.setImageResource(R.drawable.self_service_print);
                }
                myHolder.progressBar.setVisibility(View.GONE);
            } else {
                myHolder.imgPhoto1.setVisibility(View.GONE);
                myHolder.imgOverlay.setVisibility(View.GONE);
                MDResourceHelper.getInstance().loadImage(template.sampleImageUrl, new FPImageSize(800, 800),
                        myHolder.imgOverlay,
                        template.defImageRes, new MDResourceHelper.OnImageLoadedListener() {
                            @Override
                            public void onLoadingCompleted(String loadingUrl, View v, Bitmap b) {
                                myHolder.progressBar.setVisibility(View.GONE);
                                myHolder.imgPhoto1.setVisibility(View.VISIBLE);
                                myHolder.imgOverlay.setVisibility(View.VISIBLE);

                                if (null != b &&
                                        overlayType.equals(myHolder.imgOverlay.getTag())) {
                                    Matrix matrix = new Matrix();
                                    float scale = myHolder.imgWidth / b.getWidth();
                                    matrix.postScale(scale, myHolder.imgWidth / b.getHeight());
                                    myHolder.imgOverlay.setImageMatrix(matrix);
                                    myHolder.imgOverlay.setImageBitmap(b);

                                    CacheObject object = new CacheObject(template, null);
                                    object.matrix = matrix;
                                    // The cached copy is immutable, unlike the mutable copy stored
                                    // by showDynamicPcuOverlay.
                                    object.overlayBitmap = b.copy(b.getConfig(), false);
                                    myDealsLruCache.remove(overlayType);
                                    myDealsLruCache.put(overlayType, object);
                                }
                            }
                        }

                );
            }
        }

        /**
         * Redraws a row from a cached entry without loading anything. It first sets the template's
         * own overlay resource, then applies the cached state by product family. Finally it hides
         * the progress bar and retags both views, so callbacks still pending from an earlier bind
         * of another overlay type stop matching.
         */
        private void showPcuFromCache(final MyDealItemHolder myHolder, final String overlayType, final MDCartItem cartItem, CacheObject object) {
            final CustomPhotoView imgPhoto1 = myHolder.imgPhoto1;

            final MyDealsOverlayTemplate template = object.template;
            final FrameLayout.LayoutParams params = object.params;
            Matrix matrix = object.matrix;
            Bitmap bitmap = object.bitmap;
            Bitmap overlayBitmap = object.overlayBitmap;

            RectF srcRect = object.srcRect;
            float[] dst = object.dst;

            MDPhotoEditHelper viewModel = object.photoEditHelper;
            CommonUtils.setImageResource(AppInfo.getApplication(),myHolder.imgOverlay, template.originalImageRes);
            // Gift boxes replay the same -90 degree rotation as showPcu, using the cached params
            // height as the frame height.
            if (template.overlayType.getValue().startsWith(MD_UPSELL_TYPE.GIFTBOX.getValue())) {
                if (null != params && null != viewModel) {
                    imgPhoto1.setLayoutParams(params);
                    imgPhoto1.processPhoto(viewModel, bitmap, srcRect, dst,
                            CustomPhotoView.Mode.FRAME_MODE);
                    if (cartItem.isPortrait()) {
                        MDPhotoEditHelper.MDImageMeta originalModel = new MDPhotoEditHelper.MDImageMeta(viewModel.getCurrentMeta());
                        Matrix displayMatrix = new Matrix(viewModel.getMatrix(originalModel));
                        displayMatrix.postRotate((float) Math.toDegrees(-Math.PI / 2), 0, 0);
                        displayMatrix.postTranslate(0, params.height);
                        imgPhoto1.setImageMatrix(displayMatrix);
                    }
                }
            } else if (template.overlayType.getValue().startsWith("holidaycard")
                    || template.overlayType.getValue().startsWith("gift")) {
                // Holiday card and gift entries show only the cached overlay picture; the photo
                // view is hidden.
                if (null != bitmap && null != matrix) {
                    myHolder.imgOverlay.setImageBitmap(bitmap);
                    myHolder.imgOverlay.setImageMatrix(matrix);
                    myHolder.imgPhoto1.setVisibility(View.GONE);
                } else {
                    myHolder.imgOverlay.setImageResource(template.defImageRes);
                }
            } else if (template.overlayType.getValue().startsWith(MD_UPSELL_TYPE.DYNAMIC.getValue())) {
                // Dynamic entries show the cached overlay bitmap, and the user's photo only when a
                // laid-out photo was cached; sample-only entries clear it.
                if (overlayBitmap != null && null != matrix) {
                    myHolder.imgOverlay.setImageBitmap(overlayBitmap);
                    myHolder.imgOverlay.setImageMatrix(matrix);
                } else {
                    myHolder.imgOverlay.setImageResource(template.defImageRes);
                }
                if (null != params && null != bitmap) {// Dynamic
                    imgPhoto1.setLayoutParams(params);
                    imgPhoto1.processPhoto(viewModel, bitmap, srcRect, dst,
                            CustomPhotoView.Mode.FRAME_MODE);
                } else {
                    imgPhoto1.setImageDrawable(null);
                }
            } else {
                if (null != params && null != bitmap) {// Other Normal templates
                    imgPhoto1.setLayoutParams(params);
                    imgPhoto1.processPhoto(viewModel, bitmap, srcRect, dst,
                            CustomPhotoView.Mode.FRAME_MODE);
                } else {
                    imgPhoto1.setImageDrawable(null);
                }
            }
            // The progress bar hides on every path, which also switches the sale badge listener in
            // showPromoBurst.
            myHolder.progressBar.setVisibility(View.GONE);
            myHolder.imgOverlay.setVisibility(View.VISIBLE);
            myHolder.imgOverlay.setTag(overlayType);
            myHolder.imgPhoto1.setTag(overlayType);
        }

        /**
         * Shows the sale badge for deals that are on sale and have a promo burst URL; otherwise
         * the badge is hidden and any badge listener from a recycled row is removed.
         */
        private void showPromoBurst(final BaseViewHolder myHolder, final MDProductInfo productInfo) {

            boolean isSaleStatus = productInfo.isSaleStatus();
            if (isSaleStatus && !TextUtils.isEmpty(productInfo.getPromoBurst())) {
                myHolder.imgSaleIcon.setVisibility(View.INVISIBLE);
                MDResourceHelper.getInstance().loadImage(productInfo.getPromoBurst(),
                        new FPImageSize(512, 512), new MDResourceHelper.OnImageLoadedListener() {
                            @Override
                            public void onLoadingCompleted(String uri, View view, Bitmap bitmap) {
                                if (bitmap != null) {
                                    int bitmapWidth = bitmap.getWidth();
                                    int bitmapHeight = bitmap.getHeight();

                                    // The badge is 1.5/11 of the screen width and keeps the
                                    // image's aspect ratio. Example: on a 1080px screen it is
                                    // 147px wide, and a 200x100 image makes it 73px tall.
                                    int badgeWidth = (int) (DeviceUtil.getScreenWidth(myHolder.itemView.getContext()) / 11f * 1.5f);
                                    int badgeHeight = (int) (badgeWidth * (bitmapHeight * 1.0f / bitmapWidth));
                                    myHolder.imgSaleIcon.setImageBitmap(bitmap);
                                    myHolder.imgSaleIcon.setScaleType(ImageView.ScaleType.FIT_XY);

                                    ViewGroup.LayoutParams lp = ViewUtilsKt.cloneParams(myHolder.imgSaleIcon.getLayoutParams());
                                    lp.width = badgeWidth;
                                    lp.height = badgeHeight;
                                    if (lp instanceof RelativeLayout.LayoutParams) {
                                        ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                    }

                                    myHolder.imgSaleIcon.setLayoutParams(lp);
                                    // While the row's progress bar is visible the badge stays
                                    // hidden; the listener below then shows or hides the badge as
                                    // the bar's visibility changes.
                                    if (myHolder.progressBar.getVisibility() != View.VISIBLE) {
                                        myHolder.imgSaleIcon.setVisibility(View.VISIBLE);
                                    }

                                    // The sale status is checked again here, when the badge image
                                    // arrives.
                                    if (productInfo.isSaleStatus() && !TextUtils.isEmpty(productInfo.getPromoBurst())) {
                                        myHolder.progressBar.setVisibilityChangeListener(new VisibilityWatchableProgressBar.OnVisibilityChangeListener() {
                                            @Override
                                            public void onVisibilityChanged(View v, int visibility) {
                                                if (visibility != View.VISIBLE) {
                                                    myHolder.imgSaleIcon.setVisibility(View.VISIBLE);
                                                } else {
                                                    myHolder.imgSaleIcon.setVisibility(View.INVISIBLE);
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    myHolder.imgSaleIcon.setImageBitmap(null);
                                }
                            }
                        });
            } else {
                // Clears a listener that an earlier sale row may have left on this recycled
                // holder.
                myHolder.progressBar.setVisibilityChangeListener(null);
                myHolder.imgSaleIcon.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Fills photo-tile rows with cart photos. Only normal mode uses cart previews; other modes
         * show the template's default tiles image. The tile template's own badge logic at the end
         * matches showPromoBurst but sizes the badge from the row width and uses GONE instead of
         * INVISIBLE.
         */
        private void showPhotoTitlePCA(final MyDealItemHolder myHolder, final MDProductInfo productInfo, final MDSKUInfo skuItem, final String overlayType) {
            final MyDealsOverlayTemplate template = MyDealsOverlayTemplate.createTemplate(null, 0, 0, overlayType);
            CommonUtils.setImageResource( AppInfo.getApplication(),myHolder.imgOverlay, template.originalImageRes);
            // PHOTO_TILE uses four tile views; the other tile template uses three.
            final int photoCount = template.overlayType == MyDealsOverlayTemplate.OVERLAY_TYPE.PHOTO_TILE ? 4 : 3;
            myHolder.imgPhoto1.setVisibility(View.GONE);
            myHolder.imgPhoto2.setVisibility(View.VISIBLE);
            myHolder.imgPhoto3.setVisibility(View.VISIBLE);
            myHolder.imgPhoto4.setVisibility(View.VISIBLE);
            if (template.overlayType == MyDealsOverlayTemplate.OVERLAY_TYPE.PHOTO_TILE) {
                myHolder.imgPhoto5.setVisibility(View.VISIBLE);
            }
            List<String> imageUrls = new ArrayList<>();
            final List<MDCartItem> itemList = new ArrayList<>();
            // Previews are collected only for items that have one, while itemList keeps every cart
            // item in cart order.
            if (TextUtils.equals(mActivity._MD_upsellFrom.getMode(), "normal")) {
                if (mActivity.cartItems != null && mActivity.cartItems.size() > 0) {
                    for (MDCartItem item : mActivity.cartItems) {
                        if (!TextUtils.isEmpty(item.getPreview())) {
                            imageUrls.add(item.getPreview());
                        }
                        itemList.add(item);
                    }
                }
            } else {
                imageUrls.clear();
            }

            if (imageUrls.size() > 0) {
                final CustomPhotoView[] imgPhotos = new CustomPhotoView[]{
                        myHolder.imgPhoto2,
                        myHolder.imgPhoto3,
                        myHolder.imgPhoto4,
                        myHolder.imgPhoto5
                };

                // Loads at most photoCount photos, one per tile view. The callback fills view pos
                // with photo pos.
                for (int index = 0; index < imageUrls.size() && index < photoCount; index++) {
                    final int pos = index;
                    final MDCartItem tempCartItem = itemList.get(index);
                    MDResourceHelper.getInstance().loadImageEnsureComplete(imageUrls.get(index),
                            new FPImageSize(512, 512),
                            mActivity.options,
                            null,
                            new FPSimpleImageLoadingListener() {

                                @Override
                                public void onLoadingComplete(String originUrl, View view, Bitmap loadedImage) {
                                    float scale = myHolder.imgWidth * 1.0f / template.originalWidth;
                                    setupImageItem(loadedImage, scale, pos, template, tempCartItem, skuItem, imgPhotos);
                                    // When fewer than four photos exist, the last photo also fills
                                    // every later view up to index 3. Example: 2 photos put photo
                                    // 0 in view 0 and photo 1 in views 1, 2 and 3.
                                    if (pos == imageUrls.size() - 1 && imageUrls.size() < 4) {
                                        for (int i = pos + 1; i < 4; i++) {
                                            setupImageItem(loadedImage, scale, i, template, tempCartItem, skuItem, imgPhotos);
                                        }
                                    }
                                }
                            });
                }
            } else {
                if (template.defImageRes > 0) {
                    myHolder.imgOverlay.setImageResource(template.defImageRes);
                } else {
                    myHolder.imgOverlay.setImageResource(R.drawable.self_service_tiles);
                }
                myHolder.progressBar.setVisibility(View.GONE);
            }
            boolean isSaleStatus = productInfo.isSaleStatus();

            if (isSaleStatus && !TextUtils.isEmpty(productInfo.getPromoBurst())) {
                myHolder.imgSaleIcon.setVisibility(View.GONE);
                MDResourceHelper.getInstance().loadImage(productInfo.getPromoBurst(),
                        new FPImageSize(512, 512),
                        new MDResourceHelper.OnImageLoadedListener() {

                            @Override
                            public void onLoadingCompleted(String originUrl, View view, Bitmap bitmap) {
                                if (bitmap != null) {
                                    int bitmapWidth = bitmap.getWidth();
                                    int bitmapHeight = bitmap.getHeight();

                                    // The badge is 30% of the row width; on a 490px row it is
                                    // 147px wide, with the height from the image's aspect ratio.
                                    int badgeWidth = (int) (myHolder.imgWidth * 0.3f);
                                    int badgeHeight = (int) (badgeWidth * (bitmapHeight * 1.0f / bitmapWidth));
                                    myHolder.imgSaleIcon.setImageBitmap(bitmap);

                                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(badgeWidth, badgeHeight);
                                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                    myHolder.imgSaleIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                                    myHolder.imgSaleIcon.setLayoutParams(lp);
                                    if (myHolder.progressBar.getVisibility() != View.VISIBLE) {
                                        myHolder.imgSaleIcon.setVisibility(View.VISIBLE);
                                    }

                                    if (productInfo.isSaleStatus() && !TextUtils.isEmpty(productInfo.getPromoBurst())) {
                                        myHolder.progressBar.setVisibilityChangeListener(new VisibilityWatchableProgressBar.OnVisibilityChangeListener() {
                                            @Override
                                            public void onVisibilityChanged(View v, int visibility) {
                                                if (visibility != View.VISIBLE) {
                                                    myHolder.imgSaleIcon.setVisibility(View.VISIBLE);
                                                } else {
                                                    myHolder.imgSaleIcon.setVisibility(View.GONE);
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    myHolder.imgSaleIcon.setImageBitmap(null);
                                }
                            }
                        });
            } else {
                myHolder.progressBar.setVisibilityChangeListener(null);
                myHolder.imgSaleIcon.setVisibility(View.GONE);
            }
        }

        /**
         * Lays out the header from the banner template rects scaled by holder.scale, then shows
         * either the server sales banner or the normal or holiday banner, with a greeting and a
         * no-thanks link.
         */
        private void showHeader(MyDealHeaderHolder myHolder) {
            LinearLayout.LayoutParams nameLp = (LinearLayout.LayoutParams) myHolder.txtNameContainer.getLayoutParams();
            // The name area is as tall as the space above the banner text in the design.
            nameLp.height = (int) (MyDealsOverlayTemplate.MYDEALS_BANNER_TEXT.top * myHolder.scale);
            myHolder.txtNameContainer.setLayoutParams(nameLp);
            // The greeting appears only when the account is ready and has a first name; otherwise
            // its space is kept but left blank.
            if (AccountRepository.getInstance().isReady() &&
                    !TextUtils.isEmpty(AccountRepository.getInstance().getAccount().first_name)) {
                myHolder.txtName.setVisibility(View.VISIBLE);
                myHolder.txtName.setText(
                        String.format(mActivity.getString(R.string.MY_DEALS_NAME_2),
                                AccountRepository.getInstance().getAccount().first_name));
            } else {
                myHolder.txtName.setVisibility(View.INVISIBLE);
            }
            LinearLayout.LayoutParams bannerLp = (LinearLayout.LayoutParams) myHolder.normalBanner.getLayoutParams();
            bannerLp.width = (int) (MyDealsOverlayTemplate.MYDEALS_BANNER_TEXT.width() * myHolder.scale);
            bannerLp.height = (int) (MyDealsOverlayTemplate.MYDEALS_BANNER_TEXT.height() * myHolder.scale);
            myHolder.normalBanner.setLayoutParams(bannerLp);

            // Tapping "no thanks" in the header does the same as the Done menu item:
            // myDealsNoThanks.
            myHolder.txtNoThanks.getPaint().setAntiAlias(true);
            myHolder.txtNoThanks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.myDealsNoThanks();
                }
            });

            // The header is collapsed to zero height until the sales banner loads; a failed load
            // keeps it collapsed.
            if (mActivity._isShowSalesBanner) {
                final ViewGroup.LayoutParams layoutParams = myHolder.headerRoot.getLayoutParams();
                layoutParams.height = 0;
                myHolder.headerRoot.setLayoutParams(layoutParams);
                myHolder.containerNormalBanner.setVisibility(View.GONE);
                myHolder.gifViewBanner.setVisibility(View.GONE);
                myHolder.divider.setVisibility(View.GONE);
                MDResourceHelper.getInstance().loadImage(MDUpsellManager.getInstance().getMyDealsSalesBanner(), myHolder.salesBanner, new MDResourceHelper.OnImageLoadedListener() {
                    @Override
                    public void onLoadingCompleted(String loadingUrl, View v, Bitmap b) {
                        if (null != b) {
                            int screenWidth = CommonUtils.getScreenWidth(mActivity);
                            ViewGroup.LayoutParams lp = myHolder.divider.getLayoutParams();
                            // The divider is 6/11 of the screen width plus one pixel, e.g. 590px
                            // on a 1080px screen.
                            lp.width =(int)(screenWidth *6f / 11f) + 1;
                            myHolder.divider.setLayoutParams(lp);

                            layoutParams.width = screenWidth;
                            // The header takes the full screen width at the image's aspect ratio;
                            // a 1200x300 image on a 1080px screen gives 270px.
                            layoutParams.height = (int) (layoutParams.width * ((float) b.getHeight() / b.getWidth()));
                            myHolder.headerRoot.setLayoutParams(layoutParams);
                            myHolder.salesBanner.setImageBitmap(b);
                            myHolder.salesBanner.setScaleType(ImageView.ScaleType.FIT_XY);
                        } else {
                            layoutParams.height = 0;
                            myHolder.headerRoot.setLayoutParams(layoutParams);
                        }
                    }
                });

            } else {
                myHolder.salesBanner.setVisibility(View.GONE);
                myHolder.divider.setVisibility(View.VISIBLE);
                if (mActivity._isMyDealsNormal) {
                    RecyclerView.LayoutParams rootLp = (RecyclerView.LayoutParams) myHolder.itemView.getLayoutParams();
                    // Header height is 732 design units times holder.scale, times 0.5 on tablets
                    // or 0.65 otherwise. On a 1080px phone, scale is about 0.67 and the header
                    // becomes 319px.
                    float weightScale = CommonUtils.isPossibleTabletDevice(AppInfo.getApplication()) ? 0.5f : 0.65f;
                    rootLp.height = (int) Math.rint(myHolder.scale * 732 * weightScale);
                    myHolder.gifViewBanner.setVisibility(View.GONE);

                    // This changes nameLp after it was applied above; it is the same params
                    // object, so the new height takes effect at the next layout pass.
                    nameLp.height = (int) (CommonUtils.dipToPixels(mActivity, 30) * myHolder.scale);
                    myHolder.containerNormalBanner.setVisibility(View.VISIBLE);
                    myHolder.normalBanner.setVisibility(View.VISIBLE);
                    myHolder.txtName.setVisibility(View.GONE);
                    myHolder.txtNameContainer.setVisibility(View.VISIBLE);
                    myHolder.txtNoThanks.setVisibility(View.VISIBLE);
                    myHolder.txtName.setTextColor(ContextCompat.getColor(AppInfo.getApplication().getApplicationContext(), R.color.md_clr_text_discount));
                } else {
                    myHolder.gifViewBanner.setVisibility(View.VISIBLE);
                    myHolder.normalBanner.setVisibility(View.INVISIBLE);
                    myHolder.txtName.setTextColor(ContextCompat.getColor(AppInfo.getApplication(), R.color.clrRed));
                    try {
                        FPImageLoader.getInstance().displayImage("drawable://" + R.drawable.holiday_mydeals_banner, myHolder.gifViewBanner);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Template for rows with no usable photo. Dynamic and calendar deals use the one built
         * from their overlay data when it is not null, and fall back to the one from the type
         * string otherwise.
         */
        private MyDealsOverlayTemplate getMyDealsOverlayTemplate(String overlayType, MDProductInfo productInfo) {
            MyDealsOverlayTemplate template = MyDealsOverlayTemplate.createTemplate(null, 2, 1, overlayType);
            if (productInfo != null && (productInfo.getType() == MD_UPSELL_TYPE.DYNAMIC || productInfo.getType() == MD_UPSELL_TYPE.CALENDAR) ) {
                MyDealsOverlayTemplate templateV2 = MyDealsOverlayTemplate.createTemplate(null, 2, 1, productInfo.getMyDealsOverlay());
                if (templateV2 != null) {
                    template = templateV2;
                }
            }
            return template;
        }

        /**
         * Converts the SKU's safe-area offsets into template units. Each offset counts on both
         * sides (times 2) and is scaled by drawable size over safe-area size. Example: drawable
         * width 600, safe width 300 and x offset 10 give 600 / 300 * 20 = 40.
         */
        private PointF getBleedingPoint(MyDealsOverlayTemplate template, MDSKUInfo skuItem) {
            final float skuWidth = (float) skuItem.getSafe_area_rectangle_w();
            final float skuHeight = (float) skuItem.getSafe_area_rectangle_h();
            final float skuXBleed = (float) (skuItem.getSafe_area_rectangle_x() * 2d);
            final float skuYBleed = (float) (skuItem.getSafe_area_rectangle_y() * 2d);

            float widthBleed = skuWidth == 0 ? 0 : template.originalDrawableRect.width() / skuWidth * skuXBleed;
            float heightBleed = skuHeight == 0 ? 0 : template.originalDrawableRect.height() / skuHeight * skuYBleed;
            // A zero safe size already gives 0; NaN can still come from the SKU values themselves
            // and is reset to 0 as well.
            if (Float.isNaN(widthBleed)) {
                widthBleed = 0;
            }
            if (Float.isNaN(heightBleed)) {
                heightBleed = 0;
            }
            return new PointF(widthBleed, heightBleed);
        }

        /**
         * One extra row for the header when either banner flag is on.
         */
        @Override
        public int getItemCount() {
            return mActivity._isShowBanner || mActivity._isShowSalesBanner ? mData.size() + 1 : mData.size();
        }

        /**
         * Fields shared by product and series rows, so showPromoBurst and showDynamicMultiSlot
         * accept either holder; each subclass fills them from its own layout.
         */
        class BaseViewHolder extends RecyclerView.ViewHolder {
            public ImageView imgOverlay;
            public float imgWidth;
            public VisibilityWatchableProgressBar progressBar;
            public ImageView imgSaleIcon;
            public FrameLayout multiSlotContainer;

            public BaseViewHolder(View itemView) {
                super(itemView);
            }
        }

        class SeriesPcuViewHolder extends BaseViewHolder{
            MdAdapterMydealsSeriesHeaderBinding binding;

            public SeriesPcuViewHolder(MdAdapterMydealsSeriesHeaderBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
                this.imgOverlay = binding.ivOverlay;
                // Series rows span the full screen width, unlike product rows.
                this.imgWidth = DeviceUtil.getScreenWidth(imgOverlay.getContext());
                this.multiSlotContainer = binding.containerMultiSlots;
                this.progressBar = binding.progress;
                this.imgSaleIcon = binding.imgSaleIcon;

            }
        }

        /**
         * Product row holder. The row is square, with width and height at 5/11 of the screen
         * width: on a 1080px screen, imgWidth is about 490.9 and the height is 490px.
         */
        public class MyDealItemHolder extends BaseViewHolder {
            public CustomPhotoView imgPhoto1, imgPhoto2, imgPhoto3, imgPhoto4, imgPhoto5;
            public TextView myDealsItemName;
            public TextView myDealsItemMaterial;
            public TextView myDealsItemPrice;
            public TextView myDealsItemShippingMethod;
            public ImageView myDealsItemRightArrow;

            public MyDealItemHolder(View v) {
                super(v);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) v.getLayoutParams();
                imgWidth = CommonUtils.getScreenWidth((FragmentActivity) mContext) / 11f * 5;
                params.height = (int) imgWidth;
                imgOverlay = v.findViewById(R.id.img_overlays);
                imgPhoto1 = v.findViewById(R.id.img_photo1);
                imgPhoto2 = v.findViewById(R.id.img_photo2);
                imgPhoto3 = v.findViewById(R.id.img_photo3);
                imgPhoto4 = v.findViewById(R.id.img_photo4);
                imgPhoto5 = v.findViewById(R.id.img_photo5);
                imgSaleIcon = v.findViewById(R.id.img_sale_icon);
                myDealsItemName = v.findViewById(R.id.myDealsItemName);
                myDealsItemMaterial = v.findViewById(R.id.myDealsItemMaterial);
                myDealsItemPrice = v.findViewById(R.id.myDealsItemPrice);
                myDealsItemShippingMethod = v.findViewById(R.id.myDealsItemShippingMethod);
                myDealsItemRightArrow = v.findViewById(R.id.myDealsItemRightArrow);
                progressBar = v.findViewById(R.id.loading);

                multiSlotContainer = v.findViewById(R.id.container_multi_slots);
            }
        }

        /**
         * Header holder. scale maps the 732-unit banner design onto a width of 5/11 of the screen,
         * so the initial height of 732 * scale equals that width.
         */
        public class MyDealHeaderHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public ImageView normalBanner;
            public TextView txtName;
            public LinearLayout txtNameContainer;
            public TextView txtNoThanks;
            public ImageView gifViewBanner;
            public LinearLayout containerNormalBanner;
            public ViewGroup headerRoot;
            public View divider;
            public float scale;
            public ImageView salesBanner;

            public MyDealHeaderHolder(View v) {
                super(v);

                this.itemView = v;

                RecyclerView.LayoutParams rootLp = (RecyclerView.LayoutParams) v.getLayoutParams();
                scale = (CommonUtils.getScreenWidth((FragmentActivity) mContext) / 11f * 5) / 732f;
                rootLp.height = (int) Math.rint(scale * 732);

                normalBanner = v.findViewById(R.id.img_banner);
                txtName = v.findViewById(R.id.txt_name);
                txtNameContainer = v.findViewById(R.id.txt_name_container);
                txtNoThanks = v.findViewById(R.id.txt_nothanks);
                gifViewBanner = v.findViewById(R.id.gif_background);
                // Hands the banner view to the activity so onStop can stop its animation.
                mActivity.gifViewBanner = gifViewBanner;
                containerNormalBanner = v.findViewById(R.id.container_normal_banner);
                headerRoot = v.findViewById(R.id.header_root);
                divider = v.findViewById(R.id.slidming_menu_div3);
                salesBanner = v.findViewById(R.id.iv_sales_banner);
            }
        }

        /**
         * Places tile view pos at the template's rect number pos scaled to the row, sets up the
         * cart item's edit info from the SKU size and the view size, and draws the bitmap with the
         * scaled tile margins.
         */
        private void setupImageItem(Bitmap bitmap, float scale, int pos, MyDealsOverlayTemplate template, MDCartItem cartItem, MDSKUInfo skuItem, CustomPhotoView... imgPhotos) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imgPhotos[pos].getLayoutParams();
            params.leftMargin = (int) (template.sOriginalDrawableMultipleRects[pos].left * scale);
            params.topMargin = (int) (template.sOriginalDrawableMultipleRects[pos].top * scale);
            params.width = (int) (template.sOriginalDrawableMultipleRects[pos].width() * scale);
            params.height = (int) (template.sOriginalDrawableMultipleRects[pos].height() * scale);
            imgPhotos[pos].setLayoutParams(params);

            MDPhotoEditHelper viewModel = cartItem.initEditInfo_PCU(skuItem.getSize(),
                    new SizeF(ConvertUtil.stringToFloat(skuItem.getSizeWidth()), ConvertUtil.stringToFloat(skuItem.getSizeHeight())),
                    new SizeF(params.width, params.height),
                    new MDPhotoEditHelper.BitmapObject(bitmap.getWidth(), bitmap.getHeight()),
                    false);

            float[] newMargins = new float[template.sOriginalMultipleMargins[pos].length];
            for (int i = 0; i < template.sOriginalMultipleMargins[pos].length; i++) {
                newMargins[i] = template.sOriginalMultipleMargins[pos][i] * scale;
            }
            imgPhotos[pos].processPhoto(viewModel, bitmap, new RectF(0, 0, params.width, params.height), newMargins, CustomPhotoView.Mode.FRAME_MODE);
            imgPhotos[pos].invalidate();
        }

    }

    /**
     * Click Listener
     */
    public interface OnItemClickListener {
        /**
         * position is a data index already converted by getRealPosition; a header tap gives -1.
         */
        void onItemClick(View view, int position);
    }

    /**
     * Activity Code
     */

    private void refreshFlags(){
        // Rereads only the banner flags; the overlay and theme flags keep the values they had when
        // the activity object was built.
        _isShowSalesBanner = MDUpsellManager.getInstance().isShowMyDealsSalesBanner();
        _isShowBanner = MDUpsellManager.getInstance().isShowMyDealsBanner();
    }

    /**
     * Sets up the screen in a fixed order: title, manager state, deal list, adapter and listeners,
     * optional overlay dialog, display options, reference size, tracking, a post-checkout overlay,
     * direct jumps, and the broadcast receiver. Without an account it finishes at once; with no
     * deals it opens the main launcher and finishes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_activity_my_deals_list);
        // The layout is set before this check, so an early finish still has a content view.
        if (AccountRepository.getInstance().getAccount() == null) {
            finish();
            return;
        }
        String firstName = AccountRepository.getInstance().getAccount().first_name;
        // The personalised title needs both a ready product list and a non-empty first name.
        if (MyDealsSDKManager.getInstance().isProductListReady() && !TextUtils.isEmpty(firstName)) {
            // For a name N ending in s, a title that contains "N's" becomes "N'", and a title that
            // contains "Ns" becomes "N"; other names use the pattern unchanged.
            if (firstName.toLowerCase().endsWith("s")) {
                String title = String.format(getString(R.string.MY_DEALS_TITLE_NAME), firstName);
                if (title.contains(firstName + "'s")) {
                    title = title.replace(firstName + "'s", firstName + "'");
                } else if (title.contains(firstName + "s")) {
                    title = title.replace(firstName + "s", firstName);
                }
                setTitle(title);
            } else {
                setTitle(String.format(getString(R.string.MY_DEALS_TITLE_NAME), firstName));
            }
        } else {
            setTitle(R.string.MY_DEALS_TITLE);
        }
        // MC state is kept only when the screen was opened from BC.
        if (!MDUpsellFrom.isFromBC(MDUpsellManager.getInstance().getMdUpsellFrom())) {
            McUtils.getInstance().clear();
        }
        // Manager state is cleaned and the deals filtered before the list is read, so getMyDeals
        // returns the filtered list.
        MDUpsellManager.getInstance().cleanInstanceState();
        MDUpsellManager.getInstance().filterMyDealsItems();

        myDealsItems = MDUpsellManager.getInstance().getMyDeals();

        if (myDealsItems == null || myDealsItems.size() == 0) {
            CommonUtils.launchMainLauncherActivity(this);
            finish();
            return;
        }
        mLayoutManage = new LinearLayoutManager(this);
        myAdapter = new MyAdapter(this, myDealsItems);
        mRecyclerView = findViewById(R.id.recycleview);
        mRecyclerView.setLayoutManager(mLayoutManage);
        mRecyclerView.setAdapter(myAdapter);

        myAdapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A header tap maps to -1 and is ignored.
                if (position < 0) {
                    return;
                }
                MDProductInfo productInfo = myDealsItems.get(position);
                MyDealStatusManager.doClickMyDealsListItem(MDUpsellManager.getInstance().getUpSellType());
                jumpToProduct(productInfo, true);
            }
        });

        // Starts exposure tracking fresh for this activity instance.
        itemExposedCache.clear();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each scroll callback records the product rows currently on screen.
                recordViewedItems();
            }
        });

        // When the overlay is due, the header banner is turned off both in the manager and
        // locally. After-cart and before-checkout sources show the overlay only once per process;
        // other sources show it on every creation.
        if (_isShowOverlay) {
            MDUpsellManager.getInstance().setShowMyDealsBanner(false);
            _isShowBanner = false;
            if (MDUpsellManager.getInstance().getMdUpsellFrom() != MDUpsellFrom.DEALS_AFTER_CART
                    && MDUpsellManager.getInstance().getMdUpsellFrom() != MDUpsellFrom.DEALS_BEFORE_CHECKOUT) {
                showOverlayDialog();
            } else if (_isShowOverlayBySession) {
                _isShowOverlayBySession = false;
                showOverlayDialog();
            }
        }
        // Display options for the tile thumbnails; empty and failed URIs show ic_empty and
        // ic_error.
        options = new FPDisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FPSimpleBitmapDisplayer())
                .imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();

        // Reads only the bounds of pcu_deals_box, without decoding pixels. Multiplying the
        // reported size by inTargetDensity / inDensity gives the pixel size used as the reference
        // width for overlay scaling.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.pcu_deals_box, opt);
        imageWidth = (int)(1f * opt.outWidth * opt.inTargetDensity / opt.inDensity);
        imageHeight = (int)(1f * opt.outHeight * opt.inTargetDensity / opt.inDensity);

        // Reports the list screen itself as the choice, with no SKU key.
        postMyDealChoice("mydeals", null);

        MDAmplitudeEventHelper.getInstance().myDealsScreenDisplayed();

        // Switches the manager into upsell mode; fetchCalendarTemplate does this again before
        // opening the calendar flow.
        MDUpsellManager.getInstance().enterUpsellMode();

        // A URL left by the last checkout is shown once in an OverlayDialog and then cleared, so
        // it does not reappear.
        if (!TextUtils.isEmpty(MDUpsellManager.getInstance().getPOUrlfromLastCheckout())) {
            final String url = MDUpsellManager.getInstance().getPOUrlfromLastCheckout();
            OverlayDialog dialog = new OverlayDialog(this, false) {
                @Override
                protected String getUrl() {
                    return url;
                }
            };
            dialog.show();
            MDUpsellManager.getInstance().setPOUrlfromLastCheckout(null);
        }

        MDUpsellManager.getInstance().setFromMyDeals(true);

        // A ui extra opens the matching deal right away, tracked as a click.
        String uiName = getIntent().getStringExtra(INTENT_PARAM_UI);
        if (!TextUtils.isEmpty(uiName)) {
            for (MDProductInfo productInfo : myDealsItems) {
                if (uiName.equalsIgnoreCase(productInfo.getUi())) {
                    jumpToProduct(productInfo, true);
                    break;
                }
            }
        }

        // A last deal inserted by 2ndPcu opens at once under NORMAL_POST_SECOND_PCU without click
        // tracking, and is removed from both the manager and the local list. The adapter holds the
        // same list, so the row goes away with the next redraw, such as the one onResume performs.
        MDProductInfo lastItem = CollectionsKt.lastOrNull(myDealsItems);

        if (lastItem != null && "2ndPcu".equals(lastItem.getInsertBy())) {
            MDUpsellManager.getInstance().setMdUpsellFrom(MDUpsellFrom.NORMAL_POST_SECOND_PCU);
            jumpToProduct(lastItem, false);
            MDUpsellManager.getInstance().removeMyDealsItem(lastItem);
            myDealsItems.remove(lastItem);
        }

        trackEvent(TrackRepository.EVENT_NAME.EnterScreen, null, "");

        // Registered here and unregistered in onDestroy. An early return above skips registration,
        // and the unregister in onDestroy still runs.
        LocalBroadcastManager.getInstance(this).registerReceiver(drawerMyDealsReceiver,
                new IntentFilter(DRAWER_MYDEALS_RECEIVE_FILTER));
    }

    private BroadcastReceiver drawerMyDealsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DRAWER_MYDEALS_RECEIVE_FILTER.equals(action)) {
                if (myAdapter != null) {
                    // Both banner flags are reread before the redraw so getItemCount and
                    // getRealPosition agree on whether a header row exists.
                    refreshFlags();
                    myDealsItems = MDUpsellManager.getInstance().getMyDeals();
                    myAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    private void jumpToProduct(MDProductInfo productInfo, boolean needTrack) {
        // Once any deal is chosen the overlay dialog is not requested again. The method first
        // registers the product with MDUpsellManager, then reports the tap, and then opens the
        // screen for the product type; dynamic products may fetch their template first, and
        // calendar products go through fetchCalendarTemplate.
        MDUpsellManager.getInstance().setShowMyDealsOverlay(false);
        MDSKUInfo skuItem = productInfo.getSkus().get(0);
        String overlayKey = skuItem.getKey();

        // Series deals are registered through createSeriesUpsell instead of setProduct.
        boolean isSeriesPcu = MDProductFactory.getInstance().isSeriesUpsellType(productInfo.getPcuName());

        // An empty default choice falls back to the first SKU key; if that is also empty,
        // defChoose stays as it was, and only a null value selects the two-argument setProduct.
        String defChoose = productInfo.getItemDefaultChoose();
        if ((defChoose==null||TextUtils.isEmpty(defChoose)) && !TextUtils.isEmpty(overlayKey)) {
            defChoose = overlayKey;
        }

        MD_UPSELL_TYPE type = productInfo.getType();
        if (isSeriesPcu) {
            MDProductFactory.getInstance().createSeriesUpsell(productInfo);
        }else {
            if (defChoose != null) {
                MDUpsellManager.getInstance().setProduct(
                        type,
                        productInfo,
                        defChoose
                );
            } else {
                MDUpsellManager.getInstance().setProduct(type, productInfo);
            }
        }

        // Dynamic deals report their SKU configuration as the page type instead of the type name.
        String upsellPageType = productInfo.getType().getValue();
        if (productInfo.getType() == MD_UPSELL_TYPE.DYNAMIC) {
            upsellPageType = skuItem.getConfiguration();
        }
        // CTA overrides from the deal are written onto the first SKU object itself, so the product
        // screen sees them.
        if (!TextUtils.isEmpty(productInfo.getCtaButtonName())) {
            skuItem.setButtonName(productInfo.getCtaButtonName());
        }
        if (!TextUtils.isEmpty(productInfo.getCtaButtonUrl())) {
            skuItem.setExternalUrl(productInfo.getCtaButtonUrl());
        }
        MDAmplitudeEventHelper.getInstance().
                myDealsScreenItemTapped(overlayKey, upsellPageType);
        postMyDealChoice(upsellPageType, overlayKey);

        // Each branch starts a product screen marked INTENT_PARAM_FROM_MYDEALS.
        if (type == MD_UPSELL_TYPE.PHOTOBOOK) {
            Intent intent = new Intent(MyDealsListActivity.this, PhotoBookPCUActivity.class);
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
        } else if (type == MD_UPSELL_TYPE.INK) {
            Intent intent = new Intent(MyDealsListActivity.this, MDInkPCAActivity.class);
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
        } else if (type == MD_UPSELL_TYPE.FC) {
            Intent intent = new Intent(MyDealsListActivity.this, MDFCPCAActivity.class);
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
        } else if (type == MD_UPSELL_TYPE.GIFT) {
            Intent intent = new Intent(MyDealsListActivity.this, MDGiftPCAActivity.class);
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true);
            // The completion dialog flag is true only when the SKU's value is exactly "1".
            intent.putExtra("INTENT_PARAM_SHOW_DIALOG", "1".equals(skuItem.getShowCompleteMessage()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
        }else if (type == MD_UPSELL_TYPE.GIFT_GIF) {
            Intent intent = new Intent(MyDealsListActivity.this, MDGiftPCAReactiveActivity.class);
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true);
            intent.putExtra("INTENT_PARAM_SHOW_DIALOG", "1".equals(skuItem.getShowCompleteMessage()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
        }else if (type == MD_UPSELL_TYPE.GIFT_VIDEO) {
            // Gift video deals start no screen here; GifPCAManager handles the download.
            GifPCAManager.getInstance().downloadGif(this, skuItem);
        }else if (type == MD_UPSELL_TYPE.PHOTOTILE) {
            Intent intent = new Intent(MyDealsListActivity.this, TilesPCUActivity.class);
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
        } else if (type == MD_UPSELL_TYPE.ANIMATION_GIF) {
            Intent intent = new Intent(MyDealsListActivity.this, MDAnimationGifPCAActivity.class);
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
        } else if (type == MD_UPSELL_TYPE.PHOTOBOOK_GIF) {
            Intent intent = new Intent(MyDealsListActivity.this, PhotoBookGifPCUActivity.class);
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
        }  else if (type == MD_UPSELL_TYPE.PHOTOTILES_GIF) {
            Intent intent = new Intent(MyDealsListActivity.this, PhotoTileGifPCUActivity.class);
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
        } else if (type == MD_UPSELL_TYPE.HOLIDAY_CARD) {
            // Holiday cards skip the intro screen when the PCU was already shown; otherwise they
            // open the full-screen intro at SCREEN_0, with LEFT_DRAWER or CHECKOUT as the origin.
            HolidaySource source = MDUpsellFrom.isFromDrawer(MDUpsellManager.getInstance().getMdUpsellFrom()) ?
                    HolidaySource.drawer : HolidaySource.mydeals;
            MDCardCacheManager.getInstance().setHolidaySource(source);
            if (MDCardCacheManager.getInstance().hasPCUShown()) {
                Intent intent = new Intent(MyDealsListActivity.this, MDHolidayCardActivity.class);
                intent.putExtra("INTENT_PARAM_FROM", COME_FROM.CHECKOUT);
                intent.putExtra("INTENT_PARAM_HAS_SCREEN_0", false);
                intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                startActivity(intent);
            } else {
                Intent intent = new Intent(MyDealsListActivity.this, MDFullScreenImageActivity.class);
                intent.putExtra("INTENT_PARAM_FROM",
                        MDUpsellFrom.isFromDrawer(MDUpsellManager.getInstance().getMdUpsellFrom()) ?
                                COME_FROM.LEFT_DRAWER : COME_FROM.CHECKOUT);
                intent.putExtra("INTENT_PARAM_SRCEEN", MDFullScreenImageActivity.SCREEN_0);
                intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                startActivity(intent);
            }
        } else if (type == MD_UPSELL_TYPE.STAMP) {
            HolidaySource source = MDUpsellFrom.isFromDrawer(MDUpsellManager.getInstance().getMdUpsellFrom()) ? HolidaySource.drawer : HolidaySource.mydeals;
            MDSelfInkCacheManager.getInstance().setSource(source);
            Intent intent = new Intent(MyDealsListActivity.this, MDSelfInkStampActivity.class);
            intent.putExtra("INTENT_PARAM_FROM", COME_FROM.CHECKOUT);
            intent.putExtra("INTENT_PARAM_HAS_SCREEN_0", false);
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
        }  else if (type == MD_UPSELL_TYPE.CALENDAR) {
            // Calendar deals open through fetchCalendarTemplate, which reads the product
            // registered above.
            fetchCalendarTemplate();
        } else {
            Intent intent = null;
            switch (type){
                case DYNAMIC:
                    // If the PCU's template must come from the API and the deal is not a series, a
                    // progress dialog shows and the template is fetched. The break skips the
                    // immediate start below, and the callback starts the screen later.
                    DynamicPCUManager.DynamicPCU pcu=DynamicPCUManager.getInstance().getDynamicPCUs().get(skuItem.getConfiguration());
                    if(pcu!=null&&pcu.templateIsUTDGetFromAPI&&!MDProductFactory.getInstance().isSeriesUpsellType(productInfo.getPcuName())){
                        showProgressDialog();
                        DynamicTemplateManager.fetchDynamicTemplateIfNeed(this, pcu, skuItem, new ApiCallback<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject data) {
                                DynamicPCUManager.getInstance().intiPCUData();
                                Intent i;
                                // Welcome SKUs open the tiles screen when the welcome cell's
                                // page_style is pt_pca, and the dynamic welcome screen otherwise.
                                if (skuItem.isWelcome()) {
                                    Map<String, HashMap<String, DynamicUiCell>> allUis = DynamicTemplateManager.getInstance().getAllDynamicUis();
                                    HashMap<String, DynamicUiCell> uis = allUis.get(skuItem.getConfiguration());
                                    if (uis != null && uis.containsKey("welcome")) {
                                        DynamicUiCell cell = uis.get("welcome");
                                        String pageStyle = "";
                                        // A missing cell or view param leaves pageStyle empty,
                                        // which selects the dynamic welcome screen.
                                        try {
                                            pageStyle = cell.viewParams.get("page_style").type;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        if (TextUtils.equals(pageStyle, "pt_pca")) {
                                            i = new Intent(MyDealsListActivity.this, TilesPCUActivity.class);
                                        } else {
                                            i = new Intent(MyDealsListActivity.this, MDFullScreenImageActivity.class);
                                            i.putExtra("INTENT_PARAM_SRCEEN", MDFullScreenImageActivity.SCREEN_DYNAMIC_WELCOME);
                                        }
                                    } else {
                                        i = new Intent(MyDealsListActivity.this, MDFullScreenImageActivity.class);
                                        i.putExtra("INTENT_PARAM_SRCEEN", MDFullScreenImageActivity.SCREEN_DYNAMIC_WELCOME);
                                    }
                                } else {
                                    i = new Intent(MyDealsListActivity.this, MDUpsellTemplateActivity.class);
                                }
                                i.putExtra("INTENT_PARAM_FROM_MYDEALS", true);
                                i.addCategory(Intent.CATEGORY_DEFAULT);
                                MyDealsListActivity.this.startActivity(i);
                                // The dialog is dismissed after starting the activity;
                                // dismissDialog skips this when the activity is finishing.
                                dismissDialog();
                            }

                            @Override
                            public void onFailure(String msg) {
                                // A failed fetch releases the click latch so the user can tap
                                // again.
                                dismissDialog();
                                if (myAdapter!= null) {
                                    myAdapter.setEnableClick(false);
                                }
                            }

                            @Override
                            public void onFinish() {

                            }
                        });
                        break;
                    }

                    // Without a fetch, welcome SKUs open the dynamic welcome screen and pass the
                    // deal's JSON when present.
                    if (skuItem.isWelcome()) {
                        intent = new Intent(MyDealsListActivity.this, MDFullScreenImageActivity.class);
                        intent.putExtra("INTENT_PARAM_SRCEEN", MDFullScreenImageActivity.SCREEN_DYNAMIC_WELCOME);
                        if (productInfo.getJson()!=null){
                            intent.putExtra("orderInfo", productInfo.getJson().toString());
                        }
                    } else {
                        intent = new Intent(MyDealsListActivity.this, MDUpsellTemplateActivity.class);
                    }
                    break;
                // These types use the template screen; any other type uses MDUpsellActivity.
                case JOURNAL:
                case MUG:
                case MASK:
                case PILLOW:
                case BLANKET:
                    intent = new Intent(MyDealsListActivity.this, MDUpsellTemplateActivity.class);
                    break;
                default:
                    intent = new Intent(MyDealsListActivity.this, MDUpsellActivity.class);
                    break;
            }
            if (intent!=null) {
                intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                startActivity(intent);
            }
        }
        // The click is tracked only when requested; the automatic 2ndPcu jump in onCreate passes
        // false.
        if (needTrack) {
            trackEvent(TrackRepository.EVENT_NAME.ItemClick,
                    productInfo.getType().getValue(),
                    overlayKey);
        }
    }

    private boolean isEnabeBack() {
        // Back is allowed for the before-checkout and after-cart sources, or for drawer and
        // deeplink sources on a new order. && binds tighter than ||, so the order-type test
        // applies only to the drawer and deeplink pair.
        return MDUpsellManager.getInstance().getMdUpsellFrom() == MDUpsellFrom.DEALS_BEFORE_CHECKOUT ||
                MDUpsellManager.getInstance().getMdUpsellFrom() == MDUpsellFrom.DEALS_AFTER_CART ||
                (MDUpsellFrom.isFromDrawer(MDUpsellManager.getInstance().getMdUpsellFrom()) ||
                        MDUpsellFrom.isFromDeeplink(MDUpsellManager.getInstance().getMdUpsellFrom())) &&
                        MDUpsellManager.getInstance().getUpsellOrderType() == MDUpsellOrderType.NEW_ORDER;
    }

    private void showProgressDialog(){
        // The dialog is created once and reused for later fetches.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setTitle(null);
        progressDialog.setMessage(AppInfo.getApplication().getResources().getString(R.string.app_loading));
        progressDialog.show();
    }

    private void dismissDialog(){
        // Skipped while the activity is finishing.
        if (isFinishing()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showOverlayDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.md_dialog_my_deals, null, false);

        // The dialog is 3.7/5 of the screen width, and scale maps the 1025x1452 design onto it. On
        // a 1080px screen that gives 799px wide, a scale of about 0.78 and 1132px tall.
        float scale = (CommonUtils.getScreenWidth(this) / 5f * 3.7f) / 1025;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                (int) (CommonUtils.getScreenWidth(this) / 5f * 3.7f),
                (int) (1452 * scale)
        );
        mDialog = new Dialog(this, R.style.Theme_Dialog_NoActionBar);
        mDialog.setContentView(view, params);
        mDialog.getWindow().setBackgroundDrawableResource(R.drawable.custome_dialog_bg);
        gifViewOverlay = mDialog.findViewById(R.id.gif_background);

        try {
            FPImageLoader.getInstance().displayImage("drawable://" + R.drawable.holiday_mydeals_overlay, gifViewOverlay);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ImageView imageViewLock = mDialog.findViewById(R.id.imageView_lock);
        LinearLayout.LayoutParams imageViewLockLp = (LinearLayout.LayoutParams) imageViewLock.getLayoutParams();
        imageViewLockLp.width = (int) (MyDealsOverlayTemplate.MYDEALS_OVERLAY_LOCK.width() * scale);
        imageViewLockLp.height = (int) (MyDealsOverlayTemplate.MYDEALS_OVERLAY_LOCK.height() * scale);
        imageViewLockLp.topMargin = (int) (MyDealsOverlayTemplate.MYDEALS_OVERLAY_LOCK.top * scale);

        TextView txtName = mDialog.findViewById(R.id.txt_name);
        LinearLayout.LayoutParams txtLp = (LinearLayout.LayoutParams) txtName.getLayoutParams();
        // Holiday theme adds 10dp above the name; 5dp side margins are taken out of the width.
        txtLp.topMargin = CommonUtils.dipToPixels(this, _isMyDealsNormal ? 0 : 10);
        txtLp.leftMargin = CommonUtils.dipToPixels(this, 5);
        txtLp.rightMargin = CommonUtils.dipToPixels(this, 5);
        txtLp.width = params.width - CommonUtils.dipToPixels(this, 10);
        // The name text fills the gap between the bottom of the lock image and the top of the text
        // image in the design.
        txtLp.height = (int) ((MyDealsOverlayTemplate.MYDEALS_OVERLAY_TEXT.top -
                MyDealsOverlayTemplate.MYDEALS_OVERLAY_LOCK.top -
                MyDealsOverlayTemplate.MYDEALS_OVERLAY_LOCK.height()) * scale);
        txtName.setLayoutParams(txtLp);
        // Personalised greeting when a first name is available; a generic text otherwise.
        if (AccountRepository.getInstance().isReady() &&
                !TextUtils.isEmpty(AccountRepository.getInstance().getAccount().first_name)) {
            txtName.setText(String.format(getString(R.string.MY_DEALS_NAME),
                    AccountRepository.getInstance().getAccount().first_name));
        } else {
            txtName.setText(getString(R.string.MY_DEALS_NO_NAME));
        }

        ImageView imageViewText = mDialog.findViewById(R.id.imageView_text);
        LinearLayout.LayoutParams imageViewTextLp = (LinearLayout.LayoutParams) imageViewText.getLayoutParams();
        imageViewTextLp.width = (int) (MyDealsOverlayTemplate.MYDEALS_OVERLAY_TEXT.width() * scale);
        imageViewTextLp.height = (int) (MyDealsOverlayTemplate.MYDEALS_OVERLAY_TEXT.height() * scale);

        Button showMoreBtn = mDialog.findViewById(R.id.btn_showMore);
        showMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
            }
        });
        TextView txtNoThanks = mDialog.findViewById(R.id.txt_nothanks);
        // The holiday theme underlines "no thanks".
        if (!_isMyDealsNormal) {
            txtNoThanks.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
        txtNoThanks.getPaint().setAntiAlias(true);
        txtNoThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDealsNoThanks();
            }
        });

        // The normal theme shows the lock and text images; the holiday theme shows the animated
        // background instead.
        gifViewOverlay.setVisibility(_isMyDealsNormal ? View.INVISIBLE : View.VISIBLE);
        imageViewLock.setVisibility(_isMyDealsNormal ? View.VISIBLE : View.INVISIBLE);
        imageViewText.setVisibility(_isMyDealsNormal ? View.VISIBLE : View.INVISIBLE);
        txtName.setTextColor(ContextCompat.getColor(AppInfo.getApplication().getApplicationContext(), _isMyDealsNormal ? R.color.md_clr_text_discount : R.color.clrRed));
        ViewCompat.setBackgroundTintList(showMoreBtn, _isMyDealsNormal ?
                ContextCompat.getColorStateList(this, R.color.md_btn_default_holo_light_color) : ContextCompat.getColorStateList(this, R.color.btn_default_holo_red_light_color));
        // The dialog cannot be dismissed with back or an outside tap; only "show more" (cancel) or
        // "no thanks" close it.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        // Showing is skipped while finishing, but the window attributes below are still set.
        if (!isFinishing()) {
            mDialog.show();
        }

        // Removes the window's decor padding and gives the window the same size as the content.
        Window window = mDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (CommonUtils.getScreenWidth(this) / 5f * 3.7f);
        lp.height = (int) (1452 * scale);
        window.setAttributes(lp);
    }

    private Dialog mDialog;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A single Done item, which acts as "no thanks".
        MDCommonOperationManager.CommonMenuCreation(menu, R.string.TXT_DONE, -1);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Done leaves through myDealsNoThanks; the up arrow goes through onBackPressed.
        if (item.getItemId() == R.id.navigate_next) {
            myDealsNoThanks();
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The banner flag may have changed while another screen was on top; a change alters the
        // header row and every position after it, so the whole list is redrawn.
        if (_isShowBanner != MDUpsellManager.getInstance().isShowMyDealsBanner()) {
            _isShowBanner = MDUpsellManager.getInstance().isShowMyDealsBanner();
            if (myAdapter != null) {
                myAdapter.notifyDataSetChanged();
            }
        }
        // The dialog is cancelled only when the overlay flag captured at construction is false.
        if (!_isShowOverlay && mDialog != null && mDialog.isShowing())
            mDialog.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from a product screen releases the click latch and redraws all rows.
        if (myAdapter != null) {
            myAdapter.setEnableClick(false);
            myAdapter.notifyDataSetChanged();
        }
        // When back is allowed the inset is -16dp to make room for the up arrow; otherwise it is
        // 16dp.
        getmToolbar().setContentInsetsRelative(CommonUtils.dipToPixels(this, isEnabeBack() ? -16 : 16), 0);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(isEnabeBack());
        }
        // Returning here clears the manager's overlay flag.
        MDUpsellManager.getInstance().setShowMyDealsOverlay(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restarts the overlay animation when the screen becomes visible again.
        if (gifViewOverlay != null && gifViewOverlay.getDrawable() instanceof GifDrawable) {
            ((GifDrawable) gifViewOverlay.getDrawable()).start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (gifViewOverlay != null && gifViewOverlay.getDrawable() instanceof GifDrawable) {
            ((GifDrawable) gifViewOverlay.getDrawable()).stop();
        }
        // Only the banner is stopped here; there is no matching start for it in onStart.
        if (gifViewBanner != null && gifViewBanner.getDrawable() instanceof GifDrawable) {
            ((GifDrawable) gifViewBanner.getDrawable()).stop();
        }
        // Each stop reports the items seen since the last report; the cache is cleared after reporting.
        trackItemViewEvents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(drawerMyDealsReceiver);
        myAdapter = null;
        imageLoader = null;
    }

    /*
     * Click BackKey
     * */
    @Override
    public void onBackPressed() {
        // When isEnabeBack is false, back does nothing, because the default handler is not called.
        if (isEnabeBack()) {
            MyDealStatusManager.myDealsBack(null, null);
            finish();
        }
    }

    /*
     * Click btn_name or txt_nothanks
     * */
    private void myDealsNoThanks() {
        // Closes the overlay dialog if it was created, resets the upload controller, and hands
        // control to MyDealStatusManager.
        if (mDialog != null) {
            mDialog.cancel();
        }
        MDUploadController.sharedController().reset();
        MyDealStatusManager.myDealsNoThanks(this);
        if (!MDUpsellFrom.isFromDrawer(MDUpsellManager.getInstance().getMdUpsellFrom())) {
            MDUpsellFrom.isFromDeeplink(MDUpsellManager.getInstance().getMdUpsellFrom());
        }
    }

    /*
     * Tracking MyDeal Choice
     * */
    public static void postMyDealChoice(String choice, String skukey) {
        // The source label checks drawer first, then deeplink, then BC, and defaults to "mydeals".
        MDUpsellFrom mdUpsellFrom = MDUpsellManager.getInstance().getMdUpsellFrom();
        String from = MDUpsellFrom.isFromDrawer(mdUpsellFrom) ? "drawer" :
                MDUpsellFrom.isFromDeeplink(mdUpsellFrom) ? "pcu_deeplink" :
                        MDUpsellFrom.isFromBC(mdUpsellFrom) ? "bc" : "mydeals";

        // Sends the choice with the original order id; the result is only logged.
        ApiClient.request(ApiClient.getService(FPApiStores.class).
                        trackingMyDealsListChoice(choice, skukey, from, MDUpsellManager.getInstance().getOriginalOrderId()),
                new ApiCallback<JSONObject>() {
                    /**
                     * If the request succeeds, run this method.
                     *
                     * @param result result
                     */
                    @Override
                    public void onSuccess(JSONObject result) {
                        Log.d("MyDeals Tracking", "SUCCESS");
                    }

                    /**
                     * If the request failed, run this method.
                     *
                     * @param errorMsg error message
                     */
                    @Override
                    public void onFailure(String errorMsg) {
                        Log.d("MyDeals Tracking", "FAILED" + errorMsg);
                    }

                    /**
                     * Either success or fails, run this method at last.
                     */
                    @Override
                    public void onFinish() {
                    }
                });
    }

    private void recordViewedItems() {
        // Counts only product rows. Each visible position is converted with getRealPosition and
        // checked against the list before the deal is read.
        if (mLayoutManage != null) {
            int first = mLayoutManage.findFirstVisibleItemPosition();
            int last = mLayoutManage.findLastVisibleItemPosition();
            for (int i = first; i <= last; i++) {
                int viewType = myAdapter.getItemViewType(i);
                if (viewType == MyAdapter.ITEM_VIEW) {
                    final int position = getRealPosition(i);
                    if (myDealsItems != null && myDealsItems.size() > 0 && position >= 0 && position < myDealsItems.size()) {
                        MDProductInfo productInfo = myDealsItems.get(position);
                        String overlayType = productInfo.getSkus().get(0).getKey();
                        // The first sighting fixes the viewed time; later sightings of the same
                        // SKU key are ignored until the cache is cleared.
                        TrackModel trackModel = itemExposedCache.get(overlayType);
                        if (trackModel == null) {
                            trackModel = new TrackModel(productInfo, overlayType, System.currentTimeMillis());
                            itemExposedCache.put(overlayType, trackModel);
                        }
                    }
                }
            }
        }
    }

    private void trackItemViewEvents() {
        // The source comes from the upsell origin captured at construction, not from the manager's
        // current value.
        final String source = MDUpsellFrom.isFromDrawer(_MD_upsellFrom) ? "mydeals_drawer" : "mydeals_after_pcu";
        JSONArray items = new JSONArray();
        ArrayList<String> upsellList = new ArrayList<>();
        // Builds one item per exposure record with its type, SKU key and first-viewed time. An
        // empty cache still sends an event with an empty items array.
        for (Map.Entry<String, TrackModel> entry : itemExposedCache.entrySet()) {
            JSONObject item = TrackRepository.getInstance().getTrackParamsObj(
                    null,
                    null,
                    entry.getValue().getProductInfo().getType().getValue(),
                    entry.getKey(),
                    entry.getValue().getViewedTime());

            items.put(item);

            // Collects each deal's upsell product type id as a string; the list is sent as one
            // bracketed, comma-separated string.
            upsellList.add("" + MDUpsellSourceKt.getUpsellProductTypeId(entry.getValue().getProductInfo()));

        }

        JSONObject params = new JSONObject();
        try {
            params.put("source", source);
            if (!TextUtils.isEmpty(MDUpsellManager.getInstance().getOriginalOrderId()))
                params.put("orig_order", MDUpsellManager.getInstance().getOriginalOrderId());
            params.put("items", items);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The same params go to two trackers: TrackRepository's ItemView event and the SDK tracker
        // below.
        TrackRepository.getInstance().trackEvent(TrackRepository.EVENT_NAME.ItemView,
                TrackRepository.SCREEN_ID.My_Deals,
                params.toString(), null);


        HashMap<String, Object> events = new HashMap<>(MDUpsellTrackingSource.INSTANCE.getMyDealsSDKTrackingParams());
        events.put("event_type", TrackRepository.EVENT_NAME.ItemView.name);
        events.put("upsell_type", upsellList.toString());
        events.put("screen_id", TrackRepository.SCREEN_ID.My_Deals.name);
        if (!TextUtils.isEmpty(params.toString())) {
            events.put("params", params.toString());
        }
        TrackRepository.getInstance().trackMyDealSDK(events,null);
        // Cleared after sending, so the next report covers only deals seen after this one.
        itemExposedCache.clear();
    }

    // Tracking for MyDeal
    public void trackEvent(TrackRepository.EVENT_NAME event, String overlayLayout, String overlayKey) {

        // Drawer entries report as mydeals_drawer; every other source reports as
        // mydeals_after_pcu.
        String source = MDUpsellFrom.isFromDrawer(MDUpsellManager.getInstance().getMdUpsellFrom()) ?
                "mydeals_drawer" : "mydeals_after_pcu";
        TrackRepository.SCREEN_ID scree_id = TrackRepository.SCREEN_ID.My_Deals;
        String params = TrackRepository.getInstance().getTrackParams(
                source,
                MDUpsellManager.getInstance().getOriginalOrderId(),
                overlayLayout,
                overlayKey);

        // For the before-checkout and after-cart sources the screen id switches to My_Deals_BC_v3
        // and the params are dropped.
        if (MDUpsellFrom.DEALS_BEFORE_CHECKOUT == MDUpsellManager.getInstance().getMdUpsellFrom() ||
                MDUpsellFrom.DEALS_AFTER_CART == MDUpsellManager.getInstance().getMdUpsellFrom()) {
            scree_id = TrackRepository.SCREEN_ID.My_Deals_BC_v3;
            params = "";
        }

        TrackRepository.getInstance().trackEvent(event, scree_id, params, null);

        // Only clicks are also sent to the SDK tracker, with the SDK's base params plus event,
        // screen and params.
        if (event == TrackRepository.EVENT_NAME.ItemClick) {
            HashMap events = new HashMap<>(MDUpsellTrackingSource.INSTANCE.getMyDealsSDKTrackingParams());
            events.put("event_type", event.name);
            events.put("screen_id", scree_id);
            if (!TextUtils.isEmpty(params)) {
                events.put("params", params);
            }
            TrackRepository.getInstance().trackMyDealSDK(events,null);
        }
    }

    /*
     * Converts an adapter position to an index in the deals list,
     * skipping the header row when a banner is shown.
     * */
    public int getRealPosition(int viewPos) {
        // Example: with a banner, view position 3 is deal index 2, and position 0 gives -1.
        return _isShowBanner || _isShowSalesBanner ? viewPos - 1 : viewPos;
    }

    private List<CALSKU> convertMDSKUInfo2CALSKU(List<MDSKUInfo> skuItems) {
        // One CALSKU per SKU with its month count and the single price stored for its key.
        List<CALSKU> calSkuItems = new ArrayList<>();
        for (MDSKUInfo skuItem : skuItems) {
            CALSKU calsku = new CALSKU(
                    skuItem.getKey(), skuItem.getCalendarMonthCount(),
                    PreferencesRepository.getInstance().getSinglePriceForCalendar(skuItem.getKey()));
            calSkuItems.add(calsku);
        }
        // Sorted by month count, ascending.
        CollectionsKt.sortBy(calSkuItems, CALSKU::getCalendarMonthCount);
        return calSkuItems;
    }

    private void fetchCalendarTemplate() {
        // Prepares the calendar flow before opening it. The callback registered below runs when
        // the calendar flow reaches checkout: it marks the current book as added to cart and
        // checks out through MyDealStatusManager.
        CALLayoutTemplateManager.getInstance().updateFromServer(false, null);
        CALStatusManager.setCallback(activity -> {
            CALPhotoBook book = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
            if (book != null) {
                book.setHasAddToCart(true);
            }
            MyDealStatusManager.myDealsCheckOut(activity, false);
        });
        MDUpsellManager.getInstance().enterUpsellMode();
        // Reads the SKUs of the product that jumpToProduct registered just before calling this
        // method.
        CALDeveloperPreferences.setSkusWithCountList(convertMDSKUInfo2CALSKU(
                MDUpsellManager.getInstance().getProductInfo().getSkus()));
        CALDeveloperPreferences.setIsMcWorkFlow(false);
        HashMap<String, String> data = new HashMap<>();
        // Passes the raw upsell source to the calendar flow as key-value data.
        MDUpsellSourceKt.putUpsellSource(MDUpsellManager.getInstance().getRawMdUpsellFrom(), data);
        CALDeveloperPreferences.initUpsellSource(data);
        CALDeveloperPreferences.setIsHidePDP(FPABTestRepository.isVariationB("calendar_2111"));
        CALCalendarSizeActivity.start(this);
    }
}
