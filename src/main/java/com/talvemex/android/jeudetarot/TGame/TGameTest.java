/*
 * Drives the game engines outside normal play to check them. createRounds has the TStrategy engine
 * bid on 100000 random four-player deals and logs how often each bid won. playDonne plays one deal
 * through the legacy Strategie/Donne pair and the TStrategy/TRound pair in step, compares each
 * handful and each card with one another and with a recorded round, and saves the Donne to a
 * private file on the first mismatch. After the last trick both models score the deal: the Donne
 * through calcChelem and calcBoardScores, the round through its own calcSlam and calcBoardScores.
 * mNumOfPlayers and the card counts filled by setGameSettings are shared state that must be set
 * before playDonne or any scoring helper runs, since their loops and seat wrap-arounds read them.
 */
package com.talvemex.android.jeudetarot.TGame;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.talvemex.android.jeudetarot.Activities.BaseActivity;
import com.talvemex.android.jeudetarot.Game.AnnoncePoigneeParams;
import com.talvemex.android.jeudetarot.Game.Donne;
import com.talvemex.android.jeudetarot.Game.GameManager;
import com.talvemex.android.jeudetarot.Game.Partie;
import com.talvemex.android.jeudetarot.Game.Strategie;
import com.talvemex.android.jeudetarot.Game.VainqueurPliParams;
import com.talvemex.android.jeudetarot.TGameEngine.TStrategy;
import com.talvemex.android.jeudetarot.TGameEngine.TStrategyPlayCardParams;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Random;

public class TGameTest {
    public static final String TAG = "TGameTest";
    /**
     * File name used by every saveRound call in playDonne and calcScores, so each new mismatch
     * replaces the previously saved deal.
     */
    public static final String TESTSAVEDROUND_FILENAME =  "testRound";
    /**
     * Static switch shared by all instances; when false, compareJoueries and createRounds return
     * before starting any thread.
     */
    public static boolean isRecursionEnable = true;
    /**
     * Shown-card flags for cards 0 to 21, refilled from AnnoncePoigneeParams at each handful
     * announcement in playDonne and then passed to Donne.setPoignee.
     */
    private boolean[] mPoigneeShownCards = new boolean[22];
    /**
     * Cards dealt to each player, which is also the number of tricks per deal; playDonne treats
     * trick index mNumOfCardsInDonne - 1 as the last one. Set only by setGameSettings.
     */
    private int mNumOfCardsInDonne;
    /**
     * Size of the dog (ecart) scanned for the called king and for the preneur's aside points; set
     * only by setGameSettings.
     */
    private int mNumOfCardsInEcart;
    private int mNumOfPlayers;
    private int mGameMode;
    private int mSignalisation;
    private boolean mTrainingMode;
    /**
     * Deal counter of createRoundsInBackground, also quoted as the round number in playDonne's
     * mismatch logs.
     */
    private int mCount;
    private int mCountPlayed;
    /**
     * Card numbers sorted in place by sortDonneEtEcartCards, and read through
     * mDonneEtEcartCardIndex by sortDonneEtEcartCardsIndexes.
     */
    private int[] mDonneEtEcartCard;
    /**
     * Positions into mDonneEtEcartCard; sortDonneEtEcartCardsIndexes reorders these positions
     * instead of the cards themselves.
     */
    private int[] mDonneEtEcartCardIndex;
    private boolean[] mDonneEtEcartConseillee;
    private boolean[] mDonneEtEcartConseilleeSelected;
    private boolean[] mDonneEtEcartSelected;

    /**
     * The new thread only posts a task to the UI thread, so compareJoueriesInBackground runs on
     * the main thread; the caller returns right after start.
     */
    public void compareJoueries(Boolean restoreRound, final Activity activity) {
        if (!isRecursionEnable)
            return;

        Thread thread = new Thread(new Runnable() {
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        compareJoueriesInBackground(restoreRound, activity);
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Unlike compareJoueries, the worker thread calls createRoundsInBackground itself, so the
     * 100000-deal loop runs off the UI thread and this call returns at once.
     */
    public void createRounds(final BaseActivity activity) {
        if (!isRecursionEnable)
            return;

        Thread thread = new Thread(new Runnable() {
            public void run() {
                createRoundsInBackground(activity);
            }
        });
        thread.start();
    }

    /**
     * Fixes a four-player, signalisation 1, non-training setup, then lets the TStrategy singleton
     * bid one fresh TRound per deal and tallies the winning bid by value: 1 as prise, 2 as garde,
     * 3 as garde sans, 4 as garde contre, anything else as passe.
     */
    private void createRoundsInBackground(BaseActivity activity) {
        mGameMode = 0;
        mNumOfPlayers = 4;
        mTrainingMode = false;
        mSignalisation = 1;

        // Fills the card counts for four players: 18 cards each and 6 in the dog.
        setGameSettings(mNumOfPlayers);

        // init Donneur
        Random generator = new Random();
        // Random first dealer in 0..mNumOfPlayers-1; each later deal moves it one seat on.
        int donneur = generator.nextInt(mNumOfPlayers);

        // With mNumOfPlayers fixed at 4 the switch keeps players4; the 3 and 5 cases map the other
        // table sizes to their TGameType.
        TGameType playersConfig = TGameType.players4;
        switch (mNumOfPlayers) {
            case 3:
                playersConfig = TGameType.players3;
                break;
            case 5:
                playersConfig = TGameType.players5;
                break;
            default:
                break;
        }
        TGame tGame = new TGame(TPlayer.NoPosition.fromVal(donneur), playersConfig, TGameMode.randomHands);
        tGame.setSignalisation(mSignalisation);
        tGame.createPlayers(activity, true);

        // The engine is a shared singleton; newGame has to see the TGame before newRound hands it
        // each round.
        TStrategy tStrategy = TStrategy.Companion.getInstance();
        tStrategy.newGame(tGame, true);

        mCount = 1;
        int numOfPasse = 0;
        int numOfPrise = 0;
        int numOfGarde = 0;
        int numOfGardeSans = 0;
        int numOfGardeContre = 0;

        // mCount runs 1..100000 with one deal each, and the loop stops once it reaches 100001.
        while (true) {
            if (mCount > 100000)
                break;

            // Progress log on the first deal and on every hundredth one.
            if ((mCount % 100) == 0 || mCount == 1) {
                Log.i(TAG, String.format("Donne %d ", mCount));
            }

            TRound round = new TRound(TPlayer.NoPosition.fromVal(donneur), playersConfig);
            tStrategy.newRound(round);

            // initRound returns a pair whose first element is the winning bid; only that bid is
            // used, and the cards are never played.
            TBid bid = round.initRound(TPlayer.NoPosition.undefined, TBid.undefined, true, true, false, false).getFirst();
            switch (bid.getValue()) {
                case 1:
                    numOfPrise++;
                    break;
                case 2:
                    numOfGarde++;
                    break;
                case 3:
                    numOfGardeSans++;
                    break;
                case 4:
                    numOfGardeContre++;
                    break;
                default:
                    numOfPasse++;
                    break;
            }

            // next donne
            donneur++;
            // Seat wrap-around: with 4 players, dealer 3 is followed by dealer 0.
            if (donneur >= mNumOfPlayers) {
                donneur = 0;
            }
            mCount++;
        }

        // The divisor is mCount, which equals 100001 after the loop; for example, 25000 passes
        // print as 25000 * 100 / 100001, about 24.99 %.
        Log.i(TAG, String.format("Passe: %d (%.2f %%)", numOfPasse, (numOfPasse * 100.0f) / (float) mCount));
        Log.i(TAG, String.format("Prise: %d (%.2f %%)", numOfPrise, (numOfPrise * 100.0f) / (float) mCount));
        Log.i(TAG, String.format("Garde: %d (%.2f %%)", numOfGarde, (numOfGarde * 100.0f) / (float) mCount));
        Log.i(TAG, String.format("Garde Sans: %d (%.2f %%)", numOfGardeSans, (numOfGardeSans * 100.0f) / (float) mCount));
        Log.i(TAG, String.format("Garde Contre: %d (%.2f %%)", numOfGardeContre, (numOfGardeContre * 100.0f) / (float) mCount));
    }

    /**
     * Plays one bid and dealt deal to the end, card by card, through both models. Strategie picks
     * each card for currentDonne, TStrategy picks each card for round, and tRound holds a recorded
     * deal to check against. needsPlayerCompareSeparateFlow requires the two engines to agree, and
     * compareToJsonRound requires TStrategy to match tRound. On the first disagreement it logs,
     * saves currentDonne unless simulateResume is set, and returns false; it returns true once the
     * last trick has been scored on both models.
     */
    private boolean playDonne(Donne currentDonne, TRound round, TRound tRound, TGame tGame, boolean needsPlayerCompareSeparateFlow, boolean isAutoCrossTrainingEnabled, boolean isAuto, Strategie strategie, TStrategy tStrategy, boolean simulateResume, boolean compareToJsonRound, Activity activity) {
        // The seat after the dealer leads the first trick; for example, dealer 3 of 4 gives leader
        // 0.
        int entamePli = currentDonne.getDonneur() + 1;
        if (entamePli >= mNumOfPlayers) {
            entamePli = 0;
        }
        boolean statisticsHasBeenEdited = false;
        strategie.init(currentDonne);
        // With five players and a preneur bid below 3, a called king found in the initial dog
        // makes the preneur his own partner on both models before any card is played.
        if (mNumOfPlayers == 5 && currentDonne.getPreneurEnchere() < 3) {
            for (int iEcart = 0; iEcart < mNumOfCardsInEcart; iEcart++) {
                if (currentDonne.getEcartInitialCard(iEcart) != currentDonne.getRoiAppeleCard()) {
                    continue;
                }

                // Only fills a partner that is still -1; a partner already set is kept.
                if (currentDonne.getRoiAppelePlayer() == -1){
                    currentDonne.setRoiAppelePlayer(currentDonne.getPreneur());
                    round.setDeclarerPartner(round.getDeclarer());
                }
                break;
            }
        }

        // Sized for the largest table of five; playDonne asks each seat for a handful at most
        // once.
        boolean[] isHandfulDone = new boolean[5];
        for (int i = 0; i < mNumOfPlayers; i++) {
            isHandfulDone[i] = false;
        }

        // Trick 0 is led by entamePli; later tricks get their leader when they are opened.
        currentDonne.setEntamePliPlayer(0, entamePli);

        // enchères terminées : on joue les plis
        int currentPlayer = entamePli;
        int cardPlayed = -1;
        int pliIndex = 0;
        int numOfCardsPlayed = 0;
        boolean isNextPli = false;
        // nbPlayed counts the cards in the current trick and is reset to 0 after each non-final
        // trick, so with at least one player the loop ends only through one of the returns inside
        // it.
        for (int nbPlayed = 0; nbPlayed < mNumOfPlayers; ) {

            //=============================================
            // nouveau pli
            //=============================================
            if (isNextPli) {
                // Strategie is told about the completed trick while it still has index
                // getNumOfPlis(); only then is the count raised to open the next one.
                int lastPli = currentDonne.getNumOfPlis();
                strategie.actualizePli(currentDonne, lastPli, currentDonne.getEntamePliPlayer(lastPli));

                currentDonne.setNumOfPlis(currentDonne.getNumOfPlis() + 1);
                currentDonne.setEntamePliPlayer(currentDonne.getNumOfPlis(), entamePli);

                int pli = currentDonne.getNumOfPlis();
                // Clears the new trick's slots to -1, so each seat reads as not yet played until
                // its card is stored.
                for (int i = 0; i < mNumOfPlayers; i++) {
                    currentDonne.setPliCard(i, pli, -1);
                }
                isNextPli = false;
            }

            //=============================================
            // annonce poignee
            //=============================================
            int handfulValue = -1;

            // Handfuls are asked only during trick 0, once per seat, at that seat's turn.
            if ((currentDonne.getNumOfPlis() == 0) && (isHandfulDone[currentPlayer] == false)) {
                isHandfulDone[currentPlayer] = true;
                AnnoncePoigneeParams annoncePoigneeParams = new AnnoncePoigneeParams();
                annoncePoigneeParams.mNumOfCardsInPoignee = 0;
                // playDonne treats a value below 0 as no handful; the legacy engine fills
                // annoncePoigneeParams with the cards to show.
                handfulValue = strategie.annoncePoignee(currentDonne, currentPlayer, currentDonne.getRoiAppeleCard(), annoncePoigneeParams, true);

                // cartes montrées de la poignée
                for (int i = 0; i < 22; i++) {
                    mPoigneeShownCards[i] = annoncePoigneeParams.mPoigneeShownCards[i];
                }

                TDeclaredHandful tHandful = TDeclaredHandful.no;
                TPlayer.NoPosition tPlayer = TPlayer.NoPosition.fromVal(currentPlayer);
                // A null THandful is kept as TDeclaredHandful.no, so the separate-flow check below
                // still has a value to compare.
                THandful tPlayerHandful = tStrategy.declareHandful(tPlayer, true, true);
                if (tPlayerHandful != null) {
                    tHandful = tPlayerHandful.getValue();
                }

                // The recorded-round check runs only when TStrategy returned a handful; a null
                // result skips it.
                if ((compareToJsonRound) && (tPlayerHandful != null)) {
                    TDeclaredHandful hh = tRound.getHandful(tPlayer);
                    if (tHandful != hh) {
                        Log.i(TAG, String.format("Handfuls differ from json %d (%d) round #%d", tHandful.getValue(), hh.getValue(), mCount));
                        if (!simulateResume)
                            saveRound(TESTSAVEDROUND_FILENAME, currentDonne, activity);
                        return false;
                    }
                }

                if (needsPlayerCompareSeparateFlow) {
                    // Compares the numeric level of TStrategy's handful with Strategie's code, so
                    // when TStrategy declares none, Strategie must return the value of
                    // TDeclaredHandful.no.
                    if (tHandful.getValue() != handfulValue) {
                        Log.i(TAG, String.format("Handfuls differ %d (%d) round #%d", tHandful.getValue(), handfulValue, mCount));
                        if (!simulateResume)
                            saveRound(TESTSAVEDROUND_FILENAME, currentDonne, activity);
                        return false;
                    }
                }

                // Only a handful that both engines declared is stored, on both models. The card
                // sets in round and tRound are then compared for all 22 cards 0..21, whichever
                // comparison flags are set.
                if (handfulValue >= 0 && tPlayerHandful != null) {
                    currentDonne.setPoignee(currentPlayer, handfulValue, mPoigneeShownCards);
                    round.setHandful(TPlayer.NoPosition.fromVal(currentPlayer), tHandful, tPlayerHandful.getCards());

                    for (int iCard = 0; iCard < 22; iCard++) {
                        // True when exactly one of round and tRound has this card in the seat's
                        // handful.
                        if (((round.isCardInHandful(TPlayer.NoPosition.fromVal(currentPlayer), TCard.Value.fromVal(iCard)) == false) &&
                                (tRound.isCardInHandful(TPlayer.NoPosition.fromVal(currentPlayer), TCard.Value.fromVal(iCard)) == true)) ||
                                ((round.isCardInHandful(TPlayer.NoPosition.fromVal(currentPlayer), TCard.Value.fromVal(iCard)) == true) &&
                                        (tRound.isCardInHandful(TPlayer.NoPosition.fromVal(currentPlayer), TCard.Value.fromVal(iCard)) == false))) {
                            Log.i(TAG, String.format("Handfuls cards differ from json %d round #%d", iCard, mCount));
                            if (!simulateResume)
                                saveRound(TESTSAVEDROUND_FILENAME, currentDonne, activity);
                            return false;
                        }
                    }
                }
            }

            //=============================================
            // cardPlayed
            //=============================================
            strategie.actualize(currentDonne, currentDonne.getNumOfPlis(), currentPlayer, entamePli, currentDonne.getRoiAppelePlayer());
            String log = new String();
            // The legacy choice cardPlayed goes into currentDonne; log is passed in but not read
            // afterwards.
            cardPlayed = strategie.playCard(currentDonne, currentDonne.getNumOfPlis(), currentPlayer, entamePli, currentDonne.getRoiAppeleCard(), currentDonne.getRoiAppelePlayer(), statisticsHasBeenEdited, log);

            // TStrategy picks its own card from round and tGame with resumePlay set; this card,
            // not cardPlayed, is added to round below.
            TStrategyPlayCardParams tStrategyPlayCardParams = new TStrategyPlayCardParams();
            tStrategyPlayCardParams.setPlayerNo(TPlayer.NoPosition.fromVal(currentPlayer));
            tStrategyPlayCardParams.setResumePlay(true);

            tStrategyPlayCardParams.round = round;
            tStrategyPlayCardParams.game = tGame;
            tStrategyPlayCardParams.setPrintContext(tStrategy.getVerbose_playcard());
            TCard tPlayCard = tStrategy.playCard(tStrategyPlayCardParams);

            if (compareToJsonRound) {
                // tRound numbers tricks from 1, hence pliIndex + 1 for the zero-based pliIndex.
                TCard cc = tRound.getTrickCard(TPlayer.NoPosition.fromVal(currentPlayer), pliIndex + 1);
                if (tPlayCard.getValue() != cc.getValue()) {
                    Log.i(TAG, String.format("Played card differ from json %s (%s) - %d (round #%d)", tPlayCard.description(), cc.description(), numOfCardsPlayed, mCount));
                    if (!simulateResume)
                        saveRound(TESTSAVEDROUND_FILENAME, currentDonne, activity);
                    return false;
                }
            }

            if (needsPlayerCompareSeparateFlow) {
                // Without this check the two models can go on with different cards, because
                // currentDonne stores cardPlayed while round stores tPlayCard.
                if (tPlayCard.getValue().getValue() != cardPlayed) {
                    TCard cc = new TCard(TCard.Value.fromVal(cardPlayed));
                    Log.i(TAG, String.format("Played card differ %s (%s) - %d (round #%d)", tPlayCard.description(), cc.description(), numOfCardsPlayed, mCount));
                    if (!simulateResume)
                        saveRound(TESTSAVEDROUND_FILENAME, currentDonne, activity);
                    return false;
                }
            }

            // numOfCardsPlayed counts every card of the deal and is only quoted in mismatch logs.
            numOfCardsPlayed++;
            nbPlayed++;

            // Update donne and pli
            currentDonne.setPliCard(currentPlayer, currentDonne.getNumOfPlis(), cardPlayed);
            // In a five-player deal, the first played card equal to the called king reveals its
            // holder.
            if (mNumOfPlayers == 5 && currentDonne.getRoiAppelePlayer() == -1) {
                if (cardPlayed == currentDonne.getRoiAppeleCard()) {
                    currentDonne.setRoiAppelePlayer(currentPlayer);
                }
            }
            currentDonne.setIsCardPlayed(cardPlayed, true);

            currentDonne.statistics(GameManager.GameState.HandlePli);

            round.addCardToTricks(TPlayer.NoPosition.fromVal(currentPlayer), tPlayCard.getValue(), null);

            // next joueur
            currentPlayer++;
            if (currentPlayer >= mNumOfPlayers) {
                currentPlayer = 0;
            }

            // fin pli
            if (nbPlayed == mNumOfPlayers) {

                VainqueurPliParams vainqueurPliParams = new VainqueurPliParams();
                // Strategie alone decides the trick winner, and that same winner is used for both
                // models' points.
                int vainqueurPli = strategie.vainqueurPli(currentDonne, currentDonne.getNumOfPlis(), entamePli, vainqueurPliParams);

                Boolean chelem = false;
                // Slam check on the last trick (trick 17 when each player has 18 cards). If
                // someone played card 21 there, the winners of the earlier tricks are recomputed
                // from the first leader. The slam stands only if each winner is the preneur, or in
                // five-player games the preneur or the called king's holder.
                if (currentDonne.getNumOfPlis() == (mNumOfCardsInDonne - 1)) {
                    for (int i = 0; i < mNumOfPlayers; i++) {
                        if (currentDonne.getPliCard(i, currentDonne.getNumOfPlis()) == 21) {
                            chelem = true;

                            int fauxPreneur = currentDonne.getDonneur() + 1;
                            if (fauxPreneur >= mNumOfPlayers) {
                                fauxPreneur = 0;
                            }
                            // Replays tricks 0 through mNumOfCardsInDonne - 3 (0..15 with four
                            // players), feeding each winner in as the next leader.
                            for (int iPli = 0; iPli < (mNumOfCardsInDonne - 2); iPli++) {
                                fauxPreneur = strategie.vainqueurPli(currentDonne, iPli, fauxPreneur, new VainqueurPliParams());
                                if (mNumOfPlayers == 5) {
                                    if ((fauxPreneur != currentDonne.getPreneur()) && (fauxPreneur != currentDonne.getRoiAppelePlayer())) {
                                        chelem = false;
                                        break;
                                    }
                                } else {
                                    if (fauxPreneur != currentDonne.getPreneur()) {
                                        chelem = false;
                                        break;
                                    }
                                }
                            }
                            // When the slam holds and the last winner of that chain is the seat
                            // that played card 21, that seat takes the last trick instead of
                            // Strategie's winner.
                            if (fauxPreneur == i && chelem) {
                                vainqueurPli = fauxPreneur;
                            }
                            // Only the first seat found with card 21 is considered.
                            break;
                        }
                    }
                }

                // calc des points du pli
                for (int i = 0; i < mNumOfPlayers; i++) {
                    // Each card's points go onto both models: Strategie.getCardValue for
                    // currentDonne and round.getCardScorePoints for round.
                    int iCard = currentDonne.getPliCard(i, currentDonne.getNumOfPlis());
                    if (iCard == 21) {
                        // excuse jouée au dernier pli
                        if ((currentDonne.getNumOfPlis() == (mNumOfCardsInDonne - 1))) {
                            // On the last trick card 21 goes to the trick's winner; if that winner
                            // is the preneur it counts as one more oudler (preneurContrat on the
                            // Donne, numOfOudlers on the round).
                            currentDonne.setPlayerPoints(vainqueurPli, currentDonne.getPlayerPoints(vainqueurPli) + strategie.getCardValue(21));
                            round.setPlayerPoints(vainqueurPli, round.getPlayerPoints(vainqueurPli) + round.getCardScorePoints(21));
                            if (vainqueurPli == currentDonne.getPreneur()) {
                                currentDonne.setPreneurContrat(currentDonne.getPreneurContrat() + 1);
                                round.setNumOfOudlers(round.getNumOfOudlers() + 1);

                                // During a slam, a winner who played card 20 in the second-to-last
                                // trick is recorded as petit au bout, always as succeeded.
                                if (chelem && (i == vainqueurPli) && (currentDonne.getPliCard(i, (mNumOfCardsInDonne - 2)) == 20)) {
                                    currentDonne.setPetitAuBout(true, true);
                                    round.setPetitAuBout(true, true);
                                    currentDonne.setPetitAuBoutPlayer(i);
                                    round.setPetitAuBoutPlayer(i);
                                }
                            }
                        } else {
                            // Outside the last trick card 21 stays with its player, who keeps its
                            // value minus card 19's value, while the winner gets card 19's value;
                            // the trick's total is unchanged, and only card 19's share moves to
                            // the winner.
                            currentDonne.setPlayerPoints(i, currentDonne.getPlayerPoints(i) + strategie.getCardValue(21) - strategie.getCardValue(19));
                            round.setPlayerPoints(i, round.getPlayerPoints(i) + round.getCardScorePoints(21) - round.getCardScorePoints(19));
                            currentDonne.setPlayerPoints(vainqueurPli, currentDonne.getPlayerPoints(vainqueurPli) + strategie.getCardValue(19));
                            round.setPlayerPoints(vainqueurPli, round.getPlayerPoints(vainqueurPli) + round.getCardScorePoints(19));
                            // Card 21 counts as an oudler when the preneur played it, whoever won
                            // the trick.
                            if (i == currentDonne.getPreneur()) {
                                currentDonne.setPreneurContrat(currentDonne.getPreneurContrat() + 1);
                                round.setNumOfOudlers(round.getNumOfOudlers() + 1);
                            }
                        }
                    } else {
                        currentDonne.setPlayerPoints(vainqueurPli, currentDonne.getPlayerPoints(vainqueurPli) + strategie.getCardValue(iCard));
                        round.setPlayerPoints(vainqueurPli, round.getPlayerPoints(vainqueurPli) + round.getCardScorePoints(iCard));
                    }

                    if (mNumOfPlayers == 5) {
                        // With five players the called king's holder is set again from every trick
                        // in which that card appears, overwriting any earlier value.
                        if ((iCard == currentDonne.getRoiAppeleCard()) && (iCard != -1)) {
                            currentDonne.setRoiAppelePlayer(i);
                        }
                    }

                    // Cards 0 and 20 won by the preneur count as oudlers here; those won by the
                    // called king's holder are counted at the end of the deal.
                    if ((vainqueurPli == currentDonne.getPreneur()) && ((iCard == 0) || (iCard == 20))) {
                        currentDonne.setPreneurContrat(currentDonne.getPreneurContrat() + 1);
                        round.setNumOfOudlers(round.getNumOfOudlers() + 1);
                    }

                    // Card 20 in the last trick sets petit au bout for its player. It succeeds
                    // when the trick goes to that player's side (preneur plus called king holder
                    // with five players, preneur alone otherwise) and fails when the other side
                    // wins it.
                    if ((currentDonne.getNumOfPlis() == (mNumOfCardsInDonne - 1)) && (iCard == 20)) {
                        if (mNumOfPlayers == 5) {
                            if ((i == currentDonne.getPreneur()) || (i == currentDonne.getRoiAppelePlayer())) {
                                Boolean pab = false;
                                if ((vainqueurPli == currentDonne.getPreneur()) || (vainqueurPli == currentDonne.getRoiAppelePlayer()))
                                    pab = true;
                                currentDonne.setPetitAuBout(true, pab);
                                round.setPetitAuBout(true, pab);
                            } else {
                                Boolean pab = false;
                                if ((vainqueurPli != currentDonne.getPreneur()) && (vainqueurPli != currentDonne.getRoiAppelePlayer()))
                                    pab = true;
                                currentDonne.setPetitAuBout(true, pab);
                                round.setPetitAuBout(true, pab);
                            }
                        } else {
                            if (i == currentDonne.getPreneur()) {
                                Boolean pab = true;
                                if (vainqueurPli != currentDonne.getPreneur())
                                    pab = false;
                                currentDonne.setPetitAuBout(true, pab);
                                round.setPetitAuBout(true, pab);
                            } else {
                                Boolean pab = true;
                                if (vainqueurPli == currentDonne.getPreneur())
                                    pab = false;
                                currentDonne.setPetitAuBout(true, pab);
                                round.setPetitAuBout(true, pab);
                            }
                        }
                        currentDonne.setPetitAuBoutPlayer(i);
                        round.setPetitAuBoutPlayer(i);
                    }

                    // chelem is false on every trick but possibly the last, so this clears the
                    // slam flag on both models after each trick and the last trick leaves the
                    // checked value; calcChelem later overwrites the Donne's flag.
                    if (mNumOfPlayers == 5) {
                        if ((i == currentDonne.getPreneur()) || (i == currentDonne.getRoiAppelePlayer())) {
                            currentDonne.setChelem(chelem);
                            round.setSlam(chelem);
                        }
                    } else {
                        if (i == currentDonne.getPreneur()) {
                            currentDonne.setChelem(chelem);
                            round.setSlam(chelem);
                        }
                    }
                }

                // Stores each seat's running point total as of this trick.
                for (int i = 0; i < mNumOfPlayers; i++) {
                    currentDonne.setPlayerPliPoints(i, currentDonne.getNumOfPlis(), currentDonne.getPlayerPoints(i));
                }

                // Last trick reached: the deal is closed and scored.
                if ((currentDonne.getNumOfPlis() >= mNumOfCardsInDonne - 1)) {
                    // The winner is stored as the leader of the trick after the last one.
                    currentDonne.setEntamePliPlayer((currentDonne.getNumOfPlis() + 1), vainqueurPli);

                    // fin de donne
                    currentDonne.setPlayed(true);
                    // The preneur's tally starts from his own trick points; partner points, the
                    // dog and bonuses are added below.
                    currentDonne.setPreneurPoints(currentDonne.getPlayerPoints(currentDonne.getPreneur()));
                    round.setDeclarerPoints(round.getPlayerPoints(currentDonne.getPreneur()));

                    // Fin de la donne : on compte les points
                    if (mNumOfPlayers == 5) {
                        // roi appelé resté dans l'écart
                        if (currentDonne.getRoiAppelePlayer() == -1 && currentDonne.getEnchere(currentDonne.getPreneur()) >= 3) {
                            // When the bid is 3 or more and the called king was in the initial
                            // dog, the preneur is treated as his own partner; lower bids were
                            // handled before play.
                            for (int iEcart = 0; iEcart < mNumOfCardsInEcart; iEcart++) {
                                if (currentDonne.getEcartInitialCard(iEcart) == currentDonne.getRoiAppeleCard()) {
                                    currentDonne.setRoiAppelePlayer(currentDonne.getPreneur());
                                    round.setDeclarerPartner(TPlayer.NoPosition.fromVal(currentDonne.getPreneur()));
                                    break;
                                }
                            }
                        }

                        // A known partner distinct from the preneur adds his trick points to the
                        // preneur's.
                        if ((currentDonne.getRoiAppelePlayer() != -1) && (currentDonne.getRoiAppelePlayer() != currentDonne.getPreneur())) {
                            currentDonne.addPreneurPoints(currentDonne.getPlayerPoints(currentDonne.getRoiAppelePlayer()));
                            round.addDeclarerPoints(round.getPlayerPoints(currentDonne.getRoiAppelePlayer()));
                        }

                        // Also runs when the partner is still -1, but then no winner and no seat
                        // equals -1, so nothing is counted.
                        if (currentDonne.getRoiAppelePlayer() != currentDonne.getPreneur()) {
                            int faiblePli = currentDonne.getDonneur() + 1;
                            if (faiblePli >= mNumOfPlayers) {
                                faiblePli = 0;
                            }
                            // bouts gagnés ou joués par le roi appelé
                            for (int iPli = 0; iPli < mNumOfCardsInDonne; iPli++) {
                                // Recomputes each trick's winner from the first leader. In a trick
                                // won by the partner every card 0 or 20 counts as an oudler;
                                // otherwise only card 21 played by the partner counts.
                                faiblePli = strategie.vainqueurPli(currentDonne, iPli, faiblePli, new VainqueurPliParams());
                                if (faiblePli == currentDonne.getRoiAppelePlayer()) {
                                    for (int i = 0; i < mNumOfPlayers; i++) {
                                        int iCard = currentDonne.getPliCard(i, iPli);
                                        if ((iCard == 0) || (iCard == 20)) {
                                            currentDonne.setPreneurContrat(currentDonne.getPreneurContrat() + 1);
                                            round.setNumOfOudlers(round.getNumOfOudlers() + 1);
                                        }
                                    }
                                } else {
                                    // l'excuse jouée par le roi appelé reste dans son camp
                                    for (int i = 0; i < mNumOfPlayers; i++) {
                                        int iCard = currentDonne.getPliCard(i, iPli);
                                        if ((iCard == 21) && (i == currentDonne.getRoiAppelePlayer())) {
                                            currentDonne.setPreneurContrat(currentDonne.getPreneurContrat() + 1);
                                            round.setNumOfOudlers(round.getNumOfOudlers() + 1);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // For preneur bids up to 3 the dog counts for the preneur: its cards 0, 20 and
                    // 21 add oudlers and all its card values join his points. Only the Donne is
                    // updated here; round gets its aside points from addAsidePoints.
                    if (currentDonne.getPreneurEnchere() <= 3) {
                        for (int iEcart = 0; iEcart < mNumOfCardsInEcart; iEcart++) {
                            int iCard = currentDonne.getEcartCard(iEcart);
                            if ((iCard == 0) || (iCard == 20) || (iCard == 21)) {
                                currentDonne.setPreneurContrat(currentDonne.getPreneurContrat() + 1);
                            }
                            currentDonne.addPreneurPoints(strategie.getCardValue(iCard));
                        }
                    }

                    round.addAsidePoints();

                    // The contract target is derived from the oudler count, so every oudler
                    // increment above must happen before this line.
                    currentDonne.setPreneurContratPoints(strategie.getContratPoints(currentDonne.getPreneurContrat()));

                    // calcChelem re-derives the Donne's slam over all tricks and overwrites the
                    // flag set during play; calcBoardScores reads that flag, so this order
                    // matters.
                    calcChelem(currentDonne, strategie);

                    round.calcSlam();

                    calcBoardScores(currentDonne, strategie);

                    round.calcBoardScores();

                    round.setPlayed(true);

                    return true;
                }

                // le vainqueur du pli entame le suivant
                entamePli = vainqueurPli;
                currentPlayer = vainqueurPli;
                isNextPli = true;
                // pliIndex follows getNumOfPlis in step and is kept only for the one-based tRound
                // lookup.
                pliIndex++;
                nbPlayed = 0;

            }
        }
        // Reached only if the loop exits without hitting a return.
        return false;
    }

    /**
     * Decides the Donne's slam after the deal by replaying tricks 0..getNumOfPlis() from the seat
     * after the dealer, each winner leading the next; any trick won by the defence clears the
     * flag. With no preneur (-1) the flag is left untouched.
     */
    private void calcChelem(Donne currentDonne, Strategie strategie) {
        if (currentDonne.getPreneur() == -1) {
            return;
        }

        Boolean chelem = true;

        // On demande à tout le monde qui a fait le pli
        int vainqueurPli = currentDonne.getDonneur() + 1;
        if (vainqueurPli >= mNumOfPlayers) {
            vainqueurPli = 0;
        }

        for (int iPli = 0; iPli <= currentDonne.getNumOfPlis(); iPli++) {
            vainqueurPli = strategie.vainqueurPli(currentDonne, iPli, vainqueurPli, new VainqueurPliParams());
            if (mNumOfPlayers == 5) {
                if ((vainqueurPli != currentDonne.getPreneur()) && (vainqueurPli != currentDonne.getRoiAppelePlayer())) {
                    // Tolérance pour l'excuse du preneur jouée au dernier pli
                    if (iPli != currentDonne.getNumOfPlis() || currentDonne.getPliCard(currentDonne.getPreneur(), iPli) != 21) {
                        chelem = false;
                        break;
                    }
                }
            } else {
                if (vainqueurPli != currentDonne.getPreneur()) {
                    // Tolérance pour l'excuse du preneur jouée au dernier pli
                    if (iPli != currentDonne.getNumOfPlis() || currentDonne.getPliCard(currentDonne.getPreneur(), iPli) != 21) {
                        chelem = false;
                        break;
                    }
                }
            }
        }

        currentDonne.setChelem(chelem);
    }

    /**
     * Fills board slots 0..11 of the preneur's row only; other seats' rows are filled by
     * calcScores. Slots 0 and 1 hold the preneur's points and target divided by 10, 2 the oudler
     * count, 3 their difference, 4 the win or loss bonus, 5 petit au bout, 6 the sum of 3 to 5, 7
     * the bid, 8 its coefficient, 9 handfuls, 10 slam and 11 the total.
     */
    private void calcBoardScores(Donne donne, Strategie strategie) {
        if (donne.getPreneur() == -1) {
            return;
        }
        // Integer division truncates: 565 points give 56 and a target of 510 gives 51, so slot 3
        // is 5 and slot 4 is +25. Slot 4 compares the truncated values with >=, so 512 against 510
        // is a tie at 51 and still counts as a win.
        donne.setPlayerBoardScore(donne.getPreneur(), 0, donne.getPreneurPoints() / 10);
        donne.setPlayerBoardScore(donne.getPreneur(), 1, donne.getPreneurContratPoints() / 10);
        donne.setPlayerBoardScore(donne.getPreneur(), 2, donne.getPreneurContrat());
        donne.setPlayerBoardScore(donne.getPreneur(), 3, ((donne.getPreneurPoints() / 10) - (donne.getPreneurContratPoints() / 10)));
        donne.setPlayerBoardScore(donne.getPreneur(), 4, (((donne.getPreneurPoints() / 10) >= (donne.getPreneurContratPoints() / 10)) ? 25 : -25));
        int petitAuBout = 0;
        // +10 if card 20 belongs to the preneur's side and -10 if it belongs to the defence, with
        // the sign flipped when it failed; for example, a defender's successful petit au bout
        // gives -10.
        if (donne.getPetitAuBout()) {

            Boolean visePetitAuBout = donne.getPetitAuBoutSucceeded();
            if (donne.getPetitAuBoutPlayer() == donne.getPreneur() || ((mNumOfPlayers == 5) &&
                    (donne.getPetitAuBoutPlayer() == donne.getRoiAppelePlayer()))) {
                petitAuBout = 10;
            } else {
                petitAuBout = -10;
            }
            if (visePetitAuBout == false) {
                petitAuBout = -petitAuBout;
            }
        }
        donne.setPlayerBoardScore(donne.getPreneur(), 5, petitAuBout);
        // Slot 6 is slots 3 + 4 + 5, e.g. 5 + 25 + 0 = 30.
        donne.setPlayerBoardScore(donne.getPreneur(), 6, donne.getPlayerBoardScore(donne.getPreneur(), 3) +
                donne.getPlayerBoardScore(donne.getPreneur(), 4) +
                donne.getPlayerBoardScore(donne.getPreneur(), 5));
        donne.setPlayerBoardScore(donne.getPreneur(), 7, donne.getPreneurEnchere());
        donne.setPlayerBoardScore(donne.getPreneur(), 8, strategie.getContratCoefficient(donne.getPreneurEnchere()));
        int handful = 0;
        for (int iPlayer = 0; iPlayer < mNumOfPlayers; iPlayer++) {
            if (donne.getPoignee(iPlayer) >= 0) {
                int iHandful = 0;
                // Handful levels 0, 1 and 2 are worth 20, 30 and 40, and other levels count 0. The
                // sign follows the deal's outcome, not the announcer: a level-0 handful from
                // either side adds +20 when the preneur reaches his target and -20 otherwise.
                switch (donne.getPoignee(iPlayer)) {
                    case 0:
                        iHandful = -20;
                        break;
                    case 1:
                        iHandful = -30;
                        break;
                    case 2:
                        iHandful = -40;
                        break;
                    default:
                        iHandful = 0;
                        break;
                }
                if ((iPlayer == donne.getPreneur()) || ((mNumOfPlayers == 5) &&
                        (iPlayer == donne.getRoiAppelePlayer()))) {
                    iHandful = -iHandful;
                    if (donne.getPreneurPoints() < donne.getPreneurContratPoints()) {
                        iHandful = -iHandful;
                    }
                } else {
                    if (donne.getPreneurPoints() >= donne.getPreneurContratPoints()) {
                        iHandful = -iHandful;
                    }
                }
                handful += iHandful;
            }
        }
        donne.setPlayerBoardScore(donne.getPreneur(), 9, handful);
        // Slam: 400 if made and announced, 200 if made unannounced, -200 if announced and missed,
        // otherwise 0.
        int chelem = 0;
        if (donne.getChelem()) {
            if (donne.getChelemAnnonce()) {
                chelem = 400;
            } else {
                chelem = 200;
            }
        } else {
            if (donne.getChelemAnnonce()) {
                chelem = -200;
            }
        }
        donne.setPlayerBoardScore(donne.getPreneur(), 10, chelem);
        // Slot 11 is slot 6 × slot 8 + slot 9 + slot 10, e.g. 30 × 2 + 20 + 0 = 80.
        donne.setPlayerBoardScore(donne.getPreneur(), 11,
                donne.getPlayerBoardScore(donne.getPreneur(), 6) * donne.getPlayerBoardScore(donne.getPreneur(), 8) +
                        donne.getPlayerBoardScore(donne.getPreneur(), 9) +
                        donne.getPlayerBoardScore(donne.getPreneur(), 10));
    }

    /**
     * Spreads the preneur's slot-11 total into every seat's slot 12 and deal score, then adds the
     * deal into the Partie totals. Returns without changes when there is no preneur.
     */
    private void calcScores(Partie partie, Donne donne, Activity activity) {
        if (donne.getPreneur() == -1) {
            return;
        }

        // In game mode 1 the preneur gets the total once and every other seat gets its negation.
        if (mGameMode == 1) {
            for (int iPlayer = 0; iPlayer < mNumOfPlayers; iPlayer++) {
                if (iPlayer == donne.getPreneur()) {
                    donne.setPlayerBoardScore(iPlayer, 12, donne.getPlayerBoardScore(donne.getPreneur(), 11));
                } else {
                    donne.setPlayerBoardScore(iPlayer, 12, donne.getPlayerBoardScore(donne.getPreneur(), 11) * -1);
                }
                donne.setPlayerScore(iPlayer, donne.getPlayerBoardScore(iPlayer, 12));
            }
        } else {
            for (int iPlayer = 0; iPlayer < mNumOfPlayers; iPlayer++) {
                // Five players with a distinct partner: the preneur gets ×2, the partner ×1 and
                // the three defenders ×-1. A total of 80 gives 160, 80, -80, -80, -80, which sums
                // to zero.
                if (mNumOfPlayers == 5 && donne.getPreneur() != donne.getRoiAppelePlayer()) {
                    if (iPlayer == donne.getPreneur()) {
                        donne.setPlayerBoardScore(iPlayer, 12, donne.getPlayerBoardScore(donne.getPreneur(), 11) * 2);
                    }
                    else if (iPlayer == donne.getRoiAppelePlayer()) {
                        donne.setPlayerBoardScore(iPlayer, 12, donne.getPlayerBoardScore(donne.getPreneur(), 11));
                    }
                    else {
                        donne.setPlayerBoardScore(iPlayer, 12, donne.getPlayerBoardScore(donne.getPreneur(), 11) * -1);
                    }
                }
                else {
                    // Otherwise the preneur gets the total × (players - 1) against each defender's
                    // loss; with 4 players and 80, that is 240 and three times -80.
                    if (iPlayer == donne.getPreneur()) {
                        donne.setPlayerBoardScore(iPlayer, 12, donne.getPlayerBoardScore(donne.getPreneur(), 11) * (mNumOfPlayers - 1));
                    } else {
                        donne.setPlayerBoardScore(iPlayer, 12, donne.getPlayerBoardScore(donne.getPreneur(), 11) * -1);
                    }
                }
                donne.setPlayerScore(iPlayer, donne.getPlayerBoardScore(iPlayer, 12));
            }

            // Zero-sum check on the deal: a nonzero sum is logged and the Donne saved, and the
            // Partie update still goes ahead.
            int scoreSum = 0;
            for (int iPlayer = 0; iPlayer < mNumOfPlayers; iPlayer++) {
                scoreSum += donne.getPlayerScore(iPlayer);
            }
            if (scoreSum != 0) {
                Log.i(TAG, String.format("Round Scores Error #%d", scoreSum));
                saveRound(TESTSAVEDROUND_FILENAME, donne, activity);
            }
            for (int iScore = 0; iScore < mNumOfPlayers; iScore++) {
                partie.setPlayerScore(iScore, partie.getPlayerScore(iScore) + donne.getPlayerScore(iScore));
            }

            // The same zero-sum check on the cumulative Partie totals after adding this deal.
            scoreSum = 0;
            for (int iPlayer = 0; iPlayer < mNumOfPlayers; iPlayer++) {
                scoreSum += partie.getPlayerScore(iPlayer);
            }
            if (scoreSum != 0) {
                Log.i(TAG, String.format("Game Scores Error #%d", scoreSum));
                saveRound(TESTSAVEDROUND_FILENAME, donne, activity);
            }
        }
    }

    /**
     * Each supported table size deals all 78 cards: 3×24+6, 4×18+6 and 5×15+3. Any other count
     * logs an error and leaves both fields as they were.
     */
    private void setGameSettings(int numOfPlayers) {
        switch (numOfPlayers) {
            case 3:
                mNumOfCardsInDonne = 24;
                mNumOfCardsInEcart = 6;
                break;

            case 4:
                mNumOfCardsInDonne = 18;
                mNumOfCardsInEcart = 6;
                break;

            case 5:
                mNumOfCardsInDonne = 15;
                mNumOfCardsInEcart = 3;
                break;

            default:
                Log.e(TAG, "Error: Invalid num of players");
                break;
        }
    }

    /**
     * Reads one Donne by Java serialization from the app's private file. Returns null when the
     * file is missing (silently), on an I/O error (logged) or on an unknown class (stack trace
     * printed).
     */
    static Donne loadRound(String fileName, Activity activity) {
        Donne donne = null;
        try {
            FileInputStream fis = activity.openFileInput(fileName);
            ObjectInputStream ois = new ObjectInputStream(fis);
            donne = (Donne) ois.readObject();
            ois.close();
            fis.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            Log.e("SavedRoundData", e.getMessage(), e);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return donne;
    }

    /**
     * Writes the Donne by Java serialization into the app's private file, replacing its earlier
     * contents. A NotSerializableException is an IOException, so it is only logged.
     */
    static void saveRound(String fileName, Donne donne, Activity activity) {
        try {
            FileOutputStream fos = activity.openFileOutput(fileName,
                    Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(donne);
            oos.close();
            fos.flush();
            fos.close();
        } catch (IOException e) {
            Log.e("SavedRoundData", e.getMessage(), e);
        }
    }

    /**
     * Quicksorts mDonneEtEcartCard[iLow..iHigh], both bounds inclusive, into ascending order.
     * Since + binds tighter than >>, the middle index is (iLow + iHigh) >> 1, e.g. 3 for bounds 0
     * and 7.
     */
    private void sortDonneEtEcartCards(int iLow, int iHigh) {
        int iLowHalf = iLow + iHigh >> 1;
        // i tracks where the pivot value currently sits, so both scans keep comparing against the
        // same value after swaps.
        int i = iLowHalf;
        int l = iLow;
        int h = iHigh;
        do {
            // Strict comparisons stop both scans on elements equal to the pivot, which keeps them
            // inside the range.
            while (mDonneEtEcartCard[l] < mDonneEtEcartCard[i])
                ++l;
            while (mDonneEtEcartCard[i] < mDonneEtEcartCard[h])
                --h;
            if (l <= h) {
                int t = mDonneEtEcartCard[l];
                mDonneEtEcartCard[l] = mDonneEtEcartCard[h];
                mDonneEtEcartCard[h] = t;
                // If the pivot itself was swapped, i moves with it.
                if (l == i)
                    i = h;
                else if (h == i)
                    i = l;
                ++l;
                --h;
            }
        }
        while (l < h);
        // Recurses into each side that still has at least two elements.
        if (iLow < h)
            sortDonneEtEcartCards(iLow, h);
        if (l < iHigh)
            sortDonneEtEcartCards(l, iHigh);
    }

    /**
     * The same quicksort over mDonneEtEcartCardIndex, ordering positions by the cards they point
     * to. The colour order and direction are read from the GameSettings singleton on every call,
     * recursive ones included.
     */
    private void sortDonneEtEcartCardsIndexes(int iLow, int iHigh) {
        GameSettings s = GameSettings.getInstance(null);
        int mTriCouleurs = s.mTriCartes;
        boolean mTriCartesOrder = s.mTriCartesOrder;

        int iLowHalf = iLow + iHigh >> 1;
        int i = iLowHalf;
        int l = iLow;
        int h = iHigh;
        do {
            while (compareCards(mDonneEtEcartCard[mDonneEtEcartCardIndex[l]], mDonneEtEcartCard[mDonneEtEcartCardIndex[i]], mTriCouleurs, mTriCartesOrder))
                ++l;
            while (compareCards(mDonneEtEcartCard[mDonneEtEcartCardIndex[i]], mDonneEtEcartCard[mDonneEtEcartCardIndex[h]], mTriCouleurs, mTriCartesOrder))
                --h;
            if (l <= h) {
                int t = mDonneEtEcartCardIndex[l];
                mDonneEtEcartCardIndex[l] = mDonneEtEcartCardIndex[h];
                mDonneEtEcartCardIndex[h] = t;
                if (l == i)
                    i = h;
                else if (h == i)
                    i = l;
                ++l;
                --h;
            }
        }
        while (l < h);
        if (iLow < h)
            sortDonneEtEcartCardsIndexes(iLow, h);
        if (l < iHigh)
            sortDonneEtEcartCardsIndexes(l, iHigh);
    }

    /**
     * Returns true only when iCardToTest sorts strictly before iCardRef: first by colour rank,
     * then by card number, ascending or descending when bOrderReverse is set. Equal cards give
     * false, which the quicksort scans rely on to stop.
     */
    private boolean compareCards(int iCardToTest, int iCardRef, int couleurTri, boolean bOrderReverse) {
        boolean bRet = false;

        int[] iColorIndex = new int[5];
        for (int i = 0; i <= 4; i++) {
            // couleurTri packs five 4-bit colour codes, and the code in nibble i gets rank i. For
            // example, 0x01234 puts colour 4 first and colour 0 (cards 0..21) last. A nibble above
            // 4 would index outside the five-slot array.
            iColorIndex[(couleurTri >> (i * 4)) & 0x0F] = i;
        }

        int iCouleurTest = cardCouleur(iCardToTest) + 1; // le joker est géré comme un atout
        int iCouleurRef = cardCouleur(iCardRef) + 1; // le joker est géré comme un atout

        if ((iCouleurTest == -1) && (iCouleurTest != iCouleurRef)) {
            bRet = true;
        } else if (iCouleurRef == -1) {
            bRet = false;
        } else {
            // Comparaison des couleurs indexes
            if (iColorIndex[iCouleurTest] < iColorIndex[iCouleurRef]) {
                bRet = true;
            } else if (iColorIndex[iCouleurTest] == iColorIndex[iCouleurRef]) {
                // If couleurs égales on compare les valeurs
                if (bOrderReverse) {
                    if (iCardToTest > iCardRef) {
                        bRet = true;
                    }
                } else {
                    if (iCardToTest < iCardRef) {
                        bRet = true;
                    }
                }
            }
        }
        return bRet;
    }

    private void resetLocalPlayerStats() {
    }

    /**
     * Maps card numbers to suits of 14 cards: 22..35 to 0, 36..49 to 1, 50..63 to 2 and 64..77 to
     * 3. Cards 0..21 and anything outside 22..77 give -1, which compareCards turns into colour
     * code 0.
     */
    int cardCouleur(int iCard) {
        if (iCard >= 22 && iCard <= 35)
            return 0;

        if (iCard >= 36 && iCard <= 49)
            return 1;

        if (iCard >= 50 && iCard <= 63)
            return 2;

        if (iCard >= 64 && iCard <= 77)
            return 3;

        return -1;
    }

    /**
     * Empty body, so the UI task queued by compareJoueries returns immediately.
     */
    public void compareJoueriesInBackground(Boolean restoreRound, Activity activity) {
    }
}
