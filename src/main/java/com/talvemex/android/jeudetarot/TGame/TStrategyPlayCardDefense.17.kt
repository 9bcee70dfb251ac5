package com.talvemex.android.jeudetarot.TGame

/**
 * Chooses the defence's opening card. Every search returns TCard(TCard.Value.undefined) when it
 * finds nothing, so callers test for that value rather than null.
 */
class TStrategyPlayCardDefense(pStrategyPlayCard: TStrategyPlayCard) {
    private val strategyPlayCard: TStrategyPlayCard = pStrategyPlayCard
    private var pli: Int = 0
    private var player : TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var allPlayers: ArrayList<TPlayer.NoPosition> = ArrayList<TPlayer.NoPosition>()
    private var defenseEntamePosition = TEntamePositionType.devantPreneur
    /**
     * Indexed by a card's value.value. It starts empty, so it must be sized before any lookup or
     * indexing will throw.
     */
    private var isCardPlayed = BooleanArray(0)

    enum class TEntamePositionType(val value:Int)
    {
        devantPreneur (0), duMilieu(1), duFond(2);
    }

    class TPlayerAppel {
        var wCouleur: TCard.Suit = TCard.Suit.undefined
        var nPlayerDemande: TStrategyAppel = TStrategyAppel(TStrategyAppel.Value.sans)
    }




    // Cherche l'entame de la défense qui fasse couper le preneur ou qui réponde aux appels des défenseurs
    private fun playDefenseChercheCoupePreneurCard(numOfCoupesMax:Int, playCardParams:TStrategyPlayCardParams): TCard {
        // Defence lead that makes the declarer trump, or that answers another defender's call.
        // Searches run in priority order and the first playable card wins. An undefined card means
        // no lead was found here.
        val allTypeCouleurs = TCard.Suit.allColorValues()
        // Combien de coupes ont déjà été attaquées ?
        var nbCoupesAttaquees = 0
        for (wCouleur in allTypeCouleurs) {
            // Counts colour suits whose cut has already been attacked. The suit held in
            // nPreneurLongue is left out of the count.
            if (playerData.attaqueCoupe[wCouleur.value]) {
                val wNoPlayer = playerData.nPreneurLongue
                if (wNoPlayer == TCard.Suit.undefined || wCouleur != wNoPlayer) {
                    nbCoupesAttaquees++
                }
            }
        }

        // A partir de la garde sans, une seule coupe attaquée suffit
        if (round.declarerBid >= TBid.guardWithout)
        {
            // From guard without upward, a single attacked cut is enough, so this search gives up
            // at once.
            if (nbCoupesAttaquees >= 1) {
                return TCard(TCard.Value.undefined)
            }
        }

        // Assez de coupes déjà attaquées
        if (nbCoupesAttaquees >= numOfCoupesMax) {
            // A 5 joueurs, on peut encore entamer la couleur appelée tant que la carte appelée n'est pas sortie
            val wGeType = game.gameType
            // At five players the called suit may be led after the first trick, or on any trick
            // when the game does not forbid it.
            if (wGeType == TGameType.players5 && (pli > 0 || !game.couleurAppeleeInterdite)) {
                // Only while the called card is still out, not in this hand, its suit not yet
                // played, and no defender known to cut it.
                if (!isCardPlayed[round.declarerPartnerCard.value.value] &&
                    !hasPlayerGotCard(round.declarerPartnerCard) &&
                    playerData.numOfPlisInCouleur[round.declarerPartnerCard.suit.value] == 0 &&
                    !playerData.defenseCoupe[round.declarerPartnerCard.suit.value]) {
                    val card = strategyPlayCard.playPlusBasseCouleurCard(round.declarerPartnerCard.suit)
                    // Only a card of ten or lower is led here. A higher lowest card means no lead,
                    // not an honour lead.
                    if (card.value != TCard.Value.undefined && card.rank <= TCard.Rank.ten) {
                        return card
                    }
                }

            }
            // Enough cuts are attacked, so no other search is tried even when the called-suit lead
            // fails.
            return TCard(TCard.Value.undefined)
        }

        // Nombre de couleurs déjà jouées
        val allColorValuesC = TCard.Suit.allColorValues()
        // Number of colour suits already played at least once. It is 0 to 4 with four colour
        // suits.
        var numOfCouleursEnQuestion = 0
        for (suitC in allColorValuesC) {
            if (playerData.numOfPlisInCouleur[suitC.value] > 0) numOfCouleursEnQuestion++
        }


        // Coupe probable du preneur dans une couleur pas encore jouée
        if (playerData.nPreneurCoupeProbable != TCard.Suit.undefined &&
            playerData.numOfPlisInCouleur[playerData.nPreneurCoupeProbable.value] == 0 &&
            !isCouleurInterdite(playerData.nPreneurCoupeProbable) &&
            (numOfCouleursEnQuestion <= 2 || defenseEntamePosition != TEntamePositionType.duFond)) {

            val wCouleur = playerData.nPreneurCoupeProbable
            // The king is exposed only in a suit longer than three cards.
            if (!hasPlayerGotCard(TCard(wCouleur, TCard.Rank.king)) || playerData.numOfCardsInCouleur[wCouleur.value] > 3) {
                var card = strategyPlayCard.playPlusBasseCouleurCard(wCouleur)

                // Signalisation (sauf à 5 joueurs)
                val wGeTy = game.gameType
                if (wGeTy != TGameType.players5) {
                    if (card.value != TCard.Value.undefined) {
                        // Signalling may turn down the card and return undefined. Only in front of
                        // the declarer is the plain lowest card used instead.
                        card = playDefenseSignalisationEntameCard(card, playCardParams)
                        if (card.value == TCard.Value.undefined && defenseEntamePosition == TEntamePositionType.devantPreneur) {
                            // Devant le preneur : on joue quand même la plus basse
                            card = strategyPlayCard.playPlusBasseCouleurCard(wCouleur)
                        }
                    }
                }
                // A card above the jack is never led by this step, even after signalling.
                if (card.value != TCard.Value.undefined && card.rank <= TCard.Rank.jack) return card
            }
        }


        // Singlette probable du preneur, jouée une fois sans que le preneur l'ait entamée
        if (defenseEntamePosition == TEntamePositionType.devantPreneur &&
            playerData.nPreneurSingletteProbable != TCard.Suit.undefined &&
            !playerData.couleurEntameeParPreneur[playerData.nPreneurSingletteProbable.value] &&
            playerData.numOfPlisInCouleur[playerData.nPreneurSingletteProbable.value] == 1 &&
            playerData.attaquantAFournit[playerData.nPreneurSingletteProbable.value] &&
            !isCouleurInterdite(playerData.nPreneurSingletteProbable)) {
            val wCouleur = playerData.nPreneurSingletteProbable
            // A master card in the suit is kept unless the suit is longer than three cards.
            if (!playerData.isMaitreDansLaCouleur[wCouleur.value] || playerData.numOfCardsInCouleur[wCouleur.value] > 3) {
                var card = strategyPlayCard.playPlusBasseCouleurCard(wCouleur)

                // Signalisation (sauf à 5 joueurs)
                val wGeTy = game.gameType
                if (wGeTy != TGameType.players5) {
                    if (card.value != TCard.Value.undefined) {
                        card = playDefenseSignalisationEntameCard(card, playCardParams)
                        if (card.value == TCard.Value.undefined && defenseEntamePosition == TEntamePositionType.devantPreneur) {
                            // Devant le preneur : on joue quand même la plus basse
                            card = strategyPlayCard.playPlusBasseCouleurCard(wCouleur)
                        }
                    }
                }
                if (card.value != TCard.Value.undefined && card.rank <= TCard.Rank.jack) return card
            }
        }




        // Demandes de défausse sur maître des autres défenseurs
        val listAppelsDefausseSurMaitres = ArrayList<TPlayerAppel>()

        // Gathers, for every other defender, each suit on which they asked for a discard on a
        // master and that the declarer has not led.
        for (noPlayerC in allPlayers) {
            if (playerData.joueurType[noPlayerC.value] == JoueurType.defense && noPlayerC != player) {
                for (typeCouleurC in TCard.Suit.allColorValues()) {
                    if (!playerData.couleurEntameeParPreneur[typeCouleurC.value] &&
                        playerData.nPlayerDemande[typeCouleurC.value][noPlayerC.value].value == TStrategyAppel.Value.defausseSurMaitre) {
                        val newPlayerAppel = TPlayerAppel()
                        newPlayerAppel.wCouleur = typeCouleurC
                        newPlayerAppel.nPlayerDemande = playerData.nPlayerDemande[typeCouleurC.value][noPlayerC.value]
                        listAppelsDefausseSurMaitres.add(newPlayerAppel)
                    }
                }
            }
        }

        if (listAppelsDefausseSurMaitres.size >= 1) {
            if (listAppelsDefausseSurMaitres.size > 1) {
                // Plusieurs appels : tri par date de l'appel
                listAppelsDefausseSurMaitres.sortWith(sorterForAppelByDateTime())
            }
            for (playerAppel in listAppelsDefausseSurMaitres) {
                val wCouleurAppel = playerAppel.wCouleur

                // Non sous le chien
                if (isCouleurInterdite(wCouleurAppel)) continue
                // Le R et la D ne sont pas dans le chien
                if (playerData.isCardInChien[wCouleurAppel.value][TCard.Rank.king.value] || playerData.isCardInChien[wCouleurAppel.value][TCard.Rank.queen.value]) continue
                // Couleur pas encore jouée
                if (playerData.numOfPlisInCouleur[wCouleurAppel.value] != 0) continue
                // Pas le roi sauf avec une couleur longue
                if (hasPlayerGotCard(TCard(wCouleurAppel, TCard.Rank.king))) {
                    // Holding the king, the suit is led only with four or more cards.
                    if (playerData.numOfCardsInCouleur[wCouleurAppel.value] <= 3) {
                        continue
                    }
                }
                // Pas le roi si je suis du fond
                if (hasPlayerGotCard(TCard(wCouleurAppel, TCard.Rank.king)) && defenseEntamePosition == TEntamePositionType.duFond) continue

                // Pas la dame dans une couleur courte
                if (hasPlayerGotCard(TCard(wCouleurAppel, TCard.Rank.queen)) && playerData.numOfCardsInCouleur[wCouleurAppel.value] <= 3) continue

                // R, D et C : je joue le cavalier
                if (hasPlayerGotCard(TCard(wCouleurAppel, TCard.Rank.king)) && !isCardPlayed[TCard(wCouleurAppel, TCard.Rank.king).value.value] &&
                    hasPlayerGotCard(TCard(wCouleurAppel, TCard.Rank.queen)) && !isCardPlayed[TCard(wCouleurAppel, TCard.Rank.queen).value.value] &&
                    hasPlayerGotCard(TCard(wCouleurAppel, TCard.Rank.cavalier)) && !isCardPlayed[TCard(wCouleurAppel, TCard.Rank.cavalier).value.value] &&
                    (playerSavedData.isMainForteSurAtout || playerSavedData.isMainForteSurCouleur || playerData.numOfCardsInCouleur[wCouleurAppel.value] <= 4))
                    // King, queen and cavalier all held and unplayed: the cavalier is led. This
                    // needs a strong hand or at most four cards in the suit.
                    return TCard(wCouleurAppel, TCard.Rank.cavalier)
                // R et D : je joue la dame
                if (hasPlayerGotCard(TCard(wCouleurAppel, TCard.Rank.king)) && !isCardPlayed[TCard(wCouleurAppel, TCard.Rank.king).value.value] &&
                    hasPlayerGotCard(TCard(wCouleurAppel, TCard.Rank.queen)) && !isCardPlayed[TCard(wCouleurAppel, TCard.Rank.queen).value.value] &&
                    (playerSavedData.isMainForteSurAtout || playerSavedData.isMainForteSurCouleur || playerData.numOfCardsInCouleur[wCouleurAppel.value] <= 4))
                    // Reached only when the cavalier test failed, so the cavalier is missing or
                    // played.
                    return TCard(wCouleurAppel, TCard.Rank.queen)
                // Pas le roi mais le valet : je joue le valet
                if (!hasPlayerGotCard(TCard(wCouleurAppel, TCard.Rank.king)) && !isCardPlayed[TCard(wCouleurAppel, TCard.Rank.king).value.value] &&
                    hasPlayerGotCard(TCard(wCouleurAppel, TCard.Rank.jack)) && !isCardPlayed[TCard(wCouleurAppel, TCard.Rank.jack).value.value] &&
                    (playerData.numOfCardsInCouleur[wCouleurAppel.value] <= 3 || (playerData.numOfCardsInCouleur[wCouleurAppel.value] == 4 && playerData.numOfChienCardsInCouleur[wCouleurAppel.value] <= 1)))
                    return TCard(wCouleurAppel, TCard.Rank.jack)
                // Sinon la plus petite carte
                var card = strategyPlayCard.playPlusBasseCouleurCard(wCouleurAppel)

                // Signalisation (sauf à 5 joueurs)
                val wGeTy = game.gameType
                if (wGeTy != TGameType.players5) {
                    if (card.value != TCard.Value.undefined) {
                        card = playDefenseSignalisationEntameCard(card, playCardParams)
                        if (card.value == TCard.Value.undefined && defenseEntamePosition == TEntamePositionType.devantPreneur) {
                            // Devant le preneur : on joue quand même la plus basse
                            card = strategyPlayCard.playPlusBasseCouleurCard(wCouleurAppel)
                        }
                    }
                }

                // Unlike the other steps, a refused signal is replaced by the lowest card only in
                // front of the declarer. From other positions the suit is dropped.
                if (card.value != TCard.Value.undefined && card.rank <= TCard.Rank.jack) return card
            }
        }



        //
        // En dessous de la garde sans
        //
        if (round.declarerBid < TBid.guardWithout) {


            // R, D, C dans une couleur d'au moins 5 cartes
            for (wCouleur in TCard.Suit.allColorValues())
            {
                if (isCouleurInterdite(wCouleur)) continue
                if (playerData.attaqueCoupe[wCouleur.value]) continue
                if (playerData.couleurEntameeParPreneur[wCouleur.value]) continue
                if (playerData.numOfPlisInCouleur[wCouleur.value] != 0) continue
                // Three or more dog cards in the suit rule it out. The declarer would hold too
                // many of them.
                if (playerData.numOfChienCardsInCouleur[wCouleur.value] >= 3) continue
                if (!hasPlayerGotCard(TCard(wCouleur, TCard.Rank.king)) || !hasPlayerGotCard(TCard(wCouleur, TCard.Rank.queen)) ||
                    !hasPlayerGotCard(TCard(wCouleur, TCard.Rank.cavalier))) continue

                // King, queen and cavalier held in a suit of five or more cards.
                if (playerData.numOfCardsInCouleur[wCouleur.value] >= 5 )
                {
                    var card = strategyPlayCard.playPlusBasseCouleurCard(wCouleur)
                    if (card.value != TCard.Value.undefined) {
                        // Signalisation
                        val wCardPlusBasse = playDefenseSignalisationEntameCard(card, playCardParams)
                        // If the signalling refuses, the lowest card is still led. This differs
                        // from the later steps, which drop the suit.
                        if (wCardPlusBasse.value != TCard.Value.undefined)
                            card = wCardPlusBasse
                        return card
                    }
                }
            }

            // R, D dans une couleur d'au moins 6 cartes, absente du chien
            for (wCouleur in TCard.Suit.allColorValues())
            {
                if (isCouleurInterdite(wCouleur)) continue
                if (playerData.attaqueCoupe[wCouleur.value]) continue
                if (playerData.couleurEntameeParPreneur[wCouleur.value]) continue
                if (playerData.numOfPlisInCouleur[wCouleur.value] != 0) continue
                // The suit must be absent from the dog altogether.
                if (playerData.numOfChienCardsInCouleur[wCouleur.value] >= 1) continue
                if (!hasPlayerGotCard(TCard(wCouleur, TCard.Rank.king)) || !hasPlayerGotCard(TCard(wCouleur, TCard.Rank.queen))) continue

                if (playerData.numOfCardsInCouleur[wCouleur.value] >= 6 )
                {
                    var card = strategyPlayCard.playPlusBasseCouleurCard(wCouleur)
                    if (card.value != TCard.Value.undefined)
                    {
                        // Signalisation
                        val wCardPlusBasse = playDefenseSignalisationEntameCard(card, playCardParams)
                        if (wCardPlusBasse.value != TCard.Value.undefined)
                            card = wCardPlusBasse
                        return card
                    }
                }
            }


            // R ou D dans une couleur d'au moins 7 cartes
            for (wCouleur in TCard.Suit.allColorValues())
            {
                if (isCouleurInterdite(wCouleur)) continue
                if (playerData.attaqueCoupe[wCouleur.value]) continue
                if (playerData.couleurEntameeParPreneur[wCouleur.value]) continue
                if (playerData.numOfPlisInCouleur[wCouleur.value] != 0) continue

                // Au plus deux cartes de la couleur dans le chien
                if (playerData.numOfChienCardsInCouleur[wCouleur.value] >= 3) continue

                // Possession du R ou de la D
                if (!hasPlayerGotCard(TCard(wCouleur, TCard.Rank.king)) && !hasPlayerGotCard(TCard(wCouleur, TCard.Rank.queen))) continue

                if (playerData.numOfCardsInCouleur[wCouleur.value] >= 7 )
                {
                    // Le R dans le chien seulement si le preneur a aussi la D et le C
                    if ((playerData.isCardInChien[wCouleur.value][TCard.Rank.king.value] )&& (!playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.queen.value] || !playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.cavalier.value])) continue
                    if (playerData.isCardInChien[wCouleur.value][TCard.Rank.queen.value]) continue

                    // Pas avec le roi si je suis du fond
                    if (hasPlayerGotCard(TCard(wCouleur, TCard.Rank.king)) && defenseEntamePosition == TEntamePositionType.duFond) continue

                    var card = strategyPlayCard.playPlusBasseCouleurCard(wCouleur)
                    // At five players there is no signalling, and the lowest card is led whatever
                    // its rank.
                    if (game.gameType != TGameType.players5) {
                        if (card.value != TCard.Value.undefined && card.rank <= TCard.Rank.jack)
                            card = playDefenseSignalisationEntameCard(card, playCardParams)
                        else
                            card = TCard(TCard.Value.undefined)
                    }

                    if (card.value != TCard.Value.undefined) return card
                }
            }



            // A 5 joueurs, entame dans la couleur appelée
            if (game.gameType == TGameType.players5 && (pli > 0 || !game.couleurAppeleeInterdite)) {
                // Carte appelée pas encore sortie, couleur pas encore jouée et pas coupée par la défense
                if (defenseEntamePosition != TEntamePositionType.devantPreneur &&
                    !isCardPlayed[round.declarerPartnerCard.value.value] &&
                    !hasPlayerGotCard(round.declarerPartnerCard) &&
                    playerData.numOfPlisInCouleur[round.declarerPartnerCard.suit.value] == 0 &&
                    !playerData.defenseCoupe[round.declarerPartnerCard.suit.value]) {

                    val card = strategyPlayCard.playPlusBasseCouleurCard(round.declarerPartnerCard.suit)
                    // The limit is ten, as in the earlier called-suit lead.
                    if (card.value != TCard.Value.undefined && card.rank <= TCard.Rank.ten) return card
                }
            }


            // Devant le preneur
            if (defenseEntamePosition == TEntamePositionType.devantPreneur) {
                // Indexes 0 to 3 assume couleursChienTrieesParLongueur holds exactly the four
                // colour suits, fewest dog cards first.
                for (hCou in 0..3) {//Les couleurs les moins présentes dans le chien
                    val wCouleur = playerData.couleursChienTrieesParLongueur[hCou]

                    if (isCouleurInterdite(wCouleur)) continue

                    // Les couleurs attaquées
                    if (playerData.attaqueCoupe[wCouleur.value]) continue

                    // Les couleurs entamées par le preneur
                    if (playerData.couleurEntameeParPreneur[wCouleur.value]) continue

                    // Je n'ai pas encore joué dans cette couleur
                    if (playerData.numOfPlisInCouleur[wCouleur.value] != 0) continue

                    // Au moins 5 cartes
                    if (playerData.numOfCardsInCouleur[wCouleur.value] < 5) continue

                    // Pas le roi dans le chien
                    if (playerData.isCardInChien[wCouleur.value][TCard.Rank.king.value])
                        continue

                    // Le preneur a la D mais pas le C
                    if (!playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.queen.value] || playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.cavalier.value])
                        continue

                    // La plus petite carte, avec signalisation
                    var card = strategyPlayCard.playPlusBasseCouleurCard(wCouleur)
                    if (game.gameType != TGameType.players5) {
                        if (card.value != TCard.Value.undefined && card.rank <= TCard.Rank.jack) {
                            card = playDefenseSignalisationEntameCard(card, playCardParams)
                        } else {
                            card = TCard(TCard.Value.undefined)
                        }
                    }

                    if (card.value != TCard.Value.undefined)
                        return card

                }

                // S'il y a déjà des coupes attaquées
                if (nbCoupesAttaquees > 0) {
                    for (hCou in 0..3) {//Les couleurs les moins présentes dans le chien
                        val wCouleur = playerData.couleursChienTrieesParLongueur[hCou]

                        if (isCouleurInterdite(wCouleur)) continue

                        // Les couleurs attaquées
                        if (playerData.attaqueCoupe[wCouleur.value]) continue

                        // Les couleurs entamées par le preneur
                        if (playerData.couleurEntameeParPreneur[wCouleur.value]) continue

                        // Je n'ai pas encore joué dans cette couleur
                        if (playerData.numOfPlisInCouleur[wCouleur.value] != 0) continue

                        // La D est dans le chien
                        if (!playerData.isCardInChien[wCouleur.value][TCard.Rank.queen.value]) continue

                        // Pas le R dans le chien
                        if (playerData.isCardInChien[wCouleur.value][TCard.Rank.king.value])
                            continue

                        // Le preneur n'a pas le R
                        if (playerData.hasCardInCouleur[wCouleur.value][TCard.Rank.king.value])
                            continue

                        // La plus petite carte, avec signalisation
                        var card = strategyPlayCard.playPlusBasseCouleurCard(wCouleur)
                        if (game.gameType != TGameType.players5) {
                            if (card.value != TCard.Value.undefined && card.rank <= TCard.Rank.jack) {
                                card = playDefenseSignalisationEntameCard(card, playCardParams)
                            } else {
                                card = TCard(TCard.Value.undefined)
                            }
                        }

                        if (card.value != TCard.Value.undefined)
                            return card


                    }
                }

            }



            // Couleurs les moins présentes dans le chien ; à égalité, la plus longue puis la mieux évaluée
            var hSuivantEvaluation = 0
            for (h in 0..3) {
                // Indices déjà remplacés par une couleur choisie plus loin
                if (h < hSuivantEvaluation) continue
                var couleurMax: TCard.Suit = playerData.couleursChienTrieesParLongueur[h]

                // Among the following suits with the same dog count, the first longer suit
                // replaces the current one. With the same length, a higher wEvaluationCouleur
                // replaces it. Example: dog counts [0,0,1,2] with lengths 3 and 5 at indexes 0 and
                // 1. couleurMax becomes index 1 and hSuivantEvaluation becomes 2. Index 1 is then
                // skipped, and the suit at index 0 gets no turn of its own in this pass.
                if (h < 3) {
                    var numOfJouableCouleurs: Int = h + 1
                    // The bound of 3 stops the lookahead at the last suit. Ties end at the first
                    // differing dog count because the list is sorted by dog count.
                    while (numOfJouableCouleurs <= 3 &&
                        playerData.numOfChienCardsInCouleur[playerData.couleursChienTrieesParLongueur[numOfJouableCouleurs].value] == playerData.numOfChienCardsInCouleur[playerData.couleursChienTrieesParLongueur[h].value])
                    {
                        if (playerData.numOfCardsInCouleur[playerData.couleursChienTrieesParLongueur[numOfJouableCouleurs].value] > playerData.numOfCardsInCouleur[playerData.couleursChienTrieesParLongueur[h].value])
                        {
                            hSuivantEvaluation = numOfJouableCouleurs + 1
                            couleurMax = playerData.couleursChienTrieesParLongueur[numOfJouableCouleurs];
                            break;
                        }
                        else
                        if (playerData.numOfCardsInCouleur[playerData.couleursChienTrieesParLongueur[numOfJouableCouleurs].value] == playerData.numOfCardsInCouleur[playerData.couleursChienTrieesParLongueur[h].value] &&
                            playerData.wEvaluationCouleur[playerData.couleursChienTrieesParLongueur[numOfJouableCouleurs].value] > playerData.wEvaluationCouleur[playerData.couleursChienTrieesParLongueur[h].value])
                        {
                            hSuivantEvaluation = numOfJouableCouleurs + 1
                            couleurMax = playerData.couleursChienTrieesParLongueur[numOfJouableCouleurs];
                            break;
                        }
                        numOfJouableCouleurs++;
                    }
                }



                if (isCouleurInterdite(couleurMax)) continue

                // Les couleurs attaquées
                if (playerData.attaqueCoupe[couleurMax.value]) continue

                // Les couleurs entamées par le preneur
                if (playerData.couleurEntameeParPreneur[couleurMax.value]) continue

                // R dans le chien : seulement si le preneur a aussi la D et le C
                if (playerData.isCardInChien[couleurMax.value][TCard.Rank.king.value] && (!playerData.hasCardInCouleur[couleurMax.value][TCard.Rank.queen.value] || !playerData.hasCardInCouleur[couleurMax.value][TCard.Rank.cavalier.value]))
                    continue

                // Pas la D dans le chien
                if (playerData.isCardInChien[couleurMax.value][TCard.Rank.queen.value])
                    continue

                // Je n'ai pas encore joué dans cette couleur
                if (playerData.numOfPlisInCouleur[couleurMax.value] != 0) continue

                // Le roi seulement dans une couleur d'au moins 4 cartes
                if (hasPlayerGotCard(TCard(couleurMax, TCard.Rank.king)) && playerData.numOfCardsInCouleur[couleurMax.value] <= 3) continue

                // Pas le roi si je suis du fond
                if (hasPlayerGotCard(TCard(couleurMax, TCard.Rank.king)) && defenseEntamePosition == TEntamePositionType.duFond) continue

                // La dame
                if (hasPlayerGotCard(TCard(couleurMax, TCard.Rank.queen))) {
                    // A queen in three cards or fewer is not led in front of the declarer.
                    if (playerData.numOfCardsInCouleur[couleurMax.value] <= 3 && defenseEntamePosition == TEntamePositionType.devantPreneur) continue
                    // A queen with at most one other card and no king or cavalier is never led.
                    if (playerData.numOfCardsInCouleur[couleurMax.value] <= 2 && !hasPlayerGotCard(TCard(couleurMax, TCard.Rank.king)) && !hasPlayerGotCard(TCard(couleurMax, TCard.Rank.cavalier)))
                        continue
                }

                // R, D et C : je joue le cavalier
                if (hasPlayerGotCard(TCard(couleurMax, TCard.Rank.king)) && !isCardPlayed[TCard(couleurMax, TCard.Rank.king).value.value] &&
                    hasPlayerGotCard(TCard(couleurMax, TCard.Rank.queen)) && !isCardPlayed[TCard(couleurMax, TCard.Rank.queen).value.value] &&
                    hasPlayerGotCard(TCard(couleurMax, TCard.Rank.cavalier)) && !isCardPlayed[TCard(couleurMax, TCard.Rank.cavalier).value.value] &&
                    (playerSavedData.isMainForteSurAtout || playerSavedData.isMainForteSurCouleur || playerData.numOfCardsInCouleur[couleurMax.value] <= 4))
                    return TCard(couleurMax, TCard.Rank.cavalier)
                // R et D : je joue la dame
                if (hasPlayerGotCard(TCard(couleurMax, TCard.Rank.king)) && !isCardPlayed[TCard(couleurMax, TCard.Rank.king).value.value] &&
                    hasPlayerGotCard(TCard(couleurMax, TCard.Rank.queen)) && !isCardPlayed[TCard(couleurMax, TCard.Rank.queen).value.value] &&
                    (playerSavedData.isMainForteSurAtout || playerSavedData.isMainForteSurCouleur || playerData.numOfCardsInCouleur[couleurMax.value] <= 4))
                    return TCard(couleurMax, TCard.Rank.queen)
                // Pas le roi mais le valet : je joue le valet
                if (!hasPlayerGotCard(TCard(couleurMax, TCard.Rank.king)) && !isCardPlayed[TCard(couleurMax, TCard.Rank.king).value.value] &&
                    hasPlayerGotCard(TCard(couleurMax, TCard.Rank.jack)) && !isCardPlayed[TCard(couleurMax, TCard.Rank.jack).value.value] &&
                    (playerData.numOfCardsInCouleur[couleurMax.value] <= 3 || (playerData.numOfCardsInCouleur[couleurMax.value] == 4 && playerData.numOfChienCardsInCouleur[couleurMax.value] <= 1)))
                    return TCard(couleurMax, TCard.Rank.jack)
                // Du fond, avec le valet et le cavalier mais sans le roi : je joue le valet
                if (!hasPlayerGotCard(TCard(couleurMax, TCard.Rank.king)) && !isCardPlayed[TCard(couleurMax, TCard.Rank.king).value.value] &&
                    hasPlayerGotCard(TCard(couleurMax, TCard.Rank.jack)) && !isCardPlayed[TCard(couleurMax, TCard.Rank.jack).value.value] &&
                    hasPlayerGotCard(TCard(couleurMax, TCard.Rank.cavalier)) && !isCardPlayed[TCard(couleurMax, TCard.Rank.cavalier).value.value] &&
                    defenseEntamePosition == TEntamePositionType.duFond && playerData.numOfCardsInCouleur[couleurMax.value] <= 6)
                    return TCard(couleurMax, TCard.Rank.jack)

                // La plus petite carte, avec signalisation
                var card = strategyPlayCard.playPlusBasseCouleurCard(couleurMax)
                if (game.gameType != TGameType.players5) {
                    // A lowest card above the jack cancels the lead, except at five players where
                    // the rank is not checked.
                    if (card.value != TCard.Value.undefined && card.rank <= TCard.Rank.jack) {
                        card = playDefenseSignalisationEntameCard(card, playCardParams)
                    } else {
                        card = TCard(TCard.Value.undefined)
                    }
                }

                if (card.value != TCard.Value.undefined)
                    return card

            }


            // Couleurs les moins présentes dans le chien ; à égalité, la plus longue
            var hSuivantLongueur = 0
            for (h in 0..3) {
                // Indices déjà remplacés par une couleur choisie plus loin
                if (h < hSuivantLongueur) continue
                var couleurMax: TCard.Suit = playerData.couleursChienTrieesParLongueur[h]

                if (h < 3) {
                    var numOfJouableCouleurs: Int = h + 1
                    while (numOfJouableCouleurs <= 3 &&
                        playerData.numOfChienCardsInCouleur[playerData.couleursChienTrieesParLongueur[numOfJouableCouleurs].value] == playerData.numOfChienCardsInCouleur[playerData.couleursChienTrieesParLongueur[h].value])
                    {
                        if (playerData.numOfCardsInCouleur[playerData.couleursChienTrieesParLongueur[numOfJouableCouleurs].value] > playerData.numOfCardsInCouleur[playerData.couleursChienTrieesParLongueur[h].value])
                        {
                            hSuivantLongueur = numOfJouableCouleurs + 1
                            couleurMax = playerData.couleursChienTrieesParLongueur[numOfJouableCouleurs];
                            break;
                        }
                        numOfJouableCouleurs++;
                    }
                }


                if (isCouleurInterdite(couleurMax)) continue

                // Les couleurs attaquées
                if (playerData.attaqueCoupe[couleurMax.value]) continue

                // Les couleurs entamées par le preneur
                if (playerData.couleurEntameeParPreneur[couleurMax.value]) continue

                // R dans le chien : seulement si le preneur a aussi la D et le C
                if (playerData.isCardInChien[couleurMax.value][TCard.Rank.king.value] && (!playerData.hasCardInCouleur[couleurMax.value][TCard.Rank.queen.value] || !playerData.hasCardInCouleur[couleurMax.value][TCard.Rank.cavalier.value]))
                    continue

                // D dans le chien : seulement devant le preneur
                if (playerData.isCardInChien[couleurMax.value][TCard.Rank.queen.value] && defenseEntamePosition != TEntamePositionType.devantPreneur)
                    continue

                // Je n'ai pas encore joué dans cette couleur
                if (playerData.numOfPlisInCouleur[couleurMax.value] != 0) continue

                // Le roi dans une couleur courte seulement si elle est absente du chien
                if (hasPlayerGotCard(TCard(couleurMax, TCard.Rank.king)) && playerData.numOfCardsInCouleur[couleurMax.value] <= 3 && playerData.numOfChienCardsInCouleur[couleurMax.value] > 0)
                    continue

                // Pas le roi si je suis du fond
                if (hasPlayerGotCard(TCard(couleurMax, TCard.Rank.king)) && defenseEntamePosition == TEntamePositionType.duFond)
                    continue

                // La dame
                if (hasPlayerGotCard(TCard(couleurMax, TCard.Rank.queen))) {
                    if (playerData.numOfCardsInCouleur[couleurMax.value] <= 3 && playerData.numOfChienCardsInCouleur[couleurMax.value] > 0) continue
                    if (playerData.numOfCardsInCouleur[couleurMax.value] <= 2 && !hasPlayerGotCard(TCard(couleurMax, TCard.Rank.king)) && !hasPlayerGotCard(TCard(couleurMax, TCard.Rank.cavalier)))
                        continue
                }


                // R, D et C : je joue le cavalier
                if (hasPlayerGotCard(TCard(couleurMax, TCard.Rank.king)) && !isCardPlayed[TCard(couleurMax, TCard.Rank.king).value.value] &&
                    hasPlayerGotCard(TCard(couleurMax, TCard.Rank.queen)) && !isCardPlayed[TCard(couleurMax, TCard.Rank.queen).value.value] &&
                    hasPlayerGotCard(TCard(couleurMax, TCard.Rank.cavalier)) && !isCardPlayed[TCard(couleurMax, TCard.Rank.cavalier).value.value] &&
                    (playerSavedData.isMainForteSurAtout || playerSavedData.isMainForteSurCouleur || playerData.numOfCardsInCouleur[couleurMax.value] <= 4))
                    return TCard(couleurMax, TCard.Rank.cavalier)
                // R et D : je joue la dame
                if (hasPlayerGotCard(TCard(couleurMax, TCard.Rank.king)) && !isCardPlayed[TCard(couleurMax, TCard.Rank.king).value.value] &&
                    hasPlayerGotCard(TCard(couleurMax, TCard.Rank.queen)) && !isCardPlayed[TCard(couleurMax, TCard.Rank.queen).value.value] &&
                    (playerSavedData.isMainForteSurAtout || playerSavedData.isMainForteSurCouleur || playerData.numOfCardsInCouleur[couleurMax.value] <= 4))
                    return TCard(couleurMax, TCard.Rank.queen)
                // Pas le roi mais le valet : je joue le valet
                if (!hasPlayerGotCard(TCard(couleurMax, TCard.Rank.king)) && !isCardPlayed[TCard(couleurMax, TCard.Rank.king).value.value] &&
                    hasPlayerGotCard(TCard(couleurMax, TCard.Rank.jack)) && !isCardPlayed[TCard(couleurMax, TCard.Rank.jack).value.value] &&
                    (playerData.numOfCardsInCouleur[couleurMax.value] <= 3 || (playerData.numOfCardsInCouleur[couleurMax.value] == 4 && playerData.numOfChienCardsInCouleur[couleurMax.value] <= 1)))
                    return TCard(couleurMax, TCard.Rank.jack)

                // La plus petite carte, avec signalisation
                var card = strategyPlayCard.playPlusBasseCouleurCard(couleurMax)
                if (game.gameType != TGameType.players5) {
                    if (card.value != TCard.Value.undefined && card.rank <= TCard.Rank.jack) {
                        card = playDefenseSignalisationEntameCard(card, playCardParams)
                        if (card.value == TCard.Value.undefined && defenseEntamePosition == TEntamePositionType.devantPreneur)
                            // Devant le preneur : on joue quand même la plus basse
                            card = strategyPlayCard.playPlusBasseCouleurCard(couleurMax)
                    } else {
                        card = TCard(TCard.Value.undefined)
                    }
                }

                if (card.value != TCard.Value.undefined)
                    return card

            }



        }//if (declarerBid < guardWithout)


        // Couleurs non entamées par le preneur, dans l'ordre inverse du tri par longueur
        val couleursInversees1 = playerData.couleursTrieesParLongueur.reversed()
        for (h in couleursInversees1.indices) {
            val couleurMax: TCard.Suit = couleursInversees1[h]

            if (isCouleurInterdite(couleurMax)) continue

            // Les couleurs attaquées
            if (playerData.attaqueCoupe[couleurMax.value]) continue

            // Les couleurs entamées par le preneur
            if (playerData.couleurEntameeParPreneur[couleurMax.value]) continue

            // R dans le chien : seulement si le preneur a aussi la D et le C
            if (playerData.isCardInChien[couleurMax.value][TCard.Rank.king.value] && (!playerData.hasCardInCouleur[couleurMax.value][TCard.Rank.queen.value] || !playerData.hasCardInCouleur[couleurMax.value][TCard.Rank.cavalier.value]))
                continue

            // D dans le chien : seulement devant le preneur
            if (playerData.isCardInChien[couleurMax.value][TCard.Rank.queen.value] && defenseEntamePosition != TEntamePositionType.devantPreneur)
                continue

            // Je n'ai pas encore joué dans cette couleur
            if (playerData.numOfPlisInCouleur[couleurMax.value] != 0) continue

            // Pas le roi si je suis du fond
            if (hasPlayerGotCard(TCard(couleurMax, TCard.Rank.king)) && defenseEntamePosition == TEntamePositionType.duFond)
                continue

            // Le roi seulement à partir de la garde sans
            if (hasPlayerGotCard(TCard(couleurMax, TCard.Rank.king)) && round.declarerBid < TBid.guardWithout)
                continue

            // La dame
            if (hasPlayerGotCard(TCard(couleurMax, TCard.Rank.queen))) {
                // Below guard without, a queen needs four or more cards.
                if (round.declarerBid < TBid.guardWithout && playerData.numOfCardsInCouleur[couleurMax.value] <= 3) continue
                if (playerData.numOfCardsInCouleur[couleurMax.value] <= 2 && !hasPlayerGotCard(TCard(couleurMax, TCard.Rank.king)) && !hasPlayerGotCard(TCard(couleurMax, TCard.Rank.cavalier)))
                    continue
            }

            // R, D et C : je joue le cavalier
            if (hasPlayerGotCard(TCard(couleurMax, TCard.Rank.king)) && !isCardPlayed[TCard(couleurMax, TCard.Rank.king).value.value] &&
                hasPlayerGotCard(TCard(couleurMax, TCard.Rank.queen)) && !isCardPlayed[TCard(couleurMax, TCard.Rank.queen).value.value] &&
                hasPlayerGotCard(TCard(couleurMax, TCard.Rank.cavalier)) && !isCardPlayed[TCard(couleurMax, TCard.Rank.cavalier).value.value] &&
                (playerSavedData.isMainForteSurAtout || playerSavedData.isMainForteSurCouleur || playerData.numOfCardsInCouleur[couleurMax.value] <= 4))
                return TCard(couleurMax, TCard.Rank.cavalier)

            // R et D : je joue la dame
            if (hasPlayerGotCard(TCard(couleurMax, TCard.Rank.king)) && !isCardPlayed[TCard(couleurMax, TCard.Rank.king).value.value] &&
                hasPlayerGotCard(TCard(couleurMax, TCard.Rank.queen)) && !isCardPlayed[TCard(couleurMax, TCard.Rank.queen).value.value] &&
                (playerSavedData.isMainForteSurAtout || playerSavedData.isMainForteSurCouleur || playerData.numOfCardsInCouleur[couleurMax.value] <= 4))
                return TCard(couleurMax, TCard.Rank.queen)

            // Pas le roi mais le valet : je joue le valet
            if (!hasPlayerGotCard(TCard(couleurMax, TCard.Rank.king)) && !isCardPlayed[TCard(couleurMax, TCard.Rank.king).value.value] &&
                hasPlayerGotCard(TCard(couleurMax, TCard.Rank.jack)) && !isCardPlayed[TCard(couleurMax, TCard.Rank.jack).value.value] &&
                (playerData.numOfCardsInCouleur[couleurMax.value] <= 3 || (playerData.numOfCardsInCouleur[couleurMax.value] == 4 && playerData.numOfChienCardsInCouleur[couleurMax.value] <= 1)))
                return TCard(couleurMax, TCard.Rank.jack)

            // A partir de la garde sans : la dame, puis le roi
            if (round.declarerBid >= TBid.guardWithout) {
                if (hasPlayerGotCard(TCard(couleurMax, TCard.Rank.king)) && hasPlayerGotCard(TCard(couleurMax, TCard.Rank.queen)) &&
                    !isCardPlayed[TCard(couleurMax, TCard.Rank.queen).value.value] && playerData.numOfCardsInCouleur[couleurMax.value] <= 5) return TCard(couleurMax, TCard.Rank.queen)
                if (hasPlayerGotCard(TCard(couleurMax, TCard.Rank.king)) && !isCardPlayed[TCard(couleurMax, TCard.Rank.king).value.value] &&
                    playerData.numOfCardsInCouleur[couleurMax.value] <= 5) return TCard(couleurMax, TCard.Rank.king)
            }

            // La plus petite carte, avec signalisation
            var card = strategyPlayCard.playPlusBasseCouleurCard(couleurMax)
            if (game.gameType != TGameType.players5) {
                if (card.value != TCard.Value.undefined && card.rank <= TCard.Rank.jack) {
                    card = playDefenseSignalisationEntameCard(card, playCardParams)
                } else {
                    card = TCard(TCard.Value.undefined)
                }
            }

            if (card.value != TCard.Value.undefined)
                return card
        }




        // A partir du 6e pli : plus petite carte non honneur, avec signalisation
        val couleursInversees2 = playerData.couleursTrieesParLongueur.reversed()
        for (h in couleursInversees2.indices) {
            val couleurMax: TCard.Suit = couleursInversees2[h]

            // Les couleurs attaquées
            if (playerData.attaqueCoupe[couleurMax.value]) continue

            // Les couleurs entamées par le preneur
            if (playerData.couleurEntameeParPreneur[couleurMax.value]) continue

            // Le preneur a le roi et je suis du fond
            if (playerData.hasCardInCouleur[couleurMax.value][TCard.Rank.king.value] && defenseEntamePosition == TEntamePositionType.duFond) continue

            // La dame dans une couleur courte, sous la garde sans
            if (hasPlayerGotCard(TCard(couleurMax, TCard.Rank.queen)) && round.declarerBid < TBid.guardWithout && playerData.numOfCardsInCouleur[couleurMax.value] <= 3) continue

            // Sous la garde sans, ni R ni D dans le chien
            if (round.declarerBid < TBid.guardWithout && (playerData.isCardInChien[couleurMax.value][TCard.Rank.king.value] || playerData.isCardInChien[couleurMax.value][TCard.Rank.queen.value])) continue

            // The trick check sits here, so the earlier filters are cheap no-ops before trick 6.
            if (playerData.numOfPlisInCouleur[couleurMax.value] != 0 || pli < 6) continue

            val wCardJouee = playPlusBasseCouleurNonHonneurCard(couleurMax)
            // The card must be at most a jack and survive signalling. Otherwise the next suit is
            // tried.
            if (wCardJouee.value != TCard.Value.undefined && wCardJouee.rank <= TCard.Rank.jack) {
                val wCardSignal = playDefenseSignalisationEntameCard(wCardJouee, playCardParams)
                if (wCardSignal.value != TCard.Value.undefined)
                    return wCardSignal
            }
        }

        // Idem, sans condition sur la dame
        val couleursInversees3 = playerData.couleursTrieesParLongueur.reversed()
        for (h in couleursInversees3.indices) {
            val couleurMax: TCard.Suit = couleursInversees3[h]

            // Les couleurs attaquées
            if (playerData.attaqueCoupe[couleurMax.value]) continue

            // Les couleurs entamées par le preneur
            if (playerData.couleurEntameeParPreneur[couleurMax.value]) continue

            // Le preneur a le roi et je suis du fond
            if (playerData.hasCardInCouleur[couleurMax.value][TCard.Rank.king.value] && defenseEntamePosition == TEntamePositionType.duFond) continue

            // Sous la garde sans, ni R ni D dans le chien
            if (round.declarerBid < TBid.guardWithout && (playerData.isCardInChien[couleurMax.value][TCard.Rank.king.value] || playerData.isCardInChien[couleurMax.value][TCard.Rank.queen.value])) continue

            if (playerData.numOfPlisInCouleur[couleurMax.value] != 0 || pli < 6) continue

            val wCardJouee = playPlusBasseCouleurNonHonneurCard(couleurMax)
            if (wCardJouee.value != TCard.Value.undefined && wCardJouee.rank <= TCard.Rank.jack) {
                val wCardSignal = playDefenseSignalisationEntameCard(wCardJouee, playCardParams)
                if (wCardSignal.value != TCard.Value.undefined)
                    return wCardSignal
            }
        }

        // Idem : devant le preneur, si la signalisation échoue, la plus petite carte
        val couleursInversees4 = playerData.couleursTrieesParLongueur.reversed()
        for (h in couleursInversees4.indices) {
            val couleurMax: TCard.Suit = couleursInversees4[h]

            // Les couleurs attaquées
            if (playerData.attaqueCoupe[couleurMax.value]) continue

            // Les couleurs entamées par le preneur
            if (playerData.couleurEntameeParPreneur[couleurMax.value]) continue

            if (playerData.numOfPlisInCouleur[couleurMax.value] != 0) continue

            // Le preneur a le roi et je suis du fond
            if (playerData.hasCardInCouleur[couleurMax.value][TCard.Rank.king.value] && defenseEntamePosition == TEntamePositionType.duFond) continue

            // Sous la garde sans, ni R ni D dans le chien
            if (round.declarerBid < TBid.guardWithout && (playerData.isCardInChien[couleurMax.value][TCard.Rank.king.value] || playerData.isCardInChien[couleurMax.value][TCard.Rank.queen.value])) continue

            if (pli < 6) continue

            val wCardJouee = playPlusBasseCouleurNonHonneurCard(couleurMax)
            // Signalling runs here only as a test. When it refuses and we are in front of the
            // declarer, the lowest card of the suit is led, which is not necessarily the
            // non-honour card tested.
            if (wCardJouee.value != TCard.Value.undefined &&
                playDefenseSignalisationEntameCard(wCardJouee, playCardParams).value == TCard.Value.undefined &&
                defenseEntamePosition == TEntamePositionType.devantPreneur) {
                val wCardPlusBasse = strategyPlayCard.playPlusBasseCouleurCard(couleurMax)
                if (wCardPlusBasse.value != TCard.Value.undefined)
                    return wCardPlusBasse
            }
        }

        // Idem : plus petite carte non honneur sans signalisation
        val couleursInversees5 = playerData.couleursTrieesParLongueur.reversed()
        for (h in couleursInversees5.indices) {
            val couleurMax: TCard.Suit = couleursInversees5[h]

            // Les couleurs attaquées
            if (playerData.attaqueCoupe[couleurMax.value]) continue

            // Les couleurs entamées par le preneur
            if (playerData.couleurEntameeParPreneur[couleurMax.value]) continue

            if (playerData.numOfPlisInCouleur[couleurMax.value] != 0) continue

            // Le preneur a le roi et je suis du fond
            if (playerData.hasCardInCouleur[couleurMax.value][TCard.Rank.king.value] && defenseEntamePosition == TEntamePositionType.duFond) continue

            // Sous la garde sans, ni R ni D dans le chien
            if (round.declarerBid < TBid.guardWithout && (playerData.isCardInChien[couleurMax.value][TCard.Rank.king.value] || playerData.isCardInChien[couleurMax.value][TCard.Rank.queen.value])) continue

            if (pli < 6) continue

            val wCardJouee = playPlusBasseCouleurNonHonneurCard(couleurMax)
            // Last non-honour fallback, with no rank limit and no signalling.
            if (wCardJouee.value != TCard.Value.undefined)
                return wCardJouee
        }


        // Couleurs les moins présentes dans le chien ; à égalité, la plus longue
        var hSuivantFinal = 0
        for (h in 0..3) {
            // Indices déjà remplacés par une couleur choisie plus loin
            if (h < hSuivantFinal) continue
            var couleurMax: TCard.Suit = playerData.couleursChienTrieesParLongueur[h]

            if (h < 3) {
                var numOfJouableCouleurs: Int = h + 1
                while (numOfJouableCouleurs <= 3 &&
                    playerData.numOfChienCardsInCouleur[playerData.couleursChienTrieesParLongueur[numOfJouableCouleurs].value] == playerData.numOfChienCardsInCouleur[playerData.couleursChienTrieesParLongueur[h].value])
                {
                    if (playerData.numOfCardsInCouleur[playerData.couleursChienTrieesParLongueur[numOfJouableCouleurs].value] > playerData.numOfCardsInCouleur[playerData.couleursChienTrieesParLongueur[h].value])
                    {
                        hSuivantFinal = numOfJouableCouleurs + 1
                        couleurMax = playerData.couleursChienTrieesParLongueur[numOfJouableCouleurs];
                        break;
                    }
                    numOfJouableCouleurs++;
                }
            }

            if (isCouleurInterdite(couleurMax)) continue

            // Les couleurs attaquées
            if (playerData.attaqueCoupe[couleurMax.value]) continue

            // Les couleurs entamées par le preneur
            if (playerData.couleurEntameeParPreneur[couleurMax.value]) continue

            // Pas le R dans le chien
            if (playerData.isCardInChien[couleurMax.value][TCard.Rank.king.value]) continue

            // D dans le chien : seulement devant le preneur
            if (playerData.isCardInChien[couleurMax.value][TCard.Rank.queen.value] && defenseEntamePosition != TEntamePositionType.devantPreneur) continue

            // Le preneur a le roi et je suis du fond
            if (playerData.hasCardInCouleur[couleurMax.value][TCard.Rank.king.value] && defenseEntamePosition == TEntamePositionType.duFond) continue

            // Je n'ai pas encore joué dans cette couleur
            if (playerData.numOfPlisInCouleur[couleurMax.value] != 0) continue

            // Le roi ou la dame seulement dans une couleur d'au moins 4 cartes
            if (hasPlayerGotCard(TCard(couleurMax, TCard.Rank.king)) && playerData.numOfCardsInCouleur[couleurMax.value] <= 3) continue
            // King or queen are both kept out of suits of three cards or fewer.
            if (hasPlayerGotCard(TCard(couleurMax, TCard.Rank.queen)) && playerData.numOfCardsInCouleur[couleurMax.value] <= 3) continue

            // R et D déjà tombés tous les deux
            if (isCardPlayed[TCard(couleurMax, TCard.Rank.king).value.value] && isCardPlayed[TCard(couleurMax, TCard.Rank.queen).value.value]) continue

            // J'ai le R alors que la D est tombée
            if (hasPlayerGotCard(TCard(couleurMax, TCard.Rank.king)) && !isCardPlayed[TCard(couleurMax, TCard.Rank.king).value.value] &&
                isCardPlayed[TCard(couleurMax, TCard.Rank.queen).value.value]) continue

            // J'ai la D alors que le R est tombé
            if (hasPlayerGotCard(TCard(couleurMax, TCard.Rank.queen)) && !isCardPlayed[TCard(couleurMax, TCard.Rank.queen).value.value] &&
                isCardPlayed[TCard(couleurMax, TCard.Rank.king).value.value]) continue

            // R et D : je joue la dame
            if (hasPlayerGotCard(TCard(couleurMax, TCard.Rank.king)) && !isCardPlayed[TCard(couleurMax, TCard.Rank.king).value.value] &&
                hasPlayerGotCard(TCard(couleurMax, TCard.Rank.queen)) && !isCardPlayed[TCard(couleurMax, TCard.Rank.queen).value.value] &&
                (playerSavedData.isMainForteSurAtout || playerSavedData.isMainForteSurCouleur || playerData.numOfCardsInCouleur[couleurMax.value] <= 4))
                return TCard(couleurMax, TCard.Rank.queen)

            // Pas le roi mais le valet : je joue le valet
            if (!hasPlayerGotCard(TCard(couleurMax, TCard.Rank.king)) && !isCardPlayed[TCard(couleurMax, TCard.Rank.king).value.value] &&
                hasPlayerGotCard(TCard(couleurMax, TCard.Rank.jack)) && !isCardPlayed[TCard(couleurMax, TCard.Rank.jack).value.value] &&
                (playerData.numOfCardsInCouleur[couleurMax.value] <= 3 || (playerData.numOfCardsInCouleur[couleurMax.value] == 4 && playerData.numOfChienCardsInCouleur[couleurMax.value] <= 1)))
                return TCard(couleurMax, TCard.Rank.jack)

            // Maître dans la couleur : le plus haut honneur
            if (playerData.numOfPlisInCouleur[couleurMax.value] > 0 && playerData.isMaitreDansLaCouleur[couleurMax.value] &&
                !playerData.attaqueCoupe[couleurMax.value] && playerData.numOfCardsInCouleurDehors[couleurMax.value] > 0)
            {
                val carteHonneurMax = strategyPlayCard.playPlusHautHonneurCouleurCard(couleurMax)
                if (carteHonneurMax.value != TCard.Value.undefined) return carteHonneurMax
            }

            // La plus petite carte, avec signalisation
            var card = strategyPlayCard.playPlusBasseCouleurCard(couleurMax)
            if (game.gameType != TGameType.players5 && card.value != TCard.Value.undefined && card.rank <= TCard.Rank.jack) {
                card = playDefenseSignalisationEntameCard(card, playCardParams)
                // Signalling is skipped at five players or for cards above the jack. Those cards
                // are then led unchanged.
                if (card.value == TCard.Value.undefined && defenseEntamePosition == TEntamePositionType.devantPreneur)// Devant le preneur
                    card = strategyPlayCard.playPlusBasseCouleurCard(couleurMax)
            }

            if (card.value != TCard.Value.undefined) return card

        }


        // A partir du 6e pli : couleur jouée une seule fois
        val couleursInversees6 = playerData.couleursTrieesParLongueur.reversed()
        for (h in couleursInversees6.indices) {
            val couleurMax: TCard.Suit = couleursInversees6[h]

            // Les couleurs attaquées
            if (playerData.attaqueCoupe[couleurMax.value]) continue

            // Les couleurs entamées par le preneur
            if (playerData.couleurEntameeParPreneur[couleurMax.value]) continue

            if (playerData.numOfPlisInCouleur[couleurMax.value] != 1) continue

            // Le preneur a le roi et je suis du fond
            if (playerData.hasCardInCouleur[couleurMax.value][TCard.Rank.king.value] && defenseEntamePosition == TEntamePositionType.duFond) continue

            // Le preneur a joué le cavalier au premier tour et la dame n'est pas tombée
            if (playerData.preneurAJoueCavalierAuPremierTour[couleurMax.value] && !isCardPlayed[TCard(couleurMax, TCard.Rank.queen).value.value]) continue

            // Sous la garde sans, ni R ni D dans le chien
            if (round.declarerBid < TBid.guardWithout && (playerData.isCardInChien[couleurMax.value][TCard.Rank.king.value] || playerData.isCardInChien[couleurMax.value][TCard.Rank.queen.value])) continue

            if (pli < 6) continue

            val wCardJouee = playPlusBasseCouleurNonHonneurCard(couleurMax)
            if (wCardJouee.value != TCard.Value.undefined)
                return wCardJouee
        }

        // No search found a lead. The caller must handle the undefined card.
        return TCard(TCard.Value.undefined)
    }


}
