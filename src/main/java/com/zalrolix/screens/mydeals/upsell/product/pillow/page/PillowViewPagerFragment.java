/*
 * Shows the stored pillow templates as a looping, horizontally snapping carousel on an upsell
 * screen and hands the chosen template ID to the hosting MDUpsellTemplateActivity for design.
 * onCreateView clears cached items, fills m_list_templateIDs in sort-index order and sets up the
 * banner; the pager itself is built by initPageView only after the banner image loads, the banner
 * JSON request succeeds or fails, or at once when there is no banner URL. With two or more
 * templates the adapter reports Integer.MAX_VALUE pages and maps every layout position back to a
 * template with modulo. currentPos, updated whenever scrolling goes idle, is shared with
 * CustomPagerSnapHelper, which makes each fling move one page from it. release() drops the
 * adapter, layout manager, snap helper and handler.
 */
package com.zalrolix.screens.mydeals.upsell.product.pillow.page;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.screens.MDBaseTemplateFragment;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDSizeTypesHelper;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils;
import com.zalrolix.screens.mydeals.upsell.mc.McUtils;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.McDreamyDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.model.DreamyItemManager;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowItemManager;
import com.zalrolix.screens.mydeals.upsell.product.pillow.template.PillowTemplate;
import com.zalrolix.screens.mydeals.upsell.product.pillow.view.PillowView;
import com.zalrolix.screens.mydeals.upsell.product.pillow.view.PillowViewManager;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.ItemClickSupport;
import com.zalrolix.views.LiveBannerView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PillowViewPagerFragment extends MDBaseTemplateFragment {
    private static final String TAG = "PillowViewPagerFragment";
    protected View m_rootView;
    // live banner container
    protected RelativeLayout mBannerLayout;
    // live banner
    protected ImageView m_banner;
    // recyclerview as pager
    protected RecyclerView pagerPreview;
    // pager adapter
    protected ImagePagerAdapter pagerAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Adapter position of the page last snapped to when scrolling went idle, or the initial
     * far-off start position; CustomPagerSnapHelper computes fling targets from it.
     */
    private int currentPos;
    /**
     * Created in initPageView but attached to the pager only after a 100 ms delay; set to null by
     * release().
     */
    private PagerSnapHelper snapHelper;
    private AppCompatButton m_btn_personalize;
    /**
     * Runs the delayed snap-helper attach and reveal; release() sets it to null, which stops the
     * second post, and initPageView re-creates it if needed.
     */
    private Handler handler = new Handler();
    /**
     * Template keys in ascending sort index; raw positions index into it, and the adapter holds
     * this same list instance, so refilling it changes what the pager shows.
     */
    protected ArrayList<String> m_list_templateIDs = new ArrayList<>();
    private TextView m_txt_nothanks;
    private List<MDProductFactory.MDSKUInfo> skuInfos; //sku infos
    /**
     * First SKU of the product, assigned only when the SKU list is non-empty; otherwise it stays
     * null.
     */
    private MDProductFactory.MDSKUInfo m_frameSKU;
    /**
     * Created in onCreateView, so showProgress before then fails and is caught.
     */
    private ProgressDialog dlgProgress;

    /**
     * When the fragment becomes visible again, only the page snapped to the center is rebound so
     * its preview reloads; with no snapped holder nothing happens, and any exception is printed
     * and ignored.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            try {
                View ss = snapHelper.findSnapView(layoutManager);
                ImagePagerHolder holder = (ImagePagerHolder) pagerPreview.findContainingViewHolder(ss);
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
     * Steps run in a fixed order: caches cleared, views found, template list filled, then the
     * banner set up, which leads to initPageView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // clear the cached dreamy or pillow items
        if (McDreamyDataHelper.getInstance().isMcDreamy()) {
            DreamyItemManager.getInstance().clearDreamyItems();
        } else {
            PillowItemManager.getInstance().clearPillowItems();
        }
        m_rootView = inflater.inflate(R.layout.md_fragment_upsell_pillow_viewpager, container, false);
        m_rootView.setBackgroundColor(Color.WHITE);

        mBannerLayout = (RelativeLayout) m_rootView.findViewById(R.id.banner_layout);
        m_banner = (ImageView) m_rootView.findViewById(R.id.image_banner);
        pagerPreview = (RecyclerView) m_rootView.findViewById(R.id.pager);
        m_btn_personalize = (AppCompatButton) m_rootView.findViewById(R.id.button_purchase);
        m_txt_nothanks = (TextView) m_rootView.findViewById(R.id.txt_nothanks);
        dlgProgress = new ProgressDialog(getActivity());

        // Must run before initLiveBanner, because with an empty banner URL initPageView runs
        // synchronously and builds the adapter from m_list_templateIDs.
        initData();
        initLiveBanner();

        // Draws the text underlined and anti-aliased.
        m_txt_nothanks.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        m_txt_nothanks.getPaint().setAntiAlias(true);
        m_txt_nothanks.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      // Acts only while the label still equals the "no thanks" string: with a
                      // selected cart item a cancel dialog is shown, otherwise the upsell is
                      // refused; the host must be an MDUpsellTemplateActivity for the cast.
                      if (getString(R.string.TXT_NO_THANKS).equals(m_txt_nothanks.getText().toString())) {
                          if (MDUpsellManager.getInstance().getSelectedCartItem() != null) {
                              ((MDUpsellTemplateActivity)getActivity()).showCancelDlg();
                          } else {
                              ((MDUpsellTemplateActivity)getActivity()).refuseUpsell();
                          }
                      }
                  }
              }

        );
        m_btn_personalize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Uses the page snapped to the center, maps its layout position to a template
                    // index via getRawPosition, then calls setTemplateId before jumpToDesign with
                    // the same ID; if no view is snapped yet or the pager is not set up, the
                    // exception is printed and the tap does nothing.
                    final View ss = snapHelper.findSnapView(layoutManager);
                    ImagePagerHolder holder = (ImagePagerHolder) pagerPreview.findContainingViewHolder(ss);
                    int selectedPostion = pagerAdapter.getRawPosition(holder);
                    ((MDUpsellTemplateActivity) getActivity()).setTemplateId(m_list_templateIDs.get(selectedPostion));
                    ((MDUpsellTemplateActivity) getActivity()).jumpToDesign(m_list_templateIDs.get(selectedPostion));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return m_rootView;
    }

    /**
     * Reads SKUs from the current product info and rebuilds the template ID list;
     * getPillowTemplates must return a non-null map, and an empty map leaves the list empty so the
     * pager shows zero pages.
     */
    private void initData() {
        MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getProductInfo();
        if (productInfo != null) {
            skuInfos = productInfo.getSkus();
        }
        if (skuInfos != null && skuInfos.size() > 0) {
            m_frameSKU = skuInfos.get(0);
        }
        m_list_templateIDs.clear();
        Map<String, PillowTemplate> templates = PreferencesRepository.getInstance().getPillowTemplates();
        if (templates.size() > 0) {
            ArrayList<Map.Entry<String,PillowTemplate>> entries = new ArrayList<>(templates.entrySet());
            // Sorts ascending by sort index; e.g. entries a:2, b:0, c:1 give the order b, c, a,
            // and entries with equal indexes keep their map iteration order since the list sort is
            // stable.
            entries.sort(Comparator.comparingInt(value -> value.getValue().getSort_index()));
            for (Map.Entry<String, PillowTemplate> entry : entries) {
                m_list_templateIDs.add(entry.getKey());
            }
        }

    }

    /**
     * Only in the menu workflow, decided from the upsell source and the active deep link, the
     * button is relabelled and a template view event is sent; the button must already have been
     * found in onCreateView.
     */
    @Override
    protected void trackView() {
        // track view
        if (McUtils.getInstance().isMcMenuWorkFlow(MDUpsellManager.getInstance().getMdUpsellFrom(), McUtils.getInstance().getActiveDeepLink())) {
            m_btn_personalize.setText(R.string.TXT_PERSONALIZE_CUSHION);
            McTrackingUtils.trackMcMenuTemplateView("template_mcdreamy");
        }
    }

    /**
     * Every path with product info ends in initPageView: after the banner image loads, after the
     * JSON request succeeds or fails, or directly when the URL is empty; with no product info it
     * returns before any of these, so no adapter is set.
     */
    private void initLiveBanner() {
        MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getProductInfo();
        if (productInfo == null) {
            return;
        }

        MDBaseUpsellFragment.initBannerTopMargin(productInfo, m_banner);

        final String liveBannerUrl = MDUpsellManager.getInstance().getProductInfo().getBannerUrl();
        if (!TextUtils.isEmpty(liveBannerUrl)) {
            boolean bFindBanner = false;
            // The image check is by suffix only and is case-sensitive, so a URL ending in "JPG"
            // goes down the JSON path.
            if (liveBannerUrl.endsWith("jpg") || liveBannerUrl.endsWith("jpeg") || liveBannerUrl.endsWith("png")) {
                MDResourceHelper.getInstance().loadImage(liveBannerUrl, m_banner, new MDResourceHelper.OnImageLoadedListener() {
                    @Override
                    public void onLoadingCompleted(String url, View view, Bitmap loadedBitmap) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        // Keeps the banner's aspect ratio at full screen width; e.g. screen width
                        // 1080 and a 600x200 bitmap give height 1080 * 200 / 600 = 360, with the
                        // multiplication done before the integer division.
                        if (loadedBitmap != null && getActivity() != null) {
                            lp.width = CommonUtils.getScreenWidth(getActivity());
                            lp.height = (CommonUtils.getScreenWidth(getActivity()) * loadedBitmap.getHeight() / loadedBitmap.getWidth());
                        }
                        view.setLayoutParams(lp);
                        ((ImageView)view).setScaleType(ImageView.ScaleType.FIT_XY);
                        // Runs even when the bitmap is null, so the pager is built whether or not
                        // the banner image arrived.
                        initPageView();
                    }
                });
                bFindBanner = true;
            }

            if (!bFindBanner) {
                // not an image url: load the banner data as JSON
                ApiClient
                        .request(ApiClient.getService(ApiStores.class)
                                        .getJSONFromUrl(liveBannerUrl),
                                new ApiCallback<JSONObject>() {
                                    @Override
                                    public void onSuccess(JSONObject response) {
                                        // Banner views are only built while the fragment still has
                                        // a context; initPageView runs afterwards either way.
                                        if (getContext() != null) {
                                            //show data succeed
                                            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                            LiveBannerView liveBannerView = new LiveBannerView(getContext());
                                            if (response != null) {
                                                JSONObject bannerData = response.optJSONObject("value");
                                                if (bannerData != null) {

                                                    // If either "add_another" or "free" is null or
                                                    // missing, the whole "value" object is used as the
                                                    // title data; otherwise isAddAnotherWorkflow() picks
                                                    // which of the two sub-objects is shown.
                                                    if (bannerData.isNull("add_another") || bannerData.isNull("free")) {
                                                        liveBannerView.updateBannerTitle(bannerData);
                                                    } else {
                                                        liveBannerView.updateBannerTitle(McDreamyDataHelper.getInstance().isAddAnotherWorkflow() ? bannerData.optJSONObject("add_another") : bannerData.optJSONObject("free"));
                                                    }

                                                    liveBannerView.setLayoutParams(rlp);
                                                    mBannerLayout.addView(liveBannerView);
                                                }
                                            }
                                        }

                                        initPageView();
                                    }

                                    @Override
                                    public void onFailure(String message) {
                                        // A failed banner request still builds the pager, so the
                                        // templates appear without a banner.
                                        initPageView();
                                    }

                                    @Override
                                    public void onFinish() {

                                    }
                                }
                        );
            }

        } else {
            initPageView();
        }
    }

    /**
     * Creates a new adapter and layout manager each call, then sets up the initial scroll, hidden
     * state, idle tracking, delayed snap attach, page overlap and tap handling, in that order.
     */
    private void initPageView() {
        pagerAdapter = new ImagePagerAdapter(this, m_list_templateIDs);
        pagerPreview.setAdapter(pagerAdapter);

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL); //设置为横向滑动
        pagerPreview.setLayoutManager(layoutManager);
        // 设置尽量很大
        if (m_list_templateIDs.size() > 1) {
            // With two or more templates the adapter reports Integer.MAX_VALUE pages, so starting
            // at a multiple of the list size allows backward swipes and still shows raw index 0
            // first; e.g. 3 templates give 15000, and 15000 % 3 = 0. With zero or one template no
            // jump happens and currentPos stays 0.
            pagerPreview.scrollToPosition(5000 * m_list_templateIDs.size());
            currentPos = 5000 * m_list_templateIDs.size();
        }

        // hidden until the snap helper has been attached
        pagerPreview.setVisibility(View.INVISIBLE);

        pagerPreview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // remember the snapped position once scrolling stops
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The view nearest the center becomes the new currentPos, which the snap
                    // helper reads on the next fling.
                    View v = snapHelper.findSnapView(layoutManager);
                    currentPos = pagerPreview.getChildAdapterPosition(v);
                }
            }
        });

        snapHelper = new CustomPagerSnapHelper();
        // invoke attachToRecyclerView() async
        if (handler == null) {
            handler = new Handler();
        }
        // The attach runs 100 ms later and the reveal 200 ms after that; the null checks let both
        // be skipped if release() cleared the snap helper or handler in between.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (snapHelper != null) {
                    snapHelper.attachToRecyclerView(pagerPreview);
                }

                //set visible after a short while from attachToRecyclerView
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pagerPreview.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }
            }
        }, 100);

        // Each page gets -10 dp on both sides, so neighbouring pages overlap by 20 dp in total.
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(-10);
        pagerPreview.addItemDecoration(spaceItemDecoration);


        ItemClickSupport.addTo(pagerPreview).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, final int position, View v) {
                // The tapped template index is fixed here, before any scrolling, so the tapped
                // template opens rather than whichever ends centered.
                final int selectedPostion = getCurrentPosition(position);
                if (selectedPostion < 0) {
                    return;
                }
                int distance[] = snapHelper.calculateDistanceToFinalSnap(layoutManager, layoutManager.findViewByPosition(position));
                // A page already centered opens the design at once; any other page is first
                // scrolled to the center by the snap distance and opened 200 ms later.
                if (distance[0] == 0 && distance[1] == 0) {
                    ((MDUpsellTemplateActivity) getActivity()).setTemplateId(m_list_templateIDs.get(selectedPostion));
                    ((MDUpsellTemplateActivity) getActivity()).jumpToDesign(m_list_templateIDs.get(selectedPostion));
                } else {
                    pagerPreview.smoothScrollBy(distance[0], distance[1]);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment may have detached during the 200 ms delay, in which
                            // case nothing is opened.
                            if (getActivity() == null) {
                                return;
                            }
                            ((MDUpsellTemplateActivity) getActivity()).setTemplateId(m_list_templateIDs.get(selectedPostion));
                            ((MDUpsellTemplateActivity) getActivity()).jumpToDesign(m_list_templateIDs.get(selectedPostion));
                        }
                    }, 200);
                }
            }
        });
    }

    /**
     * Each fling moves exactly one page from currentPos: a forward fling targets currentPos + 1
     * and any other fling currentPos - 1, because both branches of each ternary give that same
     * value; e.g. currentPos 15000 and a forward fling give 15001.
     */
    public class CustomPagerSnapHelper extends PagerSnapHelper {
        @Override
        public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
            // With no items, or later with no visible start view or position, NO_POSITION is
            // returned and no snap target is given.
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

            int currentPosition = layoutManager.getPosition(currentView);
            if (currentPosition == RecyclerView.NO_POSITION) {
                return RecyclerView.NO_POSITION;
            }

            boolean forwardDirection;

            //速度矫正
            if (layoutManager.canScrollHorizontally()) {
                //是否朝向右边，依据速度的正负，右边为正
                forwardDirection = velocityX > 0;
            } else {
                // A velocity of exactly zero counts as backward.
                forwardDirection = velocityY > 0;
            }

            //positon矫正
            if (forwardDirection) {
                // Moves the index to the last visible child; e.g. a start view at 15000 with three
                // children attached gives 15002, used only in the comparisons below.
                currentPosition += (layoutManager.getChildCount() - 1);
            }

            if (forwardDirection) {
                return currentPos - currentPosition != -1 ? currentPos + 1 : currentPosition;
            } else {
                return currentPos - currentPosition != 1 ? currentPos - 1 : currentPosition;
            }
        }

        //寻找第一项
        private View findStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
            int childCount = layoutManager.getChildCount();
            if (childCount == 0) {
                return null;
            }

            View closestChild = null;
            int startest = Integer.MAX_VALUE;

            for (int i = 0; i < childCount; i++) {
                final View child = layoutManager.getChildAt(i);

                int childStart = helper.getDecoratedStart(child);

                if (childStart < startest) {
                    startest = childStart;
                    closestChild = child;
                }
            }
            return closestChild;
        }

        private OrientationHelper mVerticalHelper;

        private OrientationHelper mHorizontalHelper;


        /**
         * Returns the pixels to scroll so the target's center meets the layout center on each axis
         * that can scroll, and 0 on the others; the tap handler uses this to decide whether a page
         * is already centered.
         */
        @Override
        public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
            int[] out = new int[2];
            if (layoutManager.canScrollHorizontally()) {
                // horizontal distance to the center
                out[0] = distanceToCenter(layoutManager, targetView, getHorizontalHelper(layoutManager));
            } else {
                out[0] = 0;
            }
            if (layoutManager.canScrollVertically()) {
                out[1] = distanceToCenter(layoutManager, targetView, getVerticalHelper(layoutManager));
            } else {
                out[1] = 0;
            }
            return out;
        }

        private int distanceToCenter(RecyclerView.LayoutManager layoutManager, View targetView, OrientationHelper helper) {
            // E.g. decorated start 100 and width 600 give a child center of 400; with no padding
            // and total space 1080 the layout center is 540, so the result is -140 and scrolling
            // by it moves the child right onto the center.
            final int childCenter = helper.getDecoratedStart(targetView) + (helper.getDecoratedMeasurement(targetView) / 2);
            final int LayoutCenter;
            // With clip-to-padding the center of the padded area is used; otherwise half of the
            // end coordinate.
            if (layoutManager.getClipToPadding()) {
                LayoutCenter = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
            } else {
                LayoutCenter = helper.getEnd() / 2;
            }
            return childCenter - LayoutCenter;
        }

        /**
         * Helpers are cached on first use for the layout manager passed then; initPageView makes a
         * new snap helper alongside each new layout manager, so a cache never spans two managers.
         */
        private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
            if (mVerticalHelper == null) {
                mVerticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
            }
            return mVerticalHelper;
        }

        private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
            if (mHorizontalHelper == null) {
                mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
            }
            return mHorizontalHelper;
        }
    }

    /**
     * Any failure while showing the dialog is printed and ignored.
     */
    public void showProgress(String title, String msg) {
        try {
            dlgProgress.setTitle(title);
            dlgProgress.setMessage(msg);
            dlgProgress.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips a null dialog and swallows dismissal errors.
     */
    public void hideProgress() {
        try {
            if (dlgProgress != null)
                dlgProgress.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps an adapter position to a template index, or -1 when there are no templates; e.g. 15004
     * with 3 templates gives 1.
     */
    private int getCurrentPosition(int position) {
        if (m_list_templateIDs == null || m_list_templateIDs.size() == 0) {
            return -1;
        }
        return position % m_list_templateIDs.size();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private String getOverlayUrl(String id) {
        return "drawable://" + R.drawable.pcu_overlay_pillow;
    }

    /**
     * Caches a page's views and sizes it from the pager: width and height start at the pager
     * height, with the width capped at 4/5 of the screen width; e.g. pager height 1000 and screen
     * 1080 give width 864 and height 1000.
     */
    private static class ImagePagerHolder extends RecyclerView.ViewHolder {
        public FrameLayout frameLayout;
        public View itemView;
        public ProgressBar progressBar;
        public ImageView photoOverlay;
        public RelativeLayout photoViewLayout;
        public int itemWidth, itemHeight, offset;
        public PillowView pillowView;

        ImagePagerHolder(View view, ViewGroup parent) {
            super(view);
            itemView = view;
            frameLayout = view.findViewById(R.id.template_container);
            progressBar = view.findViewById(R.id.loading);
            photoOverlay = view.findViewById(R.id.photo_overlay);
            photoViewLayout = view.findViewById(R.id.photo_view_layout);

            // The parent's height is read when the holder is created, so a pager not yet laid out
            // gives 0.
            itemWidth = parent.getHeight();
            itemHeight = parent.getHeight();
            // The parent's context must be a FragmentActivity for this cast.
            int screenWidth = CommonUtils.getScreenWidth((FragmentActivity) parent.getContext());
            int maxWidth = (int) (screenWidth / 5.0f * 4);
            if (itemWidth > maxWidth) {
                itemWidth = maxWidth;
            }
            offset = 0;
            // With offset 0 the item width equals itemWidth and no left padding is added.
            view.getLayoutParams().width = itemWidth + offset;
            view.setPadding(offset, 0, 0, 0);
            frameLayout.getLayoutParams().width = itemWidth;
        }
    }

    /**
     * Clearing handler and snapHelper makes any pending attach runnable skip both steps;
     * System.gc() is only a request to the runtime.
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
     * Holds the fragment's template list itself, so its counts and lookups always reflect the
     * current contents of m_list_templateIDs.
     */
    protected class ImagePagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<String> mData;
        private Fragment mFragment;

        public ImagePagerAdapter(Fragment fragment, ArrayList<String> data) {
            mFragment = fragment;
            mData = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ImagePagerHolder(LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.md_item_upsell_template, parent, false), parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The template index comes from the holder's layout position, not the position
            // argument; -1 ends the bind.
            int rawPos = getRawPosition(holder);
            if (rawPos < 0) {
                return;
            }
            final ImagePagerHolder myHolder = (ImagePagerHolder) holder;
            final String tplId = mData.get(rawPos);

            if (McDreamyDataHelper.getInstance().isMcDreamy()) {
                // Loads the stored item for this template from file before its preview is built.
                DreamyItemManager.getInstance().loadDreamyItemFromFile(tplId);
            } else {
                PillowItemManager.getInstance().loadPillowItemFromFile(tplId);
            }
            // Re-read on every bind, so the full rebind from onNavBarStateChanged resizes pages to
            // the pager's current height.
            myHolder.itemHeight = pagerPreview.getHeight();

            myHolder.frameLayout.setTag(tplId);
            myHolder.progressBar.setVisibility(View.VISIBLE);
            myHolder.photoOverlay.setImageBitmap(null);
            myHolder.photoOverlay.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The overlay is requested at a fixed 911x887 size; only a non-null bitmap hides the
            // spinner and builds the preview, and intiPillowView re-reads the holder's position
            // when the callback runs.
            MDResourceHelper.getInstance().loadImage(((PillowViewPagerFragment) mFragment).getOverlayUrl(tplId),
                    new FPImageSize(911, 887), new MDResourceHelper.OnImageLoadedListener() {
                        @Override
                        public void onLoadingCompleted(String s, View view, Bitmap bitmap) {
                            if (bitmap!=null) {
                                myHolder.progressBar.setVisibility(View.GONE);
                                myHolder.photoOverlay.setImageBitmap(bitmap);
                                intiPillowView(myHolder);
                            }
                        }
            });
        }

        @Override
        public int getItemCount() {
            // Zero or one template gives the real count with no looping; two or more give
            // Integer.MAX_VALUE pages.
            if (mData.size() < 2) {
                return mData.size();
            }
            return Integer.MAX_VALUE;
        }

        public int getItemRawCount() {
            return mData.size();
        }

        /**
         * E.g. layout position 15005 with 3 templates gives 2; an empty list gives -1, and an
         * unplaced holder's -1 stays -1 because Java's remainder keeps the sign.
         */
        public int getRawPosition(final RecyclerView.ViewHolder holder) {
            int rawPos = -1;
            if (!mData.isEmpty()) {
                rawPos = holder.getLayoutPosition() % mData.size();
            }
            return rawPos;
        }

        /**
         * Builds a non-interactive PillowView sized to the photo area and swaps it in for any
         * earlier one; nothing happens when no layout params result, and any exception is printed
         * and ignored.
         */
        private void intiPillowView(ImagePagerHolder myHolder) {
            FrameLayout.LayoutParams params = updatePhotoViewLayoutParam(myHolder);
            if (params == null) {
                return;
            }
            try {
                String tplId = mData.get(getRawPosition(myHolder));
                PillowTemplate tpl = PreferencesRepository.getInstance().getPillowTemplate(tplId);
                if (tpl != null && mFragment.getActivity() != null) {
                    PillowView itemView = PillowViewManager.getInstance().getView(mFragment.getActivity(), tpl, params.width, params.height, new PillowView.PillowViewFlag(false, false, false, false), null);
                    myHolder.photoViewLayout.removeAllViews();
                    itemView.setEditable(false);
                    itemView.setEnabled(false);
                    itemView.enableTouch(false);
                    myHolder.photoViewLayout.addView(itemView);

                    myHolder.pillowView = itemView;
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }

        /**
         * Fits the frame template into the page box, then places the photo area at the frame's
         * drawable rect in that scale; returns null when the holder has no template index, and
         * null params when the frame or its rect is missing.
         */
        private FrameLayout.LayoutParams updatePhotoViewLayoutParam(ImagePagerHolder myHolder) {
            // Every template uses the same fixed "1*1" size description.
            MDSizeTypesHelper.SizeTypeDescription typeDescription = MDSizeTypesHelper.createSizeDescription("1*1", 1, 1, 1, 1f, 1f, 105);
            int pos = getRawPosition(myHolder);
            if (pos == -1) {
                return null;
            }
            String id = mData.get(pos);
            PillowTemplate pillowTemplate = PreferencesRepository.getInstance().getPillowTemplate(id);

            // Product info must be non-null here, as getType() is called on it directly.
            PhotoFrameTemplate frameTpl = PhotoFrameTemplate.createUpsellTemplate(null,  typeDescription, MDUpsellManager.getInstance().getProductInfo().getType());

            FrameLayout.LayoutParams params = null;
            if (frameTpl != null && frameTpl.originalDrawableRect != null) {
                float scale = CommonUtils.getScaleForFitCenter(myHolder.itemWidth, myHolder.itemHeight, frameTpl.originalWidth, frameTpl.originalHeight);
                float plusWidth = 0;
                float plusHeight = 0;
                if (pillowTemplate != null) {
                    // full bleed templates get extra room around the drawable rect
                    if (pillowTemplate.isFullBleedTemplate()) {
                        // Full-bleed templates grow the drawable rect by a fixed fraction, half on
                        // each side through the margins below; e.g. a rect 700 wide gains about
                        // 60, giving width 760 and a left edge moved out by 30, before scaling.
                        plusWidth = frameTpl.originalDrawableRect.width() * 0.08571429f;
                    }
                    if (pillowTemplate.isFullBleedTemplate()) {
                        plusHeight = frameTpl.originalDrawableRect.height() * 0.08571429f;
                    }
                }

                // Centers the scaled frame in the page; e.g. item width 864, frame width 1000 and
                // a scale of 0.8 give an offset of (864 - 800) / 2 = 32.
                float offsetX = (myHolder.itemWidth - frameTpl.originalWidth * scale) / 2;
                float offsetY = (myHolder.itemHeight - frameTpl.originalHeight * scale) / 2;
                if (frameTpl.originalDrawableRect == null) {
                    return null;
                }
                // Sizes are scaled, then truncated to whole pixels by the int cast.
                params = new FrameLayout.LayoutParams((int) ((frameTpl.originalDrawableRect.width() + plusWidth) * scale), (int) ((frameTpl.originalDrawableRect.height() + plusHeight) * scale));
                params.leftMargin = (int) ((frameTpl.originalDrawableRect.left - plusWidth / 2) * scale + offsetX);
                params.topMargin = (int) ((frameTpl.originalDrawableRect.top - plusHeight / 2) * scale + offsetY);
                // TOP|LEFT makes the margins absolute offsets from the page's top-left corner.
                params.gravity = Gravity.TOP | Gravity.LEFT;
                myHolder.photoViewLayout.setLayoutParams(params);
            }
            return params;
        }
    }

    /**
     * Rebinds every page so itemHeight is re-read after the nav bar change; skipped before
     * initPageView or after release().
     */
    @Override
    public void onNavBarStateChanged(boolean isBarVisible) {
        super.onNavBarStateChanged(isBarVisible);
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Gives every item the same horizontal inset on both sides, converted from dp to pixels with
     * the application context; a negative value makes neighbours overlap.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        int mSpace;

        public SpaceItemDecoration(int space) {
            mSpace = CommonUtils.dipToPixels(AppInfo.getApplication(), space);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.right = mSpace;
            outRect.left = mSpace;
        }
    }
}
