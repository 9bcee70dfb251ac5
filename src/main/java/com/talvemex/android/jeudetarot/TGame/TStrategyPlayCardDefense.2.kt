/*
 * Chooses the card a defense player puts into the current trick and keeps up the saved decision
 * whether to bring the petit to the last trick. playCard stores the trick context in fields and
 * loads this player's per-trick data and saved data. It runs commonInit and
 * reconstitutionMainDuPreneur, then updates menerPetitAuBout. A lead or follow helper picks a base
 * card, and a chain of later blocks may replace it. The order matters: each block sees the card
 * left by the earlier ones, and several return early with the card as it stands.
 */
package com.talvemex.android.jeudetarot.TGame

class TStrategyPlayCardDefense {

    //memorised parameters
    private var playerIndex: Int = 0
    /**
     * Trick index: the code treats numOfCardsInHand - 2 as the second-to-last trick and
     * numOfCardsInHand - pli - 1 as the tricks left after this one, so the first trick is 0.
     */
    private var pli: Int = 0
    private var player: TPlayer.NoPosition  = TPlayer.NoPosition.undefined
    private var allPlayers:  ArrayList<TPlayer.NoPosition> = ArrayList()
    private var entamePlayer: TPlayer.NoPosition  = TPlayer.NoPosition.undefined
    private var lastPlayer: TPlayer.NoPosition  = TPlayer.NoPosition.undefined
    private var winnerPlayer: TPlayer.NoPosition  = TPlayer.NoPosition.undefined
    /**
     * Stays undefined until playCard stores the led card; when this player leads, entameCard is
     * whatever the caller passed.
     */
    private var entameCard: TCard = TCard(TCard.Value.undefined)
    private var winnerCard: TCard = TCard(TCard.Value.undefined)
    private var roiAppelePlayer: TPlayer.NoPosition  = TPlayer.NoPosition.undefined

    //variables used all over this class
    private var isCardPlayed: BooleanArray = BooleanArray(0)

    /**
     * Returns the chosen card, which can be an undefined card when the base helpers find nothing.
     * The deciding player is taken from playCardParams.playerNo, not from playerIndexP, which only
     * gives the position in the trick.
     */
    fun playCard(
        pliP: Int,
        entamePlayerP: TPlayer.NoPosition ,
        lastPlayerP: TPlayer.NoPosition ,
        entameCardP: TCard,
        winnerPlayerP: TPlayer.NoPosition ,
        winnerCardP: TCard,
        roiAppelePlayerP: TPlayer.NoPosition ,
        playerIndexP: Int,
        strategyPlayCardP: TStrategyPlayCard,
        playCardParams: TStrategyPlayCardParams)  : TCard {

        //memorise the parameters
        this.player = playCardParams.playerNo
        this.pli = pliP
        this.entamePlayer = entamePlayerP
        this.lastPlayer = lastPlayerP
        this.entameCard = entameCardP
        this.winnerPlayer = winnerPlayerP
        this.winnerCard = winnerCardP
        this.roiAppelePlayer = roiAppelePlayerP
        this.playerIndex = playerIndexP

        // Stored before commonInit and the other helpers run, since the decisions below ask it for
        // counts and card choices.
        strategyPlayCard = strategyPlayCardP

        //set round, game and player data
        round = playCardParams.round
        game = playCardParams.game
        // Both tables are indexed by the player's number; the casts throw if the stored entry is
        // not of the expected type.
        playerData = TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData
        playerSavedData = TStrategy.instance.playCardPlayerSavedData[player.value] as TStrategyPlayCardPlayerSavedData

        // Must run before reconstitutionMainDuPreneur and before any test below reads playerData.
        commonInit()

        reconstitutionMainDuPreneur()

        //reasons to give up bringing the petit to the last trick
        if (playerData.hasPetit && playerSavedData.menerPetitAuBout) {
            //the declarer has shown a handful
            if (round.getHandful(round.getDeclarer()) >= TDeclaredHandful.simple) {
                playerSavedData.menerPetitAuBout = false
            }

            //the declarer has already led trumps at least twice
            if (playerData.numOfTimesAtoutEntame[round.getDeclarer().value]>= 2) {
                playerSavedData.menerPetitAuBout = false
            }

            //at least two trumps were in the dog
            if (playerData.numOfChienAtoutCards >= 2) {
                playerSavedData.menerPetitAuBout = false
            }

            // Applies from trick numOfCardsInHand - 16 on, e.g. from trick 2 with 18 cards; with
            // 15 cards the threshold is negative, so it applies on every trick.
            if (this.pli >= round.numOfCardsInHand - 16) {
                //few master trumps in sequence while many trumps are still out
                if (playerData.numOfSuiteAtoutsMaitres<3 && playerData.numOfAtoutsCardsDehors>= 12 && game.agressivity != TAgressivity.high) {
                    playerSavedData.menerPetitAuBout = false
                }

                if (playerData.numOfSuiteAtoutsMaitres < 1 && playerData.numOfAtoutsCardsDehors >= 10) {
                    playerSavedData.menerPetitAuBout = false
                }

                //one more trump allowed when we are among the last two players of the trick
                val maxPlayerAtoutCards = if (playerIndex >= round.numOfPlayers - 2) 5 else 4
                // Gives up when holding at most that many trumps while at least as many trumps
                // minus one are still out, with no master trump sequence, at least one non-master
                // suit card, and little chance of mastering the suits.
                if (strategyPlayCard.numOfPlayerAtoutCards() <= maxPlayerAtoutCards
                    && playerData.numOfAtoutsCardsDehors >= strategyPlayCard.numOfPlayerAtoutCards() - 1 && !playerData.isSuiteMaitreEnAtout && strategyPlayCard.numOfPlayerCouleurCardsNonMaitresses(
                        -1) > 0 && !hasGoodChanceToBeMaitreDansLesCouleurs(0)) {
                    playerSavedData.menerPetitAuBout = false
                }
            }
        }

        // the player has the petit but doesn't plan to bring it to the end yet:
        // check whether to do so
        if (playerData.hasPetit && !playerSavedData.menerPetitAuBout && round.getHandful(round.getDeclarer()) == TDeclaredHandful.no) {
            //count the suits cut by the attack in which we still hold cards
            val couleurs = TCard.Suit.allColorValues()
            // Counts the suits the attack is known to cut in which we still hold cards, used as a
            // condition for setting the flag just below.
            var numOfPlayerAttaqueCouleursNonMaitresCoupees = 0
            for (couleur in couleurs) {
                if (playerData.attaqueCoupe[couleur.value]) {
                    if (strategyPlayCard.numOfPlayerCardsInCouleur(couleur) > 0) ++numOfPlayerAttaqueCouleursNonMaitresCoupees
                }
            }

            // For example, 4 trumps out and 3 in hand passes (4 <= 3 + 1), and the flag is then
            // set if we are master in trumps and hold a suit the attack cuts.
            if (playerData.numOfAtoutsCardsDehors <= strategyPlayCard.numOfPlayerAtoutCards() + 1) {
                if (playerData.isMaitreEnAtout && numOfPlayerAttaqueCouleursNonMaitresCoupees >= 1) {
                    playerSavedData.menerPetitAuBout = true
                }
            }

            // For example, 7 trumps in hand against 4 out passes (7 > 4 + 2).
            if (strategyPlayCard.numOfPlayerAtoutCards() > playerData.numOfAtoutsCardsDehors + 2) {
                playerSavedData.menerPetitAuBout = true
            }
            // Before trick 6 the required number of trumps depends on whether someone else led a
            // trump: with 5 trumps out we need more than 4 in hand, otherwise at least 3.
            if (this.pli < 6) {
                if (player != entamePlayer && isAtoutCard(entameCard)) {
                    if (player != entamePlayer && isAtoutCard(entameCard)) {
                        if (strategyPlayCard.numOfPlayerAtoutCards() > playerData.numOfAtoutsCardsDehors - 1) {
                            playerSavedData.menerPetitAuBout = true
                        }
                    } else if (strategyPlayCard.numOfPlayerAtoutCards() > playerData.numOfAtoutsCardsDehors - 2) {
                        playerSavedData.menerPetitAuBout = true
                    }
                } else {
                    if (strategyPlayCard.numOfPlayerAtoutCards() >= playerData.numOfAtoutsCardsDehors - 2) {
                        playerSavedData.menerPetitAuBout = true
                    }
                    // A long trump holding of 7 or more is enough early if the declarer has not
                    // led trumps yet.
                    if (strategyPlayCard.numOfPlayerAtoutCards() >= 7 && playerData.numOfTimesAtoutEntame[round.getDeclarer().value] == 0) {
                        playerSavedData.menerPetitAuBout = true
                    }
                }
            } else if (this.pli < 8) {
                if (playerData.numOfSuiteAtoutsMaitres >= 2) {
                    if (player != entamePlayer && isAtoutCard(entameCard)) {
                        if (player != entamePlayer && isAtoutCard(entameCard)) {
                            if (strategyPlayCard.numOfPlayerAtoutCards() > playerData.numOfAtoutsCardsDehors - 2) {
                                playerSavedData.menerPetitAuBout = true
                            }
                        } else if (strategyPlayCard.numOfPlayerAtoutCards() > playerData.numOfAtoutsCardsDehors - 3) {
                            playerSavedData.menerPetitAuBout = true
                        }
                    } else if (strategyPlayCard.numOfPlayerAtoutCards() >= playerData.numOfAtoutsCardsDehors - 3) {
                        playerSavedData.menerPetitAuBout = true
                    }
                }
            } else if (strategyPlayCard.numOfPlayerAtoutCards() > playerData.numOfAtoutsCardsDehors) {
                playerSavedData.menerPetitAuBout = true
            } else {
                // Counts the other defense players who still hold trumps.
                var numOfDefense = 0
                for (p in allPlayers) {
                    if (playerData.joueurType[p.value] == JoueurType.defense && p != player && !playerData.isAtoutsEpuises[p.value]) {
                        ++numOfDefense
                    }
                }

                //one trump fewer required when enough defense partners still hold trumps
                val attaqueMaxTrumpRequired = if (numOfDefense >= round.numOfPlayers - 2) {
                    // For example, with 4 players, two such partners lower the requirement from
                    // the number out to that number minus one.
                    playerData.numOfAtoutsCardsDehors - 1
                } else {
                    playerData.numOfAtoutsCardsDehors
                }
                if (strategyPlayCard.numOfPlayerAtoutCards() > attaqueMaxTrumpRequired) {
                    // A single trump only counts when the attack has run out of trumps.
                    if (strategyPlayCard.numOfPlayerAtoutCards() > 1 || playerData.isAttaqueAtoutsEpuises) {
                        playerSavedData.menerPetitAuBout = true
                    }
                }
            }

            //still early, few trumps in hand and many other cards left: don't bring the petit to the end
            if (playerSavedData.menerPetitAuBout && this.pli < 12
                && strategyPlayCard.numOfPlayerAtoutCards() <= 4
                && round.numOfCardsInHand - this.pli - strategyPlayCard.numOfPlayerAtoutCards() >= strategyPlayCard.numOfPlayerAtoutCards() + 2
                && !playerData.isAttaqueAtoutsEpuises) {
                playerSavedData.menerPetitAuBout = false
            }
        }


        // These unconditional tests run after both blocks above, so they set the flag again even
        // after it has just been cleared.
        if (playerData.isSuiteMaitreEnAtout) {
            playerSavedData.menerPetitAuBout = true
        }

        //only one trump left out and at least three in our hand
        if (playerData.numOfAtoutsCardsDehors == 1) {
            if (strategyPlayCard.numOfPlayerAtoutCards() >= 3) {
                playerSavedData.menerPetitAuBout = true
            }
        }

        if (playerData.numOfAtoutsCardsDehors == 0) {playerSavedData.menerPetitAuBout = true}

        if(playerData.isAttaqueAtoutsEpuises){playerSavedData.menerPetitAuBout = true}

        // Remains undefined only if the helper called below finds no card.
        var card: TCard = TCard(TCard.Value.undefined)
        if (player == entamePlayer) {
            card = playDefenseEntameCard(playCardParams)
            // Applies while the attack still holds trumps and the bid is below guardWithout.
            if (!playerData.isAttaqueAtoutsEpuises && round.declarerBid < TBid.guardWithout) {
                //leading an honour in the suit the declarer probably cuts: try a card below the jack instead
                if (!card.isTrump && playerData.nPreneurCoupeProbable != TCard.Suit.undefined && card.suit == playerData.nPreneurCoupeProbable && card.rank >= TCard.Rank.jack && playerData.numOfCardsInCouleur[card.suit.value] > 3) {
                    // Keeps the original lead unless a lower card of the suit exists and the
                    // signalling step returns a defined card.
                    val c = strategyPlayCard.playCouleurInferieurCard(TCard(card.suit, TCard.Rank.jack))
                    if (c.value != TCard.Value.undefined) {
                        val signalLead = playDefenseSignalisationEntameCard(c, playCardParams)
                        if (signalLead.value != TCard.Value.undefined) card = signalLead
                    }
                }
            }
        }
        else {
            card = playDefenseNonEntameCard(playCardParams)
        }

        if (card.value == TCard.Value.undefined) {return card} //yes, this happen !

        //first trick in a suit we master, before the attack has played: play our highest card in it
        if (!playerData.attaqueDejaJoue && !isAtoutCard(card) && card.value != TCard.Value.excuse
            && (player == entamePlayer || !isAtoutCard(entameCard) && entameCard.value!= TCard.Value.excuse && card.suit == entameCard.suit)
            && playerData.isMaitreDansLaCouleur[card.suit.value] && playerData.numOfPlisInCouleur[card.suit.value] == 0 && playerData.nPreneurCoupe1 != TCard.Suit.undefined && playerData.nPreneurCoupe2 != TCard.Suit.undefined && playerData.nPreneurLongue != TCard.Suit.undefined) {
            card = strategyPlayCard.playPlusHauteCouleurCard(card.suit)
        }

        //while the attack still has trumps: adjust the card, only within the range of tricks computed below
        //or when the declarer has only trumps left
        run {
            if (!playerData.isAttaqueAtoutsEpuises && playerData.numOfAtoutsCardsDehors > 0) {
                // Trick index that closes a window of tricks. For example, with the defense out of
                // trumps, 18 cards and 3 trumps out, it is 18 - 3 - 2 = 13.
                val remainingAtoutCardsCount = if (playerData.isDefenseAtoutsEpuises) {
                    round.numOfCardsInHand - playerData.numOfAtoutsCardsDehors - 2
                } else {
                    var numOfDefensePlayers = 0
                    for (p in allPlayers) {
                        if (p != player && playerData.joueurType[p.value] == JoueurType.defense && !playerData.isAtoutsEpuises[p.value]) {
                                ++numOfDefensePlayers
                        }
                    }

                    // With exactly one defense partner holding trumps and a handful shown, counts
                    // the unplayed trumps known to be in the declarer's handful.
                    if (numOfDefensePlayers == 1 && round.getHandful(round.getDeclarer()).compareTo(TDeclaredHandful.simple)>=0) {
                        var numOfDeclarerHandfulAtouts = 0
                        val values = TCard.TrumpRank.allDescendingValues()
                        for (ra in values) {
                            val c = TCard(ra)
                                if (!isCardPlayed[c.value.value]) {
                                    if (round.isCardInHandful(round.getDeclarer(), c.value)) {
                                        numOfDeclarerHandfulAtouts++
                                    }
                                }

                        }

                        // For example, 18 cards and 4 handful trumps unplayed give 18 - 4 - 1 =
                        // 13.
                        round.numOfCardsInHand - numOfDeclarerHandfulAtouts - 1
                    } else {
                        -1
                    }
                }

                //one trick earlier when the excuse may still be in another hand
                var minRemainingAtoutCardsCount = remainingAtoutCardsCount
                // Lowers the start of the window by one, e.g. the window 13..13 becomes 12..13.
                if (!playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value]) minRemainingAtoutCardsCount--

                if (!playerData.bPreneurRemainingCardsOnlyAtouts) {
                    if (this.pli < minRemainingAtoutCardsCount || this.pli > remainingAtoutCardsCount) {
                        return@run
                    }
                }

                // Only adjusts the card when following, never when leading.
                if (player != entamePlayer) {
                    if (!isAtoutCard(winnerCard)) {
                        if (isAtoutCard(card) || isCouleurCardMaitre(winnerCard)) {
                            // Holding the petit while an attack player has already played:
                            // trumping with the lowest trump, and returning at once, which skips
                            // every later adjustment.
                            if (isAtoutCard(card) && playerData.attaqueDejaJoue && !isAtoutCard(winnerCard) && playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]) {
                                card = strategyPlayCard.playPlusBasAtoutCard(false)
                                if (card.value != TCard.Value.undefined) return card
                            }
                        } else if (card.value == TCard.Value.excuse || card.suit != entameCard.suit) {
                            if (strategyPlayCard.playPlusBasseCouleurCard(entameCard.suit).value == TCard.Value.undefined && strategyPlayCard.playPlusBasAtoutCard(false).value == TCard.Value.undefined) {
                                if (playerData.joueurType[winnerPlayer.value] == JoueurType.defense && playerData.attaqueDejaJoue) {
                                    val defaussecard = playDefenseDefausseCard(true, true, false, true)
                                    if (defaussecard.value != TCard.Value.undefined) {
                                        card = playDefenseSignalisationDefausseCard(defaussecard, playCardParams)
                                    }
                                } else if (!playerData.attaqueDejaJoue && !playerData.attaqueCoupe[entameCard.suit.value] && playerData.numOfCardsInCouleurDehors[entameCard.suit.value] > 0 && round.getDeclarer() != lastPlayer) {
                                    val defaussecard = playDefenseDefausseCard(true, true, false, true)
                                    if (defaussecard.value != TCard.Value.undefined) {
                                        card = playDefenseSignalisationDefausseCard(defaussecard, playCardParams)
                                    }
                                }
                            }
                        } else if (playerData.couleurEntameeParPreneur[card.suit.value]) {
                            //is there still a high honour of this suit out?
                            var hasHautHonneurDehors = false
                            // Only a card of rank jack or higher counts as a high honour for the
                            // test below.
                            val hautHonneurDehors: TCard = getPlusHauteCouleurCardDehorsGlobal(player, card.suit)
                            if (hautHonneurDehors.value != TCard.Value.undefined && hautHonneurDehors.rank >= TCard.Rank.jack) hasHautHonneurDehors = true

                            if (playerData.bPreneurRemainingCardsOnlyAtouts || !hasHautHonneurDehors) {
                                var plusHautHonneur = strategyPlayCard.playPlusHautHonneurCouleurCard(entameCard.suit)
                                if (plusHautHonneur.value != TCard.Value.undefined) {
                                    card = plusHautHonneur
                                }
                            }
                        } else if (playerData.attaqueDejaJoue || playerData.nPreneurCoupeProbable != TCard.Suit.undefined && playerData.nPreneurCoupeProbable != entameCard.suit) {
                            var plusHautHonneur = strategyPlayCard.playPlusHautHonneurCouleurCard(entameCard.suit)
                            if (plusHautHonneur.value != TCard.Value.undefined) {
                                card = plusHautHonneur
                            }
                        }
                    } else if (playerData.joueurType[winnerPlayer.value] == JoueurType.defense && playerData.attaqueDejaJoue && !isAtoutCard(card) && !strategyPlayCard.isAtoutCardMaitre(winnerCard)) {
                        if (!card.isTrump && card.suit == entameCard.suit) {
                            val plusHautHonneur = strategyPlayCard.playPlusHautHonneurCouleurCard(entameCard.suit)
                            if (plusHautHonneur.value != TCard.Value.undefined) card = plusHautHonneur
                        } else if (!winnerCard.isTrump || strategyPlayCard.playPlusBasAtoutCard(false).value == TCard.Value.undefined) {
                            if (entameCard.isTrump || strategyPlayCard.playPlusBasseCouleurCard(entameCard.suit).value == TCard.Value.undefined) {
                                val defaussecard = playDefenseDefausseCard(true, true, false, true)
                                if (defaussecard.value != TCard.Value.undefined) {
                                    card = playDefenseSignalisationDefausseCard(defaussecard, playCardParams)
                                }
                            } else {
                                val plusHautHonneur = strategyPlayCard.playPlusHautHonneurCouleurCard(entameCard.suit)
                                if (plusHautHonneur.value != TCard.Value.undefined) card = plusHautHonneur
                            }
                        }
                    }
                }
            }
        }

        // Second-to-last trick, excuse led, we play second and one trump is out: our highest
        // discard replaces the card.
        if (playerData.attaqueDejaJoue && !playerData.isAttaqueAtoutsEpuises && entameCard.value == TCard.Value.excuse && playerIndex == 1 && this.pli == round.numOfCardsInHand - 2 && playerData.numOfAtoutsCardsDehors == 1) {
            val plushautedefausse = playDefensePlusHauteDefausseCard()
            if (plushautedefausse.value != TCard.Value.undefined) {
                card = plushautedefausse
            }
        }

        //the excuse is in the declarer's handful and not played yet: lead a discard
        if (this.pli == round.numOfCardsInHand - 2 && round.isCardInHandful(round.getDeclarer(), TCard.Value.excuse) && !isCardPlayed[TCard.Value.excuse.value] && player == entamePlayer) {
            val defaussecard = playDefenseDefausseCard(true, true, false, true)
            if (defaussecard.value != TCard.Value.undefined) {
                card = defaussecard
            }
        }

        //second to last trick, two trumps out, petit not played and our last trump in hand:
        //don't lead the trump
        if (this.pli == round.numOfCardsInHand - 2
            && player == entamePlayer
            && !playerData.isAttaqueAtoutsEpuises
            && playerData.numOfAtoutsCardsDehors == 2
            && strategyPlayCard.numOfPlayerAtoutCards() == 1 && !playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]) {

            for (p in allPlayers) {
                if (playerData.joueurType[p.value] == JoueurType.defense && p != player && !playerData.isAtoutsEpuises[p.value]) {
                    break
                }
            }

            // Only a trump choice is replaced, by our lowest card when one exists.
            if (isAtoutCard(card)) {
                val c = playPlusBasseCard()
                if (c.value != TCard.Value.undefined) card = c
            }
        }


        //a defense partner wins the trick in a suit we master: choose which card of the suit to give
        if (player != entamePlayer && !isAtoutCard(card) && card.value != TCard.Value.excuse && !isAtoutCard(entameCard) && entameCard.value != TCard.Value.excuse && card.suit == entameCard.suit && playerData.joueurType[player.value] == JoueurType.defense && playerData.joueurType[winnerPlayer.value] == JoueurType.defense && !playerData.attaqueCoupe[entameCard.suit.value] && playerData.attaqueDejaJoue && !playerData.isAttaqueAtoutsEpuises && playerSavedData.nPreneurCouleurRestante != TCard.Suit.undefined && playerData.isMaitreDansLaCouleur[card.suit.value]) {

            //minimum number of trumps still in the declarer's hand
            var minDeclarerAtouts: Int
            // With a handful shown, the minimum is the count of unplayed trumps in that handful;
            // otherwise one trump is assumed while the attack still has any.
            if (round.getHandful(round.getDeclarer()).compareTo(TDeclaredHandful.simple)>=0) {
                minDeclarerAtouts = 0

                val values = TCard.TrumpRank.allDescendingValues()
                for (ra in values) {
                    val c = TCard(ra)
                        if (!isCardPlayed[c.value.value]) {
                            if (strategyPlayCard.hasPreneurPoigneeGotCard(c)) {
                                minDeclarerAtouts++
                            }
                        }
                }
            } else if (!playerData.isAttaqueAtoutsEpuises) {
                minDeclarerAtouts = 1
            } else {
                minDeclarerAtouts = 0
            }

            //no defense partner has trumps left: all the trumps out are counted for the declarer
            var hasDefensePartnerWithAtouts = false
            for (p in allPlayers) {
                if (playerData.joueurType[p.value] == JoueurType.defense && p != player && !playerData.isAtoutsEpuises[p.value]) {
                    hasDefensePartnerWithAtouts = true
                    break
                }
            }
            if (!hasDefensePartnerWithAtouts) {
                // Every trump still out is then assumed to be with the declarer.
                minDeclarerAtouts = playerData.numOfAtoutsCardsDehors
            }

            //tricks left after this one, minus the declarer's trumps
            val minAtoutRestant = round.numOfCardsInHand - pli - 1 - minDeclarerAtouts
            // For example, 18 cards, pli 10 and 3 declarer trumps give 18 - 10 - 1 - 3 = 4 tricks;
            // below 1 the card is kept.
            if (minAtoutRestant < 1) return card

            //number of steps down in our master sequence of the suit
            var shortCouleurFastChallenge =
                if (minAtoutRestant > playerData.numOfSuiteMaitresDansLaCouleur[entameCard.suit.value]) {
                playerData.numOfSuiteMaitresDansLaCouleur[entameCard.suit.value]
            } else {
                minAtoutRestant
            } - 1

            // Starts from our highest card of the led suit, then steps down one card per loop
            // pass.
            var currentCard = strategyPlayCard.playPlusHauteCouleurCard(entameCard.suit)
            if (currentCard.value == TCard.Value.undefined) return card

            // The range is inclusive, so a value of 2 allows three steps down; the loop stops
            // early when no lower card of the suit exists.
            for (cardIndex in 0..shortCouleurFastChallenge) {
                val c = strategyPlayCard.playCouleurInferieurCard(currentCard)
                if (c.value == TCard.Value.undefined) {
                    break
                } else {
                    currentCard = c
                }
            }

            if (currentCard.value == TCard.Value.undefined) return card

            //We play the higher sequence of couleur
            if (currentCard.rank >= TCard.Rank.jack) {
                currentCard = playPlusHauteSequenceCouleurCard(currentCard)
                if (currentCard.value == TCard.Value.undefined) return card
            } else {
                currentCard = strategyPlayCard.playPlusBasseCouleurCard(entameCard.suit)
                if (currentCard.value == TCard.Value.undefined) return card
            }
            card = currentCard
        }

        // May still be an undefined card if no helper found one.
        return card
    }

}
