/*
 * Fills the Instagram provider's photo list with five photos of one month and checks that asking
 * for at most two returns two.
 */
package com.zalrolix.wrenda.workflow.pages.social;

import static org.junit.Assert.assertEquals;

import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The photos of one month, as a social provider hands them out. */
@RunWith(RobolectricTestRunner.class)
public class BaseSocialPhotoProviderTest {

    @Test
    public void aMonthsPhotosStopAtTheMaximumAsked() {
        BaseSocialPhotoProvider provider = InstagramSocialPhotoProvider.getInstance();
        long june = 1717243200000L; // 2024-06-01 12:00 UTC
        try {
            for (int i = 0; i < 5; i++) {
                Photo photo = new Photo();
                // Each photo is one day after the previous one, starting from the month's first
                // day, so all five fall in the same month and only the maximum of 2 can cut the
                // count.
                photo.timestamp = june + i * 86400000L;
                provider.getAllPhotos().add(photo);
            }
            assertEquals(2, provider.getPhotosByDate(june, 2, BaseSocialPhotoProvider.PageSortOptions.PhotoSortTypeDateAsc).size());
        } finally {
            // Runs in finally, so the provider is reset even when the assertion fails.
            provider.reset();
        }
    }
}
