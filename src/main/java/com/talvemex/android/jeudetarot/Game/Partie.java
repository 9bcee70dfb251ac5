/*
 * Models a game session made of several deals (`Donne`): its table settings, current and initial
 * dealer, running scores, and the deal list. It also keeps duplicate-mode tables that give the
 * dealer, taker and bid for each deal. `init()` builds the per-session state, and it must run
 * after `setGameSettings` because the taker table it allocates depends on the player count.
 * `mNumOfDonnes` is a counter kept apart from `mDonnes.size()`: `addDonne(false)`, `removeDonne`
 * and `setRemotePartie` can make the two differ.
 */
package com.talvemex.android.jeudetarot.Game;

import com.talvemex.android.jeudetarot.Networking.RemotePartie;

import java.io.Serializable;
import java.util.ArrayList;

public class Partie implements Serializable
{
    private int mNumOfPlayers;
    private int mNumOfCardsInDonne;
    private int mNumOfCardsInEcart;
    private int mDonneurInitial;
    private int mDonneur;
    private ArrayList<Donne> mDonnes;
    private int mNumOfDonnes;
    private int mNumOfDonnesInPartie;
    private boolean mPlayed;

    /**
     * Five slots cover the largest table. The copy constructor copies only the first
     * `mNumOfPlayers` slots, while `nouvellePartie` and `setRemotePartie` handle all five.
     */
    private int mPlayerScores[] = {0, 0, 0, 0, 0};

    private int[] mDuplicateDonneEnchere;
    private int[] mDuplicateMode3PlayersPreneur;
    private int[] mDuplicateMode4PlayersPreneur;
    private int[] mDuplicateMode5PlayersPreneur;
    private float mPlayerDuplicatePM = 0.0f;

    /**
     * These are dealer indices for the duplicate deals, read modulo the table length (9, 16 or 25)
     * by `duplicateModeDonneur`.
     */
    private int[] mDuplicateMode3PlayersDonneur = {2, 0, 0,  2, 1, 0,  1, 2, 1};
    private int[] mDuplicateMode4PlayersDonneur = {0, 0, 0, 3,  1, 3, 1, 1, 2, 2, 3, 2, 3, 1, 2, 0};
    private int[] mDuplicateMode5PlayersDonneur = {2, 0, 0,  2, 1, 0,  1, 3, 3, 3, 1, 3, 3, 0, 1,
                                                   1, 1, 3, 3, 3, 1, 3, 3, 0, 1};

    /**
     * The defaults are 4 players, 18 cards per deal and 6 in the ecart.
     */
    public Partie()
    {
        setGameSettings(4,18,6);

        mDonneur = 0;
        mDonneurInitial = 0;
        init();
    }
    /**
     * `setGameSettings` runs before `init()` so that `init()` allocates the taker table for the
     * copied player count. `init()` overwrites the deal counters, so they are copied again after
     * it.
     */
    public Partie(Partie original)
    {
        setGameSettings(original.mNumOfPlayers, original.mNumOfCardsInDonne, original.mNumOfCardsInEcart);
        mDonneurInitial = original.mDonneurInitial;
        mDonneur = original.mDonneur;
        mNumOfDonnesInPartie = original.mNumOfDonnesInPartie;
        for (int player = 0; player < original.mNumOfPlayers; player++)
        {
            mPlayerScores[player] = original.mPlayerScores[player];
        }
        mPlayerDuplicatePM = original.mPlayerDuplicatePM;
        init();
        mNumOfDonnes = original.mNumOfDonnes;
        mNumOfDonnesInPartie = original.mNumOfDonnesInPartie;
        // All 24 bid slots are copied over the default values of 2 that `init()` just wrote.
        for (int donne = 0; donne < 24; donne++)
        {
            mDuplicateDonneEnchere[donne] = original.mDuplicateDonneEnchere[donne];
        }
        if (original.donnesCount() > 0)
        {
            for (int donne = 0; donne < original.donnesCount(); donne++)
            {
                // Each deal goes through the `Donne` copy constructor rather than being added by
                // reference.
                Donne element = new Donne(original.getDonne(donne));
                mDonnes.add(element);
            }
        }
        mPlayed = original.mPlayed;
    }

    public void setNumOfDonnes(int numOfDonnes)
    {
        mNumOfDonnes = numOfDonnes;
    }
    public int getNumOfDonnes()
    {
        return mNumOfDonnes;
    }

    public void setNumOfDonnesInPartie(int numOfDonnesInPartie)
    {
        mNumOfDonnesInPartie = numOfDonnesInPartie;
    }
    public int getNumOfDonnesInPartie()
    {
        return mNumOfDonnesInPartie;
    }

    public int getNumOfPlayers()
    {
        return mNumOfPlayers;
    }
    public int getNumOfCardsInDonne()
    {
        return mNumOfCardsInDonne;
    }
    public int getNumOfCardsInEcart()
    {
        return mNumOfCardsInEcart;
    }

    public void setGameSettings(int players, int cards, int ecart)
    {
        mNumOfPlayers = players;
        mNumOfCardsInDonne = cards;
        mNumOfCardsInEcart = ecart;
    }
    /**
     * This resets all five scores, the duplicate PM, the deal list and the counters, and sets the
     * target number of deals. It leaves the table settings and the duplicate bid table unchanged.
     */
    public void nouvellePartie(int donneur, int numOfDonnes)
    {
        mDonneur = donneur;
        mDonneurInitial = donneur;

        for (int player = 0; player < 5; player++)
        {
            mPlayerScores[player] = 0;
        }
        mPlayerDuplicatePM = 0.0f;

        mDonnes.clear();
        mNumOfDonnes = 0;
        mNumOfDonnesInPartie = numOfDonnes;
        mPlayed = false;
    }

    public void setDonneurInitial(int donneurInitial)
    {
        mDonneurInitial = donneurInitial;
    }
    public int getDonneurInitial()
    {
        return mDonneurInitial;
    }
    public void setDonneur(int donneur)
    {
        mDonneur = donneur;
    }
    public int getDonneur()
    {
        return mDonneur;
    }

    /**
     * The new deal takes the current dealer. With `add` false the deal is stored but not counted:
     * two such calls give `donnesCount()` 2 while `getNumOfDonnes()` stays 0.
     */
    public Donne addDonne(boolean add)
    {
        Donne donne = new Donne(mNumOfPlayers, mNumOfCardsInDonne, mNumOfCardsInEcart);
        donne.setDonneur(mDonneur);
        mDonnes.add(donne);
        if (add)
        {
            mNumOfDonnes += 1;
        }
        return donne;
    }
    /**
     * List removal and the counter decrement are independent. An index past the end removes
     * nothing, yet a positive counter still drops by one.
     */
    public void removeDonne(int index)
    {
        if (index < mDonnes.size())
        {
            mDonnes.remove(index);
        }
        if (mNumOfDonnes > 0)
        {
            mNumOfDonnes -= 1;
        }
    }
    public void removeDonnes()
    {
        mDonnes.clear();
        mNumOfDonnes = 0;
    }
    /**
     * This returns null when no deal has been stored.
     */
    public Donne lastDonne()
    {
        if (mDonnes.size() > 0)
        {
            return mDonnes.get(mDonnes.size() - 1);
        }
        return null;
    }
    public int donnesCount()
    {
        return mDonnes.size();
    }
    public Donne getDonne(int index)
    {
        if (index < mDonnes.size())
        {
            return mDonnes.get(index);
        }
        return null;
    }

    /**
     * When at least one deal is counted, the score is also stored as the cumulative score of deal
     * `mNumOfDonnes - 1`; for example, with 3 counted deals it goes into deal index 2. With none
     * counted, only the running total changes.
     */
    public void setPlayerScore(int player, int score)
    {
        int donne = 1;
        if (mNumOfDonnes >= donne)
        {
            donne = mNumOfDonnes - 1;
            setPlayerCumulatedScore(player, donne, score);
        }
        mPlayerScores[player] = score;
    }
    public int getPlayerScore(int player)
    {
        return mPlayerScores[player];
    }

    /**
     * An index past the list is ignored here, and the getter below returns 0 for it.
     */
    public void setPlayerCumulatedScore(int player, int donne, int score)
    {
        if (donne < mDonnes.size())
        {
            Donne element = mDonnes.get(donne);
            element.setPlayerCumulatedScore(player, score);
        }
    }
    public int getPlayerCumulatedScore(int player, int donne)
    {
        if (donne < mDonnes.size())
        {
            Donne element = mDonnes.get(donne);
            return element.getPlayerCumulatedScore(player);
        }
        return 0;
    }

    public void setPlayerDuplicatePM(float pm)
    {
        mPlayerDuplicatePM = pm;
    }
    public float getPlayerDuplicatePM()
    {
        return mPlayerDuplicatePM;
    }
    /**
     * An index of 24 or more is ignored, while the getter wraps with modulo, so reading index 25
     * returns slot 1.
     */
    public void setDuplicateDonneEnchere(int index, int enchere)
    {
        if  (index < 24)
        {
            mDuplicateDonneEnchere[index] = enchere;
        }
    }
    public int getDuplicateDonneEnchere(int index)
    {
        return mDuplicateDonneEnchere[index%24];
    }

    public void setPlayed(boolean played)
    {
        mPlayed = played;
    }
    public boolean getPlayed()
    {
        return mPlayed;
    }

    /**
     * Only 3 and 5 players have their own tables; every other count uses the 4-player table. For
     * example, deal 17 with 4 players reads slot 1.
     */
    public int duplicateModeDonneur(int donne)
    {
        switch (mNumOfPlayers)
        {
            case 3: return mDuplicateMode3PlayersDonneur[donne%9];
            case 5: return mDuplicateMode5PlayersDonneur[donne%25];
            default: return mDuplicateMode4PlayersDonneur[donne%16];
        }
    }
    /**
     * init() only allocates the table for the player count at that time; a table that is still
     * missing when mNumOfPlayers changes is built here on first use.
     */
    public int duplicateModePreneur(int donne, Boolean avecmuet)
    {
        switch (mNumOfPlayers)
        {
            case 3:
                if (mDuplicateMode3PlayersPreneur == null) {mDuplicateMode3PlayersPreneur = preneurTable(9, 3);}
                return mDuplicateMode3PlayersPreneur[donne%9];
            case 5:
                if (mDuplicateMode5PlayersPreneur == null) {mDuplicateMode5PlayersPreneur = preneurTable(25, 5);}
                return mDuplicateMode5PlayersPreneur[donne%25];
        }
        // Every count other than 3 or 5 reaches this point.
        if (mDuplicateMode4PlayersPreneur == null) {mDuplicateMode4PlayersPreneur = preneurTable(16, 4);}
        int preneur = mDuplicateMode4PlayersPreneur[donne%16];
        // With `avecmuet` set and a table result of 0, the taker becomes dealer + 2, wrapped
        // around, and a result of 0 is then raised to 1. For deal 3 with 4 players, the table
        // gives 0 and the dealer is 3; 3 + 2 = 5 wraps to 1.
        if (avecmuet && preneur == 0)
        {
            preneur = duplicateModeDonneur(donne) + 2;
            if (preneur >= mNumOfPlayers) {preneur -= mNumOfPlayers;}
            if (preneur == 0) {preneur += 1;}
        }
        return preneur;
    }

    /**
     * This copies the dealers, all five scores, the deal count and the played flag. It leaves
     * `mDonnes` and the table settings unchanged, so the count can then differ from the list size.
     */
    public void setRemotePartie(RemotePartie partie)
    {
        mDonneurInitial = partie.mDonneurInitial;
        mDonneur = partie.mDonneur;
        for (int player = 0; player < 5; player++)
        {
            mPlayerScores[player] = partie.mPlayerScores[player];
        }
        mNumOfDonnes = partie.mNumOfDonnes;
        mPlayed = partie.mPlayed;
    }

    // Slot i gets (i+1) % players: 1, 2, 0, 1, 2, 0... with 3 players.
    private static int[] preneurTable(int size, int players)
    {
        int[] table = new int[size];
        for (int index = 0; index < size; index++)
        {
            table[index] = (index + 1) % players;
        }
        return table;
    }

    private void init()
    {
        // `init()` allocates a new bid table each time it runs and fills every slot with 2.
        mDuplicateDonneEnchere = new int[24];
        for (int index = 0; index < 24; index++)
        {
            mDuplicateDonneEnchere[index] = 2;
        }

        // Only the preneur table matching the number of players is allocated
        switch (mNumOfPlayers)
        {
            case 3:
            {
                mDuplicateMode3PlayersPreneur = preneurTable(9, 3);
            }
            break;
            case 5:
            {
                mDuplicateMode5PlayersPreneur = preneurTable(25, 5);
            }
            break;
            default:
            {
                mDuplicateMode4PlayersPreneur = preneurTable(16, 4);
            }
        }

        mPlayed = false;
        // The list starts empty with room for 16 deals, matching the default target of 16 deals.
        mDonnes = new ArrayList<Donne>(16);
        mNumOfDonnes = 0;
        mNumOfDonnesInPartie = 16;
    }

}
