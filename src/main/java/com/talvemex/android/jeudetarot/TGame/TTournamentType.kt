/*
 * Enumerates six tournament kinds with integer codes 0 to 5, and from returns null for any other
 * code.
 */
package com.talvemex.android.jeudetarot.TGame

enum class TTournamentType(val value: Int)
{
    attaqueDefense(0),
    attaque(1),
    attaqueSurcontrats(2),
    attaquePapayou(3),
    defense(4),
    libre(5);

    companion object {
        fun from(findValue: Int): TTournamentType? = TTournamentType.values().firstOrNull { it.value == findValue }
    }
}
