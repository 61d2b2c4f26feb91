/*
 * Holds one photo placed in a named slot of a page: the id of the chosen item, its crop, rotate,
 * flip and filter settings, and face data. It is built from page JSON by load and written back by
 * exportJSONObject; cover pages also carry a fit_init flag in the edit block. It is copied through
 * a Parcel by writeToParcel and the private Parcel constructor, which must read fields in the same
 * order they are written. setItemID and setEditInfo call save, which asks the parent page to
 * persist itself when one is attached. The chosen item is looked up by id in the parent page's
 * book or in the current book.
 */
package com.zalrolix.calendar.mode;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.helper.CALPhotoEditHelperBase;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.info.CALPreference;
import com.zalrolix.calendar.workflow.pages.edit.CALPhotoEditHelper;
import com.zalrolix.fplib.mode.WDFace;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CALPhoto implements Parcelable
{
    /**
     * Rebuilds instances from a Parcel through the private constructor; copy also uses it.
     */
    public static final Creator<CALPhoto>                   CREATOR                    = new Creator<CALPhoto>()
                                                                                       {
                                                                                           @Override
                                                                                           public CALPhoto createFromParcel(final Parcel in)
                                                                                           {
                                                                                               return new CALPhoto(in);
                                                                                           }


                                                                                           @Override
                                                                                           public CALPhoto[] newArray(
                                                                                                                      final int size)
                                                                                           {
                                                                                               return new CALPhoto[size];
                                                                                           }
                                                                                       };

	/**
	 * This field is not written by exportJSONObject or writeToParcel, so it keeps its default
	 * after load or unparcelling.
	 */
	public CALTemplateMatcher.WDSlotRelationFromType MergePhotoSource = CALTemplateMatcher.WDSlotRelationFromType.WDSlotRelationFromTypeDefault;

	/**
	 * This field is held only in memory; it is neither exported to JSON nor parcelled.
	 */
	CALPhotoEditHelper photoEditHelper = null;

    /**
     * These are the JSON keys shared by load and exportJSONObject, so renaming one changes the
     * stored format in both directions.
     */
    public static final String kPagePhotoSlotID             = "slot";
    public static final String kPagePhotoID                 = "photo_id";
    public static final String kPagePhotoEdit               = "edit";
    public static final String kPagePhotoEditEffect         = "grayed";
    public static final String kPagePhotoEditFlippedH       = "flipped";
    public static final String kPagePhotoEditFlippedV       = "flippedV";
    public static final String kPagePhotoIsEdited           = "isImageEdited";
    public static final String kPagePhotoEditRelativeOffsetX= "relativeOffsetX";
    public static final String kPagePhotoEditRelativeOffsetY= "relativeOffsetY";
    public static final String kPagePhotoEditRotate          = "rotate";
    public static final String kPagePhotoEditRelativeZoom   = "relativeZoom";
    public static final String kPagePhotoIsUseFaceInfo      = "isUseFaceInfo";


    String    slotName;
    String    itemID;
    private List<WDFace>            faces;
    private CALPage                 parent;
    private boolean                 useFaceInfo     = false;
    private boolean					isImageEdited	= false;
    private CALPhotoEditHelperBase.ImageMeta  editInfo;
	boolean                         m_isCover       = false;
    private WDFace                  totalFace;

    /**
     * isHasFitInit starts true and is changed only for cover page types; for other pages it stays
     * true.
     */
    public static final String kPagePhotoEditFitInit       = "fit_init";
    private boolean                 isHasFitInit = true;

    /**
     * The point stays at (-1, -1) until it is set or read from a parcel; hasEyePosition does not
     * look at it.
     */
    private PointF mEyeCenter  = new PointF(-1, -1);

    public CALPhoto()
    {
    }


    public CALPhoto(final JSONObject json, CALPage.PageType pageType)
    {
        load(json, pageType);
    }


	public CALPage getParent()
	{
		return parent;
	}


	public void setParent(final CALPage _parent)
	{
		this.parent = _parent;
	}


	public String getSlotName()
	{
		return slotName;
	}


	public void setSlotIndex(final String index)
	{
		slotName = index;
	}


	public CALPhotoItem getSelectedPhoto()
	{
		// The item is looked up by itemID in the page's own book if attached, otherwise in the
		// current book. Without either this returns null.
		if (parent != null && parent.getParent() != null) {
			return parent.getParent().getItemByItemID(itemID);
		}
		else
		{
			CALPhotoBook photobook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
			if (photobook != null) {
				return photobook.getItemByItemID(itemID);
			}
		}
		try {
			// The event is sent only when no book was found and the id is empty; the try block
			// keeps tracking failures from breaking the lookup.
			if (TextUtils.isEmpty(itemID)) {
				CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Empty item id", "WDPhoto", "account=" + CALPreference.getInstallID() + ", cartID=" + CALPBCart.getInstance().getGuid(), 1L);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	public String getItemID()
	{
		return itemID;
	}


	public void setItemID(final String photoID)
	{
		// The edited flag is cleared only when both the old and new ids are non-empty and differ
		// ignoring case: "A1" to "a1" keeps the flag, "A1" to "B2" clears it, and "" to "B2" keeps
		// it.
		if (!TextUtils.isEmpty(photoID) && !TextUtils.isEmpty(itemID) && !itemID.equalsIgnoreCase(photoID))
		{
			setImageEdited(false);
		}
		itemID = photoID;
		save();
	}



	/**
	 * A null argument is ignored and nothing is saved; clearEditInfo is the way to drop edits, and
	 * it does not call save.
	 */
	public void setEditInfo(final CALPhotoEditHelperBase.ImageMeta editInfo)
	{
		if (editInfo == null) {
			return;
		}
		Log.i("Exif", editInfo.toString());
		this.editInfo = editInfo;
		save();
	}


    public void clearEditInfo()
    {
        this.editInfo = null;
    }


	public CALPhotoEditHelperBase.ImageMeta getEditInfo()
	{
		return editInfo;
	}


	/**
	 * Without an attached parent, changes stay in memory only.
	 */
	protected void save()
	{
		if (parent != null)
		{
			parent.doSave();
		}
	}


	public void load(final JSONObject json, CALPage.PageType pageType)
	{
        // Missing keys leave the id fields as empty strings and the two flags false, because these
        // are the org.json opt* defaults.
        slotName = json.optString(kPagePhotoSlotID);
        itemID   = json.optString(kPagePhotoID);
        isImageEdited = json.optBoolean(kPagePhotoIsEdited);
        useFaceInfo = json.optBoolean(kPagePhotoIsUseFaceInfo);

		final JSONObject editJson = json.optJSONObject(kPagePhotoEdit);
		if (editJson != null)
		{
			editInfo = new CALPhotoEditHelperBase.ImageMeta();

            // The effect defaults to colour, so an edit block without a "grayed" key loads as
            // colour.
            editInfo.filterEffect = CALPhotoEditHelperBase.ImageMeta.filterEffect_Color;
            if (editJson.has(kPagePhotoEditEffect))
            {
                try
                {
                    // A value that getBoolean cannot read as a boolean, such as an array, throws
                    // and falls through to the array form below.
                    editInfo.filterEffect = editJson.getBoolean(kPagePhotoEditEffect)? CALPhotoEditHelperBase.ImageMeta.filterEffect_Gray:CALPhotoEditHelperBase.ImageMeta.filterEffect_Color;
                }
                catch (JSONException e)
                {
                    loadFliterEffectFromiOS(editJson);
                }
            }
			editInfo.flippedHorizontal = editJson.optBoolean(kPagePhotoEditFlippedH);
			editInfo.flippedVertical = editJson.optBoolean(kPagePhotoEditFlippedV);
            // Offsets and rotation default to 0 and zoom to 1 when absent, so a bare edit object
            // gives an unmoved, unscaled photo.
            editInfo.offsetX    = (float) editJson.optDouble(kPagePhotoEditRelativeOffsetX, 0f);
            editInfo.offsetY    = (float) editJson.optDouble(kPagePhotoEditRelativeOffsetY, 0f);
            editInfo.rotate     = (float) editJson.optDouble(kPagePhotoEditRotate, 0f);
			editInfo.zoom = (float) editJson.optDouble(kPagePhotoEditRelativeZoom, 1f);

	        // Only cover pages record whether fit_init was present; for example, a cover edit
	        // block without it sets isHasFitInit false and fit_init false.
	        if (pageType == CALPage.PageType.CoverFront || pageType == CALPage.PageType.CoverRear) {
		        isHasFitInit = editJson.has(kPagePhotoEditFitInit);
		        editInfo.fit_init = editJson.optBoolean(kPagePhotoEditFitInit);
	        }
        }
		else {
			// A cover page with no edit block at all counts as having fit_init.
			if (pageType == CALPage.PageType.CoverFront || pageType == CALPage.PageType.CoverRear) {
				isHasFitInit = true;
			}
        }
	}


	/**
	 * Reads the array form of "grayed": the first non-null object decides, a name of exactly
	 * "gray" gives gray, and any other name gives colour. If the array is absent or unreadable,
	 * the colour default set by load remains, and exceptions are swallowed.
	 */
	private void loadFliterEffectFromiOS(final JSONObject json)
	{
		// "grayed": [{"name": "gray"}]
		try
		{
			JSONArray array = json.optJSONArray(kPagePhotoEditEffect);
			if (array != null)
			{
				for (int i = 0; i < array.length(); ++i)
				{
					JSONObject item = array.optJSONObject(i);
					if (item != null)
					{
						boolean isGrey = item.optString("name", "").equals("gray");
						editInfo.filterEffect = isGrey? CALPhotoEditHelperBase.ImageMeta.filterEffect_Gray:CALPhotoEditHelperBase.ImageMeta.filterEffect_Color;
						break;
					}
				}
			}
		}
        catch (Exception e)
        {}
	}



    /**
     * The filter is always written back as a boolean, so a photo loaded from the array form is
     * exported in the boolean form. fit_init is written only for cover pages. A JSONException is
     * printed, and the partly filled object is still returned.
     */
    public JSONObject exportJSONObject(CALPage.PageType pageType)
    {
        final JSONObject json = new JSONObject();
        try
        {
            json.put(kPagePhotoSlotID, slotName);
            json.put(kPagePhotoID, itemID);
            json.put(kPagePhotoIsEdited, isImageEdited);
            json.put(kPagePhotoIsUseFaceInfo, useFaceInfo);

            if(editInfo != null)
            {
                final JSONObject editJson = new JSONObject();
                editJson.put(kPagePhotoEditRelativeOffsetX, editInfo.offsetX);
                editJson.put(kPagePhotoEditRelativeOffsetY, editInfo.offsetY);
                editJson.put(kPagePhotoEditRotate, editInfo.rotate);
                editJson.put(kPagePhotoEditRelativeZoom, editInfo.zoom);
                editJson.put(kPagePhotoEditFlippedH, editInfo.flippedHorizontal);
                editJson.put(kPagePhotoEditFlippedV, editInfo.flippedVertical);
                editJson.put(kPagePhotoEditEffect, (editInfo.filterEffect == CALPhotoEditHelperBase.ImageMeta.filterEffect_Gray));

	            // Exporting a cover page marks isHasFitInit true in both branches, including when
	            // no edit block is written.
	            if (pageType == CALPage.PageType.CoverFront || pageType == CALPage.PageType.CoverRear) {
		            isHasFitInit = true;
		            editJson.put(kPagePhotoEditFitInit, editInfo.fit_init);
	            }
                json.put(kPagePhotoEdit, editJson);
            } else {
	            if (pageType == CALPage.PageType.CoverFront || pageType == CALPage.PageType.CoverRear) {
		            isHasFitInit = true;
	            }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }


    /**
     * The write order here must match the reads in the private constructor. Parent, cover flag,
     * face rects and the edit helper are not parcelled.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        dest.writeString(slotName);
        dest.writeString(itemID);
        dest.writeParcelable(editInfo, flags);
        dest.writeParcelable(mEyeCenter, flags);
        dest.writeParcelable(totalFace, flags);
        dest.writeTypedList(faces);
        dest.writeInt(useFaceInfo ? 1 : 0);
        dest. writeInt(isImageEdited?1:0);
    }


    /**
     * If a read after editInfo fails, the catch keeps the fields read so far, and the rest keep
     * their initial values, such as eye centre (-1, -1) and both flags false.
     */
    private CALPhoto(final Parcel in)
    {
        slotName = in.readString();
        itemID = in.readString();
        editInfo = in.readParcelable(CALPhotoEditHelperBase.ImageMeta.class.getClassLoader());
        try {
            mEyeCenter = in.readParcelable(CALPhotoEditHelperBase.ImageMeta.class.getClassLoader());
          totalFace = in.readParcelable(WDFace.class.getClassLoader());
          faces = in.createTypedArrayList(WDFace.CREATOR);
          useFaceInfo = in.readInt() == 1;
          isImageEdited = in.readInt() == 1;
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * The parent is not part of the parcel written by writeToParcel, so it is set again on the
     * copy here.
     */
    public CALPhoto copy()
    {
        CALPhoto newObj = CommonUtils.copy(this, CALPhoto.CREATOR);
        newObj.setParent(this.parent);
        return newObj;
    }


	public boolean isCover() {
		return m_isCover;
	}


	public void setIsCover(boolean coverbool) {
		this.m_isCover = coverbool;
	}

	public boolean isHasFitInitForCover() {
		return isHasFitInit;
	}

    public PointF getmEyeCenter() {
        return mEyeCenter;
    }


    public void setmEyeCenter(PointF mEyeCenter) {
        this.mEyeCenter = mEyeCenter;
    }


    public List<WDFace> getFaces() {
        return faces;
    }


    public void setFaces(List<WDFace> faces) {
        this.faces = faces;
    }


    /**
     * The result depends only on totalFace, not on the eye centre or the faces list.
     */
    public boolean hasEyePosition()
    {
        return totalFace != null;
    }


    public WDFace getTotalFace() {
        return totalFace;
    }


    public void setTotalFace(WDFace totalFace) {
        this.totalFace = totalFace;
    }


    public boolean isUseFaceInfo() {
        return useFaceInfo;
    }


    public void setUseFaceInfo(boolean useFaceInfo) {
        this.useFaceInfo = useFaceInfo;
    }


    public boolean isImageEdited() {
        return isImageEdited;
    }


    /**
     * This setter does not call save, unlike setItemID.
     */
    public void setImageEdited(boolean imageEdited) {
        isImageEdited = imageEdited;
    }

    /**
     * Face rectangles are kept only in memory and are not exported or parcelled.
     */
    private List<RectF>             mFaceRects      = null;
    private RectF                   mTotalFaceRect  = null;

    public List<RectF> getFaceRects()
    {
        return mFaceRects;
    }


    public void setFaceRects(List<RectF> faceRects)
    {
        mFaceRects = faceRects;
    }


	public RectF getTotalFaceRect() {
		return mTotalFaceRect;
	}


	/**
	 * Despite its name, this overload stores the given rectangle as the total face rect rather
	 * than reading it.
	 */
	public void getTotalFaceRect(RectF mTotalFaceRect) {
		this.mTotalFaceRect = mTotalFaceRect;
	}

	public void setPhotoEditHelper(CALPhotoEditHelper helper)
	{
		photoEditHelper = helper;
	}

	public CALPhotoEditHelper getPhotoEditHelper()
	{
		return photoEditHelper;
	}
}
