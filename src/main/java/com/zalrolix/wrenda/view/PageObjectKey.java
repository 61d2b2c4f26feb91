/*
 * An image cache key made of a URI and a photo's last-modified stamp. Two keys match only when
 * both fields are equal, so a new stamp for the same URI gives a different key.
 */
package com.zalrolix.wrenda.view;

import com.zalrolix.imagelib.glide.FPObjectKey;

import java.util.Objects;

public class PageObjectKey extends FPObjectKey {
    private String uri;
    private long itemStampPhotoLatestModified;

    public PageObjectKey(String uri, long itemStampPhotoLatestModified) {
        this.uri = uri;
        this.itemStampPhotoLatestModified = itemStampPhotoLatestModified;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public long getItemStampPhotoLatestModified() {
        return itemStampPhotoLatestModified;
    }

    public void setItemStampPhotoLatestModified(long itemStampPhotoLatestModified) {
        this.itemStampPhotoLatestModified = itemStampPhotoLatestModified;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() means that an instance of a subclass never equals a plain
        // PageObjectKey.
        if (o == null || getClass() != o.getClass()) return false;
        PageObjectKey that = (PageObjectKey) o;
        return itemStampPhotoLatestModified == that.itemStampPhotoLatestModified &&
                uri.equals(that.uri);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, keeping equal keys in the same hash
        // bucket.
        return Objects.hash(uri, itemStampPhotoLatestModified);
    }
}
