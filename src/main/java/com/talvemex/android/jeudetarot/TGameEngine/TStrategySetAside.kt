package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TAside
import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TGame
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TRound

/**
 * Mutable analysis state used to choose the aside. It holds no logic, so every field keeps its
 * default until other code assigns it.
 */
class TStrategySetAside {

    // Couleurs
    var numOfDC: Int = 0
    var numOfReprisesDeMainInCouleurs: Int = 0
    var numOfDamesInChien = 0

    // Références générales
    lateinit var game: TGame
    /**
     * Reading game or round before they are assigned throws UninitializedPropertyAccessException,
     * so set both before any analysis uses them.
     */
    lateinit var round: TRound

    // Etat de la main en cours
    var aside = TAside(6)
    /**
     * Stays undefined until assigned. Code reading it should expect that value.
     */
    var playerNo = TPlayer.NoPosition.undefined
    var entamePlayer = TPlayer.NoPosition.undefined

    // Analyse des atouts
    var numOfAtouts: Int = 0
    var numOfAtoutsHorsExcuse: Int = 0
    var numOfOudlers: Int = 0
    var numOfAtoutsMajeurs: Int = 0
    var numOfAtoutsMoyens: Int = 0
    var numOfAtoutsSup15: Int = 0
    var numOfAtoutsInChien: Int = 0
    var hasExcuse: Boolean = false
    var hasPetit: Boolean = false

    // Analyse des rois
    var numOfRois: Int = 0

    // Analyse des reprises de main
    var numOfReprisesDeMainInAtout: Int = 0
    var joueurSuivantPreneur = TPlayer.NoPosition.undefined

    // Analyse des couleurs blanches
    var numOfCouleursBlanches: Int = 0
    var numOfCouleursBlanchesHorsSingleton: Int = 0

    var playerCards = arrayListOf<TCard>()
    var chienCards = arrayListOf<TCard>()

    /**
     * All per-suit arrays start with length zero, so any index throws until a sized array is
     * assigned. Arrays meant to be read together should get the same length.
     */
    var numOfCardsInCouleur = IntArray(0)                               // Nombre de cartes dans chaque couleur
    var numOfCartesBassesInCouleur =  IntArray(0)                       // Nombre des cartes basses dans chaque couleur
    var hasRepriseDeMainInCouleur = BooleanArray(0)                     // Reprises de main potentielles (dans l'absolu sauf pour la couleur recherchée)
    var isCouleurBlanche = BooleanArray(0)                              // Couleur blanche
    var hasCardInAtout = BooleanArray(0)                                // Atout dans la couleurs

    /**
     * The outer array is empty at first. Each row must be created before a per-card flag is read
     * or written.
     */
    var hasCardInCouleur = arrayOf<BooleanArray>()                      // Carte dans la couleur
    var numOfCardsInChien =  IntArray(0)                                // Nombre de cartes pour chaque couleur dans le chien
    var isCardInChien = arrayOf<BooleanArray>()                         // Carte dans le chien pour chaque couleur
    var isRepriseDeMain = arrayOf<BooleanArray>()                       // Reprise de main pour chaque carte
    var numOfHonneursPointsInCouleur =  IntArray(0)                     // Nombre d'honneurs points dans la couleur
    var numOfSequencesInCouleur = IntArray(0)                           // Nombre de séquences dans la couleur
    var sequenceMaxInCouleur = IntArray(0)                              // Longueur de la séquence maximum dans la couleur
    /**
     * Starts empty, like the count arrays, so it holds no rank until filled.
     */
    var sequenceMaxRangInCouleur = arrayOf<TCard.Rank>()                // Rang de la carte la plus forte de la séquence la plus longue
    var numOfReprisesDeMainInCouleur = IntArray(0)                      // Nombre de reprises de main pour chaque couleur
    var plusBasseCarteInCouleurRang = arrayOf<TCard.Rank>()             // Rang de la carte la plus basse
    var couleurTraitee = BooleanArray(0)
    var couleurEcartee = BooleanArray(0)

    /**
     * Empty until filled, so reading the first element of a sorted list before then throws.
     */
    var couleursTrieesParLongueur = arrayOf<TCard.Suit>()
    var couleursTrieesParLongueurDuChien = arrayOf<TCard.Suit>()
    var couleursTrieesHonneursPointsInCouleur = arrayOf<TCard.Suit>()
    var couleursTrieesHonneursPointsHorsRoiInCouleur = arrayOf<TCard.Suit>()

}
