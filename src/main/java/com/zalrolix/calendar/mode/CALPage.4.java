package com.zalrolix.calendar.mode;
import android.graphics.RectF;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.GsonUtil;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.info.CALBackCoverConfig;
import com.zalrolix.calendar.info.CALPreference;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of a calendar book. It holds per-mode photo slot geometry, captions, background and
 * raster colours, and exports them to JSON for saving.
 */
public class CALPage implements Parcelable {
	protected String rasterColorForNoCaptionTemplate;
	protected Map<String,String> overlappedRasterColors;//register color for each master which has overlapped on photo 
	// whether this is a square printed book
	protected boolean mIsSquare;
	protected boolean bgManuallySet;
	protected CALBackgroundBase pageBg;
	protected List<ICALMonthElement> monthElements;
	private Map<String/* line break id */, ArrayList<Integer>/* lineBrealIndexes */> holidayLineBreaks;
	protected String templateIdFromOnLine;// used to show template if the local template cannot be found
	protected ArrayList<CALPhoto> photoSlots;
	protected ArrayList<CALCaption> textSlots;
	protected HashMap<String/* slot id */, String/* color in hex */> historyCaptionColors;
	protected HashMap<String, CALPhotoSlot> photoSlotValuesNoCap;// for layouts without caption
	protected HashMap<String, CALPhotoSlot> photoSlotValuesCap;// for layouts with caption
	protected boolean isLogoShown; // just for cover back
	protected boolean isProfilePhotoShown;// just for cover rear automatic book
	protected CALCaption mDedicationCaption;
	protected CALBackCoverConfig backCoverConfig;
	protected HashMap<String, ArrayList<CALCaption>> m_cache_captions_social;
	protected HashMap<String, ArrayList<CALCaption>> m_cache_captions_normal;
	protected boolean is_default_sentiment;
	private boolean m_isOppositeLayout;// if the current saving slot is for the opposite layout mode
	private boolean isHasFitInit;
	protected String templateId;// default page layout (template id)
	protected String lastTemplateId;
	protected LayoutMode layout;
	protected PageType pageType;
	protected boolean hasChangedTextColor;// if the user changed the caption color for this page
	protected String candidate_selection;
	protected CALPhotoBook parent;

	public static enum SlotType {
		SlotTypeText, SlotTypePhoto, SlotTypeGraphic
	}

	public static enum PageType {
		CoverFront, CoverFrontBack, Page, CoverRearBack, CoverRear, AddPage;
		public boolean isInnerPage() {
			return this == PageType.Page;
		}
		public boolean isCoverFront() {
			return this == CoverFront;
		}
		public boolean isCoverFrontBack() {
			return this == CoverFrontBack;
		}
		public boolean isCoverRear() {
			return this == CoverRear;
		}		
		public boolean isCoverRearBack() {
			return this == CoverRearBack;
		}
		/**
		 * Only the outer front and rear covers count; their inner sides are reported by
		 * isCoverBack.
		 */
		public boolean isCover() {
			return isCoverFront() || isCoverRear();
		}
		public boolean isCoverBack() {
			return isCoverFrontBack() || isCoverRearBack();
		}
		public boolean isAddPage() {
			return this == AddPage;
		}
	}

	public JSONObject exportJSONObject(boolean useCoverColorName) {
		JSONObject obj = new JSONObject();
		try {			
			obj.put("page_type", this.pageType.name());
			obj.put("template", this.templateId);
			obj.put("template_id_from_online", templateIdFromOnLine);
			obj.put("last_template", this.lastTemplateId);

			// Sentiment fields are written only for a front cover whose template has sentiment
			// data.
			if (isCoverFront() && isSentimentDataAvailible(templateId)) {
				obj.put("candidate_selection", this.candidate_selection);
				// check if the current sentiment is the same of sentiment based template default sentiment.
				if (is_default_sentiment == false && !TextUtils.isEmpty(this.candidate_selection)) {
					// Once is_default_sentiment is true it stays true, and the template lookup is
					// skipped on later exports.
					String currentTempId = getTemplateId();
					is_default_sentiment = CALLayoutTemplateManager.getInstance().isDefaultSentiment(currentTempId,
							this.candidate_selection);
				}
				obj.put("is_default_sentiment", is_default_sentiment);
			}
			obj.put("layout", layout.getValue());
			obj.put("rasterColorForNoCaptionTemplate", rasterColorForNoCaptionTemplate);
			if(overlappedRasterColors!= null && !overlappedRasterColors.isEmpty()) {
				JSONObject registerColorJsonObject = new JSONObject(overlappedRasterColors);
				obj.put("overlappedRasterColors", registerColorJsonObject);
			}

			JSONArray photoSlotsArray = new JSONArray();
			for (CALPhoto photo : photoSlots) {
				photoSlotsArray.put(photo.exportJSONObject(getPageType()));
				// store the init flag when export cover
				if (getPageType() == PageType.CoverFront || getPageType() == PageType.CoverRear) {
					// Each photo overwrites the flag, so on a front or rear cover only the last
					// photo's fit-init state is kept.
					isHasFitInit = photo.isHasFitInitForCover();
				}
			}
			obj.put("photos", photoSlotsArray);

			JSONArray textSlotsArray = new JSONArray();
			for (CALCaption text : textSlots) {
				textSlotsArray.put(text.exportJSONObject());
			}
			// Save missing fields (only x and y) for cover rear dedication caption
			if (isCoverRear() && mDedicationCaption != null) {
				JSONObject dedicationJsonObj = mDedicationCaption.exportJSONObject();
				CALDedicationCaptionSlot dedicationCaptionSlot = getDedicationSlot();
				if (dedicationCaptionSlot != null) {
					CALLogoSlot logoSlot = getLogoSlot();
					float y = dedicationCaptionSlot.yslot;
					if (isLogoShown == false && logoSlot != null) {
						// With the logo hidden, the dedication moves halfway towards the logo
						// slot; for example, dedication y 0.70 and logo y 0.90 export as y 0.80.
						y = (dedicationCaptionSlot.yslot + logoSlot.yslot) / 2.0f;
					}
					try {
						dedicationJsonObj.put("slot", "dedication");
						dedicationJsonObj.put("x", dedicationCaptionSlot.xslot);
						dedicationJsonObj.put("y", y);
						dedicationJsonObj.put("w", dedicationCaptionSlot.wslot);
						dedicationJsonObj.put("h", dedicationCaptionSlot.hslot);
						dedicationJsonObj.put("max_h", dedicationCaptionSlot.maxFontScale);
						dedicationJsonObj.put("color", (isBgLight() ? dedicationCaptionSlot.getDarkColor()
								: dedicationCaptionSlot.getLightColor()));
						textSlotsArray.put(dedicationJsonObj);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			obj.put("texts", textSlotsArray);

			if (null != historyCaptionColors) {
				JSONObject colorsForSlotIds = new JSONObject();
				for (Map.Entry<String, String> entry : historyCaptionColors.entrySet()) {
					colorsForSlotIds.put(entry.getKey(), entry.getValue());
				}
				obj.put("selected_caption_colors", colorsForSlotIds);
			}

			// ModeDefault and ModeEnlarge share the no-caption map and the CP modes share the
			// caption map. Keys carry a mode suffix, so only entries for the current mode are
			// exported below.
			HashMap<String, CALPhotoSlot> slot_valus = null;
			if (layout == LayoutMode.ModeDefault || layout == LayoutMode.ModeEnlarge) {
				if (photoSlotValuesNoCap != null && photoSlotValuesNoCap.size() > 0) {
					slot_valus = photoSlotValuesNoCap;
				}
			} else {
				if (photoSlotValuesCap != null && photoSlotValuesCap.size() > 0) {
					slot_valus = photoSlotValuesCap;
				}
			}
			
			JSONObject layout_slot_obj = new JSONObject();
			if (slot_valus != null) {
				for (String slot_key : slot_valus.keySet()) {
					// The suffix must match the current layout exactly. "normal_cap" is not a
					// substring of "normal_nocap", so the nocap and cap keys never match each
					// other.
					if (layout == LayoutMode.ModeDefault && !slot_key.contains("normal_nocap")) {
						continue;
					}
					if (layout == LayoutMode.ModeDefaultCP && !slot_key.contains("normal_cap")) {
						continue;
					}
					if (layout == LayoutMode.ModeEnlarge && !slot_key.contains("bleed_nocap")) {
						continue;
					}
					if (layout == LayoutMode.ModeEnlargeCP && !slot_key.contains("bleed_cap")) {
						continue;
					}

					CALPhotoSlot slot_value = slot_valus.get(slot_key);
					if (slot_value == null) {
						continue;
					}

					JSONObject slot_json = new JSONObject();
					slot_json.put("x", slot_value.xslot);
					slot_json.put("y", slot_value.yslot);
					slot_json.put("w", slot_value.wslot);
					slot_json.put("h", slot_value.hslot);
					slot_json.put("slotType", SlotType.SlotTypePhoto.ordinal());

					// The mode suffix is stripped, so "layoutData" is keyed by the bare slot name,
					// the same form as "fp_calendar_logo".
					String slot_name = slot_key;
					if (slot_key.contains("normal_nocap")) {
						slot_name = slot_key.replace("-normal_nocap", "");
					} else if (slot_key.contains("normal_cap")) {
						slot_name = slot_key.replace("-normal_cap", "");
					} else if (slot_key.contains("bleed_nocap")) {
						slot_name = slot_key.replace("-bleed_nocap", "");
					} else if (slot_key.contains("bleed_cap")) {
						slot_name = slot_key.replace("-bleed_cap", "");
					}

					layout_slot_obj.put(slot_name, slot_json);
				}
			}
			
			if(isCoverRear() && this.isLogoShown) {
				CALLogoSlot logoSlot = getLogoSlot();
				CALDedicationCaptionSlot dedicationCapitonSlot = getDedicationSlot();
				if (logoSlot != null) {
					JSONObject jsonObject = new JSONObject();
					float y = logoSlot.yslot;
					if (!logoSlot.isOldLogo && dedicationCapitonSlot!= null && !isShowDediction()) {
						// Same midpoint rule in reverse: a non-old logo with no dedication shown
						// moves halfway towards the dedication slot.
						y = (logoSlot.yslot + dedicationCapitonSlot.yslot) / 2.0f;
					}
					jsonObject.put("x", logoSlot.xslot);
					jsonObject.put("y", y);
					jsonObject.put("w", logoSlot.wslot);
					jsonObject.put("h", logoSlot.hslot);
					layout_slot_obj.put("fp_calendar_logo", jsonObject);
				}
			}

			// "layoutData" is written only when at least one slot or the logo was exported. An
			// empty or null slot map with a hidden logo leaves it out.
			if (layout_slot_obj.length() > 0) {
				obj.put("layoutData", layout_slot_obj);
			}			

			if (parent != null && parent.isSocialBook()) {
				JSONObject social_caption_obj;
				try {
					social_caption_obj = new JSONObject();
					// Each cache is in its own try, so an exception while writing the social cache
					// still lets the normal cache be written.
					for (String date : m_cache_captions_social.keySet()) {
						ArrayList<CALCaption> captions = m_cache_captions_social.get(date);
						JSONArray cap_json_array = new JSONArray();
						for (CALCaption cap : captions) {
							cap_json_array.put(cap.exportJSONObject());
						}
						social_caption_obj.put(date, cap_json_array);
					}
					obj.put("cache_caption_social", social_caption_obj);

				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					social_caption_obj = new JSONObject();
					for (String date : m_cache_captions_normal.keySet()) {
						ArrayList<CALCaption> captions = m_cache_captions_normal.get(date);
						JSONArray cap_json_array = new JSONArray();
						for (CALCaption cap : captions) {
							cap_json_array.put(cap.exportJSONObject());
						}
						social_caption_obj.put(date, cap_json_array);
					}
					obj.put("cache_caption_normal", social_caption_obj);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			if (isBgPattern()) {
				// Covers may export the background's colour name instead of the pattern name, but
				// only when the caller asks for it. Plain colours are always exported as hex.
				String patternName = useCoverColorName ? (isCover() ? pageBg.getColorName() : getBgPatternName())
						: getBgPatternName();
				obj.put("png_color", patternName);
			} else {
				String hexColor = CommonUtils.hexStringForColor(getBgColor());
				obj.put("png_color", hexColor);
			}

			obj.put("has_changed_text_color", hasChangedTextColor);
			try {
				if (getPageType() == PageType.CoverRear){
					obj.put("show_profile", isProfilePhotoShown);
					if (parent != null && parent.isSocialBook()) {
						if(photoSlots!= null && photoSlots.size() > 0){
							// On a social book's rear cover, the first photo slot holds the
							// profile photo.
							obj.put("profile_id", photoSlots.get(0).getItemID());
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			obj.put("is_square", mIsSquare);
			obj.put("bgManuallySet", bgManuallySet);
			
			try {
				CALLayoutTemplate template = getLayoutTemplate();
				if (template != null && template.hasRasterElementWithLayoutMode(layout)) {
					JSONObject rasterJsonObject = new JSONObject();
					ArrayList<CALGraphicSlot> rasterElementsOnPage = getLayoutTemplate().getRasterElementWithLayoutMode(layout);
					if(rasterElementsOnPage != null && rasterElementsOnPage.size()>0) {
						for(CALGraphicSlot rasterElement : rasterElementsOnPage) {
							// Rasters that overlap the photo, or all rasters on an overlapping
							// layout, take the colour registered per master. The others follow the
							// caption colour. Empty colours are skipped, but "rasters" is still
							// written, even if empty.
							if (template.isLayoutOverlap() || rasterElement.isOverlapOnPhoto() ) {
								String registerColor = getOverlappedRasterColor(rasterElement.gslotName);
								if(!TextUtils.isEmpty(registerColor)){
									rasterJsonObject.put(rasterElement.gslotName, registerColor);
								}
							}else {
								if(!TextUtils.isEmpty(getRasterElementColorByRasterKeyConsiderCaptionColor(rasterElement.gslotName))) {
									rasterJsonObject.put(rasterElement.gslotName, getRasterElementColorByRasterKeyConsiderCaptionColor(rasterElement.gslotName));
								}
							}
						}
					}
					obj.put("rasters", rasterJsonObject);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(this.isCoverRear() && backCoverConfig!= null) {
				JSONObject backcoverPref = new JSONObject(GsonUtil.getGsonInstance().toJson(backCoverConfig));
				obj.put("backcover_preference", backcoverPref);			
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			// On a JSONException the partly filled object is still returned and a save-error event
			// is tracked.
			String ex_detail = "book = " + (parent == null ? "" : parent.getUUID()) + ", account = "
					+ CALPreference.getInstallID() + ", " + CALUtils.getExceptionLocationInfo(e);
			CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Book Save Error", "save - WDPage Export", ex_detail, (long) 1);
		}

		return obj;
	}

	/**
	 * Only multi-line month captions get a "line_breaks" entry. "line_breaks" is omitted when
	 * there are no month elements.
	 */
	public JSONObject exportCustomizeData() {
		JSONObject object = new JSONObject();
		JSONArray lineBreakArray = new JSONArray();
		try {
			if (monthElements != null && monthElements.size() > 0) {
				for (int i = 0; i < monthElements.size(); ++i) {
					ICALMonthElement monthElement = monthElements.get(i);
					if (monthElement instanceof CALMonthCaption) {
						CALMonthCaption monthCaption = (CALMonthCaption) monthElement;
						CALMonthCaptionSlot slot = monthCaption.getMonthCaptionSlot();
						if (slot == null || !slot.isMultiLine()) {
							continue;
						}
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("id", slot.getId());
							// holidayLineBreaks must be non-null here. Otherwise the outer catch
							// returns the object without "line_breaks".
							ArrayList<Integer> lineBreaks = holidayLineBreaks.get(slot.getId());
							boolean useCustomizeText = isHolidayLineBreakSaved(slot.getId());
							//reset line break every time export
							if (useCustomizeText) {
								// Saved breaks are applied to the caption itself before its text
								// is built, so the export also changes the caption's state.
								monthCaption.setLineBreaks(lineBreaks);
							}

							jsonObject.put("text", monthCaption.addPopcornWithLineBreaks(true));
							lineBreakArray.put(jsonObject);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}
				object.put("line_breaks", lineBreakArray);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return object;
	}

	/**
	 * Returns the saved slot for the current mode. Failing that, it takes the slot saved for the
	 * opposite bleed mode with the same caption kind, shrinks or enlarges it, and caches the
	 * result.
	 */
	protected CALPhotoSlot getAdjustedPhotoSlot(String pslotName) {
		String slotName = formatPhotoSlotName(pslotName, layout);
		HashMap<String, CALPhotoSlot> slotValues;
		if (layout == LayoutMode.ModeDefault || layout == LayoutMode.ModeEnlarge) {
			slotValues = photoSlotValuesNoCap;
		} else {
			slotValues = photoSlotValuesCap;
		}

		CALPhotoSlot slot = slotValues.get(slotName);
		
		if (slot == null) {
			// fall back to the slot saved for the opposite layout mode
			LayoutMode oppositeMode;
			if (layout == LayoutMode.ModeDefault) {
				oppositeMode = LayoutMode.ModeEnlarge;
			} else if (layout == LayoutMode.ModeEnlarge) {
				oppositeMode = LayoutMode.ModeDefault;
			} else if (layout == LayoutMode.ModeDefaultCP) {
				oppositeMode = LayoutMode.ModeEnlargeCP;
			} else {
				oppositeMode = LayoutMode.ModeDefaultCP;
			}
			// Both modes of a pair live in the same map, so the opposite slot is looked up in
			// slotValues as well.
			slot = slotValues.get(formatPhotoSlotName(pslotName, oppositeMode));
			
			if (slot != null) {
				// shrinkPhotoSlot returns null when the template has no default margins. The
				// derived slot is then neither cached nor returned.
				CALLayoutTemplate currentTemplate = this.getLayoutTemplate();
				if (layout == LayoutMode.ModeDefault || layout == LayoutMode.ModeDefaultCP) {
					slot = shrinkPhotoSlot(slot, currentTemplate);
				} else {
					slot = enlargePhotoSlot(slot, currentTemplate);
				}

				// init slot values
				setPhotoSlot(pslotName, slot);
			}
		}

		return slot;
	}

	/**
	 * Calculate the slot in opposite mode and save it for future use in #getAdjustedPhotoSlot
	 * 
	 * This method is ONLY for reseting opposite layout mode, not for current mode
	 * 
	 * For example: current layout is Default, slot is nocap type, then calculate enlarge slot and save it
	 * 
	 * Important: Do NOT call this method for current layout mode
	 */
	public void updateOppositeLayoutModeSlotData(CALPhotoSlot slot) {
		if (slot != null) {
			LayoutMode targetLayoutMode = null;
			CALPhotoSlot targetSlot;
			CALLayoutTemplate currentTemplate = this.getLayoutTemplate();
			if (layout == LayoutMode.ModeDefault || layout == LayoutMode.ModeDefaultCP) {
				// The flag is true only while the opposite-mode slot is being enlarged. The shrink
				// branch never sets it.
				m_isOppositeLayout = true;
				targetSlot = enlargePhotoSlot(slot, currentTemplate);
				m_isOppositeLayout = false;
				if (layout == LayoutMode.ModeDefault) {
					targetLayoutMode = LayoutMode.ModeEnlarge;
				} else if (layout == LayoutMode.ModeDefaultCP) {
					targetLayoutMode = LayoutMode.ModeEnlargeCP;
				}
			} else {
				targetSlot = shrinkPhotoSlot(slot, currentTemplate);
				if (layout == LayoutMode.ModeEnlarge) {
					targetLayoutMode = LayoutMode.ModeDefault;
				} else if (layout == LayoutMode.ModeEnlargeCP) {
					targetLayoutMode = LayoutMode.ModeDefaultCP;
				}
			}
			// If the conversion returned null, reading pslotName throws and is caught here, so
			// nothing is stored.
			try {
				if (targetLayoutMode == LayoutMode.ModeDefault || targetLayoutMode == LayoutMode.ModeEnlarge) {
					photoSlotValuesNoCap.put(formatPhotoSlotName(targetSlot.pslotName, targetLayoutMode), targetSlot);
				} else {
					photoSlotValuesCap.put(formatPhotoSlotName(targetSlot.pslotName, targetLayoutMode), targetSlot);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Coordinates are page fractions. Edges lying in the bleed band are pulled in to the
	 * default-mode margins; inner edges are kept.
	 */
	private CALPhotoSlot shrinkPhotoSlot(CALPhotoSlot slot, CALLayoutTemplate template) {
		RectF modeBleedMargins = template.getDefaultLayoutMargins();
		if (modeBleedMargins == null) {
			return null;
		}

		CALPhotoSlot newPhotoSlot = new CALPhotoSlot(slot);
		// Right and bottom become coordinates (1 - margin), so width() and height() give the
		// default-mode area.
		RectF modeDefaultMargin = new RectF(modeBleedMargins.left, modeBleedMargins.top, 1 - modeBleedMargins.right, 1
				- modeBleedMargins.bottom);

		float newX = slot.xslot;
		float newY = slot.yslot;
		float newW = slot.wslot;
		float newH = slot.hslot;

		// Example with all margins 0.05: the default area is 0.05–0.95. A slot with x 0 and w 1
		// becomes x 0.05 and w 0.95.
		if (slot.xslot < modeDefaultMargin.left) {
			newX = modeDefaultMargin.left;
			newW = slot.wslot - modeBleedMargins.left;
		}
		if (slot.yslot < modeDefaultMargin.top) {
			newY = modeDefaultMargin.top;
			newH = slot.hslot - modeBleedMargins.top;
		}
		// Continuing the example, the right edge 1.0 exceeds 0.9 + 0.05, so w becomes 0.95 - 0.05
		// = 0.90.
		if (slot.xslot + slot.wslot > modeDefaultMargin.width() + modeBleedMargins.left) {
			newW = newW - modeBleedMargins.right;
		}
		if (slot.yslot + slot.hslot > modeDefaultMargin.height() + modeBleedMargins.top) {
			newH = newH - modeBleedMargins.bottom;
		}

		newPhotoSlot.xslot = newX;
		newPhotoSlot.yslot = newY;
		newPhotoSlot.wslot = newW;
		newPhotoSlot.hslot = newH;

		return newPhotoSlot;
	}

	/**
	 * Returns null without a template. The dedication slot is a fallback only on the rear cover
	 * and only when the current layout has no "dedication" slot of its own.
	 */
	public CALCaptionSlot getCaptionSlot(String name) {
		CALLayoutTemplate template = getLayoutTemplate();

		//
		// Try to find the caption slot inside the scope of current template
		//
		if (null == template) {
			return null;
		}

		CALCaptionSlot captionSlot = null;
		ArrayList<CALCaptionSlot> textSlotsForCurrentLayout = template.getLayoutTemplateCaptionSlots(layout);
		for (int i = 0; null != textSlotsForCurrentLayout && i < textSlotsForCurrentLayout.size(); ++i) {
			if (textSlotsForCurrentLayout.get(i).pslotName.equals(name)) {
				captionSlot = textSlotsForCurrentLayout.get(i);
				break;
			}
		}

		//
		// Try the dedication caption slot when it is in cover rear
		//
		if (captionSlot == null && isCoverRear() && TextUtils.equals(name, "dedication")) {
			captionSlot = getDedicationSlot();
		}

		return captionSlot;
	}

	/**
	 * Adjusted or cached slots win over the template's slot with the same name. The fallback
	 * requires getLayoutTemplate() to be non-null.
	 */
	public CALPhotoSlot getPhotoSlot(String name) {
		CALPhotoSlot slot = this.getAdjustedPhotoSlot(name);
		if (slot == null) {
			ArrayList<CALPhotoSlot> photoSlots = getLayoutTemplate().getLayoutTemplatePhotoSlots(layout);
			// find photoslot
			for (int i = 0; photoSlots != null && i < photoSlots.size(); i++) {
				if (photoSlots.get(i).pslotName.equals(name)) {
					slot = photoSlots.get(i);
					return slot;
				}
			}
		}
		return slot;
	}

}
