package com.talvemex.android.jeudetarot.Game;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketAppelRoiReply;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketEnchereReply;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

/**
 * Runs the game flow for one table, posting numbered messages to the UI handler and, when not the
 * server, relaying bids and king calls to the session manager. Every UI helper below does nothing
 * while mUIHandler is null.
 */
public class GameManager extends Thread
{
    private static Handler mHandler;

    private Handler mUIHandler = null;

    private GameState mGameState = GameState.NotStarted;
    private boolean mIsServer = true;
    private int mLocalTableUniqueId = 0;
    private boolean mIsSpectator = false;

    private Partie mPartie = null;
    private int mNumOfCardsInDonne = 15;
    private int mNumOfCardsInEcart = 3;
    private int mNumOfPlayers = 4;
    private int mPlayerCounter;
    private int mGameMode = 0;
    private GameConsts.GameSpeed mGameSpeed = GameConsts.GameSpeed.GAMESPEED_NORMAL;

    private int mEnchere;
    private int mNextPlayer;
    private int mEncherePreneur;
    private Donne mLastDonne = null;
    private int[] mDonneEtEcartCard;
    private int[] mDonneEtEcartCardIndex;
    private boolean[] mDonneEtEcartSelected;
    private boolean[] mDonneEtEcartConseillee;
    private long mRequestEnchereTimerTempo;
    private long mRequestAppelRoiTimerTempo;
    private long mWaitPlayerTapTempo;

    private void waitPlayerEcartAtPosition( Player.PlayerPosition playerPosition, boolean chelemAnnonce, boolean[] donneEtEcartConseillee )
    {
        if ( mUIHandler != null )
        {
            mUIHandler.sendEmptyMessage( 90 );

            Message message = mUIHandler.obtainMessage();
            if ( message != null )
            {
                GameShouldAskForEcartParams params = new GameShouldAskForEcartParams();
                params.mPlayerPosition = playerPosition;
                params.mChelemAnnonce = chelemAnnonce;
                // Copies from the field mDonneEtEcartConseillee, not from the parameter of the
                // same name; both arrays must hold at least donne plus ecart entries.
                for ( int i = 0; i < mNumOfCardsInDonne + mNumOfCardsInEcart; i++ )
                    params.mDonneEtEcartConseillee[i] = mDonneEtEcartConseillee[i];
                message.obj = params;
                message.what = 21;
                mUIHandler.sendMessage( message );
            }
        }
    }

    private void setPoigneeAtPosition( Player.PlayerPosition playerPosition, int poigneeType, boolean[] poigneeAtouts, boolean displayPlayersReady )
    {
        if ( mUIHandler != null ) {
            Message message = mUIHandler.obtainMessage();
            if (message != null) {
                GameShouldShowPoigneeParams params = new GameShouldShowPoigneeParams();
                params.mPlayerPosition = playerPosition;
                params.mPoignee = poigneeType;
                // Copies 22 flags, so poigneeAtouts must hold at least 22 entries.
                for (int i = 0; i < 22; i++)
                    params.mCards[i] = poigneeAtouts[i];
                params.mDisplayPlayersReady = displayPlayersReady;
                message.obj = params;
                message.what = 28;
                mUIHandler.sendMessage(message);
            }
        }
    }

    private void removePoigneeAtPosition( Player.PlayerPosition playerPosition )
    {
        if ( mUIHandler != null )
        {
            Message message = mUIHandler.obtainMessage();
            if ( message != null )
            {
                Bundle bdl = new Bundle();
                bdl.putInt( "playerPositionKey", playerPosition.getValue() );
                message.setData( bdl );
                message.what = 29;
                mUIHandler.sendMessage( message );
            }
        }
    }

    private void waitPlayerPoigneeAtPosition( Player.PlayerPosition playerPosition, boolean[] poigneeAnnoncable, int poigneeConseillee, boolean[] poigneeAtouts, int[] numOfAtouts )
    {
        if ( mUIHandler != null )
        {
            Message message = mUIHandler.obtainMessage();
            if ( message != null )
            {
                GameShouldAskForPoigneeParams params = new GameShouldAskForPoigneeParams();
                params.mPlayerPosition = playerPosition;
                params.mPoigneeConseillee = poigneeConseillee;
                // Only two poignee entries are copied; both arrays must have at least two
                // elements.
                for ( int i = 0; i < 2; i++ )
                {
                    params.mPoigneeAnnoncable[i] = poigneeAnnoncable[i];
                    params.mNumOfPoigneeAtouts[i] = numOfAtouts[i];
                }
                for ( int i = 0; i < 22; i++ )
                    params.mSelectedCards[i] = poigneeAtouts[i];
                message.obj = params;
                message.what = 31;
                mUIHandler.sendMessage( message );
            }
        }
    }

    private void waitPlayerTapAction()
    {
        if ( mUIHandler != null )
        {
            Message message = mUIHandler.obtainMessage();
            if ( message != null )
            {
                Bundle bdl = new Bundle();
                bdl.putInt( "helpMessageKey", GameConsts.HelpMessage.TapToContinue.getValue() );
                bdl.putLong( "tempoKey", mWaitPlayerTapTempo );
                bdl.putInt( "playerPositionKey", Player.PlayerPosition.PLAYERPOSITION_SOUTH.getValue() );
                bdl.putBoolean( "forceTimerKey", false );
                message.setData( bdl );
                message.what = 126;
                mUIHandler.sendMessage( message );
            }
        }
    }

    private void hideEncheres()
    {
        if (mUIHandler != null) {
            mUIHandler.sendEmptyMessage(10);
        }
    }

    private void hideEncheresBoard()
    {
        if (mUIHandler != null) {
            mUIHandler.sendEmptyMessage(11);
        }
    }

    private void hideAppelRoiBoard()
    {
        if (mUIHandler != null) {
            mUIHandler.sendEmptyMessage(15);
        }
    }

    private void hideReviewChienButton()
    {
        if (mUIHandler != null) {
            mUIHandler.sendEmptyMessage(36);
        }
    }

    private void showReviewChienButton(int[] chien, int numOfChienCards)
    {
        if (mUIHandler != null) {
            Message message = mUIHandler.obtainMessage();
            if (message != null) {
                GameShouldShowReviewChienButtonParams params = new GameShouldShowReviewChienButtonParams();
                params.mNumOfCards = numOfChienCards;
                // Copies numOfChienCards cards; chien and the params array must hold at least that
                // many.
                for (int i = 0; i < numOfChienCards; i++)
                    params.mCards[i] = chien [i];
                message.obj = params;
                message.what = 37;
                mUIHandler.sendMessage(message);
            }
        }
    }

    private void hidePliPrecedentButton()
    {
        if (mUIHandler != null) {
            mUIHandler.sendEmptyMessage(38);
        }
    }

    private void showPliPrecedentButton(int[] pliPrecedent, int pliPrecedentFirstPlayer)
    {
        if (mUIHandler != null) {
            Message message = mUIHandler.obtainMessage();
            if (message != null) {
                GameShouldShowPliPrecedentButtonParams params = new GameShouldShowPliPrecedentButtonParams();
                params.mNumOfPlayers = mNumOfPlayers;
                params.mFirstPlayer = pliPrecedentFirstPlayer;
                // Copies one card and position per player, so pliPrecedent and mPositions must
                // hold at least mNumOfPlayers entries.
                for (int i = 0; i < mNumOfPlayers; i++) {
                    params.mCards[i] = pliPrecedent[i];
                    params.mPositions[i] = mPositions[i];
                }
                message.obj = params;
                message.what = 39;
                mUIHandler.sendMessage(message);
            }
        }
    }

    private void hideAcceptEcartButton( Player.PlayerPosition playerPosition )
    {
        if ( mUIHandler != null ) {
            Message message = mUIHandler.obtainMessage();
            if (message != null) {
                GameShouldHideAcceptEcartButtonParams params = new GameShouldHideAcceptEcartButtonParams();
                params.mPlayerPosition = playerPosition;
                for (int i = 0; i < mNumOfCardsInDonne + mNumOfCardsInEcart; i++)
                    params.mDonneEtEcartSelected[i] = mDonneEtEcartSelected[i];
                message.obj = params;
                message.what = 45;
                mUIHandler.sendMessage(message);
            }
        }
    }

    private void hidePoigneesBoard()
    {
        if (mUIHandler != null) {
            mUIHandler.sendEmptyMessage(33);
        }
    }

    private void hideSelectPoigneeButtons()
    {
        if (mUIHandler != null) {
            mUIHandler.sendEmptyMessage(34);
        }
    }

    private void hideHelpMessage()
    {
        if (mUIHandler != null) {
            mUIHandler.sendEmptyMessage(79);
        }
    }

    private void displayUserProgress( Player.PlayerPosition playerPosition, float progress, boolean animated )
    {
        if ( mUIHandler != null )
        {
            Message message = mUIHandler.obtainMessage();
            if ( message != null )
            {
                Bundle bdl = new Bundle();
                bdl.putInt( "playerPositionKey", playerPosition.getValue() );
                bdl.putFloat( "progressKey", progress );
                bdl.putBoolean( "animatedKey", animated );
                message.setData( bdl );
                message.what = 46;
                mUIHandler.sendMessage( message );
            }
        }
    }

    private void hideUserProgress()
    {
        if (mUIHandler != null) {
            mUIHandler.sendEmptyMessage(47);
        }
    }

    private void showVainqueurPliAtPosition( Player.PlayerPosition playerPosition )
    {
        if ( mUIHandler != null )
        {
            Message message = mUIHandler.obtainMessage();
            if ( message != null )
            {
                Bundle bdl = new Bundle();
                bdl.putInt( "playerPositionKey", playerPosition.getValue() );
                message.setData( bdl );
                message.what = 26;
                mUIHandler.sendMessage( message );
            }
        }
    }

    private void displayHelpMessage( GameConsts.HelpMessage helpMessage, Player.PlayerPosition playerPosition )
    {
        if ( mUIHandler != null )
        {
            Message message = mUIHandler.obtainMessage();
            if ( message != null )
            {
                Bundle bdl = new Bundle();
                bdl.putInt( "helpMessageKey", helpMessage.getValue() );
                bdl.putInt( "playerPositionKey", playerPosition.getValue() );
                message.setData( bdl );
                message.what = 80;
                mUIHandler.sendMessage( message );
            }
        }
    }

    private void enchereReply( Message message )
    {
        if (message != null) {
            enchereReply(message.getData().getInt("enchereKey"), message.getData().getBoolean("chelemKey"));
        }
    }

    private void enchereReply( int enchere, boolean chelemAnnonce )
    {
        // Replies are ignored for spectators and outside the two waiting-for-bid states, so a late
        // or repeated reply cannot advance the bidding twice.
        if ( !mIsSpectator && ( mGameState == GameState.HandleEncheresWaitSelection || mGameState == GameState.HandleEncheresWaitRemoteSelection ) )
        {
            stopUserTimer();
            hideHelpMessage();

            long tempo = 0;
            int playerEnchere = 0;

            if ( mPartie != null )
            {
                mLastDonne = mPartie.lastDonne();
                if ( mLastDonne != null )
                {
                    if ( mIsServer )
                    {
                        // A bid only becomes the current best when strictly higher than mEnchere;
                        // an equal or lower bid is recorded for the player as 0, so ties never
                        // change the taker.
                        if ( enchere > mEnchere )
                        {
                            mEnchere = enchere;
                            mEncherePreneur = mNextPlayer;
                            playerEnchere = enchere;
                            mLastDonne.setChelemAnnonce( chelemAnnonce );
                        }
                        mLastDonne.setEnchere(mNextPlayer, playerEnchere );
                        // The server shows the bid the player actually made, even when it did not
                        // beat the current best.
                        setPlayerEnchereAtPosition(mPositions[mNextPlayer], enchere);
                        // The result of this call is not used here.
                        isSinglePlayerGame();
                        // Turn order wraps around, e.g. with 4 players the player after 3 is 0.
                        mNextPlayer++;
                        if ( mNextPlayer >= mNumOfPlayers )
                            mNextPlayer = 0;

                        // Counts how many players have spoken so far in this round of bidding.
                        mPlayerCounter++;

                        if ( !GlobalVariables.getInstance().TESTMODE )
                        {
                            // Delay before the next bidding step, in milliseconds; test mode
                            // always uses 100 regardless of speed.
                            switch ( mGameSpeed )
                            {
                               case GAMESPEED_SLOW : tempo = 1200; break;
                                        case GAMESPEED_FAST : tempo = 200; break;
                                default : tempo = 500; break;
                                case GAMESPEED_REMOTE_DUPLICATE : tempo = 100; break;
                                case GAMESPEED_REMOTE_DIFFERE : tempo = 200; break;
                            }
                        }
                        else
                        {
                            tempo = 100;
                        }

                        // The state moves back to HandleEncheres before the delayed message 128 is
                        // posted, so a reply arriving in between fails the state check above.
                        mGameState = GameState.HandleEncheres;
                        if (mUIHandler != null) {
                            // The check is on mUIHandler while the message goes to the static
                            // mHandler, so the next step is only scheduled when a UI handler is
                            // attached.
                            mHandler.sendEmptyMessageDelayed(128, tempo);
                        }
                    }
                    else
                    {
                        // On a client the handling depends on mGameMode; modes 5, 6, 7 and 12
                        // leave all state untouched, and unlisted modes only switch to
                        // HandleRemoteEncheres.
                        switch ( mGameMode )
                        {
                            case 1 :
                                if ( enchere > mEnchere )
                                {
                                    mEnchere = enchere;
                                    mEncherePreneur = mNextPlayer;
                                    playerEnchere = enchere;
                                    mLastDonne.setChelemAnnonce( chelemAnnonce );
                                }
                                mLastDonne.setEnchere(mNextPlayer, playerEnchere );
                                // Unlike the server path and modes 2 to 4, this mode shows the
                                // current best bid rather than the bid just made.
                                setPlayerEnchereAtPosition(mPositions[mNextPlayer], mEnchere);
                                mNextPlayer++;
                                if ( mNextPlayer >= mNumOfPlayers )
                                    mNextPlayer = 0;

                                mPlayerCounter++;

                                if ( GlobalVariables.getInstance().TESTMODE )
                                {
                                    tempo = 100;
                                }
                                else
                                {
                                    switch ( mGameSpeed )
                                    {
                                        case GAMESPEED_SLOW : tempo = 1200; break;
                                        case GAMESPEED_FAST : tempo = 200; break;
                                        default : tempo = 500; break;
                                    }
                                }
                                mGameState = GameState.HandleEncheres;
                                if (mUIHandler != null) {
                                    mHandler.sendEmptyMessageDelayed(128, tempo);
                                }
                                break;
                            case 2 :
                            case 3 :
                            case 4 :
                                if ( enchere > mEnchere )
                                {
                                    mEnchere = enchere;
                                    mEncherePreneur = mNextPlayer;
                                    playerEnchere = enchere;
                                    mLastDonne.setChelemAnnonce( chelemAnnonce );
                                }
                                // The local record and display are updated before the packet is
                                // sent, so the local screen does not wait for the server to echo
                                // the bid.
                                mLastDonne.setEnchere(mNextPlayer, playerEnchere );
                                setPlayerEnchereAtPosition(mPositions[mNextPlayer], enchere);
                                mGameState = GameState.HandleRemoteEncheres;

                                // The packet carries mNextPlayer before it is advanced, so it
                                // names the player who bid, not the next one.
                                GSPacketEnchereReply packet = new GSPacketEnchereReply( mLocalTableUniqueId, mNextPlayer, false, enchere, chelemAnnonce );
                                if ( GlobalVariables.getInstance().gSessionManager != null )
                                {
                                    GlobalVariables.getInstance().gSessionManager.sendGSPacket(packet);
                                }

                                mNextPlayer++;
                                if ( mNextPlayer >= mNumOfPlayers )
                                    mNextPlayer = 0;

                                // The timer is started for the next player in turn, after the
                                // index has wrapped.
                                startUserTimer( 0, mRequestEnchereTimerTempo, 2000L, mPositions[mNextPlayer] );
                                break;
                            case 5 :
                            case 6 :
                            case 7 :
                            case 12 :
                                break;
                            default : mGameState = GameState.HandleRemoteEncheres; break;
                        }
                    }
                }
            }
        }
    }

    private void appelRoiReply( Message message )
    {
        if (message != null) {
            appelRoiReply(message.getData().getInt("roiAppeleCardKey"));
        }
    }

    private void appelRoiReply( int roiAppeleCard )
    {
        // Same guard as for bids: spectators and replies outside the king-call waiting states are
        // ignored.
        if ( !mIsSpectator && ( mGameState == GameState.HandleAppelRoiWaitSelection || mGameState == GameState.HandleAppelRoiWaitRemoteSelection ) )
        {
            stopUserTimer();
            hideHelpMessage();

            // mPartie is used without the null check the bidding path has.
            mLastDonne = mPartie.lastDonne();
            if ( mIsServer )
            {
                mLastDonne.setRoiAppeleCard( roiAppeleCard );
                setRoiAppeleCardAtPosition(mPositions[mLastDonne.getPreneur()], mLastDonne.getRoiAppeleCard());
                isSinglePlayerGame();

                mGameState = GameState.AppelRoiResults;

                // In a single-player game the flow pauses for a tap; otherwise message 127 is
                // scheduled after 1000 ms, and only when a UI handler is attached.
                if ( isSinglePlayerGame() )
                {
                    waitPlayerTapAction();
                }
                else if (mUIHandler != null)
                {
                    mHandler.sendEmptyMessageDelayed(127, 1000);
                }
            }
            else
            {

                // The client switches to the remote waiting state first, so every game mode leaves
                // the waiting state even when nothing is sent.
                mGameState = GameState.HandleRemoteAppelRoi;
                switch ( mGameMode )
                {
                    case 2 :
                    case 3 :
                    case 4 :
                         mLastDonne.setRoiAppeleCard( roiAppeleCard );
                        setRoiAppeleCardAtPosition(mPositions[mLastDonne.getPreneur()], mLastDonne.getRoiAppeleCard());
                        showRoiAppeleAtPosition( Player.PlayerPosition.PLAYERPOSITION_UNDEFINED, mLastDonne.getRoiAppeleCard() );

                        GSPacketAppelRoiReply packet = new GSPacketAppelRoiReply( mLocalTableUniqueId, mLastDonne.getPreneur(), false, roiAppeleCard );
                        if ( GlobalVariables.getInstance().gSessionManager != null )
                        {
                            GlobalVariables.getInstance().gSessionManager.sendGSPacket(packet);
                        }

                        // The timer only starts when a taker exists and the taker's bid is 2 or
                        // lower.
                        if ( mLastDonne.getPreneur() >= 0 && mLastDonne.getPreneurEnchere() <= 2 )
                        {
                            startUserTimer( 1, mRequestAppelRoiTimerTempo, 2000L, mPositions[mLastDonne.getPreneur()] );
                        }
                        break;
                }
            }
        }
    }

    /**
     * Toggles one card in or out of the ecart; the selected count is taken before the toggle, so
     * deselecting a card is always allowed even when the ecart is full.
     */
    private void selectEcartCardReply( int card, Card.CardPosition cardPosition, Player.PlayerPosition playerPosition )
    {
        int numOfSelectedCards = 0;
        for ( int i = 0; i < mNumOfCardsInDonne + mNumOfCardsInEcart; i++ )
        {
            if ( mDonneEtEcartSelected[i] )
                numOfSelectedCards++;
        }

        // Cards that may not be put aside are refused with message 71 before any search, and the
        // selection is left unchanged.
        if ( !isEcartableCard( card ) )
        {
            // card can't go into the ecart
            if ( mUIHandler != null )
                mUIHandler.sendEmptyMessage( 71 );
            return;
        }

        // mDonneEtEcartCardIndex maps a display slot to an index in the card and selection arrays;
        // the loop stops at the first match, so a card is toggled at most once per call.
        for ( int i = 0; i < mNumOfCardsInDonne + mNumOfCardsInEcart; i++ )
        {
            int index = mDonneEtEcartCardIndex[i];
            if ( mDonneEtEcartCard[index] == card )
            {
                // ecart already full
                if ( numOfSelectedCards >= mNumOfCardsInEcart && !mDonneEtEcartSelected[index] )
                {
                    if ( mUIHandler != null )
                        mUIHandler.sendEmptyMessage( 71 );
                    return;
                }

                boolean wasSelected = mDonneEtEcartSelected[index];
                mDonneEtEcartSelected[index] = !wasSelected;

                if ( mUIHandler != null )
                {
                    Message message = mUIHandler.obtainMessage();
                    if ( message != null )
                    {
                        Bundle bdl = new Bundle();
                        bdl.putInt( "playerPositionKey", Player.PlayerPosition.PLAYERPOSITION_SOUTH.getValue() );
                        bdl.putInt( "selectedCardKey", card );
                        bdl.putInt( "numOfCardsInEcartKey", mNumOfCardsInEcart );
                        message.setData( bdl );
                        // Message 24 reports a card removed from the ecart, 23 a card added, based
                        // on the state before the toggle.
                        message.what = wasSelected ? 24 : 23;
                        mUIHandler.sendMessage( message );
                    }
                }

                // Sent after every successful toggle, following the card message.
                if ( mUIHandler != null )
                    mUIHandler.sendEmptyMessage( 72 );
                return;
            }
        }
    }

    private void acceptEcartReply( Message message )
    {
        if (message != null) {
            acceptEcartReply(message.getData().getBoolean("chelemKey"),
                    message.getData().getBoolean("sendClientEcartToServerKey"));
        }
    }
}
