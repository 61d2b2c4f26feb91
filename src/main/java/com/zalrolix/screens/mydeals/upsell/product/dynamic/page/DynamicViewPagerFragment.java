/*
 * Presents the upsell templates as a horizontal carousel of live previews that wraps around
 * without end, with an optional banner above and a purchase button and decline link below, all
 * configured from the "select_template" UI cell. onCreateView fills templateIDs, wires the
 * buttons, then sets up the banner, and each banner path ends by posting initPageView, which
 * builds the adapter, layout manager, snap helper and tap handling. The adapter reads the same
 * templateIDs list. The scroll listener stores the settled page in currentPos for
 * CustomPagerSnapHelper to read. Choosing a page passes a template id to the host activity through
 * setTemplateId and then jumpToDesign.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.MDBaseTemplateFragment;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager;
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicViewManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.McDynamicDataHelperManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicOverlay;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell;
import com.zalrolix.screens.mydeals.upsell.product.mask.view.MaskLiveBannerView;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.ItemClickSupport;
import com.zalrolix.views.pcuview.PCUView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds the pager state for the whole screen; once release has cleared the pager objects, the null
 * checks in the delayed tasks stop further work.
 */
public class DynamicViewPagerFragment extends MDBaseTemplateFragment {
    private static final String TAG = "DynamicViewPagerFragment";
    private MDUpsellTemplateActivity activity;
    private LinearLayoutManager layoutManager;
    private PagerSnapHelper snapHelper;
    /**
     * Runs the delayed snap-helper attach and reveal in initPageView; release sets it to null,
     * which is why those tasks check it first.
     */
    private Handler handler = new Handler();
    protected ImagePagerAdapter pagerAdapter;
    /**
     * Ordered template ids; the adapter keeps a reference to this same list, so raw page index i
     * means templateIDs.get(i).
     */
    protected ArrayList<String> templateIDs = new ArrayList<>();
    protected View rootView;
    protected RelativeLayout bannerLayout;
    protected ImageView banner;
    protected RecyclerView pagerPreview;
    private AppCompatButton ctaButton;
    private TextView noThanks;
    private ProgressDialog dlgProgress;
    /**
     * Read once when the fragment object is created; when it is null, onCreateView skips every
     * banner and button step, including the ones that post initPageView.
     */
    private DynamicUiCell uiCell = DynamicPCUManager.getInstance().getUiCell("select_template");
    /**
     * Adapter position, in the wrapped and very large range, of the page that last settled; it is
     * written when scrolling goes idle and read by CustomPagerSnapHelper to limit a fling to one
     * page.
     */
    private int currentPos;

    /**
     * When the fragment is shown again, rebinds only the centred page so its preview is rebuilt
     * from the stored item data; any exception, such as snapHelper still being null before
     * initPageView has run, is printed and ignored.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            try {
                View view = snapHelper.findSnapView(layoutManager);
                ImagePagerHolder holder = (ImagePagerHolder) pagerPreview.findContainingViewHolder(view);
                // There is no holder when the snap view is null or not inside the pager, and then
                // nothing is rebound.
                if (holder == null) {
                    return;
                }
                pagerAdapter.notifyItemChanged(holder.getLayoutPosition());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The host must be an MDUpsellTemplateActivity, since the cast throws a ClassCastException
     * otherwise; the button and tap handlers use this field to hand over the chosen template.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MDUpsellTemplateActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.md_fragment_upsell_dynamic_viewpager, container, false);
        rootView.setBackgroundColor(Color.WHITE);
        bannerLayout = rootView.findViewById(R.id.banner_layout);
        banner = rootView.findViewById(R.id.image_banner);
        pagerPreview = rootView.findViewById(R.id.pager);
        ctaButton = rootView.findViewById(R.id.button_purchase);
        noThanks = rootView.findViewById(R.id.txt_nothanks);
        // Created here for showProgress and hideProgress; it stays hidden until showProgress runs.
        dlgProgress = new ProgressDialog(getActivity());
        // The ids must be in place before initPageView builds the adapter and before any click
        // handler reads them.
        initData();

        // Everything below, including the steps that lead to initPageView, runs only with a
        // non-null uiCell.
        if (uiCell != null) {
            if (uiCell.banner.show) {
                // initLiveBanner posts initPageView itself once the banner has been handled.
                initLiveBanner();
            } else {
                banner.setVisibility(View.GONE);
                // Posting defers the pager set-up to a later pass of the main thread's message
                // queue, after onCreateView has returned the view.
                new Handler().post(() -> initPageView());
            }
            if (uiCell.ctaButton.show) {
                ctaButton.setVisibility(View.VISIBLE);
                ctaButton.setText(uiCell.ctaButton.text);
                if (!TextUtils.isEmpty(uiCell.ctaButton.color)) {
                    // The tint is applied only when the cell gives a colour string, and the button
                    // keeps its own background otherwise.
                    ViewCompat.setBackgroundTintList(ctaButton, ColorStateList.valueOf(CommonUtils.colorWithHexString(uiCell.ctaButton.color)));
                }
                ctaButton.setOnClickListener(v -> {
                    if (templateIDs == null || templateIDs.isEmpty()) {
                        return;
                    }
                    // A single template never scrolls, so index 0 is used without asking the snap
                    // helper; with more templates the centred page's raw index is used, or 0 when
                    // no page is snapped.
                    int currentPosition = 0;
                    if (templateIDs.size() > 1) {
                        if (snapHelper == null || pagerAdapter == null || pagerPreview == null) {
                            return;
                        }
                        View view = snapHelper.findSnapView(layoutManager);
                        if (view != null) {
                            RecyclerView.ViewHolder holder = pagerPreview.findContainingViewHolder(view);
                            // getRawPosition turns the wrapped adapter position into a list index;
                            // for example, with 3 templates position 15001 gives 1.
                            currentPosition = pagerAdapter.getRawPosition(holder);
                        }
                    }
                    if (activity != null) {
                        // The raw carousel id is passed here, whereas a tap on a page passes the
                        // id returned by getLastSelectedTemplateId.
                        activity.setTemplateId(templateIDs.get(currentPosition));
                        activity.jumpToDesign(templateIDs.get(currentPosition));
                    }
                });
            } else {
                ctaButton.setVisibility(View.GONE);
            }
            if (uiCell.noThanks.show) {
                noThanks.setVisibility(View.VISIBLE);
                noThanks.setTextColor(CommonUtils.colorWithHexString(uiCell.noThanks.color));
                noThanks.setText(uiCell.noThanks.text);
                // setFlags replaces all of the paint's flags with the underline flag, which is why
                // anti-aliasing is switched on again on the next line.
                noThanks.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                noThanks.getPaint().setAntiAlias(true);
                noThanks.setOnClickListener(v -> {
                    if (activity == null) {
                        return;
                    }
                    // When nothing has been chosen yet, neither a selected cart item nor any added
                    // order item, the user leaves directly; otherwise a confirmation dialog is
                    // shown first.
                    if (MDUpsellManager.getInstance().getSelectedCartItem() == null
                            && DynamicItemManager.getInstance().getAddedOrderItems().size() <= 0) {
                        MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getProductInfo();
                        // Only the first SKU's is_pca flag chooses between backFromPCA and
                        // refuseUpsell; a missing product info, an empty SKU list or a null first
                        // SKU leads to refuseUpsell.
                        if (productInfo != null && productInfo.getSkus() != null && productInfo.getSkus().size() > 0
                                && productInfo.getSkus().get(0) != null
                                && productInfo.getSkus().get(0).isIs_pca()) {
                            activity.backFromPCA();
                        } else {
                            activity.refuseUpsell();
                        }
                    } else {
                        activity.showCancelDlg();
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the link's space in the layout.
                noThanks.setVisibility(View.INVISIBLE);
            }
        }

        return rootView;
    }

    /**
     * Clearing first means a repeat call replaces the list instead of appending duplicates;
     * carousel ids are used whenever there is at least one, and the sorted template ids are used
     * otherwise.
     */
    private void initData() {
        templateIDs.clear();
        ArrayList<String> carouselTemplates = DynamicPCUManager.getInstance().getCarouselIds();
        if (carouselTemplates != null && carouselTemplates.size() > 0) {
            templateIDs.addAll(carouselTemplates);
        } else {
            List<String> tmps = DynamicPCUManager.getInstance().getSortedTemplateIds();
            templateIDs.addAll(tmps);
        }
    }

    /**
     * Chooses between a plain image banner and a live banner built from JSON; the URL comes from
     * the product info unless the "designer" cell provides a pca_design_banner. Each branch posts
     * initPageView once the banner's size or content is settled, and with an empty URL it is
     * posted at once.
     */
    private void initLiveBanner() {
        MDBaseUpsellFragment.initBannerTopMargin(MDUpsellManager.getInstance().getProductInfo(), banner);
        String bannerUrl = MDUpsellManager.getInstance().getProductInfo().getBannerUrl();
        DynamicUiCell designerCell = DynamicPCUManager.getInstance().getUiCell("designer");
        if (designerCell != null && !TextUtils.isEmpty(designerCell.banner.pca_design_banner)) {
            bannerUrl = designerCell.banner.pca_design_banner;
        }

        if (!TextUtils.isEmpty(bannerUrl)) {
            // The file extension alone decides the path; any other URL is treated as a source of
            // banner JSON.
            if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
                MDResourceHelper.getInstance().loadImage(bannerUrl, banner, (url, view, bitmap) -> {
                    ViewGroup.LayoutParams lp = view.getLayoutParams();
                    lp = (RelativeLayout.LayoutParams) lp;
                    // The height keeps the bitmap's aspect ratio at full screen width; for
                    // example, a 1080 px screen and a 750 x 300 bitmap give 1080 * 300 / 750 = 432
                    // px, and multiplying before dividing avoids losing precision to integer
                    // division. Without a bitmap the layout params are reapplied unchanged.
                    if (bitmap != null && getActivity() != null) {
                        lp.width = CommonUtils.getScreenWidth(getActivity()); // default as full screen
                        // adjust banner height
                        lp.height = (CommonUtils.getScreenWidth(getActivity()) * bitmap.getHeight() / bitmap.getWidth());
                    }
                    view.setLayoutParams(lp);
                    ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                    // The pager is built only inside this callback, so the banner height is
                    // already set when the pager is laid out.
                    new Handler().post(() -> initPageView());
                });
            } else {
                JSONObject bannerJson = null;
                // The URL suffix and the cached JSON key depend on the workflow. The add-another
                // workflow and the default case drop "_designer", though the default case keeps it
                // for URLs containing "giftblanket". The free-product case swaps it for "_free"
                // and uses the "free" JSON.
                if (McDynamicDataHelperManager.getInstance().isAddAnotherWorkflow()) {
                    bannerUrl = bannerUrl.replace("_designer", "");
                    bannerJson = DynamicPCUManager.getInstance().getBannerJsons().get("normal");
                } else if (McDynamicDataHelperManager.getInstance().isFreeProduct()) {
                    bannerUrl = bannerUrl.replace("_designer", "_free");
                    bannerJson = DynamicPCUManager.getInstance().getBannerJsons().get("free");
                } else {
                    if (!bannerUrl.contains("giftblanket")) {
                        bannerUrl = bannerUrl.replace("_designer", "");
                    }
                    bannerJson = DynamicPCUManager.getInstance().getBannerJsons().get("normal");
                }

                // Cached banner JSON is used directly, so the URL is not fetched; the plain image
                // view is hidden in favour of the live banner view.
                if (bannerJson != null) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    MaskLiveBannerView liveBannerView = new MaskLiveBannerView(getContext());
                    banner.setVisibility(View.GONE);
                    liveBannerView.updateBannerTitle(bannerJson);
                    liveBannerView.setLayoutParams(lp);
                    ViewGroup parentView = rootView.findViewById(R.id.banner_layout);
                    parentView.addView(liveBannerView);
                    new Handler().post(() -> initPageView());
                } else {
                    // Without cached JSON the rewritten URL is fetched, and only a response
                    // holding a "value" object replaces the image view; both success and failure
                    // post initPageView, so the pager is built on either outcome.
                    ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(bannerUrl), new ApiCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            // A null context means the fragment is no longer attached, so no
                            // banner view is created, though initPageView is still posted.
                            if (getContext() != null) {
                                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT);
                                MaskLiveBannerView liveBannerView = new MaskLiveBannerView(getContext());
                                if (response != null) {
                                    JSONObject result = response.optJSONObject("value");
                                    if (result != null) {
                                        banner.setVisibility(View.GONE);
                                        liveBannerView.updateBannerTitle(result);
                                        liveBannerView.setLayoutParams(lp);
                                        ViewGroup parentView = rootView.findViewById(R.id.banner_layout);
                                        parentView.addView(liveBannerView);
                                    }
                                }
                            }

                            new Handler().post(() -> initPageView());
                        }

                        @Override
                        public void onFailure(String message) {
                            new Handler().post(() -> initPageView());
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
                }
            }
        } else {
            new Handler().post(() -> initPageView());
        }
    }

    /**
     * Builds the carousel in order: an adapter over templateIDs, a horizontal layout manager, the
     * starting position, an idle listener that records currentPos, a snap helper attached after a
     * delay, and tap handling. The pager stays invisible until the snap helper has centred the
     * first page.
     */
    private void initPageView() {
        // The adapter receives templateIDs itself, not a copy, so changes to the list show up
        // after a notify call.
        pagerAdapter = new ImagePagerAdapter(DynamicViewPagerFragment.this, templateIDs);
        pagerPreview.setAdapter(pagerAdapter);
        layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollHorizontally() {
                // no swiping with a single template
                return templateIDs.size() > 1;
            }
        };
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        pagerPreview.setLayoutManager(layoutManager);

        String lastEditTemplateId = "";
        if (DynamicPCUManager.getInstance().isNeedCache()) {
            lastEditTemplateId = TemplateManager.getInstance().getLastEditTemplateId();
        }
        // With more than one template the pager starts 5000 full rounds into the wrapped range, so
        // the user can scroll either way; for example, 3 templates with the last edited one at
        // index 2 start at 3 * 5000 + 2 = 15002, and 15002 % 3 = 2 leads back to it. Without
        // caching, or when the id is not in the list, it starts at index 0 of that round.
        if (templateIDs.size() > 1) {
            if (templateIDs.contains(lastEditTemplateId)) {
                pagerPreview.scrollToPosition(templateIDs.size() * 5000 + templateIDs.indexOf(lastEditTemplateId));
            } else {
                pagerPreview.scrollToPosition(templateIDs.size() * 5000);
            }
        }
        // Hidden so that the jump and the first snap are not seen; the pager becomes visible about
        // 300 ms after this point.
        pagerPreview.setVisibility(View.INVISIBLE);
        pagerPreview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the settled state is recorded, so currentPos does not change in the middle
                // of a fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View snapView = snapHelper.findSnapView(layoutManager);
                    currentPos = pagerPreview.getChildAdapterPosition(snapView);
                }
            }
        });

        // The scroll listener above and the tap handler below also read this snap helper.
        snapHelper = new CustomPagerSnapHelper();
        if (handler == null) {
            handler = new Handler();
        }
        // Attaching a SnapHelper snaps the nearest page to the centre, which happens here while
        // the pager is still invisible, and the reveal follows 200 ms later. The null checks make
        // these delayed tasks do nothing once release has cleared snapHelper and handler.
        handler.postDelayed(() -> {
                    if (snapHelper != null) {
                        snapHelper.attachToRecyclerView(pagerPreview);
                    }
                    if (handler != null) {
                        handler.postDelayed(() -> pagerPreview.setVisibility(View.VISIBLE), 200);
                    }
                }, 100);

        ItemClickSupport itemClickSupport = ItemClickSupport.addTo(pagerPreview);
        // The tap position is an adapter position and is first reduced to a template index; a
        // negative result means the list is empty.
        itemClickSupport.setOnItemClickListener((recyclerView, position, v) -> {
            int positionInDataSet = getCurrentPosition(position);
            if (positionInDataSet < 0) {
                return;
            }
            // A zero distance on both axes means the tapped page is already centred, so the design
            // screen opens at once; a side page is first scrolled to the centre and opened 200 ms
            // later.
            int[] distance = snapHelper.calculateDistanceToFinalSnap(layoutManager, layoutManager.findViewByPosition(position));
            // The id that is opened is the one getLastSelectedTemplateId returns for the tapped
            // carousel id, not the carousel id itself.
            String lastSelectedTemplateId = DynamicPCUManager.getInstance()
                    .getLastSelectedTemplateId(templateIDs.get(positionInDataSet));
            if (distance[0] == 0 && distance[1] == 0) {
                if (activity != null) {
                    activity.setTemplateId(lastSelectedTemplateId);
                    activity.jumpToDesign(lastSelectedTemplateId);
                }
            } else {
                pagerPreview.smoothScrollBy(distance[0], distance[1]);
                v.postDelayed(() -> {
                    if (activity != null) {
                        activity.setTemplateId(lastSelectedTemplateId);
                        activity.jumpToDesign(lastSelectedTemplateId);
                    }
                }, 200);
            }
        });
    }

    /**
     * Sends a template-view event and an EnterScreen event named "dynamic_template_carousel"; the
     * tracking parameters use the first SKU's configuration and key, or null for both when there
     * is no SKU.
     */
    @Override
    protected void trackView() {
        McTrackingUtils.trackMcMenuTemplateView("template_dynamic");
        MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getProductInfo();
        MDProductFactory.MDSKUInfo skuInfo = null;
        if (null != productInfo && null != productInfo.getSkus() && productInfo.getSkus().size() > 0) {
            skuInfo = productInfo.getSkus().get(0);
        }
        String trackParams = TrackRepository.getInstance().getTrackParams(MDUpsellManager.getInstance().getTrackingSource(),
                MDUpsellManager.getInstance().getOriginalOrderId(),
                skuInfo != null ? skuInfo.getConfiguration() : null,
                skuInfo != null ? skuInfo.getKey() : null);
        TrackRepository.getInstance().trackEvent(TrackRepository.EVENT_NAME.EnterScreen.name, "dynamic_template_carousel", trackParams, null);
    }

    /**
     * Maps a wrapped adapter position to an index in templateIDs, e.g. 15004 with 3 templates
     * gives 15004 % 3 = 1; it returns -1 for an empty list so the caller can stop before indexing.
     */
    private int getCurrentPosition(int position) {
        if (templateIDs == null || templateIDs.size() == 0) {
            return -1;
        } else {
            return position % templateIDs.size();
        }
    }

    /**
     * Exceptions from showing the dialog are printed instead of thrown, so a failed show leaves
     * the screen as it was.
     */
    public void showProgress(String title, String content) {
        try {
            dlgProgress.setTitle(title);
            dlgProgress.setMessage(content);
            dlgProgress.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions from dismiss are printed instead of thrown.
     */
    public void hideProgress() {
        try {
            if (dlgProgress != null) {
                dlgProgress.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the pager helpers and the handler, so the delayed tasks in initPageView find them null
     * and stop.
     */
    @Override
    protected void release() {
        pagerAdapter = null;
        layoutManager = null;
        snapHelper = null;
        handler = null;
        System.gc();
    }

    /**
     * Custom implementation of {@link PagerSnapHelper} that moves at most one page away from the current position per fling
     */
    @SuppressWarnings("ConstantConditions")
    public class CustomPagerSnapHelper extends PagerSnapHelper {

        /**
         * Created lazily by the getters below and then reused, so each stays bound to the layout
         * manager passed on its first call.
         */
        private OrientationHelper mVerticalHelper;
        private OrientationHelper mHorizontalHelper;

        /**
         * Used for a fling: it takes the start-most visible page and, when moving forward, the
         * last visible one. Both branches end at currentPos plus or minus one; for example, with
         * currentPos 15000 a forward fling targets 15001 and a backward fling targets 14999. A
         * velocity of zero along the scroll axis counts as backward.
         */
        @Override
        public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager,
                                          int velocityX, int velocityY) {
            if (layoutManager.getItemCount() == 0) {
                return RecyclerView.NO_POSITION;
            }

            View currentView = null;
            if (layoutManager.canScrollVertically()) {
                currentView = findStartView(layoutManager, getVerticalHelper(layoutManager));
            } else if (layoutManager.canScrollHorizontally()) {
                currentView = findStartView(layoutManager, getHorizontalHelper(layoutManager));
            }
            if (currentView == null) {
                return RecyclerView.NO_POSITION;
            }

            int position = layoutManager.getPosition(currentView);
            if (position == RecyclerView.NO_POSITION) {
                return RecyclerView.NO_POSITION;
            }

            // The horizontal velocity decides when the manager scrolls horizontally, and the
            // vertical velocity otherwise.
            final boolean forwardDirection = layoutManager.canScrollHorizontally()
                    ? velocityX > 0
                    : velocityY > 0;

            if (forwardDirection) {
                // Adding childCount - 1 turns the first visible position into the last visible
                // one, which is the page a forward fling moves towards.
                position += layoutManager.getChildCount() - 1;
                if (currentPos - position == -1) {
                    return position;
                }
                return currentPos + 1;
            } else {
                if (currentPos - position == 1) {
                    return position;
                }
                return currentPos - 1;
            }
        }

        /**
         * Returns the child whose decorated start is smallest, which is the leftmost one in a
         * horizontal pager, or null when nothing is laid out; on a tie the earlier child is kept.
         */
        private View findStartView(RecyclerView.LayoutManager layoutManager,
                                   OrientationHelper helper) {
            final int childCount = layoutManager.getChildCount();
            if (childCount == 0) {
                return null;
            }

            View closestChild = null;
            int childStartNearestToStart = Integer.MAX_VALUE;

            for (int i = 0; i < childCount; i++) {
                final View child = layoutManager.getChildAt(i);
                final int childStart = helper.getDecoratedStart(child);

                if (childStart < childStartNearestToStart) {
                    closestChild = child;
                    childStartNearestToStart = childStart;
                }
            }
            return closestChild;
        }

        /**
         * Returns {x, y} offsets that would move the target's centre onto the container's centre,
         * with 0 on any axis the manager cannot scroll; the tap handler treats {0, 0} as already
         * centred.
         */
        @Override
        public int[] calculateDistanceToFinalSnap(
                @NonNull RecyclerView.LayoutManager layoutManager,
                @NonNull View targetView) {

            final int[] out = new int[2];

            if (layoutManager.canScrollHorizontally()) {
                out[0] = distanceToCenter(layoutManager, targetView,
                        getHorizontalHelper(layoutManager));
            } else {
                out[0] = 0;
            }

            if (layoutManager.canScrollVertically()) {
                out[1] = distanceToCenter(layoutManager, targetView,
                        getVerticalHelper(layoutManager));
            } else {
                out[1] = 0;
            }
            return out;
        }

        /**
         * A positive result means the child's centre lies after the container centre. For example,
         * padding 0 and total space 1080 give a centre of 540, and a child starting at 100 with
         * width 800 has its centre at 500, so the result is -40. Without clipToPadding the centre
         * is half of getEnd.
         */
        private int distanceToCenter(
                @NonNull RecyclerView.LayoutManager layoutManager,
                @NonNull View targetView, OrientationHelper helper) {
            final int childCenter = helper.getDecoratedStart(targetView)
                    + (helper.getDecoratedMeasurement(targetView) / 2);
            final int containerCenter;
            if (layoutManager.getClipToPadding()) {
                containerCenter = helper.getStartAfterPadding()
                        + helper.getTotalSpace() / 2;
            } else {
                containerCenter = helper.getEnd() / 2;
            }
            return childCenter - containerCenter;
        }

        private OrientationHelper getVerticalHelper(
                @NonNull RecyclerView.LayoutManager layoutManager) {
            if (mVerticalHelper == null) {
                mVerticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
            }
            return mVerticalHelper;
        }

        private OrientationHelper getHorizontalHelper(
                @NonNull RecyclerView.LayoutManager layoutManager) {
            if (mHorizontalHelper == null) {
                mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
            }
            return mHorizontalHelper;
        }
    }

    /**
     * Binds each wrapped position to a template id and builds its live preview; sizeScale and
     * overlayBlankMargin stay 0 when no dynamic PCU is available, and both are passed to every
     * holder.
     */
    protected class ImagePagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Fragment mFragment;
        private ArrayList<String> mData;
        private float sizeScale;
        private float overlayBlankMargin; // 左右空白

        public ImagePagerAdapter(Fragment fragment, ArrayList<String> data) {
            mFragment = fragment;
            mData = data;
            DynamicPCUManager.DynamicPCU dynamicPCU = DynamicPCUManager.getInstance().getDynamicPCU();
            if (dynamicPCU != null) {
                sizeScale = dynamicPCU.sizeScale;
                overlayBlankMargin = dynamicPCU.horizonOverlayBlankMargin;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder is sized in its constructor from the parent's current size and the
            // template count, so those sizes are fixed for the holder's lifetime.
            View view = LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.md_item_upsell_template, parent, false);
            return new ImagePagerHolder(view, parent, mData.size(), sizeScale, overlayBlankMargin);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
            // Binding is skipped when the data list is empty.
            if (getRawPosition(h) < 0) {
                return;
            }
            ImagePagerHolder holder = (ImagePagerHolder) h;

            String templateID = mData.get(getRawPosition(holder));
            // The item is loaded from its file before it is fetched, so a rebind picks up the
            // latest saved state.
            DynamicItemManager.getInstance().loadDynamicItemFromFile(templateID);
            DynamicItem dynamicItem = DynamicItemManager.getInstance().getDynamicItemByTemplateId(templateID);
            DynamicTemplate template = DynamicPCUManager.getInstance().getTemplate(dynamicItem.getTemplateId());
            DynamicLayout layout = DynamicPCUManager.getInstance().getLayout(dynamicItem.getTemplateId(), dynamicItem.getLayoutId());
            if (template == null) {
                return;
            }

            int width = template.getWidth();
            int height = template.getHeight();

            // The frame is tagged with its template id and cleared, since a recycled holder still
            // holds its previous PCUView.
            holder.frameLayout.setTag(mData.get(getRawPosition(holder)));
            holder.frameLayout.removeAllViews();

            // A layout that names an overlay uses that overlay; otherwise one matching the
            // template's width and height is looked up, and binding stops if none is found.
            DynamicOverlay overlay = null;
            if (!TextUtils.isEmpty(layout.getOverlay())) {
                overlay = DynamicPCUManager.getInstance().getOverlay(layout.getOverlay(), template);
            } else {
                overlay = DynamicPCUManager.getInstance().getOverlay(width, height, template);
            }

            if (overlay == null) {
                return;
            }

            // Must run before the view params below, because it fixes the height of the
            // description strip that is subtracted from the preview height.
            showSocksOverlayDescView(holder);

            String overlayUrl = overlay.url;
            String overlayUrlSample = overlay.sample_url;
            // When a sample image is given, it is shown instead of the overlay's main URL.
            if (!TextUtils.isEmpty(overlayUrlSample)) {
                overlayUrl = overlayUrlSample;
            }
            // Copies the overlay's size, drawable rectangle, margins and free transforms into a
            // frame template used to place the slots; freeTransforms is copied into a new list.
            PhotoFrameTemplate photoFrameTemplate = new PhotoFrameTemplate();
            photoFrameTemplate.originalWidth = (int) overlay.width;
            photoFrameTemplate.originalHeight = (int) overlay.height;
            photoFrameTemplate.originalDrawableRect = new RectF(overlay.left, overlay.top, overlay.right, overlay.bottom);
            photoFrameTemplate.originalMargins = overlay.margins;
            photoFrameTemplate.marginsList = new ArrayList<>(overlay.freeTransforms);
            // The preview area is the holder size minus the description strip; for example, a
            // height of 1200 px with a 36 dp strip at 3x density gives 1200 - 108 = 1092 px.
            HashMap<String, PCUView.ViewParams> viewParamsMap = DynamicViewManager.getInstance()
                    .getViewParamsMap(dynamicItem.getTemplateId(), overlayUrl, holder.itemWidth,
                            holder.itemHeight - holder.descLayout.getLayoutParams().height, photoFrameTemplate);

            ArrayList<String> photoSlotIdList = DynamicViewManager.getInstance().getPhotoSlotIdList(dynamicItem.getTemplateId(),
                    dynamicItem.getLayoutId());
            ArrayList<String> captionSlotIdList = DynamicViewManager.getInstance().getCaptionSlotIdList(dynamicItem.getTemplateId(),
                    dynamicItem.getLayoutId());

            PCUView.ViewFlag viewFlag = new PCUView.ViewFlag(true, false, false, false);
            holder.pcuView = DynamicViewManager.getInstance()
                    .initView(mFragment.getActivity(), mData.get(getRawPosition(holder)), viewParamsMap,
                            photoSlotIdList, captionSlotIdList, viewFlag, new PCUView.IPageListener() {
                        @Override
                        public void onLoadingStarted(PCUView view) {
                            // Previews are for display only, so editing, enabling and touch are
                            // turned off as soon as loading starts.
                            view.setEditable(false);
                            view.setEnabled(false);
                            view.enableTouch(false);
                        }

                        @Override
                        public void onLoadingFailed(PCUView view) {

                        }

                        @Override
                        public void onLoadingComplete(PCUView view) {
                            // The description strip is built invisible and is revealed only once
                            // the preview has finished loading.
                            refreshSocksDescViewWH(holder);
                        }

                        @Override
                        public void onClickPhoto(PCUView view, String urlFile) {

                        }

                        @Override
                        public void onClickCaption(PCUView view, String caption) {

                        }

                        @Override
                        public void onImageChanged(PCUView view, String photoPath, MDPhotoEditHelper mdPhotoEditHelper) {

                        }
                    });
            holder.frameLayout.addView(holder.pcuView);
        }

        @Override
        public int getItemCount() {
            // With two or more templates the very large count gives an almost endless strip whose
            // positions wrap back through getRawPosition; with zero or one template the plain
            // count is used, so a single page does not repeat.
            if (mData.size() < 2) {
                return mData.size();
            }
            // set the item count to the max integer value
            return Integer.MAX_VALUE;
        }

        /**
         * Return the number of items in the underlying data.
         *
         * @return the size of the data passed to the adapter
         */
        public int getItemRawCount() {
            return mData.size();
        }

        /**
         * Return the raw position of the wrapped data.
         *
         * @param holder {@link RecyclerView.ViewHolder}
         * @return the index in the underlying data, or -1 when there is no data
         */
        public int getRawPosition(RecyclerView.ViewHolder holder) {
            // Uses the holder's layout position; for example, 15005 with 3 templates maps to 2.
            int position = holder.getLayoutPosition();
            if (!mData.isEmpty()) {
                return position % mData.size();
            }
            return -1;
        }

        /**
         * Builds a centred two-column strip, 36 dp high, with bold front and back titles above 12
         * sp descriptions, and only when the cell's viewParams include a shown
         * "socks_overlay_desc"; the strip stays invisible until loading completes.
         */
        private void showSocksOverlayDescView(ImagePagerHolder holder) {
            if (uiCell.viewParams.containsKey("socks_overlay_desc") && uiCell.viewParams
                    .get("socks_overlay_desc").show) {
                LinearLayout descLayout = holder.descLayout;
                descLayout.getLayoutParams().height = DeviceUtil.dp2px(36);
                descLayout.removeAllViews();
                descLayout.setGravity(Gravity.CENTER);

                LinearLayout linearLayout = new LinearLayout(getContext());
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout linearLayoutLeft = new LinearLayout(getContext());
                linearLayoutLeft.setOrientation(LinearLayout.VERTICAL);
                linearLayoutLeft.setGravity(Gravity.CENTER);
                TextView frontTitleTV = new TextView(getContext());
                frontTitleTV.setText(R.string.TXT_SOCKS_FRONT);
                frontTitleTV.setIncludeFontPadding(false);
                frontTitleTV.setTypeface(null, Typeface.BOLD);
                frontTitleTV.setGravity(Gravity.CENTER);
                TextView frontDescTV = new TextView(getContext());
                frontDescTV.setTextSize(12);
                frontDescTV.setText(R.string.TXT_SOCKS_BACK_DESC);
                frontDescTV.setIncludeFontPadding(false);
                frontDescTV.setGravity(Gravity.CENTER);
                // The front description is invisible but still takes up space, so both columns
                // have the same height and the titles line up.
                frontDescTV.setVisibility(View.INVISIBLE);
                LinearLayout.LayoutParams frontTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout
                        .LayoutParams.WRAP_CONTENT);
                frontTitleParams.bottomMargin = DeviceUtil.dp2px(2);
                linearLayoutLeft.addView(frontTitleTV, frontTitleParams);
                linearLayoutLeft.addView(frontDescTV, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                LinearLayout linearLayoutRight = new LinearLayout(getContext());
                linearLayoutRight.setOrientation(LinearLayout.VERTICAL);
                linearLayoutRight.setGravity(Gravity.CENTER);
                TextView backTitleTV = new TextView(getContext());
                backTitleTV.setText(R.string.TXT_SOCKS_BACK);
                backTitleTV.setIncludeFontPadding(false);
                backTitleTV.setTypeface(null, Typeface.BOLD);
                backTitleTV.setGravity(Gravity.CENTER);
                TextView backDescTV = new TextView(getContext());
                backDescTV.setTextSize(12);
                backDescTV.setIncludeFontPadding(false);
                backDescTV.setText(R.string.TXT_SOCKS_BACK_DESC);
                backDescTV.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams backTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout
                        .LayoutParams.WRAP_CONTENT);
                backTitleParams.bottomMargin = DeviceUtil.dp2px(2);
                linearLayoutRight.addView(backTitleTV, backTitleParams);
                linearLayoutRight.addView(backDescTV, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                // Equal weights with zero width split the row into two halves.
                linearLayout.addView(linearLayoutLeft, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                linearLayout.addView(linearLayoutRight, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams
                        .WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                descLayout.addView(linearLayout, layoutParams);
                descLayout.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Uses the same condition as showSocksOverlayDescView, so it reveals only a strip that
         * method has built.
         */
        private void refreshSocksDescViewWH(ImagePagerHolder holder) {
            if (uiCell.viewParams.containsKey("socks_overlay_desc") && uiCell.viewParams
                    .get("socks_overlay_desc").show) {
                LinearLayout descLayout = holder.descLayout;
                descLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private static class ImagePagerHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public FrameLayout frameLayout;
        public ProgressBar progressBar;
        public ImageView photoOverlay;
        public RelativeLayout photoViewLayout;
        public LinearLayout descLayout;
        public PCUView pcuView;
        public int itemWidth;
        public int itemHeight;

        /**
         * Computes the page width once from the parent container and the screen; with more than
         * one template it is capped at 78% of the screen width and, when sizeScale is positive, at
         * itemHeight * sizeScale. For example, a 1080 px parent and screen give a cap of 842, and
         * a height of 1200 with sizeScale 0.6 lowers the width to 720.
         */
        ImagePagerHolder(View itemView, ViewGroup parentContainer, int size, float sizeScale, float overlayBlankMargin) {
            super(itemView);
            this.itemView = itemView;
            frameLayout = itemView.findViewById(R.id.template_container);
            progressBar = itemView.findViewById(R.id.loading);
            photoOverlay = itemView.findViewById(R.id.photo_overlay);
            photoViewLayout = itemView.findViewById(R.id.photo_view_layout);
            descLayout = itemView.findViewById(R.id.desc_layout);
            itemWidth = parentContainer.getWidth();
            itemHeight = parentContainer.getHeight();
            int screenWidth = DeviceUtil.getScreenWidth(parentContainer.getContext());

            if (size > 1) {
                int maxWidth = (int) (screenWidth * 0.78f);
                if (itemWidth > maxWidth) {
                    itemWidth = maxWidth;
                }
                // 如果模板比较长，则按比例压缩一下左右的空白
                if (sizeScale > 0) {
                    int lm = (int) (itemHeight * sizeScale);
                    if (itemWidth > lm) {
                        itemWidth = lm;
                    }
                }
            }
            // The side margins come from v, the space left on each side, after reserving the
            // overlay blank share w and a side gap of at least 6.5% of the screen. For example,
            // screen 1080, itemWidth 720 and overlayBlankMargin 0 give v = 180, w = 0, lrMargin =
            // max(108, 70) = 108 and margins of (180 - 108) / 2 = 36.
            int v = (screenWidth - itemWidth) / 2;
            float w = itemWidth * overlayBlankMargin;
            float lrMargin = Math.max(v * 0.6f, (int) (screenWidth * 0.065f));
            int lm = (v - (int) (w + lrMargin)) / 2;
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) frameLayout.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.leftMargin = lm;
            layoutParams.rightMargin = lm;
            // WRAP_CONTENT makes each page only as wide as its frame plus margins, 720 + 72 = 792
            // px in the example above, so neighbouring pages stay partly on screen.
            itemView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            frameLayout.setLayoutParams(layoutParams);
            ViewGroup.MarginLayoutParams descLayoutParams = (ViewGroup.MarginLayoutParams) descLayout.getLayoutParams();
            descLayoutParams.width = itemWidth;
            descLayoutParams.leftMargin = lm;
            descLayoutParams.rightMargin = lm;
            descLayout.setLayoutParams(descLayoutParams);
            // Every optional part starts hidden; binding and its helpers show the description
            // strip when needed.
            progressBar.setVisibility(View.GONE);
            photoOverlay.setVisibility(View.GONE);
            photoViewLayout.setVisibility(View.GONE);
            descLayout.setVisibility(View.GONE);
        }
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        int mSpace;

        /**
         * Converts the spacing from dp to pixels once, using the activity field that onAttach
         * sets, so it must be created after attach.
         */
        public SpaceItemDecoration(int space) {
            mSpace = CommonUtils.dipToPixels(activity, space);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Adds the same gap on both sides of every item, so adjacent items are separated by
            // twice the value.
            outRect.right = mSpace;
            outRect.left = mSpace;
        }
    }

    /**
     * Rebinds every page after a navigation bar change; the null check covers calls made before
     * initPageView or after release.
     */
    @Override
    public void onNavBarStateChanged(boolean hasNavBar) {
        super.onNavBarStateChanged(hasNavBar);
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }
}
