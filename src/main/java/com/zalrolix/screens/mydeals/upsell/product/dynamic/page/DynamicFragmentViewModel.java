package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * What the dynamic product's design page shares with its activity and its control views: the
 * quantity ordered, whether the quantity can be picked yet (only once a photo is in), and whether
 * background removal is offered and switched on.
 */
public class DynamicFragmentViewModel extends ViewModel {

    private final MutableLiveData<Integer> count = new MutableLiveData<>();
    private final MutableLiveData<Boolean> selectQtyEnable = new MutableLiveData<>();
    private final MutableLiveData<Boolean> removeBackgroundEnable = new MutableLiveData<>();
    private final MutableLiveData<Boolean> removeBackgroundToggleON = new MutableLiveData<>(false);

    public MutableLiveData<Integer> getCount() {
        return count;
    }

    public MutableLiveData<Boolean> getSelectQtyEnable() {
        return selectQtyEnable;
    }

    public MutableLiveData<Boolean> getRemoveBackgroundEnable() {
        return removeBackgroundEnable;
    }

    public MutableLiveData<Boolean> getRemoveBackgroundToggleON() {
        return removeBackgroundToggleON;
    }
}
