/*
 * Shows a horizontally cycling gallery of return-address envelope designs for the holiday card
 * flow, with an optional promotional banner above it. onCreateView binds the views and calls
 * initLiveBanner, which resolves the banner from an image URL or a JSON endpoint and then calls
 * initPageView to load template IDs, build the adapter and size the pages. ImagePagerAdapter maps
 * an endless range of gallery positions onto the template list and caches one CustomPage layout
 * per template, each holding an EnvelopeFrameView sized by pageItemWidth. The selected real index
 * is kept in currentItem, and the chosen template ID goes to MDHolidayCardActivity when the user
 * picks a design.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardPriceTable;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardViewManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.EnvelopeFrameView;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardAddressDesignTemplate;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;
import com.zalrolix.views.LiveBannerView;
import com.zalrolix.views.OverlayDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MDChooseAddressDesignFragment extends MDBaseHolidayCardFragment {
    protected static String TAG = "MDChooseAddressDesignFragment";
    protected Button addressDesignMakeMyEnvelope;
    protected TextView addressDesignNoThanks;
    protected RelativeLayout containerPager;

    protected Gallery pagerPreview;
    protected ImagePagerAdapter imagePagerAdapter;
    /**
     * Side length in pixels of each square envelope preview; 0 means not yet computed. It is read
     * when a page is built, so pages built earlier keep their old size until startOnGlobalLayout
     * resizes them.
     */
    private int pageItemWidth = 0;
    /**
     * Real index into templateIDList (not a gallery position) of the selected design;
     * getCurrentTemplateID reads it directly.
     */
    protected int currentItem = 0;
    /**
     * Template IDs in gallery order, replaced wholesale by initDates; an adapter keeps whichever
     * list instance it was built with.
     */
    protected List<String> templateIDList = new ArrayList<>();

    private FrameLayout bannerContainer;
    protected ImageView imgBanner;
    /**
     * Token in the banner URL that getBannerUrl replaces with a suffix.
     */
    public static final String BANNER_PLACEHOLDER = "%@";
    public static final String BANNER_WELCOME = "_welcome";
    public static final String BANNER_DESIGNER = "_designer";
    public static final String BANNER_DRAWER = "_drawer";
    protected LiveBannerView bannerView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Enables the options menu so onOptionsItemSelected receives the Home button.
        setHasOptionsMenu(true);
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
        }
        // Reset so initPageView computes the width again for this new view hierarchy instead of
        // reusing a size from an earlier one.
        pageItemWidth = 0;

        // Fills templateIDList before any click handler can read it; the list is loaded again in
        // reInitializePagerPreview.
        initDates();
        m_rootView = inflater.inflate(R.layout.md_fragment_holidaycard_select_address_design, container, false);
        imgBanner = m_rootView.findViewById(R.id.ImageView_banner);
        bannerContainer = m_rootView.findViewById(R.id.FrameLayout_banner_container);
        addressDesignNoThanks = (TextView) m_rootView.findViewById(R.id.txt_nothanks);
        addressDesignMakeMyEnvelope = (Button) m_rootView.findViewById(R.id.button_make_envelope);
        containerPager = (RelativeLayout) m_rootView.findViewById(R.id.container_pager);
        pagerPreview = (Gallery) m_rootView.findViewById(R.id.pager);
        // Starts banner resolution; the gallery is only populated from initPageView, which each
        // banner path shown here calls when it finishes.
        initLiveBanner();

        imgBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Tapping the banner opens the promo overlay page instead of moving within the
                    // flow.
                    new OverlayDialog(getActivity(), false) {
                        @Override
                        protected String getUrl() {
                            return MDHolidayCardPriceTable.getPromoOverlayUrl();
                        }
                    }.show();
            }
        });

        addressDesignNoThanks.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
        addressDesignNoThanks.getPaint().setAntiAlias(true);
        addressDesignNoThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining drops any return address already stored in the cart, then moves on to
                // the stamp step; the move is skipped if the host is another activity type.
                if (MDHolidayCardCart.getInstance().getReturningAddressJSON() != null) {
                    MDHolidayCardCart.getInstance().putReturningAddressJSON(null);
                }
                if (getActivity() instanceof MDHolidayCardActivity) {
                    ((MDHolidayCardActivity) getActivity()).jumpToStampOverlay();
                }
            }
        });

        addressDesignMakeMyEnvelope.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no templates getCurrentTemplateID would index an empty list, so the button
                // does nothing.
                if (templateIDList.isEmpty()) {
                    return;
                }
                ((MDHolidayCardActivity) getActivity()).jumpToEditReturningAddresss(getCurrentTemplateID());

            }
        });
        return m_rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home goes back through the activity; every menu item is reported as handled,
                // including ones other than Home.
                getActivity().onBackPressed();
                break;
        }
        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private String getBannerUrl() {
        // The price table URL has every "ios" substring turned into "android", and the
        // placeholder, if present, becomes the designer suffix in both upsell-origin branches. An
        // empty result means no banner.
        String bannerUrl = MDHolidayCardPriceTable.getHCRABannerUrl();
        bannerUrl = bannerUrl.replace("ios", "android");
        if (TextUtils.isEmpty(bannerUrl)) {
            return "";
        }
        if (bannerUrl.contains(BANNER_PLACEHOLDER)) {
            if (MDUpsellManager.getInstance().getMdUpsellFrom() == MDUpsellFrom.NORMAL_DEALS
                    || MDUpsellManager.getInstance().getMdUpsellFrom() == MDUpsellFrom.NORMAL_POST_PCU) {
                bannerUrl = bannerUrl.replace(BANNER_PLACEHOLDER, BANNER_DESIGNER);
            } else {
                bannerUrl = bannerUrl.replace(BANNER_PLACEHOLDER, BANNER_DESIGNER);
            }
        }
        return bannerUrl;
    }

    private void initLiveBanner() {
        String bannerUrl = getBannerUrl();
        if (TextUtils.isEmpty(bannerUrl)) {
            initPageView();
        } else {
            // The file extension picks the banner kind: an image URL is loaded straight into
            // imgBanner, and anything else is fetched as JSON describing a live banner.
            if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
                MDResourceHelper
                        .getInstance()
                        .loadImage(
                                bannerUrl, imgBanner,
                                new MDResourceHelper.OnImageLoadedListener() {
                                    @Override
                                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                                        bannerContainer.setVisibility(View.VISIBLE);
                                        FrameLayout.LayoutParams loParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                                        if (loadedImage != null && getActivity() != null) {
                                            loParams.width = CommonUtils.getScreenWidth(getActivity());
                                            // Scales the height to full screen width while keeping
                                            // the image aspect ratio; for example a 750 by 300
                                            // bitmap on a 1080-pixel-wide screen gives 1080 * 300
                                            // / 750 = 432.
                                            loParams.height = (loParams.width * loadedImage.getHeight()) / loadedImage.getWidth();
                                        }

                                        // Layout params are set again even when the bitmap or
                                        // activity is missing, which leaves the view at its
                                        // original size.
                                        view.setLayoutParams(loParams);
                                        ImageView imageView = (ImageView) view;
                                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                        // Pages are built only after the banner is placed;
                                        // startOnGlobalLayout later reads the gallery's measured
                                        // height.
                                        initPageView();
                                    }
                                });
            } else {
                ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(bannerUrl),
                        new ApiCallback<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject data) {
                                // The request is asynchronous and the fragment may have been
                                // detached meanwhile, so the banner is only added while a context
                                // exists.
                                if (getContext() != null) {
                                    bannerContainer.setVisibility(View.VISIBLE);
                                    RelativeLayout.LayoutParams loParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                                    bannerView = new LiveBannerView(getContext());
                                    if (data != null) {
                                        // Only a non-null "value" object produces a live banner;
                                        // otherwise the container becomes visible with nothing
                                        // added and imgBanner keeps its state.
                                        JSONObject bannerJson = data.optJSONObject("value");
                                        if (bannerJson != null) {
                                            imgBanner.setVisibility(View.GONE);
                                            bannerView.updateBannerTitle(bannerJson);
                                            bannerView.setLayoutParams(loParams);
                                            bannerContainer.addView(bannerView);
                                        }
                                    }
                                }
                                // Called whether or not the banner was added, and again from
                                // onFailure, so the gallery appears in both outcomes.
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
        }
    }

    protected void initPageView() {
        // This runs from asynchronous banner callbacks and may arrive after the fragment has left
        // its activity; requireActivity below would then throw.
        if (getActivity() == null) {
            return;
        }
        imagePagerAdapter = new ImagePagerAdapter(templateIDList);
        // Keeps currentItem a valid index after the list may have shrunk; for example index 4 with
        // three templates goes back to 0.
        if (currentItem >= templateIDList.size()) {
            setCurrentItem(0);
        }
        reInitializePagerPreview();
        if (pageItemWidth <= 0) {
            // Initial width estimate is the screen width minus 40 dp and 60 dp; if those convert
            // to 120 and 180 pixels on a 1080-pixel screen, pages are 780 pixels square.
            pageItemWidth = (DeviceUtil.getScreenWidth(requireActivity()) - CommonUtils.dipToPixels(AppInfo.getApplication(), 40)
                    - CommonUtils.dipToPixels(AppInfo.getApplication(), 60));

            Log.d("HolidayCard_Size", "initPageView, page_width: " + pageItemWidth);
        }
        // The gallery's height is only known after layout, so the final square size is settled in
        // a one-shot layout listener.
        pagerPreview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the resize runs once per initPageView call and not on every
                // later layout pass.
                pagerPreview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                startOnGlobalLayout();
            }

            // Uses the measured gallery height as the square size while pageItemWidth is still
            // zero or less, or larger than that height. It then resizes the envelope in every page already built. Slots
            // that are still null are pages that were never built.
            private void startOnGlobalLayout() {
                if ((pageItemWidth > 0 && pageItemWidth <= pagerPreview.getMeasuredHeight()) || pagerPreview.getMeasuredHeight() <= 0) {
                    return;
                }
                pageItemWidth = pagerPreview.getMeasuredHeight();

                try {
                    View[] viewArray = imagePagerAdapter.getListViews();
                    for (int index = 0; index < viewArray.length; ++index) {
                        if (viewArray[index] != null) {
                            // The envelope is the first child of template_container because
                            // instantiateItem inserts it at index 0.
                            EnvelopeFrameView envelopFrameView = (EnvelopeFrameView) ((ViewGroup) viewArray[index]
                                    .findViewById(R.id.template_container)).getChildAt(0);
                            if (envelopFrameView != null) {
                                envelopFrameView.refreshAfterScreenRotate(pageItemWidth, pageItemWidth);
                            }
                            Log.d("HolidayCard_Size", "index: " + index + " page_width: " + pageItemWidth);
                        }
                    }
                } catch (Exception e) {
                    // A failure part way through is printed and leaves the remaining pages at
                    // their old size.
                    e.printStackTrace();
                }
            }
        });
    }

    private void reInitializePagerPreview() {
        try {
            // Reloads the IDs so the adapter built next sees the current template list.
            initDates();
            // This adapter replaces the one made in initPageView and is the one the gallery shows
            // and startOnGlobalLayout reads.
            imagePagerAdapter = new ImagePagerAdapter(templateIDList);
            pagerPreview.setAdapter(imagePagerAdapter);

            pagerPreview.setBackgroundColor(0xFF0000);

            pagerPreview.setBackgroundResource(R.drawable.empty);
            pagerPreview.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // id is the real template index from getItemId, so scrolling onto another copy
                    // of the same design counts as no change; a new selection is also recorded in
                    // the cart so reopening the screen restores it.
                    if (currentItem != id) {
                        setCurrentItem((int) id);
                        MDHolidayCardCart.getInstance().setLastEditRATemplateId(getCurrentTemplateID());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            pagerPreview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap selects the design under the finger and opens the return-address
                    // editor for it, even if it was already selected.
                    if (currentItem != id) {
                        setCurrentItem((int) id);
                    }
                    ((MDHolidayCardActivity) getActivity()).jumpToEditReturningAddresss(getCurrentTemplateID());
                }
            });

            // Restores the last edited design if its ID is still in the list; indexOf returning -1
            // is clamped to the first design.
            String lastEditRATemplateId = MDHolidayCardCart.getInstance().getLastEditRATemplateId();
            int curIndex = 0;
            if (!TextUtils.isEmpty(lastEditRATemplateId)) {
                curIndex = Math.max(0, templateIDList.indexOf(lastEditRATemplateId));
                // With one template getCount is 1, so no selection offset is applied and the
                // gallery stays at position 0.
                if (templateIDList.size() > 1) {
                    // Starts near the middle of the endless range so the user can scroll both
                    // ways, with the base rounded down to a multiple of the list size so it maps
                    // to index 0. With four templates 1073741823 rounds to 1073741820, and
                    // curIndex 2 gives 1073741822, whose real index is 2.
                    pagerPreview.setSelection(Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % templateIDList.size() + curIndex);
                }

            } else if (templateIDList.size() > 1) {
                pagerPreview.setSelection(Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % templateIDList.size());
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Collects the IDs of all returning-address templates in manager order, skipping null or empty
     * IDs, and returns a new list that also becomes templateIDList; a null or empty source yields
     * an empty list.
     */
    protected List<String> initDates() {
        ArrayList<MDHolidayCardAddressDesignTemplate> items = MDHolidayCardTemplateManager.getInstance().getAllReturningAddressDesignTemplates();
        ArrayList<String> dataList = new ArrayList<>();
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                MDHolidayCardAddressDesignTemplate item = items.get(i);
                if (item.getTemplateID() != null && item.getTemplateID().length() > 0) {
                    dataList.add(item.getTemplateID());
                }
            }
        }
        templateIDList = dataList;
        return templateIDList;
    }


    /**
     * Stores the real index of the selected design; if the update throws, the index falls back to
     * 0.
     */
    protected void setCurrentItem(int currentItem) {
        try {
            if (currentItem >= templateIDList.size()) {
                this.currentItem = templateIDList.size() - 1;
            }
            this.currentItem = currentItem;

        } catch (Exception e) {
            this.currentItem = 0;
        }
    }

    /**
     * Has no bounds check: an empty list or an out-of-range currentItem makes this throw.
     */
    protected String getCurrentTemplateID() {
        return templateIDList.get(currentItem);
    }

    protected class ImagePagerAdapter extends BaseAdapter {

        private List<String> mTemplateIDList;
        /**
         * One cached page per template, indexed by real position; an entry stays null until that
         * template's page is first built.
         */
        private View[] mCachedViews;

        ImagePagerAdapter(List<String> templateIDs) {
            this.mTemplateIDList = templateIDs;
            // The cache is sized once from the list passed in.
            mCachedViews = new View[templateIDs.size()];
        }

        public View[] getListViews() {
            return this.mCachedViews;
        }

        @Override
        public int getCount() {
            if (mTemplateIDList != null && mTemplateIDList.size() > 1) {
                // more than one template: endless cycling
                return Integer.MAX_VALUE;
            } else if (mTemplateIDList != null && mTemplateIDList.size() == 1) {
                // A single template is shown once with no cycling; a null or empty list shows
                // nothing.
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return mTemplateIDList.get(getRealPosition(position));
        }

        @Override
        public long getItemId(int position) {
            return getRealPosition(position);
        }

        private int getRealPosition(int position) {
            // Folds an endless gallery position onto a list index; with three templates position 7
            // maps to 1, and positions below the list size pass through unchanged.
            return position >= mTemplateIDList.size() ? position % mTemplateIDList.size() : position;
        }

        /**
         * One view is cached per template and is returned for every gallery position that maps to
         * it, unless the gallery already holds that view at another position (with two templates
         * the items before and after the selected one are the same template): a view has one
         * place, so a new page is built. The following template's page is also built ahead of
         * time. With a single template the next position folds back onto the same index.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            int realPosition = getRealPosition(position);
            if (mCachedViews[realPosition] == null || mCachedViews[realPosition].getParent() != null) {
                mCachedViews[realPosition] = new CustomPage(mTemplateIDList.get(realPosition)).instantiateItem(getLayoutInflater(), container, realPosition);
            }
            int nextPosition = getRealPosition(realPosition + 1);
            if (mCachedViews[nextPosition] == null) {
                mCachedViews[nextPosition] = new CustomPage(mTemplateIDList.get(nextPosition)).instantiateItem(getLayoutInflater(), container, nextPosition);
            }
            return mCachedViews[realPosition];
        }
    }

    /**
     * Builds one envelope page for a template ID and keeps references to its views so the loading
     * listener can switch between spinner and envelope.
     */
    class CustomPage {
        View imageLayout;
        String templateID;
        RelativeLayout root;
        ProgressBar spinner;
        ViewGroup viewBox;
        TextView captionTextView;

        public CustomPage(String templateID) {
            this.templateID = templateID;
        }

        public View getImageLayout() {
            return imageLayout;
        }

        /**
         * Dropping imageLayout makes the next instantiateItem inflate a fresh layout instead of
         * reusing the old one.
         */
        public void reset() {
            imageLayout = null;
            root = null;
            viewBox = null;
            spinner = null;
            captionTextView = null;

        }

        public View instantiateItem(LayoutInflater inflater, ViewGroup container, int position) {
            // The inflated layout is reused only on repeat calls on the same CustomPage; the
            // adapter creates a new CustomPage for each build.
            if (imageLayout == null) {
                imageLayout = inflater.inflate(R.layout.md_item_holidaycard_envelope_template, container, false);
            }

            // The tag carries the real template index passed in, not the gallery position.
            imageLayout.setTag("returning_address_template_container" + position);
            root = (RelativeLayout) imageLayout.findViewById(R.id.template_root);
            // Captures pageItemWidth at build time; later resizing of this envelope happens only
            // through startOnGlobalLayout.
            int mSquareWidth = pageItemWidth;
            int mSquareHeigth = pageItemWidth;
            viewBox = (ViewGroup) imageLayout.findViewById(R.id.template_container);
            spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
            captionTextView = (TextView) imageLayout.findViewById(R.id.template_caption);

            try {
                // A page for a null or empty ID is returned as a bare layout with no envelope.
                if (this.templateID != null && this.templateID.length() > 0) {
                    MDHolidayCardAddressDesignTemplate template = MDHolidayCardTemplateManager.getReturningAddressTemplate(this.templateID);
                    if (captionTextView != null && template != null && !TextUtils.isEmpty(template.getCaption())) {
                        captionTextView.setText(template.getCaption());
                    }
                    // The envelope view is requested as a square of the captured size; its loading
                    // callbacks toggle the spinner and the container.
                    EnvelopeFrameView envelopFrameView = CardViewManager.getInstance().getEnvelopFrameView(getActivity(), template, mSquareWidth, mSquareHeigth, true, new EnvelopeFrameView.PageLoadingListener() {

                        // While loading, the spinner shows and the envelope area is hidden but
                        // keeps its space in the layout.
                        @Override
                        public void onImageLoadingStarted(EnvelopeFrameView view) {
                            if (null != spinner) {
                                spinner.setVisibility(View.VISIBLE);
                            }
                            if (null != viewBox) {
                                viewBox.setVisibility(View.INVISIBLE);
                            }
                            if (null != captionTextView) {
                                captionTextView.setVisibility(View.INVISIBLE);
                            }
                        }

                        // Failure and completion both hide the spinner and reveal the container;
                        // the caption stays invisible in all three callbacks.
                        @Override
                        public void onImageLoadingFailed(EnvelopeFrameView view) {
                            if (null != spinner) {
                                spinner.setVisibility(View.GONE);
                            }
                            if (null != viewBox) {
                                viewBox.setVisibility(View.VISIBLE);
                            }
                            if (null != captionTextView) {
                                captionTextView.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onImageLoadingComplete(EnvelopeFrameView view) {
                            if (null != spinner) {
                                spinner.setVisibility(View.GONE);
                            }
                            if (null != viewBox) {
                                viewBox.setVisibility(View.VISIBLE);
                            }
                            if (null != captionTextView) {
                                captionTextView.setVisibility(View.INVISIBLE);
                            }
                        }
                    });

                    // Inserted at index 0 so startOnGlobalLayout can find it with getChildAt(0).
                    viewBox.addView(envelopFrameView, 0);
                }
            } catch (Exception e) {
                // An error while building the envelope leaves the page without it; the layout is
                // still returned so the gallery always gets a view.
                e.printStackTrace();
            }
            return imageLayout;
        }
    }

    @Override
    protected void release() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume, a width at or above the gallery's measured height is reduced to that height;
        // this only changes the value used for pages built later, not envelopes already on screen.
        if (pageItemWidth >= pagerPreview.getMeasuredHeight() && pagerPreview.getMeasuredHeight() > 0) {
            pageItemWidth = pagerPreview.getMeasuredHeight();
            Log.d("HolidayCard_Size", "onResume, page_width: " + pageItemWidth);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
