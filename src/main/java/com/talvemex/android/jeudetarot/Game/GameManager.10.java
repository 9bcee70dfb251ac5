package com.talvemex.android.jeudetarot.Game;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class GameManager extends Thread
{
private static Handler mHandler;
private int mFirstPlayer;
private int mPlayerCounter;
public GameState mResumeGameState;
private long mWaitPlayerTapTempo;
private Handler mUIHandler = null;
private GameState mGameState = GameState.NotStarted;
private boolean mBusyDealing = false;
private boolean mIsServer = true;
private Strategie mStrategie = null;
private Partie mPartie = null;
private int mNumOfCardsInDonne = 15;
private int mNumOfCardsInEcart = 3;
private int mNumOfPlayers = 4;
private Donne mLastDonne = null;
private Deck mDeck = null;
private int[] mDonneEtEcartCard;
private int[] mDonneEtEcartCardIndex;

private void handleGameStateRestore()
{
    if (mPartie != null)
    {
        mLastDonne = mPartie.lastDonne();

        if (mLastDonne != null)
        {
            mLastDonne.sortCards();
        }
        else
        {
            // With no recorded donne, nothing is restored and the UI gets no message.
            return;
        }

        if (mResumeGameState == GameState.SelectEcartWaitSelection)
        {
            Player aSouthPlayer = playerAtPosition(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
            int i;

            // Restore deal's cards
            for (i = 0; i < mNumOfCardsInDonne; i++)
            {
                // South's hand goes in slots 0 to mNumOfCardsInDonne-1 and the ecart follows it,
                // so the array must hold donne plus ecart cards.
                mDonneEtEcartCard[i]= mLastDonne.getCard(aSouthPlayer.mNo, i);
                // Each slot first stores its own position. The index array is then sorted over the
                // same range as the cards.
                mDonneEtEcartCardIndex[i]= (char)i;
            }

            // Restore ecart
            for (i = 0; i < mNumOfCardsInEcart; i++)
            {
                mDonneEtEcartCard[mNumOfCardsInDonne + i]= mLastDonne.getEcartCard(i);
                mDonneEtEcartCardIndex[mNumOfCardsInDonne + i]= (char)(mNumOfCardsInDonne + i);
            }

            // Sort cards
            sortDonneEtEcartCards(0, mNumOfCardsInDonne + mNumOfCardsInEcart -1);
            sortDonneEtEcartCardsIndexes(0, mNumOfCardsInDonne + mNumOfCardsInEcart -1);

        }

        // Fetch preneur points
        int aPreneurPoints = 0;
        int aDefensePoints = 0;
        int aPreneurBouts = 0;
        if (mLastDonne.getPreneur() >= 0)
        {
            if (mLastDonne.getPlayed() == true)
            {
                aPreneurPoints = mLastDonne.getPreneurPoints();
                // Points are held in tenths, out of 910 in all. A preneur total of 455 leaves 455
                // for the defense.
                aDefensePoints = 91*10 - aPreneurPoints;
                aPreneurBouts = mLastDonne.getPlayerBoardScore(mLastDonne.getPreneur(), 2);
            }
            else
            {
                aPreneurPoints = 0;
                for (int i = 0; i < mNumOfPlayers; i++)
                {
                    // With five players, the player holding the called king scores with the
                    // preneur, not the defense.
                    if ((i != mLastDonne.getPreneur()) && (!((mNumOfPlayers == 5) && (i == mLastDonne.getRoiAppelePlayer()))))
                    {
                        aDefensePoints += mLastDonne.getPlayerPoints(i);
                    }
                    else
                    {
                        aPreneurPoints += mLastDonne.getPlayerPoints(i);
                    }
                }
                // The ecart cards join the preneur's count only when the bid is below 3 and player
                // 0 is the preneur.
                if ((mLastDonne.getPreneurEnchere() < 3) && (mLastDonne.getPreneur() == 0))
                {
                    for (int i = 0; i < mNumOfCardsInEcart; i++)
                    {
                        int aEcartCard = mLastDonne.getEcartCard(i);
                        aPreneurPoints += mStrategie.getCardValue(aEcartCard);
                    }
                }
                // For a donne not yet played, the contract value is sent in place of the board
                // bouts.
                aPreneurBouts = mLastDonne.getPreneurContrat();
            }
        }

        // Set Activity's new state; some states need the manager to be woken up afterwards
        boolean aObservable = false;
        switch (mResumeGameState)
        {
            case InitEncheres:
            {
                // A game saved while setting up the bidding restarts from a fresh deal.
                mGameState = GameState.Dealing; // Redeal from scratch
                aObservable = true;
            }
            break;
            case HandleEncheres:
            case HandleEncheresWaitSelection:
            {
                mGameState = GameState.HandleEncheres;
                aObservable = true;
            }
            break;
            case HandleEncheresResults:
            {
                mGameState = GameState.HandleEncheresResults;
            }
            break;
            case HandleAppelRoi:
            case HandleAppelRoiWaitSelection:
            {
                mGameState = GameState.HandleAppelRoi;
                aObservable = true;
            }
            break;
            case AppelRoiResults:
            {
                mGameState = GameState.AppelRoiResults;
            }
            break;
            case DisplayChienPreFlight:
            case DisplayChien:
            {
                mGameState = GameState.DisplayChien;
            }
            break;
            case SelectEcart:
            {
                mGameState = GameState.SelectEcart;
                aObservable = true;
            }
            break;
            // Every SelectEcart variant resumes at the ecart selection itself, so the player
            // selects again.
            case SelectEcartWaitSelectionPreFlight:
            {
                mGameState = GameState.SelectEcart;
                aObservable = true;
            }
            break;
            case SelectEcartResultsPreFlight:
            {
                mGameState = GameState.SelectEcartResults;
                aObservable = true;
            }
            break;
            case SelectEcartWaitSelection:
            {
                mGameState = GameState.SelectEcart;
                aObservable = true;
            }
            break;
            case InitPli:
            {
                mGameState = GameState.InitPli;
                aObservable = true;
            }
            break;
            case HandlePli:
            case HandlePliWaitSelection:
            {
                mGameState = GameState.HandlePli;
                aObservable = true;
            }
            break;
            case HandlePoigneeWaitSelection:
            {
                mGameState = GameState.HandlePli;
                aObservable = true;
            }
            break;
            case HandlePliHidePoigneePreFlight:
            {
                mGameState = GameState.HandlePliHidePoigneePreFlight;
                aObservable = true;
            }
            break;
            case DisplayPoigneePostFlight:
            {
                mGameState = GameState.DisplayPoigneePostFlight;
            }
            break;
            case NextPli:
            {
                mGameState = GameState.NextPli;
            }
            break;
            case NextPliPostFlight:
            {
                mGameState = GameState.NextPliPostFlight;
                aObservable = true;
            }
            break;
            case DisplayPoignee:
            {
                mGameState = GameState.DisplayPoignee;
                aObservable = true;
            }
            break;
            case NextDonne:
            {
                mGameState = GameState.NextDonne;
            }
            break;
            case EndGame:
            {
                mGameState = GameState.EndGame;
            }
            break;
            // Unlisted states keep the current mGameState but still wake the manager.
            default:
            {
                aObservable = true;
            }
            break;
        }

        // Inform UI and restore Activity
        if (mUIHandler != null)
        {
            Message aMessage = mUIHandler.obtainMessage();
            GameShouldRestoreCardsParams aParams = new GameShouldRestoreCardsParams();
            aParams.mNumOfPlayers = mNumOfPlayers;
            aParams.mGameState = mGameState;
            aParams.mSortCards = false;
            aParams.mAttPoints = aPreneurPoints;
            aParams.mDefPoints = aDefensePoints;
            aParams.mAttBouts = aPreneurBouts;
            aParams.mWaitPlayerTapTempo = mWaitPlayerTapTempo;
            // Copies a fixed 30 entries, so both card arrays need at least 30 slots whatever the
            // deal and ecart sizes are.
            for (int i = 0; i < 30; i++)
            {
                aParams.mDonneEtEcartCard[i] = mDonneEtEcartCard[i];
            }
            aMessage.obj = aParams;
            aMessage.what = 552;
            mUIHandler.sendMessage(aMessage);

            // Update review chien status as needed
            boolean aWithKitty = true;

            // The review-chien button is offered only before the first trick: a preneur exists,
            // South leads the first trick, the bid is below 3, no trick is recorded and no player
            // has played yet.
            if ((mLastDonne.getPreneur() == -1)
                || (mPositions[mFirstPlayer] != Player.PlayerPosition.PLAYERPOSITION_SOUTH)
                || (mLastDonne.getPreneurEnchere() >= 3)
                || (mLastDonne.getNumOfPlis() != 0)
                || (mPlayerCounter != 0))
            {
                aWithKitty = false;
            }
            if (aWithKitty)
            {
                int aNumOfCardsInDogs = mLastDonne.getNumOfCardsInEcart();
                // Holds at most 6 chien cards, so getNumOfCardsInEcart() must not exceed 6.
                int aDog[] = {0, 0, 0, 0, 0, 0};
                for (int i = 0; i < aNumOfCardsInDogs; i++)
                {
                    aDog[i] = mLastDonne.getEcartInitialCard(i);
                }
                showReviewChienButton(aDog, aNumOfCardsInDogs);
            }
            else
            {
                hideReviewChienButton();
                if((mLastDonne.getPreneur() == -1) || (mLastDonne.getNumOfPlis() == 0))
                {
                    hidePliPrecedentButton();
                }
                else
                {
                    // Holds one card per player, so at most 5 players.
                    int aPli[] = {0, 0, 0, 0, 0};
                    // Shows the last completed trick, with its leader so the UI can place the
                    // cards.
                    int aPliNumber = mLastDonne.getNumOfPlis() - 1;
                    int aStartPlayer = mLastDonne.getEntamePliPlayer(aPliNumber);

                    for (int i = 0; i < mNumOfPlayers; i++)
                    {
                        aPli[i] = mLastDonne.getPliCard(i, aPliNumber);
                    }
                    showPliPrecedentButton(aPli, aStartPlayer);
                }
            }
        }

        if (aObservable)
        {
            if (mHandler != null)
            {
                mHandler.sendEmptyMessage(128);
            }
        }
    }
}

private void handleGameStateDealCards()
{
    // Reset game score view
    if (mUIHandler != null)
    {
        Message aMessage = mUIHandler.obtainMessage();
        Bundle aBundle = new Bundle();
        aBundle.putInt("attPointsKey", 0);
        aBundle.putInt("defPointsKey", 0);
        aBundle.putInt("attBoutsKey", 0);
        aMessage.setData(aBundle);
        aMessage.what = 88;
        mUIHandler.sendMessage(aMessage);
    }

    // The flag is set before the deck is filled and is not cleared in this method.
    mBusyDealing = true;

    // Dealing starts with the player after the dealer and wraps to player 0 after the last seat.
    int aDonneOffset = 0;
    {
        if (mLastDonne.getDonneur() +1 >= mNumOfPlayers)
        {
            aDonneOffset = 0;
        }
        else
        {
            aDonneOffset = mLastDonne.getDonneur() + 1;
        }
    }
    int i,j,k=0;
    i = aDonneOffset;
    j=k=0;
    // Deck slots are filled from 77 downward, one per card dealt, chien cards included.
    int aCardCounter = 77;

    // Cards are dealt three at a time to each player, starting after the dealer
    switch (mNumOfPlayers)
    {
        case 3:
        {
            boolean again = true;
            // Distribute cards
            do
            {
                int aIndex = mLastDonne.getInitialCardIndex(i, j);
                mDeck.setCard(aCardCounter--, mLastDonne.getInitialCard(i, aIndex), Card.CardPosition.CARDPOSITION_ONFELT_PLAYER_HIDDEN, mPositions[i]);
                j++;
                if (j % 3 == 0)
                {
                    i++;
                    if (i >= mNumOfPlayers)
                    {
                        i = 0;
                    }
                    if (i != aDonneOffset)
                    {
                        j -= 3;
                    }
                    else
                    {
                        // Plot ecart
                        if (j >= mNumOfCardsInDonne)
                        {
                            again = false;
                        }
                        else
                        {
                            // With three players, two chien cards go out after the rounds that end
                            // at slots 6, 12 and 18, six in all. For this to end,
                            // mNumOfCardsInDonne must be a multiple of 3.
                            if ((j == 6)||(j == 12)||(j == 18))
                            {
                                int aEcart = mLastDonne.getEcartInitialCard(k);
                                // Chien cards are dealt face down to the chien area, with South
                                // given as the owner position.
                                mDeck.setCard(aCardCounter--, aEcart, Card.CardPosition.CARDPOSITION_ONFELT_CHIEN_HIDDEN, Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                                k++;

                                aEcart = mLastDonne.getEcartInitialCard(k);
                                mDeck.setCard(aCardCounter--, aEcart, Card.CardPosition.CARDPOSITION_ONFELT_CHIEN_HIDDEN, Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                                k++;
                            }
                        }
                    }
                }
            } while(again);
        }
        break;
        case 4:
        {
            boolean again = true;
            // Distribute cards
            do
            {
                int aIndex = mLastDonne.getInitialCardIndex(i, j);
                mDeck.setCard(aCardCounter--, mLastDonne.getInitialCard(i, aIndex), Card.CardPosition.CARDPOSITION_ONFELT_PLAYER_HIDDEN, mPositions[i]);
                j++;
                if (j % 3 == 0)
                {

                    i++;
                    if (i >= mNumOfPlayers)
                    {
                        i = 0;
                    }
                    if (i != aDonneOffset)
                    {
                        j -= 3;
                    }
                    else
                    {
                        // Plot ecart
                        if (j >= mNumOfCardsInDonne)
                        {
                            again = false;
                        }
                        else
                        {
                            // With four players, two chien cards go out after the rounds ending at
                            // slots 6, 9 and 12, six in all.
                            if ((j == 6)||(j == 9)||(j == 12))
                            {
                                int aEcart = mLastDonne.getEcartInitialCard(k);
                                mDeck.setCard(aCardCounter--, aEcart, Card.CardPosition.CARDPOSITION_ONFELT_CHIEN_HIDDEN, Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                                k++;

                                aEcart = mLastDonne.getEcartInitialCard(k);
                                mDeck.setCard(aCardCounter--, aEcart, Card.CardPosition.CARDPOSITION_ONFELT_CHIEN_HIDDEN, Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                                k++;
                            }
                        }
                    }

                }
            } while(again);
        }
        break;
        case 5:
        {
            boolean again = true;
            // Distribute cards
            do
            {
                int aIndex = mLastDonne.getInitialCardIndex(i, j);
                mDeck.setCard(aCardCounter--, mLastDonne.getInitialCard(i, aIndex), Card.CardPosition.CARDPOSITION_ONFELT_PLAYER_HIDDEN, mPositions[i]);
                j++;
                if (j % 3 == 0)
                {

                    i++;
                    if(i >= mNumOfPlayers)
                    {
                        i = 0;
                    }
                    if (i != aDonneOffset)
                    {
                        j -= 3;
                    }
                    else
                    {
                        // Plot ecart
                        if (j >= mNumOfCardsInDonne)
                        {
                           again = false;
                        }
                        else
                        {
                            // With five players, one chien card goes out after the rounds ending
                            // at slots 3, 6 and 9, three in all.
                            if ((j == 3)||(j == 6)||(j == 9))
                            {
                                int aEcart = mLastDonne.getEcartInitialCard(k);
                                mDeck.setCard(aCardCounter--, aEcart, Card.CardPosition.CARDPOSITION_ONFELT_CHIEN_HIDDEN, Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                                k++;
                            }
                        }

                    }
                }
            } while(again);
        }
        break;

        // Any other player count deals nothing, but the next state is still set and the UI is
        // still told.
        default:
        {
        }
        break;
    }

    // Distribution complete, set next game state
    if (mIsServer)
    {
        if (isSinglePlayerGame())
        {
            mGameState = GameState.InitEncheres;
        }
        else if (isSinglePlayerWebGame())
        {
            mGameState = GameState.InitEncheres;
        }
        else if (receivedResponsesFromAllPlayers() == true)
        {
            mGameState = GameState.InitEncheres;
        }
        else
        {
            mGameState = GameState.WaitingForDealingReady;
        }
    }
    else
    {
        mGameState = GameState.InitEncheres;
    }

    // Inform UI that we're done dealing
    if ( mUIHandler != null)
    {
        // Message 6 is sent only after the next state has been set.
        mUIHandler.sendEmptyMessage(6);
    }
}
}
