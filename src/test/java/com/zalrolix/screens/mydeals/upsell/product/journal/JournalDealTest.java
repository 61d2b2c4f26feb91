/*
 * Robolectric test that runs the shared DealProductsKit flow for the journal deal. designAndAdd
 * gets the deal's title, its expected $14.75 price, the design page class, the journal_cover key
 * and the JournalView class, and returns the picked photo. inCart then checks that photo against
 * the JOURNAL item under deal_journal.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal;

import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.DealProductsKit;
import com.zalrolix.screens.mydeals.upsell.product.journal.view.JournalView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JournalDealTest extends DealProductsKit {

    @Test
    public void theJournalIsDesignedWithAPhotoAndAddedToTheCartAtItsPrice() throws Exception {
        File picture = designAndAdd("Photo Journal", "$14.75", MDUpsellTemplateActivity.class, "journal_cover", JournalView.class);
        inCart(MD_UPSELL_TYPE.JOURNAL, "deal_journal", picture);
    }
}
