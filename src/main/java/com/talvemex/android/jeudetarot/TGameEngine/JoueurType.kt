/*
 * Lists three player roles with fixed integer values from 0 to 2.
 */
package com.talvemex.android.jeudetarot.TGameEngine

enum class JoueurType(val value: Int) {
    attaque(0),
    attaquePartenaire(1),
    defense(2)
}
