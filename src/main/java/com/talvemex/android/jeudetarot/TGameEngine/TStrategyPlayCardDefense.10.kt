package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TSignaling

/**
 * Chooses the defender's card when leading a trick and attaches a text hint explaining the partner
 * signal it sends.
 */
class TStrategyPlayCardDefense {

    /**
     * Indexes the player row of getPlayerData().playerHasCard, so it must be set to a real
     * position before a lead is chosen.
     */
    private var player = TPlayer.NoPosition.undefined
    /**
     * Read by playDefensePJEntameCard to choose which lead sub-strategy runs.
     */
    private var defenseEntamePosition: TEntamePositionType = TEntamePositionType.devantPreneur

//****************************************************************************************************************************************
    //Entame

    //Card selection when playing in defense and when it's up to us to lead the trick
    //-----------------------------------------
    enum class TEntamePositionType(val value: Int) {
        devantPreneur(0),
        duMilieu(1),
        duFond(2);
    }

    private fun playDefensePJEntameCard(bMainForte: Boolean, playCardParams: TStrategyPlayCardParams): TCard {

        //Choose the card to lead according to our position relative to the taker
        var card = TCard(TCard.Value.undefined)

        // The lead position relative to the taker picks the sub-strategy; the signalling text
        // below depends only on the card it returns.
        when (defenseEntamePosition) {
            TEntamePositionType.devantPreneur -> { card=playDefensePJEntameDevantPreneurCard(bMainForte, playCardParams)}
            TEntamePositionType.duMilieu -> {card=playDefensePJEntameDuMilieuCard(bMainForte, playCardParams)}
            TEntamePositionType.duFond -> {card=playDefensePJEntameDuFondCard(bMainForte, playCardParams)}
        }

        //Add assistance
        if(card.value!=TCard.Value.undefined && playCardParams.assistance.isEmpty() && getRound().gameType!=TGameType.players5)
        {
            //Signalisation pour les partenaires
            when(getGame().signaling)
            {
                // Trump leads and suit leads are signalled by separate rules.
                TSignaling.oddeven ->
                {
                    if(card.isTrump() &&  card.value!=TCard.Value.excuse)
                    {
                        // Odd trump ranks alone produce the "play trump" assistance; an even trump
                        // or the Excuse leaves assistance empty.
                        if (card.trumpRank.value % 2 != 0)
                        {
                            //Impair
                            playCardParams.assistance = "Signalisation d'une main forte ou anticipation de tenue : à l'entame à l'atout, une carte impaire demande de jouer atout"

                        }
                    }
                    else
                    {
                        // Excludes the Excuse, which reaches this else branch because it counts as
                        // trump but is handled by neither trump rule.
                        if(!card.isTrump())
                        {
                            // Suit leads split at the four: a low card may announce a strong hand,
                            // and a higher card can only announce a major honour.
                            if(card.rank<=TCard.Rank.four)
                            {
                                // Looks up the queen and king of the led suit in this player's own
                                // hand, indexed by player position and card value.
                                var cardFound = getPlayerData().playerHasCard[player.value][TCard(card.suit,TCard.Rank.queen).value.value] ||
                                                    getPlayerData().playerHasCard[player.value][TCard(card.suit,TCard.Rank.king).value.value]
                                if(cardFound)
                                {
                                    //Dame ou Roi : annoncer une main forte et un Honneur majeur
                                    if (card.rank.value % 2 != 0)
                                    {
                                        if(cardFound)
                                        {
                                            playCardParams.assistance = "Signalisation d'une main forte et d'un Honneur majeur : à l'entame dans une couleur, une carte de l'As au 4 annonce une main forte et une carte paire un Honneur majeur (Dame ou Roi)"
                                        }
                                    }
                                    else
                                    {
                                        playCardParams.assistance = "Signalisation d'une main forte : à l'entame dans une couleur, une carte de l'As au 4 annonce une main forte"
                                    }
                                }
                            }
                            else
                            {
                                //Carte du 5 au Roi
                                if (card.rank.value % 2 != 0)
                                {
                                    // Same queen-or-king lookup as the low-card branch, but only
                                    // reached when the led card ranks five or above.
                                    if(getPlayerData().playerHasCard[player.value][TCard(card.suit,TCard.Rank.queen).value.value] ||
                                        getPlayerData().playerHasCard[player.value][TCard(card.suit,TCard.Rank.king).value.value])
                                    {
                                        playCardParams.assistance = "Signalisation d'un Honneur majeur : à l'entame dans une couleur, une carte paire annonce un Honneur majeur (Dame ou Roi)"
                                    }
                                }
                            }
                        }
                    }
                }

                // Unlike the odd/even scheme, any suit card from the ace to the five announces a
                // major honour when the queen or king is held, with no parity check.
                TSignaling.fft ->
                {
                    if(card.isTrump() && card.value!=TCard.Value.excuse)
                    {
                        if (card.trumpRank.value % 2 != 0)
                        {
                            //Impair
                            playCardParams.assistance = "Signalisation d'une main forte ou anticipation de tenue : à l'entame à l'atout, une carte impaire demande de jouer atout"

                        }
                    }
                    else
                    {
                        if(!card.isTrump())
                        {
                            //Dame ou Roi : annoncer un Honneur majeur
                            if(card.rank <= TCard.Rank.five &&
                                (getPlayerData().playerHasCard[player.value][TCard(card.suit,TCard.Rank.queen).value.value] ||
                                        getPlayerData().playerHasCard[player.value][TCard(card.suit,TCard.Rank.king).value.value]))
                            {
                                //Honneur majeur en main
                                    playCardParams.assistance = "Signalisation d'un Honneur majeur : à l'entame dans une couleur, une carte de l'As au 5 annonce un Honneur majeur (Dame ou Roi)"
                            }
                       }
                    }
                }
                else -> {
                    //Rien : pas de signalisation
                }
            }
        }
        // The card is returned unchanged whether or not a signalling message was attached.
        return card
    }
}
