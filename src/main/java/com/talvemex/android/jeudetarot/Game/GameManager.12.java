package com.talvemex.android.jeudetarot.Game;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.talvemex.android.jeudetarot.Networking.RemoteDonneEtEcart;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class GameManager extends Thread {
    private long mRequestAppelRoiTimerTempo;
    private long mRequestSelectEcartTimerTempo;
    private Handler mUIHandler = null;
    private GameState mGameState = GameState.NotStarted;
    private Strategie mStrategie = null;
    private Partie mPartie = null;
    private static Handler mHandler;
    /**
     * These defaults are 15 hand cards and 3 ecart cards. The mDonneEtEcart arrays must hold at
     * least their sum, 18 here.
     */
    private int mNumOfCardsInDonne = 15;
    private int mNumOfCardsInEcart = 3;
    private int mGameMode = 0;
    private Donne mLastDonne = null;
    private Deck mDeck = null;
    private int mEnchere;
    private int mEncherePreneur;
    private int mFirstPlayer;
    private int mNextPlayer;
    private boolean mChelemConseille;
    private int mRoiAppeleCardConseillee;
    private int[] mDonneEtEcartCard;
    private int[] mDonneEtEcartCardIndex;
    private boolean[] mDonneEtEcartSelected;
    private boolean[] mDonneEtEcartConseillee;
    private boolean[] mDonneEtEcartPlusDefavorable;
    private boolean[] mDonneEtEcartConseilleeSelected;

    private void handleGameStateHandleAppelRoi() {
        hideEncheres();

        isSinglePlayerGame();

        // Player choisit le roi appele ?
        mLastDonne = mPartie.lastDonne();

        final Player lPreneur = playerAtPosition(mPositions[mLastDonne.getPreneur()]);
        // A computer, disconnected or waiting preneur cannot choose, so the strategy picks the
        // king for them. Only a connected human who is not waiting reaches the selection branch
        // below.
        if (((lPreneur.getType() == Player.PlayerType.PLAYERTYPE_COMPUTER) || (lPreneur.getConnected() == false) || (lPreneur.getWaitingPlayer()))) {
            // Appel Roi fait par le serveur au nom du joueur declarant
            mLastDonne.setRoiAppeleCard(mStrategie.appelRoi(mLastDonne, mLastDonne.getPreneur(), null));
            mGameState = GameState.AppelRoiResults;
            setRoiAppeleCardAtPosition(mPositions[mLastDonne.getPreneur()], mLastDonne.getRoiAppeleCard());
            if (isSinglePlayerGame() == true) {
                waitPlayerTapAction();
            } else if (mHandler != null) {
                // In a network game the state machine is resumed by message 127 after one second
                // instead of by a tap. If mHandler is null nothing advances the game.
                mHandler.sendEmptyMessageDelayed(127, 1000);
            }
        } else {
            int i;
            // Conseil de roi appele et nombre de rois dans la main du preneur
            mRoiAppeleCardConseillee = mStrategie.appelRoi(mLastDonne, mLastDonne.getPreneur(), null);
            int lNumOfRoisAppelables = 0;
            for (i=0;i<mNumOfCardsInDonne;i++) {
                int lCard = mLastDonne.getCard(mLastDonne.getPreneur(), i);
                // Four card values count as callable kings here: 22, 36, 50 and 64. The count goes
                // to waitPlayerAppelRoiAtPosition, so a change to card numbering must update this
                // list.
                if ((lCard == 22) ||
                        (lCard == 36) ||
                        (lCard == 50) ||
                        (lCard == 64)) {
                    lNumOfRoisAppelables++;
                }
            }
            if (lPreneur.getLocal() == true) {
                mGameState = GameState.HandleAppelRoiWaitSelection;
                displayHelpMessage(GameConsts.HelpMessage.SelectRoiAppele, Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                if (!isSinglePlayerGame()) {
                    sendHelpMessageToAllButOneClient(GameConsts.HelpMessage.WaitingForRoiAppele, lPreneur.getPeerID(), mLastDonne.getPreneur(), true, mRequestAppelRoiTimerTempo);
                }
                waitPlayerAppelRoiAtPosition(mPositions[mLastDonne.getPreneur()], lNumOfRoisAppelables, mRoiAppeleCardConseillee);
                if (!isSinglePlayerGame()) {
                    startUserTimer(1, mRequestAppelRoiTimerTempo, 1000, mPositions[mLastDonne.getPreneur()]);
                } else {
                    if (GlobalVariables.getInstance().TESTMODE == true) {
                        startUserTimer(1, mRequestAppelRoiTimerTempo, 0, mPositions[mLastDonne.getPreneur()]);
                    }
                }
            } else {
                if (!isSinglePlayerGame()) {
                    mGameState = GameState.HandleAppelRoiWaitRemoteSelection;
                    displayHelpMessage(GameConsts.HelpMessage.WaitingForRoiAppele, mPositions[mNextPlayer]);
                    sendHelpMessageToAllButOneClient(GameConsts.HelpMessage.WaitingForRoiAppele, lPreneur.getPeerID(), mLastDonne.getPreneur(), true, mRequestAppelRoiTimerTempo);
                    startUserTimer(1, mRequestAppelRoiTimerTempo, 1000, mPositions[mLastDonne.getPreneur()]);
                }
            }
        }
    }

    private void handleGameStateAppelRoiResults() {
        hideEncheres();

        // An enchere of 3 or more skips the chien display and goes straight to the first pli.
        // Lower encheres pass through DisplayChienPreFlight first.
        if (mEnchere >= 3) {
            // Lance la partie directement
            showPreneurAtPosition(mPositions[mEncherePreneur], mPositions[mFirstPlayer], mEnchere, mLastDonne.getChelemAnnonce(), mLastDonne.getRoiAppeleCard());
            isSinglePlayerGame();
            mGameState = GameState.InitPli;
            resumeGame();
        } else {
            mGameState = GameState.DisplayChienPreFlight;
            showPreneurAtPosition(mPositions[mEncherePreneur], mPositions[mFirstPlayer], mEnchere, mLastDonne.getChelemAnnonce(), mLastDonne.getRoiAppeleCard());
            if (mUIHandler != null) {
                Message msg = mUIHandler.obtainMessage();
                if (msg != null) {
                    Bundle bundlePR = new Bundle();
                    bundlePR.putBoolean("displayPlayersReadyKey", false);
                    msg.setData(bundlePR);
                    msg.what = 17;
                    mUIHandler.sendMessage(msg);
                }
            }
            isSinglePlayerGame();
        }
    }

    private void handleGameStateSelectEcart() {
        mLastDonne = mPartie.lastDonne();
        isSinglePlayerGame();
        int lPreneur = mLastDonne.getPreneur();
        Player lPlayerPreneur = playerAtPosition(mPositions[lPreneur]);
        // This is the inverse of the test in handleGameStateHandleAppelRoi. A human preneur gets
        // advice and a selection screen, while any other preneur has the ecart applied directly in
        // the else branch.
        if (((lPlayerPreneur.getType() != com.talvemex.android.jeudetarot.Game.Player.PlayerType.PLAYERTYPE_COMPUTER) && (lPlayerPreneur.getConnected() == true) && (!lPlayerPreneur.getWaitingPlayer()))) {
            int i;
            // Sequence Donne et Ecart
            for (i=0;i<mNumOfCardsInDonne;i++) {
                // mDonneEtEcartCard holds the preneur's cards first, then the ecart cards. With 15
                // and 3 that fills slots 0 to 14 from the hand and slots 15 to 17 from the ecart,
                // 18 entries in all.
                mDonneEtEcartCard[i] = mLastDonne.getCard(lPreneur, i);
            }
            for (i=0;i<mNumOfCardsInEcart;i++) {
                mDonneEtEcartCard[mNumOfCardsInDonne + i] = mLastDonne.getEcartCard(i);
            }
            for (i=0;i<(mNumOfCardsInDonne + mNumOfCardsInEcart);i++) {
                mDonneEtEcartCardIndex[i] = i;
                // All four flag arrays must be cleared before each donne. setEcart receives the
                // previous advice array as its starting selection, so stale flags would leak into
                // the new advice.
                mDonneEtEcartSelected[i] = mDonneEtEcartConseillee[i] = mDonneEtEcartPlusDefavorable[i] = mDonneEtEcartConseilleeSelected[i] = false;
            }
            // Both calls sort the whole range 0 to total minus 1. They must follow the fill loops
            // so that the flags computed afterwards line up with the sorted card order.
            sortDonneEtEcartCards(0, mNumOfCardsInDonne + mNumOfCardsInEcart - 1);
            sortDonneEtEcartCardsIndexes(0, mNumOfCardsInDonne + mNumOfCardsInEcart - 1);
            // Ecart
            SetEcartParams lSetEcartParams = new SetEcartParams();
            for (i=0;i<(mNumOfCardsInDonne + mNumOfCardsInEcart);i++) {
                // setEcart is called twice on the same params object. The first call with false
                // fills the advised ecart, the second with true fills the plus defavorable one,
                // and each result is copied out before the array is reseeded.
                lSetEcartParams.mDonneEtEcartSelected[i] = mDonneEtEcartConseillee[i];
            }
            mStrategie.setEcart(mLastDonne, lPreneur,
                    mFirstPlayer,
                    mLastDonne.getRoiAppeleCard(),
                    lSetEcartParams, false, null);
            for (i=0;i<(mNumOfCardsInDonne+mNumOfCardsInEcart);i++) {
                mDonneEtEcartConseillee[i] = lSetEcartParams.mDonneEtEcartSelected[i];
            }
            for (i=0;i<(mNumOfCardsInDonne + mNumOfCardsInEcart);i++) {
                lSetEcartParams.mDonneEtEcartSelected[i] = mDonneEtEcartPlusDefavorable[i];
            }
            mStrategie.setEcart(mLastDonne, lPreneur,
                    mFirstPlayer,
                    mLastDonne.getRoiAppeleCard(),
                    lSetEcartParams, true, null);
            for (i=0;i<(mNumOfCardsInDonne+mNumOfCardsInEcart);i++) {
                mDonneEtEcartPlusDefavorable[i] = lSetEcartParams.mDonneEtEcartSelected[i];
            }
            // Chelem
            mChelemConseille = mStrategie.annonceChelem(mLastDonne, lPreneur, null);
            if (lPlayerPreneur.getLocal() == true) {
                mGameState = GameState.SelectEcartWaitSelectionPreFlight;
                if (mUIHandler != null) {
                    Message msg = mUIHandler.obtainMessage();
                    if (msg != null) {
                        Bundle bundlePR = new Bundle();
                        bundlePR.putInt("playerPositionKey", mPositions[lPreneur].getValue());
                        msg.setData(bundlePR);
                        msg.what = 20;
                        mUIHandler.sendMessage(msg);
                    }
                }
                if (!isSinglePlayerGame()) {
                    // Modes 1, 12, 5, 6 and 7 skip building the remote donne-and-ecart record. In
                    // the other modes the record is filled but not sent from this method.
                    if ((mGameMode != 1) &&
                            (mGameMode != 12) &&
                            (mGameMode != 5) &&
                            (mGameMode != 6) &&
                            (mGameMode != 7)) {
                        RemoteDonneEtEcart lRemoteDonneEtEcart = new RemoteDonneEtEcart();
                        lRemoteDonneEtEcart.mNumOfCardsInDonne = mLastDonne.getNumOfCardsInDonne();
                        lRemoteDonneEtEcart.mNumOfCardsInEcart = mLastDonne.getNumOfCardsInEcart();
                        for (i=0;i<(mLastDonne.getNumOfCardsInDonne() + mLastDonne.getNumOfCardsInEcart());i++) {
                            lRemoteDonneEtEcart.mCards[i] = mDonneEtEcartCard[i];
                        }
                    }
                }
                displayHelpMessage(GameConsts.HelpMessage.SelectEcart, Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                if (!isSinglePlayerGame()) {
                    sendHelpMessageToAllButOneClient(GameConsts.HelpMessage.WaitingForEcart, lPlayerPreneur.getPeerID(), lPreneur, true, mRequestSelectEcartTimerTempo);
                }
                waitPlayerEcartAtPosition(mPositions[lPreneur], mLastDonne.getChelemAnnonce(), mDonneEtEcartConseillee);
                if (!isSinglePlayerGame()) {
                    // A remote game gives the preneur the ecart tempo with a 5000 delay argument.
                    // Single player starts the timer only in TESTMODE, with a delay of 0.
                    startUserTimer(2, mRequestSelectEcartTimerTempo, 5000, mPositions[lPreneur]);
                } else {
                    if (GlobalVariables.getInstance().TESTMODE == true) {
                        startUserTimer(2, mRequestSelectEcartTimerTempo, 0, mPositions[lPreneur]);
                    }
                }
            } else if (!isSinglePlayerGame()) {
                mGameState = GameState.SelectEcartWaitRemoteSelectionPreFlight;
                if (mUIHandler != null) {
                    Message msg = mUIHandler.obtainMessage();
                    if (msg != null) {
                        Bundle bundlePR = new Bundle();
                        bundlePR.putInt("playerPositionKey", mPositions[lPreneur].getValue());
                        msg.setData(bundlePR);
                        msg.what = 20;
                        mUIHandler.sendMessage(msg);
                    }
                }
                // A remote preneur gets the cards plus two 0/1 flag arrays, one for the advised
                // ecart and one for the plus defavorable ecart. The flags are parallel to the
                // sorted card order in mDonneEtEcartCard.
                RemoteDonneEtEcart lRemoteDonneEtEcart = new RemoteDonneEtEcart();
                lRemoteDonneEtEcart.mNumOfCardsInDonne = mLastDonne.getNumOfCardsInDonne();
                lRemoteDonneEtEcart.mNumOfCardsInEcart = mLastDonne.getNumOfCardsInEcart();
                for (i=0;i<(mLastDonne.getNumOfCardsInDonne() + mLastDonne.getNumOfCardsInEcart());i++) {
                    lRemoteDonneEtEcart.mCards[i] = mDonneEtEcartCard[i];
                }
                RemoteDonneEtEcart lRemoteDonneEtEcartSelected = new RemoteDonneEtEcart();
                RemoteDonneEtEcart lRemoteDonneEtEcartPlusDefavorable = new RemoteDonneEtEcart();
                lRemoteDonneEtEcartSelected.mNumOfCardsInDonne = lRemoteDonneEtEcartPlusDefavorable.mNumOfCardsInDonne = mLastDonne.getNumOfCardsInDonne();
                lRemoteDonneEtEcartSelected.mNumOfCardsInEcart = lRemoteDonneEtEcartPlusDefavorable.mNumOfCardsInEcart = mLastDonne.getNumOfCardsInEcart();
                for (i=0;i<(mLastDonne.getNumOfCardsInDonne() + mLastDonne.getNumOfCardsInEcart());i++) {
                    lRemoteDonneEtEcartSelected.mCards[i] = (mDonneEtEcartConseillee[i] == true) ? 1 : 0;
                    lRemoteDonneEtEcartPlusDefavorable.mCards[i] = (mDonneEtEcartPlusDefavorable[i] == true) ? 1 : 0;
                }
                displayHelpMessage(GameConsts.HelpMessage.WaitingForEcart, mPositions[lPreneur]);
                sendHelpMessageToAllButOneClient(GameConsts.HelpMessage.WaitingForEcart, lPlayerPreneur.getPeerID(), lPreneur, true, mRequestSelectEcartTimerTempo);
                startUserTimer(2, mRequestSelectEcartTimerTempo, 5000, mPositions[lPreneur]);
            }
        } else {
            int i;
            // Sequence Donne et Ecart
            for (i=0;i<mNumOfCardsInDonne;i++) {
                mDonneEtEcartCard[i] = mLastDonne.getCard(lPreneur, i);
            }
            for (i=0;i<mNumOfCardsInEcart;i++) {
                mDonneEtEcartCard[mNumOfCardsInDonne + i] = mLastDonne.getEcartCard(i);
            }
            for (i=0;i<(mNumOfCardsInDonne + mNumOfCardsInEcart);i++) {
                mDonneEtEcartCardIndex[i] = i;
                mDonneEtEcartSelected[i] = mDonneEtEcartConseillee[i] = mDonneEtEcartPlusDefavorable[i] = mDonneEtEcartConseilleeSelected[i] = false;
            }
            sortDonneEtEcartCards(0, mNumOfCardsInDonne + mNumOfCardsInEcart - 1);
            sortDonneEtEcartCardsIndexes(0, mNumOfCardsInDonne + mNumOfCardsInEcart - 1);
            // Ecart
            SetEcartParams lSetEcartParams = new SetEcartParams();
            for (i=0;i<(mNumOfCardsInDonne + mNumOfCardsInEcart);i++) {
                lSetEcartParams.mDonneEtEcartSelected[i] = mDonneEtEcartConseillee[i];
            }
            mStrategie.setEcart(mLastDonne, lPreneur,
                    mFirstPlayer,
                    mLastDonne.getRoiAppeleCard(),
                    lSetEcartParams, false, null);
            for (i=0;i<(mNumOfCardsInDonne+mNumOfCardsInEcart);i++) {
                mDonneEtEcartConseillee[i] = lSetEcartParams.mDonneEtEcartSelected[i];
            }
            // This applies the advised ecart for a non-human preneur. Flagged cards fill the ecart
            // slots in order and the rest refill the hand. Each counter is capped, so if setEcart
            // flags more than mNumOfCardsInEcart cards the extras are dropped instead of
            // overflowing.
            int lEcartToSet = 0;
            int lCardsToSet = 0;
            for (i=0;i<(mNumOfCardsInDonne+mNumOfCardsInEcart);i++) {
                if (mDonneEtEcartConseillee[i] == true) {
                    if (lEcartToSet < mNumOfCardsInEcart) {
                        mLastDonne.setEcartCard(lEcartToSet, mDonneEtEcartCard[i]);
                        lEcartToSet++;
                    }
                } else {
                    if (lCardsToSet < mNumOfCardsInDonne) {
                        // The hand index is reset to identity here because the sort on the next
                        // lines reorders the indexes for display.
                        mLastDonne.setCardIndex(lPreneur, lCardsToSet, lCardsToSet);
                        mLastDonne.setCard(lPreneur, lCardsToSet, mDonneEtEcartCard[i]);
                        lCardsToSet++;
                    }
                }
            }
            // Tri les cartes du preneur
            mLastDonne.sortPlayerCardsIndexes(lPreneur, 0, mNumOfCardsInDonne - 1);
            // Chelem
            mLastDonne.setChelemAnnonce(mStrategie.annonceChelem(mLastDonne, lPreneur, null));

            // The PreFlight state runs next and moves the deck cards. It reads
            // mDonneEtEcartConseillee, so those flags must stay unchanged until then.
            mGameState = GameState.SelectEcartResultsPreFlight;
            isSinglePlayerGame();
            mLastDonne.setPreneurEnchere(mEnchere);
            mLastDonne.getPreneurEnchere();
            if (mUIHandler != null) {
                // Unlike the other UI sends, this one does not check obtainMessage for null.
                Message msg = mUIHandler.obtainMessage();
                Bundle bundlePR = new Bundle();
                bundlePR.putInt("playerPositionKey", mPositions[lPreneur].getValue());
                msg.setData(bundlePR);
                msg.what = 20;
                mUIHandler.sendMessage(msg);
            }
            if (!isSinglePlayerGame()) {
                if ((mGameMode != 1) &&
                        (mGameMode != 12) &&
                        (mGameMode != 5) &&
                        (mGameMode != 6) &&
                        (mGameMode != 7)) {
                    RemoteDonneEtEcart lRemoteDonneEtEcart = new RemoteDonneEtEcart();
                    lRemoteDonneEtEcart.mNumOfCardsInDonne = mLastDonne.getNumOfCardsInDonne();
                    lRemoteDonneEtEcart.mNumOfCardsInEcart = mLastDonne.getNumOfCardsInEcart();
                    for (i=0;i<(mLastDonne.getNumOfCardsInDonne() + mLastDonne.getNumOfCardsInEcart());i++) {
                        lRemoteDonneEtEcart.mCards[i] = mDonneEtEcartCard[i];
                    }
                }
            }
        }
    }

    private void handleGameStateSelectEcartWaitSelectionPreFlight() {
        mGameState = GameState.SelectEcartWaitSelection;
    }

    private void handleGameStateSelectEcartWaitRemoteSelectionPreFlight() {
        mGameState = GameState.SelectEcartWaitRemoteSelection;
    }

    private void handleGameStateSelectEcartResultsPreFlight() {
        int i;
        // Mise a jour deck
        mLastDonne = mPartie.lastDonne();
        int lPreneur = mLastDonne.getPreneur();
        // Cards flagged by advice go to the felt as an ecart in progress and all others to the
        // preneur's hand. This uses the combined sorted array, so it must run before
        // handleGameStateSelectEcartResults overwrites the hand part.
        for (i=0;i<(mNumOfCardsInDonne+mNumOfCardsInEcart);i++) {
            if (mDonneEtEcartConseillee[i] == true) {
                mDeck.setCardPosition(mDonneEtEcartCard[i], Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS, mPositions[lPreneur]);
            } else {
                mDeck.setCardPosition(mDonneEtEcartCard[i], Card.CardPosition.CARDPOSITION_INPLAYERHAND, mPositions[lPreneur]);
            }
        }
        mGameState = GameState.SelectEcartResults;
        resumeGame();
    }

    private void handleGameStateSelectEcartResults() {
        int i;
        mLastDonne = mPartie.lastDonne();
        int lPreneur = mLastDonne.getPreneur();
        // The state is set to InitPli before the UI message is sent. Nothing here calls
        // resumeGame, so the next step depends on whatever handles message 22.
        mGameState = GameState.InitPli;
        // Recharge les cartes du preneur
        for (i=0;i<mNumOfCardsInDonne;i++) {
            // Only the first mNumOfCardsInDonne slots are reloaded from the updated donne. The
            // ecart slots keep their earlier values.
            mDonneEtEcartCard[i] = mLastDonne.getCard(lPreneur, i);
            mDonneEtEcartCardIndex[i] = mLastDonne.getCardIndex(lPreneur, i);
        }
        if (mUIHandler != null) {
            Message msg = mUIHandler.obtainMessage();
            if (msg != null) {
                Bundle bundlePR = new Bundle();
                bundlePR.putInt("playerPositionKey", mPositions[lPreneur].getValue());
                msg.setData(bundlePR);
                msg.what = 22;
                mUIHandler.sendMessage(msg);
            }
        }
    }

}
