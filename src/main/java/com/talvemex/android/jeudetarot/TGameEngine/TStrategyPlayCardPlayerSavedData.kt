package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TGame
import com.talvemex.android.jeudetarot.TGame.TRound
import java.io.Serializable

/**
 * Per-player strategy state kept across tricks and serialized with the game so play can resume.
 */
class TStrategyPlayCardPlayerSavedData: Serializable
{
    var baieDesCochons = false
    var chasserPetit = false
    var coupeCompteurPourPasserLePetit: Int = 0
    var initPlayCardDone = false
    var isDefensePetitDone = false
    var isDefensePetitPartenaireDone = false
    var isMainForteSurAtout = false
    var isMainForteSurCouleur = false
    var menerPetitAuBout = false
    var passerExcuseRapidement = false
    var preneurJeuIdealDone = false                              // Vaut vrai si le preneur a déjà montré un jeu particulier
    var nBaieDesCochonsCouleur: TCard.Suit = TCard.Suit.undefined    // Dans le cas du jeu de la baie des cochons, couleur dont on demande de vider les mains
    // One flag per position; the array size is fixed at 4 whatever the player count.
    var signalDefausse1ereCarteBasse = BooleanArray(4)
    var nPreneurCouleurRestante: TCard.Suit = TCard.Suit.undefined   // Couleur destinée au preneur (afin de faire tomber ses rois si il joue)
    var bADukeSurCouleur = BooleanArray(4)

    // Resets the same fields as newRound.
    fun newGame(game: TGame) {
        commonInit(game.numOfPlayers)
    }

    fun newRound(round: TRound) {
        commonInit(round.numOfPlayers)
    }

    // numOfPlayers is not used; both per-suit arrays are always rebuilt with 4 entries.
    private fun commonInit(numOfPlayers: Int) {
        initPlayCardDone = false
        isDefensePetitDone = false
        isDefensePetitPartenaireDone = false
        isMainForteSurAtout = false          // Est-ce que le preneur à une main forte sur atout (Si oui, on le laisse tirer les atouts pour nettoyer les autres couleurs)
        isMainForteSurCouleur = false        // Est-ce que le preneur à une main forte sur couleur (Si oui, on le laisse tirer ses as)
        menerPetitAuBout = false             // Est-ce qu'on joue à l'atout pour faire sortir le petit et le donner au partenaire pour mener au moins une commune ? ...
        passerExcuseRapidement = false       // Est-ce qu'on fourni l'atout pour donner l'excuse au preneur en le pressant pour le lui faire vider rapidement ? ...
        chasserPetit = false                 // Est-ce qu'on joue à l'atout pour le faire sortir afin de l'attaquer et le tester ?
        baieDesCochons = false
        nBaieDesCochonsCouleur = TCard.Suit.undefined                  // Dans le cas du jeu de la baie des cochons, couleur dont on demande de vider les mains
        // Counter restarts at zero each round.
        coupeCompteurPourPasserLePetit = 0
        signalDefausse1ereCarteBasse = BooleanArray(4)
        // A fresh BooleanArray is already false, so this fill changes nothing.
        signalDefausse1ereCarteBasse.fill(false)
        nPreneurCouleurRestante = TCard.Suit.undefined
        preneurJeuIdealDone = false
        bADukeSurCouleur = BooleanArray(4)
    }
}
