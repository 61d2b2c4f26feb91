/*
 * Saves, reads and deletes Java-serialized objects in files. Any name without a path separator
 * resolves inside the application's private file directory through AppInfo.getApplication(), and
 * any other string is used as a file path. Saving writes through an AtomicFile, while reading
 * opens a plain stream and returns whatever object it finds. Every method prints and swallows
 * exceptions instead of throwing, so callers see a failure only as a null read result or an
 * unchanged file.
 */
package com.alnoro.wrenda.commonlibrary.database;

import android.content.Context;
import android.util.AtomicFile;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializablePersistence {
    public static void saveSerializableObjectToFile(Context context,
            Serializable object, String path) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        AtomicFile file = null;
        try {
            // A bare name such as "cart.ser" lands in the app's files directory, while
            // "dir/cart.ser" is used as given.
            if (!path.contains(File.separator)) {
                file = new AtomicFile(AppInfo.getApplication().getFileStreamPath(path));
            } else {
                File outFile = new File(path);

                // Missing parent directories are created first so that startWrite can create the
                // file in them.
                if (outFile.getParent() != null) {
                    ( new File(outFile.getParent()) ).mkdirs();
                }
                file = new AtomicFile(outFile);
            }
            // The object is written beside an older file and replaces it only once fully written,
            // so a failed save keeps the previous object.
            fos = file.startWrite();
            // Use Object I/O stream
            oos = new ObjectOutputStream(fos);
            oos.writeObject(object);
            oos.flush();
            file.finishWrite(fos);
        } catch (Exception e) {
            // The AtomicFile is null when building it threw, so there is no partial write to
            // discard.
            if (file != null) {
                file.failWrite(fos);
            }
            e.printStackTrace();
        } finally {
            // Closing the object stream also closes fos beneath it; fos is closed on its own only
            // when the ObjectOutputStream constructor failed.
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                }
            } else if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }
    /**
     * Returns null when the file is absent or unreadable, or when it holds a class that cannot be
     * loaded; the caller casts the result to its own type.
     */
    public static Serializable readSerializableObjectFromFile(Context context,String path) {
        Serializable object = null;
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {
            if(!path.contains(File.separator)) {
                fis = AppInfo.getApplication().openFileInput(path);
            }
            else {
                fis = new FileInputStream(path);
            }
            ois = new ObjectInputStream(fis);
            object = (Serializable) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                }
            } else if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        return object;
    }
    /**
     * Uses the same name rule as the save and read methods, and a missing file or a failure is not
     * reported.
     */
    public static void deleteFile(Context context, String name) {
        try {
            if (!name.contains(File.separator )) {
                AppInfo.getApplication().deleteFile(name);
            }
            else {
                new File(name).delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
