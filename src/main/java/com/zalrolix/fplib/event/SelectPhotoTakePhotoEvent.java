/*
 * Mutable event carrying a taken photo and the view ID that identifies the view group meant to
 * handle it.
 */
package com.zalrolix.fplib.event;

import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

public class SelectPhotoTakePhotoEvent {
    private Photo photo;
    private int hostViewID; // define which viewGroup to post the Event

    public SelectPhotoTakePhotoEvent(Photo photo, int hostViewID) {
        this.photo = photo;
        this.hostViewID = hostViewID;
    }

    public int getHostViewID() {
        return hostViewID;
    }

    public void setHostViewID(int hostViewID) {
        this.hostViewID = hostViewID;
    }

    public Photo getPhoto() {
        return photo;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }
}
