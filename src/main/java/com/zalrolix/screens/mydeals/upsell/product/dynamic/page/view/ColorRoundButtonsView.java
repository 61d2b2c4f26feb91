/*
 * Builds a grid of round color swatches from a hex-to-price map. Swatches sit in up to two
 * centered rows, each with an optional price label underneath, and the preselected color is
 * marked. init tears down and rebuilds all child views and the colorRoundButtons list on every
 * call, and refresh simply reruns it. All swatches share the caller's click listener and carry
 * their hex string as tag. Price text depends on the sign of the number and on MDUpsellManager's
 * current upsell source.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.view.WDCircleColorButton;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ColorRoundButtonsView extends LinearLayout {
    /**
     * Row split threshold, compared with the list size after each swatch is added: swatches 1 to 6
     * go to the first row and the 7th onward to the second. For example, 9 colors give 6 in row
     * one and 3 in row two.
     */
    protected static final int LINE_COUNT = 7;
    protected LinearLayout buttonsLayout;
    protected LinearLayout selectButtonsLayout1, selectButtonsLayout2;
    /**
     * getColorRoundButtons hands out this same list, and init clears and refills it, so a
     * reference a caller keeps changes on the next init.
     */
    protected List<WDCircleColorButton> colorRoundButtons = new ArrayList<>();//Color Dot

    public ColorRoundButtonsView(Context context) {
        super(context);
    }

    public ColorRoundButtonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorRoundButtonsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ColorRoundButtonsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Must run before anything shows, since the constructors add no children. Old swatches and
     * views are cleared first, so repeated calls never stack rows. The empty check comes after the
     * containers are attached, so a null or empty colorData still leaves empty rows behind while
     * the whole view goes GONE.
     */
    public void init(Context context, ParamData params) {
        colorRoundButtons.clear();
        removeAllViews();

        buttonsLayout = new LinearLayout(context);
        buttonsLayout.setOrientation(VERTICAL);

        selectButtonsLayout1 = new LinearLayout(context);
        selectButtonsLayout1.setGravity(Gravity.CENTER);
        selectButtonsLayout1.setOrientation(HORIZONTAL);

        selectButtonsLayout2 = new LinearLayout(context);
        selectButtonsLayout2.setGravity(Gravity.CENTER);
        selectButtonsLayout2.setOrientation(HORIZONTAL);

        buttonsLayout.addView(selectButtonsLayout1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        buttonsLayout.addView(selectButtonsLayout2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(buttonsLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (params.colorData == null || params.colorData.isEmpty()) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        buttonsLayout.setVisibility(VISIBLE);
        selectButtonsLayout2.setVisibility(GONE);

        for (Map.Entry<String, String> entry : params.colorData.entrySet()) {
            String colorHex = entry.getKey();
            LinearLayout colorItemLayout = new LinearLayout(context);
            colorItemLayout.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams buttonLlParams;
            LinearLayout.LayoutParams imageLlParams = null;

            // Every item gets the same width: screen width minus 100 dp, split six ways. For
            // example, on a 1080 px screen where dp2px(100) yields 300, each item is (1080 - 300)
            // / 6 = 130 px.
            int itemWidth = (DeviceUtil.getScreenWidth(context) - DeviceUtil.dp2px(100)) / 6;
            // Only the swatch size depends on the device class. It is a fixed 60 dp on tablets,
            // the full item width on PHONE_1x2, and 90% of it elsewhere (130 px gives 117 px).
            if (DeviceUtil.isPossibleTabletDevice(AppInfo.getApplication())) {
                int imgWidth = DeviceUtil.dp2px(60);
                buttonLlParams = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                imageLlParams = new LinearLayout.LayoutParams(imgWidth, imgWidth);
            } else if(DeviceUtil.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PHONE_1x2){
                buttonLlParams = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                imageLlParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
            } else {
                buttonLlParams = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                int imgWidth = (int) (itemWidth * 0.9f);
                imageLlParams = new LinearLayout.LayoutParams(imgWidth, imgWidth);
            }

            colorItemLayout.setOrientation(LinearLayout.VERTICAL);
            colorItemLayout.setTag(colorHex);

            TextView priceView = null;
            // A null or empty price gets no label. Any other value goes to getPriceView, where a
            // non-numeric string makes Integer.parseInt throw NumberFormatException out of init.
            if (!TextUtils.isEmpty(entry.getValue())) {
                priceView = getPriceView(context, entry.getValue());
            }

            WDCircleColorButton colorButton = new WDCircleColorButton(getContext(), ColorUtil.colorWithHexString(colorHex));
            colorButton.setTag(colorHex);
            colorButton.setOnClickListener(params.listener);
            colorRoundButtons.add(colorButton);

            colorItemLayout.addView(colorButton, imageLlParams);
            if (priceView != null) {
                colorItemLayout.addView(priceView);
            }
            if (colorRoundButtons.size() < LINE_COUNT) {
                selectButtonsLayout1.addView(colorItemLayout, buttonLlParams);
            } else {
                selectButtonsLayout2.setVisibility(VISIBLE);
                selectButtonsLayout2.addView(colorItemLayout, buttonLlParams);
            }
            // The hex key must match selectedColor exactly, case included; with no match, no
            // swatch starts selected.
            if (TextUtils.equals(colorHex, params.selectedColor)) {
                colorButton.setSelected(true);
            }
        }

        // With one swatch or none the grid is hidden, but this view stays VISIBLE, unlike the
        // empty case above, which hides everything.
        if (colorRoundButtons.size() <= 1) {
            buttonsLayout.setVisibility(GONE);
        }
    }
    public void refresh(final ParamData params){
        init(getContext(),params);
    }

    private TextView getPriceView(Context context, String price) {
        AppCompatTextView priceView = new AppCompatTextView(context);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        priceView.setMaxLines(1);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(priceView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(priceView,
                8, 18, 1, TypedValue.COMPLEX_UNIT_SP);
        priceView.setGravity(Gravity.CENTER);
        // Starts INVISIBLE, so it takes its space in the item's vertical stack but is not drawn;
        // nothing in this class makes it visible.
        priceView.setVisibility(View.INVISIBLE);
        priceView.setLayoutParams(llParams);

        // The sign decides the text. Zero shows nothing for NORMAL_DEALS and DEALS_FROM_DRAWER and
        // TXT_FREE for any other source. A negative value shows nothing. A positive one shows a
        // plus sign before Localize.getRegionPrice, so "5" becomes "+" followed by the regional
        // price for 5.
        int priceNumber = Integer.parseInt(price);
        if (priceNumber == 0) {
            if (MDUpsellManager.getInstance().getMdUpsellFrom() == MDUpsellFrom.NORMAL_DEALS
                    || MDUpsellManager.getInstance().getMdUpsellFrom() == MDUpsellFrom.DEALS_FROM_DRAWER) {
                priceView.setText("");
            } else {
                priceView.setText(R.string.TXT_FREE);
                priceView.setTextColor(ContextCompat.getColor(context, R.color.shamrock_black_price));
            }
        } else if(priceNumber < 0){
            priceView.setText("");
        }else {
            priceView.setText("+" + Localize.getRegionPrice(priceNumber));
            priceView.setTextColor(ContextCompat.getColor(context, R.color.shamrock_black_price));
        }
        return priceView;
    }

    public List<WDCircleColorButton> getColorRoundButtons(){
        return colorRoundButtons;
    }

    /**
     * Input for init: colors in display order mapped to price strings, the hex to preselect, and
     * one click listener shared by every swatch.
     */
    public static class ParamData {
        public LinkedHashMap<String, String> colorData = new LinkedHashMap<>();
        public String selectedColor = "";
        public OnClickListener listener;

        public ParamData apply(Function1<? super ParamData, Unit> block) {
            return null;
        }
    }
}
