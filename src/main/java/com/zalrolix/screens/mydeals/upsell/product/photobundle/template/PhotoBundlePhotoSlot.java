/*
 * Describes one photo slot of a bundle template: its name, a size pair, its position and extent as
 * fractions of the template, a scale, eight margin offsets and a bounds rectangle in pixels. RectF
 * does not implement Serializable, so bounds is transient and is written and read by hand after
 * the default fields.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.template;

import android.graphics.RectF;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class PhotoBundlePhotoSlot implements Serializable{

    public String pslotName = "";
    public float width = 0;
    public float height = 0;
    public float xslot = 0;
    public float yslot = 0;
    public float wslot = 0;
    public float hslot = 0;
    public float add_image_scale = 1;
    public int[] margins = new int[8];
    public transient RectF bounds = new RectF();

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // A presence flag comes before the four floats so that readObject can restore null. The
        // read order must match this write order, and Java evaluates the RectF constructor
        // arguments left to right.
        out.writeBoolean(bounds != null);
        if (bounds != null) {
            out.writeFloat(bounds.left);
            out.writeFloat(bounds.top);
            out.writeFloat(bounds.right);
            out.writeFloat(bounds.bottom);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        bounds = in.readBoolean()
                ? new RectF(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat())
                : null;
    }
}
