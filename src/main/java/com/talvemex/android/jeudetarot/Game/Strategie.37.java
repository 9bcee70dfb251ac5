package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;

public class Strategie extends BaseStrategie implements Serializable {

    /**
     * Picks the opening card for a defender, choosing the routine by where this player sits
     * relative to the taker, and returns its card index.
     */
    private int playDefensePJEntameCard(String cardTitle, boolean requestHelp) {
        int cardIdx;

        // Selon Position Joueur par rapport au Preneur
        switch (mDefenseEntamePosition) {
            case 0:
                cardIdx = playDefensePJEntameDevantPreneurCard(cardTitle, requestHelp);
                break;

            // Any position value other than 0 or 2 is handled as the middle seat.
            case 1:
            default:
                cardIdx = playDefensePJEntameDuMilieuCard(cardTitle, requestHelp);
                break;

            case 2:
                cardIdx = playDefensePJEntameDuFondCard(cardTitle, requestHelp);
                break;
        }

        // Signalisation: these checks never change the chosen card
        if (cardTitle != null && cardTitle.length() == 0) {
            // Signalling is considered only in games with a player count other than five.
            if (mNumOfPlayers != 5) {
                switch (mSignalisation) {
                    case 1:
                        // Indices 0 to 20 and 22 to 77 are the only ranges checked here; index 21
                        // and anything outside them get no signal handling.
                        if (cardIdx >= 0 && cardIdx <= 20) {
                            int parite = cardIdx % 2;
                        } else if (cardIdx >= 22 && cardIdx <= 77) {
                            if (cardRang(cardIdx) <= 5) {
                                if (!mPlayerStrategie[mPlayer].playerHasCard[mPlayer][honneurCard(cardCouleur(cardIdx), 35)]) {
                                    boolean honneur = mPlayerStrategie[mPlayer].playerHasCard[mPlayer][honneurCard(cardCouleur(cardIdx), 45)];
                                }
                            }
                        }
                        break;

                    case 2:
                        if (cardIdx >= 0 && cardIdx <= 20) {
                            int parite = cardIdx % 2;
                        } else if (cardIdx >= 22 && cardIdx <= 77) {
                            // This convention uses rank 4 or lower as its low-card cutoff, while
                            // convention 1 uses 5.
                            if (cardRang(cardIdx) <= 4) {
                                if (mPlayerStrategie[mPlayer].playerHasCard[mPlayer][honneurCard(cardCouleur(cardIdx), 35)]
                                        || mPlayerStrategie[mPlayer].playerHasCard[mPlayer][honneurCard(cardCouleur(cardIdx), 45)]) {
                                    if (cardRang(cardIdx) % 2 == 0
                                            && !mPlayerStrategie[mPlayer].playerHasCard[mPlayer][honneurCard(cardCouleur(cardIdx), 35)]) {
                                        boolean honneur = mPlayerStrategie[mPlayer].playerHasCard[mPlayer][honneurCard(cardCouleur(cardIdx), 45)];
                                    }
                                }
                            } else if (cardRang(cardIdx) % 2 == 0) {
                                if (!mPlayerStrategie[mPlayer].playerHasCard[mPlayer][honneurCard(cardCouleur(cardIdx), 35)]) {
                                    boolean honneur = mPlayerStrategie[mPlayer].playerHasCard[mPlayer][honneurCard(cardCouleur(cardIdx), 45)];
                                }
                            }
                        }
                        break;
                }
            }
        }

        return cardIdx;
    }

}
