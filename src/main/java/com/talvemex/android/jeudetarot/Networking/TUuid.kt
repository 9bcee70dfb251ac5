package com.talvemex.android.jeudetarot.Networking

// Identifiers exchanged with the game backend, carried as their string form.
typealias TUuid = String
