package com.talvemex.android.jeudetarot.Game;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class GameManager extends Thread
{
    // Synchronization between UI and GameManager
    private Handler mUIHandler = null;

    private GameState mGameState = GameState.NotStarted;         // Game State Machine State
    private Strategie mStrategie = null;

    private int mNumOfPlayers = 4;                              // Number of players in the game
    private int mNumOfCardsInDonne = 15;                              // Number of cards in a donne
    private int mNumOfCardsInEcart = 3;                              // Number of cards in ecart

    // Users participating to the game
    private int mFirstPlayer;
    private int mNextPlayer;

    // Current donne of the game
    private Donne mLastDonne = null;

    private Deck mDeck = null;

    // Preneur's donne + ecart cards and their selection states, used when dealing with local UI.
    private int[] mDonneEtEcartCard;
    private int[] mDonneEtEcartCardIndex;
    private boolean[] mDonneEtEcartSelected;
    private boolean[] mDonneEtEcartConseillee;
    private boolean[] mDonneEtEcartPlusDefavorable;
    private boolean[] mDonneEtEcartConseilleeSelected;

    // Matrix of shown poignee cards for poignee display
    private boolean[] mPoigneeShownCards;

    private boolean mChelemConseille;

    /**
     * Rebuilds every card's position in mDeck from mLastDonne for the current mGameState, then
     * tells the UI to redraw. Does nothing when there is no donne yet.
     */
    private void redealCards(){
        if (mLastDonne != null){
            // Dealing starts with the player after the donneur, wrapping to player 0 past the last
            // seat.
            int firstPlayer = mLastDonne.getDonneur() + 1;
            if (firstPlayer >= mNumOfPlayers) {
                firstPlayer = 0;
            }
            int currentPlayer = firstPlayer;
            // base2Deal is the slot in the current player's hand that receives the next card.
            // numOfDealedCards is how many slots each player has received once the current packet
            // is done.
            int base2Deal = 0;
            int numOfDealedCards = 0;
            int numOfCardsInChien = 0;
            // Deck slots are filled from the top index downward, one per card dealt, chien cards
            // included.
            int deckNumOfCard = 77;
            boolean dealingDone = false;
            switch (mNumOfPlayers){
                case 3:
                    // Cards go out in packets of three. For example, with base2Deal at 0 the
                    // player gets slots 0, 1 and 2. Then base2Deal is pulled back by 2 so the next
                    // player also starts at slot 0. Only when the turn comes back to the first
                    // player does base2Deal move on to 3.
                    do {
                        // Set initial Donne
                        mDeck.setCard(deckNumOfCard,
                                mLastDonne.getInitialCard(currentPlayer,base2Deal),
                                Card.CardPosition.CARDPOSITION_ONFELT_PLAYER_HIDDEN,
                                mPositions[currentPlayer]
                        );
                        deckNumOfCard--;
                        numOfDealedCards = base2Deal + 1;

                        // A packet ends every third slot. Only then does the turn pass to the next
                        // player.
                        if ((numOfDealedCards%3) == 0){
                            currentPlayer = (currentPlayer+1)%mNumOfPlayers;
                            // A full round of packets is done. This is the only point where chien
                            // cards are inserted or dealing stops.
                            if (currentPlayer == firstPlayer){
                                // Now it's time to deal Chien if needed
                                if (numOfDealedCards < mNumOfCardsInDonne) {
                                    // With three players, two chien cards follow each of the
                                    // rounds ending at 6, 12 and 18 slots, giving six chien cards
                                    // in all.
                                    if ((numOfDealedCards == 6) || (numOfDealedCards == 12) || (numOfDealedCards == 18)) {
                                        // Chien cards are placed at the south position.
                                        // numOfCardsInChien walks the initial ecart cards in
                                        // order.
                                        mDeck.setCard(
                                                deckNumOfCard,
                                                mLastDonne.getEcartInitialCard(numOfCardsInChien),
                                                Card.CardPosition.CARDPOSITION_ONFELT_CHIEN_HIDDEN,
                                                Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                                        numOfCardsInChien++;
                                        deckNumOfCard--;
                                        mDeck.setCard(
                                                deckNumOfCard,
                                                mLastDonne.getEcartInitialCard(numOfCardsInChien),
                                                Card.CardPosition.CARDPOSITION_ONFELT_CHIEN_HIDDEN,
                                                Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                                        numOfCardsInChien++;
                                        deckNumOfCard--;
                                    }
                                }
                                else {
                                    dealingDone = true;
                                }
                            }
                            else{
                                // Next player gets the same three card slots
                                base2Deal-=2;
                                continue;
                            }
                        }
                        // Only reached within a packet or after a completed round, so the next
                        // card goes to the following slot.
                        base2Deal = numOfDealedCards;
                    }
                    while (!dealingDone);
                    break;
                case 4:
                    do {
                        // Set initial Donne
                        mDeck.setCard(deckNumOfCard,
                                mLastDonne.getInitialCard(currentPlayer,base2Deal),
                                Card.CardPosition.CARDPOSITION_ONFELT_PLAYER_HIDDEN,
                                mPositions[currentPlayer]
                        );
                        deckNumOfCard--;
                        numOfDealedCards = base2Deal + 1;

                        if ((numOfDealedCards%3) == 0){
                            currentPlayer = (currentPlayer+1)%mNumOfPlayers;
                            if (currentPlayer == firstPlayer){
                                // Now it's time to deal Chien if needed
                                if (numOfDealedCards < mNumOfCardsInDonne) {
                                    // With four players, two chien cards follow each of the rounds
                                    // ending at 6, 9 and 12 slots.
                                    if ((numOfDealedCards == 6) || (numOfDealedCards == 9) || (numOfDealedCards == 12)) {
                                        mDeck.setCard(
                                                deckNumOfCard,
                                                mLastDonne.getEcartInitialCard(numOfCardsInChien),
                                                Card.CardPosition.CARDPOSITION_ONFELT_CHIEN_HIDDEN,
                                                Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                                        numOfCardsInChien++;
                                        deckNumOfCard--;
                                        mDeck.setCard(
                                                deckNumOfCard,
                                                mLastDonne.getEcartInitialCard(numOfCardsInChien),
                                                Card.CardPosition.CARDPOSITION_ONFELT_CHIEN_HIDDEN,
                                                Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                                        numOfCardsInChien++;
                                        deckNumOfCard--;
                                    }
                                }
                                else {
                                    dealingDone = true;
                                }
                            }
                            else{
                                // Next player gets the same three card slots
                                base2Deal-=2;
                                continue;
                            }
                        }
                        base2Deal = numOfDealedCards;
                    }
                    while (!dealingDone);
                    break;
                case 5:
                    do {
                        // Set initial Donne
                        mDeck.setCard(deckNumOfCard,
                                mLastDonne.getInitialCard(currentPlayer,base2Deal),
                                Card.CardPosition.CARDPOSITION_ONFELT_PLAYER_HIDDEN,
                                mPositions[currentPlayer]
                        );
                        deckNumOfCard--;
                        numOfDealedCards = base2Deal + 1;

                        if ((numOfDealedCards%3) == 0){
                            currentPlayer = (currentPlayer+1)%mNumOfPlayers;
                            if (currentPlayer == firstPlayer){
                                // Now it's time to deal Chien if needed
                                if (numOfDealedCards < mNumOfCardsInDonne) {
                                    // With five players, a single chien card follows each of the
                                    // rounds ending at 3, 6 and 9 slots.
                                    if ((numOfDealedCards == 3) || (numOfDealedCards == 6) || (numOfDealedCards == 9)) {
                                        mDeck.setCard(
                                                deckNumOfCard,
                                                mLastDonne.getEcartInitialCard(numOfCardsInChien),
                                                Card.CardPosition.CARDPOSITION_ONFELT_CHIEN_HIDDEN,
                                                Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                                        numOfCardsInChien++;
                                        deckNumOfCard--;
                                    }
                                }
                                else {
                                    dealingDone = true;
                                }
                            }
                            else{
                                // Next player gets the same three card slots
                                base2Deal-=2;
                                continue;
                            }
                        }
                        base2Deal = numOfDealedCards;
                    }
                    while (!dealingDone);
                    break;
                // Any other player count deals nothing here. The positions below are still reset.
                default:
                    break;
            }

            // Card positions depend on how far the donne has progressed. Before the ecart is made,
            // the initial hands are used. After it, the current hands, ecart and plis are used.
            switch (mGameState){
                case WaitingForDealingReady:
                case HandleEncheresWaitRemoteSelection:
                case HandleAppelRoiWaitRemoteSelection:
                case SelectEcartWaitRemoteSelection:
                case InitEncheres:
                case HandleEncheres:
                case HandleRemoteEncheres:
                case HandleEncheresWaitSelection:
                case HandleEncheresResults:
                case HandleAppelRoi:
                case HandleRemoteAppelRoi:
                case HandleAppelRoiWaitSelection:
                case AppelRoiResults:
                case DisplayChienPreFlight:
                case DisplayChien:
                case SelectEcart:
                case SelectEcartWaitSelectionPreFlight:
                case SelectEcartWaitRemoteSelectionPreFlight:
                case SelectEcartResultsPreFlight:
                case HandleRemoteSelectEcart:
                    // Set the initial cards back in respective player's hands, and the chien hidden
                    for (int playerIterator = 0; playerIterator < mNumOfPlayers; playerIterator++){
                        for (int currentCardIndex = 0; currentCardIndex < mNumOfCardsInDonne; currentCardIndex++){
                            mDeck.setCardPosition(mLastDonne.getInitialCard(playerIterator, currentCardIndex),
                                    Card.CardPosition.CARDPOSITION_INPLAYERHAND,
                                    mPositions[playerIterator]);
                        }
                    }
                    for (int currentEcartCardIndex = 0; currentEcartCardIndex < mNumOfCardsInEcart; currentEcartCardIndex++){
                        mDeck.setCardPosition(
                                mLastDonne.getEcartInitialCard(currentEcartCardIndex),
                                Card.CardPosition.CARDPOSITION_ONFELT_CHIEN_HIDDEN,
                                Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                    }
                    break;
                // The local preneur is choosing the ecart. The selection arrays are rebuilt from
                // the current hand plus the chien, and the strategy's advice is recomputed.
                case SelectEcartWaitSelection:{
                    // Local user needs to see strategie's ecart selection
                    int preneur = mLastDonne.getPreneur();
                    // Restoring donne + ecart
                    for (int currentCardIndex = 0; currentCardIndex < mNumOfCardsInDonne; currentCardIndex++){
                        mDonneEtEcartCard[currentCardIndex] = mLastDonne.getCard(preneur, currentCardIndex);
                    }
                    for (int currentEcartCardIndex = 0; currentEcartCardIndex < mNumOfCardsInEcart; currentEcartCardIndex++){
                        mDonneEtEcartCard[mNumOfCardsInDonne+currentEcartCardIndex] = mLastDonne.getEcartCard(currentEcartCardIndex);
                    }
                    // Preparing for strategie ecart selection
                    for (int currentCardIndex = 0; currentCardIndex < mNumOfCardsInDonne+mNumOfCardsInEcart; currentCardIndex++){
                        mDonneEtEcartCardIndex[currentCardIndex] = currentCardIndex;
                        mDonneEtEcartSelected[currentCardIndex] = mDonneEtEcartConseillee[currentCardIndex] = mDonneEtEcartPlusDefavorable[currentCardIndex] = mDonneEtEcartConseilleeSelected[currentCardIndex] = false;
                    }
                    // Sort the cards and their indexes
                    sortDonneEtEcartCards(0, mNumOfCardsInDonne + mNumOfCardsInEcart -1);
                    sortDonneEtEcartCardsIndexes(0, mNumOfCardsInDonne + mNumOfCardsInEcart -1);
                    // setEcartParams is seeded with the current flags. setEcart then writes its
                    // choice back into the same array, and the result is copied out.
                    SetEcartParams        setEcartParams = new SetEcartParams();
                    // Advised ecart
                    for (int currentCardIndex = 0; currentCardIndex < mNumOfCardsInDonne + mNumOfCardsInEcart; currentCardIndex++) {
                        setEcartParams.mDonneEtEcartSelected[currentCardIndex] = mDonneEtEcartConseillee[currentCardIndex];
                    }
                    // The false argument asks for the advised ecart. The second call below passes
                    // true for the most unfavorable one.
                    mStrategie.setEcart(mLastDonne, preneur, mFirstPlayer, mLastDonne.getRoiAppeleCard(), setEcartParams, false/*PlusDefavorable*/, null);
                    for (int currentCardIndex = 0; currentCardIndex < mNumOfCardsInDonne + mNumOfCardsInEcart; currentCardIndex++) {
                        mDonneEtEcartConseillee[currentCardIndex] = setEcartParams.mDonneEtEcartSelected[currentCardIndex];
                    }

                    // Most unfavorable ecart
                    for (int currentCardIndex = 0; currentCardIndex < mNumOfCardsInDonne + mNumOfCardsInEcart; currentCardIndex++) {
                        setEcartParams.mDonneEtEcartSelected[currentCardIndex] = mDonneEtEcartPlusDefavorable[currentCardIndex];
                    }
                    mStrategie.setEcart(mLastDonne, preneur, mFirstPlayer, mLastDonne.getRoiAppeleCard(), setEcartParams, true/*PlusDefavorable*/, null);
                    for (int currentCardIndex = 0; currentCardIndex < mNumOfCardsInDonne + mNumOfCardsInEcart; currentCardIndex++) {
                        mDonneEtEcartPlusDefavorable[currentCardIndex] = setEcartParams.mDonneEtEcartSelected[currentCardIndex];
                    }

                    // Chelem advice for the preneur
                    mChelemConseille = mStrategie.annonceChelem(mLastDonne, preneur, null);

                    // Restoring Donne
                    for (int playerIterator = 0; playerIterator < mNumOfPlayers; playerIterator++){
                        if (playerIterator != mLastDonne.getPreneur()) {
                            for (int currentCardIndex = 0; currentCardIndex < mNumOfCardsInDonne; currentCardIndex++) {
                                mDeck.setCardPosition(mLastDonne.getInitialCard(playerIterator, currentCardIndex),
                                        Card.CardPosition.CARDPOSITION_INPLAYERHAND,
                                        mPositions[playerIterator]);
                            }
                        }
                        else{
                            // Preneur's hand: selected cards are set as ecart in progress
                            for (int currentCardIndex = 0; currentCardIndex < mNumOfCardsInDonne + mNumOfCardsInEcart; currentCardIndex++) {
                                if (mDonneEtEcartSelected[currentCardIndex]){
                                    mDeck.setCardPosition(mDonneEtEcartCard[currentCardIndex],
                                            Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS,
                                            mPositions[playerIterator]);
                                }
                                else{
                                    mDeck.setCardPosition(mDonneEtEcartCard[currentCardIndex],
                                            Card.CardPosition.CARDPOSITION_INPLAYERHAND,
                                            mPositions[playerIterator]);
                                }
                            }
                        }
                        for (int currentEcartCardIndex = 0; currentEcartCardIndex < mNumOfCardsInEcart; currentEcartCardIndex++){
                            // Force the chien flag on initial ecart cards
                            mDeck.setCardInChien(mLastDonne.getEcartInitialCard(currentEcartCardIndex), true);
                        }
                    }
                }
                break;
                case HandlePliWaitRemoteSelection:
                case SelectEcartResults:
                case InitPli:
                case HandlePli:
                case HandleRemotePli:
                case HandlePliWaitSelection:
                case HandlePoigneeWaitSelection:
                case HandlePoigneeWaitRemoteSelection:
                case DisplayPoigneePreFlight:
                case HandlePliHidePoigneePreFlight:
                case DisplayPoigneePostFlight:
                case NextPli:
                case RemoteNextPli:
                case NextPliPostFlight:
                case WaitingForDuplicateDonneResults:
                    // Reset cards into players' hands + ecart
                    for (int playerIterator = 0; playerIterator < mNumOfPlayers; playerIterator++){
                        for (int currentCardIndex = 0; currentCardIndex < mNumOfCardsInDonne; currentCardIndex++){
                            mDeck.setCardPosition(mLastDonne.getCard(playerIterator, currentCardIndex),
                                    Card.CardPosition.CARDPOSITION_INPLAYERHAND,
                                    mPositions[playerIterator]);
                        }
                    }
                    for (int currentEcartCardIndex = 0; currentEcartCardIndex < mNumOfCardsInEcart; currentEcartCardIndex++) {
                        mDeck.setCardPosition(mLastDonne.getEcartCard(currentEcartCardIndex),
                                Card.CardPosition.CARDPOSITION_ONFELT_ECART,
                                Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                    }
                    // The loop uses <= so the pli in progress is included along with every
                    // finished one.
                    for (int currentPliIndex = 0; currentPliIndex <= mLastDonne.getNumOfPlis(); currentPliIndex++) {
                        // Each pli is walked from its entame player around the table. At most
                        // mNumOfPlayers cards are read, and the walk stops at the first missing
                        // card.
                        int playerId = mLastDonne.getEntamePliPlayer(currentPliIndex);
                        for (int currentCardIndex = 0; currentCardIndex < mNumOfPlayers; currentCardIndex++) {
                            int cardNum = mLastDonne.getPliCard(playerId, currentPliIndex);/*returns -1 if not there*/
                            if (cardNum != -1) {
                                // Only cards of the pli in progress stay in front of their player.
                                // Earlier plis are shown as levee.
                                if (currentPliIndex == mLastDonne.getNumOfPlis()) {
                                    // Current pli: card stays on the felt in front of the player
                                    mDeck.setCardPosition(cardNum,
                                            Card.CardPosition.CARDPOSITION_ONFELT_PLAYER,
                                            mPositions[playerId]
                                    );
                                } else {
                                    mDeck.setCardPosition(cardNum,
                                            Card.CardPosition.CARDPOSITION_ONFELT_PLAYERLEVEE,
                                            mPositions[playerId]
                                    );
                                }

                                playerId = (playerId + 1) % mNumOfPlayers;
                            } else {
                                break;
                            }
                        }
                    }
                    break;
                case Dealing:
                case RemoteWaitingPlayer:
                case Quitting:
                    // Don't intervene there.
                    return;
                // This path differs from the one above in two ways. Every pli card, including the
                // current pli, is shown as levee. The shown poignee cards are then laid out
                // separately.
                case DisplayRemotePoignee:
                case DisplayPoignee:
                    // Reset cards into players' hands + ecart
                    for (int playerIterator = 0; playerIterator < mNumOfPlayers; playerIterator++){
                        for (int currentCardIndex = 0; currentCardIndex < mNumOfCardsInDonne; currentCardIndex++){
                            mDeck.setCardPosition(mLastDonne.getCard(playerIterator, currentCardIndex),
                                    Card.CardPosition.CARDPOSITION_INPLAYERHAND,
                                    mPositions[playerIterator]);
                        }
                    }
                    for (int currentEcartCardIndex = 0; currentEcartCardIndex < mNumOfCardsInEcart; currentEcartCardIndex++) {
                        mDeck.setCardPosition(mLastDonne.getEcartCard(currentEcartCardIndex),
                                Card.CardPosition.CARDPOSITION_ONFELT_ECART,
                                Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                    }
                    for (int currentPliIndex = 0; currentPliIndex <= mLastDonne.getNumOfPlis(); currentPliIndex++) {
                        int playerId = mLastDonne.getEntamePliPlayer(currentPliIndex);
                        for (int currentCardIndex = 0; currentCardIndex < mNumOfPlayers; currentCardIndex++) {
                            int cardNum = mLastDonne.getPliCard(playerId, currentPliIndex);
                            if (cardNum != -1) {
                                mDeck.setCardPosition(cardNum,
                                        Card.CardPosition.CARDPOSITION_ONFELT_PLAYERLEVEE,
                                        mPositions[playerId]
                                );
                                playerId = (playerId + 1) % mNumOfPlayers;
                            }
                            else{
                                break;
                            }
                        }
                    }
                    // Cards shown in the poignee
                    for (int currentCardIndex = 0; currentCardIndex < 22; currentCardIndex++){
                        if (mPoigneeShownCards[currentCardIndex]){
                            mDeck.setCardPosition(currentCardIndex,
                                    Card.CardPosition.CARDPOSITION_ONFELT_SHOWPOIGNEE,
                                    mPositions[mNextPlayer]
                            );
                        }
                    }
                    break;
                // At donne or game end, all plis are complete and every card is shown as levee.
                case NextDonne:
                case RemoteNextDonne:
                case EndGame:
                case RemoteEndGame:
                    for (int playerIterator = 0; playerIterator < mNumOfPlayers; playerIterator++){
                        for (int currentCardIndex = 0; currentCardIndex < mNumOfCardsInDonne; currentCardIndex++){
                            mDeck.setCardPosition(mLastDonne.getCard(playerIterator, currentCardIndex),
                                    Card.CardPosition.CARDPOSITION_INPLAYERHAND,
                                    mPositions[playerIterator]);
                        }
                    }
                    for (int currentEcartCardIndex = 0; currentEcartCardIndex < mNumOfCardsInEcart; currentEcartCardIndex++) {
                        mDeck.setCardPosition(mLastDonne.getEcartCard(currentEcartCardIndex),
                                Card.CardPosition.CARDPOSITION_ONFELT_ECART,
                                Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                    }
                    for (int currentPliIndex = 0; currentPliIndex <= mLastDonne.getNumOfPlis(); currentPliIndex++) {
                        int playerId = mLastDonne.getEntamePliPlayer(currentPliIndex);
                        for (int currentCardIndex = 0; currentCardIndex < mNumOfPlayers; currentCardIndex++) {
                            int cardNum = mLastDonne.getPliCard(playerId, currentPliIndex);
                            if (cardNum != -1) {
                                mDeck.setCardPosition(cardNum,
                                        Card.CardPosition.CARDPOSITION_ONFELT_PLAYERLEVEE,
                                        mPositions[playerId]
                                );
                                playerId = (playerId + 1) % mNumOfPlayers;
                            }
                            else{
                                break;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

            // The UI is told to redraw with the ecart size, state and player count it needs to lay
            // out the cards. This is skipped when no handler is attached.
            if (mUIHandler != null) {
                Message msg = mUIHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putInt("numOfCardsInEcartKey", mNumOfCardsInEcart);
                bundle.putInt("gameStateKey", mGameState.getValue());
                bundle.putInt("numOfPlayersKey", mNumOfPlayers);
                msg.setData(bundle);
                msg.what = 41;
                mUIHandler.sendMessage(msg);
            }
        }
    }
}
