/*
 * Holds state shared by the caption-editing screens as LiveData. This covers the current page, its
 * captions and two measured heights that start at 0. Event holders of type CALSingleLiveEvent
 * signal caption, spine caption and sentiment updates, leaving the editor, the keyboard done
 * action and a change of the slot being edited. Only the keyboard and slot events are emitted by
 * methods here; the other holders are handed out as mutable objects, so callers set their values
 * directly. removeAllObservers detaches one lifecycle owner from every holder at once.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.mode.CALPage;

import java.util.List;

public class CALEditCaptionViewModel extends AndroidViewModel {

    @NonNull
    private MutableLiveData<CALPage> mPage = new MutableLiveData<>();

    @NonNull
    private MutableLiveData<List<CALCaption>> mCaptions = new MutableLiveData<>();

    @NonNull
    private MutableLiveData<Integer> mEditCaptionFragmentHeight = new MutableLiveData<>();

    @NonNull
    private MutableLiveData<Integer> mCaptionContainerHeight = new MutableLiveData<>();

    /**
     * Void events carry no payload; they are emitted with a null value, as onKeyboardActionDone
     * does.
     */
    @NonNull
    private final CALSingleLiveEvent<Void> mCaptionUpdated = new CALSingleLiveEvent<>();

    @NonNull
    private final CALSingleLiveEvent<Void> mSpineCaptionUpdated = new CALSingleLiveEvent<>();

    @NonNull
    private final CALSingleLiveEvent<Void> mSentimentUpdated = new CALSingleLiveEvent<>();

    @NonNull
    private final CALSingleLiveEvent<Void> mOnPopEditCaption = new CALSingleLiveEvent<>();

    @NonNull
    private final CALSingleLiveEvent<Void> mKeyboardActionDoneEvent = new CALSingleLiveEvent<>();

    @NonNull
    private final CALSingleLiveEvent<String> mCurrentEditingSlotChangedEvent = new CALSingleLiveEvent<>();



    public CALEditCaptionViewModel(@NonNull Application application) {
        super(application);

        // Seeding both heights with 0 gives observers and readers a number before any measurement
        // instead of null.
        mEditCaptionFragmentHeight.setValue(0);
        mCaptionContainerHeight.setValue(0);
    }


    public MutableLiveData<CALPage> getPage() {
        return mPage;
    }

    public MutableLiveData<List<CALCaption>> getAllCaptions() {
        return mCaptions;
    }

    public MutableLiveData<Integer> getEditCaptionFragmentHeight() {
        return mEditCaptionFragmentHeight;
    }

    public MutableLiveData<Integer> getCaptionContainerHeight() {
        return mCaptionContainerHeight;
    }

    public CALSingleLiveEvent<Void> getCaptionUpdated() {
        return mCaptionUpdated;
    }

    public CALSingleLiveEvent<Void> getSpineCaptionUpdated() {
        return mSpineCaptionUpdated;
    }

    public CALSingleLiveEvent<Void> getSentimentUpdated() {
        return mSentimentUpdated;
    }

    public CALSingleLiveEvent<Void> getOnPopEditCaption() {
        return mOnPopEditCaption;
    }

    public CALSingleLiveEvent<Void> getKeyboardActionDoneEvent() {
        return mKeyboardActionDoneEvent;
    }

    /**
     * Uses setValue, so, as with any LiveData, this must be called on the main thread.
     */
    public void onKeyboardActionDone() {
        mKeyboardActionDoneEvent.setValue(null);
    }

    public void onCurrentEditingSlotChanged(String slotId) {
        mCurrentEditingSlotChangedEvent.setValue(slotId);
    }

    /**
     * Exposed only as read-only LiveData, unlike the other getters, so slot changes can be emitted
     * only through onCurrentEditingSlotChanged.
     */
    public LiveData<String> getCurrentEditingSlotChangedEvent() {
        return mCurrentEditingSlotChangedEvent;
    }

    /**
     * Covers all ten holders; only observers tied to the given owner are removed, and those of
     * other owners stay attached.
     */
    public void removeAllObservers(LifecycleOwner owner) {
        mPage.removeObservers(owner);
        mCaptions.removeObservers(owner);
        mEditCaptionFragmentHeight.removeObservers(owner);
        mCaptionContainerHeight.removeObservers(owner);
        mCaptionUpdated.removeObservers(owner);
        mSpineCaptionUpdated.removeObservers(owner);
        mSentimentUpdated.removeObservers(owner);
        mOnPopEditCaption.removeObservers(owner);
        mKeyboardActionDoneEvent.removeObservers(owner);
        mCurrentEditingSlotChangedEvent.removeObservers(owner);
    }


}
