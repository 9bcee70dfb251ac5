package com.talvemex.android.jeudetarot.Game;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketEncapsulatedData;
import com.talvemex.android.jeudetarot.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Hashtable;
import java.util.Random;

/**
 * Game controller that runs on its own thread and reports to the UI only through Messages sent to
 * mUIHandler; every UI send here is skipped when the handler is null.
 */
public class GameManager extends Thread {

    // UI Activity
    private Activity mUIActivity = null;

    // UI handler
    private Handler mUIHandler = null;

    // Reference to the Strategie
    private Strategie mStrategie = null;

    // Game State
    private GameState mGameState = GameState.NotStarted;


    // Reference to the Partie
    private Partie mPartie = null;

    // Number of cards in donne
    private int mNumOfCardsInDonne = 15;

    // Number of cards in ecart
    private int mNumOfCardsInEcart = 3;

    // Number of players
    private int mNumOfPlayers = 4;

    // Training mode
    private boolean mTrainingMode = false;
    private GameConsts.TrainingModeDistribution mTrainingModeDistribution = GameConsts.TrainingModeDistribution.TRAININGMODE_DISTRIBUTION_RANDOM;
    private GameConsts.TrainingModePosition mTrainingModePosition = GameConsts.TrainingModePosition.TRAININGMODE_POSITION_NONFIXE;

    // Distribution mode
    private GameConsts.DistributionMode mDistributionMode = GameConsts.DistributionMode.DISTRIBUTIONMODE_RANDOM;

    // Last Donne
    private Donne mLastDonne = null;

    // Hashtable of players
    private Hashtable<String, Player> mPlayers = null;

    /**
     * Each state carries an explicit int so it can be stored or sent as a number; values are
     * unique, and the enum order differs from the value order for the PreFlight states (43 to 48),
     * so never use ordinal() in place of getValue().
     */
    public enum GameState {
        NotStarted(-1),
        WaitingForSignIn(0),
        WaitingForReady(1),
        Restore(2),
        InitGame(3),
        Dealing(4),
        WaitingForDealingReady(5),
        InitEncheres(6),
        HandleEncheres(7),
        HandleRemoteEncheres(8),
        HandleEncheresWaitSelection(9),
        HandleEncheresWaitRemoteSelection(10),
        HandleEncheresResults(11),
        HandleAppelRoi(12),
        HandleRemoteAppelRoi(13),
        HandleAppelRoiWaitSelection(14),
        HandleAppelRoiWaitRemoteSelection(15),
        AppelRoiResults(16),
        DisplayChien(17),
        SelectEcart(18),
        HandleRemoteSelectEcart(19),
        SelectEcartWaitSelection(20),
        SelectEcartWaitRemoteSelection(21),
        SelectEcartResults(22),
        InitPli(23),
        HandlePli(24),
        HandleRemotePli(25),
        HandlePliWaitSelection(26),
        HandlePliWaitRemoteSelection(27),
        HandlePoigneeWaitSelection(28),
        HandlePoigneeWaitRemoteSelection(29),
        DisplayPoignee(30),
        DisplayRemotePoignee(31),
        DisplayPoigneePostFlight(32),
        NextPli(33),
        RemoteNextPli(34),
        NextPliPostFlight(35),
        WaitingForDuplicateDonneResults(36),
        NextDonne(37),
        RemoteNextDonne(38),
        RemoteWaitingPlayer(39),
        EndGame(40),
        RemoteEndGame(41),
        Quitting(42),
        SelectEcartWaitSelectionPreFlight(43),
        SelectEcartWaitRemoteSelectionPreFlight(44),
        SelectEcartResultsPreFlight(45),
        DisplayPoigneePreFlight(46),
        HandlePliHidePoigneePreFlight(47),
        DisplayChienPreFlight(48),
        Last(49);

        private int value;

        private GameState(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Linear search over all states; an int with no matching state throws
         * IllegalArgumentException rather than returning null, so callers decoding stored or
         * received numbers must expect that.
         */
        public static GameState getGameState(int value) {
            for (GameState state : GameState.values()) {
                if (state.value == value) {
                    return state;
                }
            }
            throw new IllegalArgumentException("GameState not found.");
        }
    }

    // Duplicate Partie
    private Partie mDuplicatePartie = null;
    private Donne mDuplicateLastDonne = null;


    // Assistance
    private boolean[] mDonneEtEcartSelected;
    private boolean[] mDonneEtEcartConseillee;
    private int mEnchereConseillee;
    private boolean mChelemConseille;
    private int mCardConseillee;
    private int mRoiAppeleCardConseillee;


    /**
     * Sends the advice matching the current waiting state to the UI: what 81 for bidding, 82 for
     * the called king, 83 for the ecart, 84 for the card to play; any other state sends nothing.
     */
    private void assistance() {
        switch (mGameState) {
            case HandleEncheresWaitSelection: {
                if (mUIHandler != null) {
                    Message msg = mUIHandler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putInt("enchereConseilleeKey", mEnchereConseillee);
                    data.putBoolean("chelemConseilleKey", mChelemConseille);
                    msg.setData(data);
                    msg.what = 81;
                    mUIHandler.sendMessage(msg);
                }
                break;

            }

            case HandleAppelRoiWaitSelection: {

                if (mUIHandler != null) {
                    Message msg = mUIHandler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putInt("roiAppeleCardConseilleeKey", mRoiAppeleCardConseillee);
                    msg.setData(data);
                    msg.what = 82;
                    mUIHandler.sendMessage(msg);
                }
                break;
            }

            case SelectEcartWaitSelection: {

                if (mUIHandler != null) {
                    Message msg = mUIHandler.obtainMessage();
                    GameShouldShowEcartAssistanceParams params = new GameShouldShowEcartAssistanceParams();
                    // Copies donne plus ecart slots, 15 + 3 = 18 with the defaults, so both
                    // assistance arrays and the params arrays must hold at least that many entries
                    // or this throws.
                    for (int i = 0; i < mNumOfCardsInDonne + mNumOfCardsInEcart; i++) {
                        params.mDonneEtEcartSelected[i] = mDonneEtEcartSelected[i];
                        params.mDonneEtEcartConseillee[i] = mDonneEtEcartConseillee[i];
                    }
                    // The params object goes in msg.obj rather than a Bundle, so the UI reads it
                    // by reference while this thread may keep changing the source arrays.
                    msg.obj = params;
                    msg.what = 83;
                    mUIHandler.sendMessage(msg);
                }
                break;
            }


            case HandlePliWaitSelection: {
                if (mUIHandler != null) {
                    Message msg = mUIHandler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putInt("cardConseilleeKey", mCardConseillee);
                    msg.setData(data);
                    msg.what = 84;
                    mUIHandler.sendMessage(msg);
                }
                break;
            }
        }
    }

    /**
     * Deals the next donne only for a single player game that already has a last donne; a donne
     * already played is not redealt, and the game resumes only while the partie is unfinished and
     * the state is NextDonne.
     */
    private void newDonne() {
        if (isSinglePlayerGame() == true && mPartie != null && mLastDonne != null) {
            mLastDonne = mPartie.lastDonne();
            if (mLastDonne.getPlayed() == true) {
                if (mPartie.getPlayed() != true && mGameState == GameState.NextDonne) {
                    resumeGame();
                }
            }
            else {

                // Training distributions apply only with exactly four players; with any other
                // count the normal distribution mode below is used instead.
                if (mTrainingMode == true && mNumOfPlayers == 4 == true) {
                    // -1 leaves the fixed player free; 0 to 3 pin the position chosen in training
                    // mode.
                    int fixedPlayer = -1;
                    boolean fixedGardeSans = true;
                    boolean fixedGardeContre = true;
                    boolean fixedPasse = true;
                    boolean fixedGarde = true;
                    boolean fixedPoignee = true;
                    boolean fixedChasseDuPetit = false;

                    switch (mTrainingModePosition) {
                        case TRAININGMODE_POSITION_ATTAQUANT: {
                            fixedPlayer = 0;
                            break;
                        }
                        case TRAININGMODE_POSITION_DEDEVANT: {
                            fixedPlayer = 1;
                            break;
                        }
                        case TRAININGMODE_POSITION_DUMILIEU: {
                            fixedPlayer = 2;
                            break;
                        }
                        case TRAININGMODE_POSITION_DUFOND: {
                            fixedPlayer = 3;
                            break;
                        }
                        case TRAININGMODE_POSITION_NONFIXE:
                        default: {
                            break;
                        }
                    }

                    // The flags choose which outcomes the dealt hand is built for; RANDOM and
                    // unknown values keep all the defaults above, which allow every contract and a
                    // poignee but no chasse du petit.
                    switch (mTrainingModeDistribution) {
                        case TRAININGMODE_DISTRIBUTION_PRISE: {
                            fixedPasse = false;
                            fixedGarde = false;
                            fixedGardeSans = false;
                            fixedGardeContre = false;
                            fixedPoignee = true;
                            break;
                        }
                        case TRAININGMODE_DISTRIBUTION_GARDE: {
                            fixedPasse = false;
                            fixedGarde = true;
                            fixedGardeSans = false;
                            fixedGardeContre = false;
                            fixedPoignee = false;
                            break;
                        }
                        case TRAININGMODE_DISTRIBUTION_GARDESANS: {
                            fixedPasse = false;
                            fixedGarde = false;
                            fixedGardeSans = true;
                            fixedGardeContre = false;
                            fixedPoignee = false;
                            break;
                        }
                        case TRAININGMODE_DISTRIBUTION_GARDECONTRE: {
                            fixedPasse = false;
                            fixedGarde = false;
                            fixedGardeSans = false;
                            fixedGardeContre = true;
                            fixedPoignee = false;
                            break;
                        }

                        case TRAININGMODE_DISTRIBUTION_CHASSEDUPETIT: {
                            fixedPasse = false;
                            fixedGarde = true;
                            fixedGardeSans = true;
                            fixedGardeContre = true;
                            fixedPoignee = true;
                            fixedChasseDuPetit = true;
                            break;
                        }
                        case TRAININGMODE_DISTRIBUTION_RANDOM:
                        default: {
                            break;
                        }
                    }

                    InitDonneParam initDonneParam = new InitDonneParam();
                    // -1 and false are the starting values for the out fields that initDonne fills
                    // in.
                    initDonneParam.mOutEnchere = -1;
                    initDonneParam.mOutHasPoignee = false;
                    mLastDonne.initDonne(mStrategie, true, fixedPasse,
                            fixedPoignee, fixedGarde, fixedGardeSans, fixedGardeContre,
                            fixedPlayer, true, fixedChasseDuPetit,
                            false, initDonneParam);
                }
                else {
                    // Random distribution

                    InitDonneParam initDonneParam = new InitDonneParam();
                    initDonneParam.mOutEnchere = -1;
                    initDonneParam.mOutHasPoignee = false;

                    // RANDOMNOPASS picks a preneur uniformly from 0 to mNumOfPlayers-1 and passes
                    // false for the passe flag, so the deal is built so that someone bids.
                    if (mDistributionMode == GameConsts.DistributionMode.DISTRIBUTIONMODE_RANDOMNOPASS) {
                        Random r = new Random();
                        int randomPreneur = r.nextInt(mNumOfPlayers);
                        mLastDonne.initDonne(mStrategie, true, false,
                                true, true, true,
                                true, randomPreneur, true, false,
                                false, initDonneParam);
                    }
                    else {
                        mLastDonne.initDonne(mStrategie, true, true, true, true,
                                true, true, -1, true, false,
                                false, initDonneParam);
                    }


                }

                // The state must be set to Dealing before resumeGame so the resumed loop starts by
                // dealing the new donne.
                mGameState = GameState.Dealing;
                resumeGame();
            }
        }
    }

    /**
     * Replays the last donne with the same dealer; a preneur below 0 keeps the bidding result as
     * it is, and 0 or more forces that preneur and bid before dealing restarts.
     */
    private void replayDonne(Message msg) {

        int playerOrPosition = msg.getData().getInt("playerKey");
        int preneur = msg.getData().getInt("preneurKey");
        int preneurEnchere = msg.getData().getInt("preneurEnchereKey");

        if (isSinglePlayerGame() == true && mPartie != null) {
            mLastDonne = mPartie.lastDonne();
            if (mLastDonne != null) {
                mLastDonne.rePlayDonne(playerOrPosition, mLastDonne.getDonneur());
                if (preneur >= 0) {
                    mLastDonne.setPreneur(preneur);
                    mLastDonne.setPreneurEnchere(preneurEnchere);
                }
                mGameState = GameState.Dealing;
                resumeGame();
            }
        }
    }

    /**
     * Replays the last donne with its cards reset but the preneur kept; this runs only when a
     * preneur exists (0 or more), so a donne where everyone passed is left unchanged.
     */
    private void replayDonneOrdi(Message msg)
    {
        boolean sameEcart = msg.getData().getBoolean("memeEcartKey");
        if (isSinglePlayerGame() == true) {
            mLastDonne = mPartie.lastDonne();
            if (mLastDonne.getPreneur() >= 0) {

                // 78 is the full tarot deck, so every card index is marked unplayed again.
                for (int i = 0; i < 78; i++) {
                    mLastDonne.setIsCardPlayed(i, false);
                }

                for (int cardI = 0; cardI < mNumOfCardsInDonne; cardI++) {
                    for (int pliPlayerI = 0; pliPlayerI < mNumOfPlayers; pliPlayerI++) {
                        mLastDonne.setPliCard(pliPlayerI, cardI, -1);
                    }
                }

                for (int i = 0; i < mNumOfPlayers; i++) {
                    mLastDonne.setPlayerCumulatedScore(i, 0);
                    mLastDonne.setPlayerScore(i, 0);
                    mLastDonne.setPlayerPoints(i, 0);
                    // Each player has 13 board score slots, all reset to 0 here.
                    for (int j = 0; j < 13; j++) {
                        mLastDonne.setPlayerBoardScore(i, j, 0);
                    }

                    for (int cardI = 0; cardI < mNumOfCardsInDonne; cardI++) {
                        mLastDonne.setPlayerPliPoints(i, cardI, 0);
                    }
                }

                // The entame table has one more entry than there are tricks, 15 + 1 = 16 with the
                // defaults.
                for (int i = 0; i < mNumOfCardsInDonne+1; i++) {
                    mLastDonne.setEntamePliPlayer(i, 0);
                }

                mLastDonne.setPetitAuBout(false, false);
                mLastDonne.setPetitAuBoutPlayer(-1);
                mLastDonne.setPreneurContrat(0);
                for (int i = 0; i < mNumOfPlayers; i++) {
                    mLastDonne.setPoignee(i, -1, null);
                }
                mLastDonne.setNumOfPlis(0);
                mLastDonne.setPlayed(false);

                // Replays the whole donne in place, using the same donne as source and target;
                // when memeEcartKey is false the ecart is chosen again.
                playDuplicateDonne(mLastDonne, mLastDonne,
                        false,
                        (!sameEcart),
                        true);

                // The state ends at NextDonne so that a later newDonne call sees a played donne
                // and resumes instead of dealing again.
                mGameState = GameState.NextDonne;
                if (mDuplicatePartie != null) {
                    mDuplicateLastDonne = mDuplicatePartie.lastDonne();
                }
                if (mUIHandler != null) {
                    // what 40 is sent before what 35, which carries the donne count of the partie,
                    // so the UI receives them in that order.
                    mUIHandler.sendEmptyMessage(40);
                    Message msg2 = mUIHandler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putInt("currentDonneInPartieKey", (mPartie.getNumOfDonnes()));
                    msg2.setData(data);
                    msg2.what = 35;
                    mUIHandler.sendMessage(msg2);
                }
            }
        }
    }

    /**
     * Loads a donne from a file only when its player count matches this game; an unplayed last
     * donne is removed first so the loaded one takes its place rather than being added after it.
     */
    private void loadDonne(Message msg) {

        String filename = msg.getData().getString("filenameKey");

        if (isSinglePlayerGame() == true && mUIActivity != null) {
            DonneParser donneParser = new DonneParser();
            Donne readDonne = donneParser.loadDonne(mUIActivity, filename);
            if (readDonne != null) {
                if (readDonne.getNumOfPlayers() == mNumOfPlayers) {
                    if (mPartie != null) {
                        mLastDonne = mPartie.lastDonne();
                        if (mLastDonne != null) {
                            if (mLastDonne.getPlayed() == false) {
                                mPartie.removeDonne(mPartie.donnesCount()-1);
                            }
                            // The dealer must be set before addDonne, and cloneDonne then
                            // overwrites the new donne with the file content.
                            mPartie.setDonneur(readDonne.getDonneur());
                            mLastDonne = mPartie.addDonne(true);
                            mLastDonne.cloneDonne(readDonne);

                            mGameState = GameState.Dealing;
                            resumeGame();
                        }
                    }
                }
            }
        }
    }

    private boolean saveDonne(Message msg)
    {
        String filename = msg.getData().getString("filenameKey");
        boolean result = saveDonne(filename, true);
        return result;
    }


    /**
     * Saves the last donne with the current players and positions; it returns false when there is
     * no activity, no partie or no donne, and the UI alert (what 89) is sent only when the save
     * succeeds and showMessage is true.
     */
    private boolean saveDonne(String filename, boolean showMessage)
    {
        boolean result = false;

        if (mUIActivity != null && mPartie != null) {
            // this donne should not be null...
            mLastDonne = mPartie.lastDonne();
            if (mLastDonne != null) {
                DonneParser donneParser = new DonneParser();
                result = donneParser.saveDonne(mUIActivity, mLastDonne, mPlayers, mPositions, filename);
                if (result == true)     {
                    if (showMessage == true && mUIHandler != null) {
                        Message msg = mUIHandler.obtainMessage();
                        Bundle data = new Bundle();
                        data.putString("alertTitleKey", mUIActivity.getString(R.string.app_name));
                        data.putString("alertMessageKey", mUIActivity.getString(R.string.saveddonne_msg));
                        msg.setData(data);
                        msg.what = 89;
                        mUIHandler.sendMessage(msg);
                    }
                }
            }
        }

       return result;
    }

    /**
     * Saves without the alert and, only on success, passes the same filename to the UI with what
     * 85.
     */
    private void emailDonne(Message msg) {

        String filename = msg.getData().getString("filenameKey");
        boolean result = saveDonne(filename, false);

        if (result == true)     {
            if (mUIHandler != null) {
                Message msgResult = mUIHandler.obtainMessage();
                Bundle data = new Bundle();
                data.putString("filenameKey", filename);
                msgResult.setData(data);
                msgResult.what = 85;
                mUIHandler.sendMessage(msgResult);
            }
        }
    }

    private void clientReceivedPacket(GSPacketEncapsulatedData packetData, short gameStateId) { }
    private void serverReceivedPacket(GSPacketEncapsulatedData packetData, short gameStateId, Player targetPlayer) { }
    private void handleGameStateRemoteNextPli() { }
    private void handleIdle() {}
    private void handleRemoteReviewChienPacket(){}

    public void stopLeJournalierGameWithStreams() {}

    /**
     * Reads the saved game context from app private storage. A missing file is ignored without
     * logging, an IOException is logged, and a ClassNotFoundException prints its stack trace; the
     * object read is not kept.
     */
    private void loadAndCompareGameContext()
    {
        if (mUIActivity != null) {
            try {
                // Load the saved gameContext object
                FileInputStream fileInput = mUIActivity.openFileInput("TAROTGAMECONTEXTNEW");
                fileInput.getChannel().size();
                ObjectInputStream dataInput = new ObjectInputStream(fileInput);
                GameContext gameContext = (GameContext) dataInput.readObject();
                dataInput.close();
                fileInput.close();
            }
            catch (FileNotFoundException e) {

            }
            catch (IOException e) {

                Log.e("loadGameContext",e.getMessage(),e);
            }
            catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps a card index to its suit: four blocks of 14 starting at 22, so 22 to 35 give 0 and 64
     * to 77 give 3. Indexes below 22 or above 77 give -1.
     */
    int cardCouleur(int card) {
        if (card >= 22 && card <= 35)
            return 0;
        else if (card >= 36 && card <= 49)
            return 1;
        else if (card >= 50 && card <= 63)
            return 2;
        else if (card >= 64 && card <= 77)
            return 3;
        return  -1;
    }


    /**
     * Names the current state for logging; states with no case here, such as NotStarted, Restore
     * and the PreFlight states, fall into the default text.
     */
    private String gameStateDesc() {
        switch (mGameState) {
            case WaitingForSignIn:
                return "WaitingForSignIn";
            case WaitingForReady:
                return "WaitingForReady";
            case HandleEncheresWaitRemoteSelection:
                return "HandleEncheresWaitRemoteSelection";
            case HandleAppelRoiWaitRemoteSelection:
                return "HandleAppelRoiWaitRemoteSelection";
            case SelectEcartWaitRemoteSelection:
                return "SelectEcartWaitRemoteSelection";
            case HandlePliWaitRemoteSelection:
                return "HandlePliWaitRemoteSelection";

            case Dealing:
                return "Dealing";
            case Quitting:
                return "Quitting";
            case InitEncheres:
                return "InitEncheres";
            case HandleEncheres:
                return "HandleEncheres";
            case HandleRemoteEncheres:
                return "HandleRemoteEncheres";
            case HandleEncheresWaitSelection:
                return "HandleEncheresWaitSelection";
            case HandleEncheresResults:
                return "HandleEncheresResults";
            case HandleAppelRoi:
                return "HandleAppelRoi";
            case HandleRemoteAppelRoi:
                return "HandleRemoteAppelRoi";
            case HandleAppelRoiWaitSelection:
                return "HandleAppelRoiWaitSelection";
            case AppelRoiResults:
                return "AppelRoiResults";
            case DisplayChien:
                return "DisplayChien";
            case SelectEcart:
                return "SelectEcart";
            case HandleRemoteSelectEcart:
                return "HandleRemoteSelectEcart";
            case SelectEcartWaitSelection:
                return "SelectEcartWaitSelection";
            case SelectEcartResults:
                return "SelectEcartResults";
            case InitPli:
                return "InitPli";
            case HandlePli:
                return "HandlePli";
            case HandleRemotePli:
                return "HandleRemotePli";
            case HandlePliWaitSelection:
                return "HandlePliWaitSelection";
            case HandlePoigneeWaitSelection:
                return "HandlePoigneeWaitSelection";
            case HandlePoigneeWaitRemoteSelection:
                return "HandlePoigneeWaitRemoteSelection";
            case DisplayPoignee:
                return "DisplayPoignee";
            case DisplayRemotePoignee:
                return "DisplayRemotePoignee";
            case DisplayPoigneePostFlight:
                return "DisplayPoigneePostFlight";
            case NextPli:
                return "NextPli";
            case RemoteNextPli:
                return "RemoteNextPli";
            case NextPliPostFlight:
                return "NextPliPostFlight";
            case WaitingForDuplicateDonneResults:
                return "WaitingForDuplicateDonneResults";
            case NextDonne:
                return "NextDonne";
            case RemoteNextDonne:
                return "RemoteNextDonne";
            case EndGame:
                return "EndGame";
            case RemoteEndGame:
                return "RemoteEndGame";
            case InitGame:
                return "InitGame";
            case WaitingForDealingReady:
                return "WaitingForDealingReady";
            default:
                return "Game State Errtor";
        }
    }

}
