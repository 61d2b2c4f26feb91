package com.zalrolix.calendar.mode;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.helper.CALPhotoEditHelperBase;
import com.zalrolix.calendar.workflow.pages.edit.CALPhotoEditHelper;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import org.json.JSONException;

/**
 * One page of a CALPhotoBook. It holds the current captions in textSlots and two per-photo caption
 * caches: one for social layouts and one for normal layouts.
 */
public class CALPage implements Parcelable {
    private static final String TAG;
    protected CALPhotoBook parent;
    protected boolean mIsSquare;
    protected ArrayList<CALCaption> textSlots;
    /**
     * Keyed by CALPhotoItem.getItemID(). Each value is a shallow clone of textSlots, so the list
     * is separate but the CALCaption objects are shared with the page.
     */
    protected HashMap<String, ArrayList<CALCaption>> m_cache_captions_social;
    protected HashMap<String, ArrayList<CALCaption>> m_cache_captions_normal;
    private boolean isHasFitInit;

    public boolean isHasFitInitForCover() {
        return isHasFitInit;
    }

    /**
     * Finds the caption of the given type tied to the layout's first photo slot. Returns null if
     * the layout has no photo slots, has no caption slot of that type, or no caption carries that
     * slot name.
     */
    public CALCaption getTypedCaption(final CALCaptionSlot.CaptionType type) {
        List<CALPhotoSlot> slots = this.getLayoutTemplate().getLayoutTemplatePhotoSlots(this.getLayout());
        if (slots != null && !slots.isEmpty()) {
            String slotName = slots.get(0).pslotName;
            CALCaptionSlot captionSlot = this.getLayoutTemplate().getTypedCaptionSlot(this.getLayout(), slotName, type);
            if (captionSlot != null && this.textSlots != null && this.textSlots.size() > 0) {
                Iterator<CALCaption> iterator = this.textSlots.iterator();

                while (iterator.hasNext()) {
                    CALCaption caption = iterator.next();
                    if (caption != null && !TextUtils.isEmpty(caption.getSlotName()) && caption.getSlotName().equals(captionSlot.pslotName)) {
                        return caption;
                    }
                }
            }
        }

        return null;
    }

    public boolean isSocialMode() {
        // A page with no template counts as non-social.
        return this.getLayoutTemplate() != null && this.getLayoutTemplate().isSocialTemplate();
    }

    /**
     * Returns null unless the book is social, the page has a single slot and the photo comes from
     * a social source. It also returns null when no social templates exist.
     */
    public CALLayoutTemplate getSocialTemplateByPhoto(CALPhotoItem photo) {
        if (photo == null) {
            Log.e("WDPage", "getSocialTemplateByPhoto--->photo==null");
            return null;
        } else if (!this.parent.isSocialBook()) {
            Log.e("WDPage", "getSocialTemplateByPhoto--->not a Social book");
            return null;
        } else if (this.isMultiSlot()) {
            Log.e("WDPage", "getSocialTemplateByPhoto--->not a single slot");
            return null;
        } else if (!photo.getSource().isSocial()) {
            Log.e("WDPage", "getSocialTemplateByPhoto--->not a Social photo");
            return null;
        } else {
            // The manager takes the square flag as 1 or 0. Position -1 is passed so that the loops
            // below can filter by position.
            int isSquare = this.mIsSquare ? 1 : 0;
            ArrayList<CALLayoutTemplate> templates = CALLayoutTemplateManager.getInstance().getSocialBookTemplatesByPosition(isSquare, -1);
            if (templates != null && templates.size() > 0) {
                Iterator<CALLayoutTemplate> iterator = templates.iterator();
                // This is the fallback when no template of the wanted photoSharp exists.
                CALLayoutTemplate resultTemplate = templates.get(0);
                int page = this.parent.getPageIndex(this);
                // Square photos look for photoSharp 1, landscape photos for photoSharp 2, and
                // portrait photos for photoSharp 0. If a photo has equal width and height but is
                // not accepted as square here, it falls through to the first template.
                if (!CALPhotoEditHelper.isSelectSuqareSize(new RectF(0.0F, 0.0F, photo.getImageWidth(), photo.getImageHeight()))) {
                    CALLayoutTemplate templateDemo;
                    if (photo.getImageWidth() > photo.getImageHeight()) {
                        iterator = templates.iterator();

                        // For landscape photos, the first template with photoSharp 2 wins and page
                        // parity is ignored. If none exists, templates.get(0) is returned.
                        do {
                            if (!iterator.hasNext()) {
                                return resultTemplate;
                            }

                            templateDemo = iterator.next();
                        } while (templateDemo.getPhotoSharp() != 2);

                        return templateDemo;
                    }

                    if (photo.getImageWidth() < photo.getImageHeight()) {
                        for (iterator = templates.iterator(); iterator.hasNext(); ) {
                            templateDemo = iterator.next();
                            if (templateDemo.getPhotoSharp() == 0) {
                                // Even pages want position 2 and odd pages want position 1. For
                                // example, page index 3 is odd, so it takes the sharp-0 template
                                // at position 1. If no position matches, the last sharp-0 template
                                // seen is used.
                                if (page % 2 == 0 && templateDemo.getPosition() == 2 || page % 2 == 1 && templateDemo.getPosition() == 1) {
                                    return templateDemo;
                                }
                                resultTemplate = templateDemo;
                            }
                        }

                        return resultTemplate;
                    } else {
                        return resultTemplate;
                    }
                } else {
                    while (iterator.hasNext()) {
                        CALLayoutTemplate templateDemo = iterator.next();
                        if (templateDemo.getPhotoSharp() == 1) {
                            if (page % 2 == 0 && templateDemo.getPosition() == 2 || page % 2 == 1 && templateDemo.getPosition() == 1) {
                                return templateDemo;
                            }
                            resultTemplate = templateDemo;
                        }
                    }

                    return resultTemplate;
                }
            } else {
                Log.e("WDPage", "getSocialTemplateByPhoto--->templates==null");
                return null;
            }
        }
    }

    public CALLayoutTemplate getNormalTemplateByPhoto(CALPhotoItem photo) {
        if (photo == null) {
            Log.e("WDPage", "getNormalTemplateByPhoto--->photo==null");
            return null;
        } else if (this.isMultiSlot()) {
            Log.e("WDPage", "getNormalTemplateByPhoto--->not a single slot");
            return null;
        } else {
            // Normal pages use the default template for the page's square flag, whatever the
            // photo's shape.
            return CALLayoutTemplateManager.getInstance().getDefaultLayoutTemplate(this.mIsSquare);
        }
    }

    public boolean switchTemplateBetweenNormalAndSocial(CALPhotoItem item, boolean needSave, LayoutMode defaultLayout) {
        if (item == null) {
            Log.e("WDPage", "switchTemplateBetweenNormalAndSocial--->photo==null");
            return false;
        } else {
            CALLayoutTemplate curTemplate = this.getLayoutTemplate();
            CALLayoutTemplate newTemplate;
            // Checked before the photo's source. A social photo whose social metadata is all
            // invalid still gets the normal template.
            if (this.parent.isSocialMetaAllInvalid(this, item)) {
                newTemplate = this.getNormalTemplateByPhoto(item);
            } else if (item.getSource().isSocial()) {
                newTemplate = this.getSocialTemplateByPhoto(item);
            } else {
                newTemplate = this.getNormalTemplateByPhoto(item);
            }

            if (newTemplate == null) {
                Log.e("WDPage", "switchTemplateBetweenNormalAndSocial--->template==null");
                return false;
            } else {
                // The caches are touched only when the switch crosses between social and normal.
                // Each map is cleared only if it has no entry for this item, so entries for every
                // other item are dropped with it.
                if (curTemplate.isSocialTemplate() && !newTemplate.isSocialTemplate() || !curTemplate.isSocialTemplate() && newTemplate.isSocialTemplate()) {
                    if (!this.m_cache_captions_social.containsKey(item.getItemID())) {
                        this.m_cache_captions_social.clear();
                    }

                    if (!this.m_cache_captions_normal.containsKey(item.getItemID())) {
                        this.m_cache_captions_normal.clear();
                    }
                }

                // The template must be set before the layout mode, because the mode below is
                // remapped according to which direction the switch went.
                this.setLayoutTemplateLocal(newTemplate);
                // Going from social to normal, the CP modes map to their non-CP forms. Going from
                // normal to social, ModeDefault becomes ModeEnlarge and ModeDefaultCP becomes
                // ModeEnlargeCP. Every other mode passes through unchanged.
                if (curTemplate.isSocialTemplate() && !newTemplate.isSocialTemplate()) {
                    if (defaultLayout == LayoutMode.ModeDefaultCP) {
                        defaultLayout = LayoutMode.ModeDefault;
                    } else if (defaultLayout == LayoutMode.ModeEnlargeCP) {
                        defaultLayout = LayoutMode.ModeEnlarge;
                    }
                }

                if (!curTemplate.isSocialTemplate() && newTemplate.isSocialTemplate()) {
                    if (defaultLayout == LayoutMode.ModeDefault) {
                        defaultLayout = LayoutMode.ModeEnlarge;
                    } else if (defaultLayout == LayoutMode.ModeDefaultCP) {
                        defaultLayout = LayoutMode.ModeEnlargeCP;
                    }
                }

                this.setLayoutLocal(defaultLayout);
                // Restores or rebuilds textSlots for the item, and its return value is ignored.
                // That call already runs doSave; needSave only controls the save on the book.
                this.getCaptionCacheByPhotoItem(item);
                if (needSave) {
                    this.getParent().save();
                }

                return true;
            }
        }
    }

    /**
     * Replaces every caption on the page with up to four social captions: Like, Comments, Location
     * and Date. Each is created only if the template has that caption slot for the photo's slot. A
     * caption is added before its content is set, so if setContent throws, the caption stays on
     * the page with its prior content.
     */
    public void addSicialCaptions(CALPhoto photo, CALPhotoItem photoItem) {
        this.removeCaptions();
        CALLayoutTemplate layoutCopy = this.getLayoutTemplate();
        CALCaptionSlot captionSlot = layoutCopy.getTypedCaptionSlot(this.getLayout(), photo.getSlotName(), CALCaptionSlot.CaptionType.Like);
        CALCaption caption;
        if (captionSlot != null) {
            caption = new CALCaption(this, captionSlot);

            try {
                caption.setSlotName(captionSlot.pslotName);
                this.addCaptionLocal(caption);

                String content1;
                // A likes count of zero or below produces an empty string, not a formatted count.
                if (photoItem.likesCount > 0) {
                    int likesCount = photoItem.likesCount;
                    content1 = caption.formatSocialLikeContent(likesCount);
                } else {
                    content1 = "";
                }

                caption.setContent(content1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        captionSlot = layoutCopy.getTypedCaptionSlot(this.getLayout(), photo.getSlotName(), CALCaptionSlot.CaptionType.Comments);
        if (captionSlot != null) {
            caption = new CALCaption(this, captionSlot);

            try {
                caption.setSlotName(captionSlot.pslotName);
                this.addCaptionLocal(caption);
                caption.setContent(photoItem.comment);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        captionSlot = layoutCopy.getTypedCaptionSlot(this.getLayout(), photo.getSlotName(), CALCaptionSlot.CaptionType.Location);
        if (captionSlot != null) {
            caption = new CALCaption(this, captionSlot);

            try {
                caption.setSlotName(captionSlot.pslotName);
                this.addCaptionLocal(caption);
                // The location is trimmed. A null location stays null.
                caption.setContent(photoItem.location == null ? null : photoItem.location.trim());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        captionSlot = layoutCopy.getTypedCaptionSlot(this.getLayout(), photo.getSlotName(), CALCaptionSlot.CaptionType.Date);
        if (captionSlot != null) {
            caption = new CALCaption(this, captionSlot);

            try {
                caption.setSlotName(captionSlot.pslotName);
                this.addCaptionLocal(caption);

                try {
                    Locale locale = Locale.getDefault();
                    // The default pattern puts the month first. UK, IE, FR, and BE with French as
                    // the language use the day-first "d MMM yyyy" pattern, still in the device
                    // locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy", locale);
                    if (!CALFPLocalize.isUK() && !CALFPLocalize.isIE()) {
                        if (CALFPLocalize.isFR() || CALFPLocalize.isBE() && CALFPLocalize.isLaunguageFR()) {
                            sdf = new SimpleDateFormat("d MMM yyyy", locale);
                        }
                    } else {
                        sdf = new SimpleDateFormat("d MMM yyyy", locale);
                    }

                    // Formatted in UTC so the shown day does not shift with the device time zone.
                    // timestampCreated is read as epoch milliseconds.
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String date = sdf.format(new Date(photoItem.timestampCreated));
                    caption.setContent(date);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * For a non-social book, returns textSlots unchanged. Returns null for a null item or a
     * multi-slot page. The choice of cache map uses the same condition as
     * setCaptionCacheByPhotoItem, so reads and writes hit the same map.
     */
    public ArrayList<CALCaption> getCaptionCacheByPhotoItem(CALPhotoItem item) {
        if (this.parent != null && !this.parent.isSocialBook()) {
            Log.e("WDPage", "getCaptionCacheByPhotoItem--->not a social book");
            return this.textSlots;
        } else if (item == null) {
            Log.e("WDPage", "getCaptionCacheByPhotoItem--->photo==null");
            return null;
        } else if (this.isMultiSlot()) {
            Log.e("WDPage", "getCaptionCacheByPhotoItem--->isMultiSlot");
            return null;
        } else {
            ArrayList caches;
            if (!this.parent.isSocialMetaAllInvalid(this, item) && item.getSource().isSocial() && this.isSocialMode()) {
                caches = (ArrayList) this.m_cache_captions_social.get(item.getItemID());
            } else {
                caches = (ArrayList) this.m_cache_captions_normal.get(item.getItemID());
            }

            if (caches != null) {
                if (this.textSlots != null) {
                    this.textSlots.clear();
                }

                // The old list is cleared first, then replaced by a shallow clone of the cached
                // list. Adding or removing captions on the page then leaves the cache list alone,
                // but edits to a caption object show up in both.
                this.textSlots = (ArrayList) caches.clone();
                Iterator<CALCaption> iterator = this.textSlots.iterator();

                while (iterator.hasNext()) {
                    CALCaption cap = iterator.next();
                    // Cached captions may belong to another page object, so every one is pointed
                    // back at this page.
                    if (cap.getParent() == null || cap.getParent() != null && cap.getParent() != this) {
                        cap.setParent(this);
                    }
                }

                // If cached captions are restored onto a non-social template, ModeDefault and
                // ModeEnlarge are converted to their social modes.
                if (!this.getLayoutTemplate().isSocialTemplate()) {
                    LayoutMode layout = this.getLayout();
                    if (layout == LayoutMode.ModeDefault || layout == LayoutMode.ModeEnlarge) {
                        layout = CALLayoutTemplate.convertNormalModeToSocialMode(this.getLayout());
                        this.setLayoutLocal(layout);
                    }
                }
            } else {
                if (this.textSlots != null) {
                    this.textSlots.clear();
                }

                List<CALPhoto> photos = this.getAllPhotos();
                List<CALPhotoItem> keys = this.getAllPhotoItems();
                CALLayoutTemplate template = this.getLayoutTemplate();
                // Without a cache entry, captions are rebuilt only for a social photo on a social
                // template, using the page's first photo and item. Otherwise textSlots stays
                // empty.
                if (item.isSocialPhoto() && template.isSocialTemplate()) {
                    CALPhoto photo = photos.get(0);
                    CALPhotoItem photoItem = keys.get(0);
                    this.addSicialCaptions(photo, photoItem);
                }
            }

            // Reached on every path past the guards, including the empty-caption case.
            this.doSave();
            return this.textSlots;
        }
    }

    public HashMap<String, ArrayList<CALCaption>> getCacheCaptionsSocial() {
        return this.m_cache_captions_social;
    }

    public void setCacheCaptionsSocial(HashMap<String, ArrayList<CALCaption>> m_cache_captions_social) {
        this.m_cache_captions_social = m_cache_captions_social;
    }

    public HashMap<String, ArrayList<CALCaption>> getCacheCaptionsNormal() {
        return this.m_cache_captions_normal;
    }

    public void setCacheCaptionsNormal(HashMap<String, ArrayList<CALCaption>> m_cache_captions_normal) {
        this.m_cache_captions_normal = m_cache_captions_normal;
    }

    public void setCaptionCacheByPhotoItem(CALPhotoItem item) {
        if (this.parent != null && !this.parent.isSocialBook()) {
            Log.e("WDPage", "setCaptionCacheByPhotoItem--->not a social book");
        } else if (item == null) {
            Log.e("WDPage", "setCaptionCacheByPhotoItem--->photo==null");
        } else if (this.isMultiSlot()) {
            Log.e("WDPage", "setCaptionCacheByPhotoItem--->isMultiSlot");
        } else {
            // textSlots must be non-null here. The snapshot is a shallow clone stored under the
            // item's ID, replacing any earlier entry.
            ArrayList<CALCaption> clone = (ArrayList) this.textSlots.clone();
            if (!this.parent.isSocialMetaAllInvalid(this, item) && item.getSource().isSocial() && this.isSocialMode()) {
                this.m_cache_captions_social.put(item.getItemID(), clone);
            } else {
                this.m_cache_captions_normal.put(item.getItemID(), clone);
            }

        }
    }

    public void initEditInfo_IgnoreOffset(String strSlotName, CALPhoto photo, CALPhotoEditHelperBase.BitmapObject bitmap, boolean igonreMoved, boolean enforceDetect) {
        if (TextUtils.isEmpty(strSlotName) || bitmap == null || photo == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            Log.e("face_detect", "initEditInfo--->Do face detection! TextUtils.isEmpty(slotName) || bitmap==null || photo==null");
            return;
        }
        // With enforceDetect false, edit info that already differs from its default is kept and
        // detection is skipped. With enforceDetect true, it is always recomputed.
        if (!enforceDetect) {
            //已经有数据存在，就不再执行检测了
            if (photo.getEditInfo() != null && !photo.getEditInfo().isDefaultValue(igonreMoved)) {
                Log.e("face_detect", "initEditInfo--->Do face detection! photo.getEditInfo()!=null && !photo.getEditInfo().isDefaultValue()");
                return;
            }
        }

        // Cleared before recomputing, so an early return below leaves the photo without edit info.
        photo.clearEditInfo();
        Log.d(TAG, "initEditInfo--->Do face detection!");

        // Edit info is computed on a reference page 400 dp wide. Height is ratio × width, and the
        // slot's fractional x, y, w and h are scaled to pixels. For example, at density 2.0 the
        // width is 800 px; a ratio of 0.75 gives 600 px, and a slot with wslot 0.5 is 400 px wide.
        float ratio = getPageRatio();
        float width = CommonUtils.dipToPixels(AppInfo.getApplication(), 400.0F);
        float height = ratio * width;
        CALPhotoSlot photoSlot = this.getPhotoSlot(strSlotName);
        if (photoSlot == null) {
            Log.e("face_detect", "initEditInfo--->Do face detection! photoSlot==null");
            return;
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                CommonUtils.mathRound2Int(photoSlot.wslot * width),
                CommonUtils.mathRound2Int(photoSlot.hslot * height));
        layoutParams.leftMargin = CommonUtils.mathRound2Int(photoSlot.xslot * width);
        layoutParams.topMargin = CommonUtils.mathRound2Int(photoSlot.yslot * height);

        CALPhotoEditHelper photoEditHelper = new CALPhotoEditHelper();
        photoEditHelper.setWDPage(this);
        photoEditHelper.setViewSize(new SizeF(layoutParams.width, layoutParams.height));
        photoEditHelper.setBleeding(this.generateBleeding(strSlotName, new SizeF(width, height), false));
        photoEditHelper.setFrameSize(new SizeF(layoutParams.width, layoutParams.height));
        photoEditHelper.setBitmap(bitmap);
        photoEditHelper.setUrl(photo.getSelectedPhoto().getPreview());
        photoEditHelper.setBitmapOrgSize(new SizeF(photo.getSelectedPhoto().getImageWidth(), photo.getSelectedPhoto().getImageHeight()));
        CALPhotoItem photoItem = photo.getSelectedPhoto();
        if (photoItem != null && photoItem.hasEyePosition()) {
            photoEditHelper.setTotalFace(photoItem.totalFace);
            photoEditHelper.setEyeCenter(new PointF((float) photoItem.eyeCenterX, (float) photoItem.eyeCenterY));
        } else {
            Log.e("face_detect", "initEditInfo--->no face data!");
        }

        // Called both before and after face detection, so the fit reflects the eye data once
        // detection has run.
        this.updatePhotoEditHelperFitInit(photoSlot, photo, photoEditHelper);
        photoEditHelper.doFaceDetect(photoItem.getItemID());
        this.updatePhotoEditHelperFitInit(photoSlot, photo, photoEditHelper);
        // The no-blank limit is applied after detection so that the final crop leaves no empty
        // area. Only then is the relative meta stored.
        photoEditHelper.applyNoBlankLimit();
        photo.setEditInfo(photoEditHelper.getRelativeMeta());
        photo.setPhotoEditHelper(photoEditHelper);
        this.initEditInfo_checkRasterOverlapped(photoEditHelper, photo);
    }

    public void initEditInfo(String strSlotName, CALPhoto photo, CALPhotoEditHelperBase.BitmapObject bitmap) {
        this.initEditInfo_IgnoreOffset(strSlotName, photo, bitmap, false, false);
    }

    public void forceEditInfoDoFaceDetection(String strSlotName, CALPhoto photo, CALPhotoEditHelperBase.BitmapObject bitmap, boolean hasMoved) {
        this.initEditInfo_IgnoreOffset(strSlotName, photo, bitmap, false, true);
    }

    /**
     * Returns true when the stored edit info fully equals the meta computed without face
     * detection, meaning the photo still has default placement. Returns false for invalid input or
     * an unknown slot. The reference geometry must match initEditInfo_IgnoreOffset for the
     * comparison to hold.
     */
    public boolean checkNeedDoFaceDetectAgain(String strSlotName, CALPhoto photo, CALPhotoEditHelperBase.BitmapObject bitmap) {
        if (TextUtils.isEmpty(strSlotName) || bitmap == null || photo == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            Log.e("face_detect", "checkNeedDoFaceDetect--->Do face detection! TextUtils.isEmpty(slotName) || bitmap==null || photo==null");
            return false;
        } else {
            float ratio = getPageRatio();
            float width = CommonUtils.dipToPixels(AppInfo.getApplication(), 400.0F);
            float height = ratio * width;
            CALPhotoSlot photoSlot = this.getPhotoSlot(strSlotName);
            if (photoSlot == null) {
                Log.e(TAG, "checkNeedDoFaceDetectAgain: photoSlot == null");
                return false;
            }

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(CommonUtils.mathRound2Int(photoSlot.wslot * width), CommonUtils.mathRound2Int(photoSlot.hslot * height));
            layoutParams.leftMargin = CommonUtils.mathRound2Int(photoSlot.xslot * width);
            layoutParams.topMargin = CommonUtils.mathRound2Int(photoSlot.yslot * height);
            CALPhotoEditHelper photoEditHelper = new CALPhotoEditHelper();
            photoEditHelper.setWDPage(this);
            photoEditHelper.setViewSize(new SizeF(layoutParams.width, layoutParams.height));
            photoEditHelper.setBleeding(this.generateBleeding(strSlotName, new SizeF(width, height), false));
            photoEditHelper.setFrameSize(new SizeF(layoutParams.width, layoutParams.height));
            photoEditHelper.setBitmap(bitmap);
            photoEditHelper.setUrl(photo.getSelectedPhoto().getPreview());
            photoEditHelper.setBitmapOrgSize(new SizeF(photo.getSelectedPhoto().getImageWidth(), photo.getSelectedPhoto().getImageHeight()));
            CALPhotoEditHelperBase.ImageMeta meta_default = photoEditHelper.getMetaWithoutFaceDetection();
            CALPhotoEditHelperBase.ImageMeta meta = photo.getEditInfo();
            //判断默认值与当前数据是否相等
            Log.d("face_detect", "checkNeedDoFaceDetectAgain--->" + meta + ", ---- " + meta_default);
            boolean bRet = photoEditHelper.isMetaFullEqual(meta, meta_default);
            if (bRet) {
                return true;
            }
            Log.d("face_detect", "checkNeedDoFaceDetectAgain--->bRet = " + bRet);
            return false;
        }
    }

    public void updatePhotoEditHelperFitInit(CALPhotoSlot photoSlot, CALPhoto photo, CALPhotoEditHelper photoEditHelper) {
        if (photoSlot == null) {
            Log.e(TAG, "setWDPhotoFitInit--->photoSlot==null!");
        } else if (photoEditHelper == null) {
            Log.e(TAG, "setWDPhotoFitInit--->photoEditHelper==null!");
        }
    }
}
