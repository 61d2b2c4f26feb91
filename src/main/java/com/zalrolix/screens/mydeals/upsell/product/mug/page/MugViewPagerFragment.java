/*
 * Shows a horizontally snapping carousel of mug templates inside an upsell flow and sends the
 * chosen template ID to the hosting MDUpsellTemplateActivity to open the design screen. Template
 * IDs come from the first SKU of the current product info. The banner is prepared first, either as
 * a live banner built from JSON or as an image, and the pager is built only once that step reports
 * back. With two or more templates the adapter reports a huge item count and maps each position
 * back with a modulo, so the user can scroll in both directions. Each page loads a color-dependent
 * overlay image and then places a non-interactive MugView inside the computed photo area.
 */
package com.zalrolix.screens.mydeals.upsell.product.mug.page;

import android.app.ProgressDialog;
import android.content.ContextWrapper;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.MyDealStatusManager;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.screens.MDBaseTemplateFragment;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDSizeTypesHelper;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils;
import com.zalrolix.screens.mydeals.upsell.mc.McUtils;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugItem;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugItemManager;
import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugTemplate;
import com.zalrolix.screens.mydeals.upsell.product.mug.view.MugView;
import com.zalrolix.screens.mydeals.upsell.product.mug.view.MugViewManager;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.ItemClickSupport;
import com.zalrolix.views.LiveBannerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MugViewPagerFragment extends MDBaseTemplateFragment {

    private static final String TAG = "MugViewPagerFragment";
    protected View m_rootView;
    protected ImageView m_banner;
    protected RecyclerView pagerPreview;
    protected ImagePagerAdapter pagerAdapter;
    /**
     * The adapter keeps this same list reference, so any refill here is what positions resolve
     * against. Raw indexes are always adapter position modulo its size.
     */
    protected ArrayList<String> m_list_templateIDs = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private Button m_btn_personalize;
    private ProgressDialog dlgProgress;
    private PagerSnapHelper snapHelper;
    private TextView m_txt_nothanks;
    /**
     * Adapter position, not raw index, of the last snapped page. It starts at size*5000, is
     * updated when scrolling goes idle, and is read by MugPagerSnapHelper to limit each fling to
     * one page.
     */
    private int currentPos;
    /**
     * release() sets this to null, so initPageView creates a new one when needed.
     */
    private Handler handler = new Handler();
    private List<MDProductFactory.MDSKUInfo> skuInfos;
    /**
     * First SKU of the product. getOverlayUrl uses its frame URL as the default overlay.
     */
    private MDProductFactory.MDSKUInfo m_frameSKU;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            try {
                // Finds the page currently centered by the snap helper. Any failure on the way,
                // such as a missing snap view, is printed and ignored.
                View snapView = snapHelper.findSnapView(layoutManager);
                ImagePagerHolder holder = (ImagePagerHolder) pagerPreview.findContainingViewHolder(snapView);
                if (holder == null) return;
                // Counts distinct template IDs, so duplicate IDs in the list are counted once.
                LinkedHashSet<String> hasSet = new LinkedHashSet<>(m_list_templateIDs);
                // more than two distinct templates: refresh only the snapped item
                if (hasSet.size() > 2) {
                    // For example, templates A, B and C refresh only the snapped page. A list
                    // holding only A and B rebinds every page instead.
                    pagerAdapter.notifyItemChanged(holder.getLayoutPosition());
                } else {
                    pagerAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Empties the shared mug item cache. onBindViewHolder reloads each template's item from
        // file as its page is bound.
        MugItemManager.getInstance().clearMugItems();
        m_rootView = inflater.inflate(R.layout.md_fragment_upsell_mug_viewpager, container, false);
        m_rootView.setBackgroundColor(Color.WHITE);
        TrackRepository.getInstance().trackView("mug_template_select_view", null);
        m_banner = m_rootView.findViewById(R.id.image_banner);
        pagerPreview = m_rootView.findViewById(R.id.pager);
        m_btn_personalize = m_rootView.findViewById(R.id.button_purchase);
        m_txt_nothanks = m_rootView.findViewById(R.id.txt_nothanks);
        // This single dialog is reused by showProgress and hideProgress.
        dlgProgress = new ProgressDialog(getActivity());
        // The helper is created here but attached to the pager only later, by the delayed runnable
        // in initPageView.
        snapHelper = new MugPagerSnapHelper();
        // Must run before initLiveBanner, which can call initPageView right away when there is no
        // banner URL. The adapter needs the template list filled by then.
        initData();
        initLiveBanner();
        m_txt_nothanks.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        m_txt_nothanks.getPaint().setAntiAlias(true);
        m_txt_nothanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = MugViewPagerFragment.this.m_txt_nothanks.getText().toString();
                // Reacts only while the label shows the localized "no thanks" text. Any other text
                // makes the tap do nothing.
                if (MugViewPagerFragment.this.getString(R.string.TXT_NO_THANKS).equals(text)) {
                    MDUpsellTemplateActivity activity = (MDUpsellTemplateActivity) MugViewPagerFragment.this.getActivity();
                    // With a selected cart item the activity asks for confirmation. Without one it
                    // refuses the upsell directly.
                    if (MDUpsellManager.getInstance().getSelectedCartItem() != null) {
                        activity.showCancelDlg();
                    } else {
                        activity.refuseUpsell();
                    }

                    // For deeplink entries it also leaves the My Deals flow through myDealsBack.
                    if (MDUpsellFrom.isFromDeeplink(MDUpsellManager.getInstance().getMdUpsellFrom())){
                        MyDealStatusManager.myDealsBack(null, null);
                    }
                }
            }
        });

        m_btn_personalize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    View snapView = snapHelper.findSnapView(layoutManager);
                    // Maps the snapped page to its raw index. If nothing is snapped, the holder is
                    // null and the index is -1, so get throws, the exception is printed, and the
                    // tap has no effect.
                    int currentPosition = pagerAdapter.getRawPosition(pagerPreview.findContainingViewHolder(snapView));
                    ((MDUpsellTemplateActivity) getActivity()).setTemplateId(m_list_templateIDs.get(currentPosition));
                    ((MDUpsellTemplateActivity) getActivity()).jumpToDesign(m_list_templateIDs.get(currentPosition));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return m_rootView;
    }

    @Override
    protected void trackView() {
        // only tracked in the MC menu workflow
        boolean canTrack = McUtils.getInstance().isMcMenuWorkFlow(MDUpsellManager.getInstance().getMdUpsellFrom(),
                McUtils.getInstance().getActiveDeepLink());
        if (canTrack) {
            McUtils.trackEvents("enter_screen", "template", McUtils.getInstance().getMcActivityName());
            McTrackingUtils.ampTrackMcMenuCarouselView();
        }
    }

    private void initData() {
        MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getProductInfo();
        if (productInfo != null) {
            // skuInfos keeps its previous value, initially null, when there is no product info.
            skuInfos = productInfo.getSkus();
        }

        m_list_templateIDs.clear();
        // Only the first SKU is read. For example, template names ["a","b"] give the list [a, b],
        // and an empty SKU list leaves the list empty.
        if (skuInfos != null && (skuInfos.size() > 0)) {
            m_frameSKU = skuInfos.get(0);
            if (m_frameSKU.getTemplateNames() != null) {
                Collections.addAll(m_list_templateIDs, m_frameSKU.getTemplateNames());
            }
        }
    }

    private void initLiveBanner() {

        String url = null;
        MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getProductInfo();
        if (productInfo != null) {
            MDBaseUpsellFragment.initBannerTopMargin(productInfo, m_banner);
            url = MDUpsellManager.getInstance().getProductInfo().getBannerUrl();
        }

        // With no banner URL the pager is built at once.
        if (TextUtils.isEmpty(url)) {
            initPageView();
            return;
        }
        // A URL without a jpg, jpeg or png suffix is fetched as JSON for a live banner. The check
        // is case-sensitive.
        if (!url.endsWith("jpg") && !url.endsWith("jpeg") && !url.endsWith("png")) {
            ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(url), new ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    // A null context means the fragment is detached. In that case the banner views
                    // are skipped, but the pager is still built.
                    if (getContext() != null) {
                        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        LiveBannerView liveBannerView = new LiveBannerView(getContext());
                        if (response != null) {
                            // Only a "value" object replaces the image banner with a
                            // LiveBannerView. Any other response keeps the image view as it is.
                            JSONObject jsonObject = response.optJSONObject("value");
                            if (jsonObject != null) {
                                m_banner.setVisibility(View.GONE);
                                liveBannerView.setLayoutParams(layoutParam);
                                liveBannerView.updateBannerTitle(jsonObject);
                                ((ViewGroup) m_rootView.findViewById(R.id.banner_layout)).addView(liveBannerView);
                            }
                        }
                    }
                    // The success path and the failure path both go on to build the pager, so a
                    // banner problem does not block the carousel.
                    initPageView();
                }

                @Override
                public void onFailure(String error) {
                    initPageView();
                }

                @Override
                public void onFinish() {

                }
            });
        } else {
            // On this path the pager is built only inside the load callback, after the image has
            // been sized.
            MDResourceHelper.getInstance().loadImage(url, m_banner, new MDResourceHelper.OnImageLoadedListener() {
                @Override
                public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                    RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    if (loadedImage != null && getActivity() != null) {
                        linearParams.width = CommonUtils.getScreenWidth(getActivity());// 控件的宽强制设成屏幕宽度
                        // Keeps the bitmap's aspect ratio at screen width. For example, a screen
                        // width of 1080 and a 600x300 bitmap give 1080*300/600 = 540.
                        linearParams.height = CommonUtils.getScreenWidth(getActivity()) * loadedImage.getHeight() / loadedImage.getWidth();
                    }

                    // When there is no bitmap or no activity, the existing params are set back
                    // unchanged.
                    view.setLayoutParams(linearParams);

                    ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                    initPageView();
                }
            });
        }
    }

    private void initPageView() {
        pagerAdapter = new ImagePagerAdapter(this, m_list_templateIDs);
        pagerPreview.setAdapter(pagerAdapter);
        // The layout manager is created here, so code that uses it before initPageView runs sees
        // null.
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pagerPreview.setLayoutManager(layoutManager);

        // With two or more templates the pager starts deep in the looping range. For example, 3
        // templates give position 15000, and 15000 % 3 = 0, so the first template shows with
        // thousands of pages on either side. With 0 or 1 templates no offset is used and the count
        // is the real size.
        if (m_list_templateIDs.size() > 1) {
            currentPos = m_list_templateIDs.size() * 5000;
            pagerPreview.scrollToPosition(currentPos); //定位
        }

        // The pager stays hidden until the snap helper is attached and the delayed show runs.
        pagerPreview.setVisibility(View.INVISIBLE);
        pagerPreview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acts only once scrolling stops, so the label is not updated on every scroll
                // frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (snapHelper == null || getContext() == null) {
                        return;
                    }

                    View snapView = snapHelper.findSnapView(layoutManager);

                    // A snap view with no parent has been detached from the pager and cannot be
                    // mapped.
                    if (snapView == null || snapView.getParent() == null) {
                        return;
                    }

                    int newPos = pagerPreview.getChildAdapterPosition(snapView);
                    if (currentPos != newPos) {
                        currentPos = newPos;
                        if (pagerAdapter != null) {
                            // Converts the adapter position to a raw index. A text-only template
                            // gets the alternate button label.
                            int realPos = pagerAdapter.getRawPosition(pagerPreview.getChildViewHolder(snapView));
                            MugTemplate mugTemplate = PreferencesRepository.getInstance().getMugTemplate(m_list_templateIDs.get(realPos));
                            if (mugTemplate != null && mugTemplate.isTextOnly()) {
                                m_btn_personalize.setText(R.string.TXT_MAKE_MY_MUG_3);
                            } else {
                                m_btn_personalize.setText(R.string.TXT_MAKE_MY_MUG_2);
                            }
                        }
                    }
                }
            }
        });

        if (handler == null) {
            handler = new Handler();
        }
        // attach the snap helper after a delay, then show the pager
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (snapHelper != null) {
                    snapHelper.attachToRecyclerView(pagerPreview);
                }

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

        // Applies -25 dp on each side of every item, which pulls neighbouring pages 50 dp closer
        // so they overlap.
        RecyclerView.ItemDecoration itemDecoration = new SpaceItemDecoration(-25);
        pagerPreview.addItemDecoration(itemDecoration);

        ItemClickSupport.addTo(pagerPreview).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {

            @Override
            public void onItemClicked(RecyclerView recyclerView, final int position, final View v) {
                // A negative value means the template list is empty, and the click is ignored.
                final int templatePosition = getCurrentPosition(position);
                if (templatePosition < 0) return;
                // A zero distance on both axes means the tapped page is already centered, so the
                // design screen opens right away. Otherwise the pager scrolls it to center and
                // opens it 200 ms later.
                int[] c = snapHelper.calculateDistanceToFinalSnap(layoutManager, layoutManager.findViewByPosition(position));
                if (c[0] == 0 && c[1] == 0) {
                    ((MDUpsellTemplateActivity) getActivity()).setTemplateId(m_list_templateIDs.get(templatePosition));
                    ((MDUpsellTemplateActivity) getActivity()).jumpToDesign(m_list_templateIDs.get(templatePosition));

                } else {
                    pagerPreview.smoothScrollBy(c[0], c[1]);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((MDUpsellTemplateActivity) getActivity()).setTemplateId(m_list_templateIDs.get(templatePosition));
                            ((MDUpsellTemplateActivity) getActivity()).jumpToDesign(m_list_templateIDs.get(templatePosition));
                        }
                    }, 200);
                }
            }
        });
    }

    /**
     * Maps an adapter position to a raw index, returning -1 for an empty list. For example,
     * position 15004 with 3 templates gives 1.
     */
    private int getCurrentPosition(int pos) {
        return m_list_templateIDs == null || m_list_templateIDs.size() == 0 ? -1
                : pos % m_list_templateIDs.size();
    }

    /**
     * Sizes are fixed when the holder is created, from the parent RecyclerView's current height.
     */
    private static class ImagePagerHolder extends RecyclerView.ViewHolder {

        public MugView mugView;
        public View itemView;
        public FrameLayout frameLayout;
        public ProgressBar progressBar;
        public ImageView photoOverlay;
        public RelativeLayout photoViewLayout;

        public int offset;
        public int itemWidth;
        public int itemHeight;

        ImagePagerHolder(View view, ViewGroup container) {
            super(view);
            itemView = view;
            frameLayout = (FrameLayout) view.findViewById(R.id.template_container);
            progressBar = (ProgressBar) view.findViewById(R.id.loading);
            photoOverlay = (ImageView) view.findViewById(R.id.photo_overlay);
            photoViewLayout = (RelativeLayout) view.findViewById(R.id.photo_view_layout);

            // The item is square at the container height, capped at two thirds of the screen
            // width.
            itemWidth = container.getHeight();
            itemHeight = container.getHeight();
            int widthLimit = (int) ((CommonUtils.getScreenWidth((FragmentActivity) container.getContext()) / 3.0f) * 2.0f);
            if (itemWidth > widthLimit) {
                itemWidth = widthLimit;
            }

            // For example, a container of 900 and a screen of 1080 give a limit of 720. itemWidth
            // becomes 720 and offset 120, so the item view is 840 wide with 120 left padding and a
            // 720-wide frame.
            offset = (int) (itemWidth * 1.0f / 6.0f);

            view.getLayoutParams().width = itemWidth + offset;
            view.setPadding(offset, 0, 0, 0);
            frameLayout.getLayoutParams().width = itemWidth;

        }
    }

    protected class ImagePagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Fragment mFragment;
        private ArrayList<String> mData;

        public ImagePagerAdapter(Fragment fragment, ArrayList<String> data) {
            mFragment = fragment;
            mData = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int i) {
            View view = LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.md_item_upsell_template, parent, false);
            return new ImagePagerHolder(view, parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // A negative raw position occurs only when the data is empty.
            if (getRawPosition(holder) < 0) {
                return;
            }

            final ImagePagerHolder myHolder = (ImagePagerHolder) holder;
            String templateId = mData.get(getRawPosition(myHolder));
            MugTemplate mugTemplate = PreferencesRepository.getInstance().getMugTemplate(templateId);
            // A null template ID is passed on when no template is stored under this page's ID.
            MugItemManager.getInstance().loadMugItemFromFile(mugTemplate == null ? null : mugTemplate.getTemplateId());
            // Height is refreshed from the pager at every bind, while itemWidth keeps its value
            // from creation.
            myHolder.itemHeight = pagerPreview.getHeight();

            // use the template's default color when the item has no photos
            try {
                MugItem mugItem = MugItemManager.getInstance().getMugItem(mData.get(getRawPosition(myHolder)));
                // An item without photos takes the template's default color. A missing item or
                // template is caught and printed.
                if (mugItem.getPhotos() == null || mugItem.getPhotos().size() <= 0) {
                    mugItem.setColor(mugItem.getLayoutTemplate().getColorDefault());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Tags the frame with its template ID.
            myHolder.frameLayout.setTag(mData.get(getRawPosition(myHolder)));
            myHolder.progressBar.setVisibility(View.VISIBLE);
            // Clears any bitmap left from a previous page before the new overlay loads
            // asynchronously.
            myHolder.photoOverlay.setImageBitmap(null);
            myHolder.photoOverlay.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String url = ((MugViewPagerFragment) mFragment).getOverlayUrl(mData.get(getRawPosition(myHolder)));
            // Caps the decoded overlay size passed to the image loader.
            FPImageSize maxSize = new FPImageSize(1362, 1196);
            MDResourceHelper.getInstance().loadImage(url, maxSize, new MDResourceHelper.OnImageLoadedListener() {
                @Override
                public void onLoadingCompleted(String imageUri, View view, final Bitmap loadedImage) {
                    // Only a non-null bitmap hides the spinner and builds the mug view. A failed
                    // load leaves the spinner visible.
                    if (loadedImage != null) {
                        myHolder.progressBar.setVisibility(View.GONE);
                        myHolder.photoOverlay.setImageBitmap(loadedImage);
                        intiMugView(myHolder);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // With fewer than two templates the count is the real size. Otherwise it is
            // Integer.MAX_VALUE so the list loops, and getRawPosition folds positions back.
            if (mData.size() < 2) {
                return mData.size();
            } else {
                return Integer.MAX_VALUE;
            }
        }

        /**
         * Real template count, regardless of the looping item count.
         */
        public int getItemRawCount() {
            return mData.size();
        }

        public int getRawPosition(RecyclerView.ViewHolder holder) {
            if (mData.isEmpty() || holder == null) {
                return -1;
            }
            // For example, layout position 15001 with 3 templates gives 1.
            return holder.getLayoutPosition() % mData.size();
        }

        /**
         * Builds a read-only MugView sized to the photo area. It is skipped when that area cannot
         * be computed.
         */
        private void intiMugView(ImagePagerHolder myHolder) {
            FrameLayout.LayoutParams params = updatePhotoViewLayoutParam(myHolder);
            if (params == null) return;

            try {
                MugTemplate mugTemplate = PreferencesRepository.getInstance().getMugTemplate(mData.get(getRawPosition(myHolder)));
                if (mugTemplate != null && mFragment.getActivity() != null) {
                    MugView mugView = MugViewManager.getInstance().getView(mFragment.getActivity(), mugTemplate,
                            params.width, params.height, new MugView.MugViewFlag(false, false, false, false), null);
                    // Removes the previous MugView so a recycled holder does not stack several
                    // views.
                    myHolder.photoViewLayout.removeAllViews();
                    mugView.setEditable(false);
                    mugView.setEnabled(false);
                    mugView.enableTouch(false);
                    myHolder.photoViewLayout.addView(mugView);
                    myHolder.mugView = mugView;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Fits the template's original size into the item box, centers it, then scales and offsets
         * the drawable rect. For example, item 720x900, original 1000x1000 and scale 0.72 give dw
         * = 0 and top = 90. A rect starting at 100,100 then lands at margins 72 and 162.
         */
        private FrameLayout.LayoutParams updatePhotoViewLayoutParam(final ImagePagerHolder holder) {
            // A fixed 1*1 size description is used for every page.
            MDSizeTypesHelper.SizeTypeDescription sizeDescription = MDSizeTypesHelper.createSizeDescription("1*1",
                    1, 1, 1, 1.0f, 1.0f, 105);
            // Returns null when product info, the frame template or its drawable rect is missing,
            // and intiMugView then does nothing.
            if (MDUpsellManager.getInstance().getProductInfo() == null) return null;
            PhotoFrameTemplate photoFrameTemplate = PhotoFrameTemplate.createUpsellTemplate(null,
                    sizeDescription, MDUpsellManager.getInstance().getProductInfo().getType());
            if (photoFrameTemplate == null) return null;
            float scale = CommonUtils.getScaleForFitCenter(holder.itemWidth, holder.itemHeight,
                    photoFrameTemplate.originalWidth, photoFrameTemplate.originalHeight);
            float dw = (float) holder.itemWidth - scale * (float) photoFrameTemplate.originalWidth;
            float left = dw / 2.0f;
            float dh = (float) holder.itemHeight - scale * (float) photoFrameTemplate.originalHeight;
            float top = dh / 2.0f;
            if (photoFrameTemplate.originalDrawableRect == null) return null;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    (int) (photoFrameTemplate.originalDrawableRect.width() * scale),
                    (int) (photoFrameTemplate.originalDrawableRect.height() * scale));
            params.leftMargin = (int) (photoFrameTemplate.originalDrawableRect.left * scale + left);
            params.topMargin = (int) (photoFrameTemplate.originalDrawableRect.top * scale + top);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            holder.photoViewLayout.setLayoutParams(params);

            return params;
        }
    }

    /**
     * Exceptions from showing the dialog, such as when there is no valid window, are printed and
     * ignored.
     */
    public void showProgress(String title, String text) {
        try {
            dlgProgress.setTitle(title);
            dlgProgress.setMessage(text);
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

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Chooses the fling target relative to currentPos, so each fling moves at most one page.
     */
    public class MugPagerSnapHelper extends PagerSnapHelper {
        // we need horizontal and vertical orientation
        private OrientationHelper mVerticalHelper, mHorizontalHelper;

        @Override
        public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
            if (layoutManager.getItemCount() == 0) {
                return RecyclerView.NO_POSITION;
            }
            View mStartMostChildView = null;
            if (layoutManager.canScrollVertically()) {
                mStartMostChildView = findStartView(layoutManager, getVerticalHelper(layoutManager));
            } else if (layoutManager.canScrollHorizontally()) {
                mStartMostChildView = findStartView(layoutManager, getHorizontalHelper(layoutManager));
            }
            if (mStartMostChildView == null) {
                return RecyclerView.NO_POSITION;
            }

            // Starts from the visible child with the smallest decorated start.
            int centerPosition, currentPosition = layoutManager.getPosition(mStartMostChildView);
            if (currentPosition == RecyclerView.NO_POSITION) {
                return RecyclerView.NO_POSITION;
            }

            boolean forwardDirection;
            if (layoutManager.canScrollHorizontally()) {
                // A velocity of zero or less counts as backward.
                forwardDirection = velocityX > 0;
            } else {
                forwardDirection = velocityY > 0;
            }

            int vc = 0;
            if (forwardDirection) vc = 1;
            if (vc != 0) {
                // For a forward fling, this becomes the position of the last visible child,
                // assuming visible children hold consecutive positions.
                currentPosition = currentPosition + layoutManager.getChildCount() - 1;
            }

            if (vc != 0) {
                // For example, with currentPos 15000 and children 15000 to 15002 visible, a
                // forward fling gives 15002, a difference of -2, so the target is 15001. With
                // children 15000 and 15001 visible, the difference is -1 and the target is 15001.
                // Backward flings mirror this with currentPos-1.
                if (currentPos - currentPosition != -1) {
                    centerPosition = currentPos + 1;
                } else {
                    centerPosition = currentPosition;
                }
            } else {
                if (currentPos - currentPosition != 1) {
                    centerPosition = currentPos - 1;
                } else {
                    centerPosition = currentPosition;
                }
            }
            return centerPosition;
        }

        private View findStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
            View closestView = null;
            // Starts at Integer.MAX_VALUE so the first child always becomes the candidate.
            int startest = Integer.MAX_VALUE;
            int childCount = layoutManager.getChildCount();
            if (childCount == 0) {
                return null;
            }

            for (int i = 0; i < childCount; i++) {
                final View child = layoutManager.getChildAt(i);
                int childStart = helper.getDecoratedStart(child);

                // choose view with the smallest decorated start
                if (childStart < startest) {
                    startest = childStart;
                    closestView = child;
                }
            }
            return closestView;
        }

        @Override
        public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
            // Each axis is measured only if the layout manager scrolls along it. Otherwise that
            // axis is 0.
            int[] out = new int[2];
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

        private int distanceToCenter(RecyclerView.LayoutManager layoutManager,
                                     View targetView, OrientationHelper helper) {
            final int childCenter = helper.getDecoratedStart(targetView)
                    + (helper.getDecoratedMeasurement(targetView) / 2);
            int containerCenter;
            // With clipToPadding, the target center is moved 10 dp toward the end. For example, a
            // space of 1080 starting at 0 gives 540 plus 10 dp, so snapped pages sit slightly
            // right of the true center.
            if (layoutManager.getClipToPadding()) {
                containerCenter = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
                containerCenter += CommonUtils.dipToPixels(getActivity(), 10.0f);
            } else {
                // Without clipToPadding, the center is half the end coordinate, ignoring the start
                // padding.
                containerCenter = helper.getEnd() / 2;
            }
            return childCenter - containerCenter;
        }

        private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
            // Created on first use and cached, so later calls reuse the helper built for the first
            // layout manager.
            if (mVerticalHelper == null) {
                mVerticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
            }
            return mVerticalHelper;
        }

        private OrientationHelper getHorizontalHelper(
                RecyclerView.LayoutManager layoutManager) {
            if (mHorizontalHelper == null) {
                mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
            }
            return mHorizontalHelper;
        }
    }

    @Override
    protected void release() {
        // Nulls the pager references. The scroll listener and the delayed runnables check
        // snapHelper and handler for null and skip their work afterwards.
        pagerAdapter = null;
        layoutManager = null;
        snapHelper = null;
        handler = null;
        System.gc();
    }

    @Override
    public void onNavBarStateChanged(boolean isVisible) {
        // Rebinds every page when the navigation bar changes, so holders pick up the new pager
        // height.
        super.onNavBarStateChanged(isVisible);
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    private String getOverlayUrl(String MugTempateID) {
        // The default overlay is the first SKU's frame URL. A mapped overlay replaces it only when
        // the item and a non-empty overlay map both exist.
        String overlayURL = m_frameSKU.getFrameLUrl();
        MugItem mugItem = MugItemManager.getInstance().getMugItem(MugTempateID);
        Map<String, String> mugOverlays = PreferencesRepository.getInstance().getMugOverlays();
        if (mugItem != null && mugOverlays != null && mugOverlays.size() > 0) {
            if (TextUtils.isEmpty(mugItem.getColor())) {
                // no color yet: use the first overlay with a non-empty key
                Iterator<Map.Entry<String, String>> it = mugOverlays.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> item = it.next();
                    if (!TextUtils.isEmpty(item.getKey())) {
                        overlayURL = mugOverlays.get(item.getKey());
                        mugItem.setColor(item.getKey());
                        break;
                    }
                }
            } else {
                // from the json mug overlay color identifier
                overlayURL = mugOverlays.get(mugItem.getColor());
            }

            // An empty lookup result falls back to the frame URL.
            if (TextUtils.isEmpty(overlayURL)) {
                overlayURL = m_frameSKU.getFrameLUrl();
            }
        }
        return overlayURL;
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        int mSpace;

        public SpaceItemDecoration(int space) {
            ContextWrapper cw;
            // Uses the application context when the fragment has no activity. If neither exists,
            // mSpace stays 0.
            if (getActivity() == null) {
                cw = AppInfo.getApplication();
            } else {
                cw = getActivity();
            }
            if (cw != null) {
                this.mSpace = CommonUtils.dipToPixels(cw, space);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The same value goes on both sides, so adjacent items get twice that spacing between
            // them.
            outRect.right = mSpace;
            outRect.left = mSpace;
        }
    }

}
