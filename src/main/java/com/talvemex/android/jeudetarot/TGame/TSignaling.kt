/*
 * Lists signaling modes with fixed integer codes, and from maps a code back or returns null if the
 * code is unknown.
 */
package com.talvemex.android.jeudetarot.TGame

enum class TSignaling(val value: Int) {
    none(0),
    fft(1),
    oddeven(2),
    confirmed(3),
    expert(4),
    bots(5);

    companion object {
        fun from(findValue: Int): TSignaling? = TSignaling.values().firstOrNull { it.value == findValue }
    }
}
