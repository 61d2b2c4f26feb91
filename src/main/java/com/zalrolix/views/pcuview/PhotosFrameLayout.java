/*
 * Wires a set of photo slot views inside one parent ViewGroup to touch handling for a dynamic
 * template. Callers register each PCUPhotoView by slot name with addView, may set
 * supportChangeLayout, then call bind. bind loads the item and template and builds a PhotoSwapper.
 * When layout changes are supported it also builds a PhotoDragger, and it routes every touch on
 * the parent through one EasyTouchListener to both. The pcuPhotoViews map is shared: both handlers
 * receive its views at bind time, and drag callbacks look views up in it again to resize them from
 * the new slot fractions.
 */
package com.zalrolix.views.pcuview;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicOverlay;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPhotoSlot;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;

/**
 * Each parentView defines a space for photo slots.
 */
public class PhotosFrameLayout {
    protected static final String TAG = "PhotosFrameLayout";

    private ViewGroup parent;

    private DynamicItem item;

    /**
     * Defaults to true. It is read during bind, so it must be set before bind to decide whether a
     * PhotoDragger is built and whether the swapper's single tap is enabled.
     */
    private boolean supportChangeLayout = true;

    public void setParent(ViewGroup parent) {
        this.parent = parent;
    }

    private ViewGroup getPhotosParentFrameLayout() {
        return parent;
    }

    public PhotosFrameLayout setSupportChangeLayout(boolean supportChangeLayout) {
        this.supportChangeLayout = supportChangeLayout;
        return this;
    }

    public boolean isSupportChangeLayout() {
        return supportChangeLayout;
    }

    // key: pslotName of each DynamicPhotoSlot
    private HashMap<String, PCUPhotoView> pcuPhotoViews = new HashMap<>();

    /**
     * A later call with the same slot name replaces the earlier view. Views must be added before
     * bind, because the swapper and dragger take the map's entries only at that point.
     */
    public void addView(PCUPhotoView imageTouchView, String photoSlotName) {
        pcuPhotoViews.put(photoSlotName, imageTouchView);
    }
    
    /**
     * Created on the first bind and reused afterwards; each bind clears its previous listeners
     * before new ones are added.
     */
    EasyTouchListener easyTouchListener;
    public void bind(PCUView pcuView,
                     ViewGroup parentFrameLayout,
                     String templateName,
                     String layoutName) {
        this.parent = parentFrameLayout;
        // Frame size in pixels comes from the view params stored under the key "sample", and slot
        // fractions are multiplied by it later.
        PCUView.ViewParams viewParams = pcuView.getViewParams("sample");
        Size frameSize = new Size(viewParams.width, viewParams.height);

        if (easyTouchListener == null) {
            easyTouchListener = new EasyTouchListener(parent);
        }
        easyTouchListener.setPcuView(pcuView);
        easyTouchListener.clear();

        item = DynamicItemManager.getInstance().getDynamicItemByTemplateId(templateName);
        // If the item or template is missing, bind stops after clearing the touch listener. No
        // swapper or dragger is attached in that case, and the parent's own touch listener is left
        // as it was.
        if (item == null) {
            return;
        }

        DynamicTemplate dynamicTemplate = DynamicPCUManager.getInstance().getTemplate(templateName);
        if (dynamicTemplate == null) {
            return;
        }
        DynamicLayout dynamicLayout = dynamicTemplate.getLayoutById(layoutName);

        DynamicOverlay dynamicOverlay = dynamicTemplate.getOverlay(dynamicTemplate.getLayoutById(layoutName).getOverlay());

        PointF boundSpacePhotoViewSize = viewParams.size;

        ArrayList<DynamicPhoto> dynamicPhotos = item.getPhotos();
        // Slots come from the item itself, filled from the template layout on first use, so drag
        // edits written into them stay on the item.
        List<DynamicPhotoSlot> dynamicPhotoSlots = getPhotoSlots(DynamicItemManager.getInstance().getDynamicItemByTemplateId(templateName));
        PhotoSwapper photoSwapper = getPhotoSwapper(frameSize, dynamicPhotoSlots, dynamicPhotos);
        PhotoDragger photoDragger = getPhotoDragger(frameSize, boundSpacePhotoViewSize, dynamicOverlay.contentRect, dynamicOverlay.visibleRect, dynamicPhotoSlots, dynamicLayout.getSlotGaps());

        easyTouchListener.addListener(photoSwapper);
        easyTouchListener.addListener(photoDragger);

        // Returning true consumes every event, so the parent keeps receiving the rest of each
        // gesture after the initial down event.
        parentFrameLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                easyTouchListener.onTouch(v, event);
                return true;
            }
        });
    }

    /**
     * Copies the layout's slots into new DynamicPhotoSlot objects only when the item has none, so
     * field edits on the item's slots leave the template's slot objects untouched. If the layout
     * has no slots, the list stays empty and the lookup repeats on every call.
     */
    private List<DynamicPhotoSlot> getPhotoSlots(DynamicItem item){
        if (item.getPhotoSlots().size() == 0) {
            ArrayList<DynamicPhotoSlot> photoSlots = DynamicPCUManager.getInstance().getLayout(item.getTemplateId(), item.getLayoutId()).getPhotoSlots();
            for (DynamicPhotoSlot slot : photoSlots) {
                DynamicPhotoSlot photoSlot = new DynamicPhotoSlot();
                photoSlot.copy(slot);
                item.getPhotoSlots().add(photoSlot);
            }
        }
        return item.getPhotoSlots();
    }

    private PhotoSwapper getPhotoSwapper(Size frameSize, 
                                         List<DynamicPhotoSlot> dynamicPhotoSlots,
                                         ArrayList<? extends DynamicPhoto> dynamicPhotos) {

        PhotoSwapper photoSwapper = new PhotoSwapper(getPhotosParentFrameLayout(), dynamicPhotoSlots, frameSize);
        MapsKt.forEach(pcuPhotoViews, new Function1<Map.Entry<? extends String, ? extends PCUPhotoView>, Unit>() {
            @Override
            public Unit invoke(Map.Entry<? extends String, ? extends PCUPhotoView> entry) {
                photoSwapper.setPhotoSlotView(entry.getKey(), entry.getValue().getImageTouchView());
                return null;
            }
        });
        photoSwapper.setPcuPhotos(dynamicPhotos);
        // Single tap is enabled only when supportChangeLayout is false, which is also the case
        // where no dragger is built.
        photoSwapper.setSingleTapEnable(!isSupportChangeLayout());
        photoSwapper.init();
        
        return photoSwapper;
    }
    
    private PhotoDragger getPhotoDragger(Size frameSize, PointF boundSpacePhotoViewSize,
                                         RectF contentRect, RectF visibleRect,
                                         List<DynamicPhotoSlot> dynamicPhotoSlots, float[] slotGaps) {
        PhotoDragger photoDragger = null;
        // Returns null when layout changes are not supported; bind passes that result to
        // addListener either way.
        if (isSupportChangeLayout()) {
            photoDragger = new PhotoDragger(getPhotosParentFrameLayout(), dynamicPhotoSlots, frameSize, contentRect, visibleRect, slotGaps);
            PhotoDragger finalPhotoDragger = photoDragger;
            MapsKt.forEach(pcuPhotoViews, new Function1<Map.Entry<? extends String, ? extends PCUPhotoView>, Unit>() {
                @Override
                public Unit invoke(Map.Entry<? extends String, ? extends PCUPhotoView> entry) {
                    finalPhotoDragger.addPhotoSlotView(entry.getKey(), entry.getValue().getImageTouchView());
                    return null;
                }
            });
            photoDragger.init();
            photoDragger.forbidAllTouch(false);
            photoDragger.enterCropOrientationMode();
            photoDragger.setOnPhotosDragListener(new OnPhotosDragListener() {
                @Override
                public void onDrag(ArrayList<DynamicPhotoSlot> slots) {
                    // Incoming slots are matched to dynamicPhotoSlots by index, so the list must
                    // follow the same order and be no longer. Each slot's fractions are copied
                    // into the item's slot, and the matching view's params are then rebuilt from
                    // them.
                    if (slots != null && slots.size() > 0) {
                        for (int i = 0; i < slots.size(); i++) {
                            DynamicPhotoSlot tslot = dynamicPhotoSlots.get(i);
                            tslot.wslot = slots.get(i).wslot;
                            tslot.hslot = slots.get(i).hslot;
                            tslot.xslot = slots.get(i).xslot;
                            tslot.yslot = slots.get(i).yslot;

                            PCUPhotoView imageTouchView = pcuPhotoViews.get(dynamicPhotoSlots.get(i).pslotName);
                            if (imageTouchView != null) {
                                PCUView.ViewParams lp = imageTouchView.mViewParams;
                                // Example with a 1000x800 frame: wslot 0.5 gives width 500, and
                                // hslot 0.333 gives ceil(266.4)=267. xslot 0.25 gives leftMargin
                                // 250, and yslot 0.1 gives topMargin 80. Sizes round up while
                                // margins truncate.
                                lp.width = (int) Math.ceil(frameSize.getWidth() * slots.get(i).wslot);
                                lp.height = (int) Math.ceil(frameSize.getHeight() * slots.get(i).hslot);
                                lp.leftMargin = (int) (slots.get(i).xslot * frameSize.getWidth());
                                lp.topMargin = (int) (slots.get(i).yslot * frameSize.getHeight());
                                // size holds the same fractions scaled by the parent's bound space
                                // rather than by the frame in pixels.
                                lp.size.x = slots.get(i).wslot * boundSpacePhotoViewSize.x;
                                lp.size.y = slots.get(i).hslot * boundSpacePhotoViewSize.y;
                            }
                        }
                    }
                }
            });
        }
        return photoDragger;
    }

}
