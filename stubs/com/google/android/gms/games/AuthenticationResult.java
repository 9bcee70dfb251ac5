// Stand-in for com.google.android.gms.games.AuthenticationResult
// (Play Games Services v2, com.google.android.gms:play-services-games-v2: not served by Maven Central).
package com.google.android.gms.games;

public final class AuthenticationResult {
    private final boolean mAuthenticated;

    AuthenticationResult(boolean authenticated) {
        mAuthenticated = authenticated;
    }

    public boolean isAuthenticated() {
        return mAuthenticated;
    }
}
