/*
 * An unchecked exception that carries the server's message text as its getMessage. The numeric
 * status and code arguments are accepted for the two reply formats, but only the text is kept.
 */
package com.GalbeVel.GoldMedal.network;

/**
 * A reply the server marked as failed, with its message.
 */
public class ApiException extends RuntimeException {

    public ApiException(int status, String message) {
        super(message);
    }

    /**
     * Older reply format: result flag plus the error code and text from its data.
     */
    public ApiException(int result, int errorCode, String errorMessage) {
        super(errorMessage);
    }
}
