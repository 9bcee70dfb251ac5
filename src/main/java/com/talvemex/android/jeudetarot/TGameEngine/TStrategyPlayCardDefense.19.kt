package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TBid
import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TSignaling

// Members used here that other parts of the class declare:
//   val strategyPlayCard: TStrategyPlayCard
//   val round: TRound
//   val game: TGame
//   val playerData: TStrategyPlayCardPlayerData
//   val playerSavedData: TStrategyPlayCardPlayerSavedData
//   private fun playDefenseSignalisationEntameCard(card: TCard, playCardParams: TStrategyPlayCardParams): TCard
//   private fun playCouleurSuperieurPaireCard(suitCard: TCard): TCard
//   private fun playPlusBasseCouleurNonHonneurCard(suit: TCard.Suit): TCard
//   private fun isCouleurInterdite(suit: TCard.Suit): Boolean
//   private fun hasPlayerGotCard(searchCard: TCard): Boolean
//   private fun sorterForAppelByDateTime(): Comparator<TPlayerAppel>

class TStrategyPlayCardDefense {
    /**
     * Index of the current trick. 0 is the first trick, which matters for the called-suit rule in
     * 5-player games, and several fallbacks only apply once it reaches 6.
     */
    private var pli = 0
    /**
     * Position of the defender choosing the lead. It is compared against allPlayers so that a
     * defender never reads its own requests as those of a partner.
     */
    private var player = TPlayer.NoPosition.undefined
    private var allPlayers = ArrayList<TPlayer.NoPosition>()
    /**
     * Where this defender sits relative to the taker for the lead. Many branches let a king be led
     * only when the defender is not duFond, and the signalling fallback to the lowest card applies
     * only devantPreneur.
     */
    private var defenseEntamePosition = TEntamePositionType.devantPreneur
    /**
     * Indexed by the card value's own value, so it must be sized to cover every card value before
     * any lookup here runs.
     */
    private var isCardPlayed: BooleanArray = BooleanArray(0)

    /**
     * The int values 0..2 follow the order of seats after the taker: directly in front of him, in
     * the middle, at the back.
     */
    enum class TEntamePositionType(val value: Int) {
        devantPreneur(0), duMilieu(1), duFond(2)
    }

    /**
     * One defensive request read from playerData.nPlayerDemande, with the suit it concerns kept
     * alongside so the list can be sorted and then walked by suit.
     */
    class TPlayerAppel {
        var wCouleur: TCard.Suit = TCard.Suit.undefined
        var nPlayerDemande: TStrategyAppel = TStrategyAppel(TStrategyAppel.Value.sans)
    }

    // Choisit l'entame d'un défenseur; renvoie TCard.Value.undefined si aucune carte ne convient
    private fun playDefenseChercheCoupePreneurCard(
        numOfCoupesMax: Int,
        playCardParams: TStrategyPlayCardParams,
    ): TCard {
        // The suits in allColorValues() drive every per-suit array below. Each suit's value must
        // be a valid index into those arrays.
        val couleurs = TCard.Suit.allColorValues()
        var numOfCoupesPreneur = 0

        // Counts the suits the attacker is known to trump, leaving out his long suit. A cut in his
        // own long suit is not counted as a useful cut.
        couleurs.forEach {
            if (playerData.attaqueCoupe[(it.value)] && (playerData.nPreneurLongue == TCard.Suit.undefined || ((it != playerData.nPreneurLongue)))) {
                numOfCoupesPreneur++
            }
        }

        // Against guard without or above, one known cut in the taker's hand is enough to abandon
        // this search, and the caller gets the undefined card.
        if (round.declarerBid >= TBid.guardWithout) {
            if (numOfCoupesPreneur >= 1) {
                return TCard(TCard.Value.undefined) // Pas besoin d'attaquer dans ce cas
            }
        }

        // Le preneur a assez de coupes: en 5 joueurs, on tente encore la couleur du roi appelé
        if (numOfCoupesPreneur >= numOfCoupesMax) {
            if (game.gameType == TGameType.players5) {
                // On the first trick the called suit may be forbidden, so it is tried there only
                // when game.couleurAppeleeInterdite is false. The called card must still be out
                // and not held by this player, the suit must not have been played yet, and no
                // defender must be cutting it.
                if ((pli > 0 || game.couleurAppeleeInterdite == false) &&
                    !isCardPlayed[(round.declarerPartnerCard.value.value)] &&
                    !hasPlayerGotCard(round.declarerPartnerCard) &&
                    playerData.numOfPlisInCouleur[(round.declarerPartnerCard.suit.value)] == 0 &&
                    !playerData.defenseCoupe[(round.declarerPartnerCard.suit.value)]
                ) {
                    val card2 = strategyPlayCard.playPlusBasseCouleurCard(round.declarerPartnerCard.suit)
                    // Only a small card up to the ten is led into the called suit, so an honour is
                    // never given away to the taker's partner here.
                    if (card2.value != TCard.Value.undefined && card2.rank <= TCard.Rank.ten) {
                        return card2
                    }
                }
            }
            return TCard(TCard.Value.undefined)
        }

        // Couleur où le preneur coupe probablement, pas encore jouée
        var numOfCouleursEnCours = 0
        // Counts suits already opened by at least one trick. A defender duFond only leads the
        // taker's probable cut suit while at most two suits are open.
        couleurs.forEach {
            if (playerData.numOfPlisInCouleur[(it.value)] > 0) {
                numOfCouleursEnCours++
            }
        }
        // The probable cut suit must be unopened and allowed. The other condition uses De Morgan:
        // numOfCouleursEnCours <= 2 is required only when the defender is duFond.
        if (playerData.nPreneurCoupeProbable != TCard.Suit.undefined &&
            playerData.numOfPlisInCouleur[(playerData.nPreneurCoupeProbable.value)] == 0 &&
            !isCouleurInterdite(playerData.nPreneurCoupeProbable) && ((numOfCouleursEnCours <= 2) || (defenseEntamePosition != TEntamePositionType.duFond))
        ) {
            val couleur: TCard.Suit = playerData.nPreneurCoupeProbable
            // Holding the king in a short suit, three cards or fewer, blocks this lead because
            // leading small would leave the king bare.
            if (!hasPlayerGotCard(TCard(couleur, TCard.Rank.king)) || (playerData.numOfCardsInCouleur[(couleur.value)] > 3)) {
                var card: TCard = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                // Signalling is skipped in 5-player games. Elsewhere the signalling card may come
                // back undefined.
                if (game.gameType != TGameType.players5 && card.value != TCard.Value.undefined) {
                    card = playDefenseSignalisationEntameCard(card, playCardParams) // Il va défausser meme s'il a coupé en second joueur
                    // When no signalling card fits, only a defender directly in front of the taker
                    // falls back to the plain lowest card. Other positions end this branch with
                    // nothing.
                    if (card.value == TCard.Value.undefined && defenseEntamePosition == TEntamePositionType.devantPreneur) {
                        card = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                    }
                }

                // The lead is kept to the jack or lower, so an honour is never led blind here. An
                // undefined card also falls through to the next strategy.
                if (card.value != TCard.Value.undefined && card.rank <= TCard.Rank.jack) {
                    return card
                }
            }
        }
        // Read once into a local so the long condition below indexes the same suit each time.
        val nPreneurSingletteProbable = playerData.nPreneurSingletteProbable
        if (defenseEntamePosition == TEntamePositionType.devantPreneur) {
            // Applies only in front of the taker, to a suit opened exactly once, not by the taker,
            // in which he followed. His probable singleton is then used up, and leading it again
            // makes him trump.
            if (nPreneurSingletteProbable != TCard.Suit.undefined && !playerData.couleurEntameeParPreneur[(nPreneurSingletteProbable.value)] && playerData.numOfPlisInCouleur[(nPreneurSingletteProbable.value)] == 1) {
                if (playerData.attaquantAFournit[(nPreneurSingletteProbable.value)]) {
                    if (!isCouleurInterdite(nPreneurSingletteProbable)) {
                        // Holding the master card is acceptable only in a long holding of more
                        // than three cards. Otherwise the master would be exposed.
                        if (!playerData.isMaitreDansLaCouleur[(nPreneurSingletteProbable.value)] || (playerData.numOfCardsInCouleur[(nPreneurSingletteProbable.value)] > 3)) {
                            var card: TCard = strategyPlayCard.playPlusBasseCouleurCard(nPreneurSingletteProbable)
                            if (game.gameType != TGameType.players5 && card.value != TCard.Value.undefined) {
                                card = playDefenseSignalisationEntameCard(card, playCardParams) // Il va défausser meme s'il a coupé en second joueur
                                if (card.value == TCard.Value.undefined && defenseEntamePosition == TEntamePositionType.devantPreneur) {
                                    card = strategyPlayCard.playPlusBasseCouleurCard(nPreneurSingletteProbable)
                                }
                            }
                            if (card.value != TCard.Value.undefined && card.rank <= TCard.Rank.jack) {
                                return (card)
                            }
                        }
                    }
                }
            }
        }

        // Couleurs demandées par les autres défenseurs (défausse sur maître)
        val nPlayerAppelSorted: ArrayList<TPlayerAppel> = ArrayList()
        // Collects "defausse sur maitre" requests from the other defenders only. Attacking players
        // and this defender are skipped.
        for (unPlayer in allPlayers) {
            if (playerData.joueurType[(unPlayer.value)] != JoueurType.defense) {
                continue
            }
            if (unPlayer != player) {
                TCard.Suit.allColorValues().forEach { couleur ->
                    if (!playerData.couleurEntameeParPreneur[(couleur.value)]) {
                        if (playerData.nPlayerDemande[(couleur.value)][(unPlayer.value)].value == TStrategyAppel.Value.defausseSurMaitre) {
                            val nPlayerAppel: TPlayerAppel = TPlayerAppel()
                            nPlayerAppel.wCouleur = couleur
                            nPlayerAppel.nPlayerDemande = playerData.nPlayerDemande[(couleur.value)][(unPlayer.value)]
                            nPlayerAppelSorted.add(nPlayerAppel)
                        }
                    }
                }
            }
        }

        // With a single request no sort is needed. The comparator from sorterForAppelByDateTime
        // sets the order in which suits are tried.
        if (nPlayerAppelSorted.size >= 1) {
            if (nPlayerAppelSorted.size > 1) {
                java.util.Collections.sort(nPlayerAppelSorted, sorterForAppelByDateTime())
            }
            for (appelItem in nPlayerAppelSorted) {
                val couleur = appelItem.wCouleur
                // Each filter rejects the suit and moves on to the next request. The first suit
                // passing every filter returns a card.
                if (isCouleurInterdite(couleur)) {
                    continue
                }
                // If the king or queen of the suit went to the chien, the taker holds it, and
                // answering the request would feed his honour.
                if (playerData.isCardInChien[(couleur.value)][(TCard.Rank.king.value)]) {
                    continue
                }
                if (playerData.isCardInChien[(couleur.value)][(TCard.Rank.queen.value)]) {
                    continue
                }
                // The request is honoured only while the suit is still unplayed.
                if (playerData.numOfPlisInCouleur[(couleur.value)] != 0) {
                    continue
                }
                // With three cards or fewer, leading from the king or queen would leave that
                // honour short and exposed.
                if (hasPlayerGotCard(TCard(couleur, TCard.Rank.king)) && (playerData.numOfCardsInCouleur[(couleur.value)] <= 3)) {
                    continue
                }
                if (hasPlayerGotCard(TCard(couleur, TCard.Rank.king)) && (defenseEntamePosition == TEntamePositionType.duFond)) {
                    continue
                }
                if (hasPlayerGotCard(TCard(couleur, TCard.Rank.queen)) && (playerData.numOfCardsInCouleur[(couleur.value)] <= 3)) {
                    continue
                }
                // Honour sequence leads. King, queen and cavalier all unplayed gives the cavalier.
                // King and queen gives the queen. With the king out of reach and the jack held,
                // the jack is led.
                if (hasPlayerGotCard(TCard(couleur, TCard.Rank.king)) && !isCardPlayed[(TCard(couleur, TCard.Rank.king).value.value)] &&
                    hasPlayerGotCard(TCard(couleur, TCard.Rank.queen)) && !isCardPlayed[(TCard(couleur, TCard.Rank.queen).value.value)] &&
                    hasPlayerGotCard(TCard(couleur, TCard.Rank.cavalier)) && !isCardPlayed[(TCard(couleur, TCard.Rank.cavalier).value.value)]
                ) {
                    // The top of a sequence is given up only with a strong hand in trumps or
                    // suits, or with a suit of four cards or fewer. Otherwise the search drops to
                    // the lowest card.
                    if (playerSavedData.isMainForteSurAtout ||
                        playerSavedData.isMainForteSurCouleur ||
                        (playerData.numOfCardsInCouleur[(couleur.value)] <= 4)) {
                        return TCard(couleur, TCard.Rank.cavalier)
                    }
                }
                if (hasPlayerGotCard(TCard(couleur, TCard.Rank.king)) && !isCardPlayed[(TCard(couleur, TCard.Rank.king).value.value)] &&
                    hasPlayerGotCard(TCard(couleur, TCard.Rank.queen)) && !isCardPlayed[(TCard(couleur, TCard.Rank.queen).value.value)]
                ) {
                    if (playerSavedData.isMainForteSurAtout ||
                        playerSavedData.isMainForteSurCouleur ||
                        (playerData.numOfCardsInCouleur[(couleur.value)] <= 4)) {
                        return TCard(couleur, TCard.Rank.queen)
                    }
                }
                // The king must be neither held nor already played, which means another player
                // still has it, before the jack is led.
                if (!hasPlayerGotCard(TCard(couleur, TCard.Rank.king)) && !isCardPlayed[(TCard(couleur, TCard.Rank.king).value.value)] &&
                    hasPlayerGotCard(TCard(couleur, TCard.Rank.jack)) && !isCardPlayed[(TCard(couleur, TCard.Rank.jack).value.value)]
                ) {
                    // Example: 4 cards with 2 of that suit in the chien gives no jack lead, while
                    // 4 cards with 1 in the chien allows it.
                    if ((playerData.numOfCardsInCouleur[(couleur.value)] <= 3) ||
                        ((playerData.numOfCardsInCouleur[(couleur.value)] == 4) && (playerData.numOfChienCardsInCouleur[(couleur.value)] <= 1))
                    ) { // On ne joue la petite avec 2 cartes dans le chien
                        return TCard(couleur, TCard.Rank.jack)
                    }
                }
                // Same ending as above: lowest card, signalling outside 5-player games, fallback
                // only in front of the taker, and capped at the jack.
                var card: TCard = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                if ((game.gameType != TGameType.players5) && (card.value != TCard.Value.undefined)) {
                    card = playDefenseSignalisationEntameCard(card, playCardParams) // Il va défausser meme s'il a coupé en second joueur
                    if (card.value == TCard.Value.undefined && (defenseEntamePosition == TEntamePositionType.devantPreneur)) {
                        card = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                    }
                }
                if (card.value != TCard.Value.undefined && card.rank <= TCard.Rank.jack) {
                    return card
                }
            }
        }

        // The long-suit attacks below apply only to bids under guard without, where the chien is
        // known. Higher bids skip straight to the shared fallbacks.
        if (round.declarerBid < TBid.guardWithout) {
            // recherche une couleur d'au moins 5 cartes avec roi, dame et cavalier
            TCard.Suit.allColorValues().forEach { couleur ->
                if (!isCouleurInterdite(couleur) && (!playerData.attaqueCoupe[(couleur.value)] && !playerData.couleurEntameeParPreneur[(couleur.value)])) {
                    // The suit must be unopened and have fewer than 3 cards in the chien. The
                    // taker's potential length there is limited.
                    if ((playerData.numOfPlisInCouleur[(couleur.value)] == 0) && (playerData.numOfChienCardsInCouleur[(couleur.value)] < 3)) {
                        if (hasPlayerGotCard(TCard(couleur, TCard.Rank.king)) && hasPlayerGotCard(TCard(couleur, TCard.Rank.queen)) && hasPlayerGotCard(TCard(couleur, TCard.Rank.cavalier))) {
                            if (playerData.numOfCardsInCouleur[(couleur.value)] >= 5) {
                                val card: TCard = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                                if (card.value != TCard.Value.undefined) {
                                    // Here the signalling card is preferred, but if it is
                                    // undefined the plain lowest card is still led, even
                                    // devantPreneur does not matter here.
                                    val card2: TCard = playDefenseSignalisationEntameCard(card, playCardParams)
                                    if (card2.value != TCard.Value.undefined) {
                                        return card2
                                    }
                                    return card
                                }
                            }
                        }
                    }
                }
            }

            // recherche une couleur d'au moins 6 cartes avec roi et dame, sans carte au chien
            TCard.Suit.allColorValues().forEach { couleur ->
                if (!isCouleurInterdite(couleur) && (!playerData.attaqueCoupe[(couleur.value)] && !playerData.couleurEntameeParPreneur[(couleur.value)])) {
                    // Stricter than the pass above: no card of the suit may be in the chien, in
                    // exchange for needing only king and queen with six cards.
                    if ((playerData.numOfPlisInCouleur[(couleur.value)] == 0) && (playerData.numOfChienCardsInCouleur[(couleur.value)] < 1)) {
                        if (hasPlayerGotCard(TCard(couleur, TCard.Rank.king)) && hasPlayerGotCard(TCard(couleur, TCard.Rank.queen))) {
                            if (playerData.numOfCardsInCouleur[(couleur.value)] >= 6) {
                                val card: TCard = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                                if (card.value != TCard.Value.undefined) {
                                    val card2: TCard = playDefenseSignalisationEntameCard(card, playCardParams)
                                    if (card2.value != TCard.Value.undefined) {
                                        return card2
                                    }
                                    return card
                                }
                            }
                        }
                    }
                }
            }

            // recherche une couleur d'au moins 7 cartes avec le roi ou la dame
            TCard.Suit.allColorValues().forEach { couleur ->
                if (!isCouleurInterdite(couleur) && (!playerData.attaqueCoupe[(couleur.value)] && !playerData.couleurEntameeParPreneur[(couleur.value)])) {
                    // Only one of king or queen is needed, but the suit must be at least seven
                    // long.
                    if ((playerData.numOfPlisInCouleur[(couleur.value)] == 0) && (playerData.numOfChienCardsInCouleur[(couleur.value)] < 3)) {
                        if (hasPlayerGotCard(TCard(couleur, TCard.Rank.king)) || hasPlayerGotCard(TCard(couleur, TCard.Rank.queen))) {
                            if (playerData.numOfCardsInCouleur[(couleur.value)] >= 7) {
                                // Rejects the suit when the chien held the king and this hand
                                // lacks either the queen or the cavalier to follow it up.
                                if (!(playerData.isCardInChien[(couleur.value)][(TCard.Rank.king.value)] && (!playerData.hasCardInCouleur[(couleur.value)][(TCard.Rank.queen.value)] || !playerData.hasCardInCouleur[(couleur.value)][(TCard.Rank.cavalier.value)]))) {
                                    // The queen in the chien also rejects the suit.
                                    if (!playerData.isCardInChien[(couleur.value)][(TCard.Rank.queen.value)]) {
                                        var card: TCard
                                        // Holding the king duFond blocks this lead. Without the
                                        // king, any position may lead.
                                        if (!hasPlayerGotCard(TCard(couleur, TCard.Rank.king)) || (defenseEntamePosition != TEntamePositionType.duFond)) {
                                            card = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                                            if (game.gameType != TGameType.players5) {
                                                // Here a small card above the jack is turned into
                                                // undefined before signalling, so no fallback to the
                                                // plain lowest card happens.
                                                card = if ((card.value != TCard.Value.undefined) && (card.rank <= TCard.Rank.jack)) {
                                                    playDefenseSignalisationEntameCard(card, playCardParams) // Il va défausser meme s'il a coupé en second joueur
                                                } else {
                                                    TCard(TCard.Value.undefined)
                                                }
                                            }
                                            if (card.value != TCard.Value.undefined) {
                                                return card
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // En 5 joueurs, hors entame devant le preneur, joue dans la couleur du roi appelé
            if ((game.gameType == TGameType.players5) && ((pli > 0 || game.couleurAppeleeInterdite == false)) && (defenseEntamePosition != TEntamePositionType.devantPreneur)) {
                if (((!isCardPlayed[(round.declarerPartnerCard.value.value)])) && (!hasPlayerGotCard(round.declarerPartnerCard)) &&
                    (playerData.numOfPlisInCouleur[(round.declarerPartnerCard.suit.value)] == 0) &&
                    !playerData.defenseCoupe[(round.declarerPartnerCard.suit.value)]
                ) {
                    val card2 = strategyPlayCard.playPlusBasseCouleurCard(round.declarerPartnerCard.suit)
                    if (card2.value != TCard.Value.undefined && card2.rank <= TCard.Rank.ten) {
                        return card2
                    }
                }
            }

            // Couleur d'au moins 4 cartes avec la dame sans le cavalier, roi absent du chien
            if (defenseEntamePosition == TEntamePositionType.devantPreneur) {
                // couleursChienTrieesParLongueur is read at indices 0..3, so it must hold exactly
                // the four suits.
                for (i in 0..3) {
                    val couleur = playerData.couleursChienTrieesParLongueur[i]
                    if (isCouleurInterdite(couleur)) {
                        continue
                    }
                    if (playerData.attaqueCoupe[(couleur.value)]) {
                        continue
                    }
                    if (playerData.couleurEntameeParPreneur[(couleur.value)]) {
                        continue
                    }
                    if (playerData.numOfPlisInCouleur[(couleur.value)] != 0) {
                        continue
                    }
                    // Four or more cards with the queen but without the cavalier, and no king in
                    // the chien. The queen stays protected while a small card is led.
                    if (playerData.numOfCardsInCouleur[(couleur.value)] >= 4) {
                        if (!playerData.isCardInChien[(couleur.value)][(TCard.Rank.king.value)]) {
                            if (playerData.hasCardInCouleur[(couleur.value)][(TCard.Rank.queen.value)] && !playerData.hasCardInCouleur[(couleur.value)][(TCard.Rank.cavalier.value)]) {
                                var card: TCard = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                                if (game.gameType != TGameType.players5) {
                                    card = if ((card.value != TCard.Value.undefined) && (card.rank <= TCard.Rank.jack)) {
                                        playDefenseSignalisationEntameCard(card, playCardParams) // Il va défausser meme s'il a coupé en second joueur
                                    } else {
                                        TCard(TCard.Value.undefined)
                                    }
                                }
                                if (card.value != TCard.Value.undefined) {
                                    return card
                                }
                            }
                        }
                    }
                }
            }

            // Couleur d'au moins 3 cartes avec dame et cavalier, roi absent du chien;
            // la carte jouée suit la convention de signalisation
            if (defenseEntamePosition == TEntamePositionType.devantPreneur) {
                for (i in 0..3) {
                    val couleur = playerData.couleursChienTrieesParLongueur[i]
                    if (isCouleurInterdite(couleur)) {
                        continue
                    }
                    if (playerData.attaqueCoupe[(couleur.value)]) {
                        continue
                    }
                    if (playerData.couleurEntameeParPreneur[(couleur.value)]) {
                        continue
                    }
                    if (playerData.numOfPlisInCouleur[(couleur.value)] != 0) {
                        continue
                    }
                    // Three or more cards with queen and cavalier, and no king in the chien. Only
                    // cards up to the ten may be led.
                    if (playerData.numOfCardsInCouleur[(couleur.value)] >= 3) {
                        if (!playerData.isCardInChien[(couleur.value)][(TCard.Rank.king.value)]) {
                            if (playerData.hasCardInCouleur[(couleur.value)][(TCard.Rank.queen.value)] && playerData.hasCardInCouleur[(couleur.value)][(TCard.Rank.cavalier.value)]) {
                                var card: TCard = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                                if (game.gameType != TGameType.players5) {
                                    card = if ((card.value != TCard.Value.undefined) && (card.rank <= TCard.Rank.ten)) {
                                        // With odd/even signalling, playCouleurSuperieurPaireCard
                                        // is asked for a card above a four of the suit. With fft
                                        // signalling, playCouleurSuperieurCard is asked for one
                                        // above the five. Any answer above the ten is refused.
                                        when (game.signaling) {
                                            TSignaling.oddeven -> {
                                                val pairs: TCard = TCard(couleur, TCard.Rank.four)
                                                card = playCouleurSuperieurPaireCard(pairs)
                                                if ((card.value == TCard.Value.undefined) || (card.rank > TCard.Rank.ten)) {
                                                    TCard(TCard.Value.undefined)
                                                } else {
                                                    card
                                                }
                                            }

                                            TSignaling.fft -> {
                                                val five: TCard = TCard(couleur, TCard.Rank.five)
                                                card = strategyPlayCard.playCouleurSuperieurCard(five)
                                                if ((card.value == TCard.Value.undefined) || (card.rank > TCard.Rank.ten)) {
                                                    TCard(TCard.Value.undefined)
                                                } else {
                                                    card
                                                }
                                            }

                                            else -> card
                                        }
                                    } else {
                                        TCard(TCard.Value.undefined)
                                    }
                                }
                                if (card.value != TCard.Value.undefined) {
                                    return card
                                }
                            }
                        }
                    }
                }
            }

            // Only when the taker has at least one known cut. The suit must have the queen in the
            // chien, the king not in the chien, and the king not in this hand.
            if ((defenseEntamePosition == TEntamePositionType.devantPreneur) && (numOfCoupesPreneur > 0)) {
                // Recherche une couleur avec une dame dans le chien et pas de roi
                for (i in 0..3) {
                    val couleur = playerData.couleursChienTrieesParLongueur[i]
                    if (isCouleurInterdite(couleur)) {
                        continue
                    }
                    if (playerData.attaqueCoupe[(couleur.value)]) {
                        continue
                    }
                    if (playerData.couleurEntameeParPreneur[(couleur.value)]) {
                        continue
                    }
                    if (playerData.numOfPlisInCouleur[(couleur.value)] != 0) {
                        continue
                    }
                    if (playerData.isCardInChien[(couleur.value)][(TCard.Rank.queen.value)]) {
                        if (!playerData.isCardInChien[(couleur.value)][(TCard.Rank.king.value)]) {
                            if (!playerData.hasCardInCouleur[(couleur.value)][(TCard.Rank.king.value)]) {
                                var card: TCard = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                                if (game.gameType != TGameType.players5) {
                                    card = if ((card.value != TCard.Value.undefined) && (card.rank <= TCard.Rank.jack)) {
                                        playDefenseSignalisationEntameCard(card, playCardParams)
                                    } else {
                                        TCard(TCard.Value.undefined)
                                    }
                                }
                                if (card.value != TCard.Value.undefined) {
                                    return card
                                }
                            }
                        }
                    }
                }
            }

            // Sans coupe chez le preneur et avec trois rois: couleur courte avec le roi,
            // on joue la dame ou la plus haute carte
            if ((defenseEntamePosition == TEntamePositionType.devantPreneur) && (numOfCoupesPreneur == 0) && (playerData.numOfRois == 3)) {
                for (i in 0..3) {
                    val couleur = playerData.couleursChienTrieesParLongueur[i]
                    if (isCouleurInterdite(couleur)) {
                        continue
                    }
                    if (playerData.attaqueCoupe[(couleur.value)]) {
                        continue
                    }
                    if (playerData.couleurEntameeParPreneur[(couleur.value)]) {
                        continue
                    }
                    if (playerData.numOfPlisInCouleur[(couleur.value)] != 0) {
                        continue
                    }
                    if (playerData.isCardInChien[(couleur.value)][(TCard.Rank.queen.value)]) {
                        continue
                    }
                    if (playerData.hasCardInCouleur[(couleur.value)][(TCard.Rank.king.value)]) {
                        if (playerData.numOfCardsInCouleur[(couleur.value)] <= 3) {
                            // The queen is led first if held and unplayed. Otherwise
                            // playPlusHauteCouleurCard picks the highest card.
                            if (hasPlayerGotCard(TCard(couleur, TCard.Rank.queen)) && !isCardPlayed[(TCard(couleur, TCard.Rank.queen).value.value)]) {
                                return TCard(couleur, TCard.Rank.queen)
                            }
                            val card: TCard = strategyPlayCard.playPlusHauteCouleurCard(couleur)
                            if (card.value != TCard.Value.undefined) {
                                return card
                            }
                        }
                    }
                }
            }

            // Couleurs triées par longueur dans le chien; à longueur égale, on préfère
            // la couleur la plus longue en main, puis la mieux évaluée
            var minNumOfCardToPlay = 0 // 0 au depart
            for (i in 0..3) {
                if (i < minNumOfCardToPlay) { // C'est déjà testé
                    continue
                }
                // prend la première couleur par longueur dans le chien
                var couleur = playerData.couleursChienTrieesParLongueur[i]
                // Si la longueur est la même dans le chien
                if (i < 3) {
                    var j = i + 1
                    while (j < 4) {
                        // The scan stops at the first suit with a different chien length. Only
                        // suits tied on chien length compete.
                        if (playerData.numOfChienCardsInCouleur[(playerData.couleursChienTrieesParLongueur[j].value)] != playerData.numOfChienCardsInCouleur[(playerData.couleursChienTrieesParLongueur[i].value)]) {
                            break
                        }

                        // prend le couleur la plus longue dans le jeu
                        if (playerData.numOfCardsInCouleur[(playerData.couleursChienTrieesParLongueur[j].value)] >
                            playerData.numOfCardsInCouleur[(playerData.couleursChienTrieesParLongueur[i].value)]
                        ) {
                            couleur = playerData.couleursChienTrieesParLongueur[j]
                            minNumOfCardToPlay = j + 1
                            break
                        }

                        // sinon la mieux évaluée
                        if (playerData.numOfCardsInCouleur[(playerData.couleursChienTrieesParLongueur[j].value)] ==
                            playerData.numOfCardsInCouleur[(playerData.couleursChienTrieesParLongueur[i].value)]
                        ) {
                            // With equal chien and hand lengths, the higher wEvaluationCouleur
                            // wins. Strict comparisons keep the earlier index on a full tie.
                            if (playerData.wEvaluationCouleur[(playerData.couleursChienTrieesParLongueur[j].value)] > playerData.wEvaluationCouleur[(playerData.couleursChienTrieesParLongueur[i].value)]) {
                                couleur = playerData.couleursChienTrieesParLongueur[j]
                                minNumOfCardToPlay = j + 1
                                break
                            }
                        }
                        j++
                    }
                }
                if (!isCouleurInterdite(couleur)) {
                    if (!playerData.attaqueCoupe[(couleur.value)]) {
                        if (!playerData.couleurEntameeParPreneur[(couleur.value)]) {
                            // A king in the chien is acceptable only when this hand holds both
                            // queen and cavalier behind it. A queen in the chien always rejects
                            // the suit in this pass.
                            if (!playerData.isCardInChien[(couleur.value)][(TCard.Rank.king.value)] || (playerData.hasCardInCouleur[(couleur.value)][(TCard.Rank.queen.value)] && playerData.hasCardInCouleur[(couleur.value)][(TCard.Rank.cavalier.value)])) {
                                if (!playerData.isCardInChien[(couleur.value)][(TCard.Rank.queen.value)]) {
                                    if (playerData.numOfPlisInCouleur[(couleur.value)] == 0) {
                                        if (!hasPlayerGotCard(TCard(couleur, TCard.Rank.king)) || (playerData.numOfCardsInCouleur[(couleur.value)] > 3)) {
                                            if (!hasPlayerGotCard(TCard(couleur, TCard.Rank.king)) || (defenseEntamePosition != TEntamePositionType.duFond)) {
                                                // A queen in a suit of three cards or fewer may be
                                                // led from only by a defender not in front of the
                                                // taker.
                                                if (!hasPlayerGotCard(TCard(couleur, TCard.Rank.queen)) || (playerData.numOfCardsInCouleur[(couleur.value)] > 3) || (defenseEntamePosition != TEntamePositionType.devantPreneur)) {
                                                    // A queen doubleton alone, with no king and no
                                                    // cavalier, is never led from.
                                                    if (!hasPlayerGotCard(TCard(couleur, TCard.Rank.queen)) || hasPlayerGotCard(TCard(couleur, TCard.Rank.king)) || hasPlayerGotCard(TCard(couleur, TCard.Rank.cavalier)) || (playerData.numOfCardsInCouleur[(couleur.value)] > 2)) {
                                                        if (hasPlayerGotCard(TCard(couleur, TCard.Rank.king)) && !isCardPlayed[(TCard(couleur, TCard.Rank.king).value.value)] &&
                                                            hasPlayerGotCard(TCard(couleur, TCard.Rank.queen)) && !isCardPlayed[(TCard(couleur, TCard.Rank.queen).value.value)] &&
                                                            hasPlayerGotCard(TCard(couleur, TCard.Rank.cavalier)) && !isCardPlayed[(TCard(couleur, TCard.Rank.cavalier).value.value)]
                                                        ) {
                                                            if (playerSavedData.isMainForteSurAtout ||
                                                                playerSavedData.isMainForteSurCouleur ||
                                                                (playerData.numOfCardsInCouleur[(couleur.value)] <= 4)) {
                                                                return TCard(couleur, TCard.Rank.cavalier)
                                                            }
                                                        }
                                                        if (hasPlayerGotCard(TCard(couleur, TCard.Rank.king)) && !isCardPlayed[(TCard(couleur, TCard.Rank.king).value.value)] &&
                                                            hasPlayerGotCard(TCard(couleur, TCard.Rank.queen)) && !isCardPlayed[(TCard(couleur, TCard.Rank.queen).value.value)]
                                                        ) {
                                                            if (playerSavedData.isMainForteSurAtout ||
                                                                playerSavedData.isMainForteSurCouleur ||
                                                                (playerData.numOfCardsInCouleur[(couleur.value)] <= 4)) {
                                                                return TCard(couleur, TCard.Rank.queen)
                                                            }
                                                        }
                                                        if (!hasPlayerGotCard(TCard(couleur, TCard.Rank.king)) && !isCardPlayed[(TCard(couleur, TCard.Rank.king).value.value)] &&
                                                            hasPlayerGotCard(TCard(couleur, TCard.Rank.jack)) && !isCardPlayed[(TCard(couleur, TCard.Rank.jack).value.value)]
                                                        ) {
                                                            if ((playerData.numOfCardsInCouleur[(couleur.value)] <= 3) ||
                                                                ((playerData.numOfCardsInCouleur[(couleur.value)] == 4) &&
                                                                    (playerData.numOfChienCardsInCouleur[(couleur.value)] <= 1))
                                                            ) { // On ne joue la petite avec 2 cartes dans le chien
                                                                return TCard(couleur, TCard.Rank.jack)
                                                            }
                                                        }
                                                        if (!hasPlayerGotCard(TCard(couleur, TCard.Rank.king)) && !isCardPlayed[(TCard(couleur, TCard.Rank.king).value.value)] &&
                                                            hasPlayerGotCard(TCard(couleur, TCard.Rank.jack)) && !isCardPlayed[(TCard(couleur, TCard.Rank.jack).value.value)] &&
                                                            hasPlayerGotCard(TCard(couleur, TCard.Rank.cavalier)) && !isCardPlayed[(TCard(couleur, TCard.Rank.cavalier).value.value)]
                                                        ) {
                                                            // Holding jack and cavalier without the king, a
                                                            // defender duFond leads the jack in suits of up to
                                                            // six cards.
                                                            if ((defenseEntamePosition == TEntamePositionType.duFond) && (playerData.numOfCardsInCouleur[(couleur.value)] <= 6)) {
                                                                return TCard(couleur, TCard.Rank.jack)
                                                            }
                                                        }
                                                        var card: TCard = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                                                        if (game.gameType != TGameType.players5) {
                                                            card = if ((card.value != TCard.Value.undefined) && (card.rank <= TCard.Rank.jack)) {
                                                                playDefenseSignalisationEntameCard(card, playCardParams) // Il va défausser meme s'il a coupé en second joueur
                                                            } else {
                                                                TCard(TCard.Value.undefined)
                                                            }
                                                        }
                                                        if (card.value != TCard.Value.undefined) {
                                                            return card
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
            }
            // A second pass with looser rules. Ties are broken on hand length only, and a queen in
            // the chien is allowed in front of the taker.
            var minNumOfCardToPlay2 = 0 // Zéro au depart
            for (i in 0..3) {
                if (i < minNumOfCardToPlay2) { // C'est déjà testé
                    continue
                }
                // prend la première couleur par longueur dans le chien
                var couleur = playerData.couleursChienTrieesParLongueur[i]
                // Si la longueur est la même dans le chien
                if (i < 3) { // From a long suit ...
                    var j = i + 1
                    while (j < 4) {
                        if (playerData.numOfChienCardsInCouleur[(playerData.couleursChienTrieesParLongueur[j].value)] != playerData.numOfChienCardsInCouleur[(playerData.couleursChienTrieesParLongueur[i].value)]) {
                            break
                        }

                        // prend le couleur la plus longue dans le jeu
                        if (playerData.numOfCardsInCouleur[(playerData.couleursChienTrieesParLongueur[j].value)] >
                            playerData.numOfCardsInCouleur[(playerData.couleursChienTrieesParLongueur[i].value)]
                        ) {
                            couleur = playerData.couleursChienTrieesParLongueur[j]
                            minNumOfCardToPlay2 = j + 1
                            break
                        }
                        j++
                    }
                }
                if (!isCouleurInterdite(couleur)) {
                    if (!playerData.attaqueCoupe[(couleur.value)]) {
                        if (!playerData.couleurEntameeParPreneur[(couleur.value)]) {
                            if (!playerData.isCardInChien[(couleur.value)][(TCard.Rank.king.value)] || (playerData.hasCardInCouleur[(couleur.value)][(TCard.Rank.queen.value)] && playerData.hasCardInCouleur[(couleur.value)][(TCard.Rank.cavalier.value)])) {
                                if (!playerData.isCardInChien[(couleur.value)][(TCard.Rank.queen.value)] || (defenseEntamePosition == TEntamePositionType.devantPreneur)) {
                                    if (playerData.numOfPlisInCouleur[(couleur.value)] == 0) {
                                        // A king or queen in a short suit is allowed when the
                                        // chien holds no card of that suit.
                                        if (!hasPlayerGotCard(TCard(couleur, TCard.Rank.king)) || (playerData.numOfCardsInCouleur[(couleur.value)] > 3) || (playerData.numOfChienCardsInCouleur[(couleur.value)] <= 0)) {
                                            if (!hasPlayerGotCard(TCard(couleur, TCard.Rank.king)) || (defenseEntamePosition != TEntamePositionType.duFond)) {
                                                if (!hasPlayerGotCard(TCard(couleur, TCard.Rank.queen)) || (playerData.numOfCardsInCouleur[(couleur.value)] > 3) || (playerData.numOfChienCardsInCouleur[(couleur.value)] <= 0)) {
                                                    if (!hasPlayerGotCard(TCard(couleur, TCard.Rank.queen)) || hasPlayerGotCard(TCard(couleur, TCard.Rank.king)) || hasPlayerGotCard(TCard(couleur, TCard.Rank.cavalier)) || (playerData.numOfCardsInCouleur[(couleur.value)] > 2)) {
                                                        if (hasPlayerGotCard(TCard(couleur, TCard.Rank.king)) && !isCardPlayed[(TCard(couleur, TCard.Rank.king).value.value)] &&
                                                            hasPlayerGotCard(TCard(couleur, TCard.Rank.queen)) && !isCardPlayed[(TCard(couleur, TCard.Rank.queen).value.value)] &&
                                                            hasPlayerGotCard(TCard(couleur, TCard.Rank.cavalier)) && !isCardPlayed[(TCard(couleur, TCard.Rank.cavalier).value.value)]
                                                        ) {
                                                            if (playerSavedData.isMainForteSurAtout ||
                                                                playerSavedData.isMainForteSurCouleur ||
                                                                (playerData.numOfCardsInCouleur[(couleur.value)] <= 4)) {
                                                                return TCard(couleur, TCard.Rank.cavalier)
                                                            }
                                                        }
                                                        if (hasPlayerGotCard(TCard(couleur, TCard.Rank.king)) && !isCardPlayed[(TCard(couleur, TCard.Rank.king).value.value)] &&
                                                            hasPlayerGotCard(TCard(couleur, TCard.Rank.queen)) && !isCardPlayed[(TCard(couleur, TCard.Rank.queen).value.value)]
                                                        ) {
                                                            if (playerSavedData.isMainForteSurAtout ||
                                                                playerSavedData.isMainForteSurCouleur ||
                                                                (playerData.numOfCardsInCouleur[(couleur.value)] <= 4)) {
                                                                return TCard(couleur, TCard.Rank.queen)
                                                            }
                                                        }
                                                        if (!hasPlayerGotCard(TCard(couleur, TCard.Rank.king)) && !isCardPlayed[(TCard(couleur, TCard.Rank.king).value.value)] &&
                                                            hasPlayerGotCard(TCard(couleur, TCard.Rank.jack)) && !isCardPlayed[(TCard(couleur, TCard.Rank.jack).value.value)]
                                                        ) {
                                                            if ((playerData.numOfCardsInCouleur[(couleur.value)] <= 3) ||
                                                                ((playerData.numOfCardsInCouleur[(couleur.value)] == 4) &&
                                                                    (playerData.numOfChienCardsInCouleur[(couleur.value)] <= 1))
                                                            ) { // On ne joue la petite avec 2 cartes dans le chien dans la mesure du possible
                                                                return TCard(couleur, TCard.Rank.jack)
                                                            }
                                                        }
                                                        var card: TCard = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                                                        if (game.gameType != TGameType.players5) {
                                                            // Here, unlike the first pass, a failed signal in
                                                            // front of the taker falls back to the plain lowest
                                                            // card.
                                                            if ((card.value != TCard.Value.undefined) && (card.rank <= TCard.Rank.jack)) {
                                                                card = playDefenseSignalisationEntameCard(card, playCardParams) // Il va défausser même s'il a coupé en second joueur
                                                                if (card.value == TCard.Value.undefined && defenseEntamePosition == TEntamePositionType.devantPreneur) {
                                                                    card = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                                                                }
                                                            } else {
                                                                card = TCard(TCard.Value.undefined)
                                                            }
                                                        }
                                                        if (card.value != TCard.Value.undefined) {
                                                            return card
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
            }
        }

        // Couleurs de la plus longue à la plus courte en main
        var couleursTrieesParLongueurReversed: List<TCard.Suit> = playerData.couleursTrieesParLongueur.reversed()
        var numOfCouleurs: Int = couleursTrieesParLongueurReversed.size
        var counter = 0
        while (counter < numOfCouleurs) {
            val wCouleur = couleursTrieesParLongueurReversed[(counter)]
            if (!isCouleurInterdite(wCouleur)) {
                if (!playerData.attaqueCoupe[(wCouleur.value)]) {
                    if (!playerData.couleurEntameeParPreneur[(wCouleur.value)]) {
                        if (!playerData.isCardInChien[(wCouleur.value)][(TCard.Rank.king.value)] || (playerData.hasCardInCouleur[(wCouleur.value)][(TCard.Rank.queen.value)] && playerData.hasCardInCouleur[(wCouleur.value)][(TCard.Rank.cavalier.value)])) {
                            if (!playerData.isCardInChien[(wCouleur.value)][(TCard.Rank.queen.value)] || (defenseEntamePosition == TEntamePositionType.devantPreneur)) {
                                if (playerData.numOfPlisInCouleur[(wCouleur.value)] == 0) {
                                    if (!hasPlayerGotCard(TCard(wCouleur, TCard.Rank.king)) || (defenseEntamePosition != TEntamePositionType.duFond)) {
                                        // Under guard without or above, leading from a king is
                                        // allowed, since no chien card is known to the taker. The
                                        // queen-length check is also waived.
                                        if (!hasPlayerGotCard(TCard(wCouleur, TCard.Rank.king)) || (round.declarerBid >= TBid.guardWithout)) {
                                            if (!hasPlayerGotCard(TCard(wCouleur, TCard.Rank.queen)) || (round.declarerBid >= TBid.guardWithout) || (playerData.numOfCardsInCouleur[(wCouleur.value)] > 3)) {
                                                if (!hasPlayerGotCard(TCard(wCouleur, TCard.Rank.queen)) || hasPlayerGotCard(TCard(wCouleur, TCard.Rank.king)) || hasPlayerGotCard(TCard(wCouleur, TCard.Rank.cavalier)) || (playerData.numOfCardsInCouleur[(wCouleur.value)] > 2)) {
                                                    if (hasPlayerGotCard(TCard(wCouleur, TCard.Rank.king)) && !isCardPlayed[(TCard(wCouleur, TCard.Rank.king).value.value)] &&
                                                        hasPlayerGotCard(TCard(wCouleur, TCard.Rank.queen)) && !isCardPlayed[(TCard(wCouleur, TCard.Rank.queen).value.value)] &&
                                                        hasPlayerGotCard(TCard(wCouleur, TCard.Rank.cavalier)) && !isCardPlayed[(TCard(wCouleur, TCard.Rank.cavalier).value.value)]
                                                    ) {
                                                        if (playerSavedData.isMainForteSurAtout ||
                                                            playerSavedData.isMainForteSurCouleur ||
                                                            (playerData.numOfCardsInCouleur[(wCouleur.value)] <= 4)) {
                                                            return TCard(wCouleur, TCard.Rank.cavalier)
                                                        }
                                                    }
                                                    if (hasPlayerGotCard(TCard(wCouleur, TCard.Rank.king)) && !isCardPlayed[(TCard(wCouleur, TCard.Rank.king).value.value)] &&
                                                        hasPlayerGotCard(TCard(wCouleur, TCard.Rank.queen)) && !isCardPlayed[(TCard(wCouleur, TCard.Rank.queen).value.value)]
                                                    ) {
                                                        if (playerSavedData.isMainForteSurAtout ||
                                                            playerSavedData.isMainForteSurCouleur ||
                                                            (playerData.numOfCardsInCouleur[(wCouleur.value)] <= 4)) {
                                                            return TCard(wCouleur, TCard.Rank.queen)
                                                        }
                                                    }
                                                    if (!hasPlayerGotCard(TCard(wCouleur, TCard.Rank.king)) && !isCardPlayed[(TCard(wCouleur, TCard.Rank.king).value.value)] &&
                                                        hasPlayerGotCard(TCard(wCouleur, TCard.Rank.jack)) && !isCardPlayed[(TCard(wCouleur, TCard.Rank.jack).value.value)]
                                                    ) {
                                                        if ((playerData.numOfCardsInCouleur[(wCouleur.value)] <= 3) ||
                                                            ((playerData.numOfCardsInCouleur[(wCouleur.value)] == 4) &&
                                                                (playerData.numOfChienCardsInCouleur[(wCouleur.value)] <= 1))
                                                        ) { // On ne joue la petite avec 2 cartes dans le chien
                                                            return TCard(wCouleur, TCard.Rank.jack)
                                                        }
                                                    }
                                                    // Under guard without or above, a king-queen suit of
                                                    // five cards or fewer leads the queen, and a king
                                                    // alone in such a suit leads the king.
                                                    if (round.declarerBid >= TBid.guardWithout) {
                                                        if (hasPlayerGotCard(TCard(wCouleur, TCard.Rank.king)) && hasPlayerGotCard(TCard(wCouleur, TCard.Rank.queen)) && !isCardPlayed[(TCard(wCouleur, TCard.Rank.queen).value.value)]) {
                                                            if (playerData.numOfCardsInCouleur[(wCouleur.value)] <= 5) {
                                                                return TCard(wCouleur, TCard.Rank.queen)
                                                            }
                                                        }
                                                        if (hasPlayerGotCard(TCard(wCouleur, TCard.Rank.king)) && !isCardPlayed[(TCard(wCouleur, TCard.Rank.king).value.value)]) {
                                                            if (playerData.numOfCardsInCouleur[(wCouleur.value)] <= 5) {
                                                                return TCard(wCouleur, TCard.Rank.king)
                                                            }
                                                        }
                                                    }
                                                    var card: TCard = strategyPlayCard.playPlusBasseCouleurCard(wCouleur)
                                                    if (game.gameType != TGameType.players5) {
                                                        card = if ((card.value != TCard.Value.undefined) && (card.rank <= TCard.Rank.jack)) {
                                                            playDefenseSignalisationEntameCard(card, playCardParams) // Il va défausser meme s'il a coupé en second joueur
                                                        } else {
                                                            TCard(TCard.Value.undefined)
                                                        }
                                                    }
                                                    if (card.value != TCard.Value.undefined) {
                                                        return card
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
            counter = counter + 1
        }

        // A partir du 6e pli, petite carte hors honneurs avec signalisation
        couleursTrieesParLongueurReversed = playerData.couleursTrieesParLongueur.reversed()
        for (wCouleur in couleursTrieesParLongueurReversed) {
            if (!playerData.attaqueCoupe[(wCouleur.value)]) {
                if (!playerData.couleurEntameeParPreneur[(wCouleur.value)]) {
                    if (!playerData.hasCardInCouleur[(wCouleur.value)][(TCard.Rank.king.value)] || (defenseEntamePosition != TEntamePositionType.duFond)) {
                        // With no attacker cut or taker lead in the suit, and king/queen-in-chien
                        // checks waived above guard without, a signalled small card is returned
                        // only when signalling yields one.
                        if (!hasPlayerGotCard(TCard(wCouleur, TCard.Rank.queen)) || (round.declarerBid >= TBid.guardWithout) || (playerData.numOfCardsInCouleur[(wCouleur.value)] > 3)) {
                            if ((round.declarerBid >= TBid.guardWithout) || !(playerData.isCardInChien[(wCouleur.value)][(TCard.Rank.king.value)] || playerData.isCardInChien[(wCouleur.value)][(TCard.Rank.queen.value)])) {
                                if (playerData.numOfPlisInCouleur[(wCouleur.value)] == 0) {
                                    if (pli >= 6) {
                                        val card: TCard = playPlusBasseCouleurNonHonneurCard(wCouleur)
                                        if (card.value != TCard.Value.undefined) {
                                            if (card.rank <= TCard.Rank.jack) {
                                                val card2: TCard = playDefenseSignalisationEntameCard(card, playCardParams)
                                                if (card2.value != TCard.Value.undefined) {
                                                    return card2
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

        // Idem sans condition sur la dame
        couleursTrieesParLongueurReversed = playerData.couleursTrieesParLongueur.reversed()
        // Same as the previous loop without the queen-length condition.
        for (wCouleur in couleursTrieesParLongueurReversed) {
            if (!playerData.attaqueCoupe[(wCouleur.value)]) {
                if (!playerData.couleurEntameeParPreneur[(wCouleur.value)]) {
                    if (!playerData.hasCardInCouleur[(wCouleur.value)][(TCard.Rank.king.value)] || (defenseEntamePosition != TEntamePositionType.duFond)) {
                        if ((round.declarerBid >= TBid.guardWithout) || !(playerData.isCardInChien[(wCouleur.value)][(TCard.Rank.king.value)] || playerData.isCardInChien[(wCouleur.value)][(TCard.Rank.queen.value)])) {
                            if (playerData.numOfPlisInCouleur[(wCouleur.value)] == 0) {
                                if (pli >= 6) {
                                    val card: TCard = playPlusBasseCouleurNonHonneurCard(wCouleur)
                                    if (card.value != TCard.Value.undefined) {
                                        if (card.rank <= TCard.Rank.jack) {
                                            val card2: TCard = playDefenseSignalisationEntameCard(card, playCardParams)
                                            if (card2.value != TCard.Value.undefined) {
                                                return card2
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

        // Sans signalisation possible, devant le preneur on joue la plus basse
        couleursTrieesParLongueurReversed = playerData.couleursTrieesParLongueur.reversed()
        // From the sixth trick, when signalling fails directly in front of the taker, the plain
        // lowest card of the suit is returned. In other cases this loop returns nothing for the
        // suit.
        for (wCouleur in couleursTrieesParLongueurReversed) {
            if (playerData.attaqueCoupe[(wCouleur.value)]) {
                continue
            }
            if (playerData.couleurEntameeParPreneur[(wCouleur.value)]) {
                continue
            }
            if (playerData.numOfPlisInCouleur[(wCouleur.value)] != 0) {
                continue
            }
            if (playerData.hasCardInCouleur[(wCouleur.value)][(TCard.Rank.king.value)] && (defenseEntamePosition == TEntamePositionType.duFond)) {
                continue
            }
            if ((round.declarerBid < TBid.guardWithout) && (playerData.isCardInChien[(wCouleur.value)][(TCard.Rank.king.value)] || playerData.isCardInChien[(wCouleur.value)][(TCard.Rank.queen.value)])) {
                continue
            }
            if (playerData.numOfPlisInCouleur[(wCouleur.value)] != 0) {
                continue
            }
            if (pli >= 6) {
                val card: TCard = playPlusBasseCouleurNonHonneurCard(wCouleur)
                if (card.value != TCard.Value.undefined) {
                    val card2: TCard = playDefenseSignalisationEntameCard(card, playCardParams)
                    if (card2.value == TCard.Value.undefined && (defenseEntamePosition == TEntamePositionType.devantPreneur)) { // Il va défausser meme s'il a coupé en second joueur
                        val card3: TCard = strategyPlayCard.playPlusBasseCouleurCard(wCouleur)
                        if (card3.value != TCard.Value.undefined) {
                            return card3
                        }
                    }
                }
            }
        }

        // Petite carte hors honneurs sans signalisation
        couleursTrieesParLongueurReversed = playerData.couleursTrieesParLongueur.reversed()
        // Last unsignalled small card from the sixth trick, in the same suit order. The lowest
        // card below the honours is returned as is.
        for (wCouleur in couleursTrieesParLongueurReversed) {
            if (playerData.attaqueCoupe[(wCouleur.value)]) {
                continue
            }
            if (playerData.couleurEntameeParPreneur[(wCouleur.value)]) {
                continue
            }
            if (playerData.numOfPlisInCouleur[(wCouleur.value)] != 0) {
                continue
            }
            if (playerData.hasCardInCouleur[(wCouleur.value)][(TCard.Rank.king.value)] && (defenseEntamePosition == TEntamePositionType.duFond)) {
                continue
            }
            if ((round.declarerBid < TBid.guardWithout) && (playerData.isCardInChien[(wCouleur.value)][(TCard.Rank.king.value)] || playerData.isCardInChien[(wCouleur.value)][(TCard.Rank.queen.value)])) {
                continue
            }
            if (playerData.numOfPlisInCouleur[(wCouleur.value)] != 0) {
                continue
            }
            if (pli >= 6) {
                val card: TCard = playPlusBasseCouleurNonHonneurCard(wCouleur)
                if (card.value != TCard.Value.undefined) {
                    return card
                }
            }
        }

        // Dernier recours sur les couleurs triées par longueur dans le chien
        var minNumOfCardToPlay3 = 0 // Zéro au depart
        for (i in 0..3) {
            if (i < minNumOfCardToPlay3) { // C'est déjà testé
                continue
            }
            // prend la première couleur par longueur dans le chien
            var couleur = playerData.couleursChienTrieesParLongueur[i]
            // Si la longueur est la même dans le chien
            if (i < 3) { // From a long suit ...
                var j = i + 1
                while (j < 4) {
                    if (playerData.numOfChienCardsInCouleur[(playerData.couleursChienTrieesParLongueur[j].value)] != playerData.numOfChienCardsInCouleur[(playerData.couleursChienTrieesParLongueur[i].value)]) {
                        break
                    }

                    // prend le couleur la plus longue dans le jeu
                    if (playerData.numOfCardsInCouleur[(playerData.couleursChienTrieesParLongueur[j].value)] >
                        playerData.numOfCardsInCouleur[(playerData.couleursChienTrieesParLongueur[i].value)]
                    ) {
                        couleur = playerData.couleursChienTrieesParLongueur[j]
                        minNumOfCardToPlay3 = j + 1
                        break
                    }
                    j++
                }
            }
            if (!isCouleurInterdite(couleur)) {
                if (!playerData.attaqueCoupe[(couleur.value)]) {
                    if (!playerData.couleurEntameeParPreneur[(couleur.value)]) {
                        if (!playerData.isCardInChien[(couleur.value)][(TCard.Rank.king.value)]) {
                            if (!playerData.isCardInChien[(couleur.value)][(TCard.Rank.queen.value)] || (defenseEntamePosition == TEntamePositionType.devantPreneur)) {
                                if (!playerData.hasCardInCouleur[(couleur.value)][(TCard.Rank.king.value)] || (defenseEntamePosition != TEntamePositionType.duFond)) {
                                    if (playerData.numOfPlisInCouleur[(couleur.value)] == 0) {
                                        if (!hasPlayerGotCard(TCard(couleur, TCard.Rank.king)) || (playerData.numOfCardsInCouleur[(couleur.value)] > 3)) {
                                            if (!hasPlayerGotCard(TCard(couleur, TCard.Rank.queen)) || (playerData.numOfCardsInCouleur[(couleur.value)] > 3)) {
                                                // These three lines let king or queen be led only in
                                                // a consistent state. One of them must be unplayed,
                                                // and a held honour is not used once its partner
                                                // honour has gone.
                                                if (!isCardPlayed[(TCard(couleur, TCard.Rank.king).value.value)] || !isCardPlayed[(TCard(couleur, TCard.Rank.queen).value.value)]) {
                                                    if (!hasPlayerGotCard(TCard(couleur, TCard.Rank.king)) || isCardPlayed[(TCard(couleur, TCard.Rank.king).value.value)] || !isCardPlayed[(TCard(couleur, TCard.Rank.queen).value.value)]) {
                                                        if (!hasPlayerGotCard(TCard(couleur, TCard.Rank.queen)) || isCardPlayed[(TCard(couleur, TCard.Rank.queen).value.value)] || !isCardPlayed[(TCard(couleur, TCard.Rank.king).value.value)]) {
                                                            if (hasPlayerGotCard(TCard(couleur, TCard.Rank.king)) && !isCardPlayed[(TCard(couleur, TCard.Rank.king).value.value)] &&
                                                                hasPlayerGotCard(TCard(couleur, TCard.Rank.queen)) && !isCardPlayed[(TCard(couleur, TCard.Rank.queen).value.value)]
                                                            ) {
                                                                if (playerSavedData.isMainForteSurAtout ||
                                                                    playerSavedData.isMainForteSurCouleur ||
                                                                    (playerData.numOfCardsInCouleur[(couleur.value)] <= 4)) {
                                                                    return TCard(couleur, TCard.Rank.queen)
                                                                }
                                                            }
                                                            if (!hasPlayerGotCard(TCard(couleur, TCard.Rank.king)) && !isCardPlayed[(TCard(couleur, TCard.Rank.king).value.value)] &&
                                                                hasPlayerGotCard(TCard(couleur, TCard.Rank.jack)) && !isCardPlayed[(TCard(couleur, TCard.Rank.jack).value.value)]
                                                            ) {
                                                                if ((playerData.numOfCardsInCouleur[(couleur.value)] <= 3) ||
                                                                    ((playerData.numOfCardsInCouleur[(couleur.value)] == 4) &&
                                                                        (playerData.numOfChienCardsInCouleur[(couleur.value)] <= 1))
                                                                ) { // On ne joue la petite avec 2 cartes dans le chien dans la mesure du possible
                                                                    return TCard(couleur, TCard.Rank.jack)
                                                                }
                                                            }
                                                            if (playerData.numOfPlisInCouleur[(couleur.value)] > 0) {
                                                                if (playerData.isMaitreDansLaCouleur[(couleur.value)] && !playerData.attaqueCoupe[(couleur.value)] && playerData.numOfCardsInCouleurDehors[(couleur.value)] > 0) {
                                                                    val card: TCard = strategyPlayCard.playPlusHautHonneurCouleurCard(couleur)
                                                                    if (card.value != TCard.Value.undefined) {
                                                                        return card
                                                                    }
                                                                }
                                                            }
                                                            var card: TCard = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                                                            if (game.gameType != TGameType.players5) {
                                                                if (card.value != TCard.Value.undefined && (card.rank <= TCard.Rank.jack)) {
                                                                    card = playDefenseSignalisationEntameCard(card, playCardParams) // Il va défausser meme s'il a coupé en second joueur
                                                                    if (card.value == TCard.Value.undefined && defenseEntamePosition == TEntamePositionType.devantPreneur) {
                                                                        card = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                                                                    }
                                                                }
                                                            }
                                                            if (card.value != TCard.Value.undefined) {
                                                                return card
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
                }
            }
        }

        // A partir du 6e pli, couleur jouée une seule fois
        couleursTrieesParLongueurReversed = playerData.couleursTrieesParLongueur.reversed()
        // From the sixth trick, suits opened exactly once are retried with the lowest card below
        // the honours.
        numOfCouleurs = couleursTrieesParLongueurReversed.size
        counter = 0
        while (counter < numOfCouleurs) {
            val wCouleur = couleursTrieesParLongueurReversed[(counter)]
            if (!playerData.attaqueCoupe[(wCouleur.value)]) {
                if (!playerData.couleurEntameeParPreneur[(wCouleur.value)]) {
                    if (playerData.numOfPlisInCouleur[(wCouleur.value)] == 1) {
                        if (!playerData.hasCardInCouleur[(wCouleur.value)][(TCard.Rank.king.value)] || (defenseEntamePosition != TEntamePositionType.duFond)) {
                            // If the taker played the cavalier on the first round of the suit, the
                            // suit is used only after the queen has been played.
                            if (!playerData.preneurAJoueCavalierAuPremierTour[(wCouleur.value)] || isCardPlayed[(TCard(wCouleur, TCard.Rank.queen).value.value)]) {
                                if ((round.declarerBid >= TBid.guardWithout) || !(playerData.isCardInChien[(wCouleur.value)][(TCard.Rank.king.value)] || playerData.isCardInChien[(wCouleur.value)][(TCard.Rank.queen.value)])) {
                                    if (pli >= 6) {
                                        val card: TCard = playPlusBasseCouleurNonHonneurCard(wCouleur)
                                        if (card.value != TCard.Value.undefined) {
                                            return card
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            counter = counter + 1
        }
        // No rule matched. The caller receives the undefined card and must choose by other means.
        return TCard(TCard.Value.undefined)
    }
}
