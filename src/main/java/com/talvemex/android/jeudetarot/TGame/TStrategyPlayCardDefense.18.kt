/*
 * Picks a lead card for a defender in this tarot game by trying ordered heuristics about the
 * taker's (preneur) short suits, reading the shared playerData, the isCardPlayed table and the
 * defender's seat relative to the taker. Each heuristic either returns a real card or falls
 * through, and TCard(TCard.Value.undefined) is the common result meaning no card was chosen here.
 * Low leads may be passed to playDefenseSignalisationEntameCard, which can replace or veto them.
 * player, allPlayers, defenseEntamePosition and isCardPlayed must be set before either method
 * runs.
 */
package com.talvemex.android.jeudetarot.TGame

class TStrategyPlayCardDefense {

  private var player: TPlayer.NoPosition = TPlayer.NoPosition.undefined
  /**
   * Scanned in playDefenseSingletteProbablePreneurCard to find defense partners other than player
   * who signalled an honour.
   */
  private var allPlayers: ArrayList<TPlayer.NoPosition> = ArrayList()
  private var defenseEntamePosition: TEntamePositionType = TEntamePositionType.devantPreneur
  /**
   * Indexed by TCard.value.value; it starts with length 0, so it must be sized to the card range
   * before any lookup or indexing throws.
   */
  private var isCardPlayed: BooleanArray = BooleanArray(0)

  /**
   * Tries the taker's probable singleton suit, then three passes over suits in reverse
   * couleursTrieesParLongueur order, each looser than the one before, and returns the first
   * acceptable low lead or undefined.
   */
  private fun playDefenseChercheSinglettePreneurCard(playCardParams: TStrategyPlayCardParams): TCard {
    var card: TCard

    // When a definite singleton is already recorded, the method declines at once, so the passes
    // below run only when none is known.
    if (playerData.nPreneurSinglette != TCard.Suit.undefined) {
      return TCard(TCard.Value.undefined);
    }

    // déborder dans la singuliere probable du preneur
    if ((playerData.nPreneurSingletteProbable != TCard.Suit.undefined)
      && (!playerData.couleurEntameeParPreneur[playerData.nPreneurSingletteProbable.value])
    ) {
      card = strategyPlayCard.playPlusBasseCouleurCard(playerData.nPreneurSingletteProbable)
      // In every game type except players5 the low card goes through signalling; if that vetoes it
      // and we sit devantPreneur, the plain lowest card is taken again, while from other seats it
      // stays undefined and the step fails.
      if (game.gameType != TGameType.players5 && card.value != TCard.Value.undefined) {
        card = playDefenseSignalisationEntameCard(card, playCardParams);
        if (card.value == TCard.Value.undefined && defenseEntamePosition == TEntamePositionType.devantPreneur) {
          card = strategyPlayCard.playPlusBasseCouleurCard(playerData.nPreneurSingletteProbable);
        }
      }

      // Only leads up to jack rank are accepted: if the lowest card left after signalling is a
      // queen, this step gives up and the loops run.
      if ((card.value != TCard.Value.undefined) && (card.rank <= TCard.Rank.jack)) {
        return card
      }
    }

    // déborder (en les entamant qu'une fois) dans les couleurs
    // dont on pense que le preneur n'en a pas
    for (suit in playerData.couleursTrieesParLongueur.reversed()) {
      if (isCouleurInterdite(suit)) {
        continue
      }

      // The first two tests together admit only a trick count of exactly 1 for non-negative
      // counts. A suit is also skipped if we hold its king while leading duFond, if its queen is
      // in the chien, or if the taker played the cavalier on the first round and the queen is
      // still out.
      if ((playerData.numOfPlisInCouleur[suit.value] != 0) && (playerData.numOfPlisInCouleur[suit.value] <= 1)
        && (!playerData.couleurEntameeParPreneur[suit.value]) && (!playerData.attaqueCoupe[suit.value])
        && !(playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value] && (defenseEntamePosition == TEntamePositionType.duFond))
        && (!playerData.isCardInChien[suit.value][TCard.Rank.queen.value])
        && (!playerData.preneurAJoueCavalierAuPremierTour[suit.value] || isCardPlayed[TCard(suit, TCard.Rank.queen).value.value])
      ) {
        card = strategyPlayCard.playPlusBasseCouleurCard(suit)
        if (game.gameType != TGameType.players5 && card.value != TCard.Value.undefined) {
          card = playDefenseSignalisationEntameCard(card, playCardParams)
          if (card.value == TCard.Value.undefined && defenseEntamePosition == TEntamePositionType.devantPreneur) {
            card = strategyPlayCard.playPlusBasseCouleurCard(suit)
          }
        }

        if ((card.value != TCard.Value.undefined) && (card.rank <= TCard.Rank.jack)) {
          return card
        }
      }
    }

    // déborder avec une carte tres forte
    // dans une longue sans dame
    // ou maitre dans une longue
    for (suit in playerData.couleursTrieesParLongueur.reversed()) {
      if (isCouleurInterdite(suit)) {
        continue
      }

      // Unlike the first pass, suits with zero tricks are allowed here, and the chien test moves
      // from the queen to the king.
      if ((playerData.numOfPlisInCouleur[suit.value] <= 1)
        && (!playerData.couleurEntameeParPreneur[suit.value]) && (!playerData.attaqueCoupe[suit.value])
        && (!playerData.isCardInChien[suit.value][TCard.Rank.king.value])
        && !(playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value] && (defenseEntamePosition == TEntamePositionType.duFond))
        && (!playerData.preneurAJoueCavalierAuPremierTour[suit.value] || isCardPlayed[TCard(suit, TCard.Rank.queen).value.value])
      ) {
        // On an untouched suit where we are master with at most three cards, the highest card is
        // led; with four cards it falls to the low lead below.
        if (playerData.numOfPlisInCouleur[suit.value] == 0) {
          if (playerData.isMaitreDansLaCouleur[suit.value] && (playerData.numOfCardsInCouleur[suit.value]) <= 3) {
            card = strategyPlayCard.playPlusHauteCouleurCard(suit)
            if (card.value != TCard.Value.undefined) {
              return card
            }
          }
        } else {
          // Once the suit has had a trick, a queen in the chien rules it out, which matches the
          // first pass's queen rule.
          if (playerData.isCardInChien[suit.value][TCard.Rank.queen.value]) {
            continue
          }
        }

        card = strategyPlayCard.playPlusBasseCouleurCard(suit)
        if (game.gameType != TGameType.players5 && card.value != TCard.Value.undefined) {
          card = playDefenseSignalisationEntameCard(card, playCardParams)
          if (card.value == TCard.Value.undefined && defenseEntamePosition == TEntamePositionType.devantPreneur) {
            card = strategyPlayCard.playPlusBasseCouleurCard(suit)
          }
        }

        if ((card.value != TCard.Value.undefined) && (card.rank <= TCard.Rank.jack)) {
          return card
        }
      }
    }

    // The last pass drops every chien test; its king condition is the same rule as above, written
    // with De Morgan's law.
    for (suit in playerData.couleursTrieesParLongueur.reversed()) {
      if (isCouleurInterdite(suit)) {
        continue
      }

      if ((playerData.numOfPlisInCouleur[suit.value] <= 1)
        && !(playerData.couleurEntameeParPreneur[suit.value]) && (!playerData.attaqueCoupe[suit.value])
        && (!playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value] || (defenseEntamePosition != TEntamePositionType.duFond))
        && (!playerData.preneurAJoueCavalierAuPremierTour[suit.value] || isCardPlayed[TCard(suit, TCard.Rank.queen).value.value])
      ) {
        if ((playerData.numOfPlisInCouleur[suit.value] == 0)
          && (playerData.isMaitreDansLaCouleur[suit.value]) && (playerData.numOfCardsInCouleur[suit.value] <= 3)
        ) {
          card = strategyPlayCard.playPlusHauteCouleurCard(suit)
          if (card.value != TCard.Value.undefined) {
            return card
          }
        }

        card = strategyPlayCard.playPlusBasseCouleurCard(suit)
        if (game.gameType != TGameType.players5 && card.value != TCard.Value.undefined) {
          card = playDefenseSignalisationEntameCard(card, playCardParams)
          if (card.value == TCard.Value.undefined && defenseEntamePosition == TEntamePositionType.devantPreneur) {
            card = strategyPlayCard.playPlusBasseCouleurCard(suit)
          }
        }

        if ((card.value != TCard.Value.undefined) && (card.rank <= TCard.Rank.jack)) {
          return card
        }
      }
    }

    // Undefined here means no suit passed any of the checks.
    return TCard(TCard.Value.undefined);
  }

  /**
   * Leads in the taker's probable singleton suit only if we hold three or more cards there or sit
   * devantPreneur. A chain of vetoes comes first, then a master honour, a jack or cavalier
   * discard, and finally a low card.
   */
  private fun playDefenseSingletteProbablePreneurCard(playCardParams: TStrategyPlayCardParams): TCard {
    var card: TCard;

    // déborder dans la singuliere probable du preneur
    if ((playerData.nPreneurSingletteProbable != TCard.Suit.undefined)
      && (!playerData.attaqueCoupe[playerData.nPreneurSingletteProbable.value])
      && (
        (playerData.numOfCardsInCouleur[playerData.nPreneurSingletteProbable.value] >= 3)
          || (defenseEntamePosition == TEntamePositionType.devantPreneur)
        )
    ) {
      // A probable singleton that is also the taker's recorded fourth suit is not led.
      if ((playerData.nPreneur4emeCouleur != TCard.Suit.undefined)
        && (playerData.nPreneurSingletteProbable == playerData.nPreneur4emeCouleur)
      ) {
        return TCard(TCard.Value.undefined);
      }

      // The attaqueCoupe test repeats the entry condition, so this block depends only on the suit
      // having had exactly one trick.
      if ((!playerData.attaqueCoupe[playerData.nPreneurSingletteProbable.value])
        && (playerData.numOfPlisInCouleur[playerData.nPreneurSingletteProbable.value] == 1)
      ) {
        // un partenaire de la défense a-t-il signalé un honneur majeur dans la couleur ?
        var signalPartenaire = false
        for (j in allPlayers) {
          if ((playerData.joueurType[j.value] == JoueurType.defense)
            && (j != player)
            && (playerData.signalDefenseAnnonceHonneurMajeur[playerData.nPreneurSingletteProbable.value][j.value])
          ) {
            signalPartenaire = true
            break
          }
        }
        // With no partner signal, the king already played and the queen neither played nor held by
        // us, the method declines.
        if (!signalPartenaire
          && isCardPlayed[TCard(playerData.nPreneurSingletteProbable, TCard.Rank.king).value.value]
          && (!isCardPlayed[TCard(playerData.nPreneurSingletteProbable, TCard.Rank.queen).value.value])
          && (!playerData.hasCardInCouleur[playerData.nPreneurSingletteProbable.value][TCard.Rank.queen.value])
        ) {
          return TCard(TCard.Value.undefined);
        }
      }

      // A king known in the chien that has not yet appeared also stops the lead.
      if ((strategyPlayCard.hasChienGotCard(TCard(playerData.nPreneurSingletteProbable, TCard.Rank.king)))
        && (!isCardPlayed[TCard(playerData.nPreneurSingletteProbable, TCard.Rank.king).value.value])
      ) {
        return TCard(TCard.Value.undefined);
      }

      // Sitting devantPreneur on an untouched suit, if cards above our highest one are still out,
      // we decline even when isMaitreDansLaCouleur is set.
      if ((defenseEntamePosition == TEntamePositionType.devantPreneur)
        && (playerData.numOfPlisInCouleur[playerData.nPreneurSingletteProbable.value] == 0)
        && (playerData.isMaitreDansLaCouleur[playerData.nPreneurSingletteProbable.value])
        && (getNumOfCouleurSuperieurCardsDehors(strategyPlayCard.playPlusHauteCouleurCard(playerData.nPreneurSingletteProbable)) > 0)
      ) {
        return TCard(TCard.Value.undefined);
      }

      // maitre dans la couleur
      if ((playerData.isMaitreDansLaCouleur[playerData.nPreneurSingletteProbable.value])
        && (playerData.numOfCardsInCouleur[playerData.nPreneurSingletteProbable.value] <= 4)
      ) {
        if (playerData.numOfPlisInCouleur[playerData.nPreneurSingletteProbable.value] == 0) {
          return TCard(TCard.Value.undefined);
        }
        card = strategyPlayCard.playPlusHautHonneurCouleurCard(playerData.nPreneurSingletteProbable)
        if (card.value != TCard.Value.undefined) {
          return card
        }
      }

      // debarrassement valet ou cavalier si le roi n'est ni chez nous ni joué
      if (!hasPlayerGotCard(TCard(playerData.nPreneurSingletteProbable, TCard.Rank.king))) {
        if (!isCardPlayed[TCard(playerData.nPreneurSingletteProbable, TCard.Rank.king).value.value]) {
          if ((hasPlayerGotCard(TCard(playerData.nPreneurSingletteProbable, TCard.Rank.cavalier)))
            && (hasPlayerGotCard(TCard(playerData.nPreneurSingletteProbable, TCard.Rank.jack)))
          ) {
            // Holding both cavalier and jack with three or more cards, the jack is led and the
            // cavalier kept.
            if (playerData.numOfCardsInCouleur[playerData.nPreneurSingletteProbable.value] >= 3) {
              card = TCard(playerData.nPreneurSingletteProbable, TCard.Rank.jack)
              if (hasPlayerGotCard(card) && (!isCardPlayed[card.value.value])) {
                return card
              }
            }
          } else {
            if ((hasPlayerGotCard(TCard(playerData.nPreneurSingletteProbable, TCard.Rank.cavalier))) || (hasPlayerGotCard(TCard(playerData.nPreneurSingletteProbable, TCard.Rank.jack)))) {
              // Holding just one of the two with three cards or fewer, the jack is led if held;
              // otherwise the cavalier is led.
              if (playerData.numOfCardsInCouleur[playerData.nPreneurSingletteProbable.value] <= 3) {
                card = TCard(playerData.nPreneurSingletteProbable, TCard.Rank.jack)
                if (hasPlayerGotCard(card) && (!isCardPlayed[card.value.value])) {
                  return card
                }
                card = TCard(playerData.nPreneurSingletteProbable, TCard.Rank.cavalier)
                if (
                  hasPlayerGotCard(card)
                  && (!hasPlayerGotCard(TCard(playerData.nPreneurSingletteProbable, TCard.Rank.jack)))
                  && (!isCardPlayed[card.value.value])
                ) {
                  return card
                }
              }
            }
          }
        }
      }

      // debarrassement petite carte de la couleur
      card = strategyPlayCard.playPlusBasseCouleurCard(playerData.nPreneurSingletteProbable)
      if ((card.value != TCard.Value.undefined) && (card.rank <= TCard.Rank.jack)) {
        val card1 = playDefenseSignalisationEntameCard(card, playCardParams)
        if (card1.value != TCard.Value.undefined) {
          return card1
        } else {
          return card
        }
      }
    }

    // Reached when the entry conditions fail or no step finds a card.
    return TCard(TCard.Value.undefined);
  }

  /**
   * The defender's seat relative to the taker; devantPreneur and duFond change which suits and
   * cards the methods above allow.
   */
  enum class TEntamePositionType(val value: Int) {
    devantPreneur(0),
    duMilieu(1),
    duFond(2)
  }

}
