// Stand-in for com.google.android.gms.games.PlayGames
// (Play Games Services v2, com.google.android.gms:play-services-games-v2: not served by Maven Central).
// There is no Play Games service here: the player is never signed in, and what needs a player fails through
// its Task.
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
    static final String SIGN_IN_REQUIRED = "SIGN_IN_REQUIRED: no Play Games player is signed in";

    private PlayGames() {
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient();
    }
}
