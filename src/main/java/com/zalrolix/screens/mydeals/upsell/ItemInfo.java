/*
 * Holds one product item's serializable display and pricing data. getPrice chooses between the
 * normal price and the add-another price according to priceMode, and getPrices formats that
 * choice. Its three JSONObject fields are transient. Custom writeObject and readObject store them
 * as strings after the default fields and rebuild them in the same order.
 */
package com.zalrolix.screens.mydeals.upsell;

import android.view.View;

import com.alnoro.wrenda.commonlibrary.data.Localize;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemInfo implements Serializable{

    /** description */
    private String des;
    /** ppi */
    private int ppi;
    /** title */
    private String title;

    public enum PriceMode {
        NORMAL,
        ADD_ANOTHER
    }

    /** price */
    private double price = Double.MIN_VALUE;

    /** scale */
    private double scale = 1.0;

    /** add another price */
    private double addAnotherPrice = Double.MIN_VALUE;

    /** skuKey */
    private String skuKey;

    /** tag */
    private MDProductFactory.MDSKUInfo tag;

    /** extra info */
    private String extra;

    /**
     * JSONObject does not implement Serializable, so these fields are marked transient and carried
     * as strings by writeObject and readObject.
     */
    public transient JSONObject json;
    public transient JSONObject uiElementAddition;
    public transient JSONObject addition;

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // The three strings must be written in the same order readObject reads them; a null field
        // is written as null and restored as null.
        out.writeObject(json == null ? null : json.toString());
        out.writeObject(uiElementAddition == null ? null : uiElementAddition.toString());
        out.writeObject(addition == null ? null : addition.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        json = toJson((String) in.readObject());
        uiElementAddition = toJson((String) in.readObject());
        addition = toJson((String) in.readObject());
    }

    /**
     * Maps null to null and wraps a JSONException in IOException, so bad stored JSON fails
     * deserialization as a stream error.
     */
    private static JSONObject toJson(String text) throws IOException {
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    public String getDes(){
        return des;
    }

    public void setDes(String des){
        this.des = des;
    }

    public int getPpi(){
        return ppi;
    }

    public void setPpi(int ppi){
        this.ppi = ppi;
    }

    public String getTitle(){
        return title;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public double getPrice(){

        // priceMode must not be null, since switching on a null enum throws NullPointerException;
        // in ADD_ANOTHER mode with no add-another price set, this returns Double.MIN_VALUE.
        switch (priceMode){
            case NORMAL:
                return price;
            case ADD_ANOTHER:
                return addAnotherPrice;
        }
        // Needed because the compiler does not treat the enum switch as covering every path.
        return price;
    }

    public void setPrice(double price){
        this.price = price;
    }

    public String getSkuKey() {
        return skuKey;
    }

    public void setSkuKey(String skuKey) {
        this.skuKey = skuKey;
    }

    public MDProductFactory.MDSKUInfo getTag() {
        return tag;
    }

    public void setTag(MDProductFactory.MDSKUInfo tag) {
        this.tag = tag;
    }

    public String getExtra(){
        return extra;
    }

    public void setExtra(String extra){
        this.extra = extra;
    }
    public String getPrices()
    {
        // Formats getPrice(), so the shown text follows priceMode rather than always using the
        // normal price.
        return Localize.getRegionPrice_EffectiveInteger((getPrice()), true);
    }

    /**
     * Starts as View.GONE; it is not transient, so it survives serialization along with scale and
     * priceMode.
     */
    private int subKeyVisible = View.GONE;
    public int getSubKeyVisible()
    {
        return subKeyVisible;
    }
    public void setSubKeyVisible(int visible)
    {
        subKeyVisible = visible;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    private PriceMode priceMode = PriceMode.NORMAL;

    public PriceMode getPriceMode() {
        return priceMode;
    }

    public void setPriceMode(PriceMode priceMode) {
        this.priceMode = priceMode;
    }

    public double getAddAnotherPrice() {
        return addAnotherPrice;
    }

    public void setAddAnotherPrice(double addAnotherPrice) {
        this.addAnotherPrice = addAnotherPrice;
    }

}
