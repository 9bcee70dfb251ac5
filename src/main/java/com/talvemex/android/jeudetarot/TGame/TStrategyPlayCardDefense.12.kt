/*
 * Chooses a defender's opening lead by walking an ordered cascade of candidate rules and returning
 * the first card one of them accepts. The top-level split is on playerData.nEvaluationChien: 130
 * or more, then 70 or more, and both of those bands require a game that is not TGameType.players5,
 * so five-player games always reach the last band. Inside each band the path depends on hand
 * strength (nEvaluationJeu below 210 with bMainForte false), on hasPetit and on the declarer's
 * handful. Most suit candidates pass through playDefenseSignalisationEntameCard, whose undefined
 * answer sends control on to the next rule. The order of calls is the priority order, and
 * playerData, playerSavedData, round, game and isCardPlayed are read throughout.
 */
package com.talvemex.android.jeudetarot.TGame

/**
 * Groups the defender's lead logic; its only state of its own is the isCardPlayed flag array read
 * by the lead rules.
 */
class TStrategyPlayCardDefense {

    /**
     * Per-card flag looked up by a card's value index to tell whether that card has already gone
     * out; the lead rules read it for trump1 and for a suit's cavalier.
     */
    private var isCardPlayed = BooleanArray(0)

    // Choose the defender's opening lead; returns an undefined card when no rule applies
    private fun playDefensePJEntameDuFondCard(bMainForte: Boolean, playCardParams: TStrategyPlayCardParams): TCard {
        // Reused by each attempt, so every undefined check looks only at the attempt just made.
        var card = TCard(TCard.Value.undefined)

        // First band. For example, nEvaluationChien 150 in a game that is not five-player lands
        // here, while 150 in a players5 game skips this band and the next one and goes to the
        // final else.
        if (playerData.nEvaluationChien >= 130 && game.gameType != TGameType.players5)
        {
            // Entered only when hasPetit is false and either the declarer's handful is
            // TDeclaredHandful.no or hasPreneurPoigneeGotCard(trump1) returns true; otherwise the
            // else branch with the trump-count test runs.
            if (!playerData.hasPetit && (round.getHandful(round.declarer) == TDeclaredHandful.no || strategyPlayCard.hasPreneurPoigneeGotCard(
                    TCard(TCard.Value.trump1)))) {
                // Weak-hand path. For example, nEvaluationJeu 200 with bMainForte false enters
                // here, while 210, or any value with bMainForte true, takes the Regle2-first
                // branch below.
                if (playerData.nEvaluationJeu < 210 && !bMainForte)
                {
                    // Regle3 is tried before anything else on this path, and a defined card from
                    // it is led without going through the signalisation filter.
                    var card = playDefensePJRegle3EntameCard()
                    if (card.value != TCard.Value.undefined) { return card }

                    // Singleton leads. Each suit holding exactly one card offers that card to
                    // signalisation. Suits are tried in allColorValues order, so the first
                    // singleton that signalisation accepts is led.
                    for (suit in TCard.Suit.allColorValues())
                    {
                        if (playerData.numOfCardsInCouleur[suit.value] == 1)
                        {
                            card = strategyPlayCard.playPlusHauteCouleurCard(suit)
                            if (card.value != TCard.Value.undefined) {
                                card = playDefenseSignalisationEntameCard(card, playCardParams)
                                if (card.value != TCard.Value.undefined) { return card }
                            }
                        }
                    }

                    // Regle4 is reached only after every singleton was absent or refused.
                    card = playDefensePJRegle4EntameCard()
                    if (card.value != TCard.Value.undefined) { return card }

                    // The first suit of wCouleursTrieesParC. Its playPlusBasseCouleurCard card is
                    // offered only when the king is not held there or the queen is held too. For
                    // example, a holding of king without queen skips this lead.
                    val suit = playerData.wCouleursTrieesParC.first()
                    card = strategyPlayCard.playPlusBasseCouleurCard(suit)
                    if (card.value != TCard.Value.undefined) {
                        if (!playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value] || playerData.hasCardInCouleur[suit.value][
                                        TCard.Rank.queen.value]) {
                            card = playDefenseSignalisationEntameCard(card, playCardParams)
                            if (card.value != TCard.Value.undefined) { return card }
                        }
                    }
                }
                else
                {
                    // Strong-hand path of the first band; it starts with Regle2, unfiltered.
                    var card = playDefensePJRegle2EntameCard()
                    if (card.value != TCard.Value.undefined) { return card }

                    // A long suit holding the king qualifies, meaning five or more cards. Its
                    // playPlusHauteCouleurCard choice is offered to signalisation.
                    for (suit in TCard.Suit.allColorValues())
                    {
                        if (playerData.numOfCardsInCouleur[suit.value] > 4 && playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value])
                        {
                            card = strategyPlayCard.playPlusHauteCouleurCard(suit)
                            if (card.value != TCard.Value.undefined) {
                                card = playDefenseSignalisationEntameCard(card, playCardParams)
                                if (card.value != TCard.Value.undefined) { return card }
                            }
                        }
                    }

                    // The last suit of wCouleursTrieesParC is led only if fewer than 3 of its
                    // cards are counted in numOfChienCardsInCouleur and isCardInChien does not
                    // flag its queen.
                    val suit = playerData.wCouleursTrieesParC.last()
                    if (playerData.numOfChienCardsInCouleur[suit.value] < 3)
                    {
                        if (!playerData.isCardInChien[suit.value][TCard.Rank.queen.value])
                        {
                            card = strategyPlayCard.playPlusBasseCouleurCard(suit)
                            if (card.value != TCard.Value.undefined) {
                                card = playDefenseSignalisationEntameCard(card, playCardParams)
                                if (card.value != TCard.Value.undefined) { return card }
                            }
                        }
                    }

                    // Fallback that scans couleursTrieesParLongueur from its last entry backwards,
                    // using the same king/queen test, and leads the first accepted
                    // playPlusBasseCouleurCard card.
                    for (suit2 in playerData.couleursTrieesParLongueur.reversed())
                    {
                        if (!playerData.hasCardInCouleur[suit2.value][TCard.Rank.king.value] || playerData.hasCardInCouleur[suit2.value][
                                        TCard.Rank.queen.value])
                        {
                            card = strategyPlayCard.playPlusBasseCouleurCard(suit2)
                            if (card.value != TCard.Value.undefined) {
                                card = playDefenseSignalisationEntameCard(card, playCardParams)
                                if (card.value != TCard.Value.undefined) { return card }
                            }
                        }
                    }
                }
            }
            else
            {
                // Reached when the player has the petit or the handful condition fails. With 0 to
                // 5 trumps, singletons are tried first; with 6 or more, the search goes straight
                // to the king-less suit scan.
                if (playerData.numOfAtouts < 6)
                {
                    for (suit in TCard.Suit.allColorValues())
                    {
                        if (playerData.numOfCardsInCouleur[suit.value] == 1)
                        {
                            card = strategyPlayCard.playPlusHauteCouleurCard(suit)
                            if (card.value != TCard.Value.undefined) {
                                card = playDefenseSignalisationEntameCard(card, playCardParams)
                                if (card.value != TCard.Value.undefined) { return card }
                            }
                        }
                    }
                }

                // Leads from the first suit, in reverse length order, in which the player holds no
                // king.
                for (suit in playerData.couleursTrieesParLongueur.reversed())
                {
                    if (!playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value])
                    {
                        card = strategyPlayCard.playPlusBasseCouleurCard(suit)
                        if (card.value != TCard.Value.undefined) {
                            card = playDefenseSignalisationEntameCard(card, playCardParams)
                            if (card.value != TCard.Value.undefined) { return card }
                        }
                    }
                }
            }
        }
        else if (playerData.nEvaluationChien >= 70 && game.gameType != TGameType.players5)
        {
            // Middle band, for nEvaluationChien from 70 to 129 outside players5 games. Unlike the
            // first band, playerSavedData.isMainForteSurCouleur also lets a petit holder into the
            // main path.
            if ((!playerData.hasPetit || playerSavedData.isMainForteSurCouleur) && (round.getHandful(
                    round.declarer) == TDeclaredHandful.no || strategyPlayCard.hasPreneurPoigneeGotCard(
                    TCard(TCard.Value.trump1))))
            {
                // Weak-hand path of the middle band, using the same 210 and bMainForte test as
                // above.
                if (playerData.nEvaluationJeu < 210 && !bMainForte)
                {
                    if (playerData.nEvaluationChien >= 70)
                    {
                        // Regle1 is attempted here only when hasProtectionDuPetit() is true, and
                        // its card is returned unfiltered.
                        if (hasProtectionDuPetit())
                        {
                            card = playDefensePJRegle1EntameCard()
                            if (card.value != TCard.Value.undefined) { return card }
                        }
                    }
                    else
                    {
                         // Pas de preneur atouté
                        if (playerData.numOfTimesAtoutEntame[round.declarer.value] == 0)
                        {
                            card = playDefensePJRegle1EntameCard()
                            if (card.value != TCard.Value.undefined) { return card }
                        }
                    }

                    // Regle2 and then Regle3 follow, both led without signalisation.
                    card = playDefensePJRegle2EntameCard()
                    if (card.value != TCard.Value.undefined) { return card }

                    card = playDefensePJRegle3EntameCard()
                    if (card.value != TCard.Value.undefined) { return card }

                    // With fewer than 5 trumps, a singleton is considered only in a suit whose
                    // king isCardInChien does not flag, where the king/queen test passes and where
                    // numOfChienCardsInCouleur is below 3.
                    if (playerData.numOfAtouts < 5)
                    {
                        for (suit in TCard.Suit.allColorValues())
                        {
                            if (!playerData.isCardInChien[suit.value][TCard.Rank.king.value])
                            {
                                if (!playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value] || playerData.hasCardInCouleur[suit.value][
                                                TCard.Rank.queen.value])
                                {
                                    if (playerData.numOfCardsInCouleur[suit.value] == 1)
                                    {
                                        if (playerData.numOfChienCardsInCouleur[suit.value] < 3)
                                        {
                                            card = strategyPlayCard.playPlusHauteCouleurCard(suit)
                                            // compareTo against jack must be zero or negative, so
                                            // only a singleton ranked at or below the jack in Rank
                                            // order is offered; higher singletons are passed over.
                                            if (card.value != TCard.Value.undefined && card.rank.compareTo(TCard.Rank.jack) <= 0) {
                                                card = playDefenseSignalisationEntameCard(card, playCardParams)
                                                if (card.value != TCard.Value.undefined) { return card }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Regle4 comes after the singleton rule, unfiltered.
                    card = playDefensePJRegle4EntameCard()
                    if (card.value != TCard.Value.undefined) { return card }

                    // A two-card suit containing the king, whose queen isCardInChien does not
                    // flag, leads its playPlusHauteCouleurCard card directly, without
                    // signalisation.
                    for (suit in TCard.Suit.allColorValues())
                    {
                        if (playerData.numOfCardsInCouleur[suit.value] == 2 && playerData.hasCardInCouleur[suit.value][
                                        TCard.Rank.king.value] && playerData.numOfCardsInCouleur[suit.value] < 3)
                        {
                            if (!playerData.isCardInChien[suit.value][TCard.Rank.queen.value])
                            {
                                card = strategyPlayCard.playPlusHauteCouleurCard(suit)
                                if (card.value != TCard.Value.undefined) { return card }
                            }
                        }
                    }

                    // If the last wCouleursTrieesParC suit has 5 or more cards and exactly 3
                    // counted in numOfChienCardsInCouleur, a trump lead from
                    // playAtoutPairSuperieurCard(trump1) is considered.
                    val suit1 = playerData.wCouleursTrieesParC.last()
                    if (playerData.numOfCardsInCouleur[suit1.value] >= 5 && playerData.numOfChienCardsInCouleur[suit1.value]
                            == 3)
                    {
                        card = playAtoutPairSuperieurCard(TCard(TCard.Value.trump1))
                        // The trump must rank below trump11 in TrumpRank order. It is then
                        // returned only if the gate holds: hasProtectionDuPetit() when
                        // nEvaluationChien is at least 130, otherwise the declarer has led trumps
                        // zero times. A refused trump stays in card but is not returned.
                        if (card.value != TCard.Value.undefined && card.trumpRank.compareTo(TCard.TrumpRank.trump11) < 0) {
                            if (playerData.nEvaluationChien >= 130)
                            {
                                if (hasProtectionDuPetit()) { return card }
                            }
                            else
                            {
                                if (playerData.numOfTimesAtoutEntame[round.declarer.value] == 0) { return card }
                            }
                        }
                    }

                    // The last entry of wCouleursTrieesParLChC is led from only with fewer than 3
                    // cards counted in numOfChienCardsInCouleur and no queen flagged by
                    // isCardInChien.
                    val suit2 = playerData.wCouleursTrieesParLChC.last()
                    if (playerData.numOfChienCardsInCouleur[suit2.value] < 3)
                    {
                        if (!playerData.isCardInChien[suit2.value][TCard.Rank.queen.value])
                        {
                            card = strategyPlayCard.playPlusBasseCouleurCard(suit2)
                            if (card.value != TCard.Value.undefined) {
                                card = playDefenseSignalisationEntameCard(card, playCardParams)
                                if (card.value != TCard.Value.undefined) { return card }
                            }
                        }
                    }

                    // Last try of this weak path. It takes the third entry (index 2) of
                    // wCouleursTrieesParLChC with no further condition, and the card still goes
                    // through signalisation.
                    val suit3 = playerData.wCouleursTrieesParLChC[2]
                    card = strategyPlayCard.playPlusBasseCouleurCard(suit3)
                    if (card.value != TCard.Value.undefined) {
                        card = playDefenseSignalisationEntameCard(card, playCardParams)
                        if (card.value != TCard.Value.undefined) { return card }
                    }
                }
                else
                {
                    // Strong-hand path of the middle band. It starts with Regle2 and then Regle3,
                    // both unfiltered.
                    card = playDefensePJRegle2EntameCard()
                    if (card.value != TCard.Value.undefined) { return card }

                    card = playDefensePJRegle3EntameCard()
                    if (card.value != TCard.Value.undefined) { return card }

                    // Scans suits from the last couleursTrieesParLongueur entry. A suit qualifies
                    // only if isCardInChien flags neither its king nor its queen.
                    for (suit in playerData.couleursTrieesParLongueur.reversed())
                    {
                        if (!playerData.isCardInChien[suit.value][TCard.Rank.king.value] && !playerData.isCardInChien[suit.value][TCard.Rank.queen.value])
                        {
                            // The king/queen test is relaxed here: it also passes when
                            // isMainForteSurCouleur is set or the player holds 3 or more kings
                            // (numOfRois).
                            if (!playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value] || playerData.hasCardInCouleur[suit.value][
                                            TCard.Rank.queen.value] || playerSavedData.isMainForteSurCouleur || playerData.numOfRois >= 3)
                            {
                                // With fewer than 3 counted cards in numOfChienCardsInCouleur the
                                // suit is led; with 3 or more, an odd trump lead is tried instead.
                                if (playerData.numOfChienCardsInCouleur[suit.value] < 3)
                                {
                                    // For a suit where isMaitreDansLaCouleur is true, with at most
                                    // 5 cards and at least one of king, queen or cavalier missing,
                                    // the hand's top-card choices are tried before the generic low
                                    // lead below.
                                    if (playerData.isMaitreDansLaCouleur[suit.value] && playerData.numOfCardsInCouleur[suit.value]
                                            <= 5 && (!playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value] ||
                                            !playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value] ||
                                            !playerData.hasCardInCouleur[suit.value][TCard.Rank.cavalier.value]))
                                    {
                                        // With 4 or 5 cards and 3 or more kings, the
                                        // playPlusBasseCouleurCard card is offered first. If it is
                                        // refused, control falls through to the
                                        // playPlusHauteCouleurCard attempt.
                                        if (playerData.numOfCardsInCouleur[suit.value] >= 4 && playerData.numOfRois >= 3)
                                        {
                                            card = strategyPlayCard.playPlusBasseCouleurCard(suit)
                                            if (card.value != TCard.Value.undefined) {
                                                card = playDefenseSignalisationEntameCard(card, playCardParams)
                                                if (card.value != TCard.Value.undefined) { return card }
                                            }
                                        }
                                        card = strategyPlayCard.playPlusHauteCouleurCard(suit)
                                        if (card.value != TCard.Value.undefined) {
                                            card = playDefenseSignalisationEntameCard(card, playCardParams)
                                            if (card.value != TCard.Value.undefined) { return card }
                                        }
                                    }

                                    // Generic lead for a qualifying suit, reached when the
                                    // isMaitreDansLaCouleur block did not apply or all its offers
                                    // were refused.
                                    card = strategyPlayCard.playPlusBasseCouleurCard(suit)
                                    if (card.value != TCard.Value.undefined) {
                                        card = playDefenseSignalisationEntameCard(card, playCardParams)
                                        if (card.value != TCard.Value.undefined) { return card }
                                    }
                                }
                                else
                                {
                                    // The odd trump from playAtoutImpairSuperieurCard(trump1) is
                                    // returned only if it ranks below trump11, nEvaluationChien is
                                    // at least 130 and hasProtectionDuPetit() holds; otherwise the
                                    // scan moves to the next suit.
                                    card = playAtoutImpairSuperieurCard(TCard(TCard.Value.trump1))
                                    if (card.value != TCard.Value.undefined && card.trumpRank.compareTo(
                                                    TCard.TrumpRank.trump11) < 0 && playerData.nEvaluationChien >= 130 && hasProtectionDuPetit())
                                    { return card }
                                }
                            }
                        }
                    }
                }
            }
            else
            {
                // Middle band when the petit/handful condition fails. A singleton whose queen
                // isCardInChien flags, while the king is not flagged, is led unfiltered, but only
                // if it ranks strictly below the jack.
                for (suit in TCard.Suit.allColorValues())
                {
                    if (playerData.numOfCardsInCouleur[suit.value] == 1 && playerData.isCardInChien[suit.value][TCard.Rank.queen.value]
                            && !playerData.isCardInChien[suit.value][TCard.Rank.king.value])
                    {
                        card = strategyPlayCard.playPlusHauteCouleurCard(suit)
                        if (card.value != TCard.Value.undefined) {
                            if (card.rank.compareTo(TCard.Rank.jack) < 0) { return card }
                        }
                    }
                }

                // Reverse length scan with the same isCardInChien king/queen exclusion and the
                // same king/queen holding test as before.
                for (suit1 in playerData.couleursTrieesParLongueur.reversed())
                {
                    if (!playerData.isCardInChien[suit1.value][TCard.Rank.king.value] && !playerData.isCardInChien[suit1.value][
                                    TCard.Rank.queen.value])
                    {
                        if (!playerData.hasCardInCouleur[suit1.value][TCard.Rank.king.value] || playerData.hasCardInCouleur[suit1.value][
                                        TCard.Rank.queen.value])
                        {
                            // The suit is allowed when any of these holds: no petit, trump1
                            // already marked in isCardPlayed, fewer than 2 cards, or
                            // numOfSuiteMaitresDansLaCouleur differing from
                            // numOfPlayerCardsInCouleur. For example, holding the petit with
                            // trump1 unplayed and a 3-card suit whose suite count is also 3 skips
                            // that suit.
                            if (!playerData.hasPetit || isCardPlayed[TCard.Value.trump1.value] || playerData.numOfCardsInCouleur[suit1.value]
                                    < 2 || playerData.numOfSuiteMaitresDansLaCouleur[suit1.value]
                                    != strategyPlayCard.numOfPlayerCardsInCouleur(suit1))
                            {
                                // Here the playPlusBasseCouleurCard result goes to signalisation
                                // without an undefined check of its own; only signalisation's
                                // answer is tested.
                                card = playDefenseSignalisationEntameCard(strategyPlayCard.playPlusBasseCouleurCard(
                                        suit1), playCardParams)
                                if (card.value != TCard.Value.undefined) { return card }
                            }
                        }
                    }
                }
            }
        }
        else
        {
            // Last band: nEvaluationChien below 70, or any players5 game. From here on, every suit
            // lead also requires isCouleurInterdite to be false for the suit.
            if (playerData.nEvaluationJeu < 210 && !bMainForte)
            {
                // Same petit/handful condition as the first band. Regle1, Regle2 and Regle3 then
                // follow in that order, each unfiltered.
                if (!playerData.hasPetit && (round.getHandful(round.declarer) == TDeclaredHandful.no || strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1))))
                {
                    card = playDefensePJRegle1EntameCard()
                    if (card.value != TCard.Value.undefined) { return card }

                    card = playDefensePJRegle2EntameCard()
                    if (card.value != TCard.Value.undefined) { return card }

                    card = playDefensePJRegle3EntameCard()
                    if (card.value != TCard.Value.undefined) { return card }

                    // With fewer than 5 trumps, a singleton in an allowed suit with fewer than 3
                    // cards counted in numOfChienCardsInCouleur is led directly, without
                    // signalisation.
                    if (playerData.numOfAtouts < 5)
                    {
                        for (suit in TCard.Suit.allColorValues())
                        {
                            if (!isCouleurInterdite(suit))
                            {
                                if (playerData.numOfCardsInCouleur[suit.value] == 1)
                                {
                                    if (playerData.numOfChienCardsInCouleur[suit.value] < 3)
                                    {
                                        card = strategyPlayCard.playPlusHauteCouleurCard(suit)
                                        if (card.value != TCard.Value.undefined) { return card }
                                    }
                                }
                            }
                        }
                    }

                    // Regle4 is tried once the singleton options are exhausted.
                    card = playDefensePJRegle4EntameCard()
                    if (card.value != TCard.Value.undefined) { return card }

                    // An allowed two-card suit containing the king leads its
                    // playPlusHauteCouleurCard card unfiltered.
                    for (suit in TCard.Suit.allColorValues())
                    {
                        if (!isCouleurInterdite(suit))
                        {
                            if (playerData.numOfCardsInCouleur[suit.value] == 2 && playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value])
                            {
                                card = strategyPlayCard.playPlusHauteCouleurCard(suit)
                                if (card.value != TCard.Value.undefined) { return card }
                            }
                        }
                    }

                    // With more than 3 trumps, an even trump from
                    // playAtoutPairSuperieurCard(trump1) is tried under the usual trump11 and
                    // protection/declarer gate.
                    if (playerData.numOfAtouts > 3)
                    {
                        card = playAtoutPairSuperieurCard(TCard(TCard.Value.trump1))
                        if (card.value != TCard.Value.undefined && card.trumpRank.compareTo(TCard.TrumpRank.trump11) < 0) {
                            if (playerData.nEvaluationChien >= 130)
                            {
                                if (hasProtectionDuPetit()) { return card }
                            }
                            else
                            {
                                if (playerData.numOfTimesAtoutEntame[round.declarer.value] == 0) { return card }
                            }
                        }
                    }

                    // Uses the third entry of couleursTrieesParLongueur, provided it is allowed
                    // and fewer than 3 of its cards are counted in numOfChienCardsInCouleur.
                    val suit = playerData.couleursTrieesParLongueur[2]
                    if (playerData.numOfChienCardsInCouleur[suit.value] < 3 && !isCouleurInterdite(suit))
                    {
                        card = strategyPlayCard.playPlusBasseCouleurCard(suit)
                        if (card.value != TCard.Value.undefined) {
                            card = playDefenseSignalisationEntameCard(card, playCardParams)
                            if (card.value != TCard.Value.undefined) { return card }
                        }
                    }

                    // The even-trump attempt is repeated here without the trump-count condition,
                    // so a player with 3 or fewer trumps also reaches it.
                    card = playAtoutPairSuperieurCard(TCard(TCard.Value.trump1))
                    if (card.value != TCard.Value.undefined && card.trumpRank.compareTo(TCard.TrumpRank.trump11) < 0) {
                         // Protection du petit
                        if (playerData.nEvaluationChien >= 130)
                        {
                            if (hasProtectionDuPetit()) { return card }
                        }
                        else
                        {
                            // Pas de preneur atouté
                            if (playerData.numOfTimesAtoutEntame[round.declarer.value] == 0) { return card }
                        }
                    }

                    // Next, the last entry of couleursChienTrieesParLongueur is led from if that
                    // suit is allowed.
                    val suit1 = playerData.couleursChienTrieesParLongueur.last()
                    if (!isCouleurInterdite(suit1))
                    {
                        card = strategyPlayCard.playPlusBasseCouleurCard(suit1)
                        if (card.value != TCard.Value.undefined) {
                            card = playDefenseSignalisationEntameCard(card, playCardParams)
                            if (card.value != TCard.Value.undefined) { return card }
                        }
                    }

                    // Final fallback of this path: any allowed suit, scanned in reverse length
                    // order, whose king isCardInChien does not flag.
                    for (suit2 in playerData.couleursTrieesParLongueur.reversed())
                    {
                        if (!isCouleurInterdite(suit2))
                        {
                            if (!playerData.isCardInChien[suit2.value][TCard.Rank.king.value])
                            {
                                card = strategyPlayCard.playPlusBasseCouleurCard(suit2)
                                if (card.value != TCard.Value.undefined) {
                                    card = playDefenseSignalisationEntameCard(card, playCardParams)
                                    if (card.value != TCard.Value.undefined) { return card }
                                }
                            }
                        }
                    }
                }
                else
                {
                    // Weak hand with the petit held or the handful condition failing. The first
                    // allowed suit in reverse length order that passes the king/queen test is led
                    // from.
                    for (suit in playerData.couleursTrieesParLongueur.reversed())
                    {
                        if (!isCouleurInterdite(suit))
                        {
                            if (!playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value] || playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value])
                            {
                                card = strategyPlayCard.playPlusBasseCouleurCard(suit)
                                if (card.value != TCard.Value.undefined) {
                                    card = playDefenseSignalisationEntameCard(card, playCardParams)
                                    if (card.value != TCard.Value.undefined) { return card }
                                }
                            }
                        }
                    }
                }
            }
            else
            {
                // Strong-hand path of the last band. The trump and Regle2 tries below run only
                // under the petit/handful condition.
                if (!playerData.hasPetit && (round.getHandful(round.declarer) == TDeclaredHandful.no || strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1))))
                {
                    // With more than 7 trumps, an odd trump below trump11 is led if the protection
                    // gate or the declarer gate allows it.
                    if (playerData.numOfAtouts > 7)
                    {
                        card = playAtoutImpairSuperieurCard(TCard(TCard.Value.trump1))
                        if (card.value != TCard.Value.undefined && card.trumpRank.compareTo(TCard.TrumpRank.trump11) < 0)
                        {
                            if (playerData.nEvaluationChien >= 130)
                            {
                                if (hasProtectionDuPetit()) { return card }
                            }
                            else
                            {
                                if (playerData.numOfTimesAtoutEntame[round.declarer.value] == 0) { return card }
                            }
                        }
                    }

                    // Regle2 is used on this path only when the condition above holds; everyone
                    // else goes straight to the suit scans.
                    card = playDefensePJRegle2EntameCard()
                    if (card.value != TCard.Value.undefined) { return card }
                }

                // Suit scan requiring an allowed suit, fewer than 3 cards counted in
                // numOfChienCardsInCouleur, no queen flagged by isCardInChien and the king/queen
                // holding test.
                for (suit in playerData.couleursTrieesParLongueur.reversed())
                {
                    if (!isCouleurInterdite(suit))
                    {
                        if (playerData.numOfChienCardsInCouleur[suit.value] < 3)
                        {
                            if (!playerData.isCardInChien[suit.value][TCard.Rank.queen.value])
                            {
                                if (!playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value] || playerData.hasCardInCouleur[suit.value][
                                                TCard.Rank.queen.value])
                                {
                                    // For a two-card suit that includes the cavalier, the
                                    // playPlusHauteCouleurCard card is offered first. If it is
                                    // refused, the playPlusBasseCouleurCard offer below follows.
                                    if (playerData.numOfCardsInCouleur[suit.value] == 2 && playerData.hasCardInCouleur[suit.value][
                                                    TCard.Rank.cavalier.value])
                                    {
                                        card = strategyPlayCard.playPlusHauteCouleurCard(suit)
                                        if (card.value != TCard.Value.undefined) {
                                            card = playDefenseSignalisationEntameCard(card, playCardParams)
                                            if (card.value != TCard.Value.undefined) { return card }
                                        }
                                    }

                                    card = strategyPlayCard.playPlusBasseCouleurCard(suit)
                                    if (card.value != TCard.Value.undefined) {
                                        card = playDefenseSignalisationEntameCard(card, playCardParams)
                                        if (card.value != TCard.Value.undefined) { return card }
                                    }
                                }
                            }
                        }
                    }
                }

                // Last resort: an allowed suit with fewer than 3 cards counted in
                // numOfChienCardsInCouleur in which the player holds king, queen and cavalier.
                for (suit in playerData.couleursTrieesParLongueur.reversed())
                {
                    if (!isCouleurInterdite(suit))
                    {
                        if (playerData.numOfChienCardsInCouleur[suit.value] < 3)
                        {
                            if (playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value])
                            {
                                if (playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value])
                                {
                                    if (playerData.hasCardInCouleur[suit.value][TCard.Rank.cavalier.value])
                                    {
                                        // Builds the cavalier of that suit directly rather than
                                        // asking a helper. It is returned without going through
                                        // signalisation.
                                        val qcard = TCard(suit, TCard.Rank.cavalier)
                                        // The cavalier is returned only if hasPlayerGotCard
                                        // confirms it and isCardPlayed does not already mark it.
                                        if (hasPlayerGotCard(qcard) && !isCardPlayed[qcard.value.value]) { return qcard }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Returns a fresh undefined card rather than card, so a trump that failed its gate, which
        // can still be sitting in card, is never led by accident.
        return TCard(TCard.Value.undefined)
    }

}
