/*
 * Builds the shamrock-style mug design screen on top of MugFragment: it supplies the layout, a
 * price label for each template, the color radio buttons and a front/back toggle label.
 * onCreateView wires the root view, starts the banner load and hooks the preview pager. Each
 * banner branch ends in initPageView, either at once or from an image or network callback. The
 * price label and the visibility of the color choices both read the shared McShamRockParam
 * singleton. Color choices write into the shared MugItemManager entry for the current template and
 * then redraw the overlay and both mug views. The toggle label doubles as state, since its wording
 * decides which pager page a click opens.
 */
package com.zalrolix.screens.mydeals.upsell.product.mug.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils;
import com.zalrolix.screens.mydeals.upsell.product.mug.McShamRockDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.mug.McShamRockParam;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugColorType;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugItem;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugItemManager;
import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugColorOption;
import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugTemplate;
import com.zalrolix.views.InkStyleSelectView;
import com.zalrolix.views.LiveBannerView;

import java.util.ArrayList;

import org.json.JSONObject;

public class MugShamrockFragment extends MugFragment {
    private static final String TAG = "MugShamrockFragment";

    /**
     * Static banner image; it is hidden when a live JSON banner takes its place, and resized to
     * the screen width when an image banner loads.
     */
    protected ImageView m_banner;
    /**
     * Container found in onCreateView; initSelectColorView keeps it hidden.
     */
    protected LinearLayout m_layout_radio;
    protected InkStyleSelectView m_selectColorView;
    /**
     * Label that offers the other side of the mug: it reads the back option on page 0 and the
     * front option on page 1, and its text is what the click handler checks.
     */
    protected TextView m_txt_change_layout;
    protected TextView m_txt_price;

    @Override
    protected TextView initPrice(ViewGroup banner) {
        // Single line auto-sized from 8 to 18 sp in 1 sp steps, centred and filling its parent; it
        // starts invisible and gets no text at all when McShamRockParam is null.
        TextView view = new AppCompatTextView(getActivity());
        LinearLayout.LayoutParams priceTxtLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        view.setMaxLines(1);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(view, AppCompatTextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(view, 8, 18, 1, TypedValue.COMPLEX_UNIT_SP);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(View.INVISIBLE);
        view.setLayoutParams(priceTxtLayoutParam);

        // for shamRock template, we need to set the price diff.
        String templateId = (String) banner.getTag();
        // The template id comes from the banner's tag. With no JSON string on the param, the diff
        // is the first SKU's price_<templateId> field (0 if absent). Otherwise it is
        // price_<templateId> minus price_white from that JSON, so values of 300 and 200 give 100.
        McShamRockParam mcShamRockParam = McShamRockDataHelper.getInstance().getMcShamRockParam();
        // -1 is kept when the SKU has no price-diff JSON or parsing throws, which falls into the
        // negative branch and leaves the label empty.
        int iprice_diff = -1;
        if (mcShamRockParam != null) {
            if(TextUtils.isEmpty(mcShamRockParam.getJsonString())) {
                MDProductFactory.MDSKUInfo skuInfo = MDUpsellManager.getInstance().getProductInfo().getSkus().get(0);
                JSONObject priceDiffJson = skuInfo.getPriceDiff();
                if (priceDiffJson != null) {
                    iprice_diff = priceDiffJson.optInt("price_" + templateId, 0);
                }
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(mcShamRockParam.getJsonString());
                    iprice_diff = jsonObject.optInt("price_"+templateId)- jsonObject.optInt("price_white");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 0 shows the free text, a negative diff blanks the label, and a positive one shows a
            // plus sign before the region-formatted amount, so 100 becomes "+" followed by
            // Localize.getRegionPrice(100).
            if( iprice_diff == 0) {
                view.setText(R.string.TXT_FREE);
                view.setTextColor(ContextCompat.getColor(getActivity(), R.color.shamrock_black_price));
            } else if (iprice_diff < 0) {
                view.setText("");
            } else {
                view.setText("+" + Localize.getRegionPrice(iprice_diff));
                view.setTextColor(ContextCompat.getColor(getActivity(), R.color.shamrock_black_price));
            }
        }

        return view;
    }

    @Override
    protected boolean showDefaultPriceText(String defaultPriceText, String currentPriceText) {
        // TextUtils.equals treats two nulls as equal, so the default text is shown only when the
        // two texts actually differ.
        return !TextUtils.equals(defaultPriceText, currentPriceText);
    }

    @Override
    protected void initRadioButton() {
        // An unknown template returns with the group untouched; otherwise the old buttons are
        // cleared before any rebuild.
        MugTemplate template = PreferencesRepository.getInstance().getMugTemplate(templateId);
        if (template == null) {
            return;
        }
        radioGroup.removeAllViews();

        ArrayList<MugColorOption> mugColorList = template.getColorOptions();

        // with fewer than two colors, just hide the color selection part
        if (mugColorList == null || mugColorList.size() <= 1) {
            radioGroup.setVisibility(View.GONE);
            return;
        }

        radioGroup.setVisibility(View.VISIBLE);

        final MugItemManager mugItemManager = MugItemManager.getInstance();
        MugItem mugItem = mugItemManager.getMugItem(templateId);
        // With no MugItem the group stays visible but empty, since the clear and the VISIBLE call
        // have already run.
        if (mugItem == null) {
            return;
        }

        radioButtons = new RadioButton[mugColorList.size()];

        int totalColorCount = mugColorList.size();
        // Buttons are added from the last color to the first, so the group shows them in reverse
        // list order, while radioButtons and the ids (100000 + index) keep the list index. With
        // three colors the group holds button 2, the spacer, button 1, then button 0.
        for (int i = totalColorCount - 1; i >= 0; --i) {
            String color_id = mugColorList.get(i).color_id;
            final RadioButton rb = new RadioButton(getActivity());
            {
                rb.setId(100000 + i);
                rb.setTag(color_id);
                // Checked state is set before the listener is attached, so the initial selection
                // does not trigger the redraw below.
                rb.setChecked(color_id.equals(mugItem.getColor()));

                String buttonCaption = mugItem.getColorOption_ButtonCaption(color_id);
                rb.setText(buttonCaption);
                rb.setBackgroundResource(R.drawable.md_btn_radio_default_holo_light);
                rb.setTextColor(ContextCompat.getColorStateList(getActivity(), R.color.md_button_text_color));
                rb.setMinHeight(CommonUtils.dipToPixels(getActivity(), 40));
                rb.setMinWidth(CommonUtils.dipToPixels(getActivity(), 70));
                rb.setGravity(Gravity.CENTER);
                rb.setButtonDrawable(null);
                rb.setPadding(CommonUtils.dipToPixels(getActivity(), 5), CommonUtils.dipToPixels(getActivity(), 5), CommonUtils.dipToPixels(getActivity(), 5), CommonUtils.dipToPixels(getActivity(), 5));
                rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only the newly checked button acts. It writes its tag's color into the
                        // shared MugItem, then refreshes the overlay and rebuilds the front (0)
                        // and back (1) mug views so both sides show the new color.
                        if (isChecked) {
                            MugItem mugItem = mugItemManager.getMugItem(templateId);
                            if (mugItem != null) {
                                String color_id = rb.getTag().toString();
                                mugItem.setColor(color_id);

                            }

                            updateCurrentOverlay(true);
                            frontMugView = initTopMugView(frontView, 0);
                            backMugView = initTopMugView(backView, 1);
                        }
                    }
                });
            }

            // Equal weight 1.0 per button splits the row width evenly among the colors.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            radioGroup.addView(rb, params);
            radioButtons[i] = rb;

            // after the button of the last color, add one Space.
            if (totalColorCount - i == 1) {
                Space space = new Space(getActivity());
                RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 0.1f);
                radioGroup.addView(space, param);
            }
        }

        // 1. white background -> hide the radio buttons.
        // 2. black background -> hide the radio buttons.
        // 3. normal background -> white/black selection.
        MugColorType colorType = MugColorType.all;
        McShamRockParam mcShamRockParam = McShamRockDataHelper.getInstance().getMcShamRockParam();
        if (mcShamRockParam != null) {
            colorType = mcShamRockParam.getMugColorType();
        }

        // When the param fixes the mug to white or black, INVISIBLE rather than GONE keeps the
        // group's space in the layout; with no param the type stays all and the group is shown.
        if (colorType == MugColorType.white) {
            radioGroup.setVisibility(View.INVISIBLE);
        } else if (colorType == MugColorType.black) {
            radioGroup.setVisibility(View.INVISIBLE);
        } else {
            radioGroup.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.md_fragment_upsell_mug_shamrock;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without valid product info no view is built; the banner and pager setup below read
        // product info and the base root view.
        if (!checkProductInfo()) {
            return null;
        }

        m_rootView = super.onCreateView(inflater, container, savedInstanceState);

        m_banner = m_rootView.findViewById(R.id.image_banner);
        initLiveBanner();

        // Selecting a page relabels the toggle to offer the opposite side, then refreshes that
        // page's item view; positions other than 0 and 1 leave the text as it is.
        pagerPreview.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        m_txt_change_layout.setText(R.string.TXT_VIEW_BACK);
                        break;
                    case 1:
                        m_txt_change_layout.setText(R.string.TXT_VIEW_FRONT);
                        break;
                }
                refreshViewPagerItemView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        m_txt_price = m_rootView.findViewById(R.id.txt_price);

        chooseBackLayout = m_rootView.findViewById(R.id.choose_back_layout);
        selectColorLayout = m_rootView.findViewById(R.id.select_color_layout);
        selectPatternLayout = m_rootView.findViewById(R.id.select_pattern_layout);
        m_txt_change_layout = m_rootView.findViewById(R.id.txt_change_layout);
        m_txt_change_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is compared, ignoring case, with the localized front and back strings.
                // The front wording opens page 0 and the back wording opens page 1; any other text
                // does nothing.
                final String changeLayoutStr = m_txt_change_layout.getText().toString();
                if (!TextUtils.isEmpty(changeLayoutStr)) {
                    if (changeLayoutStr.equalsIgnoreCase(getString(R.string.TXT_VIEW_FRONT))) {
                        pagerPreview.setCurrentItem(0);
                    } else if (changeLayoutStr.equalsIgnoreCase(getString(R.string.TXT_VIEW_BACK))) {
                        pagerPreview.setCurrentItem(1);
                    }
                }
            }
        });

        m_layout_radio = m_rootView.findViewById(R.id.layout_radio);

        // add selection
        initSelectColorView();

        return m_rootView;
    }

    /**
     * Sends the design-view event under the design_mug key, then the second tracking call.
     */
    @Override
    protected void trackView() {
        // mug track
        McTrackingUtils.trackMcMenuDesignView("design_mug");
        McTrackingUtils.ampTrackMcMenuDesignView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // When needResetTopButton is false, the label is left as it is and the flag is set. Only
        // later resumes relabel the toggle from the pager's current page.
        if (needResetTopButton) {
            // for default initialization, we need to change the text of the button to "view front" or "view back"
            final int switchFlag = pagerPreview.getCurrentItem();
            switch (switchFlag) {
                case 0:
                    m_txt_change_layout.setText(R.string.TXT_VIEW_BACK);
                    break;
                case 1:
                    m_txt_change_layout.setText(R.string.TXT_VIEW_FRONT);
                    break;
            }
        } else {
            needResetTopButton = true;
        }
    }

    @Override
    protected void refreshRadioButton() {
        // Keeps the radio container hidden, then redraws the color buttons and the overlay.
        initSelectColorView();
        initColorButton();
        updateCurrentOverlay(true);
    }

    private void initLiveBanner() {
        // Each branch below hands off to initPageView, either directly or from the image or
        // network callback, so page setup runs after the banner is sized or replaced.
        initBannerTopMargin(MDUpsellManager.getInstance().getProductInfo(), m_banner);

        String bannerUrl = MDUpsellManager.getInstance().getProductInfo().getBannerUrl();
        if (!TextUtils.isEmpty(bannerUrl)) {
            // A URL counts as an image only by its case-sensitive suffix; anything else is fetched
            // as JSON for a live banner.
            if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) { // not json, but image
                MDResourceHelper.getInstance().loadImage(bannerUrl, m_banner, new MDResourceHelper.OnImageLoadedListener() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                        // Width becomes the screen width and height keeps the image's ratio. The
                        // multiply comes before the divide so integer math keeps precision: a
                        // 750x300 image on a 1080 px screen gets height 1080 * 300 / 750 = 432.
                        // When the bitmap is missing or the fragment is detached, the existing
                        // params are reapplied unchanged.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        if (loadedImage != null && getActivity() != null) {
                            layoutParams.width = CommonUtils.getScreenWidth(getActivity());
                            // keep the image's aspect ratio.
                            layoutParams.height = CommonUtils.getScreenWidth(getActivity()) * loadedImage.getHeight() / loadedImage.getWidth();
                        }

                        view.setLayoutParams(layoutParams);

                        ImageView imageView = (ImageView) view;
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                        // initialize page view
                        initPageView();
                    }
                });
            } else if (!TextUtils.isEmpty(bannerUrl)) {
                ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(bannerUrl), new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // The live banner is built only while the fragment has a context and the
                        // response carries a value object. Then the static image is hidden and the
                        // live view is added to banner_layout.
                        Context context = getContext();
                        if (context != null) {
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            LiveBannerView liveView = new LiveBannerView(context);
                            if (response != null) {
                                JSONObject val = response.optJSONObject("value");
                                if (val != null) {
                                    m_banner.setVisibility(View.GONE);
                                    liveView.setLayoutParams(layoutParams);
                                    liveView.updateBannerTitle(val);
                                    ViewGroup viewGroupLayout = m_rootView.findViewById(R.id.banner_layout);
                                    viewGroupLayout.addView(liveView);
                                }
                            }
                        }

                        // initialize page view
                        initPageView();
                    }

                    @Override
                    public void onFinish() {

                    }

                    // A failed request keeps the static banner and still runs page setup.
                    @Override
                    public void onFailure(String errorMsg) {
                        // default banner, just initialize page view
                        initPageView();
                    }

                });
            }
        } else {
            // default banner, just initialize page view
            initPageView();
        }
    }

    private void initSelectColorView() {
        // Called from onCreateView and refreshRadioButton, so the container stays hidden after
        // each refresh.
        m_layout_radio.setVisibility(View.GONE);
    }
}
