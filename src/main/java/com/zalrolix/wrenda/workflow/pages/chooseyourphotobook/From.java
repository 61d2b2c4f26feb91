/*
 * Says whether the size screen adds extra sizes or picks one.
 */
package com.zalrolix.wrenda.workflow.pages.chooseyourphotobook;

public enum From {
    ADD_MORE_SIZE("add_more_size"),
    NORMAL("normal");
    public String value;

    From(String value) {
        this.value = value;
    }
}
