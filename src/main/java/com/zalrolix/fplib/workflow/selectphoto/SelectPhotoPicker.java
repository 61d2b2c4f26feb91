/*
 * Launches the photo selection activity through static entry points and relays its callbacks to
 * one app-supplied listener. A lazily created singleton holds that listener and registers itself
 * with SelectPhotoMainFragment as the updater. Fragment events therefore reach the overridden
 * methods at the bottom, which forward to the listener or return a fixed default when none is set.
 * Each show overload fills in defaults and ends in one of two open chains, which build an intent,
 * pass it to the library's common interface hook and start the activity. A static isShown flag is
 * set on opening and cleared on cancel, dismiss or resetIsShown, and most show overloads return
 * early while it is set. PhotoWillSelectReturnType carries a verdict plus dialog settings from the
 * listener back to the picker.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.FPLibInterface;
import com.zalrolix.fplib.R;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BorderImageView;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectPhotoPicker implements SelectPhotoMainFragment.InternalSelectPhotoUpdater, FPLibInterface.AddPageInternalSelectPhotoUpdater {
    /**
     * One listener for every picker session: each show call replaces it, and release or
     * removeSelectPhotoPickerListener clears it, after which the overrides below fall back to
     * their defaults.
     */
    private SelectPhotoPickerListener mSelectPhotoPickerListener;
    /**
     * Created on the first instance() call and never reset here, so all static entry points share
     * one object and its listener.
     */
    private static SelectPhotoPicker mSelectPhotoPicker;
    /**
     * Registers the singleton with SelectPhotoMainFragment only when creating it. Later calls
     * return the same object without registering again, so the public entry points re-check the
     * fragment's updater themselves.
     */
    private static SelectPhotoPicker instance(){
        if(mSelectPhotoPicker==null) {
            mSelectPhotoPicker = new SelectPhotoPicker();
            SelectPhotoMainFragment.setInternalSelectPhotoUpdater(mSelectPhotoPicker);
        }
        return mSelectPhotoPicker;
    }

    /**
     * Sets the listener without opening the picker. instance() runs first, so the singleton exists
     * before the check below registers it again if the fragment's updater was cleared.
     */
    public static void setPhotoPickerListener(SelectPhotoPickerListener listener){
        instance().setSelectPhotoPickerListener(listener);
        if(SelectPhotoMainFragment.internalSelectPhotoUpdater == null) {
            SelectPhotoMainFragment.setInternalSelectPhotoUpdater(mSelectPhotoPicker);
        }
    }

    /**
     * Has no isShown guard. It opens with select mode forced on, no target source, not a new book,
     * clear-top on, PNG allowed and square photos on.
     */
    public static void showFromHistory(Context context, boolean singleMode, String tips, SelectPhotoPickerListener listener){
        // If the singleton does not exist yet, this passes null; instance() on the next line then
        // creates and registers it, so the fragment ends up with the singleton either way.
        if(SelectPhotoMainFragment.internalSelectPhotoUpdater == null) {
            SelectPhotoMainFragment.setInternalSelectPhotoUpdater(mSelectPhotoPicker);
        }
        instance().setSelectPhotoPickerListener(listener);
        instance().open(context, singleMode, true, null, tips, false, true, false, true);
    }


    /**
     * Defaults are forced select mode, no target source, no tips and not a new book; the call
     * returns silently while a picker is shown.
     */
    public static void show(Context context, boolean singleMode, SelectPhotoPickerListener listener){
        if(isShown()){
            return;
        }
        show(context, singleMode, true, null, null, false, listener);
    }

    /**
     * Same defaults as the public two-argument form but with tips; it is private, so only this
     * class can call it.
     */
    private static void show(Context context, boolean singleMode, String tips, SelectPhotoPickerListener listener){
        if(isShown()){
            return;
        }
        show(context, singleMode, true, null, tips, false, listener);
    }

    /**
     * Like the overloads above, but the caller chooses the target source and tips.
     */
    public static void show(Context context, boolean singleMode, Source targetSource, String tips, SelectPhotoPickerListener listener){
        if(isShown()){
            return;
        }
        show(context, singleMode, true, targetSource, tips, false, listener);
    }

    /**
     * Full boolean-mode overload. It ends in the nine-argument open with clear-top off, noPNG off
     * and square photos on.
     */
    public static void show(Context context, boolean singleMode, boolean forceEnableSelectMode, Source targetSource, String tips, boolean isCreateNewBook, SelectPhotoPickerListener listener){
        if(isShown()){
            return;
        }
        if(SelectPhotoMainFragment.internalSelectPhotoUpdater == null) {
            SelectPhotoMainFragment.setInternalSelectPhotoUpdater(mSelectPhotoPicker);
        }
        instance().setSelectPhotoPickerListener(listener);
        instance().open(context, singleMode, forceEnableSelectMode, targetSource, tips, isCreateNewBook);

    }
    public static void showReplacePhoto(Context context, boolean singleMode, String tips, SelectPhotoPickerListener listener){
        instance().setSelectPhotoPickerListener(listener);
        instance().openReplacePhoto(singleMode, tips);
    }


    /**
     * Goes through instance(), so calling this before any show creates and registers the singleton
     * and returns null.
     */
    public static SelectPhotoPickerListener getSelectPhotoPickerListener() {
        return instance().mSelectPhotoPickerListener;
    }

    /**
     * Boolean-mode chain: fills in clear-top false, noPNG false and square photos true.
     */
    private void open(Context context, boolean singleMode, boolean forceEnableSelectMode, Source targetSource, String tips, boolean isCreateNewBook){
        open(context, singleMode, forceEnableSelectMode, targetSource, tips, isCreateNewBook, false, false, true);
    }

    private void open(Context context, boolean singleMode, boolean forceEnableSelectMode, Source targetSource, String tips, boolean isCreateNewBook, boolean isClearTop, boolean noPNG, boolean isSupportSquarePhoto){
        // Set before the launch so that a second show call arriving before the activity appears is
        // ignored; only cancelled, dismissed and resetIsShown clear it.
        isShown = true;
        // Both open chains turn V2 mode off on the shared FPLib instance before every launch.
        FPLib.getInstance().setSelectPhotoV2Mode(false);
        Intent intent = new Intent(context, SelectPhotoActivity.class);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The extra keys are plain string literals, and whatever reads this intent must use the
        // same spellings. Unlike the mode chain, this chain puts no mode or isSupportRecent extra.
        intent.putExtra("singlemode", singleMode);
        intent.putExtra("forceEnableSelectMode",forceEnableSelectMode);
        intent.putExtra("tips", tips);
        intent.putExtra("is_createnewbook",isCreateNewBook);
        intent.putExtra("noPNG", noPNG);
        intent.putExtra("isSupportSquarePhoto", isSupportSquarePhoto);
        // Skipped when null rather than stored as a null extra, so hasExtra on the receiving
        // intent reports false.
        if(targetSource != null) {
            intent.putExtra("target_source", targetSource);
        }
        if(isClearTop){
            // close the activities above an existing picker instead of stacking a new one on them
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // Runs after every extra is set, so the hook receives the complete intent just before
        // launch.
        if(FPLib.getInstance().getSelectPhotoCommonInterface() != null){
            FPLib.getInstance().getSelectPhotoCommonInterface().prepareIntent(intent);
        }
        // context must be an Activity. Otherwise the cast on the next statement throws
        // ClassCastException, and by then the activity has been started and isShown is already
        // true.
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.fade_in_short, R.anim.no_animation);
    }
    
    private void openReplacePhoto(boolean singleMode, String tips){
    }

    /**
     * Mode-based entry with select mode not forced, no target, clear-top off, PNG allowed and
     * square photos on; isSupportRecent then comes from the app-name check.
     */
    public static void show(Context context, PickerMode mode, String tips,
                            SelectPhotoPickerListener listener){
        if(isShown()){
            return;
        }
        if(SelectPhotoMainFragment.internalSelectPhotoUpdater == null) {
            SelectPhotoMainFragment.setInternalSelectPhotoUpdater(mSelectPhotoPicker);
        }
        instance().setSelectPhotoPickerListener(listener);
        instance().open(context, mode, false, null, tips, false,false,false,true);
    }

    /**
     * Lets the caller set forceEnableSelectMode, noPNG and square support, while isSupportRecent
     * still comes from the app-name check.
     */
    public static void show(Context context, PickerMode mode, boolean forceEnableSelectMode, String tips, boolean noPNG,boolean isSupportSquarePhoto,
                            SelectPhotoPickerListener listener){
        if(isShown()){
            return;
        }
        if(SelectPhotoMainFragment.internalSelectPhotoUpdater == null) {
            SelectPhotoMainFragment.setInternalSelectPhotoUpdater(mSelectPhotoPicker);
        }
        instance().setSelectPhotoPickerListener(listener);
        instance().open(context, mode, forceEnableSelectMode, null, tips, false ,false,noPNG, isSupportSquarePhoto);
    }

    /**
     * Unlike the guarded overloads, this one has no isShown check and passes the caller's
     * isSupportRecent straight to the ten-argument open.
     */
    public static void show(Context context, PickerMode mode, String tips, boolean isSupportRecent, boolean noPNG, boolean isSupportSquarePhoto,
                            SelectPhotoPickerListener listener){
        if(SelectPhotoMainFragment.internalSelectPhotoUpdater == null) {
            SelectPhotoMainFragment.setInternalSelectPhotoUpdater(mSelectPhotoPicker);
        }
        instance().setSelectPhotoPickerListener(listener);
        instance().open(context, mode, true, null, null, false, false,noPNG, isSupportSquarePhoto, isSupportRecent);
    }


    /**
     * No isShown guard. It takes a target source and a new-book flag and reaches the app-name
     * default for isSupportRecent through the six-argument open.
     */
    public static void show(Context context, PickerMode mode, boolean forceEnableSelectMode, Source source, String tips, boolean isCreateNewBook,
                            SelectPhotoPickerListener listener){
        if(SelectPhotoMainFragment.internalSelectPhotoUpdater == null) {
            SelectPhotoMainFragment.setInternalSelectPhotoUpdater(mSelectPhotoPicker);
        }
        instance().setSelectPhotoPickerListener(listener);
        instance().open(context, mode, forceEnableSelectMode, source, tips, isCreateNewBook);
    }

    private void open(Context context, PickerMode mode, boolean forceEnableSelectMode, Source targetSource, String tips, boolean isCreateNewBook){
        open(context, mode, forceEnableSelectMode, targetSource, tips, isCreateNewBook, false, false, true);
    }
    /**
     * Example: when AppInfo.getAppName() is APP_NAME.PhotoBooks, the isSupportRecent extra is
     * true; for any other app it is false.
     */
    private void open(Context context, PickerMode mode, boolean forceEnableSelectMode, Source targetSource, String tips, boolean isCreateNewBook, boolean isClearTop, boolean noPNG, boolean isSupportSquarePhoto){
        open(context, mode, forceEnableSelectMode, targetSource, tips, isCreateNewBook, isClearTop, noPNG, isSupportSquarePhoto, AppInfo.getAppName()== APP_NAME.PhotoBooks);
    }
    private void open(Context context, PickerMode mode, boolean forceEnableSelectMode, Source targetSource, String tips, boolean isCreateNewBook, boolean isClearTop,
                      boolean noPNG, boolean isSupportSquarePhotos, boolean isSupportRecentEditOption){
        isShown = true;
        FPLib.getInstance().setSelectPhotoV2Mode(false);
        Intent intent = new Intent(context, SelectPhotoActivity.class);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The mode travels as its ordinal, so PickerMode.valueOf(int) must keep matching the
        // declaration order; MODE_SELECTPHOTO_ADDPAGES, for example, is sent as 4.
        intent.putExtra("mode", mode.ordinal());
        // The derived single-choice flag is true for MODE_SINGLECHOICE and
        // MODE_SINGLECHOICE_NODUPLICATE and false for the other three modes.
        intent.putExtra("singlemode", (PickerMode.MODE_SINGLECHOICE_NODUPLICATE == mode) || (PickerMode.MODE_SINGLECHOICE == mode));
        intent.putExtra("forceEnableSelectMode",forceEnableSelectMode);
        intent.putExtra("tips", tips);
        intent.putExtra("noPNG", noPNG);
        intent.putExtra("isSupportSquarePhoto", isSupportSquarePhotos);
        intent.putExtra("is_createnewbook",isCreateNewBook);
        intent.putExtra("isSupportRecent", isSupportRecentEditOption);
        if(targetSource != null) {
            intent.putExtra("target_source", targetSource);
        }
        if(isClearTop){
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        if(FPLib.getInstance().getSelectPhotoCommonInterface() != null){
            FPLib.getInstance().getSelectPhotoCommonInterface().prepareIntent(intent);
        }
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.fade_in_short, R.anim.no_animation);
    }
    /**
     * Clears only the listener, which is the same effect as removeSelectPhotoPickerListener;
     * isShown and the fragment registration stay as they are.
     */
    public static void release() {
        instance().setSelectPhotoPickerListener(null);
    }

    /**
     * Order matters, because ordinals are sent in the intent and decoded by valueOf(int).
     */
    public enum PickerMode{
        MODE_SELECTPHOTO, MODE_SINGLECHOICE, MODE_SINGLECHOICE_NODUPLICATE, MODE_SELECTPHOTO_POP_NODUPLICATE,MODE_SELECTPHOTO_ADDPAGES;
        /**
         * Inverse of ordinal() for the five constants. Any other int, such as 5 or -1, gives null,
         * so callers must handle a null mode. This overloads, rather than replaces, the generated
         * valueOf(String).
         */
        public static PickerMode valueOf(int ordinal) {
            switch (ordinal) {
                case 0:
                    return MODE_SELECTPHOTO;
                case 1:
                    return MODE_SINGLECHOICE;
                case 2:
                    return MODE_SINGLECHOICE_NODUPLICATE;
                case 3:
                    return MODE_SELECTPHOTO_POP_NODUPLICATE;
                case 4:
                    return MODE_SELECTPHOTO_ADDPAGES;
                default:
                    return null;
            }
        }
    }

    /**
     * Each constant is a single shared instance, so the mutable fields below keep whatever the
     * last caller set on that constant. A listener returning CANNOT_SELECT_DIALOG after an earlier
     * setDialog still carries the old texts unless it sets new ones.
     */
    public enum PhotoWillSelectReturnType{
        CAN_SELECT,
        CANNOT_SELECT,
        CANNOT_SELECT_DIALOG,
        FILE_TOO_LARGE,
        WARNING,
        ASK_CONFIRM_SELECT,
        COVER_CAN_SELECT;

        public String dialogTitle;
        public String dialogMessage;
        public DialogInterface.OnClickListener okListener;
        public DialogInterface.OnClickListener cancelListener;
        public boolean interceptByApp = false;
        public BorderImageView.BORDER_IMAGE_STATUS selectStatus = BorderImageView.BORDER_IMAGE_STATUS.NO_CHANGES;
        public boolean interruptSelectAll = false;
        public boolean noClickToNext = false;

        /**
         * True for CAN_SELECT, WARNING and COVER_CAN_SELECT; false for CANNOT_SELECT,
         * CANNOT_SELECT_DIALOG, FILE_TOO_LARGE and ASK_CONFIRM_SELECT.
         */
        public boolean isSelectable() {
            return this==CAN_SELECT || this==WARNING|| this == COVER_CAN_SELECT;
        }
        /**
         * Sets only the texts; okListener and cancelListener keep any earlier values on this
         * shared constant.
         */
        public void setDialog(String dialogTitle, String dialogMessage) {
            this.dialogTitle = dialogTitle;
            this.dialogMessage = dialogMessage;
        }
        /**
         * The cancel callback is a View listener, so it is wrapped in a DialogInterface listener
         * that calls it with a null view; a null cancel listener stays null.
         */
        public void setDialog(String dialogTitle, String dialogMessage, DialogInterface.OnClickListener okListener, View.OnClickListener cancelListener){
            this.dialogTitle = dialogTitle;
            this.dialogMessage = dialogMessage;
            this.okListener = okListener;
            this.cancelListener = cancelListener == null ? null : (dialog, which) -> cancelListener.onClick(null);
        }
    }

    /**
     * Implemented by the app. The picker reaches it only through the singleton's forwarding
     * overrides, and each of those skips the call while no listener is set.
     */
    public interface SelectPhotoPickerListener{
        void LaunchLoginViewWithinFlowEvent(Activity activity, Source source);
        PhotoWillSelectReturnType photoWillSelect(Photo photo, CustomParams params);
        /**
         * Default methods let implementers skip bindSelectPhoto, showFirstBookSelectDialog and
         * getDialogMessages; getDialogMessages returns null by default.
         */
        default void bindSelectPhoto(SelectPhotoMainFragment photoFragment){}
        void photoSelected(String sourceTag, Photo photo, Album album, WDFaceResult faceResult);
        void photoUnselected(Photo photo);
        PhotoWillSelectReturnType pickerWillDismissed();
        void pickerCancelled();
        default void showFirstBookSelectDialog(Activity activity){ }
        void pickerDismissed(Context context);
        ArrayList<String> getPreviewList();
        boolean enterMultiTilesWorkflow();

        default HashMap<String, String> getDialogMessages(){
            return null;
        }

        void ProcessingNextOperation(Fragment curFragment);

        void showSaveOrderDialog(Activity activity);

        // in order to have different names for different modes
        String getSelectPhotoTitle(PickerMode mode, int TotalSelectedNum);
    }

    /**
     * Instance setter used by every static entry point; passing null makes the forwarding
     * overrides use their defaults.
     */
    public void setSelectPhotoPickerListener(SelectPhotoPickerListener selectPhotoPickerListener) {
        mSelectPhotoPickerListener = selectPhotoPickerListener;
    }

    public static void removeSelectPhotoPickerListener() {
        instance().setSelectPhotoPickerListener(null);
    }

    /**
     * Static guard shared by all entry points. It is not tied to the listener, so release leaves
     * it unchanged.
     */
    private static boolean isShown = false;
    public static boolean isShown() {
        return isShown;
    }

    /**
     * Lets code outside the cancel and dismiss callbacks unlock the guarded show overloads.
     */
    public static void resetIsShown() {
        isShown = false;
    }

    /**
     * With no listener, every photo is selectable. The sourceTag is not passed on, because the
     * listener's photoWillSelect takes only the photo and params.
     */
    @Override
    public PhotoWillSelectReturnType internalPhotoWillSelect(String sourceTag, Photo photo, CustomParams customData) {
        if(mSelectPhotoPickerListener != null){
            return mSelectPhotoPickerListener.photoWillSelect(photo, customData);
        }
        return PhotoWillSelectReturnType.CAN_SELECT;
    }
    /**
     * Forwards everything except the sender view.
     */
    @Override
    public void internalPhotoSelected(View sender, String sourceTag, Photo photo, Album album, WDFaceResult faceResult) {
        if(mSelectPhotoPickerListener != null){
            mSelectPhotoPickerListener.photoSelected(sourceTag, photo, album, faceResult);
        }
    }
    /**
     * Only the photo reaches the listener; sender and sourceTag are dropped.
     */
    @Override
    public void internalPhotoUnselected(View sender, String sourceTag, Photo photo) {
        if(mSelectPhotoPickerListener != null){
            mSelectPhotoPickerListener.photoUnselected(photo);
        }
    }
    /**
     * Without a listener the default verdict is CAN_SELECT.
     */
    @Override
    public PhotoWillSelectReturnType willDismissed() {
        if(mSelectPhotoPickerListener != null){
            return mSelectPhotoPickerListener.pickerWillDismissed();
        }
        return PhotoWillSelectReturnType.CAN_SELECT;
    }
    /**
     * isShown is cleared before forwarding, so the picker can be shown again even when no listener
     * is set or the listener throws.
     */
    @Override
    public void cancelled() {
        isShown = false;
        if(mSelectPhotoPickerListener != null){
            mSelectPhotoPickerListener.pickerCancelled();
        }
    }
    @Override
    public void showFirstBookSelectDialog(Activity activity){
        if(mSelectPhotoPickerListener != null){
            mSelectPhotoPickerListener.showFirstBookSelectDialog(activity);
        }
    }
    /**
     * Same order as cancelled: the flag is reset first, then the listener receives the activity as
     * its Context.
     */
    @Override
    public void dismissed(Activity activity) {
        isShown = false;
        if(mSelectPhotoPickerListener != null)
            mSelectPhotoPickerListener.pickerDismissed(activity);
    }
    /**
     * Returns null without a listener.
     */
    @Override
    public ArrayList<String> getPreviewList() {
        if(mSelectPhotoPickerListener != null)
            return mSelectPhotoPickerListener.getPreviewList();
        else
            return null;
    }
    /**
     * Without a listener the multi-tiles workflow is never entered.
     */
    @Override
    public boolean enterMultiTilesWorkflow() {
        if(mSelectPhotoPickerListener != null){
            return mSelectPhotoPickerListener.enterMultiTilesWorkflow();
        }

        return false;
    }

    /**
     * Passes through whatever the listener returns, including the interface default of null.
     */
    @Override
    public HashMap<String, String> getDialogMessages() {
        if(mSelectPhotoPickerListener != null){
            return mSelectPhotoPickerListener.getDialogMessages();
        }
        return null;
    }

    @Override
    public void LaunchLoginViewWithinFlowEvent(Activity activity, Source source) {
        if(mSelectPhotoPickerListener!=null){
            mSelectPhotoPickerListener.LaunchLoginViewWithinFlowEvent(activity,source);
        }
    }

    /**
     * Forwards only when the activity is a SelectPhotoActivity; any other activity is ignored.
     */
    @Override
    public void showSaveOrderDialog(Activity activity) {
        if(mSelectPhotoPickerListener!=null && (activity instanceof SelectPhotoActivity)){
            mSelectPhotoPickerListener.showSaveOrderDialog((SelectPhotoActivity) activity);
        }
    }

    @Override
    public void ProcessingNextOperation(Fragment curFragment) {
        if(mSelectPhotoPickerListener!=null){
            mSelectPhotoPickerListener.ProcessingNextOperation(curFragment);
        }
    }

    /**
     * Without a listener the title is an empty string, not null.
     */
    @Override
    public String getSelectPhotoTitle(PickerMode mode, int TotalSelectedNum) {
        return mSelectPhotoPickerListener!=null? mSelectPhotoPickerListener.getSelectPhotoTitle(mode, TotalSelectedNum): "";
    }

    /**
     * Forwards only to listeners that also implement
     * FPLibInterface.AddPageSelectPhotoPickerListener; a plain listener gets nothing.
     */
    @Override
    public void skipClick() {
        if(mSelectPhotoPickerListener!=null && mSelectPhotoPickerListener instanceof FPLibInterface.AddPageSelectPhotoPickerListener){
            ((FPLibInterface.AddPageSelectPhotoPickerListener)mSelectPhotoPickerListener).skipClick();
        }
    }
}
