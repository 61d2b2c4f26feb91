/*
 * Unchecked exception that carries only a message about an invalid amount.
 */
package com.zalrolix.pay.exception;

public class InvalidAmountException extends RuntimeException {

    public InvalidAmountException(String message) {
        super(message);
    }

}
