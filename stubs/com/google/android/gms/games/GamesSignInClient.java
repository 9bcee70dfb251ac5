// Stand-in for com.google.android.gms.games.GamesSignInClient
// (Play Games Services v2, com.google.android.gms:play-services-games-v2: not served by Maven Central).
// No sign-in service: both checks answer "not authenticated".
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GamesSignInClient {
    GamesSignInClient() {
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(false));
    }

    public Task<AuthenticationResult> signIn() {
        return Tasks.forResult(new AuthenticationResult(false));
    }
}
