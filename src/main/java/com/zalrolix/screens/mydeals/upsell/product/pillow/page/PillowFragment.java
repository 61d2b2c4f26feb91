package com.zalrolix.screens.mydeals.upsell.product.pillow.page;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.location.LocationManager;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDSizeTypesHelper;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowCaption;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowItem;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowItemManager;
import com.zalrolix.screens.mydeals.upsell.product.pillow.template.PillowTemplate;
import com.zalrolix.screens.mydeals.upsell.product.pillow.view.PillowView;
import com.zalrolix.screens.mydeals.upsell.product.pillow.view.PillowViewManager;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.SizeAndCountPickerDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Implements the MDUpsellManager add/remove listener so that, once an order is placed, the manager
 * can ask this fragment to clear its selection; the registration is made in procDoAddOrder and
 * dropped again in doRemoveOrder.
 */
public class PillowFragment extends MDBaseDesignFragment implements MDUpsellManager.IUpsellAddAndRemoveListener{
    private final static String TAG = "PillowFragment";
    /**
     * FRONT and BACK are the pager page indices; they also serve as the tag stored on the front
     * PillowView and as the switch cases in onPageSelected, onResume and initOverlayControls.
     */
    public final static int FRONT = 0;
    public final static int BACK = 1;
    /**
     * Swatches with index below this go into selectPatternLayout and the rest into
     * selectColorLayout, so with 10 SKUs indices 0 to 7 fill the first row and 8 and 9 fill the
     * second.
     */
    private final static int COLOR_LINE_COUNT = 8;
    /**
     * Key for every PillowItemManager, PreferencesRepository and PillowView lookup; onCreate
     * already reads the PillowItem with it, so setTemplateId has to be called before the fragment
     * is created.
     */
    private String templateId;
    /**
     * One swatch per SKU at the same index as skuInfos; each view's tag holds its SKU, and its
     * parent RelativeLayout carries the selection highlight.
     */
    private ImageView[] colorAndPatternButtons = null;
    /**
     * Becomes true once procDoAddOrder has written a valid order and false again in doRemoveOrder;
     * while it is true, isEnableButton leaves the controls' enabled state untouched.
     */
    private boolean isAddOrder = false;
    /**
     * Set only by cleanSelectedUpsellItem and consumed by onResume or by onHiddenChanged(false),
     * which call doRemoveOrder and then clear it.
     */
    private boolean needRemoveOrder = false; /* Remove order on next resume or show after the selection was cleaned */
    /**
     * Photo picking, caption editing and the warning dialog's back button set this to false so the
     * next resume or hide skips the radio reset once; the flag then returns to true.
     */
    private boolean needResetTopButton = true;  //Do not reset radio button when click 'Edit Text'
    /**
     * SKU list of the current product, filled in onCreateView; index 0 is the default SKU whenever
     * none has been chosen yet.
     */
    private List<MDProductFactory.MDSKUInfo> skuInfos;

    private RadioGroup     radioButtonLayout;
    private RadioButton    frontRadioButton;
    private RadioButton    backRadioButton;
    private LinearLayout   chooseQuantityLayout;
    private LinearLayout   chooseBackLayout;
    private LinearLayout   selectPatternLayout;
    private LinearLayout   selectColorLayout;
    private TextView       m_choose_quantity;
    private TextView       m_choose_quantity_text;

    private Button         m_btn_addtoorder;
    /**
     * The ratio BLEED_SIZE / FULL_BLEED_SIZE, 1.5 / 17.5 ≈ 0.0857, is the share of the drawable
     * rect that getOverlayLayoutParams adds as bleed on full-bleed templates.
     */
    public static final float BLEED_SIZE = 1.5f;
    public static final float FULL_BLEED_SIZE = 17.5f;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores selectedCartItem before any view exists, so the first isEnableButton call in
        // onResume already reflects an existing cart entry.
        recoverSelectItem();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Persists this template's pillow state so quantity, color and caption survive the
        // fragment leaving the foreground.
        PillowItemManager.getInstance().savePillowItemToFile(templateId);
    }

    @Override
    protected void release() {
        super.release();
        // Drops the adapter so its pages and bitmaps are no longer reachable from this fragment
        // once it is released.
        pagerAdapter = null;
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Controls stay disabled until a cart item is selected, unless an order was already added.
        isEnableButton();
        // Performs a removal that was requested while the fragment was not in front; doing it here
        // instead of inside the listener callback lets it run with the views available.
        if (needRemoveOrder) {
            doRemoveOrder();
            needRemoveOrder = false;
        }
        /* Refresh the template of every loaded page */
        for (int i = 0; i < pagerPreview.getChildCount(); i++) {
            View itemView = pagerPreview.getChildAt(i);
            ViewGroup container = (ViewGroup)itemView;
            RelativeLayout photoLayout = container.findViewById(R.id.photo_view_layout);
            // Only the first child of each page's photo layout is checked; the back page holds a
            // TextView or nothing there, so the instanceof test limits the refresh to the front
            // PillowView.
            if (photoLayout.getChildCount() > 0) {
                View view = photoLayout.getChildAt(0);
                if (view instanceof PillowView) {
                    PillowView pillowView = (PillowView) view;
                    pillowView.refreshTemplate(templateId);
                }
            }
        }
        // Brings the radio row back in line with the visible page, for example BACK checked when
        // the user returns while page 1 is shown, unless a photo or text edit asked for this to be
        // skipped once.
        if (needResetTopButton) {
            int currPage = pagerPreview.getCurrentItem();
            switch (currPage) {
                case FRONT:
                    frontRadioButton.setChecked(true);
                    break;
                case BACK:
                    backRadioButton.setChecked(true);
                    break;
            }
        } else {
            needResetTopButton = true;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Any exception raised while refreshing is printed and the rest of the block is skipped,
        // so a failed lookup leaves the screen as it was instead of crashing.
        try {
            if (!hidden) {
                for (int i = 0; i < pagerPreview.getChildCount(); i++) {
                    ViewGroup itemView = (ViewGroup) pagerPreview.getChildAt(i);
                    RelativeLayout photoLayout = itemView.findViewById(R.id.photo_view_layout);
                    if (photoLayout.getChildCount() > 0) {
                        View view = photoLayout.getChildAt(0);
                        if (view instanceof PillowView) {
                            PillowView pillowView = (PillowView) view;
                            // A generic 1*1 template is built here because only its geometry is
                            // needed to recompute the photo area for the container's current width
                            // and height after a rotation.
                            PhotoFrameTemplate photoFrameTemplate = PhotoFrameTemplate.createUpsellTemplate(null, MDSizeTypesHelper.createSizeDescription("1*1", 1, 1, 1, 1f, 1f, 105), MDUpsellManager.getInstance().getProductInfo().getType());
                            FrameLayout.LayoutParams params = getOverlayLayoutParams(itemView.getWidth(), itemView.getHeight(), photoFrameTemplate, photoLayout);
                            pillowView.refreshAfterScreenRotate(params.width, params.height, templateId);
                        }
                        // A TextView in the photo layout is the "select color" prompt on the back
                        // page. In the US an empty layout also means the back page needs redrawing.
                        if (view instanceof TextView && LocationManager.isUS()) {
                            refreshBackAndColorButtons(photoLayout);
                        }
                    } else if (LocationManager.isUS()) {
                        refreshBackAndColorButtons(photoLayout);
                    }
                }
                // Re-reads the cart link first, because the buttons enabled just after and the
                // pending removal both depend on selectedCartItem.
                recoverSelectItem();
                isEnableButton();
                if (needRemoveOrder) {
                    doRemoveOrder();
                    needRemoveOrder = false;
                }
                // Falls back to the first SKU so the quantity lookup below has a key even when no
                // color has been chosen.
                if (skuInfos != null && skuInfos.size() > 0 && m_frameSKU == null) {
                    m_frameSKU = skuInfos.get(0);
                }
                PillowItem item = PillowItemManager.getInstance().getPillowItem(templateId);
                // A stored quantity of 0 means nothing was set for this SKU, and it is shown as 1,
                // the picker's minimum.
                m_choose_quantity.setText(String.valueOf(item.getQuantity(m_frameSKU.getKey()) == 0 ? 1 : item.getQuantity(m_frameSKU.getKey())));
            } else {
                // On hide the pager is returned to the front page, except right after a photo or
                // text edit jump, which consumes the one-time skip instead.
                if(needResetTopButton) {
                    frontRadioButton.setChecked(true);
                } else {
                    needResetTopButton = true;
                }
                // Saving on hide mirrors onPause, because hiding a fragment does not trigger its
                // onPause.
                PillowItemManager.getInstance().savePillowItemToFile(templateId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without valid product info no view is created and the host receives null.
        if (!checkProductInfo()) return null;

        m_rootView = inflater.inflate(R.layout.md_fragment_upsell_pillow, container, false);
        m_rootView.setBackgroundColor(Color.WHITE);

        MDProductFactory.MDProductInfo mdProductInfo = MDUpsellManager.getInstance().getProductInfo();
        // The first SKU becomes the active one by default; initColorButton below may replace it
        // with the SKU whose color is already stored.
        skuInfos = MDUpsellManager.getInstance().getProductInfo().getSkus();
        if (skuInfos != null && skuInfos.size() > 0) {
            m_frameSKU = skuInfos.get(0);
        }
        radioButtonLayout  = m_rootView.findViewById(R.id.radio_button_layout);
        frontRadioButton   = m_rootView.findViewById(R.id.front_radio_button);
        backRadioButton    = m_rootView.findViewById(R.id.back_radio_button);
        chooseQuantityLayout = m_rootView.findViewById(R.id.choose_quantity_layout);
        chooseBackLayout = m_rootView.findViewById(R.id.choose_back_layout);
        selectPatternLayout = m_rootView.findViewById(R.id.select_pattern_layout);
        selectColorLayout = m_rootView.findViewById(R.id.select_color_layout);
        pagerPreview       = m_rootView.findViewById(R.id.pager);
        m_choose_quantity = m_rootView.findViewById(R.id.choose_quantity);
        m_choose_quantity_text = m_rootView.findViewById(R.id.choose_quantity_text);
        m_btn_addtoorder =  m_rootView.findViewById(R.id.button_purchase);

        // initColorButton reads skuInfos and the PillowItem, and the page and radio setup must
        // exist before the color, quantity and add-to-order handlers can refer to them.
        initPageView();
        initTopButton();
        initColorButton();
        // When the screen is opened from My Deals with pillow items already in the cart, the first
        // one becomes the selected item and its quantity is displayed; the quantity text set a few
        // lines below takes precedence.
        if (_isFromMyDeals &&
                MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.PILLOW) != null &&
                MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.PILLOW).size() > 0) {
            MDUpsellManager.getInstance().setSelectedCartItem(MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.PILLOW).get(0));
            String frameId = selectedCartItem.getFrameUpsellList(MD_UPSELL_TYPE.PILLOW).get(0);
            m_choose_quantity.setText(""+selectedCartItem.getFrameUpsellQuantity(frameId));
        }
        PillowItem pillowItem = PillowItemManager.getInstance().getPillowItem(templateId);
        int quantity = 0;
        if (pillowItem != null) {
            // The quantity is read under the product's default key, and 0 or a missing PillowItem
            // both show as 1.
            quantity = pillowItem.getQuantity(mdProductInfo.getDefKey());
        }
        m_choose_quantity.setText(String.valueOf(quantity == 0 ? 1 : quantity));

        chooseQuantityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SizeAndCountPickerDialog dialog = new SizeAndCountPickerDialog();
                dialog.setResultListener(new SizeAndCountPickerDialog.ResultListener() {
                    @Override
                    public void onResult(int index, String text) {
                        m_choose_quantity.setText(""+index);

                        if (m_frameSKU != null) {
                            PillowItem pillowItem = PillowItemManager.getInstance().getPillowItem(templateId);
                            if (pillowItem != null) {
                                pillowItem.setQuantity(m_frameSKU.getKey(), index);
                            }
                        }
                    }
                });
                Bundle bundle = new Bundle();
                // The label always holds a number written by this class, so parsing it seeds the
                // picker with the current quantity, for example 3 when the label reads "3".
                bundle.putInt("count", Integer.parseInt(m_choose_quantity.getText().toString()));
                bundle.putString("type", "count");
                dialog.setArguments(bundle);
                dialog.setDialogTitle(getString(R.string.TXT_UPSELL_QUANTITY));
                dialog.show(getFragmentManager(), "SizeAndCountPickerDialog");
            }
        });

        m_btn_addtoorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  PillowItem pillowItem= PillowItemManager.getInstance().getPillowItem(templateId);
                  // Outside the US there is no color chooser, so the first SKU and its color are
                  // forced before checking.
                  if(!LocationManager.isUS()){
                      /*default choose color and sku*/
                      pillowItem.setColor(skuInfos.get(0).getColor());
                      m_frameSKU = skuInfos.get(0);
                  }
                  // Only reachable outside the US, where the color was just taken from the first
                  // SKU; if that color string is empty, the back page is shown with a dialog
                  // instead of placing the order.
                  if ((!LocationManager.isUS()) && pillowItem.getColor().isEmpty()){
                      backRadioButton.setChecked(true);
                      AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                              .setTitle(R.string.PILLOW_DIALOG_TITLE)
                              .setMessage(R.string.PILLOW_DIALOG_TEXT)
                              .setPositiveButton(R.string.ok, (dialogInterface, i) -> dialogInterface.dismiss())
                              .create();
                      alertDialog.setOnShowListener(dialogInterface -> alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                .setTextColor(getResources().getColor(R.color.md_clr_text_discount)));
                      alertDialog.show();
                  }else {
                      // doAddOrder returns false when it opens the caption warning, and that
                      // dialog's proceed button then handles GotoNext itself.
                      if (doAddOrder()) {
                          ((MDUpsellTemplateActivity) getActivity()).GotoNext();
                      }
                  }
            }
        });

        return m_rootView;
    }

    @Override
    public Bitmap getPreviewBitmap(View imageView, HashMap<View, Integer> worldRotateInfoMap) {
        // Both arguments are ignored; the preview is always rendered from the adapter's front
        // page.
        return super.getPreviewBitmap(((MDBaseUpsellFragment.TemplateImagePagerAdapter)pagerAdapter).getFrontView(), null);
    }

    protected void initPageView() {
        // The adapter builds one page per side for this template, and initOverlayControls fills
        // each page with its content.
        pagerAdapter = new MDBaseUpsellFragment.TemplateImagePagerAdapter(this, templateId);
        pagerPreview.setAdapter(pagerAdapter);
        pagerPreview.setBackgroundColor(0xFF0000);
        pagerPreview.setBackgroundResource(R.drawable.empty);
        pagerPreview.setPageTransformer(true, new FadeInOutTransformer());

        // Selecting page 0 after a 10 ms delay lets the adapter lay out its pages first; the null
        // check covers a view torn down in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pagerPreview != null) {
                    pagerPreview.setCurrentItem(0);
                }
            }
        }, 10);
        // Swiping keeps the radio row in sync with the page, which in turn drives the radio
        // listener in initTopButton, and reloads the photo of the newly selected page.
        pagerPreview.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position){
                    case FRONT:
                        frontRadioButton.setChecked(true);
                        break;
                    case BACK:
                        backRadioButton.setChecked(true);
                        break;
                    }
                    refreshViewPagerItemView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Swaps in the custom scroller so page changes take a fixed 500 ms with an accelerating
        // curve.
        setViewPagerScrollSpeed(pagerPreview, 500);
    }

    /**
     * Looks through the loaded pages for the PillowView whose tag, set to its position in
     * initOverlayControls, matches the page and reloads its photo once; selecting the back page
     * finds no match, because only the front page holds a PillowView.
     */
    public void refreshViewPagerItemView(int page) {
        for (int i = 0; i < pagerPreview.getChildCount(); i++) {
            View itemView = pagerPreview.getChildAt(i);
            ViewGroup container = (ViewGroup) itemView;
            RelativeLayout photoLayout = container.findViewById(R.id.photo_view_layout);
            if (photoLayout.getChildCount() > 0) {
                View view = photoLayout.getChildAt(0);
                if (view instanceof PillowView) {
                    PillowView pillowView = (PillowView) view;
                    if (pillowView.getTag() != null) {
                        int pageTag = Integer.parseInt(pillowView.getTag().toString());
                        if (pageTag == page) {
                            pillowView.refreshPhoto(false, null);
                            break;
                        }
                    }
                }
            }
        }
    }

    private void initTopButton(){
        // The US build hides the front/back radio row, but the row is still switched from code by
        // onResume and the add-to-order check.
        if(LocationManager.isUS()){
            radioButtonLayout.setVisibility(View.GONE);
        }
        // Checked before the listener is attached, so this initial selection does not trigger a
        // page change.
        frontRadioButton.setChecked(true);
        radioButtonLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // INVISIBLE rather than GONE keeps both bottom panels' space reserved, so
                // switching sides does not shift the layout.
                if (checkedId == R.id.front_radio_button) {
                    chooseQuantityLayout.setVisibility(View.VISIBLE);
                    chooseBackLayout.setVisibility(View.INVISIBLE);
                    pagerPreview.setCurrentItem(0);
                } else if (checkedId == R.id.back_radio_button) {
                    // Only the US build swaps the quantity panel for the color chooser; elsewhere
                    // the back side just changes page.
                    if(LocationManager.isUS()) {
                        chooseQuantityLayout.setVisibility(View.INVISIBLE);
                        chooseBackLayout.setVisibility(View.VISIBLE);
                    }
                    pagerPreview.setCurrentItem(1);
                }
            }
        });
    }

    private void initColorButton() {
        // The swatch array is sized to the SKU list so each swatch index matches its SKU index.
        if (skuInfos != null) colorAndPatternButtons = new ImageView[skuInfos.size()];
        selectPatternLayout.removeAllViews();
        selectColorLayout.removeAllViews();
        PillowItem pillowItem = PillowItemManager.getInstance().getPillowItem(templateId);

        for (int position = 0; position < skuInfos.size(); position++) {
            colorAndPatternButtons[position] = new ImageView(getContext());
            // Color.parseColor returns -1 for opaque white (0xFFFFFFFF), which would be invisible
            // on the white screen, so white gets the radio drawable instead of a flat color; an
            // unparsable color string throws here.
            colorAndPatternButtons[position].setImageDrawable(-1 == Color.parseColor(skuInfos.get(position).getColor()) ? ContextCompat.getDrawable(getActivity(), R.drawable.btn_radio_white) : new ColorDrawable(Color.parseColor(skuInfos.get(position).getColor())));
            colorAndPatternButtons[position].setTag(skuInfos.get(position));
            colorAndPatternButtons[position].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        PillowItem pillowItem = PillowItemManager.getInstance().getPillowItem(templateId);
                        MDProductFactory.MDSKUInfo selectedSKUInfo = (MDProductFactory.MDSKUInfo) v.getTag();
                        // Tapping the swatch that is already selected does nothing, which also
                        // keeps its highlight from being cleared below.
                        if (selectedSKUInfo.getColor().equals(pillowItem.getColor())) {
                            return;
                        }
                        ((View) v.getParent()).setBackgroundResource(R.drawable.btn_radio_checked_holo_light_noradius);
                        // Removes the highlight from the previously selected swatch, found by
                        // matching the stored color; only the first match is cleared.
                        for (int j = 0; j < skuInfos.size(); j++) {
                            if ((skuInfos.get(j)).getColor().equals(pillowItem.getColor())) {
                                ((View) colorAndPatternButtons[j].getParent()).setBackground(null);
                                break;
                            }
                        }
                        // The current page's photo layout is emptied and painted with the new
                        // color, which is how the back preview is shown while that page is open.
                        View currentView = ((MDBaseUpsellFragment.TemplateImagePagerAdapter) pagerAdapter).getCurrentView();
                        RelativeLayout photoLayout = currentView.findViewById(R.id.photo_view_layout);
                        photoLayout.removeAllViews();
                        photoLayout.setBackgroundColor(Color.parseColor(selectedSKUInfo.getColor()));

                        // The color and the active SKU are updated together, so procDoAddOrder
                        // later records the SKU that matches the visible color.
                        pillowItem.setColor(selectedSKUInfo.getColor());
                        m_frameSKU = selectedSKUInfo;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Each swatch sits in a padded wrapper whose background carries the selection
            // highlight, so the padding shows as a ring around the color.
            RelativeLayout relativeLayout = new RelativeLayout(getActivity());
            relativeLayout.setPadding(getResources().getDimensionPixelOffset(R.dimen.pillow_color_padding), getResources().getDimensionPixelOffset(R.dimen.pillow_color_padding), getResources().getDimensionPixelOffset(R.dimen.pillow_color_padding), getResources().getDimensionPixelOffset(R.dimen.pillow_color_padding));

            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.pillow_color), getResources().getDimensionPixelOffset(R.dimen.pillow_color));
            linearLayoutParams.setMargins(getResources().getDimensionPixelOffset(R.dimen.pillow_color_margin), getResources().getDimensionPixelOffset(R.dimen.pillow_color_margin), getResources().getDimensionPixelOffset(R.dimen.pillow_color_margin), getResources().getDimensionPixelOffset(R.dimen.pillow_color_margin));

            /*mark the stored color as selected*/
            if (pillowItem != null && skuInfos != null && skuInfos.get(position) != null && pillowItem.getColor() != null && !pillowItem.getColor().isEmpty()){
                if (TextUtils.equals(pillowItem.getColor(), skuInfos.get(position).getColor())) {
                    // Restoring the stored color also restores the matching SKU as active, so
                    // quantities and orders use its key.
                    m_frameSKU = skuInfos.get(position);
                    relativeLayout.setBackgroundResource(R.drawable.btn_radio_checked_holo_light_noradius);
                }
            }

            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
            relativeLayout.addView(colorAndPatternButtons[position], relativeLayoutParams);

            // Splits the swatches into two rows at COLOR_LINE_COUNT.
            if(position < COLOR_LINE_COUNT){
                selectPatternLayout.addView(relativeLayout, linearLayoutParams);
            }else {
                selectColorLayout.addView(relativeLayout,linearLayoutParams);
            }
        }
    }

    /**
     * Redraws the back page from the stored color: with no color it shows the select-color prompt,
     * clears every swatch highlight and leaves no active SKU; otherwise it paints the layout and
     * highlights the swatch whose color matches, making that SKU active.
     */
    private void refreshBackAndColorButtons(RelativeLayout photoLayout){
        PillowItem pillowItem = PillowItemManager.getInstance().getPillowItem(templateId);
        if(pillowItem.getColor().isEmpty()) {
            TextView textView = new TextView(getActivity());
            textView.setText(R.string.TXT_SELECT_COLOR);
            textView.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            photoLayout.removeAllViews();
            photoLayout.addView(textView, layoutParams);
            photoLayout.setBackground(null);
            for (int j = 0; j < skuInfos.size(); j++) {
                m_frameSKU = null;
                ((View) colorAndPatternButtons[j].getParent()).setBackground(null);
            }
        }else {
            photoLayout.removeAllViews();
            photoLayout.setBackground(new ColorDrawable(Color.parseColor(pillowItem.getColor())));
            for (int j = 0; j < skuInfos.size(); j++) {
                if ((skuInfos.get(j)).getColor().equals(pillowItem.getColor())) {
                    m_frameSKU = skuInfos.get(j);
                    ((View) colorAndPatternButtons[j].getParent()).setBackgroundResource(R.drawable.btn_radio_checked_holo_light_noradius);
                }else {
                    ((View) colorAndPatternButtons[j].getParent()).setBackground(null);
                }
            }
        }
    }

    /**
     * Quantity controls and the add button stay enabled only while a cart item is selected; once
     * an order is added, their state is left as it is.
     */
    private void isEnableButton(){
        if(!isAddOrder) {
            m_choose_quantity.setEnabled(selectedCartItem!=null);
            m_choose_quantity_text.setEnabled(selectedCartItem!=null);
            chooseQuantityLayout.setEnabled(selectedCartItem!=null);
            m_btn_addtoorder.setEnabled(selectedCartItem != null);
        }
    }

    /**
     * Links the pillow's first cart item to MDUpsellManager and MDCart; if there is no PillowItem
     * or no cart item, the manager's selection is cleared and selectedCartItem becomes null.
     */
    private void recoverSelectItem() {
        PillowItem pillowItem = PillowItemManager.getInstance().getPillowItem(templateId);
        if (pillowItem == null) {
            MDUpsellManager.getInstance().cleanSelectedItem();
            selectedCartItem = null;
            return;
        } else {
            MDCart.MDCartItem pillowCartItem = pillowItem.getCartItem(0);
            if (pillowCartItem == null) {
                MDUpsellManager.getInstance().cleanSelectedItem();
                selectedCartItem = null;
            } else {
                MDUpsellManager.getInstance().setSelectedCartItem(pillowCartItem);
                // Reads the selection back from the manager; if the manager returns null, the raw
                // cart item is used so the fragment still has one.
                selectedCartItem = MDUpsellManager.getInstance().getSelectedCartItem();
                if(selectedCartItem == null) {
                    selectedCartItem = pillowCartItem;
                }
                MDCart.getInstance().addItem(pillowCartItem);
            }
        }
        // Reached only when a PillowItem exists, so the temporary cart entry is the recovered cart
        // item, or null when that item has none.
        MDCart.getInstance().addTempItem(selectedCartItem);
    }

    @Override
    public void updateAddToOrderButton() {

    }

    @Override
    public void updateNothanksContinueButton() {

    }

    private String getOverlayUrl() {
        return "drawable://" + R.drawable.pcu_overlay_pillow;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }


    /**
     * Replaces ViewPager's private mScroller field through reflection; if the field is missing or
     * cannot be set, the default scroller stays and the exception is only printed.
     */
    private void setViewPagerScrollSpeed(ViewPager viewPager, int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(viewPager.getContext(), new AccelerateInterpolator());
            field.set(viewPager, scroller);
            // The duration is applied after the scroller is installed; ViewPagerScroller uses this
            // value for every scroll regardless of the duration ViewPager asks for.
            scroller.setDuration(duration);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown when the caption is still the default: proceed places the order and moves on, while
     * back opens the text editor on the current page and skips the next radio reset.
     */
    private void showNoEditWarnDlg() {
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.TXT_PILLOW_WARNING_TXT_EDIT)
                    .setPositiveButton(R.string.TXT_PROCEED, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            procDoAddOrder();
                            ((MDUpsellTemplateActivity) getActivity()).GotoNext();
                        }
                    })
                    .setNegativeButton(R.string.TXT_BACK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            needResetTopButton = false;
                            ((MDUpsellTemplateActivity) getActivity()).jumpToTextEdit(templateId, pagerPreview.getCurrentItem());
                            dialog.dismiss();
                        }
                    }).show();
            // The button colors are set after show(), because the dialog's buttons are only
            // available once it has been created.
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the current screen state into an order: it needs a positive quantity in the label and
     * an active SKU, otherwise only the continue button is updated and the listener registered.
     */
    public void procDoAddOrder() {
        MDCart.MDCartItem item = selectedCartItem;
        MDProductFactory.MDSKUInfo selectedItem = m_frameSKU;
        int quantity = Integer.parseInt(m_choose_quantity.getText().toString());
        if (quantity > 0 && selectedItem != null) {
            PillowItem pillowItem = PillowItemManager.getInstance().getPillowItem(templateId);
            if (pillowItem == null) return;
            // If not manually edited, update the caption default content.
            PillowCaption pillowCaption = pillowItem.getDefaultCaption();
            // The template's default caption is copied in only when the user has neither edited
            // the caption nor typed anything, so the order never carries an empty caption.
            if (pillowCaption != null && !pillowCaption.isLocalEdited() && TextUtils.isEmpty(pillowCaption.getContent())) {
                PillowTemplate template = PreferencesRepository.getInstance().getPillowTemplate(templateId);
                if (template != null) {
                    try {
                        pillowCaption.setContent(template.getDefaultCaptionSlot().default_caption);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The cart item receives the SKU key, quantity and the default photo's edit info
            // first; the PillowItem is then brought in line and handed to MDCart, so both stores
            // agree on quantity and color.
            item.setPCUCountAndEditInfo(selectedItem.getKey(), quantity, pillowItem.getDefaultPhoto().getEditInfo());
            pillowItem.setQuantity(selectedItem.getKey(), quantity);
            pillowItem.setColor(selectedItem.getColor());
            MDCart.getInstance().setPillowItem(pillowItem);
            isAddOrder = true;
            updateAddToOrderButton();
        }
        updateNothanksContinueButton();
        // Registered even when no order was written, so MDUpsellManager can later call
        // cleanSelectedUpsellItem on this fragment.
        MDUpsellManager.getInstance().setCleanChoseUpsellListener(this);
    }
    @Override
    public boolean doAddOrder() {
        PillowItem pillowItem = PillowItemManager.getInstance().getPillowItem(templateId);
        // With the first caption still at its default, the warning dialog takes over and false
        // tells the caller not to advance; otherwise the order is written immediately.
        if (pillowItem.isDefualtCaption(0)) {
            showNoEditWarnDlg();
            return false;
        } else {
            procDoAddOrder();
        }
        return true;
    }

    @Override
    public void doRemoveOrder() {
        // A removal can arrive before any selection was restored, so the cart link is recovered
        // first.
        if (selectedCartItem == null) {
            recoverSelectItem();
        }
        MDCart.MDCartItem item = selectedCartItem;
        try {
            // Deletes only the entry under the active SKU's key; with no active SKU or no cart
            // item, just the flags and listener are reset.
            if (m_frameSKU != null && item != null) {
                item.deletePCUCountAndEditInfo(m_frameSKU.getKey());
            }
            isAddOrder = false;
            updateAddToOrderButton();
            updateNothanksContinueButton();
            // Unregisters from MDUpsellManager so later clean requests no longer reach this
            // fragment until another order is placed.
            MDUpsellManager.getInstance().setCleanChoseUpsellListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cleanSelectedUpsellItem() {
        // Only marks the removal; doRemoveOrder runs on the next resume or show.
        needRemoveOrder = true;
    }
    @Override
    public void checkoutEnable(boolean checkoutEnable) {}

    @Override
    public void initOverlayControls(ViewGroup root, PhotoFrameTemplate photoFrameTemplate, int borderWidth, int photoLayoutWidth, int position) {
        // The height is cached in PersistData under this class's tag, but after this check
        // photoViewHeight always equals root.getHeight(), and the stored value is only refreshed
        // when it differs.
        int photoViewHeight = PersistData.instance().getInt(TAG + " - photoViewHeight", 0);
        if (photoViewHeight == 0 || photoViewHeight != root.getHeight()) {
            photoViewHeight = root.getHeight();
            PersistData.instance().putInt(TAG + " - photoViewHeight", photoViewHeight);
        }
        int screenWidth = root.getWidth();
        final FrameLayout templateContainer = root.findViewById(R.id.template_container);
        final ProgressBar progressBar = getProgressBar(root);
        final ImageView photoOverlay = root.findViewById(R.id.photo_overlay);
        RelativeLayout photoViewLayout = root.findViewById(R.id.photo_view_layout);
        // The page stays hidden behind the progress bar until the overlay bitmap has loaded.
        templateContainer.setVisibility(View.INVISIBLE);

        templateContainer.getLayoutParams().height = photoViewHeight;
        progressBar.setVisibility(View.VISIBLE);
        photoOverlay.setImageBitmap(null);
        photoOverlay.setScaleType(ImageView.ScaleType.FIT_CENTER);
        final String overlayUrl = getOverlayUrl();
        // Tagging the overlay with its URL lets the load callback ignore a late result once the
        // view expects a different image.
        photoOverlay.setTag(overlayUrl);
        MDResourceHelper.getInstance().loadImage(overlayUrl, new FPImageSize(photoFrameTemplate.originalWidth, photoFrameTemplate.originalHeight), new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onLoadingCompleted(String imageUri, View view, Bitmap bitmap) {
                if (bitmap != null && overlayUrl.equals(photoOverlay.getTag().toString())) {
                    templateContainer.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    photoOverlay.setImageBitmap(bitmap);
                }
            }
        });

        // Computes the photo area inside the overlay; the same call also applies these params to
        // photoViewLayout.
        FrameLayout.LayoutParams layoutParams = getOverlayLayoutParams(screenWidth, photoViewHeight, photoFrameTemplate, photoViewLayout);
        switch (position) {
            case FRONT:
                final PillowTemplate pillowTemplate = PreferencesRepository.getInstance().getPillowTemplate(templateId);
                if (pillowTemplate != null) {
                    // The front page gets a PillowView sized to the photo area; its click handlers
                    // are attached only after its images finish loading.
                    PillowView pillowView = PillowViewManager.getInstance().getView(getActivity(), pillowTemplate, layoutParams.width, layoutParams.height, new PillowView.PillowViewFlag(true, true, true, true), new PillowView.PageLoadingListener() {
                        @Override
                        public void onImageLoadingStarted(final PillowView pillowView) {
                            pillowView.enableTouch(true);
                        }

                        @Override
                        public void onImageLoadingComplete(final PillowView pillowView) {
                            pillowView.addPhotoClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Clearing the flag keeps onResume from resetting the radio
                                    // row when the user returns from the picker.
                                    needResetTopButton = false;
                                    selectPhoto(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, root, pillowView, templateId, "", new PillowView.PhotoLoadingListener() {
                                        @Override
                                        public void onPhotoLoadingStarted(PillowView pillowView) {

                                        }

                                        @Override
                                        public void onPhotoLoadingComplete(PillowView pillowView) {

                                        }

                                        @Override
                                        public void onPhotoLoadingFailed(PillowView pillowView) {

                                        }
                                    });
                                }
                            });
                            pillowView.addPhotoClickListener(new ImageTouchView.ImageOnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    needResetTopButton = false;
                                    selectPhoto(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, root, pillowView, templateId, "", new PillowView.PhotoLoadingListener() {
                                        @Override
                                        public void onPhotoLoadingStarted(PillowView pillowView) {

                                        }

                                        @Override
                                        public void onPhotoLoadingComplete(PillowView pillowView) {

                                        }

                                        @Override
                                        public void onPhotoLoadingFailed(PillowView pillowView) {

                                        }
                                    });
                                }
                            });

                            pillowView.addCaptionClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    needResetTopButton = false;
                                    // Tapping the caption before any photo is added opens the
                                    // photo picker instead of the text editor, so a caption is
                                    // never edited without a photo.
                                    if (!pillowView.isPhotoAdded()) {
                                        selectPhoto(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, root, pillowView, templateId, "", new PillowView.PhotoLoadingListener() {
                                            @Override
                                            public void onPhotoLoadingStarted(PillowView pillowView) {

                                            }

                                            @Override
                                            public void onPhotoLoadingComplete(PillowView pillowView) {

                                            }

                                            @Override
                                            public void onPhotoLoadingFailed(PillowView pillowView) {

                                            }
                                        });
                                        return;
                                    } else {
                                        ((MDUpsellTemplateActivity) getActivity()).jumpToTextEdit(templateId, pagerPreview.getCurrentItem());
                                    }
                                }
                            });
                            // Widens the touch area of the image view to the whole template
                            // container.
                            enlargeTouchArea(templateContainer, pillowView.getImageTouchView());
                        }

                        @Override
                        public void onImageLoadingFailed(PillowView pillowView) {

                        }
                    });
                    pillowView.setEditable(true);
                    pillowView.enableTouch(true);
                    pillowView.setEnabled(true);
                    // The tag is the page index, which refreshViewPagerItemView compares against
                    // the selected page.
                    pillowView.setTag(position);
                    // Any earlier view is removed first so repeated overlay setups never stack
                    // PillowViews.
                    photoViewLayout.removeAllViews();
                    photoViewLayout.addView(pillowView);
                }
            break;
            case BACK:
                // In the US the back page shows the stored color or, with none, the select-color
                // prompt; elsewhere the photo layout is cleared and the overlay shows a fixed back
                // thumbnail.
                if(LocationManager.isUS()) {
                    PillowItem pillowItem = PillowItemManager.getInstance().getPillowItem(templateId);
                    if (pillowItem.getColor().isEmpty()) {
                        TextView textView  = new TextView(getActivity());
                        textView.setText(R.string.TXT_SELECT_COLOR);
                        textView.setGravity(Gravity.CENTER);
                        RelativeLayout.LayoutParams layoutParam =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                        layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
                        photoViewLayout.removeAllViews();
                        photoViewLayout.addView(textView,layoutParam);
                    } else {
                        photoViewLayout.removeAllViews();
                        photoViewLayout.setBackground(new ColorDrawable(Color.parseColor(pillowItem.getColor())));
                    }
                }else {
                    photoViewLayout.removeAllViews();
                    photoViewLayout.setBackground(null);
                    photoOverlay.setImageResource(R.drawable.pcu_pillow_back_thumbnail);
                }
            break;
        }
    }

    /**
     * Maps the template's drawable rect into view pixels: the template is scaled to fit the view
     * and centered through baseX and baseY, and full-bleed templates grow by BLEED_SIZE /
     * FULL_BLEED_SIZE on each axis, split evenly between the two sides.
     */
    private FrameLayout.LayoutParams getOverlayLayoutParams(int screenWidth, int photoViewHeight, PhotoFrameTemplate photoFrameTemplate, RelativeLayout photoViewLayout) {
        PillowTemplate pillowTemplate = PreferencesRepository.getInstance().getPillowTemplate(templateId);
        float BLEED_HORIZONTAL_SIZE = 0;
        float BLEED_VERTICAL_SIZE = 0;
        // For example, a full-bleed rect 1750 wide gets 1750 × 1.5 / 17.5 = 150 extra units, and
        // with a scale of 0.5 and left 125 the layout is (1750 + 150) × 0.5 = 950 px wide at
        // margin (125 − 75) × 0.5 + baseX = 25 + baseX.
        if (pillowTemplate != null && pillowTemplate.isFullBleedTemplate()) {
            BLEED_HORIZONTAL_SIZE = photoFrameTemplate.originalDrawableRect.width() * (BLEED_SIZE / FULL_BLEED_SIZE);
        }
        if (pillowTemplate != null && pillowTemplate.isFullBleedTemplate()) {
            BLEED_VERTICAL_SIZE = photoFrameTemplate.originalDrawableRect.height() * (BLEED_SIZE / FULL_BLEED_SIZE);
        }
        RectF photoFrameRect = new RectF(photoFrameTemplate.originalDrawableRect);
        float scale = CommonUtils.getScaleForFitCenter(screenWidth, photoViewHeight, photoFrameTemplate.originalWidth, photoFrameTemplate.originalHeight);
        int baseX = (int) ((screenWidth - photoFrameTemplate.originalWidth * scale) / 2);
        int baseY = (int) ((photoViewHeight - photoFrameTemplate.originalHeight * scale) / 2);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) ((photoFrameRect.width() + BLEED_HORIZONTAL_SIZE) * scale), (int) ((photoFrameRect.height() + BLEED_VERTICAL_SIZE) * scale));
        layoutParams.leftMargin = (int) ((photoFrameRect.left - BLEED_HORIZONTAL_SIZE / 2) * scale) + baseX;
        layoutParams.topMargin = (int) ((photoFrameRect.top - BLEED_VERTICAL_SIZE / 2) * scale) + baseY;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Besides returning the params, this also resizes the photo layout and stores the width
        // and height in PersistData for other readers.
        photoViewLayout.setLayoutParams(layoutParams);
        PersistData.instance().putInt("pillow_base_width", layoutParams.width);
        PersistData.instance().putInt("pillow_base_height", layoutParams.height);
        return layoutParams;
    }

    @Override
    public void updateCurrentOverlay(boolean firstLoad) {
        // Rebuilds the overlay of each page by looking up its container by tag, and stops at the
        // first page whose container has not been created yet.
        for (int position = 0; position < pagerAdapter.getCount(); position++) {
            final ViewGroup root;
            root = (ViewGroup) pagerPreview.findViewWithTag("select_size_image_container" + position);

            if (root == null) {
                return;
            }
            final PhotoFrameTemplate photoFrameTemplate;
            photoFrameTemplate = PhotoFrameTemplate.createUpsellTemplate(null, MDSizeTypesHelper.createSizeDescription("1*1", 1, 1, 1, 1f, 1f, 105), MDUpsellManager.getInstance().getProductInfo().getType());
            final int finalPosition = position;
            // Posting to the root delays setup until after layout, so initOverlayControls reads
            // real widths and heights instead of 0.
            root.post(new Runnable() {
                @Override
                public void run() {
                    initOverlayControls(root, photoFrameTemplate, borderWidth, paddingForShadow, finalPosition);
                }
            });
        }
    }

    @Override
    public void resetWarningButtons(ViewGroup root, PhotoFrameTemplate photoFrameTemplate) {}

    @Override
    public void displayPhoto(MDProductFactory.MDSKUInfo skuInfo, Bitmap bitmap, ViewGroup photoLayout, ViewGroup.LayoutParams layoutParams, ImageTouchView imageTouchView, boolean bCenterImage) {}

    /**
     * Turns page swipes into a cross-fade: each page is held in place and its alpha follows its
     * distance from center.
     */
    public static class FadeInOutTransformer implements ViewPager.PageTransformer {
        public void transformPage(View view, float position) {
            onPreTransform(view, position);
            onTransform(view, position);
            onPostTransform(view, position);
        }

        /**
         * Resets any transform left on a recycled page; since isPagingEnabled returns false,
         * translationX of −width × position cancels the pager's own slide, and since
         * hideOffscreenPages returns true, alpha drops to 0 at |position| ≥ 1 and the page view is
         * disabled.
         */
        protected void onPreTransform(View view, float position) {
            final float width = view.getWidth();

            view.setRotationX(0);
            view.setRotationY(0);
            view.setRotation(0);
            view.setScaleX(1);
            view.setScaleY(1);
            view.setPivotX(0);
            view.setPivotY(0);
            view.setTranslationY(0);
            view.setTranslationX(isPagingEnabled() ? 0f : -width * position);

            if (hideOffscreenPages()) {
                view.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
                view.setEnabled(false);
            } else {
                view.setEnabled(true);
                view.setAlpha(1.0f);
            }
        }

        protected void onTransform(View view, float position) {
            // Alpha falls linearly with distance, so a page at position 0.3 is drawn at 0.7 and
            // one at −1 or beyond is fully transparent.
            view.setTranslationX(view.getWidth() * -position);
            if (position <= -1.0f || position >= 1.0f) {
                view.setAlpha(0.0f);
            } else if (position == 0.0f) {
                view.setAlpha(1.0f);
            } else {
                view.setAlpha(1.0f - Math.abs(position));
            }
        }

        protected void onPostTransform(View view, float position) {
            // Pages at |position| ≥ 0.99 are made INVISIBLE, so an almost faded page no longer
            // draws.
            if (position > -0.99f && position < 0.99f) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }

        protected boolean isPagingEnabled() {
            return false;
        }

        protected boolean hideOffscreenPages() {
            return true;
        }
    }

    /**
     * Scroller that replaces every requested duration with mDuration, which stays 0 until
     * setDuration is called; setViewPagerScrollSpeed sets it to 500 ms.
     */
    public static class ViewPagerScroller extends Scroller {
        private int mDuration;

        public ViewPagerScroller(Context context) {
            super(context);
        }

        public ViewPagerScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public void setDuration(int duration) {
            this.mDuration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // ViewPager's own duration argument is dropped in both overloads, so every page change
            // takes mDuration regardless of swipe speed.
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }
}
