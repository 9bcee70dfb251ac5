package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;

/**
 * Card-choice helpers for one player (mPlayer). Each play... method returns a card index, or -1
 * when it finds no card, so callers can chain fallbacks.
 */
public class Strategie
    extends BaseStrategie
    implements Serializable {

  /**
   * Returns the lowest card of the suit only when its value is 5; any other lowest card, or none,
   * gives -1.
   */
  private int playPlusBasseCouleurNonHonneurCard(int couleur) {
    int card = playPlusBasseCouleurCard(couleur);
    if (card != -1 && mCardValue[card] == 5) {
      return card;
    }
    return -1;
  }

  /**
   * Walks down from the top rank, skipping played cards and, for a defender below bid 3, cards in
   * the discard. It stops at the first remaining card the player lacks, so the result is the
   * lowest card of the unbroken run held from the top.
   */
  private int playPlusBasseCouleurMaitreCard(int couleur) {
    int returnJouer = -1;

    // Without mastery in the suit the loop is skipped and -1 comes back.
    if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur]) {
      for (int rang = 14; rang >= 1; rang--) {
        int card = honneurCard(couleur, 45) + 14 - rang;
        // Les cartes de l'écart ne comptent que pour l'attaque en Petite ou Pousse
        if (!mDonne.getIsCardPlayed(card) &&
            (mPlayerStrategie[mPlayer].joueurType[mPlayer] != 0 ||
             mDonne.getPreneurEnchere() >= 3 ||
             !hasEcartGotCard(card))) {
          // A gap in the run ends the search; returnJouer stays -1 if even the top remaining card
          // is missing.
          if (!hasPlayerGotCard(card)) {
            return returnJouer;
          }
          returnJouer = card;
        }
      }
    }
    return returnJouer;
  }

  /**
   * Returns the lowest card of the held run that ends at plusHauteCard, or -1 when that card is
   * not held or already played.
   */
  private int playPlusBasseSequenceCouleurCard(int couleur, int plusHauteCard) {
    int card;

    if (hasPlayerGotCard(plusHauteCard) && !mDonne.getIsCardPlayed(plusHauteCard)) {
      int dernièreTrouvéPasÉcarté = plusHauteCard;
      for (int index = 0; index < 14; index++) {
        card = honneurCard(couleur, 45) + index;
        if (cardRang(card) <= cardRang(plusHauteCard) &&
            !mDonne.getIsCardPlayed(card) &&
            (mPlayerStrategie[mPlayer].joueurType[mPlayer] != 0 ||
             mDonne.getPreneurEnchere() >= 3 ||
             !hasEcartGotCard(card))) {
          // The first live card not held breaks the run, so the last held card found is returned.
          if (!hasPlayerGotCard(card)) {
            return dernièreTrouvéPasÉcarté;
          }
          dernièreTrouvéPasÉcarté = card;
        } // if
      } // For
      return dernièreTrouvéPasÉcarté;
    }
    return -1;
  }

  /**
   * Returns 21 only while the player has it and it is still unplayed.
   */
  private int playExcuseCard() {
    // 21 : l'Excuse
    if (mPlayerStrategie[mPlayer].hasExcuse) {
      if (!mDonne.getIsCardPlayed(21)) {
        return 21;
      }
    }
    return -1;
  }

  /**
   * Leads the highest card of the first mastered suit, in suit order 0 to 3, that no opponent is
   * known to ruff, or any mastered suit once opponents have no trumps left.
   */
  private int playCouleurMaitre() {
    for (int i = 0; i < 4; i++) {
      if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[i]) {
        if (mPlayerStrategie[mPlayer].adversaireCoupe[i] ==
            false ||
            mPlayerStrategie[mPlayer].isAdversaireAtoutsEpuises ==
            true) {
          int card = playPlusHauteCouleurCard(i);
          if (card != -1) {
            return card;
          }
        }
      }
    }

    return -1;
  }

  /**
   * Decides whether to lead trumps to draw the opponents' trumps. majorThan raises the number of
   * master trumps needed. Returns the trump to lead, or -1.
   */
  private int playAttaqueControleAtoutCard(int majorThan) {
    if (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == 0 ||
        mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises) {
      return -1;
    }

    int numOfAtoutsCardsDehors = mPlayerStrategie[mPlayer].
                                 numOfAtoutsCardsDehors;
    // L'Excuse (21) encore dehors
    if (! (mPlayerStrategie[mPlayer].hasExcuse) &&
        !mDonne.getIsCardPlayed(21)) {
      numOfAtoutsCardsDehors += 1;
    }
    // From bid 3 upward one card fewer is counted outside; HasGoodChanceToBeMaitreEnAtout makes
    // the same adjustment.
    if (mDonne.getPreneurEnchere() >= 3) {
      numOfAtoutsCardsDehors -= 1;
    }

    if (numOfAtoutsCardsDehors == 0) {
      return -1;
    }

    // Only opponents (joueurType 2) who may still hold trumps are counted. A value other than -1
    // in nePeutPasMonterSurAtout marks one who could not go over a trump; 8 or more counts as
    // high.
    int numOfRemainingAdversaries = 0;
    int numOfAdversairesNePeutPasMonter = 0;
    int numOfAdversairesNePeutPasMonterHaut = 0;

    // Adversaires ayant encore des Atouts
    for (int i = 0; i < mNumOfPlayers; i++) {
      if (mPlayerStrategie[mPlayer].joueurType[i] == 2 &&
          mPlayerStrategie[mPlayer].isAtoutsEpuises[i] == false) {
        numOfRemainingAdversaries++;

        if (mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[i] != -1) {
          numOfAdversairesNePeutPasMonter++;
          if (mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[i] >= 8) {
            numOfAdversairesNePeutPasMonterHaut++;
          }
        }
      }
    }

    // With no opponent still holding trumps there is nothing to draw, and this also keeps the
    // division below from dividing by zero.
    if (numOfRemainingAdversaries <= 0) {
      return -1;
    }

    // Nombre d'Atouts maîtres nécessaires pour faire tomber les Atouts adverses
    int numOfAtoutsCibleMaximum = 3;
    // Integer division: 5 trumps outside against 2 opponents gives 2 each.
    int numOfAtoutsParAdversaire = numOfAtoutsCardsDehors / numOfRemainingAdversaries;
    // With one trump or fewer per opponent, the target is set case by case from the count outside
    // and the opponent count. With 3 opponents and 5 trumps outside it keeps its default of 3.
    if (numOfAtoutsParAdversaire <= 1) {
      if (numOfRemainingAdversaries == 2) {
        if (numOfAtoutsCardsDehors == 2
            ? numOfAdversairesNePeutPasMonter <= 0 ||
              numOfPlayerAtoutCards(mDonne, mPlayer) >= 3
            : numOfAtoutsCardsDehors % numOfRemainingAdversaries < 1 &&
              numOfAdversairesNePeutPasMonter <= 0) {
          numOfAtoutsCibleMaximum = numOfAtoutsParAdversaire;
        }
        else {
          numOfAtoutsCibleMaximum = numOfAtoutsParAdversaire + 1;
        }
      }
      else if (numOfRemainingAdversaries == 3) {
        if (numOfAtoutsCardsDehors == 2) {
          numOfAtoutsCibleMaximum = 1;
        }
        else if (numOfAtoutsCardsDehors != 5) {
          numOfAtoutsCibleMaximum = 2;
        }
      }
      else if (numOfAtoutsCardsDehors % numOfRemainingAdversaries < 1 &&
               numOfAdversairesNePeutPasMonter <= 0) {
        numOfAtoutsCibleMaximum = numOfAtoutsParAdversaire;
      }
      else {
        numOfAtoutsCibleMaximum = numOfAtoutsParAdversaire + 1;
      }
    }
    else {
      // A remainder above 1, or a long share (2 opponents at 3 or more, 3 opponents at 2 or more),
      // needs one more round. From 3 rounds upward, each opponent who could not go high adds one
      // more.
      if (numOfAtoutsCardsDehors % numOfRemainingAdversaries > 1 ||
          (numOfRemainingAdversaries == 2 && numOfAtoutsParAdversaire >= 3) ||
          (numOfRemainingAdversaries == 3 && numOfAtoutsParAdversaire >= 2)) {
        numOfAtoutsParAdversaire++;
      }
      if (numOfAtoutsParAdversaire >= 3) {
        numOfAtoutsCibleMaximum = numOfAtoutsParAdversaire + numOfAdversairesNePeutPasMonterHaut;
      }
      else {
        numOfAtoutsCibleMaximum = numOfAtoutsParAdversaire;
      }
    }

    // Sans compter le Petit (20)
    int numOfPlayerAtoutCards = numOfPlayerAtoutCards(mDonne, mPlayer);
    // The Petit is taken out of the trump count here and added back below only when the gap is 2
    // or more.
    if (mPlayerStrategie[mPlayer].hasPetit && !mDonne.getIsCardPlayed(20)) {
      numOfPlayerAtoutCards--;
    }

    // A run of master trumps long enough to cover every round plus majorThan: lead from the bottom
    // of that run.
    if (mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres >=
        numOfAtoutsCibleMaximum + majorThan) {
      // Just play the Atout
      int card = playPlusHautAtoutCard();
      if (card != -1) {
        return playAtoutSequenceInferieurCard(card);
      }
    }

    // Atouts manquants avant la première carte tenue après un trou
    int wCheckMaitresContreSuite = 0;
    int wCheckMaitresContreSuite0 = 0;
    int wCheckMaitresContreSuite1 = 0;
    int wCheckMaitresContreSuite2 = 0;

    for (int i = 0; i <= 20; i++) { // Compter aussi le Petit
      if (!mDonne.getIsCardPlayed(i)) {
        if (!hasPlayerGotCard(i)) { // Pas obtenu Atout
          if (wCheckMaitresContreSuite0 != 0) {
            // At most 2 trumps missing, the run plus the held trumps beyond it outnumbering them,
            // and enough trumps for the target plus the missing ones.
            if (mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres + wCheckMaitresContreSuite2 > wCheckMaitresContreSuite1 &&
                wCheckMaitresContreSuite1 <= 2 &&
                (wCheckMaitresContreSuite1 >= 2 &&
                 mPlayerStrategie[mPlayer].hasPetit &&
                 !mDonne.getIsCardPlayed(20) ? numOfPlayerAtoutCards + 1 : numOfPlayerAtoutCards) >=
                numOfAtoutsCibleMaximum + wCheckMaitresContreSuite1 + majorThan) {
              int suiteJusqueCarte2 = playPlusHautAtoutCard();
              if (suiteJusqueCarte2 != -1) {
                // Steps down the sequence one trump per master trump plus each missing trump.
                // Reaching -1, or 20 or above (the Petit), aborts with -1.
                for (int j = 0;
                     j < mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres + wCheckMaitresContreSuite1; j++) {
                  suiteJusqueCarte2 = playAtoutInferieurCard(suiteJusqueCarte2);
                  if (suiteJusqueCarte2 == -1 || suiteJusqueCarte2 >= 20) {
                    return -1;
                  }
                }
              }
              return suiteJusqueCarte2;
            }
            return -1;
          }
          wCheckMaitresContreSuite1++;
          wCheckMaitresContreSuite = 1;
        }
        else if (wCheckMaitresContreSuite != 0) {
          wCheckMaitresContreSuite2++;
          wCheckMaitresContreSuite0 = 1;
        } // if
      }
    } // For i

    return -1;
  }

  /**
   * Picks the card that gives away least. When leading: the lowest card of the first suit that has
   * one, then the Excuse, then the highest trump. On a trump lead: the highest trump, then the
   * Excuse, then the lowest card of any suit. On a suit lead: follow low, then trump high, then
   * the Excuse, then discard low. The final fallback is the lowest card of all.
   */
  private int playCardPlusDefavorable() {
    int i;

    if (mPlayer == mEntamePlayer) {
      for (i = 0; i < 4; i++) { // Toutes couleurs une par une
        int card = playPlusBasseCouleurCard(i);
        if (card != -1) {
          return card;
        }
      }
      int card = playExcuseCard();
      if (card != -1) {
        return card;
      }
      else {
        card = playPlusHautAtoutCard();
        if (card != -1) {
          return card;
        }
      }
    }
    else if (isAtoutCard(mEntameCard) == true) {
      int card = playPlusHautAtoutCard();
      if (card != -1) {
        return card;
      }
      else {
        card = playExcuseCard();
        if (card != -1) {
          return card;
        }
        else {
          for (i = 0; i < 4; i++) { // Toutes les couleurs une par une
            card = playPlusBasseCouleurCard(i);
            if (card != -1) {
              return card;
            }
          } // For i
        } // If excuse
      } // If pas d'Atout
    }
    else {
      int card = playPlusBasseCouleurCard(cardCouleur(mEntameCard));
      if (card != -1) {
        return card;
      }
      else {
        card = playPlusHautAtoutCard();
        if (card != -1) {
          return card;
        }
        else {
          card = playExcuseCard();
          if (card != -1) {
            return card;
          }
          else {
            for (i = 0; i < 4; i++) { // Toutes les couleurs une par une
              card = playPlusBasseCouleurCard(i);
              if (card != -1) {
                return card;
              }
            } // For i
          } // if excuse
        } // if Atout possible
      } // if Suiveur...
    } // if 1er joueur ou suiveur...

    return playPlusBasseCard();
  }

  /**
   * Same trump-count estimate as playAttaqueControleAtoutCard, with slightly different share
   * rules. It returns true when the master run reaches the needed count plus marge0 and the trumps
   * held, Petit excluded, reach it plus margeSécu.
   */
  private boolean HasGoodChanceToBeMaitreEnAtout(int margeSécu,
                                                 int marge0,
                                                 boolean atoutsControlesJusqueCarte2) {
    if (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == 0) {
      return true;
    }

    if (mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises) {
      return true;
    }

    int numOfAtoutsCardsDehors = mPlayerStrategie[mPlayer].
        numOfAtoutsCardsDehors;
    // L'Excuse (21) encore dehors
    if (! (mPlayerStrategie[mPlayer].hasExcuse) &&
        !mDonne.getIsCardPlayed(21)) {
      numOfAtoutsCardsDehors += 1;
    }
    if (mDonne.getPreneurEnchere() >= 3) {
      numOfAtoutsCardsDehors -= 1;
    }

    if (numOfAtoutsCardsDehors == 0) {
      return true;
    }

    int numOfRemainingAdversaries = 0;
    int numOfAdversairesNePeutPasMonter = 0;
    int numOfAdversairesNePeutPasMonterHaut = 0;

    for (int i = 0; i < mNumOfPlayers; i++) {
      if (mPlayerStrategie[mPlayer].joueurType[i] == 2 &&
          !mPlayerStrategie[mPlayer].isAtoutsEpuises[i]) {

        numOfRemainingAdversaries++;

        if (mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[i] != -1) {
          numOfAdversairesNePeutPasMonter++;
          if (mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[i] >= 8) {
            numOfAdversairesNePeutPasMonterHaut++;
          }
        }
      }
    } // For i

    // Unlike the zero-trumps-outside cases, having no active opponent returns false here.
    if (numOfRemainingAdversaries <= 0) {
      return false;
    }

    int numOfAtoutsNecessaires = 3;
    int numOfAtoutsParAdversaire = numOfAtoutsCardsDehors / numOfRemainingAdversaries;
    if (numOfAtoutsParAdversaire <= 1) {
      if (numOfRemainingAdversaries == 2) {
        if (numOfAtoutsCardsDehors == 2
            ? numOfAdversairesNePeutPasMonterHaut <= 0 ||
              numOfPlayerAtoutCards(mDonne, mPlayer) >= 3
            : numOfAtoutsCardsDehors % numOfRemainingAdversaries < 1 &&
              numOfAdversairesNePeutPasMonter <= 0) {
          numOfAtoutsNecessaires = numOfAtoutsParAdversaire;
        }
        else {
          numOfAtoutsNecessaires = numOfAtoutsParAdversaire + 1;
        }
      }
      else if (numOfRemainingAdversaries == 3) {
        if (numOfAtoutsCardsDehors == 2) {
          numOfAtoutsNecessaires = 1;
        }
        else if (numOfAtoutsCardsDehors != 5) {
          numOfAtoutsNecessaires = 2;
        }
      }
      else if (numOfAtoutsCardsDehors % numOfRemainingAdversaries < 1 &&
               numOfAdversairesNePeutPasMonter <= 0) {
        numOfAtoutsNecessaires = numOfAtoutsParAdversaire;
      }
      else {
        numOfAtoutsNecessaires = numOfAtoutsParAdversaire + 1;
      }
    }
    else {
      if (numOfAtoutsCardsDehors % numOfRemainingAdversaries > 1) {
        numOfAtoutsParAdversaire++;
      }
      else if (numOfRemainingAdversaries == 3) {
        if (numOfAtoutsParAdversaire >= 2) {
          numOfAtoutsParAdversaire++;
        }
        // With 3 opponents, the count outside is mapped to a fixed number of rounds; for example,
        // 10 to 12 trumps give 5. This replaces the increment just above.
        switch (numOfAtoutsCardsDehors) {
          case 6:
          case 7:
            numOfAtoutsParAdversaire = 3;
            break;
          case 8:
          case 9:
            numOfAtoutsParAdversaire = 4;
            break;
          case 10:
          case 11:
          case 12:
            numOfAtoutsParAdversaire = 5;
            break;
          case 13:
          case 14:
          case 15:
            numOfAtoutsParAdversaire = 6;
            break;
          case 16:
            numOfAtoutsParAdversaire = 7;
            break;
          default:
            break;
        } // End Switch
      }
      else if (numOfRemainingAdversaries == 2) {
        if (numOfAtoutsCardsDehors == 3 || numOfAtoutsCardsDehors == 4) {
          numOfAtoutsParAdversaire = 2;
        }
        else if (numOfAtoutsCardsDehors == 5) {
          numOfAtoutsParAdversaire = 3;
        }
        else if (numOfAtoutsParAdversaire >= 3) {
          numOfAtoutsParAdversaire++;
        }
      }
      if (numOfAtoutsParAdversaire >= 3) {
        numOfAtoutsNecessaires = numOfAtoutsParAdversaire + numOfAdversairesNePeutPasMonterHaut;
      }
      else {
        numOfAtoutsNecessaires = numOfAtoutsParAdversaire;
      }
    }

    // Sans compter le Petit (20)
    int numOfPlayerAtoutCards = numOfPlayerAtoutCards(mDonne, mPlayer);
    if (mPlayerStrategie[mPlayer].hasPetit && !mDonne.getIsCardPlayed(20)) {
      numOfPlayerAtoutCards--;
    }

    if (mPlayerStrategie[mPlayer].
        numOfSuiteAtoutsMaitres >= numOfAtoutsNecessaires + marge0 &&
        numOfPlayerAtoutCards >= numOfAtoutsNecessaires + margeSécu) {
      return true;
    }

    // The fallback accepts a run broken by one hole, with the same test as the lead decision,
    // using margeSécu in place of majorThan.
    if (atoutsControlesJusqueCarte2) {
      int wCheckMaitresContreSuite = 0;
      int wCheckMaitresContreSuite0 = 0;
      int wCheckMaitresContreSuite1 = 0;
      int wCheckMaitresContreSuite2 = 0;

      for (int i = 0; i <= 20; i++) { // Compter aussi le Petit
        if (!mDonne.getIsCardPlayed(i)) {
          if (!hasPlayerGotCard(i)) { // Pas obtenu Atout
            if (wCheckMaitresContreSuite0 != 0) {
              return mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres +
                     wCheckMaitresContreSuite2 > wCheckMaitresContreSuite1 &&
                     wCheckMaitresContreSuite1 <= 2 &&
                     (wCheckMaitresContreSuite1 >= 2 &&
                      mPlayerStrategie[mPlayer].hasPetit &&
                      !mDonne.getIsCardPlayed(20) ? numOfPlayerAtoutCards + 1 : numOfPlayerAtoutCards) >=
                     numOfAtoutsNecessaires + wCheckMaitresContreSuite1 + margeSécu;
            }
            wCheckMaitresContreSuite1++;
            wCheckMaitresContreSuite = 1;
          }
          else if (wCheckMaitresContreSuite != 0) {
            wCheckMaitresContreSuite2++;
            wCheckMaitresContreSuite0 = 1;
          } // if
        }
      } // for i
    }
    return false;
  }

  /**
   * True when nothing of the suit is outside, the player has none of it, or no opponent who still
   * follows the suit is left. Otherwise it compares the master run against the rounds needed to
   * clear the suit plus margeSécu.
   */
  private boolean HasGoodChanceToBeMaitreDansLaCouleur(int couleur,
      int margeSécu) {
    if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[couleur] == 0) {
      return true;
    }

    if (numOfPlayerCardsInCouleur(couleur) == 0) {
      return true;
    }

    if (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur]) {
       return false;
    }

    int numOfAdversaires = 0;
    for (int i = 0; i < mNumOfPlayers; i++) {
      if (mPlayerStrategie[mPlayer].joueurType[i] == 2) {
        if (mPlayerStrategie[mPlayer].playerCoupe[couleur][i] == false) {
          numOfAdversaires++;
        }
      }
    } // For i

    if (numOfAdversaires == 0) {
      return true;
    }

    int numOfCouleursNecessaires = 2;
    // For example, 7 cards outside against 2 opponents gives 3 each with remainder 1. With 2
    // opponents and a share of 3, that needs 4 rounds.
    int numOfCardsParAdversaire = mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[couleur] /
                                  numOfAdversaires;
    if (numOfCardsParAdversaire > 1) {
      if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[couleur] %
          numOfAdversaires > 1) {
        numOfCouleursNecessaires = numOfCardsParAdversaire + 1;
      }
      else if ( (numOfAdversaires == 2 && numOfCardsParAdversaire >= 3) ||
               (numOfAdversaires == 3 && numOfCardsParAdversaire >= 2)) {
        numOfCouleursNecessaires = numOfCardsParAdversaire + 1;
      }
      else {
        numOfCouleursNecessaires = numOfCardsParAdversaire;
      }
    }
    else {
      if (numOfAdversaires == 3) {
        switch (mPlayerStrategie[mPlayer].
                numOfCardsInCouleurDehors[couleur]) {

          case 2:
            numOfCouleursNecessaires = 1;
            break;
          case 5:
            numOfCouleursNecessaires = 3;
            break;
        }
      }
      else {
        if (numOfCardsParAdversaire % numOfAdversaires < 1) {
          numOfCouleursNecessaires = numOfCardsParAdversaire;
        }
        else {
          numOfCouleursNecessaires = numOfCardsParAdversaire + 1;
        }
      }
    }

    return mPlayerStrategie[mPlayer].
        numOfSuiteMaitresDansLaCouleur[couleur] >=
           numOfCouleursNecessaires + margeSécu;
  }

  /**
   * Applies a similar clearance test to every suit that is still live and held, and fails on the
   * first suit that falls short. The rounding of the share differs in detail from
   * HasGoodChanceToBeMaitreDansLaCouleur.
   */
  private boolean hasGoodChanceToBeMaitreDansLesCouleurs(int margeSécu) {

      for (int wCouleur = 0; wCouleur < 4; wCouleur++) {
        if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[wCouleur] == 0) {
          continue;
        }

        if (numOfPlayerCardsInCouleur(wCouleur) == 0) {
          continue;
        }

        if (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[wCouleur]) {
          return false;
        }

        int wAdversaires = 0;
        for (int i = 0; i < mNumOfPlayers; i++) {
          if (mPlayerStrategie[mPlayer].joueurType[i] == 2) {
            if (mPlayerStrategie[mPlayer].playerCoupe[wCouleur][i] == false) {
              wAdversaires++;
            }
          }
        } // For i

        if (wAdversaires == 0) {
          continue;
        }

        int numOfCouleursNecessaires = mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[wCouleur] /
                                       wAdversaires;
        if (numOfCouleursNecessaires > 1) {
          if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[wCouleur] %
              wAdversaires > 1) {

            numOfCouleursNecessaires++;
          }
          else {
            if ( (numOfCouleursNecessaires >= 3 &&
                  wAdversaires == 2) ||
                (numOfCouleursNecessaires >= 2 && wAdversaires == 3)) {

              numOfCouleursNecessaires++;
            }
          }
        }
        else {
          // Here the share is at most 1, so any nonzero remainder modulo the opponent count adds
          // one round.
          if (numOfCouleursNecessaires % wAdversaires >= 1) {
            numOfCouleursNecessaires++;
          }
        }

        if (mPlayerStrategie[mPlayer].
            numOfSuiteMaitresDansLaCouleur[wCouleur] <
            numOfCouleursNecessaires + margeSécu) {
          return false;
        }

      } // for wCouleur

    return true;
  }

  /**
   * Rebuilds what this player can infer about the taker's hand. Unplayed cards of the taker's
   * shown poignée are known to be held; cards shown by opponents are excluded. Remaining slots up
   * to the taker's card count are -1, meaning unknown. Both counters are reset first because the
   * arrays are refilled from index 0.
   */
  private void reconstitutionMainDuPreneur() {
    mPlayerStrategie[mPlayer].wPreneurRemainingNumOfCards = 0;
    mPlayerStrategie[mPlayer].wPreneurExcludedRemainingNumOfCards = 0;

    // Pour chaque joueur ayant montré une poignée...
    for (int i = 0; i < mNumOfPlayers; i++) {
      if (mDonne.getPoignee(i) >= 0) {
        if (mPlayerStrategie[mPlayer].joueurType[i] == 0) {

          // Chaque carte de la poignée du preneur non encore jouée
          for (int wCard = 0; wCard <= 21; wCard++) {
            if (mDonne.hasPoigneeGotCard(i, wCard)) {
              if (!mDonne.getIsCardPlayed(wCard)) {

                // Sûrement dans sa main
                mPlayerStrategie[mPlayer].cPreneurRemainingCards[
                    mPlayerStrategie[mPlayer].wPreneurRemainingNumOfCards++] = wCard;
              }
            }
          } // For wCard
          // Excuse (21) montrée dans la poignée
          if (mDonne.hasPoigneeGotCard(i, 21)) {
            for (int wCard = 0; wCard <= 20; wCard++) {
              if (!mDonne.hasPoigneeGotCard(i, wCard)) {
                if (!mDonne.getIsCardPlayed(wCard)) {

                  // Sûrement pas dans sa main
                  mPlayerStrategie[mPlayer].cPreneurExcludedRemainingCards[
                      mPlayerStrategie[mPlayer].wPreneurExcludedRemainingNumOfCards++] = wCard;
                }
              }
            } // For wCard
          }
        }
        else if (mPlayerStrategie[mPlayer].joueurType[i] == 2) {
          // Chaque carte de sa poignée non encore jouée
          for (int wCard = 0; wCard <= 21; wCard++) {
            if (mDonne.hasPoigneeGotCard(i, wCard)) {
              if (!mDonne.getIsCardPlayed(wCard)) {

                // Ne sera pas dans la main du preneur
                mPlayerStrategie[mPlayer].cPreneurExcludedRemainingCards[
                    mPlayerStrategie[mPlayer].wPreneurExcludedRemainingNumOfCards++] = wCard;
              }
            }
          } // For wCard
        }
      }
    } // For i

    // Petit (20)
    if (! (mDonne.getIsCardPlayed(20)) &&
        !hasPlayerGotCard(20) &&
        !hasPreneurPoigneeGotCard(20) &&
        !mPlayerStrategie[mPlayer].isAtoutsEpuises[mDonne.getPreneur()] &&
        mPlayerStrategie[mPlayer].isDefensePetitDone) {

      mPlayerStrategie[mPlayer].cPreneurRemainingCards[mPlayerStrategie[mPlayer].wPreneurRemainingNumOfCards++] = 20;
    }

    int numRemainingCards = mNumOfCardsInDonne - mPli;
    // When the taker has already played to the current trick, that card is no longer in hand.
    if (mPlayerStrategie[mPlayer].attaqueDejaJoue &&
        numRemainingCards > 0) {
      numRemainingCards -= 1;
    }

    if (mPlayerStrategie[mPlayer].wPreneurRemainingNumOfCards < numRemainingCards) {
      for (int i = mPlayerStrategie[mPlayer].wPreneurRemainingNumOfCards; i < numRemainingCards;
           i++) {

        // Carte inconnue
        mPlayerStrategie[mPlayer].cPreneurRemainingCards[mPlayerStrategie[mPlayer].
          wPreneurRemainingNumOfCards++] = -1;
      }
    }

    // What about only Atouts?
    mPlayerStrategie[mPlayer].bPreneurRemainingCardsOnlyAtouts = true;
    if (mPlayerStrategie[mPlayer].wPreneurRemainingNumOfCards > 0) {
      for (int i = 0; i < mPlayerStrategie[mPlayer].wPreneurRemainingNumOfCards; i++) {
        if (mPlayerStrategie[mPlayer].cPreneurRemainingCards[i] == -1) {
          // No only Atouts!
          mPlayerStrategie[mPlayer].bPreneurRemainingCardsOnlyAtouts = false;
          break;
        }
        else if (mPlayerStrategie[mPlayer].cPreneurRemainingCards[i] >= 22 &&
                 mPlayerStrategie[mPlayer].cPreneurRemainingCards[i] <= 77) {

          // No only Atouts!
          mPlayerStrategie[mPlayer].bPreneurRemainingCardsOnlyAtouts = false;
          break;
        }
      } // For i
    }

    // The labelled block sets aucunAtoutAdverse only when no other opponent may still hold trumps.
    boolean aucunAtoutAdverse = false;
    L_AvéradMain: {
      for (int i = 0; i < mNumOfPlayers; i++) {
        if (mPlayerStrategie[mPlayer].joueurType[i] != 2 ||
            i == mPlayer) {
          continue;
        }
        if (mPlayerStrategie[mPlayer].isAtoutsEpuises[i] == false) {
          break L_AvéradMain;
        }
      }
      aucunAtoutAdverse = true;
    }

    // If every trump still outside equals the taker's card count and no other opponent can hold
    // trumps, the taker must hold only trumps, even with unknown slots.
    if (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > 0) {
      if (mPlayerStrategie[mPlayer].wPreneurRemainingNumOfCards ==
          mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors) {
        if (aucunAtoutAdverse &&
            mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises == false) {

          mPlayerStrategie[mPlayer].bPreneurRemainingCardsOnlyAtouts = true;
        }
      }
    }
  }

}
