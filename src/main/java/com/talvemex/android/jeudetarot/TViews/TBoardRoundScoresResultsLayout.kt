/*
 * Shows the scoring breakdown of one tarot round, seen from the declarer's side, as a panel of
 * paired left/right text labels. Both constructors inflate the panel's layout into this ViewGroup,
 * so its labels exist before anything else runs. onLayout then stretches the two known children
 * over the whole area. updateData reads each figure from round.playerBoardScores, indexed first by
 * a TBoardScore row and then by the declarer's position, and writes it into the matching label. A
 * round that has not been played gets "-" placeholders instead. getContrat turns the declarer's
 * bid into the contract name used in the headline.
 */
package com.talvemex.android.jeudetarot.TViews

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talvemex.android.jeudetarot.R
import com.talvemex.android.jeudetarot.TGame.TBid
import com.talvemex.android.jeudetarot.TGame.TBoardScore
import com.talvemex.android.jeudetarot.TGame.TDeclaredHandful
import com.talvemex.android.jeudetarot.TGame.TGame
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TRound
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables

class TBoardRoundScoresResultsLayout : ViewGroup {
    /**
     * Each constructor runs init, so the child labels that updateData looks up by id are present
     * whichever constructor the framework uses.
     */
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this ViewGroup. That
     * is what lets findViewById in updateData find them; without it, each lookup returns null and
     * the cast to TextView throws.
     */
    private fun init(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.boarddonneresultsresultats, this, true)
    }

    /**
     * Each child is measured here, just before it is placed, with exact specs equal to this view's
     * size. Children whose id matches neither case below are neither measured nor laid out.
     * Children marked GONE are skipped.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)

            if (child.visibility == View.GONE) {
                // ne rien faire
            } else {
                // The bounds are relative to the parent, but children are placed in local
                // coordinates starting at (0,0). For example, l=10 and r=410 give a child width of
                // 400, laid out from 0 to 400.
                val width = r - l
                val height = b - t
                val widthHalf = width / 2
                val heightHalf = height / 2

                when (child.id) {
                    // The background view fills the whole area.
                    R.id.boarddonneResultsResultatsBottomView -> {
                        child.measure(
                            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                        )
                        child.layout(0, 0, width, height)
                    }

                    // The items layout also fills the whole area. It comes after the background in
                    // child order, so it draws on top of it.
                    R.id.boarddonneResultsResultatsItemsLayout -> {
                        child.measure(
                            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                        )
                        child.layout(0, 0, width, height)
                    }
                }
            }
        }
    }

    /**
     * Rewrites every label from the given round and game, then asks for a new layout pass. The
     * green and red colours mark whether the declarer made or lost the contract. Green is also
     * used when there is no declarer.
     */
    fun updateData(round: TRound, game: TGame) {
        val parentView = parent as View

        var greenColor = Color.rgb(0x3A, 0x9E, 0x49)
        var redColor = Color.rgb(0xC4, 0x28, 0x28)

        // ======= Résultats
        val resultsResultatLabel =
            findViewById<View>(R.id.boarddonneResultsResultatsLabel) as TextView
        // The round counter appears only when a game has more than one round. The format receives
        // game.rounds.size and game.roundsPerGame, e.g. 3 and 5. With one round per game the label
        // is hidden with GONE, so onLayout skips it.
        if (game.roundsPerGame > 1) {
            val resources = resources
            val text = String.format(
                resources.getString(R.string.boarddonneresults_resultatslabel),
                game.rounds.size, game.roundsPerGame
            )
            resultsResultatLabel.text = text
            resultsResultatLabel.visibility = View.VISIBLE
        } else {
            resultsResultatLabel.visibility = View.GONE
        }

        if (round.isPlayed) {
            // ========  reussiChuteLabel
            val reussiChuteLabel =
                findViewById<View>(R.id.boarddonneResultsReussiChuteLabel) as TextView
            // An undefined declarer means nobody took the round, and the label then shows the "no
            // taker" text on a transparent background. If playerAtNoPosition returns null, the
            // label is left exactly as an earlier call set it.
            if (round.declarer != TPlayer.NoPosition.undefined) {
                val player = game.playerAtNoPosition(round.declarer)
                if (player != null) {
                    val gdrawable = GradientDrawable()
                    gdrawable.cornerRadius = GlobalVariables.getInstance().gButtonCornerRadius

                    val contrat = getContrat(round.declarerBid)

                    var chuteR: String
                    // The contract counts as made when realised points are at least the required
                    // points, so a tie is a success. For example, 41 realised against 41 required
                    // gives the green "reussi" wording; 40 against 41 gives red "chute".
                    if (round.playerBoardScores[TBoardScore.pointsRealises.value][round.declarer.value]
                        >= round.playerBoardScores[TBoardScore.pointsRequis.value][round.declarer.value]
                    ) {
                        chuteR = resources.getString(R.string.boarddonneresults_reussi)
                        gdrawable.setColor(greenColor)
                    } else {
                        chuteR = resources.getString(R.string.boarddonneresults_chute)
                        gdrawable.setColor(redColor)
                    }

                    reussiChuteLabel.setTextColor(Color.WHITE)
                    reussiChuteLabel.background = gdrawable

                    // chuteR first holds only the outcome word. It is then replaced by the full
                    // sentence built from the player's name, the contract name and that word.
                    chuteR = String.format(
                        resources.getString(R.string.boarddonneresults_contratreussichute),
                        player.name, contrat, chuteR
                    )
                    reussiChuteLabel.text = chuteR
                }
            } else {
                reussiChuteLabel.text =
                    resources.getString(R.string.boarddonneresults_pasdepreneur)

                reussiChuteLabel.setBackgroundColor(Color.TRANSPARENT)
            }

            // ========  realisesRequisLabel
            var halfLabel: String
            val realisesRequisLabel =
                findViewById<View>(R.id.boarddonneResultsRealisesRequisLabel) as TextView
            if (round.declarer != TPlayer.NoPosition.undefined) {
                halfLabel = ""
                // The half-point suffix is added only in five-player games, and only when
                // declarerPoints is not a multiple of 10. For example, 415 % 10 = 5 adds it, while
                // 410 does not. This test reads round.declarerPoints, not the pointsRealises cell
                // that is printed.
                if (game.gameType == TGameType.players5 && (round.declarerPoints % 10 != 0)) {
                    halfLabel = resources.getString(R.string.halfpointlabel)
                }
                val text = String.format(
                    resources.getString(R.string.boarddonneresults_realisesrequis),
                    round.playerBoardScores[TBoardScore.pointsRealises.value][round.declarer.value],
                    halfLabel,
                    round.playerBoardScores[TBoardScore.pointsRequis.value][round.declarer.value]
                )
                realisesRequisLabel.text = text
            } else {
                realisesRequisLabel.text = "-"
            }

            // ========  boutsLabel
            val boutsLabel = findViewById<View>(R.id.boarddonneResultsBoutsLabel) as TextView
            if (round.declarer != TPlayer.NoPosition.undefined) {
                var text: String
                // The plural string is used only above 1. Counts of 0 and 1 both take the singular
                // format.
                if (round.playerBoardScores[TBoardScore.nombreDeBouts.value][round.declarer.value] > 1) {
                    text = String.format(
                        resources.getString(R.string.boarddonneresults_bouts),
                        round.playerBoardScores[TBoardScore.nombreDeBouts.value][round.declarer.value]
                    )
                } else {
                    text = String.format(
                        resources.getString(R.string.boarddonneresults_bout),
                        round.playerBoardScores[TBoardScore.nombreDeBouts.value][round.declarer.value]
                    )
                }
                boutsLabel.text = text
            } else {
                boutsLabel.text = "-"
            }

            // ========  gainChuteLLabel
            val gainChuteLLabel =
                findViewById<View>(R.id.boarddonneResultsGainChuteLLabel) as TextView
            // The left caption uses the same made/lost test as the headline. When there is no
            // declarer it falls back to the "gain" wording.
            if (round.declarer != TPlayer.NoPosition.undefined) {
                var key: Int
                if (round.playerBoardScores[TBoardScore.pointsRealises.value][round.declarer.value]
                    >= round.playerBoardScores[TBoardScore.pointsRequis.value][round.declarer.value]
                ) {
                    key = R.string.boarddonneresults_gainchutegain
                } else {
                    key = R.string.boarddonneresults_gainchutechute
                }
                gainChuteLLabel.text = resources.getString(key)
            } else {
                gainChuteLLabel.text = resources.getString(R.string.boarddonneresults_gainchutegain)
            }

            // ========  gainChuteRLabel
            val gainChuteRLabel =
                findViewById<View>(R.id.boarddonneResultsGainChuteRLabel) as TextView
            // The gain or loss figure comes from the gainPerte row for the declarer's position. It
            // is shown whether the contract was made or not.
            if (round.declarer != TPlayer.NoPosition.undefined) {
                val text = String.format(
                    resources.getString(R.string.boarddonneresults_gainchutepts),
                    round.playerBoardScores[TBoardScore.gainPerte.value][round.declarer.value]
                )
                gainChuteRLabel.text = text
            } else {
                gainChuteRLabel.text = "-"
            }

            // ========  contratLLabel
            val contratLLabel =
                findViewById<View>(R.id.boarddonneResultsContratLLabel) as TextView
            // Fixed captions are set again on every call, so they always carry the current
            // resource text.
            contratLLabel.text = resources.getString(R.string.boarddonneresults_contrat)

            // ========  contratRLabel
            val contratRLabel =
                findViewById<View>(R.id.boarddonneResultsContratRLabel) as TextView
            if (round.declarer != TPlayer.NoPosition.undefined) {
                val text = String.format(
                    resources.getString(R.string.boarddonneresults_contratpts),
                    round.playerBoardScores[TBoardScore.contratPoints.value][round.declarer.value]
                )
                contratRLabel.text = text
            } else {
                contratRLabel.text = "-"
            }

            // ========  petitAuBoutLLabel
            val petitAuBoutLLabel =
                findViewById<View>(R.id.boarddonneResultsPetitAuBoutLLabel) as TextView
            petitAuBoutLLabel.text = resources.getString(R.string.boarddonneresults_petitaubout)

            // ========  petitAuBoutRLabel
            val petitAuBoutRLabel =
                findViewById<View>(R.id.boarddonneResultsPetitAuBoutRLabel) as TextView
            // Petit au bout shows a figure only when the declarer's cell is non-zero. A zero value
            // shows "-", the same as having no declarer.
            if (round.declarer != TPlayer.NoPosition.undefined
                && round.playerBoardScores[TBoardScore.petitAuBout.value][round.declarer.value] != 0
            ) {
                val text = String.format(
                    resources.getString(R.string.boarddonneresults_petitauboutpts),
                    round.playerBoardScores[TBoardScore.petitAuBout.value][round.declarer.value]
                )
                petitAuBoutRLabel.text = text
            } else {
                petitAuBoutRLabel.text = "-"
            }

            // ========  sousTotalRLabel
            val sousTotalRLabel =
                findViewById<View>(R.id.boarddonneResultsSousTotalRLabel) as TextView
            // The subtotal line takes two values: the sousTotal cell and the contract coefficient
            // from contratCoefficient.
            if (round.declarer != TPlayer.NoPosition.undefined) {
                val text = String.format(
                    resources.getString(R.string.boarddonneresults_soustotalpts),
                    round.playerBoardScores[TBoardScore.sousTotal.value][round.declarer.value],
                    round.playerBoardScores[TBoardScore.contratCoefficient.value][round.declarer.value]
                )
                sousTotalRLabel.text = text
            } else {
                sousTotalRLabel.text = "-"
            }

            // ========  poigneesLLabel
            val poigneesLLabel =
                findViewById<View>(R.id.boarddonneResultsPoigneesLLabel) as TextView
            poigneesLLabel.text = resources.getString(R.string.boarddonneresults_poignees)

            // ========  poigneesRLabel
            val poigneesRLabel =
                findViewById<View>(R.id.boarddonneResultsPoigneesRLabel) as TextView
            // Handfuls are listed only when the declarer's poignees cell is non-zero. The names
            // are built from each entry in round.handfuls.
            if (round.declarer != TPlayer.NoPosition.undefined
                && round.playerBoardScores[TBoardScore.poignees.value][round.declarer.value] != 0
            ) {
                var strPoignees = ""
                // Entries are joined with " + " in iteration order, so a simple followed by a
                // double yields the simple text, " + ", then the double text. Values other than
                // simple, double and triple add nothing and no separator.
                for (handful in round.handfuls) {
                    when (handful.value) {
                        TDeclaredHandful.simple -> {
                            if (strPoignees.length > 0) {
                                strPoignees += " + "
                            }
                            strPoignees =
                                strPoignees + resources.getString(R.string.boarddonneresults_poigneessimple)
                        }

                        TDeclaredHandful.double -> {
                            if (strPoignees.length > 0) {
                                strPoignees += " + "
                            }
                            strPoignees =
                                strPoignees + resources.getString(R.string.boarddonneresults_poigneesdouble)
                        }

                        TDeclaredHandful.triple -> {
                            if (strPoignees.length > 0) {
                                strPoignees += " + "
                            }
                            strPoignees =
                                strPoignees + resources.getString(R.string.boarddonneresults_poigneestriple)
                        }

                        else -> {}
                    }
                }

                // The format receives the points first and the joined handful names second.
                val text = String.format(
                    resources.getString(R.string.boarddonneresults_poigneespts),
                    round.playerBoardScores[TBoardScore.poignees.value][round.declarer.value],
                    strPoignees
                )
                poigneesRLabel.text = text
            } else {
                poigneesRLabel.text = "-"
            }

            // ========  chelemLLabel
            val chelemLLabel =
                findViewById<View>(R.id.boarddonneResultsChelemLLabel) as TextView
            chelemLLabel.text = resources.getString(R.string.boarddonneresults_chelem)

            // ========  chelemRLabel
            val chelemRLabel =
                findViewById<View>(R.id.boarddonneResultsChelemRLabel) as TextView
            // Slam points are shown only when the declarer's chelem cell is non-zero. halfLabel is
            // reused here to hold the "announced" suffix, which is added only when
            // round.declaredSlam is true.
            if (round.declarer != TPlayer.NoPosition.undefined
                && round.playerBoardScores[TBoardScore.chelem.value][round.declarer.value] != 0
            ) {
                halfLabel = ""
                if (round.declaredSlam) {
                    halfLabel = resources.getString(R.string.boarddonneresults_chelemannonce)
                }
                val text = String.format(
                    resources.getString(R.string.boarddonneresults_chelempts),
                    round.playerBoardScores[TBoardScore.chelem.value][round.declarer.value],
                    halfLabel
                )
                chelemRLabel.text = text
            } else {
                chelemRLabel.text = "-"
            }

            // ========  totalLLabel
            val totalLLabel =
                findViewById<View>(R.id.boarddonneResultsTotalLLabel) as TextView
            totalLLabel.text = resources.getString(R.string.boarddonneresults_total)

            // ========  totalRLabel
            val totalRLabel =
                findViewById<View>(R.id.boarddonneResultsTotalRLabel) as TextView
            // The total text defaults to "-" and is replaced only when there is a declarer. The
            // badge below is coloured in both cases.
            var text = "-"
            if (round.declarer != TPlayer.NoPosition.undefined) {
                text = String.format(
                    resources.getString(R.string.boarddonneresults_totalpts),
                    round.playerBoardScores[TBoardScore.total.value][round.declarer.value]
                )
            }

            // The total badge follows the same rule as the headline: green when realised points
            // reach the required points, red otherwise. Green is also used when nobody took.
            val gdrawable = GradientDrawable()
            gdrawable.cornerRadius = GlobalVariables.getInstance().gButtonCornerRadius

            if (round.declarer != TPlayer.NoPosition.undefined) {
                if (round.playerBoardScores[TBoardScore.pointsRealises.value][round.declarer.value]
                    >= round.playerBoardScores[TBoardScore.pointsRequis.value][round.declarer.value]
                ) {
                    gdrawable.setColor(greenColor)
                } else {
                    gdrawable.setColor(redColor)
                }
            } else {
                gdrawable.setColor(greenColor)
            }
            totalRLabel.setTextColor(Color.WHITE)
            totalRLabel.background = gdrawable

            totalRLabel.text = text
        } else {
            // For an unplayed round only the texts change. Result labels get "-" and fixed
            // captions get their resource strings. Background drawables and text colours keep
            // whatever a previous call on a played round gave them.
            val reussiChuteLabel =
                findViewById<View>(R.id.boarddonneResultsReussiChuteLabel) as TextView
            reussiChuteLabel.text = "-"

            val realisesRequisLabel =
                findViewById<View>(R.id.boarddonneResultsRealisesRequisLabel) as TextView
            realisesRequisLabel.text = "-"

            val boutsLabel = findViewById<View>(R.id.boarddonneResultsBoutsLabel) as TextView
            boutsLabel.text = "-"

            val gainChuteLLabel =
                findViewById<View>(R.id.boarddonneResultsGainChuteLLabel) as TextView
            gainChuteLLabel.text = resources.getString(R.string.boarddonneresults_gainchutegain)

            val gainChuteRLabel =
                findViewById<View>(R.id.boarddonneResultsGainChuteRLabel) as TextView
            gainChuteRLabel.text = "-"

            val contratLLabel =
                findViewById<View>(R.id.boarddonneResultsContratLLabel) as TextView
            contratLLabel.text = resources.getString(R.string.boarddonneresults_contrat)

            val contratRLabel =
                findViewById<View>(R.id.boarddonneResultsContratRLabel) as TextView
            contratRLabel.text = "-"

            val petitAuBoutRLabel =
                findViewById<View>(R.id.boarddonneResultsPetitAuBoutRLabel) as TextView
            petitAuBoutRLabel.text = "-"

            val sousTotalRLabel =
                findViewById<View>(R.id.boarddonneResultsSousTotalRLabel) as TextView
            sousTotalRLabel.text = "-"

            val poigneesLLabel =
                findViewById<View>(R.id.boarddonneResultsPoigneesLLabel) as TextView
            poigneesLLabel.text = resources.getString(R.string.boarddonneresults_poignees)

            val poigneesRLabel =
                findViewById<View>(R.id.boarddonneResultsPoigneesRLabel) as TextView
            poigneesRLabel.text = "-"

            val chelemLLabel =
                findViewById<View>(R.id.boarddonneResultsChelemLLabel) as TextView
            chelemLLabel.text = resources.getString(R.string.boarddonneresults_chelem)

            val chelemRLabel =
                findViewById<View>(R.id.boarddonneResultsChelemRLabel) as TextView
            chelemRLabel.text = "-"

            val totalLLabel =
                findViewById<View>(R.id.boarddonneResultsTotalLLabel) as TextView
            totalLLabel.text = resources.getString(R.string.boarddonneresults_total)

            val totalRLabel =
                findViewById<View>(R.id.boarddonneResultsTotalRLabel) as TextView
            totalRLabel.text = "-"
        }

        // New texts can change how much room the labels need, so a layout pass is requested. That
        // pass runs onLayout again and re-measures the children.
        requestLayout()
    }

    /**
     * Turns the declarer's bid into a localized contract name. The four contracts have their own
     * strings; any other TBid value, such as a pass, gets the "passe" string.
     */
    private fun getContrat(declareBid: TBid): String {
        val title: String
        when (declareBid) {
            TBid.take -> title = resources.getString(R.string.contratprise)
            TBid.guard -> title = resources.getString(R.string.contratgarde)
            TBid.guardWithout -> title = resources.getString(R.string.contratgardesans)
            TBid.guardAgainst -> title = resources.getString(R.string.contratgardecontre)
            else -> title = resources.getString(R.string.contratpasse)
        }
        return title
    }
}
