/*
 * Holds one caption field of a stamp design: ids, caption and hint text, a character limit, sort
 * keys, content and an edit flag. It converts between three forms: an Android Parcel, a
 * JSONObject, and a field-by-field copy through clone. The parcel constructor and writeToParcel
 * must handle the same fields in the same order and types, and toJSONObject and fromJson must use
 * the same key names. A JSON round trip keeps every field, except that a null string comes back as
 * an empty string.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class MDFieldsCaptionItem implements Parcelable,Cloneable {

    private int id;
    private int design_id;
    private String caption;
    private String hint_text;
    private int max_char_count;
    private int sort_order;
    private int group_id;
    private int sort;
    private String content;
    /**
     * Has no getter or setter; it is set only through the parcel, JSON or clone paths.
     */
    private boolean isEdit;

    public MDFieldsCaptionItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field in one place without the other shifts every value after it.
     */
    protected MDFieldsCaptionItem(Parcel in) {
        id = in.readInt();
        design_id = in.readInt();
        caption = in.readString();
        hint_text = in.readString();
        max_char_count = in.readInt();
        sort_order = in.readInt();
        group_id = in.readInt();
        sort = in.readInt();
        content = in.readString();
        // The boolean travels as one byte: any nonzero value reads as true, matching the 1 or 0
        // written in writeToParcel.
        isEdit = in.readByte() != 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDesign_id() {
        return design_id;
    }

    public void setDesign_id(int design_id) {
        this.design_id = design_id;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getHint_text() {
        return hint_text;
    }

    public void setHint_text(String hint_text) {
        this.hint_text = hint_text;
    }

    public int getMax_char_count() {
        return max_char_count;
    }

    public void setMax_char_count(int max_char_count) {
        this.max_char_count = max_char_count;
    }

    public int getSort_order() {
        return sort_order;
    }

    public void setSort_order(int sort_order) {
        this.sort_order = sort_order;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(design_id);
        dest.writeString(caption);
        dest.writeString(hint_text);
        dest.writeInt(max_char_count);
        dest.writeInt(sort_order);
        dest.writeInt(group_id);
        dest.writeInt(sort);
        dest.writeString(content);
        // Written as 1 for true and 0 for false, which the parcel constructor reads back with a
        // nonzero test.
        dest.writeByte((byte) (isEdit ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android's Parcelable mechanism finds this field by its name, CREATOR, to rebuild items and
     * arrays of items from a Parcel.
     */
    public static final Creator<MDFieldsCaptionItem> CREATOR = new Creator<MDFieldsCaptionItem>() {
        @Override
        public MDFieldsCaptionItem createFromParcel(Parcel in) {
            return new MDFieldsCaptionItem(in);
        }

        @Override
        public MDFieldsCaptionItem[] newArray(int size) {
            return new MDFieldsCaptionItem[size];
        }
    };

    public JSONObject toJSONObject(){
        JSONObject object = new JSONObject();

        try {
            object.put("id",this.id);
            object.put("design_id",this.design_id);

            // JSONObject.put with a null value removes the key, so a null caption, hint_text or
            // content is simply left out of the object.
            object.put("caption",this.caption);
            object.put("hint_text",this.hint_text);
            object.put("max_char_count",this.max_char_count);
            object.put("sort_order",this.sort_order);
            object.put("group_id",this.group_id);
            object.put("sort",this.sort);
            object.put("content",this.content);
            object.put("isEdit",this.isEdit);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Each key is optional: a missing or unconvertible value becomes 0, "" or false, so this never
     * throws on incomplete JSON.
     */
    public static MDFieldsCaptionItem fromJson(JSONObject json){

        MDFieldsCaptionItem item = new MDFieldsCaptionItem();

        item.id = json.optInt("id");
        item.design_id = json.optInt("design_id");

        item.caption = json.optString("caption");
        item.hint_text = json.optString("hint_text");
        item.max_char_count = json.optInt("max_char_count");
        item.sort_order = json.optInt("sort_order");
        item.group_id = json.optInt("group_id");
        item.sort = json.optInt("sort");
        item.content = json.optString("content");
        item.isEdit = json.optBoolean("isEdit");

        return item;
    }

    @Override
    public MDFieldsCaptionItem clone(){
        MDFieldsCaptionItem item = new MDFieldsCaptionItem();


        item.id = this.id;
        item.design_id = this.design_id;

        item.caption = this.caption;
        item.hint_text = this.hint_text;
        item.max_char_count = this.max_char_count;
        item.sort_order = this.sort_order;
        item.group_id = this.group_id;
        item.sort = this.sort;
        item.content = this.content;
        item.isEdit = this.isEdit;

        return item;
    }

}
