/*
 * Hosts the holiday card photo editor. It reads a template ID from the launching intent, finds
 * that template's cart item and snapshots the item's photo, edit metadata and face data, then
 * shows an editor fragment for the same template. Edits reported by the card view or by the
 * fragment's buttons set a dirty flag. Leaving with the flag set opens a save prompt: Save writes
 * the image view's relative edit metadata into the cart item, and Don't Save restores the
 * snapshot. On the clean path and after Save, the result reports whether the photo was replaced.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.editor;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.MDActivity;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDPersonalizeFragment;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardView;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.views.ImageTouchView;

public class MDHoliayCardEditorActivity extends MDActivity implements CardView.IPhotoChangedListener{
    protected String templateID;
    private MDHolidayCardCart.CardItem item;
    /**
     * Static, so it is shared by every instance of this activity; saveCurrent calls it only when
     * it is non-null.
     */
    private static HolidayCardEditorUpdate editorListener;
    public interface HolidayCardEditorUpdate {
        void onPhotoEdited();
    }

    protected MDHolidayCardEditorFragment m_holidaycardEditFragment;

    protected ProgressBar spinner ;

    protected ImageTouchView m_imageTouchView;

    protected DisplayMetrics metrics = new DisplayMetrics();
    private Handler mHandler;
    private AlertDialog saveEditDialog;

    /**
     * Set to true by imageChanged and by the fragment's effect buttons and photo selection.
     * Cleared by saveCurrent and the Save button. checkPhotoDirty reads it to decide whether to
     * prompt.
     */
    private boolean isDirty = false;
    /**
     * These three fields hold the item's state from before editing began, so the Don't Save button
     * can roll the cart item back to it.
     */
    private MDHolidayCardCart.PhotoItem previousPhotoItem;
    private MDPhotoEditHelper.MDImageMeta previousImageMeta;
    private WDFaceResult previousFaceInfo = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.md_activity_holiday_editor);
        setmToolbar(R.id.holidaycardbar);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        // Change the action bar branding image
        ImageView imvAppBarIcon = (ImageView) this.findViewById(R.id.welcome_action_bar_branding);
        if (imvAppBarIcon != null) {
            if (Localize.isUK()) {
                imvAppBarIcon.setImageResource(R.drawable.action_bar_branding_holidaycard);
            } else {
                imvAppBarIcon.setImageResource(R.drawable.drawer_pa_hc);
            }
        }

        Bundle bundle = getIntent().getExtras();
        // When the key is absent, templateID stays null and is passed unchanged to the cart lookup
        // and to the fragment.
        if (bundle.containsKey("templateID")) {
            templateID = bundle.getString("templateID");
        }
        item = MDHolidayCardCart.getInstance().getItemByTemplateID(templateID);

        // The snapshot is taken only when an item is found. Otherwise all three snapshot fields
        // stay null, and Don't Save restores nothing.
        if(item != null) {
            previousPhotoItem = item.getPhotoItem();
            previousImageMeta = item.getEditInfo();
            // The eye centre comes from the item as double values and is narrowed to float to
            // build the PointF.
            previousFaceInfo = new WDFaceResult(item.getTotalFace(), item.getFaces(),
                    new PointF((float) item.getEyeCenterX(), (float) item.getEyeCenterY()));
        }

        // Created in onCreate, so it posts to the main thread's looper; the dialog buttons use it
        // to run their work after the click returns.
        mHandler = new Handler();

        m_holidaycardEditFragment = new MDHolidayCardEditorFragment();
        m_holidaycardEditFragment.setTemplateID(templateID);
        showFragment(m_holidaycardEditFragment);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // The toolbar's up button goes through onBackPressed, so the unsaved-changes prompt
        // applies to it as well.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onBackPressed() {
        // When dirty, the prompt is shown and this method returns at once. The Runnable runs
        // later, and only after Save is pressed. When clean, the code falls through and finishes
        // immediately with the same result.
        if (checkPhotoDirty(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("isPhotoReplaced", m_holidaycardEditFragment.isPhotoReplaced());
                setResult(MDPersonalizeFragment.RESULT_OK_PHOTO, intent);
                finish();
            }
        })) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("isPhotoReplaced", m_holidaycardEditFragment.isPhotoReplaced());
        setResult(MDPersonalizeFragment.RESULT_OK_PHOTO, intent);
        finish();
    }

    // Shows the unsaved-changes dialog when there are edits; returns true if it was shown.
    private boolean checkPhotoDirty(final Runnable action) {
        if (this.isDirty) {
            // The dialog and its listeners are built only on the first dirty call. After that, the
            // Save button keeps posting the Runnable captured on that first call.
            if (saveEditDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.DLG_TXT_HC_NOT_SAVE)
                        .setTitle(R.string.DLG_TITLE_UNSAVED_CHANGES)
                        .setNegativeButton(R.string.strDonotSave, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // reset PhotoItem to the previous obj
                                if (mHandler != null) {
                                    // This path restores each snapshot part that is non-null, then
                                    // finishes without calling setResult, unlike the Save path.
                                    mHandler.post(new Runnable() {
                                        public void run() {
                                            // Looks the item up again when the onCreate lookup
                                            // found none.
                                            if (item == null) {
                                                item = MDHolidayCardCart.getInstance().getItemByTemplateID(templateID);
                                            }
                                            if (item != null) {
                                                if(previousPhotoItem != null){
                                                    item.setPhotoItem(previousPhotoItem);
                                                }
                                                if(previousImageMeta != null) {
                                                    item.setEditInfo(previousImageMeta);
                                                }
                                                if(previousFaceInfo != null){
                                                    item.setTotalFace(previousFaceInfo.getTotalFace());
                                                    if(previousFaceInfo.getEyeCenter() != null){
                                                        item.setEyeCenterX(previousFaceInfo.getEyeCenter().x);
                                                        item.setEyeCenterY(previousFaceInfo.getEyeCenter().y);
                                                    }
                                                    item.setFaces(previousFaceInfo.getAllFaces());
                                                }
                                            }
                                            finish();
                                        }
                                    });
                                }
                            }
                        })
                        .setPositiveButton(R.string.TXT_SAVE, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // saveCurrent stores the edit metadata and clears the
                                        // dirty flag before the posted action sets the result and
                                        // finishes.
                                        saveCurrent();
                                        MDHoliayCardEditorActivity.this.setDirty(false);
                                        if (mHandler != null) {
                                            mHandler.post(action);
                                        }
                                    }
                                }
                        );
                saveEditDialog = builder.create();
            }
            // Repeated back presses while the prompt is open do not show it again.
            if (!saveEditDialog.isShowing()) {
                saveEditDialog.show();
            }
            return true;
        } else {
            return false;
        }
    }

    public void setDirty(boolean v) {
        this.isDirty = v;
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    protected void release() {
    }

    /**
     * Called by the card view once the fragment registers this activity as its photo-changed
     * listener.
     */
    @Override
    public void imageChanged() {
        this.setDirty(true);
    }

    /**
     * Resolves the cart item and the fragment's image view on first use. It writes the relative
     * edit metadata only when the item, the view and the view's mask helper all exist. It notifies
     * the listener and clears the dirty flag in every case, even when nothing was written.
     */
    public void saveCurrent(){
        if(item == null ) {
            item = MDHolidayCardCart.getInstance().getItemByTemplateID(templateID);
        }
        if( m_imageTouchView == null ){
            m_imageTouchView = m_holidaycardEditFragment.getImageTouchView();
        }
        if(item!=null && m_imageTouchView!=null && m_imageTouchView.getMaskHelper()!=null ){
            MDPhotoEditHelper.MDImageMeta meta =   m_imageTouchView.getMaskHelper().getRelativeMeta();
            item.setEditInfo(meta);
        }
        if (editorListener != null) {
            editorListener.onPhotoEdited();
        }
        this.setDirty(false);
    }

    private void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // On the first call the fragment is not yet added, so it replaces the container's content
        // with fade animations. Later calls only show it.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
            transaction.replace(R.id.layout_fragment, fragment);
        }
        try {
            // Allows the commit even after state has been saved. If commit still throws
            // IllegalStateException, the exception is only printed and the fragment is not shown.
            transaction.commitAllowingStateLoss();
        } catch (java.lang.IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
