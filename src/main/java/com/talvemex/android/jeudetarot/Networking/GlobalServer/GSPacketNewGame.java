/*
 * Decodes a received new-game packet into game settings, per-player scores and a list of Donne
 * records. Once the inherited constructor accepts the data, fields are read in a fixed order from
 * byte 12 using a running offset, with 16-bit values read by rw_WBOint16AtOffset and flags or
 * cards by rw_uint8AtOffset. Every donne record has the same length of 994 bytes, so donne i
 * begins at byte 32 + 994*i. Fixed-size arrays are always fully consumed even where entries are
 * ignored, so later offsets never depend on the player count.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

import com.talvemex.android.jeudetarot.Game.Donne;

import java.util.ArrayList;

public class GSPacketNewGame extends GSPacket {
    /**
     * These defaults remain when the packet is invalid, because the constructor returns before
     * reading anything.
     */
    public int mNumOfDonnesInPartie  = 16;
    public int mNumOfPlayers         = 4;
    public int mGameMode             = 0;
    public int mDonneurInitial       = 0;

    public int mNumOfDonnes          = 0;

    /**
     * Both stay null on an invalid packet, and mDonnes also stays null when the donne count read
     * is zero or negative.
     */
    public int []mPlayerScores       = null;
    public ArrayList<Donne> mDonnes  = null;



    public GSPacketNewGame(byte[] data) {
        super(data);

        if (!mIsValid) {
            return;
        }

        // offsetStart marks where the current record began and is moved forward after each donne.
        int offsetStart = 12 ;
        int offsetCurr = offsetStart ;
        int val ;

        // Read all the fields in the right order
        mNumOfDonnesInPartie = rw_WBOint16AtOffset(offsetCurr) ; offsetCurr += 2 ;
        mNumOfPlayers        = rw_WBOint16AtOffset(offsetCurr) ; offsetCurr += 2 ;
        mGameMode            = rw_WBOint16AtOffset(offsetCurr) ; offsetCurr += 2 ;
        mDonneurInitial      = rw_WBOint16AtOffset(offsetCurr) ; offsetCurr += 2 ;

        // Read player scores (array of 5)
        mPlayerScores        = new int[5] ;
        // Always consumes 10 bytes whatever mNumOfPlayers is, and slots at or beyond the player
        // count stay 0. For example, with 4 players, scores occupy bytes 20 to 27 and slot 4 is
        // skipped, so the offset moves from 28 to 30. The donne count is then read at byte 30, and
        // the first donne starts at 32.
        for (int i = 0 ; i < 5 ; i++) {
            if (i < mNumOfPlayers) {
                mPlayerScores[i] = rw_WBOint16AtOffset(offsetCurr) ; offsetCurr += 2 ;
            } else {
                offsetCurr += 2 ;
            }
        }

        // Read number of donnes
        mNumOfDonnes      = rw_WBOint16AtOffset(offsetCurr) ; offsetCurr += 2 ;
    
        // Read each donnes    
        if (mNumOfDonnes > 0) {
            mDonnes = new ArrayList<Donne >( mNumOfDonnes );
            for (int i = 0 ; i < mNumOfDonnes ; i++) {
                int nc = rw_WBOint16AtOffset(offsetCurr) ; offsetCurr += 2 ;
                int nd = rw_WBOint16AtOffset(offsetCurr) ; offsetCurr += 2 ;
                int nk = rw_WBOint16AtOffset(offsetCurr) ; offsetCurr += 2 ;
        
                Donne donne = new Donne(nc, nd, nk) ;
        
                donne.setDonneur( rw_WBOint16AtOffset(offsetCurr) ) ; offsetCurr += 2 ;
                donne.setPreneur( rw_WBOint16AtOffset(offsetCurr) ) ; offsetCurr += 2 ;
                donne.setPreneurEnchere( rw_WBOint16AtOffset(offsetCurr) ) ; offsetCurr += 2 ;
                donne.setPreneurPoints( rw_WBOint16AtOffset(offsetCurr) ) ; offsetCurr += 2 ;
                donne.setPreneurContrat( rw_WBOint16AtOffset(offsetCurr) ) ; offsetCurr += 2 ;
                donne.setPreneurContratPoints( rw_WBOint16AtOffset(offsetCurr) ) ; offsetCurr += 2 ;
        
                donne.setRoiAppelePlayer( rw_WBOint16AtOffset(offsetCurr) ) ; offsetCurr += 2 ;
                donne.setRoiAppeleCard(rw_uint8AtOffset(offsetCurr)); offsetCurr += 1;
                // One padding byte follows the two petit au bout flags
                donne.setPetitAuBout((rw_uint8AtOffset(offsetCurr)>0),(rw_uint8AtOffset(offsetCurr+1)>0)); offsetCurr +=3;
                donne.setPetitAuBoutPlayer(rw_WBOint16AtOffset(offsetCurr)); offsetCurr+=2;
                donne.setChelem(rw_uint8AtOffset(offsetCurr)>0); offsetCurr += 1;
                donne.setChelemAnnonce(rw_uint8AtOffset(offsetCurr)>0); offsetCurr += 1;
        
                int j = 0 ;
                for (j = 0 ; j < 5 ; j++) {
                    donne.setEnchere(j, rw_WBOint16AtOffset(offsetCurr)) ; offsetCurr += 2 ;
                }
                for (j = 0 ; j < 5 ; j++) {
                    donne.setPoignee(j, rw_WBOint16AtOffset(offsetCurr), null) ; offsetCurr += 2 ;
                }
                for (j = 0 ; j < 5 ; j++) {
                    // Sixteen slots per player are reserved but only the first 13 are stored, so
                    // the last 3 are skipped and the block takes 160 bytes.
                    for (int k = 0 ; k < 16 ; k++) {
                        if (k < 13) {
                            int cardSet = rw_WBOint16AtOffset(offsetCurr) ;
                            donne.setPlayerBoardScore(j , k , cardSet ) ;
                        }
                        offsetCurr += 2 ;
                    }
                }
                for (j = 0 ; j < 5 ; j++) {
                    donne.setPlayerPoints(j , rw_WBOint16AtOffset(offsetCurr)) ; offsetCurr += 2 ;
                }
                for (j = 0 ; j < 5 ; j++) {
                    for (int k = 0 ; k < 24 ; k++) {
                        donne.setPlayerPliPoints(j , k , rw_WBOint16AtOffset(offsetCurr)) ; offsetCurr += 2 ;
                    }
                }
                for (j = 0 ; j < 5 ; j++) {
                    donne.setPlayerScore(j , rw_WBOint16AtOffset(offsetCurr)) ; offsetCurr += 2 ;
                }
                for (j = 0 ; j < 5 ; j++) {
                    donne.setPlayerCumulatedScore(j , rw_WBOint16AtOffset(offsetCurr)) ; offsetCurr += 2 ;
                }

                for (j = 0 ; j < 5 ; j++) {
                    for (int k = 0 ; k < 24 ; k++) {
                        donne.setInitialCard(j, k, rw_uint8AtOffset(offsetCurr)) ; offsetCurr += 1 ;
                    }
                }
        
                for (j = 0 ; j < 5 ; j++) {
                    for (int k = 0 ; k < 24 ; k++) {
                        donne.setCard(j, k, rw_uint8AtOffset(offsetCurr)) ; offsetCurr += 1 ;
                    }
                }

                for (j = 0 ; j < 6 ; j++) {
                    donne.setEcartInitialCard(j, rw_uint8AtOffset(offsetCurr)) ; offsetCurr += 1 ;
                }

                for (j = 0 ; j < 6 ; j++) {
                    donne.setEcartCard(j, rw_uint8AtOffset(offsetCurr)) ; offsetCurr += 1 ;
                }

                for (j = 0 ; j < 78 ; j++) {
                    donne.setIsCardPlayed(j, (rw_uint8AtOffset(offsetCurr)>0)) ; offsetCurr += 1 ;
                }

                donne.setNumOfPlis(rw_WBOint16AtOffset(offsetCurr)) ; offsetCurr += 2 ;
        
                for (j = 0 ; j < 5 ; j++) {
                    for (int k = 0 ; k < 24 ; k++) {
                        donne.setPliCard(j, k, rw_uint8AtOffset(offsetCurr)) ; offsetCurr += 1 ;
                    }
                }

                // Reads 25 entries, one more than the 24 pli slots per player, which takes 50
                // bytes.
                for (j = 0 ; j < (24 + 1) ; j++) {
                    donne.setEntamePliPlayer(j , rw_WBOint16AtOffset(offsetCurr)) ; offsetCurr += 2 ;
                }
        
                // Only byte 12 of the trailing 14-byte block is used, as the played flag, and the
                // advance below skips the other 13.
                val = (rw_uint8AtOffset(offsetCurr + 12)>0)?1:0 ;
                donne.setPlayed((val>0));
                offsetCurr += 14 ;
        
                mDonnes.add(donne) ;
        
                // These three steps leave offsetCurr unchanged and set offsetStart equal to it.
                // For the first donne, offsetCurr ends at 1026, so 1026 - 12 = 1014 and 12 + 1014
                // = 1026, and the next donne is read directly after this one.
                offsetCurr -= offsetStart ;
                offsetStart += offsetCurr ;
                offsetCurr = offsetStart ;
            }
        }
    }   // GSPacketNewGame
}
