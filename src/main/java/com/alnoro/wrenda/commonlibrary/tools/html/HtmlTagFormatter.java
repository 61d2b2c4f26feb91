/*
 * Turns server HTML into styled text while keeping absolute text sizes. markSizes first rewrites
 * the markup: each sized font or span loses its size and its content is wrapped in a tag whose
 * name carries the number, such as fpsize14. HtmlCompat then parses the result and passes these
 * unknown tags to the handler, which stacks each opening offset and, at the closing tag, sets an
 * AbsoluteSizeSpan in dp over the text between. The offset stacks are an instance field cleared at
 * each call, so one instance parses one text at a time.
 */
package com.alnoro.wrenda.commonlibrary.tools.html;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;

import androidx.core.text.HtmlCompat;

import org.xml.sax.XMLReader;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the rich price texts of the server into styled text. On top of what Html reads (bold, colours,
 * strike ...), it keeps text sizes: {@code <font size="14">} and {@code <span style="font-size:14px">},
 * in dp.
 */
public class HtmlTagFormatter {
    private static final String SIZE_TAG = "fpsize";
    /**
     * Groups: 1 the attributes before size, 2 the number, 3 the rest; for <font color="red"
     * size="14"> they are ' color="red"', "14" and "".
     */
    private static final Pattern FONT_SIZE = Pattern.compile(
            "<font([^>]*?)\\s+size\\s*=\\s*[\"']?(\\d+)[\"']?([^>]*)>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern FONT_TAG = Pattern.compile("<(/?)font\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    /**
     * Groups: 1 and 6 the attributes around style, 2 and 5 the style text before and after
     * font-size, 3 the number, 7 the content up to the first </span>; px, dp and sp are all read
     * as dp.
     */
    private static final Pattern SPAN_SIZE = Pattern.compile(
            "<span([^>]*?)style\\s*=\\s*\"([^\"]*?)font-size\\s*:\\s*(\\d+)(px|dp|sp)?\\s*;?([^\"]*)\"([^>]*)>(.*?)</span>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /**
     * Tag name to a stack of output offsets where that tag opened, so nested tags of one size pair
     * inner to outer.
     */
    private final Map<String, Deque<Integer>> openTags = new HashMap<>();

    public CharSequence handlerHtmlContent(Context context, String htmlContent) {
        String html = markSizes(htmlContent);
        openTags.clear();
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY, null, new Html.TagHandler() {
            @Override
            public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
                // Lowercased before the test because the parser may report tag names in another
                // case.
                if (!tag.toLowerCase().startsWith(SIZE_TAG)) {
                    return;
                }
                if (opening) {
                    Deque<Integer> starts = openTags.get(tag);
                    if (starts == null) {
                        starts = new ArrayDeque<>();
                        openTags.put(tag, starts);
                    }
                    starts.push(output.length());
                } else {
                    Deque<Integer> starts = openTags.get(tag);
                    if (starts == null || starts.isEmpty()) {
                        return;
                    }
                    int start = starts.pop();
                    // The size comes from the tag name: "fpsize14" gives 14.
                    int size = Integer.parseInt(tag.substring(SIZE_TAG.length()));
                    if (start < output.length()) {
                        output.setSpan(new AbsoluteSizeSpan(size, true), start, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        });
    }

    /**
     * Wraps sized text in a tag that names its size (fpsize14), since a tag handler sees no attributes;
     * the rest of the font or span tag stays for Html.
     */
    private static String markSizes(String html) {
        if (html == null) {
            return "";
        }
        String result = html;
        String previous;
        // Repeats until a pass changes nothing, since markFontSizes marks one tag per pass; each
        // pass removes the size it marked, so the loop ends.
        do {
            previous = result;
            result = markFontSizes(result);
            Matcher span = SPAN_SIZE.matcher(result);
            // <span style="color:red;font-size:14px">Hi</span> becomes <span
            // style="color:red;"><fpsize14>Hi</fpsize14></span>.
            result = span.replaceAll("<span$1style=\"$2$5\"$6><" + SIZE_TAG + "$3>$7</" + SIZE_TAG + "$3></span>");
        } while (!result.equals(previous));
        return result;
    }

    /**
     * Marks the first sized font tag that has a matching closing tag, counting nested font tags.
     */
    private static String markFontSizes(String html) {
        Matcher open = FONT_SIZE.matcher(html);
        Matcher tag = FONT_TAG.matcher(html);
        while (open.find()) {
            // Only tags after this opening are scanned; depth counts inner font openings so the
            // closing found belongs to this tag.
            tag.region(open.end(), html.length());
            int depth = 0;
            while (tag.find()) {
                if (tag.group(1).isEmpty()) {
                    depth++;
                } else if (depth-- == 0) {
                    String size = SIZE_TAG + open.group(2);
                    // <font color="red" size="14">A</font> becomes <font
                    // color="red"><fpsize14>A</fpsize14></font>.
                    return html.substring(0, open.start()) + "<font" + open.group(1) + open.group(3) + "><" + size + ">"
                            + html.substring(open.end(), tag.start()) + "</" + size + ">" + html.substring(tag.start());
                }
            }
        }
        return html;
    }
}
