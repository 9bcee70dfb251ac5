/*
 * Chooses a defender's opening card through a fixed cascade of tactics, returning the first card
 * any of them yields. Each tactic reads per-suit counters and flags in playerData,
 * playerSavedData, round and game. It gets a candidate from strategyPlayCard or a sibling
 * playDefense…Card helper, and often swaps it for the variant from
 * playDefenseSignalisationEntameCard. A card valued TCard.Value.undefined means no candidate, both
 * from helpers and as the result, so block order is priority order. The fields player, allPlayers,
 * pli, isCardPlayed and strategyPlayCard must be set first. Each lead taken from
 * playDefenseCoupePreneurCard also increments TStrategy.instance.numOfTimesDefenseCoupePreneur for
 * player.
 */
package com.talvemex.android.jeudetarot.TGame

import java.util.EnumSet

class TStrategyPlayCardDefense {
    /**
     * Compared with round.numOfCardsInHand - 6. The trump lead at the top needs pli below that
     * bound, and the late cut-lead block opens once pli reaches it, even with no trump in hand.
     * For example, with 18 cards in hand the bound is 12, so the trump lead is possible for pli 0
     * to 11.
     */
    private var pli: Int = 0
    /**
     * Supplies most candidate cards (the play…Card calls) and the hand and chien checks used
     * below. It is lateinit, so reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var strategyPlayCard: TStrategyPlayCard
    /**
     * Only compared with duFond, in the last two suit passes. There, a suit led once by position
     * without a major-honour signal is skipped until its king and queen are both played. With the
     * default devantPreneur those skips never apply.
     */
    private var defenseEntamePosition: TEntamePositionType = TEntamePositionType.devantPreneur
    /**
     * Indexed by card value (card.value.value or TCard.Value.x.value) to test whether a card is
     * already played. It starts empty, so it must be replaced by an array covering every card
     * value before playDefenseEntameDuFondCard runs. Otherwise the first lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    private var isCardPlayed: BooleanArray = BooleanArray(0)

    /**
     * value gives each constant a stable integer, 0, 1 and 2 in declaration order. In this code
     * the type is only read through defenseEntamePosition, which is compared against duFond.
     */
    enum class TEntamePositionType(val value: Int) {
        devantPreneur(0),
        duMilieu(1),
        duFond(2)
    }

    /**
     * One partner request found while scanning for defausseSurMaitre. wCouleur is the requested
     * suit and nPlayerDemande the request taken from playerData.nPlayerDemande. Both start as
     * undefined and sans and are filled right after creation.
     */
    class TPlayerAppel {
        var wCouleur: TCard.Suit = TCard.Suit.undefined
        var nPlayerDemande: TStrategyAppel = TStrategyAppel(TStrategyAppel.Value.sans)
    }
    /**
     * Seats scanned to find the other defenders, meaning joueurType defense and not player. An
     * empty list makes every partner test come out negative; for example, bWForcerCoupeAutrePlayer
     * then stays true.
     */
    private var allPlayers = ArrayList<TPlayer.NoPosition>()

    /**
     * Seat of the defender choosing the lead. It is excluded from partner scans, indexes
     * per-player arrays such as numOfTimesDefenseCoupePreneur, and is the base for position2, so
     * it must be set before the call.
     */
    private var player: TPlayer.NoPosition = TPlayer.NoPosition.undefined

    /**
     * Choisit la carte d'entame d'un défenseur qui entame du fond.
     *
     * @return la carte choisie, ou une carte de valeur [TCard.Value.undefined] si aucune ne convient
     */
    private fun playDefenseEntameDuFondCard(playCardParams: TStrategyPlayCardParams): TCard {
        // Both are lateinit locals, so tactics can assign before reading without a placeholder
        // card. On every path card is assigned, at the latest by the call to
        // playDefenseCoupePreneurCard, before it is read. cardTmp only ever holds the latest
        // helper or signalling result.
        lateinit var card: TCard
        lateinit var cardTmp: TCard

        // position is the seat prevNoPosition gives for round.declarer, and position2 the seat
        // nextNoPosition gives for player, both for game.gameType. They index playerCoupe and
        // isAtoutsEpuises in the cut-by-position block, and numOfTimesCouleurEntamee and
        // signalDefenseAnnonceHonneurMajeur in the last suit passes.
        val position: TPlayer.NoPosition = TPlayer.NoPosition.prevNoPosition(round.declarer, game.gameType)
        val position2: TPlayer.NoPosition = TPlayer.NoPosition.nextNoPosition(player, game.gameType)
        // The trump lead is considered only for a hand flagged isMainForteSurAtout, and only after
        // trump1 has been played. Both flags computed below must then favour it, and pli must
        // still be below the late bound.
        if (playerSavedData.isMainForteSurAtout && isCardPlayed[TCard.Value.trump1.value]) {
            // Starts true and becomes false at the first other defender still holding trumps
            // according to numOfPlayerAtoutCardsGlobal. So the trump lead needs at least one
            // partner with trumps; non-defenders and player itself are skipped.
            var bWForcerCoupeAutrePlayer = true
            for (n in allPlayers) {
                if (playerData.joueurType[n.value] != JoueurType.defense) continue
                if (n == player) continue
                else if (numOfPlayerAtoutCardsGlobal(n) > 0) {
                    bWForcerCoupeAutrePlayer = false
                    break
                }
            }
            // Set when some suit flagged in attaqueCoupe still has an honour from cavalier upward
            // that is not in player's hand, not in the chien and not played. The EnumSet takes
            // ranks from allDescendingValues until the first rank below cavalier. Iteration order
            // only changes which card is tested first, not the flag. The inner break ends only
            // that suit.
            var bExistCouleurNonCoupeeAttaque = false
            for (couleur in TCard.Suit.allColorValues()) {
                if (playerData.attaqueCoupe[couleur.value]) {
                    val rangs = EnumSet.noneOf(TCard.Rank::class.java)
                    for (valeur in TCard.Rank.allDescendingValues()) {
                        if (valeur < TCard.Rank.cavalier) break
                        rangs.add(valeur)
                    }
                    for (rang in rangs.reversed()) {
                        card = TCard(couleur, rang)
                        if (hasPlayerGotCard(card) || strategyPlayCard.hasChienGotCard(card) ||
                            isCardPlayed[card.value.value]
                        ) continue
                        bExistCouleurNonCoupeeAttaque = true
                        break
                    }
                }
            }

            // All three must hold: a partner still has trumps, such an outstanding honour exists,
            // and pli < round.numOfCardsInHand - 6. The card from playAtoutSuperieurCard(trump1)
            // is only ever played in its signalled form. If either call yields undefined, the
            // method falls through to the counting below.
            if (!bWForcerCoupeAutrePlayer && bExistCouleurNonCoupeeAttaque && (pli < round.numOfCardsInHand - 6)) {
                card = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.Value.trump1))
                if (card.value != TCard.Value.undefined) {
                    card = playDefenseSignalisationEntameCard(card, playCardParams)
                    if (card.value != TCard.Value.undefined) return card
                }
            }
        }

        // Nombre de couleurs coupées par l'attaque, hors longue du preneur
        var numOfCouleursCoupeesAttaque = 0
        // For example, attaqueCoupe set for two suits of which one is nPreneurLongue gives 1; with
        // nPreneurLongue undefined both suits count, giving 2. Later blocks test this count: 0 for
        // the partner-long search and the short-suit block, exactly 2 for the master-sequence
        // lead, and below 2 for the long-suit blocks.
        for (couleur in TCard.Suit.allColorValues()) {
            if (playerData.attaqueCoupe[couleur.value] &&
                (playerData.nPreneurLongue == TCard.Suit.undefined || couleur != playerData.nPreneurLongue)
            ) {
                numOfCouleursCoupeesAttaque++
            }
        }

        // First cut-lead attempt, with refusal kinds surFourniture and surEntame and numeric
        // arguments 15 and 0. Later attempts repeat the call with 1 or 2 in place of 0 and 35 or
        // 45 in place of 15, each tried only after the tactics in between have failed.
        card = playDefenseCoupePreneurCard(
            arrayListOf(
                TStrategyRefus.Value.surFourniture,
                TStrategyRefus.Value.surEntame
            ),
            15,
            0,
            playCardParams,
            true
        )
        if (card.value != TCard.Value.undefined) {
            // The signalling variant is sought only in suits the attack does not cut. In an
            // attack-cut suit, or when signalling yields undefined, the card from
            // playDefenseCoupePreneurCard is kept.
            if (!playerData.attaqueCoupe[card.suit.value]) {
                cardTmp = playDefenseSignalisationEntameCard(card, playCardParams)
                if (cardTmp.value != TCard.Value.undefined) {
                    card = cardTmp
                }
            }
            // Records this lead in the shared TStrategy.instance.numOfTimesDefenseCoupePreneur for
            // player. Every return of a playDefenseCoupePreneurCard card in this method increments
            // it the same way, so a new exit of that kind should too.
            TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++

            return card
        }

        // Local count of suits with at least one trick, separate from the per-suit playerData
        // array of the same name. For example, two tricks in one suit and one in another gives 2.
        // Many later gates test it: at most 2, below 3, at least 2, and exactly 2.
        var numOfPlisInCouleur = 0
        for (couleur in TCard.Suit.allColorValues()) {
            if (playerData.numOfPlisInCouleur[couleur.value] > 0) {
                numOfPlisInCouleur++
            }
        }

        // Tactics for nPreneurCoupeProbable, run only when nPreneurLongue is also known, the suit
        // differs from a known nPreneur4emeCouleur, and at most two suits have been opened.
        if (playerData.nPreneurCoupeProbable != TCard.Suit.undefined && playerData.nPreneurLongue != TCard.Suit.undefined
            && (playerData.nPreneur4emeCouleur == TCard.Suit.undefined || playerData.nPreneurCoupeProbable!= playerData.nPreneur4emeCouleur) &&
            (numOfPlisInCouleur <= 2)
        ) {
            // With master status and both king and queen flagged in hasCardInCouleur, the card
            // comes from playCouleurInferieurCard relative to the cavalier. Its signalling variant
            // is returned only if that variant's rank is at most jack, or the suit has at most
            // three cards by numOfCardsInCouleur. Otherwise the unsignalled card is returned.
            if (playerData.isMaitreDansLaCouleur[playerData.nPreneurCoupeProbable.value] &&
                playerData.hasCardInCouleur[playerData.nPreneurCoupeProbable.value][TCard.Rank.king.value] &&
                playerData.hasCardInCouleur[playerData.nPreneurCoupeProbable.value][TCard.Rank.queen.value]
            ) {
                card = strategyPlayCard.playCouleurInferieurCard(TCard(playerData.nPreneurCoupeProbable, TCard.Rank.cavalier))
                if (card.value != TCard.Value.undefined) {
                    cardTmp = playDefenseSignalisationEntameCard(card, playCardParams)
                    if (cardTmp.value != TCard.Value.undefined && (cardTmp.rank <= TCard.Rank.jack|| playerData.numOfCardsInCouleur[playerData.nPreneurCoupeProbable.value] <= 3)) {
                        return cardTmp
                    }
                    else return card
                }
            }
            // Second option: player is master and the suit has at most three cards by
            // numOfCardsInCouleur, or three suits are opened. The lead starts from
            // playPlusHauteCouleurCard.
            if (
                playerData.isMaitreDansLaCouleur[playerData.nPreneurCoupeProbable.value] &&
                (playerData.numOfCardsInCouleur[playerData.nPreneurCoupeProbable.value] <= 3 || numOfPlisInCouleur == 3)
            ) {
                card = strategyPlayCard.playPlusHauteCouleurCard(playerData.nPreneurCoupeProbable)
                if (card.value != TCard.Value.undefined) {
                    // Si la carte la plus haute se trouve dans une séquence alors je joue la carte la plus basse de
                    // cette séquence
                    cardTmp = strategyPlayCard.playPlusBasseSequenceCouleurCard(card)
                    // The sequence variant replaces the card only when defined, and then the
                    // signalling variant replaces it only when defined. The card is returned even
                    // if neither applied.
                    if (cardTmp.value != TCard.Value.undefined ) {
                        card = cardTmp
                    }
                    cardTmp = playDefenseSignalisationEntameCard(card, playCardParams)
                    if (cardTmp.value != TCard.Value.undefined) {
                        card = cardTmp
                    }
                    return card
                }
            }
            // Fallback with the same card choice and acceptance rule as the first option but
            // without its master, king and queen requirement. So any defined card from
            // playCouleurInferieurCard ends the method here.
            card = strategyPlayCard.playCouleurInferieurCard(TCard(playerData.nPreneurCoupeProbable, TCard.Rank.cavalier))
            if (card.value != TCard.Value.undefined) {
                cardTmp = playDefenseSignalisationEntameCard(card, playCardParams)
                if (cardTmp.value != TCard.Value.undefined && (cardTmp.rank <= TCard.Rank.jack || playerData.numOfCardsInCouleur[playerData.nPreneurCoupeProbable.value] <= 3)) {
                    return cardTmp
                }
                else return card
            }
        }

        // A do-while(false) loop that runs exactly once, labelled findCard. It lets break@findCard
        // abandon this singleton tactic and resume at the next singleton block below.
        findCard@ do {
            // Targets nPreneurSingletteProbable only when it is known and couleurEntameeParPreneur
            // is false for it.
            if (playerData.nPreneurSingletteProbable != TCard.Suit.undefined &&
                !playerData.couleurEntameeParPreneur[playerData.nPreneurSingletteProbable.value]) {
                // Starts true when exactly one trick has been played in the suit, the suit has at
                // least five cards by numOfCardsInCouleur, and both king and queen are flagged in
                // hasCardInCouleur.
                var singletonEncore = playerData.numOfPlisInCouleur[playerData.nPreneurSingletteProbable.value] == 1 &&
                        playerData.numOfCardsInCouleur[playerData.nPreneurSingletteProbable.value] >= 5 &&
                        playerData.hasCardInCouleur[playerData.nPreneurSingletteProbable.value][TCard.Rank.king.value] &&
                        playerData.hasCardInCouleur[playerData.nPreneurSingletteProbable.value][TCard.Rank.queen.value]
                // Also set true in three cases. The first is an unopened suit where player is
                // master, with the king flagged and the queen played. The second is the same with
                // queen flagged and king played. The third is whenever the chien holds no card of
                // the suit.
                if ((playerData.numOfPlisInCouleur[playerData.nPreneurSingletteProbable.value] == 0 &&
                    playerData.isMaitreDansLaCouleur[playerData.nPreneurSingletteProbable.value] &&
                    playerData.hasCardInCouleur[playerData.nPreneurSingletteProbable.value][TCard.Rank.king.value] &&
                    isCardPlayed[TCard(playerData.nPreneurSingletteProbable, TCard.Rank.queen).value.value]) ||
                    (playerData.numOfPlisInCouleur[playerData.nPreneurSingletteProbable.value] == 0 &&
                    playerData.isMaitreDansLaCouleur[playerData.nPreneurSingletteProbable.value] &&
                    playerData.hasCardInCouleur[playerData.nPreneurSingletteProbable.value][TCard.Rank.queen.value] &&
                    isCardPlayed[TCard(playerData.nPreneurSingletteProbable, TCard.Rank.king).value.value]) ||
                    (playerData.numOfChienCardsInCouleur[playerData.nPreneurSingletteProbable.value] == 0)) {
                    singletonEncore = true
                }

                // After one trick in a suit the attack does not cut, the whole tactic is dropped
                // in one case. That is when no partner signalled a major honour there, the king is
                // played, and the queen is neither played nor flagged.
                if (!playerData.attaqueCoupe[playerData.nPreneurSingletteProbable.value] &&
                    playerData.numOfPlisInCouleur[playerData.nPreneurSingletteProbable.value] == 1) {
                    var bPartenaireSignal = false
                    // Only the other defenders are checked, and the first signal found is enough.
                    for (n in allPlayers) {
                        if (playerData.joueurType[n.value] != JoueurType.defense || n == player) continue else {
                            if (playerData.signalDefenseAnnonceHonneurMajeur[playerData.nPreneurSingletteProbable.value][n.value]) {
                                bPartenaireSignal = true
                                break
                            }
                        }
                    }
                    if (!bPartenaireSignal &&
                        isCardPlayed[TCard(playerData.nPreneurSingletteProbable, TCard.Rank.king).value.value] &&
                        !isCardPlayed[TCard(playerData.nPreneurSingletteProbable, TCard.Rank.queen).value.value] &&
                        !playerData.hasCardInCouleur[playerData.nPreneurSingletteProbable.value][TCard.Rank.queen.value]
                    ) {
                        break@findCard
                    }

                }

                // Prefers the signalling variant of playPlusBasseCouleurCard. Without one, the
                // plain low card is returned only when king and queen are both played. Otherwise a
                // card from playCouleurSuperieurCard relative to the ten is used if its rank is at
                // most cavalier. If all of these fail, control reaches the next block.
                if (singletonEncore) {
                    cardTmp = strategyPlayCard.playPlusBasseCouleurCard(playerData.nPreneurSingletteProbable)
                    if (cardTmp.value != TCard.Value.undefined) {
                        // Tenter deployer un signal sur cette carte
                        card = playDefenseSignalisationEntameCard(cardTmp, playCardParams)
                        if (card.value != TCard.Value.undefined) return card
                        else if (isCardPlayed[TCard(playerData.nPreneurSingletteProbable, TCard.Rank.king).value.value] &&
                                 isCardPlayed[TCard(playerData.nPreneurSingletteProbable, TCard.Rank.queen).value.value]) {
                            return cardTmp
                        } else {
                            card = strategyPlayCard.playCouleurSuperieurCard(TCard(playerData.nPreneurSingletteProbable, TCard.Rank.ten))
                            if ((card.value != TCard.Value.undefined) && (card.rank <= TCard.Rank.cavalier)) {
                                return card
                            }
                        }
                    }
                }
            }
        } while (false)

        // Second singleton attack, for a suit with at most one trick, where player is master with
        // the king flagged and the queen played. It follows the same steps as above, except that
        // the plain low card is never returned on its own.
        if (playerData.nPreneurSingletteProbable != TCard.Suit.undefined &&
            !playerData.couleurEntameeParPreneur[playerData.nPreneurSingletteProbable.value] &&
            playerData.numOfPlisInCouleur[playerData.nPreneurSingletteProbable.value] <= 1&&
            playerData.isMaitreDansLaCouleur[playerData.nPreneurSingletteProbable.value] &&
            playerData.hasCardInCouleur[playerData.nPreneurSingletteProbable.value][TCard.Rank.king.value] &&
            isCardPlayed[TCard(playerData.nPreneurSingletteProbable, TCard.Rank.queen).value.value]) {
            cardTmp = strategyPlayCard.playPlusBasseCouleurCard(playerData.nPreneurSingletteProbable)
            if (cardTmp.value != TCard.Value.undefined) {
                // Tenter deployer un signal sur cette carte
                card = playDefenseSignalisationEntameCard(cardTmp, playCardParams)
                if (card.value != TCard.Value.undefined) return card
                else {
                    card = strategyPlayCard.playCouleurSuperieurCard(TCard(playerData.nPreneurSingletteProbable, TCard.Rank.ten))
                    if ((card.value != TCard.Value.undefined) && (card.rank <= TCard.Rank.cavalier)) {
                        return card
                    }
                }
            }
        }

        // Partner-long search. It runs only when the attack cuts no suit besides nPreneurLongue,
        // fewer than three suits are opened, numOfTimesEntameDefense is positive and
        // round.declarerBid is below guardWithout. Three passes over
        // couleursChienTrieesParLongueur follow, each returning at the first suit that yields a
        // card.
        if ((numOfCouleursCoupeesAttaque == 0) && (numOfPlisInCouleur < 3) && (playerData.numOfTimesEntameDefense > 0)
            && (round.declarerBid < TBid.guardWithout)
        ) {
            // recherche d'une longue probable chez le partenaire
            for (couleur in playerData.couleursChienTrieesParLongueur) {
                // First pass takes unopened suits with couleurEntameeParPreneur false, fewer than
                // three chien cards, at least five cards by numOfCardsInCouleur, and king and
                // queen both flagged in hasCardInCouleur.
                if ((!playerData.couleurEntameeParPreneur[couleur.value]) &&
                    (playerData.numOfPlisInCouleur[couleur.value] == 0) &&
                    (playerData.numOfChienCardsInCouleur[couleur.value] < 3) &&
                    (playerData.numOfCardsInCouleur[couleur.value] >= 5) &&
                    (playerData.hasCardInCouleur[couleur.value][TCard.Rank.king.value]) &&
                    (playerData.hasCardInCouleur[couleur.value][TCard.Rank.queen.value])
                ) {
                    // Holding king, queen and cavalier, none played, it leads the cavalier;
                    // holding king and queen, it leads the queen. Either needs
                    // isMainForteSurAtout, isMainForteSurCouleur or at most four cards. Otherwise
                    // it leads the lowest non-honour, signalled when possible. A suit yielding no
                    // such card moves on to the next suit.
                    if (hasPlayerGotCard(TCard(couleur, TCard.Rank.king)) &&
                        !isCardPlayed[TCard(couleur, TCard.Rank.king).value.value] &&
                        hasPlayerGotCard(TCard(couleur, TCard.Rank.queen)) &&
                        !isCardPlayed[TCard(couleur, TCard.Rank.queen).value.value] &&
                        hasPlayerGotCard(TCard(couleur, TCard.Rank.cavalier)) &&
                        !isCardPlayed[TCard(couleur, TCard.Rank.cavalier).value.value] &&
                        (playerSavedData.isMainForteSurAtout || playerSavedData.isMainForteSurCouleur ||
                                (playerData.numOfCardsInCouleur[couleur.value] <= 4))
                    ) {
                        return TCard(couleur, TCard.Rank.cavalier)
                    } else if (
                        hasPlayerGotCard(TCard(couleur, TCard.Rank.king)) &&
                        !isCardPlayed[TCard(couleur, TCard.Rank.king).value.value] &&
                        hasPlayerGotCard(TCard(couleur, TCard.Rank.queen)) &&
                        !isCardPlayed[TCard(couleur, TCard.Rank.queen).value.value] &&
                        (playerSavedData.isMainForteSurAtout || playerSavedData.isMainForteSurCouleur ||
                                (playerData.numOfCardsInCouleur[couleur.value] <= 4))
                    ) {
                        return TCard(couleur, TCard.Rank.queen)
                    }
                    else {
                        cardTmp = playPlusBasseCouleurNonHonneurCard(couleur)
                        if (cardTmp.value != TCard.Value.undefined) {
                            card = playDefenseSignalisationEntameCard(cardTmp, playCardParams)
                            if (card.value != TCard.Value.undefined) return card else return cardTmp
                        }
                    }
                }
            }

            // Second pass takes suits of at least six cards with neither king nor queen in the
            // chien, the king unflagged and the queen flagged. It leads the lowest non-honour,
            // signalled when possible.
            for (couleur in playerData.couleursChienTrieesParLongueur) {
                if ((!playerData.couleurEntameeParPreneur[couleur.value]) &&
                    (playerData.numOfPlisInCouleur[couleur.value] == 0) &&
                    (playerData.numOfChienCardsInCouleur[couleur.value] < 3) &&
                    (playerData.numOfCardsInCouleur[couleur.value] >= 6) &&
                    !playerData.isCardInChien[couleur.value][TCard.Rank.king.value] &&
                    !playerData.isCardInChien[couleur.value][TCard.Rank.queen.value] &&
                    !playerData.hasCardInCouleur[couleur.value][TCard.Rank.king.value] &&
                    playerData.hasCardInCouleur[couleur.value][TCard.Rank.queen.value]
                ) {
                    cardTmp = playPlusBasseCouleurNonHonneurCard(couleur)
                    if (cardTmp.value != TCard.Value.undefined) {
                        // Tenter deployer un signal sur cette carte
                        card = playDefenseSignalisationEntameCard(cardTmp, playCardParams)
                        if (card.value != TCard.Value.undefined) return card else return cardTmp
                    }
                }
            }

            // Third pass takes suits of at least eight cards with neither king nor queen in the
            // chien, and either the king unflagged or the queen flagged. It uses the same lowest
            // non-honour lead.
            for (couleur in playerData.couleursChienTrieesParLongueur) {
                if ((!playerData.couleurEntameeParPreneur[couleur.value]) &&
                    (playerData.numOfPlisInCouleur[couleur.value] == 0) &&
                    (playerData.numOfChienCardsInCouleur[couleur.value] < 3) &&
                    (playerData.numOfCardsInCouleur[couleur.value] >= 8) &&
                    !playerData.isCardInChien[couleur.value][TCard.Rank.king.value] &&
                    !playerData.isCardInChien[couleur.value][TCard.Rank.queen.value] &&
                    (!playerData.hasCardInCouleur[couleur.value][TCard.Rank.king.value] || playerData.hasCardInCouleur[couleur.value][TCard.Rank.queen.value])
                ) {
                    cardTmp = playPlusBasseCouleurNonHonneurCard(couleur)
                    if (cardTmp.value != TCard.Value.undefined) {
                        // Tenter deployer un signal sur cette carte
                        card = playDefenseSignalisationEntameCard(cardTmp, playCardParams)
                        if (card.value != TCard.Value.undefined) return card else return cardTmp
                    }
                }
            }
        }

        // on tente de combattre les singletons du preneur
        if (playerData.nPreneurSingletteProbable != TCard.Suit.undefined &&
            !playerData.couleurEntameeParPreneur[playerData.nPreneurSingletteProbable.value] &&
            playerData.numOfPlisInCouleur[playerData.nPreneurSingletteProbable.value] == 1 &&
            playerData.numOfCardsInCouleur[playerData.nPreneurSingletteProbable.value] >= 5) {
            // Applies to the singleton suit after exactly one trick when it has at least five
            // cards, whether or not the findCard block ran. It uses the same order as before:
            // signalled low card, then a card above the ten with rank at most cavalier.
            cardTmp = strategyPlayCard.playPlusBasseCouleurCard(playerData.nPreneurSingletteProbable)
            if (cardTmp.value != TCard.Value.undefined) {
                // Tenter deployer un signal sur cette carte
                card = playDefenseSignalisationEntameCard(cardTmp, playCardParams)
                if (card.value != TCard.Value.undefined) return card
                else {
                    card = strategyPlayCard.playCouleurSuperieurCard(TCard(playerData.nPreneurSingletteProbable, TCard.Rank.ten))
                    if ((card.value != TCard.Value.undefined) && (card.rank <= TCard.Rank.cavalier)) {
                        return card
                    }
                }
            }
        }

        // Gate: attack trumps are not exhausted, and there is exactly one known cut suit
        // (nPreneurCoupe1 set, nPreneurCoupe2 undefined). Player must also hold no card of that
        // suit, and have at least six trumps with at least two counted in numOfAtoutsMajeurs.
        if (!playerData.isAttaqueAtoutsEpuises && (playerData.nPreneurCoupe1 != TCard.Suit.undefined && playerData.nPreneurCoupe2 == TCard.Suit.undefined)
            && strategyPlayCard.numOfPlayerCardsInCouleur(playerData.nPreneurCoupe1) == 0 &&
            playerData.numOfAtouts >= 6 && playerData.numOfAtoutsMajeurs >= 2
        ) {
            // Leads low in an unopened suit whose king is in the chien and which is not
            // nPreneur4emeCouleur. Only the signalled form is returned; without a signal the loop
            // tries the next suit.
            for (couleur in TCard.Suit.allColorValues()) {
                if ((couleur != playerData.nPreneur4emeCouleur || playerData.nPreneur4emeCouleur == TCard.Suit.undefined) &&
                    playerData.numOfPlisInCouleur[couleur.value] == 0 &&
                    playerData.isCardInChien[couleur.value][TCard.Rank.king.value]
                ) {
                    cardTmp = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                    if (cardTmp.value != TCard.Value.undefined) {
                        card = playDefenseSignalisationEntameCard(cardTmp, playCardParams)
                        if (card.value != TCard.Value.undefined) return card
                    }
                }
            }
        }

        // When another defender is recorded as nDefenseurMainForte and its last suit is known,
        // playDefenseMainForteCard chooses the lead in that suit.
        if (playerData.nDefenseurMainForte != TPlayer.NoPosition.undefined &&
            player != playerData.nDefenseurMainForte &&
            playerData.nDefenseurLastMainForteCouleur != TCard.Suit.undefined) {
            card = playDefenseMainForteCard(playerData.nDefenseurLastMainForteCouleur, playCardParams)
            if (card.value != TCard.Value.undefined) return card
        }

        val bSerreLesDents = false
        // bSerreLesDents is passed as false. The continuation lead is tried here only while fewer
        // than three suits are opened. It is tried again later with true as first argument: once
        // at three or more opened suits, and then unconditionally.
        if (numOfPlisInCouleur < 3) {
            card = playDefenseContinuationCard(false, bSerreLesDents, playCardParams)
            if (card.value != TCard.Value.undefined) return card
        }

        // tenter de gagner le Singleton preneur probable
        if ((playerData.nPreneurSingletteProbable != TCard.Suit.undefined) &&
            (!playerData.couleurEntameeParPreneur[playerData.nPreneurSingletteProbable.value]) &&
            (playerData.numOfPlisInCouleur[playerData.nPreneurSingletteProbable.value] > 0)
        ) {
            // Reached only after the singleton suit has had at least one trick and
            // couleurEntameeParPreneur is false for it. The earlier singleton blocks covered the
            // unopened case.
            card = playDefenseSingletteProbablePreneurCard(playCardParams)
            if (card.value != TCard.Value.undefined) return card
        }

        // Cut-lead with 15 and 1. A card is accepted here only if playerData.defenseCoupe is false
        // for its suit.
        card = playDefenseCoupePreneurCard(
            arrayListOf(
                TStrategyRefus.Value.surFourniture,
                TStrategyRefus.Value.surEntame
            ),
            15,
            1,
            playCardParams,
            true
        )
        if (card.value != TCard.Value.undefined && !playerData.defenseCoupe[card.suit.value]) {
            if (!playerData.attaqueCoupe[card.suit.value]) {
                cardTmp = playDefenseSignalisationEntameCard(card, playCardParams)
                if (cardTmp.value != TCard.Value.undefined) {
                    card = cardTmp
                }
            }
            TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++

            return card
        }

        // Same arguments as the call just above, but here a card is accepted even when
        // playerData.defenseCoupe flags its suit.
        card = playDefenseCoupePreneurCard(
            arrayListOf(
                TStrategyRefus.Value.surFourniture,
                TStrategyRefus.Value.surEntame
            ),
            15,
            1,
            playCardParams,
            true
        )
        if (card.value != TCard.Value.undefined) {
            if (!playerData.attaqueCoupe[card.suit.value]) {
                cardTmp = playDefenseSignalisationEntameCard(card, playCardParams)
                if (cardTmp.value != TCard.Value.undefined) {
                    card = cardTmp
                }
            }
            TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++

            return card
        }

        // Couleurs coupées par le joueur placé avant le preneur
        if (!playerData.isAttaqueAtoutsEpuises && !playerData.isAtoutsEpuises[position.value]) {
            // Runs only while the attack still has trumps and position is not out of trumps. A
            // suit qualifies when the attack does not cut it, cards remain outside, and it is
            // opened. position must cut it, position2 must not cut it or be out of trumps, and
            // couleurEntameeParPreneur must be false for it.
            for (couleur in TCard.Suit.allColorValues()) {
                card = TCard(TCard.Value.undefined)
                if ((!playerData.attaqueCoupe[couleur.value]) &&
                    (playerData.numOfCardsInCouleurDehors[couleur.value] > 0) &&
                    (playerData.numOfPlisInCouleur[couleur.value] > 0 ) &&
                    (playerData.playerCoupe[couleur.value][position.value]) &&
                    ((!playerData.playerCoupe[couleur.value][position2.value]) || (playerData.isAtoutsEpuises[position2.value])) &&
                    (!playerData.couleurEntameeParPreneur[couleur.value])
                ) {
                    // If player is master and its highest honour is above the jack, it takes the
                    // next card below via playCouleurInferieurCard, and drops to the lowest card
                    // if that one is below the jack. Without such an honour it plays the highest
                    // honour. If player is not master, it plays the highest honour, else the
                    // lowest card.
                    if (playerData.isMaitreDansLaCouleur[couleur.value]) {
                        cardTmp = strategyPlayCard.playPlusHautHonneurCouleurCard(couleur)
                        if (cardTmp.value != TCard.Value.undefined && cardTmp.rank > TCard.Rank.jack) {
                            card = strategyPlayCard.playCouleurInferieurCard(cardTmp)
                            if (card.value != TCard.Value.undefined) {
                                if (card.rank < TCard.Rank.jack) {
                                    card = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                                }
                            }
                        }
                        else {
                            card = strategyPlayCard.playPlusHautHonneurCouleurCard(couleur)
                        }
                    }
                    else {
                        card = strategyPlayCard.playPlusHautHonneurCouleurCard(couleur)
                        if (card.value == TCard.Value.undefined) {
                            card = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                        }
                    }
                    if (card.value != TCard.Value.undefined) {
                        cardTmp = playDefenseSignalisationEntameCard(card, playCardParams)
                        // The signalling variant is taken only if it is worth no more scorePoints
                        // than the chosen card, so signalling never raises the points led here.
                        if (cardTmp.value != TCard.Value.undefined && cardTmp.scorePoints <= card.scorePoints) {
                            card = cardTmp
                        }
                        return card
                    }
                }
            }
        }

        // Leads low in an unopened suit, other than nPreneur4emeCouleur, where signalDefenseRoi is
        // set. Only a signalled card is returned.
        for (couleur in TCard.Suit.allColorValues()) {
            if (playerData.signalDefenseRoi[couleur.value] &&
                (playerData.nPreneur4emeCouleur == TCard.Suit.undefined || couleur != playerData.nPreneur4emeCouleur) &&
                playerData.numOfPlisInCouleur[couleur.value] == 0) {
                card = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                if (card.value != TCard.Value.undefined) {
                    cardTmp = playDefenseSignalisationEntameCard(card, playCardParams)
                    if (cardTmp.value != TCard.Value.undefined) {
                        return cardTmp
                    }
                }
            }
        }

        // Vérifier si j'ai des appels non pris de mes partenaires sur couleur à defausser
        val vAppels: ArrayList<TPlayerAppel> = ArrayList<TPlayerAppel>()
        // Collects defausseSurMaitre requests, per other defender and suit, in suits with
        // couleurEntameeParPreneur false that are not nPreneur4emeCouleur. A suit requested by two
        // partners is added twice and examined twice.
        for (n in allPlayers) {
            if (playerData.joueurType[n.value] != JoueurType.defense) continue else if (n == player) continue
            for (couleur in TCard.Suit.allColorValues()) {
                if (!playerData.couleurEntameeParPreneur[couleur.value] && (
                            (playerData.nPreneur4emeCouleur == TCard.Suit.undefined) ||
                            (couleur != playerData.nPreneur4emeCouleur)
                            ) && playerData.nPlayerDemande[couleur.value][n.value].value == TStrategyAppel.Value.defausseSurMaitre) {
                    val playerAppel = TPlayerAppel()
                    playerAppel.wCouleur = couleur
                    playerAppel.nPlayerDemande = playerData.nPlayerDemande[couleur.value][n.value]
                    vAppels.add(playerAppel)
                }
            }
        }

        if (vAppels.size >= 1) {
            // With more than one request, sorterForAppelByDateTime fixes the order in which suits
            // are tried.
            if (vAppels.size > 1) vAppels.sortWith(sorterForAppelByDateTime())

            for (appel in vAppels) {
                val wCouleur: TCard.Suit = appel.wCouleur
                // A request is skipped when king or queen is in the chien, the suit is opened,
                // player holds the king, or player holds the queen with at most three cards in the
                // suit.
                if (playerData.isCardInChien[wCouleur.value][TCard.Rank.king.value] ||
                    playerData.isCardInChien[wCouleur.value][TCard.Rank.queen.value] ||
                    playerData.numOfPlisInCouleur[wCouleur.value] != 0
                ) continue
                if (hasPlayerGotCard(TCard(wCouleur, TCard.Rank.king))) continue
                if (hasPlayerGotCard(TCard(wCouleur, TCard.Rank.queen)) &&
                    playerData.numOfCardsInCouleur[wCouleur.value] <= 3
                ) continue
                // With the king neither held nor played and an unplayed jack in hand, the jack is
                // led in a short suit. Short means at most three cards, or exactly four with at
                // most one in the chien.
                if (!hasPlayerGotCard(TCard(wCouleur, TCard.Rank.king)) &&
                    !isCardPlayed[TCard(wCouleur, TCard.Rank.king).value.value] &&
                    hasPlayerGotCard(TCard(wCouleur, TCard.Rank.jack)) &&
                    !isCardPlayed[TCard(wCouleur, TCard.Rank.jack).value.value] &&
                    (
                        playerData.numOfCardsInCouleur[wCouleur.value] <= 3 ||
                        (
                            playerData.numOfCardsInCouleur[wCouleur.value] == 4 &&
                            playerData.numOfChienCardsInCouleur[wCouleur.value] <= 1
                        )
                    )
                ) {
                    return TCard(wCouleur, TCard.Rank.jack)
                }

                // With none, or in a five-player game, it takes the lowest non-honour. With fft or
                // oddeven it takes the lowest non-honour when player holds the queen and the king
                // is not in the chien, or holds the king and the queen is not in the chien.
                // Otherwise it takes a card from playCouleurSuperieurCard relative to the five.
                when (game.signaling) {
                     TSignaling.none -> card = playPlusBasseCouleurNonHonneurCard(wCouleur)
                     TSignaling.fft, TSignaling.oddeven ->
                     if (game.gameType != TGameType.players5)
                     {
                        val bRoiSansDameAuChien = (
                            hasPlayerGotCard(TCard(wCouleur, TCard.Rank.king)) &&
                            !strategyPlayCard.hasChienGotCard(TCard(wCouleur, TCard.Rank.queen))
                        )
                         card = if (
                             hasPlayerGotCard(TCard(wCouleur, TCard.Rank.queen)) && !strategyPlayCard.hasChienGotCard(TCard(wCouleur, TCard.Rank.king))
                         ) {
                             playPlusBasseCouleurNonHonneurCard(wCouleur)
                         } else if (!bRoiSansDameAuChien) {
                             strategyPlayCard.playCouleurSuperieurCard(TCard(wCouleur, TCard.Rank.five))
                         }else playPlusBasseCouleurNonHonneurCard(wCouleur)
                     } else  {
                         // en 5 joueurs, pas de signalisation
                         card = playPlusBasseCouleurNonHonneurCard(wCouleur)
                     }

                }

                // A card above the jack, or undefined, moves on to the next request. An accepted
                // card is replaced by its signalling variant only when that variant is worth no
                // more scorePoints.
                if ( (card.value != TCard.Value.undefined) && (card.rank <= TCard.Rank.jack)
                ) {
                    cardTmp = playDefenseSignalisationEntameCard(card, playCardParams)
                    if (cardTmp.value != TCard.Value.undefined && cardTmp.scorePoints <= card.scorePoints) {
                        return cardTmp
                    }
                    return card
                }
            }
        }

        // Late cut-lead series, open while player still has trumps or pli has reached
        // round.numOfCardsInHand - 6. It first tries 35 and 1 with both refusal kinds, then with
        // surEntame, then with sans.
        if (strategyPlayCard.numOfPlayerAtoutCards() > 0 || pli >= round.numOfCardsInHand - 6) {
            card = playDefenseCoupePreneurCard(
                arrayListOf(TStrategyRefus.Value.surFourniture, TStrategyRefus.Value.surEntame),
                35,
                1,
                playCardParams,
                true
            )
            if (card.value != TCard.Value.undefined) {
                if (!playerData.attaqueCoupe[card.suit.value]) {
                    cardTmp = playDefenseSignalisationEntameCard(card, playCardParams)
                    if (cardTmp.value != TCard.Value.undefined) {
                        card = cardTmp
                    }
                }
                TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++

                return card
            }

            card = playDefenseCoupePreneurCard(
                arrayListOf(TStrategyRefus.Value.surEntame),
                35,
                1,
                playCardParams,
                true
            )
            if (card.value != TCard.Value.undefined) {
                if (!playerData.attaqueCoupe[card.suit.value]) {
                    cardTmp = playDefenseSignalisationEntameCard(card, playCardParams)
                    if (cardTmp.value != TCard.Value.undefined) {
                        card = cardTmp
                    }
                }
                TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++

                return card
            }

            card = playDefenseCoupePreneurCard(
                arrayListOf(TStrategyRefus.Value.sans),
                35,
                1,
                playCardParams,
                true
            )
            if (card.value != TCard.Value.undefined) {
                if (!playerData.attaqueCoupe[card.suit.value]) {
                    cardTmp = playDefenseSignalisationEntameCard(card, playCardParams)
                    if (cardTmp.value != TCard.Value.undefined) {
                        card = cardTmp
                    }
                }
                TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++

                return card
            }

            // Only hands flagged isMainForteSurCouleur retry surEntame and sans with 2 as the
            // third argument.
            if (playerSavedData.isMainForteSurCouleur) {
                card = playDefenseCoupePreneurCard(
                    arrayListOf(TStrategyRefus.Value.surEntame),
                    35,
                    2,
                    playCardParams,
                    true
                )
                if (card.value != TCard.Value.undefined) {
                    if (!playerData.attaqueCoupe[card.suit.value]) {
                        cardTmp = playDefenseSignalisationEntameCard(card, playCardParams)
                        if (cardTmp.value != TCard.Value.undefined) {
                            card = cardTmp
                        }
                    }
                    TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++

                    return card
                }

                card = playDefenseCoupePreneurCard(
                    arrayListOf(TStrategyRefus.Value.sans),
                    35,
                    2,
                    playCardParams,
                    true
                )
                if (card.value != TCard.Value.undefined) {
                    if (!playerData.attaqueCoupe[card.suit.value]) {
                        cardTmp = playDefenseSignalisationEntameCard(card, playCardParams)
                        if (cardTmp.value != TCard.Value.undefined) {
                            card = cardTmp
                        }
                    }
                    TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++

                    return card
                }
            }

            // The attempt with 45 is kept only when its suit has at most two cards by
            // numOfCardsInCouleur.
            card = playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.surFourniture, TStrategyRefus.Value.surEntame), 45, 1, playCardParams, true)
            if ((card.value != TCard.Value.undefined) && (playerData.numOfCardsInCouleur[card.suit.value]) <= 2) {
                if (!playerData.attaqueCoupe[card.suit.value]) {
                    cardTmp = playDefenseSignalisationEntameCard(card, playCardParams)
                    if (cardTmp.value != TCard.Value.undefined) {
                        card = cardTmp
                    }
                }
                TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++

                return card
            }
        }

        // With exactly two attack-cut suits besides its long suit and nPreneurLongue known, leads
        // the highest card of a suit meeting every condition below. The suit must be allowed,
        // uncut by the attack, unopened and not nPreneur4emeCouleur. Player must be master there,
        // with numOfSuiteMaitresDansLaCouleur at least 2.
        if (numOfCouleursCoupeesAttaque == 2 && playerData.nPreneurLongue != TCard.Suit.undefined) {
            for (couleur in TCard.Suit.allColorValues()) {
                if (!isCouleurInterdite(couleur) && !playerData.couleurEntameeParPreneur[couleur.value] &&
                    (playerData.nPreneur4emeCouleur == TCard.Suit.undefined || couleur != playerData.nPreneur4emeCouleur) &&
                    (!playerData.attaqueCoupe[couleur.value]) && playerData.numOfPlisInCouleur[couleur.value] == 0 &&
                    playerData.isMaitreDansLaCouleur[couleur.value] && playerData.numOfSuiteMaitresDansLaCouleur[couleur.value] >= 2
                ) {
                    card = strategyPlayCard.playPlusHauteCouleurCard(couleur)
                    if (card.value != TCard.Value.undefined) return card
                }
            }
        }

        // Applies when the attack cuts nothing and at least two suits are opened. The continuation
        // lead comes first once three suits are opened, followed by two short-suit passes and the
        // chien-order pass.
        if (numOfCouleursCoupeesAttaque == 0 && numOfPlisInCouleur >= 2) {
            if (numOfPlisInCouleur >= 3) {
                card = playDefenseContinuationCard(true, false, playCardParams)
                if (card.value != TCard.Value.undefined) return card
            }

            // Leads the cavalier from an unopened suit of at most three cards that holds queen and
            // cavalier but not the king, with none of the three played.
            for (couleur in playerData.couleursChienTrieesParLongueur) {
                if (!isCouleurInterdite(couleur) &&
                    !playerData.couleurEntameeParPreneur[couleur.value] &&
                    (playerData.numOfPlisInCouleur[couleur.value] == 0) &&
                    (playerData.numOfCardsInCouleur[couleur.value] <= 3) &&
                    (!hasPlayerGotCard(TCard(couleur, TCard.Rank.king))) &&
                    (!isCardPlayed[TCard(couleur, TCard.Rank.king).value.value]) &&
                    (hasPlayerGotCard(TCard(couleur, TCard.Rank.queen))) &&
                    (!isCardPlayed[TCard(couleur, TCard.Rank.queen).value.value]) &&
                    (hasPlayerGotCard(TCard(couleur, TCard.Rank.cavalier))) &&
                    (!isCardPlayed[TCard(couleur, TCard.Rank.cavalier).value.value])
                ) {
                    return TCard(couleur, TCard.Rank.cavalier)
                }
            }

            // Leads the highest card of a short suit where the king is played and player is
            // master. Unlike the previous pass, the suit may already be opened.
            for (couleur in playerData.couleursChienTrieesParLongueur) {
                if (!isCouleurInterdite(couleur) && !playerData.couleurEntameeParPreneur[couleur.value] &&
                    (playerData.numOfCardsInCouleur[couleur.value] <= 3) &&
                    (isCardPlayed[TCard(couleur, TCard.Rank.king).value.value]) &&
                    (playerData.isMaitreDansLaCouleur[couleur.value])
                ) {
                    card = strategyPlayCard.playPlusHauteCouleurCard(couleur)
                    if (card.value != TCard.Value.undefined) return card
                }
            }

            // Une couleur suivante avec autant de cartes au chien mais plus de cartes prend la place de la couleur
            // courante, et les couleurs jusqu'à elle ne sont plus traitées
            var nSkipUntil = 0
            // Indexes couleursChienTrieesParLongueur at 0 to 3, so the list must hold at least
            // four suits. Example: order A, B, C, D with chien counts 0, 0, 1, 2 and A=3, B=5
            // cards. At i=0, B has the same chien count and more cards, so B is examined and
            // nSkipUntil becomes 2. Then i=1 is skipped and i=2 examines C.
            for (i in 0..3) {
                if (i < nSkipUntil) continue
                var couleurEntame: TCard.Suit = playerData.couleursChienTrieesParLongueur[i]
                if (i < 3) {
                    for (n in (i + 1)..3) {
                        if (playerData.numOfChienCardsInCouleur[playerData.couleursChienTrieesParLongueur[n].value] !=
                            playerData.numOfChienCardsInCouleur[playerData.couleursChienTrieesParLongueur[i].value]
                        ) break
                        if (playerData.numOfCardsInCouleur[playerData.couleursChienTrieesParLongueur[n].value] > playerData.numOfCardsInCouleur[playerData.couleursChienTrieesParLongueur[i].value]) {
                            nSkipUntil = n + 1
                            couleurEntame = playerData.couleursChienTrieesParLongueur[n]
                            break
                        }
                    }
                }

                // The suit must be allowed, uncut by the attack, not led by the preneur, unopened,
                // and have neither king nor queen in the chien. Then the king must be unflagged or
                // the queen flagged. Player may hold the king or queen only with more than three
                // cards.
                if (!(isCouleurInterdite(couleurEntame) || playerData.attaqueCoupe[couleurEntame.value] ||
                            playerData.couleurEntameeParPreneur[couleurEntame.value] || playerData.isCardInChien[couleurEntame.value][TCard.Rank.king.value] ||
                            playerData.isCardInChien[couleurEntame.value][TCard.Rank.queen.value] ||
                            (playerData.numOfPlisInCouleur[couleurEntame.value] != 0))
                ) {
                    if (!playerData.hasCardInCouleur[couleurEntame.value][TCard.Rank.king.value] || playerData.hasCardInCouleur[couleurEntame.value][TCard.Rank.queen.value]) {
                        if (
                            (!hasPlayerGotCard(TCard(couleurEntame, TCard.Rank.king)) || playerData.numOfCardsInCouleur[couleurEntame.value] > 3) &&
                            (!hasPlayerGotCard(TCard(couleurEntame, TCard.Rank.queen)) || playerData.numOfCardsInCouleur[couleurEntame.value] > 3)
                        ) {
                            // Same jack rule and signaling choice as the partner-request loop.
                            // Here the card is returned without a signalling pass, and only if its
                            // rank is at most jack.
                            if (
                                !hasPlayerGotCard(TCard(couleurEntame, TCard.Rank.king)) &&
                                !isCardPlayed[TCard(couleurEntame, TCard.Rank.king).value.value] &&
                                hasPlayerGotCard(TCard(couleurEntame, TCard.Rank.jack)) &&
                                !isCardPlayed[TCard(couleurEntame, TCard.Rank.jack).value.value] &&
                                (
                                    playerData.numOfCardsInCouleur[couleurEntame.value] <= 3 ||
                                    (
                                        playerData.numOfCardsInCouleur[couleurEntame.value] == 4 &&
                                        playerData.numOfChienCardsInCouleur[couleurEntame.value] <= 1
                                    )
                                )
                            ) {
                                return TCard(couleurEntame, TCard.Rank.jack)
                            }
                            when (game.signaling) {
                                TSignaling.none -> card = playPlusBasseCouleurNonHonneurCard(couleurEntame)
                                TSignaling.fft, TSignaling.oddeven ->
                                    if (game.gameType != TGameType.players5) {
                                        val bRoiSansDameAuChien = hasPlayerGotCard(TCard(couleurEntame, TCard.Rank.king)) && !strategyPlayCard.hasChienGotCard(TCard(couleurEntame, TCard.Rank.queen))
                                        card = if (hasPlayerGotCard(TCard(couleurEntame, TCard.Rank.queen)) && !strategyPlayCard.hasChienGotCard(TCard(couleurEntame, TCard.Rank.king))) {
                                            playPlusBasseCouleurNonHonneurCard(couleurEntame)
                                        } else if (!bRoiSansDameAuChien) {
                                            strategyPlayCard.playCouleurSuperieurCard(TCard(couleurEntame, TCard.Rank.five))
                                        } else playPlusBasseCouleurNonHonneurCard(couleurEntame)

                                    } else  {
                                        // en 5 joueurs, pas de signalisation
                                        card = playPlusBasseCouleurNonHonneurCard(couleurEntame)
                                    }

                            }

                            if (( (card.value != TCard.Value.undefined) &&
                                        (card.rank <= TCard.Rank.jack))
                            ) {
                                return card
                            }
                        }
                    }
                }
            }
        }

        // Runs for bids below guardWithout with fewer than two attack-cut suits, over unopened
        // long suits with king and queen flagged. In one case it leads the queen if held and
        // unplayed, else tries the next suit. That case needs an attack-cut suit, a declarer
        // handful below simple, and fewer than two chien trumps. In any other case it leads the
        // lowest non-honour, signalled when possible.
        if ((round.declarerBid < TBid.guardWithout) && (numOfCouleursCoupeesAttaque < 2)) {
            for (couleur in playerData.couleursChienTrieesParLongueur) {
                if (!isCouleurInterdite(couleur) && !playerData.couleurEntameeParPreneur[couleur.value] &&
                    (playerData.numOfPlisInCouleur[couleur.value] == 0) &&
                    (playerData.numOfCardsInCouleur[couleur.value] >= 5) &&
                    (playerData.hasCardInCouleur[couleur.value][TCard.Rank.king.value]) &&
                    (playerData.hasCardInCouleur[couleur.value][TCard.Rank.queen.value])
                ) {
                    if ((numOfCouleursCoupeesAttaque != 0) && ((round.getHandful(round.declarer) < TDeclaredHandful.simple)) &&
                        playerData.numOfChienAtoutCards < 2
                    ) {
                        card = TCard(couleur, TCard.Rank.queen)
                        if (hasPlayerGotCard(card) && !isCardPlayed[card.value.value]) return card
                    } else {
                        card = playPlusBasseCouleurNonHonneurCard(couleur)
                        if (card.value != TCard.Value.undefined) {
                            cardTmp = playDefenseSignalisationEntameCard(card, playCardParams)
                            if (cardTmp.value != TCard.Value.undefined) {
                                return cardTmp
                            } else {
                                return card
                            }
                        }
                    }
                }
            }

            // Only without attack cuts: takes suits of at least six cards with king and cavalier
            // flagged and no queen in the chien.
            if (numOfCouleursCoupeesAttaque == 0) {
                for (couleur in playerData.couleursChienTrieesParLongueur) {
                    if (!isCouleurInterdite(couleur) && !playerData.couleurEntameeParPreneur[couleur.value] &&
                        (playerData.numOfPlisInCouleur[couleur.value] == 0) &&
                        (playerData.numOfCardsInCouleur[couleur.value] >= 6) &&
                        !playerData.isCardInChien[couleur.value][TCard.Rank.queen.value] &&
                        (playerData.hasCardInCouleur[couleur.value][TCard.Rank.king.value]) &&
                        (playerData.hasCardInCouleur[couleur.value][TCard.Rank.cavalier.value])
                    ) {
                        card = playPlusBasseCouleurNonHonneurCard(couleur)
                        if (card.value != TCard.Value.undefined) {
                            cardTmp = playDefenseSignalisationEntameCard(card, playCardParams)
                            if (cardTmp.value != TCard.Value.undefined) {
                                return cardTmp
                            } else {
                                return card
                            }
                        }
                    }
                }
            }

            // Takes any unopened suit of at least eight cards with neither king nor queen in the
            // chien and the king unflagged.
            for (couleur in playerData.couleursChienTrieesParLongueur) {
                if (!isCouleurInterdite(couleur) && !playerData.couleurEntameeParPreneur[couleur.value] &&
                    (playerData.numOfPlisInCouleur[couleur.value] == 0) &&
                    (playerData.numOfCardsInCouleur[couleur.value] >= 8) &&
                    !playerData.isCardInChien[couleur.value][TCard.Rank.king.value] &&
                    !playerData.isCardInChien[couleur.value][TCard.Rank.queen.value] &&
                    (!playerData.hasCardInCouleur[couleur.value][TCard.Rank.king.value])
                ) {
                    card = playPlusBasseCouleurNonHonneurCard(couleur)
                    if (card.value != TCard.Value.undefined) {
                        cardTmp = playDefenseSignalisationEntameCard(card, playCardParams)
                        if (cardTmp.value != TCard.Value.undefined) {
                            return cardTmp
                        } else {
                            return card
                        }
                    }
                }
            }
        }

        // The continuation lead is tried here whatever the number of opened suits.
        card = playDefenseContinuationCard(true, false, playCardParams)
        if (card.value != TCard.Value.undefined) return card

        // Needs exactly two opened suits, nPreneurLongue known, exactly one known cut suit and no
        // known nPreneurSinglette. It looks at unopened suits whose king is in the chien and whose
        // queen is flagged but neither held nor played. There it leads the jack if held and
        // unplayed, else the cavalier, else the lowest non-honour.
        if (numOfPlisInCouleur == 2 && (playerData.nPreneurLongue != TCard.Suit.undefined) &&
            (playerData.nPreneurCoupe1 != TCard.Suit.undefined) && playerData.nPreneurCoupe2 == TCard.Suit.undefined && (playerData.nPreneurSinglette == TCard.Suit.undefined)
        ) {
            for (couleur in TCard.Suit.allColorValues()) {
                if (!isCouleurInterdite(couleur) && !playerData.couleurEntameeParPreneur[couleur.value] &&
                    (playerData.numOfPlisInCouleur[couleur.value] == 0) &&
                    (playerData.isCardInChien[couleur.value][TCard.Rank.king.value])
                ) {
                    if (
                        playerData.hasCardInCouleur[couleur.value][TCard.Rank.queen.value] &&
                        !hasPlayerGotCard(TCard(couleur, TCard.Rank.queen)) &&
                        !isCardPlayed[TCard(couleur, TCard.Rank.queen).value.value] &&
                        hasPlayerGotCard(TCard(couleur, TCard.Rank.jack)) &&
                        !isCardPlayed[TCard(couleur, TCard.Rank.jack).value.value]
                    ) {
                        return TCard(couleur, TCard.Rank.jack)
                    } else if (playerData.hasCardInCouleur[couleur.value][TCard.Rank.queen.value] &&
                        !hasPlayerGotCard(TCard(couleur, TCard.Rank.queen)) &&
                        !isCardPlayed[TCard(couleur, TCard.Rank.queen).value.value] &&
                        hasPlayerGotCard(TCard(couleur, TCard.Rank.cavalier)) &&
                        !isCardPlayed[TCard(couleur, TCard.Rank.cavalier).value.value]
                    ) {
                        return TCard(couleur, TCard.Rank.cavalier)
                    } else {
                        card = playPlusBasseCouleurNonHonneurCard(couleur)
                        if (card.value != TCard.Value.undefined) {
                            cardTmp = playDefenseSignalisationEntameCard(card, playCardParams)
                            if (cardTmp.value != TCard.Value.undefined) {
                                return cardTmp
                            } else return card
                        }
                    }
                }
            }
        }

        // Défausser les couleurs courtes
        card = playDefenseCouleurCourteCard()
        // The short-suit card is used only for an unopened suit while at most two suits are
        // opened.
        if (card.value != TCard.Value.undefined && playerData.numOfPlisInCouleur[card.suit.value] == 0 && numOfPlisInCouleur <= 2) {
            return card
        }

        // Last cut-lead series with single refusal kinds: surEntame, then sans, with 35, then both
        // again with 45.
        card = playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.surEntame), 35, 1, playCardParams, true)
        if (card.value != TCard.Value.undefined) {
            if (!playerData.attaqueCoupe[card.suit.value]) {
                cardTmp = playDefenseSignalisationEntameCard(card, playCardParams)
                if (cardTmp.value != TCard.Value.undefined) {
                    card = cardTmp
                }
            }
            TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++

            return card
        }

        card = playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.sans), 35, 1, playCardParams, true)
        if (card.value != TCard.Value.undefined) {
            if (!playerData.attaqueCoupe[card.suit.value]) {
                cardTmp = playDefenseSignalisationEntameCard(card, playCardParams)
                if (cardTmp.value != TCard.Value.undefined) {
                    card = cardTmp
                }
            }
            TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++

            return card
        }

        card = playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.surEntame), 45, 1, playCardParams, true)
        if (card.value != TCard.Value.undefined) {
            if (!playerData.attaqueCoupe[card.suit.value]) {
                cardTmp = playDefenseSignalisationEntameCard(card, playCardParams)
                if (cardTmp.value != TCard.Value.undefined) {
                    card = cardTmp
                }
            }
            TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++

            return card
        }

        card = playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.sans), 45, 1, playCardParams, true)
        if (card.value != TCard.Value.undefined) {
            if (!playerData.attaqueCoupe[card.suit.value]) {
                cardTmp = playDefenseSignalisationEntameCard(card, playCardParams)
                if (cardTmp.value != TCard.Value.undefined) {
                    card = cardTmp
                }
            }
            TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++

            return card
        }

        // If a partner signalled a major honour in the card's suit and king and queen are not both
        // played, the highest honour replaces the card. Only the first signalling partner counts.
        // The card is played only in its signalled form.
        card = playDefenseChercheCoupePreneurCard(2, playCardParams)
        if (card.value != TCard.Value.undefined) {
            // Honneur le plus haut de la couleur si un partenaire y a signalé un honneur majeur
            for (n in allPlayers) {
                if (n == player || playerData.joueurType[n.value] != JoueurType.defense ||
                    !playerData.signalDefenseAnnonceHonneurMajeur[card.suit.value][n.value]
                ) continue
                if (!(
                        isCardPlayed[TCard(card.suit, TCard.Rank.king).value.value] &&
                        isCardPlayed[TCard(card.suit, TCard.Rank.queen).value.value]
                    )
                ) {
                    cardTmp = strategyPlayCard.playPlusHautHonneurCouleurCard(card.suit)
                    if (cardTmp.value != TCard.Value.undefined) {
                        card = cardTmp
                    }
                }
                break
            }
            cardTmp = playDefenseSignalisationEntameCard(card, playCardParams)
            if (cardTmp.value != TCard.Value.undefined) {
                return cardTmp
            }
        }

        // Joue une possible carte de coupe
        card = playDefenseChercheCoupePreneurCard(2, playCardParams)
        // Same call again. The card is now returned unsignalled and without the honour upgrade.
        if (card.value != TCard.Value.undefined) {
            return card
        }

        // Below guardWithout, when holding the excuse and trump21 by hasCardInAtout, leads a low
        // non-honour in a suit with no chien cards. Only the signalled form is played.
        if (round.declarerBid < TBid.guardWithout) {
            if (playerData.hasExcuse && playerData.hasCardInAtout[TCard.TrumpRank.trump21.value]) {
                for (couleur in TCard.Suit.allColorValues()) {
                    if (!isCouleurInterdite(couleur) &&
                        (playerData.numOfChienCardsInCouleur[couleur.value] == 0)
                    ) {
                        card = playPlusBasseCouleurNonHonneurCard(couleur)
                        if (card.value != TCard.Value.undefined) {
                            cardTmp = playDefenseSignalisationEntameCard(card, playCardParams)
                            if (cardTmp.value != TCard.Value.undefined) {
                                return cardTmp
                            }
                        }
                    }
                }
            }
        }

        // The excuse is led when held and not yet played, before the remaining suit passes.
        if (playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value]) {
            return TCard(TCard.Value.excuse)
        }

        // Suit pass over couleursTrieesParLongueur. It excludes forbidden suits, suits the preneur
        // led, suits flagged in defenseCoupe, and suits in TStrategy.instance.refusCouleur. Below
        // guardWithout, a suit with two chien cards, or one chien card that is its king or queen,
        // is skipped. Only suits with the king unflagged continue.
        for (couleur in playerData.couleursTrieesParLongueur) {
            if (!isCouleurInterdite(couleur) && !playerData.couleurEntameeParPreneur[couleur.value] && !playerData.defenseCoupe[couleur.value] && !TStrategy.instance.refusCouleur[couleur.value]) {
                if (round.declarerBid < TBid.guardWithout && (playerData.numOfChienCardsInCouleur[couleur.value] >= 2 ||
                            (playerData.numOfChienCardsInCouleur[couleur.value] == 1 &&
                                    (playerData.isCardInChien[couleur.value][TCard.Rank.king.value] || playerData.isCardInChien[couleur.value][TCard.Rank.queen.value])))
                ) {
                    continue
                }
                else if (!playerData.hasCardInCouleur[couleur.value][TCard.Rank.king.value]) {
                    // Leads the highest card when player is master, the suit is uncut, and
                    // numOfNotPlayedCardsInCouleur minus player's count is at least
                    // round.numOfPlayers - 1. Example: 7 unplayed, 3 held, 4 players gives 4 ≥ 3.
                    // A card up to the ten is replaced by its signalling result, and an undefined
                    // result falls through.
                    if (playerData.isMaitreDansLaCouleur[couleur.value] && (!playerData.attaqueCoupe[couleur.value])) {
                        if ((playerData.numOfNotPlayedCardsInCouleur[couleur.value] - strategyPlayCard.numOfPlayerCardsInCouleur(couleur)) >= (round.numOfPlayers - 1)) {
                            card = strategyPlayCard.playPlusHauteCouleurCard(couleur)
                            if (card.value != TCard.Value.undefined) {
                                if (card.rank <= TCard.Rank.ten) {
                                    card = playDefenseSignalisationEntameCard(card, playCardParams)
                                }
                                if (card.value != TCard.Value.undefined) return card
                            }
                        }
                    }
                    // In an opened, uncut suit where player is master, the highest card is led
                    // without the outside-count test.
                    if ((playerData.numOfPlisInCouleur[couleur.value] > 0) && (!playerData.attaqueCoupe[couleur.value])) {
                        if (playerData.isMaitreDansLaCouleur[couleur.value]) {
                            card = strategyPlayCard.playPlusHauteCouleurCard(couleur)
                            if (card.value != TCard.Value.undefined) return card
                        }
                    }

                    // Otherwise only a signalled low non-honour is returned, and the loop goes on
                    // to the next suit.
                    card = playPlusBasseCouleurNonHonneurCard(couleur)
                    if (card.value != TCard.Value.undefined) {
                        cardTmp = playDefenseSignalisationEntameCard(card, playCardParams)
                        if (cardTmp.value != TCard.Value.undefined) return cardTmp
                    }
                }
            }
        }

        if (numOfCouleursCoupeesAttaque < 2) {
            // Les longues ne sont tentées que si aucune couleur jouable n'est déjà ouverte ou sans Roi
            var bCouleurJouable = false
            for (couleur in TCard.Suit.allColorValues()) {
                // A suit counts as playable only if playPlusBasseCouleurCard yields a defined card
                // for it.
                if (!isCouleurInterdite(couleur) &&
                    strategyPlayCard.playPlusBasseCouleurCard(couleur).value != TCard.Value.undefined &&
                    !playerData.couleurEntameeParPreneur[couleur.value] &&
                    (playerData.numOfPlisInCouleur[couleur.value] != 0 ||
                            !playerData.hasCardInCouleur[couleur.value][TCard.Rank.king.value])
                ) {
                    bCouleurJouable = true
                    break
                }
            }
            if (!bCouleurJouable) {
                // Walks couleursTrieesParLongueur in reverse and takes the first unopened suit of
                // at least five cards with couleurEntameeParPreneur false and no queen in the
                // chien. It prefers the signalled low non-honour, else the plain one.
                for (couleur in playerData.couleursTrieesParLongueur.reversed()) {
                    if (!isCouleurInterdite(couleur) && !playerData.couleurEntameeParPreneur[couleur.value] &&
                        (playerData.numOfPlisInCouleur[couleur.value] == 0) &&
                        (playerData.numOfCardsInCouleur[couleur.value] >= 5) &&
                        !playerData.isCardInChien[couleur.value][TCard.Rank.queen.value]
                    ) {
                        card = playPlusBasseCouleurNonHonneurCard(couleur)
                        if (card.value != TCard.Value.undefined) {
                            cardTmp = playDefenseSignalisationEntameCard(card, playCardParams)
                            if (cardTmp.value != TCard.Value.undefined) return cardTmp else return card
                        }
                    }
                }
            }
        }

        // Pass over the same filtered suits, with two differences. A suit with one trick, led once
        // by position with no major-honour signal from it while defenseEntamePosition is duFond,
        // is skipped until king and queen are both played. The chien test also admits every suit
        // when round.declarerBid is guardWithout or above.
        for (couleur in playerData.couleursTrieesParLongueur) {
            if (!isCouleurInterdite(couleur) && !playerData.couleurEntameeParPreneur[couleur.value] && !playerData.defenseCoupe[couleur.value] && !TStrategy.instance.refusCouleur[couleur.value]) {
                if (playerData.numOfPlisInCouleur[couleur.value] == 1 &&
                    defenseEntamePosition == TEntamePositionType.duFond &&
                    playerData.numOfTimesCouleurEntamee[couleur.value][position.value] == 1 &&
                    !playerData.signalDefenseAnnonceHonneurMajeur[couleur.value][position.value]
                ) {
                    if (!isCardPlayed[TCard(couleur, TCard.Rank.king).value.value]) continue
                    if (!isCardPlayed[TCard(couleur, TCard.Rank.queen).value.value]) continue
                }
                if (round.declarerBid >= TBid.guardWithout || (playerData.numOfChienCardsInCouleur[couleur.value] < 2 &&
                            (playerData.numOfChienCardsInCouleur[couleur.value] != 1 ||
                                    (!playerData.isCardInChien[couleur.value][TCard.Rank.king.value] && !playerData.isCardInChien[couleur.value][TCard.Rank.queen.value])))
                ) {
                    // Three master tests in turn: a trick played and enough outside cards,
                    // signalling cards up to the ten; a trick played alone; and unopened with at
                    // most four cards, again signalling up to the ten. After these comes a
                    // signalled low non-honour.
                    if (playerData.isMaitreDansLaCouleur[couleur.value] && (!playerData.attaqueCoupe[couleur.value]) &&
                        (playerData.numOfPlisInCouleur[couleur.value] > 0) &&
                        (playerData.numOfNotPlayedCardsInCouleur[couleur.value] - strategyPlayCard.numOfPlayerCardsInCouleur(couleur)) >= (round.numOfPlayers - 1)
                    ) {
                        card = strategyPlayCard.playPlusHauteCouleurCard(couleur)
                        if (card.value != TCard.Value.undefined) {
                            if (card.rank <= TCard.Rank.ten) {
                                card = playDefenseSignalisationEntameCard(card, playCardParams)
                            }
                            if (card.value != TCard.Value.undefined) return card
                        }
                    }
                    if ((playerData.numOfPlisInCouleur[couleur.value] > 0) && (!playerData.attaqueCoupe[couleur.value]) &&
                        playerData.isMaitreDansLaCouleur[couleur.value]
                    ) {
                        card = strategyPlayCard.playPlusHauteCouleurCard(couleur)
                        if (card.value != TCard.Value.undefined) return card
                    }
                    if (playerData.isMaitreDansLaCouleur[couleur.value] &&
                        (playerData.numOfPlisInCouleur[couleur.value] == 0) &&
                        (playerData.numOfCardsInCouleur[couleur.value] <= 4)
                    ) {
                        card = strategyPlayCard.playPlusHauteCouleurCard(couleur)
                        if (card.value != TCard.Value.undefined) {
                            if (card.rank <= TCard.Rank.ten) {
                                card = playDefenseSignalisationEntameCard(card, playCardParams)
                            }
                            if (card.value != TCard.Value.undefined) return card
                        }
                    }

                    card = playPlusBasseCouleurNonHonneurCard(couleur)
                    if (card.value != TCard.Value.undefined) {
                        cardTmp = playDefenseSignalisationEntameCard(card, playCardParams)
                        if (cardTmp.value != TCard.Value.undefined) return cardTmp
                    }
                }
            }
        }

        // Repeats playDefenseChercheCoupePreneurCard(2) with the same honour upgrade. This time
        // the card is returned even without a signal.
        card = playDefenseChercheCoupePreneurCard(2, playCardParams)
        if (card.value != TCard.Value.undefined) {
            // Honneur le plus haut de la couleur si un partenaire y a signalé un honneur majeur
            for (n in allPlayers) {
                if (n == player || playerData.joueurType[n.value] != JoueurType.defense ||
                    !playerData.signalDefenseAnnonceHonneurMajeur[card.suit.value][n.value]
                ) continue
                if (!(
                        isCardPlayed[TCard(card.suit, TCard.Rank.king).value.value] &&
                        isCardPlayed[TCard(card.suit, TCard.Rank.queen).value.value]
                    )
                ) {
                    cardTmp = strategyPlayCard.playPlusHautHonneurCouleurCard(card.suit)
                    if (cardTmp.value != TCard.Value.undefined) {
                        card = cardTmp
                    }
                }
                break
            }
            // These jack and cavalier checks run after the upgrade and can replace the upgraded
            // honour. They apply when player lacks the king and it is unplayed.
            if (!hasPlayerGotCard(TCard(card.suit, TCard.Rank.king)) &&
                !isCardPlayed[TCard(card.suit, TCard.Rank.king).value.value] &&
                hasPlayerGotCard(TCard(card.suit, TCard.Rank.jack)) &&
                !isCardPlayed[TCard(card.suit, TCard.Rank.jack).value.value]
            ) {
                return TCard(card.suit, TCard.Rank.jack)
            }
            if (!hasPlayerGotCard(TCard(card.suit, TCard.Rank.king)) &&
                !isCardPlayed[TCard(card.suit, TCard.Rank.king).value.value] &&
                hasPlayerGotCard(TCard(card.suit, TCard.Rank.cavalier)) &&
                !isCardPlayed[TCard(card.suit, TCard.Rank.cavalier).value.value]
            ) {
                return TCard(card.suit, TCard.Rank.cavalier)
            }
            if (card.value != TCard.Value.undefined) return card
        }

        // Last suit pass, like the previous one except that the skip also needs
        // preneurAPrisLaMainSurCouleur false. The low non-honour is returned without a signal.
        for (couleur in playerData.couleursTrieesParLongueur) {
            if (!isCouleurInterdite(couleur) && !playerData.couleurEntameeParPreneur[couleur.value] && !playerData.defenseCoupe[couleur.value] && !TStrategy.instance.refusCouleur[couleur.value]) {
                if (playerData.numOfPlisInCouleur[couleur.value] == 1 &&
                    defenseEntamePosition == TEntamePositionType.duFond &&
                    playerData.numOfTimesCouleurEntamee[couleur.value][position.value] == 1 &&
                    !playerData.signalDefenseAnnonceHonneurMajeur[couleur.value][position.value] &&
                    !playerData.preneurAPrisLaMainSurCouleur[couleur.value]
                ) {
                    if (!isCardPlayed[TCard(couleur, TCard.Rank.king).value.value]) continue
                    if (!isCardPlayed[TCard(couleur, TCard.Rank.queen).value.value]) continue
                }
                if (round.declarerBid >= TBid.guardWithout || (playerData.numOfChienCardsInCouleur[couleur.value] < 2 &&
                            (playerData.numOfChienCardsInCouleur[couleur.value] != 1 ||
                                    (!playerData.isCardInChien[couleur.value][TCard.Rank.king.value] && !playerData.isCardInChien[couleur.value][TCard.Rank.queen.value])))
                ) {
                    if (playerData.isMaitreDansLaCouleur[couleur.value] && (!playerData.attaqueCoupe[couleur.value]) &&
                        (playerData.numOfPlisInCouleur[couleur.value] > 0) &&
                        (playerData.numOfNotPlayedCardsInCouleur[couleur.value] - strategyPlayCard.numOfPlayerCardsInCouleur(couleur)) >= (round.numOfPlayers - 1)
                    ) {
                        card = strategyPlayCard.playPlusHauteCouleurCard(couleur)
                        if (card.value != TCard.Value.undefined) {
                            if (card.rank <= TCard.Rank.ten) {
                                card = playDefenseSignalisationEntameCard(card, playCardParams)
                            }
                            if (card.value != TCard.Value.undefined) return card
                        }
                    }
                    if ((playerData.numOfPlisInCouleur[couleur.value] > 0) && (!playerData.attaqueCoupe[couleur.value]) &&
                        playerData.isMaitreDansLaCouleur[couleur.value]
                    ) {
                        card = strategyPlayCard.playPlusHauteCouleurCard(couleur)
                        if (card.value != TCard.Value.undefined) return card
                    }
                    if (playerData.isMaitreDansLaCouleur[couleur.value] &&
                        (playerData.numOfPlisInCouleur[couleur.value] == 0) &&
                        (playerData.numOfCardsInCouleur[couleur.value] <= 4)
                    ) {
                        card = strategyPlayCard.playPlusHauteCouleurCard(couleur)
                        if (card.value != TCard.Value.undefined) {
                            if (card.rank <= TCard.Rank.ten) {
                                card = playDefenseSignalisationEntameCard(card, playCardParams)
                            }
                            if (card.value != TCard.Value.undefined) return card
                        }
                    }

                    card = playPlusBasseCouleurNonHonneurCard(couleur)
                    if (card.value != TCard.Value.undefined) return card
                }
            }
        }

        // An undefined card when no tactic produced a lead, which the caller has to handle.
        return TCard(TCard.Value.undefined)
    }

}
