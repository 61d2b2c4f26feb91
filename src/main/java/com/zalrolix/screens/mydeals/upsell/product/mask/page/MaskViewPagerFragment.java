/*
 * Displays the available mask templates as a horizontal carousel and sends the chosen template ID
 * to MDUpsellTemplateActivity for design. onCreateView runs initData, which fills
 * m_list_templateIDs from MaskTemplateManager. It then runs initPageView, which binds that list to
 * ImagePagerAdapter. With two or more templates the adapter reports Integer.MAX_VALUE items and
 * maps each position back by modulo, so the pager starts at size*5000 and can loop both ways.
 * CustomPagerSnapHelper reads currentPos, which the scroll listener updates when scrolling stops,
 * so a fling moves one item at a time. initLiveBanner rewrites the product banner URL by cart
 * state. It then loads the banner as an image or as JSON for a live banner view.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.page;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.MyDealStatusManager;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.fplib.workflow.selectphoto.common.ItemClickSupport;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.MDBaseTemplateFragment;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.mc.McUtils;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.mask.mc.McMaskDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItemManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskTemplate;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.view.MaskLiveBannerView;
import com.zalrolix.screens.mydeals.upsell.product.mask.view.McMaskView;
import com.zalrolix.views.TextCapWordsButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MaskViewPagerFragment extends MDBaseTemplateFragment {

    /**
     * Created in onCreateView and used only by showProgress and hideProgress.
     */
    private ProgressDialog dlgProgress;
    protected ImagePagerAdapter pagerAdapter;
    protected RecyclerView pagerPreview;


    private AppCompatButton m_btn_personalize;

    protected ImageView m_banner;
    protected View m_rootView;
    protected RelativeLayout mBannerLayout;
    private TextView m_txt_nothanks;

    /**
     * Two thirds of the screen width, used as the width of each carousel item and as the pager
     * height. For example, a 1080 px screen gives 1080 / 6 * 4 = 720.
     */
    private int mItemWidth;

    private LinearLayoutManager layoutManager;
    private PagerSnapHelper snapHelper;
    /**
     * SKUs of the current upsell product; stays null when there is no product info.
     */
    private List<MDProductFactory.MDSKUInfo> skuInfos;

    /**
     * Adapter position of the item under the snap, not the template index. It starts at size*5000,
     * is updated when scrolling goes idle, and is read by CustomPagerSnapHelper to pick the next
     * target.
     */
    private int currentPos; // current position
    /**
     * Posts the delayed snap attach and reveal in initPageView. release sets it to null, and the
     * posted runnables check for that.
     */
    private Handler handler = new Handler();

    /**
     * The adapter keeps this same list object, so clearing and refilling it in initData changes
     * what the adapter shows.
     */
    protected ArrayList<String> m_list_templateIDs;

    public MaskViewPagerFragment() {
        super();
        m_list_templateIDs = new ArrayList<>();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            try {
                initLiveBanner();
                View view = snapHelper.findSnapView(layoutManager);
                ImagePagerHolder hldr = (ImagePagerHolder) pagerPreview.findContainingViewHolder(view);
                if (hldr == null) {
                    return;
                }
                pagerAdapter.notifyDataSetChanged();
                if (getArguments() != null
                        && getArguments().getBoolean("resetPosition")) {
                    if (m_list_templateIDs.size() > 1) {
                        // Example: with 3 templates the position is 15000, and 15000 % 3 = 0
                        // selects the first template. The offset centres the item: with a 720 px
                        // item on a 1080 px screen, (1080 - 720) / 2 = 180 = 720 / 4.
                        currentPos = m_list_templateIDs.size() * 5000;
                        layoutManager.scrollToPositionWithOffset(currentPos, mItemWidth / 4);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_rootView = inflater.inflate(R.layout.md_fragment_upsell_mask_viewpager, container, false);
        m_rootView.setBackgroundColor(Color.WHITE);
        mBannerLayout = m_rootView.findViewById(R.id.banner_layout);
        m_banner = m_rootView.findViewById(R.id.image_banner);
        pagerPreview = m_rootView.findViewById(R.id.pager);
        m_btn_personalize = m_rootView.findViewById(R.id.button_purchase);
        m_txt_nothanks = m_rootView.findViewById(R.id.txt_nothanks);
        dlgProgress = new ProgressDialog(getActivity());
        // The float division keeps precision before the result is cut to int.
        mItemWidth = (int) (CommonUtils.getScreenWidth(getActivity()) / 6.0f * 4.0f);
        MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getProductInfo();
        // Setup continues even without product info. initData then leaves skuInfos null, and
        // initLiveBanner returns early.
        if (productInfo == null) {
            MyDealStatusManager.myDealsNoThanks(getActivity());
        }
        // initData must fill the template list before initPageView creates the adapter and
        // computes the starting position from its size.
        initData();
        initPageView();
        initLiveBanner();
        m_txt_nothanks.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        m_txt_nothanks.getPaint().setAntiAlias(true);
        m_txt_nothanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The click navigates back only while the label shows the localized "no thanks"
                // text. Any other text makes the click do nothing.
                if (FPLocalize.getString(R.string.TXT_NO_THANKS).equals(m_txt_nothanks.getText().toString())) {
                    goBack();
                }

            }
        });
        if (Localize.isFR()) {
            // The cast requires the purchase button in this layout to be a TextCapWordsButton. For
            // French, capitalising each word is turned off.
            TextCapWordsButton button_purchase = (TextCapWordsButton) m_btn_personalize;
            button_purchase.setTextCapWords(false);
        }
        m_btn_personalize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Resolves the centred template: snap view, then its holder, then the layout
                    // position modulo the template count, then the template ID. If nothing is
                    // snapped, the exception is printed and nothing happens.
                    View view = snapHelper.findSnapView(layoutManager);
                    int realPos = pagerAdapter.getRawPosition(pagerPreview.findContainingViewHolder(view));
                    ((MDUpsellTemplateActivity) getActivity()).setTemplateId(m_list_templateIDs.get(realPos));
                    ((MDUpsellTemplateActivity) getActivity()).jumpToDesign(m_list_templateIDs.get(realPos));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return m_rootView;
    }

    public void goBack() {
        // Mask items already in the cart trigger the exit dialog. Otherwise a selected cart item
        // or an edited mask triggers the cancel dialog. With none of these the upsell is refused
        // directly.
        if (MaskItemManager.getInstance().getMaskCartItemCount() > 0) {
            showMaskExitDialog();
        } else if (MDUpsellManager.getInstance().getSelectedCartItem() != null || MaskItemManager.getInstance().hasEditMask()) {
            ((MDUpsellTemplateActivity) getActivity()).showCancelDlg();
        } else {
            ((MDUpsellTemplateActivity) getActivity()).refuseUpsell();
        }
    }

    private void initData() {
        MDProductFactory.MDProductInfo product = MDUpsellManager.getInstance().getProductInfo();
        if (product != null) {
            skuInfos = product.getSkus();
        }
        if (skuInfos != null && skuInfos.size() > 0) {
            MDProductFactory.MDSKUInfo sku = skuInfos.get(0);
            // Only the first SKU's add-another image is cached ahead of time.
            MDResourceHelper.getInstance().downloadAndCacheImageWithUIL(sku.getAddAnotherPo());
        }

        // Template order follows the key iteration order of the map returned by
        // MaskTemplateManager.
        m_list_templateIDs.clear();
        Map<String, MaskTemplate> maskTemplateMap = MaskTemplateManager.getMaskTemplates();
        m_list_templateIDs.addAll(maskTemplateMap.keySet());

    }

    private void initLiveBanner() {
        // Returns early without product info, so the banner margin is then left unchanged.
        MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getProductInfo();
        if (productInfo == null) {
            return;
        }

        // Move banner image and live banner position to right place
        MDBaseUpsellFragment.initBannerTopMargin(productInfo, m_banner);

        // With an empty URL the banner margin has already been set, but no image or live banner is
        // loaded.
        String imageUrl = MDUpsellManager.getInstance().getProductInfo().getBannerUrl();
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        // The variant is chosen by replacing the "_designer" part of the URL. For example,
        // "x_designer.png" becomes "x_free_pcu_deeplink.png" for an MC mask with an empty mask
        // cart. A URL without "_designer" stays unchanged.
        if (McMaskDataHelper.getInstance().isMcMask()) {
            if (MaskItemManager.getInstance().isMaskItemNeedToRemoveWhenBack() || MaskItemManager.getInstance().getMaskCartItemCount() == 0) {
                imageUrl = imageUrl.replace("_designer", "_free_pcu_deeplink");
            } else {
                imageUrl = imageUrl.replace("_designer", "_pcu_deeplink");
            }
        } else {
            // Outside the MC mask flow, only entry from My Deals with no mask to keep switches to
            // the free designer banner. Otherwise the URL is used as given.
            if (MDUpsellManager.getInstance().isFromMyDeals() &&
                    (MaskItemManager.getInstance().isMaskItemNeedToRemoveWhenBack() || MaskItemManager.getInstance().getMaskCartItemCount() == 0)) {
                imageUrl = imageUrl.replace("_designer", "_free_designer");
            }
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            // The file ending decides the banner kind: jpg, jpeg and png are loaded as images, and
            // any other URL is fetched as JSON describing a live banner.
            if (imageUrl.endsWith("jpg") || imageUrl.endsWith("jpeg") || imageUrl.endsWith("png")) {
                MDResourceHelper.getInstance().loadImage(imageUrl, m_banner, new MDResourceHelper.OnImageLoadedListener() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                        // Scales the banner to full screen width and keeps its aspect ratio. For
                        // example, a 750x300 bitmap on a 1080 px screen gets height 1080 * 300 /
                        // 750 = 432. The multiplication comes before the integer division.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        if (loadedImage != null && getActivity() != null) {
                            params.width = DeviceUtil.getScreenWidth(getActivity());
                            params.height = DeviceUtil.getScreenWidth(getActivity()) * loadedImage.getHeight() / loadedImage.getWidth();
                        }
                        view.setLayoutParams(params);
                        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                });
            } else {
                // Copied into a final local so the anonymous callback can use the rewritten URL.
                String finalImageUrl = imageUrl;
                ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(imageUrl), new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // The response can arrive after the fragment is detached, and then there
                        // is no context to build the view with.
                        if (getContext() == null) {
                            return;
                        }
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);

                        MaskLiveBannerView liveBannerView = new MaskLiveBannerView(getContext());
                        if (response != null) {
                            JSONObject jsonObject = response.optJSONObject("value");
                            if (jsonObject != null) {
                                // Stores the JSON under the URL's hash code as a string key and
                                // hides the static banner image.
                                PersistData.instance().putString(finalImageUrl.hashCode() + "", jsonObject.toString());
                                m_banner.setVisibility(View.GONE);
                                // When the response has both an "add_another" and a "free"
                                // section, the workflow picks one. Otherwise the whole "value"
                                // object supplies the title.
                                if (!jsonObject.isNull("add_another") && !jsonObject.isNull("free")) {
                                    liveBannerView.updateBannerTitle(McMaskDataHelper.getInstance().isAddAnotherWorkflow() ?
                                            jsonObject.optJSONObject("add_another") :
                                            jsonObject.optJSONObject("free"));
                                } else {
                                    liveBannerView.updateBannerTitle(jsonObject);
                                }
                                liveBannerView.setLayoutParams(layoutParams);
                                // Replaces everything in the banner layout with the new live
                                // banner view. On failure, or without a "value" object, the banner
                                // stays as it was.
                                mBannerLayout.removeAllViews();
                                mBannerLayout.addView(liveBannerView);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errMesg) {
                    }

                    @Override
                    public void onFinish() {

                    }
                });
            }
        }
    }


    private void initPageView() {
        // The adapter receives the shared template list, so it must be filled before this runs.
        pagerAdapter = new ImagePagerAdapter(this, m_list_templateIDs);
        pagerPreview.setAdapter(pagerAdapter);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pagerPreview.setLayoutManager(layoutManager);
        // With a single template the count is 1, and the carousel stays at position 0 without
        // looping.
        if (m_list_templateIDs.size() > 1) {
            currentPos = m_list_templateIDs.size() * 5000;
            pagerPreview.scrollToPosition(currentPos);
        }
        // Kept invisible while the initial jump lands. The snap helper is attached after 100 ms
        // and centres the current item when attached. The pager is shown 200 ms later, so the user
        // does not see it jump.
        pagerPreview.setVisibility(View.INVISIBLE);
        pagerPreview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Records the settled position only when scrolling stops. CustomPagerSnapHelper
                // therefore compares flings against the item that was centred before the gesture.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View view = snapHelper.findSnapView(layoutManager);
                    currentPos = pagerPreview.getChildAdapterPosition(view);
                }
            }
        });
        snapHelper = new CustomPagerSnapHelper();
        // release sets the handler to null, so it is created again if the view is rebuilt.
        if (handler == null) {
            handler = new Handler();
        }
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
                    }, 200L);
                }
            }
        }, 100);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(0);
        pagerPreview.addItemDecoration(spaceItemDecoration);
        // The pager is as tall as an item is wide, matching the square mask views built in the
        // adapter.
        RelativeLayout.LayoutParams m_rlPreview_params = (RelativeLayout.LayoutParams) pagerPreview.getLayoutParams();
        m_rlPreview_params.height = mItemWidth;
        ItemClickSupport.addTo(pagerPreview).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View view) {
                // Turns the endless adapter position into a template index. For example, with 3
                // templates, 15004 % 3 = 1. An empty list gives -1, and the click is ignored.
                final int p = getCurrentPosition(position);
                if (p < 0) {
                    return;
                }

                // A tapped item that is not centred is first scrolled to the centre. The design
                // screen opens 200 ms later, roughly when the scroll settles. A centred item opens
                // it at once.
                int[] snapDistance = snapHelper.calculateDistanceToFinalSnap(layoutManager, layoutManager.findViewByPosition(position));
                if (snapDistance[0] != 0 || snapDistance[1] != 0) {
                    pagerPreview.smoothScrollBy(snapDistance[0], snapDistance[1]);
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((MDUpsellTemplateActivity) getActivity()).setTemplateId(m_list_templateIDs.get(p));
                            ((MDUpsellTemplateActivity) getActivity()).jumpToDesign(m_list_templateIDs.get(p));
                        }
                    }, 200);
                } else {
                    ((MDUpsellTemplateActivity) getActivity()).setTemplateId(m_list_templateIDs.get(p));
                    ((MDUpsellTemplateActivity) getActivity()).jumpToDesign(m_list_templateIDs.get(p));
                }
            }
        });
    }

    private int getCurrentPosition(int position) {
        // Guards the modulo below against division by zero.
        if (m_list_templateIDs == null || m_list_templateIDs.size() == 0) {
            return -1;
        }
        position = position % m_list_templateIDs.size();
        return position;
    }

    @Override
    protected void trackView() {
        // Records the screen entry only for the MC menu workflow with the active deep link.
        // Otherwise nothing is tracked.
        if (McUtils.getInstance().isMcMenuWorkFlow(MDUpsellManager.getInstance().getMdUpsellFrom(), McUtils.getInstance().getActiveDeepLink())) {
            McUtils.trackEvents("enter_screen", "template_mcmask", McUtils.getInstance().getMcActivityName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected void release() {
        pagerAdapter = null;
        layoutManager = null;
        snapHelper = null;
        handler = null;
        System.gc();
    }

    public void showProgress(String title, String body) {
        // Failures to show the dialog, for example once the window is gone, are printed rather
        // than thrown.
        try {
            dlgProgress.setTitle(title);
            dlgProgress.setMessage(body);
            dlgProgress.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideProgress() {
        try {
            if (dlgProgress != null) {
                dlgProgress.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNavBarStateChanged(boolean show) {
        super.onNavBarStateChanged(show);
        // Rebinds all items so they are rebuilt after the navigation bar changes.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    protected class ImagePagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The same list object as the fragment's m_list_templateIDs, not a copy.
         */
        private ArrayList<String> mData;
        private Fragment mFragment;

        public ImagePagerAdapter(Fragment fragment, ArrayList<String> data) {
            mFragment = fragment;
            mData = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder takes its size from the fragment's mItemWidth when created.
            return new ImagePagerHolder(
                    LayoutInflater.from(mFragment.getActivity())
                            .inflate(R.layout.md_item_upsell_template_mask, parent, false),
                    parent);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ImagePagerHolder localHolder = (ImagePagerHolder) holder;
            // Skips binding when there are no templates. Recycling is turned off for the holder,
            // and each bind rebuilds the mask view from scratch.
            if (getRawPosition(holder) < 0) return;
            localHolder.setIsRecyclable(false);
            // Tags the container with the template ID shown in it.
            localHolder.frameLayout.setTag(mData.get(getRawPosition(localHolder)));
            localHolder.progressBar.setVisibility(View.GONE);
            intiMaskView(localHolder);
        }

        /**
         * Item count; with two or more templates the count is endless so the pager loops.
         *
         * @return number of items
         */
        @Override
        public int getItemCount() {
            // Zero or one template gives the real count, so the carousel does not loop.
            if (mData.size() < 2) {
                return mData.size();
            } else {
                return Integer.MAX_VALUE;
            }
        }

        /**
         * The real number of templates, unlike the endless count from getItemCount.
         */
        public int getItemRawCount() {
            return mData.size();
        }

        public int getRawPosition(RecyclerView.ViewHolder holder) {
            // Maps a layout position to a template index by modulo, so positions 2, 5 and 15002
            // all give index 2 with 3 templates. Returns -1 when there are no templates.
            if (mData.isEmpty()) {
                return -1;
            } else {
                return holder.getLayoutPosition() % mData.size();
            }
        }

        /**
         * Builds a square, touch-disabled preview mask sized to the holder's item width. It is
         * filled from the template and the last mask item saved for that template ID. The hint is
         * hidden for types 2 and 5 and shows the selfie prompt for type 6. Other types show "more
         * colors" only when the template has more than one background colour. Errors are printed
         * and leave the holder as it was.
         */
        private void intiMaskView(ImagePagerHolder holder) {
            try {
                MaskTemplate template = MaskTemplateManager.getMaskTemplate(mData.get(getRawPosition(holder)));
                if (template == null || mFragment.getActivity() == null) {
                    return;
                }

                McMaskView maskView = new McMaskView(getActivity());
                maskView.mWidth = holder.itemWidth;
                maskView.mHeight = maskView.mWidth;
                maskView.isList = true;
                maskView.isWarning = false;
                maskView.updateData(template.getMask_type(), MaskItemManager.getInstance().getLastMaskItem(mData.get(getRawPosition(holder))), template);
                maskView.mTouchEnable = false;
                if (template.getMask_type() == 2 ||
                        template.getMask_type() == 5) {
                    holder.tvHint.setVisibility(View.GONE);
                } else if (template.getMask_type() == 6) {
                    holder.tvHint.setVisibility(View.VISIBLE);
                    holder.tvHint.setText(R.string.TXT_ADD_SELFIE);
                } else {
                    if (template.getMaskColorBgs() == null ||
                            template.getMaskColorBgs().isEmpty() ||
                            template.getMaskColorBgs().size() <= 1) {
                        holder.tvHint.setVisibility(View.GONE);
                    } else {
                        holder.tvHint.setVisibility(View.VISIBLE);
                        holder.tvHint.setText(R.string.TXT_MORE_COLORS);
                    }
                }
                // Drops the previous preview before adding the new one, so each item holds exactly
                // one mask view.
                holder.photoViewLayout.removeAllViews();
                holder.photoViewLayout.addView(maskView);
                holder.maskView = maskView;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the views of one carousel item. Widths come from mItemWidth at construction, so
     * holders created earlier keep their old size if mItemWidth changes.
     */
    private class ImagePagerHolder extends RecyclerView.ViewHolder {
        public McMaskView maskView;
        public FrameLayout frameLayout;
        public ImageView photoOverlay;
        public RelativeLayout photoViewLayout;
        public TextView tvHint;
        public ProgressBar progressBar;
        public View itemView;
        public int itemWidth;
        public int offset;

        ImagePagerHolder(View v, ViewGroup parent) {
            super(v);
            itemView = v;

            frameLayout = (FrameLayout) v
                    .findViewById(R.id.template_container);
            progressBar = (ProgressBar) v.findViewById(R.id.loading);
            photoOverlay = (ImageView) v.findViewById(R.id.photo_overlay);
            photoViewLayout = (RelativeLayout) v.findViewById(R.id.photo_view_layout);
            tvHint = (TextView) v.findViewById(R.id.tv_hint);

            itemWidth = mItemWidth;
            // With a zero offset the item is exactly the item width and has no left padding.
            offset = 0;
            itemView.getLayoutParams().width = itemWidth + offset;
            itemView.setPadding(offset, 0, 0, 0);//left
            frameLayout.getLayoutParams().width = itemWidth;
        }
    }

    /**
     * Adds the same left and right gap to every item. The value is converted from dp to pixels
     * once, and the pager passes 0, so no gap is added.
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

    /**
     * Snaps the nearest item to the centre. A fling moves exactly one item from currentPos instead
     * of jumping by its speed.
     */
    public class CustomPagerSnapHelper extends PagerSnapHelper {

        private OrientationHelper mVerticalHelper, mHorizontalHelper;

        @Override
        public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {

            // Forward flings, meaning a positive velocity on the scrolling axis, target currentPos
            // + 1. Any other fling, including zero velocity, targets currentPos - 1. For example,
            // a right fling from 15000 targets 15001, and a left fling targets 14999. The
            // child-based guess only affects the empty-child and no-position early returns.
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
            int centerPosition = layoutManager.getPosition(mStartMostChildView);
            if (centerPosition == RecyclerView.NO_POSITION) {
                return RecyclerView.NO_POSITION;
            }
            boolean forwardDirection = layoutManager.canScrollHorizontally() ? velocityX > 0 : velocityY > 0;
            if (forwardDirection) {
                centerPosition = centerPosition + (layoutManager.getChildCount() - 1);
            }
            if (forwardDirection) {
                if ((currentPos - centerPosition) != -1) {
                    centerPosition = currentPos + 1;
                }
            } else {
                if ((currentPos - centerPosition) != 1) {
                    centerPosition = currentPos - 1;
                }
            }
            return centerPosition;
        }

        private View findStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper orientationHelper) {
            // Returns the attached child with the smallest decorated start. Ties keep the first
            // such child, and there is no child when none is attached.
            int childCount = layoutManager.getChildCount();
            if (childCount == 0) {
                return null;
            }

            View closestChild = null;
            int startest = Integer.MAX_VALUE;

            for (int i = 0; i < childCount; i++) {
                final View child = layoutManager.getChildAt(i);
                int childStart = orientationHelper.getDecoratedStart(child);

                if (childStart < startest) {
                    startest = childStart;
                    closestChild = child;
                }
            }
            return closestChild;
        }

        @Override
        public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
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

        private int distanceToCenter(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView, OrientationHelper helper) {
            // A positive result means the item lies past the centre. For example, an item starting
            // at 180 with width 720 has its centre at 540. In a 1080 px container without padding
            // that gives 540 - 540 = 0, so no scroll is needed.
            final int childCenter = helper.getDecoratedStart(targetView) + (helper.getDecoratedMeasurement(targetView) / 2);
            int containerCenter;
            // With clipping to padding the centre is measured inside the padding. Without it, half
            // of the end edge is used.
            if (layoutManager.getClipToPadding()) {
                containerCenter = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
            } else {
                containerCenter = helper.getEnd() / 2;
            }
            return childCenter - containerCenter;
        }

        private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
            // Created once and cached, so it stays bound to the first layout manager passed in.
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

    public void showMaskExitDialog() {
        // Offers three choices. Leave removes the mask upsell items from the cart, clears the mask
        // items and refuses the upsell. Continue only closes the dialog. Checkout goes to My Deals
        // checkout.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.TXT_MASK_EXIT_TITLE);
        builder.setMessage(R.string.TXT_MASK_EXIT_MSG);
        builder.setPositiveButton(R.string.TXT_MASK_EXIT_BUTTON, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MDCart.getInstance().removeUpsellItems(MD_UPSELL_TYPE.MASK);
                MaskItemManager.getInstance().clearMaskItems();
                ((MDUpsellTemplateActivity) getActivity()).refuseUpsell();
            }
        });

        builder.setNegativeButton(R.string.TXT_MASK_EXIT_CONTINUE, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setNeutralButton(R.string.TXT_MASK_EXIT_CHECKOUT, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                MyDealStatusManager.myDealsCheckOut(requireActivity(), true);
            }
        });

        AlertDialog dialog = builder.create();
        // Buttons exist only once the dialog is shown, so their colours are set in the show
        // listener.
        dialog.setOnShowListener(di -> {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.colorPrimary));
        });
        dialog.show();
    }
}
