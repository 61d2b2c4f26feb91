/*
 * Holds user details, the address workflow and display flags set through a Builder. Static getters
 * read them from the configuration held by the ShippingAddressManager singleton, so a
 * configuration must be registered there before any getter is used. The built object keeps the
 * Builder itself, so setIsNewUser writes into that shared builder and later reads see the change.
 */
package com.jallator.shippingaddress;

import com.jallator.shippingaddress.view.workflow.EUWorkflow;
import com.jallator.shippingaddress.view.workflow.USWorkflow;
import com.jallator.shippingaddress.view.workflow.Workflow;
import com.alnoro.wrenda.commonlibrary.data.Localize;

/**
 * ShippingAddress builder.
 */

public class ShippingAddressConfiguration {
    /**
     * Kept by reference rather than copied, so later calls on this builder change the live
     * configuration.
     */
    private final Builder builder;

    private ShippingAddressConfiguration(Builder builder) {
        this.builder = builder;
    }

    public static Workflow getWorkflow() {
        return ShippingAddressManager.getInstance().getConfiguration().builder.workflow;
    }

    public static String getUserFirstName() {
        return ShippingAddressManager.getInstance().getConfiguration().builder.firstName;
    }

    public static String getUserLastName() {
        return ShippingAddressManager.getInstance().getConfiguration().builder.lastName;
    }

    public static String getUserEmail() {
        return ShippingAddressManager.getInstance().getConfiguration().builder.email;
    }

    /**
     * Writes through to the shared builder, so isNewUser() returns this value on every later call.
     */
    public static void setIsNewUser(boolean isNewUser) {
        ShippingAddressManager.getInstance().getConfiguration().builder.setIsNewUser(isNewUser);
    }

    public static boolean isNewUser() {
        return ShippingAddressManager.getInstance().getConfiguration().builder.isNewUser;
    }

    public static boolean supportHorizontal() {
        return ShippingAddressManager.getInstance().getConfiguration().builder.supportHorizontal;
    }

    public static class Builder {
        private String firstName;
        private String lastName;
        private String email;
        private boolean isNewUser;
        private Workflow workflow;
        private boolean supportHorizontal;

        /**
         * The default workflow is chosen from Localize.isUS() at construction: USWorkflow for the
         * US, EUWorkflow otherwise.
         */
        public Builder() {
            if(Localize.isUS()) {
                workflow = new USWorkflow();
            } else {
                workflow = new EUWorkflow();
            }
        }

        /**
         * Re-picks the workflow from Localize.isUS(), so a workflow set earlier with setWorkflow
         * is replaced; call setWorkflow after this to keep a custom one.
         */
        public Builder setUserInfo(String firstName, String lastName, String email) {
            this.firstName = firstName;
            this.lastName = lastName;
            this.email = email;
            if(Localize.isUS()) {
                workflow = new USWorkflow();
            } else {
                workflow = new EUWorkflow();
            }
            return this;
        }

        public Builder setIsNewUser(boolean isNewUser) {
            this.isNewUser = isNewUser;
            return this;
        }

        public Builder setWorkflow(Workflow workflow) {
            this.workflow = workflow;
            return this;
        }

        public Builder supportHorizontal(boolean isSupportHorizontal) {
            this.supportHorizontal = isSupportHorizontal;
            return this;
        }

        /**
         * Wraps this same builder without copying, so further calls on it still affect the built
         * configuration.
         */
        public ShippingAddressConfiguration build() {
            return new ShippingAddressConfiguration(this);
        }
    }

}
