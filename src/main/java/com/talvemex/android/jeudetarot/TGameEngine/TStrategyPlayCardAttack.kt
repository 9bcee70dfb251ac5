package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TGame
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TRound
import com.talvemex.android.jeudetarot.TGame.TAgressivity
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TPlayerDeckCards
import java.util.EnumSet
import com.talvemex.android.jeudetarot.TGame.TBid
import com.talvemex.android.jeudetarot.TGame.TDeclaredHandful

/**
 * Holds the state for the attacking side's card choice. It has no logic of its own, so every
 * lateinit field must be assigned before it is read, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
/**
 * Attack-side card choice for one player. Each call reloads every field from its arguments and the
 * shared TStrategy tables, so nothing carries over between calls except what is kept in
 * playerSavedData.
 */
/**
 * Chooses the lead for the attacking side when the bid is a guard without or a guard against.
 * Rules are tried in a fixed priority order, and the first one that yields a card wins.
 */
// logic that chooses a trump lead when the attack hunts the Petit.
/**
 * Lead choices for the attacking side. Every play method returns a card with value undefined when
 * nothing fits, so callers must check that value before using the result.
 */
/**
 * Attack-side card-play heuristics: decides whether the attacker can draw the defence's trumps and
 * be master in the suits. Methods return a card whose value is TCard.Value.undefined when no card
 * is chosen.
 */
class TStrategyPlayCardAttack {

    lateinit var game: TGame
    lateinit var playerData: TStrategyPlayCardPlayerData
    var playerIndex: Int = 0
    lateinit var playerSavedData: TStrategyPlayCardPlayerSavedData
    var pli: Int = 0
    lateinit var round: TRound
    lateinit var strategyPlayCard: TStrategyPlayCard

    var unDefenseurCoupe: Boolean = false
    var unDefenseurSuivant: Boolean = false
    var unDefenseurSuivantAtoutEpuise: Boolean = false
    var unDefenseurSuivantCoupe: Boolean = false
    var unDefenseurSuivantPretACouper: Boolean = false

    /**
     * Player positions start as undefined until the current trick is known.
     */
    var player: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    var allPlayers: ArrayList<TPlayer.NoPosition> = ArrayList()
    var beforePlayers: ArrayList<TPlayer.NoPosition> = ArrayList()
    var remainingPlayers: ArrayList<TPlayer.NoPosition> = ArrayList()
    var entamePlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    var lastPlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    var winnerPlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined

    /**
     * Cards start as TCard(TCard.Value.undefined) rather than null, so they can be compared
     * without null checks.
     */
    var entameCard = TCard(TCard.Value.undefined)
    var winnerCard = TCard(TCard.Value.undefined)

    var roiAppelePlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined

    var playerCards: ArrayList<TCard> = ArrayList()
    var playerRemainingCards: ArrayList<TCard> = ArrayList()
    var chienCards: ArrayList<TCard> = ArrayList()
    var asideCards: ArrayList<TCard> = ArrayList()

    /**
     * Starts empty. It must be replaced with a sized array before any index is read.
     */
    var isCardPlayed = BooleanArray(0)

    var joueurDevantPreneur: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    var joueurApresPreneur: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    var joueurDuFond: TPlayer.NoPosition = TPlayer.NoPosition.undefined

    init {
        player = TPlayer.NoPosition.undefined
        entamePlayer = TPlayer.NoPosition.undefined
        lastPlayer = TPlayer.NoPosition.undefined
        winnerPlayer = TPlayer.NoPosition.undefined
        entameCard = TCard(TCard.Value.undefined)
        winnerCard = TCard(TCard.Value.undefined)
        roiAppelePlayer = TPlayer.NoPosition.undefined

        joueurDevantPreneur = TPlayer.NoPosition.undefined
        joueurApresPreneur = TPlayer.NoPosition.undefined
        joueurDuFond = TPlayer.NoPosition.undefined
    }

    fun playCard(pliP: Int,
                 entamePlayerP: TPlayer.NoPosition,
                 lastPlayerP: TPlayer.NoPosition,
                 entameCardP: TCard,
                 winnerPlayerP: TPlayer.NoPosition,
                 winnerCardP: TCard,
                 roiAppelePlayerP: TPlayer.NoPosition,
                 playerIndexP: Int,
                 strategyPlayCardP: TStrategyPlayCard,
                 playCardParams: TStrategyPlayCardParams): TCard {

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

        // playerData and playerSavedData are per-seat entries in the shared TStrategy instance,
        // indexed by player.value. Writes to playerSavedData last beyond this call.
        playerData = TStrategy.instance.playCardPlayerData[player.value]
        playerSavedData = TStrategy.instance.playCardPlayerSavedData[player.value]

        // commonInit must run before the partner tests below, because they read
        // playerData.joueurType and allPlayers.
        commonInit()

        joueurDevantPreneur = TPlayer.NoPosition.prevNoPosition(round.declarer, game.gameType)
        joueurApresPreneur = TPlayer.NoPosition.nextNoPosition(round.declarer, game.gameType)
        // With five players the seat next to the declarer may be the called partner. In that case
        // the opponent is one seat further on. Only one side is moved, so a partner on the left is
        // checked first.
        if (game.gameType == TGameType.players5) {
            if (playerData.joueurType[joueurDevantPreneur.value] == JoueurType.attaquePartenaire) {
                joueurDevantPreneur = TPlayer.NoPosition.prevNoPosition(joueurDevantPreneur, game.gameType)
            }
            else {
                if (playerData.joueurType[joueurApresPreneur.value] == JoueurType.attaquePartenaire) {
                    joueurApresPreneur = TPlayer.NoPosition.nextNoPosition(joueurApresPreneur, game.gameType)
                }
            }
        }
        joueurDuFond = joueurApresPreneur

        // The decision to lead the petit to the end is one-way here. Once saved as true, this
        // block is skipped on later tricks, and only the thresholds below or the end-of-round
        // checks can turn it back off.
        if (playerData.hasPetit &&
            !playerSavedData.menerPetitAuBout) {
            // With no long suit, 14 makes the "no opposing cards left in the long suit" test fail.
            val numOfNotPlayedCardsOfDefensePlayerLongColor =
                if (playerData.couleurLongue != TCard.Suit.undefined)
                    (playerData.numOfNotPlayedCardsInCouleur[playerData.couleurLongue.value] - strategyPlayCard.numOfPlayerCardsInCouleur(playerData.couleurLongue))
                else
                    14
            // && binds tighter than ||, so this is three separate conditions. Note that when
            // couleurLongue is undefined, the third condition still indexes isMaitreDansLaCouleur
            // with couleurLongue.value.
            if (playerData.isDefenseAtoutsEpuises ||
                playerData.numOfAtoutsCardsDehors < round.numOfCardsInHand - pli && numOfNotPlayedCardsOfDefensePlayerLongColor == 0 && strategyPlayCard.numOfPlayerCardsInCouleur(playerData.couleurLongue) > 2 ||
                pli >= (round.numOfCardsInHand - 6) && playerData.numOfAtoutsCardsDehors <= (strategyPlayCard.numOfPlayerAtoutCards() / 2) && playerData.isMaitreDansLaCouleur[playerData.couleurLongue.value]) {
                playerSavedData.menerPetitAuBout = true
            }

            if (playerData.isSuiteMaitreEnAtout) {
                playerSavedData.menerPetitAuBout = true
            }

            // Counts suits that some defender still able to trump is cutting while this player
            // still holds cards there. Each suit adds at most one, because the inner loop breaks
            // on the first match.
            var defensePlayerCouleurDemande = 0
            for (couleur in TCard.Suit.allColorValues()) {
                for (noPosition in allPlayers) {
                    if (playerData.joueurType[noPosition.value] == JoueurType.defense) {
                        if (playerData.defenseCoupe[couleur.value] && !playerData.isAtoutsEpuises[noPosition.value]) {
                            if (strategyPlayCard.numOfPlayerCardsInCouleur(couleur) > 0) {
                                defensePlayerCouleurDemande++
                                break
                            }
                        }
                    }
                }
            }

            if (playerData.numOfAtoutsCardsDehors <= (strategyPlayCard.numOfPlayerAtoutCards() + 1) &&
                playerData.isMaitreEnAtout &&
                defensePlayerCouleurDemande >= 1) {
                playerSavedData.menerPetitAuBout = true
            }

            if (strategyPlayCard.numOfPlayerAtoutCards() > (playerData.numOfAtoutsCardsDehors + 2)) {
                playerSavedData.menerPetitAuBout = true
            }

            // The margins widen as the round goes on. For example, with 6 trumps outside: before
            // trick 6, 4 held is enough; before 8, 5 is needed; before 10, 6 is needed.
            if (pli < 6 && (strategyPlayCard.numOfPlayerAtoutCards() >= (playerData.numOfAtoutsCardsDehors - 2))) {
                playerSavedData.menerPetitAuBout = true
            }

            if (pli < 8 && (strategyPlayCard.numOfPlayerAtoutCards() >= (playerData.numOfAtoutsCardsDehors - 1))) {
                playerSavedData.menerPetitAuBout = true
            }

            if (pli < 10 && (strategyPlayCard.numOfPlayerAtoutCards() >= (playerData.numOfAtoutsCardsDehors - 0))) {
                playerSavedData.menerPetitAuBout = true
            }

            if (pli < 10 && (strategyPlayCard.numOfPlayerAtoutCards() >= (playerData.numOfAtoutsCardsDehors - 1)) && defensePlayerCouleurDemande >= 1) {
                playerSavedData.menerPetitAuBout = true
            }

            if (pli < 12 && (strategyPlayCard.numOfPlayerAtoutCards() >= (playerData.numOfAtoutsCardsDehors + 1))) {
                playerSavedData.menerPetitAuBout = true
            }

            if (pli < 12 && (strategyPlayCard.numOfPlayerAtoutCards() >= (playerData.numOfAtoutsCardsDehors - 0)) && defensePlayerCouleurDemande >= 1) {
                playerSavedData.menerPetitAuBout = true
            }
        }

        // This block can undo the decision just made. It runs on every trick while the flag is
        // set, not only on the trick where it was set.
        if (playerData.hasPetit && playerSavedData.menerPetitAuBout) {
            // Thresholds depend on the game type's position in TGameType
            when (game.gameType.ordinal) {
                0 -> {
                    if (pli >= round.numOfCardsInHand - 18) {
                        if (playerData.numOfSuiteAtoutsMaitres < 3 &&
                            playerData.numOfAtoutsCardsDehors >= 15 &&
                            game.agressivity != TAgressivity.high) {
                            playerSavedData.menerPetitAuBout = false
                        }
                        if (playerData.numOfSuiteAtoutsMaitres < 1 &&
                            playerData.numOfAtoutsCardsDehors >= 12 &&
                            pli >= round.numOfCardsInHand - 12) {
                            playerSavedData.menerPetitAuBout = false
                        }
                        // Seats earlier in the trick order tolerate one fewer trump before giving
                        // up.
                        val numOfAtoutsForMenerAuBout =
                            if (playerIndex < round.numOfPlayers - 2)
                                4
                            else
                                5
                        if (strategyPlayCard.numOfPlayerAtoutCards() <= numOfAtoutsForMenerAuBout &&
                            playerData.numOfAtoutsCardsDehors >= strategyPlayCard.numOfPlayerAtoutCards() - 1 &&
                            !playerData.isSuiteMaitreEnAtout &&
                            strategyPlayCard.numOfPlayerCouleurCardsNonMaitresses(2) != 0) {
                            playerSavedData.menerPetitAuBout = false
                        }
                    }
                }
                2 -> {
                    if (pli >= round.numOfCardsInHand - 13) {
                        if (playerData.numOfSuiteAtoutsMaitres < 3 &&
                            playerData.numOfAtoutsCardsDehors >= 10 &&
                            game.agressivity != TAgressivity.high) {
                            playerSavedData.menerPetitAuBout = false
                        }
                        if (playerData.numOfSuiteAtoutsMaitres < 1 &&
                            playerData.numOfAtoutsCardsDehors >= 8 &&
                            pli >= round.numOfCardsInHand - 9) {
                            playerSavedData.menerPetitAuBout = false
                        }
                        val numOfAtoutsForMenerAuBout =
                            if (playerIndex < round.numOfPlayers - 2)
                                4
                            else
                                5
                        if (strategyPlayCard.numOfPlayerAtoutCards() <= numOfAtoutsForMenerAuBout &&
                            playerData.numOfAtoutsCardsDehors >= strategyPlayCard.numOfPlayerAtoutCards() - 1 &&
                            !playerData.isSuiteMaitreEnAtout &&
                            strategyPlayCard.numOfPlayerCouleurCardsNonMaitresses(2) != 0) {
                            playerSavedData.menerPetitAuBout = false
                        }
                    }
                }
                else -> {
                    if (pli >= round.numOfCardsInHand - 15) {
                        if (playerData.numOfSuiteAtoutsMaitres < 3 &&
                            playerData.numOfAtoutsCardsDehors >= 12 &&
                            game.agressivity != TAgressivity.high) {
                            playerSavedData.menerPetitAuBout = false
                        }
                        if (playerData.numOfSuiteAtoutsMaitres < 1 &&
                            playerData.numOfAtoutsCardsDehors >= 10 &&
                            pli >= round.numOfCardsInHand - 12) {
                            playerSavedData.menerPetitAuBout = false
                        }
                        val numOfAtoutsForMenerAuBout =
                            if (playerIndex < round.numOfPlayers - 2)
                                4
                            else
                                5
                        if (strategyPlayCard.numOfPlayerAtoutCards() <= numOfAtoutsForMenerAuBout &&
                            playerData.numOfAtoutsCardsDehors >= strategyPlayCard.numOfPlayerAtoutCards() - 1 &&
                            !playerData.isSuiteMaitreEnAtout &&
                            strategyPlayCard.numOfPlayerCouleurCardsNonMaitresses(2) != 0) {
                            playerSavedData.menerPetitAuBout = false
                        }
                    }
                }
            }
        }

        // Once the defence has no trumps left, the petit can no longer be taken. This overrides
        // any reset made above.
        if (playerData.isDefenseAtoutsEpuises) {
            playerSavedData.menerPetitAuBout = true
        }

        // This flag, like the petit flag, is only ever set to true here. A score of 500 or more,
        // or reaching the last 9 tricks, switches to getting rid of the excuse quickly.
        if (!playerSavedData.passerExcuseRapidement) {
            if (playerData.score >= 500) {
                playerSavedData.passerExcuseRapidement = true
            }
            if (pli >= round.numOfCardsInHand - 9) {
                playerSavedData.passerExcuseRapidement = true
            }
        }

        // Unused. Both branches return directly.
        var card = TCard(TCard.Value.undefined)
        if (player == entamePlayer) {
            return playAttaqueEntameCard(playCardParams)
        }
        else {
            return playAttaqueNonEntameCard(playCardParams)
        }
    }

    // choix de la carte d entame pour un joueur de l attaque
    private fun playAttaqueEntameCard(playCardParams: TStrategyPlayCardParams): TCard
    {
        // si on peut faire chelem
        if (playerData.isChelemPossible)
        {
            // s il reste des atouts dehors chez les defenseurs
            if (!playerData.isDefenseAtoutsEpuises)
            {
                // si on est sur de les rafler
                if (playerData.isSuiteMaitreEnAtout && strategyPlayCard.numOfPlayerCouleursNonMaitresses() == 0)
                {
                    // on jette les atouts maitres par le bas
                    var atout = strategyPlayCard.playPlusBasAtoutMaitreCard()
                    // Card 20 is excluded so the chelem run never leads the petit here. -1 means
                    // no master trump is left in hand.
                    if ((atout.value != TCard.Value.undefined) && (atout.value != TCard.Value.trump1))
                    {
                        return atout
                    }
                }

                // si on a de bonnes chances d etre maitre a l atout
                if (hasGoodChanceToBeMaitreEnAtout(0, 0, false) && strategyPlayCard.numOfPlayerCouleursNonMaitresses() == 0)
                {
                    // Same low master trump lead, but resting on a probability estimate instead of
                    // a proven run of master trumps.
                    var atout = strategyPlayCard.playPlusBasAtoutMaitreCard()
                    if ((atout.value != TCard.Value.undefined) && (atout.value != TCard.Value.trump1))
                    {
                        return atout
                    }
                }
            }
            else if ((!playerData.chelemAnnonce) && (strategyPlayCard.numOfPlayerCouleursNonMaitresses() != 0))
            {
                // defense des atouts epuises et chelem non annonce
                if (playerData.chelemAnnonce || strategyPlayCard.numOfPlayerCouleursNonMaitresses() == 1)
                {
                    // on joue une couleur ou on est maitre avec une seule carte non maitresse
                    for (i in 0 until 4)
                    {
                        // couleursTrieesParLongueur is walked from index 0, so the order of this
                        // array sets which suit is tried first.
                        var couleur = playerData.couleursTrieesParLongueur[i].value
                        // Forbidden suits are skipped before any master test so no card of such a
                        // suit is ever led.
                        if (isCouleurInterdite(suitFrom(couleur))) continue
                        // A suit already held as a full run of masters is skipped; the goal here
                        // is the suit holding exactly one losing card.
                        if (playerData.isSuiteMaitreDansLaCouleur[couleur])
                            continue

                        // Only a suit where the player is master and has exactly one non-master
                        // card qualifies.
                        if (playerData.isMaitreDansLaCouleur[couleur]
                                && strategyPlayCard.numOfPlayerCardsNonMaitressesInCouleur(suitFrom(couleur), 1) == 1)
                        {
                            // on entame par le bas
                            var cartecouleur = strategyPlayCard.playPlusBasseCouleurMaitreCard(suitFrom(couleur))
                            // The loop stops after the first qualifying suit even when it yields
                            // no card, so later suits are never tried on this path.
                            if (cartecouleur.value != TCard.Value.undefined) return cartecouleur

                            // Stops at the first suit that passed the test, whether or not a card
                            // came out of it.
                            break
                        }
                    }
                }
            }
            else
            {
                // Here the chelem is still possible: defence trumps are gone and either the chelem
                // was announced or every suit is already master.
                for (i in 0 until 4)
                {
                    var couleur = playerData.couleursTrieesParLongueur[i].value
                    // Forbidden suits are never led while cashing for the chelem.
                    if (isCouleurInterdite(suitFrom(couleur))) continue

                    // on entame par le bas
                    var cartecouleur = strategyPlayCard.playPlusBasseCouleurMaitreCard(suitFrom(couleur))
                    // The first suit, in length order, that holds a low master card wins.
                    if (cartecouleur.value != TCard.Value.undefined) return cartecouleur
                }
            }
        }


        // avant dernier pli, un seul atout dehors et le petit n est pas chez nous :
        // on joue une couleur que coupe un defenseur
        if ((pli == round.numOfCardsInHand-2)
                && !playerData.isDefenseAtoutsEpuises
                && playerData.numOfAtoutsCardsDehors == 1
                && !playerData.hasPetit
                && !isCardPlayed[TCard.Value.trump1.value])
        {
            // Second to last trick with exactly one trump still out and the petit out too: leading
            // a suit that a defender trumps draws that trump.
            for (tcouleur in 0 until 4)
            {
                for (i in 0 until round.numOfPlayers)
                {
                    // joueurType 2 marks a defender in every test in this method; 0 and 1 are the
                    // other two values tested.
                    if (playerData.joueurType[i] == JoueurType.defense
                        && playerData.playerCoupe[tcouleur][i])
                    {
                        // The lowest card of the suit is given away, since the defender trumps it
                        // anyway.
                        var cartecouleur = strategyPlayCard.playPlusBasseCouleurCard(suitFrom(tcouleur))
                        if (cartecouleur.value != TCard.Value.undefined) return cartecouleur
                    }
                }
            }
        }

        // trois plis avant la fin, plus d atouts en defense, on a le petit
        // et une seule carte non maitresse : on encaisse une couleur maitresse
        if ((pli == round.numOfCardsInHand-3)
            && ( (playerData.numOfAtoutsCardsDehors == 0) || playerData.isDefenseAtoutsEpuises )
            && playerData.hasPetit
            && !isCardPlayed[TCard.Value.trump1.value]
            && (strategyPlayCard.numOfPlayerCouleurCardsNonMaitresses(-1) == 1) )
        {
            // Three tricks from the end with no defence trump left and only one losing card: the
            // master suits are cashed from the top before the petit.
            for (tcouleur in 0 until 4)
            {
                // Only suits where the player is master are cashed here.
                if (playerData.isMaitreDansLaCouleur[tcouleur])
                {
                    // The highest card is played so the trick is won outright.
                    var cartecouleur = strategyPlayCard.playPlusHauteCouleurCard(suitFrom(tcouleur))
                    if (cartecouleur.value != TCard.Value.undefined) return cartecouleur
                }
            }
        }

        // a 5 joueurs, le petit est dehors et on est maitre a l atout : on protege le partenaire
        if (round.numOfPlayers == 5
            && !playerData.hasPetit
            && !isCardPlayed[TCard.Value.trump1.value]
            && !playerSavedData.isDefensePetitPartenaireDone
            && playerData.isMaitreEnAtout
            && !strategyPlayCard.hasDefenseursPoigneeGotCard(TCard(TCard.TrumpRank.trump1)))
        {
            // The side taking this branch is joueurType 0, which the called king tests below tie
            // to the taker (round.declarer.value).
            if (playerData.joueurType[player.value] == JoueurType.attaque)
            {
                // roiAppelePlayer.value is -1 while the holder of the called king is not yet known
                // nothing is tried in that case.
                if (roiAppelePlayer != TPlayer.NoPosition.undefined)
                {
                    // When the taker called his own king there is no partner to protect, so the
                    // protection is marked done without playing.
                    if (roiAppelePlayer == round.declarer)
                    {
                        playerSavedData.isDefensePetitPartenaireDone = true
                    }
                    else if (strategyPlayCard.hasPreneurPoigneeGotCard(getPlusHautAtoutCardDehors(player)))
                    {
                        playerSavedData.isDefensePetitPartenaireDone = true
                    }
                    else if (playerData.numOfTimesCouleurEntamee[round.declarerPartnerCard.suit.value][roiAppelePlayer.value] == 2)
                    {
                        // The done flag is set only when a trump is actually led.
                        var atout = strategyPlayCard.playPlusHautAtoutCard()
                        if (atout.value != TCard.Value.undefined)
                        {
                            playerSavedData.isDefensePetitPartenaireDone = true
                            return atout
                        }
                    }
                }
            }
            else if (playerData.joueurType[player.value] == JoueurType.attaquePartenaire)
            {
                // on joue le roi appele si la couleur n a pas ete jouee
                if (hasPlayerGotCard(round.declarerPartnerCard) && !isCardPlayed[round.declarerPartnerCard.value.value] && (playerData.numOfPlisInCouleur[round.declarerPartnerCard.suit.value] == 0) && !playerData.defenseCoupe[round.declarerPartnerCard.suit.value])
                {
                    // Leading the called king here shows the partner to the taker.
                    return round.declarerPartnerCard
                }
                else if (isCardPlayed[round.declarerPartnerCard.value.value])
                {
                    // Same done-flag rule as the taker branch: set only when a trump is led.
                    var atout = strategyPlayCard.playPlusHautAtoutCard()
                    if (atout.value != TCard.Value.undefined)
                    {
                        playerSavedData.isDefensePetitPartenaireDone = true
                        return atout
                    }
                }
            }
        }

        // a 5 joueurs, le partenaire a le petit avec peu d atouts et le roi appele
        if (round.numOfPlayers == 5
            && playerData.hasPetit
            && !isCardPlayed[TCard.Value.trump1.value]
            && playerData.joueurType[player.value] == JoueurType.attaquePartenaire
            && playerData.numOfAtouts <= 4
            && hasPlayerGotCard(round.declarerPartnerCard))
        {
            // -1 means no trump is out, so the poignee test below is skipped.
            var maxAtout = getPlusHautAtoutCardDehors(player)
            // When the taker's poignee shows the highest trump out, a small trump is led so the
            // taker can win it and keep the petit safe.
            if ( (maxAtout.value != TCard.Value.undefined) && strategyPlayCard.hasPreneurPoigneeGotCard(maxAtout))
            {
                // The false argument is passed on unchanged; its meaning belongs to the helper.
                var carte = strategyPlayCard.playPlusBasAtoutCard(false)
                if (carte.value != TCard.Value.undefined) return carte
            }
            else if (playerData.numOfTimesCouleurEntamee[round.declarerPartnerCard.suit.value][player.value] == 0)
            {
                // premier tour : on joue le roi
                if (!isCardPlayed[round.declarerPartnerCard.value.value])
                {
                    return round.declarerPartnerCard
                }
            }
            else if  (playerData.numOfTimesCouleurEntamee[round.declarerPartnerCard.suit.value][player.value] == 1)
            {
                if (playerData.isMaitreDansLaCouleur[round.declarerPartnerCard.suit.value])
                {
                    var carte = strategyPlayCard.playPlusHautHonneurCouleurCard(suitFrom(round.declarerPartnerCard.suit.value))
                    if (carte.value != TCard.Value.undefined) return carte
                }
                // Fallback when not master in the called suit or no honour is held.
                var carte = strategyPlayCard.playPlusBasseCouleurCard(suitFrom(round.declarerPartnerCard.suit.value))
                if (carte.value != TCard.Value.undefined) return carte
            }
        }


        // nombre de defenseurs qui n ont plus d atouts
        var numOfDefenseursEpuises = 0
        // Counts defenders known to have no trump left, in this player's view.
        for (i in 0 until round.numOfPlayers)
        {
            if (playerData.joueurType[i] == JoueurType.defense)
            {
                if (playerData.isAtoutsEpuises[i])
                    numOfDefenseursEpuises++
            }
        }
        // All defenders void in trump (round.numOfPlayers-2 of them) and at least as many trumps out as
        // tricks left: a small trump is led.
        if ( playerData.hasPetit
            && !isCardPlayed[TCard.Value.trump1.value]
            && ( numOfDefenseursEpuises == round.numOfPlayers-2)
            && ( playerData.numOfAtoutsCardsDehors >= round.numOfCardsInHand - pli) )
        {
            // Leads low so the petit stays in hand for the last trick.
            var carte = strategyPlayCard.playPlusBasAtoutCard(false)
            if (carte.value != TCard.Value.undefined) return carte
        }

        // nombre de defenseurs qui ont encore des atouts
        var numOfDefenseursAvecAtouts = 0
        // Counts defenders that may still hold trumps; used by the endgame rules below.
        for (i in 0 until round.numOfPlayers)
        {
            if (playerData.joueurType[i] == JoueurType.defense)
            {
                if (!playerData.isAtoutsEpuises[i]) numOfDefenseursAvecAtouts++
            }
        }

        // Three tricks from the end, master in trump, with exactly 3 trumps each side and 2
        // defenders holding them: the lowest master trump is led first.
        if ((pli == round.numOfCardsInHand - 3)
            && playerData.hasPetit
            && !isCardPlayed[TCard.Value.trump1.value]
            && playerData.isMaitreEnAtout
            && ( strategyPlayCard.numOfPlayerAtoutCards() == 3 )
            && ( playerData.numOfAtoutsCardsDehors == 3 )
            && ( numOfDefenseursAvecAtouts == 2 ) )
        {
            var carte = strategyPlayCard.playPlusBasAtoutMaitreCard()
            if (carte.value != TCard.Value.undefined) return carte
        }
        // Second to last trick while the petit is still held.
        if ((pli == round.numOfCardsInHand - 2)
            && playerData.hasPetit
            && !isCardPlayed[TCard.Value.trump1.value] )
        {
            // With the attack out of trumps, any lowest plain-suit card is led (-1 means no suit
            // restriction).
            if (playerData.isAttaqueAtoutsEpuises)
            {
                var carte = strategyPlayCard.playPlusBasseCouleurCard(TCard.Suit.undefined)
                if (carte.value != TCard.Value.undefined) return carte
            }

            // Leading a small trump draws the defence trumps: needs at least 3 out for two
            // holders, at least 2 out for one holder.
            if (numOfDefenseursAvecAtouts == 2)
            {
                if (playerData.numOfAtoutsCardsDehors >= 3)
                {
                    var carte = strategyPlayCard.playPlusBasAtoutCard(false)
                    if (carte.value != TCard.Value.undefined) return carte
                }
            }
            else if (numOfDefenseursAvecAtouts == 1)
            {
                if (playerData.numOfAtoutsCardsDehors >= 2)
                {
                    var carte = strategyPlayCard.playPlusBasAtoutCard(false)
                    if (carte.value != TCard.Value.undefined) return carte
                }
            }

        }

        // on a le petit et autant d atouts que la defense, tous maitres sauf le petit
        if ( playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] )
        {
            // Fires only when the hand holds exactly as many trumps as are out, all but the petit
            // form a master run, and the tricks left equal the trumps held plus one. Example: 4
            // trumps each side, 20 cards in the deal, so this is trick 15.
            if ( (playerData.numOfAtoutsCardsDehors > 0)
                && (strategyPlayCard.numOfPlayerAtoutCards() == playerData.numOfAtoutsCardsDehors)
                && (playerData.numOfSuiteAtoutsMaitres == strategyPlayCard.numOfPlayerAtoutCards()-1)
                && (pli == round.numOfCardsInHand - strategyPlayCard.numOfPlayerAtoutCards()-1) )
            {
                // Single defender still holding trumps: a suit he trumps is sought so his last
                // trumps fall.
                if (numOfDefenseursAvecAtouts == 1)
                {
                    for (couleur in 0 until 4)
                    {
                        // This call only tests that the suit is still held; the card it returns is
                        // dropped.
                        if (strategyPlayCard.playPlusBasseCouleurCard(suitFrom(couleur)).value != TCard.Value.undefined)
                        {
                            for (i in 0 until round.numOfPlayers)
                            {
                                if ( (playerData.joueurType[i] == JoueurType.defense)
                                    && !playerData.isAtoutsEpuises[i]
                                    && playerData.playerCoupe[couleur][i])
                                {
                                    // A trump above the petit is tried first; the suit card is led
                                    // only when no such trump exists.
                                    var carte = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.TrumpRank.trump1))
                                    if (carte.value != TCard.Value.undefined) return carte
                                    // Forbidden suits are checked only before the suit card, not
                                    // before the trump.
                                    if (!isCouleurInterdite(suitFrom(couleur)))
                                    {
                                        carte = strategyPlayCard.playPlusBasseCouleurCard(suitFrom(couleur))
                                        if (carte.value != TCard.Value.undefined) return carte
                                    }
                                }
                            }
                        }
                    }
                }
                else if (numOfDefenseursAvecAtouts == 2)
                {
                    // Two defenders with trumps and exactly 2 trumps out: same pattern as the
                    // single defender case.
                    if (playerData.numOfAtoutsCardsDehors == 2)
                    {
                        for (couleur in 0 until 4)
                        {
                            if (strategyPlayCard.playPlusBasseCouleurCard(suitFrom(couleur)).value != TCard.Value.undefined)
                            {
                                for (i in 0 until round.numOfPlayers)
                                {
                                    if ( (playerData.joueurType[i] == JoueurType.defense)
                                        && !playerData.isAtoutsEpuises[i]
                                        && playerData.playerCoupe[couleur][i])
                                    {
                                        var carte = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.TrumpRank.trump1))
                                        if (carte.value != TCard.Value.undefined) return carte
                                        if (!isCouleurInterdite(suitFrom(couleur)))
                                        {
                                            carte = strategyPlayCard.playPlusBasseCouleurCard(suitFrom(couleur))
                                            if (carte.value != TCard.Value.undefined) return carte
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Attack controls trumps when it holds a master run, or the defence has none left, or none
        // are out at all.
        var isAtoutmaitriseatattaque = playerData.isSuiteMaitreEnAtout
                    || playerData.isDefenseAtoutsEpuises
                    || playerData.numOfAtoutsCardsDehors == 0

        // The probability check runs only when control is not already certain.
        var isAtoutmaitriseatattaquemax = false
        if (!isAtoutmaitriseatattaque)
            isAtoutmaitriseatattaquemax = hasGoodChanceToBeMaitreEnAtout(0, 0, false)

        // True when no plain-suit card in hand can be beaten.
        var MaitreesSurCouleursdehorspures = (strategyPlayCard.numOfPlayerCouleurCardsNonMaitresses(-1) == 0)

        // Probability that all suits can be made master; argument 0 as passed.
        var containlinkedCouleurmax = hasGoodChanceToBeMaitreDansLesCouleurs(0)

        // Stays 0 when the suits are already master or likely master, so the later control checks
        // then see no losing cards.
        var numOfPlayerCouleurCardsNonMaitresses = 0
        if (!MaitreesSurCouleursdehorspures && !containlinkedCouleurmax)
        {
            numOfPlayerCouleurCardsNonMaitresses = strategyPlayCard.numOfPlayerCouleurCardsNonMaitresses(-1)
        }

        // Looser trump control test that allows for the losing plain cards counted above.
        var isAtoutcontrolableatattaque = false
        if (!isAtoutmaitriseatattaque && !isAtoutmaitriseatattaquemax)
            isAtoutcontrolableatattaque = hasGoodChanceToBeMaitreEnAtout(numOfPlayerCouleurCardsNonMaitresses, 0, true)

        var atout = TCard(TCard.Value.undefined)
        // The controlling trump is computed here but led only later, once other options have been
        // tried.
        if (isAtoutcontrolableatattaque) atout = playAttaqueControleAtoutCard(numOfPlayerCouleurCardsNonMaitresses)

        // Full control: trumps handled and suits master.
        if ((isAtoutmaitriseatattaque || isAtoutmaitriseatattaquemax) && (MaitreesSurCouleursdehorspures || containlinkedCouleurmax))
        {
            // Card 21 is the excuse in this method.
            if (playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value])
            {
                // l excuse ne sert plus si toutes nos cartes sont maitresses
                var isFreeResource = true

                // A free excuse needs the top trump above the petit to be unbeatable.
                var carte = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.TrumpRank.trump1))
                if ((carte.value != TCard.Value.undefined) && (strategyPlayCard.getNumOfAtoutSuperieurCardsDehors(player, carte) > 0 ))
                {
                    isFreeResource = false
                }

                // Any suit whose lowest card can still be beaten keeps the excuse useful.
                for (i in 0 until 4)
                {
                    carte = strategyPlayCard.playPlusBasseCouleurCard(suitFrom(i))
                    if ((carte.value != TCard.Value.undefined) && (getNumOfCouleurSuperieurCardsDehors(carte )>0))
                    {
                        isFreeResource = false
                    }
                }
                // Every remaining card wins anyway, so the excuse is led now while it is still
                // safe to play.
                if (isFreeResource) return TCard(TCard.Value.excuse)

                // analyser les couleurs par longueur
                val couleursToPlayInto = Array(4) { TStrategy.TCouleurLCTriee() }
                for (i in 0 until 4)
                {
                    couleursToPlayInto[i].wCouleur = suitFrom(i)
                    couleursToPlayInto[i].wNumOfCards = strategyPlayCard.numOfPlayerCardsInCouleur(suitFrom(i))
                }
                // Sorted by the CompareCouleurs order; walked from index 3 down, which the nearby
                // comments treat as longest first.
                couleursToPlayInto.sortWith(compareBy({ it.wNumOfCards }, { it.wCouleur.value }))

                for (i in 3 downTo 0)
                {
                    // cartes non honneurs non maitresses
                    var couleur = couleursToPlayInto[i].wCouleur.value
                    // A beatable low non-honour card is led first to lose the tempo cheaply.
                    carte = playPlusBasseCouleurNonHonneurCard(suitFrom(couleur))
                    if ((carte.value != TCard.Value.undefined) && (getNumOfCouleurSuperieurCardsDehors(carte)>0))
                    {
                        return carte
                    }
                }

                // cartes non maitresses
                for (i in 3 downTo 0)
                {
                    var couleur = couleursToPlayInto[i].wCouleur.value
                    // Then any beatable low card, honours included.
                    carte = strategyPlayCard.playPlusBasseCouleurCard(suitFrom(couleur))
                    if ((carte.value != TCard.Value.undefined) && (getNumOfCouleurSuperieurCardsDehors(carte)>0) )
                    {
                        return carte
                    }
                }
            }

            // s il reste des atouts en defense on les fait tomber
            if ((playerData.numOfAtoutsCardsDehors > 0) && !playerData.isDefenseAtoutsEpuises)
            {
                // Certain control and all suits master: trumps are drawn from the top.
                if (isAtoutmaitriseatattaque && MaitreesSurCouleursdehorspures)
                {
                    var cartecouleur = strategyPlayCard.playPlusHautAtoutCard()
                    if (cartecouleur.value != TCard.Value.undefined) return cartecouleur
                }
                else
                {
                    // Control only estimated: a random master trump, so the lead order is not
                    // predictable.
                    var cartecouleur = strategyPlayCard.playRandomAtoutMaitreCard()
                    if (cartecouleur.value != TCard.Value.undefined) return cartecouleur
                }
            }

            if (MaitreesSurCouleursdehorspures)
            {
                // les couleurs les plus longues d abord
                val couleursToPlayInto = Array(4) { TStrategy.TCouleurLCTriee() }
                for (i in 0 until 4)
                {
                    couleursToPlayInto[i].wCouleur = suitFrom(i)
                    couleursToPlayInto[i].wNumOfCards = strategyPlayCard.numOfPlayerCardsInCouleur(suitFrom(i))
                }
                couleursToPlayInto.sortWith(compareBy({ it.wNumOfCards }, { it.wCouleur.value }))
                for (i in 3 downTo 0)
                {
                    var couleurIndex = couleursToPlayInto[i].wCouleur.value
                    // No trump out: the top card cannot be trumped, so it is safe to cash high.
                    if (playerData.numOfAtoutsCardsDehors == 0)
                    {
                        // on joue une carte haute
                        var cartecouleur = strategyPlayCard.playPlusHauteCouleurCard(suitFrom(couleurIndex))
                        if (cartecouleur.value != TCard.Value.undefined) return cartecouleur
                    }
                    else
                    {
                        // on joue une maitresse basse
                        var cartecouleur = strategyPlayCard.playPlusBasseCouleurMaitreCard(suitFrom(couleurIndex))
                        if (cartecouleur.value != TCard.Value.undefined) return cartecouleur
                    }
                }
            }
            else
            {
                // prendre les plus longues couleurs et jouer par le bas
                val couleursToPlayInto = Array(4) { TStrategy.TCouleurLCTriee() }
                for (i in 0 until 4)
                {
                    couleursToPlayInto[i].wCouleur = suitFrom(i)
                    couleursToPlayInto[i].wNumOfCards = strategyPlayCard.numOfPlayerCardsInCouleur(suitFrom(i))
                }
                couleursToPlayInto.sortWith(compareBy({ it.wNumOfCards }, { it.wCouleur.value }))
                for (i in 3 downTo 0)
                {
                    var cartecouleur = strategyPlayCard.playPlusBasseCouleurMaitreCard(suitFrom(couleursToPlayInto[i].wCouleur.value))
                    if (cartecouleur.value != TCard.Value.undefined) return cartecouleur
                }
            }
        }

        // A boxed Boolean is used; it only records whether the attack is void in any suit.
        var isNonControlableCouleurBlocked = false
        for (i in 0 until 4)
        {
            if (playerData.attaqueCoupe[i])
            {
                isNonControlableCouleurBlocked = true
                break
            }
        }

        // chasse du petit
        var carte = playAttaqueChasseDuPetitCard(isNonControlableCouleurBlocked, playCardParams)
        if (carte.value != TCard.Value.undefined) return carte

        // plus d atouts chez nous ni en defense : on encaisse les couleurs maitresses
        if ((strategyPlayCard.numOfPlayerAtoutCards() == 0)
            && ( (playerData.numOfAtoutsCardsDehors == 0) || playerData.isDefenseAtoutsEpuises))
        {
            val couleursToPlayInto = Array(4) { TStrategy.TCouleurLCTriee() }
            for (i in 0 until 4)
            {
                couleursToPlayInto[i].wCouleur = suitFrom(i)
                couleursToPlayInto[i].wNumOfCards = strategyPlayCard.numOfPlayerCardsInCouleur(suitFrom(i))
            }
            couleursToPlayInto.sortWith(compareBy({ it.wNumOfCards }, { it.wCouleur.value }))
            for (i in 3 downTo 0)
            {
                var couleur = couleursToPlayInto[i].wCouleur.value
                if (isCouleurInterdite(suitFrom(couleur)))
                    continue

                // Non-master suits are skipped before the cash test below.
                if (!playerData.isMaitreDansLaCouleur[couleur])
                    continue

                // The !isMaitre term can never be true after the skip above. The suit is cashed
                // unless it is untouched, not a full master run, has at least 2 outside cards per
                // opponent, and more than one trick remains.
                if ( (playerData.numOfPlisInCouleur[couleur] != 0)
                    || !playerData.isMaitreDansLaCouleur[couleur]
                    || playerData.isSuiteMaitreDansLaCouleur[couleur]
                    || (playerData.numOfCardsInCouleurDehors[couleur] < (round.numOfPlayers-1)*2)
                    || (pli >= round.numOfCardsInHand - 1))
                {
                    carte = strategyPlayCard.playPlusBasseCouleurMaitreCard(suitFrom(couleur))

                    if (carte.value != TCard.Value.undefined) return carte
                }
            }
        }

        // on a le petit et il ne reste qu un atout en defense
        if (playerData.hasPetit
            && !isCardPlayed[TCard.Value.trump1.value]
            && (playerData.numOfAtoutsCardsDehors == 1))
        {
            // Petit held with one trump out: each suit gets a count of defenders who can trump it.
            val couleursToPlayInto = Array(4) { TSuitNbDefenseursQuiCoupent() }
            for (i in 0 until 4)
            {
                couleursToPlayInto[i].wCouleur = suitFrom(i)
                couleursToPlayInto[i].wNbDefenseursQuiCoupent = 0
                couleursToPlayInto[i].nFirstPlayerIndex = -1

                // Players are scanned from player.value in turn order, so nFirstPlayerIndex is a seat
                // offset from this player, not a player index.
                var joueur = player.value
                for (i2 in 0 until round.numOfPlayers)
                {
                    // A defender counts when known to trump the suit, or when no card of the suit
                    // is left outside, but only while he may still hold trumps.
                    if (playerData.joueurType[joueur] == JoueurType.defense &&
                            (playerData.playerCoupe[i][joueur] || (playerData.numOfCardsInCouleurDehors[i] == 0))
                        && !playerData.isAtoutsEpuises[joueur] )
                    {
                        couleursToPlayInto[i].wNbDefenseursQuiCoupent++
                        if (couleursToPlayInto[i].nFirstPlayerIndex == -1) couleursToPlayInto[i].nFirstPlayerIndex = i2
                    }
                    joueur++
                    if (joueur >= round.numOfPlayers) { joueur = 0; }
                }
                // Fewer outside cards than opponents means some opponents must be void. Example: 5
                // players and 2 cards out gives at least 2 voids, so the count is raised to 2.
                if ( (playerData.numOfCardsInCouleurDehors[i] < round.numOfPlayers-1)
                    && (couleursToPlayInto[i].wNbDefenseursQuiCoupent < (round.numOfPlayers-1) - playerData.numOfCardsInCouleurDehors[i]) )
                {
                    couleursToPlayInto[i].wNbDefenseursQuiCoupent = (round.numOfPlayers-1) - playerData.numOfCardsInCouleurDehors[i]
                    // Adding 256 lifts the index above any real seat offset, so these voids can
                    // never pass for a known first ruffer.
                    couleursToPlayInto[i].nFirstPlayerIndex = i + 256 // indice fictif pour les joueurs qui n ont plus de cartes dans la couleur
                }
                // Clamped at 0; the fixup above subtracts from counters without a lower bound.
                if (couleursToPlayInto[i].wNbDefenseursQuiCoupent < 0) couleursToPlayInto[i].wNbDefenseursQuiCoupent = 0
            }
            couleursToPlayInto.sortWith(sorterForSuitByNumOfParDefenseursQuiCoupent())

            // Full master run in trump: low cards in ruffed suits draw the last defence trump
            // without risk.
            if (playerData.isMaitreEnAtout && playerData.isSuiteMaitreEnAtout)
            {
                // les couleurs coupees par la defense, par le bas
                for (i in 0 until 4)
                {
                    var couleur = couleursToPlayInto[i].wCouleur.value
                    if (isCouleurInterdite(suitFrom(couleur))) continue

                    if (couleursToPlayInto[i].wNbDefenseursQuiCoupent > 0)
                    {
                        carte = playPlusBasseCouleurNonHonneurCard(suitFrom(couleur))
                        if (carte.value != TCard.Value.undefined) return carte
                    }
                }

                for (i in 0 until 4)
                {
                    var couleur = couleursToPlayInto[i].wCouleur.value
                    if (isCouleurInterdite(suitFrom(couleur))) continue

                    if (!playerData.isSuiteMaitreDansLaCouleur[couleur] && (couleursToPlayInto[i].wNbDefenseursQuiCoupent > 0))
                    {
                        carte = strategyPlayCard.playPlusBasseCouleurCard(suitFrom(couleur))
                        // Rank 12 or lower only; higher ranks are kept.
                        if ((carte.value != TCard.Value.undefined) && ((carte.rank.value + 1) <= 12)) return carte
                    }
                }
            }
            else
            {
                // Without a master run the sorted array is read from the other end.
                for (i in 3 downTo 0)
                {
                    var couleur = couleursToPlayInto[i].wCouleur.value
                    if (isCouleurInterdite(suitFrom(couleur))) continue

                    // couleurs coupees par une partie seulement de la defense
                    if ((couleursToPlayInto[i].wNbDefenseursQuiCoupent > 0)
                        && (couleursToPlayInto[i].wNbDefenseursQuiCoupent < round.numOfPlayers-1))
                    {
                        var couleurMaitresse = getPlusHauteCouleurCardDehorsGlobal(player, suitFrom(couleur))
                        if (couleurMaitresse.value != TCard.Value.undefined)
                        {
                            var cartecouleur = strategyPlayCard.playCouleurSuperieurCard(couleurMaitresse)
                            if ((cartecouleur.value != TCard.Value.undefined) && ((cartecouleur.rank.value + 1) <= 10)) return cartecouleur
                        }
                    }
                }

                for (i in 3 downTo 0)
                {
                    var couleur = couleursToPlayInto[i].wCouleur.value
                    if (isCouleurInterdite(suitFrom(couleur))) continue

                    if (couleursToPlayInto[i].wNbDefenseursQuiCoupent > 0)
                    {
                        carte = playPlusBasseCouleurNonHonneurCard(suitFrom(couleur))
                        if (carte.value != TCard.Value.undefined) return carte
                    }
                }

                for (i in 3 downTo 0)
                {
                    var couleur = couleursToPlayInto[i].wCouleur.value
                    if (isCouleurInterdite(suitFrom(couleur))) continue

                    if (couleursToPlayInto[i].wNbDefenseursQuiCoupent > 0)
                    {
                        carte = strategyPlayCard.playPlusBasseCouleurCard(suitFrom(couleur))
                        if (carte.value != TCard.Value.undefined) return carte
                    }
                }
            }
        }



        // Reached only with trumps in hand, some form of trump control, and a nonzero losing
        // count, which stays 0 when suits are master or likely master.
        if ( (strategyPlayCard.numOfPlayerAtoutCards() > 0) && (isAtoutmaitriseatattaque || isAtoutmaitriseatattaquemax || isAtoutcontrolableatattaque) && numOfPlayerCouleurCardsNonMaitresses>0)
        {
            // No defence trump left and one losing card: master runs are cashed before the petit.
            if ( ( (playerData.numOfAtoutsCardsDehors == 0) || playerData.isDefenseAtoutsEpuises)
                && (strategyPlayCard.numOfPlayerCouleurCardsNonMaitresses(-1) == 1)
                && playerData.hasPetit
                && !isCardPlayed[TCard.Value.trump1.value])
            {
                val couleursToPlayInto = Array(4) { TStrategy.TCouleurLCTriee() }
                for (i in 0 until 4)
                {
                    couleursToPlayInto[i].wCouleur = suitFrom(i)
                    couleursToPlayInto[i].wNumOfCards = strategyPlayCard.numOfPlayerCardsInCouleur(suitFrom(i))
                }
                couleursToPlayInto.sortWith(compareBy({ it.wNumOfCards }, { it.wCouleur.value }))
                // Sorted ascending here, unlike most loops, which run from index 3.
                for (i in 0 until 4)
                {
                    var couleur = couleursToPlayInto[i].wCouleur.value
                    if (!isCouleurInterdite(suitFrom(couleur)) && (playerData.isSuiteMaitreDansLaCouleur[couleur]))
                    {
                        carte = strategyPlayCard.playPlusBasseCouleurCard(suitFrom(couleur))
                        if (carte.value != TCard.Value.undefined) return carte
                    }
                }

                for (i in 0 until 4)
                {
                    var couleur = couleursToPlayInto[i].wCouleur.value
                    if (!isCouleurInterdite(suitFrom(couleur)))
                    {
                        carte = strategyPlayCard.playPlusBasseCouleurCard(suitFrom(couleur))
                        if (carte.value != TCard.Value.undefined) return carte
                    }
                }
            }

            var numOfAtoutsLeftInHand = strategyPlayCard.numOfPlayerAtoutCards()
            // The petit is left out of the count of usable trumps.
            if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]) numOfAtoutsLeftInHand--

            // une seule carte non maitresse et assez d atouts
            if ( (numOfAtoutsLeftInHand >= 2)
                && (strategyPlayCard.numOfPlayerCouleurCardsNonMaitresses(-1) == 1))
            {
                for (couleur in 0 until 4)
                {
                    if (isCouleurInterdite(suitFrom(couleur))) continue
                    // Skips void suits, suits with nothing outside, and suits that are already
                    // fully master.
                    if ( (strategyPlayCard.numOfPlayerCardsInCouleur(suitFrom(couleur)) == 0)
                        || (playerData.numOfCardsInCouleurDehors[couleur] == 0)
                        || (playerData.isSuiteMaitreDansLaCouleur[couleur] )
                        || (playerData.numOfSuiteMaitresDansLaCouleur[couleur] >= strategyPlayCard.numOfPlayerCardsInCouleur(suitFrom(couleur))))
                        continue

                    // Only suits the defence cannot trump, or any suit once defence trumps are
                    // gone.
                    if (!playerData.defenseCoupe[couleur] || playerData.isDefenseAtoutsEpuises)
                    {
                        var cardcouleur = strategyPlayCard.getPlusHauteCouleurCard(suitFrom(couleur))
                        if (cardcouleur.value != TCard.Value.undefined)
                        {
                            carte = strategyPlayCard.playCouleurInferieurCard(cardcouleur)
                            if (carte.value != TCard.Value.undefined)
                            {
                                // Drops to the lowest card of the sequence so the same strength is
                                // shown at less cost.
                                var sequencecard = strategyPlayCard.playPlusBasseSequenceCouleurCard(carte)
                                if (sequencecard.value != TCard.Value.undefined)
                                    carte = sequencecard
                                // Rank 12 is led only while this player holds rank 12 and
                                // TCard(suitFrom(c), TCard.Rank.queen) is unplayed; rank 11 or lower is led freely.
                                if ( ((carte.rank.value + 1) == 12 && playerData.hasCardInCouleur[couleur][12] && !isCardPlayed[TCard(suitFrom(couleur), TCard.Rank.queen).value.value])
                                    || ((carte.rank.value + 1) <= 11))
                                    return carte

                                // Otherwise a card under TCard(suitFrom(c), TCard.Rank.cavalier).
                                carte = strategyPlayCard.playCouleurInferieurCard(TCard(suitFrom(couleur), TCard.Rank.cavalier))
                                if (carte.value != TCard.Value.undefined) return carte
                            }
                        }
                    }

                    carte = playPlusBasseCouleurNonHonneurCard(suitFrom(couleur))
                    if (carte.value != TCard.Value.undefined) return carte
                }

                // avec l excuse on fait tomber les atouts par le bas
                if (playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value])
                {
                    var numOfDefenseursSansAtout = 0
                    for (i in 0 until round.numOfPlayers)
                    {
                        if ((playerData.joueurType[i] == JoueurType.defense)
                            && playerData.isAtoutsEpuises[i])
                            numOfDefenseursSansAtout++
                    }
                    // Excuse held, at least one trump out per opponent, no defender void, and
                    // trumps beyond the master run (or defence already void): a low trump is led.
                    if ( (playerData.numOfAtoutsCardsDehors >= round.numOfPlayers-1)
                        && (numOfDefenseursSansAtout == 0)
                        && ( (strategyPlayCard.numOfPlayerAtoutCards() > playerData.numOfSuiteAtoutsMaitres)
                            || playerData.isDefenseAtoutsEpuises) )
                    {
                        carte = strategyPlayCard.playPlusBasAtoutCard(true)
                        if (carte.value != TCard.Value.undefined) return carte
                    }
                }

                for (couleur in 0 until 4)
                {
                    if (isCouleurInterdite(suitFrom(couleur))) continue
                    if ( (strategyPlayCard.numOfPlayerCardsInCouleur(suitFrom(couleur)) == 0)
                        || (playerData.numOfCardsInCouleurDehors[couleur] == 0)
                        || (playerData.isSuiteMaitreDansLaCouleur[couleur] )
                        || (playerData.numOfSuiteMaitresDansLaCouleur[couleur] >= strategyPlayCard.numOfPlayerCardsInCouleur(suitFrom(couleur))))
                        continue

                    carte = strategyPlayCard.playPlusBasseCouleurCard(suitFrom(couleur))
                    if (carte.value != TCard.Value.undefined) return carte
                }
            }

            // Suits are neither master nor likely master.
            if (!MaitreesSurCouleursdehorspures && !containlinkedCouleurmax)
            {
                val couleursNonMaitresses = TCard.Suit.allColorValues()
                // Sorted by length counting the ecart and by losing cards; read from index 3 down.
                couleursNonMaitresses.sortWith(sorterForSuitByLongueurCardsNonMaitressesInCouleur())

                var tenterAttaqueAtout = false
                // A trump attack is tried only when the attack is void in a suit that still has
                // cards out, or in the last six tricks.
                if (playerData.numOfAtoutsCardsDehors > 0)
                {
                    // une couleur que l attaque coupe et qui a encore des cartes dehors
                    var attaqueCouleurCoupeDebloquable = false
                    for (i in 0 until 4)
                    {
                        if (playerData.attaqueCoupe[i])
                        {
                            if (playerData.numOfCardsInCouleurDehors[i] > 0)
                            {
                                attaqueCouleurCoupeDebloquable = true
                                break
                            }
                        }
                    }
                    if (attaqueCouleurCoupeDebloquable || pli >= round.numOfCardsInHand - 6)
                    {
                        if (isAtoutmaitriseatattaque)
                        {
                            // Certain control: attack only when holding no more trumps than are
                            // out.
                            if (numOfAtoutsLeftInHand <= playerData.numOfAtoutsCardsDehors)
                            {
                                tenterAttaqueAtout = true
                            }
                        }
                        else
                        {
                            if (isAtoutmaitriseatattaquemax)
                            {
                                // Estimated control: attack when losing one more trick would break
                                // it.
                                if (!hasGoodChanceToBeMaitreEnAtout(1, 0, false))
                                    tenterAttaqueAtout = true
                            }
                            else
                            {
                                if (!hasGoodChanceToBeMaitreEnAtout(numOfPlayerCouleurCardsNonMaitresses + 1, 0, false))
                                    tenterAttaqueAtout = true
                            }
                        }
                    }
                }
                else if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value])
                {
                    if (strategyPlayCard.numOfPlayerAtoutCards() <= 2)
                        tenterAttaqueAtout = true
                }

                if (tenterAttaqueAtout)
                {
                    val couleursToPlayInto = Array(4) { TSuitNbDefenseursQuiCoupent() }
                    for (i in 0 until 4)
                    {
                        couleursToPlayInto[i].wCouleur = suitFrom(i)
                        couleursToPlayInto[i].wNbDefenseursQuiCoupent = 0
                        couleursToPlayInto[i].nFirstPlayerIndex = -1

                        var joueur = player.value
                        for (i2 in 0 until round.numOfPlayers)
                        {
                            if (playerData.joueurType[joueur] == JoueurType.defense &&
                                    (playerData.playerCoupe[i][joueur] || (playerData.numOfCardsInCouleurDehors[i] == 0))
                                && !playerData.isAtoutsEpuises[joueur])
                            {
                                couleursToPlayInto[i].wNbDefenseursQuiCoupent++
                                if (couleursToPlayInto[i].nFirstPlayerIndex == -1) couleursToPlayInto[i].nFirstPlayerIndex = i2
                            }
                            joueur++
                            if (joueur >= round.numOfPlayers) { joueur = 0; }
                        }
                        if ( (playerData.numOfCardsInCouleurDehors[i] < round.numOfPlayers-1)
                            && (couleursToPlayInto[i].wNbDefenseursQuiCoupent < (round.numOfPlayers-1) - playerData.numOfCardsInCouleurDehors[i]))
                        {
                            couleursToPlayInto[i].wNbDefenseursQuiCoupent = (round.numOfPlayers-1) - playerData.numOfCardsInCouleurDehors[i]
                            couleursToPlayInto[i].nFirstPlayerIndex = i + 256 // indice fictif pour les joueurs qui n ont plus de cartes dans la couleur
                        }
                        if (couleursToPlayInto[i].wNbDefenseursQuiCoupent < 0) couleursToPlayInto[i].wNbDefenseursQuiCoupent = 0
                    }
                    couleursToPlayInto.sortWith(sorterForSuitByNumOfParDefenseursQuiCoupent())

                    for (i in 0 until 4)
                    {
                        var couleur = couleursToPlayInto[i].wCouleur.value
                        if (isCouleurInterdite(suitFrom(couleur))) continue

                        // couleurs non maitresses coupees par la defense
                        if ( ( (!playerData.isMaitreDansLaCouleur[couleur])
                            || (!playerData.isSuiteMaitreDansLaCouleur[couleur]) )
                            && !hasGoodChanceToBeMaitreDansLaCouleur(suitFrom(couleur), 0)
                            && (couleursToPlayInto[i].wNbDefenseursQuiCoupent > 0) )
                        {
                            carte = strategyPlayCard.playPlusBasseCouleurCard(suitFrom(couleur))
                            // Rank cap 11 so high cards are not sacrificed into a ruff.
                            if ((carte.value != TCard.Value.undefined) && ((carte.rank.value + 1) <= 11))
                            {
                                return carte
                            }
                        }
                    }
                    for (i in 0 until 4)
                    {
                        var couleur = couleursToPlayInto[i].wCouleur.value
                        if (isCouleurInterdite(suitFrom(couleur))) continue

                        if ( ( (!playerData.isMaitreDansLaCouleur[couleur])
                            || (!playerData.isSuiteMaitreDansLaCouleur[couleur]) )
                            && (couleursToPlayInto[i].wNbDefenseursQuiCoupent > 0) )
                        {
                            carte = strategyPlayCard.playPlusBasseCouleurCard(suitFrom(couleur))
                            if ( (carte.value != TCard.Value.undefined) && ((carte.rank.value + 1) <= 11) ) return carte
                        }
                    }

                    for (i in 0 until 4)
                    {
                        var couleur = couleursToPlayInto[i].wCouleur.value
                        if (isCouleurInterdite(suitFrom(couleur))) continue

                        if (couleursToPlayInto[i].wNbDefenseursQuiCoupent > 0)
                        {
                            carte = strategyPlayCard.playPlusBasseCouleurCard(suitFrom(couleur))
                            if ( (carte.value != TCard.Value.undefined) && ((carte.rank.value + 1) <= 11) ) return carte
                        }
                    }

                    // les couleurs longues non maitresses
                    for (i in 3 downTo 0)
                    {
                        var couleur = couleursNonMaitresses[i].value
                        if (isCouleurInterdite(suitFrom(couleur))) continue

                        if ( ( (!playerData.isMaitreDansLaCouleur[couleur])
                            || (!playerData.isSuiteMaitreDansLaCouleur[couleur]))
                            && (playerData.numOfCardsInCouleurAvecEcart[couleur] > 3))
                        {
                            if (playerData.isMaitreDansLaCouleur[couleur] && ( !playerData.defenseCoupe[couleur] || playerData.isDefenseAtoutsEpuises))
                            {
                                carte = strategyPlayCard.playPlusHauteCouleurCard(suitFrom(couleur))
                                // A rank 13 top card is cashed only while fewer than 2 tricks have
                                // been played in the suit.
                                if ((carte.value != TCard.Value.undefined) && ((carte.rank.value + 1) < 13 || playerData.numOfPlisInCouleur[couleur] < 2)) return carte
                            }

                            // on joue une sequence par le bas
                            if ((playerData.numOfSequencesInCouleur[couleur] != 0)
                                    && (playerData.sequenceMaxInCouleur[couleur] >= 3)
                                    && ((playerData.sequenceMaxRangInCouleur[couleur].value + 1) >= 5)
                                    && (((playerData.sequenceMaxRangInCouleur[couleur].value + 1)+1)
                                        - playerData.sequenceMaxInCouleur[couleur] >= 0))
                            {
                                carte = strategyPlayCard.playPlusBasseSequenceCouleurCard(TCard(suitFrom(couleur), TCard.Rank.from((playerData.sequenceMaxRangInCouleur[couleur].value + 1) - 1)))
                                if ((carte.value != TCard.Value.undefined) && ((carte.rank.value + 1) < 11)) return carte

                                carte = strategyPlayCard.playPlusHauteCouleurNonHonneurCard(suitFrom(couleur))
                                if (carte.value != TCard.Value.undefined) return carte
                            }

                            // Cheapest card above rank 5, only below rank 11.
                            carte = strategyPlayCard.playCouleurSuperieurCard(TCard(suitFrom(couleur), TCard.Rank.from(5 - 1)))
                            if (carte.value != TCard.Value.undefined && (carte.rank.value + 1) < 11) return carte

                            carte = strategyPlayCard.playPlusBasseCouleurCard(suitFrom(couleur))
                            if (carte.value != TCard.Value.undefined) return carte
                        }
                    }

                    // The controlling trump from earlier is led only if it is still in hand and
                    // unplayed.
                    if (isAtoutcontrolableatattaque && (atout.value != TCard.Value.undefined) && hasPlayerGotCard(atout) && !isCardPlayed[atout.value.value])
                    {
                        // controler les atouts si on possede la carte
                        return atout
                    }
                }

                // couleurs non maitresses ou l on n a pas de bonnes chances d etre maitre
                for (i in 3 downTo 0)
                {
                    var couleur = couleursNonMaitresses[i].value
                    if (isCouleurInterdite(suitFrom(couleur))) continue

                    if ( (!playerData.isMaitreDansLaCouleur[couleur] || !playerData.isSuiteMaitreDansLaCouleur[couleur])
                        && !hasGoodChanceToBeMaitreDansLaCouleur(suitFrom(couleur), 0))
                    {
                        // Master but not a full run: low when defence ruffs, else lead under the
                        // top of the sequence.
                        if (playerData.isMaitreDansLaCouleur[couleur])
                        {
                            if (playerData.defenseCoupe[couleur] && !playerData.isDefenseAtoutsEpuises)
                            {
                                carte = strategyPlayCard.playPlusBasseCouleurCard(suitFrom(couleur))
                                if (carte.value != TCard.Value.undefined) return carte
                            }
                            else
                            {
                                if (playerData.isDefenseAtoutsEpuises || playerData.numOfPlisInCouleur[couleur] < 2)
                                {
                                    var haute = strategyPlayCard.playPlusHauteCouleurCard(suitFrom(couleur))
                                    if (haute.value != TCard.Value.undefined)
                                        haute = strategyPlayCard.playPlusBasseSequenceCouleurCard(haute)
                                    if (haute.value != TCard.Value.undefined)
                                    {
                                        // A card under the sequence bottom is led only below rank
                                        // 10; otherwise anything under rank 11.
                                        carte = strategyPlayCard.playCouleurInferieurCard(haute)
                                        if ((carte.value != TCard.Value.undefined) && ((carte.rank.value + 1) < 10)) return carte

                                        carte = strategyPlayCard.playCouleurInferieurCard(TCard(suitFrom(couleur), TCard.Rank.from(11 - 1)))
                                        if (carte.value != TCard.Value.undefined) return carte
                                    }
                                }
                                carte = strategyPlayCard.playPlusBasseCouleurCard(suitFrom(couleur))
                                if (carte.value != TCard.Value.undefined) return carte
                            }
                        }
                        else
                        {
                            // Ranks 12, 11 and 10 held in a short suit: TCard(suitFrom(c), TCard.Rank.jack) is led
                            // while 35 and 25 are unplayed. The rank-to-code pairing is not shown,
                            // so only these two numberings appear.
                            if (playerData.hasCardInCouleur[couleur][12]
                                && playerData.hasCardInCouleur[couleur][11]
                                && playerData.hasCardInCouleur[couleur][10]
                                && playerData.numOfCardsInCouleur[couleur] <= 4)
                            {
                                var dame = TCard(suitFrom(couleur), TCard.Rank.queen)
                                if (!isCardPlayed[dame.value.value])
                                {
                                    var cavalier = TCard(suitFrom(couleur), TCard.Rank.cavalier)
                                    if (!isCardPlayed[cavalier.value.value])
                                    {
                                        var valet = TCard(suitFrom(couleur), TCard.Rank.jack)
                                        if (!isCardPlayed[valet.value.value]) return valet
                                    }
                                }
                            }
                            if (playerData.hasCardInCouleur[couleur][12]
                                && playerData.hasCardInCouleur[couleur][11]
                                && playerData.numOfCardsInCouleur[couleur] <= 4)
                            {
                                var dame = TCard(suitFrom(couleur), TCard.Rank.queen)
                                if (!isCardPlayed[dame.value.value])
                                {
                                    var cavalier = TCard(suitFrom(couleur), TCard.Rank.cavalier)
                                    if (!isCardPlayed[cavalier.value.value]) return cavalier
                                }
                            }
                            if (playerData.hasCardInCouleur[couleur][12]
                                && playerData.hasCardInCouleur[couleur][10]
                                && playerData.numOfCardsInCouleur[couleur] <= 4)
                            {
                                var dame = TCard(suitFrom(couleur), TCard.Rank.queen)
                                if (!isCardPlayed[dame.value.value])
                                {
                                    var valet = TCard(suitFrom(couleur), TCard.Rank.jack)
                                    if (!isCardPlayed[valet.value.value]) return valet
                                }
                            }
                            if (!playerData.defenseCoupe[couleur] || playerData.isDefenseAtoutsEpuises)
                            {
                                if ((playerData.numOfSequencesInCouleur[couleur] != 0)
                                        && (playerData.sequenceMaxInCouleur[couleur] >= 3)
                                        && ((playerData.sequenceMaxRangInCouleur[couleur].value + 1) >= 5)
                                        && (((playerData.sequenceMaxRangInCouleur[couleur].value + 1)+1)
                                            - playerData.sequenceMaxInCouleur[couleur] >= 0))
                                {
                                    carte = strategyPlayCard.playPlusBasseSequenceCouleurCard(TCard(suitFrom(couleur), TCard.Rank.from((playerData.sequenceMaxRangInCouleur[couleur].value + 1) - 1)))
                                    if ((carte.value != TCard.Value.undefined) && ((carte.rank.value + 1) < 11)) return carte

                                    carte = strategyPlayCard.playPlusHauteCouleurNonHonneurCard(suitFrom(couleur))
                                    if (carte.value != TCard.Value.undefined) return carte
                                }

                                carte = strategyPlayCard.playCouleurSuperieurCard(TCard(suitFrom(couleur), TCard.Rank.from(5 - 1)))
                                if (carte.value != TCard.Value.undefined && (carte.rank.value + 1) < 11) return carte
                            }
                            carte = strategyPlayCard.playPlusBasseCouleurCard(suitFrom(couleur))
                            if (carte.value != TCard.Value.undefined) return carte
                        }
                    }
                }

                // toutes les couleurs non maitresses
                for (i in 3 downTo 0)
                {
                    var couleur = couleursNonMaitresses[i].value
                    if (isCouleurInterdite(suitFrom(couleur))) continue

                    if (!playerData.isMaitreDansLaCouleur[couleur] || !playerData.isSuiteMaitreDansLaCouleur[couleur])
                    {
                        if (playerData.isMaitreDansLaCouleur[couleur])
                        {
                            if (playerData.defenseCoupe[couleur] && !playerData.isDefenseAtoutsEpuises)
                            {
                                carte = strategyPlayCard.playPlusBasseCouleurCard(suitFrom(couleur))
                                if (carte.value != TCard.Value.undefined) return carte
                            }
                            else
                            {
                                if (playerData.isDefenseAtoutsEpuises || playerData.numOfPlisInCouleur[couleur] < 2)
                                {
                                    var haute = strategyPlayCard.playPlusHauteCouleurCard(suitFrom(couleur))
                                    if (haute.value != TCard.Value.undefined)
                                        haute = strategyPlayCard.playPlusBasseSequenceCouleurCard(haute)
                                    if (haute.value != TCard.Value.undefined)
                                    {
                                        carte = strategyPlayCard.playCouleurInferieurCard(haute)
                                        if ((carte.value != TCard.Value.undefined) && ((carte.rank.value + 1) < 10)) return carte

                                        carte = strategyPlayCard.playCouleurInferieurCard(TCard(suitFrom(couleur), TCard.Rank.from(11 - 1)))
                                        if (carte.value != TCard.Value.undefined) return carte
                                    }
                                }
                                carte = strategyPlayCard.playPlusBasseCouleurCard(suitFrom(couleur))
                                if (carte.value != TCard.Value.undefined) return carte
                            }
                        }
                        else
                        {
                            if (playerData.hasCardInCouleur[couleur][12]
                                && playerData.hasCardInCouleur[couleur][11]
                                && playerData.hasCardInCouleur[couleur][10]
                                && playerData.numOfCardsInCouleur[couleur] <= 4)
                            {
                                var dame = TCard(suitFrom(couleur), TCard.Rank.queen)
                                if (!isCardPlayed[dame.value.value])
                                {
                                    var cavalier = TCard(suitFrom(couleur), TCard.Rank.cavalier)
                                    if (!isCardPlayed[cavalier.value.value])
                                    {
                                        var valet = TCard(suitFrom(couleur), TCard.Rank.jack)
                                        if (!isCardPlayed[valet.value.value]) return valet
                                    }
                                }
                            }
                            if (playerData.hasCardInCouleur[couleur][12]
                                && playerData.hasCardInCouleur[couleur][11]
                                && playerData.numOfCardsInCouleur[couleur] <= 4)
                            {
                                var dame = TCard(suitFrom(couleur), TCard.Rank.queen)
                                if (!isCardPlayed[dame.value.value])
                                {
                                    var cavalier = TCard(suitFrom(couleur), TCard.Rank.cavalier)
                                    if (!isCardPlayed[cavalier.value.value]) return cavalier
                                }
                            }
                            if (playerData.hasCardInCouleur[couleur][12]
                                && playerData.hasCardInCouleur[couleur][10]
                                && playerData.numOfCardsInCouleur[couleur] <= 4)
                            {
                                var dame = TCard(suitFrom(couleur), TCard.Rank.queen)
                                if (!isCardPlayed[dame.value.value])
                                {
                                    var valet = TCard(suitFrom(couleur), TCard.Rank.jack)
                                    if (!isCardPlayed[valet.value.value]) return valet
                                }
                            }
                            if (!playerData.defenseCoupe[couleur] || playerData.isDefenseAtoutsEpuises)
                            {
                                if ((playerData.numOfSequencesInCouleur[couleur] != 0)
                                        && (playerData.sequenceMaxInCouleur[couleur] >= 3)
                                        && ((playerData.sequenceMaxRangInCouleur[couleur].value + 1) >= 5)
                                        && (((playerData.sequenceMaxRangInCouleur[couleur].value + 1)+1)
                                            - playerData.sequenceMaxInCouleur[couleur] >= 0))
                                {
                                    carte = strategyPlayCard.playPlusBasseSequenceCouleurCard(TCard(suitFrom(couleur), TCard.Rank.from((playerData.sequenceMaxRangInCouleur[couleur].value + 1) - 1)))
                                    if ((carte.value != TCard.Value.undefined) && ((carte.rank.value + 1) < 11)) return carte

                                    carte = strategyPlayCard.playPlusHauteCouleurNonHonneurCard(suitFrom(couleur))
                                    if (carte.value != TCard.Value.undefined) return carte
                                }

                                carte = strategyPlayCard.playCouleurSuperieurCard(TCard(suitFrom(couleur), TCard.Rank.from(5 - 1)))
                                if (carte.value != TCard.Value.undefined && (carte.rank.value + 1) < 11) return carte
                            }
                            carte = strategyPlayCard.playPlusBasseCouleurCard(suitFrom(couleur))
                            if (carte.value != TCard.Value.undefined) return carte
                        }
                    }
                }
            }
            else
            {
                // Control case with no losing cards: the controlling trump first, then low
                // masters, longest suits first.
                if (isAtoutcontrolableatattaque && (atout.value != TCard.Value.undefined) && hasPlayerGotCard(atout) && !isCardPlayed[atout.value.value])
                {
                    return atout
                }

                val couleursToPlayInto = Array(4) { TStrategy.TCouleurLCTriee() }
                for (i in 0 until 4)
                {
                    couleursToPlayInto[i].wCouleur = suitFrom(i)
                    couleursToPlayInto[i].wNumOfCards = strategyPlayCard.numOfPlayerCardsInCouleur(suitFrom(i))
                }
                couleursToPlayInto.sortWith(compareBy({ it.wNumOfCards }, { it.wCouleur.value }))
                for (i in 3 downTo 0)
                {
                    carte = strategyPlayCard.playPlusBasseCouleurMaitreCard(suitFrom(couleursToPlayInto[i].wCouleur.value))
                    if (carte.value != TCard.Value.undefined) return carte
                }
            }
        }

        // plus d atouts dehors
        if (playerData.numOfAtoutsCardsDehors == 0)
        {
            // un atout en main que la defense ne connait pas
            var hasAtoutNonConnu = false
            // Cards 0 to 20 are the trumps here; the petit is included in this scan.
            for (atoutIndex in 0..20)
            {
                // A trump the defence cannot know about: not played, not shown in the taker's
                // poignee, not in the chien.
                if (!isCardPlayed[atoutIndex] && hasPlayerGotCard(TCard(TCard.Value.from(atoutIndex))) && !strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.from(atoutIndex)))
                    && !strategyPlayCard.hasChienGotCard(TCard(TCard.Value.from(atoutIndex))))
                {
                    hasAtoutNonConnu = true
                    break
                }
            }
            // une couleur coupee par l attaque avec des cartes superieures au valet dehors
            var hasCouleurCoupee = false
            for (i in 0 until 4)
            {
                // A void suit of the attack with cards above TCard(suitFrom(c), TCard.Rank.jack) still out.
                if (playerData.attaqueCoupe[i]
                    && getNumOfCouleurSuperieurCardsDehors(TCard(suitFrom(i), TCard.Rank.jack)) > 0)
                {
                    hasCouleurCoupee = true
                    break
                }
            }
            if (hasAtoutNonConnu && hasCouleurCoupee)
            {
                var hasDefenseurAvecAtouts = false
                for (i in 0 until round.numOfPlayers)
                {
                    // The player right after the taker is left out of the count.
                    if (playerData.joueurType[i] != JoueurType.defense
                        || playerData.isAtoutsEpuises[i] || i == joueurApresPreneur.value)
                        continue
                    hasDefenseurAvecAtouts = true
                    break
                }
                if (hasDefenseurAvecAtouts)
                {
                    for (couleur in 0 until 4)
                    {
                        // A suit with nothing outside is led from 2 or more cards, low, rank at
                        // most 10.
                        if (playerData.numOfCardsInCouleurDehors[couleur] == 0
                            && strategyPlayCard.numOfPlayerCardsInCouleur(suitFrom(couleur)) >= 2)
                        {
                            carte = strategyPlayCard.playPlusBasseCouleurCard(suitFrom(couleur))
                            if ((carte.value != TCard.Value.undefined) && ((carte.rank.value + 1) <= 10)) return carte
                        }
                        for (i in 0 until round.numOfPlayers)
                        {
                            if (playerData.joueurType[i] == JoueurType.defense
                                && playerData.playerCoupe[couleur][i]
                                && !playerData.isAtoutsEpuises[i])
                            {
                                // Fires once for each other void defender; the same card results
                                // each time.
                                for (i2 in 0 until round.numOfPlayers)
                                {
                                    if (playerData.joueurType[i2] == JoueurType.defense && i2 != i
                                        && playerData.isAtoutsEpuises[i2])
                                    {
                                        carte = strategyPlayCard.playPlusBasseCouleurMaitreCard(suitFrom(couleur))
                                        if ((carte.value != TCard.Value.undefined) && ((carte.rank.value + 1) <= 10)) return carte
                                    }
                                }
                            }
                        }
                    }
                    // With 3 or more trumps, one above the petit is led.
                    if (strategyPlayCard.numOfPlayerAtoutCards() >= 3)
                    {
                        carte = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.TrumpRank.trump1))
                        if (carte.value != TCard.Value.undefined) return carte
                    }
                }
            }
        }

        // a 5 joueurs, le partenaire
        if (round.numOfPlayers == 5 && playerData.joueurType[player.value] == JoueurType.attaquePartenaire)
        {
            // le preneur a entame atout une fois et aucune couleur : on rejoue atout
            if (playerData.numOfTimesAtoutEntame[round.declarer.value] == 1
                && playerData.numOfTimesCouleurEntamee[0][round.declarer.value] == 0
                && playerData.numOfTimesCouleurEntamee[1][round.declarer.value] == 0
                && playerData.numOfTimesCouleurEntamee[2][round.declarer.value] == 0
                && playerData.numOfTimesCouleurEntamee[3][round.declarer.value] == 0
                && !playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && !strategyPlayCard.hasChienGotCard(TCard(TCard.TrumpRank.trump1))
                && !strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.TrumpRank.trump1)))
            {
                carte = strategyPlayCard.playPlusBasAtoutCard(true)
                if (carte.value != TCard.Value.undefined) return carte
            }
            // continuer la couleur du preneur
            if (playerData.nPreneurContinuationCouleur != TCard.Suit.undefined)
            {
                var couleurPreneur = playerData.nPreneurContinuationCouleur.value
                if (playerData.isMaitreDansLaCouleur[couleurPreneur]
                    && !playerData.defenseCoupe[couleurPreneur]
                    && playerData.numOfPlisInCouleur[couleurPreneur] <= 1)
                {
                    carte = strategyPlayCard.playPlusHauteCouleurCard(suitFrom(couleurPreneur))
                    if (carte.value != TCard.Value.undefined) return carte
                }
                // A card under the non-honour rank 12 is led.
                carte = strategyPlayCard.playCouleurInferieurCard(TCard(suitFrom(couleurPreneur), TCard.Rank.from(12 - 1)))
                if (carte.value != TCard.Value.undefined) return carte
            }
        }

        // debut de donne : entame atout avec un grand nombre d atouts
        var debutDeDonne = (playerData.numOfTimesEntamePreneur <= 1)
            && (playerData.numOfTimesAtoutEntame[player.value] == 0)
        if (debutDeDonne)
        {
            for (i in 0 until 4)
            {
                // A suit led once from a singleton does not end the early phase; any other suit
                // lead does.
                if (playerData.numOfTimesCouleurEntamee[i][player.value] != 0
                    && (playerData.numOfTimesCouleurEntamee[i][player.value] > 1
                        || playerData.numOfCardsInCouleur[i] != 1))
                {
                    debutDeDonne = false
                    break
                }
            }
        }
        if (debutDeDonne)
        {
            var numOfCouleursNonMaitresses = 0
            for (i in 0 until 4)
            {
                if (strategyPlayCard.numOfPlayerCardsInCouleur(suitFrom(i)) != 0 && !playerData.isMaitreDansLaCouleur[i])
                    numOfCouleursNonMaitresses++
            }
            var numOfPetitsAtouts = 0
            // Trumps 0 to 7 count as small trumps here.
            for (atoutIndex in 0..7)
            {
                if (!isCardPlayed[atoutIndex] && hasPlayerGotCard(TCard(TCard.Value.from(atoutIndex)))
                    && playerData.hasCardInAtout[TCard(TCard.Value.from(atoutIndex)).trumpRank.value])
                    numOfPetitsAtouts++
            }
            // Long trump holding, at most one non-master suit, few major trumps and more small
            // trumps than majors plus one: a middle trump is led.
            if ((strategyPlayCard.numOfPlayerAtoutCards() >= 9
                    || strategyPlayCard.numOfPlayerAtoutCards() >= 8 && (!playerData.hasPetit || isCardPlayed[TCard.Value.trump1.value])
                    || strategyPlayCard.numOfPlayerAtoutCards() >= 8 && playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value]
                    || strategyPlayCard.numOfPlayerAtoutCards() >= 8 && strategyPlayCard.numOfPlayerCardsInCouleur(playerData.couleurLongue) >= 7)
                && numOfCouleursNonMaitresses <= 1
                && playerData.numOfAtoutsMajeurs <= 2
                && numOfPetitsAtouts > playerData.numOfAtoutsMajeurs + 1
                && playerData.couleurLongue != TCard.Suit.undefined
                && numOfCartesBassesInCouleur(playerData.couleurLongue) <= 5)
            {
                carte = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.TrumpRank.trump10))
                // Trump indices above 7 only, so small trumps are never led here.
                if ((carte.value != TCard.Value.undefined) && (carte.value.value > 7)) return carte
                carte = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.TrumpRank.trump8))
                if ((carte.value != TCard.Value.undefined) && (carte.value.value > 7)) return carte
            }
        }

        // Skipped once the opposing side has no trumps left.
        if ((strategyPlayCard.numOfPlayerAtoutCards() > 0) && (MaitreesSurCouleursdehorspures || containlinkedCouleurmax)
            && !playerData.isAdversaireAtoutsEpuises)
        {
            if (isAtoutcontrolableatattaque && (atout.value != TCard.Value.undefined))
            {
                if (hasPlayerGotCard(atout) && !isCardPlayed[atout.value.value]) return atout
            }
            else
            {
                val couleursToPlayInto = Array(4) { TSuitNbDefenseursQuiCoupent() }
                for (i in 0 until 4)
                {
                    couleursToPlayInto[i].wCouleur = suitFrom(i)
                    couleursToPlayInto[i].wNbDefenseursQuiCoupent = 0
                    couleursToPlayInto[i].nFirstPlayerIndex = -1

                    var joueur = player.value
                    for (i2 in 0 until round.numOfPlayers)
                    {
                        if (playerData.joueurType[joueur] == JoueurType.defense &&
                                (playerData.playerCoupe[i][joueur] || (playerData.numOfCardsInCouleurDehors[i] == 0))
                            && !playerData.isAtoutsEpuises[joueur])
                        {
                            couleursToPlayInto[i].wNbDefenseursQuiCoupent++
                            if (couleursToPlayInto[i].nFirstPlayerIndex == -1) couleursToPlayInto[i].nFirstPlayerIndex = i2
                        }
                        joueur++
                        if (joueur >= round.numOfPlayers) { joueur = 0; }
                    }
                    if ( (playerData.numOfCardsInCouleurDehors[i] < round.numOfPlayers-1)
                        && (couleursToPlayInto[i].wNbDefenseursQuiCoupent < (round.numOfPlayers-1) - playerData.numOfCardsInCouleurDehors[i]))
                    {
                        couleursToPlayInto[i].wNbDefenseursQuiCoupent = (round.numOfPlayers-1) - playerData.numOfCardsInCouleurDehors[i]
                        couleursToPlayInto[i].nFirstPlayerIndex = i + 256 // indice fictif pour les joueurs qui n ont plus de cartes dans la couleur
                    }
                    if (couleursToPlayInto[i].wNbDefenseursQuiCoupent < 0) couleursToPlayInto[i].wNbDefenseursQuiCoupent = 0
                }
                couleursToPlayInto.sortWith(sorterForSuitByNumOfParDefenseursQuiCoupent())

                for (i in 0 until 4)
                {
                    var couleur = couleursToPlayInto[i].wCouleur.value
                    // Ruffed suits: a master card is led only if the master run outlasts all
                    // outside cards and its rank is below 11.
                    if (couleursToPlayInto[i].wNbDefenseursQuiCoupent > 0)
                    {
                        if (playerData.isMaitreDansLaCouleur[couleur]
                            && playerData.numOfSuiteMaitresDansLaCouleur[couleur] > playerData.numOfCardsInCouleurDehors[couleur])
                        {
                            carte = strategyPlayCard.playPlusBasseCouleurMaitreCard(suitFrom(couleur))
                            if ((carte.value != TCard.Value.undefined) && ((carte.rank.value + 1) < 11)) return carte
                        }
                        carte = playPlusBasseCouleurNonHonneurCard(suitFrom(couleur))
                        if (carte.value != TCard.Value.undefined) return carte
                    }
                }

                val couleursTriees = Array(4) { TStrategy.TCouleurLCTriee() }
                for (i in 0 until 4)
                {
                    couleursTriees[i].wCouleur = suitFrom(i)
                    couleursTriees[i].wNumOfCards = strategyPlayCard.numOfPlayerCardsInCouleur(suitFrom(i))
                }
                couleursTriees.sortWith(compareBy({ it.wNumOfCards }, { it.wCouleur.value }))
                for (i in 3 downTo 0)
                {
                    var couleur = couleursTriees[i].wCouleur.value
                    if (isCouleurInterdite(suitFrom(couleur))) continue

                    carte = strategyPlayCard.playPlusBasseCouleurMaitreCard(suitFrom(couleur))
                    if ((carte.value != TCard.Value.undefined) && ((carte.rank.value + 1) < 11)) return carte

                    // Leads from the bottom of the sequence under the lowest honour.
                    var basHonneur = strategyPlayCard.playPlusBasHonneurCouleurCard(suitFrom(couleur))
                    if (basHonneur.value != TCard.Value.undefined)
                    {
                        var inferieur = strategyPlayCard.playCouleurInferieurCard(basHonneur)
                        if (inferieur.value != TCard.Value.undefined)
                        {
                            carte = strategyPlayCard.playPlusBasseSequenceCouleurCard(inferieur)
                            if (carte.value != TCard.Value.undefined) return carte
                        }
                    }

                    carte = playPlusBasseCouleurNonHonneurCard(suitFrom(couleur))
                    if (carte.value != TCard.Value.undefined) return carte
                }
            }
        }

        // on a le petit sans vouloir le mener au bout : on fait couper un defenseur
        if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]
            && !playerSavedData.menerPetitAuBout)
        {
            for (i in 0 until 4)
            {
                var couleur = playerData.couleursTrieesParLongueur[i].value
                if (isCouleurInterdite(suitFrom(couleur))) continue

                // Suits are in length order, so the scan ends at the first one with 3 or more
                // cards.
                if (playerData.numOfCardsInCouleur[couleur] >= 3) break

                if (strategyPlayCard.numOfPlayerCardsInCouleur(suitFrom(couleur)) == 0 && playerData.defenseCoupe[couleur])
                {
                    for (joueur in 0 until round.numOfPlayers)
                    {
                        if (joueur != player.value && playerData.joueurType[joueur] == JoueurType.defense
                            && playerData.playerCoupe[couleur][joueur] && joueur != joueurApresPreneur.value)
                        {
                            var autresCouleursTenues = true
                            for (autre in 0 until 4)
                            {
                                // All other suits must be longer than one card or ruffed by the
                                // defence.
                                if (autre == couleur || playerData.numOfCardsInCouleur[autre] > 1
                                    || playerData.defenseCoupe[autre])
                                    continue
                                autresCouleursTenues = false
                                break
                            }
                            if (autresCouleursTenues && strategyPlayCard.numOfPlayerAtoutCards() >= 4)
                            {
                                // The trump led is above rank 19 in trump numbering.
                                carte = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.TrumpRank.trump2))
                                if (carte.value != TCard.Value.undefined) return carte
                            }
                        }
                    }
                }
            }
        }

        var numOfCoupesAttaque = 0
        for (i in 0 until 4)
        {
            if (playerData.attaqueCoupe[i]) numOfCoupesAttaque++
        }
        // Attack not void anywhere and honours in its long suit: a short non-master suit whose top
        // rank is at most 10 is opened low.
        if (numOfCoupesAttaque == 0 && playerData.couleurLongue != TCard.Suit.undefined
            && (playerData.hasCardInCouleur[playerData.couleurLongue.value][10]
                || playerData.hasCardInCouleur[playerData.couleurLongue.value][11]
                || playerData.hasCardInCouleur[playerData.couleurLongue.value][12]
                || playerData.hasCardInCouleur[playerData.couleurLongue.value][13]))
        {
            for (i in 0 until 4)
            {
                var couleur = playerData.couleursTrieesParLongueur[i].value
                if (!isCouleurInterdite(suitFrom(couleur)) && couleur != playerData.couleurLongue.value
                    && !playerData.isMaitreDansLaCouleur[couleur]
                    && playerData.numOfPlisInCouleur[couleur] != 0)
                {
                    carte = strategyPlayCard.playPlusHauteCouleurCard(suitFrom(couleur))
                    if ((carte.value != TCard.Value.undefined) && ((carte.rank.value + 1) <= 10))
                    {
                        carte = strategyPlayCard.playPlusBasseCouleurCard(suitFrom(couleur))
                        if (carte.value != TCard.Value.undefined) return carte
                    }
                }
            }
        }

        // Bids below 3 use the singleton rules that follow.
        if (round.declarerBid < TBid.guardWithout)
        {
            var numOfSingletons = 0
            for (i in 0 until 4)
            {
                if ((playerData.couleurLongue == TCard.Suit.undefined || i != playerData.couleurLongue.value)
                    && playerData.numOfCardsInCouleur[i] == 1
                    && playerData.numOfPlisInCouleur[i] == 0)
                    numOfSingletons++
            }
            // Three or more untouched singletons outside the long suit, for the taker only, before
            // the long suit is led.
            if (numOfSingletons >= 3 && playerData.joueurType[player.value] == JoueurType.attaque
                && playerData.couleurLongue != TCard.Suit.undefined
                && playerData.numOfTimesCouleurEntamee[playerData.couleurLongue.value][player.value] == 0)
            {
                for (i in 3 downTo 0)
                {
                    var couleur = playerData.couleursTrieesParLongueur[i].value
                    if (!isCouleurInterdite(suitFrom(couleur)) && (playerData.couleurLongue == TCard.Suit.undefined
                            || couleur != playerData.couleurLongue.value)
                        && playerData.numOfCardsInCouleur[couleur] == 1)
                    {
                        carte = strategyPlayCard.playPlusBasseCouleurCard(suitFrom(couleur))
                        // Only low singletons, rank 7 or less.
                        if ((carte.value != TCard.Value.undefined) && ((carte.rank.value + 1) <= 7)) return carte
                    }
                }
            }

            // toutes les couleurs sont maitresses sauf au plus un singleton
            var maitreSaufUnSingleton = true
            var singletonTrouve = false
            for (i in 0 until 4)
            {
                if (playerData.numOfCardsInCouleur[i] != 0)
                {
                    if (playerData.numOfCardsInCouleur[i] == 1)
                    {
                        if (singletonTrouve)
                        {
                            maitreSaufUnSingleton = false
                            break
                        }
                        singletonTrouve = true
                    }
                    else if (!playerData.isMaitreDansLaCouleur[i])
                    {
                        maitreSaufUnSingleton = false
                        break
                    }
                }
            }
            for (couleur in 0 until 4)
            {
                if (!isCouleurInterdite(suitFrom(couleur)) && playerData.numOfPlisInCouleur[couleur] == 0
                    && playerData.numOfCardsInCouleur[couleur] == 1)
                {
                    var haute = strategyPlayCard.playPlusHauteCouleurCard(suitFrom(couleur))
                    // A singleton below rank 11 is led when all other suits are master, or when
                    // ranks 12 and 13 of that suit are in the ecart.
                    if ((haute.value == TCard.Value.undefined || (haute.rank.value + 1) < 11) && (maitreSaufUnSingleton
                            || strategyPlayCard.hasEcartGotCard(TCard(suitFrom(couleur), TCard.Rank.from(12 - 1))) && strategyPlayCard.hasEcartGotCard(TCard(suitFrom(couleur), TCard.Rank.from(13 - 1)))))
                    {
                        if (maitreSaufUnSingleton)
                        {
                            if (playPlusBasseCouleurNonHonneurCard(suitFrom(couleur)).value != TCard.Value.undefined)
                            {
                                carte = strategyPlayCard.playCouleurInferieurCard(TCard(suitFrom(couleur), TCard.Rank.from(8 - 1)))
                                // The card under rank 8 is used only before the taker has led
                                // anything.
                                if (carte.value != TCard.Value.undefined && playerData.numOfTimesEntamePreneur == 0) return carte
                            }
                        }
                        else
                        {
                            carte = strategyPlayCard.playPlusBasseCouleurCard(suitFrom(couleur))
                            if (carte.value != TCard.Value.undefined) return carte
                        }
                    }
                }
            }
        }

        var numOfCouleursAvecReprise = 0
        for (i in 0 until 4)
        {
            if (playerData.numOfReprisesDeMainInCouleur[i] > 0) numOfCouleursAvecReprise++
        }
        // Long suit with some honours but no king, and not both rank 12 and 11: a short side suit
        // with a low top card is opened instead.
        if (playerData.couleurLongue != TCard.Suit.undefined && numOfCouleursAvecReprise > 0
            && !playerData.defenseCoupe[playerData.couleurLongue.value]
            && (playerData.hasCardInCouleur[playerData.couleurLongue.value][10]
                || playerData.hasCardInCouleur[playerData.couleurLongue.value][11]
                || playerData.hasCardInCouleur[playerData.couleurLongue.value][12]
                || playerData.hasCardInCouleur[playerData.couleurLongue.value][13])
            && !playerData.hasCardInCouleur[playerData.couleurLongue.value][13]
            && (!playerData.hasCardInCouleur[playerData.couleurLongue.value][12]
                || !playerData.hasCardInCouleur[playerData.couleurLongue.value][11]))
        {
            for (i in 0 until 4)
            {
                var couleur = playerData.couleursTrieesParLongueur[i].value
                if (couleur != playerData.couleurLongue.value
                    && (round.numOfPlayers != 5 || roiAppelePlayer != TPlayer.NoPosition.undefined || couleur != round.declarerPartnerCard.suit.value)
                    && !playerData.isMaitreDansLaCouleur[couleur]
                    && playerData.numOfCardsInCouleur[couleur] > 1
                    && playerData.numOfCardsInCouleur[couleur] < 4)
                {
                    carte = strategyPlayCard.playPlusHauteCouleurCard(suitFrom(couleur))
                    if ((carte.value != TCard.Value.undefined) && ((carte.rank.value + 1) <= 10))
                    {
                        carte = strategyPlayCard.playCouleurSuperieurCard(TCard(suitFrom(couleur), TCard.Rank.from(5 - 1)))
                        if (carte.value != TCard.Value.undefined) return carte
                        carte = strategyPlayCard.playPlusBasseCouleurCard(suitFrom(couleur))
                        if (carte.value != TCard.Value.undefined) return carte
                    }
                }
            }
        }

        // Partner at 5 players, either unknown or the last to play: an untouched suit without its
        // king is opened low.
        if (round.numOfPlayers == 5 && playerData.joueurType[player.value] == JoueurType.attaquePartenaire
            && (roiAppelePlayer.value == -1 || player.value == joueurDuFond.value))
        {
            for (i in 0 until 4)
            {
                var couleur = playerData.couleursTrieesParLongueur[i].value
                if (playerData.numOfPlisInCouleur[couleur] == 0 && couleur != round.declarerPartnerCard.suit.value
                    && !hasPlayerGotCard(TCard(suitFrom(couleur), TCard.Rank.king)) && !isCouleurInterdite(suitFrom(couleur)))
                {
                    carte = strategyPlayCard.playPlusBasseCouleurCard(suitFrom(couleur))
                    if ((carte.value != TCard.Value.undefined) && ((carte.rank.value + 1) <= 10)) return carte
                }
            }
        }

        // The surcontrat helper runs before the weak-suit rules.
        carte = playAttaqueSurcontratsCard(false, playCardParams)
        if (carte.value != TCard.Value.undefined) return carte

        var numOfCouleurs = 0
        var numOfCouleursSures = 0
        var numOfCouleursFaibles = 0
        for (i in 0 until 4)
        {
            if (strategyPlayCard.numOfPlayerCardsInCouleur(suitFrom(i)) >= 1)
            {
                numOfCouleurs++
                if (!playerData.isMaitreDansLaCouleur[i])
                {
                    // A weak suit lacks rank 13 and 12, and holds 11 or 10 only as a singleton.
                    if (!playerData.hasCardInCouleur[i][13]
                        && !playerData.hasCardInCouleur[i][12]
                        && (!playerData.hasCardInCouleur[i][11] || playerData.numOfCardsInCouleur[i] == 1)
                        && (!playerData.hasCardInCouleur[i][10] || playerData.numOfCardsInCouleur[i] == 1)
                        && !playerData.defenseCoupe[i])
                    {
                        numOfCouleursFaibles++
                        continue
                    }
                    // Counted as sure only once every honour above is played or in the ecart.
                    if (!isCardPlayed[TCard(suitFrom(i), TCard.Rank.king).value.value]
                        || !isCardPlayed[TCard(suitFrom(i), TCard.Rank.queen).value.value] && !playerData.isCardInEcart[i][12]
                        || !isCardPlayed[TCard(suitFrom(i), TCard.Rank.cavalier).value.value] && !playerData.isCardInEcart[i][11]
                        || !isCardPlayed[TCard(suitFrom(i), TCard.Rank.jack).value.value] && !playerData.isCardInEcart[i][10])
                    {
                        continue
                    }
                }
                numOfCouleursSures++
            }
        }
        // With weak suits and a strong middle trump holding, a non-master side suit is led.
        if (numOfCouleurs - numOfCouleursSures >= numOfCouleursFaibles && numOfCouleursFaibles >= 1
            && (playerData.couleurLongue == TCard.Suit.undefined
                || playerData.numOfReprisesDeMainInCouleur[playerData.couleurLongue.value] >= 1))
        {
            var signalMainForte = false
            for (i in 0 until round.numOfPlayers)
            {
                if (playerData.joueurType[i] == JoueurType.defense
                    && playerData.signalDefenseAnnonceMainForteSurAtout[i])
                {
                    signalMainForte = true
                    break
                }
            }
            if ((!playerData.hasPetit || isCardPlayed[TCard.Value.trump1.value]) && !signalMainForte
                && playerData.numOfAtouts >= 6
                && playerData.numOfAtoutsMajeurs + playerData.numOfAtoutsMoyens >= 6)
            {
                for (i in 0 until 4)
                {
                    var couleur = playerData.couleursTrieesParLongueur[i].value
                    if (!isCouleurInterdite(suitFrom(couleur)) && (round.numOfPlayers != 5 || couleur != round.declarerPartnerCard.suit.value)
                        && !playerData.isMaitreDansLaCouleur[couleur]
                        && !playerData.defenseCoupe[couleur]
                        && playerData.numOfCardsInCouleur[couleur] >= 2
                        && !playerData.hasCardInCouleur[couleur][13]
                        && (!playerData.hasCardInCouleur[couleur][12] || !playerData.hasCardInCouleur[couleur][11])
                        && (!isCardPlayed[TCard(suitFrom(couleur), TCard.Rank.king).value.value]
                            || !isCardPlayed[TCard(suitFrom(couleur), TCard.Rank.queen).value.value]
                            || !isCardPlayed[TCard(suitFrom(couleur), TCard.Rank.cavalier).value.value])
                        && couleur != playerData.couleurLongue.value)
                    {
                        var haute = strategyPlayCard.playPlusHauteCouleurCard(suitFrom(couleur))
                        if (haute.value != TCard.Value.undefined && (haute.rank.value + 1) <= 12
                            && ((haute.rank.value + 1) != 12 || playerData.numOfCardsInCouleur[couleur] == 1))
                        {
                            // on joue une sequence par le bas
                            if (playerData.numOfSequencesInCouleur[couleur] != 0
                                && playerData.sequenceMaxInCouleur[couleur] >= 3
                                && (playerData.sequenceMaxRangInCouleur[couleur].value + 1) >= 5)
                            {
                                var sequenceCard = TCard(suitFrom(couleur), TCard.Rank.from((playerData.sequenceMaxRangInCouleur[couleur].value + 1) - 1))
                                if (sequenceCard.value != TCard.Value.undefined)
                                {
                                    var basSequence = strategyPlayCard.playPlusBasseSequenceCouleurCard(sequenceCard)
                                    if (basSequence.value != TCard.Value.undefined)
                                    {
                                        carte = strategyPlayCard.playCouleurInferieurCard(basSequence)
                                        if (carte.value != TCard.Value.undefined)
                                        {
                                            // Leads a card whose mCardValue equals 5.
                                            if (carte.scorePoints == 5) return carte

                                            carte = strategyPlayCard.playPlusHauteCouleurNonHonneurCard(suitFrom(couleur))
                                            if (carte.value != TCard.Value.undefined) return carte
                                        }
                                    }
                                }
                            }
                            if (playerData.numOfPlisInCouleur[couleur] == 0)
                            {
                                carte = strategyPlayCard.playCouleurSuperieurCard(TCard(suitFrom(couleur), TCard.Rank.from(5 - 1)))
                                if ((carte.value != TCard.Value.undefined) && ((carte.rank.value + 1) < 11)) return carte
                            }
                            carte = strategyPlayCard.playPlusBasseCouleurCard(suitFrom(couleur))
                            if (carte.value != TCard.Value.undefined) return carte
                        }
                    }
                }
            }
        }

        // aucune couleur encore entamee par le joueur
        if (playerData.numOfTimesCouleurEntamee[0][player.value] == 0
            && playerData.numOfTimesCouleurEntamee[1][player.value] == 0
            && playerData.numOfTimesCouleurEntamee[2][player.value] == 0
            && playerData.numOfTimesCouleurEntamee[3][player.value] == 0)
        {
            // Before any suit lead: without kings or queen-knight pairs, a short suit is opened.
            var numOfRois = 0
            var numOfDamesCavs = 0
            for (i in 0 until 4)
            {
                if (playerData.hasCardInCouleur[i][13])
                    numOfRois++
                else if (playerData.hasCardInCouleur[i][12] && playerData.hasCardInCouleur[i][11])
                    numOfDamesCavs++
            }
            if (numOfRois == 0 && numOfDamesCavs == 0)
            {
                var numOfSingletons = 0
                for (i in 0 until 4)
                {
                    if ((playerData.couleurLongue == TCard.Suit.undefined || i != playerData.couleurLongue.value)
                        && playerData.numOfCardsInCouleur[i] == 1
                        && playerData.numOfPlisInCouleur[i] == 0)
                        numOfSingletons++
                }
                for (i in 3 downTo 0)
                {
                    // Reads couleursChienTrieesParLongueur, not couleursTrieesParLongueur.
                    var couleur = playerData.couleursChienTrieesParLongueur[i].value
                    if (!isCouleurInterdite(suitFrom(couleur)) && (round.numOfPlayers != 5 || couleur != round.declarerPartnerCard.suit.value)
                        && playerData.numOfCardsInCouleur[couleur] <= 2
                        && (playerData.numOfCardsInCouleur[couleur] == 2 || numOfSingletons <= 1)
                        && playerData.numOfPlisInCouleur[couleur] == 0
                        && playerData.isCardInChien[couleur][12]
                        && playerData.isCardInEcart[couleur][12])
                    {
                        carte = strategyPlayCard.playPlusHauteCouleurCard(suitFrom(couleur))
                        if ((carte.value != TCard.Value.undefined) && ((carte.rank.value + 1) <= 12))
                        {
                            carte = strategyPlayCard.playCouleurSuperieurCard(TCard(suitFrom(couleur), TCard.Rank.from(5 - 1)))
                            if ((carte.value != TCard.Value.undefined) && ((carte.rank.value + 1) < 11)) return carte
                            carte = strategyPlayCard.playPlusBasseCouleurCard(suitFrom(couleur))
                            if (carte.value != TCard.Value.undefined) return carte
                        }
                    }
                }
                for (couleur in 0 until 4)
                {
                    if (!isCouleurInterdite(suitFrom(couleur)) && (round.numOfPlayers != 5 || couleur != round.declarerPartnerCard.suit.value)
                        && playerData.numOfCardsInCouleur[couleur] <= 2
                        && (playerData.numOfCardsInCouleur[couleur] == 2 || numOfSingletons <= 1)
                        && playerData.numOfPlisInCouleur[couleur] == 0)
                    {
                        carte = strategyPlayCard.playPlusHauteCouleurCard(suitFrom(couleur))
                        if ((carte.value != TCard.Value.undefined) && ((carte.rank.value + 1) <= 12))
                        {
                            carte = strategyPlayCard.playCouleurSuperieurCard(TCard(suitFrom(couleur), TCard.Rank.from(5 - 1)))
                            if ((carte.value != TCard.Value.undefined) && ((carte.rank.value + 1) < 11)) return carte
                            carte = strategyPlayCard.playPlusBasseCouleurCard(suitFrom(couleur))
                            if (carte.value != TCard.Value.undefined) return carte
                        }
                    }
                }
            }
        }

        // le joueur du fond a entame la dame au premier tour
        for (couleur in 0 until 4)
        {
            if (playerData.numOfPlisInCouleur[couleur] != 0)
            {
                for (joueur in 0 until round.numOfPlayers)
                {
                    // Only joueurDuFond.value is checked; the loop ends after that one seat.
                    if (joueur == player.value || joueur != joueurDuFond.value) continue

                    var roi = TCard(suitFrom(couleur), TCard.Rank.king)
                    // That player led the queen at the first round while the king is still out and
                    // not held by this player: lead under rank 25.
                    if (playerData.defenseurAEntameDameAuPremierTour[couleur][joueurDuFond.value]
                        && !isCardPlayed[roi.value.value] && !hasPlayerGotCard(roi)
                        && !playerData.defenseCoupe[couleur])
                    {
                        var inferieur = strategyPlayCard.playCouleurInferieurCard(TCard(suitFrom(couleur), TCard.Rank.cavalier))
                        if (inferieur.value != TCard.Value.undefined)
                        {
                            carte = strategyPlayCard.playPlusBasseSequenceCouleurCard(inferieur)
                            if (carte.value != TCard.Value.undefined) return carte
                        }
                    }
                    break
                }
            }
        }

        // on a le petit
        if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value])
        {
            val couleursToPlayInto = Array(4) { TSuitNbDefenseursQuiCoupent() }
            for (i in 0 until 4)
            {
                couleursToPlayInto[i].wCouleur = suitFrom(i)
                couleursToPlayInto[i].wNbDefenseursQuiCoupent = 0
                couleursToPlayInto[i].nFirstPlayerIndex = -1

                var joueur = player.value
                for (i2 in 0 until round.numOfPlayers)
                {
                    if (playerData.joueurType[joueur] == JoueurType.defense &&
                        (playerData.playerCoupe[i][joueur] || (playerData.numOfCardsInCouleurDehors[i] == 0))
                        && !playerData.isAtoutsEpuises[joueur])
                    {
                        couleursToPlayInto[i].wNbDefenseursQuiCoupent++
                        if (couleursToPlayInto[i].nFirstPlayerIndex == -1) couleursToPlayInto[i].nFirstPlayerIndex = i2
                    }
                    joueur++
                    if (joueur >= round.numOfPlayers) { joueur = 0; }
                }
                if ( (playerData.numOfCardsInCouleurDehors[i] < round.numOfPlayers-1)
                    && (couleursToPlayInto[i].wNbDefenseursQuiCoupent < (round.numOfPlayers-1) - playerData.numOfCardsInCouleurDehors[i]))
                {
                    couleursToPlayInto[i].wNbDefenseursQuiCoupent = (round.numOfPlayers-1) - playerData.numOfCardsInCouleurDehors[i]
                    couleursToPlayInto[i].nFirstPlayerIndex = i + 256 // indice fictif pour les joueurs qui n ont plus de cartes dans la couleur
                }
                if (couleursToPlayInto[i].wNbDefenseursQuiCoupent < 0) couleursToPlayInto[i].wNbDefenseursQuiCoupent = 0
            }
            couleursToPlayInto.sortWith(sorterForSuitByNumOfParDefenseursQuiCoupent())

            // Not keeping the petit: defender ruffs are forced, avoiding a suit that only
            // lastPlayer.value can ruff.
            if (!playerSavedData.menerPetitAuBout)
            {
                // couleurs coupees par la defense, sauf si seul le dernier joueur coupe
                for (i in 0 until 4)
                {
                    var couleur = couleursToPlayInto[i].wCouleur.value
                    if (isCouleurInterdite(suitFrom(couleur))) continue

                    if ((couleursToPlayInto[i].wNbDefenseursQuiCoupent > 0)
                        && ((couleursToPlayInto[i].wNbDefenseursQuiCoupent > 1)
                            || !playerData.playerCoupe[couleur][lastPlayer.value]
                            || playerData.isAtoutsEpuises[lastPlayer.value]))
                    {
                        carte = playPlusBasseCouleurNonHonneurCard(suitFrom(couleur))
                        if (carte.value != TCard.Value.undefined) return carte
                    }
                }

                // In the last 9 tricks any ruffed suit is led.
                if (pli > round.numOfCardsInHand-10)
                {
                    for (i in 0 until 4)
                    {
                        var couleur = couleursToPlayInto[i].wCouleur.value
                        if (isCouleurInterdite(suitFrom(couleur))) continue

                        if (couleursToPlayInto[i].wNbDefenseursQuiCoupent >= 1)
                        {
                            carte = playPlusBasseCouleurNonHonneurCard(suitFrom(couleur))
                            if (carte.value != TCard.Value.undefined) return carte
                        }
                    }

                    for (i in 0 until 4)
                    {
                        var couleur = couleursToPlayInto[i].wCouleur.value
                        if (isCouleurInterdite(suitFrom(couleur))) continue

                        if (couleursToPlayInto[i].wNbDefenseursQuiCoupent >= 1)
                        {
                            carte = strategyPlayCard.playPlusBasseCouleurCard(suitFrom(couleur))
                            if (carte.value != TCard.Value.undefined) return carte
                        }
                    }
                }

                carte = playAttaqueCouleurLongueCard(false)
                if (carte.value != TCard.Value.undefined) return carte

                for (index2 in 3 downTo 0)
                {
                    var couleur = playerData.couleursTrieesParLongueur[index2].value
                    if (isCouleurInterdite(suitFrom(couleur))) continue

                    if ((round.numOfPlayers == 5) && (roiAppelePlayer.value == -1) && (couleur == round.declarerPartnerCard.suit.value))
                        continue

                    if (playerData.isMaitreDansLaCouleur[couleur] && playerData.isSuiteMaitreDansLaCouleur[couleur])
                    {
                        carte = strategyPlayCard.playPlusHauteCouleurCard(suitFrom(couleur))
                        if (carte.value != TCard.Value.undefined) return carte
                    }

                    if (playerData.isMaitreDansLaCouleur[couleur])
                    {
                        if (round.numOfPlayers == 5)
                        {
                            if (playerData.numOfPlisInCouleur[couleur] <= 1 && !playerData.attaqueCoupe[couleur])
                            {
                                carte = strategyPlayCard.playPlusHautHonneurCouleurCard(suitFrom(couleur))
                                if (carte.value != TCard.Value.undefined) return carte
                            }
                        }

                        carte = strategyPlayCard.playPlusHauteCouleurCard(suitFrom(couleur))
                        if (carte.value != TCard.Value.undefined)
                        {
                            // Rank 14 is cashed with 8 or more cards.
                            var jouerHonneur = ((carte.rank.value + 1) == 14 && playerData.numOfCardsInCouleur[couleur] >= 8)

                            if ((carte.rank.value + 1) == 13 && playerData.numOfPlisInCouleur[couleur] >= 1)
                            {
                                if (playerData.numOfCardsInCouleurAvecEcart[couleur] >= 7) jouerHonneur = true

                                if (playerData.couleurLongue != TCard.Suit.undefined && couleur == playerData.couleurLongue.value)
                                {
                                    // Score thresholds 565 and 630 allow cashing honours in the
                                    // long suit.
                                    if (playerData.numOfCardsInCouleurAvecEcart[couleur] >= 6 && playerData.score >= 565) jouerHonneur = true
                                    if (playerData.numOfCardsInCouleurAvecEcart[couleur] >= 5 && playerData.score >= 630) jouerHonneur = true
                                }
                                // The != 0 test is redundant next to >= 7.
                                if ( ((playerData.defenseMaxRangPreneurMaitreSurCouleur1erTour[couleur].value + 1) != 0) && ((playerData.defenseMaxRangPreneurMaitreSurCouleur1erTour[couleur].value + 1) >= 7)) jouerHonneur = true
                                if (playerData.couleurEntameeParPreneur[couleur])
                                {
                                    var roi = TCard(suitFrom(couleur), TCard.Rank.king)
                                    var cavalier = TCard(suitFrom(couleur), TCard.Rank.cavalier)
                                    if (isCardPlayed[roi.value.value] && !isCardPlayed[cavalier.value.value] && !hasPlayerGotCard(roi))
                                    {
                                        jouerHonneur = true
                                    }
                                }
                            }
                            if (((carte.rank.value + 1) == 12) && (playerData.numOfPlisInCouleur[couleur] >= 2))
                            {
                                if (playerData.numOfCardsInCouleurAvecEcart[couleur] >= 4)
                                    jouerHonneur = true
                                if (playerData.couleurEntameeParPreneur[couleur])
                                {
                                    var roi = TCard(suitFrom(couleur), TCard.Rank.king)
                                    var dame = TCard(suitFrom(couleur), TCard.Rank.queen)
                                    if (isCardPlayed[roi.value.value] && !hasPlayerGotCard(roi) && isCardPlayed[dame.value.value] && !hasPlayerGotCard(dame))
                                    {
                                        jouerHonneur = true
                                    }
                                }
                            }

                            if (!jouerHonneur)
                            {
                                // priorite aux maitresses basses
                                if ((carte.rank.value + 1) < 11)
                                {
                                    carte = strategyPlayCard.playPlusBasseCouleurMaitreCard(suitFrom(couleur))
                                    if (carte.value != TCard.Value.undefined) return carte
                                }
                            }
                            else
                            {
                                carte = strategyPlayCard.playPlusBasseCouleurCard(suitFrom(couleur))
                                if (carte.value != TCard.Value.undefined) return carte
                            }
                        }
                    }

                    carte = strategyPlayCard.playPlusHauteCouleurCard(suitFrom(couleur))
                    if (carte.value != TCard.Value.undefined && (carte.rank.value + 1) == 13 && playerData.numOfPlisInCouleur[couleur] == 0)
                    {
                        var roi = TCard(suitFrom(couleur), TCard.Rank.king)
                        var jouerHonneur = (playerData.numOfCardsInCouleurAvecEcart[couleur] >= 7)

                        if (playerData.couleurLongue != TCard.Suit.undefined && couleur == playerData.couleurLongue.value)
                        {
                            if (playerData.numOfCardsInCouleurAvecEcart[couleur] >= 6 && playerData.score >= 565) jouerHonneur = true
                            if (playerData.numOfCardsInCouleurAvecEcart[couleur] >= 5 && playerData.score >= 630) jouerHonneur = true
                        }
                        if ( ((playerData.defenseMaxRangPreneurMaitreSurCouleur1erTour[couleur].value + 1) != 0) && ((playerData.defenseMaxRangPreneurMaitreSurCouleur1erTour[couleur].value + 1) >= 7)) jouerHonneur = true
                        if (!jouerHonneur)
                        {
                            var cavalier = TCard(suitFrom(couleur), TCard.Rank.cavalier)
                            if (!isCardPlayed[roi.value.value] && !isCardPlayed[cavalier.value.value] && hasPlayerGotCard(cavalier))
                                return cavalier
                        }
                    }

                    carte = strategyPlayCard.playPlusBasseCouleurCard(suitFrom(couleur))
                    if (carte.value != TCard.Value.undefined) return carte
                }
            }
            else if (playerData.numOfAtoutsCardsDehors > 0)
            {
                // Upper bound on trumps out: the excuse counts as one more if still out, and a bid
                // of 3 or more hides one in the chien-side reckoning.
                var atouts = playerData.numOfAtoutsCardsDehors
                if (!playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value])
                    atouts++
                if (round.declarerBid >= TBid.guardWithout)
                    atouts--

                var numOfPlayersDehors = 0
                for (nPlayerIndex in 0 until round.numOfPlayers)
                {
                    if ((playerData.joueurType[nPlayerIndex] == JoueurType.defense) && playerData.isAtoutsEpuises[nPlayerIndex])
                    {
                        numOfPlayersDehors++
                    }
                }

                if (round.numOfPlayers - numOfPlayersDehors - 1 > 0)
                {
                    // nombre maximal d atouts par defenseur
                    var maxAtoutsPerDistribution = atouts / (round.numOfPlayers-numOfPlayersDehors-1)
                    if (atouts % (round.numOfPlayers-numOfPlayersDehors-1) > 0) maxAtoutsPerDistribution++

                    var numOfPlayerAtout = strategyPlayCard.numOfPlayerAtoutCards()
                    if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value])
                        numOfPlayerAtout--

                    if (numOfPlayerAtout <= maxAtoutsPerDistribution)
                    {
                        for (i in 0 until 4)
                        {
                            var couleur = couleursToPlayInto[i].wCouleur.value
                            if (isCouleurInterdite(suitFrom(couleur))) continue

                            if (couleursToPlayInto[i].wNbDefenseursQuiCoupent > 0)
                            {
                                carte = playPlusBasseCouleurNonHonneurCard(suitFrom(couleur))
                                if (carte.value != TCard.Value.undefined) return carte
                            }
                        }
                        // This loop only breaks and has no other effect.
                        for (i2 in 0 until round.numOfPlayers)
                        {
                            if ((playerData.joueurType[i2] == JoueurType.defense)
                                && playerData.signalDefenseAnnonceMainForteSurAtout[i2])
                            {
                                break
                            }
                        }
                    }
                }
            }
        }


        // No trump lead yet: a singleton with ecart honours and mostly middle trumps is led under
        // rank 25.
        if (playerData.numOfTimesAtoutEntame[player.value] == 0)
        {
            for (i in 0 until 4)
            {
                var couleur = playerData.couleursTrieesParLongueur[i].value
                if (isCouleurInterdite(suitFrom(couleur)) || ((round.numOfPlayers == 5) && (couleur == round.declarerPartnerCard.suit.value))
                    || (playerData.numOfPlisInCouleur[couleur] != 0))
                    continue

                if (playerData.numOfCardsInCouleur[couleur] == 1
                    && playerData.numOfAtoutsMoyens > playerData.numOfAtoutsMajeurs
                    && !playerData.isCardInChien[couleur][11])
                {
                    if ((playerData.scoreAtout >= 300) && ( playerData.isCardInEcart[couleur][12] || playerData.isCardInEcart[couleur][11]) )
                    {
                        carte = strategyPlayCard.playCouleurInferieurCard(TCard(suitFrom(couleur), TCard.Rank.cavalier))
                        if (carte.value != TCard.Value.undefined) return carte
                    }
                    if ( (playerData.scoreAtout >= 290) && playerData.isCardInEcart[couleur][12]
                        && ( playerData.isCardInEcart[couleur][11] || playerData.isCardInEcart[couleur][10]) )
                    {
                        carte = strategyPlayCard.playCouleurInferieurCard(TCard(suitFrom(couleur), TCard.Rank.cavalier))
                        if (carte.value != TCard.Value.undefined) return carte
                    }
                }
            }
        }

        // Going to the end with the petit and at most one loser: play the losing suit once defence
        // trumps are gone, else master trumps.
        if (playerSavedData.menerPetitAuBout && playerData.isSuiteMaitreEnAtout && (strategyPlayCard.numOfPlayerCouleurCardsNonMaitresses(-1) <= 1 ))
        {
            if (playerData.isDefenseAtoutsEpuises)
            {
                if (strategyPlayCard.numOfPlayerAtoutCards() >= 2)
                {
                    carte = playAttaqueCouleurPerdanteCard()
                    if (carte.value != TCard.Value.undefined) return carte
                }
            }
            else
            {
                carte = strategyPlayCard.playRandomAtoutMaitreCard()
                if (carte.value != TCard.Value.undefined) return carte
            }
        }

        // aucune couleur entamee et au moins 8 atouts : entame atout
        if ((playerData.numOfTimesCouleurEntamee[0][player.value] == 0
            && playerData.numOfTimesCouleurEntamee[1][player.value] == 0
            && playerData.numOfTimesCouleurEntamee[2][player.value] == 0
            && playerData.numOfTimesCouleurEntamee[3][player.value] == 0)
            && (playerData.numOfAtouts >= 8))
        {
            atout = strategyPlayCard.playPlusHautAtoutCard()
            if (atout.value != TCard.Value.undefined && atout.value != TCard.Value.trump1)
            {
                var numOfRois = 0
                var numOfDamesCavs = 0
                var numOfHonneurs = 0
                for (i in 0 until 4)
                {
                    if (playerData.hasCardInCouleur[i][13])
                        numOfRois++
                    else if (playerData.hasCardInCouleur[i][12] && playerData.hasCardInCouleur[i][11])
                        numOfDamesCavs++
                    if ((playerData.hasCardInCouleur[i][13] && playerData.hasCardInCouleur[i][12] && playerData.hasCardInCouleur[i][11])
                        || (playerData.hasCardInCouleur[i][13] && playerData.hasCardInCouleur[i][11] && playerData.hasCardInCouleur[i][10]))
                    {
                        numOfHonneurs++
                    }
                }

                // Counts the higher trumps still out; only higher than the top trump held.
                var numOfAtoutsSuperieurs = strategyPlayCard.getNumOfAtoutSuperieurCards(atout)

                if (numOfAtoutsSuperieurs > 1)
                {
                    when (playerData.numOfTimesAtoutEntame[player.value])
                    {
                        0 ->
                        {
                            var jouer = false

                            if (numOfAtoutsSuperieurs <= 4)
                            {
                                if (!playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && playerData.numOfAtoutsMajeurs < 3
                                    && (!isNonControlableCouleurBlocked || (playerData.numOfAtouts > 10) ) )
                                {
                                    var haut = strategyPlayCard.playPlusHautAtoutCard()
                                    if (haut.value != TCard.Value.undefined)
                                    {
                                        var sequenceInferieure = strategyPlayCard.playAtoutSequenceInferieurCard(haut)
                                        if (sequenceInferieure.value != TCard.Value.undefined)
                                        {
                                            // The sequence below the top is short, or few higher
                                            // trumps remain.
                                            if (((sequenceInferieure.value.value - haut.value.value) + 1 <= 3) || (numOfAtoutsSuperieurs < 3 ))
                                            {
                                                jouer = true
                                            }
                                        }
                                    }
                                }

                                if (!playerData.hasPetit && isCardPlayed[TCard.Value.trump1.value] && playerData.numOfAtoutsMajeurs < 3
                                    && (!isNonControlableCouleurBlocked || (playerData.numOfAtouts > 10) ) )
                                    jouer = true

                                if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && playerData.numOfCoupes < 2 && ((!playerData.hasExcuse && playerData.numOfAtouts < 10) || (playerData.numOfAtouts < 9)
                                    || (playerData.couleurLongue != TCard.Suit.undefined && playerData.numOfCardsInCouleur[playerData.couleurLongue.value] <= 4))
                                    && (!isNonControlableCouleurBlocked || (playerData.numOfAtouts > 10) ) )
                                    jouer = true
                                // Many voids or singletons with few honours cancel the trump lead.
                                if ((playerData.numOfCoupes + playerData.numOfSingletons >= 2) && ((numOfRois + numOfDamesCavs) < 2) && (numOfHonneurs == 0))
                                {
                                    jouer = false
                                }
                            }

                            if (jouer)
                            {
                                carte = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.TrumpRank.trump4))
                                // Lead above 17 if above 6, else below 10 if under 15.
                                if ((carte.value != TCard.Value.undefined) && (carte.value.value > 6)) return carte
                                carte = strategyPlayCard.playAtoutInferieurCard(TCard(TCard.TrumpRank.trump11))
                                if ((carte.value != TCard.Value.undefined) && (carte.value.value < 15)) return carte
                            }
                        }

                        1 ->
                        {
                            var jouer = false

                            if (numOfAtoutsSuperieurs <= 3)
                            {
                                jouer = !((playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value])
                                    || playerData.numOfAtoutsMajeurs >= 3)

                                if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]
                                    && playerData.numOfAtouts >= 10)
                                {
                                    jouer = true
                                }
                                if ((playerData.numOfCoupes + playerData.numOfSingletons >= 2) && ((numOfRois + numOfDamesCavs) < 2) && (numOfHonneurs == 0))
                                {
                                    jouer = false
                                }
                            }

                            if (jouer)
                            {
                                carte = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.TrumpRank.trump14))
                                if ((carte.value != TCard.Value.undefined) && (carte.value.value > 5)) return carte
                                carte = strategyPlayCard.playAtoutInferieurCard(TCard(TCard.TrumpRank.trump15))
                                if ((carte.value != TCard.Value.undefined) && (carte.value.value < 15)) return carte
                            }
                        }

                        else -> {}
                    }
                }
                else
                {
                    when (playerData.numOfTimesAtoutEntame[player.value])
                    {
                        0 ->
                        {
                            var jouer = !((playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value])
                                || playerData.numOfAtoutsMajeurs > 2
                                || playerData.numOfAtoutsMoyens < 5
                                || playerData.numOfCoupes >= 2
                                || playerData.scoreAtout < 280
                                || (isNonControlableCouleurBlocked && playerData.numOfAtouts <= 10))

                            if ((!playerData.hasPetit || isCardPlayed[TCard.Value.trump1.value])
                                && (strategyPlayCard.numOfPlayerAtoutCards() >= 9)
                                && (playerData.numOfAtoutsMajeurs >= 3)
                                && (playerData.numOfAtoutsMoyens <= 5)
                                && (playerData.couleurLongue != TCard.Suit.undefined)
                                && (playerData.numOfCoupes < 2)
                                && !isNonControlableCouleurBlocked
                                && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] <= 6))
                            {
                                jouer = true
                            }
                            if ((playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value])
                                && (strategyPlayCard.numOfPlayerAtoutCards() >= 8)
                                && (playerData.numOfCoupes < 2)
                                && ((!playerData.hasExcuse && playerData.numOfAtouts < 10)
                                    || playerData.numOfAtouts < 9
                                    || ((playerData.couleurLongue != TCard.Suit.undefined) && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] <= 4))))
                            {
                                jouer = true
                            }

                            if ((playerData.numOfCoupes + playerData.numOfSingletons >= 2) && ((numOfRois + numOfDamesCavs) < 2) && (numOfHonneurs == 0))
                            {
                                jouer = false
                            }

                            // pas d entame atout si un defenseur a annonce une main forte ou une poignee
                            for (i in 0 until round.numOfPlayers)
                            {
                                // getPoignee >= 0 means a poignee was announced by that defender.
                                if ((playerData.joueurType[i] == JoueurType.defense) && (playerData.signalDefenseAnnonceMainForteSurAtout[i] || round.getHandful(TPlayer.NoPosition.from(i)).value >= 0))
                                {
                                    jouer = false
                                    break
                                }
                            }

                            if (jouer)
                            {
                                carte = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.TrumpRank.trump4))
                                if (carte.value != TCard.Value.undefined && carte.value.value > 6) return carte

                                carte = strategyPlayCard.playAtoutInferieurCard(TCard(TCard.TrumpRank.trump11))
                                if (carte.value != TCard.Value.undefined && carte.value.value < 15) return carte
                            }
                        }
                        1 ->
                        {
                            var jouer = !((playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value])
                                || playerData.numOfAtoutsMajeurs > 2
                                || playerData.numOfAtoutsMoyens < 5
                                || ((playerData.numOfAtouts <= 8 || playerData.hasExcuse)
                                    && playerData.numOfAtouts <= 9 && isNonControlableCouleurBlocked))

                            if ((playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value])
                                && (strategyPlayCard.numOfPlayerAtoutCards() >= 8)
                                && ((!playerData.hasExcuse && (playerData.numOfAtouts < 10))
                                    || (playerData.numOfAtouts < 9)
                                    || ((playerData.couleurLongue != TCard.Suit.undefined) && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] <= 4))))
                            {
                                jouer = true
                            }

                            if (jouer)
                            {
                                carte = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.TrumpRank.trump14))
                                if (carte.value != TCard.Value.undefined && carte.value.value > 5) return carte

                                carte = strategyPlayCard.playAtoutInferieurCard(TCard(TCard.TrumpRank.trump15))
                                if (carte.value != TCard.Value.undefined && carte.value.value < 15) return carte
                            }
                        }
                        else -> {}
                    }
                }
            }
        }

        if (playerData.isDefenseAtoutsEpuises && playerData.isAttaqueAtoutsEpuises)
        {
            carte = playAttaqueCouleurMaitreCard(true,false)
            if (carte.value != TCard.Value.undefined) return carte
        }

        if ( !playerData.isDefenseAtoutsEpuises
            && ( strategyPlayCard.numOfPlayerAtoutCards() == 0)
            && ( playerData.joueurType[player.value] == JoueurType.attaque) )
        {
            carte = playAttaqueCouleurMaitreCard(true,true)
            if (carte.value != TCard.Value.undefined) return carte
        }

        if (!playerData.isDefenseAtoutsEpuises)
        {
            val couleursToPlayInto = Array(4) { TSuitNbDefenseursQuiCoupent() }
            for (i in 0 until 4)
            {
                couleursToPlayInto[i].wCouleur = suitFrom(i)
                couleursToPlayInto[i].wNbDefenseursQuiCoupent = 0
                couleursToPlayInto[i].nFirstPlayerIndex = -1

                var joueur = player.value
                for (i2 in 0 until round.numOfPlayers)
                {
                    if (playerData.joueurType[joueur] == JoueurType.defense &&
                        (playerData.playerCoupe[i][joueur] || (playerData.numOfCardsInCouleurDehors[i] == 0))
                        && !playerData.isAtoutsEpuises[joueur])
                    {
                        couleursToPlayInto[i].wNbDefenseursQuiCoupent++
                        if (couleursToPlayInto[i].nFirstPlayerIndex == -1) couleursToPlayInto[i].nFirstPlayerIndex = i2
                    }
                    joueur++
                    if (joueur >= round.numOfPlayers) { joueur = 0; }
                }
                if ( (playerData.numOfCardsInCouleurDehors[i] < round.numOfPlayers-1)
                    && (couleursToPlayInto[i].wNbDefenseursQuiCoupent < (round.numOfPlayers-1) - playerData.numOfCardsInCouleurDehors[i]))
                {
                    couleursToPlayInto[i].wNbDefenseursQuiCoupent = (round.numOfPlayers-1) - playerData.numOfCardsInCouleurDehors[i]
                    couleursToPlayInto[i].nFirstPlayerIndex = i + 256 // indice fictif pour les joueurs qui n ont plus de cartes dans la couleur
                }
                if (couleursToPlayInto[i].wNbDefenseursQuiCoupent < 0) couleursToPlayInto[i].wNbDefenseursQuiCoupent = 0
            }
            couleursToPlayInto.sortWith(sorterForSuitByNumOfParDefenseursQuiCoupent())

            // couleur coupee uniquement par le joueur apres le preneur
            for (i in 0 until 4)
            {
                var couleur = couleursToPlayInto[i].wCouleur.value
                if (isCouleurInterdite(suitFrom(couleur))) continue

                if ((couleursToPlayInto[i].wNbDefenseursQuiCoupent == 1)
                    && ( playerData.playerCoupe[couleur][joueurApresPreneur.value] || (playerData.numOfCardsInCouleurDehors[couleur] == 0))
                    && !playerData.isAtoutsEpuises[joueurApresPreneur.value])
                {
                    carte = strategyPlayCard.playPlusBasseCouleurCard(suitFrom(couleur))
                    if ((carte.value != TCard.Value.undefined) && ((carte.rank.value + 1) <= 11))
                    {
                        return carte
                    }
                }
            }

            // The array is refilled in place with the same values just computed.
            for (i in 0 until 4)
            {
                couleursToPlayInto[i].wCouleur = suitFrom(i)
                couleursToPlayInto[i].wNbDefenseursQuiCoupent = 0
                couleursToPlayInto[i].nFirstPlayerIndex = -1

                var joueur = player.value
                for (i2 in 0 until round.numOfPlayers)
                {
                    if (playerData.joueurType[joueur] == JoueurType.defense &&
                            (playerData.playerCoupe[i][joueur] || (playerData.numOfCardsInCouleurDehors[i] == 0))
                        && !playerData.isAtoutsEpuises[joueur])
                    {
                        couleursToPlayInto[i].wNbDefenseursQuiCoupent++
                        if (couleursToPlayInto[i].nFirstPlayerIndex == -1) couleursToPlayInto[i].nFirstPlayerIndex = i2
                    }
                    joueur++
                    if (joueur >= round.numOfPlayers) { joueur = 0; }
                }
                if ( (playerData.numOfCardsInCouleurDehors[i] < round.numOfPlayers-1)
                    && (couleursToPlayInto[i].wNbDefenseursQuiCoupent < (round.numOfPlayers-1) - playerData.numOfCardsInCouleurDehors[i]))
                {
                    couleursToPlayInto[i].wNbDefenseursQuiCoupent = (round.numOfPlayers-1) - playerData.numOfCardsInCouleurDehors[i]
                    couleursToPlayInto[i].nFirstPlayerIndex = i + 256 // indice fictif pour les joueurs qui n ont plus de cartes dans la couleur
                }
                if (couleursToPlayInto[i].wNbDefenseursQuiCoupent < 0) couleursToPlayInto[i].wNbDefenseursQuiCoupent = 0
            }
            couleursToPlayInto.sortWith(sorterForSuitByNumOfParDefenseursQuiCoupent())

            for (i in 0 until 4)
            {
                // d abord les couleurs par les bas
                var couleur = couleursToPlayInto[i].wCouleur.value
                if (isCouleurInterdite(suitFrom(couleur))) continue

                if (couleursToPlayInto[i].wNbDefenseursQuiCoupent > 0)
                {
                    carte = playPlusBasseCouleurNonHonneurCard(suitFrom(couleur))
                    if (carte.value != TCard.Value.undefined) return carte
                }
            }

            var numOfPlayersNotDehors = 0
            for (i in 0 until round.numOfPlayers)
            {
                if ((playerData.joueurType[i] == JoueurType.defense) && !playerData.isAtoutsEpuises[i])
                {
                    numOfPlayersNotDehors++
                }
            }

            // Holding no more trumps than the integer average per defender.
            if ((numOfPlayersNotDehors > 0) && (strategyPlayCard.numOfPlayerAtoutCards() <= playerData.numOfAtoutsCardsDehors / numOfPlayersNotDehors))
            {
                for (i in 0 until 4)
                {
                    var couleur = couleursToPlayInto[i].wCouleur.value
                    if (isCouleurInterdite(suitFrom(couleur))) continue

                    if (couleursToPlayInto[i].wNbDefenseursQuiCoupent > 0)
                    {
                        carte = strategyPlayCard.playPlusBasseCouleurCard(suitFrom(couleur))
                        if (carte.value != TCard.Value.undefined) return carte
                    }
                }
            }
        }


        // From trick 10 on with the petit: a middle trump is led while holding at most the ceiling
        // share and at least 5 usable trumps.
        if ( playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]
            && (playerData.numOfAtoutsCardsDehors > 0)
            && (pli >= 10))
        {
            var atouts = playerData.numOfAtoutsCardsDehors

            if (!playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value])
                atouts++

            if (round.declarerBid >= TBid.guardWithout)
                atouts--

            var numOfPlayersDehors = 0
            for (nPlayerIndex in 0 until round.numOfPlayers)
            {
                if ((playerData.joueurType[nPlayerIndex] == JoueurType.defense) && playerData.isAtoutsEpuises[nPlayerIndex])
                {
                    numOfPlayersDehors++
                }
            }

            if (round.numOfPlayers - numOfPlayersDehors - 1 > 0)
            {
                var maxAtoutsPerDistribution = (atouts / (round.numOfPlayers-numOfPlayersDehors-1))
                if (atouts % (round.numOfPlayers-numOfPlayersDehors-1) > 0) maxAtoutsPerDistribution++

                var numOfPlayerAtout = strategyPlayCard.numOfPlayerAtoutCards()
                if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value])
                    numOfPlayerAtout--

                if ( (numOfPlayerAtout <= maxAtoutsPerDistribution) && (numOfPlayerAtout >= 5) )
                {
                    carte = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.TrumpRank.trump10))
                    // Never the top trump here.
                    if ((carte.value != TCard.Value.undefined) && (carte != strategyPlayCard.playPlusHautAtoutCard())) return carte

                    carte = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.TrumpRank.trump1))
                    if (carte.value != TCard.Value.undefined) return carte
                }
            }
        }

        carte = playAttaqueCouleurLongueCard(false)
        if (carte.value != TCard.Value.undefined) return carte

        carte = playAttaqueCouleurPerdanteCard()
        if (carte.value != TCard.Value.undefined) return carte

        if (playerData.isSuiteMaitreEnAtout
            && !playerData.isDefenseAtoutsEpuises)
        {
            carte = strategyPlayCard.playRandomAtoutMaitreCard()
            if (carte.value != TCard.Value.undefined) return carte
        }

        if (playerData.isDefenseAtoutsEpuises)
        {
            carte = playAttaqueCouleurMaitreCard(true ,true)
            if (carte.value != TCard.Value.undefined) return carte
        }

        if (  (strategyPlayCard.numOfPlayerAtoutCards() >= 7)
            ||  (playerData.hasExcuse && (strategyPlayCard.numOfPlayerAtoutCards() >= 6)) )
        {
            carte = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.TrumpRank.trump10))
            if (carte.value != TCard.Value.undefined) return carte
        }

        carte = playAttaqueCouleurMaitreCard(true,true)
        if (carte.value != TCard.Value.undefined) return carte

        if (!playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && pli == round.numOfCardsInHand-2)
        {
            carte = strategyPlayCard.playPlusBasseCouleurCard(TCard.Suit.undefined)
            if (carte.value != TCard.Value.undefined) return carte
        }

        // on a le petit : on fait couper la defense ou on etrangle ses atouts
        if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value])
        {
            val couleursToPlayInto = Array(4) { TSuitNbDefenseursQuiCoupent() }
            for (i in 0 until 4)
            {
                couleursToPlayInto[i].wCouleur = suitFrom(i)
                couleursToPlayInto[i].wNbDefenseursQuiCoupent = 0
                couleursToPlayInto[i].nFirstPlayerIndex = -1

                var joueur = player.value
                for (i2 in 0 until round.numOfPlayers)
                {
                    if (playerData.joueurType[joueur] == JoueurType.defense &&
                        (playerData.playerCoupe[i][joueur] || (playerData.numOfCardsInCouleurDehors[i] == 0))
                        && !playerData.isAtoutsEpuises[joueur])
                    {
                        couleursToPlayInto[i].wNbDefenseursQuiCoupent++
                        if (couleursToPlayInto[i].nFirstPlayerIndex == -1) couleursToPlayInto[i].nFirstPlayerIndex = i2
                    }
                    joueur++
                    if (joueur >= round.numOfPlayers) { joueur = 0; }
                }
                if ( (playerData.numOfCardsInCouleurDehors[i] < round.numOfPlayers-1)
                    && (couleursToPlayInto[i].wNbDefenseursQuiCoupent < (round.numOfPlayers-1) - playerData.numOfCardsInCouleurDehors[i]))
                {
                    couleursToPlayInto[i].wNbDefenseursQuiCoupent = (round.numOfPlayers-1) - playerData.numOfCardsInCouleurDehors[i]
                    couleursToPlayInto[i].nFirstPlayerIndex = i + 256 // indice fictif pour les joueurs qui n ont plus de cartes dans la couleur
                }
                if (couleursToPlayInto[i].wNbDefenseursQuiCoupent < 0) couleursToPlayInto[i].wNbDefenseursQuiCoupent = 0
            }
            couleursToPlayInto.sortWith(sorterForSuitByNumOfParDefenseursQuiCoupent())

            for (i in 0 until 4)
            {
                var couleur = couleursToPlayInto[i].wCouleur.value
                if (isCouleurInterdite(suitFrom(couleur))) continue

                if (couleursToPlayInto[i].wNbDefenseursQuiCoupent > 0)
                {
                    carte = playPlusBasseCouleurNonHonneurCard(suitFrom(couleur))
                    if (carte.value != TCard.Value.undefined) return carte
                }
            }

            // In the last 7 tricks: suits ruffed by 2 or more defenders, then a middle trump
            // within share+1.
            if (pli > round.numOfCardsInHand-8)
            {
                for (i in 0 until 4)
                {
                    var couleur = couleursToPlayInto[i].wCouleur.value
                    if (isCouleurInterdite(suitFrom(couleur))) continue

                    if (couleursToPlayInto[i].wNbDefenseursQuiCoupent > 1)
                    {
                        carte = strategyPlayCard.playPlusBasseCouleurCard(suitFrom(couleur))
                        if (carte.value != TCard.Value.undefined) return carte
                    }
                }

                var atouts = playerData.numOfAtoutsCardsDehors
                if (!playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value]) atouts++
                if (round.declarerBid >= TBid.guardWithout) atouts--

                var numOfPlayersDehors = 0
                for (nPlayerIndex in 0 until round.numOfPlayers)
                {
                    if ((playerData.joueurType[nPlayerIndex] == JoueurType.defense) && playerData.isAtoutsEpuises[nPlayerIndex])
                    {
                        numOfPlayersDehors++
                    }
                }

                if (round.numOfPlayers-numOfPlayersDehors-1 > 0)
                {
                    var maxAtoutsPerDistribution = (atouts / (round.numOfPlayers-numOfPlayersDehors-1))
                    if (atouts % (round.numOfPlayers-numOfPlayersDehors-1) > 0) maxAtoutsPerDistribution++

                    var numOfPlayerAtout = strategyPlayCard.numOfPlayerAtoutCards()
                    if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]) numOfPlayerAtout--

                    if ( (numOfPlayerAtout <= maxAtoutsPerDistribution+1) && (numOfPlayerAtout >= 4) )
                    {
                        carte = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.TrumpRank.trump9))
                        // The lowest master trump and the top trump are avoided, and only cards
                        // above 4 are led.
                        if ( (carte.value != TCard.Value.undefined) && ((strategyPlayCard.playPlusBasAtoutMaitreCard().value == TCard.Value.undefined) || (carte != strategyPlayCard.playPlusBasAtoutMaitreCard())) )
                        {
                            if ((carte.value.value > 4) && (carte != strategyPlayCard.playPlusHautAtoutCard()))
                            {
                                return carte
                            }
                        }
                        carte = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.TrumpRank.trump1))
                        if (carte.value != TCard.Value.undefined) return carte
                    }
                }
            }
        }

        // Leads the lowest trump when holding more than are out; the petit is excluded.
        if  (strategyPlayCard.numOfPlayerAtoutCards() > playerData.numOfAtoutsCardsDehors )
        {
            carte = strategyPlayCard.playPlusBasAtoutCard(true)
            if (carte.value != TCard.Value.undefined && carte.value != TCard.Value.trump1) return carte
        }

        carte = strategyPlayCard.playPlusHautAtoutCard()
        // When all but one trump are topped, a lower trump is led.
        if ( (carte.value != TCard.Value.undefined) && (strategyPlayCard.getNumOfAtoutSuperieurCards(carte)) >= strategyPlayCard.numOfPlayerAtoutCards()-1)
        {
            carte = strategyPlayCard.playAtoutInferieurCard(carte)
            if ((carte.value != TCard.Value.undefined) && (carte.value != TCard.Value.trump1)) return carte
        }

        carte = strategyPlayCard.playPlusBasseCouleurCard(TCard.Suit.undefined)
        // A lowest plain card of rank 12 or more is kept if a trump above 13 can be led instead.
        if ( (carte.value != TCard.Value.undefined)  && ((carte.rank.value + 1) >= 12))
        {
            var numOfPlayersNotDehors = 0
            for (i in 0 until round.numOfPlayers)
            {
                if ((playerData.joueurType[i] == JoueurType.defense) && !playerData.isAtoutsEpuises[i])
                {
                    numOfPlayersNotDehors++
                }
            }

            if ( (numOfPlayersNotDehors > 0)
                && (strategyPlayCard.numOfPlayerAtoutCards() > playerData.numOfAtoutsCardsDehors /  numOfPlayersNotDehors)
                && (strategyPlayCard.numOfPlayerAtoutCards() >= 3))
            {
                carte = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.TrumpRank.trump8))
                if ((carte.value != TCard.Value.undefined) && (carte.value.value > 6))
                    return carte
            }
        }

        if (round.numOfPlayers == 5)
        {
            carte = playAttaqueCouleurLongueCard( true )
            if (carte.value != TCard.Value.undefined) return carte
        }

        carte = strategyPlayCard.playPlusBasseCouleurCard(TCard.Suit.undefined)
        if (carte.value != TCard.Value.undefined) return carte

        carte = playPlusBasseCard()
        // The excuse is never led as a lowest card.
        if ((carte.value != TCard.Value.undefined) && (carte.value != TCard.Value.excuse)) return carte

        if (!playerData.isMaitreEnAtout)
        {
            atout = strategyPlayCard.playPlusHautAtoutCard()
            if (atout.value != TCard.Value.undefined && strategyPlayCard.numOfPlayerAtoutCards() >= 2)
            {
                carte = strategyPlayCard.playAtoutInferieurCard(atout)
                if ((carte.value != TCard.Value.undefined) && (carte.value != TCard.Value.trump1)) return carte
            }
        }
        else
        {
            atout = strategyPlayCard.playPlusBasAtoutMaitreCard()
            if (atout.value != TCard.Value.undefined && strategyPlayCard.numOfPlayerAtoutCards() >= 2)
            {
                carte = strategyPlayCard.playAtoutInferieurCard(atout)
                if ((carte.value != TCard.Value.undefined) && (carte.value != TCard.Value.trump1)) return carte
            }
        }

        // Last resorts: excuse, a trump above the petit, then the lowest trump.
        atout = strategyPlayCard.playExcuseCard()
        if (atout.value != TCard.Value.undefined)
        {
            return atout
        }


        atout = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.TrumpRank.trump1))
        if (atout.value != TCard.Value.undefined)
        {
            return atout
        }

        return strategyPlayCard.playPlusBasAtoutCard(false)
    }

    // Suit of a suit index from 0 to 3, as the attack strategy code counts suits.
    private fun suitFrom(value: Int): TCard.Suit = TCard.Suit.values().first { it.value == value }

    // Jouer Attaque / Pli non entame
    private fun playAttaqueNonEntameCard(playCardParams: TStrategyPlayCardParams): TCard {
        var card: TCard

        if (pli == 0) {
            if (isAtoutCard(entameCard)) {
                // Entame en atout
                if (playerData.isSuiteMaitreEnAtout && strategyPlayCard.numOfPlayerCouleursNonMaitresses() == 0) {
                    card = strategyPlayCard.playPlusBasAtoutMaitreCard()
                    if (card.value != TCard.Value.undefined) {
                        return card
                    }
                }
            } else {
                // Entame hors atout
                if (playerData.isSuiteMaitreEnAtout && strategyPlayCard.numOfPlayerCouleursNonMaitresses() == 0) {
                    card = strategyPlayCard.playPlusBasseCouleurMaitreCard(entameCard.suit)
                    if (card.value != TCard.Value.undefined) {
                        return card
                    }

                    card = strategyPlayCard.playPlusBasAtoutMaitreCard()
                    if (card.value != TCard.Value.undefined) {
                        return card
                    }
                }
            }
        }

        // jouer atout
        if (isAtoutCard(entameCard)) {
            return playAttaqueNonEntameCardEntameAtout(playCardParams)
        }

        // jouer hors atout
        return playAttaqueNonEntameCardEntameNonAtout(playCardParams)
    }

    //============================================================================
    //    attaque: le joueur n'a pas entame et la couleur entamee n'est pas l'atout
    //============================================================================
    private fun playAttaqueNonEntameCardEntameNonAtout(playCardParams: TStrategyPlayCardParams): TCard
    {
        // Every later suit test in this method refers to the suit that was led, taken from the
        // opening card.
        var couleur = entameCard.suit.value

        // Counts tricks where the attacker already has no card in a suit that has never been
        // played. Later this counter (at 2 or more) permits passing the petit even when the
        // attacker has already trumped several times.
        if (playerData.numOfPlisInCouleur[couleur] == 0 && playerData.numOfCardsInCouleur[couleur] == 0)
            playerSavedData.coupeCompteurPourPasserLePetit++
        
        if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value])
        {
            for (i in 0 until 4)
            {
                if (playerData.numOfCardsInCouleur[i] <= 1 && playerData.numOfPlisInCouleur[i] <= 1)
                {
                    var bDefenseCoupe = playerData.defenseCoupe[i]
                }
            }
        }
        
        // Un defenseur qui joue apres nous a-t-il annonce un honneur majeur dans la couleur ?
        var bSignalHonneurMajeur = false
        // The last joueurIdx has nobody after him, so the defender-signal scan is skipped.
        if (player.value != lastPlayer.value)
        {
            // Walks the seats clockwise from the next joueurIdx and wraps at round.numOfPlayers. It stops
            // at lastPlayer.value, so only players still to play this trick are examined. The loop
            // bound of round.numOfPlayers - 1 keeps it from passing our own seat.
            var joueurIdx = player.value + 1
            if (joueurIdx >= round.numOfPlayers) joueurIdx = 0
            
            for (i in 0 until round.numOfPlayers - 1)
            {
                // joueurType 2 marks a defender in every scan of this method.
                if (playerData.joueurType[joueurIdx] == JoueurType.defense &&
                        playerData.signalDefenseAnnonceHonneurMajeur[couleur][joueurIdx])
                {
                    bSignalHonneurMajeur = true
                    break
                }
                if (joueurIdx == lastPlayer.value)
                    break
                joueurIdx++
                if (joueurIdx >= round.numOfPlayers) joueurIdx = 0
            }
        }

        // Signal envoye et le roi ou la dame de la couleur est encore dehors
        var bAttendreRoiOuDameCar2eMainEnvoieSignalDefenseCeqQuiImporte = false
        // A following defender signalled a major honour. If the king (45) or queen (35) of this
        // suit is neither in our hand nor played, that honour may still land on this trick.
        // Holding back the excuse then matters more than keeping it.
        if (bSignalHonneurMajeur)
        {
            var honneur1 = TCard(suitFrom(couleur), TCard.Rank.king)
            var honneur2 = TCard(suitFrom(couleur), TCard.Rank.queen)
            if ((hasPlayerGotCard(honneur1) == false && isCardPlayed[honneur1.value.value] == false) ||
                (hasPlayerGotCard(honneur2) == false && isCardPlayed[honneur2.value.value] == false))
                bAttendreRoiOuDameCar2eMainEnvoieSignalDefenseCeqQuiImporte = true
        }
        
        // First excuse check: every suit card and every trump above the petit must already be
        // master. A -1 from a helper means we hold nothing there and counts as master. Only then
        // is the excuse played as a loser-free discard.
        if (playerData.hasExcuse && isCardPlayed[TCard.Value.excuse.value] == false)
        {
            var highestAtout = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.TrumpRank.trump1))
            var bPetitAuBout = true
            if (highestAtout.value != TCard.Value.undefined && strategyPlayCard.getNumOfAtoutSuperieurCardsDehors(player, highestAtout) > 0)
                bPetitAuBout = false
            for (i in 0 until 4)
            {
                var plusBassCouleurCard = strategyPlayCard.playPlusBasseCouleurCard(suitFrom(i))
                if (plusBassCouleurCard.value != TCard.Value.undefined && getNumOfCouleurSuperieurCardsDehors(plusBassCouleurCard) > 0)
                    bPetitAuBout = false
            }

            // Toutes nos cartes sont maitresses: on joue l'excuse
            if (bPetitAuBout)
                return TCard(TCard.Value.excuse)
        }
        
        // The flag is true when the attacker would rather keep the excuse for a later lead than
        // spend a suit card now. It is always assigned, to false, in the else branch at the bottom
        // of this block.
        var bAttendreAtoutPourEntame: Boolean
        // Si on a l'excuse.
        if (playerData.hasExcuse && isCardPlayed[TCard.Value.excuse.value] == false)
        {
            // Counts suits still held outside that we are not master of. Among those, it also
            // counts singletons whose only card ranks 11 or lower.
            var nbCouleurNonMaitresses = 0
            var nbCouleurAvecUnSeulAtomeOuPremierAtome = 0
            var bAttendreAvantEntamer = true

            for (i in 0 until 4)
            {
                if (playerData.numOfCardsInCouleurDehors[i] != 0)
                {
                    var nCartesDansLaCouleur = strategyPlayCard.numOfPlayerCardsInCouleur(suitFrom(i))
                    if (nCartesDansLaCouleur != 0 && playerData.isMaitreDansLaCouleurHorsPli[i] == false)
                    {
                        nbCouleurNonMaitresses++
                        if (nCartesDansLaCouleur == 1)
                        {
                            var plusBassCoupleur = strategyPlayCard.playPlusBasseCouleurCard(suitFrom(i))
                            if (plusBassCoupleur.value != TCard.Value.undefined && (plusBassCoupleur.rank.value + 1) <= 11)
                                nbCouleurAvecUnSeulAtomeOuPremierAtome++
                        }
                        bAttendreAvantEntamer = false
                    }
                }
            }

            // hasCardInAtout indices 5 to 8 are read as the major trumps. The sum ranges from 0 to
            // 4.
            var nbAtoutsMajeurs = (if (playerData.hasCardInAtout[TCard.TrumpRank.trump13.value]) 1 else 0) +
                                  (if (playerData.hasCardInAtout[TCard.TrumpRank.trump14.value]) 1 else 0) +
                                (if (playerData.hasCardInAtout[TCard.TrumpRank.trump15.value]) 1 else 0) +
                                (if (playerData.hasCardInAtout[TCard.TrumpRank.trump16.value]) 1 else 0)

            // Waiting applies with at least 9 trumps when we are master everywhere, or when only
            // one non-master suit remains and it is a low singleton. It also needs two majors, 11
            // trumps, or fewer than 5 tricks left. For example, with 18 cards per deal, pli must
            // be above 13.
            if ((bAttendreAvantEntamer || (nbCouleurNonMaitresses == 1 && nbCouleurAvecUnSeulAtomeOuPremierAtome == 1)) && 
                    (playerData.numOfAtouts >= 9 && (nbAtoutsMajeurs > 1 || playerData.numOfAtouts >= 11 || pli > round.numOfCardsInHand - 5)))
                bAttendreAtoutPourEntame = true
            else
                bAttendreAtoutPourEntame = false
            
            // The taker has not trumped yet, this suit is new, and we are not master in it but can
            // beat its lowest honour. With enough trump strength it is better to wait than to
            // waste the excuse.
            if (playerData.nPreneurCoupe1 == TCard.Suit.undefined && 
                playerData.numOfPlisInCouleur[couleur] == 0 && 
                playerData.isMaitreDansLaCouleur[couleur] == false &&
                strategyPlayCard.playCouleurSuperieurCard(TCard(suitFrom(couleur), TCard.Rank.jack)).value != TCard.Value.undefined && 
                player.value != lastPlayer.value &&
                isFortEnAtout() && 
                (playerData.hasCardInCouleur[couleur][12] == false || playerData.numOfCardsInCouleur[couleur] <= 2) &&
                (nbAtoutsMajeurs > 1 || playerData.numOfAtouts >= 11 || pli > round.numOfCardsInHand - 5))
                bAttendreAtoutPourEntame = true
            
            // Our long suit is being led by the defence and cannot be won with what we hold. With
            // six or more trumps and at least five low cards in it, we keep the excuse.
            if (playerData.nPreneurCoupe1 == TCard.Suit.undefined && // Le preneur n'a pas coupé
                playerData.numOfAtouts >= 6 &&
                playerData.numOfPlisInCouleur[couleur] == 0 &&
                playerData.isMaitreDansLaCouleur[couleur] == false &&
                playerData.couleurLongue != TCard.Suit.undefined &&
                couleur == playerData.couleurLongue.value &&
                strategyPlayCard.numOfPlayerCartesBassesInCouleur(playerData.couleurLongue) >= 5 &&
                winnerCard.value != TCard.Value.undefined &&
                (isAtoutCard(winnerCard) || strategyPlayCard.playCouleurSuperieurCard(winnerCard).value == TCard.Value.undefined) &&
                (playerData.hasPetit == false || isCardPlayed[TCard.Value.trump1.value] ||
                  ((playerData.numOfAtouts >= 7) && (playerData.numOfAtoutsMajeurs >= 2))))
                bAttendreAtoutPourEntame = true

            if (playerData.nPreneurCoupe1 == TCard.Suit.undefined &&
                playerData.numOfPlisInCouleur[couleur] == 0 &&
                playerData.isMaitreDansLaCouleur[couleur] == false &&
                playerData.couleurLongue != TCard.Suit.undefined && 
                couleur == playerData.couleurLongue.value && 
                player.value != lastPlayer.value &&
                isFortEnAtout() == false &&
                (playerData.hasPetit == false || isCardPlayed[TCard.Value.trump1.value] ||
                  ((playerData.numOfAtouts >= 7) && (playerData.numOfAtoutsMajeurs >= 2))))
                bAttendreAtoutPourEntame = true
                
            // As last joueurIdx the trick is already settled: the defender just after the taker wins
            // it with a trump or a card we cannot beat. A strong trump hand keeps the excuse back.
            if (player.value == lastPlayer.value && // L'attaquant est le dernier joueur
                winnerPlayer.value == joueurApresPreneur.value &&
                playerData.joueurType[winnerPlayer.value] == JoueurType.defense &&
                strategyPlayCard.numOfPlayerCardsInCouleur(suitFrom(couleur)) > 0 &&
                (playerData.numOfCardsInCouleur[couleur] > 1 ||
                  getNumOfCouleurSuperieurCardsDehors(TCard(suitFrom(couleur), TCard.Rank.from(10 - 1))) == 0) &&
                (isAtoutCard(winnerCard) || strategyPlayCard.playCouleurSuperieurCard(winnerCard).value == TCard.Value.undefined) &&
                (playerData.numOfAtouts >= 12 || // L'attaquant a beaucoup d'atouts
                  (playerData.numOfAtouts >= 10 && playerData.numOfAtoutsMajeurs >= 2) ||
                  (playerData.numOfAtouts >= 9 && playerData.numOfAtoutsMajeurs >= 3)))
            {
                bAttendreAtoutPourEntame = true
            }
                        
            // A singleton king (rank 13), while the suit's top honour (45) is still out and the
            // suit has not been trumped by the attack, overrides every wait reason above. That
            // king must be protected, not the excuse.
            for (i in 0 until 4)
            {
                if (playerData.attaqueCoupe[i] == false && 
                    (playerData.numOfPlisInCouleur[i] <= 2 || playerData.isDefenseAtoutsEpuises) &&
                    strategyPlayCard.numOfPlayerCardsInCouleur(suitFrom(i)) == 1 && isCardPlayed[TCard(suitFrom(i), TCard.Rank.king).value.value] == false)
                {
                    var highestCoupleurCarte = strategyPlayCard.playPlusHauteCouleurCard(suitFrom(i))
                    if (highestCoupleurCarte.value != TCard.Value.undefined && (highestCoupleurCarte.rank.value + 1) == 13)
                    {
                        bAttendreAtoutPourEntame = false
                        break
                    }
                }
            }

            // A pending king or queen signalled from behind also cancels the wait, because the
            // excuse is needed right now.
            if (bAttendreRoiOuDameCar2eMainEnvoieSignalDefenseCeqQuiImporte)
                bAttendreAtoutPourEntame = false
            
            // A single trump that is master, with defenders still holding trumps and more than six
            // tricks left, is kept for a later lead. The excuse waits with it.
            if (strategyPlayCard.numOfPlayerAtoutCards() == 1 &&
                playerData.isMaitreEnAtout && 
                playerData.isDefenseAtoutsEpuises == false &&
                pli < round.numOfCardsInHand - 6)
                bAttendreAtoutPourEntame = true
        }
        else
            bAttendreAtoutPourEntame = false
        
        // The trick is cheap. The limit (playerIndex - 1) * 5 + 15 is 20 points for the third to
        // play, and every card so far counts 5 at most. The excuse is then played only when trumps
        // and suits are both judged master.
        if (playerData.hasExcuse && isCardPlayed[TCard.Value.excuse.value] == false &&
            valeurPli() <= (playerIndex - 1) * 5 + 15)
        {
            var bAtoutsMaitres = playerData.numOfAtoutsCardsDehors == 0 ||
                                     playerData.isDefenseAtoutsEpuises ||
                                     playerData.isSuiteMaitreEnAtout
            var bCouleursMaitresses = strategyPlayCard.numOfPlayerCouleurCardsNonMaitresses(-1) == 0

            if (!bAtoutsMaitres)
                bAtoutsMaitres = hasGoodChanceToBeMaitreEnAtout(0,0,false)

            if (!bAtoutsMaitres)
            {
                // The number of masters at the start of our trump sequence sets how many outside
                // trumps can be tolerated. With 3 to 6 masters the trumps are treated as master
                // whatever remains out.
                when (playerData.numOfSuiteInitialeAtoutsMaitres)
                {
                    0 -> {
                    if (playerData.numOfAtoutsCardsDehors <= 11 && playerData.numOfAtoutsMajeurs >= 2 &&
                        playerData.numOfAtoutsMoyens >= 5)
                        bAtoutsMaitres = true
                    }
                    1 -> {
                    if (playerData.numOfAtoutsCardsDehors <= 6)
                        bAtoutsMaitres = true
                    }
                    2 -> {
                    if (playerData.numOfAtoutsCardsDehors <= 6)
                        bAtoutsMaitres = true
                    }
                    3, 4, 5, 6 -> {
                    bAtoutsMaitres = true
                    }
                    else -> {}
                }
            }

            if (!bCouleursMaitresses)
                bCouleursMaitresses = hasGoodChanceToBeMaitreDansLesCouleurs(0)

            // Exactly one non-master suit is left. It counts as master when our cards in it exceed
            // the rounds needed to exhaust it. That is the outside cards divided among defenders
            // who still follow, rounded up: 5 cards and 2 defenders give 3 rounds.
            if (!bCouleursMaitresses && strategyPlayCard.numOfPlayerCouleursNonMaitresses() == 1)
            {
                for (i in 0 until 4)
                {
                    if (playerData.numOfCardsInCouleurDehors[i] != 0)
                    {
                        var nCartesDansLaCouleur = strategyPlayCard.numOfPlayerCardsInCouleur(suitFrom(i))
                        if (nCartesDansLaCouleur != 0 && playerData.numOfSuiteMaitresDansLaCouleur[i] != nCartesDansLaCouleur) 
                        {
                            if (playerData.isSuiteMaitreDansLaCouleur[i] == false)
                            {
                                if (strategyPlayCard.playPlusHauteCouleurCard(suitFrom(i)).value == TCard.Value.undefined)
                                    break
                                // The name is inverted by its test: it counts defenders who still
                                // follow the suit (playerCoupe false).
                                var nbDefenseursQuiCoupent = 0
                                for (j in 0 until round.numOfPlayers)
                                    if (playerData.joueurType[j] == JoueurType.defense && playerData.playerCoupe[i][j] == false)
                                        nbDefenseursQuiCoupent++
                                var nbCartesPourQueJeMaitrise = playerData.numOfCardsInCouleurDehors[i]
                                if (nbDefenseursQuiCoupent > 0)
                                {
                                    var reste = nbCartesPourQueJeMaitrise % nbDefenseursQuiCoupent
                                    nbCartesPourQueJeMaitrise /= nbDefenseursQuiCoupent
                                    // Ceiling division; 7 cards over 3 followers gives 3, not 2.
                                    if (reste != 0)
                                        nbCartesPourQueJeMaitrise++
                                }
                                if (playerData.numOfCardsInCouleur[i] <= nbCartesPourQueJeMaitrise)
                                    break
                            } 
                            bCouleursMaitresses = true
                            break
                        }
                    }
                }
            }

            // The excuse may leave only when the petit is not at risk: played, not ours, or
            // already planned to go to the end.
            if (bAtoutsMaitres && bCouleursMaitresses && 
                (playerData.hasPetit == false || isCardPlayed[TCard.Value.trump1.value] || playerSavedData.menerPetitAuBout) && bAttendreAtoutPourEntame)
            {
                var excuseCard = strategyPlayCard.playExcuseCard()
                if (excuseCard.value != TCard.Value.undefined)
                    return excuseCard
            }
        }

        // A trump already wins the trick, so there is no point spending a suit honour unless the
        // taker is known to win it.
        if (isAtoutCard(winnerCard))
        {
            // DEFENSE ATOUT MAITRE
            if (round.numOfPlayers == 5 && isPreneurMaitre() && (playerData.numOfPlisInCouleur[couleur] == 0 || strategyPlayCard.isAtoutCardMaitre(winnerCard) || player.value == lastPlayer.value))
            {
                // Je regarde si un joueur apres moi peut couper et monter sur l'atout
                var bCoupeDerriere = false
                if (player.value != lastPlayer.value)
                {
                    var joueurIdx = player.value + 1
                    if (joueurIdx >= round.numOfPlayers) joueurIdx = 0
                    for (i in 0 until round.numOfPlayers - 1)
                    {
                        if (playerData.isAtoutsEpuises[joueurIdx] == false &&
                            playerData.playerCoupe[couleur][joueurIdx] && 
                            (playerData.nePeutPasMonterSurAtout[joueurIdx].value == TCard.Value.undefined || playerData.nePeutPasMonterSurAtout[joueurIdx].value.value < winnerCard.value.value))    
                        {
                            bCoupeDerriere = true
                            break
                        }
                        if (joueurIdx == lastPlayer.value)
                            break
                        joueurIdx++
                        if (joueurIdx >= round.numOfPlayers) joueurIdx = 0
                    }
                }

                if (bCoupeDerriere == false)
                {
                    var carte = strategyPlayCard.playPlusHautHonneurCouleurCard(suitFrom(couleur))
                    if (carte.value != TCard.Value.undefined)
                    {
                        return carte
                    }
    
                    carte = strategyPlayCard.playPlusBasseCouleurCard(suitFrom(couleur))
                    if (carte.value != TCard.Value.undefined)
                    {
                        return carte
                    }
    
                    // With no trumps left and nothing in the led suit, a card from another suit is
                    // loaded instead. Non-honour cards are tried first, then any card.
                    if (strategyPlayCard.numOfPlayerAtoutCards() == 0)
                    {        
                        carte = playAttaqueCouleurChargeCard(false)
                        if (carte.value != TCard.Value.undefined)
                            return carte
                        carte = playAttaqueCouleurChargeCard(true)
                        if (carte.value != TCard.Value.undefined)
                            return carte
                    }
                }
            }
            else
            {
                // As last joueurIdx on a trick worth exactly 5 per card, nothing of value is at
                // stake. For example, 4 players give 15. Low cards go, and the excuse is used for
                // honours above the jack rank (11).
                if (player.value == lastPlayer.value && valeurPli() == (round.numOfPlayers - 1) * 5)
                {
                    var carte = strategyPlayCard.playPlusBasseCouleurCard(suitFrom(couleur))
                    if (carte.value != TCard.Value.undefined)
                    {
                        if (bAttendreAtoutPourEntame &&
                            playerData.hasExcuse && isCardPlayed[TCard.Value.excuse.value] == false)
                            return TCard(TCard.Value.excuse)
                        if ((carte.rank.value + 1) <= 11)
                            return carte
                        if (playerData.hasExcuse && isCardPlayed[TCard.Value.excuse.value] == false)
                            return TCard(TCard.Value.excuse)
                    }
                }              
                var carte = playPlusBasseCouleurNonHonneurCard(suitFrom(couleur))
                if (carte.value != TCard.Value.undefined)
                    return carte
            }
        }
        else if (playerData.isMaitreDansLaCouleur[couleur] == false)
        {
            // Five-joueurIdx specifics: load an honour on a taker's winning trick when nobody can
            // trump after us. Also load an honour in the called king's suit while its holder is
            // still unknown (roiAppelePlayer.value == -1).
            if (round.numOfPlayers == 5)
            {        
                if (isPreneurMaitre() && winnerCard.value.value >= 22 && (getNumOfCouleurSuperieurCardsDehors(winnerCard) == 0 || player.value == lastPlayer.value))
                {
                    // Si un defenseur qui joue apres moi peut couper, on ne monte pas l'honneur
                    var bCoupeDerriere = false
                    if (player.value != lastPlayer.value)
                    {
                        var joueurIdx = player.value + 1
                        if (joueurIdx >= round.numOfPlayers) joueurIdx = 0
                        for (i in 0 until round.numOfPlayers - 1)
                        {
                            if (playerData.joueurType[joueurIdx] == JoueurType.defense &&
                                playerData.playerCoupe[couleur][joueurIdx] && 
                                playerData.isAtoutsEpuises[joueurIdx] == false)
                            {
                                bCoupeDerriere = true
                                break
                            }
                            if (joueurIdx == lastPlayer.value)
                                break
                            joueurIdx++
                            if (joueurIdx >= round.numOfPlayers) joueurIdx = 0
                        }
                    }            
                    if (bCoupeDerriere == false)
                    {
                        var carte = strategyPlayCard.playPlusHautHonneurCouleurCard(suitFrom(couleur))
                        if (carte.value != TCard.Value.undefined)
                        {
                            return carte
                        }
                    }
                }
                else if (roiAppelePlayer.value == -1 && round.declarerPartnerCard.value != TCard.Value.undefined && couleur == round.declarerPartnerCard.suit.value && 
                        playerData.numOfPlisInCouleur[couleur] == 0)
                {
                    var carte = strategyPlayCard.playPlusHautHonneurCouleurCard(suitFrom(couleur))
                    if (carte.value != TCard.Value.undefined)
                    {
                        return carte
                    }
                }
            }
            
            // DERNIER JOUEUR
            if (player.value == lastPlayer.value && strategyPlayCard.playCouleurSuperieurCard(winnerCard).value != TCard.Value.undefined)
            {
                var carte = strategyPlayCard.playPlusHauteCouleurCard(suitFrom(couleur))
                if ((carte.rank.value + 1) >= 11)
                    return carte

                return strategyPlayCard.playCouleurSuperieurCard(winnerCard)
            }
            
            // We are master of this suit outside the trick and near the end of the table. Keeping
            // the excuse for later leads is worth more than spending it, so it is played now.
            if (playerData.numOfCardsInCouleur[couleur] != 0 && playerData.isMaitreDansLaCouleurHorsPli[couleur] &&
                (playerData.numOfCardsInCouleur[couleur] >= 5 || bAttendreAtoutPourEntame) &&
                (bAttendreAtoutPourEntame || playerData.numOfAtouts >= 9) && 
                playerIndex >= round.numOfPlayers - 2 && playerData.hasExcuse && isCardPlayed[TCard.Value.excuse.value] == false)
            {
                return TCard(TCard.Value.excuse)
            }

            // Les honneurs de la couleur sont-ils tous joues, au chien ou en main ?
            var roiCard = TCard(suitFrom(couleur), TCard.Rank.king)
            var bIzi = true
            for (rang in 14 downTo 11)
            {
                roiCard = TCard(suitFrom(couleur), TCard.Rank.from(rang - 1))
                if (isCardPlayed[roiCard.value.value] == false && strategyPlayCard.hasChienGotCard(roiCard) == false && hasPlayerGotCard(roiCard) == false)
                {
                    bIzi = false
                    break
                }
            }

            // All honours are accounted for, so nothing valuable can fall here and the excuse is
            // spent on a cheap trick.
            if (valeurPli() <= (playerIndex - 1) * 5 + 15 &&
                bIzi && (playerData.hasPetit == false || isCardPlayed[TCard.Value.trump1.value] || playerSavedData.menerPetitAuBout) && 
                playerData.hasExcuse && isCardPlayed[TCard.Value.excuse.value] == false)
                return TCard(TCard.Value.excuse)
            
            // The trick holds only 5-point cards (playerIndex * 5) and we are nearly master. The
            // excuse goes, because it can be lost otherwise at the end of the deal.
            if (valeurPli() == playerIndex * 5 && strategyPlayCard.numOfPlayerCouleursNonMaitresses() <= 1 &&
                (playerData.isSuiteMaitreEnAtout || hasGoodChanceToBeMaitreEnAtout(0,0,false)) &&
                (playerData.hasPetit == false || isCardPlayed[TCard.Value.trump1.value] || playerSavedData.menerPetitAuBout) &&
                strategyPlayCard.numOfPlayerCardsInCouleur(suitFrom(couleur)) > 0 && 
                playerData.hasExcuse && isCardPlayed[TCard.Value.excuse.value] == false)
            {
                return TCard(TCard.Value.excuse)
            }

            var bAtoutCoupe = false
            for (i in 0 until 4)
            {
                if (playerData.attaqueCoupe[i])
                {
                    bAtoutCoupe = true
                    break
                }
            }

            // Last to play against a low card from a joueurIdx other than the one before the taker.
            // With 10 trumps, or 8 or fewer tricks left, the excuse goes unless the petit hunt
            // still needs this turn.
            if (player.value == lastPlayer.value && 
                (winnerCard.rank.value + 1) <= 11 && winnerPlayer.value != joueurDevantPreneur.value && (playerData.numOfAtouts >= 10 || pli >= round.numOfCardsInHand - 8) &&
                playAttaqueChasseDuPetitCard(bAtoutCoupe, playCardParams).value == TCard.Value.undefined && 
                (playerData.hasPetit == false || playerSavedData.menerPetitAuBout || isCardPlayed[TCard.Value.trump1.value] || (winnerPlayer.value == entamePlayer.value && game.agressivity.value == 3))&&
                playerData.hasExcuse && isCardPlayed[TCard.Value.excuse.value] == false)
            {
                return TCard(TCard.Value.excuse)
            }
            
            // Si on signale une carte maitre, on met la dame.
            if (((playerIndex == (round.numOfPlayers-2)) ||
                  (playerData.signalDefenseAnnonceHonneurMajeur[couleur][entamePlayer.value])) 
                  && playerData.numOfCardsInCouleur[couleur] <= 2 && winnerCard.value.value >= 22 && (winnerCard.rank.value + 1) != 14 && 
                  (playerData.hasExcuse == false || isCardPlayed[TCard.Value.excuse.value] || 
                    playerData.signalDefenseAnnonceHonneurMajeur[couleur][entamePlayer.value]))
            {                
                var carte = strategyPlayCard.playPlusHauteCouleurCard(suitFrom(couleur))
                if (carte.value != TCard.Value.undefined && (carte.rank.value + 1) == 13)
                {
                    var b = true
                    if (playerData.numOfCardsInCouleur[couleur] == 2)
                    {
                        if (playerData.signalDefenseAnnonceHonneurMajeur[couleur][lastPlayer.value])
                            b = false
                        else if (playerIndex == 1 && playerData.isCardInChien[couleur][12] &&
                                playerData.signalDefenseAnnonceHonneurMajeur[couleur][entamePlayer.value])
                            b = false
                    }

                    if (b)
                    {
                        return carte
                    }
                }
            }

            // Second-to-last seat may cover the winning card. With two cards left and the queen
            // played, it throws the 25 honour before the king falls. With K-Q-J-type holdings of
            // exactly three it plays the lowest card of the top sequence.
            if (playerIndex == round.numOfPlayers - 2)
            {
                var carte25 = TCard(suitFrom(couleur), TCard.Rank.cavalier)
                if (playerData.numOfPlisInCouleur[couleur] == 1 &&
                    strategyPlayCard.numOfPlayerCardsInCouleur(suitFrom(couleur)) == 2 &&
                    winnerCard.value.value >= 22 && (winnerCard.rank.value + 1) != 14 &&
                    hasPlayerGotCard(carte25) &&
                    isCardPlayed[carte25.value.value] == false &&                    
                    isCardPlayed[TCard(suitFrom(couleur), TCard.Rank.king).value.value] == false &&
                    isCardPlayed[TCard(suitFrom(couleur), TCard.Rank.queen).value.value] && 
                    (playerData.hasExcuse == false || isCardPlayed[TCard.Value.excuse.value]) && 
                    playerData.signalDefenseAnnonceHonneurMajeur[couleur][lastPlayer.value] == false)
                {
                    var carte = strategyPlayCard.playPlusHautHonneurCouleurCard(suitFrom(couleur))
                    if (carte.value != TCard.Value.undefined && (carte.rank.value + 1) >= 12)
                        return carte
                }

                var carte15 = TCard(suitFrom(couleur), TCard.Rank.jack)
                if (playerData.numOfCardsInCouleur[couleur] <= 3 &&
                    winnerCard.value.value >= 22 && (winnerCard.rank.value + 1) <= 10 &&
                    hasPlayerGotCard(carte25) &&
                    isCardPlayed[carte25.value.value] == false &&                    
                    hasPlayerGotCard(carte15) &&
                    isCardPlayed[carte15.value.value] == false)
                {
                    var plusHaute = strategyPlayCard.getPlusHauteCouleurCard(suitFrom(couleur))
                    if (plusHaute.value != TCard.Value.undefined && (plusHaute.rank.value + 1) >= 13 && playerData.numOfCardsInCouleur[couleur] == 3)
                    {
                        var carte = strategyPlayCard.playPlusHautHonneurCouleurCard(suitFrom(couleur))
                        if (carte.value != TCard.Value.undefined)
                        {
                            var carte2 = strategyPlayCard.playPlusBasseSequenceCouleurCard(carte)
                            if (carte2.value != TCard.Value.undefined)
                                carte = carte2
                        }
                        if (carte.value != TCard.Value.undefined)
                            return carte
                    }
                }
            }
            
            var carte45 = TCard(suitFrom(couleur), TCard.Rank.king)
            var carte35 = TCard(suitFrom(couleur), TCard.Rank.queen)

            // First time this opener leads the suit, and a defender signalled. We play the queen
            // (35) unless the king (45) is already on the trick or the queen is in the dog.
            if (playerData.numOfTimesCouleurEntamee[couleur][entamePlayer.value] == 0 && 
                playerData.signalDefenseAnnonceHonneurMajeur[couleur][entamePlayer.value] && 
                (playerIndex != 1 || strategyPlayCard.numOfPlayerCardsInCouleur(suitFrom(couleur)) == 1) &&
                strategyPlayCard.hasPliGotCard(TCard(suitFrom(couleur), TCard.Rank.king)) == false &&
                hasPlayerGotCard(carte35) &&
                isCardPlayed[carte35.value.value] == false && 
                playerData.isCardInChien[couleur][12] == false)
            {
                return carte35
            }
            else if (playerData.numOfTimesCouleurEntamee[couleur][entamePlayer.value] == 0 && 
                playerIndex == round.numOfPlayers - 2 &&
                strategyPlayCard.hasPliGotCard(TCard(suitFrom(couleur), TCard.Rank.king)) == false &&
                hasPlayerGotCard(carte35) &&
                isCardPlayed[carte35.value.value] == false && 
                playerData.isCardInChien[couleur][12] &&
                strategyPlayCard.numOfPlayerCardsInCouleur(suitFrom(couleur)) == 2)
            {
                return carte35
            }                    

            var carte25 = TCard(suitFrom(couleur), TCard.Rank.cavalier)
            var carte15 = TCard(suitFrom(couleur), TCard.Rank.jack)

            // First round of the suit, the king not yet on the trick, and we hold the 15 and 25
            // with the queen in hand or discard. The lowest honour of the sequence gives away the
            // least.
            if (playerData.numOfPlisInCouleur[couleur] == 0 && player.value != lastPlayer.value && 
                strategyPlayCard.hasPliGotCard(carte45) == false &&
                hasPlayerGotCard(carte15) &&
                isCardPlayed[carte15.value.value] == false &&
                (hasPlayerGotCard(carte35) || strategyPlayCard.hasEcartGotCard(carte35)) &&
                hasPlayerGotCard(carte25)) 
            {
                return carte15
            }
            
            if ((player.value != lastPlayer.value) && (isCardPlayed[TCard(suitFrom(couleur), TCard.Rank.king).value.value] == false))
            {
                if (hasPlayerGotCard(carte35) && hasPlayerGotCard(carte25))
                {
                    if (playerData.numOfPlisInCouleur[couleur] == 0 && playerData.signalDefenseAnnonceHonneurMajeur[couleur][entamePlayer.value] &&
                        isCardPlayed[carte35.value.value] == false)
                        return carte35
                    else if (isCardPlayed[carte25.value.value] == false)
                        return carte25
                }
                if (hasPlayerGotCard(carte35) && hasPlayerGotCard(carte15) && (winnerCard.rank.value + 1) <= 10)
                {
                    if (isCardPlayed[carte15.value.value] == false)
                        return carte15
                }
            }
            
            if ((player.value != lastPlayer.value))
            {
                // True when an earlier defender on this trick already signalled a major honour.
                // Only then are lower honours released while the king or queen is still pending.
                var bCoupeurDejaIdentifie = false

                var joueurIdx = entamePlayer.value

                for (i in 0 until round.numOfPlayers-1)
                {
                    if (joueurIdx == player.value)    break
                    if (playerData.joueurType[joueurIdx] == JoueurType.defense)
                    {
                        if (playerData.signalDefenseAnnonceHonneurMajeur[couleur][joueurIdx])
                        {
                            bCoupeurDejaIdentifie = true
                            break
                        }
                    }
                    joueurIdx++
                    if (joueurIdx >= round.numOfPlayers) joueurIdx = 0
                }

                if (isCardPlayed[TCard(suitFrom(couleur), TCard.Rank.king).value.value] == false)
                {
                    if (hasPlayerGotCard(carte25) && isCardPlayed[carte35.value.value] && (winnerCard.rank.value + 1) <= 11 && 
                        (playerData.numOfPlisInCouleur[couleur] <= 1) && 
                        bCoupeurDejaIdentifie)
                    {
                        if (isCardPlayed[carte25.value.value] == false)
                            return carte25
                    }

                    if (hasPlayerGotCard(carte15) && isCardPlayed[carte35.value.value] && 
                        isCardPlayed[carte25.value.value] && (winnerCard.rank.value + 1) <= 10 && 
                        (playerData.numOfPlisInCouleur[couleur] <= 1) && 
                        bCoupeurDejaIdentifie)
                    {
                        if (isCardPlayed[carte15.value.value] == false)
                            return carte15
                    }
                }

                if (isCardPlayed[TCard(suitFrom(couleur), TCard.Rank.queen).value.value] == false)
                {
                    if (hasPlayerGotCard(carte25) && isCardPlayed[carte45.value.value] && (winnerCard.rank.value + 1) <= 11 && 
                        (playerData.numOfPlisInCouleur[couleur] <= 1) && 
                        bCoupeurDejaIdentifie)
                    {
                        if (isCardPlayed[carte25.value.value] == false)
                            return carte25
                    }

                    if (hasPlayerGotCard(carte15) && isCardPlayed[carte45.value.value] && 
                        isCardPlayed[carte25.value.value] && (winnerCard.rank.value + 1) <= 10 && 
                        (playerData.numOfPlisInCouleur[couleur] <= 1) && 
                        bCoupeurDejaIdentifie)
                    {
                        if (isCardPlayed[carte15.value.value] == false)
                            return carte15
                    }
                }
            }

            // Branch for holding at least one non-honour card in the suit. bRoiDehors checks the
            // three highest honour codes, starting from the 45 card, against our hand, the
            // discard, and the played cards.
            if (playPlusBasseCouleurNonHonneurCard(suitFrom(couleur)).value != TCard.Value.undefined)
            {
                // Un des trois plus gros honneurs est-il encore dehors ?
                var honneurCarte = TCard(suitFrom(couleur), TCard.Rank.king)
                var bRoiDehors = false
                for (i in 0 until 3)
                {
                    var carte = TCard(TCard.Value.from(honneurCarte.value.value + i))
                    if (hasPlayerGotCard(carte) == false && strategyPlayCard.hasEcartGotCard(carte) == false && isCardPlayed[carte.value.value] == false)
                    {
                        bRoiDehors = true
                        break
                    }
                }

                if (playerData.hasExcuse && isCardPlayed[TCard.Value.excuse.value] == false)
                {
                    if (bAttendreAtoutPourEntame)
                        return TCard(TCard.Value.excuse)

                    if (pli >= round.numOfCardsInHand - 6)
                        return TCard(TCard.Value.excuse)

                    if (bRoiDehors == false && pli >= round.numOfCardsInHand - 12 && strategyPlayCard.numOfPlayerCardsInCouleur(suitFrom(couleur)) > 1 && strategyPlayCard.numOfPlayerAtoutCards() >= 5)
                        return TCard(TCard.Value.excuse)
                }

                // The joueurIdx before the taker is winning, and enough lower cards remain out for
                // every later joueurIdx to follow (round.numOfPlayers - playerIndex - 1). Overtaking with
                // a small card (rank 10 or lower) costs nothing.
                if (winnerPlayer.value == joueurDevantPreneur.value &&
                    playerData.defenseCoupe[couleur] == false &&
                    getNumOfCouleurInferieurCardsDehors(winnerCard) >= round.numOfPlayers - playerIndex - 1)
                {
                    var carte = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                    if (carte.value != TCard.Value.undefined && (carte.rank.value + 1) <= 10)
                        return carte
                }
                
                if (playerData.defenseCoupe[couleur] == false && playerIndex == (round.numOfPlayers - 2))                    
                {
                    var carte = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                    if (carte.value != TCard.Value.undefined && (carte.rank.value + 1) <= 10)
                        return carte
                }

                var carte = playPlusBasseCouleurNonHonneurCard(suitFrom(couleur))
                if (carte.value != TCard.Value.undefined)
                {
                    // From the lowest non-honour card we move up to the top of its sequence. This
                    // keeps the same strength while showing a higher card.
                    carte = playPlusHauteSequenceCouleurNonHonneurCard(carte)
                    if (carte.value != TCard.Value.undefined)
                        return carte
                }
            }                
        }
        else // La carte de la couleur est maitre
        {
            // Five players, we are the attacker partner and hold the called king, whose holder is
            // still unknown and whose suit is new. The king is kept hidden while cheaper honours
            // or non-honours suffice.
            if (round.numOfPlayers == 5 && playerData.joueurType[player.value] == JoueurType.attaquePartenaire &&
               roiAppelePlayer.value == -1 && couleur == round.declarerPartnerCard.suit.value && 
               playerData.numOfPlisInCouleur[couleur] == 0 && hasPlayerGotCard(round.declarerPartnerCard) &&
               isCardPlayed[round.declarerPartnerCard.value.value] == false)
            { 
                if (round.getHandful(TPlayer.NoPosition.from(round.declarer.value)).value >= 0 && playerData.joueurType[winnerPlayer.value] == JoueurType.attaque && (winnerCard.rank.value + 1) == 13 && 
                    playerData.numOfCardsInCouleur[couleur] <= 3 && playerData.defenseCoupe[couleur] == false)
                {
                    var carte = strategyPlayCard.playCouleurInferieurCard(winnerCard)
                    if (carte.value != TCard.Value.undefined && (carte.rank.value + 1) >= 11)
                        return carte

                    carte = playPlusBasseCouleurNonHonneurCard(suitFrom(couleur))
                    if (carte.value != TCard.Value.undefined)
                        return carte

                    return round.declarerPartnerCard
                }

                var carte35 = TCard(suitFrom(couleur), TCard.Rank.queen)
                if ((round.declarerPartnerCard.rank.value + 1) == 14 && hasPlayerGotCard(carte35) &&
                    isCardPlayed[carte35.value.value] == false &&
                    playerData.numOfCardsInCouleur[couleur] <= 3)
                {
                    return carte35
                }

                var carte25 = TCard(suitFrom(couleur), TCard.Rank.cavalier)
                if ((player.value == lastPlayer.value && (winnerCard.rank.value + 1) < 13) &&
                    (playerData.numOfCardsInCouleur[couleur] <= 2 || 
                      (playerData.numOfCardsInCouleur[couleur] <= 3 && round.getHandful(TPlayer.NoPosition.from(round.declarer.value)).value >= 0)) &&
                      playerData.defenseCoupe[couleur] == false &&  hasPlayerGotCard(carte25) &&
                      isCardPlayed[carte25.value.value] == false)
                {
                    return carte25
                }
            }

            // Defenseurs apres moi: qui coupe encore, et combien fournissent
            var nbDefenseursQuiNeCoupentPas = 0
            var bCoupeDerriere = false
            if (player.value != lastPlayer.value)
            {
                var joueurIdx = player.value + 1
                if (joueurIdx >= round.numOfPlayers) joueurIdx = 0
                for (j in 0 until round.numOfPlayers)
                {
                    if (playerData.joueurType[joueurIdx] == JoueurType.defense)
                    {
                        if (playerData.playerCoupe[couleur][joueurIdx])
                        {
                            if (playerData.isAtoutsEpuises[joueurIdx] == false)
                            {
                                bCoupeDerriere = true
                                break
                            }
                        }
                        else
                            nbDefenseursQuiNeCoupentPas++
                    }

                    if (joueurIdx == lastPlayer.value)
                        break
                    joueurIdx++
                    if (joueurIdx >= round.numOfPlayers) joueurIdx = 0
                }
            }

            // A trump behind us would take any honour we play, so we follow low.
            if (bCoupeDerriere && playerData.isDefenseAtoutsEpuises == false)
            {
                var carte = playPlusBasseCouleurNonHonneurCard(suitFrom(couleur))
                if (carte.value != TCard.Value.undefined)
                    return carte
            }
            else if (playerData.numOfCardsInCouleurDehors[couleur] >= nbDefenseursQuiNeCoupentPas)
            {    
                // Nobody on the taker's side has played yet in this trick.
                if (playerData.adversaireDejaJoue == false)
                {
                    var bAvantCouleur = false

                    var joueurIdx = entamePlayer.value
                    var nLoop1 = 0
                    while (nLoop1 < round.numOfPlayers && joueurIdx != player.value)
                    {
                        if (playerData.joueurType[joueurIdx] == JoueurType.defense)
                        {
                            if (strategyPlayCard.hasPliGotCard(TCard(suitFrom(couleur), TCard.Rank.king)) || strategyPlayCard.hasPliGotCard(TCard(suitFrom(couleur), TCard.Rank.queen)))
                            {
                                bAvantCouleur = false
                                break
                            }

                            if (playerData.signalDefenseAnnonceHonneurMajeur[couleur][joueurIdx])
                                bAvantCouleur = true
                        }
                        joueurIdx++
                        if (joueurIdx >= round.numOfPlayers) joueurIdx = 0
                        nLoop1++
                    }

                    // Signalled majors let the attacker underplay with a jack when holding K-J
                    // without the queen, keeping the king master for later.
                    if (playerData.numOfPlisInCouleur[couleur] == 0 && 
                        playerData.numOfCardsInCouleurAvecEcart[couleur] <= 4 &&
                        (bAvantCouleur || playerIndex == (round.numOfPlayers-2)))
                    {
                        if (playerData.hasCardInCouleur[couleur][13] && playerData.hasCardInCouleur[couleur][12] == false &&
                            playerData.hasCardInCouleur[couleur][11] &&
                            (bAvantCouleur || (winnerCard.rank.value + 1) <= 10 || ((winnerCard.rank.value + 1) == 11 && (entameCard.rank.value + 1) == 11)))
                        {
                            var carte = TCard(suitFrom(couleur), TCard.Rank.cavalier)
                            if (isCardPlayed[carte.value.value] == false)
                                return carte
                        }
                        
                        if ((bAvantCouleur) && (playerData.hasCardInCouleur[couleur][13]) &&
                            (playerIndex == (round.numOfPlayers-2)) &&
                            (valeurPli() <= (playerIndex-1)*5+15) && 
                            (strategyPlayCard.numOfPlayerCardsInCouleur(suitFrom(couleur)) == 2))
                        {
                            var autre = strategyPlayCard.playPlusBasseCouleurCard(suitFrom(couleur))
                            if (autre.value != TCard.Value.undefined)
                                return autre
                        }
    
                        if ((bAvantCouleur) && (playerData.hasCardInCouleur[couleur][13]) &&
                            (playerIndex == (round.numOfPlayers-2)) &&
                            (valeurPli() <= (playerIndex-1)*5+15) &&                                         
                            (playerData.hasExcuse && isCardPlayed[TCard.Value.excuse.value] == false) && 
                            (strategyPlayCard.numOfPlayerCardsInCouleur(suitFrom(couleur)) == 2))
                            return TCard(TCard.Value.excuse)
                            
                        if ((bAvantCouleur) && 
                            (playerData.hasCardInCouleur[couleur][13]) && 
                            (playerData.numOfCardsInCouleurAvecEcart[couleur] <= 4) && 
                            (strategyPlayCard.numOfPlayerCardsInCouleur(suitFrom(couleur)) == 1) && 
                            (playerData.hasExcuse && isCardPlayed[TCard.Value.excuse.value] == false) && 
                            (playerData.numOfAtouts >= 9 && playerData.numOfAtoutsMoyens >= 3 &&
                             playerData.numOfAtoutsMajeurs >= 1 && playerData.numOfTimesEntamePreneur > 0))
                            return TCard(TCard.Value.excuse)
                    }

                    if (playerData.numOfPlisInCouleur[couleur] == 0 && playerData.numOfCardsInCouleurAvecEcart[couleur] <= 4 &&
                        bAvantCouleur && playerData.nPreneurCoupe1 == TCard.Suit.undefined && 
                        playerData.hasCardInCouleur[couleur][13] &&
                        valeurPli() == playerIndex*5)
                    {
                        var carte = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                        if (carte.value != TCard.Value.undefined && (carte.rank.value + 1) <= 10)
                            return carte
                    }

                    if (playerData.numOfPlisInCouleur[couleur] == 0 && 
                        playerData.nPreneurCoupe1 == TCard.Suit.undefined &&
                        playerData.couleurLongue != TCard.Suit.undefined &&
                        couleur != playerData.couleurLongue.value && 
                        playerData.numOfCardsInCouleurAvecEcart[couleur] <= 4 &&
                        playerData.isMaitreDansLaCouleur[couleur] &&
                        playerData.isSuiteMaitreDansLaCouleur[couleur] == false &&
                        playerData.numOfSuiteMaitresDansLaCouleur[couleur] < 2 &&
                        valeurPli() == (playerIndex-1)*5+15 &&
                        round.numOfPlayers != 5 && 
                        player.value != lastPlayer.value)
                    {
                        if (winnerPlayer.value == joueurDevantPreneur.value)
                        {
                            var carte = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                            if (carte.value != TCard.Value.undefined && ((carte.rank.value + 1) <= 10 || ((carte.rank.value + 1) <= 11 && playerIndex == (round.numOfPlayers-2))))
                                return carte
                        }

                        var carte = playPlusBasseCouleurNonHonneurCard(suitFrom(couleur))
                        if (carte.value != TCard.Value.undefined)
                            return carte
                    }

                    // True only if every other suit we hold is master. Several of the following
                    // conditions require it before ducking in this suit.
                    var bAutreMaitre = true
                    for (k in 0 until 4)
                        if (k != couleur && strategyPlayCard.numOfPlayerCardsInCouleur(suitFrom(k)) != 0 && playerData.isMaitreDansLaCouleur[k] == false)
                        {
                            bAutreMaitre = false
                            break
                        }

                    if (playerData.numOfPlisInCouleur[couleur] == 0 && 
                        playerData.joueurType[player.value] == JoueurType.attaque &&
                        playerData.nPreneurCoupe1 == TCard.Suit.undefined &&
                        playerData.isMaitreDansLaCouleur[couleur] &&
                        playerData.isSuiteMaitreDansLaCouleur[couleur] == false &&
                        bAutreMaitre &&
                        hasGoodChanceToBeMaitreEnAtout(0,0,false) == false &&
                        (playerData.numOfCardsInCouleurAvecEcart[couleur] <= 4 ||
                          (playerData.numOfAtouts >= 10 && playerData.numOfCardsInCouleurAvecEcart[couleur] <= 5)) &&
                        playerData.numOfSuiteMaitresDansLaCouleur[couleur] < 2 &&
                        valeurPli() == playerIndex*5 &&
                        player.value != lastPlayer.value)
                    {
                        if (winnerPlayer.value == joueurDevantPreneur.value)
                        {
                            var carte = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                            if (carte.value != TCard.Value.undefined && ((carte.rank.value + 1) <= 10 || ((carte.rank.value + 1) <= 11 && playerIndex == (round.numOfPlayers-2))))
                                return carte
                        }

                        var carte = playPlusBasseCouleurNonHonneurCard(suitFrom(couleur))
                        if (carte.value != TCard.Value.undefined)
                            return carte
                    }

                    if (playerData.numOfPlisInCouleur[couleur] <= 1 && 
                        playerData.joueurType[player.value] == JoueurType.attaque &&
                        playerData.isMaitreDansLaCouleur[couleur] &&
                        playerData.isSuiteMaitreDansLaCouleur[couleur] == false &&
                        bAutreMaitre &&
                        playerData.isMaitreEnAtout &&
                        (playerData.isSuiteMaitreEnAtout || hasGoodChanceToBeMaitreEnAtout(0,0,false)) &&
                        (playerData.numOfCardsInCouleurAvecEcart[couleur] <= 4 ||
                          (playerData.numOfAtouts >= 10 && playerData.numOfCardsInCouleurAvecEcart[couleur] <= 5)) &&
                        strategyPlayCard.numOfPlayerCardsNonMaitressesInCouleur(suitFrom(couleur),-1) == 1 &&
                        valeurPli() == playerIndex*5 &&
                        player.value != lastPlayer.value)
                    {
                        if (winnerPlayer.value == joueurDevantPreneur.value)
                        {
                            var carte = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                            if (carte.value != TCard.Value.undefined && ((carte.rank.value + 1) <= 10 || ((carte.rank.value + 1) <= 11 && playerIndex == (round.numOfPlayers-2))))
                                return carte
                        }

                        var carte = playPlusBasseCouleurNonHonneurCard(suitFrom(couleur))
                        if (carte.value != TCard.Value.undefined)
                            return carte
                    }        

                    // A planned petit run raises the required trump margin from 1 to 2 in
                    // HasGoodChanceToBeMaitreEnAtout.
                    var seuilMaitrise = 1

                    if (playerData.hasPetit && 
                        isCardPlayed[TCard.Value.trump1.value] == false && 
                        playerSavedData.menerPetitAuBout)
                        seuilMaitrise = 2

                    if (playerData.numOfTimesEntamePreneur > 0 && 
                        playerData.joueurType[player.value] == JoueurType.attaque &&
                        playerData.numOfPlisInCouleur[couleur] <= 1 && 
                        playerData.numOfCardsInCouleurAvecEcart[couleur] <= 4 &&
                        strategyPlayCard.numOfPlayerAtoutCards() > 0 &&
                        valeurPli() <= (playerIndex-1) * 5 + 15 &&
                        (playerData.isSuiteMaitreEnAtout && playerData.numOfSuiteAtoutsMaitres >= playerData.numOfAtoutsCardsDehors+1 || 
                        playerData.numOfAtoutsCardsDehors == 0 ||
                        playerData.isDefenseAtoutsEpuises ||
                        hasGoodChanceToBeMaitreEnAtout(seuilMaitrise,0,false)) &&
                        strategyPlayCard.numOfPlayerCouleurCardsNonMaitresses(-1) == 1 &&
                        playerData.isSuiteMaitreDansLaCouleur[couleur] == false)
                    {
                        var carte = playPlusBasseCouleurNonHonneurCard(suitFrom(couleur))
                        if (carte.value != TCard.Value.undefined)
                            return carte
                    }

                    if (strategyPlayCard.numOfPlayerAtoutCards() > 0 && playerData.joueurType[player.value] == JoueurType.attaque &&
                        valeurPli() <= (playerIndex-1)*5+15 &&
                        strategyPlayCard.numOfPlayerCouleurCardsNonMaitresses(-1) == 0 &&
                        playerIndex >= round.numOfPlayers - 2 &&
                        playerData.numOfPlisInCouleur[couleur] == 0)
                    {
                        if (playerData.hasExcuse && isCardPlayed[TCard.Value.excuse.value] == false)
                            return TCard(TCard.Value.excuse)

                        var carte = playPlusBasseCouleurNonHonneurCard(suitFrom(couleur))
                        if (carte.value != TCard.Value.undefined)
                            return carte
                    }

                    if (strategyPlayCard.numOfPlayerAtoutCards() > 0 &&
                        playerData.joueurType[player.value] == JoueurType.attaque &&
                        (playerData.isSuiteMaitreEnAtout && playerData.numOfSuiteAtoutsMaitres >= playerData.numOfAtoutsCardsDehors+1 || hasGoodChanceToBeMaitreEnAtout(seuilMaitrise,0,false)) &&                
                        playerData.isMaitreDansLaCouleur[couleur] &&
                        playerData.isSuiteMaitreDansLaCouleur[couleur] == false &&
                        valeurPli() <= (playerIndex-1)*5+15 &&
                        strategyPlayCard.numOfPlayerCouleursNonMaitresses() == 1 && 
                        !hasGoodChanceToBeMaitreDansLesCouleurs(1))
                    {
                        if (playerData.hasExcuse && isCardPlayed[TCard.Value.excuse.value] == false)
                            return TCard(TCard.Value.excuse)

                        var carte = playPlusBasseCouleurNonHonneurCard(suitFrom(couleur))
                        if (carte.value != TCard.Value.undefined)
                            return carte
                    }

                    if (strategyPlayCard.numOfPlayerAtoutCards() > 0 &&
                        playerData.joueurType[player.value] == JoueurType.attaque &&
                        numOfPlayerCardsInCouleurs() == 0 &&                                    
                        isCardPlayed[TCard(suitFrom(couleur), TCard.Rank.king).value.value] &&
                        isCardPlayed[TCard(suitFrom(couleur), TCard.Rank.queen).value.value] &&
                        playerData.hasExcuse && isCardPlayed[TCard.Value.excuse.value] == false)
                        return TCard(TCard.Value.excuse)

                    var roiCard = TCard(suitFrom(couleur), TCard.Rank.king)
                    if ((playerData.numOfAtoutsCardsDehors == 0 || playerData.isDefenseAtoutsEpuises) && 
                         playerData.joueurType[player.value] == JoueurType.attaque &&
                         strategyPlayCard.numOfPlayerAtoutCards() > 0 &&
                         hasPlayerGotCard(roiCard) &&
                         isCardPlayed[roiCard.value.value] == false &&
                         bAvantCouleur)
                    {
                        if (playerData.hasExcuse && isCardPlayed[TCard.Value.excuse.value] == false)
                            return TCard(TCard.Value.excuse)

                        var carte = playPlusBasseCouleurNonHonneurCard(suitFrom(couleur))
                        if (carte.value != TCard.Value.undefined)
                            return carte
                    }
    
                    if (playerData.numOfPlisInCouleur[couleur] >= 2 && 
                        playerData.joueurType[player.value] == JoueurType.attaque &&
                        valeurPli() <= playerIndex*5 &&
                        getNumOfCouleurSuperieurCardsDehors(TCard(suitFrom(couleur), TCard.Rank.jack)) == 0)
                    {
                        var carte = strategyPlayCard.playPlusHauteCouleurCard(suitFrom(couleur))
                        if (carte.value != TCard.Value.undefined && (carte.rank.value + 1) >= 12)
                        {
                            var numPlayerActif = 0
                            for (k in 0 until round.numOfPlayers)
                                if (playerData.joueurType[k] == JoueurType.defense &&
                                    playerData.isAtoutsEpuises[k] == false)
                                    numPlayerActif++

                            // Our trumps must outnumber the outside trumps shared among defenders
                            // who still hold trumps. For example, 6 out and 2 such defenders means
                            // more than 3. Without that margin, the master honour is not played.
                            if (playerData.isDefenseAtoutsEpuises == false && numPlayerActif > 0 && 
                                strategyPlayCard.numOfPlayerAtoutCards() > playerData.numOfAtoutsCardsDehors/numPlayerActif)
                            {
                                if (playerData.hasExcuse && isCardPlayed[TCard.Value.excuse.value] == false)
                                    return TCard(TCard.Value.excuse)

                                carte = playPlusBasseCouleurNonHonneurCard(suitFrom(couleur))
                                if (carte.value != TCard.Value.undefined)
                                    return carte
                            }
                        }
                    }                                

                    if (round.numOfPlayers == 5 && 
                        playerData.joueurType[player.value] == JoueurType.attaquePartenaire &&
                        playerData.numOfCardsInCouleur[couleur] >= 6)
                    {
                        var carte = playPlusBasseCouleurNonHonneurCard(suitFrom(couleur))
                        if (carte.value != TCard.Value.undefined)
                            return carte
                    }

                    var carte = strategyPlayCard.playPlusHauteCouleurCard(suitFrom(couleur))
                    if (carte.value != TCard.Value.undefined)
                        return carte
                }
                else // L'ADVERSAIRE A DEJA JOUE
                {
                    // The adversary has already played. The excuse goes when the trick is cheap
                    // and everything else is master.
                    if (strategyPlayCard.numOfPlayerAtoutCards() > 0 &&
                        (strategyPlayCard.numOfPlayerCouleurCardsNonMaitresses(-1) == 0 || 
                          hasGoodChanceToBeMaitreDansLesCouleurs(1)) &&
                        playerData.isAdversaireAtoutsEpuises == false && 
                        playerData.numOfPlisInCouleur[couleur] == 0 &&
                        valeurPli() <= (round.numOfPlayers-2)*5+15 &&
                        playerData.hasExcuse && isCardPlayed[TCard.Value.excuse.value] == false)
                        return TCard(TCard.Value.excuse)

                    var carte = strategyPlayCard.playPlusHauteCouleurCard(suitFrom(couleur))
                    if (carte.value != TCard.Value.undefined)
                    {
                        var rang = (carte.rank.value + 1)
                        if (rang <= 10)
                        {
                            strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                        }
                        else
                        {
                            // Faut-il garder l'honneur ?
                            var bTenirLaCarte = playerData.isDefenseAtoutsEpuises == false &&
                                (playerData.numOfNotPlayedCardsInCouleur[couleur] - 
                                  (strategyPlayCard.numOfPlayerCardsInCouleur(suitFrom(couleur)) + playerData.numOfEcartCardsInCouleur[couleur]) < nbDefenseursQuiNeCoupentPas ||
                                  (if (rang != 13)
                                    (rang != 14 || playerData.hasCardInCouleur[couleur][12] || playerData.isCardInEcart[couleur][12]) else
                                    (playerData.hasCardInCouleur[couleur][11] || playerData.isCardInEcart[couleur][11])))

                            var bJouerHonneur: Boolean
                            if (valeurPli() != (round.numOfPlayers-1)*5 &&
                                (player.value != lastPlayer.value || valeurPli() >= (round.numOfPlayers-1)*5+10))
                            {
                                var carteSup = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                                bJouerHonneur = !(carteSup.value == TCard.Value.undefined || carteSup == carte || bTenirLaCarte)
                            }
                            else
                                bJouerHonneur = !bTenirLaCarte

                            if (bJouerHonneur)
                            {
                                var numOfDefensesAvant = 0
                                for (i in 0 until 4)
                                {
                                    if (playerData.isDefenseurCoupe[i])
                                        numOfDefensesAvant++
                                }

                                if (playerData.numOfAtoutsCardsDehors > 0 && hasGoodChanceToBeMaitreEnAtout(0, 0, true) == false)
                                {
                                    if (numOfDefensesAvant > 0) bJouerHonneur = false
                                    if (playerData.numOfPlisInCouleur[couleur] != 0) 
                                        bJouerHonneur = false

                                    // The ladder of thresholds (11, 8, 7 trumps) gives the longest
                                    // suit length, counting the discard, at which the honour is
                                    // still played. Longer suits risk being trumped.
                                    if (if (playerData.numOfAtoutsHorsExcuse >= 11)
                                         (playerData.numOfCardsInCouleurAvecEcart[couleur] > 6) else
                                         (if (playerData.numOfAtoutsHorsExcuse >= 8)
                                         (playerData.numOfCardsInCouleurAvecEcart[couleur] > 6) else
                                         (if (playerData.numOfAtoutsHorsExcuse >= 7)
                                         (playerData.numOfCardsInCouleurAvecEcart[couleur] > 5) else
                                         (playerData.numOfCardsInCouleurAvecEcart[couleur] > 4))))
                                    {
                                        bJouerHonneur = false
                                    }
                                }

                                if (strategyPlayCard.numOfPlayerAtoutCards() == 0)
                                    bJouerHonneur = false
                                if (playerData.numOfPlisInCouleur[couleur] > 0 && 
                                    playerData.isDefenseAtoutsEpuises == false)
                                    bJouerHonneur = false
                                if (round.numOfPlayers == 5 && 
                                    playerData.isDefenseAtoutsEpuises == false)
                                    bJouerHonneur = false
        
                                if (bJouerHonneur)
                                {
                                    if (valeurPli() > (round.numOfPlayers-1)*5 && player.value == lastPlayer.value)
                                    {
                                        // On an expensive last-place trick, a slightly lower
                                        // honour (rank 11 or more) under the top one still wins at
                                        // lower cost.
                                        var c = strategyPlayCard.playCouleurInferieurCard(carte)
                                        if (c.value != TCard.Value.undefined)
                                        {
                                            (c.rank.value + 1)
                                            if ((c.rank.value + 1) >= 11)
                                                return c
                                        }

                                        carte = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                                        if (carte.value != TCard.Value.undefined)
                                            return carte
                                    }

                                    var c = strategyPlayCard.playCouleurInferieurCard(carte)
                                    if (c.value != TCard.Value.undefined)
                                    {
                                        if ((c.rank.value + 1) >= 11)
                                            return c

                                        var c2 = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                                        if (c2.value != TCard.Value.undefined)
                                        {
                                            if (c2 != strategyPlayCard.playPlusHauteCouleurCard(suitFrom(couleur)))
                                                return c2

                                            var c3 = strategyPlayCard.playPlusBasseCouleurCard(suitFrom(couleur))
                                            if (c3.value != TCard.Value.undefined)
                                                return c3
                                        }
                                    }
                                    else if (playerData.hasExcuse)
                                    {
                                        // Seat just before us. The excuse is not played when he is
                                        // the winner or when the winner is the joueurIdx before the
                                        // taker.
                                        var lastPlayer = player.value - 1
                                        if (lastPlayer < 0) lastPlayer = round.numOfPlayers-1
                                        if (isCardPlayed[TCard.Value.excuse.value] == false &&
                                            winnerPlayer.value != lastPlayer && 
                                            playerData.numOfEcartCardsInCouleur[couleur] < 4 &&
                                            winnerPlayer.value != joueurDevantPreneur.value)
                                            return TCard(TCard.Value.excuse)
                                    }
                                    else
                                    {
                                        var c2 = strategyPlayCard.playPlusHauteCouleurCard(suitFrom(couleur))
                                        if (c2.value != TCard.Value.undefined)
                                            return c2
                                    }
                                }
                                else
                                {
                                    var c2 = strategyPlayCard.playPlusHauteCouleurCard(suitFrom(couleur))
                                    if (c2.value != TCard.Value.undefined)
                                        return c2
                                }
                            }
                            else
                            {
                                var c2 = strategyPlayCard.playPlusHauteCouleurCard(suitFrom(couleur))
                                if (c2.value != TCard.Value.undefined)
                                    return c2
                            }
                        }
                    }
                }
            }
        }

        //ON REPLIE SUR LA PLUS PETITE CARTE
        var carteBasse = strategyPlayCard.playPlusBasseCouleurCard(suitFrom(couleur))
        if (carteBasse.value != TCard.Value.undefined)
        {
            // The lowest card is itself an honour (value 25 or more). The excuse saves it unless
            // it must fall anyway, for example a doubleton queen or a queen after the king was
            // played.
            if (carteBasse.scorePoints >= 25)
            {
                var roiCard = TCard(suitFrom(couleur), TCard.Rank.king)
                var femmeCard = TCard(suitFrom(couleur), TCard.Rank.queen)
                if ((carteBasse.scorePoints != 35 || playerData.numOfCardsInCouleur[couleur] > 2 || (isCardPlayed[roiCard.value.value] && playerData.numOfPlisInCouleur[couleur] < 3)) && 
                    (isAtoutCard(winnerCard) == false || playerData.isDefenseAtoutsEpuises) && 
                    (carteBasse.scorePoints != 25 || (isCardPlayed[femmeCard.value.value] && playerIndex < (round.numOfPlayers-1))) &&
                    playerData.hasExcuse && isCardPlayed[TCard.Value.excuse.value] == false)
                    return TCard(TCard.Value.excuse)
            }
            else if (carteBasse.scorePoints == 15 && playerData.numOfPlisInCouleur[couleur] == 0 && 
                    playerData.numOfCardsInCouleur[couleur] == 2 && 
                    playerData.hasExcuse && isCardPlayed[TCard.Value.excuse.value] == false)
                return TCard(TCard.Value.excuse)
            return carteBasse
        }
    
        // Une autre couleur courte, non coupee par la defense ?
        var bCarteTrouve = false
        for (i in 0 until 4)
            if (playerData.numOfCardsInCouleur[i] <= 1 &&
                playerData.numOfPlisInCouleur[i] <= 1 &&
                playerData.defenseCoupe[i] == false && 
                i != couleur)
            {
                bCarteTrouve = true
                break
            }

        // For each suit, counts defenders able to trump it. When fewer cards remain out than
        // defenders, the shortfall is added as virtual trumpers. nFirstPlayerIndex = i + 256 marks
        // that case, apart from real seat indexes.
        val coupeurInCouleurs = Array(4) { TSuitNbDefenseursQuiCoupent() }
        for (i in 0 until 4)
        {
            coupeurInCouleurs[i].wCouleur = suitFrom(i)
            coupeurInCouleurs[i].wNbDefenseursQuiCoupent = 0
            coupeurInCouleurs[i].nFirstPlayerIndex = -1

            var joueurIdx = player.value

            for (j in 0 until round.numOfPlayers)
            {
                if (playerData.joueurType[joueurIdx] == JoueurType.defense && 
                    (playerData.playerCoupe[i][joueurIdx] || playerData.numOfCardsInCouleurDehors[i] == 0) &&
                    playerData.isAtoutsEpuises[joueurIdx] == false)
                {
                    coupeurInCouleurs[i].wNbDefenseursQuiCoupent++
                    if (coupeurInCouleurs[i].nFirstPlayerIndex == -1)
                        coupeurInCouleurs[i].nFirstPlayerIndex = j
                }
                
                joueurIdx++
                if (joueurIdx >= round.numOfPlayers) joueurIdx = 0
            }

            // Il y a peut-etre moins de cartes dehors que de defenseurs
            if (playerData.numOfCardsInCouleurDehors[i] < (round.numOfPlayers - 1) &&
              (coupeurInCouleurs[i].wNbDefenseursQuiCoupent < (round.numOfPlayers - 1 - playerData.numOfCardsInCouleurDehors[i])))
            {
                coupeurInCouleurs[i].wNbDefenseursQuiCoupent = (round.numOfPlayers - 1 - playerData.numOfCardsInCouleurDehors[i])
                coupeurInCouleurs[i].nFirstPlayerIndex = i + 256
            }
                
            if (coupeurInCouleurs[i].wNbDefenseursQuiCoupent < 0)
                coupeurInCouleurs[i].wNbDefenseursQuiCoupent = 0
        }

        // The comparator orders suits by this count. The first suit we can play below its queen
        // becomes couleurPresqueCoupee.
        coupeurInCouleurs.sortWith(sorterForSuitByNumOfParDefenseursQuiCoupent())

        var couleurPresqueCoupee = -1
        for (i in 0 until 4)
        {
            var couleurCoupee = coupeurInCouleurs[i].wCouleur.value
            if (coupeurInCouleurs[i].wNbDefenseursQuiCoupent > 0 && strategyPlayCard.playCouleurInferieurCard(TCard(suitFrom(couleurCoupee), TCard.Rank.queen)).value != TCard.Value.undefined) 
            {
                couleurPresqueCoupee = couleurCoupee
                break
            }
        }

        // Failing that, with the petit still in hand, any trumped suit where we hold a card is
        // accepted.
        if (couleurPresqueCoupee == -1 && playerData.hasPetit && isCardPlayed[TCard.Value.trump1.value] == false)
        {
            for (i in 0 until 4)
            {
                var couleurCoupee = coupeurInCouleurs[i].wCouleur.value
                if (coupeurInCouleurs[i].wNbDefenseursQuiCoupent > 0 && strategyPlayCard.playPlusBasseCouleurCard(suitFrom(couleurCoupee)).value != TCard.Value.undefined)
                {
                    couleurPresqueCoupee = couleurCoupee
                    break
                }
            }
        }

        // Defenders still holding trumps, capped by the number of outside trumps, since each needs
        // at least one.
        var nbDefenseursQuiCoupentEn2Jeux = 0
        
        for (i in 0 until round.numOfPlayers)
            if (playerData.joueurType[i] == JoueurType.defense && playerData.isAtoutsEpuises[i] == false)
                nbDefenseursQuiCoupentEn2Jeux++

        if (nbDefenseursQuiCoupentEn2Jeux > playerData.numOfAtoutsCardsDehors)
            nbDefenseursQuiCoupentEn2Jeux = playerData.numOfAtoutsCardsDehors
            
        var nbDefenseursQuiCoupent = 0
        var bCouleurToutCoupee = false

        // The suit counts as fully trumped when every defender with trumps is void in it, or when
        // no card of it remains out.
        if (couleurPresqueCoupee != -1)
        {
            bCouleurToutCoupee = true
            
            for (i in 0 until round.numOfPlayers)
                if (playerData.joueurType[i] == JoueurType.defense)
                {
                    if (playerData.isAtoutsEpuises[i] == false && playerData.playerCoupe[couleurPresqueCoupee][i])
                        nbDefenseursQuiCoupent++
                    else if (playerData.isAtoutsEpuises[i] == false && playerData.playerCoupe[couleurPresqueCoupee][i] == false)
                        bCouleurToutCoupee = false
                }

            if (bCouleurToutCoupee == false && playerData.numOfCardsInCouleurDehors[couleurPresqueCoupee] == 0)
                bCouleurToutCoupee = true
        }

        // Faut-il mener le petit au bout ?
        if (nbDefenseursQuiCoupentEn2Jeux == 0)
            playerSavedData.menerPetitAuBout = true
        else if (nbDefenseursQuiCoupentEn2Jeux == 1) 
        {
            var numOfAtoutsCardsDehors = playerData.numOfAtoutsCardsDehors
            if (playerData.hasExcuse && isCardPlayed[TCard.Value.excuse.value] == false)
                numOfAtoutsCardsDehors++

            var myNbAtouts = strategyPlayCard.numOfPlayerAtoutCards()
            if (playerData.hasExcuse && isCardPlayed[TCard.Value.excuse.value] == false)
                myNbAtouts++

            playerSavedData.menerPetitAuBout = true

            // With one trumper: the excuse counts as a trump on both sides, and we need more
            // trumps than he does.
            if (numOfAtoutsCardsDehors >= myNbAtouts) 
                playerSavedData.menerPetitAuBout = false

            // Exactly one trump more than the defence is enough only when we can force him to
            // trump in another suit with a small card.
            if (numOfAtoutsCardsDehors == (myNbAtouts - 1))
            {
                playerSavedData.menerPetitAuBout = false
                for (i in 0 until 4)
                    if (i != couleur)
                    {
                        if (playerData.defenseCoupe[i] || 
                            playerData.numOfCardsInCouleurDehors[i] < round.numOfPlayers - 1)
                        {
                            for (j in 0 until round.numOfPlayers)
                                if (playerData.isAtoutsEpuises[j] == false && playerData.playerCoupe[i][j] &&
                                    playPlusBasseCouleurNonHonneurCard(suitFrom(i)).value != TCard.Value.undefined)
                                {
                                    playerSavedData.menerPetitAuBout = true
                                    break
                                }
                        }

                        if (playerSavedData.menerPetitAuBout)
                            break
                    }
            }

            if (strategyPlayCard.numOfPlayerAtoutCards() == 2 && playerData.numOfAtoutsCardsDehors > 1)
                playerSavedData.menerPetitAuBout = false
        }
        else if (nbDefenseursQuiCoupentEn2Jeux == 2)
        {
            // Minus 1 removes the petit itself from the count of trumps protecting it.
            var myNbAtouts = strategyPlayCard.numOfPlayerAtoutCards() - 1
            if (playerData.hasExcuse && isCardPlayed[TCard.Value.excuse.value] == false)
                myNbAtouts++

            if (couleurPresqueCoupee != -1)
            {
                var nbCartesDefensives = 0
                for (k in 0 until 14)
                {
                    var carte = TCard(TCard.Value.from(TCard(suitFrom(couleurPresqueCoupee), TCard.Rank.king).value.value + k))
                    if (hasPlayerGotCard(carte) && isCardPlayed[carte.value.value] == false && (carte.rank.value + 1) <= 12)
                        nbCartesDefensives++
                }

                if (playerData.isMaitreEnAtout)
                {
                    // Low cards in the trumped suit act as extra trumps to make defenders trump.
                    // They count in full when every defender trumps, and half, rounded up, when
                    // all but one trump.
                    if (nbDefenseursQuiCoupent == round.numOfPlayers-1) myNbAtouts = myNbAtouts + nbCartesDefensives
                    else if (nbDefenseursQuiCoupent == round.numOfPlayers-2) 
                    {
                        myNbAtouts += nbCartesDefensives/2
                        if ((nbCartesDefensives % 2) != 0) myNbAtouts++
                    }
                }
            }

            var nbNachosNecessaires: Int
            // Bids below 3 and higher bids use the same table of trumps needed against the outside
            // count. For example, 4 or 5 outside need 3, and 10 or more need half rounded up.
            if (round.declarerBid < TBid.guardWithout)
            {
                when (playerData.numOfAtoutsCardsDehors)
                {
                    1 -> {
                    nbNachosNecessaires = 1
                    }
                    2, 3 -> {
                    nbNachosNecessaires = 2
                    }
                    4, 5 -> {
                    nbNachosNecessaires = 3
                    }
                    6 -> {
                    nbNachosNecessaires = 4
                    }
                    7, 8, 9 -> {
                    nbNachosNecessaires = 5
                    }
                    else -> {
                    nbNachosNecessaires = playerData.numOfAtoutsCardsDehors / 2
                    if (playerData.numOfAtoutsCardsDehors % 2 != 0) nbNachosNecessaires++

                    // Above nine outside trumps, holding more than half of them plus one, with the
                    // excuse accounted for, keeps the petit run on.
                    if ((myNbAtouts * 2) > (playerData.numOfAtoutsCardsDehors + 1) && 
                        (playerData.hasExcuse || isCardPlayed[TCard.Value.excuse.value]))
                        playerSavedData.menerPetitAuBout = true

                    }
                }
            }
            else
            {
                when (playerData.numOfAtoutsCardsDehors)
                {
                    1 -> {
                    nbNachosNecessaires = 1
                    }
                    2, 3 -> {
                    nbNachosNecessaires = 2
                    }
                    4, 5 -> {
                    nbNachosNecessaires = 3
                    }
                    6 -> {
                    nbNachosNecessaires = 4
                    }
                    7, 8, 9 -> {
                    nbNachosNecessaires = 5
                    }
                    else -> {
                    nbNachosNecessaires = playerData.numOfAtoutsCardsDehors / 2
                    if (playerData.numOfAtoutsCardsDehors % 2 != 0) nbNachosNecessaires++

                    if ((myNbAtouts * 2) > (playerData.numOfAtoutsCardsDehors + 1) && 
                        (playerData.hasExcuse || isCardPlayed[TCard.Value.excuse.value]))
                        playerSavedData.menerPetitAuBout = true

                    }
                }
            }

            if (myNbAtouts <= nbNachosNecessaires)
                playerSavedData.menerPetitAuBout = false

            if (strategyPlayCard.numOfPlayerAtoutCards() == 2 && playerData.numOfAtoutsCardsDehors > 2)
                playerSavedData.menerPetitAuBout = false

            if ((playerData.numOfAtouts < 9 || playerData.numOfAtoutsMajeurs < 3) && !bCarteTrouve &&
                myNbAtouts <= nbNachosNecessaires) 
                playerSavedData.menerPetitAuBout = false
        }                
        else if (nbDefenseursQuiCoupentEn2Jeux == 3)
        {
            var myNbAtouts = strategyPlayCard.numOfPlayerAtoutCards() - 1
            if (playerData.hasExcuse && isCardPlayed[TCard.Value.excuse.value] == false)
                myNbAtouts++

            if (couleurPresqueCoupee != -1)
            {
                var nbCartesDefensives = 0
                for (k in 0 until 14)
                {
                    var carte = TCard(TCard.Value.from(TCard(suitFrom(couleurPresqueCoupee), TCard.Rank.king).value.value + k))
                    if (hasPlayerGotCard(carte) && isCardPlayed[carte.value.value] == false && (carte.rank.value + 1) <= 12)
                        nbCartesDefensives++
                }

                if (nbCartesDefensives > myNbAtouts) nbCartesDefensives = myNbAtouts

                if (playerData.isMaitreEnAtout)
                {
                    if (nbDefenseursQuiCoupent == round.numOfPlayers-1) 
                    {
                        if (nbCartesDefensives > 0) myNbAtouts += nbCartesDefensives-1
                    }
                    else 
                    {
                        myNbAtouts += nbCartesDefensives/2
                        if ((nbCartesDefensives % 2) != 0) myNbAtouts++
                    }
                }
            }

            // Three trumpers: the petit run starts enabled and is dropped when our trumps are too
            // few for the outside count. Higher bids require one trump more at each step.
            if (round.declarerBid < TBid.guardWithout)
            {
                playerSavedData.menerPetitAuBout = true
                if (myNbAtouts >= 7)
                    playerSavedData.menerPetitAuBout = true
                else if (myNbAtouts == 6 && playerData.numOfAtoutsCardsDehors >= 13) 
                    playerSavedData.menerPetitAuBout = false
                else if (myNbAtouts == 5 && playerData.numOfAtoutsCardsDehors >= 10) 
                    playerSavedData.menerPetitAuBout = false
                else if (myNbAtouts == 4 && playerData.numOfAtoutsCardsDehors >= 7) 
                    playerSavedData.menerPetitAuBout = false
                else if (myNbAtouts == 3 && playerData.numOfAtoutsCardsDehors >= 5)
                    playerSavedData.menerPetitAuBout = false
                else if (myNbAtouts == 2 && playerData.numOfAtoutsCardsDehors >= 3)
                    playerSavedData.menerPetitAuBout = false
                else if (myNbAtouts == 1 && playerData.numOfAtoutsCardsDehors >= 1)
                    playerSavedData.menerPetitAuBout = false

                if (strategyPlayCard.numOfPlayerAtoutCards() == 2 && playerData.numOfAtoutsCardsDehors > 3)
                    playerSavedData.menerPetitAuBout = false
            }
            else
            {
                playerSavedData.menerPetitAuBout = true
                if (myNbAtouts >= 8)
                    playerSavedData.menerPetitAuBout = true
                else if (myNbAtouts == 7 && playerData.numOfAtoutsCardsDehors >= 13) 
                    playerSavedData.menerPetitAuBout = false
                else if (myNbAtouts == 6 && playerData.numOfAtoutsCardsDehors >= 11) 
                    playerSavedData.menerPetitAuBout = false
                else if (myNbAtouts == 5 && playerData.numOfAtoutsCardsDehors >= 9) 
                    playerSavedData.menerPetitAuBout = false
                else if (myNbAtouts == 4 && playerData.numOfAtoutsCardsDehors >= 6) 
                    playerSavedData.menerPetitAuBout = false
                else if (myNbAtouts == 3 && playerData.numOfAtoutsCardsDehors >= 4)
                    playerSavedData.menerPetitAuBout = false
                else if (myNbAtouts == 2 && playerData.numOfAtoutsCardsDehors >= 3)
                    playerSavedData.menerPetitAuBout = false
                else if (myNbAtouts == 1 && playerData.numOfAtoutsCardsDehors >= 1)
                    playerSavedData.menerPetitAuBout = false

                if (strategyPlayCard.numOfPlayerAtoutCards() == 2 && playerData.numOfAtoutsCardsDehors > 3)
                    playerSavedData.menerPetitAuBout = false

                if ((playerData.numOfAtouts < 9 || playerData.numOfAtoutsMajeurs < 3) && !bCarteTrouve)
                    playerSavedData.menerPetitAuBout = false
            }

            // These checks drop the run when few trumps remain outside the middle ones.
            // numOfAtouts - numOfAtoutsMoyens reads as the count of non-middle trumps.
            if ((playerData.numOfAtoutsHorsExcuse <= 8) && 
                (playerData.numOfAtouts-playerData.numOfAtoutsMoyens >= 6) && (pli >= 3) &&
                myNbAtouts <= 8)
                playerSavedData.menerPetitAuBout = false

            if (playerData.numOfAtoutsHorsExcuse <= 7 && 
                playerData.numOfAtouts-playerData.numOfAtoutsMoyens >= 5) 
                playerSavedData.menerPetitAuBout = false

            if (playerData.numOfAtoutsHorsExcuse <= 6 && 
                playerData.numOfAtouts-playerData.numOfAtoutsMoyens >= 3) 
                playerSavedData.menerPetitAuBout = false

            if (playerData.numOfAtoutsHorsExcuse <= 5 && 
                playerData.numOfAtouts-playerData.numOfAtoutsMoyens >= 2) 
                playerSavedData.menerPetitAuBout = false

            if (playerData.numOfAtoutsHorsExcuse <= 4 && 
                playerData.numOfAtouts-playerData.numOfAtoutsMoyens >= 1) 
                playerSavedData.menerPetitAuBout = false

            // Beaucoup de singletons et aucun roi: on ne mene pas le petit dans la couleur la plus courte
            if (playerSavedData.menerPetitAuBout &&
                playerData.numOfAtoutsCardsDehors > 0)
            {
                var nbCouleurAvecRoi = 0
                var nbCouleurSingleton = 0
                for (i in 0 until 4)
                {
                    if (playerData.numOfCardsInCouleur[i] == 1) nbCouleurSingleton++
                    if (playerData.hasCardInCouleur[i][13]) nbCouleurAvecRoi++
                }

                // A weak hand with three singletons and no king does not run the petit when the
                // shortest suit is the one led.
                if (playerData.numOfAtouts <= 9 && nbCouleurAvecRoi == 0 && nbCouleurSingleton >= 3)
                {
                    val couleurTriee = Array(4) { TStrategy.TCouleurLCTriee() }
                    for (i in 0 until 4)
                    {
                        couleurTriee[i].wCouleur = suitFrom(i)
                        couleurTriee[i].wNumOfCards = playerData.numOfCardsInCouleurAvecEcart[i]
                    }

                    couleurTriee.sortWith(compareBy({ it.wNumOfCards }, { it.wCouleur.value }))
                    if (couleur == couleurTriee[0].wCouleur.value)
                        playerSavedData.menerPetitAuBout = false
                }
            }                        

            // A clear numeric majority of at least 5 trumps always restores the run.
            if (strategyPlayCard.numOfPlayerAtoutCards() > playerData.numOfAtoutsCardsDehors+1 &&
                strategyPlayCard.numOfPlayerAtoutCards() >= 5)
            {
                playerSavedData.menerPetitAuBout = true
            }
        }

        if (playerSavedData.menerPetitAuBout && playerData.numOfAtoutsCardsDehors > 0)
        {
            var nbCouleurNonMaitresses = 0
            for (i in 0 until 4)
                nbCouleurNonMaitresses += strategyPlayCard.numOfPlayerCardsNonMaitressesInCouleur(suitFrom(i),-1)
            
            var myNbAtouts = strategyPlayCard.numOfPlayerAtoutCards()

            // Too many losing suit cards to cash before the trumps run out cancels the run.
            if (nbCouleurNonMaitresses >= (if (playerData.hasExcuse == false || isCardPlayed[TCard.Value.excuse.value]) myNbAtouts - 1 else myNbAtouts) ||
                (playerData.numOfAtoutsHorsExcuse <= 7 && (nbCouleurNonMaitresses >= 6 || (playerData.numOfAtoutsHorsExcuse - playerData.numOfAtoutsMoyens >= 4))))
                playerSavedData.menerPetitAuBout = false
        }

        // Un defenseur apres moi peut-il couper ou a-t-il signale ?
        var bPasCoupe = false

        if (player.value != lastPlayer.value)
        {
            var joueurIdx = player.value + 1
            if (joueurIdx >= round.numOfPlayers) joueurIdx = 0
                                        
            // Detects a defender after us who has signalled or is void in the led suit, so he
            // could trump.
            for (i in 0 until round.numOfPlayers - 1)
            {
                if (playerData.joueurType[joueurIdx] == JoueurType.defense && 
                    playerData.isAtoutsEpuises[joueurIdx] == false &&
                    (playerData.signalDefenseSurJeuDefenseurDescendant[couleur][joueurIdx] ||
                      playerData.playerCoupe[couleur][joueurIdx]))
                {
                    bPasCoupe = true
                    break
                }

                if (joueurIdx == lastPlayer.value)
                    break
                joueurIdx++
                if (joueurIdx >= round.numOfPlayers) joueurIdx = 0
            }
        }

        // One trump out and nobody behind about to trump: run the petit if another suit can force
        // that last trump out.
        if (playerData.hasPetit && isCardPlayed[TCard.Value.trump1.value] == false &&
            playerData.numOfAtoutsCardsDehors == 1 &&
            strategyPlayCard.numOfPlayerAtoutCards() > 1  && bPasCoupe == false)
        {
            for (i in 0 until 4)
                if (i != couleur)
                {
                    if (playerData.defenseCoupe[i] || 
                        playerData.numOfCardsInCouleurDehors[i] < round.numOfPlayers - 1)
                    {
                        for (j in 0 until round.numOfPlayers)
                            if (playerData.isAtoutsEpuises[j] == false && playerData.playerCoupe[i][j] &&
                                playPlusBasseCouleurNonHonneurCard(suitFrom(i)).value != TCard.Value.undefined)
                            {
                                playerSavedData.menerPetitAuBout = true
                                break
                            }
                    }

                    if (playerSavedData.menerPetitAuBout)
                        break
                }
        }

        if (playerData.hasPetit && isCardPlayed[TCard.Value.trump1.value] == false &&
            playerData.numOfAtoutsCardsDehors == 1 &&
            strategyPlayCard.numOfPlayerAtoutCards() > 1 && bPasCoupe &&
            playerSavedData.menerPetitAuBout == false)
        {
            // At three cards from the end holding two trumps, running depends on how many
            // defenders still hold trumps. With two of them the petit cannot survive.
            if (pli == round.numOfCardsInHand - 3  && 
                strategyPlayCard.numOfPlayerAtoutCards() == 2 &&
                playerSavedData.menerPetitAuBout == false &&
                nbDefenseursQuiCoupentEn2Jeux == 1)
            {
                var nbDefenseursQuiCoupentEn2JeuxBis = 0
        
                for (i in 0 until round.numOfPlayers)
                    if (playerData.joueurType[i] == JoueurType.defense && playerData.isAtoutsEpuises[i] == false)
                        nbDefenseursQuiCoupentEn2JeuxBis++

                if (nbDefenseursQuiCoupentEn2JeuxBis == 2) playerSavedData.menerPetitAuBout = false
                else playerSavedData.menerPetitAuBout = true
            }
            else
                playerSavedData.menerPetitAuBout = true
        }

        if (playerData.hasPetit && isCardPlayed[TCard.Value.trump1.value] == false &&
            playerData.numOfAtoutsCardsDehors == 1 &&
            strategyPlayCard.numOfPlayerAtoutCards() > 1 && 
            playerData.numOfCardsInCouleurDehors[couleur] == 1 &&
            playerSavedData.menerPetitAuBout == false && player.value != lastPlayer.value &&
            playerData.signalDefenseAnnonceHonneurMajeur[couleur][entamePlayer.value] && 
            playerData.playerHasCard[entamePlayer.value][TCard(suitFrom(couleur), TCard.Rank.king).value.value] == false &&
            playerData.playerHasCard[entamePlayer.value][TCard(suitFrom(couleur), TCard.Rank.queen).value.value] == false &&
            (isCardPlayed[TCard(suitFrom(couleur), TCard.Rank.king).value.value] == false ||
            isCardPlayed[TCard(suitFrom(couleur), TCard.Rank.queen).value.value] == false))
        {
            playerSavedData.menerPetitAuBout = true
        }

        if (playerData.hasPetit && isCardPlayed[TCard.Value.trump1.value] == false &&
            playerData.numOfAtoutsCardsDehors == 1 &&
            strategyPlayCard.numOfPlayerAtoutCards() > 1 && 
            bCouleurToutCoupee && playerSavedData.menerPetitAuBout == false)
            playerSavedData.menerPetitAuBout = true

        if (playerData.hasPetit && isCardPlayed[TCard.Value.trump1.value] == false &&
            playerData.numOfAtoutsCardsDehors == 2 &&
            strategyPlayCard.numOfPlayerAtoutCards() > 2 && 
            bCouleurToutCoupee && playerSavedData.menerPetitAuBout == false)
            playerSavedData.menerPetitAuBout = true

        // On ne mene pas le petit au bout: faut-il le jouer maintenant ?
        if (playerData.hasPetit && playerSavedData.menerPetitAuBout == false &&
            isCardPlayed[TCard.Value.trump1.value] == false && isAtoutCard(winnerCard) == false)
        {
            var bAucunDefenseurDerriere = true
            var nbAdversaireCoupeAFaireDansLaCouleur = 0

            if (player.value != lastPlayer.value)
            {
                var joueurIdx = player.value + 1
                if (joueurIdx >= round.numOfPlayers) joueurIdx = 0

                for (i in 0 until round.numOfPlayers - 1)
                {
                    if (playerData.joueurType[joueurIdx] == JoueurType.defense && playerData.isAtoutsEpuises[joueurIdx] == false)
                    {
                        if (playerData.playerCoupe[couleur][joueurIdx])
                            nbAdversaireCoupeAFaireDansLaCouleur++
                        bAucunDefenseurDerriere = false
                    }
                    if (joueurIdx == lastPlayer.value)
                        break
                    joueurIdx++
                    if (joueurIdx >= round.numOfPlayers) joueurIdx = 0
                }
            }

            // Saving the petit is allowed only if we have trumped at most once, or have passed two
            // void-suit tricks already.
            var bCoupesOk = playerData.numOfCoupes <= 1 || playerSavedData.coupeCompteurPourPasserLePetit >= 2

            if (playerData.numOfCardsInCouleur[couleur] == 0 && bCoupesOk &&
                nbAdversaireCoupeAFaireDansLaCouleur == 0 &&
                playerData.adversairePretACouper[couleur] == false &&
                playerData.numOfPlisInCouleur[couleur] <= 1 && 
                (playerData.numOfAtoutsCardsDehors != 1 || strategyPlayCard.numOfPlayerAtoutCards() == 1 && 
                  playerData.isMaitreEnAtout == false))
                return TCard(TCard.Value.trump1)

            if (playerData.numOfCardsInCouleurAvecEcart[couleur] <= 3 && bCoupesOk &&
                playerData.numOfPlisInCouleur[couleur] <= 1 &&
                nbAdversaireCoupeAFaireDansLaCouleur == 0)
                return TCard(TCard.Value.trump1)
        
            if (playerData.numOfAtouts <= 6 && playerData.numOfCardsInCouleurAvecEcart[couleur] <= 4 && 
                playerData.numOfPlisInCouleur[couleur] <= 1 && nbAdversaireCoupeAFaireDansLaCouleur == 0)
                return TCard(TCard.Value.trump1)

            if ((bAucunDefenseurDerriere || player.value == lastPlayer.value) && bCoupesOk)
                return TCard(TCard.Value.trump1)

            if (pli >= round.numOfCardsInHand-8 && strategyPlayCard.numOfPlayerAtoutCards() <= 3 && bCoupesOk &&
                nbAdversaireCoupeAFaireDansLaCouleur == 0 &&
                playerData.adversairePretACouper[couleur] == false &&
                playerData.numOfPlisInCouleur[couleur] <= 1 &&
                (playerData.numOfAtoutsCardsDehors != 1 || strategyPlayCard.numOfPlayerAtoutCards() == 1 && 
                  playerData.isMaitreEnAtout == false))
                return TCard(TCard.Value.trump1)

            if (pli >= round.numOfCardsInHand-8 && strategyPlayCard.numOfPlayerAtoutCards() <= 3 && nbDefenseursQuiCoupentEn2Jeux <= 2 &&
                playerData.numOfAtoutsCardsDehors >= strategyPlayCard.numOfPlayerAtoutCards() - 1 &&
                nbAdversaireCoupeAFaireDansLaCouleur == 0 &&
                playerData.numOfCardsInCouleurAvecEcart[couleur] <= 4 &&
                (playerData.numOfCardsInCouleurAvecEcart[couleur] < 4 || playerData.numOfPlisInCouleur[couleur] <= 1))
                return TCard(TCard.Value.trump1)

            if (pli >= round.numOfCardsInHand-8 && strategyPlayCard.numOfPlayerAtoutCards() <= 4 && nbDefenseursQuiCoupentEn2Jeux <= 2 &&
                playerData.numOfAtoutsCardsDehors > strategyPlayCard.numOfPlayerAtoutCards() - 1 &&
                nbAdversaireCoupeAFaireDansLaCouleur == 0 &&
                playerData.numOfCardsInCouleurAvecEcart[couleur] <= 4 &&
                (playerData.numOfCardsInCouleurAvecEcart[couleur] < 4 || playerData.numOfPlisInCouleur[couleur] <= 1))
                return TCard(TCard.Value.trump1)

            if (pli >= round.numOfCardsInHand-8 && strategyPlayCard.numOfPlayerAtoutCards() <= 3 && nbDefenseursQuiCoupentEn2Jeux <= 3 &&
                playerData.numOfAtoutsCardsDehors >= strategyPlayCard.numOfPlayerAtoutCards() + 1 &&
                nbAdversaireCoupeAFaireDansLaCouleur == 0 &&
                playerData.numOfCardsInCouleurAvecEcart[couleur] <= 4 &&
                (playerData.numOfCardsInCouleurAvecEcart[couleur] < 4 || playerData.numOfPlisInCouleur[couleur] <= 1))
                return TCard(TCard.Value.trump1)

            if (pli >= round.numOfCardsInHand-8 && couleurPresqueCoupee == -1 && nbDefenseursQuiCoupentEn2Jeux <= 3 &&
                playerData.numOfAtoutsCardsDehors >= strategyPlayCard.numOfPlayerAtoutCards() + 1 &&
                nbAdversaireCoupeAFaireDansLaCouleur == 0 &&
                playerData.numOfPlisInCouleur[couleur] <= 2 &&
                playerData.numOfCardsInCouleurAvecEcart[couleur] <= 4 &&
                (playerData.numOfCardsInCouleurAvecEcart[couleur] < 4 || playerData.numOfPlisInCouleur[couleur] <= 1))
                return TCard(TCard.Value.trump1)

            if (pli == (round.numOfCardsInHand-3) && strategyPlayCard.numOfPlayerAtoutCards() == 2 &&                                 
                nbDefenseursQuiCoupentEn2Jeux == 2 &&                                    
                playerData.numOfAtoutsCardsDehors == 2 &&                                    
                nbAdversaireCoupeAFaireDansLaCouleur == 0 &&                                     
                playerData.isSuiteMaitreEnAtout == false &&                                    
                playerData.hasExcuse && isCardPlayed[TCard.Value.excuse.value] == false)
                return TCard(TCard.Value.trump1)

            if (pli >= round.numOfCardsInHand-8 && nbDefenseursQuiCoupentEn2Jeux > 0 && nbAdversaireCoupeAFaireDansLaCouleur == 0)
            {
                var nbAtoutsDehors = playerData.numOfAtoutsCardsDehors
                // Outside trumps per defender who still holds trumps, rounded up. The excuse is
                // added when a defender may hold it.
                var nbAtoutsParDefenseur = (if (playerData.hasExcuse == false && isCardPlayed[TCard.Value.excuse.value] == false)
                                             nbAtoutsDehors + 1 else nbAtoutsDehors) / nbDefenseursQuiCoupentEn2Jeux
                if (playerData.numOfAtoutsCardsDehors % nbDefenseursQuiCoupentEn2Jeux != 0)
                    nbAtoutsParDefenseur++

                if (nbAtoutsParDefenseur >= strategyPlayCard.numOfPlayerAtoutCards() - 1 && nbAtoutsParDefenseur >= 2 &&
                    (playerData.numOfPlisInCouleur[couleur] < 3 || nbDefenseursQuiCoupentEn2Jeux <= 2))
                    return TCard(TCard.Value.trump1)
            }
        }

        // The petit is already on this trick. We overtrump with a master, or with the highest
        // trump beneath the current winning trump, to capture it.
        if (playerData.pliHasPetit && player.value != lastPlayer.value)
        {
            if (playerData.isMaitreEnAtout)
            {
                var carte = strategyPlayCard.playRandomAtoutMaitreCard()
                if (carte.value != TCard.Value.undefined && (isAtoutCard(winnerCard) == false || carte.value.value < winnerCard.value.value))
                    return carte
            }
            else
            {
                var carte = strategyPlayCard.playPlusHautAtoutCard()
                if (carte.value != TCard.Value.undefined && (isAtoutCard(winnerCard) == false || carte.value.value < winnerCard.value.value))
                {
                    var carte2 = strategyPlayCard.playAtoutSequenceInferieurCard(carte)
                    if (carte2.value != TCard.Value.undefined && (isAtoutCard(winnerCard) == false || carte2.value.value < winnerCard.value.value))
                        return carte2
                    return carte
                }
            }                        
        }

        if (playerData.hasExcuse && isCardPlayed[TCard.Value.excuse.value] == false && valeurPli() <= (playerIndex - 1) * 5 + 15)
        {
            var bCouleursMaitresses = strategyPlayCard.numOfPlayerCouleurCardsNonMaitresses(-1) == 0

            if (bCouleursMaitresses &&
                (!isCardPlayed[TCard(suitFrom(couleur), TCard.Rank.king).value.value] || !isCardPlayed[TCard(suitFrom(couleur), TCard.Rank.queen).value.value]) &&
                (playerData.numOfPlisInCouleur[couleur] <= 1 || playerData.isMaitreEnAtout) &&
                ((playerData.isMaitreEnAtout == false && strategyPlayCard.numOfPlayerAtoutCards() >= 5) || 
                  (playerData.isSuiteMaitreEnAtout == false && strategyPlayCard.numOfPlayerAtoutCards() - playerData.numOfSuiteAtoutsMaitres >= 3)))
            {
                if (isAtoutCard(winnerCard))
                {
                    var carte = strategyPlayCard.playAtoutSuperieurCard(winnerCard)
                    // A trump we could spend above the 4 card means suit winners must wait, so the
                    // excuse is not played yet.
                    if (carte.value != TCard.Value.undefined && carte.value.value >= 4)
                        bCouleursMaitresses = false
                }
                else
                {
                    var carte = strategyPlayCard.playPlusBasAtoutCard(true)
                    if (carte.value != TCard.Value.undefined && carte.value.value >= 4)
                        bCouleursMaitresses = false
                }
            }

            if (bCouleursMaitresses && bAttendreRoiOuDameCar2eMainEnvoieSignalDefenseCeqQuiImporte == false)
            {
                if (playerIndex == round.numOfPlayers - 2) return TCard(TCard.Value.excuse)
                if (playerData.isAttaqueAtoutsEpuises == false && playerData.isSuiteMaitreEnAtout) return TCard(TCard.Value.excuse)
            }
        }

        if (playerData.hasExcuse && isCardPlayed[TCard.Value.excuse.value] == false && valeurPli() <= (playerIndex - 1) * 5 + 15 &&
            player.value == lastPlayer.value)
        {                
            var couleurPossible = 0
            var couleurPastomber = 0

            for (i in 0 until 4)
            {
                if (playerData.numOfCardsInCouleurDehors[i] != 0 && strategyPlayCard.numOfPlayerCardsInCouleur(suitFrom(i)) != 0)
                {
                    couleurPossible++
                    if (playerData.isMaitreDansLaCouleurHorsPli[i] == false)
                        couleurPastomber++
                }
            }

            if (couleurPossible == 1 && couleurPastomber == 1)
            {
                for (i in 0 until 4)
                {
                    var carte = strategyPlayCard.playPlusHauteCouleurCard(suitFrom(i))

                    if (carte.value != TCard.Value.undefined && (carte.rank.value + 1) >= 12)
                        return TCard(TCard.Value.excuse)
                }
            }
        }

        if (playerData.hasExcuse && isCardPlayed[TCard.Value.excuse.value] == false &&
            strategyPlayCard.numOfPlayerCouleurCardsNonMaitresses(-1) == 0 && playerData.isSuiteMaitreEnAtout &&
            strategyPlayCard.numOfPlayerAtoutCards() > playerData.numOfAtoutsCardsDehors && 
            bAttendreRoiOuDameCar2eMainEnvoieSignalDefenseCeqQuiImporte == false)
        {
            // Two steps above the petit equals our lowest master: all our trumps above the petit
            // are a master run and the excuse is free to go.
            var carte = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.TrumpRank.trump1))
            if (carte.value != TCard.Value.undefined)
            {
                carte = strategyPlayCard.playAtoutSuperieurCard(carte)
                if (carte.value != TCard.Value.undefined)
                {
                    var carteMaitre = strategyPlayCard.playPlusBasAtoutMaitreCard()
                    if (carteMaitre.value != TCard.Value.undefined && carte == carteMaitre)
                        return TCard(TCard.Value.excuse)
                }
            }
        }
            
        if (playerData.hasExcuse && isCardPlayed[TCard.Value.excuse.value] == false)
        {
            // Only trumps remain in hand, they form a master run and fewer than 6 tricks are left,
            // so the excuse can go without risk.
            if (playerData.isSuiteMaitreEnAtout && strategyPlayCard.numOfPlayerAtoutCards() == round.numOfCardsInHand - pli -1 && pli > round.numOfCardsInHand - 6)
                return TCard(TCard.Value.excuse)

            // Si je n'ai plus de couleur et que le roi et la dame de la couleur sont tombes
            if (strategyPlayCard.numOfPlayerAtoutCards() > 0 && numOfPlayerCardsInCouleurs() == 0 && 
                valeurPli() <= (playerIndex - 1) * 5 + 15 &&
                isCardPlayed[TCard(suitFrom(couleur), TCard.Rank.king).value.value] && 
                isCardPlayed[TCard(suitFrom(couleur), TCard.Rank.queen).value.value])
                return TCard(TCard.Value.excuse)
        }

        if (playerData.hasExcuse && isCardPlayed[TCard.Value.excuse.value] == false && 
            valeurPli() <= playerIndex * 5 &&
            player.value == lastPlayer.value && 
            winnerPlayer.value == entamePlayer.value)
        {
            return TCard(TCard.Value.excuse)
        }

        // Outside trumps, including the excuse when a defender may hold it. One fewer for a bid of
        // 3 or more.
        var numOfAtoutsCardsDehors = playerData.numOfAtoutsCardsDehors

        if (playerData.hasExcuse == false && isCardPlayed[TCard.Value.excuse.value] == false)
            numOfAtoutsCardsDehors++

        if (round.declarerBid >= TBid.guardWithout)
            numOfAtoutsCardsDehors--

        var numOfAdversaireAtoutsEpuises = 0
        for (i in 0 until round.numOfPlayers)
            if (playerData.joueurType[i] == JoueurType.defense && playerData.isAtoutsEpuises[i])
                numOfAdversaireAtoutsEpuises++

        var nbAdversaireDivisionAtoutPetit: Int
        // Guards against division by zero when every other joueurIdx is out of trumps.
        if (round.numOfPlayers - numOfAdversaireAtoutsEpuises - 1 > 0)
            nbAdversaireDivisionAtoutPetit = numOfAtoutsCardsDehors / (round.numOfPlayers-numOfAdversaireAtoutsEpuises-1)
        else
            nbAdversaireDivisionAtoutPetit = numOfAtoutsCardsDehors

        if (player.value == lastPlayer.value && playerData.hasExcuse && isCardPlayed[TCard.Value.excuse.value] == false && valeurPli() <= (playerIndex + 1)*5 && 
                playerData.couleurLongue != TCard.Suit.undefined && 
                strategyPlayCard.numOfPlayerAtoutCards() >= nbAdversaireDivisionAtoutPetit &&
                (winnerPlayer.value != joueurDevantPreneur.value || pli >= round.numOfCardsInHand - 6) &&
                strategyPlayCard.numOfPlayerCouleurCardsNonMaitressesHorsCouleur(playerData.couleurLongue, -1) == 0 && hasDameSeule() == false)
        {
            return TCard(TCard.Value.excuse)
        }

        if (isAtoutCard(winnerCard))
        {
            var carte = strategyPlayCard.playAtoutSuperieurCard(winnerCard)
            if (carte.value != TCard.Value.undefined) 
            {
                // Trump winner, expensive trick, master in trumps, and a defender after us may
                // still overtrump. We play a master to be sure.
                if (player.value != lastPlayer.value && playerData.isMaitreEnAtout && 
                    playerData.isDefenseAtoutsEpuises == false && 
                    valeurPli() > (round.numOfPlayers - 1) * 5)
                {
                    var joueurIdx = player.value + 1
                    if (joueurIdx >= round.numOfPlayers) joueurIdx = 0

                    var bTout = false

                    for (i in 0 until round.numOfPlayers - 1)
                    {
                        if (playerData.joueurType[joueurIdx] == JoueurType.defense &&
                            playerData.isAtoutsEpuises[joueurIdx] == false && 
                            playerData.nePeutPasMonterSurAtout[joueurIdx].value == TCard.Value.undefined &&
                            (playerData.playerCoupe[couleur][joueurIdx] || playerData.playerPretACouper[couleur][joueurIdx]))
                        {
                            bTout = true
                        }

                        if (joueurIdx == lastPlayer.value)
                            break
                        joueurIdx++
                        if (joueurIdx >= round.numOfPlayers) joueurIdx = 0
                    }

                    if (playerIndex == round.numOfPlayers - 2 && valeurPli() <= (playerIndex - 1) * 5 + 15)
                        bTout = false

                    if (bTout)
                    {
                        var carteAtoutMaitre = strategyPlayCard.playRandomAtoutMaitreCard()

                        if (carteAtoutMaitre.value != TCard.Value.undefined && carteAtoutMaitre.value.value < winnerCard.value.value)
                            return carteAtoutMaitre

                        return carte
                    }
                }

                // Overtaking would need our highest trump on a cheap trick, so the excuse is
                // played instead.
                if (carte == strategyPlayCard.playPlusHautAtoutCard() && 
                    valeurPli() <= (playerIndex - 1) * 5 + 15 &&
                    playerData.hasExcuse && isCardPlayed[TCard.Value.excuse.value] == false && hasDameSeule() == false)
                {
                    return TCard(TCard.Value.excuse)
                }
                
                if (playerIndex == round.numOfPlayers - 2 && playerData.hasExcuse && isCardPlayed[TCard.Value.excuse.value] == false && 
                    valeurPli() <= (playerIndex - 1) * 5 + 15 &&
                    ((playerData.playerCoupe[couleur][lastPlayer.value] && playerData.isAtoutsEpuises[lastPlayer.value] == false) ||
                      playerData.numOfCardsInCouleurDehors[couleur] == 0 || (strategyPlayCard.getPlusHauteCouleurCard(suitFrom(couleur)).rank.value + 1) < 11)
                      && hasDameSeule() == false)
                {
                    return TCard(TCard.Value.excuse)
                }

                if (player.value == lastPlayer.value && playerData.hasExcuse && isCardPlayed[TCard.Value.excuse.value] == false && 
                    valeurPli() <= (playerIndex + 1) * 5 &&
                    carte.value.value <= 4 && hasDameSeule() == false)
                {
                    return TCard(TCard.Value.excuse)
                }

                if (player.value == lastPlayer.value && playerData.hasExcuse && isCardPlayed[TCard.Value.excuse.value] == false && 
                    winnerPlayer.value != joueurDevantPreneur.value &&
                    valeurPli() <= (round.numOfPlayers - 1) * 5 &&
                    isFortEnAtout() &&
                    strategyPlayCard.playPlusBasseCouleurCard(suitFrom(couleur)).value == TCard.Value.undefined && 
                    hasDameSeule() == false)
                {
                    return TCard(TCard.Value.excuse)
                }

                if (carte == strategyPlayCard.playPlusBasAtoutMaitreCard())
                {
                    var carteAtoutMaitre = strategyPlayCard.playRandomAtoutMaitreCard()
                    if (carteAtoutMaitre.value != TCard.Value.undefined)
                        return carteAtoutMaitre
                }

                return carte
            }

            if (playerData.hasExcuse && isCardPlayed[TCard.Value.excuse.value] == false && hasDameSeule() == false)
                return TCard(TCard.Value.excuse)
        }

        if (player.value == lastPlayer.value)
        {
            if (isAtoutCard(winnerCard) == false && playerData.hasPetit && isCardPlayed[TCard.Value.trump1.value] == false &&
                playerSavedData.menerPetitAuBout == false)
            {
                var carte = strategyPlayCard.playPlusBasAtoutCard(false)
                if (carte.value != TCard.Value.undefined)
                    return carte
            }
            
            var carte = strategyPlayCard.playPlusBasAtoutCard(true)

            if (carte.value != TCard.Value.undefined && (playerData.hasPetit == false || playerSavedData.menerPetitAuBout || isCardPlayed[TCard.Value.trump1.value]) && 
                playerData.hasExcuse)
            {
                var numCouleurAvecAtomes = 0

                for (i in 0 until 4)
                    if (strategyPlayCard.numOfPlayerCardsInCouleur(suitFrom(i)) == 0 && playerData.numOfCardsInCouleurDehors[i] > 0) numCouleurAvecAtomes++

                var lastPlayer = player.value - 1
                if (lastPlayer < 0) lastPlayer = round.numOfPlayers-1
                if (isCardPlayed[TCard.Value.excuse.value] == false && valeurPli() == (round.numOfPlayers-1) * 5 &&
                    (winnerPlayer.value != lastPlayer || carte == strategyPlayCard.playPlusHautAtoutCard()) && hasDameSeule() == false &&
                    (strategyPlayCard.numOfPlayerAtoutCards() <= 1 || strategyPlayCard.playPlusBasAtoutCard(true).value.value < 8 || numCouleurAvecAtomes >= 2))
                    return TCard(TCard.Value.excuse)
            }
        }

        // Le roi ou la dame de la couleur peuvent-ils encore tomber sur le pli ?
        var carte45 = TCard(suitFrom(couleur), TCard.Rank.king)
        var carte35 = TCard(suitFrom(couleur), TCard.Rank.queen)
        var bHonneurDehors = false
        var bHonneurMajeurDehors = false
        if (winnerCard.value.value >= 22)
        {
            for (k in 0 until 2)
            {
                var honneurCarte = TCard(TCard.Value.from(carte45.value.value + k))
                if (isCardPlayed[honneurCarte.value.value] == false && honneurCarte.value.value < winnerCard.value.value && hasPlayerGotCard(honneurCarte) == false && strategyPlayCard.hasEcartGotCard(honneurCarte) == false)
                {
                    var bSignal = false
                    var joueurIdx = entamePlayer.value
                    var nLoop2 = 0
                    while (nLoop2 < round.numOfPlayers-1 && joueurIdx != player.value)
                    {
                        if (playerData.joueurType[joueurIdx] == JoueurType.defense)
                        {
                            if (playerData.signalDefenseAnnonceHonneurMajeur[couleur][joueurIdx] &&
                                (if (k == 0) (hasPlayerGotCard(carte35) || strategyPlayCard.hasEcartGotCard(carte35)) else
                                           (hasPlayerGotCard(carte45) || strategyPlayCard.hasEcartGotCard(carte45))))
                                bSignal = true
                        }
                        joueurIdx++
                        if (joueurIdx >= round.numOfPlayers) joueurIdx = 0
                        nLoop2++
                    }

                    if (bSignal == false)
                    {
                        bHonneurDehors = true
                        bHonneurMajeurDehors = true
                    }
                }
            }

            var honneurCarte = TCard(TCard.Value.from(carte45.value.value + 2))
            if (isCardPlayed[honneurCarte.value.value] == false && honneurCarte.value.value < winnerCard.value.value && hasPlayerGotCard(honneurCarte) == false && strategyPlayCard.hasEcartGotCard(honneurCarte) == false)
                bHonneurDehors = true
        }

        if (playerIndex == round.numOfPlayers - 2 &&
            valeurPli() <= (playerIndex - 1) * 5 + 15 &&
            ((playerData.playerCoupe[couleur][lastPlayer.value] && playerData.isAtoutsEpuises[lastPlayer.value] == false) ||
              playerData.numOfCardsInCouleurDehors[couleur] == 0 || bHonneurDehors == false) &&
            (strategyPlayCard.playPlusBasAtoutCard(false).value == TCard.Value.undefined || playerData.hasPetit || isCardPlayed[TCard.Value.trump1.value] ||
              playerData.nDefenseurProbableAyantLePetit.value != lastPlayer.value) && hasDameSeule() == false &&
            playerData.hasExcuse && isCardPlayed[TCard.Value.excuse.value] == false)
        {
            return TCard(TCard.Value.excuse)
        }

        var nbAdversairesEpuises = 0
        for (i in 0 until round.numOfPlayers)
            if (i != player.value && playerData.joueurType[i] == JoueurType.defense && playerData.isAtoutsEpuises[i])
                nbAdversairesEpuises++

        // Tous les defenseurs apres moi ont-ils epuise leurs atouts ?
        var bAtoutsEpuisesDerriere = true
        if (player.value != lastPlayer.value)
        {
            var joueurIdx = player.value + 1
            if (joueurIdx >= round.numOfPlayers) joueurIdx = 0
            for (i in 0 until round.numOfPlayers - 1)
            {
                if (playerData.joueurType[joueurIdx] == JoueurType.defense && playerData.isAtoutsEpuises[joueurIdx] == false)
                    bAtoutsEpuisesDerriere = false
                if (joueurIdx == lastPlayer.value)
                    break
                joueurIdx++
                if (joueurIdx >= round.numOfPlayers) joueurIdx = 0
            }
        }

        // Scans defenders after us. atoutMinCoupe becomes the lowest trump they failed to
        // overtrump, or -1 when any of them could overtrump anything.
        var bTousCoupent = true
        var atoutMinCoupe = 20
        var bCoupe = false
        var bPretACouperHonneur = false
        var bNeCoupePas = false
        var bCoupeEpuise = false
        if (player.value != lastPlayer.value)
        {
            var joueurIdx = player.value + 1
            if (joueurIdx >= round.numOfPlayers) joueurIdx = 0
            for (i in 0 until round.numOfPlayers - 1)
            {
                if (playerData.joueurType[joueurIdx] == JoueurType.defense)
                {
                    if (playerData.isAtoutsEpuises[joueurIdx] == false)
                    {
                        var nePeutPasMonter = playerData.nePeutPasMonterSurAtout[joueurIdx]
                    }

                    if (playerData.isAtoutsEpuises[joueurIdx] == false &&
                        (playerData.signalDefenseSurJeuDefenseurDescendant[couleur][joueurIdx] ||
                          playerData.playerCoupe[couleur][joueurIdx]))
                    {
                        if (atoutMinCoupe != -1)
                        {
                            if (playerData.nePeutPasMonterSurAtout[joueurIdx].value == TCard.Value.undefined)
                                atoutMinCoupe = -1
                            else if (playerData.nePeutPasMonterSurAtout[joueurIdx].value.value < atoutMinCoupe)
                                atoutMinCoupe = playerData.nePeutPasMonterSurAtout[joueurIdx].value.value
                        }
                        bCoupe = true
                    }

                    if (playerData.isAtoutsEpuises[joueurIdx] == false &&
                        playerData.playerPretACouper[couleur][joueurIdx] &&
                        playerData.playerPretACouperCard[couleur][joueurIdx].value != TCard.Value.undefined &&
                        playerData.playerPretACouperCard[couleur][joueurIdx].scorePoints >= 25)
                    {
                        if (atoutMinCoupe != -1)
                        {
                            if (playerData.nePeutPasMonterSurAtout[joueurIdx].value == TCard.Value.undefined)
                                atoutMinCoupe = -1
                            else if (playerData.nePeutPasMonterSurAtout[joueurIdx].value.value < atoutMinCoupe)
                                atoutMinCoupe = playerData.nePeutPasMonterSurAtout[joueurIdx].value.value
                        }
                        bPretACouperHonneur = true
                    }

                    if (playerData.signalDefenseSurJeuDefenseurDescendant[couleur][joueurIdx] == false &&
                        playerData.playerCoupe[couleur][joueurIdx] == false)
                        bNeCoupePas = true

                    if (playerData.isAtoutsEpuises[joueurIdx] &&
                        playerData.playerCoupe[couleur][joueurIdx])
                        bCoupeEpuise = true

                    if (playerData.isAtoutsEpuises[joueurIdx] ||
                        playerData.playerCoupe[couleur][joueurIdx] == false &&
                        playerData.playerPretACouper[couleur][joueurIdx] == false)
                        bTousCoupent = false
                }

                if (joueurIdx == lastPlayer.value)
                    break
                joueurIdx++
                if (joueurIdx >= round.numOfPlayers) joueurIdx = 0
            }
        }

        // Fewer cards out than players still to play means someone must trump.
        if (playerData.numOfCardsInCouleurDehors[couleur] < round.numOfPlayers - playerIndex - 1 && playerData.isDefenseAtoutsEpuises == false)
            bCoupe = true

        // The sentinel 20 means nothing was recorded, and it is reset to -1.
        if (atoutMinCoupe == 20)
            atoutMinCoupe = -1

        if (player.value != lastPlayer.value && playerData.isDefenseAtoutsEpuises == false && bAtoutsEpuisesDerriere == false &&
            playerData.numOfAtoutsCardsDehors > 0)
        {
            var valeur = valeurPli()

            // Thresholds grow with seat: (playerIndex - 1) * 5 + 25. For example, 35 points for
            // the third to play. Master trumps are played only on tricks that are worth it.
            var bMonterAtoutMaitre = valeur >= (playerIndex - 1) * 5 + 25 && (bCoupe || bPretACouperHonneur)
            if (valeur >= (playerIndex - 1) * 5 + 35 && playerData.numOfPlisInCouleur[couleur] >= 3 && bNeCoupePas)
                bMonterAtoutMaitre = true
            if (valeur >= (playerIndex - 1) * 5 + 35 && playerData.numOfPlisInCouleur[couleur] >= 3 &&
                playerData.isMaitreEnAtout &&
                (playerData.numOfSuiteAtoutsMaitres > 1 || playerData.numOfAtoutsMajeurs >= 2))
                bMonterAtoutMaitre = true
            if (valeur >= (playerIndex - 1) * 5 + 25 && playerData.numOfPlisInCouleur[couleur] >= 4 && bNeCoupePas)
                bMonterAtoutMaitre = true

            var bMonterAtout: Boolean
            if (bHonneurMajeurDehors && playerData.numOfPlisInCouleur[couleur] >= 3 && bNeCoupePas)
            {
                if (!(playerData.hasPetit == false && isCardPlayed[TCard.Value.trump1.value] == false && playerData.numOfPlisInCouleur[couleur] < 4 ||
                       playerData.numOfSuiteAtoutsMaitres <= 1 && playerData.numOfAtoutsMajeurs < 2))
                    bMonterAtoutMaitre = true
                bMonterAtout = true
            }
            else
                bMonterAtout = valeur >= (playerIndex - 1) * 5 + 25 && playerData.numOfPlisInCouleur[couleur] >= 3 && bNeCoupePas

            if (bHonneurDehors && playerData.numOfPlisInCouleur[couleur] >= 3 && bNeCoupePas)
                bMonterAtout = true

            if (bHonneurMajeurDehors && bCoupe && bNeCoupePas && playerData.numOfPlisInCouleur[couleur] >= 2)
            {
                if (playerData.numOfSuiteAtoutsMaitres > 1 || playerData.numOfAtoutsMajeurs >= 2)
                    bMonterAtoutMaitre = true
                bMonterAtout = true
            }

            if (bHonneurDehors && bCoupe && bNeCoupePas && playerData.numOfPlisInCouleur[couleur] >= 3)
            {
                if (playerData.numOfSuiteAtoutsMaitres > 1 || playerData.numOfAtoutsMajeurs >= 2)
                    bMonterAtoutMaitre = true
                bMonterAtout = true
            }

            if (bHonneurDehors && (valeurPli() >= (playerIndex - 1) * 5 + 25 || playerIndex != round.numOfPlayers - 2) &&
                bPretACouperHonneur && bNeCoupePas)
            {
                bMonterAtout = !(playerData.hasPetit == false && isCardPlayed[TCard.Value.trump1.value] == false &&
                                  playerData.numOfPlisInCouleur[couleur] < 2 &&
                                  (playerData.isMaitreEnAtout == false || playerData.numOfSuiteAtoutsMaitres < 3))
            }

            if (bCoupe && bCoupeEpuise && nbDefenseursQuiCoupentEn2Jeux > 0 &&
                playerData.numOfSuiteAtoutsMaitres >= playerData.numOfAtoutsCardsDehors / nbDefenseursQuiCoupentEn2Jeux)
                bMonterAtoutMaitre = true

            if (bPretACouperHonneur && bCoupeEpuise)
            {
                bMonterAtout = !(playerData.hasPetit == false && isCardPlayed[TCard.Value.trump1.value] == false &&
                                  playerData.numOfPlisInCouleur[couleur] < 2 &&
                                  (playerData.isMaitreEnAtout == false || playerData.numOfSuiteAtoutsMaitres < 3))
            }

            if (playerIndex == round.numOfPlayers - 2 && valeurPli() <= (playerIndex + 1) * 5 &&
                (strategyPlayCard.playPlusBasAtoutCard(false).value == TCard.Value.undefined || playerData.hasPetit || isCardPlayed[TCard.Value.trump1.value]))
                bMonterAtoutMaitre = false

            if (playerData.numOfSuiteAtoutsMaitres > playerData.numOfAtoutsCardsDehors)
                bMonterAtoutMaitre = true

            if (playerData.numOfSuiteAtoutsMaitres >= playerData.numOfAtoutsCardsDehors && bCoupe)
                bMonterAtoutMaitre = true

            if (hasGoodChanceToBeMaitreEnAtout(2,1,false) && playerData.numOfPlisInCouleur[couleur] > 0)
                bMonterAtoutMaitre = true

            // A petit still in hand with few masters keeps masters back. A plain overtrump is used
            // instead.
            if (bMonterAtoutMaitre && playerData.hasPetit && isCardPlayed[TCard.Value.trump1.value] == false &&
                playerData.numOfPlisInCouleur[couleur] <= 2 &&
                (playerData.isMaitreEnAtout == false || playerData.numOfSuiteAtoutsMaitres < 2))
            {
                bMonterAtoutMaitre = false
                bMonterAtout = true
            }

            if (bMonterAtoutMaitre)
            {
                if (atoutMinCoupe != -1)
                {
                    // Just beating the lowest trump a follower failed to overtrump is enough to
                    // win.
                    var carte = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.Value.from(atoutMinCoupe)))
                    if (carte.value != TCard.Value.undefined && (isAtoutCard(winnerCard) == false || carte.value.value < winnerCard.value.value))
                    {
                        var carte2 = strategyPlayCard.playRandomAtoutSequenceCard(carte)
                        if (carte2.value != TCard.Value.undefined)
                            return carte2
                        return carte
                    }
                }

                var carteAtoutMaitre = strategyPlayCard.playRandomAtoutMaitreCard()
                if (carteAtoutMaitre.value != TCard.Value.undefined && (isAtoutCard(winnerCard) == false || carteAtoutMaitre.value.value < winnerCard.value.value))
                    return carteAtoutMaitre

                if (bAtoutsEpuisesDerriere == false && nbAdversairesEpuises < round.numOfPlayers - 2)
                {
                    if (bCoupe && valeurPli() <= (playerIndex + 1) * 5)
                    {
                        if (playerIndex == 1)
                        {
                            var carte = strategyPlayCard.playPlusHautAtoutCard()
                            if (carte.value != TCard.Value.undefined && carte.value != TCard.Value.trump1 && (isAtoutCard(winnerCard) == false || carte.value.value < winnerCard.value.value) &&
                                strategyPlayCard.getNumOfAtoutSuperieurCards(carte) <= 1)
                                return carte
                        }

                        var excuseCard = strategyPlayCard.playExcuseCard()
                        if (excuseCard.value != TCard.Value.undefined)
                            return excuseCard
                    }

                    if (playerData.hasPetit == false && isCardPlayed[TCard.Value.trump1.value] == false)
                    {
                        var carte = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.TrumpRank.trump11))
                        if (carte.value != TCard.Value.undefined && (isAtoutCard(winnerCard) == false || carte.value.value < winnerCard.value.value))
                            return carte
                    }

                    var carte = strategyPlayCard.playPlusHautAtoutCard()
                    if (carte.value != TCard.Value.undefined && (isAtoutCard(winnerCard) == false || carte.value.value < winnerCard.value.value))
                    {
                        var carte2 = strategyPlayCard.playAtoutInferieurCard(carte)
                        if (carte2.value != TCard.Value.undefined && carte2.value != TCard.Value.trump1 && (isAtoutCard(winnerCard) == false || carte2.value.value < winnerCard.value.value))
                            return carte2
                        return carte
                    }
                }
            }
            else if (bMonterAtout)
            {
                if (atoutMinCoupe != -1)
                {
                    var carte = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.Value.from(atoutMinCoupe)))
                    if (carte.value != TCard.Value.undefined && (isAtoutCard(winnerCard) == false || carte.value.value < winnerCard.value.value))
                    {
                        var carte2 = strategyPlayCard.playRandomAtoutSequenceCard(carte)
                        if (carte2.value != TCard.Value.undefined)
                            return carte2
                        return carte
                    }
                }

                if (playerData.isMaitreEnAtout)
                {
                    var carteMaitre = strategyPlayCard.playPlusBasAtoutMaitreCard()
                    if (carteMaitre.value != TCard.Value.undefined)
                    {
                        var carte = strategyPlayCard.playAtoutInferieurCard(carteMaitre)
                        if (carte.value != TCard.Value.undefined && (isAtoutCard(winnerCard) == false || carte.value.value < winnerCard.value.value))
                            return carte
                    }
                }

                if (bAtoutsEpuisesDerriere == false && nbAdversairesEpuises < round.numOfPlayers - 2)
                {
                    if (bCoupe && valeurPli() <= (playerIndex + 1) * 5)
                    {
                        var excuseCard = strategyPlayCard.playExcuseCard()
                        if (excuseCard.value != TCard.Value.undefined)
                            return excuseCard
                    }

                    // Plus petit atout d'uppercut connu des defenseurs apres moi
                    var joueurIdx = player.value + 1
                    if (joueurIdx >= round.numOfPlayers) joueurIdx = 0
                    var uppercutCard = -1
                    for (i in 0 until round.numOfPlayers - 1)
                    {
                        if (playerData.joueurType[joueurIdx] == JoueurType.defense &&
                            playerData.playerCoupeUppercutCard[joueurIdx].value != TCard.Value.undefined &&
                            (uppercutCard == -1 || playerData.playerCoupeUppercutCard[joueurIdx].value.value < uppercutCard))
                            uppercutCard = playerData.playerCoupeUppercutCard[joueurIdx].value.value
                        if (joueurIdx == lastPlayer.value)
                            break
                        joueurIdx++
                        if (joueurIdx >= round.numOfPlayers) joueurIdx = 0
                    }

                    if (uppercutCard != -1)
                    {
                        var carte = strategyPlayCard.playAtoutInferieurCard(TCard(TCard.Value.from(uppercutCard)))
                        if (carte.value != TCard.Value.undefined && carte.value != TCard.Value.trump1)
                        {
                            var nbAtoutsDehors = 0
                            // Counts outside trumps between our candidate and the uppercut card.
                            // Zero means nobody else can slip in between.
                            for (k in carte.value.value downTo uppercutCard)
                            {
                                if (isCardPlayed[k] == false && k != carte.value.value && hasPlayerGotCard(TCard(TCard.Value.from(k))) == false)
                                    nbAtoutsDehors++
                            }
                            if (nbAtoutsDehors == 0)
                            {
                                var carte2 = strategyPlayCard.playAtoutSequenceInferieurCard(carte)
                                if (carte2.value != TCard.Value.undefined && carte2.value != TCard.Value.trump1)
                                    return carte2
                                return carte
                            }
                        }
                    }

                    var carteHaute = strategyPlayCard.playPlusHautAtoutCard()
                    if (carteHaute.value != TCard.Value.undefined)
                    {
                        var carte = strategyPlayCard.playAtoutInferieurCard(carteHaute)
                        if (carte.value != TCard.Value.undefined && strategyPlayCard.getNumOfAtoutSuperieurCards(carte) <= 2)
                        {
                            var carte2 = strategyPlayCard.playAtoutSequenceInferieurCard(carte)
                            if (carte2.value != TCard.Value.undefined && carte2.value != TCard.Value.trump1)
                                return carte2
                            return carte
                        }
                    }

                    var nbPetitsAtouts = 0
                    // Counts our unplayed trumps below 7.
                    for (k in 0..20)
                    {
                        if (isCardPlayed[k] == false && hasPlayerGotCard(TCard(TCard.Value.from(k))))
                        {
                            if (k >= 7)
                                break
                            nbPetitsAtouts++
                        }
                    }

                    var carteSup = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.TrumpRank.trump14))
                    if (carteSup.value != TCard.Value.undefined && nbPetitsAtouts > 2)
                    {
                        var carte2 = strategyPlayCard.playRandomAtoutSequenceCard(carteSup)
                        if (carte2.value != TCard.Value.undefined && carte2.value != TCard.Value.trump1)
                            return carte2
                        return carteSup
                    }

                    var carteBas = strategyPlayCard.playPlusBasAtoutCard(true)
                    if (carteBas.value != TCard.Value.undefined)
                    {
                        var carte2 = strategyPlayCard.playRandomAtoutSequenceCard(carteBas)
                        if (carte2.value != TCard.Value.undefined)
                            return carte2
                        return carteBas
                    }
                }
            }

            if (bTousCoupent && (playerData.isSuiteMaitreEnAtout || hasGoodChanceToBeMaitreEnAtout(0,0,false)))
            {
                var carte = strategyPlayCard.playPlusBasAtoutMaitreCard()
                if (carte.value != TCard.Value.undefined)
                    return carte
            }

            if (bTousCoupent && valeurPli() <= (playerIndex + 1) * 5 &&
                (playerData.hasPetit || isCardPlayed[TCard.Value.trump1.value]))
            {
                var excuseCard = strategyPlayCard.playExcuseCard()
                if (excuseCard.value != TCard.Value.undefined)
                    return excuseCard
            }
        }

        // Faut-il couper avec un atout au-dessus du petit ?
        var bJouerAtout = playerData.numOfPlisInCouleur[couleur] > 1 && bAtoutsEpuisesDerriere == false ||
            playerData.defenseCoupe[couleur] && bAtoutsEpuisesDerriere == false ||
            playerData.numOfCoupes >= 2 && playerSavedData.coupeCompteurPourPasserLePetit < 2 && game.aiLevel.value != 0 ||
            playerSavedData.menerPetitAuBout ||
            isAtoutCard(winnerCard)

        if (playerData.numOfAtoutsCardsDehors == 1 && strategyPlayCard.numOfPlayerAtoutCards() <= 2)
            bJouerAtout = false

        if (playerData.numOfAtoutsCardsDehors == 1 && playerData.isMaitreEnAtout &&
            strategyPlayCard.numOfPlayerAtoutCards() > 1)
            bJouerAtout = true

        if (playerData.numOfAtoutsCardsDehors == strategyPlayCard.numOfPlayerAtoutCards() - 1 &&
            nbAdversairesEpuises == round.numOfPlayers - 2 &&
            (playerData.defenseCoupe[couleur] == false || bAtoutsEpuisesDerriere) &&
            playerData.numOfAtoutsCardsDehors <= 4)
        {
            // Seul le premier defenseur non epuise est examine
            bJouerAtout = false
            // Only the first defender still holding trumps is examined. The break at the end of
            // the loop body ends the search after him.
            for (joueurIdx in 0 until round.numOfPlayers)
            {
                if (playerData.joueurType[joueurIdx] != JoueurType.defense || playerData.isAtoutsEpuises[joueurIdx])
                    continue

                for (k in 0 until 4)
                {
                    if (k != couleur && playerData.numOfCardsInCouleurDehors[k] != 0 &&
                        playerData.playerCoupe[k][joueurIdx] &&
                        playPlusBasseCouleurNonHonneurCard(suitFrom(k)).value != TCard.Value.undefined)
                    {
                        bJouerAtout = true
                        break
                    }
                }
                break
            }
        }

        if (playerData.numOfAtoutsCardsDehors == strategyPlayCard.numOfPlayerAtoutCards() &&
            (playerData.defenseCoupe[couleur] == false || bAtoutsEpuisesDerriere) &&
            playerData.numOfAtoutsCardsDehors == 2)
            bJouerAtout = false

        if (playerData.numOfAtoutsCardsDehors == 1 && strategyPlayCard.numOfPlayerAtoutCards() == 2 &&
            strategyPlayCard.playPlusBasseCouleurCard(TCard.Suit.undefined).value != TCard.Value.undefined)
        {
            var couleurBasse = strategyPlayCard.playPlusBasseCouleurCard(TCard.Suit.undefined).suit.value
            if (couleurBasse != -1)
            {
                var bTousCoupentCouleurBasse = true
                for (joueurIdx in 0 until round.numOfPlayers)
                {
                    if (joueurIdx != player.value && playerData.joueurType[joueurIdx] == JoueurType.defense &&
                        playerData.isAtoutsEpuises[joueurIdx] == false &&
                        playerData.playerCoupe[couleurBasse][joueurIdx] == false)
                    {
                        bTousCoupentCouleurBasse = false
                        break
                    }
                }
                if (bTousCoupentCouleurBasse)
                    bJouerAtout = true
            }
        }

        if (playerData.numOfAtoutsCardsDehors >= round.numOfCardsInHand - pli - 1 && nbAdversairesEpuises == round.numOfPlayers - 2)
            bJouerAtout = false

        if (playerData.hasPetit && isCardPlayed[TCard.Value.trump1.value] == false &&
            playerData.numOfAtoutsCardsDehors == 1 &&
            strategyPlayCard.numOfPlayerAtoutCards() > 1 && bCouleurToutCoupee && bJouerAtout == false)
            bJouerAtout = true

        if (playerData.hasPetit && isCardPlayed[TCard.Value.trump1.value] == false &&
            playerData.numOfAtoutsCardsDehors == 2 &&
            strategyPlayCard.numOfPlayerAtoutCards() > 2 && bCouleurToutCoupee && bJouerAtout == false)
            bJouerAtout = true

        // With baieDesCochons and the petit in hand, a trump above the petit is played even when
        // bJouerAtout is false.
        var carteAtout = strategyPlayCard.playPlusBasAtoutCard(playerData.hasPetit && isCardPlayed[TCard.Value.trump1.value] == false &&
                                               playerSavedData.baieDesCochons && bJouerAtout == false || bJouerAtout)
        if (carteAtout.value != TCard.Value.undefined)
        {
            var carte2 = strategyPlayCard.playRandomAtoutSequenceCard(carteAtout)
            if (carte2.value != TCard.Value.undefined)
                return carte2
            return carteAtout
        }

        if (round.numOfPlayers == 5 && isPreneurMaitre() &&
            (playerData.numOfPlisInCouleur[couleur] == 0 ||
              isAtoutCard(winnerCard) && strategyPlayCard.isAtoutCardMaitre(winnerCard) || player.value == lastPlayer.value))
        {
            if (playerData.isDefenseAtoutsEpuises)
            {
                // On charge avec le plus gros honneur que la defense ne peut plus prendre
                var nbCartesRestantes = round.numOfCardsInHand - pli - 1 - playerData.numOfAtoutsCardsDehors
                var carteMax = TCard(TCard.Value.undefined)
                var valeurMax = 5
                for (k in 0 until 4)
                {
                    var carte = strategyPlayCard.playPlusHautHonneurCouleurCard(suitFrom(k))
                    if (carte.value != TCard.Value.undefined)
                    {
                        if ((playerData.isMaitreDansLaCouleur[k] && playerData.numOfSuiteMaitresDansLaCouleur[k] > nbCartesRestantes ||
                              playerData.isMaitreDansLaCouleur[k] == false) &&
                            carte.scorePoints > valeurMax)
                        {
                            carteMax = carte
                            valeurMax = carte.scorePoints
                        }
                    }
                }
                if (valeurMax > 5)
                    return carteMax
            }
            else
            {
                var carte = playAttaqueCouleurChargeCard(false)
                if (carte.value != TCard.Value.undefined)
                    return carte
                carte = playAttaqueCouleurChargeCard(true)
                if (carte.value != TCard.Value.undefined)
                    return carte
            }
        }

        // Remembers the suit we discard from.
        var carteDefausse = playAttaqueDefausseCard()
        if (carteDefausse.value != TCard.Value.undefined)
        {
            TStrategy.instance.defenseCouleurDefausse[player.value] = carteDefausse.suit
            return carteDefausse
        }

        var plusBasseCouleur = strategyPlayCard.playPlusBasseCouleurCard(TCard.Suit.undefined)
        if (plusBasseCouleur.value != TCard.Value.undefined)
            return plusBasseCouleur

        var excuseCard = strategyPlayCard.playExcuseCard()
        if (excuseCard.value != TCard.Value.undefined)
            return excuseCard

        var plusBasseCard = playPlusBasseCard()
        if (plusBasseCard.value != TCard.Value.undefined)
            return plusBasseCard

        return TCard(TCard.Value.undefined)
    }

    // Points of the cards already in the current trick, the excuse left out.
    private fun valeurPli(): Int {
        var nTotal = 0
        for (noPosition in allPlayers) {
            val card = round.getTrickCard(noPosition, pli + 1)
            if (card.value != TCard.Value.undefined && card.value != TCard.Value.excuse) nTotal += card.scorePoints
        }
        return nTotal
    }

    /**
     * Sets up state for hunting the petit before any trick is played. This means pli is 0 and the
     * entame player is undefined, and it does its own setup instead of calling commonInit.
     */
    fun chasserPetit(strategyPlayCardP: TStrategyPlayCard,
                     playCardParams: TStrategyPlayCardParams): TCard {
        player = playCardParams.playerNo

        pli = 0
        entamePlayer = TPlayer.NoPosition.undefined
        entameCard = TCard(TCard.Value.undefined)
        winnerPlayer = TPlayer.NoPosition.undefined
        winnerCard = TCard(TCard.Value.undefined)
        roiAppelePlayer = TPlayer.NoPosition.undefined
        playerIndex = 0

        strategyPlayCard = strategyPlayCardP

        round = playCardParams.round
        game = playCardParams.game

        playerData = TStrategy.instance.playCardPlayerData[player.value]
        playerSavedData = TStrategy.instance.playCardPlayerSavedData[player.value]

        allPlayers.clear()
        var noPosition = TPlayer.NoPosition.player1
        // Builds seats in table order, starting at player1 and following the next-seat rule for
        // the current game type.
        for (index in 0..round.numOfPlayers - 1) {
            allPlayers.add(noPosition)
            noPosition = TPlayer.NoPosition.nextNoPosition(noPosition, game.gameType)
        }
        
        playerCards.clear()
        playerRemainingCards.clear()
        val tPlayerDeckCards = round.playerCards[player.value] as TPlayerDeckCards
        for (testCard in tPlayerDeckCards.cards) {
            playerCards.add(TCard(testCard.value))
            // A -1 trick argument presumably checks every trick. Cards already played stay in
            // playerCards but are left out of playerRemainingCards.
            if (!round.isCardInTricks(testCard, -1)) {
                playerRemainingCards.add(TCard(testCard.value))
            }
        }
        playerCards.sortWith(sorterForCardByValue())
        playerRemainingCards.sortWith(sorterForCardByValue())

        chienCards.clear()
        for (testCard in round.chienCards) {
            chienCards.add(TCard(testCard.value))
        }

        asideCards.clear()
        for (testCard in round.asideCards) {
            asideCards.add(TCard(testCard.value))
        }

        isCardPlayed = BooleanArray(78)
        if (round.tricks.size > 0) {
            for (trick in round.tricks) {
                for (trickCard in trick.cards) {
                    isCardPlayed[trickCard.value.value] = true
                }
            }
        }

        // The last player is the seat just before this player, as if this player led.
        lastPlayer = TPlayer.NoPosition.prevNoPosition(player, game.gameType)
        var gotPlayer = false
        beforePlayers.clear()
        remainingPlayers.clear()
        // Because entamePlayer was reset to undefined above, this walk starts from the undefined
        // seat, so how beforePlayers and remainingPlayers split depends on how nextNoPosition
        // handles undefined.
        var testNoPosition = entamePlayer
        for (index in 0..round.numOfPlayers - 1) {
            if (testNoPosition == player) {
                gotPlayer = true
            }
            else {
                if (gotPlayer) {
                    remainingPlayers.add(testNoPosition)
                }
                else {
                    beforePlayers.add(testNoPosition)
                }
            }
            testNoPosition = TPlayer.NoPosition.nextNoPosition(testNoPosition, game.gameType)
        }

        // Assistance text is cleared so no message left from an earlier call is shown for this
        // choice.
        playCardParams.assistance = ""
        return playAttaqueChasseDuPetitCard(false, playCardParams)
    }

    // attaque, le joueur courant n'est pas a l'entame et l'entame est a l'atout
    private fun playAttaqueNonEntameCardEntameAtout(playCardParams: TStrategyPlayCardParams): TCard {
        // le petit est dans le pli : essayer de le prendre
        if (playerData.pliHasPetit && playerData.isMaitreEnAtout) {
            val atoutMaitre: TCard = strategyPlayCard.playRandomAtoutMaitreCard()
            if (atoutMaitre.value != TCard.Value.undefined && atoutMaitre.trumpRank > winnerCard.trumpRank) {
                return atoutMaitre
            }
            val atoutPlusHaut: TCard = strategyPlayCard.playPlusHautAtoutCard()
            if (atoutPlusHaut.value != TCard.Value.undefined && atoutPlusHaut.trumpRank > winnerCard.trumpRank) {
                return atoutPlusHaut
            }
        } else if (playerData.pliHasPetit) {
            val atoutPlusHaut: TCard = strategyPlayCard.playPlusHautAtoutCard()
            if (atoutPlusHaut.value != TCard.Value.undefined && atoutPlusHaut.trumpRank > winnerCard.trumpRank) {
                return atoutPlusHaut
            }
        }
        // True only when every defence player other than the leader has run out of trumps, so no
        // defender left to play can over-trump the Petit.
        var defenseAutreQueEntame = true
        for (player in allPlayers) {
            if (playerData.joueurType[player.value] == JoueurType.defense && player != entamePlayer && !playerData.isAtoutsEpuises[player.value]) {
                defenseAutreQueEntame = false
                break
            }
        }
        // Ends true when the scan reaches lastPlayer before meeting a defender with trumps, even
        // if that defender was already flagged; it only means no defender still to play holds
        // trumps.
        var pasDefenseRestante = true
        for (player in remainingPlayers) {
            if (playerData.joueurType[player.value] == JoueurType.defense && !playerData.isAtoutsEpuises[player.value]) {
                pasDefenseRestante = false
                break
            }
            if (player == lastPlayer) {
                pasDefenseRestante = true
                break
            }
        }

        // Only when holding more trumps than remain outside, and the master run covers all of them
        // (at most 4), can the player pull the outside trumps by cashing masters.
        if (strategyPlayCard.numOfPlayerAtoutCards() >= playerData.numOfAtoutsCardsDehors + 1) {
            if (playerData.isMaitreEnAtout && playerData.numOfSuiteAtoutsMaitres >= playerData.numOfAtoutsCardsDehors && playerData.numOfAtoutsCardsDehors <= 4 && player != lastPlayer) {
                for (player in remainingPlayers) {
                    if (playerData.joueurType[player.value] == JoueurType.defense) {
                        if (!playerData.isAtoutsEpuises[player.value] &&
                            (playerData.nePeutPasMonterSurAtout[player.value].value == TCard.Value.undefined || (
                                strategyPlayCard.playAtoutSuperieurCard(winnerCard).value != TCard.Value.undefined &&
                                    playerData.nePeutPasMonterSurAtout[player.value].trumpRank > winnerCard.trumpRank))) {
                            // ma plus grande est la dernir atout que peut jouer la defense
                            val atoutMaitre: TCard = strategyPlayCard.playRandomAtoutMaitreCard()
                            if (atoutMaitre.value != TCard.Value.undefined && atoutMaitre.trumpRank > winnerCard.trumpRank) {
                                return atoutMaitre
                            }
                            break
                        }
                        if (player == lastPlayer) {
                            break
                        }
                    }
                }
            }
        }
        // dernier a jouer : monter avec le plus haut atout s'il suffit
        var carte: TCard = strategyPlayCard.playAtoutSuperieurCard(winnerCard)
        // Last to play and the only trump able to top the winner is the highest one held: spend it
        // only if it is at most the 18, the Petit is not at risk, and at least one trump stays
        // behind.
        if (player == lastPlayer && carte.value != TCard.Value.undefined && carte.value == strategyPlayCard.playPlusHautAtoutCard().value) {
            if (carte.trumpRank <= TCard.TrumpRank.trump18) {
                if (!playerData.hasPetit || playerData.hasPetit && isCardPlayed[TCard.Value.trump1.value]) {
                    if (strategyPlayCard.numOfPlayerAtoutCards() >= 2) {
                        return carte
                    }
                }
            }
        }
        // pas d'atout superieur au gagnant du pli
        var carteAtoutSuperieur: TCard = strategyPlayCard.playAtoutSuperieurCard(winnerCard)
        // No trump can top the winner, so the choice is between keeping the Petit, playing the
        // Excuse, or underplaying.
        if (carteAtoutSuperieur.value == TCard.Value.undefined) {
            // In the 5-player game, when this hand holds the called card and the declarer is
            // master of the trick, a low trump is given up so the Petit is not thrown away.
            if (game.gameType == TGameType.players5 && playerData.hasCardInCouleur[round.declarerPartnerCard.suit.value][round.declarerPartnerCard.rank.value] && (isPreneurMaitre() && (playerData.adversaireDejaJoue || strategyPlayCard.isAtoutCardMaitre(winnerCard) || player == lastPlayer))) {
                if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]) {
                    if (!playerSavedData.menerPetitAuBout && !defenseAutreQueEntame) {
                        // le preneur est maitre : jouer le plus bas atout
                        val carteBasse: TCard = strategyPlayCard.playPlusBasAtoutCard(false)
                        if (carteBasse.value != TCard.Value.undefined) {
                            return carteBasse
                        }
                    }
                }
            }
            // The Excuse is released once a trump trick has been played, in the last four tricks
            // of the hand, or when 11 or more trumps are already out.
            if (playerData.numOfPlisAtout > 0 || pli > round.numOfCardsInHand - 5 || playerData.numOfAtouts >= 11) { // derniers plis ou atouts deja joues : l'excuse
                carteAtoutSuperieur = strategyPlayCard.playExcuseCard()
                if (carteAtoutSuperieur.value != TCard.Value.undefined) {
                    return carteAtoutSuperieur
                }
            }
            // When master in trump outside the trick and the top trump has a gap of 2 or more to
            // the next lower one in the hand, the Excuse is played instead of breaking that
            // holding.
            if (playerData.isMaitreEnAtoutHorsPli) {
                val carteBasse: TCard
                val carteExcuse: TCard
                if (strategyPlayCard.playPlusHautAtoutCard().also { carteBasse = it }.value != TCard.Value.undefined) {
                    val carteSequence: TCard = strategyPlayCard.playAtoutSequenceInferieurCard(carteBasse)
                    if (carteSequence.value != TCard.Value.undefined && carteSequence.trumpRankDistance(carteBasse) >= 2) {
                        if (strategyPlayCard.playExcuseCard().also { carteExcuse = it }.value != TCard.Value.undefined) {
                            return carteExcuse
                        }
                    }
                }
            }
        } else {
            val numOfCarteJoueur = strategyPlayCard.numOfPlayerAtoutCards()
            var nbCouleursNonMaitrisees = 0
            // Counts suits in hand where the player is not master; zero lets a strong trump hand
            // keep its trumps by playing the Excuse.
            for (couleur in TCard.Suit.allColorValues()) {
                if (strategyPlayCard.numOfPlayerCardsInCouleur(couleur) > 0 && !playerData.isMaitreDansLaCouleur[couleur.value]) {
                    nbCouleursNonMaitrisees++
                }
            }
            // decider s'il vaut mieux jouer l'excuse que monter
            var utiliserExcuse = carteAtoutSuperieur.trumpRank > TCard.TrumpRank.trump14
            if (playerData.numOfPlisAtout > 0) {
                utiliserExcuse = true
            }
            if (carteAtoutSuperieur.value == strategyPlayCard.playPlusHautAtoutCard().value) {
                utiliserExcuse = true
            }
            if (playerData.numOfAtouts >= 12) {
                utiliserExcuse = true
            }
            if (playerData.numOfAtouts <= 6) {
                utiliserExcuse = true
            }
            if (playerData.numOfAtouts <= 7 && numOfCarteJoueur <= 5) {
                utiliserExcuse = true
            }
            if (playerData.numOfAtouts >= 10 && playerData.numOfAtoutsMajeurs >= 2) {
                utiliserExcuse = true
            }
            if (playerData.numOfAtouts >= 9 && playerData.numOfAtoutsMajeurs >= 3) {
                utiliserExcuse = true
            }
            if (playerData.numOfAtouts >= 8 && playerData.numOfAtoutsMajeurs >= 4) {
                utiliserExcuse = true
            }
            if (playerData.numOfAtouts >= 8 && playerData.numOfAtoutsMajeurs >= 2 && nbCouleursNonMaitrisees == 0) {
                utiliserExcuse = true
            }
            if (playerData.numOfAtouts >= 10 && playerData.couleurLongue != TCard.Suit.undefined &&
                    playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 6) {
                utiliserExcuse = true
            }
            // Last to play over the player sitting before the taker: overtake cheaply with a
            // non-top trump instead of spending the Excuse.
            if (player == lastPlayer && winnerPlayer == joueurDevantPreneur) {
                if (carteAtoutSuperieur.value != strategyPlayCard.plusHautAtoutCard.value &&
                        (carteAtoutSuperieur.trumpRank < TCard.TrumpRank.trump18 ||
                                playerData.numOfAtoutsMajeurs > 3 ||
                                playerData.numOfAtoutsMoyens > playerData.numOfAtoutsMajeurs)) {
                    utiliserExcuse = false
                }
            }
            // With one trump left, or two including an unplayed Petit, the Excuse goes now; with
            // no trumps it cannot be used as a trump reply.
            if (numOfCarteJoueur == 2 && playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] || numOfCarteJoueur == 1) {
                utiliserExcuse = true
            } else if (numOfCarteJoueur == 0) {
                utiliserExcuse = false
            }
            if (utiliserExcuse) {
                carteAtoutSuperieur = strategyPlayCard.playExcuseCard()
                if (carteAtoutSuperieur.value != TCard.Value.undefined) {
                    return carteAtoutSuperieur
                }
            }
        }
        // Every trump still outside is in the defence and matches the remaining tricks minus one,
        // so the Petit cannot be saved by holding it; play the lowest trump now.
        if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]
                && strategyPlayCard.playAtoutSuperieurCard(winnerCard).value == TCard.Value.undefined && defenseAutreQueEntame && playerData.numOfAtoutsCardsDehors == round.numOfCardsInHand - pli - 1) {
            val carteBasse: TCard = strategyPlayCard.playPlusBasAtoutCard(false)
            if (carteBasse.value != TCard.Value.undefined) {
                return carteBasse
            }
        }
        // premier atout non joue que le joueur possede, et nombre d'atouts non joues au-dessus
        carte = TCard(TCard.Value.undefined)
        // Walks trumps from the top, counting unplayed ones held by others until the first one in
        // this hand; carte ends as that trump. Example: 21 and 20 played, 19 and 18 outside, 17
        // held gives carteJoue 2 and carte 17.
        var carteJoue = 0
        for (rang in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
            carte = TCard(rang)
            if (!isCardPlayed[carte.value.value]) {
                if (!hasPlayerGotCard(carte)) {
                    carteJoue++
                } else {
                    break
                }
            }
        }
        // Not master, at most two outside trumps above the best held, a defender still to play
        // with trumps and the winner not master: overtake with the lower end of the top sequence
        // so as not to waste a high trump.
        if (!(playerData.isMaitreEnAtout || playerData.isMaitreEnAtoutHorsPli) && carteJoue <= 2
            && player != lastPlayer && !strategyPlayCard.isAtoutCardMaitre(winnerCard) && !pasDefenseRestante
        ) {
            val cartesNonJouees = EnumSet.noneOf(TCard.TrumpRank::class.java)
            for (rang in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                if (rang < carte.trumpRank) {
                    cartesNonJouees.add(rang)
                }
            }
            if (!playerData.hasPetit || playerData.hasPetit && isCardPlayed[TCard.Value.trump1.value]) {
                var nbCarteEnMain = 0
                // Counts held trumps from the lowest upward, skipping played ones, until one held
                // elsewhere breaks the run.
                for (rang in cartesNonJouees.reversed()) {
                    carte = TCard(rang)
                    if (isCardPlayed[carte.value.value]) {
                        continue
                    }
                    if (!hasPlayerGotCard(carte)) {
                        break
                    }
                    nbCarteEnMain++
                }
                if (nbCarteEnMain >= 1) {
                    var carteHauteAtout: TCard = strategyPlayCard.playPlusHautAtoutCard()
                    // se serait bete de couper avec le 12 une 9
                    if (carteHauteAtout.value != TCard.Value.undefined &&
                            carteHauteAtout.trumpRank > winnerCard.trumpRank) {
                        val carteAtoutCoupe: TCard = strategyPlayCard.playAtoutSequenceInferieurCard(carteHauteAtout)
                        if (carteAtoutCoupe.value != TCard.Value.undefined &&
                                carteAtoutCoupe.trumpRank > winnerCard.trumpRank) {
                            carteHauteAtout = carteAtoutCoupe
                        }
                        if (carteHauteAtout.value != TCard.Value.undefined) {
                            return carteHauteAtout
                        }
                    }
                }
            }
        }
        var carteJouer: TCard
        if (playerData.numOfSuiteAtoutsMaitres < 3) {
            if (!playerData.isDefenseAtoutsEpuises && player != lastPlayer) {
                // Second to play with a defender behind still holding trumps: push with a middle
                // trump above the 11 and below the 15 that is not the top one.
                if (playerIndex == 1) {
                    // une defense peut encore monter : jouer un atout moyen au-dessus du 11
                    for (player in remainingPlayers) {
                        if (playerData.joueurType[player.value] == JoueurType.defense) {
                            if (!playerData.isAtoutsEpuises[player.value]) {
                                carteAtoutSuperieur = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.TrumpRank.trump11))
                                if (carteAtoutSuperieur.value != TCard.Value.undefined && carteAtoutSuperieur.trumpRank > winnerCard.trumpRank && carteAtoutSuperieur.trumpRank < TCard.TrumpRank.trump15 && carteAtoutSuperieur.value != strategyPlayCard.playPlusHautAtoutCard().value) {
                                    return carteAtoutSuperieur
                                }
                                break
                            }
                            if (player == lastPlayer) {
                                break
                            }
                        }
                    }
                }
            }
        }
        // entame par un petit atout impair
        if (isAtoutCard(entameCard) && entameCard.value.value % 2 != 0) {
            if (entameCard.trumpRank <= TCard.TrumpRank.trump12 && entamePlayer != joueurApresPreneur && pli < round.numOfCardsInHand - 6) {
                var nbCouleursCoupees = 0
                for (couleur in TCard.Suit.allColorValues()) {
                    if ((playerData.attaqueCoupe)[couleur.value]) {
                        nbCouleursCoupees++
                    }
                }
                if (nbCouleursCoupees > 0 && playerData.isMaitreEnAtout) {
                    // une defense restante peut encore monter sur l'atout
                    var resultat = false
                    for (player in remainingPlayers) {
                        if (playerData.joueurType[player.value] == JoueurType.defense) {
                            if (!playerData.isAtoutsEpuises[player.value] && playerData.nePeutPasMonterSurAtout[player.value].value == TCard.Value.undefined) {
                                resultat = true
                                break
                            }
                            if (player == lastPlayer) {
                                break
                            }
                        }
                    }
                    if (resultat) {
                        if (playerData.numOfSuiteAtoutsMaitres >= 2 && (!playerData.hasPetit || playerData.hasPetit && isCardPlayed[TCard.Value.trump1.value])) {
                            carteJouer = strategyPlayCard.playRandomAtoutMaitreCard()
                            if (carteJouer.value != TCard.Value.undefined && carteJouer.trumpRank > winnerCard.trumpRank) {
                                return carteJouer
                            }
                        } else {
                            if (carteAtoutSuperieur.value != TCard.Value.undefined && carteAtoutSuperieur.trumpRank > winnerCard.trumpRank) {
                                carteJouer = strategyPlayCard.playAtoutInferieurCard(carteAtoutSuperieur)
                                if (carteJouer.value != TCard.Value.undefined && carteJouer.trumpRank > winnerCard.trumpRank) {
                                    carteAtoutSuperieur = carteJouer
                                }
                                if (carteAtoutSuperieur.value != TCard.Value.undefined) {
                                    return carteAtoutSuperieur
                                }
                            }
                        }
                    }
                }
            }
        }
        if (playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value]) {
            // Second to last in play while master with two or more masters in a run: the Excuse
            // costs nothing here.
            if (playerIndex == round.numOfPlayers - 2) {
                if (playerData.isMaitreEnAtout && playerData.numOfSuiteAtoutsMaitres >= 2) {
                    return TCard(TCard.Value.excuse)
                }
            }
        }

        // Without the Petit and while it is still out, a master trump may force it down; the run
        // must be long enough to share across the other players.
        if (!playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && player != lastPlayer) {
            if (playerData.isSuiteMaitreEnAtout) {
                val carteMaitre: TCard = strategyPlayCard.playRandomAtoutMaitreCard()
                if (carteMaitre.value != TCard.Value.undefined) {
                    if (carteMaitre.trumpRank > winnerCard.trumpRank) {
                        return carteMaitre
                    }
                }
            } else if (playerData.numOfSuiteAtoutsMaitres >= playerData.numOfAtoutsCardsDehors / (round.numOfPlayers - 1) && playerData.isMaitreEnAtout && pli < round.numOfCardsInHand - 2 &&
                    (strategyPlayCard.numOfPlayerAtoutCards() >= 7 || pli >= 3)) {
                val carteMaitre: TCard = strategyPlayCard.playRandomAtoutMaitreCard()
                if (carteMaitre.value != TCard.Value.undefined && carteMaitre.trumpRank > winnerCard.trumpRank) {
                    return carteMaitre
                }
            }
        }
        val carteSuperieur = strategyPlayCard.playAtoutSuperieurCard(winnerCard)
        if (carteSuperieur.value != TCard.Value.undefined) {
            // When the lowest card that tops the winner is already the lowest master, any master
            // wins as well, so a random one is chosen.
            if (carteSuperieur.value == strategyPlayCard.playPlusBasAtoutMaitreCard().value) {
                carte = strategyPlayCard.playRandomAtoutMaitreCard()
                if (carte.value != TCard.Value.undefined) {
                    return carte
                }
            }
            return carteSuperieur
        }
        if (player == lastPlayer && (playerData.numOfAtouts >= 9 || pli > round.numOfCardsInHand - 5)) {
            carte = strategyPlayCard.playExcuseCard()
            if (carte.value != TCard.Value.undefined) {
                return carte
            }
        }
        if (playerData.numOfAtouts >= 8 && playerData.numOfAtoutsMajeurs >= 3) {
            carte = strategyPlayCard.playExcuseCard()
            if (carte.value != TCard.Value.undefined) {
                return carte
            }
        }
        // Cover is not needed when the declarer is master and the winner is a master trump or this
        // is the last card of the trick.
        val couvrir = !(isPreneurMaitre() && (strategyPlayCard.isAtoutCardMaitre(winnerCard) || player == lastPlayer))
        if (couvrir && playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value]) {
            if (strategyPlayCard.numOfPlayerAtoutCards() <= 3 && playerIndex == 1) {
                return TCard(TCard.Value.excuse)
            }
        }
        carte = strategyPlayCard.playPlusBasAtoutCard(couvrir)
        if (carte.value != TCard.Value.undefined) {
            // variante aleatoire dans la sequence de cet atout
            val carteRecommande: TCard = strategyPlayCard.playRandomAtoutSequenceCard(carte)
            return if (carteRecommande.value != TCard.Value.undefined && carteRecommande.value != carte.value) {
                carteRecommande
            } else carte
        }
        // No trump left: in the 5-player game with a called king, load points onto a trick the
        // declarer is winning.
        if (game.gameType == TGameType.players5 && roiAppelePlayer != TPlayer.NoPosition.undefined &&
                (isPreneurMaitre() && (playerData.adversaireDejaJoue || strategyPlayCard.isAtoutCardMaitre(winnerCard) || player == lastPlayer))) {
            carte = playAttaqueCouleurChargeCard(false)
            if (carte.value != TCard.Value.undefined) {
                return carte
            }
            carte = playAttaqueCouleurChargeCard(true)
            if (carte.value != TCard.Value.undefined) {
                return carte
            }
        }
        carte = playAttaqueDefausseCard()
        if (carte.value != TCard.Value.undefined) {
            // The discarded suit is recorded for this position so the defence strategy can read it
            // later.
            TStrategy.instance.defenseCouleurDefausse[player.value] = carte.suit
            return carte
        }
        carte = playPlusBasseCouleurNonHonneurCard(TCard.Suit.undefined)
        if (carte.value != TCard.Value.undefined) {
            return carte
        }
        carte = strategyPlayCard.playExcuseCard()
        if (carte.value != TCard.Value.undefined) {
            return carte
        }
        carte = playPlusBasseCard()
        return if (carte.value != TCard.Value.undefined) {
            carte
        } else TCard(TCard.Value.undefined)
    }

    /**
     * Returns TCard.Value.undefined when no rule applies, so the caller must fall back to another
     * strategy. When couleurAppeleeAllowed is false in a five-player game, the called suit may
     * still be led only under the partner conditions tested below.
     */
    private fun playAttaqueSurcontratsCard(couleurAppeleeAllowed: Boolean, playCardParams: TStrategyPlayCardParams): TCard {
        /*
			Attaque sur garde sans / garde contre :
			jouer la couleur longue,
			ou la plus haute carte d'une couleur non maitre,
			ou une couleur coupee par les defenseurs,
			ou une couleur maitre,
			ou une couleur sans honneur,
			ou faire les atouts
		*/

        var wCardToPlay = TCard(TCard.Value.undefined)

        // Lower bids are outside this strategy, so the method returns undefined at once and leaves
        // the choice to the caller.
        if (round.declarerBid < TBid.guardWithout) {

            // pas une garde sans ni une garde contre
            return TCard(TCard.Value.undefined)

        }

        // un defenseur a signale une main forte a l'atout : jouer la couleur longue
        if (!playerData.isDefenseAtoutsEpuises) {

            // Any single defender that has signalled strength in trumps is enough to switch to the
            // long suit. Later defenders are only reached if the long-suit lead yields nothing.
            for (noPlayer in allPlayers) {

                if (playerData.joueurType[noPlayer.value] == JoueurType.defense) {

                    if (playerData.signalDefenseAnnonceMainForteSurAtout[noPlayer.value]) {

                        wCardToPlay = playAttaqueCouleurLongueCard(false)

                        if (wCardToPlay.value != TCard.Value.undefined) {
                            return wCardToPlay
                        }

                    }

                }

            }

        }

        // jouer dans une couleur longue d'au moins 6 cartes
        if (playerData.couleurLongue != TCard.Suit.undefined) {

            // A long suit needs at least six cards here. Five cards fall through to the later
            // rules.
            if (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 6) {

                wCardToPlay = playAttaqueCouleurLongueCard(false)

                if (wCardToPlay.value != TCard.Value.undefined) {
                    return wCardToPlay
                }

            }

        }

        var wCardPlusHauteCouleur = TCard(TCard.Value.undefined)

        var bPlusHauteCouleurNonCavalier = false

        // plus haute carte (cavalier ou mieux) dans une couleur non maitre
        bPlusHauteCouleurNonCavalier = false
        // Picks the best candidate over the four colour suits, ignoring trumps. The result is used
        // twice: as a gate for the whole middle section, and later to decide whether to keep a
        // cavalier back.
        for (wSuit in TCard.Suit.allColorValues()) {

            // Only suits with fewer than three tricks already played are considered.
            if (playerData.numOfPlisInCouleur[wSuit.value] < 3) {

                if (!playerData.isMaitreDansLaCouleur[wSuit.value]) {

                    // Holding both queen and cavalier rules the suit out.
                    if ((!playerData.hasCardInCouleur[wSuit.value][TCard.Rank.queen.value]) ||
                        (!playerData.hasCardInCouleur[wSuit.value][TCard.Rank.cavalier.value])
                    ) {

                        val wCardToPlayTemp = strategyPlayCard.playPlusHauteCouleurCard(wSuit)

                        if (wCardToPlayTemp.value != TCard.Value.undefined) {

                            // un cavalier seulement s'il y a 2 ou 3 cartes dans la couleur
                            if (wCardToPlayTemp.rank >= TCard.Rank.cavalier) {

                                // A king or queen always qualifies. A cavalier qualifies only with
                                // two or three cards in the suit, for example cavalier plus one or
                                // two small cards.
                                if ((wCardToPlayTemp.rank != TCard.Rank.cavalier) ||
                                    ((playerData.numOfCardsInCouleur[wSuit.value] > 1) &&
                                            (playerData.numOfCardsInCouleur[wSuit.value] <= 3))
                                ) {

                                    // Redundant with the test above for a cavalier. It keeps a
                                    // bare cavalier out even if the count test changes.
                                    if ((!playerData.hasCardInCouleur[wSuit.value][TCard.Rank.cavalier.value]) ||
                                        (playerData.numOfCardsInCouleur[wSuit.value] > 1)
                                    ) {

                                        bPlusHauteCouleurNonCavalier = true

                                        // la meilleure d'entre elles
                                        if (wCardPlusHauteCouleur.value == TCard.Value.undefined) {

                                            // The first candidate found is kept. Later ones
                                            // replace it only with a strictly higher rank, so ties
                                            // keep the earlier suit.
                                            wCardPlusHauteCouleur = wCardToPlayTemp

                                        } else if (wCardToPlayTemp.rank > wCardPlusHauteCouleur.rank) {

                                            wCardPlusHauteCouleur = wCardToPlayTemp

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Every rule from here down to the trump lead runs only when a candidate was found above.
        // Without one, the code jumps straight to the no-cut section.
        if (bPlusHauteCouleurNonCavalier) {

            // Suits are tried longest first.
            for (wSuit in playerData.couleursTrieesParLongueur) {

                if (!isCouleurInterdite(wSuit)) {

                    // Outside five-player games, any suit may be led. In five-player games, the
                    // called suit is refused unless leading it is allowed, or the partner is known
                    // and no probable partner was found through trump1 or a king. This same test
                    // is repeated before every lead in this method.
                    if ((round.gameType != TGameType.players5) ||
                        couleurAppeleeAllowed ||
                        ((round.declarerPartner != TPlayer.NoPosition.undefined) &&
                                ((playerData.nPartenairePreneurProbable == TPlayer.NoPosition.undefined) ||
                                        ((playerData.cPartenairePreneurProbableCard.value != TCard.Value.trump1) &&
                                                (playerData.cPartenairePreneurProbableCard.rank != TCard.Rank.king)))) ||
                        (wSuit != round.declarerPartnerCard.suit)
                    ) {

                        // couleur non maitre
                        if (!playerData.isMaitreDansLaCouleur[wSuit.value]) {

                            // pas dans une couleur que les defenseurs coupent
                            if (!playerData.defenseCoupe[wSuit.value]) {

                                // pas dans la couleur longue
                                if (wSuit != playerData.couleurLongue) {

                                    val wCardToPlayTemp = strategyPlayCard.playPlusHauteCouleurCard(wSuit)

                                    if (wCardToPlayTemp.value != TCard.Value.undefined) {

                                        // au plus un cavalier
                                        if (wCardToPlayTemp.rank <= TCard.Rank.cavalier) {

                                            // et un cavalier seulement s'il est seul ou avec plus de 3 cartes
                                            if ((wCardToPlayTemp.rank != TCard.Rank.cavalier) ||
                                                (playerData.numOfCardsInCouleur[wSuit.value] == 1) ||
                                                (playerData.numOfCardsInCouleur[wSuit.value] > 3)
                                            ) {

                                                // dans une sequence
                                                if (playerData.numOfSequencesInCouleur[wSuit.value] != 0) {

                                                    // The sequence branch needs at least three cards in
                                                    // a row, topped at five or higher.
                                                    if (playerData.sequenceMaxInCouleur[wSuit.value] >= 3) {

                                                        if (playerData.sequenceMaxRangInCouleur[wSuit.value] >= TCard.Rank.five
                                                        ) {

                                                            // Builds the card at the top of the longest
                                                            // sequence. It then descends to that sequence's
                                                            // lowest card and takes the next card below it.
                                                            val wCardToPlayTemp2 = TCard(wSuit, playerData.sequenceMaxRangInCouleur[wSuit.value])

                                                            if (wCardToPlayTemp2.value !=
                                                                TCard.Value.undefined
                                                            ) {

                                                                val wCardToPlayTemp3 = strategyPlayCard.playPlusBasseSequenceCouleurCard(wCardToPlayTemp2)

                                                                if (wCardToPlayTemp3.value != TCard.Value.undefined) {

                                                                    val wCardToPlayTemp4 = strategyPlayCard.playCouleurInferieurCard(wCardToPlayTemp3)

                                                                    if (wCardToPlayTemp4.value !=
                                                                        TCard.Value.undefined
                                                                    ) {

                                                                        // jouer une petite (10 au plus)
                                                                        if (wCardToPlayTemp4.rank <= TCard.Rank.ten) {

                                                                            // A card at ten or lower is led directly. Anything
                                                                            // higher is swapped for the highest non-honour in
                                                                            // the suit.
                                                                            return wCardToPlayTemp4

                                                                        } else {

                                                                            wCardToPlay = strategyPlayCard.playPlusHauteCouleurNonHonneurCard(wSuit)

                                                                            if (wCardToPlay.value != TCard.Value.undefined) {
                                                                                return wCardToPlay
                                                                            }

                                                                        }

                                                                    }

                                                                }

                                                            }

                                                        }

                                                    }

                                                }

                                                // sinon jouer au-dessus du 5, sous le valet
                                                wCardToPlay = strategyPlayCard.playCouleurSuperieurCard(TCard(wSuit, TCard.Rank.five))

                                                if (wCardToPlay.value != TCard.Value.undefined) {

                                                    // Keeps a card above the five but strictly below the
                                                    // jack. Otherwise the code falls through to the
                                                    // lowest card of the suit.
                                                    if (wCardToPlay.rank < TCard.Rank.jack) {
                                                        return wCardToPlay
                                                    }

                                                }

                                                // ou jouer la petite
                                                wCardToPlay = strategyPlayCard.playPlusBasseCouleurCard(wSuit)

                                                if (wCardToPlay.value != TCard.Value.undefined) {
                                                    // Returning the lowest card ends the method for the
                                                    // first eligible suit. Later suits in the sorted
                                                    // order are never reached.
                                                    return wCardToPlay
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

            // jouer dans une couleur coupee par les defenseurs
            if (!playerData.isDefenseAtoutsEpuises) {

                // joueur qui suit le preneur
                val nextPlayer: TPlayer.NoPosition = TPlayer.NoPosition.nextNoPosition(round.declarer, game.gameType)

                // compter par couleur les defenseurs qui coupent
                var nDefenseur: TPlayer.NoPosition
                // There are four entries, one per colour suit. They are overwritten in the loop
                // below.
                val arSuitNbDefenseursQuiCoupent: Array<TSuitNbDefenseursQuiCoupent> =
                    arrayOf(TSuitNbDefenseursQuiCoupent(), TSuitNbDefenseursQuiCoupent(), TSuitNbDefenseursQuiCoupent(), TSuitNbDefenseursQuiCoupent())
                var wSuitNbDefenseursQuiCoupent: TSuitNbDefenseursQuiCoupent
                // Because 0..loop is inclusive, every seat is visited once, including this player.
                // For example, with four players, i runs from 0 to 3.
                val loop = round.numOfPlayers - 1

                for (wIndexCouleur in TCard.Suit.allColorValues().indices) {

                    val wCouleurDehors = TCard.Suit.allColorValues()[wIndexCouleur]

                    wSuitNbDefenseursQuiCoupent = TSuitNbDefenseursQuiCoupent()

                    wSuitNbDefenseursQuiCoupent.wCouleur = wCouleurDehors

                    wSuitNbDefenseursQuiCoupent.wNbDefenseursQuiCoupent = 0

                    wSuitNbDefenseursQuiCoupent.nFirstPlayerIndex = -1

                    arSuitNbDefenseursQuiCoupent[wIndexCouleur] = wSuitNbDefenseursQuiCoupent

                    // Counting starts from this player's seat, so nFirstPlayerIndex is a distance
                    // in seats from self.
                    nDefenseur = this.player

                    // parcourir tous les joueurs a partir de soi
                    for (i in 0..loop) {

                        if (playerData.joueurType[nDefenseur.value] ==
                            JoueurType.defense
                        ) {

                            // A suit with no cards left outside counts as cut by every defender
                            // who still has trumps.
                            if (playerData.playerCoupe[wCouleurDehors.value][nDefenseur.value] ||
                                (playerData.numOfCardsInCouleurDehors[wCouleurDehors.value] == 0)
                            ) {

                                if (!playerData.isAtoutsEpuises[nDefenseur.value]
                                ) {

                                    wSuitNbDefenseursQuiCoupent.wNbDefenseursQuiCoupent++

                                    if (wSuitNbDefenseursQuiCoupent.nFirstPlayerIndex == -1) {
                                        // Only the first cutting defender in seat order is
                                        // recorded.
                                        wSuitNbDefenseursQuiCoupent.nFirstPlayerIndex = i
                                    }

                                }

                            }

                        }

                        nDefenseur = TPlayer.NoPosition.nextNoPosition(nDefenseur, game.gameType)

                    }

                    // moins de cartes dehors que d'adversaires : les autres coupent
                    if ((playerData.numOfCardsInCouleurDehors[wIndexCouleur] <
                                (round.numOfPlayers - 1))
                    ) {

                        // When fewer cards are out than opponents, some opponents must be void.
                        // For example, with five players and one card out, at least three cannot
                        // follow, so the count is raised to that minimum.
                        if (wSuitNbDefenseursQuiCoupent.wNbDefenseursQuiCoupent <
                            (round.numOfPlayers - 1 -
                                    playerData.numOfCardsInCouleurDehors[wIndexCouleur])
                        ) {

                            wSuitNbDefenseursQuiCoupent.wNbDefenseursQuiCoupent =
                                (round.numOfPlayers - 1 - playerData.numOfCardsInCouleurDehors[wIndexCouleur])

                            // Any value of 256 or more sets this inferred count apart from a real
                            // seat index, which is always below 256.
                            wSuitNbDefenseursQuiCoupent.nFirstPlayerIndex = wIndexCouleur + 256

                        }

                    }

                    // Clamped at zero so that a negative count never reaches the sort.
                    if (wSuitNbDefenseursQuiCoupent.wNbDefenseursQuiCoupent < 0) {
                        wSuitNbDefenseursQuiCoupent.wNbDefenseursQuiCoupent = 0
                    }

                    arSuitNbDefenseursQuiCoupent[wCouleurDehors.value] = wSuitNbDefenseursQuiCoupent

                }

                // The loops below take the suits in the order set by this comparator, not in suit
                // order.
                arSuitNbDefenseursQuiCoupent.sortWith(sorterForSuitByNumOfParDefenseursQuiCoupent())

                // un seul defenseur coupe et le joueur apres le preneur coupe
                for (wCouleurDehors in TCard.Suit.allColorValues()) {

                    val wSuit = arSuitNbDefenseursQuiCoupent[wCouleurDehors.value].wCouleur

                    if (!isCouleurInterdite(wSuit)) {

                        if ((round.gameType != TGameType.players5) ||
                            couleurAppeleeAllowed ||
                            ((round.declarerPartner != TPlayer.NoPosition.undefined) &&
                                    ((playerData.nPartenairePreneurProbable == TPlayer.NoPosition.undefined) ||
                                            ((playerData.cPartenairePreneurProbableCard.value != TCard.Value.trump1) &&
                                                    (playerData.cPartenairePreneurProbableCard.rank != TCard.Rank.king)))) ||
                            (wSuit != round.declarerPartnerCard.suit)
                        ) {

                            // Exactly one defender cuts, and it must be the player seated right
                            // after the declarer.
                            if (arSuitNbDefenseursQuiCoupent[wCouleurDehors.value]
                                    .wNbDefenseursQuiCoupent == 1
                            ) {

                                if ((playerData.playerCoupe[wSuit.value][nextPlayer.value] ||
                                            (playerData.numOfCardsInCouleurDehors[wSuit.value] ==
                                                    0))
                                ) {

                                    if (!playerData.isAtoutsEpuises[nextPlayer.value]
                                    ) {

                                        wCardToPlay = strategyPlayCard.playPlusBasseCouleurCard(wSuit)

                                        if (wCardToPlay.value != TCard.Value.undefined) {

                                            // Led only if the lowest card is at most a jack, so no
                                            // honour above the jack goes to a single cutting
                                            // defender.
                                            if (wCardToPlay.rank <= TCard.Rank.jack) {
                                                return wCardToPlay
                                            }

                                        }

                                    }

                                }

                            }

                        }

                    }

                }

                // sinon jouer la plus basse non honneur dans une couleur coupee
                for (wCouleurDehors in TCard.Suit.allColorValues()) {

                    val wSuit = arSuitNbDefenseursQuiCoupent[wCouleurDehors.value].wCouleur

                    if (!isCouleurInterdite(wSuit)) {

                        if ((round.gameType != TGameType.players5) ||
                            couleurAppeleeAllowed ||
                            ((round.declarerPartner != TPlayer.NoPosition.undefined) &&
                                    ((playerData.nPartenairePreneurProbable == TPlayer.NoPosition.undefined) ||
                                            ((playerData.cPartenairePreneurProbableCard.value != TCard.Value.trump1) &&
                                                    (playerData.cPartenairePreneurProbableCard.rank != TCard.Rank.king)))) ||
                            (wSuit != round.declarerPartnerCard.suit)
                        ) {

                            if (arSuitNbDefenseursQuiCoupent[wCouleurDehors.value]
                                    .wNbDefenseursQuiCoupent > 0
                            ) {

                                // Uses this class's own non-honour helper, not the
                                // strategyPlayCard one.
                                wCardToPlay = playPlusBasseCouleurNonHonneurCard(wSuit)

                                if (wCardToPlay.value != TCard.Value.undefined) {
                                    return wCardToPlay
                                }

                            }

                        }

                    }

                }

                // compter les defenseurs qui ont encore des atouts
                var wNbDefenseursQuiCouperaient = 0

                for (noPlayer in allPlayers) {

                    if (playerData.joueurType[noPlayer.value] ==
                        JoueurType.defense
                    ) {

                        if (!playerData.isAtoutsEpuises[noPlayer.value]) {
                            wNbDefenseursQuiCouperaient++
                        }

                    }

                }

                // The test against zero also guards the division below.
                if (wNbDefenseursQuiCouperaient > 0) {

                    // Compares this hand's trumps with the outside trumps each remaining defender
                    // would hold. For example, with 10 trumps out and 2 defenders, the rule
                    // applies when holding 5 trumps or fewer. Integer division rounds down, so 11
                    // out also gives 5.
                    if ((strategyPlayCard.numOfPlayerAtoutCards() <=
                                (playerData.numOfAtoutsCardsDehors / wNbDefenseursQuiCouperaient))
                    ) {

                        for (wCouleurDehors in TCard.Suit.allColorValues()) {

                            val wSuit = arSuitNbDefenseursQuiCoupent[wCouleurDehors.value]
                                .wCouleur

                            if (!isCouleurInterdite(wSuit)) {

                                if ((round.gameType != TGameType.players5) ||
                                    couleurAppeleeAllowed ||
                                    ((round.declarerPartner != TPlayer.NoPosition.undefined) &&
                                            ((playerData.nPartenairePreneurProbable == TPlayer.NoPosition.undefined) ||
                                                    ((playerData.cPartenairePreneurProbableCard.value != TCard.Value.trump1) &&
                                                            (playerData.cPartenairePreneurProbableCard.rank != TCard.Rank.king)))) ||
                                    (wSuit != round.declarerPartnerCard.suit)
                                ) {

                                    if (arSuitNbDefenseursQuiCoupent[wCouleurDehors.value]
                                            .wNbDefenseursQuiCoupent > 0
                                    ) {

                                        // Any suit with at least one cutting defender qualifies
                                        // here, with no cap on the rank of the card led.
                                        wCardToPlay = strategyPlayCard.playPlusBasseCouleurCard(wSuit)

                                        if (wCardToPlay.value != TCard.Value.undefined) {
                                            return wCardToPlay
                                        }

                                    }

                                }

                            }

                        }

                    }

                }

            }

            // jouer une maitre
            wCardToPlay = playAttaqueCouleurMaitreCard(true, true)

            // The master card is kept unless it sits in the candidate cavalier's suit context. The
            // exception applies when the cavalier is held with the king, without the queen, while
            // neither king nor queen has been played and that suit is not forbidden.
            if (wCardToPlay.value != TCard.Value.undefined) {

                // sauf avec un cavalier a faire tomber sous roi (sans dame) encore en jeu
                if ((wCardPlusHauteCouleur.value == TCard.Value.undefined) ||
                    (wCardPlusHauteCouleur.rank != TCard.Rank.cavalier) ||
                    (!playerData.hasCardInCouleur[wCardToPlay.suit.value][TCard.Rank.cavalier.value]) ||
                    (!playerData.hasCardInCouleur[wCardToPlay.suit.value][TCard.Rank.king.value]) ||
                    playerData.hasCardInCouleur[wCardToPlay.suit.value][TCard.Rank.queen.value] ||
                    isCardPlayed[TCard(wCardToPlay.suit, TCard.Rank.king).value.value] ||
                    isCardPlayed[TCard(wCardToPlay.suit, TCard.Rank.queen).value.value] ||
                    isCouleurInterdite(wCardPlusHauteCouleur.suit)
                ) {

                    return wCardToPlay

                } else {

                    // In that case the lowest card of the cavalier's suit is led instead, so the
                    // cavalier stays in hand.
                    wCardToPlay = strategyPlayCard.playPlusBasseCouleurCard(wCardPlusHauteCouleur.suit)

                    if (wCardToPlay.value != TCard.Value.undefined) {
                        return wCardToPlay
                    }

                }

            }

            // jouer un atout si l'attaque ne coupe aucune couleur
            var bAttaqueCoupe = false

            // A cut by the attack in any one suit blocks the trump lead.
            for (wCouleurDehors in TCard.Suit.allColorValues()) {

                if (playerData.attaqueCoupe[wCouleurDehors.value]) {

                    bAttaqueCoupe = true
                    break

                }

            }

            if (!bAttaqueCoupe) {

                // The trump lead needs seven trumps, or six together with the excuse. It plays
                // above the 10 of trumps.
                if ((strategyPlayCard.numOfPlayerAtoutCards() >= 7) ||
                    (playerData.hasExcuse && (strategyPlayCard.numOfPlayerAtoutCards() >= 6))
                ) {

                    wCardToPlay = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.TrumpRank.trump10))

                    if (wCardToPlay.value != TCard.Value.undefined) {
                        return wCardToPlay
                    }

                }

            }

        }

        // pas de coupe : jouer dans une couleur sans honneur
        if (playerData.numOfCoupes == 0) {

            var wNumOfRolGuardSec = 0
            var wNumOfHandigards = 0
            var wNumOfCouleurNonVides = 0

            wNumOfRolGuardSec = 0
            wNumOfHandigards = 0
            wNumOfCouleurNonVides = 0

            for (wSuit in TCard.Suit.allColorValues()) {

                if (strategyPlayCard.numOfPlayerCardsInCouleur(wSuit) > 0
                ) {

                    wNumOfCouleurNonVides++

                }

                // A suit with a king, or with queen plus cavalier, counts as held. The else branch
                // counts suits without honours that the defence does not cut, where a bare
                // cavalier still counts as without honour.
                if (playerData.hasCardInCouleur[wSuit.value][TCard.Rank.king.value] ||
                    (playerData.hasCardInCouleur[wSuit.value][TCard.Rank.queen.value] &&
                            playerData.hasCardInCouleur[wSuit.value][TCard.Rank.cavalier.value])
                ) {

                    wNumOfRolGuardSec++

                } else if (!playerData.hasCardInCouleur[wSuit.value][TCard.Rank.king.value] &&
                    !playerData.hasCardInCouleur[wSuit.value][TCard.Rank.queen.value] &&
                    (!playerData.hasCardInCouleur[wSuit.value][TCard.Rank.cavalier.value] ||
                            playerData.numOfCardsInCouleur[wSuit.value] == 1) &&
                    (!playerData.defenseCoupe[wSuit.value])
                ) {

                    wNumOfHandigards++

                }

            }

            // Applies when the held suits cover every non-empty suit that is not honourless.
            if (wNumOfRolGuardSec >= (wNumOfCouleurNonVides - wNumOfHandigards)) {

                if (wNumOfHandigards >= 1) {

                    // deux couleurs sans honneur
                    if (wNumOfHandigards == 2) {

                        // True when suit index 0 holds 3, 7, 11 and so on cards, that is, when the
                        // count plus one is a multiple of four.
                        if (((playerData.numOfCardsInCouleur[0] +
                                    1) % 4) == 0
                        ) {

                            // Reversing the sorted order tries the shortest suits first, limited
                            // to two cards or fewer.
                            val wCouleursTriees = playerData.couleursTrieesParLongueur.reversed()

                            // les couleurs courtes d'abord
                            for (wCouleurPlusLongue in wCouleursTriees) {

                                if (!isCouleurInterdite(wCouleurPlusLongue)) {

                                    if ((round.gameType != TGameType.players5) ||
                                        couleurAppeleeAllowed ||
                                        ((round.declarerPartner != TPlayer.NoPosition.undefined) &&
                                                ((playerData.nPartenairePreneurProbable == TPlayer.NoPosition.undefined) ||
                                                        ((playerData.cPartenairePreneurProbableCard.value != TCard.Value.trump1) &&
                                                                (playerData.cPartenairePreneurProbableCard.rank != TCard.Rank.king)))) ||
                                        (wCouleurPlusLongue != round.declarerPartnerCard.suit)
                                    ) {

                                        if ((!playerData.isMaitreDansLaCouleur[wCouleurPlusLongue.value]) &&
                                            (!playerData.defenseCoupe[wCouleurPlusLongue.value]) &&
                                            (!playerData.hasCardInCouleur[wCouleurPlusLongue.value][TCard.Rank.king.value]) &&
                                            (!playerData.hasCardInCouleur[wCouleurPlusLongue.value][TCard.Rank.queen.value] ||
                                                    !playerData.hasCardInCouleur[wCouleurPlusLongue.value][TCard.Rank.cavalier.value])
                                        ) {

                                            if ((playerData.numOfCardsInCouleur[wCouleurPlusLongue.value] <=
                                                2) &&
                                                (wCouleurPlusLongue != playerData.couleurLongue)
                                            ) {

                                                wCardToPlay = strategyPlayCard.playPlusHauteCouleurCard(wCouleurPlusLongue)

                                                if (wCardToPlay.value != TCard.Value.undefined) {

                                                    // Here a cavalier is led only when it is alone in
                                                    // the suit.
                                                    if ((wCardToPlay.rank <= TCard.Rank.cavalier) &&
                                                        ((wCardToPlay.rank != TCard.Rank.cavalier) ||
                                                                (playerData.numOfCardsInCouleur[wCouleurPlusLongue.value] == 1))
                                                    ) {

                                                        // dans une sequence
                                                        if (((playerData.numOfSequencesInCouleur[wCouleurPlusLongue.value] != 0) &&
                                                                    (playerData.sequenceMaxInCouleur[wCouleurPlusLongue.value] >= 3) &&
                                                                    (playerData.sequenceMaxRangInCouleur[wCouleurPlusLongue.value] >= TCard.Rank.five))
                                                        ) {

                                                            val wCardToPlayTemp2 = TCard(wCouleurPlusLongue, playerData.sequenceMaxRangInCouleur[wCouleurPlusLongue.value])

                                                            if (wCardToPlayTemp2.value != TCard.Value.undefined) {

                                                                val wCardToPlayTemp3 = strategyPlayCard.playPlusBasseSequenceCouleurCard(wCardToPlayTemp2)

                                                                if (wCardToPlayTemp3.value != TCard.Value.undefined) {

                                                                    val wCardToPlayTemp4 = strategyPlayCard.playCouleurInferieurCard(wCardToPlayTemp3)

                                                                    if (wCardToPlayTemp4.value != TCard.Value.undefined) {

                                                                        // jouer une petite (10 au plus)
                                                                        if (wCardToPlayTemp4.rank <= TCard.Rank.ten
                                                                        ) {
                                                                            return wCardToPlayTemp4
                                                                        } else {

                                                                            wCardToPlay = strategyPlayCard.playPlusHauteCouleurNonHonneurCard(wCouleurPlusLongue)

                                                                            if (wCardToPlay.value != TCard.Value.undefined) {
                                                                                return wCardToPlay
                                                                            }

                                                                        }

                                                                    }

                                                                }

                                                            }

                                                        }

                                                        // ou jouer au-dessus du 5, sous le valet
                                                        wCardToPlay = strategyPlayCard.playCouleurSuperieurCard(TCard(wCouleurPlusLongue, TCard.Rank.five))

                                                        if (wCardToPlay.value != TCard.Value.undefined) {

                                                            if (wCardToPlay.rank < TCard.Rank.jack) {

                                                                return wCardToPlay

                                                            }

                                                        }

                                                        // ou jouer la petite
                                                        wCardToPlay = strategyPlayCard.playPlusBasseCouleurCard(wCouleurPlusLongue)

                                                        if (wCardToPlay.value != TCard.Value.undefined) {
                                                            return wCardToPlay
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

                    // puis par ordre de longueur
                    val wCouleursTrieesParLongueur = playerData.couleursTrieesParLongueur

                    // The fallback goes back to longest-first order, with no limit on length.
                    for (wCouleurPlusLongue in wCouleursTrieesParLongueur) {

                        if (!isCouleurInterdite(wCouleurPlusLongue)) {

                            if ((round.gameType != TGameType.players5) ||
                                couleurAppeleeAllowed ||
                                ((round.declarerPartner != TPlayer.NoPosition.undefined) &&
                                        ((playerData.nPartenairePreneurProbable == TPlayer.NoPosition.undefined) ||
                                                ((playerData.cPartenairePreneurProbableCard.value != TCard.Value.trump1) &&
                                                        (playerData.cPartenairePreneurProbableCard.rank != TCard.Rank.king)))) ||
                                (wCouleurPlusLongue != round.declarerPartnerCard.suit)
                            ) {

                                if (!playerData.isMaitreDansLaCouleur[wCouleurPlusLongue.value]) {

                                    if (!playerData.defenseCoupe[wCouleurPlusLongue.value]) {

                                        if ((!playerData.hasCardInCouleur[wCouleurPlusLongue.value][TCard.Rank.king.value]) &&
                                            (!playerData.hasCardInCouleur[wCouleurPlusLongue.value][TCard.Rank.queen.value] ||
                                                    !playerData.hasCardInCouleur[wCouleurPlusLongue.value][TCard.Rank.cavalier.value])
                                        ) {

                                            if (wCouleurPlusLongue != playerData.couleurLongue
                                            ) {

                                                wCardToPlay = strategyPlayCard.playPlusHauteCouleurCard(wCouleurPlusLongue)

                                                if (wCardToPlay.value != TCard.Value.undefined) {

                                                    if ((wCardToPlay.rank <= TCard.Rank.cavalier) &&
                                                        ((wCardToPlay.rank != TCard.Rank.cavalier) ||
                                                                (playerData.numOfCardsInCouleur[wCouleurPlusLongue.value] == 1))
                                                    ) {

                                                        // dans une sequence
                                                        if (((playerData.numOfSequencesInCouleur[wCouleurPlusLongue.value] != 0) &&
                                                                    (playerData.sequenceMaxInCouleur[wCouleurPlusLongue.value] >= 3) &&
                                                                    (playerData.sequenceMaxRangInCouleur[wCouleurPlusLongue.value] >= TCard.Rank.five))
                                                        ) {

                                                            val wCardToPlayTemp2 = TCard(wCouleurPlusLongue, playerData.sequenceMaxRangInCouleur[wCouleurPlusLongue.value])

                                                            if (wCardToPlayTemp2.value != TCard.Value.undefined) {

                                                                val wCardToPlayTemp3 = strategyPlayCard.playPlusBasseSequenceCouleurCard(wCardToPlayTemp2)

                                                                if (wCardToPlayTemp3.value != TCard.Value.undefined) {

                                                                    val wCardToPlayTemp4 = strategyPlayCard.playCouleurInferieurCard(wCardToPlayTemp3)

                                                                    if (wCardToPlayTemp4.value != TCard.Value.undefined) {

                                                                        // jouer une petite (10 au plus)
                                                                        if (wCardToPlayTemp4.rank <= TCard.Rank.ten
                                                                        ) {

                                                                            return wCardToPlayTemp4

                                                                        } else {

                                                                            wCardToPlay = strategyPlayCard.playPlusHauteCouleurNonHonneurCard(wCouleurPlusLongue)

                                                                            if (wCardToPlay.value != TCard.Value.undefined) {
                                                                                return wCardToPlay
                                                                            }

                                                                        }

                                                                    }

                                                                }

                                                            }

                                                        }

                                                        // ou jouer au-dessus du 5, sous le valet
                                                        wCardToPlay = strategyPlayCard.playCouleurSuperieurCard(TCard(wCouleurPlusLongue, TCard.Rank.five))

                                                        if (wCardToPlay.value != TCard.Value.undefined) {

                                                            if (wCardToPlay.rank < TCard.Rank.jack) {

                                                                return wCardToPlay

                                                            }

                                                        }

                                                        // ou jouer la petite
                                                        wCardToPlay = strategyPlayCard.playPlusBasseCouleurCard(wCouleurPlusLongue)

                                                        if (wCardToPlay.value != TCard.Value.undefined) {
                                                            return wCardToPlay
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

        // compter les couleurs tenues (maitres ou honneurs tous tombes) et les couleurs sans honneur
        var wNumOfRolGuardSec = 0

        var wNumOfHandigards = 0

        var wNumOfKoncGagnants = 0

        wNumOfRolGuardSec = 0
        wNumOfHandigards = 0
        wNumOfKoncGagnants = 0

        // Counts the non-empty suits, then splits them into suits mastered or with all three
        // honours gone, and honourless suits. Masters are tested first, so a mastered suit is
        // never counted as honourless.
        for (wSuit in TCard.Suit.allColorValues()) {

            if (strategyPlayCard.numOfPlayerCardsInCouleur(wSuit) >= 1
            ) {

                wNumOfKoncGagnants++

                if (playerData.isMaitreDansLaCouleur[wSuit.value]) {

                    wNumOfRolGuardSec++

                } else if (!playerData.hasCardInCouleur[wSuit.value][TCard.Rank.king.value] &&
                    !playerData.hasCardInCouleur[wSuit.value][TCard.Rank.queen.value] &&
                    (!playerData.hasCardInCouleur[wSuit.value][TCard.Rank.cavalier.value] ||
                            playerData.numOfCardsInCouleur[wSuit.value] == 1) &&
                    (!playerData.defenseCoupe[wSuit.value])
                ) {

                    wNumOfHandigards++

                } else if (isCardPlayed[TCard(wSuit, TCard.Rank.king).value.value] &&
                    isCardPlayed[TCard(wSuit, TCard.Rank.queen).value.value] &&
                    isCardPlayed[TCard(wSuit, TCard.Rank.cavalier).value.value]
                ) {

                    wNumOfRolGuardSec++

                }

            }

        }

        for (wSuit in TCard.Suit.allColorValues()) {

            if (strategyPlayCard.numOfPlayerCardsInCouleur(wSuit) >= 1) {

                wNumOfKoncGagnants++

                if (playerData.isMaitreDansLaCouleur[wSuit.value]) {

                    wNumOfRolGuardSec++

                } else if (!playerData.hasCardInCouleur[wSuit.value][TCard.Rank.king.value] &&
                    !playerData.hasCardInCouleur[wSuit.value][TCard.Rank.queen.value] &&
                    (!playerData.hasCardInCouleur[wSuit.value][TCard.Rank.cavalier.value] ||
                            playerData.numOfCardsInCouleur[wSuit.value] == 1) &&
                    (!playerData.defenseCoupe[wSuit.value])
                ) {

                    wNumOfHandigards++

                } else if (isCardPlayed[TCard(wSuit, TCard.Rank.king).value.value] &&
                    isCardPlayed[TCard(wSuit, TCard.Rank.queen).value.value] &&
                    isCardPlayed[TCard(wSuit, TCard.Rank.cavalier).value.value]
                ) {

                    wNumOfRolGuardSec++

                }

            }

        }

        // Applies when every non-empty suit is either held or honourless, and at least one is
        // honourless.
        if (wNumOfKoncGagnants - wNumOfRolGuardSec == wNumOfHandigards
            &&
            wNumOfHandigards >= 1
        ) {

            // jouer la plus longue
            for (wCouleurPlusLongue in playerData.couleursTrieesParLongueur) {

                if (!isCouleurInterdite(wCouleurPlusLongue)) {

                    if ((round.gameType != TGameType.players5) ||
                        couleurAppeleeAllowed ||
                        ((round.declarerPartner != TPlayer.NoPosition.undefined) &&
                                ((playerData.nPartenairePreneurProbable == TPlayer.NoPosition.undefined) ||
                                        ((playerData.cPartenairePreneurProbableCard.value != TCard.Value.trump1) &&
                                                (playerData.cPartenairePreneurProbableCard.rank != TCard.Rank.king)))) ||
                        (wCouleurPlusLongue != round.declarerPartnerCard.suit)
                    ) {

                        if (!playerData.isMaitreDansLaCouleur[wCouleurPlusLongue.value]) {

                            if (!playerData.defenseCoupe[wCouleurPlusLongue.value]) {

                                if (!playerData.hasCardInCouleur[wCouleurPlusLongue.value][TCard.Rank.king.value]) {

                                    if (!playerData.hasCardInCouleur[wCouleurPlusLongue.value][TCard.Rank.queen.value] ||
                                        !playerData.hasCardInCouleur[wCouleurPlusLongue.value][TCard.Rank.cavalier.value]
                                    ) {

                                        // At least one of king, queen or cavalier must still be
                                        // unplayed for the suit to be worth leading.
                                        if ((!isCardPlayed[TCard(wCouleurPlusLongue, TCard.Rank.king).value.value]) ||
                                            (!isCardPlayed[TCard(wCouleurPlusLongue, TCard.Rank.queen).value.value]) ||
                                            (!isCardPlayed[TCard(wCouleurPlusLongue, TCard.Rank.cavalier).value.value])
                                        ) {

                                            if (wCouleurPlusLongue != playerData.couleurLongue
                                            ) {

                                                wCardToPlay = strategyPlayCard.playPlusHauteCouleurCard(wCouleurPlusLongue)

                                                if (wCardToPlay.value != TCard.Value.undefined) {

                                                    if ((wCardToPlay.rank <= TCard.Rank.cavalier) &&
                                                        ((wCardToPlay.rank != TCard.Rank.cavalier) ||
                                                                (playerData.numOfCardsInCouleur[wCouleurPlusLongue.value] == 1))
                                                    ) {

                                                        if (((playerData.numOfSequencesInCouleur[wCouleurPlusLongue.value] != 0) &&
                                                                    (playerData.sequenceMaxInCouleur[wCouleurPlusLongue.value] >= 3) &&
                                                                    (playerData.sequenceMaxRangInCouleur[wCouleurPlusLongue.value] >= TCard.Rank.five))
                                                        ) {

                                                            val wCardToPlayTemp2 = TCard(wCouleurPlusLongue, playerData.sequenceMaxRangInCouleur[wCouleurPlusLongue.value])

                                                            if (wCardToPlayTemp2.value != TCard.Value.undefined) {

                                                                val wCardToPlayTemp3 = strategyPlayCard.playPlusBasseSequenceCouleurCard(wCardToPlayTemp2)

                                                                if (wCardToPlayTemp3.value != TCard.Value.undefined) {

                                                                    val wCardToPlayTemp4 = strategyPlayCard.playCouleurInferieurCard(wCardToPlayTemp3)

                                                                    if (wCardToPlayTemp4.value != TCard.Value.undefined) {

                                                                        // jouer une petite (10 au plus)
                                                                        if (wCardToPlayTemp4.rank <= TCard.Rank.ten
                                                                        ) {
                                                                            return wCardToPlayTemp4
                                                                        } else {

                                                                            wCardToPlay = strategyPlayCard.playPlusHauteCouleurNonHonneurCard(wCouleurPlusLongue)

                                                                            if (wCardToPlay.value != TCard.Value.undefined) {
                                                                                return wCardToPlay
                                                                            }

                                                                        }

                                                                    }

                                                                }

                                                            }

                                                        }

                                                        // puis au-dessus du 5 si aucun pli dans la couleur
                                                        if (playerData.numOfPlisInCouleur[wCouleurPlusLongue.value] ==
                                                            0
                                                        ) {

                                                            // The card above the five is tried only if no trick
                                                            // has been played in the suit yet. Otherwise the
                                                            // lowest card is led.
                                                            wCardToPlay = strategyPlayCard.playCouleurSuperieurCard(TCard(wCouleurPlusLongue, TCard.Rank.five))

                                                            if (wCardToPlay.value != TCard.Value.undefined) {

                                                                if (wCardToPlay.rank < TCard.Rank.jack) {
                                                                    return wCardToPlay
                                                                }

                                                            }

                                                        }

                                                        // puis la petite
                                                        wCardToPlay = strategyPlayCard.playPlusBasseCouleurCard(wCouleurPlusLongue)

                                                        if (wCardToPlay.value != TCard.Value.undefined) {
                                                            return wCardToPlay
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

        // faire les atouts si jamais entame atout et au moins 8 atouts
        if (playerData.numOfTimesAtoutEntame[(this.player.value)] == 0
        ) {

            // The excuse is not counted here. With it, eight trumps are still needed.
            if ((playerData.numOfAtoutsHorsExcuse >= 8)
            ) {

                var bFairesAtouts = false
                var wNumOfRoisOuDames = 0

                for (wSuit in TCard.Suit.allColorValues()) {

                    // King, queen-cavalier or queen-jack each count as one strong suit, and three
                    // such suits are needed. Failing that, two kings are enough.
                    if (playerData.hasCardInCouleur[wSuit.value][TCard.Rank.king.value]
                        ||
                        ((playerData.hasCardInCouleur[wSuit.value][TCard.Rank.queen.value]) &&
                                (playerData.hasCardInCouleur[wSuit.value][TCard.Rank.cavalier.value])) ||
                        ((playerData.hasCardInCouleur[wSuit.value][TCard.Rank.queen.value]) &&
                                (playerData.hasCardInCouleur[wSuit.value][TCard.Rank.jack.value]))
                    ) {

                        wNumOfRoisOuDames++

                    }

                }

                if (wNumOfRoisOuDames >= 3) {

                    bFairesAtouts = true

                }

                // ou au moins 2 rois
                if (!bFairesAtouts) {

                    wNumOfRoisOuDames = 0

                    for (wSuit in TCard.Suit.allColorValues()) {

                        if (playerData.hasCardInCouleur[wSuit.value][TCard.Rank.king.value]
                        ) {

                            wNumOfRoisOuDames++

                        }

                    }

                    if (wNumOfRoisOuDames >= 2) {

                        bFairesAtouts = true

                    }

                }

                // Never applies while holding the petit, so the petit is not exposed by leading
                // trumps.
                if (!playerData.hasPetit &&
                    bFairesAtouts
                ) {

                    // au moins 5 atouts moyens : jouer au-dessus du 11
                    if (playerData.numOfAtoutsMoyens >= 5) {

                        // With five or more middle trumps, the lead goes above the 11.
                        wCardToPlay = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.TrumpRank.trump11))

                        if (wCardToPlay.value != TCard.Value.undefined) {
                            return wCardToPlay
                        }

                    } else { // sinon jouer un atout inf

                        wCardToPlay = strategyPlayCard.playAtoutInferieurCard(TCard(TCard.TrumpRank.trump10))

                        if (wCardToPlay.value != TCard.Value.undefined) {

                            // Accepted only below the 15 of trumps. Otherwise the code falls
                            // through to the next try.
                            if (wCardToPlay.trumpRank < TCard.TrumpRank.trump15) {

                                return wCardToPlay

                            }

                        }

                    }

                    wCardToPlay = strategyPlayCard.playAtoutInferieurCard(TCard(TCard.TrumpRank.trump11))

                    if (wCardToPlay.value != TCard.Value.undefined) {

                        // Accepted only above the 6 of trumps, so the small trumps are kept.
                        if (wCardToPlay.trumpRank > TCard.TrumpRank.trump6) {

                            return wCardToPlay

                        }

                    }

                }

            }

        }

        // No rule applied, so the caller must choose the card.
        return TCard(TCard.Value.undefined)
    }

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

    /**
     * Picks the lead for an attacking player from their long suit; couleurAppeleeAllowed controls
     * whether, at 5 players, the called card's suit may be led. Every branch that finds nothing
     * suitable ends in a card with value undefined, so callers must test for that rather than
     * expect a playable card.
     */
    private fun playAttaqueCouleurLongueCard(couleurAppeleeAllowed: Boolean): TCard {
        var card: TCard
        var couleurLongue: TCard.Suit = playerData.couleurLongue

        // No long suit known: nothing to lead from it, so the caller must fall back on another
        // strategy.
        if (couleurLongue == TCard.Suit.undefined) {
            return TCard(TCard.Value.undefined)
        }
        if (isCouleurInterdite(couleurLongue)) {
            return TCard(TCard.Value.undefined)
        }

        // 5 joueurs: ne pas mener la couleur de la carte appelee si ce n'est pas permis
        if (round.gameType == TGameType.players5) {
            // At 5 players the called suit is avoided when not allowed and the partner is still
            // unknown, or when the probable partner was inferred from the Petit or a king; leading
            // it then could help a defender find the partner.
            if (!couleurAppeleeAllowed
                && (round.declarerPartner == TPlayer.NoPosition.undefined
                        || (playerData.nPartenairePreneurProbable != TPlayer.NoPosition.undefined
                            && (playerData.cPartenairePreneurProbableCard.value == TCard.Value.trump1
                                || playerData.cPartenairePreneurProbableCard.rank == TCard.Rank.king)))
                && couleurLongue == round.declarerPartnerCard.suit) {
                return TCard(TCard.Value.undefined)
            }
        }

        // cas ou un defenseur a signale son jeu dans la couleur longue: jouer plutot une autre couleur
        // d'au moins 3 cartes avec une reprise de main
        for (i in allPlayers) {
            // Only the first defender other than this player who signalled in the long suit is
            // considered, because the loop breaks right after handling them, whether or not a
            // switch of suit happened.
            if ((playerData.joueurType[i.value] == JoueurType.defense)
                && (i != player)
                && playerData.signalDefenseSurJeuAttaquantDescendant[couleurLongue.value][i.value]) {
                // Switch only while at least as many of the suit remain outside as this player
                // holds, and when the Petit does not need protecting (not held, already played, or
                // meant to be led to the end).
                if (playerData.numOfCardsInCouleurDehors[couleurLongue.value] >= strategyPlayCard.numOfPlayerCardsInCouleur(
                        couleurLongue
                    ) && (!playerData.hasPetit || isCardPlayed[TCard.Value.trump1.value] || playerSavedData.menerPetitAuBout)) {
                    // Walks the suits in reverse order of the length-sorted list, looking for
                    // another suit with at least 3 cards counting the discard, a way back into the
                    // hand, and a card still in hand; the first match replaces the long suit for
                    // everything below.
                    for (maxReprises in playerData.couleursAvecEcartTrieesParLongueur.reversed()) {
                        if ((maxReprises != couleurLongue)
                            && (playerData.numOfCardsInCouleurAvecEcart[maxReprises.value] >= 3)
                            && (playerData.numOfReprisesDeMainInCouleur[maxReprises.value] > 0)
                            && (strategyPlayCard.numOfPlayerCardsInCouleur(maxReprises) > 0)) {
                            couleurLongue = maxReprises
                            break
                        }
                    }
                }
                break
            }
        }

        // couleur longue non maitre
        if (!playerData.isMaitreDansLaCouleur[couleurLongue.value]) {
            // Any defender ready to trump the long suit makes it risky to lead honours there.
            var isDefenseAdversairePretACoupe = false
            for (nAdv in allPlayers) {
                if (playerData.joueurType[nAdv.value] == JoueurType.defense
                    && playerData.playerPretACouper[couleurLongue.value][nAdv.value]) {
                    isDefenseAdversairePretACoupe = true
                    break
                }
            }

            // Honour-combination leads are tried only when no defender trumps or is ready to trump
            // the suit, unless the defence has run out of trumps.
            if ((!playerData.defenseCoupe[couleurLongue.value] && !isDefenseAdversairePretACoupe) || playerData.isDefenseAtoutsEpuises) {
                // 5 joueurs: couleur de la carte appelee, pas encore jouee et pas dans mon jeu
                if (game.gameType == TGameType.players5
                    && round.declarerPartnerCard.value != TCard.Value.undefined
                    && couleurLongue == round.declarerPartnerCard.suit
                    && !isCardPlayed[round.declarerPartnerCard.value.value]
                    && !hasPlayerGotCard(round.declarerPartnerCard)
                    && playerData.numOfPlisInCouleur[couleurLongue.value] == 0) {
                    // The called card is still out and not in hand: with 6 or fewer cards in the
                    // suit (discard included) or 9+ trumps, lead the top honour to draw it out;
                    // otherwise lead low, up to the jack.
                    if (playerData.numOfCardsInCouleurAvecEcart[couleurLongue.value] <= 6 || playerData.numOfAtouts >= 9) {
                        card = strategyPlayCard.playPlusHautHonneurCouleurCard(couleurLongue)
                        if (card.value != TCard.Value.undefined) {
                            return card
                        }
                    }
                    card = strategyPlayCard.playPlusBasseCouleurCard(couleurLongue)
                    if (card.value != TCard.Value.undefined && card.rank <= TCard.Rank.jack) {
                        return card
                    }
                }

                // Dame, Cavalier et Valet: mener le valet
                if (playerData.hasCardInCouleur[couleurLongue.value][TCard.Rank.queen.value]
                    && playerData.hasCardInCouleur[couleurLongue.value][TCard.Rank.cavalier.value]
                    && playerData.hasCardInCouleur[couleurLongue.value][TCard.Rank.jack.value]
                    && !isCardPlayed[TCard(couleurLongue, TCard.Rank.queen).value.value]
                    && !isCardPlayed[TCard(couleurLongue, TCard.Rank.cavalier).value.value]
                    && !isCardPlayed[TCard(
                        couleurLongue,
                        TCard.Rank.jack
                    ).value.value]) {
                    // Queen-cavalier-jack all held and unplayed: the jack leads the sequence and
                    // keeps the two higher cards.
                    return TCard(
                        couleurLongue, TCard.Rank.jack
                    )
                }

                // Dame et Cavalier: mener le cavalier
                if (playerData.hasCardInCouleur[couleurLongue.value][TCard.Rank.queen.value]
                    && playerData.hasCardInCouleur[couleurLongue.value][TCard.Rank.cavalier.value]
                    && playerData.numOfCardsInCouleurAvecEcart[couleurLongue.value] <= 6) {
                    // Applies only with 6 or fewer cards in the suit counting the discard; longer
                    // holdings fall through to the later rules.
                    if (!isCardPlayed[TCard(couleurLongue, TCard.Rank.queen).value.value]
                        && !isCardPlayed[TCard(
                            couleurLongue, TCard.Rank.cavalier
                        ).value.value]) {
                        return TCard(
                            couleurLongue, TCard.Rank.cavalier
                        )
                    }
                }

                // Dame et Valet: au premier tour, mener une carte du 7 au-dessous du valet, sinon le valet
                if (playerData.hasCardInCouleur[couleurLongue.value][TCard.Rank.queen.value]
                    && playerData.hasCardInCouleur[couleurLongue.value][TCard.Rank.jack.value]
                    && playerData.numOfCardsInCouleur[couleurLongue.value] <= 6) {
                    if (!isCardPlayed[TCard(
                            couleurLongue, TCard.Rank.queen
                        ).value.value]) {
                        // On the first round of the suit, lead the best card below the jack that
                        // is at least a 7 before giving up the jack.
                        if (playerData.numOfPlisInCouleur[couleurLongue.value] == 0) {
                            val brelocheJack: TCard =
                                strategyPlayCard.playCouleurInferieurCard(TCard(
                                    couleurLongue, TCard.Rank.jack
                                ))
                            if (brelocheJack.value != TCard.Value.undefined && brelocheJack.rank >= TCard.Rank.seven) {
                                return brelocheJack
                            }
                        }
                        if (!isCardPlayed[TCard(couleurLongue, TCard.Rank.jack).value.value]) {
                            return TCard(couleurLongue, TCard.Rank.jack)
                        }
                    }
                }

                // Cavalier et Valet
                if (playerData.hasCardInCouleur[couleurLongue.value][TCard.Rank.cavalier.value]
                    && playerData.hasCardInCouleur[couleurLongue.value][TCard.Rank.jack.value]
                    && playerData.numOfCardsInCouleur[couleurLongue.value] <= 6) {
                    if (!isCardPlayed[TCard(
                            couleurLongue, TCard.Rank.cavalier
                        ).value.value]) {
                        if (!isCardPlayed[TCard(couleurLongue, TCard.Rank.jack).value.value]) {
                            // mener 9 ou 10 seulement
                            card = strategyPlayCard.playCouleurSuperieurCard(
                                TCard(
                                    couleurLongue, TCard.Rank.eight
                                )
                            )
                            // The card found above the 8 is taken only if it is a 9 or 10; a
                            // higher result is left for the later rules.
                            if (card.value != TCard.Value.undefined && card.rank <= TCard.Rank.ten) {
                                return card
                            }
                        }
                    }
                }

                // Repeats the trump check without the ready-to-trump test, so these leads still
                // apply when only the ready-to-trump condition blocked the outer test... within
                // the outer block both hold, so it guards the same cases.
                if (!playerData.defenseCoupe[couleurLongue.value] || playerData.isDefenseAtoutsEpuises) {
                    // cas d'une sequence d'au moins 3 cartes dont la plus haute est au moins le 5
                    if ((playerData.numOfSequencesInCouleur[couleurLongue.value] != 0)
                        && (playerData.sequenceMaxInCouleur[couleurLongue.value] >= 3)
                        && (playerData.sequenceMaxRangInCouleur[couleurLongue.value] >= TCard.Rank.five)
                        && ((playerData.sequenceMaxRangInCouleur[couleurLongue.value].value + 2) - playerData.sequenceMaxInCouleur[couleurLongue.value]
                                >= 0)) {
                        // Example: a longest sequence of 3 topped by the 7 gives 7 + 2 - 3 >= 0;
                        // the lowest card of that sequence is led if it is below the jack.
                        var card3 = TCard(
                            couleurLongue,
                            playerData.sequenceMaxRangInCouleur[couleurLongue.value]
                        )
                        card = strategyPlayCard.playPlusBasseSequenceCouleurCard(card3)
                        if ((card.value != TCard.Value.undefined) && (card.rank < TCard.Rank.jack)) {
                            return card
                        } else {
                            // pas de plus basse sequence, jouer plus haute non honneur
                            card3 = strategyPlayCard.playPlusHauteCouleurNonHonneurCard(couleurLongue)
                            if (card3.value != TCard.Value.undefined) {
                                return card3
                            }
                        }
                    }

                    // carte au-dessus du 5, jusqu'au 10
                    card = strategyPlayCard.playCouleurSuperieurCard(
                        TCard(
                            couleurLongue, TCard.Rank.five
                        )
                    )
                    // Lead a middle spot card above the 5, but never above the 10.
                    if (card.value != TCard.Value.undefined && card.rank <= TCard.Rank.ten) {
                        return card
                    }
                }

                // une seule carte superieure a ma plus haute: jouer la plus basse de la sequence au-dessous
                card = strategyPlayCard.playPlusHauteCouleurCard(couleurLongue)
                if (card.value != TCard.Value.undefined) {
                    // Exactly one outstanding card beats my highest: lead the lowest of the
                    // sequence just below it, keeping the top card, as long as that card is below
                    // the jack.
                    if (strategyPlayCard.getNumOfCouleurSuperieurCards(card) == 1) {
                        var card2 = strategyPlayCard.playCouleurInferieurCard(card)
                        if (card2.value != TCard.Value.undefined) {
                            card2 = strategyPlayCard.playPlusBasseSequenceCouleurCard(card2)
                            if ((card2.value != TCard.Value.undefined) && (card2.rank < TCard.Rank.jack)) {
                                return card2
                            }
                        }
                    }
                }
            }

            card = strategyPlayCard.playPlusBasseCouleurCard(couleurLongue)
            if (card.value != TCard.Value.undefined && card.rank <= TCard.Rank.jack) {
                return card
            }
            // With more than 3 cards in the suit the lowest is led even above the jack; with 3 or
            // fewer the method gives up and returns undefined.
            if (playerData.numOfCardsInCouleur[couleurLongue.value] > 3) {
                val card1 = strategyPlayCard.playPlusBasseCouleurCard(couleurLongue)
                if (card1.value != TCard.Value.undefined) {
                    return card1
                }
            }
        } else {
            // couleur longue maitre
            if (pli >= 8 && !playerData.isMaitreEnAtout && playerData.numOfAtoutsCardsDehors > strategyPlayCard.numOfPlayerAtoutCards()) {
                // compter les autres couleurs maitres sans suite maitre
                var numOfOtherMasterColor = 0
                for (couleur in TCard.Suit.allColorValues()) {
                    if ((couleur != couleurLongue) && strategyPlayCard.numOfPlayerCardsInCouleur(couleur) > 0) {
                        if (playerData.isMaitreDansLaCouleur[couleur.value] && !playerData.isSuiteMaitreDansLaCouleur[couleur.value]) {
                            numOfOtherMasterColor++
                        }
                    }
                }
                // Only acts when exactly one such other master suit exists, and either from trick
                // 12 on or while this player still holds trumps.
                if (numOfOtherMasterColor == 1 && (pli >= 12 || strategyPlayCard.numOfPlayerAtoutCards() > 0)) {
                    for (otherCouleur in TCard.Suit.allColorValues()) {
                        if (isCouleurInterdite(otherCouleur)) {
                            continue
                        }
                        if (playerData.isMaitreDansLaCouleur[otherCouleur.value]
                            && !playerData.isSuiteMaitreDansLaCouleur[otherCouleur.value]
                            && !playerData.defenseCoupe[otherCouleur.value]
                            && !playerData.adversairePretACouper[otherCouleur.value]) {
                            // plus d'atouts chez les adversaires: jouer la plus basse maitre
                            if (playerData.numOfAtoutsCardsDehors == 0 || playerData.isAdversaireAtoutsEpuises) {
                                card = strategyPlayCard.playPlusBasseCouleurMaitreCard(otherCouleur)
                                if (card.value != TCard.Value.undefined) {
                                    return card
                                }
                            } else {
                                card = strategyPlayCard.playPlusHauteCouleurCard(otherCouleur)
                                if (card.value != TCard.Value.undefined) {
                                    return card
                                }
                            }
                        }
                    }
                }
            }

            // examiner les defenseurs dans l'ordre du pli, a partir de l'entame
            var nPlayer = entamePlayer
            var numOfDefensesAvecAtouts = 0
            var numOfDefensesApresNonCoupe = 0
            var isDefenseCoupeAvecAtouts = false
            var isDefensePretACouperAvecAtouts = false
            // Walks every seat once, starting from the player who led the trick; index is the
            // seat's position in trick order, so index > playerIndex means the defender plays
            // after this player.
            for (index in 0 until round.numOfPlayers) {
                if (playerData.joueurType[nPlayer.value] == JoueurType.defense) {
                    if (!playerData.isAtoutsEpuises[nPlayer.value]) {
                        numOfDefensesAvecAtouts++
                    }
                    if (playerData.playerCoupe[couleurLongue.value][nPlayer.value]) {
                        if (!playerData.isAtoutsEpuises[nPlayer.value]) {
                            isDefenseCoupeAvecAtouts = true
                        }
                    } else if (index > playerIndex) {
                        // Counts defenders who still follow the suit and play after me; compared
                        // below with the cards left outside to judge if the suit will run.
                        numOfDefensesApresNonCoupe++
                    }
                    if (playerData.playerPretACouper[couleurLongue.value][nPlayer.value]
                        && !playerData.isAtoutsEpuises[nPlayer.value]) {
                        isDefensePretACouperAvecAtouts = true
                    }
                }
                nPlayer = TPlayer.NoPosition.nextNoPosition(nPlayer, game.gameType)
            }
            // Capped at the trumps left outside: with 1 trump out, at most 1 defender can really
            // hold trumps.
            if (numOfDefensesAvecAtouts > playerData.numOfAtoutsCardsDehors) {
                numOfDefensesAvecAtouts = playerData.numOfAtoutsCardsDehors
            }

            // defense sans atouts, premier tour: Roi, Cavalier et Valet sans la Dame, mener le valet
            if ((playerData.numOfAtoutsCardsDehors == 0 || playerData.isDefenseAtoutsEpuises)
                && strategyPlayCard.numOfPlayerAtoutCards() > 0
                && playerData.numOfCardsInCouleur[couleurLongue.value] >= 4
                && playerData.numOfPlisInCouleur[couleurLongue.value] == 0) {
                val kingCard = TCard(couleurLongue, TCard.Rank.king)
                val queenCard = TCard(couleurLongue, TCard.Rank.queen)
                val cavalierCard = TCard(couleurLongue, TCard.Rank.cavalier)
                val jackCard = TCard(couleurLongue, TCard.Rank.jack)
                // King, cavalier and jack held without the queen, defence out of trumps, first
                // round with 4+ cards: the jack draws out the queen while the king stays master.
                if (hasPlayerGotCard(kingCard) && !isCardPlayed[kingCard.value.value]
                    && !hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value]
                    && hasPlayerGotCard(cavalierCard) && !isCardPlayed[cavalierCard.value.value]
                    && hasPlayerGotCard(jackCard) && !isCardPlayed[jackCard.value.value]) {
                    return jackCard
                }
            }

            // Second round after a defender played the cavalier on the king, with the queen in the
            // dog and a defender ready to trump: cash the top card now, but only with 8 or fewer
            // trumps (9 with the Excuse).
            if (playerData.numOfPlisInCouleur[couleurLongue.value] == 1
                && playerData.numOfCardsInCouleurDehors[couleurLongue.value] >= numOfDefensesApresNonCoupe
                && !isDefenseCoupeAvecAtouts
                && isDefensePretACouperAvecAtouts
                && playerData.defenseAJoueCavalierSurRoiAuPremierTour[couleurLongue.value]
                && strategyPlayCard.hasChienGotCard(TCard(couleurLongue, TCard.Rank.queen))
                && (playerData.numOfAtouts <= 8 || (playerData.hasExcuse && playerData.numOfAtouts <= 9))) {
                card = strategyPlayCard.playPlusHauteCouleurCard(couleurLongue)
                if (card.value != TCard.Value.undefined) {
                    return card
                }
            }

            // Leading honours here risks a ruff: a defender trumps or is ready to, or too few
            // cards remain outside for every later defender to follow. A queen backed by the
            // cavalier may still be led unless a defender already trumps or cards are short.
            card = strategyPlayCard.playPlusHauteCouleurCard(couleurLongue)
            if (!playerData.isDefenseAtoutsEpuises
                && (isDefenseCoupeAvecAtouts || isDefensePretACouperAvecAtouts
                        || playerData.numOfCardsInCouleurDehors[couleurLongue.value] < numOfDefensesApresNonCoupe)
                && (isDefenseCoupeAvecAtouts
                        || card.value == TCard.Value.undefined
                        || card.rank != TCard.Rank.queen
                        || !playerData.hasCardInCouleur[couleurLongue.value][TCard.Rank.queen.value]
                        || !playerData.hasCardInCouleur[couleurLongue.value][TCard.Rank.cavalier.value]
                        || playerData.numOfCardsInCouleurDehors[couleurLongue.value] < numOfDefensesApresNonCoupe)) {
                // risque de coupe: ne pas jouer les honneurs
                if (!isDefenseCoupeAvecAtouts && isDefensePretACouperAvecAtouts) {
                    val plusHauteCouleurCardDehorsGlobal = getPlusHauteCouleurCardDehorsGlobal(player, couleurLongue)
                    if (plusHauteCouleurCardDehorsGlobal.value != TCard.Value.undefined) {
                        // Lead just above the highest outstanding card of the suit, but only a 10
                        // or lower, so no honour is exposed to the ruff.
                        val card1 = strategyPlayCard.playCouleurSuperieurCard(plusHauteCouleurCardDehorsGlobal)
                        if (card1.value != TCard.Value.undefined && card1.rank <= TCard.Rank.ten) {
                            return card1
                        }
                    }
                }
                // Only one trump left outside while holding the Petit: lead low with no rank
                // limit, to draw that trump without losing an honour.
                if (playerData.numOfAtoutsCardsDehors == 1 && playerData.hasPetit
                    && !isCardPlayed[TCard.Value.trump1.value]) {
                    val card1 = strategyPlayCard.playPlusBasseCouleurCard(couleurLongue)
                    if (card1.value != TCard.Value.undefined) {
                        return card1
                    }
                }
                val card1 = strategyPlayCard.playPlusBasseCouleurCard(couleurLongue)
                if (card1.value != TCard.Value.undefined && card1.rank <= TCard.Rank.jack) {
                    return card1
                }
            } else if (card.value != TCard.Value.undefined) {
                // faut-il garder l'honneur maitre et jouer une carte plus basse ?
                var isGarderHonneur: Boolean
                // Keeping the honour is weighed only while the defence has trumps and more than 6
                // tricks remain; afterwards the master card is always cashed.
                if (!playerData.isDefenseAtoutsEpuises && pli < round.numOfCardsInHand - 6) {
                    // A king is held back only with a long suit (8+ with discard), fewer than 10
                    // trumps, 8+ trumps without the Excuse, and more than one defender still able
                    // to trump.
                    isGarderHonneur = card.rank == TCard.Rank.king
                            && !playerData.isDefenseAtoutsEpuises
                            && playerData.numOfCardsInCouleurAvecEcart[couleurLongue.value] >= 8
                            && playerData.numOfAtouts < 10
                            && playerData.numOfAtoutsHorsExcuse >= 8
                            && numOfDefensesAvecAtouts > 1
                    if (card.rank == TCard.Rank.queen
                        && playerData.numOfPlisInCouleur[couleurLongue.value] >= 1) {
                        if (playerData.numOfCardsInCouleurAvecEcart[couleurLongue.value] >= 7
                            && playerData.numOfCardsInCouleurDehors[couleurLongue.value] < 4
                            && numOfDefensesAvecAtouts > 1) {
                            isGarderHonneur = true
                        }
                        if (playerData.numOfCardsInCouleurAvecEcart[couleurLongue.value] >= 6
                            && playerData.score >= 720 && playerData.numOfAtouts < 9) {
                            isGarderHonneur = true
                        }
                        val defenseMaxRang = playerData.defenseMaxRangPreneurMaitreSurCouleur1erTour[couleurLongue.value]
                        if (defenseMaxRang != TCard.Rank.undefined
                            && getNumOfCouleurSuperieurCardsDehors(TCard(couleurLongue, defenseMaxRang)) < 2
                            && defenseMaxRang >= TCard.Rank.jack) {
                            // When the defence put at least a jack on the first round with fewer
                            // than 2 cards above it outside, the queen is cashed in the listed
                            // second-round cases instead of held.
                            isGarderHonneur = !(playerData.numOfPlisInCouleur[couleurLongue.value] == 1
                                    && strategyPlayCard.hasChienGotCard(TCard(couleurLongue, TCard.Rank.queen))
                                    && getNumOfCouleurSuperieurCardsDehors(TCard(couleurLongue, TCard.Rank.ten)) > 1
                                    && (defenseMaxRang == TCard.Rank.jack || defenseMaxRang == TCard.Rank.cavalier))
                            if (playerData.numOfPlisInCouleur[couleurLongue.value] == 1
                                && getNumOfCouleurSuperieurCardsDehors(TCard(couleurLongue, TCard.Rank.ten)) >= 1
                                && defenseMaxRang == TCard.Rank.jack) {
                                isGarderHonneur = false
                            }
                        }
                        // After leading the suit, a played king not in this hand leaves the queen
                        // master over the cavalier and jack still out, so it is kept.
                        if (playerData.couleurEntameeParPreneur[couleurLongue.value]) {
                            val kingCard = TCard(couleurLongue, TCard.Rank.king)
                            val cavalierCard = TCard(couleurLongue, TCard.Rank.cavalier)
                            val jackCard = TCard(couleurLongue, TCard.Rank.jack)
                            if (isCardPlayed[kingCard.value.value] && !isCardPlayed[cavalierCard.value.value]
                                && !isCardPlayed[jackCard.value.value] && !hasPlayerGotCard(kingCard)) {
                                isGarderHonneur = true
                            }
                        }
                    }
                    if (card.rank == TCard.Rank.cavalier
                        && playerData.numOfPlisInCouleur[couleurLongue.value] >= 2) {
                        if (playerData.numOfCardsInCouleurAvecEcart[couleurLongue.value] >= 4 && numOfDefensesAvecAtouts > 1) {
                            isGarderHonneur = true
                        }
                        if (playerData.couleurEntameeParPreneur[couleurLongue.value]) {
                            val kingCard = TCard(couleurLongue, TCard.Rank.king)
                            val queenCard = TCard(couleurLongue, TCard.Rank.queen)
                            if (isCardPlayed[kingCard.value.value] && !hasPlayerGotCard(kingCard)
                                && isCardPlayed[queenCard.value.value] && !hasPlayerGotCard(queenCard)) {
                                isGarderHonneur = true
                            }
                        }
                    }
                    // At 5 players, from the second round on with 5+ cards and fewer than 9
                    // trumps, the master honour is always kept.
                    if (game.gameType == TGameType.players5
                        && playerData.numOfPlisInCouleur[couleurLongue.value] >= 1
                        && playerData.numOfCardsInCouleurAvecEcart[couleurLongue.value] >= 5
                        && playerData.numOfAtouts < 9) {
                        isGarderHonneur = true
                    }
                } else {
                    isGarderHonneur = false
                }
                if (!isGarderHonneur) {
                    return card
                }
                // Enough cards outside for every other player to follow: under-lead from the
                // sequence below the lowest honour, else the lowest card up to the jack.
                if (!playerData.defenseCoupe[couleurLongue.value]
                    && playerData.numOfCardsInCouleurDehors[couleurLongue.value] >= round.numOfPlayers - 1) {
                    val card1 = strategyPlayCard.playPlusBasHonneurCouleurCard(couleurLongue)
                    if (card1.value != TCard.Value.undefined) {
                        val card2 = strategyPlayCard.playCouleurInferieurCard(card1)
                        if (card2.value != TCard.Value.undefined) {
                            val card3 = strategyPlayCard.playPlusBasseSequenceCouleurCard(card2)
                            if (card3.value != TCard.Value.undefined) {
                                return card3
                            }
                        }
                    }
                    val card2 = strategyPlayCard.playPlusBasseCouleurCard(couleurLongue)
                    if (card2.value != TCard.Value.undefined && card2.rank <= TCard.Rank.jack) {
                        return card2
                    }
                } else {
                    val card1 = strategyPlayCard.playPlusBasseCouleurCard(couleurLongue)
                    if (card1.value != TCard.Value.undefined && card1.rank <= TCard.Rank.jack) {
                        return card1
                    }
                }
            }
        }
        return TCard(TCard.Value.undefined)
    }

    private fun playAttaqueCouleurMaitreCard(always: Boolean, couleursNonOuvertes: Boolean): TCard {
        // Only considered in the last six tricks unless always is set. For example, with 18 cards
        // in hand this starts at pli 12.
        if (pli >= round.numOfCardsInHand - 6 || always) {
            var playCard = TCard(TCard.Value.undefined)
            // Masters are led only when more trumps are outside than the player holds, when the
            // attack is out of trumps, or when forced.
            if (playerData.numOfAtoutsCardsDehors > strategyPlayCard.numOfPlayerAtoutCards() || playerData.isAttaqueAtoutsEpuises || always) {
                for (suit in TCard.Suit.allColorValues()!!) {
                    if (isCouleurInterdite(suit) || !playerData.isMaitreDansLaCouleur[suit.value]) {
                        continue
                    }
                    var isCoupe = false
                    // The defender cut check is skipped only when no trumps are outside and the
                    // defense is known to be out of them.
                    if (!(playerData.numOfAtoutsCardsDehors == 0 && playerData.isDefenseAtoutsEpuises)) {
                        var position: TPlayer.NoPosition
                        var j = 0
                        while (true) {
                            if (j >= allPlayers.size) {
                                break
                            }
                            position = allPlayers[j]
                            // A defender counts as cutting only while still holding trumps.
                            // Declarers and players out of trumps are ignored.
                            if (playerData.joueurType[position.value] == JoueurType.defense && playerData.playerCoupe[suit.value][position.value] && !playerData.isAtoutsEpuises[position.value]) {
                                isCoupe = true
                                break
                            }
                            ++j
                        }
                    }
                    if (!isCoupe) {
                        // An unopened suit that is master but not a master sequence, with many
                        // cards outside, is treated as cut. For example, with 4 players that means
                        // at least 6 cards outside. This does not apply on the last trick or when
                        // couleursNonOuvertes is set.
                        if (!couleursNonOuvertes && (playerData.numOfPlisInCouleur[suit.value] == 0) && (playerData.isMaitreDansLaCouleur[suit.value] && !playerData.isSuiteMaitreDansLaCouleur[suit.value] && (playerData.numOfCardsInCouleurDehors[suit.value] >= (round.numOfPlayers - 1) * 2) && pli < round.numOfCardsInHand - 1)) {
                            // On considère la couleur comme coupée
                            isCoupe = true
                        }
                        if (!isCoupe) {
                            // While trumps may still fall, start from the highest card. Once
                            // trumps are gone, the lowest master card is enough.
                            if (!(playerData.numOfAtoutsCardsDehors == 0 || playerData.isAdversaireAtoutsEpuises)) {
                                playCard = strategyPlayCard.playPlusHauteCouleurCard(suit)
                                if (playCard.value != TCard.Value.undefined) {
                                    var doChoix = false
                                    // doChoix can only become true before the last six tricks and
                                    // while the defense still has trumps. Otherwise the highest
                                    // card stands.
                                    if (!playerData.isDefenseAtoutsEpuises && (pli < round.numOfCardsInHand - 6)) {
                                        doChoix = false
                                        // il reste des atouts au fond > 6
                                        if ((playCard.rank == TCard.Rank.king) && (playerData.numOfCardsInCouleur[suit.value] >= 8)) {
                                            // On reste sur le R long.
                                            doChoix = true
                                        }
                                        if ((playCard.rank == TCard.Rank.queen) &&
                                                (playerData.numOfPlisInCouleur[suit.value] >= 1)) {
                                            if (playerData.numOfCardsInCouleurAvecEcart[suit.value] >= 7) {
                                                // On reste sur la D longue au début.
                                                doChoix = true
                                            }
                                            if ((playerData.numOfCardsInCouleurAvecEcart[suit.value] >= 6) && (playerData.score >= 720) && (playerData.numOfAtouts < 9)) {
                                                // On reste sur la D longue au début.
                                                doChoix = true
                                            }
                                            // The undefined check must come first because the rank
                                            // comparison alone would also accept undefined if it
                                            // sorts high.
                                            if (playerData.defenseMaxRangPreneurMaitreSurCouleur1erTour[suit.value] != TCard.Rank.undefined && playerData.defenseMaxRangPreneurMaitreSurCouleur1erTour[suit.value] >= TCard.Rank.eight) {
                                                doChoix = true
                                            }
                                            if (playerData.couleurEntameeParPreneur[suit.value]) {
                                                val cardK = TCard(suit, TCard.Rank.king)
                                                val cardC = TCard(suit, TCard.Rank.cavalier)
                                                // Roi tombé, cavalier pas encore sorti et pas au joueur
                                                if (isCardPlayed[cardK.value.value] && !isCardPlayed[cardC.value.value] && !hasPlayerGotCard(cardK)) {
                                                    doChoix = true
                                                }
                                            }
                                        }
                                        if ((playCard.rank == TCard.Rank.cavalier) &&
                                                (playerData.numOfPlisInCouleur[suit.value] >= 2)) {
                                            if (playerData.numOfCardsInCouleurAvecEcart[suit.value] >= 4) {
                                                // Cavalier longue au début.
                                                doChoix = true
                                            }
                                            if (playerData.couleurEntameeParPreneur[suit.value]) {
                                                val cardK = TCard(suit, TCard.Rank.king)
                                                val cardD = TCard(suit, TCard.Rank.queen)
                                                // Roi ou Dame pas encore tombés, ou au joueur
                                                if (!isCardPlayed[cardK.value.value] || hasPlayerGotCard(cardK) || !isCardPlayed[cardD.value.value] || hasPlayerGotCard(cardD)) {
                                                    // On garde le choix précédent
                                                } else {
                                                    // Roi et Dame tombés : on joue la plus basse
                                                    doChoix = true
                                                }
                                            }
                                        }
                                    }
                                    // doChoix swaps the highest card for the lowest card of the
                                    // suit.
                                    playCard = if (doChoix) {
                                        strategyPlayCard.playPlusBasseCouleurCard(suit)
                                    } else {
                                        // A highest card below jack means no honour is at risk, so
                                        // the lowest master card is preferred. If there is none,
                                        // the highest card is kept.
                                        if (playCard.rank < TCard.Rank.jack) {
                                            // Les honneurs n'auraient pas ete joués
                                            val c = strategyPlayCard.playPlusBasseCouleurMaitreCard(suit)
                                            if (c.value != TCard.Value.undefined) {
                                                // On préfère la plus basse carte maîtresse
                                                c
                                            } else {
                                                playCard
                                            }
                                        } else {
                                            playCard
                                        }
                                    }
                                }
                            } else {
                                playCard = strategyPlayCard.playPlusBasseCouleurMaitreCard(suit)
                            }
                            // An undefined result moves on to the next suit instead of returning.
                            if (playCard.value != TCard.Value.undefined) {
                                return playCard
                            }
                        }
                    }
                }
            }
        }
        return TCard(TCard.Value.undefined)
    }

    /**
     * Leads from a suit the player is not master in. Suits are sorted by their highest card, and
     * the long suit and forbidden suits are skipped.
     */
    private fun playAttaqueCouleurPerdanteCard(): TCard {
        val suits = TCard.Suit.allColorValues()
        suits!!.sortWith(sorterForSuitByLPlusHauteCarte())
        for (suit in suits) {
            if (isCouleurInterdite(suit) || playerData.isMaitreDansLaCouleur[suit.value] || suit == playerData.couleurLongue) {
                continue
            }
            // With queen and cavalier in a suit of at most 6 cards and the queen not yet played,
            // lead the cavalier under the queen.
            if (playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value] && playerData.hasCardInCouleur[suit.value][TCard.Rank.cavalier.value] && (playerData.numOfCardsInCouleur[suit.value] <= 6)) {
                val card = TCard(suit, TCard.Rank.queen)
                if (!isCardPlayed[card.value.value]) {
                    val card = TCard(suit, TCard.Rank.cavalier)
                    if (!isCardPlayed[card.value.value]) {
                        return card
                    }
                }
            }
            // Same rule with queen and jack: the jack is led under the queen.
            if (playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value] && playerData.hasCardInCouleur[suit.value][TCard.Rank.jack.value] && (playerData.numOfCardsInCouleur[suit.value] <= 6)) {
                val card = TCard(suit, TCard.Rank.queen)
                if (!isCardPlayed[card.value.value]) {
                    val card = TCard(suit, TCard.Rank.jack)
                    if (!isCardPlayed[card.value.value]) {
                        return card
                    }
                }
            }
            // The rules for leading under an unprotected honour apply only when the defense cannot
            // cut this suit.
            if (playerData.numOfAtoutsCardsDehors == 0 || playerData.isDefenseAtoutsEpuises || !(playerData.defenseCoupe[suit.value])) {
                // A queen held without the cavalier leads a card below the cavalier, keeping the
                // queen back.
                if (!playerData.isMaitreDansLaCouleur[suit.value] && playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value] && !isCardPlayed[TCard(suit, TCard.Rank.queen).value.value] && !playerData.hasCardInCouleur[suit.value][TCard.Rank.cavalier.value]) {
                    val playCard = strategyPlayCard.playCouleurInferieurCard(TCard(suit, TCard.Rank.cavalier))
                    if (playCard.value != TCard.Value.undefined) {
                        return playCard
                    }
                }
                // A cavalier held without the jack leads a card below the jack.
                if (!playerData.isMaitreDansLaCouleur[suit.value] && playerData.hasCardInCouleur[suit.value][TCard.Rank.cavalier.value] && !isCardPlayed[TCard(suit, TCard.Rank.cavalier).value.value] && !playerData.hasCardInCouleur[suit.value][TCard.Rank.jack.value]) {
                    val playCard = strategyPlayCard.playCouleurInferieurCard(TCard(suit, TCard.Rank.jack))
                    if (playCard.value != TCard.Value.undefined) {
                        return playCard
                    }
                }
            }
            var playCard = strategyPlayCard.playPlusHauteCouleurCard(suit)
            if (playCard.value != TCard.Value.undefined) {
                // Only a suit whose highest card is below jack gives its lowest card here. Suits
                // holding an honour fall through to the next suit.
                if (playCard.rank < TCard.Rank.jack) {
                    // Les honneurs n'auraient pas etre joués
                    playCard = strategyPlayCard.playPlusBasseCouleurCard(suit)
                    if (playCard.value != TCard.Value.undefined) {
                        return playCard
                    }
                }
            }
        }
        // The fallback pass no longer skips forbidden suits. Only master suits and the long suit
        // are excluded.
        for (suit in suits) {
            if (playerData.isMaitreDansLaCouleur[suit.value] || suit == playerData.couleurLongue) {
                continue
            }
            val card = playPlusBasseCouleurNonHonneurCard(suit)
            if (card.value != TCard.Value.undefined) {
                return card
            }
        }
        return TCard(TCard.Value.undefined)
    }

    /**
     * Plays a card carrying points. A card is chosen only if its scorePoints is strictly above 5.
     * Ties keep the earlier suit.
     */
    private fun playAttaqueCouleurChargeCard(couleursNonCoupees: Boolean): TCard {
        var maxCard = TCard(TCard.Value.undefined)
        var maxScorePoints = 5

        for (suit in TCard.Suit.allColorValues()!!) {
            // Phase 1 : On prend la couleur coupée par l'adversaire par la carte la plus chargée possible
            if (playerData.adversaireCoupe[suit.value]) {
                // Phase 1 looks only at suits the opponents are known to cut. Phase 2 runs only if
                // this finds nothing.
                val playCard = strategyPlayCard.playPlusHauteCouleurCard(suit)
                if (playCard.value != TCard.Value.undefined) {
                    if (playCard.scorePoints > maxScorePoints) {
                        maxScorePoints = playCard.scorePoints
                        maxCard = playCard
                    }
                }
            }
        }

        if (maxScorePoints > 5) {
            return maxCard
        }

        // Phase 2 : On prend la couleur non coupée par l'adversaire par la carte la plus forte possible (hors Roi)
        if (couleursNonCoupees) {
            for (suit in TCard.Suit.allColorValues()!!) {
                val playCard = strategyPlayCard.playPlusHauteCouleurCard(suit)
                if (playCard.value != TCard.Value.undefined) {
                    // The king is excluded from Phase 2, even when it has the most points.
                    if (playCard.scorePoints > maxScorePoints && playCard.rank != TCard.Rank.king) {
                        maxScorePoints = playCard.scorePoints
                        maxCard = playCard
                    }
                }
            }
            if (maxScorePoints > 5) {
                return maxCard
            }
        }
        return TCard(TCard.Value.undefined)
    }

    /**
     * Tries discard phases in a fixed order and returns the first hit. couleursTrieesParLongueur
     * runs longest suit first, and reversed() walks from shortest to longest.
     */
    private fun playAttaqueDefausseCard(): TCard {
        val couleursTrieesParLongueur = playerData.couleursTrieesParLongueur
        // Phase 1 : On joue la plus basse carte d'une couleur maîtresse non coupée par la défense
        for (suit in couleursTrieesParLongueur) {
            // The player needs at least two cards, and more cards than the master sequence, so a
            // low card can go without giving up a master.
            if (playerData.numOfCardsInCouleurDehors[suit.value] > 0 && !playerData.defenseCoupe[suit.value] && playerData.isMaitreDansLaCouleur[suit.value] && (strategyPlayCard.numOfPlayerCardsInCouleur(suit) >= 2) && strategyPlayCard.numOfPlayerCardsInCouleur(suit) > playerData.numOfSuiteMaitresDansLaCouleur[suit.value]) {
                val playCard = strategyPlayCard.playPlusBasseCouleurCard(suit)
                if (playCard.value != TCard.Value.undefined) {
                    if (playCard.rank < TCard.Rank.jack) {
                        return playCard
                    }
                }
            }
        }
        // Phase 1 : On prend la couleur non coupée par la défense par la carte la plus faible possible
        for (suit in playerData.couleursTrieesParLongueur) {
            if (playerData.numOfCardsInCouleurDehors[suit.value] > 0 && !playerData.defenseCoupe[suit.value]) {
                val playCard = strategyPlayCard.playPlusBasseCouleurCard(suit)
                if (playCard.value != TCard.Value.undefined) {
                    if (playCard.rank < TCard.Rank.jack) {
                        val numOfCouleurSuperieursCards = strategyPlayCard.getNumOfCouleurSuperieurCards(strategyPlayCard.playPlusHauteCouleurCard(suit))
                        // The low card is played only if at least as many higher cards are outside
                        // as the player holds in the suit. There must also be more than one such
                        // card, or a single one that is the king.
                        if (numOfCouleurSuperieursCards >= strategyPlayCard.numOfPlayerCardsInCouleur(suit)) {
                            if (numOfCouleurSuperieursCards > 1 || (numOfCouleurSuperieursCards > 0 && strategyPlayCard.getCouleurSuperieurCard(strategyPlayCard.playPlusHauteCouleurCard(suit)).rank == TCard.Rank.king)) {
                                return playCard
                            }
                        }
                    }
                }
            }
        }
        // Phase 2 : On prend une couleur avec des cartes supérieures dehors ou coupée par l'attaque, par la carte la plus faible possible
        for (suit in playerData.couleursTrieesParLongueur) {
            if (playerData.numOfCardsInCouleurDehors[suit.value] > 0) {
                val playCard = strategyPlayCard.playPlusBasseCouleurCard(suit)
                if (playCard.value != TCard.Value.undefined) {
                    if (playCard.rank < TCard.Rank.jack) {
                        val numOfCouleurSuperieursCards = strategyPlayCard.getNumOfCouleurSuperieurCards(strategyPlayCard.playPlusHauteCouleurCard(suit))
                        // Suits the attack cuts are accepted here even when no higher card is
                        // outside.
                        if (numOfCouleurSuperieursCards > 1 || (numOfCouleurSuperieursCards > 0 && strategyPlayCard.getCouleurSuperieurCard(strategyPlayCard.playPlusHauteCouleurCard(suit)).rank == TCard.Rank.king) || playerData.attaqueCoupe[suit.value]) {
                            return playCard
                        }
                    }
                }
            }
        }
        // Phase 3 : On prend une couleur non maîtresse non coupée par la défense, de la plus courte à la plus longue
        for (suit in playerData.couleursTrieesParLongueur.reversed()!!) {
            if (playerData.numOfCardsInCouleurDehors[suit.value] > 0 && !playerData.isMaitreDansLaCouleur[suit.value] && !playerData.defenseCoupe[suit.value]) {
                val playCard = strategyPlayCard.playPlusBasseCouleurCard(suit)
                if (playCard.value != TCard.Value.undefined) {
                    if (playCard.rank < TCard.Rank.jack) {
                        val qCard = strategyPlayCard.playCouleurSuperieurCard(TCard(suit, TCard.Rank.jack))
                        if (qCard.value != TCard.Value.undefined) {
                            var doChoix = false
                            // The lowest card goes only with enough small cards besides those
                            // above qCard. For example, 5 cards with 3 above qCard gives 5 > 4, so
                            // the card is played.
                            if (strategyPlayCard.numOfPlayerCardsInCouleur(suit) > strategyPlayCard.getNumOfCouleurSuperieurCards(qCard) + 1) {
                                // Le joueur a assez de petites cartes dans la couleur
                                doChoix = true
                            }
                            var chosenCard = TCard(TCard.Value.undefined)
                            if (doChoix) {
                                chosenCard = strategyPlayCard.playPlusBasseCouleurCard(suit)
                            }
                            if (chosenCard.value != TCard.Value.undefined) {
                                return chosenCard
                            }
                        } else {
                            // Force a choisir une couleur
                            val playCard2 = strategyPlayCard.playPlusBasseCouleurCard(suit)
                            if (playCard2.value != TCard.Value.undefined) {
                                return playCard2
                            }
                        }
                    }
                }
            }
        }

        // Phase 4 : On prend la carte la plus faible parmi les couleurs coupées par la défense ou sans cartes dehors
        var maxPlayCard = TCard(TCard.Value.undefined)
        // Keeps the lowest rank across all qualifying suits. On equal ranks, the first suit in
        // longest-first order wins.
        for (suit in playerData.couleursTrieesParLongueur) {
            if (playerData.defenseCoupe[suit.value] || playerData.numOfCardsInCouleurDehors[suit.value] == 0) {
                val playCard = strategyPlayCard.playPlusBasseCouleurCard(suit)
                if (playCard.value != TCard.Value.undefined) {
                    if (maxPlayCard.value == TCard.Value.undefined || playCard.rank < maxPlayCard.rank) {
                        maxPlayCard = playCard
                    }
                }
            }
        }
        if (maxPlayCard.value != TCard.Value.undefined) {
            return maxPlayCard
        }

        // Phase 5 : On prend la couleur la moins longue non maitresse par la carte la plus faible possible
        for (suit in playerData.couleursTrieesParLongueur.reversed()!!) {
            if (playerData.numOfCardsInCouleurDehors[suit.value] > 0 && !playerData.isMaitreDansLaCouleur[suit.value]) {
                val playCard = strategyPlayCard.playPlusBasseCouleurCard(suit)
                if (playCard.value != TCard.Value.undefined) {
                    if (playCard.rank < TCard.Rank.jack) {
                        return playCard
                    }
                }
            }
        }

        // Phase 6 : On prend la couleur la moins longue par la carte la plus faible possible
        for (suit in playerData.couleursTrieesParLongueur.reversed()!!) {
            if (playerData.numOfCardsInCouleurDehors[suit.value] > 0) {
                val playCard = strategyPlayCard.playPlusBasseCouleurCard(suit)
                if (playCard.value != TCard.Value.undefined) {
                    if (playCard.rank < TCard.Rank.jack) {
                        return playCard
                    }
                }
            }
        }
        // Undefined is returned when every suit's lowest card is an honour or no suit has cards
        // outside.
        return TCard(TCard.Value.undefined)
    }

    /**
     * Returns the lowest non-trump card in hand, or the excuse. Trumps are never returned, so a
     * hand of only trumps without the excuse gives undefined.
     */
    private fun playPlusBasseCard(): TCard {
        var maxCard = TCard(TCard.Value.undefined)
        val cardIterator = playerRemainingCards.reversed().iterator()
        while (cardIterator.hasNext()) {
            val c = cardIterator.next()
            if (!(c.isTrump)) {
                // The strict comparison keeps the first card met, and because the list is walked
                // reversed, ties go to the card later in playerRemainingCards.
                if (maxCard.value == TCard.Value.undefined || c.rank < maxCard.rank) {
                    maxCard = c
                }
            }
        }
        if (maxCard.value == TCard.Value.undefined) {
            // The excuse is used only when no non-trump card is left, it has not been played and
            // the player holds it.
            if ((!isCardPlayed[TCard(TCard.Value.excuse).value.value])) {
                if (hasPlayerGotCard(TCard(TCard.Value.excuse))) {
                    maxCard = TCard(TCard.Value.excuse)
                }
            }
        }
        return maxCard
    }

    /**
     * Picks a trump to lead so the defence runs out of trumps. qualiteMargin is extra master
     * trumps demanded beyond the estimate. Returns an undefined card when trumps should not be
     * led.
     */
    private fun playAttaqueControleAtoutCard(qualiteMargin: Int): TCard {
        // controle des atouts
        val card = TCard(TCard.Value.undefined)
        // Nothing to draw if every trump is played or the defence is known to have none left.
        if (playerData.numOfAtoutsCardsDehors != 0 && !playerData.isDefenseAtoutsEpuises) {
            var atoutsNeeded: Int
            var numOfAtoutsCardsDehors = playerData.numOfAtoutsCardsDehors
            if (!playerData.hasExcuse) {
                // l'excuse non jouée est aussi dehors
                if (!isCardPlayed[TCard.Value.excuse.value]) {
                    ++numOfAtoutsCardsDehors
                }
            }
            // The declarerBid comparison relies on TBid being ordered with the higher guards after
            // guardWithout.
            if (round.declarerBid >= TBid.guardWithout) {
                // un atout de moins dehors en garde sans ou garde contre
                --numOfAtoutsCardsDehors
            }
            // The Excuse and guard adjustments can bring the count back to zero, so test it again
            // here.
            if (numOfAtoutsCardsDehors != 0) {
                // il reste des atouts dehors
                var numOfDefensePlayers = 0
                var numOfDefensePlayersWithAtouts = 0
                var numOfDefensePlayersWithWeakAtouts = 0
                for (thisPlayer in allPlayers) {
                    // Only defenders still holding trumps share the trumps out, so they alone are
                    // the divisor.
                    if (playerData.joueurType[thisPlayer.value] == JoueurType.defense) {
                        if (!playerData.isAtoutsEpuises[thisPlayer.value]) {
                            // on ne prend en compte que les défenseurs qui ont encore des atouts
                            ++numOfDefensePlayers
                            // A defender with a recorded "cannot overtrump" card is known to hold
                            // trumps. If that card is at or below the 13, their trumps also count
                            // as weak.
                            if (playerData.nePeutPasMonterSurAtout[thisPlayer.value].value != TCard.Value.undefined) {
                                ++numOfDefensePlayersWithAtouts
                                if (playerData.nePeutPasMonterSurAtout[thisPlayer.value].trumpRank <= TCard.TrumpRank.trump13) {
                                    ++numOfDefensePlayersWithWeakAtouts
                                }
                            }
                        }
                    }
                }
                // Guards the division. If every defender is known void, the outer else returns an
                // undefined card.
                if (numOfDefensePlayers > 0) {
                    // Estimate of the longest defensive trump holding. Example: 7 out, 2 defenders
                    // gives 7/2 = 3 and 7%2 = 1, so the 2-defender branch raises it to 4. It then
                    // becomes 4 plus the number of weak holders.
                    atoutsNeeded = numOfAtoutsCardsDehors / numOfDefensePlayers
                    if (atoutsNeeded > 1) {
                        if (numOfAtoutsCardsDehors % numOfDefensePlayers > 1) {
                            ++atoutsNeeded
                        } else {
                            when (numOfDefensePlayers) {
                                2 -> {
                                    if (atoutsNeeded >= 3) {
                                        ++atoutsNeeded
                                    }
                                }
                                3 -> {
                                    if (atoutsNeeded >= 2) {
                                        ++atoutsNeeded
                                    }
                                }
                                else -> Unit
                            }
                        }
                        if (atoutsNeeded >= 3) {
                            atoutsNeeded += numOfDefensePlayersWithWeakAtouts
                        }
                    } else {
                        // When the split is at most one each, the 3-defender case uses a fixed
                        // table on the count out, e.g. 5 out needs 3.
                        when (numOfDefensePlayers) {
                            2 -> {
                                if (numOfAtoutsCardsDehors == 2) {
                                    if (numOfDefensePlayersWithAtouts > 0 && strategyPlayCard.numOfPlayerAtoutCards() < 3) {
                                        ++atoutsNeeded
                                    }
                                } else if (numOfAtoutsCardsDehors % numOfDefensePlayers >= 1 || numOfDefensePlayersWithAtouts > 0) {
                                    ++atoutsNeeded
                                }
                            }
                            3 -> {
                                atoutsNeeded = when (numOfAtoutsCardsDehors) {
                                    2 -> 1
                                    3, 4 -> 2
                                    5 -> 3
                                    else -> 2
                                }
                            }
                            else -> {
                                if (numOfAtoutsCardsDehors % numOfDefensePlayers >= 1 || numOfDefensePlayersWithAtouts > 0) {
                                    ++atoutsNeeded
                                }
                            }
                        }
                    }
                    // Trumps that can win tricks. An unplayed Petit is left out so it is not
                    // sacrificed while drawing.
                    var playerAtoutsCards = strategyPlayCard.numOfPlayerAtoutCards()
                    if (playerData.hasPetit) {
                        if (!isCardPlayed[TCard.Value.trump1.value]) {
                            // je ne peux pas prendre avec le petit
                            --playerAtoutsCards
                        }
                    }
                    // Enough top trumps in a row: start drawing from the top of the master
                    // sequence.
                    if (playerData.numOfSuiteAtoutsMaitres >= atoutsNeeded + qualiteMargin) {
                        // on a assez d'atouts maitres: on joue le plus haut atout
                        val cardPlusHaut = strategyPlayCard.playPlusHautAtoutCard()
                        if (cardPlusHaut.value != TCard.Value.undefined) {
                            // retourner la plus basse carte de la séquence
                            return strategyPlayCard.playAtoutSequenceInferieurCard(cardPlusHaut)
                        }
                    }
                    // simule le tour adverse en croisant maitres et cartes dehors
                    var atoutsDehorsCount = 0
                    var plusHauteCount = 0
                    var firstFoundAtout = false
                    var firstFoundNotOut = false
                    for (value in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                        val currentCard = TCard(value)
                        if (!isCardPlayed[currentCard.value.value]) {
                            // carte dehors
                            if (!playerData.hasCardInAtout[currentCard.trumpRank.value]) {
                                // l'adversaire a cet atout
                                if (firstFoundAtout) {
                                    // le petit compte si au moins 2 atouts adverses sont au-dessus
                                    val playerAtoutsCardsAvecPetit =
                                        if (atoutsDehorsCount >= 2 && playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]) {
                                            playerAtoutsCards + 1
                                        } else {
                                            playerAtoutsCards
                                        }
                                    if (playerData.numOfSuiteAtoutsMaitres + plusHauteCount > atoutsDehorsCount
                                        && atoutsDehorsCount <= 2
                                        && playerAtoutsCardsAvecPetit >= atoutsNeeded + atoutsDehorsCount + qualiteMargin) {
                                        var meilleurAtoutSequence = strategyPlayCard.playPlusHautAtoutCard()
                                        if (meilleurAtoutSequence.value != TCard.Value.undefined) {
                                            // Number of steps down from my highest trump. Example:
                                            // 2 master trumps and 1 opponent trump above give
                                            // lastIndex 2, so three steps down.
                                            val lastIndex = playerData.numOfSuiteAtoutsMaitres + atoutsDehorsCount - 1
                                            if (lastIndex >= 0) {
                                                // descendre d'autant d'atouts en conservant le petit
                                                var i = 0
                                                // Steps down lastIndex + 1 times. Reaching the Petit
                                                // or running out gives an undefined card, so the
                                                // Petit is never led this way.
                                                while (true) {
                                                    meilleurAtoutSequence = strategyPlayCard.playAtoutInferieurCard(meilleurAtoutSequence)
                                                    if (meilleurAtoutSequence.value == TCard.Value.undefined
                                                        || meilleurAtoutSequence.trumpRank <= TCard.TrumpRank.trump1) {
                                                        return TCard(TCard.Value.undefined)
                                                    }
                                                    if (i == lastIndex) {
                                                        break
                                                    }
                                                    ++i
                                                }
                                            }
                                        }
                                        return meilleurAtoutSequence
                                    }
                                    // Only the first opponent trump below my group is judged. Past
                                    // it no lead is chosen.
                                    break
                                }
                                ++atoutsDehorsCount
                                firstFoundNotOut = true
                            } else if (firstFoundNotOut) {
                                // mes atouts sous les atouts adverses
                                ++plusHauteCount
                                firstFoundAtout = true
                            }
                        }
                    }
                } else {
                    // pas de défense en jeu
                    return card
                }
            }
        }
        return card
    }

    /**
     * True when the current trick winner is on the attacking side. In the 5-player game the
     * partner called by the king counts too.
     */
    private fun isPreneurMaitre(): Boolean =
        if (game.gameType == TGameType.players5) {
            winnerPlayer == round.declarer || winnerPlayer == roiAppelePlayer
        } else {
            winnerPlayer == round.declarer
        }

    /**
     * The Excuse is a trump here but never wins a trick, so it is excluded.
     */
    private fun isAtoutCard(currentCard: TCard): Boolean {
        return currentCard.isTrump && currentCard.value != TCard.Value.excuse
    }

    /**
     * Same estimate as playAttaqueControleAtoutCard, but it only answers yes or no.
     * atoutMaitreMargin applies to the master run and qualiteMargin to the total trump count.
     * deeplySearch enables the descending scan.
     */
    private fun hasGoodChanceToBeMaitreEnAtout(
        qualiteMargin: Int,
        atoutMaitreMargin: Int,
        deeplySearch: Boolean
    ): Boolean {
        if (playerData.numOfAtoutsCardsDehors == 0) {
            // plus d'atouts dehors => ok
            return true
        }
        if (playerData.isDefenseAtoutsEpuises) {
            // la défense n'a plus d'atouts => ok
            return true
        }
        var atoutsNeeded: Int
        var numOfAtoutsCardsDehors = playerData.numOfAtoutsCardsDehors
        if (!playerData.hasExcuse) {
            // l'excuse non jouée est aussi dehors
            if (!isCardPlayed[TCard.Value.excuse.value]) {
                ++numOfAtoutsCardsDehors
            }
        }
        if (round.declarerBid >= TBid.guardWithout) {
            // un atout de moins dehors en garde sans ou garde contre
            --numOfAtoutsCardsDehors
        }
        if (numOfAtoutsCardsDehors == 0) {
            // plus d'atouts dehors => ok
            return true
        }
        var numOfDefensePlayers = 0
        var numOfDefensePlayersWithAtouts = 0
        var numOfDefensePlayersWithWeakAtouts = 0
        for (thisPlayer in allPlayers) {
            if (playerData.joueurType[thisPlayer.value] == JoueurType.defense) {
                if (!playerData.isAtoutsEpuises[thisPlayer.value]) {
                    // on ne prend en compte que les défenseurs qui ont encore des atouts
                    ++numOfDefensePlayers
                    if (playerData.nePeutPasMonterSurAtout[thisPlayer.value].value != TCard.Value.undefined) {
                        ++numOfDefensePlayersWithAtouts
                        if (playerData.nePeutPasMonterSurAtout[thisPlayer.value].trumpRank <= TCard.TrumpRank.trump13) {
                            ++numOfDefensePlayersWithWeakAtouts
                        }
                    }
                }
            }
        }
        if (numOfDefensePlayers > 0) {
            atoutsNeeded = numOfAtoutsCardsDehors / numOfDefensePlayers
            if (atoutsNeeded > 1) {
                if (numOfAtoutsCardsDehors % numOfDefensePlayers > 1) {
                    ++atoutsNeeded
                } else {
                    // With 2 defenders, 3 or 4 out needs 2 and 5 out needs 3. Larger counts add
                    // one once the share reaches 3.
                    when (numOfDefensePlayers) {
                        2 -> {
                            when (numOfAtoutsCardsDehors) {
                                3, 4 -> atoutsNeeded = 2
                                5 -> atoutsNeeded = 3
                                else -> {
                                    if (atoutsNeeded >= 3) {
                                        ++atoutsNeeded
                                    }
                                }
                            }
                        }
                        3 -> {
                            if (atoutsNeeded >= 2) {
                                ++atoutsNeeded
                            }
                            // With 3 defenders, this table overrides the increment above, e.g. 10
                            // out needs 5.
                            when (numOfAtoutsCardsDehors) {
                                6, 7 -> atoutsNeeded = 3
                                8, 9 -> atoutsNeeded = 4
                                10, 11, 12 -> atoutsNeeded = 5
                                13, 14, 15 -> atoutsNeeded = 6
                                16 -> atoutsNeeded = 7
                            }
                        }
                    }
                }
                if (atoutsNeeded >= 3) {
                    atoutsNeeded += numOfDefensePlayersWithWeakAtouts
                }
            } else {
                when (numOfDefensePlayers) {
                    2 -> {
                        if (numOfAtoutsCardsDehors == 2) {
                            // Here only weak holders raise the estimate when exactly 2 trumps are
                            // out.
                            if (numOfDefensePlayersWithWeakAtouts > 0) {
                                if (strategyPlayCard.numOfPlayerAtoutCards() < 3) {
                                    ++atoutsNeeded
                                }
                            }
                        } else if (numOfAtoutsCardsDehors % numOfDefensePlayers >= 1 || numOfDefensePlayersWithAtouts > 0) {
                            ++atoutsNeeded
                        }
                    }
                    3 -> {
                        atoutsNeeded = when (numOfAtoutsCardsDehors) {
                            2 -> 1
                            3, 4 -> 2
                            5 -> 3
                            else -> 2
                        }
                    }
                    else -> {
                        if (numOfAtoutsCardsDehors % numOfDefensePlayers >= 1 || numOfDefensePlayersWithAtouts > 0) {
                            ++atoutsNeeded
                        }
                    }
                }
            }
            var playerAtoutsCards = strategyPlayCard.numOfPlayerAtoutCards()
            if (playerData.hasPetit) {
                if (!isCardPlayed[TCard.Value.trump1.value]) {
                    // je ne peux pas prendre avec le petit
                    --playerAtoutsCards
                }
            }
            // Direct case: a long enough master run and enough usable trumps.
            if (playerData.numOfSuiteAtoutsMaitres >= atoutsNeeded + atoutMaitreMargin && playerAtoutsCards >= atoutsNeeded + qualiteMargin) {
                // j'ai assez d'atouts et ils sont maitres
                return true
            }
            if (deeplySearch) {
                // simule le tour adverse en croisant maitres et cartes dehors
                var atoutsDehorsCount = 0
                var plusBasseCount = 0
                var firstFoundAtout = false
                var firstFoundNotOut = false
                // Same top-down scan as in the lead choice. The answer is decided at the first
                // opponent trump below my group. A scan that never reaches one gives false.
                for (value in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                    val currentCard = TCard(value)
                    if (!isCardPlayed[currentCard.value.value]) {
                        // carte dehors
                        if (!playerData.hasCardInAtout[currentCard.trumpRank.value]) {
                            // l'adversaire a cet atout
                            if (firstFoundAtout) {
                                // le petit compte si au moins 2 atouts adverses sont au-dessus
                                val playerAtoutsCardsAvecPetit =
                                    if (atoutsDehorsCount >= 2 && playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]) {
                                        playerAtoutsCards + 1
                                    } else {
                                        playerAtoutsCards
                                    }
                                return playerData.numOfSuiteAtoutsMaitres + plusBasseCount > atoutsDehorsCount
                                        && atoutsDehorsCount <= 2
                                        && playerAtoutsCardsAvecPetit >= atoutsNeeded + atoutsDehorsCount + qualiteMargin
                            }
                            ++atoutsDehorsCount
                            firstFoundNotOut = true
                        } else if (firstFoundNotOut) {
                            // mes atouts sous les atouts adverses
                            ++plusBasseCount
                            firstFoundAtout = true
                        }
                    }
                }
            }
        }
        return false
    }

    private fun hasGoodChanceToBeMaitreDansLaCouleur(couleurCardSuit: TCard.Suit, qualiteMargin: Int): Boolean {
        if (playerData.numOfCardsInCouleurDehors[couleurCardSuit.value] == 0) {
            // plus de cartes de la couleur dehors => ok
            return true
        }
        if (strategyPlayCard.numOfPlayerCardsInCouleur(couleurCardSuit) == 0) {
            // je n'ai plus de cartes de cette couleur
            return true
        }

        // Without the master card, nothing else can make the suit safe.
        if (!playerData.isMaitreDansLaCouleur[couleurCardSuit.value]) {
            // la kontre n'est pas assurée
            return false
        }

        // lister tous les défenseurs qui ne coupent pas cette couleur
        var numOfDefensePlayers = 0
        for (thisPlayer in allPlayers) {
            if (playerData.joueurType[thisPlayer.value] == JoueurType.defense) {
                // Defenders who ruff the suit take no share of its length, so they are left out of
                // the divisor.
                if (!playerData.playerCoupe[couleurCardSuit.value][thisPlayer.value]) {
                    ++numOfDefensePlayers
                }
            }
        }
        if (numOfDefensePlayers == 0) {
            // tous les défenseurs coupent la couleur => ok
            return true
        }
        // Example: 7 cards out among 2 defenders gives 7/2 = 3 and 7%2 = 1, so 3 becomes 4. The
        // result is 4 + qualiteMargin masters.
        var couleurNeeded = playerData.numOfCardsInCouleurDehors[couleurCardSuit.value] / numOfDefensePlayers
        if (couleurNeeded > 1) {
            if (playerData.numOfCardsInCouleurDehors[couleurCardSuit.value] % numOfDefensePlayers > 1) {
                ++couleurNeeded
            } else {
                when (numOfDefensePlayers) {
                    2 -> {
                        if (couleurNeeded >= 3) {
                            ++couleurNeeded
                        }
                    }
                    3 -> {
                        if (couleurNeeded >= 2) {
                            ++couleurNeeded
                        }
                    }
                    else -> Unit
                }
            }
        } else {
            when (numOfDefensePlayers) {
                3 -> {
                    when (playerData.numOfCardsInCouleurDehors[couleurCardSuit.value]) {
                        2 -> couleurNeeded = 1
                        3, 4 -> couleurNeeded = 2
                        5 -> couleurNeeded = 3
                        else -> couleurNeeded = 2
                    }
                }
                else -> {
                    // This tests the quotient (0 or 1), not the card count. A quotient of 1 with 2
                    // defenders gives 2.
                    if (couleurNeeded % numOfDefensePlayers >= 1) {
                        ++couleurNeeded
                    }
                }
            }
        }
        return playerData.numOfSuiteMaitresDansLaCouleur[couleurCardSuit.value] >= couleurNeeded + qualiteMargin
    }

    private fun hasGoodChanceToBeMaitreDansLesCouleurs(couleurMargin: Int): Boolean {
        val allCouleurSuit = TCard.Suit.allColorValues()

        // tester chaque couleur
        for (couleurSuit in allCouleurSuit) {
            if (playerData.numOfCardsInCouleurDehors[couleurSuit.value] != 0) {
                // il reste des cartes de cette couleur dehors
                if (strategyPlayCard.numOfPlayerCardsInCouleur(couleurSuit) != 0) {
                    // le joueur actuel a encore des cartes de cette couleur
                    if (!playerData.isMaitreDansLaCouleur[couleurSuit.value]) {
                        // la kontre n'est pas assurée
                        return false
                    }

                    // lister tous les défenseurs qui ne coupent pas cette couleur
                    var numOfDefensePlayers = 0
                    for (thisPlayer in allPlayers) {
                        if (playerData.joueurType[thisPlayer.value] == JoueurType.defense) {
                            if (!playerData.playerCoupe[couleurSuit.value][thisPlayer.value]) {
                                ++numOfDefensePlayers
                            }
                        }
                    }
                    if (numOfDefensePlayers != 0) {
                        var couleurNeeded = playerData.numOfCardsInCouleurDehors[couleurSuit.value] / numOfDefensePlayers
                        if (couleurNeeded > 1) {
                            if (playerData.numOfCardsInCouleurDehors[couleurSuit.value] % numOfDefensePlayers > 1) {
                                ++couleurNeeded
                            } else {
                                when (numOfDefensePlayers) {
                                    2 -> {
                                        if (couleurNeeded >= 3) {
                                            ++couleurNeeded
                                        }
                                    }
                                    3 -> {
                                        if (couleurNeeded >= 2) {
                                            ++couleurNeeded
                                        }
                                    }
                                    else -> Unit
                                }
                            }
                        } else {
                            // The 3-defender table used in the single-suit test is not applied
                            // here.
                            if (couleurNeeded % numOfDefensePlayers >= 1) {
                                ++couleurNeeded
                            }
                        }
                        if (playerData.numOfSuiteMaitresDansLaCouleur[couleurSuit.value] < couleurNeeded + couleurMargin) {
                            // la kontre n'est pas assurée
                            return false
                        }
                    }
                }
            }
        }

        // maitre dans toutes les couleurs
        return true
    }

    /**
     * Only ranks up to the cavalier count, so the roi is never a low card. An undefined suit gives
     * 0.
     */
    private fun numOfCartesBassesInCouleur(cardSuit: TCard.Suit): Int {
        // compte les cartes non jouées du joueur jusqu'au cavalier dans la couleur
        if (cardSuit == TCard.Suit.undefined) {
            return 0
        }
        var n = 0
        for (currentCardRank in TCard.Rank.allDescendingValues()) {
            val currentCard = TCard(cardSuit, currentCardRank)
            if (hasPlayerGotCard(currentCard)) {
                if (!isCardPlayed[currentCard.value.value]) {
                    if (currentCard.rank <= TCard.Rank.cavalier) {
                        ++n
                    }
                }
            }
        }
        return n
    }

    /**
     * Highest unplayed trump (Excuse excluded) not held by playerNo. Returns an undefined card if
     * all are played or held.
     */
    private fun getPlusHautAtoutCardDehors(playerNo: TPlayer.NoPosition): TCard {
        val card = TCard(TCard.Value.undefined)
        val allTrumpRanks = TCard.TrumpRank.allDescendingValuesNoExcuse()
        for (trumpRank in allTrumpRanks) {
            val currentCard = TCard(trumpRank)
            if (!isCardPlayed[currentCard.value.value]) {
                if (!hasPlayerGotCard(playerNo, currentCard)) {
                    return currentCard
                }
            }
        }

        return card
    }

    /**
     * Highest unplayed card of the suit not held by playerNo, or an undefined card.
     */
    private fun getPlusHauteCouleurCardDehorsGlobal(playerNo: TPlayer.NoPosition,
                                                    cardSuit: TCard.Suit): TCard {
        val card = TCard(TCard.Value.undefined)
        val ranks = TCard.Rank.allDescendingValues()

        // recherche la carte dehors la plus haute de la couleur
        for (rank in ranks) {
            val currentCard = TCard(cardSuit, rank)
            if (!isCardPlayed[currentCard.value.value]) {
                if (!hasPlayerGotCard(playerNo, currentCard)) {
                    return currentCard
                }
            }
        }
        return card
    }

    private fun getNumOfCouleurSuperieurCardsDehors(suiteCard: TCard): Int {
        var count = 0
        // itération des valeurs dans l'ordre décroissant
        val ranks = TCard.Rank.allDescendingValues()
        for (rank in ranks) {
            val currentCard = TCard(suiteCard.suit, rank)
            if (!isCardPlayed[currentCard.value.value]) {
                if (player != round.declarer || round.declarerBid > TBid.guard ||
                        !playerData.isCardInEcart[currentCard.suit.value][currentCard.rank.value]) {
                    // les cartes de l'écart du preneur sont ignorées jusqu'à la garde
                    if (currentCard.rank <= suiteCard.rank) {
                        // inutile de continuer
                        return count
                    }
                    if (!hasPlayerGotCard(currentCard)) {
                        // ok dehors
                        ++count
                    }
                }
            }
        }
        return count
    }

    /**
     * Mirror of the above for cards below suiteCard, scanning upward.
     */
    private fun getNumOfCouleurInferieurCardsDehors(suiteCard: TCard): Int {
        var count = 0
        // itération des valeurs dans l'ordre croissant
        val ranks = TCard.Rank.allAscendingValues()
        for (rank in ranks) {
            val currentCard = TCard(suiteCard.suit, rank)
            if (!isCardPlayed[currentCard.value.value]) {
                if (player != round.declarer || round.declarerBid > TBid.guard ||
                        !playerData.isCardInEcart[currentCard.suit.value][currentCard.rank.value]) {
                    // les cartes de l'écart du preneur sont ignorées jusqu'à la garde
                    if (currentCard.rank >= suiteCard.rank) {
                        // inutile de continuer
                        return count
                    }
                    if (!hasPlayerGotCard(currentCard)) {
                        // ok dehors
                        ++count
                    }
                }
            }
        }
        return count
    }

    /**
     * Leads the lowest card of the suit only if it is ten or lower, so an honour is never given
     * away. Otherwise returns an undefined card.
     */
    private fun playPlusBasseCouleurNonHonneurCard(cardSuit: TCard.Suit): TCard {
        // jouer la plus petite carte
        val card = strategyPlayCard.playPlusBasseCouleurCard(cardSuit)
        if (card.value != TCard.Value.undefined) {
            if (card.rank <= TCard.Rank.ten) {
                return card
            }
        }
        return TCard(TCard.Value.undefined)
    }

    private fun playPlusHauteSequenceCouleurNonHonneurCard(cardSuit: TCard): TCard {
        // vérification
        var retCard = TCard(TCard.Value.undefined)
        if (!hasPlayerGotCard(cardSuit)) {
            return retCard
        }
        if (isCardPlayed[cardSuit.value.value]) {
            return retCard
        }
        retCard = cardSuit

        // rechercher la plus haute carte non honneur de la séquence commençant à cardSuit
        // itération dans l'ordre croissant de valeurs
        val allRanks = TCard.Rank.allAscendingValues()
        for (rank in allRanks) {
            val currentCard = TCard(cardSuit.suit, rank)
            if (currentCard.rank >= cardSuit.rank) {
                if (!isCardPlayed[currentCard.value.value]) {
                    if (!hasPlayerGotCard(currentCard) || currentCard.rank >= TCard.Rank.jack) {
                        // fini la sequence
                        return retCard
                    } else {
                        retCard = currentCard
                    }
                }
            }
        }
        return retCard
    }

    /**
     * Total of my cards in the four colours, trumps and Excuse excluded.
     */
    private fun numOfPlayerCardsInCouleurs(): Int {
        var count = 0
        for (suit in TCard.Suit.allColorValues()) {
            count += strategyPlayCard.numOfPlayerCardsInCouleur(suit)
        }
        return count
    }

    private fun numOfDefenseursQuiCoupent(couleur:TCard.Suit):Int {
        var numOf = 0
        for(noPosition in allPlayers) {
            // A defender counts if he is known void in the suit, or if no card of the suit is left
            // outside, provided his trumps are not marked as exhausted.
            if((playerData.joueurType[noPosition.value] == JoueurType.defense) &&
                (playerData.playerCoupe[couleur.value][noPosition.value] || (playerData.numOfCardsInCouleurDehors[couleur.value] == 0)) &&
                (!playerData.isAtoutsEpuises[noPosition.value])) {
                numOf += 1
            }
        }

        // Raise the count to at least (players - 2), or (players - 1) outside the 5-player game,
        // minus the cards of this suit still out. Example with 4 players and 1 card out: at least
        // 3 - 1 = 2 opponents must be void in the suit.
        if(game.gameType == TGameType.players5) {
            if((playerData.numOfCardsInCouleurDehors[couleur.value] < (round.numOfPlayers - 2)) && (numOf < ((round.numOfPlayers - 2) - playerData.numOfCardsInCouleurDehors[couleur.value]))) {
                numOf = (round.numOfPlayers - 2) - playerData.numOfCardsInCouleurDehors[couleur.value]
            }
        } else {
            if((playerData.numOfCardsInCouleurDehors[couleur.value] < (round.numOfPlayers - 1)) && (numOf < ((round.numOfPlayers - 1) - playerData.numOfCardsInCouleurDehors[couleur.value]))) {
                numOf = (round.numOfPlayers - 1) - playerData.numOfCardsInCouleurDehors[couleur.value]
            }
        }

        // The formulas above go negative once more cards of the suit are out than there are
        // opponents, so the result is clamped to 0.
        if(numOf < 0) {
            return 0
        } else {
            return numOf
        }
    }

    private fun hasPlayerGotCard(playerNo:TPlayer.NoPosition, searchCard: TCard): Boolean {
        for (card in (round.playerCards[playerNo.value] as TPlayerDeckCards).cards) {
            if (card.value == searchCard.value) {
                return true
            }
        }

        return false
    }

    private fun hasPlayerGotCard(searchCard: TCard): Boolean {
        for (card in playerCards) {
            if (card.value == searchCard.value) {
                return true
            }
        }

        return false
    }

    private fun hasDameSeule(): Boolean {
        for(couleur in TCard.Suit.allColorValues()) {
            // Only suits where the player holds exactly one card are checked. The highest card of
            // such a suit is that lone card.
            if (strategyPlayCard.numOfPlayerCardsInCouleur(couleur) == 1) {
                val card = strategyPlayCard.playPlusHauteCouleurCard(couleur)
                if((card.value != TCard.Value.undefined) && (card.rank == TCard.Rank.queen)) {
                    val card2 = TCard(couleur, TCard.Rank.king)
                    // A single queen is only unguarded if the king of its suit is neither held by
                    // this player nor already played. isCardPlayed must be filled by commonInit
                    // first.
                    if (!hasPlayerGotCard(card2) && !isCardPlayed[card2.value.value]) {
                        return true
                    }
                }
            }
        }

        return false
    }

    private fun isFortEnAtout(): Boolean {
        when (game.gameType) {
            TGameType.players3 -> {
                if((playerData.numOfAtouts >= 10) && (playerData.numOfAtoutsMajeurs >= 3) && (playerData.numOfAtoutsMoyens >= 6)) {
                    return true
                }
            }
            TGameType.players5 -> {
                if((playerData.numOfAtouts >= 6) && (playerData.numOfAtoutsMajeurs >= 2) && (playerData.numOfAtoutsMoyens >= 2)) {
                    return true
                }
            }
            else -> {
                // Outside 3 and 5 players, the trump count needed falls as the long suit grows.
                // With at least 10 trumps, a 6-card long suit is enough with 1 major and 2 middle
                // trumps.
                if(playerData.numOfAtouts >= 10) {
                    var isFort: Boolean = ((playerData.numOfAtoutsMajeurs >= 1) && (playerData.numOfAtoutsMoyens >= 4))

                    if((playerData.couleurLongue != TCard.Suit.undefined) && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 6) &&
                            (playerData.numOfAtoutsMajeurs >= 1) && (playerData.numOfAtoutsMoyens >= 2)) {
                        isFort = true
                    }

                    if((playerData.couleurLongue != TCard.Suit.undefined) && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 8) &&
                        (playerData.numOfAtoutsMajeurs >= 1) && (playerData.numOfAtoutsMoyens >= 1)) {
                        isFort = true
                    }

                    return isFort
                } else if(playerData.numOfAtouts > 8) {
                    var isFort: Boolean = ((playerData.numOfAtoutsMajeurs >= 2) && (playerData.numOfAtoutsMoyens >= 4))

                    if((playerData.couleurLongue != TCard.Suit.undefined) && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 7) &&
                        (playerData.numOfAtoutsMajeurs >= 1) && ((!playerData.hasExcuse) || (!playerData.hasPetit)) && (playerData.numOfAtoutsMoyens >= 2)) {
                        isFort = true
                    }

                    if((playerData.couleurLongue != TCard.Suit.undefined) && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 9) &&
                        (playerData.numOfAtoutsMajeurs >= 1) && (playerData.numOfAtoutsMoyens >= 1)) {
                        isFort = true
                    }

                    return isFort
                } else {
                    // With 8 trumps or fewer, the base case only holds for exactly 8 trumps. Below
                    // that, only a long suit of 9 or more can make the hand strong.
                    var isFort: Boolean = ((playerData.numOfAtouts == 8) && (playerData.numOfAtoutsMajeurs >= 3) && (playerData.numOfAtoutsMoyens >= 4))

                    if((playerData.couleurLongue != TCard.Suit.undefined) && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 9) &&
                        (playerData.numOfAtoutsMajeurs >= 1) && (playerData.numOfAtoutsMoyens >= 2)) {
                        isFort = true
                    }

                    if((playerData.couleurLongue != TCard.Suit.undefined) && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 11) &&
                        (playerData.numOfAtoutsMajeurs >= 1) && (playerData.numOfAtoutsMoyens >= 1)) {
                        isFort = true
                    }

                    return isFort
                }
            }
        }

        return false
    }

    private fun isCouleurInterdite(couleur:TCard.Suit): Boolean {
        // A 5 joueurs, au premier pli, la couleur appelee par le preneur peut etre interdite
        if((game.gameType == TGameType.players5) && (game.couleurAppeleeInterdite) && (pli == 0) && (couleur == round.declarerPartnerCard.suit)) {
            return true
        } else {
            return false
        }
    }

    private fun commonInit() {
        allPlayers.clear()
        var noPosition = TPlayer.NoPosition.player1
        for (nRepJ in 0 until round.numOfPlayers) {
            allPlayers.add(noPosition)
            noPosition = TPlayer.NoPosition.nextNoPosition(noPosition, game.gameType)
        }

        playerCards.clear()
        playerRemainingCards.clear()
        // playerCards keeps the whole hand. playerRemainingCards drops the cards already found in
        // tricks, so the two lists differ once play has started.
        for(card in (round.playerCards[player.value] as TPlayerDeckCards).cards) {
            playerCards.add(TCard(card.value))
            if (!round.isCardInTricks(card, -1)) {
                playerRemainingCards.add(TCard(card.value))
            }
        }

        playerCards.sortWith(sorterForCardByValue())
        playerRemainingCards.sortWith(sorterForCardByValue())

        chienCards.clear()
        for(card in round.chienCards) {
            chienCards.add(TCard(card.value))
        }

        asideCards.clear()
        for(card in round.asideCards) {
            asideCards.add(TCard(card.value))
        }

        // Sized for the full 78-card deck and indexed by card value, so every card value must lie
        // in 0 until 78. It is rebuilt on every call, so only the current tricks count.
        isCardPlayed = BooleanArray(78)
        if(round.tricks.isNotEmpty()) {
            for(trick in round.tricks){
                for(card in trick.cards) {
                    isCardPlayed[card.value.value] = true
                }
            }
        }

        beforePlayers.clear()
        remainingPlayers.clear()
        // The trick is walked from entamePlayer to lastPlayer inclusive. Seats before this player
        // go to beforePlayers and seats after go to remainingPlayers, and the player himself is in
        // neither list. lastPlayer must be reachable within numOfPlayers steps, or the walk stops
        // after one full turn.
        noPosition = entamePlayer
        var isBefore = true
        for (nRepJ in 0 until round.numOfPlayers) {
            if(noPosition == player) {
                isBefore = false
            } else {
                if(isBefore) {
                    beforePlayers.add(noPosition)
                } else {
                    remainingPlayers.add(noPosition)
                }
            }

            if(noPosition == lastPlayer) {
                break
            } else {
                noPosition = TPlayer.NoPosition.nextNoPosition(noPosition, game.gameType)
            }
        }

        unDefenseurSuivant = false
        unDefenseurSuivantCoupe = false
        unDefenseurSuivantPretACouper = false
        // When this player plays last, no one is left to follow, so all three flags stay false.
        if(player != lastPlayer) {
            for(noPosition in remainingPlayers) {
                if (playerData.joueurType[noPosition.value] == JoueurType.defense) {
                    unDefenseurSuivant = true
                }
            }

            // Cutting is only judged on a non-trump lead that another player made. When this
            // player leads, entameCard is not used.
            if ((player != entamePlayer) && !entameCard.isTrump) {
                for(noPosition in remainingPlayers) {
                    if (playerData.joueurType[noPosition.value] == JoueurType.defense) {
                        if(playerData.playerCoupe[entameCard.suit.value][noPosition.value] && !playerData.isAtoutsEpuises[noPosition.value]) {
                            unDefenseurSuivantCoupe = true
                        }
                        if(playerData.playerPretACouper[entameCard.suit.value][noPosition.value] && !playerData.isAtoutsEpuises[noPosition.value]) {
                            unDefenseurSuivantPretACouper = true
                        }
                    }
                }
            }
        }
    }

    /**
     * Sorts suits by ascending card count in hand, with suit value as the tie-break, so the order
     * is total and repeatable.
     */
    private fun sorterForSuitByNumOfPlayerCardsInCouleur(): Comparator<TCard.Suit> {
        return Comparator { couleur1, couleur2 ->
            if(strategyPlayCard.numOfPlayerCardsInCouleur(couleur1) > strategyPlayCard.numOfPlayerCardsInCouleur(couleur2)) {
                1
            } else if(strategyPlayCard.numOfPlayerCardsInCouleur(couleur1) < strategyPlayCard.numOfPlayerCardsInCouleur(couleur2)) {
                -1
            } else if(couleur1.value > couleur2.value) {
                1
            } else if (couleur1.value < couleur2.value) {
                -1
            } else {
                0
            }
        }
    }

    private fun sorterForSuitByNumOfPlayerCardsAvecEcartInCouleur(): Comparator<TCard.Suit> {
        return Comparator { couleur1, couleur2 ->
            if(playerData.numOfCardsInCouleurAvecEcart[couleur1.value] > playerData.numOfCardsInCouleurAvecEcart[couleur2.value]) {
                1
            } else if(playerData.numOfCardsInCouleurAvecEcart[couleur1.value] < playerData.numOfCardsInCouleurAvecEcart[couleur2.value]) {
                -1
            } else if(couleur1.value > couleur2.value) {
                1
            } else if (couleur1.value < couleur2.value) {
                -1
            } else {
                0
            }
        }
    }

    /**
     * Sorts by ascending count including the discard. On a tie, fewer non-master cards come first,
     * then suit value.
     */
    private fun sorterForSuitByLongueurCardsNonMaitressesInCouleur(): Comparator<TCard.Suit> {
        return Comparator { couleur1, couleur2 ->
            if(playerData.numOfCardsInCouleurAvecEcart[couleur1.value] > playerData.numOfCardsInCouleurAvecEcart[couleur2.value]) {
                1
            } else if(playerData.numOfCardsInCouleurAvecEcart[couleur1.value] < playerData.numOfCardsInCouleurAvecEcart[couleur2.value]) {
                -1
            } else {
                val numOfCardsNonMaitresses1 = strategyPlayCard.numOfPlayerCardsNonMaitressesInCouleur(couleur1, -1)
                val numOfCardsNonMaitresses2 = strategyPlayCard.numOfPlayerCardsNonMaitressesInCouleur(couleur2, -1)
                if(numOfCardsNonMaitresses1 > numOfCardsNonMaitresses2) {
                    1
                } else if(numOfCardsNonMaitresses1 < numOfCardsNonMaitresses2) {
                    -1
                } else if(couleur1.value > couleur2.value) {
                    1
                } else if (couleur1.value < couleur2.value) {
                    -1
                } else {
                    0
                }
            }
        }
    }

    /**
     * On equal length, the suit whose lowest card has the lower rank comes first. An empty suit
     * maps to Rank.undefined, which relies on the enum order of that value.
     */
    private fun sorterForSuitByLPlusHauteCarte(): Comparator<TCard.Suit> {
        return Comparator { couleur1, couleur2 ->
            if(strategyPlayCard.numOfPlayerCardsInCouleur(couleur1) > strategyPlayCard.numOfPlayerCardsInCouleur(couleur2)) {
                1
            } else if(strategyPlayCard.numOfPlayerCardsInCouleur(couleur1) < strategyPlayCard.numOfPlayerCardsInCouleur(couleur2)) {
                -1
            } else {
                val card1 = strategyPlayCard.playPlusBasseCouleurCard(couleur1)
                val card2 = strategyPlayCard.playPlusBasseCouleurCard(couleur2)
                val carte1Rank = if(card1.value != TCard.Value.undefined) {
                    card1.rank
                } else {
                    TCard.Rank.undefined
                }
                val carte2Rank = if(card2.value != TCard.Value.undefined) {
                    card2.rank
                } else {
                    TCard.Rank.undefined
                }

                if(carte1Rank > carte2Rank) {
                    1
                } else if(carte1Rank < carte2Rank) {
                    -1
                } else if(couleur1.value > couleur2.value) {
                    1
                } else if (couleur1.value < couleur2.value) {
                    -1
                } else {
                    0
                }
            }
        }
    }

    /**
     * Sorts cards in ascending order of their numeric card value.
     */
    private fun sorterForCardByValue(): Comparator<TCard> {
        return Comparator { card1, card2 ->
            if (card1.value.value > card2.value.value) {
                1
            } else if (card1.value.value < card2.value.value) {
                -1
            } else {
                0
            }
        }
    }

    /**
     * Descending order: the suit with the most cutting defenders comes first. Ties go to the lower
     * nFirstPlayerIndex, then the lower suit value.
     */
    private fun sorterForSuitByNumOfParDefenseursQuiCoupent(): Comparator<TSuitNbDefenseursQuiCoupent> {
        return Comparator { couleur1, couleur2 ->
            if (couleur1.wNbDefenseursQuiCoupent < couleur2.wNbDefenseursQuiCoupent) {
                1
            } else if (couleur1.wNbDefenseursQuiCoupent > couleur2.wNbDefenseursQuiCoupent) {
                -1
            } else if (couleur1.nFirstPlayerIndex > couleur2.nFirstPlayerIndex) {
                1
            } else if (couleur1.nFirstPlayerIndex < couleur2.nFirstPlayerIndex) {
                -1
            } else if (couleur1.wCouleur.value > couleur2.wCouleur.value) {
                1
            } else  if (couleur1.wCouleur.value < couleur2.wCouleur.value) {
                -1
            } else {
                0
            }
        }
    }

    /**
     * nFirstPlayerIndex defaults to -1, so an unset entry sorts ahead of any set index when the
     * counts are equal.
     */
    class TSuitNbDefenseursQuiCoupent {
        var wNbDefenseursQuiCoupent: Int = 0
        var wCouleur: TCard.Suit = TCard.Suit.undefined
        var nFirstPlayerIndex: Int = -1
    }
}
