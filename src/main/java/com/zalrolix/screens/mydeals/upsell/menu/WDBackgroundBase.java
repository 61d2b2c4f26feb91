/*
 * Abstract base for a background option that keeps the JSON it was built from and a type tag,
 * which is COLOR unless a subclass changes it.
 */
package com.zalrolix.screens.mydeals.upsell.menu;

import org.json.JSONObject;

public abstract class WDBackgroundBase {
  private JSONObject json = null;
  protected Type type = Type.COLOR;

  public enum Type {
    COLOR,
    PATTERN,
    THEME
  }

  public abstract int[] getCaptionColors();

  public abstract String getColorName();

  public abstract String getRasterColor();

  public WDBackgroundBase(JSONObject jsonObject) {
    this.json = jsonObject;
  }

  public Type getType() {
    return this.type;
  }

  /**
   * Returns the source JSON text when there is one, else Object's default string.
   */
  public String toString() {
    JSONObject jsonObject = this.json;
    return jsonObject != null ? jsonObject.toString() : super.toString();
  }
}
