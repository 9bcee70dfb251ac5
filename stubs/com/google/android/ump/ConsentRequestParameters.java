// Stand-in for com.google.android.ump.ConsentRequestParameters (User Messaging Platform, not served by Maven
// Central).
package com.google.android.ump;

public class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
