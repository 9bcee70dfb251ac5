package com.talvemex.android.jeudetarot.TGame

import com.talvemex.android.jeudetarot.TGame.TCard.Rank
import com.talvemex.android.jeudetarot.TGame.TCard.Suit
import com.talvemex.android.jeudetarot.TGame.TCard.TrumpRank
import java.util.EnumSet

/**
 * Heuristic bidding/play evaluator for tarot hands. It keeps the cards set aside after the
 * declarer's discard and one data record per player, addressed by index.
 */
class TStrategy {
    // The "ecart" cards.
    private val asideCards = ArrayList<TCard>()
    /**
     * Indexed by the same noIndex that calcOLEvaluationJeuApresEcart receives; an index with no
     * entry throws before any field is reset.
     */
    private val playCardPlayerData = ArrayList<TStrategyPlayCardPlayerData>()
    /**
     * Description : évalue le jeu lorsque les cartes de l'écart sont connues (ne fait rien tant que le déclarant
     *  n'est pas défini). Le résultat est donné sous la forme :
     *   - une estimation du nombre de points que va réaliser l'attaque.
     *   - une estimation du nombre de points laissé à la défense.
     * Ces estimations sont stockées dans les variables playCardPlayerData[noIndex].nEvaluationJeuApresEcart et
     *  playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart.
     */
    fun calcOLEvaluationJeuApresEcart(noIndex: Int) {

        // Only this record is read and written; the method does not change asideCards or the
        // round.
        val data = playCardPlayerData[noIndex]

        var n0 = 0

        // Reset before the declarer check, so with no declarer the attack estimate reads 0 while
        // nEvaluationPtsLaissesALaDefApresEcart keeps its previous value.
        data.nEvaluationJeuApresEcart = 0
        if (round.declarer == TPlayer.NoPosition.undefined) return
        // Evaluer les cartes de l'écart.
        // Compter les points de l'écart.
        for (card in asideCards) {
            // Trumps in the aside pile add nothing here; only plain-suit card points count toward
            // the attack.
            if (!card.isTrump) {
                n0 += card.scorePoints
            }
        }
        // Indexed by TrumpRank.value, 22 slots. A set slot means that trump is already counted
        // once, so later bonuses never pay twice for the same card.
        val keep = BooleanArray(22)
        keep.fill(false)
        // Compter 60 points pour le 21 et 40 pour l'excuse
        if (playCardPlayerData[noIndex].has21) {
            // The 21 alone is worth 60 and is reserved so that neither the sequence pass nor the
            // sure-slam pass pays for it again.
            n0 += 60
            keep[TrumpRank.trump21.value] = true
        }
        // The excuse adds 40 but is never marked in keep, because every later trump loop skips the
        // excuse.
        if (playCardPlayerData[noIndex].hasExcuse) n0 += 40
        if (
            playCardPlayerData[noIndex].numOfCoupes + playCardPlayerData[noIndex].numOfSingletons >= 2
            && playCardPlayerData[noIndex].numOfOudlers == 2
        ) {
            // These two branches only read numOfAtouts and drop the result, so they never change
            // n0 or keep.
            if (playCardPlayerData[noIndex].has21 && playCardPlayerData[noIndex].hasExcuse)
                playCardPlayerData[noIndex].numOfAtouts
            if (playCardPlayerData[noIndex].has21 && playCardPlayerData[noIndex].hasPetit)
                playCardPlayerData[noIndex].numOfAtouts
        }
        // Compter la longueur des suite d'atouts (21 compris)
        var nLongueurSuiteAtoutCouranteEcart = if (playCardPlayerData[noIndex].has21) 1 else 0
        // The run length starts at 1 when the 21 is held, since the later sequence loop walks only
        // the trumps below the 21.
        var nLongueurSuiteAtoutMaxEcart = nLongueurSuiteAtoutCouranteEcart
        // Compter les points de chacune des couleurs.
        for (suit in Suit.allColorValues()) {
            // King and queen together, with at most 5 cards counted in the suit after the discard,
            // score 110. The else-if chain pays at most one of the three bonuses per suit.
            if (
                playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.king.value] &&
                playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.queen.value] &&
                playCardPlayerData[noIndex].numOfCardsInCouleurAvecEcart[suit.value] <= 5
            ) {
                // A king with no queen, or a king and queen in a suit longer than 5, falls through
                // to this plain 60.
                n0 += 110
            } else if (playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.king.value]) {
                n0 += 60
            } else if (
                playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.queen.value] &&
                playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.cavalier.value] &&
                playCardPlayerData[noIndex].numOfCardsInCouleurAvecEcart[suit.value] <= 4
            ) {
                // Queen and cavalier without the king score 50, but only when the suit is 4 cards
                // or shorter.
                n0 += 50
            }
        }
        // Compter les points des coupes.
        if (playCardPlayerData[noIndex].numOfCoupes >= 1) {
            // The void bonus rises with the number of non-excuse trumps. With 4 or fewer, a void
            // adds nothing, and the honour deductions below still apply.
            if (playCardPlayerData[noIndex].numOfAtoutsHorsExcuse >= 8) {
                if (playCardPlayerData[noIndex].hasPetit) {
                    // The first void is paid at the higher Petit rate and the others at the plain
                    // rate. For example, 2 voids with 8+ trumps give 140 + 160 = 300. The Petit is
                    // then reserved.
                    n0 += (playCardPlayerData[noIndex].numOfCoupes - 1) * 140 + 160
                    keep[TrumpRank.trump1.value] = true
                } else {
                    n0 += playCardPlayerData[noIndex].numOfCoupes * 140
                }
            } else if (playCardPlayerData[noIndex].numOfAtoutsHorsExcuse == 7) {
                if (playCardPlayerData[noIndex].hasPetit) {
                    n0 += (playCardPlayerData[noIndex].numOfCoupes - 1) * 130 + 150
                    keep[TrumpRank.trump1.value] = true
                } else {
                    n0 += playCardPlayerData[noIndex].numOfCoupes * 130
                }
            } else if (playCardPlayerData[noIndex].numOfAtoutsHorsExcuse == 6) {
                if (playCardPlayerData[noIndex].hasPetit) {
                    n0 += (playCardPlayerData[noIndex].numOfCoupes - 1) * 100 + 140
                    keep[TrumpRank.trump1.value] = true
                } else {
                    n0 += playCardPlayerData[noIndex].numOfCoupes * 100
                }
            } else if (playCardPlayerData[noIndex].numOfAtoutsHorsExcuse == 5) {
                if (playCardPlayerData[noIndex].hasPetit) {
                    n0 += (playCardPlayerData[noIndex].numOfCoupes - 1) * 80 + 120
                    keep[TrumpRank.trump1.value] = true
                } else {
                    n0 += playCardPlayerData[noIndex].numOfCoupes * 80
                }
            }
            // Retirer les points de la dame, du cavalier et du valet écartés dans une couleur
            // qui compose une coupe.
            for (suit in Suit.allColorValues()) {
                // A suit with 0 cards left in hand is a void. Honours of that suit in the discard
                // lose part of their value, because scoring the void already counted on having
                // nothing in it.
                if (playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] == 0) {
                    if (playCardPlayerData[noIndex].isCardInEcart[suit.value][Rank.queen.value]) n0 -= 35
                    if (playCardPlayerData[noIndex].isCardInEcart[suit.value][Rank.cavalier.value]) n0 -= 25
                    if (playCardPlayerData[noIndex].isCardInEcart[suit.value][Rank.jack.value]) n0 -= 15
                }
            }
        }
        // Compter les points des singletons.
        if (playCardPlayerData[noIndex].numOfSingletons >= 1) {
            // The singleton bonus is paid at the Petit rate only when there is no void; if a void
            // exists, the void block has already used the Petit.
            if (playCardPlayerData[noIndex].numOfAtoutsHorsExcuse >= 7) {
                if (playCardPlayerData[noIndex].hasPetit && playCardPlayerData[noIndex].numOfCoupes == 0) {
                    n0 += (playCardPlayerData[noIndex].numOfSingletons - 1) * 70 + 110
                    keep[TrumpRank.trump1.value] = true
                } else {
                    n0 += playCardPlayerData[noIndex].numOfSingletons * 70
                }
            } else if (playCardPlayerData[noIndex].numOfAtoutsHorsExcuse >= 5) {
                if (playCardPlayerData[noIndex].hasPetit && playCardPlayerData[noIndex].numOfCoupes == 0) {
                    // With 5 or 6 trumps and the Petit, the first singleton is worth 110 when all
                    // three oudlers are held, otherwise 90. Extra singletons add 30 each, but only
                    // with 6 trumps.
                    n0 += if (playCardPlayerData[noIndex].numOfOudlers == 3) 110 else 90
                    if (playCardPlayerData[noIndex].numOfSingletons > 1 && playCardPlayerData[noIndex].numOfAtoutsHorsExcuse >= 6) n0 += (playCardPlayerData[noIndex].numOfSingletons - 1) * 30
                    keep[TrumpRank.trump1.value] = true
                } else {
                    n0 += playCardPlayerData[noIndex].numOfSingletons * 50
                }
            }
            // Retirer les points de la dame, du cavalier et du valet écartés dans une couleur
            // qui compose un singleton.
            for (suit in Suit.allColorValues()) {
                // Same deduction as for voids, applied to suits left with exactly one card.
                if (playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] == 1) {
                    if (playCardPlayerData[noIndex].isCardInEcart[suit.value][Rank.queen.value]) n0 -= 35
                    if (playCardPlayerData[noIndex].isCardInEcart[suit.value][Rank.cavalier.value]) n0 -= 25
                    if (playCardPlayerData[noIndex].isCardInEcart[suit.value][Rank.jack.value]) n0 -= 15
                }
            }
        }
        // Marquer les atouts qui servent aux coupes et singletons.
        // Nombre d'atouts a compter suivant le nombre de coupes et singletons.
        val nNoOfTrumpsWant: Int =
            if (playCardPlayerData[noIndex].numOfCoupes + playCardPlayerData[noIndex].numOfSingletons >= 2) {
                // Trumps to reserve for ruffing: two or more voids want 5; two or more singletons
                // want 4; one void plus one singleton want 2 + 2 = 4; a lone void wants 3 and a
                // lone singleton 2.
                if (playCardPlayerData[noIndex].numOfCoupes >= 2) {
                    5
                } else if (playCardPlayerData[noIndex].numOfSingletons >= 2) {
                    4
                } else {
                    (if (playCardPlayerData[noIndex].numOfCoupes > 0) 2 else 0) + (if (playCardPlayerData[noIndex].numOfSingletons > 0) 2 else 0)
                }
            } else if (playCardPlayerData[noIndex].numOfCoupes == 1) {
                3
            } else if (playCardPlayerData[noIndex].numOfSingletons == 1) {
                2
            } else {
                0
            }
        // Compter les atouts.
        if (nNoOfTrumpsWant > 0) {
            // If the Petit was already reserved by the ruff bonuses, it counts toward the quota,
            // so one fewer fresh trump is taken.
            var nNoOfTrumpsWantMini = nNoOfTrumpsWant
            // Enlever le petit si celui-ci a deja ete compte.
            if (playCardPlayerData[noIndex].hasPetit && keep[TrumpRank.trump1.value]) nNoOfTrumpsWantMini--
            var count = 0
            // Low trumps are taken first, ascending, so the high trumps stay free for the sequence
            // bonuses below. Reserving here adds no points.
            for (nValue in TrumpRank.allAscendingValuesNoExcuse()) {

                val card = TCard(nValue)
                // Trumps already in keep, such as the 21 or the Petit, are skipped and do not
                // count toward the quota.
                if (playCardPlayerData[noIndex].hasCardInAtout[card.trumpRank.value] && !keep[card.trumpRank.value]) {
                    keep[card.trumpRank.value] = true
                    count++
                    if (count >= nNoOfTrumpsWantMini) break
                }
            }
        }

        val numOfOudlers = playCardPlayerData[noIndex].numOfOudlers

        // Extra trump bonuses depend on the oudler count; 0 oudlers adds nothing here.
        when (numOfOudlers) {
            0 -> {}
            1 -> run {
                if (playCardPlayerData[noIndex].numOfAtouts >= 10) {
                    var count = 0
                    // With one oudler and 10+ trumps, each trump from the third one of an unbroken
                    // run from the top earns 20. A gap resets the run. For example, 21-20-19-18
                    // held gives 20 + 20 for the 19 and 18, unless they are already in keep.
                    for (nValue in TrumpRank.allDescendingValuesNoExcuse()) {
                        val card = TCard(nValue)
                        if (playCardPlayerData[noIndex].hasCardInAtout[card.trumpRank.value]) {
                            count++
                            if (count >= 3) {
                                if (!keep[card.trumpRank.value]) {
                                    n0 += 20
                                    keep[card.trumpRank.value] = true
                                }
                            }
                        } else
                            count = 0
                    }
                } else if (playCardPlayerData[noIndex].numOfAtouts == 9) {
                    // This sum is never negative, so the else branch below never runs, and with 9
                    // trumps the window above 14 is always used.
                    if (playCardPlayerData[noIndex].numOfCoupes + playCardPlayerData[noIndex].numOfSingletons >= 0) {
                        val rankSet = EnumSet.noneOf(TrumpRank::class.java)
                        for (nValue in TrumpRank.allDescendingValuesNoExcuse()) {
                            // The window is built from the top down and stops at the first rank at
                            // or below the limit. Here it holds 21 down to 15.
                            if (nValue > TrumpRank.trump14) {
                                rankSet.add(nValue)
                            } else
                                break
                        }
                        var count = 0
                        // The window is walked upward from its lowest rank, so counting runs from
                        // the bottom of the window.
                        for (nValue in rankSet.reversed()) {
                            val card = TCard(nValue)
                            if (playCardPlayerData[noIndex].hasCardInAtout[card.trumpRank.value]) {
                                count++
                                if (count >= 3) {
                                    if (!keep[card.trumpRank.value]) {
                                        n0 += 20
                                        keep[card.trumpRank.value] = true
                                    }
                                }
                            } else {
                                count = 0
                            }
                        }
                    } else {
                        val rankSet = EnumSet.noneOf(TrumpRank::class.java)
                        for (nValue in TrumpRank.allDescendingValuesNoExcuse()) {
                            if (nValue > TrumpRank.trump13) {
                                rankSet.add(nValue)
                            } else
                                break
                        }
                        var count = 0
                        for (nValue in rankSet.reversed()) {
                            val card = TCard(nValue)
                            if (playCardPlayerData[noIndex].hasCardInAtout[card.trumpRank.value]) {
                                count++
                                if (count >= 3) {
                                    if (!keep[card.trumpRank.value]) {
                                        n0 += 20
                                        keep[card.trumpRank.value] = true
                                    }
                                }
                            } else {
                                count = 0
                            }
                        }
                    }
                } else if (playCardPlayerData[noIndex].numOfAtouts == 8) {
                    // This condition is always true as well, so with 8 trumps the window is always
                    // the trumps above 15.
                    if (playCardPlayerData[noIndex].numOfCoupes + playCardPlayerData[noIndex].numOfSingletons >= 0) {
                        val rankSet = EnumSet.noneOf(TrumpRank::class.java)
                        for (nValue in TrumpRank.allDescendingValuesNoExcuse()) {
                            if (nValue > TrumpRank.trump15) {
                                rankSet.add(nValue)
                            } else
                                break
                        }
                        var count = 0
                        for (nValue in rankSet.reversed()) {
                            val card = TCard(nValue)
                            if (playCardPlayerData[noIndex].hasCardInAtout[card.trumpRank.value]) {
                                count++
                                if (count >= 3) {
                                    if (!keep[card.trumpRank.value]) {
                                        n0 += 20
                                        keep[card.trumpRank.value] = true
                                    }
                                }
                            } else {
                                count = 0
                            }
                        }
                    } else {
                        val rankSet = EnumSet.noneOf(TrumpRank::class.java)
                        for (nValue in TrumpRank.allDescendingValuesNoExcuse()) {
                            if (nValue > TrumpRank.trump14) {
                                rankSet.add(nValue)
                            } else
                                break
                        }
                        var count = 0
                        for (nValue in rankSet.reversed()) {
                            val card = TCard(nValue)
                            if (playCardPlayerData[noIndex].hasCardInAtout[card.trumpRank.value]) {
                                count++
                                if (count >= 3) {
                                    if (!keep[card.trumpRank.value]) {
                                        n0 += 20
                                        keep[card.trumpRank.value] = true
                                    }
                                }
                            } else {
                                count = 0
                            }
                        }
                    }
                } else if (playCardPlayerData[noIndex].numOfAtouts == 7) {
                    val rankSet = EnumSet.noneOf(TrumpRank::class.java)
                    for (nValue in TrumpRank.allDescendingValuesNoExcuse()) {
                        if (nValue > TrumpRank.trump15) {
                            rankSet.add(nValue)
                        } else
                            break
                    }
                    var count = 0
                    for (nValue in rankSet.reversed()) {
                        val card = TCard(nValue)
                        // With 7 trumps, runs earn points only when the hand has at least one void
                        // or singleton; otherwise no count moves and nothing is added.
                        if (playCardPlayerData[noIndex].numOfCoupes != 0 || playCardPlayerData[noIndex].numOfSingletons != 0) {
                            if (playCardPlayerData[noIndex].hasCardInAtout[card.trumpRank.value]) {
                                count++
                                if (count >= 3) {
                                    if (!keep[card.trumpRank.value]) {
                                        n0 += 20
                                        keep[card.trumpRank.value] = true
                                    }
                                }
                            } else {
                                count = 0
                            }
                        }
                    }
                }
            }
            2 -> {
                // Holding the 21 and the excuse with 9+ trumps earns 20 for every non-excuse trump
                // not yet reserved, with no run needed.
                if (playCardPlayerData[noIndex].has21 && playCardPlayerData[noIndex].hasExcuse) {
                    if (playCardPlayerData[noIndex].numOfAtouts >= 9) {
                        for (nValue in TrumpRank.allDescendingValuesNoExcuse()) {
                            val card = TCard(nValue)
                            if (playCardPlayerData[noIndex].hasCardInAtout[card.trumpRank.value]) {
                                if (!keep[card.trumpRank.value]) {
                                    n0 += 20
                                    keep[card.trumpRank.value] = true
                                }
                            }
                        }
                    } else if (playCardPlayerData[noIndex].numOfAtouts == 8) {
                        // With exactly 8 trumps, a flat 20 replaces the per-card count.
                        n0 += 20
                    } else if (playCardPlayerData[noIndex].numOfAtouts == 7) {
                        // estim to be improved
                    } else {
                        // estim to be improved
                    }
                } else if (playCardPlayerData[noIndex].has21 && playCardPlayerData[noIndex].hasPetit) {
                    // Holding the 21 and the Petit with 8+ trumps reserves every free trump first,
                    // then pays by how many there were. More than 6 pay 20 each, exactly 6 pay 80,
                    // and exactly 5 pay 40 or 60 by trump count; fewer pay nothing, though they
                    // stay reserved.
                    if (playCardPlayerData[noIndex].numOfAtouts >= 8) {
                        var count = 0
                        for (nValue in TrumpRank.allDescendingValuesNoExcuse()) {
                            val card = TCard(nValue)
                            if (playCardPlayerData[noIndex].hasCardInAtout[card.trumpRank.value]) {
                                if (!keep[card.trumpRank.value]) {
                                    count++
                                    keep[card.trumpRank.value] = true
                                }
                            }
                        }
                        if (count > 6) {
                            n0 += count * 20
                        } else if (count == 6) {
                            n0 += 80
                        } else if (count == 5) {
                            n0 += if (playCardPlayerData[noIndex].numOfAtouts == 8) 2 * 20 else 3 * 20
                        }
                    } else if (playCardPlayerData[noIndex].numOfAtouts == 7) {
                        // estim to be improved
                    } else if (playCardPlayerData[noIndex].numOfAtouts == 6 && playCardPlayerData[noIndex].numOfCoupes + playCardPlayerData[noIndex].numOfSingletons == 1) {
                        // With 6 trumps and exactly one void or singleton, free trumps from 15 up
                        // earn 20 each. This window includes the 15.
                        val rankSet = EnumSet.noneOf(TrumpRank::class.java)
                        for (nValue in TrumpRank.allDescendingValuesNoExcuse()) {
                            if (nValue >= TrumpRank.trump15) {
                                rankSet.add(nValue)
                            } else
                                break
                        }
                        for (nValue in rankSet.reversed()) {
                            val card = TCard(nValue)
                            if (playCardPlayerData[noIndex].hasCardInAtout[card.trumpRank.value]) {
                                if (!keep[card.trumpRank.value]) {
                                    n0 += 20
                                    keep[card.trumpRank.value] = true
                                }
                            }
                        }
                    }
                } else if (playCardPlayerData[noIndex].has21 && playCardPlayerData[noIndex].hasExcuse) {
                    // This test repeats the first branch's condition, so it is never reached.
                    if (playCardPlayerData[noIndex].numOfAtouts >= 9) {
                        for (nValue in TrumpRank.allDescendingValuesNoExcuse()) {
                            val card = TCard(nValue)
                            if (playCardPlayerData[noIndex].hasCardInAtout[card.trumpRank.value]) {
                                if (!keep[card.trumpRank.value]) {
                                    n0 += 20
                                    keep[card.trumpRank.value] = true
                                }
                            }
                        }
                    } else if (playCardPlayerData[noIndex].numOfAtouts == 8) {
                        n0 += 20
                    } else if (playCardPlayerData[noIndex].numOfAtouts == 7) {
                        // estim to be improved
                    } else {
                        // estim to be improved
                    }
                }
            }
            3 -> {
                // With all three oudlers and 10+ trumps, the bonus depends on shape: two voids
                // give 80, any other two voids or singletons give 60, one void gives 60 and one
                // singleton gives 40.
                if (playCardPlayerData[noIndex].numOfAtouts >= 10) {
                    if (playCardPlayerData[noIndex].numOfCoupes >= 2) {
                        n0 += 80
                    } else if (playCardPlayerData[noIndex].numOfCoupes + playCardPlayerData[noIndex].numOfSingletons >= 2) {
                        n0 += 60
                    } else if (playCardPlayerData[noIndex].numOfCoupes == 1) {
                        n0 += 60
                    } else if (playCardPlayerData[noIndex].numOfSingletons == 1) {
                        n0 += 40
                    }
                } else if (playCardPlayerData[noIndex].numOfAtouts == 9) {
                    // estim to be improved
                } else if (playCardPlayerData[noIndex].numOfAtouts == 8) {
                    // estim to be improved
                } else if (playCardPlayerData[noIndex].numOfAtouts == 7) {
                    // estim to be improved
                }
            }
        }
        // This starts as the oudler count and is later used to look up the contract target, so a
        // strong top run raises the target used by the sure-slam test.
        var nContratAtoutCourant = playCardPlayerData[noIndex].numOfOudlers

        // Sans le petit, une suite 21-20-19 (ou 21-20-19-18) avec assez d'atouts vaut 40 points
        // et compte comme un bout de plus.
        if (!playCardPlayerData[noIndex].hasPetit) {
            // Without the Petit, 21-20-19 with 9+ non-excuse trumps, or 21-20-19-18 with 8+,
            // counts as one more oudler and adds 40.
            if (playCardPlayerData[noIndex].hasCardInAtout[TrumpRank.trump21.value] && playCardPlayerData[noIndex].hasCardInAtout[TrumpRank.trump20.value] && playCardPlayerData[noIndex].hasCardInAtout[TrumpRank.trump19.value] &&
                playCardPlayerData[noIndex].numOfAtoutsHorsExcuse >= 9 ||
                playCardPlayerData[noIndex].hasCardInAtout[TrumpRank.trump21.value] && playCardPlayerData[noIndex].hasCardInAtout[TrumpRank.trump20.value] && playCardPlayerData[noIndex].hasCardInAtout[TrumpRank.trump19.value] && playCardPlayerData[noIndex].hasCardInAtout[TrumpRank.trump18.value]
                && playCardPlayerData[noIndex].numOfAtoutsHorsExcuse >= 8
            ) {
                n0 += 40
                nContratAtoutCourant++
            }
        }
        val nContratAtoutMax = nContratAtoutCourant
        // Compter les points des suites d'atouts sous le 21.
        val suiteRankSet = EnumSet.noneOf(TrumpRank::class.java)
        // All non-excuse trumps below the 21. The 21 is already counted in the starting run
        // length.
        for (nValue in TrumpRank.allDescendingValuesNoExcuse()) {
            if (nValue < TrumpRank.trump21) {
                suiteRankSet.add(nValue)
            }
        }
        // Nombre d'atouts manquants depuis le dernier atout compte.
        var nNoOfMissingTrumps = 0
        // Walks upward from the lowest trump. A held trump pays 20 only once the current run is
        // longer than the gap since the last paid trump, so isolated low trumps after a long gap
        // earn nothing.
        for (nValue in suiteRankSet.reversed()) {
            val card = TCard(nValue)
            if (!playCardPlayerData[noIndex].hasCardInAtout[card.trumpRank.value]) {
                nNoOfMissingTrumps++
                nLongueurSuiteAtoutCouranteEcart = 0
            } else {
                nLongueurSuiteAtoutCouranteEcart++
                if (nLongueurSuiteAtoutCouranteEcart > nNoOfMissingTrumps) {
                    // This counter grows by one for each paid trump, not for the true longest run;
                    // it later reduces the defence estimate.
                    nLongueurSuiteAtoutMaxEcart++
                    if (!keep[card.trumpRank.value]) {
                        n0 += 20
                        keep[card.trumpRank.value] = true
                    }
                    nNoOfMissingTrumps = 0
                }
            }
        }
        // Retirer les points des honneurs secs.
        if (playCardPlayerData[noIndex].numOfSingletons >= 1) {
            // Honours left bare as the only card of a suit are likely lost, so their value is
            // taken off again.
            for (suit in Suit.allColorValues()) {
                if (playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] == 1) {
                    if (playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.queen.value]) {
                        n0 -= 35
                    } else if (playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.cavalier.value]) {
                        n0 -= 25
                    } else if (playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.jack.value]) {
                        n0 -= 15
                    }
                }
            }
        }
        // The deductions can push the total below zero; it is clamped here before the threshold
        // test.
        if (n0 < 0) {
            n0 = 0
        }
        var nSureSlam = 0
        // The sure-slam extras are looked at only when the hand comes within 120 of the contract
        // target for its oudler count. kContratPoints is indexed by nContratAtoutMax, which can
        // reach 4 after the oudler bump above.
        if (n0 >= TGameConsts.kContratPoints[nContratAtoutMax] - 120) {
            for (suit in Suit.allColorValues()) {
                // Because && binds tighter than ||, this is either king+queen in a 6+ card suit or
                // queen without king or cavalier. Such a suit adds 50.
                if (playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.king.value] && playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.queen.value] && playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] >= 6 || !playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.king.value] &&
                    playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.queen.value] && !playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.cavalier.value]
                ) {
                    nSureSlam += 50
                } else if (playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.king.value] && !playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.queen.value] && playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.cavalier.value] && playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] <= 4
                ) {
                    nSureSlam += 40
                } else if (playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.king.value] && !playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.queen.value] && playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.jack.value] && playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] <= 4
                ) {
                    nSureSlam += 30
                }
            }
            // add safe part of one singleton
            if (playCardPlayerData[noIndex].numOfSingletons >= 1) {
                for (suit in Suit.allColorValues()) {
                    // Only the first bare queen held together with the excuse earns this 50.
                    if (playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] == 1 && playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.queen.value] && playCardPlayerData[noIndex].hasExcuse
                    ) {
                        nSureSlam += 50
                        break
                    }
                }
            }

            // Trump bonuses for the slam estimate, chosen by the adjusted oudler count; a count of
            // 0 or 4 adds nothing.
            when (nContratAtoutMax) {
                1 -> {
                    // 40 points si le joueur possede une suite d'au moins 3 gros atouts.
                    var bHasSuiteOfThree = false
                    // This finds a run of three, as in the oudler bonus above, but only sets a
                    // flag, so the 40 is paid at most once.
                    if (playCardPlayerData[noIndex].numOfAtouts >= 10) {
                        var count = 0
                        for (nValue in TrumpRank.allDescendingValuesNoExcuse()) {
                            val card = TCard(nValue)
                            if (playCardPlayerData[noIndex].hasCardInAtout[card.trumpRank.value]) {
                                count++
                                if (count >= 3) {
                                    bHasSuiteOfThree = true
                                    break
                                }
                            } else {
                                count = 0
                            }
                        }
                    } else {
                        // Seuls les atouts au-dessus de ce rang sont regardes.
                        val limitRank: TrumpRank? =
                            if (playCardPlayerData[noIndex].numOfAtouts == 9) {
                                // Both ternaries here always take their first value, because the
                                // sum of voids and singletons is never negative.
                                if (playCardPlayerData[noIndex].numOfCoupes + playCardPlayerData[noIndex].numOfSingletons >= 0) TrumpRank.trump14 else TrumpRank.trump13
                            } else if (playCardPlayerData[noIndex].numOfAtouts == 8) {
                                if (playCardPlayerData[noIndex].numOfCoupes + playCardPlayerData[noIndex].numOfSingletons >= 0) TrumpRank.trump15 else TrumpRank.trump14
                            } else if (playCardPlayerData[noIndex].numOfAtouts == 7 && (playCardPlayerData[noIndex].numOfCoupes != 0 || playCardPlayerData[noIndex].numOfSingletons != 0)) {
                                TrumpRank.trump15
                            } else {
                                null
                            }
                        if (limitRank != null) {
                            val rankSet = EnumSet.noneOf(TrumpRank::class.java)
                            for (nValue in TrumpRank.allDescendingValuesNoExcuse()) {
                                if (nValue > limitRank) {
                                    rankSet.add(nValue)
                                } else
                                    break
                            }
                            var count = 0
                            for (nValue in rankSet.reversed()) {
                                val card = TCard(nValue)
                                if (playCardPlayerData[noIndex].hasCardInAtout[card.trumpRank.value]) {
                                    count++
                                    if (count >= 3) {
                                        bHasSuiteOfThree = true
                                        break
                                    }
                                } else {
                                    count = 0
                                }
                            }
                        }
                    }
                    if (bHasSuiteOfThree) nSureSlam += 40
                }
                2 -> {
                    if (playCardPlayerData[noIndex].has21 && playCardPlayerData[noIndex].hasExcuse) {
                        if (playCardPlayerData[noIndex].numOfAtouts >= 9) {
                            // estim to be improved
                        } else if (playCardPlayerData[noIndex].numOfAtouts == 8) {
                            nSureSlam += 20
                        } else if (playCardPlayerData[noIndex].numOfAtouts == 7) {
                            nSureSlam += 20
                        } else if (playCardPlayerData[noIndex].numOfAtouts == 6) {
                            if (playCardPlayerData[noIndex].numOfCoupes + playCardPlayerData[noIndex].numOfSingletons == 1) {
                                val rankSet = EnumSet.noneOf(TrumpRank::class.java)
                                for (nValue in TrumpRank.allDescendingValuesNoExcuse()) {
                                    // These trumps are added to nSureSlam but not marked in keep,
                                    // so the later loops can count them again.
                                    if (nValue >= TrumpRank.trump15) {
                                        rankSet.add(nValue)
                                    } else
                                        break
                                }
                                for (nValue in rankSet.reversed()) {
                                    val card = TCard(nValue)
                                    if (playCardPlayerData[noIndex].hasCardInAtout[card.trumpRank.value]) {
                                        if (!keep[card.trumpRank.value]) {
                                            nSureSlam += 20
                                        }
                                    }
                                }
                            }
                        }
                    } else if (playCardPlayerData[noIndex].has21 && playCardPlayerData[noIndex].hasPetit) {
                        if (playCardPlayerData[noIndex].numOfAtouts == 7) {
                            nSureSlam += 20
                        } else if (playCardPlayerData[noIndex].numOfAtouts == 6) {
                            nSureSlam += 20
                        }
                    } else if (playCardPlayerData[noIndex].has21 && playCardPlayerData[noIndex].hasExcuse) {
                        if (playCardPlayerData[noIndex].numOfAtouts >= 9) {
                            for (nValue in TrumpRank.allDescendingValuesNoExcuse()) {
                                val card = TCard(nValue)
                                if (playCardPlayerData[noIndex].hasCardInAtout[card.trumpRank.value]) {
                                    if (!keep[card.trumpRank.value]) {
                                        nSureSlam += 20
                                        keep[card.trumpRank.value] = true
                                    }
                                }
                            }
                        } else if (playCardPlayerData[noIndex].numOfAtouts == 8) {
                            // estim to be improved
                        } else if (playCardPlayerData[noIndex].numOfAtouts == 7) {
                            // estim to be improved
                        } else if (playCardPlayerData[noIndex].numOfAtouts == 6) {
                            // estim to be improved
                        }
                    }
                }
                3 -> {
                    // With 10+ trumps and three oudlers, nothing is added here.
                    if (playCardPlayerData[noIndex].numOfAtouts < 10) {
                        // Les atouts a partir de ce rang comptent pour 20 points.
                        val lowestRank: TrumpRank? =
                            if (playCardPlayerData[noIndex].numOfAtouts == 9) {
                                // The void-or-singleton branch and the single-void branch give the
                                // same rank, so only a lone singleton lowers the threshold by one.
                                if (playCardPlayerData[noIndex].numOfCoupes + playCardPlayerData[noIndex].numOfSingletons >= 2) {
                                    TrumpRank.trump16
                                } else if (playCardPlayerData[noIndex].numOfCoupes == 1) {
                                    TrumpRank.trump16
                                } else if (playCardPlayerData[noIndex].numOfSingletons == 1) {
                                    TrumpRank.trump15
                                } else {
                                    null
                                }
                            } else if (playCardPlayerData[noIndex].numOfAtouts == 8) {
                                if (playCardPlayerData[noIndex].numOfCoupes + playCardPlayerData[noIndex].numOfSingletons >= 2) {
                                    TrumpRank.trump17
                                } else if (playCardPlayerData[noIndex].numOfCoupes == 1) {
                                    TrumpRank.trump17
                                } else if (playCardPlayerData[noIndex].numOfSingletons == 1) {
                                    TrumpRank.trump16
                                } else {
                                    null
                                }
                            } else if (playCardPlayerData[noIndex].numOfAtouts == 7) {
                                if (playCardPlayerData[noIndex].numOfCoupes + playCardPlayerData[noIndex].numOfSingletons <= 1) TrumpRank.trump16 else null
                            } else if (playCardPlayerData[noIndex].numOfAtouts == 6 && playCardPlayerData[noIndex].numOfCoupes + playCardPlayerData[noIndex].numOfSingletons <= 1) {
                                TrumpRank.trump17
                            } else {
                                null
                            }
                        if (lowestRank != null) {
                            val rankSet = EnumSet.noneOf(TrumpRank::class.java)
                            for (nValue in TrumpRank.allDescendingValuesNoExcuse()) {
                                if (nValue >= lowestRank) {
                                    rankSet.add(nValue)
                                } else
                                    break
                            }
                            for (nValue in rankSet.reversed()) {
                                val card = TCard(nValue)
                                if (playCardPlayerData[noIndex].hasCardInAtout[card.trumpRank.value]) {
                                    if (!keep[card.trumpRank.value]) {
                                        nSureSlam += 20
                                        keep[card.trumpRank.value] = true
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Une dame seche avec l'excuse.
            if (playCardPlayerData[noIndex].numOfSingletons >= 1) {
                // This is paid in addition to the 50 above for the same bare queen with the
                // excuse.
                if (playCardPlayerData[noIndex].hasExcuse) {
                    for (suit in Suit.allColorValues()) {
                        if (playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] == 1) {
                            if (playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.queen.value]) {
                                nSureSlam += 35
                                break
                            }
                        }
                    }
                }
            }
        }

        // Only half of the sure-slam extras is credited. For example, n0 = 300 with nSureSlam = 90
        // stores 345.
        playCardPlayerData[noIndex].nEvaluationJeuApresEcart = n0 + nSureSlam / 2
        // Compter les cartes maitresses : atouts (hors excuse) et honneurs.
        var nOurOudlers = playCardPlayerData[noIndex].numOfAtouts
        if (playCardPlayerData[noIndex].hasExcuse) nOurOudlers--
        for (suit in Suit.allColorValues()) {
            if (playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.king.value]) nOurOudlers++
            if (playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.king.value] && playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.queen.value]) nOurOudlers++
            if (!playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.king.value] && playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.queen.value] && playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.cavalier.value]) nOurOudlers++
        }

        // A defence estimate is produced only when there are at least 11 winning cards; otherwise
        // it stays 0.
        playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart = 0
        if (nOurOudlers >= 11) {
            // An oudler not held is charged to the defence: 60 for a missing 21; for the excuse,
            // 45 if missing or 15 if held.
            if (!playCardPlayerData[noIndex].has21) playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 60
            if (!playCardPlayerData[noIndex].hasExcuse) playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 45
            else playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 15
            if (!playCardPlayerData[noIndex].hasPetit) {
                // A missing Petit adds 60 unless one of the top runs that bumped the contract
                // count is held with enough trumps.
                if (!playCardPlayerData[noIndex].hasCardInAtout[TrumpRank.trump21.value] || !playCardPlayerData[noIndex].hasCardInAtout[TrumpRank.trump20.value] || !playCardPlayerData[noIndex].hasCardInAtout[TrumpRank.trump19.value] || playCardPlayerData[noIndex].numOfAtouts < 10 && (playCardPlayerData[noIndex].numOfAtouts < 9 || playCardPlayerData[noIndex].hasExcuse)
                ) {
                    if (!playCardPlayerData[noIndex].hasCardInAtout[TrumpRank.trump21.value] || !playCardPlayerData[noIndex].hasCardInAtout[TrumpRank.trump20.value] || !playCardPlayerData[noIndex].hasCardInAtout[TrumpRank.trump19.value] || !playCardPlayerData[noIndex].hasCardInAtout[TrumpRank.trump18.value] || playCardPlayerData[noIndex].numOfAtouts < 9 && (playCardPlayerData[noIndex].numOfAtouts < 8 || playCardPlayerData[noIndex].hasExcuse)
                    ) {
                        playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 60
                    }
                }
            }
            if (nOurOudlers > nLongueurSuiteAtoutMaxEcart) {
                // Winning cards beyond the paid trump run are charged at 40/3 each, using integer
                // division. For example, 12 winners with 6 paid trumps add 6 * 40 / 3 = 80.
                playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += (nOurOudlers - nLongueurSuiteAtoutMaxEcart) * 40 / 3
            }
            for (suit in Suit.allColorValues()) {
                // For each suit still held, the honours not in the discard, plus 20 per card
                // beyond a length threshold, estimate the points the defence can win.
                if (playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] >= 1) {
                    if (playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.king.value]) {
                        if (playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.queen.value]) {
                            if (playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] >= 3) {
                                if (!playCardPlayerData[noIndex].isCardInEcart[suit.value][Rank.cavalier.value]) playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 25
                                if (!playCardPlayerData[noIndex].isCardInEcart[suit.value][Rank.jack.value]) playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 15
                                playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 10
                                if (playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] >= 4) {
                                    playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 20 * (playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] - 3)
                                }
                            }
                        } else {
                            if (playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] >= 2) {
                                if (!playCardPlayerData[noIndex].isCardInEcart[suit.value][Rank.queen.value]) playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 35
                                if (!playCardPlayerData[noIndex].isCardInEcart[suit.value][Rank.cavalier.value]) playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 25
                                playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 10
                                if (playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] >= 3) {
                                    if (!playCardPlayerData[noIndex].isCardInEcart[suit.value][Rank.jack.value]) playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 15
                                    playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 20 * (playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] - 2) - 5
                                }
                            }
                        }
                    } else {
                        if (playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.queen.value]) {
                            if (playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.cavalier.value]) {
                                playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 45
                                if (!playCardPlayerData[noIndex].isCardInEcart[suit.value][Rank.cavalier.value]) playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 25
                                if (!playCardPlayerData[noIndex].isCardInEcart[suit.value][Rank.jack.value]) playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 15
                                playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 20 * (playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] - 1)
                            } else {
                                playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 45
                                if (!playCardPlayerData[noIndex].isCardInEcart[suit.value][Rank.queen.value]) playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 35
                                if (!playCardPlayerData[noIndex].isCardInEcart[suit.value][Rank.jack.value]) playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 15
                                if (playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] >= 2) {
                                    if (!playCardPlayerData[noIndex].isCardInEcart[suit.value][Rank.cavalier.value]) playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 25
                                    playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 20 * (playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] - 1) - 5
                                }
                            }
                        } else {
                            if (playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.cavalier.value]) {
                                // A cavalier at the head of the suit and not in the discard adds
                                // 85.
                                if (!playCardPlayerData[noIndex].isCardInEcart[suit.value][Rank.cavalier.value]) playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 85
                                if (playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] >= 2) {
                                    playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 20 * (playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] - 1) + 30
                                }
                            } else {
                                playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 45
                                if (!playCardPlayerData[noIndex].isCardInEcart[suit.value][Rank.cavalier.value]) playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 25
                                if (!playCardPlayerData[noIndex].isCardInEcart[suit.value][Rank.jack.value]) playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 15
                                if (playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] >= 2) {
                                    if (!playCardPlayerData[noIndex].isCardInEcart[suit.value][Rank.queen.value]) playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 35
                                    playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 20 * (playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] - 1) - 5
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
