package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;

public class Strategie extends BaseStrategie implements Serializable {

    /**
     * Rates a hand after the ecart. It stores nEvaluationJeuApresEcart (base score plus half the
     * auto-court bonus) and, from about eleven sure tricks upward,
     * nEvaluationPtsLaissesALaDefApresEcart. It reads mPlayerStrategie[indice] counters that must
     * already describe the hand as it stands after the ecart.
     */
    private void calcOLEvaluationJeuApresEcart(Donne donne, int indice) {

        int j;
        int nEvaluationJeu = 0;
        // Marks the atout slots already credited, so each atout earns a run or portage bonus at
        // most once. Slot 0 is set when the 21 is held and slot 20 when a petit bonus has been
        // counted; every later loop checks a slot before adding points for it.
        boolean[] has21Aux = new boolean[21];
        int nPortage;
        int nPortageI = 0;
        int nPortageL = 0;
        int nPortageA;
        int nOudlers;
        int nBonus;
        int nAtouts;
        boolean bPetiteLongue;


        // Cleared first so that a later path cannot leave the value from an earlier call.
        mPlayerStrategie[indice].nEvaluationJeuApresEcart = 0;

        /* Points ecart */

        for (j = 0; j < mNumOfCardsInEcart; j++) {

            int nEcartCardId = donne.getEcartCard(j);

            // Only ids 22 to 77 add their card value. Ids outside this range score nothing here.
            if (nEcartCardId >= 22 && nEcartCardId <= 77) {

                nEvaluationJeu += mCardValue[nEcartCardId];
            }
        }

        /* Decompte des figures, coupes, singletons */

        for (j = 0; j < 21; j++) {

            has21Aux[j] = false;
        }

        // The 60 is added before any run is scored, so the 21 cannot be credited a second time
        // through has21Aux.
        if (mPlayerStrategie[indice].has21) {

            /* Bonus 60 points */

            nEvaluationJeu += 60;
            has21Aux[0] = true;
        }

        if (mPlayerStrategie[indice].hasExcuse) {

            /* Bonus 40 points */

            nEvaluationJeu += 40;
        }


        if (mPlayerStrategie[indice].numOfCoupes + mPlayerStrategie[indice].numOfSingletons >= 2 &&
                mPlayerStrategie[indice].numOfOudlers == 2) {

            if (mPlayerStrategie[indice].has21 && mPlayerStrategie[indice].hasExcuse) {

                nPortageI = mPlayerStrategie[indice].numOfAtouts;

            } else if (mPlayerStrategie[indice].has21 && mPlayerStrategie[indice].hasPetit) {

                nPortageI = mPlayerStrategie[indice].numOfAtouts;
            }
        }


        /* Suite counters start at one when holding the 21 */

        nPortageI = 0;

        // nPortageL starts at one with the 21 and grows in the run scan further down. In the
        // points-left step it is subtracted from the sure-trick count.
        if (mPlayerStrategie[indice].has21) {

            nPortageI++;
            nPortageL++;
        }


        // Per colour, only the first matching tier scores: 110, 60 or 50. So king plus queen never
        // also earns the king-only 60.
        for (j = 0; j < 4; j++) {

            if (mPlayerStrategie[indice].hasCardInCouleur[j][13] == true &&
                    mPlayerStrategie[indice].hasCardInCouleur[j][12] == true &&
                    mPlayerStrategie[indice].numOfCardsInCouleurAvecEcart[j] <= 5) {

                /* Excellent */

                nEvaluationJeu += 110;

            } else if (mPlayerStrategie[indice].hasCardInCouleur[j][13] == true) {

                /* Good */

                nEvaluationJeu += 60;

            } else if (mPlayerStrategie[indice].hasCardInCouleur[j][12] == true &&
                    mPlayerStrategie[indice].hasCardInCouleur[j][11] == true &&
                    mPlayerStrategie[indice].numOfCardsInCouleurAvecEcart[j] <= 4) {

                /* Security */

                nEvaluationJeu += 50;
            }
        }


        /*** Atouts ***/


        if (mPlayerStrategie[indice].numOfCoupes >= 1) {

            // With the petit, the first coupe is worth more and the rest keep the usual rate. For
            // example, 2 coupes and 8 atouts give (2-1)*140+160 = 300 instead of 280. Setting slot
            // 20 keeps the petit from being credited again later.
            if (mPlayerStrategie[indice].numOfAtoutsHorsExcuse >= 8) {

                if (!mPlayerStrategie[indice].hasPetit) {

                    nEvaluationJeu += mPlayerStrategie[indice].numOfCoupes * 140;

                } else {

                    nEvaluationJeu += (mPlayerStrategie[indice].numOfCoupes - 1) * 140 + 160;

                    has21Aux[20] = true;
                }


            } else if (mPlayerStrategie[indice].numOfAtoutsHorsExcuse == 7) {

                if (!mPlayerStrategie[indice].hasPetit) {

                    nEvaluationJeu += mPlayerStrategie[indice].numOfCoupes * 130;

                } else {

                    nEvaluationJeu += (mPlayerStrategie[indice].numOfCoupes - 1) * 130 + 150;

                    has21Aux[20] = true;
                }

            } else if (mPlayerStrategie[indice].numOfAtoutsHorsExcuse == 6) {

                if (!mPlayerStrategie[indice].hasPetit) {

                    nEvaluationJeu += mPlayerStrategie[indice].numOfCoupes * 100;

                } else {

                    nEvaluationJeu += (mPlayerStrategie[indice].numOfCoupes - 1) * 100 + 140;

                    has21Aux[20] = true;
                }

            } else if (mPlayerStrategie[indice].numOfAtoutsHorsExcuse == 5) {

                if (!mPlayerStrategie[indice].hasPetit) {

                    nEvaluationJeu += mPlayerStrategie[indice].numOfCoupes * 80;

                } else {

                    nEvaluationJeu += (mPlayerStrategie[indice].numOfCoupes - 1) * 80 + 120;

                    has21Aux[20] = true;
                }
            }


            // For each void colour, honours laid in the ecart take back some of the coupe bonus:
            // 35, 25 and 15 for slots 12, 11 and 10. These checks are independent, so together
            // they can remove 75.
            for (j = 0; j < 4; j++) {

                if (mPlayerStrategie[indice].numOfCardsInCouleur[j] == 0) {

                    if (mPlayerStrategie[indice].isCardInEcart[j][12]) {

                        nEvaluationJeu -= 35;
                    }

                    if (mPlayerStrategie[indice].isCardInEcart[j][11]) {

                        nEvaluationJeu -= 25;
                    }

                    if (mPlayerStrategie[indice].isCardInEcart[j][10]) {

                        nEvaluationJeu -= 15;
                    }
                }
            }
        }

        if (mPlayerStrategie[indice].numOfSingletons >= 1) {

            if (mPlayerStrategie[indice].numOfAtoutsHorsExcuse >= 7) {

                // The petit singleton bonus is given only when there is no coupe. This keeps the
                // petit from being credited both here and in the coupe block above.
                if (mPlayerStrategie[indice].hasPetit &&
                        mPlayerStrategie[indice].numOfCoupes == 0) {

                    nEvaluationJeu += (mPlayerStrategie[indice].numOfSingletons - 1) * 70 + 110;
                    has21Aux[20] = true;

                } else {

                    nEvaluationJeu += mPlayerStrategie[indice].numOfSingletons * 70;
                }

            } else if (mPlayerStrategie[indice].numOfAtoutsHorsExcuse >= 5) {

                if (mPlayerStrategie[indice].hasPetit &&
                        mPlayerStrategie[indice].numOfCoupes == 0) {


                    if (mPlayerStrategie[indice].numOfOudlers == 3) {

                        nEvaluationJeu += 110;

                    } else {

                        nEvaluationJeu += 90;
                    }

                    // Extra singletons add 30 each only with at least 6 atouts. For example, 3
                    // singletons give 90 or 110 plus 60.
                    if (mPlayerStrategie[indice].numOfSingletons > 1 &&
                            mPlayerStrategie[indice].numOfAtoutsHorsExcuse >= 6) {

                        nEvaluationJeu += (mPlayerStrategie[indice].numOfSingletons - 1) * 30;
                    }

                    has21Aux[20] = true;

                } else {

                    nEvaluationJeu += mPlayerStrategie[indice].numOfSingletons * 50;
                }
            }

            // Same ecart penalty as for voids, applied to colours with exactly one card left.
            for (j = 0; j < 4; j++) {

                if (mPlayerStrategie[indice].numOfCardsInCouleur[j] == 1) {

                    if (mPlayerStrategie[indice].isCardInEcart[j][12]) {

                        nEvaluationJeu -= 35;
                    }

                    if (mPlayerStrategie[indice].isCardInEcart[j][11]) {

                        nEvaluationJeu -= 25;
                    }

                    if (mPlayerStrategie[indice].isCardInEcart[j][10]) {

                        nEvaluationJeu -= 15;
                    }
                }
            }


        }

        // nPortage is how many of the highest unmarked atouts get reserved in has21Aux: 5 for two
        // coupes, 4 for two singletons, 4 for one of each, 3 for one coupe, 2 for one singleton.
        if ((mPlayerStrategie[indice].numOfCoupes + mPlayerStrategie[indice].numOfSingletons) >= 2) {

            if (mPlayerStrategie[indice].numOfCoupes >= 2) {

                nPortage = 5;

            } else if (mPlayerStrategie[indice].numOfSingletons >= 2) {

                nPortage = 4;

            } else {

                nPortage = 0;

                if (mPlayerStrategie[indice].numOfCoupes > 0) {

                    nPortage = 2;
                }

                if (mPlayerStrategie[indice].numOfSingletons > 0) {

                    nPortage += 2;
                }
            }

        } else if (mPlayerStrategie[indice].numOfCoupes == 1) {

            nPortage = 3;

        } else if (mPlayerStrategie[indice].numOfSingletons == 1) {

            nPortage = 2;

        } else {

            nPortage = 0;
        }

        // The petit already used one reservation, so one fewer slot is claimed. A count of 0
        // becomes -1, which the next test skips.
        if (mPlayerStrategie[indice].hasPetit && has21Aux[20]) {

            nPortage--;
        }

        // Scans from slot 20 downward and marks the first nPortage held, unmarked atouts. It adds
        // no points; it only keeps those atouts out of the run bonuses below.
        if (nPortage > 0) {

            int nNum = 0;

            j = 20;

            while (j >= 0) {

                if (mPlayerStrategie[indice].hasCardInAtout[j]) {

                    if (!has21Aux[j]) {

                        has21Aux[j] = true;
                        nNum++;

                        if (nNum >= nPortage) {

                            break;
                        }
                    }
                }

                j--;
            }
        }

        /* Suites, chelems, ..., cas particuliers */

        switch (mPlayerStrategie[indice].numOfOudlers) {

            // Extra points for three oudlers and at least ten atouts, scaled by shortness: 80 for
            // two coupes, 60 for a coupe or any two short colours, 40 for one singleton.
            case 3:

                if (mPlayerStrategie[indice].numOfAtouts >= 10) {

                    if (mPlayerStrategie[indice].numOfCoupes >= 2) {

                        nEvaluationJeu += 80;

                    } else if ((mPlayerStrategie[indice].numOfCoupes + mPlayerStrategie[indice].numOfSingletons) >= 2 ||
                            mPlayerStrategie[indice].numOfCoupes == 1) {

                        nEvaluationJeu += 60;

                    } else if (mPlayerStrategie[indice].numOfSingletons == 1) {

                        nEvaluationJeu += 40;
                    }
                }

                break;

            case 2:

                if (mPlayerStrategie[indice].has21 && mPlayerStrategie[indice].hasExcuse) {

                    if (mPlayerStrategie[indice].numOfAtouts >= 9) {

                        for (j = 0; j <= 20; j++) {

                            if (mPlayerStrategie[indice].hasCardInAtout[j]) {

                                if (!has21Aux[j]) {

                                    nEvaluationJeu += 20;

                                    has21Aux[j] = true;
                                }
                            }
                        }

                    } else if (mPlayerStrategie[indice].numOfAtouts == 8) {

                        nEvaluationJeu += 20;
                    }

                } else if (mPlayerStrategie[indice].has21 && mPlayerStrategie[indice].hasPetit) {

                    // Counts the held atouts that are not yet marked and claims them all. More
                    // than 6 pays 20 each, for example 7 gives 140; exactly 6 pays 80; 5 pays 40
                    // or 60.
                    if (mPlayerStrategie[indice].numOfAtouts >= 8) {

                        nPortage = 0;

                        for (j = 0; j <= 20; j++) {

                            if (mPlayerStrategie[indice].hasCardInAtout[j]) {

                                if (!has21Aux[j]) {

                                    nPortage++;
                                    has21Aux[j] = true;
                                }
                            }
                        }

                        if (nPortage > 6) {

                            nEvaluationJeu += nPortage * 20;

                        } else if (nPortage == 6) {

                            nEvaluationJeu += 80;

                        } else if (nPortage == 5) {

                            if (mPlayerStrategie[indice].numOfAtouts == 8) {

                                nEvaluationJeu += 40;

                            } else {

                                nEvaluationJeu += 60;
                            }
                        }

                    } else if (mPlayerStrategie[indice].numOfAtouts == 6) {

                        // With exactly one short colour, each unmarked atout in slots 0 to 6 adds
                        // 20.
                        if (mPlayerStrategie[indice].numOfCoupes + mPlayerStrategie[indice].numOfSingletons == 1) {

                            for (j = 0; j <= 6; j++) {

                                if (mPlayerStrategie[indice].hasCardInAtout[j]) {

                                    if (!has21Aux[j]) {

                                        nEvaluationJeu += 20;
                                        has21Aux[j] = true;
                                    }
                                }
                            }

                        }
                    }

                } else if (mPlayerStrategie[indice].has21 && mPlayerStrategie[indice].hasExcuse) {

                    if (mPlayerStrategie[indice].numOfAtouts >= 9) {

                        for (j = 0; j <= 20; j++) {

                            if (mPlayerStrategie[indice].hasCardInAtout[j]) {

                                if (!has21Aux[j]) {

                                    nEvaluationJeu += 20;

                                    has21Aux[j] = true;
                                }
                            }
                        }

                    } else if (mPlayerStrategie[indice].numOfAtouts == 8) {

                        nEvaluationJeu += 20;
                    }
                }

                break;

            case 1:

                // nPortage is reused here as the current run length. From the third consecutive
                // held atout on, each unmarked one adds 20, and a gap resets the run. For example,
                // held slots 0 to 4 credit slots 2, 3 and 4, which is 60.
                if (mPlayerStrategie[indice].numOfAtouts >= 10) {

                    nPortage = 0;

                    for (j = 0; j <= 20; j++) {

                        if (mPlayerStrategie[indice].hasCardInAtout[j]) {

                            nPortage++;

                            if (nPortage >= 3 && !has21Aux[j]) {

                                nEvaluationJeu += 20;

                                has21Aux[j] = true;
                            }

                        } else {

                            nPortage = 0;
                        }
                    }

                } else if (mPlayerStrategie[indice].numOfAtouts == 9) {

                    if (mPlayerStrategie[indice].numOfCoupes + mPlayerStrategie[indice].numOfSingletons >= 0) {

                        nPortage = 0;

                        // With fewer atouts, the run search is limited to the lowest slots, so
                        // only a run near the top of the trumps scores.
                        for (j = 0; j < 7; j++) {

                            if (mPlayerStrategie[indice].hasCardInAtout[j]) {

                                nPortage++;

                                if (nPortage >= 3 && !has21Aux[j]) {

                                    nEvaluationJeu += 20;

                                    has21Aux[j] = true;
                                }

                            } else {

                                nPortage = 0;
                            }
                        }

                    } else {

                        nPortage = 0;

                        for (j = 0; j < 8; j++) {

                            if (mPlayerStrategie[indice].hasCardInAtout[j]) {

                                nPortage++;

                                if (nPortage >= 3 && !has21Aux[j]) {

                                    nEvaluationJeu += 20;

                                    has21Aux[j] = true;
                                }

                            } else {

                                nPortage = 0;
                            }
                        }
                    }


                } else if (mPlayerStrategie[indice].numOfAtouts == 8) {

                    if (mPlayerStrategie[indice].numOfCoupes + mPlayerStrategie[indice].numOfSingletons >= 0) {

                        nPortage = 0;

                        for (j = 0; j < 6; j++) {

                            if (mPlayerStrategie[indice].hasCardInAtout[j]) {

                                nPortage++;

                                if (nPortage >= 3 && !has21Aux[j]) {

                                    nEvaluationJeu += 20;

                                    has21Aux[j] = true;
                                }

                            } else {

                                nPortage = 0;
                            }
                        }

                    } else {

                        nPortage = 0;

                        for (j = 0; j < 7; j++) {

                            if (mPlayerStrategie[indice].hasCardInAtout[j]) {

                                nPortage++;

                                if (nPortage >= 3 && !has21Aux[j]) {

                                    nEvaluationJeu += 20;

                                    has21Aux[j] = true;
                                }

                            } else {

                                nPortage = 0;
                            }
                        }
                    }

                } else if (mPlayerStrategie[indice].numOfAtouts == 7) {

                    // With 7 atouts the run only counts when some colour is short.
                    if (mPlayerStrategie[indice].numOfCoupes != 0 || mPlayerStrategie[indice].numOfSingletons != 0) {

                        nPortage = 0;

                        for (j = 0; j < 6; j++) {

                            if (mPlayerStrategie[indice].hasCardInAtout[j]) {

                                nPortage++;

                                if (nPortage >= 3 && !has21Aux[j]) {

                                    nEvaluationJeu += 20;

                                    has21Aux[j] = true;
                                }

                            } else {

                                nPortage = 0;
                            }
                        }
                    }
                }

                break;
        }

        /* Chelem, longues suites */

        nOudlers = mPlayerStrategie[indice].numOfOudlers;

        if (!mPlayerStrategie[indice].hasPetit) {

            // Slots 0 to 2 held with 9 atouts (not counting the Excuse), or slots 0 to 3 held with
            // 8, count as an extra oudler for the contract threshold.
            if (mPlayerStrategie[indice].hasCardInAtout[0] &&
                    mPlayerStrategie[indice].hasCardInAtout[1] &&
                    mPlayerStrategie[indice].hasCardInAtout[2] &&
                    mPlayerStrategie[indice].numOfAtoutsHorsExcuse >= 9 ||
                    mPlayerStrategie[indice].hasCardInAtout[0] &&
                            mPlayerStrategie[indice].hasCardInAtout[1] &&
                            mPlayerStrategie[indice].hasCardInAtout[2] &&
                            mPlayerStrategie[indice].hasCardInAtout[3] &&
                            mPlayerStrategie[indice].numOfAtoutsHorsExcuse >= 8) {

                /* Bonus Chelem sec excellent */

                nEvaluationJeu += 40;
                nOudlers++;
            }
        }

        // Scans from slot 1. nPortage counts missing atouts, nPortageI counts the current run, and
        // an atout counts once the run is longer than the gaps seen so far. Each such atout resets
        // the gap count, raises nPortageL and, if unmarked, adds 20. For example, holding slots 1
        // and 2 after a gap at none gives two credits.
        nPortage = 0;

        for (j = 1; j < 21; j++) {

            if (!mPlayerStrategie[indice].hasCardInAtout[j]) {

                nPortage++;
                // A gap ends the current run, so only unbroken runs can outgrow the gap count.
                nPortageI = 0;

            } else {

                nPortageI++;

                if (nPortageI > nPortage) {

                    nPortage = 0;
                    nPortageL++;

                    if (!has21Aux[j]) {

                        nEvaluationJeu += 20;
                        has21Aux[j] = true;
                    }

                }
            }
        }

        /* Malus monodanse */

        if (mPlayerStrategie[indice].numOfSingletons >= 1) {

            // Only the highest honour of each singleton colour is penalised: queen 35, else
            // cavalier 25, else valet 15.
            for (j = 0; j < 4; j++) {

                if (mPlayerStrategie[indice].numOfCardsInCouleur[j] == 1) {

                    if (mPlayerStrategie[indice].hasCardInCouleur[j][12]) {

                        nEvaluationJeu -= 35;

                    } else if (mPlayerStrategie[indice].hasCardInCouleur[j][11]) {

                        nEvaluationJeu -= 25;

                    } else if (mPlayerStrategie[indice].hasCardInCouleur[j][10]) {

                        nEvaluationJeu -= 15;
                    }
                }
            }
        }

        /* If negative set at 0 */

        if (nEvaluationJeu < 0) {

            // The score is clamped here, so penalties can bring it to 0 but not below. The
            // auto-court test works on the clamped value.
            nEvaluationJeu = 0;
        }


        /*** Auto-court ***/

        if (nEvaluationJeu >= mContratPoints[nOudlers] - 120) {

            nBonus = 0;

            for (j = 0; j < 4; j++) {

                // && binds tighter than ||. So the 50 is paid for 6 or more cards with king and
                // queen, or for a queen without king or cavalier.
                if (mPlayerStrategie[indice].numOfCardsInCouleur[j] >= 6 &&
                        mPlayerStrategie[indice].hasCardInCouleur[j][13] == true &&
                        mPlayerStrategie[indice].hasCardInCouleur[j][12] == true ||
                        mPlayerStrategie[indice].hasCardInCouleur[j][12] == true &&
                                mPlayerStrategie[indice].hasCardInCouleur[j][13] == false &&
                                mPlayerStrategie[indice].hasCardInCouleur[j][11] == false) {

                    nBonus += 50;

                } else if (mPlayerStrategie[indice].hasCardInCouleur[j][13] == true &&
                        mPlayerStrategie[indice].hasCardInCouleur[j][12] == false &&
                        mPlayerStrategie[indice].hasCardInCouleur[j][11] == true &&
                        mPlayerStrategie[indice].numOfCardsInCouleur[j] <= 4) {

                    nBonus += 40;

                } else if (mPlayerStrategie[indice].hasCardInCouleur[j][13] == true &&
                        mPlayerStrategie[indice].hasCardInCouleur[j][12] == false &&
                        mPlayerStrategie[indice].hasCardInCouleur[j][10] == true &&
                        mPlayerStrategie[indice].numOfCardsInCouleur[j] <= 4) {

                    nBonus += 30;
                }
            }

            /* Monodanse secretaire */

            if (mPlayerStrategie[indice].numOfSingletons >= 1) {

                // Adds 50 once, at most, for a singleton queen held with the Excuse. The break
                // stops any more colours from adding.
                for (j = 0; j < 4; j++) {

                    if (mPlayerStrategie[indice].numOfCardsInCouleur[j] == 1) {

                        if (mPlayerStrategie[indice].hasCardInCouleur[j][12]) {

                            if (mPlayerStrategie[indice].hasExcuse) {

                                nBonus += 50;
                                break;
                            }
                        }
                    }
                }
            }

            /* Based on number of oudlers: additional cards */

            switch (nOudlers) {

                case 3:

                    // Ten or more atouts with three oudlers get no extra run bonus here. The break
                    // leaves only this switch.
                    if (mPlayerStrategie[indice].numOfAtouts >= 10) {

                        break;
                    }

                    if (mPlayerStrategie[indice].numOfAtouts == 9) {

                        if (mPlayerStrategie[indice].numOfCoupes + mPlayerStrategie[indice].numOfSingletons >= 2) {

                            // Unmarked atouts in the lowest slots add 20 each to nBonus. The slot
                            // range shrinks as the atout count drops.
                            for (j = 0; j <= 5; j++) {

                                if (mPlayerStrategie[indice].hasCardInAtout[j]) {

                                    if (!has21Aux[j]) {

                                        nBonus += 20;
                                        has21Aux[j] = true;
                                    }
                                }
                            }

                        } else if (mPlayerStrategie[indice].numOfCoupes == 1) {

                            for (j = 0; j <= 5; j++) {

                                if (mPlayerStrategie[indice].hasCardInAtout[j]) {

                                    if (!has21Aux[j]) {

                                        nBonus += 20;
                                        has21Aux[j] = true;
                                    }
                                }
                            }

                        } else if (mPlayerStrategie[indice].numOfSingletons == 1) {

                            for (j = 0; j <= 6; j++) {

                                if (mPlayerStrategie[indice].hasCardInAtout[j]) {

                                    if (!has21Aux[j]) {

                                        nBonus += 20;
                                        has21Aux[j] = true;
                                    }
                                }
                            }

                        }

                    } else if (mPlayerStrategie[indice].numOfAtouts == 8) {

                        if (mPlayerStrategie[indice].numOfCoupes + mPlayerStrategie[indice].numOfSingletons >= 2) {

                            for (j = 0; j <= 4; j++) {

                                if (mPlayerStrategie[indice].hasCardInAtout[j]) {

                                    if (!has21Aux[j]) {

                                        nBonus += 20;
                                        has21Aux[j] = true;
                                    }
                                }
                            }

                        } else if (mPlayerStrategie[indice].numOfCoupes == 1) {

                            for (j = 0; j <= 4; j++) {

                                if (mPlayerStrategie[indice].hasCardInAtout[j]) {

                                    if (!has21Aux[j]) {

                                        nBonus += 20;
                                        has21Aux[j] = true;
                                    }
                                }
                            }

                        } else if (mPlayerStrategie[indice].numOfSingletons == 1) {

                            for (j = 0; j <= 5; j++) {

                                if (mPlayerStrategie[indice].hasCardInAtout[j]) {

                                    if (!has21Aux[j]) {

                                        nBonus += 20;
                                        has21Aux[j] = true;
                                    }
                                }
                            }

                        }
                    } else if (mPlayerStrategie[indice].numOfAtouts == 7) {

                        if (mPlayerStrategie[indice].numOfCoupes + mPlayerStrategie[indice].numOfSingletons <= 1) {

                            for (j = 0; j <= 5; j++) {

                                if (mPlayerStrategie[indice].hasCardInAtout[j]) {

                                    if (!has21Aux[j]) {

                                        nBonus += 20;
                                        has21Aux[j] = true;
                                    }
                                }
                            }

                        }

                    } else if (mPlayerStrategie[indice].numOfAtouts == 6) {

                        if (mPlayerStrategie[indice].numOfCoupes + mPlayerStrategie[indice].numOfSingletons <= 1) {

                            for (j = 0; j <= 4; j++) {

                                if (mPlayerStrategie[indice].hasCardInAtout[j]) {

                                    if (!has21Aux[j]) {

                                        nBonus += 20;
                                        has21Aux[j] = true;
                                    }
                                }
                            }

                        }
                    }

                    break;

                case 2:


                    if (mPlayerStrategie[indice].has21 && mPlayerStrategie[indice].hasExcuse) {

                        // The break leaves the switch, so with 9 or more atouts nothing else from
                        // this case is added.
                        if (mPlayerStrategie[indice].numOfAtouts >= 9) {

                            break;

                        } else if (mPlayerStrategie[indice].numOfAtouts == 8 ||
                                mPlayerStrategie[indice].numOfAtouts == 7) {

                            nBonus += 20;

                        } else if (mPlayerStrategie[indice].numOfAtouts == 6) {

                            if (mPlayerStrategie[indice].numOfCoupes + mPlayerStrategie[indice].numOfSingletons == 1) {

                                // Slots are not marked here, so this scan only adds to nBonus and
                                // does not change has21Aux.
                                for (j = 0; j <= 6; j++) {

                                    if (mPlayerStrategie[indice].hasCardInAtout[j]) {

                                        if (!has21Aux[j]) {

                                            nBonus += 20;
                                        }
                                    }
                                }
                            }
                        }

                    } else if (mPlayerStrategie[indice].has21 && mPlayerStrategie[indice].hasPetit) {

                        if (mPlayerStrategie[indice].numOfAtouts >= 9) {

                            break;

                        } else if (mPlayerStrategie[indice].numOfAtouts == 8) {

                            break;

                        } else if (mPlayerStrategie[indice].numOfAtouts == 7 ||
                                mPlayerStrategie[indice].numOfAtouts == 6) {

                            nBonus += 20;
                        }

                    } else if (mPlayerStrategie[indice].has21 && mPlayerStrategie[indice].hasExcuse) {

                        if (mPlayerStrategie[indice].numOfAtouts >= 9) {

                            for (j = 0; j <= 20; j++) {

                                if (mPlayerStrategie[indice].hasCardInAtout[j]) {

                                    if (!has21Aux[j]) {

                                        nBonus += 20;
                                        has21Aux[j] = true;
                                    }
                                }
                            }
                        }
                    }

                    break;

                case 1:

                    /* Look for a run of three consecutive atouts */

                    bPetiteLongue = false;
                    // bPetiteLongue only records whether a run of three exists; it pays a flat 40
                    // once, however long the run.
                    nPortageA = 0;

                    if (mPlayerStrategie[indice].numOfAtouts >= 10) {

                        for (j = 0; j <= 20; j++) {

                            if (mPlayerStrategie[indice].hasCardInAtout[j]) {

                                nPortageA++;

                                if (nPortageA >= 3) {

                                    bPetiteLongue = true;
                                    break;
                                }

                            } else {

                                nPortageA = 0;
                            }
                        }

                    } else if (mPlayerStrategie[indice].numOfAtouts == 9) {

                        if (mPlayerStrategie[indice].numOfCoupes + mPlayerStrategie[indice].numOfSingletons >= 0) {

                            for (j = 0; j < 7; j++) {

                                if (mPlayerStrategie[indice].hasCardInAtout[j]) {

                                    nPortageA++;

                                    if (nPortageA >= 3) {

                                        bPetiteLongue = true;
                                        break;
                                    }

                                } else {

                                    nPortageA = 0;
                                }
                            }

                        } else {

                            for (j = 0; j < 8; j++) {

                                if (mPlayerStrategie[indice].hasCardInAtout[j]) {

                                    nPortageA++;

                                    if (nPortageA >= 3) {

                                        bPetiteLongue = true;
                                        break;
                                    }

                                } else {

                                    nPortageA = 0;
                                }
                            }
                        }

                    } else if (mPlayerStrategie[indice].numOfAtouts == 8) {

                        if (mPlayerStrategie[indice].numOfCoupes + mPlayerStrategie[indice].numOfSingletons >= 0) {

                            for (j = 0; j < 6; j++) {

                                if (mPlayerStrategie[indice].hasCardInAtout[j]) {

                                    nPortageA++;

                                    if (nPortageA >= 3) {

                                        bPetiteLongue = true;
                                        break;
                                    }

                                } else {

                                    nPortageA = 0;
                                }
                            }

                        } else {

                            for (j = 0; j < 7; j++) {

                                if (mPlayerStrategie[indice].hasCardInAtout[j]) {

                                    nPortageA++;

                                    if (nPortageA >= 3) {

                                        bPetiteLongue = true;
                                        break;
                                    }

                                } else {

                                    nPortageA = 0;
                                }
                            }
                        }

                    } else if (mPlayerStrategie[indice].numOfAtouts == 7) {

                        if (mPlayerStrategie[indice].numOfCoupes != 0 || mPlayerStrategie[indice].numOfSingletons != 0) {

                            for (j = 0; j < 6; j++) {

                                if (mPlayerStrategie[indice].hasCardInAtout[j]) {

                                    nPortageA++;

                                    if (nPortageA >= 3) {

                                        bPetiteLongue = true;
                                        break;
                                    }

                                } else {

                                    nPortageA = 0;
                                }
                            }
                        }
                    }

                    if (bPetiteLongue) {

                        nBonus += 40;
                    }

                    break;
            }


            /* Bonus monodanse secretaire */

            if (mPlayerStrategie[indice].numOfSingletons >= 1 && mPlayerStrategie[indice].hasExcuse) {

                for (j = 0; j < 4; j++) {

                    if (mPlayerStrategie[indice].numOfCardsInCouleur[j] == 1) {

                        if (mPlayerStrategie[indice].hasCardInCouleur[j][12]) {

                            nBonus += 35;
                            break;
                        }
                    }
                }
            }

        } else {

            nBonus = 0;
        }

        // Integer division halves the bonus and drops any remainder. For example, 75 gives 37.
        mPlayerStrategie[indice].nEvaluationJeuApresEcart = nEvaluationJeu + nBonus / 2;

        /*** Points left to the defence ***/

        nAtouts = mPlayerStrategie[indice].numOfAtouts;

        if (mPlayerStrategie[indice].hasExcuse) {

            nAtouts--;
        }

        for (j = 0; j < 4; j++) {

            if (mPlayerStrategie[indice].hasCardInCouleur[j][13]) {

                nAtouts++;
            }

            if (mPlayerStrategie[indice].hasCardInCouleur[j][13] && mPlayerStrategie[indice].hasCardInCouleur[j][12]) {

                nAtouts++;
            }

            if (!mPlayerStrategie[indice].hasCardInCouleur[j][13] && mPlayerStrategie[indice].hasCardInCouleur[j][12] &&
                    mPlayerStrategie[indice].hasCardInCouleur[j][11]) {

                nAtouts++;
            }
        }

        mPlayerStrategie[indice].nEvaluationPtsLaissesALaDefApresEcart = 0;

        // Points left to the defence are estimated only from 11 sure tricks up. Below that the
        // value stays 0.
        if (nAtouts >= 11) {

            if (!mPlayerStrategie[indice].has21) {

                mPlayerStrategie[indice].nEvaluationPtsLaissesALaDefApresEcart += 60;
            }

            if (!mPlayerStrategie[indice].hasExcuse) {

                mPlayerStrategie[indice].nEvaluationPtsLaissesALaDefApresEcart += 45;

            } else {

                mPlayerStrategie[indice].nEvaluationPtsLaissesALaDefApresEcart += 15;
            }

            // 60 is added unless the petit is held or one of the two chelem patterns from the
            // oudler bonus is met. In those patterns a held Excuse raises the atout count needed
            // by one.
            if (!mPlayerStrategie[indice].hasPetit &&
                    (!mPlayerStrategie[indice].hasCardInAtout[0] ||
                            !mPlayerStrategie[indice].hasCardInAtout[1] ||
                            !mPlayerStrategie[indice].hasCardInAtout[2] ||
                            mPlayerStrategie[indice].numOfAtouts < 10 &&
                                    (mPlayerStrategie[indice].numOfAtouts < 9 || mPlayerStrategie[indice].hasExcuse)) &&
                    (!mPlayerStrategie[indice].hasCardInAtout[0] ||
                            !mPlayerStrategie[indice].hasCardInAtout[1] ||
                            !mPlayerStrategie[indice].hasCardInAtout[2] ||
                            !mPlayerStrategie[indice].hasCardInAtout[3] ||
                            mPlayerStrategie[indice].numOfAtouts < 9 &&
                                    (mPlayerStrategie[indice].numOfAtouts < 8 || mPlayerStrategie[indice].hasExcuse))) {

                mPlayerStrategie[indice].nEvaluationPtsLaissesALaDefApresEcart += 60;
            }

            if (nAtouts > nPortageL) {

                // Sure tricks beyond the runs counted in nPortageL cost 40/3 each, rounded down.
                // For example, 14 sure tricks against 4 runs give 10*40/3 = 133.
                mPlayerStrategie[indice].nEvaluationPtsLaissesALaDefApresEcart += (nAtouts - nPortageL) * 40 / 3;
            }

            for (j = 0; j < 4; j++) {

                // Adds, per colour still held, the expected honours and lengths lost to the
                // defence. Cards laid in the ecart are left out because the taker keeps them.
                if (mPlayerStrategie[indice].numOfCardsInCouleur[j] >= 1) {

                    if (mPlayerStrategie[indice].hasCardInCouleur[j][13]) {

                        if (mPlayerStrategie[indice].hasCardInCouleur[j][12]) {

                            if (mPlayerStrategie[indice].numOfCardsInCouleur[j] >= 3) {

                                if (!mPlayerStrategie[indice].isCardInEcart[j][11]) {

                                    mPlayerStrategie[indice].nEvaluationPtsLaissesALaDefApresEcart += 25;
                                }

                                if (!mPlayerStrategie[indice].isCardInEcart[j][10]) {

                                    mPlayerStrategie[indice].nEvaluationPtsLaissesALaDefApresEcart += 15;
                                }

                                mPlayerStrategie[indice].nEvaluationPtsLaissesALaDefApresEcart += 10;

                                // Each card beyond three in a king-queen colour adds 20. For
                                // example, 5 cards add 40.
                                if (mPlayerStrategie[indice].numOfCardsInCouleur[j] >= 4) {

                                    mPlayerStrategie[indice].nEvaluationPtsLaissesALaDefApresEcart +=
                                            (mPlayerStrategie[indice].numOfCardsInCouleur[j] - 3) * 20;
                                }
                            }

                        } else if (mPlayerStrategie[indice].numOfCardsInCouleur[j] >= 2) {

                            if (!mPlayerStrategie[indice].isCardInEcart[j][12]) {

                                mPlayerStrategie[indice].nEvaluationPtsLaissesALaDefApresEcart += 35;
                            }

                            if (!mPlayerStrategie[indice].isCardInEcart[j][11]) {

                                mPlayerStrategie[indice].nEvaluationPtsLaissesALaDefApresEcart += 25;
                            }

                            mPlayerStrategie[indice].nEvaluationPtsLaissesALaDefApresEcart += 10;

                            if (mPlayerStrategie[indice].numOfCardsInCouleur[j] >= 3) {

                                if (!mPlayerStrategie[indice].isCardInEcart[j][10]) {

                                    mPlayerStrategie[indice].nEvaluationPtsLaissesALaDefApresEcart += 15;
                                }

                                // Here the length term is (n-2)*20-5. For example, 4 cards give
                                // 35.
                                mPlayerStrategie[indice].nEvaluationPtsLaissesALaDefApresEcart +=
                                        (mPlayerStrategie[indice].numOfCardsInCouleur[j] - 2) * 20 - 5;
                            }
                        }

                    } else if (mPlayerStrategie[indice].hasCardInCouleur[j][12]) {

                        if (mPlayerStrategie[indice].hasCardInCouleur[j][11]) {

                            mPlayerStrategie[indice].nEvaluationPtsLaissesALaDefApresEcart += 45;

                            if (!mPlayerStrategie[indice].isCardInEcart[j][11]) {

                                mPlayerStrategie[indice].nEvaluationPtsLaissesALaDefApresEcart += 25;
                            }

                            if (!mPlayerStrategie[indice].isCardInEcart[j][10]) {

                                mPlayerStrategie[indice].nEvaluationPtsLaissesALaDefApresEcart += 15;
                            }

                            mPlayerStrategie[indice].nEvaluationPtsLaissesALaDefApresEcart +=
                                    (mPlayerStrategie[indice].numOfCardsInCouleur[j] - 1) * 20;

                        } else {

                            mPlayerStrategie[indice].nEvaluationPtsLaissesALaDefApresEcart += 45;

                            if (!mPlayerStrategie[indice].isCardInEcart[j][12]) {

                                mPlayerStrategie[indice].nEvaluationPtsLaissesALaDefApresEcart += 35;
                            }

                            if (!mPlayerStrategie[indice].isCardInEcart[j][10]) {

                                mPlayerStrategie[indice].nEvaluationPtsLaissesALaDefApresEcart += 15;
                            }

                            if (mPlayerStrategie[indice].numOfCardsInCouleur[j] >= 2) {

                                if (!mPlayerStrategie[indice].isCardInEcart[j][11]) {

                                    mPlayerStrategie[indice].nEvaluationPtsLaissesALaDefApresEcart += 25;
                                }

                                mPlayerStrategie[indice].nEvaluationPtsLaissesALaDefApresEcart +=
                                        (mPlayerStrategie[indice].numOfCardsInCouleur[j] - 1) * 20 - 5;
                            }
                        }

                    } else if (mPlayerStrategie[indice].hasCardInCouleur[j][11]) {

                        if (!mPlayerStrategie[indice].isCardInEcart[j][11]) {

                            mPlayerStrategie[indice].nEvaluationPtsLaissesALaDefApresEcart += 85;
                        }

                        if (mPlayerStrategie[indice].numOfCardsInCouleur[j] >= 2) {

                            // With the cavalier and two or more cards, the length term is
                            // (n-1)*20+30. For example, 3 cards give 70.
                            mPlayerStrategie[indice].nEvaluationPtsLaissesALaDefApresEcart +=
                                    (mPlayerStrategie[indice].numOfCardsInCouleur[j] - 1) * 20 + 30;
                        }

                    } else {

                        mPlayerStrategie[indice].nEvaluationPtsLaissesALaDefApresEcart += 45;

                        if (!mPlayerStrategie[indice].isCardInEcart[j][11]) {

                            mPlayerStrategie[indice].nEvaluationPtsLaissesALaDefApresEcart += 25;
                        }

                        if (!mPlayerStrategie[indice].isCardInEcart[j][10]) {

                            mPlayerStrategie[indice].nEvaluationPtsLaissesALaDefApresEcart += 15;
                        }

                        if (mPlayerStrategie[indice].numOfCardsInCouleur[j] >= 2) {

                            if (!mPlayerStrategie[indice].isCardInEcart[j][12]) {

                                mPlayerStrategie[indice].nEvaluationPtsLaissesALaDefApresEcart += 35;
                            }

                            mPlayerStrategie[indice].nEvaluationPtsLaissesALaDefApresEcart +=
                                    (mPlayerStrategie[indice].numOfCardsInCouleur[j] - 1) * 20 - 5;
                        }
                    }
                }
            }
        }

    }
}
