/*
 * Holds the mutable state a card-play strategy keeps for one player across a deal: counts and
 * flags about the own hand, the chien and écart, and observations of what each seat has led, cut,
 * supplied, signalled or requested. The class computes nothing; other code reads and writes its
 * public var fields directly. newGame and newRound both run commonInit, which puts every field
 * back to its start value, so one of them must run before a deal is analysed. Array widths repeat:
 * four (the width of the arrays of TCard.Suit) and five (the width of joueurType), with 14, 22 and
 * 78 used as inner widths.
 */
package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TGame
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TRound

import java.io.Serializable

/**
 * Declaring Serializable lets an instance go through Java serialization, which also needs TCard,
 * TStrategyRefus, TStrategyAppel and the enum values held in its fields to be serializable.
 */
class TStrategyPlayCardPlayerData  : Serializable {
    /**
     * Both entry points make the same reset, so a new game and a new round start from identical
     * state.
     */
    fun newGame(game: TGame) {
        commonInit();
    }

    /**
     * Must run before each deal; otherwise counters and flags from the previous round remain and
     * are added to.
     */
    fun newRound(round: TRound) {
        commonInit();
    }

    /**
     * Builds new arrays and lists instead of clearing the existing ones, so any reference held
     * outside this object still points at the previous deal's data after the reset. Every
     * assignment here must stay in step with the field declarations below when a field is added.
     */
    private fun commonInit() {
        // Both flags are false after every reset, and nothing in this class sets them to true.
        initDone = false;
        initPlayCardDone = false;

        numOfOudlers = 0;
        numOfAtouts = 0;
        numOfAtoutsHorsExcuse = 0;
        numOfAtoutsMajeurs = 0;
        numOfAtoutsMoyens = 0;
        has21 = false
        hasPetit = false
        hasExcuse = false
        chelemAnnonce = false
        numOfReprisesDeMainInAtout = 0
        numOfReprisesDeMainInCouleurs = 0
        numOfHonneursPoints = 0

        numOfCoupes = 0;
        numOfSingletons = 0;
        // A new IntArray(4) is zero-filled, so every per-suit counter starts at 0 without an
        // explicit loop.
        numOfCardsInCouleur = IntArray(4);

        // Kept apart from numOfCardsInCouleur so the hand can be counted both with and without the
        // écart.
        numOfCardsInCouleurAvecEcart = IntArray(4);

        numOfRois = 0
        numOfDames = 0
        numOfCavaliers = 0

        numOfChienAtoutCards = 0
        numOfChienCardsInCouleur = IntArray(4);

        // TCard.Suit.undefined is the value for "no suit chosen yet"; code reading this must test
        // for it before using it as a real suit.
        chienCouleurLongue = TCard.Suit.undefined

        numOfEcartAtoutCards = 0
        numOfEcartCardsInCouleur = IntArray(4);

        numOfHonneursPointsInCouleur = IntArray(4);


        // Atout flags have 22 slots, while each suit row of hasCardInCouleur has 14; the two
        // layouts are indexed separately.
        hasCardInAtout = BooleanArray(22);
        hasCardInCouleur = Array(4) { BooleanArray(14) };

        numOfReprisesDeMainInCouleur = IntArray(4);

        // A fresh 4 by 14 grid of false, with the same shape as hasCardInCouleur, isCardInChien
        // and isCardInEcart.
        isRepriseDeMain = Array(4) { BooleanArray(14) };
        
        isAtoutCardInChien = BooleanArray(22);

        isCardInChien = Array(4) { BooleanArray(14) };

        isCardInEcart = Array(4) { BooleanArray(14) };

        numOfSequencesInCouleur = IntArray(4);

        sequenceMaxInCouleur = IntArray(4);

        // Every slot starts as TCard.Rank.undefined until a sequence has been measured for that
        // position.
        sequenceMaxRangInCouleur = Array(4) { TCard.Rank.undefined };

        // The three sorted-suit arrays all start as four undefined entries; a reader must handle
        // undefined until a sort has filled them.
        couleursTrieesParLongueur = Array(4) { TCard.Suit.undefined };

        couleursAvecEcartTrieesParLongueur = Array(4) { TCard.Suit.undefined };

        couleursChienTrieesParLongueur = Array(4) { TCard.Suit.undefined };

        numOfSuiteInitialeAtoutsMaitres = 0;

        scoreAtout = 0
        score = 0
        scoreSansEcart = 0

        nEvaluationChien = 0
        nEvaluationJeu = 0


        // Four zeros here, while the declaration further down creates an empty array; indexing it
        // is only in range after newGame or newRound has run.
        wEvaluationCouleur = IntArray(4)

        wCouleursTrieesParC = Array(4) { TCard.Suit.undefined };

        wCouleursTrieesParLC = Array(4) { TCard.Suit.undefined };

        wCouleursTrieesParLChC = Array(4) { TCard.Suit.undefined};

        // Evaluation du jeu
        nEvaluationJeuSurcontrats = 0
        nEvaluationJeuApresEcart = 0
        nEvaluationPtsLaissesALaDefApresEcart = 0;

        // Every one of the five slots is reset to JoueurType.defense, so any other role has to be
        // written again each deal.
        joueurType = Array(5) { JoueurType.defense }

        couleurLongue = TCard.Suit.undefined

        demandeDefensePetit = false
        // An undefined TCard marks "no card" here and in the many card fields below, which keeps
        // these fields non-null.
        demandeDefensePetitAtoutCard = TCard(TCard.Value.undefined);
        // Five false flags, one per slot of the five-wide arrays.
        isDefensePetitPlayerDone = BooleanArray(5);

        isAttaqueAtoutsEpuises = false;
        isDefenseAtoutsEpuises = false;
        isAdversaireAtoutsEpuises = false;

        hasAttaquePlayedExcuseInPli = false;

        bChassePetit = false;
        nChassePetitPlayer = TPlayer.NoPosition.undefined;

        // The reset starts this as true, while the declaration starts it as false, so its value on
        // a new instance depends on whether a reset has run.
        isChelemPossible = true;

        pliHasPetit = false;
        preneurDejaJoue = false;
        attaqueDejaJoue = false;
        defenseDejaJoue = false;
        adversaireDejaJoue = false;
        adversaireACoupe = false;

        isMaitreEnAtout = false;
        isMaitreEnAtoutHorsPli = false
        isSuiteMaitreEnAtout = false
        numOfSuiteAtoutsMaitres = 0

        isMaitreDansLaCouleur = BooleanArray(4);
        isMaitreDansLaCouleurHorsPli = BooleanArray(4);
        isSuiteMaitreDansLaCouleur = BooleanArray(4);
        numOfSuiteMaitresDansLaCouleur = IntArray(4);

        // Counts start full and are meant to be counted down: 21 for atouts and 14 in each of the
        // four suit slots.
        numOfNotPlayedAtoutsCards = 21;
        numOfNotPlayedCardsInCouleur = IntArray(4) { 14 };

        numOfAtoutsCardsDehors = 0;
        // Every one of the 24 slots starts at -1, a value no real count can take, so a written 0
        // is distinguishable from an unwritten slot.
        numOfAtoutsCardsDehorsAtPli = IntArray(24) { -1 };

        numOfCardsInCouleurDehors = IntArray(4);

        numOfPlisAtout = 0;
        numOfPlisInCouleur = IntArray(4);
        numOfPlisNonCoupesInCouleur = IntArray(4);
        playerCoupe = Array(4) { BooleanArray(5) };
        // -1 in each of the 4 by 5 cells plays the same role for the pli index as in the attaque
        // and defense variants below.
        playerFirstTimeCoupePli = Array(4) { IntArray(5) { -1 } };
        playerPretACouper = Array(4) { BooleanArray(5) };
        // The nested lambda runs once per cell, so each of the twenty cells gets its own TCard
        // instance.
        playerPretACouperCard = Array(4) { Array(5) { TCard(TCard.Value.undefined) } };
        attaqueCoupe = BooleanArray(4);
        attaqueFirstTimeCoupePli = IntArray(4) { -1 };

        defenseCoupe = BooleanArray(4);
        defenseFirstTimeCoupePli = IntArray(4) { -1 };

        isAttaquantCoupe = BooleanArray(4);

        isDefenseurCoupe = BooleanArray(4);

        adversaireCoupe = BooleanArray(4);
        adversairePretACouper = BooleanArray(4);
        attaquantAFournit = BooleanArray(4);
        numOfTimesAttaquantAFournit = IntArray(4);

        // Five slots after reset, matching isAtoutsEpuisesPli and isAtoutsPresqueEpuises; the
        // declarations further down give four.
        isAtoutsEpuises = BooleanArray(5);
        isAtoutsEpuisesPli = IntArray(5) { -1 };
        isAtoutsPresqueEpuises = BooleanArray(5);

        playerCoupeUppercutCard = Array(5) { TCard(TCard.Value.undefined) };
        nePeutPasMonterSurAtout = Array(5) { TCard(TCard.Value.undefined) };
        cPlusPetitAtoutProbable = Array(5) { TCard(TCard.Value.undefined) };

        lastPlayedCardInCouleur = Array(4) { Array(5) { TCard(TCard.Value.undefined) } };
        nePeutPasMonterSurCouleur = Array(4) { Array(5) { TCard(TCard.Value.undefined) } };

        couleurEntameeParPreneur = BooleanArray(4) { false };
        premiereCouleurEntameeParPreneur = TCard(TCard.Value.undefined)
        deuxiemeCouleurEntameeParPreneur = TCard(TCard.Value.undefined)

        numOfTimesEntameDefense = 0
        numOfTimesEntameDefenseAtoutPair = 0
        numOfTimesEntameDefenseAtoutImpair = 0
        numOfTimesEntameDefenseCouleur = 0
        numOfTimesEntamePreneur = 0;
        // These per-slot counters restart at zero each deal, so they only count leads made in the
        // current round.
        numOfTimesEntame = IntArray(5)
        numOfTimesAtoutEntame = IntArray(5)
        numOfTimesAtoutEntameApresPetitSorti = IntArray(5)
        numOfTimesCouleurEntamee = Array(4) { IntArray(5) };
        numOfTimesCouleurEntameeApresPetitSorti = Array(4) { IntArray(5) };
        // Five rows of 78 flags, all false after the reset; a row has to be filled before its
        // flags can be taken as real knowledge.
        playerHasCard = Array(5) { BooleanArray(78) };
        // The explicit { false } initialisers here and below give the same result as the default
        // of BooleanArray.
        defenseCouleurDefaussee = Array(4) { BooleanArray(5) { false } }

        attaqueSExcuseSurCouleurAvecPoints = BooleanArray(4) { false };
        preneurABloqueSurJeuAtout = false;
        preneurACoupeSansAssurerPlusHautAtout = TCard(TCard.Value.undefined);
        numOfTimesPreneurABloqueAtoutSurCouleur = IntArray(4) { 0 };

        preneurAJoueExcuseSurHonneur = BooleanArray(4) { false };
        preneurAJoueExcuseAuPremierTour = BooleanArray(4) { false };
        preneurAJoueRoiAuPremierTour = BooleanArray(4) { false }
        preneurAJoueDameAuPremierTour = BooleanArray(4) { false }
        preneurAJoueCavalierAuPremierTour = BooleanArray(4) { false }
        preneurAJoueValetAuPremierTour = BooleanArray(4) { false }
        preneurAJoueDameAuDeuxiemeTour = BooleanArray(4) { false }
        defenseAJoueCavalierSurRoiAuPremierTour = BooleanArray(4) { false }
        // Outer width four and inner width five, the same layout as the other two defenseurAEntame
        // grids and the signal grids below.
        defenseurAEntameRoiAuPremierTour = Array(4) { BooleanArray(5) { false } };
        defenseurAEntameDameAuPremierTour = Array(4) { BooleanArray(5) { false } };
        defenseurAEntameCavalierAuPremierTour = Array(4) { BooleanArray(5) { false } };
        preneurAPrisLaMainSurCouleur = BooleanArray(4) { false };

        // Each rank marker starts undefined, so a read before any observation must test for
        // TCard.Rank.undefined.
        defenseMaxRangPreneurMaitreSurCouleur1erTour = Array(4) { TCard.Rank.undefined };

        defenseMaxRangPreneurMaitreSurCouleur2emeTour = Array(4) { TCard.Rank.undefined }

        defenseMaxRangPreneurCoupeSurCouleur2emeTour = Array(4) { TCard.Rank.undefined };

        signalDefenseAnnonceMainForteSurAtout = BooleanArray(5){ false };
        signalDefenseAnnonceMainForteSurCouleur = BooleanArray(5){ false };
        signalDefenseAnnonceMainForteSurRoi = Array(4) { BooleanArray(5) { false } };
        signalDefenseAnnonceHonneurMajeur = Array(4) { BooleanArray(5) { false } };
        signalDefenseAnnonceRoi = Array(4) { BooleanArray(5) { false } };
        signalDefenseAnnonceFauxHonneurMajeur = Array(4) { BooleanArray(5) { false } };
        signalDefenseAtoutDescendant1erTourCard = Array(5) { TCard(TCard.Value.undefined) };
        signalDefenseAtoutDescendant1erTourWinnerCard = Array(5) { TCard(TCard.Value.undefined) };
        signalDefenseAtoutDescendant2emeTourCard = Array(5) { TCard(TCard.Value.undefined) };
        signalDefenseAtoutDescendant = BooleanArray(5){ false };
        signalDefenseSurJeuAttaquantDescendant = Array(4) { BooleanArray(5) { false } };
        signalDefenseSurJeuAttaquantDescendant1erTourCard = Array(4) { Array(5) { TCard(TCard.Value.undefined) } };
        // Starts at 0 rather than -1, so unlike the first-cut pli arrays a stored value of 0
        // cannot be told apart from "not recorded".
        signalDefenseSurJeuAttaquantDescendantPli = Array(4) { IntArray(5) { 0 } };
        signalDefenseSurJeuDefenseurDescendant = Array(4) { BooleanArray(5) { false } };
        defenseFournitureCardSurJeuAttaquant = Array(4) { Array(5) { TCard(TCard.Value.undefined) } };
        defenseFournitureCardSurJeuAttaquantDone = Array(4) { BooleanArray(5) { false } };
        defenseFournitureCardSurJeuDefenseur = Array(4) { Array(5) { TCard(TCard.Value.undefined) } };
        defenseFournitureCardSurJeuDefenseurDone = Array(4) { BooleanArray(5) { false } };
        defenseDefausse1ereCarteBasseCard = Array(4) { Array(5) { TCard(TCard.Value.undefined) } };

        signalDefenseArretAtoutImperatif = false;
        signalDefenseArretAtoutImperatifAtoutMaitreJoue = false;
        signalDefenseAnomalie = false;

        signalDefenseRoi = BooleanArray(4){ false };
        // Five instances come from the lambda, then the fill below replaces them.
        signalDefenseRefusJeuAtout = Array(5) { TStrategyRefus(TStrategyRefus.Value.sans) };
        // Every slot then shares one single instance
        signalDefenseRefusJeuAtout.fill(TStrategyRefus(TStrategyRefus.Value.sans));

        // The nested lambda gives each of the twenty cells its own TStrategyAppel instance, unlike
        // the signalDefenseRefusJeuAtout slots above.
        nPlayerDemande = Array(4) { Array(5) { TStrategyAppel(TStrategyAppel.Value.sans) } };
        // Both timestamps go back to 0 together with their grids, so a reset also clears the time
        // of the last request and of the last refusal.
        wLastPlayerDemandeDateTime = 0;
        nPlayerRefus = Array(4) { Array(5) { TStrategyRefus(TStrategyRefus.Value.sans) } };
        wLastPlayerRefusDateTime = 0;

        bPlayerRefusAttaqueAtoutsEpuises = Array(4) { BooleanArray(5) { false } };
        signalDefenseAnnonceFauxHonneurMajeur = Array(4) { BooleanArray(5) { false } };
        bPlayerAnnonceHonneur = Array(4) { BooleanArray(5) { false } };

        // Atout roi, ou atout dame.
        // 21 ou petit à l'excuse, avec ou sans le roi
        // Couleurs: 3 Roi, 1 roi 2 dame, 1 dame 2 cavalier
        bPlayerAnnonce21ouPetitExcuse = Array(4) { BooleanArray(5) { false } };

        // The element type is inferred from the declared ArrayList of TCard; both lists start
        // empty each deal.
        cPreneurRemainingCards = ArrayList();
        cPreneurExcludedRemainingCards = ArrayList();
        bPreneurRemainingCardsOnlyAtouts = false;

        // The preneur suit guesses all start undefined and must be tested for undefined before use
        // as a suit.
        nPreneurLongue = TCard.Suit.undefined
        bPreneurLongueImportante = false
        nPreneurCoupe1 = TCard.Suit.undefined
        nPreneurCoupe2 = TCard.Suit.undefined
        nPreneurSinglette = TCard.Suit.undefined
        nPreneurLongueProbable = TCard.Suit.undefined
        nPreneurCoupeProbable = TCard.Suit.undefined
        nPreneurSingletteProbable = TCard.Suit.undefined

        nPreneur4emeCouleur = TCard.Suit.undefined
        nPreneurContinuationCouleur = TCard.Suit.undefined

        // Starts as TPlayer.NoPosition.undefined, the "no seat known" value used by all the seat
        // fields here.
        nPartenairePreneurProbable = TPlayer.NoPosition.undefined
        cPartenairePreneurProbableCard = TCard(TCard.Value.undefined);

        bPreneurJeuIdeal = false

        nDefenseurAJoueDansLeRoiDuChien = TPlayer.NoPosition.undefined
        nDefenseurAJoueDansLeRoiDuChienCouleur = TCard.Suit.undefined
        bDefenseurSignalPetitEnDanger = false
        nDefenseurSignalPetitEnDangerCouleur = TCard.Suit.undefined
        nDefenseurMainForteCouleur = TCard.Suit.undefined
        nDefenseurLastMainForteCouleur = TCard.Suit.undefined
        nDefenseurContinuationCouleur = TCard.Suit.undefined
        nDefenseurFirstContinuationCouleur = TCard.Suit.undefined
        nDefenseurContinuationCouleurPlayer = TPlayer.NoPosition.undefined
        nDefenseurMainForte = TPlayer.NoPosition.undefined
        nDefenseurMainForteDeclaree = TPlayer.NoPosition.undefined
        nDefenseurProbableAyantLePetit = TPlayer.NoPosition.undefined
        // Five false flags; a true entry is only ever written by other code during play.
        bDefenseurPossibleAyantLePetit = BooleanArray(5)

        bDefenseuAtoutMaitreAscendantSurEntame = false
        cDefenseuAtoutMaitreSurEntameCard = TCard(TCard.Value.undefined);

        // The count of preneur cuts restarts at zero every deal.
        nNumOfTimePreneurACoupe = 0

        bPreneurAJoueLePetitRapidement = false

    }


    /**
     * Declaration values are what a newly built instance holds, because the constructor does not
     * call commonInit; several of them differ from what commonInit sets.
     */
    var initDone = false;
    var initPlayCardDone = false;

    var numOfOudlers = 0
    var numOfAtouts = 0
    var numOfAtoutsHorsExcuse = 0
    var numOfAtoutsMajeurs = 0
    var numOfAtoutsMoyens = 0

    var has21 = false
    var hasPetit = false
    var hasExcuse = false
    var chelemAnnonce = false

    var numOfReprisesDeMainInAtout = 0
    var numOfReprisesDeMainInCouleurs = 0
    var numOfHonneursPoints = 0
    var numOfCoupes = 0
    var numOfSingletons = 0
    /**
     * The same four-slot zero array that commonInit recreates.
     */
    var numOfCardsInCouleur = IntArray(4)

    var numOfCardsInCouleurAvecEcart = IntArray(4)

    var numOfRois = 0
    var numOfDames = 0
    var numOfCavaliers = 0

    var numOfChienAtoutCards = 0
    var numOfChienCardsInCouleur = IntArray(4)
    var chienCouleurLongue = TCard.Suit.undefined

    var numOfEcartAtoutCards = 0
    var numOfEcartCardsInCouleur = IntArray(4)

    var numOfHonneursPointsInCouleur = IntArray(4)

    /**
     * Same 22-slot layout as isAtoutCardInChien; both start all false.
     */
    var hasCardInAtout = BooleanArray(22);
    var hasCardInCouleur = Array(4) { BooleanArray(14) };

    var numOfReprisesDeMainInCouleur = IntArray(4)
    var isRepriseDeMain = Array(4) { BooleanArray(14) };

    var isAtoutCardInChien = BooleanArray(22);

    var isCardInChien = Array(4) { BooleanArray(14) };

    var isCardInEcart = Array(4) { BooleanArray(14) };

    var numOfSequencesInCouleur = IntArray(4);

    var sequenceMaxInCouleur = IntArray(4);

    var sequenceMaxRangInCouleur = Array(4) { TCard.Rank.undefined };

    var couleursTrieesParLongueur = Array(4) { TCard.Suit.undefined };

    var couleursAvecEcartTrieesParLongueur = Array(4) { TCard.Suit.undefined };

    var couleursChienTrieesParLongueur = Array(4) { TCard.Suit.undefined };

    var numOfSuiteInitialeAtoutsMaitres = 0

    var scoreAtout = 0
    var score = 0
    var scoreSansEcart = 0

    var nEvaluationChien = 0
    var nEvaluationJeu = 0

    /**
     * Empty on a new instance; it has four slots only after newGame or newRound.
     */
    var wEvaluationCouleur = IntArray(0)

    var wCouleursTrieesParC = Array(4) { TCard.Suit.undefined };
    var wCouleursTrieesParLC = Array(4) { TCard.Suit.undefined  };
    var wCouleursTrieesParLChC = Array(4) { TCard.Suit.undefined  };

    // Evaluation du jeu
    var nEvaluationJeuSurcontrats = 0
    var nEvaluationJeuApresEcart = 0
    var nEvaluationPtsLaissesALaDefApresEcart = 0;

    /**
     * Every slot starts as defense, as after a reset.
     */
    var joueurType = Array(5) { JoueurType.defense }

    var couleurLongue = TCard.Suit.undefined

    var demandeDefensePetit = false
    var demandeDefensePetitAtoutCard = TCard(TCard.Value.undefined);
    var isDefensePetitPlayerDone = BooleanArray(5);

    var isAttaqueAtoutsEpuises = false;
    var isDefenseAtoutsEpuises = false;
    var isAdversaireAtoutsEpuises = false;

    var hasAttaquePlayedExcuseInPli = false;

    var bChassePetit = false;
    var nChassePetitPlayer = TPlayer.NoPosition.undefined;

    /**
     * False on a new instance and true after commonInit, so callers must reset before reading it.
     */
    var isChelemPossible = false;

    var pliHasPetit = false;
    var preneurDejaJoue = false;
    var attaqueDejaJoue = false;
    var defenseDejaJoue = false;
    var adversaireDejaJoue = false;
    var adversaireACoupe = false;

    var isMaitreEnAtout = false;
    var isMaitreEnAtoutHorsPli = false
    var isSuiteMaitreEnAtout = false
    var numOfSuiteAtoutsMaitres = 0

    var isMaitreDansLaCouleur = BooleanArray(4);
    var isMaitreDansLaCouleurHorsPli = BooleanArray(4);
    var isSuiteMaitreDansLaCouleur = BooleanArray(4);
    var numOfSuiteMaitresDansLaCouleur = IntArray(4);

    /**
     * Zero on a new instance, while commonInit sets 21.
     */
    var numOfNotPlayedAtoutsCards = 0;
    var numOfNotPlayedCardsInCouleur = IntArray(4) { 14 };

    var numOfAtoutsCardsDehors = 0;
    /**
     * The 24 slots start at -1, the same "unwritten" marker that commonInit uses.
     */
    var numOfAtoutsCardsDehorsAtPli = IntArray(24) { -1 };

    var numOfCardsInCouleurDehors = IntArray(4);

    var numOfPlisAtout = 0;
    var numOfPlisInCouleur = IntArray(4);
    var numOfPlisNonCoupesInCouleur = IntArray(4);
    var playerCoupe = Array(4) { BooleanArray(5) };
    var playerFirstTimeCoupePli = Array(4) { IntArray(5) { -1 } };
    var playerPretACouper = Array(4) { BooleanArray(5) };
    var playerPretACouperCard = Array(4) { Array(5) { TCard(TCard.Value.undefined) } };
    var attaqueCoupe = BooleanArray(4);
    var attaqueFirstTimeCoupePli = IntArray(4) { -1 };

    var defenseCoupe = BooleanArray(4);
    var defenseFirstTimeCoupePli = IntArray(4) { -1 };

    var isAttaquantCoupe = BooleanArray(4);

    var isDefenseurCoupe = BooleanArray(4);

    var adversaireCoupe = BooleanArray(4);
    var adversairePretACouper = BooleanArray(4);
    var attaquantAFournit = BooleanArray(4);
    var numOfTimesAttaquantAFournit = IntArray(4);

    /**
     * Four slots here and five after commonInit; with five-wide indexes it is only in range after
     * a reset. The same holds for isAtoutsPresqueEpuises.
     */
    var isAtoutsEpuises = BooleanArray(4);
    /**
     * Already five slots at -1, the width commonInit also uses.
     */
    var isAtoutsEpuisesPli = IntArray(5) { -1 };
    var isAtoutsPresqueEpuises = BooleanArray(4);

    var playerCoupeUppercutCard = Array(5) { TCard(TCard.Value.undefined) };
    var nePeutPasMonterSurAtout = Array(5) { TCard(TCard.Value.undefined) };
    var cPlusPetitAtoutProbable = Array(5) { TCard(TCard.Value.undefined) };

    var lastPlayedCardInCouleur = Array(4) { Array(5) { TCard(TCard.Value.undefined) } };
    var nePeutPasMonterSurCouleur = Array(4) { Array(5) { TCard(TCard.Value.undefined) } };

    var couleurEntameeParPreneur = BooleanArray(4) { false };
    var premiereCouleurEntameeParPreneur = TCard(TCard.Value.undefined)
    var deuxiemeCouleurEntameeParPreneur = TCard(TCard.Value.undefined)

    var numOfTimesEntameDefense = 0
    var numOfTimesEntameDefenseAtoutPair = 0
    var numOfTimesEntameDefenseAtoutImpair = 0
    var numOfTimesEntameDefenseCouleur = 0
    var numOfTimesEntamePreneur = 0;
    var numOfTimesEntame = IntArray(5)
    var numOfTimesAtoutEntame = IntArray(5)
    var numOfTimesAtoutEntameApresPetitSorti = IntArray(5)
    var numOfTimesCouleurEntamee = Array(4) { IntArray(5) };
    var numOfTimesCouleurEntameeApresPetitSorti = Array(4) { IntArray(5) };
    /**
     * Five rows of 78 false flags before any reset.
     */
    var playerHasCard = Array(5) { BooleanArray(78) };
    var defenseCouleurDefaussee = Array(4) { BooleanArray(5) { false } }

    var attaqueSExcuseSurCouleurAvecPoints = BooleanArray(4) { false };
    var preneurABloqueSurJeuAtout = false;
    var preneurACoupeSansAssurerPlusHautAtout = TCard(TCard.Value.undefined);
    var numOfTimesPreneurABloqueAtoutSurCouleur = IntArray(4) { 0 };

    var preneurAJoueExcuseSurHonneur = BooleanArray(4) { false };
    var preneurAJoueExcuseAuPremierTour = BooleanArray(4) { false };
    var preneurAJoueRoiAuPremierTour = BooleanArray(4) { false }
    var preneurAJoueDameAuPremierTour = BooleanArray(4) { false }
    var preneurAJoueCavalierAuPremierTour = BooleanArray(4) { false }
    var preneurAJoueValetAuPremierTour = BooleanArray(4) { false }
    var preneurAJoueDameAuDeuxiemeTour = BooleanArray(4) { false }
    var defenseAJoueCavalierSurRoiAuPremierTour = BooleanArray(4) { false }
    var defenseurAEntameRoiAuPremierTour = Array(4) { BooleanArray(5) { false } };
    var defenseurAEntameDameAuPremierTour = Array(4) { BooleanArray(5) { false } };
    var defenseurAEntameCavalierAuPremierTour = Array(4) { BooleanArray(5) { false } };
    var preneurAPrisLaMainSurCouleur = BooleanArray(4) { false };

    var defenseMaxRangPreneurMaitreSurCouleur1erTour = Array(4) { TCard.Rank.undefined };

    var defenseMaxRangPreneurMaitreSurCouleur2emeTour = Array(4) { TCard.Rank.undefined };

    var defenseMaxRangPreneurCoupeSurCouleur2emeTour = Array(4) { TCard.Rank.undefined };

    var signalDefenseAnnonceMainForteSurAtout = BooleanArray(5){ false };
    var signalDefenseAnnonceMainForteSurCouleur = BooleanArray(5){ false };
    var signalDefenseAnnonceMainForteSurRoi = Array(4) { BooleanArray(5) { false } };
    var signalDefenseAnnonceHonneurMajeur = Array(4) { BooleanArray(5) { false } };
    var signalDefenseAnnonceRoi = Array(4) { BooleanArray(5) { false } };
    var signalDefenseAnnonceFauxHonneurMajeur = Array(4) { BooleanArray(5) { false } };
    var signalDefenseAtoutDescendant1erTourCard = Array(5) { TCard(TCard.Value.undefined) };
    var signalDefenseAtoutDescendant1erTourWinnerCard = Array(5) { TCard(TCard.Value.undefined) };
    var signalDefenseAtoutDescendant2emeTourCard = Array(5) { TCard(TCard.Value.undefined) };
    var signalDefenseAtoutDescendant = BooleanArray(5){ false };
    var signalDefenseSurJeuAttaquantDescendant = Array(4) { BooleanArray(5) { false } };
    var signalDefenseSurJeuAttaquantDescendant1erTourCard = Array(4) { Array(5) { TCard(TCard.Value.undefined) } };
    var signalDefenseSurJeuAttaquantDescendantPli = Array(4) { IntArray(5) { 0 } };
    var signalDefenseSurJeuDefenseurDescendant = Array(4) { BooleanArray(5) { false } };
    var defenseFournitureCardSurJeuAttaquant = Array(4) { Array(5) { TCard(TCard.Value.undefined) } };
    var defenseFournitureCardSurJeuAttaquantDone = Array(4) { BooleanArray(5) { false } };
    var defenseFournitureCardSurJeuDefenseur = Array(4) { Array(5) { TCard(TCard.Value.undefined) } };
    var defenseFournitureCardSurJeuDefenseurDone = Array(4) { BooleanArray(5) { false } };
    var defenseDefausse1ereCarteBasseCard = Array(4) { Array(5) { TCard(TCard.Value.undefined) } };

    var signalDefenseArretAtoutImperatif = false;
    var signalDefenseArretAtoutImperatifAtoutMaitreJoue = false;
    var signalDefenseAnomalie = false;

    var signalDefenseRoi = BooleanArray(4){ false };
    /**
     * Here each of the five slots gets its own instance; after commonInit all five slots point to
     * one shared object.
     */
    var signalDefenseRefusJeuAtout = Array(5) { TStrategyRefus(TStrategyRefus.Value.sans) };

    /**
     * Twenty cells, each with its own TStrategyAppel instance, the same shape commonInit
     * recreates.
     */
    var nPlayerDemande = Array(4) { Array(5) { TStrategyAppel(TStrategyAppel.Value.sans) } };
    var wLastPlayerDemandeDateTime = 0;
    var nPlayerRefus = Array(4) { Array(5) { TStrategyRefus(TStrategyRefus.Value.sans) } };
    var wLastPlayerRefusDateTime = 0;

    var bPlayerRefusAttaqueAtoutsEpuises = Array(4) { BooleanArray(5) { false } };
    var bPlayerAnnonceHonneur = Array(4) { BooleanArray(5) { false } };

    // Atout roi, ou atout dame.
    // 21 ou petit à l'excuse, avec ou sans le roi
    // Couleurs: 3 Roi, 1 roi 2 dame, 1 dame 2 cavalier
    var bPlayerAnnonce21ouPetitExcuse = Array(4) { BooleanArray(5) { false } };

    /**
     * Typed here, which is what lets commonInit assign a plain ArrayList() without type arguments.
     */
    var cPreneurRemainingCards = ArrayList<TCard>();
    var cPreneurExcludedRemainingCards = ArrayList<TCard>();
    var bPreneurRemainingCardsOnlyAtouts = false;
    
    var nPreneurLongue = TCard.Suit.undefined
    var bPreneurLongueImportante = false
    var nPreneurCoupe1 = TCard.Suit.undefined
    var nPreneurCoupe2 = TCard.Suit.undefined
    var nPreneurSinglette = TCard.Suit.undefined
    var nPreneurLongueProbable = TCard.Suit.undefined
    var nPreneurCoupeProbable = TCard.Suit.undefined
    var nPreneurSingletteProbable = TCard.Suit.undefined

    var nPreneur4emeCouleur = TCard.Suit.undefined
    var nPreneurContinuationCouleur = TCard.Suit.undefined

    var nPartenairePreneurProbable = TPlayer.NoPosition.undefined
    var cPartenairePreneurProbableCard = TCard(TCard.Value.undefined);

    var bPreneurJeuIdeal = false

    var nDefenseurAJoueDansLeRoiDuChien = TPlayer.NoPosition.undefined
    var nDefenseurAJoueDansLeRoiDuChienCouleur = TCard.Suit.undefined
    var bDefenseurSignalPetitEnDanger = false
    var nDefenseurSignalPetitEnDangerCouleur = TCard.Suit.undefined
    var nDefenseurMainForteCouleur = TCard.Suit.undefined
    var nDefenseurLastMainForteCouleur = TCard.Suit.undefined
    var nDefenseurContinuationCouleur = TCard.Suit.undefined
    var nDefenseurFirstContinuationCouleur = TCard.Suit.undefined
    var nDefenseurContinuationCouleurPlayer = TPlayer.NoPosition.undefined
    var nDefenseurMainForte = TPlayer.NoPosition.undefined
    var nDefenseurMainForteDeclaree = TPlayer.NoPosition.undefined
    var nDefenseurProbableAyantLePetit = TPlayer.NoPosition.undefined
    /**
     * Five false flags, recreated by commonInit.
     */
    var bDefenseurPossibleAyantLePetit = BooleanArray(5)


    var bDefenseuAtoutMaitreAscendantSurEntame = false
    /**
     * Undefined card until a defender's master atout on a lead has been recorded.
     */
    var cDefenseuAtoutMaitreSurEntameCard = TCard(TCard.Value.undefined);

    /**
     * Counter of preneur cuts, reset to zero by commonInit.
     */
    var nNumOfTimePreneurACoupe = 0;

    var bPreneurAJoueLePetitRapidement = false;
}
