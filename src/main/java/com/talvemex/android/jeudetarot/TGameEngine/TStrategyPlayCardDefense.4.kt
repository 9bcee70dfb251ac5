package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TBid
import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TDeclaredHandful
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TRound
import com.talvemex.android.jeudetarot.TGame.TSignaling

// Stratégie de jeu de la carte pour la Défense
class TStrategyPlayCardDefense {
    /**
     * This must be assigned before any play method runs, or the first read of round throws
     * UninitializedPropertyAccessException.
     */
    lateinit var round: TRound
    private var trickNumber: Int = 0
    // joueur
    private var player: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    // tous les joueurs
    private var allPlayers: ArrayList<TPlayer.NoPosition> = arrayListOf()
    private var remainingPlayers: ArrayList<TPlayer.NoPosition> = arrayListOf()
    /**
     * Indexed by TCard.Value.value, so its size must cover every card value before any lookup, or
     * the lookups throw out of bounds.
     */
    private var isCardPlayed: BooleanArray = BooleanArray(0)
    // joueur après le preneur
    private var joueurApresPreneur: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    // joueur du fond
    private var joueurDuFond: TPlayer.NoPosition = TPlayer.NoPosition.undefined

    /**
     * Picks the lead card for a defender who plays in front of the declarer. It runs a chain of
     * tactics in fixed priority and returns the first card that is not undefined. Reordering the
     * blocks changes which tactic wins. It returns TCard(TCard.Value.undefined) when no tactic
     * applies, and the caller must handle that.
     */
    private fun playDefenseEntameDevantPreneurCard(playCardParams: TStrategyPlayCardParams): TCard {
        // The checks for asking the partners to stop at the 1 run only on the first trick,
        // trickNumber 0. On every later trick this whole block is skipped.
        if (trickNumber == 0) {
            // Demande d'arrêt au 1)
            var doitArretAt1: Boolean = true
            // pas de demande si on a le Petit
            if (!isCardPlayed[TCard.Value.trump1.value] && playerData.hasPetit) {
                doitArretAt1 = false
            }
            // Computed before the trump-count checks because lines 40 and 45 compare its
            // trumpRank. It is only meaningful when the player holds trumps; with fewer than 4
            // trumps the request is already dropped at 36.
            val cPlusHautAtout: TCard = strategyPlayCard.playPlusHautAtoutCard()
            // Fewer than 4 trumps is too short to ask for a stop at the 1, so the request is
            // cancelled.
            if (strategyPlayCard.numOfPlayerAtoutCards() < 4) {
                doitArretAt1 = false
            }
            // With exactly 4 trumps, the highest must be at least the 18 and the player may hold
            // at most one Oudler. For example, a 4-trump hand topped by the 17 cancels the
            // request.
            if (strategyPlayCard.numOfPlayerAtoutCards() == 4) {
                if ((cPlusHautAtout.trumpRank.compareTo(TCard.TrumpRank.trump18) < 0) || playerData.numOfOudlers > 1) {
                    doitArretAt1 = false
                }
            }
            // With 5 or more trumps the bar drops by one: the highest trump only has to reach the
            // 17.
            if (strategyPlayCard.numOfPlayerAtoutCards() > 4) {
                if (cPlusHautAtout.trumpRank.compareTo(TCard.TrumpRank.trump17) < 0) {
                    doitArretAt1 = false
                }
            }
            // pas de demande avec plus d'un Oudler
            if (playerData.numOfOudlers > 1) {
                doitArretAt1 = false
            }
            // pas de demande si la poignée du Preneur ne montre pas le Petit
            if (round.getHandful(round.declarer) != TDeclaredHandful.no && !round.isCardInHandful(round.declarer, TCard(TCard.Value.trump1).value) && !isCardPlayed[TCard.Value.trump1.value]) {
                doitArretAt1 = false
            }
            // demande d'arrêt par un atout pair si aucun atout au chien
            if (doitArretAt1 && playerData.numOfChienAtoutCards == 0) {
                val cTest1AtPaire: TCard = playAtoutPairSuperieurCard(TCard(TCard.Value.trump1))
                // An undefined result or an even trump of 11 or more is rejected, and the next
                // tactic is tried.
                if (cTest1AtPaire.value != TCard.Value.undefined && cTest1AtPaire.trumpRank.compareTo(TCard.TrumpRank.trump11) < 0) {
                    return cTest1AtPaire
                }
            }
            // demande d'arrêt si couleur longue avec honneur et chien riche dans cette couleur
            if (doitArretAt1) {
                // Returns on the first suit that qualifies, so the order of allColorValues()
                // decides which suit triggers the lead. A qualifying suit needs at least 5 cards,
                // one of King, Queen or Cavalier, no Petit in hand, at least 3 cards of that suit
                // in the chien and at most one chien trump.
                for (suit: TCard.Suit in TCard.Suit.allColorValues()) {
                    if (playerData.numOfCardsInCouleur[suit.value] >= 5) {
                        if (playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value] || playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value] || playerData.hasCardInCouleur[suit.value][TCard.Rank.cavalier.value]) {
                            if (!playerData.hasPetit) {
                                if (playerData.numOfChienCardsInCouleur[suit.value] >= 3 && playerData.numOfChienAtoutCards <= 1) {
                                    val cTest1AtPaire: TCard = playAtoutPairSuperieurCard(TCard(TCard.Value.trump1))
                                    if (cTest1AtPaire.value != TCard.Value.undefined && cTest1AtPaire.trumpRank.compareTo(TCard.TrumpRank.trump11) < 0) {
                                        return cTest1AtPaire
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // un autre défenseur a-t-il encore des atouts ?
        var toutDehors: Boolean = true
        // toutDehors stays true when no other defender has trumps left. That includes the case
        // where this player is the only defender, so true means no partner can still trump.
        for (pos: TPlayer.NoPosition in allPlayers) {
            if (playerData.joueurType[pos.value] == JoueurType.defense) {
                if (pos != player) {
                    if (numOfPlayerAtoutCardsGlobal(pos) > 0) {
                        toutDehors = false
                        break
                    }
                }
            }
        }
        // The following trump leads are allowed only if this player has never led trump in this
        // deal.
        if (playerData.numOfTimesAtoutEntame[player.value] == 0) {
            if (!playerData.signalDefenseArretAtoutImperatif) {
                if (!playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]) {
                    // le défenseur après le Preneur a repris la main par un petit atout : jouer atout
                    if (((trickNumber >= 1) && (trickNumber < 8)) && (playerData.numOfAtoutsCardsDehors >= 6)) {
                        // All of these must hold. A partner must still hold trump. The player
                        // right after the declarer must be a defender whose first regain of the
                        // lead was a trump ranked below the 10. The undefined check comes first so
                        // that isAtoutCard is never asked about an undefined card.
                        if (!toutDehors && (playerData.joueurType[joueurApresPreneur.value] == JoueurType.defense) && (TStrategy.instance.cPremiereRepriseDeMainCard[joueurApresPreneur.value].value != TCard.Value.undefined) && isAtoutCard(TStrategy.instance.cPremiereRepriseDeMainCard[joueurApresPreneur.value]) && (TStrategy.instance.cPremiereRepriseDeMainCard[joueurApresPreneur.value].trumpRank < TCard.TrumpRank.trump10)) {
                            // le Preneur n'a pas montré le Petit dans sa poignée
                            if (!round.isCardInHandful(round.declarer, TCard(TCard.Value.trump1).value)) {
                                // The card is routed through the signaling tactic. If that tactic
                                // returns undefined, nothing is led here, even though a trump was
                                // found.
                                val cTest2AtLePlusHaut: TCard = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.Value.trump1))
                                if (cTest2AtLePlusHaut.value != TCard.Value.undefined) {
                                    val cTestSignalisation: TCard = playDefenseSignalisationEntameCard(cTest2AtLePlusHaut, playCardParams)
                                    if (cTestSignalisation.value != TCard.Value.undefined) {
                                        return cTestSignalisation
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // un partenaire a montré une poignée sans le Petit : jouer atout
            if (!playerData.signalDefenseArretAtoutImperatif) {
                // This path requires that the declarer declared no handful, that the player lacks
                // the Petit, and that the Petit is still unplayed.
                if (round.getHandful(round.declarer) == TDeclaredHandful.no && !playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]) {
                    // Returns at the first other defender whose handful of simple or larger does
                    // not show the Petit. With no such partner the loop ends without a lead.
                    for (posTind: TPlayer.NoPosition in allPlayers) {
                        if (playerData.joueurType[posTind.value] == JoueurType.defense) {
                            if (posTind != player) {
                                if (round.getHandful(posTind) >= TDeclaredHandful.simple) {
                                    if (!strategyPlayCard.hasDefenseurPoigneeGotCard(posTind, TCard(TCard.Value.trump1))) {
                                        val cTest1AtLePlusHaut: TCard = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.Value.trump1))
                                        if (cTest1AtLePlusHaut.value != TCard.Value.undefined) {
                                            val cTestSignalisation: TCard = playDefenseSignalisationEntameCard(cTest1AtLePlusHaut, playCardParams)
                                            if (cTestSignalisation.value != TCard.Value.undefined) {
                                                return cTestSignalisation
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
        // couleurs coupées par le Preneur
        var nCouleurCoupePreneur: Int = 0
        // Counts the suits the declarer is known to cut, leaving out the declarer's long suit when
        // one is known. This count selects one of the three branches below: 0, exactly 1, or 2 and
        // more.
        for (suit: TCard.Suit in TCard.Suit.allColorValues()) {
            if (playerData.attaqueCoupe[suit.value]) {
                // ne pas compter la couleur longue du Preneur
                if (playerData.nPreneurLongue == TCard.Suit.undefined || suit != playerData.nPreneurLongue) {
                    nCouleurCoupePreneur++
                }
            }
        }
        // The number of suits in which at least one trick has been played, from 0 to 4.
        var nCouleurJoueUneCouleur: Int = 0
        for (suit: TCard.Suit in TCard.Suit.allColorValues()) {
            if (playerData.numOfPlisInCouleur[suit.value] > 0) {
                nCouleurJoueUneCouleur++
            }
        }
        // selon le nombre de couleurs coupées par le Preneur
        if (nCouleurCoupePreneur == 0) {
            // aucune coupe connue du Preneur
            if (playerData.nDefenseurAJoueDansLeRoiDuChien != TPlayer.NoPosition.undefined && !playerData.hasPetit && isCardPlayed[TCard.Value.trump1.value] && !strategyPlayCard.hasChienGotCard(TCard(TCard.Value.trump1)) && !round.isCardInHandful(round.declarer, TCard(TCard.Value.trump1).value)) {
                // Both flags are passed as false here, as they are at every continuation call in
                // this method.
                val cTestContinuation: TCard = playDefenseContinuationCard(false, false, playCardParams)
                if (cTestContinuation.value != TCard.Value.undefined) {
                    return cTestContinuation
                }
            }
            // Petites coupes réussies...
            var cTestPetiteCoupeReussie: TCard = playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.surFourniture, TStrategyRefus.Value.surEntame), 5, 1, playCardParams, true)
            if (cTestPetiteCoupeReussie.value != TCard.Value.undefined) {
                // faut-il signaler pour une autre coupe ?
                if (!playerData.attaqueCoupe[cTestPetiteCoupeReussie.suit.value]) {
                    val cSignalisation: TCard = playDefenseSignalisationEntameCard(cTestPetiteCoupeReussie, playCardParams)
                    if (cSignalisation.value != TCard.Value.undefined) {
                        cTestPetiteCoupeReussie = cSignalisation
                    }
                }
                // The counter is bumped only in real play, so that assistance-only hints do not
                // change the per-player statistics.
                if (!TStrategy.instance.assistanceOnly) {
                    TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++
                }
                return cTestPetiteCoupeReussie
            }
            // singlette connue du Preneur
            if (playerData.nPreneurSinglette != TCard.Suit.undefined) {
                val cTestContinuation: TCard = playDefenseContinuationCard(false, false, playCardParams)
                if (cTestContinuation.value != TCard.Value.undefined) {
                    return cTestContinuation
                }
            }
            // While fewer than 3 suits have been played, the code looks for a declarer cut. From 3
            // suits on it switches to the strong-hand and major-honour tactics.
            if (nCouleurJoueUneCouleur < 3) {
                // chercher une coupe du Preneur
                val cTestCoupePreneur1: TCard = playDefenseChercheCoupePreneurCard(1, playCardParams)
                if (cTestCoupePreneur1.value != TCard.Value.undefined) {
                    // à 5 joueurs, jouer l'honneur d'une couleur courte avec le Roi
                    if (game.gameType == TGameType.players5 && playerData.hasCardInCouleur[cTestCoupePreneur1.suit.value][TCard.Rank.king.value] && playerData.numOfCardsInCouleur[cTestCoupePreneur1.suit.value] <= 3) {
                        val cTestHonneur: TCard = strategyPlayCard.playPlusHautHonneurCouleurCard(cTestCoupePreneur1.suit)
                        if (cTestHonneur.value != TCard.Value.undefined) {
                            return cTestHonneur
                        }
                    }
                    // le défenseur doit-il signaler pour annoncer un Honneur majeur ou faire une défausse rentrée ?
                    val cTestDefenseAnnonceRentree: TCard = playDefenseSignalisationEntameCard(cTestCoupePreneur1, playCardParams)
                    if (cTestDefenseAnnonceRentree.value != TCard.Value.undefined) {
                        // The signal card replaces the chosen card only if it is worth no more
                        // points. This rule keeps a signal from giving away extra points, and the
                        // same test is repeated wherever a lead is routed through signaling.
                        if (cTestDefenseAnnonceRentree.scorePoints <= cTestCoupePreneur1.scorePoints) {
                            return cTestDefenseAnnonceRentree
                        }
                    }
                    return cTestCoupePreneur1
                }
            } else {
                // This applies only when another defender holds the strong hand and the last suit
                // of that hand is known.
                if ((playerData.nDefenseurMainForte != TPlayer.NoPosition.undefined) && (player != playerData.nDefenseurMainForte)) {
                    if (playerData.nDefenseurLastMainForteCouleur != TCard.Suit.undefined) {
                        // relancer la dernière couleur de la main forte
                        val cTestMainForte: TCard = playDefenseMainForteCard(playerData.nDefenseurLastMainForteCouleur, playCardParams)
                        if (cTestMainForte.value != TCard.Value.undefined) {
                            return cTestMainForte
                        }
                    }
                }
                // Returns on the first remaining defender and suit that pass, so the order of
                // remainingPlayers and of the suits sets the priority. Non-defenders are filtered
                // inside the condition, not by the loop.
                for (posTentativeDefausseHonneurMajeur: TPlayer.NoPosition in remainingPlayers) {
                    for (suit: TCard.Suit in TCard.Suit.allColorValues()) {
                        // pas dans une couleur interdite si possible, pas dans une couleur préalablement jouée par le Preneur, pas dans une couleur coupée par le Preneur, uniquement dans une couleur où un honneur majeur a été signalé pour le joueur
                        if (!isCouleurInterdite(suit) && !playerData.couleurEntameeParPreneur[suit.value] && (playerData.joueurType[posTentativeDefausseHonneurMajeur.value] == JoueurType.defense) && !playerData.attaqueCoupe[suit.value] && (playerData.signalDefenseAnnonceHonneurMajeur[suit.value][posTentativeDefausseHonneurMajeur.value])) {
                            // Only a suit that has seen exactly one trick.
                            if (playerData.numOfPlisInCouleur[suit.value] == 1) {
                                // le Roi ou la Dame est encore dehors
                                if (!isCardPlayed[TCard(suit, TCard.Rank.king).value.value] && !hasPlayerGotCard(TCard(suit, TCard.Rank.king)) || !isCardPlayed[TCard(suit, TCard.Rank.queen).value.value] && !hasPlayerGotCard(TCard(suit, TCard.Rank.queen))) {
                                    val cHonneurMajeur: TCard = strategyPlayCard.playPlusBasseCouleurCard(suit)
                                    if (cHonneurMajeur.value != TCard.Value.undefined) {
                                        // faut-il signaler pour une carte ayant plus de point ?
                                        val cTestDefenseAnnonceRentree: TCard = playDefenseSignalisationEntameCard(cHonneurMajeur, playCardParams)
                                        if (cTestDefenseAnnonceRentree.value != TCard.Value.undefined) {
                                            if (cTestDefenseAnnonceRentree.scorePoints <= cHonneurMajeur.scorePoints) {
                                                return cTestDefenseAnnonceRentree
                                            }
                                        }
                                        return cHonneurMajeur
                                    }
                                }
                            }
                        }
                    }
                }
                val cTestContinuation: TCard = playDefenseContinuationCard(false, false, playCardParams)
                if (cTestContinuation.value != TCard.Value.undefined) {
                    return cTestContinuation
                }
            }
        } else if (nCouleurCoupePreneur != 1) {
            // le 2 pour 1
            val cTestHonneurDefense: TCard = playDefense2Pour1Card(true, playCardParams)
            if (cTestHonneurDefense.value != TCard.Value.undefined) {
                return cTestHonneurDefense
            }
            // Petites coupes réussies...
            var cTestPetiteCoupeReussie: TCard = playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.surFourniture, TStrategyRefus.Value.surEntame), 15, 1, playCardParams, true)
            if (cTestPetiteCoupeReussie.value != TCard.Value.undefined) {
                // faut-il signaler pour une autre coupe ?
                if (!playerData.attaqueCoupe[cTestPetiteCoupeReussie.suit.value]) {
                    val cSignalisation: TCard = playDefenseSignalisationEntameCard(cTestPetiteCoupeReussie, playCardParams)
                    if (cSignalisation.value != TCard.Value.undefined) {
                        cTestPetiteCoupeReussie = cSignalisation
                    }
                }
                if (!TStrategy.instance.assistanceOnly) {
                    TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++
                }
                return cTestPetiteCoupeReussie
            }
            // singlette probable du Preneur
            val cTestTorcheSinglette: TCard = playDefenseSingletteProbablePreneurCard(false, playCardParams)
            if (cTestTorcheSinglette.value != TCard.Value.undefined) {
                return cTestTorcheSinglette
            }
            // si présence possible d'une main forte Défense derrière
            if ((playerData.nDefenseurMainForte != TPlayer.NoPosition.undefined) && (player != playerData.nDefenseurMainForte)) {
                if (playerData.nDefenseurLastMainForteCouleur != TCard.Suit.undefined) {
                    // relancer la dernière couleur de la main forte
                    val cTestMainForte: TCard = playDefenseMainForteCard(playerData.nDefenseurLastMainForteCouleur, playCardParams)
                    if (cTestMainForte.value != TCard.Value.undefined) {
                        return cTestMainForte
                    }
                }
            }
            // continuer si moins de 4 couleurs jouées
            if (nCouleurJoueUneCouleur < 4) {
                val cTestContinuation: TCard = playDefenseContinuationCard(false, false, playCardParams)
                if (cTestContinuation.value != TCard.Value.undefined) {
                    return cTestContinuation
                }
            }
        } else {
            // le 2 pour 1
            val cTestHonneurDefense: TCard = playDefense2Pour1Card(true, playCardParams)
            if (cTestHonneurDefense.value != TCard.Value.undefined) {
                return cTestHonneurDefense
            }
            // jouer petit dans la couleur où le Preneur coupe probablement
            if (playerData.nPreneurCoupeProbable != TCard.Suit.undefined) {
                // Leads a card below the Cavalier in the suit the declarer probably cuts. A
                // defined signal card is preferred; otherwise the small card itself is led.
                val cTestEviterCoupePreneur: TCard = strategyPlayCard.playCouleurInferieurCard(TCard(playerData.nPreneurCoupeProbable, TCard.Rank.cavalier))
                if (cTestEviterCoupePreneur.value != TCard.Value.undefined) {
                    // faut-il signaliser par Roi ?
                    val cSignalisation: TCard = playDefenseSignalisationEntameCard(cTestEviterCoupePreneur, playCardParams)
                    if (cSignalisation.value != TCard.Value.undefined) {
                        return cSignalisation
                    }
                    return cTestEviterCoupePreneur
                }
            }
            // Petites coupes réussies...
            var cTestPetiteCoupeReussie: TCard = playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.surFourniture, TStrategyRefus.Value.surEntame), 5, 1, playCardParams, true)
            if (cTestPetiteCoupeReussie.value != TCard.Value.undefined) {
                // faut-il signaler pour une autre coupe ?
                if (!playerData.attaqueCoupe[cTestPetiteCoupeReussie.suit.value]) {
                    val cSignalisation: TCard = playDefenseSignalisationEntameCard(cTestPetiteCoupeReussie, playCardParams)
                    if (cSignalisation.value != TCard.Value.undefined) {
                        cTestPetiteCoupeReussie = cSignalisation
                    }
                }
                if (!TStrategy.instance.assistanceOnly) {
                    TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++
                }
                return cTestPetiteCoupeReussie
            }
            // couleur où un Roi a été signalé par la Défense
            for (suit: TCard.Suit in TCard.Suit.allColorValues()) {
                if (playerData.signalDefenseRoi[suit.value]) {
                    // The declarer's fourth suit is skipped when it is known.
                    if ((playerData.nPreneur4emeCouleur == TCard.Suit.undefined) || (suit != playerData.nPreneur4emeCouleur)) {
                        // In an unplayed suit, the lowest card is led only if the signaling tactic
                        // returns a card. Otherwise the code falls through to the played-suit test
                        // on 332.
                        if (playerData.numOfPlisInCouleur[suit.value] == 0) {
                            var cTestCouleurSansHonneur: TCard = strategyPlayCard.playPlusBasseCouleurCard(suit)
                            if (cTestCouleurSansHonneur.value != TCard.Value.undefined) {
                                // faut-il signaliser ?
                                val cSignalisation: TCard = playDefenseSignalisationEntameCard(cTestCouleurSansHonneur, playCardParams)
                                if (cSignalisation.value != TCard.Value.undefined) {
                                    return cSignalisation
                                }
                            }
                        }
                        // In a suit already played and not cut by the declarer, the highest card
                        // is led only when the player is master there.
                        if (playerData.numOfPlisInCouleur[suit.value] > 0 && !playerData.attaqueCoupe[suit.value]) {
                            if (playerData.isMaitreDansLaCouleur[suit.value]) {
                                val cTestRentree: TCard = strategyPlayCard.playPlusHauteCouleurCard(suit)
                                if (cTestRentree.value != TCard.Value.undefined) {
                                    return cTestRentree
                                }
                            }
                        }
                    }
                }
            }
            // fausse signalisation d'un Honneur majeur quand le Roi est au chien
            if (game.gameType != TGameType.players5) {
                if (game.signaling != TSignaling.none) {
                    for (suit: TCard.Suit in TCard.Suit.allColorValues()) {
                        if (playerData.numOfPlisInCouleur[suit.value] == 0) {
                            if ((playerData.nPreneur4emeCouleur == TCard.Suit.undefined) || (suit != playerData.nPreneur4emeCouleur)) {
                                if (strategyPlayCard.hasChienGotCard(TCard(suit, TCard.Rank.king))) {
                                    if (!hasPlayerGotCard(TCard(suit, TCard.Rank.queen))) {
                                        val signaling: TSignaling = game.signaling
                                        when (signaling) {
                                            TSignaling.fft -> {
                                                val cTestHonneurMajeur: TCard = playPlusBasseCouleurNonHonneurCard(suit)
                                                if (cTestHonneurMajeur.value != TCard.Value.undefined) {
                                                    // Under the fft convention only a non-honour card of
                                                    // rank five or lower counts as the announcing card,
                                                    // so higher cards are rejected.
                                                    if (!(cTestHonneurMajeur.rank > TCard.Rank.five)) {
                                                        playCardParams.setAssistance("Signalisation d'un Honneur majeur : à l'entame dans une couleur, une carte de l'As au 5 annonce un Honneur majeur, dans ce cas une fausse annonce (Roi dans le chien)")
                                                        return cTestHonneurMajeur
                                                    }
                                                }
                                            }
                                            TSignaling.oddeven -> {
                                                // Under oddeven, the lead is an even card above the
                                                // four in that suit.
                                                val cTestHonneurMajeur: TCard = playCouleurSuperieurPaireCard(TCard(suit, TCard.Rank.four))
                                                if (cTestHonneurMajeur.value != TCard.Value.undefined) {
                                                    playCardParams.setAssistance("Signalisation d'un Honneur majeur : à l'entame dans une couleur, une carte paire annonce un Honneur majeur, dans ce cas une fausse annonce (Roi dans le chien)")
                                                    return cTestHonneurMajeur
                                                }
                                            }
                                            else -> {}
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // confirmation de couleur
            val cTestTorcheAttaquant: TCard = playDefenseConfirmationCouleurCard(true, playCardParams)
            if (cTestTorcheAttaquant.value != TCard.Value.undefined) {
                return cTestTorcheAttaquant
            }
            if (playerData.nDefenseurContinuationCouleur != TCard.Suit.undefined) {
                if (playerData.nDefenseurContinuationCouleur == playerData.nDefenseurFirstContinuationCouleur) {
                    // This fires only when the continuation suit is still the first one and the
                    // continuation was set by the player in the last seat.
                    if (playerData.nDefenseurContinuationCouleurPlayer == joueurDuFond) {
                        // chercher une coupe du Preneur
                        val cTestCoupePreneur2: TCard = playDefenseChercheCoupePreneurCard(2, playCardParams)
                        if (cTestCoupePreneur2.value != TCard.Value.undefined) {
                            // le défenseur doit-il signaler pour annoncer un Honneur majeur ou faire une défausse rentrée ?
                            val cTestDefenseAnnonceRentree: TCard = playDefenseSignalisationEntameCard(cTestCoupePreneur2, playCardParams)
                            if (cTestDefenseAnnonceRentree.value != TCard.Value.undefined) {
                                if (cTestDefenseAnnonceRentree.scorePoints <= cTestCoupePreneur2.scorePoints) {
                                    return cTestDefenseAnnonceRentree
                                }
                            }
                            return cTestCoupePreneur2
                        }
                    }
                }
                // A second chance: the continuation suit changed and the declarer cut the first
                // continuation suit, so the code searches for another cut.
                if (playerData.nDefenseurContinuationCouleur != TCard.Suit.undefined) {
                    if (playerData.nDefenseurFirstContinuationCouleur != TCard.Suit.undefined) {
                        if (playerData.nDefenseurContinuationCouleur != playerData.nDefenseurFirstContinuationCouleur) {
                            // le Preneur a coupé la première couleur de continuation
                            if (playerData.attaqueCoupe[playerData.nDefenseurFirstContinuationCouleur.value]) {
                                val cTestCoupePreneur2: TCard = playDefenseChercheCoupePreneurCard(2, playCardParams)
                                if (cTestCoupePreneur2.value != TCard.Value.undefined) {
                                    // le défenseur doit-il signaler pour annoncer un Honneur majeur ou faire une défausse rentrée ?
                                    val cTestDefenseAnnonceRentree: TCard = playDefenseSignalisationEntameCard(cTestCoupePreneur2, playCardParams)
                                    if (cTestDefenseAnnonceRentree.value != TCard.Value.undefined) {
                                        if (cTestDefenseAnnonceRentree.scorePoints <= cTestCoupePreneur2.scorePoints) {
                                            return cTestDefenseAnnonceRentree
                                        }
                                    }
                                    return cTestCoupePreneur2
                                }
                            }
                        }
                    }
                }
            }
            // si présence possible d'une main forte Défense derrière
            if ((playerData.nDefenseurMainForte != TPlayer.NoPosition.undefined) && (player != playerData.nDefenseurMainForte)) {
                if (playerData.nDefenseurLastMainForteCouleur != TCard.Suit.undefined) {
                    // relancer la dernière couleur de la main forte
                    val cTestMainForte: TCard = playDefenseMainForteCard(playerData.nDefenseurLastMainForteCouleur, playCardParams)
                    if (cTestMainForte.value != TCard.Value.undefined) {
                        return cTestMainForte
                    }
                }
            }
            // continuation
            val cTestContinuation: TCard = playDefenseContinuationCard(false, false, playCardParams)
            if (cTestContinuation.value != TCard.Value.undefined) {
                return cTestContinuation
            }
            // chercher une coupe du Preneur
            val cTestChercheCoupePreneur: TCard = playDefenseChercheCoupePreneurCard(2, playCardParams)
            if (cTestChercheCoupePreneur.value != TCard.Value.undefined) {
                val cTestDefenseAnnonceRentree: TCard = playDefenseSignalisationEntameCard(cTestChercheCoupePreneur, playCardParams)
                if (cTestDefenseAnnonceRentree.value != TCard.Value.undefined && cTestDefenseAnnonceRentree.scorePoints <= cTestChercheCoupePreneur.scorePoints) {
                    return cTestDefenseAnnonceRentree
                }
                return cTestChercheCoupePreneur
            }
            // Petites coupes réussies...
            var cTestPetiteCoupeReussie2: TCard = playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.surFourniture, TStrategyRefus.Value.surEntame), 5, 1, playCardParams, true)
            if (cTestPetiteCoupeReussie2.value != TCard.Value.undefined) {
                // faut-il signaler pour une autre coupe ?
                if (!playerData.attaqueCoupe[cTestPetiteCoupeReussie2.suit.value]) {
                    val cSignalisation: TCard = playDefenseSignalisationEntameCard(cTestPetiteCoupeReussie2, playCardParams)
                    if (cSignalisation.value != TCard.Value.undefined) {
                        cTestPetiteCoupeReussie2 = cSignalisation
                    }
                }
                if (!TStrategy.instance.assistanceOnly) {
                    TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++
                }
                return cTestPetiteCoupeReussie2
            }
            // singlette probable du Preneur
            val cTestTorcheSinglette: TCard = playDefenseSingletteProbablePreneurCard(true, playCardParams)
            if (cTestTorcheSinglette.value != TCard.Value.undefined) {
                return cTestTorcheSinglette
            }
        }
        // Every branch falls through to here when it finds nothing, so this loop is shared by all
        // three cases.
        for (posTentativeDefausseHonneurMajeur: TPlayer.NoPosition in remainingPlayers) {
            // jouer dans une couleur où un défenseur restant a annoncé un Honneur majeur
            for (suit: TCard.Suit in TCard.Suit.allColorValues()) {
                // pas dans une couleur interdite si possible, pas dans une couleur préalablement jouée par le Preneur, pas dans une couleur coupée par le Preneur, uniquement dans une couleur où un honneur majeur a été signalé pour le joueur
                if (!isCouleurInterdite(suit) && !playerData.couleurEntameeParPreneur[suit.value] && (playerData.joueurType[posTentativeDefausseHonneurMajeur.value] == JoueurType.defense) && !playerData.attaqueCoupe[suit.value] && (playerData.signalDefenseAnnonceHonneurMajeur[suit.value][posTentativeDefausseHonneurMajeur.value])) {
                    // jusqu'à la Garde, pas si le Preneur a fourni dans la couleur sans qu'un honneur soit tombé
                    if (round.declarerBid > TBid.guard || playerData.numOfPlisInCouleur[suit.value] <= 0 || !playerData.attaquantAFournit[suit.value] || isCardPlayed[TCard(suit, TCard.Rank.king).value.value] || isCardPlayed[TCard(suit, TCard.Rank.queen).value.value] || isCardPlayed[TCard(suit, TCard.Rank.cavalier).value.value]) {
                        // le Roi ou la Dame est encore dehors
                        if (!isCardPlayed[TCard(suit, TCard.Rank.king).value.value] && !hasPlayerGotCard(TCard(suit, TCard.Rank.king)) || !isCardPlayed[TCard(suit, TCard.Rank.queen).value.value] && !hasPlayerGotCard(TCard(suit, TCard.Rank.queen))) {
                            val cHonneurMajeur: TCard = strategyPlayCard.playPlusBasseCouleurCard(suit)
                            if (cHonneurMajeur.value != TCard.Value.undefined) {
                                // faut-il signaler pour une carte ayant plus de point ?
                                val cTestDefenseAnnonceRentree: TCard = playDefenseSignalisationEntameCard(cHonneurMajeur, playCardParams)
                                if (cTestDefenseAnnonceRentree.value != TCard.Value.undefined) {
                                    if (cTestDefenseAnnonceRentree.scorePoints <= cHonneurMajeur.scorePoints) {
                                        return cTestDefenseAnnonceRentree
                                    }
                                }
                                return cHonneurMajeur
                            }
                        }
                    }
                }
            }
        }
        // Petites coupes réussies à la lisière...
        var cTestPetiteCoupeReussieLiziere: TCard = playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.surFourniture, TStrategyRefus.Value.surEntame), 25, 1, playCardParams, true)
        // The cut attempts that follow go from strict to loose. First both refusals with values
        // 25, 35 and 45; then the two-for-one; then refusal on lead only with 15 and 35; then no
        // refusal, sans, with 15 and 35; then the 45 variants.
        if (cTestPetiteCoupeReussieLiziere.value != TCard.Value.undefined) {
            // faut-il signaler pour une autre coupe ?
            if (!playerData.attaqueCoupe[cTestPetiteCoupeReussieLiziere.suit.value]) {
                val cSignalisation: TCard = playDefenseSignalisationEntameCard(cTestPetiteCoupeReussieLiziere, playCardParams)
                if (cSignalisation.value != TCard.Value.undefined) {
                    cTestPetiteCoupeReussieLiziere = cSignalisation
                }
            }
            if (!TStrategy.instance.assistanceOnly) {
                TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++
            }
            return cTestPetiteCoupeReussieLiziere
        }
        // Petites coupes réussies à la lisière...
        var cTestPetiteCoupeReussieLizieresignal: TCard = playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.surFourniture, TStrategyRefus.Value.surEntame), 35, 1, playCardParams, true)
        if (cTestPetiteCoupeReussieLizieresignal.value != TCard.Value.undefined) {
            // faut-il signaler pour une autre coupe ?
            if (!playerData.attaqueCoupe[cTestPetiteCoupeReussieLizieresignal.suit.value]) {
                val cSignalisation: TCard = playDefenseSignalisationEntameCard(cTestPetiteCoupeReussieLizieresignal, playCardParams)
                if (cSignalisation.value != TCard.Value.undefined) {
                    cTestPetiteCoupeReussieLizieresignal = cSignalisation
                }
            }
            if (!TStrategy.instance.assistanceOnly) {
                TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++
            }
            return cTestPetiteCoupeReussieLizieresignal
        }
        // Petites coupes réussies à la lisière max...
        var cTestPetiteCoupeReussieLizieremax: TCard = playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.surFourniture, TStrategyRefus.Value.surEntame), 45, 1, playCardParams, true)
        if (cTestPetiteCoupeReussieLizieremax.value != TCard.Value.undefined) {
            // faut-il signaler pour une autre coupe ?
            if (!playerData.attaqueCoupe[cTestPetiteCoupeReussieLizieremax.suit.value]) {
                val cSignalisation: TCard = playDefenseSignalisationEntameCard(cTestPetiteCoupeReussieLizieremax, playCardParams)
                if (cSignalisation.value != TCard.Value.undefined) {
                    cTestPetiteCoupeReussieLizieremax = cSignalisation
                }
            }
            if (!TStrategy.instance.assistanceOnly) {
                TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++
            }
            return cTestPetiteCoupeReussieLizieremax
        }
        // le 2 pour 1
        val cTestHonneurMainForte: TCard = playDefense2Pour1Card(true, playCardParams)
        if (cTestHonneurMainForte.value != TCard.Value.undefined) {
            return cTestHonneurMainForte
        }
        // Petites coupes réussies
        var cTestPetiteCoupeReussieSignal: TCard = playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.surEntame), 15, 1, playCardParams, true)
        if (cTestPetiteCoupeReussieSignal.value != TCard.Value.undefined) {
            // faut-il signaler pour une autre coupe ?
            if (!playerData.attaqueCoupe[cTestPetiteCoupeReussieSignal.suit.value]) {
                val cSignalisation: TCard = playDefenseSignalisationEntameCard(cTestPetiteCoupeReussieSignal, playCardParams)
                if (cSignalisation.value != TCard.Value.undefined) {
                    cTestPetiteCoupeReussieSignal = cSignalisation
                }
            }
            if (!TStrategy.instance.assistanceOnly) {
                TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++
            }
            return cTestPetiteCoupeReussieSignal
        }
        // Grosses coupes réussies...
        var cTestGrosseCoupeReussie: TCard = playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.surEntame), 35, 1, playCardParams, true)
        if (cTestGrosseCoupeReussie.value != TCard.Value.undefined) {
            // faut-il signaler pour une autre coupe ?
            if (!playerData.attaqueCoupe[cTestGrosseCoupeReussie.suit.value]) {
                val cSignalisation: TCard = playDefenseSignalisationEntameCard(cTestGrosseCoupeReussie, playCardParams)
                if (cSignalisation.value != TCard.Value.undefined) {
                    cTestGrosseCoupeReussie = cSignalisation
                }
            }
            if (!TStrategy.instance.assistanceOnly) {
                TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++
            }
            return cTestGrosseCoupeReussie
        }
        // Grosses coupes seules...
        var cTestGrosseCoupeSeule: TCard = playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.sans), 15, 1, playCardParams, true)
        if (cTestGrosseCoupeSeule.value != TCard.Value.undefined) {
            // faut-il signaler pour une autre coupe ?
            if (!playerData.attaqueCoupe[cTestGrosseCoupeSeule.suit.value]) {
                val cSignalisation: TCard = playDefenseSignalisationEntameCard(cTestGrosseCoupeSeule, playCardParams)
                if (cSignalisation.value != TCard.Value.undefined) {
                    cTestGrosseCoupeSeule = cSignalisation
                }
            }
            if (!TStrategy.instance.assistanceOnly) {
                TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++
            }
            return cTestGrosseCoupeSeule
        }
        // Grosses coupes seules
        var cTestGrosseCoupeSeuleSignal: TCard = playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.sans), 35, 1, playCardParams, true)
        if (cTestGrosseCoupeSeuleSignal.value != TCard.Value.undefined) {
            // faut-il signaler pour une autre coupe ?
            if (!playerData.attaqueCoupe[cTestGrosseCoupeSeuleSignal.suit.value]) {
                val cSignalisation: TCard = playDefenseSignalisationEntameCard(cTestGrosseCoupeSeuleSignal, playCardParams)
                if (cSignalisation.value != TCard.Value.undefined) {
                    cTestGrosseCoupeSeuleSignal = cSignalisation
                }
            }
            if (!TStrategy.instance.assistanceOnly) {
                TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++
            }
            return cTestGrosseCoupeSeuleSignal
        }
        // Grosses coupes réussies à la lisière, si la Défense ne coupe pas la couleur...
        var cTestGrosseCoupeLisiere1Pli: TCard = playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.surEntame), 45, 1, playCardParams, true)
        if (cTestGrosseCoupeLisiere1Pli.value != TCard.Value.undefined) {
            // A card in a suit the defense itself cuts is discarded here, and the code moves on to
            // the next attempt instead of returning it.
            if (!playerData.defenseCoupe[cTestGrosseCoupeLisiere1Pli.suit.value]) {
                // faut-il signaler pour une autre coupe ?
                if (!playerData.attaqueCoupe[cTestGrosseCoupeLisiere1Pli.suit.value]) {
                    val cSignalisation: TCard = playDefenseSignalisationEntameCard(cTestGrosseCoupeLisiere1Pli, playCardParams)
                    if (cSignalisation.value != TCard.Value.undefined) {
                        cTestGrosseCoupeLisiere1Pli = cSignalisation
                    }
                }
                if (!TStrategy.instance.assistanceOnly) {
                    TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++
                }
                return cTestGrosseCoupeLisiere1Pli
            }
        }
        // Grosses coupes seules à la lisière, si la Défense ne coupe pas la couleur...
        var cTestGrosseCoupeLisiere1Pli2: TCard = playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.sans), 45, 1, playCardParams, true)
        if (cTestGrosseCoupeLisiere1Pli2.value != TCard.Value.undefined) {
            if (!playerData.defenseCoupe[cTestGrosseCoupeLisiere1Pli2.suit.value]) {
                // faut-il signaler pour une autre coupe ?
                if (!playerData.attaqueCoupe[cTestGrosseCoupeLisiere1Pli2.suit.value]) {
                    val cSignalisation: TCard = playDefenseSignalisationEntameCard(cTestGrosseCoupeLisiere1Pli2, playCardParams)
                    if (cSignalisation.value != TCard.Value.undefined) {
                        cTestGrosseCoupeLisiere1Pli2 = cSignalisation
                    }
                }
                if (!TStrategy.instance.assistanceOnly) {
                    TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++
                }
                return cTestGrosseCoupeLisiere1Pli2
            }
        }
        // aucune coupe connue du Preneur : chercher une singlette du Preneur
        if (nCouleurCoupePreneur == 0) {
            val cTestChercheSinglette: TCard = playDefenseChercheSinglettePreneurCard(playCardParams)
            if (cTestChercheSinglette.value != TCard.Value.undefined) {
                return cTestChercheSinglette
            }
        }
        // TCard(TCard.Value.undefined) signals that no defensive lead was chosen.
        return TCard(TCard.Value.undefined)
    }
}
