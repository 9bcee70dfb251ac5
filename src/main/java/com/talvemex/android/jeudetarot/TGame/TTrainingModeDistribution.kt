/*
 * Lists six distribution choices coded 0 to 5, with no reverse lookup.
 */
package com.talvemex.android.jeudetarot.TGame

enum class TTrainingModeDistribution (val value: Int)
{
    random(0),
    prise(1),
    garde(2),
    gardeSans(3),
    gardeContre(4),
    chasseDuPetit(5)
}
