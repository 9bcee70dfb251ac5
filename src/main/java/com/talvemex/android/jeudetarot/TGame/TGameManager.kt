package com.talvemex.android.jeudetarot.TGame

import android.os.Handler

/**
 * Controller of the Kotlin engine's games. This part holds what the engine, the network classes
 * and the views read: the state and message codes, the handler the game flow listens on, and the
 * games in play (the duplicate game only in duplicate mode).
 */
class TGameManager {

    enum class GameManagerState {
        notStarted,
        waitingForSignIn,
        initGame,
        quitting
    }

    // Message codes (their ordinal) sent to handler
    enum class TGameManagerMessage {
        resumeGame,
        payloadReceived,
        disconnectedFromServer,
        disconnectedSesssionClient
    }

    var handler: Handler? = null
    var game: TGame? = null
    var duplicateGame: TGame? = null

    /**
     * Player of the current game whose name is the given Nearby endpoint name, compared without
     * case as the matchmaking server compares names.
     */
    fun playerWithEndpointName(endpointName: String): TPlayer? {
        val players = game?.players ?: return null
        for (player in players) {
            if (player.name.equals(endpointName, ignoreCase = true)) {
                return player
            }
        }
        return null
    }
}
