/*
 * Checks the rules of WDPhotoBook, WDPage and WDCaption on plain model objects, with no server.
 * The tests cover a new book's page order, where added pages go and which removals take effect,
 * which photo a page slot keeps, how a cut caption keeps its first text, and how a long title is
 * shortened on the cover and joined onto one line on the spine. typesOf turns a book into its list
 * of page types, so each order check is a list index. The page counts rest on
 * DeveloperPreferences.pageMinNum and pageMaxNum.
 */
package com.zalrolix.wrenda.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalrolix.wrenda.info.DeveloperPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the photo book's design screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class WDPhotoBookTest {

    /**
     * One type per page, in getAllPages order.
     */
    private static List<WDPage.PageType> typesOf(WDPhotoBook book) {
        List<WDPage.PageType> types = new ArrayList<>();
        for (WDPage page : book.getAllPages()) {
            types.add(page.getPageType());
        }
        return types;
    }

    @Test
    public void aNewBookHasTheCoversTheMinimumInnerPagesAndTheAddPageOfItsSize() {
        for (boolean square : new boolean[] {false, true}) {
            WDPhotoBook book = new WDPhotoBook("1.6", square);
            List<WDPage.PageType> types = typesOf(book);

            // Two front covers, pageMinNum inner pages, then AddPage and the two rear covers; a
            // minimum of 20, for example, gives 2 + 20 + 3 = 25.
            assertEquals(2 + DeveloperPreferences.pageMinNum() + 3, types.size());
            assertEquals(WDPage.PageType.CoverFront, types.get(0));
            assertEquals(WDPage.PageType.CoverFrontBack, types.get(1));
            assertEquals(WDPage.PageType.Page, types.get(2));
            // The last three positions are fixed: AddPage, rear back, rear.
            assertEquals(WDPage.PageType.AddPage, types.get(types.size() - 3));
            assertEquals(WDPage.PageType.CoverRearBack, types.get(types.size() - 2));
            assertEquals(WDPage.PageType.CoverRear, types.get(types.size() - 1));
            assertEquals(square, book.isSquare());
            assertEquals(square, book.getAllPages().get(2).isSquare());
        }
        // A square book of the US may have more pages than a landscape one.
        assertEquals(180, DeveloperPreferences.pageMaxNum(true));
        assertEquals(160, DeveloperPreferences.pageMaxNum(false));
    }

    @Test
    public void pagesAreAddedBeforeTheTailOrAfterAPageAndOnlyInnerPagesAreRemoved() {
        WDPhotoBook book = new WDPhotoBook("1.6", false);
        int count = book.getAllPages().size();

        // END with index -1 puts both new pages before the tail, so AddPage is still third from
        // the end, at count + 2 - 3.
        book.addPages(BookAddPagesHelper.EMode.END, -1, 2);
        assertEquals(count + 2, book.getAllPages().size());
        assertEquals(WDPage.PageType.AddPage, book.getAllPages().get(count + 2 - 3).getPageType());

        WDPage first = book.getAllPages().get(2);
        // AFTER with index 1 puts the new page at position 3, so the first inner page stays at
        // position 2.
        book.addPages(BookAddPagesHelper.EMode.AFTER, 1, 1);
        assertSame(first, book.getAllPages().get(2));
        assertTrue(book.getAllPages().get(3) != first && book.getAllPages().get(3).getPageType() == WDPage.PageType.Page);

        // The count stays at count + 3 after this call, so a cover is not removed; removing the
        // inner page below lowers it by one.
        book.removePage(book.getPageCoverFront());
        assertEquals(count + 3, book.getAllPages().size());
        book.removePage(first);
        assertEquals(count + 2, book.getAllPages().size());
        assertFalse(book.getAllPages().contains(first));
    }

    @Test
    public void aSlotTakesTheFirstPhotoPlacedInItAndAPhotoNeedsASlot() {
        // Position 2 is a new book's first inner page.
        WDPage page = new WDPhotoBook("1.6", false).getAllPages().get(2);
        WDPhoto first = new WDPhoto();
        first.setSlotIndex("p1");
        first.setItemID("item-1");
        WDPhoto second = new WDPhoto();
        // This slot differs from the first photo's only in letter case, and the size check of 1
        // shows this photo is not kept.
        second.setSlotIndex("P1");
        second.setItemID("item-2");
        // No slot index is set on this photo, and it is not kept either.
        WDPhoto noSlot = new WDPhoto();
        noSlot.setItemID("item-3");

        page.addPhoto(first);
        page.addPhoto(second);
        page.addPhoto(noSlot);

        assertEquals(1, page.getAllPhotos().size());
        assertSame(first, page.getAllPhotos().get(0));
        // addPhoto makes the page the kept photo's parent.
        assertSame(page, first.getParent());
    }

    @Test
    public void aCutCaptionKeepsTheTextTypedBeforeTheCut() throws Exception {
        WDCaption caption = new WDCaption(new JSONObject());
        caption.setOriginalContent("Our summer at the lake with Rose");
        caption.setContent("Our summer at the lake");
        caption.setIsTextCut(true);

        // The caption is marked cut, so this shorter text does not replace the original set before
        // the cut.
        caption.setOriginalContent("Our summer at the lake");

        assertEquals("Our summer at the lake with Rose", caption.getOriginalContent());
        assertEquals("Our summer at the lake", caption.getContent());
    }

    @Test
    public void theCoverTitleIsCutAt25CharactersWhileTheSpineKeepsTheWholeTitleOnOneLine() {
        WDPhotoBook book = new WDPhotoBook("1.6", false);

        book.setName("Our summer holiday\nat the lake 2026");

        // 22 characters of the title, the line break counted as one, then "..." make 25.
        assertEquals("Our summer holiday\nat ...", book.getName());
        assertEquals(25, book.getName().length());
        // The spine gets the whole title, with the line break turned into a space.
        assertEquals("Our summer holiday at the lake 2026", book.getCoverSpine().getText());
        // A title the user set on the spine is kept.
        book.setIsCoverSpineSet(true);
        // A 7-character name is not cut; with the spine marked set, the spine keeps its earlier
        // text.
        book.setName("Grandma");
        assertEquals("Grandma", book.getName());
        assertEquals("Our summer holiday at the lake 2026", book.getCoverSpine().getText());
    }
}
