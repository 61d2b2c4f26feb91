/*
 * Shows the self-inking stamp templates in an endless Gallery carousel, with an optional banner
 * above it and, for the US locale only, a large preview of the template in focus. onCreateView
 * wires the views and ends by calling initLiveBanner, which resolves the banner URL and calls
 * initPageView once the banner image or JSON has loaded, once the request fails, or at once when
 * there is no banner. initPageView merges cart and catalog template IDs into m_list_templateIDs,
 * builds InkStampAdapter over that list and selects the last edited template. The Gallery's
 * selection listener keeps currentItem in step with the carousel. The personalize button, the item
 * click and the bottom text link all hand control back to the hosting MDSelfInkStampActivity.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.google.android.gms.common.util.CollectionUtils;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPSimpleBitmapDisplayer;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.repository.FPABTestRepository;
import com.zalrolix.screens.MDActivity;
import com.zalrolix.screens.mydeals.upsell.COME_FROM;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.api.MDSelfInkStampPriceTable;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkCacheManager;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.template.MDSelfInkTemplate;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.template.MDSelfInkTemplateManager;
import com.zalrolix.views.LiveBannerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MDSelfInkChooseTemplateFragment extends MDSelfInkBaseFragment {
    private static final String TAG = MDSelfInkChooseTemplateFragment.class.getSimpleName();
    /**
     * Token that getBannerUrl looks for in the banner URL and replaces with a suffix.
     */
    public static final String BANNER_PLACEHOLDER = "%@";
    public static final String BANNER_DRAWER = "_drawer";
    public static final String BANNER_WELCOME = "_welcome";
    public static final String BANNER_DESIGNER = "_designer";

    /**
     * Host activity, stored in onAttach.
     */
    private MDSelfInkStampActivity mCurrentActivity;
    /**
     * Index into m_list_templateIDs of the template in focus, read by getCurrentTemplateID; the
     * selection listener passes the adapter's item id, so this holds a list index rather than the
     * Gallery's raw position.
     */
    protected int currentItem = 0;

    private FrameLayout mBannerContainer;
    protected LiveBannerView bannerView;
    protected RelativeLayout container_pager;
    protected Gallery pagerPreview;

    private ImageButton btnRight;
    private ImageButton btnLeft;

    private ImageView mStampPreview;
    private ProgressBar mProgressBar;
    protected ImageView m_img_banner;

    private TextView m_txt_price;
    private TextView m_txt_nothanks;
    private Button m_btn_personalize;

    protected InkStampAdapter mInkStampAdapter;

    /**
     * IDs shown in the carousel, in display order; initDatas only appends to it and checks
     * contains first, so entries survive rebuilds and no ID is added twice.
     */
    protected List<String> m_list_templateIDs = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast makes attaching this fragment to any other kind of activity fail with a
        // ClassCastException.
        mCurrentActivity = (MDSelfInkStampActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Pixel size of each carousel item, used as both the decode size and the item width; 0 means
     * not yet computed, and initPageView and its layout listener treat it as unset.
     */
    private int m_pageitem_width = 0;

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState
    ) {

        // Needed so that onOptionsItemSelected receives the home item.
        setHasOptionsMenu(true);
        ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (null != bar) {
            // Outside the post-holiday-card flow the Up arrow and the standard title are hidden;
            // in that flow they keep their existing state.
            if (MDSelfInkStampActivity.getComeFrom() != COME_FROM.POST_HOLIDAY_CARD) {
                bar.setDisplayHomeAsUpEnabled(false);
                bar.setDisplayShowTitleEnabled(false);
            }
            bar.setDisplayShowCustomEnabled(true);
            Localize.isUS();
            if (getActivity() instanceof MDActivity) {
                // The title gets four leading spaces and is set only when the host is an
                // MDActivity.
                getActivity().setTitle(String.format("    %s", Localize.getString(R.string.TXT_MAKE_MY_STAMP)));
            }
        }

        m_rootView = inflater.inflate(R.layout.md_fragment_ink_stamp_template_list_layout, container, false);
        pagerPreview = m_rootView.findViewById(R.id.pager);

        m_img_banner = m_rootView.findViewById(R.id.ImageView_banner);
        mBannerContainer = m_rootView.findViewById(R.id.FrameLayout_banner_container);

        btnRight = m_rootView.findViewById(R.id.rightButton);
        btnRight.setOnClickListener(view -> onClickRightButton());
        btnLeft = m_rootView.findViewById(R.id.leftButton);
        btnLeft.setOnClickListener(view -> onClickLeftButton());

        container_pager = m_rootView.findViewById(R.id.container_pager);

        // The large single-template preview exists only for the US locale; initSelfInkPreview
        // checks the same condition before loading anything into it.
        if (Localize.isUS()) {
            m_rootView.findViewById(R.id.ConstraintLayout_selfink_preview).setVisibility(View.VISIBLE);
        } else {
            m_rootView.findViewById(R.id.ConstraintLayout_selfink_preview).setVisibility(View.GONE);
        }
        mStampPreview = m_rootView.findViewById(R.id.ImageView_stamp);
        mProgressBar = m_rootView.findViewById(R.id.Progressbar_stamp);

        m_txt_price = m_rootView.findViewById(R.id.txt_price);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // hide the price on low-density screens
        if (metrics.densityDpi <= 240) {
            m_txt_price.setVisibility(View.GONE);
        }

        m_txt_nothanks = m_rootView.findViewById(R.id.txt_nothanks);
        // setFlags replaces all paint flags with underline alone, so anti-aliasing is switched
        // back on in the next call.
        m_txt_nothanks.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        m_txt_nothanks.getPaint().setAntiAlias(true);
        m_txt_nothanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof MDSelfInkStampActivity) {
                    // The link's current text, set by refreshBottomText, decides its action: the
                    // save-for-later text opens a confirm dialog, and any other text declines the
                    // offer.
                    if (m_txt_nothanks.getText().toString().equals(Localize
                            .getString(R.string.TXT_HC_SAVEFORLATER))) {
                        ((MDSelfInkStampActivity) getActivity()).showSaveForLaterConfirmDlg();
                    } else {
                        // In the holiday-card flow, declining records "-1" as the selected card
                        // item and goes to the shopping cart instead of refusing the upsell.
                        if (COME_FROM.POST_HOLIDAY_CARD == MDSelfInkStampActivity.getComeFrom()) {
                            MDSelfInkStampCart.getInstance().setSelectedCardItem("-1");
                            ((MDSelfInkStampActivity) getActivity()).jumpToShoppingCart();
                        } else {
                            ((MDSelfInkStampActivity) getActivity()).refuseUpsell();
                        }
                    }
                }
            }
        });


        m_btn_personalize = m_rootView.findViewById(R.id.button_purchase);
        // Button tint and text color come from hex strings in the price table; an empty string
        // leaves the layout's own color.
        if (!TextUtils.isEmpty(MDSelfInkStampPriceTable.getPcu_welcome_btn_color())) {
            int color = CommonUtils.colorWithHexString(MDSelfInkStampPriceTable.getPcu_welcome_btn_color());
            ViewCompat.setBackgroundTintList(m_btn_personalize, ColorStateList.valueOf(color));
        }
        if (!TextUtils.isEmpty(MDSelfInkStampPriceTable.getPcu_welcome_btn_text_color())) {
            int color = CommonUtils.colorWithHexString(MDSelfInkStampPriceTable.getPcu_welcome_btn_text_color());
            m_btn_personalize.setTextColor(color);
        }
        m_btn_personalize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<MDSelfInkTemplate> templates = MDSelfInkTemplateManager.getInstance().getAllHolidayCardTemplates();
                // The click is ignored until the template manager is ready and the carousel list
                // holds at least as many IDs as there are catalog templates, that is, until
                // initDatas has run over the current catalog.
                if (!MDSelfInkTemplateManager.isReady() || m_list_templateIDs == null ||
                        templates == null || m_list_templateIDs.size() < templates.size()) return;

                ((MDSelfInkStampActivity) getActivity()).jumpToPersonalize(getCurrentTemplateID());
            }
        });
        // last: without a banner URL the pager is set up at once and uses the views found above
        initLiveBanner();

        return m_rootView;
    }


    /**
     * Picks banner A for the baseline variation of the "stamp_price" test and banner B otherwise,
     * then replaces the "%@" token with BANNER_DESIGNER for either upsell source. For example,
     * "banner%@.png" becomes "banner_designer.png". An empty URL returns "".
     */
    private String getBannerUrl() {
        String url = "";
        if (FPABTestRepository.isVariationBaseline("stamp_price")) {
            url = MDSelfInkStampPriceTable.getBannerAUrl();
        } else {
            url = MDSelfInkStampPriceTable.getBannerBUrl();
        }

        if (TextUtils.isEmpty(url)) {
            return "";
        } else {
            if (url.contains(BANNER_PLACEHOLDER)) {
                if (MDUpsellManager.getInstance().getMdUpsellFrom() == MDUpsellFrom.NORMAL_DEALS
                        || MDUpsellManager.getInstance().getMdUpsellFrom() == MDUpsellFrom.NORMAL_POST_PCU) {
                    url = url.replace(BANNER_PLACEHOLDER, BANNER_DESIGNER);
                } else {
                    url = url.replace(BANNER_PLACEHOLDER, BANNER_DESIGNER);
                }

            }

            return url;
        }
    }

    /**
     * Each branch leads to initPageView: after the banner image load completes, after the JSON
     * request succeeds or fails, or straight away when no URL is configured.
     */
    private void initLiveBanner() {
        String url = getBannerUrl();
        if (!TextUtils.isEmpty(url)) {
            // A URL ending in jpg, jpeg or png is loaded as a plain banner image; any other URL is
            // fetched as JSON that describes a live banner.
            if (url.endsWith("jpg") || url.endsWith("jpeg") || url.endsWith("png")) {
                MDResourceHelper.getInstance().loadImage(url,
                        m_img_banner, new MDResourceHelper.OnImageLoadedListener() {
                            @Override
                            public void onLoadingCompleted(String uri, View view, Bitmap bitmap) {
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                                if (bitmap != null && getActivity() != null) {
                                    params.width = CommonUtils.getScreenWidth(getActivity());
                                    // Stretches the image to the full screen width and keeps its
                                    // aspect ratio; multiplying before dividing keeps integer
                                    // rounding small. Example: a 1080 px screen and a 750x300
                                    // bitmap give a height of 1080*300/750 = 432. A null bitmap
                                    // leaves the layout params unchanged.
                                    int height = CommonUtils.getScreenWidth(getActivity()) * bitmap.getHeight() / bitmap.getWidth();
                                    params.height = height;
                                }
                                view.setLayoutParams(params);
                                ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                                initPageView();
                            }
                        });

            } else {
                ApiStores apiStores = ApiClient.getService(ApiStores.class);
                // The response's "value" object fills a new LiveBannerView that is added to the
                // banner container; the static image banner is hidden only when that object
                // exists.
                ApiClient.request(apiStores.getJSONFromUrl(url), new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject res) {
                        // The fragment may already be detached when the response arrives. The
                        // view work is skipped then, and initPageView returns on its own.
                        if (getContext() != null) {
                            RelativeLayout.LayoutParams params =
                                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT);
                            bannerView = new LiveBannerView(getContext());
                            if (res != null) {
                                JSONObject value = res.optJSONObject("value");
                                if (value != null) {
                                    m_img_banner.setVisibility(View.GONE);
                                    bannerView.updateBannerTitle(value);
                                    bannerView.setLayoutParams(params);
                                    mBannerContainer.addView(bannerView);
                                }
                            }
                        }
                        initPageView();
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A failed banner request still builds the carousel, only without a
                        // banner.
                        initPageView();
                    }

                    @Override
                    public void onFinish() {

                    }
                });
            }
        } else {
            // No banner is configured, so the carousel is built at once.
            initPageView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshBottomText();

        // Once the pager has been measured and is shorter than the item width, the width is
        // clamped to its height so items fit; unlike the layout listener, this path does not
        // refresh the adapter.
        if (m_pageitem_width >= pagerPreview.getMeasuredHeight() && pagerPreview.getMeasuredHeight() > 0) {
            m_pageitem_width = pagerPreview.getMeasuredHeight();
            Log.d("HolidayCard_Size", "onResume, page_width: " + m_pageitem_width);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so the fragment consumes all menu selections, but only home
        // triggers an action: a back press on the host.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }
        return true;
    }

    /**
     * Builds the carousel and sizes its items. The size starts as the screen width minus 140 dp
     * and, after the next layout pass, is clamped to the pager's measured height. Example: a 1080
     * px wide screen at density 3 gives 1080 - 120 - 300 = 660 px; a pager measured 500 px tall
     * then cuts this to 500 and refreshes the adapter.
     */
    protected void initPageView() {
        // The banner's answer can come after the fragment has left its activity.
        if (getActivity() == null) {
            return;
        }
        // An index past the end of the list as it stands before the rebuild is reset to the first
        // template.
        if (currentItem >= m_list_templateIDs.size()) {
            setCurrentItem(0);
        }

        reInitializePagerPreview();

        updateLeftRightBtnVisibility();

        // Computed only when unset, so an earlier value is kept, including one already clamped by
        // the layout listener or by onResume.
        if (m_pageitem_width <= 0) {
            m_pageitem_width = (DeviceUtil.getScreenWidth(requireActivity()) -
                    CommonUtils.dipToPixels(AppInfo.getApplication(), 40) -
                    CommonUtils.dipToPixels(AppInfo.getApplication(), 100));
            Log.d("HolidayCard_Size", "initPageView, page_width: " + m_pageitem_width);
        }
        pagerPreview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the clamp runs once for each
                // initPageView.
                pagerPreview.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this);
                // Clamps when the width is larger than the measured height or was never set,
                // provided the pager has a real height. notifyDataSetChanged makes the Gallery
                // request views again, but the adapter returns its cached ones, so only image
                // loads that complete afterwards read the new width.
                if ((m_pageitem_width > pagerPreview.getMeasuredHeight() || m_pageitem_width <= 0)
                        && pagerPreview.getMeasuredHeight() > 0) {
                    m_pageitem_width = pagerPreview.getMeasuredHeight();
                    if (mInkStampAdapter != null) {
                        mInkStampAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Fills m_list_templateIDs and returns that same list. A local list first collects the catalog
     * IDs. Cart template IDs that are not in the catalog are appended first, then the catalog IDs.
     * Each ID is skipped if it is already present, and null or empty IDs are dropped. Example:
     * catalog [A, B] and cart items [C, A] give [C, A, B], because A is left for the catalog pass.
     */
    protected List<String> initDatas() {
        List<MDSelfInkTemplate> templates = MDSelfInkTemplateManager.getInstance().getAllHolidayCardTemplates();
        Log.d("zzzzz", "initDatas--->templates.size = " + (templates == null ? 0 : templates.size()));
        Log.d("zzzzz", "initDatas--->templates = " + templates);
        List<String> templateIDs = new ArrayList<>();
        if (templates != null && templates.size() > 0) {
            for (int i = 0; i < templates.size(); i++) {
                MDSelfInkTemplate template = templates.get(i);
                if (template.getTemplateID() != null && template.getTemplateID().length() > 0) {
                    templateIDs.add(template.getTemplateID());
                }
            }
        }

        List<MDSelfInkStampCart.CardItem> cartItemList = MDSelfInkStampCart.getInstance().getItems();
        if (cartItemList != null && cartItemList.size() > 0) {
            for (int i = 0; i < cartItemList.size(); i++) {
                MDSelfInkStampCart.CardItem item = cartItemList.get(i);
                if (item.getTemplateId() != null && item.getTemplateId().length() > 0 &&
                        !m_list_templateIDs.contains(item.getTemplateId()) &&
                        !templateIDs.contains(item.getTemplateId())) {
                    m_list_templateIDs.add(item.getTemplateId());
                }
            }
        }

        if (templates != null && templates.size() > 0) {
            for (int i = 0; i < templates.size(); i++) {
                MDSelfInkTemplate template = templates.get(i);
                if (template.getTemplateID() != null && template.getTemplateID().length() > 0 &&
                        !m_list_templateIDs.contains(template.getTemplateID())) {
                    m_list_templateIDs.add(template.getTemplateID());
                }
            }
        }

        // The field itself is returned, not a copy, so callers share it with the adapter.
        return m_list_templateIDs;
    }

    /**
     * The list size is used as a divisor further down, so this method needs at least one template
     * ID.
     */
    private void reInitializePagerPreview() {
        initDatas();
        // The adapter holds a reference to m_list_templateIDs and sizes its view cache from the
        // list's current length, so it is rebuilt after initDatas may have grown the list.
        mInkStampAdapter = new InkStampAdapter(m_list_templateIDs);
        pagerPreview.setAdapter(mInkStampAdapter);
        pagerPreview.setBackgroundColor(0x00FF0000);
        pagerPreview.setBackgroundResource(R.drawable.empty);
        pagerPreview.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The id here is the real list index from getRealPosition, so currentItem stays a
                // list index while the Gallery position runs into the hundreds of millions.
                if (currentItem != id) {
                    setCurrentItem((int) id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Opens personalization for currentItem, which the selection listener has already set.
        pagerPreview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((MDSelfInkStampActivity) getActivity()).jumpToPersonalize(getCurrentTemplateID());
            }
        });

        String currentTemplateID = MDSelfInkStampCart.getInstance().getLastEditTemplateId();
        if (!TextUtils.isEmpty(currentTemplateID)) {
            int index = m_list_templateIDs.indexOf(currentTemplateID);
            // Starts near the middle of the endless count so the user can scroll both ways. The
            // start is rounded down to a multiple of the list size so that it lines up with real
            // position 0, and the index of the last edited template is then added. Example: with 3
            // templates, Integer.MAX_VALUE / 2 is 1073741823, which divides by 3 exactly, so an
            // index of 1 selects 1073741824, real position 1.
            pagerPreview.setSelection(Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2 % m_list_templateIDs.size()) + index);
        } else {
            pagerPreview.setSelection(Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2 % m_list_templateIDs.size()));
        }

        MDSelfInkTemplate currentTemplate = null;
        // Chooses the preview template. With no edited ID, the first ID is used; an edited ID is
        // used if the template map still holds it. Otherwise the cached card items are cleared and
        // no preview is loaded.
        if (TextUtils.isEmpty(currentTemplateID)) {
            currentTemplate = MDSelfInkTemplateManager.getInkStampTemplate(m_list_templateIDs.get(0));
        } else {
            if (MDSelfInkTemplateManager.isContainInTemplateMap(currentTemplateID)) {
                currentTemplate = MDSelfInkTemplateManager.getInkStampTemplate(currentTemplateID);
            } else {
                MDSelfInkCacheManager.clearCardItems();
            }
        }

        if (null == currentTemplate && CollectionUtils.isEmpty(m_list_templateIDs)) {
            return;
        }

        if (null == currentTemplate) {
            return;
        }

        initSelfInkPreview(currentTemplate.getHolidayCardTemplatePhotoURL());
    }

    /**
     * Loads the large preview only for the US locale, matching the visibility set in onCreateView.
     * mStampPreview is hidden while loading. On completion or failure the loader's view is shown
     * again and the progress bar is hidden.
     */
    private void initSelfInkPreview(String previewUrl) {
        if (!Localize.isUS()) {
            return;
        }

        FPDisplayImageOptions options = new FPDisplayImageOptions.Builder()
                .displayer(new FPSimpleBitmapDisplayer())
                .build();
        FPImageLoader.getInstance().displayImage(previewUrl, mStampPreview, options,
                new FPSimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        view.setVisibility(View.VISIBLE);
                        mStampPreview.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                        mProgressBar.setVisibility(View.GONE);
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        view.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.GONE);
                    }
                }
        );
    }

    protected int getCurrentItem() {
        return currentItem;
    }

    /**
     * Stores the index and loads that template's large preview. An index past the end makes
     * getCurrentTemplateID throw IndexOutOfBoundsException, and the catch then resets currentItem
     * to 0 without loading a preview.
     */
    protected void setCurrentItem(int index) {
        try {
            if (index >= m_list_templateIDs.size()) {
                currentItem = m_list_templateIDs.size() - 1;
            }

            currentItem = index;
            MDSelfInkTemplate template = MDSelfInkTemplateManager.getInkStampTemplate(getCurrentTemplateID());
            if (template != null) {
                initSelfInkPreview(template.getHolidayCardTemplatePhotoURL());
            }
        } catch (Exception e) {
            currentItem = 0;
        }
    }


    /**
     * Adapter for the endless carousel: it reports Integer.MAX_VALUE items and maps each Gallery
     * position onto the template list with a modulo. It builds one view per template, caches it by
     * real index and returns that same instance whenever the position comes round again, ignoring
     * convertView.
     */
    protected class InkStampAdapter extends BaseAdapter {
        /**
         * One cached view per real index. The length is fixed to the list size at construction,
         * and clearMemory nulls slots so they are rebuilt.
         */
        private View[] listViews;
        private List<String> templateIDs;

        InkStampAdapter(List<String> list) {
            templateIDs = list;
            listViews = new View[list.size()];
        }

        public View[] getListViews() {
            return listViews;
        }

        @Override
        public int getCount() {
            // A null or empty list reports no items; otherwise the count is effectively endless.
            return null == templateIDs || templateIDs.size() <= 0 ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public Object getItem(int position) {
            return templateIDs.get(getRealPosition(position));
        }

        @Override
        public long getItemId(int position) {
            return getRealPosition(position);
        }

        /**
         * Positions below the list size pass through unchanged and larger ones wrap. Example: with
         * 3 templates, position 7 maps to 1.
         */
        private int getRealPosition(int position) {
            return position >= templateIDs.size() ? position % templateIDs.size() : position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int pos = getRealPosition(position);
            if (listViews[pos] == null) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.md_adapter_ink_stamp,
                        parent, false);
                ImageView imageView = (ImageView) view.findViewById(R.id.ImageView);
                ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.Progressbar);
                MDSelfInkTemplate template = MDSelfInkTemplateManager.getInkStampTemplate(templateIDs.get(pos));
                initViews(imageView, progressBar, template);
                listViews[pos] = view;
            }
            // Also builds the following template's view in advance, so its image is already
            // loading before it scrolls in; with 3 templates, real position 2 prebuilds position
            // 0.
            int next = getRealPosition(pos + 1);
            if (listViews[next] == null) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.md_adapter_ink_stamp, parent, false);
                ImageView imageView = (ImageView) view.findViewById(R.id.ImageView);
                ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.Progressbar);
                MDSelfInkTemplate template = MDSelfInkTemplateManager.getInkStampTemplate(templateIDs.get(next));
                initViews(imageView, progressBar, template);
                listViews[next] = view;
            }
            return listViews[pos];
        }

        /**
         * Requests the image decoded at m_pageitem_width square and shows the progress bar until
         * the load finishes. On success the image takes the item width and a height that keeps its
         * aspect ratio. Example: width 500 and an 800x600 bitmap give a height of 500 * 0.75 =
         * 375. A null template leaves the inflated view as it is.
         */
        private void initViews(final ImageView imageView, final ProgressBar progressBar,
                               MDSelfInkTemplate template) {
            if (null == template) return;
            String url = template.getHolidayCardTemplatePhotoURL();
            FPImageLoader.getInstance().loadImage(url,
                    new FPImageSize(m_pageitem_width, m_pageitem_width), new FPSimpleImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            progressBar.setVisibility(View.VISIBLE);
                            imageView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                            progressBar.setVisibility(View.GONE);
                            imageView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                            params.width = m_pageitem_width;
                            params.height = (int) (m_pageitem_width *
                                    ((float) loadedImage.getHeight() / (float) loadedImage.getWidth()));
                            imageView.setLayoutParams(params);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageBitmap(loadedImage);
                            progressBar.setVisibility(View.GONE);
                        }
                    });
        }
    }


    /**
     * Throws when currentItem is outside the list, which includes every index when the list is
     * empty.
     */
    protected String getCurrentTemplateID() {
        return m_list_templateIDs.get(currentItem);
    }

    /**
     * Moves the Gallery one step with animation; because the count is endless there is no edge to
     * stop at, and the selection listener then updates currentItem.
     */
    protected void onClickLeftButton() {
        pagerPreview.setSelection(pagerPreview.getSelectedItemPosition() - 1, true);
        updateLeftRightBtnVisibility();
    }

    protected void onClickRightButton() {
        pagerPreview.setSelection(pagerPreview.getSelectedItemPosition() + 1, true);
        updateLeftRightBtnVisibility();
    }

    /**
     * Passes each cached item view to unbindDrawables and nulls its slot, so a later getView
     * inflates and loads that template again.
     */
    public void clearMemory() {
        if (null == mInkStampAdapter) return;
        View[] views = mInkStampAdapter.getListViews();
        if (null == views) return;
        for (int i = 0; i < views.length; i++) {
            if (null != views[i]) {
                unbindDrawables(views[i]);
                views[i] = null;
            }
        }
    }

    protected void updateLeftRightBtnVisibility() {

    }

    /**
     * Sets the text that the link's click handler compares against: the save-for-later text once
     * the host reports edits, the decline text otherwise. It runs from onResume so the text is
     * checked again each time the fragment resumes, and it does nothing before the view exists.
     */
    public void refreshBottomText() {
        if (null == m_txt_nothanks) return;
        if (getActivity() != null && ((MDSelfInkStampActivity) getActivity()).hasEdited()) {
            m_txt_nothanks.setText(Localize.getString(R.string.TXT_HC_SAVEFORLATER));
        } else {
            m_txt_nothanks.setText(Localize.getString(R.string.TXT_NO_THANKS));
        }
    }
}
