/*
 * Lists five position choices coded 0 to 4, with nonFixe as 0.
 */
package com.talvemex.android.jeudetarot.TGame

enum class TTrainingModePosition (val value: Int)
{
    nonFixe(0),
    attaquant(1),
    deDevant(2),
    duMilieu(3),
    duFond(4),
}
