package com.zalrolix.fplib.workflow.selectphoto;

/**
 * What a source's page shows: its sign-in view or its photo list.
 */
public enum ViewState {
    Unknown,
    Login,
    PhotoList
}
