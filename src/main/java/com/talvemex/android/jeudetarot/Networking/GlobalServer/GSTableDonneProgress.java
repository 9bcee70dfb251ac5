/*
 * Carries a table's unique id alongside its current deal progress and deal count.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSTableDonneProgress {
    public int mTableUniqueId;
    public int mDonneProgress;
    public int mNumOfDonnes;
}
