package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TBid
import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TDeclaredHandful
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TRound
import com.talvemex.android.jeudetarot.TGame.TTrickCard

/**
 * Play-card reasoning state for one deal, read through the per-player data held by TStrategy. Each
 * modelled player's view is rebuilt from round, the cards already played and that player's own
 * knowledge.
 */
class TStrategyPlayCard {

    // ---------------------------------------------------------------------
    // Propriétés et initialisations
    // ---------------------------------------------------------------------

    // Propriétés
    lateinit var round: TRound
    /**
     * Players in seat order. Loops use it to cover every seat, including the seat being modelled.
     */
    private var allPlayers = ArrayList<TPlayer.NoPosition>() // Liste ordonnée des tous les joueurs
    /**
     * Players who still have to play in the current trick. Line 503 uses it to decide whether
     * every defender has already played.
     */
    private var remainingPlayers = ArrayList<TPlayer.NoPosition>() // Liste ordonnée des joueurs restants
    private var playerIndex: Int = 0

    /**
     * While this is undefined, another player's view cannot mark anyone as attaquePartenaire. Only
     * the modelled player can know this from its own hand.
     */
    private var roiAppelePlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined // Joueur possédant le roi appelé, undefined si inconnu.

    // Table of cards played
    // true value if card already played
    private var isCardPlayed = BooleanArray(0)

    /**
     * Rebuilds joueurType for every seat as seen by the player at noIndex. This runs before the
     * rest of actualizeData, so later checks on defence or attack use the current roles.
     */
    private fun setPlayersType(noIndex: Int) {
        // pcData is player noIndex's own model. Writing joueurType here changes only that player's
        // view of the table.
        val pcData = TStrategy.getInstance().playCardPlayerData[noIndex]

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
        pcData = TStrategy.getInstance().playCardPlayerData[actualizePlayerIndex]
        // The saved data lasts longer than the per-card fields reset below. isDefensePetitDone is
        // kept in it so the petit check stops once it has been decided.
        playCardSavedData = TStrategy.getInstance().playCardPlayerSavedData[actualizePlayerIndex]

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

}
