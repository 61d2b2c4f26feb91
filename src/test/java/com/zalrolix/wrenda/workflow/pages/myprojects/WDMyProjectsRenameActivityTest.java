/*
 * Tests renaming a saved photo book through its rename screen. setUp stores a book named Summer.
 * open() builds the screen from the extras that the project list's rename button puts in, and each
 * test then edits the text field and taps the rename button. A name padded with spaces is trimmed,
 * saved on the book and returned as the NewBookName result. A name of only spaces leaves the
 * screen open and keeps the stored name.
 */
package com.zalrolix.wrenda.workflow.pages.myprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrolix.screens.DealsTestKit;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.workflow.pages.designphotobook.BookTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Renaming a project from the my projects list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WDMyProjectsRenameActivityTest {

    /**
     * Made fresh by setUp before every test, so both tests start from the name Summer.
     */
    private WDPhotoBook book;

    @Before
    public void setUp() {
        book = WDPhotoBookManager.getInstance().createPhotoBook(true);
        book.setName("Summer");
        // Stored before the screen opens, because both tests read the name back through
        // getPhotoBook with this UUID.
        book.save();
    }

    /** The Intent the project list's rename button builds (WDPhotoBookAdapter). */
    private WDMyProjectsRenameActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WDMyProjectsRenameActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("BookUID", book.getUUID());
        bundle.putString("BookVersion", WDPhotoBookManager.BOOK_VERSION_TAG);
        bundle.putString("BookDimensionVersion", book.getDimensionVersion());
        bundle.putString("BookMode", "InProgress");
        bundle.putString("BookName", "Summer");
        intent.putExtras(bundle);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // setup() takes the screen through create, start and resume, so its views exist and the
        // field already shows the BookName extra.
        return Robolectric.buildActivity(WDMyProjectsRenameActivity.class, intent).setup().get();
    }

    @Test
    public void renameSavesTheBookAndReturnsTheName() {
        WDMyProjectsRenameActivity activity = open();
        EditText edit = activity.findViewById(R.id.rename_edit);
        assertEquals("Summer", edit.getText().toString());

        // Spaces on both sides: the saved name and the returned name are expected to have them
        // trimmed.
        edit.setText("  Holiday 2026 ");
        // the button says what it does, and takes a finger's tap
        TextView rename = activity.findViewById(R.id.rename_done);
        assertEquals(activity.getString(R.string.TXT_RENAME), rename.getText().toString());
        BookTestSupport.screenshot(activity.getWindow().getDecorView(), "rename-book");
        DealsTestKit.tap(rename);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The new name goes back to the caller under NewBookName, trimmed the same way as the
        // stored name.
        assertEquals("Holiday 2026", shadowOf(activity).getResultIntent().getStringExtra("NewBookName"));
        assertEquals("Holiday 2026", WDPhotoBookManager.getInstance().getPhotoBook(book.getUUID()).getName());
    }

    @Test
    public void blankNameKeepsTheScreenAndTheName() {
        WDMyProjectsRenameActivity activity = open();

        ((EditText) activity.findViewById(R.id.rename_edit)).setText("   ");
        DealsTestKit.tap(activity.findViewById(R.id.rename_done));

        // With a blank name the screen stays open and the book keeps its old name.
        assertFalse(activity.isFinishing());
        assertEquals("Summer", WDPhotoBookManager.getInstance().getPhotoBook(book.getUUID()).getName());
    }
}
