/*
 * Saves, reads and deletes one Serializable object per file name in the app's internal files
 * directory, using Java object serialization. The application instance from
 * PurpleRainApp.getLastInstance supplies the context. The file name is the key shared by the save,
 * read and delete calls. Errors are printed and swallowed: a failed save keeps the old file, a
 * failed read returns null and a failed delete is ignored.
 */
package com.zalrolix.wrenda.tools;

import android.util.AtomicFile;

import com.zalrolix.wrenda.PurpleRainApp;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 本地序列化工具, 暂时基于InternalStorage, 即存在app的data目录内，不会主动删除。
 * 如果要保存一个超级大的对象，就不适合这个工具了。
 *
 */
public class SerializablePersistence {

    /**
     * 把对象序列化到本地
     * @param object
     * @param fileName
     */
    public static void saveSerializableObjectToFile(Serializable object, String fileName) {
        // The streams are declared outside the try so that finally can close whichever one was
        // opened.
        ObjectOutputStream out = null;
        FileOutputStream fileOut = null;
        AtomicFile file = null;
        try {
            // The object is written beside any existing file of the same name and replaces it only
            // once fully written, so a failed save keeps the previous object.
            file = new AtomicFile(PurpleRainApp.getLastInstance().getFileStreamPath(fileName));
            fileOut = file.startWrite();
            out = new ObjectOutputStream(fileOut);
            out.writeObject(object);
            out.flush();
            // finishWrite commits the new file in place of the old one. Before this point, readers
            // still see the previous object.
            file.finishWrite(fileOut);
        } catch (IOException i) {
            // failWrite throws away the partly written new file and leaves the earlier one in
            // place.
            file.failWrite(fileOut);
            i.printStackTrace();
        } catch (Exception e) {
            if (file != null) {
                file.failWrite(fileOut);
            }
            e.printStackTrace();
        } finally {
            // Closing the ObjectOutputStream also closes fileOut beneath it, so only one of the
            // two is closed.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            } else if (fileOut != null) {
                try {
                    fileOut.close();
                } catch (IOException e) {
                }
            }
        }

    }

    /**
     * 从本地读取对象
     * @param fileName
     * @return
     */
    public static Serializable readSerializableObjectFromFile(String fileName) {
        Serializable object = null;
        ObjectInputStream in = null;
        FileInputStream fileIn = null;
        try {
            // openFileInput reads from the same directory that getFileStreamPath writes to. A
            // missing file ends in the FileNotFoundException branch and the method returns null.
            fileIn = PurpleRainApp.getLastInstance().openFileInput(fileName);
            in = new ObjectInputStream(fileIn);

            // The stored class must still be loadable and compatible. If it is not,
            // ClassNotFoundException or an IOException is caught and null is returned.
            object = (Serializable)in.readObject();
        } catch (FileNotFoundException i) {
            i.printStackTrace();
        } catch (IOException i) {
            i.printStackTrace();
        } catch (ClassNotFoundException i) {
            i.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            } else if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (IOException e) {
                }
            }
        }

        // null covers a missing file, an unreadable file and a stored null; callers cannot tell
        // these apart.
        return object;
    }

    /**
     * 从本地删除一个object
     * @param fileName
     */
    public static void deleteFile(String fileName) {
        try{
            // Context.deleteFile returns false for a missing file rather than throwing, and that
            // result is dropped.
            PurpleRainApp.getLastInstance().deleteFile(fileName);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
