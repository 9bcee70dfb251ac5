// Stand-in for com.google.android.gms.games.Player
// (Play Games Services v2, com.google.android.gms:play-services-games-v2: not served by Maven Central).
// No player is ever signed in here, so no instance exists.
package com.google.android.gms.games;

public interface Player {
    String getPlayerId();

    String getDisplayName();
}
