/*
 * Enumerates five timer targets, from requestBid through client, without numeric codes.
 */
package com.talvemex.android.jeudetarot.TGame

enum class TTimerSelector
{
    requestBid,
    calledKing,
    makeAside,
    playCard,
    client
}
