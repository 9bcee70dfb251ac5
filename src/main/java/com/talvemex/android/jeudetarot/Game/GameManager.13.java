package com.talvemex.android.jeudetarot.Game;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDonneProgress;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class GameManager extends Thread {
    private Handler mUIHandler = null;
    private GameState mGameState = GameState.NotStarted;
    private boolean mIsServer = true;
    private boolean mIsWebSession = false;                  // true, if a web game is played
    private int mLocalTableUniqueId = 0;
    private int mNextPlayer;
    private int mCardSelected;
    private int mPlayerCounter;
    private int mFirstPlayer;
    private boolean mFirstCard;

    private int mCardConseillee; // card suggested to the current player
    private int mNombreCartesPlusDefavorables;
    private int mCardPlusDefavorable;

    private Strategie mStrategie = null;
    private Partie mPartie = null;
    private int mNumOfCardsInDonne = 15;
    private int mNumOfCardsInEcart = 3;
    private int mNumOfPlayers = 4;
    private int mGameMode = 0;
    private Donne mLastDonne = null;
    private int[] mPlayerLevees = {0, 0, 0, 0, 0};
    private int mNumOfTimeouts;
    private int mEnchere;


    /**
     * Moves the game from the end of bidding to the first trick: resets per-trick state, sends the
     * chien points to the UI, then chooses the next state. Does nothing when no partie exists.
     */
    private void handleGameStateInitPli() {
        int trumpTrickAttack = 0;
        int trumpTrickDefense = 0;
        int oudlerTrickAttack = 0;

        if(this.mPartie == null)
            return;

        this.mLastDonne = this.mPartie.lastDonne();

        hideEncheres();

        // Clears the current trick slot for every seat: -1 marks a card not played yet.
        for (int i = 0; i < mNumOfPlayers; i++)
        {
            this.mLastDonne.setPliCard(i, this.mLastDonne.getNumOfPlis(), -1);
        }

        // compute statistics for the donne
        this.mLastDonne.statistics(this.mGameState);

        // Initializes the first player
        if ((this.mFirstPlayer = this.mLastDonne.getDonneur() + 1) >= this.mNumOfPlayers) {
            this.mFirstPlayer = 0;
        }

        // If chelem has been announced, first player is the taker
        if (this.mLastDonne.getChelemAnnonce())
            this.mFirstPlayer = this.mLastDonne.getPreneur();

        // Hide the review chien button unless South plays first and the chien was shown
        if (this.mPositions[this.mFirstPlayer] != Player.PlayerPosition.PLAYERPOSITION_SOUTH || (this.mLastDonne.getPreneurEnchere() >= 3)) {
            hideReviewChienButton();
        }

        this.mNextPlayer = this.mFirstPlayer;
        this.mPlayerCounter = 0;
        this.mCardConseillee = -1;
        this.mCardSelected = -1;

        this.mCardPlusDefavorable = -1;
        this.mNombreCartesPlusDefavorables = 0;


        // set the first pli player
        this.mLastDonne.setEntamePliPlayer(0, this.mNextPlayer);

        // init the pli number for each player
        for (int i = 0; i < this.mNumOfPlayers; i++) {
            this.mPlayerLevees[i] = 0;
        }

        // Initialize the strategie use the latest info from donne
        this.mStrategie.init(this.mLastDonne);

        // with 5 players, the called roi may lie in the initial ecart
        if(this.mNumOfPlayers == 5)
        {
            // Display the roi appele information
            showRoiAppeleAtPosition(Player.PlayerPosition.PLAYERPOSITION_UNDEFINED, this.mLastDonne.getRoiAppeleCard());

            // Only for bids below 3 can the called roi be found in the initial ecart, and then the
            // taker plays alone with it.
            if (this.mEnchere < 3)
            {
                for(int i = 0; i < this.mNumOfCardsInEcart; i++)
                {
                    if(this.mLastDonne.getEcartInitialCard(i) == this.mLastDonne.getRoiAppeleCard())
                    {
                        // The roi appele player is set only if no one holds it yet (-1), so a
                        // player already known is kept.
                        if(this.mLastDonne.getRoiAppelePlayer() == -1)
                        {
                            this.mLastDonne.setRoiAppelePlayer(this.mLastDonne.getPreneur());
                            showRoiAppeleAtPosition(this.mPositions[this.mLastDonne.getPreneur()], this.mLastDonne.getRoiAppeleCard());
                        }
                        break;
                    }
                }
            }
        }
        this.mFirstCard = true;

        this.mNumOfTimeouts = 0;

        // A negative preneur means there is no taker, so no ecart points are counted. The ecart is
        // only added up for bids below 3 when the taker is seat 0.
        if(this.mLastDonne.getPreneur() >= 0) {
            if (this.mLastDonne.getPreneurEnchere() < 3)
            {
                if (this.mLastDonne.getPreneur() == 0) {
                    for (int i = 0; i < this.mNumOfCardsInEcart; i++) {
                        int cardnum = this.mLastDonne.getEcartCard(i);
                        // add up points and bouts of the ecart
                        trumpTrickAttack += this.mStrategie.getCardValue(cardnum);
                        // Cards 0, 20 and 21 are counted as bouts.
                        if (cardnum == 0 || cardnum == 20 || cardnum == 21) {
                            oudlerTrickAttack++;
                        }
                    }
                }
            }
        }

        // update points display for new donne (points from the chien)
        if(this.mUIHandler != null)
        {
            Message msg = this.mUIHandler.obtainMessage();
            if(msg != null) {
                Bundle ptsBundle = new Bundle();

                ptsBundle.putInt("attPointsKey", trumpTrickAttack);
                ptsBundle.putInt("defPointsKey", trumpTrickDefense);
                ptsBundle.putInt("attBoutsKey", oudlerTrickAttack);

                msg.setData(ptsBundle);
                // Message 88 carries the chien points to the UI. The defense points are always 0
                // here.
                msg.what = 88;
                this.mUIHandler.sendMessage(msg);
            }
        }

        if(this.mIsServer)
        {
            if(!isSinglePlayerGame())
            {
                // send the donne progress in a web session
                if (mGameMode == 5
                        || mGameMode == 6
                        || mGameMode == 7) {
                    // The inner check on the preneur repeats this condition, so in practice the
                    // progress is always computed with one remaining card.
                    if (mIsWebSession && mLastDonne.getPreneur() == 0) {
                        int totalNumCards = this.mNumOfCardsInDonne;
                        int numOfRemainingCards = 0;
                        if (mLastDonne.getPreneur() == 0) {
                            totalNumCards++;
                            numOfRemainingCards++;
                        }
                        // Integer percentage, rounded down. With 15 cards in the donne and the
                        // taker at seat 0, the total becomes 16 and one card remains, so 1 * 100 /
                        // 16 = 6.
                        int donneProgress = (numOfRemainingCards * 100) / totalNumCards;
                        GSPacketDonneProgress progressPacket = new GSPacketDonneProgress(this.mLocalTableUniqueId, donneProgress);

                        if (GlobalVariables.getInstance().gSessionManager != null)
                            GlobalVariables.getInstance().gSessionManager.sendGSPacket(progressPacket);
                    }
                }
            }
            // The server moves to HandlePli and resumes at once. Clients other than mode 1 wait in
            // HandleRemotePli instead.
            this.mGameState = GameState.HandlePli;
            this.resumeGame();
        }
        else
        {
            if (this.mGameMode != 1)
            {
                this.mGameState = GameState.HandleRemotePli;
            }
            else
            {
                this.mGameState = GameState.HandlePli;
                this.resumeGame();
            }
        }
    }
}
