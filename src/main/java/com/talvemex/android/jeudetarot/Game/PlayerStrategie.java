/*
 * Holds a large set of counters, flags, scores and fixed-size tables as public fields, with no
 * behaviour of its own beyond construction. Since the class has no methods, any value other than a
 * default is written into these fields directly by callers and read back the same way. The
 * no-argument constructor leaves counters at zero, flags false and arrays freshly allocated at
 * their declared sizes. The copy constructor builds an independent snapshot of another instance:
 * scalars are assigned, and arrays are reallocated and filled element by element. Implementing
 * Serializable lets the whole object, nested arrays included, go through standard Java
 * serialization.
 */
package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;

/**
 * Serializable is only a marker here. Default Java serialization writes every field, because none
 * of them is static or transient, and the primitive arrays travel inside the same stream as the
 * object.
 */
public class PlayerStrategie implements Serializable
{

    /**
     * Each scalar field gets its starting value from its initializer: false for flags and 0 for
     * counters. The copy constructor then assigns the scalar straight from the source, so no
     * scalar is ever shared state between two instances.
     */
    public boolean bPreneurAJoueLePetitRapidement = false;
    public boolean isAdversaireAtoutsEpuises = false;
    public int nNumOfTimePreneurACoupe = 0;

    // Basic States
    public int numOfOudlers = 0; // Number of atouts among 1, 21 and the Excuse
    // Atouts in general
    public int numOfAtouts = 0; // Number of atouts
    // Number of atouts without the Excuse
    public int numOfAtoutsHorsExcuse = 0;
    // Number of majeurs atouts
    public int numOfAtoutsMajeurs = 0;
    // Number of moyens atouts
    public int numOfAtoutsMoyens = 0;
    public boolean has21 = false; // Has the 21
    public boolean hasPetit = false; // Has the petit
    public boolean hasExcuse = false; // Has the excuse
    public boolean chelemAnnonce = false;
    public int numOfReprisesDeMainInAtout = 0;
    public int numOfReprisesDeMainInCouleurs = 0;

    public int numOfHonneursPoints = 0;
    public int numOfCoupes = 0;
    public int numOfSingletons = 0;

    /**
     * The four-slot tables, indices 0 to 3, are copied by loops with a hard-coded bound of 4. If a
     * size here changes, the matching loop in the copy constructor must change with it, or copying
     * either throws or drops entries.
     */
    public int[] numOfCardsInCouleur = new int[4];
    /**
     * This table has the same length as numOfCardsInCouleur and is copied in the same loop, so the
     * two sizes must stay equal.
     */
    public int[] numOfCardsInCouleurAvecEcart = new int[4];

    public int numOfRois = 0;
    public int numOfDames = 0;
    public int numOfCavaliers = 0;

    public int numOfChienAtoutCards = 0;
    public int chienCouleurLongue = 0;

    /**
     * The three four-slot tables declared here are copied together in a single loop of four steps.
     */
    public int[] numOfChienCardsInCouleur = new int[4];
    public int[] numOfEcartCardsInCouleur = new int[4];
    public int[] numOfHonneursPointsInCouleur = new int[4];

    // Hand
    public boolean[] hasCardInAtout = new boolean[22];
    /**
     * A Java two-dimensional array is an array of separately allocated rows, here 4 rows of 14
     * booleans, 56 cells in all. The copy constructor therefore rebuilds both levels instead of
     * copying row references.
     */
    public boolean[][] hasCardInCouleur = new boolean[4][14];

    public int[] numOfReprisesDeMainInCouleur = new int[4];

    /**
     * Same 4 × 14 shape as hasCardInCouleur. It is copied in its own nested loop, which must keep
     * the bounds 4 and 14.
     */
    public boolean[][] isRepriseDeMain = new boolean[4][14];

    // Chien
    public boolean[] isAtoutCardInChien = new boolean[22];
    /**
     * isCardInChien and isCardInEcart share the 4 × 14 shape and are filled by one nested loop in
     * the copy constructor, so changing the size of either means splitting that loop.
     */
    public boolean[][] isCardInChien = new boolean[4][14];

    // Ecart
    public boolean[][] isCardInEcart = new boolean[4][14];


    /**
     * The six four-slot tables from here through couleursChienTrieesParLongueur are copied
     * together in a single four-step loop.
     */
    public int[] numOfSequencesInCouleur = new int[4];
    public int[] sequenceMaxInCouleur = new int[4];
    public int[] sequenceMaxRangInCouleur = new int[4];
    public int[] couleursTrieesParLongueur = new int[4];
    public int[] couleursAvecEcartTrieesParLongueur = new int[4];
    public int[] couleursChienTrieesParLongueur = new int[4];
    public int numOfSuiteInitialeAtoutsMaitres = 0;

    public int scoreAtout = 0;
    public int score = 0;
    public int scoreSansEcart = 0;

    public int nEvaluationChien = 0;
    public int nEvaluationJeu = 0;

    /**
     * The four w-prefixed four-slot tables are copied together in one loop of four steps.
     */
    public int[] wEvaluationCouleur = new int[4];
    public int[] wCouleursTrieesParC = new int[4];
    public int[] wCouleursTrieesParLC = new int[4];
    public int[] wCouleursTrieesParLChC = new int[4];

    public int nEvaluationJeuSurcontrats = 0;

    public int nEvaluationJeuApresEcart = 0;
    public int nEvaluationPtsLaissesALaDefApresEcart = 0;
    public int couleurLongue = 0;
    /**
     * Five slots, indices 0 to 4, copied by a loop bounded at 5. This sets it apart from the
     * four-slot tables around it.
     */
    public int[] joueurType = new int[5];
    public boolean[] bADukeSurCouleur = new boolean[4];

    public boolean isMainForteSurAtout = false;
    public boolean isMainForteSurCouleur = false;
    public boolean demandeDefensePetit = false;
    public int demandeDefensePetitAtoutCard = 0;
    public boolean isDefensePetitDone = false;
    public boolean isDefensePetitPartenaireDone = false;
    /**
     * Five slots, filled one by one in the copy constructor after the scalar flags above it have
     * been assigned.
     */
    public boolean[] isDefensePetitPlayerDone = new boolean[5];

    public boolean isAttaqueAtoutsEpuises = false;
    public boolean isDefenseAtoutsEpuises = false;
    public boolean menerPetitAuBout = false;
    public boolean passerExcuseRapidement = false;
    public boolean baieDesCochons = false;
    public int nbaieDesCochonsCouleur = 0;
    public boolean chasserPetit = false;
    public int coupeCompteurPourPasserLePetit = 0;
    public boolean hasAttaquePlayedExcuseInPli = false;
    public boolean bChassePetit = false;
    public int nChassePetitPlayer = 0;
    public boolean isChelemPossible = false;

    public boolean pliHasPetit = false;
    public boolean attaqueDejaJoue = false;
    public boolean defenseDejaJoue = false;
    public boolean adversaireDejaJoue = false;
    public boolean adversaireACoupe = false;
    public boolean isMaitreEnAtout = false;
    public boolean isMaitreEnAtoutHorsPli = false;
    public boolean isSuiteMaitreEnAtout = false;


    public int numOfSuiteAtoutsMaitres = 0;
    public int numOfNotPlayedAtoutsCards = 0;
    public int numOfAtoutsCardsDehors = 0;

    // Maitre dans la couleur
    public boolean[] isMaitreDansLaCouleur = new boolean[4];
    public boolean[] isMaitreDansLaCouleurHorsPli = new boolean[4];
    public boolean[] isSuiteMaitreDansLaCouleur = new boolean[4];
    public int[] numOfSuiteMaitresDansLaCouleur = new int[4];


    /**
     * Twenty-four slots, unlike the 4- and 5-slot tables around it. Its copy loop runs from 0 to
     * 23, and that bound has to follow any change of size here.
     */
    public int[] numOfAtoutsCardsDehorsAtPli = new int[24];
    public int numOfPlisAtout = 0;

    // For each couleur
    public int[] numOfNotPlayedCardsInCouleur = new int[4];
    public int[] numOfCardsInCouleurDehors = new int[4];
    public int[] numOfPlisInCouleur = new int[4];
    public int[] numOfPlisNonCoupesInCouleur = new int[4];

    /**
     * Tables of 4 rows by 5 columns, 20 cells each. The four declared here are copied in one
     * nested loop, 80 assignments in all.
     */
    public boolean[][] playerCoupe = new boolean[4][5];
    public int[][] playerFirstTimeCoupePli = new int[4][5];
    public boolean[][] playerPretACouper = new boolean[4][5];
    public int[][] playerPretACouperCard = new int[4][5];
    /**
     * The ten one-dimensional tables from attaqueCoupe through numOfTimesAttaquantAFournit have
     * four slots each and are copied in one loop.
     */
    public boolean[] attaqueCoupe = new boolean[4];
    public int[] attaqueFirstTimeCoupePli = new int[4];
    public boolean[] defenseCoupe = new boolean[4];
    public int[] defenseFirstTimeCoupePli = new int[4];
    public boolean[] isAttaquantCoupe = new boolean[4];
    public boolean[] isDefenseurCoupe = new boolean[4];
    public boolean[] adversaireCoupe = new boolean[4];
    public boolean[] adversairePretACouper = new boolean[4];
    public boolean[] attaquantAFournit = new boolean[4];
    public int[] numOfTimesAttaquantAFournit = new int[4];
    /**
     * isAtoutsEpuises, isAtoutsEpuisesPli and isAtoutsPresqueEpuises have five slots each.
     * isAtoutsEpuisesPli holds ints while its neighbours hold booleans, and all three share a copy
     * loop with the next three five-slot int tables.
     */
    public boolean[] isAtoutsEpuises = new boolean[5];
    public int[] isAtoutsEpuisesPli = new int[5];
    public boolean[] isAtoutsPresqueEpuises = new boolean[5];

    public int[] playerCoupeUppercutCard = new int[5];
    public int[] nePeutPasMonterSurAtout = new int[5];
    public int[] cPlusPetitAtoutProbable = new int[5];
    /**
     * The two 4 × 5 int tables declared here are copied in one nested loop of 20 steps, two
     * assignments per step.
     */
    public int[][] lastPlayedCardInCouleur = new int[4][5];
    public int[][] nePeutPasMonterSurCouleur = new int[4][5];

    public boolean[] couleurEntameeParPreneur = new boolean[4];
    public int premiereCouleurEntameeParPreneur = 0;
    public int deuxiemeCouleurEntameeParPreneur = 0;
    public int numOfTimesEntameDefense = 0;
    public int numOfTimesEntameDefenseAtoutPair = 0;
    public int numOfTimesEntameDefenseAtoutImpair = 0;
    public int numOfTimesEntameDefenseCouleur = 0;
    public int numOfTimesEntamePreneur = 0;
    /**
     * The three five-slot counters declared here share one five-step copy loop.
     */
    public int[] numOfTimesEntame = new int[5];
    public int[] numOfTimesAtoutEntame = new int[5];
    public int[] numOfTimesAtoutEntameApresPetitSorti = new int[5];
    /**
     * The two 4 × 5 counter tables are copied in the same nested loop as the three
     * defenseurAEntame tables further down, because all five have the same shape.
     */
    public int[][] numOfTimesCouleurEntamee = new int[4][5];
    public int[][] numOfTimesCouleurEntameeApresPetitSorti = new int[4][5];

    /**
     * Five rows of 78 booleans, 390 cells. The copy constructor walks it row by row with bounds 5
     * and 78.
     */
    public boolean[][] playerHasCard = new boolean[5][78];
    public boolean[][] defenseCouleurDefaussee = new boolean[4][5];
    public boolean[] attaqueSExcuseSurCouleurAvecPoints = new boolean[4];
    public boolean preneurABloqueSurJeuAtout = false;
    /**
     * The brackets after the name are the C-style array declarator; Java treats this exactly like
     * int[] placed before the name.
     */
    public int numOfTimesPreneurABloqueAtoutSurCouleur[] = new int[4];
    public int preneurACoupeSansAssurerPlusHautAtout = 0;
    /**
     * From preneurAJoueExcuseSurHonneur through defenseMaxRangPreneurCoupeSurCouleur2emeTour,
     * every one-dimensional table has four slots. They are copied together with
     * numOfTimesPreneurABloqueAtoutSurCouleur in one loop.
     */
    public boolean[] preneurAJoueExcuseSurHonneur = new boolean[4];
    public boolean[] preneurAJoueExcuseAuPremierTour = new boolean[4];
    public boolean[] preneurAJoueRoiAuPremierTour = new boolean[4];
    public boolean[] preneurAJoueDameAuPremierTour = new boolean[4];
    public boolean[] preneurAJoueCavalierAuPremierTour = new boolean[4];
    public boolean[] preneurAJoueValetAuPremierTour = new boolean[4];
    public boolean[] preneurAJoueDameAuDeuxiemeTour = new boolean[4];
    public boolean[] defenseAJoueCavalierSurRoiAuPremierTour = new boolean[4];
    public boolean[][] defenseurAEntameRoiAuPremierTour = new boolean[4][5];
    public boolean[][] defenseurAEntameDameAuPremierTour = new boolean[4][5];
    public boolean[][] defenseurAEntameCavalierAuPremierTour = new boolean[4][5];

    public boolean[] preneurAPrisLaMainSurCouleur = new boolean[4];
    public int[] defenseMaxRangPreneurMaitreSurCouleur1erTour = new int[4];
    public int[] defenseMaxRangPreneurMaitreSurCouleur2emeTour = new int[4];
    public int[] defenseMaxRangPreneurCoupeSurCouleur2emeTour = new int[4];

    /**
     * The two five-slot signal tables are copied in their own five-step loop. The four 4 × 5
     * tables below them are copied in a separate nested loop.
     */
    public boolean[] signalDefenseAnnonceMainForteSurAtout = new boolean[5];
    public boolean[] signalDefenseAnnonceMainForteSurCouleur = new boolean[5];
    public boolean[][] signalDefenseAnnonceMainForteSurRoi = new boolean[4][5];
    public boolean[][] signalDefenseAnnonceHonneurMajeur = new boolean[4][5];
    public boolean[][] signalDefenseAnnonceRoi = new boolean[4][5];
    public boolean[][] signalDefenseAnnonceFauxHonneurMajeur = new boolean[4][5];
    /**
     * The three int tables and the boolean table declared here have five slots each and are copied
     * together.
     */
    public int[] signalDefenseAtoutDescendant1erTourCard = new int[5];
    public int[] signalDefenseAtoutDescendant1erTourWinnerCard = new int[5];
    public int[] signalDefenseAtoutDescendant2emeTourCard = new int[5];
    public boolean[] signalDefenseAtoutDescendant = new boolean[5];
    public boolean[][] signalDefenseSurJeuAttaquantDescendant = new boolean[4][5];

    /**
     * The 4 × 5 tables from here through defenseDefausse1ereCarteBasseCard, plus
     * signalDefenseSurJeuAttaquantDescendant, are copied in one nested loop: 7 tables × 20 cells =
     * 140 assignments.
     */
    public int[][] signalDefenseSurJeuAttaquantDescendant1erTourCard = new int[4][5];
    public int[][] signalDefenseSurJeuAttaquantDescendantPli = new int[4][5];
    public boolean[][] signalDefenseSurJeuDefenseurDescendant = new boolean[4][5];
    public int[][] defenseFournitureCardSurJeuAttaquant = new int[4][5];
    public int[][] defenseFournitureCardSurJeuDefenseur = new int[4][5];
    public int[][] defenseDefausse1ereCarteBasseCard = new int[4][5];
    /**
     * signalDefenseRoi has four slots and signalDefenseRefusJeuAtout has five. The copy
     * constructor gives each its own loop so that every bound matches its table's length.
     */
    public boolean[] signalDefenseRoi = new boolean[4];
    public int[] signalDefenseRefusJeuAtout = new int[5];

    public boolean signalDefenseArretAtoutImperatif = false;
    public boolean signalDefenseArretAtoutImperatifAtoutMaitreJoue = false;
    public boolean signalDefenseAnomalie = false;
    public boolean[] signalDefausse1ereCarteBasse = new boolean[4];

    public int[][] nPlayerDemande = new int[4][5];
    /**
     * Cells of this table are long, and the copy constructor assigns them one by one with no
     * narrowing.
     */
    public long[][] wPlayerDemandeDateTime = new long[4][5];
    public int wLastPlayerDemandeDateTime = 0;
    public int[][] nPlayerRefus = new int[4][5];
    public long[][] wPlayerRefusDateTime = new long[4][5];
    public int wLastPlayerRefusDateTime = 0;
    public boolean[][] bPlayerRefusAttaqueAtoutsEpuises = new boolean[4][5];
    public boolean[][] bPlayerAnnonceHonneur = new boolean[4][5];
    public boolean[][] bPlayerAnnonce21ouPetitExcuse = new boolean[4][5];
    public int wPreneurRemainingNumOfCards = 0;
    /**
     * Twenty-four slots, separate from the count in wPreneurRemainingNumOfCards. The copy loop
     * copies all 24 slots whatever that count holds, so entries beyond the count are carried over
     * too.
     */
    public int[] cPreneurRemainingCards = new int[24];
    public int wPreneurExcludedRemainingNumOfCards = 0;
    /**
     * Seventy-eight slots, paired with the count wPreneurExcludedRemainingNumOfCards. As with the
     * 24-slot table, the whole table is copied no matter what the count says.
     */
    public int[] cPreneurExcludedRemainingCards = new int[78];
    public boolean bPreneurRemainingCardsOnlyAtouts = false;

    public int nPreneurLongue = 0;
    public boolean bPreneurLongueImportante = false;
    public int nPreneurCoupe1 = 0;
    public int nPreneurCoupe2 = 0;
    public int nPreneurSinglette = 0;
    public int nPreneurLongueProbable = 0;
    public int nPreneurCoupeProbable = 0;
    public int nPreneurSingletteProbable = 0;
    public int nPreneur4emeCouleur = 0;
    public int nPreneurCouleurRestante = 0;
    public int nPreneurContinuationCouleur = 0;
    public int nPartenairePreneurProbable = 0;
    public int cPartenairePreneurProbableCard = 0;
    public boolean bPreneurJeuIdeal = false;
    public boolean bPreneurJeuIdealDone = false;

    public int nDefenseurAJoueDansLeRoiDuChien = 0;
    public int nDefenseurAJoueDansLeRoiDuChienCouleur = 0;
    public boolean bDefenseurSignalPetitEnDanger = false;
    public int nDefenseurSignalPetitEnDangerCouleur = 0;
    public int nDefenseurMainForteCouleur = 0;
    public int nDefenseurLastMainForteCouleur = 0;
    public int nDefenseurContinuationCouleur = 0;
    public int nDefenseurFirstContinuationCouleur = 0;
    public int nDefenseurContinuationCouleurPlayer = 0;
    public int nDefenseurMainForte = 0;
    public int nDefenseurMainForteDeclaree = 0;
    public int nDefenseurProbableAyantLePetit = 0;
    /**
     * Five slots, copied after the scalar nDefenseurProbableAyantLePetit in a loop bounded at 5.
     */
    public boolean[] bDefenseurPossibleAyantLePetit = new boolean[5];

    public boolean bDefenseuAtoutMaitreAscendantSurEntame = false;
    public int cDefenseuAtoutMaitreSurEntameCard = 0;

    /**
     * Relies entirely on the field initializers, so a new instance has zeroed counters, false
     * flags and zero-filled arrays of the declared sizes. It reads no outside state.
     */
    public PlayerStrategie()
    {
        // All arrays are allocated by the field initializers
    }

    /**
     * Builds a deep copy of p. Scalars are assigned, and each array field is replaced by a new
     * array of its fixed size, filled from p element by element. Writes to either object's arrays
     * afterwards never show in the other. A null p, or a null array inside p, ends in
     * NullPointerException. A source array shorter than the loop bound throws
     * ArrayIndexOutOfBoundsException. A longer one is cut to the fixed size.
     */
    public PlayerStrategie(PlayerStrategie p)
    {
        // The same two loop indices are reused by every copy loop below. Each loop resets them in
        // its own initializer, so no value carries over from one loop to the next.
        int i, j;
        bPreneurAJoueLePetitRapidement = p.bPreneurAJoueLePetitRapidement;
        isAdversaireAtoutsEpuises = p.isAdversaireAtoutsEpuises;
        nNumOfTimePreneurACoupe = p.nNumOfTimePreneurACoupe;
        numOfOudlers = p.numOfOudlers;
        numOfAtouts = p.numOfAtouts;
        numOfAtoutsHorsExcuse = p.numOfAtoutsHorsExcuse;
        numOfAtoutsMajeurs = p.numOfAtoutsMajeurs;
        numOfAtoutsMoyens = p.numOfAtoutsMoyens;
        has21 = p.has21;
        hasPetit = p.hasPetit;
        hasExcuse = p.hasExcuse;
        chelemAnnonce = p.chelemAnnonce;
        numOfReprisesDeMainInAtout = p.numOfReprisesDeMainInAtout;
        numOfReprisesDeMainInCouleurs = p.numOfReprisesDeMainInCouleurs;
        numOfHonneursPoints = p.numOfHonneursPoints;
        numOfCoupes = p.numOfCoupes;
        numOfSingletons = p.numOfSingletons;

        // Field initializers run before this body, so the arrays they allocated are discarded and
        // replaced here. The copy's sizes therefore come from these new expressions, never from
        // the lengths of p's arrays.
        numOfCardsInCouleur = new int[4];
        numOfCardsInCouleurAvecEcart = new int[4];
        // Copies indices 0 to 3. If p.numOfCardsInCouleur is {5, 3, 0, 7}, this object ends up
        // with its own array holding {5, 3, 0, 7}, and later edits on either side stay separate.
        for (i = 0; i < 4; ++i)
        {
            numOfCardsInCouleur[i] = p.numOfCardsInCouleur[i];
            numOfCardsInCouleurAvecEcart[i] = p.numOfCardsInCouleurAvecEcart[i];
        }

        numOfRois = p.numOfRois;
        numOfDames = p.numOfDames;
        numOfCavaliers = p.numOfCavaliers;

        numOfChienAtoutCards = p.numOfChienAtoutCards;
        chienCouleurLongue = p.chienCouleurLongue;

        // The three four-slot tables are allocated first and then filled in a single shared loop.
        // All three must therefore stay the same length as the bound 4.
        numOfChienCardsInCouleur = new int[4];
        numOfEcartCardsInCouleur = new int[4];
        numOfHonneursPointsInCouleur = new int[4];
        for (i = 0; i < 4; ++i)
        {
            numOfChienCardsInCouleur[i] = p.numOfChienCardsInCouleur[i];
            numOfEcartCardsInCouleur[i] = p.numOfEcartCardsInCouleur[i];
            numOfHonneursPointsInCouleur[i] = p.numOfHonneursPointsInCouleur[i];
        }

        // Loops 22 times to match the declared size of hasCardInAtout.
        hasCardInAtout = new boolean[22];
        for (i = 0; i < 22; ++i)
            hasCardInAtout[i] = p.hasCardInAtout[i];

        // Allocates fresh 4 × 14 storage and copies cell by cell, 56 assignments. Assigning p's
        // rows directly would leave both objects sharing the same row arrays.
        hasCardInCouleur = new boolean[4][14];
        for (i = 0; i < 4; ++i)
            for (j = 0; j < 14; ++j)
                hasCardInCouleur[i][j] = p.hasCardInCouleur[i][j];

        numOfReprisesDeMainInCouleur = new int[4];
        for (i = 0; i < 4; ++i)
            numOfReprisesDeMainInCouleur[i] = p.numOfReprisesDeMainInCouleur[i];


        // A separate nested loop with the same 4 × 14 bounds as the one for hasCardInCouleur.
        isRepriseDeMain = new boolean[4][14];
        for (i = 0; i < 4; ++i)
            for (j = 0; j < 14; ++j)
                isRepriseDeMain[i][j] = p.isRepriseDeMain[i][j];

        // Twenty-two slots, the same bound as hasCardInAtout, copied in its own loop.
        isAtoutCardInChien = new boolean[22];
        for (i = 0; i < 22; ++i)
            isAtoutCardInChien[i] = p.isAtoutCardInChien[i];

        // Both 4 × 14 tables are allocated before the shared loop, so each of the 56 steps writes
        // one cell of each table.
        isCardInChien = new boolean[4][14];
        isCardInEcart = new boolean[4][14];
        for (i = 0; i < 4; ++i)
            for (j = 0; j < 14; ++j)
            {
                isCardInChien[i][j] = p.isCardInChien[i][j];
                isCardInEcart[i][j] = p.isCardInEcart[i][j];
            }

        // Six four-slot tables are filled by one loop, 24 assignments in all.
        numOfSequencesInCouleur = new int[4];
        sequenceMaxInCouleur = new int[4];
        sequenceMaxRangInCouleur = new int[4];
        couleursTrieesParLongueur = new int[4];
        couleursAvecEcartTrieesParLongueur = new int[4];
        couleursChienTrieesParLongueur = new int[4];
        for (i = 0; i < 4; ++i)
        {
            numOfSequencesInCouleur[i] = p.numOfSequencesInCouleur[i];
            sequenceMaxInCouleur[i] = p.sequenceMaxInCouleur[i];
            sequenceMaxRangInCouleur[i] = p.sequenceMaxRangInCouleur[i];
            couleursTrieesParLongueur[i] = p.couleursTrieesParLongueur[i];
            couleursAvecEcartTrieesParLongueur[i] = p.couleursAvecEcartTrieesParLongueur[i];
            couleursChienTrieesParLongueur[i] = p.couleursChienTrieesParLongueur[i];
        }

        numOfSuiteInitialeAtoutsMaitres = p.numOfSuiteInitialeAtoutsMaitres;

        scoreAtout = p.scoreAtout;
        score = p.score;
        scoreSansEcart = p.scoreSansEcart;
        nEvaluationChien = p.nEvaluationChien;
        nEvaluationJeu = p.nEvaluationJeu;
        // The four w-prefixed tables are reallocated and then filled together after the evaluation
        // scalars have been copied.
        wEvaluationCouleur = new int[4];
        wCouleursTrieesParC = new int[4];
        wCouleursTrieesParLC = new int[4];
        wCouleursTrieesParLChC = new int[4];
        for (i = 0; i < 4; ++i)
        {
            wEvaluationCouleur[i] = p.wEvaluationCouleur[i];
            wCouleursTrieesParC[i] = p.wCouleursTrieesParC[i];
            wCouleursTrieesParLC[i] = p.wCouleursTrieesParLC[i];
            wCouleursTrieesParLChC[i] = p.wCouleursTrieesParLChC[i];
        }
        nEvaluationJeuSurcontrats = p.nEvaluationJeuSurcontrats;
        nEvaluationJeuApresEcart = p.nEvaluationJeuApresEcart;
        nEvaluationPtsLaissesALaDefApresEcart = p.nEvaluationPtsLaissesALaDefApresEcart;
        couleurLongue = p.couleurLongue;
        // A five-slot table, so this loop is bounded at 5, not 4.
        joueurType = new int[5];
        for (i = 0; i < 5; ++i)
            joueurType[i] = p.joueurType[i];

        bADukeSurCouleur = new boolean[4];
        for (i = 0; i < 4; ++i)
            bADukeSurCouleur[i] = p.bADukeSurCouleur[i];

        isMainForteSurAtout = p.isMainForteSurAtout;
        isMainForteSurCouleur = p.isMainForteSurCouleur;
        demandeDefensePetit = p.demandeDefensePetit;
        demandeDefensePetitAtoutCard = p.demandeDefensePetitAtoutCard;
        isDefensePetitDone = p.isDefensePetitDone;
        isDefensePetitPartenaireDone = p.isDefensePetitPartenaireDone;
        // Five-slot per-index flags, copied after the scalar flags of the same group.
        isDefensePetitPlayerDone = new boolean[5];
        for (i = 0; i < 5; ++i)
            isDefensePetitPlayerDone[i] = p.isDefensePetitPlayerDone[i];

        isAttaqueAtoutsEpuises = p.isAttaqueAtoutsEpuises;
        isDefenseAtoutsEpuises = p.isDefenseAtoutsEpuises;
        menerPetitAuBout = p.menerPetitAuBout;
        passerExcuseRapidement = p.passerExcuseRapidement;
        baieDesCochons = p.baieDesCochons;
        nbaieDesCochonsCouleur = p.nbaieDesCochonsCouleur;
        chasserPetit = p.chasserPetit;
        coupeCompteurPourPasserLePetit = p.coupeCompteurPourPasserLePetit;
        hasAttaquePlayedExcuseInPli = p.hasAttaquePlayedExcuseInPli;
        bChassePetit = p.bChassePetit;
        nChassePetitPlayer = p.nChassePetitPlayer;
        isChelemPossible = p.isChelemPossible;
        pliHasPetit = p.pliHasPetit;
        attaqueDejaJoue = p.attaqueDejaJoue;
        defenseDejaJoue = p.defenseDejaJoue;
        adversaireDejaJoue = p.adversaireDejaJoue;
        adversaireACoupe = p.adversaireACoupe;
        isMaitreEnAtout = p.isMaitreEnAtout;
        isMaitreEnAtoutHorsPli = p.isMaitreEnAtoutHorsPli;
        isSuiteMaitreEnAtout = p.isSuiteMaitreEnAtout;
        numOfSuiteAtoutsMaitres = p.numOfSuiteAtoutsMaitres;
        // Four tables of four slots each, two of them boolean and two int, filled in one loop.
        isMaitreDansLaCouleur = new boolean[4];
        isMaitreDansLaCouleurHorsPli = new boolean[4];
        isSuiteMaitreDansLaCouleur = new boolean[4];
        numOfSuiteMaitresDansLaCouleur = new int[4];
        for (i = 0; i < 4; ++i)
        {
            isMaitreDansLaCouleur[i] = p.isMaitreDansLaCouleur[i];
            isMaitreDansLaCouleurHorsPli[i] = p.isMaitreDansLaCouleurHorsPli[i];
            isSuiteMaitreDansLaCouleur[i] = p.isSuiteMaitreDansLaCouleur[i];
            numOfSuiteMaitresDansLaCouleur[i] = p.numOfSuiteMaitresDansLaCouleur[i];
        }
        numOfNotPlayedAtoutsCards = p.numOfNotPlayedAtoutsCards;
        numOfAtoutsCardsDehors = p.numOfAtoutsCardsDehors;
        // The only 24-slot int table in this run of copies. Its bound of 24 keeps the loop aligned
        // with the declaration.
        numOfAtoutsCardsDehorsAtPli = new int[24];
        for (i = 0; i < 24; ++i)
            numOfAtoutsCardsDehorsAtPli[i] = p.numOfAtoutsCardsDehorsAtPli[i];
        numOfPlisAtout = p.numOfPlisAtout;

        // Four four-slot counter tables, reallocated and copied in one loop.
        numOfNotPlayedCardsInCouleur = new int[4];
        numOfCardsInCouleurDehors = new int[4];
        numOfPlisInCouleur = new int[4];
        numOfPlisNonCoupesInCouleur = new int[4];
        for (i = 0; i < 4; ++i)
        {
            numOfNotPlayedCardsInCouleur[i] = p.numOfNotPlayedCardsInCouleur[i];
            numOfCardsInCouleurDehors[i] = p.numOfCardsInCouleurDehors[i];
            numOfPlisInCouleur[i] = p.numOfPlisInCouleur[i];
            numOfPlisNonCoupesInCouleur[i] = p.numOfPlisNonCoupesInCouleur[i];
        }

        // Four 4 × 5 tables allocated and then filled in one nested loop of 20 steps, four
        // assignments per step.
        playerCoupe = new boolean[4][5];
        playerFirstTimeCoupePli = new int[4][5];
        playerPretACouper = new boolean[4][5];
        playerPretACouperCard = new int[4][5];
        for (i = 0; i < 4; ++i)
            for (j = 0; j < 5; ++j)
            {
                playerCoupe[i][j] = p.playerCoupe[i][j];
                playerFirstTimeCoupePli[i][j] = p.playerFirstTimeCoupePli[i][j];
                playerPretACouper[i][j] = p.playerPretACouper[i][j];
                playerPretACouperCard[i][j] = p.playerPretACouperCard[i][j];
            }

        // Ten four-slot tables allocated in a row and filled in one loop. Adding another four-slot
        // table here means adding both its allocation and its assignment.
        attaqueCoupe = new boolean[4];
        attaqueFirstTimeCoupePli = new int[4];
        defenseCoupe = new boolean[4];
        defenseFirstTimeCoupePli = new int[4];
        isAttaquantCoupe = new boolean[4];
        isDefenseurCoupe = new boolean[4];
        adversaireCoupe = new boolean[4];
        adversairePretACouper = new boolean[4];
        attaquantAFournit = new boolean[4];
        numOfTimesAttaquantAFournit = new int[4];
        for (i = 0; i < 4; ++i)
        {
            attaqueCoupe[i] = p.attaqueCoupe[i];
            attaqueFirstTimeCoupePli[i] = p.attaqueFirstTimeCoupePli[i];
            defenseCoupe[i] = p.defenseCoupe[i];
            defenseFirstTimeCoupePli[i] = p.defenseFirstTimeCoupePli[i];
            isAttaquantCoupe[i] = p.isAttaquantCoupe[i];
            isDefenseurCoupe[i] = p.isDefenseurCoupe[i];
            adversaireCoupe[i] = p.adversaireCoupe[i];
            adversairePretACouper[i] = p.adversairePretACouper[i];
            attaquantAFournit[i] = p.attaquantAFournit[i];
            numOfTimesAttaquantAFournit[i] = p.numOfTimesAttaquantAFournit[i];
        }


        // Six five-slot tables of mixed boolean and int type share this five-step loop.
        isAtoutsEpuises = new boolean[5];
        isAtoutsEpuisesPli = new int[5];
        isAtoutsPresqueEpuises = new boolean[5];
        playerCoupeUppercutCard = new int[5];
        nePeutPasMonterSurAtout = new int[5];
        cPlusPetitAtoutProbable = new int[5];
        for (i = 0; i < 5; ++i)
        {
            isAtoutsEpuises[i] = p.isAtoutsEpuises[i];
            isAtoutsEpuisesPli[i] = p.isAtoutsEpuisesPli[i];
            isAtoutsPresqueEpuises[i] = p.isAtoutsPresqueEpuises[i];
            playerCoupeUppercutCard[i] = p.playerCoupeUppercutCard[i];
            nePeutPasMonterSurAtout[i] = p.nePeutPasMonterSurAtout[i];
            cPlusPetitAtoutProbable[i] = p.cPlusPetitAtoutProbable[i];
        }

        // Two 4 × 5 int tables copied together, 40 assignments.
        lastPlayedCardInCouleur = new int[4][5];
        nePeutPasMonterSurCouleur = new int[4][5];
        for (i = 0; i < 4; ++i)
            for (j = 0; j < 5; ++j)
            {
                lastPlayedCardInCouleur[i][j] = p.lastPlayedCardInCouleur[i][j];
                nePeutPasMonterSurCouleur[i][j] = p.nePeutPasMonterSurCouleur[i][j];
            }


        // Four slots, copied before the scalar counters that follow.
        couleurEntameeParPreneur = new boolean[4];
        for (i = 0; i < 4; ++i)
            couleurEntameeParPreneur[i] = p.couleurEntameeParPreneur[i];

        premiereCouleurEntameeParPreneur = p.premiereCouleurEntameeParPreneur;
        deuxiemeCouleurEntameeParPreneur = p.deuxiemeCouleurEntameeParPreneur;
        numOfTimesEntameDefense = p.numOfTimesEntameDefense;
        numOfTimesEntameDefenseAtoutPair = p.numOfTimesEntameDefenseAtoutPair;
        numOfTimesEntameDefenseAtoutImpair = p.numOfTimesEntameDefenseAtoutImpair;
        numOfTimesEntameDefenseCouleur = p.numOfTimesEntameDefenseCouleur;
        numOfTimesEntamePreneur = p.numOfTimesEntamePreneur;
        // Three five-slot counters share one five-step loop.
        numOfTimesEntame = new int[5];
        numOfTimesAtoutEntame = new int[5];
        numOfTimesAtoutEntameApresPetitSorti = new int[5];
        for (i = 0; i < 5; ++i)
        {
            numOfTimesEntame[i] = p.numOfTimesEntame[i];
            numOfTimesAtoutEntame[i] = p.numOfTimesAtoutEntame[i];
            numOfTimesAtoutEntameApresPetitSorti[i] = p.numOfTimesAtoutEntameApresPetitSorti[i];
        }


        // Five 4 × 5 tables, two int and three boolean, share this nested loop: 5 × 20 = 100
        // assignments.
        numOfTimesCouleurEntamee = new int[4][5];
        numOfTimesCouleurEntameeApresPetitSorti = new int[4][5];
        defenseurAEntameRoiAuPremierTour = new boolean[4][5];
        defenseurAEntameDameAuPremierTour = new boolean[4][5];
        defenseurAEntameCavalierAuPremierTour = new boolean[4][5];
        for (i = 0; i < 4; ++i)
            for (j = 0; j < 5; ++j)
            {
                numOfTimesCouleurEntamee[i][j] = p.numOfTimesCouleurEntamee[i][j];
                numOfTimesCouleurEntameeApresPetitSorti[i][j] = p.numOfTimesCouleurEntameeApresPetitSorti[i][j];

                defenseurAEntameRoiAuPremierTour[i][j] = p.defenseurAEntameRoiAuPremierTour[i][j];
                defenseurAEntameDameAuPremierTour[i][j] = p.defenseurAEntameDameAuPremierTour[i][j];
                defenseurAEntameCavalierAuPremierTour[i][j] = p.defenseurAEntameCavalierAuPremierTour[i][j];
            }

        // Rebuilds the 5 × 78 table, 390 booleans, so the copy's record is independent of p's.
        playerHasCard = new boolean[5][78];
        for (i = 0; i < 5; ++i)
            for (j = 0; j < 78; ++j)
                playerHasCard[i][j] = p.playerHasCard[i][j];

        // A 4 × 5 boolean table copied in its own nested loop.
        defenseCouleurDefaussee = new boolean[4][5];
        for (i = 0; i < 4; ++i)
            for (j = 0; j < 5; ++j)
                defenseCouleurDefaussee[i][j] = p.defenseCouleurDefaussee[i][j];

        // Four slots, copied in a dedicated loop.
        attaqueSExcuseSurCouleurAvecPoints = new boolean[4];
        for (i = 0; i < 4; ++i)
            attaqueSExcuseSurCouleurAvecPoints[i] = p.attaqueSExcuseSurCouleurAvecPoints[i];

        preneurABloqueSurJeuAtout = p.preneurABloqueSurJeuAtout;
        preneurACoupeSansAssurerPlusHautAtout = p.preneurACoupeSansAssurerPlusHautAtout;

        // Twelve four-slot tables are allocated first and then filled by the single loop below,
        // which makes 12 assignments per index and 48 in all.
        numOfTimesPreneurABloqueAtoutSurCouleur = new int[4];
        preneurAJoueExcuseSurHonneur = new boolean[4];
        preneurAJoueExcuseAuPremierTour = new boolean[4];
        preneurAJoueRoiAuPremierTour = new boolean[4];
        preneurAJoueDameAuPremierTour = new boolean[4];
        preneurAJoueCavalierAuPremierTour = new boolean[4];
        preneurAJoueValetAuPremierTour = new boolean[4];
        preneurAJoueDameAuDeuxiemeTour = new boolean[4];
        defenseAJoueCavalierSurRoiAuPremierTour = new boolean[4];

        preneurAPrisLaMainSurCouleur = new boolean[4];
        defenseMaxRangPreneurMaitreSurCouleur1erTour = new int[4];
        defenseMaxRangPreneurMaitreSurCouleur2emeTour = new int[4];
        defenseMaxRangPreneurCoupeSurCouleur2emeTour = new int[4];
        for (i = 0; i < 4; ++i)
        {
            numOfTimesPreneurABloqueAtoutSurCouleur[i] = p.numOfTimesPreneurABloqueAtoutSurCouleur[i];

            preneurAJoueExcuseSurHonneur[i] = p.preneurAJoueExcuseSurHonneur[i];
            preneurAJoueExcuseAuPremierTour[i] = p.preneurAJoueExcuseAuPremierTour[i];
            preneurAJoueRoiAuPremierTour[i] = p.preneurAJoueRoiAuPremierTour[i];
            preneurAJoueDameAuPremierTour[i] = p.preneurAJoueDameAuPremierTour[i];
            preneurAJoueCavalierAuPremierTour[i] = p.preneurAJoueCavalierAuPremierTour[i];
            preneurAJoueValetAuPremierTour[i] = p.preneurAJoueValetAuPremierTour[i];
            preneurAJoueDameAuDeuxiemeTour[i] = p.preneurAJoueDameAuDeuxiemeTour[i];
            defenseAJoueCavalierSurRoiAuPremierTour[i] = p.defenseAJoueCavalierSurRoiAuPremierTour[i];

            preneurAPrisLaMainSurCouleur[i] = p.preneurAPrisLaMainSurCouleur[i];
            defenseMaxRangPreneurMaitreSurCouleur1erTour[i] = p.defenseMaxRangPreneurMaitreSurCouleur1erTour[i];
            defenseMaxRangPreneurMaitreSurCouleur2emeTour[i] = p.defenseMaxRangPreneurMaitreSurCouleur2emeTour[i];
            defenseMaxRangPreneurCoupeSurCouleur2emeTour[i] = p.defenseMaxRangPreneurCoupeSurCouleur2emeTour[i];
        }

        // The two five-slot signal tables get their own loop, bounded at 5.
        signalDefenseAnnonceMainForteSurAtout = new boolean[5];
        signalDefenseAnnonceMainForteSurCouleur = new boolean[5];
        for (i = 0; i < 5; ++i)
        {
            signalDefenseAnnonceMainForteSurAtout[i] = p.signalDefenseAnnonceMainForteSurAtout[i];
            signalDefenseAnnonceMainForteSurCouleur[i] = p.signalDefenseAnnonceMainForteSurCouleur[i];
        }

        // Four 4 × 5 boolean tables, filled together with 80 assignments.
        signalDefenseAnnonceMainForteSurRoi = new boolean[4][5];
        signalDefenseAnnonceHonneurMajeur = new boolean[4][5];
        signalDefenseAnnonceRoi = new boolean[4][5];
        signalDefenseAnnonceFauxHonneurMajeur = new boolean[4][5];
        for (i = 0; i < 4; ++i)
            for (j = 0; j < 5; ++j)
            {
                signalDefenseAnnonceMainForteSurRoi[i][j] = p.signalDefenseAnnonceMainForteSurRoi[i][j];
                signalDefenseAnnonceHonneurMajeur[i][j] = p.signalDefenseAnnonceHonneurMajeur[i][j];
                signalDefenseAnnonceRoi[i][j] = p.signalDefenseAnnonceRoi[i][j];
                signalDefenseAnnonceFauxHonneurMajeur[i][j] = p.signalDefenseAnnonceFauxHonneurMajeur[i][j];
            }


        // Three int tables and one boolean table, all with five slots, share this loop.
        signalDefenseAtoutDescendant1erTourCard = new int[5];
        signalDefenseAtoutDescendant1erTourWinnerCard = new int[5];
        signalDefenseAtoutDescendant2emeTourCard = new int[5];
        signalDefenseAtoutDescendant = new boolean[5];
        for (i = 0; i < 5; ++i)
        {
            signalDefenseAtoutDescendant1erTourCard[i] = p.signalDefenseAtoutDescendant1erTourCard[i];
            signalDefenseAtoutDescendant1erTourWinnerCard[i] = p.signalDefenseAtoutDescendant1erTourWinnerCard[i];
            signalDefenseAtoutDescendant2emeTourCard[i] = p.signalDefenseAtoutDescendant2emeTourCard[i];
            signalDefenseAtoutDescendant[i] = p.signalDefenseAtoutDescendant[i];
        }


        // Seven 4 × 5 tables filled in one nested loop, 140 assignments. Each of them must keep
        // the 4 × 5 shape for these bounds to hold.
        signalDefenseSurJeuAttaquantDescendant = new boolean[4][5];
        signalDefenseSurJeuAttaquantDescendant1erTourCard = new int[4][5];
        signalDefenseSurJeuAttaquantDescendantPli = new int[4][5];
        signalDefenseSurJeuDefenseurDescendant = new boolean[4][5];
        defenseFournitureCardSurJeuAttaquant = new int[4][5];
        defenseFournitureCardSurJeuDefenseur = new int[4][5];
        defenseDefausse1ereCarteBasseCard = new int[4][5];
        for (i = 0; i < 4; ++i)
            for (j = 0; j < 5; ++j)
            {
                signalDefenseSurJeuAttaquantDescendant[i][j] = p.signalDefenseSurJeuAttaquantDescendant[i][j];
                signalDefenseSurJeuAttaquantDescendant1erTourCard[i][j] = p.signalDefenseSurJeuAttaquantDescendant1erTourCard[i][j];
                signalDefenseSurJeuAttaquantDescendantPli[i][j] = p.signalDefenseSurJeuAttaquantDescendantPli[i][j];
                signalDefenseSurJeuDefenseurDescendant[i][j] = p.signalDefenseSurJeuDefenseurDescendant[i][j];
                defenseFournitureCardSurJeuAttaquant[i][j] = p.defenseFournitureCardSurJeuAttaquant[i][j];
                defenseFournitureCardSurJeuDefenseur[i][j] = p.defenseFournitureCardSurJeuDefenseur[i][j];
                defenseDefausse1ereCarteBasseCard[i][j] = p.defenseDefausse1ereCarteBasseCard[i][j];
            }

        // Three scalar flags copied between the table groups. Their position has no effect, since
        // none of these assignments reads another field of this object.
        signalDefenseArretAtoutImperatif = p.signalDefenseArretAtoutImperatif;
        signalDefenseArretAtoutImperatifAtoutMaitreJoue = p.signalDefenseArretAtoutImperatifAtoutMaitreJoue;
        signalDefenseAnomalie = p.signalDefenseAnomalie;

        // signalDefenseRoi and signalDefausse1ereCarteBasse have four slots and
        // signalDefenseRefusJeuAtout has five. Each gets its own loop so that every bound matches
        // its array.
        signalDefenseRoi = new boolean[4];
        for (i = 0; i < 4; ++i)
            signalDefenseRoi[i] = p.signalDefenseRoi[i];
        signalDefenseRefusJeuAtout = new int[5];
        for (i = 0; i < 5; ++i)
            signalDefenseRefusJeuAtout[i] = p.signalDefenseRefusJeuAtout[i];
        signalDefausse1ereCarteBasse = new boolean[4];
        for (i = 0; i < 4; ++i)
            signalDefausse1ereCarteBasse[i] = p.signalDefausse1ereCarteBasse[i];


        // The long timestamps and their int companion counts are copied in one 4 × 5 loop. The
        // single latest value below is copied after the loop.
        nPlayerDemande = new int[4][5];
        wPlayerDemandeDateTime = new long[4][5];
        for (i = 0; i < 4; ++i)
            for (j = 0; j < 5; ++j)
            {
                nPlayerDemande[i][j] = p.nPlayerDemande[i][j];
                wPlayerDemandeDateTime[i][j] = p.wPlayerDemandeDateTime[i][j];
            }
        wLastPlayerDemandeDateTime = p.wLastPlayerDemandeDateTime;


        // Five 4 × 5 tables share this nested loop, which holds two int tables, one long table and
        // two boolean tables.
        nPlayerRefus = new int[4][5];
        wPlayerRefusDateTime = new long[4][5];
        bPlayerRefusAttaqueAtoutsEpuises = new boolean[4][5];
        bPlayerAnnonceHonneur = new boolean[4][5];
        bPlayerAnnonce21ouPetitExcuse = new boolean[4][5];
        for (i = 0; i < 4; ++i)
            for (j = 0; j < 5; ++j)
            {
                nPlayerRefus[i][j] = p.nPlayerRefus[i][j];
                wPlayerRefusDateTime[i][j] = p.wPlayerRefusDateTime[i][j];
                bPlayerRefusAttaqueAtoutsEpuises[i][j] = p.bPlayerRefusAttaqueAtoutsEpuises[i][j];
                bPlayerAnnonceHonneur[i][j] = p.bPlayerAnnonceHonneur[i][j];
                bPlayerAnnonce21ouPetitExcuse[i][j] = p.bPlayerAnnonce21ouPetitExcuse[i][j];
            }
        wLastPlayerRefusDateTime = p.wLastPlayerRefusDateTime;

        // The count is copied as a scalar, and all 24 slots of the table follow whatever that
        // count holds.
        wPreneurRemainingNumOfCards = p.wPreneurRemainingNumOfCards;
        cPreneurRemainingCards = new int[24];
        for (i = 0; i < 24; ++i)
            cPreneurRemainingCards[i] = p.cPreneurRemainingCards[i];

        // All 78 slots are copied, not just the first wPreneurExcludedRemainingNumOfCards of them.
        wPreneurExcludedRemainingNumOfCards = p.wPreneurExcludedRemainingNumOfCards;
        cPreneurExcludedRemainingCards = new int[78];
        for (i = 0; i < 78; ++i)
            cPreneurExcludedRemainingCards[i] = p.cPreneurExcludedRemainingCards[i];
        bPreneurRemainingCardsOnlyAtouts = p.bPreneurRemainingCardsOnlyAtouts;

        // Plain scalar copies. These fields need no allocation because they hold values, not
        // references.
        nPreneurLongue = p.nPreneurLongue;
        bPreneurLongueImportante = p.bPreneurLongueImportante;
        nPreneurCoupe1 = p.nPreneurCoupe1;
        nPreneurCoupe2 = p.nPreneurCoupe2;
        nPreneurSinglette = p.nPreneurSinglette;
        nPreneurLongueProbable = p.nPreneurLongueProbable;
        nPreneurCoupeProbable = p.nPreneurCoupeProbable;
        nPreneurSingletteProbable = p.nPreneurSingletteProbable;
        nPreneur4emeCouleur = p.nPreneur4emeCouleur;
        nPreneurCouleurRestante = p.nPreneurCouleurRestante;
        nPreneurContinuationCouleur = p.nPreneurContinuationCouleur;
        nPartenairePreneurProbable = p.nPartenairePreneurProbable;
        cPartenairePreneurProbableCard = p.cPartenairePreneurProbableCard;
        bPreneurJeuIdeal = p.bPreneurJeuIdeal;
        bPreneurJeuIdealDone = p.bPreneurJeuIdealDone;

        nDefenseurAJoueDansLeRoiDuChien = p.nDefenseurAJoueDansLeRoiDuChien;
        nDefenseurAJoueDansLeRoiDuChienCouleur = p.nDefenseurAJoueDansLeRoiDuChienCouleur;
        bDefenseurSignalPetitEnDanger = p.bDefenseurSignalPetitEnDanger;
        nDefenseurSignalPetitEnDangerCouleur = p.nDefenseurSignalPetitEnDangerCouleur;
        nDefenseurMainForteCouleur = p.nDefenseurMainForteCouleur;
        nDefenseurLastMainForteCouleur = p.nDefenseurLastMainForteCouleur;
        nDefenseurContinuationCouleur = p.nDefenseurContinuationCouleur;
        nDefenseurFirstContinuationCouleur = p.nDefenseurFirstContinuationCouleur;
        nDefenseurContinuationCouleurPlayer = p.nDefenseurContinuationCouleurPlayer;
        nDefenseurMainForte = p.nDefenseurMainForte;
        nDefenseurMainForteDeclaree = p.nDefenseurMainForteDeclaree;

        // The scalar is copied first, then the five-slot boolean table in its own loop.
        nDefenseurProbableAyantLePetit = p.nDefenseurProbableAyantLePetit;
        bDefenseurPossibleAyantLePetit = new boolean[5];
        for (i = 0; i < 5; ++i)
            bDefenseurPossibleAyantLePetit[i] = p.bDefenseurPossibleAyantLePetit[i];

        // The last two scalars complete the copy. After this, the new object holds p's values and
        // shares no array with p.
        bDefenseuAtoutMaitreAscendantSurEntame = p.bDefenseuAtoutMaitreAscendantSurEntame;
        cDefenseuAtoutMaitreSurEntameCard = p.cDefenseuAtoutMaitreSurEntameCard;
    }

}
