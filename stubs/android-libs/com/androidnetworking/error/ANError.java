package com.androidnetworking.error;

/** Stand-in for the Fast Android Networking library: a failed request. Code 0 means no HTTP reply. */
public class ANError extends Exception {
    private final int errorCode;
    private final String errorBody, errorDetail;

    public ANError(int errorCode, String errorBody, String errorDetail) {
        super(errorDetail);
        this.errorCode = errorCode;
        this.errorBody = errorBody;
        this.errorDetail = errorDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
