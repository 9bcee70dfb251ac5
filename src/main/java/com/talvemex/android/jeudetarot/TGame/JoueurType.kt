/*
 * Enumerates three player kinds, each carrying a fixed integer value from 0 to 2.
 */
package com.talvemex.android.jeudetarot.TGame

enum class JoueurType constructor(val value: Int) {
    attaque(0), attaquePartenaire(1), defense(2)
}
