/*
 * Chooses the card a defender leads in the case the code calls leading in front of the taker
 * ("devant le preneur"), by trying a long chain of lead rules and returning the first one that
 * yields a defined card. The fields hold the deal context the rules read: the round, this player's
 * position, the player lists, which cards have been played, and the trick number. Most of the
 * remaining knowledge comes from playerData, which the rules only read. The counter
 * TStrategy.instance.numOfTimesDefenseCoupePreneur is also written whenever a "coupe preneur" lead
 * is returned. round, player, the lists, isCardPlayed and pli must all be set before the method
 * runs, because every rule reads them directly.
 */
package com.talvemex.android.jeudetarot.TGame

import com.talvemex.android.jeudetarot.TGame.TPlayer.NoPosition

/*
 * Contient la stratégie de jeu en défense
 */
class TStrategyPlayCardDefense {

    /**
     * lateinit, so reading it before assignment throws UninitializedPropertyAccessException; the
     * method calls getDeclarer, getHandful and isCardInHandful on it from the first trick rules
     * onward.
     */
    lateinit var round: TRound
    /**
     * Used as an index (player.value) into per-player arrays such as
     * playerData.numOfTimesAtoutEntame and the shared coupe counter, so it must be a real seat
     * before any lead is computed, not undefined.
     */
    private var player: NoPosition = NoPosition.undefined
    /**
     * Scanned to find the other defenders, both to check whether any of them still holds trumps
     * and to look for a defender whose declared handful lacks the petit.
     */
    private var allPlayers: ArrayList<NoPosition> = ArrayList()
    /**
     * Only the honour-signal lead rule iterates this list; if it is empty, that rule is skipped
     * and the search goes on to the widening coupe searches.
     */
    private var remainingPlayers: ArrayList<NoPosition> = ArrayList()
    /**
     * Indexed by card value (for example TCard.Value.trump1.value); the default size of zero makes
     * any lookup throw until the array is replaced by one covering every card value.
     */
    private var isCardPlayed: BooleanArray = BooleanArray(0)
    /**
     * Trick index where 0 is the first trick; the trump lead after a low-trump recovery is allowed
     * only for pli 1 through 7.
     */
    private var pli: Int = 0

    /**
     * Tries lead rules in a fixed priority order and returns as soon as one gives a defined card,
     * so moving a block changes which card wins. Returns a card with value undefined when no rule
     * applies, and the caller must handle that case. Several blocks pass a candidate to
     * playDefenseSignalisationEntameCard and fall through to later rules when that call returns
     * undefined.
     */
    private fun playDefenseEntameDevantPreneurCard(playCardParams: TStrategyPlayCardParams): TCard
    {
        // Entame devant le preneur

        // -------- Cas des atouts au premier pli -----
        if (pli == 0)
        {
            // Starts true and each check below can only clear it, so a first-trick trump lead
            // needs every condition to pass.
            var bTest1 = true
            // Holding the petit while it is still unplayed blocks the trump lead, so the defender
            // does not expose it.
            if (!isCardPlayed[TCard.Value.trump1.value] && playerData.hasPetit) bTest1 = false

            // The highest trump in hand; only its trumpRank is used, to test the thresholds on the
            // lines below.
            var cPlusHautAtout = strategyPlayCard.playPlusHautAtoutCard()

            // With fewer than four trumps the lead is never allowed.
            if (strategyPlayCard.numOfPlayerAtoutCards() < 4) bTest1 = false
            // Example: exactly four trumps topped by the 17 fails; four topped by the 18 passes
            // only if the player holds at most one oudler.
            if (strategyPlayCard.numOfPlayerAtoutCards() == 4 && (cPlusHautAtout.trumpRank < TCard.TrumpRank.trump18 || playerData.numOfOudlers > 1)) bTest1 = false
            // Example: five trumps topped by the 16 fails, and five topped by the 17 passes this
            // check; with more than four trumps the oudler count is tested only on the next line.
            if (strategyPlayCard.numOfPlayerAtoutCards() > 4 && cPlusHautAtout.trumpRank < TCard.TrumpRank.trump17) bTest1 = false
            // More than one oudler blocks the lead no matter how many trumps are held.
            if (playerData.numOfOudlers > 1) bTest1 = false
            // Le preneur a annoncé une poignée sans y montrer le petit, et le petit n'est pas encore tombé
            if (round.getHandful(round.getDeclarer()) != TDeclaredHandful.no && !round.isCardInHandful(round.getDeclarer(), TCard(TCard.Value.trump1).value) && !isCardPlayed[TCard.Value.trump1.value]) bTest1 = false

            // This shortcut applies only when the chien showed no trumps.
            if (bTest1 && playerData.numOfChienAtoutCards == 0)
            {
                val cPetit = TCard(TCard.Value.trump1)
                // Looks for the trump that playAtoutPairSuperieurCard returns above the petit, and
                // keeps it only if it is defined and ranks below the 11. A trump of 11 or higher
                // drops to the suit test below.
                var cAtoutSuperieurAuPetit = playAtoutPairSuperieurCard(cPetit)
                if (cAtoutSuperieurAuPetit.value != TCard.Value.undefined && cAtoutSuperieurAuPetit.trumpRank < TCard.TrumpRank.trump11)
                    return cAtoutSuperieurAuPetit
            }

            if (bTest1)
            {
                // Even when the first shortcut fails, a trump lead is still made if some suit has
                // at least five cards with the king, queen or cavalier, the player lacks the
                // petit, the chien showed at least three cards of that suit and at most one trump.
                // The card returned does not depend on which suit matched, so the first match
                // decides.
                for (couleur in TCard.Suit.allColorValues())
                {
                    if (playerData.numOfCardsInCouleur[couleur.value] >= 5 && (playerData.hasCardInCouleur[couleur.value][TCard.Rank.king.value] || playerData.hasCardInCouleur[couleur.value][TCard.Rank.queen.value] || playerData.hasCardInCouleur[couleur.value][TCard.Rank.cavalier.value]) &&
                        !playerData.hasPetit && playerData.numOfChienCardsInCouleur[couleur.value] >= 3 && playerData.numOfChienAtoutCards <= 1)
                    {
                        val cPetit = TCard(TCard.Value.trump1)
                        val cAtoutSuperieurAuPetit = playAtoutPairSuperieurCard(cPetit)
                        if (cAtoutSuperieurAuPetit.value != TCard.Value.undefined && cAtoutSuperieurAuPetit.trumpRank < TCard.TrumpRank.trump11)
                            return cAtoutSuperieurAuPetit
                    }
                }
            }
        }

        // Vérifie si un autre défenseur a encore de l'atout
        var bPasAtoutAuProchain = true
        for (nJoueur in allPlayers)
        {
            if (playerData.joueurType[nJoueur.value] == JoueurType.defense && nJoueur != player)
            {
                if (numOfPlayerAtoutCardsGlobal(nJoueur) > 0)
                {
                    bPasAtoutAuProchain = false
                    break
                }
            }
        }

        // The trump lead rules below apply only while this player has not yet led trump in the
        // deal.
        if (playerData.numOfTimesAtoutEntame[player.value] == 0)
        {
            // Entame atout si le défenseur suivant le preneur a repris la main par un petit atout
            if ( !playerData.signalDefenseArretAtoutImperatif && !playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] )
            {
                // Needs pli 1 to 7, at least six trumps still out, and another defender who still
                // holds trumps.
                if (pli >= 1 && pli < 8 && playerData.numOfAtoutsCardsDehors >= 6 && !bPasAtoutAuProchain)
                {
                    // The seat after the declarer. The rule fires only if that player is a
                    // defender whose first regained lead was a trump below the 10, and the
                    // declarer's handful does not show the petit.
                    var initNoPosition = TPlayer.NoPosition.nextNoPosition(round.getDeclarer(), game.getGameType())
                    if (playerData.joueurType[initNoPosition.value] == JoueurType.defense && TStrategy.instance.cPremiereRepriseDeMainCard[initNoPosition.value].value != TCard.Value.undefined && isAtoutCard(TStrategy.instance.cPremiereRepriseDeMainCard[initNoPosition.value]) &&
                        TStrategy.instance.cPremiereRepriseDeMainCard[initNoPosition.value].trumpRank < TCard.TrumpRank.trump10 && !round.isCardInHandful(round.getDeclarer(), TCard(TCard.Value.trump1).value))
                    {
                        // A trump above the petit. Only the signal version from
                        // playDefenseSignalisationEntameCard is returned; if that is undefined,
                        // the rule falls through without playing this trump.
                        var cPremierAtoutSuperieur = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.Value.trump1))
                        if (cPremierAtoutSuperieur.value != TCard.Value.undefined)
                        {
                            var cSignalisationEntame = playDefenseSignalisationEntameCard(cPremierAtoutSuperieur, playCardParams)
                            if (cSignalisationEntame.value != TCard.Value.undefined)
                                return cSignalisationEntame
                        }
                    }
                }
            }

            // Entame atout si un autre défenseur a annoncé une poignée sans le petit
            if ( !playerData.signalDefenseArretAtoutImperatif && round.getHandful(round.getDeclarer()) == TDeclaredHandful.no && !playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] )
            {
                for (nJoueur in allPlayers)
                {
                    // Relies on TDeclaredHandful being ordered, so any handful of at least simple
                    // counts.
                    if (playerData.joueurType[nJoueur.value] == JoueurType.defense && nJoueur != player && round.getHandful(nJoueur) >= TDeclaredHandful.simple)
                    {
                        // The trump lead is made only when that defender's handful does not
                        // include the petit; like the rule above, it returns only the signal card.
                        if (!strategyPlayCard.hasDefenseurPoigneeGotCard(nJoueur, TCard(TCard.Value.trump1)))
                        {
                            var cPlusHautAtout = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.Value.trump1))
                            if (cPlusHautAtout.value != TCard.Value.undefined)
                            {
                                var cSignalisationEntame = playDefenseSignalisationEntameCard(cPlusHautAtout, playCardParams)
                                if (cSignalisationEntame.value != TCard.Value.undefined)
                                    return cSignalisationEntame
                            }
                        }
                    }
                }
            }
        }

        // Nombre de couleurs coupées en attaque, hors la longue du preneur
        var nNumOfCouleursCoupees = 0
        for (couleur in TCard.Suit.allColorValues())
        {
            if (playerData.attaqueCoupe[couleur.value] && (playerData.nPreneurLongue == TCard.Suit.undefined || couleur != playerData.nPreneurLongue))
                nNumOfCouleursCoupees++
        }

        // Nombre de couleurs déjà jouées
        var nNumOfCouleurs = 0
        for (couleur in TCard.Suit.allColorValues())
        {
            if (playerData.numOfPlisInCouleur[couleur.value] > 0)
                nNumOfCouleurs++
        }
        // The seat after the declarer again, used by the continuation rule that checks who started
        // the current suit.
        var initNoPosition = TPlayer.NoPosition.nextNoPosition(round.getDeclarer(), game.getGameType())

        // The count of trumped suits picks one of three cascades: two or more suits, exactly one,
        // or none. Every cascade falls through to the common rules after it when nothing is
        // returned.
        if (nNumOfCouleursCoupees != 0)
        {
            if (nNumOfCouleursCoupees != 1)
            {
                // Au moins deux couleurs coupées en attaque
                var cCardRet = playDefense2Pour1Card(true, playCardParams)
                if (cCardRet.value != TCard.Value.undefined) return cCardRet

                // The same pattern repeats for every coupe search below. If the chosen suit is not
                // yet trumped by the attack, a signal card may replace it. The shared counter is
                // incremented for this player even when the card is replaced, and then the card is
                // returned.
                var cCardCoupePreneur = playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.surFourniture, TStrategyRefus.Value.surEntame), 15, 1, playCardParams, true)
                if (cCardCoupePreneur.value != TCard.Value.undefined)
                {
                    if (!playerData.attaqueCoupe[cCardCoupePreneur.suit.value])
                    {
                        var cCardEntameSignale = playDefenseSignalisationEntameCard(cCardCoupePreneur, playCardParams)
                        if (cCardEntameSignale.value != TCard.Value.undefined)
                            cCardCoupePreneur = cCardEntameSignale
                    }

                    // The counter is shared through TStrategy.instance, so it persists across
                    // calls and is read per player seat.
                    TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++
                    return cCardCoupePreneur
                }

                // Next, a lead into a suit where the taker is probably singleton.
                var cSingletteCard = playDefenseSingletteProbablePreneurCard(playCardParams)
                if (cSingletteCard.value != TCard.Value.undefined)
                     return cSingletteCard

                // -------- Continue la couleur de la main forte d'un autre défenseur
                if( playerData.nDefenseurMainForte != NoPosition.undefined && player != playerData.nDefenseurMainForte && playerData.nDefenseurLastMainForteCouleur != TCard.Suit.undefined )
                {
                    var cMainForteCard = playDefenseMainForteCard(playerData.nDefenseurLastMainForteCouleur, playCardParams)
                    if (cMainForteCard.value != TCard.Value.undefined)
                        return cMainForteCard
                }

                // Plain continuation is tried only while fewer than four suits have been opened;
                // otherwise control drops to the common rules after the cascades.
                if (nNumOfCouleurs < 4)
                {
                    var cContinuationCard = playDefenseContinuationCard(false, false, playCardParams)
                    if (cContinuationCard.value != TCard.Value.undefined)
                        return cContinuationCard
                }
            }
            else
            {
                // Une seule couleur coupée en attaque
                var cCardRet = playDefense2Pour1Card(true, playCardParams)
                if (cCardRet.value != TCard.Value.undefined) return cCardRet

                // When both the taker's probable cut suit and long suit are known, the player
                // leads a card below the cavalier in the cut suit and returns it, or its signal
                // version, without trying later rules.
                if (playerData.nPreneurCoupeProbable != TCard.Suit.undefined && playerData.nPreneurLongue != TCard.Suit.undefined)
                {
                    var cEntameCard = strategyPlayCard.playCouleurInferieurCard(TCard(playerData.nPreneurCoupeProbable, TCard.Rank.cavalier))
                    if (cEntameCard.value != TCard.Value.undefined)
                    {
                        var cEntameSignal = playDefenseSignalisationEntameCard(cEntameCard, playCardParams)
                        return if (cEntameSignal.value != TCard.Value.undefined) cEntameSignal else cEntameCard
                    }
                }

                // Same coupe pattern as above, with 5 in place of 15.
                var cCardCoupePreneur = playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.surFourniture, TStrategyRefus.Value.surEntame), 5, 1, playCardParams, true)
                if (cCardCoupePreneur.value != TCard.Value.undefined)
                {
                    if (!playerData.attaqueCoupe[cCardCoupePreneur.suit.value])
                    {
                        var cCardEntameSignale = playDefenseSignalisationEntameCard(cCardCoupePreneur, playCardParams)
                        if (cCardEntameSignale.value != TCard.Value.undefined)
                            cCardCoupePreneur = cCardEntameSignale
                    }

                    TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++
                    return cCardCoupePreneur
                }

                // Suits where a defender signalled the king are considered, except the taker's
                // fourth suit when that suit is known.
                for (couleur in TCard.Suit.allColorValues())
                {
                    if (playerData.signalDefenseRoi[couleur.value] && (playerData.nPreneur4emeCouleur == TCard.Suit.undefined || couleur != playerData.nPreneur4emeCouleur) )
                    {
                        // An unopened signalled suit is led low, but only the signal version is
                        // returned; if that is undefined, the loop goes on.
                        if( playerData.numOfPlisInCouleur[couleur.value] == 0 )
                        {
                            // -------- Entame petite dans une couleur signalée par le roi et pas encore jouée
                            var cLocalCard = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                            if (cLocalCard.value != TCard.Value.undefined)
                            {
                                var cSignalisationEntame = playDefenseSignalisationEntameCard(cLocalCard, playCardParams)
                                if (cSignalisationEntame.value != TCard.Value.undefined)
                                    return cSignalisationEntame
                            }
                        }

                        // In an opened suit that the attack has not trumped and where this player
                        // is master, the highest card is led to cash it.
                        if (playerData.numOfPlisInCouleur[couleur.value] > 0 && !playerData.attaqueCoupe[couleur.value] && playerData.isMaitreDansLaCouleur[couleur.value] )
                        {
                            // Continuation si je suis maitre
                            var cLongueCard = strategyPlayCard.playPlusHauteCouleurCard(couleur)
                            if (cLongueCard.value != TCard.Value.undefined)
                                return cLongueCard
                        }
                    }
                }

                var cDemandeCouleurForte = playDefenseConfirmationCouleurCard(true, playCardParams)
                if( cDemandeCouleurForte.value != TCard.Value.undefined )
                    return cDemandeCouleurForte

                // Continuation de couleur lancée par le défenseur qui suit le preneur
                if( (playerData.nDefenseurContinuationCouleur != TCard.Suit.undefined) && (playerData.nDefenseurContinuationCouleur == playerData.nDefenseurFirstContinuationCouleur) && (playerData.nDefenseurContinuationCouleurPlayer == initNoPosition))
                {
                    var cContinuationCoupePreneurCard = playDefenseChercheCoupePreneurCard(2, playCardParams)
                    if (cContinuationCoupePreneurCard.value != TCard.Value.undefined)
                    {
                        val cEntameSignal = playDefenseSignalisationEntameCard(cContinuationCoupePreneurCard, playCardParams)
                        // The signal card replaces the continuation card only if it carries no
                        // more points (scorePoints), so the switch never gives away more points.
                        if (cEntameSignal.value != TCard.Value.undefined && cEntameSignal.scorePoints <= cContinuationCoupePreneurCard.scorePoints )
                            return cEntameSignal

                        return cContinuationCoupePreneurCard
                    }
                }

                // Nouvelle continuation de couleur alors que la première est coupée en attaque
                if( (playerData.nDefenseurContinuationCouleur != TCard.Suit.undefined) && (playerData.nDefenseurFirstContinuationCouleur != TCard.Suit.undefined) && (playerData.nDefenseurContinuationCouleur != playerData.nDefenseurFirstContinuationCouleur) && (playerData.attaqueCoupe[playerData.nDefenseurFirstContinuationCouleur.value]) )
                {
                    var cContinuationCoupePreneurCard = playDefenseChercheCoupePreneurCard(2, playCardParams)
                    if (cContinuationCoupePreneurCard.value != TCard.Value.undefined)
                    {
                        var cEntameSignal = playDefenseSignalisationEntameCard(cContinuationCoupePreneurCard, playCardParams)
                        if (cEntameSignal.value != TCard.Value.undefined && cEntameSignal.scorePoints <= cContinuationCoupePreneurCard.scorePoints )
                            return cEntameSignal

                        return cContinuationCoupePreneurCard
                    }
                }

                // -------- Continue la couleur de la main forte d'un autre défenseur
                if( playerData.nDefenseurMainForte != NoPosition.undefined && player != playerData.nDefenseurMainForte && playerData.nDefenseurLastMainForteCouleur != TCard.Suit.undefined )
                {
                    var cMainForteCard = playDefenseMainForteCard(playerData.nDefenseurLastMainForteCouleur, playCardParams)
                    if (cMainForteCard.value != TCard.Value.undefined)
                        return cMainForteCard
                }

                // Late fallbacks for the one-suit case, in order: plain continuation, search with
                // argument 2, then the coupe search with the same arguments as before.
                var cContinuationCard = playDefenseContinuationCard(false, false, playCardParams)
                if (cContinuationCard.value != TCard.Value.undefined)
                    return cContinuationCard

                var cContinuationCoupePreneurCard2 = playDefenseChercheCoupePreneurCard(2, playCardParams)
                if (cContinuationCoupePreneurCard2.value != TCard.Value.undefined)
                {
                    var cEntameSignal = playDefenseSignalisationEntameCard(cContinuationCoupePreneurCard2, playCardParams)
                    if (cEntameSignal.value != TCard.Value.undefined && cEntameSignal.scorePoints <= cContinuationCoupePreneurCard2.scorePoints )
                        return cEntameSignal

                    return cContinuationCoupePreneurCard2
                }

                var cCardCoupePreneurA50000 = playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.surFourniture, TStrategyRefus.Value.surEntame), 5, 1, playCardParams, true)
                if (cCardCoupePreneurA50000.value != TCard.Value.undefined)
                {
                    if (!playerData.attaqueCoupe[cCardCoupePreneurA50000.suit.value])
                    {
                        var cCardEntameSignale = playDefenseSignalisationEntameCard(cCardCoupePreneurA50000, playCardParams)
                        if (cCardEntameSignale.value != TCard.Value.undefined)
                            cCardCoupePreneurA50000 = cCardEntameSignale
                    }

                    TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++
                    return cCardCoupePreneurA50000
                }
            }
        }
        else
        {
            // Aucune couleur coupée en attaque
            if (playerData.nDefenseurAJoueDansLeRoiDuChien != TPlayer.NoPosition.undefined && !playerData.hasPetit && isCardPlayed[TCard.Value.trump1.value] &&
                    !strategyPlayCard.hasChienGotCard(TCard(TCard.Value.trump1)) && !round.isCardInHandful(round.getDeclarer(), TCard(TCard.Value.trump1).value) )
            {
                var cContinuationCard = playDefenseContinuationCard(false, false, playCardParams)
                if (cContinuationCard.value != TCard.Value.undefined)
                    return cContinuationCard
            }

            // Coupe search with 5, using the same signal replacement and counter increment as
            // elsewhere.
            var cCardCoupePreneurA50000 = playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.surFourniture, TStrategyRefus.Value.surEntame), 5, 1, playCardParams, true)
            if (cCardCoupePreneurA50000.value != TCard.Value.undefined)
            {
                if (!playerData.attaqueCoupe[cCardCoupePreneurA50000.suit.value])
                {
                    var cCardEntameSignale = playDefenseSignalisationEntameCard(cCardCoupePreneurA50000, playCardParams)
                    if (cCardEntameSignale.value != TCard.Value.undefined)
                        cCardCoupePreneurA50000 = cCardEntameSignale
                }

                TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++
                return cCardCoupePreneurA50000
            }

            // Continuation when the taker is known to be singleton in some suit.
            if( playerData.nPreneurSinglette != TCard.Suit.undefined )
            {
                var cContinuationCard4 = playDefenseContinuationCard(false, false, playCardParams)
                if (cContinuationCard4.value != TCard.Value.undefined)
                    return cContinuationCard4
            }

            // With fewer than three suits opened, the player looks for a suit where the taker will
            // cut (argument 1); the signal card is kept only if it is worth no more points.
            if (nNumOfCouleurs < 3)
            {
                var cCardCherche1Atout = playDefenseChercheCoupePreneurCard(1, playCardParams)
                if (cCardCherche1Atout.value != TCard.Value.undefined)
                {
                    var cSignalisationEntame = playDefenseSignalisationEntameCard(cCardCherche1Atout, playCardParams)
                    return if (cSignalisationEntame.value != TCard.Value.undefined && cSignalisationEntame.scorePoints <= cCardCherche1Atout.scorePoints ) cSignalisationEntame else cCardCherche1Atout
                }
            }
            else
            {
                // With three or more suits opened, the player instead follows a strong-hand
                // defender's suit and then tries plain continuation.
                if( playerData.nDefenseurMainForte != NoPosition.undefined && player != playerData.nDefenseurMainForte && (playerData.nDefenseurLastMainForteCouleur != TCard.Suit.undefined) )
                {
                    var cMainForteCarte = playDefenseMainForteCard(playerData.nDefenseurLastMainForteCouleur, playCardParams)
                    if (cMainForteCarte.value != TCard.Value.undefined)
                        return cMainForteCarte
                }

                var cContinuationCard2 = playDefenseContinuationCard(false, false, playCardParams)
                if (cContinuationCard2.value != TCard.Value.undefined)
                    return cContinuationCard2
            }
        }

        // Entame dans une couleur où un défenseur restant a signalé un honneur majeur, si le roi ou la dame est encore dehors
        for (nomJoueur in remainingPlayers)
        {
            for ( couleur in TCard.Suit.allColorValues())
            {
                if (!isCouleurInterdite(couleur) && !playerData.couleurEntameeParPreneur[couleur.value] && playerData.joueurType[nomJoueur.value] == JoueurType.defense && !playerData.attaqueCoupe[couleur.value] && playerData.signalDefenseAnnonceHonneurMajeur[couleur.value][nomJoueur.value])
                {
                    // The suit is led only if its king or queen is still out, meaning neither
                    // played nor held by this player, so the signalling partner may still capture
                    // it.
                    if ((!isCardPlayed[TCard(couleur, TCard.Rank.king).value.value] && !hasPlayerGotCard(TCard(couleur, TCard.Rank.king))) ||
                            (!isCardPlayed[TCard(couleur, TCard.Rank.queen).value.value] && !hasPlayerGotCard(TCard(couleur, TCard.Rank.queen)))
                    )
                    {
                        // The lowest card of that suit is led; the signal version is kept only if
                        // it is worth no more points, and either way the card is returned.
                        var cLocalCard = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                        if (cLocalCard.value != TCard.Value.undefined)
                        {
                            var cSignalisationEntame = playDefenseSignalisationEntameCard(cLocalCard, playCardParams)
                            return if (cSignalisationEntame.value != TCard.Value.undefined && cSignalisationEntame.scorePoints <=cLocalCard.scorePoints ) cSignalisationEntame else cLocalCard
                        }
                    }
                }
            }
        }

        // -------- Recherche d'une coupe chez le preneur, avec des critères de plus en plus larges
        var cCardCoupe25 = playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.surFourniture, TStrategyRefus.Value.surEntame), 25, 1, playCardParams, true)
        if (cCardCoupe25.value != TCard.Value.undefined)
        {
            if (!playerData.attaqueCoupe[cCardCoupe25.suit.value])
            {
                var cCardEntameSignale = playDefenseSignalisationEntameCard(cCardCoupe25, playCardParams)
                if (cCardEntameSignale.value != TCard.Value.undefined)
                    cCardCoupe25 = cCardEntameSignale
            }

            TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++
            return cCardCoupe25
        }

        var cCardCoupe35 = playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.surFourniture, TStrategyRefus.Value.surEntame), 35, 1, playCardParams, true)
        if (cCardCoupe35.value != TCard.Value.undefined)
        {
            if (!playerData.attaqueCoupe[cCardCoupe35.suit.value])
            {
                var cCardEntameSignale = playDefenseSignalisationEntameCard(cCardCoupe35, playCardParams)
                if (cCardEntameSignale.value != TCard.Value.undefined)
                    cCardCoupe35 = cCardEntameSignale
            }

            TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++
            return cCardCoupe35
        }

        var cCardCoupe45 = playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.surFourniture, TStrategyRefus.Value.surEntame), 45, 1, playCardParams, true)
        if (cCardCoupe45.value != TCard.Value.undefined)
        {
            if (!playerData.attaqueCoupe[cCardCoupe45.suit.value])
            {
                var cCardEntameSignale = playDefenseSignalisationEntameCard(cCardCoupe45, playCardParams)
                if (cCardEntameSignale.value != TCard.Value.undefined)
                    cCardCoupe45 = cCardEntameSignale
            }

            TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++
            return cCardCoupe45
        }

        // Two-for-one is tried again here, after the stricter coupe searches, so it can apply even
        // when no suit is trumped.
        var cCard2Pour1 = playDefense2Pour1Card(true, playCardParams)
        if (cCard2Pour1.value != TCard.Value.undefined)
            return cCard2Pour1

        // Only lead cuts are refused now, with 15 and then 35.
        var cCardCoupeSurEntame15 = playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.surEntame), 15, 1, playCardParams, true)
        if (cCardCoupeSurEntame15.value != TCard.Value.undefined)
        {
            if (!playerData.attaqueCoupe[cCardCoupeSurEntame15.suit.value])
            {
                var cCardEntameSignale = playDefenseSignalisationEntameCard(cCardCoupeSurEntame15, playCardParams)
                if (cCardEntameSignale.value != TCard.Value.undefined)
                    cCardCoupeSurEntame15 = cCardEntameSignale
            }

            TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++
            return cCardCoupeSurEntame15
        }

        var cCardCoupeSurEntame35 = playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.surEntame), 35, 1, playCardParams, true)
        if (cCardCoupeSurEntame35.value != TCard.Value.undefined)
        {
            if (!playerData.attaqueCoupe[cCardCoupeSurEntame35.suit.value])
            {
                var cCardEntameSignale = playDefenseSignalisationEntameCard(cCardCoupeSurEntame35, playCardParams)
                if (cCardEntameSignale.value != TCard.Value.undefined)
                    cCardCoupeSurEntame35 = cCardEntameSignale
            }

            TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++
            return cCardCoupeSurEntame35
        }

        // The sans refusal list is tried with 15 and then 35.
        var cCardCoupeSans15 = playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.sans), 15, 1, playCardParams, true)
        if (cCardCoupeSans15.value != TCard.Value.undefined)
        {
            if (!playerData.attaqueCoupe[cCardCoupeSans15.suit.value])
            {
                var cCardEntameSignale = playDefenseSignalisationEntameCard(cCardCoupeSans15, playCardParams)
                if (cCardEntameSignale.value != TCard.Value.undefined)
                    cCardCoupeSans15 = cCardEntameSignale
            }

            TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++
            return cCardCoupeSans15
        }

        var cCardCoupeSans35 = playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.sans), 35, 1, playCardParams, true)
        if (cCardCoupeSans35.value != TCard.Value.undefined)
        {
            if (!playerData.attaqueCoupe[cCardCoupeSans35.suit.value])
            {
                var cCardEntameSignale = playDefenseSignalisationEntameCard(cCardCoupeSans35, playCardParams)
                if (cCardEntameSignale.value != TCard.Value.undefined)
                    cCardCoupeSans35 = cCardEntameSignale
            }

            TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++
            return cCardCoupeSans35
        }

        // Pour les dernières recherches, on exclut les couleurs coupées en défense
        var cCardCoupeSurEntame45 = playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.surEntame), 45, 1, playCardParams, true)
        // At 45, a card is rejected when its suit has been trumped by the defence (defenseCoupe),
        // which the earlier searches did not check.
        if (cCardCoupeSurEntame45.value != TCard.Value.undefined && !playerData.defenseCoupe[cCardCoupeSurEntame45.suit.value])
        {
            if (!playerData.attaqueCoupe[cCardCoupeSurEntame45.suit.value])
            {
                var cCardEntameSignale = playDefenseSignalisationEntameCard(cCardCoupeSurEntame45, playCardParams)
                if (cCardEntameSignale.value != TCard.Value.undefined)
                    cCardCoupeSurEntame45 = cCardEntameSignale
            }

            TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++
            return cCardCoupeSurEntame45
        }

        // Same defence-cut exclusion for the sans search with 45.
        var cCardCoupeSans45 = playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.sans), 45, 1, playCardParams, true)
        if (cCardCoupeSans45.value != TCard.Value.undefined && !playerData.defenseCoupe[cCardCoupeSans45.suit.value])
        {
            if (!playerData.attaqueCoupe[cCardCoupeSans45.suit.value])
            {
                var cCardEntameSignale = playDefenseSignalisationEntameCard(cCardCoupeSans45, playCardParams)
                if (cCardEntameSignale.value != TCard.Value.undefined)
                    cCardCoupeSans45 = cCardEntameSignale
            }

            TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++
            return cCardCoupeSans45
        }

        // -------- Cherche un singlette au preneur
        if (nNumOfCouleursCoupees == 0)
        {
            var cSingletteCard = playDefenseChercheSinglettePreneurCard(playCardParams)
            if (cSingletteCard.value != TCard.Value.undefined)
                return cSingletteCard
        }

        // An undefined card means no rule chose a lead, so the caller must supply its own
        // fallback.
        return TCard(TCard.Value.undefined)
    }

}
