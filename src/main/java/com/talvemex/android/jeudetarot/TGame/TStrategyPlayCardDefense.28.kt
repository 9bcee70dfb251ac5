/*
 * Holds one defending player's view of the current trick and hand, and supplies comparators that
 * order candidate suits, calls and cards for the defence's card choice. The lateinit references
 * must be assigned before anything reads them, and the suit-by-lowest-card comparator reads
 * playerData and calls strategyPlayCard each time it compares two suits. The collections, flags
 * and position fields start empty, false or undefined until the caller fills them.
 */
package com.talvemex.android.jeudetarot.TGame

import com.talvemex.android.jeudetarot.TGame.TPlayer.NoPosition
import java.util.ArrayList
import java.util.Comparator

class TStrategyPlayCardDefense
{
    // Reading any of these lateinit properties before assignment throws
    // UninitializedPropertyAccessException.
    lateinit var strategyPlayCard: TStrategyPlayCard
    lateinit var game: TGame
    lateinit var round: TRound
    lateinit var playerSavedData: TStrategyPlayCardPlayerSavedData
    lateinit var playerData: TStrategyPlayCardPlayerData
    var playerIndex: Int = 0
    var pli: Int = 0

    var player: NoPosition = NoPosition.undefined
    var allPlayers: ArrayList<NoPosition> = ArrayList()
    var beforePlayers: ArrayList<NoPosition> = ArrayList()
    var remainingPlayers: ArrayList<NoPosition> = ArrayList()
    var entamePlayer: NoPosition = NoPosition.undefined
    var lastPlayer: NoPosition = NoPosition.undefined
    var winnerPlayer: NoPosition = NoPosition.undefined
    // A card built from Value.undefined marks that no card is known yet.
    var entameCard: TCard = TCard(TCard.Value.undefined)
    var winnerCard: TCard = TCard(TCard.Value.undefined)
    var roiAppelePlayer: NoPosition = NoPosition.undefined
    // Each constant carries an explicit Int, so its value matches its declaration order:
    // devantPreneur is 0, duFond is 2.
    enum class TEntamePositionType(val value: Int)
    {
        devantPreneur(0),
        duMilieu(1),
        duFond(2)
    }
    var defenseEntamePosition: TEntamePositionType = TEntamePositionType.devantPreneur
    var playerCards : ArrayList<TCard> = ArrayList()
    var playerRemainingCards : ArrayList<TCard> = ArrayList()
    var chienCards : ArrayList<TCard> = ArrayList()
    var asideCards : ArrayList<TCard> = ArrayList()
    // Starts with length zero, so it must be replaced with a sized array before any index is read.
    var isCardPlayed : BooleanArray = BooleanArray(0)

    // These four flags all start false.
    var unDefenseurSuivantCoupe = false
    var unDefenseurSuivantPretACouper = false
    var unDefenseurSuivantAtoutEpuise = false
    var unDefenseurSuivant = false

    // One record per suit, compared by sorterForSuitByNbDefenseursQuiCoupent2.
    class TSuitNbDefenseursQuiCoupent {
        var bCouleurEntameeParPreneur: Boolean = false
        var nHonneursPointsDehors: Int = 0
        var wNbDefenseursQuiCoupent: Int = 0
        var wCouleur: TCard.Suit = TCard.Suit.undefined
    }

    // Orders suits by wNbDefenseursQuiCoupent descending, then nHonneursPointsDehors descending,
    // then suits with bCouleurEntameeParPreneur false before true, then wCouleur.value ascending.
    // Example: counts 2 and 1 put the count-2 suit first; with counts and points equal, a suit not
    // led by the taker comes first.
    private fun sorterForSuitByNbDefenseursQuiCoupent2(): Comparator<TSuitNbDefenseursQuiCoupent> {
        return Comparator { couleur1, couleur2 ->
            if (couleur1.wNbDefenseursQuiCoupent >= couleur2.wNbDefenseursQuiCoupent) {
                if (couleur1.wNbDefenseursQuiCoupent <= couleur2.wNbDefenseursQuiCoupent) {
                    if (couleur1.nHonneursPointsDehors < couleur2.nHonneursPointsDehors) {
                        1
                    } else {
                        if (couleur1.nHonneursPointsDehors <= couleur2.nHonneursPointsDehors) {
                            // This branch is taken unless couleur1 is false and couleur2 is true;
                            // that case returns -1 and puts couleur1 first.
                            if (couleur1.bCouleurEntameeParPreneur || !couleur2.bCouleurEntameeParPreneur) {
                                if (couleur1.bCouleurEntameeParPreneur && !couleur2.bCouleurEntameeParPreneur) {
                                    1
                                }else if (couleur1.wCouleur.value > couleur2.wCouleur.value) {
                                    1
                                } else {
                                    if (couleur1.wCouleur.value >= couleur2.wCouleur.value) {
                                        0
                                    }else{
                                        -1
                                    }
                                }
                            } else {
                                -1
                            }
                        } else {
                            -1
                        }
                    }
                } else {
                    -1
                }
            }else{
                1
            }
        }
    }

    class TPlayerAppel {
        var wCouleur: TCard.Suit = TCard.Suit.undefined
        var nPlayerDemande: TStrategyAppel = TStrategyAppel(TStrategyAppel.Value.sans)
    }
    // Orders calls by nPlayerDemande.dateTime ascending, earliest first, and breaks ties by
    // wCouleur.value ascending. Zero is returned only when both match.
    private fun sorterForAppelByDateTime(): Comparator<TPlayerAppel> {
        return Comparator { appel1, appel2 ->
            if (appel1.nPlayerDemande.dateTime <= appel2.nPlayerDemande.dateTime) {
                if (appel1.nPlayerDemande.dateTime >= appel2.nPlayerDemande.dateTime) {
                    if (appel1.wCouleur.value > appel2.wCouleur.value) {
                        1
                    } else {
                        if (appel1.wCouleur.value >= appel2.wCouleur.value) {
                            0
                        } else {
                            -1
                        }
                    }
                } else {
                    -1
                }
            } else {
                1
            }
        }
    }

    // Orders cards by rank ascending, then by suit ordinal ascending, so zero means the same rank
    // and suit.
    private fun sorterForCardByValue(): Comparator<TCard> {
        return Comparator { card1: TCard, card2: TCard ->
            if (card1.rank <= card2.rank) {
                if (card1.rank >= card2.rank) {
                    if (card1.suit.ordinal > card2.suit.ordinal) {
                        1
                    } else {
                        if (card1.suit.ordinal >= card2.suit.ordinal) {
                            0
                        } else {
                            -1
                        }
                    }
                } else {
                    -1
                }
            } else {
                1
            }
        }
    }

    // Orders suits by playerData.numOfCardsInCouleurDehors ascending. On a tie it compares the
    // ranks of the cards returned by playPlusBasseCouleurCard for each suit, lower rank first, and
    // then uses suit value ascending.
    private fun sorterForSuitByLPlusHauteCarte2(): Comparator<TCard.Suit> {
        return Comparator { couleur1: TCard.Suit, couleur2: TCard.Suit ->
            if (playerData.numOfCardsInCouleurDehors[couleur1.value] <= playerData.numOfCardsInCouleurDehors[couleur2.value]) {
                if (playerData.numOfCardsInCouleurDehors[couleur1.value] >= playerData.numOfCardsInCouleurDehors[couleur2.value]) {
                    // Called only when the two counts are equal, so strategyPlayCard is queried
                    // only on ties.
                    val carte1 = strategyPlayCard.playPlusBasseCouleurCard(couleur1)
                    val carte2 = strategyPlayCard.playPlusBasseCouleurCard(couleur2)
                    // If the returned card has value undefined, Rank.undefined takes part in the
                    // comparison instead of that card's rank.
                    val wRanki = if (carte1.value != TCard.Value.undefined) carte1.rank else TCard.Rank.undefined
                    val wRankj = if (carte2.value != TCard.Value.undefined) carte2.rank else TCard.Rank.undefined
                    if (wRanki > wRankj) {
                        1
                    } else {
                        if (wRanki >= wRankj) {
                            if (couleur1.value > couleur2.value) 1 else {
                                if (couleur1.value >= couleur2.value) {
                                    0
                                } else {
                                    -1
                                }
                            }
                        } else {
                            -1
                        }
                    }

                } else {
                    -1
                }
            } else {
                1
            }
        }
    }
}
