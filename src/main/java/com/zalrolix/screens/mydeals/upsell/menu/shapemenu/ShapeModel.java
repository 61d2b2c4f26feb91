/*
 * Holds one shape option and parses a JSON array of objects into a list of them. While parsing,
 * the first shape marked as default selected is kept in a static field that getDefaultModel
 * returns.
 */
package com.zalrolix.screens.mydeals.upsell.menu.shapemenu;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShapeModel {
	public String name;
	public String defaultColor;
    public String maskLayer;
    public String shapeIcon;
    public String shapeIconSelected;
	public int selected_status; // 1表示默认选中，0表示不选中

    /**
     * Static and set at most once: the first default-selected shape from any parse call stays
     * until the process ends.
     */
    private static ShapeModel defaultModel;

    /**
     * @param name 形状的名字
     * @param defaultColor 默认的颜色
     * @param maskLayer 对应的形状的url地址
     * @param shapeIcon 非选中状态的形状的图片url
     * @param shapeIconSelected 选中状态的图片
     * @param selected_status 默认是否选中
     */
    public ShapeModel(String name, String defaultColor, String maskLayer, String shapeIcon, String shapeIconSelected, int selected_status) {
		this.name = name;
		this.defaultColor = defaultColor;
        this.maskLayer = maskLayer;
		this.shapeIcon = shapeIcon;
        this.shapeIconSelected = shapeIconSelected;
		this.selected_status = selected_status;
	}

    public boolean isDefaultSelected() {
        return selected_status == 1;
    }

    public static ShapeModel getDefaultModel() {
        return defaultModel;
    }

    /**
     * A null or empty array gives null, not an empty list. Missing keys become empty strings or 0
     * through optString and optInt. If an element is not an object, getJSONObject throws, the loop
     * stops, and the shapes read so far are returned.
     */
    public static ArrayList<ShapeModel> parseShapeList(JSONArray jsonArray) {
        if (null != jsonArray && jsonArray.length() > 0) {
            ArrayList<ShapeModel> list = new ArrayList<>();
            try {
                for (int i = 0; i < jsonArray.length(); i ++) {
                    JSONObject jo = jsonArray.getJSONObject(i);
                    if (null != jo) {
                        ShapeModel shape = new ShapeModel(jo.optString("name"), jo.optString("default_color"), jo.optString("mask_layer"), jo.optString("unselected_icon"), jo.optString("selected_icon"), jo.optInt("selected_status"));
                        list.add(shape);
                        // Only the first default-selected shape is kept; later ones do not replace
                        // it.
                        if (null == defaultModel && shape.isDefaultSelected()) {
                            defaultModel = shape;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return list;
        } else {
            return null;
        }
    }
}
