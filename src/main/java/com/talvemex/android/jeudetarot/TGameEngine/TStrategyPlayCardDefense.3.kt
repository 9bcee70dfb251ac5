package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TBid
import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TDeclaredHandful
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TRound
import com.talvemex.android.jeudetarot.TGame.TSignaling
import java.util.EnumSet

/**
 * Computes the defence's opening lead in a Tarot hand. Every choice is a card from the player's
 * own hand, or TCard.Value.undefined when a rule finds nothing.
 */
class TStrategyPlayCardDefense() {

    /**
     * Where this defender sits relative to the declarer. It selects the final position-specific
     * fallback and gates several lead rules.
     */
    enum class TEntamePositionType(val value: Int) {
        devantPreneur(0),
        duMilieu(1),
        duFond(2)
    }

    lateinit var playerData: TStrategyPlayCardPlayerData
    private var pli                              : Int                   = 0
    lateinit var round: TRound

    lateinit var strategyPlayCard: TStrategyPlayCard

    // shared data
    private var player                                                                                : TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var allPlayers                                                                            : ArrayList<TPlayer.NoPosition> = ArrayList()
    private var remainingPlayers                                                                      : ArrayList<TPlayer.NoPosition> = ArrayList()
    private var lastPlayer                                                                            : TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var entameCard                                                                            : TCard = TCard(TCard.Value.undefined)
    private var roiAppelePlayer                                                                       : TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var defenseEntamePosition : TEntamePositionType = TEntamePositionType.devantPreneur
    /**
     * Indexed by TCard.Value.value. It must be sized to the full card table before any lead is
     * computed, because the reads below are unchecked.
     */
    private var isCardPlayed                                                                          : BooleanArray = BooleanArray(0)
    private var joueurDevantPreneur   : TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var joueurApresPreneur    : TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var joueurDuFond          : TPlayer.NoPosition = TPlayer.NoPosition.undefined

    /**
     * Rules are tried in a fixed priority order and the first playable card wins. Moving a block
     * changes which rule gets the lead. Some blocks set flags before returning, so reordering also
     * changes saved state.
     */
    private fun playDefenseEntameCard(playCardParams: TStrategyPlayCardParams) : TCard
    {
        // Jouer une carte à l'entame n'importe où dans la donne
        var entameCard = TCard(TCard.Value.undefined)

        // The player right after the declarer is classed duFond, not duMilieu. Every defender
        // other than the two neighbours of the declarer falls to duMilieu.
        defenseEntamePosition = when (player)
        {
            joueurDevantPreneur -> TEntamePositionType.devantPreneur
            joueurApresPreneur -> TEntamePositionType.duFond
            else -> TEntamePositionType.duMilieu
        }


        // Lancer les petits atouts
        if (playerData.attaqueDejaJoue && !playerData.isAttaqueAtoutsEpuises && playerData.numOfAtoutsCardsDehors > 0 &&
            playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] &&
            (!playerSavedData.menerPetitAuBout || pli == round.numOfCardsInHand - 2))
        {
            // Passing false asks for the lowest trump other than the petit. The petit is held back
            // while trumps are still being drawn.
            entameCard = strategyPlayCard.playPlusBasAtoutCard(false)
            if (entameCard.value != TCard.Value.undefined)
            {
                return (entameCard)
            }
        }

        // The flag is set before anything else, so this branch runs once per deal. The two
        // neighbours computed here are not used afterwards.
        if (playerData.bPreneurJeuIdeal && !playerSavedData.preneurJeuIdealDone)
        {
            playerSavedData.preneurJeuIdealDone = true

            val declarerNextPlayer = TPlayer.NoPosition.nextNoPosition(round.declarer, game.gameType)
            val declarerNextNextPlayer = TPlayer.NoPosition.nextNoPosition(declarerNextPlayer, game.gameType)
        }

        // Two tricks from the end, with exactly two trumps each side and no petit here, this leads
        // a trump only when no other defender still has trumps.
        if ((pli == round.numOfCardsInHand - 2) && !playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && !playerData.isAttaqueAtoutsEpuises &&
            (playerData.numOfAtoutsCardsDehors == 2) &&
            strategyPlayCard.numOfPlayerAtoutCards() == 2 &&
            !playerData.isSuiteMaitreEnAtout)
        {
            // lancer un atout si les autres défenseurs n'ont plus d'atout
            var bAdversaireSansAtout = true
            for (player in allPlayers)
            {
                if (playerData.joueurType[player.value] != JoueurType.defense)
                {
                    continue
                }

                if (player == this.player)
                {
                    continue
                }

                if (playerData.isAtoutsEpuises[player.value])
                {
                    continue
                }

                bAdversaireSansAtout = false
                break
            }

            if (bAdversaireSansAtout)
            {
                entameCard = strategyPlayCard.playPlusBasAtoutCard(true)
                if (entameCard.value != TCard.Value.undefined)
                {
                    return (entameCard)
                }
            }
        }

        // With one trump left outside and two tricks to go, lead the lowest card of a suit the
        // attack trumps. This forces that last trump out.
        if ((pli == round.numOfCardsInHand - 2) && !playerData.isAttaqueAtoutsEpuises && (playerData.numOfAtoutsCardsDehors == 1) &&
            !playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value])
        {
            for (couleur in TCard.Suit.allColorValues())
            {
                if (playerData.attaqueCoupe[couleur.value])
                {
                    entameCard = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                    if (entameCard.value != TCard.Value.undefined)
                    {
                        return (entameCard)
                    }
                }
            }
        }

        // Three tricks from the end, lead a low non-honour in a suit the declarer does not ruff
        // and we do not master. A signal card replaces it only if it scores no more points.
        if ((pli == round.numOfCardsInHand - 3) && !playerData.isAttaqueAtoutsEpuises && (playerData.numOfAtoutsCardsDehors > 0) && !playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value] &&
            defenseEntamePosition != TEntamePositionType.duFond)
        {
            var bUniquementDefenseursAtoutsEpuises = playerData.isDefenseAtoutsEpuises
            if (!bUniquementDefenseursAtoutsEpuises)
            {
                for (defensePlayer in remainingPlayers)
                {
                    if (playerData.joueurType[defensePlayer.value] != JoueurType.defense)
                    {
                        continue
                    }

                    if (!playerData.isAtoutsEpuises[defensePlayer.value])
                    {
                        bUniquementDefenseursAtoutsEpuises = false
                        break
                    }
                }
            }

            for (couleur in TCard.Suit.allColorValues())
            {
                // An undefined fourth suit means no suit is excluded.
                if (playerData.nPreneur4emeCouleur == TCard.Suit.undefined || couleur != playerData.nPreneur4emeCouleur)
                {
                    if (!playerData.attaqueCoupe[couleur.value])
                    {
                        if (!playerData.isMaitreDansLaCouleur[couleur.value])
                        {
                            if (!playerData.defenseCoupe[couleur.value] || bUniquementDefenseursAtoutsEpuises)
                            {
                                entameCard = playPlusBasseCouleurNonHonneurCard(couleur)
                                if (entameCard.value != TCard.Value.undefined)
                                {
                                    val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                                    // The signal card may stand in for the plain lead only when it
                                    // risks no more points. The same rule recurs below.
                                    if ((signalCard.value != TCard.Value.undefined) && (signalCard.scorePoints <= entameCard.scorePoints))
                                    {
                                        entameCard = signalCard
                                    }

                                    return (entameCard)
                                }
                            }
                        }
                    }
                }
            }
        }

        // The excuse led earlier by the attack, with attack trumps remaining, sets up a
        // forced-discard lead.
        var withAttaqueFourniture = playerData.attaqueDejaJoue && (this.entameCard.value == TCard.Value.excuse) && !playerData.isAttaqueAtoutsEpuises

        if ((pli == round.numOfCardsInHand - 2) && !playerData.attaqueDejaJoue && !playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value] &&
            (strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.excuse)) || !playerData.isAttaqueAtoutsEpuises) &&
            !playerData.isChelemPossible)
        {
            withAttaqueFourniture = true
        }

        if (withAttaqueFourniture)
        {
            if ((!playerData.isAttaqueAtoutsEpuises) && (!playerSavedData.menerPetitAuBout) && playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value])
            {
                // lance le plus bas atout sauf le petit
                entameCard = strategyPlayCard.playPlusBasAtoutCard(false)
                if (entameCard.value != (TCard.Value.undefined))
                {
                    return (entameCard)
                }
            }


            // Évaluer les points d'honneurs à gagner dans chaque couleur coupée par l'attaque
            val couleursAes = IntArray(4)
            for (couleur in TCard.Suit.allColorValues())
            {
                couleursAes[couleur.value] = 0

                if (playerData.attaqueCoupe[couleur.value])
                {
                    val carte = strategyPlayCard.playPlusHautHonneurCouleurCard(couleur)
                    if (carte.value != TCard.Value.undefined)
                    {
                        couleursAes[couleur.value] += carte.scorePoints
                    }

                    // When the suit is void outside, only the first outstanding honour of another
                    // ruffed suit is added. The inner break stops after one card.
                    if (playerData.numOfCardsInCouleurDehors[couleur.value] != 0)
                    {
                        val roi = TCard(couleur, TCard.Rank.king)
                        val dame = TCard(couleur, TCard.Rank.queen)
                        val cavalier = TCard(couleur, TCard.Rank.cavalier)
                        val valet = TCard(couleur, TCard.Rank.jack)

                        if (!isCardPlayed[roi.value.value] && !hasPlayerGotCard(roi) && !strategyPlayCard.hasChienGotCard(roi))
                        {
                            couleursAes[couleur.value] += roi.scorePoints
                        }

                        if (!isCardPlayed[dame.value.value] && !hasPlayerGotCard(dame) && !strategyPlayCard.hasChienGotCard(dame))
                        {
                            couleursAes[couleur.value] += dame.scorePoints
                        }

                        if (!isCardPlayed[cavalier.value.value] && !hasPlayerGotCard(cavalier) && !strategyPlayCard.hasChienGotCard(cavalier))
                        {
                            couleursAes[couleur.value] += cavalier.scorePoints
                        }

                        if (!isCardPlayed[valet.value.value] && !hasPlayerGotCard(valet) && !strategyPlayCard.hasChienGotCard(valet))
                        {
                            couleursAes[couleur.value] += valet.scorePoints
                        }
                    }
                    else
                    {
                        for (couleur1 in TCard.Suit.allColorValues())
                        {
                            if (couleur1 != couleur && playerData.attaqueCoupe[couleur1.value])
                            {
                                val roi = TCard(couleur1, TCard.Rank.king)
                                val dame = TCard(couleur1, TCard.Rank.queen)
                                val cavalier = TCard(couleur1, TCard.Rank.cavalier)
                                val valet = TCard(couleur1, TCard.Rank.jack)

                                if (!isCardPlayed[roi.value.value] && !hasPlayerGotCard(roi) && !strategyPlayCard.hasChienGotCard(roi))
                                {
                                    couleursAes[couleur.value] += roi.scorePoints
                                    break
                                }

                                if (!isCardPlayed[dame.value.value] && !hasPlayerGotCard(dame) && !strategyPlayCard.hasChienGotCard(dame))
                                {
                                    couleursAes[couleur.value] += dame.scorePoints
                                    break
                                }

                                if (!isCardPlayed[cavalier.value.value] && !hasPlayerGotCard(cavalier) && !strategyPlayCard.hasChienGotCard(cavalier))
                                {
                                    couleursAes[couleur.value] += cavalier.scorePoints
                                    break
                                }

                                if (!isCardPlayed[valet.value.value] && !hasPlayerGotCard(valet) && !strategyPlayCard.hasChienGotCard(valet))
                                {
                                    couleursAes[couleur.value] += valet.scorePoints
                                    break
                                }
                            }
                        }
                    }
                }
            }

            var meilleureCouleurDefenseur = TCard.Suit.undefined
            var nMax = 0

            // Rechercher la couleur rapportant le plus de points
            for (couleur in TCard.Suit.allColorValues())
            {
                // The first suit is always taken as a seed, so a suit is picked even when every
                // total is 0. Ties keep the earlier suit.
                if (meilleureCouleurDefenseur == TCard.Suit.undefined || couleursAes[couleur.value] > nMax)
                {
                    nMax = couleursAes[couleur.value]
                    meilleureCouleurDefenseur = couleur
                }
            }

            if (meilleureCouleurDefenseur != TCard.Suit.undefined)
            {
                entameCard = strategyPlayCard.playPlusHautHonneurCouleurCard(meilleureCouleurDefenseur)
                if (entameCard.value != (TCard.Value.undefined))
                {
                    return (entameCard)
                }

                entameCard = strategyPlayCard.playPlusBasseCouleurCard(meilleureCouleurDefenseur)
                if (entameCard.value != (TCard.Value.undefined))
                {
                    val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                    if ((signalCard.value != TCard.Value.undefined) && (signalCard.scorePoints <= entameCard.scorePoints))
                    {
                        entameCard = signalCard
                    }

                    return (entameCard)
                }
            }

            // chercher a defausser
            entameCard = playDefenseDefausseCard(true, false, false, true)
            if (entameCard.value != TCard.Value.undefined)
            {
                // Records the discarded suit globally so other defenders can read it as a signal.
                TStrategy.instance.defenseCouleurDefausse[player.value] = entameCard.suit
                return (entameCard)
            }
        }

        if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value])
        {
            if (!playerSavedData.menerPetitAuBout)
            {
                // Not in 5-player games: there, partnerships are hidden, so the declarer showing
                // the excuse in a handful is judged differently.
                if (strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.excuse)) && game.gameType != TGameType.players5)
                {
                    val plusHautAtout = getPlusHautAtoutCardDehors(player)

                    if (plusHautAtout.value != TCard.Value.undefined &&
                        !hasPlayerGotCard(plusHautAtout) &&
                        !strategyPlayCard.hasPreneurPoigneeGotCard(plusHautAtout))
                    {
                        // regarder si on peut defausser sans pb
                        var defaussePossible = false
                        for (couleur in TCard.Suit.allColorValues())
                        {
                            if ((playerData.numOfCardsInCouleur[couleur.value] <= 2) && !playerData.attaqueCoupe[couleur.value])
                            {
                                defaussePossible = true
                                break
                            }
                        }

                        // With three or fewer trumps, spending trumps to protect the petit is
                        // always allowed.
                        var bLancerGrosAtout = strategyPlayCard.numOfPlayerAtoutCards() <= 3

                        if (playerData.numOfTimesAtoutEntame[round.declarer.value] > 0)
                        {
                            bLancerGrosAtout = true
                        }

                        if (!bLancerGrosAtout && (strategyPlayCard.numOfPlayerAtoutCards() <= 5) && !defaussePossible && (player != joueurDevantPreneur))
                        {
                            bLancerGrosAtout = true
                        }

                        if (!bLancerGrosAtout)
                        {
                            // Counts consecutive unplayed trumps below the highest outside one
                            // that the declarer showed in the handful. The count stops at the
                            // first trump not shown.
                            var nAtoutsInf = 0
                            for (atoutRank in TCard.TrumpRank.allDescendingValuesNoExcuse())
                            {
                                val carte = TCard(atoutRank)
                                if (carte.trumpRank < plusHautAtout.trumpRank && !isCardPlayed[carte.value.value])
                                {
                                    if (strategyPlayCard.hasPreneurPoigneeGotCard(carte))
                                    {
                                        nAtoutsInf++
                                    }
                                    else
                                    {
                                        break
                                    }
                                }
                            }

                            if (nAtoutsInf >= strategyPlayCard.numOfPlayerAtoutCards() - 1)
                            {
                                bLancerGrosAtout = true
                            }
                        }

                        if (bLancerGrosAtout)
                        {
                            entameCard = strategyPlayCard.playPlusBasAtoutCard(false)
                            if (entameCard.value != (TCard.Value.undefined))
                            {
                                return (entameCard)
                            }
                        }
                    }
                }
            }
        }

        // pli below numOfCardsInHand - 9 limits these petit-hunting leads to the early part of the
        // deal.
        if (!playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && !strategyPlayCard.hasChienGotCard(TCard(TCard.Value.trump1)) && !strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1)) && (pli < round.numOfCardsInHand - 9))
        {
            if (playerData.bDefenseurSignalPetitEnDanger && playerData.isMaitreEnAtout && !playerSavedData.isDefensePetitDone)
            {
                entameCard = strategyPlayCard.playPlusHautAtoutCard()
                if (entameCard.value != (TCard.Value.undefined))
                {
                    // Marks that the master trump was played on a petit-in-danger signal, so
                    // partners stop asking for trumps.
                    playerData.signalDefenseArretAtoutImperatifAtoutMaitreJoue = true
                    playerSavedData.isDefensePetitDone = true
                    return (entameCard)
                }
            }

            if ((round.getHandful(round.declarer) >= TDeclaredHandful.simple)
                && playerData.isMaitreEnAtout && !playerSavedData.isDefensePetitDone
                && ((playerData.numOfTimesEntamePreneur == 0)
                        || (playerData.numOfTimesAtoutEntame[round.declarer.value] > 0)))
            {
                entameCard = strategyPlayCard.playPlusHautAtoutCard()
                if (entameCard.value != (TCard.Value.undefined))
                {
                    playerData.signalDefenseArretAtoutImperatifAtoutMaitreJoue = true
                    playerSavedData.isDefensePetitDone = true
                    return (entameCard)
                }
            }

            // jouer dans une couleur pour arreter la main du preneur si il y a eu un signal petit en danger
            if ((playerData.nDefenseurSignalPetitEnDangerCouleur != TCard.Suit.undefined) ||
                (playerData.numOfTimesAtoutEntame[round.declarer.value] >= 2))
            {
                entameCard = playDefenseSignalPetitEnDangerCard(playCardParams)
                if (entameCard.value != (TCard.Value.undefined))
                {
                    return (entameCard)
                }

                entameCard = playDefenseContinuationCard(true, false, playCardParams)
                if (entameCard.value != (TCard.Value.undefined))
                {
                    return (entameCard)
                }
            }

            if (playerData.bDefenseurSignalPetitEnDanger && !playerSavedData.isDefensePetitDone)
            {
                entameCard = playDefenseContinuationCard(true, false, playCardParams)
                if (entameCard.value != (TCard.Value.undefined))
                {
                    return (entameCard)
                }
            }

            if ((round.getHandful(round.declarer) >= TDeclaredHandful.simple)
                && !playerSavedData.isDefensePetitDone
                && ((playerData.numOfTimesEntamePreneur == 0)
                        || (playerData.numOfTimesAtoutEntame[round.declarer.value] > 0)))
            {
                entameCard = playDefenseContinuationCard(true, false, playCardParams)
                if (entameCard.value != (TCard.Value.undefined))
                {
                    return (entameCard)
                }
            }
        }

        if (playerData.isSuiteMaitreEnAtout && !playerData.isAdversaireAtoutsEpuises && playerData.numOfAtoutsCardsDehors > 0 && (isCardPlayed[TCard.Value.excuse.value] || !playerData.hasExcuse) && !playerData.attaqueDejaJoue)
        {
            if ((pli == round.numOfCardsInHand - 2) && !playerData.isAttaqueAtoutsEpuises && (playerData.numOfAtoutsCardsDehors > 0) && !playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value] && !playerData.isChelemPossible)
            {
                entameCard = strategyPlayCard.playPlusBasAtoutCard(true)
                if (entameCard.value != (TCard.Value.undefined))
                {
                    return (entameCard)
                }
            }

            // After at least one transfer of lead following an overruff, lead the lowest master
            // trump instead of the highest.
            if (numOfTransfertsDeMainApresDebordement() >= 1)
            {
                entameCard = strategyPlayCard.playPlusBasAtoutMaitreCard()
                if (entameCard.value != (TCard.Value.undefined))
                {
                    return (entameCard)
                }
            }
            else
            {
                // lancer le plus haut atout
                entameCard = strategyPlayCard.playPlusHautAtoutCard()
                if (entameCard.value != (TCard.Value.undefined))
                {
                    return (entameCard)
                }
            }
        }

        // Only on this player's first lead: a long, strong trump hand leads a low card in a long
        // suit whose king went to the chien.
        if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && (playerData.numOfTimesEntame[player.value] == 0))
        {
            var bLancerPetit = false
            val nbAtouts = strategyPlayCard.numOfPlayerAtoutCards()
            if ((nbAtouts >= 7) &&
                (playerData.numOfAtoutsMajeurs >= 1) &&
                (playerData.numOfAtoutsMoyens >= 2))
            {
                bLancerPetit = true
            }

            if ((nbAtouts >= 6) &&
                (playerData.numOfAtoutsMajeurs >= 2) &&
                (playerData.numOfAtoutsMoyens >= 3) &&
                (round.getHandful(round.declarer) >= TDeclaredHandful.simple))
            {
                bLancerPetit = true
            }

            if (bLancerPetit)
            {
                for (couleur in TCard.Suit.allColorValues())
                {
                    if (!isCouleurInterdite(couleur))
                    {
                        if (playerData.isCardInChien[couleur.value][TCard.Rank.king.value])
                        {
                            if (!isCardPlayed[TCard(couleur, TCard.Rank.king).value.value])
                            {
                                if (playerData.numOfCardsInCouleur[couleur.value] >= 5)
                                {
                                    entameCard = playPlusBasseCouleurNonHonneurCard(couleur)
                                    if (entameCard.value != TCard.Value.undefined)
                                    {
                                        val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                                        if (signalCard.value != TCard.Value.undefined)
                                        {
                                            return (signalCard)
                                        }

                                        return (entameCard)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Petit and 21 with very few other trumps: cash the 21 first. The petit then cannot be
        // captured by it. duFond is excluded.
        if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && playerData.has21 &&
            ((playerData.numOfAtoutsHorsExcuse == 2) ||
                    ((playerData.numOfAtoutsHorsExcuse <= 4) && (playerData.numOfAtoutsMajeurs == 1) && (playerData.numOfAtoutsMoyens == 1))) &&
            (defenseEntamePosition != TEntamePositionType.duFond))
        {
            if (!isCardPlayed[TCard.Value.trump21.value])
            {
                entameCard = strategyPlayCard.playPlusHautAtoutCard()
                if (entameCard.value != (TCard.Value.undefined))
                {
                    return (entameCard)
                }
            }

            if ((playerData.numOfTimesEntameDefenseCouleur == 0) && (playerData.numOfTimesEntameDefenseAtoutImpair == 1))
            {
                entameCard = playDefensePJEntameCard(playerSavedData.isMainForteSurCouleur, playCardParams)
                if (entameCard.value != (TCard.Value.undefined))
                {
                    return (entameCard)
                }
            }
        }

        // petit en danger avec peu d'atouts
        if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && !playerSavedData.menerPetitAuBout && (playerData.numOfAtoutsHorsExcuse <= 5) && (strategyPlayCard.numOfPlayerAtoutCards() <= 4))
        {
            if (playerData.nDefenseurSignalPetitEnDangerCouleur != TCard.Suit.undefined)
            {
                entameCard = playDefenseSignalPetitEnDangerCard(playCardParams)
                if (entameCard.value != (TCard.Value.undefined))
                {
                    return (entameCard)
                }
            }

            // voir si le preneur a montré assez de gros atouts dans sa poignée
            var bPetitMaitre = false
            if (round.getHandful(round.declarer) >= TDeclaredHandful.simple)
            {
                // Holds trumps 16 to 21 in descending iteration order. The loop stops at the first
                // rank below 16.
                val atoutsMaitres = EnumSet.noneOf(TCard.TrumpRank::class.java)
                for (atoutRank in TCard.TrumpRank.allDescendingValuesNoExcuse())
                {
                    if (atoutRank < TCard.TrumpRank.trump16)
                    {
                        break
                    }

                    atoutsMaitres.add(atoutRank)
                }

                var nAtoutsMaitresIso = 0
                for (atoutRank in atoutsMaitres.reversed())
                {
                    val carte = TCard(atoutRank)
                    if (!isCardPlayed[carte.value.value] && strategyPlayCard.hasPreneurPoigneeGotCard(carte))
                    {
                        nAtoutsMaitresIso++
                    }
                }

                // Two or more unplayed big trumps shown in the handful are treated as enough to
                // catch the petit.
                bPetitMaitre = nAtoutsMaitresIso >= 2
            }


            var bPetitEnPerdition = bPetitMaitre
            if (playerData.numOfTimesAtoutEntame[round.declarer.value] > 0)
            {
                bPetitEnPerdition = true
            }

            if (playerData.numOfChienAtoutCards >= 3)
            {
                bPetitEnPerdition = true
            }

            // Holding any trump above 16 also puts the petit at risk, except for the player
            // directly after the declarer.
            if (player != joueurApresPreneur && strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.TrumpRank.trump16)).value != TCard.Value.undefined)
            {
                bPetitEnPerdition = true
            }

            if (bPetitEnPerdition)
            {
                for (couleur in playerData.couleursTrieesParLongueur)
                {
                    for (couleur1 in playerData.couleursChienTrieesParLongueur.reversed())
                    {
                        if (!isCouleurInterdite(couleur1))
                        {
                            if ((playerData.nPreneurLongue == TCard.Suit.undefined) || (couleur1 != playerData.nPreneurLongue))
                            {
                                if (playerData.numOfCardsInCouleur[couleur1.value] != 1)
                                {
                                    if ((playerData.numOfChienCardsInCouleur[couleur1.value] < 3) ||
                                        !playerData.isCardInChien[couleur1.value][TCard.Rank.queen.value] ||
                                        !playerData.isCardInChien[couleur1.value][TCard.Rank.cavalier.value])
                                    {
                                        if (!playerData.attaqueCoupe[couleur1.value])
                                        {
                                            if (playerData.numOfCardsInCouleur[couleur1.value] <= 2)
                                            {
                                                if (!playerData.isCardInChien[couleur1.value][TCard.Rank.king.value])
                                                {
                                                    if (!playerData.preneurAJoueCavalierAuPremierTour[couleur1.value] || (strategyPlayCard.numOfPlayerCardsInCouleur(couleur1) == 1))
                                                    {
                                                        // Precedence matters here. This reads as "no signal
                                                        // suit" OR ("different suit" AND "the signal suit is
                                                        // ruffed by the attack").
                                                        if (((playerData.nDefenseurSignalPetitEnDangerCouleur == TCard.Suit.undefined) || (couleur1 != playerData.nDefenseurSignalPetitEnDangerCouleur) && playerData.attaqueCoupe[playerData.nDefenseurSignalPetitEnDangerCouleur.value]))
                                                        {
                                                            if (playerData.numOfCardsInCouleur[couleur1.value] == playerData.numOfCardsInCouleur[couleur.value])
                                                            {
                                                                // The signal suit is overwritten temporarily to
                                                                // steer playDefenseSignalPetitEnDangerCard. It is
                                                                // restored only in assistance mode, so in real play
                                                                // the change persists.
                                                                val nDefenseurSignalPetitEnDangerCouleurSaved = playerData.nDefenseurSignalPetitEnDangerCouleur
                                                                playerData.nDefenseurSignalPetitEnDangerCouleur = couleur1
                                                                entameCard = playDefenseSignalPetitEnDangerCard(playCardParams)
                                                                if (entameCard.value != (TCard.Value.undefined))
                                                                {
                                                                    if (TStrategy.instance.assistanceOnly)
                                                                    {
                                                                        // restaurer
                                                                        playerData.nDefenseurSignalPetitEnDangerCouleur = nDefenseurSignalPetitEnDangerCouleurSaved
                                                                    }

                                                                    return (entameCard)
                                                                }

                                                                playerData.nDefenseurSignalPetitEnDangerCouleur = TCard.Suit.undefined

                                                                // restaurer
                                                                if (TStrategy.instance.assistanceOnly)
                                                                {
                                                                    playerData.nDefenseurSignalPetitEnDangerCouleur = nDefenseurSignalPetitEnDangerCouleurSaved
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
        }


        if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && !playerSavedData.menerPetitAuBout)
        {
            // bFavorisAtout is true when no trumps are outside, or when every other defender is
            // out of trumps.
            var bFavorisAtout = playerData.numOfAtoutsCardsDehors == 0
            if (playerData.numOfAtoutsCardsDehors > 0)
            {
                bFavorisAtout = true
                for (playerIt in allPlayers)
                {
                    if ((playerData.joueurType[playerIt.value] == JoueurType.defense) && (playerIt != player) && !playerData.isAtoutsEpuises[playerIt.value])
                    {
                        bFavorisAtout = false
                        break
                    }
                }
            }

            if (bFavorisAtout && (playerData.numOfAtoutsCardsDehors > 0) && (playerData.numOfAtoutsCardsDehors <= 3) &&
                strategyPlayCard.numOfPlayerAtoutCards() < playerData.numOfAtoutsCardsDehors)
            {
                // Leads a singleton side suit early in its play, so that the petit can later be
                // ruffed away safely. The first pass also requires the attack to have followed.
                for (couleur in playerData.wCouleursTrieesParC.reversed())
                {
                    if (!isCouleurInterdite(couleur))
                    {
                        if (!playerData.preneurAJoueExcuseSurHonneur[couleur.value] || playerData.isMaitreDansLaCouleur[couleur.value])
                        {
                            if (strategyPlayCard.numOfPlayerCardsInCouleur(couleur) == 1)
                            {
                                if (playerData.numOfPlisInCouleur[couleur.value] <= 2)
                                {
                                    if (!playerData.attaqueCoupe[couleur.value])
                                    {
                                        if (playerData.attaquantAFournit[couleur.value])
                                        {
                                            entameCard = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                                            if (entameCard.value != (TCard.Value.undefined))
                                            {
                                                val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                                                if ((signalCard.value != TCard.Value.undefined) && (signalCard.scorePoints <= entameCard.scorePoints))
                                                {
                                                    entameCard = signalCard
                                                }

                                                return (entameCard)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                for (couleur in playerData.wCouleursTrieesParC.reversed())
                {
                    if (!isCouleurInterdite(couleur))
                    {
                        if (!playerData.preneurAJoueExcuseSurHonneur[couleur.value] || playerData.isMaitreDansLaCouleur[couleur.value])
                        {
                            if (strategyPlayCard.numOfPlayerCardsInCouleur(couleur) == 1)
                            {
                                if (playerData.numOfPlisInCouleur[couleur.value] <= 2)
                                {
                                    if (!playerData.attaqueCoupe[couleur.value])
                                    {
                                        entameCard = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                                        if (entameCard.value != (TCard.Value.undefined))
                                        {
                                            val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                                            if ((signalCard.value != TCard.Value.undefined) && (signalCard.scorePoints <= entameCard.scorePoints))
                                            {
                                                entameCard = signalCard
                                            }

                                            return (entameCard)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Before the declarer's handful is known (none declared): a defender who declared a
        // handful leads an odd trump, or else the lowest. A defender who only sees a partner's
        // untouched handful does the same.
        if (playerData.numOfTimesAtoutEntame[player.value] == 0 && round.getHandful(round.declarer) == TDeclaredHandful.no)
        {
            for (player in allPlayers)
            {
                if (player == this.player)
                {
                    if (round.getHandful(player) >= TDeclaredHandful.simple)
                    {
                        entameCard = playAtoutImpairSuperieurCard(TCard(TCard.Value.trump1))
                        if (entameCard.value != TCard.Value.undefined)
                        {
                            return (entameCard)
                        }

                        entameCard = strategyPlayCard.playPlusBasAtoutCard(true)
                        if (entameCard.value != (TCard.Value.undefined))
                        {
                            return (entameCard)
                        }
                    }
                }
                else if (
                    (playerData.joueurType[player.value] == JoueurType.defense) &&
                    (round.getHandful(player) >= TDeclaredHandful.simple) &&
                    (playerData.numOfTimesAtoutEntame [player.value]      == 0) &&
                    (playerData.numOfTimesCouleurEntamee[TCard.Suit.spades.value][player.value]  == 0) &&
                    (playerData.numOfTimesCouleurEntamee[TCard.Suit.hearts.value][player.value] == 0) &&
                    (playerData.numOfTimesCouleurEntamee[TCard.Suit.clubs.value ][player.value] == 0) &&
                    (playerData.numOfTimesCouleurEntamee[TCard.Suit.diamonds.value][player.value] == 0))
                {
                    entameCard = playAtoutImpairSuperieurCard(TCard(TCard.Value.trump1))
                    if (entameCard.value != TCard.Value.undefined)
                    {
                        return (entameCard)
                    }

                    entameCard = strategyPlayCard.playPlusBasAtoutCard(true)
                    if (entameCard.value != (TCard.Value.undefined))
                    {
                        return (entameCard)
                    }
                }
            }
        }

        // entameCard is loaded with the highest trump here so the condition below can test its
        // rank.
        entameCard = strategyPlayCard.playPlusHautAtoutCard()
        if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] &&
            !playerSavedData.isDefensePetitDone &&
            (playerData.numOfAtouts <= 3) &&
            entameCard.isTrump && (entameCard.trumpRank >= TCard.TrumpRank.trump19) &&
            (round.getHandful(round.declarer) >= TDeclaredHandful.simple) &&
            strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.excuse)) && isCardPlayed[TCard.Value.excuse.value])
        {
            playerSavedData.isDefensePetitDone = true

            // Looks for the first unplayed trump above our second-best that the declarer did not
            // show. Our top trump is led only when that card is our own.
            val atoutCard = strategyPlayCard.playAtoutInferieurCard(entameCard)
            if (atoutCard.value != (TCard.Value.undefined))
            {
                // chercher le premier atout supérieur encore dehors et hors poignée
                var atout = TCard(TCard.Value.trump21)
                while (atout.trumpRank > atoutCard.trumpRank)
                {
                    if (!isCardPlayed[atout.value.value] && !strategyPlayCard.hasPreneurPoigneeGotCard(atout))
                    {
                        if (hasPlayerGotCard(atout))
                        {
                            entameCard = strategyPlayCard.playPlusHautAtoutCard()
                            if (entameCard.value != (TCard.Value.undefined))
                            {
                                return (entameCard)
                            }
                        }

                        break
                    }

                    // Steps one trump rank down until reaching our second trump.
                    atout = TCard(atout.trumpRankAdvanced(-1))
                }
            }
        }

        // Entamer atout
        if (defenseEntamePosition == TEntamePositionType.devantPreneur && (playerData.numOfTimesAtoutEntame[player.value] == 0) &&
            (playerData.numOfAtouts >= 3) && (playerData.numOfAtouts <= 6) && !playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && !strategyPlayCard.hasChienGotCard(TCard(TCard.Value.trump1)) && !strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1)) &&
            !hasPlayerGotCard(TCard(TCard.Value.trump21)) && hasPlayerGotCard(TCard(TCard.Value.trump20)) && hasPlayerGotCard(TCard(TCard.Value.trump19)) && !isCardPlayed[TCard.Value.trump19.value] &&
            ((playerData.numOfTimesEntamePreneur == 0) || (playerData.numOfTimesAtoutEntame[round.declarer.value] != 0)))
        {
            setMainForte()
            if (!playerSavedData.isMainForteSurCouleur)
            {
                entameCard = strategyPlayCard.playPlusHautAtoutCard()
                if (entameCard.value != (TCard.Value.undefined))
                {
                    return (entameCard)
                }

            }
        }

        if ((pli == round.numOfCardsInHand - 2) && playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] &&
            !playerData.isAttaqueAtoutsEpuises && playerData.numOfAtoutsCardsDehors >= 2)
        {
            var bAdversaireSansAtout = true
            for (player in allPlayers)
            {
                if (playerData.joueurType[player.value] != JoueurType.defense)
                {
                    continue
                }

                if (player == this.player)
                {
                    continue
                }

                if (playerData.isAtoutsEpuises[player.value])
                {
                    continue
                }

                bAdversaireSansAtout = false
                break
            }

            if (bAdversaireSansAtout)
            {
                entameCard = strategyPlayCard.playPlusBasAtoutCard(false)
                if (entameCard.value != (TCard.Value.undefined))
                {
                    return (entameCard)
                }
            }
        }

        if (!playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && !playerSavedData.isDefensePetitDone && playerData.isMaitreEnAtout &&
            !strategyPlayCard.hasChienGotCard(TCard(TCard.Value.trump1)) && !strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1)))
        {
            // In 5-player games the master-trump lead waits until the called-king holder is known.
            if ((game.gameType != TGameType.players5) || (roiAppelePlayer != TPlayer.NoPosition.undefined))
            {
                entameCard = strategyPlayCard.playPlusHautAtoutCard()
                if (entameCard.value != (TCard.Value.undefined))
                {
                    var bAutoriserJeu: Boolean

                    if (playerData.numOfTimesAtoutEntame[player.value] == 0)
                    {
                        if (defenseEntamePosition == TEntamePositionType.duFond)
                        {
                            bAutoriserJeu = false
                            for (couleur in TCard.Suit.allColorValues())
                            {
                                if ((playerData.numOfPlisInCouleur[couleur.value] != 0) && playerData.playerCoupe[couleur.value][player.value] &&
                                    (strategyPlayCard.numOfPlayerAtoutCards() <= 2))
                                {
                                    bAutoriserJeu = true
                                    break
                                }
                            }
                        }
                        else
                        {
                            // Otherwise, leading from the middle is allowed with three trumps or
                            // fewer. It is refused when we hold a trump above 18 below our top
                            // one.
                            bAutoriserJeu = playerData.numOfAtouts <= 3

                            val atoutCard = strategyPlayCard.playAtoutSuperieurCardWithAdjustPlusHautAtout(TCard(TCard.Value.trump18), false)
                            if ((atoutCard.value != TCard.Value.undefined) && (atoutCard.value != strategyPlayCard.playPlusHautAtoutCard().value))
                            {
                                bAutoriserJeu = false
                            }
                        }

                        if ((round.declarer != TPlayer.NoPosition.undefined) &&
                            (playerData.numOfTimesAtoutEntame[round.declarer.value] == 0) &&
                            (playerData.numOfAtouts           >= 6) &&
                            (playerData.numOfAtoutsMoyens     >= 2))
                        {
                            bAutoriserJeu = false
                        }
                    }
                    else
                    {
                        bAutoriserJeu = true
                    }

                    if ((playerData.numOfTimesAtoutEntame[round.declarer.value] > 0))
                    {
                        bAutoriserJeu = true
                    }

                    for (playerIt in allPlayers)
                    {
                        if ((playerData.joueurType[playerIt.value] == JoueurType.defense) &&
                            (playerData.signalDefenseRefusJeuAtout[playerIt.value].value == TStrategyRefus.Value.surFourniture) &&
                            !playerData.isDefensePetitPlayerDone[playerIt.value])
                        {
                            bAutoriserJeu = true
                            break
                        }
                    }

                    if (!playerData.isSuiteMaitreEnAtout && (playerData.numOfSuiteAtoutsMaitres == 1))
                    {
                        // Counts our unplayed trumps below the first trump we lack. The count
                        // stops at the second missing trump. Two or more such trumps make us hold
                        // back and mark the petit defence done.
                        var bBMMaitre = true
                        var nMoyensMaitres = 0
                        for (atoutRank in TCard.TrumpRank.allDescendingValuesNoExcuse())
                        {
                            val carte = TCard(atoutRank)
                            if (!isCardPlayed[carte.value.value])
                            {
                                if (!playerData.hasCardInAtout[carte.trumpRank.value])
                                {
                                    if (!bBMMaitre)
                                    {
                                        break
                                    }

                                    bBMMaitre = false
                                }
                                else
                                {
                                    if (!bBMMaitre)
                                    {
                                        nMoyensMaitres++
                                    }
                                }
                            }
                        }

                        if (nMoyensMaitres >= 2)
                        {
                            playerSavedData.isDefensePetitDone = true
                            bAutoriserJeu = false
                        }
                    }

                    // On the very first trick, holding two kings or more vetoes the trump lead.
                    if (pli == 0)
                    {
                        if (playerData.numOfRois >= 2)
                        {
                            bAutoriserJeu = false
                        }
                    }


                    if (round.getHandful(round.declarer).compareTo(TDeclaredHandful.no) > 0 && (playerData.numOfTimesEntamePreneur == 0 || playerData.numOfTimesAtoutEntame[round.declarer.value] > 0))
                    {
                        bAutoriserJeu = true
                    }

                    if (playerData.nDefenseurAJoueDansLeRoiDuChien != TPlayer.NoPosition.undefined)
                    {
                        bAutoriserJeu = true
                    }


                    if (bAutoriserJeu)
                    {
                        // The 21 is never led from the back seat here.
                        if ((entameCard.value != TCard.Value.trump21) || (defenseEntamePosition != TEntamePositionType.duFond))
                        {
                            playerSavedData.isDefensePetitDone = true
                            TStrategy.instance.numOfTimesDefenseAtoutMaitre[player.value]++
                            return (entameCard)
                        }
                    }
                }
            }
        }

        // Early in the deal, with the declarer long in one suit and ruffing exactly one suit we
        // are void in, lead the long suit. This pulls the declarer's trumps.
        if (pli < round.numOfCardsInHand - 9 && game.gameType != TGameType.players5 &&
            playerData.isMaitreEnAtout && playerData.nPreneurLongue != TCard.Suit.undefined &&
            playerData.nPreneurCoupe1 != TCard.Suit.undefined &&
            playerData.nPreneurCoupe2 == TCard.Suit.undefined &&
            playerData.attaqueCoupe[playerData.nPreneurCoupe1.value] &&
            strategyPlayCard.numOfPlayerCardsInCouleur(playerData.nPreneurCoupe1) == 0 &&
            !isCardPlayed[TCard(playerData.nPreneurCoupe1, TCard.Rank.king).value.value] &&
            !isCardPlayed[TCard(playerData.nPreneurCoupe1, TCard.Rank.queen).value.value] &&
            playerData.numOfPlisInCouleur[playerData.nPreneurCoupe1.value] <= 2)
        {
            if (playerData.isMaitreDansLaCouleur[playerData.nPreneurLongue.value])
            {
                entameCard = strategyPlayCard.playPlusHauteCouleurCard(playerData.nPreneurLongue)
                if (entameCard.value != TCard.Value.undefined)
                {
                    val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                    if (signalCard.value != TCard.Value.undefined)
                    {
                        return (signalCard)
                    }
                }
            }
            else
            {
                entameCard = playPlusBasseCouleurNonHonneurCard(playerData.nPreneurLongue)
                if (entameCard.value != (TCard.Value.undefined))
                {
                    val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                    if (signalCard.value != TCard.Value.undefined)
                    {
                        return (signalCard)
                    }
                }
            }
        }


        // Fires once: the flag is cleared before leading into the declarer's single ruffed suit.
        if (playerSavedData.baieDesCochons &&
            game.gameType != TGameType.players5 &&
            playerData.nPreneurCoupe1 != TCard.Suit.undefined &&
            playerData.nPreneurCoupe2 == TCard.Suit.undefined &&
            playerSavedData.nBaieDesCochonsCouleur != TCard.Suit.undefined &&
            !playerData.attaqueCoupe[playerSavedData.nBaieDesCochonsCouleur.value] &&
            playerData.attaqueCoupe[playerData.nPreneurCoupe1.value])
        {
            playerSavedData.baieDesCochons = false

            val plusHautAtout = strategyPlayCard.plusHautAtoutCard

            // barrage is true when we hold no trump, or when our top trump was neither shown nor
            // seen in the chien.
            val barrage = (plusHautAtout.value == TCard.Value.undefined || (!strategyPlayCard.hasPreneurPoigneeGotCard(plusHautAtout) && !strategyPlayCard.hasChienGotCard(plusHautAtout)))

            if (barrage)
            {
                entameCard = strategyPlayCard.playPlusHautHonneurCouleurCard(playerData.nPreneurCoupe1)
                if (entameCard.value != TCard.Value.undefined)
                {
                    return (entameCard)
                }

                entameCard = strategyPlayCard.playPlusBasseCouleurCard(playerData.nPreneurCoupe1)
                if (entameCard.value != TCard.Value.undefined)
                {
                    val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                    if (signalCard.value != (TCard.Value.undefined))
                    {
                        return (signalCard)
                    }
                }
            }
        }

        // Signalisation à l'entame du 2 pour 1
        if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && playerData.numOfAtouts <= 4)
        {
            val atoutsProchesPetit = EnumSet.noneOf(TCard.TrumpRank::class.java)
            for (atoutRank in TCard.TrumpRank.allDescendingValuesNoExcuse())
            {
                if (atoutRank < TCard.TrumpRank.trump15)
                {
                    break
                }

                atoutsProchesPetit.add(atoutRank)
            }

            var nAtoutsProchesPetit = 0
            for (atoutRank in atoutsProchesPetit.reversed())
            {
                val carte = TCard(atoutRank)
                if (!isCardPlayed[carte.value.value] && hasPlayerGotCard(carte))
                {
                    nAtoutsProchesPetit++
                }
            }

            // "2 pour 1" signal: petit plus exactly one trump from 15 to 21, not seated in front
            // of the declarer. Lead a low singleton whose suit has no king or queen in the chien.
            if ((defenseEntamePosition != TEntamePositionType.devantPreneur) && (nAtoutsProchesPetit == 1))
            {
                if ((playerData.numOfTimesEntameDefenseCouleur == 0) && (playerData.numOfTimesEntameDefenseAtoutImpair == 0))
                {
                    for (couleur in TCard.Suit.allColorValues())
                    {
                        if (!isCouleurInterdite(couleur))
                        {
                            if (playerData.numOfCardsInCouleur[couleur.value] == 1)
                            {
                                if (!playerData.isCardInChien[couleur.value][TCard.Rank.king.value] &&
                                    !playerData.isCardInChien[couleur.value][TCard.Rank.queen.value])
                                {
                                    if (playerData.numOfChienCardsInCouleur[couleur.value] < 3)
                                    {
                                        if (playerData.numOfChienCardsInCouleur[couleur.value] >= 1)
                                        {
                                            entameCard = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                                            if (entameCard.value != (TCard.Value.undefined))
                                            {
                                                if (entameCard.rank <= TCard.Rank.jack)
                                                {
                                                    val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                                                    if (signalCard.value != TCard.Value.undefined)
                                                    {
                                                        return (signalCard)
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
                else
                {
                    // Counts suits the attack ruffs, other than the declarer's long suit.
                    var nCouleursAttaqueCoupeesSansBM = 0
                    for (couleur in TCard.Suit.allColorValues())
                    {
                        if (playerData.attaqueCoupe[couleur.value] && ((playerData.nPreneurLongue == TCard.Suit.undefined) || (couleur != playerData.nPreneurLongue)))
                        {
                            nCouleursAttaqueCoupeesSansBM++
                        }
                    }

                    if ((defenseEntamePosition == TEntamePositionType.duFond) && (nCouleursAttaqueCoupeesSansBM == 0))
                    {
                        for (couleur in TCard.Suit.allColorValues())
                        {
                            if (playerData.numOfCardsInCouleur[couleur.value] == 1)
                            {
                                if (!playerData.isCardInChien[couleur.value][TCard.Rank.king.value] &&
                                    !playerData.isCardInChien[couleur.value][TCard.Rank.queen.value])
                                {
                                    if (playerData.numOfChienCardsInCouleur[couleur.value] < 3)
                                    {
                                        entameCard = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                                        if (entameCard.value != (TCard.Value.undefined))
                                        {
                                            if (entameCard.rank <= TCard.Rank.jack)
                                            {
                                                val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                                                if (signalCard.value != TCard.Value.undefined)
                                                {
                                                    return (signalCard)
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

        // Lead our highest trump when it is the second master and the big trumps from 17 up are
        // not in the chien.
        if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && playerData.numOfAtouts <= 4 && playerData.numOfAtoutsMajeurs >= 1 &&
            (playerData.numOfPlisAtout != 0) &&
            (playerData.numOfTimesAtoutEntame[round.declarer.value] == 0) &&
            (round.getHandful(round.declarer) == TDeclaredHandful.no) &&
            (player != joueurApresPreneur))
        {
            entameCard = strategyPlayCard.playPlusHautAtoutCard()
            if (entameCard.value != (TCard.Value.undefined) && entameCard.value != TCard.Value.trump21 && entameCard.value != TCard.Value.trump1)
            {
                val atoutsSuperieurs = EnumSet.noneOf(TCard.TrumpRank::class.java)
                for (atoutRank in TCard.TrumpRank.allDescendingValuesNoExcuse())
                {
                    if (atoutRank <= entameCard.trumpRank)
                    {
                        break
                    }

                    atoutsSuperieurs.add(atoutRank)
                }

                var nAtoutsMajeurs = 0
                for (atoutRank in atoutsSuperieurs.reversed())
                {
                    val carte = TCard(atoutRank)
                    if (!isCardPlayed[carte.value.value])
                    {
                        nAtoutsMajeurs++
                    }
                }

                if (nAtoutsMajeurs == 1)
                {
                    val grosAtouts = EnumSet.noneOf(TCard.TrumpRank::class.java)
                    for (atoutRank in TCard.TrumpRank.allDescendingValuesNoExcuse())
                    {
                        if (atoutRank < TCard.TrumpRank.trump17)
                        {
                            break
                        }

                        grosAtouts.add(atoutRank)
                    }

                    var bGrosAtoutDansChien = false
                    for (atoutRank in grosAtouts.reversed())
                    {
                        val carte = TCard(atoutRank)
                        if (strategyPlayCard.hasChienGotCard(carte))
                        {
                            bGrosAtoutDansChien = true
                            break
                        }
                    }

                    if (!bGrosAtoutDansChien)
                    {
                        if ((isCardPlayed[TCard.Value.excuse.value]) || !strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.excuse)))
                        {
                            return (entameCard)
                        }
                    }
                }
            }
        }

        if (!playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && !playerSavedData.isDefensePetitDone &&
            !strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1)) &&
            !strategyPlayCard.hasChienGotCard(TCard(TCard.Value.trump1)))
        {
            // Three or more trump leads by the declarer, or at least four shown trumps at the top,
            // mark the declarer as trump-heavy.
            var bAdversaireSuspect = playerData.numOfTimesAtoutEntame[round.declarer.value] >= 3
            if (round.getHandful(round.declarer) >= TDeclaredHandful.simple)
            {
                var nPreneurAtoutsPoignee = 0
                var bAtoutSequenceFinie = false
                for (atoutRank in TCard.TrumpRank.allDescendingValuesNoExcuse())
                {
                    val carte = TCard(atoutRank)
                    if (!isCardPlayed[carte.value.value])
                    {
                        if (!strategyPlayCard.hasPreneurPoigneeGotCard(carte))
                        {
                            if (bAtoutSequenceFinie)
                            {
                                break
                            }

                            bAtoutSequenceFinie = true
                        }
                        else
                        {
                            nPreneurAtoutsPoignee++
                        }
                    }
                }

                if (nPreneurAtoutsPoignee >= 4)
                {
                    bAdversaireSuspect = true
                }
            }

            if (bAdversaireSuspect)
            {
                if (playerData.nDefenseurContinuationCouleur != TCard.Suit.undefined &&
                    (playerData.nDefenseurContinuationCouleurPlayer != player))
                {
                    entameCard = playDefenseContinuationCard(true, false, playCardParams)
                    if (entameCard.value != (TCard.Value.undefined) && !entameCard.isTrump && !playerData.attaqueCoupe[entameCard.suit.value] && playerData.attaquantAFournit[entameCard.suit.value])
                    {
                        return (entameCard)
                    }
                }
            }
        }

        entameCard = playSuiteAtoutMaitreCard()
        // A master-trump run is led only when every side card we hold is also master and the
        // excuse is gone or not ours.
        if ((entameCard.value != (TCard.Value.undefined)) && (strategyPlayCard.numOfPlayerCouleurCardsNonMaitresses(-1) == 0) && (!playerData.hasExcuse || isCardPlayed[TCard.Value.excuse.value]))
        {
            return (entameCard)
        }


        // Lancer des atouts si l'entame est inevitable
        var bFavorisAtoutGlobal = playerData.numOfAtoutsCardsDehors == 0
        // Trump-favoured means no trumps outside, or every other defender is out of trumps. It
        // also holds when a single outside trump belongs to the attack.
        var nNbAdversaires = 0
        var nAdversairesAvecCarteAtoutSuperieurImpossible = 0
        var nAdversairesAvecCarteAtoutSuperieurTreizeImpossible = 0
        if (playerData.numOfAtoutsCardsDehors > 0)
        {
            bFavorisAtoutGlobal = true
            for (ind in allPlayers)
            {
                if ((playerData.joueurType[ind.value] == JoueurType.defense) && (ind != player) && !playerData.isAtoutsEpuises[ind.value])
                {
                    nNbAdversaires++

                    if (playerData.nePeutPasMonterSurAtout[ind.value].value != TCard.Value.undefined)
                    {
                        nAdversairesAvecCarteAtoutSuperieurImpossible++

                        if (playerData.nePeutPasMonterSurAtout[ind.value].trumpRank <= TCard.TrumpRank.trump13)
                        {
                            nAdversairesAvecCarteAtoutSuperieurTreizeImpossible++
                        }
                    }

                    bFavorisAtoutGlobal = false
                }
            }

            if ((playerData.numOfAtoutsCardsDehors == 1) && !playerData.isAttaqueAtoutsEpuises)
            {
                bFavorisAtoutGlobal = true
            }
        }

        // The excuse counts as one more outside trump when it is not ours and not played.
        val nbAtouts = playerData.numOfAtoutsCardsDehors + (if (!playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value]) 1 else 0)

        var nNbAtoutsPossedes = strategyPlayCard.numOfPlayerAtoutCards()

        if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value])
        {
            // The petit is not counted as a drawing trump.
            nNbAtoutsPossedes--
        }

        val nNbJoueurs = nNbAdversaires + 1

        if ((nbAtouts > 0) && (nNbAtoutsPossedes >= 3) && (nNbAtoutsPossedes >= nbAtouts))
        {
            // Estimates how many rounds of trumps are needed. Example: 7 trumps against 2 players
            // gives 3, with remainder 1, so it rises to 4. A final +1 then gives 5.
            var nLongueurMainEquivalente = nNbAtoutsPossedes / nNbJoueurs
            if (nLongueurMainEquivalente > 1)
            {
                if ((nNbAtoutsPossedes % nNbJoueurs) <= 1)
                {
                    // These adjustments only apply when the remainder is 0 or 1.
                    when (nNbJoueurs)
                    {
                        2 -> if (nLongueurMainEquivalente >= 3) nLongueurMainEquivalente++
                        3 -> if (nLongueurMainEquivalente >= 2) nLongueurMainEquivalente++
                    }

                    if (nLongueurMainEquivalente >= 3)
                    {
                        nLongueurMainEquivalente += nAdversairesAvecCarteAtoutSuperieurTreizeImpossible
                    }
                }
                else
                {
                    nLongueurMainEquivalente++
                }
            }
            else
            {
                if (nNbJoueurs == 3)
                {
                    // For three players with a short holding, fixed values are used: 2 trumps give
                    // 1, 5 trumps give 3, anything else gives 2.
                    nLongueurMainEquivalente = when (nNbAtoutsPossedes)
                    {
                        2 -> 1
                        5 -> 3
                        else -> 2
                    }
                }
                else if (((nNbAtoutsPossedes % nNbJoueurs) >= 1) || (nAdversairesAvecCarteAtoutSuperieurImpossible > 0))
                {
                    nLongueurMainEquivalente++
                }
            }

            if (nNbJoueurs >= 2)
            {
                nLongueurMainEquivalente++
            }

            // The target never exceeds the number of trumps still outside.
            val nAtoutsAAtteindre = if (nLongueurMainEquivalente > playerData.numOfAtoutsCardsDehors) playerData.numOfAtoutsCardsDehors else nLongueurMainEquivalente

            if (playerData.isMaitreEnAtout && !playerData.isSuiteMaitreEnAtout && (playerData.numOfSuiteAtoutsMaitres >= nAtoutsAAtteindre) &&
                ((numOfTransfertsDeMainApresDebordement() >= 1) && (playerData.nPreneurCoupe1 != TCard.Suit.undefined) || (strategyPlayCard.numOfPlayerCouleurCardsNonMaitresses(-1) == 0)))
            {
                entameCard = strategyPlayCard.playPlusBasAtoutMaitreCard()
                if (entameCard.value != (TCard.Value.undefined))
                {
                    val atoutCard = strategyPlayCard.playAtoutInferieurCard(entameCard)
                    // Leads the trump just below our lowest master, never the petit.
                    if (atoutCard.value != (TCard.Value.undefined) && atoutCard.value != TCard.Value.trump1)
                    {
                        return (atoutCard)
                    }
                }
            }
        }

        if (playerData.isMaitreEnAtout && !playerData.isAttaqueAtoutsEpuises && (!playerData.hasPetit || isCardPlayed[TCard.Value.trump1.value]) &&
            ((playerData.nPreneurCoupe1 != TCard.Suit.undefined) || (playerData.nPreneurCoupeProbable != TCard.Suit.undefined)))
        {
            entameCard = strategyPlayCard.playPlusHautAtoutCard()
            if (entameCard.value != (TCard.Value.undefined))
            {
                // un roi ou une dame encore dehors dans une couleur coupée par l'attaque
                var bTroisRoisDehors = false
                for (couleur in TCard.Suit.allColorValues())
                {
                    if (playerData.attaqueCoupe[couleur.value])
                    {
                        if ((!hasPlayerGotCard(TCard(couleur, TCard.Rank.king)) && !isCardPlayed[TCard(couleur, TCard.Rank.king).value.value]) ||
                            (!hasPlayerGotCard(TCard(couleur, TCard.Rank.queen)) && !isCardPlayed[TCard(couleur, TCard.Rank.queen).value.value]))
                        {
                            bTroisRoisDehors = true
                            break
                        }

                    }
                }

                if (bFavorisAtoutGlobal && bTroisRoisDehors)
                {
                    if (TStrategy.instance.numOfTimesDefenseAtoutMaitre[player.value] <= 1 || strategyPlayCard.numOfPlayerAtoutCards() > 2)
                    {
                        TStrategy.instance.numOfTimesDefenseAtoutMaitre[player.value]++
                        return (entameCard)
                    }
                }
            }
        }

        if (bFavorisAtoutGlobal && (playerData.numOfAtoutsCardsDehors > 0) && !playerData.isMaitreEnAtout)
        {
            val nbAtoutsGlobal = playerData.numOfAtoutsCardsDehors + (if (!playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value]) 1 else 0)
            val nNbAtoutsPossedesGlobaux = strategyPlayCard.numOfPlayerAtoutCards() - (if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]) 1 else 0)
            if ((nNbAtoutsPossedesGlobaux > nbAtoutsGlobal) && (strategyPlayCard.numOfPlayerCouleurCardsNonMaitresses(-1) == 0))
            {
                var atoutMaitreCard = strategyPlayCard.playPlusHautAtoutCard()
                if (atoutMaitreCard.value != (TCard.Value.undefined))
                {
                    var nNbSuperieursCartes = strategyPlayCard.getNumOfAtoutSuperieurCards(atoutMaitreCard)

                    // The pre-decrement makes nNbSuperieursCartes the index of the last top trump.
                    // It only passes when the count was at least 1.
                    if ((nNbSuperieursCartes > 0) && (--nNbSuperieursCartes >= 0))
                    {
                        var nIndex = 0

                        var atoutCard2 = atoutMaitreCard
                        while (true)
                        {
                            // Walks down our unbroken sequence from the top. It leads when that
                            // sequence is long enough to cover the higher outside trumps.
                            atoutCard2 = getAtoutInferieurCard(atoutCard2)

                            if (atoutCard2.value == (TCard.Value.undefined) || !hasPlayerGotCard(atoutCard2))
                            {
                                break
                            }

                            if (nIndex == nNbSuperieursCartes)
                            {
                                atoutMaitreCard = strategyPlayCard.playPlusHautAtoutCard()
                                if (atoutMaitreCard.value != (TCard.Value.undefined))
                                {
                                    return (atoutMaitreCard)
                                }

                                break
                            }

                            nIndex++
                        }
                    }
                }
            }
        }

        if (!playerData.isAttaqueAtoutsEpuises && (!playerData.isMaitreEnAtout || (playerData.numOfSuiteAtoutsMaitres < strategyPlayCard.numOfPlayerAtoutCards())) &&
            (isCardPlayed[TCard.Value.trump1.value] || strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1)) || !playerData.hasPetit && bFavorisAtoutGlobal))
        {
            if (!playerData.bPreneurRemainingCardsOnlyAtouts)
            {
                var nCarteAEcarter = 0
                for (couleur in TCard.Suit.allColorValues())
                {
                    if (!playerData.attaqueCoupe[couleur.value])
                    {
                        // Counts outside cards in suits the attack does not ruff. Negative values
                        // are clamped to 0.
                        var nCartesAEcarterDansLaCouleur = playerData.numOfCardsInCouleurDehors[couleur.value] - strategyPlayCard.numOfPlayerCardsInCouleur(couleur)
                        if (nCartesAEcarterDansLaCouleur < 0)
                        {
                            nCartesAEcarterDansLaCouleur = 0
                        }

                        nCarteAEcarter += nCartesAEcarterDansLaCouleur
                    }
                }

                if (!playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value])
                {
                    nCarteAEcarter += 1
                }

                // Enough trumps to cover these cards, every outside trump, and one spare allows
                // drawing trumps.
                if (strategyPlayCard.numOfPlayerAtoutCards() >= nCarteAEcarter + playerData.numOfAtoutsCardsDehors + 1)
                {
                    if (!playerData.isMaitreEnAtout)
                    {
                        // on possède les deux atouts juste en dessous du plus haut atout
                        val plusHautAtout = strategyPlayCard.plusHautAtoutCard
                        if (plusHautAtout.value != (TCard.Value.undefined))
                        {
                            val atoutInf = getAtoutInferieurCard(plusHautAtout)
                            if (atoutInf.value != (TCard.Value.undefined))
                            {
                                val atoutInf2 = getAtoutInferieurCard(atoutInf)
                                if (atoutInf2.value != (TCard.Value.undefined) &&
                                    hasPlayerGotCard(atoutInf) &&
                                    hasPlayerGotCard(atoutInf2))
                                {
                                    entameCard = strategyPlayCard.playPlusHautAtoutCard()
                                    if (entameCard.value != (TCard.Value.undefined))
                                    {
                                        return (entameCard)
                                    }
                                }
                            }
                        }

                    }

                    entameCard = strategyPlayCard.playPlusBasAtoutCard(true)
                    if (entameCard.value != (TCard.Value.undefined))
                    {
                        return (entameCard)
                    }
                }
            }
        }

        // Two tricks from the end with four trumps outside and one defender still holding trumps,
        // lead from a touching pair just under the declarer's top trump.
        if (pli == round.numOfCardsInHand - 2 && playerData.numOfAtoutsCardsDehors == 4)
        {
            var nNbAutresDefenseurs = 0
            for (playerIt in allPlayers)
            {
                if ((playerData.joueurType[playerIt.value] == JoueurType.defense) && (playerIt != player) && !playerData.isAtoutsEpuises[playerIt.value])
                {
                    nNbAutresDefenseurs++
                }
            }

            val atout = strategyPlayCard.plusHautAtoutCard
            if (atout.value != (TCard.Value.undefined) && (strategyPlayCard.hasPreneurPoigneeGotCard(atout) || strategyPlayCard.hasChienGotCard(atout)) && (nNbAutresDefenseurs == 1))
            {
                val atoutInf = getAtoutInferieurCard(atout)

                if (atoutInf.value != (TCard.Value.undefined) && hasPlayerGotCard(atoutInf))
                {
                    val atoutPetit = getAtoutInferieurCard(atoutInf)
                    if (atoutPetit.value != (TCard.Value.undefined) && !strategyPlayCard.hasPreneurPoigneeGotCard(atoutPetit) && !strategyPlayCard.hasChienGotCard(atoutPetit))
                    {
                        val atoutCard = strategyPlayCard.playPlusHautAtoutCard()

                        if (atoutCard.value != (TCard.Value.undefined) && (atoutCard.value != TCard.Value.trump1))
                        {
                            return (atoutCard)
                        }
                    }
                }
            }
        }

        if (!playerData.isAttaqueAtoutsEpuises && bFavorisAtoutGlobal)
        {
            val nbAtoutsGlobal = playerData.numOfAtoutsCardsDehors + (if (!playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value]) 1 else 0)
            if (strategyPlayCard.numOfPlayerAtoutCards() > nbAtoutsGlobal)
            {
                if (!playerData.hasPetit || isCardPlayed[TCard.Value.trump1.value] || !playerSavedData.menerPetitAuBout)
                {
                    if (playerData.isMaitreEnAtout)
                    {
                        entameCard = strategyPlayCard.playPlusHautAtoutCard()
                        if (entameCard.value != TCard.Value.undefined)
                        {
                            return (entameCard)
                        }
                    }
                    else
                    {
                        entameCard = strategyPlayCard.playPlusBasAtoutCard(true)
                        if (entameCard.value != (TCard.Value.undefined))
                        {
                            return (entameCard)
                        }
                    }
                }
            }
        }

        if (!playerData.isAttaqueAtoutsEpuises && playerData.isSuiteMaitreEnAtout && (numOfTransfertsDeMainApresDebordement() >= 1) && (playerData.nPreneurCoupe1 != TCard.Suit.undefined))
        {
            entameCard = strategyPlayCard.playPlusBasAtoutMaitreCard()
            if (entameCard.value != (TCard.Value.undefined))
            {
                return (entameCard)
            }
        }


        if (!playerData.hasPetit || isCardPlayed[TCard.Value.trump1.value])
        {
            var bMainForte = false
            var bSignalDefenseAtoutDescendant = false
            var nAdversairesAtoutsNonEpuises = 0
            for (ind in allPlayers)
            {
                if (ind == player)
                {
                    continue
                }

                if (playerData.joueurType[ind.value] != JoueurType.defense)
                {
                    continue
                }

                if (playerData.signalDefenseAnnonceMainForteSurAtout[ind.value])
                {
                    bMainForte = true
                }
                else
                {
                    for (couleur in TCard.Suit.allColorValues())
                    {
                        if (playerData.signalDefenseSurJeuAttaquantDescendant[couleur.value][ind.value])
                        {
                            if (ind != player)
                            {
                                bSignalDefenseAtoutDescendant = true
                            }
                        }
                    }
                }

                if (!playerData.isAtoutsEpuises[ind.value])
                {
                    nAdversairesAtoutsNonEpuises++
                    if (playerData.nPreneurLongue != TCard.Suit.undefined)
                    {
                        playerData.playerCoupe[playerData.nPreneurLongue.value][ind.value]
                    }
                }

                if (playerData.nePeutPasMonterSurAtout[ind.value].value != TCard.Value.undefined)
                {
                    playerData.nePeutPasMonterSurAtout[ind.value].trumpRank.compareTo(TCard.TrumpRank.trump14)
                }
            }

            // Not in 5-player games: when the declarer passed the petit early and no partner
            // signalled, lead an odd trump. In real play this also records a strong trump hand.
            if ((game.gameType != TGameType.players5) && !playerData.isAttaqueAtoutsEpuises && isCardPlayed[TCard.Value.trump1.value] &&
                !bMainForte && !bSignalDefenseAtoutDescendant &&
                (playerData.numOfTimesAtoutEntame[round.declarer.value] == 0) &&
                playerData.bPreneurAJoueLePetitRapidement &&
                (setMainFortePetitPasseRapidement() || ((playerData.numOfTimesAtoutEntame[player.value] == 0) && (playerSavedData.isMainForteSurAtout))))
            {
                // lancer un atout
                if (playerData.isMaitreEnAtout && (strategyPlayCard.numOfPlayerAtoutCards() - playerData.numOfSuiteAtoutsMaitres == 1))
                {
                    entameCard = strategyPlayCard.playPlusHautAtoutCard()
                    if (entameCard.value != TCard.Value.undefined)
                    {
                        return (entameCard)
                    }
                }

                entameCard = playAtoutImpairSuperieurCard(TCard(TCard.TrumpRank.trump1))
                // Led from in front of the declarer, or only if the odd trump is 12 or lower.
                if ((entameCard.value != TCard.Value.undefined) && ((player == joueurDevantPreneur) || (entameCard.trumpRank <= TCard.TrumpRank.trump12)))
                {
                    if (!TStrategy.instance.assistanceOnly)
                    {
                        playerSavedData.isMainForteSurAtout = true
                    }

                    return (entameCard)
                }
            }

            var bLancerAtoutSurCoupe = false
            if ((playerData.nPreneurCoupe1 != TCard.Suit.undefined) && !bMainForte && !bSignalDefenseAtoutDescendant && (playerData.nePeutPasMonterSurAtout[round.declarer.value].value != TCard.Value.undefined))
            {
                val nombreAtoutsFortsAdversaires = strategyPlayCard.getNumOfAtoutSuperieurCards(playerData.nePeutPasMonterSurAtout[round.declarer.value])
                val nombreAtoutsFortsDehors = getNumOfAtoutSuperieurCardsDehors(player, playerData.nePeutPasMonterSurAtout[round.declarer.value])
                // Counts outside trumps that are not above the card the declarer failed to beat.
                val magieDuNombre = playerData.numOfAtoutsCardsDehors - nombreAtoutsFortsDehors
                var fiabiliteNePeutPasMonterSurAtout = magieDuNombre
                if (round.declarerBid.compareTo(TBid.guardWithout) >= 0)
                {
                    fiabiliteNePeutPasMonterSurAtout--
                }

                if (magieDuNombre >= 6)
                {
                    if (nAdversairesAtoutsNonEpuises == round.numOfPlayers - 2)
                    {
                        fiabiliteNePeutPasMonterSurAtout -= 2
                    }
                    else if (nAdversairesAtoutsNonEpuises == round.numOfPlayers - 3)
                    {
                        fiabiliteNePeutPasMonterSurAtout--
                    }
                }

                if (round.getHandful(round.declarer) >= TDeclaredHandful.simple)
                {
                    var nAtoutsMaitres = 0
                    for (atoutRank in TCard.TrumpRank.allDescendingValuesNoExcuse())
                    {
                        val carte = TCard(atoutRank)
                        if (!isCardPlayed[carte.value.value])
                        {
                            if (playerData.isAtoutCardInChien[carte.trumpRank.value] || strategyPlayCard.hasPreneurPoigneeGotCard(carte))
                            {
                                nAtoutsMaitres++
                            }
                        }
                    }

                    // With a declared handful, reliability is replaced by the count of unplayed
                    // trumps seen in the chien or the handful.
                    fiabiliteNePeutPasMonterSurAtout = nAtoutsMaitres
                }

                bLancerAtoutSurCoupe = (magieDuNombre >= 3) && (nombreAtoutsFortsAdversaires + 1 >= fiabiliteNePeutPasMonterSurAtout) && (nombreAtoutsFortsDehors > 0)
            }

            // Blocked when the petit is still unaccounted for and a stop-trump signal was given,
            // unless we declared a strong trump hand.
            if (bLancerAtoutSurCoupe &&
                !(!isCardPlayed[TCard.Value.trump1.value] && !playerSavedData.isMainForteSurAtout &&
                        !strategyPlayCard.hasChienGotCard(TCard(TCard.Value.trump1)) &&
                        !strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1)) &&
                        playerData.signalDefenseArretAtoutImperatif))
            {
                if (playerData.numOfTimesAtoutEntame[player.value] == 0)
                {
                    if (playerData.isMaitreEnAtout && (strategyPlayCard.numOfPlayerAtoutCards() - playerData.numOfSuiteAtoutsMaitres == 1))
                    {
                        entameCard = strategyPlayCard.playPlusHautAtoutCard()
                        if (entameCard.value != (TCard.Value.undefined))
                        {
                            return (entameCard)
                        }
                    }

                    entameCard = playAtoutImpairSuperieurCard(TCard(TCard.TrumpRank.trump1))
                    if ((entameCard.value != TCard.Value.undefined) && ((player == joueurDevantPreneur) || (entameCard.trumpRank <= TCard.TrumpRank.trump12)))
                    {
                        return (entameCard)
                    }
                }
                else if (playerData.signalDefenseAnnonceMainForteSurAtout[player.value])
                {
                    if (strategyPlayCard.numOfPlayerAtoutCards() == 2)
                    {
                        if (playerData.isMaitreEnAtout)
                        {
                            entameCard = strategyPlayCard.playPlusHautAtoutCard()
                            if (entameCard.value != (TCard.Value.undefined))
                            {
                                return (entameCard)
                            }
                        }
                        else
                        {
                            val plusHautAtout = strategyPlayCard.plusHautAtoutCard
                            if (plusHautAtout.value != (TCard.Value.undefined))
                            {
                                val atoutInf = getAtoutInferieurCard(plusHautAtout)
                                if ((atoutInf.value != TCard.Value.undefined) && (atoutInf == strategyPlayCard.playPlusHautAtoutCard()))
                                {
                                    entameCard = strategyPlayCard.playPlusHautAtoutCard()
                                    if (entameCard.value != (TCard.Value.undefined))
                                    {
                                        return (entameCard)
                                    }
                                }
                            }
                        }
                    }

                    entameCard = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.Value.trump1))
                    if (entameCard.value != (TCard.Value.undefined))
                    {
                        return (entameCard)
                    }
                }
            }

            if (round.declarerBid < TBid.guardWithout)
            {
                for (couleur in TCard.Suit.allColorValues())
                {
                    if (!playerData.attaquantAFournit[couleur.value] && !strategyPlayCard.hasChienGotCard(TCard(couleur, TCard.Rank.king)))
                    {
                        break
                    }
                }
            }

            // le preneur a coupé sans assurer son plus haut atout
            if ((playerData.preneurACoupeSansAssurerPlusHautAtout.value != TCard.Value.undefined) &&
                (playerData.numOfAtoutsCardsDehors > 0) && !playerData.isAttaqueAtoutsEpuises &&
                (round.getHandful(round.declarer) == TDeclaredHandful.no) &&
                (strategyPlayCard.numOfPlayerAtoutCards() > 0) && !playerData.isSuiteMaitreEnAtout)
            {
                var atoutReference = TCard(TCard.Value.undefined)
                val atoutsSuperieurs = EnumSet.noneOf(TCard.TrumpRank::class.java)
                for (atoutRank in TCard.TrumpRank.allDescendingValuesNoExcuse())
                {
                    if (atoutRank < TCard.TrumpRank.trump2)
                    {
                        break
                    }

                    atoutsSuperieurs.add(atoutRank)
                }

                var nAtoutsAFaireTomber = 0
                for (atoutRank in atoutsSuperieurs.reversed())
                {
                    val carte = TCard(atoutRank)
                    // Walks trumps upward from 2. It counts outside trumps above the ruff trump
                    // and stops at the first rank not above it.
                    if (atoutRank <= playerData.preneurACoupeSansAssurerPlusHautAtout.trumpRank)
                    {
                        atoutReference = carte
                        break
                    }

                    if (!isCardPlayed[carte.value.value] && !hasPlayerGotCard(carte))
                    {
                        nAtoutsAFaireTomber++
                    }

                    atoutReference = carte
                }

                // Adds the next unplayed trump below the reference when we do not hold it.
                if (atoutReference.trumpRank > TCard.TrumpRank.trump2)
                {
                    val atoutsInferieurs = EnumSet.noneOf(TCard.TrumpRank::class.java)
                    for (atoutRank in TCard.TrumpRank.allDescendingValuesNoExcuse())
                    {
                        if (atoutRank < atoutReference.trumpRank)
                        {
                            if (atoutRank < TCard.TrumpRank.trump2)
                            {
                                break
                            }

                            atoutsInferieurs.add(atoutRank)
                        }
                    }

                    for (atoutRank in atoutsInferieurs.reversed())
                    {
                        val carte = TCard(atoutRank)
                        if (isCardPlayed[carte.value.value])
                        {
                            continue
                        }

                        if (!hasPlayerGotCard(carte))
                        {
                            nAtoutsAFaireTomber++
                        }

                        break
                    }
                }

                if (!playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value])
                {
                    nAtoutsAFaireTomber++
                }

                if (!isCardPlayed[TCard.Value.trump1.value] && !playerData.hasPetit)
                {
                    nAtoutsAFaireTomber++
                }

                var nNbDefenseurs = 0
                var nDefenseursSansMonter = 0
                for (ind in allPlayers)
                {
                    if ((playerData.joueurType[ind.value] != JoueurType.defense) || (ind == player) || playerData.isAtoutsEpuises[ind.value])
                    {
                        continue
                    }

                    nNbDefenseurs++
                    if ((playerData.nePeutPasMonterSurAtout[ind.value].value != TCard.Value.undefined) &&
                        (playerData.nePeutPasMonterSurAtout[ind.value].trumpRank <= playerData.preneurACoupeSansAssurerPlusHautAtout.trumpRank))
                    {
                        nDefenseursSansMonter++
                    }
                }

                if (playerData.isMaitreEnAtout && (playerData.numOfSuiteAtoutsMaitres >= nAtoutsAFaireTomber))
                {
                    entameCard = strategyPlayCard.playPlusHautAtoutCard()
                    if (entameCard.value != (TCard.Value.undefined))
                    {
                        return (entameCard)
                    }
                }

                var nAtoutsCoupe = 0
                for (couleur in TCard.Suit.allColorValues())
                {
                    if ((playerData.numOfCardsInCouleurDehors[couleur.value] > 0) && (strategyPlayCard.numOfPlayerCardsInCouleur(couleur) == 0) && !playerData.attaqueCoupe[couleur.value])
                    {
                        // Being void in an unruffed suit means one fewer drawing round is needed
                        // for each trump to pull.
                        if (nAtoutsAFaireTomber > 1)
                        {
                            nAtoutsCoupe = nAtoutsAFaireTomber - 1
                        }

                        break
                    }
                }

                var bLancerAtout: Boolean
                val bAtoutImpair: Boolean
                // Surplus trumps allow an odd (signalling) trump. Otherwise the count of remaining
                // outside trumps decides, and an even trump is led.
                if (strategyPlayCard.numOfPlayerAtoutCards() > nAtoutsCoupe + nAtoutsAFaireTomber)
                {
                    bLancerAtout = true
                    bAtoutImpair = true
                }
                else
                {
                    bLancerAtout = false
                    if ((nNbDefenseurs > 0) && (nAtoutsAFaireTomber < 3))
                    {
                        var nAtoutsRestants = playerData.numOfAtoutsCardsDehors - nAtoutsAFaireTomber
                        if (!playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value])
                        {
                            nAtoutsRestants++
                        }

                        var nLongueur = nAtoutsRestants / nNbDefenseurs
                        if (nLongueur > 1)
                        {
                            if ((nAtoutsRestants % nNbDefenseurs) > 0)
                            {
                                nLongueur++
                            }

                            if ((nNbDefenseurs == 2) && (nLongueur >= 3))
                            {
                                nLongueur++
                            }
                        }
                        else if ((nAtoutsRestants % nNbDefenseurs) > 0)
                        {
                            nLongueur++
                        }

                        when (nNbDefenseurs)
                        {
                            1 ->
                            {
                                if ((nDefenseursSansMonter == 0) && (nAtoutsRestants >= 3))
                                {
                                    nAtoutsAFaireTomber--
                                }
                            }
                            2 ->
                            {
                                if (nDefenseursSansMonter != 0)
                                {
                                    if ((nDefenseursSansMonter == 1) && (nAtoutsRestants >= 4))
                                    {
                                        nAtoutsAFaireTomber--
                                    }
                                }
                                else if (nAtoutsRestants >= 5)
                                {
                                    nAtoutsAFaireTomber -= 2
                                }
                                else
                                {
                                    nAtoutsAFaireTomber--
                                }
                            }
                        }

                        bLancerAtout = (nAtoutsAFaireTomber > 0) && (nLongueur > nAtoutsAFaireTomber)
                    }

                    bAtoutImpair = false
                }

                // A partner's descending-trump signal or a stop signal vetoes this while the petit
                // is still unlocated.
                if (!isCardPlayed[TCard.Value.trump1.value] && !strategyPlayCard.hasChienGotCard(TCard(TCard.Value.trump1)) &&
                    !strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1)))
                {
                    var bSignalAtoutDescendantDefenseur = false
                    for (ind in allPlayers)
                    {
                        if ((playerData.joueurType[ind.value] == JoueurType.defense) && (ind != player) &&
                            playerData.signalDefenseAtoutDescendant[ind.value] && !playerData.isDefensePetitPlayerDone[ind.value])
                        {
                            bSignalAtoutDescendantDefenseur = true
                            break
                        }
                    }

                    if (playerData.signalDefenseArretAtoutImperatif || bSignalAtoutDescendantDefenseur)
                    {
                        bLancerAtout = false
                    }
                }

                var bAutresDefenseursSansAtout = true
                for (ind in allPlayers)
                {
                    if ((playerData.joueurType[ind.value] != JoueurType.defense) || (ind == player))
                    {
                        continue
                    }

                    if (numOfPlayerAtoutCardsGlobal(ind) > 0)
                    {
                        bAutresDefenseursSansAtout = false
                    }
                }

                if (!bAutresDefenseursSansAtout && bLancerAtout)
                {
                    if (bAtoutImpair)
                    {
                        entameCard = playAtoutImpairSuperieurCard(TCard(TCard.Value.trump1))
                        if (entameCard.value != (TCard.Value.undefined))
                        {
                            return (entameCard)
                        }
                    }
                    else
                    {
                        entameCard = playAtoutPairSuperieurCard(TCard(TCard.Value.trump1))
                        if (entameCard.value != (TCard.Value.undefined))
                        {
                            return (entameCard)
                        }
                    }

                    entameCard = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.Value.trump1))
                    if (entameCard.value != (TCard.Value.undefined))
                    {
                        return (entameCard)
                    }
                }
            }
        }

        // The first lead of the hand decides whether a strong side suit or a strong trump hand is
        // announced.
        if (playerData.numOfTimesEntame[player.value] == 0)
        {
            setMainForte()
        }
        else if (playerSavedData.isMainForteSurCouleur && (playerData.nPreneurLongue != TCard.Suit.undefined))
        {
            playerData.numOfCardsInCouleur[playerData.nPreneurLongue.value]
        }

        // mener le petit
        if (!playerData.hasPetit)
        {
            entameCard = playDefenseSignalPetitEnDangerCard(playCardParams)
            if (entameCard.value != (TCard.Value.undefined))
            {
                return (entameCard)
            }
        }


        // Lead signals apply only under fft and oddeven conventions, and never in 5-player games.
        when (game.signaling)
        {
            TSignaling.none ->
            {}

            TSignaling.fft,
            TSignaling.oddeven ->
            {
                if (game.gameType != TGameType.players5)
                {
                    var bSignalAtoutBaissant = false
                    for (ind in allPlayers)
                    {
                        if ((playerData.joueurType[ind.value] == JoueurType.defense) && (ind != player) &&
                            playerData.signalDefenseAtoutDescendant[ind.value] && !playerData.isDefensePetitPlayerDone[ind.value])
                        {
                            bSignalAtoutBaissant = true
                            break
                        }
                    }

                    if ((playerData.signalDefenseArretAtoutImperatif || bSignalAtoutBaissant) && playerData.isMaitreEnAtout && !playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] &&
                        !strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1)) && !playerSavedData.isDefensePetitDone)
                    {
                        entameCard = strategyPlayCard.playPlusHautAtoutCard()
                        if (entameCard.value != (TCard.Value.undefined))
                        {
                            playerData.signalDefenseArretAtoutImperatifAtoutMaitreJoue = true
                            return (entameCard)
                        }
                    }

                    if (!playerData.hasPetit || isCardPlayed[TCard.Value.trump1.value])
                    {
                        var bAdversairesSansAtout = true
                        for (ind in allPlayers)
                        {
                            if (playerData.joueurType[ind.value] != JoueurType.defense)
                            {
                                continue
                            }

                            if (ind == this.player)
                            {
                                continue
                            }

                            if (numOfPlayerAtoutCardsGlobal(ind) > 0)
                            {
                                bAdversairesSansAtout = false
                            }
                        }

                        if (!playerData.isAttaqueAtoutsEpuises)
                        {
                            for (ind in allPlayers)
                            {
                                if ((ind == this.player) || (playerData.joueurType[ind.value] != JoueurType.defense) ||
                                    !playerData.signalDefenseAnnonceMainForteSurAtout[ind.value])
                                {
                                    continue
                                }

                                if (playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value])
                                {
                                    for (couleur in TCard.Suit.allColorValues())
                                    {
                                        if ((strategyPlayCard.numOfPlayerAtoutCards() == 2) &&
                                            (round.declarerBid.compareTo(TBid.guardWithout) < 0) &&
                                            (playerData.numOfChienCardsInCouleur[couleur.value] >= 2) &&
                                            (playerData.numOfCardsInCouleur[couleur.value] < 3) &&
                                            player != joueurDevantPreneur)
                                        {
                                            entameCard = strategyPlayCard.playExcuseCard()
                                            if (entameCard.value != (TCard.Value.undefined))
                                            {
                                                return (entameCard)
                                            }
                                        }
                                    }
                                }

                                // Stays true when a partner refused trumps on a forced lead or a
                                // stop signal is pending. It makes the loop skip a trump lead
                                // while the petit is still at large.
                                var bDefenseursPensentOrphelinsDeSonPartenaireSurHardPetit = playerData.signalDefenseArretAtoutImperatif && !isCardPlayed[TCard.Value.trump1.value]
                                var bAdversaireRepresenteRien = false
                                for (playerIt in allPlayers)
                                {
                                    if (playerData.joueurType[playerIt.value] != JoueurType.defense)
                                    {
                                        continue
                                    }

                                    if (playerIt == this.player)
                                    {
                                        continue
                                    }

                                    if (playerData.signalDefenseRefusJeuAtout[playerIt.value].value == TStrategyRefus.Value.surFourniture)
                                    {
                                        bDefenseursPensentOrphelinsDeSonPartenaireSurHardPetit = true
                                    }

                                    for (couleur in TCard.Suit.allColorValues())
                                    {
                                        if (playerData.signalDefenseSurJeuAttaquantDescendant[couleur.value][playerIt.value] && (playerIt != this.player))
                                        {
                                            bAdversaireRepresenteRien = true
                                        }
                                    }
                                }

                                var bJouerAtout = !bAdversairesSansAtout
                                if (bAdversairesSansAtout && bAdversaireRepresenteRien)
                                {
                                    val defausseCard = playDefenseDefausseCard(true, false, false, true)
                                    if (!playerData.isMaitreEnAtout && (defausseCard.value != TCard.Value.undefined) && !defausseCard.isTrump &&
                                        (defausseCard.rank >= TCard.Rank.queen))
                                    {
                                        bJouerAtout = true
                                    }

                                    if (!bJouerAtout)
                                    {
                                        for (couleur in TCard.Suit.allColorValues())
                                        {
                                            if (playerData.attaqueCoupe[couleur.value] &&
                                                ((!hasPlayerGotCard(TCard(couleur, TCard.Rank.king)) && !isCardPlayed[TCard(couleur, TCard.Rank.king).value.value]) ||
                                                        (!hasPlayerGotCard(TCard(couleur, TCard.Rank.queen)) && !isCardPlayed[TCard(couleur, TCard.Rank.queen).value.value])))
                                            {
                                                bJouerAtout = true
                                                break
                                            }
                                        }
                                    }
                                }

                                if (bDefenseursPensentOrphelinsDeSonPartenaireSurHardPetit && !isCardPlayed[TCard.Value.trump1.value] &&
                                    !strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1)) &&
                                    !strategyPlayCard.hasChienGotCard(TCard(TCard.Value.trump1)))
                                {
                                    continue
                                }

                                if (bJouerAtout)
                                {
                                    if (strategyPlayCard.numOfPlayerAtoutCards() == 2)
                                    {
                                        if (playerData.isMaitreEnAtout)
                                        {
                                            entameCard = strategyPlayCard.playPlusHautAtoutCard()
                                            if (entameCard.value != (TCard.Value.undefined))
                                            {
                                                return (entameCard)
                                            }
                                        }
                                        else
                                        {
                                            val plusHautAtout = strategyPlayCard.plusHautAtoutCard
                                            if (plusHautAtout.value != (TCard.Value.undefined))
                                            {
                                                val atoutInf = getAtoutInferieurCard(plusHautAtout)
                                                if ((atoutInf.value != TCard.Value.undefined) && (atoutInf.value == strategyPlayCard.playPlusHautAtoutCard().value))
                                                {
                                                    entameCard = strategyPlayCard.playPlusHautAtoutCard()
                                                    if (entameCard.value != (TCard.Value.undefined))
                                                    {
                                                        return (entameCard)
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    entameCard = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.Value.trump1))
                                    if (entameCard.value != (TCard.Value.undefined))
                                    {
                                        return (entameCard)
                                    }
                                }

                                // The inner test requires the petit played while the outer test
                                // requires it unplayed. So that first part can only pass when the
                                // petit is in the chien.
                                if (!playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && !playerData.isAtoutsEpuises[ind.value])
                                {
                                    if (isCardPlayed[TCard.Value.trump1.value] || strategyPlayCard.hasChienGotCard(TCard(TCard.Value.trump1)))
                                    {
                                        val couleursTriees = TCard.Suit.allColorValues()
                                        couleursTriees.sortWith(sorterForSuitByNumOfPlayerCardsInCouleur())

                                        for (couleur in couleursTriees)
                                        {
                                            if (playerData.playerCoupe[couleur.value][ind.value] && !playerData.attaqueCoupe[couleur.value])
                                            {
                                                entameCard = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                                                if (entameCard.value != (TCard.Value.undefined))
                                                {
                                                    val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                                                    if (signalCard.value != (TCard.Value.undefined))
                                                    {
                                                        return (signalCard)
                                                    }
                                                    return (entameCard)
                                                }
                                            }
                                        }

                                        for (couleur in couleursTriees)
                                        {
                                            if (playerData.playerCoupe[couleur.value][ind.value])
                                            {
                                                entameCard = playPlusBasseCouleurNonHonneurCard(couleur)
                                                if (entameCard.value != (TCard.Value.undefined))
                                                {
                                                    val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                                                    if (signalCard.value != (TCard.Value.undefined))
                                                    {
                                                        return (signalCard)
                                                    }
                                                    return (entameCard)
                                                }
                                            }
                                        }
                                    }

                                    for (couleur in playerData.couleursChienTrieesParLongueur.reversed())
                                    {
                                        if (((playerData.nPreneurLongue == TCard.Suit.undefined) || (couleur != playerData.nPreneurLongue)) &&
                                            playerData.isCardInChien[couleur.value][TCard.Rank.king.value])
                                        {
                                            if (!isCardPlayed[TCard(couleur, TCard.Rank.king).value.value] && (playerData.numOfCardsInCouleur[couleur.value] <= 6))
                                            {
                                                entameCard = playPlusBasseCouleurNonHonneurCard(couleur)
                                                if (entameCard.value != (TCard.Value.undefined))
                                                {
                                                    val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                                                    if (signalCard.value != (TCard.Value.undefined))
                                                    {
                                                        return (signalCard)
                                                    }
                                                    return (entameCard)
                                                }
                                            }
                                        }
                                    }

                                    for (couleur in playerData.couleursChienTrieesParLongueur.reversed())
                                    {
                                        if (!playerData.attaqueCoupe[couleur.value] && playerData.attaquantAFournit[couleur.value])
                                        {
                                            if (playerData.isMaitreDansLaCouleur[couleur.value])
                                            {
                                                entameCard = strategyPlayCard.playPlusHauteCouleurCard(couleur)
                                                if (entameCard.value != (TCard.Value.undefined))
                                                {
                                                    return (entameCard)
                                                }
                                            }
                                            else if (!playerData.couleurEntameeParPreneur[couleur.value])
                                            {
                                                entameCard = playPlusBasseCouleurNonHonneurCard(couleur)
                                                if (entameCard.value != (TCard.Value.undefined))
                                                {
                                                    val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                                                    if (signalCard.value != (TCard.Value.undefined))
                                                    {
                                                        return (signalCard)
                                                    }
                                                    return (entameCard)
                                                }
                                            }
                                        }
                                    }

                                    for (couleur in playerData.couleursChienTrieesParLongueur.reversed())
                                    {
                                        if (!playerData.attaqueCoupe[couleur.value])
                                        {
                                            if (playerData.isMaitreDansLaCouleur[couleur.value])
                                            {
                                                entameCard = strategyPlayCard.playPlusHauteCouleurCard(couleur)
                                                if (entameCard.value != (TCard.Value.undefined))
                                                {
                                                    return (entameCard)
                                                }
                                            }
                                            else if (!playerData.couleurEntameeParPreneur[couleur.value])
                                            {
                                                entameCard = playPlusBasseCouleurNonHonneurCard(couleur)
                                                if (entameCard.value != (TCard.Value.undefined))
                                                {
                                                    val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                                                    if (signalCard.value != (TCard.Value.undefined))
                                                    {
                                                        return (signalCard)
                                                    }
                                                    return (entameCard)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    var bAutresDefenseursSansAtout = true
                    for (ind in allPlayers)
                    {
                        if (playerData.joueurType[ind.value] != JoueurType.defense)
                        {
                            continue
                        }

                        if (ind == this.player)
                        {
                            continue
                        }

                        if (playerData.numOfPlisAtout >= 3)
                        {
                            if (numOfPlayerAtoutCardsGlobal(ind) <= 0)
                            {
                                continue
                            }
                        }
                        else if (playerData.isAtoutsEpuises[ind.value])
                        {
                            continue
                        }

                        bAutresDefenseursSansAtout = false
                    }

                    if (playerData.numOfAtoutsCardsDehors == 1 && !playerData.isAttaqueAtoutsEpuises)
                    {
                        bAutresDefenseursSansAtout = true
                    }

                    // Jouer atout si un défenseur a demandé atout baissant
                    if (!playerData.isAttaqueAtoutsEpuises && !playerData.signalDefenseAnnonceMainForteSurAtout[player.value] && !playerSavedData.isMainForteSurAtout)
                    {
                        for (ind in allPlayers)
                        {
                            if (playerData.joueurType[ind.value] != JoueurType.defense)
                            {
                                continue
                            }

                            for (couleur in TCard.Suit.allColorValues())
                            {
                                var signalerDefenseur = TPlayer.NoPosition.undefined
                                var bAtoutDemande = false
                                if (playerData.signalDefenseSurJeuAttaquantDescendant[couleur.value][ind.value] && (ind != player))
                                {
                                    signalerDefenseur = ind
                                    bAtoutDemande = true
                                }

                                // Our own descending signal counts only when it is the globally
                                // recorded one for this suit. The suit must also have been played
                                // or be long in the chien.
                                if (playerData.signalDefenseSurJeuAttaquantDescendant[couleur.value][player.value] && TStrategy.instance.signalDefenseSurJeuAttaquantDescendant[couleur.value]
                                        && player == TStrategy.instance.signalDefenseSurJeuAttaquantDescendantPlayer[couleur.value]
                                        && ((playerData.numOfPlisInCouleur[couleur.value] > 1) || (playerData.numOfChienCardsInCouleur[couleur.value] >= 2)))
                                {
                                    signalerDefenseur = ind
                                    bAtoutDemande = true
                                }

                                if (bAtoutDemande && (round.getHandful(round.declarer) != TDeclaredHandful.no))
                                {
                                    if (!strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1)))
                                    {
                                        isCardPlayed[TCard.Value.trump1.value]
                                    }
                                }

                                if ((bAtoutDemande || (playerSavedData.isMainForteSurAtout && (playerData.numOfTimesAtoutEntame[player.value] != 0))) &&
                                    (!playerData.hasPetit || isCardPlayed[TCard.Value.trump1.value]))
                                {
                                    var bDefenseursPensentOrphelinsDeSonPartenaireSurHardPetit = playerData.signalDefenseArretAtoutImperatif && !isCardPlayed[TCard.Value.trump1.value]

                                    for (playerIt in allPlayers)
                                    {
                                        if (playerIt == player)
                                        {
                                            continue
                                        }

                                        if ((playerData.joueurType[playerIt.value] == JoueurType.defense) &&
                                            (playerData.signalDefenseRefusJeuAtout[playerIt.value].value == TStrategyRefus.Value.surFourniture))
                                        {
                                            bDefenseursPensentOrphelinsDeSonPartenaireSurHardPetit = true
                                            break
                                        }
                                    }

                                    if (!(bDefenseursPensentOrphelinsDeSonPartenaireSurHardPetit && !isCardPlayed[TCard.Value.trump1.value] &&
                                                !strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1)) &&
                                                !strategyPlayCard.hasChienGotCard(TCard(TCard.Value.trump1))))
                                    {
                                        if (!playerData.isMaitreEnAtout && (strategyPlayCard.numOfPlayerAtoutCards() >= playerData.numOfAtoutsCardsDehors) &&
                                            !playerData.isAdversaireAtoutsEpuises && (playerData.numOfAtoutsCardsDehors > 0))
                                        {
                                            val atoutCardBis = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.Value.trump11))
                                            if ((atoutCardBis.value != (TCard.Value.undefined)) && (atoutCardBis.trumpRank < TCard.TrumpRank.trump16) && (atoutCardBis.value != strategyPlayCard.playPlusHautAtoutCard().value))
                                            {
                                                return (atoutCardBis)
                                            }
                                        }

                                        var bAutoriserJeu = true
                                        if (bAutresDefenseursSansAtout)
                                        {
                                            val defausseCard = playDefenseDefausseCard(true, false, false, true)
                                            // When no other defender has trumps, a trump lead is
                                            // allowed only if our discard would be at least a
                                            // cavalier.
                                            bAutoriserJeu = !((defausseCard.value == TCard.Value.undefined) || defausseCard.isTrump || (defausseCard.rank < TCard.Rank.cavalier))
                                        }

                                        if ((signalerDefenseur != player) && (playerData.numOfCardsInCouleurDehors[couleur.value] < 2))
                                        {
                                            bAutoriserJeu = false
                                        }

                                        if ((signalerDefenseur == player) && (playerData.numOfCardsInCouleurDehors[couleur.value] == 0))
                                        {
                                            bAutoriserJeu = false
                                        }

                                        when (defenseEntamePosition)
                                        {
                                            TEntamePositionType.devantPreneur ->
                                            {
                                                entameCard = playDefenseConfirmationCouleurCard(false, playCardParams)
                                                if ((entameCard.value != TCard.Value.undefined) && (entameCard.rank <= TCard.Rank.jack))
                                                {
                                                    val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                                                    if (signalCard.value != TCard.Value.undefined)
                                                    {
                                                        return (signalCard)
                                                    }
                                                }

                                                if (bAutoriserJeu)
                                                {
                                                    if ((strategyPlayCard.numOfPlayerAtoutCards() == 2) && playerData.isMaitreEnAtout)
                                                    {
                                                        entameCard = strategyPlayCard.playPlusHautAtoutCard()
                                                        if (entameCard.value != (TCard.Value.undefined))
                                                        {
                                                            return (entameCard)
                                                        }
                                                    }

                                                    if (playerData.numOfAtoutsMajeurs >= 2)
                                                    {
                                                        val atoutOnze = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.Value.trump11))
                                                        if ((atoutOnze.value != TCard.Value.undefined) && (atoutOnze.trumpRank > TCard.TrumpRank.trump16))
                                                        {
                                                            entameCard = playDefenseSignalisationEntameCard(strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.Value.trump1)), playCardParams)
                                                            if (entameCard.value == TCard.Value.undefined)
                                                            {
                                                                entameCard = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.Value.trump11))
                                                            }
                                                        }
                                                        else
                                                        {
                                                            entameCard = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.Value.trump1))
                                                            if (entameCard.value != TCard.Value.undefined)
                                                            {
                                                                entameCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                                                                if (entameCard.value == TCard.Value.undefined)
                                                                {
                                                                    entameCard = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.Value.trump1))
                                                                }
                                                            }
                                                        }
                                                    }
                                                    else
                                                    {
                                                        entameCard = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.Value.trump1))
                                                    }

                                                    if (entameCard.value != (TCard.Value.undefined))
                                                    {
                                                        return (entameCard)
                                                    }
                                                }
                                            }

                                            else ->
                                            {
                                                val atoutCard = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.Value.trump1))
                                                if ((atoutCard.value != TCard.Value.undefined) && (playerData.numOfTimesEntameDefenseAtoutImpair == 0) &&
                                                    !playerData.isMaitreEnAtout && (playerData.numOfAtoutsCardsDehors <= 8) &&
                                                    (if (defenseEntamePosition == TEntamePositionType.duFond) atoutCard.trumpRank >= TCard.TrumpRank.trump10 else atoutCard.trumpRank >= TCard.TrumpRank.trump10))
                                                {
                                                    bAutoriserJeu = false
                                                }

                                                if (bAutoriserJeu)
                                                {
                                                    if ((strategyPlayCard.numOfPlayerAtoutCards() == 2) && (pli < round.numOfCardsInHand - 5) && playerData.isMaitreEnAtout)
                                                    {
                                                        entameCard = strategyPlayCard.playPlusHautAtoutCard()
                                                        if (entameCard.value != (TCard.Value.undefined))
                                                        {
                                                            return (entameCard)
                                                        }
                                                    }

                                                    if (pli < round.numOfCardsInHand - 3)
                                                    {
                                                        if (playerData.isMaitreEnAtout && (playerData.numOfSuiteAtoutsMaitres <= strategyPlayCard.numOfPlayerAtoutCards() - 1))
                                                        {
                                                            entameCard = strategyPlayCard.playPlusHautAtoutCard()
                                                            if (entameCard.value != (TCard.Value.undefined) && (entameCard.value != TCard.Value.trump21))
                                                            {
                                                                return (entameCard)
                                                            }
                                                        }

                                                        // jouer l'atout moyen
                                                        entameCard = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.Value.trump1))
                                                        if (entameCard.value != (TCard.Value.undefined))
                                                        {
                                                            val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                                                            if (signalCard.value != (TCard.Value.undefined))
                                                            {
                                                                return (signalCard)
                                                            }

                                                            entameCard = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.Value.trump1))
                                                            if (entameCard.value != (TCard.Value.undefined))
                                                            {
                                                                return (entameCard)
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

                    // demander l'atout du partenaire
                    for (ind in allPlayers)
                    {
                        if (playerData.joueurType[ind.value] != JoueurType.defense)
                        {
                            continue
                        }

                        if (ind == this.player)
                        {
                            if (playerSavedData.isMainForteSurCouleur && (playerData.numOfTimesEntame[player.value] != 0))
                            {
                                // This repeats the strong suit unless it is already our partner's
                                // continuation suit and the petit is still loose. In that case the
                                // 2-for-1 lead is tried first.
                                if (playerData.nDefenseurContinuationCouleur != TStrategy.instance.mainForteCouleur && !playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] &&
                                        !strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1)) && !strategyPlayCard.hasChienGotCard(TCard(TCard.Value.trump1)))
                                {
                                    if ((TStrategy.instance.mainForteCouleur != TCard.Suit.undefined) && (playerData.numOfPlisInCouleur[TStrategy.instance.mainForteCouleur.value] <= 2) && !playerData.defenseCoupe[TStrategy.instance.mainForteCouleur.value])
                                    {
                                        entameCard = playDefenseMainForteCard(TStrategy.instance.mainForteCouleur, playCardParams)
                                        if (entameCard.value != (TCard.Value.undefined))
                                        {
                                            return (entameCard)
                                        }
                                    }
                                }
                                else
                                {
                                    entameCard = playDefense2Pour1Card(false, playCardParams)
                                    if (entameCard.value != (TCard.Value.undefined))
                                    {
                                        return (entameCard)
                                    }

                                    entameCard = playDefenseMainForteCard(TStrategy.instance.mainForteCouleur, playCardParams)
                                    if (entameCard.value != (TCard.Value.undefined))
                                    {
                                        return (entameCard)
                                    }
                                }
                            }
                        }
                        else if (!playerData.signalDefenseAnnonceMainForteSurCouleur[ind.value])
                        {
                            for (couleur in TCard.Suit.allColorValues())
                            {
                                if (playerData.signalDefenseAnnonceMainForteSurRoi[couleur.value][ind.value])
                                {
                                    entameCard = playDefenseMainForteCard(couleur, playCardParams)
                                    if (entameCard.value != (TCard.Value.undefined))
                                    {
                                        return (entameCard)
                                    }
                                }
                            }
                        }
                        else
                        {
                            entameCard = playDefenseMainForteCard(playerData.nDefenseurMainForteCouleur, playCardParams)
                            if (entameCard.value != (TCard.Value.undefined))
                            {
                                return (entameCard)
                            }

                            // Only the first partner who announced a strong suit is served.
                            break
                        }
                    }

                    if (playerData.isAttaqueAtoutsEpuises)
                    {
                        for (couleur in TCard.Suit.allColorValues())
                        {
                            if (playerData.signalDefenseSurJeuAttaquantDescendant[couleur.value][this.player.value] && playerData.isMaitreDansLaCouleur[couleur.value])
                            {
                                entameCard = strategyPlayCard.playPlusHauteCouleurCard(couleur)
                                if (entameCard.value != TCard.Value.undefined)
                                {
                                    return (entameCard)
                                }
                            }
                        }
                    }
                }
            }

            else ->
            {}
        }


        // laisser une grosse main à un autre
        if (game.gameType == TGameType.players5 &&
            (pli > 0 || !game.couleurAppeleeInterdite) &&
            (round.declarerPartner == TPlayer.NoPosition.undefined) &&
            ((round.declarerBid >= TBid.guardWithout) || (round.getHandful(round.declarer) >= TDeclaredHandful.simple) || ((player == joueurDuFond) && playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.surFourniture, TStrategyRefus.Value.surEntame), 25, 2, playCardParams, true).value  == TCard.Value.undefined)) &&
            !isCardPlayed[round.declarerPartnerCard.value.value] &&
            !hasPlayerGotCard(round.declarerPartnerCard) &&
            (playerData.numOfPlisInCouleur[round.declarerPartnerCard.suit.value] == 0) &&
            !playerData.defenseCoupe[round.declarerPartnerCard.suit.value])
        {
            entameCard = strategyPlayCard.playPlusBasseCouleurCard(round.declarerPartnerCard.suit)
            if ((entameCard.value != TCard.Value.undefined) && (entameCard.rank <= TCard.Rank.ten))
            {
                return (entameCard)
            }
        }

        if (playerData.numOfTimesEntameDefenseCouleur == 0 && playerData.numOfTimesEntameDefenseAtoutImpair == 0)
        {
            entameCard = playDefensePJEntameCard(playerSavedData.isMainForteSurCouleur, playCardParams)
            if (entameCard.value != (TCard.Value.undefined))
            {
                // ne pas entamer une couleur déjà entamée par le preneur
                if (!isAtoutCard(entameCard) && (entameCard.value != TCard.Value.excuse) && playerData.couleurEntameeParPreneur[entameCard.suit.value])
                {
                    // A lead chosen by playDefensePJEntameCard is dropped when it falls in a suit
                    // the declarer has already led.
                    entameCard = TCard(TCard.Value.undefined)
                }

                if (entameCard.value != (TCard.Value.undefined))
                {
                    if (playerSavedData.isMainForteSurCouleur && !entameCard.isTrump)
                    {
                        TStrategy.instance.mainForteCouleur = entameCard.suit
                    }

                    return (entameCard)
                }
            }
        }

        if (playerData.numOfTimesEntameDefenseAtoutImpair == 0)
        {
            for (couleur in TCard.Suit.allColorValues())
            {
                if (TStrategy.instance.signalDefenseSurJeuAttaquantDescendant[couleur.value])
                {
                    if (player == TStrategy.instance.signalDefenseSurJeuAttaquantDescendantPlayer[couleur.value])
                    {
                        if (!playerData.signalDefenseSurJeuAttaquantDescendant[couleur.value][player.value] && playerData.numOfPlisInCouleur[couleur.value] <= 3 && pli < round.numOfCardsInHand - 6)
                        {
                            val atoutCard = playAtoutImpairSuperieurCard(TCard(TCard.Value.trump1))
                            // Only trumps below 11 count as an odd answer to our own descending
                            // signal. This marks a strong trump hand.
                            if ((atoutCard.value != (TCard.Value.undefined)) && (atoutCard.trumpRank < TCard.TrumpRank.trump11))
                            {
                                playerSavedData.isMainForteSurAtout = true
                                return (atoutCard)
                            }
                            break
                        }
                    }
                }
            }
        }




        // fins de jeu quand l'attaque n'a plus d'atouts
        if (playerData.isAttaqueAtoutsEpuises)
        {
            if (playerData.numOfAtoutsCardsDehors == 0)
            {
                if (strategyPlayCard.numOfPlayerAtoutCards() > 1)
                {
                    for (ind in allPlayers)
                    {
                        if (playerData.joueurType[ind.value] != JoueurType.defense)
                        {
                            continue
                        }

                        if (ind == this.player)
                        {
                            continue
                        }

                        if (TStrategy.instance.playCardPlayerData[ind.value].isAttaqueAtoutsEpuises)
                        {
                            continue
                        }

                        entameCard = strategyPlayCard.playPlusBasAtoutMaitreCard()
                        if (entameCard.value != (TCard.Value.undefined))
                        {
                            return (entameCard)
                        }
                    }
                }


                if ((strategyPlayCard.numOfPlayerAtoutCards() > 0) && (numOfTransfertsDeMainApresDebordement() <= 1) && (playerData.nPreneurCoupe1 != TCard.Suit.undefined))
                {
                    entameCard = strategyPlayCard.playPlusBasAtoutMaitreCard()
                    if (entameCard.value != (TCard.Value.undefined))
                    {
                        return (entameCard)
                    }
                }
            }


            val couleursTrieesParLPlusHauteCarte = TCard.Suit.allColorValues()
            val couleursTrieesParLPlusHauteCarte2 = TCard.Suit.allColorValues()
            couleursTrieesParLPlusHauteCarte.sortWith(sorterForSuitByLPlusHauteCarte())
            couleursTrieesParLPlusHauteCarte2.sortWith(sorterForSuitByLPlusHauteCarte2())

            if (playerData.numOfAtoutsCardsDehors > 0)
            {
                for (couleur in couleursTrieesParLPlusHauteCarte.reversed())
                {
                    if (!playerData.couleurEntameeParPreneur[couleur.value])
                    {
                        if (playerData.isMaitreDansLaCouleur[couleur.value])
                        {
                            var bDefenseursAtoutsNonEpuises = false
                            for (ind in allPlayers)
                            {
                                if (playerData.joueurType[ind.value] != JoueurType.defense)
                                {
                                    continue
                                }

                                if (!playerData.isAtoutsEpuises[ind.value] && playerData.playerCoupe[couleur.value][ind.value])
                                {
                                    bDefenseursAtoutsNonEpuises = true
                                    break
                                }
                            }

                            if (!bDefenseursAtoutsNonEpuises)
                            {
                                entameCard = strategyPlayCard.playPlusHauteCouleurCard(couleur)
                                if (entameCard.value != (TCard.Value.undefined))
                                {
                                    return (entameCard)
                                }
                            }
                        }
                    }
                }


                for (couleur in couleursTrieesParLPlusHauteCarte2.reversed())
                {
                    if (playerData.attaqueCoupe[couleur.value])
                    {
                        var bDefenseursAtoutsNonEpuises = false
                        for (ind in allPlayers)
                        {
                            if (playerData.joueurType[ind.value] != JoueurType.defense)
                            {
                                continue
                            }

                            if (!playerData.isAtoutsEpuises[ind.value] && playerData.playerCoupe[couleur.value][ind.value])
                            {
                                bDefenseursAtoutsNonEpuises = true
                                break
                            }
                        }

                        if (!bDefenseursAtoutsNonEpuises)
                        {
                            entameCard = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                            if (entameCard.value != TCard.Value.undefined)
                            {
                                val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                                if ((signalCard.value != (TCard.Value.undefined)) && (signalCard.scorePoints <= entameCard.scorePoints))
                                {
                                    entameCard = signalCard
                                }

                                return (entameCard)
                            }
                        }
                    }
                }
            }

            for (couleur in couleursTrieesParLPlusHauteCarte.reversed())
            {
                if ((playerData.nPreneur4emeCouleur == TCard.Suit.undefined) ||
                    (couleur != playerData.nPreneur4emeCouleur))
                {
                    if (playerData.isMaitreDansLaCouleur[couleur.value] &&
                        (playerData.nPreneurLongue == TCard.Suit.undefined ||
                                couleur != playerData.nPreneurLongue ||
                                playerData.numOfCardsInCouleurDehors[playerData.nPreneurLongue.value] == 0))
                    {
                        entameCard = strategyPlayCard.playPlusHauteCouleurCard(couleur)
                        if (entameCard.value != TCard.Value.undefined)
                        {
                            return (entameCard)
                        }
                    }
                }
            }

            for (couleur in couleursTrieesParLPlusHauteCarte2.reversed())
            {
                if ((playerData.nPreneur4emeCouleur == TCard.Suit.undefined) ||
                    (couleur != playerData.nPreneur4emeCouleur))

                {
                    if (playerData.attaqueCoupe[couleur.value])
                    {
                        entameCard = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                        if (entameCard.value != TCard.Value.undefined)
                        {
                            val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                            if ((signalCard.value != TCard.Value.undefined) && (signalCard.scorePoints <= entameCard.scorePoints))
                            {
                                entameCard = signalCard
                            }

                            return (entameCard)
                        }
                    }
                }
            }


            if (playerData.numOfAtoutsCardsDehors == 0)
            {
                if (!playerData.attaqueDejaJoue && (strategyPlayCard.numOfPlayerAtoutCards() > 1))
                {
                    val atoutCard = strategyPlayCard.playAtoutSuperieurCardWithAdjustPlusHautAtout(TCard(TCard.Value.trump1), numOfTransfertsDeMainApresDebordement() == 0)
                    if (atoutCard.value != TCard.Value.undefined)
                    {
                        return (atoutCard)
                    }
                }

                // Suits still open for a low lead: not led by the declarer, and not ones where the
                // declarer played the cavalier on the first round.
                val mainCouleursNorios = BooleanArray(4)
                for (i in 0 until 4)
                {
                    mainCouleursNorios[i] = true
                }

                for (couleur in TCard.Suit.allColorValues())
                {
                    if (playerData.couleurEntameeParPreneur[couleur.value])
                    {
                        mainCouleursNorios[couleur.value] = false
                    }

                    if (playerData.numOfPlisInCouleur[couleur.value] == 1)
                    {
                        if (playerData.preneurAJoueCavalierAuPremierTour[couleur.value])
                        {
                            mainCouleursNorios[couleur.value] = false
                        }
                    }
                }

                val listePlayerRefus = ArrayList<TPlayerRefus>()

                for (ind in allPlayers)
                {
                    if (playerData.joueurType[ind.value] != JoueurType.defense)
                    {
                        continue
                    }

                    if (ind == player)
                    {
                        continue
                    }

                    for (couleur in TCard.Suit.allColorValues())
                    {
                        if (playerData.nPlayerRefus[couleur.value][ind.value].value == TStrategyRefus.Value.surFournitureCouleurNonTenue)
                        {
                            val refus = TPlayerRefus()
                            refus.wPlayer     = ind
                            refus.wCouleur    = couleur
                            refus.nPlayerRefus = playerData.nPlayerRefus[couleur.value][ind.value]
                            listePlayerRefus.add(refus)
                        }
                    }
                }

                if (listePlayerRefus.size >= 1)
                {
                    if (listePlayerRefus.size > 1)
                    {
                        // Refusals are ordered by time so that prefix i covers the i earliest.
                        listePlayerRefus.sortWith(sorterForRefusByDateTime())
                    }

                    for (ind in allPlayers)
                    {
                        if (playerData.joueurType[ind.value] != JoueurType.defense)
                        {
                            continue
                        }

                        if (ind == player)
                        {
                            continue
                        }

                        for (i in 0 until listePlayerRefus.size)
                        {
                            var couleurNonJouee = TCard.Suit.undefined
                            var nNbCouleursNonJouees = 4

                            for (couleur in TCard.Suit.allColorValues())
                            {
                                if (((playerData.nPreneurLongue != TCard.Suit.undefined) &&
                                                (couleur == playerData.nPreneurLongue)) ||
                                    playerData.attaqueCoupe[couleur.value])
                                {
                                    nNbCouleursNonJouees--
                                }
                                else
                                {
                                    var bRefusTrouve = false
                                    for (j in 0..i)
                                    {
                                        if ((listePlayerRefus[j].wPlayer == ind) && (listePlayerRefus[j].wCouleur == couleur))
                                        {
                                            bRefusTrouve = true
                                            break
                                        }
                                    }

                                    if (bRefusTrouve)
                                    {
                                        nNbCouleursNonJouees--
                                    }
                                    else
                                    {
                                        couleurNonJouee = couleur
                                    }
                                }
                            }

                            // When only one playable suit is left for a partner without any
                            // refusal, lead it.
                            if ((nNbCouleursNonJouees == 1) && (couleurNonJouee != TCard.Suit.undefined))
                            {
                                if (playerData.isMaitreDansLaCouleur[couleurNonJouee.value])
                                {
                                    entameCard = strategyPlayCard.playPlusHauteCouleurCard(couleurNonJouee)
                                    if (entameCard.value != (TCard.Value.undefined))
                                    {
                                        return (entameCard)
                                    }
                                }

                                entameCard = strategyPlayCard.playPlusBasseCouleurCard(couleurNonJouee)
                                if (entameCard.value != (TCard.Value.undefined))
                                {
                                    val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                                    if ((signalCard.value != (TCard.Value.undefined)) && (signalCard.scorePoints <= entameCard.scorePoints))
                                    {
                                        entameCard = signalCard
                                    }

                                    return (entameCard)
                                }
                            }
                        }
                    }
                }

                if (playerData.nPreneurCoupeProbable != TCard.Suit.undefined)
                {
                    entameCard = strategyPlayCard.playPlusBasseCouleurCard(playerData.nPreneurCoupeProbable)
                    if (entameCard.value != (TCard.Value.undefined))
                    {
                        val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                        if ((signalCard.value != (TCard.Value.undefined)) && (signalCard.scorePoints <= entameCard.scorePoints))
                        {
                            entameCard = signalCard
                        }

                        return (entameCard)
                    }
                }


                for (couleur in couleursTrieesParLPlusHauteCarte2.reversed())
                {
                    if (!playerData.couleurEntameeParPreneur[couleur.value])
                    {
                        if (playerData.numOfPlisInCouleur[couleur.value] == 1)
                        {
                            if (!isCardPlayed[TCard(couleur, TCard.Rank.king).value.value])
                            {
                                if (playerData.attaquantAFournit[couleur.value])
                                {
                                    if (!playerData.isMaitreDansLaCouleur[couleur.value])
                                    {
                                        if (!playerData.preneurAPrisLaMainSurCouleur[couleur.value])
                                        {
                                            entameCard = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                                            if (entameCard.value != TCard.Value.undefined)
                                            {
                                                val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                                                if ((signalCard.value != TCard.Value.undefined) && (signalCard.scorePoints <= entameCard.scorePoints))
                                                {
                                                    entameCard = signalCard
                                                }
                                                return (entameCard)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }


                for (ind in allPlayers)
                {
                    if (playerData.joueurType[ind.value] != JoueurType.defense)
                    {
                        continue
                    }

                    if (ind == this.player)
                    {
                        continue
                    }

                    for (couleur in TCard.Suit.allColorValues())
                    {
                        if (playerData.couleurEntameeParPreneur[couleur.value])
                        {
                            continue
                        }

                        if ((playerData.nPreneur4emeCouleur == TCard.Suit.undefined) || (couleur != playerData.nPreneur4emeCouleur))
                        {
                            if (playerData.signalDefenseAnnonceHonneurMajeur[couleur.value][ind.value])
                            {
                                if ((!isCardPlayed[TCard(couleur, TCard.Rank.king).value.value] &&
                                                !hasPlayerGotCard(TCard(couleur, TCard.Rank.king)) &&
                                                !strategyPlayCard.hasChienGotCard(TCard(couleur, TCard.Rank.king)))
                                    || (!isCardPlayed[TCard(couleur, TCard.Rank.queen).value.value] &&
                                                !hasPlayerGotCard(TCard(couleur, TCard.Rank.queen)) &&
                                                !strategyPlayCard.hasChienGotCard(TCard(couleur, TCard.Rank.queen))))
                                {
                                    entameCard = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                                    if (entameCard.value != TCard.Value.undefined)
                                    {
                                        val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                                        if ((signalCard.value != TCard.Value.undefined) && (signalCard.scorePoints <= entameCard.scorePoints))
                                        {
                                            entameCard = signalCard
                                        }

                                        return (entameCard)
                                    }
                                }
                            }
                        }
                    }
                }


                for (couleur in couleursTrieesParLPlusHauteCarte2)
                {
                    if (playerData.couleurEntameeParPreneur[couleur.value])
                    {
                        continue
                    }

                    if ((playerData.nPreneur4emeCouleur == TCard.Suit.undefined) || (couleur != playerData.nPreneur4emeCouleur))
                    {
                        if (!playerData.attaqueCoupe[couleur.value])
                        {
                            if (mainCouleursNorios[couleur.value])
                            {
                                if (!playerData.couleurEntameeParPreneur[couleur.value])
                                {
                                    entameCard = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                                    if (entameCard.value != (TCard.Value.undefined))
                                    {
                                        val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                                        if ((signalCard.value != TCard.Value.undefined) && (signalCard.scorePoints <= entameCard.scorePoints))
                                        {
                                            entameCard = signalCard
                                        }

                                        return (entameCard)
                                    }
                                }
                            }
                        }
                    }
                }


                for (couleur in couleursTrieesParLPlusHauteCarte2)
                {
                    if (playerData.couleurEntameeParPreneur[couleur.value])
                    {
                        continue
                    }

                    if ((playerData.nPreneur4emeCouleur == TCard.Suit.undefined) || (couleur != playerData.nPreneur4emeCouleur))
                    {
                        if (!playerData.attaqueCoupe[couleur.value])
                        {
                            if (mainCouleursNorios[couleur.value])
                            {
                                entameCard = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                                if (entameCard.value != (TCard.Value.undefined))
                                {
                                    val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                                    if ((signalCard.value != TCard.Value.undefined) && (signalCard.scorePoints <= entameCard.scorePoints))
                                    {
                                        entameCard = signalCard
                                    }

                                    return (entameCard)
                                }
                            }
                        }
                    }
                }


                for (couleur in couleursTrieesParLPlusHauteCarte)
                {
                    if (playerData.isMaitreDansLaCouleur[couleur.value])
                    {
                        entameCard = strategyPlayCard.playPlusHauteCouleurCard(couleur)
                        if (entameCard.value != (TCard.Value.undefined))
                        {
                            return (entameCard)
                        }
                    }
                }

            }


            for (couleur in TCard.Suit.allColorValues())
            {
                if ((playerData.nPreneur4emeCouleur == TCard.Suit.undefined) || (couleur != playerData.nPreneur4emeCouleur))
                {
                    if ((round.declarerBid >= TBid.guardWithout) || ((playerData.numOfChienCardsInCouleur[couleur.value] < 2) && !playerData.isCardInChien[couleur.value][TCard.Rank.king.value] && !playerData.isCardInChien[couleur.value][TCard.Rank.queen.value]))
                    {
                        if (strategyPlayCard.numOfPlayerCardsInCouleur(couleur) == 2)
                        {
                            // Holding a doubleton, lead the card below the cavalier, unless the
                            // chien showed strength in that suit against a bid below the guard
                            // without.
                            entameCard = strategyPlayCard.playCouleurInferieurCard(TCard(couleur, TCard.Rank.cavalier))
                            if (entameCard.value != TCard.Value.undefined)
                            {
                                return (entameCard)
                            }
                        }
                    }
                }
            }
        }

        // main forte sur l'atout
        if ((playerData.numOfTimesAtoutEntame[player.value] == 0) && playerSavedData.isMainForteSurAtout &&
            ((playerData.chienCouleurLongue == TCard.Suit.undefined) || (playerData.numOfCardsInCouleur[playerData.chienCouleurLongue.value] >= 1) ||
                    ((playerData.numOfAtouts >= 8) && (playerData.numOfAtoutsMajeurs >= 2) && (playerData.numOfAtoutsMoyens >= 4) && (playerData.numOfChienAtoutCards == 0))))
        {
            if ((playerData.numOfChienAtoutCards < 2) && (!playerData.hasPetit || isCardPlayed[TCard.Value.trump1.value]))
            {
                entameCard = strategyPlayCard.playPlusBasAtoutCard(true)
                if (entameCard.value != (TCard.Value.undefined))
                {
                    val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                    // A signal is accepted here only if it has an even card value.
                    if ((signalCard.value != TCard.Value.undefined) && ((signalCard.value.value % 2) == 0))
                    {
                        return (signalCard)
                    }

                    when (game.signaling)
                    {
                        TSignaling.none ->
                        {}

                        TSignaling.fft,
                        TSignaling.oddeven ->
                        {
                            if (game.gameType != TGameType.players5)
                            {
                                if (playerData.numOfTimesAtoutEntame[player.value] == 0 && playerData.numOfTimesCouleurEntamee[TCard.Suit.spades.value][player.value] == 0 && playerData.numOfTimesCouleurEntamee[TCard.Suit.hearts.value][player.value] == 0 && playerData.numOfTimesCouleurEntamee[TCard.Suit.clubs.value][player.value] == 0 &&  playerData.numOfTimesCouleurEntamee[TCard.Suit.diamonds.value][player.value] == 0 && playerSavedData.isMainForteSurCouleur)
                                {
                                    // aucune couleur coupée par l'adversaire
                                    var touchedSuit = false
                                    for (couleur in TCard.Suit.allColorValues())
                                    {
                                        if (playerData.adversaireCoupe[couleur.value])
                                        {
                                            touchedSuit = true
                                            break
                                        }
                                    }

                                    if (!touchedSuit)
                                    {
                                        entameCard = playDefenseEntameMainForteCard(playCardParams)
                                        if (entameCard.value != (TCard.Value.undefined))
                                        {
                                            TStrategy.instance.mainForteCouleur = entameCard.suit
                                            return (entameCard)
                                        }
                                    }
                                }
                            }
                        }

                        else ->
                        {}
                    }
                }
            }
            else
            {
                when (game.signaling)
                {
                    TSignaling.none ->
                    {}

                    TSignaling.fft,
                    TSignaling.oddeven ->
                    {
                        if (game.gameType != TGameType.players5)
                        {
                            if (playerData.numOfTimesAtoutEntame[player.value] == 0 && playerData.numOfTimesCouleurEntamee[TCard.Suit.spades.value][player.value] == 0 && playerData.numOfTimesCouleurEntamee[TCard.Suit.hearts.value][player.value] == 0 && playerData.numOfTimesCouleurEntamee[TCard.Suit.clubs.value][player.value] == 0 &&  playerData.numOfTimesCouleurEntamee[TCard.Suit.diamonds.value][player.value] == 0 && playerSavedData.isMainForteSurCouleur)
                            {
                                // aucune couleur coupée par l'adversaire
                                var touchedSuit = false
                                for (couleur in TCard.Suit.allColorValues())
                                {
                                    if (playerData.adversaireCoupe[couleur.value])
                                    {
                                        touchedSuit = true
                                        break
                                    }
                                }

                                if (!touchedSuit)
                                {
                                    entameCard = playDefenseEntameMainForteCard(playCardParams)
                                    if (entameCard.value != (TCard.Value.undefined))
                                    {
                                        TStrategy.instance.mainForteCouleur = entameCard.suit
                                        return (entameCard)
                                    }
                                }
                            }
                        }
                    }

                    else ->
                    {}
                }
            }
        }
        else
        {
            if (( playerData.numOfTimesAtoutEntame[player.value]       == 0) &&
                (playerData.numOfTimesCouleurEntamee[TCard.Suit.spades.value][player.value]  == 0) &&
                (playerData.numOfTimesCouleurEntamee[TCard.Suit.hearts.value][player.value] == 0) &&
                (playerData.numOfTimesCouleurEntamee[TCard.Suit.clubs.value ][player.value] == 0) &&
                (playerData.numOfTimesCouleurEntamee[TCard.Suit.diamonds.value][player.value] == 0) &&
                playerSavedData.isMainForteSurCouleur)
            {
                // aucune couleur coupée par l'adversaire
                var touchedSuit = false
                for (couleur in TCard.Suit.allColorValues())
                {
                    if (playerData.adversaireCoupe[couleur.value])
                    {
                        touchedSuit = true
                        break
                    }
                }

                if (!touchedSuit)
                {
                    entameCard = playDefenseEntameMainForteCard(playCardParams)
                    if (entameCard.value != (TCard.Value.undefined))
                    {
                        TStrategy.instance.mainForteCouleur = entameCard.suit
                        return (entameCard)
                    }
                }
            }
        }

        // jouer atout avec main forte
        if (( playerData.numOfTimesAtoutEntame[player.value]        > 0) && playerSavedData.isMainForteSurAtout &&
            playerData.signalDefenseAnnonceMainForteSurAtout[player.value])
        {
            entameCard = playDefenseMainForteAtoutCard(playCardParams)
            if (entameCard.value != (TCard.Value.undefined))
            {
                return (entameCard)
            }
        }

        // BM reglee ?
        if (playerData.numOfTimesAtoutEntame[player.value] == 0)
        {
            entameCard = playDefenseBmRegle1EntameCard()
            if (entameCard.value != (TCard.Value.undefined))
            {
                return (entameCard)
            }
        }

        if ((pli >= round.numOfCardsInHand - 2) && playerData.isAtoutsEpuises[player.value] && (round.numOfCardsInHand - pli - 1 >= playerData.numOfAtoutsCardsDehors / 2 - 1))
        {
            // Near the end, with our trumps gone: when exactly one suit is still unruffed and has
            // cards left, lead our top honour there.
            var kCountCouleurVides = 4
            var couleursNonVides = TCard.Suit.undefined
            for (couleur in TCard.Suit.allColorValues())
            {
                if (!playerData.adversaireCoupe[couleur.value] && (playerData.numOfNotPlayedCardsInCouleur[couleur.value] != 0))
                {
                    couleursNonVides = couleur
                }
                else
                {
                    kCountCouleurVides--
                }
            }

            if (kCountCouleurVides == 1 && couleursNonVides != TCard.Suit.undefined)
            {
                entameCard = strategyPlayCard.playPlusHautHonneurCouleurCard(couleursNonVides)
                if (entameCard.value != TCard.Value.undefined)
                {
                    return (entameCard)
                }
            }

        }


        var bSignalDefenseSurJeuAttaquantDescendant = false
        var bSignalAtoutBaissant = false
        var bAdversaireAvecAtouts = false

        for (ind in allPlayers)
        {
            if (playerData.joueurType[ind.value] != JoueurType.defense)
            {
                continue
            }

            if (ind == this.player)
            {
                continue
            }

            if (playerData.signalDefenseAtoutDescendant[ind.value])
            {
                bSignalAtoutBaissant = true
                break
            }
        }

        for (ind in allPlayers)
        {
            if (playerData.joueurType[ind.value] != JoueurType.defense)
            {
                continue
            }

            if (ind == this.player)
            {
                continue
            }

            if (playerData.isAtoutsEpuises[ind.value])
            {
                continue
            }

            if (numOfPlayerAtoutCardsGlobal(ind) >= 2)
            {
                bAdversaireAvecAtouts = true
                break
            }
        }


        for (couleur in TCard.Suit.allColorValues())
        {
            if (playerData.attaqueCoupe[couleur.value] || (!playerData.couleurEntameeParPreneur[couleur.value] && (playerData.numOfPlisInCouleur[couleur.value] > 0) && !playerData.isMaitreDansLaCouleur[couleur.value]))
            {
                entameCard = strategyPlayCard.playPlusHautHonneurCouleurCard(couleur)
                if (entameCard.value != (TCard.Value.undefined))
                {
                    if (entameCard.rank >= TCard.Rank.cavalier)
                    {
                        bSignalDefenseSurJeuAttaquantDescendant = true
                        break
                    }
                }
            }
        }

        // bAtoutMaitreIsole becomes false once two top outside trumps are found before any of
        // ours. If the first trump we hold comes after one missing trump, it stays true.
        var bAtoutNonPossede = false
        var bAtoutMaitreIsole = true
        for (atoutRank in TCard.TrumpRank.allDescendingValuesNoExcuse())
        {
            val carte = TCard(atoutRank)
            if (isCardPlayed[carte.value.value])
            {
                continue
            }

            if (!hasPlayerGotCard(carte))
            {
                if (bAtoutNonPossede)
                {
                    bAtoutMaitreIsole = false
                    break
                }

                bAtoutNonPossede = true
            }
            else
            {
                if (bAtoutNonPossede)
                {
                    break
                }
            }
        }

        if (!playerData.isAttaqueAtoutsEpuises && bSignalDefenseSurJeuAttaquantDescendant &&
            (playerData.numOfAtoutsCardsDehors >= 6) && !playerData.isMaitreEnAtout && !playerData.signalDefenseArretAtoutImperatif &&
            bAdversaireAvecAtouts && !bAtoutMaitreIsole && (strategyPlayCard.numOfPlayerAtoutCards() == 1))
        {
            var bJouerAtoutBaissant = true

            if (!isCardPlayed[TCard.Value.trump1.value] && !strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1)))
            {
                bJouerAtoutBaissant = false
            }

            if (round.getHandful(round.declarer) != TDeclaredHandful.no)
            {
                bJouerAtoutBaissant = false
            }

            if (round.declarer == lastPlayer)
            {
                bJouerAtoutBaissant = false
            }

            if (pli >= 6)
            {
                bJouerAtoutBaissant = false
            }

            if (bJouerAtoutBaissant)
            {
                val atoutCard = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.Value.trump1))
                if (atoutCard.value != (TCard.Value.undefined))
                {
                    entameCard = playDefenseSignalisationEntameCard(atoutCard, playCardParams)
                    if (entameCard.value != (TCard.Value.undefined))
                    {
                        return (entameCard)
                    }
                }
            }
        }

        // Faire couper un défenseur placé après l'attaque
        if ((playerData.nPreneurLongue != TCard.Suit.undefined) && !playerData.isDefenseAtoutsEpuises)
        {
            for (couleur in TCard.Suit.allColorValues())
            {
                if (bSignalAtoutBaissant)
                {
                    if (!playerData.isCardInChien[couleur.value][TCard.Rank.king.value] || isCardPlayed[TCard(couleur, TCard.Rank.king).value.value])
                    {
                        continue
                    }
                }

                if ((couleur == playerData.nPreneurLongue) || (playerData.numOfPlisInCouleur[couleur.value] == 0) || (playerData.numOfCardsInCouleurDehors[couleur.value] == 0) ||
                    playerData.couleurEntameeParPreneur[couleur.value] || playerData.attaqueCoupe[couleur.value] || !playerData.attaquantAFournit[couleur.value])
                {
                    continue
                }

                if (playerData.numOfChienCardsInCouleur[couleur.value] >= 5)
                {
                    continue
                }

                var bAdversairePorteurDAtoutPostePrecedent = false
                var bAtoutMaitreAdversairePostePrecedent = false
                // Seat order matters here. Only defenders seated after an attacker are counted as
                // ruffing behind the declarer.
                for (player in allPlayers)
                {
                    if (playerData.joueurType[player.value] == JoueurType.attaque)
                    {
                        bAdversairePorteurDAtoutPostePrecedent = true
                        continue
                    }

                    if ((playerData.joueurType[player.value] == JoueurType.defense) && (player != this.player) &&
                        playerData.playerCoupe[couleur.value][player.value] && !playerData.isAtoutsEpuises[player.value] && bAdversairePorteurDAtoutPostePrecedent)
                    {
                        bAtoutMaitreAdversairePostePrecedent = true
                        break
                    }
                }

                if (bAtoutMaitreAdversairePostePrecedent)
                {
                    val roi = TCard(couleur, TCard.Rank.king)
                    val dame = TCard(couleur, TCard.Rank.queen)
                    val cavalier = TCard(couleur, TCard.Rank.cavalier)

                    if (isCardPlayed[roi.value.value] && isCardPlayed[dame.value.value])
                    {
                        continue
                    }

                    var bHonneurDansChien = strategyPlayCard.hasChienGotCard(roi) && !isCardPlayed[roi.value.value]
                    if (strategyPlayCard.hasChienGotCard(dame) && strategyPlayCard.hasChienGotCard(cavalier) &&
                        (!isCardPlayed[cavalier.value.value] || !isCardPlayed[dame.value.value]))
                    {
                        bHonneurDansChien = true
                    }

                    if (bHonneurDansChien)
                    {
                        entameCard = strategyPlayCard.playPlusHautHonneurCouleurCard(couleur)
                        if (entameCard.value != (TCard.Value.undefined))
                        {
                            return (entameCard)
                        }

                        entameCard = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                        if (entameCard.value != TCard.Value.undefined)
                        {
                            val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                            if ((signalCard.value != TCard.Value.undefined) && (signalCard.scorePoints <= entameCard.scorePoints))
                            {
                                return (signalCard)
                            }

                            return (entameCard)
                        }
                    }
                }
            }
        }


        if ((playerData.hasExcuse || isCardPlayed[TCard.Value.excuse.value]) &&
                playerData.nPreneurLongue != TCard.Suit.undefined &&
                (playerData.premiereCouleurEntameeParPreneur.value != TCard.Value.undefined) &&
                (playerData.nPreneurLongue == playerData.premiereCouleurEntameeParPreneur.suit) && (playerData.numOfPlisInCouleur[playerData.nPreneurLongue.value] >= 3) &&
                (playerData.deuxiemeCouleurEntameeParPreneur.value != TCard.Value.undefined) && (playerData.nPreneurCoupe1 != TCard.Suit.undefined) &&
                !playerData.isDefenseAtoutsEpuises &&
                playerData.nDefenseurMainForte != TPlayer.NoPosition.undefined && playerData.nDefenseurMainForte == this.player && playerData.numOfCardsInCouleurDehors[playerData.nPreneurLongue.value] > 0)
        {
            var refusPreneurNonEpuises = 0
            var bAttaqueAvertie = false
            for (player in allPlayers)
            {
                if (playerData.joueurType[player.value] == JoueurType.attaque)
                {
                    bAttaqueAvertie = true
                    continue
                }

                if (playerData.joueurType[player.value] != JoueurType.defense)
                {
                    continue
                }

                if (player == this.player)
                {
                    continue
                }

                if (playerData.playerCoupe[playerData.nPreneurLongue.value][player.value] && !playerData.isAtoutsEpuises[player.value] && bAttaqueAvertie)
                {
                    refusPreneurNonEpuises++
                }
            }

            if (refusPreneurNonEpuises >= 1)
            {
                entameCard = strategyPlayCard.playPlusHautHonneurCouleurCard(playerData.nPreneurLongue)
                if (entameCard.value != (TCard.Value.undefined))
                {
                    return (entameCard)
                }

                entameCard = strategyPlayCard.playPlusBasseCouleurCard(playerData.nPreneurLongue)
                if (entameCard.value != TCard.Value.undefined)
                {
                    val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                    if ((signalCard.value != (TCard.Value.undefined)) && (signalCard.scorePoints <= entameCard.scorePoints))
                    {
                        entameCard = signalCard
                    }

                    return (entameCard)
                }
            }
        }


        // The position-specific helper is the main default lead. Everything after it is a
        // fallback.
        entameCard = when (defenseEntamePosition)
        {
            TEntamePositionType.devantPreneur -> playDefenseEntameDevantPreneurCard(playCardParams)
            TEntamePositionType.duFond -> playDefenseEntameDuFondCard(playCardParams)
            else -> playDefenseEntameDuMilieuCard(playCardParams)
        }

        if (entameCard.value != (TCard.Value.undefined))
        {
            return (entameCard)
        }


        if (playerData.isSuiteMaitreEnAtout && !playerData.isAttaqueAtoutsEpuises)
        {
            entameCard = strategyPlayCard.playPlusBasAtoutMaitreCard()

            if (entameCard.value != (TCard.Value.undefined))
            {
                return (entameCard)
            }
        }

        if (playerData.isAttaqueAtoutsEpuises)
        {
            entameCard = playCouleurMaitre()
            if (entameCard.value != (TCard.Value.undefined))
            {
                return (entameCard)
            }
        }


        // il ne reste que la 4eme couleur du preneur à jouer
        if (playerData.nPreneur4emeCouleur != TCard.Suit.undefined)
        {
            var nNombreCouleurAutorises = 0
            for (couleur in TCard.Suit.allColorValues())
            {
                if (strategyPlayCard.playPlusBasseCouleurCard(couleur).value != (TCard.Value.undefined))
                {
                    nNombreCouleurAutorises++
                }
            }

            if ((nNombreCouleurAutorises == 1) &&
                (strategyPlayCard.playPlusBasseCouleurCard(playerData.nPreneur4emeCouleur).value != TCard.Value.undefined) &&
                !playerData.isAttaqueAtoutsEpuises && (playerData.nPreneurLongue != TCard.Suit.undefined) &&
                (!playerData.isMaitreEnAtout || (playerData.numOfSuiteAtoutsMaitres < strategyPlayCard.numOfPlayerAtoutCards())) &&
                !(!isCardPlayed[TCard.Value.trump1.value] && !strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1)) &&
                        (playerData.hasPetit || !bFavorisAtoutGlobal)))
            {
                if (!playerData.bPreneurRemainingCardsOnlyAtouts)
                {
                    var longueurActuelle = playerData.numOfCardsInCouleurDehors[playerData.nPreneurLongue.value]
                    if (!playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value])
                    {
                        longueurActuelle++
                    }

                    var nombreDefenseurs = 0
                    for (player in allPlayers)
                    {
                        if (playerData.joueurType[player.value] != JoueurType.defense)
                        {
                            continue
                        }

                        if (player == this.player)
                        {
                            continue
                        }

                        if (playerData.isAtoutsEpuises[player.value])
                        {
                            continue
                        }

                        nombreDefenseurs++
                    }

                    // This holds off a trump lead only in one case: a single trump left against
                    // outside trumps, with no partner trumps and no master.
                    val bDebordementAssure = !((nNbAtoutsPossedes == 1) && !playerData.isAttaqueAtoutsEpuises && (nbAtouts >= 1) && (nombreDefenseurs == 0) && !playerData.isMaitreEnAtout)

                    if ((strategyPlayCard.numOfPlayerAtoutCards() >= longueurActuelle + playerData.numOfAtoutsCardsDehors) && bDebordementAssure)
                    {
                        val plusHautAtout = strategyPlayCard.playPlusHautAtoutCard()
                        if (plusHautAtout.value != TCard.Value.undefined)
                        {
                            entameCard = playAtoutPairSuperieurCard(TCard(TCard.Value.trump1))
                            if ((entameCard.value != TCard.Value.undefined) && (!playerData.isMaitreEnAtout || (entameCard.value != plusHautAtout.value)))
                            {
                                return (entameCard)
                            }

                            entameCard = strategyPlayCard.playPlusBasAtoutCard(true)
                            if (entameCard.value != TCard.Value.undefined)
                            {
                                return (entameCard)
                            }
                        }
                    }
                }
            }
        }


        if (defenseEntamePosition == TEntamePositionType.devantPreneur && (((pli >= round.numOfCardsInHand - 4) || playerData.isDefenseAtoutsEpuises)))
        {
            entameCard = playCouleurMaitre()
            if (entameCard.value != (TCard.Value.undefined))
            {
                return (entameCard)
            }
        }


        // couleurs où un autre défenseur a signalé un refus
        val mainCouleursBardees = BooleanArray(4)
        for (couleur in TCard.Suit.allColorValues())
        {
            for (player in allPlayers)
            {
                if (playerData.joueurType[player.value] != JoueurType.defense)
                {
                    continue
                }

                if (player == this.player)
                {
                    continue
                }

                // Any refusal other than "sans" from another defender marks the suit as already
                // claimed. A ruffing defender with no trumps left clears that mark.
                if (playerData.nPlayerRefus[couleur.value][player.value].value == TStrategyRefus.Value.sans)
                {
                    continue
                }

                mainCouleursBardees[couleur.value] = true

                if (playerData.playerCoupe[couleur.value][player.value] && playerData.isAtoutsEpuises[player.value])
                {
                    mainCouleursBardees[couleur.value] = false
                }

                break
            }

            if (playerData.numOfPlisInCouleur[couleur.value] == 1)
            {
                if (!playerData.isMaitreDansLaCouleur[couleur.value] && playerData.preneurAJoueExcuseSurHonneur[couleur.value])
                {
                    for (player in allPlayers)
                    {
                        if (playerData.joueurType[player.value] != JoueurType.defense)
                        {
                            continue
                        }

                        if (!playerData.defenseurAEntameRoiAuPremierTour[couleur.value][player.value])
                        {
                            continue
                        }

                        mainCouleursBardees[couleur.value] = true
                        break
                    }
                }
            }
        }

        var bAdversairesAtoutsEpuises = true
        if ((playerData.numOfAtoutsCardsDehors > 0) && !playerData.isDefenseAtoutsEpuises)
        {
            for (player in allPlayers)
            {
                if (playerData.joueurType[player.value] != JoueurType.defense)
                {
                    continue
                }

                if (player == this.player)
                {
                    continue
                }

                if (playerData.isAtoutsEpuises[player.value])
                {
                    continue
                }

                bAdversairesAtoutsEpuises = false
                break
            }
        }

        // Suits ruffed by the attack in which we hold both king and queen: lead low, jack or
        // lower, so the ruff costs the declarer.
        for (couleur in TCard.Suit.allColorValues().reversed())
        {
            if (!isCouleurInterdite(couleur) &&
                ((playerData.nPreneur4emeCouleur == TCard.Suit.undefined) || (couleur != playerData.nPreneur4emeCouleur)) &&
                (playerData.numOfCardsInCouleurDehors[couleur.value] != 0) &&
                ((playerData.nDefenseurMainForte == TPlayer.NoPosition.undefined) || !playerData.playerCoupe[couleur.value][playerData.nDefenseurMainForte.value] || bFavorisAtoutGlobal) &&
                playerData.attaqueCoupe[couleur.value] &&
                playerData.hasCardInCouleur[couleur.value][TCard.Rank.king.value] && playerData.hasCardInCouleur[couleur.value][TCard.Rank.queen.value])
            {
                entameCard = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                if (entameCard.value != (TCard.Value.undefined) && (entameCard.rank <= TCard.Rank.jack))
                {
                    if (!TStrategy.instance.assistanceOnly)
                    {
                        TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++
                    }

                    val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                    if ((signalCard.value != TCard.Value.undefined) && (signalCard.scorePoints <= entameCard.scorePoints))
                    {
                        entameCard = signalCard
                    }

                    return (entameCard)
                }
            }
        }

        var plusBasseCoupe = TCard(TCard.Value.undefined)
        for (couleur in playerData.couleursTrieesParLongueur.reversed())
        {
            if (!isCouleurInterdite(couleur) &&
                ((playerData.nPreneur4emeCouleur == TCard.Suit.undefined) || (couleur != playerData.nPreneur4emeCouleur)) &&
                (playerData.numOfCardsInCouleurDehors[couleur.value] != 0) &&
                ((playerData.nDefenseurMainForte == TPlayer.NoPosition.undefined) || !playerData.playerCoupe[couleur.value][playerData.nDefenseurMainForte.value] || bFavorisAtoutGlobal) &&
                playerData.attaqueCoupe[couleur.value] &&
                ((playerData.numOfPlisInCouleur[couleur.value] <= 2) || bAdversairesAtoutsEpuises))
            {
                entameCard = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                if ((entameCard.value != TCard.Value.undefined) &&
                    ((plusBasseCoupe.value == TCard.Value.undefined) || (entameCard.scorePoints < plusBasseCoupe.scorePoints)))
                {
                    // Keeps the lowest-scoring card across the candidate ruffed suits. Ties keep
                    // the earlier suit.
                    plusBasseCoupe = entameCard
                }
            }
        }

        if (plusBasseCoupe.value != (TCard.Value.undefined))
        {
            if (!TStrategy.instance.assistanceOnly)
            {
                TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++
            }

            return (plusBasseCoupe)
        }

        for (couleur in playerData.couleursTrieesParLongueur.reversed())
        {
            if (!isCouleurInterdite(couleur) &&
                ((playerData.nPreneur4emeCouleur == TCard.Suit.undefined) || (couleur != playerData.nPreneur4emeCouleur)) &&
                (playerData.numOfCardsInCouleurDehors[couleur.value] != 0) &&
                ((playerData.nDefenseurMainForte == TPlayer.NoPosition.undefined) || !playerData.playerCoupe[couleur.value][playerData.nDefenseurMainForte.value] || bFavorisAtoutGlobal) &&
                (playerData.numOfPlisInCouleur[couleur.value] != 0) &&
                !playerData.adversaireCoupe[couleur.value] && !playerData.adversairePretACouper[couleur.value] &&
                playerData.isMaitreDansLaCouleur[couleur.value] &&
                !playerData.couleurEntameeParPreneur[couleur.value])
            {
                entameCard = strategyPlayCard.playPlusHauteCouleurCard(couleur)
                if (entameCard.value != (TCard.Value.undefined))
                {
                    return (entameCard)
                }
            }
        }

        for (couleur in playerData.couleursTrieesParLongueur.reversed())
        {
            if (!isCouleurInterdite(couleur) &&
                ((playerData.nPreneur4emeCouleur == TCard.Suit.undefined) || (couleur != playerData.nPreneur4emeCouleur)) &&
                (playerData.numOfCardsInCouleurDehors[couleur.value] != 0) &&
                ((playerData.nDefenseurMainForte == TPlayer.NoPosition.undefined) || !playerData.playerCoupe[couleur.value][playerData.nDefenseurMainForte.value] || bFavorisAtoutGlobal) &&
                !playerData.couleurEntameeParPreneur[couleur.value] &&
                (playerData.numOfPlisInCouleur[couleur.value] != 0))
            {
                if (isCardPlayed[TCard(couleur, TCard.Rank.king).value.value] && isCardPlayed[TCard(couleur, TCard.Rank.queen).value.value] && !mainCouleursBardees[couleur.value])
                {
                    entameCard = playPlusBasseCouleurNonHonneurCard(couleur)
                    if (entameCard.value != TCard.Value.undefined)
                    {
                        val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                        if (signalCard.value != TCard.Value.undefined)
                        {
                            return (signalCard)
                        }
                    }
                }
            }
        }


        for (couleur in playerData.couleursTrieesParLongueur.reversed())
        {
            if (!isCouleurInterdite(couleur) &&
                ((playerData.nPreneur4emeCouleur == TCard.Suit.undefined) || (couleur != playerData.nPreneur4emeCouleur)) &&
                (playerData.numOfCardsInCouleurDehors[couleur.value] != 0) &&
                ((playerData.nDefenseurMainForte == TPlayer.NoPosition.undefined) || !playerData.playerCoupe[couleur.value][playerData.nDefenseurMainForte.value] || bFavorisAtoutGlobal) &&
                !playerData.couleurEntameeParPreneur[couleur.value] &&
                (playerData.numOfPlisInCouleur[couleur.value] != 0) && !mainCouleursBardees[couleur.value] &&
                (!playerData.attaqueCoupe[couleur.value] || (playerData.numOfPlisInCouleur[couleur.value] < 2) || bAdversairesAtoutsEpuises))
            {
                if (!playerData.attaqueCoupe[couleur.value] && (playerData.numOfPlisInCouleur[couleur.value] == 1))
                {
                    var bHonneurMajeurAnnonce = false
                    for (player in allPlayers)
                    {
                        if ((playerData.joueurType[player.value] == JoueurType.defense) && (player != this.player) &&
                            playerData.signalDefenseAnnonceHonneurMajeur[couleur.value][player.value])
                        {
                            bHonneurMajeurAnnonce = true
                            break
                        }
                    }

                    // ne pas rejouer la couleur si la dame est encore dehors
                    if (!bHonneurMajeurAnnonce && isCardPlayed[TCard(couleur, TCard.Rank.king).value.value] &&
                        !isCardPlayed[TCard(couleur, TCard.Rank.queen).value.value] &&
                        !playerData.hasCardInCouleur[couleur.value][TCard.Rank.queen.value])
                    {
                        continue
                    }
                }

                entameCard = playPlusBasseCouleurNonHonneurCard(couleur)
                if (entameCard.value != (TCard.Value.undefined))
                {
                    val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                    if (signalCard.value != (TCard.Value.undefined))
                    {
                        return (signalCard)
                    }
                }
            }
        }

        for (couleur in playerData.couleursTrieesParLongueur.reversed())
        {
            if (!isCouleurInterdite(couleur) &&
                ((playerData.nPreneur4emeCouleur == TCard.Suit.undefined) || (couleur != playerData.nPreneur4emeCouleur)) &&
                (playerData.numOfCardsInCouleurDehors[couleur.value] != 0) &&
                ((playerData.nDefenseurMainForte == TPlayer.NoPosition.undefined) || !playerData.playerCoupe[couleur.value][playerData.nDefenseurMainForte.value] || bFavorisAtoutGlobal) &&
                !playerData.couleurEntameeParPreneur[couleur.value] && !mainCouleursBardees[couleur.value] &&
                (!playerData.attaqueCoupe[couleur.value] || (playerData.numOfPlisInCouleur[couleur.value] < 2) || bAdversairesAtoutsEpuises) &&
                !playerData.hasCardInCouleur[couleur.value][TCard.Rank.king.value])
            {
                entameCard = playPlusBasseCouleurNonHonneurCard(couleur)
                if (entameCard.value != (TCard.Value.undefined))
                {
                    val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                    if (signalCard.value != (TCard.Value.undefined))
                    {
                        return (signalCard)
                    }
                }
            }
        }

        for (couleur in playerData.couleursTrieesParLongueur.reversed())
        {
            if (!isCouleurInterdite(couleur) &&
                ((playerData.nPreneur4emeCouleur == TCard.Suit.undefined) || (couleur != playerData.nPreneur4emeCouleur)) &&
                (playerData.numOfCardsInCouleurDehors[couleur.value] != 0) &&
                ((playerData.nDefenseurMainForte == TPlayer.NoPosition.undefined) || !playerData.playerCoupe[couleur.value][playerData.nDefenseurMainForte.value] || bFavorisAtoutGlobal) &&
                !playerData.couleurEntameeParPreneur[couleur.value] && !mainCouleursBardees[couleur.value] &&
                (!playerData.attaqueCoupe[couleur.value] || (playerData.numOfPlisInCouleur[couleur.value] < 2) || bAdversairesAtoutsEpuises))
            {
                entameCard = playPlusBasseCouleurNonHonneurCard(couleur)
                if (entameCard.value != (TCard.Value.undefined))
                {
                    val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                    if (signalCard.value != (TCard.Value.undefined))
                    {
                        return (signalCard)
                    }
                }
            }
        }

        for (couleur in playerData.couleursTrieesParLongueur.reversed())
        {
            if (!isCouleurInterdite(couleur) &&
                ((playerData.nPreneur4emeCouleur == TCard.Suit.undefined) || (couleur != playerData.nPreneur4emeCouleur)) &&
                (playerData.numOfCardsInCouleurDehors[couleur.value] != 0) &&
                ((playerData.nDefenseurMainForte == TPlayer.NoPosition.undefined) || !playerData.playerCoupe[couleur.value][playerData.nDefenseurMainForte.value] || bFavorisAtoutGlobal) &&
                !playerData.couleurEntameeParPreneur[couleur.value] && !mainCouleursBardees[couleur.value] &&
                (!playerData.attaqueCoupe[couleur.value] || (playerData.numOfPlisInCouleur[couleur.value] < 2) || bAdversairesAtoutsEpuises))
            {
                val jack  = TCard(couleur, TCard.Rank.jack)
                if (!playerData.isMaitreDansLaCouleur[couleur.value] && hasPlayerGotCard(jack) && !isCardPlayed[jack.value.value])
                {
                    return (jack)
                }

                val cavalier = TCard(couleur, TCard.Rank.cavalier)
                if (!playerData.isMaitreDansLaCouleur[couleur.value] && hasPlayerGotCard(cavalier) && !isCardPlayed[cavalier.value.value])
                {
                    return (cavalier)
                }

                entameCard = playPlusBasseCouleurNonHonneurCard(couleur)
                if (entameCard.value != (TCard.Value.undefined))
                {
                    val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                    if ((signalCard.value != TCard.Value.undefined) && (signalCard.scorePoints <= entameCard.scorePoints))
                    {
                        return (signalCard)
                    }

                    return (entameCard)
                }
            }
        }

        for (couleur in playerData.couleursTrieesParLongueur.reversed())
        {
            if (!isCouleurInterdite(couleur) &&
                ((playerData.nPreneur4emeCouleur == TCard.Suit.undefined) || (couleur != playerData.nPreneur4emeCouleur)) &&
                (playerData.numOfCardsInCouleurDehors[couleur.value] != 0) &&
                ((playerData.nDefenseurMainForte == TPlayer.NoPosition.undefined) || !playerData.playerCoupe[couleur.value][playerData.nDefenseurMainForte.value] || bFavorisAtoutGlobal) &&
                !playerData.couleurEntameeParPreneur[couleur.value] && !mainCouleursBardees[couleur.value])
            {
                val jack  = TCard(couleur, TCard.Rank.jack)
                if (!playerData.isMaitreDansLaCouleur[couleur.value] && hasPlayerGotCard(jack) && !isCardPlayed[jack.value.value])
                {
                    return (jack)
                }

                val cavalier = TCard(couleur, TCard.Rank.cavalier)
                if (!playerData.isMaitreDansLaCouleur[couleur.value] && hasPlayerGotCard(cavalier) && !isCardPlayed[cavalier.value.value])
                {
                    return (cavalier)
                }

                entameCard = playPlusBasseCouleurNonHonneurCard(couleur)
                if (entameCard.value != (TCard.Value.undefined))
                {
                    val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                    if ((signalCard.value != TCard.Value.undefined) && (signalCard.scorePoints <= entameCard.scorePoints))
                    {
                        return (signalCard)
                    }

                    return (entameCard)
                }
            }
        }

        for (couleur in playerData.couleursTrieesParLongueur.reversed())
        {
            if (!isCouleurInterdite(couleur) &&
                ((playerData.nPreneur4emeCouleur == TCard.Suit.undefined) || (couleur != playerData.nPreneur4emeCouleur)) &&
                (playerData.numOfCardsInCouleurDehors[couleur.value] != 0) &&
                ((playerData.nDefenseurMainForte == TPlayer.NoPosition.undefined) || !playerData.playerCoupe[couleur.value][playerData.nDefenseurMainForte.value] || bFavorisAtoutGlobal) &&
                !playerData.couleurEntameeParPreneur[couleur.value])
            {
                val jack  = TCard(couleur, TCard.Rank.jack)
                if (!playerData.isMaitreDansLaCouleur[couleur.value] && hasPlayerGotCard(jack) && !isCardPlayed[jack.value.value])
                {
                    return (jack)
                }

                val cavalier = TCard(couleur, TCard.Rank.cavalier)
                if (!playerData.isMaitreDansLaCouleur[couleur.value] && hasPlayerGotCard(cavalier) && !isCardPlayed[cavalier.value.value])
                {
                    return (cavalier)
                }

                entameCard = playPlusBasseCouleurNonHonneurCard(couleur)
                if (entameCard.value != (TCard.Value.undefined))
                {
                    val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                    if ((signalCard.value != TCard.Value.undefined) && (signalCard.scorePoints <= entameCard.scorePoints))
                    {
                        return (signalCard)
                    }

                    return (entameCard)
                }
            }
        }


        // trier les couleurs selon le nombre de défenseurs qui coupent
        val couleurDefenseurs = Array(4) { TSuitNbDefenseursQuiCoupent() }
        for (couleur in TCard.Suit.allColorValues())
        {
            val couleurDefenseur = TSuitNbDefenseursQuiCoupent()
            couleurDefenseur.wCouleur = couleur
            couleurDefenseur.wNbDefenseursQuiCoupent = 0
            couleurDefenseur.nHonneursPointsDehors = 0

            if (!isCardPlayed[TCard(couleur, TCard.Rank.king).value.value] && !hasPlayerGotCard(TCard(couleur, TCard.Rank.king)))
            {
                // These are weights, not card points: 45 for the king, 35 for the queen and 25 for
                // the cavalier, used when sorting suits.
                couleurDefenseur.nHonneursPointsDehors += 45
            }

            if (!isCardPlayed[TCard(couleur, TCard.Rank.queen).value.value] && !hasPlayerGotCard(TCard(couleur, TCard.Rank.queen)))
            {
                couleurDefenseur.nHonneursPointsDehors += 35
            }

            if (!isCardPlayed[TCard(couleur, TCard.Rank.cavalier).value.value] && !hasPlayerGotCard(TCard(couleur, TCard.Rank.cavalier)))
            {
                couleurDefenseur.nHonneursPointsDehors += 25
            }

            for (player in allPlayers)
            {
                // A defender is not counted when not ruffing while the suit still has cards
                // outside, or when that defender is out of trumps.
                if ((playerData.joueurType[player.value] != JoueurType.defense) || (player == this.player) ||
                    (!playerData.playerCoupe[couleur.value][player.value] && (playerData.numOfCardsInCouleurDehors[couleur.value] != 0)) ||
                    playerData.isAtoutsEpuises[player.value])
                {
                    continue
                }

                couleurDefenseur.wNbDefenseursQuiCoupent++
            }

            var numOfCardsInCouleurDehors = playerData.numOfCardsInCouleurDehors[couleur.value]
            if (round.declarerBid.compareTo(TBid.guardWithout) < 0 && playerData.attaqueCoupe[couleur.value])
            {
                // ne pas compter les cartes du chien que l'attaquant n'a pas encore fournies
                numOfCardsInCouleurDehors -= playerData.numOfChienCardsInCouleur[couleur.value] - playerData.numOfTimesAttaquantAFournit[couleur.value]
            }

            if (numOfCardsInCouleurDehors < round.numOfPlayers - 1)
            {
                if (numOfCardsInCouleurDehors == 0)
                {
                    // A suit with nothing outside is rated as ruffed by two. A single card outside
                    // counts as at least one.
                    couleurDefenseur.wNbDefenseursQuiCoupent = 2
                }
                else if (numOfCardsInCouleurDehors == 1)
                {
                    if (couleurDefenseur.wNbDefenseursQuiCoupent < 1)
                    {
                        couleurDefenseur.wNbDefenseursQuiCoupent = 1
                    }
                }
            }

            couleurDefenseur.bCouleurEntameeParPreneur = playerData.couleurEntameeParPreneur[couleur.value]
            couleurDefenseurs[couleur.value] = couleurDefenseur
        }

        couleurDefenseurs.sortWith(sorterForSuitByNbDefenseursQuiCoupent2())

        var meilleureCouleurDefenseur : TCard.Suit
        for (couleur in TCard.Suit.allColorValues().reversed())
        {
            meilleureCouleurDefenseur = couleurDefenseurs[couleur.value].wCouleur

            if (!mainCouleursBardees[meilleureCouleurDefenseur.value] && playerData.attaqueCoupe[meilleureCouleurDefenseur.value])
            {
                entameCard = strategyPlayCard.playPlusBasseCouleurCard(meilleureCouleurDefenseur)
                if (entameCard.value != (TCard.Value.undefined))
                {
                    val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                    if ((signalCard.value != TCard.Value.undefined) && (signalCard.scorePoints <= entameCard.scorePoints))
                    {
                        entameCard = signalCard
                    }

                    // The repeated test is redundant; it simply means "not in assistance mode".
                    if (!TStrategy.instance.assistanceOnly && !TStrategy.instance.assistanceOnly)
                    {
                        TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++
                    }

                    return (entameCard)
                }
            }
        }


        for (couleur in TCard.Suit.allColorValues().reversed())
        {
            meilleureCouleurDefenseur = couleurDefenseurs[couleur.value].wCouleur

            if ((playerData.numOfPlisInCouleur[meilleureCouleurDefenseur.value] != 0) && !playerData.adversaireCoupe[meilleureCouleurDefenseur.value] &&
                !playerData.adversairePretACouper[meilleureCouleurDefenseur.value] && playerData.isMaitreDansLaCouleur[meilleureCouleurDefenseur.value] && !playerData.couleurEntameeParPreneur[meilleureCouleurDefenseur.value])
            {
                entameCard = strategyPlayCard.playPlusHauteCouleurCard(meilleureCouleurDefenseur)
                if (entameCard.value != (TCard.Value.undefined))
                {
                    return (entameCard)
                }
            }
        }

        for (couleur in TCard.Suit.allColorValues().reversed())
        {
            meilleureCouleurDefenseur = couleurDefenseurs[couleur.value].wCouleur

            if (!playerData.couleurEntameeParPreneur[meilleureCouleurDefenseur.value] && (playerData.numOfPlisInCouleur[meilleureCouleurDefenseur.value] != 0))
            {
                if (isCardPlayed[TCard(meilleureCouleurDefenseur, TCard.Rank.king).value.value] && isCardPlayed[TCard(meilleureCouleurDefenseur, TCard.Rank.queen).value.value] && !mainCouleursBardees[meilleureCouleurDefenseur.value])
                {
                    entameCard = playPlusBasseCouleurNonHonneurCard(meilleureCouleurDefenseur)
                    if (entameCard.value != TCard.Value.undefined)
                    {
                        val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                        if (signalCard.value != TCard.Value.undefined)
                        {
                            return (signalCard)
                        }
                    }
                }
            }
        }

        for (couleur in TCard.Suit.allColorValues().reversed())
        {
            meilleureCouleurDefenseur = couleurDefenseurs[couleur.value].wCouleur

            if (!playerData.couleurEntameeParPreneur[meilleureCouleurDefenseur.value] && (playerData.numOfPlisInCouleur[meilleureCouleurDefenseur.value] != 0))
            {
                if (!mainCouleursBardees[meilleureCouleurDefenseur.value])
                {
                    entameCard = playPlusBasseCouleurNonHonneurCard(meilleureCouleurDefenseur)
                    if (entameCard.value != TCard.Value.undefined)
                    {
                        val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                        if (signalCard.value != TCard.Value.undefined)
                        {
                            return (signalCard)
                        }
                    }
                }
            }
        }


        for (couleur in TCard.Suit.allColorValues().reversed())
        {
            meilleureCouleurDefenseur = couleurDefenseurs[couleur.value].wCouleur

            if (!playerData.couleurEntameeParPreneur[meilleureCouleurDefenseur.value] && ((playerData.nPreneur4emeCouleur == TCard.Suit.undefined) || (meilleureCouleurDefenseur != (playerData.nPreneur4emeCouleur))))
            {
                if (!mainCouleursBardees[meilleureCouleurDefenseur.value] && !playerData.hasCardInCouleur[meilleureCouleurDefenseur.value][TCard.Rank.king.value])
                {
                    entameCard = playPlusBasseCouleurNonHonneurCard(meilleureCouleurDefenseur)
                    if (entameCard.value != TCard.Value.undefined)
                    {
                        val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                        if (signalCard.value != TCard.Value.undefined)
                        {
                            return (signalCard)
                        }
                    }
                }
            }
        }


        for (couleur in TCard.Suit.allColorValues().reversed())
        {
            meilleureCouleurDefenseur = couleurDefenseurs[couleur.value].wCouleur

            if (!playerData.couleurEntameeParPreneur[meilleureCouleurDefenseur.value] && ((playerData.nPreneur4emeCouleur == TCard.Suit.undefined) || (meilleureCouleurDefenseur != (playerData.nPreneur4emeCouleur))))
            {
                if (!mainCouleursBardees[meilleureCouleurDefenseur.value])
                {
                    entameCard = playPlusBasseCouleurNonHonneurCard(meilleureCouleurDefenseur)
                    if (entameCard.value != TCard.Value.undefined)
                    {
                        val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                        if (signalCard.value != TCard.Value.undefined)
                        {
                            return (signalCard)
                        }
                    }
                }
            }
        }

        for (couleur in TCard.Suit.allColorValues().reversed())
        {
            meilleureCouleurDefenseur = couleurDefenseurs[couleur.value].wCouleur

            if (!playerData.couleurEntameeParPreneur[meilleureCouleurDefenseur.value] && ((playerData.nPreneur4emeCouleur == TCard.Suit.undefined) || (meilleureCouleurDefenseur != (playerData.nPreneur4emeCouleur))))
            {
                if (!mainCouleursBardees[meilleureCouleurDefenseur.value])
                {
                    entameCard = playPlusBasseCouleurNonHonneurCard(meilleureCouleurDefenseur)
                    if (entameCard.value != TCard.Value.undefined)
                    {
                        return (entameCard)
                    }
                }
            }
        }


        for (couleur in TCard.Suit.allColorValues().reversed())
        {
            meilleureCouleurDefenseur = couleurDefenseurs[couleur.value].wCouleur

            if (!playerData.couleurEntameeParPreneur[meilleureCouleurDefenseur.value] && ((playerData.nPreneur4emeCouleur == TCard.Suit.undefined) || (meilleureCouleurDefenseur != (playerData.nPreneur4emeCouleur))))
            {
                entameCard = playPlusBasseCouleurNonHonneurCard(meilleureCouleurDefenseur)
                if (entameCard.value != TCard.Value.undefined)
                {
                    val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                    if (signalCard.value != TCard.Value.undefined)
                    {
                        return (signalCard)
                    }
                }
            }
        }

        for (couleur in TCard.Suit.allColorValues().reversed())
        {
            meilleureCouleurDefenseur = couleurDefenseurs[couleur.value].wCouleur

            // ni la longue ni la 4eme couleur du preneur
            if (((playerData.nPreneurLongue == TCard.Suit.undefined) || (meilleureCouleurDefenseur != (playerData.nPreneurLongue))) && ((playerData.nPreneur4emeCouleur == TCard.Suit.undefined) || (meilleureCouleurDefenseur != (playerData.nPreneur4emeCouleur))))
            {
                if ((playerData.numOfPlisInCouleur[meilleureCouleurDefenseur.value] != 0) && !playerData.adversaireCoupe[meilleureCouleurDefenseur.value] &&
                    !playerData.adversairePretACouper[meilleureCouleurDefenseur.value] && playerData.isMaitreDansLaCouleur[meilleureCouleurDefenseur.value])
                {
                    entameCard = strategyPlayCard.playPlusHauteCouleurCard(meilleureCouleurDefenseur)
                    if (entameCard.value != (TCard.Value.undefined))
                    {
                        val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                        if (signalCard.value != TCard.Value.undefined)
                        {
                            return (signalCard)
                        }
                    }
                }

                entameCard = playPlusBasseCouleurNonHonneurCard(meilleureCouleurDefenseur)
                if (entameCard.value != TCard.Value.undefined)
                {
                    val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                    if (signalCard.value != TCard.Value.undefined)
                    {
                        return (signalCard)
                    }
                }
            }
        }

        // une seule couleur en main
        var nNbCouleursPossedees = 0
        for (color in TCard.Suit.allColorValues())
        {
            if (strategyPlayCard.numOfPlayerCardsInCouleur(color) > 0)
            {
                nNbCouleursPossedees++
            }
        }

        if (nNbCouleursPossedees == 1)
        {
            for (couleur in TCard.Suit.allColorValues())
            {
                if (playerData.isMaitreDansLaCouleur[couleur.value] && !playerData.attaqueCoupe[couleur.value] && playerData.numOfCardsInCouleurDehors[couleur.value] > 0 &&
                    playerData.attaquantAFournit[couleur.value])
                {
                    entameCard = strategyPlayCard.playPlusHauteCouleurCard(couleur)
                    if (entameCard.value != TCard.Value.undefined)
                    {
                        val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                        if (signalCard.value != TCard.Value.undefined)
                        {
                            return (signalCard)
                        }
                        return (entameCard)
                    }
                }

                entameCard = playPlusBasseCouleurNonHonneurCard(couleur)
                if (entameCard.value != TCard.Value.undefined)
                {
                    val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                    if (signalCard.value != TCard.Value.undefined)
                    {
                        return (signalCard)
                    }
                    return (entameCard)
                }
            }
        }

        // jouer une couleur que le preneur n'a plus
        for (couleur in TCard.Suit.allColorValues())
        {
            if ((playerData.nPreneur4emeCouleur == TCard.Suit.undefined) || (couleur != (playerData.nPreneur4emeCouleur)))
            {
                if ((strategyPlayCard.numOfPlayerCardsInCouleurGlobal(round.declarer, couleur) == 0))
                {
                    entameCard = playPlusBasseCouleurNonHonneurCard(couleur)
                    if (entameCard.value != TCard.Value.undefined)
                    {
                        val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                        if (signalCard.value != (TCard.Value.undefined))
                        {
                            return (signalCard)
                        }
                    }
                }
            }
        }


        for (couleur in TCard.Suit.allColorValues())
        {
            if ((playerData.nPreneur4emeCouleur == TCard.Suit.undefined) || (couleur != (playerData.nPreneur4emeCouleur)))
            {
                if ((strategyPlayCard.numOfPlayerCardsInCouleurGlobal(round.declarer, couleur) == 0))
                {
                    entameCard = playPlusBasseCouleurNonHonneurCard(couleur)
                    if (entameCard.value != TCard.Value.undefined)
                    {
                        return (entameCard)

                    }
                }
            }
        }

        // hors 4eme couleur et longue du preneur
        if (playerData.nPreneur4emeCouleur != (TCard.Suit.undefined))
        {
            entameCard = TCard(TCard.Value.undefined)
            for (couleur in TCard.Suit.allColorValues())
            {
                if (couleur != playerData.nPreneur4emeCouleur && ((playerData.nPreneurLongue == TCard.Suit.undefined) || (couleur != playerData.nPreneurLongue)))
                {
                    val carte = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                    if (carte.value != (TCard.Value.undefined))
                    {
                        // Picks the lowest-ranked low card across the allowed suits.
                        if ((entameCard.value == (TCard.Value.undefined)) || (carte.rank < entameCard.rank))
                        {
                            entameCard = carte
                        }
                    }
                }
            }

            if (entameCard.value != (TCard.Value.undefined))
            {
                val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
                if ((signalCard.value != TCard.Value.undefined) && (signalCard.value != entameCard.value))
                {
                    return (signalCard)

                }
                return (entameCard)
            }
        }

        // hors longue du preneur
        entameCard = TCard(TCard.Value.undefined)
        for (couleur in TCard.Suit.allColorValues())
        {
            if ((playerData.nPreneurLongue == TCard.Suit.undefined) || (couleur != playerData.nPreneurLongue))
            {
                val carte = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                if (carte.value != (TCard.Value.undefined))
                {
                    if ((entameCard.value == (TCard.Value.undefined)) || (carte.rank < entameCard.rank))
                    {
                        entameCard = carte
                    }
                }
            }
        }

        if (entameCard.value != (TCard.Value.undefined))
        {
            val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
            if ((signalCard.value != TCard.Value.undefined) && (signalCard.value != entameCard.value))
            {
                return (signalCard)
            }

            return (entameCard)
        }

        // Passing Suit.undefined asks for the lowest side card in any suit.
        entameCard = strategyPlayCard.playPlusBasseCouleurCard(TCard.Suit.undefined)
        if (entameCard.value != (TCard.Value.undefined))
        {
            val signalCard = playDefenseSignalisationEntameCard(entameCard, playCardParams)
            if ((signalCard.value != TCard.Value.undefined) && (signalCard.value != entameCard.value))
            {
                return (signalCard)
            }

            return (entameCard)
        }

        if (!playerData.hasPetit || isCardPlayed[TCard.Value.trump1.value])
        {
            if (!playerData.isMaitreEnAtout && (strategyPlayCard.numOfPlayerAtoutCards() >= 2))
            {
                val plusHautAtout = strategyPlayCard.plusHautAtoutCard
                if (plusHautAtout.value != (TCard.Value.undefined))
                {
                    val atoutInf = getAtoutInferieurCard(plusHautAtout)
                    if (atoutInf.value != (TCard.Value.undefined))
                    {
                        val atoutInf2 = getAtoutInferieurCard(atoutInf)
                        if (atoutInf2.value != (TCard.Value.undefined) &&
                            hasPlayerGotCard(atoutInf) &&
                            hasPlayerGotCard(atoutInf2))
                        {
                            entameCard = strategyPlayCard.playPlusHautAtoutCard()
                            if (entameCard.value != (TCard.Value.undefined))
                            {
                                return (entameCard)
                            }
                        }
                    }
                }
            }

            entameCard = strategyPlayCard.playPlusBasAtoutCard(true)
            if (entameCard.value != (TCard.Value.undefined))
            {
                return (entameCard)
            }
        }

        // The excuse is led before the lowest card, except when seated in front of the declarer.
        if (defenseEntamePosition != TEntamePositionType.devantPreneur)
        {
            entameCard = strategyPlayCard.playExcuseCard()
            if (entameCard.value != (TCard.Value.undefined))
            {
                return (entameCard)
            }
        }

        entameCard = playPlusBasseCard()
        if (entameCard.value != (TCard.Value.undefined))
        {
            return (entameCard)
        }

        entameCard = strategyPlayCard.playExcuseCard()
        if (entameCard.value != (TCard.Value.undefined))
        {
            return (entameCard)
        }

        // The final result may still be undefined if the hand holds nothing playable.
        entameCard = strategyPlayCard.playPlusBasAtoutCard(true)
        entameCard.value
        return (entameCard)
    }
}
