/*
 * Chat link states, each with a fixed integer value from 0 to 4.
 */
package com.talvemex.android.jeudetarot.TGame

enum class ChatConnectionState(val value: Int) {
    disconnected(0),
    connecting(1),
    connected(2),
    rejected(3),
    noResponse(4);
}
