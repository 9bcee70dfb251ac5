// Stand-in for com.google.android.ump.FormError (User Messaging Platform, not served by Maven Central). The
// stand-in never fails, so it makes no FormError itself.
package com.google.android.ump;

public class FormError {
    private final int mErrorCode;
    private final String mMessage;

    public FormError(int errorCode, String message) {
        mErrorCode = errorCode;
        mMessage = message;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
