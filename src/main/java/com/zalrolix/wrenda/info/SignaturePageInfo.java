/*
 * Gson-mapped model of a JSON object that holds a button name, a burst value, a url, a detail url
 * and four size variants, each variant carrying three URLs. @SerializedName ties each snake_case
 * JSON key to its camelCase field, so renaming a Java field does not change the key it reads.
 * Fields are private behind plain getters and setters, and Gson leaves any field whose key is
 * absent as null.
 */
package com.zalrolix.wrenda.info;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SignaturePageInfo implements Serializable {
    /**
     * Holds three URLs per variant under the keys po_url_1 to po_url_3. It must stay Serializable
     * because Java serialization of the outer class walks into these fields and would fail on a
     * non-serializable member.
     */
    public static class SignatureUrl implements Serializable {
        @SerializedName("po_url_1")
        public String poUrl1;
        @SerializedName("po_url_2")
        public String poUrl2;
        @SerializedName("po_url_3")
        public String poUrl3;
    }

    @SerializedName("button_name")
    private String buttonName;
    @SerializedName("burst")
    private String burst;
    @SerializedName("url")
    private String url;
    @SerializedName("detail_url")
    private String detailUrl;
    /**
     * The four variants below share the SignatureUrl type, and any of them stays null when its key
     * is missing from the JSON.
     */
    @SerializedName("small_rectangle")
    private SignatureUrl smallRectangle;
    @SerializedName("large_rectangle")
    private SignatureUrl largeRectangle;
    @SerializedName("small_square")
    private SignatureUrl smallSquare;
    @SerializedName("large_square")
    private SignatureUrl largeSquare;

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public String getBurst() {
        return burst;
    }

    public void setBurst(String burst) {
        this.burst = burst;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public SignatureUrl getSmallRectangle() {
        return smallRectangle;
    }

    public void setSmallRectangle(SignatureUrl smallRectangle) {
        this.smallRectangle = smallRectangle;
    }

    public SignatureUrl getLargeRectangle() {
        return largeRectangle;
    }

    public void setLargeRectangle(SignatureUrl largeRectangle) {
        this.largeRectangle = largeRectangle;
    }

    public SignatureUrl getSmallSquare() {
        return smallSquare;
    }

    public void setSmallSquare(SignatureUrl smallSquare) {
        this.smallSquare = smallSquare;
    }

    public SignatureUrl getLargeSquare() {
        return largeSquare;
    }

    public void setLargeSquare(SignatureUrl largeSquare) {
        this.largeSquare = largeSquare;
    }
}
