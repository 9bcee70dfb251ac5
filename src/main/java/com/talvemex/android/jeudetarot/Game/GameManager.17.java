package com.talvemex.android.jeudetarot.Game;

import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDonneProgress;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import java.util.Random;

public class GameManager extends Thread {
    private GameState mGameState = GameState.NotStarted;

    private boolean mIsServer = true;
    private boolean mIsWebSession = false;
    private int mLocalTableUniqueId = 0;
    private Strategie mStrategie = null;
    private Partie mPartie = null;

    private int mNumOfPlayers = 4; // 3, 4 ou 5 joueurs

    private int mGameMode = 0;
    private int mTournamentType = 0;
    private boolean mTrainingMode = false;
    private GameConsts.TrainingModeDistribution mTrainingModeDistribution = GameConsts.TrainingModeDistribution.TRAININGMODE_DISTRIBUTION_RANDOM;
    private GameConsts.TrainingModePosition mTrainingModePosition = GameConsts.TrainingModePosition.TRAININGMODE_POSITION_NONFIXE;

    private int mNumOfDonnesInPartie = GlobalVariables.getInstance().TESTMODE ? 1000 : 16;

    private GameConsts.DistributionMode mDistributionMode = GameConsts.DistributionMode.DISTRIBUTIONMODE_RANDOM;

    private Donne mLastDonne = null;
    private int mNumOfPasseConsecutifs = 0;
    private int[] mNumOfPlayerPasseConsecutifs = {0,0,0,0,0};

    private LocalPlayerStats mLocalPlayerStats = null;

    private void handleGameStateNextDonne() {

        hideReviewChienButton();
        hidePliPrecedentButton();

        if (mIsServer) {
            int new_donneur;
            // Mode 1 takes its dealer from the donne count; modes 12, 5, 6 and 7 always deal from
            // seat 0; every other mode rotates the dealer.
            if (mGameMode == 1) {
                new_donneur = mPartie.duplicateModeDonneur(mPartie.getNumOfDonnes());
            }
            else if (mGameMode == 12 || mGameMode == 5 || mGameMode == 6 || mGameMode == 7) {
                new_donneur = 0;
            }
            else {
                // Retrait de la dernière donne si elle n'a pas été jouée, puis donneur suivant
                Donne d = mPartie.lastDonne();
                mLastDonne = d;
                if (d != null) {
                    if (! d.getPlayed()){
                        // An unplayed last donne is removed before the new one is added, so the
                        // donne count and dealer rotation only advance on played donnes.
                        mPartie.removeDonne(mPartie.donnesCount() - 1);
                    }
                }

                new_donneur = mPartie.getDonneur() + 1;
                // Wraps the dealer back to seat 0 after the last seat; e.g. with 3 players, dealer
                // 2 becomes 0.
                if (new_donneur >= mNumOfPlayers) {
                    new_donneur = 0;
                }
            }
            mPartie.setDonneur(new_donneur);

            // addDonne(true) becomes mLastDonne here, so every initDonne call below fills this new
            // donne.
            mLastDonne = mPartie.addDonne(true);

            if (mGameMode == 1) {
                if (mTournamentType == 1 ||
                    mTournamentType == 2 ||
                    mTournamentType == 3) {
                    // In tournament types 1, 2 and 3 the taker is always seat 0.
                    new_donneur = 0; // Preneur
                }
                else {
                    new_donneur = mPartie.duplicateModePreneur(mPartie.getNumOfDonnes() - 1, mTournamentType == 4);
                }

                // Contrat de la donne précédente
                int new_contrat = 2;
                // The contract defaults to 2 (garde) when the partie holds no donne yet.
                if (mPartie.donnesCount() > 0) {
                    new_contrat = mPartie.getDuplicateDonneEnchere(mPartie.donnesCount() - 1);
                }
                // Integer division caps donnes with an announced poignee; e.g. 16 donnes gives (16
                // - 1) / 4 = 3.
                int maxdonnesparjoueur = (mNumOfDonnesInPartie - 1) / 4;
                // Compter les donnes prises dont le preneur a annoncé une poignée
                int nbdonnescompter = 0;
                for (int nd = 0; nd < mPartie.donnesCount(); nd++) {
                    Donne dd = mPartie.getDonne(nd);
                    if (dd != null) {
                        if (dd.getPreneur() >= 0) {
                            if (dd.getPreneurEnchere() != -1) {
                                if (dd.getPoignee(dd.getPreneur()) >= 0) {
                                    nbdonnescompter++;
                                }
                            }
                        }
                    }
                }

                boolean with_prise = new_contrat == 1;
                boolean with_garde = new_contrat == 2;
                boolean with_gardesans = new_contrat == 3;
                boolean with_gardecontre = new_contrat == 4;
                boolean with_poignee = false;

                // A poignee is drawn at random only while the count of taken donnes with a taker's
                // poignee is below the cap.
                if (nbdonnescompter < maxdonnesparjoueur) {
                    with_poignee = new Random().nextBoolean();
                }

                InitDonneParam param = new InitDonneParam();
                param.mOutEnchere = new_contrat;
                param.mOutHasPoignee = false;
                mLastDonne.initDonne(mStrategie, true,
                        false,
                        with_prise,
                        with_garde,
                        with_gardesans,
                        with_gardecontre,
                        new_donneur,
                        with_poignee,
                        false,
                        true,
                        param);
            }
            else if (mGameMode != 12 && mGameMode != 5 && mGameMode != 6 && mGameMode != 7) {
                if (mTrainingMode && mNumOfPlayers == 4) {
                    // Position imposée du preneur
                    int preneur;
                    // Seat 0 is the attacker and seats 1 to 3 follow; any other position leaves
                    // the taker at -1.
                    switch (mTrainingModePosition) {
                        case TRAININGMODE_POSITION_ATTAQUANT:
                            preneur = 0;
                            break;
                        case TRAININGMODE_POSITION_DEDEVANT:
                            preneur = 1;
                            break;
                        case TRAININGMODE_POSITION_DUMILIEU:
                            preneur = 2;
                            break;
                        case TRAININGMODE_POSITION_DUFOND:
                            preneur = 3;
                            break;
                        default:
                            preneur = -1;
                            break;
                    }

                    boolean with_passe;
                    boolean with_prise;
                    boolean with_garde;
                    boolean with_gardesans;
                    boolean with_gardecontre;
                    boolean with_chasse;
                    switch (mTrainingModeDistribution) {
                        case TRAININGMODE_DISTRIBUTION_PRISE:
                            with_prise = true;
                            with_passe = false;
                            with_garde = false;
                            with_gardesans = false;
                            with_gardecontre = false;
                            with_chasse = false;
                            break;
                        case TRAININGMODE_DISTRIBUTION_GARDE:
                            with_garde = true;
                            with_passe = false;
                            with_prise = false;
                            with_gardesans = false;
                            with_gardecontre = false;
                            with_chasse = false;
                            break;
                        case TRAININGMODE_DISTRIBUTION_GARDESANS:
                            with_gardesans = true;
                            with_passe = false;
                            with_prise = false;
                            with_garde = false;
                            with_gardecontre = false;
                            with_chasse = false;
                            break;
                        case TRAININGMODE_DISTRIBUTION_GARDECONTRE:
                            with_gardecontre = true;
                            with_passe = false;
                            with_prise = false;
                            with_garde = false;
                            with_gardesans = false;
                            with_chasse = false;
                            break;
                        case TRAININGMODE_DISTRIBUTION_CHASSEDUPETIT:
                            with_prise = true;
                            with_garde = true;
                            with_gardesans = true;
                            with_gardecontre = true;
                            with_chasse = true;
                            with_passe = false;
                            break;
                        default: {
                            Random random = new Random();
                            // The pass limit is 2 or 3; while fewer consecutive passes have
                            // occurred, and passing is allowed, the donne may be passed.
                            int maxpasseconsecutifs = 2 + random.nextInt(2);
                            if (mDistributionMode != GameConsts.DistributionMode.DISTRIBUTIONMODE_RANDOMNOPASS &&
                                    mNumOfPasseConsecutifs < maxpasseconsecutifs) {
                                with_passe = true;
                                with_prise = true;
                                with_garde = true;
                                with_gardesans = true;
                                with_gardecontre = true;
                                with_chasse = false;
                                break;
                            }

                            // The random taker here may be overridden below by a human who has
                            // passed too often.
                            preneur = random.nextInt(mNumOfPlayers);

                            // The threshold is raised to at least the player count, so with 4
                            // players a human must pass 4 times in a row.
                            maxpasseconsecutifs = Math.max(maxpasseconsecutifs, mNumOfPlayers);

                            // Faire prendre la donne au joueur humain qui a trop passé
                            if (mDistributionMode == GameConsts.DistributionMode.DISTRIBUTIONMODE_RANDOMNOPASS) {
                                for (int i = 0; i < mNumOfPlayers; i++) {
                                    // mNumOfPlayerPasseConsecutifs is indexed by seat, so the seat
                                    // counter is reset when that human is made to take.
                                    Player p = playerAtPosition(mPositions[i]);
                                    if (p.getType() == Player.PlayerType.PLAYERTYPE_HUMAN) {
                                        if (p.getConnected() && ! p.getWaitingPlayer()) {
                                            if (mNumOfPlayerPasseConsecutifs[i] >= maxpasseconsecutifs) {
                                                mNumOfPlayerPasseConsecutifs[i] = 0;
                                                preneur = i;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                            with_prise = true;
                            with_garde = true;
                            with_gardesans = true;
                            with_gardecontre = true;
                            with_passe = false;
                            with_chasse = false;
                            break;
                        }
                    }

                    InitDonneParam param = new InitDonneParam();
                    param.mOutEnchere = -1;
                    param.mOutHasPoignee = false;
                    mLastDonne.initDonne(
                            mStrategie,
                            true,
                            with_passe,
                            with_prise,
                            with_garde,
                            with_gardesans,
                            with_gardecontre,
                            preneur,
                            true,
                            with_chasse,
                            false,
                            param);
                }
                else {
                    // Nombre de passes consécutifs avant de faire prendre la donne
                    Random random = new Random();
                    // Same rule as the training branch: 2 or 3 passes allowed before a taker is
                    // forced, unless the mode forbids passing.
                    int maxpasseconsecutifs = 2 + random.nextInt(2);
                    if (mDistributionMode != GameConsts.DistributionMode.DISTRIBUTIONMODE_RANDOMNOPASS &&
                            mNumOfPasseConsecutifs < maxpasseconsecutifs) {
                        InitDonneParam param = new InitDonneParam();
                        param.mOutEnchere = -1;
                        param.mOutHasPoignee = false;
                        mLastDonne.initDonne(
                                mStrategie,
                                true,
                                true,
                                true,
                                true,
                                true,
                                true,
                                -1,
                                true,
                                false,
                                false,
                                param);
                    }
                    else {
                        // The chosen seat is passed to initDonne in the taker argument position.
                        new_donneur = random.nextInt(mNumOfPlayers);

                        maxpasseconsecutifs = Math.max(maxpasseconsecutifs, mNumOfPlayers);

                        // Faire prendre la donne
                        if (mDistributionMode == GameConsts.DistributionMode.DISTRIBUTIONMODE_RANDOMNOPASS) {
                            for (int i = 0; i < mNumOfPlayers; i++) {
                                Player p = playerAtPosition(mPositions[i]);
                                if (p.getType() == Player.PlayerType.PLAYERTYPE_HUMAN) {
                                    if (p.getConnected() && ! p.getWaitingPlayer()) {
                                        if (mNumOfPlayerPasseConsecutifs[i] >= maxpasseconsecutifs) {
                                            mNumOfPlayerPasseConsecutifs[i] = 0;
                                            new_donneur = i;
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        InitDonneParam param = new InitDonneParam();
                        param.mOutEnchere = -1;
                        param.mOutHasPoignee = false;
                        mLastDonne.initDonne(
                                mStrategie,
                                true,
                                false,
                                true,
                                true,
                                true,
                                true,
                                new_donneur,
                                true,
                                false,
                                false,
                                param);
                    }
                }
            }

            // Waiting players are reset and web sessions report donne progress only for
            // multiplayer games.
            if (! isSinglePlayerGame()) {
                resetWaitingPlayers();

                if (mIsWebSession) {
                    GSPacketDonneProgress donne_progress = new GSPacketDonneProgress(mLocalTableUniqueId, mPartie.getNumOfDonnes());
                    if (GlobalVariables.getInstance().gSessionManager != null) {
                        GlobalVariables.getInstance().gSessionManager.sendGSPacket(donne_progress);
                    }
                }
            }

            mGameState = GameState.Dealing;
            // Only the server sets the state and resumes; a client just moves to Dealing and
            // waits.
            resumeGame();
        }
        else {
            mGameState = GameState.Dealing;
        }
    }

    private void calcScores(Partie _partie, Donne _playeddonne, boolean _local_score) {
        if (_playeddonne.getPreneur() != -1) {
            boolean _preneur_vainqueur_tous_plis = true;
            VainqueurPliParams _params = new VainqueurPliParams();

            // The opening lead goes to the seat after the dealer, wrapping to 0 when the dealer is
            // the last seat; e.g. with 4 players and dealer 3, the lead is 0.
            int _entame = (_playeddonne.getDonneur() + 1) >= mNumOfPlayers ? 0 : _playeddonne.getDonneur() + 1;

            // Si le preneur est le vainqueur de tous les plis
            for (int _num_pli = 0; _num_pli <= _playeddonne.getNumOfPlis(); _num_pli++) {
                int _pli_winner = mStrategie.vainqueurPli(_playeddonne, _num_pli, _entame, _params);
                // Le vainqueur du pli entame le suivant
                _entame = _pli_winner;
                boolean _player_is_winner = (_pli_winner == _playeddonne.getPreneur());
                if (mNumOfPlayers == 5) {
                    // With 5 players the called king's holder plays with the taker, so a pli won
                    // by that player still counts for the taker's side.
                    _player_is_winner |= (_pli_winner == _playeddonne.getRoiAppelePlayer());
                }
                if (! _player_is_winner) {
                    // Au dernier pli, toléré si le preneur y a joué la carte 21
                    if ((_num_pli != _playeddonne.getNumOfPlis()) ||
                            (_playeddonne.getPliCard(_playeddonne.getPreneur(), _num_pli) != 21)) {
                        _preneur_vainqueur_tous_plis = false;
                        break;
                    }
                }
            }
            _playeddonne.setChelem(_preneur_vainqueur_tous_plis);

            // Etablissement des scores

            // Points du preneur, = Ligne 0
            _playeddonne.setPlayerBoardScore(_playeddonne.getPreneur(), 0, _playeddonne
                    .getPreneurPoints() / 10);
            _playeddonne.setPlayerBoardScore(_playeddonne.getPreneur(), 1, _playeddonne
                    .getPreneurContratPoints() / 10);

            // Avec le contrat, = Ligne 2
            _playeddonne.setPlayerBoardScore(_playeddonne.getPreneur(), 2, _playeddonne
                    .getPreneurContrat());

            // Différence entre les points du preneur et le contrat, = Ligne 3
            int _preneurDuddel = _playeddonne.getPreneurPoints() / 10 - _playeddonne
                    .getPreneurContratPoints() / 10;
            _playeddonne.setPlayerBoardScore(_playeddonne.getPreneur(), 3, _preneurDuddel);

            // Score de la donne, = Ligne 4
            _playeddonne.setPlayerBoardScore(_playeddonne.getPreneur(), 4, _preneurDuddel >= 0 ? 25 : -25);

            // Valeur du petit au bout, = Ligne 5
            int _petitAuBout = 0;
            if (_playeddonne.getPetitAuBout()) {
                boolean _petitAuBoutSucceeded = _playeddonne.getPetitAuBoutSucceeded();
                // The sign is +10 when the petit au bout player is on the taker's side and -10
                // otherwise, then flipped again if it failed; e.g. a defender who succeeds gives
                // -10 to the taker's total.
                _petitAuBout = 10 * ((((_playeddonne.getPetitAuBoutPlayer() == _playeddonne.getPreneur()) || (mNumOfPlayers == 5 && (_playeddonne.getPetitAuBoutPlayer() == _playeddonne.getRoiAppelePlayer()))))
                        ? 1
                        : -1) * (_petitAuBoutSucceeded ? 1 : -1);
            }
            _playeddonne.setPlayerBoardScore(_playeddonne.getPreneur(), 5, _petitAuBout);

            // Valeur totale de la donne, = Ligne 6
            _playeddonne.setPlayerBoardScore(_playeddonne.getPreneur(), 6, _playeddonne
                    .getPlayerBoardScore(_playeddonne.getPreneur(), 3)
                    + _playeddonne.getPlayerBoardScore(_playeddonne.getPreneur(), 4)
                    + _playeddonne.getPlayerBoardScore(_playeddonne.getPreneur(), 5));

            // Enchère, = Ligne 7
            _playeddonne.setPlayerBoardScore(_playeddonne.getPreneur(), 7, _playeddonne.getPreneurEnchere());

            // Coefficient du contrat, = Ligne 8
            _playeddonne.setPlayerBoardScore(_playeddonne.getPreneur(), 8, mStrategie
                    .getContratCoefficient(_playeddonne.getPreneurEnchere()));

            // Annonce de poignée, = Ligne 9
            int _poignee = 0;
            // Every player's poignee is summed into the taker's line 9, not only the taker's own.
            for (int _player = 0; _player < mNumOfPlayers; _player++) {
                if (_playeddonne.getPoignee(_player) >= 0) {
                    int _poig = 0;
                    // Values 0, 1 and 2 map to 20, 30 and 40; any other non-negative value adds 0.
                    switch (_playeddonne.getPoignee(_player)) {
                        case 0:
                            _poig = -20;
                            break;
                        case 1:
                            _poig = -30;
                            break;
                        case 2:
                            _poig = -40;
                            break;
                    }

                    // The taker's side gains its poignee when the contract is made and loses it
                    // otherwise; a defender's poignee counts against the taker only when the
                    // contract is made.
                    if ((_player == _playeddonne.getPreneur()) ||
                            ((mNumOfPlayers == 5) && (_player == _playeddonne.getRoiAppelePlayer()))) {
                        _poig = -1 * _poig;

                        if (_playeddonne.getPreneurPoints() < _playeddonne.getPreneurContratPoints()) {
                            _poig = -1 * _poig;
                        }
                    }
                    else if (_playeddonne.getPreneurPoints() >= _playeddonne.getPreneurContratPoints()) {
                        _poig = -1 * _poig;
                    }

                    _poignee += _poig;
                }
            }
            _playeddonne.setPlayerBoardScore(_playeddonne.getPreneur(), 9, _poignee);

            // Chelem, = Ligne 10
            int _chelem = 0;
            if (_playeddonne.getChelem()) {
                // A made chelem is worth 400 if announced and 200 if not; an announced chelem that
                // fails costs 200.
                _chelem = _playeddonne.getChelemAnnonce() ? 400 : 200;
            } else {
                _chelem = _playeddonne.getChelemAnnonce() ? -200 : 0;
            }
            _playeddonne.setPlayerBoardScore(_playeddonne.getPreneur(), 10, _chelem);

            // Total du preneur a paye, = Ligne 11
            _playeddonne.setPlayerBoardScore(_playeddonne.getPreneur(), 11, _playeddonne
                    .getPlayerBoardScore(_playeddonne.getPreneur(), 6)
                    * _playeddonne.getPlayerBoardScore(_playeddonne.getPreneur(), 8)
                    + _playeddonne.getPlayerBoardScore(_playeddonne.getPreneur(), 9)
                    + _playeddonne.getPlayerBoardScore(_playeddonne.getPreneur(), 10));

            // Règlement de la donne
            if ((mGameMode == 1) || (mGameMode == 5)) {
                // Gain du preneur, perte de chacun des autres, = Ligne 12
                for (int _player = 0; _player < mNumOfPlayers; _player++) {
                    _playeddonne.setPlayerBoardScore(_player, 12, (_player == _playeddonne.getPreneur()) ? _playeddonne
                            .getPlayerBoardScore(_playeddonne.getPreneur(), 11) : -1 * _playeddonne
                            .getPlayerBoardScore(_playeddonne.getPreneur(), 11));

                    _playeddonne.setPlayerScore(_player, _playeddonne.getPlayerBoardScore(
                            _player, 12));
                }
            }
            else {
                // Chaque défenseur paie le camp du preneur, = Ligne 12
                for (int _player = 0; _player < mNumOfPlayers; _player++) {
                    // With 5 players and a called king held by someone else, the taker gets
                    // double, the partner single and the three defenders each pay once, so the
                    // scores sum to zero.
                    if ((mNumOfPlayers == 5) && (_playeddonne.getPreneur() != _playeddonne.getRoiAppelePlayer())) {
                        if (_player == _playeddonne.getPreneur()) {
                            _playeddonne.setPlayerBoardScore(_player, 12, _playeddonne.getPlayerBoardScore(
                                    _playeddonne.getPreneur(), 11) * 2);
                        }
                        else if (_player == _playeddonne.getRoiAppelePlayer()) {
                            _playeddonne.setPlayerBoardScore(_player, 12, _playeddonne.getPlayerBoardScore(
                                    _playeddonne.getPreneur(), 11));
                        }
                        else {
                            _playeddonne.setPlayerBoardScore(_player, 12, -1 * _playeddonne.getPlayerBoardScore(
                                    _playeddonne.getPreneur(), 11));
                        }
                    }
                    else if (_player == _playeddonne.getPreneur()) {
                        // Otherwise the taker collects from each of the other players, e.g. with 4
                        // players a line 11 of 50 gives +150 and -50 to each defender.
                        _playeddonne.setPlayerBoardScore(_player, 12, _playeddonne.getPlayerBoardScore(
                                _playeddonne.getPreneur(), 11) * (mNumOfPlayers - 1));
                    }
                    else {
                        _playeddonne.setPlayerBoardScore(_player, 12, -1 * _playeddonne.getPlayerBoardScore(
                                _playeddonne.getPreneur(), 11));
                    }
                    _playeddonne.setPlayerScore(_player, _playeddonne.getPlayerBoardScore(
                            _player, 12));
                }

                // Calcul du total sur la partie
                for (int _player = 0; _player < mNumOfPlayers; _player++) {
                    // Only this branch adds the donne scores into the running partie totals.
                    mPartie.setPlayerScore(_player, mPartie.getPlayerScore(_player) + _playeddonne.getPlayerScore(_player));
                }

                for (int _player = 0; _player < mNumOfPlayers; _player++) {
                    mPartie.getPlayerScore(_player);
                }
            }
        }
    }

    private void miseAJourStatistics(Donne _playeddonne) {
        // Statistics count only donnes that were taken; a passed donne has taker -1.
        if (_playeddonne.getPreneur() != -1) {
            // Any player count other than 3 or 5 is recorded under the 4-player counters.
            switch (mNumOfPlayers) {
                case 3:
                    mLocalPlayerStats.elos.dwDonnes3++;
                    break;
                case 5:
                    mLocalPlayerStats.elos.dwDonnes5++;
                    break;
                default:
                    mLocalPlayerStats.elos.dwDonnes4++;
                    break;
            }

            Player p =
                    playerAtPosition(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
            if (_playeddonne.getPreneur() == p.getNo()) {
                int _enchere = _playeddonne.getPreneurEnchere();
                switch (mNumOfPlayers) {
                    case 3:
                        mLocalPlayerStats.elos.dwContratsTotaux3++;
                        // The bid value indexes the per-contract arrays directly, so it must be a
                        // valid index.
                        mLocalPlayerStats.elos.dwContrats3[_enchere]++;
                        break;
                    case 5:
                        mLocalPlayerStats.elos.dwContratsTotaux5++;
                        mLocalPlayerStats.elos.dwContrats5[_enchere]++;
                        break;
                    default:
                        mLocalPlayerStats.elos.dwContratsTotaux4++;
                        mLocalPlayerStats.elos.dwContrats4[_enchere]++;
                        break;
                }

                if (_playeddonne.getPreneurPoints() >= _playeddonne
                        .getPreneurContratPoints()) {
                    switch (mNumOfPlayers) {
                        case 3:
                            mLocalPlayerStats.elos.dwContratsTotauxReussis3++;
                            mLocalPlayerStats.elos.dwContratsReussis3[_enchere]++;
                            break;
                        case 5:
                            mLocalPlayerStats.elos.dwContratsTotauxReussis5++;
                            mLocalPlayerStats.elos.dwContratsReussis5[_enchere]++;
                            break;
                        default:
                            mLocalPlayerStats.elos.dwContratsTotauxReussis4++;
                            mLocalPlayerStats.elos.dwContratsReussis4[_enchere]++;
                            break;
                    }
                }

                // The poignee is read from mLastDonne at seat 0, not from _playeddonne.
                int _poignee = mLastDonne.getPoignee(0);
                if (_poignee >= 0) {
                    switch (mNumOfPlayers) {
                        case 3:
                            mLocalPlayerStats.elos.dwPoignees3[_poignee]++;
                            break;
                        case 5:
                            mLocalPlayerStats.elos.dwPoignees5[_poignee]++;
                            break;
                        default:
                            mLocalPlayerStats.elos.dwPoignees4[_poignee]++;
                            break;
                    }
                }

                // The petit au bout counters count only seat 0 as the player.
                if (_playeddonne.getPetitAuBout() && _playeddonne.getPetitAuBoutPlayer() == 0) {
                    boolean _petitAuBoutSucceeded = _playeddonne.getPetitAuBoutSucceeded();
                    switch (mNumOfPlayers) {
                        case 3:
                            mLocalPlayerStats.elos.dwPetitsAuBout3++;
                            break;
                        case 5:
                            mLocalPlayerStats.elos.dwPetitsAuBout5++;
                            break;
                        default:
                            mLocalPlayerStats.elos.dwPetitsAuBout4++;
                            break;
                    }
                    if (_petitAuBoutSucceeded) {
                        switch (mNumOfPlayers) {
                            case 3:
                                mLocalPlayerStats.elos.dwPetitsAuBoutReussis3++;
                                break;
                            case 5:
                                mLocalPlayerStats.elos.dwPetitsAuBoutReussis5++;
                                break;
                            default:
                                mLocalPlayerStats.elos.dwPetitsAuBoutReussis4++;
                                break;
                        }
                    }
                }
            }
        }
    }

}
