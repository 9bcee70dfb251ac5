/*
 * Drives the multiplayer quick-game lobby screen. It shows the player's name, avatar, Elo for the
 * chosen table size and chip balance, lets the player pick 3, 4 or 5 players, and starts a game
 * only when at least 50 chips are held. It also hosts an in-screen shop that combines Play Billing
 * one-time chip packs, a rewarded ad that opens a lucky chips wheel, and avatars bought with chips
 * through MainActivity. Billing and ad callbacks report back through a Handler whose messages
 * rebuild the chips grid or collect wheel chips, and they take effect only while the fragment is
 * attached. onAttach must run first because it stores the MainActivity reference that dialogs,
 * billing and ads dereference, and subscribeAction creates both billing listeners before the
 * BillingClient that needs them.
 */
package com.talvemex.android.jeudetarot.Fragments

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.common.collect.ImmutableList
import com.talvemex.android.jeudetarot.Activities.MainActivity
import com.talvemex.android.jeudetarot.Controls.FancyButton
import com.talvemex.android.jeudetarot.LuckyWheel.LuckyWheelView
import com.talvemex.android.jeudetarot.R
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TPlayerLevel
import com.talvemex.android.jeudetarot.TViews.TAvatarLayout
import com.talvemex.android.jeudetarot.TViews.TQuickGameChipsWheelLayout
import com.talvemex.android.jeudetarot.TViews.TQuickGameSubscribeLayout
import com.talvemex.android.jeudetarot.Utilities.GameSettings
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables
import com.talvemex.android.jeudetarot.Utilities.OnSwipeTouchListener
import com.talvemex.android.jeudetarot.Utilities.Security
import com.talvemex.android.jeudetarot.Views.HelpDrawerLayout

import java.io.IOException
import java.util.Collections

/**
 * Also the click listener for every button wired in onViewCreated; onClick routes each click by
 * view id.
 */
class TMultiQuickGameFragment : Fragment(R.layout.fragment_multiquickgame), View.OnClickListener {

    private val TAG = "QuickGameFragment"
    /**
     * Table size currently selected on screen: 3, 4 or 5. It starts at 4, but onViewCreated
     * replaces it with the saved setting. It is written back to GameSettings only when a game is
     * started, so switching buttons alone changes only the displayed Elo and button styles.
     */
    private var numOfPlayers = 4
    private var mainActivity: MainActivity? = null
    val QGCAROUSEL_3PLAYERS = 0
    val QGCAROUSEL_4PLAYERS = 1
    val QGCAROUSEL_5PLAYERS = 2
    val QGCAROUSEL_RANKINGS4 = 3
    val QGCAROUSEL_RANKINGS5 = 4
    private var fragmentContext: Context? = null
    /**
     * True from onAttach until onDetach. The handler drops every message while this is false, so a
     * late billing or ad callback cannot touch views or the activity after the fragment is
     * detached.
     */
    private var isActive = false

    /**
     * Handler message codes. Each is sent as its ordinal in Message.what and turned back into the
     * enum by from.
     */
    enum class TSubscribeMessage {
        updateInAppProducts,
        collectLuckyWheelChips;

        companion object {
            /**
             * Finds the constant whose ordinal matches. For example, from(0) gives
             * updateInAppProducts and from(1) gives collectLuckyWheelChips. Any other value makes
             * first throw NoSuchElementException, so only ordinals of this enum may be posted to
             * the handler.
             */
            fun from(findValue: Int): TSubscribeMessage =
                TSubscribeMessage.values().first { it.ordinal == findValue }
        }
    }
    /**
     * Created in onViewCreated with the no-argument constructor, so it is bound to the Looper of
     * the thread that created the view, the main thread. Billing and ad callbacks post to it, so
     * grid rebuilds and chip collection run there.
     */
    private var handler: Handler? = null

    /**
     * Wraps one Play Billing product returned by initSubscriptionData, together with a sort key,
     * so the chip packs can be listed in a fixed order whatever order the query returns them in.
     */
    class Subscription(mUniqueId: Int, details: ProductDetails?, price: String?) {
        /**
         * 0, 1 or 2 for the three known chip pack ids; any other product keeps the default 0 and
         * sorts beside the first pack.
         */
        var sortIndex = 0
        /**
         * Taken from subscriptionsLastUniqueId at creation, so it follows the query's return
         * order: 1 for the first product, 2 for the second, and so on.
         */
        var mUniqueId = 0
        var productDetails: ProductDetails? = null
        private var price: String? = null

        init {
            this.mUniqueId = mUniqueId
            productDetails = details
            this.price = price
        }
    }
    /**
     * Null until the first successful product query. It is then kept across shop openings, so
     * later openings list the chip packs at once, while the first opening shows them only after
     * the query's handler message arrives.
     */
    private var subscriptionsList: ArrayList<Subscription>? = null
    /**
     * Reset to 1 at the start of each successful query and incremented once per product, so ids
     * restart at 1 each time the list is rebuilt.
     */
    private var subscriptionsLastUniqueId = 1

    /**
     * Created once in subscribeAction and passed with every acknowledgePurchase call.
     * handlePurchase dereferences it with !!, so it must exist before any purchase update can
     * arrive.
     */
    private var ackPurchaseListener: AcknowledgePurchaseResponseListener? = null
    /**
     * Remembers the avatar whose chip purchase was last confirmed in the avatar dialog.
     */
    private var purchasedProduct: StoreItem? = null

    /**
     * Guards loadRewardedAd against starting a second load while one is in flight. It is cleared
     * on load success or failure, and also by subscribeAction.
     */
    private var adRequesting = false
    /**
     * The loaded ad ready to show, or null. addShuaItems enables the free rewarded item only while
     * this is non-null. It is cleared after the ad is shown or fails to show, so one ad is never
     * shown twice.
     */
    private var rewardedAd: RewardedAd? = null
    /**
     * Set by the earned-reward callback and read when the ad is dismissed. Only a true value opens
     * the chips wheel.
     */
    private var adToBeRewarded = false

    /**
     * One tile in either shop grid. Billing chip packs use the product id with no sub-identifier
     * and chipsPrice 0, avatars use "avatar" with the avatar key as sub-identifier and 1000 chips,
     * and the rewarded-ad tile is marked withAd.
     */
    class StoreItem(
        identifier: String,
        subIdentifier: String?,
        localizedPrice: String?,
        localizedDescription: String?,
        description: String?,
        chipsPrice: Int,
        withAd: Boolean = false
    ) {
        /**
         * Avatar tiles only: true when the avatar is not yet owned, which shows the lock icon in
         * AvatarsAdapter.
         */
        var isLocked = false
        /**
         * Chips tiles only: false dims the tile in ChipsAdapter and makes clicks on it do nothing.
         */
        var isEnabled = true
        var productIdentifier: String
        var productSubIdentifier: String?
        var localizedPrice: String?
        var localizedDescription: String?
        var description: String?
        var chipsPrice: Int
        /**
         * Marks the rewarded-ad tile, which shows the AD label in the chips grid.
         */
        var withAd: Boolean

        init {
            productIdentifier = identifier
            productSubIdentifier = subIdentifier
            this.localizedPrice = localizedPrice
            this.localizedDescription = localizedDescription
            this.description = description
            this.chipsPrice = chipsPrice
            this.withAd = withAd
        }
    }
    /**
     * Backing list for the chips grid. It is cleared and refilled by initChipsGridView, with
     * billing packs first in sorted order and the rewarded-ad tile always last. Click positions
     * index into it directly.
     */
    private val chipsItems = ArrayList<StoreItem>()
    private var chipsAdapter: ChipsAdapter? = null

    /**
     * Backing list for the avatars grid, refilled in alphabetical key order by
     * initAvatarsGridView.
     */
    private val avatarsItems = ArrayList<StoreItem>()
    private var avatarsAdapter: AvatarsAdapter? = null

    // Billing
    private var billingClient: BillingClient? = null
    private var purchasesUpdatedListener: PurchasesUpdatedListener? = null
    /**
     * Order id of the last purchase seen by handlePurchase.
     */
    private var lastPaymentTransaction: String? = null
    /**
     * Set true by handlePurchase for a verified purchased state. It is cleared when the shop opens
     * and when products are queried again.
     */
    private var lastPaymentValid = false
    /**
     * Last product id taken from a verified purchase. The acknowledgement listener reads it when
     * the acknowledgement completes, so it reflects whichever purchase was handled most recently
     * at that moment.
     */
    private var lastPurchasedProduct: String? = null

    /**
     * Grid adapter for the chip tiles. It holds the same list object it is given, so later changes
     * to that list show up on the next redraw.
     */
    class ChipsAdapter(ctx: Context, resourceId: Int, chips: ArrayList<StoreItem>) : BaseAdapter() {

        private var context: Context = ctx
        private var layoutResourceId: Int = resourceId
        private var chipsArray = chips

        //---returns the number of items---
        override fun getCount(): Int {
            return chipsArray.size
        }

        /**
         * Returns null, and getItemId returns 0. The click handlers in this fragment look up tiles
         * by position in the fragment's own lists instead.
         */
        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        fun getStoreItem(position: Int): StoreItem {
            return chipsArray[position]
        }

        /**
         * Reuses convertView when the grid supplies one; otherwise it inflates a fresh tile. Every
         * visibility is set on both branches, so a recycled view never keeps the AD label or dim
         * state of the tile it showed before.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
            var view = convertView
            if (view == null) {
                val inflater =
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                // Inflated without a parent, so the root's layout_* attributes are not applied,
                // and the grid gives the tile its own layout params.
                view = inflater.inflate(layoutResourceId, null)
            }
            // Positions past the list end return the view unchanged rather than throwing.
            if (position < chipsArray.size) {
                val textView: TextView = view!!.findViewById(R.id.chipsGridADTextView)
                // The AD label appears only on the rewarded-ad tile.
                textView.visibility = if (chipsArray[position].withAd) View.VISIBLE else View.GONE
                val dimView: View = view.findViewById(R.id.chipsGridDimView)
                // A disabled tile is covered by the dim view. The rewarded tile is disabled until
                // an ad has loaded.
                dimView.visibility =
                    if (chipsArray[position].isEnabled) View.GONE else View.VISIBLE
                val priceTextView: TextView = view.findViewById(R.id.chipsGridPriceTextView)
                priceTextView.text = chipsArray[position].localizedPrice
                val descTextView: TextView = view.findViewById(R.id.chipsGridDescTextView)
                descTextView.text = chipsArray[position].localizedDescription
            }
            return view
        }

    }

    /**
     * Grid adapter for avatar tiles. It shows each avatar's image, its chip price and a lock on
     * avatars the player does not own.
     */
    class AvatarsAdapter(ctx: Context, resourceId: Int, avatars: ArrayList<StoreItem>) :
        BaseAdapter() {
        private var context: Context = ctx
        private var layoutResourceId: Int = resourceId
        private var avatarsArray = avatars

        //---returns the number of items---
        override fun getCount(): Int {
            return avatarsArray.size
        }

        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        fun getStoreItem(position: Int): StoreItem {
            return avatarsArray[position]
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
            var view = convertView
            if (view == null) {
                val inflater =
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                view = inflater.inflate(layoutResourceId, null)
            }
            if (position < avatarsArray.size) {
                val imageView: ImageView = view!!.findViewById(R.id.avatarsGridItemImageView)
                // Image resource comes from GlobalVariables.avatarImageResId for the avatar key. A
                // tile with no key gets resource 0, which clears the image.
                imageView.setImageResource(
                    if (avatarsArray[position].productSubIdentifier != null) GlobalVariables.avatarImageResId(
                        avatarsArray[position].productSubIdentifier!!
                    ) else 0
                )
                val descTextView: TextView = view.findViewById(R.id.avatarsGridPriceTextView)
                // Shows the price as a plain integer, for example 1000 becomes "1000".
                descTextView.text = String.format("%d", avatarsArray[position].chipsPrice)
                val pictureLockedImageView: ImageView =
                    view.findViewById(R.id.avatarsGridItemLockedImageView)
                // The lock icon follows isLocked, which initAvatarsGridView sets from the player's
                // purchase list.
                pictureLockedImageView.visibility =
                    if (avatarsArray[position].isLocked) View.VISIBLE else View.GONE
            }
            return view
        }

    }

    /**
     * Sizes and wires the whole lobby. It scales paddings and text to the screen, attaches click
     * listeners, restores the table size, fills the player header, creates the message handler,
     * and installs the shop-grid, wheel and outside-touch handlers. The handler is created here,
     * so billing or ad messages cannot be processed before the view exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val global: GlobalVariables = GlobalVariables.getInstance()

        // Paddings are thousandths of the screen size in integer math. On a 1080 by 2340 screen,
        // paddingHorz is 1080*20/1000 = 21 and paddingVert is 2340*14/1000 = 32.
        val paddingHorz = global.gScreenWidthPixels * 20 / 1000
        val paddingVert = global.gScreenHeightPixels * 14 / 1000
        val horzSpacingInner = global.gScreenWidthPixels * 14 / 1000
        val buttonHeight = global.gScreenHeightPixels * 20 / 1000

        val titleTextView : TextView = requireView().findViewById(R.id.quickGameTitle)
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gVeryBigTextSize)

        val playerNameTextView : TextView = requireView().findViewById(R.id.qgIdentNameTextView)
        playerNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gBigTextSize)
        playerNameTextView.setPadding(0, paddingVert, 0, paddingVert)
        val chipsTextView: TextView = requireView().findViewById(R.id.qgChipsTextView)
        chipsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
        chipsTextView.setPadding(0, paddingVert, 0, paddingVert)
        val eloTextView: TextView = requireView().findViewById(R.id.qgEloTextView)
        eloTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
        eloTextView.setPadding(0, paddingVert, 0, paddingVert)
        val identButton: Button = requireView().findViewById(R.id.qgIdentButton)
        identButton.setOnClickListener(this)
        val chipsButton: Button = requireView().findViewById(R.id.qgChipsButton)
        chipsButton.setOnClickListener(this)

        val playImageButton : ImageButton = requireView().findViewById(R.id.qgPlayImageButton)
        playImageButton.setOnClickListener(this)
        val rankingsImageButton : ImageButton = requireView().findViewById(R.id.qgRankingsImageButton)
        rankingsImageButton.setOnClickListener(this)

        // Overwrites the default of 4 with the saved table size before the buttons are styled.
        numOfPlayers = GameSettings.getInstance(null).mNumOfPlayers

        val playTextView: TextView = view.findViewById(R.id.qgPlayTextView)
        playTextView.setTextSize(global.gBigTextSize)
        val rankingsTextView: TextView = view.findViewById(R.id.qgRankingsTextView)
        rankingsTextView.setTextSize(global.gBigTextSize)

        val qgHelpButton : ImageButton = requireView().findViewById(R.id.qgHelpButton)
        qgHelpButton.setOnClickListener(this)
        // Button corner radius is 5 percent of screen height, for example 2340*5/100 = 117 pixels.
        val buttonRadius = global.gScreenHeightPixels * 5 / 100

        val qgPlayers3Button: FancyButton = view.findViewById(R.id.qgPlayers3Button)
        qgPlayers3Button.setPadding(paddingHorz, paddingVert, paddingHorz, paddingVert)
        qgPlayers3Button.setTextSize(global.gNormalTextSize.toInt())
        qgPlayers3Button.setRadius(buttonRadius)
        qgPlayers3Button.setOnClickListener(this)
        val qgPlayers4Button: FancyButton = view.findViewById(R.id.qgPlayers4Button)
        qgPlayers4Button.setPadding(paddingHorz, paddingVert, paddingHorz, paddingVert)
        qgPlayers4Button.setTextSize(global.gNormalTextSize.toInt())
        qgPlayers4Button.setRadius(buttonRadius)
        qgPlayers4Button.setOnClickListener(this)
        val qgPlayers5Button: FancyButton = view.findViewById(R.id.qgPlayers5Button)
        qgPlayers5Button.setPadding(paddingHorz, paddingVert, paddingHorz, paddingVert)
        qgPlayers5Button.setTextSize(global.gNormalTextSize.toInt())
        qgPlayers5Button.setRadius(buttonRadius)
        qgPlayers5Button.setOnClickListener(this)
        // Must follow the read of numOfPlayers, because it highlights the button matching the
        // current value.
        setPlayersButtons()

        val qgHelpDrawerLayout : HelpDrawerLayout = requireView().findViewById(R.id.qgHelpDrawerLayout)

        val mLayout : HelpDrawerLayout = qgHelpDrawerLayout
        // A right swipe over the help drawer closes it. The listener returns true, so the swipe is
        // consumed.
        qgHelpDrawerLayout.setOnTouchListener(object : OnSwipeTouchListener() {
            override fun onSwipeRight(): Boolean {
                mLayout.hide()
                return true
            }
        })
        // Fills the header from GameSettings once; updateEloAndChips then shows the Elo for the
        // restored table size and the chip count.
        updateAvatarCountryCodeAndName()
        updateEloAndChips()

        // Single dispatch point for cross-thread work. updateInAppProducts rebuilds the chips grid
        // after a product query or an ad load, and collectLuckyWheelChips credits wheel winnings.
        // The callback always returns true, so every message counts as handled, even ones dropped
        // while inactive.
        handler = Handler { msg ->
            if (isActive) {
                when (TSubscribeMessage.from(msg.what)) {
                    TSubscribeMessage.updateInAppProducts -> {
                        initChipsGridView()
                    }
                    TSubscribeMessage.collectLuckyWheelChips -> {
                        collectLuckyWheelChips()
                    }
                }
            }
            true
        }

        val qgSubscribeLayout : TQuickGameSubscribeLayout = requireView().findViewById(R.id.qgSubscribeLayout)
        // The first listener handles chips tiles and the second handles avatar tiles. Both check
        // the position against their list size, so a stale click after a rebuild is ignored.
        qgSubscribeLayout.setOnItemClickListeners(
            { parent, _, position, _ ->
                if (position < chipsItems.size) {
                    val storeItem = chipsItems[position]

                    // Check if this is the rewarded ad item
                    if (storeItem.productIdentifier == "rewardedadrandomchips") {
                        if (storeItem.isEnabled) {
                            // Rewarded ad item was pressed
                            val alertDialog =
                                AlertDialog.Builder(mainActivity, AlertDialog.THEME_HOLO_DARK)
                                    .setTitle(R.string.networkquickgamesubscribespinwheel)
                                    .setMessage(R.string.networkquickgamenotwatchrewardedad_msg)
                                    .setCancelable(true).setPositiveButton(
                                        R.string.yes,
                                        DialogInterface.OnClickListener { dialog, which ->
                                            // View Rewarded Ad
                                            showRewardAd()
                                        }).setNegativeButton(
                                        R.string.no,
                                        null
                                    ).create()
                            alertDialog.show()
                        }
                    } else {
                        // purchase the product
                        if (storeItem.isEnabled) {
                            // Starts the Play Billing flow for this pack. The result arrives later
                            // through purchasesUpdatedListener.
                            buyProduct(storeItem.productIdentifier)
                        }
                    }
                }
            }, { parent, view, position, id ->
                if (position < avatarsItems.size) {
                    val storeItem = avatarsItems[position]
                    // Avatar tiles without a key are ignored. A tile for an owned avatar shows the
                    // already-bought alert instead of offering a purchase.
                    if (storeItem.productSubIdentifier != null && storeItem.productSubIdentifier!!.isNotEmpty()) {
                        val productIdentifier = storeItem.productIdentifier
                        // Don't buy if we already own it
                        if (!isProductPurchased(
                                productIdentifier,
                                storeItem.productSubIdentifier!!
                            )
                        ) {
                            // check if we have enough chips
                            if (GameSettings.getInstance(mainActivity).awsPlayerChips < 50) {
                                val alertDialog =
                                    AlertDialog.Builder(mainActivity, AlertDialog.THEME_HOLO_DARK)
                                    .setTitle(GlobalVariables.avatarStringResId(storeItem.productSubIdentifier!!))
                                    .setMessage(R.string.networkquickgamenotenoughchipserror_msg)
                                    .setCancelable(true).setPositiveButton(
                                        R.string.ok,
                                        DialogInterface.OnClickListener { dialog, which ->
                                        }).create()
                                alertDialog.show()
                                return@setOnItemClickListeners
                            }
                            val alertDialog =
                                AlertDialog.Builder(mainActivity, AlertDialog.THEME_HOLO_DARK)
                                .setTitle(GlobalVariables.avatarStringResId(storeItem.productSubIdentifier!!))
                                .setMessage(R.string.networkquickgamebuyitem_msg)
                                .setCancelable(true).setPositiveButton(
                                    R.string.yes,
                                    DialogInterface.OnClickListener { dialog, which ->
                                        // Set the purchased avatar
                                        purchasedProduct = storeItem
                                        // Buy the avatar
                                        mainActivity!!.awsBuyProduct(
                                            storeItem.productIdentifier,
                                            storeItem.productSubIdentifier,
                                            storeItem.chipsPrice
                                        )

                                    }).setNegativeButton(
                                    R.string.no,
                                    null
                                ).create()
                            alertDialog.show()
                        } else {
                            // Already bought dialog
                            showItemAlreadyboughtAlert(storeItem.productSubIdentifier!!)
                        }
                    }
                }
            })

        val qgChipsWheelLayout : TQuickGameChipsWheelLayout = requireView().findViewById(R.id.qgChipsWheelLayout)
        // The wheel layout gets the same handler, so anything it posts goes through the same
        // isActive check and enum dispatch as the billing and ad messages.
        qgChipsWheelLayout.uiHandler = handler
        qgChipsWheelLayout.setLuckyRoundItemSelectedListener(object :
            LuckyWheelView.LuckyRoundItemSelectedListener {
            // Maps the wheel slot to a prize. Slots 1 to 12 give 100 to 1000 chips, and any other
            // index gives 0. For example, slot 7 gives 1000 and slot 4 gives 500. A positive prize
            // is shown on the wheel; a zero prize leaves the wheel state unchanged.
            override fun LuckyRoundItemSelected(index: Int) {
                when (index) {
                    1 -> chipsToBeCollected = 100
                    2 -> chipsToBeCollected = 200
                    3 -> chipsToBeCollected = 100
                    4 -> chipsToBeCollected = 500
                    5 -> chipsToBeCollected = 300
                    6 -> chipsToBeCollected = 100
                    7 -> chipsToBeCollected = 1000
                    8 -> chipsToBeCollected = 200
                    9 -> chipsToBeCollected = 100
                    10 -> chipsToBeCollected = 300
                    11 -> chipsToBeCollected = 100
                    12 -> chipsToBeCollected = 200
                    else -> chipsToBeCollected = 0
                }
                if (chipsToBeCollected > 0) {
                    qgChipsWheelLayout.setWheelState(true, chipsToBeCollected)
                }
            }
        })

        // Handles taps on the lobby background to dismiss overlays. The wheel takes priority over
        // the shop. It returns true on every event, so all touches that reach the root view are
        // consumed.
        view.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Check if our wheel is visible
                val wheelLayout : TQuickGameChipsWheelLayout = requireView().findViewById(R.id.qgChipsWheelLayout)
                if (wheelLayout.visibility == View.VISIBLE) {
                    // Dismiss only if not moving wheel
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        // Only a press outside the wheel's centre area closes it. Winnings are
                        // collected before it hides, and chipsToBeCollected then resets to 0, so a
                        // later back press cannot credit them again.
                        if (!wheelLayout.isInCenterView(event)) {
                            // Collect the wheel chips
                            collectLuckyWheelChips()

                            // Dismiss the wheel
                            wheelLayout.visibility = View.GONE

                        } else {
                            // Do nothing as we are moving/clicking the wheel
                        }
                    }
                } else {
                    // See if subscribe dialog is on
                    val subscribeLayout : TQuickGameSubscribeLayout = requireView().findViewById(R.id.qgSubscribeLayout)
                    if (subscribeLayout.visibility == View.VISIBLE) {
                        // See if the action was outside the shop windows
                        if (event.action == MotionEvent.ACTION_DOWN) {
                            // A press outside the shop panel hides it. Presses inside fall through
                            // to the grids.
                            if (!subscribeLayout.isInCenterView(event)) {
                                subscribeLayout.visibility = View.GONE
                            }
                        }
                    }
                }

                return true
            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Shows the south player's saved name and avatar in the header. The view check makes it a
     * no-op when called after the view is destroyed.
     */
    fun updateAvatarCountryCodeAndName() {
        if (view != null) {
            val gameSettings = GameSettings.getInstance(null)

            // South
            val identNameTextView: TextView? = requireView().findViewById(R.id.qgIdentNameTextView)
            identNameTextView?.text = gameSettings.mSouthPlayerName
            val identAvatarLayout: TAvatarLayout? = requireView().findViewById(R.id.qgIdentAvatarLayout)
            identAvatarLayout?.updatePlayer(
                TPlayer.NoPosition.undefined,
                TPlayer.PlayerType.human,
                gameSettings.mSouthPlayerAvatar,
                0,
                TPlayerLevel.undefined,
                true,
                true
            )
        }
    }

    /**
     * Picks the Elo matching the selected table size; values other than 3 and 5 fall back to the
     * 4-player Elo.
     */
    fun updateEloAndChips() {
        if (view != null) {
            val gameSettings = GameSettings.getInstance(null)
            val elo = when (numOfPlayers) {
                4 -> gameSettings.awsPlayerElo4
                5 -> gameSettings.awsPlayerElo5
                3 -> gameSettings.awsPlayerElo3
                else -> gameSettings.awsPlayerElo4
            }
            val eloTextView: TextView? = requireView().findViewById(R.id.qgEloTextView)
            // Two decimals in the default locale. For example, 1523.456 shows as "Elo 1523.46", or
            // "Elo 1523,46" under a locale that uses a comma.
            eloTextView?.text = String.format("Elo %.2f", elo)
            updateChips(false)
        }
    }

    /**
     * Writes the current GameSettings chip count into the header; animated does not change the
     * output.
     */
    fun updateChips(animated: Boolean) {
        if (view != null) {
            val gameSettings = GameSettings.getInstance(null)
            val chipsTextView: TextView? = requireView().findViewById(R.id.qgChipsTextView)
            chipsTextView?.text = String.format("%d", gameSettings.awsPlayerChips)
        }
    }

    /**
     * Rebuilds the avatar grid so lock icons reflect the latest purchase list.
     */
    fun updateAvatarPurchases(animated: Boolean) {
        initAvatarsGridView()
    }

    /**
     * Runs before onViewCreated. It stores the context for the adapters, marks the fragment active
     * for the handler and caches MainActivity, which dialogs, billing and ads all dereference.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        fragmentContext = context
        isActive = true
        createCallbackToParentActivity()
    }

    /**
     * Clearing isActive first means any handler message still queued is dropped once detachment
     * starts.
     */
    override fun onDetach() {
        isActive = false
        super.onDetach()
    }

    /**
     * Ignores every button while the help drawer is expanded. Otherwise it plays the click sound
     * when enabled and acts on the pressed view's id.
     */
    override fun onClick(view: View) {

        val mainLayout : HelpDrawerLayout = requireView().findViewById(R.id.qgHelpDrawerLayout)
        if (mainLayout.isExpanded) {
            // do nothing
        } else {
            when (view.id) {
                R.id.qgIdentButton -> {
                    // play sound
                    if (GameSettings.getInstance(null).mPlaySounds)
                        GlobalVariables.getInstance().gSelectedSound.start()

                    mainActivity?.settingsAction(1)
                }
                R.id.qgChipsButton -> {
                    // play sound
                    if (GameSettings.getInstance(null).mPlaySounds)
                        GlobalVariables.getInstance().gSelectedSound.start()

                    subscribeAction()
                }
                R.id.qgRankingsImageButton -> {
                    // play sound
                    if (GameSettings.getInstance(null).mPlaySounds)
                        GlobalVariables.getInstance().gSelectedSound.start()

                    // Opens rankings for the table size currently selected on screen, which may
                    // differ from the saved setting.
                    mainActivity?.networkLibreQuickGameRankings(numOfPlayers)
                }
                R.id.qgPlayImageButton -> {
                    // play sound
                    if (GameSettings.getInstance(null).mPlaySounds)
                        GlobalVariables.getInstance().gSelectedSound.start()

                    // Passes the on-screen table size; it is saved only if the chip check in
                    // startQuickGameAction passes.
                    startQuickGameAction(numOfPlayers)
                }
                R.id.qgHelpButton -> {
                    // play sound
                    if (GameSettings.getInstance(null).mPlaySounds)
                        GlobalVariables.getInstance().gSelectedSound.start()

                    val helpTxt = getString(R.string.multiquickgame_help)
                    val helpTitle = getString(R.string.multiquickgame_helptitle)
                    helpDrawer(helpTitle, helpTxt)
                }
                R.id.qgPlayers3Button -> {
                    // play sound
                    if (GameSettings.getInstance(null).mPlaySounds)
                        GlobalVariables.getInstance().gSelectedSound.start()

                    // Re-selecting the current size does nothing beyond the sound. A change
                    // restyles the three buttons and shows the Elo for the new size.
                    if (numOfPlayers != 3) {
                        // Three players
                        numOfPlayers = 3
                        setPlayersButtons()
                        updateEloAndChips()
                    }

                }
                R.id.qgPlayers4Button -> {
                    // play sound
                    if (GameSettings.getInstance(null).mPlaySounds)
                        GlobalVariables.getInstance().gSelectedSound.start()

                    if (numOfPlayers != 4) {
                        // Four players
                        numOfPlayers = 4
                        setPlayersButtons()
                        updateEloAndChips()
                    }

                }
                R.id.qgPlayers5Button -> {
                    // play sound
                    if (GameSettings.getInstance(null).mPlaySounds)
                        GlobalVariables.getInstance().gSelectedSound.start()

                    if (numOfPlayers != 5) {
                        // Five players
                        numOfPlayers = 5
                        setPlayersButtons()
                        updateEloAndChips()
                    }
                }

            }
        }
    }

    fun onBackPressed() {
    }

    /**
     * Back key handling, unwinding overlays one at a time: wheel, then shop, then leaving the
     * lobby. The wheel path credits pending chips before hiding. It returns true when the key was
     * consumed, and false for other keys, repeats or when there is no view.
     */
    fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        if (view != null) {

            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    // Only the first event of a held back key acts, so holding it does not close
                    // several layers in one press.
                    if (event.repeatCount == 0) {
                        val wheelLayout : TQuickGameChipsWheelLayout = requireView().findViewById(R.id.qgChipsWheelLayout)
                        if (wheelLayout.visibility == View.VISIBLE) {
                            collectLuckyWheelChips()

                            // Dismiss the wheel
                            wheelLayout.visibility = View.GONE
                            return true
                        }
                        // Did we have Subscribe dialog
                        val subscribeLayout : TQuickGameSubscribeLayout = requireView().findViewById(R.id.qgSubscribeLayout)
                        if (subscribeLayout.visibility == View.VISIBLE) {
                            subscribeLayout.visibility = View.GONE
                            return true
                        }
                        // Leaves the lobby with result 0; starting a game uses -1.
                        mainActivity?.finishTQuickGameSegment(0)
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Requires at least 50 chips. With fewer, the chips alert is shown and neither the saved table
     * size nor the activity state changes.
     */
    private fun startQuickGameAction(numOfPlayers: Int) {
        if (view != null) {
            val gameSettings = GameSettings.getInstance(null)
            if (gameSettings.awsPlayerChips < 50) {
                showNotEnoughChipsAlert()
                return
            }
            // The parameter here is the on-screen selection passed by onClick, which becomes the
            // saved table size.
            gameSettings.mNumOfPlayers = numOfPlayers
            mainActivity?.finishTQuickGameSegment(-1)
        }
    }

    /**
     * Shows the help text in the slide-in drawer; onClick ignores buttons while the drawer is
     * expanded.
     */
    private fun helpDrawer(title: String, body: String) {
        if (view == null)
            return
        val helpDrawerLayout : HelpDrawerLayout = requireView().findViewById(R.id.qgHelpDrawerLayout)
        helpDrawerLayout.show(title, body)
    }

    // Not enough chips: offer to open the shop
    private fun showNotEnoughChipsAlert() {
        // The only button opens the shop through subscribeAction, where the free rewarded item can
        // earn chips. The dialog is cancelable, so back or an outside tap simply closes it.
        val alertDialog =
            AlertDialog.Builder(mainActivity, AlertDialog.THEME_HOLO_DARK)
            .setTitle(R.string.networkquickgamenotenoughchipsalert_title)
            .setMessage(R.string.networkquickgamenotenoughchipsalert_msg).setCancelable(true)
            .setPositiveButton(R.string.networkquickgamewatchvideo,
                DialogInterface.OnClickListener { dialog, which ->
                    subscribeAction()
                }).create()
        alertDialog.show()
    }

    /**
     * Called with the avatar key, which selects the dialog title through avatarStringResId.
     */
    private fun showItemAlreadyboughtAlert(productIdentifier: String) {
        val alertDialog =
            AlertDialog.Builder(mainActivity, AlertDialog.THEME_HOLO_DARK)
            .setTitle(GlobalVariables.avatarStringResId(productIdentifier))
            .setMessage(R.string.networkquickgamealreadyboughtalert_msg)
            .setCancelable(true).setPositiveButton(
                R.string.ok,
                null
            ).create()
        alertDialog.show()
    }

    /**
     * Opens the shop. It resets per-session state, rebuilds both grids from current data, creates
     * the billing listeners and client once, starts a rewarded-ad load and shows the panel.
     * Clearing rewardedAd before initChipsGridView means the free tile starts disabled, and it is
     * enabled when the ad-loaded message triggers another rebuild.
     */
    private fun subscribeAction() {
        if (view != null) {
            chipsAdapter = null
            avatarsAdapter = null
            rewardedAd = null
            // Clearing the flag lets loadRewardedAd start a fresh request even if an earlier one
            // has not reported back.
            adRequesting = false

            lastPaymentValid = false
            lastPurchasedProduct = null
            lastPaymentTransaction = null

            // On the first opening subscriptionsList is still null, so only the rewarded tile
            // appears until the product query posts its update.
            initChipsGridView()
            initAvatarsGridView()

            // Built before the BillingClient, because the builder dereferences it with !!. A
            // response of OK with a null purchase list falls through to the generic error branch.
            if (purchasesUpdatedListener == null) {
                purchasesUpdatedListener =
                    PurchasesUpdatedListener { billingResult, purchases ->
                        when {
                            billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null -> {
                                for (purchase in purchases) {
                                    handlePurchase(purchase)
                                }
                            }
                            billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED -> {
                                // Handle an error caused by a user canceling the purchase flow.
                                val errMsg =
                                    resources.getString(R.string.subscriptionpurchasecancelled)
                                complain(errMsg, false)
                            }
                            billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                                // Handle an item that is already owned.
                                val errMsg =
                                    resources.getString(R.string.subscriptionitemalreadyowned)
                                complain(errMsg, false)
                            }
                            else -> {
                                // Handle any other error codes.
                                val errMsg =
                                    resources.getString(R.string.subscriptionpurchaseerror) + billingResult.toString()
                                // Only unexpected codes get the error prefix and the BillingResult
                                // text; cancel and already-owned show their plain messages.
                                complain(errMsg, true)
                            }
                        }
                    }
            }

            // Acknowledge transaction listener
            if (ackPurchaseListener == null) {
                // When an acknowledgement succeeds, MainActivity is told about the purchased
                // product id with no sub-identifier and price 0. The rewarded-ad id is never
                // forwarded.
                ackPurchaseListener =
                    AcknowledgePurchaseResponseListener { billingResult ->
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            // Successfull In-App transaction
                            val lastProduct = lastPurchasedProduct
                            if (lastProduct != null) {
                                // BUY avatar
                                if (lastPurchasedProduct != "rewardedadrandomchips")
                                    mainActivity!!.awsBuyProduct(lastProduct, null, 0)
                            }
                        }
                    }
            }

            // The client is created and connected only once and then reused on every later shop
            // opening. Products are queried only after setup reports OK, so a failed setup leaves
            // the chip packs absent.
            if (billingClient == null) {
                val pendingPurchasesParams =
                    PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()

                billingClient =
                    BillingClient.newBuilder(mainActivity!!).setListener(purchasesUpdatedListener!!)
                        .enablePendingPurchases(pendingPurchasesParams)
                        .build()

                billingClient!!.startConnection(object : BillingClientStateListener {
                    override fun onBillingSetupFinished(billingResult: BillingResult) {
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            // The BillingClient is ready. You can query purchases here.
                            restorePurchases()

                            // Initialize subscription data
                            initSubscriptionData()
                        }
                    }

                    override fun onBillingServiceDisconnected() {
                    }
                })
            }

            // Load the rewarded ad and display the layout
            loadRewardedAd()

            // Show our billing view
            val subscribeLayout : TQuickGameSubscribeLayout = requireView().findViewById(R.id.qgSubscribeLayout)
            // Made visible last, after the adapters are set, so the panel never appears with empty
            // grids from a previous layout pass.
            subscribeLayout.visibility = View.VISIBLE
            view?.requestLayout()
        }
    }

    /**
     * Queries the three chip pack products as one-time in-app items. It rebuilds subscriptionsList
     * in a fixed order and then asks the handler to rebuild the grid. A non-OK result leaves the
     * existing list unchanged.
     */
    private fun initSubscriptionData() {
        lastPaymentValid = false

        val queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder()
                .setProductList(
                    ImmutableList.of(
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId("fr.shua.jeudetarot.5000chips")
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build(),
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId("fr.shua.jeudetarot.10000chips")
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build(),
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId("fr.shua.jeudetarot.50000chips")
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build()
                    )
                )
                .build()

        if (billingClient != null) {
            billingClient!!.queryProductDetailsAsync(queryProductDetailsParams) { billingResult,
                                                                                  productDetailsResult ->
                // check billingResult
                // process returned productDetailsList
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {

                    // Build the list of store items
                    subscriptionsList = ArrayList<Subscription>(3)
                    subscriptionsLastUniqueId = 1

                    // Populate our array with ids and prices
                    for (productDetails in productDetailsResult.productDetailsList) {

                        // localizedPrice is filled only from subscription offer pricing phases,
                        // keeping the last phase's formatted price, and stays empty when there are
                        // none. The chips grid reads its shown price from
                        // oneTimePurchaseOfferDetails instead.
                        var localizedPrice : String = ""
                        val productDetailsOffers = productDetails.subscriptionOfferDetails
                        if (productDetailsOffers != null) {
                            for (offer in productDetailsOffers) {
                                val pricingPhases = offer.pricingPhases
                                val pricingPhaseList = pricingPhases.pricingPhaseList

                                for (pricingPhase in pricingPhaseList) {
                                    localizedPrice = pricingPhase.formattedPrice
                                }
                            }
                        }

                        val subscription: Subscription = Subscription(
                            subscriptionsLastUniqueId,
                            productDetails,
                            localizedPrice
                        )

                        // Fixes display order by product id: 5000 gets 0, 10000 gets 1 and 50000
                        // gets 2.
                        when (productDetails.productId) {
                            "fr.shua.jeudetarot.5000chips" -> {
                                subscription.sortIndex = 0
                            }
                            "fr.shua.jeudetarot.10000chips" -> {
                                subscription.sortIndex = 1
                            }
                            "fr.shua.jeudetarot.50000chips" -> {
                                subscription.sortIndex = 2
                            }
                        }

                        subscriptionsList!!.add(subscription)

                        subscriptionsLastUniqueId++
                    }

                    // Sort the array list
                    Collections.sort(subscriptionsList!!, object : Comparator<Subscription> {
                        // Nulls sort last, and the rest ascend by sortIndex. For example,
                        // comparing 50000 (2) with 5000 (0) returns 2, so 5000 comes first. The UI
                        // update message follows the sort, so the grid sees the sorted list.
                        override fun compare(o1: Subscription?, o2: Subscription?): Int {
                            if (o1 == null) {
                                return 1
                            } else if (o2 == null) {
                                return -1
                            }
                            return o1.sortIndex - o2.sortIndex
                        }
                    })

                    // update UI thread
                    handler?.sendEmptyMessage(TSubscribeMessage.updateInAppProducts.ordinal)
                }
            }
        }
    }

    /**
     * Refills chipsItems from subscriptionsList and then appends the rewarded tile, so the free
     * tile is always the last cell. A new adapter is set each time, so the grid redraws with the
     * current enabled state.
     */
    private fun initChipsGridView() {

        // Init the chips items
        chipsItems.clear()
        if (subscriptionsList != null) {
            // Device have billing services. Add the InApp products
            for (theSubscription in subscriptionsList!!) {
                // Populate price & descriptions
                if (theSubscription != null) {
                    // Products without one-time offer details are skipped, so only purchasable
                    // packs get a tile. The title and description come from the product details.
                    if (theSubscription.productDetails != null && theSubscription.productDetails!!.oneTimePurchaseOfferDetails != null) {
                        val storeChipsItem: StoreItem = StoreItem(
                            theSubscription.productDetails!!.productId,
                            null,
                            theSubscription.productDetails!!.oneTimePurchaseOfferDetails!!.formattedPrice,
                            theSubscription.productDetails!!.name,
                            theSubscription.productDetails!!.description,
                            0
                        )
                        // add item to arrayAdapter
                        chipsItems.add(storeChipsItem)
                    }
                }
            }
        }
        // Add the shua products
        addShuaItems()
        // Add the chips items grid
        chipsAdapter = ChipsAdapter(fragmentContext!!, R.layout.subscribechipsgriditem, chipsItems)
        // Set the adapter
        val subscribeLayout : TQuickGameSubscribeLayout = requireView().findViewById(R.id.qgSubscribeLayout)
        // fragmentContext and requireView must both be available here, so this runs only while
        // attached with a view. The handler's isActive check covers the asynchronous paths.
        subscribeLayout.setChipsGridViewAdapter(chipsAdapter!!)
    }

    /**
     * Lists every avatar key from GlobalVariables.gAvatars in alphabetical order, each priced at
     * 1000 chips, with locked set for those not yet owned. It is rebuilt on each shop opening and
     * after avatar purchases.
     */
    private fun initAvatarsGridView() {

        // Get the list of avatars
        val avatarsAllArray = ArrayList<String>()
        for (entry in GlobalVariables.getInstance(mainActivity).gAvatars.entries) {
            val s : String = entry.key
            val avatarPrice = entry.value
            avatarsAllArray.add(s)
        }

        // sort them alphabetically
        avatarsAllArray.sort()

        // Init the avatar items
        avatarsItems.clear()

        // Populate the avatars array, each priced at 1000 chips
        for (s in avatarsAllArray) {
            // Every avatar uses the product id "avatar"; the avatar key in productSubIdentifier
            // tells them apart.
            val storeAvatarItem = StoreItem("avatar", s, null, null, null, 1000)
            // Locked means not found in the player's avatar purchase list.
            storeAvatarItem.isLocked = !isProductPurchased(storeAvatarItem.productIdentifier, s)
            avatarsItems.add(storeAvatarItem)

        }

        // Add the avatars items grid
        avatarsAdapter =
            AvatarsAdapter(fragmentContext!!, R.layout.subscribeavatarsgriditem, avatarsItems)
        // Set the adapter
        val subscribeLayout : TQuickGameSubscribeLayout = requireView().findViewById(R.id.qgSubscribeLayout)
        subscribeLayout.setAvatarsGridViewAdapter(avatarsAdapter!!)
    }

    // Shua items
    private fun addShuaItems() {
        // Adds the free rewarded-ad tile. It is enabled only when an ad is already loaded at
        // rebuild time, and it is rebuilt when onAdLoaded posts its update.
        val storeShuaItem = StoreItem(
            "rewardedadrandomchips", null,
            resources.getString(R.string.networkquickgamesubscribefree), resources.getString(
                R.string.networkquickgamesubscribespinwheel
            ), null, 0, true
        )
        // Set if it is enabled
        storeShuaItem.isEnabled = (rewardedAd != null)
        // Add to store items array
        chipsItems.add(storeShuaItem)

    }

    /**
     * Prize from the last wheel spin that has not yet been credited. It is reset by showChipsWheel
     * before each spin and zeroed after crediting.
     */
    private var chipsToBeCollected = 0
    /**
     * Credits once and then zeroes, so the outside tap, back key and handler paths can all call it
     * without double credit. For example, after a 500 prize the first call adds 500 and any later
     * call adds nothing.
     */
    private fun collectLuckyWheelChips() {
        if (chipsToBeCollected > 0) {
            mainActivity!!.awsAddChipsAmount(chipsToBeCollected)
            chipsToBeCollected = 0
        }
    }

    /**
     * Only the "avatar" product id is tracked. It is owned when its key appears in
     * GameSettings.awsAvatarPurchases, and any other id or a null key gives false.
     */
    private fun isProductPurchased(productIdentifier: String, productSubIdentifier: String?): Boolean {
        when (productIdentifier) {
            "avatar" -> {
                // Check if we have it in our library
                if (productSubIdentifier != null) {
                    val winningscoreIDs = GameSettings.getInstance(mainActivity).awsAvatarPurchases
                    for (id in winningscoreIDs) {
                        if (id == productSubIdentifier) {
                            return true
                        }
                    }
                }
            }
        }
        // Reached for unknown ids, a null key or an avatar key not in the list.
        return false
    }

    /**
     * Launches the billing flow for the first cached product whose id matches. If the list is null
     * or has no match, nothing happens and no message is shown.
     */
    private fun buyProduct(productIdentifier: String) {

        if (subscriptionsList != null) {
            for (theSubscription in subscriptionsList!!) {
                if (theSubscription != null) {
                    if (theSubscription.productDetails != null) {
                        if (theSubscription.productDetails!!.productId == productIdentifier) {

                            // Launch Billing Flow
                            val productDetailsParamsList =
                                ImmutableList.of(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                        // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                        .setProductDetails(theSubscription.productDetails!!)
                                        .build()
                                )

                            val billingFlowParams =
                                BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(productDetailsParamsList)
                                    .build()
                            // The purchase result does not come back here; it is delivered to
                            // purchasesUpdatedListener.
                            billingClient!!.launchBillingFlow(mainActivity!!, billingFlowParams)

                            return
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles one purchase from a purchase update. Purchased items are signature-checked and then
     * acknowledged, or forwarded directly if already acknowledged, while pending and unspecified
     * states only show a message. A failed signature check stops before any state changes.
     */
    private fun handlePurchase(purchase: Purchase) {

        when (purchase.purchaseState) {
            Purchase.PurchaseState.PURCHASED -> {
                // The raw JSON and signature are checked together by verifyValidSignature; either
                // failing rejects the purchase.
                val original = purchase.originalJson
                val signature = purchase.signature
                // Verify signature
                if (!verifyValidSignature(original, signature)) {
                    // Invalid signature
                    val errMsg = resources.getString(R.string.subscriptionauthenticityerror)
                    complain(errMsg, false)
                    return
                }

                if (!purchase.isAcknowledged) {
                    // Success of purchase. Do the acknowledgePurchase now.
                    for (productId in purchase.products) {
                        // Keeps the last product id in the purchase, so for a single-product
                        // purchase it is that product's id.
                        lastPurchasedProduct = productId
                    }
                    lastPaymentTransaction = purchase.orderId
                    lastPaymentValid = true

                    // Acknowledge the purchase
                    val acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken)
                            .build()

                    // Crediting happens in ackPurchaseListener only after Play confirms the
                    // acknowledgement, not here.
                    if (billingClient != null) {
                        billingClient!!.acknowledgePurchase(
                            acknowledgePurchaseParams,
                            ackPurchaseListener!!
                        )
                    }
                } else {
                    // Already acknowledged: the same bookkeeping is done, and MainActivity is told
                    // immediately, since no acknowledgement callback will follow.
                    for (productId in purchase.products) {
                        lastPurchasedProduct = productId
                    }
                    lastPaymentTransaction = purchase.orderId
                    lastPaymentValid = true
                    // Successfull In-App transaction
                    val lastProduct = lastPurchasedProduct
                    if (lastProduct != null) {
                        // BUY avatar
                        if (lastPurchasedProduct != "rewardedadrandomchips")
                            mainActivity!!.awsBuyProduct(lastProduct, null, 0)
                    }
                }
            }
            // Pending purchases are neither acknowledged nor credited here; the player only sees a
            // message.
            Purchase.PurchaseState.PENDING -> {
                val errMsg = resources.getString(R.string.subscriptionpurchasepending)
                complain(errMsg, false)
            }
            Purchase.PurchaseState.UNSPECIFIED_STATE -> {
                val errMsg = resources.getString(R.string.subscriptionpurchasestatusunknown)
                complain(errMsg, false)
            }
        }
    }

    /**
     * Checks the purchase data and signature with Security.verifyPurchase against the fixed string
     * constant. An IOException from the check counts as invalid.
     */
    private fun verifyValidSignature(signedData: String, signature: String): Boolean {
        return try {
            Security.verifyPurchase(
                "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAgRXSZ4Ogz3VJq5vKihOLXYSmvm2COuYA4cye5SRKj+vd8dHIoV6wCZ2bGjFKOW6CbmAGbIVRXsXYo+6+DFyzXSRM69b9leiPQOf0zeDyfVXhKjS5tT6REF4XXDX1MoEBQHWWqGIqyIXite/vLmThngVCQOcIkEMfmRErGtzIyV+Vb2tBpOcLdP5K+8kvfzliRmLw1ukc+SXoiwPz6MyxoiEaapngl75/aXPEPzwv2IPPsI8dSFZt0Thnb+AfkX+NIo64NjwXamr+BucKrQQhLqjT5HnZoJRUVSxnQAnWy7So6+RA5oxx7GllQVYEDKYMQ0WSgFRVnENDvKQzSt5BNQIDAQAB",
                signedData,
                signature
            )
        } catch (e: IOException) {
            false
        }
    }

    private fun restorePurchases() {
    }

    /**
     * errorText true prefixes the generic subscription error string; false shows the message
     * alone. Both paths use the same OK dialog.
     */
    private fun complain(message: String, errorText: Boolean) {
        if (errorText) {
            alert(resources.getString(R.string.subscriptionerror) + message)
        } else {
            alert(message)
        }
    }

    /**
     * Styles the three table-size buttons: the selected one has black text on white, and the
     * others have white text on transparent. Any value other than 3 or 5 selects the 4-player
     * button.
     */
    private fun setPlayersButtons() {
        val highlightTxtColor = Color.WHITE
        val highlightBGColor = Color.TRANSPARENT
        val highlightBorderColor = Color.WHITE
        val highlightBackColor = Color.rgb(200, 200, 200)
        val selTxtColor = Color.BLACK
        val selBGColor = Color.WHITE
        val selBorderColor = Color.WHITE
        val selBackColor = Color.rgb(200, 200, 200)
        when (numOfPlayers) {
            3 -> {
                val qgPlayers3Button : FancyButton = requireView().findViewById(R.id.qgPlayers3Button)
                qgPlayers3Button.setTextColor(selTxtColor)
                qgPlayers3Button.setBackgroundColor(selBGColor)
                qgPlayers3Button.setBorderColor(selBorderColor)
                qgPlayers3Button.setFocusBackgroundColor(selBackColor)
                val qgPlayers4Button : FancyButton = requireView().findViewById(R.id.qgPlayers4Button)
                qgPlayers4Button.setTextColor(highlightTxtColor)
                qgPlayers4Button.setBackgroundColor(highlightBGColor)
                qgPlayers4Button.setBorderColor(highlightBorderColor)
                qgPlayers4Button.setFocusBackgroundColor(highlightBackColor)
                val qgPlayers5Button : FancyButton = requireView().findViewById(R.id.qgPlayers5Button)
                qgPlayers5Button.setTextColor(highlightTxtColor)
                qgPlayers5Button.setBackgroundColor(highlightBGColor)
                qgPlayers5Button.setBorderColor(highlightBorderColor)
                qgPlayers5Button.setFocusBackgroundColor(highlightBackColor)
            }
            5 -> {
                val qgPlayers5Button : FancyButton = requireView().findViewById(R.id.qgPlayers5Button)
                qgPlayers5Button.setTextColor(selTxtColor)
                qgPlayers5Button.setBackgroundColor(selBGColor)
                qgPlayers5Button.setBorderColor(selBorderColor)
                qgPlayers5Button.setFocusBackgroundColor(selBackColor)
                val qgPlayers3Button : FancyButton = requireView().findViewById(R.id.qgPlayers3Button)
                qgPlayers3Button.setTextColor(highlightTxtColor)
                qgPlayers3Button.setBackgroundColor(highlightBGColor)
                qgPlayers3Button.setBorderColor(highlightBorderColor)
                qgPlayers3Button.setFocusBackgroundColor(highlightBackColor)
                val qgPlayers4Button : FancyButton = requireView().findViewById(R.id.qgPlayers4Button)
                qgPlayers4Button.setTextColor(highlightTxtColor)
                qgPlayers4Button.setBackgroundColor(highlightBGColor)
                qgPlayers4Button.setBorderColor(highlightBorderColor)
                qgPlayers4Button.setFocusBackgroundColor(highlightBackColor)
            }
            else -> {
                val qgPlayers4Button : FancyButton = requireView().findViewById(R.id.qgPlayers4Button)
                qgPlayers4Button.setTextColor(selTxtColor)
                qgPlayers4Button.setBackgroundColor(selBGColor)
                qgPlayers4Button.setBorderColor(selBorderColor)
                qgPlayers4Button.setFocusBackgroundColor(selBackColor)
                val qgPlayers3Button : FancyButton = requireView().findViewById(R.id.qgPlayers3Button)
                qgPlayers3Button.setTextColor(highlightTxtColor)
                qgPlayers3Button.setBackgroundColor(highlightBGColor)
                qgPlayers3Button.setBorderColor(highlightBorderColor)
                qgPlayers3Button.setFocusBackgroundColor(highlightBackColor)
                val qgPlayers5Button : FancyButton = requireView().findViewById(R.id.qgPlayers5Button)
                qgPlayers5Button.setTextColor(highlightTxtColor)
                qgPlayers5Button.setBackgroundColor(highlightBGColor)
                qgPlayers5Button.setBorderColor(highlightBorderColor)
                qgPlayers5Button.setFocusBackgroundColor(highlightBackColor)
            }
        }
    }

    /**
     * Builds a fresh dialog each time, with a neutral OK button that only closes it. It
     * dereferences mainActivity with !!.
     */
    private fun alert(message: String) {
        val bld: AlertDialog.Builder = AlertDialog.Builder(mainActivity!!, AlertDialog.THEME_HOLO_DARK)
        bld.setMessage(message)
        bld.setNeutralButton(R.string.ok, null)
        bld.create().show()
    }

    fun onSystemUIVisibilityChanged() {
        val view = getView() ?: return
    }

   private fun createCallbackToParentActivity() {
    //
    // Keep a reference to the parent activity.
    //
        try {
            // Called from onAttach, when getActivity already returns the host. If the host is not
            // a MainActivity, the cast throws and is rethrown with the original exception's text.
            this.mainActivity = getActivity() as MainActivity?
        } catch (e: ClassCastException) {
            throw ClassCastException("$e Class Cast Exception")
        }
    }

    /**
     * Requests one rewarded ad. Success stores it and posts a grid rebuild, so the free tile
     * becomes enabled; failure clears the ad and the in-flight flag and leaves the tile disabled.
     */
    private fun loadRewardedAd() {
        // Prevents overlapping requests. A tap on the free tile during a pending reload therefore
        // returns here without a second request.
        if (adRequesting) {
            return
        }
        adRequesting = true

        val adRequest =
            AdRequest.Builder().build()

        // Instantiate a RewardedAdLoadCallback.
        val adLoadCallback = object : RewardedAdLoadCallback() {
            override fun onAdLoaded(ad : RewardedAd) {
                adRequesting = false
                rewardedAd = ad

                // Now the rewarded ad item can be enabled
                handler?.sendEmptyMessage(TSubscribeMessage.updateInAppProducts.ordinal)
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                rewardedAd = null
                adRequesting = false
            }
        }

        // When GlobalVariables' TESTADS flag is set, a fixed ad unit id string is used; otherwise
        // the id comes from the reward_ad_unit_id string resource.
        RewardedAd.load(mainActivity!!, if (GlobalVariables.getInstance(mainActivity).TESTADS) "ca-app-pub-3940256099942544/1712485313" else getString(R.string.reward_ad_unit_id), adRequest, adLoadCallback)

    }

    /**
     * Shows the loaded rewarded ad. If none is loaded, it only starts a load and returns, so the
     * player must tap again once the tile is re-enabled.
     */
    private fun showRewardAd() {

        if (rewardedAd == null) {
            loadRewardedAd()
            return
        }

        // Reset before showing, so only a reward earned during this showing can open the wheel.
        adToBeRewarded = false
        rewardedAd!!.fullScreenContentCallback = object :
            FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                // Called when ad is shown.
            }

            // Clears the used ad and starts loading the next. The wheel opens, and the ad counter
            // is decremented, only if the earned-reward callback had set the flag before
            // dismissal, so closing early gives nothing.
            override fun onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                // Set the ad reference to null so you don't show the ad a second time.
                rewardedAd = null

                // Request for another ad
                loadRewardedAd()

                // If user did not cancel then reward user
                if (adToBeRewarded) {
                    showChipsWheel()
                    // Decrement the last ad counter
                    GameSettings.getInstance(mainActivity).decLastAd(mainActivity!!)
                }
            }

            // Failure to show gives no reward and starts no new load here.
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // Called when ad fails to show.
                rewardedAd = null
            }

            override fun onAdImpression() {
                // Called when an impression is recorded for an ad.
            }

            override fun onAdClicked() {
                // Called when ad is clicked.
            }
        }
        if (rewardedAd != null) {
            // The reward callback only sets the flag; its amount and type do not affect the prize,
            // which comes from the wheel slot.
            rewardedAd!!.show(mainActivity!!,
                OnUserEarnedRewardListener { rewardItem ->
                    // Handle the reward.
                    adToBeRewarded = true
                    val rewardAmount = rewardItem.amount
                    val rewardType = rewardItem.type
                })
        }
    }

    // Let user spin the wheel
    private fun showChipsWheel() {
        // Opens the lucky wheel after a rewarded ad. It clears any previous prize so an old value
        // cannot be credited, resets the wheel to its unspun state and shows it. The prize is set
        // by the slot listener in onViewCreated and credited when the wheel is dismissed.
        if (view == null)
            return

        // Reset chips to be Collected
        chipsToBeCollected = 0

        // Show the Wheel Dialog
        val qgChipsWheelLayout : TQuickGameChipsWheelLayout = requireView().findViewById(R.id.qgChipsWheelLayout)
        qgChipsWheelLayout.setWheelState(false, 0)
        qgChipsWheelLayout.visibility = View.VISIBLE
    }
}
