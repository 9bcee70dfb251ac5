package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TBid
import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TPlayer
import java.util.EnumSet

class TStrategyPlayCard {

    private var playerIndex = 0
    private var pli = 0
    private val strategyPlayCardAttack = TStrategyPlayCardAttack()
    private val strategyPlayCardDefense = TStrategyPlayCardDefense()
    private var playerNo = TPlayer.NoPosition.undefined
    private var player = TPlayer.NoPosition.undefined
    private var allPlayers = ArrayList<TPlayer.NoPosition>()
    private var entamePlayer = TPlayer.NoPosition.undefined
    private var lastPlayer = TPlayer.NoPosition.undefined
    private var winnerPlayer = TPlayer.NoPosition.undefined
    private var entameCard = TCard(TCard.Value.undefined)
    private var winnerCard = TCard(TCard.Value.undefined)
    private var roiAppelePlayer = TPlayer.NoPosition.undefined
    private var isCardPlayed = BooleanArray(0)

    private var joueurDevantPreneur = TPlayer.NoPosition.undefined
    private var joueurApresPreneur = TPlayer.NoPosition.undefined

    /////////////////////////////////////////////////////////////////////
    ///  Strategy chose card to play
    /////////////////////////////////////////////////////////////////////
    fun playCard(playCardParams: TStrategyPlayCardParams): TCard {
        var cardToPlay: TCard

        playerNo = playCardParams.playerNo

        setRound(playCardParams.round)
        setGame(playCardParams.game)

        TStrategy.instance.assistanceOnly = playCardParams.assistanceOnly

        commonInit(playerNo, playCardParams.resumePlay, playCardParams.printContext)

        // These are the seats just before and just after the declarer. The player-after seat is
        // used at the end to decide whether a defender overtrumps.
        joueurDevantPreneur = TPlayer.NoPosition.prevNoPosition(round.declarer, game.gameType)
        joueurApresPreneur = TPlayer.NoPosition.nextNoPosition(round.declarer, game.gameType)

        // With five players, a neighbour of the declarer may be the called partner. In that case
        // the seat one further out is taken, so both positions refer to a non-partner.
        if (game.gameType == TGameType.players5) {
            if ((TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).joueurType[joueurDevantPreneur.value] == JoueurType.attaquePartenaire) {
                joueurDevantPreneur = TPlayer.NoPosition.prevNoPosition(joueurDevantPreneur, game.gameType)
            } else  if ((TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).joueurType[joueurApresPreneur.value] == JoueurType.attaquePartenaire) {
                joueurApresPreneur = TPlayer.NoPosition.nextNoPosition(joueurApresPreneur, game.gameType)
            }
        }

        TStrategy.instance.saveRound = false


        // ---------------------------------------------------------------
        //@// COMMANDE 100  (JOUER DERNIER ATOUT AVEC L'EXCUSE)
        if (pli == game.numOfCardsInHand - 2  &&  (TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).hasExcuse ) {
            var jouerExcuse = true
            // While a chelem is still possible, the excuse is kept back whenever our remaining
            // card would win the last trick.
            if ((TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).isChelemPossible ) {
                // Pas d'excuse si l'on reste maitre avec sa derniere carte.
                var carteL14bis = playPlusBasseCouleurCard(TCard.Suit.undefined)
                if (carteL14bis.value != TCard.Value.undefined) {
                    if ((TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).isMaitreDansLaCouleur[carteL14bis.suit.value]) {
                        jouerExcuse = false
                    }
                }
                else {
                    carteL14bis = playPlusHautAtoutCard()
                    // If our highest trump is the excuse, or we hold nothing, or we are master in
                    // trumps, the excuse is not forced out now.
                    if (carteL14bis.value == TCard.Value.undefined  ||  carteL14bis.value == TCard.Value.excuse  ||
                            (TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).isMaitreEnAtout) {
                        jouerExcuse = false
                    }
                }
            }

            if (jouerExcuse) {
                cardToPlay = playExcuseCard()
                // If the excuse cannot be produced, play continues with the normal rules below
                // instead of returning an undefined card.
                if (cardToPlay.value != TCard.Value.undefined) {
                    return  cardToPlay
                }
            }
        }

        // ---------------------------------------------------------------
        //@// COMMANDE 110  (SI EXCUSE JOUEE AU PLI, LE PLI APPARTIENT AU JOUEUR SUIVANT)
        if (playerIndex > 0  &&  entameCard.value == TCard.Value.excuse) {
            entamePlayer = TPlayer.NoPosition.nextNoPosition(entamePlayer, game.gameType)
            if (playerIndex > 1) {
                // round.getTrickCard takes pli + 1 while pli itself is used everywhere else, so
                // the two numberings differ by one.
                entameCard = round.getTrickCard(entamePlayer, pli + 1)
            }
        }


        // ---------------------------------------------------------------
        //@// COMMANDE 120  (SI DEMANDE DE DEFAUSSE DEFAVORABLE)
        if (playCardParams.unfavorableCard) {
            // An unfavourable discard bypasses all the planning below. It still goes through
            // playCardPostFlight, but with the flag set to false.
            cardToPlay = playUnfavorableCard(playerNo, round, game)
            return  playCardPostFlight(playerNo, cardToPlay, false, round, game)
        }


        var nNbreAtoutMonterPetitNePeutPasMonter = 0
        var nNbreAtoutsNePeutPasSesDeffendre = 0
        var nNbreTrumpsTitres = 0

        // ---------------------------------------------------------------
        //@// COMMANDE 130  (CALCULER LE NOMBRE D'ATOUTS NE POUVANT PAS SE DEFENDRE)
        for (currentPlayer in allPlayers) {
            if (currentPlayer != player) {
                if (!(TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).isAtoutsEpuises[currentPlayer.value]) {
                    // Ce joueur a encore des atouts.
                    ++nNbreAtoutMonterPetitNePeutPasMonter
                    if ((TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).nePeutPasMonterSurAtout[currentPlayer.value].value != TCard.Value.undefined) {
                        ++ nNbreAtoutsNePeutPasSesDeffendre

                        if ((TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).nePeutPasMonterSurAtout[currentPlayer.value].trumpRank <= TCard.TrumpRank.trump13) {
                            ++nNbreTrumpsTitres
                        }
                    }
                }
            }
        }
        // The count of players holding trumps can never exceed the number of trumps still outside.
        // For example, three players marked with trumps but only two trumps out gives a result of
        // 2.
        if (nNbreAtoutMonterPetitNePeutPasMonter > (TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).numOfAtoutsCardsDehors ) {
            nNbreAtoutMonterPetitNePeutPasMonter = (TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).numOfAtoutsCardsDehors
        }


        var nNbreAtoutsAPrendreDansNotreMain = 0
        // ---------------------------------------------------------------
        //@// COMMANDE 140  (CALCULER LE NOMBRE DE NOS ATOUTS MINIMUM SUPERIEURS QUI DOIVENT RESTER CONTROLES APRES LES APPELS DES ATOUTS)
        if (nNbreAtoutMonterPetitNePeutPasMonter > 0) {
            var nNbreAtoutsDehors = (TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).numOfAtoutsCardsDehors
            // If the excuse is neither in our hand nor played, it is added to the outside count.
            if (!(TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).hasExcuse
                    &&  !isCardPlayed[TCard.Value.excuse.value]) {
                ++nNbreAtoutsDehors
            }
            // For garde sans and garde contre, one fewer trump is counted outside.
            if (round.declarerBid >= TBid.guardWithout) {
                // Garde sans ou garde contre.
                --nNbreAtoutsDehors
            }
            // Worked example: 6 trumps out across 2 holders gives a quotient of 3 and a remainder
            // of 0. In the when branch for 2 holders, 6 is not 3, 4 or 5, and 3 >= 3, so the
            // result becomes 4, plus nNbreTrumpsTitres.
            nNbreAtoutsAPrendreDansNotreMain = nNbreAtoutsDehors / nNbreAtoutMonterPetitNePeutPasMonter
            if (nNbreAtoutsAPrendreDansNotreMain > 1) {
                // A remainder above 1 rounds up. For example, 8 out across 3 holders gives 2
                // remainder 2, which becomes 3.
                if (nNbreAtoutsDehors % nNbreAtoutMonterPetitNePeutPasMonter > 1) {
                    ++nNbreAtoutsAPrendreDansNotreMain
                }
                else {
                    // Worked example for 3 holders: 7 out gives a quotient of 2 and a remainder of
                    // 1. The result becomes 3, and since it is >= 3, nNbreTrumpsTitres is then
                    // added.
                    when(nNbreAtoutMonterPetitNePeutPasMonter) {
                        2 -> if (nNbreAtoutsDehors == 3  ||  nNbreAtoutsDehors == 4) {
                                nNbreAtoutsAPrendreDansNotreMain = 2
                            } else if (nNbreAtoutsDehors == 5) {
                                nNbreAtoutsAPrendreDansNotreMain = 3
                            } else if (nNbreAtoutsAPrendreDansNotreMain >= 3) {
                                ++nNbreAtoutsAPrendreDansNotreMain
                            }
                        3 ->
                            if (nNbreAtoutsAPrendreDansNotreMain >= 2) {
                                ++nNbreAtoutsAPrendreDansNotreMain
                            }
                    }
                    if (nNbreAtoutsAPrendreDansNotreMain >= 3) {
                        // On ajoute les joueurs qui ne peuvent monter qu'avec un atout jusqu'a trump13.
                        nNbreAtoutsAPrendreDansNotreMain += nNbreTrumpsTitres
                    }
                }
            }
            else if (nNbreAtoutMonterPetitNePeutPasMonter == 3) {
                when(nNbreAtoutsDehors) {
                    2 -> nNbreAtoutsAPrendreDansNotreMain = 1
                    3, 4 -> nNbreAtoutsAPrendreDansNotreMain = 2
                    5 -> nNbreAtoutsAPrendreDansNotreMain = 3
                    else -> nNbreAtoutsAPrendreDansNotreMain = 2
                }
            }
            else if (nNbreAtoutsDehors % nNbreAtoutMonterPetitNePeutPasMonter >= 1  ||  (nNbreAtoutsNePeutPasSesDeffendre > 0  &&  (TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).joueurType[player.value] == JoueurType.defense) ) {
                ++nNbreAtoutsAPrendreDansNotreMain
            }
            // Defenders keep one extra controlling trump whenever two or more players still hold
            // trumps.
            if ((TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).joueurType[player.value] == JoueurType.defense  &&  nNbreAtoutMonterPetitNePeutPasMonter >= 2) {
                ++nNbreAtoutsAPrendreDansNotreMain
            }
            // Pas plus que le nombre d'atouts dehors.
            if (nNbreAtoutsAPrendreDansNotreMain > (TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).numOfAtoutsCardsDehors ) {
                nNbreAtoutsAPrendreDansNotreMain = (TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).numOfAtoutsCardsDehors
            }
        }

        // ---------------------------------------------------------------
        //@// COMMANDE 150  DEBUT CHASSE DU PETIT
        if (  !(TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).hasPetit  &&
                      !isCardPlayed[TCard.Value.trump1.value]  &&
                      !(TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).isAdversaireAtoutsEpuises  &&
                      !(TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).adversaireDejaJoue  &&
                      player == entamePlayer) {
            if ((TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).isSuiteMaitreEnAtout) {
                // Rien ici si nos atouts ne depassent pas ceux dehors et que l'excuse est dans le pli ou chez un autre.
                if (!(numOfPlayerAtoutCards() <= (TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).numOfAtoutsCardsDehors   &&
                                   (hasPliGotCard(TCard(TCard.Value.excuse))   ||
                                   (!isCardPlayed[TCard.Value.excuse.value]   &&
                                   !(TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).hasExcuse)))) {
                    if (round.declarerBid >= TBid.guardWithout) {
                        for (tempSuit in TCard.Suit.allColorValues()) {
                            if  (!isCouleurInterdite(tempSuit)) {
                                // With five players, the called king's suit is left alone until
                                // the partner is known.
                                if (game.gameType != TGameType.players5
                                        || tempSuit != round.declarerPartnerCard.suit
                                        ||  round.declarerPartner != TPlayer.NoPosition.undefined) {
                                    // Si c'est une prise a garde contre ou garde sans, on libere une couleur
                                    // ou il ne reste qu'une carte basse.
                                    if ((TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).numOfCardsInCouleur[tempSuit.value] == 1) {
                                        cardToPlay = playPlusBasseCouleurCard(tempSuit)
                                        if (cardToPlay.value != TCard.Value.undefined) {
                                            if (cardToPlay.rank <= TCard.Rank.jack) {
                                                //---    JOUE LA CARTE    -----
                                                return  playCardPostFlight(playerNo, cardToPlay, true, round, game)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    cardToPlay = playPlusBasAtoutMaitreCard()
                    if (cardToPlay.value != TCard.Value.undefined) {
                        //---    JOUE LA CARTE    -----
                        return  playCardPostFlight(playerNo, cardToPlay, true, round, game)
                    }
                }
            } else  {
                // With only one trump holder outside and at least as many trumps in our hand, one
                // fewer master trump needs to be kept.
                if (nNbreAtoutMonterPetitNePeutPasMonter == 1  &&  numOfPlayerAtoutCards() >= (TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).numOfAtoutsCardsDehors  &&  nNbreAtoutsAPrendreDansNotreMain > 0) {
                    --nNbreAtoutsAPrendreDansNotreMain
                }

                // COMMANDE 190 JOUER SES ATOUTS MAITRES
                if ((TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).isMaitreEnAtout   &&   ((TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).numOfSuiteAtoutsMaitres >= nNbreAtoutsAPrendreDansNotreMain) &&
                    pli < round.numOfCardsInHand - 2  &&
                    ( (numOfPlayerAtoutCards() >= 7  ||  pli >= 3  ||  nNbreAtoutMonterPetitNePeutPasMonter == 1) )) {
                    // A defender leads its highest trump. An attacker first tries to free a
                    // singleton, then leads its lowest master trump.
                    if ((TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).joueurType[player.value] == JoueurType.defense) {
                        cardToPlay = playPlusHautAtoutCard()
                        if (cardToPlay.value != TCard.Value.undefined) {
                            //---    JOUE LA CARTE    -----
                            return  playCardPostFlight(playerNo, cardToPlay, true, round, game)
                        }
                    } else {
                        if (round.declarerBid >= TBid.guardWithout) {
                            for (tempSuit in TCard.Suit.allColorValues()) {
                                if  (!isCouleurInterdite(tempSuit)) {
                                    if (game.gameType != TGameType.players5
                                        || tempSuit != round.declarerPartnerCard.suit
                                        || round.declarerPartner != TPlayer.NoPosition.undefined) {
                                        // Si c'est une prise a garde contre ou garde sans, on libere une couleur
                                        // ou il ne reste qu'une carte basse.
                                        if ((TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).numOfCardsInCouleur[tempSuit.value] == 1) {
                                            cardToPlay = playPlusBasseCouleurCard(tempSuit)
                                            if (cardToPlay.value != TCard.Value.undefined) {
                                                if (cardToPlay.rank <= TCard.Rank.jack) {
                                                    //---    JOUE LA CARTE    -----
                                                    return  playCardPostFlight(playerNo, cardToPlay, true, round, game)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        cardToPlay = playPlusBasAtoutMaitreCard()
                        if (cardToPlay.value != TCard.Value.undefined) {
                            //---    JOUE LA CARTE    -----
                            return  playCardPostFlight(playerNo, cardToPlay, true, round, game)
                        }
                    }
                }

                // Il ne reste que deux atouts dehors.
                if ((TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).numOfAtoutsCardsDehors == 2  &&  numOfPlayerAtoutCards() >= 3) {
                    // With two trumps left outside and three or more in hand, this runs for the
                    // attack at once. For the defence, it waits until isDefensePetitDone is set in
                    // the saved per-player data.
                    if ( (TStrategy.instance.playCardPlayerSavedData[playerNo.value] as TStrategyPlayCardPlayerSavedData).isDefensePetitDone  ||   (TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).joueurType[player.value] == JoueurType.attaque) {
                        if ((TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).isMaitreEnAtout   ) {
                            //---    JOUE LA CARTE    -----
                            cardToPlay = playPlusBasAtoutMaitreCard()
                            if (cardToPlay.value != TCard.Value.undefined) {
                                return  playCardPostFlight(playerNo, cardToPlay, true, round, game)
                            }
                        } else  {
                            cardToPlay = playPlusBasAtoutCard(true)
                            if (cardToPlay.value != TCard.Value.undefined) {
                                return  playCardPostFlight(playerNo, cardToPlay, true, round, game)
                            }
                        }
                    }
                }

                if ((TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).joueurType[player.value] == JoueurType.defense) {
                    // A defender helps hunt the petit only when another player is the designated
                    // hunter and that player still holds trumps.
                    if ( (TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).bChassePetit  &&  (TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).nChassePetitPlayer != TPlayer.NoPosition.undefined  &&  player != (TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).nChassePetitPlayer) {
                        if (!(TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).isAtoutsEpuises[(TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).nChassePetitPlayer.value]) {
                            // Le joueur chasse a encore des atouts.

                            // COMMANDE 400  (PLAN A : JOUER UN ATOUT SUPERIEUR AU PETIT)
                            cardToPlay = playAtoutSuperieurCard(TCard(TCard.Value.trump1))
                            if ( cardToPlay.value != TCard.Value.undefined ) {
                                //---    JOUE LA CARTE    -----
                                return  playCardPostFlight(playerNo, cardToPlay, false, round, game)
                            }


                            // COMMANDE 405 (PLAN B : JOUER LA PLUS BASSE CARTE)
                            // Les couleurs sont triees selon le nombre de cartes du joueur dans la couleur.
                            var tempSuits = TCard.Suit.allColorValues()
                            // The suits are sorted by how many cards we hold, and the same order
                            // is reused by plans B, C and D.
                            tempSuits.sortWith(sorterForSuitByNumOfPlayerCardsInCouleur())
                            for (tempSuitIndex in tempSuits.indices) {
                                val tempSuit = tempSuits[tempSuitIndex]
                                // Plan B leads our lowest card in a suit where we are flagged as
                                // cutting (playerCoupe) and the attack is not.
                                if ((TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).playerCoupe[tempSuit.value][player.value]  &&  !(TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).attaqueCoupe[tempSuit.value] ) {
                                    cardToPlay = playPlusBasseCouleurCard(tempSuit)
                                    if (cardToPlay.value != TCard.Value.undefined) {
                                        //---    JOUE LA CARTE    -----
                                        return playCardPostFlight(playerNo, cardToPlay, false, round, game)
                                    }
                                }
                            }


                            // COMMANDE 410  (PLAN C : JOUER N'IMPORTE QUELLE CARTE NON NUISIBLE)
                            for (tempSuitIndex in tempSuits.indices) {
                                val tempSuit = tempSuits[tempSuitIndex]
                                if ((TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).playerCoupe[tempSuit.value][player.value]) {
                                    cardToPlay = playPlusBasseCouleurNonHonneurCard(tempSuit)
                                    if (cardToPlay.value != TCard.Value.undefined) {
                                        //---    JOUE LA CARTE    -----
                                        return playCardPostFlight(playerNo, cardToPlay, false, round, game)
                                    }
                                }
                            }


                            // COMMANDE 420  (PLAN D : JOUER DANS UNE COULEUR OU L'ATTAQUANT A FOURNI)
                            for (tempSuitIndex in tempSuits.indices) {
                                val tempSuit = tempSuits[tempSuitIndex]
                                if (!(TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).attaqueCoupe[tempSuit.value]) {
                                    // Plan D plays only suits where the attack has followed and
                                    // not cut. We lead our highest card if it is master; otherwise
                                    // we lead a low non-honour, but only in suits the declarer has
                                    // not opened.
                                    if ((TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).attaquantAFournit[tempSuit.value]) {
                                        if ((TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).isMaitreDansLaCouleur[tempSuit.value]) {
                                            // jouer la plus haute carte
                                            cardToPlay = playPlusHauteCouleurCard(tempSuit)
                                            if (cardToPlay.value != TCard.Value.undefined) {
                                                //---    JOUE LA CARTE    -----
                                                return playCardPostFlight(playerNo, cardToPlay, false, round, game)
                                            }
                                        } else {
                                            if (!(TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).couleurEntameeParPreneur[tempSuit.value]) {
                                                // jouer la plus basse carte qui n'est pas un honneur
                                                cardToPlay = playPlusBasseCouleurNonHonneurCard(tempSuit)
                                                if (cardToPlay.value != TCard.Value.undefined) {
                                                     //---    JOUE LA CARTE    -----
                                                    return playCardPostFlight(playerNo, cardToPlay, false, round, game)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        //    COMMANDE 500 - JOUER SES ATOUTS MAITRES EN ENTAME
        if (player == entamePlayer  &&  (TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).numOfSuiteAtoutsMaitres >= nNbreAtoutsAPrendreDansNotreMain  &&
                !(TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).isAdversaireAtoutsEpuises   &&
                numOfPlayerCouleurCardsNonMaitresses(-1) == 0   &&    // aucune carte non maitresse
                (TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).numOfAtoutsCardsDehors > 0  &&  pli < round.numOfCardsInHand - 2
                &&  (TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).numOfAtoutsCardsDehors > 1
                &&  (isCardPlayed[TCard.Value.excuse.value]  ||  !(TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).hasExcuse)
                &&  (!(TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).hasPetit  ||  isCardPlayed[TCard.Value.trump1.value]  ||  numOfPlayerAtoutCards() >= 3)
                 && (isCardPlayed[TCard.Value.excuse.value]
                        ||     (TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).numOfSuiteAtoutsMaitres >= nNbreAtoutsAPrendreDansNotreMain+1)) {
            //---    JOUE LA CARTE    -----
            cardToPlay = playPlusHautAtoutCard()
            if (cardToPlay.value != TCard.Value.undefined) {
                return  playCardPostFlight(playerNo, cardToPlay, true, round, game)
            }
        }

        //   COMMANDE 510 - JOUER EN TANT QU'ATTAQUE
        if ( (TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).joueurType[player.value] == JoueurType.attaque  ||  (game.gameType == TGameType.players5  &&   (TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).hasCardInCouleur[round.declarerPartnerCard.suit.value][round.declarerPartnerCard.rank.value]) ) {
            cardToPlay = strategyPlayCardAttack.playCard(pli, entamePlayer, lastPlayer, entameCard, winnerPlayer, winnerCard, roiAppelePlayer, playerIndex,
                this, playCardParams)
        }
        else {
            //   COMMANDE 520 - JOUER EN TANT QUE DEFENSEUR
            cardToPlay = strategyPlayCardDefense.playCard(pli, entamePlayer, lastPlayer, entameCard, winnerPlayer, winnerCard, roiAppelePlayer, playerIndex,
                this, playCardParams)
        }
        // An undefined choice is returned as is, without playCardPostFlight.
        if (cardToPlay.value == TCard.Value.undefined) {
            return cardToPlay
        }
        // This adjustment applies to trumps above the petit. A player leading the trick is skipped
        // unless numOfTimesAtoutEntame for this player is non-zero.
        if (cardToPlay.isTrump  &&  cardToPlay.value != TCard.Value.excuse  &&  cardToPlay.trumpRank > TCard.TrumpRank.trump1  &&
                (player != entamePlayer  ||  (TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).numOfTimesAtoutEntame[player.value] != 0)) {
            // Si l'atout joué n'est pas l'excuse ou le petit.
            if (player != entamePlayer) {   // je ne suis PAS le premier à jouer
                // A defender raises its trump only when seated right after the declarer. An
                // attacker raises only when trump was led. Trump21 cannot be raised.
                if ((if ((TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).joueurType[player.value] == JoueurType.defense) player == joueurApresPreneur else entameCard.isTrump)
                        && cardToPlay.trumpRank < TCard.TrumpRank.trump21) {
                    // Les atouts supérieurs à celui choisi, par ordre croissant.
                    val higherTrumpRanks = EnumSet.noneOf(TCard.TrumpRank::class.java)
                    val allAscendingTrumpRankToTest = TCard.TrumpRank.allAscendingValuesNoExcuse()
                    for (trumpRank in allAscendingTrumpRankToTest) {
                        if (trumpRank > cardToPlay.trumpRank) {
                            higherTrumpRanks.add(trumpRank)
                        }
                    }
                    // On monte sur les atouts que l'on tient juste au-dessus, les atouts déjà joués étant sautés.
                    for (higherTrumpRank in higherTrumpRanks) {
                        val higherCard = TCard(higherTrumpRank)
                        if (isCardPlayed[higherCard.value.value]) {
                            continue
                        }
                        // A higher trump that we hold and that is also flagged by hasChienGotCard
                        // is played at once, ending the climb.
                        if (hasChienGotCard(higherCard)  &&  hasPlayerGotCard(higherCard)) {
                            return  playCardPostFlight(playerNo, higherCard, true, round, game)
                        }
                        if (hasPlayerGotCard(higherCard)) {
                            cardToPlay = higherCard
                            continue
                        }
                        break
                    }
                }
            } else {
                // When leading the trick, the chosen trump is kept unchanged.
                if ((TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).joueurType[player.value] == JoueurType.defense) {
                    // En entame, la carte choisie est conservée.
                }
            }
        }


        return  playCardPostFlight(playerNo, cardToPlay, true, round, game)
    }
}
