package com.zalrolix.calendar.tools;

import android.util.AtomicFile;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class CALSerializablePersistence {
  /**
   * Writes object to an app-private file with Java serialization, replacing earlier content. Errors
   * are only printed, so callers cannot detect a failed save.
   */
  public static void saveSerializableObjectToFile(Serializable object, String fileName) {
    FileOutputStream fos = null;
    ObjectOutputStream os = null;
    AtomicFile file = null;

    try {
      // Written beside the earlier file, which it replaces only once fully written, so a failed
      // save keeps the previous object.
      file = new AtomicFile(AppInfo.getApplication().getFileStreamPath(fileName));
      fos = file.startWrite();
      os = new ObjectOutputStream(fos);
      os.writeObject(object);
      os.flush();
      // sync the file system so that the file is persistent in storage
      file.finishWrite(fos);

    } catch (IOException e) {
      file.failWrite(fos);
      e.printStackTrace();
    } catch (Exception e) {
      if (file != null) {
        file.failWrite(fos);
      }
      e.printStackTrace();
    } finally {
      // Closing the object stream also closes fos.
      if (os != null) {
        try {

          os.close();
        } catch (IOException e) {
        }
      }
    }
  }

  /**
   * Returns null when the file is missing, unreadable, or holds a class that no longer
   * deserializes.
   */
  public static Serializable readSerializableObjectFromFile(String fileName) {
    Serializable object = null;

    FileInputStream fis = null;
    ObjectInputStream oi = null;
    try {
      fis = AppInfo.getApplication().openFileInput(fileName);
      oi = new ObjectInputStream(fis);
      object = (Serializable) oi.readObject();

    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {

      if (oi != null) {
        try {
          oi.close();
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
   * Deleting a file that does not exist is not an error here.
   */
  public static void deleteFile(String fileName) {
    try {
      AppInfo.getApplication().deleteFile(fileName);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
