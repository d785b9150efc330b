package com.GalbeVel.GoldMedal.network;

/**
 * A reply the server marked as failed: its status (or error) code and its message.
 */
public class ApiException extends RuntimeException {

    private final int code;

    public ApiException(int status, String message) {
        super(message);
        this.code = status;
    }

    /**
     * Older reply format: result flag plus the error code and text from its data.
     */
    public ApiException(int result, int errorCode, String errorMessage) {
        super(errorMessage);
        this.code = errorCode;
    }

    public int getCode() {
        return code;
    }
}
