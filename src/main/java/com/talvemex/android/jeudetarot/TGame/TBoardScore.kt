/*
 * Values run 0 to 13 in sheet order; the last, number, equals the count of entries before it.
 */
package com.talvemex.android.jeudetarot.TGame

// enum pour la feuille de score
enum class TBoardScore(val value: Int) {
    pointsRealises(0),
    pointsRequis(1),
    nombreDeBouts(2),
    gainPerte(3),
    contratPoints(4),
    petitAuBout(5),
    sousTotal(6),
    contrat(7),
    contratCoefficient(8),
    poignees(9),
    chelem(10),
    total(11),
    marque(12),
    number(13);
}
