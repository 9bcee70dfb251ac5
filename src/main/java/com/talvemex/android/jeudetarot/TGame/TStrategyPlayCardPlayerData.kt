package com.talvemex.android.jeudetarot.TGame

import java.util.ArrayList

/**
 * Per-player strategy state for playing cards. One group of fields is worked out once from the
 * hand, the chien and the écart; another group is updated trick by trick. The arrays keep fixed
 * shapes: 4 entries per colour (atout excluded), 5 per player position, 14 per colour rank, 22 for
 * atouts including the Excuse, and 78 for the whole deck. Every field returns to these shapes
 * through commonInit.
 */
class TStrategyPlayCardPlayerData {
    // ---- Init ----
    var initDone: Boolean = false
    var initPlayCardDone: Boolean = false

    var numOfOudlers: Int = 0 //nombre d'oudlers
    var numOfAtouts: Int = 0 //nombre d'atouts
    var numOfAtoutsHorsExcuse: Int = 0 //nombre d'atouts hors excuse
    var numOfAtoutsMajeurs: Int = 0 //nombre d'atouts majeurs hors oudler et excuse
    var numOfAtoutsMoyens: Int = 0 //nombre d'atouts moyens
    var has21: Boolean = false
    var hasPetit: Boolean = false
    var hasExcuse: Boolean = false
    var chelemAnnonce: Boolean = false
    var isChelemPossible: Boolean = false

    // -- Jeu propre --
    var numOfReprisesDeMainInAtout: Int = 0 //nombre de coupes garanties à l'atout
    var numOfReprisesDeMainInCouleurs: Int = 0 //nombre de coupes garanties à la couleur
    var numOfHonneursPoints: Int = 0 //comptage des points d'honneurs dans le jeu
    var numOfCoupes: Int = 0 //nombre de coupes (etc 'nombre de singleton ou void. cad de 0 ou 1 carte dans une couleur avant l'écart et sans atout)
    var numOfSingletons: Int = 0 //nombre de singleton cad de 1 carte dans une couleur avant l'écart et sans atout
    /**
     * Has 4 entries, one per colour, once commonInit has run. Before that the array is empty, so
     * any index into it fails.
     */
    var numOfCardsInCouleur: IntArray = IntArray(0) //nombre de cartes par couleur avant l'écart et sans atout
    var numOfCardsInCouleurAvecEcart: IntArray = IntArray(0) //nombre de cartes par couleur après sauf atouts
    var numOfRois: Int = 0
    var numOfDames: Int = 0
    var numOfCavaliers: Int = 0
    var numOfChienAtoutCards: Int = 0 //nombre de cartes à l'atout dans le chien
    var numOfChienCardsInCouleur: IntArray = IntArray(0) //nombre de cartes par couleur (hors atouts)
    var chienCouleurLongue: TCard.Suit = TCard.Suit.undefined //couleur longue dans le chien
    var numOfEcartAtoutCards: Int = 0 //nombre de cartes à l'atout mise à l'écart
    var numOfEcartCardsInCouleur: IntArray = IntArray(0) //nombre de cartes par couleur mises à l'écart (hors atouts)
    var numOfHonneursPointsInCouleur: IntArray = IntArray(0) //comptage des points d'honneurs des cartes de chaque couleur
    var hasCardInAtout: BooleanArray = BooleanArray(0) //cartes d'atout (pour toute la partie sans considérer l'écart etc)
    /**
     * Indexed [colour][rank], sized 4 x 14 by commonInit.
     */
    var hasCardInCouleur: Array<BooleanArray> = emptyArray() //les cartes de chaque couleur sans atout (pour toute la partie sans considérer l'écart etc)
    var numOfReprisesDeMainInCouleur: IntArray = IntArray(0) //reprises garanties par couleur sans atout
    var isRepriseDeMain: Array<BooleanArray> = emptyArray()
    var isAtoutCardInChien: BooleanArray = BooleanArray(0) //cartes d'atout dans le chien
    var isCardInChien: Array<BooleanArray> = emptyArray() //les cartes de chaque couleur sans atout dans le chien
    var isCardInEcart: Array<BooleanArray> = emptyArray() //les cartes de chaque couleur sans atout dans l'écart
    var numOfSequencesInCouleur: IntArray = IntArray(0) //nombre de suites de cartes par couleurs sans atout
    var sequenceMaxInCouleur: IntArray = IntArray(0) //longueur de la suite la plus grande par couleurs sans atout
    var sequenceMaxRangInCouleur: Array<TCard.Rank> = emptyArray() //rang le plus haut de la suite la plus grande par couleurs sans atout
    var couleursTrieesParLongueur: Array<TCard.Suit> = emptyArray() //couleurs (sans atout) rangées par ordre de longueur dans sa main avant l'écart
    var couleursAvecEcartTrieesParLongueur: Array<TCard.Suit> = emptyArray() //couleurs (sans atout) rangées par ordre de longueur dans sa main (écart inclus)
    var couleursChienTrieesParLongueur: Array<TCard.Suit> = emptyArray() //couleurs (sans atout) rangées par ordre de longueur dans le chien

    var numOfSuiteInitialeAtoutsMaitres: Int = 0 // taille de la suite initiale des atouts maîtres cad dès d'après la main initiale

    var scoreAtout: Int = 0
    var score: Int = 0
    var scoreSansEcart: Int = 0
    var nEvaluationChien: Int = 0
    var nEvaluationJeu: Int = 0
    /**
     * One value per colour, on a scale from 0 (best: singleton, chelem and so on) to 4 (poor).
     */
    var wEvaluationCouleur: IntArray = IntArray(0) //couleurs évaluées de 0 (singleton,chelem...) à 4 (pas bon)
    var wCouleursTrieesParC: Array<TCard.Suit> = emptyArray() // couleurs (sans atout) rangées par évaluation C, de la plus petite à la plus grande
    var wCouleursTrieesParLC: Array<TCard.Suit> = emptyArray() // couleurs (sans atout) rangées par évaluation L-C, de la plus petite à la plus grande
    var wCouleursTrieesParLChC: Array<TCard.Suit> = emptyArray() // couleurs (sans atout) rangées par évaluation L-C-hC, de la plus petite à la plus grande
    var nEvaluationJeuSurcontrats: Int = 0
    var nEvaluationJeuApresEcart: Int = 0
    var nEvaluationPtsLaissesALaDefApresEcart: Int = 0
    var joueurType: Array<JoueurType> = emptyArray() //Dans la partie
    var couleurLongue: TCard.Suit = TCard.Suit.undefined

    var demandeDefensePetit: Boolean = false
    var demandeDefensePetitAtoutCard: TCard = TCard(TCard.Value.undefined)
    var isDefensePetitPlayerDone: BooleanArray = BooleanArray(0)
    var isAttaqueAtoutsEpuises: Boolean = false
    var isDefenseAtoutsEpuises: Boolean = false
    var isAdversaireAtoutsEpuises: Boolean = false
    var hasAttaquePlayedExcuseInPli: Boolean = false
    var bChassePetit: Boolean = false
    var nChassePetitPlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined

    // ---- Current Round

    // -- Jeu en cours --
    var pliHasPetit: Boolean = false //le pli en cours contient le petit
    var preneurDejaJoue: Boolean = false //Info sur le pli en cours
    var attaqueDejaJoue: Boolean = false //Info sur le pli en cours
    var defenseDejaJoue: Boolean = false //Info sur le pli en cours
    var adversaireDejaJoue: Boolean = false //Info sur le pli en cours
    var adversaireACoupe: Boolean = false //Oppenent has cut the current trick (à jouer)
    var isMaitreEnAtout: Boolean = false //le plus fort atout entre le preneur et le chien car le Petit est compris
    var isMaitreEnAtoutHorsPli: Boolean = false //le plus fort atout entre le preneur et le chien car le Petit est compris
    var isSuiteMaitreEnAtout: Boolean = false //Complete continuous sequence of joker + trumps Maitres
    var numOfSuiteAtoutsMaitres: Int = 0 //taille de la suite d'atouts maîtres
    var isMaitreDansLaCouleur: BooleanArray = BooleanArray(0) //cards with its rank without considering its possession and color order ----
    var isMaitreDansLaCouleurHorsPli: BooleanArray = BooleanArray(0) //color master cards against its rank and deal order
    var isSuiteMaitreDansLaCouleur: BooleanArray = BooleanArray(0) //Complete with color order, continuous sequence of color Master
    var numOfSuiteMaitresDansLaCouleur: IntArray = IntArray(0)
    var numOfNotPlayedAtoutsCards: Int = 0 //nombre d'atouts non joués (cad sur table ou dans la main des autres ou dans le chelem)
    var numOfNotPlayedCardsInCouleur: IntArray = IntArray(0) //nombre de cartes par couleur non encore sorties
    var numOfAtoutsCardsDehors: Int = 0 // nombre d'atouts cad non à moi (table, autres joueurs, chelem)
    var numOfCardsInCouleurDehors: IntArray = IntArray(0) // nombre de cartes par couleur qui ne sont pas à moi (non jouées, table, autres joueurs, chelem)
    var numOfPlisAtout: Int = 0 //needed only by the leader?
    var numOfPlisInCouleur: IntArray = IntArray(0) //needed only by the leader?
    var numOfPlisNonCoupesInCouleur: IntArray = IntArray(0) //needed only by the leader?
    var playerCoupe: Array<BooleanArray> = emptyArray() //needed only by the leader?
    var playerFirstTimeCoupePli: Array<IntArray> = emptyArray() //needed only by the leader?
    /**
     * Indexed [colour][player]: whether that player is ready to cut the colour, with the matching
     * card held in playerPretACouperCard.
     */
    var playerPretACouper: Array<BooleanArray> = emptyArray() //at list.last position
    var playerPretACouperCard: Array<Array<TCard>> = emptyArray()
    var attaqueCoupe: BooleanArray = BooleanArray(0)
    var attaqueFirstTimeCoupePli: IntArray = IntArray(0)
    var defenseCoupe: BooleanArray = BooleanArray(0)
    var defenseFirstTimeCoupePli: IntArray = IntArray(0)
    var isAttaquantCoupe: BooleanArray = BooleanArray(0) // all players shared (read, write)
    var isDefenseurCoupe: BooleanArray = BooleanArray(0) // all players shared (read, write)
    var adversaireCoupe: BooleanArray = BooleanArray(0)
    var adversairePretACouper: BooleanArray = BooleanArray(0)
    var attaquantAFournit: BooleanArray = BooleanArray(0) //needed only by the leader?
    var numOfTimesAttaquantAFournit: IntArray = IntArray(0) //should be shared bt all players by only read
    var isAtoutsEpuises: BooleanArray = BooleanArray(0)
    var isAtoutsPresqueEpuises: BooleanArray = BooleanArray(0)
    /**
     * One entry per player: the atout above which that player has shown they cannot go. Undefined
     * means nothing is known.
     */
    var nePeutPasMonterSurAtout: Array<TCard> = emptyArray()
    var cPlusPetitAtoutProbable: Array<TCard> = emptyArray()
    var lastPlayedCardInCouleur: Array<Array<TCard>> = emptyArray()
    /**
     * Indexed [colour][player]: the card above which that player cannot go in that colour.
     */
    var nePeutPasMonterSurCouleur: Array<Array<TCard>> = emptyArray()
    var couleurEntameeParPreneur: BooleanArray = BooleanArray(0)
    var premiereCouleurEntameeParPreneur: TCard = TCard(TCard.Value.undefined)
    var deuxiemeCouleurEntameeParPreneur: TCard = TCard(TCard.Value.undefined)
    var numOfTimesEntameDefense: Int = 0
    var numOfTimesEntameDefenseCouleur: Int = 0
    var numOfTimesEntameDefenseAtoutPair: Int = 0
    var numOfTimesEntameDefenseAtoutImpair: Int = 0
    var numOfTimesEntamePreneur: Int = 0
    var numOfTimesEntame: IntArray = IntArray(0) // combien de fois joueur entame
    var numOfTimesAtoutEntame: IntArray = IntArray(0) // combien de fois joueur decide de jouer atout pour entamer
    var numOfTimesCouleurEntamee: Array<IntArray> = emptyArray() // combien de fois joueur decide de jouer une couleur pour entamer
    var numOfTimesCouleurEntameeApresPetitSorti: Array<IntArray> = emptyArray() // combien de fois joueur decide de jouer une couleur pour entamer après la sortie du petit
    var playerHasCard: Array<BooleanArray> = emptyArray() // is possible : pas sorti, pas au chien, pas à l'écart
    var defenseCouleurDefaussee: Array<BooleanArray> = emptyArray()
    var attaqueSExcuseSurCouleurAvecPoints: BooleanArray = BooleanArray(0)
    var preneurABloqueSurJeuAtout: Boolean = false
    var preneurACoupeSansAssurerPlusHautAtout: TCard = TCard(TCard.Value.undefined)
    var numOfTimesPreneurABloqueAtoutSurCouleur: IntArray = IntArray(0)
    var preneurAJoueExcuseSurHonneur: BooleanArray = BooleanArray(0)
    var preneurAJoueRoiAuPremierTour: BooleanArray = BooleanArray(0)
    var preneurAJoueDameAuPremierTour: BooleanArray = BooleanArray(0)
    var preneurAJoueCavalierAuPremierTour: BooleanArray = BooleanArray(0)
    var preneurAJoueValetAuPremierTour: BooleanArray = BooleanArray(0)
    var preneurAJoueDameAuDeuxiemeTour: BooleanArray = BooleanArray(0)
    var defenseAJoueCavalierSurRoiAuPremierTour: BooleanArray = BooleanArray(0)
    var preneurAPrisLaMainSurCouleur: BooleanArray = BooleanArray(0)
    var defenseMaxRangPreneurMaitreSurCouleur1erTour: Array<TCard.Rank> = emptyArray() //index=color Suit
    var defenseMaxRangPreneurMaitreSurCouleur2emeTour: Array<TCard.Rank> = emptyArray()
    var defenseMaxRangPreneurCoupeSurCouleur2emeTour: Array<TCard.Rank> = emptyArray()
    var signalDefenseAnnonceMainForteSurAtout: BooleanArray = BooleanArray(0) // des défenseurs
    var signalDefenseAnnonceMainForteSurCouleur: BooleanArray = BooleanArray(0) // des défenseurs
    var signalDefenseAnnonceMainForteSurRoi: Array<BooleanArray> = emptyArray()
    var signalDefenseAnnonceHonneurMajeur: Array<BooleanArray> = emptyArray() // des défenseurs, rang de la carte coiffant
    var signalDefenseAnnonceRoi: Array<BooleanArray> = emptyArray() // des défenseurs, info Roi seul dans une couleur
    var signalDefenseAnnonceFauxHonneurMajeur: Array<BooleanArray> = emptyArray()
    var signalDefenseAtoutDescendant1erTourCard: Array<TCard> = emptyArray() //Attention cette carte peut ne pas etre maitre
    var signalDefenseAtoutDescendant1erTourWinnerCard: Array<TCard> = emptyArray() //Attention cette carte peut ne pas etre maitre
    var signalDefenseAtoutDescendant2emeTourCard: Array<TCard> = emptyArray() //Attention cette carte peut ne pas etre maitre
    var signalDefenseAtoutDescendant: BooleanArray = BooleanArray(0) //J'ai signifié que je jouais descendant
    var signalDefenseSurJeuAttaquantDescendant: Array<BooleanArray> = emptyArray() // a chaque joueur en tant que fourniture
    var signalDefenseSurJeuAttaquantDescendant1erTourCard: Array<Array<TCard>> = emptyArray()
    var signalDefenseSurJeuAttaquantDescendantPli: Array<IntArray> = emptyArray()
    var signalDefenseSurJeuDefenseurDescendant: Array<BooleanArray> = emptyArray() // a chaque joueur en tant que fourniture
    var defenseFournitureCardSurJeuAttaquant: Array<Array<TCard>> = emptyArray()
    var defenseFournitureCardSurJeuAttaquantDone: Array<BooleanArray> = emptyArray()
    var defenseFournitureCardSurJeuDefenseur: Array<Array<TCard>> = emptyArray()
    var defenseFournitureCardSurJeuDefenseurDone: Array<BooleanArray> = emptyArray()
    var defenseDefausse1ereCarteBasseCard: Array<Array<TCard>> = emptyArray()
    var signalDefenseArretAtoutImperatif: Boolean = false // interpretation
    var signalDefenseArretAtoutImperatifAtoutMaitreJoue: Boolean = false // Demande atout bloquée en cours ou deja jouée
    var signalDefenseAnomalie: Boolean = false // je suis obligé d'arreter les atouts opposant m'a laissé ma couleur longue
    var signalDefenseRoi: BooleanArray = BooleanArray(0) // index couleur, je signifie un Roi cartonné
    var signalDefenseRefusJeuAtout: Array<TStrategyRefus> = emptyArray()
    var nPlayerDemande: Array<Array<TStrategyAppel>> = emptyArray() // [self.pos][player] player Demande Atout, Petit, PetitLEntame
    var wLastPlayerDemandeDateTime: Int = 0
    var nPlayerRefus: Array<Array<TStrategyRefus>> = emptyArray()
    var wLastPlayerRefusDateTime: Int = 0
    var bPlayerRefusAttaqueAtoutsEpuises: Array<BooleanArray> = emptyArray()
    var bPlayerAnnonceHonneur: Array<BooleanArray> = emptyArray()
    var bPlayerAnnonce21ouPetitExcuse: Array<BooleanArray> = emptyArray()

    //Preneur or current player if it is the loeader: info on partenoire and actual preneur remaining cards ------------
    var cPreneurRemainingCards: ArrayList<TCard> = ArrayList<TCard>()
    var cPreneurExcludedRemainingCards: ArrayList<TCard> = ArrayList<TCard>()
    var bPreneurRemainingCardsOnlyAtouts: Boolean = false // à mettre à jour avec signalDefenseRefusJeuAtout
    var nPreneurLongue: TCard.Suit = TCard.Suit.undefined //Couleur préneur sinon couleur longueur
    var bPreneurLongueImportante: Boolean =
        false //J'ai au moins neuf cartes restant à un adversaire cad 1-2 cartes dans les trois c
    var nPreneurCoupe1: TCard.Suit = TCard.Suit.undefined // A true cad couleur coupée par le preneur sinon couleur Atout dans le cas de réduction en atout
    var nPreneurCoupe2: TCard.Suit = TCard.Suit.undefined //deuxième couleur coupée par le preneur sinon couleur Atout dans le cas de réduction en atout
    var nPreneurSinglette: TCard.Suit = TCard.Suit.undefined
    var nPreneurLongueProbable: TCard.Suit = TCard.Suit.undefined //couleur Longue probable en cours de partie du partenaire calculé à partir des jeux joués
    var nPreneurCoupeProbable: TCard.Suit = TCard.Suit.undefined //couleur Coupée probable en cours de partie du partenaire calculé à partir des jeux joués
    var nPreneurSingletteProbable: TCard.Suit = TCard.Suit.undefined
    var nPreneur4emeCouleur: TCard.Suit = TCard.Suit.undefined
    var bPreneurJeuIdeal: Boolean = false // Deux cartes only de la singlette et aucune carte de la longue ou de la coupe remaining

    //defense : info on defense partenoire ---------
    var nDefenseurAJoueDansLeRoiDuChien: TPlayer.NoPosition = TPlayer.NoPosition.undefined // if TPlayer.NoPosition.undefined = false
    var nDefenseurAJoueDansLeRoiDuChienCouleur: TCard.Suit = TCard.Suit.undefined
    var bDefenseurSignalPetitEnDanger: Boolean = false
    var nDefenseurSignalPetitEnDangerCouleur: TCard.Suit = TCard.Suit.undefined
    var nDefenseurMainForteCouleur: TCard.Suit = TCard.Suit.undefined
    var nDefenseurLastMainForteCouleur: TCard.Suit = TCard.Suit.undefined
    var nDefenseurContinuationCouleur: TCard.Suit = TCard.Suit.undefined
    var nDefenseurFirstContinuationCouleur: TCard.Suit = TCard.Suit.undefined
    var nDefenseurContinuationCouleurPlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined // player who asking for continuation
    var nDefenseurMainForte: TPlayer.NoPosition = TPlayer.NoPosition.undefined //predicted by play
    var nDefenseurMainForteDeclaree: TPlayer.NoPosition = TPlayer.NoPosition.undefined //Will be redeclare by played = Initialisation needed
    var nDefenseurProbableAyantLePetit: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    var bDefenseurPossibleAyantLePetit: BooleanArray = BooleanArray(0)

    //Defense Atout maitre : info on defense partenoire ---------
    var bDefenseuAtoutMaitreAscendantSurEntame: Boolean = false
    var cDefenseuAtoutMaitreSurEntameCard: TCard = TCard(TCard.Value.undefined)

    //Attaquant : info fourniture ---------
    var nNumOfTimePreneurACoupe: Int = 0
    var bPreneurAJoueLePetitRapidement: Boolean = false

    /**
     * The game argument is not read; the only work is the common reset.
     */
    fun newGame(game: TGame) {
        commonInit()
    } // newGame

    /**
     * The round argument is not read. Per-round state is cleared through the same reset as a new
     * game.
     */
    fun newRound(round: TRound) {
        commonInit()
    } // newRound

    /**
     * Shared reset for newGame and newRound, so every field starts each round in the same state.
     * Arrays are re-created rather than cleared, so any reference held to an old array will no
     * longer see updates. Any new field must also be reset here, or it will carry over from the
     * previous round.
     */
    private fun commonInit() {
        initDone = false
        initPlayCardDone = false
        numOfOudlers = 0
        numOfAtouts = 0
        numOfAtoutsHorsExcuse = 0
        numOfAtoutsMajeurs = 0
        numOfAtoutsMoyens = 0
        has21 = false
        hasPetit = false
        hasExcuse = false
        chelemAnnonce = false
        numOfReprisesDeMainInAtout = 0
        numOfReprisesDeMainInCouleurs = 0
        numOfHonneursPoints = 0
        numOfCoupes = 0
        numOfSingletons = 0
        numOfCardsInCouleur = IntArray(4)
        numOfCardsInCouleurAvecEcart = IntArray(4)
        numOfRois = 0
        numOfDames = 0
        numOfCavaliers = 0
        numOfChienAtoutCards = 0
        numOfChienCardsInCouleur = IntArray(4)
        chienCouleurLongue = TCard.Suit.undefined
        numOfEcartAtoutCards = 0
        numOfEcartCardsInCouleur = IntArray(4)
        numOfHonneursPointsInCouleur = IntArray(4)
        // 22 slots for atouts, so index 0 is free for the Excuse alongside atouts 1 to 21. This is
        // unlike numOfNotPlayedAtoutsCards, which counts only 21.
        hasCardInAtout = BooleanArray(22)
        hasCardInCouleur = Array(
            4,
            {
                BooleanArray(
                    14
                )
            }) //Avec stocke cartes sorties
        numOfReprisesDeMainInCouleur = IntArray(4)
        isRepriseDeMain = Array(
            4,
            {
                BooleanArray(
                    14
                )
            }) //Avec stocke cartes sorties
        isAtoutCardInChien = BooleanArray(22)
        isCardInChien = Array(
            4,
            { BooleanArray(14) }) //les cartes de chaque couleur sans atout dans le chien
        isCardInEcart = Array(
            4,
            { BooleanArray(14) }) //les cartes de chaque couleur sans atout dans l'écart
        numOfSequencesInCouleur = IntArray(4)
        sequenceMaxInCouleur = IntArray(4)
        // Undefined rank means no sequence has been found in that colour yet.
        sequenceMaxRangInCouleur = Array(4, { TCard.Rank.undefined })
        couleursTrieesParLongueur = Array(4, { TCard.Suit.undefined })
        couleursAvecEcartTrieesParLongueur = Array(4, { TCard.Suit.undefined })
        couleursChienTrieesParLongueur = Array(4, { TCard.Suit.undefined })
        numOfSuiteInitialeAtoutsMaitres = 0
        scoreAtout = 0
        score = 0
        scoreSansEcart = 0
        nEvaluationChien = 0
        nEvaluationJeu = 0
        wEvaluationCouleur = IntArray(4)
        wCouleursTrieesParC = Array(4, { TCard.Suit.undefined })
        wCouleursTrieesParLC = Array(4, { TCard.Suit.undefined })
        wCouleursTrieesParLChC = Array(4, { TCard.Suit.undefined })
        nEvaluationJeuSurcontrats = 0
        nEvaluationJeuApresEcart = 0
        nEvaluationPtsLaissesALaDefApresEcart = 0
        // Five seats. Every seat starts as defence, and the seats that are attaque are set later.
        joueurType = Array(5, { JoueurType.defense })
        couleurLongue = TCard.Suit.undefined
        demandeDefensePetit = false
        demandeDefensePetitAtoutCard = TCard(TCard.Value.undefined)
        isDefensePetitPlayerDone = BooleanArray(5)

        isAttaqueAtoutsEpuises = false
        isDefenseAtoutsEpuises = false
        isAdversaireAtoutsEpuises = false
        hasAttaquePlayedExcuseInPli = false
        bChassePetit = false
        nChassePetitPlayer = TPlayer.NoPosition.undefined

        pliHasPetit = false
        preneurDejaJoue = false
        attaqueDejaJoue = false
        defenseDejaJoue = false
        adversaireDejaJoue = false
        adversaireACoupe = false
        isMaitreEnAtout = false
        isMaitreEnAtoutHorsPli = false
        isSuiteMaitreEnAtout = false
        numOfSuiteAtoutsMaitres = 0
        isMaitreDansLaCouleur = BooleanArray(4)
        isMaitreDansLaCouleurHorsPli = BooleanArray(4)
        isSuiteMaitreDansLaCouleur = BooleanArray(4)
        numOfSuiteMaitresDansLaCouleur = IntArray(4)
        // Starts at 21, the count of atouts 1 to 21 with the Excuse excluded; every one is still
        // unplayed when a round begins, whereas numOfAtoutsCardsDehors starts at 0.
        numOfNotPlayedAtoutsCards = 21
        numOfNotPlayedCardsInCouleur = IntArray(4)
        // Each of the four colours starts with 14 unplayed cards (Roi down to the 1). Cards are
        // only subtracted from this count as they come out.
        for (cardSuit in 0..3) numOfNotPlayedCardsInCouleur[cardSuit] = 14
        numOfAtoutsCardsDehors = 0
        numOfCardsInCouleurDehors = IntArray(4)
        numOfPlisAtout = 0
        numOfPlisInCouleur = IntArray(4)
        numOfPlisNonCoupesInCouleur = IntArray(4)
        playerCoupe = Array(4, { BooleanArray(5) })
        // Indexed [colour][player], with 4 colours and 5 player positions. The loop below
        // overwrites the default 0 with -1.
        playerFirstTimeCoupePli =
            Array(4, { IntArray(5) })//Init a -1 needed: trick is counted from 0
        for (i1 in 0..3) {
            for (i2 in 0..4) {
                // -1 means this player has not cut this colour yet. The 0 that IntArray gives by
                // default would be read as a first cut on the first trick, because tricks are
                // numbered from 0.
                playerFirstTimeCoupePli[i1][i2] = -1
            }
        }
        playerPretACouper = Array(4, { BooleanArray(5) })
        playerPretACouperCard =
            Array(4, { Array(5, { TCard(TCard.Value.undefined) }) })
        attaqueCoupe = BooleanArray(4)
        attaqueFirstTimeCoupePli = IntArray(4)
        for (i1 in 0..3) {
            // Same -1 sentinel as playerFirstTimeCoupePli: 0 is a real trick index, so it cannot
            // mean "never cut".
            attaqueFirstTimeCoupePli[i1] = -1
        }
        defenseCoupe = BooleanArray(4)
        defenseFirstTimeCoupePli = IntArray(4)
        for (i1 in 0..3) {
            // Same -1 sentinel for the defence: 0 would mean a cut on the first trick.
            defenseFirstTimeCoupePli[i1] = -1
        }
        isAttaquantCoupe = BooleanArray(4)
        isDefenseurCoupe = BooleanArray(4)
        adversaireCoupe = BooleanArray(4)
        adversairePretACouper = BooleanArray(4)
        attaquantAFournit = BooleanArray(4)
        numOfTimesAttaquantAFournit = IntArray(4)
        isAtoutsEpuises = BooleanArray(5)
        isAtoutsPresqueEpuises = BooleanArray(5)
        // Undefined card means no limit has been learned for that player.
        nePeutPasMonterSurAtout = Array(5, { TCard(TCard.Value.undefined) })
        cPlusPetitAtoutProbable = Array(5, { TCard(TCard.Value.undefined) })
        lastPlayedCardInCouleur =
            Array(4, { Array(5, { TCard(TCard.Value.undefined) }) })
        nePeutPasMonterSurCouleur =
            Array(4, { Array(5, { TCard(TCard.Value.undefined) }) })
        couleurEntameeParPreneur = BooleanArray(4)
        for (i1 in 0..3) {
            // Redundant with the false default of BooleanArray, but it sets out the starting state
            // explicitly.
            couleurEntameeParPreneur[i1] = false
        }
        premiereCouleurEntameeParPreneur = TCard(TCard.Value.undefined)
        deuxiemeCouleurEntameeParPreneur = TCard(TCard.Value.undefined)
        numOfTimesEntameDefense = 0
        numOfTimesEntameDefenseAtoutPair = 0
        numOfTimesEntameDefenseAtoutImpair = 0
        numOfTimesEntameDefenseCouleur = 0
        numOfTimesEntamePreneur = 0
        numOfTimesEntame = IntArray(5)
        numOfTimesAtoutEntame = IntArray(5)
        numOfTimesCouleurEntamee = Array(4, { IntArray(5) })
        numOfTimesCouleurEntameeApresPetitSorti = Array(4, { IntArray(5) })
        playerHasCard =
            Array(5, { BooleanArray(78) }) //Stockage résultat de la decision et non pas reférences joueurs
        defenseCouleurDefaussee = Array(4, { BooleanArray(5) })
        attaqueSExcuseSurCouleurAvecPoints = BooleanArray(4)
        preneurABloqueSurJeuAtout = false
        preneurACoupeSansAssurerPlusHautAtout = TCard(TCard.Value.undefined)
        numOfTimesPreneurABloqueAtoutSurCouleur = IntArray(4)
        // Explicit zeroing; IntArray already starts at 0.
        for (i in 0..3) numOfTimesPreneurABloqueAtoutSurCouleur[i] = 0
        preneurAJoueExcuseSurHonneur = BooleanArray(4)
        preneurAJoueRoiAuPremierTour = BooleanArray(4)
        preneurAJoueDameAuPremierTour = BooleanArray(4)
        preneurAJoueCavalierAuPremierTour = BooleanArray(4)
        preneurAJoueValetAuPremierTour = BooleanArray(4)
        preneurAJoueDameAuDeuxiemeTour = BooleanArray(4)
        defenseAJoueCavalierSurRoiAuPremierTour = BooleanArray(4)
        preneurAPrisLaMainSurCouleur = BooleanArray(4)
        defenseMaxRangPreneurMaitreSurCouleur1erTour = Array(4, { TCard.Rank.undefined })
        defenseMaxRangPreneurMaitreSurCouleur2emeTour = Array(4, { TCard.Rank.undefined })
        defenseMaxRangPreneurCoupeSurCouleur2emeTour = Array(4, { TCard.Rank.undefined })
        signalDefenseAnnonceMainForteSurAtout = BooleanArray(5)
        // fill(false) repeats the default of a new BooleanArray.
        signalDefenseAnnonceMainForteSurAtout.fill(false)
        signalDefenseAnnonceMainForteSurCouleur = BooleanArray(5)
        signalDefenseAnnonceMainForteSurCouleur.fill(false)
        signalDefenseAnnonceMainForteSurRoi = Array(4, { BooleanArray(5) })
        signalDefenseAnnonceHonneurMajeur = Array(4, { BooleanArray(5) })
        signalDefenseAnnonceRoi = Array(4, { BooleanArray(5) })
        signalDefenseAnnonceFauxHonneurMajeur = Array(4, { BooleanArray(5) })
        signalDefenseAtoutDescendant1erTourCard =
            Array(5, { TCard(TCard.Value.undefined) })
        signalDefenseAtoutDescendant1erTourWinnerCard =
            Array(5, { TCard(TCard.Value.undefined) })
        signalDefenseAtoutDescendant2emeTourCard =
            Array(5, { TCard(TCard.Value.undefined) })
        signalDefenseAtoutDescendant = BooleanArray(5)
        signalDefenseSurJeuAttaquantDescendant = Array(4, { BooleanArray(5) })
        signalDefenseSurJeuAttaquantDescendant1erTourCard =
            Array(4, { Array(5, { TCard(TCard.Value.undefined) }) })
        signalDefenseSurJeuAttaquantDescendantPli = Array(4, { IntArray(5) })
        signalDefenseSurJeuDefenseurDescendant = Array(4, { BooleanArray(5) })
        defenseFournitureCardSurJeuAttaquant =
            Array(4, { Array(5, { TCard(TCard.Value.undefined) }) })
        defenseFournitureCardSurJeuAttaquantDone = Array(4, { BooleanArray(5) })
        defenseFournitureCardSurJeuDefenseur =
            Array(4, { Array(5, { TCard(TCard.Value.undefined) }) })
        defenseFournitureCardSurJeuDefenseurDone = Array(4, { BooleanArray(5) })
        defenseDefausse1ereCarteBasseCard =
            Array(4, { Array(5, { TCard(TCard.Value.undefined) }) })
        signalDefenseArretAtoutImperatif = false
        signalDefenseArretAtoutImperatifAtoutMaitreJoue = false
        signalDefenseAnomalie = false
        signalDefenseRoi = BooleanArray(4)
        signalDefenseRoi.fill(false)
        signalDefenseRefusJeuAtout =
            Array(5, { TStrategyRefus(TStrategyRefus.Value.sans) })
        // Fills every slot with one shared TStrategyRefus instance, so all five entries point at
        // the same object. Changing one entry in place would therefore change all of them; assign
        // a new value instead.
        signalDefenseRefusJeuAtout.fill(TStrategyRefus(TStrategyRefus.Value.sans))
        // Indexed [colour or request slot 0..3][player 0..4]. The sans value means no request has
        // been made.
        nPlayerDemande = Array(4, { Array(5, { TStrategyAppel(TStrategyAppel.Value.sans) }) })
        wLastPlayerDemandeDateTime = 0
        nPlayerRefus = Array(4, { Array(5, { TStrategyRefus(TStrategyRefus.Value.sans) }) })
        wLastPlayerRefusDateTime = 0
        bPlayerRefusAttaqueAtoutsEpuises = Array(4, { BooleanArray(5) })
        // Re-creates the array already built a few lines above, so its values stay all false.
        signalDefenseAnnonceFauxHonneurMajeur = Array(4, { BooleanArray(5) })
        bPlayerAnnonceHonneur = Array(4, { BooleanArray(5) })
        bPlayerAnnonce21ouPetitExcuse = Array(4, { BooleanArray(5) })

        // New lists replace the old ones, so lists from the previous round are never cleared in
        // place.
        cPreneurRemainingCards = ArrayList<TCard>()
        cPreneurExcludedRemainingCards = ArrayList<TCard>()
        bPreneurRemainingCardsOnlyAtouts = false
        nPreneurLongue = TCard.Suit.undefined
        bPreneurLongueImportante = false
        nPreneurCoupe1 = TCard.Suit.undefined
        nPreneurCoupe2 = TCard.Suit.undefined
        nPreneurSinglette = TCard.Suit.undefined
        nPreneurLongueProbable = TCard.Suit.undefined
        nPreneurCoupeProbable = TCard.Suit.undefined
        nPreneurSingletteProbable = TCard.Suit.undefined
        nPreneur4emeCouleur = TCard.Suit.undefined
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
        bDefenseurPossibleAyantLePetit = BooleanArray(5)

        bDefenseuAtoutMaitreAscendantSurEntame = false
        cDefenseuAtoutMaitreSurEntameCard = TCard(TCard.Value.undefined)
        nNumOfTimePreneurACoupe = 0
        bPreneurAJoueLePetitRapidement = false
    } // commonInit

} // class TStrategyPlayCardPlayerData
