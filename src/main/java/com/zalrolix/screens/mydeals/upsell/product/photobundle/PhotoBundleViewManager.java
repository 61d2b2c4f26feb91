/*
 * Builds layout parameters for a photo bundle preview and creates the view from them.
 * getViewParamsMap fits the frame template into the given size and centres it. It returns a map
 * with entries for "overlay", "overlay_layout", "mask_layer" and one entry per photo slot of the
 * chosen orientation, keyed by slot name. getPhotoSlotIdList returns the same slot names in
 * template order. initView hands such a map and the id lists to a new PhotoBundleView. The
 * instance is created on the first getInstance call. The gif flag is static, so every caller
 * shares it.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.core.content.ContextCompat;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.common.MDCart;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundleItem;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundleItemManager;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundlePhoto;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoSelectResult;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.template.PhotoBundlePhotoSlot;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.template.PhotoBundleTemplate;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.view.PhotoBundleView;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.pcuview.PCUView;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoBundleViewManager {

    private static final String TAG = "PhotoBundleViewManager";
    // The single instance for this class.
    private static PhotoBundleViewManager m_instance = null;
    /**
     * This flag is only read and written through the static accessors below.
     */
    private static boolean hasShowGif = false;

    public static PhotoBundleViewManager getInstance() {
        if (m_instance == null) {
            m_instance = new PhotoBundleViewManager();
        }
        return m_instance;
    }

    protected PhotoBundleViewManager() {

    }

    /**
     * The map, id lists, flag and listener are passed to the view's init unchanged.
     */
    public PhotoBundleView initView(Context context, HashMap<String, PCUView.ViewParams> params, ArrayList<String> photoSlotIdList, ArrayList<String> captionSlotIdList, PCUView.ViewFlag flag, PCUView.IPageListener listener) {
        PhotoBundleView pv = new PhotoBundleView(context);
        pv.init(context, params, photoSlotIdList, captionSlotIdList, flag, listener);
        return pv;
    }

    public HashMap<String, PCUView.ViewParams> getViewParamsMap(PhotoBundleTemplate template, PhotoBundleTemplate.ORIENTATION orientation, String edition, int urlId, int szWidth, int szHeight, PhotoFrameTemplate freeTemplate, PhotoSelectResult ret) {

        // Callers must handle null, returned here and when no bundle item is found.
        if (template == null || freeTemplate == null) {
            return null;
        }

        // This always looks up the fixed "default_template_id" item, not the template passed in.
        // getPhotoBundleItem creates an empty item for an id it has not seen, so on a first call
        // the slot loop below finds no matching photo.
        PhotoBundleItem photoBundleItem = PhotoBundleItemManager.getInstance().getPhotoBundleItem("default_template_id");
        if (photoBundleItem == null){
            return null;
        }

        HashMap<String, PCUView.ViewParams> params = new HashMap<String, PCUView.ViewParams>();

        // With a scale of 1.6 and an 800x800 frame in a 1000x800 area, left = (1000-800)/2 = 100
        // and top = 0, which centres the scaled frame.
        float scaleType = CommonUtils.getScaleForFitCenter(szWidth, szHeight, freeTemplate
                .originalWidth, freeTemplate.originalHeight);

        int left = (int) ((szWidth - (freeTemplate.originalWidth * scaleType))/2.0f);
        int top = (int) ((szHeight - (freeTemplate.originalHeight * scaleType))/2.0f);


        // overlay
        PCUView.ViewParams cpp = new PCUView.ViewParams();
        cpp.width = (int)(freeTemplate.originalWidth * scaleType);
        cpp.height = (int)(freeTemplate.originalHeight * scaleType);
        cpp.leftMargin = left;
        cpp.topMargin = top;
        cpp.url = edition;
        cpp.urlId = urlId;
        params.put("overlay", cpp);

        // overlay_layout
        cpp = new PCUView.ViewParams();
        cpp.width = (int)(freeTemplate.originalWidth * scaleType);
        cpp.height = (int)(freeTemplate.originalHeight * scaleType);
        cpp.leftMargin = left;
        cpp.topMargin = top;
        params.put("overlay_layout", cpp);

        // mask_layer has the same size as the overlay but zero margins. The slot loops below read
        // cpp, which is now this entry. All three entries share one width and height, so the slot
        // sizes are unchanged.
        cpp = new PCUView.ViewParams();
        cpp.width = (int)(freeTemplate.originalWidth * scaleType);
        cpp.height = (int)(freeTemplate.originalHeight * scaleType);
        cpp.leftMargin = 0;
        cpp.topMargin = 0;
        params.put("mask_layer", cpp);

        // Find suitable photo size from parent view info;
        int[] szPhoto = new int[]{0, 0};
        for (PhotoBundlePhotoSlot photoSlot : template.getPhotoSlots(orientation)) {
            int wslot = (int) Math.ceil(cpp.width * photoSlot.wslot);
            int hslot = (int) Math.ceil(cpp.height * photoSlot.hslot);
            if (szPhoto[0] < wslot) {
                szPhoto[0] = wslot;
            }
            if (szPhoto[1] < hslot) {
                szPhoto[1] = hslot;
            }
        }

        // Only the first slot in template order gets touch enabled.
        int slotCount = 0;
        for (PhotoBundlePhotoSlot templatePhotoSlot : template.getPhotoSlots(orientation))
        {
            String slotName = templatePhotoSlot.pslotName;

            PCUView.ViewParams pp = new PCUView.ViewParams();
            for(PhotoBundlePhoto photoBundlePhoto : photoBundleItem.getPhotos())
            {
                if(!slotName.equals(photoBundlePhoto.getSlotName()))
                {
                    continue;
                }

                // The url and cartItemId come from the currently selected cart item, not from the
                // matched photo, so each matching slot gets the same preview. When no photo
                // matches the slot or no item is selected, url stays unset.
                MDCart.MDCartItem selectItem = MDUpsellManager.getInstance().getSelectedCartItem();
                if (selectItem != null)
                {
                    pp.url = selectItem.getPreview();
                    pp.cartItemId = selectItem.getItemID();
                }
                pp.editInfo = photoBundlePhoto.getEditInfo();
                break;
            }

            pp.targetImageWidth = szPhoto[0];
            pp.targetImageHeight = szPhoto[1];
            // Width and height round up, while the offsets truncate. For example, xslot 0.25 on an
            // 800-pixel frame gives leftMargin 200.
            pp.width = (int) Math.ceil(cpp.width * templatePhotoSlot.wslot);
            pp.height = (int) Math.ceil(cpp.height * templatePhotoSlot.hslot);
            pp.leftMargin = (int) (templatePhotoSlot.xslot * cpp.width);
            pp.topMargin = (int) (templatePhotoSlot.yslot * cpp.height);
            // Margins and bounds are in template units, scaled by the same factor as the frame.
            // size keeps the unscaled template dimensions.
            pp.margins = new float[templatePhotoSlot.margins.length];
            for (int i = 0; i < templatePhotoSlot.margins.length; ++i) {
                pp.margins[i] = templatePhotoSlot.margins[i] * scaleType;
            }
            pp.bounds = new RectF(
                    templatePhotoSlot.bounds.left * scaleType,
                    templatePhotoSlot.bounds.top * scaleType,
                    templatePhotoSlot.bounds.right * scaleType,
                    templatePhotoSlot.bounds.bottom * scaleType
            );
            pp.size = new PointF(templatePhotoSlot.width, templatePhotoSlot.height);
            // The 40 and 54 dip sizes are converted to pixels for the current display.
            pp.addImageWidth = CommonUtils.dipToPixels(AppInfo.getApplication(), 40);
            pp.addImageText = AppInfo.getApplication().getString(R.string.TXT_ADD_PHOTO);
            pp.warningImageWidth = CommonUtils.dipToPixels(AppInfo.getApplication(), 54);
            pp.addImageTextColor = ContextCompat.getColor(AppInfo.getApplication(), R.color.pcu_add_image_txt_color);
            pp.enableTouch = (slotCount == 0);
            pp.usingTransparentBackgroundColor = true;
            pp.slotName = slotName;
            // ret is not null-checked, so a null result throws once the template has any slot. The
            // edit info comes from the Slazzer fields when isUseSlazzerPhoto is set.
            if(ret.isUseSlazzerPhoto)
            {
                pp.editInfo = ret.editInfoSlazzer;
            }
            else
            {
                pp.editInfo = ret.editInfo;
            }
            pp.slazzerSlot = ret.isUseSlazzerPhoto;
            pp.backgroundColor = Color.parseColor("#EEEEEE");
            slotCount++;

            // If two slots share a name, the later one replaces the earlier. A slot named like one
            // of the three fixed keys would replace that entry.
            params.put(slotName, pp);
        }

        return params;
    }

    public ArrayList<String> getPhotoSlotIdList(PhotoBundleTemplate template, PhotoBundleTemplate.ORIENTATION orientation) {
        if (template == null) {
            return null;
        }

        ArrayList<String> list = new ArrayList<String>();
        for (PhotoBundlePhotoSlot slot : template.getPhotoSlots(orientation)) {
            list.add(slot.pslotName);
        }
        return list;
    }

    /**
     * Returns a new empty list whatever the arguments.
     */
    public ArrayList<String> getCaptionSlotIdList(PhotoBundleTemplate template, PhotoBundleTemplate.ORIENTATION orientation) {
        return new ArrayList<String>();
    }

    public static boolean hasShowGif() {
        return hasShowGif;
    }

    public static void setHasShowGif(boolean hasShow) {
        PhotoBundleViewManager.hasShowGif = hasShow;
    }
}
