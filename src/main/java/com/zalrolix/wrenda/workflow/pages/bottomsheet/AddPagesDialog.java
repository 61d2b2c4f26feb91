/*
 * Collects how many pages to add and where to put them (BEGIN, END, or AFTER a chosen page index)
 * in a bottom sheet, then opens the shared photo picker so the user can fill those pages. onCreate
 * seeds the mode, index and quantity fields from the fragment arguments. The radio group and the
 * two pickers update those fields, and the picker callbacks read them later. While the picker is
 * open, each selected photo is added to the current photo book at once and its item ID recorded,
 * deselections remove or remember items, and selection is capped at the chosen quantity. When the
 * picker closes, the collected IDs go to OnAddPagesDialogListener.onPick, while a cancel deletes
 * the items added in this session.
 */
package com.zalrolix.wrenda.workflow.pages.bottomsheet;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalrolix.views.dialog.QuantityPicker;
import com.zalrolix.fplib.FPLibInterface;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker.PhotoWillSelectReturnType;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxThumbnailCacher;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.BookAddPagesHelper;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.mode.WDPhotoItem;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.utilities.networking.FBYSelfServiceUploadController;
import com.zalrolix.wrenda.utilities.networking.FBYUploadController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Supplies BaseBottomSheetDialog with its title, content view and Next action. The listener must
 * be set through setDialogListener before the picker's skip button is used, because skipClick
 * calls it without a null check.
 */
public class AddPagesDialog extends BaseBottomSheetDialog {
    /**
     * Argument keys that newInstance writes and onCreate reads back, so both sides must use the
     * same constants.
     */
    private static final String KEY_MAX_QUANTITY = "key_max_quantity";
    private static final String KEY_QUANTITY = "key_quantity";
    private static final String KEY_MAX_PAGE_INDEX = "key_max_page_index";
    private static final String KEY_PAGE_INDEX = "key_page_index";
    // begin/end/after
    private static final String KEY_MODE = "key_mode";
    private static final String KEY_TITLE = "key_title";

    /**
     * Set only through setDialogListener and never put in the arguments, so a fragment the system
     * recreates has no listener until one is set again.
     */
    private OnAddPagesDialogListener mAddPageDialogListener;

    /**
     * Working values reported by onPick. They start from the arguments and change as the user
     * moves the pickers or radio buttons, and onPick sees whatever they hold at the moment it
     * runs.
     */
    private int mMaxQuantity;
    private int mQuantity;
    private int mMaxPageIndex;
    private int mPageIndex;
    private BookAddPagesHelper.EMode mMode;
    private String mTitle;

    /**
     * Assigned while getContentView builds the layout, so they are null until the view exists;
     * onConfigurationChanged dereferences them.
     */
    private QuantityPicker quantityPicker;
    private QuantityPicker indexPicker;
    private RadioGroup radioGroup;
    private RadioButton radioButtonBegin;
    private RadioButton radioButtonEnd;
    private RadioButton radioButtonAfter;
    private Guideline radioLeftGuideLine;
    private Guideline radioRightGuideLine;

    /**
     * Item IDs of photos added to the book during the current picker session, in selection order;
     * its size is compared with mQuantity to cap selection.
     */
    ArrayList<String> arySelectedPhotoItemID = new ArrayList<>();
    /**
     * IDs of deselected items that the book already uses; they stay in the book and are reported
     * to onPick as removals.
     */
    ArrayList<String> aryUnSelectedPhotoItemID = new ArrayList<>();
    /**
     * IDs of items the book used when the picker opened; pickerCancelled skips these so existing
     * pages keep their photos.
     */
    ArrayList<String> bookUsedPhotoItemIDs = new ArrayList<>();

    /**
     * Lets skipClick report to the listener at most once per picker session; doStartSelectPhoto
     * resets it to false.
     */
    private boolean hasCallPickerCancelled = false;

    /**
     * Stores the mode by ordinal, so reordering the EMode constants would change which mode a
     * saved bundle restores. Example: newInstance("Add", AFTER, 10, 2, 24, 5) opens with quantity
     * 2 of at most 10, page index 5 of at most 24, and AFTER checked.
     */
    public static AddPagesDialog newInstance(String title, BookAddPagesHelper.EMode mode, int maxQuantity, int quantity, int maxIndex, int index) {
        Bundle args = new Bundle();
        args.putInt(KEY_MAX_QUANTITY, maxQuantity);
        args.putInt(KEY_QUANTITY, quantity);
        args.putInt(KEY_MAX_PAGE_INDEX, maxIndex);
        args.putInt(KEY_PAGE_INDEX, index);

        args.putInt(KEY_MODE, mode.ordinal());
        args.putString(KEY_TITLE, title);

        AddPagesDialog fragment = new AddPagesDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public void setDialogListener(OnAddPagesDialogListener listener) {
        mAddPageDialogListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments every field keeps its Java default of 0 or null.
        if (getArguments() == null) {
            return;
        }

        mMaxQuantity = getArguments().getInt(KEY_MAX_QUANTITY);
        // The fallback of 1 applies only when a key is absent; newInstance always writes every
        // key.
        mQuantity = getArguments().getInt(KEY_QUANTITY, 1);
        mMaxPageIndex = getArguments().getInt(KEY_MAX_PAGE_INDEX);
        mPageIndex = getArguments().getInt(KEY_PAGE_INDEX, 1);
        // Maps the stored ordinal back through values(); an ordinal outside the array throws
        // ArrayIndexOutOfBoundsException.
        mMode = BookAddPagesHelper.EMode.values()[getArguments().getInt(KEY_MODE, 1)];
        mTitle = getArguments().getString(KEY_TITLE, "");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Android calls this only when the activity handles the configuration change itself.
        // Landscape fixes both pickers at 50 × 85 dp and narrows the radio row to between 20% and
        // 80% of the width; portrait restores wrap_content and 5%–95%.
        ConstraintLayout.LayoutParams quantityLayoutParams = (ConstraintLayout.LayoutParams) quantityPicker.getLayoutParams();
        ConstraintLayout.LayoutParams indexLayoutParams = (ConstraintLayout.LayoutParams) indexPicker.getLayoutParams();

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            quantityLayoutParams.width = Utils.dipToPixels(50);
            quantityLayoutParams.height = Utils.dipToPixels(85);

            indexLayoutParams.width = Utils.dipToPixels(50);
            indexLayoutParams.height = Utils.dipToPixels(85);

            radioLeftGuideLine.setGuidelinePercent(0.2f);
            radioRightGuideLine.setGuidelinePercent(0.8f);
        } else {
            quantityLayoutParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            quantityLayoutParams.height =ConstraintLayout.LayoutParams.WRAP_CONTENT;

            indexLayoutParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            indexLayoutParams.height =ConstraintLayout.LayoutParams.WRAP_CONTENT;

            radioLeftGuideLine.setGuidelinePercent(0.05f);
            radioRightGuideLine.setGuidelinePercent(0.95f);
        }

        // The params objects were changed in place; setting them again makes each picker lay
        // itself out with the new size.
        quantityPicker.setLayoutParams(quantityLayoutParams);
        indexPicker.setLayoutParams(indexLayoutParams);
    }

    @Override
    public View getContentView() {
        // Inflated without a parent because BaseBottomSheetDialog.onCreateView adds it to its own
        // container. The pickers are initialised before the radio group because initRadioGroup
        // toggles indexPicker's visibility.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_add_pages, null, false);
        initQuantityPicker(contentView);
        initIndexPicker(contentView);
        initRadioGroup(contentView);
        return contentView;
    }

    @Override
    protected void onActionDone() {
        doStartSelectPhoto(getActivity(), null);
        dismiss();
    }

    @Override
    protected String getTitle() {
        return mTitle;
    }

    private void initRadioGroup(View view) {
        radioLeftGuideLine = view.findViewById(R.id.Guideline_2_vertical);
        radioRightGuideLine = view.findViewById(R.id.Guideline_3_vertical);

        radioGroup = view.findViewById(R.id.group_btn);
        radioButtonBegin = view.findViewById(R.id.bt_a);
        radioButtonEnd = view.findViewById(R.id.bt_b);
        radioButtonAfter = view.findViewById(R.id.bt_c);
        // Only the button that matches mMode is checked. The index picker is shown only for AFTER,
        // since BEGIN and END need no page position.
        radioGroup.clearCheck();

        switch (mMode) {
            case BEGIN:
                radioButtonBegin.setChecked(true);
                indexPicker.setVisibility(View.GONE);
                break;
            case END:
                radioButtonEnd.setChecked(true);
                indexPicker.setVisibility(View.GONE);
                break;
            case AFTER:
                radioButtonAfter.setChecked(true);
                indexPicker.setVisibility(View.VISIBLE);
                break;
        }

        // The listener is attached after the initial setChecked, so setting up the view does not
        // fire it.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case records the mode that onPick will report and shows the index picker
                // only for AFTER; the default case ignores the -1 that RadioGroup passes when the
                // group is cleared.
                switch (checkedId) {
                    case R.id.bt_a:
                        radioButtonBegin.setChecked(true);
                        indexPicker.setVisibility(View.GONE);
                        mMode = BookAddPagesHelper.EMode.BEGIN;
                        break;
                    case R.id.bt_b:
                        radioButtonEnd.setChecked(true);
                        indexPicker.setVisibility(View.GONE);
                        mMode = BookAddPagesHelper.EMode.END;
                        break;
                    case R.id.bt_c:
                        radioButtonAfter.setChecked(true);
                        indexPicker.setVisibility(View.VISIBLE);
                        mMode = BookAddPagesHelper.EMode.AFTER;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initQuantityPicker(View view) {
        quantityPicker = view.findViewById(R.id.picker_quantity);
        // The range is 1 to mMaxQuantity. The preset is applied only when positive; otherwise the
        // picker keeps its own starting value. The change listener keeps mQuantity in step, and
        // photoWillSelect uses it as the selection cap.
        quantityPicker.setMaxValue(mMaxQuantity);
        quantityPicker.setMinValue(1);
        if (mQuantity > 0) {
            quantityPicker.setValue(mQuantity);
        }
        quantityPicker.setFormatter(value -> String.valueOf(value));

        quantityPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            mQuantity = newVal;
        });
    }

    private void initIndexPicker(View view) {
        indexPicker = view.findViewById(R.id.picker_index);
        // Same pattern as the quantity picker for the range 1 to mMaxPageIndex. mPageIndex is
        // passed to onPick even when the mode is BEGIN or END and the picker is hidden.
        indexPicker.setMaxValue(mMaxPageIndex);
        indexPicker.setMinValue(1);
        if (mPageIndex > 0) {
            indexPicker.setValue(mPageIndex);
        }
        indexPicker.setFormatter(value -> String.valueOf(value));

        indexPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            mPageIndex = newVal;
        });
    }

    private void doStartSelectPhoto(FragmentActivity activity, Source source) {
        // Resets the session state before opening the picker, so lists and the skip flag from an
        // earlier session do not carry over.
        hasCallPickerCancelled = false;

        arySelectedPhotoItemID.clear();
        aryUnSelectedPhotoItemID.clear();
        SelectPhotoMainFragment.setInternalSelectPhotoUpdater(null);

        // Records the book's current item IDs, skipping null entries, so pickerCancelled can tell
        // existing items from items added in this session.
        if (WDPhotoBookManager.getInstance().getCurrentPhotoBook() != null) {
            for (WDPhotoItem p : WDPhotoBookManager.getInstance().getCurrentPhotoBook().getAllUsedPhotoItems()) {
                if (p != null) {
                    bookUsedPhotoItemIDs.add(p.getItemID());
                }
            }
        }

        // The callbacks of this anonymous listener run while the picker is open and share the
        // session lists above.
        SelectPhotoPicker.show(activity, SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO_ADDPAGES,
                true, source, null, true, new FPLibInterface.AddPageSelectPhotoPickerListener() {

                    @Override
                    public HashMap<String, String> getDialogMessages() {
                        return null;
                    }

                    @Override
                    public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode mode, int count) {
                        return null;
                    }

                    @Override
                    public PhotoWillSelectReturnType photoWillSelect(Photo photo, CustomParams params) {
                        if (WDPhotoBookManager.getInstance().getCurrentPhotoBook() != null) {
                            // Once the selected count equals mQuantity, any further photo is
                            // refused with a dialog that shows mQuantity; with quantity 3, the
                            // fourth photo is blocked. The cap is checked only when a current book
                            // exists.
                            if (arySelectedPhotoItemID.size() == mQuantity) {
                                PhotoWillSelectReturnType pt = PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG;
                                String message = String.format(FPLocalize.getString(R.string.MAXIMUN_PAGE_MSG), mQuantity);
                                pt.setDialog(null, message);
                                return pt;
                            }
                        }

                        // 50 MB
                        if ((!TextUtils.isEmpty(photo.size)) && Long.valueOf(photo.size) > 52428800L) {
                            // Long.valueOf requires decimal digits in photo.size, so a non-numeric
                            // size throws NumberFormatException; an empty size skips the check.
                            // The limit is 50 × 1024 × 1024, so a 52,428,801-byte file is refused.
                            PhotoWillSelectReturnType pt = PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG;
                            String title = FPLocalize.getString(R.string.TXT_FILE_TOO_LARGE_TITLE);
                            String message = FPLocalize.getString(R.string.TXT_FILE_TOO_LARGE_INFO);
                            pt.setDialog(title, message);
                            return pt;
                        }

                        return PhotoWillSelectReturnType.CAN_SELECT;
                    }

                    @Override
                    public void photoSelected(String localPrviewPath, Photo photo, Album album, WDFaceResult result) {
                        // The photo joins the current book right away, before the user confirms,
                        // and needs a current book to exist. Its ID is recorded only when the item
                        // and its ID are non-empty.
                        WDPhotoItem item = WDPhotoBookManager.getInstance().getCurrentPhotoBook().addNewPhoto(localPrviewPath, photo);
                        if (item != null) {
                            if (!TextUtils.isEmpty(item.itemID))
                                arySelectedPhotoItemID.add(item.itemID);
                        }
                    }

                    @Override
                    public void photoUnselected(Photo photo) {
                        // If no book item matches the photo, nothing is removed and no upload is
                        // cancelled.
                        WDPhotoItem item = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getItemByPhotoId(photo.id);
                        if (item != null) {
                            arySelectedPhotoItemID.remove(item.itemID);

                            // keep items the book already uses, only remember them as unselected
                            if (isPhotoAlreadySelected(item.itemID)) {
                                aryUnSelectedPhotoItemID.add(item.itemID);
                            } else {
                                WDPhotoBookManager.getInstance().getCurrentPhotoBook().removePhotoItem(item);
                            }

                            // The pending upload is cancelled in both branches; the controller is
                            // chosen by whether the book is self-service.
                            if (WDPhotoBookManager.getInstance().getCurrentPhotoBook().isSelfServiceBook()) {
                                FBYSelfServiceUploadController.sharedController().cancelTask(item);
                            } else {
                                FBYUploadController.sharedController().cancelTask(item);
                            }
                        }
                    }

                    @Override
                    public PhotoWillSelectReturnType pickerWillDismissed() {
                        return PhotoWillSelectReturnType.CAN_SELECT;
                    }

                    @Override
                    public void pickerCancelled() {
                        // Deletes from the book each item added in this session that was not in
                        // the snapshot, and cancels its upload through FBYUploadController.
                        // Example: with snapshot {A, B} and selection {B, C}, only C is removed.
                        if ((arySelectedPhotoItemID != null) && (!arySelectedPhotoItemID.isEmpty())) {
                            WDPhotoBook wdPhotoBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
                            for (String wdPhotoItemID : arySelectedPhotoItemID) {
                                if (bookUsedPhotoItemIDs.contains(wdPhotoItemID)) {
                                    continue;
                                }

                                // The item object is fetched before the direct removal and then
                                // passed to cancelTask.
                                WDPhotoItem item = wdPhotoBook.getItemByItemID(wdPhotoItemID);

                                //Delete it
                                WDPhotoBookManager.getInstance().getCurrentPhotoBook().removePhotoItemDirectly(wdPhotoItemID);

                                FBYUploadController.sharedController().cancelTask(item);
                            }

                            //clear it only call when cancel view
                            arySelectedPhotoItemID.clear();
                        }
                    }

                    @Override
                    public void skipClick() {
                        // Reports empty add and remove lists together with the current mode, index
                        // and quantity. The flag is set afterwards, so repeated clicks in the same
                        // session do not report again.
                        if (!hasCallPickerCancelled) {
                            mAddPageDialogListener.onPick(mMode, mPageIndex, mQuantity, new ArrayList<>(), new ArrayList<>());
                        }
                        hasCallPickerCancelled = true;
                    }

                    @Override
                    public void pickerDismissed(Context context) {
                        //暂停缩略图下载
                        DropboxThumbnailCacher.sharedController().ShutDown();

                        // An empty selection takes the skip path and anything else the done path;
                        // both end by dismissing the dialog.
                        if (arySelectedPhotoItemID.isEmpty()) {
                            onSelectPhotoSkip();
                        } else {
                            onSelectPhotoDone();
                        }
                    }

                    @Override
                    public void ProcessingNextOperation(Fragment fragment) {
                    }

                    @Override
                    public void showSaveOrderDialog(Activity activity) {

                    }

                    @Override
                    public ArrayList<String> getPreviewList() {
                        // Returns the photo IDs of the book's used items in book order, with
                        // duplicates and empty IDs dropped; for photo IDs p1, p2, p1 and "" it
                        // returns [p1, p2].
                        ArrayList<String> imageList = new ArrayList<>();

                        List<WDPhotoItem> photos = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getAllUsedPhotoItems();
                        for (int index = 0; index < photos.size(); ++index) {
                            String photoId = photos.get(index).getPhotoId();
                            if (!TextUtils.isEmpty(photoId)) {
                                if (!imageList.contains(photoId)) {
                                    imageList.add(photoId);
                                }
                            }
                        }
                        return imageList;
                    }

                    @Override
                    public boolean enterMultiTilesWorkflow() {
                        return false;
                    }

                    @Override
                    public void LaunchLoginViewWithinFlowEvent(Activity activity, Source type) {
                    }
                });
    }

    /**
     * Compares item IDs case-insensitively with the book's used items; an empty or null ID, or no
     * current book, gives false.
     */
    private boolean isPhotoAlreadySelected(String wdPhotoItemID) {
        if (TextUtils.isEmpty(wdPhotoItemID)) {
            return false;
        }

        WDPhotoBook wdPhotoBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (wdPhotoBook != null) {
            for (WDPhotoItem wdPhotoItem : wdPhotoBook.getAllUsedPhotoItems()) {
                if (wdPhotoItem.itemID.equalsIgnoreCase(wdPhotoItemID)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Copies both lists into new ones, clears the fields, and hands the copies to onPick, so the
     * listener keeps lists that later sessions will not clear. Nothing is reported without a
     * listener or a selection, but the dialog is dismissed either way.
     */
    private void onSelectPhotoDone() {
        if (mAddPageDialogListener != null && arySelectedPhotoItemID != null
                && arySelectedPhotoItemID.size() > 0) {
            ArrayList<String> aryPhotoItemID = new ArrayList<String>();
            for (int index = 0; index < arySelectedPhotoItemID.size(); index++) {
                aryPhotoItemID.add(arySelectedPhotoItemID.get(index));
            }
            arySelectedPhotoItemID.clear();

            ArrayList<String> aryUnSelectPhotoItemID = new ArrayList<String>();
            for (int index = 0; index < aryUnSelectedPhotoItemID.size(); index++) {
                aryUnSelectPhotoItemID.add(aryUnSelectedPhotoItemID.get(index));
            }
            aryUnSelectedPhotoItemID.clear();

            mAddPageDialogListener.onPick(mMode, mPageIndex, mQuantity, aryPhotoItemID, aryUnSelectPhotoItemID);
        }
        dismiss();
    }

    /**
     * Reports only when deselected IDs exist: it clears them and passes null for both lists, so
     * the listener must accept nulls. Otherwise it just dismisses.
     */
    private void onSelectPhotoSkip() {
        if (mAddPageDialogListener != null && aryUnSelectedPhotoItemID != null
                && aryUnSelectedPhotoItemID.size() > 0) {
            aryUnSelectedPhotoItemID.clear();
            mAddPageDialogListener.onPick(mMode, mPageIndex, mQuantity, null, null);
        }
        dismiss();
    }

    /**
     * arrayAdds holds item IDs in selection order and arrayRemoves holds deselected IDs the book
     * already used; either may be empty (from skipClick) or null (from onSelectPhotoSkip).
     */
    public interface OnAddPagesDialogListener {
        void onPick(BookAddPagesHelper.EMode mode, int pageIndex, int quantity, ArrayList<String> arrayAdds, ArrayList<String> arrayRemoves);
    }
}
