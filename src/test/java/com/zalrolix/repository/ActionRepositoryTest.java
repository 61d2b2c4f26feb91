/*
 * Checks that two actions sent through the shared ActionRepository before the main looper runs
 * both reach a forever-observer, in send order, as their arg1 values.
 */
package com.zalrolix.repository;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalrolix.MyDealsAction;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The deals' action channel, as its observers see it. */
@RunWith(RobolectricTestRunner.class)
public class ActionRepositoryTest {

    @Test
    public void actionsSentBeforeTheMainThreadRunsAllReachTheObserver() {
        List<Integer> seen = new ArrayList<>();
        // observeForever needs no lifecycle owner, so the observer is active without any activity.
        ActionRepository.getInstance().getActionLiveData().observeForever(action -> seen.add(action.arg1));

        ActionRepository.getInstance().sendAction(MyDealsAction.ACTION.onPCAShow, 1);
        ActionRepository.getInstance().sendAction(MyDealsAction.ACTION.onPCAShow, 2);
        // Runs the main looper's queued work, where delivery to the observer happens.
        shadowOf(Looper.getMainLooper()).idle();

        // A delivery that kept only the latest action would leave just [2].
        assertEquals(List.of(1, 2), seen);
    }
}
