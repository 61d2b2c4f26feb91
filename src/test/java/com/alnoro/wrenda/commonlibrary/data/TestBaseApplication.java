package com.alnoro.wrenda.commonlibrary.data;

/**
 * The base application as the apps extend it, for tests of the common library alone (the real app
 * class lies outside it).
 */
public class TestBaseApplication extends BaseApplication {
    @Override
    public void activityResumed() {
    }

    @Override
    public void activityPaused() {
    }
}
