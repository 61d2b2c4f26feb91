package com.alnoro.wrenda.commonlibrary.data;

/**
 * The base application as the apps extend it, for tests of part 1 (the real app class comes with its
 * own part).
 */
public class TestBaseApplication extends BaseApplication {
    @Override
    public void activityResumed() {
    }

    @Override
    public void activityPaused() {
    }
}
