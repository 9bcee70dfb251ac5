package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TCard.Rank
import com.talvemex.android.jeudetarot.TGame.TCard.Value
import com.talvemex.android.jeudetarot.TGame.TDeclaredHandful
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TTrick
import com.talvemex.android.jeudetarot.TGame.TTrickCard
import java.util.EnumSet

/**
 * Chooses the card a defender leads when applying the "deux-pour-un" play; an undefined card means
 * the play is not made here.
 */
class TStrategyPlayCardDefense {
    /**
     * Index of the current trick in round.tricks; 0 is the first trick, so the previous trick
     * exists only when pli > 0.
     */
    private var pli: Int = 0
    lateinit var strategyPlayCard: TStrategyPlayCard
    private var player: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var allPlayers: ArrayList<TPlayer.NoPosition> = ArrayList()
    private var entamePlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var lastPlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var defenseEntamePosition: TEntamePositionType = TEntamePositionType.devantPreneur
    /**
     * Indexed by card value, e.g. isCardPlayed[Value.trump1.value] for the petit.
     */
    private var isCardPlayed: BooleanArray = BooleanArray(0)
    private var joueurDuMilieu: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var joueurDuFond: TPlayer.NoPosition = TPlayer.NoPosition.undefined

    // Used to identify an entame position
    enum class TEntamePositionType(val value: Int) {
        devantPreneur(0),
        duMilieu(1),
        duFond(2)
    }

    /**
     * Every guard returns TCard(Value.undefined) to refuse the play. The guards are ordered so
     * cheap configuration checks run before the scans over trumps and players.
     */
    private fun playDefense2Pour1Card(bCheckLastPlayer: Boolean, playCardParams: TStrategyPlayCardParams): TCard {

        var card: TCard
        var numOfDefensePlayersWithAtout: Int
        var numOfDefensePlayers: Int
        var bBreak: Boolean
        var timesCounter0: Int

        // ---------- Si jeu 5 joueurs, alors les deux-pour-un ne sont pas utilisés
        if (game.getGameType() == TGameType.players5) {
            return TCard(Value.undefined)
        }

        // ---------- Si le preneur joue en dernier => pas de deux-pour-un
        if (bCheckLastPlayer == true && lastPlayer == round.declarer) {
            return TCard(Value.undefined)
        }

        // ---------- Si le joueur a une main forte à l'atout, alors pas de deux-pour-un
        if (playerSavedData.isMainForteSurAtout == true) {
            return TCard(Value.undefined)
        }

        // ---------- Si le preneur a coupé et le défenseur a une forte main dans une autre couleur, alors pas de deux-pour-un
        if (playerSavedData.isMainForteSurCouleur == true &&
            playerData.nPreneurCoupe1 != TCard.Suit.undefined &&
            playerData.nDefenseurMainForteCouleur != TCard.Suit.undefined &&
            playerData.nDefenseurMainForteCouleur != playerData.nPreneurCoupe1) {
            return TCard(Value.undefined)
        }

        // ---------- Si trop entourer alors pas de deux-pour-un
        if (pli > round.numOfCardsInHand - 6) {
            return TCard(Value.undefined)
        }

        // ---------- Si preneur a une couleur longue importante, alors pas de deux-pour-un
        if (playerData.nPreneurLongue != TCard.Suit.undefined &&
            playerData.bPreneurLongueImportante == true) {
            return TCard(Value.undefined)
        }

        // ---------- Si defense a assez d'atouts, alors pas de deux-pour-un
        if (playerData.numOfAtouts >= 6 &&
            playerData.numOfAtoutsMajeurs >= 1 &&
            playerData.numOfAtoutsMoyens >= 1 &&
            (round.getHandful(round.declarer) >= TDeclaredHandful.simple || playerData.numOfChienAtoutCards >= 2)) {
            return TCard(Value.undefined)
        }

        if (playerData.numOfAtouts >= 5 &&
            playerData.numOfAtoutsMajeurs >= 1 &&
            playerData.numOfAtoutsMoyens >= 1 &&
            round.getHandful(round.declarer) > TDeclaredHandful.double_) {
            return TCard(Value.undefined)
        }

        // ---------- Si un autre défenseur a entamé Atout au pli précédent, alors pas de deux-pour-un
        if (pli > 0) {
            val trick: TTrick = round.tricks[pli - 1]
            // The first card of the previous trick is its lead, so this tests who led trump last
            // time.
            val cardTrick: TTrickCard = trick.cards.first()
            val noPosition = cardTrick.noPosition
            if (isAtoutCard(TCard(cardTrick.value)) == true &&
                playerData.joueurType[noPosition.value] == JoueurType.defense &&
                noPosition != player) {
                return TCard(Value.undefined)
            }
        }

        // ---------- Si preneur a une poignee
        if (round.getHandful(round.declarer).compareTo(TDeclaredHandful.simple) >= 0) {
            // Compte les atouts non joués de la poignée du preneur, jusqu'au deuxième atout absent de la poignée

            var bChecked: Boolean = false
            // Counts the unplayed trumps shown in the declarer's handful, scanning from the
            // highest down. The first unplayed trump missing from the handful is tolerated, and
            // the scan stops at the second.
            timesCounter0 = 0
            for (value in TCard.TrumpRank.allDescendingValuesNoExcuse()) { // On Balaie tous les atouts
                card = TCard(value)
                if (isCardPlayed[card.value.value] == false) {
                    if (strategyPlayCard.hasPreneurPoigneeGotCard(card) == false) {
                        if (bChecked == true) {
                            break
                        }
                        bChecked = true
                    } else {
                        timesCounter0++
                    }
                }
            }

            // Three or more such trumps still held by the declarer refuses the play.
            if (timesCounter0 >= 3) { // Au moins 3 atouts dans la poignée
                return TCard(Value.undefined)
            }
        } else {
            // Si preneur a 2 atouts au chien et beaucoup d'atouts dans le jeu
            if (playerData.numOfChienAtoutCards >= 2 && strategyPlayCard.numOfPlayerAtoutCards() > 2) {
                // Collects trump ranks from the highest down to 18 inclusive. The loop breaks at
                // the first rank below 18.
                val set = EnumSet.noneOf(TCard.TrumpRank::class.java)
                for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                    if (trumpRank.compareTo(TCard.TrumpRank.trump18) < 0) { // On s'arrete au niveau 18
                        break
                    }
                    set.add(trumpRank)
                }

                // If any trump of rank 18 or above is known to be in the chien, the play is
                // refused.
                for (trumpRank in set.reversed()) {
                    card = TCard(trumpRank)

                    if (strategyPlayCard.hasChienGotCard(card) == true) {
                        return TCard(Value.undefined)
                    }
                }
            }
        }

        // ---------- On suppose que preneur a l'excuse si on ne l'a pas et que l'excuse n'a pas ete joué
        if (playerData.hasExcuse == false && isCardPlayed[Value.excuse.value] == false) {
            // Si la donne est bien avancée
            if (pli >= round.numOfCardsInHand * 2 / 3) {
                return TCard(Value.undefined)
            }

            // Si preneur a une poignee contenant l'excuse
            if (round.getHandful(round.declarer) >= TDeclaredHandful.simple &&
                strategyPlayCard.hasPreneurPoigneeGotCard(TCard(Value.excuse)) == true) {
                // Si nombre d'atouts dehors n'est pas trop eleve
                if (playerData.numOfAtoutsCardsDehors < 10) {
                    return TCard(Value.undefined)
                }
            }

            // Si preneur a une couleur restante
            if (playerSavedData.nPreneurCouleurRestante != TCard.Suit.undefined) {
                return TCard(Value.undefined)
            }
        }

        // -------------------- Si couleur entamée par le preneur où on a au plus une carte
        if (playerData.numOfAtouts >= 5) {
            // With five or more trumps, refuse when the declarer has led a suit in which this
            // player holds at most one card.
            for (suit in TCard.Suit.allColorValues()) { // Balaie les 4 couleurs
                if (playerData.couleurEntameeParPreneur[suit.value] == true &&
                    playerData.numOfCardsInCouleur[suit.value] <= 1 &&
                    strategyPlayCard.numOfPlayerAtoutCards() > 2) {
                    return TCard(Value.undefined)
                }
            }
        }

        if (playerData.hasPetit == true) {
            // Si le petit n'est pas joué et que les atouts sont insuffisants
            if (isCardPlayed[Value.trump1.value] == false &&
                (strategyPlayCard.numOfPlayerAtoutCards() < 6 || playerData.numOfAtoutsMajeurs < 2)) {
                return TCard(Value.undefined)
            }
        } else {
            // ---------- Si petit non joue
            if (isCardPlayed[Value.trump1.value] == false) {
                // The petit is unplayed and not held by this player. The following checks apply
                // only when it is neither in the chien nor in the handful, and isDefensePetitDone
                // is false.
                card = TCard(Value.trump1)
                // Si le petit n'est ni au chien ni dans la poignee
                if (strategyPlayCard.hasPreneurPoigneeGotCard(card) == false &&
                    strategyPlayCard.hasChienGotCard(card) == false &&
                    playerSavedData.isDefensePetitDone == false) {

                    if (playerData.numOfAtouts > 3 ||
                        playerData.numOfTimesAtoutEntame[round.declarer.value] > 0 ||
                        round.getHandful(round.declarer) >= TDeclaredHandful.simple) {
                        return TCard(Value.undefined)
                    }

                    // Si preneur a 17 ou plus au chien
                    var bChien17OU18: Boolean = false
                    // Scans trumps from the highest down to 17. Finding any of them in the chien
                    // refuses the play.
                    for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                        if (trumpRank.compareTo(TCard.TrumpRank.trump17) < 0) { // On s'arrete au niveau 17
                            break
                        }
                        card = TCard(trumpRank)

                        if (strategyPlayCard.hasChienGotCard(card) == true) {
                            bChien17OU18 = true
                            break
                        }
                    }

                    if (bChien17OU18 == true) { // 17 ou 18 au chien
                        return TCard(Value.undefined)
                    }
                }
            }
        }

        // ---------- Si preneur a dejà entamé 2 fois atout, alors preneur pense avoir le restant des atouts (si nb atout eleve)
        if (playerData.numOfTimesAtoutEntame[round.declarer.value] > 1 && playerData.numOfAtouts > 3) {
            return TCard(Value.undefined)
        }

        // ----------------------------------------
        // Si defense n'a pas assez d'atouts = ne peut pas passer au dessus de tous les atouts manquants de tous les joueurs defenses
        // ----------------------------------------

        // Get atout superieur (a celui demandé) le plus faible
        card = TCard(Value.undefined)
        // Walks the seating order from the leader to the last player of the trick. A defender is
        // counted only once an attacker has been passed, so only defenders playing after the
        // attack are considered.
        var noTemporaryPosition: TPlayer.NoPosition = entamePlayer

        numOfDefensePlayersWithAtout = 0
        numOfDefensePlayers = 0
        bBreak = false
        for (i in 0..round.numOfPlayers - 1) {
            if (playerData.joueurType[noTemporaryPosition.value] == JoueurType.attaque) {
                bBreak = true
            } else if (playerData.joueurType[noTemporaryPosition.value] == JoueurType.defense && bBreak == true){

                if (numOfPlayerAtoutCardsGlobal(noTemporaryPosition) != 0) {
                    numOfDefensePlayersWithAtout++
                }
                numOfDefensePlayers ++

                // S'il n'est pas connu que le defenseur n'a plus d'atouts et qu'un atout qu'il ne peut pas monter est connu
                if (playerData.isAtoutsEpuises[noTemporaryPosition.value] == false &&
                    playerData.nePeutPasMonterSurAtout[noTemporaryPosition.value].value != Value.undefined) {
                    // Garde le plus faible
                    if (card.value == Value.undefined || playerData.nePeutPasMonterSurAtout[noTemporaryPosition.value].trumpRank < card.trumpRank) {
                        card = playerData.nePeutPasMonterSurAtout[noTemporaryPosition.value]
                    }
                }
            }

            // Stops at lastPlayer, so no more than numOfPlayers positions are visited.
            if (noTemporaryPosition == lastPlayer) { // If arrived at the end
                break
            }
            noTemporaryPosition = TPlayer.NoPosition.nextNoPosition(noTemporaryPosition, game.getGameType())
        }

        // Refuse if no later defender has trumps. Also refuse if only one does and he cannot beat
        // a trump below 18.
        if (numOfDefensePlayersWithAtout == 0 ||
            (numOfDefensePlayersWithAtout == 1 && // Un seul defenseur avec atout
                card.value != Value.undefined &&
                card.trumpRank < TCard.TrumpRank.trump18)) {
            return TCard(Value.undefined)
        }

        // ------ Si peu d'atouts non-joués
        when (defenseEntamePosition) {
            TEntamePositionType.devantPreneur -> {
                if (playerData.numOfAtoutsCardsDehors <= 5) {
                    return TCard(Value.undefined)
                }
            }
            else -> {
                if (playerData.numOfAtoutsCardsDehors <= 6) {
                    return TCard(Value.undefined)
                }
            }
        }

        pass_for_loop@ for (suit in TCard.Suit.allColorValues()) { // Balaie les couleurs deja coupées par l'attaque
            if (playerData.attaqueCoupe[suit.value] == true) {

                // Si l'attaque a beaucoup de plis de cette couleur et que des cartes superieures au cavalier sont dehors
                if (playerData.numOfPlisInCouleur[suit.value] > 2 &&
                    getNumOfCouleurSuperieurCardsDehors(TCard(suit, Rank.cavalier)) != 0) {
                    continue@pass_for_loop
                }

                // Suits where the attack has won more than 3 tricks are always skipped.
                if (playerData.numOfPlisInCouleur[suit.value] > 3) {
                    continue@pass_for_loop
                }

                // Fewer outside cards than later defenders means at least one of them cannot
                // follow, so the suit is skipped.
                if (playerData.numOfCardsInCouleurDehors[suit.value] < numOfDefensePlayers) {
                    continue@pass_for_loop
                }

                // Any other defender with a known refusal in the suit excludes it.
                for (temporaryPlayer in allPlayers) {
                    if (playerData.joueurType[temporaryPlayer.value] == JoueurType.defense &&
                        temporaryPlayer != player &&
                        playerData.nPlayerRefus[suit.value][temporaryPlayer.value].value != TStrategyRefus.Value.sans) {
                        continue@pass_for_loop // Un autre défenseur a un refus connu dans la couleur
                    }
                }

                // Si le partenaire coupe cette couleur, on passe
                if (defenseEntamePosition == TEntamePositionType.devantPreneur) {
                    if (playerData.playerCoupe[suit.value][joueurDuMilieu.value] == true) {
                        continue@pass_for_loop
                    }
                } else {
                    if (playerData.playerCoupe[suit.value][joueurDuFond.value] == true) {
                        continue@pass_for_loop
                    }
                }

                // Si roi, dame ou cavalier n'est ni joué ni au chien => entame ATOUT
                if ((isCardPlayed[TCard(suit, Rank.king).value.value] == false && strategyPlayCard.hasChienGotCard(TCard(suit, Rank.king)) == false) ||
                    (isCardPlayed[TCard(suit, Rank.queen).value.value] == false && strategyPlayCard.hasChienGotCard(TCard(suit, Rank.queen)) == false) ||
                    (isCardPlayed[TCard(suit, Rank.cavalier).value.value] == false && strategyPlayCard.hasChienGotCard(TCard(suit, Rank.cavalier)) == false)) {

                    // Asks for a trump above the petit. Only a result of rank 12 or lower is led;
                    // otherwise the next suit is tried.
                    val card2 = playAtoutPairSuperieurCard(TCard(Value.trump1))
                    if (card2.value != Value.undefined &&
                        card2.trumpRank <= TCard.TrumpRank.trump12) {
                        return card2
                    }
                }
            }
        }

        // No suit qualified, so the play is not made.
        return TCard(Value.undefined)
    }

}
