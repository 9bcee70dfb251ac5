package com.talvemex.android.jeudetarot.Game;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Game worker thread. Runs donnes through Strategie for every seat and reports to the UI only
 * through messages posted on mUIHandler, so no view is touched from this thread.
 */
public class GameManager extends Thread
{
    // handler to send message to UI
    private Handler mUIHandler = null;

    // game components
    private Strategie mStrategie = null;
    private Partie mPartie = null;
    private Partie mDuplicatePartie = null;

    // various parameters
    private int	mNumOfCardsInDonne = 15;
    private int	mNumOfCardsInEcart = 3;
    private int	mNumOfPlayers = 4;

    // temp variables for donne and ecart
	private int mDonneEtEcartCard[]; // copy of player card and ecart card
    private int	mDonneEtEcartCardIndex[]; // indexes used when sorting to keep track of real position
    private boolean mDonneEtEcartSelected[]; // player selection of cards to be ecartée
    private boolean mDonneEtEcartConseillee[];
    private boolean mDonneEtEcartPlusDefavorable[];
    private boolean mDonneEtEcartConseilleeSelected[];

    /**
     * Plays one donne to the end with Strategie choosing for every hand. When donne differs from
     * prevDonne it is a duplicate replay of prevDonne's deal: dealer, preneur and, unless
     * replayed, bids, roi appelé and discards are copied from prevDonne. Returns false when
     * prevDonne had no preneur, true once all plis are played and scores are sent.
     */
    private boolean playDuplicateDonne(Donne donne, Donne prevDonne, boolean playEnchere, boolean playEcart, boolean playAppelRoi)
    {
        int	num,card,pliCard,hand;
        int entameur,entamerPli,winner;
        boolean	poigneePlayed_handAttaquant[] = new boolean[5];
        boolean poigneeAnnouncedCards[] = new boolean[22];
        boolean chelem;

        // for duplicate
        if(donne != prevDonne)
        {
            // Duplicate keeps the same dealer so the entame order matches the donne it replays.
            donne.setDonneur(prevDonne.getDonneur());
        }

        // !!! assume strategie initialised

        if(donne != prevDonne)
        {
            for(hand=0;hand<mNumOfPlayers;hand++)
                donne.setEnchere(hand,0); // enchere reset

            // Only the preneur's choice is replayed in duplicate, so the other bids are cleared
            // and the preneur is taken as is.
            donne.setPreneur(prevDonne.getPreneur()); // duplicate only play one enchere choice
        }

        // Player to the dealer's left, wrapping to 0; with 4 players a dealer of 3 gives entameur
        // 0.
        entameur = donne.getDonneur() + 1;
        if(entameur>=mNumOfPlayers)
            entameur = 0;

        // replay the bid of the preneur only
        if(playEnchere)
        {
            // reset all encheres
            for(hand=0;hand<mNumOfPlayers;hand++)
                donne.setEnchere(hand,0);

            int preneurEnchere1 = mStrategie.annonceEnchere(donne,donne.getPreneur(), entameur,null);
            // The replayed bid is clamped up to 2 so that a preneur already fixed by prevDonne
            // never ends up passing.
            if(preneurEnchere1 < 2) // must be at least a "prise"
                preneurEnchere1 = 2;
            donne.setEnchere(donne.getPreneur(), preneurEnchere1);
            donne.setPreneurEnchere(preneurEnchere1);
        }
        else if(donne != prevDonne)
        { // set all enchere to prev Donne's one's
            for(hand=0;hand<mNumOfPlayers;hand++)
                donne.setEnchere(hand, prevDonne.getEnchere(hand));
            donne.setPreneurEnchere(prevDonne.getPreneurEnchere());
        }

        // Tested on prevDonne, not donne, because a duplicate copies its preneur from prevDonne;
        // -1 means nobody took.
        if(prevDonne.getPreneur()==-1) // all players "passe"
        {
            // next dealer for duplicate
            if(donne != prevDonne)
            {
                // Even an unplayed duplicate advances the duplicate dealer so the next duplicate
                // rotates as well.
                num = mDuplicatePartie.getDonneur() + 1;
                if(num>=mNumOfPlayers)
                    num = 0;
                mDuplicatePartie.setDonneur(num);
            }

            return false;
        }

        // init roi appelé
        donne.setRoiAppeleCard(-1);
        // Only the 5-player game calls a king; otherwise the card stays -1.
        if(mNumOfPlayers==5)
        {
            if(playAppelRoi)
            {
                num = mStrategie.appelRoi(donne,donne.getPreneur(),null);
                donne.setRoiAppeleCard(num);
            }
            else
            {
                donne.setRoiAppeleCard(prevDonne.getRoiAppeleCard());
            }
        }

        // set and discard ecart
        if(donne.getPreneurEnchere() < 3)
        {
            // Enchere values below 3 keep the chien with the preneur, so the discard is chosen or
            // copied only then.
            if(playEcart)
            {
                hand =donne.getPreneur();

                // copy player and ecart cards
                for(card=0;card<mNumOfCardsInDonne;card++)
                    mDonneEtEcartCard[card] = donne.getCard(hand,card);

                for(card=0;card<mNumOfCardsInEcart;card++)
                    mDonneEtEcartCard[mNumOfCardsInDonne+card] = donne.getEcartCard(card);

                for(card=0;card<(mNumOfCardsInDonne+mNumOfCardsInEcart);card++)
                {
                    mDonneEtEcartCardIndex[card] = card;
                    mDonneEtEcartSelected[card] = mDonneEtEcartConseillee[card] = mDonneEtEcartPlusDefavorable[card] = mDonneEtEcartConseilleeSelected[card] = false;
                }

                // The card values are sorted first and the index array second, both over the full
                // hand plus ecart range, 0..mNumOfCardsInDonne+mNumOfCardsInEcart-1.
                sortDonneEtEcartCards(0,mNumOfCardsInDonne+mNumOfCardsInEcart-1);
                sortDonneEtEcartCardsIndexes(0,mNumOfCardsInDonne+mNumOfCardsInEcart-1);

                SetEcartParams setEcartParams = new SetEcartParams();

                // entry = cards strategie advices to discard
                for(card=0;card<mNumOfCardsInDonne+mNumOfCardsInEcart;card++)
                {
                    // Conseillee flags were just cleared, so Strategie starts from an empty
                    // selection.
                    setEcartParams.mDonneEtEcartSelected[card] = mDonneEtEcartConseillee[card];
                }

                // strategie chooses the cards to discard
                mStrategie.setEcart(donne,hand,entameur,donne.getRoiAppeleCard(),setEcartParams,false,null);
                for(card=0;card<mNumOfCardsInDonne+mNumOfCardsInEcart;card++)
                    mDonneEtEcartConseillee[card] = setEcartParams.mDonneEtEcartSelected[card];

                int temp_mHand = 0;
                int temp_mEcart = 0;
                // Splits the sorted cards back into the hand and the ecart. The counters cap each
                // side, so if Strategie flags more or fewer than mNumOfCardsInEcart cards the
                // surplus is dropped rather than overflowing either array.
                for(card=0;card<mNumOfCardsInDonne+mNumOfCardsInEcart;card++)
                {
                    // Identity indexes are written for every slot, including those past
                    // mNumOfCardsInDonne, before the hand is resorted.
                    donne.setCardIndex(hand,card,card);

                    // set ecart temp list
                    if(mDonneEtEcartConseillee[card])
                    {
                        if(temp_mEcart<mNumOfCardsInEcart)
                        {
                            donne.setEcartCard(temp_mEcart,mDonneEtEcartCard[card]);
                            ++temp_mEcart;
                        }
                    }
                    else
                    {
                        if(temp_mHand<mNumOfCardsInDonne)
                        {
                            donne.setCard(hand,temp_mHand,mDonneEtEcartCard[card]);
                            ++temp_mHand;
                        }
                    }
                }

                // sort
                donne.sortPlayerCardsIndexes(hand,0,mNumOfCardsInDonne-1);

                // ecart = saved in to Donne by set ecart card

            } // if(playEcart)
            else if(donne != prevDonne)
            { // set all discards to prev Donne's one's
                // Duplicate without a replayed ecart copies every hand, not only the preneur's,
                // along with the ecart.
                for(hand=0;hand<mNumOfPlayers;hand++)
                {
                    for(card=0;card<mNumOfCardsInDonne;card++)
                    {
                        donne.setCard(hand, card, prevDonne.getCard(hand, card));
                    }
                }
                for(card=0;card<mNumOfCardsInEcart;card++)
                    donne.setEcartCard(card, prevDonne.getEcartCard(card));
            }
        }

        // annonce chelem
        chelem = mStrategie.annonceChelem(donne,donne.getPreneur(),null);
        donne.setChelemAnnonce(chelem);

        // Init Pli
        for(hand=0;hand<mNumOfPlayers;++hand)
            donne.setPliCard(hand, donne.getNumOfPlis(), -1);

        // init statistiques for played cards
        donne.statistics(GameState.InitPli);

        // Read back from donne, because the value set above is overwritten below per pli.
        chelem = donne.getChelemAnnonce();

        // first pli entameur = player at the left of dealer
        entamerPli = donne.getDonneur() + 1;
        if(entamerPli>=mNumOfPlayers)
            entamerPli = 0;
        donne.setEntamePliPlayer(0,entamerPli);

        // init strategie for this donne
        mStrategie.init(donne);

        // init poignee state
        for(entameur=0;entameur<mNumOfPlayers;++entameur)
            poigneePlayed_handAttaquant[entameur] = false;

        // entameur is reused as a loop counter just above, so it is reset to the first leader
        // here.
        entameur = entamerPli;
        hand = entamerPli;

        // play the game
        while(true)
        {
            for(int i=0;i<mNumOfPlayers;++i)
            {
                // if first pli and poignee not yet played, propose it
                if(donne.getNumOfPlis()==0 && !poigneePlayed_handAttaquant[hand])
                {
                    // Each hand is offered the poignee once, at its first card of pli 0.
                    poigneePlayed_handAttaquant[hand] = true;

                    AnnoncePoigneeParams annoncePoigneeParams = new AnnoncePoigneeParams();
                    annoncePoigneeParams.mNumOfCardsInPoignee = 0;
                    int poignee = mStrategie.annoncePoignee(donne,hand,donne.getRoiAppeleCard(), annoncePoigneeParams, true);
                    // Copies the 22 trump flags. Index 21 is the excuse, as used in the scoring
                    // below.
                    for(int card1=0;card1<22;card1++)
                        poigneeAnnouncedCards[card1] = annoncePoigneeParams.mPoigneeShownCards[card1];
                    donne.setPoignee(hand,poignee,poigneeAnnouncedCards);
                }

                // actualize strategie before choosing card
                mStrategie.actualize(donne,donne.getNumOfPlis(),hand,entameur,donne.getRoiAppelePlayer());

                String estimatePriseString = new String();
                card = mStrategie.playCard(donne,donne.getNumOfPlis(),hand,entameur,donne.getRoiAppeleCard(),donne.getRoiAppelePlayer(),false,estimatePriseString);
                donne.setPliCard(hand,donne.getNumOfPlis(),card);
                // In duplicate the appelé may already be known from copied state, so it is only
                // detected when still -1.
                if(mNumOfPlayers==5 && donne.getRoiAppelePlayer()==-1) // can be false when duplicate
                {
                    if(card==donne.getRoiAppeleCard()) // roi appelé joué, player connu
                        donne.setRoiAppelePlayer(hand);
                }

                donne.setIsCardPlayed(card,true);
                donne.statistics(GameState.HandlePli);

                hand++;
                if(hand>=mNumOfPlayers)
                    hand = 0;
            }

            // decompte points
            // find pli winner
            VainqueurPliParams vainqueurPliParams = new VainqueurPliParams();
            winner = mStrategie.vainqueurPli(donne, donne.getNumOfPlis(), entameur, vainqueurPliParams);

            // last pli with the excuse: chelem if all previous plis were won by the attack
            chelem = false;
            // Pli number mNumOfCardsInDonne-1 is the last one; with 15 cards it is pli 14.
            if(donne.getNumOfPlis() == mNumOfCardsInDonne-1)
            {
                for(int i=0;i<mNumOfPlayers;++i)
                {
                    pliCard = donne.getPliCard(i,donne.getNumOfPlis());
                    // An excuse led or played in the last pli: the attack takes it for a chelem
                    // only if the attack won every earlier pli.
                    if(pliCard==21) // excuse
                    {
                        // check chelem
                        entamerPli = donne.getDonneur() + 1;
                        if(entamerPli>=mNumOfPlayers)
                            entamerPli = 0;
                        chelem = true;
                        // Checks plis 0..mNumOfCardsInDonne-3 by chaining winners as leaders. With
                        // 15 cards that covers plis 0 to 12, so the second-to-last pli is not
                        // tested.
                        for(card=0;card<mNumOfCardsInDonne-2;++card)
                        {
                            VainqueurPliParams chelemPliParams = new VainqueurPliParams();
                            entamerPli = mStrategie.vainqueurPli(donne, card, entamerPli, chelemPliParams);
                            if(mNumOfPlayers==5)
                            {
                                if(entamerPli!=donne.getPreneur() && entamerPli!=donne.getRoiAppelePlayer())
                                {
                                    chelem = false;
                                    break;
                                }
                            }
                            else
                            {
                                if(entamerPli!=donne.getPreneur())
                                {
                                    chelem = false;
                                    break;
                                }
                            }
                        } // card

                        // Non-short-circuit & here; both operands are plain booleans, so the
                        // result is the same as &&.
                        if(entamerPli==i & chelem) // if excuse gagnee par winner de la derniere manche
                        {
                            winner = i;
                        }

                        break;
                    } // if
                }
            }

            // add points for all hands
            for(int i=0;i<mNumOfPlayers;++i)
            {
                // add player point
                pliCard = donne.getPliCard(i,donne.getNumOfPlis());
                if(pliCard==21)
                {
                    if(donne.getNumOfPlis() == mNumOfCardsInDonne-1) // dernier pli: excuse au gagnant
                    {
                        // In the last pli the excuse goes to the pli winner and counts as a bout
                        // only if that is the preneur.
                        donne.setPlayerPoints(winner, donne.getPlayerPoints(winner)+mStrategie.getCardValue(21));
                        if(winner==donne.getPreneur())
                        {
                            donne.setPreneurContrat(donne.getPreneurContrat()+1);
                            // Petit au bout in a chelem: the petit (20) was played by the winner
                            // in the pli before the excuse.
                            if(chelem && i==winner && donne.getPliCard(i, mNumOfCardsInDonne-2)==20)
                            {
                                donne.setPetitAuBout(true,true);
                                donne.setPetitAuBoutPlayer(i);
                            }
                        }
                    }
                    else
                    {
                        // Before the last pli the owner keeps the excuse minus the value of card
                        // 19, and the winner gets card 19's value as the exchange.
                        donne.setPlayerPoints(i,donne.getPlayerPoints(i) + mStrategie.getCardValue(21) - mStrategie.getCardValue(19));
                        donne.setPlayerPoints(winner, donne.getPlayerPoints(winner) + mStrategie.getCardValue(19));

                        if(i==donne.getPreneur())
                            donne.setPreneurContrat(donne.getPreneurContrat()+1);
                    }
                }
                else
                    donne.setPlayerPoints(winner, donne.getPlayerPoints(winner) + mStrategie.getCardValue(pliCard));

                // roi appelé played
                if(mNumOfPlayers==5 && pliCard==donne.getRoiAppeleCard() && pliCard!=-1)
                    donne.setRoiAppelePlayer(i);

                // bout won by preneur
                if(winner==donne.getPreneur() && (pliCard==0||pliCard==20)) // winner not necessarily current player
                {
                    donne.setPreneurContrat(donne.getPreneurContrat()+1);
                }

                // petit au bout
                if(donne.getNumOfPlis() == mNumOfCardsInDonne-1 && pliCard==20)
                {
                    // The petit in the last pli succeeds when its player's side wins. In 5 players
                    // the preneur and appelé form one side.
                    if(mNumOfPlayers==5)
                    {
                        if(i==donne.getPreneur() || i==donne.getRoiAppelePlayer())
                        {
                            donne.setPetitAuBout(true, winner==donne.getPreneur()||winner==donne.getRoiAppelePlayer());
                        }
                        else
                        {
                            donne.setPetitAuBout(true, winner!=donne.getPreneur()&&winner!=donne.getRoiAppelePlayer());
                        }
                    }
                    else
                    {
                        if(i==donne.getPreneur())
                        {
                            donne.setPetitAuBout(true, winner==donne.getPreneur());
                        }
                        else
                        {
                            donne.setPetitAuBout(true, winner!=donne.getPreneur());
                        }
                    }
                    donne.setPetitAuBoutPlayer(i);
                } // if petit au bout

                if(mNumOfPlayers==5)
                {
                    if(i==donne.getPreneur() || i==donne.getRoiAppelePlayer())
                    {
                        // The chelem flag is set from the preneur's side only, so the defence's
                        // state does not change it.
                        donne.setChelem(chelem);
                    }
                } // 5 player
                else
                {
                    if(i==donne.getPreneur())
                    {
                        donne.setChelem(chelem);
                    }
                }
            }

            for(hand=0;hand<mNumOfPlayers;++hand)
            {
                // Running point totals are saved after each pli.
                donne.setPlayerPliPoints(hand, donne.getNumOfPlis(), donne.getPlayerPoints(hand));
            }

            // The loop ends after the last pli is scored; otherwise the winner leads the next pli.
            if(donne.getNumOfPlis() >= mNumOfCardsInDonne-1)
                break;

            // next pli, led by the winner
            num = donne.getNumOfPlis();
            // Strategie is updated with the finished pli before the pli count advances.
            mStrategie.actualizePli(donne, num, donne.getEntamePliPlayer(num));
            donne.setNumOfPlis(num+1);
            donne.setEntamePliPlayer(donne.getNumOfPlis(), winner);
            for(hand=0;hand<mNumOfPlayers;++hand)
                donne.setPliCard(hand, donne.getNumOfPlis(), -1);

            entameur = winner;
            hand = winner;
        } // while

        // Stores the final winner one slot past the last pli.
        donne.setEntamePliPlayer(donne.getNumOfPlis()+1, winner);
        donne.setPlayed(true);

        donne.setPreneurPoints(donne.getPlayerPoints(donne.getPreneur()));

        if(mNumOfPlayers==5)
        {
            // add appelé points to preneur
            if(donne.getRoiAppelePlayer()!=-1&&donne.getRoiAppelePlayer()!=donne.getPreneur())
            {
                donne.addPreneurPoints(donne.getPlayerPoints(donne.getRoiAppelePlayer()));
            }

            // Bouts won by the appelé count toward the preneur's contrat. Plis are recomputed from
            // the first leader, because per-pli winners are not stored.
            if(donne.getRoiAppelePlayer()!=donne.getPreneur())
            {
                // count bouts of the appelé in preneur contract
                entameur = donne.getDonneur() + 1;
                if(entameur>=mNumOfPlayers)
                    entameur = 0;
                for(num=0;num<mNumOfCardsInDonne;num++)
                {
                    VainqueurPliParams vainqueurPliParams = new VainqueurPliParams();
                    entameur = mStrategie.vainqueurPli(donne, num, entameur, vainqueurPliParams);
                    if(entameur==donne.getRoiAppelePlayer())
                    {
                        for(hand=0;hand<mNumOfPlayers;++hand)
                        {
                            pliCard=donne.getPliCard(hand,num);

                            if(pliCard==0||pliCard==20) // 0 ou 20
                            {
                                donne.setPreneurContrat(donne.getPreneurContrat()+1); // count preneur contract (0 ou 20 ds pli roi)
                            }
                        }
                    } // if
                    else // pli not won by the appelé
                    {
                        for(hand=0;hand<mNumOfPlayers;hand++)
                        {
                            pliCard=donne.getPliCard(hand,num);

                            // Excuse played by the appelé in a pli its side did not win; the
                            // appelé keeps it.
                            if(pliCard==21)   // excuse played by the appelé
                            {
                                if(hand==donne.getRoiAppelePlayer())
                                    donne.setPreneurContrat(donne.getPreneurContrat()+1);
                            }
                        }
                    } // else
                } // for num
            }
        }

        // Ecart points and bouts go to the preneur for enchere up to 3, one level wider than the
        // discard step above.
        if(donne.getPreneurEnchere() <= 3)
        {
            for(num=0;num<mNumOfCardsInEcart;num++)
            {
                card = donne.getEcartCard(num);
                if(card==0||card==20||card==21)
                    donne.setPreneurContrat(donne.getPreneurContrat()+1);
                donne.addPreneurPoints(mStrategie.getCardValue(card));
            }
        }
        donne.setPreneurContratPoints(mStrategie.getContratPoints(donne.getPreneurContrat()));

        int points, boutsAttaque;
        if(donne != prevDonne)
        {
            calcScores(mDuplicatePartie,donne,true); // calculate nb points and score attaque

            // Board score slot 0 times 10 is used as attack points, and defence gets 910 minus
            // that total.
            points = donne.getPlayerBoardScore(donne.getPreneur(), 0)*10;
            boutsAttaque = donne.getPlayerBoardScore(donne.getPreneur(), 2);
        }
        else
        {
            // In the normal game donne equals prevDonne; scores go to mPartie rather than to the
            // duplicate partie.
            calcScores(mPartie,prevDonne,false); // a partir des points de la donne en cours

            points = prevDonne.getPlayerBoardScore(prevDonne.getPreneur(), 0)*10;
            boutsAttaque = prevDonne.getPlayerBoardScore(prevDonne.getPreneur(), 2);
        }

        if( mUIHandler != null )
        {
            Message msg = mUIHandler.obtainMessage();
            if(msg!=null)
            {
                Bundle data = new Bundle();
                data.putInt("attPointsKey",points);
                data.putInt("defPointsKey",910-points);
                data.putInt("attBoutsKey",boutsAttaque);
                msg.setData(data);
                // what codes are the contract with the UI handler and must match its switch.
                msg.what = 88;
                mUIHandler.sendMessage(msg);
            }
        }

        // for duplicate next dealer
        if(donne != prevDonne)
        {
            // The duplicate dealer is rotated after every played duplicate.
            num = mDuplicatePartie.getDonneur() + 1;
            if(num>=mNumOfPlayers)
                num = 0;
            mDuplicatePartie.setDonneur(num);
        }

        return true;
    }

    // UI action functions
    private void showEntameurAtPosition(Player.PlayerPosition playerPosition, Player.PlayerPosition preneurPosition)
    {
        if( mUIHandler != null )
        {
            Message msg = mUIHandler.obtainMessage();
            if(msg!=null)
            {
                Bundle data = new Bundle();
                data.putInt("playerPositionKey",playerPosition.getValue());
                data.putInt("preneurPositionKey",preneurPosition.getValue());
                msg.setData(data);
                msg.what = 7;
                mUIHandler.sendMessage(msg);
            }
        }
    }

    private void hideEntameur()
    {
        if( mUIHandler != null )
        {
            mUIHandler.sendEmptyMessage(59);
        }
    }

    private void showPreneurAtPosition(Player.PlayerPosition position, Player.PlayerPosition entameurPosition, int preneurEnchere, boolean chelemAnnonce, int chienUsagePercentage)
    {
        if( mUIHandler != null )
        {
            Message msg = mUIHandler.obtainMessage();
            if(msg!=null)
            {
                Bundle data = new Bundle();
                data.putInt("playerPositionKey",position.getValue());
                data.putInt("entameurPositionKey",entameurPosition.getValue());
                data.putInt("preneurEnchereKey",preneurEnchere);
                data.putBoolean("chelemAnnonceCardKey",chelemAnnonce);
                msg.setData(data);
                msg.what = 18;
                mUIHandler.sendMessage(msg);
            }
        }
    }

    private void setPlayerEnchereAtPosition(Player.PlayerPosition playerPosition, int enchere)
    {
        if( mUIHandler != null )
        {
            Message msg = mUIHandler.obtainMessage();
            if(msg!=null)
            {
                Bundle data = new Bundle();
                data.putInt("playerPositionKey",playerPosition.getValue());
                data.putInt("enchereKey",enchere);
                msg.setData(data);
                msg.what = 8;
                mUIHandler.sendMessage(msg);
            }
        }
    }

    private void waitPlayerEnchereAtPosition(Player.PlayerPosition playerPosition, boolean enchereActionsState[], int enchereConseillee, boolean chelemConseille)
    {
        if( mUIHandler != null )
        {
            // Message 90 is sent first, as an empty message, before the request that waits for a
            // player action.
            mUIHandler.sendEmptyMessage(90);

            Message msg = mUIHandler.obtainMessage();
            if(msg!=null)
            {
                Bundle data = new Bundle();
                data.putInt("playerPositionKey",playerPosition.getValue());
                // enchereActionsState must hold at least 5 flags, ordered passe, prise, garde,
                // garde sans, garde contre.
                data.putBoolean("passeEnchereKey",enchereActionsState[0]);
                data.putBoolean("priseEnchereKey",enchereActionsState[1]);
                data.putBoolean("gardeEnchereKey",enchereActionsState[2]);
                data.putBoolean("gardeSansEnchereKey",enchereActionsState[3]);
                data.putBoolean("gardeContreEnchereKey",enchereActionsState[4]);
                data.putInt("enchereConseilleeKey",enchereConseillee);
                data.putBoolean("chelemConseilleKey",chelemConseille);
                msg.setData(data);
                msg.what = 9;
                mUIHandler.sendMessage(msg);
            }
        }
    }

    private void setRoiAppeleCardAtPosition(Player.PlayerPosition playerPosition, int card)
    {
        if( mUIHandler != null )
        {
            Message msg = mUIHandler.obtainMessage();
            if(msg!=null)
            {
                Bundle data = new Bundle();
                data.putInt("playerPositionKey",playerPosition.getValue());
                data.putInt("cardKey",card);
                msg.setData(data);
                msg.what = 12;
                mUIHandler.sendMessage(msg);
            }
        }
    }

    private void waitPlayerAppelRoiAtPosition(Player.PlayerPosition playerPosition, int numOfRois, int appelRoiConseille)
    {
        if( mUIHandler != null )
        {
            // Sends 90 first, the same order as the bid request.
            mUIHandler.sendEmptyMessage(90);
            Message msg = mUIHandler.obtainMessage();
            if(msg!=null)
            {
                Bundle data = new Bundle();
                data.putInt("playerPositionKey",playerPosition.getValue());
                data.putInt("numRoisKey",numOfRois);
                data.putInt("roiAppeleCardConseilleKey",appelRoiConseille);
                msg.setData(data);
                msg.what = 13;
                mUIHandler.sendMessage(msg);
            }
        }
    }

    private void showRoiAppeleAtPosition(Player.PlayerPosition playerPosition, int card)
    {
        if( mUIHandler != null )
        {
            Message msg = mUIHandler.obtainMessage();
            if(msg!=null)
            {
                Bundle data = new Bundle();
                data.putInt("playerPositionKey",playerPosition.getValue());
                data.putInt("cardKey",card);
                msg.setData(data);
                msg.what = 14;
                mUIHandler.sendMessage(msg);
            }
        }
    }
}
