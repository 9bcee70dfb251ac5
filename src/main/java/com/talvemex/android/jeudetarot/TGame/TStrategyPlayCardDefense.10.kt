/*
 * Picks the opening lead for a defender seated just before the declarer, returning an undefined
 * card when no candidate fits. The choice is made in tiers: first by how good the dog is judged
 * (nEvaluationChien at 130 or 70, both skipped in five-player games), then by the hand evaluation
 * and bMainForte, then by whether the player lacks the petit while the declarer either showed no
 * handful or showed the trump1 in it. Each tier tries candidates in a fixed order: the rule
 * helpers (Regle1, Regle2, Regle3, KtRegle1), then loops over the suit orderings held in
 * playerData, asking strategyPlayCard for a concrete card. Most suit candidates are passed through
 * playDefenseSignalisationEntameCard, which may turn them into undefined, and an undefined result
 * just moves the search on to the next candidate. The first defined card ends the method, and
 * isCardPlayed only stops a queen or king from being returned when its entry is set.
 */
package com.talvemex.android.jeudetarot.TGame

/**
 * Holds the played-card table and the lead routine; the routine reads playerData, game, round and
 * strategyPlayCard and keeps no other state of its own.
 */
class TStrategyPlayCardDefense {
    /**
     * Indexed by a card's value (card.value.value); the shown code reads it only for a queen or
     * king this player holds, to avoid leading a card already played. It is sized to cover
     * every card value.
     */
    private var isCardPlayed = BooleanArray(TCard.Value.values().maxOf { it.value } + 1)

    /* -------------------------------------------------------------------------
	||FUNCTION...........:	playDefensePJEntameDevantPreneurCard
	||
	||DESCRIPTION.......:	Joue une carte en entame par une défense
	||                      en tant que joueur devant le preneur
	||
	|| @param   		      :	bMainForte			main incontestablement forte
	|| @param   		      :	playCardParams	paramètres pour signalisation réciproque
	|| @return         		:	carte à jouer, ou carte indéfinie si aucune
     */
    private fun playDefensePJEntameDevantPreneurCard(bMainForte : Boolean, playCardParams: TStrategyPlayCardParams): TCard
    {
        // Reused as the scratch slot for every candidate; TCard.Value.undefined is the "nothing
        // found" marker tested after each helper call and is also what callers receive when every
        // tier fails.
        var card = TCard(TCard.Value.undefined)

        // With a five-player game both dog tiers are skipped whatever the dog evaluation, so for
        // example a dog rated 150 falls through to the hand-evaluation tiers below; outside
        // five-player games 130 and above lands here and 70 to 129 in the next tier.
        if (playerData.nEvaluationChien >= 130 && game.gameType != TGameType.players5)
        {
            // Le chien est excellent (sauf avec 5 joueurs).

            if (!playerData.hasPetit && (round.getHandful(round.declarer) == TDeclaredHandful.no || strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1))))
            {
                // Inside the case where the player lacks the petit and the declarer's handful is
                // absent or shows the trump1; a hand under 210 that is not flagged strong takes
                // the obstructing line, anything else the master-of-play line further down.
                if (playerData.nEvaluationJeu < 210 && !bMainForte)
                {
                    // Jeu pas si bon,
                    // -> obstruer la main du preneur

                    card = playDefensePJRegle3EntameCard()
                    // Same pattern throughout the method: a defined card is returned at once, an
                    // undefined one lets the next candidate be tried.
                    if (card.value != TCard.Value.undefined)
                    {
                        return card
                    }

                    // First obstructing pass: any suit of at least four cards that includes the
                    // king; a three-card suit with the king is not eligible here. The card comes
                    // from playPlusHauteCouleurNonHonneurCard and must then survive the signalling
                    // check.
                    for (suit in TCard.Suit.allColorValues())
                    {
                        if (playerData.numOfCardsInCouleur[suit.value] >= 4 && playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value])
                        {
                            card = strategyPlayCard.playPlusHauteCouleurNonHonneurCard(suit)
                            if (card.value != TCard.Value.undefined)
                            {
                                card = playDefenseSignalisationEntameCard(card, playCardParams)
                                if (card.value != TCard.Value.undefined)
                                {
                                    return card
                                }
                            }
                        }
                    }

                    // Same test with the queen instead of the king; running after the king pass
                    // means suits holding the king are offered first, and a suit holding both was
                    // already tried there.
                    for (suit in TCard.Suit.allColorValues())
                    {
                        if (playerData.numOfCardsInCouleur[suit.value] >= 4 && playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value])
                        {
                            card = strategyPlayCard.playPlusHauteCouleurNonHonneurCard(suit)
                            if (card.value != TCard.Value.undefined)
                            {
                                card = playDefenseSignalisationEntameCard(card, playCardParams)
                                if (card.value != TCard.Value.undefined)
                                {
                                    return card
                                }
                            }
                        }
                    }

                    // Last obstructing fallback walks wCouleursTrieesParC from its end and leads
                    // the lowest card of any suit whose king is not in the dog; a vetoed suit just
                    // passes to the next one.
                    for (suit in playerData.wCouleursTrieesParC.reversed())
                    {
                        if (!playerData.isCardInChien[suit.value][TCard.Rank.king.value])
                        {
                            card = strategyPlayCard.playPlusBasseCouleurCard(suit)
                            if (card.value != TCard.Value.undefined)
                            {
                                card = playDefenseSignalisationEntameCard(card, playCardParams)
                                if (card.value != TCard.Value.undefined)
                                {
                                    return card
                                }
                            }
                        }
                    }
                }
                else
                {
                    // Jeu pas si mauvais (tout est relatif),
                    // -> maître de jeu

                    card = playDefensePJRegle2EntameCard()
                    // The master-of-play line tries rule 2 before rule 3, whereas the weaker hand
                    // above tries rule 3 alone.
                    if (card.value != TCard.Value.undefined)
                    {
                        return card
                    }

                    card = playDefensePJRegle3EntameCard()
                    if (card.value != TCard.Value.undefined)
                    {
                        return card
                    }

                    // Walking couleursTrieesParLongueur in reverse starts from its last entry, the
                    // one the code elsewhere uses as the longest suit.
                    for (suit in playerData.couleursTrieesParLongueur.reversed())
                    {
                        // Ne pas jouer une couleur où le roi est au chien,
                        // ni une couleur où la dame est au chien, sauf si l'on n'a pas le roi,
                        // qu'il y a moins de deux cartes du chien dans la couleur
                        // et que l'on a au minimum 5 cartes dans la couleur.
                        //
                        if (playerData.isCardInChien[suit.value][TCard.Rank.king.value] ||
                                (playerData.isCardInChien[suit.value][TCard.Rank.queen.value] && (playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value] || (playerData.numOfChienCardsInCouleur[suit.value] >= 2 || playerData.numOfCardsInCouleur[suit.value] < 5))))
                        {
                            // Skip test traced: a king in the dog always skips; a queen in the dog
                            // skips unless the player lacks the king, the dog holds fewer than two
                            // cards of the suit and the player holds five or more. Example: queen
                            // in the dog, no king, one dog card, six cards held keeps the suit;
                            // the same with four cards held skips it.
                            continue
                        }

                        // Independent of the honours, a suit with four or more cards in the dog is
                        // never led here.
                        if (playerData.numOfChienCardsInCouleur[suit.value] >= 4)
                        {
                            continue
                        }

                        // Starts as the current suit and may be swapped for a later suit of the
                        // same length found by the search below.
                        var cardNextSuit = suit

                        // Chercher, après la couleur courante, une couleur ayant
                        // le même nombre de cartes que la couleur courante et:
                        // - moins de cartes dans le chien
                        // - ou le même nombre de cartes dans le chien avec plus de points honneurs
                        //
                        if (suit != playerData.couleursTrieesParLongueur.first())
                        {
                            // The flag makes the inner loop ignore every suit up to and including
                            // the current one, so only suits after it in the reversed order are
                            // compared; the guard just above skips the search for the ordering's
                            // first entry, after which nothing follows.
                            var bStart = false
                            for (suit2 in playerData.couleursTrieesParLongueur.reversed())
                            {
                                if (suit2 == cardNextSuit)
                                {
                                    bStart = true
                                    continue
                                }
                                else if (bStart == false)
                                {
                                    continue
                                }

                                // A replacement suit is held to a stricter test than the outer
                                // loop: any king or queen in the dog, or four or more dog cards,
                                // rules it out.
                                if (playerData.isCardInChien[suit2.value][TCard.Rank.king.value] || playerData.isCardInChien[suit2.value][TCard.Rank.queen.value] || playerData.numOfChienCardsInCouleur[suit2.value] >= 4)
                                {
                                    continue
                                }

                                // A replacement must have the same length and either fewer dog
                                // cards or equal dog cards with more honour points. Example:
                                // current suit five cards with two in the dog, later suit five
                                // cards with one in the dog, so the later suit is led.
                                if (playerData.numOfCardsInCouleur[suit2.value] == playerData.numOfCardsInCouleur[cardNextSuit.value] &&
                                    (playerData.numOfChienCardsInCouleur[suit2.value] < playerData.numOfChienCardsInCouleur[cardNextSuit.value] ||
                                     (playerData.numOfChienCardsInCouleur[suit2.value] == playerData.numOfChienCardsInCouleur[cardNextSuit.value] && playerData.numOfHonneursPointsInCouleur[suit2.value] > playerData.numOfHonneursPointsInCouleur[cardNextSuit.value])))              // Avec plus d'honneurs
                                {
                                    cardNextSuit = suit2
                                    // Only the first qualifying suit is taken, so every comparison
                                    // is made against the original suit and never against an
                                    // already swapped one.
                                    break
                                }
                            }
                        }

                        // Si la plus haute carte est la dame,
                        // jouer la plus basse carte de la séquence sous la dame
                        //

                        card = strategyPlayCard.playPlusHauteCouleurCard(cardNextSuit)
                        // When the highest card held is the queen, the lead becomes the lowest
                        // card of the sequence found beneath the queen; this lead is returned
                        // without the signalling check.
                        if (card.value != TCard.Value.undefined && card.rank == TCard.Rank.queen)
                        {
                            card = strategyPlayCard.playCouleurInferieurCard(TCard(cardNextSuit, TCard.Rank.queen))
                            if (card.value != TCard.Value.undefined)
                            {
                                card = strategyPlayCard.playPlusBasseSequenceCouleurCard(card)
                                if (card.value != TCard.Value.undefined)
                                {
                                    return card
                                }
                            }
                        }

                        // Otherwise the lowest card of the chosen suit is offered for signalling;
                        // if it is vetoed the outer loop continues, and a swapped suit may be
                        // offered again when the loop reaches it.
                        card = strategyPlayCard.playPlusBasseCouleurCard(cardNextSuit)
                        if (card.value != TCard.Value.undefined)
                        {
                            card = playDefenseSignalisationEntameCard(card, playCardParams)
                            if (card.value != TCard.Value.undefined)
                            {
                                return card
                            }
                        }
                    }
                }
            }
            else
            {
                //
                // On a le petit,
                // ou la poignée du preneur ne montre pas le petit
                //

                // Attaquer en coupe courte

                if (playerData.numOfAtouts < 6)
                {
                    // Reached when the player holds the petit or the declarer's handful hides it;
                    // with fewer than six trumps a one-card suit is led, its highest card being
                    // its only card.
                    for (suit in TCard.Suit.allColorValues())
                    {
                        if (playerData.numOfCardsInCouleur[suit.value] == 1)
                        {
                            card = strategyPlayCard.playPlusHauteCouleurCard(suit)
                            if (card.value != TCard.Value.undefined)
                            {
                                card = playDefenseSignalisationEntameCard(card, playCardParams)
                                if (card.value != TCard.Value.undefined)
                                {
                                    return card
                                }
                            }
                        }
                    }
                }

                // Then the longest suits come first, skipping a suit whose king is in the dog or
                // with three or more dog cards, a tighter limit than the four used in the no-petit
                // line.
                for (suit in playerData.couleursTrieesParLongueur.reversed())
                {
                    // Ne pas jouer une couleur où :
                    // - le roi est au chien
                    // - il y a beaucoup de cartes dans le chien

                    if( playerData.isCardInChien[suit.value][TCard.Rank.king.value] ||
                        playerData.numOfChienCardsInCouleur[suit.value] >= 3)
                    {
                        continue
                    }

                    card = strategyPlayCard.playPlusBasseCouleurCard(suit)
                    if (card.value != TCard.Value.undefined)
                    {
                        card = playDefenseSignalisationEntameCard(card, playCardParams)
                        if (card.value != TCard.Value.undefined)
                        {
                            return card
                        }
                    }
                }
            }
        }
        else if (playerData.nEvaluationChien >= 70 && game.gameType != TGameType.players5)
        {
            // Le chien est assez bon (sauf avec 5 joueurs).

            if (!playerData.hasPetit && (round.getHandful(round.declarer) == TDeclaredHandful.no || strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1))))
            {
                // Same petit and handful test as in the top tier; here a hand under 210 that is
                // not flagged strong splits again at 140.
                if (playerData.nEvaluationJeu < 210 && !bMainForte)
                {
                    // Jeu pas si bon,
                    // -> obstruer la main du preneur
                    //    et défausser la couleur

                    if (playerData.nEvaluationJeu >= 140)
                    {
                        // Hand between 140 and 209: rules 1, 2 and 3 are tried in that order
                        // before any suit lead.
                        card = playDefensePJRegle1EntameCard()
                        if (card.value != TCard.Value.undefined)
                        {
                            return card
                        }

                        card = playDefensePJRegle2EntameCard()
                        if (card.value != TCard.Value.undefined)
                        {
                            return card
                        }

                        card = playDefensePJRegle3EntameCard()
                        if (card.value != TCard.Value.undefined)
                        {
                            return card
                        }

                        // Bids below guardWithout walk wCouleursTrieesParC, higher bids walk the
                        // length ordering; this depends on TBid comparing in bid order.
                        if (round.declarerBid < TBid.guardWithout)
                        {
                            for (suit in playerData.wCouleursTrieesParC.reversed())
                            {
                                // Ne pas défausser une couleur où le roi est au chien

                                if (playerData.isCardInChien[suit.value][TCard.Rank.king.value])
                                {
                                    continue
                                }

                                // Couleur courte: jouer sous le cavalier

                                if (playerData.numOfCardsInCouleur[suit.value] <= 3)
                                {
                                    // A suit of three cards or fewer leads whatever
                                    // playCouleurInferieurCard returns beneath the cavalier, still
                                    // subject to signalling.
                                    card = strategyPlayCard.playCouleurInferieurCard(TCard(suit, TCard.Rank.cavalier))
                                    if (card.value != TCard.Value.undefined)
                                    {
                                        card = playDefenseSignalisationEntameCard(card, playCardParams)
                                        if (card.value != TCard.Value.undefined)
                                        {
                                            return card
                                        }
                                    }
                                }

                                card = strategyPlayCard.playPlusBasseCouleurCard(suit)
                                // The lowest card is accepted only at ten or below, so a suit
                                // whose lowest card is a face card is not led from this loop.
                                if (card.value != TCard.Value.undefined && card.rank <= TCard.Rank.ten)
                                {
                                    card = playDefenseSignalisationEntameCard(card, playCardParams)
                                    if (card.value != TCard.Value.undefined)
                                    {
                                        return card
                                    }
                                }
                            }
                        }
                        else
                        {
                            // Against guardWithout or higher, the lowest card of the longest suit
                            // is led without the ten cap, skipping only suits with the king in the
                            // dog.
                            for (suit in playerData.couleursTrieesParLongueur.reversed())
                            {
                                // Ne pas défausser une couleur où le roi est au chien

                                if (playerData.isCardInChien[suit.value][TCard.Rank.king.value])
                                {
                                    continue
                                }

                                card = strategyPlayCard.playPlusBasseCouleurCard(suit)
                                if (card.value != TCard.Value.undefined)
                                {
                                    card = playDefenseSignalisationEntameCard(card, playCardParams)
                                    if (card.value != TCard.Value.undefined)
                                    {
                                        return card
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        //
                        // Obstruer la main du preneur
                        // et défausser la couleur
                        //

                        card = playDefensePJRegle1EntameCard()
                        // Hand under 140 in this tier: after rule 1, rule 3 is tried only when
                        // playAtoutInferieurCard finds a card for trump18; that probe card is only
                        // tested, never played.
                        if (card.value != TCard.Value.undefined)
                        {
                            return card
                        }

                        if (strategyPlayCard.playAtoutInferieurCard(TCard(TCard.Value.trump18)).value != TCard.Value.undefined)
                        {
                            card = playDefensePJRegle3EntameCard()
                            if (card.value != TCard.Value.undefined)
                            {
                                return card
                            }
                        }

                        // Jouer la couleur

                        val suit = playerData.couleursTrieesParLongueur.last()
                        // The longest suit is led when the bid is guardWithout or higher, or when
                        // it has fewer than three dog cards, and in both cases only if its king is
                        // not in the dog.
                        if ((round.declarerBid >= TBid.guardWithout || playerData.numOfChienCardsInCouleur[suit.value] < 3) && !playerData.isCardInChien[suit.value][TCard.Rank.king.value])
                        {
                            card = strategyPlayCard.playPlusBasseCouleurCard(suit)
                            if (card.value != TCard.Value.undefined)
                            {
                                card = playDefenseSignalisationEntameCard(card, playCardParams)
                                if (card.value != TCard.Value.undefined)
                                {
                                    return card
                                }
                            }
                        }

                        if (round.declarerBid < TBid.guardWithout)
                        {
                            for (suit1 in playerData.wCouleursTrieesParC.reversed())
                            {
                                // Ne pas défausser une couleur où le roi est au chien

                                if (playerData.isCardInChien[suit1.value][TCard.Rank.king.value])
                                {
                                    continue
                                }

                                // Asks for a card beneath the jack; the defined-check at the next
                                // block covers both this result and the replacement taken from
                                // playPlusBasseCouleurCard.
                                card = strategyPlayCard.playCouleurInferieurCard(TCard(suit1, TCard.Rank.jack))
                                if (card.value != TCard.Value.undefined)
                                {
                                    if (card.rank == TCard.Rank.queen)
                                    {
                                        card = strategyPlayCard.playPlusBasseCouleurCard(suit1)
                                    }
                                }

                                if (card.value != TCard.Value.undefined)
                                {
                                    card = playDefenseSignalisationEntameCard(card, playCardParams)
                                    if (card.value != TCard.Value.undefined)
                                    {
                                        return card
                                    }
                                }
                            }
                        }
                        else
                        {
                            // With guardWithout or higher the longest-first walk leads each suit's
                            // lowest card, skipping suits whose king is in the dog.
                            for (suit1 in playerData.couleursTrieesParLongueur.reversed())
                            {
                                // Ne pas défausser une couleur où le roi est au chien

                                if (playerData.isCardInChien[suit1.value][TCard.Rank.king.value])
                                {
                                    continue
                                }

                                card = strategyPlayCard.playPlusBasseCouleurCard(suit1)
                                if (card.value != TCard.Value.undefined)
                                {
                                    card = playDefenseSignalisationEntameCard(card, playCardParams)
                                    if (card.value != TCard.Value.undefined)
                                    {
                                        return card
                                    }
                                }
                            }
                        }
                    }
                }
                else
                {
                    //
                    // jeu bon,
                    // -> maître de jeu
                    //

                    card = playDefensePJRegle2EntameCard()
                    // Good hand in this tier: rule 2, then rule 3, then suit leads whose ordering
                    // depends on the bid.
                    if (card.value != TCard.Value.undefined)
                    {
                        return card
                    }

                    card = playDefensePJRegle3EntameCard()
                    if (card.value != TCard.Value.undefined)
                    {
                        return card
                    }

                    if (round.declarerBid < TBid.guardWithout)
                    {
                        // Lower bids walk wCouleursTrieesParLChC from its end; suits with the king
                        // in the dog are skipped before anything else is tried.
                        for (suit in playerData.wCouleursTrieesParLChC.reversed())
                        {
                            if (playerData.isCardInChien[suit.value][TCard.Rank.king.value])
                            {
                                continue
                            }

                            // Avec le roi et la dame dans une couleur courte, jouer la dame

                            if (playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value] && playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value] && playerData.numOfCardsInCouleur[suit.value] <= 4)
                            {
                                val cardQueen = TCard(suit, TCard.Rank.queen)
                                // The queen is returned directly, bypassing the signalling check,
                                // and only if hasPlayerGotCard confirms it and isCardPlayed has no
                                // entry set for it.
                                if (hasPlayerGotCard(cardQueen) && isCardPlayed[cardQueen.value.value] == false)
                                {
                                    return cardQueen
                                }
                            }

                            // The unsignalled lowest card is kept apart so it can still be led
                            // when the signalling check rejects it.
                            val cardLow = strategyPlayCard.playPlusBasseCouleurCard(suit)
                            if (cardLow.value != TCard.Value.undefined)
                            {
                                card = playDefenseSignalisationEntameCard(cardLow, playCardParams)
                                if (card.value != TCard.Value.undefined)
                                {
                                    return card
                                }

                                // That fallback applies only to a suit without king and queen; a
                                // suit holding either honour is abandoned and the loop moves on.
                                if (!playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value] && !playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value])
                                {
                                    return cardLow
                                }
                            }
                        }
                    }
                    else
                    {
                        for (suit in playerData.couleursTrieesParLongueur.reversed())
                        {
                            // Avec le roi et la dame, jouer le roi

                            if (playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value] && playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value])
                            {
                                val cardKing = TCard(suit, TCard.Rank.king)
                                // With guardWithout or higher, king and queen together lead the
                                // king, tested before the king-in-dog skip and returned without
                                // signalling.
                                if (hasPlayerGotCard(cardKing) && isCardPlayed[cardKing.value.value] == false)
                                {
                                    return cardKing
                                }
                            }

                            if (playerData.isCardInChien[suit.value][TCard.Rank.king.value])
                            {
                                continue
                            }

                            card = strategyPlayCard.playPlusBasseCouleurCard(suit)
                            if (card.value != TCard.Value.undefined)
                            {
                                card = playDefenseSignalisationEntameCard(card, playCardParams)
                                if (card.value != TCard.Value.undefined)
                                {
                                    return card
                                }
                            }
                        }
                    }
                }
            }
            else
            {
                // Jouer un singleton dont la dame est au chien mais pas le roi

                if (round.declarerBid < TBid.guardWithout && (!playerData.hasPetit || playerData.numOfAtouts <= 4))
                {
                    // With a lower bid and either no petit or at most four trumps, a singleton
                    // whose queen is in the dog but whose king is not is led directly, without
                    // signalling.
                    for (suit in TCard.Suit.allColorValues())
                    {
                        if (playerData.numOfCardsInCouleur[suit.value] == 1 &&
                            playerData.isCardInChien[suit.value][TCard.Rank.queen.value] &&
                            !playerData.isCardInChien[suit.value][TCard.Rank.king.value])
                        {
                            card = strategyPlayCard.playPlusHauteCouleurCard(suit)
                            if (card.value != TCard.Value.undefined)
                            {
                                return card
                            }
                        }
                    }
                }

                for (suit in playerData.couleursTrieesParLongueur.reversed())
                {
                    // Suit test traced: king not in the dog, and not holding both king and queen
                    // in four cards or fewer. Example: K, Q, 5, 3 skips the suit; K, Q, 8, 5, 3
                    // leads its lowest card.
                    if (!playerData.isCardInChien[suit.value][TCard.Rank.king.value] &&
                        (!playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value] ||
                         !playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value] ||
                         playerData.numOfCardsInCouleur[suit.value] > 4))
                    {
                        card = strategyPlayCard.playPlusBasseCouleurCard(suit)
                        if (card.value != TCard.Value.undefined)
                        {
                            card = playDefenseSignalisationEntameCard(card, playCardParams)
                            if (card.value != TCard.Value.undefined)
                            {
                                return card
                            }
                        }
                    }
                }
            }
        }
        else if (playerData.nEvaluationJeu < 210 && !bMainForte)
        {
            // Dog below 70 or a five-player game: a hand from 140 to 209 not flagged strong is
            // handled here, weaker hands in the next branch, strong ones in the final branch.
            if (playerData.nEvaluationJeu >= 140)
            {
                if (!playerData.hasPetit && (round.getHandful(round.declarer) == TDeclaredHandful.no || strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1))))
                {
                    //
                    // -> obstruer la main du preneur
                    //

                    card = playDefensePJRegle1EntameCard()
                    // This line adds KtRegle1 as a fourth rule after rules 1, 2 and 3.
                    if (card.value != TCard.Value.undefined)
                    {
                        return card
                    }

                    card = playDefensePJRegle2EntameCard()
                    if (card.value != TCard.Value.undefined)
                    {
                        return card
                    }

                    card = playDefensePJRegle3EntameCard()
                    if (card.value != TCard.Value.undefined)
                    {
                        return card
                    }

                    card = playDefenseKtRegle1EntameCard()
                    if (card.value != TCard.Value.undefined)
                    {
                        return card
                    }

                    // Jouer la couleur la plus longue si elle a au moins 6 cartes,
                    // peu de cartes au chien et ni roi ni dame au chien

                    val suit = playerData.couleursTrieesParLongueur.last()
                    // The longest suit is led only with at least six cards, fewer than three in
                    // the dog, neither king nor queen in the dog and isCouleurInterdite false.
                    if (playerData.numOfCardsInCouleur[suit.value] >= 6                                                             &&
                        playerData.numOfChienCardsInCouleur[suit.value] < 3                                                         &&
                        playerData.isCardInChien[suit.value][TCard.Rank.king.value] == false                                        &&
                        playerData.isCardInChien[suit.value][TCard.Rank.queen.value] == false                                       &&
                        isCouleurInterdite(suit) == false)
                    {
                        card = strategyPlayCard.playPlusBasseCouleurCard(suit)
                        if (card.value != TCard.Value.undefined)
                        {
                            card = playDefenseSignalisationEntameCard(card, playCardParams)
                            if (card.value != TCard.Value.undefined)
                            {
                                return card
                            }
                        }
                    }

                    // Jouer un petit atout

                    card = playAtoutPairSuperieurCard(TCard(TCard.Value.trump1))
                    // A small trump from playAtoutPairSuperieurCard is kept only below trump11. A
                    // dog rated 130 or more can only reach this point in a five-player game and
                    // then also needs hasProtectionDuPetit; otherwise the trump is led only if the
                    // declarer has not led trump yet.
                    if (card.value != TCard.Value.undefined && card.trumpRank < TCard.TrumpRank.trump11)
                    {
                        if (playerData.nEvaluationChien >= 130)
                        {
                            if (hasProtectionDuPetit())
                            {
                                return card
                            }
                        }
                        else if (playerData.numOfTimesAtoutEntame[round.declarer.value] == 0)
                        {
                            return card
                        }
                    }

                    // Défausser une couleur non interdite

                    for (suit1 in playerData.wCouleursTrieesParC.reversed())
                    {
                        // Skip test for the fallback lead: forbidden suit, king in the dog, four
                        // or more dog cards, or king and queen together in four cards or fewer.
                        if( isCouleurInterdite(suit1)                                   ||
                            playerData.isCardInChien[suit1.value][TCard.Rank.king.value]      ||
                            playerData.numOfChienCardsInCouleur[suit1.value] >= 4        ||
                           (playerData.hasCardInCouleur[suit1.value][TCard.Rank.king.value]   &&
                            playerData.hasCardInCouleur[suit1.value][TCard.Rank.queen.value]  &&
                            playerData.numOfCardsInCouleur[suit1.value] <= 4))
                        {
                            continue
                        }

                        card = strategyPlayCard.playPlusBasseCouleurCard(suit1)
                        // Again only a lowest card of ten or below is offered for signalling.
                        if (card.value != TCard.Value.undefined && card.rank <= TCard.Rank.ten)
                        {
                            card = playDefenseSignalisationEntameCard(card, playCardParams)
                            if (card.value != TCard.Value.undefined)
                            {
                                return card
                            }
                        }
                    }
                }
                else
                {
                    // Jouer la couleur la plus longue,
                    // ou la troisième si le chien en contient beaucoup

                    var suit = playerData.couleursTrieesParLongueur.last()
                    // With the petit held or hidden by the handful: the longest suit, or the entry
                    // at index 2 of the length ordering when the longest has four or more dog
                    // cards.
                    if (playerData.numOfChienCardsInCouleur[suit.value] >= 4)
                    {
                        suit = playerData.couleursTrieesParLongueur[2]
                    }

                    // A forbidden suit here ends this branch with no lead, leaving the final
                    // undefined return.
                    if (!isCouleurInterdite(suit))
                    {
                        card = strategyPlayCard.playPlusBasseCouleurCard(suit)
                        if (card.value != TCard.Value.undefined)
                        {
                            card = playDefenseSignalisationEntameCard(card, playCardParams)
                            if (card.value != TCard.Value.undefined)
                            {
                                return card
                            }
                        }
                    }
                }
            }
            else if (!playerData.hasPetit && (round.getHandful(round.declarer) == TDeclaredHandful.no || strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1))))
            {
                // Hand under 140, dog below 70 or five players, no petit with the handful check
                // passed: rules 1 to 3 first.
                card = playDefensePJRegle1EntameCard()
                if (card.value != TCard.Value.undefined)
                {
                    return card
                }

                card = playDefensePJRegle2EntameCard()
                if (card.value != TCard.Value.undefined)
                {
                    return card
                }

                card = playDefensePJRegle3EntameCard()
                if (card.value != TCard.Value.undefined)
                {
                    return card
                }

                // Sans les gros atouts, jouer un petit atout

                card = strategyPlayCard.playPlusHautAtoutCard()
                // The small-trump lead is considered only when the highest trump held is below
                // trump18, that is when the player has none of trump18 to trump21.
                if (card.value != TCard.Value.undefined && card.trumpRank < TCard.TrumpRank.trump18)
                {
                    card = playAtoutPairSuperieurCard(TCard(TCard.Value.trump1))
                    if (card.value != TCard.Value.undefined && card.trumpRank < TCard.TrumpRank.trump11)
                    {
                        // As above, a dog rated 130 or more here implies a five-player game and
                        // requires hasProtectionDuPetit; otherwise the small trump needs the
                        // declarer never to have led trump.
                        if (playerData.nEvaluationChien >= 130)
                        {
                            if (hasProtectionDuPetit())
                            {
                                return card
                            }
                        }
                        else if (playerData.numOfTimesAtoutEntame[round.declarer.value] == 0)
                        {
                            return card
                        }
                    }
                }

                val suit = playerData.couleursTrieesParLongueur.last()
                // The longest suit is led from its highest non-honour card when it has more than
                // four dog cards, includes the queen and is not forbidden.
                if (playerData.numOfChienCardsInCouleur[suit.value] > 4 &&
                    playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value] &&
                    !isCouleurInterdite(suit))
                {
                    card = strategyPlayCard.playPlusHauteCouleurNonHonneurCard(suit)
                    if (card.value != TCard.Value.undefined)
                    {
                        card = playDefenseSignalisationEntameCard(card, playCardParams)
                        if (card.value != TCard.Value.undefined)
                        {
                            return card
                        }
                    }
                }

                // Jouer un singleton

                for (suit1 in TCard.Suit.allColorValues())
                {
                    // A singleton is led if its suit is not forbidden, its king is not in the dog
                    // and it has fewer than three dog cards.
                    if (!isCouleurInterdite(suit1) &&
                        !playerData.isCardInChien[suit1.value][TCard.Rank.king.value] &&
                        playerData.numOfCardsInCouleur[suit1.value] == 1 &&
                        playerData.numOfChienCardsInCouleur[suit1.value] < 3)
                    {
                        card = strategyPlayCard.playPlusHauteCouleurCard(suit1)
                        if (card.value != TCard.Value.undefined)
                        {
                            card = playDefenseSignalisationEntameCard(card, playCardParams)
                            if (card.value != TCard.Value.undefined)
                            {
                                return card
                            }
                        }
                    }
                }

                // Jouer une couleur longue avec le cavalier et le valet

                for (suit1 in TCard.Suit.allColorValues())
                {
                    // A suit of more than three cards holding cavalier and jack leads its highest
                    // non-honour card.
                    if (!isCouleurInterdite(suit1) &&
                        !playerData.isCardInChien[suit1.value][TCard.Rank.king.value] &&
                        playerData.numOfCardsInCouleur[suit1.value] > 3 &&
                        playerData.hasCardInCouleur[suit1.value][TCard.Rank.cavalier.value] &&
                        playerData.hasCardInCouleur[suit1.value][TCard.Rank.jack.value])
                    {
                        card = strategyPlayCard.playPlusHauteCouleurNonHonneurCard(suit1)
                        if (card.value != TCard.Value.undefined)
                        {
                            card = playDefenseSignalisationEntameCard(card, playCardParams)
                            if (card.value != TCard.Value.undefined)
                            {
                                return card
                            }
                        }
                    }
                }

                // The suit at index 2 of the length ordering ends the search whenever it passes
                // and holds a card: the signalled card if accepted, otherwise the plain lowest
                // card.
                val suit1 = playerData.couleursTrieesParLongueur[2]
                if (!isCouleurInterdite(suit1) &&
                    !playerData.isCardInChien[suit1.value][TCard.Rank.king.value] &&
                    !playerData.isCardInChien[suit1.value][TCard.Rank.queen.value])
                {
                    val cardLow = strategyPlayCard.playPlusBasseCouleurCard(suit1)
                    if (cardLow.value != TCard.Value.undefined)
                    {
                        card = playDefenseSignalisationEntameCard(cardLow, playCardParams)
                        if (card.value != TCard.Value.undefined)
                        {
                            return card
                        }
                        return cardLow
                    }
                }

                // Jouer la couleur la plus longue

                for (suit2 in playerData.couleursTrieesParLongueur.reversed())
                {
                    if (!playerData.isCardInChien[suit2.value][TCard.Rank.king.value] &&
                        !playerData.isCardInChien[suit2.value][TCard.Rank.queen.value])
                    {
                        val cardLow = strategyPlayCard.playPlusBasseCouleurCard(suit2)
                        if (cardLow.value != TCard.Value.undefined)
                        {
                            card = playDefenseSignalisationEntameCard(cardLow, playCardParams)
                            if (card.value != TCard.Value.undefined)
                            {
                                return card
                            }
                            return cardLow
                        }
                    }
                }
            }
            else
            {
                // Avec peu d'atouts dont le 20, le 21 au chien, sans le 19 ni le 18,
                // sans coupe, singleton ni doubleton: jouer le plus haut atout

                if (playerData.numOfAtouts <= 4 &&
                    playerData.hasCardInAtout[TCard.TrumpRank.trump20.value] &&
                    playerData.isAtoutCardInChien[TCard.TrumpRank.trump21.value] &&
                    !playerData.hasCardInAtout[TCard.TrumpRank.trump19.value] &&
                    !playerData.hasCardInAtout[TCard.TrumpRank.trump18.value] &&
                    playerData.numOfCoupes == 0)
                {
                    // Only a hand with no singleton and no doubleton leads its highest trump.
                    // Example: suits of 5, 4, 4 and 3 cards count zero of each, so the highest
                    // trump is led; a suit of 2 cards prevents it.
                    var numOfDoubletons = 0
                    var numOfSingletons = 0
                    for (suit in TCard.Suit.allColorValues())
                    {
                        if (playerData.numOfCardsInCouleur[suit.value] == 1)
                        {
                            numOfSingletons++
                        }
                        if (playerData.numOfCardsInCouleur[suit.value] == 2)
                        {
                            numOfDoubletons++
                        }
                    }

                    if (numOfSingletons == 0 && numOfDoubletons == 0)
                    {
                        card = strategyPlayCard.playPlusHautAtoutCard()
                        if (card.value != TCard.Value.undefined)
                        {
                            return card
                        }
                    }
                }

                // Same choice between the longest suit and index 2 as above, but the switch
                // happens from three dog cards instead of four.
                var suit = playerData.couleursTrieesParLongueur.last()
                if (playerData.numOfChienCardsInCouleur[suit.value] >= 3)
                {
                    suit = playerData.couleursTrieesParLongueur[2]
                }

                if (!isCouleurInterdite(suit))
                {
                    card = strategyPlayCard.playPlusBasseCouleurCard(suit)
                    if (card.value != TCard.Value.undefined)
                    {
                        card = playDefenseSignalisationEntameCard(card, playCardParams)
                        if (card.value != TCard.Value.undefined)
                        {
                            return card
                        }
                    }
                }
            }
        }
        else
        {
            // Défausser une couleur non interdite

            for (suit in playerData.wCouleursTrieesParC.reversed())
            {
                // Strong hand, dog below 70 or five players: skip forbidden suits, a king in the
                // dog, a queen in the dog while holding the king, or three or more dog cards.
                if( isCouleurInterdite(suit)                                                               ||
                    playerData.isCardInChien[suit.value][TCard.Rank.king.value]                                  ||
                   (playerData.isCardInChien[suit.value][TCard.Rank.queen.value]                                 &&
                    playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value])                              ||
                    playerData.numOfChienCardsInCouleur[suit.value] >= 3)
                {
                    continue
                }

                // Avec le roi et la dame dans une couleur courte, jouer la dame

                if (playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value] &&
                    playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value] &&
                    playerData.numOfCardsInCouleur[suit.value] <= 4)
                {
                    card = TCard(suit, TCard.Rank.queen)
                    // As in the other branches, the queen is returned unsignalled only when the
                    // player holds it and isCardPlayed has no entry set for it.
                    if (hasPlayerGotCard(card) && isCardPlayed[card.value.value] == false)
                    {
                        return card
                    }
                }

                // With more than five trumps and a suit evaluation above 50, the lowest card is
                // offered if it is ten or below.
                if ((playerData.numOfAtouts > 5) && (playerData.wEvaluationCouleur[suit.value] > 50))
                {
                    card = strategyPlayCard.playPlusBasseCouleurCard(suit)
                    if (card.value != TCard.Value.undefined && card.rank <= TCard.Rank.ten)
                    {
                        card = playDefenseSignalisationEntameCard(card, playCardParams)
                        if (card.value != TCard.Value.undefined)
                        {
                            return card
                        }
                    }
                }

                // Défausser une couleur si elle contient plus de 3 cartes

                if (playerData.numOfCardsInCouleur[suit.value] >= 4)
                {
                    // Any suit of four or more cards offers its lowest card with no rank cap;
                    // shorter suits that failed the earlier tests are passed over.
                    card = strategyPlayCard.playPlusBasseCouleurCard(suit)
                    if (card.value != TCard.Value.undefined)
                    {
                        card = playDefenseSignalisationEntameCard(card, playCardParams)
                        if (card.value != TCard.Value.undefined)
                        {
                            return card
                        }
                    }
                }
            }
        }

        // Returned as a fresh undefined card when every tier runs out of candidates, so callers
        // must test the value before playing it.
        return TCard(TCard.Value.undefined)
    }
}
