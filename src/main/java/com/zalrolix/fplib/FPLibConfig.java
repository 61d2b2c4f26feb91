/*
 * Immutable set of per-app settings: the app type plus provider identifiers, URLs and secrets. A
 * Builder collects values through chained setters, and build passes the Builder to the
 * constructor, which copies each field once. Nothing is validated, so any field whose setter was
 * never called stays null. FPLib reads this config after init, mainly isSAApp and the Google ID
 * and redirect URL.
 */
package com.zalrolix.fplib;

import com.alnoro.wrenda.commonlibrary.model.APP_NAME;

public final class FPLibConfig {
    /**
     * Drives isSAApp; the other fields are opaque strings handed to provider setup code.
     */
    private final APP_NAME appType;
    private final String facebookID;
    private final String dropboxID;
    private final String googleID;
    private final String googleRedirectUrl;
    private final String instagramID;
    private final String instagramUrl;
    private final String onedriveID;
    private final String snapfishID;
    private final String snapfishIDStage;
    private final String snapfishUrl;
    private final String verizonID;
    private final String verizonCallback;
    private final String verizonAppSecret;

    /**
     * Public, so a config can also be built directly from a Builder. Later changes to that Builder
     * do not affect this instance, because its values are copied here.
     */
    public FPLibConfig(Builder builder) {
        this.appType = builder.appType;
        this.facebookID = builder.facebookID;
        this.dropboxID = builder.dropboxID;
        this.googleID = builder.googleID;
        this.googleRedirectUrl = builder.googleRedirectUrl;
        this.instagramID = builder.instagramID;
        this.instagramUrl = builder.instagramUrl;
        this.onedriveID = builder.onedriveID;
        this.snapfishID = builder.snapfishID;
        this.snapfishIDStage = builder.snapfishIDStage;
        this.snapfishUrl = builder.snapfishUrl;
        this.verizonID = builder.verizonID;
        this.verizonAppSecret = builder.verizonAppSecret;
        this.verizonCallback = builder.verizonCallback;
    }

    public APP_NAME getAppType() {
        return appType;
    }

    /**
     * True only for the four listed app types; a null appType or any other value gives false.
     * FPLib uses this to decide whether to switch off the V2 select-photo mode.
     */
    public boolean isSAApp() {
        return appType == APP_NAME.Gifts || appType == APP_NAME.FPCards || appType == APP_NAME.InkCards || appType == APP_NAME.Postagram;
    }

    public String getFacebookID() {
        return facebookID;
    }

    public String getDropboxID() {
        return dropboxID;
    }

    public String getGoogleID() {
        return googleID;
    }

    public String getGoogleRedirectUrl() {
        return googleRedirectUrl;
    }

    public String getInstagramID() {
        return instagramID;
    }

    public String getInstagramUrl() {
        return instagramUrl;
    }

    public String getOnedriveID() {
        return onedriveID;
    }

    public String getSnapfishID() {
        return snapfishID;
    }

    public String getSnapfishIDStage() {
        return snapfishIDStage;
    }

    public String getSnapfishUrl() {
        return snapfishUrl;
    }

    public String getVerizonID() {
        return verizonID;
    }

    public String getVerizonAppSecret() {
        return verizonAppSecret;
    }

    public String getVerizonCallback() {
        return verizonCallback;
    }

    /**
     * Mutable, and each setter returns this for chaining. The same Builder can produce several
     * configs, each one holding the values current at its build call.
     */
    public static class Builder {
        private APP_NAME appType;
        private String facebookID;
        private String dropboxID;
        private String googleID;
        private String googleRedirectUrl;
        private String instagramID;
        private String instagramUrl;
        private String onedriveID;
        private String snapfishID;
        private String snapfishIDStage;
        private String snapfishUrl;
        private String verizonID;
        private String verizonCallback;
        private String verizonAppSecret;

        public Builder setAppType(APP_NAME appType) {
            this.appType = appType;
            return this;
        }

        public Builder setFacebookID(String facebookID) {
            this.facebookID = facebookID;
            return this;
        }

        public Builder setDropboxID(String dropboxID) {
            this.dropboxID = dropboxID;
            return this;
        }

        public Builder setGoogleID(String googleID) {
            this.googleID = googleID;
            return this;
        }

        public Builder setGoogleRedirectUrl(String googleRedirectUrl) {
            this.googleRedirectUrl = googleRedirectUrl;
            return this;
        }

        public Builder setInstagramID(String instagramID) {
            this.instagramID = instagramID;
            return this;
        }

        public Builder setInstagramUrl(String instagramUrl) {
            this.instagramUrl = instagramUrl;
            return this;
        }

        public Builder setOnedriveID(String onedriveID) {
            this.onedriveID = onedriveID;
            return this;
        }

        public Builder setSnapfishID(String snapfishID) {
            this.snapfishID = snapfishID;
            return this;
        }

        public Builder setSnapfishIDStage(String snapfishIDStage) {
            this.snapfishIDStage = snapfishIDStage;
            return this;
        }

        public Builder setSnapfishUrl(String snapfishUrl) {
            this.snapfishUrl = snapfishUrl;
            return this;
        }

        public Builder setVerizonID(String verizonID) {
            this.verizonID = verizonID;
            return this;
        }

        public Builder setVerizonCallback(String verizonCallback) {
            this.verizonCallback = verizonCallback;
            return this;
        }

        public Builder setVerizonAppSecret(String verizonAppSecret) {
            this.verizonAppSecret = verizonAppSecret;
            return this;
        }

        /**
         * No required fields are checked. For example, a Builder on which only setAppType was
         * called yields a config whose ID and URL getters all return null.
         */
        public FPLibConfig build() {
            return new FPLibConfig(this);
        }
    }
}
