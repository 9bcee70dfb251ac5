package com.talvemex.android.jeudetarot.Game;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class GameManager extends Thread {

    private Handler mUIHandler = null;

    private GameState mGameState = GameState.NotStarted;
    private Partie mPartie = null;

    private Deck mDeck = null;

    // default number of cards per donne
    private int mNumOfCardsInDonne = 15;

    // default number of cards in chien / ecart
    private int mNumOfCardsInEcart = 3;

    private int mNumOfPlayers = 4;

    // the last donne
    private Donne mLastDonne = null;

    // enchere
    private int mEnchere;

    // first player (player starting per donne)
    private int mFirstPlayer;

    // index of the player who made the enchere
    private int mEncherePreneur;

    /**
     * Rebuilds the whole table from mLastDonne. The phase is worked out from the stored donne, the
     * cards are placed for that phase, and then the UI is told to redraw. Nothing happens if no
     * donne is stored. mDeck and mPositions must already be set up for mNumOfPlayers.
     */
    private void resyncRemoteGame() {
        int i, player, pli;
        int phase;  // Resync phase
        int carte, entamePliPlayer, entamePliPlayerNext, currentPliPlayer;
        Message message;

        if (mLastDonne == null) {
            return;
        }

        // Message 57 is sent before any cards move, and message 41 is sent after the layout is
        // complete.
        if (mUIHandler != null) {
            mUIHandler.sendEmptyMessage(57);
        }

        // set first player
        mFirstPlayer = mLastDonne.getDonneur() + 1;
        if (mFirstPlayer >= mNumOfPlayers) {
            mFirstPlayer = 0;
        }

        // set phase (1=enchere, 2=roi_appele, 3=ecart, 4=plis)
        if (mLastDonne.getPreneur() >= 0) {
            // someone made an enchere
            if (mLastDonne.getPliCard(mLastDonne.getEntamePliPlayer(0), 0) >= 0) {
                // first pli has been played
                phase = 4;
            } else {
                // no pli played yet
                if (mNumOfPlayers == 5 && mLastDonne.getRoiAppeleCard() < 0) {
                    // roi not appele
                    phase = 2;
                } else {
                    // either roi appele in 5 players game, or 4 players game
                    phase = 3;
                }
            }
        } else {
            // noone has made an enchere
            phase = 1;
        }

        // remove all cards from table
        for (i = 0; i < 78; i++) {
            // Every card goes back to the deck first so that cards from an earlier display never
            // stay on the table; 78 is the full tarot deck.
            mDeck.setCardPosition(i, Card.CardPosition.CARDPOSITION_INDECK, Player.PlayerPosition.PLAYERPOSITION_UNDEFINED);
        }

        if (phase == 1) {
            // EnchereStarted
            showEntameurAtPosition(mPositions[mFirstPlayer], Player.PlayerPosition.PLAYERPOSITION_UNDEFINED);

            // put all cards in hand
            for (player = 0; player < mNumOfPlayers; player++) {
                for (i = 0; i < mNumOfCardsInDonne; i++) {
                    mDeck.setCardPosition(mLastDonne.getInitialCard(player, i), Card.CardPosition.CARDPOSITION_INPLAYERHAND, mPositions[player]);
                }
            }

            // put chien cards ond felt, face down

            for (i = 0; i < mNumOfCardsInEcart; i++) {
                mDeck.setCardPosition(mLastDonne.getEcartInitialCard(i), Card.CardPosition.CARDPOSITION_ONFELT_CHIEN_HIDDEN, Player.PlayerPosition.PLAYERPOSITION_SOUTH);
            }

            // show enchere for all players
            for (i = 0; i < mNumOfPlayers; i++) {
                // -1 marks a player who has not bid yet, and no badge is shown for them.
                if (mLastDonne.getEnchere(i) != -1) {
                    setPlayerEnchereAtPosition(mPositions[i], mLastDonne.getEnchere(i));
                }
            }

        } else if (phase == 2) {
            // EnchereEnded, RoiAppeleSelectionStarted
            if (mLastDonne.getPreneur() >= 0) {
                showEntameurAtPosition(mPositions[mFirstPlayer], mPositions[mLastDonne.getPreneur()]);
                mEnchere = mLastDonne.getEnchere(mLastDonne.getPreneur());
                mEncherePreneur = mLastDonne.getPreneur();
                showPreneurAtPosition(mPositions[mEncherePreneur], mPositions[mFirstPlayer], mEnchere, mLastDonne.getChelemAnnonce(), mLastDonne.getRoiAppeleCard());
            }

            // put all cards in hand
            for (player = 0; player < mNumOfPlayers; player++) {
                for (i = 0; i < mNumOfCardsInDonne; i++) {
                    mDeck.setCardPosition(mLastDonne.getInitialCard(player, i), Card.CardPosition.CARDPOSITION_INPLAYERHAND, mPositions[player]);
                }
            }

            // put chien cards on felt, face down
            for (i = 0; i < mNumOfCardsInEcart; i++) {
                mDeck.setCardPosition(mLastDonne.getEcartInitialCard(i), Card.CardPosition.CARDPOSITION_ONFELT_CHIEN_HIDDEN, Player.PlayerPosition.PLAYERPOSITION_SOUTH);
            }

        } else if (phase == 3) {
            // RoiAppeleSelectionEnded, EcartStarted
            if (mLastDonne.getPreneur() >= 0) {
                showEntameurAtPosition(mPositions[mFirstPlayer], mPositions[mLastDonne.getPreneur()]);
                mEnchere = mLastDonne.getEnchere(mLastDonne.getPreneur());
                mEncherePreneur = mLastDonne.getPreneur();
                showPreneurAtPosition(mPositions[mEncherePreneur], mPositions[mFirstPlayer], mEnchere, mLastDonne.getChelemAnnonce(), mLastDonne.getRoiAppeleCard());
            }

            // put all cards in hand
            for (player = 0; player < mNumOfPlayers; player++) {
                for (i = 0; i < mNumOfCardsInDonne; i++) {
                    mDeck.setCardPosition(mLastDonne.getInitialCard(player, i), Card.CardPosition.CARDPOSITION_INPLAYERHAND, mPositions[player]);
                }
            }

            // put ecart cards on felt, face up
            for (i = 0; i < mNumOfCardsInEcart; i++) {
                mDeck.setCardPosition(mLastDonne.getEcartInitialCard(i), Card.CardPosition.CARDPOSITION_ONFELT_CHIEN, Player.PlayerPosition.PLAYERPOSITION_SOUTH);
            }


        } else if (phase == 4) {
            // EcartEnded and all phases

            // show entameur (if no pli has been played yet)
            if (mLastDonne.getNumOfPlis() == 0) {
                // The entameur marker is only needed before the first card is played; once a pli
                // exists the cards on the felt show the play.
                showEntameurAtPosition(mPositions[mFirstPlayer], mPositions[mLastDonne.getPreneur()]);
            }

            // show preneur
            mEnchere = mLastDonne.getEnchere(mLastDonne.getPreneur());
            mEncherePreneur = mLastDonne.getPreneur();
            showPreneurAtPosition(mPositions[mEncherePreneur], mPositions[mFirstPlayer], mEnchere, mLastDonne.getChelemAnnonce(), mLastDonne.getRoiAppeleCard());

            // is roi appele already discovered?
            if (mNumOfPlayers == 5 && mLastDonne.getRoiAppeleCard() >= 0) {
                if (mLastDonne.getRoiAppelePlayer() >= 0) {
                    showRoiAppeleAtPosition(mPositions[mLastDonne.getRoiAppelePlayer()], mLastDonne.getRoiAppeleCard());
                } else {
                    showRoiAppeleAtPosition(Player.PlayerPosition.PLAYERPOSITION_UNDEFINED, mLastDonne.getRoiAppeleCard());
                }
            }

            // show all cards in hand
            for (player = 0; player < mNumOfPlayers; player++) {
                for (i = 0; i < mNumOfCardsInDonne; i++) {
                    // Once plis are played, hands come from getCard rather than getInitialCard, so
                    // cards already played are not shown in hand again.
                    carte = mLastDonne.getCard(player, i);
                    mDeck.setCardPosition(carte, Card.CardPosition.CARDPOSITION_INPLAYERHAND, mPositions[player]);
                }
            }

            // show ecart cards on felt behind preneur
            for (i = 0; i < mNumOfCardsInEcart; i++) {
                // After the ecart the cards lie face down in front of the preneur, whereas the
                // earlier phases show the initial chien at the south position.
                mDeck.setCardPosition(mLastDonne.getEcartCard(i), Card.CardPosition.CARDPOSITION_ONFELT_ECART, mPositions[mLastDonne.getPreneur()]);
            }

            // show all plis in front of each player (including cards from
            // current running pli)

            for (pli = 0; pli <= mLastDonne.getNumOfPlis(); pli++) {

                // for current and previous plis, we must display who has
                // collected the pli
                entamePliPlayer = mLastDonne.getEntamePliPlayer(pli);
                // Looks one pli ahead because a finished pli's collector is the player who leads
                // the next pli; a negative value means no collector is known yet, and those cards
                // stay in the deck.
                entamePliPlayerNext = mLastDonne.getEntamePliPlayer(pli + 1);
                currentPliPlayer = entamePliPlayer;

                // Walks at most one card per player, starting from the entame player and wrapping
                // around the table, so the cards are read in the order they were played.
                for (i = 0; i < mNumOfPlayers; i++) {
                    carte = mLastDonne.getPliCard(currentPliPlayer, pli);
                    if (carte == -1) {
                        // no card played here, this pli is done
                        break;
                    }
                    // Only the pli at index getNumOfPlis() is still running; every lower index is
                    // complete and its cards move to the collector's levee pile.
                    if (pli == mLastDonne.getNumOfPlis()) {
                        // for running pli, show card in front of current
                        // player
                        mDeck.setCardPosition(carte, Card.CardPosition.CARDPOSITION_ONFELT_PLAYER, mPositions[currentPliPlayer]);
                    } else {
                        if (entamePliPlayerNext >= 0) {
                            // for previous plis, show card in front of pli
                            // collector
                            mDeck.setCardPosition(carte, Card.CardPosition.CARDPOSITION_ONFELT_PLAYERLEVEE, mPositions[entamePliPlayerNext]);
                        }
                    }
                    // Wraps the seat index, e.g. with 4 players, an entame by player 2 is followed
                    // by players 3, 0, 1.
                    currentPliPlayer++;
                    if (currentPliPlayer >= mNumOfPlayers) {
                        currentPliPlayer = 0;
                    }
                }
            }
        }

        // update display
        if (mUIHandler != null) {
            message = mUIHandler.obtainMessage();
            // obtainMessage is checked for null here, but not in the played-donne notification
            // below.
            if (message != null) {
                Bundle b = new Bundle();
                b.putInt("numOfCardsInEcartKey", mNumOfCardsInEcart);
                b.putInt("gameStateKey", mGameState.getValue());
                b.putInt("numOfPlayersKey", mNumOfPlayers);
                message.setData(b);
                message.what = 41;
                mUIHandler.sendMessage(message);
            }
        }

        // Sent only for a finished donne, carrying the number of donnes in the partie, which
        // mPartie must therefore hold.
        if (mLastDonne.getPlayed() == true) {
            // notify that the donne has been played
            if (mUIHandler != null) {
                message = mUIHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putInt("currentDonneInPartieKey", mPartie.getNumOfDonnes());
                message.setData(b);
                message.what = 35;
                mUIHandler.sendMessage(message);
            }
        }
    }

}
