package com.zalrolix.screens.mydeals.upsell.base.basetemplate;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.lang.KtStringUtilsKt;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MDMultiBaseCaption extends MDBaseCaption implements Parcelable{

    /**
     * Keys for slot geometry and layout in jsonRaw; x, y, w and h are fractions of pcuViewRect.
     */
    public final static String kPageTextAreaX = "x";
    public final static String kPageTextAreaY = "y";
    public final static String kPageTextAreaW = "w";
    public final static String kPageTextAreaH = "h";
    public final static String kPageTextDefaultSlotH = "default_h";
    public final static String kPageTextTopSpace = "top_spacing";
    public final static String kPageTextSlotRotate = "slot_rotate";
    public final static String kPageTextSlotScale = "slot_scale";
    public final static String kPageTextLineBreaks = "line_breaks";
    public final static String kPageTextLineHeight = "line_height";

    /**
     * Static, so shared by every caption; resetDefaultPadding changes it for all instances.
     */
    public static int DEFAULT_CAPTION_PADDING = DeviceUtil.dp2px(10);   //default text slot padding

    /**
     * Parent rect the fractions are measured against; empty until set, which keeps calCaptionInfo
     * from writing anything.
     */
    private RectF pcuViewRect = new RectF();
    private RectF maxArea = null;           //text max area
    /**
     * Text area in view coordinates; set by setCaptionRect and transformed in place by move and
     * zoom.
     */
    protected RectF captionRect = new RectF();
    private RectF viewRect = new RectF();    //text view rect

    public MDMultiBaseCaption(){

    }
    public MDMultiBaseCaption(JSONObject json) {
        super(json);
    }

    // ------------------------------------ Parcelable ------------------------------------

    public static final Parcelable.Creator<MDMultiBaseCaption> CREATOR = new Parcelable.Creator<MDMultiBaseCaption>() {
        @Override
        public MDMultiBaseCaption createFromParcel(Parcel source) {
            return new MDMultiBaseCaption(source);
        }

        @Override
        public MDMultiBaseCaption[] newArray(int size) {
            return new MDMultiBaseCaption[size];
        }
    };

    /**
     * Rebuilds only the JSON; the rects start fresh, with pcuViewRect empty, because they are not
     * parcelled.
     */
    protected MDMultiBaseCaption(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same output as the base class; none of the rects is written.
        dest.writeString(jsonRaw == null ? null : jsonRaw.toString());
    }

    /**
     * pcu view rect
     * **/
    public void setPCUViewRect(RectF rect) {
        // Keeps the caller's RectF itself, not a copy, so later edits to it by the caller shift
        // every derived size and location.
        pcuViewRect = rect;
    }

    public RectF getPcuViewRect() {
        return pcuViewRect;
    }
    /**
     * text view rect
     * **/
    public RectF getViewRect()
    {
        return viewRect;
    }

    public void setMaxArea(RectF pMaxArea) {
        this.maxArea = pMaxArea;
    }

    public RectF getMaxArea() {
        return this.maxArea;
    }

    /**
     * Changes the shared static default, then stores it unscaled as this caption's horizontal
     * padding; other captions keep their stored padding until they reset it.
     */
    public void resetDefaultPadding(int defaultPadding) {
        DEFAULT_CAPTION_PADDING = defaultPadding;
        try {
            setHorizonPadding(DEFAULT_CAPTION_PADDING);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores padding as default × scalePadding × slot_scale; the scalePadding == 1 branch gives
     * the same product. With a default of 30 px, scalePadding 2 and slot_scale 1.5 it is 90.
     * viewRect is not updated until setCaptionRect runs.
     */
    public void resetCaptionPadding(float scalePadding) {
        try {
            float slotScale = getSlotScale();
            if(scalePadding == 1) {
                setHorizonPadding(DEFAULT_CAPTION_PADDING * slotScale);
            } else {
                setHorizonPadding(DEFAULT_CAPTION_PADDING * scalePadding * slotScale);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    public RectF getCaptionRect() {
        return captionRect;
    }

    /**
     * Keeps the passed RectF itself, so move and zoom later mutate the caller's object too.
     * Fractions are recomputed only on request, but viewRect is always rebuilt from the stored
     * padding: rect (100,50,300,90) with padding 20 gives (80,50,320,90).
     */
    public void setCaptionRect(RectF rect, boolean isNeedRecalculate) {
        captionRect = rect;
        if(isNeedRecalculate) {
            calCaptionInfo();
        }
        float padding = getHorizonPadding();
        setPadding(padding,0,padding,0);
    }

    /**
     * translate text rect and view rect
     * **/
    public void move(float tansX, float tansY)
    {
        // Both rects shift in place; with pcuViewRect (0,0,1000,500), moving a caption at left 100
        // by 50 makes x 0.15.
        Matrix matrix = new Matrix();
        matrix.postTranslate(tansX,tansY);
        matrix.mapRect(captionRect);
        matrix.mapRect(viewRect);
        calCaptionInfo();
    }

    /**
     * scale text rect and view rect
     * **/
    public void zoom(float scale)
    {
        Matrix matrix = new Matrix();
        // Scales about the caption's centre, and viewRect about that same centre, so its padding
        // grows with the zoom.
        matrix.postScale(scale, scale,captionRect.centerX(),captionRect.centerY());
        matrix.mapRect(captionRect);

        matrix.mapRect(viewRect);
        calCaptionInfo();

        // slot_scale accumulates: starting at 1, zoom(1.2) then zoom(0.5) leaves 0.6. The stored
        // horizontal padding is not rescaled here.
        float slotScale = getSlotScale();
        slotScale = slotScale * scale;
        try {
            jsonRaw.put(kPageTextSlotScale, slotScale);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the angle only; neither rect is rotated. Unlike setSlot_rotate it swallows the JSON
     * error.
     */
    public void rotation(float rotate)
    {
        try {
            jsonRaw.put(kPageTextSlotRotate, rotate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts captionRect to fractions of pcuViewRect: with pcuViewRect (0,0,1000,500) and
     * captionRect (100,50,300,90), x and y become 0.1, w 0.2 and h 0.08. Skipped unless the parent
     * has positive width and height, which also avoids dividing by zero.
     */
    private void calCaptionInfo()
    {
        if(pcuViewRect != null && pcuViewRect.width() > 0 && pcuViewRect.height() > 0) {
            try {
                setX((captionRect.left - pcuViewRect.left) / (pcuViewRect.width()));
                setY((captionRect.top - pcuViewRect.top)  / (pcuViewRect.height()));
                setW(captionRect.width() / pcuViewRect.width());
                setH(captionRect.height() / pcuViewRect.height());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Area getters return NaN when their key is missing.
     */
    public float getX(){  return (float)jsonRaw.optDouble(kPageTextAreaX); }

    public void setX(float x) throws JSONException {
        jsonRaw.put(kPageTextAreaX,x);
    }

    public float getY(){  return (float)jsonRaw.optDouble(kPageTextAreaY); }

    public void setY(float y) throws JSONException {
        jsonRaw.put(kPageTextAreaY,y);
    }

    public float getW(){  return (float)jsonRaw.optDouble(kPageTextAreaW); }

    public void setW(float w) throws JSONException {
        jsonRaw.put(kPageTextAreaW,w);
    }

    public void setH(float h) throws JSONException {
        jsonRaw.put(kPageTextAreaH,h);
    }

    public float getH(){  return (float)jsonRaw.optDouble(kPageTextAreaH); }

    public void setDefaultH(float defaultH) throws JSONException {
        jsonRaw.put(kPageTextDefaultSlotH, defaultH);
    }

    public float getDefaultH(){  return (float)jsonRaw.optDouble(kPageTextDefaultSlotH); }

    public void setTopSpace(float topSpace) throws JSONException {
        jsonRaw.put(kPageTextTopSpace,topSpace);
    }

    public float getTopSpace(){  return (float)jsonRaw.optDouble(kPageTextTopSpace); }

    /**
     * Defaults to 0 degrees when absent.
     */
    public float getSlot_rotate() {
        return (float)jsonRaw.optDouble(kPageTextSlotRotate, 0f);
    }

    public void setSlot_rotate(float rotate) throws JSONException {
        jsonRaw.put(kPageTextSlotRotate,rotate);
    }

    /**
     * Defaults to 1 when absent, so padding and heights stay unscaled for captions that were never
     * zoomed.
     */
    public float getSlotScale() {
        return (float)jsonRaw.optDouble(kPageTextSlotScale,1);
    }

    public void setSlotScale(float scale) throws JSONException {
        jsonRaw.put(kPageTextSlotScale,scale);
    }

    /**
     * NaN when absent, which then carries through getCaptionRealLineHeight.
     */
    public float getSlotLineHeight() { return (float)jsonRaw.optDouble(kPageTextLineHeight); }

    public void setSlotLineHeight(float height) throws JSONException { jsonRaw.put(kPageTextLineHeight,height); }

    /**
     * Writes viewRect's fields in place, so a RectF obtained earlier from getViewRect sees the
     * change.
     */
    protected void setPadding(float paddingLeft,float paddingTop,float paddingRight,float paddingBottom)
    {
        if(captionRect == null)
            return;

        viewRect.left = captionRect.left - paddingLeft;
        viewRect.top = captionRect.top - paddingTop;
        viewRect.right = captionRect.right + paddingRight;
        viewRect.bottom = captionRect.bottom + paddingBottom;
    }

    /**
     * Rounds to whole pixels, so a width of 240.5 gives 241.
     */
    public Point getViewSize() {
        if (viewRect == null) {
            return new Point(0, 0);
        }
        return new Point(Math.round(viewRect.width()), Math.round(viewRect.height()));
    }

    public Point getViewLocation() {
        if (viewRect == null) {
            return new Point(0, 0);
        }
        return new Point(Math.round(viewRect.left), Math.round(viewRect.top));
    }

    /**
     * Built from the stored fractions rather than captionRect: w 0.2 of a 1000-wide parent gives
     * 200.
     */
    public PointF getCaptionSize() {
        if (pcuViewRect == null) {
            return new PointF(0,0);
        }
        PointF pf = new PointF();
        pf.x = pcuViewRect.width() * getW();
        pf.y = pcuViewRect.height() * getH();
        return pf;
    }
    /**
     * Inverse of calCaptionInfo: x 0.1 of a parent with left 20 and width 1000 gives 120.
     */
    public PointF getCaptionLocation() {
        if (pcuViewRect == null) {
            return new PointF(0,0);
        }
        PointF pf = new PointF();
        pf.x = pcuViewRect.width() * getX() + pcuViewRect.left;
        pf.y = pcuViewRect.height() * getY() + pcuViewRect.top;
        return pf;
    }

    /**
     * Parses the comma-separated offsets in line_breaks, so "5,12" gives [5, 12]; entries that are
     * not integers are skipped with a trace. Returns null when nothing is stored.
     */
    public ArrayList<Integer> getLineBreaks() {
        String lineBreaksStr = jsonRaw.optString(kPageTextLineBreaks);
        if(!TextUtils.isEmpty(lineBreaksStr)) {
            String[] lineBreaks = lineBreaksStr.split(",");
            if(lineBreaks.length > 0) {
                ArrayList<Integer> list = new ArrayList<>();
                for (String string : lineBreaks) {
                    try {
                        int index = Integer.parseInt(string);
                        list.add(index);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                return list;
            }
        }
        return null;
    }

    /**
     * Joins the offsets with commas; a null or empty list stores "", which getLineBreaks reads
     * back as null.
     */
    public void setLineBreaks(ArrayList<Integer> lineBreaks) {
        try {
            StringBuilder sb = new StringBuilder();
            if(lineBreaks != null) {
                for (int i = 0;i < lineBreaks.size();i++) {
                    sb.append(lineBreaks.get(i).intValue());
                    if(i != lineBreaks.size() - 1) {
                        sb.append(",");
                    }
                }
            }
            jsonRaw.put(kPageTextLineBreaks, sb.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Line height in pixels: with a parent 500 high, default_h 0.1 and slot_scale 1.2 the default
     * slot is 60, and line_height 1.5 makes it 90.
     */
    public float getCaptionRealLineHeight() {
        return getRealDefaultSlotHeight() * getSlotLineHeight();
    }
    public float getRealDefaultSlotHeight() { return pcuViewRect.height() *getDefaultH() * getSlotScale(); }
    public String addPopcornWithLineBreaks() {
        return addPopcornWithLineBreaks(false);
    }
    public String addPopcornWithLineBreaks(boolean isTrimTextSpaces) {
        String text = getContent();
        if(TextUtils.isEmpty(text)) {
            return text;
        }
        ArrayList<Integer> lineBreaks = getLineBreaks();
        if(lineBreaks != null && lineBreaks.size() > 0) {
            StringBuilder sb = new StringBuilder();
            try {
                // Runs once more than there are breaks; the extra pass covers the tail from the
                // last break to the end of the text.
                for(int i = 0;i <= lineBreaks.size();i++) {
                    int start;
                    int end;
                    if(i > 0) {
                        start = lineBreaks.get(i - 1);
                        if(i == lineBreaks.size()) {
                            end = text.length();
                            if(end <= lineBreaks.get(i - 1)) continue;//last line is empty
                        } else {
                            end = lineBreaks.get(i);
                        }
                    } else {
                        start = 0;
                        end = lineBreaks.get(i);
                    }
                    String line = text.substring(start, end);
                    // Trims only non-empty lines through the library helper; the newline test
                    // below still reads the untrimmed text.
                    if (isTrimTextSpaces && !TextUtils.isEmpty(line)) {
                        line = KtStringUtilsKt.removeExtraSpace(line);
                    }
                    StringBuilder sbLine = new StringBuilder(line);
                    if(i != lineBreaks.size()) {
                        // end - 1 is the last character of this line in the original text.
                        if(text.charAt(end - 1) != '\n'){
                            sbLine.append('\u00A4');
                        }
                    }
                    sb.append(sbLine);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                sb = new StringBuilder(getContent());
            }
            text = sb.toString();
        }
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
