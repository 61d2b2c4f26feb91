/*
 * Hosts the photo picker as a bottom panel that switches between collapsed, half-screen and
 * full-screen layouts by applying one of three ConstraintSets with a short animation. The
 * constructors record the picker options and then call initView, which inflates the collapsed
 * layout, prepares the three sets and builds and configures a SelectPhotoMainFragment.
 * showSelectPhoto commits that fragment into the panel, subscribes the event handler, attaches the
 * view and then moves to half screen. dimissSelectPhoto unsubscribes and collapses the panel, and
 * detach removes the fragment. Most other public methods forward options or refresh requests to
 * the fragment.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.R;
import com.zalrolix.fplib.event.SelectPhotoFullScreenEvent;
import com.zalrolix.fplib.event.SelectPhotoHalfScreenEvent;
import com.zalrolix.fplib.event.SelectPhotoTakePhotoEvent;
import com.zalrolix.fplib.event.SelectPhotoTopBarLeftButtonEvent;
import com.zalrolix.fplib.event.SelectPhotoTopBarRightButtonEvent;
import com.zalrolix.fplib.facedetection.FaceDetectController;
import com.zalrolix.fplib.tools.EventBus;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.facebook.FacebookGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.jallator.JallaTorGalleryProvider;

import org.greenrobot.eventbus.Subscribe;

public class SelectPhotoBottomView extends ConstraintLayout {
    /**
     * The three panel states. Each one maps to a ConstraintSet that setSelectPhotoStatus applies.
     */
    public enum SELECTPHOTO_STATUS {COLLAPSE, HALFSCREEN, FULLSCREEN}

    /**
     * Starts collapsed, so the first move to HALFSCREEN is never skipped as a repeat.
     */
    private SELECTPHOTO_STATUS mStatus = SELECTPHOTO_STATUS.COLLAPSE;
    /**
     * Cloned from the inflated layout in initView, so applying it later brings back the layout as
     * first inflated.
     */
    private ConstraintSet mConstraintSet_Collpase;
    private ConstraintSet mConstraintSet_Half;
    private ConstraintSet mConstraintSet_Full;
    private ConstraintLayout constraintLayout;
    private Guideline guideline;
    private View hostView;
    private ISelectPhotoBottomViewListener selectPhotoBottomViewListener;
    private View rootView;
    private FragmentManager fragmentManager;
    private SelectPhotoMainFragment mSelectPhotoMainFragment;
    private ISelectPhotoBottomViewBehavior selectPhotoBottomViewBehavior;
    /**
     * mLatestAlbum and mLatestSource are neither read nor written by the shown code.
     */
    private Album mLatestAlbum;
    private Source mLatestSource;

    // Options
    private boolean isRadioMode = true;
    /**
     * Options are plain fields with defaults. A constructor that takes an option assigns it before
     * calling initView, so the fragment is configured with that value. Options that only have
     * setters are copied into the fragment from inside those setters.
     */
    private boolean isHideBottomBar = false;
    private boolean isAutoClose = false;
    private boolean enableDeselectPhoto = false;
    private boolean enableFilter = false;
    private boolean justNeedSelectOnePhoto = false;
    private boolean needShowPhotoSelected = false;
    private boolean isBottomBar50Percent = false;
    private boolean isFPHideBottomBar = false;
    private boolean selectPhotoV2Mode = true;
    private boolean isShowTopBar = false;
    private boolean skipPbTitleUpdateLogic = false;

    /**
     * A position kept only for callers through its getter and setter. Nothing else here reads it.
     */
    private int mSelectedPosition = 0;

    /**
     * Receives picker events only while it is subscribed, which is between registerEvent in
     * showSelectPhoto and unRegisterEvent in dimissSelectPhoto.
     */
    private final Object ottoBusEventHandler = new Object() {
        @Subscribe
        public void onSelectPhotoTopBarLeftButtonEvent(SelectPhotoTopBarLeftButtonEvent event) {
            // Collapses and unsubscribes first, then reports the cancel. The listener is optional
            // and skipped when null.
            dimissSelectPhoto();
            if (selectPhotoBottomViewListener != null) {
                selectPhotoBottomViewListener.onPickerCancel();
            }
        }

        @Subscribe
        public void onSelectPhotoTopBarRightButtonEvent(SelectPhotoTopBarRightButtonEvent event) {
            dimissSelectPhoto();
            if (selectPhotoBottomViewListener != null) {
                selectPhotoBottomViewListener.onPickerDoneClick();
            }
        }

        @Subscribe
        public void onSelectPhotoFullScreenEvent(SelectPhotoFullScreenEvent event) {
            // Top-bar or gesture events drive the same state change as onBackPressed, and repeats
            // of the current state are ignored.
            setSelectPhotoStatus(SELECTPHOTO_STATUS.FULLSCREEN);
        }

        @Subscribe
        public void onSelectPhotoHalfScreenEvent(SelectPhotoHalfScreenEvent event) {
            setSelectPhotoStatus(SELECTPHOTO_STATUS.HALFSCREEN);
        }

        @Subscribe
        public void onSelectPhotoTakePhotoEvent(SelectPhotoTakePhotoEvent event) {

        }
    };

    /**
     * Constructors that take only a context do not set fragmentManager. On a view built this way,
     * detach returns early.
     */
    public SelectPhotoBottomView(Context context) {
        super(context);
        initView();
    }

    public SelectPhotoBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SelectPhotoBottomView(Context context,
                                 FragmentManager fragmentManager,
                                 boolean isRadioMode,
                                 boolean isHideBottomBar,
                                 boolean isAutoClose,
                                 boolean enableFilter,
                                 boolean needShowPhotoSelected,
                                 boolean selectPhotoV2Mode,
                                 ISelectPhotoBottomViewBehavior selectPhotoBottomViewBehavior) {
        super(context);
        // Face detection is initialised before initView creates the fragment.
        FaceDetectController.getInstance().init(getContext());
        this.fragmentManager = fragmentManager;
        this.isRadioMode = isRadioMode;
        this.isHideBottomBar = isHideBottomBar;
        this.isAutoClose = isAutoClose;
        this.enableFilter = enableFilter;
        this.needShowPhotoSelected = needShowPhotoSelected;
        this.selectPhotoV2Mode = selectPhotoV2Mode;
        this.selectPhotoBottomViewBehavior = selectPhotoBottomViewBehavior;
        initView();
    }

    /**
     * Returns 0 when there is no fragment, otherwise the fragment's own count of selected photos.
     */
    public int getCurrentSelectSize() {
        if (mSelectPhotoMainFragment == null) {
            return 0;
        }
        return mSelectPhotoMainFragment.getCurrentSelectSize();
    }

    public void detach() {
        if (fragmentManager == null || mSelectPhotoMainFragment == null) {
            return;
        }
        // commitAllowingStateLoss lets the removal go through even after the host's state has been
        // saved, instead of throwing.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(mSelectPhotoMainFragment);
        transaction.commitAllowingStateLoss();
    }


    /**
     * Leaves selectPhotoV2Mode at its default of true.
     */
    public SelectPhotoBottomView(Context context,
                                 FragmentManager fragmentManager,
                                 boolean isRadioMode,
                                 boolean isHideBottomBar,
                                 boolean isAutoClose,
                                 boolean enableFilter,
                                 boolean needShowPhotoSelected,
                                 ISelectPhotoBottomViewBehavior selectPhotoBottomViewBehavior) {
        super(context);
        FaceDetectController.getInstance().init(getContext());
        this.fragmentManager = fragmentManager;
        this.isRadioMode = isRadioMode;
        this.isHideBottomBar = isHideBottomBar;
        this.isAutoClose = isAutoClose;
        this.enableFilter = enableFilter;
        this.needShowPhotoSelected = needShowPhotoSelected;
        this.selectPhotoBottomViewBehavior = selectPhotoBottomViewBehavior;
        initView();
    }

    /**
     * Delegates with the bottom bar shown, auto close off, filter off and selected photos hidden.
     */
    public SelectPhotoBottomView(Context context,
                                 FragmentManager fragmentManager,
                                 boolean isRadioMode,
                                 ISelectPhotoBottomViewBehavior selectPhotoBottomViewBehavior) {
        this(context, fragmentManager, isRadioMode, false, false, false, false, selectPhotoBottomViewBehavior);
    }

    public SelectPhotoBottomView(Context context,
                                 FragmentManager fragmentManager,
                                 boolean isRadioMode,
                                 boolean needShowPhotoSelected,
                                 ISelectPhotoBottomViewBehavior selectPhotoBottomViewBehavior) {
        this(context, fragmentManager, isRadioMode, false, false, false, needShowPhotoSelected, selectPhotoBottomViewBehavior);
    }

    public SelectPhotoBottomView(Context context,
                                 FragmentManager fragmentManager,
                                 boolean isRadioMode,
                                 boolean enableFilter,
                                 boolean needShowPhotoSelected,
                                 ISelectPhotoBottomViewBehavior selectPhotoBottomViewBehavior) {
        this(context, fragmentManager, isRadioMode, false, false, enableFilter, needShowPhotoSelected, selectPhotoBottomViewBehavior);
    }

    public SelectPhotoBottomView(Context context,
                                 FragmentManager fragmentManager,
                                 boolean isRadioMode,
                                 boolean isHideBottomBar,
                                 boolean isAutoClose,
                                 boolean enableFilter,
                                 ISelectPhotoBottomViewBehavior selectPhotoBottomViewBehavior) {
        this(context, fragmentManager, isRadioMode, isHideBottomBar, isAutoClose, enableFilter, false, selectPhotoBottomViewBehavior);
    }

    /**
     * The fragment exists from construction on, so this setter takes effect immediately rather
     * than waiting for showSelectPhoto.
     */
    public void setJustNeedSelectOnePhoto(boolean justNeedSelectOnePhoto) {
        this.justNeedSelectOnePhoto = justNeedSelectOnePhoto;
        if (mSelectPhotoMainFragment != null)
            mSelectPhotoMainFragment.setJustNeedSelectOnePhoto(justNeedSelectOnePhoto);
    }

    public void setEnableDeselectPhoto(boolean enableDeselectPhoto) {
        this.enableDeselectPhoto = enableDeselectPhoto;
        if (mSelectPhotoMainFragment != null)
            mSelectPhotoMainFragment.setEnableDeselectFeature(enableDeselectPhoto);
    }

    /**
     * Only read in setSelectPhotoStatus. When true, half-screen mode keeps the guideline from the
     * half-screen layout even if the bottom bar is hidden.
     */
    public void setHideBottomBar50Percent(boolean isBottomBar50Percent) {
        this.isBottomBar50Percent = isBottomBar50Percent;
    }

    public void setSelectPhotoBottomViewBehavior(ISelectPhotoBottomViewBehavior selectPhotoBottomViewBehavior) {
        this.selectPhotoBottomViewBehavior = selectPhotoBottomViewBehavior;
    }

    public void setSelectPhotoBottomViewListener(ISelectPhotoBottomViewListener selectPhotoBottomViewListener) {
        this.selectPhotoBottomViewListener = selectPhotoBottomViewListener;
    }

    public boolean isFPHideBottomBar() {
        return isFPHideBottomBar;
    }

    public void setFPHideBottomBar(boolean FPHideBottomBar) {
        isFPHideBottomBar = FPHideBottomBar;
        if (mSelectPhotoMainFragment != null) {
            mSelectPhotoMainFragment.setFPHideBottomBar(FPHideBottomBar);
        }
    }

    public void setShowTopBar(boolean showTopBar) {
        isShowTopBar = showTopBar;
        if (mSelectPhotoMainFragment != null) {
            mSelectPhotoMainFragment.setShowTopBar(showTopBar);
        }
    }

    public void setSkipPbTitleUpdateLogic(boolean skipPbTitleUpdateLogic) {
        this.skipPbTitleUpdateLogic = skipPbTitleUpdateLogic;
        if (mSelectPhotoMainFragment != null) {
            mSelectPhotoMainFragment.setSkipPbTitleUpdateLogic(skipPbTitleUpdateLogic);
        }
    }

    /**
     * Uses the album most recently recorded by BaseGalleryProvider and has the fragment start from
     * that album's source. When no album is recorded, nothing changes.
     */
    public void setLatestAlbum() {
        if (mSelectPhotoMainFragment != null) {
            Album album = BaseGalleryProvider.getLatestAlbum();
            if (album != null) {
                mSelectPhotoMainFragment.setPreviousSourceLocation(album.from, album);
            }
        }
    }

    /**
     * The login request code goes to the fragment. Every other code goes to the Facebook provider's
     * callback manager. Any exception on that path is caught and only logged, including a missing
     * provider or one of another type.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == JallaTorGalleryProvider.REQUEST_CODE_FP_LOGIN) {
            mSelectPhotoMainFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            try {
                FacebookGalleryProvider facebookGalleryProvider = (FacebookGalleryProvider) mSelectPhotoMainFragment.getProviders().get(Source.Facebook);
                facebookGalleryProvider.callbackManager.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Back steps down one level. Full screen goes to half screen. Half screen asks the fragment to
     * handle back, and only when goBackIfNeeded returns true is the picker closed and a cancel
     * reported. Collapsed returns false so the caller handles back itself. Every other path
     * returns true to mark the press as consumed.
     */
    public boolean onBackPressed() {
        if ((mStatus) == SELECTPHOTO_STATUS.COLLAPSE) {
            return false;
        } else if (mStatus == SELECTPHOTO_STATUS.FULLSCREEN) {
            setSelectPhotoStatus(SELECTPHOTO_STATUS.HALFSCREEN);
        } else {
            if (mSelectPhotoMainFragment.goBackIfNeeded()) {
                dimissSelectPhoto();

                if (selectPhotoBottomViewListener != null) {
                    selectPhotoBottomViewListener.onPickerCancel();
                }
            }
        }
        return true;
    }

    /**
     * Runs at the end of every constructor, after the options are assigned, so the fragment set up
     * here sees those values.
     */
    private void initView() {
        // Inflates into this view, so the panel's children, including root_layout, become children
        // of this ConstraintLayout.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fplib_view_selectphoto_collapse, this);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mConstraintSet_Collpase = new ConstraintSet();
        mConstraintSet_Half = new ConstraintSet();
        mConstraintSet_Full = new ConstraintSet();

        constraintLayout = rootView.findViewById(R.id.root_layout);
        mConstraintSet_Collpase.clone(constraintLayout);
        // The half and full sets take only constraints from their layout files. No new views are
        // inflated, and the sets are applied to the same constraintLayout.
        mConstraintSet_Half.clone(getContext(), R.layout.fplib_view_selectphoto_half);
        mConstraintSet_Full.clone(getContext(), R.layout.fplib_view_selectphoto_full);

        guideline = rootView.findViewById(R.id.guideline_horizontal);
        // Sets a library-wide flag, so the picker built last decides the mode for every picker.
        FPLib.getInstance().setSelectPhotoV2Mode(selectPhotoV2Mode);
        mSelectPhotoMainFragment = new SelectPhotoMainFragment();

        // Radio mode and multi-radio mode are always set to opposite values. For example,
        // isRadioMode false gives setRadioMode(false) and setMultiRadioMode(true).
        mSelectPhotoMainFragment.setChangeLayout(true);
        mSelectPhotoMainFragment.setSingleSelectMode(false);
        mSelectPhotoMainFragment.setHalfScreenSelectMode(true);
        mSelectPhotoMainFragment.setRadioMode(isRadioMode);
        mSelectPhotoMainFragment.setMultiRadioMode(!isRadioMode);
        mSelectPhotoMainFragment.setHideBottomBar(isHideBottomBar);
        mSelectPhotoMainFragment.setAutoClose(isAutoClose);
        mSelectPhotoMainFragment.setEnableFilter(enableFilter);
        mSelectPhotoMainFragment.setNeedShowPhotoSelected(needShowPhotoSelected);
        mSelectPhotoMainFragment.setEnableDeselectFeature(enableDeselectPhoto);
        mSelectPhotoMainFragment.setFPHideBottomBar(isFPHideBottomBar);
    }

    /**
     * Does nothing for null or for the current state, so repeated events or calls do not restart
     * the animation. Otherwise it stores the new state and animates to its ConstraintSet over 250
     * ms.
     */
    public void setSelectPhotoStatus(SELECTPHOTO_STATUS status) {
        if (status == null || (status != null && mStatus == status)) {
            return;
        }

        mStatus = status;
        AutoTransition transition = new AutoTransition();
        transition.setDuration(250);

        switch (mStatus) {
            case FULLSCREEN:
                TransitionManager.beginDelayedTransition(constraintLayout, transition);
                mConstraintSet_Full.applyTo(constraintLayout);
                break;
            case HALFSCREEN:
                TransitionManager.beginDelayedTransition(constraintLayout, transition);
                mConstraintSet_Half.applyTo(constraintLayout);

                // With the bottom bar hidden, the guideline is moved to the percent held in a
                // float dimen resource. This runs after applyTo so that the half-screen set's own
                // guideline position is overridden. Skipped when the 50 percent option is on.
                if (isHideBottomBar) {
                    if (!isBottomBar50Percent) {
                        final TypedValue vall = new TypedValue();
                        getResources().getValue(R.dimen.selectphoto_halfscreent_withoutbottombar_height_percent, vall, true);
                        float height_percent = vall.getFloat();
                        guideline.setGuidelinePercent(height_percent);
                    }
                }
                break;
            case COLLAPSE:
            default:
                TransitionManager.beginDelayedTransition(constraintLayout, transition);
                mConstraintSet_Collpase.applyTo(constraintLayout);
        }
    }

    public SELECTPHOTO_STATUS getSelectPhotoStatus() {
        return mStatus;
    }

    public boolean isPhotoPickerShown() {
        return getSelectPhotoStatus() != SELECTPHOTO_STATUS.COLLAPSE;
    }

    /**
     * Commits the fragment and subscribes before the view is shown. A null parent fails at
     * indexOfChild.
     */
    public void showSelectPhoto(ViewGroup parent, View hostView) {
        showFragments();
        registerEvent();

        // Adds the view only when no host is recorded and parent does not already contain it.
        // Repeated calls therefore do not add it twice.
        if (this.hostView == null && parent.indexOfChild(this) == -1) {
            parent.addView(this);
        }

        if (selectPhotoBottomViewBehavior != null) {
            selectPhotoBottomViewBehavior.onPickerOpened();
        }

        // The change to half screen is posted to the main queue rather than applied here, so it
        // runs after the view has been added and these calls return.
        FPLib.getInstance().postInMainQuery(() -> setSelectPhotoStatus(SELECTPHOTO_STATUS.HALFSCREEN));
        // hostView is stored after the attach check above. That check sees the previous host,
        // which dimissSelectPhoto resets to null.
        this.hostView = hostView;
        mSelectPhotoMainFragment.setHostView(hostView);
    }

    /**
     * Collapses the panel but leaves the view in its parent and the fragment added.
     * showSelectPhoto can therefore open it again, and detach removes the fragment.
     */
    public void dimissSelectPhoto() {
        unRegisterEvent();
        setSelectPhotoStatus(SELECTPHOTO_STATUS.COLLAPSE);
        if (selectPhotoBottomViewBehavior != null) {
            selectPhotoBottomViewBehavior.onPickerClosed();
        }
        hostView = null;
    }

    /**
     * Fails with a null fragmentManager, which is the case for views built with the context-only
     * constructors.
     */
    private void showFragments() {
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Reuse the fragment if it is already added instead of adding it again
        if (mSelectPhotoMainFragment.isAdded()) {
            transaction.show(mSelectPhotoMainFragment);
        } else {
            // The first show places the fragment into the layout_selectphoto container, replacing
            // anything already there.
            transaction.replace(R.id.layout_selectphoto, mSelectPhotoMainFragment);
        }
        try {
            transaction.commitAllowingStateLoss();
        } catch (java.lang.IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void setSelectPhotoUpdateCallback(SelectPhotoHalfScreenInterface callback) {
        // The callback is stored through a static setter on the fragment class, not on this
        // instance's fragment.
        SelectPhotoMainFragment.setInternalSelectPhotoUpdater(callback);
    }

    public void registerEvent() {
        EventBus.getDefault().register(ottoBusEventHandler);
    }

    public void unRegisterEvent() {
        EventBus.getDefault().unregister(ottoBusEventHandler);
    }

    public interface ISelectPhotoBottomViewBehavior {
        void onPickerOpened();

        void onPickerClosed();
    }

    public interface ISelectPhotoBottomViewListener {
        void onPickerDoneClick();

        void onPickerCancel();
    }

    /**
     * An albumId of "/" or "root" removes the photo from the root album. Any other value,
     * including null or empty, removes it from the album currently open. For example, "root" takes
     * the first branch and "Camera" the second. The title is refreshed in both cases.
     */
    public void unselectPhoto(String albumId, Photo photo) {
        if (mSelectPhotoMainFragment == null) {
            return;
        }

        if (!TextUtils.isEmpty(albumId) && (albumId.equalsIgnoreCase("/") || albumId.equals("root"))) {
            mSelectPhotoMainFragment.unselectPhotoFromRootAlbum(photo);
        } else {
            mSelectPhotoMainFragment.unselectPhotoFromCurrentAlbum(photo);
        }

        mSelectPhotoMainFragment.updateTitleText();
    }

    /**
     * Reloads the photo count and selection, then refreshes the title and the top bar. The title
     * and top bar show the reloaded state.
     */
    public void updatePhotoCountAndSelect() {
        if (mSelectPhotoMainFragment == null) {
            return;
        }
        mSelectPhotoMainFragment.updatePhotoCountAndSelect();
        mSelectPhotoMainFragment.updateTitleText();
        mSelectPhotoMainFragment.updateTopBar();
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(int mSelectedPosition) {
        this.mSelectedPosition = mSelectedPosition;
    }

    /**
     * Returns without action when no fragment exists, otherwise asks the fragment to redraw its
     * photo list.
     */
    public void refreshPhotoList() {
        if (mSelectPhotoMainFragment == null) {
            return;
        }

        mSelectPhotoMainFragment.refreshRecycleView();
    }
}
