/*
 * Picks the opening lead for a defender by trying a long, fixed list of lead rules in order and
 * returning the first card any rule produces. Each rule reads the per-suit tables in playerData
 * and asks helper methods for a candidate card. A candidate is often passed to
 * playDefenseSignalisationEntameCard, and its result replaces the candidate when it is defined.
 * Every card obtained through playDefenseCoupePreneurCard and returned also increments
 * numOfTimesDefenseCoupePreneur for this player on the TStrategy singleton. The private fields
 * pli, player, allPlayers, isCardPlayed and defenseEntamePosition are only read here, so they must
 * be filled in before a lead is requested.
 */
package com.talvemex.android.jeudetarot.TGame

/**
 * Holds the per-hand context that the defensive lead rules read, plus the rule chain itself.
 */
class TStrategyPlayCardDefense {
    /**
     * Trick counter. At 0 a king from playDefenseCouleurCourteCard is refused as a lead. Once it
     * reaches numOfCardsInHand - 6, the cut attempts that otherwise need a trump are opened; for
     * example, with 18 cards in hand that happens from pli 12.
     */
    private var pli = 0
    /**
     * Seat of the defender choosing the lead. It is excluded when scanning partners and indexes
     * numOfTimesEntame and the TStrategy cut counter.
     */
    private var player: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    /**
     * Seats scanned for partner signals and discard requests. Each entry is filtered by
     * joueurType, so the list may also contain attackers.
     */
    private var allPlayers = ArrayList<TPlayer.NoPosition>()
    /**
     * Indexed by TCard(...).value.value. The initial size is 0, so it must be replaced by an array
     * covering every card value before any lead is computed, or the first lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    private var isCardPlayed = BooleanArray(0)
    /**
     * In this code it is only compared with duFond, which vetoes the rule for leading a suit whose
     * king is in the chien.
     */
    private var defenseEntamePosition = TEntamePositionType.devantPreneur

    /**
     * Three lead positions carrying the integers 0, 1 and 2.
     */
    enum class TEntamePositionType(val value: Int) {
        devantPreneur(0),
        duMilieu(1),
        duFond(2)
    }

    /**
     * Mutable pair of a suit and a partner's request for that suit, used when collecting
     * discard-on-master requests before sorting them.
     */
    class TPlayerAppel {
        /**
         * Both defaults are overwritten before an instance is added to the request list.
         */
        var wCouleur: TCard.Suit = TCard.Suit.undefined
        var nPlayerDemande: TStrategyAppel = TStrategyAppel(TStrategyAppel.Value.sans)
    }

    /**
     * Returns the first card produced by the rule chain, or TCard(TCard.Value.undefined) when no
     * rule fires. Every helper reports failure the same way, with an undefined value, so each step
     * tests card.value before returning. Earlier rules win, so reordering blocks changes which
     * card is led.
     */
    private fun playDefenseEntameDuMilieuCard(playCardParams: TStrategyPlayCardParams): TCard {
        var card: TCard

        // nombre de couleurs coupees par l'attaque, hors couleur longue du preneur
        var numOfCouleursAttaqueCoupe = 0
        // Counts the suits where attaqueCoupe is set, skipping the declarer's long suit. For
        // example, if the attack cuts two suits and one of them is nPreneurLongue, the count is 1.
        // The count gates the long-suit passes and the two-master-cards lead further down.
        for (color in TCard.Suit.allColorValues()) {
            if (playerData.attaqueCoupe[color.value]) {
                if (playerData.nPreneurLongue == TCard.Suit.undefined || color != playerData.nPreneurLongue) {
                    numOfCouleursAttaqueCoupe++
                }
            }
        }

        // Tried before every other rule. A defined result is returned as is, without signal
        // adjustment and without touching the cut counter.
        card = playDefense2Pour1Card(true, playCardParams)
        if (card.value != TCard.Value.undefined) {
            return card
        }

        // coupe preneur sur refus en fourniture ou en entame
        card = playDefenseCoupePreneurCard(
            arrayListOf(
                TStrategyRefus.Value.surFourniture,
                TStrategyRefus.Value.surEntame
            ), 15, 1, playCardParams, true
        )
        if (card.value != TCard.Value.undefined) {
            // A signal replacement is only sought when the attack is not known to cut the suit of
            // the card found.
            if (!playerData.attaqueCoupe[card.suit.value]) {
                val card2 = playDefenseSignalisationEntameCard(card, playCardParams)
                if (card2.value != TCard.Value.undefined) {
                    card = card2
                }
            }
            // Counts each cut lead that is actually returned, not each attempt.
            TStrategy.getInstance().numOfTimesDefenseCoupePreneur[player.value]++
            return card
        }

        // nombre de couleurs deja jouees
        var numOfCouleursJouees = 0
        // A suit counts as played once numOfPlisInCouleur is above zero. Later rules test this
        // count against 3 and 4.
        for (suit in TCard.Suit.allColorValues()) {
            if (playerData.numOfPlisInCouleur[suit.value] > 0) {
                numOfCouleursJouees++
            }
        }

        // entame dans la couleur ou le preneur coupe probablement
        if ((playerData.nPreneurCoupeProbable != TCard.Suit.undefined) && (playerData.nPreneurLongue != TCard.Suit.undefined) &&
            ((playerData.nPreneur4emeCouleur == TCard.Suit.undefined) || (playerData.nPreneurCoupeProbable != playerData.nPreneur4emeCouleur))
        ) {
            // dhn holds only when this hand is master in the probable-cut suit and also has its
            // king and queen. In that case a card is requested with the cavalier as reference, so
            // those honours are kept.
            val dhn = playerData.isMaitreDansLaCouleur[playerData.nPreneurCoupeProbable.value] && playerData.hasCardInCouleur[playerData.nPreneurCoupeProbable.value][TCard.Rank.king.value] && playerData.hasCardInCouleur[playerData.nPreneurCoupeProbable.value][TCard.Rank.queen.value]
            if (dhn) {
                card = strategyPlayCard.playCouleurInferieurCard(TCard(playerData.nPreneurCoupeProbable, TCard.Rank.cavalier))
                if (card.value != TCard.Value.undefined) {
                    val card2 = playDefenseSignalisationEntameCard(card, playCardParams)
                    if (card2.value != TCard.Value.undefined) {
                        // The signal card is kept only if it ranks jack or lower, or if the suit
                        // has 3 cards or fewer. For example, with 5 cards and a cavalier as the
                        // signal card, the unsignalled card is returned instead.
                        if (card2.rank.compareTo(TCard.Rank.jack) <= 0 || playerData.numOfCardsInCouleur[playerData.nPreneurCoupeProbable.value] <= 3) {
                            return card2
                        }
                    }
                    return card
                }
            }

            // Leads from the top when master and either holding 3 cards or fewer in the suit or
            // exactly three suits have been played. A defined result from
            // playPlusBasseSequenceCouleurCard replaces that top card before signalling.
            if (playerData.isMaitreDansLaCouleur[playerData.nPreneurCoupeProbable.value] && (playerData.numOfCardsInCouleur[playerData.nPreneurCoupeProbable.value] <= 3 || numOfCouleursJouees == 3)) {
                card = strategyPlayCard.playPlusHauteCouleurCard(playerData.nPreneurCoupeProbable)
                if (card.value != TCard.Value.undefined) {
                    val card3 = strategyPlayCard.playPlusBasseSequenceCouleurCard(card)
                    if (card3.value != TCard.Value.undefined) {
                        card = card3
                    }
                    val card2 = playDefenseSignalisationEntameCard(card, playCardParams)
                    return if (card2.value != TCard.Value.undefined) {
                        card2
                    } else {
                        card
                    }
                }
            }

            // Fallback for the probable-cut suit when neither honour route returned. It uses the
            // same jack-or-short filter on the signal card as the dhn branch.
            card = strategyPlayCard.playCouleurInferieurCard(TCard(playerData.nPreneurCoupeProbable, TCard.Rank.cavalier))
            if (card.value != TCard.Value.undefined) {
                val card2 = playDefenseSignalisationEntameCard(card, playCardParams)
                return if (card2.value != TCard.Value.undefined) {
                    if (card2.rank.compareTo(TCard.Rank.jack) <= 0 || playerData.numOfCardsInCouleur[playerData.nPreneurCoupeProbable.value] <= 3) {
                        card2
                    } else {
                        card
                    }
                } else {
                    card
                }
            }
        }

        // entame de la singlette probable du preneur
        if ((playerData.nPreneurSingletteProbable != TCard.Suit.undefined) && (!playerData.couleurEntameeParPreneur[playerData.nPreneurSingletteProbable.value]) &&
            !isCouleurInterdite(playerData.nPreneurSingletteProbable)
        ) {
            // Four conditions are OR-ed to allow the singleton lead. The first is: exactly one
            // trick played in the suit, 5 or more cards held, and both king and queen held.
            var entameSinglette = (playerData.numOfPlisInCouleur[playerData.nPreneurSingletteProbable.value] == 1) && (playerData.numOfCardsInCouleur[playerData.nPreneurSingletteProbable.value] >= 5) &&
                    (playerData.hasCardInCouleur[playerData.nPreneurSingletteProbable.value][TCard.Rank.king.value]) &&
                    (playerData.hasCardInCouleur[playerData.nPreneurSingletteProbable.value][TCard.Rank.queen.value])
            // Second condition: the suit is untouched, this hand is master there, it holds the
            // king, and the queen has already been played.
            if ((playerData.numOfPlisInCouleur[playerData.nPreneurSingletteProbable.value] == 0) && playerData.isMaitreDansLaCouleur[playerData.nPreneurSingletteProbable.value] &&
                (playerData.hasCardInCouleur[playerData.nPreneurSingletteProbable.value][TCard.Rank.king.value]) &&
                (isCardPlayed[TCard(playerData.nPreneurSingletteProbable, TCard.Rank.queen).value.value])
            ) {
                entameSinglette = true
            }
            // Third condition, the mirror of the second: the queen is held and the king has been
            // played.
            if ((playerData.numOfPlisInCouleur[playerData.nPreneurSingletteProbable.value] == 0) && playerData.isMaitreDansLaCouleur[playerData.nPreneurSingletteProbable.value] &&
                (playerData.hasCardInCouleur[playerData.nPreneurSingletteProbable.value][TCard.Rank.queen.value]) &&
                (isCardPlayed[TCard(playerData.nPreneurSingletteProbable, TCard.Rank.king).value.value])
            ) {
                entameSinglette = true
            }
            // Fourth condition: a suit with no card in the chien qualifies whatever this hand
            // holds, so this test alone can enable the lead.
            if (playerData.numOfChienCardsInCouleur[playerData.nPreneurSingletteProbable.value] == 0) {
                entameSinglette = true
            }
            // bloquee si aucun autre defenseur n'a annonce d'honneur majeur, le roi tombe et la dame ni jouee ni en main
            var entameBloquee = false
            // A block is only considered when the attack has not cut the suit and exactly one
            // trick has been played there. Otherwise entameBloquee stays false.
            if (!playerData.attaqueCoupe[playerData.nPreneurSingletteProbable.value] && playerData.numOfPlisInCouleur[playerData.nPreneurSingletteProbable.value] == 1) {
                var partenaireAnnonceHonneur = false
                // The first other defender who signalled a major honour in this suit lifts the
                // block, so the rest of the scan is skipped.
                for (position in allPlayers) {
                    if (playerData.joueurType[position.value] == JoueurType.defense && position != player &&
                        playerData.signalDefenseAnnonceHonneurMajeur[playerData.nPreneurSingletteProbable.value][position.value]
                    ) {
                        partenaireAnnonceHonneur = true
                        break
                    }
                }
                // The block is set when no partner signalled, the king has fallen, and the queen
                // is neither played nor held in this hand.
                if (!partenaireAnnonceHonneur && (isCardPlayed[TCard(playerData.nPreneurSingletteProbable, TCard.Rank.king).value.value]) &&
                    (!isCardPlayed[TCard(playerData.nPreneurSingletteProbable, TCard.Rank.queen).value.value]) &&
                    (!playerData.hasCardInCouleur[playerData.nPreneurSingletteProbable.value][TCard.Rank.queen.value])
                ) {
                    entameBloquee = true
                }
            }
            // Leads the lowest card of the suit, and a defined signal card takes priority over it.
            if (entameSinglette && !entameBloquee) {
                card = strategyPlayCard.playPlusBasseCouleurCard(playerData.nPreneurSingletteProbable)
                if (card.value != TCard.Value.undefined) {
                    val card2 = playDefenseSignalisationEntameCard(card, playCardParams)
                    if (card2.value != TCard.Value.undefined) {
                        return card2
                    }
                    // With both king and queen already played, the lowest card is led even without
                    // a signal card.
                    if ((isCardPlayed[TCard(playerData.nPreneurSingletteProbable, TCard.Rank.king).value.value]) &&
                        (isCardPlayed[TCard(playerData.nPreneurSingletteProbable, TCard.Rank.queen).value.value])
                    ) {
                        return card
                    }
                    // Otherwise a card is requested with the ten as reference, and it is accepted
                    // only up to cavalier rank. If that also fails, the lowest card found is
                    // dropped and later rules run.
                    val card3 = strategyPlayCard.playCouleurSuperieurCard(TCard(playerData.nPreneurSingletteProbable, TCard.Rank.ten))
                    if ((card3.value != TCard.Value.undefined) && (card3.rank.compareTo(TCard.Rank.cavalier) <= 0)) {
                        return card3
                    }
                }
            }
        }

        // Long-suit passes run only when no attack cut is counted, the defence has led at least
        // once, fewer than three suits have been played, and the bid is below guardWithout.
        if ((numOfCouleursAttaqueCoupe == 0) && (playerData.numOfTimesEntameDefense > 0) && (numOfCouleursJouees < 3) && (round.declarerBid < TBid.guardWithout)) {
            // Suits are visited in the order of couleursChienTrieesParLongueur, so the first
            // eligible suit in that list decides the lead.
            for (suit in playerData.couleursChienTrieesParLongueur) {
                if (isCouleurInterdite(suit)) {
                    continue
                }
                // A suit is eligible if the declarer has not led it, it is unplayed, it has fewer
                // than 3 chien cards, and this hand holds at least 5 cards there including king
                // and queen.
                if (!playerData.couleurEntameeParPreneur[suit.value] && (playerData.numOfPlisInCouleur[suit.value] == 0) &&
                    (playerData.numOfChienCardsInCouleur[suit.value] < 3) && (playerData.numOfCardsInCouleur[suit.value] >= 5) && (
                            (playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value]) &&
                                    (playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value])
                        )
                ) {
                    // The cavalier is led when king, queen and cavalier are all held and unplayed,
                    // and either strong-hand flag is set or the suit has 4 cards or fewer. For
                    // example, with 5 cards and neither flag set, both honour leads are skipped
                    // and a low non-honour card is led.
                    if ((hasPlayerGotCard(TCard(suit, TCard.Rank.king))) && (!isCardPlayed[TCard(suit, TCard.Rank.king).value.value]) &&
                        (hasPlayerGotCard(TCard(suit, TCard.Rank.queen))) && (!isCardPlayed[TCard(suit, TCard.Rank.queen).value.value]) &&
                        (hasPlayerGotCard(TCard(suit, TCard.Rank.cavalier))) && (!isCardPlayed[TCard(suit, TCard.Rank.cavalier).value.value]) &&
                        (playerSavedData.isMainForteSurAtout || playerSavedData.isMainForteSurCouleur || (playerData.numOfCardsInCouleur[suit.value] <= 4))
                    ) {
                        return TCard(suit, TCard.Rank.cavalier)
                    }
                    if ((hasPlayerGotCard(TCard(suit, TCard.Rank.king))) && (!isCardPlayed[TCard(suit, TCard.Rank.king).value.value]) &&
                        (hasPlayerGotCard(TCard(suit, TCard.Rank.queen))) && (!isCardPlayed[TCard(suit, TCard.Rank.queen).value.value]) &&
                        (playerSavedData.isMainForteSurAtout || playerSavedData.isMainForteSurCouleur || (playerData.numOfCardsInCouleur[suit.value] <= 4))
                    ) {
                        // The queen is led when king and queen are held and unplayed, under the
                        // same strength-or-length test.
                        return TCard(suit, TCard.Rank.queen)
                    }
                    // When no honour is led, the lowest non-honour card is used, replaced by a
                    // defined signal card.
                    card = playPlusBasseCouleurNonHonneurCard(suit)
                    if (card.value != TCard.Value.undefined) {
                        val card2 = playDefenseSignalisationEntameCard(card, playCardParams)
                        return if (card2.value != TCard.Value.undefined) {
                            card2
                        } else {
                            card
                        }
                    }
                }
            }

            // Second pass in the same suit order. The honour requirement is relaxed to king plus
            // cavalier, and only a low non-honour card is ever led.
            for (suit in playerData.couleursChienTrieesParLongueur) {
                if (isCouleurInterdite(suit)) {
                    continue
                }
                if (!playerData.couleurEntameeParPreneur[suit.value] && (playerData.numOfPlisInCouleur[suit.value] == 0) && (playerData.numOfChienCardsInCouleur[suit.value] < 3) &&
                    (playerData.numOfCardsInCouleur[suit.value] >= 5) && (
                            (playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value]) &&
                                    (playerData.hasCardInCouleur[suit.value][TCard.Rank.cavalier.value])
                        )
                ) {
                    card = playPlusBasseCouleurNonHonneurCard(suit)
                    if (card.value != TCard.Value.undefined) {
                        val card2 = playDefenseSignalisationEntameCard(card, playCardParams)
                        return if (card2.value != TCard.Value.undefined) {
                            card2
                        } else {
                            card
                        }
                    }
                }
            }

            // Third pass: 6 or more cards, king not known to be in the chien, and king or queen
            // held.
            for (suit in playerData.couleursChienTrieesParLongueur) {
                if (isCouleurInterdite(suit)) {
                    continue
                }
                if (!playerData.couleurEntameeParPreneur[suit.value] && (playerData.numOfPlisInCouleur[suit.value] == 0) && (playerData.numOfChienCardsInCouleur[suit.value] < 3) &&
                    (playerData.numOfCardsInCouleur[suit.value] >= 6) &&
                    (!playerData.isCardInChien[suit.value][TCard.Rank.king.value]) && (
                            (playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value]) || (playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value])
                        )
                ) {
                    card = playPlusBasseCouleurNonHonneurCard(suit)
                    if (card.value != TCard.Value.undefined) {
                        val card2 = playDefenseSignalisationEntameCard(card, playCardParams)
                        return if (card2.value != TCard.Value.undefined) {
                            card2
                        } else {
                            card
                        }
                    }
                }
            }

            // Fourth pass: any suit of 8 or more cards whose king is not in the chien, with no
            // honour needed.
            for (suit in playerData.couleursChienTrieesParLongueur) {
                if (isCouleurInterdite(suit)) {
                    continue
                }
                if (!playerData.couleurEntameeParPreneur[suit.value] && (playerData.numOfPlisInCouleur[suit.value] == 0) && (playerData.numOfChienCardsInCouleur[suit.value] < 3) &&
                    (playerData.numOfCardsInCouleur[suit.value] >= 8) &&
                    (!playerData.isCardInChien[suit.value][TCard.Rank.king.value])
                ) {
                    card = playPlusBasseCouleurNonHonneurCard(suit)
                    if (card.value != TCard.Value.undefined) {
                        val card2 = playDefenseSignalisationEntameCard(card, playCardParams)
                        return if (card2.value != TCard.Value.undefined) {
                            card2
                        } else {
                            card
                        }
                    }
                }
            }

            // When this hand is master in the partner's continuation suit, it looks for a declarer
            // cut instead, passing 1 as the first argument.
            if ((playerData.nDefenseurContinuationCouleur != TCard.Suit.undefined) && playerData.isMaitreDansLaCouleur[playerData.nDefenseurContinuationCouleur.value]) {
                card = playDefenseChercheCoupePreneurCard(1, playCardParams)
                if (card.value != TCard.Value.undefined) {
                    val card2 = playDefenseSignalisationEntameCard(card, playCardParams)
                    // A signal card is accepted only if it scores no more points than the base
                    // card, so signalling never raises the points led here.
                    return if (card2.value != TCard.Value.undefined && card2.scorePoints <= card.scorePoints) {
                        card2
                    } else {
                        card
                    }
                }
            }

            // The continuation call is only a probe: its card is discarded and only whether it is
            // undefined matters. The cut search then runs if fewer than four suits have been
            // played.
            if ((playerData.nDefenseurContinuationCouleur != TCard.Suit.undefined) &&
                (playDefenseContinuationCard(false, true, playCardParams).value == TCard.Value.undefined) && (numOfCouleursJouees < 4)
            ) {
                card = playDefenseChercheCoupePreneurCard(1, playCardParams)
                if (card.value != TCard.Value.undefined) {
                    val card2 = playDefenseSignalisationEntameCard(card, playCardParams)
                    return if (card2.value != TCard.Value.undefined && card2.scorePoints <= card.scorePoints) {
                        card2
                    } else {
                        card
                    }
                }
            }
        }

        // singlette probable du preneur apres un seul pli dans la couleur
        if ((playerData.nPreneurSingletteProbable != TCard.Suit.undefined) && !playerData.couleurEntameeParPreneur[playerData.nPreneurSingletteProbable.value] &&
            playerData.numOfPlisInCouleur[playerData.nPreneurSingletteProbable.value] == 1
        ) {
            // Same block test as the earlier singleton rule, but the entameSinglette conditions
            // are not required: once one trick has been played in the suit, the lead is tried
            // unless it is blocked.
            var entameBloquee = false
            if (!playerData.attaqueCoupe[playerData.nPreneurSingletteProbable.value] && playerData.numOfPlisInCouleur[playerData.nPreneurSingletteProbable.value] == 1) {
                var partenaireAnnonceHonneur = false
                for (position in allPlayers) {
                    if (playerData.joueurType[position.value] == JoueurType.defense && position != player &&
                        playerData.signalDefenseAnnonceHonneurMajeur[playerData.nPreneurSingletteProbable.value][position.value]
                    ) {
                        partenaireAnnonceHonneur = true
                        break
                    }
                }
                if (!partenaireAnnonceHonneur && (isCardPlayed[TCard(playerData.nPreneurSingletteProbable, TCard.Rank.king).value.value]) &&
                    (!isCardPlayed[TCard(playerData.nPreneurSingletteProbable, TCard.Rank.queen).value.value]) &&
                    (!playerData.hasCardInCouleur[playerData.nPreneurSingletteProbable.value][TCard.Rank.queen.value])
                ) {
                    entameBloquee = true
                }
            }
            if (!entameBloquee) {
                // The same three exits as before apply. If none fires, the lowest card is dropped
                // and evaluation continues.
                card = strategyPlayCard.playPlusBasseCouleurCard(playerData.nPreneurSingletteProbable)
                if (card.value != TCard.Value.undefined) {
                    val card2 = playDefenseSignalisationEntameCard(card, playCardParams)
                    if (card2.value != TCard.Value.undefined) {
                        return card2
                    }
                    if ((isCardPlayed[TCard(playerData.nPreneurSingletteProbable, TCard.Rank.king).value.value]) &&
                        (isCardPlayed[TCard(playerData.nPreneurSingletteProbable, TCard.Rank.queen).value.value])
                    ) {
                        return card
                    }
                    val card3 = strategyPlayCard.playCouleurSuperieurCard(TCard(playerData.nPreneurSingletteProbable, TCard.Rank.ten))
                    if ((card3.value != TCard.Value.undefined) && (card3.rank.compareTo(TCard.Rank.cavalier) <= 0)) {
                        return card3
                    }
                }
            }
        }

        // Requires all of the following: the declarer's long suit and first cut suit are known, no
        // certain singleton, a continuation suit with exactly one trick where the attack followed
        // and this hand is master, and a lead position other than duFond.
        if ((playerData.nPreneurLongue != TCard.Suit.undefined) && (playerData.nPreneurCoupe1 != TCard.Suit.undefined) &&
            (playerData.nPreneurSinglette == TCard.Suit.undefined) && (playerData.nDefenseurContinuationCouleur != TCard.Suit.undefined) &&
            (playerData.numOfPlisInCouleur[playerData.nDefenseurContinuationCouleur.value] == 1) && (playerData.attaquantAFournit[playerData.nDefenseurContinuationCouleur.value]) &&
            (playerData.isMaitreDansLaCouleur[playerData.nDefenseurContinuationCouleur.value]) && (defenseEntamePosition != TEntamePositionType.duFond)
        ) {
            // couleur non jouee dont le roi est au chien
            for (suit in TCard.Suit.allColorValues()) {
                // Leads low in the first untouched suit, in allColorValues order, whose king sits
                // in the chien.
                if (!playerData.couleurEntameeParPreneur[suit.value] && playerData.numOfPlisInCouleur[suit.value] == 0 && playerData.isCardInChien[suit.value][TCard.Rank.king.value]) {
                    card = playPlusBasseCouleurNonHonneurCard(suit)
                    if (card.value != TCard.Value.undefined) {
                        val card2 = playDefenseSignalisationEntameCard(card, playCardParams)
                        return if (card2.value != TCard.Value.undefined) {
                            card2
                        } else {
                            card
                        }
                    }
                }
            }
        }

        // main forte defense
        if ((playerData.nDefenseurMainForte != TPlayer.NoPosition.undefined) && (player != playerData.nDefenseurMainForte) && (playerData.nDefenseurLastMainForteCouleur != TCard.Suit.undefined)) {
            // Applies only when another defender is marked as holding a strong hand and that
            // defender's last suit is known. The helper's card is returned without a signal
            // replacement.
            card = playDefenseMainForteCard(playerData.nDefenseurLastMainForteCouleur, playCardParams)
            if (card.value != TCard.Value.undefined) {
                return card
            }
        }

        // Continuation is tried with both flags false while fewer than three suits have been
        // played.
        if (numOfCouleursJouees < 3) {
            card = playDefenseContinuationCard(false, false, playCardParams)
            if (card.value != TCard.Value.undefined) {
                return card
            }
        }

        // The singleton helper is only consulted after at least one trick has been played in the
        // declarer's probable singleton suit.
        if ((playerData.nPreneurSingletteProbable != TCard.Suit.undefined) && (!playerData.couleurEntameeParPreneur[playerData.nPreneurSingletteProbable.value])) {
            if (playerData.numOfPlisInCouleur[playerData.nPreneurSingletteProbable.value] > 0) {
                card = playDefenseSingletteProbablePreneurCard(playCardParams)
                if (card.value != TCard.Value.undefined) {
                    return card
                }
            }
        }

        // coupe preneur
        var card2 = playDefenseCoupePreneurCard(
            arrayListOf(
                TStrategyRefus.Value.surFourniture,
                TStrategyRefus.Value.surEntame
            ), 15, 1, playCardParams, true
        )
        // Same arguments as the first cut attempt. Here card2 holds the cut card and card holds
        // the signal candidate, the reverse of the other blocks.
        if (card2.value != TCard.Value.undefined) {
            if (!playerData.attaqueCoupe[card2.suit.value]) {
                card = playDefenseSignalisationEntameCard(card2, playCardParams)
                if (card.value != TCard.Value.undefined) {
                    card2 = card
                }
            }
            TStrategy.getInstance().numOfTimesDefenseCoupePreneur[player.value]++
            return card2
        }

        // Retries the cut with surEntame alone, and then with sans, keeping the numeric arguments
        // unchanged.
        card2 = playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.surEntame), 15, 1, playCardParams, true)
        if (card2.value != TCard.Value.undefined) {
            if (!playerData.attaqueCoupe[card2.suit.value]) {
                card = playDefenseSignalisationEntameCard(card2, playCardParams)
                if (card.value != TCard.Value.undefined) {
                    card2 = card
                }
            }
            TStrategy.getInstance().numOfTimesDefenseCoupePreneur[player.value]++
            return card2
        }

        // A defined signal card replaces the cut card only when the attack does not cut that suit.
        card = playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.sans), 15, 1, playCardParams, true)
        if (card.value != TCard.Value.undefined) {
            if (!playerData.attaqueCoupe[card.suit.value]) {
                val card3 = playDefenseSignalisationEntameCard(card, playCardParams)
                if (card3.value != TCard.Value.undefined) {
                    card = card3
                }
            }
            TStrategy.getInstance().numOfTimesDefenseCoupePreneur[player.value]++
            return card
        }

        // appels de defausse sur maitre des autres defenseurs
        val list = ArrayList<TPlayerAppel>()
        // For each other defender, collects every allowed suit that the declarer has not led and
        // that is not nPreneur4emeCouleur, where that partner asked for defausseSurMaitre. One
        // partner can add several suits.
        for (position in allPlayers) {
            if (playerData.joueurType[position.value] != JoueurType.defense || position == player) {
                continue
            }
            for (suit in TCard.Suit.allColorValues()) {
                if (!isCouleurInterdite(suit) && !playerData.couleurEntameeParPreneur[suit.value] &&
                    (playerData.nPreneur4emeCouleur == TCard.Suit.undefined || suit != playerData.nPreneur4emeCouleur) &&
                    playerData.nPlayerDemande[suit.value][position.value].value == TStrategyAppel.Value.defausseSurMaitre
                ) {
                    val appel = TPlayerAppel()
                    appel.wCouleur = suit
                    appel.nPlayerDemande = playerData.nPlayerDemande[suit.value][position.value]
                    list.add(appel)
                }
            }
        }
        // The list is sorted only when it holds two or more requests. sorterForAppelByDateTime
        // decides which request is served first.
        if (list.size >= 1) {
            if (list.size > 1) {
                list.sortWith(sorterForAppelByDateTime())
            }
            for (appel in list) {
                val wCouleur = appel.wCouleur
                // A request is skipped if king or queen is in the chien, the suit has already been
                // played, or this hand holds the king.
                if (playerData.isCardInChien[wCouleur.value][TCard.Rank.king.value] ||
                    playerData.isCardInChien[wCouleur.value][TCard.Rank.queen.value] ||
                    playerData.numOfPlisInCouleur[wCouleur.value] != 0 ||
                    hasPlayerGotCard(TCard(wCouleur, TCard.Rank.king))
                ) {
                    continue
                }
                // The jack is led when held and unplayed, the king is unplayed, and the suit is
                // short: 3 cards or fewer, or exactly 4 with at most one chien card. For example,
                // 4 cards with 2 in the chien fails this test.
                if (!hasPlayerGotCard(TCard(wCouleur, TCard.Rank.king)) && !isCardPlayed[TCard(wCouleur, TCard.Rank.king).value.value] &&
                    hasPlayerGotCard(TCard(wCouleur, TCard.Rank.jack)) && !isCardPlayed[TCard(wCouleur, TCard.Rank.jack).value.value] &&
                    (playerData.numOfCardsInCouleur[wCouleur.value] <= 3 ||
                            playerData.numOfCardsInCouleur[wCouleur.value] == 4 && playerData.numOfChienCardsInCouleur[wCouleur.value] <= 1)
                ) {
                    return TCard(wCouleur, TCard.Rank.jack)
                }
                // The lead card depends on game.signaling. With none, a low non-honour card is
                // used. With fft or oddeven outside 5-player games, the honour and chien test
                // below decides.
                when (game.signaling) {
                    TSignaling.none -> {
                        card = playPlusBasseCouleurNonHonneurCard(wCouleur)
                    }
                    TSignaling.fft, TSignaling.oddeven -> {
                        if (game.gameType != TGameType.players5) {
                            // A low non-honour card is led when the queen is held and the king is
                            // not in the chien, or when roiSansDameAuChien holds. Otherwise a card
                            // is requested with the five as reference.
                            val roiSansDameAuChien = hasPlayerGotCard(TCard(wCouleur, TCard.Rank.king)) &&
                                    !strategyPlayCard.hasChienGotCard(TCard(wCouleur, TCard.Rank.queen))
                            card = if (hasPlayerGotCard(TCard(wCouleur, TCard.Rank.queen)) &&
                                !strategyPlayCard.hasChienGotCard(TCard(wCouleur, TCard.Rank.king)) || roiSansDameAuChien
                            ) {
                                playPlusBasseCouleurNonHonneurCard(wCouleur)
                            } else {
                                strategyPlayCard.playCouleurSuperieurCard(TCard(wCouleur, TCard.Rank.five))
                            }
                        } else {
                            card = playPlusBasseCouleurNonHonneurCard(wCouleur)
                        }
                    }
                    else -> {
                    }
                }
                // Only a lead of jack rank or lower is accepted from a request. A higher card
                // moves on to the next request in sorted order.
                if (card.value != TCard.Value.undefined && card.rank.compareTo(TCard.Rank.jack) <= 0) {
                    val card3 = playDefenseSignalisationEntameCard(card, playCardParams)
                    return if (card3.value != TCard.Value.undefined && card3.scorePoints <= card.scorePoints) {
                        card3
                    } else {
                        card
                    }
                }
            }
        }

        // These two cut attempts need a trump in hand or a late enough pli. The card found must be
        // in a suit of 3 cards or fewer for the first attempt, and 2 or fewer for the second,
        // larger one.
        if (strategyPlayCard.numOfPlayerAtoutCards() > 0 || pli >= round.numOfCardsInHand - 6) {
            card = playDefenseCoupePreneurCard(
                arrayListOf(
                    TStrategyRefus.Value.surFourniture,
                    TStrategyRefus.Value.surEntame
                ), 25, 1, playCardParams, true
            )
            // If the suit of the card found holds more than 3 cards, the card is skipped rather
            // than returned.
            if (card.value != TCard.Value.undefined && playerData.numOfCardsInCouleur[card.suit.value] <= 3) {
                if (!playerData.attaqueCoupe[card.suit.value]) {
                    val card3 = playDefenseSignalisationEntameCard(card, playCardParams)
                    if (card3.value != TCard.Value.undefined) {
                        card = card3
                    }
                }
                TStrategy.getInstance().numOfTimesDefenseCoupePreneur[player.value]++
                return card
            }
            card = playDefenseCoupePreneurCard(
                arrayListOf(
                    TStrategyRefus.Value.surFourniture,
                    TStrategyRefus.Value.surEntame
                ), 45, 1, playCardParams, true
            )
            // Tighter length limit for the attempt with the larger second argument: 2 cards or
            // fewer in the suit.
            if (card.value != TCard.Value.undefined && playerData.numOfCardsInCouleur[card.suit.value] <= 2) {
                if (!playerData.attaqueCoupe[card.suit.value]) {
                    val card3 = playDefenseSignalisationEntameCard(card, playCardParams)
                    if (card3.value != TCard.Value.undefined) {
                        card = card3
                    }
                }
                TStrategy.getInstance().numOfTimesDefenseCoupePreneur[player.value]++
                return card
            }
        }

        // main faible n'ayant pas encore entame
        if (playerData.numOfAtoutsMajeurs + playerData.numOfReprisesDeMainInCouleurs < 5 && playerData.numOfAtouts < 7 &&
            !playerData.isDefenseAtoutsEpuises && playerData.numOfTimesEntame[player.value] == 0 && numOfCouleursJouees < 3
        ) {
            // The weak-hand lead applies only when major trumps plus re-entries total under 5,
            // fewer than 7 trumps are held, defence trumps are not exhausted, this player has not
            // led yet, and fewer than three suits have been played. With a trump in the chien, it
            // seeks a declarer cut.
            if (playerData.numOfChienAtoutCards >= 1) {
                card = playDefenseChercheCoupePreneurCard(2, playCardParams)
                if (card.value != TCard.Value.undefined) {
                    val card3 = playDefenseSignalisationEntameCard(card, playCardParams)
                    return if (card3.value != TCard.Value.undefined && card3.scorePoints <= card.scorePoints) {
                        card3
                    } else {
                        card
                    }
                }
            } else {
                // Without a chien trump, continuation with the first flag true is tried while
                // fewer than four suits have been played.
                if (numOfCouleursJouees < 4) {
                    card = playDefenseContinuationCard(true, false, playCardParams)
                    if (card.value != TCard.Value.undefined) {
                        val card3 = playDefenseSignalisationEntameCard(card, playCardParams)
                        return if (card3.value != TCard.Value.undefined && card3.scorePoints <= card.scorePoints) {
                            card3
                        } else {
                            card
                        }
                    }
                }
                card = playDefenseCouleurCourteCard()
                // A king from the short-suit helper is refused only when pli is 0. Any other card,
                // or a king later in the hand, is led.
                if (card.value != TCard.Value.undefined && (card.rank != TCard.Rank.king || pli != 0)) {
                    val card3 = playDefenseSignalisationEntameCard(card, playCardParams)
                    return if (card3.value != TCard.Value.undefined && card3.scorePoints <= card.scorePoints) {
                        card3
                    } else {
                        card
                    }
                }
            }
        }

        // Unconditional cut attempt with 35 as the second argument, after the weak-hand rules.
        card = playDefenseCoupePreneurCard(
            arrayListOf(
                TStrategyRefus.Value.surFourniture,
                TStrategyRefus.Value.surEntame
            ), 35, 1, playCardParams, true
        )
        if (card.value != TCard.Value.undefined) {
            if (!playerData.attaqueCoupe[card.suit.value]) {
                val card3 = playDefenseSignalisationEntameCard(card, playCardParams)
                if (card3.value != TCard.Value.undefined) {
                    card = card3
                }
            }
            TStrategy.getInstance().numOfTimesDefenseCoupePreneur[player.value]++
            return card
        }

        // When the hand is strong in suits, cut attempts with the third argument set to 2 are
        // tried, first with surEntame and then with sans.
        if (playerSavedData.isMainForteSurCouleur) {
            card = playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.surEntame), 35, 2, playCardParams, true)
            if (card.value != TCard.Value.undefined) {
                if (!playerData.attaqueCoupe[card.suit.value]) {
                    val card3 = playDefenseSignalisationEntameCard(card, playCardParams)
                    if (card3.value != TCard.Value.undefined) {
                        card = card3
                    }
                }
                TStrategy.getInstance().numOfTimesDefenseCoupePreneur[player.value]++
                return card
            }
            card = playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.sans), 35, 2, playCardParams, true)
            if (card.value != TCard.Value.undefined) {
                if (!playerData.attaqueCoupe[card.suit.value]) {
                    val card3 = playDefenseSignalisationEntameCard(card, playCardParams)
                    if (card3.value != TCard.Value.undefined) {
                        card = card3
                    }
                }
                TStrategy.getInstance().numOfTimesDefenseCoupePreneur[player.value]++
                return card
            }
        }

        // Once three or more suits have been played, continuation with the first flag true comes
        // before the long-suit passes.
        if (numOfCouleursJouees >= 3) {
            card = playDefenseContinuationCard(true, false, playCardParams)
            if (card.value != TCard.Value.undefined) {
                return card
            }
        }

        // These long-suit passes need fewer than 2 counted attack cuts and a bid below
        // guardWithout. The first pass leads low in any untouched suit of 7 or more cards with
        // neither king nor queen in the chien.
        if ((numOfCouleursAttaqueCoupe < 2) && (round.declarerBid < TBid.guardWithout)) {
            for (suit in playerData.couleursChienTrieesParLongueur) {
                if (!isCouleurInterdite(suit) && !playerData.couleurEntameeParPreneur[suit.value] && (playerData.numOfPlisInCouleur[suit.value] == 0) &&
                    (playerData.numOfCardsInCouleur[suit.value] >= 7) &&
                    (!playerData.isCardInChien[suit.value][TCard.Rank.king.value]) &&
                    (!playerData.isCardInChien[suit.value][TCard.Rank.queen.value])
                ) {
                    card = playPlusBasseCouleurNonHonneurCard(suit)
                    if (card.value != TCard.Value.undefined) {
                        val card3 = playDefenseSignalisationEntameCard(card, playCardParams)
                        return if (card3.value != TCard.Value.undefined) {
                            card3
                        } else {
                            card
                        }
                    }
                }
            }

            // Repeats the honour-lead pass used when no attack cut is counted, under this looser
            // cut condition.
            for (suit in playerData.couleursChienTrieesParLongueur) {
                if (!isCouleurInterdite(suit) && !playerData.couleurEntameeParPreneur[suit.value] && (playerData.numOfPlisInCouleur[suit.value] == 0) &&
                    (playerData.numOfChienCardsInCouleur[suit.value] < 3) && (playerData.numOfCardsInCouleur[suit.value] >= 5) &&
                    (playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value]) &&
                    (playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value])
                ) {
                    if ((hasPlayerGotCard(TCard(suit, TCard.Rank.king))) && (!isCardPlayed[TCard(suit, TCard.Rank.king).value.value]) &&
                        (hasPlayerGotCard(TCard(suit, TCard.Rank.queen))) && (!isCardPlayed[TCard(suit, TCard.Rank.queen).value.value]) &&
                        (hasPlayerGotCard(TCard(suit, TCard.Rank.cavalier))) && (!isCardPlayed[TCard(suit, TCard.Rank.cavalier).value.value]) &&
                        (playerSavedData.isMainForteSurAtout || playerSavedData.isMainForteSurCouleur || (playerData.numOfCardsInCouleur[suit.value] <= 4))
                    ) {
                        return TCard(suit, TCard.Rank.cavalier)
                    }
                    if ((hasPlayerGotCard(TCard(suit, TCard.Rank.king))) && (!isCardPlayed[TCard(suit, TCard.Rank.king).value.value]) &&
                        (hasPlayerGotCard(TCard(suit, TCard.Rank.queen))) && (!isCardPlayed[TCard(suit, TCard.Rank.queen).value.value]) &&
                        (playerSavedData.isMainForteSurAtout || playerSavedData.isMainForteSurCouleur || (playerData.numOfCardsInCouleur[suit.value] <= 4))
                    ) {
                        return TCard(suit, TCard.Rank.queen)
                    }
                    card = playPlusBasseCouleurNonHonneurCard(suit)
                    if (card.value != TCard.Value.undefined) {
                        val card3 = playDefenseSignalisationEntameCard(card, playCardParams)
                        return if (card3.value != TCard.Value.undefined) {
                            card3
                        } else {
                            card
                        }
                    }
                }
            }
        }

        // Unconditional search for a declarer cut with 2 as the first argument, keeping a signal
        // card only if it scores no more.
        card = playDefenseChercheCoupePreneurCard(2, playCardParams)
        if (card.value != TCard.Value.undefined) {
            val card3 = playDefenseSignalisationEntameCard(card, playCardParams)
            return if (card3.value != TCard.Value.undefined && card3.scorePoints <= card.scorePoints) {
                card3
            } else {
                card
            }
        }

        // With exactly two counted attack cuts and a known long suit, leads the top card of an
        // untouched, uncut suit where this hand is master with at least 2 master cards in
        // sequence, without signalling.
        if (numOfCouleursAttaqueCoupe == 2 && playerData.nPreneurLongue != TCard.Suit.undefined) {
            for (suit in TCard.Suit.allColorValues()) {
                if (!isCouleurInterdite(suit) && !playerData.couleurEntameeParPreneur[suit.value] &&
                    (playerData.nPreneur4emeCouleur == TCard.Suit.undefined || suit != playerData.nPreneur4emeCouleur) &&
                    !playerData.attaqueCoupe[suit.value] && playerData.numOfPlisInCouleur[suit.value] == 0 &&
                    playerData.isMaitreDansLaCouleur[suit.value] && playerData.numOfSuiteMaitresDansLaCouleur[suit.value] >= 2
                ) {
                    card = strategyPlayCard.playPlusHauteCouleurCard(suit)
                    if (card.value != TCard.Value.undefined) {
                        return card
                    }
                }
            }
        }

        // couleurs signalees par un roi en defense
        for (suit in TCard.Suit.allColorValues()) {
            // For an unplayed suit where signalDefenseRoi is set, the lowest card is led only if
            // signalling returns a card. Otherwise the next suit is tried.
            if (playerData.signalDefenseRoi[suit.value] &&
                (playerData.nPreneur4emeCouleur == TCard.Suit.undefined || suit != playerData.nPreneur4emeCouleur) &&
                playerData.numOfPlisInCouleur[suit.value] == 0
            ) {
                card = strategyPlayCard.playPlusBasseCouleurCard(suit)
                if (card.value != TCard.Value.undefined) {
                    val card3 = playDefenseSignalisationEntameCard(card, playCardParams)
                    if (card3.value != TCard.Value.undefined) {
                        return card3
                    }
                }
            }
        }

        // Runs while the attack still has trumps. It scans played suits that neither side cuts and
        // the declarer has not led. A suit where the declarer played the cavalier on the first
        // round is skipped unless its queen is gone.
        if (!playerData.isAttaqueAtoutsEpuises) {
            for (suit in playerData.couleursTrieesParLongueur) {
                if (!isCouleurInterdite(suit) && !playerData.attaqueCoupe[suit.value] && !playerData.defenseCoupe[suit.value] &&
                    !playerData.couleurEntameeParPreneur[suit.value] && playerData.numOfPlisInCouleur[suit.value] != 0 &&
                    (!playerData.preneurAJoueCavalierAuPremierTour[suit.value] || isCardPlayed[TCard(suit, TCard.Rank.queen).value.value])
                ) {
                    // A master suit is led from the top, otherwise from the lowest non-honour
                    // card. In both cases only a defined signal card is returned.
                    if (playerData.isMaitreDansLaCouleur[suit.value]) {
                        card = strategyPlayCard.playPlusHauteCouleurCard(suit)
                        if (card.value != TCard.Value.undefined) {
                            val card3 = playDefenseSignalisationEntameCard(card, playCardParams)
                            if (card3.value != TCard.Value.undefined) {
                                return card3
                            }
                        }
                    } else {
                        card = playPlusBasseCouleurNonHonneurCard(suit)
                        if (card.value != TCard.Value.undefined) {
                            val card3 = playDefenseSignalisationEntameCard(card, playCardParams)
                            if (card3.value != TCard.Value.undefined) {
                                return card3
                            }
                        }
                    }
                }
            }
        }

        // Final cut attempts with 35 and then 45 as the second argument. The two 45 attempts also
        // reject a suit that the defence cuts.
        card = playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.surEntame), 35, 1, playCardParams, true)
        if (card.value != TCard.Value.undefined) {
            if (!playerData.attaqueCoupe[card.suit.value]) {
                val card3 = playDefenseSignalisationEntameCard(card, playCardParams)
                if (card3.value != TCard.Value.undefined) {
                    card = card3
                }
            }
            TStrategy.getInstance().numOfTimesDefenseCoupePreneur[player.value]++
            return card
        }

        card = playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.sans), 35, 1, playCardParams, true)
        if (card.value != TCard.Value.undefined) {
            if (!playerData.attaqueCoupe[card.suit.value]) {
                val card3 = playDefenseSignalisationEntameCard(card, playCardParams)
                if (card3.value != TCard.Value.undefined) {
                    card = card3
                }
            }
            TStrategy.getInstance().numOfTimesDefenseCoupePreneur[player.value]++
            return card
        }

        card = playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.surEntame), 45, 1, playCardParams, true)
        // A cut card is rejected here when the defence is known to cut its suit, even though a
        // card was found.
        if (card.value != TCard.Value.undefined && !playerData.defenseCoupe[card.suit.value]) {
            if (!playerData.attaqueCoupe[card.suit.value]) {
                val card3 = playDefenseSignalisationEntameCard(card, playCardParams)
                if (card3.value != TCard.Value.undefined) {
                    card = card3
                }
            }
            TStrategy.getInstance().numOfTimesDefenseCoupePreneur[player.value]++
            return card
        }

        card = playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.sans), 45, 1, playCardParams, true)
        if (card.value != TCard.Value.undefined && !playerData.defenseCoupe[card.suit.value]) {
            if (!playerData.attaqueCoupe[card.suit.value]) {
                val card3 = playDefenseSignalisationEntameCard(card, playCardParams)
                if (card3.value != TCard.Value.undefined) {
                    card = card3
                }
            }
            TStrategy.getInstance().numOfTimesDefenseCoupePreneur[player.value]++
            return card
        }

        // derniers recours : couleurs triees par longueur
        val couleursTrieesParLongueur = playerData.couleursTrieesParLongueur
        // Last resort in length order. A suit is eligible when the bid is guardWithout or higher,
        // or when it has no chien card, or exactly one chien card that is neither king nor queen.
        // For example, a lone chien queen excludes the suit below guardWithout.
        for (suit in couleursTrieesParLongueur) {
            if (!isCouleurInterdite(suit) &&
                (playerData.nPreneur4emeCouleur == TCard.Suit.undefined || suit != playerData.nPreneur4emeCouleur) &&
                (round.declarerBid >= TBid.guardWithout || playerData.numOfChienCardsInCouleur[suit.value] < 2 &&
                        (playerData.numOfChienCardsInCouleur[suit.value] != 1 ||
                                !playerData.isCardInChien[suit.value][TCard.Rank.king.value] &&
                                !playerData.isCardInChien[suit.value][TCard.Rank.queen.value])) &&
                !playerData.couleurEntameeParPreneur[suit.value]
            ) {
                // In a played suit that the attack does not cut, a master hand leads its top card
                // without signalling.
                if (playerData.numOfPlisInCouleur[suit.value] > 0 && !playerData.attaqueCoupe[suit.value] &&
                    playerData.isMaitreDansLaCouleur[suit.value]
                ) {
                    card = strategyPlayCard.playPlusHauteCouleurCard(suit)
                    if (card.value != TCard.Value.undefined) {
                        return card
                    }
                }
                // When the defence does not cut the suit, a master hand leads from the top.
                // Otherwise a low non-honour card is tried, subject to the queen test below.
                if (!playerData.defenseCoupe[suit.value]) {
                    if (playerData.isMaitreDansLaCouleur[suit.value]) {
                        card = strategyPlayCard.playPlusHauteCouleurCard(suit)
                        if (card.value != TCard.Value.undefined) {
                            return card
                        }
                    }
                    // The low lead is skipped only when this hand holds the queen without king or
                    // cavalier in a suit of 2 cards or fewer, for example queen and a five. Even
                    // then, only a defined signal card is returned.
                    if (!hasPlayerGotCard(TCard(suit, TCard.Rank.queen)) ||
                        hasPlayerGotCard(TCard(suit, TCard.Rank.king)) ||
                        hasPlayerGotCard(TCard(suit, TCard.Rank.cavalier)) ||
                        playerData.numOfCardsInCouleur[suit.value] > 2
                    ) {
                        card = playPlusBasseCouleurNonHonneurCard(suit)
                        if (card.value != TCard.Value.undefined) {
                            val card3 = playDefenseSignalisationEntameCard(card, playCardParams)
                            if (card3.value != TCard.Value.undefined) {
                                return card3
                            }
                        }
                    }
                }
            }
        }

        // Reached when no rule produced a card. Callers must test for this undefined value instead
        // of leading it.
        return TCard(TCard.Value.undefined)
    }
}
