/*
 * Runs the screen for one game driven by TGameManager, through two handlers. The manager posts
 * TGameMessage values (msg.what is the enum ordinal, msg.obj the params) to uiHandler on the main
 * looper, and handleMessage turns each one into view changes. The human's choices go back as
 * TGameManagerMessage ordinals with a reply object on the manager's own handler. Card views carry
 * a Card whose position field tells layoutCards where each one goes. The remembered dog, last
 * trick and enable flags feed the review screen and the arc menu. onViewCreated wires every
 * control before creating and starting the manager, and onDestroy drops both handlers' queues.
 */
package com.talvemex.android.jeudetarot.Fragments

import android.animation.AnimatorSet
import android.app.AlertDialog
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.talvemex.android.jeudetarot.ArcMenu.ArcMenu
import com.talvemex.android.jeudetarot.Activities.MainActivity
import com.talvemex.android.jeudetarot.Game.Card
import com.talvemex.android.jeudetarot.Game.GameConsts
import com.talvemex.android.jeudetarot.Game.Player
import com.talvemex.android.jeudetarot.R
import com.talvemex.android.jeudetarot.TGame.*
import com.talvemex.android.jeudetarot.TGame.TGameConsts.TGameMessage
import com.talvemex.android.jeudetarot.TGame.TPlayer.ScreenPosition
import com.talvemex.android.jeudetarot.TViews.TPlayersInfoLayout
import com.talvemex.android.jeudetarot.Utilities.GameSettings
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables
import com.talvemex.android.jeudetarot.Views.AppelRoiBoardLayout
import com.talvemex.android.jeudetarot.Views.BoardDrawerItemsLayout
import com.talvemex.android.jeudetarot.Views.BoardDrawerLayout
import com.talvemex.android.jeudetarot.Views.CardLayout
import com.talvemex.android.jeudetarot.Views.CardsLayout
import com.talvemex.android.jeudetarot.Views.CenterLabel
import com.talvemex.android.jeudetarot.Views.EncheresBoardLayout
import com.talvemex.android.jeudetarot.Views.EntameurIndicatorLayout
import com.talvemex.android.jeudetarot.Views.GameMenuDrawerItemsLayout
import com.talvemex.android.jeudetarot.Views.GameMenuDrawerLayout
import com.talvemex.android.jeudetarot.Views.HelpLabel
import com.talvemex.android.jeudetarot.Views.PliPrecedentLayout
import com.talvemex.android.jeudetarot.Views.PreneurIndicatorLayout
import com.talvemex.android.jeudetarot.Views.RoiAppeleIndicatorLayout
import com.talvemex.android.jeudetarot.Utilities.Utilities
import java.util.Calendar
import kotlin.jvm.internal.Ref

/**
 * Screen of the Kotlin engine's games (TGameLayout). MainActivity shows it with gGameState
 * GAMESTATE_PLAYINGT; it creates the TGameManager for the mode asked in its arguments, shows what
 * the manager tells through TGameMessage, and sends the human's answers back as reply params.
 */
class TGameFragment : Fragment() {

    /**
     * Set in onAttach only when the host is a MainActivity and cleared in onDetach, so it may be
     * null; several calls pass it to GameSettings.getInstance as it is.
     */
    var mainActivity: MainActivity? = null
    /**
     * The same object is published in GlobalVariables; onDestroy clears that global only while it
     * still points here.
     */
    var gameManager: TGameManager? = null
    /**
     * Filled by requestInterstitialAd's callback and shown by continueAction.
     */
    var interstitialAd: InterstitialAd? = null
    /**
     * Kept so onDestroy can cancel a pending arc-menu action.
     */
    var gameMenuCountDownTimer: CountDownTimer? = null
    /**
     * Turned on when the dog is turned face up, and off on each deal and on the first collected
     * trick. With previousTrickEnabled it decides whether the arc menu's review item is enabled.
     */
    var reviewChienEnabled = false
    var previousTrickEnabled = false

    /**
     * Selections sent by the manager are applied only while this is true; removeAllCards clears it
     * with the cards.
     */
    private var askingAside = false
    /**
     * The dog's card values in deal order, for the review screen; cleared on each deal.
     */
    private var chienCards = ArrayList<Int>()
    private var previousTrick: TTrick? = null
    /**
     * Stays 4 until gameDidBegin gives the real count.
     */
    private var previousTrickNumOfPlayers = 4
    /**
     * Kept between the handful question and the human's answer; while it is null, both handful
     * buttons do nothing.
     */
    private var handfulRecommended: THandful? = null
    private var displayAds = false
    /**
     * Guards against a second load starting while one is in flight.
     */
    private var interstitialAdRequesting = false

    // the menu's saved deal (one file, saved and opened again)
    private val savedRoundFileName = "savedRound." + TGameConsts.saveTRound_fileExtension

    // zoom of the south hand (CardsLayout's calls)
    private var zoomingCard = false
    /**
     * The card position captured when a touch starts; only CARDPOSITION_INPLAYERHAND lets the
     * release send a tap.
     */
    private var zoomCardPosition = Card.CardPosition.CARDPOSITION_INDECK
    /**
     * Value of the hovered card, or -1 for none.
     */
    private var zoomHoverCard = -1

    /**
     * Runs on the main thread whatever thread posts to it; the callback returns true, so the
     * message is handled by handleMessage here and goes no further.
     */
    private val uiHandler = Handler(Looper.getMainLooper()) { msg -> handleMessage(msg); true }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // as? gives null instead of throwing when the host is another activity.
        mainActivity = context as? MainActivity
    }

    override fun onDetach() {
        super.onDetach()
        mainActivity = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tgame, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments every getter below falls back to its default.
        val args = arguments ?: Bundle()
        // getInt gives 0 when the key is absent, so a missing mode picks the mode whose value is
        // 0, or randomHands if no value matches.
        val gameMode = TGameMode.values().firstOrNull { it.value == args.getInt("gameMode") } ?: TGameMode.randomHands

        // INVISIBLE rather than GONE, so the button keeps its place in the layout while hidden.
        view.findViewById<Button>(R.id.acceptEcartButton).apply {
            setText(R.string.ok)
            visibility = View.INVISIBLE
            setOnClickListener { acceptAsideAction() }
        }
        view.findViewById<Button>(R.id.montrerPoigneeButton).apply {
            visibility = View.GONE
            setOnClickListener { handfulAction(true) }
        }
        view.findViewById<Button>(R.id.nePasMontrerPoigneeButton).apply {
            visibility = View.GONE
            setOnClickListener { handfulAction(false) }
        }
        view.findViewById<Button>(R.id.nouvellePartieButton).visibility = View.GONE
        view.findViewById<Button>(R.id.readyButton).visibility = View.GONE
        view.findViewById<Button>(R.id.continueButton).visibility = View.GONE
        // The continue button lives inside the board drawer; the safe call leaves nothing wired if
        // it is not there.
        view.findViewById<View>(R.id.boardDrawerLayout).findViewById<View>(R.id.boardcontinueButton)?.setOnClickListener { continueAction() }
        initArcMenu(view.findViewById(R.id.gameArcMenu))
        view.findViewById<View>(R.id.assistanceButton).setOnClickListener { assistanceAction() }
        val gameMenu = view.findViewById<GameMenuDrawerLayout>(R.id.gameMenuDrawerLayout)
        // Swipes on the menu drawer are handled by GameMenuSwipeListener.
        gameMenu.setOnTouchListener(GameMenuSwipeListener(gameMenu))
        // The help label gets the same handler that handleMessage serves.
        view.findViewById<HelpLabel>(R.id.helpLabel).mHandler = uiHandler
        view.findViewById<CenterLabel>(R.id.centerLabel).hide()

        // Ads show unless disabled or while a subscription (YYYYMMDD) runs
        val gs = GameSettings.getInstance(requireActivity())
        val now = Calendar.getInstance()
        // Calendar.MONTH counts from 0, hence the +1; year*10000 + month*100 + day gives numbers
        // that order the same way as the dates.
        val today = now.get(Calendar.YEAR) * 10000L + (now.get(Calendar.MONTH) + 1) * 100L + now.get(Calendar.DAY_OF_MONTH)
        // A stored end date of 0 means no subscription; an end date equal to today no longer hides
        // ads.
        displayAds = !gs.mAdsDisabled && (gs.mSubscriptionEndDate == 0L || gs.mSubscriptionEndDate <= today)

        // A fragment made anew by the activity goes on with the saved game
        val manager = TGameManager(requireActivity(), uiHandler, gameMode, args.getBoolean("isSinglePlayerGame", true),
            args.getBoolean("isServer", true), args.getBoolean("isWebSession", false),
            args.getBoolean("resumeGame", false) || (savedInstanceState != null && args.getBoolean("isSinglePlayerGame", true)))
        // Stored and published before startGame, so anything that reaches the manager through this
        // fragment or GlobalVariables finds it once the game runs.
        gameManager = manager
        GlobalVariables.getInstance().gTGameManager = manager
        manager.startGame()
    }

    override fun onPause() {
        super.onPause()
        // Saved each time the screen leaves the foreground, so a fragment made anew can resume the
        // game.
        gameManager?.saveGame()
    }

    override fun onDestroy() {
        // Drops every message still queued on either handler, so nothing reaches the manager or
        // this fragment's views after destruction.
        gameManager?.handler?.removeCallbacksAndMessages(null)
        uiHandler.removeCallbacksAndMessages(null)
        gameMenuCountDownTimer?.cancel()
        // A newer fragment may have published its own manager already; that one is left alone.
        if (GlobalVariables.getInstance().gTGameManager === gameManager) {
            GlobalVariables.getInstance().gTGameManager = null
        }
        super.onDestroy()
    }

    //region Keys, menus

    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back does not leave by itself: it asks the manager to quit, and the manager's
        // gameShouldQuit then calls endGame.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendToManager(TGameManager.TGameManagerMessage.quitGame, TQuitGameParams())
            return true
        }
        return false
    }

    fun onSystemUIVisibilityChanged() {
        view?.requestLayout()
    }

    fun showReviewChien() {
        val view = view ?: return
        // There is nothing to show before the dog has been turned up, or after a deal has emptied
        // the list.
        if (!reviewChienEnabled || chienCards.isEmpty()) return
        val layout = view.findViewById<PliPrecedentLayout>(R.id.pliprecedentLayout)
        // The player count comes from gameDidBegin, so the layout matches the table.
        layout.setNumOfPlayers(previousTrickNumOfPlayers)
        layout.setReviewChienEnabled(true)
        layout.setNumOfCardsInChien(chienCards.size)
        layout.setGameSpeed(GameSettings.getInstance(mainActivity).mGameSpeed)
        for (i in chienCards.indices) layout.setChienCard(i, chienCards[i])
        layout.show()
    }

    fun showPreviousTrick() {
        val view = view ?: return
        // previousTrick stays null until the first trick has been collected.
        val trick = previousTrick ?: return
        if (!previousTrickEnabled) return
        val layout = view.findViewById<PliPrecedentLayout>(R.id.pliprecedentLayout)
        layout.setNumOfPlayers(previousTrickNumOfPlayers)
        layout.setReviewChienEnabled(false)
        // The first card of the trick tells the layout which seat led.
        layout.setFirstPlayer(trick.cards.first().noPosition.value)
        layout.setGameSpeed(GameSettings.getInstance(mainActivity).mGameSpeed)
        for (i in trick.cards.indices) {
            layout.setPliCard(i, trick.cards[i].value.value)
            // Each card's seat number becomes its place on screen, then the Java engine's
            // PlayerPosition that the layout expects.
            layout.setPlayerPosition(i, playerPosition(screenPositionOf(trick.cards[i].noPosition)))
        }
        layout.show()
    }

    // The deals' menu, its entries enabled as the Java engine's menu enables them for a free game (the replays by the
    // computer and the sending of a deal are not in the Kotlin engine's flow) or a duplicate one; none for network games
    fun showMenu() {
        val view = view ?: return
        val manager = gameManager ?: return
        val menu = view.findViewById<GameMenuDrawerLayout>(R.id.gameMenuDrawerLayout)
        val items = view.findViewById<GameMenuDrawerItemsLayout>(R.id.gameMenuDrawerItemsLayout)
        val free = manager.isSinglePlayerGame && manager.gameMode == TGameMode.randomHands
        val duplicate = manager.isSinglePlayerGame && manager.gameMode == TGameMode.duplicate
        items.setNouvelleDonneEnabled(free)
        items.setRejouerLaDonneEnabled(free || duplicate)
        // In a free game the same-contract replay is offered only when the last round had a
        // declarer; the let gets null when there is no game or round, and that fails the test.
        items.setRejouerLaDonneMemeContratEnabled(duplicate || (free && manager.game?.lastRound()?.declarer.let { it != null && it != TPlayer.NoPosition.undefined }))
        items.setRejouerLaDonneMainDiffEnabled(free)
        // Replays by the computer and the sending of a deal stay off in both modes.
        items.setRejouerLaDonneOrdiEnabled(false)
        items.setRejouerLaDonneEnregistreeEnabled(free)
        items.setEnregistrerLaDonneEnabled(free || duplicate)
        items.setEnvoyerLaDonneEnabled(false)
        // Before any game exists the menu is set up for 4 players.
        items.setNumOfPlayers(manager.game?.numOfPlayers ?: 4)
        // The drawer calls back with the clicked entry's view, and only its id is used.
        menu.show { v -> gameMenuAction(v.id) }
    }

    private fun gameMenuAction(id: Int) {
        // The drawer closes first, whatever the entry does.
        view?.findViewById<GameMenuDrawerLayout>(R.id.gameMenuDrawerLayout)?.hide()
        val numOfPlayers = gameManager?.game?.numOfPlayers ?: 4
        // the hand the human replays, by the seat the entry names
        when (id) {
            // The new deal's hand argument is 0, as for replaying from south.
            R.id.nouvelledonneButton -> menuDeal(TGameManager.TGameManagerMessage.newRound, 0)
            R.id.rejouerladonneButton, R.id.rejouerladonnememecontratButton -> menuDeal(TGameManager.TGameManagerMessage.replayRound, 0)
            R.id.rejouerladonneestButton -> menuDeal(TGameManager.TGameManagerMessage.replayRound, 1)
            // The west hand number depends on the table: 2 with three players, 4 with five, 3
            // otherwise.
            R.id.rejouerladonneouestButton -> menuDeal(TGameManager.TGameManagerMessage.replayRound, when (numOfPlayers) { 3 -> 2; 5 -> 4; else -> 3 })
            // Entries that do not fit the player count fall through and do nothing.
            R.id.rejouerladonnenordoButton -> if (numOfPlayers == 5) menuDeal(TGameManager.TGameManagerMessage.replayRound, 3)
            R.id.rejouerladonnenordButton -> if (numOfPlayers != 3 && numOfPlayers != 5) menuDeal(TGameManager.TGameManagerMessage.replayRound, 2)
            R.id.rejouerladonnenordeButton -> if (numOfPlayers == 5) menuDeal(TGameManager.TGameManagerMessage.replayRound, 2)
            // Only a successful save brings an alert; a failed one is silent.
            R.id.enregistrerladonneButton -> if (gameManager?.saveRound(savedRoundFileName) == true) showAlert(R.string.saveddonne_msg)
            // The file name travels as the message's obj, next to hand 0.
            R.id.ouvrirunedonneButton -> menuDeal(TGameManager.TGameManagerMessage.loadRound, 0, savedRoundFileName)
        }
    }

    // A new or replayed deal, in training games only; what the round in play had open is put away
    private fun menuDeal(message: TGameManager.TGameManagerMessage, hand: Int, fileName: String? = null) {
        val manager = gameManager ?: return
        val handler = manager.handler ?: return
        // A missing game counts as not training, so the alert shows then too.
        if (manager.game?.trainingMode != true) {
            showAlert(R.string.trainingmodeonly_msg)
            return
        }
        // Past the training check, any mode other than randomHands returns without asking for a
        // deal and without an alert.
        if (manager.gameMode != TGameMode.randomHands) return
        val view = view ?: return
        val board = view.findViewById<BoardDrawerLayout>(R.id.boardDrawerLayout)
        // Closes whatever question the old round left open, so none of its buttons can send a
        // reply after the new deal has been asked for.
        if (board.isExpanded) board.hide()
        hideBidsBoard()
        val kings = view.findViewById<AppelRoiBoardLayout>(R.id.appelRoiBoardLayout)
        if (kings.visibility == View.VISIBLE) kings.hide(false)
        view.findViewById<Button>(R.id.acceptEcartButton).visibility = View.INVISIBLE
        view.findViewById<Button>(R.id.montrerPoigneeButton).visibility = View.GONE
        view.findViewById<Button>(R.id.nePasMontrerPoigneeButton).visibility = View.GONE
        // Makes the handful buttons do nothing until the next question.
        handfulRecommended = null
        hideHelp()
        // what is the message ordinal, arg1 the hand number, and obj the file name, which is null
        // except for loadRound.
        handler.sendMessage(handler.obtainMessage(message.ordinal, hand, 0, fileName))
    }

    // The assistance button: the engine's advice on what the human is asked, in training games only
    fun assistanceAction() {
        val manager = gameManager ?: return
        if (manager.game?.trainingMode == true) {
            // Sent with no parameters; no advice is asked for outside training games.
            manager.handler?.sendEmptyMessage(TGameManager.TGameManagerMessage.assistance.ordinal)
        } else {
            showAlert(R.string.trainingmodeonly_msg)
        }
    }

    private fun showAlert(message: Int) {
        // A dialog shown for a finishing activity can fail, so it is skipped then.
        val activity = activity ?: return
        if (activity.isFinishing) return
        AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK)
            .setTitle(R.string.app_name)
            .setMessage(message)
            .setCancelable(true)
            .setPositiveButton(R.string.ok, null)
            .create().show()
    }

    //endregion

    //region Messages from the game manager

    private fun handleMessage(msg: Message) {
        // Messages that arrive after the view is gone are dropped.
        val view = view ?: return
        // msg.what goes back to the enum by ordinal; getOrNull gives null for an out-of-range
        // value, and that lands in the empty else.
        when (TGameMessage.values().getOrNull(msg.what)) {
            TGameMessage.gameDidBegin -> {
                val game = gameManager?.game ?: return
                // Saves the table size for the review screens of this game.
                previousTrickNumOfPlayers = game.numOfPlayers
                val infos = view.findViewById<TPlayersInfoLayout>(R.id.playersInfoLayout)
                infos.showPlayersInfos(game, uiHandler)
                for (player in game.players) {
                    // Every seat's label is filled when the game starts.
                    infos.updatePlayer(player.noPosition, player.screenPosition, player.type, player.name, player.avatar, player.countryCode,
                        player.level, player.isFriend, player.connected, true, false, game.gameMode)
                }
            }
            TGameMessage.gameShouldUpdatePlayer -> {
                val player = msg.obj as TPlayer
                view.findViewById<TPlayersInfoLayout>(R.id.playersInfoLayout).updatePlayer(player.noPosition, player.screenPosition, player.type,
                    player.name, player.avatar, player.countryCode, player.level, player.isFriend, player.connected, true, false, gameManager?.game?.gameMode ?: TGameMode.randomHands)
            }
            TGameMessage.gameShouldUpdateScores -> {
                val params = msg.obj as TGameShouldUpdateScoresParams
                val infos = view.findViewById<TPlayersInfoLayout>(R.id.playersInfoLayout)
                // Scores are indexed by seat number i; a seat with no player is skipped.
                for (i in 0 until params.game.numOfPlayers) {
                    val player = params.game.players.getOrNull(i) ?: continue
                    infos.setPlayerScore(player.screenPosition, params.game.playerScores[i].toString())
                }
            }
            TGameMessage.gameShouldDealCards -> dealCards((msg.obj as TGameShouldDealCardsParams).round)
            TGameMessage.gameShouldRestoreCards -> restoreRound(msg.obj as TGameShouldRestoreCardsParams)
            TGameMessage.gameShouldRemoveCards -> removeAllCards()
            TGameMessage.gameShouldAskForBid -> askForBid(msg.obj as TGameShouldAskForBidParams)
            TGameMessage.gameShouldShowBid -> {
                val params = msg.obj as TGameShouldShowBidParams
                // A player who cannot be found shows an empty name before the colon.
                showCenterText(String.format("%s: %s", params.game.playerAtScreenPosition(params.playerPosition)?.name ?: "", bidText(params.bid)))
            }
            TGameMessage.gameShouldHideBiddingBoard -> hideBidsBoard()
            TGameMessage.gameShouldShowDeclarer -> {
                val params = msg.obj as TGameShouldShowDeclarerParams
                val name = gameManager?.game?.playerAtScreenPosition(params.declarerPosition)?.name ?: ""
                showCenterText(String.format("%s: %s", name, bidText(params.bid)))
                val indicator = view.findViewById<PreneurIndicatorLayout>(R.id.preneurIndicatorLayout)
                indicator.setEnchere(params.bid.value)
                // Slot 1 puts the declarer's marker below the player's label.
                showIndicator(indicator, params.declarerPosition, 1, DeclarerIndicatorListener(indicator))
            }
            TGameMessage.gameShouldAskForCalledKing -> askForCalledKing(msg.obj as TGameShouldAskForCalledKingParams)
            TGameMessage.gameShouldHideCalledKingBoard -> view.findViewById<AppelRoiBoardLayout>(R.id.appelRoiBoardLayout).hide(false)
            TGameMessage.gameShouldShowCalledKing -> {
                val params = msg.obj as TGameShouldShowCalledKingParams
                showCenterText(cardText(params.card))
                showCalledKingIndicator(params.card, params.playerPosition)
            }
            TGameMessage.gameShouldShowChienCards -> {
                // The hidden dog cards are switched to the shown position first, then their faces
                // are loaded.
                forEachCard { cardView -> if (cardView.card.position == Card.CardPosition.CARDPOSITION_ONFELT_CHIEN_HIDDEN) {
                    cardView.card.position = Card.CardPosition.CARDPOSITION_ONFELT_CHIEN
                    cardView.loadFront()
                } }
                // The dog can be reviewed from now until the first trick is collected.
                reviewChienEnabled = true
                layoutCards()
            }
            TGameMessage.gameShouldMoveChienCardsToPlayerHand -> {
                val params = msg.obj as TGameShouldMoveChienCardsToPlayerHandParams
                forEachCard { cardView -> if (cardView.card.position == Card.CardPosition.CARDPOSITION_ONFELT_CHIEN) {
                    // The dog joins south's hand when south declared; otherwise its views are
                    // hidden and keep their dog position.
                    if (params.playerPosition == ScreenPosition.south) {
                        cardView.card.position = Card.CardPosition.CARDPOSITION_INPLAYERHAND
                        cardView.card.playerPosition = Player.PlayerPosition.PLAYERPOSITION_SOUTH
                    } else {
                        cardView.visibility = View.GONE
                    }
                } }
                // Sorting before laying out puts the former dog cards in their places in south's
                // hand.
                sortSouthHand()
                layoutCards()
            }
            TGameMessage.gameShouldAskForAside -> {
                askingAside = true
                view.findViewById<Button>(R.id.acceptEcartButton).visibility = View.VISIBLE
            }
            TGameMessage.gameShouldHideAcceptAsideButton -> {
                askingAside = false
                val button = view.findViewById<Button>(R.id.acceptEcartButton)
                // The flag is cleared at once, while the button shrinks away through its listener.
                hideButton(button, HideAcceptAsideButtonListener(button))
            }
            TGameMessage.gameShouldMoveAsideCards -> {
                val params = msg.obj as TGameShouldMoveAsideCardsParams
                forEachCard { cardView ->
                    val card = cardView.card
                    // Cards still face down in the dog, and south's cards that the aside holds,
                    // become aside cards and disappear. They are unselected as well, so they carry
                    // no selection.
                    if (card.position == Card.CardPosition.CARDPOSITION_ONFELT_CHIEN_HIDDEN ||
                        (card.position == Card.CardPosition.CARDPOSITION_INPLAYERHAND && card.playerPosition == Player.PlayerPosition.PLAYERPOSITION_SOUTH
                                && params.aside.containsCard(TCard(TCard.Value.from(card.value))))) {
                        card.position = Card.CardPosition.CARDPOSITION_ONFELT_ECART
                        card.selected = false
                        cardView.visibility = View.GONE
                    }
                }
                layoutCards()
            }
            TGameMessage.gameShouldSelectCards -> {
                val params = msg.obj as TGameShouldSelectCardsParams
                // Each card is set selected exactly when the list names it, which replaces the
                // whole selection, not adds to it.
                if (askingAside) {
                    forEachCard { cardView ->
                        cardView.card.selected = params.cards.any { it.value.value == cardView.card.value }
                    }
                    layoutCards()
                }
            }
            TGameMessage.gameShouldBounceCards -> {
                val params = msg.obj as TGameShouldBounceCardsParams
                // Every named card bounces once, for 300 ms.
                forEachCard { cardView -> if (params.cards.any { it.value.value == cardView.card.value }) cardView.animateBounceCard(300, 1) }
            }
            TGameMessage.gameShouldAskForHandful -> {
                // The recommended handful is kept for the two buttons, which send it or a refusal
                // made from it.
                handfulRecommended = (msg.obj as TGameShouldAskForHandfulParams).recommendedHandful
                view.findViewById<Button>(R.id.montrerPoigneeButton).visibility = View.VISIBLE
                view.findViewById<Button>(R.id.nePasMontrerPoigneeButton).visibility = View.VISIBLE
            }
            TGameMessage.gameShouldHideSelectHanfulButtons -> {
                val show = view.findViewById<Button>(R.id.montrerPoigneeButton)
                hideButton(show, HideMontrerPoigneeListener(show))
                val noShow = view.findViewById<Button>(R.id.nePasMontrerPoigneeButton)
                hideButton(noShow, HideNePasMontrerPoigneeListener(noShow))
            }
            TGameMessage.gameShouldDisplayHandful -> {
                val params = msg.obj as TGameShouldDisplayHandfulParams
                val name = params.game.playerAtScreenPosition(params.playerPosition)?.name ?: ""
                // Any handful value other than double or triple is announced as a simple handful.
                showCenterText(String.format("%s: %s", name, getString(when (params.handful.value) {
                    TDeclaredHandful.double -> R.string.poigneedouble
                    TDeclaredHandful.triple -> R.string.poigneetriple
                    else -> R.string.poigneesimple
                })))
            }
            TGameMessage.gameShouldShowEntameur -> {
                // The help text is cleared as the leader is announced.
                hideHelp()
                val params = msg.obj as TGameShouldShowEntameurParams
                val indicator = view.findViewById<EntameurIndicatorLayout>(R.id.entameurIndicatorLayout)
                // Slot -1 puts the leader's marker above the label when the leader is also the
                // declarer, whose marker sits in slot 1 below; otherwise it takes slot 0.
                showIndicator(indicator, params.entameurPosition, if (params.entameurPosition == params.declarerPosition) -1 else 0, EntameurIndicatorListener(indicator))
            }
            TGameMessage.gameShouldShowSuccess -> blinkBackground(true)
            TGameMessage.gameShouldShowFailure -> blinkBackground(false)
            TGameMessage.gameShouldRequestAd -> requestInterstitialAd()
            TGameMessage.gameShouldPlayCard -> playCard(msg.obj as TGameShouldPlayCardParams)
            TGameMessage.gameShouldCollectTrickCards -> collectTrickCards()
            TGameMessage.gameShouldDisplayHelpMessage -> {
                val params = msg.obj as TGameShouldDisplayHelpMessageParams
                showHelp(params.message)
            }
            TGameMessage.gameShouldHideHelpMessage -> hideHelp()
            TGameMessage.gameShouldShowBiddingAssistance -> {
                val params = msg.obj as TGameShouldShowBiddingAssistanceParams
                view.findViewById<EncheresBoardLayout>(R.id.encheresBoardLayout).showAssistance(params.recommendedBid.value, params.recommendedSlam)
            }
            TGameMessage.gameShouldShowCalledKingAssistance -> view.findViewById<AppelRoiBoardLayout>(R.id.appelRoiBoardLayout)
                .showAssistance((msg.obj as TGameShouldShowCalledKingAssistanceParams).recommendedCard.value.value)
            TGameMessage.gameShouldShowMakeAsideAssistance -> showAsideAssistance((msg.obj as TGameShouldShowMakeAsideAssistanceParams).recommendedAside)
            TGameMessage.gameShouldShowPlayCardAssistance -> {
                // the advised card bounces, unless a card is zoomed
                val value = (msg.obj as TGameShouldShowPlayCardAssistanceParams).card.value.value
                // The bounce lasts 800 ms, longer than the 300 ms of gameShouldBounceCards, and
                // only cards still in a hand move.
                if (!zoomingCard) forEachCard { cardView -> if (cardView.card.value == value && cardView.card.position == Card.CardPosition.CARDPOSITION_INPLAYERHAND) cardView.animateBounceCard(800, 1) }
            }
            TGameMessage.helpLabelShow -> view.findViewById<HelpLabel>(R.id.helpLabel).showIt()
            TGameMessage.helpLabelBlinkShow -> view.findViewById<HelpLabel>(R.id.helpLabel).blink(true)
            TGameMessage.helpLabelBlinkHide -> view.findViewById<HelpLabel>(R.id.helpLabel).blink(false)
            TGameMessage.gameShouldDisplayRoundPoints -> {
                val params = msg.obj as TGameShouldDisplayRoundPointsParams
                showCenterText(String.format("%s / %s", pointsText(params.attPoints), pointsText(params.defPoints)))
            }
            TGameMessage.gameShouldDisplayRoundResults -> displayRoundResults(msg.obj as TGameShouldDisplayRoundResultsParams)
            TGameMessage.gameShouldShowGameWinner -> {
                val params = msg.obj as TGameShouldShowGameWinnerParams
                showCenterText(params.name)
            }
            TGameMessage.gameShouldQuit -> {
                val params = msg.obj as TGameShouldQuitParams
                // the two enums are numbered differently: matched by name, a reason the Java side lacks ends with no alert
                mainActivity?.endGame(GameConsts.QuitReason.values().firstOrNull { it.name.equals(params.reason.name, true) } ?: GameConsts.QuitReason.UserQuit)
            }
            else -> {}
        }
    }

    /**
     * Dropped without notice when there is no manager or handler; what is the message ordinal and
     * obj the reply object.
     */
    private fun sendToManager(message: TGameManager.TGameManagerMessage, params: Any?) {
        val handler = gameManager?.handler ?: return
        handler.sendMessage(handler.obtainMessage(message.ordinal, params))
    }

    //endregion

    //region Cards

    private fun cardsLayout(): CardsLayout? = view?.findViewById(R.id.cardsLayout)

    /**
     * Every child is cast to CardLayout, which holds because addCardView is the only code shown
     * adding to the cards layout.
     */
    private fun forEachCard(action: (CardLayout) -> Unit) {
        val layout = cardsLayout() ?: return
        for (i in 0 until layout.childCount) action(layout.getChildAt(i) as CardLayout)
    }

    /**
     * Gives undefined when there is no game or no player at that seat number.
     */
    private fun screenPositionOf(noPosition: TPlayer.NoPosition): ScreenPosition =
        gameManager?.game?.playerAtNoPosition(noPosition)?.screenPosition ?: ScreenPosition.undefined

    /**
     * Maps through the screen position's numeric value.
     */
    private fun playerPosition(screenPosition: ScreenPosition): Player.PlayerPosition =
        Player.PlayerPosition.getPlayerPosition(screenPosition.value)

    private fun addCardView(value: Int, position: Card.CardPosition, playerPosition: Player.PlayerPosition, front: Boolean): CardLayout {
        val cardView = CardLayout(requireContext())
        val card = Card(value)
        card.position = position
        card.playerPosition = playerPosition
        cardView.card = card
        // The face or the back is loaded according to front.
        if (front) cardView.loadFront() else cardView.loadBack()
        cardView.visibility = View.VISIBLE
        val gv = GlobalVariables.getInstance()
        // Every card view gets the global card size.
        cardsLayout()?.addView(cardView, ViewGroup.LayoutParams(gv.gCardWidth, gv.gCardHeight))
        // laid out at once at (0, 0), so that x and y place it and CardsLayout hit-tests it where it shows
        cardView.layout(0, 0, gv.gCardWidth, gv.gCardHeight)
        return cardView
    }

    private fun removeAllCards() {
        // The aside question ends with the cards it would select.
        cardsLayout()?.removeAllViews()
        askingAside = false
    }

    private fun dealCards(round: TRound) {
        // A deal starts from an empty table: no cards, center text, results board, review data or
        // indicators.
        removeAllCards()
        hideCenterText()
        // the last round's results give way to the next deal (a network client's, which the host deals)
        view?.findViewById<BoardDrawerLayout>(R.id.boardDrawerLayout)?.let { if (it.isExpanded) it.hide() }
        reviewChienEnabled = false
        previousTrickEnabled = false
        previousTrick = null
        chienCards.clear()
        view?.findViewById<View>(R.id.entameurIndicatorLayout)?.visibility = View.GONE
        view?.findViewById<View>(R.id.preneurIndicatorLayout)?.visibility = View.GONE
        view?.findViewById<View>(R.id.roiAppeleIndicatorLayout)?.visibility = View.GONE
        val south = gameManager?.game?.playerAtScreenPosition(ScreenPosition.south) ?: return
        // Cards already played to tricks are left out, so a round restored mid-play shows only the
        // cards south still holds.
        for (card in round.playerCards[south.noPosition.value].cards) {
            if (!round.isCardInTricks(card, -1)) {
                addCardView(card.value.value, Card.CardPosition.CARDPOSITION_INPLAYERHAND, Player.PlayerPosition.PLAYERPOSITION_SOUTH, true)
            }
        }
        // The dog is always dealt face down, and its values are remembered for the review screen.
        for (card in round.chienCards) {
            chienCards.add(card.value.value)
            addCardView(card.value.value, Card.CardPosition.CARDPOSITION_ONFELT_CHIEN_HIDDEN, Player.PlayerPosition.PLAYERPOSITION_UNDEFINED, false)
        }
        sortSouthHand()
        layoutCards()
    }

    // A resumed round laid out again, with what the running round had shown of it: the bids made while the
    // bidding goes on, the called king once called (the manager shows the declarer, the aside and the trick again)
    private fun restoreRound(params: TGameShouldRestoreCardsParams) {
        val round = params.round
        val game = params.game
        dealCards(round)
        // With no declarer yet, the bids are announced again in turn order from the player after
        // the dealer. Each announcement replaces the label's text, so the label ends on the last
        // bid made.
        if (round.declarer == TPlayer.NoPosition.undefined) {
            var noPosition = TPlayer.NoPosition.nextNoPosition(round.dealer, game.gameType)
            for (i in 0 until game.numOfPlayers) {
                val bid = round.playerBids[noPosition.value]
                if (bid != TBid.undefined) showCenterText(String.format("%s: %s", game.playerAtNoPosition(noPosition)?.name ?: "", bidText(bid)))
                noPosition = TPlayer.NoPosition.nextNoPosition(noPosition, game.gameType)
            }
        } else if (round.declarerPartnerCard.value != TCard.Value.undefined) {
            showCalledKingIndicator(round.declarerPartnerCard, screenPositionOf(round.declarer))
        }
    }

    // The called king's marker beside the declarer
    private fun showCalledKingIndicator(card: TCard, position: ScreenPosition) {
        val indicator = view?.findViewById<RoiAppeleIndicatorLayout>(R.id.roiAppeleIndicatorLayout) ?: return
        indicator.setRoiAppeleCard(card.value.value)
        showIndicator(indicator, position, 2, CalledKingIndicatorListener(indicator))
    }

    // The advised aside: the human's cards tapped so that only the advised ones stay selected (unselected first)
    private fun showAsideAssistance(aside: TAside) {
        // All the advised cards, whatever their group, as a flat list of values.
        val advised = aside.cardGroups.flatMap { group -> group.cards.map { it.value.value } }
        val taps = ArrayList<Int>()
        // The first pass picks the selected cards that are not advised, and the second the
        // unselected ones that are. With {A, B} selected and {B, C} advised, the taps are A then
        // C.
        for (select in arrayOf(false, true)) forEachCard { cardView ->
            if (cardView.card.position == Card.CardPosition.CARDPOSITION_INPLAYERHAND && cardView.card.selected != select
                && advised.contains(cardView.card.value) == select) taps.add(cardView.card.value)
        }
        // Each tap is sent as the same tapCardReply a touch on the card sends.
        for (value in taps) {
            val reply = TTapCardReplyParams()
            reply.noPosition = gameManager?.game?.playerAtScreenPosition(ScreenPosition.south)?.noPosition ?: TPlayer.NoPosition.undefined
            reply.card = TCard(TCard.Value.from(value))
            sendToManager(TGameManager.TGameManagerMessage.tapCardReply, reply)
        }
    }

    // South's cards in the order of their values
    private fun sortSouthHand() {
        // Removing a child and adding it again moves it to the end of the list, so the hand ends
        // after every other card, in rising order: values 12, 3, 7 end as 3, 7, 12. layoutCards
        // reads hand indexes from this order.
        val layout = cardsLayout() ?: return
        val hand = ArrayList<CardLayout>()
        for (i in 0 until layout.childCount) {
            val cardView = layout.getChildAt(i) as CardLayout
            if (cardView.card.position == Card.CardPosition.CARDPOSITION_INPLAYERHAND) hand.add(cardView)
        }
        hand.sortBy { it.card.value }
        for (cardView in hand) {
            layout.removeView(cardView)
            layout.addView(cardView)
        }
    }

    private fun place(cardView: CardLayout, x: Float, y: Float, scale: Float, angle: Float) {
        val gv = GlobalVariables.getInstance()
        // x and y are the card's center, and the view's x and y are its top left corner: with a
        // width of 100, a center at 300 gives a left of 250.
        cardView.x = x - gv.gCardWidth / 2f
        cardView.y = y - gv.gCardHeight / 2f
        // Scale and rotation turn around the view's pivot, which is its center unless set
        // otherwise.
        cardView.scaleX = scale
        cardView.scaleY = scale
        cardView.rotation = angle
    }

    // Puts every card where the round has it: south's hand, the dog, the trick on the felt
    private fun layoutCards() {
        // Played cards are placed as they are met. Hand and dog cards are gathered first, because
        // their places need their index and the count.
        val layout = cardsLayout() ?: return
        val numOfPlayers = gameManager?.game?.numOfPlayers ?: 4
        val hand = ArrayList<CardLayout>()
        val chien = ArrayList<CardLayout>()
        for (i in 0 until layout.childCount) {
            val cardView = layout.getChildAt(i) as CardLayout
            when (cardView.card.position) {
                Card.CardPosition.CARDPOSITION_INPLAYERHAND -> hand.add(cardView)
                Card.CardPosition.CARDPOSITION_ONFELT_CHIEN, Card.CardPosition.CARDPOSITION_ONFELT_CHIEN_HIDDEN -> chien.add(cardView)
                Card.CardPosition.CARDPOSITION_ONFELT_PLAYER -> {
                    val pos = cardView.card.playerPosition
                    val point = cardView.positionPlayCardToPlayPosition(pos, numOfPlayers)
                    place(cardView, point.x, point.y, cardView.scalePlayCardToPlayPosition(pos), cardView.anglePlayCardToPlayPosition(pos, numOfPlayers))
                }
                else -> {}
            }
        }
        for ((index, cardView) in hand.withIndex()) {
            val pos = Player.PlayerPosition.PLAYERPOSITION_SOUTH
            // The selected flag is passed in, so a selected card's place can differ from the
            // others.
            val point = cardView.positionExpandPlayerHand(pos, index, hand.size, cardView.card.selected, true, 0f, 0f)
            place(cardView, point.x, point.y, cardView.scaleExpandPlayerHand(pos), cardView.angleExpandPlayerHand(pos))
        }
        for ((index, cardView) in chien.withIndex()) {
            val point = cardView.positionDealingToDog(index, chien.size)
            place(cardView, point.x, point.y, cardView.scaleDealingToChien(), cardView.angleDealingToChien())
        }
        // Asks the cards layout to lay out again after the moves.
        layout.requestLayout()
    }

    /**
     * The played card's view is found by value, or made face up for a card that has none, such as
     * another player's. If two views matched, the last one found would be used.
     */
    private fun playCard(params: TGameShouldPlayCardParams) {
        hideCenterText()
        val value = params.card.value.value
        val pos = playerPosition(params.playerPosition)
        var cardView: CardLayout? = null
        forEachCard { if (it.card.value == value) cardView = it }
        val view = cardView ?: addCardView(value, Card.CardPosition.CARDPOSITION_ONFELT_PLAYER, pos, true)
        view.card.position = Card.CardPosition.CARDPOSITION_ONFELT_PLAYER
        view.card.playerPosition = pos
        view.card.selected = false
        // Moved to the end of the child list, so the card played last is drawn over the earlier
        // ones.
        view.bringToFront()
        layoutCards()
    }

    private fun collectTrickCards() {
        val round = gameManager?.game?.lastRound()
        // Keeps the trick just finished for the review screen, read before its views are removed.
        previousTrick = round?.tricks?.lastOrNull()
        previousTrickEnabled = previousTrick != null
        // The dog can no longer be reviewed once the first trick is gathered.
        reviewChienEnabled = false
        val layout = cardsLayout()
        if (layout != null) {
            // Walking backwards keeps the indexes not yet visited valid while views are removed.
            for (i in layout.childCount - 1 downTo 0) {
                val cardView = layout.getChildAt(i) as CardLayout
                if (cardView.card.position == Card.CardPosition.CARDPOSITION_ONFELT_PLAYER) layout.removeView(cardView)
            }
        }
        layoutCards()
        val duration = Ref.LongRef()
        // The timer's duration follows the game speed: 750 ms slow, 250 ms fast, 500 ms otherwise.
        duration.element = when (GameSettings.getInstance(mainActivity).mGameSpeed) {
            GameConsts.GameSpeed.GAMESPEED_SLOW -> 750L
            GameConsts.GameSpeed.GAMESPEED_FAST -> 250L
            else -> 500L
        }
        CollectTrickCardsTimer(GlobalVariables.getInstance(), duration).start()
    }

    // CardsLayout's calls: a touched south card is zoomed, and tapped when the finger is lifted
    fun startZoomingNeighbouringCards(cardPosition: Card.CardPosition, playerPosition: Player.PlayerPosition, hoverCard: Int) {
        // Touch start, as called by CardsLayout; only the position and hovered card are recorded.
        zoomingCard = true
        zoomCardPosition = cardPosition
        zoomHoverCard = hoverCard
    }

    fun moveZoomingNeighbouringCards(playerPosition: Player.PlayerPosition, tapXPosition: Int, tapYPosition: Int) {
        if (!zoomingCard) return
        // The hovered card follows the finger, and becomes -1 when no hand card is under it.
        zoomHoverCard = cardAt(playerPosition, tapXPosition, tapYPosition)
    }

    fun stopZoomingNeighbouringCards(playerPosition: Player.PlayerPosition, tapXPosition: Int, tapYPosition: Int, zoomedCard: Boolean) {
        if (!zoomingCard) return
        zoomingCard = false
        // With zoomedCard the card under the release point counts, otherwise the last hovered one.
        val value = if (zoomedCard) cardAt(playerPosition, tapXPosition, tapYPosition) else zoomHoverCard
        // No card, a touch that began outside a hand, or any hand but south's sends nothing.
        if (value < 0 || zoomCardPosition != Card.CardPosition.CARDPOSITION_INPLAYERHAND ||
            playerPosition != Player.PlayerPosition.PLAYERPOSITION_SOUTH) return
        val reply = TTapCardReplyParams()
        reply.noPosition = gameManager?.game?.playerAtScreenPosition(ScreenPosition.south)?.noPosition ?: TPlayer.NoPosition.undefined
        reply.card = TCard(TCard.Value.from(value))
        sendToManager(TGameManager.TGameManagerMessage.tapCardReply, reply)
    }

    // Topmost visible card of the hand under the given screen point, or -1
    private fun cardAt(playerPosition: Player.PlayerPosition, x: Int, y: Int): Int {
        val layout = cardsLayout() ?: return -1
        val location = IntArray(2)
        val rect = Rect()
        // Children are visited from last to first, so where cards overlap the one drawn on top
        // wins.
        for (i in layout.childCount - 1 downTo 0) {
            val cardView = layout.getChildAt(i) as CardLayout
            if (cardView.visibility != View.VISIBLE || cardView.card.position != Card.CardPosition.CARDPOSITION_INPLAYERHAND
                || cardView.card.playerPosition != playerPosition) continue
            cardView.getLocationOnScreen(location)
            // The hit box starts at the view's screen location and is scaled by its scale: a card
            // 100 wide at scale 1.2 covers 120 pixels. Rotation is not taken into account.
            rect.set(location[0], location[1], location[0] + (cardView.width * cardView.scaleX).toInt(), location[1] + (cardView.height * cardView.scaleY).toInt())
            if (rect.contains(x, y)) return cardView.card.value
        }
        return -1
    }

    //endregion

    //region Boards and buttons

    private fun bidText(bid: TBid): String = getString(when (bid) {
        // Any bid not listed, undefined included, reads as pass.
        TBid.take -> R.string.contratprise
        TBid.guard -> R.string.contratgarde
        TBid.guardWithout -> R.string.contratgardesans
        TBid.guardAgainst -> R.string.contratgardecontre
        else -> R.string.contratpasse
    })

    // The called card by its name, as GameFragment's bubble and the king board's assistance name it
    private fun cardText(card: TCard): String = when (card.value) {
        TCard.Value.spadesKing -> getString(R.string.appelroipiqueroi)
        TCard.Value.spadesQueen -> getString(R.string.appelroipiquedame)
        TCard.Value.heartsKing -> getString(R.string.appelroicoeurroi)
        TCard.Value.heartsQueen -> getString(R.string.appelroicoeurdame)
        TCard.Value.clubsKing -> getString(R.string.appelroitrefleroi)
        TCard.Value.clubsQueen -> getString(R.string.appelroitrefledame)
        TCard.Value.diamondsKing -> getString(R.string.appelroicarreauroi)
        // Cards other than kings and queens give an empty text.
        TCard.Value.diamondsQueen -> getString(R.string.appelroicarreaudame)
        else -> ""
    }

    // Points in tenths, the half point shown as the results board shows it
    private fun pointsText(points: Int): String = (points / 10).toString() + if (points % 10 != 0) getString(R.string.halfpointlabel) else ""

    // Announces (bids, taker, called king, handful, points) in the center label
    private fun showCenterText(text: String) {
        // Every announcement replaces the previous one in the same label.
        val label = view?.findViewById<CenterLabel>(R.id.centerLabel) ?: return
        label.setLabelText(text)
        label.show(0)
        view?.requestLayout()
    }

    private fun hideCenterText() {
        view?.findViewById<CenterLabel>(R.id.centerLabel)?.hide()
    }

    private fun showHelp(message: TGameConsts.HelpMessage) {
        // A help message with no text here leaves the label as it was.
        val text = when (message) {
            TGameConsts.HelpMessage.tapToContinue -> R.string.helptaptocontinue
            TGameConsts.HelpMessage.selectBid -> R.string.helpselectbid
            TGameConsts.HelpMessage.selectCalledKing -> R.string.helpselectroiappele
            TGameConsts.HelpMessage.waitingForCalledKing -> R.string.helpwaitingforroiappele
            TGameConsts.HelpMessage.makeAside -> R.string.helpselectecart
            TGameConsts.HelpMessage.waitingForAside -> R.string.helpwaitingforecart
            TGameConsts.HelpMessage.playCard -> R.string.helpplaycard
            TGameConsts.HelpMessage.selectHandfulCards -> R.string.helpselectpoigneecards
            TGameConsts.HelpMessage.waitingForPlayers -> R.string.helpwaitingforplayers
            else -> return
        }
        val label = view?.findViewById<HelpLabel>(R.id.helpLabel) ?: return
        label.setLabelText(getString(text))
        label.show()
    }

    private fun hideHelp() {
        view?.findViewById<HelpLabel>(R.id.helpLabel)?.hide()
    }

    private fun askForBid(params: TGameShouldAskForBidParams) {
        val board = view?.findViewById<EncheresBoardLayout>(R.id.encheresBoardLayout) ?: return
        // Choices are passed in the order pass, take, guard, guardWithout, guardAgainst.
        val enabled = booleanArrayOf(params.pass, params.take, params.guardStd, params.guardWithout, params.guardAgainst)
        board.visibility = View.VISIBLE
        // The slam box starts unchecked at every question.
        board.setChelem(false)
        board.show(enabled, View.OnClickListener { v ->
            val reply = TBiddingReplyParams()
            // Any button other than the four contracts answers pass.
            reply.bid = when (v.id) {
                R.id.encherepriseButton -> TBid.take
                R.id.encheregardeButton -> TBid.guard
                R.id.encheregardesansButton -> TBid.guardWithout
                R.id.encheregardecontreButton -> TBid.guardAgainst
                else -> TBid.pass
            }
            // The slam choice is read when the bid is clicked, not when the board opened.
            reply.declaredSlam = board.chelem
            reply.noPosition = gameManager?.game?.playerAtScreenPosition(ScreenPosition.south)?.noPosition ?: TPlayer.NoPosition.undefined
            // The board closes before the reply goes out, so it cannot be clicked twice for one
            // question.
            hideBidsBoard()
            hideHelp()
            sendToManager(TGameManager.TGameManagerMessage.biddingReply, reply)
        }, true)
    }

    private fun hideBidsBoard() {
        val board = view?.findViewById<EncheresBoardLayout>(R.id.encheresBoardLayout) ?: return
        if (board.visibility == View.VISIBLE) board.hide(false)
    }

    private fun askForCalledKing(params: TGameShouldAskForCalledKingParams) {
        val board = view?.findViewById<AppelRoiBoardLayout>(R.id.appelRoiBoardLayout) ?: return
        board.visibility = View.VISIBLE
        // The board gets the number of kings the declarer holds.
        board.show(params.round.numOfKings(params.round.declarer), View.OnClickListener { v ->
            val value = when (v.id) {
                R.id.appelroipiqueroiButton -> TCard.Value.spadesKing
                R.id.appelroicoeurroiButton -> TCard.Value.heartsKing
                R.id.appelroicarreauroiButton -> TCard.Value.diamondsKing
                R.id.appelroitrefleroiButton -> TCard.Value.clubsKing
                R.id.appelroipiquedameButton -> TCard.Value.spadesQueen
                R.id.appelroicoeurdameButton -> TCard.Value.heartsQueen
                R.id.appelroicarreaudameButton -> TCard.Value.diamondsQueen
                else -> TCard.Value.clubsQueen
            }
            val reply = TCalledKingReplyParams()
            reply.card = TCard(value)
            hideHelp()
            sendToManager(TGameManager.TGameManagerMessage.calledKingReply, reply)
        }, true)
    }

    private fun acceptAsideAction() {
        // Without a game the aside is sized for 6 cards. Every selected hand card goes into one
        // unnamed group, and the count is not checked here.
        val aside = TAside(gameManager?.game?.numOfCardsInAside ?: 6)
        val group = aside.addGroup("")
        forEachCard { cardView ->
            if (cardView.card.position == Card.CardPosition.CARDPOSITION_INPLAYERHAND && cardView.card.selected) {
                aside.addCard(TCard(TCard.Value.from(cardView.card.value)), group)
            }
        }
        val reply = TMakeAsideReplyParams()
        reply.replyAside = aside
        sendToManager(TGameManager.TGameManagerMessage.makeAsideReply, reply)
    }

    private fun handfulAction(show: Boolean) {
        val recommended = handfulRecommended ?: return
        val reply = THandfulReplyParams()
        // A refusal keeps the recommendation's game type and player but declares no handful, with
        // an empty card list.
        reply.recommendedHandful = if (show) recommended else THandful(recommended.gameType, recommended.playerNo, TDeclaredHandful.no, ArrayList())
        handfulRecommended = null
        sendToManager(TGameManager.TGameManagerMessage.handfulReply, reply)
    }

    private fun displayRoundResults(params: TGameShouldDisplayRoundResultsParams) {
        val board = view?.findViewById<BoardDrawerLayout>(R.id.boardDrawerLayout) ?: return
        // The felt is emptied before the results board opens.
        removeAllCards()
        hideHelp()
        board.updateData(params.round, params.game, params.duplicateRound, params.duplicateGame, true)
        // the round's own page, as GameFragment shows its deal page
        board.setPage(BoardDrawerItemsLayout.BOARDDRAWER_PAGE_ROUNDSCORES)
        // An open board is updated in place, not shown again.
        if (!board.isExpanded) board.show()
    }

    // Continue of the results board: the next round
    fun continueAction() {
        view?.findViewById<BoardDrawerLayout>(R.id.boardDrawerLayout)?.hide()
        // Each continue counts toward the ads, but one is shown only when it is loaded, requests
        // are allowed and the activity is still there.
        if (displayAds) {
            val activity = mainActivity
            GameSettings.getInstance(activity).incLastAd(activity)
            if (interstitialAd != null && GameSettings.getInstance(activity).mCanRequestAds && activity != null) {
                interstitialAd?.show(activity)
            }
        }
        // The manager goes on to the next round whether or not an ad showed.
        gameManager?.handler?.sendEmptyMessage(TGameManager.TGameManagerMessage.resumeGame.ordinal)
    }

    //endregion

    //region Arc menu, indicators, blink and ads

    private fun initArcMenu(arcMenu: ArcMenu) {
        // Runs before the items come out: the review item (0) is enabled when the dog or a trick
        // can be reviewed, and the sound item (2) shows the sound setting. Item 2 is marked
        // selected, so tapping it leaves the menu open.
        arcMenu.setOnArcMenuBloomListener {
            arcMenu.setItemResource(0, if (reviewChienEnabled || previousTrickEnabled) R.drawable.reviewbutton else R.drawable.reviewbuttondisabled)
            arcMenu.setItemEnabled(0, reviewChienEnabled || previousTrickEnabled)
            arcMenu.setItemResource(2, if (GameSettings.getInstance(mainActivity).mPlaySounds) R.drawable.soundbutton else R.drawable.soundbuttondisabled)
            arcMenu.setItemSelected(2, true)
        }
        // Items are indexed by this order: 0 review, 1 menu, 2 sound, matching the indexes used in
        // the bloom listener.
        val drawables = intArrayOf(R.drawable.reviewbutton, R.drawable.menubutton, R.drawable.soundbutton)
        for (i in drawables.indices) {
            val item = ImageView(requireContext())
            item.setImageResource(drawables[i])
            // Only the selected sound item flips and saves the sound setting at once. Unselected
            // items have already folded the menu through ArcMenu, and their action is started
            // later by ArcMenuCountDownTimer with the item's index.
            arcMenu.addItem(item) { v ->
                if (v.isSelected) {
                    if (i == 2) {
                        val gs = GameSettings.getInstance(mainActivity)
                        gs.mPlaySounds = !gs.mPlaySounds
                        gs.saveSettings(mainActivity)
                    }
                } else {
                    // the action waits for the arc menu to close
                    gameMenuCountDownTimer = ArcMenuCountDownTimer(this, i).also { it.start() }
                }
            }
        }
    }

    // Indicator beside a player's label; slot -1 / 1 stacks it above / below another one
    private fun showIndicator(indicator: View, position: ScreenPosition, slot: Int, listener: android.animation.AnimatorListenerAdapter) {
        val view = view ?: return
        val gv = GlobalVariables.getInstance()
        val sizes = intArrayOf(29, 58, 87, 116, 174)
        // The size is the entry of sizes chosen by closestValueIndex for 4.5% of the screen width,
        // with margins of a tenth of it.
        val size = sizes[Utilities.closestValueIndex(gv.gScreenWidthPixels * 45 / 1000, 5, sizes)].toFloat()
        val margin = size * .1f
        val infos = view.findViewById<TPlayersInfoLayout>(R.id.playersInfoLayout)
        val playerWidth = infos.getPlayerInfoWidth(ScreenPosition.south)
        val playerHeight = infos.getPlayerInfoHeight(ScreenPosition.east)
        val width = gv.gScreenWidthPixels.toFloat()
        val height = gv.gScreenHeightPixels.toFloat()
        val playHeight = gv.gScreenPlayHeightPixels.toFloat()
        // Horizontal offset from a label's center: half a label, half a marker and a margin.
        val side = playerWidth / 2 + size / 2 + margin
        var x: Float
        var y: Float
        // South, and any undefined position, use the else case below the play area.
        when (position) {
            ScreenPosition.north -> { x = width / 2 - side; y = 4 * height / 100 + playerHeight / 2 + margin }
            ScreenPosition.east -> { x = width - (13 * width / 100 + playerWidth / 2) + side; y = playHeight / 2 + margin }
            ScreenPosition.west -> { x = (13 * width / 100 + playerWidth / 2) - side; y = playHeight / 2 + margin }
            ScreenPosition.northEast -> { x = width - (20 * width / 100 + playerWidth / 2) + side; y = (30 * playHeight / 100 - playerHeight / 2) + margin }
            ScreenPosition.northWest -> { x = (20 * width / 100 + playerWidth / 2) - side; y = (30 * playHeight / 100 - playerHeight / 2) + margin }
            else -> { x = width / 2 + side; y = (playHeight - 4 * height / 100) - playerHeight / 2 + margin }
        }
        // Each slot moves the marker by half its size plus a margin: with a size of 58, a step is
        // 34.8 pixels.
        y += slot * (size / 2 + margin)
        // A hardware layer for the animated moves and fade.
        indicator.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        indicator.visibility = View.VISIBLE
        val set = AnimatorSet()
        // X and Y are the top left corner, hence the half size taken off; the marker moves and
        // fades in over 600 ms.
        set.playTogether(ObjectAnimator.ofFloat(indicator, "X", x - size / 2).setDuration(600),
            ObjectAnimator.ofFloat(indicator, "Y", y - size / 2).setDuration(600),
            ObjectAnimator.ofFloat(indicator, "alpha", 0f, 1f).setDuration(600))
        set.addListener(listener)
        set.start()
    }

    private fun hideButton(button: Button, listener: android.animation.AnimatorListenerAdapter) {
        // An already hidden button is left alone, and its listener never runs.
        if (button.visibility != View.VISIBLE) return
        val set = AnimatorSet()
        set.playTogether(ObjectAnimator.ofFloat(button, "scaleX", 1f, 0f).setDuration(200),
            ObjectAnimator.ofFloat(button, "scaleY", 1f, 0f).setDuration(200))
        set.addListener(listener)
        // Restores the scale after the shrink, so the button is full size when it shows again.
        set.addListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: android.animation.Animator) {
                button.scaleX = 1f
                button.scaleY = 1f
            }
        })
        set.start()
    }

    // Green flash for a contract made, red for a contract lost
    private fun blinkBackground(success: Boolean) {
        val blinkView = view?.findViewById<View>(R.id.blinkView) ?: return
        val color = if (success) Color.rgb(11, 130, 24) else Color.rgb(206, 20, 25)
        val set2 = AnimatorSet()
        set2.playTogether(ObjectAnimator.ofFloat(blinkView, "alpha", 1f).setDuration(70))
        val set3 = AnimatorSet()
        set3.playTogether(ObjectAnimator.ofFloat(blinkView, "alpha", 0f).setDuration(70))
        val first = AnimatorSet()
        // The first fade to full alpha takes 70 ms, and its listener gets the colour and the two
        // 70 ms sets that fade out and in.
        first.addListener(BlinkStartListener(blinkView, color, set3, set2))
        first.play(ObjectAnimator.ofFloat(blinkView, "alpha", 0f, 1f).setDuration(70))
        first.start()
    }

    private fun requestInterstitialAd() {
        // At most one ad is held or loading at a time, and none is loaded when ads are off.
        if (!displayAds || interstitialAd != null || interstitialAdRequesting) return
        interstitialAdRequesting = true
        InterstitialAd.load(requireContext(), getString(R.string.interstitial_ad_unit_id), AdRequest.Builder().addKeyword("tarot").build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAdRequesting = false
                    interstitialAd = ad
                    // The loaded ad's full-screen callback goes to InterstitialAdCallback, which
                    // gets this fragment.
                    ad.fullScreenContentCallback = InterstitialAdCallback(this@TGameFragment)
                }
                override fun onAdFailedToLoad(error: LoadAdError) {
                    interstitialAdRequesting = false
                }
            })
    }

    //endregion
}
