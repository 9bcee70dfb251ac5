/*
 * Holds one player's card-play strategy state: boolean flags, two suit choices, a counter and two
 * suit-indexed arrays. Both newGame and newRound go through commonInit, which restores every field
 * to its start value. The arrays start empty, so newGame or newRound must run before anything
 * indexes them.
 */
package com.talvemex.android.jeudetarot.TGame

class TStrategyPlayCardPlayerSavedData {
    var initPlayCardDone = false

    fun newGame(game: TGame) {
        commonInit(game.numOfPlayers)
    }

    fun newRound(round: TRound) {
        commonInit(round.numOfPlayers)
    }

    var isDefensePetitDone = false

    var isMainForteSurAtout = false

    var isMainForteSurCouleur = false

    var menerPetitAuBout = false

    var passerExcuseRapidement = false

    var chasserPetit = false

    var baieDesCochons = false
    /**
     * Stays undefined until a suit is chosen, and every reset puts it back to undefined.
     */
    var nBaieDesCochonsCouleur = TCard.Suit.undefined

    var coupeCompteurPourPasserLePetit = 0

    /**
     * Empty until commonInit swaps in a fresh four-entry array.
     */
    var signalDefausse1ereCarteBasse = BooleanArray(0)

    var nPreneurCouleurRestante = TCard.Suit.undefined

    var preneurJeuIdealDone = false

    var bADukeSurCouleur = BooleanArray(0)

    // Resets all per-player state; the arrays always have one entry per suit (4), whatever the player count
    private fun commonInit(numOfPlayers: Int) {
        initPlayCardDone = false
        isDefensePetitDone = false
        isMainForteSurAtout = false
        isMainForteSurCouleur = false
        menerPetitAuBout = false
        passerExcuseRapidement = false
        chasserPetit = false
        baieDesCochons = false
        nBaieDesCochonsCouleur = TCard.Suit.undefined
        coupeCompteurPourPasserLePetit = 0
        signalDefausse1ereCarteBasse = BooleanArray(4)
        signalDefausse1ereCarteBasse.fill(false)
        nPreneurCouleurRestante = TCard.Suit.undefined
        preneurJeuIdealDone = false
        bADukeSurCouleur = BooleanArray(4)
    }
}
