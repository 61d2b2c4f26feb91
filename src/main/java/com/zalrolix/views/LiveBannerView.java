/*
 * Builds a vertical banner from a JSON description. updateBannerTitle picks one array of row
 * configs by device type, clears the old children, and adds one child per row: a solid colored bar
 * for rows of type "line", or a centered text block that may be split into separately styled
 * parts. Style values are read through optStringWithDefault and optDoubleWithDefault. The first
 * row's top margin and the last text row's bottom margin go onto this view's own layout params
 * rather than the child's, and the stored top margin is applied again when the view is attached.
 * Text containing an info key gets a clickable span that opens a dialog with the banner's "info"
 * string.
 */
package com.zalrolix.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.R;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveBannerView extends LinearLayout {
    /**
     * Row configs the loop iterates; updateBannerTitle assigns it from mDefaultBannerTitleObj, so
     * for each row the config and its fallback are the same object.
     */
    private JSONArray mBannerTitleObj;
    /**
     * Array taken from the "ipad", "s8" or "normal" key of the banner object, chosen by device
     * type.
     */
    private JSONArray mDefaultBannerTitleObj;
    /**
     * Scaled top margin of the first row, in pixels; kept so onAttachedToWindow can apply it once
     * this view has layout params.
     */
    private double bannerTopMargin = 0;

    /**
     * Live banner layout type.
     */
    public enum Type {
        PUZZLE,
        EASEL,
        ANIMATION
    }

    ;
    private Type mType = Type.EASEL;
    /**
     * Latest non-null banner object; the info dialog reads its "info" string.
     */
    private JSONObject bannerObj;
    /**
     * Substrings that make a text view clickable in onTextViewAdd; init leaves exactly one entry,
     * the circled-i character.
     */
    private List<String> infoKeys = new ArrayList<>();

    public LiveBannerView(Context context) {
        super(context);
        init(context, null);
    }

    public LiveBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LiveBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        infoKeys.clear();
        infoKeys.add("ⓘ");
    }

    /**
     * Set from the first row's "top_padding" and the last row's "bottom_padding", scaled, and
     * applied as this view's padding at the end of updateBannerTitle.
     */
    private int topPadding = 0;
    private int bottomPadding = 0;

    public void updateBannerTitle(JSONObject bannerObj) {
        // reset runs first so an object without a "background" block ends with a transparent
        // background.
        reset();
        try {
            if (bannerObj != null) {
                this.bannerObj = bannerObj;

                // PAD_3x4 reads "ipad", PHONE_1x2 reads "s8", and every other type reads "normal";
                // a missing key yields null and so no rows are built.
                switch (CommonUtils.checkDeviceType(AppInfo.getApplication())) {
                    case PAD_3x4:
                        mDefaultBannerTitleObj = bannerObj.optJSONArray("ipad");
                        break;
                    case PHONE_1x2:
                        mDefaultBannerTitleObj = bannerObj.optJSONArray("s8");
                        break;
                    default:
                        mDefaultBannerTitleObj = bannerObj.optJSONArray("normal");
                        break;
                }

            }
            mBannerTitleObj = mDefaultBannerTitleObj;


        } catch (Exception e) {
            e.printStackTrace();
        }
        // All old children are removed before the new rows are added, so repeated calls do not
        // stack rows.
        removeAllViews();

        if (bannerObj != null) {
            JSONObject background = bannerObj.optJSONObject("background");
            if (background != null) {
                String color = background.optString("color");
                // An empty or absent color string gives a transparent background.
                if (!TextUtils.isEmpty(color)) {
                    setBackgroundColor(ColorUtil.colorWithHexString(color));
                } else {
                    setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
        int count = mBannerTitleObj != null ? mBannerTitleObj.length() : 0;
        for (int i = 0; i < count; i++) {
            // A non-object entry at index i gives a null config, and that row is skipped.
            JSONObject config = mBannerTitleObj != null && mBannerTitleObj.length() > i ? mBannerTitleObj.optJSONObject(i) : null;
            JSONObject defaultConfig = mDefaultBannerTitleObj != null && mDefaultBannerTitleObj.length() > i ? mDefaultBannerTitleObj.optJSONObject(i) : null;
            if (config != null) {
                String type = config.optString("type");
                // Rows of type "line" become an empty TextView painted in a solid color; any other
                // or missing type is built as text.
                if ("line".equalsIgnoreCase(type)) {
                    TextView lineView = new TextView(getContext());
                    lineView.setText(null);
                    String lineColor = optStringWithDefault(config, defaultConfig, "color");
                    try {
                        lineView.setBackgroundColor(CommonUtils.colorWithHexString(lineColor));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    LayoutParams layoutParams = new LayoutParams(0, 0);
                    double width = optDoubleWithDefault(config, defaultConfig, "width");
                    // Width is scaled through SizeManager, while height is converted from dip to
                    // pixels.
                    layoutParams.width = (int) SizeManager.getSizeAfterScale(width);
                    double height = optDoubleWithDefault(config, defaultConfig, "height");
                    layoutParams.height = CommonUtils.dipToPixels(AppInfo.getApplication(), (float) height);

                    double topM = optDoubleWithDefault(config, defaultConfig, "top_margin");
                    topM = SizeManager.getSizeAfterScale(topM);
                    // For a first-row line, the margin is only stored here; it reaches this view's
                    // params later, in onAttachedToWindow.
                    if (i == 0) {
                        bannerTopMargin = topM;
                    } else {
                        layoutParams.topMargin = (int) topM;
                    }
                    layoutParams.gravity = Gravity.CENTER;
                    addView(lineView, layoutParams);
                } else {
                    String content = optStringWithDefault(config, defaultConfig, "content");
                    ViewGroup titleContainer = new FrameLayout(getContext());
                    // With "parts", each part is cut out of content by its text_range and styled
                    // by its own object; without them, the whole content becomes one text view.
                    JSONArray partsObj = config.optJSONArray("parts");
                    if (partsObj != null && partsObj.length() > 0) {
                        ViewGroup partContainer = new LinearLayout(getContext());
                        partContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                        ((LinearLayout) partContainer).setOrientation(LinearLayout.HORIZONTAL);
                        titleContainer.addView(partContainer);
                        ((FrameLayout.LayoutParams) partContainer.getLayoutParams()).gravity = Gravity.CENTER;
                        for (int j = 0; j < partsObj.length(); j++) {
                            // A non-object entry, a missing text_range or a range outside the
                            // content drops only that part.
                            try {
                                int start = partsObj.getJSONObject(j).optJSONObject("text_range").optInt("start");
                                int len = partsObj.getJSONObject(j).optJSONObject("text_range").optInt("length");
                                // For content "Hello world" and a part with start 6 and length 5,
                                // part is "world"; every part except the last gets a trailing
                                // space so side-by-side parts stay separated.
                                String part = content.substring(start, start + len);
                                if (j < partsObj.length() - 1) {
                                    part += " ";
                                }
                                // The part object is the primary config and the row config the
                                // fallback, so a part inherits any font, size or color it does not
                                // set.
                                addTextView(partContainer, partsObj.getJSONObject(j), defaultConfig, part);
                            } catch (JSONException | RuntimeException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        addTextView(titleContainer, config, defaultConfig, content);
                    }
                    LayoutParams layoutParams = new LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                    // Top padding comes only from row 0.
                    if (i == 0) {
                        double padding = optDoubleWithDefault(config, defaultConfig, "top_padding");
                        padding = SizeManager.getSizeAfterScale(padding);
                        topPadding = (int) padding;
                    }

                    double topM = optDoubleWithDefault(config, defaultConfig, "top_margin");

                    // Row 0's scaled top margin goes onto this view's own params when they already
                    // exist; params of a non-margin type throw ClassCastException, which is caught
                    // and printed.
                    if (i == 0) {
                        try {
                            bannerTopMargin = topM = SizeManager.getSizeAfterScale(topM);
                            ViewGroup.MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
                            if (params != null) {
                                params.topMargin = (int) bannerTopMargin;
                                requestLayout();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        layoutParams.topMargin = (int) topM;
                    }
                    double bottomM = optDoubleWithDefault(config, defaultConfig, "bottom_margin");
                    // The last row's bottom margin is scaled and set on this view; with a single
                    // row, row 0 gets both this and the top-margin step.
                    if (i == count - 1) {
                        try {
                            bottomM = SizeManager.getSizeAfterScale(bottomM);
                            ViewGroup.MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
                            if (params != null) {
                                params.bottomMargin = (int) bottomM;
                                requestLayout();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        layoutParams.bottomMargin = (int) bottomM;
                    }
                    // Bottom padding comes only from the last row.
                    if (i == count - 1) {
                        double padding = optDoubleWithDefault(config, defaultConfig, "bottom_padding");
                        padding = SizeManager.getSizeAfterScale(padding);
                        bottomPadding = (int) padding;
                    }
                    layoutParams.gravity = Gravity.CENTER;
                    addView(titleContainer, layoutParams);
                }
            }
        }
        // Padding is applied after all rows are built, so it reflects the first and last rows.
        setPadding(0, topPadding, 0, bottomPadding);
        invalidate();
    }

    /**
     * Creates one centered TextView styled from configRef, with defaultConfig as fallback, lets
     * onTextViewAdd decorate it, then appends it to textContainer.
     */
    private void addTextView(ViewGroup textContainer, JSONObject configRef, JSONObject defaultConfig, String content) {
        TextView partTv = new TextView(getContext());
        partTv.setText(content);
        String font = optStringWithDefault(configRef, defaultConfig, "font");
        // Fonts load from assets under fonts/; a file that fails to load throws, the exception is
        // printed, and the default typeface stays.
        if (!TextUtils.isEmpty(font)) {
            Typeface typeface = null;
            AssetManager assets = getResources().getAssets();
            try {
                typeface = Typeface.createFromAsset(assets, String
                        .format("fonts/%s", font));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (typeface != null) {
                partTv.setTypeface(typeface);
            }
        }
        {
            // A missing value reads as 0, giving 0 ems of letter spacing.
            double spacing = optDoubleWithDefault(configRef, defaultConfig, "spacing");
            partTv.setLetterSpacing((float) spacing);
        }
        double line_height = optDoubleWithDefault(configRef, defaultConfig, "line_height");
        // line_height is added as extra spacing, in pixels, with a multiplier of 1.
        partTv.setLineSpacing((float) line_height, 1f);
        double size = optDoubleWithDefault(configRef, defaultConfig, "size");
        // A size of 0 or less, including a missing key, keeps the TextView's default text size;
        // otherwise the scaled value is used as pixels.
        if (size > 0) {
            partTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) SizeManager.getSizeAfterScale(size));
        }
        String color = optStringWithDefault(configRef, defaultConfig, "color");
        if (!TextUtils.isEmpty(color)) {
            try {
                partTv.setTextColor(CommonUtils.colorWithHexString(color));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        partTv.setGravity(Gravity.CENTER);
        // Runs before the view is added to its container, so any spans it sets are in place when
        // the view is laid out.
        onTextViewAdd(partTv, content, color);

        textContainer.addView(partTv);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // Null params throw NullPointerException and params of a non-margin type throw
            // ClassCastException; both are caught and printed.
            ViewGroup.MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
            params.topMargin = (int) bannerTopMargin;
            requestLayout();
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reset() {
        setBackgroundColor(Color.TRANSPARENT);
        setPadding(0, 0, 0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Returns config's value, or defaultConfig's when config's is empty or absent; returns null
     * when config is null, even if defaultConfig has the key.
     */
    private String optStringWithDefault(JSONObject config, JSONObject defaultConfig, String key) {
        String ret = null;
        if (config != null) {
            ret = config.optString(key, null);
            if (TextUtils.isEmpty(ret) && defaultConfig != null) {
                ret = defaultConfig.optString(key, null);
            }
        }
        return ret;
    }

    /**
     * Same fallback order for numbers; optDouble gives NaN for absent or non-numeric values, NaN
     * from both sources ends as 0, and a null config gives 0.
     */
    private double optDoubleWithDefault(JSONObject config, JSONObject defaultConfig, String key) {
        double ret = 0;
        if (config != null) {
            ret = config.optDouble(key);
            if (Double.isNaN(ret) && defaultConfig != null) {
                ret = defaultConfig.optDouble(key);
            }
        }
        return !Double.isNaN(ret) ? ret : 0;
    }


    /**
     * When content contains an info key, makes that region tappable so a tap shows the banner's
     * "info" text in a dialog with an OK button, and colors the text from the key to the end with
     * textColor.
     */
    protected void onTextViewAdd(TextView textView, String content, String textColor) {
        String containInfo = null;
        // The loop does not stop on a match, so the last matching key wins.
        for (String keyword : infoKeys) {
            if (content != null && content.contains(keyword)) {
                containInfo = keyword;
            }
        }
        if (TextUtils.isEmpty(containInfo)) {
            return;
        }
        if (content.contains(containInfo)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            // A transparent highlight keeps a tap from painting a background behind the link.
            textView.setHighlightColor(getResources().getColor(android.R.color.transparent, null));
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    textView.setHighlightColor(getResources().getColor(android.R.color.transparent, null));
                    AlertDialog dialog = new AlertDialog.Builder(getContext())
                            .setMessage(bannerObj.optString("info"))
                            .setPositiveButton(R.string.ok, null)
                            .create();
                    dialog.show();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Turns off the underline a ClickableSpan would otherwise draw.
                    ds.setUnderlineText(false);
                }
            };
            // LinkMovementMethod routes taps on the text to the ClickableSpan.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            try {
                int end = builder.length();
                int start = content.indexOf(containInfo);
                // For "Tap ⓘ" (length 5) the key is at index 4, so start becomes 2; end becomes 7,
                // exceeds 5 and falls back to 5, so the span covers "p ⓘ". A key at index 0 or 1
                // keeps its own start.
                if (start >= 2) {
                    start -= 2;
                }
                end += 2;
                if (end > content.length()) {
                    end = builder.length();
                }
                builder.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // If the color cannot be parsed, the exception skips setText, so the view keeps
                // its plain text without spans.
                builder.setSpan(new ForegroundColorSpan(ColorUtil.colorWithHexString(textColor))
                        , content.indexOf(containInfo), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(builder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
