/*
 * Static helpers for an Android tarot game. They cover display-size queries, small conversions
 * (nearest table value, a two-letter country code packed into an int, device name, score ratio),
 * resource and dialog helpers, and storage of the local player's statistics. The statistics live
 * in two app-private files holding serialized LocalPlayerStats and LocalPlayerStatsMore objects.
 * Each update method builds a fresh LocalPlayerStatsParams, calls loadLocalPlayerStats, changes
 * fields, then calls saveLocalPlayerStats, so nothing is cached between calls. Tournament-mode
 * penalties go to addDonneBotRatio, which groups 16 donne ratios into a tournament and keeps
 * trimmed moving averages; updateGameCenterValuesIfNeeded later turns those stored values into a
 * scaled leaderboard score.
 */
package com.talvemex.android.jeudetarot.Utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.talvemex.android.jeudetarot.Game.LocalPlayerStats;
import com.talvemex.android.jeudetarot.Game.LocalPlayerStatsMore;
import com.talvemex.android.jeudetarot.Game.LocalPlayerStatsParams;
import com.talvemex.android.jeudetarot.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;

/**
 * Every member is static and the class holds no fields, so the stats methods rely only on the two
 * files to carry values from one call to the next.
 */
public class Utilities {
    public static Point getRealSize(Display display) {
    /**
     *  Get real size through the hidden getRawWidth / getRawHeight methods, null on failure
     */
        Point size = new Point();
        try {
            // Any failure to find or invoke either method, or a result that is not an Integer in
            // the casts below, lands in the Throwable catch and yields null, so callers must check
            // for null before using the Point.
            Method lMethodGetRawH = Display.class.getMethod("getRawHeight");
            Method lMethodGetRawW = Display.class.getMethod("getRawWidth");
            size.x = (Integer) lMethodGetRawW.invoke(display);
            size.y = (Integer) lMethodGetRawH.invoke(display);
            return size;
        } catch (Throwable e){
            return null;
        }
    }

    public static Point getSize(Display display) {
    /**
     * Get real size from the display metrics
     */
        Point size = new Point();
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics reports the full display size rather than the area left to the app, so
        // the returned Point can be larger than the window the game draws in.
        display.getRealMetrics(metrics);
        size.x = metrics.widthPixels;
        size.y = metrics.heightPixels;
        return size;
    }

    /**
     * Returns the index in table[0..size-1] whose value is nearest to value. It starts at the last
     * slot and walks down, replacing only on a strictly smaller distance, so ties keep the higher
     * index. Example: table {10, 20, 30} and value 25 give distance 5 at index 2; index 1 also
     * gives 5 and does not win, so 2 is returned. size must not exceed table.length; size 0
     * returns -1 without reading the table.
     */
    public static int closestValueIndex ( int value, int size, int[] table ) {
        int i = size-1;
        int closestIndex = i;

        for ( i = size-2; i >= 0; i-- ) {
            if ( Math.abs( value - table[i] ) < Math.abs( value - table[closestIndex] ) ) {
                closestIndex = i;
            }
        }
        //The closest value: table[closestIndex]
        return( closestIndex );
    }

    //ISO code for country
    public static String countryCodeToSTring ( int icode ) {

        // Accepts only codes in 1..0x7FFF whose low byte is below 127. Anything else, and an
        // encoding failure, falls back to "FR". The high byte becomes the first character and the
        // low byte the second, the reverse of countryCodeToInteger.
        if(( icode > 0x00 ) && ( icode < 0x8000 )) {
            int b1 = icode % 256;
            if ( b1 < 127 ) {
                byte b0 = (byte) (icode / 256);
                byte bta[] = {b0, (byte) b1};
                try {
                    return (new String(bta, "ISO-8859-1"));
                } catch ( UnsupportedEncodingException e ) {
                    return "FR";
                }
            } else {
                return "FR";
            }
        } else {
            return "FR";
        }
    }

    //ISO code for country
    public static int countryCodeToInteger ( String scountry ) {

        byte[] b = new byte[0];
        try {
            b = scountry.getBytes("ISO-8859-1");
        } catch ( UnsupportedEncodingException e ) {
            return 0;
        }
        // Packs a two-byte code as first*256 + second, so "FR" gives 70*256 + 82 = 18002. A string
        // that does not encode to exactly two ISO-8859-1 bytes returns 0, which
        // countryCodeToSTring turns back into "FR".
        if ( b.length == 2 ) {
            return( b[0] * 256 + b[1] );
        } else {
            return 0;
        }
    }

    /**
     * When the model string already starts with the manufacturer (a case-sensitive prefix check),
     * the maker is not repeated. Otherwise the capitalized manufacturer is placed in front of the
     * unchanged model.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases the first letter of each whitespace-separated word and copies every other
     * character unchanged. capitalizeNext stays set across characters that are neither letters nor
     * whitespace, so "(abc def" becomes "(Abc Def". Null or empty input is returned as it is.
     */
    static String capitalize(String s) {
        String phrase = "";
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;

        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }
        return phrase;
    }

    public static Drawable getDrawableFromName(Context mActivity, String name) {
        try{
            // getIdentifier returns 0 when the app package has no drawable of that name.
            // getDrawable(0) then throws, and the catch substitutes the placeholder, so a bad name
            // yields the placeholder instead of an exception.
            int id = mActivity.getResources().getIdentifier(name, "drawable", mActivity.getApplicationContext().getPackageName());
            return mActivity.getResources().getDrawable(id);
        }catch(Exception ignore) {
            return mActivity.getResources().getDrawable(R.drawable.ic_placeholder);
        }
    }

    /**
     * The neutral button has no listener, so pressing it only dismisses the dialog;
     * setCancelable(true) also lets the back key close it.
     */
    public static void showAlert( String title, String message, Context context ) {
    /**
        Displays an alert with the given title and message
    */
        new AlertDialog.Builder( context, AlertDialog.THEME_HOLO_DARK )
            .setTitle( title )
            .setMessage( message )
            .setCancelable( true )
            .setNeutralButton(R.string.ok, null)
            .create().show();
    }

    public static float calcScoresRatio( int iscorec, int iscorer ) {
    /**
        Compute the ratio between two scores
        float returned is between 0.0 and 200.0
    */
        float ratioc, rsigne, ratio;

        ratioc = (float)( iscorec - iscorer );
        // rsigne rebuilds the signed difference from its positive and negative parts, so it always
        // equals ratioc. For example, -40 gives 0 - 40 = -40.
        rsigne = ( ( ratioc >= 0.0f )?ratioc:0.0f ) - ( ( -ratioc >= 0.0f )?-ratioc:0.0f );
        // The difference d is squashed by d / (1 + |d|/117) and centred on 100. A difference of 0
        // gives 100, +117 gives 158.5 and -117 gives 41.5. The curve tends toward 100 ± 117, so
        // the clamps below only take effect once |d| passes about 688.
        ratio = rsigne * 1.0f / ( 1.0f + Math.abs(rsigne) / 117.0f ) + 100.0f;

        if ( ratio < 0.0f ) ratio = 0.0f;
        if ( ratio > 200.0f ) ratio = 200.0f;

        return( ratio );
    }

	/**
	 * Fills the params with each stats object whose flag (mStats, mStatsMore) is set. Each object
	 * is read back by Java deserialization from its own file. A missing file is silent, while
	 * other I/O and class errors are logged. Any requested object still null afterwards is
	 * replaced by a new default one, so every requested field is non-null on return. A null
	 * context skips the files and only creates defaults.
	 */
	public static void loadLocalPlayerStats( LocalPlayerStatsParams aParams, Context context ) {
		// Only mLocalPlayerStats is cleared here. mLocalPlayerStatsMore keeps whatever the params
		// already held unless the file read replaces it.
		aParams.mLocalPlayerStats = null;
		if ( context != null ) {
			if ( aParams.mStats ) {
				try {
					FileInputStream fis = context.openFileInput("LOCALPLAYERSTATS");
					ObjectInputStream ois = new ObjectInputStream( fis );
					aParams.mLocalPlayerStats = (LocalPlayerStats) ois.readObject();
					ois.close();
					fis.close();
				} catch ( FileNotFoundException ignore) {
				} catch ( IOException ioe ) {
					Log.e("loadLocalPlayerStats", ioe.getMessage(), ioe);
				} catch ( ClassNotFoundException e ) { e.printStackTrace(); }
			}
			if ( aParams.mStatsMore ) {
				 try {
					FileInputStream fis = context.openFileInput("LOCALPLAYERSTATSMORE");
					ObjectInputStream ois = new ObjectInputStream( fis );
					aParams.mLocalPlayerStatsMore = (LocalPlayerStatsMore) ois.readObject();
					ois.close();
					fis.close();
				} catch ( FileNotFoundException ignore) {
				} catch ( IOException ioe ) {
					Log.e("loadLocalPlayerStatsMre", ioe.getMessage(), ioe);
				} catch ( ClassNotFoundException e ) { e.printStackTrace(); }
			}
		}
        // These fallbacks run even with a null context or a failed read, so callers always get
        // usable objects for the flags they set.
        if ( aParams.mStats && aParams.mLocalPlayerStats == null ) {
			aParams.mLocalPlayerStats = new LocalPlayerStats();
		}
        if ( aParams.mStatsMore && aParams.mLocalPlayerStatsMore == null ) {
			aParams.mLocalPlayerStatsMore = new LocalPlayerStatsMore();
		}
	}

	/**
	 * Writes each flagged, non-null stats object to its file, replacing the previous contents. The
	 * file names must match those read by loadLocalPlayerStats. Write errors are logged and
	 * swallowed, so callers cannot tell whether a save succeeded; a null context writes nothing.
	 */
	static public void saveLocalPlayerStats( LocalPlayerStatsParams aParams, Context context ) {
        if ( context != null ) {
			if ( aParams.mStats ) {
				if ( aParams.mLocalPlayerStats != null ) {
					try {
						FileOutputStream fos = context.openFileOutput("LOCALPLAYERSTATS", Context.MODE_PRIVATE);
						ObjectOutputStream oos = new ObjectOutputStream(fos);
						oos.writeObject(aParams.mLocalPlayerStats);
						// Closing the object stream first pushes its buffered serialized bytes
						// into fos.
						oos.close();
						fos.flush();
						fos.close();
					} catch (IOException ioe) {
						Log.e("saveLocalPlayerStats", ioe.getMessage(), ioe);
					}
				}
			}
           	if ( aParams.mStatsMore ) {
				if ( aParams.mLocalPlayerStatsMore != null ) {
					try {
						FileOutputStream fos = context.openFileOutput("LOCALPLAYERSTATSMORE", Context.MODE_PRIVATE);
						ObjectOutputStream oos = new ObjectOutputStream(fos);
						oos.writeObject(aParams.mLocalPlayerStatsMore);
						oos.close();
						fos.flush();
						fos.close();
					} catch (IOException ioe) {
						Log.e("saveLocalPlayerStatsMre", ioe.getMessage(), ioe);
					}
				}
			}
		}
	}
    /**
     * Replaces both objects in memory with fresh defaults whatever the flags say. Nothing reaches
     * the files until saveLocalPlayerStats is called with these params.
     */
    public static void resetLocalPlayerStats(LocalPlayerStatsParams aParams) {
		// Do a complete reset !
		aParams.mLocalPlayerStats = new LocalPlayerStats();
		aParams.mLocalPlayerStatsMore = new LocalPlayerStatsMore();
    }
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Easy-to-use named functions to read and update the local player stats
	// gtype is the number of players (3, 4 or 5)
   ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static int getPlayerlevel( int gtype, Context context ) {
        LocalPlayerStatsParams lParams = new LocalPlayerStatsParams();
        lParams.mStatsMore = false;
        Utilities.loadLocalPlayerStats( lParams, context );
    	// This is the highest level reached, which only updateDonnesLibresELO raises.
    	return( lParams.mLocalPlayerStats.elos.wPlayerMaxLevel[gtype-3] );
	}
	public static float getELO( int gtype, Context context ) {
        LocalPlayerStatsParams lParams = new LocalPlayerStatsParams();
        lParams.mStatsMore = false;
        Utilities.loadLocalPlayerStats( lParams, context );
    	return( lParams.mLocalPlayerStats.elos.fELO[gtype-3] );
	}
	public static int getNumOfDonnes( int gtype, Context context ) {
        LocalPlayerStatsParams lParams = new LocalPlayerStatsParams();
        lParams.mStatsMore = false;
        Utilities.loadLocalPlayerStats( lParams, context );
    	// Any gtype other than 3 or 5 reads the four-player counter.
    	if ( gtype == 3 ) {
    		return( lParams.mLocalPlayerStats.elos.dwDonnes3 );
    	} else if ( gtype == 5 ) {
    		return( lParams.mLocalPlayerStats.elos.dwDonnes5 );
    	} else {
    		return( lParams.mLocalPlayerStats.elos.dwDonnes4 );
    	}
	}
	public static int getNumOfAttackTournaments( Context context ) {
        LocalPlayerStatsParams lParams = new LocalPlayerStatsParams();
        lParams.mStatsMore = false;
        Utilities.loadLocalPlayerStats( lParams, context );
    	return( lParams.mLocalPlayerStats.botRatios.wNumOfAttaqueTournaments );
	}
	public static int getNumOfDefenseTournaments( Context context ) {
        LocalPlayerStatsParams lParams = new LocalPlayerStatsParams();
        lParams.mStatsMore = false;
        Utilities.loadLocalPlayerStats( lParams, context );
    	return( lParams.mLocalPlayerStats.botRatios.wNumOfDefenseTournaments );
	}
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Update the number of donnes and games played/won
	// Also update if requested, the following stats:
	//    contract success, different handles, petit au bout
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static void addDonneLibreResultat( int gtype, boolean contractfound, int bidcontract, boolean bidcontractsuccess,
										  int handetype, boolean petitausret, boolean petitausretsuccess, boolean chelemfound,
										  boolean finalwin, boolean finalscorewin, Context context  ) {

        // Unlike the getters, this call leaves the params flags as constructed. The game counters
        // further down use mLocalPlayerStatsMore, which loadLocalPlayerStats fills only when
        // mStatsMore is set.
        LocalPlayerStatsParams lParams = new LocalPlayerStatsParams();
        Utilities.loadLocalPlayerStats( lParams, context );

    	// An unknown gtype updates no donne count here, while the hand and petit au bout counters
    	// below send it to the four-player slots instead.
    	switch ( gtype ) {
    	case 3:
    		lParams.mLocalPlayerStats.elos.dwDonnes3++;
    		break;
    	case 4:
    		lParams.mLocalPlayerStats.elos.dwDonnes4++;
    		break;
    	case 5:
    		lParams.mLocalPlayerStats.elos.dwDonnes5++;
    		break;
    	default: break;
    	}

    	// bidcontract indexes the per-contract arrays, so it must lie within their length. A
    	// success bumps the total and per-contract success counters alongside the attempt
    	// counters. Chelems are counted only inside this block, that is, only for donnes where a
    	// contract was found.
    	if ( contractfound == true ) {
	    	// Update the global number of contracts
	       	switch ( gtype ) {
	        case 3:
	        	lParams.mLocalPlayerStats.elos.dwContratsTotaux3++;
	        	lParams.mLocalPlayerStats.elos.dwContrats3[bidcontract]++;
	        	if ( bidcontractsuccess == true ) {
			    	lParams.mLocalPlayerStats.elos.dwContratsTotauxReussis3++;
			    	lParams.mLocalPlayerStats.elos.dwContratsReussis3[bidcontract]++;	
	        	}
	    		break;
	        case 4:
	           	lParams.mLocalPlayerStats.elos.dwContratsTotaux4++;
	        	lParams.mLocalPlayerStats.elos.dwContrats4[bidcontract]++;
	        	if ( bidcontractsuccess == true ) {
			    	lParams.mLocalPlayerStats.elos.dwContratsTotauxReussis4++;
			    	lParams.mLocalPlayerStats.elos.dwContratsReussis4[bidcontract]++;	
	        	}
	    		break;
	        case 5:
	           	lParams.mLocalPlayerStats.elos.dwContratsTotaux5++;
	        	lParams.mLocalPlayerStats.elos.dwContrats5[bidcontract]++;
	        	if ( bidcontractsuccess == true ) {
			    	lParams.mLocalPlayerStats.elos.dwContratsTotauxReussis5++;
			    	lParams.mLocalPlayerStats.elos.dwContratsReussis5[bidcontract]++;	
	        	}
	    		break;
	        }
    		// Update the global number of chelems
	       	if ( chelemfound == true ) {
		       	switch ( gtype ) {
		        case 3:
		        	lParams.mLocalPlayerStats.elos.dwChelems3++;
		    		break;
		        case 4:
		           	lParams.mLocalPlayerStats.elos.dwChelems4++;
		    		break;
		        case 5:
		           	lParams.mLocalPlayerStats.elos.dwChelems5++;
		    		break;
		        }
	       	}
       }
        	
       	// A negative handetype means no hand was declared. Otherwise it indexes the hand array for
       	// the player count, with any gtype other than 3 or 5 going to the four-player array.
       	if ( handetype >= 0 ) {
        	switch ( gtype ) {
            case 3:
               	lParams.mLocalPlayerStats.elos.dwPoignees3[handetype]++;
	    		break;
	        case 5:
	           	lParams.mLocalPlayerStats.elos.dwPoignees5[handetype]++;
	    		break;
	        default:
	           	lParams.mLocalPlayerStats.elos.dwPoignees4[handetype]++;
	    		break;
	        }
       	}
        	
       // A success is recorded only inside this block, so each success is counted together with an
       // attempt for the same gtype.
       if ( petitausret == true ) {
       	// Update the number of petits au bout
    	switch ( gtype ) {
        case 3:
        	lParams.mLocalPlayerStats.elos.dwPetitsAuBout3++;
    		break;
        case 5:
           	lParams.mLocalPlayerStats.elos.dwPetitsAuBout5++;
    		break;
        default:
           	lParams.mLocalPlayerStats.elos.dwPetitsAuBout4++;
    		break;
        }
       	// Update the number of petits au bout successful
        if ( petitausretsuccess == true ) {
        	switch ( gtype ) {
            case 3:
               	lParams.mLocalPlayerStats.elos.dwPetitsAuBoutReussis3++;
	    		break;
	        case 5:
	           	lParams.mLocalPlayerStats.elos.dwPetitsAuBoutReussis5++;
	    		break;
	        default:
	           	lParams.mLocalPlayerStats.elos.dwPetitsAuBoutReussis4++;
	    		break;
	        }	
        }
       }
        	
       // Game totals change only when finalwin is true, and finalscorewin then also bumps the won
       // counter, so won games are always counted as games too. An unknown gtype changes neither
       // counter.
       if ( finalwin == true ) {
       // Update the number of games
       switch ( gtype ) {
          case 3: 
             	lParams.mLocalPlayerStatsMore.mGames3++;
  	    		break;
          case 4: 
             	lParams.mLocalPlayerStatsMore.mGames4++;
  	    		break;
          case 5: 
             	lParams.mLocalPlayerStatsMore.mGames5++;
  	    		break;
          default: break;
          }
    	// Update the number of games won
        if ( finalscorewin == true ) {
        switch ( gtype ) {
           case 3: 
              	lParams.mLocalPlayerStatsMore.mGamesWon3++;
   	    		break;
           case 4: 
              	lParams.mLocalPlayerStatsMore.mGamesWon4++;
   	    		break;
           case 5: 
              	lParams.mLocalPlayerStatsMore.mGamesWon5++;
   	    		break;
           default: break;
           }
        }
       }
        
	    // All of this donne's updates are written in one save at the end. If an earlier step
	    // throws, none of them reach the file.
	    Utilities.saveLocalPlayerStats( lParams, context );
    }

	public static void updateDonnesLibresELO( int gtype, float Elo, Context context ) {

        LocalPlayerStatsParams lParams = new LocalPlayerStatsParams();
        lParams.mStatsMore = false;
        Utilities.loadLocalPlayerStats( lParams, context );

		lParams.mLocalPlayerStats.elos.fELO[gtype-3] = Elo;

		// fELOMax holds the highest ELO ever stored for this player count.
		if ( lParams.mLocalPlayerStats.elos.fELO[gtype-3] > lParams.mLocalPlayerStats.elos.fELOMax[gtype-3] ) {
		    lParams.mLocalPlayerStats.elos.fELOMax[gtype-3] = lParams.mLocalPlayerStats.elos.fELO[gtype-3];
		}
        // Levels only rise. An ELO of at least 1700 lifts the stored level to 2, and at least 1400
        // lifts it to 1; falling back below a threshold keeps the earlier level. Example: 1550
        // with level 0 stores 1, and a later 1300 still leaves 1.
        if ( lParams.mLocalPlayerStats.elos.fELO[gtype-3] >= 1400.0f + 300.0f ) {
        	if ( lParams.mLocalPlayerStats.elos.wPlayerMaxLevel[gtype-3] < 2 ) {
        		lParams.mLocalPlayerStats.elos.wPlayerMaxLevel[gtype-3] = 2;
        	}
        } else if ( lParams.mLocalPlayerStats.elos.fELO[gtype-3] >= 1400.0f ) {
        	if ( lParams.mLocalPlayerStats.elos.wPlayerMaxLevel[gtype-3] < 1 ) {
        		lParams.mLocalPlayerStats.elos.wPlayerMaxLevel[gtype-3] = 1;
        	}
        }
	    Utilities.saveLocalPlayerStats( lParams, context );
	}
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Penalties
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static boolean addDonnePenalite( int gtype, int mode, int delta, int reason, 
											 boolean ratioreportattack, Context context ) {
        LocalPlayerStatsParams lParams = new LocalPlayerStatsParams();

	    // Tournament mode: the penalty goes into the bot ratios
	    if ( mode == 1 ) {
	    	// In mode 1 the penalty never touches ELO. For the four accepted reasons it is
	    	// recorded as a donne ratio of 0.0 through addDonneBotRatio, whose result is returned.
	    	// Other reasons return false without any change.
	    	if ( ( reason == 0 ) || 
	    		 ( reason == 1 ) || 
	    		 ( reason == 2 ) ||
	    		 ( reason == 4 ) ) {
	    		return( addDonneBotRatio( 0.0f, reason, ratioreportattack, context ) );    	
	    	} else {
	    		return( false );
	    	}
	    }

        lParams.mStatsMore = false;
        Utilities.loadLocalPlayerStats( lParams, context );
		// Outside mode 1 the delta is subtracted from the ELO slot for gtype and floored at 0, so
		// ELO 30 with delta 50 stores 0. This path returns true even if the save fails.
		lParams.mLocalPlayerStats.elos.fELO[gtype-3] -= (float)delta;

		if ( lParams.mLocalPlayerStats.elos.fELO[gtype-3] < 0.0f ) {
			lParams.mLocalPlayerStats.elos.fELO[gtype-3] = 0.0f;
		}
        Utilities.saveLocalPlayerStats( lParams, context );
        return ( true );
	}
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Adds a donne ratio; returns true once 16 partial donnes complete a tournament
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static boolean addDonneBotRatio( float ratio, int reason, boolean isratioreportattack, Context context ) {
        LocalPlayerStatsParams lParams = new LocalPlayerStatsParams();
        lParams.mStatsMore = false;
        Utilities.loadLocalPlayerStats( lParams, context );

	    // It accepts the same reasons that addDonnePenalite forwards. A rejected reason returns
	    // false after loading but before any change, so nothing is saved.
	    if ( ( reason != 0 ) && 
	    	 ( reason != 1 ) && 
	    	 ( reason != 2 ) &&
	    	 ( reason != 4 ) ) return( false );

	    // Add recent game result to partial donnes
	    if ( isratioreportattack ) {    		
	    	// The partial counter stays at 16 after a tournament completes. The next donne
	    	// therefore resets it to 0 and starts a new group of 16.
	    	if ( lParams.mLocalPlayerStats.botRatios.wNumOfAttaquePartialDonnes >= 16 ) {
	    		lParams.mLocalPlayerStats.botRatios.wNumOfAttaquePartialDonnes = 0;
	    	}
	    	lParams.mLocalPlayerStats.botRatios.fPartialDonnesAttaqueBotRatio[lParams.mLocalPlayerStats.botRatios.wNumOfAttaquePartialDonnes++] = ratio;
	    	// Below 16 entries the donne is only stored and false is returned. The 16th entry
	    	// triggers a plain average of all 16 slots, which replaces ratio for the rest of the
	    	// method. Example: fifteen ratios of 100 and one penalty ratio of 0 average 1500 / 16
	    	// = 93.75.
	    	if ( lParams.mLocalPlayerStats.botRatios.wNumOfAttaquePartialDonnes < 16 ) {
			    Utilities.saveLocalPlayerStats(lParams, context);
			    return (false);    	    						    	
	    	} else {
	    		float aver = (float)0.0;
	    		for ( int i = 0; i < lParams.mLocalPlayerStats.botRatios.wNumOfAttaquePartialDonnes; i++ ) { aver += lParams.mLocalPlayerStats.botRatios.fPartialDonnesAttaqueBotRatio[i]; }
	    		ratio = aver / (float)lParams.mLocalPlayerStats.botRatios.wNumOfAttaquePartialDonnes;
	    	}
	    } else {           		
	    	// The defense branch mirrors the attack branch, with its own counter and its own
	    	// partial array.
	    	if ( lParams.mLocalPlayerStats.botRatios.wNumOfDefensePartialDonnes >= 16 ) {
	    		lParams.mLocalPlayerStats.botRatios.wNumOfDefensePartialDonnes = 0;
	    	}
	    	lParams.mLocalPlayerStats.botRatios.fPartialDonnesDefenseBotRatio[lParams.mLocalPlayerStats.botRatios.wNumOfDefensePartialDonnes++] = ratio;
	    	if ( lParams.mLocalPlayerStats.botRatios.wNumOfDefensePartialDonnes < 16 ) {
	    		Utilities.saveLocalPlayerStats(lParams, context);
	    		return (false);
	    	} else {
	    		float aver = (float)0.0;
	    		for ( int i = 0 ; i < lParams.mLocalPlayerStats.botRatios.wNumOfDefensePartialDonnes; i++ ) { aver += lParams.mLocalPlayerStats.botRatios.fPartialDonnesDefenseBotRatio[i]; }
	    		ratio = aver / (float)lParams.mLocalPlayerStats.botRatios.wNumOfDefensePartialDonnes;
	    	}
	    }
	    // A negative average marks the tournament as invalid. The partial data, with its counter
	    // left at 16, is saved, but nothing is added to the tournament history.
	    if ( ratio < (float)0.0 ) {
		    // Invalid donne
		    Utilities.saveLocalPlayerStats(lParams, context);
		    return( false );
	    }

	    // add this tournament to the tab of tournaments (40 max)
	    if ( isratioreportattack ) {
	    	// The history holds at most 40 tournaments. Once it is full, each ratio and its stored
	    	// moving average shift one slot toward index 0 in lockstep, dropping the oldest, and
	    	// the new ratio goes into slot 39. The count stays at 40, so count - 1 is always the
	    	// newest slot.
	    	if ( lParams.mLocalPlayerStats.botRatios.wNumOfAttaqueTournaments < 40 ) {
				lParams.mLocalPlayerStats.botRatios.fTournamentAttaqueRatio[lParams.mLocalPlayerStats.botRatios.wNumOfAttaqueTournaments++] = ratio;
			} else {
				int i, j;
				for (i=1; i<40; i++ ) {
					j = i-1;
					lParams.mLocalPlayerStats.botRatios.fTournamentAttaqueRatio[j] = lParams.mLocalPlayerStats.botRatios.fTournamentAttaqueRatio[i];
					lParams.mLocalPlayerStats.botRatios.fTournamentAttaqueRatioMovingAverage[j] = lParams.mLocalPlayerStats.botRatios.fTournamentAttaqueRatioMovingAverage[i];
				}
				lParams.mLocalPlayerStats.botRatios.fTournamentAttaqueRatio[40-1] = ratio;
			}
	    	int l = lParams.mLocalPlayerStats.botRatios.wNumOfAttaqueTournaments;
	    	// l is the window length: the number of tournaments recorded so far, capped at 20.
	    	if ( l > 20 ) l = 20;

	    	// compute the moving average over the last 20 tournaments
			lParams.mLocalPlayerStats.botRatios.fTournamentAttaqueRatioMovingAverage[lParams.mLocalPlayerStats.botRatios.wNumOfAttaqueTournaments-1] = 0.0f;
			// The sum walks back from the newest slot over l entries, so with 5 tournaments the
			// result is the average of all 5.
			int k = lParams.mLocalPlayerStats.botRatios.wNumOfAttaqueTournaments-1;
			for ( int j = 0; j < l; k--, j++ ) {
			   lParams.mLocalPlayerStats.botRatios.fTournamentAttaqueRatioMovingAverage[lParams.mLocalPlayerStats.botRatios.wNumOfAttaqueTournaments-1] += lParams.mLocalPlayerStats.botRatios.fTournamentAttaqueRatio[k];
			}
		
			// Only a full 20-entry window is trimmed: its smallest and largest ratios are
			// subtracted and l drops to 18. Example: 18 ratios of 100 plus 60 and 150 sum to 2010;
			// removing 60 and 150 leaves 1800, and 1800 / 18 = 100.
			if ( l >= 20 ) {
			    // Remove smallest & largest
			    k = lParams.mLocalPlayerStats.botRatios.wNumOfAttaqueTournaments - 1;
			    // The ±99999 starting bounds are replaced by the first ratio examined, provided
			    // ratios stay inside that range.
			    Float aMostSmallRatio = 99999.0f;
			    Float aMostLargeRatio = -99999.0f;
			    for ( int j = 0; j < l; k--, j++ ) {		
			    	if ( lParams.mLocalPlayerStats.botRatios.fTournamentAttaqueRatio[k] < aMostSmallRatio ) {
	    		    	aMostSmallRatio = lParams.mLocalPlayerStats.botRatios.fTournamentAttaqueRatio[k];
			    	}
			    	if ( lParams.mLocalPlayerStats.botRatios.fTournamentAttaqueRatio[k] > aMostLargeRatio ) {
			    		aMostLargeRatio= lParams.mLocalPlayerStats.botRatios.fTournamentAttaqueRatio[k];
			    	}
			    }
			    l = l - 2;
			    lParams.mLocalPlayerStats.botRatios.fTournamentAttaqueRatioMovingAverage[lParams.mLocalPlayerStats.botRatios.wNumOfAttaqueTournaments-1] -= aMostSmallRatio;
			    lParams.mLocalPlayerStats.botRatios.fTournamentAttaqueRatioMovingAverage[lParams.mLocalPlayerStats.botRatios.wNumOfAttaqueTournaments-1] -= aMostLargeRatio;
			}
		
			lParams.mLocalPlayerStats.botRatios.fTournamentAttaqueRatioMovingAverage[lParams.mLocalPlayerStats.botRatios.wNumOfAttaqueTournaments-1] /= (float)l;

	    } else {
	    	// The defense history uses the same 40-slot shift, 20-entry window and trimming as the
	    	// attack history.
	    	if ( lParams.mLocalPlayerStats.botRatios.wNumOfDefenseTournaments < 40 ) {
				lParams.mLocalPlayerStats.botRatios.fTournamentDefenseRatio[lParams.mLocalPlayerStats.botRatios.wNumOfDefenseTournaments++] = ratio;
			} else {
				int i, j;
				for (i = 1; i < 40; i++ ) {
					j = i-1;
					lParams.mLocalPlayerStats.botRatios.fTournamentDefenseRatio[j] = lParams.mLocalPlayerStats.botRatios.fTournamentDefenseRatio[i];
					lParams.mLocalPlayerStats.botRatios.fTournamentDefenseRatioMovingAverage[j] = lParams.mLocalPlayerStats.botRatios.fTournamentDefenseRatioMovingAverage[i];
				}
				lParams.mLocalPlayerStats.botRatios.fTournamentDefenseRatio[40-1] = ratio;
			}
			int l = lParams.mLocalPlayerStats.botRatios.wNumOfDefenseTournaments;
	    	if ( l > 20 ) l = 20;

	    	// compute the moving average over the last 20 tournaments
			lParams.mLocalPlayerStats.botRatios.fTournamentDefenseRatioMovingAverage[lParams.mLocalPlayerStats.botRatios.wNumOfDefenseTournaments-1] = 0.0f;
			int k = lParams.mLocalPlayerStats.botRatios.wNumOfDefenseTournaments-1;
			for ( int j = 0; j < l; k--, j++ ) {
			   lParams.mLocalPlayerStats.botRatios.fTournamentDefenseRatioMovingAverage[lParams.mLocalPlayerStats.botRatios.wNumOfDefenseTournaments-1] += lParams.mLocalPlayerStats.botRatios.fTournamentDefenseRatio[k];
			}
		
			if ( l >= 20 ) {
			    // Remove smallest & largest
			    k = lParams.mLocalPlayerStats.botRatios.wNumOfDefenseTournaments - 1;
			    Float aMostSmallRatio = 99999.0f;
			    Float aMostLargeRatio = -99999.0f;
			    for ( int j = 0; j < l; k--, j++ ) {		
			    	if ( lParams.mLocalPlayerStats.botRatios.fTournamentDefenseRatio[k] < aMostSmallRatio ) {
	    		    	aMostSmallRatio = lParams.mLocalPlayerStats.botRatios.fTournamentDefenseRatio[k];
			    	}
			    	if ( lParams.mLocalPlayerStats.botRatios.fTournamentDefenseRatio[k] > aMostLargeRatio ) {
			    		aMostLargeRatio= lParams.mLocalPlayerStats.botRatios.fTournamentDefenseRatio[k];
			    	}
			    }
			    l = l - 2;
			    lParams.mLocalPlayerStats.botRatios.fTournamentDefenseRatioMovingAverage[lParams.mLocalPlayerStats.botRatios.wNumOfDefenseTournaments-1] -= aMostSmallRatio;
			    lParams.mLocalPlayerStats.botRatios.fTournamentDefenseRatioMovingAverage[lParams.mLocalPlayerStats.botRatios.wNumOfDefenseTournaments-1] -= aMostLargeRatio;
			}
		
			lParams.mLocalPlayerStats.botRatios.fTournamentDefenseRatioMovingAverage[lParams.mLocalPlayerStats.botRatios.wNumOfDefenseTournaments-1] /= (float)l;

	    }
	    
	    // Compute the moving average partial ratio (ie relevant), then previous and max relevant
	    lParams.mLocalPlayerStats.botRatios.fTournamentsPreviousRatioMovingAverage = lParams.mLocalPlayerStats.botRatios.fTournamentsRatioMovingAverage;
	    
	    // The previous combined average was saved just above, before it is recomputed below.
	    // iattack and idef are the history sizes after this tournament was added.
	    int  iattack = lParams.mLocalPlayerStats.botRatios.wNumOfAttaqueTournaments;
	    int  idef = lParams.mLocalPlayerStats.botRatios.wNumOfDefenseTournaments;
	    // A side's published moving average is its newest window value only once that side has 20
	    // tournaments; before that it is -1, meaning not enough data. Its maximum is raised
	    // whenever the newest value exceeds it.
	    if ( iattack > 0 ) {
	    	if ( iattack >= 20 ) {
	    		lParams.mLocalPlayerStats.botRatios.fTournamentsRatioMovingAverageA = lParams.mLocalPlayerStats.botRatios.fTournamentAttaqueRatioMovingAverage[lParams.mLocalPlayerStats.botRatios.wNumOfAttaqueTournaments-1];
	    		if ( lParams.mLocalPlayerStats.botRatios.fTournamentAttaqueRatioMovingAverage[lParams.mLocalPlayerStats.botRatios.wNumOfAttaqueTournaments-1] > lParams.mLocalPlayerStats.botRatios.fTournamentsAttaqueRatioMovingAverageMax ) {
	    			lParams.mLocalPlayerStats.botRatios.fTournamentsAttaqueRatioMovingAverageMax = lParams.mLocalPlayerStats.botRatios.fTournamentsRatioMovingAverageA;
	    		}
	    	} else {
	    		lParams.mLocalPlayerStats.botRatios.fTournamentsRatioMovingAverageA = -1.0f;
	    	}
	    } else {
	    	lParams.mLocalPlayerStats.botRatios.fTournamentsRatioMovingAverageA = -1.0f;
	    }
	    
	    if ( idef > 0 ) {
	    	if ( idef >= 20 ) {
	    		lParams.mLocalPlayerStats.botRatios.fTournamentsRatioMovingAverageD = lParams.mLocalPlayerStats.botRatios.fTournamentDefenseRatioMovingAverage[lParams.mLocalPlayerStats.botRatios.wNumOfDefenseTournaments-1];
	    		if ( lParams.mLocalPlayerStats.botRatios.fTournamentDefenseRatioMovingAverage[lParams.mLocalPlayerStats.botRatios.wNumOfDefenseTournaments-1] > lParams.mLocalPlayerStats.botRatios.fTournamentsDefenseRatioMovingAverageMax ) {
	    			lParams.mLocalPlayerStats.botRatios.fTournamentsDefenseRatioMovingAverageMax = lParams.mLocalPlayerStats.botRatios.fTournamentsRatioMovingAverageD;
	    		}
	    	} else {
	    		lParams.mLocalPlayerStats.botRatios.fTournamentsRatioMovingAverageD = -1.0f;
	    	}
	    } else {
	    	lParams.mLocalPlayerStats.botRatios.fTournamentsRatioMovingAverageD = -1.0f;
	    }
	    
	    // When both sides have 20 tournaments, the combined figure weights attack by 0.25 and
	    // defense by 0.75. Attack 120 and defense 100 give 30 + 75 = 105. With only one side at
	    // 20, that side is used alone; otherwise the result is -1.
	    if ( ( iattack >= 20 ) && ( idef >= 20 ) ) {
	    	lParams.mLocalPlayerStats.botRatios.fTournamentsRatioMovingAverage = 0.25f * lParams.mLocalPlayerStats.botRatios.fTournamentAttaqueRatioMovingAverage[lParams.mLocalPlayerStats.botRatios.wNumOfAttaqueTournaments-1] +
	                															  0.75f * lParams.mLocalPlayerStats.botRatios.fTournamentDefenseRatioMovingAverage[lParams.mLocalPlayerStats.botRatios.wNumOfDefenseTournaments-1];
	    } else if ( iattack >= 20 ) {
	    	lParams.mLocalPlayerStats.botRatios.fTournamentsRatioMovingAverage = lParams.mLocalPlayerStats.botRatios.fTournamentAttaqueRatioMovingAverage[lParams.mLocalPlayerStats.botRatios.wNumOfAttaqueTournaments-1];
	    } else if ( idef >= 20 ) {
	    	lParams.mLocalPlayerStats.botRatios.fTournamentsRatioMovingAverage = lParams.mLocalPlayerStats.botRatios.fTournamentDefenseRatioMovingAverage[lParams.mLocalPlayerStats.botRatios.wNumOfDefenseTournaments-1];
	    } else if ( ( lParams.mLocalPlayerStats.botRatios.wNumOfAttaqueTournaments >= 20 ) &&
	    			( lParams.mLocalPlayerStats.botRatios.wNumOfDefenseTournaments >= 20 ) ) {
	    	lParams.mLocalPlayerStats.botRatios.fTournamentsRatioMovingAverage = 0.25f * lParams.mLocalPlayerStats.botRatios.fTournamentAttaqueRatioMovingAverage[lParams.mLocalPlayerStats.botRatios.wNumOfAttaqueTournaments-1] +
	                															  0.75f * lParams.mLocalPlayerStats.botRatios.fTournamentDefenseRatioMovingAverage[lParams.mLocalPlayerStats.botRatios.wNumOfDefenseTournaments-1];
	    } else if ( lParams.mLocalPlayerStats.botRatios.wNumOfAttaqueTournaments >= 20 ) {
	    	lParams.mLocalPlayerStats.botRatios.fTournamentsRatioMovingAverage = lParams.mLocalPlayerStats.botRatios.fTournamentAttaqueRatioMovingAverage[lParams.mLocalPlayerStats.botRatios.wNumOfAttaqueTournaments-1];
        } else if ( lParams.mLocalPlayerStats.botRatios.wNumOfDefenseTournaments >= 20 ) {
            lParams.mLocalPlayerStats.botRatios.fTournamentsRatioMovingAverage = lParams.mLocalPlayerStats.botRatios.fTournamentDefenseRatioMovingAverage[lParams.mLocalPlayerStats.botRatios.wNumOfDefenseTournaments-1];
	    } else {  	
	    	lParams.mLocalPlayerStats.botRatios.fTournamentsRatioMovingAverage = -1.0f;
	    }
	    
        // A true result means a complete, valid tournament was added to the history.
        Utilities.saveLocalPlayerStats(lParams, context);
		return ( true );
	}
	/////////////////////////////////////////////////////////////////////////////
	///// Game Center : how to submit values to leaderboards
	/////////////////////////////////////////////////////////////////////////////
	public static boolean updateGameCenterValuesIfNeeded( int gamemode, int rankingdomain, Context context ) {
        LocalPlayerStatsParams lParams = new LocalPlayerStatsParams();

        // Submit Duplicate leaderboard
		if ( rankingdomain == 1 ) {
	        // Domain 1 needs strictly more than 20 tournaments on each side. The combined moving
	        // average is scaled by 10000 and truncated, so 105.25 is submitted as 1052500, and
	        // true is returned once the counts pass.
	        Utilities.loadLocalPlayerStats( lParams, context );
			if (    ( lParams.mLocalPlayerStats.botRatios.wNumOfAttaqueTournaments > 20 ) &&
					( lParams.mLocalPlayerStats.botRatios.wNumOfDefenseTournaments > 20 ) ) {
			 	if ( ( lParams.mLocalPlayerStats.botRatios.fTournamentsAttaqueRatioMovingAverageMax > 0.0f ) &&
						 ( lParams.mLocalPlayerStats.botRatios.fTournamentsDefenseRatioMovingAverageMax > 0.0f   ) ) {
				 	float m = lParams.mLocalPlayerStats.botRatios.fTournamentsAttaqueRatioMovingAverageMax;
					float d = lParams.mLocalPlayerStats.botRatios.fTournamentsDefenseRatioMovingAverageMax;
				}
				submitValueToGooglePlay( gamemode, rankingdomain, (long)(lParams.mLocalPlayerStats.botRatios.fTournamentsRatioMovingAverage*10000.0f), context );
	
				return ( true );
			}
		// Submit ELO
		} else if ( rankingdomain != 12 && rankingdomain != 5 && rankingdomain != 6 && rankingdomain != 7 ) {
	        // Every domain except 1, 5, 6, 7 and 12 submits ELO. gamemode picks the player count
	        // and its ELO slot (3 to 0, 4 to 1, 5 to 2), and the value is sent times 100,
	        // truncated, once more than 50 donnes were played; 1500.5 becomes 150050. Other
	        // gamemodes, too few donnes or a failed domain-1 check return false.
	        Utilities.loadLocalPlayerStats( lParams, context );
			switch ( gamemode ) {
			case 5:
				if ( lParams.mLocalPlayerStats.elos.dwDonnes5 > 50 ) {
					submitValueToGooglePlay( gamemode, rankingdomain, (long) ( lParams.mLocalPlayerStats.elos.fELO[2] * 100.0f ), context );
					return( true );
				}
				break;
			case 4:
				if ( lParams.mLocalPlayerStats.elos.dwDonnes4 > 50 ) {
					submitValueToGooglePlay( gamemode, rankingdomain, (long) ( lParams.mLocalPlayerStats.elos.fELO[1] * 100.0f ), context );
					return( true );
				}
				break;
			case 3:
				if ( lParams.mLocalPlayerStats.elos.dwDonnes3 > 50 ) {
					submitValueToGooglePlay( gamemode, rankingdomain, (long) ( lParams.mLocalPlayerStats.elos.fELO[0] * 100.0f ), context );
					return( true );
				}
				break;
			}
		}
		return( false );
	}

    /**
     * The domain is mapped to a leaderboard id from string resources: domain 1 to the duplicate
     * board, domain 0 to the ELO board for 3, 4 or 5 players. Any other combination leaves the id
     * empty and nothing is submitted. Nothing is submitted either when the shared leaderboards
     * client is null, and the caller gets no report either way.
     */
    public static void submitValueToGooglePlay( int gamemode, int rankingdomain, long score, Context context ) {
		String leaderboardId = "";

        GlobalVariables globalVariables = GlobalVariables.getInstance(null);

		if ( rankingdomain == 1 ) {
			leaderboardId = context.getString(R.string.leaderboard_duplicate_rankings);
		} else if ( rankingdomain == 0 ) {
			switch ( gamemode ) {
			case 3:
				leaderboardId = context.getString(R.string.leaderboard_elo_rankings_3);
				break;
			case 4:
				leaderboardId = context.getString(R.string.leaderboard_elo_rankings_4);
				break;
			case 5:
				leaderboardId = context.getString(R.string.leaderboard_elo_rankings_5);
				break;
			}
		}
		if (( leaderboardId.length() > 0 ) && ( null != globalVariables.mLeaderboardsClient )) {
			// submitScore hands the score to the Google Play Games leaderboards client for the
			// chosen board.
			globalVariables.mLeaderboardsClient.submitScore(leaderboardId, score);
		}
	}
}
