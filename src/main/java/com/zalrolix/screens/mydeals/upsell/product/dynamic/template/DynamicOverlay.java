/*
 * Parses an overlay image spec from JSON and derives three rects from it: the content rect from
 * the raw edges, the visible rect shifted by the offsets, and the visible rect as fractions of the
 * content rect. The rects are transient Android types, so writeObject and readObject serialize
 * them by hand. Nested FreeTransform entries carry their own area and margins, which are parsed
 * and serialized the same way.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicOverlay implements Serializable {

    public String url = "";

    public String utd_url = "";

    public String sample_url = "";

    public float width = 0f;

    public float height = 0f;

    public float left = 0f;

    public float top = 0f;

    public float right = 0f;

    public float bottom = 0f;

    public float offset_left = 0f;

    public float offset_right = 0f;

    public float offset_top = 0f;

    public float offset_bottom = 0f;

    public int[] margins = new int[8];

    /**
     * The overlay image may contain a transparent area. The visibleRect
     * is the content rect shifted by the offsets.
     */
    public transient RectF visibleRect = new RectF(1, 1, 1, 1);
    public transient RectF contentRect = new RectF(1, 1, 1, 1);
    public transient RectF visibleContentByPercent = new RectF(1, 1, 1, 1);

    /**
     * Filled by fromJson from a non-empty "free_transform" array; otherwise it stays empty.
     */
    public ArrayList<FreeTransform> freeTransforms = new ArrayList<FreeTransform>();

    public DynamicOverlay() {

    }

    /**
     * Default serialization skips the three transient rects, so each is appended after the default
     * fields behind a presence flag, which lets a null rect survive the round trip.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        writeRectF(out, visibleRect);
        writeRectF(out, contentRect);
        writeRectF(out, visibleContentByPercent);
    }

    /**
     * Must read the rects in the same order writeObject wrote them: visible, content, then
     * by-percent.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        visibleRect = readRectF(in);
        contentRect = readRectF(in);
        visibleContentByPercent = readRectF(in);
    }

    private static void writeRectF(ObjectOutputStream out, RectF r) throws IOException {
        out.writeBoolean(r != null);
        if (r != null) {
            out.writeFloat(r.left);
            out.writeFloat(r.top);
            out.writeFloat(r.right);
            out.writeFloat(r.bottom);
        }
    }

    private static RectF readRectF(ObjectInputStream in) throws IOException {
        return in.readBoolean() ? new RectF(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat()) : null;
    }

    /**
     * Builds an overlay from its JSON fields. The size and edge keys use optDouble with no
     * fallback, so a missing key yields NaN, while the four offsets fall back to 0.
     */
    public static DynamicOverlay fromJson(JSONObject json) {
        DynamicOverlay overlay = new DynamicOverlay();
        overlay.url = json.optString("url");
        overlay.utd_url = json.optString("utd_url");
        overlay.sample_url = json.optString("sample_url");
        overlay.width = (float) json.optDouble("width");
        overlay.height = (float) json.optDouble("height");
        overlay.left = (float) json.optDouble("left");
        overlay.top = (float) json.optDouble("top");
        overlay.right = (float) json.optDouble("right");
        overlay.bottom = (float) json.optDouble("bottom");
        overlay.offset_left = (float) json.optDouble("offset_left", 0);
        overlay.offset_top = (float) json.optDouble("offset_top", 0);
        overlay.offset_right = (float) json.optDouble("offset_right", 0);
        overlay.offset_bottom = (float) json.optDouble("offset_bottom", 0);

        // The content rect is the raw left, top, right and bottom. The visible rect adds each
        // offset to the matching edge, so zero offsets make the two rects equal.
        overlay.contentRect.set(overlay.left, overlay.top, overlay.right, overlay.bottom);
        overlay.visibleRect.set(overlay.left + overlay.offset_left, overlay.top + overlay.offset_top, overlay.right + overlay.offset_right, overlay.bottom + overlay.offset_bottom);

        // Each visible edge is measured from the content rect's left or top and divided by its
        // width or height. Example: content (100, 100, 300, 200) with offsets 10, 5, -10, -5 gives
        // visible (110, 105, 290, 195) and fractions (0.05, 0.05, 0.95, 0.95).
        overlay.visibleContentByPercent = new RectF((overlay.visibleRect.left - overlay.contentRect.left) / overlay.contentRect.width(), (overlay.visibleRect.top - overlay.contentRect.top) / overlay.contentRect.height(),
                (overlay.visibleRect.right - overlay.contentRect.left) / overlay.contentRect.width(), (overlay.visibleRect.bottom - overlay.contentRect.top) / overlay.contentRect.height());

        // Copies at most eight values. A shorter array leaves the rest at 0, and a non-numeric
        // entry becomes 0. Without the key, the default eight zeros remain.
        JSONArray margins = json.optJSONArray("margins");
        if (margins != null) {
            int[] nmargins = new int[8];
            for (int i = 0; i < margins.length() && i < 8; i++) {
                nmargins[i] = margins.optInt(i);
            }
            overlay.margins = nmargins;
        }
        if (!TextUtils.isEmpty(overlay.url)) {
            preDownloadAndCacheImg(overlay.url);
        }
        //FreeTransforms
        if (json.has("free_transform")) {
            JSONArray json_transforms = json.optJSONArray("free_transform");
            // An empty or non-array "free_transform" leaves the existing list untouched, while a
            // non-empty one replaces its contents.
            if (json_transforms != null && json_transforms.length() > 0) {

                if (overlay.freeTransforms == null) {
                    overlay.freeTransforms = new ArrayList<>();
                }
                overlay.freeTransforms.clear();
                for (int i = 0; i < json_transforms.length(); i++) {
                    JSONObject transform = json_transforms.optJSONObject(i);
                    DynamicOverlay.FreeTransform free_transform = new DynamicOverlay.FreeTransform(transform);
                    overlay.freeTransforms.add(free_transform);
                }
            }
        }
        return overlay;
    }


    /**
     * Parses as above, then, only when utd_url is non-empty, rebuilds url from baseUrl, the
     * parent's "subtype" and the utd_url. Example: base "B", subtype "mug" and utd_url "a.png"
     * give "B/utd/overlay/mug/a.png".
     */
    public static DynamicOverlay fromJson(JSONObject json, JSONObject parent, String baseUrl) {
        DynamicOverlay overlay = fromJson(json);
        if (!TextUtils.isEmpty(overlay.utd_url)) {
            overlay.url = String.format("%s/utd/overlay/%s/%s", baseUrl, parent.optString("subtype"), json.optString("utd_url"));
        }
        return overlay;

    }

    private static void preDownloadAndCacheImg(String url) {
    }


    public static class FreeTransform implements Serializable {
        @Deprecated
        public ArrayList<String> slotIds = new ArrayList<>();
        public transient Rect area = new Rect();
        public int[] margins = new int[8];

        public FreeTransform() {

        }

        /**
         * Rect is transient, so its four ints follow the default fields behind a presence flag;
         * readObject reads them back in the same order.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            out.defaultWriteObject();
            out.writeBoolean(area != null);
            if (area != null) {
                out.writeInt(area.left);
                out.writeInt(area.top);
                out.writeInt(area.right);
                out.writeInt(area.bottom);
            }
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            in.defaultReadObject();
            area = in.readBoolean() ? new Rect(in.readInt(), in.readInt(), in.readInt(), in.readInt()) : null;
        }

        /**
         * The area comes from the first four entries of "area", with any missing entry read as 0;
         * without the key the area stays an empty Rect. Margins are parsed as in the overlay.
         */
        public FreeTransform(JSONObject transform) {
            JSONArray areaJSON = transform.optJSONArray("area");
            if (areaJSON != null) {
                this.area = new Rect(areaJSON.optInt(0), areaJSON.optInt(1), areaJSON.optInt(2), areaJSON.optInt(3));
            }
            JSONArray margins = transform.optJSONArray("margins");
            if (margins != null) {
                int[] nmargins = new int[8];
                for (int i = 0; i < margins.length() && i < 8; i++) {
                    nmargins[i] = margins.optInt(i);
                }
                this.margins = nmargins;
            }

        }
    }

}
