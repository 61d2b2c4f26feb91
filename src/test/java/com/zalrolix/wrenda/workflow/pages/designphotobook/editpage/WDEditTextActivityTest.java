package com.zalrolix.wrenda.workflow.pages.designphotobook.editpage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.workflow.pages.designphotobook.BookTestSupport;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDDesignPhotoBookActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Writing a page's caption from the design screen's edit page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class WDEditTextActivityTest {

    private final BookTestSupport support = new BookTestSupport();

    @Before
    public void setUp() throws Exception {
        support.startServer();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aCaptionWrittenOnAPageIsKeptOnThePage() throws Exception {
        WDPhotoBook book = BookTestSupport.makeBook(3);
        WDDesignPhotoBookActivity design = BookTestSupport.openDesign();
        BookTestSupport.openPage(design, 2);
        BookTestSupport.clickMenu(design, R.string.EDIT_PAGE_MENU_TEXT_CAPTION);
        WDEditTextActivity edit = BookTestSupport.startUnlaid(design, WDEditTextActivity.class);

        firstEditText(edit.findViewById(R.id.content_layout)).setText("Summer at the lake");
        shadowOf(edit).clickMenuItem(android.R.id.home);
        BookTestSupport.finishTo(design, edit);

        assertEquals("Summer at the lake", book.getPage(2).getAllCaptions().get(0).getContent());
    }
}
