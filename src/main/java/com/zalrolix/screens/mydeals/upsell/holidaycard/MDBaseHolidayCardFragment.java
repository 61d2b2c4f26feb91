/*
 * Base screen for holiday card editing. It opens a single-choice photo picker, writes the chosen
 * photo into the MDHolidayCardCart singleton under the current templateID, and queues non-local
 * photos for upload. It then refreshes the card view and calls the updateByPhotoSelected hook,
 * which subclasses override. It also builds option maps for server-rendered caption images,
 * formats prices, and detaches drawables from view trees; the lifecycle overrides only delegate to
 * BaseFragment.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alnoro.wrenda.commonlibrary.base.BaseFragment;
import com.alnoro.wrenda.commonlibrary.location.Localize;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPSimpleBitmapDisplayer;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.retrofit.MDJallaTorHolidayAPI;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardView;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplate;
import com.zalrolix.screens.mydeals.upsell.holidaycard.upload.MDHCUploadController;

import java.util.ArrayList;
import java.util.HashMap;

public class MDBaseHolidayCardFragment extends BaseFragment {

    protected View m_rootView;
    /**
     * Key for every cart update made in photoSelected, so a subclass must set it before calling
     * showSelectPhotoPicker.
     */
    protected String templateID;
    /**
     * Shared loader options: the view is reset before each load, images are cached on disk, EXIF
     * orientation is honoured, and images are decoded with integer in-sample scaling into
     * ARGB_8888 bitmaps.
     */
    protected final FPDisplayImageOptions options = new FPDisplayImageOptions.Builder().resetViewBeforeLoading(true)
            .cacheOnDisk(true).considerExifParams(true).imageScaleType(FPImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new FPSimpleBitmapDisplayer()).build();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return (super.onCreateView(inflater, container, savedInstanceState));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void updateTitleText(String title) {
        // getActivity() is dereferenced directly, so this must only be called while the fragment
        // is attached.
        getActivity().setTitle(title);
    }

    protected void showSelectPhotoPicker(final CardView cardView, final CardView.PhotoLoadingListener listner) {
        // Clears any internal updater set earlier before the picker is opened with this fragment's
        // listener.
        SelectPhotoMainFragment.setInternalSelectPhotoUpdater(null);
        SelectPhotoPicker.show(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, null, false, true, true, new SelectPhotoPicker.SelectPhotoPickerListener() {

            @Override
            public void pickerDismissed(Context act) {
                // Unregisters the listener once the picker closes.
                SelectPhotoPicker.removeSelectPhotoPickerListener();
            }

            @Override
            public void photoSelected(String albumname, Photo p, Album album, WDFaceResult faceResult) {
                MDHolidayCardCart.CardItem cardItem;
                // A local photo uses its path as both the full and the low-res source, with no
                // fallback. It is not queued for upload.
                if (p.from == Source.Local) {
                    cardItem = MDHolidayCardCart.getInstance().updatePhoto(templateID, p.path, null, p.path, p);
                    cardItem.setEditInfo(null);
                    cardItem.setFaceInfo(faceResult);
                } else {
                    if (p.from == Source.OneDrive || p.from == Source.Dropbox || p.from == Source.DropboxListAll || p.from == Source.GoogleDrive) {
                        MDHolidayCardCart.getInstance().getItemByTemplateID(templateID);
                    }
                    if (p.from == Source.JallaTor) {
                        // JallaTor photos go through their own cart update instead of
                        // updatePhoto.
                        cardItem = MDHolidayCardCart.getInstance().updatePhotoFromJallaTor(templateID, p.path, null, p.lowResPath, p);
                    } else {
                        // Path mapping by source: Dropbox sends path and lowResPath with no
                        // fallback. Google Drive uses lowResPath as the primary path plus
                        // pathFallBack. Every other non-JallaTor source sends path, pathFallBack
                        // and lowResPath.
                        if (p.from == Source.Dropbox || p.from == Source.DropboxListAll) {
                            cardItem = MDHolidayCardCart.getInstance().updatePhoto(templateID, p.path, null, p.lowResPath, p);
                        } else {
                            if (p.from == Source.GoogleDrive) {
                                cardItem = MDHolidayCardCart.getInstance().updatePhoto(templateID, p.lowResPath, p.pathFallBack, p.lowResPath, p);
                            } else {
                                cardItem = MDHolidayCardCart.getInstance().updatePhoto(templateID, p.path, p.pathFallBack, p.lowResPath, p);
                            }
                        }
                    }
                    // The returned card item's photo gets album, name and id metadata. Edit info
                    // is cleared so edits made to a previous photo are not applied to the new one.
                    MDHolidayCardCart.PhotoItem photoItem = cardItem.getPhotoItem();
                    photoItem.albumname = albumname;
                    photoItem.itemName = p.name;
                    photoItem.photoid = p.id;
                    String itemid = cardItem.getPhotoItemId();
                    cardItem.setEditInfo(null);
                    cardItem.setFaceInfo(faceResult);
                    // The upload task is keyed by the photo item id, so only cart entries made
                    // above get uploaded.
                    MDHCUploadController.sharedController().addTask(itemid);
                }
                // cardView may be null; then only the hook below runs.
                if (cardView != null)
                    cardView.refreshPhoto(true, listner);
                // Subclass hook, called after the cart update and view refresh for every selected
                // photo.
                MDBaseHolidayCardFragment.this.updateByPhotoSelected();
            }

            @Override
            public SelectPhotoPicker.PhotoWillSelectReturnType photoWillSelect(Photo p, CustomParams customParams) {
                // Entries whose runtime class name ends in "Album" are folders and cannot be
                // picked.
                if (p != null && p.getClass().getName().endsWith("Album")) {
                    return SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT;
                } else if (!TextUtils.isEmpty(p.size) && Long.valueOf(p.size) > 52428800L) {
                    // files larger than 50 MB are rejected with a dialog
                    SelectPhotoPicker.PhotoWillSelectReturnType rtn = SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG;
                    // Example: a size of "60000000" exceeds 52428800 (50 × 1024 × 1024), so the
                    // picker shows the localized too-large title and message.
                    rtn.setDialog(FPLocalize.getString(R.string.TXT_FILE_TOO_LARGE_TITLE), FPLocalize.getString(R.string.TXT_FILE_TOO_LARGE_INFO));
                    return rtn;
                } else {
                    return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
                }
            }

            @Override
            public void ProcessingNextOperation(Fragment frag) {
            }

            @Override
            public SelectPhotoPicker.PhotoWillSelectReturnType pickerWillDismissed() {
                // Dismissal is never blocked.
                return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
            }

            @Override
            public void pickerCancelled() {
            }

            @Override
            public void photoUnselected(Photo p) {
            }

            @Override
            public void LaunchLoginViewWithinFlowEvent(Activity activity, Source account) {
            }
            @Override
            public ArrayList<String> getPreviewList() {
                return null;
            }
            @Override
            public void showSaveOrderDialog(Activity activity) {
            }

            @Override
            public boolean enterMultiTilesWorkflow() {
                return false;
            }

            @Override
            public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode pickerMode, int remaining) {
                return null;
            }

            @Override
            public HashMap<String, String> getDialogMessages() {
                return null;
            }
        });
    }

    /**
     * Requests a rendered caption image. Font, alignment, kerning and leading come from the
     * template's caption slot, and text, colour and line count come from the arguments. The result
     * is delivered through apiCallBack.
     */
    protected static void getTextImage(final String captionText, int maxLineCount, int textColor, final int w, final int h, final MDHolidayCardTemplate holidayCardTemplate,
            final MDJallaTorHolidayAPI.MDAPICallBack apiCallBack) {
        HashMap<String, String> options = holidayCardTemplate.getHolidayCardTemplateCaptionSlot().getOptionsMap();
        // A slot without an options map gets a fresh map built from its individual fields. When
        // the slot does have a map, that same map is filled in below, so the text, colour and size
        // written there stay in it after the call.
        if (options == null) {
            options = new HashMap<String, String>();
            options.put("align", holidayCardTemplate.getHolidayCardTemplateCaptionSlot().align);
            options.put("font", holidayCardTemplate.getHolidayCardTemplateCaptionSlot().fontName);
            options.put("kerning", holidayCardTemplate.getHolidayCardTemplateCaptionSlot().kerning);
            options.put("leading", holidayCardTemplate.getHolidayCardTemplateCaptionSlot().leading);
        }
        // Caption text goes through the cart's filter before it is sent.
        options.put("text", MDHolidayCardCart.filterText(captionText));
        options.put("color", CommonUtils.hexStringForColor(textColor));
        // The "size" key carries maxLineCount. w and h are only logged, not sent.
        options.put("size",String.valueOf(maxLineCount));
        Log.d("TextRender", "target width: " + w + " target height: " + h);
        MDJallaTorHolidayAPI.getInstance().getTextRenderImage(options, apiCallBack);
    }


    protected String wellFormPrice(float price) {
        // Whole amounts use the int overload and all others the float one. For example, 12.00
        // gives 1200 % 100 == 0, so 12 is passed as an int; 12.50 gives 1250 % 100 == 50, so the
        // float is passed. The cast truncates, so 12.999 gives 1299 and also takes the float path.
        return ((int) (price * 100) % 100 == 0) ? Localize.getRegionPrice((int) price) : Localize.getRegionPrice(price);
    }
    @Override
    protected void release() {

    }
    /**
     * Walks the tree depth-first and clears each background's callback. Children are visited
     * before removeAllViews empties their parent, because after removal getChildAt could no longer
     * reach them.
     */
    protected void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    protected void updateByPhotoSelected() {
    }
}
