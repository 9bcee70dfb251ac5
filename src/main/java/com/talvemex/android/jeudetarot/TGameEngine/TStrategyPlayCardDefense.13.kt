package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TDeclaredHandful
import com.talvemex.android.jeudetarot.TGame.TGameType

class TStrategyPlayCardDefense {

    /**
     * Indexed by card value (TCard.Value.value). It must be sized to cover every card value before
     * a lead is chosen, because reading an index outside the array throws.
     */
    private var isCardPlayed = BooleanArray(0)


    // Chooses the lead card of the defence, depending on the value of the chien,
    // the strength of the hand and the protection of the petit.
    private fun playDefensePJEntameDuFondCard(bMainForte: Boolean, playCardParams: TStrategyPlayCardParams): TCard {
        // TCard.Value.undefined is the "nothing chosen" marker. Every helper called below returns
        // it when its rule does not apply.
        var wBestCardToPlay = TCard(TCard.Value.undefined)
        // Only a chien evaluated at 130 or more reaches this tier, and never in a five-player
        // game. Five-player games always fall through to the last two branches, however strong the
        // chien.
        if (this.playerData.nEvaluationChien >= 130 && this.game.gameType != TGameType.players5) {
            if (!this.playerData.hasPetit && (this.round.getHandful(this.round.declarer) === TDeclaredHandful.no
                        || this.strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1)))) {
                // Weak hand: evaluation below 210 and not flagged strong by the caller. Rule 3 is
                // tried first, then singletons, rule 4, and finally suit-by-suit low leads.
                if (this.playerData.nEvaluationJeu < 210 && !bMainForte) { // main faible
                    wBestCardToPlay = this.playDefensePJRegle3EntameCard()
                    if (wBestCardToPlay.value !== TCard.Value.undefined) {
                        return wBestCardToPlay
                    }
                    for (wCouleur in TCard.Suit.allColorValues()) {
                        // A singleton is led only in a suit the declarer has not opened. The king
                        // and queen must not both be in the chien, and the chien must not hold 3
                        // or more cards including both queen and cavalier.
                        if (!this.playerData.couleurEntameeParPreneur[wCouleur.value]
                            && (!this.playerData.isCardInChien[wCouleur.value][TCard.Rank.king.value]
                                    || !this.playerData.isCardInChien[wCouleur.value][TCard.Rank.queen.value])
                            && (this.playerData.numOfChienCardsInCouleur[wCouleur.value] < 3
                                    || !this.playerData.isCardInChien[wCouleur.value][TCard.Rank.queen.value]
                                    || !this.playerData.isCardInChien[wCouleur.value][TCard.Rank.cavalier.value])
                            && this.playerData.numOfCardsInCouleur[wCouleur.value] == 1
                        ) {
                            wBestCardToPlay = this.strategyPlayCard.playPlusHauteCouleurCard(wCouleur)
                            // Only a singleton of jack rank or lower is led. Higher singletons are
                            // kept, and only a card accepted by the signalling routine is
                            // returned.
                            if (wBestCardToPlay.value !== TCard.Value.undefined
                                && wBestCardToPlay.rank.compareTo(TCard.Rank.jack) <= 0
                            ) {
                                wBestCardToPlay =
                                    playDefenseSignalisationEntameCard(wBestCardToPlay, playCardParams)
                                if (wBestCardToPlay.value !== TCard.Value.undefined) {
                                    return wBestCardToPlay
                                }
                            }
                        }
                    }
                    wBestCardToPlay = this.playDefensePJRegle4EntameCard()
                    if (wBestCardToPlay.value !== TCard.Value.undefined) {
                        return wBestCardToPlay
                    }
                    val wMaxLongueurCouleur = this.playerData.wCouleursTrieesParC.first()
                    // Walks wCouleursTrieesParC from index 0 to 3. The exclusions mirror the
                    // singleton test but also reject a suit whose king is in the chien or that has
                    // 4 or more chien cards.
                    for (i in 0..3) {
                        val wLongueurCouleur = this.playerData.wCouleursTrieesParC[i]
                        if ((this.playerData.numOfChienCardsInCouleur[wLongueurCouleur.value] < 3
                                    || !this.playerData.isCardInChien[wLongueurCouleur.value][TCard.Rank.queen.value]
                                    || !this.playerData.isCardInChien[wLongueurCouleur.value][TCard.Rank.cavalier.value])
                            && (!this.playerData.isCardInChien[wLongueurCouleur.value][TCard.Rank.king.value]
                                    || !this.playerData.isCardInChien[wLongueurCouleur.value][TCard.Rank.queen.value])
                            && this.playerData.numOfChienCardsInCouleur[wLongueurCouleur.value] < 4
                            && !this.playerData.isCardInChien[wLongueurCouleur.value][TCard.Rank.king.value]
                        ) {
                            // A singleton of cavalier rank or higher is skipped so it is not given
                            // away on the lead.
                            if (this.playerData.numOfCardsInCouleur[wLongueurCouleur.value] == 1) {
                                wBestCardToPlay =
                                    this.strategyPlayCard.playPlusBasseCouleurCard(wLongueurCouleur)
                                if (wBestCardToPlay.value !== TCard.Value.undefined && wBestCardToPlay.rank.compareTo(
                                        TCard.Rank.cavalier,
                                    ) >= 0
                                ) {
                                    continue
                                }
                            }
                            wBestCardToPlay =
                                this.strategyPlayCard.playPlusBasseCouleurCard(wLongueurCouleur)
                            // The low lead needs the king to be absent from this hand, or the
                            // queen held alongside it, so that a bare king is not exposed.
                            if (wBestCardToPlay.value !== TCard.Value.undefined && (!this.playerData.hasCardInCouleur[wLongueurCouleur.value][TCard.Rank.king.value]
                                        || this.playerData.hasCardInCouleur[wLongueurCouleur.value][TCard.Rank.queen.value])
                            ) {
                                val wSignalCard = playDefenseSignalisationEntameCard(
                                    wBestCardToPlay,
                                    playCardParams,
                                )
                                if (wSignalCard.value !== TCard.Value.undefined) {
                                    return wSignalCard
                                }
                                // On the last entry, i == 3, the low card is returned even if no
                                // signalling card can be found. Earlier entries only return a
                                // signalling card and otherwise move on to the next suit.
                                if (i == 3) {
                                    return wBestCardToPlay
                                }
                            }
                        }
                    }
                } else { // main forte
                    // Strong hand: rule 2 first. Then a long suit (more than 4 cards) headed by
                    // the king is led from the top.
                    wBestCardToPlay = this.playDefensePJRegle2EntameCard()
                    if (wBestCardToPlay.value !== TCard.Value.undefined) {
                        return wBestCardToPlay
                    }
                    for (wCouleur in TCard.Suit.allColorValues()) {
                        if (!this.playerData.couleurEntameeParPreneur[wCouleur.value]
                            && (this.playerData.numOfChienCardsInCouleur[wCouleur.value] < 3
                                    || !this.playerData.isCardInChien[wCouleur.value][TCard.Rank.queen.value]
                                    || !this.playerData.isCardInChien[wCouleur.value][TCard.Rank.cavalier.value])
                            && this.playerData.numOfCardsInCouleur[wCouleur.value] > 4
                            && this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.king.value]
                        ) {
                            wBestCardToPlay = this.strategyPlayCard.playPlusHauteCouleurCard(wCouleur)
                            if (wBestCardToPlay.value !== TCard.Value.undefined) {
                                wBestCardToPlay =
                                    playDefenseSignalisationEntameCard(wBestCardToPlay, playCardParams)
                                if (wBestCardToPlay.value !== TCard.Value.undefined) {
                                    return wBestCardToPlay
                                }
                            }
                        }
                    }
                    val wMaxLongueurCouleur = this.playerData.wCouleursTrieesParC.last()
                    // Walks wCouleursTrieesParC backwards from index 3 to 0, the reverse order of
                    // the weak-hand loop above.
                    for (i in 3 downTo 0) {
                        val wLongueurCouleur = this.playerData.wCouleursTrieesParC[i]
                        // Kotlin's short-circuit evaluation matters here. The `.also` call runs,
                        // and assigns wBestCardToPlay, only when the suit holds exactly one card.
                        // The rank test on the next line then reads that card. With any other suit
                        // length the second and third operands are skipped and the suit passes
                        // this part of the test.
                        if ((this.playerData.numOfCardsInCouleur[wLongueurCouleur.value] != 1
                                    || this.strategyPlayCard.playPlusBasseCouleurCard(wLongueurCouleur).also {
                                wBestCardToPlay = it
                            }.value === TCard.Value.undefined
                                    || wBestCardToPlay.rank.compareTo(TCard.Rank.cavalier) < 0)
                            && (this.playerData.numOfChienCardsInCouleur[wLongueurCouleur.value] < 3
                                    && !this.playerData.isCardInChien[wLongueurCouleur.value][TCard.Rank.queen.value])
                        ) {
                            wBestCardToPlay =
                                this.strategyPlayCard.playPlusBasseCouleurCard(wLongueurCouleur)
                            if (wBestCardToPlay.value !== TCard.Value.undefined) {
                                wBestCardToPlay =
                                    playDefenseSignalisationEntameCard(wBestCardToPlay, playCardParams)
                                if (wBestCardToPlay.value !== TCard.Value.undefined) {
                                    return wBestCardToPlay
                                }
                            }
                        }
                    }
                    // reversed() visits couleursTrieesParLongueur from its last entry to its
                    // first. The same order is used in every later loop built on it.
                    val wBasesCouleurs = this.playerData.couleursTrieesParLongueur.reversed()
                    for (wCouleur in wBasesCouleurs) {
                        if (!this.playerData.couleurEntameeParPreneur[wCouleur.value]
                            && (!this.playerData.isCardInChien[wCouleur.value][TCard.Rank.king.value]
                                    || !this.playerData.isCardInChien[wCouleur.value][TCard.Rank.queen.value])
                            && (this.playerData.numOfChienCardsInCouleur[wCouleur.value] < 3
                                    || !this.playerData.isCardInChien[wCouleur.value][TCard.Rank.queen.value]
                                    || !this.playerData.isCardInChien[wCouleur.value][TCard.Rank.cavalier.value])
                            && (!this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.king.value]
                                    || this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.queen.value])
                        ) {
                            wBestCardToPlay = this.strategyPlayCard.playPlusBasseCouleurCard(wCouleur)
                            if (wBestCardToPlay.value !== TCard.Value.undefined) {
                                wBestCardToPlay =
                                    playDefenseSignalisationEntameCard(wBestCardToPlay, playCardParams)
                                if (wBestCardToPlay.value !== TCard.Value.undefined) {
                                    return wBestCardToPlay
                                }
                            }
                        }
                    }
                }
            } else {
                // Singleton leads are tried only with fewer than 6 trumps.
                if (this.playerData.numOfAtouts < 6) {
                    for (wCouleur in TCard.Suit.allColorValues()) {
                        if (!this.playerData.couleurEntameeParPreneur[wCouleur.value]
                            && (!this.playerData.isCardInChien[wCouleur.value][TCard.Rank.king.value]
                                    || !this.playerData.isCardInChien[wCouleur.value][TCard.Rank.queen.value])
                            && (this.playerData.numOfChienCardsInCouleur[wCouleur.value] < 3
                                    || !this.playerData.isCardInChien[wCouleur.value][TCard.Rank.queen.value]
                                    || !this.playerData.isCardInChien[wCouleur.value][TCard.Rank.cavalier.value])
                            && this.playerData.numOfCardsInCouleur[wCouleur.value] == 1
                        ) {
                            wBestCardToPlay = this.strategyPlayCard.playPlusHauteCouleurCard(wCouleur)
                            if (wBestCardToPlay.value !== TCard.Value.undefined
                                && wBestCardToPlay.rank.compareTo(TCard.Rank.jack) <= 0
                            ) {
                                wBestCardToPlay =
                                    playDefenseSignalisationEntameCard(wBestCardToPlay, playCardParams)
                                if (wBestCardToPlay.value !== TCard.Value.undefined) {
                                    return wBestCardToPlay
                                }
                            }
                        }
                    }
                }
                var wBasesCouleurs = this.playerData.couleursTrieesParLongueur.reversed()
                for (wCouleur in wBasesCouleurs) {
                    // Suits where this hand holds the king are skipped in this pass. A later pass
                    // at 248 allows them once the suit has more than 6 cards.
                    if (!this.playerData.couleurEntameeParPreneur[wCouleur.value]
                        && !this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.king.value]
                    ) {
                        if (this.playerData.numOfCardsInCouleur[wCouleur.value] == 1) {
                            wBestCardToPlay = this.strategyPlayCard.playPlusBasseCouleurCard(wCouleur)
                            if (wBestCardToPlay.value !== TCard.Value.undefined
                                && wBestCardToPlay.rank.compareTo(TCard.Rank.cavalier) >= 0
                            ) {
                                continue
                            }
                        }
                        if ((this.playerData.numOfChienCardsInCouleur[wCouleur.value] < 3
                                    || !this.playerData.isCardInChien[wCouleur.value][TCard.Rank.queen.value]
                                    || !this.playerData.isCardInChien[wCouleur.value][TCard.Rank.cavalier.value])
                            && (!this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.cavalier.value]
                                    || this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.king.value]
                                    || this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.queen.value]
                                    || this.playerData.numOfCardsInCouleur[wCouleur.value] > 2)
                            && !this.playerData.isCardInChien[wCouleur.value][TCard.Rank.king.value]
                        ) {
                            wBestCardToPlay = this.strategyPlayCard.playPlusBasseCouleurCard(wCouleur)
                            if (wBestCardToPlay.value !== TCard.Value.undefined) {
                                wBestCardToPlay =
                                    playDefenseSignalisationEntameCard(wBestCardToPlay, playCardParams)
                                if (wBestCardToPlay.value !== TCard.Value.undefined) {
                                    return wBestCardToPlay
                                }
                            }
                        }
                    }
                }
                wBasesCouleurs = this.playerData.couleursTrieesParLongueur.reversed()
                for (wCouleur in wBasesCouleurs) {
                    if (!this.playerData.couleurEntameeParPreneur[wCouleur.value]
                        && !this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.king.value]
                        && !this.playerData.isCardInChien[wCouleur.value][TCard.Rank.king.value]
                    ) {
                        if (this.playerData.numOfCardsInCouleur[wCouleur.value] == 1) {
                            wBestCardToPlay = this.strategyPlayCard.playPlusBasseCouleurCard(wCouleur)
                            if (wBestCardToPlay.value !== TCard.Value.undefined
                                && wBestCardToPlay.rank.compareTo(TCard.Rank.cavalier) >= 0
                            ) {
                                continue
                            }
                        }
                        if ((this.playerData.numOfChienCardsInCouleur[wCouleur.value] < 3
                                    || !this.playerData.isCardInChien[wCouleur.value][TCard.Rank.queen.value]
                                    || !this.playerData.isCardInChien[wCouleur.value][TCard.Rank.cavalier.value])
                            && (!this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.cavalier.value]
                                    || this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.king.value]
                                    || this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.queen.value]
                                    || this.playerData.numOfCardsInCouleur[wCouleur.value] > 2)
                        ) {
                            // This asks for a card above the ten of the suit, and it is returned
                            // only when it is a cavalier or lower.
                            wBestCardToPlay =
                                this.strategyPlayCard.playCouleurSuperieurCard(TCard(wCouleur, TCard.Rank.ten))
                            if (wBestCardToPlay.value !== TCard.Value.undefined && wBestCardToPlay.rank.compareTo(
                                    TCard.Rank.cavalier,
                                ) <= 0
                            ) {
                                return wBestCardToPlay
                            }
                        }
                    }
                }
                wBasesCouleurs = this.playerData.couleursTrieesParLongueur.reversed()
                for (wCouleur in wBasesCouleurs) {
                    if (!this.playerData.couleurEntameeParPreneur[wCouleur.value]
                        && !(this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.king.value] && this.playerData.numOfCardsInCouleur[wCouleur.value] <= 6)
                        && !this.playerData.isCardInChien[wCouleur.value][TCard.Rank.king.value]
                    ) {
                        if (this.playerData.numOfCardsInCouleur[wCouleur.value] == 1) {
                            wBestCardToPlay = this.strategyPlayCard.playPlusBasseCouleurCard(wCouleur)
                            if (wBestCardToPlay.value !== TCard.Value.undefined
                                && wBestCardToPlay.rank.compareTo(TCard.Rank.cavalier) >= 0
                            ) {
                                continue
                            }
                        }
                        if ((this.playerData.numOfChienCardsInCouleur[wCouleur.value] < 3
                                    || !this.playerData.isCardInChien[wCouleur.value][TCard.Rank.queen.value]
                                    || !this.playerData.isCardInChien[wCouleur.value][TCard.Rank.cavalier.value])
                            && (!this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.cavalier.value]
                                    || this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.king.value]
                                    || this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.queen.value]
                                    || this.playerData.numOfCardsInCouleur[wCouleur.value] > 2)
                        ) {
                            // The final fallback of this tier returns the low card directly,
                            // without signalling.
                            wBestCardToPlay = this.strategyPlayCard.playPlusBasseCouleurCard(wCouleur)
                            if (wBestCardToPlay.value !== TCard.Value.undefined) {
                                return wBestCardToPlay
                            }
                        }
                    }
                }
            }
        } // ((nEvaluationChien >= 130) && (gameType != players5))
        else if (this.playerData.nEvaluationChien >= 70 && this.game.gameType != TGameType.players5) {
            // `&&` binds tighter than `||`. The test reads as (hasPetit and no strong colour hand)
            // or (the declarer showed a handful that did not contain the petit).
            if (this.playerData.hasPetit && !this.playerSavedData.isMainForteSurCouleur ||
                (this.round.getHandful(this.round.declarer) !== TDeclaredHandful.no)
                && !this.strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1))
            ) {
                // With a hand flagged strong in trumps, rule 2 is tried before any colour lead.
                if (this.playerSavedData.isMainForteSurAtout) {
                    wBestCardToPlay = this.playDefensePJRegle2EntameCard()
                    if (wBestCardToPlay.value !== TCard.Value.undefined) {
                        return wBestCardToPlay
                    }
                }
                for (wSuit in TCard.Suit.allColorValues()) {
                    if (!this.playerData.couleurEntameeParPreneur[wSuit.value]
                        && (
                                this.playerData.numOfChienCardsInCouleur[wSuit.value] < 3
                                        || !this.playerData.isCardInChien[wSuit.value][TCard.Rank.queen.value]
                                        || !this.playerData.isCardInChien[wSuit.value][TCard.Rank.cavalier.value]
                                )
                        && (this.playerData.numOfCardsInCouleur[wSuit.value] == 1
                                && this.playerData.isCardInChien[wSuit.value][TCard.Rank.queen.value]
                                && !this.playerData.isCardInChien[wSuit.value][TCard.Rank.king.value]
                                )
                    ) {
                        wBestCardToPlay = this.strategyPlayCard.playPlusHauteCouleurCard(wSuit)
                        if (wBestCardToPlay.value !== TCard.Value.undefined
                            && wBestCardToPlay.rank.compareTo(TCard.Rank.jack) < 0
                        ) {
                            return wBestCardToPlay
                        }
                    }
                }
                var wBasesCouleurs = this.playerData.couleursTrieesParLongueur.reversed()
                for (wCouleur in wBasesCouleurs) {
                    if (!this.playerData.couleurEntameeParPreneur[wCouleur.value]
                        && !this.playerData.isCardInChien[wCouleur.value][TCard.Rank.king.value]
                        && !this.playerData.isCardInChien[wCouleur.value][TCard.Rank.queen.value]
                        && (!this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.king.value] || this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.queen.value])
                    ) {
                        if (this.playerData.numOfCardsInCouleur[wCouleur.value] == 1) {
                            wBestCardToPlay = this.strategyPlayCard.playPlusHauteCouleurCard(wCouleur)
                            if (wBestCardToPlay.value !== TCard.Value.undefined
                                && wBestCardToPlay.rank.compareTo(TCard.Rank.cavalier) >= 0
                            ) {
                                continue
                            }
                        }
                        if ((!this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.cavalier.value]
                                    || this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.king.value]
                                    || this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.queen.value]
                                    || this.playerData.numOfCardsInCouleur[wCouleur.value] > 2)
                            && (!this.playerData.hasPetit || this.isCardPlayed[TCard.Value.trump1.value]
                                    || this.playerData.numOfCardsInCouleur[wCouleur.value] < 2
                                    || this.playerData.numOfSuiteMaitresDansLaCouleur[wCouleur.value]
                                    != this.strategyPlayCard.numOfPlayerCardsInCouleur(wCouleur))
                        ) {
                            wBestCardToPlay = this.strategyPlayCard.playPlusBasseCouleurCard(wCouleur)
                            if (wBestCardToPlay.value !== TCard.Value.undefined) {
                                wBestCardToPlay =
                                    playDefenseSignalisationEntameCard(wBestCardToPlay, playCardParams)
                                if (wBestCardToPlay.value !== TCard.Value.undefined) {
                                    return wBestCardToPlay
                                }
                            }
                        }
                    }
                }
                wBasesCouleurs = this.playerData.couleursTrieesParLongueur.reversed()
                for (wCouleur in wBasesCouleurs) {
                    if (!this.playerData.couleurEntameeParPreneur[wCouleur.value]
                        && !this.playerData.isCardInChien[wCouleur.value][TCard.Rank.king.value]
                        && !this.playerData.isCardInChien[wCouleur.value][TCard.Rank.queen.value]
                    ) {
                        if (this.playerData.numOfCardsInCouleur[wCouleur.value] == 1) {
                            wBestCardToPlay = this.strategyPlayCard.playPlusHauteCouleurCard(wCouleur)
                            if (wBestCardToPlay.value !== TCard.Value.undefined
                                && wBestCardToPlay.rank.compareTo(TCard.Rank.cavalier) >= 0
                            ) {
                                continue
                            }
                        }
                        wBestCardToPlay = this.strategyPlayCard.playPlusBasseCouleurCard(wCouleur)
                        if (wBestCardToPlay.value !== TCard.Value.undefined) {
                            wBestCardToPlay =
                                this.playDefenseSignalisationEntameCard(wBestCardToPlay, playCardParams)
                            if (wBestCardToPlay.value !== TCard.Value.undefined) {
                                return wBestCardToPlay
                            }
                        }
                    }
                }
                wBasesCouleurs = this.playerData.couleursTrieesParLongueur.reversed()
                for (wCouleur in wBasesCouleurs) {
                    if (!this.playerData.couleurEntameeParPreneur[wCouleur.value]
                        && !this.playerData.isCardInChien[wCouleur.value][TCard.Rank.king.value]
                        && !this.playerData.isCardInChien[wCouleur.value][TCard.Rank.queen.value]
                    ) {
                        if (this.playerData.numOfCardsInCouleur[wCouleur.value] == 1) {
                            wBestCardToPlay = this.strategyPlayCard.playPlusHauteCouleurCard(wCouleur)
                            if (wBestCardToPlay.value !== TCard.Value.undefined
                                && wBestCardToPlay.rank.compareTo(TCard.Rank.cavalier) >= 0
                            ) {
                                continue
                            }
                        }
                        // This is the same above-the-ten lead as at 235, capped at the cavalier.
                        wBestCardToPlay =
                            this.strategyPlayCard.playCouleurSuperieurCard(TCard(wCouleur, TCard.Rank.ten))
                        if (wBestCardToPlay.value !== TCard.Value.undefined
                            && wBestCardToPlay.rank.compareTo(TCard.Rank.cavalier) <= 0
                        ) {
                            return wBestCardToPlay
                        }
                    }
                }
                wBasesCouleurs = this.playerData.couleursTrieesParLongueur.reversed()
                for (wCouleur in wBasesCouleurs) {
                    if (!this.playerData.couleurEntameeParPreneur[wCouleur.value]
                        && !this.playerData.isCardInChien[wCouleur.value][TCard.Rank.king.value]
                        && !this.playerData.isCardInChien[wCouleur.value][TCard.Rank.queen.value]
                    ) {
                        if (this.playerData.numOfCardsInCouleur[wCouleur.value] == 1) {
                            wBestCardToPlay = this.strategyPlayCard.playPlusHauteCouleurCard(wCouleur)
                            if (wBestCardToPlay.value !== TCard.Value.undefined
                                && wBestCardToPlay.rank.compareTo(TCard.Rank.cavalier) >= 0
                            ) {
                                continue
                            }
                        }
                        // The last pass of this sub-branch returns the low card without
                        // signalling.
                        wBestCardToPlay = this.strategyPlayCard.playPlusBasseCouleurCard(wCouleur)
                        if (wBestCardToPlay.value !== TCard.Value.undefined) {
                            return wBestCardToPlay
                        }
                    }
                }
            }

            // main faible
            //----------
            else if (this.playerData.nEvaluationJeu < 210 && !bMainForte) {
                // The test is always true here, since this branch lies inside the 70-or-more tier.
                // The else branch at 422 is never taken.
                if (this.playerData.nEvaluationChien >= 70) {
                    // Rule 1 is tried only when the petit is protected.
                    if (hasProtectionDuPetit()) {
                        wBestCardToPlay = this.playDefensePJRegle1EntameCard()
                        if (wBestCardToPlay.value !== TCard.Value.undefined) {
                            return wBestCardToPlay
                        }
                    }
                } else {
                    // Alternative gate: rule 1 only if the declarer has never led trump.
                    if (this.playerData.numOfTimesAtoutEntame[this.round.declarer.value] == 0) {
                        wBestCardToPlay = this.playDefensePJRegle1EntameCard()
                        if (wBestCardToPlay.value !== TCard.Value.undefined) {
                            return wBestCardToPlay
                        }
                    }
                }
                wBestCardToPlay = this.playDefensePJRegle2EntameCard()
                if (wBestCardToPlay.value !== TCard.Value.undefined) {
                    return wBestCardToPlay
                }
                wBestCardToPlay = this.playDefensePJRegle3EntameCard()
                if (wBestCardToPlay.value !== TCard.Value.undefined) {
                    return wBestCardToPlay
                }
                // Singleton leads need fewer than 5 trumps here, against fewer than 6 at 157.
                if (this.playerData.numOfAtouts < 5) {
                    for (wCouleur in TCard.Suit.allColorValues()) {
                        if (!this.playerData.couleurEntameeParPreneur[wCouleur.value]
                            && !this.playerData.isCardInChien[wCouleur.value][TCard.Rank.king.value]
                            && ((!this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.king.value]) || this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.queen.value])
                            && (this.playerData.numOfCardsInCouleur[wCouleur.value] == 1 && this.playerData.numOfChienCardsInCouleur[wCouleur.value] < 3)
                        ) {
                            wBestCardToPlay = this.strategyPlayCard.playPlusHauteCouleurCard(wCouleur)
                            if (wBestCardToPlay.value !== TCard.Value.undefined
                                && wBestCardToPlay.rank.compareTo(TCard.Rank.jack) <= 0
                            ) {
                                wBestCardToPlay =
                                    playDefenseSignalisationEntameCard(wBestCardToPlay, playCardParams)
                                if (wBestCardToPlay.value !== TCard.Value.undefined) {
                                    return wBestCardToPlay
                                }
                            }
                        }
                    }

                }
                wBestCardToPlay = this.playDefensePJRegle4EntameCard()
                if (wBestCardToPlay.value !== TCard.Value.undefined) {
                    return wBestCardToPlay
                }
                for (wCouleur in TCard.Suit.allColorValues()) {
                    // This targets a doubleton headed by the king, with the queen not in the
                    // chien, and leads the king.
                    if (!this.playerData.couleurEntameeParPreneur[wCouleur.value]
                        && (this.playerData.numOfCardsInCouleur[wCouleur.value] == 2
                                && this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.king.value]
                                && this.playerData.numOfCardsInCouleur[wCouleur.value] < 3
                                && !this.playerData.isCardInChien[wCouleur.value][TCard.Rank.queen.value]
                                )
                    ) {
                        wBestCardToPlay = this.strategyPlayCard.playPlusHauteCouleurCard(wCouleur)
                        if (wBestCardToPlay.value !== TCard.Value.undefined) {
                            return wBestCardToPlay
                        }
                    }
                }
                // A trump lead is considered when the last suit of wCouleursTrieesParC has 5 or
                // more cards here and exactly 3 in the chien.
                var wCouleur = this.playerData.wCouleursTrieesParC.last()
                if ((this.playerData.numOfCardsInCouleur[wCouleur.value] >= 5
                            && this.playerData.numOfChienCardsInCouleur[wCouleur.value] == 3)
                ) {
                    wBestCardToPlay = this.playAtoutPairSuperieurCard(TCard(TCard.Value.trump1))
                    // Only a trump ranked below trump11 is led. If playAtoutPairSuperieurCard
                    // returns a higher trump, the lead falls through to the colour rules below.
                    if (wBestCardToPlay.value !== TCard.Value.undefined
                        && wBestCardToPlay.trumpRank.compareTo(TCard.TrumpRank.trump11) < 0
                        && (if (this.playerData.nEvaluationChien >= 130) hasProtectionDuPetit() else
                            this.playerData.numOfTimesAtoutEntame[this.round.declarer.value] == 0)
                    ) {
                        return wBestCardToPlay
                    }
                }
                // wCouleursTrieesParLChC is used at its last entry first, then at indexes 2 down
                // to 0 in the loop below.
                wCouleur = this.playerData.wCouleursTrieesParLChC.last()
                if (this.playerData.numOfChienCardsInCouleur[wCouleur.value] < 3
                    && !this.playerData.isCardInChien[wCouleur.value][TCard.Rank.queen.value]
                ) {
                    wBestCardToPlay = this.strategyPlayCard.playPlusBasseCouleurCard(wCouleur)
                    if (wBestCardToPlay.value !== TCard.Value.undefined) {
                        wBestCardToPlay =
                            playDefenseSignalisationEntameCard(wBestCardToPlay, playCardParams)
                        if (wBestCardToPlay.value !== TCard.Value.undefined) {
                            return wBestCardToPlay
                        }
                    }
                }
                wCouleur = this.playerData.wCouleursTrieesParLChC[2]
                for (i in 2 downTo 0) {
                    wCouleur = this.playerData.wCouleursTrieesParLChC[i]
                    if (((this.playerData.numOfChienCardsInCouleur[wCouleur.value] < 3)
                                || (!this.playerData.isCardInChien[wCouleur.value][TCard.Rank.queen.value]
                                || !this.playerData.isCardInChien[wCouleur.value][TCard.Rank.cavalier.value]))
                    ) {
                        wBestCardToPlay = this.strategyPlayCard.playPlusBasseCouleurCard(wCouleur)
                        if (wBestCardToPlay.value !== TCard.Value.undefined) {
                            val wSignalCard =
                                playDefenseSignalisationEntameCard(wBestCardToPlay, playCardParams)
                            if (wSignalCard.value !== TCard.Value.undefined) {
                                return wSignalCard
                            }
                            // Same rule for the descending loop: when i reaches 0, the unsignalled
                            // low card is returned rather than falling through to the final
                            // undefined.
                            if (i == 0) {
                                return wBestCardToPlay
                            }
                        }
                    }
                }
            } // main faible


            // main forte
            else {
                wBestCardToPlay = this.playDefensePJRegle2EntameCard()
                if (wBestCardToPlay.value !== TCard.Value.undefined) {
                    return wBestCardToPlay
                }
                wBestCardToPlay = this.playDefensePJRegle3EntameCard()
                if (wBestCardToPlay.value !== TCard.Value.undefined) {
                    return wBestCardToPlay
                }
                // With at least 3 kings and no strong colour flag, king-and-queen suits are
                // attacked first.
                if (this.playerData.numOfRois >= 3 && !this.playerSavedData.isMainForteSurCouleur) {
                    val wBasesCouleurs = this.playerData.couleursTrieesParLongueur.reversed()
                    for (wCouleur in wBasesCouleurs) {
                        if (!this.playerData.couleurEntameeParPreneur[wCouleur.value]
                            && this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.king.value]
                            && this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.queen.value]
                            && this.playerData.numOfChienCardsInCouleur[wCouleur.value] < 3
                            && (!this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.cavalier.value]
                                    || this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.king.value]
                                    || this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.queen.value]
                                    || this.playerData.numOfCardsInCouleur[wCouleur.value] > 2)
                        ) {
                            // With 3 cards or fewer the queen is led, but only if it is still in
                            // hand and unplayed. Longer suits lead low with a signal.
                            if (this.playerData.numOfCardsInCouleur[wCouleur.value] <= 3) {
                                val wBestCard = TCard(wCouleur, TCard.Rank.queen)
                                if (this.hasPlayerGotCard(wBestCard))
                                    if (this.isCardPlayed[wBestCard.value.value] == false)
                                        return wBestCard
                            } else {
                                wBestCardToPlay =
                                    this.strategyPlayCard.playPlusBasseCouleurCard(wCouleur)
                                if (wBestCardToPlay.value !== TCard.Value.undefined) {
                                    wBestCardToPlay =
                                        playDefenseSignalisationEntameCard(wBestCardToPlay, playCardParams)
                                    if (wBestCardToPlay.value !== TCard.Value.undefined) {
                                        return wBestCardToPlay
                                    }
                                }
                            }
                        }
                    }
                }
                var wBasesCouleurs = this.playerData.couleursTrieesParLongueur.reversed()
                for (wCouleur in wBasesCouleurs) {
                    if (!this.playerData.couleurEntameeParPreneur[wCouleur.value]
                        && !this.playerData.isCardInChien[wCouleur.value][TCard.Rank.king.value]
                        && !this.playerData.isCardInChien[wCouleur.value][TCard.Rank.queen.value]
                        && ((!this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.king.value] || this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.queen.value] || this.playerSavedData.isMainForteSurCouleur) || this.playerData.numOfRois >= 3)
                        && (!this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.cavalier.value] || this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.king.value] || this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.queen.value] || this.playerData.numOfCardsInCouleur[wCouleur.value] > 2)
                    ) {
                        if (this.playerData.numOfCardsInCouleur[wCouleur.value] == 1) {
                            wBestCardToPlay = this.strategyPlayCard.playPlusHauteCouleurCard(wCouleur)
                            if (wBestCardToPlay.value !== TCard.Value.undefined
                                && wBestCardToPlay.rank.compareTo(TCard.Rank.cavalier) >= 0
                            ) {
                                continue
                            }
                        }
                        if (this.playerData.numOfChienCardsInCouleur[wCouleur.value] < 3) {
                            // In a suit where this hand is master (isMaitreDansLaCouleur) with 5
                            // cards or fewer, and not all of king, queen and cavalier held, the
                            // low card is tried first when 4+ cards and 3+ kings. Otherwise the
                            // top card is tried.
                            if (this.playerData.isMaitreDansLaCouleur[wCouleur.value]) {
                                if (this.playerData.numOfCardsInCouleur[wCouleur.value] <= 5
                                    && (!this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.king.value] || !this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.queen.value] || !this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.cavalier.value])
                                ) {
                                    if (this.playerData.numOfCardsInCouleur[wCouleur.value] >= 4 && this.playerData.numOfRois >= 3) {
                                        wBestCardToPlay =
                                            this.strategyPlayCard.playPlusBasseCouleurCard(wCouleur)
                                        if (wBestCardToPlay.value !== TCard.Value.undefined) {
                                            wBestCardToPlay =
                                                playDefenseSignalisationEntameCard(wBestCardToPlay, playCardParams)
                                            if (wBestCardToPlay.value !== TCard.Value.undefined) {
                                                return wBestCardToPlay
                                            }
                                        }
                                    }
                                    wBestCardToPlay = this.strategyPlayCard.playPlusHauteCouleurCard(wCouleur)
                                    if (wBestCardToPlay.value !== TCard.Value.undefined) {
                                        wBestCardToPlay =
                                            playDefenseSignalisationEntameCard(wBestCardToPlay, playCardParams)
                                        if (wBestCardToPlay.value !== TCard.Value.undefined) {
                                            return wBestCardToPlay
                                        }
                                    }
                                }
                            }
                            wBestCardToPlay = this.strategyPlayCard.playPlusBasseCouleurCard(wCouleur)
                            if (wBestCardToPlay.value !== TCard.Value.undefined) {
                                wBestCardToPlay =
                                    playDefenseSignalisationEntameCard(wBestCardToPlay, playCardParams)
                                if (wBestCardToPlay.value !== TCard.Value.undefined) {
                                    return wBestCardToPlay
                                }
                            }
                        } else {
                            wBestCardToPlay = this.playAtoutImpairSuperieurCard(TCard(TCard.Value.trump1))
                            if (wBestCardToPlay.value !== TCard.Value.undefined
                                && wBestCardToPlay.trumpRank.compareTo(TCard.TrumpRank.trump11) < 0
                                && this.playerData.nEvaluationChien >= 130
                                && hasProtectionDuPetit()
                            ) {
                                return wBestCardToPlay
                            }
                        }
                    }
                }

                // With 6 or more trumps an even trump below trump11 is led, provided the petit is
                // protected.
                if (this.playerData.numOfAtouts >= 6) {
                    wBestCardToPlay = this.playAtoutPairSuperieurCard(TCard(TCard.Value.trump1))
                    if (wBestCardToPlay.value !== TCard.Value.undefined
                        && wBestCardToPlay.trumpRank.compareTo(TCard.TrumpRank.trump11) < 0
                        && hasProtectionDuPetit()
                    ) {
                        return wBestCardToPlay
                    }
                }
                wBasesCouleurs = this.playerData.couleursTrieesParLongueur.reversed()
                for (wCouleur in wBasesCouleurs) {
                    if (!this.playerData.couleurEntameeParPreneur[wCouleur.value]
                        && !this.playerData.isCardInChien[wCouleur.value][TCard.Rank.king.value]
                        && !this.playerData.isCardInChien[wCouleur.value][TCard.Rank.queen.value]
                    ) {
                        if (this.playerData.numOfCardsInCouleur[wCouleur.value] == 1) {
                            wBestCardToPlay = this.strategyPlayCard.playPlusHauteCouleurCard(wCouleur)
                            if (wBestCardToPlay.value !== TCard.Value.undefined
                                && wBestCardToPlay.rank.compareTo(TCard.Rank.cavalier) >= 0
                            ) {
                                continue
                            }
                        }
                        if (this.playerData.numOfChienCardsInCouleur[wCouleur.value] < 3) {
                            if (this.playerData.isMaitreDansLaCouleur[wCouleur.value]) {
                                if (this.playerData.numOfCardsInCouleur[wCouleur.value] <= 5
                                    && (!this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.king.value] || !this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.queen.value] || !this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.cavalier.value])
                                ) {
                                    if (this.playerData.numOfCardsInCouleur[wCouleur.value] >= 4 && this.playerData.numOfRois >= 3) {
                                        wBestCardToPlay =
                                            this.strategyPlayCard.playPlusBasseCouleurCard(wCouleur)
                                        if (wBestCardToPlay.value !== TCard.Value.undefined) {
                                            wBestCardToPlay =
                                                playDefenseSignalisationEntameCard(wBestCardToPlay, playCardParams)
                                            if (wBestCardToPlay.value !== TCard.Value.undefined) {
                                                return wBestCardToPlay
                                            }
                                        }
                                    }
                                    wBestCardToPlay = this.strategyPlayCard.playPlusHauteCouleurCard(wCouleur)
                                    if (wBestCardToPlay.value !== TCard.Value.undefined) {
                                        wBestCardToPlay =
                                            playDefenseSignalisationEntameCard(wBestCardToPlay, playCardParams)
                                        if (wBestCardToPlay.value !== TCard.Value.undefined) {
                                            return wBestCardToPlay
                                        }
                                    }
                                }
                            }
                            wBestCardToPlay = this.strategyPlayCard.playPlusBasseCouleurCard(wCouleur)
                            if (wBestCardToPlay.value !== TCard.Value.undefined) {
                                wBestCardToPlay =
                                    playDefenseSignalisationEntameCard(wBestCardToPlay, playCardParams)
                                if (wBestCardToPlay.value !== TCard.Value.undefined) {
                                    return wBestCardToPlay
                                }
                            }
                        }
                    }
                }
            } // main forte
        } // ((nEvaluationChien >= 70) && (gameType != players5))
        else if (this.playerData.nEvaluationJeu < 210 && !bMainForte) { // main faible
            if (!this.playerData.hasPetit && (this.round.getHandful(this.round.declarer) === TDeclaredHandful.no
                        || this.strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1)))) {
                wBestCardToPlay = this.playDefensePJRegle1EntameCard()
                if (wBestCardToPlay.value !== TCard.Value.undefined) {
                    return wBestCardToPlay
                }
                wBestCardToPlay = this.playDefensePJRegle2EntameCard()
                if (wBestCardToPlay.value !== TCard.Value.undefined) {
                    return wBestCardToPlay
                }
                wBestCardToPlay = this.playDefensePJRegle3EntameCard()
                if (wBestCardToPlay.value !== TCard.Value.undefined) {
                    return wBestCardToPlay
                }
                // Without the petit, singletons of jack rank or lower are led directly, without
                // signalling, when holding fewer than 5 trumps.
                if (this.playerData.numOfAtouts < 5) {
                    for (wCouleur in TCard.Suit.allColorValues()) {
                        if (!isCouleurInterdite(wCouleur) && !this.playerData.couleurEntameeParPreneur[wCouleur.value]
                            && this.playerData.numOfCardsInCouleur[wCouleur.value] == 1
                            && this.playerData.numOfChienCardsInCouleur[wCouleur.value] < 3
                        ) {
                            wBestCardToPlay = this.strategyPlayCard.playPlusHauteCouleurCard(wCouleur)
                            if (wBestCardToPlay.value !== TCard.Value.undefined
                                && wBestCardToPlay.rank.compareTo(TCard.Rank.jack) <= 0
                            ) {
                                return wBestCardToPlay
                            }
                        }
                    }
                }
                wBestCardToPlay = this.playDefensePJRegle4EntameCard()
                if (wBestCardToPlay.value !== TCard.Value.undefined) {
                    return wBestCardToPlay
                }
                for (wCouleur in TCard.Suit.allColorValues()) {
                    if (!isCouleurInterdite(wCouleur) && !this.playerData.couleurEntameeParPreneur[wCouleur.value]
                        && this.playerData.numOfCardsInCouleur[wCouleur.value] == 2
                        && this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.king.value]
                    ) {
                        wBestCardToPlay = this.strategyPlayCard.playPlusHauteCouleurCard(wCouleur)
                        if (wBestCardToPlay.value !== TCard.Value.undefined) {
                            return wBestCardToPlay
                        }
                    }
                }
                // An even-trump lead is tried here only with more than 3 trumps. It is tried again
                // at 775 without that limit.
                if (this.playerData.numOfAtouts > 3) {
                    wBestCardToPlay = this.playAtoutPairSuperieurCard(TCard(TCard.Value.trump1))
                    if (wBestCardToPlay.value !== TCard.Value.undefined
                        && wBestCardToPlay.trumpRank.compareTo(TCard.TrumpRank.trump11) < 0
                        && (if (this.playerData.nEvaluationChien >= 130) hasProtectionDuPetit() else
                            this.playerData.numOfTimesAtoutEntame[this.round.declarer.value] == 0)
                    ) {
                        return wBestCardToPlay
                    }
                }
                // Indexes 2 and 3 assume couleursTrieesParLongueur holds all four colour suits.
                var wCouleur = this.playerData.couleursTrieesParLongueur[2]
                if (this.playerData.numOfChienCardsInCouleur[wCouleur.value] < 3) {
                    // This game type can only be true here because the two chien tiers above
                    // exclude five-player games. The fourth entry of the sorted list is tried
                    // first and the third is restored when that suit is unusable.
                    if (this.game.gameType == TGameType.players5) {
                        // The fourth suit is dropped when the declarer has already led it, or when
                        // its king is in the chien or in this hand. The code then goes back to the
                        // third suit.
                        wCouleur = this.playerData.couleursTrieesParLongueur[3]
                        if (this.playerData.couleurEntameeParPreneur[wCouleur.value]
                            || this.playerData.isCardInChien[wCouleur.value][TCard.Rank.king.value]
                            || this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.king.value]
                        ) {
                            wCouleur = this.playerData.couleursTrieesParLongueur[2]
                        }
                        // In the five-player case a held king is led straight away, without
                        // signalling, before the low-card lead is tried.
                        if (this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.king.value]) {
                            wBestCardToPlay = this.strategyPlayCard.playPlusHauteCouleurCard(wCouleur)
                            if (wBestCardToPlay.value !== TCard.Value.undefined) {
                                return wBestCardToPlay
                            }
                        }
                    }
                    if (!isCouleurInterdite(wCouleur)) {
                        wBestCardToPlay = this.strategyPlayCard.playPlusBasseCouleurCard(wCouleur)
                        if (wBestCardToPlay.value !== TCard.Value.undefined) {
                            wBestCardToPlay =
                                playDefenseSignalisationEntameCard(wBestCardToPlay, playCardParams)
                            if (wBestCardToPlay.value !== TCard.Value.undefined) {
                                return wBestCardToPlay
                            }
                        }
                    }
                }
                wBestCardToPlay = this.playAtoutPairSuperieurCard(TCard(TCard.Value.trump1))
                if (wBestCardToPlay.value !== TCard.Value.undefined
                    && wBestCardToPlay.trumpRank.compareTo(TCard.TrumpRank.trump11) < 0
                    && (if (this.playerData.nEvaluationChien >= 130) hasProtectionDuPetit() else
                        this.playerData.numOfTimesAtoutEntame[this.round.declarer.value] == 0)
                ) {
                    return wBestCardToPlay
                }
                // Leads low in the last suit of couleursChienTrieesParLongueur, if that suit is
                // not forbidden.
                wCouleur = this.playerData.couleursChienTrieesParLongueur.last()
                if (!isCouleurInterdite(wCouleur)) {
                    wBestCardToPlay = this.strategyPlayCard.playPlusBasseCouleurCard(wCouleur)
                    if (wBestCardToPlay.value !== TCard.Value.undefined) {
                        wBestCardToPlay =
                            playDefenseSignalisationEntameCard(wBestCardToPlay, playCardParams)
                        if (wBestCardToPlay.value !== TCard.Value.undefined) {
                            return wBestCardToPlay
                        }
                    }
                }
                val wBasesCouleurs = this.playerData.couleursTrieesParLongueur.reversed()
                for (wBaseCouleur in wBasesCouleurs) {
                    if (!isCouleurInterdite(wBaseCouleur) && !this.playerData.couleurEntameeParPreneur[wBaseCouleur.value]
                        && !this.playerData.isCardInChien[wBaseCouleur.value][TCard.Rank.king.value]
                        && (this.playerData.numOfChienCardsInCouleur[wBaseCouleur.value] < 3
                                || !this.playerData.isCardInChien[wBaseCouleur.value][TCard.Rank.queen.value]
                                || !this.playerData.isCardInChien[wBaseCouleur.value][TCard.Rank.cavalier.value])
                        && (!this.playerData.hasCardInCouleur[wBaseCouleur.value][TCard.Rank.cavalier.value]
                                || this.playerData.hasCardInCouleur[wBaseCouleur.value][TCard.Rank.king.value]
                                || this.playerData.hasCardInCouleur[wBaseCouleur.value][TCard.Rank.queen.value]
                                || this.playerData.numOfCardsInCouleur[wBaseCouleur.value] > 2)
                    ) {
                        wBestCardToPlay = this.strategyPlayCard.playPlusBasseCouleurCard(wBaseCouleur)
                        if (wBestCardToPlay.value !== TCard.Value.undefined) {
                            wBestCardToPlay =
                                playDefenseSignalisationEntameCard(wBestCardToPlay, playCardParams)
                            if (wBestCardToPlay.value !== TCard.Value.undefined) {
                                return wBestCardToPlay
                            }
                        }
                    }
                }
            } else {
                // Applies when holding the petit, or when the declarer's handful lacked it. Only
                // signalled low leads are allowed.
                val wBasesCouleurs = this.playerData.couleursTrieesParLongueur.reversed()
                for (wCouleur in wBasesCouleurs) {
                    if (!isCouleurInterdite(wCouleur) && !this.playerData.couleurEntameeParPreneur[wCouleur.value]
                        && (!this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.king.value]
                                || this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.queen.value])
                        && (this.playerData.numOfChienCardsInCouleur[wCouleur.value] < 3
                                || !this.playerData.isCardInChien[wCouleur.value][TCard.Rank.queen.value]
                                || !this.playerData.isCardInChien[wCouleur.value][TCard.Rank.cavalier.value])
                        && (!this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.cavalier.value]
                                || this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.king.value]
                                || this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.queen.value]
                                || this.playerData.numOfCardsInCouleur[wCouleur.value] > 2)
                    ) {
                        wBestCardToPlay = this.strategyPlayCard.playPlusBasseCouleurCard(wCouleur)
                        if (wBestCardToPlay.value !== TCard.Value.undefined) {
                            wBestCardToPlay =
                                playDefenseSignalisationEntameCard(wBestCardToPlay, playCardParams)
                            if (wBestCardToPlay.value !== TCard.Value.undefined) {
                                return wBestCardToPlay
                            }
                        }
                    }
                }
            }
        } else { // main forte
            if (!this.playerData.hasPetit && (this.round.getHandful(this.round.declarer) === TDeclaredHandful.no
                        || this.strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1)))) {
                // With more than 7 trumps, and without the petit, an odd trump below trump11 is
                // led.
                if (this.playerData.numOfAtouts > 7) {
                    wBestCardToPlay = this.playAtoutImpairSuperieurCard(TCard(TCard.Value.trump1))
                    if (wBestCardToPlay.value !== TCard.Value.undefined
                        && wBestCardToPlay.trumpRank.compareTo(TCard.TrumpRank.trump11) < 0
                        && (if (this.playerData.nEvaluationChien >= 130) hasProtectionDuPetit() else
                            this.playerData.numOfTimesAtoutEntame[this.round.declarer.value] == 0)
                    ) {
                        return wBestCardToPlay
                    }
                }
                wBestCardToPlay = this.playDefensePJRegle2EntameCard()
                if (wBestCardToPlay.value !== TCard.Value.undefined) {
                    return wBestCardToPlay
                }
            }
            var wBasesCouleurs = this.playerData.couleursTrieesParLongueur.reversed()
            for (wCouleur in wBasesCouleurs) {
                if (!isCouleurInterdite(wCouleur) && !this.playerData.couleurEntameeParPreneur[wCouleur.value]) {
                    if (this.playerData.numOfCardsInCouleur[wCouleur.value] == 1) {
                        wBestCardToPlay = this.strategyPlayCard.playPlusHauteCouleurCard(wCouleur)
                        if (wBestCardToPlay.value !== TCard.Value.undefined
                            && wBestCardToPlay.rank.compareTo(TCard.Rank.cavalier) >= 0
                        ) {
                            continue
                        }
                    }
                    // An even trump below trump9 may be led here. This requires a short suit of 3
                    // cards or fewer, 4 or more trumps, no trump in the chien, no handful shown by
                    // the declarer, and the petit either not held or already played.
                    if (this.playerData.numOfCardsInCouleur[wCouleur.value] <= 3
                        && (!this.playerData.hasPetit || this.isCardPlayed[TCard.Value.trump1.value])
                        && this.playerData.numOfAtouts >= 4 && this.playerData.numOfChienAtoutCards == 0
                        && this.round.getHandful(this.round.declarer) === TDeclaredHandful.no
                    ) {
                        wBestCardToPlay = this.strategyPlayCard.playPlusHautAtoutCard()
                        // Because `&&` binds tighter than `||`, the trump19 threshold applies only
                        // to the hasProtectionDuPetit() case. If the petit is already played, or
                        // lies in the chien, that alone is enough to go on to the even-trump lead.
                        if (this.isCardPlayed[TCard.Value.trump1.value]
                            || this.strategyPlayCard.hasChienGotCard(TCard(TCard.Value.trump1))
                            || hasProtectionDuPetit()
                            && wBestCardToPlay.trumpRank.compareTo(TCard.TrumpRank.trump19) >= 0
                        ) {
                            wBestCardToPlay = this.playAtoutPairSuperieurCard(TCard(TCard.Value.trump1))
                            if (wBestCardToPlay.value !== TCard.Value.undefined
                                && wBestCardToPlay.trumpRank.compareTo(TCard.TrumpRank.trump9) < 0
                            ) {
                                return wBestCardToPlay
                            }
                        }
                    }
                    if (this.playerData.numOfChienCardsInCouleur[wCouleur.value] < 3
                        && !this.playerData.isCardInChien[wCouleur.value][TCard.Rank.queen.value]
                        && (!this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.king.value]
                                || this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.queen.value])
                    ) {
                        // A doubleton holding the cavalier leads the cavalier first.
                        if (this.playerData.numOfCardsInCouleur[wCouleur.value] == 2
                            && this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.cavalier.value]
                        ) {
                            wBestCardToPlay = this.strategyPlayCard.playPlusHauteCouleurCard(wCouleur)
                            if (wBestCardToPlay.value !== TCard.Value.undefined) {
                                wBestCardToPlay =
                                    playDefenseSignalisationEntameCard(wBestCardToPlay, playCardParams)
                                if (wBestCardToPlay.value !== TCard.Value.undefined) {
                                    return wBestCardToPlay
                                }
                            }
                        }
                        wBestCardToPlay = this.strategyPlayCard.playPlusBasseCouleurCard(wCouleur)
                        if (wBestCardToPlay.value !== TCard.Value.undefined) {
                            wBestCardToPlay =
                                playDefenseSignalisationEntameCard(wBestCardToPlay, playCardParams)
                            if (wBestCardToPlay.value !== TCard.Value.undefined) {
                                return wBestCardToPlay
                            }
                        }
                    }
                }
            }
            wBasesCouleurs = this.playerData.couleursTrieesParLongueur.reversed()
            for (wCouleur in wBasesCouleurs) {
                if (!isCouleurInterdite(wCouleur) && !this.playerData.couleurEntameeParPreneur[wCouleur.value]) {
                    if (this.playerData.numOfCardsInCouleur[wCouleur.value] == 1) {
                        wBestCardToPlay = this.strategyPlayCard.playPlusHauteCouleurCard(wCouleur)
                        if (wBestCardToPlay.value !== TCard.Value.undefined
                            && wBestCardToPlay.rank.compareTo(TCard.Rank.cavalier) >= 0
                        ) {
                            continue
                        }
                    }
                    // Holding king, queen and cavalier, the cavalier is led, provided it is in
                    // hand and unplayed.
                    if (this.playerData.numOfChienCardsInCouleur[wCouleur.value] < 3
                        && this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.king.value]
                        && this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.queen.value]
                        && this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.cavalier.value]
                    ) {
                        val wBestCard = TCard(wCouleur, TCard.Rank.cavalier)
                        if (this.hasPlayerGotCard(wBestCard) && !this.isCardPlayed[wBestCard.value.value]) {
                            return wBestCard
                        }
                    }
                }
            }
            wBasesCouleurs = this.playerData.couleursTrieesParLongueur.reversed()
            for (wCouleur in wBasesCouleurs) {
                if (!isCouleurInterdite(wCouleur) && !this.playerData.couleurEntameeParPreneur[wCouleur.value]) {
                    if (this.playerData.numOfCardsInCouleur[wCouleur.value] == 1) {
                        wBestCardToPlay = this.strategyPlayCard.playPlusHauteCouleurCard(wCouleur)
                        if (wBestCardToPlay.value !== TCard.Value.undefined
                            && wBestCardToPlay.rank.compareTo(TCard.Rank.cavalier) >= 0
                        ) {
                            continue
                        }
                    }
                    if (this.playerData.numOfChienCardsInCouleur[wCouleur.value] < 3
                        && this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.king.value]
                        && (this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.queen.value]
                                || this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.cavalier.value])
                    ) {
                        wBestCardToPlay = this.strategyPlayCard.playPlusBasseCouleurCard(wCouleur)
                        if (wBestCardToPlay.value !== TCard.Value.undefined) {
                            val wSignalCard =
                                playDefenseSignalisationEntameCard(wBestCardToPlay, playCardParams)
                            if (wSignalCard.value !== TCard.Value.undefined) {
                                return wSignalCard
                            }
                            // Unlike most loops here, the first suit that passes the king test
                            // always ends the search. It returns the signalling card if there is
                            // one, otherwise the low card.
                            return wBestCardToPlay
                        }
                    }
                }
            }
            wBasesCouleurs = this.playerData.couleursTrieesParLongueur.reversed()
            for (wCouleur in wBasesCouleurs) {
                if (!isCouleurInterdite(wCouleur) && !this.playerData.couleurEntameeParPreneur[wCouleur.value]) {
                    if (this.playerData.numOfCardsInCouleur[wCouleur.value] == 1) {
                        wBestCardToPlay = this.strategyPlayCard.playPlusHauteCouleurCard(wCouleur)
                        if (wBestCardToPlay.value !== TCard.Value.undefined
                            && wBestCardToPlay.rank.compareTo(TCard.Rank.cavalier) >= 0
                        ) {
                            continue
                        }
                    }
                    if (this.playerData.numOfChienCardsInCouleur[wCouleur.value] < 3
                        && this.playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.king.value]
                    ) {
                        wBestCardToPlay = this.strategyPlayCard.playPlusBasseCouleurCard(wCouleur)
                        if (wBestCardToPlay.value !== TCard.Value.undefined) {
                            val wSignalCard =
                                playDefenseSignalisationEntameCard(wBestCardToPlay, playCardParams)
                            if (wSignalCard.value !== TCard.Value.undefined) {
                                return wSignalCard
                            }
                            // Same as above: the first suit holding the king, with fewer than 3
                            // chien cards in it, always returns a card.
                            return wBestCardToPlay
                        }
                    }
                }
            }
        }

        // Every rule above returns as soon as it finds a card, so reaching this line means no rule
        // applied. The caller gets TCard.Value.undefined and must choose a card some other way.
        return TCard(TCard.Value.undefined)
    }


}
