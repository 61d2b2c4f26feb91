/*
 * Represents one photo placed in a slot of a page. It links a slot name to a photo item id and
 * holds the image edit transform and face-detection data. The state is persisted two ways: as JSON
 * through load and exportJSONObject, and through a Parcel. Setting the item id or the edit info
 * calls save, which asks the parent page to save. getSelectedPhoto resolves the item id through
 * the parent page's book, or through the current book when there is no parent chain.
 */
package com.zalrolix.wrenda.mode;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.wrenda.helper.PhotoEditHelperBase;
import com.zalrolix.fplib.workflow.edit.PhotoEditHelperBase.ImageMeta;
import com.zalrolix.wrenda.mode.WDPage.PageType;
import com.zalrolix.wrenda.workflow.pages.edit.PhotoEditHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WDPhoto implements Parcelable {
	/**
	 * Slot key on the page, stored under kPagePhotoSlotID and replaced through setSlotIndex.
	 */
	String slotName;
	
	String itemID;
	
	/**
	 * 是否是封面
	 */
	boolean m_isCover;
	
	public static final String kPagePhotoSlotID = "slot";
	public static final String kPagePhotoID = "photo_id";
	
	/**
	 * Key of the nested object that holds the edit fields named below.
	 */
	public static final String kPagePhotoEdit = "edit";

	public static final String kPagePhotoEditRotate = "rotate";
	public static final String kPagePhotoEditRelativeOffsetX = "relativeOffsetX";
	public static final String kPagePhotoEditRelativeOffsetY = "relativeOffsetY";
	public static final String kPagePhotoEditRelativeZoom = "relativeZoom";
	public static final String kPagePhotoEditFlippedH = "flipped";
	public static final String kPagePhotoEditFlippedV = "flippedV";
	/**
	 * Written as a boolean (true means gray). load also accepts an array of named filters here.
	 */
	public static final String kPagePhotoEditEffect = "grayed";
	/**
	 * Read and written only for the CoverFront and CoverRear page types.
	 */
	public static final String kPagePhotoEditFitInit = "fit_init";
	public static final String kPagePhotoIsEdited = "isImageEdited";
	public static final String kPagePhotoIsUseFaceInfo = "isUseFaceInfo";
	
	private WDPage parent;
	private ImageMeta editInfo;
	/**
	 * For cover pages, records whether the loaded edit object had a fit_init key. It becomes true
	 * when there is no edit object and after each cover export.
	 */
	private boolean isHasFitInit = true;    //默认为true

    /**
     * (-1, -1) marks that no eye centre is set.
     */
    private android.graphics.PointF mEyeCenter = new android.graphics.PointF(-1, -1);//面部总中心点 默认是－1，－1
	private List<WDFace> faces;//面部数组
	private WDFace totalFace;    //Face包含的矩形
	private boolean useFaceInfo = false;//是否使用了人脸识别功能 默认没有
	private boolean isImageEdited = false;//是否编辑过图片

    /**
     * These two face-range fields are kept only in memory; neither JSON nor the Parcel carries
     * them.
     */
    private List<RectF> mFaceRects = null;//面部识别范围数组
    private RectF mTotalFaceRect = null; //人脸的总范围

    PhotoEditHelper photoEditHelper = null;

	//用以判断照片来源
	public WDTemplateMatcher.WDSlotRelationFromType MergePhotoSource = WDTemplateMatcher.WDSlotRelationFromType.WDSlotRelationFromTypeDefault;
	
	public static final Parcelable.Creator<WDPhoto> CREATOR = new Parcelable.Creator<WDPhoto>() {
		public WDPhoto createFromParcel(Parcel in) {
			return new WDPhoto(in);
		}
		
		public WDPhoto[] newArray(int size) {
			return new WDPhoto[size];
		}
	};
	
	public WDPhoto() {
        m_isCover = false;
	}
	
	/**
	 * Fields must be read in the same order writeToParcel writes them. If reading the face data
	 * fails, the exception is caught and the remaining fields keep their defaults.
	 */
	private WDPhoto(Parcel in) {
        m_isCover = false;

        slotName = in.readString();
		itemID = in.readString();
		editInfo = in.readParcelable(ImageMeta.class.getClassLoader());
		try{
            mEyeCenter = in.readParcelable(PhotoEditHelperBase.ImageMeta.class.getClassLoader());//脸中心点数据
            totalFace = in.readParcelable(WDFace.class.getClassLoader());
            faces = in.createTypedArrayList(WDFace.CREATOR);//faces数据

			// Flags are stored as ints, and only 1 reads as true.
			this.useFaceInfo = (1 == in.readInt()) ? true : false;
			this.isImageEdited =(1 == in.readInt()) ? true : false;
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Parse json to create {@link WDPhoto} instance
	 * 
	 * @param obj {@link JSONObject} instance 
	 * @param pageType {@link com.zalrolix.wrenda.mode.WDPage.PageType}
	 */
	public WDPhoto(JSONObject obj, PageType pageType) {
        m_isCover = false;
		load(obj, pageType);
	}
	
	public WDPage getParent() {
		return parent;
	}

	public void setParent(WDPage page) {
		parent = page;
	}

	public String getSlotName() {
		return slotName;
	}

	public void setSlotIndex(String slotName) {
		this.slotName = slotName;
	}

	/**
	 * Returns null when the item id is not found, or when there is no parent chain and no current
	 * book.
	 */
	public WDPhotoItem getSelectedPhoto() {
		WDPhotoItem photoItem = null;

		if(null != parent && null != parent.getParent()) {
			photoItem =  parent.getParent().getItemByItemID(itemID);
		} else {
			WDPhotoBook pb = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
			if (pb != null) 
				photoItem = pb.getItemByItemID(itemID);
		}
		
		return photoItem;
	}

	public String getItemID() {
		return itemID;
	}

	public void setItemID(String itemID) {
		// The edited flag is reset only when both the old and new ids are non-empty and differ
		// ignoring case. For example, "a" to "A" keeps the flag, and a first assignment also keeps
		// it.
		if (!TextUtils.isEmpty(itemID) && !TextUtils.isEmpty(this.itemID) &&
				!this.itemID.equalsIgnoreCase(itemID))
		{
			//Photo changed, so the edited state is reset.
			setImageEdited(false);

		}
		this.itemID = itemID;
		save();
	}
	
	public void setEditInfo(ImageMeta imageInfo) {
		// A null argument changes nothing and skips the save.
		if(null == imageInfo){
			return;
		}
		
		Log.i("Exif", imageInfo.toString());
		this.editInfo = imageInfo;
		save();
	}

	public void clearEditInfo() {
		// Unlike setEditInfo, this does not save.
		this.editInfo = null;
	}

	public ImageMeta getEditInfo() {
		return this.editInfo;
	}

	protected void save() {
		// Without a parent page, saving does nothing.
		if(null != parent) {
			parent.doSave();
		}
	}

	public void load(JSONObject obj, PageType pageType) {
		// optString yields an empty string for a missing key, so slotName and itemID are never
		// null after loading.
		this.slotName = obj.optString(kPagePhotoSlotID);
		this.itemID = obj.optString(kPagePhotoID);
		this.isImageEdited = obj.optBoolean(kPagePhotoIsEdited);
		this.useFaceInfo = obj.optBoolean(kPagePhotoIsUseFaceInfo);
		
		// editInfo
		JSONObject editObj = obj.optJSONObject(kPagePhotoEdit);
		if (null != editObj) {
			this.editInfo = new ImageMeta();
			// Color is the default, so an edit object without the effect key loads as color.
			editInfo.filterEffect = ImageMeta.filterEffect_Color;
			if(editObj.has(kPagePhotoEditEffect)) {
				try {
					// getBoolean throws JSONException when the value is not a boolean, for example
					// an array of filters. The array parser then handles it.
					boolean filterGray = editObj.getBoolean(kPagePhotoEditEffect);
					this.editInfo.filterEffect = filterGray ? ImageMeta.filterEffect_Gray : ImageMeta.filterEffect_Color;
				} catch (JSONException e) {
					loadFliterEffectFromiOS(editObj);
				}
			}
			editInfo.flippedHorizontal = editObj.optBoolean(kPagePhotoEditFlippedH);
			editInfo.flippedVertical = editObj.optBoolean(kPagePhotoEditFlippedV);
			
			editInfo.offsetX = (float)editObj.optDouble(kPagePhotoEditRelativeOffsetX, 0);
			editInfo.offsetY = (float)editObj.optDouble(kPagePhotoEditRelativeOffsetY, 0);
			editInfo.rotate = (float)editObj.optDouble(kPagePhotoEditRotate, 0);
			// A missing zoom loads as 1 (no scaling). Missing offsets and rotation load as 0.
			editInfo.zoom = (float)editObj.optDouble(kPagePhotoEditRelativeZoom, 1);

			if(pageType == PageType.CoverFront || pageType == PageType.CoverRear){
				isHasFitInit = editObj.has(kPagePhotoEditFitInit);
			    editInfo.fit_init = editObj.optBoolean(kPagePhotoEditFitInit);
            }
		} else {
			// A cover page with no edit object is treated as already having its initial fit.
			if(pageType == PageType.CoverFront || pageType == PageType.CoverRear){
				isHasFitInit = true;
			}
		}
	}

	// iOS filter effect
	private void loadFliterEffectFromiOS(JSONObject editObj) {
		try {
			JSONArray filters = editObj.optJSONArray(kPagePhotoEditEffect);
			if(filters != null) {
				for (int i = 0; i < filters.length(); i++) {
					JSONObject filter = filters.optJSONObject(i);
					if(filter != null) {
						String filterType = filter.optString("name", "");
						boolean filterGray = filterType.equals("gray");
						editInfo.filterEffect = filterGray ? ImageMeta.filterEffect_Gray : ImageMeta.filterEffect_Color;
						return;
					}
				}
			}
		}catch (Exception e){

		}
	}

	/**
	 * The edit object is left out when editInfo is null. If a put fails, the exception is logged
	 * and the JSON built so far is returned.
	 */
	public JSONObject exportJSONObject(PageType pageType) {
		JSONObject json = new JSONObject();

		try {
			json.put(kPagePhotoSlotID, slotName);
			json.put(kPagePhotoID, itemID);
			json.put(kPagePhotoIsEdited, isImageEdited);
			json.put(kPagePhotoIsUseFaceInfo, useFaceInfo);

			if (editInfo != null) {
				JSONObject editObj = new JSONObject();

				editObj.put(kPagePhotoEditRelativeOffsetX, editInfo.offsetX);
				editObj.put(kPagePhotoEditRelativeOffsetY, editInfo.offsetY);
				editObj.put(kPagePhotoEditRotate, editInfo.rotate);
				editObj.put(kPagePhotoEditRelativeZoom, editInfo.zoom);
				editObj.put(kPagePhotoEditFlippedH, editInfo.flippedHorizontal);
				editObj.put(kPagePhotoEditFlippedV, editInfo.flippedVertical);

				// Any effect other than gray is exported as false, so it reads back as color.
				boolean filterGray = (editInfo.filterEffect == ImageMeta.filterEffect_Gray);
				editObj.put(kPagePhotoEditEffect, filterGray);

				if(pageType == PageType.CoverFront || pageType == PageType.CoverRear) {
					isHasFitInit = true;
					editObj.put(kPagePhotoEditFitInit, editInfo.fit_init);
				}
				json.put(kPagePhotoEdit, editObj);
			} else {
				if(pageType == PageType.CoverFront || pageType == PageType.CoverRear) {
					isHasFitInit = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(slotName);
		dest.writeString(itemID);
		dest.writeParcelable(editInfo, flags);

		dest.writeParcelable(mEyeCenter, flags);		//保存脸中心点坐标
		dest.writeParcelable(totalFace, flags);
		dest.writeTypedList(faces);						//保存脸数组信息
		dest.writeInt(true == this.useFaceInfo ? 1 : 0);
		dest.writeInt(true == this.isImageEdited ? 1 : 0);
	}

	public WDPhoto copy() {
		WDPhoto p = CommonUtils.copy(this, WDPhoto.CREATOR);
		// The parent is not written by writeToParcel, so it is set on the copy here.
		p.setParent(this.parent);
		
		return p;
	}
	
	public boolean isCover() {
		return m_isCover;
	}
	
	public void setIsCover(boolean value) {
		m_isCover = value;
	}

	public boolean isHasFitInitForCover() {
		return isHasFitInit;
	}

	//脸位置
	public android.graphics.PointF getmEyeCenter() {
		return mEyeCenter;
	}
	public void setmEyeCenter(android.graphics.PointF mEyeCenter) {
		this.mEyeCenter = mEyeCenter;
	}
	//脸位置数组
	public List<WDFace> getFaces() {
		return faces;
	}
	public void setFaces(List<WDFace> faces) {
		this.faces = faces;
	}

	public boolean hasEyePosition(){
		// Only the total face is checked; mEyeCenter plays no part.
		return totalFace == null ? false: true;
	}

	public WDFace getTotalFace() {
		return totalFace;
	}

	public void setTotalFace(WDFace value) {
		this.totalFace = value;
	}
    //是否使用了脸部识别
    public boolean isUseFaceInfo() {
        return useFaceInfo;
    }

    public void setUseFaceInfo(boolean value) {
        this.useFaceInfo = value;
    }

	//是否编辑过图片
	public boolean isImageEdited() {
		return isImageEdited;
	}
	public void setImageEdited(boolean value) {
		isImageEdited = value;
	}
	//面部识别范围数组
	public List<RectF> getFaceRects() {
		return mFaceRects;
	}
	public void setFaceRects(List<RectF> rects) {
		mFaceRects = rects;
	}
	//获取face的总范围
	public RectF getTotalFaceRect() {
		return mTotalFaceRect;
	}
	/**
	 * Stores the given rect as the total face range that the no-argument getter returns.
	 */
	public void getTotalFaceRect(RectF rects) {
		mTotalFaceRect = rects;
	}
	//photoEditHelper
	public void setPhotoEditHelper(PhotoEditHelper value){
		photoEditHelper = value;
	}
	public PhotoEditHelper getPhotoEditHelper(){
        return photoEditHelper;
    }
}
