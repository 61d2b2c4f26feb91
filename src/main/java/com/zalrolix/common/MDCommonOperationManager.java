/*
 * Static UI helpers: one returns the application context from AppInfo, and the others add the
 * single "next" action item to an options menu. Each overload of CommonMenuCreation fills in
 * defaults and passes them down to the four-argument form.
 */
package com.zalrolix.common;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.wrenda.tools.ADAKt;

public class MDCommonOperationManager {
    public static Context getCurrentContext( ) {
        return AppInfo.getApplication( );
    }

    public static MenuItem CommonMenuCreation( Menu menu, boolean use_next) {
        // true gives a titled navigate_next item without an icon, and false gives an untitled item
        // without an icon.
        if (use_next) {
            return CommonMenuCreation(menu, R.string.navigate_next, -1);
        }
        else {
            return CommonMenuCreation(menu, -1, -1);
        }
    }

    public static MenuItem CommonMenuCreation( Menu menu, int face_title, int face_icon) {
        // Defaults to showing the item in the action bar when there is room.
        return CommonMenuCreation(menu, face_title, face_icon, MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    /**
     * Every item is added with id R.id.navigate_next, group 0 and order 0, so callers find it by
     * that id whatever its title. A positive face_title is a string resource that also sets the
     * content description, and face_icon -1 means no icon.
     */
    public static MenuItem CommonMenuCreation( Menu menu, int face_title, int face_icon, int flag) {
        MenuItem mi_face = null;
        try {
            if (face_title > 0) {
                mi_face = menu.add(0, R.id.navigate_next, 0, face_title);

                if (mi_face != null) {
                    if (face_icon != -1) {
                        mi_face.setIcon(face_icon);
                    }
                    mi_face.setShowAsAction(flag);
                    mi_face.setContentDescription(ADAKt.addButtonForContentDescription(face_title));

                }
            }
            else {
                // A title of 0 or below gives an empty title and no content description.
                mi_face = menu.add(0, R.id.navigate_next, 0, "");
                if (mi_face != null) {
                    if (face_icon != -1) {
                        mi_face.setIcon(face_icon);
                    }
                    mi_face.setShowAsAction(flag);
                }

            }
        }
        catch (Exception exception) {
            // On any exception the method returns null, or the item as far as it was set up.
            exception.printStackTrace();
        }
        return mi_face;
    }

    public static void CommonSetActionbarIcon( final AppCompatActivity activity) {
    }
}
