package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TBid
import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TSignaling

class TStrategyPlayCardDefense {
    // NoJoueur du joueur courant,
    private var player: TPlayer.NoPosition = TPlayer.NoPosition.undefined

    // Liste de tous les joueurs
    private var allPlayers: ArrayList<TPlayer.NoPosition> = ArrayList()

    // Position d'entame en défense
    private var defenseEntamePosition = TEntamePositionType.devantPreneur

    // Tableau des cartes déjà jouées
    private var isCardPlayed = BooleanArray(0)

    // -----------------------------------------------------------------------------------------------
    // Type de la position d'entame de la défense
    // -----------------------------------------------------------------------------------------------
    enum class TEntamePositionType(val value: Int)
    {
        devantPreneur(0),
        duMilieu(1),
        duFond(2)
    }

    /**
     * On continue après avoir fait une signalisation petit en danger
     */
    private fun playDefenseSignalPetitEnDangerCard(playCardParams: TStrategyPlayCardParams): TCard
    {
        // Si on a une signalisation "Petit en danger" et si le preneur n'a pas tombé 1e atout
        // et si le petit n'est pas au chien
        // et si le petit n'est pas dans sa poignee
        if(!((playerData.nDefenseurSignalPetitEnDangerCouleur != TCard.Suit.undefined)
            && !isCardPlayed[TCard.Value.trump1.value]
            &&  !strategyPlayCard.hasChienGotCard(TCard(TCard.Value.trump1))
            &&  !strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1)) ) )
            // Every branch below relies on an active "Petit en danger" signal whose trump 1 is
            // still live and not seen in the chien or the taker's poignée; an undefined card tells
            // the caller to fall back to another strategy.
            return TCard(TCard.Value.undefined)

        var cardSignal = TCard(TCard.Value.undefined)

        // La couleur de la signalisation
        val nDefenseurSignalPetitEnDangerCouleur = playerData.nDefenseurSignalPetitEnDangerCouleur

        // Si le preneur a coupé dans cette couleur, on passe la main
        if (playerData.attaqueCoupe[nDefenseurSignalPetitEnDangerCouleur.value])
            // Once the attack is void and trumping in this suit, continuing it only feeds the
            // taker, so the signal is dropped.
            return TCard(TCard.Value.undefined)

        // Si on a 2 cartes ou moins et que la plus haute de sa couleur est un cavalier, on passe la main
        val cardPlusHaute = strategyPlayCard.playPlusHauteCouleurCard(nDefenseurSignalPetitEnDangerCouleur)
        // A doubleton headed by the cavalier is not continued: leading it would give up the
        // cavalier under the outstanding king or queen.
        if ((playerData.numOfCardsInCouleur[nDefenseurSignalPetitEnDangerCouleur.value] <= 2) &&
                (cardPlusHaute.value != TCard.Value.undefined) && (cardPlusHaute.rank == TCard.Rank.cavalier))
            return TCard(TCard.Value.undefined)

        // Recherche si un defenseur a l'honneur maitre
        var bAutreDefenseurIntouchee = false
        // Only another defender counts: this player is skipped even if it announced the major
        // honour itself.
        for (i in allPlayers.indices)
        {
            // position du joueur
            val playerPosition = allPlayers[i]

            // Si l'honneur maitre est chez un joueur
            if ((playerData.joueurType[playerPosition.value] == JoueurType.defense) &&
                    (playerPosition != player) &&
                    playerData.signalDefenseAnnonceHonneurMajeur[nDefenseurSignalPetitEnDangerCouleur.value][playerPosition.value])
            {
                bAutreDefenseurIntouchee = true
                break
            }
        }

        // Si on est maitre dans la couleur et que l'attaquant a fourni ou qu'on a 5 cartes ou moins, on continue
        if ( (playerData.numOfPlisInCouleur[nDefenseurSignalPetitEnDangerCouleur.value] > 0) &&
                (playerData.isMaitreDansLaCouleur[nDefenseurSignalPetitEnDangerCouleur.value] &&
                        (playerData.attaquantAFournit[nDefenseurSignalPetitEnDangerCouleur.value] ||
                                (playerData.numOfCardsInCouleur[nDefenseurSignalPetitEnDangerCouleur.value] <= 5))))
        {
            // On joue sa plus haute carte de la couleur
            val card = strategyPlayCard.playPlusHauteCouleurCard(nDefenseurSignalPetitEnDangerCouleur)

            // Si on a une carte a passer
            if (card.value != TCard.Value.undefined)
                return card
        }

        // Si l'attaque ne coupe pas la couleur et qu'un autre defenseur a annonce l'honneur majeur
        // On passe son honneur le plus haut
        if (!playerData.attaqueCoupe[nDefenseurSignalPetitEnDangerCouleur.value] &&
                bAutreDefenseurIntouchee &&
                (playerData.numOfCardsInCouleur[nDefenseurSignalPetitEnDangerCouleur.value] <= 5))
        {
            // Si on a une carte a passer
            cardSignal = strategyPlayCard.playPlusHautHonneurCouleurCard(nDefenseurSignalPetitEnDangerCouleur)
            // An undefined result means no honour is held in the suit, so the search falls through
            // to the king/cavalier/jack logic.
            if (cardSignal.value != TCard.Value.undefined)
                return cardSignal
        }

        // Si on a une signalisation Petit en danger, on continue
        cardSignal = TCard(nDefenseurSignalPetitEnDangerCouleur, TCard.Rank.king)
        val cardSignalCavalier = TCard(nDefenseurSignalPetitEnDangerCouleur, TCard.Rank.cavalier)
        val cardSignalJack = TCard(nDefenseurSignalPetitEnDangerCouleur, TCard.Rank.jack)

        // Si on n'a pas le roi et qu'il n'est pas tombé
        if (!hasPlayerGotCard(cardSignal) && !isCardPlayed[cardSignal.value.value])
        {
            // With both cavalier and jack but no king, the jack is led only from three cards or
            // more, keeping the cavalier behind it.
            if (hasPlayerGotCard(cardSignalCavalier) && hasPlayerGotCard(cardSignalJack))
            {
                // Si on a 3 cartes dans la couleur et qu'on a un valet
                if ((playerData.numOfCardsInCouleur[nDefenseurSignalPetitEnDangerCouleur.value] >= 3) &&
                        hasPlayerGotCard(cardSignalJack) && !isCardPlayed[cardSignalJack.value.value])
                    return cardSignalJack
            }
            else if (hasPlayerGotCard(cardSignalCavalier) || hasPlayerGotCard(cardSignalJack))
            {
                // Si on a 3 cartes dans la couleur ou moins
                if ((playerData.numOfCardsInCouleur[nDefenseurSignalPetitEnDangerCouleur.value] <= 3))
                {
                    // Si on a un valet
                    if (hasPlayerGotCard(cardSignalJack) && !isCardPlayed[cardSignalJack.value.value])
                        return cardSignalJack

                    // Si on a un cavalier seulement
                    if (hasPlayerGotCard(cardSignalCavalier) &&
                            !hasPlayerGotCard(cardSignalJack) &&
                            !isCardPlayed[cardSignalCavalier.value.value])
                        // A lone cavalier is led only when the jack is absent, so the jack is
                        // always preferred from a short holding.
                        return cardSignalCavalier
                }
            }
        }

        // Si on a le roi second
        if ((playerData.numOfCardsInCouleur[nDefenseurSignalPetitEnDangerCouleur.value] == 2) &&
            hasPlayerGotCard(cardSignal) && !isCardPlayed[cardSignal.value.value] &&
                // Si le joeur n'est pas void dans la couleur
                !playerData.adversaireCoupe[nDefenseurSignalPetitEnDangerCouleur.value])

            // On joue le roi
            return cardSignal

        // Sinon on joue la plus basse carte de la couleur
        val card = strategyPlayCard.playPlusBasseCouleurCard(nDefenseurSignalPetitEnDangerCouleur)
        // Si on a une carte dans cette couleur
        if (card.value != TCard.Value.undefined)
        {
            // On privilegie une signalisation positive d'entame
            val cardSignalisationEntame = playDefenseSignalisationEntameCard(card, playCardParams)
            // A positive lead signal replaces the lowest card when one is available; otherwise the
            // lowest card is returned as is.
            if (cardSignalisationEntame.value != TCard.Value.undefined)
                return cardSignalisationEntame
            return card
        }

        // Reached only when this player holds no card in the signalled suit.
        return TCard(TCard.Value.undefined)
    }

    /**
     * On joue une couleur courte
     */
    private fun playDefenseCouleurCourteCard(): TCard
    {
        // On essaye d'entamer une couleur courte, de la plus courte à la plus longue
        for (i in 0..3)
        {
            // Suits are scanned from index 0 (shortest) to 3 (longest); the first one passing
            // every filter below decides the lead.
            var suitShortestColor = playerData.couleursTrieesParLongueur[i]
            // Si on est en petite ou en garde et que la couleur n'est pas la plus longue
            // et que la couleur suivante a la même longueur
            // et que la couleur suivante a moins de cartes au chien
            if ((round.declarerBid < TBid.guardWithout) && (i < 3))
            {
                // For petite and garde only, when the next suit in length order is as long but had
                // fewer cards in the chien, that suit is tried instead; the swap is local to this
                // pass, so the same suit may be considered twice across iterations.
                if ((playerData.numOfCardsInCouleur[playerData.couleursTrieesParLongueur[i + 1].value] == playerData.numOfCardsInCouleur[playerData.couleursTrieesParLongueur[i].value])
                    && (playerData.numOfChienCardsInCouleur[playerData.couleursTrieesParLongueur[i + 1].value] < playerData.numOfChienCardsInCouleur[playerData.couleursTrieesParLongueur[i].value]))
                    suitShortestColor = playerData.couleursTrieesParLongueur[i + 1]
            }

            // Si la couleur est interdite, je passe
            if (isCouleurInterdite(suitShortestColor))
                // Forbidden suits, suits the taker opened, and the taker's fourth suit are never
                // led from here.
                continue

            // Si cette couleur a été entamée par le preneur, je passe mon tour
            if (playerData.couleurEntameeParPreneur[suitShortestColor.value])
                continue

            // Si c'est la 4e couleur du preneur, je passe
            if (playerData.nPreneur4emeCouleur != TCard.Suit.undefined && suitShortestColor == playerData.nPreneur4emeCouleur)
                continue

            // Si le R ou la Q est au chien
            // ou si j'ai le R et que j'entame du fond
            // ou si j'ai la Q dans une couleur pas encore jouée avec 2 cartes dehors, je passe
            if (playerData.isCardInChien[suitShortestColor.value][TCard.Rank.king.value] ||
                playerData.isCardInChien[suitShortestColor.value][TCard.Rank.queen.value] ||
                (playerData.hasCardInCouleur[suitShortestColor.value][TCard.Rank.king.value] &&
                        defenseEntamePosition == TEntamePositionType.duFond) ||
                (playerData.hasCardInCouleur[suitShortestColor.value][TCard.Rank.queen.value] &&
                        // Que la couleur n'ait pas encore été jouée
                            playerData.numOfPlisInCouleur[suitShortestColor.value] == 0
                            // Et qu'il reste 2 cartes dehors
                            && playerData.numOfCardsInCouleurDehors[suitShortestColor.value] == 2))
                // A king or queen in the chien, a king held when leading from the back, or an
                // unplayed suit with the queen and exactly 2 cards outside all make this suit
                // unattractive, so the next one is tried.
                continue

            val cardSignalKing = TCard(suitShortestColor, TCard.Rank.king)
            val cardSignalQueen = TCard(suitShortestColor, TCard.Rank.queen)
            val cardSignalCavalier = TCard(suitShortestColor, TCard.Rank.cavalier)
            val cardSignalJack = TCard(suitShortestColor, TCard.Rank.jack)

            // Si le preneur a joué le cavalier au premier tour dans cette couleur
            // et que la dame n'est pas tombée, je passe
            if (playerData.preneurAJoueCavalierAuPremierTour[suitShortestColor.value] &&
                    !isCardPlayed[cardSignalQueen.value.value])
                    // A cavalier played first by the taker with the queen still out suggests the
                    // queen is held behind, so the suit is avoided.
                    continue

            // Si la couleur a déjà été jouée
            // et si je suis maitre dans la couleur
            if (playerData.numOfPlisInCouleur[suitShortestColor.value] > 0 &&
                    playerData.isMaitreDansLaCouleur[suitShortestColor.value] && // Si le joueur n'est pas void dans la couleur
                    !playerData.attaqueCoupe[suitShortestColor.value] &&
                    playerData.numOfCardsInCouleurDehors[suitShortestColor.value] > 0)
            {
                // On joue le plus haut honneur de cette couleur
                val cardInCouleur = strategyPlayCard.playPlusHautHonneurCouleurCard(suitShortestColor)
                if (cardInCouleur.value != TCard.Value.undefined)
                    // A suit already played in which this player is master and the attack still
                    // follows is cashed with the highest honour.
                    return cardInCouleur
            }

            // Si la couleur n'a pas encore été jouée
            // et si je ne possede pas le roi
            // et si je possede la dame et le cavalier
            // et j'entame du fond
            if (!playerData.attaqueCoupe[suitShortestColor.value] && playerData.numOfPlisInCouleur[suitShortestColor.value] == 0 &&
                    playerData.numOfCardsInCouleurDehors[suitShortestColor.value] > 0 &&
                    !hasPlayerGotCard(cardSignalKing) && !isCardPlayed[cardSignalKing.value.value] &&
                    hasPlayerGotCard(cardSignalQueen) && !isCardPlayed[cardSignalQueen.value.value] &&
                    hasPlayerGotCard(cardSignalCavalier) && !isCardPlayed[cardSignalCavalier.value.value] &&
                    defenseEntamePosition == TEntamePositionType.duFond)
            {
                // Si je possede le valet
                // et si je n'ai pas encore joué le valet de cette couleur je joue le valet
                if (hasPlayerGotCard(cardSignalJack) && !isCardPlayed[cardSignalJack.value.value])
                    // This branch applies only when leading from the back into a fresh suit with
                    // queen and cavalier but no king; the jack is preferred, and the cavalier is
                    // led only if no jack is held.
                    return cardSignalJack
                // Sinon si je possede le cavalier
                // et si je n'ai pas encore joué le cavalier de cette couleur je joue le cavalier
                else if (hasPlayerGotCard(cardSignalCavalier) && !isCardPlayed[cardSignalCavalier.value.value])
                    return cardSignalCavalier
            }

            // Si le joeur n'est pas void dans la couleur
            if (!playerData.attaqueCoupe[suitShortestColor.value] && playerData.numOfCardsInCouleurDehors[suitShortestColor.value] > 0 &&
                    // Si je ne possede pas le roi
                    !hasPlayerGotCard(cardSignalKing) && !isCardPlayed[cardSignalKing.value.value])
            {
                // Si je possede le valet
                // et si je possede le cavalier, je joue le valet
                if (hasPlayerGotCard(cardSignalCavalier) && hasPlayerGotCard(cardSignalJack))
                {
                    // With both cavalier and jack the jack is led only from a doubleton; with
                    // three or more cards nothing is returned here and the later checks decide.
                    if ((playerData.numOfCardsInCouleur[suitShortestColor.value] < 3 &&
                            !isCardPlayed[cardSignalJack.value.value]))
                        return cardSignalJack
                }
                else if (hasPlayerGotCard(cardSignalCavalier) || hasPlayerGotCard(cardSignalJack))
                {
                    // Si j'ai moins de 3 cartes je joue l'un ou l'autre
                    if (playerData.numOfCardsInCouleur[suitShortestColor.value] < 3)
                    {
                        // Si je possede le valet
                        // et si je n'ai pas encore joué le valet de cette couleur je joue le valet
                        if (hasPlayerGotCard(cardSignalJack) && !isCardPlayed[cardSignalJack.value.value])
                            return cardSignalJack

                        // Si je possede le cavalier et pas le valet du même coup
                        // et si je n'ai pas encore joué le cavalier de cette couleur je joue le cavalier
                        if (hasPlayerGotCard(cardSignalCavalier) && !isCardPlayed[cardSignalCavalier.value.value] && !hasPlayerGotCard(cardSignalJack))
                            return cardSignalCavalier
                    }

                    // Si j'entame du fond avec 3 cartes ou moins et la dame, on privilegie toujours le valet
                    if ((defenseEntamePosition == TEntamePositionType.duFond) &&
                            (playerData.numOfCardsInCouleur[suitShortestColor.value] <= 3) &&
                            hasPlayerGotCard(cardSignalQueen) && !isCardPlayed[cardSignalQueen.value.value])
                    {
                        // Si je possede le valet
                        // et si je n'ai pas encore joué le valet de cette couleur je joue le valet
                        if (hasPlayerGotCard(cardSignalJack) && !isCardPlayed[cardSignalJack.value.value])
                            // From the back with the queen and at most 3 cards, the jack is still
                            // preferred, even when the suit has 3 cards and the shorter-holding
                            // rule above did not fire.
                            return cardSignalJack

                        // Si je possede le cavalier et pas le valet du même coup
                        // et si je n'ai pas encore joué le cavalier de cette couleur je joue le cavalier
                        if (hasPlayerGotCard(cardSignalCavalier) && !isCardPlayed[cardSignalCavalier.value.value] && !hasPlayerGotCard(cardSignalJack))
                            return cardSignalCavalier
                    }
                }
            }

            // Sinon si j'ai 2 cartes dans une couleur et que c'est le Roi, je joue le roi
            if ((playerData.numOfCardsInCouleur[suitShortestColor.value] == 2) && hasPlayerGotCard(cardSignalKing) &&
                !isCardPlayed[cardSignalKing.value.value] &&
                // Si le joeur n'est pas void dans la couleur
                !playerData.adversaireCoupe[suitShortestColor.value])
                // A doubleton king is led only while no opponent is cutting the suit, so it cannot
                // be trumped.
                return cardSignalKing

            // Par defaut je joue la plus petite carte de cette couleur
            var cardSignalisation = TCard(TCard.Value.undefined)
            // The default card depends on the signalling convention: none plays the lowest
            // non-honour; odd/even and FFT may play a card above the 5 instead; other conventions
            // leave it undefined and the suit is skipped.
            when (game.signaling)
            {
                TSignaling.none ->
                {
                    // Si pas de signalisation, je joue la plus petite carte non honneur de la couleur
                    cardSignalisation = playPlusBasseCouleurNonHonneurCard(suitShortestColor)
                }

                TSignaling.oddeven, TSignaling.fft ->
                {
                    // Hors jeu à 5, si je n'ai ni le roi ni la dame,
                    // ou si le roi ou la dame est au chien, je joue une carte au dessus du 5
                    if ((game.gameType != TGameType.players5))
                    {
                        // Outside 5-player games, holding neither king nor queen, or seeing one in
                        // the chien, calls for a card above the 5 in this suit.
                        if ((!hasPlayerGotCard(cardSignalKing) && !hasPlayerGotCard(cardSignalQueen)) ||
                                playerData.isCardInChien[suitShortestColor.value][TCard.Rank.king.value] ||
                                playerData.isCardInChien[suitShortestColor.value][TCard.Rank.queen.value])

                            cardSignalisation = strategyPlayCard.playCouleurSuperieurCard(
                                TCard(
                                    suitShortestColor,
                                    TCard.Rank.five
                                )
                            )
                        else
                            cardSignalisation = playPlusBasseCouleurNonHonneurCard(suitShortestColor)
                    }
                    else
                    {
                        cardSignalisation = playPlusBasseCouleurNonHonneurCard(suitShortestColor)
                    }
                }

                else ->
                {
                }
            }

            // Si la carte ne dépasse pas le valet, je la joue
            if ((cardSignalisation.value != TCard.Value.undefined) && (cardSignalisation.rank <= TCard.Rank.jack))
                // Only cards up to the jack are led as the default; anything higher, or no card at
                // all, moves on to the next suit.
                return cardSignalisation
        }

        // Par defaut on retourne une carte vide
        return TCard(TCard.Value.undefined)
    }
}
