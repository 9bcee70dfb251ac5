package com.talvemex.android.jeudetarot.TGame

// Holds the state used to plan which cards to set aside in the dog (chien).
class TStrategySetAside {
    /**
     * These must be assigned before first use, because reading an unset lateinit property throws
     * UninitializedPropertyAccessException.
     */
    lateinit var game: TGame
    lateinit var round: TRound
    private var hasExcuse = false
    private var hasPetit = false
    private var numOfAtouts = 0
    private var numOfAtoutsHorsExcuse = 0
    private var numOfAtoutsInChien = 0
    private var numOfAtoutsMajeurs = 0
    private var numOfAtoutsMoyens = 0
    private var numOfAtoutsSup15 = 0
    private var numOfCouleursBlanches = 0
    private var numOfDC = 0
    private var numOfDamesInChien = 0
    private var numOfOudlers = 0
    private var numOfReprisesDeMainInAtout = 0
    private var numOfReprisesDeMainInCouleurs = 0
    private var numOfRois = 0
    /**
     * Stays undefined until a player is assigned, so code reading it must handle the undefined
     * value.
     */
    private var playerNo = TPlayer.NoPosition.undefined
    private var playerCards : ArrayList<TCard> = ArrayList() // Mains du joueur (jeu de départ)
    private var chienCards : ArrayList<TCard> = ArrayList() // Chien (jeu de départ)
    private var aside = TAside(6) // Écart
    private var entamePlayer = TPlayer.NoPosition.undefined // Qui entame ?
    private var joueurSuivantPreneur = TPlayer.NoPosition.undefined // Joueur suivant le preneur dans l'ordre de jeu
    /**
     * Every per-suit array starts at length zero, so any index read before the arrays are resized
     * throws ArrayIndexOutOfBoundsException.
     */
    private var numOfCardsInCouleur : IntArray = IntArray(0) // Possédées
    private var hasRepriseDeMainInCouleur : BooleanArray = BooleanArray(0)
    private var isCouleurBlanche : BooleanArray = BooleanArray(0)
    private var hasCardInAtout : BooleanArray = BooleanArray(0)
    /**
     * Starts with no rows. Both dimensions must be allocated before any element is read or
     * written.
     */
    private var hasCardInCouleur : Array<BooleanArray> = emptyArray()
    private var numOfCardsInChien : IntArray = IntArray(0)
    private var isCardInChien : Array<BooleanArray> = emptyArray()
    private var isRepriseDeMain : Array<BooleanArray> = emptyArray()  // Cartes permettant une reprise de main
    private var numOfHonneursPointsInCouleur : IntArray = IntArray(0)
    private var numOfSequencesInCouleur : IntArray = IntArray(0)
    private var sequenceMaxInCouleur : IntArray = IntArray(0) // Rang de la plus haute sequence possédée
    /**
     * Starts empty, unlike sequenceMaxInCouleur, which holds a count per suit. Both must be sized
     * to the same suit count to stay aligned.
     */
    private var sequenceMaxRangInCouleur : Array<TCard.Rank> = emptyArray() // Rang de la plus haute sequence possédée (roi, dame, cavalier...)
    private var numOfReprisesDeMainInCouleur : IntArray = IntArray(0) // Nombre de reprises de main possibles par couleur
    private var plusBasseCarteInCouleurRang : Array<TCard.Rank> = emptyArray()
    private var couleurTraitee : BooleanArray = BooleanArray(0)
    private var couleurEcartee : BooleanArray = BooleanArray(0)
    /**
     * Ordered from shortest to longest, which is the reverse of what a descending sort would give.
     */
    private var couleursTrieesParLongueur : Array<TCard.Suit> = emptyArray() // Les couleurs de la moins longue à la plus longue
    private var couleursTrieesParLongueurDuChien : Array<TCard.Suit> = emptyArray() // Les couleurs du chien de la plus courte à la plus longue
    private var couleursTrieesHonneursPointsInCouleur : Array<TCard.Suit> = emptyArray() // Les couleurs triées par points d'honneurs
    private var couleursTrieesHonneursPointsHorsRoiInCouleur : Array<TCard.Suit> = emptyArray() // Les couleurs triées par points d'honneurs hors roi

}
