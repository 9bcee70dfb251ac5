package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TGame
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TRound
import java.util.ArrayList
import com.talvemex.android.jeudetarot.TGame.TBid
import com.talvemex.android.jeudetarot.TGame.TGameType
import java.util.EnumSet
import com.talvemex.android.jeudetarot.TGame.TAILevel
import com.talvemex.android.jeudetarot.TGame.TDeclaredHandful
import com.talvemex.android.jeudetarot.TGame.TAgressivity
import com.talvemex.android.jeudetarot.TGame.TTrickCard
import com.talvemex.android.jeudetarot.TGame.TTrick
import com.talvemex.android.jeudetarot.TGame.TPlayerDeckCards
import com.talvemex.android.jeudetarot.TGame.TSignaling

/**
 * Per-player play-card strategy; the card chosen for a trick is computed against shared per-player
 * data held in TStrategy.instance, indexed by the player's position value.
 */
/**
 * Play-card reasoning state for one deal, read through the per-player data held by TStrategy. Each
 * modelled player's view is rebuilt from round, the cards already played and that player's own
 * knowledge.
 */
class TStrategyPlayCard {

    companion object {

        const val kBareme_chienFort: Int = 150

        /**
         * Each family goes strong, medium, weak with strictly decreasing values (210 > 140 > 0,
         * 130 > 70 > 0); keep that order when tuning.
         */
        const val kBaremePJ_jeuFort: Int  = 210
        const val kBaremePJ_jeuMoyen: Int = 140
        const val kBaremePJ_jeuFaible: Int = 0
        const val kBaremePJ_chienFort: Int  = 130
        const val kBaremePJ_chienMoyen: Int = 70
        const val kBaremePJ_chienFaible: Int = 0
    }

    /**
     * Both must be assigned before first use; reading either earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var game: TGame
    lateinit var round: TRound
    /**
     * Both strategies are built with every instance, whichever side ends up being used.
     */
    val strategyPlayCardAttack: TStrategyPlayCardAttack = TStrategyPlayCardAttack()
    val strategyPlayCardDefense: TStrategyPlayCardDefense = TStrategyPlayCardDefense()

    var pli = 0

    var playerIndex = 0

    var playerNo = TPlayer.NoPosition.undefined
    var player: TPlayer.NoPosition= TPlayer.NoPosition.undefined
    var allPlayers = ArrayList<TPlayer.NoPosition>()
    var remainingPlayers = ArrayList<TPlayer.NoPosition>()
    var entamePlayer = TPlayer.NoPosition.undefined
    var lastPlayer = TPlayer.NoPosition.undefined
    var winnerPlayer = TPlayer.NoPosition.undefined
    var entameCard = TCard(TCard.Value.undefined)
    var winnerCard = TCard(TCard.Value.undefined)
    var roiAppelePlayer = TPlayer.NoPosition.undefined
    var playerCards = ArrayList<TCard>()
    var playerRemainingCards = ArrayList<TCard>()
    var chienCards = ArrayList<TCard>()
    var asideCards = ArrayList<TCard>()
    /**
     * Starts empty, so any index read throws until a sized array replaces it.
     */
    var isCardPlayed = BooleanArray(0)
    var joueurDevantPreneur = TPlayer.NoPosition.undefined
    var joueurApresPreneur = TPlayer.NoPosition.undefined

    /////////////////////////////////////////////////////////////////////
    ///  Strategy chose card to play
    /////////////////////////////////////////////////////////////////////
    fun playCard(playCardParams: TStrategyPlayCardParams): TCard {
        var cardToPlay: TCard

        playerNo = playCardParams.playerNo

        round = playCardParams.round
        game = playCardParams.game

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

    init {
        playerNo = TPlayer.NoPosition.undefined
        player = TPlayer.NoPosition.undefined
        allPlayers = arrayListOf<TPlayer.NoPosition>()
        remainingPlayers = arrayListOf<TPlayer.NoPosition>()
        entamePlayer = TPlayer.NoPosition.undefined
        lastPlayer = TPlayer.NoPosition.undefined
        winnerPlayer = TPlayer.NoPosition.undefined
        entameCard = TCard(TCard.Value.undefined)
        winnerCard = TCard(TCard.Value.undefined)
        playerRemainingCards = arrayListOf<TCard>()
    }

    /**
     * Only the declarer gets a card here; any other seat, or a round with no declarer, gets an
     * undefined card.
     */
    fun chasserPetit(
        no: TPlayer.NoPosition,
        rnd: TRound,
        gme: TGame
        , ): TCard {
        playerNo = no
        round = rnd
        game = gme

        if ((round.declarer != TPlayer.NoPosition.undefined) && (playerNo == round.declarer)) {
            // Saved data is initialised once per player; the flag stops a later call from wiping
            // what was accumulated during the round.
            if (!TStrategy.instance.playCardPlayerSavedData[playerNo.value].initPlayCardDone) {
                initPlayerSavedData(playerNo.value)
                TStrategy.instance.playCardPlayerSavedData[playerNo.value].initPlayCardDone = true
            }

            commonInit(playerNo, false, false)
            // The saved chasserPetit flag is read before the attack strategy runs and written back
            // afterwards, so whatever that call changes in the flag is discarded.
            val chasserPetit: Boolean =
                TStrategy.instance.playCardPlayerSavedData[playerNo.value].chasserPetit
        val params =  TStrategyPlayCardParams()
            params.playerNo = playerNo
            params.round = round
            params.game = game

            val card: TCard = strategyPlayCardAttack.chasserPetit(this,params)

            TStrategy.instance.playCardPlayerSavedData[playerNo.value].chasserPetit = chasserPetit
            return card
        }

        return TCard(TCard.Value.undefined)
    }

    /**
     * sets the player, round and game, then rebuilds the play-card context
     */
    fun updatePlayCardContext(
        no: TPlayer.NoPosition,
        resumePlay: Boolean,
        rnd: TRound,
        gme: TGame
    ) {
        playerNo = no
        round = rnd
        game = gme

        // resumePlay is passed through; unlike chasserPetit, the last argument here is true.
        commonInit(playerNo, resumePlay, true)
    }

    /**
     * feinte a la carte en fonction des evenements du tour
     */
    fun playCardPostFlight(
        playerNo: TPlayer.NoPosition,
        playedCard: TCard,
        adjustCard: Boolean,
        round: TRound,
        game: TGame
    ): TCard {
        var newCard = playedCard
        var aeviterdejouerlepetit: Boolean

        if (adjustCard) {
            /* si le niveau n'est pas facile */
            if ((game.aiLevel != TAILevel.easy)) {
                /* si le joueur n'a pas entame le pli */
                if (player != entamePlayer) {
                    /* si ce n'est pas l'excuse */
                    /* si le joueur est un defenseur ou le dernier joueur du pli */
                    /* et si l'attaque a deja joue */
                    if ((newCard.value
                                != TCard.Value.excuse) && (TStrategy.instance.playCardPlayerData[player.value].joueurType[player.value] == JoueurType.defense || (player == lastPlayer)) && TStrategy.instance.playCardPlayerData[player.value].attaqueDejaJoue ) {
                        /* si le maillon fort est un adversaire et si on ne gagne pas deja */
                        aeviterdejouerlepetit =
                            (TStrategy.instance.playCardPlayerData[player.value].joueurType[winnerPlayer.value] == JoueurType.defense)

                        // Trying a higher card is worth it either when an opponent is winning the
                        // trick, or when the played card already beats a non-trump winner in the
                        // same suit.
                        if (aeviterdejouerlepetit || (!isAtoutCard(winnerCard) && (newCard.suit == winnerCard.suit && newCard.rank > (winnerCard.rank)))) {
                            // Raising is only tried in a plain suit whose cards are still partly
                            // out; otherwise the player's highest card of that suit is taken, if
                            // it is at least a jack.
                            if (!newCard.isTrump && newCard.value != TCard.Value.excuse && TStrategy.instance.playCardPlayerData[player.value].numOfCardsInCouleurDehors[newCard.suit.value] != 0) {
                                if (newCard.rank < TCard.Rank.king) {
                                    // A raise is only considered for ranks below king, and only
                                    // when the lead was trump, the suit differs from the lead, or
                                    // the player expects more than one trick in that suit.
                                    if ((player == entamePlayer) || (TStrategy.instance.playCardPlayerData[player.value].numOfPlisInCouleur[newCard.suit.value] > 1) || isAtoutCard(
                                            entameCard
                                        ) || (newCard.suit != entameCard.suit)
                                    ) {
                                        /* valeurs superieures a la carte jouee */
                                        val higherRanks = EnumSet.noneOf(TCard.Rank::class.java)
                                        // Ranks are collected in ascending order, so the walk
                                        // below goes up from the played card.
                                        for (valuerank in TCard.Rank.allAscendingValues()) {
                                            if (valuerank > newCard.rank) {
                                                higherRanks.add(valuerank)
                                            }
                                        }

                                        /* parcours de toutes les valeurs vers le haut */
                                        for (valuerank in higherRanks) {
                                            /* memorisation temporaire */
                                            val searchCard = TCard(newCard.suit, valuerank)
                                            /* si la carte est sortie */
                                            if (isCardPlayed[searchCard.value.value]) {
                                                // Cards already out or in the discard do not break
                                                // the sequence; the walk skips past them.
                                                continue
                                            }

                                            /* si la carte est dans l ecart */
                                            if (hasEcartGotCard(searchCard)) {
                                                continue
                                            }

                                            /* si la carte n'appartient pas au joueur */
                                            if (!hasPlayerGotCard(searchCard)) {
                                                // The first higher card held by someone else ends
                                                // the walk. newCard ends as the top of the unbroken
                                                // run the player holds, but only ranks of jack or
                                                // above replace it. For example, holding 9-10-J with
                                                // the queen still out gives the jack.
                                                break
                                            }

                                            /* verification de la hauteur de la carte */
                                            /* ce ne doit pas etre une petite carte */
                                            if (searchCard.rank >= TCard.Rank.jack) {
                                                /* prise de la carte */
                                                newCard =searchCard
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (!newCard.isTrump && newCard.value != TCard.Value.excuse) {
                                    val hautecouleurcard: TCard = playPlusHauteCouleurCard(newCard.suit)

                                    if ((hautecouleurcard.value != TCard.Value.undefined) && (hautecouleurcard.rank >= TCard.Rank.jack)) newCard =
                                        hautecouleurcard
                                }
                            }
                        }
                    }
                } else {
                    /* le joueur est celui qui a entame le pli */
                    /* si c'est un attaquant et si c'est un atout */
                    if (TStrategy.instance.playCardPlayerData[player.value].joueurType[player.value] == JoueurType.attaque && newCard.isTrump && newCard.value != TCard.Value.excuse) {
                        /* si ce n'est pas le petit */
                        if (newCard.value != TCard.Value.trump1) {
                            // When leading trump as attacker, the card may be swapped for the top
                            // of the trump sequence it belongs to. The swap is skipped if that
                            // card is the master trump and the player is master in trumps, so the
                            // master trump is kept.
                            val atoutsupcard: TCard = playAtoutSequenceSuperieurCard(newCard)

                            /* si l'atout superieur existe */
                            /* si on n'est pas maitre en atout ou si ce n'est pas l'atout maitre */
                            if ((atoutsupcard.value != newCard.value) && (!TStrategy.instance.playCardPlayerData[player.value].isMaitreEnAtout || (atoutsupcard.value != playPlusHautAtoutCard().value))) {
                                newCard = atoutsupcard
                            }
                        }
                    }
                }
            }

            /* si nous sommes a l'avant dernier pli */
            if ((pli == round.numOfCardsInHand - 2) &&  /* si nous avons le petit */
                TStrategy.instance.playCardPlayerData[player.value].hasPetit &&  /* si le petit n'est pas sorti */
                !isCardPlayed[TCard.Value.trump1.value] &&  /* si les adversaires ne sont pas a plat en atout */
                !TStrategy.instance.playCardPlayerData[player.value].isAdversaireAtoutsEpuises && TStrategy.instance.playCardPlayerData[player.value].numOfAtoutsCardsDehors > 0
            ) {
                // Counts defenders known to be out of trumps, from this player's point of view.
                var numofatouts: Int = 0
                for (i in allPlayers) {
                    if ((TStrategy.instance.playCardPlayerData[player.value].joueurType[i.value] == JoueurType.defense) && TStrategy.instance.playCardPlayerData[player.value].isAtoutsEpuises[i.value]) numofatouts++
                }

                var playercoupec21: Boolean =
                    (TStrategy.instance.playCardPlayerData[player.value].numOfAtoutsCardsDehors >= round.numOfPlayers)

                // When not leading, the petit is considered by default; the lead and trump checks
                // below can still cancel it.
                if (player != entamePlayer) playercoupec21 = true

                var numofatoutsplayer: Int = numOfPlayerAtoutCards()
                // Holding exactly one or two trumps decides when the petit can go. With three or
                // more, the default set above stands.
                when (numofatoutsplayer) {
                    /* si on possede un seul atout */
                    1 -> {
                        /* si il y a encore un defenseur qui n'a plus d'atouts */
                        if (numofatouts == (round.numOfPlayers - 2)) {
                            /* nombre d'atouts dehors superieur a 1 */
                            if ((TStrategy.instance.playCardPlayerData[player.value].numOfAtoutsCardsDehors >= 2)) playercoupec21 =
                                true
                        } else {
                            /* nombre d'atouts dehors au moins egal au nombre de joueurs */
                            if ((TStrategy.instance.playCardPlayerData[player.value].numOfAtoutsCardsDehors >= (round.numOfPlayers))
                            ) playercoupec21 = true
                        }
                    }
                    2 -> {
                        if (TStrategy.instance.playCardPlayerData[player.value].isMaitreEnAtout) {
                            if (numofatouts == (round.numOfPlayers - 2) && ((TStrategy.instance.playCardPlayerData[player.value].numOfAtoutsCardsDehors >= 2))) playercoupec21 =
                                true
                        } else {
                            // Both branches apply the same rule, so isMaitreEnAtout does not
                            // change the outcome here.
                            if (numofatouts == (round.numOfPlayers - 2) && ((TStrategy.instance.playCardPlayerData[player.value].numOfAtoutsCardsDehors >= 2))) playercoupec21 =
                                true
                        }

                        /* si je n'ai pas entame et s'il ne reste qu'un seul atout dehors */
                        if ((TStrategy.instance.playCardPlayerData[player.value].numOfAtoutsCardsDehors == 1) && !TStrategy.instance.playCardPlayerData[player.value].adversaireDejaJoue && (player != entamePlayer) && !entameCard.isTrump && (entameCard.value != TCard.Value.excuse)) {
                            /* si l ennemi est connu pour couper cette couleur */
                            if (TStrategy.instance.playCardPlayerData[player.value].adversaireCoupe[entameCard.suit.value]) playercoupec21 =
                                false

                            /* si je suis attaquant avec au moins 4 cartes dans la couleur (ecart compris) */
                            /* et plus d'un pli dans la couleur, ne pas couper cette carte */
                            if ((TStrategy.instance.playCardPlayerData[player.value].joueurType[player.value] == JoueurType.attaque) && TStrategy.instance.playCardPlayerData[player.value].numOfCardsInCouleurAvecEcart[entameCard.suit.value] >= 4 && TStrategy.instance.playCardPlayerData[player.value].numOfPlisInCouleur[entameCard.suit.value] > 1) playercoupec21 =
                                false
                        }
                    }
                }

                /* si la carte entamee n'est pas un atout et n'est pas l'excuse */
                if (entameCard.value != TCard.Value.undefined && !isAtoutCard(entameCard) && entameCard.value != TCard.Value.excuse) {
                    /* recherche si un ennemi encore en main coupe dans cette couleur */
                    var enemycoupecouleur: Int=0

                    // Only players still to play this trick are counted. A defender who trumps the
                    // led suit and still has trumps could overtrump the petit.
                    for (i in remainingPlayers) {
                        if ((TStrategy.instance.playCardPlayerData[player.value].joueurType[i.value] == JoueurType.defense) && !TStrategy.instance.playCardPlayerData[player.value].isAtoutsEpuises[i.value] && TStrategy.instance.playCardPlayerData[player.value].playerCoupe[entameCard.suit.value][i.value]) enemycoupecouleur++
                    }

                    /* s'il n'y a pas plus d'atouts dehors que d'ennemis qui coupent */
                    if ((TStrategy.instance.playCardPlayerData[player.value].numOfAtoutsCardsDehors <= enemycoupecouleur)) playercoupec21 =
                        false
                }

                // The petit is played when leading, or when following with trump while no trump is
                // yet winning.
                if (playercoupec21 && (player == entamePlayer || isAtoutCard(newCard) && !isAtoutCard(
                        winnerCard
                    ))
                ) newCard = TCard(TCard.Value.trump1)
            }
        }

        /* si le joueur n'a pas entame le pli */
        if (player != entamePlayer) {
            if (newCard.value != TCard.Value.excuse) {
                if (isAtoutCard(entameCard)) {
                    /* si l'entame est un atout et que la carte jouee est un atout */
                    if (isAtoutCard(newCard)) {
                        // A trump lower than the winning trump is swapped for a higher one if the
                        // player holds one; otherwise the lower trump stands.
                        if (newCard.trumpRank < (winnerCard.trumpRank)) {
                            val autre_atout: TCard =
                                playAtoutSuperieurCardWithAdjustPlusHautAtout(winnerCard, false)
                            if (autre_atout.value != TCard.Value.undefined) {
                                newCard = autre_atout
                                TStrategy.instance.saveRound = true
                            }
                        }
                    } else {
                        /* carte atout entamee et carte jouee n'est pas un atout */
                        /* recherche d'un atout superieur */
                        val autre_atout: TCard =
                            playAtoutSuperieurCardWithAdjustPlusHautAtout(winnerCard, false)

                        /* si il n'y a pas d'atout superieur */
                        if (autre_atout.value == TCard.Value.undefined) {
                            /* jeter le plus petit atout */
                            val atoutbas: TCard = playPlusBasAtoutCard(false)

                            if (atoutbas.value != TCard.Value.undefined) {
                                newCard = atoutbas
                                TStrategy.instance.saveRound = true
                            }
                        } else {
                            newCard = autre_atout
                            TStrategy.instance.saveRound = true
                        }
                    }
                } else {
                    /* l'entame est une carte normale */
                    if (!entameCard.isTrump) {
                        /* si la carte jouee n'est pas un atout */
                        /* recherche de la plus basse carte de la couleur */
                        if (!isAtoutCard(newCard)) {
                            /* si la couleur est differente de celle de l'entame */
                            if (newCard.suit != entameCard.suit) {
                                // A card of the wrong suit is swapped for the lowest of the led
                                // suit. With none, the player must trump: the lowest trump when no
                                // trump is winning, otherwise an overtrump if possible, else the
                                // lowest trump.
                                val couleurcard: TCard = playPlusBasseCouleurCard(entameCard.suit)

                                if (couleurcard.value != TCard.Value.undefined) {
                                    newCard = couleurcard
                                    TStrategy.instance.saveRound = true
                                } else {
                                    /* le plus petit atout */
                                    if (!isAtoutCard(winnerCard)) {
                                        val atoutbas: TCard = playPlusBasAtoutCard(false)
                                        if (atoutbas.value != TCard.Value.undefined) {
                                            newCard = atoutbas
                                            TStrategy.instance.saveRound = true
                                        }
                                    } else {
                                        /* la carte gagnante est un atout */
                                        /* recherche d'un atout superieur */
                                        val autre_atout: TCard =
                                            playAtoutSuperieurCardWithAdjustPlusHautAtout(
                                                winnerCard,
                                                false
                                            )
                                        if (autre_atout.value == TCard.Value.undefined) {
                                            /* jeter le plus petit atout */
                                            val atoutbas: TCard = playPlusBasAtoutCard(false)

                                            if (atoutbas.value != TCard.Value.undefined) {
                                                newCard = atoutbas
                                                TStrategy.instance.saveRound = true
                                            }
                                        } else {
                                            newCard = autre_atout
                                            TStrategy.instance.saveRound = true
                                        }
                                    }
                                }
                            }
                        } else {
                            /* si la carte jouee est un atout */
                            /* recherche d'une plus basse carte dans la couleur */
                            val couleurcard: TCard = playPlusBasseCouleurCard(entameCard.suit)

                            // A trump chosen while still holding the led suit is replaced by the
                            // lowest card of that suit.
                            if (couleurcard.value == TCard.Value.undefined) {
                                if (isAtoutCard(winnerCard)) {
                                    if (newCard.trumpRank < (winnerCard.trumpRank)) {
                                        /* si la carte jouee est un atout inferieur a l'atout gagnant */
                                        /* chercher un atout superieur */
                                        val autre_atout: TCard =
                                            playAtoutSuperieurCardWithAdjustPlusHautAtout(
                                                winnerCard,
                                                false
                                            )

                                        if (autre_atout.value != TCard.Value.undefined) {
                                            newCard = autre_atout
                                            TStrategy.instance.saveRound = true
                                        }
                                    }
                                }
                            } else {
                                newCard = couleurcard
                                TStrategy.instance.saveRound = true
                            }
                        }
                    }
                }
            }
        } else if ((game.gameType == TGameType.players5) && game.couleurAppeleeInterdite && (pli == 0) && newCard.value != TCard.Value.excuse && !isAtoutCard(
                newCard
            ) && (newCard.suit == round.declarerPartnerCard.suit) && newCard.value != round.declarerPartnerCard.value
        ) {
            /* interdiction de jouer la couleur appelee */
            TStrategy.instance.saveRound = true
            var tempcard: TCard = TCard(TCard.Value.undefined)

            // The lowest card across the other plain suits is picked; on equal ranks the suit
            // found first wins.
            for (i in TCard.Suit.allColorValues()) {
                if (i == round.declarerPartnerCard.suit) continue

                /* recherche la plus basse carte */
                var couleurcard: TCard = playPlusBasseCouleurCard(i)
                if (couleurcard.value == TCard.Value.undefined) continue

                if ((tempcard.value == TCard.Value.undefined) || (couleurcard.rank < (tempcard.rank))) tempcard =
                    couleurcard
            }

            if (tempcard.value != TCard.Value.undefined) {
                newCard = tempcard
            } else {
                /* le plus petit atout en evitant de jouer le petit */
                val atoutbas: TCard = playPlusBasAtoutCard(true)
                if (atoutbas.value == TCard.Value.undefined) {
                    /* la plus basse carte de n'importe quelle couleur */
                    val bassecard: TCard = playPlusBasseCouleurCard(TCard.Suit.undefined)
                    if (bassecard.value != TCard.Value.undefined) newCard = bassecard
                } else {
                    newCard = atoutbas
                }
            }
        }

        /* retour de la carte */
        /* verification si la carte n'a pas deja ete jouee */
        /* parcourt de toutes les cartes pas encore jouees */
        for (tempcard in playerRemainingCards) {
            /* si la carte a deja ete jouee */
            if (isCardPlayed[tempcard.value.value]) continue

            /* si c'est la meme carte <- realisation de la feinte */
            if (tempcard.value == newCard.value) {
                /* retour de la carte */
                return newCard
            }
        }

        /* retour d'une carte non definie */
        return TCard(TCard.Value.undefined)
    }

    /**
     * Seeds this player's view of where the petit can be. The petit seen in the dog or in a
     * declared handful settles the defence's petit status.
     */
    private fun initPlayerData(noIndex: Int) {
        val data =  TStrategy.instance.playCardPlayerData[noIndex]
        val data1 =  TStrategy.instance.playCardPlayerSavedData[noIndex]

        /* initialisation des donnees relatives a l'annonce de Chelem */
        data.chelemAnnonce = round.declaredSlam

        // For a defender, the petit in the dog or in the taker's handful means the defence no
        // longer has it to protect.
        if (data.joueurType[noIndex] == JoueurType.defense && (hasChienGotCard(TCard(TCard.Value.trump1)) || hasPreneurPoigneeGotCard(
                TCard(TCard.Value.trump1)
            ))
        ) data1.isDefensePetitDone = true

        // The condition does not depend on i, so every player's flag is set, the attackers
        // included.
        for (i in allPlayers) {
            if (data.joueurType[noIndex] == JoueurType.defense && hasChienGotCard(
                    TCard(
                        TCard.Value.trump1
                    )
                )
            ) data.isDefensePetitPlayerDone[i.value] = true
        }

        for (i in allPlayers) {

            // Handfuls of at least simple level are checked for the petit; showing it there
            // reveals which side holds it.
            if (round.getHandful(i) >= TDeclaredHandful.simple) {
                if (data.joueurType[noIndex] == JoueurType.defense) {
                    if (round.isCardInHandful(i, TCard.Value.trump1)) {
                        // A defender seeing the petit in a non-defender's handful marks every
                        // defender as done with the petit.
                        if (data.joueurType[i.value] != JoueurType.defense) {
                            data1.isDefensePetitDone = true
                            for (j in allPlayers) {
                                if (data.joueurType[j.value] == JoueurType.defense) {
                                    data.isDefensePetitPlayerDone[j.value] = true
                                }
                            }
                        }
                    }
                } else {
                    if (round.isCardInHandful(i, TCard.Value.trump1)) {
                        // Any other role seeing the petit in a defender's handful marks every
                        // defender as done as well.
                        if (data.joueurType[i.value] == JoueurType.defense) {
                            /* le petit est dans la poignee d'un adversaire */
                            data1.isDefensePetitDone = true
                            for (j in allPlayers) {
                                if (data.joueurType[j.value] == JoueurType.defense) {
                                    data.isDefensePetitPlayerDone[j.value] = true
                                }
                            }
                            }
                    }
                    }
                }
            }

        // Every defender starts out as a possible holder of the petit; the handful results above
        // do not narrow this down.
        for (i in allPlayers) {
            data.bDefenseurPossibleAyantLePetit[i.value] =  data.joueurType[i.value] == JoueurType.defense
        }
    }

    /**
     * Sets the two per-player flags for the Petit (trump 1): menerPetitAuBout for a holder of it,
     * chasserPetit for a player without it. The checks are ordered by game type, then by falling
     * trump count. Each flag is cleared first, and every later branch only ever sets it to true.
     * So one satisfied rule wins, and no later rule can undo it.
     */
    private fun initPlayerSavedData(noIndex: Int) {
        val playerData = TStrategy.instance.playCardPlayerData[noIndex]
        var savedData = TStrategy.instance.playCardPlayerSavedData[noIndex]
        // Cleared here so that a player without the Petit always ends with false, and a value from
        // an earlier deal never carries over.
        savedData.menerPetitAuBout = false
        if (playerData.hasPetit) {
            // The trump count thresholds scale with the hand size. For menerPetitAuBout, 5 players
            // use 11/10/9/8/7, 3 players use 15/13/12/11/10, and every other type uses
            // 13/11/10/9/8.
            when (game.gameType) {
                TGameType.players5 -> {
                    // numOfAtouts counts the excuse, so 11 here means at least 10 real trumps.
                    // With that many the flag is set whatever else the hand holds.
                    if (playerData.numOfAtouts >= 11) // <=> 10 atouts n'incluant pas l'excuse
                    {
                        savedData.menerPetitAuBout = true
                    } else if (playerData.numOfAtouts >= 10) {
                        // High aggressivity alone is enough in this tier. Otherwise either a long
                        // suit of 4+ cards or 2 major trumps plus one hand-regaining card is
                        // needed.
                        if (game.agressivity == TAgressivity.high) {
                            savedData.menerPetitAuBout = true
                        } else if ((playerData.couleurLongue !== TCard.Suit.undefined)
                                && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 4)
                        ) {
                            savedData.menerPetitAuBout = true
                        } else if ((playerData.numOfAtoutsMajeurs >= 2)
                                && (playerData.couleurLongue !== TCard.Suit.undefined)
                                && (playerData.numOfReprisesDeMainInCouleurs >= 1)
                        ) {
                            savedData.menerPetitAuBout = true
                        }
                    } else if (playerData.numOfAtouts >= 9) { // <=9 atouts
                        if (game.agressivity == TAgressivity.high) {
                            savedData.menerPetitAuBout = true
                        } else if ((playerData.couleurLongue !== TCard.Suit.undefined)
                                && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 5)
                        ) {
                            savedData.menerPetitAuBout = true
                        } else if ((playerData.numOfAtoutsMajeurs >= 3)
                                && (playerData.couleurLongue !== TCard.Suit.undefined)
                                && (playerData.numOfReprisesDeMainInCouleurs >= 1)
                        ) {
                            savedData.menerPetitAuBout = true
                        }
                    } else if (playerData.numOfAtouts >= 8) // <=8 atouts
                    {
                        // Unlike the tiers above, these two checks are separate ifs, not an else
                        // chain. Either one can set the flag, and the second is still tested when
                        // aggressivity is high, with no change to the result.
                        if (game.agressivity == TAgressivity.high) {
                            savedData.menerPetitAuBout = true
                        }
                        // Needs a defined long suit plus either 3 hand-regaining cards, or 2 of
                        // them together with 4+ cards in the long suit. Example: 8 trumps, long
                        // suit of 4, 2 reprises gives true.
                        if ((playerData.couleurLongue !== TCard.Suit.undefined)
                                && ((playerData.numOfReprisesDeMainInCouleurs >= 3) || ((playerData.numOfReprisesDeMainInCouleurs >= 2) && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 4)))
                        ) {
                            savedData.menerPetitAuBout = true
                        }
                    } else if (playerData.numOfAtouts >= 7) // <=7 atouts
                    {
                        if (game.agressivity == TAgressivity.high) {
                            savedData.menerPetitAuBout = true
                        }
                        // With 7 trumps, the hand needs 2 majors including the 21 or the 20, a
                        // reprise inside the long suit itself, and 2 reprises overall or 1 with a
                        // 5-card long suit.
                        if ((playerData.numOfAtoutsMajeurs >= 2)
                                && ((playerData.hasCardInAtout[TCard.TrumpRank.trump21.value]) || (playerData.hasCardInAtout[TCard.TrumpRank.trump20.value]))
                                && (playerData.couleurLongue !== TCard.Suit.undefined)
                                && (playerData.numOfReprisesDeMainInCouleur[playerData.couleurLongue.value] >= 1)
                                && ((playerData.numOfReprisesDeMainInCouleurs >= 2) || ((playerData.numOfReprisesDeMainInCouleurs >= 1) && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 5)))
                        ) {
                            savedData.menerPetitAuBout = true
                        }
                    } else if ((((playerData.numOfAtouts < 7)
                                    && ((playerData.numOfAtouts < 6) || (playerData.hasExcuse)))
                                    || (playerData.numOfAtoutsMajeurs < 2)
                                    || (!(playerData.hasCardInAtout[TCard.TrumpRank.trump21.value])
                                    && !(playerData.hasCardInAtout[TCard.TrumpRank.trump20.value]))
                                    || (playerData.couleurLongue === TCard.Suit.undefined)
                                    || (playerData.numOfReprisesDeMainInCouleur[playerData.couleurLongue.value] < 1)
                                    || ((playerData.numOfReprisesDeMainInCouleurs < 3) && ((playerData.numOfReprisesDeMainInCouleurs < 2) || (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] < 5)))))
                    {
                        // Given that numOfAtouts is below 7 here, only a hand of exactly 6 trumps
                        // without the excuse goes on to the stricter test below.
                        if (playerData.numOfAtouts >= 7 // on a 6 atouts mais pas l'excuse, ou plus de 6 atouts avec l'excuse (avant le chien)
                                || (playerData.numOfAtouts >= 6) && !(playerData.hasExcuse))
                        {
                            // The first alternative needs 7+ trumps, so at this point only 3+
                            // major trumps can satisfy it. On top of that the long suit must have
                            // 6+ cards and its own reprise.
                            if ((((playerData.numOfAtouts >= 7) && (playerData.numOfAtoutsMajeurs >= 1) && (playerData.numOfAtoutsMoyens >= 3))
                                            || (playerData.numOfAtoutsMajeurs >= 3))
                                    && (playerData.couleurLongue !== TCard.Suit.undefined)
                                    && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 6)
                                    && (playerData.numOfReprisesDeMainInCouleur[playerData.couleurLongue.value] >= 1)
                                    && ((playerData.numOfReprisesDeMainInCouleurs >= 3) || ((playerData.numOfReprisesDeMainInCouleurs >= 2) && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 5)))
                            ) {
                                savedData.menerPetitAuBout = true
                            }
                        }
                    } else {
                        // Set when none of the weakness conditions above holds.
                        savedData.menerPetitAuBout = true
                    }
                }
                TGameType.players3 -> {
                    // In the 3-player game the hands are larger, so every threshold is higher: 15
                    // here means 14 trumps without the excuse.
                    if (playerData.numOfAtouts >= 15) // <=> 14 atouts, sans l'excuse
                    {
                        savedData.menerPetitAuBout = true
                    } else if (playerData.numOfAtouts >= 13) {
                        // Covers 13 and 14 trumps. It needs high aggressivity, or an 8-card long
                        // suit, or 3 majors with 2 reprises.
                        if (game.agressivity == TAgressivity.high) {
                            savedData.menerPetitAuBout = true
                        } else if ((playerData.couleurLongue !== TCard.Suit.undefined)
                                && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 8)
                        ) {
                            savedData.menerPetitAuBout = true
                        } else if ((playerData.numOfAtoutsMajeurs >= 3)
                                && (playerData.couleurLongue !== TCard.Suit.undefined)
                                && (playerData.numOfReprisesDeMainInCouleurs >= 2)
                        ) {
                            savedData.menerPetitAuBout = true
                        }
                    } else if (playerData.numOfAtouts >= 12) {
                        if (game.agressivity == TAgressivity.high) {
                            savedData.menerPetitAuBout = true
                        } else if ((playerData.couleurLongue !== TCard.Suit.undefined)
                                && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 9)
                        ) {
                            savedData.menerPetitAuBout = true
                        } else if ((playerData.numOfAtoutsMajeurs >= 3)
                                && (playerData.couleurLongue !== TCard.Suit.undefined)
                                && (playerData.numOfReprisesDeMainInCouleurs >= 2)
                        ) {
                            savedData.menerPetitAuBout = true
                        }
                    } else if (playerData.numOfAtouts >= 11) // <=11 atouts
                    {
                        // As in the 5-player tiers, this pair of checks is two independent ifs, so
                        // either one sets the flag.
                        if (game.agressivity == TAgressivity.high) {
                            savedData.menerPetitAuBout = true
                        }
                        // Needs 4 reprises, or 3 reprises with a long suit of 7+. Example: 11
                        // trumps, 3 reprises, 7 clubs gives true.
                        if ((playerData.couleurLongue !== TCard.Suit.undefined)
                                && ((playerData.numOfReprisesDeMainInCouleurs >= 4) || ((playerData.numOfReprisesDeMainInCouleurs >= 3) && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 7)))
                        ) {
                            savedData.menerPetitAuBout = true
                        }
                    } else if (playerData.numOfAtouts >= 10) // <=10 atouts
                    {
                        if (game.agressivity == TAgressivity.high) {
                            savedData.menerPetitAuBout = true
                        }
                        // With 10 trumps it needs 3 majors including the 21 or the 20, a reprise
                        // in the long suit, and either 4 reprises or 3 with 8 cards in that suit.
                        if ((playerData.numOfAtoutsMajeurs >= 3)
                                && ((playerData.hasCardInAtout[TCard.TrumpRank.trump21.value]) || (playerData.hasCardInAtout[TCard.TrumpRank.trump20.value]))
                                && (playerData.couleurLongue !== TCard.Suit.undefined)
                                && (playerData.numOfReprisesDeMainInCouleur[playerData.couleurLongue.value] >= 1)
                                && ((playerData.numOfReprisesDeMainInCouleurs >= 4) || ((playerData.numOfReprisesDeMainInCouleurs >= 3) && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 8)))
                        ) {
                            savedData.menerPetitAuBout = true
                        }
                    } else if ((((playerData.numOfAtouts < 7)
                                    && ((playerData.numOfAtouts < 6) || (playerData.hasExcuse)))// OR few atouts
                                    || (playerData.numOfAtoutsMajeurs < 3)
                                    || !(playerData.hasCardInAtout[TCard.TrumpRank.trump21.value]) && !(playerData.hasCardInAtout[TCard.TrumpRank.trump20.value]) // OR 1 or no spadasse
                                    || (playerData.couleurLongue === TCard.Suit.undefined)
                                    || (playerData.numOfReprisesDeMainInCouleur[playerData.couleurLongue.value] < 2)
                                    || ((playerData.numOfReprisesDeMainInCouleurs < 3) && ((playerData.numOfReprisesDeMainInCouleurs < 3) || (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] < 8))))
                    ) {
                        // Requires 7+ trumps, or 6 without the excuse. On top of that it needs
                        // either 9+ trumps with 2 majors and 4 medium trumps, or 4 majors, plus a
                        // 6-card long suit holding its own reprise.
                        if (((playerData.numOfAtouts >= 7)
                                        || (playerData.numOfAtouts >= 6) && !(playerData.hasExcuse)) &&   // il faut que l'excuse soit incluse dans les X (X>6) pour poursuivre, sinon avec 6 atouts + excuse a tort de conclure
                                (((playerData.numOfAtouts >= 9) && (playerData.numOfAtoutsMajeurs >= 2) && (playerData.numOfAtoutsMoyens >= 4))
                                        // OR plus de 3 grands atouts
                                        || (playerData.numOfAtoutsMajeurs >= 4))
                                && (playerData.couleurLongue !== TCard.Suit.undefined)
                                && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 6)
                                && (playerData.numOfReprisesDeMainInCouleur[playerData.couleurLongue.value] >= 1)
                                && ((playerData.numOfReprisesDeMainInCouleurs >= 3) || ((playerData.numOfReprisesDeMainInCouleurs >= 2) && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 5)))
                        ) {
                            savedData.menerPetitAuBout = true
                        }
                    } else {
                        savedData.menerPetitAuBout = true
                    }
                }
                else -> {
                    // The default branch covers every game type other than 5 and 3 players. 13
                    // here means 12 trumps without the excuse.
                    if (playerData.numOfAtouts >= 13) // <=> 12 atouts, sans l'excuse
                    {
                        savedData.menerPetitAuBout = true
                    } else if (playerData.numOfAtouts >= 11) {
                        if (game.agressivity == TAgressivity.high) {
                            savedData.menerPetitAuBout = true
                        } else if ((playerData.couleurLongue !== TCard.Suit.undefined)
                                && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 6)
                        ) {
                            savedData.menerPetitAuBout = true
                        } else if ((playerData.numOfAtoutsMajeurs >= 2)
                                && (playerData.couleurLongue !== TCard.Suit.undefined)
                                && (playerData.numOfReprisesDeMainInCouleurs >= 1)
                        ) {
                            savedData.menerPetitAuBout = true
                        }
                    } else if (playerData.numOfAtouts >= 10) // <=10 atouts
                    {
                        if (game.agressivity == TAgressivity.high) {
                            savedData.menerPetitAuBout = true
                        } else if ((playerData.couleurLongue !== TCard.Suit.undefined)
                                && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 7)
                        ) {
                            savedData.menerPetitAuBout = true
                        } else if ((playerData.numOfAtoutsMajeurs >= 3)
                                && (playerData.couleurLongue !== TCard.Suit.undefined)
                                && (playerData.numOfReprisesDeMainInCouleurs >= 1)
                        ) {
                            savedData.menerPetitAuBout = true
                        }
                    } else if (playerData.numOfAtouts >= 9) // <=9 atouts
                    {
                        if (game.agressivity == TAgressivity.high) {
                            savedData.menerPetitAuBout = true
                        }
                        // For 9 trumps it needs 3 reprises, or 2 with a long suit of 5+. This
                        // check still runs after the aggressivity check.
                        if ((playerData.couleurLongue !== TCard.Suit.undefined)
                                && ((playerData.numOfReprisesDeMainInCouleurs >= 3) || ((playerData.numOfReprisesDeMainInCouleurs >= 2) && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 5)))
                        ) {
                            savedData.menerPetitAuBout = true
                        }
                    } else if (playerData.numOfAtouts >= 8) // <= 8 atouts
                    {
                        if (game.agressivity == TAgressivity.high) {
                            savedData.menerPetitAuBout = true
                        }
                        // With 8 trumps it needs 3 majors including the 21 or the 20, a reprise in
                        // the long suit, and 3 reprises or 2 with 5 long-suit cards.
                        if ((playerData.numOfAtoutsMajeurs >= 3)
                                && ((playerData.hasCardInAtout[TCard.TrumpRank.trump21.value]) || (playerData.hasCardInAtout[TCard.TrumpRank.trump20.value]))
                                && (playerData.couleurLongue !== TCard.Suit.undefined)
                                && (playerData.numOfReprisesDeMainInCouleur[playerData.couleurLongue.value] >= 1)
                                && ((playerData.numOfReprisesDeMainInCouleurs >= 3) || ((playerData.numOfReprisesDeMainInCouleurs >= 2) && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 5)))
                        ) {
                            savedData.menerPetitAuBout = true
                        }
                    } else if ((((playerData.numOfAtouts < 7)
                                    && ((playerData.numOfAtouts < 6) || (playerData.hasExcuse)))// OR few atouts
                                    || (playerData.numOfAtoutsMajeurs < 3)
                                    || !(playerData.hasCardInAtout[TCard.TrumpRank.trump21.value]) && !(playerData.hasCardInAtout[TCard.TrumpRank.trump20.value]) // OR 1 or no spadasse
                                    || (playerData.couleurLongue === TCard.Suit.undefined)
                                    || (playerData.numOfReprisesDeMainInCouleur[playerData.couleurLongue.value] < 1)
                                    || ((playerData.numOfReprisesDeMainInCouleurs < 3) && ((playerData.numOfReprisesDeMainInCouleurs < 2) || (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] < 5))))
                    ) {
                        // Only 7 trumps, or 6 without the excuse, may go on to the long-suit test
                        // below.
                        if ((playerData.numOfAtouts >= 7)
                                || ((playerData.numOfAtouts >= 6) && !playerData.hasExcuse)) {
                            if ((((playerData.numOfAtouts >= 7) && (playerData.numOfAtoutsMajeurs >= 1) && (playerData.numOfAtoutsMoyens >= 3))
                                            // OR plus de 2 grands atouts
                                            || (playerData.numOfAtoutsMajeurs >= 3))
                                    && (playerData.couleurLongue !== TCard.Suit.undefined)
                                    && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 6)
                                    && (playerData.numOfReprisesDeMainInCouleur[playerData.couleurLongue.value] >= 1)
                                    && ((playerData.numOfReprisesDeMainInCouleurs >= 3) || ((playerData.numOfReprisesDeMainInCouleurs >= 2) && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 5)))
                            ) {
                                savedData.menerPetitAuBout = true
                            }
                        }
                    } else {
                        savedData.menerPetitAuBout = true
                    }
                }
            }
        }
        // Cleared for every player, so a holder of the Petit always ends with chasserPetit false.
        savedData.chasserPetit = false
        if (!playerData.hasPetit) {
            when (game.gameType) {
                TGameType.players5 -> {
                    // For 5 players, exactly 7 trumps needs a run of 4 top master trumps. Any
                    // other count from 5 up needs a run of 7. Below 5 the flag stays false.
                    if (playerData.numOfAtouts >= 5) {
                        if (playerData.numOfAtouts == 7) {
                            if (playerData.numOfSuiteInitialeAtoutsMaitres >= 4) {
                                savedData.chasserPetit = true
                            }
                        } else
                        {
                            if (playerData.numOfSuiteInitialeAtoutsMaitres >= 7) {
                                savedData.chasserPetit = true
                            }
                        }
                    }
                }
                TGameType.players4 -> {
                    if (playerData.numOfAtouts >= 7) // <=> plus de 6 atouts
                    {
                        // Trump ranks are walked from 21 downward, and the loop stops below 15, so
                        // the 7 ranks 21 to 15 are checked. Missing at most 2 of them sets the
                        // flag. Example: holding 21,20,19,17,16 misses 18 and 15, which gives
                        // true.
                        run {
                            // count the missing trumps from 21 down to 15
                            var numOfNonPresentAtoutsMineurs = 0
                            for (atoutRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                                if (atoutRank < TCard.TrumpRank.trump15) {
                                    break
                                }
                                // Builds the card only to read its trumpRank index into
                                // hasCardInAtout.
                                val atoutCard = TCard(atoutRank)
                                if (!playerData.hasCardInAtout[atoutCard.trumpRank.value]) {
                                    numOfNonPresentAtoutsMineurs++
                                }
                            }
                            if (numOfNonPresentAtoutsMineurs <= 2) {
                                savedData.chasserPetit = true
                            }
                        }
                        // Each exact trump count has its own rules, and they are all additive.
                        // Counts outside 7 to 18 add nothing here, but the counting rule above and
                        // the fallback below still apply.
                        when (playerData.numOfAtouts) {
                            7 -> {
                                if ((playerData.numOfSuiteInitialeAtoutsMaitres >= 5)
                                        && (playerData.numOfReprisesDeMainInCouleurs >= 2)
                                ) {
                                    savedData.chasserPetit = true
                                }
                            }
                            // Every rule for 8 trumps needs 2 hand-regaining cards. The more
                            // master trumps the player holds in a row, the fewer of the 18 to 15
                            // are required.
                            8 -> {
                                if (playerData.numOfReprisesDeMainInCouleurs >= 2) {
                                    if (playerData.numOfSuiteInitialeAtoutsMaitres >= 5) {
                                        savedData.chasserPetit = true
                                    }
                                    if ((playerData.numOfSuiteInitialeAtoutsMaitres >= 4)
                                            && playerData.hasCardInAtout[TCard.TrumpRank.trump16.value]
                                    ) {
                                        savedData.chasserPetit = true
                                    }
                                    if ((playerData.numOfSuiteInitialeAtoutsMaitres >= 3)
                                            && playerData.hasCardInAtout[TCard.TrumpRank.trump17.value]
                                    ) {
                                        savedData.chasserPetit = true
                                    }
                                    if ((playerData.numOfSuiteInitialeAtoutsMaitres >= 2)
                                            && playerData.hasCardInAtout[TCard.TrumpRank.trump18.value]
                                            && playerData.hasCardInAtout[TCard.TrumpRank.trump17.value]
                                    ) {
                                        savedData.chasserPetit = true
                                    }
                                    if ((playerData.numOfSuiteInitialeAtoutsMaitres >= 2)
                                            && playerData.hasCardInAtout[TCard.TrumpRank.trump17.value]
                                            && playerData.hasCardInAtout[TCard.TrumpRank.trump16.value]
                                            && playerData.hasCardInAtout[TCard.TrumpRank.trump15.value]
                                    ) {
                                        savedData.chasserPetit = true
                                    }
                                }
                            }

                            // With 9 trumps a single reprise is enough. A run of only 1 master
                            // trump also qualifies when the 19, one of 18/17 and one of 16/15 are
                            // held.
                            9 -> {
                                if (playerData.numOfReprisesDeMainInCouleurs >= 1) {
                                    if (playerData.numOfSuiteInitialeAtoutsMaitres >= 5) {
                                        savedData.chasserPetit = true
                                    }
                                    if ((playerData.numOfSuiteInitialeAtoutsMaitres >= 4)
                                            && playerData.hasCardInAtout[TCard.TrumpRank.trump16.value]
                                    ) {
                                        savedData.chasserPetit = true
                                    }
                                    if ((playerData.numOfSuiteInitialeAtoutsMaitres >= 3)
                                            && playerData.hasCardInAtout[TCard.TrumpRank.trump17.value]
                                    ) {
                                        savedData.chasserPetit = true
                                    }
                                    if ((playerData.numOfSuiteInitialeAtoutsMaitres >= 2)
                                            && playerData.hasCardInAtout[TCard.TrumpRank.trump18.value]
                                            && playerData.hasCardInAtout[TCard.TrumpRank.trump17.value]
                                    ) {
                                        savedData.chasserPetit = true
                                    }
                                    if ((playerData.numOfSuiteInitialeAtoutsMaitres >= 2)
                                            && playerData.hasCardInAtout[TCard.TrumpRank.trump17.value]
                                            && playerData.hasCardInAtout[TCard.TrumpRank.trump16.value]
                                            && playerData.hasCardInAtout[TCard.TrumpRank.trump15.value]
                                    ) {
                                        savedData.chasserPetit = true
                                    }
                                    if ((playerData.numOfSuiteInitialeAtoutsMaitres >= 1)
                                            && playerData.hasCardInAtout[TCard.TrumpRank.trump19.value]
                                            && (playerData.hasCardInAtout[TCard.TrumpRank.trump18.value] || playerData.hasCardInAtout[TCard.TrumpRank.trump17.value])
                                            && (playerData.hasCardInAtout[TCard.TrumpRank.trump16.value] || playerData.hasCardInAtout[TCard.TrumpRank.trump15.value])
                                    ) {
                                        savedData.chasserPetit = true
                                    }
                                }
                            }
                            10 -> {
                                if (playerData.numOfReprisesDeMainInCouleurs >= 1) {
                                    if (playerData.numOfSuiteInitialeAtoutsMaitres >= 4) {
                                        savedData.chasserPetit = true
                                    }
                                    if ((playerData.numOfSuiteInitialeAtoutsMaitres >= 3)
                                            && playerData.hasCardInAtout[TCard.TrumpRank.trump17.value]
                                    ) {
                                        savedData.chasserPetit = true
                                    }
                                    if ((playerData.numOfSuiteInitialeAtoutsMaitres >= 2)
                                            && playerData.hasCardInAtout[TCard.TrumpRank.trump18.value]
                                    ) {
                                        savedData.chasserPetit = true
                                    }
                                    if ((playerData.numOfSuiteInitialeAtoutsMaitres >= 2)
                                            && playerData.hasCardInAtout[TCard.TrumpRank.trump17.value]
                                            && playerData.hasCardInAtout[TCard.TrumpRank.trump16.value]
                                    ) {
                                        savedData.chasserPetit = true
                                    }
                                    if ((playerData.numOfSuiteInitialeAtoutsMaitres >= 1)
                                            && playerData.hasCardInAtout[TCard.TrumpRank.trump19.value]
                                            && (playerData.hasCardInAtout[TCard.TrumpRank.trump18.value] || playerData.hasCardInAtout[TCard.TrumpRank.trump17.value])
                                            && (playerData.hasCardInAtout[TCard.TrumpRank.trump16.value] || playerData.hasCardInAtout[TCard.TrumpRank.trump15.value])
                                    ) {
                                        savedData.chasserPetit = true
                                    } else if (playerData.hasCardInAtout[TCard.TrumpRank.trump20.value]
                                            && playerData.hasCardInAtout[TCard.TrumpRank.trump19.value]
                                            && (playerData.hasCardInAtout[TCard.TrumpRank.trump18.value] || playerData.hasCardInAtout[TCard.TrumpRank.trump17.value])
                                            && (playerData.hasCardInAtout[TCard.TrumpRank.trump16.value] || playerData.hasCardInAtout[TCard.TrumpRank.trump15.value])
                                    ) {
                                        savedData.chasserPetit = true
                                    }
                                }
                                // Lies outside the reprise check, so 4 master trumps in a row set
                                // the flag with 10 trumps even when there are no reprises.
                                if (playerData.numOfSuiteInitialeAtoutsMaitres >= 4) {
                                    savedData.chasserPetit = true
                                }
                            }
                            // From 11 trumps upward no reprise is needed, and the master-run
                            // length required falls as the trump count rises.
                            11 -> {
                                if (playerData.numOfSuiteInitialeAtoutsMaitres >= 4) {
                                    savedData.chasserPetit = true
                                }
                                if ((playerData.numOfSuiteInitialeAtoutsMaitres >= 3)
                                        && playerData.hasCardInAtout[TCard.TrumpRank.trump17.value]
                                ) {
                                    savedData.chasserPetit = true
                                }
                                if ((playerData.numOfSuiteInitialeAtoutsMaitres >= 2)
                                        && playerData.hasCardInAtout[TCard.TrumpRank.trump17.value]
                                ) {
                                    savedData.chasserPetit = true
                                }
                                if ((playerData.numOfSuiteInitialeAtoutsMaitres >= 1)
                                        && playerData.hasCardInAtout[TCard.TrumpRank.trump19.value]
                                        && playerData.hasCardInAtout[TCard.TrumpRank.trump18.value]
                                ) {
                                    savedData.chasserPetit = true
                                }
                            }

                            12 -> {
                                if (playerData.numOfSuiteInitialeAtoutsMaitres >= 3) {
                                    savedData.chasserPetit = true
                                }
                                if ((playerData.numOfSuiteInitialeAtoutsMaitres >= 2)
                                        && playerData.hasCardInAtout[TCard.TrumpRank.trump17.value]
                                ) {
                                    savedData.chasserPetit = true
                                }
                                if ((playerData.numOfSuiteInitialeAtoutsMaitres >= 1)
                                        && playerData.hasCardInAtout[TCard.TrumpRank.trump19.value]
                                ) {
                                    savedData.chasserPetit = true
                                }
                            }

                            13, 14 -> {
                                if (playerData.numOfSuiteInitialeAtoutsMaitres >= 2) {
                                    savedData.chasserPetit = true
                                }
                                if ((playerData.numOfSuiteInitialeAtoutsMaitres >= 1)
                                        && (playerData.hasCardInAtout[TCard.TrumpRank.trump19.value] || playerData.hasCardInAtout[TCard.TrumpRank.trump18.value])
                                ) {
                                    savedData.chasserPetit = true
                                }
                            }

                            15 -> if (playerData.numOfSuiteInitialeAtoutsMaitres >= 2) {
                                savedData.chasserPetit = true
                            }

                            16, 17 -> {
                                if (playerData.numOfSuiteInitialeAtoutsMaitres >= 2) {
                                    savedData.chasserPetit = true
                                }
                            }

                            // With 18 trumps, holding the 21 alone is enough.
                            18 -> if (playerData.hasCardInAtout[TCard.TrumpRank.trump21.value]) {
                                savedData.chasserPetit = true
                            }

                            else -> {}
                        }
                    }
                    // A fallback that applies only when no rule above fired: 10+ trumps, 2 majors
                    // and 2 reprises.
                    if (!savedData.chasserPetit) {
                        if ((playerData.numOfAtouts >= 10) && (playerData.numOfAtoutsMajeurs >= 2) && (playerData.numOfReprisesDeMainInCouleurs >= 2)
                        ) {
                            savedData.chasserPetit = true
                        }
                    }
                }
                TGameType.players3 -> {
                    // For 3 players the flag needs at least 10 trumps and a run of 7 master
                    // trumps. Both the 10-trump branch and the higher-count branch use that same
                    // run length.
                    if (playerData.numOfAtouts >= 10) // <=> plus de 9 atouts
                    {
                        if (playerData.numOfAtouts == 10) {
                            if (playerData.numOfSuiteInitialeAtoutsMaitres >= 7) {
                                savedData.chasserPetit = true
                            }
                        } else  // >10 atouts
                        {
                            if (playerData.numOfSuiteInitialeAtoutsMaitres >= 7) {
                                savedData.chasserPetit = true
                            }
                        }
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Rebuilds joueurType for every seat as seen by the player at noIndex. This runs before the
     * rest of actualizeData, so later checks on defence or attack use the current roles.
     */
    private fun setPlayersType(noIndex: Int) {
        // pcData is player noIndex's own model. Writing joueurType here changes only that player's
        // view of the table.
        val pcData = TStrategy.instance.playCardPlayerData[noIndex]

        // 5 joueurs
        if (game.gameType == TGameType.players5) {
            // In a five-player game with the called-king holder still unknown, every seat other
            // than the declarer falls to defence. The one exception is the modelled player itself,
            // when it holds the called card.
            for (noPos in allPlayers) {

                // possesseur du roi appelé connu
                if (roiAppelePlayer != TPlayer.NoPosition.undefined) {
                    // Le joueur est le preneur
                    if (noPos == round.declarer) {
                        pcData.joueurType[noPos.value] = JoueurType.attaque
                    }
                    // Le joueur possède l'appelé et on connaît son identité
                    else if (noPos == roiAppelePlayer) {
                        pcData.joueurType[noPos.value] = JoueurType.attaquePartenaire
                    }
                    // défense
                    else {
                        pcData.joueurType[noPos.value] = JoueurType.defense
                    }
                }

                // possesseur du roi appelé inconnu
                else {
                    // Le joueur est le preneur
                    if (noPos == round.declarer) {
                        pcData.joueurType[noPos.value] = JoueurType.attaque
                    }
                    // Le joueur possède l'appelé
                    else if ((noPos.value == noIndex) && pcData.hasCardInCouleur[round.declarerPartnerCard.suit.value][round.declarerPartnerCard.rank.value]) {
                        // The test is limited to noPos.value == noIndex because hasCardInCouleur
                        // describes the modelled player's own hand, not the hand of noPos.
                        pcData.joueurType[noPos.value] = JoueurType.attaquePartenaire
                    }
                    // défense
                    else {
                        pcData.joueurType[noPos.value] = JoueurType.defense
                    }
                }
            }
        }

        // 4 joueurs
        else {
            // A four-player game has no partner, so every seat other than the declarer is defence.
            for (noPos in allPlayers) {
                // Le joueur est le preneur
                if (noPos == round.declarer) {
                    pcData.joueurType[noPos.value] = JoueurType.attaque
                } else {
                    pcData.joueurType[noPos.value] = JoueurType.defense
                }
            }
        }
    }

    // Met à jour les propriétés maîtreEnAtout, maitreDansLaCouleur, maitreDansLaCouleurHorsPli
    private fun actualizeData(trickIndex: Int, cardIndex: Int) {

        // actualize for all modelisedPlayers
        for (i in 0 until game.numOfPlayers) {
            // Each seat's view is refreshed with the same trick position. Any seat left out would
            // keep stale flags from an earlier card.
            actualizeData(i, trickIndex, cardIndex)
        }
    }

    // Met à jour les propriétés maîtreEnAtout, maitreDansLaCouleur, maitreDansLaCouleurHorsPli
    private fun actualizeData(actualizePlayerIndex: Int, trickIndex: Int, cardIndex: Int) {
        var card: TCard
        var currentCard: TTrickCard
        var pcData: TStrategyPlayCardPlayerData
        var playCardSavedData: TStrategyPlayCardPlayerSavedData
        var noPos: TPlayer.NoPosition

        // décode
        noPos = TPlayer.NoPosition.from(actualizePlayerIndex)

        // current player type
        setPlayersType(actualizePlayerIndex)

        // remplissage
        pcData = TStrategy.instance.playCardPlayerData[actualizePlayerIndex]
        // The saved data lasts longer than the per-card fields reset below. isDefensePetitDone is
        // kept in it so the petit check stops once it has been decided.
        playCardSavedData = TStrategy.instance.playCardPlayerSavedData[actualizePlayerIndex]

        // remplissage atoutsEpuisesPli
        if (pcData.isAtoutsEpuisesPli.size <= round.numOfPlayers) pcData.isAtoutsEpuisesPli = IntArray(5) { -1 }

        // remplissage numOfAtoutsCardsDehorsAtPli
        if (pcData.numOfAtoutsCardsDehorsAtPli.size <= round.numOfCardsInHand) pcData.numOfAtoutsCardsDehorsAtPli = IntArray(24) { -1 }

        // remplissage numOfTimesAtoutEntameApresPetitSorti
        if (pcData.numOfTimesAtoutEntameApresPetitSorti.size < 5) pcData.numOfTimesAtoutEntameApresPetitSorti = IntArray(5)

        // remplissage preneurAJoueExcuseAuPremierTour
        if (pcData.preneurAJoueExcuseAuPremierTour.size < 4) pcData.preneurAJoueExcuseAuPremierTour = BooleanArray(4)

        // au premier pli
        if ((trickIndex == 0 || (trickIndex == 1 && playerIndex == 0)) && round.handfuls.size > 0) {
            // mise à jour des cartes possédées par les joueurs ayant déclaré une poignée
            for (handful in round.handfuls) {
                // le joueur a déclaré une poignée. Connaît l'ensemble de ses cartes.
                if (handful.value >= TDeclaredHandful.simple) {
                    // pour chaque carte de la poignée
                    for (card in handful.cards) {
                        // init playerHasCard
                        pcData.playerHasCard[handful.playerNo.value][card.value.value] = true
                    }
                }
            }
        }

        // si pas encore fini, petit déjà joué ?
        if (!playCardSavedData.isDefensePetitDone) {

            // pour chaque joueur
            for (noPosJoueur in allPlayers) {

                // le joueur a déclaré une poignée
                if (round.getHandful(noPosJoueur) >= TDeclaredHandful.simple) {

                    // l'actuel joueur est de la défense
                    if (pcData.joueurType[actualizePlayerIndex] == JoueurType.defense)
                    {

                        // le joueur possède le petit d'atout
                        if (round.isCardInHandful(noPosJoueur, TCard.Value.trump1)) {

                            // si le joueur n'est pas de la défense
                            if (pcData.joueurType[noPosJoueur.value] != JoueurType.defense) {

                                // A handful has shown the petit in a hand that is not on the same
                                // side as the viewer. Once this is set, the whole block is skipped
                                // on later calls.
                                playCardSavedData.isDefensePetitDone = true

                                // pour chaque joueur
                                for (noPos1 in allPlayers) {

                                    // si le joueur est de la défense
                                    if (pcData.joueurType[noPos1.value] == JoueurType.defense) {
                                        // Every defender is marked, not only the handful holder.
                                        // The flag describes the side, and defence roles come from
                                        // setPlayersType.
                                        pcData.isDefensePetitPlayerDone[noPos1.value] = true
                                    }
                                }
                            }
                        }
                    }

                    // l'actuel joueur est du côté du preneur
                    else {

                        // le joueur possède le petit d'atout
                        if (round.isCardInHandful(noPosJoueur, TCard.Value.trump1)) {

                            // si le joueur est de la défense
                            if (pcData.joueurType[noPosJoueur.value] == JoueurType.defense) {

                                // le petit est vraiment à la défense
                                playCardSavedData.isDefensePetitDone = true

                                // pour chaque joueur
                                for (noPos1 in allPlayers) {

                                    // si le joueur est de la défense
                                    if (pcData.joueurType[noPos1.value] == JoueurType.defense) {
                                        pcData.isDefensePetitPlayerDone[noPos1.value] = true
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // 5 joueurs, roi appelé
        if (game.gameType == TGameType.players5) {

            // si le possesseur du roi appelé est connu
            if (roiAppelePlayer != TPlayer.NoPosition.undefined) {

                // met à jour les infos du possesseur du roi
                for (noPos in allPlayers) {

                    // si différent du preneur
                    if (noPos != round.declarer) {

                        // si possesseur de l'appelé
                        if (noPos == roiAppelePlayer) {
                            // This repeats the role set in setPlayersType for the known holder of
                            // the called king, so the role stays correct even after the handful
                            // processing above.
                            pcData.joueurType[noPos.value] = JoueurType.attaquePartenaire
                        }
                    }
                }
            }
        }

        // maitreEnAtout
        pcData.isMaitreEnAtout = false
        // The trumps are walked strongest first, excluding the excuse. The first trump not yet
        // played is the master trump, and the break at 252 stops the walk there.
        boucle@ for (rank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
            var trumpCard = TCard(rank)

            // sauf l'excuse

            // si atout n'a pas été sorti
            if (!isCardPlayed[trumpCard.value.value]) {

                // maitreEnAtout = joueur détient le plus fort atout non sorti
                pcData.isMaitreEnAtout = pcData.hasCardInAtout[trumpCard.trumpRank.value]
                // The "hors pli" value keeps mastery without looking at the current trick.
                // isMaitreEnAtout can then be cleared by a higher trump already played in this
                // trick.
                pcData.isMaitreEnAtoutHorsPli = pcData.isMaitreEnAtout

                // si un atout plus fort a déjà été joué dans le pli, le joueur n'est plus maître
                if (pcData.isMaitreEnAtout && round.tricks.size >= trickIndex + 1) {
                    var trick = round.tricks[trickIndex]
                    // Only cards already on the table count. Scanning stops at an undefined slot,
                    // and also past cardIndex when a card position is given. A cardIndex of -1
                    // means the whole trick is scanned.
                    for (i in 0 until trick.cards.size) {
                        currentCard = trick.cards[i]
                        if (currentCard.value == TCard.Value.undefined) break
                        if (cardIndex != -1 && i > cardIndex) break

                        // si atout
                        if (currentCard.isTrump && currentCard.trumpRank > trumpCard.trumpRank) {

                            // ce joueur n'est plus le maître en atout
                            pcData.isMaitreEnAtout = false

                            // sortie de la boucle
                            break
                        }
                    }
                }
                // Only the highest unplayed trump decides mastery, so the walk always ends at the
                // first unplayed trump.
                break
            }
        }

        // chercher combien d'atouts pas encore joués
        pcData.numOfNotPlayedAtoutsCards = 0
        // Counts the unplayed trumps other than the excuse, including the viewer's own. For
        // example, 21 trumps with 8 played gives 13.
        for (rank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
            card = TCard(rank)

            // sauf l'excuse

            // si atout n'a pas été sorti
            if (!isCardPlayed[card.value.value]) {
                ++pcData.numOfNotPlayedAtoutsCards
            }
        }

        // chercher combien d'atouts pas encore joués non possédés par le joueur
        pcData.numOfAtoutsCardsDehors = pcData.numOfNotPlayedAtoutsCards - numOfPlayerAtoutCardsGlobal(noPos)

        // carte au chien
        if (round.declarerBid >= TBid.take && round.declarerBid <= TBid.guard) {
        }

        // mémorise le nombre d'atouts dehors à ce pli
        pcData.numOfAtoutsCardsDehorsAtPli[trickIndex] = pcData.numOfAtoutsCardsDehors

        // suiteMaitreEnAtout : nombre d'atouts maîtres qui se suivent chez le joueur
        pcData.numOfSuiteAtoutsMaitres = 0
        // This counts how many of the strongest unplayed trumps the player holds in an unbroken
        // run from the top. isSuiteMaitreEnAtout stays true only if that run is at least as long
        // as the trumps held outside.
        pcData.isSuiteMaitreEnAtout = false
        if (pcData.isMaitreEnAtout) {
            pcData.isSuiteMaitreEnAtout = true
            // A missing trump ends the run. Holding trumps 21, 20 and 18 with 19 unplayed
            // elsewhere gives a count of 2.
            for (rank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                card = TCard(rank)

                // sauf l'excuse

                // si atout n'a pas été sorti
                if (!isCardPlayed[card.value.value]) {

                    // si le joueur n'a pas cet atout
                    if (!pcData.hasCardInAtout[card.trumpRank.value]) {

                        // si la suite ne couvre pas tous les atouts dehors
                        if (pcData.numOfSuiteAtoutsMaitres < pcData.numOfAtoutsCardsDehors) {

                            // ce joueur ne possède pas toutes les maitres
                            pcData.isSuiteMaitreEnAtout = false
                        }

                        // sortir
                        break
                    }

                    // incrémenter numOfSuiteAtoutsMaitres
                    ++pcData.numOfSuiteAtoutsMaitres
                }
            }
        }

        // maitreDansLaCouleur[couleurCourante]
        var suits = TCard.Suit.allColorValues()
        // boucle sur couleurs sauf atout
        for (couleur in suits) {
            // isCardInEcart skips cards known to be in the discard. Otherwise a discarded king
            // could look like the master card of the suit.
            pcData.isMaitreDansLaCouleur[couleur.value] = false

            // boucle sur cartes de la meme couleur sauf atout
            boucle@ for (i in TCard.Rank.allDescendingValues()) {
                var rank = i
                var card = TCard(couleur, rank)

                // si carte à l'écart ou déjà jouée
                if (pcData.isCardInEcart[couleur.value][rank.value] || isCardPlayed[card.value.value]) continue

                // le joueur possède la plus forte carte restante
                pcData.isMaitreDansLaCouleur[couleur.value] = hasPlayerGotCard(noPos, card)
                // As for trumps, the "hors pli" value ignores the current trick. The in-trick
                // value is cleared if a higher card of the same suit has already been played.
                pcData.isMaitreDansLaCouleurHorsPli[couleur.value] = pcData.isMaitreDansLaCouleur[couleur.value]

                // si une carte plus forte de la couleur a déjà été jouée dans le pli, le joueur n'est plus maître
                if (pcData.isMaitreDansLaCouleur[couleur.value] && round.tricks.size >= trickIndex + 1) {
                    var trick = round.tricks[trickIndex]
                    for (i in 0 until trick.cards.size) {
                        currentCard = trick.cards[i]
                        if (currentCard.value == TCard.Value.undefined) break
                        // The same cut-off rules as for trumps: stop at the first empty slot, and
                        // stop after cardIndex when one is given.
                        if (cardIndex != -1 && i > cardIndex) break

                        // si même couleur
                        if (!currentCard.isTrump && currentCard.suit == couleur) {

                            // si carte plus forte
                            if (currentCard.rank > rank) {

                                // ce joueur n'est plus le maître dans la couleur
                                pcData.isMaitreDansLaCouleur[couleur.value] = false

                                // sortie de la boucle
                                break
                            }
                        }
                    }
                }

                // sortie de la boucle boucle forts Couleurs
                break
            }

            // chercher combien de cartes de la couleur actuelle pas encore joués
            pcData.numOfNotPlayedCardsInCouleur[couleur.value] = 0
            // Counts the unplayed cards of the suit, including those in the player's hand and in
            // the discard. The subtractions that follow remove the known ones.
            for (rank in TCard.Rank.allDescendingValues()) {
                var card = TCard(couleur, rank)

                //  si la carte n'a pas été sorti
                if (!isCardPlayed[card.value.value]) {
                    ++pcData.numOfNotPlayedCardsInCouleur[couleur.value]
                }
            }

            // chercher combien de cartes de la meme couleur pas encore jouées non possédées par le joueur
            pcData.numOfCardsInCouleurDehors[couleur.value] = pcData.numOfNotPlayedCardsInCouleur[couleur.value] - numOfPlayerCardsInCouleurGlobal(noPos, couleur)

            // puis cartes à l'écart
            if ((noPos == round.declarer) && (round.declarerBid >= TBid.take) && (round.declarerBid <= TBid.guard)) {
                // Only the declarer knows its own discard, and only for take or guard. For higher
                // bids the dog is not used by the declarer, so nothing is subtracted.
                pcData.numOfCardsInCouleurDehors[couleur.value] = pcData.numOfCardsInCouleurDehors[couleur.value] - pcData.numOfEcartCardsInCouleur[couleur.value]
            }

            // initialise la théorie des coupes.
            // si des cartes de la couleur sont encore dehors
            if (pcData.numOfCardsInCouleurDehors[couleur.value] != 0) {
                // The labelled run lets return@coupe give up the deduction as soon as one unplayed
                // card has no known place.
                run coupe@{

                    // boucle sur cartes de la meme couleur
                    for (rank in TCard.Rank.allDescendingValues()) {
                        var card = TCard(couleur, rank)

                        // si la carte n'a pas été sorti
                        // et si pas possesseur
                        // et si pas au chien
                        if (!isCardPlayed[card.value.value] && !hasPlayerGotCard(noPos, card) && !hasChienGotCard(card)) {
                            // An unplayed card that is neither the player's nor in the dog may sit
                            // with anyone, so no one can be marked as void.
                            return@coupe
                        }
                    }

                    // toutes les cartes restantes sont connues : les autres joueurs de la défense sont coupés
                    for (noPos1 in allPlayers) {

                        // When every remaining card is held by the viewer or lies in the dog, the
                        // other defenders must be void. This branch marks only defenders, not
                        // attackers.
                        if (noPos1 == noPos) continue
                        if (pcData.joueurType[noPos1.value] == JoueurType.defense) {
                            pcData.playerCoupe[couleur.value][noPos1.value] = true

                            // la couleur est coupée par la défense
                            pcData.defenseCoupe[couleur.value] = true
                        }
                    }
                }
            }

            // sinon
            else {

                // pour chaque autre joueur
                for (noPos1 in allPlayers) {

                    // With no card of the suit left outside, every other player is void in it.
                    // That sets defenseCoupe or attaqueCoupe according to each player's role.
                    if (noPos1 == noPos) continue

                    // le joueur est coupé
                    pcData.playerCoupe[couleur.value][noPos1.value] = true

                    // si c'est un joueurs de la défense
                    // la couleur est coupée par la défense
                    if (pcData.joueurType[noPos1.value] == JoueurType.defense) pcData.defenseCoupe[couleur.value] = true
                        // sinon si l'attaque
                    else pcData.attaqueCoupe[couleur.value] = true
                }
            }

            // suiteMaitreDansLaCouleur : nombre de cartes maîtres qui se suivent chez le joueur dans la couleur
            // init
            pcData.numOfSuiteMaitresDansLaCouleur[couleur.value] = 0
            // Mirrors the trump run, for an ordinary suit, counting the master cards the player
            // holds in sequence from the top of the suit.
            pcData.isSuiteMaitreDansLaCouleur[couleur.value] = false

            // si le joueur est maitre dans sa couleur
            if (pcData.isMaitreDansLaCouleur[couleur.value]) {
                pcData.isSuiteMaitreDansLaCouleur[couleur.value] = true

                // boucle sur cartes de la meme couleur
                for (rank in TCard.Rank.allDescendingValues()) {
                    // Discarded and played cards are left out, so a run such as King and Queen
                    // still counts when the missing higher cards are gone.
                    var card = TCard(couleur, rank)

                    //  si la carte n'a pas été sorti
                    //  si la carte n'est pas à l'écart
                    if (!isCardPlayed[card.value.value] && !pcData.isCardInEcart[couleur.value][card.rank.value]) {

                        // si le joueur n'a pas cette carte
                        if (!pcData.hasCardInCouleur[couleur.value][card.rank.value]) {

                            // si la suite ne couvre pas toutes les cartes dehors
                            if (pcData.numOfSuiteMaitresDansLaCouleur[couleur.value] < pcData.numOfCardsInCouleurDehors[couleur.value]) {

                                // ce joueur ne possède pas toutes les maitres
                                pcData.isSuiteMaitreDansLaCouleur[couleur.value] = false
                            }

                            // sortir
                            break
                        }

                        // incrémente le nombre (ex: As, 10 = 2)
                        ++pcData.numOfSuiteMaitresDansLaCouleur[couleur.value]

                        // nombre max trouvé
                        if (pcData.numOfSuiteMaitresDansLaCouleur[couleur.value] >= numOfPlayerCardsInCouleurGlobal(noPos, couleur)) {

                            // sortir
                            break
                        }
                    }
                }
            }
        }

        // preneurDejaJoue, attaqueDejaJoue, defenseDejaJoue
        pcData.preneurDejaJoue = false
        // The defaults stay false when the trick does not exist yet, that is when trickIndex is
        // equal to or greater than round.tricks.size.
        pcData.attaqueDejaJoue = false
        pcData.defenseDejaJoue = false

        // si le pli existe
        if (trickIndex < round.tricks.size) {
            var trick = round.tricks[trickIndex]

            pcData.preneurDejaJoue = false
            var partnerDejaJoue = false
            for (i in 0 until trick.cards.size) {
                currentCard = trick.cards[i]
                // Cards past cardIndex are ignored, so the flags describe what had been played
                // before that position.
                if (cardIndex != -1 && i > cardIndex) break

                // si le preneur a joué avant le joueur actuel
                if (currentCard.noPosition == round.declarer) {
                    pcData.preneurDejaJoue = true
                }

                // si le partenaire du preneur a joué avant le joueur actuel
                if (game.gameType == TGameType.players5 && (round.declarerPartner != TPlayer.NoPosition.undefined) && (currentCard.noPosition == round.declarerPartner)) partnerDejaJoue = true
            }

            // attaque déjà jouée ?
            if (game.gameType == TGameType.players5) {
                // In a five-player game the attack has fully played only once both the declarer
                // and a known partner have played. If the partner is undefined, this stays false.
                pcData.attaqueDejaJoue = pcData.preneurDejaJoue && partnerDejaJoue
            } else pcData.attaqueDejaJoue = pcData.preneurDejaJoue

            // défense déjà jouée ?
            pcData.defenseDejaJoue = true
            // The defence counts as having played when no defender is left among the players still
            // to play.
            boucle@ for (noPos1 in remainingPlayers) {
                if (pcData.joueurType[noPos1.value] == JoueurType.defense) {
                    pcData.defenseDejaJoue = false
                    break@boucle
                }
            }
        }

        // adversaireDejaJoue
        if (pcData.joueurType[actualizePlayerIndex] == JoueurType.defense) {
            // The opponents are the attack for a defender, and the defence for anyone on the
            // attacking side.
            pcData.adversaireDejaJoue = pcData.attaqueDejaJoue
        } else {
            pcData.adversaireDejaJoue = pcData.defenseDejaJoue
        }

        // maj des connaissances sur les composition des coupes
        // cherche si le joueur et coupé, sur ses couleurs et atouts déjà joués.
        actualizeCoupesEtAtouts(actualizePlayerIndex, trickIndex, cardIndex)
    }

    // Met à jour les données du pli pour tous les joueurs
    private fun actualizeTrickData(trickIndex: Int) {
        // Runs the per-trick update for every seat's view, in the same way as actualizeData.
        for (i in 0 until game.numOfPlayers) {
            actualizeTrickData(i, trickIndex)
        }
    }

	// Actualization of the data of a player at a trick index
	private fun actualizeTrickData(actualizePlayerIndex: Int, trickIndex: Int)
	{
		var attaqueCard: TCard
		var firstCard: TCard
		var position = TPlayer.NoPosition.from(actualizePlayerIndex)
		var data = TStrategy.instance.playCardPlayerData[actualizePlayerIndex] as TStrategyPlayCardPlayerData

		// Initializations of the strategy Play Card data of the player
		actualizeData(actualizePlayerIndex, trickIndex, -1)

		// Mark the suits the defense is supposed to cut, depending on the cards left outside
		for (suit in TCard.Suit.allColorValues()) {
			// The defense is assumed to cut a suit once fewer cards of it remain outside than
			// numOfPlayers - 1. With 4 players that means fewer than 3. Nothing here clears the
			// flag, so once set it stays set.
			if (!data.defenseCoupe[suit.value] && (
					data.numOfCardsInCouleurDehors[suit.value] < round.numOfPlayers - 1
							|| game.gameType == TGameType.players5
							&& data.numOfCardsInCouleurDehors[suit.value] < round.numOfPlayers - 2)) {
				data.defenseCoupe[suit.value] = true
				// adversaireCoupe is only marked from the point of view of a player who is not in
				// the defense.
				if (data.joueurType[actualizePlayerIndex] != JoueurType.defense) {
					data.adversaireCoupe[suit.value] = true
				}
			}
		}

		// Set if grand chelem is possible
		data.isChelemPossible = true

		// Initialize the trick counters
		data.numOfPlisAtout = 0
		// These counters are zeroed before the review because the loop only increments them.
		for (suit in TCard.Suit.allColorValues()) {
			data.numOfPlisInCouleur[suit.value] = 0
			data.numOfPlisNonCoupesInCouleur[suit.value] = 0
			data.numOfTimesAttaquantAFournit[suit.value] = 0
			data.numOfTimesPreneurABloqueAtoutSurCouleur[suit.value] = 0
		} // for each suit
		data.numOfTimesEntameDefense = 0
		data.numOfTimesEntameDefenseAtoutPair = 0
		data.numOfTimesEntameDefenseAtoutImpair = 0
		data.numOfTimesEntameDefenseCouleur = 0
		data.numOfTimesEntamePreneur = 0
		for (allPlayer in allPlayers) {
			data.numOfTimesEntame[allPlayer.value] = 0
			data.numOfTimesAtoutEntame[allPlayer.value] = 0
			data.numOfTimesAtoutEntameApresPetitSorti[allPlayer.value] = 0
			for (suit in TCard.Suit.allColorValues()) {
				data.numOfTimesCouleurEntamee[suit.value][allPlayer.value] = 0
				data.numOfTimesCouleurEntameeApresPetitSorti[suit.value][allPlayer.value] = 0
				data.defenseurAEntameRoiAuPremierTour[suit.value][allPlayer.value] = false
				data.defenseurAEntameDameAuPremierTour[suit.value][allPlayer.value] = false
				data.defenseurAEntameCavalierAuPremierTour[suit.value][allPlayer.value] = false
			} // for each suit
		} // for each allPlayer
		data.nNumOfTimePreneurACoupe = 0

		// Review each trick to initialize the data
		if (trickIndex < round.tricks.size && trickIndex >= 0) {
			var trick: TTrick

			// Review of each trick of the round up to the trick index
			var trickNum = 0
			var petitSortiFlag = 0
			// The review ends at the trick index or at the first incomplete trick, whichever comes
			// first. Tricks are always read from index 0, so the counters are rebuilt from scratch
			// on every call.
			while (true)
			{
				trick = round.tricks[trickNum]

				// If the trick is not complete, stop the review
				if (trick.cards.size < round.numOfPlayers) {
					break
				}

				// Initialize the temporary variables
				firstCard = TCard(TCard.Value.undefined)
				attaqueCard = TCard(TCard.Value.undefined)

				// Actualize the data depending on the trick cards
				for (cardNo in trick.cards.indices) {
					var cardTemp = trick.cards[cardNo]

					// If card undefined, force to stop the review of the current trick
					if (cardTemp.value == TCard.Value.undefined) {
						break
					}

					// Set the petit sorti flag
					if (cardTemp.value == TCard.Value.trump1) {
						// This flag is never reset between tricks. Once the petit appears, every
						// later lead counts as after the petit. It is set before the lead is
						// counted, so a trick led with the petit itself also counts as led after
						// it.
						petitSortiFlag = 1
					}

					// Get the card of the attaque player for the current trick
					if (data.joueurType[cardTemp.noPosition.value] == JoueurType.attaque) {
						attaqueCard = TCard(cardTemp.value)
					} // Attaque card

					// If the first card is not yet saved, save it and update the entame data
					if (firstCard.value == TCard.Value.undefined) {
						// If not excuse, save the card as first card
						if (cardTemp.value != TCard.Value.excuse) {
							firstCard = TCard(cardTemp.value)

							// If led by a defense player
							if (data.joueurType[cardTemp.noPosition.value] == JoueurType.defense) {
								data.numOfTimesEntameDefense++

								// Suit card led
								if (!firstCard.isTrump) {
									// Count the number of times
									data.numOfTimesEntameDefenseCouleur++

									// If this suit has not been led yet
									if (data.numOfPlisInCouleur[firstCard.suit.value] == 0) {
										// Set the flag for the roi, dame, cavalier
										when (firstCard.rank) {
											TCard.Rank.king -> data.defenseurAEntameRoiAuPremierTour[firstCard.suit.value][cardTemp.noPosition.value] =
												true
											TCard.Rank.queen -> data.defenseurAEntameDameAuPremierTour[firstCard.suit.value][cardTemp.noPosition.value] =
												true
											TCard.Rank.cavalier -> data.defenseurAEntameCavalierAuPremierTour[firstCard.suit.value][cardTemp.noPosition.value] =
												true
											else -> {}
										} // when
									}

									// Save the suit led by the defense, only for the trick at the trick index
									if (trickNum == trickIndex) {
										var firstSuit = firstCard.suit

										// If the continuation suit is not yet set, the suit led becomes the continuation suit
										if (data.nDefenseurContinuationCouleur == TCard.Suit.undefined) {
											data.nDefenseurContinuationCouleur = firstSuit
											data.nDefenseurFirstContinuationCouleur = data.nDefenseurContinuationCouleur
											data.nDefenseurContinuationCouleurPlayer = cardTemp.noPosition
										} else {
											// Count the suits cut by the attaque, other than the long suit of the preneur
											var coupeCount = 0
											for (suit in TCard.Suit.allColorValues()) {
												if (data.attaqueCoupe[suit.value]
													&& (data.nPreneurLongue == TCard.Suit.undefined || suit != data.nPreneurLongue)
												) {
													coupeCount++
												}
											}

											// If the suit is different from the continuation suit and not cut by the attaque, it becomes the continuation suit
											if (firstSuit != data.nDefenseurContinuationCouleur && !data.attaqueCoupe[firstSuit.value]) {
												data.nDefenseurContinuationCouleur = firstCard.suit
												data.nDefenseurContinuationCouleurPlayer = cardTemp.noPosition

												// If the first continuation suit differs and was led by the preneur, replace it by the current continuation suit
												if (data.nDefenseurFirstContinuationCouleur != data.nDefenseurContinuationCouleur
													&& data.couleurEntameeParPreneur[data.nDefenseurFirstContinuationCouleur.value]
												) {
													data.nDefenseurFirstContinuationCouleur = data.nDefenseurContinuationCouleur
												}
											}

											// Petit in danger check: the result is only read, nothing is set here
											if (!data.hasPetit && !isCardPlayed[TCard.Value.trump1.value]
												&& !hasChienGotCard(TCard(TCard.Value.trump1)) && !hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1))
												&& coupeCount == 1
												&& !data.attaqueCoupe[firstSuit.value]
												&& firstSuit == data.nDefenseurContinuationCouleur
											) {
												data.bDefenseurSignalPetitEnDanger
											} // Petit in danger
										} // Save the continuation suit

										// Save the suit of the main forte announced by the defense player who led
										if (data.signalDefenseAnnonceMainForteSurCouleur[cardTemp.noPosition.value]) {
											data.nDefenseurMainForteCouleur = firstSuit
										}
									}
								} // Suit card led by the defense
								else if (firstCard.isTrump && firstCard.value != TCard.Value.excuse) {
									// Leads by the defense are split by the parity of the trump
									// rank value.
									if (firstCard.trumpRank.value % 2 == 0) {
										data.numOfTimesEntameDefenseAtoutPair++
									} else {
										data.numOfTimesEntameDefenseAtoutImpair++
									}
								}

								// Led by the attaque
							} else if (data.joueurType[cardTemp.noPosition.value] == JoueurType.attaque) {
								data.numOfTimesEntamePreneur++
								// If not trump, count the suit and save the attaque continuation suit
								if (!firstCard.isTrump) {
									data.numOfTimesAttaquantAFournit[firstCard.suit.value]++
									data.nPreneurContinuationCouleur = firstCard.suit
								}
							} // Attaque

							// Count the entames of the player
							data.numOfTimesEntame[cardTemp.noPosition.value]++

							// If it is a trump card different from excuse
							if (firstCard.isTrump && firstCard.value != TCard.Value.excuse) {
								// Count the trump tricks and the trump entames of the player
								data.numOfPlisAtout++
								data.numOfTimesAtoutEntame[cardTemp.noPosition.value]++

								// If the petit has already been played
								if (petitSortiFlag != 0) {
									data.numOfTimesAtoutEntameApresPetitSorti[cardTemp.noPosition.value]++
								}
							} else
							{
								if (!firstCard.isTrump) {
									// Count the tricks led in this suit
									data.numOfPlisInCouleur[firstCard.suit.value]++

									// Count the entames of the player in this suit
									data.numOfTimesCouleurEntamee[firstCard.suit.value][cardTemp.noPosition.value]++

									// If the petit has already been played
									if (petitSortiFlag != 0) {
										data.numOfTimesCouleurEntameeApresPetitSorti[firstCard.suit.value][cardTemp.noPosition.value]++
									}
								} // Not trump
							}
						}

						// Save the first card led by this player if not yet saved
						if (TStrategy.instance.cPremiereRepriseDeMainCard[cardTemp.noPosition.value].value == TCard.Value.undefined) {
							TStrategy.instance.cPremiereRepriseDeMainCard[cardTemp.noPosition.value] = firstCard
						}
					} // If the first card in the trick
					else
						// Following cards played by the attaque
					{
						if (cardTemp.value != TCard.Value.excuse &&
							data.joueurType[cardTemp.noPosition.value] != JoueurType.defense &&
							data.joueurType[cardTemp.noPosition.value] == JoueurType.attaque
						) {
							// Count the times the attaque followed the suit
							if (!cardTemp.isTrump) {
								data.numOfTimesAttaquantAFournit[cardTemp.suit.value]++
							} // Count the times the preneur cut a suit led
							else if (!firstCard.isTrump) {
								data.nNumOfTimePreneurACoupe++
							}
						}
					} // else firstCard
				} // for each card of the trick

				// If a suit was led and the trick was not won by a trump
				if (!firstCard.isTrump && !trick.winnerCard().isTrump) {
					// Count the tricks not cut in this suit
					data.numOfPlisNonCoupesInCouleur[firstCard.suit.value]++
				}

				// If an attaque player won the trick
				if (data.joueurType[trick.winner.value] == JoueurType.attaque) {
					// If the trick is not trump
					if (!firstCard.isTrump) {
						// Save that the attaque took the lead on this suit
						data.preneurAPrisLaMainSurCouleur[firstCard.suit.value] = true
						// If the attaque played a trump higher than the 18
						if (attaqueCard.isTrump && attaqueCard.trumpRank > TCard.TrumpRank.trump18) {
							data.numOfTimesPreneurABloqueAtoutSurCouleur[firstCard.suit.value]++
						}
					}
				} // If an attaque player won the trick

				// Grand chelem is no longer possible if the trick was won by another player
				if (game.gameType == TGameType.players5) {
					// Neither the current player nor the player of the called king
					if (trick.winner != position && trick.winner != roiAppelePlayer) {
						data.isChelemPossible = false
					}
				} else
				{
					if (trick.winner != position) {
						data.isChelemPossible = false
					}
				}

				// Stop at the trick index
				if (trickNum == trickIndex) {
					break
				} else {
					trickNum++
				}
			} // Review of each trick

		} // Valid trick index

		// Update if the preneur has the ideal game
		if (round.declarerBid < TBid.guardWithout) {
			if (!data.bPreneurJeuIdeal) {
				// The ideal game needs all of the following: at least 2 trumps in the chien, a
				// known long suit led at least twice with at least 2 of those tricks not cut, and
				// the preneur holding both the king and the queen of that suit.
				if (data.numOfChienAtoutCards >= 2 && data.nPreneurLongue != TCard.Suit.undefined && data.numOfPlisInCouleur[data.nPreneurLongue.value] >= 2 && data.numOfPlisNonCoupesInCouleur[data.nPreneurLongue.value] >= 2 && data.playerHasCard[round.declarer.value][TCard(data.nPreneurLongue, TCard.Rank.king).value.value] && data.playerHasCard[round.declarer.value][TCard(data.nPreneurLongue, TCard.Rank.queen).value.value]) {
					data.bPreneurJeuIdeal = true
				}
			} // Not already set
		} // Bid lower than guard without

		// Reset the per-trick flags
		data.attaqueDejaJoue = false
		data.defenseDejaJoue = false
		data.adversaireDejaJoue = false
		data.adversaireACoupe = false

		// Flag of the trick containing the petit
		data.pliHasPetit = true

		// Reset also this flag
		data.hasAttaquePlayedExcuseInPli = false

	} // actualizeTrickData

    private fun playUnfavorableCard(no: TPlayer.NoPosition, rnd: TRound, gme: TGame): TCard {
        // When leading, the lowest card of the first suit held is given up first, then the excuse,
        // then the highest trump.
        if (this.playerNo == this.entamePlayer) {
            for (couleurcard in TCard.Suit.allColorValues()) {
                val card = playPlusBasseCouleurCard(couleurcard)
                if (card.value != TCard.Value.undefined) return card
            }
            var card = playExcuseCard()
            if (card.value != TCard.Value.undefined) return card
            card= playPlusHautAtoutCard()
            if (card.value != TCard.Value.undefined) return card
        } else {
            // On a trump lead the highest trump comes before the excuse and low suit cards.
            if (isAtoutCard(this.entameCard)) {
                var card = playPlusHautAtoutCard()
                if (card.value != TCard.Value.undefined) return card
                card = playExcuseCard()
                if (card.value != TCard.Value.undefined) return card
                for (couleurcard in TCard.Suit.allColorValues()) {
                    card = playPlusBasseCouleurCard(couleurcard)
                    if (card.value != TCard.Value.undefined) return card
                }
            } else {
                // Following a suit lead, the lowest card of that suit comes first; the last
                // fallback below covers an empty set of choices.
                var card = playPlusBasseCouleurCard(this.entameCard.suit)
                if (card.value != TCard.Value.undefined) return card
                card = playPlusHautAtoutCard()
                if (card.value != TCard.Value.undefined) return card
                card = playExcuseCard()
                if (card.value != TCard.Value.undefined) return card
                for (couleurcard in TCard.Suit.allColorValues()) {
                    card = playPlusBasseCouleurCard(couleurcard)
                    if (card.value != TCard.Value.undefined) return card
                }
            }
        }
        return playPlusBasseCard()
    }

    //stratégie déclarée Lavinthal
    fun lavinthalCouleur(suit: TCard.Suit): TCard.Suit {
        // In a five-player game no suit is ever signalled, so undefined is returned.
        if (this.game.gameType == TGameType.players5) return TCard.Suit.undefined //pon de contrée en 5 joueurs
        val couleursSuit = arrayOf(TCard.Suit.clubs, TCard.Suit.diamonds, TCard.Suit.hearts, TCard.Suit.spades)
        var i = 0
        // Suits are scanned in the fixed order clubs, diamonds, hearts, spades; the search starts
        // at the suit after the one given and wraps round, testing the other three. Example: for
        // hearts it checks spades, then clubs, then diamonds.
        while (i < 4) {
            if (couleursSuit[i] == suit) {
                var i2 = i + 1
                if (i2 >= 4) i2 = 0
                repeat(3) {
                    val atoutCard = TCard(couleursSuit[i2], TCard.Rank.king)
                    // A suit is returned only if its king is neither already played nor known to
                    // be in the chien; otherwise the next suit in the cycle is tried.
                    if (!this.isCardPlayed[atoutCard.value.value] && !hasChienGotCard(atoutCard)) return couleursSuit[i2]
                    ++i2
                    if (i2 >= 4) i2 = 0
                }
                break
            }
            ++i
        }
        return TCard.Suit.undefined //pon de contrée pour une couleur
    }

    private fun isCouleurCardMaitre(card: TCard): Boolean {
        if (card.isTrump || card.value == TCard.Value.undefined) return false
        val maxRank=card.rank
        val setRank = EnumSet.noneOf(TCard.Rank::class.java)
        for (rank in TCard.Rank.allDescendingValues()) {
            if (rank> maxRank) {
                setRank.add(rank)
            } else {
                break
            }
        }/* Ex: Avec le Valet dans la couleur on aura setRank= Cavalier, Dame, Roi,
          parcourues en ordre inverse : toutes doivent avoir été jouées pour que la carte soit maître */
        for (rank in setRank.reversed()) {
            val atoutCard = TCard(card.suit, rank)
            if (!this.isCardPlayed[atoutCard.value.value]) return false
        }
        return true
    }

    /**
     * Counts trumps above atoutCard that are either unplayed or were laid in trick trickIndex
     * after position cardIndex.
     */
    private fun getNumOfAtoutSuperieurWithPliCards(trickIndex: Int, cardIndex: Int, atoutCard: TCard): Int {
        var count = 0
        loop@ for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
            val carte = TCard(trumpRank)
            if (this.isCardPlayed[carte.value.value]) {
                // un atout déjà joué n'est compté que s'il a été posé dans ce pli après cardIndex
                var joueApresCarte = false
                for ((y, card) in this.round.tricks[trickIndex].cards.withIndex()) {
                    // An undefined trump card ends the check for this rank without counting it.
                    if (carte.value == TCard.Value.undefined) continue@loop
                    if (card.value == carte.value) {
                        // A played trump counts only when it lies in this trick after cardIndex;
                        // with cardIndex -1 no played trump is ever counted.
                        if (cardIndex != -1 && y > cardIndex) {
                            joueApresCarte = true
                            break
                        }
                        else continue@loop
                    }
                }
                if (!joueApresCarte) continue@loop
            }
            // Ranks come in descending order, so the first rank at or below atoutCard stops the
            // count; every rank above it that is still counted adds one.
            if (carte.trumpRank <= atoutCard.trumpRank) break else count++
        }
        return count
    }

    fun getNumOfAtoutSuperieurCardsDehors(noPosition: TPlayer.NoPosition, atoutCard: TCard): Int {
        var count = 0
        for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
            val carte = TCard(trumpRank)
            // Trumps already played or held by noPosition are skipped, so only those still out
            // elsewhere are counted, stopping at the first such one not above atoutCard.
            if (!this.isCardPlayed[carte.value.value] && !hasPlayerGotCard(noPosition, carte)) {
                if (carte.trumpRank <= atoutCard.trumpRank) break
                count++
            }
        }
        return count
    }

    private fun getNumOfAtoutInferieurCardsDehors(noPosition: TPlayer.NoPosition, atoutCard: TCard): Int {
        var count = 0
        for (trumpRank in TCard.TrumpRank.allAscendingValuesNoExcuse()) {
            val carte = TCard(trumpRank)
            if (!this.isCardPlayed[carte.value.value] && carte.trumpRank < atoutCard.trumpRank && !hasPlayerGotCard(noPosition, carte)) count++
        }
        return count
    }

    fun getAtoutSuperieurCard(atoutCard: TCard): TCard {
        var atoutSuperieurCardDehors = TCard(TCard.Value.undefined)
        for (trumpRank in TCard.TrumpRank.allAscendingValuesNoExcuse()) {
            val carte = TCard(trumpRank)
            // Ranks are scanned upward, so this is the lowest unplayed trump above atoutCard,
            // whoever holds it.
            if (!this.isCardPlayed[carte.value.value] && carte.trumpRank > atoutCard.trumpRank) {
                atoutSuperieurCardDehors = carte
                break
            }
        }
        return atoutSuperieurCardDehors
    }

    fun playAtoutSuperieurCard(atoutCard: TCard): TCard {
        return playAtoutSuperieurCardWithAdjustPlusHautAtout(atoutCard, true)
    }

    //adjustPlusHautAtout: true: en défense et à l'entame, si aucun atout supérieur n'est dehors, on joue le plus haut atout
    fun playAtoutSuperieurCardWithAdjustPlusHautAtout(atoutCard: TCard, adjustPlusHautAtout:Boolean): TCard {
        var atoutSuperieurCard = TCard(TCard.Value.undefined)
        val pcpd = TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData
        // The remaining cards are read in reverse, so the first trump found above atoutCard is
        // taken as the lowest one that beats it; this relies on playerRemainingCards keeping
        // trumps highest first.
        for (card in this.playerRemainingCards.reversed()) {
            if (!card.isTrump || card.trumpRank <= atoutCard.trumpRank) continue
            atoutSuperieurCard = card
            break
        }
        // Only for a defender who leads the trick: when no higher trump is still out against the
        // chosen one, the highest trump is played instead of the smallest winning one.
        if (adjustPlusHautAtout && pcpd.joueurType[this.player.value] == JoueurType.defense && atoutSuperieurCard.value != TCard.Value.undefined && player == entamePlayer &&
                getNumOfAtoutSuperieurCardsDehors(player, atoutSuperieurCard) == 0) {
            val card = playPlusHautAtoutCard()
            if (card.value != TCard.Value.undefined) return card
        }
        return atoutSuperieurCard
    }

    fun playAtoutInferieurCard(atoutCard: TCard): TCard {
        for (card in this.playerRemainingCards) {
            // Stops at the first non-trump, which assumes trumps sit at the front of
            // playerRemainingCards.
            if (!card.isTrump) break
            if (card.value != TCard.Value.excuse && card.trumpRank < atoutCard.trumpRank) return card
        }
        return TCard(TCard.Value.undefined)
    }

    fun playPlusBasAtoutCard(eviterdejouerlepetit: Boolean): TCard {
        for (card in this.playerRemainingCards.reversed()) {
            if (!card.isTrump) continue
            // With eviterdejouerlepetit set, the 1 of trump is skipped here; the excuse is never
            // returned by this loop.
            if (card.value != TCard.Value.excuse && (card.trumpRank >= TCard.TrumpRank.trump2 || !eviterdejouerlepetit)) return card
        }
        if (eviterdejouerlepetit) {
            // If only the 1 of trump is left among trumps, the excuse is preferred when held, else
            // the 1 is played after all.
            for (card in this.playerRemainingCards.reversed()) if (card.isTrump && (card.trumpRank == TCard.TrumpRank.trump1)) {
                return playExcuseCard().let { if (it.value != TCard.Value.undefined) it else card }
            }
        }
        return TCard(TCard.Value.undefined)
    }

    fun playPlusBasAtoutMaitreCard(): TCard {
        val pcpd = TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData
        var atoutMaitreCard = TCard(TCard.Value.undefined)
        val setTrump = EnumSet.noneOf(TCard.TrumpRank::class.java)
        for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
            // The 1 of trump is left out of setTrump, so it is never chosen as a master trump.
            if (trumpRank< TCard.TrumpRank.trump2) break
            setTrump.add(trumpRank)
        }/* setTrump = tous les atouts à partir du 2 */
        // Walks upward from the 2; the scan stops at the first unplayed trump the player lacks, so
        // the result is the highest of the player's unbroken run from the bottom of the unplayed
        // trumps.
        for (trumpRank in setTrump.reversed()) {
            val card = TCard(trumpRank)
            if (!this.isCardPlayed[card.value.value]) {
                if (hasPlayerGotCard(card)) {
                    //attaque avec poignée déclarée par le preneur : seuls les atouts montrés dans la poignée sont retenus
                    if (pcpd.joueurType[player.value] != JoueurType.attaque || round.getHandful(round.declarer) < TDeclaredHandful.simple || hasPreneurPoigneeGotCard(card)) {
                        atoutMaitreCard = card
                    }
                } else {
                    break
                }
            }
        }
        // If the handful filter left nothing, the same walk is redone without it.
        if (atoutMaitreCard.value == TCard.Value.undefined ) {
            for (trumpRank in setTrump.reversed()) {
                val card = TCard(trumpRank)
                if ((!this.isCardPlayed[card.value.value])) {
                    if (!hasPlayerGotCard(card)) {
                        break
                    } else {
                        atoutMaitreCard = card
                    }
                }
            }
        }
        return atoutMaitreCard
    }

    fun playExcuseCard(): TCard {
        for (card in this.playerRemainingCards) {
            // Like playAtoutInferieurCard, this relies on trumps, excuse included, coming first in
            // playerRemainingCards.
            if (!card.isTrump) break
            if (card.value == TCard.Value.excuse) return card
        }
        return TCard(TCard.Value.undefined)
    }

    fun getNumOfCouleurSuperieurCards(suitCard: TCard): Int {
        var count = 0
        for (rank in TCard.Rank.allDescendingValues()) {
            val couleurcard = TCard(suitCard.suit, rank)
            // Played cards are skipped without ending the count; the first unplayed card not above
            // suitCard stops it.
            if ((!this.isCardPlayed[couleurcard.value.value])) {
                if (couleurcard.rank > suitCard.rank) {
                    count++
                } else {
                    break
                }
            }
        }
        return count
    }

    private fun getNumOfCouleurSuperieurCardsDehorsGlobal(noPosition: TPlayer.NoPosition, suitCard: TCard): Int {
        var count = 0
        for (rank in TCard.Rank.allDescendingValues()) {
            val couleurcard= TCard(suitCard.suit, rank)
            if (!this.isCardPlayed[couleurcard.value.value]) {
                if (couleurcard.rank > suitCard.rank) {
                    // Unplayed higher cards held by noPosition are not counted, but they still do
                    // not stop the scan.
                    if (!hasPlayerGotCard(noPosition, couleurcard)) count++
                } else {
                    break
                }
            }
        }
        return count
    }

    private fun getCouleurInferieurCard(suitCard: TCard): TCard {
        var couleurInferieurCard: TCard = TCard(TCard.Value.undefined)
        for (rank in TCard.Rank.allDescendingValues()) {
            val couleurcard = TCard(suitCard.suit, rank)
            // Ranks are scanned downward, so this is the highest unplayed card of the suit below
            // suitCard.
            if ((!this.isCardPlayed[couleurcard.value.value]) && (couleurcard.rank < suitCard.rank)) {
                couleurInferieurCard = couleurcard
                break
            }
        }
        return couleurInferieurCard
    }

    fun playPlusHauteCouleurNonHonneurCard(suit: TCard.Suit): TCard {
        for (card in this.playerRemainingCards) {
            // Takes the first card below the jack, which is the highest such card only if each
            // suit is kept in descending order.
            if (!card.isTrump && (card.suit == suit) && card.rank < TCard.Rank.jack) return card
        }
        return TCard(TCard.Value.undefined)
    }

    //suit undefined : plus haute carte de couleur, toutes couleurs confondues
    fun playPlusHauteCouleurCard(suit: TCard.Suit): TCard {
        if (suit == TCard.Suit.undefined) {
            var valmax= TCard.Rank.undefined
            var c= TCard.Value.undefined
            for (card in this.playerRemainingCards) {
                if (card.isTrump) continue
                // The rank alone is compared, so between equal ranks of different suits the first
                // one met is kept.
                if (valmax == TCard.Rank.undefined || card.rank > valmax) {
                    valmax = card.rank
                    c = card.value
                }
            }
            return TCard(c)
        } else {
            for (card in this.playerRemainingCards) {
                if (card.isTrump) continue
                if (card.suit== suit) return card
            }
            return TCard(TCard.Value.undefined)
        }
    }

    fun playCouleurSuperieurCardGlobal(noPosition: TPlayer.NoPosition, suitCard: TCard): TCard {
        for (card in round.playerCards[noPosition.value].cards) {
            // Reads the full hand of noPosition and skips cards already in any trick, so it works
            // for players other than the current one.
            if (this.round.isCardInTricks(card, -1) || card.isTrump) continue
            if ((card.suit== suitCard.suit) && (card.rank > suitCard.rank)) return card
        }
        return TCard(TCard.Value.undefined)
    }

    fun playCouleurSuperieurCard(suitCard: TCard): TCard {
        for (card in this.playerRemainingCards.reversed()) {
            if (!(card.isTrump) && (card.suit == suitCard.suit) && (card.rank > suitCard.rank)) return card
        }
        return TCard(TCard.Value.undefined)
    }

    fun playPlusHautHonneurCouleurCard(suit: TCard.Suit): TCard {
        val card = playPlusHauteCouleurCard(suit)
        if (card.value != TCard.Value.undefined && card.rank >= TCard.Rank.jack) return card
        return TCard(TCard.Value.undefined)
    }

    fun playPlusBasHonneurCouleurCard(suit: TCard.Suit): TCard {
        // A card above the ten is at least the jack, so this yields the lowest honour held in the
        // suit.
        return playCouleurSuperieurCard(TCard(suit, TCard.Rank.ten))
    }

    fun playPlusBasseCouleurCard(suit: TCard.Suit): TCard {
        val playCardPlayerData = TStrategy.instance.playCardPlayerData[player.value]
        var cardFound = TCard(TCard.Value.undefined)

        if (suit == TCard.Suit.undefined) {
            if (((playCardPlayerData.joueurType[player.value] == JoueurType.defense))
                && (TStrategy.instance.defenseCouleurDefausse[player.value] != TCard.Suit.undefined)) {
                for (card in playerRemainingCards.reversed()) {
                    if ((card.suit == TStrategy.instance.defenseCouleurDefausse[player.value]) && !card.isTrump) {
                        // Inside this branch suit is always undefined, so the early-return path
                        // never fires; the loop keeps the lowest-ranked card of the remembered
                        // discard suit.
                        if ((suit != TCard.Suit.undefined) || (cardFound.value == TCard.Value.undefined) || (card.rank < cardFound.rank)) {
                            cardFound = TCard(card.value)
                            if (suit != TCard.Suit.undefined)
                                return cardFound
                        }
                    }
                }

                // Stick with the remembered discard suit only while its lowest card is a jack or
                // below; a higher card would give away an honour.
                if ((cardFound.value != TCard.Value.undefined) && (cardFound.rank <= TCard.Rank.jack))
                    return cardFound
            }
        }

        if (suit == TCard.Suit.undefined) {
            // First choice: the longest suit not yet played in any trick whose highest held card
            // is at most a jack, so nothing of value is exposed.
            suitLoop@ for (suitTri in playCardPlayerData.couleursTrieesParLongueur) {

                if (isCouleurInterdite(suitTri))
                    continue

                // The opening player avoids suits the taker has already led, and suits whose king
                // was seen in the chien.
                if ((player == entamePlayer) && (playCardPlayerData.couleurEntameeParPreneur[suitTri.value]))
                    continue

                if (playCardPlayerData.numOfPlisInCouleur[suitTri.value] != 0)
                    continue

                if ((player == entamePlayer) && playCardPlayerData.isCardInChien[suitTri.value][TCard.Rank.king.value])
                    continue

                // Despite its name this result is used as the highest card held in suitTri;
                // anything above a jack marks the suit as one to keep.
                val rmfcardPlus = playPlusHauteCouleurCard(suitTri)
                if ((rmfcardPlus.value == TCard.Value.undefined) || (rmfcardPlus.rank > TCard.Rank.jack))
                    continue

                // playerRemainingCards is walked in reverse so the first match found is taken as
                // the lowest card of that suit.
                for (card in playerRemainingCards.reversed()) {
                    if ((card.suit == suitTri) && !card.isTrump) {

                        // Remember the suit chosen so later discards by this player can keep
                        // emptying it.
                        TStrategy.instance.defenseCouleurDefausse[player.value] = card.suit
                        return card
                    }
                }
            }

            // Only the first non-trump card worth more than 5 in scorePoints triggers the suit
            // search below; the break after the inner loop stops the scan whether or not a card
            // was returned.
            playLoop@ for (card in playerRemainingCards.reversed()) {
                if (!card.isTrump) {

                    if (card.scorePoints <= 5)
                        continue

                    suitLoop@ for (suitTri in playCardPlayerData.couleursTrieesParLongueur) {
                        if (isCouleurInterdite(suitTri))
                            continue@suitLoop

                        val rmfcardPlus = playPlusHauteCouleurCard(suitTri)

                        if ((rmfcardPlus.value == TCard.Value.undefined) || (rmfcardPlus.rank > TCard.Rank.jack))
                            continue@suitLoop

                        // A suit where this player is master is kept for winning tricks rather
                        // than thrown away.
                        if (playCardPlayerData.isMaitreDansLaCouleur[suitTri.value])
                            continue

                        if (playCardPlayerData.couleurEntameeParPreneur[suitTri.value])
                            continue@suitLoop

                        if ((player == entamePlayer) &&
                                playCardPlayerData.isCardInChien[suitTri.value][TCard.Rank.king.value])
                            continue@suitLoop

                        for (cardInSuit in playerRemainingCards.reversed())
                            if ((cardInSuit.suit == suitTri) && !cardInSuit.isTrump) {
                                TStrategy.instance.defenseCouleurDefausse[player.value] = cardInSuit.suit
                                return cardInSuit
                            }
                    }
                    break@playLoop

                }
            }

            // Next preference: a low suit in which an opponent is known to trump, since its cards
            // would be lost to a ruff anyway.
            for (suitTri in playCardPlayerData.couleursTrieesParLongueur) {
                if (isCouleurInterdite(suitTri))
                    continue

                val rmfcardPlus = playPlusHauteCouleurCard(suitTri)

                if ((rmfcardPlus.value == TCard.Value.undefined) || (rmfcardPlus.rank > TCard.Rank.jack))
                    continue

                if (playCardPlayerData.adversaireCoupe[suitTri.value]) {
                    for (card in playerRemainingCards.reversed()) {
                        if ((card.suit == suitTri) && !card.isTrump) {
                            TStrategy.instance.defenseCouleurDefausse[player.value] = card.suit
                            return card
                        }
                    }
                }
            }

            // Shortest suits first here, to empty a suit quickly; only cards of jack or lower are
            // given.
            for (suitTri in playCardPlayerData.couleursTrieesParLongueur.reversed()) {

                if (isCouleurInterdite(suitTri))
                    continue

                if ((player != entamePlayer) || !playCardPlayerData.couleurEntameeParPreneur[suitTri.value]) {

                    for (card in playerRemainingCards.reversed()) {
                        if ((card.suit == suitTri) && (card.rank <= TCard.Rank.jack) && !card.isTrump) {

                            // suit is always undefined inside this outer branch, so the else path
                            // below is never reached.
                            if (suit == TCard.Suit.undefined) {
                                TStrategy.instance.defenseCouleurDefausse[player.value] = card.suit
                                return card
                            } else {
                                if (card.suit == suit) {
                                    TStrategy.instance.defenseCouleurDefausse[player.value] = card.suit
                                    return card
                                }
                            }
                        }
                    }

                }

            }
        } else {
            // A suit was requested: return the lowest non-trump card of it, or fall through with
            // undefined when none is held.
            for (card in playerRemainingCards.reversed()) {
                if (!card.isTrump && (card.suit == suit))
                    return card
            }
        }

        if (suit == TCard.Suit.undefined) {

            // Once the opponents have no trumps left, a ruffed suit where this player is not
            // master is the next discard.
            if (playCardPlayerData.isAdversaireAtoutsEpuises) {
                for (suitTri in playCardPlayerData.couleursTrieesParLongueur) {
                    if (isCouleurInterdite(suitTri))
                        continue

                    val rmfcardPlus = playPlusHauteCouleurCard(suitTri)

                    if ((rmfcardPlus.value == TCard.Value.undefined) || (rmfcardPlus.rank > TCard.Rank.jack))
                        continue

                    if (playCardPlayerData.adversaireCoupe[suitTri.value])
                        if (!playCardPlayerData.isMaitreDansLaCouleur[suitTri.value])
                            for (card in playerRemainingCards.reversed()) {
                                if ((card.suit == suitTri) && !card.isTrump) {
                                    TStrategy.instance.defenseCouleurDefausse[player.value] = card.suit
                                    return card
                                }
                            }
                }
            }

            // Last resort: any ruffed suit regardless of rank, or a short honour that cannot
            // become master.
            for (suitTri in playCardPlayerData.couleursTrieesParLongueur) {
                if (isCouleurInterdite(suitTri))
                    continue

                val rmfcardPlus = playPlusHauteCouleurCard(suitTri)

                if (rmfcardPlus.value == TCard.Value.undefined)
                    continue

                if (playCardPlayerData.adversaireCoupe[suitTri.value]) {
                    for (card in playerRemainingCards.reversed()) {
                        if ((card.suit == suitTri) && !card.isTrump) {
                            TStrategy.instance.defenseCouleurDefausse[player.value] = card.suit
                            return card
                        }
                    }
                } else if (!playCardPlayerData.isMaitreDansLaCouleur[suitTri.value]
                        && !playCardPlayerData.isMaitreDansLaCouleurHorsPli[suitTri.value]) {

                    // Give up a short queen or cavalier while the higher honours are still out
                    var discardSuit = false
                    when (rmfcardPlus.rank) {
                        TCard.Rank.queen -> {
                            if (!isCardPlayed[TCard(suitTri, TCard.Rank.king).value.value]
                                    && (numOfPlayerCardsInCouleur(suitTri) < 2))
                                discardSuit = true
                        }
                        TCard.Rank.cavalier -> {
                            // A cavalier survives with both king and queen out only in a long suit
                            // (4 or more); with one of them out it needs at least 2 cards.
                            if (!isCardPlayed[TCard(suitTri, TCard.Rank.king).value.value]
                                    && !isCardPlayed[TCard(suitTri, TCard.Rank.queen).value.value]
                                    && (numOfPlayerCardsInCouleur(suitTri) < 4))
                                discardSuit = true
                            if (isCardPlayed[TCard(suitTri, TCard.Rank.king).value.value]
                                    && !isCardPlayed[TCard(suitTri, TCard.Rank.queen).value.value]
                                    && (numOfPlayerCardsInCouleur(suitTri) < 2))
                                discardSuit = true
                            if (!isCardPlayed[TCard(suitTri, TCard.Rank.king).value.value]
                                    && isCardPlayed[TCard(suitTri, TCard.Rank.queen).value.value]
                                    && (numOfPlayerCardsInCouleur(suitTri) < 2))
                                discardSuit = true
                        }
                        else -> {
                        }
                    }

                    if (discardSuit) {
                        for (card in playerRemainingCards.reversed()) {
                            if ((card.suit == suitTri) && !card.isTrump) {
                                TStrategy.instance.defenseCouleurDefausse[player.value] = card.suit
                                return card
                            }
                        }
                    }
                }
            }
        }

        // Undefined when no rule matched; callers must check before playing it.
        return cardFound
    }

    /**
     * Same choice as playPlusBasseCouleurCard but rejects any result above a ten, returning
     * undefined instead.
     */
    private fun playPlusBasseCouleurNonHonneurCard(suit: TCard.Suit): TCard {
        val cardFound = playPlusBasseCouleurCard(suit)
        if ((cardFound.value != TCard.Value.undefined) && (cardFound.rank <= TCard.Rank.ten))
            return cardFound
        else
            return TCard(TCard.Value.undefined)
    }

    /**
     * Lowest-ranked non-trump card still held; the excuse is offered only when no such card
     * remains.
     */
    private fun playPlusBasseCard(): TCard {
        var cardFound = TCard(TCard.Value.undefined)

        for (card in playerRemainingCards.reversed()) {
            if (isCardPlayed[card.value.value])
                continue

            if (card.isTrump)
                continue

            if ((cardFound.value == TCard.Value.undefined) || (card.rank < cardFound.rank)) {
                cardFound = card
            }
        }

        if ((cardFound.value == TCard.Value.undefined) &&
                TStrategy.instance.playCardPlayerData[player.value].hasExcuse && !isCardPlayed[TCard.Value.excuse.value]) {
            cardFound = playExcuseCard()
        }

        return cardFound
    }

    /**
     * True only when every higher trump is already played or, in the current trick, each player
     * who has not yet played is known to hold it. The excuse is never master.
     */
    fun isAtoutCardMaitre(card: TCard): Boolean {
        if (card.isTrump && (card.value != TCard.Value.excuse)) {
            val higherTrumpRanks = EnumSet.noneOf(TCard.TrumpRank::class.java)
            // Collect every trump strictly above the card; for the 21 the set stays empty and the
            // result is true.
            for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                if (trumpRank <= card.trumpRank)
                    break
                higherTrumpRanks.add(trumpRank)
            }

            rankLoop@ for (trumpRankLoop in higherTrumpRanks.reversed()) {
                val rmfcard = TCard(trumpRankLoop)

                if (!isCardPlayed[rmfcard.value.value]) {
                    // With no current trick to inspect, an unplayed higher trump cannot be ruled
                    // out.
                    if (pli < round.tricks.size) {
                        for (cardPlayed in round.tricks[pli].cards) {
                            // A player still to play in this trick may hold the higher trump
                            if (cardPlayed.value == TCard.Value.undefined)
                                return false

                            if (TStrategy.instance.playCardPlayerData[player.value].playerHasCard[cardPlayed.noPosition.value][rmfcard.value.value]) {
                                continue@rankLoop
                            }
                        }
                        // No player in the trick was known to hold this higher trump, so the card
                        // may be beaten.
                        return false
                    } else {
                        return false
                    }
                }
            }

            return true
        } else {
            return false
        }
    }

    private fun isAtoutCard(atoutCard: TCard): Boolean {
        return atoutCard.isTrump && (atoutCard.value != TCard.Value.excuse)
    }

    /**
     * Counts unplayed trumps, excuse excluded, in the full hand dealt to noPosition.
     */
    private fun numOfPlayerAtoutCardsGlobal(noPosition: TPlayer.NoPosition): Int {
        var nbAtout = 0
        for (cardTri in round.playerCards[noPosition.value].cards)
            if (!isCardPlayed[cardTri.value.value]) {
                if (cardTri.isTrump && (cardTri.value != TCard.Value.excuse)) {
                    nbAtout += 1
                }
            }

        return nbAtout
    }

    fun numOfPlayerAtoutCards(): Int {
        var nbAtout = 0
        for (card in playerRemainingCards)
            if (card.isTrump && (card.value != TCard.Value.excuse)) {
                nbAtout += 1
            }

        return nbAtout
    }

    /**
     * Counts trumps whose card value is odd; the excuse is excluded.
     */
    fun numOfPlayerAtoutPairCards(): Int {
        var nbAtout = 0
        for (card in playerRemainingCards)
            if (card.isTrump && (card.value != TCard.Value.excuse)
                    && (card.value.value % 2) != 0) {
                nbAtout += 1
            }

        return nbAtout
    }

    fun numOfPlayerCardsInCouleur(suit: TCard.Suit): Int {
        var nbCard = 0
        for (card in playerRemainingCards)
            if (!card.isTrump && (card.suit == suit)) {
                nbCard += 1
            }

        return nbCard
    }

    fun numOfPlayerCardsInCouleurGlobal(noPosition: TPlayer.NoPosition, suit: TCard.Suit): Int {

        var nbCard = 0
        for (cardTri in round.playerCards[noPosition.value].cards)
            if (!isCardPlayed[cardTri.value.value]) {
                if (!cardTri.isTrump && (cardTri.suit == suit)) {
                    nbCard += 1
                }
            }

        return nbCard
    }

    /**
     * Number of held cards below suitCard in its own suit; trumps never count.
     */
    fun numOfPlayerCardsInferieurInCouleur(suitCard: TCard): Int {
        var nbPlayerCard = 0
        for (cardTri in playerRemainingCards)
            if (!cardTri.isTrump && (cardTri.suit == suitCard.suit) && (cardTri.rank < suitCard.rank)) {
                nbPlayerCard += 1
            }

        return nbPlayerCard
    }

    /**
     * For each colour suit, walks the ranks from the top over cards still outside (not played, not
     * in this player's discard) and counts those this player does not hold, up to as many cards as
     * the player has in the suit. depth -1 means no further limit; otherwise at most depth cards
     * are checked per suit.
     */
    fun numOfPlayerCouleurCardsNonMaitresses(depth: Int): Int {
        val playCardPlayerData = TStrategy.instance.playCardPlayerData[player.value]
        var nbPlayerCard = 0

        for (rmfcardSuitLoop in TCard.Suit.allColorValues()) {
            var nbCardsChecked = 0
            for (rmfcardRankLoop in TCard.Rank.allDescendingValues()) {

                if (nbCardsChecked >= numOfPlayerCardsInCouleur(rmfcardSuitLoop))
                    break

                val card = TCard(rmfcardSuitLoop, rmfcardRankLoop)

                if ((isCardPlayed[card.value.value]) || (hasEcartGotCard(card))) {
                    continue
                } else if (playCardPlayerData.numOfCardsInCouleurDehors[rmfcardSuitLoop.value] > nbCardsChecked) {
                    nbCardsChecked++

                    if (!playCardPlayerData.hasCardInCouleur[rmfcardSuitLoop.value][rmfcardRankLoop.value])
                        nbPlayerCard++

                    if ((depth != -1) && (nbCardsChecked >= depth))
                        break

                } else {
                    break
                }
            }
        }

        return nbPlayerCard
    }

    private fun hasPlayerGotCard(noPosition: TPlayer.NoPosition, searchCard: TCard): Boolean {
        for (cardTri in round.playerCards[noPosition.value].cards) {
            if (cardTri.value == searchCard.value)
                return true
        }

        return false
    }

    private fun hasPlayerGotCard(searchCard: TCard): Boolean {
        for (cardTri in playerRemainingCards) {
            if (cardTri.value == searchCard.value)
                return true
        }

        return false
    }

    /**
     * The chien is unknown when no one took, and with guard without or guard against it is never
     * seen, so the answer is false.
     */
    fun hasChienGotCard(searchCard: TCard): Boolean {
        if (round.declarer == TPlayer.NoPosition.undefined)
            return false
        if (round.declarerBid >= TBid.guardWithout)
            return false

        for (cardTri in chienCards)
            if (cardTri.value == searchCard.value)
                return true

        return false
    }

    /**
     * Only the taker knows its own discard, and only in bids below guard without, where it made
     * one.
     */
    fun hasEcartGotCard(searchCard: TCard): Boolean {
        if (round.declarer == TPlayer.NoPosition.undefined)
            return false
        if (player != round.declarer)
            return false
        if (round.declarerBid >= TBid.guardWithout)
            return false

        for (cardTri in asideCards)
            if (cardTri.value == searchCard.value)
                return true

        return false
    }

    /**
     * False when no one took or the taker showed no handful; otherwise asks whether the card was
     * shown.
     */
    fun hasPreneurPoigneeGotCard(atoutCard: TCard): Boolean {
        if (round.declarer == TPlayer.NoPosition.undefined)
            return false

        if (round.getHandful(round.declarer) == TDeclaredHandful.no)
            return false

        return round.isCardInHandful(round.declarer, atoutCard.value)
    }

    /**
     * True if any player this player sees as a defender showed the card in a handful.
     */
    fun hasDefenseursPoigneeGotCard(atoutCard: TCard): Boolean {
        val playCardPlayerData = TStrategy.instance.playCardPlayerData[player.value]
        for (i in allPlayers) {
            if ((playCardPlayerData.joueurType[i.value] == JoueurType.defense)
                    && (hasDefenseurPoigneeGotCard(i, atoutCard)))
                return true
        }

        return false
    }

    fun hasDefenseurPoigneeGotCard(playerNo: TPlayer.NoPosition, atoutCard: TCard): Boolean {
        return if (round.getHandful(playerNo) == TDeclaredHandful.no) false else round.isCardInHandful(playerNo, atoutCard.value)
    }

    /**
     * Trick numbers are one-based while pli is zero-based, so this searches only the trick in
     * progress.
     */
    fun hasPliGotCard(searchCard: TCard): Boolean {
        for (trick in round.tricks) {
            if (trick.no == pli + 1) {
                for (trickCard in trick.cards) {
                    if (trickCard.value == searchCard.value) return true
                }
            }
        }
        return false
    }

    /**
     * Returns the highest unplayed trump, or an undefined card when every trump is played.
     */
    val plusHautAtoutCard: TCard get() {
        var atoutCard = TCard(TCard.Value.undefined)
        for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
            val card = TCard(trumpRank)
            if (!isCardPlayed[card.value.value]) {
                atoutCard = card
                break
            }
        }
        return atoutCard
    }

    /**
     * Counts unplayed trumps that rank above atoutCard. The walk is descending, so it stops at the
     * first unplayed trump that is not higher.
     */
    fun getNumOfAtoutSuperieurCards(atoutCard: TCard): Int {
        var cardsNb = 0
        for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
            val card = TCard(trumpRank)
            if (isCardPlayed[card.value.value]) continue
            if (card.trumpRank > atoutCard.trumpRank) cardsNb++ else break
        }
        return cardsNb
    }

    /**
     * Returns the first non-Excuse trump in hand order, so the result relies on how
     * playerRemainingCards is sorted.
     */
    fun playPlusHautAtoutCard(): TCard {
        for (card in playerRemainingCards) {
            if (card.isTrump && card.value != TCard.Value.excuse) {
                return card
            }
        }
        return TCard(TCard.Value.undefined)
    }

    /**
     * Returns the top of the unbroken run of held trumps just above atoutCard, skipping played
     * trumps. Returns atoutCard itself when the next unplayed trump is not in hand.
     */
    fun playAtoutSequenceSuperieurCard(atoutCard: TCard): TCard {
        var card: TCard
        var cardFound = atoutCard
        val trumpRanks = EnumSet.noneOf(TCard.TrumpRank::class.java)
        for (trumpRank in TCard.TrumpRank.allAscendingValuesNoExcuse()) {
            if (trumpRank >= TCard.TrumpRank.trump2) trumpRanks.add(trumpRank)
        }
        for (trumpRank in trumpRanks) {
            card = TCard(trumpRank)
            if (card.trumpRank <= atoutCard.trumpRank) continue
            if (isCardPlayed[card.value.value]) continue
            if (hasPlayerGotCard(card)) cardFound = card else break
        }
        return cardFound
    }

    /**
     * Mirror of playAtoutSequenceSuperieurCard. Returns the bottom of the held run just below
     * atoutCard.
     */
    fun playAtoutSequenceInferieurCard(atoutCard: TCard): TCard {
        var card: TCard
        var cardFound = atoutCard
        val trumpRanks = EnumSet.noneOf(TCard.TrumpRank::class.java)
        for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
            if (trumpRank < TCard.TrumpRank.trump2) break
            trumpRanks.add(trumpRank)
        }
        val trumpRanks2 = trumpRanks.reversed()
        for (trumpRank: TCard.TrumpRank in trumpRanks2) {
            card = TCard(trumpRank)
            if (card.trumpRank >= atoutCard.trumpRank) continue
            if (isCardPlayed[card.value.value]) continue
            if (hasPlayerGotCard(card)) cardFound = card else break
        }
        return cardFound
    }

    /**
     * Returns a trump drawn from the middle of the player's run of consecutive trumps around
     * atoutCard, so the exact card held is harder to read. The Excuse is returned unchanged
     * because it has no trump rank.
     */
    fun playRandomAtoutSequenceCard(atoutCard: TCard): TCard {
        var atoutCard: TCard = atoutCard
        if (atoutCard.value == TCard.Value.excuse) return atoutCard
        val superieurCard = playAtoutSequenceSuperieurCard(atoutCard)
        val inferieurCard = playAtoutSequenceInferieurCard(atoutCard)
        // The run is bounded by the highest and lowest trumps that extend atoutCard through
        // unplayed cards the player holds.
        if (superieurCard.value == TCard.Value.undefined || inferieurCard.value == TCard.Value.undefined) return atoutCard
        // EnumSet iterates in enum declaration order whatever the insertion order, so the reversed
        // copy fixes the walking direction.
        val trumpRanks = EnumSet.noneOf(TCard.TrumpRank::class.java)
        for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
            if (trumpRank >= TCard.TrumpRank.trump2) trumpRanks.add(trumpRank) else break
        }
        val trumpRanks2 = trumpRanks.reversed()
        var randomDeep = 0
        // Counts the held cards from the bottom of the run upward. Played trumps are skipped and
        // do not break the run.
        for (trumpRank: TCard.TrumpRank in trumpRanks2) {
            val card1 = TCard(trumpRank)
            if (card1.trumpRank > superieurCard.trumpRank) continue
            if (card1.trumpRank < inferieurCard.trumpRank) break
            if (isCardPlayed[card1.value.value]) continue
            if (hasPlayerGotCard(card1)) randomDeep++ else break
        }
        // With a single card in the run there is no choice, and atoutCard is kept.
        if (randomDeep > 1) {
            // Picks the middle card, counting from zero. For a held run of 5, 6, 7 and 8,
            // randomDeep is 4 and randomNo is 2, so the 7 is returned.
            val randomNo = randomDeep / 2
            randomDeep = 0
            for (trumpRank: TCard.TrumpRank in trumpRanks2) {
                val card1 = TCard(trumpRank)
                if (card1.trumpRank > superieurCard.trumpRank) continue
                if (card1.trumpRank < inferieurCard.trumpRank) break
                if (isCardPlayed[card1.value.value]) continue
                if (hasPlayerGotCard(card1)) {
                    if (randomDeep == randomNo) {
                        atoutCard = card1
                        break
                    }
                    atoutCard = card1
                    randomDeep++
                } else {
                    return atoutCard
                }
            }
        }
        return atoutCard
    }

    /**
     * Picks a trump from the middle of the player's lowest run of held trumps, counted from trump2
     * upward past played ones. With fewer than two candidates, playPlusBasAtoutMaitreCard decides
     * instead.
     */
    fun playRandomAtoutMaitreCard(): TCard {
        val strategyPlayCardPlayerData = TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData
        var atoutCard = TCard(TCard.Value.undefined)
        val trumpRanks = EnumSet.noneOf(TCard.TrumpRank::class.java)
        for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
            if (trumpRank >= TCard.TrumpRank.trump2) trumpRanks.add(trumpRank) else break
        }
        val trumpRanks2 = trumpRanks.reversed()
        var randomNo = 0
        for (trumpRank: TCard.TrumpRank in trumpRanks2) {
            val card1 = TCard(trumpRank)
            if (isCardPlayed[card1.value.value]) continue
            if (hasPlayerGotCard(card1)) randomNo++ else break
            // For an attacker whose declarer showed a handful, trumps missing from that handful
            // are not counted. This makes randomNo match the second pass, which skips those same
            // cards.
            if (strategyPlayCardPlayerData.joueurType[player.value] == JoueurType.attaque) {
                if (round.getHandful(round.declarer) >= TDeclaredHandful.simple) {
                    if (!round.isCardInHandful(round.declarer, card1.value)) randomNo--
                }
            }
        }
        if (randomNo > 1) {
            // Same middle choice as in playRandomAtoutSequenceCard. A count of 4 selects the third
            // counted trump.
            val randomNo1 = randomNo / 2
            randomNo = 0
            for (trumpRank: TCard.TrumpRank in trumpRanks2) {
                val card1 = TCard(trumpRank)
                if (isCardPlayed[card1.value.value]) continue
                if (!hasPlayerGotCard(card1)) break
                if (strategyPlayCardPlayerData.joueurType[player.value] == JoueurType.attaque) {
                    if (round.getHandful(round.declarer) >= TDeclaredHandful.simple) {
                        if (!round.isCardInHandful(round.declarer, card1.value)) continue
                    }
                }
                if (randomNo == randomNo1) {
                    atoutCard = card1
                    break
                }
                atoutCard = card1
                randomNo++
            }
        } else {
            atoutCard = playPlusBasAtoutMaitreCard()
        }
        return atoutCard
    }

    /**
     * Low cards are those ranked ten or below.
     */
    fun numOfPlayerCartesBassesInCouleur(suit: TCard.Suit): Int {
        var cartesBassesNb = 0
        for (card in playerRemainingCards) {
            if (!card.isTrump) {
                if (card.suit == suit && card.rank <= TCard.Rank.ten) cartesBassesNb++
            }
        }
        return cartesBassesNb
    }

    /**
     * Adds the aside pile's cards of the suit to the player's own. Trumps in the aside pile are
     * ignored.
     */
    fun numOfPlayerCardsAvecEcartInCouleur(suit: TCard.Suit): Int {
        var cardsNb = numOfPlayerCardsInCouleur(suit)
        for (card in asideCards) {
            if (!card.isTrump) {
                if (card.suit == suit) cardsNb++
            }
        }
        return cardsNb
    }

    /**
     * A suit is counted when cards of it remain outside, the player holds some, and the player's
     * master sequence does not cover every card held in it.
     */
    fun numOfPlayerCouleursNonMaitresses(): Int {
        var couleursNonMaitressesNb = 0
        val strategyPlayCardPlayerData = TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData
        for (suit in TCard.Suit.allColorValues()) {
            if (strategyPlayCardPlayerData.numOfCardsInCouleurDehors[suit.value] == 0) continue
            val cardsInCouleurNb = numOfPlayerCardsInCouleur(suit)
            if (cardsInCouleurNb == 0) continue
            if (strategyPlayCardPlayerData.isMaitreDansLaCouleur[suit.value] && strategyPlayCardPlayerData.numOfSuiteMaitresDansLaCouleur[suit.value] >= cardsInCouleurNb) continue
            couleursNonMaitressesNb++
        }
        return couleursNonMaitressesNb
    }

    /**
     * Walks the suit from the King down over cards that are neither played nor in the aside pile.
     * A card is counted only while more cards remain outside than have been walked, and never
     * beyond the number the player holds. depth of -1 removes the depth limit. Otherwise the walk
     * stops after depth such cards. It returns how many walked cards the player does not hold.
     */
    fun numOfPlayerCardsNonMaitressesInCouleur(suit: TCard.Suit, depth: Int): Int {
        var nonMaitressesNb = 0
        val strategyPlayCardPlayerData = TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData
        var cartesNb = 0
        for (rank in TCard.Rank.allDescendingValues()) {
            if (cartesNb >= numOfPlayerCardsInCouleur(suit)) break
            val card = TCard(suit, rank)
            if (!isCardPlayed[card.value.value] && !hasEcartGotCard(card)) {
                if (strategyPlayCardPlayerData.numOfCardsInCouleurDehors[suit.value] > cartesNb) {
                    cartesNb++
                    if (strategyPlayCardPlayerData.hasCardInCouleur[suit.value][rank.value] == false) nonMaitressesNb++
                    if (depth == -1 || cartesNb < depth) continue
                    break
                }
                break
            }
        }
        return nonMaitressesNb
    }

    /**
     * Same count as numOfPlayerCardsNonMaitressesInCouleur, summed over every colour suit except
     * excludedSuit.
     */
    fun numOfPlayerCouleurCardsNonMaitressesHorsCouleur(excludedSuit: TCard.Suit, depth: Int): Int {
        var nonMaitressesNb = 0
        val strategyPlayCardPlayerData = TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData
        for (suit in TCard.Suit.allColorValues()) {
            if (suit == excludedSuit) continue
            var cartesNb = 0
            for (rank in TCard.Rank.allDescendingValues()) {
                if (cartesNb >= numOfPlayerCardsInCouleur(suit)) break
                val card = TCard(suit, rank)
                if (!isCardPlayed[card.value.value] && !hasEcartGotCard(card)) {
                    if (strategyPlayCardPlayerData.numOfCardsInCouleurDehors[suit.value] > cartesNb) {
                        cartesNb++
                        if (strategyPlayCardPlayerData.hasCardInCouleur[suit.value][rank.value] == false) nonMaitressesNb++
                        if (depth == -1 || cartesNb < depth) continue
                        break
                    }
                    break
                }
            }
        }
        return nonMaitressesNb
    }

    fun getPlusHauteCouleurCard(suit: TCard.Suit): TCard {
        var couleurHautCard = TCard(TCard.Value.undefined)
        for (rank in TCard.Rank.allDescendingValues()) {
            val card = TCard(suit, rank)
            if (isCardPlayed[card.value.value]) continue
            couleurHautCard = card
            break
        }
        return couleurHautCard
    }

    /**
     * Returns the lowest unplayed card of the suit that ranks above suitCard, or an undefined
     * card.
     */
    fun getCouleurSuperieurCard(suitCard: TCard): TCard {
        var couleurSuperieurCard = TCard(TCard.Value.undefined)
        for (rank in TCard.Rank.allAscendingValues()) {
            val card = TCard(suitCard.suit, rank)
            if (isCardPlayed[card.value.value]) continue
            if (card.rank > suitCard.rank) {
                couleurSuperieurCard = card
                break
            }
        }
        return couleurSuperieurCard
    }

    /**
     * Returns the first lower card of the suit in hand order.
     */
    fun playCouleurInferieurCard(suitCard: TCard): TCard {
        for (card in playerRemainingCards) {
            if (!card.isTrump && card.suit == suitCard.suit)  {
                if (card.rank < suitCard.rank) return card
            }
        }
        return TCard(TCard.Value.undefined)
    }

    /**
     * Walks down from the King and returns the lowest card of the player's unbroken run of top
     * cards. An empty result means the player is not master in the suit.
     */
    fun playPlusBasseCouleurMaitreCard(suit: TCard.Suit): TCard {
        val strategyPlayCardPlayerData = TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData
        var cardMaitreAFournir = TCard(TCard.Value.undefined)
        if (!strategyPlayCardPlayerData.isMaitreDansLaCouleur[suit.value]) return cardMaitreAFournir
        for (rank in TCard.Rank.allDescendingValues()) {
            val card = TCard(suit, rank)
            if (isCardPlayed[card.value.value]) continue
            // Below a guard without, the attacker's aside cards count as known, so they neither
            // break nor end the run.
            if (strategyPlayCardPlayerData.joueurType[player.value] == JoueurType.attaque) {
                if (round.declarerBid < TBid.guardWithout) {
                    if (hasEcartGotCard(card)) continue
                }
            }
            if (hasPlayerGotCard(card)) {
                cardMaitreAFournir = card
            } else {
                break
            }
        }
        return cardMaitreAFournir
    }

    /**
     * Returns the lowest card of the held sequence that starts at suitCard and runs down past
     * played cards. It is undefined if suitCard is not held or is already played.
     */
    fun playPlusBasseSequenceCouleurCard(suitCard: TCard): TCard {
        val strategyPlayCardPlayerData = TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData
        val cardAFournir = TCard(TCard.Value.undefined)
        if (hasPlayerGotCard(suitCard) == false || isCardPlayed[suitCard.value.value]) return cardAFournir
        var cardAFournir1 = suitCard
        for (rank in TCard.Rank.allDescendingValues()) {
            val card = TCard(suitCard.suit, rank)
            if (card.rank > suitCard.rank) continue
            if (isCardPlayed[card.value.value]) continue
            if (strategyPlayCardPlayerData.joueurType[player.value] == JoueurType.attaque) {
                if (round.declarerBid < TBid.guardWithout) {
                    if (hasEcartGotCard(card)) continue
                }
            }
            if (hasPlayerGotCard(card)) cardAFournir1 = card else break
        }
        return cardAFournir1
    }

    // In a 5-player game with the rule enabled, the called suit is forbidden on the first trick
    private fun isCouleurInterdite(suit: TCard.Suit): Boolean {
        return game.gameType == TGameType.players5 && game.couleurAppeleeInterdite && pli == 0 &&
                suit == round.declarerPartnerCard.suit
    }

    // Common part of initialize
    private fun commonInit(no: TPlayer.NoPosition, resumePlay: Boolean, printContext: Boolean) {
        // Calc all players
        allPlayers.clear()
        // Seats are listed in play order starting from player1, one entry per player in the round,
        // wrapping by game type.
        var p = TPlayer.NoPosition.player1
        for (i in 0..round.numOfPlayers - 1) {
            allPlayers.add(p)
            p = TPlayer.NoPosition.nextNoPosition(p, game.gameType)
        }
        // Init player cards
        playerCards.clear()
        playerRemainingCards.clear()
        // The hand is copied into new TCard objects, so the sorting and removals done here work on
        // private lists and leave the round's decks as they are.
        for (c in (round.playerCards[playerNo.value] as TPlayerDeckCards).cards) {
            playerCards.add(TCard(c.value))
            playerRemainingCards.add(TCard(c.value))
        }
        // Both hand lists are kept in ascending card-value order.
        playerCards.sortWith(sorterForCardByValue())
        playerRemainingCards.sortWith(sorterForCardByValue())

        // Init chien cards
        chienCards.clear()
        for (c in round.chienCards) {
            chienCards.add(TCard(c.value))
        }

        // Init aside cards
        asideCards.clear()
        for (c in round.asideCards) {
            asideCards.add(TCard(c.value))
        }

        // Init card played
        isCardPlayed = BooleanArray(78)

        if (resumePlay) {

            // Init  player Play Data / SavedData
            for (i in 0..game.numOfPlayers - 1) {
                player = TPlayer.NoPosition.from(i)
                // When resuming, per-player play data is initialised only if its done flag is
                // still false, so data already built for this round is kept.
                if (!(TStrategy.instance.playCardPlayerData[i] as TStrategyPlayCardPlayerData).initPlayCardDone) {
                    initPlayerData(i)
                    (TStrategy.instance.playCardPlayerData[i] as TStrategyPlayCardPlayerData).initPlayCardDone = true
                }
                // Saved data is initialised at most once, guarded by its own flag, on both the
                // resume and the fresh path.
                if (!(TStrategy.instance.playCardPlayerSavedData[i] as TStrategyPlayCardPlayerSavedData).initPlayCardDone) {
                    initPlayerSavedData(i)
                    (TStrategy.instance.playCardPlayerSavedData[i] as TStrategyPlayCardPlayerSavedData).initPlayCardDone = true
                }
            }

            // Resume last trick data
            pli = 0
            // This is the default state before any trick: the player after the dealer leads trick
            // 0, and the player before the leader plays last.
            player = TPlayer.NoPosition.nextNoPosition(round.dealer, game.gameType)
            entamePlayer = player
            entameCard = TCard(TCard.Value.undefined)
            lastPlayer = TPlayer.NoPosition.prevNoPosition(entamePlayer, game.gameType)
            playerIndex = 0
            winnerPlayer = TPlayer.NoPosition.undefined
            winnerCard = TCard(TCard.Value.undefined)
            roiAppelePlayer = TPlayer.NoPosition.undefined

            // Calc initial partnerPlayer
            if (round.gameType == TGameType.players5 && round.declarerBid < TBid.guardWithout) {
                // In a five-player game with a bid below guardWithout, if the called card lies in
                // the chien, the declarer is his own partner.
                for (c in chienCards) {
                    if (c.value == round.declarerPartnerCard.value) {
                        roiAppelePlayer = round.declarer
                        break
                    }
                }
            }
            // Init card played
            isCardPlayed = BooleanArray(78)

            // Init remaining players
            remainingPlayers.clear()
            // Everyone except the leader, in seat order, still has to play.
            var p = TPlayer.NoPosition.nextNoPosition(entamePlayer, game.gameType)
            for (i in 1..game.numOfPlayers - 1) {
                remainingPlayers.add(p)
                p = TPlayer.NoPosition.nextNoPosition(p, game.gameType)
            }

            // Only the last trick rebuilds the trick state. Earlier tricks just mark their cards
            // as played and move pli forward. The first empty trick stops the scan.
            if (round.tricks.size > 0) {
                for (trk in round.tricks) {
                    if (trk.cards.size == 0) {
                        break
                    }
                    // Recalc trick data (entame player ...)
                    // Recalc ROI appelé player No
                    // Recalc card played

                    for (c in trk.cards) {
                        // The first player seen with the called card becomes the partner. Once
                        // set, the partner is not changed.
                        if (game.gameType == TGameType.players5 && roiAppelePlayer == TPlayer.NoPosition.undefined && c.value == round.declarerPartnerCard.value) {
                            roiAppelePlayer = c.noPosition
                        }

                        isCardPlayed[c.value.value] = true
                    }
                    // pli is the zero-based index of the trick in progress, and trk.no counts from
                    // 1. For example, with 3 tricks where the third holds 2 cards, pli becomes 2,
                    // playerIndex becomes 2, and the next player is the one after the second
                    // card's player.
                    if (trk.no == round.tricks.size) {
                        // this is the last trick, recalc the trick data
                        if ((trk.cards.size < round.numOfPlayers) && (trk.cards.size != 0)) {
                            pli = trk.no - 1
                            player = TPlayer.NoPosition.nextNoPosition(trk.cards.last().noPosition, round.gameType)
                            entamePlayer = trk.cards.first().noPosition
                            entameCard = TCard(trk.cards.first().value)
                            lastPlayer = TPlayer.NoPosition.prevNoPosition(entamePlayer, game.gameType)
                            playerIndex = trk.cards.size
                            winnerPlayer = trk.winner
                            winnerCard = trk.winnerCard()

                        } else {
                            // Player is the winner of the last trick
                            actualizeTrickData(pli)
                            pli = trk.no
                            player = trk.winner
                            entamePlayer = player
                            entameCard = TCard(TCard.Value.undefined)
                            lastPlayer = TPlayer.NoPosition.prevNoPosition(entamePlayer, game.gameType)
                            playerIndex = 0
                            winnerPlayer = TPlayer.NoPosition.undefined
                            winnerCard = TCard(TCard.Value.undefined)
                        }
                        // Update remaining players
                        // beware: remainingPlayer does not contain the last player of current trick
                        // since his card is already played
                        remainingPlayers.clear()
                        // The current player is excluded from remainingPlayers. If he is the last
                        // player of the trick, the list stays empty. Otherwise it runs from the
                        // seat after him up to lastPlayer.
                        if (player != lastPlayer) {
                            var p = TPlayer.NoPosition.nextNoPosition(player, game.gameType)
                            for (i in 1..game.numOfPlayers - 1) {
                                remainingPlayers.add(p)
                                if (p == lastPlayer) {
                                    break
                                }
                                p = TPlayer.NoPosition.nextNoPosition(p, game.gameType)
                            }
                        }

                    } else if ((trk.cards.size >= round.numOfPlayers) || (trk.cards.size == 0)) {
                        // There is no need to update current trick data
                        // Player has just finished this trick
                        pli = trk.no
                    }

                }
            }

            // Sanity check

            if (player != playerNo) {
                System.out.print("Player not valid")
            }

            // Recalc player card
            playerRemainingCards.clear()
            // The remaining hand is taken from the player to move, not from playerNo. Cards
            // already marked as played are dropped.
            for (c in (round.playerCards[player.value] as TPlayerDeckCards).cards) {
                if (isCardPlayed[c.value.value] == false) {
                    playerRemainingCards.add(TCard(c.value))
                }
            }
            playerRemainingCards.sortWith(sorterForCardByValue())

            // Passing -1 as the card index is how the resume path calls actualizeData.
            actualizeData(pli, -1)

            if (printContext) {
                val prevTrickText = round.lastTrickDescription()
                System.out.print(prevTrickText)
            }

        } else {

            // Initiate each player data
            for (i in 0..game.numOfPlayers - 1) {
                player = TPlayer.NoPosition.from(i)
                // On a fresh start, play data is always reset, while saved data is still reset
                // only once.
                initPlayerData(i)
                if (!(TStrategy.instance.playCardPlayerSavedData[i] as TStrategyPlayCardPlayerSavedData).initPlayCardDone) {
                    initPlayerSavedData(i)
                    (TStrategy.instance.playCardPlayerSavedData[i] as TStrategyPlayCardPlayerSavedData).initPlayCardDone = true
                }
            }

            // begin at first trick
            pli = 0
            // Entame player is the next player after the dealer
            player = TPlayer.NoPosition.nextNoPosition(round.dealer, round.gameType)
            entamePlayer = player
            lastPlayer = TPlayer.NoPosition.prevNoPosition(entamePlayer, game.gameType)
            playerIndex = 0

            // Init remaining players, starting with the entamePlayer
            remainingPlayers.clear()
            var p = TPlayer.NoPosition.nextNoPosition(entamePlayer, game.gameType)
            for (i in 1..game.numOfPlayers - 1) {
                remainingPlayers.add(p)
                p = TPlayer.NoPosition.nextNoPosition(p, game.gameType)
            }

            winnerPlayer = TPlayer.NoPosition.undefined
            winnerCard = TCard(TCard.Value.undefined)

            // Recalc played cards
            // Recalc remaining players

            roiAppelePlayer = TPlayer.NoPosition.undefined
            // Calc initial partnerPlayer
            if (round.gameType == TGameType.players5 && round.declarerBid < TBid.guardWithout) {
                for (c in chienCards) {
                    if (c.value == round.declarerPartnerCard.value) {
                        roiAppelePlayer = round.declarer
                        break
                    }
                }
            }

            if (round.tricks.size > 0) {
                // Each trick is replayed card by card so that per-card data is rebuilt in order.
                // The replay stops at the first empty trick or at an undefined card.
                for (ti in 0..round.tricks.size - 1) {
                    val trk = round.tricks[ti]
                    if (trk.cards.size == 0) {
                        break
                    }
                    // Recalc trick data (entame player ...)
                    // Recalc ROI appelé player No
                    // Recalc card played
                    var c = trk.cards.first()
                    // pli is the zero-based index ti of the trick being replayed.
                    pli = ti
                    entamePlayer = c.noPosition
                    lastPlayer = TPlayer.NoPosition.prevNoPosition(entamePlayer, game.gameType)
                    entameCard = TCard(TCard.Value.undefined)
                    winnerPlayer = TPlayer.NoPosition.undefined
                    winnerCard = TCard(TCard.Value.undefined)

                    // Init remaining players, starting with the entamePlayer
                    remainingPlayers.clear()
                    var p = TPlayer.NoPosition.nextNoPosition(entamePlayer, game.gameType)
                    for (i in 1..round.numOfPlayers - 1) {
                        remainingPlayers.add(p)
                        p = TPlayer.NoPosition.nextNoPosition(p, game.gameType)
                    }

                    for (ci in 0..trk.cards.size - 1) {
                        c = trk.cards[ci]
                        if (c.value == TCard.Value.undefined) {
                            break
                        }
                        // For each card played / player, recalc player's remaining card list
                        // No need for chien cards, aside cards
                        playerCards.clear()
                        playerRemainingCards.clear()
                        for (c in (round.playerCards[c.noPosition.value] as TPlayerDeckCards).cards) {
                            playerCards.add(TCard(c.value))
                            if (isCardPlayed[c.value.value] == false) {
                                playerRemainingCards.add(TCard(c.value))
                            }
                        }
                        playerCards.sortWith(sorterForCardByValue())
                        playerRemainingCards.sortWith(sorterForCardByValue())
                        actualizeData(ti, ci)

                        player = c.noPosition

                        // When the excuse is led, it does not set the suit. The next card played
                        // becomes the entame card and its player the entame player.
                        if (entameCard.value == TCard.Value.undefined || entameCard.value == TCard.Value.excuse) {
                            // Entame color set by the first card played
                            // excuse card is not considered as entame card
                            entamePlayer = player
                            entameCard = TCard(c.value)
                        }
                        // The winner is evaluated up to card ci, so it reflects the partial trick
                        // at this point.
                        winnerPlayer = trk.calcWinner(ci)
                        winnerCard = trk.winnerCard()
                        playerIndex = ci
                        isCardPlayed[c.value.value] = true
                        playerRemainingCards.remove(c)
                        // remainingPlayers loses its head as each card is played. The guard avoids
                        // removing from an empty list when a trick holds more cards than the list.
                        if (remainingPlayers.size > 0) {
                            remainingPlayers.removeAt(0)
                        }

                        if (game.gameType == TGameType.players5 && roiAppelePlayer == TPlayer.NoPosition.undefined && c.value == round.declarerPartnerCard.value) {
                            roiAppelePlayer = c.noPosition
                        }
                    }

                    // update context for next trick
                    if (trk.cards.size >= round.numOfPlayers) {
                        // player has finished the trick
                        actualizeTrickData(pli)
                        // Once a trick is full, its winner leads the next trick, ti + 1, and all
                        // other players remain to play.
                        pli = ti + 1
                        player = trk.winner
                        entamePlayer = player
                        lastPlayer = TPlayer.NoPosition.prevNoPosition(entamePlayer, game.gameType)
                        entameCard = TCard(TCard.Value.undefined)
                        winnerPlayer = TPlayer.NoPosition.undefined
                        winnerCard = TCard(TCard.Value.undefined)
                        playerIndex = 0
                        // Update remaining players
                        remainingPlayers.clear()
                        var p = TPlayer.NoPosition.nextNoPosition(entamePlayer, game.gameType)
                        // The range 0..n-2 yields n-1 players, the same count as 1..n-1 used
                        // elsewhere.
                        for (i in 0..round.numOfPlayers - 2) {
                            remainingPlayers.add(p)
                            p = TPlayer.NoPosition.nextNoPosition(p, game.gameType)
                        }
                    } else {
                        // Current player is now the next to play
                        player = TPlayer.NoPosition.nextNoPosition(player, game.gameType)
                        playerIndex++
                        winnerPlayer = trk.calcWinner(-1)
                        winnerCard = trk.winnerCard()
                    }
                }
            }

            // Recalc player card
            playerCards.clear()
            playerRemainingCards.clear()
            // The final hand belongs to the player to move after the replay, with played cards
            // removed.
            for (c in (round.playerCards[player.value] as TPlayerDeckCards).cards) {
                playerCards.add(TCard(c.value))
                if (isCardPlayed[c.value.value] == false) {
                    playerRemainingCards.add(TCard(c.value))
                }
            }
            playerCards.sortWith(sorterForCardByValue())
            playerRemainingCards.sortWith(sorterForCardByValue())

            actualizeData(pli, playerIndex)

            if (printContext) {
                val prevTrickText = round.lastTrickDescription()
                System.out.print(prevTrickText )
            }
        }

    }

    /**
     * Suits with fewer cards in the player's hand sort first. Ties are ordered by ascending suit
     * value, and equal values compare as 0.
     */
    private fun sorterForSuitByNumOfPlayerCardsInCouleur(): Comparator<TCard.Suit>

            = Comparator<TCard.Suit> { suit1, suit2 ->
        if (numOfPlayerCardsInCouleur(suit1) > numOfPlayerCardsInCouleur(suit2)) {
            +1
        } else if (numOfPlayerCardsInCouleur(suit1) < numOfPlayerCardsInCouleur(suit2)) {
            -1
        } else if (suit1.value > suit2.value) {
            +1
        } else if (suit1.value < suit2.value) {
            -1
        } else {
            0
        }
    }

    /**
     * Cards are ordered by ascending numeric card value, with equal values comparing as 0.
     */
    private fun sorterForCardByValue(): Comparator<TCard>

            = Comparator<TCard> { card1, card2 ->
        if (card1.value.value > card2.value.value) {
            +1
        } else if (card1.value.value < card2.value.value) {
            -1
        } else {
            0
        }
    }

    /**
     * Replays one trick for the player at actualizePlayerIndex and updates that player's view of
     * the others. A cardIndex of -1 reads the whole trick; any other value stops before that card
     * index, so only the first cardIndex cards count.
     */
    private fun actualizeCoupesEtAtouts(actualizePlayerIndex: Int, trickIndex: Int,
                                        cardIndex: Int) {
        val actualizePlayerPosition = TPlayer.NoPosition.from(actualizePlayerIndex)
        val playerData = TStrategy.instance.playCardPlayerData[actualizePlayerIndex]
        val playerSavedData = TStrategy.instance.playCardPlayerSavedData[actualizePlayerIndex]

        // reset actualizePlayer's signals
        playerData.adversaireACoupe = false
        playerData.pliHasPetit = false
        playerData.hasAttaquePlayedExcuseInPli = false

        var pliFirstCard = TCard(TCard.Value.undefined)
        var isDeclarer = false
        var isAttaqueExcusePlayed = false

        // A trickIndex past the recorded tricks skips the replay, but the derived summaries below
        // still run on the data already stored.
        if (trickIndex < round.tricks.size) {
            val prevPlayer = TPlayer.NoPosition.prevNoPosition(
                    round.declarer, game.gameType)
            var pliFirstNoPosition = TPlayer.NoPosition.undefined
            var pliLastNoPosition = TPlayer.NoPosition.undefined
            var pliMaitreCard = TCard(TCard.Value.undefined)
            var pliMaitreNoPosition = TPlayer.NoPosition.undefined
            var prevDefenseCardPlayed = TCard(TCard.Value.undefined)
            var playedCardIndex = 0
            var pliMaxScore = 0
            var bExcuseEntamee = false
            var bCouleurAvecPoints = false
            var isDeclarerPartner = false
            var bAttaquantAJoue = false

            for (playedCard in round.tricks[trickIndex].cards) {
                // An undefined card marks the end of what has been played in an unfinished trick,
                // so nothing after it is read.
                if (playedCard.value == TCard.Value.undefined
                        || cardIndex != -1 && playedCardIndex >= cardIndex) {
                    break
                }

                val noPosition = playedCard.noPosition

                // The Excuse is left out of the running point total, so pliMaxScore only sums the
                // scores of the other cards.
                if (playedCard.value != TCard.Value.excuse) {
                    pliMaxScore = pliMaxScore + playedCard.scorePoints
                }

                playerData.playerHasCard[noPosition.value][playedCard.value.value] = true

                // à 5 joueurs, la carte appelée désigne le partenaire du preneur
                if (game.gameType == TGameType.players5
                        && playedCard.value == round.declarerPartnerCard.value
                        && noPosition != round.declarer
                        && playerData.joueurType[noPosition.value] == JoueurType.defense) {
                    playerData.joueurType[noPosition.value] = JoueurType.attaquePartenaire
                }

                if (playedCard.value == TCard.Value.trump1) {
                    // signale player avec petit
                    playerData.pliHasPetit = true
                } else if (playedCard.value == TCard.Value.excuse) {
                    if (playerData.joueurType[noPosition.value] == JoueurType.attaque) {
                        isAttaqueExcusePlayed = true
                    }
                } else {
                    if (!isAtoutCard(playedCard)) {
                        // A king played by a non-leader into a trick that already has a lead is
                        // recorded per suit as a king shown without having led that suit.
                        if (playedCard.value != TCard.Value.excuse && playedCard.rank == TCard.Rank.king
                                && pliFirstNoPosition != TPlayer.NoPosition.undefined
                                && noPosition != pliFirstNoPosition
                                && pliFirstCard.value != TCard.Value.undefined) {
                            if (playerData.joueurType[noPosition.value] == JoueurType.attaque) {
                                // Attaquant pose un Roi sans avoir entamé la couleur
                                TStrategy.instance.bDefenseCouleurPoseRoiAttaquantNonEntame[playedCard.suit.value] = true
                            } else if (isAtoutCard(pliFirstCard) || playedCard.suit == pliFirstCard.suit) {
                                // Défenseur pose un Roi sans avoir entamé la couleur
                                TStrategy.instance.bDefenseCouleurPoseRoiDefenseurNonEntame[playedCard.suit.value] = true
                            }
                        }
                    }

                    if (!isAtoutCard(playedCard) && playedCard.value != TCard.Value.excuse
                            && playedCard.rank > TCard.Rank.jack) {
                        // carte de couleur avec points dans le pli
                        bCouleurAvecPoints = true
                    }
                }

                if (playerData.joueurType[noPosition.value] == JoueurType.defense) {
                    // Only trumps from trump2 upwards count here, so the Petit never opens or
                    // extends a rising sequence.
                    if (playedCard.isTrump && playedCard.trumpRank >= TCard.TrumpRank.trump2) {
                        if (prevDefenseCardPlayed.value == TCard.Value.undefined) {
                            // premier atout joué par la défense
                            prevDefenseCardPlayed = TCard(playedCard.value)
                        } else if (!playerData.demandeDefensePetit
                                && playedCard.trumpRank > prevDefenseCardPlayed.trumpRank
                                && playedCard.trumpRank.value - prevDefenseCardPlayed.trumpRank.value >= 3) {
                            // jeu montant de la défense à l'atout (au moins 3 rangs d'écart)
                            playerData.demandeDefensePetit = true
                            playerData.demandeDefensePetitAtoutCard = TCard(playedCard.value)
                        }
                    }
                } else if (playedCard.value == TCard.Value.excuse) {
                    playerData.hasAttaquePlayedExcuseInPli = true
                }

                if (pliFirstCard.value != TCard.Value.undefined) {
                    if (pliFirstCard.isTrump && pliFirstCard.value != TCard.Value.excuse) {
                        // atout entamé
                        if (playedCard.isTrump) {
                            if (playedCard.value != TCard.Value.excuse) {
                                if (playerData.joueurType[noPosition.value] == JoueurType.defense) {
                                    // The first trump a defender plays is kept, together with the
                                    // master trump it beat, if any. A later trump that is lower
                                    // than that first one but still above the beaten card marks a
                                    // descending signal.
                                    if (playerData.signalDefenseAtoutDescendant1erTourCard[noPosition.value].value
                                            == TCard.Value.undefined) {
                                        playerData.signalDefenseAtoutDescendant1erTourCard[noPosition.value] = TCard(playedCard.value)
                                        if (pliMaitreCard.isTrump && pliMaitreCard.value != TCard.Value.excuse
                                                && playedCard.trumpRank > pliMaitreCard.trumpRank) {
                                            playerData.signalDefenseAtoutDescendant1erTourWinnerCard[noPosition.value] = pliMaitreCard
                                        } else {
                                            playerData.signalDefenseAtoutDescendant1erTourWinnerCard[noPosition.value] = TCard(TCard.Value.undefined)
                                        }
                                    } else {
                                        if (playerData.signalDefenseAtoutDescendant2emeTourCard[noPosition.value].value
                                                == TCard.Value.undefined) {
                                            playerData.signalDefenseAtoutDescendant2emeTourCard[noPosition.value] = TCard(playedCard.value)
                                        }
                                        if (!playerData.signalDefenseAtoutDescendant[noPosition.value]
                                                && playedCard.trumpRank < playerData.signalDefenseAtoutDescendant1erTourCard[noPosition.value].trumpRank
                                                && (playerData.signalDefenseAtoutDescendant1erTourWinnerCard[noPosition.value].value == TCard.Value.undefined
                                                || playedCard.trumpRank > playerData.signalDefenseAtoutDescendant1erTourWinnerCard[noPosition.value].trumpRank)) {
                                            playerData.signalDefenseAtoutDescendant[noPosition.value] = true
                                            if (playerData.signalDefenseRefusJeuAtout[noPosition.value].value == TStrategyRefus.Value.sans) {
                                                playerData.signalDefenseRefusJeuAtout[noPosition.value] = TStrategyRefus(TStrategyRefus.Value.surFourniture)
                                            }
                                        } else {
                                            // A defender whose second trump does not descend as
                                            // described is dropped as a possible holder of the
                                            // Petit.
                                            playerData.bDefenseurPossibleAyantLePetit[noPosition.value] = false
                                        }
                                    }
                                }

                                // Playing under the current master trump shows the player could
                                // not go over it. The lowest such master is kept, as a bound on
                                // that player's trumps.
                                if (playedCard.trumpRank < pliMaitreCard.trumpRank) {
                                    // ne peut pas monter sur l'atout maître du pli
                                    if (playerData.nePeutPasMonterSurAtout[noPosition.value].value == TCard.Value.undefined
                                            || pliMaitreCard.trumpRank < playerData.nePeutPasMonterSurAtout[noPosition.value].trumpRank) {
                                        playerData.nePeutPasMonterSurAtout[noPosition.value] = pliMaitreCard
                                        if (playerData.joueurType[pliMaitreNoPosition.value] != JoueurType.defense) {
                                            if (noPosition != pliLastNoPosition && !isAtoutCardMaitre(pliMaitreCard)) {
                                                playerData.isDefensePetitPlayerDone[noPosition.value] = true
                                            }
                                        } else {
                                            playerData.isDefensePetitPlayerDone[noPosition.value] = true
                                        }
                                    }

                                    // Tracks the smallest trump this player probably holds. It is
                                    // cleared when the player shows a trump lower than the one
                                    // recorded.
                                    if (playerData.cPlusPetitAtoutProbable[noPosition.value].value == TCard.Value.undefined) {
                                        playerData.cPlusPetitAtoutProbable[noPosition.value] = TCard(playedCard.value)
                                    } else if (playedCard.trumpRank < playerData.cPlusPetitAtoutProbable[noPosition.value].trumpRank) {
                                        playerData.cPlusPetitAtoutProbable[noPosition.value] = TCard(TCard.Value.undefined)
                                    } else {
                                        playerData.cPlusPetitAtoutProbable[noPosition.value] = TCard(playedCard.value)
                                    }

                                    // When the last defender to play under a trump lead cannot
                                    // overtrump the attacker who is master, the declarer is taken
                                    // to have blocked the trump play.
                                    if (noPosition == pliLastNoPosition
                                            && playerData.joueurType[pliFirstNoPosition.value] == JoueurType.defense
                                            && bAttaquantAJoue
                                            && playerData.joueurType[noPosition.value] == JoueurType.defense
                                            && playerData.joueurType[pliMaitreNoPosition.value] == JoueurType.attaque) {
                                        playerData.preneurABloqueSurJeuAtout = true
                                    }

                                    // The Petit played under a master trump held by the attack: if
                                    // the player is last in the trick, this means they have no
                                    // trumps left.
                                    if (playedCard.value == TCard.Value.trump1
                                            && playerData.joueurType[pliMaitreNoPosition.value] != JoueurType.defense) {
                                        if (noPosition == pliLastNoPosition) {
                                            playerData.isAtoutsEpuises[noPosition.value] = true
                                            if (playerData.signalDefenseRefusJeuAtout[noPosition.value].value
                                                    == TStrategyRefus.Value.surFourniture) {
                                                playerData.signalDefenseRefusJeuAtout[noPosition.value] = TStrategyRefus(TStrategyRefus.Value.surEntame)
                                            }
                                        } else {
                                            for (player in allPlayers) {
                                                if (player == noPosition) {
                                                    continue
                                                }
                                                // This comparison's result is discarded, so the loop
                                                // changes nothing.
                                                playerData.joueurType[player.value] == JoueurType.defense
                                            }
                                        }
                                    }
                                } else {
                                    // A higher trump becomes the new master of the trick.
                                    pliMaitreCard = TCard(playedCard.value)
                                    pliMaitreNoPosition = noPosition
                                }
                            } else {
                                // Excuse sur entame atout
                                when (game.signaling) {
                                    TSignaling.none -> {
                                    }
                                    TSignaling.fft, TSignaling.oddeven -> {
                                        if (game.gameType != TGameType.players5
                                                && playerData.numOfPlisAtout == 0
                                                && playerData.joueurType[noPosition.value] == JoueurType.defense) {
                                            playerData.signalDefenseArretAtoutImperatif = true
                                        }
                                    }
                                    else -> {
                                    }
                                }
                            }
                        } else {
                            // défausse sur entame atout : le joueur n'a plus d'atout
                            playerData.isAtoutsEpuises[noPosition.value] = true
                            if (playerData.signalDefenseRefusJeuAtout[noPosition.value].value
                                    == TStrategyRefus.Value.surFourniture) {
                                playerData.signalDefenseRefusJeuAtout[noPosition.value] = TStrategyRefus(TStrategyRefus.Value.surEntame)
                            }
                            playerData.bDefenseurPossibleAyantLePetit[noPosition.value] = false
                            if (playerData.joueurType[noPosition.value] == JoueurType.attaque) {
                                playerData.attaquantAFournit[playedCard.suit.value] = true
                            }

                            if (playerData.joueurType[noPosition.value] == JoueurType.defense) {
                                // A defender discarding a cavalier or higher makes a demand in
                                // that suit. It counts as a discard on a master when a partner
                                // holds the trick and that partner's trump cannot be beaten, or
                                // when the attack has already played. Otherwise it counts as a
                                // discard on a non-master.
                                if (playedCard.rank >= TCard.Rank.cavalier) {
                                    playerData.defenseCouleurDefaussee[playedCard.suit.value][noPosition.value] = true
                                    if (playerData.joueurType[pliMaitreNoPosition.value] == JoueurType.defense
                                            && (getAtoutSuperieurCard(pliMaitreCard).value == TCard.Value.undefined
                                            || bAttaquantAJoue)) {
                                        if (playerData.nPlayerDemande[playedCard.suit.value][noPosition.value].value
                                                != TStrategyAppel.Value.defausseSurMaitre) {
                                            playerData.nPlayerDemande[playedCard.suit.value][noPosition.value] =
                                                    TStrategyAppel(TStrategyAppel.Value.defausseSurMaitre)
                                            // Each new demand gets the next timestamp, so later
                                            // code can order the demands.
                                            playerData.nPlayerDemande[playedCard.suit.value][noPosition.value].dateTime =
                                                    playerData.wLastPlayerDemandeDateTime + 1
                                            playerData.wLastPlayerDemandeDateTime = playerData.wLastPlayerDemandeDateTime + 1
                                        }
                                    } else if (playerData.nPlayerDemande[playedCard.suit.value][noPosition.value].value
                                            != TStrategyAppel.Value.defausseSurNonMaitre) {
                                        playerData.nPlayerDemande[playedCard.suit.value][noPosition.value] =
                                                TStrategyAppel(TStrategyAppel.Value.defausseSurNonMaitre)
                                        playerData.nPlayerDemande[playedCard.suit.value][noPosition.value].dateTime =
                                                playerData.wLastPlayerDemandeDateTime + 1
                                        playerData.wLastPlayerDemandeDateTime = playerData.wLastPlayerDemandeDateTime + 1
                                    }
                                }

                                if (playedCard.rank == TCard.Rank.king
                                        && playerData.joueurType[pliMaitreNoPosition.value] == JoueurType.defense) {
                                    playerData.signalDefenseRoi[playedCard.suit.value] = true
                                }
                            }

                            // Only the first low discard in each suit is kept. Under odd/even
                            // signalling an odd rank also announces a major honour and a king in
                            // the paired suit that lavinthalCouleur returns.
                            if (playerData.joueurType[noPosition.value] == JoueurType.defense
                                    && playedCard.rank <= TCard.Rank.ten
                                    && playerData.defenseDefausse1ereCarteBasseCard[playedCard.suit.value][noPosition.value].value
                                    == TCard.Value.undefined) {
                                playerData.defenseDefausse1ereCarteBasseCard[playedCard.suit.value][noPosition.value] = TCard(playedCard.value)
                                when (game.signaling) {
                                    TSignaling.none, TSignaling.fft -> {
                                    }
                                    TSignaling.oddeven -> {
                                        if (game.gameType != TGameType.players5 && playedCard.rank.value % 2 != 0) {
                                            val lavinthalSuit = lavinthalCouleur(playedCard.suit)
                                            if (lavinthalSuit != TCard.Suit.undefined) {
                                                playerData.signalDefenseAnnonceHonneurMajeur[lavinthalSuit.value][noPosition.value] = true
                                                playerData.signalDefenseAnnonceRoi[lavinthalSuit.value][noPosition.value] = true
                                            }
                                        }
                                    }
                                    else -> {
                                    }
                                }
                            }

                            // Once the attack has no trumps left, a low discard under a partner's
                            // winning trick means the defender refuses that suit.
                            if (playerData.joueurType[noPosition.value] == JoueurType.defense
                                    && playerData.isAttaqueAtoutsEpuises
                                    && playerData.joueurType[pliMaitreNoPosition.value] == JoueurType.defense
                                    && playedCard.rank <= TCard.Rank.ten) {
                                playerData.bPlayerRefusAttaqueAtoutsEpuises[playedCard.suit.value][noPosition.value] = true
                            }
                        }
                    } else if (!pliFirstCard.isTrump) {
                        // couleur entamée
                        val suit = pliFirstCard.suit
                        // A trump on a suit lead is a cut. It is flagged per suit for the player
                        // and for their side.
                        if (playedCard.isTrump && playedCard.value != TCard.Value.excuse) {
                            // coupe
                            playerData.playerCoupe[suit.value][noPosition.value] = true
                            if (playerData.joueurType[noPosition.value] == JoueurType.defense) {
                                playerData.defenseCoupe[suit.value] = true
                            } else {
                                playerData.attaqueCoupe[suit.value] = true
                            }

                            if (playerData.playerFirstTimeCoupePli[suit.value][noPosition.value] == -1) {
                                playerData.playerFirstTimeCoupePli[suit.value][noPosition.value] = trickIndex
                                if (playerData.joueurType[noPosition.value] == JoueurType.defense) {
                                    // trickIndex * 256 + playedCardIndex gives one number that
                                    // orders plays by trick, then by seat. For example trick 3,
                                    // card 2 gives 770. This assumes fewer than 256 cards in a
                                    // trick.
                                    playerData.defenseFirstTimeCoupePli[suit.value] = trickIndex * 256 + playedCardIndex
                                } else {
                                    playerData.attaqueFirstTimeCoupePli[suit.value] = trickIndex * 256 + playedCardIndex
                                }
                            }

                            if (playerData.joueurType[noPosition.value] == JoueurType.defense) {
                                if (playerData.signalDefenseAtoutDescendant1erTourCard[noPosition.value].value
                                        == TCard.Value.undefined) {
                                    playerData.signalDefenseAtoutDescendant1erTourCard[noPosition.value] = TCard(playedCard.value)
                                    if (pliMaitreCard.isTrump && pliMaitreCard.value != TCard.Value.excuse
                                            && playedCard.trumpRank > pliMaitreCard.trumpRank) {
                                        playerData.signalDefenseAtoutDescendant1erTourWinnerCard[noPosition.value] = TCard(pliMaitreCard.value)
                                    } else {
                                        playerData.signalDefenseAtoutDescendant1erTourWinnerCard[noPosition.value] = TCard(TCard.Value.undefined)
                                    }
                                } else {
                                    if (playerData.signalDefenseAtoutDescendant2emeTourCard[noPosition.value].value
                                            == TCard.Value.undefined) {
                                        playerData.signalDefenseAtoutDescendant2emeTourCard[noPosition.value] = TCard(playedCard.value)
                                    }
                                    if (!playerData.signalDefenseAtoutDescendant[noPosition.value]
                                            && playedCard.trumpRank < playerData.signalDefenseAtoutDescendant1erTourCard[noPosition.value].trumpRank
                                            && (playerData.signalDefenseAtoutDescendant1erTourWinnerCard[noPosition.value].value == TCard.Value.undefined
                                            || playedCard.trumpRank > playerData.signalDefenseAtoutDescendant1erTourWinnerCard[noPosition.value].trumpRank)) {
                                        playerData.signalDefenseAtoutDescendant[noPosition.value] = true
                                        if (!playerData.isDefensePetitPlayerDone[noPosition.value]) {
                                            if (playerData.signalDefenseRefusJeuAtout[noPosition.value].value == TStrategyRefus.Value.sans) {
                                                playerData.signalDefenseRefusJeuAtout[noPosition.value] = TStrategyRefus(TStrategyRefus.Value.surFourniture)
                                            }
                                            if (playerData.nPlayerRefus[suit.value][noPosition.value].value != TStrategyRefus.Value.surEntame) {
                                                playerData.nPlayerRefus[suit.value][noPosition.value] = TStrategyRefus(TStrategyRefus.Value.surEntame)
                                                playerData.nPlayerRefus[suit.value][noPosition.value].dateTime = playerData.wLastPlayerRefusDateTime
                                                playerData.wLastPlayerRefusDateTime = playerData.wLastPlayerRefusDateTime + 1
                                            }
                                        }
                                    } else {
                                        playerData.bDefenseurPossibleAyantLePetit[noPosition.value] = false
                                    }
                                }
                            } else if (!pliMaitreCard.isTrump || pliMaitreCard.value == TCard.Value.excuse) {
                                // The Petit played to cut when the cut count is still zero and
                                // before trick 8 is flagged as the declarer playing the Petit
                                // early.
                                if (playedCard.value == TCard.Value.trump1
                                        && playerData.nNumOfTimePreneurACoupe == 0 && trickIndex < 8) {
                                    playerData.bPreneurAJoueLePetitRapidement = true
                                }
                                if (noPosition == pliLastNoPosition) {
                                    // This keeps the highest trump cut by the player who is last
                                    // in the trick, when the trick is not already won by a trump.
                                    if (playerData.preneurACoupeSansAssurerPlusHautAtout.value == TCard.Value.undefined
                                            || playedCard.trumpRank > playerData.preneurACoupeSansAssurerPlusHautAtout.trumpRank) {
                                        playerData.preneurACoupeSansAssurerPlusHautAtout = TCard(playedCard.value)
                                    }
                                } else if (playerData.numOfPlisInCouleur[suit.value] < 1) {
                                    // A cut that is not last, on the first round of the suit, is
                                    // recorded only when the trick so far holds minimum-score
                                    // cards only. This is (playedCardIndex + 1) * 5: with two
                                    // cards before it, 15.
                                    if (pliMaxScore == (playedCardIndex + 1) * 5
                                            && !playerData.defenseCoupe[suit.value]
                                            && (playerData.preneurACoupeSansAssurerPlusHautAtout.value == TCard.Value.undefined
                                            || playedCard.trumpRank > playerData.preneurACoupeSansAssurerPlusHautAtout.trumpRank)) {
                                        playerData.preneurACoupeSansAssurerPlusHautAtout = TCard(playedCard.value)
                                    }
                                }
                            }

                            if (pliMaitreCard.isTrump && pliMaitreCard.value != TCard.Value.excuse) {
                                // Undercutting a master trump gives the same bound on this
                                // player's trumps as on a trump lead.
                                if (playedCard.trumpRank < pliMaitreCard.trumpRank) {
                                    // sous-coupe
                                    if (playerData.nePeutPasMonterSurAtout[noPosition.value].value == TCard.Value.undefined
                                            || pliMaitreCard.trumpRank < playerData.nePeutPasMonterSurAtout[noPosition.value].trumpRank) {
                                        playerData.nePeutPasMonterSurAtout[noPosition.value] = pliMaitreCard
                                        if (playerData.joueurType[pliMaitreNoPosition.value] == JoueurType.defense) {
                                            playerData.isDefensePetitPlayerDone[noPosition.value] = true
                                        }
                                    }

                                    if (playerData.cPlusPetitAtoutProbable[noPosition.value].value == TCard.Value.undefined) {
                                        playerData.cPlusPetitAtoutProbable[noPosition.value] = TCard(playedCard.value)
                                    } else if (playedCard.trumpRank < playerData.cPlusPetitAtoutProbable[noPosition.value].trumpRank) {
                                        playerData.cPlusPetitAtoutProbable[noPosition.value] = TCard(TCard.Value.undefined)
                                    } else {
                                        playerData.cPlusPetitAtoutProbable[noPosition.value] = TCard(playedCard.value)
                                    }
                                } else {
                                    pliMaitreCard = TCard(playedCard.value)
                                    pliMaitreNoPosition = noPosition
                                }
                            } else {
                                pliMaitreCard = TCard(playedCard.value)
                                // Once the declarer has played, a defender who takes the trick by
                                // cutting counts as having played toward the Petit.
                                if (isDeclarer && playerData.joueurType[noPosition.value] == JoueurType.defense) {
                                    playerData.isDefensePetitPlayerDone[noPosition.value] = true
                                }
                                pliMaitreNoPosition = noPosition
                            }

                            if (playerData.joueurType[noPosition.value] != JoueurType.defense) {
                                playerData.attaqueCoupe[suit.value] = true
                                if (playerData.numOfPlisInCouleur[suit.value] == 0) {
                                    playerData.isAttaquantCoupe[suit.value] = true
                                } else if (playerData.numOfPlisInCouleur[suit.value] == 1
                                        && !playerData.attaquantAFournit[suit.value]) {
                                    playerData.isAttaquantCoupe[suit.value] = true
                                }
                                // Cuts are also recorded as "opponent cut" when they come from the
                                // side opposing the player being updated.
                                if (playerData.joueurType[actualizePlayerIndex] == JoueurType.defense) {
                                    playerData.adversaireCoupe[suit.value] = true
                                    playerData.adversaireACoupe = true
                                }
                            } else {
                                playerData.defenseCoupe[suit.value] = true
                                if (playerData.numOfPlisInCouleur[suit.value] == 0) {
                                    playerData.isDefenseurCoupe[suit.value] = true
                                }
                                if (playerData.joueurType[actualizePlayerIndex] != JoueurType.defense) {
                                    playerData.adversaireCoupe[suit.value] = true
                                    playerData.adversaireACoupe = true
                                }
                                // A cut ends any low-card supply signal in that suit. Which side
                                // led decides which record is cleared.
                                if (playerData.joueurType[pliFirstNoPosition.value] != JoueurType.defense) {
                                    playerData.defenseFournitureCardSurJeuAttaquant[suit.value][noPosition.value] = TCard(TCard.Value.undefined)
                                } else {
                                    playerData.defenseFournitureCardSurJeuDefenseur[suit.value][noPosition.value] = TCard(TCard.Value.undefined)
                                }
                            }
                        } else if (playedCard.value == TCard.Value.excuse) {
                            // Excuse sur entame couleur
                            if (playerData.joueurType[noPosition.value] == JoueurType.attaque
                                    && !isAtoutCard(pliMaitreCard) && pliMaitreCard.rank >= TCard.Rank.cavalier) {
                                playerData.preneurAJoueExcuseSurHonneur[suit.value] = true
                            }

                            if (playerData.joueurType[pliFirstNoPosition.value] != JoueurType.defense) {
                                when (game.signaling) {
                                    TSignaling.none -> {
                                    }
                                    TSignaling.fft, TSignaling.oddeven -> {
                                        if (game.gameType != TGameType.players5
                                                && playerData.joueurType[noPosition.value] == JoueurType.defense
                                                && trickIndex < round.numOfCardsInHand - 6) {
                                            if (playerData.numOfTimesCouleurEntamee[suit.value][pliFirstNoPosition.value] == 0) {
                                                playerData.defenseFournitureCardSurJeuAttaquant[suit.value][noPosition.value] = TCard(suit, TCard.Rank.ten)
                                                playerData.signalDefenseSurJeuAttaquantDescendant1erTourCard[suit.value][noPosition.value] = TCard(suit, TCard.Rank.ten)
                                            } else if (playerData.numOfTimesCouleurEntamee[suit.value][pliFirstNoPosition.value] == 1) {
                                                playerData.signalDefenseSurJeuAttaquantDescendant[suit.value][noPosition.value] = true
                                                playerData.signalDefenseSurJeuAttaquantDescendantPli[suit.value][noPosition.value] = trickIndex
                                            } else {
                                                playerData.defenseFournitureCardSurJeuAttaquantDone[suit.value][noPosition.value] = true
                                            }
                                        }
                                    }
                                    else -> {
                                    }
                                }
                            }

                            if (playerData.joueurType[noPosition.value] != JoueurType.defense) {
                                playerData.attaqueSExcuseSurCouleurAvecPoints[suit.value] = bCouleurAvecPoints
                            }

                            // The refusal rules below apply only to other defenders. They are not
                            // applied to the player being updated.
                            if (noPosition != actualizePlayerPosition
                                    && playerData.joueurType[noPosition.value] == JoueurType.defense) {
                                // un partenaire défenseur jouant après a-t-il déjà coupé la couleur ?
                                var bPartenaireACoupe = false
                                // This scans the seats after this one up to the last seat of the
                                // trick, looking for a defending partner who has already shown a
                                // cut in the suit.
                                if (noPosition != pliLastNoPosition) {
                                    var nextPosition = TPlayer.NoPosition.nextNoPosition(noPosition, game.gameType)
                                    for (index in 0 until round.numOfPlayers) {
                                        if (playerData.joueurType[nextPosition.value] == JoueurType.defense
                                                && nextPosition != noPosition
                                                && playerData.playerCoupe[suit.value][nextPosition.value]) {
                                            bPartenaireACoupe = true
                                            break
                                        }
                                        if (nextPosition == pliLastNoPosition) {
                                            break
                                        }
                                        nextPosition = TPlayer.NoPosition.nextNoPosition(nextPosition, game.gameType)
                                    }
                                }

                                // When the attack cuts this suit, an Excuse from this defender
                                // counts as a refusal on supply, unless the attack has already
                                // played and a partner who plays later can cut.
                                if (playerData.attaqueCoupe[suit.value] && (!bAttaquantAJoue || !bPartenaireACoupe)) {
                                    if (playerData.nPlayerRefus[suit.value][noPosition.value].value != TStrategyRefus.Value.surFourniture) {
                                        playerData.nPlayerRefus[suit.value][noPosition.value] = TStrategyRefus(TStrategyRefus.Value.surFourniture)
                                        playerData.nPlayerRefus[suit.value][noPosition.value].dateTime = playerData.wLastPlayerRefusDateTime
                                        playerData.wLastPlayerRefusDateTime = playerData.wLastPlayerRefusDateTime + 1
                                    }
                                } else if (playerData.joueurType[pliMaitreNoPosition.value] != JoueurType.defense
                                        && !isAtoutCard(pliMaitreCard)
                                        && (isCouleurCardMaitre(pliMaitreCard) || noPosition == pliLastNoPosition)
                                        && playerData.nPlayerRefus[suit.value][noPosition.value].value != TStrategyRefus.Value.surFourniture) {
                                    playerData.nPlayerRefus[suit.value][noPosition.value] = TStrategyRefus(TStrategyRefus.Value.surFourniture)
                                    playerData.nPlayerRefus[suit.value][noPosition.value].dateTime = playerData.wLastPlayerRefusDateTime
                                    playerData.wLastPlayerRefusDateTime = playerData.wLastPlayerRefusDateTime + 1
                                }
                            }
                        } else {
                            if (playerData.joueurType[noPosition.value] == JoueurType.attaque) {
                                playerData.attaquantAFournit[playedCard.suit.value] = true
                            }

                            if (playedCard.suit == suit) {
                                // fourniture dans la couleur entamée
                                playerData.lastPlayedCardInCouleur[suit.value][noPosition.value] = TCard(playedCard.value)
                                // A card of the led suit only takes the trick while no trump is
                                // master.
                                if (!pliMaitreCard.isTrump && playedCard.rank > pliMaitreCard.rank) {
                                    pliMaitreCard = TCard(playedCard.value)
                                    pliMaitreNoPosition = noPosition
                                }

                                // This records the highest card a defender supplied while the
                                // attack held the trick with the top remaining card of the suit,
                                // separately for the first and second rounds.
                                if (playerData.joueurType[pliMaitreNoPosition.value] != JoueurType.defense
                                        && playerData.joueurType[noPosition.value] == JoueurType.defense
                                        && !pliMaitreCard.isTrump
                                        && getNumOfCouleurSuperieurCards(pliMaitreCard) == 0) {
                                    if (playerData.numOfPlisInCouleur[suit.value] == 0) {
                                        if (playerData.defenseMaxRangPreneurMaitreSurCouleur1erTour[suit.value] == TCard.Rank.undefined
                                                || playedCard.rank > playerData.defenseMaxRangPreneurMaitreSurCouleur1erTour[suit.value]) {
                                            playerData.defenseMaxRangPreneurMaitreSurCouleur1erTour[suit.value] = playedCard.rank
                                        }
                                    } else if (playerData.numOfPlisInCouleur[suit.value] == 1
                                            && !playerData.defenseCoupe[suit.value]
                                            && (playerData.defenseMaxRangPreneurMaitreSurCouleur2emeTour[suit.value] == TCard.Rank.undefined
                                            || playedCard.rank > playerData.defenseMaxRangPreneurMaitreSurCouleur2emeTour[suit.value])) {
                                        playerData.defenseMaxRangPreneurMaitreSurCouleur2emeTour[suit.value] = playedCard.rank
                                    }
                                }

                                if (playerData.isAttaquantCoupe[suit.value]
                                        && playerData.joueurType[pliMaitreNoPosition.value] != JoueurType.defense
                                        && playerData.joueurType[noPosition.value] == JoueurType.defense
                                        && pliMaitreCard.isTrump && pliMaitreCard.value != TCard.Value.excuse
                                        && playerData.numOfPlisInCouleur[suit.value] == 1
                                        && !playerData.defenseCoupe[suit.value]
                                        && (playerData.defenseMaxRangPreneurCoupeSurCouleur2emeTour[suit.value] == TCard.Rank.undefined
                                        || playedCard.rank > playerData.defenseMaxRangPreneurCoupeSurCouleur2emeTour[suit.value])) {
                                    playerData.defenseMaxRangPreneurCoupeSurCouleur2emeTour[suit.value] = playedCard.rank
                                }

                                // A jack through queen held by the attack as master, which this
                                // player did not beat, bounds their highest card in the suit. The
                                // highest such master is kept.
                                if (playerData.joueurType[pliMaitreNoPosition.value] != JoueurType.defense
                                        && !pliMaitreCard.isTrump
                                        && pliMaitreCard.rank >= TCard.Rank.jack
                                        && pliMaitreCard.rank < TCard.Rank.king
                                        && (playerData.nePeutPasMonterSurCouleur[suit.value][noPosition.value].value == TCard.Value.undefined
                                        || pliMaitreCard.rank > playerData.nePeutPasMonterSurCouleur[suit.value][noPosition.value].rank)) {
                                    playerData.nePeutPasMonterSurCouleur[suit.value][noPosition.value] = TCard(pliMaitreCard.value)
                                }

                                // This is what the defence infers about attack honours played in a
                                // suit. It is recorded only when the player being updated is a
                                // defender.
                                if (playerData.joueurType[noPosition.value] != JoueurType.defense
                                        && playerData.joueurType[actualizePlayerIndex] == JoueurType.defense) {
                                    when (playedCard.rank) {
                                        TCard.Rank.king -> {
                                            if (playerData.numOfPlisInCouleur[suit.value] == 0) {
                                                playerData.preneurAJoueRoiAuPremierTour[suit.value] = true
                                            }
                                        }
                                        TCard.Rank.queen -> {
                                            if (playerData.numOfPlisInCouleur[suit.value] == 0) {
                                                playerData.preneurAJoueDameAuPremierTour[suit.value] = true
                                            } else if (playerData.numOfPlisInCouleur[suit.value] == 1) {
                                                playerData.preneurAJoueDameAuDeuxiemeTour[suit.value] = true
                                            }
                                        }
                                        TCard.Rank.cavalier -> {
                                            if (playerData.numOfPlisInCouleur[suit.value] == 0
                                                    && playedCardIndex < round.numOfPlayers - 1) {
                                                playerData.preneurAJoueCavalierAuPremierTour[suit.value] = true
                                            }
                                        }
                                        TCard.Rank.jack -> {
                                            if (playerData.numOfPlisInCouleur[suit.value] == 0
                                                    && playedCardIndex < round.numOfPlayers - 1) {
                                                playerData.preneurAJoueValetAuPremierTour[suit.value] = true
                                            }
                                        }
                                        else -> {
                                        }
                                    }

                                    // An attacker who feeds an honour to a defence trump, with no
                                    // higher card of the suit still out, is treated as void in
                                    // that suit from now on.
                                    if (playerData.joueurType[pliMaitreNoPosition.value] == JoueurType.defense
                                            && pliMaitreCard.isTrump && pliMaitreCard.value != TCard.Value.excuse
                                            && playedCard.rank >= TCard.Rank.jack) {
                                        if (getNumOfCouleurSuperieurCardsDehorsGlobal(actualizePlayerPosition, playedCard) == 0) {
                                            playerData.playerCoupe[suit.value][noPosition.value] = true
                                            playerData.attaqueCoupe[suit.value] = true
                                        }
                                    }

                                    if (playerData.numOfPlisInCouleur[suit.value] >= 2
                                            && !pliMaitreCard.isTrump && playedCard.rank >= TCard.Rank.jack) {
                                        if (getNumOfCouleurSuperieurCardsDehorsGlobal(actualizePlayerPosition, playedCard) == 0
                                                && playCouleurSuperieurCardGlobal(actualizePlayerPosition, playedCard).value != TCard.Value.undefined
                                                && noPosition != pliLastNoPosition) {
                                            playerData.playerCoupe[suit.value][noPosition.value] = true
                                            playerData.attaqueCoupe[suit.value] = true
                                        }
                                    }
                                }

                                if (noPosition != actualizePlayerPosition
                                        && playerData.joueurType[noPosition.value] == JoueurType.defense
                                        && playerData.attaqueCoupe[suit.value]
                                        && playedCard.rank >= TCard.Rank.jack
                                        && !isDeclarer && !playerData.isAttaqueAtoutsEpuises) {
                                    // This walk only advances through defender seats and stops at
                                    // the first defender who cut or at the last seat. Its outcome
                                    // is not used.
                                    if (noPosition != pliLastNoPosition) {
                                        var nextPosition = TPlayer.NoPosition.nextNoPosition(noPosition, game.gameType)
                                        for (index in 0 until round.numOfPlayers) {
                                            if (playerData.joueurType[nextPosition.value] == JoueurType.defense) {
                                                if (playerData.playerCoupe[suit.value][nextPosition.value]
                                                        || nextPosition == pliLastNoPosition) {
                                                    break
                                                }
                                                nextPosition = TPlayer.NoPosition.nextNoPosition(nextPosition, game.gameType)
                                            }
                                        }
                                    }

                                    // When the declarer plays last and no higher card is out, a
                                    // defender's honour means the defender is counted as void and
                                    // as refusing the suit.
                                    if (round.declarer == pliLastNoPosition) {
                                        if (getNumOfCouleurSuperieurCardsDehorsGlobal(actualizePlayerPosition, playedCard) == 0) {
                                            playerData.playerCoupe[suit.value][noPosition.value] = true
                                            playerData.defenseCoupe[suit.value] = true
                                            if (playerData.nPlayerRefus[suit.value][noPosition.value].value != TStrategyRefus.Value.surFourniture) {
                                                playerData.nPlayerRefus[suit.value][noPosition.value] = TStrategyRefus(TStrategyRefus.Value.surFourniture)
                                                playerData.nPlayerRefus[suit.value][noPosition.value].dateTime = playerData.wLastPlayerRefusDateTime
                                                playerData.wLastPlayerRefusDateTime = playerData.wLastPlayerRefusDateTime + 1
                                            }
                                        }
                                    }
                                }

                                // A defender who gives an honour while the attack holds the trick
                                // is checked for being ready to cut. It is enough that a higher
                                // honour of the suit was in the trick already, or is still unseen
                                // by this player and not in the chien.
                                if (noPosition != actualizePlayerPosition
                                        && playedCard.rank >= TCard.Rank.jack
                                        && playerData.joueurType[noPosition.value] == JoueurType.defense
                                        && playerData.joueurType[pliMaitreNoPosition.value] != JoueurType.defense) {
                                    // rangs du Valet au Roi
                                    val mapRanks = EnumSet.noneOf(TCard.Rank::class.java)
                                    for (rank in TCard.Rank.allDescendingValues()) {
                                        if (rank < TCard.Rank.jack) {
                                            break
                                        }
                                        mapRanks.add(rank)
                                    }

                                    run pretACouper@{
                                        for (rank in mapRanks.reversed()) {
                                            val higherCard = TCard(suit, rank)
                                            if (higherCard.rank <= playedCard.rank) {
                                                break
                                            }
                                            if (hasPliGotCard(higherCard)
                                                    || !isCardPlayed[higherCard.value.value] && !hasChienGotCard(higherCard)
                                                    && !playerData.playerHasCard[actualizePlayerIndex][higherCard.value.value]) {
                                                // If this player is the last in the trick, a
                                                // cavalier or higher marks them ready to cut. No
                                                // later player needs checking.
                                                if (noPosition == pliLastNoPosition) {
                                                    if (playedCard.rank >= TCard.Rank.cavalier) {
                                                        playerData.playerPretACouper[suit.value][noPosition.value] = true
                                                        playerData.playerPretACouperCard[suit.value][noPosition.value] = TCard(playedCard.value)
                                                        if (playerData.nPlayerRefus[suit.value][noPosition.value].value != TStrategyRefus.Value.surFourniture) {
                                                            playerData.nPlayerRefus[suit.value][noPosition.value] = TStrategyRefus(TStrategyRefus.Value.surFourniture)
                                                            playerData.nPlayerRefus[suit.value][noPosition.value].dateTime = playerData.wLastPlayerRefusDateTime
                                                            playerData.wLastPlayerRefusDateTime = playerData.wLastPlayerRefusDateTime + 1
                                                        }
                                                    }
                                                    return@pretACouper
                                                }

                                                var nextPosition = TPlayer.NoPosition.nextNoPosition(noPosition, game.gameType)
                                                // A later defender who has already cut would cover
                                                // the trick, so the honour is not read as a cut
                                                // signal.
                                                for (index in 0 until round.numOfPlayers) {
                                                    if (playerData.joueurType[nextPosition.value] == JoueurType.defense
                                                            && playerData.playerCoupe[suit.value][nextPosition.value]) {
                                                        return@pretACouper
                                                    }
                                                    if (nextPosition == pliLastNoPosition) {
                                                        break
                                                    }
                                                    nextPosition = TPlayer.NoPosition.nextNoPosition(nextPosition, game.gameType)
                                                }

                                                if (playedCard.rank >= TCard.Rank.cavalier) {
                                                    playerData.playerPretACouper[suit.value][noPosition.value] = true
                                                    playerData.playerPretACouperCard[suit.value][noPosition.value] = TCard(playedCard.value)
                                                    if (playerData.nPlayerRefus[suit.value][noPosition.value].value != TStrategyRefus.Value.surFourniture) {
                                                        playerData.nPlayerRefus[suit.value][noPosition.value] = TStrategyRefus(TStrategyRefus.Value.surFourniture)
                                                        playerData.nPlayerRefus[suit.value][noPosition.value].dateTime = playerData.wLastPlayerRefusDateTime
                                                        playerData.wLastPlayerRefusDateTime = playerData.wLastPlayerRefusDateTime + 1
                                                    }
                                                }
                                                return@pretACouper
                                            }
                                        }

                                        // When no higher honour is unaccounted for, the defender
                                        // is treated as void, unless a later partner cuts and the
                                        // master trump is below trump20.
                                        if (noPosition == pliLastNoPosition) {
                                            playerData.playerCoupe[suit.value][noPosition.value] = true
                                            playerData.defenseCoupe[suit.value] = true
                                        } else {
                                            var nextPosition = TPlayer.NoPosition.nextNoPosition(noPosition, game.gameType)
                                            for (index in 0 until round.numOfPlayers) {
                                                if (playerData.joueurType[nextPosition.value] == JoueurType.defense) {
                                                    if (playerData.playerCoupe[suit.value][nextPosition.value]) {
                                                        if (pliMaitreCard.isTrump && pliMaitreCard.trumpRank >= TCard.TrumpRank.trump20) {
                                                            break
                                                        }
                                                        return@pretACouper
                                                    }
                                                    if (nextPosition == pliLastNoPosition) {
                                                        break
                                                    }
                                                    nextPosition = TPlayer.NoPosition.nextNoPosition(nextPosition, game.gameType)
                                                }
                                            }
                                            playerData.playerCoupe[suit.value][noPosition.value] = true
                                            playerData.defenseCoupe[suit.value] = true
                                        }
                                    }
                                }

                                if (playerData.joueurType[pliFirstNoPosition.value] != JoueurType.defense
                                        && playerData.joueurType[noPosition.value] == JoueurType.defense) {
                                    // On the first lead of the suit by the attack, a defender's
                                    // card that does not win is kept as their first supply card.
                                    if (playerData.numOfTimesCouleurEntamee[suit.value][pliFirstNoPosition.value] == 0
                                            && (isAtoutCard(pliMaitreCard) || playedCard.rank < pliMaitreCard.rank)) {
                                        playerData.signalDefenseSurJeuAttaquantDescendant1erTourCard[playedCard.suit.value][noPosition.value] = TCard(playedCard.value)
                                    }

                                    // A defender's master honour played last in the trick, above a
                                    // low lead, with the next lower card held by the player being
                                    // updated, marks that defender as ready to cut.
                                    if (noPosition != actualizePlayerPosition && playedCard.rank >= TCard.Rank.jack
                                            && playedCardIndex == round.numOfPlayers - 1) {
                                        if (isCouleurCardMaitre(playedCard)
                                                && playedCard.value == pliMaitreCard.value
                                                && pliFirstCard.rank <= TCard.Rank.ten) {
                                            val couleurInferieurCard = getCouleurInferieurCard(playedCard)
                                            if (couleurInferieurCard.value != TCard.Value.undefined
                                                    && hasPlayerGotCard(actualizePlayerPosition, couleurInferieurCard)) {
                                                playerData.playerPretACouper[suit.value][noPosition.value] = true
                                                playerData.playerPretACouperCard[suit.value][noPosition.value] = TCard(playedCard.value)
                                            }
                                        }
                                    }

                                    if (noPosition != actualizePlayerPosition && !pliMaitreCard.isTrump
                                            && pliMaitreCard.rank == TCard.Rank.king
                                            && playedCard.rank == TCard.Rank.cavalier
                                            && playerData.numOfPlisInCouleur[suit.value] == 0
                                            && playerData.joueurType[pliMaitreNoPosition.value] != JoueurType.defense) {
                                        playerData.defenseAJoueCavalierSurRoiAuPremierTour[suit.value] = true
                                    }
                                }

                                // An attacker feeding a jack or higher under a defence trump lead
                                // that a defender holds is read as ready to cut.
                                if (playerData.joueurType[pliFirstNoPosition.value] == JoueurType.defense
                                        && playerData.joueurType[noPosition.value] != JoueurType.defense
                                        && pliMaitreCard.isTrump && pliMaitreCard.value != TCard.Value.excuse
                                        && playerData.joueurType[pliMaitreNoPosition.value] == JoueurType.defense
                                        && playedCard.rank >= TCard.Rank.jack) {
                                    playerData.playerPretACouper[suit.value][noPosition.value] = true
                                    playerData.playerPretACouperCard[suit.value][noPosition.value] = TCard(playedCard.value)
                                }

                                if (playerData.joueurType[pliFirstNoPosition.value] != JoueurType.defense) {
                                    if (!playerData.defenseFournitureCardSurJeuAttaquantDone[suit.value][noPosition.value]
                                            && playerData.defenseFournitureCardSurJeuAttaquant[suit.value][noPosition.value].value
                                            != TCard.Value.undefined) {
                                        // After a first supply worth 5 points, a lower card of ten
                                        // or less completes a descending signal. A higher card, or
                                        // one above ten, ends the signal.
                                        if (playedCard.rank <= TCard.Rank.ten) {
                                            if (playedCard.rank < playerData.defenseFournitureCardSurJeuAttaquant[suit.value][noPosition.value].rank) {
                                                if (trickIndex < round.numOfCardsInHand - 6) {
                                                    when (game.signaling) {
                                                        TSignaling.none -> {
                                                        }
                                                        TSignaling.fft, TSignaling.oddeven -> {
                                                            if (game.gameType != TGameType.players5
                                                                    && playerData.signalDefenseSurJeuAttaquantDescendant1erTourCard[suit.value][noPosition.value].value
                                                                    != TCard.Value.undefined) {
                                                                playerData.signalDefenseSurJeuAttaquantDescendant[suit.value][noPosition.value] = true
                                                                playerData.signalDefenseSurJeuAttaquantDescendantPli[suit.value][noPosition.value] = trickIndex
                                                            }
                                                        }
                                                        else -> {
                                                        }
                                                    }
                                                }
                                            } else if (playedCard.rank > playerData.defenseFournitureCardSurJeuAttaquant[suit.value][noPosition.value].rank) {
                                                playerData.defenseFournitureCardSurJeuAttaquantDone[suit.value][noPosition.value] = true
                                            }
                                        } else {
                                            playerData.defenseFournitureCardSurJeuAttaquantDone[suit.value][noPosition.value] = true
                                        }
                                    } else if (!playerData.defenseFournitureCardSurJeuAttaquantDone[suit.value][noPosition.value]
                                            && playerData.defenseFournitureCardSurJeuAttaquant[suit.value][noPosition.value].value
                                            == TCard.Value.undefined
                                            && playerData.numOfTimesCouleurEntamee[suit.value][pliFirstNoPosition.value] == 0) {
                                        // Only a first supply worth 5 points opens the signal. Any
                                        // other card closes it for this suit.
                                        if (playedCard.scorePoints == 5) {
                                            playerData.defenseFournitureCardSurJeuAttaquant[suit.value][noPosition.value] = TCard(playedCard.value)
                                        } else {
                                            playerData.defenseFournitureCardSurJeuAttaquantDone[suit.value][noPosition.value] = true
                                        }
                                    }
                                } else {
                                    when (game.signaling) {
                                        TSignaling.none -> {
                                        }
                                        TSignaling.fft, TSignaling.oddeven -> {
                                            if (game.gameType != TGameType.players5
                                                    && !playerData.defenseFournitureCardSurJeuDefenseurDone[suit.value][noPosition.value]) {
                                                // Supply on a defender's lead: when the attack cut
                                                // early, a lower low card shows a descent. Otherwise
                                                // the latest low card is kept.
                                                if (playedCard.rank <= TCard.Rank.ten) {
                                                    if (playerData.defenseFournitureCardSurJeuDefenseur[suit.value][noPosition.value].value
                                                            != TCard.Value.undefined) {
                                                        if (playerData.isAttaquantCoupe[suit.value]
                                                                && playerData.numOfTimesAttaquantAFournit[suit.value] == 0
                                                                && playedCard.rank < playerData.defenseFournitureCardSurJeuDefenseur[suit.value][noPosition.value].rank) {
                                                            playerData.signalDefenseSurJeuDefenseurDescendant[suit.value][noPosition.value] = true
                                                        } else {
                                                            playerData.defenseFournitureCardSurJeuDefenseur[suit.value][noPosition.value] = TCard(playedCard.value)
                                                        }
                                                    } else if (isDeclarer && playerData.isAttaquantCoupe[suit.value]) {
                                                        playerData.defenseFournitureCardSurJeuDefenseur[suit.value][noPosition.value] = TCard(playedCard.value)
                                                    }
                                                } else {
                                                    playerData.defenseFournitureCardSurJeuDefenseurDone[suit.value][noPosition.value] = true
                                                }
                                            }
                                        }
                                        else -> {
                                        }
                                    }
                                }
                            } else {
                                // défausse sur entame couleur : ni la couleur ni atout
                                playerData.playerCoupe[suit.value][noPosition.value] = true
                                if (playerData.joueurType[noPosition.value] == JoueurType.defense) {
                                    playerData.defenseCoupe[suit.value] = true
                                } else {
                                    playerData.attaqueCoupe[suit.value] = true
                                }
                                playerData.isAtoutsEpuises[noPosition.value] = true
                                if (playerData.signalDefenseRefusJeuAtout[noPosition.value].value == TStrategyRefus.Value.surFourniture) {
                                    playerData.signalDefenseRefusJeuAtout[noPosition.value] = TStrategyRefus(TStrategyRefus.Value.surEntame)
                                }
                                playerData.bDefenseurPossibleAyantLePetit[noPosition.value] = false

                                if (playerData.joueurType[noPosition.value] == JoueurType.defense
                                        && playedCard.rank >= TCard.Rank.cavalier) {
                                    playerData.defenseCouleurDefaussee[playedCard.suit.value][noPosition.value] = true
                                    if (playerData.joueurType[pliMaitreNoPosition.value] == JoueurType.defense
                                            && (pliMaitreCard.isTrump && getAtoutSuperieurCard(pliMaitreCard).value == TCard.Value.undefined
                                            || bAttaquantAJoue)) {
                                        if (playerData.nPlayerDemande[playedCard.suit.value][noPosition.value].value
                                                != TStrategyAppel.Value.defausseSurMaitre) {
                                            playerData.nPlayerDemande[playedCard.suit.value][noPosition.value] =
                                                    TStrategyAppel(TStrategyAppel.Value.defausseSurMaitre)
                                            playerData.nPlayerDemande[playedCard.suit.value][noPosition.value].dateTime =
                                                    playerData.wLastPlayerDemandeDateTime + 1
                                            playerData.wLastPlayerDemandeDateTime = playerData.wLastPlayerDemandeDateTime + 1
                                        }
                                    } else if (playerData.nPlayerDemande[playedCard.suit.value][noPosition.value].value
                                            != TStrategyAppel.Value.defausseSurNonMaitre) {
                                        playerData.nPlayerDemande[playedCard.suit.value][noPosition.value] =
                                                TStrategyAppel(TStrategyAppel.Value.defausseSurNonMaitre)
                                        playerData.nPlayerDemande[playedCard.suit.value][noPosition.value].dateTime =
                                                playerData.wLastPlayerDemandeDateTime + 1
                                        playerData.wLastPlayerDemandeDateTime = playerData.wLastPlayerDemandeDateTime + 1
                                    }
                                }

                                if (playerData.joueurType[pliFirstNoPosition.value] != JoueurType.defense) {
                                    playerData.defenseFournitureCardSurJeuAttaquant[suit.value][noPosition.value] = TCard(TCard.Value.undefined)
                                } else {
                                    playerData.defenseFournitureCardSurJeuDefenseur[suit.value][noPosition.value] = TCard(TCard.Value.undefined)
                                }

                                if (playerData.joueurType[noPosition.value] != JoueurType.defense) {
                                    playerData.attaqueCoupe[suit.value] = true
                                    if (playerData.numOfPlisInCouleur[suit.value] == 0) {
                                        playerData.isAttaquantCoupe[suit.value] = true
                                    } else if (playerData.numOfPlisInCouleur[suit.value] == 1
                                            && !playerData.attaquantAFournit[suit.value]) {
                                        playerData.isAttaquantCoupe[suit.value] = true
                                    }
                                    if (playerData.joueurType[actualizePlayerIndex] == JoueurType.defense) {
                                        playerData.adversaireCoupe[suit.value] = true
                                        playerData.adversaireACoupe = true
                                    }
                                } else {
                                    playerData.defenseCoupe[suit.value] = true
                                    if (playerData.numOfPlisInCouleur[suit.value] == 0) {
                                        playerData.isDefenseurCoupe[suit.value] = true
                                    }
                                    if (playerData.joueurType[actualizePlayerIndex] != JoueurType.defense) {
                                        playerData.adversaireCoupe[suit.value] = true
                                        playerData.adversaireACoupe = true
                                    }
                                    if (playedCard.rank == TCard.Rank.king
                                            && playerData.joueurType[pliMaitreNoPosition.value] == JoueurType.defense) {
                                        playerData.signalDefenseRoi[playedCard.suit.value] = true
                                    }
                                }

                                if (playerData.joueurType[noPosition.value] == JoueurType.defense
                                        && playedCard.rank <= TCard.Rank.ten
                                        && playerData.defenseDefausse1ereCarteBasseCard[playedCard.suit.value][noPosition.value].value
                                        == TCard.Value.undefined) {
                                    playerData.defenseDefausse1ereCarteBasseCard[playedCard.suit.value][noPosition.value] = TCard(playedCard.value)
                                    when (game.signaling) {
                                        TSignaling.none, TSignaling.fft -> {
                                        }
                                        TSignaling.oddeven -> {
                                            if (game.gameType != TGameType.players5 && playedCard.rank.value % 2 != 0) {
                                                val lavinthalSuit = lavinthalCouleur(playedCard.suit)
                                                if (lavinthalSuit != TCard.Suit.undefined) {
                                                    playerData.signalDefenseAnnonceHonneurMajeur[lavinthalSuit.value][noPosition.value] = true
                                                    playerData.signalDefenseAnnonceRoi[lavinthalSuit.value][noPosition.value] = true
                                                }
                                            }
                                        }
                                        else -> {
                                        }
                                    }
                                }

                                // Under a defence trick, with the attack out of trumps, a low
                                // discard is a refusal of the discarded suit.
                                if (playerData.joueurType[noPosition.value] == JoueurType.defense
                                        && playerData.isAttaqueAtoutsEpuises
                                        && playerData.joueurType[pliMaitreNoPosition.value] == JoueurType.defense
                                        && (playerData.attaqueCoupe[suit.value] || isDeclarer
                                        || !isAtoutCard(pliMaitreCard) && isCouleurCardMaitre(pliMaitreCard))
                                        && playedCard.rank <= TCard.Rank.ten) {
                                    playerData.bPlayerRefusAttaqueAtoutsEpuises[playedCard.suit.value][noPosition.value] = true
                                }
                            }
                        }
                    }
                } else {
                    // première carte du pli
                    var lastPosition = TPlayer.NoPosition.prevNoPosition(playedCard.noPosition, game.gameType)
                    // A led Excuse does not set the trick's suit. The next card becomes the real
                    // lead.
                    if (playedCard.value != TCard.Value.excuse) {
                        if (bExcuseEntamee) {
                            // l'Excuse entamée décale le dernier joueur du pli
                            lastPosition = TPlayer.NoPosition.prevNoPosition(lastPosition, game.gameType)
                        }
                        pliFirstCard = TCard(playedCard.value)
                        pliFirstNoPosition = noPosition
                        pliLastNoPosition = lastPosition
                        pliMaitreCard = TCard(pliFirstCard.value)
                        pliMaitreNoPosition = playedCard.noPosition

                        if (!pliFirstCard.isTrump) {
                            // entame couleur
                            val suit = pliFirstCard.suit
                            playerData.lastPlayedCardInCouleur[suit.value][noPosition.value] = TCard(playedCard.value)

                            // The strong-hand defender's last led suit is updated only when they
                            // lead a new suit.
                            if (playerData.nDefenseurMainForte != TPlayer.NoPosition.undefined
                                    && noPosition == playerData.nDefenseurMainForte
                                    && suit != playerData.nDefenseurLastMainForteCouleur) {
                                playerData.nDefenseurLastMainForteCouleur = suit
                            }

                            // A defender's very first lead into a suit where the chien showed the
                            // king or three or more cards is read as an anomaly and as a
                            // strong-hand announcement.
                            if (playerData.joueurType[noPosition.value] == JoueurType.defense
                                    && playerData.numOfPlisInCouleur[suit.value] == 0
                                    && playerData.numOfTimesEntame[noPosition.value] == 0
                                    && (playerData.isCardInChien[suit.value][TCard.Rank.king.value]
                                    || playerData.numOfChienCardsInCouleur[suit.value] >= 3)) {
                                playerData.signalDefenseAnnonceMainForteSurCouleur[noPosition.value] = true
                                if (playerData.nDefenseurAJoueDansLeRoiDuChien == TPlayer.NoPosition.undefined) {
                                    playerData.nDefenseurAJoueDansLeRoiDuChien = noPosition
                                    playerData.nDefenseurAJoueDansLeRoiDuChienCouleur = suit
                                }
                                playerData.nDefenseurMainForteDeclaree = noPosition
                                playerData.signalDefenseAnomalie = true
                            }

                            if (playerData.joueurType[noPosition.value] == JoueurType.defense
                                    && playerData.numOfPlisInCouleur[suit.value] == 0
                                    && playerData.numOfTimesEntame[noPosition.value] == 0
                                    && playerData.numOfChienCardsInCouleur[suit.value] >= 3) {
                                playerData.signalDefenseAnomalie = true
                            }

                            if (playerData.joueurType[noPosition.value] == JoueurType.attaque) {
                                playerData.couleurEntameeParPreneur[suit.value] = true
                                if (playerData.premiereCouleurEntameeParPreneur.value == TCard.Value.undefined) {
                                    playerData.premiereCouleurEntameeParPreneur = pliFirstCard
                                } else if (playerData.deuxiemeCouleurEntameeParPreneur.value == TCard.Value.undefined
                                        && pliFirstCard.suit != playerData.premiereCouleurEntameeParPreneur.suit) {
                                    playerData.deuxiemeCouleurEntameeParPreneur = pliFirstCard
                                }
                            }

                            if (playerData.joueurType[noPosition.value] == JoueurType.attaque) {
                                playerData.attaquantAFournit[suit.value] = true
                            }

                            // A defender leading a suit while a partner has announced trump
                            // strength, or descends on attack leads, sets both players' trump
                            // refusal if it is still at "sans".
                            if (playerData.joueurType[noPosition.value] == JoueurType.defense) {
                                for (player in allPlayers) {
                                    if (playerData.joueurType[player.value] != JoueurType.defense) {
                                        continue
                                    }
                                    if (playerData.signalDefenseAnnonceMainForteSurAtout[player.value]) {
                                        if (playerData.signalDefenseRefusJeuAtout[player.value].value == TStrategyRefus.Value.sans) {
                                            playerData.signalDefenseRefusJeuAtout[player.value] = TStrategyRefus(TStrategyRefus.Value.surEntame)
                                        }
                                        if (playerData.signalDefenseRefusJeuAtout[noPosition.value].value == TStrategyRefus.Value.sans) {
                                            playerData.signalDefenseRefusJeuAtout[noPosition.value] = TStrategyRefus(TStrategyRefus.Value.surFourniture)
                                        }
                                    }
                                    for (otherSuit in TCard.Suit.allColorValues()) {
                                        if (playerData.signalDefenseSurJeuAttaquantDescendant[otherSuit.value][player.value]) {
                                            if (playerData.signalDefenseRefusJeuAtout[player.value].value == TStrategyRefus.Value.sans) {
                                                playerData.signalDefenseRefusJeuAtout[player.value] = TStrategyRefus(TStrategyRefus.Value.surEntame)
                                            }
                                            if (playerData.signalDefenseRefusJeuAtout[noPosition.value].value == TStrategyRefus.Value.sans) {
                                                playerData.signalDefenseRefusJeuAtout[noPosition.value] = TStrategyRefus(TStrategyRefus.Value.surFourniture)
                                            }
                                        }
                                    }
                                }
                            } else if (playerData.joueurType[noPosition.value] == JoueurType.attaque) {
                                when (playedCard.rank) {
                                    TCard.Rank.king -> {
                                        if (playerData.numOfPlisInCouleur[suit.value] == 0) {
                                            playerData.preneurAJoueRoiAuPremierTour[suit.value] = true
                                        }
                                    }
                                    TCard.Rank.queen -> {
                                        if (playerData.numOfPlisInCouleur[suit.value] == 0) {
                                            playerData.preneurAJoueDameAuPremierTour[suit.value] = true
                                        } else if (playerData.numOfPlisInCouleur[suit.value] == 1) {
                                            playerData.preneurAJoueDameAuDeuxiemeTour[suit.value] = true
                                        }
                                    }
                                    TCard.Rank.cavalier -> {
                                        if (playerData.numOfPlisInCouleur[suit.value] == 0) {
                                            playerData.preneurAJoueCavalierAuPremierTour[suit.value] = true
                                        }
                                    }
                                    TCard.Rank.jack -> {
                                        if (playerData.numOfPlisInCouleur[suit.value] == 0) {
                                            playerData.preneurAJoueValetAuPremierTour[suit.value] = true
                                        }
                                    }
                                    else -> {
                                    }
                                }
                            }

                            // Lead signals are read only on a defender's first lead of the suit,
                            // and never in five-player games.
                            if (playerData.numOfTimesCouleurEntamee[suit.value][noPosition.value] == 0
                                    && playerData.joueurType[noPosition.value] == JoueurType.defense) {
                                when (game.signaling) {
                                    TSignaling.none -> {
                                    }
                                    TSignaling.fft -> {
                                        if (game.gameType != TGameType.players5) {
                                            var bMainForteAnnoncee = false
                                            for (player in allPlayers) {
                                                if (playerData.joueurType[player.value] == JoueurType.defense
                                                        && playerData.signalDefenseAnnonceMainForteSurCouleur[player.value]) {
                                                    bMainForteAnnoncee = true
                                                    break
                                                }
                                            }

                                            // Under FFT signalling a low lead (five or less) means
                                            // a major honour. It is marked false when this
                                            // player's own cards or the played cards show the
                                            // defender cannot hold it.
                                            if (pliFirstCard.rank <= TCard.Rank.five) {
                                                var bPartenaireAnnonceHonneurMajeur = false
                                                for (player in allPlayers) {
                                                    if (playerData.joueurType[player.value] == JoueurType.defense
                                                            && player != noPosition
                                                            && playerData.signalDefenseAnnonceHonneurMajeur[suit.value][player.value]) {
                                                        bPartenaireAnnonceHonneurMajeur = true
                                                        break
                                                    }
                                                }

                                                if (!bPartenaireAnnonceHonneurMajeur && trickIndex < round.numOfCardsInHand - 6) {
                                                    val kingCard = TCard(suit, TCard.Rank.king)
                                                    val queenCard = TCard(suit, TCard.Rank.queen)
                                                    // The honour check runs only while the king or queen
                                                    // is still unplayed.
                                                    if (!isCardPlayed[kingCard.value.value] || !isCardPlayed[queenCard.value.value]) {
                                                        if (playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value]
                                                                && playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value]) {
                                                            playerData.signalDefenseAnnonceFauxHonneurMajeur[suit.value][noPosition.value] = true
                                                            if (playerData.numOfTimesEntame[noPosition.value] == 0
                                                                    && !playerData.attaqueCoupe[suit.value]
                                                                    && noPosition != prevPlayer) {
                                                                playerData.signalDefenseAnomalie = true
                                                            }
                                                        } else if (isCardPlayed[kingCard.value.value]
                                                                && !playerData.playerHasCard[noPosition.value][kingCard.value.value]
                                                                && playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value]) {
                                                            playerData.signalDefenseAnnonceFauxHonneurMajeur[suit.value][noPosition.value] = true
                                                            if (playerData.numOfTimesEntame[noPosition.value] == 0
                                                                    && !playerData.attaqueCoupe[suit.value]
                                                                    && noPosition != prevPlayer) {
                                                                playerData.signalDefenseAnomalie = true
                                                            }
                                                        } else if (isCardPlayed[queenCard.value.value]
                                                                && !playerData.playerHasCard[noPosition.value][queenCard.value.value]
                                                                && playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value]) {
                                                            playerData.signalDefenseAnnonceFauxHonneurMajeur[suit.value][noPosition.value] = true
                                                            if (playerData.numOfTimesEntame[noPosition.value] == 0
                                                                    && !playerData.attaqueCoupe[suit.value]
                                                                    && noPosition != prevPlayer) {
                                                                playerData.signalDefenseAnomalie = true
                                                            }
                                                        } else {
                                                            playerData.signalDefenseAnnonceHonneurMajeur[suit.value][noPosition.value] = true
                                                        }
                                                    }

                                                    // A false honour announcement turns into a
                                                    // non-master demand in that suit.
                                                    if (playerData.signalDefenseAnnonceFauxHonneurMajeur[suit.value][noPosition.value]
                                                            && !playerData.attaqueCoupe[suit.value]
                                                            && playerData.nPlayerDemande[suit.value][noPosition.value].value
                                                            != TStrategyAppel.Value.defausseSurNonMaitre) {
                                                        playerData.nPlayerDemande[suit.value][noPosition.value] =
                                                                TStrategyAppel(TStrategyAppel.Value.defausseSurNonMaitre)
                                                        playerData.nPlayerDemande[suit.value][noPosition.value].dateTime =
                                                                playerData.wLastPlayerDemandeDateTime + 1
                                                        playerData.wLastPlayerDemandeDateTime = playerData.wLastPlayerDemandeDateTime + 1
                                                    }
                                                } else {
                                                    playerData.signalDefenseAnnonceHonneurMajeur[suit.value][noPosition.value] = true
                                                }
                                            } else if (pliFirstCard.rank == TCard.Rank.king) {
                                                // Under FFT, a king led on the first trick, or
                                                // before trick 6 as the player's first lead of all,
                                                // announces a strong hand when none has been
                                                // announced yet.
                                                if ((trickIndex == 0 || trickIndex < 6
                                                        && playerData.numOfTimesAtoutEntame[noPosition.value] == 0
                                                        && playerData.numOfTimesCouleurEntamee[TCard.Suit.spades.value][noPosition.value] == 0
                                                        && playerData.numOfTimesCouleurEntamee[TCard.Suit.hearts.value][noPosition.value] == 0
                                                        && playerData.numOfTimesCouleurEntamee[TCard.Suit.clubs.value][noPosition.value] == 0
                                                        && playerData.numOfTimesCouleurEntamee[TCard.Suit.diamonds.value][noPosition.value] == 0
                                                        && !playerData.attaqueCoupe[suit.value])
                                                        && !bMainForteAnnoncee) {
                                                    playerData.signalDefenseAnnonceMainForteSurCouleur[noPosition.value] = true
                                                    playerData.signalDefenseAnnonceMainForteSurRoi[suit.value][noPosition.value] = true
                                                    if (playerData.signalDefenseAnnonceMainForteSurRoi[suit.value][noPosition.value]) {
                                                        playerData.nDefenseurMainForteDeclaree = noPosition
                                                    }
                                                }
                                            } else if (pliFirstCard.rank == TCard.Rank.queen) {
                                                playerData.signalDefenseAnnonceHonneurMajeur[suit.value][noPosition.value] = true
                                            }

                                            if (!playerData.defenseFournitureCardSurJeuDefenseurDone[suit.value][noPosition.value]) {
                                                if (playedCard.rank <= TCard.Rank.ten) {
                                                    if (playerData.defenseFournitureCardSurJeuDefenseur[suit.value][noPosition.value].value
                                                            != TCard.Value.undefined) {
                                                        if (playerData.isAttaquantCoupe[suit.value]
                                                                && playerData.numOfTimesAttaquantAFournit[suit.value] == 0
                                                                && playedCard.rank < playerData.defenseFournitureCardSurJeuDefenseur[suit.value][noPosition.value].rank) {
                                                            playerData.signalDefenseSurJeuDefenseurDescendant[suit.value][noPosition.value] = true
                                                        } else {
                                                            playerData.defenseFournitureCardSurJeuDefenseur[suit.value][noPosition.value] = TCard(playedCard.value)
                                                        }
                                                    }
                                                } else {
                                                    playerData.defenseFournitureCardSurJeuDefenseurDone[suit.value][noPosition.value] = true
                                                }
                                            }
                                        }
                                    }
                                    TSignaling.oddeven -> {
                                        if (game.gameType != TGameType.players5) {
                                            var bMainForteAnnoncee = false
                                            for (player in allPlayers) {
                                                if (playerData.joueurType[player.value] == JoueurType.defense
                                                        && playerData.signalDefenseAnnonceMainForteSurCouleur[player.value]) {
                                                    bMainForteAnnoncee = true
                                                    break
                                                }
                                            }

                                            // Under odd/even signalling a lead of four or less
                                            // announces a strong hand. Odd cards of ten or below
                                            // announce a major honour.
                                            if (pliFirstCard.rank <= TCard.Rank.four) {
                                                if ((trickIndex == 0 || trickIndex < 8
                                                        && playerData.numOfTimesAtoutEntame[noPosition.value] == 0
                                                        && playerData.numOfTimesCouleurEntamee[TCard.Suit.spades.value][noPosition.value] == 0
                                                        && playerData.numOfTimesCouleurEntamee[TCard.Suit.hearts.value][noPosition.value] == 0
                                                        && playerData.numOfTimesCouleurEntamee[TCard.Suit.clubs.value][noPosition.value] == 0
                                                        && playerData.numOfTimesCouleurEntamee[TCard.Suit.diamonds.value][noPosition.value] == 0)
                                                        && !bMainForteAnnoncee) {
                                                    playerData.signalDefenseAnnonceMainForteSurCouleur[noPosition.value] = true
                                                    if (playerData.signalDefenseAnnonceMainForteSurCouleur[noPosition.value]) {
                                                        playerData.nDefenseurMainForteDeclaree = noPosition
                                                    }
                                                }
                                            } else if (pliFirstCard.rank == TCard.Rank.king) {
                                                if (trickIndex == 0 || trickIndex < 6
                                                        && playerData.numOfTimesAtoutEntame[noPosition.value] == 0
                                                        && playerData.numOfTimesCouleurEntamee[TCard.Suit.spades.value][noPosition.value] == 0
                                                        && playerData.numOfTimesCouleurEntamee[TCard.Suit.hearts.value][noPosition.value] == 0
                                                        && playerData.numOfTimesCouleurEntamee[TCard.Suit.clubs.value][noPosition.value] == 0
                                                        && playerData.numOfTimesCouleurEntamee[TCard.Suit.diamonds.value][noPosition.value] == 0
                                                        && !playerData.attaqueCoupe[suit.value]) {
                                                    var bMainForteSurRoiAnnoncee = false
                                                    // Only the first strong-hand-on-king announcement
                                                    // counts. Once any defender has made one, it blocks
                                                    // another.
                                                    players@ for (player in allPlayers) {
                                                        if (playerData.joueurType[player.value] == JoueurType.defense) {
                                                            for (otherSuit in TCard.Suit.allColorValues()) {
                                                                if (playerData.signalDefenseAnnonceMainForteSurRoi[otherSuit.value][player.value]) {
                                                                    bMainForteSurRoiAnnoncee = true
                                                                    continue@players
                                                                }
                                                            }
                                                        }
                                                    }
                                                    if (!bMainForteSurRoiAnnoncee) {
                                                        playerData.signalDefenseAnnonceMainForteSurCouleur[noPosition.value] = true
                                                        playerData.signalDefenseAnnonceMainForteSurRoi[suit.value][noPosition.value] = true
                                                        if (playerData.signalDefenseAnnonceMainForteSurRoi[suit.value][noPosition.value]) {
                                                            playerData.nDefenseurMainForteDeclaree = noPosition
                                                        }
                                                    }
                                                }
                                            } else if (pliFirstCard.rank == TCard.Rank.queen) {
                                                playerData.signalDefenseAnnonceHonneurMajeur[suit.value][noPosition.value] = true
                                            }

                                            if (pliFirstCard.rank <= TCard.Rank.ten && pliFirstCard.rank.value % 2 != 0) {
                                                var bPartenaireAnnonceHonneurMajeur = false
                                                for (player in allPlayers) {
                                                    if (playerData.joueurType[player.value] == JoueurType.defense
                                                            && player != noPosition
                                                            && playerData.signalDefenseAnnonceHonneurMajeur[suit.value][player.value]) {
                                                        bPartenaireAnnonceHonneurMajeur = true
                                                        break
                                                    }
                                                }

                                                if (!bPartenaireAnnonceHonneurMajeur && trickIndex < round.numOfCardsInHand - 6) {
                                                    val kingCard = TCard(suit, TCard.Rank.king)
                                                    val queenCard = TCard(suit, TCard.Rank.queen)
                                                    if (!isCardPlayed[kingCard.value.value] || !isCardPlayed[queenCard.value.value]) {
                                                        if (playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value]
                                                                && playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value]) {
                                                            playerData.signalDefenseAnnonceFauxHonneurMajeur[suit.value][noPosition.value] = true
                                                            if (playerData.numOfTimesEntame[noPosition.value] == 0
                                                                    && !playerData.attaqueCoupe[suit.value]
                                                                    && noPosition != prevPlayer) {
                                                                playerData.signalDefenseAnomalie = true
                                                            }
                                                        } else if (isCardPlayed[kingCard.value.value]
                                                                && !playerData.playerHasCard[noPosition.value][kingCard.value.value]
                                                                && playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value]) {
                                                            playerData.signalDefenseAnnonceFauxHonneurMajeur[suit.value][noPosition.value] = true
                                                            if (playerData.numOfTimesEntame[noPosition.value] == 0
                                                                    && !playerData.attaqueCoupe[suit.value]
                                                                    && noPosition != prevPlayer) {
                                                                playerData.signalDefenseAnomalie = true
                                                            }
                                                        } else if (isCardPlayed[queenCard.value.value]
                                                                && !playerData.playerHasCard[noPosition.value][queenCard.value.value]
                                                                && playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value]) {
                                                            playerData.signalDefenseAnnonceFauxHonneurMajeur[suit.value][noPosition.value] = true
                                                            if (playerData.numOfTimesEntame[noPosition.value] == 0
                                                                    && !playerData.attaqueCoupe[suit.value]
                                                                    && noPosition != prevPlayer) {
                                                                playerData.signalDefenseAnomalie = true
                                                            }
                                                        } else {
                                                            playerData.signalDefenseAnnonceHonneurMajeur[suit.value][noPosition.value] = true
                                                        }
                                                    }

                                                    if (playerData.signalDefenseAnnonceFauxHonneurMajeur[suit.value][noPosition.value]
                                                            && !playerData.attaqueCoupe[suit.value]
                                                            && playerData.nPlayerDemande[suit.value][noPosition.value].value
                                                            != TStrategyAppel.Value.defausseSurNonMaitre) {
                                                        playerData.nPlayerDemande[suit.value][noPosition.value] =
                                                                TStrategyAppel(TStrategyAppel.Value.defausseSurNonMaitre)
                                                        playerData.nPlayerDemande[suit.value][noPosition.value].dateTime =
                                                                playerData.wLastPlayerDemandeDateTime + 1
                                                        playerData.wLastPlayerDemandeDateTime = playerData.wLastPlayerDemandeDateTime + 1
                                                    }
                                                } else {
                                                    playerData.signalDefenseAnnonceHonneurMajeur[suit.value][noPosition.value] = true
                                                }
                                            }

                                            if (!playerData.defenseFournitureCardSurJeuDefenseurDone[suit.value][noPosition.value]) {
                                                if (playedCard.rank <= TCard.Rank.ten) {
                                                    if (playerData.defenseFournitureCardSurJeuDefenseur[suit.value][noPosition.value].value
                                                            != TCard.Value.undefined) {
                                                        if (playerData.isAttaquantCoupe[suit.value]
                                                                && playerData.numOfTimesAttaquantAFournit[suit.value] == 0
                                                                && playedCard.rank < playerData.defenseFournitureCardSurJeuDefenseur[suit.value][noPosition.value].rank) {
                                                            playerData.signalDefenseSurJeuDefenseurDescendant[suit.value][noPosition.value] = true
                                                        } else {
                                                            playerData.defenseFournitureCardSurJeuDefenseur[suit.value][noPosition.value] = TCard(playedCard.value)
                                                        }
                                                    }
                                                } else {
                                                    playerData.defenseFournitureCardSurJeuDefenseurDone[suit.value][noPosition.value] = true
                                                }
                                            }
                                        }
                                    }
                                    else -> {
                                    }
                                }
                            }

                            if (playerData.isAttaquantCoupe[suit.value]
                                    && playerData.joueurType[pliMaitreNoPosition.value] != JoueurType.defense
                                    && playerData.joueurType[noPosition.value] == JoueurType.defense
                                    && pliMaitreCard.isTrump && pliMaitreCard.value != TCard.Value.excuse
                                    && playerData.numOfPlisInCouleur[suit.value] == 1
                                    && !playerData.defenseCoupe[suit.value]
                                    && (playerData.defenseMaxRangPreneurCoupeSurCouleur2emeTour[suit.value] == TCard.Rank.undefined
                                    || playedCard.rank > playerData.defenseMaxRangPreneurCoupeSurCouleur2emeTour[suit.value])) {
                                playerData.defenseMaxRangPreneurCoupeSurCouleur2emeTour[suit.value] = playedCard.rank
                            }

                            if (playerData.joueurType[noPosition.value] == JoueurType.defense
                                    && playedCard.rank >= TCard.Rank.jack) {
                                // A defender's top remaining honour led after the attack first cut
                                // the suit shows the defender is void there, unless a later
                                // partner cuts or descends.
                                if (getNumOfCouleurSuperieurCardsDehorsGlobal(actualizePlayerPosition, playedCard) == 0
                                        && playerData.attaqueCoupe[suit.value]
                                        && trickIndex * 256 + playedCardIndex > playerData.attaqueFirstTimeCoupePli[suit.value]
                                        && !playerData.isAttaqueAtoutsEpuises) {
                                    var bPartenaireCoupeOuDescendant = false
                                    if (noPosition != pliLastNoPosition) {
                                        var nextPosition = TPlayer.NoPosition.nextNoPosition(noPosition, game.gameType)
                                        for (index in 0 until round.numOfPlayers) {
                                            if (playerData.joueurType[nextPosition.value] == JoueurType.defense
                                                    && nextPosition != noPosition
                                                    && (playerData.playerCoupe[suit.value][nextPosition.value]
                                                    || playerData.signalDefenseSurJeuDefenseurDescendant[suit.value][nextPosition.value])) {
                                                bPartenaireCoupeOuDescendant = true
                                                break
                                            }
                                            if (nextPosition == pliLastNoPosition) {
                                                break
                                            }
                                            nextPosition = TPlayer.NoPosition.nextNoPosition(nextPosition, game.gameType)
                                        }
                                    }
                                    if (!bPartenaireCoupeOuDescendant) {
                                        playerData.playerCoupe[suit.value][noPosition.value] = true
                                        playerData.defenseCoupe[suit.value] = true
                                    }
                                }
                            }

                            // When a defender leads another suit that the attack cuts, and has not
                            // yet led that suit, a refusal on lead is recorded there.
                            if (playerData.joueurType[noPosition.value] == JoueurType.defense) {
                                for (otherSuit in TCard.Suit.allColorValues()) {
                                    if (playerData.attaqueCoupe[otherSuit.value] && suit != otherSuit) {
                                        if (playerData.nPlayerRefus[otherSuit.value][noPosition.value].value == TStrategyRefus.Value.sans
                                                && playerData.numOfTimesCouleurEntamee[otherSuit.value][noPosition.value] == 0
                                                && playerData.nPlayerRefus[otherSuit.value][noPosition.value].value != TStrategyRefus.Value.surEntame) {
                                            playerData.nPlayerRefus[otherSuit.value][noPosition.value] = TStrategyRefus(TStrategyRefus.Value.surEntame)
                                            playerData.nPlayerRefus[otherSuit.value][noPosition.value].dateTime = playerData.wLastPlayerRefusDateTime
                                            playerData.wLastPlayerRefusDateTime = playerData.wLastPlayerRefusDateTime + 1
                                        }
                                    }
                                }

                                var bPartenaireCoupeOuDescendant = false
                                if (noPosition != pliLastNoPosition) {
                                    var nextPosition = TPlayer.NoPosition.nextNoPosition(noPosition, game.gameType)
                                    for (index in 0 until round.numOfPlayers) {
                                        if (playerData.joueurType[nextPosition.value] == JoueurType.defense
                                                && nextPosition != noPosition
                                                && (playerData.playerCoupe[suit.value][nextPosition.value]
                                                || playerData.signalDefenseSurJeuDefenseurDescendant[suit.value][nextPosition.value])) {
                                            bPartenaireCoupeOuDescendant = true
                                            break
                                        }
                                        if (nextPosition == pliLastNoPosition) {
                                            break
                                        }
                                        nextPosition = TPlayer.NoPosition.nextNoPosition(nextPosition, game.gameType)
                                    }
                                }

                                // A king led after the attack's first cut means a void. A lower
                                // honour means ready to cut and a refusal on lead.
                                if (playerData.attaqueCoupe[suit.value]
                                        && playerData.attaqueFirstTimeCoupePli[suit.value] != -1
                                        && trickIndex * 256 + playedCardIndex > playerData.attaqueFirstTimeCoupePli[suit.value]
                                        && playedCard.rank >= TCard.Rank.jack && !bPartenaireCoupeOuDescendant) {
                                    if (playedCard.rank == TCard.Rank.king) {
                                        playerData.playerCoupe[suit.value][noPosition.value] = true
                                        playerData.defenseCoupe[suit.value] = true
                                    } else {
                                        if (playedCard.rank >= TCard.Rank.cavalier) {
                                            playerData.playerPretACouper[suit.value][noPosition.value] = true
                                            playerData.playerPretACouperCard[suit.value][noPosition.value] = TCard(playedCard.value)
                                        }
                                        if (playerData.nPlayerRefus[suit.value][noPosition.value].value != TStrategyRefus.Value.surEntame) {
                                            playerData.nPlayerRefus[suit.value][noPosition.value] = TStrategyRefus(TStrategyRefus.Value.surEntame)
                                            playerData.nPlayerRefus[suit.value][noPosition.value].dateTime = playerData.wLastPlayerRefusDateTime
                                            playerData.wLastPlayerRefusDateTime = playerData.wLastPlayerRefusDateTime + 1
                                        }
                                    }
                                }

                                // A lead refusal is reset to "sans" unless this defender is the
                                // strong-hand defender.
                                if (playerData.nPlayerRefus[suit.value][noPosition.value].value == TStrategyRefus.Value.surEntame
                                        && (playerData.nDefenseurMainForte == TPlayer.NoPosition.undefined
                                        || noPosition != playerData.nDefenseurMainForte)) {
                                    playerData.nPlayerRefus[suit.value][noPosition.value] = TStrategyRefus(TStrategyRefus.Value.sans)
                                }
                            }

                            // la demande dans la couleur est satisfaite
                            for (player in allPlayers) {
                                // When a defender leads the suit they asked for, their demand is
                                // marked done and its timestamp is cleared.
                                if (playerData.joueurType[player.value] != JoueurType.defense
                                        || player != noPosition
                                        || playerData.nPlayerDemande[suit.value][player.value].value != TStrategyAppel.Value.defausseSurNonMaitre
                                        && playerData.nPlayerDemande[suit.value][player.value].value != TStrategyAppel.Value.defausseSurMaitre) {
                                    continue
                                }
                                playerData.nPlayerDemande[suit.value][player.value] = TStrategyAppel(TStrategyAppel.Value.effectue)
                                playerData.nPlayerDemande[suit.value][player.value].dateTime = 0
                            }

                            // This pattern is flagged once and kept in the saved data: early in
                            // the hand, the declarer's long suit is led while the first cut suit
                            // still has its king and queen out.
                            if (!playerSavedData.baieDesCochons
                                    && playerData.joueurType[noPosition.value] == JoueurType.defense
                                    && trickIndex < round.numOfCardsInHand - 9
                                    && playerData.nPreneurLongue != TCard.Suit.undefined
                                    && playerData.nPreneurCoupe1 != TCard.Suit.undefined
                                    && playerData.nPreneurCoupe2 == TCard.Suit.undefined
                                    && suit == playerData.nPreneurLongue) {
                                if (!isCardPlayed[TCard(playerData.nPreneurCoupe1, TCard.Rank.king).value.value]) {
                                    if (!isCardPlayed[TCard(playerData.nPreneurCoupe1, TCard.Rank.queen).value.value]) {
                                        playerSavedData.baieDesCochons = true
                                        playerSavedData.nBaieDesCochonsCouleur = suit
                                    }
                                }
                            }

                            if (playerData.joueurType[noPosition.value] == JoueurType.defense) {
                                for (otherSuit in TCard.Suit.allColorValues()) {
                                    if (playerData.signalDefenseSurJeuAttaquantDescendant[otherSuit.value][noPosition.value]
                                            && playerData.signalDefenseSurJeuAttaquantDescendantPli[otherSuit.value][noPosition.value] >= 0
                                            && trickIndex > playerData.signalDefenseSurJeuAttaquantDescendantPli[otherSuit.value][noPosition.value]) {
                                        playerData.signalDefenseSurJeuAttaquantDescendant[otherSuit.value][noPosition.value] = false
                                    }
                                }
                            }

                            // The Petit-in-danger signal is set once. It needs a first lead from a
                            // defender outside the declarer's cut suit, while the Petit is not in
                            // the chien or the handful.
                            if (playerData.joueurType[noPosition.value] == JoueurType.defense
                                    && playerData.nDefenseurSignalPetitEnDangerCouleur == TCard.Suit.undefined
                                    && !playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]) {
                                if (!hasChienGotCard(TCard(TCard.Value.trump1))) {
                                    if (!hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1))
                                            && playerData.nPreneurCoupe1 != TCard.Suit.undefined
                                            && suit != playerData.nPreneurCoupe1
                                            && !playerData.playerCoupe[playerData.nPreneurCoupe1.value][noPosition.value]
                                            && playerData.numOfTimesEntame[noPosition.value] == 0
                                            && playerData.numOfPlisInCouleur[playerData.nPreneurCoupe1.value] < 2) {
                                        playerData.bDefenseurSignalPetitEnDanger = true
                                        playerData.nDefenseurProbableAyantLePetit = noPosition
                                        playerData.nDefenseurSignalPetitEnDangerCouleur = suit
                                    }
                                }
                            }
                        } else if (pliFirstCard.isTrump && pliFirstCard.value != TCard.Value.excuse) {
                            // entame atout
                            playerData.signalDefenseRefusJeuAtout[noPosition.value] = TStrategyRefus(TStrategyRefus.Value.surEntame)
                            if (playerData.joueurType[noPosition.value] == JoueurType.defense) {
                                playerData.isDefensePetitPlayerDone[noPosition.value] = true
                                if (!playerSavedData.isDefensePetitDone) {
                                    // The defence's Petit duty ends when no higher trump can still
                                    // beat the lead, counting the cards already in the trick.
                                    if (getNumOfAtoutSuperieurWithPliCards(trickIndex, playedCardIndex, pliFirstCard) == 0) {
                                        playerSavedData.isDefensePetitDone = true
                                    }
                                }
                            }

                            when (game.signaling) {
                                TSignaling.none -> {
                                }
                                TSignaling.fft, TSignaling.oddeven -> {
                                    if (game.gameType != TGameType.players5
                                            && playerData.numOfPlisAtout == 0
                                            && playerData.joueurType[noPosition.value] == JoueurType.defense
                                            && playedCard.value == TCard.Value.excuse) {
                                        playerData.signalDefenseArretAtoutImperatif = true
                                    }
                                }
                                else -> {
                                }
                            }

                            if (playerData.joueurType[noPosition.value] == JoueurType.defense) {
                                for (player in allPlayers) {
                                    if (playerData.joueurType[player.value] != JoueurType.defense) {
                                        continue
                                    }
                                    if (playerData.signalDefenseAnnonceMainForteSurAtout[player.value]
                                            && playerData.signalDefenseRefusJeuAtout[player.value].value == TStrategyRefus.Value.sans) {
                                        playerData.signalDefenseRefusJeuAtout[noPosition.value] = TStrategyRefus(TStrategyRefus.Value.surEntame)
                                    }
                                    for (otherSuit in TCard.Suit.allColorValues()) {
                                        if (playerData.signalDefenseSurJeuAttaquantDescendant[otherSuit.value][player.value]) {
                                            if (playerData.signalDefenseRefusJeuAtout[player.value].value == TStrategyRefus.Value.sans) {
                                                playerData.signalDefenseRefusJeuAtout[player.value] = TStrategyRefus(TStrategyRefus.Value.surEntame)
                                            }
                                        }
                                    }
                                }
                            }

                            // Before trick 12, a defender's first trump lead between trump2 and
                            // trump15 signals trump strength when its value is even.
                            if (trickIndex < 12
                                    && playerData.numOfTimesAtoutEntame[noPosition.value] == 0
                                    && playerData.joueurType[noPosition.value] == JoueurType.defense
                                    && pliFirstCard.trumpRank <= TCard.TrumpRank.trump15
                                    && pliFirstCard.trumpRank >= TCard.TrumpRank.trump2) {
                                when (game.signaling) {
                                    TSignaling.none -> {
                                    }
                                    TSignaling.fft, TSignaling.oddeven -> {
                                        if (game.gameType != TGameType.players5) {
                                            // atout pair entamé : main forte à l'atout
                                            playerData.signalDefenseAnnonceMainForteSurAtout[noPosition.value] =
                                                    pliFirstCard.value.value % 2 == 0
                                            if (playerData.signalDefenseAnnonceMainForteSurAtout[noPosition.value]) {
                                                playerData.nDefenseurMainForteDeclaree = noPosition
                                            }
                                        }
                                    }
                                    else -> {
                                    }
                                }
                            }

                            // The Petit hunt starts when a defender leads a beatable trump, no
                            // defender has signalled, and either the other defenders have no
                            // trumps or the hand is near its end with six or fewer trumps out.
                            if (playerData.joueurType[noPosition.value] == JoueurType.defense
                                    && !playerData.hasPetit
                                    && !isCardPlayed[TCard.Value.trump1.value]
                                    && !playerData.bChassePetit) {
                                if (getAtoutSuperieurCard(playedCard).value != TCard.Value.undefined
                                        && noPosition != actualizePlayerPosition) {
                                    var bSignalDefense = false
                                    players@ for (player in allPlayers) {
                                        if (playerData.joueurType[player.value] != JoueurType.defense) {
                                            continue
                                        }
                                        when (game.signaling) {
                                            TSignaling.none -> {
                                            }
                                            TSignaling.fft, TSignaling.oddeven -> {
                                                if (game.gameType != TGameType.players5) {
                                                    if (playerData.signalDefenseAnnonceMainForteSurAtout[player.value]) {
                                                        bSignalDefense = true
                                                        break@players
                                                    }
                                                    for (otherSuit in TCard.Suit.allColorValues()) {
                                                        if (playerData.signalDefenseSurJeuAttaquantDescendant[otherSuit.value][player.value]
                                                                || TStrategy.instance.signalDefenseSurJeuAttaquantDescendant[otherSuit.value]) {
                                                            bSignalDefense = true
                                                            break
                                                        }
                                                    }
                                                }
                                            }
                                            else -> {
                                            }
                                        }
                                    }

                                    var bAutresDefenseursSansAtout = true
                                    for (player in allPlayers) {
                                        if (playerData.joueurType[player.value] == JoueurType.defense
                                                && player != noPosition
                                                && !playerData.isAtoutsEpuises[player.value]) {
                                            bAutresDefenseursSansAtout = false
                                            break
                                        }
                                    }

                                    if (!bSignalDefense) {
                                        if (bAutresDefenseursSansAtout) {
                                            playerData.bChassePetit = true
                                            playerData.nChassePetitPlayer = noPosition
                                        } else if (playerData.numOfAtoutsCardsDehors <= 6
                                                && trickIndex > round.numOfCardsInHand - 6) {
                                            playerData.bChassePetit = true
                                            playerData.nChassePetitPlayer = noPosition
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Excuse entamée
                        when (game.signaling) {
                            TSignaling.none -> {
                            }
                            TSignaling.fft, TSignaling.oddeven -> {
                                if (game.gameType != TGameType.players5 && playerData.numOfPlisAtout == 0
                                        && playerData.joueurType[noPosition.value] == JoueurType.defense) {
                                    playerData.signalDefenseArretAtoutImperatif = true
                                }
                            }
                            else -> {
                            }
                        }
                        // A led Excuse still fixes the provisional last seat, and flags that the
                        // next card shifts it.
                        pliLastNoPosition = lastPosition
                        bExcuseEntamee = true
                    }
                }

                if (playedCard.noPosition == round.declarer) {
                    isDeclarer = true
                }

                if (game.gameType == TGameType.players5 && playedCard.noPosition == roiAppelePlayer) {
                    isDeclarerPartner = true
                }

                // In five-player games the attack has "played" only once both the declarer and the
                // called partner have played.
                if (if (game.gameType == TGameType.players5) isDeclarer && isDeclarerPartner else isDeclarer) {
                    bAttaquantAJoue = true
                }

                // atout maître du défenseur ayant entamé atout
                if (playerData.joueurType[actualizePlayerPosition.value] == JoueurType.defense
                        && pliFirstCard.value != TCard.Value.undefined && pliFirstCard.isTrump
                        && pliFirstCard.value != TCard.Value.excuse
                        && actualizePlayerPosition != pliFirstNoPosition && noPosition != pliFirstNoPosition
                        && playerData.joueurType[pliFirstNoPosition.value] == JoueurType.defense) {
                    if (pliMaitreNoPosition == pliFirstNoPosition) {
                        var bDefenseSuivanteSansAtout = false
                        if (noPosition != pliLastNoPosition) {
                            bDefenseSuivanteSansAtout = true
                            var nextPosition = TPlayer.NoPosition.nextNoPosition(noPosition, game.gameType)
                            for (index in 0 until round.numOfPlayers) {
                                if (playerData.joueurType[nextPosition.value] == JoueurType.defense
                                        && !playerData.isAtoutsEpuises[nextPosition.value]) {
                                    bDefenseSuivanteSansAtout = false
                                    break
                                }
                                if (nextPosition == pliLastNoPosition) {
                                    break
                                }
                                nextPosition = TPlayer.NoPosition.nextNoPosition(nextPosition, game.gameType)
                            }
                        }

                        // The first record needs higher trumps still out, the declarer already
                        // played, no attack Excuse, and no later defender who still has trumps.
                        if (playerData.cDefenseuAtoutMaitreSurEntameCard.value == TCard.Value.undefined) {
                            if (getNumOfAtoutSuperieurCardsDehors(actualizePlayerPosition, pliMaitreCard) > 0
                                    && isDeclarer && !isAttaqueExcusePlayed
                                    && (noPosition == pliLastNoPosition || bDefenseSuivanteSansAtout)) {
                                playerData.bDefenseuAtoutMaitreAscendantSurEntame = true
                                playerData.cDefenseuAtoutMaitreSurEntameCard = TCard(pliFirstCard.value)
                            }
                        } else if (pliFirstCard.value != playerData.cDefenseuAtoutMaitreSurEntameCard.value) {
                            playerData.bDefenseuAtoutMaitreAscendantSurEntame =
                                    pliFirstCard.trumpRank > playerData.cDefenseuAtoutMaitreSurEntameCard.trumpRank
                            playerData.cDefenseuAtoutMaitreSurEntameCard = TCard(pliFirstCard.value)
                        }
                    } else {
                        playerData.bDefenseuAtoutMaitreAscendantSurEntame = false
                        playerData.cDefenseuAtoutMaitreSurEntameCard = TCard(TCard.Value.undefined)
                    }
                }

                playedCardIndex++
            }
        }

        // This reads a value and discards it, so the loop has no effect.
        for (suit in TCard.Suit.allColorValues()) {
            for (player in allPlayers) {
                if (playerData.joueurType[player.value] == JoueurType.defense) {
                    val signal = playerData.signalDefenseSurJeuAttaquantDescendant[suit.value][player.value]
                }
            }
        }

        // analise remplir adversairePretACouper et adversaireCoupe
        if (playerData.joueurType[actualizePlayerIndex] == JoueurType.defense) {
            for (suit in TCard.Suit.allColorValues()) {
                for (player in allPlayers) {
                    if (playerData.joueurType[player.value] != JoueurType.defense) {
                        if (playerData.playerPretACouper[suit.value][player.value]) {
                            playerData.adversairePretACouper[suit.value] = true
                        }
                    }
                }
            }
        } else {
            for (suit in TCard.Suit.allColorValues()) {
                for (player in allPlayers) {
                    if (playerData.joueurType[player.value] == JoueurType.defense) {
                        if (playerData.playerPretACouper[suit.value][player.value]) {
                            playerData.adversairePretACouper[suit.value] = true
                        }
                    }
                }
            }
        }

        // A known cut replaces "ready to cut" in the same suit.
        for (suit in TCard.Suit.allColorValues()) {
            if (playerData.adversaireCoupe[suit.value]) {
                playerData.adversairePretACouper[suit.value] = false
            }
        }

        // The player's own trump exhaustion comes from their actual count. Opponents are marked
        // out of trumps once nothing below their bound is still out.
        playerData.isAtoutsEpuises[actualizePlayerIndex] =
                numOfPlayerAtoutCardsGlobal(actualizePlayerPosition) == 0

        for (opponent in allPlayers) {
            if (opponent != actualizePlayerPosition) {
                if (!playerData.isAtoutsEpuises[opponent.value]) {
                    if (playerData.nePeutPasMonterSurAtout[opponent.value].value
                            != TCard.Value.undefined) {
                        if (getNumOfAtoutInferieurCardsDehors(actualizePlayerPosition,
                                        playerData.nePeutPasMonterSurAtout[opponent.value]) == 0) {
                            playerData.isAtoutsEpuises[opponent.value] = true
                        }
                    }
                }
            }
        }

        playerData.isAttaqueAtoutsEpuises = true
        for (player in allPlayers) {
            if (playerData.joueurType[player.value] != JoueurType.defense) {
                if (!playerData.isAtoutsEpuises[player.value]) {
                    playerData.isAttaqueAtoutsEpuises = false

                    break
                }
            }
        }

        playerData.isDefenseAtoutsEpuises = true
        for (player in allPlayers) {
            if (playerData.joueurType[player.value] == JoueurType.defense) {
                if (!playerData.isAtoutsEpuises[player.value]) {
                    playerData.isDefenseAtoutsEpuises = false

                    break
                }
            }
        }

        if (playerData.joueurType[actualizePlayerIndex] == JoueurType.defense) {
            playerData.isAdversaireAtoutsEpuises = playerData.isAttaqueAtoutsEpuises
        } else {
            playerData.isAdversaireAtoutsEpuises = playerData.isDefenseAtoutsEpuises
        }

        // When no trumps remain unplayed, every side is out. When all remaining trumps are this
        // player's, their opponents are out.
        if (playerData.numOfNotPlayedAtoutsCards == 0) {
            playerData.isAttaqueAtoutsEpuises = true
            playerData.isDefenseAtoutsEpuises = true
            playerData.isAdversaireAtoutsEpuises = true
        } else if (playerData.numOfNotPlayedAtoutsCards ==
                numOfPlayerAtoutCardsGlobal(actualizePlayerPosition)) {
            playerData.isAdversaireAtoutsEpuises = true

            if (playerData.joueurType[actualizePlayerIndex]
                    == JoueurType.defense) {
                playerData.isAttaqueAtoutsEpuises = true

            } else {
                playerData.isDefenseAtoutsEpuises = true
            }
        }

        // tous les atouts restants sont dans la poignée du preneur
        if (round.getHandful(round.declarer) >= TDeclaredHandful.simple) {
            var bAtoutsRestantsDansPoignee = true
            for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                val searchCard = TCard(trumpRank)

                if (!hasPreneurPoigneeGotCard(searchCard) && !isCardPlayed[searchCard.value.value]) {
                    bAtoutsRestantsDansPoignee = false
                    break
                }
            }

            if (bAtoutsRestantsDansPoignee) {
                playerData.isDefenseAtoutsEpuises = true

                if (playerData.joueurType[actualizePlayerIndex] !=
                        JoueurType.defense) {
                    playerData.isAdversaireAtoutsEpuises = true
                }
            }
        }

        // tiens à jour le defensePetitDone
        if (!playerSavedData.isDefensePetitDone) {
            // The defence's Petit duty ends once no other defender with trumps still has to act,
            // and this player does not hold the Petit unless it has already been played.
            var defensePlayerPending = false
            if (!isCardPlayed[TCard.Value.trump1.value]) {
                for (defensePlayer in allPlayers) {
                    if (playerData.joueurType[defensePlayer.value] == JoueurType.defense
                            && defensePlayer != actualizePlayerPosition
                            && !playerData.isDefensePetitPlayerDone[defensePlayer.value]
                            && !playerData.isAtoutsEpuises[defensePlayer.value]) {
                        defensePlayerPending = true
                        break
                    }
                }
            }

            if (!defensePlayerPending) {
                if (!playerData.hasPetit || isCardPlayed[TCard.Value.trump1.value]) {
                    playerSavedData.isDefensePetitDone = true
                }
            }
        }

        // recalcule nePeutPasMonterSurAtout et nePeutPasMonterSurCouleur avec les cartes jouées
        for (player in allPlayers) {
            if (playerData.nePeutPasMonterSurAtout[player.value].value
                    != TCard.Value.undefined) {
                val mapTrumpRanks = EnumSet.noneOf(TCard.TrumpRank::class.java)

                for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                    if (trumpRank < playerData.nePeutPasMonterSurAtout[player.value].trumpRank) {
                        mapTrumpRanks.add(trumpRank)
                    }
                }

                // The bound drops past any trumps just below it that have already been played. For
                // example, a bound of trump9 with trump8 and trump7 played becomes trump7.
                for (trumpRank in mapTrumpRanks.reversed()) {
                    val actAtoutCard = TCard(trumpRank)

                    if (isCardPlayed[actAtoutCard.value.value]) {
                        playerData.nePeutPasMonterSurAtout[player.value] = actAtoutCard
                    } else {
                        break
                    }
                }
            }

            for (suit in TCard.Suit.allColorValues()) {
                if (playerData.nePeutPasMonterSurCouleur[suit.value][player.value].value
                        != TCard.Value.undefined) {
                    for (rank in TCard.Rank.allDescendingValues()) {
                        val actCouleurCard = TCard(suit, rank)
                        if (!isCardPlayed[actCouleurCard.value.value]) {
                            break
                        }
                        playerData.nePeutPasMonterSurCouleur[suit.value][player.value] = actCouleurCard
                    }
                }
            }
        }

        for (player in allPlayers) {
            if (player == actualizePlayerPosition) {
                continue
            }

            for (suit in TCard.Suit.allColorValues()) {
                // This comparison's result is discarded, so this loop has no effect.
                playerData.nPlayerRefus[suit.value][player.value].value == TStrategyRefus.Value.surEntame
            }
        }

        // The inferences about the declarer's suit shape (cuts, singleton, long suit, fourth suit)
        // are made only from a defender's view.
        if (playerData.joueurType[actualizePlayerIndex] == JoueurType.defense) {
            if (playerData.nPreneurCoupe1 == TCard.Suit.undefined) {
                for (suit in TCard.Suit.allColorValues()) {
                    // The first cut suit is one the declarer cut on the first round, or on the
                    // second round without having followed.
                    if (playerData.isAttaquantCoupe[suit.value] && playerData.numOfPlisInCouleur[suit.value] == 0) {
                        playerData.nPreneurCoupe1 = suit
                        playerData.nPreneurCoupeProbable = TCard.Suit.undefined

                        break
                    } else if (playerData.isAttaquantCoupe[suit.value] && playerData.numOfPlisInCouleur[suit.value] == 1 && !playerData.attaquantAFournit[suit.value]) {
                        // - memorisation coupe simple Preneur
                        playerData.nPreneurCoupe1 = suit
                        playerData.nPreneurCoupeProbable = TCard.Suit.undefined

                        break
                    }
                }
            } else if (playerData.nPreneurCoupe2 == TCard.Suit.undefined) {
                for (suit in TCard.Suit.allColorValues()) {
                    if (suit != playerData.nPreneurCoupe1 && playerData.isAttaquantCoupe[suit.value]) {
                        playerData.nPreneurCoupe2 = suit
                        break
                    }
                }
            }

            if (playerData.nPreneurSinglette == TCard.Suit.undefined) {
                for (suit in TCard.Suit.allColorValues()) {
                    // A suit the attack cut after following exactly once is the declarer's
                    // singleton, unless it is already recorded as a cut suit.
                    if (playerData.attaqueCoupe[suit.value] && playerData.numOfTimesAttaquantAFournit[suit.value] == 1) {
                        if (playerData.nPreneurCoupe1 == TCard.Suit.undefined || suit != playerData.nPreneurCoupe1) {
                            if (playerData.nPreneurCoupe2 == TCard.Suit.undefined || suit != playerData.nPreneurCoupe2) {
                                playerData.nPreneurSinglette = suit
                                playerData.nPreneurSingletteProbable = TCard.Suit.undefined
                            }
                        }
                    }
                    if (playerData.nPreneurSingletteProbable != TCard.Suit.undefined) {
                        if (playerData.numOfTimesAttaquantAFournit[suit.value] >= 2) {
                            if (suit == playerData.nPreneurSingletteProbable) {
                                playerData.nPreneurSingletteProbable = TCard.Suit.undefined
                            }
                        }
                    }
                }
            }

            if (playerData.nPreneurSingletteProbable != TCard.Suit.undefined) {
                for (suit in TCard.Suit.allColorValues()) {
                    if (suit == playerData.nPreneurSingletteProbable) {
                        if (playerData.attaqueCoupe[suit.value]) {
                            playerData.nPreneurSingletteProbable = TCard.Suit.undefined
                        }
                    }
                }
            }

            var numOfTimesAttaquantPlusLonguePeutEtre = 0
            if (playerData.nPreneurLongue != TCard.Suit.undefined) {
                numOfTimesAttaquantPlusLonguePeutEtre = playerData.numOfTimesAttaquantAFournit[playerData.nPreneurLongue.value]
            }

            // The long suit is the suit the declarer led and followed most often. On a tie, the
            // second suit they led wins.
            for (suit in TCard.Suit.allColorValues()) {
                // memorise si Attaquant couleur Longue
                if (playerData.couleurEntameeParPreneur[suit.value]) {
                    val prevNPreneurLongue = playerData.nPreneurLongue
                    if (playerData.nPreneurLongue == TCard.Suit.undefined) {
                        numOfTimesAttaquantPlusLonguePeutEtre = playerData.numOfTimesAttaquantAFournit[suit.value]
                        playerData.nPreneurLongue = suit
                    } else if (suit != playerData.nPreneurLongue) {
                        if (playerData.numOfTimesAttaquantAFournit[suit.value] > numOfTimesAttaquantPlusLonguePeutEtre) {
                            numOfTimesAttaquantPlusLonguePeutEtre = playerData.numOfTimesAttaquantAFournit[suit.value]
                            playerData.nPreneurLongue = suit
                        } else if (playerData.numOfTimesAttaquantAFournit[suit.value]
                                == numOfTimesAttaquantPlusLonguePeutEtre
                                && playerData.deuxiemeCouleurEntameeParPreneur.value != TCard.Value.undefined
                                && suit == playerData.deuxiemeCouleurEntameeParPreneur.suit) {
                            numOfTimesAttaquantPlusLonguePeutEtre = playerData.numOfTimesAttaquantAFournit[suit.value]
                            playerData.nPreneurLongue = suit
                        }
                    }

                    // A new long suit is marked important when, after one round, a defender has
                    // already cut it.
                    if (playerData.nPreneurLongue != prevNPreneurLongue) {
                        if (playerData.numOfPlisInCouleur[suit.value] == 1) {
                            var numOfDefensePlayerCoupes = 0
                            for (player in allPlayers) {
                                if (playerData.joueurType[player.value] == JoueurType.defense) {
                                    if (playerData.playerCoupe[suit.value][player.value]) {
                                        numOfDefensePlayerCoupes ++
                                    }
                                }
                            }

                            if (numOfDefensePlayerCoupes >= 1) {
                                playerData.bPreneurLongueImportante = true
                            }
                        }
                    }
                }
            }

            if (playerData.nPreneurLongue != TCard.Suit.undefined) {
                playerData.nPreneurLongueProbable = TCard.Suit.undefined
            }

            // nPreneurCoupe ne sera jamais égal a nPreneurLongue
            if (playerData.nPreneurLongue != TCard.Suit.undefined
                    && playerData.nPreneurLongue == playerData.nPreneurCoupeProbable) {
                playerData.nPreneurCoupeProbable = TCard.Suit.undefined
            }

            if (playerData.nPreneurCoupeProbable != TCard.Suit.undefined
                    && playerData.numOfPlisInCouleur[playerData.nPreneurCoupeProbable.value] > 0) {

                if (playerData.attaquantAFournit[playerData.nPreneurCoupeProbable.value]) {
                    playerData.nPreneurCoupeProbable = TCard.Suit.undefined
                }
            }

            if (playerData.nPreneurLongue != TCard.Suit.undefined
                    && playerData.nPreneurLongue == playerData.nPreneurSingletteProbable) {
                playerData.nPreneurSingletteProbable = TCard.Suit.undefined
            }

            if (playerData.nPreneurCoupe1 == TCard.Suit.undefined
                    && playerData.nPreneurSinglette == TCard.Suit.undefined) {
                if (playerData.nPreneurLongue != TCard.Suit.undefined) {
                    var couleurFourni = 0
                    var numOfCouleurLonguePeutEtrePlus2 = 0
                    for (suit in TCard.Suit.allColorValues()) {
                        if (playerData.nPreneurLongue === TCard.Suit.undefined
                                || suit !== playerData.nPreneurLongue) {
                            var numOfTimesAFournit =
                                    playerData.numOfTimesAttaquantAFournit[suit.value]
                            // The card of the trick in progress counts as a follow when the
                            // declarer has played it in the led suit.
                            if (isDeclarer
                                    && !isAttaqueExcusePlayed
                                    && suit == pliFirstCard.suit
                                    && !playerData.attaqueCoupe[suit.value]) {
                                // le preneur a fourni dans la couleur du pli en cours
                                numOfTimesAFournit++
                            }

                            if (numOfTimesAFournit >= 2) {
                                couleurFourni++
                                numOfCouleurLonguePeutEtrePlus2 ++
                            } else if (numOfTimesAFournit == 1) {
                                couleurFourni++
                            }
                        }
                    }

                    // With exactly two other suits followed, one of them at least twice, the suit
                    // followed once (queen not in the chien) is a probable singleton. Probable
                    // singletons are inferred only for bids below guardWithout.
                    if (couleurFourni == 2 && numOfCouleurLonguePeutEtrePlus2 == 1) {
                        if (round.declarerBid < TBid.guardWithout) {
                            for (suit in TCard.Suit.allColorValues()) {
                                if (playerData.nPreneurLongue === TCard.Suit.undefined
                                        || suit !== playerData.nPreneurLongue) {
                                    if (!playerData.isCardInChien[suit.value][TCard.Rank.queen.value]) {
                                        var numOfTimesAFournit = playerData.numOfTimesAttaquantAFournit[suit.value]
                                        if (isDeclarer
                                                && !isAttaqueExcusePlayed
                                                && suit == pliFirstCard.suit
                                                && !playerData.attaqueCoupe[suit.value]) {
                                            numOfTimesAFournit++
                                        }

                                        if (numOfTimesAFournit == 1) {
                                            playerData.nPreneurSingletteProbable = suit

                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                if (playerData.numOfTimesEntamePreneur == 2
                        && playerData.nPreneurLongue != TCard.Suit.undefined
                        && playerData.nPreneurSingletteProbable == TCard.Suit.undefined) {
                    var numOfDifferentSuitPreneurPlayed = 0
                    for (suit in TCard.Suit.allColorValues()) {
                        if (playerData.couleurEntameeParPreneur[suit.value]) {
                            numOfDifferentSuitPreneurPlayed ++
                        }
                    }

                    if (numOfDifferentSuitPreneurPlayed == 2) {
                        if (round.declarerBid < TBid.guardWithout) {
                            playerData.nPreneurSingletteProbable = playerData.nPreneurLongue
                        }
                    }
                }

                // A suit not led by the declarer, followed once in one round, in which this player
                // holds five or more cards with K-Q-C, or six or more with K-C or Q-C, points to a
                // declarer singleton.
                if (playerData.nPreneurSingletteProbable == TCard.Suit.undefined
                        && round.declarerBid < TBid.guardWithout) {
                    for (suit in TCard.Suit.allColorValues()) {
                        if (playerData.nPreneurLongue === TCard.Suit.undefined
                                || suit !== playerData.nPreneurLongue) {
                            if (!playerData.couleurEntameeParPreneur[suit.value]) {
                                if (!playerData.isAttaquantCoupe[suit.value]) {
                                    if (playerData.numOfPlisInCouleur[suit.value] == 1) {
                                        if (playerData.numOfTimesAttaquantAFournit[suit.value]
                                                == 1) {
                                            if (playerData.numOfCardsInCouleur[suit.value] >= 5) {
                                                if (playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value]
                                                        && playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value]
                                                        && playerData.hasCardInCouleur[suit.value][TCard.Rank.cavalier.value]) {
                                                    playerData.nPreneurSingletteProbable = suit

                                                    break
                                                }
                                            }
                                        }
                                    }

                                    if (playerData.numOfPlisInCouleur[suit.value] == 1) {
                                        if (playerData.numOfTimesAttaquantAFournit[suit.value]
                                                == 1) {
                                            if (playerData.numOfCardsInCouleur[suit.value] >= 6) {
                                                if (playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value]
                                                        && playerData.hasCardInCouleur[suit.value][TCard.Rank.cavalier.value]) {
                                                    playerData.nPreneurSingletteProbable = suit

                                                    break
                                                }
                                            }
                                        }
                                    }

                                    if (playerData.numOfPlisInCouleur[suit.value] == 1) {
                                        if (playerData.numOfTimesAttaquantAFournit[suit.value]
                                                == 1) {
                                            if (playerData.numOfCardsInCouleur[suit.value] >= 6) {
                                                if (playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value]
                                                        && playerData.hasCardInCouleur[suit.value][TCard.Rank.cavalier.value]) {
                                                    playerData.nPreneurSingletteProbable = suit

                                                    break
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (playerData.nPreneurCoupe1 != TCard.Suit.undefined
                    && playerData.nPreneurCoupe2 == TCard.Suit.undefined
                    && playerData.nPreneurSinglette == TCard.Suit.undefined) {
                var numOfAttaquantCoupes = 0
                for (suit in TCard.Suit.allColorValues()) {
                    if (playerData.isAttaquantCoupe[suit.value]) {
                        numOfAttaquantCoupes++
                    }
                }

                if (numOfAttaquantCoupes == 1) {
                    // This drops suits the declarer cut, is long in, followed twice, excused on
                    // with points, or gave a first-round cavalier in. If one suit is left, it is
                    // the singleton.
                    val suitsSingletteProbable = BooleanArray(4) { true }
                    var numOfSuitsSingletteProbable = 0
                    for (suit in TCard.Suit.allColorValues()) {
                        if (playerData.isAttaquantCoupe[suit.value]) {
                            suitsSingletteProbable[suit.value] = false
                        }
                        if (suit == playerData.nPreneurLongue) {
                            suitsSingletteProbable[suit.value] = false
                        }
                        if (suit == playerData.nPreneurCoupe1) {
                            suitsSingletteProbable[suit.value] = false
                        }
                        var numOfTimesAFournit = playerData.numOfTimesAttaquantAFournit[suit.value]
                        if (isDeclarer && !isAttaqueExcusePlayed && suit == pliFirstCard.suit
                                && !playerData.attaqueCoupe[suit.value]) {
                            numOfTimesAFournit++
                        }
                        if (numOfTimesAFournit >= 2) {
                            suitsSingletteProbable[suit.value] = false
                        }
                        if (playerData.numOfPlisInCouleur[suit.value] > 0 && numOfTimesAFournit == 1
                                && playerData.attaqueSExcuseSurCouleurAvecPoints[suit.value]) {
                            suitsSingletteProbable[suit.value] = false
                        }
                        if (playerData.numOfPlisInCouleur[suit.value] == 1
                                && playerData.preneurAJoueCavalierAuPremierTour[suit.value]) {
                            suitsSingletteProbable[suit.value] = false
                        }
                        if (suitsSingletteProbable[suit.value]) {
                            numOfSuitsSingletteProbable++
                        }
                    }

                    if (numOfSuitsSingletteProbable == 1) {
                        if (round.declarerBid < TBid.guardWithout) {
                            for (suit in TCard.Suit.allColorValues()) {
                                if (suitsSingletteProbable[suit.value]) {
                                    playerData.nPreneurSingletteProbable = suit
                                    break
                                }
                            }
                        }
                    } else if (numOfSuitsSingletteProbable == 2) {
                        // With two candidates, a suit whose king and queen are in the chien, or
                        // where the declarer gave a first-round queen or cavalier, is dropped.
                        for (suit in TCard.Suit.allColorValues()) {
                            if (suitsSingletteProbable[suit.value]
                                    && hasChienGotCard(TCard(suit, TCard.Rank.king))
                                    && hasChienGotCard(TCard(suit, TCard.Rank.queen))) {
                                suitsSingletteProbable[suit.value] = false
                                numOfSuitsSingletteProbable--
                            } else if (suitsSingletteProbable[suit.value]
                                    && playerData.numOfPlisInCouleur[suit.value] == 1
                                    && playerData.preneurAJoueDameAuPremierTour[suit.value]) {
                                suitsSingletteProbable[suit.value] = false
                                numOfSuitsSingletteProbable--
                            } else if (suitsSingletteProbable[suit.value]
                                    && playerData.numOfPlisInCouleur[suit.value] == 1
                                    && playerData.preneurAJoueCavalierAuPremierTour[suit.value]) {
                                suitsSingletteProbable[suit.value] = false
                                numOfSuitsSingletteProbable--
                            }
                        }

                        if (numOfSuitsSingletteProbable == 1) {
                            if (round.declarerBid < TBid.guardWithout) {
                                for (suit in TCard.Suit.allColorValues()) {
                                    if (suitsSingletteProbable[suit.value]) {
                                        playerData.nPreneurSingletteProbable = suit
                                        break
                                    }
                                }
                            }
                        } else if (round.declarerBid < TBid.guardWithout) {
                            for (suit in TCard.Suit.allColorValues()) {
                                if (suitsSingletteProbable[suit.value]) {
                                    // With several candidates, a suit whose king, queen and
                                    // cavalier are each either held by this player or played by
                                    // others is chosen. Failing that, a suit where this player
                                    // holds seven or more cards is chosen.
                                    if (isCardPlayed[TCard(suit, TCard.Rank.king).value.value]
                                            && !playerData.preneurAJoueRoiAuPremierTour[suit.value]
                                            || playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value]) {
                                        if (isCardPlayed[TCard(suit, TCard.Rank.queen).value.value]
                                                && !playerData.preneurAJoueDameAuPremierTour[suit.value]
                                                || playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value]) {
                                            if (isCardPlayed[TCard(suit, TCard.Rank.cavalier).value.value]
                                                    && !playerData.preneurAJoueCavalierAuPremierTour[suit.value]
                                                    || playerData.hasCardInCouleur[suit.value][TCard.Rank.cavalier.value]) {
                                                playerData.nPreneurSingletteProbable = suit
                                                break
                                            }
                                        }
                                    }
                                }
                            }

                            if (playerData.nPreneurSingletteProbable == TCard.Suit.undefined) {
                                for (suit in TCard.Suit.allColorValues()) {
                                    if (suitsSingletteProbable[suit.value]
                                            && playerData.numOfCardsInCouleur[suit.value] >= 7) {
                                        playerData.nPreneurSingletteProbable = suit
                                        break
                                    }
                                }
                            }
                        }
                    }
                }

                if (playerData.numOfTimesEntamePreneur == 2
                        && playerData.nPreneurLongue != TCard.Suit.undefined
                        && playerData.nPreneurSingletteProbable == TCard.Suit.undefined) {
                    var numOfDifferentSuitPreneurPlayed = 0
                    for (suit in TCard.Suit.allColorValues()) {
                        if (playerData.couleurEntameeParPreneur[suit.value]) {
                            numOfDifferentSuitPreneurPlayed++
                        }
                    }

                    if (numOfDifferentSuitPreneurPlayed == 2 && round.declarerBid < TBid.guardWithout
                            && (playerData.numOfPlisInCouleur[playerData.nPreneurLongue.value] != 1
                            || !playerData.preneurAJoueCavalierAuPremierTour[playerData.nPreneurLongue.value])) {
                        playerData.nPreneurSingletteProbable = playerData.nPreneurLongue
                    }
                }

                if (playerData.nPreneurSingletteProbable == TCard.Suit.undefined
                        && playerData.nPreneurLongue != TCard.Suit.undefined
                        && round.declarerBid < TBid.guardWithout) {
                    for (suit in TCard.Suit.allColorValues()) {
                        if ((playerData.nPreneurLongue == TCard.Suit.undefined || suit != playerData.nPreneurLongue)
                                && !playerData.isAttaquantCoupe[suit.value]
                                && playerData.numOfPlisInCouleur[suit.value] == 1
                                && playerData.numOfTimesAttaquantAFournit[suit.value] == 1
                                && playerData.numOfCardsInCouleur[suit.value] >= 5
                                && playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value]
                                && playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value]
                                && playerData.hasCardInCouleur[suit.value][TCard.Rank.cavalier.value]) {
                            playerData.nPreneurSingletteProbable = suit
                            break
                        }
                    }
                }
            } else if (playerData.nPreneurCoupe1 == TCard.Suit.undefined
                    && playerData.nPreneurSinglette != TCard.Suit.undefined) {
                val suitsSingletteProbable = BooleanArray(4) { true }
                var numOfSuitsSingletteProbable = 0
                for (suit in TCard.Suit.allColorValues()) {
                    if (suit == playerData.nPreneurSinglette) {
                        suitsSingletteProbable[suit.value] = false
                    }
                    if (playerData.isAttaquantCoupe[suit.value]) {
                        suitsSingletteProbable[suit.value] = false
                    }
                    if (playerData.numOfTimesAttaquantAFournit[suit.value] >= 2) {
                        suitsSingletteProbable[suit.value] = false
                    }
                    if (playerData.numOfPlisInCouleur[suit.value] == 1
                            && playerData.preneurAJoueCavalierAuPremierTour[suit.value]) {
                        suitsSingletteProbable[suit.value] = false
                    }
                    if (playerData.numOfPlisInCouleur[suit.value] > 0
                            && playerData.numOfTimesAttaquantAFournit[suit.value] == 1
                            && playerData.attaqueSExcuseSurCouleurAvecPoints[suit.value]) {
                        suitsSingletteProbable[suit.value] = false
                    }
                    if (suitsSingletteProbable[suit.value]) {
                        numOfSuitsSingletteProbable++
                    }
                }

                if (numOfSuitsSingletteProbable == 1) {
                    if (round.declarerBid < TBid.guardWithout) {
                        for (suit in TCard.Suit.allColorValues()) {
                            if (suitsSingletteProbable[suit.value]) {
                                playerData.nPreneurSingletteProbable = suit
                                break
                            }
                        }
                    }
                } else if (numOfSuitsSingletteProbable == 2) {
                    for (suit in TCard.Suit.allColorValues()) {
                        if (suitsSingletteProbable[suit.value]
                                && hasChienGotCard(TCard(suit, TCard.Rank.king))
                                && hasChienGotCard(TCard(suit, TCard.Rank.queen))) {
                            suitsSingletteProbable[suit.value] = false
                            numOfSuitsSingletteProbable--
                        } else if (suitsSingletteProbable[suit.value]
                                && playerData.numOfPlisInCouleur[suit.value] == 1
                                && playerData.preneurAJoueDameAuPremierTour[suit.value]) {
                            suitsSingletteProbable[suit.value] = false
                            numOfSuitsSingletteProbable--
                        } else if (suitsSingletteProbable[suit.value]
                                && playerData.numOfPlisInCouleur[suit.value] == 1
                                && playerData.preneurAJoueCavalierAuPremierTour[suit.value]) {
                            suitsSingletteProbable[suit.value] = false
                            numOfSuitsSingletteProbable--
                        }
                    }

                    if (numOfSuitsSingletteProbable == 1) {
                        if (round.declarerBid < TBid.guardWithout) {
                            for (suit in TCard.Suit.allColorValues()) {
                                if (suitsSingletteProbable[suit.value]) {
                                    playerData.nPreneurSingletteProbable = suit
                                    break
                                }
                            }
                        }
                    } else if (round.declarerBid < TBid.guardWithout) {
                        for (suit in TCard.Suit.allColorValues()) {
                            if (suitsSingletteProbable[suit.value]
                                    && playerData.numOfCardsInCouleur[suit.value] >= 7) {
                                playerData.nPreneurSingletteProbable = suit
                                break
                            }
                        }
                    }
                }
            }

            // The probable cut is a suit the declarer never followed, is not long in, and whose
            // king was not in the chien. With two or three candidates, a clash between them clears
            // the guess.
            if (playerData.nPreneurCoupe1 == TCard.Suit.undefined
                    && playerData.nPreneurCoupeProbable == TCard.Suit.undefined) {
                // couleurs où le Preneur pourrait posséder une coupe
                val suitProbablesNotPlayed = BooleanArray(4) { true }
                var numOfSuitProbablesNotPlayed = 0

                for (suit in TCard.Suit.allColorValues()) {
                    if (playerData.attaquantAFournit[suit.value]) {
                        suitProbablesNotPlayed[suit.value] = false
                    }

                    if (playerData.nPreneurLongue != TCard.Suit.undefined
                            && suit == playerData.nPreneurLongue) {
                        suitProbablesNotPlayed[suit.value] = false
                    }

                    if (playerData.isCardInChien[suit.value][TCard.Rank.king.value]) {
                        suitProbablesNotPlayed[suit.value] = false
                    }

                    if (suitProbablesNotPlayed[suit.value]) {
                        numOfSuitProbablesNotPlayed ++
                    }
                }

                if (numOfSuitProbablesNotPlayed == 1) {
                    if (round.declarerBid < TBid.guardWithout) {
                        for (suit in TCard.Suit.allColorValues()) {
                            if (suitProbablesNotPlayed[suit.value]) {
                                playerData.nPreneurCoupeProbable = suit

                                break
                            }
                        }
                    }
                } else if (numOfSuitProbablesNotPlayed == 2) {
                    if (round.declarerBid < TBid.guardWithout) {
                        for (suit in TCard.Suit.allColorValues()) {
                            if (suitProbablesNotPlayed[suit.value]) {
                                if (playerData.numOfCardsInCouleur[suit.value] >= 4
                                        && playerData.numOfChienCardsInCouleur[suit.value] <= 2
                                        && playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value]
                                        && playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value]) {
                                    playerData.nPreneurCoupeProbable = suit

                                    break
                                }

                                if (playerData.numOfCardsInCouleur[suit.value] >= 5
                                        && playerData.numOfChienCardsInCouleur[suit.value] <= 2
                                        && playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value]) {
                                    playerData.nPreneurCoupeProbable =
                                            if (playerData.nPreneurCoupeProbable
                                                    == TCard.Suit.undefined) {
                                                suit
                                            } else {
                                                TCard.Suit.undefined
                                            }
                                } else if (playerData.numOfCardsInCouleur[suit.value] >= 6
                                        && playerData.numOfChienCardsInCouleur[suit.value] <= 2
                                        && playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value]) {
                                    playerData.nPreneurCoupeProbable =
                                            if (playerData.nPreneurCoupeProbable
                                                    == TCard.Suit.undefined) {
                                                suit
                                            } else {
                                                TCard.Suit.undefined
                                            }
                                } else if (playerData.numOfCardsInCouleur[suit.value] >= 5
                                        && playerData.numOfChienCardsInCouleur[suit.value] <= 2
                                        && playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value]) {
                                    if (playerData.nPreneurCoupeProbable != TCard.Suit.undefined) {
                                        playerData.nPreneurCoupeProbable = TCard.Suit.undefined

                                        break
                                    }
                                } else if (playerData.numOfCardsInCouleur[suit.value] >= 6
                                        && playerData.numOfChienCardsInCouleur[suit.value] <= 1) {
                                    playerData.nPreneurCoupeProbable =
                                            if (playerData.nPreneurCoupeProbable
                                                    == TCard.Suit.undefined) {
                                                suit
                                            } else {
                                                TCard.Suit.undefined
                                            }
                                }
                            }
                        }
                    }
                } else if (numOfSuitProbablesNotPlayed == 3) {
                    if (round.declarerBid < TBid.guardWithout) {
                        for (suit in TCard.Suit.allColorValues()) {
                            if (suitProbablesNotPlayed[suit.value]) {
                                if (playerData.numOfCardsInCouleur[suit.value] >= 4
                                        && playerData.numOfChienCardsInCouleur[suit.value] == 0
                                        && playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value]
                                        && playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value]) {
                                    if (playerData.nPreneurCoupeProbable != TCard.Suit.undefined) {
                                        playerData.nPreneurCoupeProbable = TCard.Suit.undefined

                                        break
                                    }
                                    playerData.nPreneurCoupeProbable = suit
                                } else if (playerData.numOfCardsInCouleur[suit.value] >= 6
                                        && playerData.numOfChienCardsInCouleur[suit.value] <= 1
                                        && playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value]
                                        && playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value]) {
                                    if (playerData.nPreneurCoupeProbable != TCard.Suit.undefined) {
                                        playerData.nPreneurCoupeProbable = TCard.Suit.undefined

                                        break
                                    }
                                    playerData.nPreneurCoupeProbable = suit
                                }
                            }
                        }
                    }
                }
            }

            if (playerData.nPreneurSingletteProbable == TCard.Suit.undefined) {
                // A low first lead that took one round, followed by a second suit, makes the first
                // suit a probable singleton.
                if (playerData.premiereCouleurEntameeParPreneur.value != TCard.Value.undefined
                        && playerData.numOfPlisInCouleur[playerData.premiereCouleurEntameeParPreneur.suit.value] == 1
                        && playerData.premiereCouleurEntameeParPreneur.rank < TCard.Rank.jack
                        && playerData.deuxiemeCouleurEntameeParPreneur.value != TCard.Value.undefined) {
                    playerData.nPreneurSingletteProbable = playerData.premiereCouleurEntameeParPreneur.suit
                }
            } else if (playerData.numOfTimesAttaquantAFournit[playerData.nPreneurSingletteProbable.value] >= 2) {
                playerData.nPreneurSingletteProbable = TCard.Suit.undefined
            }

            if (playerData.nPreneurSingletteProbable != TCard.Suit.undefined
                    && playerData.numOfTimesAttaquantAFournit[playerData.nPreneurSingletteProbable.value] >= 2) {
                playerData.nPreneurSingletteProbable = TCard.Suit.undefined
            }

            if (playerData.nPreneurLongue != TCard.Suit.undefined
                    && playerData.nPreneurSingletteProbable != TCard.Suit.undefined) {
                // A long suit that equals the probable singleton, with another suit followed as
                // often after one round, is dropped.
                for (suit in TCard.Suit.allColorValues()) {
                    if (suit != playerData.nPreneurLongue
                            && playerData.numOfTimesAttaquantAFournit[suit.value]
                            == playerData.numOfTimesAttaquantAFournit[playerData.nPreneurLongue.value]
                            && playerData.numOfPlisInCouleur[playerData.nPreneurLongue.value] == 1
                            && playerData.nPreneurLongue == playerData.nPreneurSingletteProbable) {
                        playerData.nPreneurLongue = TCard.Suit.undefined
                        break
                    }
                }
            }

            // The fourth suit is known only when the long suit, the first cut, and either a second
            // cut or the singleton are all known.
            playerData.nPreneur4emeCouleur = TCard.Suit.undefined
            if (playerData.nPreneurLongue != TCard.Suit.undefined
                    && playerData.nPreneurCoupe1 != TCard.Suit.undefined
                    && (playerData.nPreneurCoupe2 != TCard.Suit.undefined
                    || playerData.nPreneurSinglette != TCard.Suit.undefined)) {
                for (suit in TCard.Suit.allColorValues()) {
                    if (playerData.numOfPlisInCouleur[suit.value] == 0
                            && suit != playerData.nPreneurLongue
                            && suit != playerData.nPreneurCoupe1
                            && (if (playerData.nPreneurCoupe2 != TCard.Suit.undefined)
                                suit != playerData.nPreneurCoupe2 else suit != playerData.nPreneurSinglette)) {
                        playerData.nPreneur4emeCouleur = suit
                        break
                    }
                }
            }

            // A single suit still out and not cut by the attack is saved as the declarer's last
            // remaining suit. It is saved once, and only for non-declarers.
            if (actualizePlayerPosition != round.declarer
                    && playerSavedData.nPreneurCouleurRestante == TCard.Suit.undefined) {
                // couleurs encore dehors et non coupées par l'attaque
                val suitsRestantes = BooleanArray(4)
                var numOfSuitsRestantes = 0
                for (suit in TCard.Suit.allColorValues()) {
                    if (playerData.numOfCardsInCouleurDehors[suit.value] != 0
                            && !playerData.attaqueCoupe[suit.value]) {
                        suitsRestantes[suit.value] = true
                        numOfSuitsRestantes++
                    }
                }

                if (numOfSuitsRestantes == 1) {
                    for (suit in TCard.Suit.allColorValues()) {
                        if (suitsRestantes[suit.value]) {
                            playerSavedData.nPreneurCouleurRestante = suit
                            break
                        }
                    }
                } else {
                    var numOfPoigneeAtouts = 0
                    if (round.getHandful(round.declarer) >= TDeclaredHandful.simple) {
                        for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                            val atoutCard = TCard(trumpRank)
                            if (!isCardPlayed[atoutCard.value.value] && hasPreneurPoigneeGotCard(atoutCard)) {
                                numOfPoigneeAtouts++
                            }
                        }
                    }

                    if (playerData.nPreneurLongue != TCard.Suit.undefined
                            && suitsRestantes[playerData.nPreneurLongue.value]) {
                        var bDefenseurSansCoupe = false
                        for (player in allPlayers) {
                            if (playerData.joueurType[player.value] == JoueurType.defense
                                    && player != actualizePlayerPosition
                                    && !playerData.playerCoupe[playerData.nPreneurLongue.value][player.value]) {
                                bDefenseurSansCoupe = true
                                break
                            }
                        }

                        if (!bDefenseurSansCoupe) {
                            val numOfCardsRestantes = round.numOfCardsInHand - trickIndex
                            val numOfPlisRestants =
                                    if (playerData.attaqueDejaJoue) numOfCardsRestantes + 1 else numOfCardsRestantes
                            if (playerData.numOfCardsInCouleurDehors[playerData.nPreneurLongue.value]
                                    + numOfPoigneeAtouts >= numOfPlisRestants) {
                                // This comparison's result is discarded, so this branch changes
                                // nothing.
                                playerData.nPreneur4emeCouleur == TCard.Suit.undefined
                            }
                        }
                    }
                }
            }
        }

        // retire l'annonce main forte sur Roi si le défenseur a coupé cette couleur
        if (playerData.nDefenseurMainForteDeclaree != TPlayer.NoPosition.undefined
                && playerData.signalDefenseAnnonceMainForteSurCouleur[playerData.nDefenseurMainForteDeclaree.value]) {
            // A strong hand announced on a king is withdrawn when that defender cut the suit
            // within its first three rounds.
            for (suit in TCard.Suit.allColorValues()) {
                if (playerData.signalDefenseAnnonceMainForteSurRoi[suit.value][playerData.nDefenseurMainForteDeclaree.value]) {
                    if (playerData.playerCoupe[suit.value][playerData.nDefenseurMainForteDeclaree.value]
                            && playerData.numOfPlisInCouleur[suit.value] <= 3) {
                        playerData.signalDefenseAnnonceMainForteSurCouleur[playerData.nDefenseurMainForteDeclaree.value] = false
                        playerData.signalDefenseAnnonceMainForteSurRoi[suit.value][playerData.nDefenseurMainForteDeclaree.value] = false
                        playerData.nDefenseurMainForteDeclaree = TPlayer.NoPosition.undefined
                        playerData.nDefenseurMainForte = TPlayer.NoPosition.undefined
                    }
                    break
                }
            }
        }

        if (playerData.nDefenseurMainForteDeclaree != TPlayer.NoPosition.undefined) {
            if (playerData.isDefenseAtoutsEpuises) {
                playerData.nDefenseurMainForte = TPlayer.NoPosition.undefined
            } else if (playerData.nDefenseurMainForte
                    != playerData.nDefenseurMainForteDeclaree) {
                playerData.nDefenseurMainForte = playerData.nDefenseurMainForteDeclaree
            }
        } else {
            // Defense n'a pas annoncé de main forte
            if (playerData.isDefenseAtoutsEpuises) {
                playerData.nDefenseurMainForte = TPlayer.NoPosition.undefined
            } else if (trickIndex >= 6) {
                // défenseur ayant nettement plus d'atouts que les autres
                var nDefenseurPossibleMainForte = TPlayer.NoPosition.undefined
                var numOfAtoutsSecond = 0
                var numOfAtoutsMax = 0
                for (player in allPlayers) {
                    if (playerData.joueurType[player.value] == JoueurType.defense) {
                        if (numOfPlayerAtoutCardsGlobal(player) > numOfAtoutsMax) {
                            if (nDefenseurPossibleMainForte != TPlayer.NoPosition.undefined
                                    && numOfPlayerAtoutCardsGlobal(nDefenseurPossibleMainForte) > numOfAtoutsSecond) {
                                numOfAtoutsSecond = numOfPlayerAtoutCardsGlobal(nDefenseurPossibleMainForte)
                            }
                            numOfAtoutsMax = numOfPlayerAtoutCardsGlobal(player)
                            nDefenseurPossibleMainForte = player
                            continue
                        }
                        if (numOfPlayerAtoutCardsGlobal(player) > numOfAtoutsSecond) {
                            numOfAtoutsSecond = numOfPlayerAtoutCardsGlobal(player)
                        }
                    }
                }

                if ((numOfAtoutsMax >= numOfAtoutsSecond + 2 || numOfAtoutsSecond == 0)
                        && nDefenseurPossibleMainForte != TPlayer.NoPosition.undefined) {
                    playerData.nDefenseurMainForte = nDefenseurPossibleMainForte

                    for (trickIndexMemoriseCouleur in trickIndex downTo 0) {
                        if (trickIndexMemoriseCouleur < round.tricks.size) {
                            val thisTrick = round.tricks[trickIndexMemoriseCouleur]
                            // first() throws on an empty trick. A led Excuse is skipped to find
                            // the real lead.
                            var firstTrickCard = thisTrick.cards.first()

                            if (firstTrickCard.value == TCard.Value.excuse &&
                                    thisTrick.cards.size > 1) {
                                firstTrickCard = thisTrick.cards[1]
                            }

                            if (firstTrickCard.noPosition == nDefenseurPossibleMainForte
                                    && firstTrickCard.value != TCard.Value.undefined
                                    && !firstTrickCard.isTrump) {
                                playerData.nDefenseurLastMainForteCouleur =
                                        firstTrickCard.suit

                                break
                            }
                        }
                    }
                }
            }
        }

        // défenseur probable ayant le Petit
        if (!isCardPlayed[TCard.Value.trump1.value] && !playerData.hasPetit) {
            var numOfDefenseursPossibleAyantLePetit = 0
            for (player in allPlayers) {
                if (playerData.joueurType[player.value] == JoueurType.defense
                        && playerData.bDefenseurPossibleAyantLePetit[player.value]) {
                    numOfDefenseursPossibleAyantLePetit++
                }
            }

            // The Petit is placed on a defender only when exactly one remains possible. The early
            // return is the last statement of the method.
            if (numOfDefenseursPossibleAyantLePetit == 1) {
                for (player in allPlayers) {
                    if (playerData.joueurType[player.value] == JoueurType.defense
                            && playerData.bDefenseurPossibleAyantLePetit[player.value]) {
                        playerData.nDefenseurProbableAyantLePetit = player
                        return
                    }
                }
            }
        } else {
            playerData.nDefenseurProbableAyantLePetit = TPlayer.NoPosition.undefined
        }
    }
}
