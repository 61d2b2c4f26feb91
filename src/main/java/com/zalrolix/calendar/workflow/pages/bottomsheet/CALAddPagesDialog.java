/*
 * Shows a bottom sheet where the user chooses where new pages go (at the beginning, at the end, or
 * after a chosen page) and how many to add, then opens the photo picker when Next is tapped.
 * newInstance stores the starting values in the fragment arguments, onCreate reads them into
 * fields, and getContentView binds those fields to two number pickers and a radio group whose
 * listeners write the user's choices back. The picker callbacks share session lists of selected
 * and deselected photo item IDs, adding to and removing from the current photo book as the user
 * picks. When the picker closes, the result goes to OnAddPagesDialogListener.onPick, so
 * setDialogListener should be called before Next is tapped, because skipClick calls the listener
 * without a null check.
 */
package com.zalrolix.calendar.workflow.pages.bottomsheet;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.mode.CALBookAddPagesHelper;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.utilities.networking.CALUploadController;
import com.zalrolix.calendar.workflow.pages.shoppingbasket.CALCustomNumberPicker;
import com.zalrolix.fplib.FPLibInterface;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxThumbnailCacher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CALAddPagesDialog extends CALBaseBottomSheetDialog {

    /**
     * Argument keys under which newInstance stores its values so they survive fragment recreation;
     * onCreate reads them back with the same keys.
     */
    private static final String KEY_MAX_QUANTITY = "key_max_quantity";
    private static final String KEY_QUANTITY = "key_quantity";
    private static final String KEY_MAX_PAGE_INDEX = "key_max_page_index";
    private static final String KEY_PAGE_INDEX = "key_page_index";
    private static final String KEY_MODE = "key_mode";
    private static final String KEY_TITLE = "key_title";

    /**
     * Receives the final choice: the mode, page index and quantity plus the item IDs picked in
     * this session and the IDs of deselected items that the book already used. Callers get empty
     * lists from skipClick and null for both lists from onSelectPhotoSkip.
     */
    public interface OnAddPagesDialogListener {
        void onPick(CALBookAddPagesHelper.EMode mode, int pageIndex, int quantity, ArrayList<String> aryUsedPhotoItemIDs, ArrayList<String> aryUnUsedPhotoItemIDs);
    }
    
    private OnAddPagesDialogListener mAddPageDialogListener;
    
    /**
     * mQuantity is both the value shown in the quantity picker and the most photos photoWillSelect
     * lets the user pick.
     */
    private int mMaxQuantity;
    private int mQuantity;
    /**
     * Range and current value of the index picker, which matters only in AFTER mode.
     */
    private int mMaxPageIndex;
    private int mPageIndex;
    /**
     * Starts from the arguments, is kept up to date by the radio group listener, and is passed
     * unchanged to onPick.
     */
    private CALBookAddPagesHelper.EMode mMode;
    private String mTitle;
    private RadioGroup radioGroup;
    private RadioButton radioButtonBegin;
    private RadioButton radioButtonEnd;
    private RadioButton radioButtonAfter;
    private Guideline radioLeftGuideLine;
    private Guideline radioRightGuideLine;
    private CALCustomNumberPicker indexPicker;
    private CALCustomNumberPicker quantityPicker;
    /**
     * Makes skipClick report at most once per picker session; doStartSelectPhoto resets it.
     */
    private boolean hasCallPickerCancelled = false;


    /**
     * The mode is stored by ordinal, so reordering the EMode constants changes which mode a saved
     * bundle restores.
     */
    public static CALAddPagesDialog newInstance(String title,
                                                CALBookAddPagesHelper.EMode mode,
                                                int maxQuantity,
                                                int quantity,
                                                int maxPageIndex,
                                                int pageIndex) {
        
        Bundle args = new Bundle();
        args.putInt(KEY_MAX_QUANTITY, maxQuantity);
        args.putInt(KEY_QUANTITY, quantity);
        args.putInt(KEY_MAX_PAGE_INDEX, maxPageIndex);
        args.putInt(KEY_PAGE_INDEX, pageIndex);
        args.putInt(KEY_MODE, mode.ordinal());
        args.putString(KEY_TITLE, title);

        CALAddPagesDialog fragment = new CALAddPagesDialog();
        fragment.setArguments(args);
        return fragment;
    }
    
    public void setDialogListener(OnAddPagesDialogListener listener) {
        mAddPageDialogListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the fields keep their Java defaults: zero limits and a null mode and
        // title.
        if (getArguments() == null) {
            return;
        }

        mMaxQuantity = getArguments().getInt(KEY_MAX_QUANTITY);
        // A missing quantity or page index defaults to 1, and a missing mode defaults to ordinal
        // 1; the stored ordinal must be a valid index into EMode.values().
        mQuantity = getArguments().getInt(KEY_QUANTITY, 1);
        mMaxPageIndex = getArguments().getInt(KEY_MAX_PAGE_INDEX);
        mPageIndex = getArguments().getInt(KEY_PAGE_INDEX, 1);
        mMode = CALBookAddPagesHelper.EMode.values()[getArguments().getInt(KEY_MODE, 1)];
        mTitle = getArguments().getString(KEY_TITLE, "");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Relies on getContentView having already assigned the pickers and guidelines.
        ConstraintLayout.LayoutParams quantityLayoutParams = (ConstraintLayout.LayoutParams) quantityPicker.getLayoutParams();
        ConstraintLayout.LayoutParams indexLayoutParams = (ConstraintLayout.LayoutParams) indexPicker.getLayoutParams();

        // In landscape the pickers get a fixed 50 by 85 dp and the radio buttons are narrowed to
        // the 20% to 80% band; in portrait the pickers wrap their content and the band widens to
        // 5% to 95%.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            quantityLayoutParams.width = CALUtils.dipToPixels(50);
            quantityLayoutParams.height = CALUtils.dipToPixels(85);
            indexLayoutParams.width = CALUtils.dipToPixels(50);
            indexLayoutParams.height = CALUtils.dipToPixels(85);
            radioLeftGuideLine.setGuidelinePercent(0.2f);
            radioRightGuideLine.setGuidelinePercent(0.8f);
        }
        else {
            quantityLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            quantityLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            indexLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            indexLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            radioLeftGuideLine.setGuidelinePercent(0.05f);
            radioRightGuideLine.setGuidelinePercent(0.95f);
        }
        // The parameters are set again so the changed sizes take effect in the layout.
        quantityPicker.setLayoutParams(quantityLayoutParams);
        indexPicker.setLayoutParams(indexLayoutParams);
    }

    @Override
    public View getContentView() {
        
        // Inflated without a parent because the base class adds this view to its own content
        // container.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cal_layout_add_pages, null, false);
        initQuantityPicker(view);
        // initIndexPicker must run before initRadioGroup, because the mode switch there changes
        // indexPicker's visibility.
        initIndexPicker(view);
        initRadioGroup(view);
        
        return view;
    }

    @Override
    protected String getTitle() {
        return mTitle;
    }


    @Override
    protected void onActionDone() {
        // Starts the picker with no source and then closes the sheet, so results arrive later
        // through the picker callbacks.
        doStartSelectPhoto(getActivity(), null);
        dismiss();
    }

    private void initRadioGroup(View view) {
        radioLeftGuideLine = view.findViewById(R.id.Guideline_2_vertical);
        radioRightGuideLine = view.findViewById(R.id.Guideline_3_vertical);
        radioGroup = view.findViewById(R.id.group_btn);
        radioButtonBegin = view.findViewById(R.id.bt_a);
        radioButtonEnd = view.findViewById(R.id.bt_b);
        radioButtonAfter = view.findViewById(R.id.bt_c);

        // Clearing first leaves exactly one button, the one for the current mode, checked.
        radioGroup.clearCheck();

        // BEGIN and END fix the position, so the index picker is hidden; only AFTER shows it.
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
            default:
                break;
        }



        // Keeps mMode and the index picker's visibility in step with whichever button the user
        // checks.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // checkedId is the id of the newly checked radio button
                if (checkedId == R.id.bt_a) {
                    radioButtonBegin.setChecked(true);
                    indexPicker.setVisibility(View.GONE);
                    mMode = CALBookAddPagesHelper.EMode.BEGIN;
                } else if (checkedId ==  R.id.bt_b) {
                    radioButtonEnd.setChecked(true);
                    indexPicker.setVisibility(View.GONE);
                    mMode = CALBookAddPagesHelper.EMode.END;
                } else if (checkedId == R.id.bt_c) {
                    radioButtonAfter.setChecked(true);
                    indexPicker.setVisibility(View.VISIBLE);
                    mMode = CALBookAddPagesHelper.EMode.AFTER;
                }
            }
        });

    }

    private void initQuantityPicker(View view) {

        quantityPicker = view.findViewById(R.id.picker_quantity);

        // The range runs from 1 to mMaxQuantity. The stored value is applied only when positive,
        // so a zero quantity leaves the picker at its own default; for example, with a maximum of
        // 10 and a quantity of 3 it starts at 3.
        quantityPicker.setMaxValue(mMaxQuantity);
        quantityPicker.setMinValue(1);

        if (mQuantity > 0) {
            quantityPicker.setValue(mQuantity);
        }
        
        quantityPicker.setFormatter(val -> String.valueOf(val));

        // Writes each change straight into mQuantity, which photoWillSelect later reads as the
        // selection limit.
        quantityPicker.setOnValueChangedListener((picker, oldVal, newVal) -> mQuantity = newVal);

    }

    private void initIndexPicker(View view) {

        indexPicker = view.findViewById(R.id.picker_index);

        // Same pattern as the quantity picker, limited to 1 through mMaxPageIndex and writing into
        // mPageIndex.
        indexPicker.setMaxValue(mMaxPageIndex);
        indexPicker.setMinValue(1);

        if (mPageIndex > 0) {
            indexPicker.setValue(mPageIndex);
        }
        
        indexPicker.setFormatter(val -> String.valueOf(val));

        indexPicker.setOnValueChangedListener((picker, oldVal, newVal) -> mPageIndex = newVal);

    }


    /**
     * Session state shared by the picker callbacks: the item IDs added in this session, the IDs of
     * items the book already used but the user deselected, the book's used IDs when the picker
     * opened, and the new items by ID so their uploads can be cancelled.
     */
    ArrayList<String> arySelectedPhotoItemID = new ArrayList<String>();
    ArrayList<String> aryUnSelectedPhotoItemID = new ArrayList<String>();
    ArrayList<String> bookUsedPhotoItemIDs = new ArrayList<>();
    HashMap<String, CALPhotoItem> selectedPhotoItemsByID = new HashMap<>();

    private void doStartSelectPhoto(FragmentActivity srcAct, Source source)
    {
        // Resets the session so a new picker run starts with empty lists and skip reporting
        // enabled again.
        hasCallPickerCancelled = false;
        arySelectedPhotoItemID.clear();
        aryUnSelectedPhotoItemID.clear();
        selectedPhotoItemsByID.clear();
        SelectPhotoMainFragment.setInternalSelectPhotoUpdater(null);

        // This snapshot of the book's used items lets pickerCancelled tell the photos added in
        // this session apart from the ones the book already had.
        if (CALPhotoBookManager.getInstance().getCurrentPhotoBook() != null) {
            List<CALPhotoItem> aryUsedPhotoItems =  CALPhotoBookManager.getInstance().getCurrentPhotoBook().getAllUsedPhotoItems();
            for (CALPhotoItem theItem : aryUsedPhotoItems)
            {
                if(theItem!=null){
                    bookUsedPhotoItemIDs.add(theItem.getItemID());
                }
            }
        }
        SelectPhotoPicker.show(srcAct,
                SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO_ADDPAGES,
                true,
                source,
                null,
                true,
                new FPLibInterface.AddPageSelectPhotoPickerListener() {

                    @Override
                    public SelectPhotoPicker.PhotoWillSelectReturnType photoWillSelect(Photo asset,
                                                                                       CustomParams customParam) {
                        // Once the number of selected photos equals mQuantity, any further pick is
                        // refused with a dialog that includes the quantity; for example, with a
                        // quantity of 3 the fourth pick shows the limit message.
                        if(CALPhotoBookManager.getInstance().getCurrentPhotoBook() != null
                                && arySelectedPhotoItemID.size() == mQuantity)
                        {
                            SelectPhotoPicker.PhotoWillSelectReturnType retType = SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG;
                            String title = null;
                            String msg = CALFPLocalize.getString(R.string.CAL_MAXIMUN_PAGE_MSG);
                            retType.setDialog(title, String.format(msg, mQuantity));
                            return retType;
                        }

                        // asset.size is a byte count held as text. 50 * 1024 * 1024 = 52,428,800
                        // bytes, and anything larger is refused. An empty size skips this check.
                        if (!TextUtils.isEmpty(asset.size) && Long.valueOf(asset.size) > 50 * 1024 * 1024) {
                            SelectPhotoPicker.PhotoWillSelectReturnType retType = SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG;
                            String title = CALFPLocalize.getString(R.string.TXT_FILE_TOO_LARGE_TITLE);
                            String msg = CALFPLocalize.getString(R.string.TXT_FILE_TOO_LARGE_INFO);
                            retType.setDialog(title, msg);
                            return retType;
                        }

                        return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
                    }

                    @Override
                    public void photoSelected(String selFilePath,
                                              Photo asset, Album photoBook,
                                              WDFaceResult wdFaceResult) {

                        // Each accepted photo is added to the current book at once, and its ID is
                        // recorded only if the new item has a non-empty ID.
                        CALPhotoItem newPhotoItem = CALPhotoBookManager.getInstance().getCurrentPhotoBook().addNewPhoto(selFilePath, asset);
                        if (newPhotoItem != null && !TextUtils.isEmpty(newPhotoItem.itemID)) {
                            arySelectedPhotoItemID.add(newPhotoItem.itemID);
                            selectedPhotoItemsByID.put(newPhotoItem.itemID, newPhotoItem);
                        }

                    }

                    @Override
                    public void photoUnselected(Photo asset) {

                        CALPhotoItem theCALSelectedItem = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getItemByPhotoId(asset.id);

                        if (theCALSelectedItem != null) {

                            arySelectedPhotoItemID.remove(theCALSelectedItem.itemID);
                            // A deselected item the book already used is reported as unselected
                            // rather than removed; an item added only in this session is removed
                            // from the book. In both cases its upload task is cancelled.
                            if (isPhotoAlreadySelected(theCALSelectedItem.itemID)) {
                                aryUnSelectedPhotoItemID.add(theCALSelectedItem.itemID);
                            } else {
                                CALPhotoBookManager.getInstance().getCurrentPhotoBook().removePhotoItem(theCALSelectedItem);
                            }

                            CALUploadController.sharedController().cancelTask(theCALSelectedItem);

                        }
                    }

                    @Override
                    public SelectPhotoPicker.PhotoWillSelectReturnType pickerWillDismissed() {
                        // Returning CAN_SELECT lets the picker close without a prompt.
                        return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
                    }

                    @Override
                    public void pickerCancelled() {

                        // Cancelling rolls the session back: each picked item missing from the
                        // book's earlier snapshot is removed directly and its upload cancelled.
                        // Clearing the list means a later pickerDismissed takes the skip path.
                        if (arySelectedPhotoItemID != null && !arySelectedPhotoItemID.isEmpty() ) {

                            CALPhotoBook thebook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();

                            // drop the photos added in this session that the book did not use before
                            for (String itemID : arySelectedPhotoItemID)
                            {
                                if(!bookUsedPhotoItemIDs.contains(itemID)) {
                                    CALPhotoItem theItem = selectedPhotoItemsByID.get(itemID);

                                    CALPhotoBookManager.getInstance().getCurrentPhotoBook().removePhotoItemDirectly(itemID);
                                    CALUploadController.sharedController().cancelTask(theItem);
                                }
                            }
                            arySelectedPhotoItemID.clear();
                        }
                    }

                    @Override
                    public void pickerDismissed(Context context) {
                        DropboxThumbnailCacher.sharedController().ShutDown();
                        // The outcome depends only on whether any selected IDs remain, so a
                        // session whose picks were all deselected or rolled back counts as a skip.
                        if(arySelectedPhotoItemID.isEmpty())
                        {
                            onSelectPhotoSkip();
                        }else
                        {
                            onSelectPhotoDone();
                        }


                    }

                    @Override
                    public void ProcessingNextOperation(Fragment remoteAddFragment) {
                    }

                    @Override
                    public HashMap<String, String> getDialogMessages() {
                        return null;
                    }

                    @Override
                    public void LaunchLoginViewWithinFlowEvent(
                            Activity activity, Source source) {

                    }

                    @Override
                    public String getSelectPhotoTitle(
                            SelectPhotoPicker.PickerMode pickerMode,
                            int projectCategory) {
                        return null;
                    }

                    @Override
                    public void showSaveOrderDialog(
                            Activity activity) {

                    }

                    @Override
                    public void skipClick() {
                        // Reports the dialog's choices with no photos, at most once until the next
                        // doStartSelectPhoto.
                        if(!hasCallPickerCancelled)
                        {
                            mAddPageDialogListener.onPick(mMode, mPageIndex, mQuantity, new ArrayList<>(), new ArrayList<>());
                        }
                        hasCallPickerCancelled = true;
                    }

                    @Override
                    public boolean enterMultiTilesWorkflow() {
                        return false;
                    }

                    @Override
                    public ArrayList<String> getPreviewList() {

                        // Collects the non-empty photo IDs of the book's used items in order,
                        // without duplicates; for example, items with photo IDs a, b, a give [a,
                        // b].
                        ArrayList<String> photoList = new ArrayList<>();
                        List<CALPhotoItem> all_photos = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getAllUsedPhotoItems();
                        for( int i= 0; i < all_photos.size();i++ )
                        {
                            String photoId = all_photos.get(i).getPhotoId();
                            if( !TextUtils.isEmpty(photoId) && !photoList.contains(photoId) )
                                photoList.add(photoId);
                        }

                        return photoList;
                    }
                });

    }


    /**
     * Returns true when the current book's used items include this item ID, compared without
     * regard to case; returns false for an empty ID or when there is no current book.
     */
    private boolean isPhotoAlreadySelected( String photoItemId )
    {
        if( TextUtils.isEmpty(photoItemId))
            return false;

        // make sure the photo books exist.
        CALPhotoBook thebook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        if ( thebook != null )
        {

            ArrayList<CALPhotoItem> aryUsedItems = (ArrayList<CALPhotoItem>) thebook.getAllUsedPhotoItems();


            for( CALPhotoItem item :  aryUsedItems  )
            {
                if( item.itemID.equalsIgnoreCase(photoItemId) )
                { return true;}
            }
        }

        return false;

    }



    /**
     * Copies both session lists into new lists before clearing them, so the listener gets lists
     * the next session will not clear. onPick runs only when at least one photo was selected and a
     * listener is set, and the sheet is dismissed in every case.
     */
    private void onSelectPhotoDone()
    {
        if(mAddPageDialogListener != null)
        {

            ArrayList<String> newSelectedPhotoItemID = null;

            if (arySelectedPhotoItemID != null && arySelectedPhotoItemID.size() > 0) {

                newSelectedPhotoItemID = new ArrayList<String>();

                for (int i = 0; i < arySelectedPhotoItemID.size(); i++) {

                    newSelectedPhotoItemID.add(arySelectedPhotoItemID.get(i));


                }
                arySelectedPhotoItemID.clear();

                ArrayList<String> aryUnSelectPhotoItemID = new ArrayList<String>();
                for (int i = 0; i < aryUnSelectedPhotoItemID.size(); i++) {
                    aryUnSelectPhotoItemID.add(aryUnSelectedPhotoItemID.get(i));
                }
                aryUnSelectedPhotoItemID.clear();


                mAddPageDialogListener.onPick(mMode, mPageIndex, mQuantity, newSelectedPhotoItemID, aryUnSelectPhotoItemID);

            }
        }

        dismiss();

    }

    /**
     * Calls onPick with null lists only when deselected items are pending, clearing them first;
     * otherwise it only dismisses.
     */
    private void onSelectPhotoSkip()
    {

        if(mAddPageDialogListener != null)
        {
            if (aryUnSelectedPhotoItemID != null && aryUnSelectedPhotoItemID.size() > 0) {

                aryUnSelectedPhotoItemID.clear();

                mAddPageDialogListener.onPick(mMode, mPageIndex, mQuantity, null, null);

            }
        }

        dismiss();

    }




}
