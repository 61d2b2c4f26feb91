/*
 * Vertical LinearLayout that renders a banner from a JSON description. updateBannerTitle picks a
 * per-device array of entries, sets the background, clears the children and adds one child per
 * entry. Entries of type "line" become coloured bars of fixed size. Other entries become centred
 * TextViews, styled either with spans from a "style" array or, when the text holds a trademark or
 * registered sign, as a horizontal row built by specialSignalLogic and generateTextView. The first
 * entry's top margin is kept in bannerTopMargin and applied to this view's own layout params,
 * again each time the view is attached to a window.
 */
package com.zalrolix.fplib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.tools.CustomTypefaceSpan;
import com.zalrolix.fplib.tools.SizeManager;

import javax.annotation.Nonnull;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveBannerView extends LinearLayout {

    public enum Type {
        PUZZLE, EASEL, ANIMATION
    }

    public static final String TYPE_STRIKETHROUGH = "strikethrough";
    public static final String TYPE_NORMAL = "normal";

    private static final String TM_CHAR = "\u2122"; // for TM
    private static final String R_CHAR = "\u00AE"; // for R

    /**
     * Entries currently rendered; each update sets it to the same array as mDefaultBannerTitleObj.
     */
    private JSONArray mBannerTitleObj;
    /**
     * Per-device entry array from the last non-null title; it is kept when updateBannerTitle gets
     * null, so the previous entries are rebuilt.
     */
    private JSONArray mDefaultBannerTitleObj;
    /**
     * Scaled top margin of the first entry, in pixels, applied to this view's own layout params
     * rather than to a child.
     */
    private double bannerTopMargin = 0;

    private Type mType = Type.EASEL;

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
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Rebuilds every child from title; repeated calls replace the children because removeAllViews
     * runs before the loop. A null title skips device selection and background, and the last
     * stored array is reused.
     */
    public void updateBannerTitle(JSONObject title) {
        try {
            if (title != null) {
                // A key missing for the detected device class makes the array null, leaving the
                // banner with no children.
                switch (CommonUtils.checkDeviceType(FPLib.getInstance().getApplication())) {
                    case PHONE_1x2:
                        mDefaultBannerTitleObj = title.optJSONArray("s8");
                        break;
                    case PAD_3x4:
                        mDefaultBannerTitleObj = title.optJSONArray("ipad");
                        break;
                    default:
                        mDefaultBannerTitleObj = title.optJSONArray("normal");
                        break;
                }

            }
            // Both fields point at one array, so obj and defaultObj below are the same entry and
            // each fallback lookup reads that entry again.
            mBannerTitleObj = mDefaultBannerTitleObj;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (title != null) {
            try {
                JSONObject bgObj = title.optJSONObject("background");
                if (bgObj != null) {
                    String bgColor = bgObj.optString("color");
                    if (!TextUtils.isEmpty(bgColor)) {
                        int color = CommonUtils.colorWithHexString(bgColor);
                        setBackgroundColor(color);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        removeAllViews();

        // count comes from the rendered array; an index past the end of the default array gives a
        // null defaultObj.
        int count = (mBannerTitleObj != null) ? mBannerTitleObj.length() : 0;
        for (int i = 0; i < count; ++i) {
            JSONObject obj = null;
            if (mBannerTitleObj != null && mBannerTitleObj.length() > i) {
                obj = mBannerTitleObj.optJSONObject(i);
            }

            JSONObject defaultObj = null;
            if (mDefaultBannerTitleObj != null && mDefaultBannerTitleObj.length() > i) {
                defaultObj = mDefaultBannerTitleObj.optJSONObject(i);
            }
            // Array elements that are not objects yield null and add no view.
            if (obj != null) {
                TextView bannerTitle = new TextView(getContext());
                LayoutParams params = null;
                String type = obj.optString("type");
                // A "line" entry becomes an empty TextView whose background colour forms a bar.
                if ("line".equalsIgnoreCase(type)) {
                    bannerTitle.setText(null);

                    String color = optStringWithDefault(obj, defaultObj, "color");

                    try {
                        bannerTitle.setBackgroundColor(CommonUtils.colorWithHexString(color));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    params = new LayoutParams(0, 0);
                    double width = optDoubleWithDefault(obj, defaultObj, "width");
                    // Width goes through SizeManager scaling, while height is treated as dp and
                    // converted by dipToPixels.
                    params.width = (int) SizeManager.getSizeAfterScale(width);
                    double height = optDoubleWithDefault(obj, defaultObj, "height");
                    params.height = CommonUtils.dipToPixels(FPLib.getInstance().getContext(), (float) height);

                    double topMargin = optDoubleWithDefault(obj, defaultObj, "top_margin");
                    topMargin = SizeManager.getSizeAfterScale(topMargin);

                    // For the first entry the margin is only stored and reaches the layout when
                    // onAttachedToWindow runs; later entries put it on their own params.
                    if (i == 0) {
                        bannerTopMargin = topMargin;
                    } else {
                        params.topMargin = (int) topMargin;
                    }
                    params.gravity = Gravity.CENTER;
                } else {
                    // Letter spacing needs API 21, so on older devices the "spacing" key has no
                    // effect.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        double letterSpacing = optDoubleWithDefault(obj, defaultObj, "spacing");
                        bannerTitle.setLetterSpacing((float) letterSpacing);
                    }


                    double lineHeight = optDoubleWithDefault(obj, defaultObj, "line_height");
                    // line_height is extra spacing in pixels added to each line, with multiplier
                    // 1.0; a missing value gives 0.
                    bannerTitle.setLineSpacing((float) lineHeight, 1.0f);

                    double size = optDoubleWithDefault(obj, defaultObj, "size");
                    // A size of 0 or less, including a missing key, keeps the TextView's default
                    // text size.
                    if (size > 0) {
                        size = SizeManager.getSizeAfterScale(size);
                        bannerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) size);
                    }

                    String color = optStringWithDefault(obj, defaultObj, "color");
                    if (!TextUtils.isEmpty(color)) {
                        try {
                            bannerTitle.setTextColor(CommonUtils.colorWithHexString(color));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    bannerTitle.setGravity(Gravity.CENTER);
                    params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    double topMargin = optDoubleWithDefault(obj, defaultObj, "top_margin");
                    // Unlike the line branch, the first text entry also applies the margin at once
                    // when this view already has layout params; e.g. if SizeManager scales a
                    // top_margin of 10 to 15, a 15px top margin is set.
                    if (i == 0) {
                        try {
                            bannerTopMargin = SizeManager.getSizeAfterScale(topMargin);

                            ViewGroup.MarginLayoutParams myLayoutParams = (MarginLayoutParams) getLayoutParams();
                            if (myLayoutParams != null) {
                                myLayoutParams.topMargin = (int) bannerTopMargin;
                                this.requestLayout();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        params.topMargin = (int) SizeManager.getSizeAfterScale(topMargin);
                    }

                    // A "style" array takes precedence: content is then read only from obj, and
                    // the font and TM/R handling below are skipped.
                    if (obj.optJSONArray("style") != null) {
                        inflateTextViewAsStyle(obj, bannerTitle);
                        addView(bannerTitle, params);
                        continue;
                    } else {
                        String content = optStringWithDefault(obj, defaultObj, "content");
                        String font = optStringWithDefault(obj, defaultObj, "font");
                        Typeface typeface = null;
                        if (!TextUtils.isEmpty(font)) {
                            try {
                                // Font names resolve to fonts/<font> in assets; a load failure
                                // leaves typeface null and the default font in place.
                                typeface = Typeface.createFromAsset(getResources().getAssets(), String.format("fonts/%s", font));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // When both signs appear, TM is chosen and only its first occurrence is
                        // split out; the row replaces bannerTitle, which is never added.
                        if (content != null && (content.contains(TM_CHAR) || content.contains(R_CHAR))) {
                            int textColor = CommonUtils.colorWithHexString(color);
                            double letterSpacing = optDoubleWithDefault(obj, defaultObj, "spacing");
                            // With no positive size, the TextView's current text size in pixels is
                            // used.
                            specialSignalLogic((float) lineHeight, (float) letterSpacing, textColor, size > 0 ? (float) size : bannerTitle.getTextSize(), content, typeface, content.contains(TM_CHAR) ? TM_CHAR: R_CHAR, params);
                            continue;
                        }

                        bannerTitle.setText(content);
                        if (typeface != null) {
                            bannerTitle.setTypeface(typeface);
                        }
                    }
                }

                addView(bannerTitle, params);
            }
        }
        invalidate();
    }

    /**
     * Adds one centred TextView for a piece of split content to the row; empty pieces add nothing,
     * so a sign at the start or end of the text yields only two views.
     */
    private void generateTextView(@Nonnull ViewGroup linearLayout
            , float lineHeight, float letterSpacing, int color, float textSize, String content, Typeface typeface) {
        if (TextUtils.isEmpty(content)) { return; }
        TextView textView = new TextView(FPLib.getInstance().getContext());
        textView.setLineSpacing(lineHeight, 1.0f);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textView.setLetterSpacing(letterSpacing);
        }
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setGravity(Gravity.CENTER);
        // The registered sign is shown as an HTML superscript in a view whose height is fixed at
        // 1.7 times the text size, e.g. 20px text gives a 34px-high view; this branch ignores
        // typeface.
        if (R_CHAR.equals(content)) {
            textView.setText(Html.fromHtml("<sup>®</sup>"));
            linearLayout.addView(textView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    (int) (textSize * 1.7f)));
        } else {
            // Other pieces get the typeface through a span over the whole text rather than through
            // setTypeface.
            CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan("", typeface);
            SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
            spannableString.setSpan(customTypefaceSpan, 0, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
            linearLayout.addView(textView);
        }
    }

    /**
     * Replaces a single TextView with a horizontal row of up to three views: the text before the
     * sign, the sign itself in Khula-Regular at its own size, and the text after it. The row is
     * added to this view before its children are created, so it is present even when signalIndex
     * is negative.
     */
    private void specialSignalLogic(float lineHeight, float letterSpacing, int color, float textSize, String content, Typeface typeface, String signal, LayoutParams params) {
        ViewGroup linearLayout = new LinearLayout(FPLib.getInstance().getContext());
        ((LinearLayout) linearLayout).setOrientation(LinearLayout.HORIZONTAL);
        ((LinearLayout) linearLayout).setGravity(Gravity.CENTER);
        addView(linearLayout, params);
        int signalIndex = content.indexOf(signal);
        if (signalIndex < 0) { return; }
        if (signalIndex > 0) { // text before the signal
            String begin = content.substring(0, signalIndex);
            generateTextView(linearLayout, lineHeight, letterSpacing, color, textSize, begin, typeface);
        }

        String charset = "Khula-Regular.ttf";
        Typeface charTypeface = Typeface.createFromAsset(getResources().getAssets(), String.format("fonts/%s", charset));

        // R is drawn at half size; for TM, -1sp is subtracted, which adds 1sp. For example, 40px
        // text with a scaled density of 2 gives 42px.
        float textSizeOfCHAR = R_CHAR.equals(signal) ? textSize / 2f : textSize - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, -1f, getResources().getDisplayMetrics());
        String middle = content.substring(signalIndex, signalIndex + signal.length());
        generateTextView(linearLayout, lineHeight, letterSpacing, color, textSizeOfCHAR, middle, charTypeface);


        // Everything after the first sign is kept as one piece, so a second sign in it is not
        // split out.
        String end = content.substring(signalIndex + signal.length());
        generateTextView(linearLayout, lineHeight, letterSpacing, color, textSize, end, typeface);
    }

    /**
     * Applies each style entry as spans over [start, start+count) of content; entries without a
     * non-negative start, a positive count and a font are skipped. A range past the end of the
     * text throws inside the per-entry try, so later entries still apply.
     */
    private void inflateTextViewAsStyle(JSONObject titleObj, TextView bannerTitle) {
        String bannerContent = titleObj.optString("content");
        JSONArray styles = titleObj.optJSONArray("style");
        SpannableStringBuilder ssb = new SpannableStringBuilder(bannerContent);
        for (int index = 0; index < styles.length(); index++) {
            try {
                JSONObject styleObj = styles.getJSONObject(index);

                String strikethrough = styleObj.optString("type");
                String font = styleObj.optString("font");
                // -1 marks an absent size; a positive size is scaled by SizeManager and applied as
                // an absolute pixel size.
                int fontSize = styleObj.optInt("size", -1);
                if (fontSize > 0) {
                    fontSize = (int) SizeManager.getSizeAfterScale(fontSize);
                }
                String color = styleObj.optString("color");

                int start = styleObj.optInt("start", -1);
                int count = styleObj.optInt("count", -1);
                if (start < 0 || count <= 0 || TextUtils.isEmpty(font)) {
                    continue;
                }

                Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), String.format("fonts/%s", font));

                CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan("", typeface);
                ssb.setSpan(customTypefaceSpan, start, start + count, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                if (!TextUtils.isEmpty(color)) {
                    int textColor = CommonUtils.colorWithHexString(color);
                    ssb.setSpan(new ForegroundColorSpan(textColor), start, start + count, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                if (fontSize > 0) {
                    ssb.setSpan(new AbsoluteSizeSpan(fontSize), start, start + count, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                // Only the exact lowercase "strikethrough" type adds a strike; any other type
                // value adds nothing.
                if (TYPE_STRIKETHROUGH.equals(strikethrough)) {
                    ssb.setSpan(new StrikethroughSpan(), start, start + count, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        bannerTitle.setText(ssb);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Reapplies the first entry's margin each time the view is attached, which covers updates
        // made before it had layout params; null or non-margin params throw here and are only
        // logged.
        try {
            ViewGroup.MarginLayoutParams myLayoutParams = (MarginLayoutParams) getLayoutParams();
            myLayoutParams.topMargin = (int) bannerTopMargin;
            this.requestLayout();
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Returns obj's value, or defaultObj's when obj's is missing or empty, and null when obj is
     * null. When defaultObj is present, an empty string in obj is replaced by defaultObj's lookup,
     * which may be null.
     */
    private String optStringWithDefault(JSONObject obj, JSONObject defaultObj, String key) {
        String value = null;
        if (obj != null) {
            value = obj.optString(key, null);
            if (TextUtils.isEmpty(value) && defaultObj != null) {
                value = defaultObj.optString(key, null);
            }
        }
        return value;
    }

    /**
     * optDouble gives NaN for a missing or non-numeric key; NaN falls back to defaultObj and
     * finally to 0, so callers always get a number. For example, a missing "size" becomes 0 and is
     * then skipped by the size > 0 check.
     */
    private double optDoubleWithDefault(JSONObject obj, JSONObject defaultObj, String key) {
        double value = 0.0;
        if (obj != null) {
            value = obj.optDouble(key);
            if (Double.isNaN(value) && defaultObj != null) {
                value = defaultObj.optDouble(key);
            }
        }
        if (Double.isNaN(value)) {
            value = 0;
        }
        return value;
    }
}
