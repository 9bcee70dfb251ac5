package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TAgressivity
import com.talvemex.android.jeudetarot.TGame.TBid
import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TDeclaredHandful
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TPlayer
import kotlin.math.min

class TStrategyPlayCardDefense {

    private var player: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var playerIndex: Int = 0
    private var pli: Int = 0
    private var allPlayers: ArrayList<TPlayer.NoPosition> = ArrayList()
    private var entamePlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var lastPlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var winnerPlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var entameCard: TCard = TCard(TCard.Value.undefined)
    private var winnerCard: TCard = TCard(TCard.Value.undefined)
    private var roiAppelePlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var isCardPlayed: BooleanArray = BooleanArray(0)

    // joueurs de la défense, placés par rapport au preneur
    private var joueurDevantPreneur: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var joueurApresPreneur: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var joueurDuMilieu: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var joueurDuFond: TPlayer.NoPosition = TPlayer.NoPosition.undefined

    /**
     * Choisit la carte jouée par un joueur de la défense dans le pli en cours.
     */
    fun playCard(
        pliP: Int, entamePlayerP: TPlayer.NoPosition, lastPlayerP: TPlayer.NoPosition, entameCardP: TCard,
        winnerPlayerP: TPlayer.NoPosition, winnerCardP: TCard,
        roiAppelePlayerP: TPlayer.NoPosition, playerIndexP: Int, strategyPlayCardP: TStrategyPlayCard,
        playCardParams: TStrategyPlayCardParams
    ): TCard {
        player = playCardParams.playerNo
        pli = pliP
        entamePlayer = entamePlayerP
        lastPlayer = lastPlayerP
        entameCard = entameCardP
        winnerPlayer = winnerPlayerP
        winnerCard = winnerCardP
        roiAppelePlayer = roiAppelePlayerP
        playerIndex = playerIndexP
        strategyPlayCard = strategyPlayCardP
        round = playCardParams.round
        game = playCardParams.game

        // Per-player data is indexed by player.value and cast; both tables must already hold an
        // entry of the right type for this seat, or the cast throws.
        playerData = TStrategy.getInstance().playCardPlayerData[player.value] as TStrategyPlayCardPlayerData
        playerSavedData = TStrategy.getInstance().playCardPlayerSavedData[player.value] as TStrategyPlayCardPlayerSavedData

        // commonInit runs after all fields are set, since it reads them; the seat setup below
        // depends on playerData.joueurType it prepares.
        commonInit()

        // Joueurs côté défense, placés par rapport au preneur
        joueurDevantPreneur = TPlayer.NoPosition.prevNoPosition(round.declarer, game.gameType)
        joueurApresPreneur = TPlayer.NoPosition.nextNoPosition(round.declarer, game.gameType)
        if (game.gameType == TGameType.players5)
        {
            // Only one side is shifted: if the partner sits before the declarer, the seat after is
            // left as is, and the reverse, so at most one of the two neighbours moves.
            if (playerData.joueurType[joueurDevantPreneur.value] == JoueurType.attaquePartenaire) {
                joueurDevantPreneur = TPlayer.NoPosition.prevNoPosition(joueurDevantPreneur, game.gameType)
            }
            else if (playerData.joueurType[joueurApresPreneur.value] == JoueurType.attaquePartenaire) {
                joueurApresPreneur = TPlayer.NoPosition.nextNoPosition(joueurApresPreneur, game.gameType)
            }
        }
        joueurDuMilieu = TPlayer.NoPosition.nextNoPosition(joueurApresPreneur, game.gameType)
        if (game.gameType == TGameType.players5)
        {
            // The middle seat is also moved past the partner with five players, so that all four
            // names point at defence seats.
            if (playerData.joueurType[joueurDuMilieu.value] == JoueurType.attaquePartenaire) {
                joueurDuMilieu = TPlayer.NoPosition.nextNoPosition(joueurDuMilieu, game.gameType)
            }
        }
        // The rear defender is the one seated right after the declarer, so on a plain deal the
        // declarer plays just before the rear player; the rear seat is the same seat as
        // joueurApresPreneur.
        joueurDuFond = joueurApresPreneur

        // reconstitution de la main du preneur
        reconstitutionMainDuPreneur()

        // Déclenchement de la stratégie 'basAuBout'/'PetitAuBout'
        if (playerData.hasPetit && playerSavedData.menerPetitAuBout)
        {
            if (round.getHandful(round.declarer) >= TDeclaredHandful.simple) {
                playerSavedData.menerPetitAuBout = false
            }
            if (playerData.numOfTimesAtoutEntame[round.declarer.value] >= 2) {
                playerSavedData.menerPetitAuBout = false
            }
            if (playerData.numOfChienAtoutCards >= 2) {
                playerSavedData.menerPetitAuBout = false
            }
            // With a hand of numOfCardsInHand cards, this block runs from trick numOfCardsInHand -
            // 16 on; for 15 cards per hand that is every trick, since the bound is negative.
            if (pli >= round.numOfCardsInHand - 16)
            {
                if (playerData.numOfSuiteAtoutsMaitres < 3 && (playerData.numOfAtoutsCardsDehors >= 12) && (game.agressivity != TAgressivity.high)) {
                    playerSavedData.menerPetitAuBout = false
                }
                if (playerData.numOfSuiteAtoutsMaitres < 1 && (playerData.numOfAtoutsCardsDehors >= 10)) {
                    playerSavedData.menerPetitAuBout = false
                }
                var nMaxAtoutsEnMain = 4
                // The last two players of the trick are allowed one more trump (5 instead of 4)
                // before the plan is dropped.
                if (playerIndex >= round.numOfPlayers - 2) {
                    nMaxAtoutsEnMain = 5
                }
                if ((strategyPlayCard.numOfPlayerAtoutCards() <= nMaxAtoutsEnMain)
                    && (playerData.numOfAtoutsCardsDehors >= strategyPlayCard.numOfPlayerAtoutCards() - 1)
                    && !playerData.isSuiteMaitreEnAtout && (strategyPlayCard.numOfPlayerCouleurCardsNonMaitresses(-1) > 0) && !hasGoodChanceToBeMaitreDansLesCouleurs(
                        0
                    )
                ) {
                    playerSavedData.menerPetitAuBout = false
                }
            }
        }
        // Only reached when the plan is off: these rules may switch it back on, with no handful
        // declared by the declarer.
        if (playerData.hasPetit && !playerSavedData.menerPetitAuBout)
        {
            // strategie de déclenchement des 'Atouts forts'
            if (round.getHandful(round.declarer) == TDeclaredHandful.no)
            {
                var nAttaqueForte = 0
                for (couleur in TCard.Suit.allColorValues()) {
                    if (playerData.attaqueCoupe[couleur.value] && (strategyPlayCard.numOfPlayerCardsInCouleur(couleur) > 0)) {
                        nAttaqueForte++
                    }
                }
                if (playerData.numOfAtoutsCardsDehors <= strategyPlayCard.numOfPlayerAtoutCards() + 1
                    && playerData.isMaitreEnAtout
                    && nAttaqueForte >= 1
                    ) {
                    playerSavedData.menerPetitAuBout = true
                }
                // Nombre important d'atouts en main
                if (strategyPlayCard.numOfPlayerAtoutCards() > playerData.numOfAtoutsCardsDehors + 2
                ) {
                    playerSavedData.menerPetitAuBout = true
                }
                if (pli < 6)
                {
                    // The inner test repeats the outer one, so its else branch with the "- 2"
                    // margin is never reached; only the "- 1" margin applies here.
                    if (player != entamePlayer && isAtoutCard(entameCard)) {
                        if (player != entamePlayer && isAtoutCard(entameCard)) {
                            if (strategyPlayCard.numOfPlayerAtoutCards() > playerData.numOfAtoutsCardsDehors - 1
                            ) {
                                playerSavedData.menerPetitAuBout = true
                            }
                        }
                        else if (strategyPlayCard.numOfPlayerAtoutCards() > playerData.numOfAtoutsCardsDehors - 2
                        ) {
                            playerSavedData.menerPetitAuBout = true
                        }
                    }
                    else
                    {
                        if (strategyPlayCard.numOfPlayerAtoutCards() >= playerData.numOfAtoutsCardsDehors - 2
                        ) {
                            playerSavedData.menerPetitAuBout = true
                        }
                        if (strategyPlayCard.numOfPlayerAtoutCards() >= 7
                            && (playerData.numOfTimesAtoutEntame[round.declarer.value] == 0)
                        ) {
                            playerSavedData.menerPetitAuBout = true
                        }
                    }
                }
                else if (pli < 8)
                {
                    if (playerData.numOfSuiteAtoutsMaitres >= 2)
                    {
                        // Same repeated test as above: only the "- 2" margin is used, never the "-
                        // 3" one.
                        if (player != entamePlayer && isAtoutCard(entameCard)) {
                            if (player != entamePlayer && isAtoutCard(entameCard)) {
                                if (strategyPlayCard.numOfPlayerAtoutCards() > playerData.numOfAtoutsCardsDehors - 2
                                ) {
                                    playerSavedData.menerPetitAuBout = true
                                }
                            }
                            else if (strategyPlayCard.numOfPlayerAtoutCards() > playerData.numOfAtoutsCardsDehors - 3
                            ) {
                                playerSavedData.menerPetitAuBout = true
                            }
                        }
                        else
                        {
                            if (strategyPlayCard.numOfPlayerAtoutCards() >= playerData.numOfAtoutsCardsDehors - 3
                            ) {
                                playerSavedData.menerPetitAuBout = true
                            }
                        }
                    }
                }
                else if (strategyPlayCard.numOfPlayerAtoutCards() > playerData.numOfAtoutsCardsDehors) {
                    playerSavedData.menerPetitAuBout = true
                }
                else
                {
                    var nDefense = 0
                    for (joueur in allPlayers)
                    {
                        if (playerData.joueurType[joueur.value] == JoueurType.defense
                            && (joueur != player)
                            && !playerData.isAtoutsEpuises[joueur.value]
                            ) {
                            nDefense++
                        }
                    }
                    var numOfAtoutDehors = playerData.numOfAtoutsCardsDehors
                    // If every other defender still has trumps, one trump outside is counted as
                    // held by a partner, lowering the count the declarer side may hold.
                    if (nDefense >= round.numOfPlayers - 2) {
                        numOfAtoutDehors--
                    }
                    if (strategyPlayCard.numOfPlayerAtoutCards() > numOfAtoutDehors
                        && (strategyPlayCard.numOfPlayerAtoutCards() > 1 || playerData.isAttaqueAtoutsEpuises)
                        ) {
                        playerSavedData.menerPetitAuBout = true
                    }
                }

                // Etape finale: remise en question du Petit au bout avec peu d'atouts en main
                if (playerSavedData.menerPetitAuBout && (pli < 12))
                {
                    if (strategyPlayCard.numOfPlayerAtoutCards() <= 4
                        && (round.numOfCardsInHand - pli - strategyPlayCard.numOfPlayerAtoutCards() >= strategyPlayCard.numOfPlayerAtoutCards()+2)
                        &&    !playerData.isAttaqueAtoutsEpuises
                    )
                    {
                        playerSavedData.menerPetitAuBout = false
                    }
                }
            }
        }
        // These last rules apply whatever was decided above and always force the plan on: a master
        // run in trumps, a lone outside trump with three or more in hand, no trumps outside, or an
        // attack out of trumps.
        if (playerData.isSuiteMaitreEnAtout) {
            playerSavedData.menerPetitAuBout = true
        }
        if ((playerData.numOfAtoutsCardsDehors == 1) && (strategyPlayCard.numOfPlayerAtoutCards() >= 3)) {
            playerSavedData.menerPetitAuBout = true
        }
        if (playerData.numOfAtoutsCardsDehors == 0) {
            playerSavedData.menerPetitAuBout = true
        }
        if (playerData.isAttaqueAtoutsEpuises) {
            playerSavedData.menerPetitAuBout = true
        }
        // end of basAuBout/PetitAuBout

        var bestCard = TCard(TCard.Value.undefined)

        if (player == entamePlayer) {
            // JE suis le joueur qui commence le pli
            bestCard = playDefenseEntameCard(playCardParams)

            // Signalling on the lead is only tried below guard without, in the suit the declarer
            // probably trumps, when the chosen card is a jack or higher and the player holds more
            // than three cards there.
            if (!playerData.isAttaqueAtoutsEpuises
                && round.declarerBid < TBid.guardWithout
                && !bestCard.isTrump
                && (playerData.nPreneurCoupeProbable != TCard.Suit.undefined)
                && (bestCard.suit == playerData.nPreneurCoupeProbable)
                && bestCard.rank >= TCard.Rank.jack
                && playerData.numOfCardsInCouleur[bestCard.suit.value] > 3
            ) {
                // Signalisation possible avec une carte inférieure au valet
                val couleurCardInferieure = strategyPlayCard.playCouleurInferieurCard(TCard(bestCard.suit, TCard.Rank.jack))
                if (couleurCardInferieure.value != TCard.Value.undefined) {
                    val signalisationCard = playDefenseSignalisationEntameCard(couleurCardInferieure, playCardParams)
                    if (signalisationCard.value != TCard.Value.undefined) {
                        bestCard = signalisationCard
                    }
                }
            }

        }
        else
        {
            // je joue après le premier joueur
            bestCard = playDefenseNonEntameCard(playCardParams)
        }
        // An undefined card from the lead or follow step is returned at once; none of the later
        // steps run on it.
        if (bestCard.value == TCard.Value.undefined) {
            return bestCard
        }

        // 1. Couleur maitresse jamais jouée: je joue la plus haute carte de la couleur
        if (!playerData.attaqueDejaJoue
            && !isAtoutCard(bestCard)
            && (bestCard.value != TCard.Value.excuse)
            && (    (player == entamePlayer)
                    || !isAtoutCard(entameCard)
                    && (entameCard.value != TCard.Value.excuse)
                    && (bestCard.suit == entameCard.suit)
                )
            && playerData.isMaitreDansLaCouleur[bestCard.suit.value]
            && (playerData.numOfPlisInCouleur[bestCard.suit.value] == 0)
            && (playerData.nPreneurCoupe1 != TCard.Suit.undefined)
            && (playerData.nPreneurCoupe2 != TCard.Suit.undefined)
            && (playerData.nPreneurLongue != TCard.Suit.undefined)
        ) {
            bestCard = strategyPlayCard.playPlusHauteCouleurCard(bestCard.suit)
        }

        // 2. Fin de donne: jeu de la défense dans les derniers plis où le preneur peut encore avoir des atouts
        if (!playerData.isAttaqueAtoutsEpuises && playerData.numOfAtoutsCardsDehors > 0)
        {
            // premierPli stays -1 when neither case applies, so the window test below never
            // matches a trick then.
            var premierPli = -1
            if (playerData.isDefenseAtoutsEpuises) {
                // With defence trumps spent, the window opens numOfAtoutsCardsDehors + 2 tricks
                // before the end. Example: 15 cards, 3 trumps outside: trick 10.
                premierPli = round.numOfCardsInHand - playerData.numOfAtoutsCardsDehors - 2
            } else {
                var nDefense = 0
                for (joueur in allPlayers) {
                    if ((joueur != player)
                        && playerData.joueurType[joueur.value] == JoueurType.defense
                        && !playerData.isAtoutsEpuises[joueur.value]
                    ) {
                        nDefense++
                    }
                }
                if (nDefense == 1 && round.getHandful(round.declarer) >= TDeclaredHandful.simple) {
                    // atouts de la poignée du preneur pas encore joués
                    var nAtoutsPoignee = 0
                    for (atout in TCard.TrumpRank.allDescendingValues()) {
                        val atoutCard = TCard(atout)
                        // isCardPlayed is indexed by the card value, so it must be sized to cover
                        // every trump value.
                        if (!isCardPlayed[atoutCard.value.value]
                            && round.isCardInHandful(round.declarer, atoutCard.value)
                        ) {
                            nAtoutsPoignee++
                        }
                    }
                    // With one other defender still holding trumps and a declared handful, the
                    // window is set by the handful trumps not yet played. Example: 15 cards, 4
                    // such trumps: trick 10.
                    premierPli = round.numOfCardsInHand - nAtoutsPoignee - 1
                }
            }
            val dernierPli = premierPli
            // If the Excuse is still outside and not in this hand, the window starts one trick
            // earlier, since the declarer may play it in that span.
            if (!playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value]) {
                premierPli--
            }
            if (playerData.bPreneurRemainingCardsOnlyAtouts || (pli >= premierPli && pli <= dernierPli))
            {
                if (player != entamePlayer) {
                    if (!isAtoutCard(winnerCard)) {
                        if (isAtoutCard(bestCard) || isCouleurCardMaitre(winnerCard)) {
                            if (isAtoutCard(bestCard)
                                && playerData.attaqueDejaJoue
                                && !isAtoutCard(winnerCard)
                                && playerData.hasPetit
                                && !isCardPlayed[TCard.Value.trump1.value]
                            ) {
                                // Leading the lowest trump keeps the Petit back while a partner
                                // wins the trick; the card is returned at once and skips steps 3
                                // to 6.
                                bestCard = strategyPlayCard.playPlusBasAtoutCard(false)
                                if (bestCard.value != TCard.Value.undefined) {
                                    return bestCard
                                }
                            }
                        } else if (bestCard.value == TCard.Value.excuse || bestCard.suit != entameCard.suit) {
                            // A discard is only made when the player can neither follow suit nor
                            // trump.
                            if (strategyPlayCard.playPlusBasseCouleurCard(entameCard.suit).value == TCard.Value.undefined
                                && strategyPlayCard.playPlusBasAtoutCard(false).value == TCard.Value.undefined
                            ) {
                                if (playerData.joueurType[winnerPlayer.value] == JoueurType.defense
                                    && playerData.attaqueDejaJoue
                                ) {
                                    val defausseCard = playDefenseDefausseCard(true, true, false, true)
                                    if (defausseCard.value != TCard.Value.undefined) {
                                        bestCard = playDefenseSignalisationDefausseCard(defausseCard, playCardParams)
                                    }
                                } else if (!playerData.attaqueDejaJoue
                                    && !playerData.attaqueCoupe[entameCard.suit.value]
                                    && playerData.numOfCardsInCouleurDehors[entameCard.suit.value] > 0
                                    && round.declarer != lastPlayer
                                ) {
                                    val defausseCard = playDefenseDefausseCard(true, true, false, true)
                                    if (defausseCard.value != TCard.Value.undefined) {
                                        bestCard = playDefenseSignalisationDefausseCard(defausseCard, playCardParams)
                                    }
                                }
                            }
                        } else if (playerData.couleurEntameeParPreneur[bestCard.suit.value]) {
                            val plusHauteCouleurCardDehors = getPlusHauteCouleurCardDehorsGlobal(player, bestCard.suit)
                            val honneurDehors = plusHauteCouleurCardDehors.value != TCard.Value.undefined
                                    && plusHauteCouleurCardDehors.rank >= TCard.Rank.jack
                            // A high honour is only given when no jack or higher of the suit is
                            // outside, or when the declarer holds only trumps, so it cannot be
                            // overtaken.
                            if (playerData.bPreneurRemainingCardsOnlyAtouts || !honneurDehors) {
                                val honneurCard = strategyPlayCard.playPlusHautHonneurCouleurCard(entameCard.suit)
                                if (honneurCard.value != TCard.Value.undefined) {
                                    bestCard = honneurCard
                                }
                            }
                        } else if (playerData.attaqueDejaJoue
                            || (playerData.nPreneurCoupeProbable != TCard.Suit.undefined)
                            && (playerData.nPreneurCoupeProbable != entameCard.suit)
                        ) {
                            val honneurCard = strategyPlayCard.playPlusHautHonneurCouleurCard(entameCard.suit)
                            if (honneurCard.value != TCard.Value.undefined) {
                                bestCard = honneurCard
                            }
                        }
                    } else if (playerData.joueurType[winnerPlayer.value] == JoueurType.defense
                        && playerData.attaqueDejaJoue
                        && !isAtoutCard(bestCard)
                        && !strategyPlayCard.isAtoutCardMaitre(winnerCard)
                    ) {
                        if (!bestCard.isTrump && bestCard.suit == entameCard.suit) {
                            val honneurCard = strategyPlayCard.playPlusHautHonneurCouleurCard(entameCard.suit)
                            if (honneurCard.value != TCard.Value.undefined) {
                                bestCard = honneurCard
                            }
                        } else if (!winnerCard.isTrump
                            || strategyPlayCard.playPlusBasAtoutCard(false).value == TCard.Value.undefined
                        ) {
                            if (entameCard.isTrump
                                || strategyPlayCard.playPlusBasseCouleurCard(entameCard.suit).value == TCard.Value.undefined
                            ) {
                                val defausseCard = playDefenseDefausseCard(true, true, false, true)
                                if (defausseCard.value != TCard.Value.undefined) {
                                    bestCard = playDefenseSignalisationDefausseCard(defausseCard, playCardParams)
                                }
                            } else {
                                val honneurCard = strategyPlayCard.playPlusHautHonneurCouleurCard(entameCard.suit)
                                if (honneurCard.value != TCard.Value.undefined) {
                                    bestCard = honneurCard
                                }
                            }
                        }
                    }
                }
            }
        }

        // 3. Excuse entamée à l'avant-dernier pli avec un seul atout dehors: défausse de ma plus haute carte
        if (playerData.attaqueDejaJoue
            && !playerData.isAttaqueAtoutsEpuises
            && (entameCard.value == TCard.Value.excuse)
            && (playerIndex == 1)
            && (pli == round.numOfCardsInHand - 2)
            && (playerData.numOfAtoutsCardsDehors == 1)
            )
        {
            val couleurCard = playDefensePlusHauteDefausseCard()
            if (couleurCard.value != TCard.Value.undefined)
            {
                bestCard = couleurCard
            }
        }

        // 4. Excuse de la poignée du preneur pas encore jouée: j'entame une défausse à l'avant-dernier pli
        if ((pli == round.numOfCardsInHand - 2)
            && (round.isCardInHandful(round.declarer, TCard.Value.excuse))
            && !isCardPlayed[TCard.Value.excuse.value]
            && (player == entamePlayer)
        ) {
            val atoutOuCouleurCard = playDefenseDefausseCard(true, true, false, true)
            if (atoutOuCouleurCard.value != TCard.Value.undefined) {
                bestCard = atoutOuCouleurCard
            }
        }

        // 5. Avant-dernier pli, un seul atout en main contre deux dehors dont le Petit: je garde mon atout
        if ((pli == round.numOfCardsInHand - 2)
            && (player == entamePlayer)
            && !playerData.isAttaqueAtoutsEpuises
        ) {
            // The check applies only when two trumps are outside, this hand holds one and the
            // Petit is still out; the loop over partners finds one but its result is not used.
            val c2Atout = (playerData.numOfAtoutsCardsDehors == 2)
                    && (strategyPlayCard.numOfPlayerAtoutCards() == 1)

            if ( c2Atout && !playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]) {
                for (no in allPlayers)
                {
                    if ((playerData.joueurType[no.value] == JoueurType.defense)
                        && (no != player)
                        && !playerData.isAtoutsEpuises[no.value]
                    ) {
                        break
                    }
                }

                // The lone trump is not led; the lowest card is played instead when there is one.
                if (isAtoutCard(bestCard)) {
                    val bas = playPlusBasseCard()
                    if (bas.value != TCard.Value.undefined) {
                        bestCard = bas
                    }
                }
            }
        }

        // 6. Couleur maitresse à la défense, le pli est à un partenaire: je compte les plis que la défense
        //    peut encore faire dans la couleur avant que le preneur ne coupe
        if ((player != entamePlayer)
            && !isAtoutCard(bestCard)
            && (bestCard.value != TCard.Value.excuse)
            && !isAtoutCard(entameCard)
            && (entameCard.value != TCard.Value.excuse)
            && (bestCard.suit == entameCard.suit)
            && (playerData.joueurType[player.value] == JoueurType.defense)
            && (playerData.joueurType[winnerPlayer.value] == JoueurType.defense)
            && !playerData.attaqueCoupe[entameCard.suit.value]
            && playerData.attaqueDejaJoue
            && !playerData.isAttaqueAtoutsEpuises
            && (playerSavedData.nPreneurCouleurRestante != TCard.Suit.undefined)
            && playerData.isMaitreDansLaCouleur[bestCard.suit.value]
        ) {
            var nAtoutPetitsJoues = 0;
            if (round.getHandful(round.declarer) >= TDeclaredHandful.simple)
            {
                for (atout in TCard.TrumpRank.allDescendingValues())
                {
                    val atoutCard = TCard(atout)
                    if (!isCardPlayed[atoutCard.value.value])
                    {
                        if (strategyPlayCard.hasPreneurPoigneeGotCard(atoutCard)) nAtoutPetitsJoues++
                    }
                }
            }
            else if (!playerData.isAttaqueAtoutsEpuises)
            {
                // Without a handful, one declarer trump is assumed still out, unless the attack
                // has no trumps left.
                nAtoutPetitsJoues = 1
            }
            // sans partenaire ayant encore des atouts, tous les atouts dehors comptent
            var partenaireAvecAtouts = false
            for (no in allPlayers)
            {
                if (playerData.joueurType[no.value] == JoueurType.defense
                    && (no != player)
                    && !playerData.isAtoutsEpuises[no.value]
                ) {
                    partenaireAvecAtouts = true

                    break
                }
            }
            // With no partner holding trumps, every trump outside can cut the suit, so all are
            // counted.
            if (!partenaireAvecAtouts) {
                nAtoutPetitsJoues = playerData.numOfAtoutsCardsDehors
            }

            // Tricks the defence can still win in the suit. Example: 15 cards, trick 9, 2 trumps
            // counted: 15 - 9 - 1 - 2 = 3.
            var nPlisDefenseRestant = round.numOfCardsInHand - pli - 1 - nAtoutPetitsJoues

            if (nPlisDefenseRestant >= 1)
            {
                var couleurCard = strategyPlayCard.playPlusHauteCouleurCard(entameCard.suit)
                if (couleurCard.value != TCard.Value.undefined) {
                    var nInf = 0
                    // The card to play is capped by the master run length and the tricks left,
                    // minus one for the top card already counted.
                    var nSupHauteur = min(nPlisDefenseRestant, playerData.numOfSuiteMaitresDansLaCouleur[entameCard.suit.value])
                    nSupHauteur = nSupHauteur - 1 // j'ai déjà la plus haute
                    if (nSupHauteur >= 0) {
                        // Walks down from the highest card at most nSupHauteur steps, stopping
                        // early when no lower card exists, so the lowest card of the kept run is
                        // reached.
                        do {
                            val carteInf = strategyPlayCard.playCouleurInferieurCard(couleurCard)
                            if (carteInf.value == TCard.Value.undefined) {
                                break
                            }
                            couleurCard = carteInf
                            if (nInf == nSupHauteur) {
                                break
                            }
                            nInf++
                        } while (true)
                    }
                    if (couleurCard.value != TCard.Value.undefined) {
                        // A jack or higher found this way is played as the top of its sequence;
                        // below a jack, the lowest card of the suit is played.
                        if (couleurCard.rank >= TCard.Rank.jack) {
                            val sequenceCard = playPlusHauteSequenceCouleurCard(couleurCard)
                            if (sequenceCard.value != TCard.Value.undefined) {
                                bestCard = sequenceCard
                            }
                        } else {
                            val basCard = strategyPlayCard.playPlusBasseCouleurCard(entameCard.suit)
                            if (basCard.value != TCard.Value.undefined) {
                                bestCard = basCard
                            }
                        }
                    }
                }
            }
        }
        return bestCard
    }

}
