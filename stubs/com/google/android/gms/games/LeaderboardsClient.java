// Stand-in for com.google.android.gms.games.LeaderboardsClient
// (Play Games Services v2, com.google.android.gms:play-services-games-v2: not served by Maven Central).
// Without a signed-in player the leaderboard screen cannot be had, and a score goes nowhere.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class LeaderboardsClient {
    LeaderboardsClient() {
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forException(new IllegalStateException(PlayGames.SIGN_IN_REQUIRED));
    }

    public void submitScore(String leaderboardId, long score) {
    }
}
