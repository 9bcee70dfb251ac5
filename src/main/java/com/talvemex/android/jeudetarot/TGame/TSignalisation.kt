/*
 * Enumerates signalling options with integer codes and looks an option up by its code.
 */
package com.talvemex.android.jeudetarot.TGame

enum class TSignalisation(val value: Int) {
    none(0),
    fft(1),
    oddeven(2),
    confirmed(3),
    expert(4),
    bots(5);
    companion object
    {
        // from(3) returns confirmed; an unmatched code throws NoSuchElementException.
        fun from(findValue: Int): TSignalisation = TSignalisation.values().first { it.value == findValue }
    }
}
