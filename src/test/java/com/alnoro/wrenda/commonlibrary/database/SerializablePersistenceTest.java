/*
 * Checks that a save which fails partway leaves the earlier saved object readable. A two-string
 * list is saved, then a list holding a plain Object is saved at the same path, and reading back
 * must still give the two strings.
 */
package com.alnoro.wrenda.commonlibrary.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alnoro.wrenda.commonlibrary.data.TestBaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Objects saved to a file and read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestBaseApplication.class)
public class SerializablePersistenceTest {

    @Test
    public void aSaveThatFailsKeepsThePreviouslySavedObject() {
        Context context = RuntimeEnvironment.getApplication();
        // Both saves and the read use this one path, so the failing save targets the very file the
        // first save wrote.
        String path = new File(context.getFilesDir(), "servers" + File.separator + "serverList.txt").getPath();
        SerializablePersistence.saveSerializableObjectToFile(context, new ArrayList<>(Arrays.asList("a", "b")), path);

        // An object that cannot be written: its element is not serializable.
        SerializablePersistence.saveSerializableObjectToFile(context, new ArrayList<>(Arrays.asList(new Object())), path);

        assertEquals(Arrays.asList("a", "b"), SerializablePersistence.readSerializableObjectFromFile(context, path));
    }
}
