/*
 * Shows a horizontally swiping carousel of blanket template previews sized to the current SKU,
 * with a banner above and buttons to personalize the centred template or to decline the offer.
 * initData picks the SKU, either the stored template's SKU or the default, and fills
 * m_list_templateIDs with the IDs of templates that match its width and height. initLiveBanner
 * then loads either an image or a JSON-described live banner, and the image and request branches
 * call initPageView from their callbacks; initPageView builds the adapter, the layout manager, the
 * snap helper and the click handling. The adapter reports a near-endless item count, so positions
 * wrap modulo the list size. currentPos, updated whenever scrolling settles, drives the custom
 * snap helper's one-card-per-fling movement.
 */
package com.zalrolix.screens.mydeals.upsell.product.McBlanket;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.OnScrollListener;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.common.MDResourceHelper.OnImageLoadedListener;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.mydeaslib.R.id;
import com.zalrolix.mydeaslib.R.layout;
import com.zalrolix.mydeaslib.R.string;
import com.zalrolix.screens.MDBaseTemplateFragment;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDSizeTypesHelper;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils;
import com.zalrolix.screens.mydeals.upsell.mc.McUtils;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.model.BlanketItem;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.model.BlanketItemManager;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.template.BlanketTemplate;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.template.BlanketTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.view.BlanketViewManager;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.ItemClickSupport;
import com.zalrolix.views.ItemClickSupport.OnItemClickListener;
import com.zalrolix.views.LiveBannerView;
import com.zalrolix.views.pcuview.PCUView;
import com.zalrolix.views.pcuview.PCUView.ViewFlag;
import com.zalrolix.views.pcuview.PCUView.ViewParams;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Overrides the base template fragment's trackView, release and onNavBarStateChanged hooks; the
 * other behaviour is built in onCreateView.
 */
public class McBlanketViewPagerFragment extends MDBaseTemplateFragment {
    private static final String TAG = "McBlanketViewPagerFragment";
    protected View m_rootView;
    protected RecyclerView pagerPreview;
    private AppCompatButton m_btn_personalize;
    private TextView m_txt_nothanks;
    protected ImageView m_banner;
    /**
     * Template IDs in carousel order. The adapter holds this same list instance, so initData's
     * clear-and-refill followed by notifyDataSetChanged updates the carousel without creating a
     * new adapter.
     */
    protected ArrayList<String> m_list_templateIDs = new ArrayList<>();
    protected ImagePagerAdapter pagerAdapter;
    private LinearLayoutManager layoutManager;
    private PagerSnapHelper snapHelper;
    private Handler
            handler = new Handler();
    protected RelativeLayout mBannerLayout;
    /**
     * The SKU whose width and height selected the listed templates; onHiddenChanged compares its
     * key with the current one to decide how much to refresh.
     */
    private MDProductFactory.MDSKUInfo m_frameSKU;

    /**
     * Adapter position of the centred card, set when the start position is placed and whenever
     * scrolling goes idle; CustomPagerSnapHelper reads it to choose the next snap target.
     */
    private int currentPos;
    private ProgressDialog dlgProgress;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment becomes visible again. It looks up the SKU of the last
        // chosen template through the BlanketItem of that template's group.
        if (!hidden) {
            try {
                String currentTemplateId = BlanketItemManager.getInstance().getCurrentTemplateID();
                BlanketTemplate template= BlanketTemplateManager.getInstance().get(currentTemplateId);
                BlanketItem blanketItem =  BlanketItemManager.getInstance().getBlanketItem(template.getGroupIdentifer());
                MDProductFactory.MDSKUInfo currentSkuInfo = McBlanketDataHelper.getInstance().getSkuInfo(blanketItem.getSkuKey());

                // The same SKU means the template list still fits, so only the centred card is
                // rebound to show any edits. A different SKU changes the size and therefore the
                // list, so initData rebuilds the IDs and the whole adapter is refreshed.
                if (TextUtils.equals(currentSkuInfo.getKey(), m_frameSKU.getKey())) { //sku not change
                    View centerView = snapHelper.findSnapView(layoutManager);
                    ImagePagerHolder holder = (ImagePagerHolder) pagerPreview.findContainingViewHolder(centerView);
                    if(null != holder){
                        pagerAdapter.notifyItemChanged(holder.getLayoutPosition());
                    }
                } else { //sku changed
                    initData();
                    pagerAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                // A missing template, item or SKU, or a snap helper that does not exist yet,
                // throws inside the try block and is only logged, which leaves the carousel as it
                // was.
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Blanket items are cleared each time the view is created; initData below restores them
        // only when a current template ID is still set.
        BlanketItemManager.getInstance().clearBlanketItems();

        m_rootView = inflater.inflate(R.layout.md_fragment_upsell_blanket_viewpager, container, false);
        m_rootView.setBackgroundColor(Color.WHITE);

        mBannerLayout = m_rootView.findViewById(R.id.banner_layout);
        m_banner = m_rootView.findViewById(id.image_banner);
        pagerPreview = m_rootView.findViewById(id.pager);

        m_btn_personalize = m_rootView.findViewById(id.button_purchase);
        m_txt_nothanks = m_rootView.findViewById(id.txt_nothanks);

        // Created here so that showProgress has a dialog to show; hideProgress still checks for
        // null in case it runs before this point.
        dlgProgress = new ProgressDialog(getActivity());

        // initData must run before initLiveBanner, because the banner flow calls initPageView,
        // which hands m_list_templateIDs to the adapter.
        initData();

        initLiveBanner();

        m_txt_nothanks.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        m_txt_nothanks.getPaint().setAntiAlias(true);
        m_txt_nothanks.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts only while the text still reads the no-thanks string. If a cart item is
                // already selected, the activity shows its cancel dialog; otherwise it refuses the
                // upsell directly.
                if (getString(string.TXT_NO_THANKS).equals(m_txt_nothanks.getText().toString())) {
                    if(null != MDUpsellManager.getInstance().getSelectedCartItem()){
                        ((MDUpsellTemplateActivity) getActivity()).showCancelDlg();
                    }else{
                        ((MDUpsellTemplateActivity) getActivity()).refuseUpsell();
                    }
                }
            }
        });

        // continue
        m_btn_personalize.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The snapped centre view is mapped back to a template index through the
                    // adapter's modulo position. If the carousel is not built yet or no view is
                    // centred, the exception is caught and the click does nothing.
                    View centerView = snapHelper.findSnapView(layoutManager);
                    int pos = pagerAdapter.getRawPosition(pagerPreview.findContainingViewHolder(centerView));

                    ((MDUpsellTemplateActivity) getActivity()).setTemplateId(m_list_templateIDs.get(pos));
                    ((MDUpsellTemplateActivity) getActivity()).jumpToItemView(m_list_templateIDs.get(pos));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return m_rootView;
    }

    @Override
    protected void trackView() {
        // Tracks the view only in the menu workflow, which is decided from where the upsell
        // started and from the active deep link.
        if (McUtils.getInstance().isMcMenuWorkFlow(MDUpsellManager.getInstance().getMdUpsellFrom(),
                McUtils.getInstance().getActiveDeepLink())) {
            McTrackingUtils.trackMcMenuTemplateView("template_mcblanket");

        }
    }

    private void initData() {


        int itemWidth = 0, itemHeight = 0;

        String currentTemplateId = BlanketItemManager.getInstance().getCurrentTemplateID();

        // if the current Template ID is not set, use the default sku
        if(TextUtils.isEmpty(currentTemplateId)){



            // No template has been chosen yet, so the default SKU decides the size.
            String skuKey = McBlanketDataHelper.getInstance().getDefaultSkuKey();
            m_frameSKU = McBlanketDataHelper.getInstance().getSkuInfo(skuKey);



        }else{//else, use the template stored in BlanketItemManager

            // Restores the blanket items from every template linked to the stored ID before the
            // item for the current template's group is looked up.
            BlanketItemManager.getInstance().restoreItems( BlanketTemplateManager.getInstance().getTemplatesByTemplateId(currentTemplateId));

            BlanketTemplate curTemplate = BlanketTemplateManager.getInstance().get(currentTemplateId);
            // A stored ID that the template manager does not know falls back to the default SKU.
            if(null == curTemplate){
                String skuKey = McBlanketDataHelper.getInstance().getDefaultSkuKey();
                m_frameSKU = McBlanketDataHelper.getInstance().getSkuInfo(skuKey);

            }else{
                BlanketItem item = BlanketItemManager.getInstance().getBlanketItem(curTemplate.getGroupIdentifer());
                MDProductFactory.MDSKUInfo skuInfo = McBlanketDataHelper.getInstance().getSkuInfo(item.getSkuKey());
                m_frameSKU = skuInfo;
                // The item's SKU key may not resolve. In that case the default SKU is used and
                // written back to the item, so later lookups such as the one in onHiddenChanged
                // get the same SKU.
                if(null == m_frameSKU){
                    String skuKey = McBlanketDataHelper.getInstance().getDefaultSkuKey();
                    m_frameSKU = McBlanketDataHelper.getInstance().getSkuInfo(skuKey);
                    item.setSkuKey(skuKey);
                }
            }
        }

        // Sizes are stored as strings and parsed here, and the pair selects the templates. For
        // example, a SKU of width 50 and height 60 lists only the templates the manager returns
        // for (50, 60).
        itemWidth = Integer.parseInt(m_frameSKU.getSizeWidth());
        itemHeight = Integer.parseInt(m_frameSKU.getSizeHeight());
        // Copied into a new list, so the manager's own collection is never changed here.
        ArrayList<BlanketTemplate> list = new ArrayList<>(BlanketTemplateManager.getInstance().getTemplates(itemWidth, itemHeight));
        // Cleared in place because the adapter shares this list instance.
        m_list_templateIDs.clear();
        if (!list.isEmpty()) {
            for (BlanketTemplate template : list) {
                m_list_templateIDs.add(template.getTemplateId());
            }
        }
    }

    /**
     * Every branch calls initPageView: directly when there is no banner URL, and from the
     * image-loaded callback or the request callbacks otherwise. The carousel is therefore built
     * only after the banner work has reported back.
     */
    private void initLiveBanner() {
        MDBaseUpsellFragment.initBannerTopMargin(MDUpsellManager.getInstance().getProductInfo(), m_banner);
        String url = MDUpsellManager.getInstance().getProductInfo().getBannerUrl();
        if (!TextUtils.isEmpty(url)) {
            // URLs ending in jpg, jpeg or png are loaded as a plain image; any other URL is
            // fetched as JSON that describes a live banner.
            if (url.endsWith("jpg") || url.endsWith("jpeg") || url.endsWith("png")) {
                MDResourceHelper.getInstance().loadImage(url, m_banner, new OnImageLoadedListener() {
                    @Override
                    public void onLoadingCompleted(String url, View v, Bitmap bitmap) {
                        LayoutParams lp = (LayoutParams) v.getLayoutParams();
                        // With a bitmap and an attached activity, the banner spans the screen
                        // width and keeps the bitmap's aspect ratio. On a 1080-pixel-wide screen,
                        // a 1200x400 image gets a height of 1080*400/1200 = 360.
                        if (bitmap != null && getActivity() != null) {
                            lp.width = CommonUtils.getScreenWidth(getActivity());
                            lp.height = CommonUtils.getScreenWidth(getActivity()) * bitmap.getHeight() / bitmap.getWidth();
                        }
                        v.setLayoutParams(lp);
                        ((ImageView) v).setScaleType(ScaleType.FIT_XY);
                        initPageView();
                    }
                });
            } else {
                ApiCallback<JSONObject> apiCallback = new ApiCallback<JSONObject>() {
                    @Override
                    public void onFailure(String msg) {
                        // A failed request leaves the plain image view in place and only builds
                        // the carousel.
                        initPageView();

                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(JSONObject respObj) {
                        // The callback may arrive after the fragment has detached. Without a
                        // context no banner view is added, but initPageView still runs.
                        Context context = getContext();
                        if (context != null) {
                            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                            LiveBannerView bannerView = new LiveBannerView(context);
                            if (respObj != null) {
                                JSONObject valObj = respObj.optJSONObject("value");
                                if (valObj != null) {
                                    m_banner.setVisibility(View.GONE);
                                    JSONObject bannerObj;
                                    // The "value" object holds banner data keyed by workflow:
                                    // "add_another" in the add-another workflow and "free"
                                    // otherwise. The static image is hidden as soon as that object
                                    // exists.
                                    bannerObj = valObj.optJSONObject(McBlanketDataHelper.getInstance().isAddAnotherWorkflow() ? "add_another" : "free");
                                    bannerView.updateBannerTitle(bannerObj);
                                    bannerView.setLayoutParams(lp);
                                    mBannerLayout.addView(bannerView);
                                }
                            }
                        }
                        initPageView();

                    }
                };
                ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(url), apiCallback);
            }
        } else {
            initPageView();
        }
    }

    /**
     * Sets the RecyclerView up as a wrapping horizontal pager, keeps it invisible during setup,
     * and adds the snap, spacing and click behaviour.
     */
    private void initPageView() {
        pagerAdapter = new ImagePagerAdapter(this, m_list_templateIDs);
        pagerPreview.setAdapter(pagerAdapter);

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pagerPreview.setLayoutManager(layoutManager);
        // With two or more templates the adapter reports Integer.MAX_VALUE items, so the start is
        // placed far from both ends at a multiple of the list size. With 3 templates, currentPos =
        // 15000, and 15000 % 3 = 0 shows the first template with room to swipe either way. A
        // single template keeps position 0.
        if (m_list_templateIDs.size() > 1) {
            currentPos = m_list_templateIDs.size() * 5000;
            pagerPreview.scrollToPosition(currentPos);
        }
        //Before pagerPreview Loaded, show a transparent scene to block the user's click or drag operations
        pagerPreview.setVisibility(View.INVISIBLE);

        // Records the centred adapter position once scrolling stops; the snap helper uses it as
        // the base for the next fling.
        pagerPreview.addOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View centerView = snapHelper.findSnapView(layoutManager);
                    currentPos = pagerPreview.getChildAdapterPosition(centerView);
                }
            }
        });

        // add snap support
        snapHelper = new CustomPagerSnapHelper();
        // release sets the handler to null, so a fresh one is created here if needed.
        if (handler == null)
            handler = new Handler();
        // Snap support is attached after 100 ms and the carousel is revealed 200 ms after that.
        // The outer step checks that release has not already set the snap helper or the handler to
        // null.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != snapHelper) {
                    snapHelper.attachToRecyclerView(pagerPreview);
                }
                if(null != handler){
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pagerPreview.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }
            }
        }, 100);

        // Negative offsets of 10 dp on each side draw adjacent cards 20 dp closer together.
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(-10);
        pagerPreview.addItemDecoration(spaceItemDecoration);

        ItemClickSupport.addTo(pagerPreview).setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClicked(RecyclerView recyclerView, final int position, View v) {
                // The clicked adapter position wraps to a template index. For example, position
                // 15004 with 3 templates gives 15004 % 3 = 1.
                final int pos = getCurrentPosition(position);

                if (pos < 0)
                    return;

                // The clicked template becomes current before any scrolling, so onHiddenChanged
                // and initData read it when the user comes back.
                BlanketItemManager.getInstance().setCurrentTemplateID(m_list_templateIDs.get(pos));

                // A zero distance on both axes means the card is already centred, so it opens at
                // once. Otherwise the carousel scrolls the card to the centre and opens it after
                // 200 ms.
                int[] distance = snapHelper.calculateDistanceToFinalSnap(layoutManager, layoutManager.findViewByPosition(position));

                if (distance[0] == 0 && distance[1] == 0) { // if click the center item, go to edit page, else scroll to center item

                    ((MDUpsellTemplateActivity) getActivity()).setTemplateId(m_list_templateIDs.get(pos));
                    ((MDUpsellTemplateActivity) getActivity()).jumpToItemView(m_list_templateIDs.get(pos));
                } else {

                    pagerPreview.smoothScrollBy(distance[0], distance[1]);

                    v.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            ((MDUpsellTemplateActivity) getActivity()).setTemplateId(m_list_templateIDs.get(pos));
                            ((MDUpsellTemplateActivity) getActivity()).jumpToItemView(m_list_templateIDs.get(pos));

                        }
                    }, 200);

                }
            }
        });
    }

    /**
     * Returns -1 for an empty list, and the click handler then returns without acting.
     */
    private int getCurrentPosition(int position) {
        if (m_list_templateIDs == null || m_list_templateIDs.size() == 0) {
            return -1;
        }
        return position % m_list_templateIDs.size();
    }

    /**
     * Snaps cards to the container centre and moves each fling by one card relative to currentPos,
     * whatever the fling speed.
     */
    public class CustomPagerSnapHelper extends PagerSnapHelper {

        @Override
        public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
            if (layoutManager.getItemCount() == 0) {
                return RecyclerView.NO_POSITION;
            }

            // The start view is the attached child with the smallest decorated start, which in
            // this horizontal list is the leftmost one.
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

            boolean forwardDirection = false;

            if (layoutManager.canScrollHorizontally()) {
                forwardDirection = velocityX > 0;
            } else if (layoutManager.canScrollVertically()) {
                forwardDirection = velocityY > 0;
            }
            // For a forward fling the base moves to the last attached child, because the start
            // view is the card being left behind.
            if (forwardDirection) {
                currentPosition = currentPosition + (layoutManager.getChildCount() - 1);
            }

            // Both branches reduce to the same values: currentPos + 1 forward and currentPos - 1
            // backward. For example, with currentPos 15000 and three children starting at 14999, a
            // forward fling gives 14999 + 2 = 15001, which is currentPos + 1.
            if (forwardDirection)
                return currentPos - currentPosition == -1 ? currentPosition : currentPos + 1;
            else
                return currentPos - currentPosition == 1 ? currentPosition : currentPos - 1;
        }

        /**
         * Scans the attached children in order; on a tie the first one found is kept, and null is
         * returned when nothing is laid out.
         */
        private View findStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
            int childCount = layoutManager.getChildCount();
            if (childCount == 0) {
                return null;
            }

            View closestChild = null;
            int startest = Integer.MAX_VALUE;

            for (int i = 0; i < childCount; i++) {
                final View child = layoutManager.getChildAt(i);
                int viewStart = helper.getDecoratedStart(child);
                if (viewStart < startest) {
                    startest = viewStart;
                    closestChild = child;
                }
            }

            return closestChild;
        }

        @Override
        public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
            // Only a scrollable axis gets a distance and the other stays 0, so for this horizontal
            // list the result is {offset, 0}.
            int[] out = new int[2];
            if (layoutManager.canScrollHorizontally()) {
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
            // A positive result means the card centre lies past the container centre and the list
            // must scroll forward by that amount. With clip-to-padding, a start padding of 0 and a
            // total space of 1000, the centre is 500; a card starting at 600 and 200 wide has its
            // centre at 700, so the distance is 200.
            int childCenter = helper.getDecoratedStart(targetView) + (helper.getDecoratedMeasurement(targetView) / 2);

            int containerCenter;
            // Without clip-to-padding, the centre is taken as half the end coordinate.
            if (layoutManager.getClipToPadding()) {
                containerCenter = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
            } else {
                containerCenter = helper.getEnd() / 2;
            }
            return childCenter - containerCenter;
        }

        private OrientationHelper mVerticalHelper;

        /**
         * Each helper is created on first use and cached; later calls return that same helper.
         */
        private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
            if (mVerticalHelper == null) {
                mVerticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
            }
            return mVerticalHelper;
        }

        private OrientationHelper mHorizontalHelper;

        private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
            if (mHorizontalHelper == null) {
                mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
            }
            return mHorizontalHelper;
        }
    }

    /**
     * Holds one carousel card. The blanket preview view is created on each bind in
     * onBindViewHolder and placed inside frameLayout.
     */
    private static class ImagePagerHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public FrameLayout frameLayout;
        public ProgressBar progressBar;
        public ImageView photoOverlay;
        public RelativeLayout photoViewLayout;
        public PCUView blanketView;
        ImagePagerHolder(View itemView, ViewGroup parent) {
            super(itemView);
            this.itemView = itemView;
            frameLayout = (FrameLayout) itemView.findViewById(id.template_container);
            progressBar = (ProgressBar) itemView.findViewById(id.loading);
            photoOverlay = (ImageView) itemView.findViewById(R.id.photo_overlay);
            photoViewLayout = (RelativeLayout) itemView.findViewById(R.id.photo_view_layout);
            // The width starts at the parent's height, which gives a square card, and is capped at
            // four fifths of the screen width. On a 1080-pixel screen, a pager 1000 pixels high
            // gives min(1000, 864) = 864.
            itemWidth = parent.getHeight();
            itemHeight = parent.getHeight();

            int maxWidth = (int) (CommonUtils.getScreenWidth((FragmentActivity) parent.getContext()) / 5f * 4f);
            if (itemWidth > maxWidth)
                itemWidth = maxWidth;

            itemView.getLayoutParams().width = itemWidth;
            frameLayout.getLayoutParams().width = itemWidth;
            // The spinner, the photo overlay and the photo layout from the shared item layout are
            // hidden for this preview.
            progressBar.setVisibility(View.GONE);
            photoOverlay.setVisibility(View.GONE);
            photoViewLayout.setVisibility(View.GONE);
        }

        public int itemWidth;
        public int itemHeight;
    }

    /**
     * Binds each adapter position to a template by modulo, so a short list fills the endless
     * carousel.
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
            View view = LayoutInflater.from(mFragment.getActivity()).inflate(layout.md_item_upsell_template, parent, false);
            return new ImagePagerHolder(view, parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Returns without binding when the list is empty.
            if (getRawPosition(holder) < 0) {
                return;
            }

            ImagePagerHolder pagerHolder = (ImagePagerHolder) holder;

            // The layout position wraps to a template index, so the same few templates repeat
            // along the endless list.
            String templatesId =  mData.get(getRawPosition(pagerHolder));
            BlanketTemplate blanketTemplate = BlanketTemplateManager.getInstance().get(mData.get(getRawPosition(pagerHolder)));

            // At bind time the sizes come from the pager's own width and height, capped at four
            // fifths of the screen width, replacing the values set when the holder was made.
            pagerHolder.itemWidth = pagerPreview.getWidth();
            pagerHolder.itemHeight = pagerPreview.getHeight();
            int maxWidth = (int) (CommonUtils.getScreenWidth((FragmentActivity) getContext()) / 5f * 4f);
            if (pagerHolder.itemWidth > maxWidth)
                pagerHolder.itemWidth = maxWidth;


            int width = blanketTemplate.getWidth();
            int height = blanketTemplate.getHeight();

            // Landscape templates get 12 dp side margins and a width 24 dp narrower; others get 4
            // dp margins and a width 8 dp narrower. At 3 pixels per dp, a capped width of 864 px
            // gives a landscape frame of 864 - 72 = 792 px with 36 px margins.
            if(width > height){
                pagerHolder.itemWidth = pagerHolder.itemWidth - (CommonUtils.dipToPixels(getActivity(),24f));
                MarginLayoutParams lp = (MarginLayoutParams) pagerHolder.frameLayout.getLayoutParams();
                lp.width = pagerHolder.itemWidth;
                lp.leftMargin =  CommonUtils.dipToPixels(getActivity(),12f);
                lp.rightMargin =  CommonUtils.dipToPixels(getActivity(),12f);
            }else{
                pagerHolder.itemWidth = pagerPreview.getWidth();
                if (pagerHolder.itemWidth > maxWidth)
                    pagerHolder.itemWidth = maxWidth;
                pagerHolder.itemWidth = pagerHolder.itemWidth - (CommonUtils.dipToPixels(getActivity(),8f));
                MarginLayoutParams lp = (MarginLayoutParams) pagerHolder.frameLayout.getLayoutParams();
                lp.width = pagerHolder.itemWidth;
                lp.leftMargin =  CommonUtils.dipToPixels(getActivity(),4f);
                lp.rightMargin =  CommonUtils.dipToPixels(getActivity(),4f);
            }

            // The frame is tagged with its template ID and emptied, because a recycled holder
            // still contains the previous card's preview.
            pagerHolder.frameLayout.setTag(mData.get(getRawPosition(pagerHolder)));
            pagerHolder.frameLayout.removeAllViews();

            String overlayUrl = BlanketTemplateManager.getInstance().getOverlay(width, height);
            // A display template is built from the template's pixel size; together with the
            // overlay for that size, it lets BlanketViewManager lay out the slots at the card's
            // width and height.
            PhotoFrameTemplate curTemplate = PhotoFrameTemplate.createUpsellTemplate(null, MDSizeTypesHelper.createSizeDescription((width + "x" + height), height * width, width, height, width, height, 105), MDUpsellManager.getInstance().getProductInfo().getType());

            HashMap<String, ViewParams> viewParamsHashMap = BlanketViewManager.getInstance().getViewParamsMap(templatesId, overlayUrl, pagerHolder.itemWidth, pagerHolder.itemHeight,  curTemplate);

            ArrayList<String> photoSlots = BlanketViewManager.getInstance().getPhotoSlotIdList(templatesId);
            ArrayList<String> captionsSlots = BlanketViewManager.getInstance().getCaptionSlotIdList(templatesId);

            // The preview is built with all view flags off and then made non-editable, disabled
            // and untouchable, so taps and drags reach the RecyclerView and its click support.
            ViewFlag flag  = new ViewFlag(false, false, false, false);

            pagerHolder.blanketView = BlanketViewManager.getInstance().initView(mFragment.getActivity(), mData.get(getRawPosition(pagerHolder)), viewParamsHashMap, photoSlots, captionsSlots, flag, null);
            pagerHolder.blanketView.setEditable(false);
            pagerHolder.blanketView.setEnabled(false);
            pagerHolder.blanketView.enableTouch(false);

            pagerHolder.frameLayout.addView(pagerHolder.blanketView);

        }

        /**
         * Maps an adapter position into the template list by modulo and returns -1 when the list
         * is empty.
         */
        public int getRawPosition(RecyclerView.ViewHolder holder) {
            if (!mData.isEmpty())
                return holder.getLayoutPosition() % mData.size();
            else
                return -1;

        }

        @Override
        public int getItemCount() {
            // Zero or one template is shown as it is, without wrapping; two or more report
            // Integer.MAX_VALUE, so the list can be swiped in either direction practically without
            // end.
            if (mData.size() < 2) {
                return mData.size();
            } else {
                return Integer.MAX_VALUE;
            }
        }

        public int getItemRawCount() {
            return mData.size();
        }
    }

    /**
     * Any exception from setting up or showing the dialog is caught and logged, so callers carry
     * on.
     */
    public void showProgress(String title, String message) {
        try {
            dlgProgress.setTitle(title);
            dlgProgress.setMessage(message);
            dlgProgress.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideProgress() {
        try {
            if (dlgProgress != null)
                dlgProgress.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the same horizontal offset on both sides of every item. The constructor converts the
     * dp value using the fragment's activity, so it must be created while the fragment is
     * attached.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        int  mSpace;

        public SpaceItemDecoration(int left) {
            this.mSpace = CommonUtils.dipToPixels(getActivity(), left);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.right = mSpace;
            outRect.left = mSpace;

        }
    }

    @Override
    public void onResume() {
       super.onResume();
    }
    /**
     * Drops the adapter, layout manager, snap helper and handler, then requests garbage
     * collection; the delayed setup in initPageView checks the snap helper and the handler for
     * null before using them.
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
     * Rebinding all cards after a navigation bar change picks up the new pager width and height,
     * which onBindViewHolder reads.
     */
    @Override
    public void onNavBarStateChanged(boolean visible) {
        super.onNavBarStateChanged(visible);
        if(null != pagerAdapter) {
            pagerAdapter.notifyDataSetChanged();
        }
    }
}
