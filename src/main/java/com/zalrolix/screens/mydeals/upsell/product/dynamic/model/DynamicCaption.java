/*
 * Models one text caption of a dynamic upsell item on top of the JSON-backed caption base class. A
 * caption is built from raw JSON, from a parcel, or from a template's rich caption slot, which
 * fills geometry, alignment and font from the slot. Only the JSON text is parcelled, so copy()
 * re-attaches the parent item and re-parses the JSON after the parcel round trip.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDMultiBaseCaption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicCaption extends MDMultiBaseCaption implements Parcelable {
    /**
     * Owning item; it is not written to the parcel, so copy() sets it again by hand.
     */
    protected DynamicItem parent;

    public static final Creator<DynamicCaption> CREATOR = new Creator<DynamicCaption>() {
        @Override
        public DynamicCaption createFromParcel(Parcel in) {
            return new DynamicCaption(in);
        }

        @Override
        public DynamicCaption[] newArray(int size) {
            return new DynamicCaption[size];
        }
    };

    public DynamicCaption() {
        super();
    }

    public DynamicCaption(JSONObject jsonData) {
        super(jsonData);
    }

    protected DynamicCaption(Parcel in) {
        super(in);
    }

    /**
     * Starts from an empty JSON object, so a null slot yields a caption with no slot values set.
     */
    public DynamicCaption(RichCaptionSlot richCaptionSlot, DynamicTemplate template) {
        this.jsonRaw = new JSONObject();
        if (richCaptionSlot != null) {
            // If any call in this block throws JSONException, the statements after it are skipped
            // and the caption keeps only the values set so far.
            try {
                MDBaseCaption.Align align = MDBaseCaption.Align.fromString(richCaptionSlot.align);
                this.setAlign(align);
                List<WDFont> fonts = DynamicPCUManager.getInstance().getFonts(template);
                // Picks the first template font whose name, face URL, or face URL with "fonts/"
                // and ".ttf" removed equals the slot face, ignoring case; e.g. face "Roboto"
                // matches URL "fonts/Roboto.ttf". With no match, the first font in the list is
                // used.
                if (fonts != null && fonts.size() > 0) {
                    WDFont tempFont = fonts.get(0);
                    for (WDFont font : fonts) {
                        if ((font.getFont_name() != null && font.getFont_name().equalsIgnoreCase(richCaptionSlot.face))
                                || (font.getFace_url_s() != null && font.getFace_url_s().equalsIgnoreCase(richCaptionSlot.face))
                                || (font.getFace_url_s() != null && font.getFace_url_s().replace("fonts/", "").replace(".ttf", "").equalsIgnoreCase(richCaptionSlot.face))) {
                            tempFont = font;
                            break;
                        }
                    }

                    this.setFontName(tempFont.getFont_name());
                    this.setFaceUrl(tempFont.getFace_url_s());
                } else {
                    this.setFontName(richCaptionSlot.face);
                    this.setFaceUrl(richCaptionSlot.face_url);
                }

                // The slot colour is applied only when the slot flag is set; otherwise the colour
                // is left unchanged.
                if (richCaptionSlot.useDefaultColor) {
                    this.setColor(ColorUtil.hexStringForColor(richCaptionSlot.color));
                }
                this.setSlotName(richCaptionSlot.pslotName);
                this.setSlotLineHeight(richCaptionSlot.line_height);
                this.setX(richCaptionSlot.xslot);
                this.setY(richCaptionSlot.yslot);
                this.setW(richCaptionSlot.wslot);
                this.setH(richCaptionSlot.hslot);
                // Default height keeps the slot's original height alongside the current one.
                this.setDefaultH(richCaptionSlot.hslot);
                this.setSlot_rotate(richCaptionSlot.rotate);
                this.setTopSpace(richCaptionSlot.top_spacing);
                this.setHorizonPadding(DEFAULT_CAPTION_PADDING);
                this.setIsInitial(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public DynamicItem getParent() {
        return parent;
    }

    public void setParent(DynamicItem parent) {
        this.parent = parent;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the raw JSON text goes into the parcel, and it is null when there is no JSON.
        dest.writeString(jsonRaw == null ? null : jsonRaw.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public DynamicCaption copy() {
        DynamicCaption dc = CommonUtils.copy(this, CREATOR);
        dc.setParent(this.parent);
        try {
            // Re-parses the JSON text so the copy holds its own JSONObject, and edits to it do not
            // reach this caption's JSON.
            dc.jsonRaw = new JSONObject(this.jsonRaw.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dc;
    }
}
