package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TBid
import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TDeclaredHandful
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TRound

// Part 7 of 11 of the class TStrategyPlayCardAttack. This part holds the
// logic that chooses a trump lead when the attack hunts the Petit.
// Members declared in other parts that this code uses:
//   val strategyPlayCard: TStrategyPlayCard
//   val playerData: TStrategyPlayCardPlayerData
//   val playerSavedData: TStrategyPlayCardPlayerSavedData
class TStrategyPlayCardAttack {

    private var isCardPlayed: BooleanArray = BooleanArray(0)

    lateinit var round: TRound
    private var player: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var allPlayers: ArrayList<TPlayer.NoPosition> = ArrayList()

    /**
     * Picks a trump lead for the attack while it hunts the Petit. Returns a card with value
     * undefined when no rule applies, so the caller must fall back to another lead. Several exits
     * also reset playerSavedData.chasserPetit to false, which ends the hunt for later tricks.
     */
    fun playAttaqueChasseDuPetitCard(
        bDefenseATrouveLaCoupe: Boolean,
        playCardParams: TStrategyPlayCardParams
    ): TCard {
        // Si on n'a pas le Petit, qu'il n'est pas tombé et que la défense a encore des atouts, on chasse le Petit
        if (!playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && !playerData.isDefenseAtoutsEpuises) {
            // Si l'attaquant a une suite maîtresse en atout, il joue son plus bas atout maître
            if (playerData.isSuiteMaitreEnAtout) {
                val cardToPlay: TCard = strategyPlayCard.playPlusBasAtoutMaitreCard()
                if (cardToPlay.value != TCard.Value.undefined) return cardToPlay
            }

            // S'il n'a pas encore entamé atout, a le 21 et a annoncé une poignée, il joue un atout maître autre que le 21
            if (playerData.numOfTimesAtoutEntame[player.value] == 0 && playerData.hasCardInAtout[TCard.TrumpRank.trump21.value] && !isCardPlayed[TCard.Value.trump21.value] && (round.getHandful(
                    player
                ) >= TDeclaredHandful.simple) && !strategyPlayCard.hasPreneurPoigneeGotCard(
                    TCard(TCard.Value.trump21)
                )
            ) {
                val cardToPlay: TCard = strategyPlayCard.playPlusBasAtoutMaitreCard()
                if (cardToPlay.value != TCard.Value.undefined && cardToPlay.value != TCard.Value.trump21) return cardToPlay
            }

            // Nombre de défenseurs qui ont encore des atouts
            var nbDefenseEnJeu = 0
            for (player in allPlayers) {
                if (playerData.joueurType[player.value] == JoueurType.defense && !playerData.isAtoutsEpuises[player.value]) nbDefenseEnJeu++
            }
            // S'il ne reste qu'un défenseur avec des atouts et que ses maîtres suffisent, il joue son plus bas atout maître
            if (nbDefenseEnJeu == 1 && playerData.numOfSuiteAtoutsMaitres >= playerData.numOfAtoutsCardsDehors - 1 && strategyPlayCard.numOfPlayerAtoutCards() >= playerData.numOfAtoutsCardsDehors) {
                val cardToPlay: TCard = strategyPlayCard.playPlusBasAtoutMaitreCard()
                if (cardToPlay.value != TCard.Value.undefined) return cardToPlay
            }

            // Si l'attaquant est maître en atout et qu'il reste peu d'atouts dehors, il joue son plus bas atout maître
            // Sauf s'il ne reste qu'un défenseur avec des atouts
            if ((playerData.isMaitreEnAtout && playerData.numOfAtoutsCardsDehors <= round.numOfPlayers - 1 && strategyPlayCard.numOfPlayerAtoutCards() >= 2)) {
                if (nbDefenseEnJeu != 1) {
                    val cardToPlay: TCard = strategyPlayCard.playPlusBasAtoutMaitreCard()
                    if (cardToPlay.value != TCard.Value.undefined) return cardToPlay
                }
            }

            // Le jeu du maître
            var numOfAtoutsHorsExcuse: Int = playerData.numOfAtoutsHorsExcuse
            // Under a bid of guardWithout or higher, the count is raised by one trump, as if the
            // unseen Chien holds one.
            if (round.declarerBid >= TBid.guardWithout) numOfAtoutsHorsExcuse++ // On prend sans regarder le Chien
            var isJouerMaitre = false
            var isJouerSuperieur = false
            // The estimate weights each initial master trump by the number of opponents and adds
            // the trump count. For example, with 4 players, 3 masters and 11 trumps: 3*3 + 11 =
            // 20. That score reaches the "just enough" band but not the "sure" band at 21.
            if (playerData.isMaitreEnAtout && (round.numOfPlayers - 1) * playerData.numOfSuiteInitialeAtoutsMaitres + numOfAtoutsHorsExcuse >= 19) { // L'attaquant pense gagner le contrat
                // The three bands (>= 21, >= 20, >= 19) are tested from the highest down, so each
                // lower band only runs when every higher one has failed.
                if ((round.numOfPlayers - 1) * playerData.numOfSuiteInitialeAtoutsMaitres + numOfAtoutsHorsExcuse >= 21) { // L'attaquant est super sûr de gagner le contrat
                    when (playerData.numOfTimesAtoutEntame[player.value]) {
                        2, 3 -> {
                            isJouerMaitre = true
                        }
                        1 -> {
                            // Seulement si tous les défenseurs ont encore des atouts
                            isJouerMaitre = (nbDefenseEnJeu == round.numOfPlayers - 1)
                        }
                        0 -> isJouerMaitre = true
                        else -> isJouerMaitre = true
                    }
                } else if ((round.numOfPlayers - 1) * playerData.numOfSuiteInitialeAtoutsMaitres + numOfAtoutsHorsExcuse >= 20) {
                    // L'attaquant pense qu'il gagne le contrat de justesse
                    when (playerData.numOfTimesAtoutEntame[player.value]) {
                        0 -> {
                            when (playerData.numOfSuiteInitialeAtoutsMaitres) {
                                // With exactly 2 initial masters, all trumps from 18 down to 7
                                // must be held for the lead to be a master. The count of masters
                                // alone is not enough here.
                                2 -> isJouerMaitre =
                                    playerData.hasCardInAtout[TCard.TrumpRank.trump18.value] && playerData.hasCardInAtout[TCard.TrumpRank.trump17.value] && playerData.hasCardInAtout[TCard.TrumpRank.trump16.value] && playerData.hasCardInAtout[TCard.TrumpRank.trump15.value] && playerData.hasCardInAtout[TCard.TrumpRank.trump14.value] && playerData.hasCardInAtout[TCard.TrumpRank.trump13.value] && playerData.hasCardInAtout[TCard.TrumpRank.trump12.value] && playerData.hasCardInAtout[TCard.TrumpRank.trump11.value] && playerData.hasCardInAtout[TCard.TrumpRank.trump10.value] && playerData.hasCardInAtout[TCard.TrumpRank.trump9.value] && playerData.hasCardInAtout[TCard.TrumpRank.trump8.value] && playerData.hasCardInAtout[TCard.TrumpRank.trump7.value]
                                3 -> {
                                    isJouerMaitre =
                                        playerData.hasCardInAtout[TCard.TrumpRank.trump17.value] && playerData.hasCardInAtout[TCard.TrumpRank.trump16.value] && playerData.hasCardInAtout[TCard.TrumpRank.trump15.value] && playerData.hasCardInAtout[TCard.TrumpRank.trump14.value] && playerData.hasCardInAtout[TCard.TrumpRank.trump13.value] && playerData.hasCardInAtout[TCard.TrumpRank.trump12.value] && playerData.hasCardInAtout[TCard.TrumpRank.trump11.value] && playerData.hasCardInAtout[TCard.TrumpRank.trump10.value]
                                }
                                4 -> {
                                    isJouerMaitre =
                                        playerData.hasCardInAtout[TCard.TrumpRank.trump16.value] && playerData.hasCardInAtout[TCard.TrumpRank.trump15.value] && playerData.hasCardInAtout[TCard.TrumpRank.trump14.value] && playerData.hasCardInAtout[TCard.TrumpRank.trump13.value]
                                }
                                else -> {}
                            }
                        }
                        1 -> {
                            // Seulement si tous les défenseurs ont encore des atouts
                            isJouerMaitre = (nbDefenseEnJeu == round.numOfPlayers - 1)
                        }
                        else -> isJouerMaitre = true
                    }
                } else if ((round.numOfPlayers - 1) * playerData.numOfSuiteInitialeAtoutsMaitres + numOfAtoutsHorsExcuse >= 19) {
                    // Si l'attaquant pense gagner le contrat de justesse, il joue certains Maîtres pour évacuer
                    when (playerData.numOfTimesAtoutEntame[player.value]) {
                        0 -> {
                            // Jouer certains Maîtres pour évacuer
                            when (playerData.numOfSuiteInitialeAtoutsMaitres) {
                                1 -> {
                                    // Seulement si tous les défenseurs ont encore des atouts
                                    isJouerMaitre = (nbDefenseEnJeu == round.numOfPlayers - 1)
                                }

                                // Only 3 initial masters enable this branch. It needs at least 10
                                // trumps besides the Excuse plus an unbroken 17..11 run, and then
                                // the lead is any trump above the 3 rather than a master.
                                3 -> {
                                    // Avec une longue suite d'atouts, il joue un atout supérieur au 3
                                    isJouerSuperieur =
                                        (numOfAtoutsHorsExcuse >= 10 && playerData.hasCardInAtout[TCard.TrumpRank.trump17.value] && playerData.hasCardInAtout[TCard.TrumpRank.trump16.value] && playerData.hasCardInAtout[TCard.TrumpRank.trump15.value] && playerData.hasCardInAtout[TCard.TrumpRank.trump14.value] && playerData.hasCardInAtout[TCard.TrumpRank.trump13.value] && playerData.hasCardInAtout[TCard.TrumpRank.trump12.value] && playerData.hasCardInAtout[TCard.TrumpRank.trump11.value])
                                }
                                else -> {}
                            }
                        }
                        else -> isJouerMaitre = true
                    }
                }
            }
            // The flags are only set inside the >= 19 block above. When it is skipped, both flags
            // stay false and play falls through to the later rules.
            if (isJouerMaitre) {
                // Joue son plus bas atout maître
                val cardToPlay: TCard = strategyPlayCard.playPlusBasAtoutMaitreCard()
                if (cardToPlay.value != TCard.Value.undefined) return cardToPlay
            } else if (isJouerSuperieur) {
                // Joue un atout supérieur au 3
                val cardToPlay: TCard =
                    strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.TrumpRank.trump3))
                if (cardToPlay.value != TCard.Value.undefined) return cardToPlay
            }

            // Si l'attaquant est Maître avec au moins 3 atouts, que l'Excuse n'est pas dehors et qu'il reste peu d'atouts dehors, il impose son jeu
            if ((playerData.isMaitreEnAtout && strategyPlayCard.numOfPlayerAtoutCards() >= 2 && strategyPlayCard.numOfPlayerAtoutCards() >= 3 && (playerData.hasExcuse || isCardPlayed[TCard.Value.excuse.value])) && playerData.numOfAtoutsCardsDehors <= 4) {
                val cardToPlay: TCard = strategyPlayCard.playPlusBasAtoutMaitreCard()
                if (cardToPlay.value != TCard.Value.undefined) return cardToPlay
            }

            // Nombre d'atouts encore dehors, Excuse comprise
            var numOfAtoutsCardsDehors: Int = playerData.numOfAtoutsCardsDehors
            // This local count adds the Excuse while it is still outside. The later tests at 159
            // and 164 still read the unadjusted playerData count.
            if (!playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value]) numOfAtoutsCardsDehors++

            // On joue sans regarder le chien
            if (round.declarerBid >= TBid.guardWithout) numOfAtoutsCardsDehors--
            var nbDefenseAtoutsEpuises: Int = 0
            for (player in allPlayers) {
                if (playerData.joueurType[player.value] == JoueurType.defense && playerData.isAtoutsEpuises[player.value]) nbDefenseAtoutsEpuises++
            }
            if (playerData.isMaitreEnAtout && playerData.numOfSuiteAtoutsMaitres >= 3 && nbDefenseAtoutsEpuises == 0 && nbDefenseEnJeu == round.numOfPlayers - 1 && playerData.numOfAtoutsCardsDehors <= 10) {
                // Il joue ses atouts maîtres par vague de 3, tant que tous les défenseurs ont encore des atouts
                val cardToPlay: TCard = strategyPlayCard.playPlusBasAtoutMaitreCard()
                if (cardToPlay.value != TCard.Value.undefined) return cardToPlay
            }
            if (playerData.isMaitreEnAtout && playerData.numOfSuiteAtoutsMaitres >= 2 && nbDefenseAtoutsEpuises == 0 && nbDefenseEnJeu == round.numOfPlayers - 1 && playerData.numOfAtoutsCardsDehors <= 7) {
                // Il joue ses atouts maîtres par vague de 2, tant que tous les défenseurs ont encore des atouts
                val cardToPlay: TCard = strategyPlayCard.playPlusBasAtoutMaitreCard()
                if (cardToPlay.value != TCard.Value.undefined) return cardToPlay
            }
            // This is a product test. With 2 masters and 2 defenders still holding trumps, 2*2 = 4
            // covers up to 4 outstanding trumps. When nbDefenseEnJeu is 0 the left side is 0, so
            // the test passes only when numOfAtoutsCardsDehors is 0 or less.
            if (playerData.isMaitreEnAtout && playerData.numOfSuiteAtoutsMaitres * nbDefenseEnJeu >= numOfAtoutsCardsDehors) {
                // Ses atouts maîtres suffisent à faire tomber les atouts restants
                val cardToPlay: TCard = strategyPlayCard.playPlusBasAtoutMaitreCard()
                if (cardToPlay.value != TCard.Value.undefined) return cardToPlay
            }

            // Nombre moyen d'atouts par défenseur encore en jeu
            val seuilAtouts: Int
            // The divisor is the number of defenders still holding trumps, taken as numOfPlayers -
            // 1 minus the exhausted ones. Adding one rounds the share up. For example, 7
            // outstanding trumps over 2 defenders gives 7/2 + 1 = 4. If every defender is
            // exhausted, the division is skipped and the whole count is used.
            seuilAtouts = if (round.numOfPlayers - nbDefenseAtoutsEpuises - 1 > 0) {
                numOfAtoutsCardsDehors / (round.numOfPlayers - nbDefenseAtoutsEpuises - 1) + 1
            } else {
                numOfAtoutsCardsDehors
            }
            // When the attacker's trumps do not exceed a small average share, the hunt is given up
            // for good.
            if (strategyPlayCard.numOfPlayerAtoutCards() <= seuilAtouts && seuilAtouts <= 3) {
                playerSavedData.chasserPetit = false
                return TCard(TCard.Value.undefined)
            }
            var minAtoutInferieur: TCard = TCard(TCard.Value.undefined)
            val allTrumpsWithoutExcuse: Array<TCard.TrumpRank> =
                TCard.TrumpRank.allDescendingValuesNoExcuse()
            var nbAtoutsDetenus: Int = 0
            var isPreumierMaitreTrouve: Boolean = false
            // This walks the trumps from high to low, skipping played ones. minAtoutInferieur ends
            // up as the lowest held trump that lies just above the second missing trump, or as the
            // first missing trump if no trump is held between the first two gaps. nbAtoutsDetenus
            // counts the held trumps seen before that second gap. The !! has no effect because the
            // array type is non-null.
            for (trumpIdx in allTrumpsWithoutExcuse!!) {
                val card: TCard = TCard(trumpIdx)
                if (isCardPlayed[card.value.value]) continue
                if (!playerData.hasCardInAtout[card.trumpRank.value]) {
                    if (!isPreumierMaitreTrouve) {
                        minAtoutInferieur = card
                        isPreumierMaitreTrouve = true
                    } else {
                        break
                    }
                } else {        // atout détenu
                    nbAtoutsDetenus++
                    minAtoutInferieur = card
                }
            }
            // Si un défenseur a annoncé une poignée, on ne chasse pas le Petit
            for (player in allPlayers) {
                if (playerData.joueurType[player.value] != JoueurType.defense) continue
                if (round.getHandful(player) < TDeclaredHandful.simple) continue
                playerSavedData.chasserPetit = false
                return TCard(TCard.Value.undefined)
            }

            // The attack continues only when it holds more trumps than the average share. It must
            // also not be in the strong case of 3+ initial masters with 9+ trumps and at most 10
            // outstanding.
            if (strategyPlayCard.numOfPlayerAtoutCards() >= seuilAtouts + 1 && (playerData.numOfSuiteInitialeAtoutsMaitres < 3 || playerData.numOfAtouts < 9 || numOfAtoutsCardsDehors > 10)) {
                // Joue un atout juste sous le premier atout qui lui manque
                if (minAtoutInferieur.value != TCard.Value.undefined && nbAtoutsDetenus >= seuilAtouts) {
                    val cardToPlay: TCard = strategyPlayCard.playAtoutInferieurCard(minAtoutInferieur)
                    if (cardToPlay.value != TCard.Value.undefined) return cardToPlay
                }

                if (playerData.numOfTimesAtoutEntame[player.value] == 0) {
                    if (playerData.isMaitreEnAtout && playerData.numOfAtouts >= 9 && strategyPlayCard.numOfPlayerAtoutCards() >= 8 && nbAtoutsDetenus >= 3 && minAtoutInferieur.value != TCard.Value.undefined && seuilAtouts <= 5) {
                        // Entame un atout supérieur au 9
                        var bonAtout: TCard = TCard(TCard.Value.undefined)
                        // The rank 9 passed here only sets the floor for playAtoutSuperieurCard.
                        // It is not a master.
                        val atoutMaitre: TCard.Value = TCard.Value.trump9
                        bonAtout = TCard(atoutMaitre)
                        val cardToPlay: TCard = strategyPlayCard.playAtoutSuperieurCard(bonAtout)
                        if (cardToPlay.value != TCard.Value.undefined) return cardToPlay
                    }

                    var bonAtoutSuperieur: TCard = TCard(TCard.Value.undefined)
                    val allTrumpsWithoutExcuse2: Array<TCard.TrumpRank> =
                        TCard.TrumpRank.allDescendingValuesNoExcuse()
                    var atoutSuperieur: TCard = TCard(TCard.Value.undefined)
                    var isPremierMaitreTrouve = false
                    var nbAtoutsSuperieurs = 0
                    var nbAtoutsTrouves = 0
                    // This finds the second unplayed trump the attacker lacks. nbAtoutsSuperieurs
                    // counts held trumps above it, and those include the held ones above the first
                    // gap as well.
                    for (trumpIdx in allTrumpsWithoutExcuse2!!) {
                        // Recherche du second atout dehors, en comptant ses atouts au-dessus
                        val card: TCard = TCard(trumpIdx)
                        if (isCardPlayed[card.value.value]) continue
                        if (!playerData.hasCardInAtout[card.trumpRank.value]) {
                            if (isPremierMaitreTrouve) break
                            nbAtoutsTrouves++
                            if (nbAtoutsTrouves >= 2) {
                                atoutSuperieur = card
                                isPremierMaitreTrouve = true
                            }
                        } else {
                            nbAtoutsSuperieurs++
                        }
                    }
                    // When the defence has found a void in a suit, the attacker needs extra trumps
                    // beyond the share, equal to the gaps seen, because a defender can then trump
                    // in.
                    val uneCoupeEnPlus: Int = if (bDefenseATrouveLaCoupe) nbAtoutsTrouves else 0
                    if (atoutSuperieur.value != TCard.Value.undefined && nbAtoutsSuperieurs >= seuilAtouts + 1 && strategyPlayCard.numOfPlayerAtoutCards() >= seuilAtouts + 1 + uneCoupeEnPlus) {
                        bonAtoutSuperieur = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.TrumpRank.trump8))

                        // Si l'atout joué est sous l'atout dehors, le poser
                        if (bonAtoutSuperieur.value != TCard.Value.undefined && bonAtoutSuperieur.trumpRank < atoutSuperieur.trumpRank) {
                            return bonAtoutSuperieur
                        } else {            // Sinon joue un atout inférieur à l'atout dehors, sauf le Petit
                            val cardToPlay: TCard =
                                strategyPlayCard.playAtoutInferieurCard(atoutSuperieur)
                            if (cardToPlay.value != TCard.Value.undefined && cardToPlay.value != TCard.Value.trump1) return cardToPlay
                        }
                    }
                }
            }

            // Si l'attaquant n'a encore entamé aucune couleur, il décide s'il chasse le Petit
            if (playerData.numOfTimesCouleurEntamee[0][player.value] == 0 && playerData.numOfTimesCouleurEntamee[1][player.value] == 0 && playerData.numOfTimesCouleurEntamee[2][player.value] == 0 && playerData.numOfTimesCouleurEntamee[3][player.value] == 0) {
                if (playerData.numOfSuiteAtoutsMaitres >= 3) {
                    playerSavedData.chasserPetit = true
                } else if (playerData.numOfSuiteAtoutsMaitres >= 2 && playerData.numOfAtouts >= 9 && playerData.numOfAtoutsMajeurs >= 3) {
                    playerSavedData.chasserPetit = true
                } else if (playerData.numOfSuiteAtoutsMaitres >= 1 && playerData.numOfAtouts >= 10 && playerData.numOfAtoutsMajeurs >= 3 && playerData.numOfAtoutsMoyens >= 6) {
                    playerSavedData.chasserPetit = true
                }
                if (playerSavedData.chasserPetit) {
                    var atout: TCard
                    when (playerData.numOfSuiteInitialeAtoutsMaitres) {
                        4, 5, 6 -> {
                            // With 4 to 6 initial masters, waves of trump leads continue while
                            // fewer leads have been made than masters - 1, and only while at least
                            // two defenders still hold trumps.
                            if (playerData.numOfTimesAtoutEntame[player.value] < playerData.numOfSuiteInitialeAtoutsMaitres - 1 && nbDefenseEnJeu > 1) {
                                when (playerData.numOfTimesAtoutEntame[player.value]) {
                                    1 -> if (nbDefenseAtoutsEpuises > 0) {  // joue un atout entre le 7 et le 13
                                        atout = TCard(TCard.TrumpRank.trump7)
                                        atout = strategyPlayCard.playAtoutSuperieurCard(atout)
                                        // The attacker wants a mid trump here. The card is
                                        // accepted only if it falls in the range 7..13.
                                        if (atout.value != TCard.Value.undefined && atout.trumpRank < TCard.TrumpRank.trump14) return atout
                                    } else {            // sinon, joue un atout maître au hasard
                                        atout = strategyPlayCard.playRandomAtoutMaitreCard()
                                        if (atout.value != TCard.Value.undefined) return atout
                                    }

                                    0 -> if (strategyPlayCard.numOfPlayerAtoutCards() >= 8) {  // joue un atout entre le 7 et le 13
                                        atout = TCard(TCard.TrumpRank.trump7)
                                        atout = strategyPlayCard.playAtoutSuperieurCard(atout)
                                        if (atout.value != TCard.Value.undefined && atout.trumpRank < TCard.TrumpRank.trump14) return atout
                                    }

                                    else -> {
                                        atout = strategyPlayCard.playRandomAtoutMaitreCard()
                                        if (atout.value != TCard.Value.undefined) return atout
                                    }
                                }
                            }
                        }

                        2 -> {
                            when (playerData.numOfTimesAtoutEntame[player.value]) {
                                // With only 2 initial masters and at most 6 trumps outstanding,
                                // the lowest master is led. Otherwise the attacker tries to draw
                                // outside masters with a mid trump.
                                0 -> if (playerData.numOfAtoutsCardsDehors <= 6) {  // jouer le plus-bas-atout-maître
                                    atout = strategyPlayCard.playPlusBasAtoutMaitreCard()
                                    if (atout.value != TCard.Value.undefined) return atout
                                } else {        // Faire tomber un ou deux Maîtres adverses sans se griller pour autant
                                    if (playerData.numOfAtoutsHorsExcuse >= 10) {
                                        atout = TCard(TCard.TrumpRank.trump9)
                                        atout = strategyPlayCard.playAtoutSuperieurCard(atout)
                                        if (atout.value != TCard.Value.undefined) return atout

                                        // si impossible, joue un atout inférieur au 13
                                        atout = TCard(TCard.TrumpRank.trump13)
                                        atout = strategyPlayCard.playAtoutInferieurCard(atout)
                                        if (atout.value != TCard.Value.undefined) return atout
                                    } else if (playerData.numOfAtoutsHorsExcuse >= 7) {
                                        // Abandon de la chasse au Petit
                                    }
                                }

                                1 -> {
                                    // Passing the Petit's rank as the floor asks for any trump
                                    // above it.
                                    atout = TCard(TCard.TrumpRank.trump1)
                                    atout = strategyPlayCard.playAtoutSuperieurCard(atout)
                                    if (atout.value != TCard.Value.undefined) return atout

                                    // si impossible, joue un atout inférieur au 11
                                    atout = TCard(TCard.TrumpRank.trump11)
                                    atout = strategyPlayCard.playAtoutInferieurCard(atout)
                                    if (atout.value != TCard.Value.undefined) return atout
                                }

                                else -> if (nbDefenseEnJeu > 1 && strategyPlayCard.numOfPlayerAtoutCards() >= seuilAtouts + 1) {
                                    // jouer un atout maître au hasard
                                    atout = strategyPlayCard.playRandomAtoutMaitreCard()
                                    if (atout.value != TCard.Value.undefined) return atout
                                }
                            }
                        }

                        3 -> {
                            when (playerData.numOfTimesAtoutEntame[player.value]) {
                                0 -> if (playerData.numOfAtoutsHorsExcuse >= 6) {
                                    if (playerData.numOfAtoutsHorsExcuse >= 8) {    // jouer le plus-bas-atout-maître
                                        atout = strategyPlayCard.playPlusBasAtoutMaitreCard()
                                        var nbAtoutsSuperieurs: Int = 0
                                        if (atout.value != TCard.Value.undefined && atout.value != TCard.Value.trump1) {
                                            val allTrumpsWithoutExcuse2: Array<TCard.TrumpRank> =
                                                TCard.TrumpRank.allDescendingValuesNoExcuse()
                                            for (trumpIdx in allTrumpsWithoutExcuse2!!) {
                                                val card: TCard = TCard(trumpIdx)
                                                // This counts the held and unplayed trumps that rank
                                                // below the chosen master and at 14 or above. The
                                                // descending order lets the loop stop at the first
                                                // rank below 14.
                                                if (trumpIdx < atout.trumpRank) {
                                                    if (trumpIdx < TCard.TrumpRank.trump14) break
                                                    if (isCardPlayed[card.value.value]) continue
                                                    if (playerData.hasCardInAtout[card.trumpRank.value]) nbAtoutsSuperieurs++
                                                }
                                            }
                                        }
                                        if (nbAtoutsSuperieurs >= 2 || (nbAtoutsSuperieurs >= 1 && playerData.numOfAtoutsHorsExcuse >= 9)) {
                                            // Faire tomber 1 ou 2 atouts Sup du Maître sans se griller pour autant
                                            atout = TCard(TCard.TrumpRank.trump4)
                                            atout = strategyPlayCard.playAtoutSuperieurCard(atout)
                                            if (atout.value != TCard.Value.undefined && atout.trumpRank < TCard.TrumpRank.trump11) return atout

                                            // si impossible, joue un atout inférieur au 11
                                            atout = TCard(TCard.TrumpRank.trump11)
                                            atout = strategyPlayCard.playAtoutInferieurCard(atout)
                                            if (atout.value != TCard.Value.undefined) return atout
                                        }

                                        // Si ses couleurs hors la longue sont maîtresses (ou une seule non maîtresse avec un singleton)
                                        if (playerData.isMaitreEnAtout && playerData.numOfSuiteAtoutsMaitres >= 3 && seuilAtouts <= 4) {
                                            val allClassicColors: Array<TCard.Suit> =
                                                TCard.Suit.allColorValues()
                                            var nbCouleursLongues: Int = 0
                                            var nbCouleursSingleton: Int = 0
                                            for (couleur in allClassicColors!!) {
                                                // These counters hold suits that are not the long
                                                // suit and in which the attacker is not master. A
                                                // singleton counts in both tallies. The attack goes
                                                // ahead only when such suits are absent, or when
                                                // there is exactly one of them and a singleton
                                                // exists among the checked suits.
                                                if (playerData.couleurLongue != TCard.Suit.undefined && couleur == playerData.couleurLongue) continue
                                                val num1: Int =
                                                    strategyPlayCard.numOfPlayerCardsInCouleur(
                                                        couleur
                                                    )
                                                if (num1 == 1) nbCouleursSingleton++
                                                if (num1 > 0 && !playerData.isMaitreDansLaCouleur[couleur.value]) nbCouleursLongues++
                                            }
                                            if (nbCouleursLongues == 0 || (nbCouleursLongues == 1 && nbCouleursSingleton == 1)) {
                                                // joue un atout entre le 4 et le 10
                                                atout = TCard(TCard.TrumpRank.trump4)
                                                atout = strategyPlayCard.playAtoutSuperieurCard(atout)
                                                if (atout.value != TCard.Value.undefined && atout.trumpRank < TCard.TrumpRank.trump11) return atout
                                            }
                                        }
                                    }
                                }

                                1 -> {
                                    if (nbDefenseAtoutsEpuises == 0 && nbDefenseEnJeu > 1) {
                                        atout = strategyPlayCard.playRandomAtoutMaitreCard()
                                        if (atout.value != TCard.Value.undefined) return atout
                                    }
                                }

                                else -> {
                                    if (nbDefenseEnJeu > 1) {
                                        atout = strategyPlayCard.playRandomAtoutMaitreCard()
                                        if (atout.value != TCard.Value.undefined) return atout
                                    }
                                }
                            }
                        }

                        0 -> {
                            atout = strategyPlayCard.playPlusHautAtoutCard()
                            // With no initial master, a trump lead is considered only when the
                            // attacker's highest trump has fewer than 3 trumps above it. The card
                            // returned here is only inspected, and a different card may then be
                            // played.
                            if (atout.value != TCard.Value.undefined && strategyPlayCard.getNumOfAtoutSuperieurCards(atout) < 3) {
                                when (playerData.numOfTimesAtoutEntame[player.value]) {
                                    0 -> {
                                        if (playerData.numOfAtoutsCardsDehors <= 11 && playerData.numOfAtoutsMajeurs >= 2 && playerData.numOfAtoutsMoyens >= 5) {
                                            // attaque Atout de mi-tas
                                            atout = TCard(TCard.TrumpRank.trump10)
                                            atout = strategyPlayCard.playAtoutSuperieurCard(atout)
                                            if (atout.value != TCard.Value.undefined) return atout
                                        }
                                        if (nbAtoutsDetenus >= 3 && playerData.numOfAtoutsMajeurs >= 2 && playerData.numOfAtoutsMoyens >= 5) {
                                            // attaque Atout de mi-tas
                                            atout = TCard(TCard.TrumpRank.trump10)
                                            atout = strategyPlayCard.playAtoutSuperieurCard(atout)
                                            if (atout.value != TCard.Value.undefined) return atout
                                        }
                                        if (nbAtoutsDetenus >= 2 && playerData.numOfAtoutsMajeurs >= 2 && (playerData.numOfAtoutsMoyens >= 6) && (playerData.numOfAtouts >= 10)) {  // attaque Atout supérieur au 8
                                            atout = TCard(TCard.TrumpRank.trump8)
                                            atout = strategyPlayCard.playAtoutSuperieurCard(atout)
                                            if (atout.value != TCard.Value.undefined) return atout
                                        }
                                    }

                                    1 -> if (playerData.numOfAtoutsCardsDehors <= 8 && playerData.numOfAtoutsMajeurs >= 2 && playerData.numOfAtoutsMoyens >= 5) {
                                        // attaque Atout de mi-tas
                                        atout = TCard(TCard.TrumpRank.trump10)
                                        atout = strategyPlayCard.playAtoutSuperieurCard(atout)
                                        if (atout.value != TCard.Value.undefined) return atout
                                    }

                                    else -> {}
                                }
                            }
                        }

                        1 -> {
                            when (playerData.numOfTimesAtoutEntame[player.value]) {
                                // The thresholds get stricter once the defence has found a void in
                                // a suit: every condition after the first requires
                                // bDefenseATrouveLaCoupe to be false.
                                0 -> if (playerData.numOfAtouts > 15) {    // jouer le plus-bas-atout-maître
                                    atout = strategyPlayCard.playPlusBasAtoutMaitreCard()
                                    if (atout.value != TCard.Value.undefined) return atout
                                } else if (playerData.numOfAtouts > 11 || (!bDefenseATrouveLaCoupe && playerData.numOfAtouts > 10 && playerData.numOfAtoutsMoyens >= 5 && playerData.numOfAtoutsMajeurs >= 2) || (!bDefenseATrouveLaCoupe && playerData.numOfAtouts > 9 && playerData.numOfAtoutsMoyens >= 7 && playerData.numOfAtoutsMajeurs >= 2) || (!bDefenseATrouveLaCoupe && playerData.numOfAtouts > 9 && playerData.numOfAtoutsMoyens >= 6 && playerData.numOfAtoutsMajeurs >= 3)
                                ) {
                                    // Il joue, si possible, un Atout inférieur au 14
                                    atout = TCard(TCard.TrumpRank.trump9)
                                    atout = strategyPlayCard.playAtoutSuperieurCard(atout)
                                    if (atout.value != TCard.Value.undefined && atout.trumpRank < TCard.TrumpRank.trump14) return atout
                                    // si impossible, Atout inférieur au 13
                                    atout = TCard(TCard.TrumpRank.trump13)
                                    atout = strategyPlayCard.playAtoutInferieurCard(atout)
                                    if (atout.value != TCard.Value.undefined) return atout
                                }

                                1 -> if (nbDefenseEnJeu > 1 && (bDefenseATrouveLaCoupe && playerData.numOfAtouts > 11 || !bDefenseATrouveLaCoupe && playerData.numOfAtouts > 10 || !bDefenseATrouveLaCoupe && playerData.numOfAtouts > 9 && playerData.numOfAtoutsMoyens >= 7)) {    // jouer le plus-bas-atout
                                    // The argument true is passed as given to
                                    // playPlusBasAtoutCard.
                                    atout = strategyPlayCard.playPlusBasAtoutCard(true)
                                    if (atout.value != TCard.Value.undefined) return atout
                                }

                                else -> {}
                            }
                        }

                        else -> {}
                    }
                }
            }
            return TCard(TCard.Value.undefined)
        } else {
            // The hunt is dropped here when the attacker holds the Petit, the Petit has already
            // fallen, or the defence has no trumps left.
            playerSavedData.chasserPetit = false
            return TCard(TCard.Value.undefined)
        }
    }

}
