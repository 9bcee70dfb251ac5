package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TPlayerDeckCards
import com.talvemex.android.jeudetarot.TGame.TRound

/**
 * Holds one defender's view of the current trick: the players seated before and after it, its
 * hand, the cards already played, and whether a following defender can cut the suit that was led.
 */
class TStrategyPlayCardDefense
{

    enum class TEntamePositionType(val value: Int) {
        devantPreneur(0),
        duMilieu(1),
        duFond(2);

    }

    private var player: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    lateinit var round: TRound

    private var allPlayers: ArrayList<TPlayer.NoPosition> = ArrayList()
    private var beforePlayers: ArrayList<TPlayer.NoPosition> = ArrayList()
    private var remainingPlayers: ArrayList<TPlayer.NoPosition> = ArrayList()
    private var entamePlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var lastPlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var entameCard: TCard = TCard(TCard.Value.undefined)

    private var playerCards: ArrayList<TCard> = ArrayList()
    private var playerRemainingCards: ArrayList<TCard> = ArrayList()
    private var chienCards: ArrayList<TCard> = ArrayList()
    private var asideCards: ArrayList<TCard> = ArrayList()
    private var isCardPlayed: BooleanArray = booleanArrayOf()

    private var unDefenseurSuivant: Boolean = false
    private var unDefenseurSuivantAtoutEpuise: Boolean = false
    private var unDefenseurSuivantCoupe: Boolean = false
    private var unDefenseurSuivantPretACouper: Boolean = false

    // Per-suit data used to choose which suit a defender leads; sorted by
    // sorterForSuitByNbDefenseursQuiCoupent2.
    class TSuitNbDefenseursQuiCoupent {
        var bCouleurEntameeParPreneur: Boolean = false
        var nHonneursPointsDehors: Int = 0
        var wNbDefenseursQuiCoupent: Int = 0
        var wCouleur: TCard.Suit = TCard.Suit.undefined
    }

    class TPlayerAppel
    {
        var nPlayerDemande: TStrategyAppel = TStrategyAppel(TStrategyAppel.Value.sans)
        var wCouleur: TCard.Suit = TCard.Suit.undefined
    }



    private fun commonInit() {
        allPlayers.clear()
        var wPlayerNoPosition = TPlayer.NoPosition.player1
        // Seats are listed in table order starting from player1, following nextNoPosition for the
        // current game type.
        for (PlayerNoPositionIndex in 0..round.numOfPlayers-1) {
            allPlayers.add(wPlayerNoPosition)
            wPlayerNoPosition =
                TPlayer.NoPosition.nextNoPosition(
                    wPlayerNoPosition,
                    game.gameType
                )
        }

        playerCards.clear()
        playerRemainingCards.clear()
        // Keeps two sorted copies of the hand: every card it holds, and only the cards not yet
        // found in a trick.
        for (card in (round.playerCards[player.value] as TPlayerDeckCards).cards)
        {
            playerCards.add(TCard(card.value))
            if (!round.isCardInTricks(card, -1))
            playerRemainingCards.add(TCard(card.value))
        }
        playerCards.sortWith(sorterForCardByValue())
        playerRemainingCards.sortWith(sorterForCardByValue())
        chienCards.clear()
        for (card in round.chienCards)
        chienCards.add(TCard(card.value))
        asideCards.clear()
        for (card in round.asideCards)
        asideCards.add(TCard(card.value))
        // one flag per card of the deck
        isCardPlayed = BooleanArray(78)
        // Marks each card already played, indexed by its value, so this assumes card values run
        // from 0 to 77.
        if (round.tricks.size > 0)
        {
            for (trick in round.tricks)
                for (card in trick.cards)
                    isCardPlayed[card.value.value] = true
        }
        beforePlayers.clear()
        remainingPlayers.clear()

        var playerNoPosition: TPlayer.NoPosition = entamePlayer
        var isFound = false
        // Walks seats from the entame player towards lastPlayer: seats before this player go to
        // beforePlayers and seats after it to remainingPlayers. The loop stops at lastPlayer or
        // after numOfPlayers seats, whichever comes first.
        for (numPlayer in 0..round.numOfPlayers-1) {
            if (playerNoPosition == player)
                isFound = true
            else if (isFound)
                remainingPlayers.add(playerNoPosition)
            else beforePlayers.add(playerNoPosition)
            if (playerNoPosition == lastPlayer)
                break
            playerNoPosition =
                TPlayer.NoPosition.nextNoPosition(
                    playerNoPosition,
                    game.gameType
                )
        }

        unDefenseurSuivant = false
        unDefenseurSuivantCoupe = false
        unDefenseurSuivantPretACouper = false
        // Starts true when no trumps are counted outside; the loop below can only set it to true,
        // never back to false.
        unDefenseurSuivantAtoutEpuise = (playerData.getNumOfAtoutsCardsDehors() == 0)
        if (player != lastPlayer) {
            for (noPosition in remainingPlayers) {
                if (playerData.getJoueurType()[noPosition.value] === JoueurType.defense) {
                    unDefenseurSuivant = true
                    if (playerData.isAtoutsEpuises()[noPosition.value])
                        unDefenseurSuivantAtoutEpuise = true
                }
            }
            // Checks for a following defender who cuts or is ready to cut only when the lead is a
            // plain suit; a trump lead or this player leading leaves both flags false.
            if (player != entamePlayer && !entameCard.isTrump) {
                for (noPosition in remainingPlayers) {
                    if (playerData.getJoueurType()[noPosition.value] === JoueurType.defense) {
                        if (playerData.getPlayerCoupe()[entameCard.suit.value][noPosition.value] && !playerData.isAtoutsEpuises()[
                                noPosition.value
                            ]
                        )
                            unDefenseurSuivantCoupe = true
                        if (playerData.getPlayerPretACouper()[entameCard.suit.value][noPosition.value] && !playerData.isAtoutsEpuises()[
                                noPosition.value
                            ]
                        )
                            unDefenseurSuivantPretACouper = true
                    }
                }
            }
        }
    }

    /** suits ordered by number of cards in couleur, then by suit  */
    private fun sorterForSuitByNumOfCardsInCouleur() =
         Comparator<TCard.Suit> { s1: TCard.Suit,  s2: TCard.Suit ->
            if (playerData.getNumOfCardsInCouleur()[s1.value] >
                playerData.getNumOfCardsInCouleur()[s2.value]
            )
                1
            else if (playerData.getNumOfCardsInCouleur()[s1.value] <
                playerData.getNumOfCardsInCouleur()[s2.value]
            )
                -1
            else if (s1.value > s2.value)
                1
            else if (s1.value < s2.value)
                -1
            else 0
        }

    /** suits ordered by number of player cards in suit, then by suit  */
    private fun sorterForSuitByNumOfPlayerCardsInCouleur() =
         Comparator<TCard.Suit> { s1: TCard.Suit,  s2: TCard.Suit ->
            if (strategyPlayCard.numOfPlayerCardsInCouleur(s1) >
                strategyPlayCard.numOfPlayerCardsInCouleur(s2)
            )
                1
            else if (strategyPlayCard.numOfPlayerCardsInCouleur(s1) <
                strategyPlayCard.numOfPlayerCardsInCouleur(s2)
            )
                -1
            else if (s1.value > s2.value)
                1
            else if (s1.value < s2.value)
                -1
            else 0
        }

    /** suits ordered by number of player cards in suit, then by rank of the lowest card, then by suit  */
    private fun sorterForSuitByLPlusHauteCarte() =
         Comparator<TCard.Suit> { s1: TCard.Suit,  s2: TCard.Suit ->
            if (strategyPlayCard.numOfPlayerCardsInCouleur(s1) >
                strategyPlayCard.numOfPlayerCardsInCouleur(s2)
            )
                1
            else if (strategyPlayCard.numOfPlayerCardsInCouleur(s1) <
                strategyPlayCard.numOfPlayerCardsInCouleur(s2)
            )
                -1
            else {
                // On equal counts, compares the lowest playable card of each suit; a suit with no
                // such card takes Rank.undefined, which is compared like any other rank.
                var card1 = strategyPlayCard.playPlusBasseCouleurCard(s1)
                var card2 = strategyPlayCard.playPlusBasseCouleurCard(s2)
                val wCarte1: TCard.Rank =
                    if (card1.value != TCard.Value.undefined) card1.rank
                    else
                        TCard.Rank.undefined
                val wCarte2: TCard.Rank =
                    if (card2.value != TCard.Value.undefined) card2.rank
                    else
                        TCard.Rank.undefined
                if (wCarte1 > wCarte2)
                    1
                else if (wCarte1 < wCarte2)
                    -1
                else if (s1.value > s2.value)
                    1
                else if (s1.value < s2.value)
                    -1
                else 0
            }
        }

    /** suits ordered by number of cards outside in suit, then by rank of the lowest card, then by suit  */
    private fun sorterForSuitByLPlusHauteCarte2() =
         Comparator<TCard.Suit> { s1: TCard.Suit,  s2: TCard.Suit ->
            if (playerData.getNumOfCardsInCouleurDehors()[s1.value] >
                playerData.getNumOfCardsInCouleurDehors()[s2.value]
            )
                1
            else if (playerData.getNumOfCardsInCouleurDehors()[s1.value] <
                playerData.getNumOfCardsInCouleurDehors()[s2.value]
            )
                -1
            else {
                // Same tie-break as above, but the first key counts the cards still outside in
                // each suit, not the cards in hand.
                val card1 = strategyPlayCard.playPlusBasseCouleurCard(s1)
                val card2 = strategyPlayCard.playPlusBasseCouleurCard(s2)
                val wCarte1: TCard.Rank =
                    if (card1.value != TCard.Value.undefined) card1.rank
                    else
                        TCard.Rank.undefined
                val wCarte2: TCard.Rank =
                    if (card2.value != TCard.Value.undefined) card2.rank
                    else
                        TCard.Rank.undefined
                if (wCarte1 > wCarte2)
                    1
                else if (wCarte1 < wCarte2)
                    -1
                else if (s1.value > s2.value)
                    1
                else if (s1.value < s2.value)
                    -1
                else 0
            }
        }

    // Orders calls oldest first by the time they were made; two calls at the same time are ordered
    // by suit.
    private fun sorterForAppelByDateTime() = Comparator<TPlayerAppel> { a1, a2 ->
        if (a1.nPlayerDemande.dateTime > a2.nPlayerDemande.dateTime)
            1
        else if (a1.nPlayerDemande.dateTime < a2.nPlayerDemande.dateTime)
            -1
        else
            if (a1.wCouleur.value > a2.wCouleur.value)
                1
            else if (a1.wCouleur.value < a2.wCouleur.value)
                -1
            else 0
    }

    // Ascending by card value, which gives a stable order for a hand whatever order the round held
    // its cards in.
    private fun sorterForCardByValue() = Comparator<TCard> { card1, card2 ->
        if (card1.value.value > card2.value.value)
            1
        else if (card1.value.value < card2.value.value)
            -1
        else 0
    }

    class TPlayerRefus
    {
        var wPlayer : TPlayer.NoPosition = TPlayer.NoPosition.undefined
        var wCouleur : TCard.Suit = TCard.Suit.undefined
        var nPlayerRefus: TStrategyRefus = TStrategyRefus(TStrategyRefus.Value.sans)
    }

    // Orders refusals oldest first by the time they were made; two refusals at the same time are
    // ordered by suit.
    private fun sorterForRefusByDateTime() = Comparator<TPlayerRefus> { a1, a2 ->
        if (a1.nPlayerRefus.dateTime > a2.nPlayerRefus.dateTime)
            1
        else if (a1.nPlayerRefus.dateTime < a2.nPlayerRefus.dateTime)
            -1
        else
            if (a1.wCouleur.value > a2.wCouleur.value)
                1
            else if (a1.wCouleur.value < a2.wCouleur.value)
                -1
            else 0
    }

    // The order is reversed from the other sorters: suits with more cutting defenders come first,
    // then suits with more honour points outside. On those ties, a suit not led by the taker comes
    // before one that was. Suit value is the last tie-break, so the order is total.
    private fun sorterForSuitByNbDefenseursQuiCoupent2() = Comparator<TSuitNbDefenseursQuiCoupent> { a1, a2 ->
        if (a1.wNbDefenseursQuiCoupent < a2.wNbDefenseursQuiCoupent)
            1
        else if (a1.wNbDefenseursQuiCoupent > a2.wNbDefenseursQuiCoupent)
            -1
        else if (a1.nHonneursPointsDehors < a2.nHonneursPointsDehors)
            1
        else if (a1.nHonneursPointsDehors > a2.nHonneursPointsDehors)
            -1
        else if (!a1.bCouleurEntameeParPreneur && a2.bCouleurEntameeParPreneur) // opposite !!
            -1
        else if (a1.bCouleurEntameeParPreneur && !a2.bCouleurEntameeParPreneur)
            1
        else if (a1.wCouleur.value > a2.wCouleur.value)
            1
        else if (a1.wCouleur.value < a2.wCouleur.value)
            -1
        else 0
    }

}
