/*
 * Holds one caption placed on a MaskItem, backed by the JSON kept in jsonRaw through its base
 * class. A caption is built either from its parent's template or from saved JSON. When built from
 * the template, it takes position, size, alignment and font from the template's first caption
 * slot. Copies and parcels carry jsonRaw only, and copy() sets the parent link again by hand.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDMultiBaseCaption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskTemplate;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MaskCaption extends MDMultiBaseCaption implements Parcelable{

	protected MaskItem parent;
	
	public MaskCaption(){
		
	}
	
	/**
	 * The parent must be non-null, and its template is read at once, so the parent's templateId
	 * must already point at a template. With no template or no caption slots, the caption keeps
	 * only its parent and an empty jsonRaw. A JSONException from any step is printed, and the
	 * caption keeps whatever was set before the failing step.
	 */
	public MaskCaption(MaskItem parent){
		super();
		setParent(parent);
		jsonRaw = new JSONObject();
		try {
			MaskTemplate mTemplate = parent.getLayoutTemplate();
			if(mTemplate !=null){
				ArrayList<RichCaptionSlot> slots = mTemplate.getCaptionSlots();
				if(slots !=null && slots.size()>0){
					
					RichCaptionSlot richCaptionSlot = slots.get(0);
					setAlign(MDBaseCaption.Align.fromString(richCaptionSlot.align));
					List<WDFont> fonts = MaskTemplateManager.getFonts();
					WDFont defaultWDFont;
					if(fonts !=null && fonts.size() >0){
						
						// Prefer the font named by the slot, otherwise the first available one
						defaultWDFont = fonts.get(0);
						for(WDFont f: fonts){
							String fontName = f.getFont_name();
							if(fontName !=null && fontName.equalsIgnoreCase(richCaptionSlot.face)){
								defaultWDFont = f;
								break;
							}
						}
						setFontName(defaultWDFont.getFont_name());
						setFaceUrl(defaultWDFont.getFace_url_s());
					}else{
						setFontName(richCaptionSlot.face);
						setFaceUrl(richCaptionSlot.face_url);
					}
					setSlotName(richCaptionSlot.pslotName);
					setSlotLineHeight(richCaptionSlot.line_height);
					
					setX(richCaptionSlot.xslot);
					setY(richCaptionSlot.yslot);

					setW(richCaptionSlot.wslot);
					setH(richCaptionSlot.hslot);
					setDefaultH(richCaptionSlot.hslot);
					setTopSpace(richCaptionSlot.top_spacing);
					// Every template-built caption starts with the default horizontal padding and
					// is flagged as initial.
					setHorizonPadding(DEFAULT_CAPTION_PADDING);
					setIsInitial(true);
				}
			}
		} catch (JSONException e) { e.printStackTrace(); }
	}
	
	public MaskCaption(JSONObject json){
		super(json);
	}
	
	public MaskCaption copy() {
		MaskCaption copyObject = CommonUtils.copy(this, CREATOR);
		// writeToParcel writes no parent, so the copy gets the same parent object set here.
		copyObject.setParent(this.parent);
		try {
			// Parsing the text of jsonRaw gives the copy its own JSONObject, so later edits to one
			// caption's JSON do not reach the other.
			copyObject.jsonRaw = new JSONObject(this.jsonRaw.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return copyObject;
	}
	
	public MaskItem getParent() {
		return parent;
	}

	public void setParent(MaskItem parent) {
		this.parent = parent;
	}
	
	protected MaskCaption(Parcel in) {
		super(in);
	}
	
	public static final Creator<MaskCaption> CREATOR = new Creator<MaskCaption>() {
		@Override
		public MaskCaption createFromParcel(Parcel in) {
			return new MaskCaption(in);
		}

		@Override
		public MaskCaption[] newArray(int size) {
			return new MaskCaption[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only jsonRaw is written, as text, or null when jsonRaw is null.
		dest.writeString(jsonRaw == null? null : jsonRaw.toString());
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
