package com.zalrolix.pay.exception;

/**
 * Reported when no Braintree client token could be had from the server; the message is the
 * server's, which may be empty.
 */
public class InvalidBtTokenException extends RuntimeException {

    public InvalidBtTokenException(String message) {
        super(message);
    }

}
