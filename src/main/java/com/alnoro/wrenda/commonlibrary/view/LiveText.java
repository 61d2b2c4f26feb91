/*
 * Builds a vertical stack of centred text lines from a JSON banner description and lets taps on
 * marked-up links reach a listener. setData picks a per-device object, in portrait or landscape,
 * through getBannerData, then reads the entry under the given code. TextBanner.convertFromJson
 * parses that entry into banner settings and TextContent lines, and the view builds one TextView
 * per line. Lines holding "</" go through getClickableHtml, which turns <web> and <po> tags into
 * ClickableSpans. Typefaces come from the static cache in PTBannerFonts, so every instance shares
 * the same loaded fonts.
 */
package com.alnoro.wrenda.commonlibrary.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveText extends LinearLayout {
    /**
     * TYPE_WEB marks links written as <web> tags, and TYPE_PO marks links written as <po> tags.
     */
    public enum LinkType {
        TYPE_WEB,
        TYPE_PO
    }

    /**
     * The url passed in is the text between the first two double quotes of the link tag.
     */
    public interface LinkClickListener {
        void onLinkClick(String url, LinkType type);
    }

    /**
     * Static name-to-Typeface cache, filled on the first lookup and shared by all callers.
     */
    public static class PTBannerFonts {
        private static HashMap<String, Typeface> font_maps = new HashMap();

        /**
         * The first call loads every font with the given context. A null or unknown name falls
         * back to the "System Regular" entry.
         */
        public static Typeface getBannerFont(Context context, String font_name) {
            if (font_maps != null && font_maps.size() == 0) {
                _initialize(context);
            }
            if (font_maps != null && font_maps.containsKey(font_name)) {
                return font_maps.get(font_name);
            }
            return font_maps.get("System Regular");
        }

        private static void _initialize(Context context) {
            font_maps.clear();
            font_maps.put("Montserrat Bold", Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf"));
            font_maps.put("Montserrat Regular", Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.ttf"));
            // Style 0 is Typeface.NORMAL and style 1 is Typeface.BOLD, both in the default family.
            font_maps.put("System Regular", Typeface.create((String) null, 0));
            font_maps.put("System Bold", Typeface.create((String) null, 1));
            font_maps.put("System Medium", Typeface.create((String) null, 0));
            font_maps.put("System Medium Bold", Typeface.create((String) null, 1));
        }
    }

    /**
     * Banner-wide settings for one code. Heights and margins are in dp and are converted in
     * setData.
     */
    public static class TextBanner {
        private String background_color;
        private int banner_height;
        private List<TextContent> lines;
        private int top_margin;

        public String getBackgroundColor() {
            return this.background_color;
        }

        public int getBannerHeight() {
            return this.banner_height;
        }

        public int getTopMargin() {
            return this.top_margin;
        }

        /**
         * Keys are checked with opt() first so that absent keys keep the defaults of null or 0. A
         * non-numeric value for an int key gives 0 through optInt.
         */
        public static TextBanner convertFromJson(JSONObject json) {
            if (json == null) {
                return null;
            }
            TextBanner textBanner = new TextBanner();
            if (json.opt("background_color") != null) {
                textBanner.background_color = json.optString("background_color");
            }
            if (json.opt("banner_height") != null) {
                textBanner.banner_height = json.optInt("banner_height");
            }
            JSONArray json_lines = json.optJSONArray("lines");
            // With no "lines" array, or an empty one, lines stays null, and setData then leaves
            // the current views untouched.
            if (json_lines != null && json_lines.length() > 0) {
                textBanner.lines = new ArrayList();
                for (int i = 0; i < json_lines.length(); i++) {
                    TextContent textContent = new TextContent();
                    try {
                        // A non-object entry throws here and is skipped, so the list can be
                        // shorter than the array.
                        JSONObject json_line = json_lines.getJSONObject(i);
                        if (json_line.opt("color") != null) {
                            textContent.color = json_line.optString("color");
                        }
                        if (json_line.opt("linkColor") != null) {
                            textContent.linkColor = json_line.optString("linkColor");
                        }
                        if (json_line.opt("content") != null) {
                            textContent.content = json_line.optString("content");
                        }
                        if (json_line.opt("font") != null) {
                            textContent.font = json_line.optString("font");
                        }
                        if (json_line.opt("line_height") != null) {
                            textContent.line_height = json_line.optInt("line_height");
                        }
                        if (json_line.opt("size") != null) {
                            textContent.size = json_line.optInt("size");
                        }
                        if (json_line.opt("spacing") != null) {
                            textContent.spacing = json_line.optInt("spacing");
                        }
                        if (json_line.opt("top_margin") != null) {
                            textContent.top_margin = json_line.optInt("top_margin");
                        }
                        textBanner.lines.add(textContent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (json.opt("top_margin") == null) {
                return textBanner;
            }
            textBanner.top_margin = json.optInt("top_margin");
            return textBanner;
        }
    }

    /**
     * Per-line style values. Size is in sp, spacing is in thousandths of an em, and line height
     * and top margin are in dp.
     */
    public static class TextContent {
        private String color;
        private String content;
        private String font;
        private int line_height;
        private String linkColor;
        private int size;
        private int spacing;
        private int top_margin;

        public String getColor() {
            return this.color;
        }

        public String getLinkColor() {
            return this.linkColor;
        }

        public int getTopMargin() {
            return this.top_margin;
        }

        public String getContent() {
            return this.content;
        }

        /**
         * Resolved on every call through the shared cache using the application context, so a null
         * or unknown name gives the system regular face.
         */
        public Typeface getFont() {
            return PTBannerFonts.getBannerFont(AppInfo.getApplication(), this.font);
        }

        public int getLineHeight() {
            return this.line_height;
        }

        public int getSize() {
            return this.size;
        }

        public int getSpacing() {
            return this.spacing;
        }
    }

    /**
     * The last JSON applied. It is stored only after a banner with lines is built, so a failed
     * parse is retried on the next call.
     */
    private JSONObject contentJson;
    private boolean isLandScape;
    private LinkClickListener linkClickListener;

    /**
     * Only the XML-inflation constructor exists. Lines are stacked vertically and centred.
     */
    public LiveText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Null JSON hides the view. Otherwise the view is shown, and its children are rebuilt only
     * when the JSON text or the orientation changed since the last successful build.
     */
    public void setData(JSONObject json, String code, boolean isLandScape) {
        if (json == null) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        // Compares the serialised JSON, so an equal object passed again does not rebuild the
        // views.
        if (this.contentJson == null || !this.contentJson.toString().equals(json.toString()) || isLandScape != this.isLandScape) {
            TextBanner textBanner = getBannerData(json, code, isLandScape);
            if (textBanner != null && textBanner.lines != null) {
                this.contentJson = json;
                this.isLandScape = isLandScape;
                removeAllViews();
                // Applied as top padding of this layout. Any nonzero value is used, including a
                // negative one.
                if (textBanner.getTopMargin() != 0) {
                    setPadding(getPaddingLeft(), dipToPixels(textBanner.getTopMargin()), getPaddingRight(), getPaddingBottom());
                }
                if (textBanner.getBannerHeight() > 0) {
                    // This needs non-null layout params, so the view must already have them before
                    // a positive height is set.
                    getLayoutParams().height = dipToPixels(textBanner.getBannerHeight());
                }
                // Color values may omit the leading '#'. An unparsable value throws
                // IllegalArgumentException, which is caught below.
                if (!TextUtils.isEmpty(textBanner.getBackgroundColor())) {
                    try {
                        setBackgroundColor(colorWithHexString(textBanner.getBackgroundColor()));
                    } catch (IllegalArgumentException e) {
                        // Invalid background colour: keep the current background.
                    }
                }
                for (TextContent line : textBanner.lines) {
                    TextView view_description = new TextView(getContext());
                    view_description.setGravity(Gravity.CENTER_HORIZONTAL);
                    view_description.setClickable(true);
                    // Without LinkMovementMethod, taps would not reach the ClickableSpans set by
                    // getClickableHtml.
                    view_description.setMovementMethod(LinkMovementMethod.getInstance());
                    if (line.getFont() != null) {
                        view_description.setTypeface(line.getFont());
                    }
                    if (!TextUtils.isEmpty(line.getColor())) {
                        try {
                            view_description.setTextColor(colorWithHexString(line.getColor()));
                        } catch (IllegalArgumentException e) {
                            // Invalid line colour: keep the default colour.
                        }
                    }
                    // Only text containing a closing tag is parsed. Other text, including null, is
                    // set as is.
                    if (TextUtils.isEmpty(line.getContent()) || !line.getContent().contains("</")) {
                        view_description.setText(line.getContent());
                    } else {
                        view_description.setText(getClickableHtml(line.getContent(), line.getLinkColor()));
                    }
                    if (line.getSize() > 0) {
                        // Scaled pixels, so the size follows the user's font scale.
                        view_description.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) line.size);
                    }
                    if (line.getSpacing() > 0) {
                        // Converts thousandths of an em to ems; for example, a spacing of 50 gives
                        // 0.05 em.
                        view_description.setLetterSpacing((((float) line.getSpacing()) * 1.0f) / 1000.0f);
                    }
                    if (line.getLineHeight() > 0) {
                        // Adds this many extra pixels between lines and keeps the multiplier at 1.
                        view_description.setLineSpacing((float) dipToPixels(line.getLineHeight()), 1.0f);
                    }
                    if (line.getTopMargin() > 0) {
                        // Per-line top margin is applied as the TextView's own top padding.
                        view_description.setPadding(view_description.getPaddingLeft(), dipToPixels(line.getTopMargin()), view_description.getPaddingRight(), view_description.getPaddingBottom());
                    }
                    addView(view_description);
                }
            }
        }
    }

    /**
     * Portrait variant.
     */
    public void setData(JSONObject json, String code) {
        setData(json, code, false);
    }

    /**
     * Returns null when the device key is missing, or when that object has no entry for code.
     */
    private TextBanner getBannerData(JSONObject json, String code, boolean isLandScape) {
        TextBanner textBanner = null;
        JSONObject banner_object = null;
        try {
            // Landscape settings fall back to the portrait ones when absent.
            switch (DeviceUtil.checkDeviceType(AppInfo.getApplication())) {
                // A landscape request falls back to the portrait key. getJSONObject throws if that
                // key is missing too, and the catch below then leaves banner_object null.
                case PHONE_1x2:
                    banner_object = json.optJSONObject(isLandScape ? "android_s8_l" : "android_s8");
                    if (banner_object == null) {
                        banner_object = json.getJSONObject("android_s8");
                        break;
                    }
                    break;
                case PAD_3x4:
                    banner_object = json.optJSONObject(isLandScape ? "android_pad_l" : "android_pad");
                    if (banner_object == null) {
                        banner_object = json.getJSONObject("android_pad");
                        break;
                    }
                    break;
                default:
                    banner_object = json.optJSONObject(isLandScape ? "android_phone_l" : "android_phone");
                    if (banner_object == null) {
                        banner_object = json.getJSONObject("android_phone");
                        break;
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (banner_object != null) {
            // optJSONObject gives null for a missing code, and convertFromJson then returns null.
            textBanner = TextBanner.convertFromJson(banner_object.optJSONObject(code));
        }
        return textBanner;
    }

    /**
     * Adds the '#' prefix when it is missing; for example, "ff8800" becomes "#ff8800". The string
     * must be non-empty, which callers check first.
     */
    private int colorWithHexString(String string) {
        if (string.charAt(0) != '#') {
            string = "#" + string;
        }
        return Color.parseColor(string);
    }

    private int dipToPixels(int dipValue) {
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP. The cast truncates; for example, 10 dp at density
        // 2.75 gives 27.5, which becomes 27 px.
        return (int) TypedValue.applyDimension(1, (float) dipValue, AppInfo.getApplication().getResources().getDisplayMetrics());
    }

    /**
     * The listener is read when a link is tapped, so it can be set after setData.
     */
    public void setOnLinkClickListener(LinkClickListener linkClickListener) {
        this.linkClickListener = linkClickListener;
    }

    /**
     * Strips the tags from the text. <web …>x</web> and <po …>x</po> become clickable x, with the
     * URL taken from between the first two double quotes of the tag. Any other tag keeps only
     * its inner text. For example, "Go <web href="u">here</web>!" shows "Go here!", and "here"
     * (offsets 3 to 7) calls back with u and TYPE_WEB. If parsing throws, the part of the input
     * not yet consumed is returned unstyled.
     */
    private CharSequence getClickableHtml(String html, String linkColor) {
        SpannableString result;
        try {
            // Holds the visible text, without tags, for the spannable.
            StringBuilder sourceString = new StringBuilder();
            // Holds, in order, plain text pieces and whole link tags, so the second pass can
            // rebuild the text and find the span offsets.
            List<String> list = new ArrayList();
            // Split the markup into plain text pieces and whole <web>/<po> link tags.
            while (html.length() > 0) {
                String content = "";
                if (html.startsWith("<")) {
                    if (html.startsWith("<web") || html.startsWith("<po")) {
                        if (html.startsWith("<web")) {
                            // For example, "<web href=\"u\">here</web>!" gives content "here",
                            // stores the whole tag, and leaves "!". The value 6 is the length of
                            // "</web>".
                            content = html.substring(html.indexOf(">") + 1, html.indexOf("</web>"));
                            list.add(html.substring(0, html.indexOf("</web>") + 6));
                            html = html.substring(html.indexOf("</web>") + 6);
                        } else {
                            content = html.substring(html.indexOf(">") + 1, html.indexOf("</po>"));
                            // The value 5 is the length of "</po>".
                            list.add(html.substring(0, html.indexOf("</po>") + 5));
                            html = html.substring(html.indexOf("</po>") + 5);
                        }
                    } else {
                        // Other tags keep the text between the first '>' and the first "</", and
                        // skip past the '>' that ends the closing tag. For example, "<b>hi</b> x"
                        // gives "hi" and leaves " x".
                        content = html.substring(html.indexOf(">") + 1, html.indexOf("</"));
                        list.add(content);
                        html = html.substring(html.indexOf(">", html.indexOf("</")) + 1);
                    }
                } else if (html.indexOf("<") < 0) {
                    // No tag remains, so the rest is taken whole and the loop ends.
                    content = html;
                    list.add(content);
                    html = "";
                } else {
                    // Takes the plain text up to the next tag and keeps the tag for the next pass.
                    content = html.substring(0, html.indexOf("<"));
                    list.add(content);
                    html = html.substring(html.indexOf("<"));
                }
                sourceString.append(content);
            }
            SpannableString spannableString = new SpannableString(sourceString);
            StringBuilder shownString = new StringBuilder();
            // shownString is rebuilt piece by piece, so its length at each link gives the span's
            // end offset in the spannable.
            for (int i = 0; i < list.size(); i++) {
                String item = list.get(i);
                // Link tags saved in the first pass start with '<'. Plain pieces are appended
                // unchanged.
                if (item.startsWith("<")) {
                    String name;
                    LinkType type;
                    if (item.startsWith("<web")) {
                        name = item.substring(item.indexOf(">") + 1, item.indexOf("</web>"));
                        type = LinkType.TYPE_WEB;
                    } else {
                        type = LinkType.TYPE_PO;
                        name = item.substring(item.indexOf(">") + 1, item.indexOf("</po>"));
                    }
                    // Read from the whole tag text. The closing quote is the next one after the
                    // opening quote.
                    final String url = item.substring(item.indexOf("\"") + 1, item.indexOf("\"", item.indexOf("\"") + 1));
                    shownString.append(name);
                    // The span covers the link's visible name. For example, "<po \"p1\">Shop</po>"
                    // at the start gives the span 0 to 4, and a tap reports p1 with TYPE_PO.
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (LiveText.this.linkClickListener != null) {
                                LiveText.this.linkClickListener.onLinkClick(url, type);
                            }
                        }
                    }, shownString.length() - name.length(), shownString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The link colour is optional. Without it, the links keep the TextView's
                    // colour.
                    if (!TextUtils.isEmpty(linkColor)) {
                        try {
                            spannableString.setSpan(new ForegroundColorSpan(colorWithHexString(linkColor)), shownString.length() - name.length(), shownString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } catch (IllegalArgumentException e) {
                            // Invalid link colour: keep the default colour.
                        }
                    }
                } else {
                    shownString.append(item);
                }
            }
            result = spannableString;
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            result = new SpannableString(html);
            return result;
        }
    }
}
