package com.zalrolix.imagelib.imageloader;

/**
 * Pairs a failure category with the throwable behind it. Neither value is checked, so both getters
 * may return null.
 */
public class FPFailReason {
    private FailType failType;
    private Throwable cause;

    public FPFailReason(FailType failType, Throwable cause) {
        this.failType = failType;
        this.cause = cause;
    }

    public FailType getType() {
        return failType;
    }

    public Throwable getCause() {
        return cause;
    }

    /**
     * UNKNOWN covers any failure that does not fit one of the specific kinds.
     */
    public enum FailType {
        /**
         * Some I/O error occurred during loading image
         */
        IO_ERROR,
        /**
         * Some error occurred while image was being decoded
         */
        DECODING_ERROR,
        /**
         * Image can't be loaded because of connection problems (only for network image URIs)
         */
        NETWORK_DENIED,
        /**
         * There wasn't enough memory during loading image
         */
        OUT_OF_MEMORY,
        /**
         * Other ways
         */
        UNKNOWN
    }
}
