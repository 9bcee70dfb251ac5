package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TAILevel
import com.talvemex.android.jeudetarot.TGame.TBid
import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TDeclaredHandful
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TPlayer

import java.util.EnumSet

/**
 * Defensive card choice for a tarot hand: given the led suit, picks which card of that suit a
 * defender plays, reading per-round deductions from playerData and trick state from the fields
 * below.
 */
class TStrategyPlayCardDefense
{
    lateinit var playerData: TStrategyPlayCardPlayerData

    lateinit var strategyPlayCard: TStrategyPlayCard

    private var playerIndex: Int = 0
    // Zero-based index of the current trick; round.tricks[pli] is the trick being played and
    // round.numOfCardsInHand - pli - 1 is the number of tricks left after this one.
    private var pli: Int = 0 // 0 based...

    private var unDefenseurSuivantCoupe = false
    private var unDefenseurSuivantPretACouper = false

    private var player: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var allPlayers: ArrayList<TPlayer.NoPosition> = ArrayList()
    private var remainingPlayers: ArrayList<TPlayer.NoPosition> = ArrayList()
    private var entamePlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var lastPlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var winnerPlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined

    private var entameCard: TCard = TCard(TCard.Value.undefined)
    private var winnerCard: TCard = TCard(TCard.Value.undefined)

    // Indexed by TCard.Value.value; an empty array until filled, so any read before setup throws
    // an index exception.
    private var isCardPlayed: BooleanArray = BooleanArray(0)

    // Seat roles relative to the declarer; several rules below only fire when player equals one of
    // these.
    private var joueurDevantPreneur: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var joueurApresPreneur: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var joueurDuMilieu: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var joueurDuFond: TPlayer.NoPosition = TPlayer.NoPosition.undefined

    // Returns the card to play when following suit as a defender. The five-player game takes its
    // own branch, then the case where the attack has already played in the trick, then
    // trump-winner and general cases. A result whose value is undefined means no card was chosen.
    private fun playDefenseCouleurCard(suit: TCard.Suit,
            bDebordement: Boolean, playCardParams: TStrategyPlayCardParams): TCard
    {
        var d = TCard(TCard.Value.undefined)
        var c: TCard
        // Honour cards of the led suit built once and reused in the card-ownership tests and as
        // direct return values below.
        val kc = TCard(suit, TCard.Rank.king)
        val qc = TCard(suit, TCard.Rank.queen)
        val cc = TCard(suit, TCard.Rank.cavalier)
        val jc = TCard(suit, TCard.Rank.jack)

        // Jeu à 5.
        if (game.gameType == TGameType.players5)
        {
            // Five-player game: the called card's suit needs its own handling while the called
            // card is still out, because the declarer's partner is not yet known.
            if (suit == round.declarerPartnerCard.suit &&
                    !isCardPlayed[round.declarerPartnerCard.value.value])
            {
                // Couleur de la carte appelée, qui n'est pas encore tombée.
                if (winnerCard.isTrump &&
                        playerData.joueurType[winnerPlayer.value] == JoueurType.defense &&
                        playerData.playerCoupe[suit.value][winnerPlayer.value] &&
                        (round.declarerPartner == round.declarer || playerData.preneurDejaJoue ||
                                playerData.numOfPlisInCouleur[suit.value] == 0 || player == lastPlayer))
                {
                    d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                    if (d.value != TCard.Value.undefined)
                        return d
                }

                // Default is the lowest card, so no honour is given away in the called suit.
                d = strategyPlayCard.playPlusBasseCouleurCard(suit)

                // Sauver un honneur avec l'Excuse.
                if (d.value != TCard.Value.undefined && d.rank >= TCard.Rank.cavalier &&
                        playerData.numOfPlisInCouleur[suit.value] == 0)
                {
                    // Only worth keeping an honour by playing the Excuse when we master the suit
                    // outside this trick or hold its queen.
                    if (playerData.isMaitreDansLaCouleurHorsPli[suit.value] ||
                            hasPlayerGotCard(TCard(suit, TCard.Rank.queen)))
                    {
                        if (playerData.hasExcuse &&
                                !isCardPlayed[TCard.Value.excuse.value])
                        {
                            c = strategyPlayCard.playExcuseCard()
                            if (c.value != TCard.Value.undefined)
                                d = c
                        }
                    }
                }

                // Sitting just before the declarer, who plays last, on a non-trump winner:
                // overtake so the declarer has to spend more.
                if (player == joueurDevantPreneur &&
                        lastPlayer == round.declarer && !winnerCard.isTrump)
                {
                    d = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                }

                return d
            }

            // Partenaire du preneur probable gagnant le pli.
            if (round.declarerPartner == TPlayer.NoPosition.undefined &&
                    playerData.nPartenairePreneurProbable != TPlayer.NoPosition.undefined &&
                    winnerPlayer == playerData.nPartenairePreneurProbable &&
                    (winnerCard.isTrump ||
                            strategyPlayCard.playCouleurSuperieurCard(winnerCard).value == TCard.Value.undefined))
            {
                d = strategyPlayCard.playPlusBasseCouleurCard(suit)

                if (d.value != TCard.Value.undefined && d.rank >= TCard.Rank.cavalier &&
                        playerData.numOfPlisInCouleur[suit.value] == 0)
                {
                    if (playerData.isMaitreDansLaCouleurHorsPli[suit.value] ||
                            hasPlayerGotCard(TCard(suit, TCard.Rank.queen)))
                    {
                        if (playerData.hasExcuse &&
                                !isCardPlayed[TCard.Value.excuse.value])
                        {
                            c = strategyPlayCard.playExcuseCard()
                            if (c.value != TCard.Value.undefined)
                                return c
                        }
                    }
                }

                return d
            }

            // When both the declarer and the partner (known or probable) are out of trumps,
            // honours can be cashed without fear of being ruffed by the attack.
            val bAtoutsPreneurEpuises = playerData.isAtoutsEpuises[round.declarer.value]
            var bAtoutsPartenaireEpuises = false

            if (round.declarerPartner != TPlayer.NoPosition.undefined)
                bAtoutsPartenaireEpuises = playerData.isAtoutsEpuises[round.declarerPartner.value]
            // With no partner revealed yet, the probable partner's trump state stands in for it.
            if (round.declarerPartner == TPlayer.NoPosition.undefined &&
                    playerData.nPartenairePreneurProbable != TPlayer.NoPosition.undefined)
            {
                bAtoutsPartenaireEpuises = playerData.isAtoutsEpuises[
                        playerData.nPartenairePreneurProbable.value]
            }

            if (bAtoutsPreneurEpuises && bAtoutsPartenaireEpuises)
            {
                if (playerData.attaqueDejaJoue)
                {
                    if (playerData.joueurType[winnerPlayer.value] != JoueurType.defense)
                    {
                        if (!winnerCard.isTrump)
                        {
                            // Overtake, but drop to the card just below our top honour when it is
                            // at least a jack and more higher cards are out than we hold low
                            // cards. That keeps the top honour for later.
                            d = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                            if (d.value != TCard.Value.undefined)
                            {
                                c = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                                if (c.value != TCard.Value.undefined)
                                {
                                    c = strategyPlayCard.playCouleurInferieurCard(c)
                                    if (c.value != TCard.Value.undefined &&
                                            c.rank >= TCard.Rank.jack &&
                                            getNumOfCouleurSuperieurCardsDehors(c) >
                                            strategyPlayCard.numOfPlayerCartesBassesInCouleur(suit))
                                    {
                                        return c
                                    }
                                }
                                return d
                            }

                            // Higher cards still out mean the attack's winner can be beaten later,
                            // so our top honour goes now.
                            if (getNumOfCouleurSuperieurCardsDehors(winnerCard) > 0)
                            {
                                d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                                if (d.value != TCard.Value.undefined)
                                    return d
                            }
                        }

                        return strategyPlayCard.playPlusBasseCouleurCard(suit)
                    }

                    // No card of this suit left outside: our top honour can no longer be
                    // overtaken.
                    if (playerData.numOfCardsInCouleurDehors[suit.value] == 0)
                    {
                        d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                        if (d.value != TCard.Value.undefined)
                            return d
                    }

                    return strategyPlayCard.playPlusBasseCouleurCard(suit)
                }

                if (playerData.isMaitreDansLaCouleur[suit.value])
                {
                    d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                    if (d.value != TCard.Value.undefined)
                        return d
                }

                return strategyPlayCard.playPlusBasseCouleurCard(suit)
            }

            // A trump is winning the trick. With the attack winning, an honour is thrown only if a
            // following defender can overruff.
            if (winnerCard.isTrump)
            {
                if (playerData.joueurType[winnerPlayer.value] != JoueurType.defense)
                {
                    // Atouts supérieurs au gagnant encore dehors.
                    var dc = 0
                    for (rank in TCard.TrumpRank.allDescendingValuesNoExcuse())
                    {
                        val trumpCard = TCard(rank)
                        if (trumpCard.trumpRank <= winnerCard.trumpRank)
                            break

                        if (!isCardPlayed[trumpCard.value.value] &&
                                !playerData.isAtoutCardInChien[trumpCard.trumpRank.value] &&
                                !strategyPlayCard.hasPreneurPoigneeGotCard(trumpCard))
                        {
                            dc++
                        }
                    }

                    if (dc > 0 && (round.declarerPartner != TPlayer.NoPosition.undefined ||
                                    playerData.nPartenairePreneurProbable != TPlayer.NoPosition.undefined))
                    {
                        // Throw points only when some later defender, other than the probable
                        // partner, is void in the suit, still has trumps and is not known to be
                        // unable to overtrump.
                        for (position in remainingPlayers)
                        {
                            if (playerData.joueurType[position.value] != JoueurType.defense ||
                                    playerData.nPartenairePreneurProbable != TPlayer.NoPosition.undefined &&
                                    position == playerData.nPartenairePreneurProbable ||
                                    !playerData.playerCoupe[suit.value][position.value] ||
                                    playerData.isAtoutsEpuises[position.value] ||
                                    playerData.nePeutPasMonterSurAtout[position.value].value != TCard.Value.undefined)
                            {
                                continue
                            }

                            d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                            if (d.value != TCard.Value.undefined)
                                return d
                        }
                    }

                    return strategyPlayCard.playPlusBasseCouleurCard(suit)
                }

                // A defender is winning with a trump. The honour is risky only if a later attacker
                // (or the probable partner) can still ruff.
                var bYaUnRisquePremierDefenseurSurCouleur = false

                for (position in remainingPlayers)
                {
                    if (playerData.joueurType[position.value] == JoueurType.defense &&
                            (round.declarerPartner != TPlayer.NoPosition.undefined ||
                                    playerData.nPartenairePreneurProbable == TPlayer.NoPosition.undefined ||
                                    position != playerData.nPartenairePreneurProbable) ||
                            !playerData.playerCoupe[suit.value][position.value] ||
                            playerData.isAtoutsEpuises[position.value])
                    {
                        continue
                    }

                    bYaUnRisquePremierDefenseurSurCouleur = true
                    break
                }

                if (!bYaUnRisquePremierDefenseurSurCouleur &&
                        playerData.numOfCardsInCouleurDehors[suit.value] > 0 &&
                        playerData.attaqueDejaJoue &&
                        (round.declarerPartner != TPlayer.NoPosition.undefined ||
                                playerData.nPartenairePreneurProbable != TPlayer.NoPosition.undefined &&
                                playerData.nPartenairePreneurProbable != winnerPlayer))
                {
                    d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                    if (d.value != TCard.Value.undefined)
                        return d
                }

                return strategyPlayCard.playPlusBasseCouleurCard(suit)
            }

            // The attack led. numWaitPetits counts the tricks left in which the attack can still
            // spend trumps, which sets when to cash honours.
            if (playerData.joueurType[entamePlayer.value] == JoueurType.attaque)
            {
                var numWaitPetits = if (playerData.isDefenseAtoutsEpuises)
                    playerData.numOfAtoutsCardsDehors else 0

                // A declared handful shows the declarer's trumps, so the shown unplayed trumps
                // replace the generic estimate.
                if (round.getHandful(round.declarer) >= TDeclaredHandful.simple)
                {
                    // Atouts de la poignée du preneur pas encore joués.
                    var dc = 0
                    for (rank in TCard.TrumpRank.allDescendingValues())
                    {
                        val trumpCard = TCard(rank)
                        if (!isCardPlayed[trumpCard.value.value] &&
                                strategyPlayCard.hasPreneurPoigneeGotCard(trumpCard))
                        {
                            dc++
                        }
                    }

                    numWaitPetits = dc
                }

                if (playerData.isDefenseAtoutsEpuises &&
                        numWaitPetits < playerData.numOfAtoutsCardsDehors)
                {
                    numWaitPetits = playerData.numOfAtoutsCardsDehors
                }

                // Example: with 15 cards in hand on pli 10, 4 tricks remain; if numWaitPetits >=
                // 4, no later trick is safe from the trumps, so cash now.
                if (round.numOfCardsInHand - pli - 1 <= numWaitPetits)
                {
                    d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                    if (d.value != TCard.Value.undefined && !winnerCard.isTrump &&
                            (d.rank > winnerCard.rank || !isPreneurMaitre()))
                    {
                        return d
                    }
                }

                // Partner out of trumps, or declarer alone: the declarer is the only one who can
                // still ruff the suit.
                if (bAtoutsPartenaireEpuises || round.declarerPartner == round.declarer)
                {
                    if (playerData.numOfCardsInCouleurDehors[suit.value] == 0)
                    {
                        d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                        if (d.value != TCard.Value.undefined)
                            return d
                    }

                    if (playerData.joueurType[winnerPlayer.value] == JoueurType.attaquePartenaire &&
                            !isCouleurCardMaitre(winnerCard))
                    {
                        d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                        if (d.value != TCard.Value.undefined)
                            return d
                    }

                    if (!playerData.attaqueDejaJoue)
                    {
                        if (player == lastPlayer)
                        {
                            d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                            if (d.value != TCard.Value.undefined &&
                                    (d.rank > winnerCard.rank ||
                                            playerData.joueurType[winnerPlayer.value] == JoueurType.attaquePartenaire))
                                return d
                        }

                        // Before the attack plays, a cheap overtake (ten or lower) takes the lead
                        // without spending an honour.
                        d = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                        if (d.value != TCard.Value.undefined && d.rank <= TCard.Rank.ten)
                            return d
                    }

                    if (playerData.isMaitreDansLaCouleur[suit.value] &&
                            playerData.numOfSuiteMaitresDansLaCouleur[suit.value] >= 2 &&
                            !playerData.attaqueCoupe[suit.value])
                    {
                        d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                        if (d.value != TCard.Value.undefined)
                            return d
                    }

                    d = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                    if (d.value != TCard.Value.undefined)
                    {
                        c = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                        if (c.value != TCard.Value.undefined)
                        {
                            c = strategyPlayCard.playCouleurInferieurCard(c)
                            if (c.value != TCard.Value.undefined && c.rank >= TCard.Rank.jack &&
                                    getNumOfCouleurSuperieurCardsDehors(c) >
                                    strategyPlayCard.numOfPlayerCartesBassesInCouleur(suit))
                            {
                                return c
                            }
                        }
                        return d
                    }

                    // This result is discarded and control falls through to the checks below.
                    strategyPlayCard.playPlusBasseCouleurCard(suit)
                }

                if (playerData.isMaitreDansLaCouleur[suit.value] &&
                        playerData.numOfPlisInCouleur[suit.value] <= 1 &&
                        playerData.numOfSuiteMaitresDansLaCouleur[suit.value] >= 2 &&
                        !playerData.attaqueCoupe[suit.value])
                {
                    d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                    if (d.value != TCard.Value.undefined)
                        return d
                }

                if (playerData.isMaitreDansLaCouleur[suit.value] &&
                        playerData.numOfPlisInCouleur[suit.value] == 0 &&
                        !playerData.attaqueCoupe[suit.value] &&
                        (round.declarerPartner == TPlayer.NoPosition.undefined || lastPlayer != round.declarerPartner))
                {
                    // Trick points threshold grows by 5 for each card already played (each low
                    // card counts half a point at 5 points per unit). Example: playerIndex 3 needs
                    // scorePoints >= 35.
                    if (round.tricks[pli].scorePoints >= (playerIndex - 1) * 5 + 25)
                    {
                        d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                        if (d.value != TCard.Value.undefined)
                            return d
                    }

                    if (playerData.attaqueDejaJoue)
                    {
                        d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                        if (d.value != TCard.Value.undefined)
                        {
                            c = strategyPlayCard.playCouleurInferieurCard(d)
                            if (c.value != TCard.Value.undefined && c.rank >= TCard.Rank.jack &&
                                    (playerData.joueurType[winnerPlayer.value] == JoueurType.defense ||
                                            c.rank > winnerCard.rank))
                            {
                                return c
                            }
                        }
                    }

                    d = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                    if (d.value != TCard.Value.undefined && d.rank <= TCard.Rank.ten)
                        return d

                    if (player == lastPlayer || round.declarerPartner != TPlayer.NoPosition.undefined &&
                            lastPlayer == round.declarerPartner)
                    {
                        d = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                        if (d.value != TCard.Value.undefined)
                        {
                            c = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                            if (c.value != TCard.Value.undefined)
                            {
                                c = strategyPlayCard.playCouleurInferieurCard(c)
                                if (c.value != TCard.Value.undefined && c.rank >= TCard.Rank.jack &&
                                        getNumOfCouleurSuperieurCardsDehors(c) >
                                        strategyPlayCard.numOfPlayerCartesBassesInCouleur(suit))
                                {
                                    return c
                                }
                            }
                            return d
                        }
                    }

                    c = strategyPlayCard.playPlusBasseCouleurCard(suit)
                    if (c.value != TCard.Value.undefined && c.rank <= TCard.Rank.ten)
                        return c

                    c = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                    if (c.value != TCard.Value.undefined)
                        return c
                    return strategyPlayCard.playPlusBasseCouleurCard(suit)
                }

                if (playerData.isMaitreDansLaCouleur[suit.value] &&
                        !playerData.attaqueCoupe[suit.value])
                {
                    d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                    if (d.value != TCard.Value.undefined)
                        return d
                }

                d = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                if (d.value != TCard.Value.undefined && d.rank <= TCard.Rank.ten)
                    return d
                return strategyPlayCard.playPlusBasseCouleurCard(suit)
            }

            // The declarer's partner led.
            if (playerData.joueurType[entamePlayer.value] == JoueurType.attaquePartenaire)
            {
                if (bAtoutsPreneurEpuises)
                {
                    if (playerData.isMaitreDansLaCouleur[suit.value])
                    {
                        d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                        if (d.value != TCard.Value.undefined)
                            return d
                    }

                    if (!playerData.attaqueDejaJoue)
                    {
                        if (playerData.joueurType[winnerPlayer.value] == JoueurType.defense &&
                                isCouleurCardMaitre(winnerCard))
                        {
                            d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                            if (d.value != TCard.Value.undefined)
                                return d
                        }

                        if (playerData.joueurType[winnerPlayer.value] != JoueurType.defense)
                        {
                            d = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                            if (d.value != TCard.Value.undefined && d.rank <= TCard.Rank.ten)
                                return d
                        }

                        if (playerData.playerCoupe[suit.value][round.declarer.value])
                        {
                            d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                            if (d.value != TCard.Value.undefined)
                                return d
                        }

                        // This result is discarded; the code continues to the top-honour attempt
                        // below.
                        strategyPlayCard.playPlusBasseCouleurCard(suit)
                    }

                    d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                    if (d.value != TCard.Value.undefined)
                        return d

                    // This result is discarded, so control falls through to the master-suit check.
                    strategyPlayCard.playPlusBasseCouleurCard(suit)
                }

                if (playerData.isMaitreDansLaCouleur[suit.value] &&
                        playerData.numOfPlisInCouleur[suit.value] == 0 &&
                        playerData.numOfCardsInCouleur[suit.value] <= 3 &&
                        !playerData.attaqueCoupe[suit.value])
                {
                    d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                    if (d.value != TCard.Value.undefined)
                        return d
                }

                if (!playerData.attaqueDejaJoue)
                {
                    if (player == lastPlayer)
                    {
                        d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                        if (d.value != TCard.Value.undefined &&
                                (d.rank > winnerCard.rank ||
                                        playerData.joueurType[winnerPlayer.value] == JoueurType.attaque))
                            return d
                    }

                    if (playerData.joueurType[winnerPlayer.value] != JoueurType.defense)
                    {
                        if (playerData.isMaitreDansLaCouleur[suit.value] &&
                                playerData.numOfPlisInCouleur[suit.value] == 1 &&
                                !playerData.attaqueCoupe[suit.value])
                        {
                            d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                            if (d.value != TCard.Value.undefined)
                                return d
                        }

                        d = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                        if (d.value != TCard.Value.undefined && d.rank <= TCard.Rank.ten)
                            return d
                        return strategyPlayCard.playPlusBasseCouleurCard(suit)
                    }

                    if (!winnerCard.isTrump &&
                            (round.declarerPartner != TPlayer.NoPosition.undefined ||
                                    playerData.nPartenairePreneurProbable != TPlayer.NoPosition.undefined &&
                                    winnerPlayer != playerData.nPartenairePreneurProbable) &&
                            getNumOfCouleurSuperieurCardsDehors(winnerCard) == 0 &&
                            playerData.numOfPlisInCouleur[suit.value] <= 1 &&
                            playerData.numOfCardsInCouleur[suit.value] <= 3 &&
                            !playerData.attaqueCoupe[suit.value])
                    {
                        d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                        if (d.value != TCard.Value.undefined)
                            return d
                    }

                    return strategyPlayCard.playPlusBasseCouleurCard(suit)
                }

                if (playerData.joueurType[winnerPlayer.value] == JoueurType.defense &&
                        (round.declarerPartner != TPlayer.NoPosition.undefined ||
                                playerData.nPartenairePreneurProbable == TPlayer.NoPosition.undefined ||
                                winnerPlayer != playerData.nPartenairePreneurProbable))
                {
                    d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                    if (d.value != TCard.Value.undefined)
                        return d
                }

                return strategyPlayCard.playPlusBasseCouleurCard(suit)
            }

            // A defender led in the five-player game.
            if (playerData.isMaitreDansLaCouleur[suit.value] &&
                    playerData.numOfPlisInCouleur[suit.value] == 0 &&
                    playerData.numOfCardsInCouleur[suit.value] <= 3 &&
                    !playerData.attaqueCoupe[suit.value])
            {
                d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                if (d.value != TCard.Value.undefined)
                    return d
            }

            if (!playerData.attaqueDejaJoue)
            {
                if (player == lastPlayer)
                {
                    d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                    if (d.value != TCard.Value.undefined &&
                            (d.rank > winnerCard.rank ||
                                    playerData.joueurType[winnerPlayer.value] == JoueurType.defense &&
                                    (round.declarerPartner != TPlayer.NoPosition.undefined ||
                                            playerData.nPartenairePreneurProbable != TPlayer.NoPosition.undefined &&
                                            playerData.nPartenairePreneurProbable != winnerPlayer)))
                        return d
                }

                if (playerData.joueurType[winnerPlayer.value] != JoueurType.defense)
                {
                    if (playerData.isMaitreDansLaCouleur[suit.value] &&
                            playerData.numOfPlisInCouleur[suit.value] <= 1 &&
                            !playerData.attaqueCoupe[suit.value])
                    {
                        d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                        if (d.value != TCard.Value.undefined)
                            return d
                    }

                    d = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                    if (d.value != TCard.Value.undefined && d.rank <= TCard.Rank.ten)
                        return d
                    return strategyPlayCard.playPlusBasseCouleurCard(suit)
                }

                if (!winnerCard.isTrump &&
                        (round.declarerPartner != TPlayer.NoPosition.undefined ||
                                playerData.nPartenairePreneurProbable != TPlayer.NoPosition.undefined &&
                                winnerPlayer != playerData.nPartenairePreneurProbable) &&
                        getNumOfCouleurSuperieurCardsDehors(winnerCard) == 0 &&
                        playerData.numOfPlisInCouleur[suit.value] <= 1 &&
                        playerData.numOfCardsInCouleur[suit.value] <= 3 &&
                        !playerData.attaqueCoupe[suit.value])
                {
                    d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                    if (d.value != TCard.Value.undefined)
                        return d
                }

                return strategyPlayCard.playPlusBasseCouleurCard(suit)
            }

            if (playerData.isMaitreDansLaCouleur[suit.value])
            {
                d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                if (d.value != TCard.Value.undefined)
                    return d
            }

            if (playerData.joueurType[winnerPlayer.value] == JoueurType.defense &&
                    (round.declarerPartner != TPlayer.NoPosition.undefined ||
                            playerData.nPartenairePreneurProbable == TPlayer.NoPosition.undefined ||
                            winnerPlayer != playerData.nPartenairePreneurProbable))
            {
                d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                if (d.value != TCard.Value.undefined)
                    return d
            }

            return strategyPlayCard.playPlusBasseCouleurCard(suit)
        }

        // Three or four player game from here on. The attack has already played in this trick.
        if (playerData.attaqueDejaJoue)
        {
            // An opponent has ruffed this trick.
            if (playerData.adversaireACoupe)
            {
                if (playerData.joueurType[winnerPlayer.value] != JoueurType.defense)
                {
                    // Le preneur peut-il encore monter sur l'atout gagnant ?
                    var bE1PreneurPeutMonterAuGagnant = false

                    if (playerData.numOfAtoutsCardsDehors > 0)
                    {
                        var dc = if (playerData.playerHasCard[round.declarer.value][TCard.Value.trump21.value]) 1 else 0
                        if (playerData.playerHasCard[round.declarer.value][TCard.Value.trump1.value])
                            dc++
                        if (playerData.playerHasCard[round.declarer.value][TCard.Value.excuse.value])
                            dc++

                        if (winnerCard.isTrump)
                        {
                            for (rank in TCard.TrumpRank.allDescendingValuesNoExcuse())
                            {
                                val trumpCard = TCard(rank)
                                if (!isCardPlayed[trumpCard.value.value] &&
                                        trumpCard.trumpRank > winnerCard.trumpRank &&
                                        !strategyPlayCard.hasPreneurPoigneeGotCard(trumpCard) &&
                                        !hasPlayerGotCard(trumpCard) &&
                                        !strategyPlayCard.hasChienGotCard(trumpCard))
                                {
                                    for (position in remainingPlayers)
                                    {
                                        if (playerData.joueurType[position.value] == JoueurType.defense &&
                                                position != player &&
                                                !playerData.isAtoutsEpuises[position.value])
                                        {
                                            // With no known overtrump limit for this defender, any
                                            // higher unseen trump counts. The 21 counts only if
                                            // the declarer holds an oudler or showed the Excuse
                                            // without the 21 in the handful.
                                            if (playerData.nePeutPasMonterSurAtout[position.value].value ==
                                                    TCard.Value.undefined)
                                            {
                                                if (trumpCard.value != TCard.Value.trump21 || dc > 0)
                                                {
                                                    bE1PreneurPeutMonterAuGagnant = true
                                                    continue
                                                }

                                                if (round.getHandful(round.declarer) >= TDeclaredHandful.simple)
                                                {
                                                    if (!strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump21)))
                                                    {
                                                        if (strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.excuse)))
                                                        {
                                                            bE1PreneurPeutMonterAuGagnant = true
                                                            continue
                                                        }
                                                    }
                                                }
                                            }
                                            else if (playerData.nePeutPasMonterSurAtout[position.value].trumpRank >
                                                    winnerCard.trumpRank)
                                            {
                                                // Atouts que ce défenseur ne peut plus avoir.
                                                val lowerRanks = EnumSet.noneOf(TCard.TrumpRank::class.java)
                                                for (lowerRank in TCard.TrumpRank.allDescendingValuesNoExcuse())
                                                {
                                                    if (lowerRank <= playerData.nePeutPasMonterSurAtout[position.value].trumpRank)
                                                    {
                                                        if (lowerRank <= TCard.TrumpRank.trump1)
                                                            break
                                                        lowerRanks.add(lowerRank)
                                                    }
                                                }

                                                for (lowerRank in lowerRanks.reversed())
                                                {
                                                    val lowerCard = TCard(lowerRank)
                                                    if (!isCardPlayed[lowerCard.value.value] &&
                                                            lowerCard.trumpRank > winnerCard.trumpRank &&
                                                            !strategyPlayCard.hasPreneurPoigneeGotCard(lowerCard) &&
                                                            !strategyPlayCard.hasChienGotCard(lowerCard))
                                                    {
                                                        // The defender's probable smallest trump already
                                                        // sits above lowerCard, so that card cannot be with
                                                        // this defender; stop looking.
                                                        if (playerData.cPlusPetitAtoutProbable[position.value].value !=
                                                                TCard.Value.undefined &&
                                                                lowerCard.trumpRank <=
                                                                playerData.cPlusPetitAtoutProbable[position.value].trumpRank)
                                                        {
                                                            break
                                                        }
                                                        bE1PreneurPeutMonterAuGagnant = true
                                                        break
                                                    }
                                                    if (lowerCard.trumpRank <= winnerCard.trumpRank)
                                                        break
                                                }
                                            }
                                        }
                                    }
                                }

                                // Trumps are scanned high to low, so nothing at or below the
                                // winner's rank can overtrump.
                                if (trumpCard.trumpRank <= winnerCard.trumpRank)
                                    break
                            }
                        }
                    }

                    // Feed an honour to a later defender who can ruff or overruff, unless the
                    // defence is out of trumps or we play last.
                    if (!playerData.isDefenseAtoutsEpuises &&
                            (!winnerCard.isTrump || bE1PreneurPeutMonterAuGagnant) &&
                            player != lastPlayer)
                    {
                        for (position in remainingPlayers)
                        {
                            if (playerData.joueurType[position.value] != JoueurType.defense)
                                continue

                            if (playerData.playerCoupe[suit.value][position.value] &&
                                    (!winnerCard.isTrump ||
                                            playerData.nePeutPasMonterSurAtout[position.value].value == TCard.Value.undefined ||
                                            playerData.nePeutPasMonterSurAtout[position.value].trumpRank > winnerCard.trumpRank) &&
                                    !playerData.isAtoutsEpuises[position.value])
                            {
                                d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                                if (d.value != TCard.Value.undefined)
                                {
                                    // With no trumps of our own and the Excuse in hand, the Excuse
                                    // is kept for a later trick if another suit has a weak card to
                                    // throw. Otherwise the honour goes now.
                                    if (d.rank >= TCard.Rank.cavalier && playerData.hasExcuse &&
                                            !isCardPlayed[TCard.Value.excuse.value] &&
                                            strategyPlayCard.numOfPlayerAtoutCards() == 0 &&
                                            pli <= round.numOfCardsInHand - 5 &&
                                            playerData.nePeutPasMonterSurAtout[position.value].value != TCard.Value.undefined)
                                    {
                                        var bNonMaitresses = false
                                        for (otherSuit in TCard.Suit.allColorValues())
                                        {
                                            if (playerData.attaqueCoupe[otherSuit.value] &&
                                                    !playerData.isSuiteMaitreDansLaCouleur[otherSuit.value])
                                            {
                                                c = strategyPlayCard.playPlusBasseCouleurCard(otherSuit)
                                                if (c.value != TCard.Value.undefined &&
                                                        c.rank <= TCard.Rank.ten)
                                                {
                                                    bNonMaitresses = true
                                                    break
                                                }
                                            }
                                        }

                                        if (bNonMaitresses)
                                        {
                                            c = strategyPlayCard.playExcuseCard()
                                            if (c.value != TCard.Value.undefined)
                                                return c
                                        }

                                        return d
                                    }

                                    return d
                                }
                            }

                            // Partner has signalled being ready to ruff with a given card. Give
                            // the honour only if every higher honour is gone, so the signal card
                            // would win. Skipped at easy level.
                            if (playerData.playerPretACouper[suit.value][position.value] &&
                                    playerData.playerPretACouperCard[suit.value][position.value].value != TCard.Value.undefined &&
                                    game.aiLevel != TAILevel.easy &&
                                    !playerData.isAtoutsEpuises[position.value] &&
                                    (!winnerCard.isTrump ||
                                            playerData.nePeutPasMonterSurAtout[position.value].value == TCard.Value.undefined ||
                                            playerData.nePeutPasMonterSurAtout[position.value].trumpRank > winnerCard.trumpRank))
                            {
                                // Les honneurs au-dessus de la carte signalée sont-ils sortis ?
                                val bHonneursSuperieursSortis = when (playerData.playerPretACouperCard[suit.value][position.value].rank)
                                {
                                    TCard.Rank.king -> true
                                    TCard.Rank.queen -> !(!isCardPlayed[kc.value.value] &&
                                            !hasPlayerGotCard(kc) &&
                                            !strategyPlayCard.hasChienGotCard(kc))
                                    TCard.Rank.cavalier -> !(!isCardPlayed[kc.value.value] &&
                                            !hasPlayerGotCard(kc) &&
                                            !strategyPlayCard.hasChienGotCard(kc) ||
                                            !isCardPlayed[qc.value.value] &&
                                            !hasPlayerGotCard(qc) &&
                                            !strategyPlayCard.hasChienGotCard(qc))
                                    TCard.Rank.jack -> !(!isCardPlayed[kc.value.value] &&
                                            !hasPlayerGotCard(kc) &&
                                            !strategyPlayCard.hasChienGotCard(kc) ||
                                            !isCardPlayed[qc.value.value] &&
                                            !hasPlayerGotCard(qc) &&
                                            !strategyPlayCard.hasChienGotCard(qc) ||
                                            !isCardPlayed[cc.value.value] &&
                                            !hasPlayerGotCard(cc) &&
                                            !strategyPlayCard.hasChienGotCard(cc))
                                    else -> false
                                }

                                if (bHonneursSuperieursSortis)
                                {
                                    d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                                    if (d.value != TCard.Value.undefined)
                                        return d
                                }
                            }

                            // The downward signal is read only outside the five-player game.
                            if (game.gameType != TGameType.players5 &&
                                    playerData.signalDefenseSurJeuDefenseurDescendant[suit.value][position.value] &&
                                    !playerData.isAtoutsEpuises[position.value] &&
                                    playerData.nePeutPasMonterSurAtout[position.value].value == TCard.Value.undefined &&
                                    position != player)
                            {
                                d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                                if (d.value != TCard.Value.undefined)
                                    return d
                            }
                        }
                    }

                    return playPlusBasseCouleurNonHonneurCard(suit)
                }

                // Cash the top honour unless the attack is out of trumps and a defender already
                // holds master trump rising on the lead.
                if (!playerData.isAdversaireAtoutsEpuises ||
                        !playerData.bDefenseuAtoutMaitreAscendantSurEntame)
                {
                    return strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                }
            }

            // Attack out of trumps: suit cards can no longer be ruffed by them.
            if (playerData.isAttaqueAtoutsEpuises)
            {
                if (playerData.joueurType[winnerPlayer.value] != JoueurType.defense)
                {
                    if (playerData.isMaitreDansLaCouleur[suit.value])
                    {
                        // Jack and above, gathered from the descending rank list.
                        val honneurs = EnumSet.noneOf(TCard.Rank::class.java)
                        for (rank in TCard.Rank.allDescendingValues())
                        {
                            if (rank < TCard.Rank.jack)
                                break
                            honneurs.add(rank)
                        }

                        // Un honneur supérieur au gagnant est-il encore dehors ?
                        var bHonneurDehors = false
                        for (rank in honneurs.reversed())
                        {
                            val honneurCard = TCard(suit, rank)
                            if (!isCardPlayed[honneurCard.value.value] &&
                                    honneurCard.rank > winnerCard.rank &&
                                    !hasPlayerGotCard(honneurCard))
                            {
                                bHonneurDehors = true
                                break
                            }
                            if (honneurCard.rank <= winnerCard.rank)
                                break
                        }

                        // An unseen honour still outranks the low winner, so keep our honour back
                        // and play a low non-honour.
                        if (player != lastPlayer && bHonneurDehors &&
                                winnerCard.rank < TCard.Rank.jack)
                        {
                            d = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                            if (d.value != TCard.Value.undefined && d.rank >= TCard.Rank.jack)
                            {
                                c = playPlusBasseCouleurNonHonneurCard(suit)
                                if (c.value != TCard.Value.undefined)
                                    return c
                            }
                        }

                        d = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                        if (d.value != TCard.Value.undefined)
                            return d
                    }

                    d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                    if (d.value != TCard.Value.undefined && d.rank > winnerCard.rank)
                        return d

                    d = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                    if (d.value != TCard.Value.undefined)
                        return d

                    return strategyPlayCard.playPlusBasseCouleurCard(suit)
                }

                if (playerData.isMaitreDansLaCouleurHorsPli[suit.value])
                    return strategyPlayCard.playPlusBasseCouleurCard(suit)
            }

            // Duck-style play: defence out of trumps and we master the suit. A low card may give
            // the trick so the attack is forced to spend its honour on the next round.
            if (!isAtoutCard(winnerCard) && entameCard.value != TCard.Value.excuse &&
                    playerData.isDefenseAtoutsEpuises && playerData.isMaitreDansLaCouleur[suit.value])
            {
                var bJAiQueDeursAdversairesDedans = true

                for (position in allPlayers)
                {
                    if (playerData.joueurType[position.value] == JoueurType.defense &&
                            position != player &&
                            playerData.playerCoupe[winnerCard.suit.value][position.value])
                    {
                        bJAiQueDeursAdversairesDedans = false
                        break
                    }
                }

                // Tricks left once the remaining outside trumps are accounted for, clamped at 0.
                var numBetounes = round.numOfCardsInHand - pli - playerData.numOfAtoutsCardsDehors - 1
                if (numBetounes < 0)
                    numBetounes = 0

                if (playerData.joueurType[entamePlayer.value] == JoueurType.attaque &&
                        playerData.joueurType[winnerPlayer.value] == JoueurType.attaque &&
                        (winnerCard.rank >= TCard.Rank.jack || playerSavedData.bADukeSurCouleur[suit.value]) &&
                        playerData.nPreneurCoupe1 != TCard.Suit.undefined && numBetounes > 0 &&
                        (bJAiQueDeursAdversairesDedans ||
                                winnerCard.rank == TCard.Rank.cavalier && pli >= round.numOfCardsInHand - 6 ||
                                playerSavedData.bADukeSurCouleur[suit.value]) &&
                        round.tricks[pli].scorePoints == winnerCard.scorePoints + (playerIndex - 1) * 5)
                {
                    val refCard = if (playerSavedData.bADukeSurCouleur[suit.value])
                        TCard(suit, TCard.Rank.ten)
                    else
                        entameCard

                    if (getNumOfCouleurSuperieurCardsDehors(refCard) == 1)
                    {
                        d = playPlusBasseCouleurNonHonneurCard(suit)
                        if (d.value != TCard.Value.undefined)
                        {
                            // Remember that we ducked in this suit, so the next round repeats the
                            // play with ten as the reference.
                            playerSavedData.bADukeSurCouleur[suit.value] = true
                            return d
                        }
                    }
                }
            }

            // Set when the attack has shown a void in any suit.
            var bIlzSontCoupesSurUneCouleur = false

            for (otherSuit in TCard.Suit.allColorValues())
            {
                if (playerData.attaqueCoupe[otherSuit.value])
                {
                    bIlzSontCoupesSurUneCouleur = true
                    break
                }
            }

            // bMainForteSurPreneur means "play strong": give honours to the defence rather than
            // keep them. It is built from the flags below, and later checks may override earlier
            // ones.
            var bMainForteSurPreneur: Boolean

            if (!bIlzSontCoupesSurUneCouleur && playerData.numOfPlisInCouleur[suit.value] == 0)
            {
                bMainForteSurPreneur = playerSavedData.isMainForteSurAtout
                if (playerSavedData.isMainForteSurCouleur)
                    bMainForteSurPreneur = true

                // Holding the Petit with four trumps or fewer and not playing second also calls
                // for strong play.
                if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] &&
                        playerData.numOfAtouts <= 4 && playerIndex != 1)
                {
                    bMainForteSurPreneur = true
                }

                if (playerData.nPreneurCoupeProbable != TCard.Suit.undefined)
                    bMainForteSurPreneur = true

                if (player == joueurDuMilieu || player == joueurDuFond)
                {
                    for (otherSuit in TCard.Suit.allColorValues())
                    {
                        if (playerData.numOfCardsInCouleur[otherSuit.value] == 0 &&
                                !playerData.hasCardInCouleur[otherSuit.value][TCard.Rank.king.value])
                        {
                            bMainForteSurPreneur = true
                            break
                        }
                    }
                }
            }
            else
            {
                bMainForteSurPreneur = false
            }

            // When the attack has a void that the winning defender also shares, play strong only
            // if we still hold the led suit.
            if (bIlzSontCoupesSurUneCouleur && !bMainForteSurPreneur &&
                    playerData.joueurType[winnerPlayer.value] == JoueurType.defense)
            {
                // Une coupe de l'attaque que le gagnant ne peut pas couvrir ?
                var bCoupeNonCouverte = false
                for (otherSuit in TCard.Suit.allColorValues())
                {
                    if (playerData.attaqueCoupe[otherSuit.value] &&
                            !playerData.playerCoupe[otherSuit.value][winnerPlayer.value])
                    {
                        bCoupeNonCouverte = true
                        break
                    }
                }

                if (!bCoupeNonCouverte)
                {
                    for (otherSuit in TCard.Suit.allColorValues())
                    {
                        if (playerData.attaqueCoupe[otherSuit.value] &&
                                strategyPlayCard.playPlusBasseCouleurCard(suit).value != TCard.Value.undefined)
                        {
                            bMainForteSurPreneur = true
                            break
                        }
                    }
                }
            }

            // Sitting before the declarer with at least 6 unseen trumps outside the handful and
            // dog, strong play is chosen when a partner can ruff, or when fewer cards are out than
            // there are other players.
            if (player == joueurDevantPreneur && !playerData.isDefenseAtoutsEpuises)
            {
                var als = playerData.numOfAtoutsCardsDehors

                if (round.getHandful(round.declarer) >= TDeclaredHandful.simple)
                {
                    for (rank in TCard.TrumpRank.allDescendingValues())
                    {
                        val trumpCard = TCard(rank)
                        if (!isCardPlayed[trumpCard.value.value] &&
                                (strategyPlayCard.hasPreneurPoigneeGotCard(trumpCard) ||
                                        strategyPlayCard.hasChienGotCard(trumpCard)))
                        {
                            als--
                        }
                    }
                }

                if (als >= 6)
                {
                    for (position in allPlayers)
                    {
                        if (playerData.joueurType[position.value] == JoueurType.defense &&
                                position != player &&
                                playerData.playerCoupe[suit.value][position.value] &&
                                !playerData.isAtoutsEpuises[position.value])
                        {
                            bMainForteSurPreneur = true
                            break
                        }
                    }

                    if (!bMainForteSurPreneur &&
                            playerData.numOfCardsInCouleurDehors[suit.value] < round.numOfPlayers - 2)
                    {
                        bMainForteSurPreneur = true
                    }
                }
            }

            // Strong play is cancelled by a defence signal anomaly, or when a defender is already
            // winning with a trump.
            if (bMainForteSurPreneur)
            {
                if (playerData.signalDefenseAnomalie)
                    bMainForteSurPreneur = false

                if (isAtoutCard(winnerCard) &&
                        playerData.joueurType[winnerPlayer.value] == JoueurType.defense)
                {
                    bMainForteSurPreneur = false
                }
            }

            // The declarer has not led this suit. The assignments below run in order, so a later
            // one overrides an earlier one.
            if (!playerData.couleurEntameeParPreneur[suit.value])
            {
                if (playerData.isMaitreDansLaCouleur[suit.value])
                {
                    if (playerData.hasAttaquePlayedExcuseInPli &&
                            playerData.numOfPlisInCouleur[suit.value] >= 1)
                        bMainForteSurPreneur = true
                    if (!playerData.hasAttaquePlayedExcuseInPli &&
                            playerData.numOfPlisInCouleur[suit.value] == 0 &&
                            !isCardPlayed[qc.value.value] &&
                            entameCard.rank == TCard.Rank.cavalier)
                        bMainForteSurPreneur = true
                    if (playerData.numOfCardsInCouleur[suit.value] <= 2 &&
                            !playerData.hasAttaquePlayedExcuseInPli &&
                            playerData.numOfPlisInCouleur[suit.value] == 0 &&
                            !isCardPlayed[qc.value.value])
                        bMainForteSurPreneur = true
                    if (playerData.numOfCardsInCouleur[suit.value] >= 4 &&
                            playerData.numOfAtouts > 3 && strategyPlayCard.numOfPlayerAtoutCards() > 1)
                        bMainForteSurPreneur = true
                    if (playerData.numOfPlisInCouleur[suit.value] >= 2)
                        bMainForteSurPreneur = true
                    if (playerData.nPreneurCoupe1 != TCard.Suit.undefined &&
                            (playerData.nPreneurCoupe2 != TCard.Suit.undefined ||
                                    playerData.nPreneurSinglette != TCard.Suit.undefined))
                        bMainForteSurPreneur = false
                    if (playerData.numOfCardsInCouleur[suit.value] <= 2 &&
                            (playerData.nPreneurLongue == TCard.Suit.undefined ||
                                    playerData.isCardInChien[suit.value][TCard.Rank.queen.value]))
                        bMainForteSurPreneur = false
                    if (playerData.nPreneurSingletteProbable != TCard.Suit.undefined &&
                            suit == playerData.nPreneurSingletteProbable)
                        bMainForteSurPreneur = true
                    if (playerData.numOfCardsInCouleurDehors[suit.value] == 0)
                        bMainForteSurPreneur = true
                    if (playerData.numOfSuiteMaitresDansLaCouleur[suit.value] >= 2)
                        bMainForteSurPreneur = true
                    if (round.tricks[pli].scorePoints >= (playerIndex - 1) * 5 + 25 &&
                            !playerData.hasAttaquePlayedExcuseInPli &&
                            playerData.joueurType[winnerPlayer.value] != JoueurType.defense)
                        bMainForteSurPreneur = true

                    var bJoueFort = if (playerData.numOfCardsInCouleur[suit.value] >= 5 && pli <= 9 &&
                            playerData.numOfAtouts < 3 && player == joueurApresPreneur)
                        false
                    else
                        bMainForteSurPreneur

                    for (position in allPlayers)
                    {
                        if (playerData.joueurType[position.value] == JoueurType.defense &&
                                position != player &&
                                playerData.signalDefenseAnnonceHonneurMajeur[suit.value][position.value])
                        {
                            bJoueFort = true
                            break
                        }
                    }

                    if (playerData.attaqueCoupe[suit.value])
                        bJoueFort = true

                    // Weak play: choose the card that shows the sequence (king from K-Q, queen
                    // from Q-C, and so on), or signal a refusal of the suit.
                    if ((!playerSavedData.isMainForteSurAtout && !playerSavedData.isMainForteSurCouleur ||
                                    playerData.numOfTimesEntame[player.value] != 0) && !bJoueFort)
                    {
                        if (playerData.joueurType[winnerPlayer.value] != JoueurType.defense &&
                                round.tricks[pli].scorePoints >= (playerIndex - 1) * 5 + 25)
                        {
                            d = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                            if (d.value != TCard.Value.undefined)
                                return d
                        }

                        if (hasPlayerGotCard(kc) && !isCardPlayed[kc.value.value] &&
                                hasPlayerGotCard(qc) && !isCardPlayed[qc.value.value] ||
                                hasPlayerGotCard(kc) && !isCardPlayed[kc.value.value] &&
                                isCardPlayed[qc.value.value] &&
                                round.getHandful(round.declarer) >= TDeclaredHandful.simple)
                        {
                            return kc
                        }

                        if (hasPlayerGotCard(qc) && !isCardPlayed[qc.value.value] &&
                                hasPlayerGotCard(cc) && !isCardPlayed[cc.value.value])
                        {
                            return qc
                        }

                        if (hasPlayerGotCard(kc) && !isCardPlayed[kc.value.value] &&
                                isCardPlayed[qc.value.value] &&
                                isCardPlayed[cc.value.value])
                        {
                            return kc
                        }

                        if (hasPlayerGotCard(kc) && !isCardPlayed[kc.value.value] &&
                                hasPlayerGotCard(cc) && !isCardPlayed[cc.value.value] &&
                                playerData.numOfCardsInCouleur[suit.value] >= 4 ||
                                hasPlayerGotCard(cc) && !isCardPlayed[cc.value.value] &&
                                hasPlayerGotCard(jc) && !isCardPlayed[jc.value.value])
                        {
                            return cc
                        }

                        val tc = TCard(suit, TCard.Rank.ten)
                        if (hasPlayerGotCard(jc) && !isCardPlayed[jc.value.value] &&
                                hasPlayerGotCard(tc) && !isCardPlayed[tc.value.value])
                        {
                            return jc
                        }

                        // Records a refusal of this suit in the shared TStrategy state for later
                        // tricks.
                        if (!bJoueFort)
                            TStrategy.instance.refusCouleur[suit.value] = true

                        if (playerData.joueurType[winnerPlayer.value] != JoueurType.defense)
                        {
                            d = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                            if (d.value != TCard.Value.undefined)
                            {
                                // Avoid spending our highest card on the first round when a
                                // non-honour also beats the winner.
                                if (!bJoueFort &&
                                        d.value == strategyPlayCard.getPlusHauteCouleurCard(suit).value &&
                                        playerData.numOfPlisInCouleur[suit.value] == 0 &&
                                        player != lastPlayer)
                                {
                                    c = strategyPlayCard.playPlusHauteCouleurNonHonneurCard(suit)
                                    if (c.value != TCard.Value.undefined)
                                        return c
                                }
                                return d
                            }
                        }

                        d = playPlusBasseCouleurNonHonneurCard(suit)
                        if (d.value != TCard.Value.undefined && !isAtoutCard(winnerCard) &&
                                d.rank > winnerCard.rank)
                        {
                            c = strategyPlayCard.playPlusHauteCouleurCard(suit)
                            if (c.value != TCard.Value.undefined)
                            {
                                c = strategyPlayCard.playCouleurInferieurCard(c)
                                if (c.value != TCard.Value.undefined && c.rank >= TCard.Rank.jack)
                                    return c
                            }
                        }
                        return d
                    }

                    return strategyPlayCard.playPlusHauteCouleurCard(suit)
                }

                d = strategyPlayCard.playPlusHauteCouleurCard(suit)
                if (d.value != TCard.Value.undefined && !winnerCard.isTrump &&
                        (d.rank > winnerCard.rank || !isPreneurMaitre()))
                {
                    if (d.rank >= TCard.Rank.jack)
                    {
                        // This cannot be true inside the d.rank >= jack branch above, so this
                        // block never changes d.
                        if (d.rank < TCard.Rank.jack && winnerPlayer == joueurDevantPreneur)
                        {
                            c = strategyPlayCard.playPlusBasseCouleurCard(suit)
                            if (c.value != TCard.Value.undefined)
                                d = c
                        }

                        if (playerData.joueurType[winnerPlayer.value] == JoueurType.defense &&
                                playerData.isMaitreDansLaCouleurHorsPli[suit.value])
                        {
                            val bGarderHonneur = when (d.rank)
                            {
                                // Keep the queen only when it is the first round and we hold 3
                                // cards or fewer in the suit.
                                TCard.Rank.queen -> !(playerData.numOfPlisInCouleur[suit.value] == 0 &&
                                        playerData.numOfCardsInCouleur[suit.value] <= 3)
                                else -> false
                            }

                            if (!bGarderHonneur)
                            {
                                c = strategyPlayCard.playCouleurInferieurCard(d)
                                if (c.value != TCard.Value.undefined)
                                {
                                    val sequenceCard = playPlusHauteSequenceCouleurCard(c)
                                    if (sequenceCard.value != TCard.Value.undefined)
                                        return sequenceCard
                                    return c
                                }
                            }
                        }
                        return d
                    }

                    if (playerData.joueurType[winnerPlayer.value] != JoueurType.defense)
                    {
                        if (playerData.numOfPlisInCouleur[suit.value] == 0 && !isAtoutCard(winnerCard) &&
                                winnerCard.value != TCard.Value.excuse)
                        {
                            c = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                            if (c.value != TCard.Value.undefined &&
                                    playerIndex <= round.numOfPlayers - 2 &&
                                    c.rankDistance(winnerCard) > 3 && player != lastPlayer)
                            {
                                val lowCard = playPlusBasseCouleurNonHonneurCard(suit)
                                if (lowCard.value != TCard.Value.undefined)
                                    return lowCard
                            }
                        }

                        c = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                        if (c.value != TCard.Value.undefined)
                            return c
                    }

                    if (bMainForteSurPreneur)
                    {
                        c = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                        if (c.value != TCard.Value.undefined)
                            return c
                    }

                    return playPlusBasseCouleurNonHonneurCard(suit)
                }

                if (player != lastPlayer && winnerCard.scorePoints <= 25)
                {
                    for (position in remainingPlayers)
                    {
                        if (playerData.joueurType[position.value] == JoueurType.defense &&
                                playerData.signalDefenseAnnonceHonneurMajeur[suit.value][position.value] &&
                                (!isCardPlayed[kc.value.value] || !isCardPlayed[qc.value.value]))
                        {
                            c = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                            if (c.value != TCard.Value.undefined)
                                return c
                        }
                    }
                }

                if (player != lastPlayer && !playerData.attaqueCoupe[suit.value] &&
                        playerData.joueurType[entamePlayer.value] == JoueurType.defense &&
                        playerData.joueurType[winnerPlayer.value] == JoueurType.attaque &&
                        !winnerCard.isTrump && winnerCard.rank == TCard.Rank.cavalier &&
                        playerData.numOfPlisInCouleur[suit.value] == 0 &&
                        playerData.numOfCardsInCouleur[suit.value] == 2 &&
                        !playerData.signalDefenseAnnonceHonneurMajeur[suit.value][entamePlayer.value])
                {
                    c = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                    if (c.value != TCard.Value.undefined && c.rank == TCard.Rank.jack)
                        return c
                }

                return playPlusBasseCouleurNonHonneurCard(suit)
            }

            // The declarer led. The same numWaitPetits estimate as above, then several counts used
            // to judge whether honours survive.
            var numWaitPetits = if (playerData.isDefenseAtoutsEpuises)
                playerData.numOfAtoutsCardsDehors else 0

            if (round.getHandful(round.declarer) >= TDeclaredHandful.simple)
            {
                var dc = 0
                for (rank in TCard.TrumpRank.allDescendingValues())
                {
                    val trumpCard = TCard(rank)
                    if (!isCardPlayed[trumpCard.value.value] &&
                            strategyPlayCard.hasPreneurPoigneeGotCard(trumpCard))
                    {
                        dc++
                    }
                }
                numWaitPetits = dc
            }

            if (playerData.isDefenseAtoutsEpuises &&
                    numWaitPetits < playerData.numOfAtoutsCardsDehors)
            {
                numWaitPetits = playerData.numOfAtoutsCardsDehors
            }

            if (round.numOfCardsInHand - pli - 1 <= numWaitPetits)
            {
                d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                if (d.value != TCard.Value.undefined && !winnerCard.isTrump &&
                        (d.rank > winnerCard.rank || !isPreneurMaitre()))
                {
                    return d
                }
            }

            // Autres défenseurs qui ont encore des atouts.
            var numDefenseursAvecAtouts = 0
            for (position in allPlayers)
            {
                if (playerData.joueurType[position.value] != JoueurType.defense ||
                        position == player || playerData.isAtoutsEpuises[position.value])
                {
                    continue
                }
                numDefenseursAvecAtouts++
            }

            var numAtoutsDehors = playerData.numOfAtoutsCardsDehors
            // On the second-to-last trick, an unplayed Excuse held by someone else adds one
            // potential trick-stealer, unless a slam is still possible.
            if (pli == round.numOfCardsInHand - 2 && !playerData.attaqueDejaJoue &&
                    !playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value] &&
                    !playerData.isChelemPossible)
            {
                numAtoutsDehors++
            }

            // With no estimate and only one other defender holding trumps, expect at least one
            // trick lost to 1-3 outside trumps.
            if (numWaitPetits == 0 && numDefenseursAvecAtouts == 1)
            {
                when (numAtoutsDehors)
                {
                    1, 2, 3 -> numWaitPetits = 1
                }
            }

            // Skipped when playing an overflow. Against a non-guard-without contract where the
            // attack has followed the long suit at least 3 times, cash before the long suit runs.
            if (!bDebordement)
            {
                val nPreneurLongue = playerData.nPreneurLongue
                if (nPreneurLongue != TCard.Suit.undefined && suit != nPreneurLongue &&
                        playerData.numOfTimesAttaquantAFournit[nPreneurLongue.value] >= 3 &&
                        round.declarerBid < TBid.guardWithout)
                {
                    d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                    if (d.value != TCard.Value.undefined && !winnerCard.isTrump &&
                            (d.rank > winnerCard.rank || !isPreneurMaitre()))
                    {
                        var defenseurSignaleur = TPlayer.NoPosition.undefined
                        var numCoupeurs = 0
                        var bSignalHonneur = false

                        for (position in allPlayers)
                        {
                            if (playerData.joueurType[position.value] == JoueurType.defense)
                            {
                                if (playerData.signalDefenseAnnonceHonneurMajeur[playerData.nPreneurLongue.value][position.value])
                                {
                                    defenseurSignaleur = position
                                    bSignalHonneur = true
                                }
                                if (position != player &&
                                        playerData.playerCoupe[playerData.nPreneurLongue.value][position.value])
                                {
                                    numCoupeurs++
                                }
                            }
                        }

                        // Plis restants en tenant compte de la longue du preneur.
                        var numPlisSansCoupe = round.numOfCardsInHand - pli - 1 - numWaitPetits
                        var numPlisRestants = numPlisSansCoupe

                        if (numCoupeurs == round.numOfPlayers - 2 ||
                                playerData.numOfCardsInCouleurDehors[playerData.nPreneurLongue.value] == 0)
                        {
                            var n = playerData.numOfCardsInCouleurDehors[playerData.nPreneurLongue.value] -
                                    strategyPlayCard.numOfPlayerCardsInCouleur(playerData.nPreneurLongue)
                            if (n < 0)
                                n = 0
                            numPlisSansCoupe -= n
                            if (numPlisSansCoupe < 0)
                                numPlisSansCoupe = 0
                        }
                        else if (numCoupeurs == round.numOfPlayers - 3)
                        {
                            val n = playerData.numOfCardsInCouleurDehors[playerData.nPreneurLongue.value]
                            if (n >= numPlisSansCoupe)
                            {
                                numPlisRestants = when (n)
                                {
                                    // Two to four cards of the long suit still out cost one trick.
                                    2, 3, 4 -> numPlisSansCoupe - 1
                                    else -> numPlisSansCoupe
                                }
                                if (numPlisRestants < 0)
                                    numPlisRestants = 0
                            }
                        }
                        else if (bSignalHonneur && defenseurSignaleur != TPlayer.NoPosition.undefined)
                        {
                            val longueKing = TCard(playerData.nPreneurLongue, TCard.Rank.king)
                            val longueQueen = TCard(playerData.nPreneurLongue, TCard.Rank.queen)
                            if (playerData.playerHasCard[defenseurSignaleur.value][longueKing.value.value] &&
                                    !isCardPlayed[longueQueen.value.value] ||
                                    playerData.playerHasCard[defenseurSignaleur.value][longueQueen.value.value] &&
                                    !isCardPlayed[longueKing.value.value] ||
                                    !playerData.playerHasCard[defenseurSignaleur.value][longueKing.value.value] &&
                                    !playerData.playerHasCard[defenseurSignaleur.value][longueQueen.value.value] &&
                                    !isCardPlayed[longueKing.value.value] &&
                                    !isCardPlayed[longueQueen.value.value])
                            {
                                numPlisSansCoupe--
                            }
                            if (numPlisSansCoupe < 0)
                                numPlisSansCoupe = 0
                        }

                        var bHonneurDehors = false
                        for (rank in TCard.Rank.allDescendingValues())
                        {
                            // Counts the queen and cavalier of the long suit still outside; the
                            // king is excluded.
                            if (rank == TCard.Rank.king)
                                continue
                            if (rank < TCard.Rank.cavalier)
                                break
                            val honneurCard = TCard(playerData.nPreneurLongue, rank)
                            if (!hasPlayerGotCard(honneurCard) && !isCardPlayed[honneurCard.value.value])
                                bHonneurDehors = true
                        }

                        if (numPlisSansCoupe == 0 ||
                                (if (!bHonneurDehors)
                                    !playerData.isMaitreDansLaCouleur[d.suit.value] &&
                                            getNumOfCouleurSuperieurCardsDehors(d) >= numPlisSansCoupe
                                else
                                    !playerData.isMaitreDansLaCouleur[d.suit.value] &&
                                            getNumOfCouleurSuperieurCardsDehors(d) >= numPlisRestants))
                        {
                            return d
                        }
                    }
                }
            }

            val numPlisSansAtouts = round.numOfCardsInHand - pli - 1 - numWaitPetits
            val numPlisDehors = if (numPlisSansAtouts > playerData.numOfCardsInCouleurDehors[suit.value])
                playerData.numOfCardsInCouleurDehors[suit.value] else numPlisSansAtouts

            if (!playerData.isAttaqueAtoutsEpuises)
            {
                var numDefenseursSuivants = 0
                for (position in remainingPlayers)
                {
                    if (playerData.joueurType[position.value] == JoueurType.defense &&
                            !playerData.isAtoutsEpuises[position.value])
                    {
                        numDefenseursSuivants++
                    }
                }

                // Whether outside trumps are enough to ruff every remaining trick. Example: one
                // trumped partner, 5 tricks left, one later defender: needs 5*2-1+1 = 10 trumps
                // out.
                val bAtoutsSuffisants = when (numDefenseursAvecAtouts)
                {
                    0 -> playerData.numOfAtoutsCardsDehors >=
                            round.numOfCardsInHand - pli - 1 + numDefenseursSuivants
                    1 -> playerData.numOfAtoutsCardsDehors >=
                            (round.numOfCardsInHand - pli - 1) * 2 - 1 + numDefenseursSuivants
                    2 -> playerData.numOfAtoutsCardsDehors >=
                            (round.numOfCardsInHand - pli - 1) * 3 - 2 + numDefenseursSuivants
                    else -> false
                }

                if (bAtoutsSuffisants)
                {
                    d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                    if (d.value != TCard.Value.undefined && !winnerCard.isTrump &&
                            (d.rank > winnerCard.rank || !isPreneurMaitre()))
                    {
                        return d
                    }
                }
            }

            // Suit exhausted outside, or the attack void: an honour has no later trick to win, so
            // play it now.
            if (playerData.numOfCardsInCouleurDehors[suit.value] == 0 ||
                    playerData.attaqueCoupe[suit.value])
            {
                d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                if (d.value != TCard.Value.undefined && !winnerCard.isTrump &&
                        (d.rank > winnerCard.rank || !isPreneurMaitre()))
                {
                    return d
                }
            }

            if (playerData.isMaitreDansLaCouleur[suit.value] &&
                    (playerData.numOfSuiteMaitresDansLaCouleur[suit.value] >
                            playerData.numOfCardsInCouleurDehors[suit.value] ||
                            playerData.numOfSuiteMaitresDansLaCouleur[suit.value] > numPlisDehors))
            {
                d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                if (d.value != TCard.Value.undefined && !bDebordement &&
                        (!winnerCard.isTrump && (d.rank > winnerCard.rank || !isPreneurMaitre()) ||
                                isAtoutCard(winnerCard) &&
                                playerData.joueurType[winnerPlayer.value] == JoueurType.defense))
                {
                    return d
                }
            }

            if (playerData.isMaitreDansLaCouleur[suit.value] &&
                    playerData.joueurType[entamePlayer.value] == JoueurType.attaque &&
                    !isAtoutCard(entameCard) && entameCard.rank >= TCard.Rank.jack &&
                    getNumOfCouleurSuperieurCardsDehors(entameCard) == 0)
            {
                d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                if (d.value != TCard.Value.undefined && !winnerCard.isTrump &&
                        (d.rank > winnerCard.rank || !isPreneurMaitre()))
                {
                    return d
                }
            }

            // We gave the downward signal on this declarer-led suit earlier, so keep it going.
            if (TStrategy.instance.signalDefenseSurJeuAttaquantDescendant[suit.value] &&
                    player == TStrategy.instance.signalDefenseSurJeuAttaquantDescendantPlayer[suit.value] &&
                    playerData.numOfCardsInCouleurDehors[suit.value] >= 1)
            {
                if (playerData.joueurType[winnerPlayer.value] == JoueurType.defense)
                {
                    // Use the Excuse first unless our only trump is the unplayed Petit, which the
                    // Excuse would leave bare.
                    if (!(strategyPlayCard.numOfPlayerAtoutCards() == 1 && playerData.hasPetit &&
                                    !isCardPlayed[TCard.Value.trump1.value]))
                    {
                        d = strategyPlayCard.playExcuseCard()
                        if (d.value != TCard.Value.undefined)
                            return d
                    }

                    d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                    if (d.value != TCard.Value.undefined)
                    {
                        val couleurInferieurCard = getCouleurInferieurCard(d)
                        if (couleurInferieurCard.value != TCard.Value.undefined &&
                                hasPlayerGotCard(couleurInferieurCard) &&
                                !isCardPlayed[couleurInferieurCard.value.value])
                        {
                            return d
                        }

                        if (!playerData.isMaitreDansLaCouleur[suit.value])
                        {
                            // Honneurs supérieurs encore dehors.
                            val numHonneursSuperieurs = when (d.rank)
                            {
                                TCard.Rank.queen -> 2
                                TCard.Rank.cavalier ->
                                {
                                    var n = if (isCardPlayed[kc.value.value]) 2 else 3
                                    if (isCardPlayed[qc.value.value])
                                        n--
                                    n
                                }
                                TCard.Rank.jack ->
                                {
                                    var n = if (isCardPlayed[kc.value.value]) 3 else 4
                                    if (isCardPlayed[qc.value.value])
                                        n--
                                    if (isCardPlayed[cc.value.value])
                                        n--
                                    n
                                }
                                else -> -1
                            }

                            if (strategyPlayCard.numOfPlayerCardsInCouleur(suit) <= numHonneursSuperieurs ||
                                    numHonneursSuperieurs != -1 &&
                                    playerData.numOfCardsInCouleurDehors[suit.value] < numHonneursSuperieurs)
                            {
                                return d
                            }
                        }
                    }

                    c = playPlusBasseCouleurNonHonneurCard(suit)
                    if (c.value != TCard.Value.undefined)
                        return c

                    c = strategyPlayCard.playPlusBasseCouleurCard(suit)
                    if (c.value != TCard.Value.undefined)
                        return c
                }

                if (!winnerCard.isTrump)
                {
                    d = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                    if (d.value != TCard.Value.undefined)
                        return d
                }

                d = strategyPlayCard.playPlusBasseCouleurCard(suit)
                if (d.value != TCard.Value.undefined)
                    return d
            }

            // Long suit that the declarer has led more than once and we master outside the trick.
            // Discard the Excuse rather than waste a card.
            if (strategyPlayCard.playPlusBasseCouleurCard(suit).value != TCard.Value.undefined &&
                    playerData.numOfCardsInCouleur[suit.value] >= 4 &&
                    playerData.numOfTimesCouleurEntamee[suit.value][round.declarer.value] > 1 &&
                    strategyPlayCard.numOfPlayerCardsInCouleur(suit) < playerData.numOfCardsInCouleurDehors[suit.value] &&
                    (!playerData.hasPetit || isCardPlayed[TCard.Value.trump1.value]) &&
                    playerData.isMaitreDansLaCouleurHorsPli[suit.value])
            {
                val numPlis = round.numOfCardsInHand - pli - 1 - numWaitPetits
                var numPlisLongue = 0

                if (round.declarerBid < TBid.guardWithout)
                {
                    var numCoupeurs = 0
                    for (position in allPlayers)
                    {
                        if (playerData.joueurType[position.value] != JoueurType.defense ||
                                position == player ||
                                !playerData.playerCoupe[playerData.nPreneurLongue.value][position.value])
                        {
                            continue
                        }
                        numCoupeurs++
                    }

                    if (numCoupeurs == round.numOfPlayers - 2 ||
                            playerData.numOfCardsInCouleurDehors[playerData.nPreneurLongue.value] == 0)
                    {
                        var n = playerData.numOfCardsInCouleurDehors[playerData.nPreneurLongue.value] -
                                strategyPlayCard.numOfPlayerCardsInCouleur(playerData.nPreneurLongue)
                        if (n < 0)
                            n = 0
                        numPlisLongue = numPlis - n
                        if (numPlisLongue < 0)
                            numPlisLongue = 0
                    }
                }

                if (!winnerCard.isTrump)
                {
                    c = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                    if (playerData.joueurType[winnerPlayer.value] == JoueurType.defense ||
                            unDefenseurSuivantCoupe || unDefenseurSuivantPretACouper ||
                            c.value == TCard.Value.undefined ||
                            !isAtoutCard(winnerCard) && c.rank < winnerCard.rank)
                    {
                        d = strategyPlayCard.playExcuseCard()
                        if (d.value != TCard.Value.undefined)
                            return d
                    }
                }
                else if (numPlisLongue > 0 &&
                        playerData.joueurType[winnerPlayer.value] == JoueurType.defense)
                {
                    d = strategyPlayCard.playExcuseCard()
                    if (d.value != TCard.Value.undefined)
                        return d
                }
            }

            // Cartes de la couleur vues au Chien et pas encore jouées.
            var numChienCards = 0
            // Cards of the suit seen in the dog and not played; the declarer holds them.
            for (rank in TCard.Rank.allDescendingValues())
            {
                val rankCard = TCard(suit, rank)
                if (!isCardPlayed[rankCard.value.value] && !hasPlayerGotCard(rankCard) &&
                        strategyPlayCard.hasChienGotCard(rankCard))
                {
                    numChienCards++
                }
            }

            if (playerData.isMaitreDansLaCouleur[suit.value] &&
                    playerData.numOfPlisInCouleur[suit.value] == 0 &&
                    playerData.numOfCardsInCouleur[suit.value] >= 5 && !bIlzSontCoupesSurUneCouleur &&
                    winnerPlayer == joueurDuFond && !winnerCard.isTrump && winnerCard.rank == TCard.Rank.queen)
            {
                if (hasPlayerGotCard(TCard(suit, TCard.Rank.king)))
                {
                    d = strategyPlayCard.playPlusHauteCouleurCard(suit)
                    if (d.value != TCard.Value.undefined)
                        return d
                }
            }

            if (playerData.isMaitreDansLaCouleurHorsPli[suit.value])
            {
                if (playerData.numOfSuiteMaitresDansLaCouleur[suit.value] < 2 &&
                        playerData.numOfCardsInCouleurDehors[suit.value] >=
                        playerData.numOfSuiteMaitresDansLaCouleur[suit.value])
                {
                    d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                    if (d.value != TCard.Value.undefined)
                    {
                        if (playerData.numOfCardsInCouleurDehors[suit.value] >= 1)
                            d = strategyPlayCard.playCouleurInferieurCard(d)

                        if (d.value != TCard.Value.undefined)
                        {
                            // True when a later defender can still ruff this suit.
                            val bDefenseurSuivantCoupe = player != lastPlayer && remainingPlayers.any {
                                playerData.joueurType[it.value] == JoueurType.defense &&
                                        playerData.playerCoupe[suit.value][it.value] &&
                                        !playerData.isAtoutsEpuises[it.value]
                            }

                            if (bDefenseurSuivantCoupe && d.rank >= TCard.Rank.jack &&
                                    playerData.numOfAtoutsCardsDehors >= 5 ||
                                    d.rank >= TCard.Rank.jack && !isAtoutCard(winnerCard) &&
                                    d.rank > winnerCard.rank &&
                                    (player != joueurApresPreneur || playerData.numOfPlisInCouleur[suit.value] >= 1))
                            {
                                return d
                            }
                        }
                    }
                }
                else
                {
                    if ((playerData.nPreneurLongue == TCard.Suit.undefined ||
                                    suit != playerData.nPreneurLongue &&
                                    playerData.numOfChienCardsInCouleur[suit.value] < 2 ||
                                    playerData.numOfPlisInCouleur[suit.value] > 1 &&
                                    playerData.numOfChienCardsInCouleur[suit.value] < 2 ||
                                    playerData.numOfSuiteMaitresDansLaCouleur[suit.value] >= 3 ||
                                    playerData.numOfCardsInCouleurDehors[suit.value] <
                                    playerData.numOfSuiteMaitresDansLaCouleur[suit.value]) &&
                            (playerData.numOfSuiteMaitresDansLaCouleur[suit.value] > numChienCards ||
                                    playerData.numOfCardsInCouleurDehors[suit.value] <
                                    playerData.numOfSuiteMaitresDansLaCouleur[suit.value]))
                    {
                        d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                        if (d.value != TCard.Value.undefined)
                            return d
                    }

                    d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                    if (d.value != TCard.Value.undefined)
                    {
                        val bDefenseurSuivantCoupe = player != lastPlayer && remainingPlayers.any {
                            playerData.joueurType[it.value] == JoueurType.defense &&
                                    playerData.playerCoupe[suit.value][it.value] &&
                                    !playerData.isAtoutsEpuises[it.value]
                        }

                        if (bDefenseurSuivantCoupe && d.rank >= TCard.Rank.jack &&
                                playerData.numOfAtoutsCardsDehors >= 5)
                        {
                            return d
                        }

                        if ((playerData.numOfSuiteMaitresDansLaCouleur[suit.value] > numChienCards ||
                                        playerData.numOfCardsInCouleurDehors[suit.value] <
                                        playerData.numOfSuiteMaitresDansLaCouleur[suit.value]) &&
                                d.rank >= TCard.Rank.jack &&
                                !isAtoutCard(winnerCard) &&
                                d.rank > winnerCard.rank &&
                                playerData.numOfChienCardsInCouleur[suit.value] < 2)
                        {
                            if (player != joueurApresPreneur ||
                                    playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.surFourniture,
                                            TStrategyRefus.Value.surEntame), 15, 1, playCardParams, true).value !=
                                    TCard.Value.undefined ||
                                    playerData.numOfPlisInCouleur[suit.value] >= 1)
                            {
                                return d
                            }
                        }
                    }
                }
            }

            if (playerData.numOfCardsInCouleur[suit.value] >= 6 &&
                    (playerData.nPreneurLongue == TCard.Suit.undefined || suit != playerData.nPreneurLongue))
            {
                d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                if (d.value != TCard.Value.undefined)
                {
                    c = strategyPlayCard.playCouleurInferieurCard(d)
                    if (c.value != TCard.Value.undefined && !isAtoutCard(winnerCard) &&
                            (c.rank > winnerCard.rank ||
                                    playerData.joueurType[winnerPlayer.value] == JoueurType.defense) &&
                            c.rank >= TCard.Rank.jack)
                    {
                        val sequenceCard = playPlusHauteSequenceCouleurCard(c)
                        if (sequenceCard.value != TCard.Value.undefined)
                            return sequenceCard
                    }
                }
            }

            // Coupes de l'attaque hors longue du preneur.
            var numCoupesAttaque = 0
            for (otherSuit in TCard.Suit.allColorValues())
            {
                if (playerData.attaqueCoupe[otherSuit.value])
                {
                    if (playerData.nPreneurLongue == TCard.Suit.undefined || otherSuit != playerData.nPreneurLongue)
                        numCoupesAttaque++
                }
            }

            var numDefenseursFournissent = 0
            for (position in allPlayers)
            {
                if (playerData.joueurType[position.value] != JoueurType.defense ||
                        playerData.playerCoupe[suit.value][position.value])
                {
                    continue
                }
                numDefenseursFournissent++
            }

            // On the declarer's first lead of this suit, the signal logic is run as a test to see
            // whether it would signal down. The shared state is saved and restored around it so
            // the test leaves no trace.
            val bSignalDescendant: Boolean
            if (playerData.numOfTimesCouleurEntamee[suit.value][round.declarer.value] == 0)
            {
                d = playPlusBasseCouleurNonHonneurCard(suit)
                if (d.value != TCard.Value.undefined)
                {
                    // Simulation de la signalisation, puis restauration de l'état.
                    val savedSignal = TStrategy.instance.signalDefenseSurJeuAttaquantDescendant[suit.value]
                    val savedSignalPlayer = TStrategy.instance.signalDefenseSurJeuAttaquantDescendantPlayer[suit.value]
                    TStrategy.instance.signalDefenseSurJeuAttaquantDescendant[suit.value] = false
                    playDefenseSignalisationNonEntameCard(d, playCardParams)
                    bSignalDescendant = TStrategy.instance.signalDefenseSurJeuAttaquantDescendant[suit.value]
                    TStrategy.instance.signalDefenseSurJeuAttaquantDescendant[suit.value] = savedSignal
                    TStrategy.instance.signalDefenseSurJeuAttaquantDescendantPlayer[suit.value] = savedSignalPlayer
                }
                else
                {
                    bSignalDescendant = false
                }
            }
            else
            {
                bSignalDescendant = TStrategy.instance.signalDefenseSurJeuAttaquantDescendant[suit.value] &&
                        player == TStrategy.instance.signalDefenseSurJeuAttaquantDescendantPlayer[suit.value]
            }

            if (playerData.joueurType[winnerPlayer.value] != JoueurType.defense)
            {
                val scorePoints = round.tricks[pli].scorePoints
                // Worth fighting when the trick already holds more than low cards, we play last,
                // or a later player has played an 8 or higher.
                if (scorePoints > (playerIndex - 1) * 5 + 5 || player == lastPlayer ||
                        playerIndex > 1 && winnerCard.rank >= TCard.Rank.eight)
                {
                    if (bSignalDescendant && !isAtoutCard(winnerCard))
                    {
                        d = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                        if (d.value != TCard.Value.undefined)
                        {
                            c = playPlusHauteSequenceCouleurCard(d)
                            if (c.value != TCard.Value.undefined)
                                return c
                        }
                    }

                    if (playerData.isMaitreDansLaCouleur[suit.value])
                    {
                        var numPoignee = 0
                        if (round.getHandful(round.declarer) >= TDeclaredHandful.simple)
                        {
                            for (rank in TCard.TrumpRank.allDescendingValues())
                            {
                                val trumpCard = TCard(rank)
                                if (!isCardPlayed[trumpCard.value.value] &&
                                        strategyPlayCard.hasPreneurPoigneeGotCard(trumpCard))
                                {
                                    numPoignee++
                                }
                            }
                        }

                        if (round.tricks[pli].scorePoints > (playerIndex - 1) * 5 + 5 ||
                                round.numOfCardsInHand - pli - 1 <= numPoignee || player == lastPlayer)
                        {
                            d = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                            if (d.value != TCard.Value.undefined &&
                                    !(playerData.numOfPlisInCouleur[suit.value] == 0 &&
                                            playerData.preneurAJoueValetAuPremierTour[suit.value] &&
                                            winnerCard.rank == TCard.Rank.jack && d.rank == TCard.Rank.king &&
                                            !strategyPlayCard.hasChienGotCard(cc) && player != lastPlayer))
                            {
                                c = playPlusHauteSequenceCouleurCard(d)
                                if (c.value != TCard.Value.undefined)
                                    return c
                            }
                        }
                    }
                    else
                    {
                        d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                        if (d.value != TCard.Value.undefined &&
                                (playerData.joueurType[winnerPlayer.value] == JoueurType.defense ||
                                        !isAtoutCard(winnerCard) && d.rank > winnerCard.rank))
                        {
                            when (d.rank)
                            {
                                TCard.Rank.king ->
                                {
                                    // The offset numDefenseursFournissent - playerIndex is the
                                    // number of defenders still to follow. If outside cards run
                                    // out before them, the king cannot be trumped later, so play
                                    // it.
                                    if (playerData.numOfPlisInCouleur[suit.value] > 0 &&
                                            playerData.numOfCardsInCouleurDehors[suit.value] - (numDefenseursFournissent - playerIndex) <= 0 ||
                                            (hasPlayerGotCard(qc) || isCardPlayed[qc.value.value]) &&
                                            (hasPlayerGotCard(cc) || isCardPlayed[cc.value.value]))
                                    {
                                        return d
                                    }

                                    if (!hasPlayerGotCard(jc) && !isCardPlayed[jc.value.value] ||
                                            !hasPlayerGotCard(cc) || isCardPlayed[cc.value.value])
                                    {
                                        if (hasPlayerGotCard(jc) && !isCardPlayed[jc.value.value])
                                            return jc
                                    }
                                    else
                                    {
                                        return cc
                                    }
                                }
                                TCard.Rank.queen ->
                                {
                                    if (playerData.numOfPlisInCouleur[suit.value] > 1 &&
                                            playerData.numOfCardsInCouleurDehors[suit.value] - (numDefenseursFournissent - playerIndex) - (numDefenseursFournissent + 1) <= 0 ||
                                            hasPlayerGotCard(cc) ||
                                            (if (!playerData.isMaitreDansLaCouleur[suit.value])
                                                strategyPlayCard.numOfPlayerCardsInCouleur(suit) <= 2 &&
                                                        (bMainForteSurPreneur ||
                                                                playerData.nPreneurLongue == TCard.Suit.undefined ||
                                                                suit != playerData.nPreneurLongue ||
                                                                player == lastPlayer) ||
                                                        playerData.numOfCardsInCouleur[suit.value] >= 4 ||
                                                        playerSavedData.nPreneurCouleurRestante != TCard.Suit.undefined &&
                                                        round.numOfCardsInHand - pli - 1 - playerData.numOfAtoutsCardsDehors < 2
                                            else
                                                isCardPlayed[cc.value.value]))
                                    {
                                        return d
                                    }

                                    if (hasPlayerGotCard(jc) && !isCardPlayed[jc.value.value] &&
                                            winnerCard.rank < TCard.Rank.jack)
                                    {
                                        return jc
                                    }
                                }
                                TCard.Rank.cavalier ->
                                {
                                    if (playerData.numOfPlisInCouleur[suit.value] > 1 &&
                                            playerData.numOfCardsInCouleurDehors[suit.value] - (numDefenseursFournissent - playerIndex) - (numDefenseursFournissent + 1) * 2 <= 0 ||
                                            hasPlayerGotCard(jc) ||
                                            (if (!playerData.isMaitreDansLaCouleur[suit.value])
                                                isCardPlayed[qc.value.value] &&
                                                        strategyPlayCard.numOfPlayerCardsInCouleur(suit) <= 2 ||
                                                        !isCardPlayed[qc.value.value] &&
                                                        strategyPlayCard.numOfPlayerCardsInCouleur(suit) <= 3 ||
                                                        playerSavedData.nPreneurCouleurRestante != TCard.Suit.undefined &&
                                                        round.numOfCardsInHand - pli - 1 - playerData.numOfAtoutsCardsDehors < 2
                                            else
                                                isCardPlayed[jc.value.value]))
                                    {
                                        return d
                                    }
                                }
                                TCard.Rank.jack ->
                                {
                                    if (playerData.numOfPlisInCouleur[suit.value] > 1 &&
                                            playerData.numOfCardsInCouleurDehors[suit.value] - (numDefenseursFournissent - playerIndex) - (numDefenseursFournissent + 1) * 3 <= 0)
                                    {
                                        return d
                                    }

                                    if (hasPlayerGotCard(TCard(suit, TCard.Rank.ten)) ||
                                            (if (!playerData.isMaitreDansLaCouleur[suit.value])
                                                isCardPlayed[qc.value.value] &&
                                                        isCardPlayed[cc.value.value] &&
                                                        strategyPlayCard.numOfPlayerCardsInCouleur(suit) <= 3 ||
                                                        !isCardPlayed[qc.value.value] &&
                                                        strategyPlayCard.numOfPlayerCardsInCouleur(suit) <= 4 ||
                                                        !isCardPlayed[cc.value.value] &&
                                                        strategyPlayCard.numOfPlayerCardsInCouleur(suit) <= 4 ||
                                                        playerSavedData.nPreneurCouleurRestante != TCard.Suit.undefined &&
                                                        round.numOfCardsInHand - pli - 1 - playerData.numOfAtoutsCardsDehors < 2
                                            else
                                                isCardPlayed[jc.value.value]))
                                    {
                                        return d
                                    }
                                }
                                else -> {}
                            }
                        }

                        c = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                        if (c.value != TCard.Value.undefined)
                            return c
                    }
                }
            }

            if (playerData.numOfTimesCouleurEntamee[suit.value][round.declarer.value] == 0)
            {
                d = playPlusBasseCouleurNonHonneurCard(suit)
                if (d.value != TCard.Value.undefined && bSignalDescendant)
                {
                    if (!isAtoutCard(winnerCard) && winnerCard.value != TCard.Value.excuse &&
                            playerData.joueurType[winnerPlayer.value] == JoueurType.attaque &&
                            !playerData.defenseCoupe[suit.value])
                    {
                        c = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                        if (c.value != TCard.Value.undefined && c.rankDistance(winnerCard) <= 2 &&
                                (player == lastPlayer || c.rank < TCard.Rank.jack))
                        {
                            return c
                        }
                    }

                    c = playDefenseSignalisationNonEntameCard(d, playCardParams)
                    if (c.value != TCard.Value.undefined)
                        return c
                }

                if (!isAtoutCard(winnerCard) && winnerCard.value != TCard.Value.excuse &&
                        playerData.joueurType[winnerPlayer.value] == JoueurType.attaque &&
                        winnerCard.rank == TCard.Rank.king && strategyPlayCard.hasChienGotCard(qc) &&
                        hasPlayerGotCard(jc) && !isCardPlayed[jc.value.value] &&
                        !playerData.isDefenseAtoutsEpuises &&
                        playerData.numOfCardsInCouleur[suit.value] == 2 &&
                        strategyPlayCard.numOfPlayerAtoutCards() >= 4 && pli < 8)
                {
                    c = strategyPlayCard.playCouleurSuperieurCard(TCard(suit, TCard.Rank.ten))
                    if (c.value != TCard.Value.undefined)
                        return c
                }

                if (!isAtoutCard(winnerCard) && winnerCard.value != TCard.Value.excuse &&
                        playerData.joueurType[winnerPlayer.value] == JoueurType.attaque &&
                        winnerCard.rank == TCard.Rank.king && strategyPlayCard.hasChienGotCard(qc) &&
                        hasPlayerGotCard(cc) && !isCardPlayed[cc.value.value] &&
                        !playerData.isDefenseAtoutsEpuises &&
                        playerData.numOfCardsInCouleur[suit.value] == 2 &&
                        strategyPlayCard.numOfPlayerAtoutCards() >= 4 && pli < 8)
                {
                    c = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                    if (c.value != TCard.Value.undefined)
                        return c
                }

                // On the declarer's first lead, decide by rank whether our top honour goes or a
                // lower card shows the suit.
                c = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                if (c.value != TCard.Value.undefined &&
                        (playerData.joueurType[winnerPlayer.value] == JoueurType.defense ||
                                !isAtoutCard(winnerCard) && c.rank > winnerCard.rank))
                {
                    when (c.rank)
                    {
                        TCard.Rank.king ->
                        {
                            if (playerData.numOfPlisInCouleur[suit.value] > 0 &&
                                    playerData.numOfCardsInCouleurDehors[suit.value] - (numDefenseursFournissent - playerIndex) <= 0 ||
                                    (hasPlayerGotCard(qc) || isCardPlayed[qc.value.value]) &&
                                    (hasPlayerGotCard(cc) || isCardPlayed[cc.value.value]) &&
                                    (hasPlayerGotCard(jc) || isCardPlayed[jc.value.value]))
                            {
                                return c
                            }

                            if (playerData.numOfPlisInCouleur[suit.value] == 0 &&
                                    hasPlayerGotCard(jc) &&
                                    !isCardPlayed[jc.value.value] &&
                                    !isCardPlayed[cc.value.value] &&
                                    !isCardPlayed[qc.value.value] &&
                                    playerData.numOfCardsInCouleur[suit.value] <= 3)
                            {
                                val basHonneur = strategyPlayCard.playPlusBasHonneurCouleurCard(suit)
                                if (basHonneur.value != TCard.Value.undefined)
                                    return basHonneur
                            }
                        }
                        TCard.Rank.queen ->
                        {
                            if (playerData.numOfPlisInCouleur[suit.value] > 1 &&
                                    playerData.numOfCardsInCouleurDehors[suit.value] - (numDefenseursFournissent - playerIndex) - (numDefenseursFournissent + 1) <= 0 ||
                                    hasPlayerGotCard(cc))
                            {
                                return c
                            }

                            if (!playerData.isMaitreDansLaCouleurHorsPli[suit.value])
                            {
                                if (numCoupesAttaque <= 1 && player != joueurApresPreneur &&
                                        !strategyPlayCard.hasChienGotCard(kc) &&
                                        (playerData.nPreneurLongue == TCard.Suit.undefined && numCoupesAttaque == 0 &&
                                                !winnerCard.isTrump &&
                                                winnerCard.rank <= TCard.Rank.five ||
                                                playerData.nPreneurLongue != TCard.Suit.undefined &&
                                                suit != playerData.nPreneurLongue) &&
                                        (numDefenseursFournissent == round.numOfPlayers - 1 ||
                                                playerData.numOfPlisInCouleur[suit.value] > 0))
                                {
                                    return c
                                }

                                // Computed before the test so it can be checked on the
                                // joueurApresPreneur path below.
                                val continuationCard = playDefenseContinuationCard(false, false, playCardParams)
                                if (player == joueurApresPreneur &&
                                        !strategyPlayCard.hasChienGotCard(kc) &&
                                        suit != playerData.nPreneurLongue)
                                {
                                    if (playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.surFourniture,
                                                    TStrategyRefus.Value.surEntame), 15, 1, playCardParams, true).value !=
                                            TCard.Value.undefined)
                                    {
                                        return c
                                    }

                                    if (continuationCard.value != TCard.Value.undefined)
                                    {
                                        if (strategyPlayCard.getNumOfCouleurSuperieurCards(
                                                        TCard(continuationCard.suit, TCard.Rank.jack)) == 0)
                                        {
                                            return c
                                        }
                                    }
                                }

                                if (strategyPlayCard.numOfPlayerCardsInCouleur(suit) <= 2)
                                    return c

                                val couleurInferieurCard = getCouleurInferieurCard(c)
                                if (isCardPlayed[cc.value.value] &&
                                        isCardPlayed[jc.value.value] &&
                                        couleurInferieurCard.value != TCard.Value.undefined &&
                                        hasPlayerGotCard(couleurInferieurCard) &&
                                        strategyPlayCard.numOfPlayerCartesBassesInCouleur(suit) >= 2 ||
                                        getNumOfCouleurSuperieurCardsDehors(qc) >= numPlisDehors)
                                {
                                    return c
                                }
                            }
                            else if (if (playerData.couleurEntameeParPreneur[suit.value])
                                        isCardPlayed[jc.value.value] &&
                                                isCardPlayed[cc.value.value] ||
                                                playerData.numOfCardsInCouleur[suit.value] >= 7
                                    else
                                        isCardPlayed[cc.value.value] && numCoupesAttaque < 2)
                            {
                                return c
                            }
                        }
                        TCard.Rank.cavalier ->
                        {
                            if (playerData.numOfPlisInCouleur[suit.value] > 1 &&
                                    playerData.numOfCardsInCouleurDehors[suit.value] - (numDefenseursFournissent - playerIndex) - (numDefenseursFournissent + 1) * 2 <= 0 ||
                                    hasPlayerGotCard(jc) ||
                                    (if (!playerData.isMaitreDansLaCouleur[suit.value])
                                        numCoupesAttaque < 1 && player != joueurApresPreneur &&
                                                !strategyPlayCard.hasChienGotCard(kc) &&
                                                round.tricks[pli].scorePoints < (playerIndex - 1) * 5 + 35 ||
                                                strategyPlayCard.numOfPlayerCartesBassesInCouleur(suit) <=
                                                getNumOfCouleurSuperieurCardsDehors(cc) &&
                                                (player != joueurApresPreneur ||
                                                        playerData.numOfPlisInCouleur[suit.value] > 0) ||
                                                getNumOfCouleurSuperieurCardsDehors(cc) >= numPlisDehors ||
                                                bMainForteSurPreneur
                                    else
                                        isCardPlayed[jc.value.value] && numCoupesAttaque < 1))
                            {
                                return c
                            }
                        }
                        TCard.Rank.jack ->
                        {
                            if (!playerData.isMaitreDansLaCouleur[suit.value] &&
                                    ((if (player == joueurDevantPreneur)
                                        (if (getNumOfCouleurSuperieurCardsDehors(jc) >= 2)
                                            strategyPlayCard.numOfPlayerCartesBassesInCouleur(suit) <=
                                                    getNumOfCouleurSuperieurCardsDehors(jc) - 1
                                        else
                                            strategyPlayCard.numOfPlayerCartesBassesInCouleur(suit) <=
                                                    getNumOfCouleurSuperieurCardsDehors(jc))
                                    else
                                        strategyPlayCard.numOfPlayerCartesBassesInCouleur(suit) <=
                                                getNumOfCouleurSuperieurCardsDehors(jc) &&
                                                (player != joueurApresPreneur ||
                                                        playerData.numOfPlisInCouleur[suit.value] > 0)) ||
                                            getNumOfCouleurSuperieurCardsDehors(jc) >= numPlisDehors))
                            {
                                return c
                            }
                        }
                        else -> {}
                    }
                }

                if (playerData.joueurType[winnerPlayer.value] == JoueurType.defense)
                {
                    if (player != lastPlayer)
                    {
                        if (!playerData.isMaitreDansLaCouleur[suit.value] &&
                                (isAtoutCard(winnerCard) || winnerCard.rank != TCard.Rank.king) &&
                                numCoupesAttaque < 2)
                        {
                            c = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                            if (c.value != TCard.Value.undefined &&
                                    (isAtoutCard(winnerCard) || c.rank > winnerCard.rank) &&
                                    (playerData.numOfPlisInCouleur[suit.value] > 0 ||
                                            c.rank >= TCard.Rank.queen) &&
                                    numChienCards == 0)
                            {
                                return c
                            }
                        }

                        c = playPlusBasseCouleurNonHonneurCard(suit)
                        if (c.value != TCard.Value.undefined)
                            return c
                    }
                    else if (playerData.isMaitreDansLaCouleur[suit.value])
                    {
                        c = strategyPlayCard.playCouleurInferieurCard(strategyPlayCard.playPlusHauteCouleurCard(suit))
                        // scorePoints 5 rules out the cards worth only half a point here, keeping
                        // a pointed card.
                        if (c.value != TCard.Value.undefined && c.scorePoints != 5 &&
                                (player != joueurDevantPreneur ||
                                        strategyPlayCard.getNumOfCouleurSuperieurCards(c) > 2))
                        {
                            return c
                        }

                        c = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                        if (c.value != TCard.Value.undefined &&
                                c != strategyPlayCard.playPlusHauteCouleurCard(suit))
                        {
                            return c
                        }
                    }
                }

                if (playerData.isMaitreDansLaCouleur[suit.value])
                {
                    if (!winnerCard.isTrump)
                    {
                        c = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                        if (c.value != TCard.Value.undefined &&
                                (c != strategyPlayCard.playPlusHauteCouleurCard(suit) ||
                                        playerData.joueurType[winnerPlayer.value] != JoueurType.defense &&
                                        round.tricks[pli].scorePoints >= 30))
                        {
                            if (playerData.numOfPlisInCouleur[suit.value] == 0 &&
                                    c.rank <= TCard.Rank.ten)
                            {
                                val superieurCard = strategyPlayCard.playCouleurSuperieurCard(TCard(suit, TCard.Rank.ten))
                                if (superieurCard.value != TCard.Value.undefined &&
                                        superieurCard.rankDistance(c) <= 2)
                                {
                                    val sequenceCard = playPlusHauteSequenceCouleurCard(superieurCard)
                                    if (sequenceCard.value != TCard.Value.undefined)
                                        return sequenceCard
                                }
                            }

                            if (c.rank >= TCard.Rank.jack)
                            {
                                val sequenceCard = playPlusHauteSequenceCouleurCard(c)
                                if (sequenceCard.value != TCard.Value.undefined && sequenceCard.value != c.value)
                                    c = sequenceCard

                                if (playerData.numOfPlisInCouleur[suit.value] <= 1 &&
                                        player == joueurDuFond &&
                                        c == strategyPlayCard.playPlusHauteCouleurCard(suit) &&
                                        !bMainForteSurPreneur)
                                {
                                    val lowCard = strategyPlayCard.playPlusBasseCouleurCard(suit)
                                    if (lowCard.value != TCard.Value.undefined &&
                                            lowCard.rank <= TCard.Rank.ten)
                                    {
                                        return lowCard
                                    }
                                }
                            }
                            return c
                        }

                        if (playerData.joueurType[winnerPlayer.value] != JoueurType.defense &&
                                player == lastPlayer)
                        {
                            c = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                            if (c.value != TCard.Value.undefined)
                                return c
                        }

                        c = playPlusBasseCouleurNonHonneurCard(suit)
                        if (c.value != TCard.Value.undefined)
                            return c
                    }
                    else
                    {
                        c = playPlusBasseCouleurNonHonneurCard(suit)
                        if (c.value != TCard.Value.undefined)
                            return c
                    }
                }

                if (playerData.joueurType[winnerPlayer.value] == JoueurType.defense &&
                        !winnerCard.isTrump)
                {
                    c = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                    if (c.value != TCard.Value.undefined && c.rank == TCard.Rank.queen &&
                            strategyPlayCard.numOfPlayerCardsInCouleur(suit) > 2 && player != lastPlayer)
                    {
                        val lowCard = playPlusBasseCouleurNonHonneurCard(suit)
                        if (lowCard.value != TCard.Value.undefined)
                            return lowCard
                    }
                }

                if ((player != joueurApresPreneur || winnerCard.rank >= TCard.Rank.eight ||
                                playDefenseCoupePreneurCard(arrayListOf(TStrategyRefus.Value.surFourniture,
                                        TStrategyRefus.Value.surEntame), 15, 1, playCardParams, true).value !=
                                TCard.Value.undefined ||
                                playerSavedData.isMainForteSurAtout ||
                                playerSavedData.isMainForteSurCouleur) &&
                        !winnerCard.isTrump)
                {
                    c = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                    if (c.value != TCard.Value.undefined &&
                            (c.rank < TCard.Rank.jack && player != joueurApresPreneur ||
                                    playerData.numOfPlisInCouleur[suit.value] > 0))
                    {
                        val sequenceCard = playPlusHauteSequenceCouleurCard(c)
                        if (sequenceCard.value != TCard.Value.undefined &&
                                sequenceCard.rank >= TCard.Rank.jack)
                        {
                            return sequenceCard
                        }
                        return c
                    }
                }
            }
            else if (TStrategy.instance.signalDefenseSurJeuAttaquantDescendant[suit.value] &&
                    player == TStrategy.instance.signalDefenseSurJeuAttaquantDescendantPlayer[suit.value])
            {
                d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                if (d.value != TCard.Value.undefined &&
                        (isAtoutCard(winnerCard) || d.rank > winnerCard.rank))
                {
                    when (d.rank)
                    {
                        TCard.Rank.queen ->
                        {
                            if (!isCardPlayed[kc.value.value])
                            {
                                // Signal state is changed only when the strategy does more than
                                // assist.
                                if (isCardPlayed[cc.value.value] && !TStrategy.instance.assistanceOnly)
                                    TStrategy.instance.signalDefenseSurJeuAttaquantDescendant[suit.value] = false
                                return d
                            }
                        }
                        TCard.Rank.cavalier ->
                        {
                            if (!(isCardPlayed[kc.value.value] && isCardPlayed[qc.value.value]))
                                return d
                        }
                        TCard.Rank.jack ->
                        {
                            if (!(isCardPlayed[kc.value.value] && isCardPlayed[qc.value.value] &&
                                            isCardPlayed[cc.value.value]))
                                return d
                        }
                        else -> {}
                    }
                }

                if (playerData.joueurType[winnerPlayer.value] == JoueurType.defense ||
                        playerData.numOfPlisInCouleur[suit.value] < 2)
                {
                    c = playPlusBasseCouleurNonHonneurCard(suit)
                    if (c.value != TCard.Value.undefined)
                        return c
                }

                if (!winnerCard.isTrump)
                {
                    c = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                    if (c.value != TCard.Value.undefined)
                        return c
                }
            }

            if (playerData.isMaitreDansLaCouleur[suit.value] &&
                    playerData.numOfSuiteMaitresDansLaCouleur[suit.value] >= 2 &&
                    (!playerData.defenseCoupe[suit.value] || playerData.isDefenseAtoutsEpuises) &&
                    (playerData.nPreneurLongue == TCard.Suit.undefined ||
                            suit != playerData.nPreneurLongue ||
                            playerData.numOfPlisInCouleur[suit.value] > 1 ||
                            playerData.numOfSuiteMaitresDansLaCouleur[suit.value] >= 3))
            {
                d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                if (d.value != TCard.Value.undefined)
                    return d
            }

            val bSignalPartenaire = allPlayers.any {
                playerData.joueurType[it.value] == JoueurType.defense && it != player &&
                        playerData.signalDefenseSurJeuAttaquantDescendant[suit.value][it.value]
            }

            if (bSignalPartenaire)
            {
                d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                if (d.value != TCard.Value.undefined &&
                        (playerData.joueurType[winnerPlayer.value] == JoueurType.defense ||
                                !isAtoutCard(winnerCard) && d.rank > winnerCard.rank))
                {
                    return d
                }
            }

            // bMonter: climb over the winner. Always true after the first round of the suit or
            // when we play last.
            var bMonter = !(playerData.numOfPlisInCouleur[suit.value] <= 0 && player != lastPlayer)

            if (!bMonter && !winnerCard.isTrump)
            {
                d = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                if (d.value != TCard.Value.undefined)
                {
                    // First round: seat 0 climbs within 3 ranks, seat 1 within 2, later seats
                    // always.
                    when (playerIndex)
                    {
                        0 -> if (d.rankDistance(winnerCard) <= 3) bMonter = true
                        1 -> if (d.rankDistance(winnerCard) <= 2) bMonter = true
                        else -> bMonter = true
                    }
                }
            }

            if (playerData.joueurType[winnerPlayer.value] != JoueurType.defense && bMonter)
            {
                if (!playerData.isMaitreDansLaCouleur[suit.value] && winnerCard.rank != TCard.Rank.king &&
                        player != lastPlayer)
                {
                    d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                    if (d.value != TCard.Value.undefined && d.rank > winnerCard.rank)
                    {
                        // The result is not used.
                        getCouleurInferieurCard(d)
                        if (strategyPlayCard.numOfPlayerCardsInCouleur(suit) - 1 <=
                                getNumOfCouleurSuperieurCardsDehors(d))
                        {
                            val bJouerCavalier = !(playerData.numOfPlisInCouleur[suit.value] == 1 &&
                                    d.rank == TCard.Rank.cavalier && player == joueurApresPreneur &&
                                    playerData.preneurAJoueRoiAuPremierTour[suit.value] &&
                                    !playerData.defenseCoupe[suit.value] &&
                                    !strategyPlayCard.hasPliGotCard(qc) &&
                                    playerData.nPreneurLongue != TCard.Suit.undefined &&
                                    suit == playerData.nPreneurLongue)
                            if (if (playerData.numOfPlisInCouleur[suit.value] == 1 &&
                                            d.rank == TCard.Rank.jack && player == joueurApresPreneur &&
                                            !playerData.defenseCoupe[suit.value] &&
                                            !strategyPlayCard.hasPliGotCard(qc) &&
                                            playerData.nPreneurLongue != TCard.Suit.undefined &&
                                            suit == playerData.nPreneurLongue) false else bJouerCavalier)
                            {
                                return d
                            }
                        }
                    }
                }

                val bDefenseurSuivantCoupe = player != lastPlayer && remainingPlayers.any {
                    playerData.joueurType[it.value] == JoueurType.defense &&
                            playerData.playerCoupe[suit.value][it.value] &&
                            !playerData.isAtoutsEpuises[it.value]
                }

                var numDefenseursAtouts = 0
                for (position in allPlayers)
                {
                    if (playerData.joueurType[position.value] == JoueurType.defense &&
                            position != player && !playerData.isAtoutsEpuises[position.value])
                    {
                        numDefenseursAtouts++
                    }
                }

                // Honneurs dehors entre le gagnant et notre carte supérieure.
                d = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                var numCartesEntre = 0
                if (d.value != TCard.Value.undefined)
                {
                    val ranks = EnumSet.noneOf(TCard.Rank::class.java)
                    for (rank in TCard.Rank.allAscendingValues())
                    {
                        if (rank > winnerCard.rank)
                            ranks.add(rank)
                    }

                    for (rank in ranks)
                    {
                        val rankCard = TCard(d.suit, rank)
                        if (isCardPlayed[rankCard.value.value] || hasPlayerGotCard(rankCard) ||
                                strategyPlayCard.hasChienGotCard(rankCard))
                        {
                            continue
                        }
                        if (rankCard.rank >= d.rank)
                            break
                        numCartesEntre++
                    }
                }
                else
                {
                    numCartesEntre = getNumOfCouleurSuperieurCardsDehors(winnerCard)
                }

                if (playerData.isMaitreDansLaCouleur[suit.value])
                {
                    c = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                    if (c.value != TCard.Value.undefined)
                    {
                        var bGarder = false
                        if (bDefenseurSuivantCoupe && numDefenseursAtouts >= 1 || numCartesEntre != 0)
                        {
                            // playerIndex >= playerIndex - 2 always holds, so this inner test
                            // reduces to the first two terms.
                            if (!((!bDefenseurSuivantCoupe || numDefenseursAtouts < 1) && numCartesEntre <= 1 &&
                                            playerIndex >= playerIndex - 2))
                            {
                                if (playerData.numOfCardsInCouleurDehors[suit.value] != 0 &&
                                        (!bMonter || c == strategyPlayCard.playPlusHautHonneurCouleurCard(suit)) &&
                                        player != lastPlayer)
                                {
                                    bGarder = true
                                }
                            }
                        }

                        if (!bGarder && (playerIndex > 1 || winnerCard.rank > TCard.Rank.five ||
                                        playerData.numOfCardsInCouleurDehors[suit.value] < 6))
                        {
                            return c
                        }
                    }
                }

                // Late in the hand and out of trumps ourselves: give honours to the winning
                // defender before the attack can ruff them.
                if (pli >= round.numOfCardsInHand - 5 &&
                        playerData.isAtoutsEpuises[player.value] &&
                        round.numOfCardsInHand - pli - 1 >= playerData.numOfAtoutsCardsDehors / 2 - 1 &&
                        playerData.joueurType[winnerPlayer.value] == JoueurType.defense)
                {
                    c = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                    if (c.value != TCard.Value.undefined)
                        return c
                }

                if (bMonter)
                {
                    c = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                    if (c.value != TCard.Value.undefined &&
                            ((!bDefenseurSuivantCoupe || numDefenseursAtouts < 1) &&
                                    (numCartesEntre <= 1 || c.rankDistance(winnerCard) <= 2) ||
                                    playerData.numOfCardsInCouleurDehors[suit.value] == 0 ||
                                    player == lastPlayer) &&
                            (playerIndex > 1 || winnerCard.rank > TCard.Rank.five ||
                                    playerData.numOfCardsInCouleurDehors[suit.value] < 6))
                    {
                        return c
                    }
                }
                else
                {
                    if (playerData.numOfPlisInCouleur[suit.value] == 0 &&
                            winnerCard.rank == TCard.Rank.king &&
                            playerData.numOfCardsInCouleur[suit.value] == 2 && hasPlayerGotCard(cc) &&
                            !isCardPlayed[cc.value.value] &&
                            strategyPlayCard.hasChienGotCard(qc) && pli < 8)
                    {
                        return cc
                    }

                    if (playerData.numOfPlisInCouleur[suit.value] == 0 &&
                            winnerCard.rank < TCard.Rank.king &&
                            playerData.numOfCardsInCouleur[suit.value] == 2 && hasPlayerGotCard(jc) &&
                            !isCardPlayed[jc.value.value] && pli < 8 && player != lastPlayer)
                    {
                        return jc
                    }

                    c = playPlusBasseCouleurNonHonneurCard(suit)
                    if (c.value != TCard.Value.undefined)
                        return c
                }
            }

            if (!winnerCard.isTrump)
            {
                d = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                if ((playerSavedData.isMainForteSurAtout || playerSavedData.isMainForteSurCouleur) &&
                        player == lastPlayer && strategyPlayCard.numOfPlayerCardsInCouleur(suit) == 1 &&
                        d.value != TCard.Value.undefined)
                {
                    return d
                }
            }

            var bAttaqueCoupe = false
            for (otherSuit in TCard.Suit.allColorValues())
            {
                if (playerData.attaqueCoupe[otherSuit.value])
                {
                    bAttaqueCoupe = true
                    break
                }
            }

            if (!playerData.isMaitreDansLaCouleurHorsPli[suit.value] &&
                    (player != joueurApresPreneur || bAttaqueCoupe ||
                            playerData.numOfPlisInCouleur[suit.value] > 0))
            {
                d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                if (d.value != TCard.Value.undefined &&
                        (playerData.joueurType[winnerPlayer.value] == JoueurType.defense ||
                                !winnerCard.isTrump && d.rank > winnerCard.rank))
                {
                    // Première carte inférieure pas encore jouée.
                    var nextCard = TCard(TCard.Value.undefined)
                    for (rank in TCard.Rank.allDescendingValues())
                    {
                        if (rank < d.rank && !isCardPlayed[TCard(d.suit, rank).value.value])
                        {
                            nextCard = TCard(d.suit, rank)
                            break
                        }
                    }

                    // This suit is the declarer's last one left. If the remaining tricks, with
                    // trumps and the handful accounted for, outnumber the higher cards out, keep
                    // the honour and play low.
                    if (playerSavedData.nPreneurCouleurRestante != TCard.Suit.undefined &&
                            suit == playerSavedData.nPreneurCouleurRestante &&
                            d.rank >= TCard.Rank.jack)
                    {
                        var numPoignee = 0
                        if (round.getHandful(round.declarer) >= TDeclaredHandful.simple)
                        {
                            for (rank in TCard.TrumpRank.allDescendingValues())
                            {
                                val trumpCard = TCard(rank)
                                if (!isCardPlayed[trumpCard.value.value] &&
                                        strategyPlayCard.hasPreneurPoigneeGotCard(trumpCard))
                                {
                                    numPoignee++
                                }
                            }
                        }

                        var numPlis = round.numOfCardsInHand - pli - 1 - numPoignee
                        var bPlisAssures = strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.excuse))
                        if (!bPlisAssures && playerData.isDefenseAtoutsEpuises)
                        {
                            numPlis = round.numOfCardsInHand - pli - 1 - playerData.numOfAtoutsCardsDehors
                            bPlisAssures = true
                        }

                        if (bPlisAssures && numPlis > getNumOfCouleurSuperieurCardsDehors(d))
                        {
                            c = strategyPlayCard.playPlusBasseCouleurCard(suit)
                            if (c.value != TCard.Value.undefined && c.rank < TCard.Rank.jack)
                                return c
                        }
                    }

                    when (d.rank)
                    {
                        TCard.Rank.queen ->
                        {
                            if (!isCardPlayed[kc.value.value] &&
                                    strategyPlayCard.numOfPlayerCardsInCouleur(suit) <= 2 ||
                                    !isCardPlayed[kc.value.value] &&
                                    isCardPlayed[cc.value.value] &&
                                    playerData.nPreneurLongue != TCard.Suit.undefined &&
                                    suit != playerData.nPreneurLongue ||
                                    strategyPlayCard.numOfPlayerCardsInCouleur(suit) -
                                    strategyPlayCard.numOfPlayerCartesBassesInCouleur(suit) >= numPlisDehors ||
                                    nextCard.value != TCard.Value.undefined && hasPlayerGotCard(nextCard) &&
                                    !isCardPlayed[nextCard.value.value] &&
                                    player != joueurDevantPreneur)
                            {
                                return d
                            }
                        }
                        TCard.Rank.cavalier ->
                        {
                            if (strategyPlayCard.numOfPlayerCartesBassesInCouleur(suit) <=
                                    getNumOfCouleurSuperieurCardsDehors(cc))
                            {
                                val bJouerCavalier = !(playerData.numOfPlisInCouleur[suit.value] == 1 &&
                                        d.rank == TCard.Rank.cavalier &&
                                        player == joueurApresPreneur &&
                                        playerData.preneurAJoueRoiAuPremierTour[suit.value] &&
                                        !playerData.defenseCoupe[suit.value] &&
                                        !strategyPlayCard.hasPliGotCard(qc) &&
                                        playerData.nPreneurLongue != TCard.Suit.undefined &&
                                        suit == playerData.nPreneurLongue)
                                if (if (strategyPlayCard.numOfPlayerCardsInCouleur(suit) -
                                                strategyPlayCard.numOfPlayerCartesBassesInCouleur(suit) == 1 &&
                                                strategyPlayCard.numOfPlayerCartesBassesInCouleur(suit) >= 1 &&
                                                playerData.isDefenseurCoupe[suit.value] &&
                                                !playerData.isDefenseAtoutsEpuises &&
                                                playerData.numOfAtoutsCardsDehors >= 3 &&
                                                numPlisDehors >= strategyPlayCard.numOfPlayerCardsInCouleur(suit) &&
                                                strategyPlayCard.numOfPlayerAtoutCards() > 0) false else bJouerCavalier)
                                {
                                    return d
                                }
                            }

                            if (strategyPlayCard.numOfPlayerCardsInCouleur(suit) -
                                    strategyPlayCard.numOfPlayerCartesBassesInCouleur(suit) >= numPlisDehors)
                            {
                                return d
                            }
                        }
                        TCard.Rank.jack ->
                        {
                            if (player == joueurDevantPreneur)
                            {
                                if (if (getNumOfCouleurSuperieurCardsDehors(jc) >= 2)
                                            strategyPlayCard.numOfPlayerCartesBassesInCouleur(suit) <=
                                                    getNumOfCouleurSuperieurCardsDehors(jc) - 1
                                        else
                                            strategyPlayCard.numOfPlayerCartesBassesInCouleur(suit) <=
                                                    getNumOfCouleurSuperieurCardsDehors(jc))
                                {
                                    return d
                                }
                            }
                            else if (strategyPlayCard.numOfPlayerCartesBassesInCouleur(suit) <=
                                    getNumOfCouleurSuperieurCardsDehors(jc))
                            {
                                val bJouerValet = !(playerData.numOfPlisInCouleur[suit.value] == 1 &&
                                        d.rank == TCard.Rank.jack && player == joueurApresPreneur &&
                                        !playerData.defenseCoupe[suit.value] &&
                                        !strategyPlayCard.hasPliGotCard(qc) &&
                                        playerData.nPreneurLongue != TCard.Suit.undefined &&
                                        suit == playerData.nPreneurLongue)
                                if (if (strategyPlayCard.numOfPlayerCardsInCouleur(suit) -
                                                strategyPlayCard.numOfPlayerCartesBassesInCouleur(suit) == 1 &&
                                                strategyPlayCard.numOfPlayerCartesBassesInCouleur(suit) >= 1 &&
                                                playerData.isDefenseurCoupe[suit.value] &&
                                                !playerData.isDefenseAtoutsEpuises &&
                                                playerData.numOfAtoutsCardsDehors >= 3 &&
                                                numPlisDehors >= strategyPlayCard.numOfPlayerCardsInCouleur(suit) &&
                                                strategyPlayCard.numOfPlayerAtoutCards() > 0) false else bJouerValet)
                                {
                                    return d
                                }
                            }

                            if (strategyPlayCard.numOfPlayerCardsInCouleur(suit) -
                                    strategyPlayCard.numOfPlayerCartesBassesInCouleur(suit) >= numPlisDehors)
                            {
                                return d
                            }
                        }
                        else -> {}
                    }
                }
            }

            if (player == joueurDevantPreneur && !winnerCard.isTrump)
            {
                d = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                if (d.value != TCard.Value.undefined &&
                        (d.rank < TCard.Rank.jack || bMainForteSurPreneur))
                {
                    return d
                }
            }

            if (playerData.joueurType[winnerPlayer.value] != JoueurType.defense)
            {
                d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                if (d.value != TCard.Value.undefined)
                {
                    when (d.rank)
                    {
                        TCard.Rank.jack ->
                        {
                            if (!isCardPlayed[kc.value.value] &&
                                    !isCardPlayed[qc.value.value] && !isAtoutCard(winnerCard) &&
                                    winnerCard.rank == TCard.Rank.cavalier &&
                                    !strategyPlayCard.hasChienGotCard(kc) &&
                                    (strategyPlayCard.numOfPlayerCardsInCouleur(suit) <= 2 || !bAttaqueCoupe ||
                                            playerData.numOfPlisInCouleur[suit.value] > 0) &&
                                    player != lastPlayer)
                            {
                                return d
                            }
                        }
                        else -> {}
                    }
                }
            }

            // Default: lowest non-honour. When a defender wins, raise to the top of a sequence to
            // show strength, or unblock below the top card still out.
            d = playPlusBasseCouleurNonHonneurCard(suit)
            if (d.value != TCard.Value.undefined)
            {
                if (playerData.joueurType[winnerPlayer.value] == JoueurType.defense &&
                        playerData.isMaitreDansLaCouleur[suit.value])
                {
                    c = playPlusHauteSequenceCouleurCard(d)
                    if (c.value != TCard.Value.undefined)
                        d = c
                }

                if (playerData.joueurType[winnerPlayer.value] == JoueurType.defense &&
                        playerData.numOfPlisInCouleur[suit.value] >= 2)
                {
                    c = playPlusHauteSequenceCouleurCard(d)
                    if (c.value != TCard.Value.undefined)
                        d = c
                }

                if (playerData.joueurType[winnerPlayer.value] == JoueurType.defense &&
                        !isAtoutCard(winnerCard) && !playerData.isDefenseAtoutsEpuises &&
                        player != lastPlayer &&
                        playerData.numOfCardsInCouleurDehors[suit.value] == 2)
                {
                    val plusHauteCouleurCardDehorsGlobal = getPlusHauteCouleurCardDehorsGlobal(player, suit)
                    if (plusHauteCouleurCardDehorsGlobal.value != TCard.Value.undefined &&
                            plusHauteCouleurCardDehorsGlobal.rank >= TCard.Rank.jack)
                    {
                        val couleurInferieurCard = getCouleurInferieurCard(plusHauteCouleurCardDehorsGlobal)
                        if (couleurInferieurCard.value != TCard.Value.undefined &&
                                hasPlayerGotCard(couleurInferieurCard))
                        {
                            val bDefenseurSuivantCoupe = remainingPlayers.any {
                                playerData.joueurType[it.value] == JoueurType.defense &&
                                        playerData.playerCoupe[suit.value][it.value] &&
                                        !playerData.isAtoutsEpuises[it.value]
                            }

                            if (!bDefenseurSuivantCoupe)
                                d = couleurInferieurCard
                        }
                    }
                }
            }

            // No non-honour left against an attacking winner: overtake if possible, else play the
            // lowest card.
            if (d.value == TCard.Value.undefined &&
                    playerData.joueurType[winnerPlayer.value] != JoueurType.defense)
            {
                d = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                if (d.value == TCard.Value.undefined)
                    d = strategyPlayCard.playPlusBasseCouleurCard(suit)
            }

            return d
        }

        // Reached only when the attack has not yet played in this trick. A trump is winning.
        if (winnerCard.isTrump && winnerCard.value != TCard.Value.excuse)
        {
            // Attack void and the winning trump is master outside our hand: the trick is safe for
            // the defence.
            if (playerData.attaqueCoupe[suit.value] && isAtoutCardMaitreHorsMain(winnerCard))
                return strategyPlayCard.playPlusHautHonneurCouleurCard(suit)

            if (playerData.numOfPlisInCouleur[suit.value] > 0 && playerData.numOfPlisInCouleur[suit.value] <= 2 &&
                    !playerData.attaqueCoupe[suit.value] && playerData.attaquantAFournit[suit.value] &&
                    playerData.numOfCardsInCouleur[suit.value] <= 4 &&
                    playerData.isMaitreDansLaCouleur[suit.value] &&
                    (playerData.nPreneurSingletteProbable == TCard.Suit.undefined ||
                            suit != playerData.nPreneurSingletteProbable))
            {
                d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                if (d.value != TCard.Value.undefined)
                {
                    c = strategyPlayCard.playCouleurInferieurCard(d)
                    if (c.value != TCard.Value.undefined && c.rank >= TCard.Rank.jack)
                    {
                        val c2 = playPlusHauteSequenceCouleurCard(c)

                        if (c2.value != TCard.Value.undefined)
                            return c2
                        return c
                    }
                }
            }

            if (playerData.numOfPlisInCouleur[suit.value] > 0 && playerData.numOfPlisInCouleur[suit.value] <= 2 &&
                    !playerData.attaqueCoupe[suit.value] && playerData.attaquantAFournit[suit.value] &&
                    playerData.numOfCardsInCouleur[suit.value] <= 4 &&
                    !playerData.isMaitreDansLaCouleur[suit.value] &&
                    !playerData.preneurAJoueCavalierAuPremierTour[suit.value] &&
                    (playerData.nPreneurSingletteProbable == TCard.Suit.undefined ||
                            suit != playerData.nPreneurSingletteProbable))
            {
                d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                if (d.value != TCard.Value.undefined)
                    return d
            }

            return playPlusBasseCouleurNonHonneurCard(suit)
        }

        // Attack out of trumps and we master with two or more cards: take the trick while cards
        // remain outside.
        if (playerData.isAttaqueAtoutsEpuises && playerData.isMaitreDansLaCouleur[suit.value] &&
                strategyPlayCard.numOfPlayerCardsInCouleur(suit) >= 2 &&
                playerData.numOfCardsInCouleurDehors[suit.value] > 0)
        {
            d = strategyPlayCard.playPlusHauteCouleurCard(suit)
            if (d.value != TCard.Value.undefined)
                return d
        }

        if (playerData.isAttaqueAtoutsEpuises && isCouleurCardMaitre(winnerCard))
        {
            d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
            if (d.value != TCard.Value.undefined &&
                    getNumOfCouleurSuperieurCardsDehors(d) >= strategyPlayCard.numOfPlayerCartesBassesInCouleur(suit))
                return d
        }

        // Declarer has shown an overtrump limit, so a later defender's ruff is likely to stand;
        // feed it an honour.
        if (player != lastPlayer && !playerData.isAttaqueAtoutsEpuises &&
                !playerData.isDefenseAtoutsEpuises && playerData.attaqueCoupe[suit.value] &&
                playerData.nePeutPasMonterSurAtout[round.declarer.value].value != TCard.Value.undefined)
        {
            for (position in remainingPlayers)
            {
                if (playerData.joueurType[position.value] == JoueurType.defense &&
                        playerData.playerCoupe[suit.value][position.value] &&
                        !playerData.isAtoutsEpuises[position.value])
                {
                    d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                    if (d.value != TCard.Value.undefined)
                        return d
                }
            }
        }

        if (playerData.numOfCardsInCouleurDehors[suit.value] > 0 &&
                !playerData.attaqueCoupe[suit.value] &&
                playerData.numOfPlisInCouleur[suit.value] > 0)
        {
            for (position in remainingPlayers)
            {
                if (playerData.joueurType[position.value] == JoueurType.defense && position != player &&
                        playerData.playerCoupe[suit.value][position.value] &&
                        !playerData.isAtoutsEpuises[position.value])
                {
                    if (playerData.isMaitreDansLaCouleur[suit.value])
                    {
                        if (playerData.numOfSuiteMaitresDansLaCouleur[suit.value] < 2 &&
                                playerData.numOfCardsInCouleurDehors[suit.value] >
                                playerData.numOfSuiteMaitresDansLaCouleur[suit.value])
                        {
                            d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                            if (d.value != TCard.Value.undefined)
                            {
                                d = strategyPlayCard.playCouleurInferieurCard(d)
                                if (d.value != TCard.Value.undefined && d.rank >= TCard.Rank.jack)
                                    return d
                            }
                        }
                        else
                        {
                            d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                        }
                    }
                    else
                    {
                        d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                        if (d.value == TCard.Value.undefined)
                            d = strategyPlayCard.playPlusBasseCouleurCard(suit)
                    }

                    if (d.value != TCard.Value.undefined)
                        return d
                }
            }
        }

        // A defender playing after an attacker can overtrump. Throw an honour below the queen when
        // that defender's ruff is likely to hold.
        if (player != lastPlayer && !playerData.isAttaqueAtoutsEpuises &&
                !playerData.isDefenseAtoutsEpuises && playerData.attaqueCoupe[suit.value])
        {
            // Défenseurs qui jouent après un attaquant.
            var bAttaquantPasse = false

            for (position in remainingPlayers)
            {
                if (playerData.joueurType[position.value] != JoueurType.defense)
                {
                    bAttaquantPasse = true
                    continue
                }

                if (!bAttaquantPasse)
                    continue

                if (playerData.joueurType[position.value] == JoueurType.defense &&
                        playerData.playerCoupe[suit.value][position.value] &&
                        !playerData.isAtoutsEpuises[position.value] &&
                        playerData.nePeutPasMonterSurAtout[position.value].value == TCard.Value.undefined)
                {
                    var maitreEnAtout = playerData.isMaitreEnAtout

                    if (round.getHandful(round.declarer) >= TDeclaredHandful.simple)
                    {
                        var dc = 0
                        for (rank in TCard.TrumpRank.allDescendingValuesNoExcuse())
                        {
                            val trumpCard = TCard(rank)
                            if (!isCardPlayed[trumpCard.value.value])
                            {
                                if (!strategyPlayCard.hasPreneurPoigneeGotCard(trumpCard))
                                    break
                                dc++
                            }
                        }

                        // With a handful, at most one playable trump above ours outside the
                        // handful counts as master.
                        if (dc <= 1)
                            maitreEnAtout = true
                    }

                    if (maitreEnAtout)
                    {
                        d = strategyPlayCard.playCouleurInferieurCard(TCard(suit, TCard.Rank.queen))
                        if (d.value != TCard.Value.undefined && d.rank >= TCard.Rank.jack)
                            return d
                    }
                }

                if (playerData.joueurType[position.value] == JoueurType.defense &&
                        playerData.playerCoupe[suit.value][position.value] &&
                        !playerData.isAtoutsEpuises[position.value] &&
                        playerData.nePeutPasMonterSurAtout[position.value].value == TCard.Value.undefined &&
                        playerData.nePeutPasMonterSurAtout[round.declarer.value].value != TCard.Value.undefined &&
                        playerData.nePeutPasMonterSurAtout[round.declarer.value].trumpRank <= TCard.TrumpRank.trump16)
                {
                    d = strategyPlayCard.playCouleurInferieurCard(TCard(suit, TCard.Rank.queen))
                    if (d.value != TCard.Value.undefined && d.rank >= TCard.Rank.jack)
                        return d
                }

                if (playerData.joueurType[position.value] == JoueurType.defense &&
                        playerData.playerCoupe[suit.value][position.value] &&
                        !playerData.isAtoutsEpuises[position.value] &&
                        playerData.nePeutPasMonterSurAtout[position.value].value == TCard.Value.undefined)
                {
                    d = strategyPlayCard.playCouleurInferieurCard(TCard(suit, TCard.Rank.cavalier))
                    if (d.value != TCard.Value.undefined && d.rank >= TCard.Rank.jack)
                        return d
                }

                if (playerData.joueurType[position.value] == JoueurType.defense &&
                        !playerData.playerCoupe[suit.value][position.value] &&
                        playerData.numOfPlisInCouleur[suit.value] >= 3 &&
                        playerData.nePeutPasMonterSurAtout[position.value].value == TCard.Value.undefined &&
                        playerData.nePeutPasMonterSurAtout[round.declarer.value].value != TCard.Value.undefined &&
                        playerData.nePeutPasMonterSurAtout[round.declarer.value].trumpRank <= TCard.TrumpRank.trump16)
                {
                    val plusHauteCouleurCardDehorsGlobal = getPlusHauteCouleurCardDehorsGlobal(player, suit)
                    if (plusHauteCouleurCardDehorsGlobal.value != TCard.Value.undefined &&
                            playerData.lastPlayedCardInCouleur[suit.value][position.value].value != TCard.Value.undefined &&
                            playerData.lastPlayedCardInCouleur[suit.value][position.value].rank >
                            plusHauteCouleurCardDehorsGlobal.rank)
                    {
                        d = strategyPlayCard.playCouleurInferieurCard(TCard(suit, TCard.Rank.queen))
                        if (d.value != TCard.Value.undefined && d.rank >= TCard.Rank.jack)
                            return d
                    }
                }
            }
        }

        // React to a defender's major-honour signal in this suit. bPasDeSignal suppresses it; its
        // assignments run in order, so later ones override earlier ones.
        for (position in allPlayers)
        {
            if (playerData.joueurType[position.value] == JoueurType.defense && position != player)
            {
                val cavalierCard = TCard(suit, TCard.Rank.cavalier)
                var bPasDeSignal = strategyPlayCard.hasPliGotCard(cavalierCard) &&
                        playerData.numOfCardsInCouleur[suit.value] > 3

                if (strategyPlayCard.hasPliGotCard(kc))
                    bPasDeSignal = true
                if (strategyPlayCard.hasPliGotCard(qc))
                    bPasDeSignal = true
                if (playerData.numOfCardsInCouleur[suit.value] >= 4 &&
                        playerData.numOfPlisInCouleur[suit.value] == 0 &&
                        playerData.numOfAtouts <= 3 &&
                        playerData.nPreneurCoupe1 == TCard.Suit.undefined &&
                        !playerData.hasCardInCouleur[suit.value][TCard.Rank.cavalier.value])
                    bPasDeSignal = true
                if (playerData.nPreneurCoupeProbable != TCard.Suit.undefined &&
                        suit == playerData.nPreneurCoupeProbable &&
                        (playerData.numOfCardsInCouleur[suit.value] >= 4 ||
                                strategyPlayCard.numOfPlayerAtoutCards() <= 2))
                    bPasDeSignal = true
                if (playerData.nPreneurSingletteProbable != TCard.Suit.undefined &&
                        suit == playerData.nPreneurSingletteProbable &&
                        playerData.numOfPlisInCouleur[suit.value] >= 1)
                    bPasDeSignal = true
                if (playerData.numOfCardsInCouleur[suit.value] == 2 &&
                        playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value] &&
                        playerData.numOfPlisInCouleur[suit.value] == 0)
                    bPasDeSignal = false
                if ((playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value] ||
                                playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value]) &&
                        playerData.hasCardInCouleur[suit.value][TCard.Rank.cavalier.value] &&
                        playerData.nPreneurCoupe1 == TCard.Suit.undefined &&
                        playerData.numOfCardsInCouleur[suit.value] >= 5 &&
                        playerData.numOfChienCardsInCouleur[suit.value] <= 1)
                    bPasDeSignal = true
                if (playerData.nPreneurSingletteProbable != TCard.Suit.undefined &&
                        suit == playerData.nPreneurSingletteProbable &&
                        playerData.numOfPlisInCouleur[suit.value] == 0 &&
                        (playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value] ||
                                playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value]) &&
                        playerData.hasCardInCouleur[suit.value][TCard.Rank.cavalier.value])
                    bPasDeSignal = true
                if (playerSavedData.nPreneurCouleurRestante != TCard.Suit.undefined &&
                        playerSavedData.nPreneurCouleurRestante != suit)
                    bPasDeSignal = true
                if (playerData.numOfPlisInCouleur[suit.value] == 0 &&
                        playerData.signalDefenseAnnonceHonneurMajeur[suit.value][position.value] &&
                        playerData.numOfCardsInCouleur[suit.value] >= 4 &&
                        playerData.nPreneurCoupe1 != TCard.Suit.undefined &&
                        playerData.nPreneurCoupe2 == TCard.Suit.undefined &&
                        playerData.nPreneurSinglette == TCard.Suit.undefined &&
                        playerData.numOfChienAtoutCards >= 2)
                    bPasDeSignal = true

                if (!bPasDeSignal && !playerData.adversaireCoupe[suit.value] &&
                        playerData.signalDefenseAnnonceHonneurMajeur[suit.value][position.value] &&
                        playerData.numOfCardsInCouleur[suit.value] <= 5)
                {
                    if (!hasPlayerGotCard(cavalierCard) || isCardPlayed[cavalierCard.value.value] ||
                            !hasPlayerGotCard(kc) || playerData.numOfCardsInCouleur[suit.value] < 4 ||
                            playerData.numOfPlisInCouleur[suit.value] != 0)
                    {
                        // Unblock: king, then queen, in response to the signal, so the partner's
                        // honour is not left stranded.
                        if (hasPlayerGotCard(kc) && !isCardPlayed[kc.value.value])
                            return kc

                        if (hasPlayerGotCard(qc) && !isCardPlayed[qc.value.value] &&
                                !strategyPlayCard.hasChienGotCard(kc) &&
                                !playerData.signalDefenseAnnonceHonneurMajeur[suit.value][player.value])
                            return qc

                        if (playerData.playerHasCard[position.value][kc.value.value] ||
                                playerData.playerHasCard[position.value][qc.value.value])
                            continue

                        if (playerData.isAttaqueAtoutsEpuises)
                        {
                            if (winnerPlayer == entamePlayer)
                            {
                                c = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                                if (c.value != TCard.Value.undefined && c.rank < TCard.Rank.jack)
                                    return c
                            }

                            c = playPlusBasseCouleurNonHonneurCard(suit)
                            if (c.value != TCard.Value.undefined)
                                return c
                        }

                        if (hasPlayerGotCard(jc) && !isCardPlayed[jc.value.value] &&
                                round.declarer != lastPlayer)
                            return jc

                        if (strategyPlayCard.hasPliGotCard(jc) || !hasPlayerGotCard(cavalierCard) ||
                                isCardPlayed[cavalierCard.value.value])
                            continue
                    }
                    return cavalierCard
                }
            }
        }

        // Declarer plays last and the trick holds only low cards with king and queen out. Place
        // the cavalier or jack to force the declarer's honour.
        if (!playerData.attaqueCoupe[suit.value] &&
                !playerData.adversairePretACouper[suit.value] &&
                playerData.numOfCardsInCouleurDehors[suit.value] > 0 && !hasPlayerGotCard(kc) &&
                !isCardPlayed[kc.value.value] && !isCardPlayed[qc.value.value] &&
                !strategyPlayCard.hasChienGotCard(qc) &&
                round.tricks[pli].scorePoints == playerIndex * 5 &&
                lastPlayer == round.declarer)
        {
            if (hasPlayerGotCard(cc) && hasPlayerGotCard(jc))
            {
                if (!playerData.isCardInChien[suit.value][TCard.Rank.queen.value] &&
                        playerData.numOfCardsInCouleur[suit.value] >= 3 && hasPlayerGotCard(cc) &&
                        !isCardPlayed[cc.value.value])
                    return cc
            }
            else if ((hasPlayerGotCard(cc) || hasPlayerGotCard(jc)) &&
                    !playerData.isCardInChien[suit.value][TCard.Rank.queen.value])
            {
                if (playerData.numOfCardsInCouleur[suit.value] <= 8 &&
                        (player == joueurDevantPreneur ||
                                playerData.signalDefenseAnnonceHonneurMajeur[suit.value][entamePlayer.value]))
                {
                    if (hasPlayerGotCard(jc) && !isCardPlayed[jc.value.value])
                        return jc
                    if (hasPlayerGotCard(cc) && !hasPlayerGotCard(jc) && !isCardPlayed[cc.value.value])
                        return cc
                }

                if (player == joueurDevantPreneur && playerData.numOfCardsInCouleur[suit.value] <= 5)
                {
                    if (hasPlayerGotCard(jc) && !isCardPlayed[jc.value.value])
                        return jc
                    if (hasPlayerGotCard(cc) && !hasPlayerGotCard(jc) && !isCardPlayed[cc.value.value])
                        return cc
                }
            }
        }

        // First round, we master with the king and the dog held many cards of the suit, or this is
        // the declarer's fourth suit. Cash the king.
        if (playerData.isMaitreDansLaCouleur[suit.value] &&
                !playerData.attaqueCoupe[suit.value] &&
                !playerData.adversairePretACouper[suit.value] &&
                playerData.numOfPlisInCouleur[suit.value] == 0 && hasPlayerGotCard(kc) &&
                !isCardPlayed[kc.value.value] && !strategyPlayCard.hasChienGotCard(qc) &&
                !strategyPlayCard.hasChienGotCard(cc) &&
                playerData.numOfChienCardsInCouleur[suit.value] >= 3 &&
                playerData.numOfCardsInCouleur[suit.value] <= 5 && hasPlayerGotCard(kc) &&
                !isCardPlayed[kc.value.value] ||
                playerData.isMaitreDansLaCouleur[suit.value] &&
                !playerData.attaqueCoupe[suit.value] &&
                !playerData.adversairePretACouper[suit.value] &&
                playerData.numOfPlisInCouleur[suit.value] == 0 && hasPlayerGotCard(kc) &&
                !isCardPlayed[kc.value.value] &&
                playerData.nPreneur4emeCouleur != TCard.Suit.undefined &&
                playerData.nPreneur4emeCouleur == suit && hasPlayerGotCard(kc) &&
                !isCardPlayed[kc.value.value])
        {
            return kc
        }

        if (playerData.isMaitreDansLaCouleur[suit.value] &&
                !playerData.attaqueCoupe[suit.value] &&
                !playerData.adversairePretACouper[suit.value] &&
                playerData.numOfPlisInCouleur[suit.value] == 0 && hasPlayerGotCard(kc) &&
                !isCardPlayed[kc.value.value] && hasPlayerGotCard(qc) &&
                !isCardPlayed[qc.value.value] &&
                playerData.numOfCardsInCouleur[suit.value] <= 5 &&
                !strategyPlayCard.hasPliGotCard(cc) && lastPlayer == round.declarer)
        {
            if (playerSavedData.isMainForteSurCouleur && hasPlayerGotCard(kc) &&
                    !isCardPlayed[kc.value.value])
                return kc

            if (hasPlayerGotCard(cc) && !isCardPlayed[cc.value.value])
            {
                if (playerData.numOfCardsInCouleur[suit.value] != 3)
                    return cc
                if (hasPlayerGotCard(kc) && !isCardPlayed[kc.value.value])
                    return kc
            }

            if (hasPlayerGotCard(qc) && !isCardPlayed[qc.value.value])
            {
                if (playerData.numOfCardsInCouleur[suit.value] != 2)
                    return qc
                if (hasPlayerGotCard(kc) && !isCardPlayed[kc.value.value])
                    return kc
            }
        }

        if (playerData.numOfPlisInCouleur[suit.value] == 1 &&
                !playerData.adversaireCoupe[suit.value] &&
                !playerData.adversairePretACouper[suit.value] &&
                playerData.isMaitreDansLaCouleur[suit.value] &&
                (playerData.preneurAJoueDameAuPremierTour[suit.value] ||
                        playerData.preneurAJoueCavalierAuPremierTour[suit.value]) &&
                (playerData.preneurAJoueDameAuPremierTour[suit.value] && hasPlayerGotCard(kc) &&
                        !isCardPlayed[kc.value.value] ||
                        playerData.preneurAJoueCavalierAuPremierTour[suit.value] && hasPlayerGotCard(kc) &&
                        !isCardPlayed[kc.value.value]))
        {
            return kc
        }

        // Later rounds in a suit we master with no opponent ruffing: choose which card keeps the
        // mastery.
        if (playerData.numOfPlisInCouleur[suit.value] != 0 &&
                !playerData.adversaireCoupe[suit.value] &&
                !playerData.adversairePretACouper[suit.value] &&
                playerData.isMaitreDansLaCouleur[suit.value])
        {
            var bDameAuChien = false
            var bHonneurSuivantAuChien = false

            if (playerData.preneurAJoueDameAuPremierTour[suit.value] &&
                    playerData.isCardInChien[suit.value][TCard.Rank.cavalier.value] ||
                    playerData.preneurAJoueCavalierAuPremierTour[suit.value] &&
                    playerData.isCardInChien[suit.value][TCard.Rank.queen.value])
            {
                bHonneurSuivantAuChien = true
            }
            else if (playerData.preneurAJoueValetAuPremierTour[suit.value] &&
                    playerData.isCardInChien[suit.value][TCard.Rank.queen.value])
            {
                bDameAuChien = true
            }

            if (playerData.numOfCardsInCouleur[suit.value] >= 6 &&
                    playerIndex < round.numOfPlayers - 2 &&
                    (playerData.numOfPlisInCouleur[suit.value] != 1 || !bHonneurSuivantAuChien && !bDameAuChien))
            {
                d = strategyPlayCard.playCouleurInferieurCard(jc)
                if (d.value != TCard.Value.undefined)
                    return d
            }

            if (playerData.numOfPlisInCouleur[suit.value] > 1 ||
                    playerData.attaquantAFournit[suit.value])
            {
                if (strategyPlayCard.numOfPlayerAtoutCards() <= 1 &&
                        playerData.numOfSuiteMaitresDansLaCouleur[suit.value] >= 2 &&
                        pli < round.numOfCardsInHand - 6)
                {
                    d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                    if (d.value != TCard.Value.undefined)
                    {
                        c = strategyPlayCard.playCouleurInferieurCard(d)
                        if (c.value != TCard.Value.undefined && c.rank <= TCard.Rank.ten)
                            return c
                    }
                }

                if (playerData.nPreneurCoupe1 == TCard.Suit.undefined &&
                        playerData.nPreneurSinglette == TCard.Suit.undefined &&
                        playerData.numOfAtouts <= 4 &&
                        playerData.numOfCardsInCouleur[suit.value] >= 5)
                {
                    if (player == joueurDevantPreneur)
                    {
                        d = strategyPlayCard.playCouleurInferieurCard(jc)
                        if (d.value != TCard.Value.undefined)
                            return d
                    }
                    else
                    {
                        d = strategyPlayCard.playPlusBasseCouleurCard(suit)
                        if (d.value != TCard.Value.undefined)
                            return d
                    }
                }

                if (playerData.numOfCardsInCouleur[suit.value] >= 5 &&
                        !playerData.playerHasCard[round.declarer.value][kc.value.value] &&
                        (hasPlayerGotCard(kc) || isCardPlayed[kc.value.value]) &&
                        !playerData.playerHasCard[round.declarer.value][qc.value.value] &&
                        (hasPlayerGotCard(qc) || isCardPlayed[qc.value.value]) &&
                        !playerData.playerHasCard[round.declarer.value][cc.value.value] &&
                        (hasPlayerGotCard(cc) || isCardPlayed[cc.value.value]))
                {
                    if (player == joueurDevantPreneur)
                    {
                        d = strategyPlayCard.playCouleurInferieurCard(jc)
                        if (d.value != TCard.Value.undefined)
                            return d
                    }
                    else
                    {
                        d = strategyPlayCard.playPlusBasseCouleurCard(suit)
                        if (d.value != TCard.Value.undefined)
                            return d
                    }
                }

                if ((playerData.nPreneurSingletteProbable == TCard.Suit.undefined ||
                                suit != playerData.nPreneurSingletteProbable ||
                                playerData.numOfPlisInCouleur[suit.value] == 0 ||
                                playerData.numOfPlisInCouleur[suit.value] == 1 && bHonneurSuivantAuChien) &&
                        (playerSavedData.nPreneurCouleurRestante == TCard.Suit.undefined ||
                                playerSavedData.nPreneurCouleurRestante == suit))
                {
                    d = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                    if (d.value != TCard.Value.undefined)
                        return d
                }
            }
        }

        if (playerData.numOfCardsInCouleur[suit.value] <= 3 && hasPlayerGotCard(kc) &&
                !isCardPlayed[kc.value.value] &&
                !playerData.adversaireCoupe[suit.value] &&
                !playerData.isAtoutsEpuises[player.value] ||
                round.declarerBid >= TBid.guardWithout &&
                playerData.numOfCardsInCouleur[suit.value] <= 5 &&
                strategyPlayCard.numOfPlayerAtoutCards() >= 3 && hasPlayerGotCard(kc) &&
                !isCardPlayed[kc.value.value] &&
                !playerData.adversaireCoupe[suit.value] &&
                !playerData.isAtoutsEpuises[player.value] &&
                (playerSavedData.nPreneurCouleurRestante == TCard.Suit.undefined ||
                        playerSavedData.nPreneurCouleurRestante == suit))
        {
            return kc
        }

        if (playerData.numOfCardsInCouleur[suit.value] <= 5 && hasPlayerGotCard(kc) &&
                hasPlayerGotCard(qc) && hasPlayerGotCard(cc) && !isCardPlayed[kc.value.value] &&
                !isCardPlayed[qc.value.value] && !isCardPlayed[cc.value.value] &&
                !playerData.adversaireCoupe[suit.value] &&
                (playerSavedData.nPreneurCouleurRestante == TCard.Suit.undefined ||
                        playerSavedData.nPreneurCouleurRestante == suit))
        {
            return cc
        }

        // Four conditions keep the king-queen sequence plays above from applying. When all hold,
        // play a high non-honour to signal, or low.
        if ((playerData.numOfCardsInCouleur[suit.value] > 4 || !hasPlayerGotCard(kc) ||
                        !hasPlayerGotCard(qc) || isCardPlayed[kc.value.value] ||
                        isCardPlayed[qc.value.value] ||
                        playerData.adversaireCoupe[suit.value] ||
                        playerSavedData.nPreneurCouleurRestante != TCard.Suit.undefined &&
                        playerSavedData.nPreneurCouleurRestante != suit) &&
                (playerData.numOfCardsInCouleur[suit.value] > 4 ||
                        playerData.numOfPlisInCouleur[suit.value] != 1 || hasPlayerGotCard(kc) ||
                        !hasPlayerGotCard(qc) || !isCardPlayed[kc.value.value] ||
                        isCardPlayed[qc.value.value] ||
                        playerData.adversaireCoupe[suit.value] ||
                        playerSavedData.nPreneurCouleurRestante != TCard.Suit.undefined &&
                        playerSavedData.nPreneurCouleurRestante != suit) &&
                (playerData.numOfCardsInCouleur[suit.value] != 2 || hasPlayerGotCard(kc) ||
                        !hasPlayerGotCard(qc) ||
                        isCardPlayed[kc.value.value] || isCardPlayed[qc.value.value] ||
                        playerData.adversaireCoupe[suit.value] || lastPlayer != round.declarer ||
                        strategyPlayCard.hasPliGotCard(cc) ||
                        playerSavedData.nPreneurCouleurRestante != TCard.Suit.undefined &&
                        playerSavedData.nPreneurCouleurRestante != suit) &&
                (playerData.numOfCardsInCouleur[suit.value] > 5 ||
                        playerData.numOfPlisInCouleur[suit.value] != 1 || hasPlayerGotCard(kc) ||
                        !hasPlayerGotCard(qc) || !isCardPlayed[kc.value.value] ||
                        isCardPlayed[qc.value.value] ||
                        playerData.adversaireCoupe[suit.value] ||
                        strategyPlayCard.numOfPlayerAtoutCards() < 3 ||
                        playerSavedData.nPreneurCouleurRestante != TCard.Suit.undefined &&
                        playerSavedData.nPreneurCouleurRestante != suit))
        {
            if (playerData.joueurType[winnerPlayer.value] != JoueurType.defense ||
                    player == joueurDevantPreneur && winnerCard.scorePoints == 5)
            {
                var nonHonneurCard = strategyPlayCard.playPlusHauteCouleurNonHonneurCard(suit)
                if (nonHonneurCard.value != TCard.Value.undefined &&
                        (nonHonneurCard.rank != TCard.Rank.ten || player == joueurDevantPreneur) &&
                        (!playerData.adversaireCoupe[suit.value] ||
                                !playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value]))
                {
                    var bJouer: Boolean

                    if (player != joueurDevantPreneur || playerData.attaqueDejaJoue ||
                            lastPlayer != round.declarer ||
                            !playerData.attaqueCoupe[suit.value] ||
                            playerData.hasExcuse ||
                            isCardPlayed[TCard.Value.excuse.value])
                    {
                        // Toutes les petites cartes au-dessus de la nôtre sont-elles tombées ?
                        val ranks = EnumSet.noneOf(TCard.Rank::class.java)
                        for (rank in TCard.Rank.allAscendingValues())
                        {
                            if (rank <= nonHonneurCard.rank)
                                continue
                            if (rank > TCard.Rank.ten)
                                break
                            ranks.add(rank)
                        }

                        bJouer = true
                        for (rank in ranks)
                        {
                            if (!isCardPlayed[TCard(suit, rank).value.value])
                            {
                                bJouer = false
                                break
                            }
                        }

                        if (!playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value])
                        {
                            if (strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.excuse)) &&
                                    getNumOfCouleurSuperieurCardsDehors(winnerCard) <= 1)
                            {
                                c = strategyPlayCard.playCouleurSuperieurCard(jc)
                                if (c.value != TCard.Value.undefined && c.rank <= TCard.Rank.cavalier)
                                {
                                    nonHonneurCard = c
                                    bJouer = true
                                }
                                else
                                {
                                    c = strategyPlayCard.playCouleurSuperieurCard(TCard(suit, TCard.Rank.ten))
                                    if (c.value != TCard.Value.undefined && c.rank <= TCard.Rank.cavalier)
                                    {
                                        nonHonneurCard = c
                                        bJouer = true
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        c = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                        if (c.value == TCard.Value.undefined || c.rank > TCard.Rank.ten)
                        {
                            if (c.value != TCard.Value.undefined &&
                                    strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.excuse)) &&
                                    c.rank <= TCard.Rank.cavalier)
                            {
                                nonHonneurCard = strategyPlayCard.playCouleurSuperieurCard(jc)
                                if (!(nonHonneurCard.value != TCard.Value.undefined &&
                                                nonHonneurCard.rank <= TCard.Rank.cavalier))
                                {
                                    nonHonneurCard = strategyPlayCard.playCouleurSuperieurCard(TCard(suit, TCard.Rank.ten))
                                    if (!(nonHonneurCard.value != TCard.Value.undefined &&
                                                    nonHonneurCard.rank <= TCard.Rank.cavalier))
                                    {
                                        nonHonneurCard = c
                                    }
                                }
                            }
                            else if (!(c.value == TCard.Value.undefined || winnerPlayer != entamePlayer ||
                                            c.rank > TCard.Rank.jack))
                            {
                                nonHonneurCard = c
                            }
                        }
                        else
                        {
                            nonHonneurCard = c
                        }
                        bJouer = true
                    }

                    if (bJouer)
                    {
                        if (pli >= round.numOfCardsInHand - 3 && !playerData.attaqueDejaJoue &&
                                !playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value] &&
                                !playerData.isChelemPossible)
                        {
                            c = strategyPlayCard.playCouleurSuperieurCard(TCard(suit, TCard.Rank.ten))
                            if (c.value != TCard.Value.undefined && c.rank <= TCard.Rank.jack)
                                return c
                        }
                        return nonHonneurCard
                    }
                }

                if (winnerPlayer == entamePlayer && playerData.numOfCardsInCouleur[suit.value] <= 4 &&
                        hasPlayerGotCard(jc) && !isCardPlayed[jc.value.value] &&
                        !hasPlayerGotCard(kc) && !isCardPlayed[kc.value.value] &&
                        !playerData.adversaireCoupe[suit.value])
                {
                    return jc
                }
            }

            if (playerData.joueurType[winnerPlayer.value] == JoueurType.defense &&
                    playerData.numOfPlisInCouleur[suit.value] == 0 &&
                    winnerCard.rank == TCard.Rank.king &&
                    playerData.numOfCardsInCouleur[suit.value] <= 2 && !hasPlayerGotCard(qc) &&
                    !isCardPlayed[qc.value.value])
            {
                if (hasPlayerGotCard(cc) && !isCardPlayed[cc.value.value] &&
                        !playerData.adversaireCoupe[suit.value] &&
                        cc.value != TCard.Value.undefined)
                    return cc

                if (hasPlayerGotCard(jc) && !isCardPlayed[jc.value.value] &&
                        !playerData.adversaireCoupe[suit.value] &&
                        jc.value != TCard.Value.undefined)
                    return jc
            }

            if (!playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value] &&
                    player == joueurDevantPreneur && !isAtoutCard(winnerCard) &&
                    (playerData.numOfPlisInCouleur[suit.value] != 0 || playerIndex != 1) &&
                    !playerData.attaqueCoupe[suit.value])
            {
                d = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                if (d.value != TCard.Value.undefined && d.rank <= TCard.Rank.ten)
                    return d
            }

            if (player == joueurDevantPreneur && !isAtoutCard(winnerCard) &&
                    playerData.numOfPlisInCouleur[suit.value] == 0 && playerIndex == 1 &&
                    !playerData.attaqueCoupe[suit.value])
            {
                d = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                if (d.value != TCard.Value.undefined && d.rank <= TCard.Rank.ten)
                    return d
            }

            return playPlusBasseCouleurNonHonneurCard(suit)
        }

        // Last fallback for a lead with no chosen card. The queen is returned without checking
        // that we hold it.
        return qc
    }
}
