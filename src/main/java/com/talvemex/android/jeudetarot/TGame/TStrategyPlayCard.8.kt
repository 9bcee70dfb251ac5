package com.talvemex.android.jeudetarot.TGame

import java.util.EnumSet

// Card-choice helpers that pick trumps, suit cards and honours from the cards still held,
// and helpers that count what remains outside the player's hand.
class TStrategyPlayCard {

    lateinit var round: TRound
    private var playerNo = TPlayer.NoPosition.undefined
    private var player = TPlayer.NoPosition.undefined
    private var entamePlayer = TPlayer.NoPosition.undefined
    private var entameCard = TCard(TCard.Value.undefined)
    private var playerRemainingCards: ArrayList<TCard> = ArrayList()
    private var isCardPlayed:BooleanArray = booleanArrayOf()

    private fun playUnfavorableCard(no: TPlayer.NoPosition, rnd: TRound, gme: TGame): TCard{
        // As leader, a low card of any suit is preferred, then the Excuse, then the highest trump.
        if(playerNo == entamePlayer){
            // parmi les couleurs, on joue une carte inférieure d'une couleur en defaut
            for(couleursuit in TCard.Suit.allColorValues()){
                val couleurcard = playPlusBasseCouleurCard(couleursuit)
                if(couleurcard.value != TCard.Value.undefined)
                    return couleurcard;
            }
            var atoutcard = playExcuseCard()
            if(atoutcard.value != TCard.Value.undefined)
                return atoutcard
            // puis atout plus haut
            atoutcard = playPlusHautAtoutCard()
            if(atoutcard.value != TCard.Value.undefined)
                return atoutcard
        }
        else {
            // On a trump lead the highest trump goes first, then the Excuse, then a low discard.
            if(isAtoutCard(entameCard)){
                // je joue le plus haut atout
                var atoutcard = playPlusHautAtoutCard()
                if (atoutcard.value != TCard.Value.undefined)
                    return atoutcard
                // j'ai plus atout je joue lexcuse
                atoutcard = playExcuseCard()
                if (atoutcard.value != TCard.Value.undefined)
                    return atoutcard
                // je défausse plus basse couleur en defaut
                for(couleursuit in TCard.Suit.allColorValues()){
                    val couleurcard = playPlusBasseCouleurCard(couleursuit)
                    if(couleurcard.value != TCard.Value.undefined)
                        return couleurcard;
                }
            }
            else{
                // je joue la plus basse carte de la couleur demandée
                val couleurcard = playPlusBasseCouleurCard(entameCard.suit)
                if(couleurcard.value != TCard.Value.undefined)
                    return couleurcard;
                // plus de couleur je joue le plus haut atout
                var atoutcard = playPlusHautAtoutCard()
                if (atoutcard.value != TCard.Value.undefined)
                    return atoutcard
                // j'ai plus atout je joue lexcuse
                atoutcard = playExcuseCard()
                if (atoutcard.value != TCard.Value.undefined)
                    return atoutcard
                // je défausse plus basse couleur en defaut
                for(couleursuit in TCard.Suit.allColorValues()){
                    var basseColorCard = playPlusBasseCouleurCard(couleursuit)
                    if(basseColorCard.value != TCard.Value.undefined)
                        return basseColorCard;
                }
            }
        }
        // Fallback when every choice above found nothing.
        return playPlusBasseCard()
    }
    fun lavinthalCouleur(suit: TCard.Suit): TCard.Suit{
        // With five players no suit is proposed.
        if(getGame().gameType == TGameType.players5)
            return TCard.Suit.undefined
        val couleurs = arrayOf(TCard.Suit.clubs, TCard.Suit.diamonds, TCard.Suit.hearts, TCard.Suit.spades)
        for(i in 0 .. 3){
            if(couleurs[i] == suit){
                var index = i + 1
                // Suits wrap in the order clubs, diamonds, hearts, spades; spades wraps to clubs.
                if(index >= 4)
                    index = 0
                // on teste les trois autres couleurs, dont le roi n'est ni joué ni au chien
                for(j in 0 .. 2){
                    val kingCard = TCard(couleurs[index], TCard.Rank.king)
                    if(!isCardPlayed[kingCard.value.value] && !hasChienGotCard(kingCard))
                        return couleurs[index]
                    index++;
                    if(index >= 4)
                        index = 0
                }
                // jen sors par defaut
                break
            }

        }
        return TCard.Suit.undefined
    }
    private fun isCouleurCardMaitre(card: TCard): Boolean{
        if(!card.isTrump && card.value != TCard.Value.undefined){
            // roi c'est le maitre, pas besoin de parcourir les rounds
            // toutes les cartes supérieures de la couleur doivent avoir été jouées
            val cards = EnumSet.noneOf(TCard.Rank::class.java)
            for (value in TCard.Rank.allDescendingValues()){
                // Only ranks strictly above the card's rank are collected; a king yields an empty
                // set and so counts as master.
                if(value <= card.rank)
                    break
                cards.add(value)
            }
            for(rank in cards.reversed()){
                val c = TCard(card.suit, rank)
                // Any unplayed higher card of the suit, wherever it is, makes the card not master.
                if(!isCardPlayed[c.value.value])
                    return false
            }
            return true
        }
        return false
    }
    private fun getNumOfAtoutSuperieurWithPliCards(trickIndex: Int, cardIndex: Int, atoutCard: TCard): Int{
        var numOfAtoutSuperieurs = 0
        val atoutValues = TCard.TrumpRank.allDescendingValuesNoExcuse()
        for(atoutValue in atoutValues){
            val card = TCard(atoutValue)
            if(isCardPlayed[card.value.value]){
                // une carte jouée ne compte que si elle est dans le pli après l'index de carte
                var index = 0
                var countIt = false
                for(joueurCard in round.tricks[trickIndex].cards){
                    if(card.value == TCard.Value.undefined)
                        break
                    if (joueurCard.value == card.value) {
                        // A played trump counts only when it sits in this trick after cardIndex;
                        // with cardIndex -1 every played trump is skipped.
                        countIt = cardIndex != -1 && index > cardIndex
                        break
                    }
                    index++
                }
                if(!countIt)
                    continue
            }
            // The list runs from highest down, so the first trump not above atoutCard ends the
            // count.
            if(card.trumpRank <= atoutCard.trumpRank)
                break
            numOfAtoutSuperieurs++
        }
        return numOfAtoutSuperieurs
    }
    private fun getNumOfAtoutSuperieurCardsDehors(noPosition: TPlayer.NoPosition, atoutCard: TCard): Int{
        var numOfAtoutSuperieurs = 0
        val atoutValues = TCard.TrumpRank.allDescendingValuesNoExcuse()
        for(atoutValue in atoutValues){
            val card = TCard(atoutValue)
            // Only trumps neither played nor held by noPosition are outside; the count stops at
            // the first such trump not above atoutCard.
            if(!isCardPlayed[card.value.value] && !hasPlayerGotCard(noPosition, card)){
                if(card.trumpRank <= atoutCard.trumpRank)
                    break
                numOfAtoutSuperieurs++
            }
        }
        return numOfAtoutSuperieurs
    }
    private fun getNumOfAtoutInferieurCardsDehors(noPosition: TPlayer.NoPosition, atoutCard: TCard): Int{
        var numOfAtoutInferieurs = 0
        val atoutValues = TCard.TrumpRank.allAscendingValuesNoExcuse()
        for(atoutValue in atoutValues){
            val card = TCard(atoutValue)
            // Counts every outside trump below atoutCard; the list is ascending, so no early stop
            // applies.
            if(!isCardPlayed[card.value.value]
                && card.trumpRank < atoutCard.trumpRank
                && !hasPlayerGotCard(noPosition, card)){
                numOfAtoutInferieurs++
            }
        }
        return numOfAtoutInferieurs
    }
    fun getAtoutSuperieurCard(atoutCard: TCard): TCard{
        var foundCard = TCard(TCard.Value.undefined)
        val atoutValues = TCard.TrumpRank.allAscendingValuesNoExcuse()
        for(atoutValue in atoutValues){
            val card = TCard(atoutValue)
            // on cherche une carte qui n'a pas été jouée
            if(!isCardPlayed[card.value.value] &&
                    card.trumpRank > atoutCard.trumpRank){
                foundCard = card
                break
            }
        }
        return foundCard
    }
    fun playAtoutSuperieurCard(atoutCard: TCard): TCard{
        return playAtoutSuperieurCardWithAdjustPlusHautAtout(atoutCard, true)
    }
    fun playAtoutSuperieurCardWithAdjustPlusHautAtout(atoutCard: TCard, adjustPlusHautAtout: Boolean): TCard{
        var foundCard = TCard(TCard.Value.undefined)
        var strategyData = TStrategy.instance.playCardPlayerData[player.value]
        var playerCards = playerRemainingCards
        // Reversed order makes the first match the lowest held trump that still beats atoutCard,
        // assuming trumps are kept highest first.
        for(card in playerCards.reversed()){
            if (card.isTrump && card.trumpRank > atoutCard.trumpRank){
                foundCard = card
                break
            }
        }
        // en defense, celui qui entame joue son plus haut atout si aucun atout supérieur n'est dehors
        if(adjustPlusHautAtout && strategyData.joueurType[player.value] == JoueurType.defense
            && foundCard.value != TCard.Value.undefined){
            // Only when this player leads and no higher trump remains outside is the lowest
            // winning trump swapped for the highest one.
            if(player == entamePlayer && getNumOfAtoutSuperieurCardsDehors(player, foundCard) == 0){
                val atoutCardMax = playPlusHautAtoutCard()
                if(atoutCardMax.value != TCard.Value.undefined)
                    foundCard = atoutCardMax
            }
        }
        return foundCard
    }
    fun playAtoutInferieurCard(atoutCard: TCard): TCard{
        var foundCard = TCard(TCard.Value.undefined)
        for(card in playerRemainingCards){
            // il n'y a pas de carte si on sort de la série des atouts
            if(card.isTrump){
                // Taking the first trump below atoutCard gives the highest of the lower trumps,
                // the Excuse excluded.
                if(card.value != TCard.Value.excuse && card.trumpRank < atoutCard.trumpRank){
                    foundCard = card
                    break
                }
            }
            else
                break
        }
        return foundCard
    }
    fun playPlusBasAtoutCard(eviterdejouerlepetit: Boolean): TCard{
        var foundCard = TCard(TCard.Value.undefined)
        for(card in playerRemainingCards.reversed()){
            if(card.isTrump){
                // pas l'excuse
                if(card.value != TCard.Value.excuse){
                    // From the low end, the first trump of rank 2 or more wins; the trump 1 is
                    // taken only when eviterdejouerlepetit is false.
                    if(card.trumpRank >= TCard.TrumpRank.trump2){
                        foundCard = card
                        break
                    }
                    else{
                        // reste le petit atout et l'excuse
                        if(!eviterdejouerlepetit){
                            foundCard = card
                            break
                        }
                    }
                }
            }
        }
        // seul le petit atout s'offre à moi
        if(eviterdejouerlepetit == true && foundCard.value == TCard.Value.undefined){
            for(card in playerRemainingCards.reversed()) {
                if (card.isTrump) {
                    if(card.trumpRank == TCard.TrumpRank.trump1){
                        // si j'ai l'excuse je la joue
                        foundCard = playExcuseCard()
                        if(foundCard.value != TCard.Value.undefined)
                            break;
                        foundCard = card
                        break
                    }
                }
            }
        }
        return foundCard
    }
    fun playPlusBasAtoutMaitreCard(): TCard{
        var strategyData = TStrategy.instance.playCardPlayerData[player.value]
        // je cherche à jouer un atout maitre, ne pas gacher les atouts
        // je ne peux pas jouer le petit
        var foundCard = TCard(TCard.Value.undefined)
        // je garde les atouts du 2 au 21
        val cards = EnumSet.noneOf(TCard.TrumpRank::class.java)
        // Ranks are collected from 21 down to 2 and walked upward, so the trump 1 is never chosen
        // here.
        for (rank in TCard.TrumpRank.allDescendingValuesNoExcuse()){
            if(rank < TCard.TrumpRank.trump2)
                break
            cards.add(rank)
        }
        for (rank in cards.reversed()) {
            val card = TCard(rank)
            if (!isCardPlayed[card.value.value])
                // Each consecutive held trump replaces foundCard, so the result is the highest of
                // the lowest unbroken run of held trumps; the first trump held elsewhere ends the
                // run.
                if (hasPlayerGotCard(card)){
                    // en attaque, si le preneur a déclaré une poignée, on ne joue pas un atout absent de sa poignée
                    if(strategyData.joueurType[player.value] == JoueurType.attaque
                        && round.getHandful(round.declarer) >= TDeclaredHandful.simple
                        && hasPreneurPoigneeGotCard(card) == false){
                        continue
                    }
                    foundCard = card
                }
                else{
                    // l'atout est dehors, les suivants ne sont plus maîtres
                    break
                }
        }
        // aucun atout trouvé: on reprend sans tenir compte de la poignée
        if(foundCard.value == TCard.Value.undefined){
            for (rank in cards.reversed()) {
                val card = TCard(rank)
                if (!isCardPlayed[card.value.value])
                    if (hasPlayerGotCard(card)){
                        foundCard = card
                    }
                    else{
                        // l'atout est dehors, les suivants ne sont plus maîtres
                        break
                    }
            }
        }
        return foundCard
    }
    fun playExcuseCard(): TCard{
        var foundCard = TCard(TCard.Value.undefined)
        for(card in playerRemainingCards){
            // il n'y a pas de carte si on sort de la série des atouts
            if(card.isTrump){
                if(card.value == TCard.Value.excuse){
                    foundCard = card
                    break
                }
            }
            else
                break
        }
        return foundCard
    }
    fun getNumOfCouleurSuperieurCards(suitCard: TCard): Int{
        var numOfCouleurValueSuperieurs = 0
        val valeurs = TCard.Rank.allDescendingValues()
        for(valeur in valeurs){
            // on cherche une carte qui n'a pas été jouée
            val card = TCard(suitCard.suit, valeur)
            if(!isCardPlayed[card.value.value]){
                // Unplayed cards are counted from the king down until the card's own rank, held
                // cards included.
                if(card.rank <= suitCard.rank)
                    break
                numOfCouleurValueSuperieurs++
            }
        }
        return numOfCouleurValueSuperieurs
    }
    private fun getNumOfCouleurSuperieurCardsDehorsGlobal(noPosition: TPlayer.NoPosition, suitCard: TCard): Int{
        var numOfCouleurValueSuperieurs = 0
        val valeurs = TCard.Rank.allDescendingValues()
        for(valeur in valeurs){
            // on cherche une carte qui n'a pas été jouée
            val card = TCard(suitCard.suit, valeur)
            if(!isCardPlayed[card.value.value]){
                if(card.rank <= suitCard.rank)
                    break
                // Same count, leaving out the cards held by noPosition.
                if(!hasPlayerGotCard(noPosition, card))
                    numOfCouleurValueSuperieurs++
            }
        }
        return numOfCouleurValueSuperieurs
    }
    private fun getCouleurInferieurCard(suitCard: TCard): TCard{
        var foundCard = TCard(TCard.Value.undefined)
        val valeurs = TCard.Rank.allDescendingValues()
        for(valeur in valeurs){
            // on cherche une carte qui n'a pas été jouée
            val card = TCard(suitCard.suit, valeur)
            if(!isCardPlayed[card.value.value]){
                // Gives the highest unplayed card of the suit below the given card, held or not.
                if(card.rank < suitCard.rank){
                    foundCard = card
                    break
                }
            }
        }
        return foundCard
    }

    fun playPlusHauteCouleurNonHonneurCard(suit: TCard.Suit): TCard {
        var foundCard = TCard(TCard.Value.undefined)
        for (card in playerRemainingCards) {
            if (!card.isTrump) {
                // Ranks below the jack only; with the hand ordered high to low this gives the
                // highest such card.
                if (card.suit == suit && card.rank < TCard.Rank.jack) {
                    foundCard = card
                    break
                }

            }
        }
        return foundCard
    }
    fun playCouleurSuperieurCardGlobal(noPosition: TPlayer.NoPosition, suitCard: TCard): TCard{
        var foundCard = TCard(TCard.Value.undefined)
        for(card in round.playerCards[noPosition.value].cards){
            // Cards of noPosition already in any trick are skipped.
            if(!round.isCardInTricks(card, -1))
                if (!card.isTrump && card.suit == suitCard.suit && card.rank > suitCard.rank) {
                    foundCard = card
                    break
                }
        }
        return foundCard
    }
    fun playPlusHauteCouleurCard(suit: TCard.Suit): TCard {
        var foundCard = TCard(TCard.Value.undefined)
        // With no suit, the highest-ranked non-trump of any suit is taken; the first card found
        // keeps a tie.
        if(suit == TCard.Suit.undefined){
            var highestRank = TCard.Rank.undefined
            var highestValue = TCard.Value.undefined
            for(card in playerRemainingCards){
                if(!card.isTrump && (highestRank == TCard.Rank.undefined || card.rank > highestRank)){
                    highestRank = card.rank
                    highestValue = card.value
                }
            }
            foundCard = TCard(highestValue)
        }
        else{
            for(card in playerRemainingCards){
                if (!card.isTrump && card.suit == suit) {
                    foundCard = card
                    break
                }
            }
        }
        return foundCard
    }
    fun playCouleurSuperieurCard(suitCard: TCard): TCard{
        var foundCard = TCard(TCard.Value.undefined)
        // Reversed order gives the lowest held card of the suit above the given one.
        for(card in playerRemainingCards.reversed()){
            if (!card.isTrump && card.suit == suitCard.suit && card.rank > suitCard.rank) {
                foundCard = card
                break
            }
        }
        return foundCard
    }
    fun playPlusHautHonneurCouleurCard(suit: TCard.Suit): TCard{
        var foundCard = playPlusHauteCouleurCard(suit)
        // Only a jack or higher is kept; otherwise the result is undefined.
        if(foundCard.value != TCard.Value.undefined && foundCard.rank >= TCard.Rank.jack){
        }
        else
            foundCard = TCard(TCard.Value.undefined)
        return foundCard
    }
    fun playPlusBasHonneurCouleurCard(suit: TCard.Suit): TCard{
        // Any card above the ten counts as an honour, so this returns the lowest held honour of
        // the suit.
        val tenSuitCard = TCard(suit, TCard.Rank.ten)
        return playCouleurSuperieurCard(tenSuitCard)
    }
}
