package com.talvemex.android.jeudetarot.TGame

// Web Session : web socket
const val WebSessionBackendProd_url = "wss://backend.example/Prod/" // online real backend
/**
 * Web socket address of the test backend; the one above is the production backend.
 */
const val WebSessionBackendTest_url = "wss://backend.example/Test/" // online test backend

/**
 * Store product ids for the chip packs; they must match the ids set up for the store listing.
 */
const val purchase5000chips_productid = "fr.shua.jeudetarot.5000chips"
const val purchase10000chips_productid = "fr.shua.jeudetarot.10000chips"
const val purchase50000chips_productid = "fr.shua.jeudetarot.50000chips"
const val rewardedadrandomchips_productid = "rewardedadrandomchips"
const val avatar_productid = "avatar"
