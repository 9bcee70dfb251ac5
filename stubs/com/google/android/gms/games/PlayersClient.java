// Stand-in for com.google.android.gms.games.PlayersClient
// (Play Games Services v2, com.google.android.gms:play-services-games-v2: not served by Maven Central).
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class PlayersClient {
    PlayersClient() {
    }

    /** Fails: no player is signed in here. */
    public Task<Player> getCurrentPlayer() {
        return Tasks.forException(new IllegalStateException(PlayGames.SIGN_IN_REQUIRED));
    }
}
