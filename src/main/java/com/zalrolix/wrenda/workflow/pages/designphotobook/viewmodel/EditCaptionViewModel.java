/*
 * Holds the caption-editing screen's shared state as LiveData, so fragments can observe it across
 * configuration changes. It keeps the page being edited, its captions and two measured heights.
 * SingleLiveEvent fields carry one-off signals: caption, spine caption and sentiment updates,
 * popping the editor, the keyboard's done action and changes of the slot being edited.
 * removeAllObservers detaches one lifecycle owner from all ten holders at once.
 */
package com.zalrolix.wrenda.workflow.pages.designphotobook.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jallator.shippingaddress.view.SingleLiveEvent;
import com.zalrolix.wrenda.mode.WDCaption;
import com.zalrolix.wrenda.mode.WDPage;

import java.util.List;

public class EditCaptionViewModel extends AndroidViewModel {
    private MutableLiveData<WDPage> mPage = new MutableLiveData<>();
    private MutableLiveData<List<WDCaption>> mCaptions = new MutableLiveData<>();
    private MutableLiveData<Integer> mEditCaptionFragmentHeight = new MutableLiveData<>();
    private MutableLiveData<Integer> mCaptionContainerHeight = new MutableLiveData<>();
    /**
     * Void events carry no payload and are fired with setValue(null), as onKeyboardActionDone
     * does.
     */
    private final SingleLiveEvent<Void> mCaptionUpdated = new SingleLiveEvent<>();
    private final SingleLiveEvent<Void> mSpineCaptionUpdated = new SingleLiveEvent<>();
    private final SingleLiveEvent<Void> mSentimentUpdated = new SingleLiveEvent<>();
    private final SingleLiveEvent<Void> mOnPopEditCaption = new SingleLiveEvent<>();

    private final SingleLiveEvent<Void> mKeyboardActionDoneEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<String> mCurrentEditingSlotChangedEvent = new SingleLiveEvent<>();

    public EditCaptionViewModel(@NonNull Application application) {
        super(application);
        // Both heights start at 0, so an observer reads a number rather than null before any
        // measurement is posted.
        mEditCaptionFragmentHeight.setValue(0);
        mCaptionContainerHeight.setValue(0);
    }

    /**
     * The mutable holder is returned directly, so any caller can post a new page; setValue must
     * run on the main thread.
     */
    public MutableLiveData<WDPage> getPage() {
        return mPage;
    }

    public MutableLiveData<List<WDCaption>> getAllCaptions() {
        return mCaptions;
    }

    public MutableLiveData<Integer> getEditCaptionFragmentHeight() {
        return mEditCaptionFragmentHeight;
    }

    public MutableLiveData<Integer> getCaptionContainerHeight() {
        return mCaptionContainerHeight;
    }

    public SingleLiveEvent<Void> getCaptionUpdated() {
        return mCaptionUpdated;
    }

    public SingleLiveEvent<Void> getSpineCaptionUpdated() {
        return mSpineCaptionUpdated;
    }

    public SingleLiveEvent<Void> getSentimentUpdated() {
        return mSentimentUpdated;
    }

    public SingleLiveEvent<Void> getOnPopEditCaption() {
        return mOnPopEditCaption;
    }

    public SingleLiveEvent<Void> getKeyboardActionDoneEvent(){
        return mKeyboardActionDoneEvent;
    }

    /**
     * Uses setValue, so it must be called on the main thread.
     */
    public void onKeyboardActionDone(){
        mKeyboardActionDoneEvent.setValue(null);
    }

    /**
     * A null slotID is passed through unchanged as the event value, so observers must handle null.
     */
    public  void onCurrentEditingSlotChanged(@Nullable String slotID){
        mCurrentEditingSlotChangedEvent.setValue(slotID);
    }

    /**
     * Exposed as read-only LiveData, so only onCurrentEditingSlotChanged can fire this event.
     */
    @NonNull
    public LiveData<String> getCurrentEditingSlotChangedEvent() {
        return mCurrentEditingSlotChangedEvent;
    }

    /**
     * Covers every holder in this class, so a holder added later must also be listed here, or its
     * observers outlive the owner's removal.
     */
    public void removeAllObservers(@NonNull LifecycleOwner lifecycleOwner) {
        mPage.removeObservers(lifecycleOwner);
        mCaptions.removeObservers(lifecycleOwner);
        mEditCaptionFragmentHeight.removeObservers(lifecycleOwner);
        mCaptionContainerHeight.removeObservers(lifecycleOwner);
        mCaptionUpdated.removeObservers(lifecycleOwner);
        mSpineCaptionUpdated.removeObservers(lifecycleOwner);
        mSentimentUpdated.removeObservers(lifecycleOwner);
        mOnPopEditCaption.removeObservers(lifecycleOwner);
        mKeyboardActionDoneEvent.removeObservers(lifecycleOwner);
        mCurrentEditingSlotChangedEvent.removeObservers(lifecycleOwner);
    }

}
