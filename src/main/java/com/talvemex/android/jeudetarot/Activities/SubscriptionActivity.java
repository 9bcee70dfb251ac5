/*
 * Screen where the player buys ad removal or a timed subscription through the Play Billing
 * library, and where a game server reports and extends that subscription. onCreate reads the
 * player name and password, shows a provisional status and opens the billing connection. Once
 * billing is ready, restorePurchases re-applies an owned ad-removal purchase and starts a
 * SubscriptionTask. That task opens a socket and sends a subscriptions request or an add-days
 * packet; on a hello packet it saves the end date, builds the status text and queries product
 * details, which fill mSubscriptionsList and post message 550 to rebuild the list. A buy click
 * launches the billing flow, and each verified purchase either turns ads off locally or posts
 * message 512, which runs the task again so the server adds the purchased days.
 */
package com.talvemex.android.jeudetarot.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvemex.android.jeudetarot.Game.GameConsts;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacket;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.OnLineWidget.GSWgtPacket;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.OnLineWidget.GSWgtPacketAddSubscriptionDays;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.OnLineWidget.GSWgtPacketSubscriptionsHello;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.OnLineWidget.GSWgtPacketSubscriptionsReject;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.OnLineWidget.GSWgtPacketSubscriptionsRequest;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.OnSwipeTouchListener;
import com.talvemex.android.jeudetarot.Utilities.Security;
import com.talvemex.android.jeudetarot.Views.HelpDrawerLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

/**
 * Activity whose state is shared between billing callbacks, the handler and the background task:
 * the last-purchase fields and connection flags below carry a verified purchase through to the
 * next server packet.
 */
public class SubscriptionActivity extends BaseActivity {

    /************************************************************************************************************************
     * CONSTANTS
     *
     ************************************************************************************************************************/

    public static final String TAG = "SubscriptionActivity";

    /************************************************************************************************************************
     *  Member Variables
     *
     *************************************************************************************************************************/


    public static final String SHUA_SUBSCRIPTION_ONEWEEK = "fr.shua.jeudetarot.oneweeksubscription";
    /**
     * The one-month, three-month and six-month ids end in 2; billing queries and purchase results
     * use them whole, but sendAddSubscriptionDays drops that digit before telling the server.
     */
    public static final String SHUA_SUBSCRIPTION_ONEMONTH = "fr.shua.jeudetarot.onemonthsubscription2";
    public static final String SHUA_SUBSCRIPTION_3MONTHS = "fr.shua.jeudetarot.3monthsubscription2";
    public static final String SHUA_SUBSCRIPTION_6MONTHS = "fr.shua.jeudetarot.6monthsubscription2";
    public static final String SHUA_SUBSCRIPTION_ONEYEAR = "fr.shua.jeudetarot.oneyearsubscription";
    /**
     * Only product queried as a one-time (INAPP) item; buying it sets GameSettings.mAdsDisabled
     * instead of contacting the server, and its row always sorts first.
     */
    public static final String SHUA_SUBSCRIPTION_REMOVEADS = "fr.shua.jeudetarot.removeads";
    static final int RC_REQUEST = 10001; // arbitrary request code for the puchase flow
    /**
     * Player credentials, taken from the launching intent or saved state, sent in both server
     * packets and saved again in onSaveInstanceState.
     */
    private String mSouthPlayerName = null;
    private String mSouthPlayerPassword = null;
    /**
     * True until the first SubscriptionTask sends its opening packet; every later run sends an
     * add-days packet instead of a subscriptions request.
     */
    private boolean mFirstConnection = true;
    /**
     * Set by handlePurchase for a verified purchase and cleared by handleHelloPacket; on the first
     * connection it makes the task send add-days instead of a plain request.
     */
    private boolean mLastPaymentValid = false;
    /**
     * Built in onCreate; message 512 starts a new server task and 550 sorts and shows the product
     * list, so billing callbacks and the background task reach the UI thread through it.
     */
    private Handler mHandler;
    /**
     * Latest task only, kept so finishWithResult can cancel it before the screen closes.
     */
    private SubscriptionTask mSubscriptionTask = null;
    /**
     * Status line shown under the player name; set in onCreate, replaced by handleHelloPacket and
     * displayed by setSubscriptionStatusText.
     */
    private String mSubscriptionStatus = null;
    /**
     * Product id of the latest verified purchase; when a purchase lists several products the last
     * one wins. It decides between the local ad-removal path and the server path, and is sent in
     * the add-days packet.
     */
    private String mLastPurchasedProduct = null;
    /**
     * Order id of the latest verified purchase, sent with the product id so the server can add
     * days for it.
     */
    private String mLastPaymentTransaction = null;
    /**
     * Null until the first hello packet; each hello replaces it with a fresh list that the two
     * product-detail callbacks fill.
     */
    private ArrayList<Subscription> mSubscriptionsList = null;
    /**
     * Next row id, restarted at 1 for each rebuilt list; the buy button carries it as its tag so
     * subscriptionBuyAction can find the row.
     */
    private int mSubscriptionsLastUniqueId = 1;
    /**
     * Created on the first list display, then refilled in place on later ones.
     */
    private SubscriptionsArrayAdapter mSubscriptionsArrayAdapter = null;

    /**
     * Receives results of purchase flows launched by subscriptionBuyAction and forwards each
     * purchase to handlePurchase.
     */
    private PurchasesUpdatedListener mPurchasesUpdatedListener = null;
    /**
     * Called after acknowledgePurchase in handlePurchase; grants the entitlement only on an OK
     * result.
     */
    private AcknowledgePurchaseResponseListener mAckPurchaseListener = null;
    private BillingClient mBillingClient = null;

    /************************************************************************************************************************
     * Start of code.
     *
     ************************************************************************************************************************/


    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_subscription;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // keep screen on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // animation de slide-in entre les activities.
        overridePendingTransition(R.anim.pull_in_from_right, R.anim.push_out_to_left);

        GlobalVariables globalVariables = GlobalVariables.getInstance(this);

        // Sizes are per-mille of the screen: on a 1080-pixel-wide screen the padding is 14 * 1080
        // / 1000 = 15 pixels, integer division dropping the fraction.
        int gPadding14 = (14 * globalVariables.gScreenWidthPixels ) / 1000;
        int gVMargin = (20 * globalVariables.gScreenHeightPixels) / 1000;

        // titre
        TextView titleTextView = findViewById(R.id.subscriptionTitle);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gVeryBigTextSize);
        // status
        TextView statusTextView = findViewById(R.id.subscriptionStatus);
        statusTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gNormalTextSize);
        statusTextView.setPadding(gPadding14, gVMargin, gPadding14, gVMargin);

        // listview
        ListView listView = findViewById(R.id.subscriptionSubscriptionsListView);
        listView.setPadding(gPadding14, gVMargin, gPadding14, gVMargin);

        // touch listener pour slide-out
        SubscriptionLayout subLayout = findViewById(R.id.subscriptionLayout);
        // Swiping right on the layout leaves the screen with UserQuit, the same result as the back
        // key.
        subLayout.setOnTouchListener(new OnSwipeTouchListener() {
            @Override
            public boolean onSwipeRight() {
                finishWithResult(GameConsts.QuitReason.UserQuit);
                return true;
            }
        });

        String strStatusText = null;

        // Init activity parameters from saved instance
        if (savedInstanceState != null)
        {
            // A recreated activity takes the credentials from its saved state; a fresh start reads
            // them from the intent extras under the same keys.
            mSouthPlayerName = savedInstanceState.getString("SouthPlayerName");
            mSouthPlayerPassword = savedInstanceState.getString("SouthPlayerPassword");
        }
        else
        {
            // Init activity parameters from Bundle extra.
            Intent mIntent = getIntent();
            mSouthPlayerName = mIntent.getStringExtra("SouthPlayerName");
            mSouthPlayerPassword = mIntent.getStringExtra("SouthPlayerPassword");
        }

        // Without a name a dash is shown; setSubscriptionStatusText below overwrites this text
        // because mSubscriptionStatus is always set before it is called.
        if (mSouthPlayerName == null)
            strStatusText = " - ";
        else
            strStatusText = String.format(getResources().getString(R.string.subscriptionpseudotext), mSouthPlayerName);

        statusTextView = findViewById(R.id.subscriptionStatus);
        statusTextView.setText(strStatusText);

        GameSettings myGameSettings = GameSettings.getInstance(this);

        // Provisional status from the locally saved ad-removal flag; the server's hello packet
        // replaces it once the task connects.
        if( myGameSettings.mAdsDisabled )
            mSubscriptionStatus = getResources().getString(R.string.adsremovedstatustext);
        else {
            mSubscriptionStatus = getResources().getString(R.string.subscriptionnotvalidstatustext);
        }

        setSubscriptionStatusText();


        // Starts the billing connection; restorePurchases and the first server task follow from
        // its setup callback, not from onCreate.
        initBillingEngine();

        mHandler = new Handler(new Handler.Callback()
        {
            @Override
            public boolean handleMessage(Message msg)
            {
                boolean bRet = false;

                switch (msg.what)
                {
                    // 512 is posted after a verified subscription purchase and runs a new task,
                    // which sends the add-days packet.
                    case 512:
                        bRet = true;
                        handleMessageDoSubscriptionTask();
                        break;

                    // 550 is posted once subscription product details have been added to the list.
                    case 550:
                        bRet = true;
                        initSubscriptionsTableData();
                        break;

                }

                // false lets any other message code fall through to the default Handler handling.
                return bRet;
            }
        });

        // pas de popup d'aide au départ de l'activity. Clic sur le bouton.
        final HelpDrawerLayout helpDrawerLayout = findViewById(R.id.helpDrawerLayout);
        // Swiping right on the help drawer only hides it and does not leave the screen.
        helpDrawerLayout.setOnTouchListener(new OnSwipeTouchListener() {
            @Override
            public boolean onSwipeRight() {
                helpDrawerLayout.hide();
                return true;
            }
        });
    }


    /**
     * Help button handler: acts only while the drawer is closed, playing the selection sound when
     * sounds are on and then showing the screen's help text.
     */
    public void helpAction(View v) {
        HelpDrawerLayout helpDrawerLayout = findViewById(R.id.helpDrawerLayout);
        if( !helpDrawerLayout.isExpanded()) {
            GameSettings gameSettings = GameSettings.getInstance(this);
            if (gameSettings.mPlaySounds)
                GlobalVariables.getInstance().gSelectedSound.start();
            helpDrawer(getString(R.string.subscription_title), getString(R.string.subscription_help));
        }
    }


    /**
     * Buy button handler; the view's tag holds the row's mUniqueId set in getView, and only an
     * enabled row with that id launches a billing flow. A disabled or unmatched row does nothing.
     */
    public void subscriptionBuyAction(View v)
    {
        Iterator<Subscription> iterator = mSubscriptionsList.iterator();
        while( iterator.hasNext()) {
            Subscription subscription = iterator.next();
            if( subscription.mUniqueId == (int)v.getTag() && subscription.mEnabled ) {

                // The one-time ad-removal product needs no offer token, unlike the subscription
                // branch below.
                if (subscription.mProductDetails.getProductId().equals(SHUA_SUBSCRIPTION_REMOVEADS)) {

                    ImmutableList productDetailsParamsList =
                            ImmutableList.of(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                            .setProductDetails(subscription.mProductDetails)
                                            .build()
                            );

                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(productDetailsParamsList)
                            .build();
                    // The outcome arrives asynchronously in mPurchasesUpdatedListener, not as a
                    // result of this call.
                    mBillingClient.launchBillingFlow(this, billingFlowParams);
                } else {
                    List<ProductDetails.SubscriptionOfferDetails> offers = subscription.mProductDetails.getSubscriptionOfferDetails();
                    // Stays empty if getSubscriptionOfferDetails returns null, and the empty token
                    // is passed to the flow as is.
                    String pickedOfferToken = "";

                    // the last offer of the list is used.
                    if (offers != null) {
                        for (ProductDetails.SubscriptionOfferDetails offer : offers) {
                            pickedOfferToken = offer.getOfferToken();
                        }
                    }

                    ImmutableList productDetailsParamsList =
                            ImmutableList.of(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                            .setProductDetails(subscription.mProductDetails)
                                            .setOfferToken(pickedOfferToken)
                                            .build()
                            );

                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(productDetailsParamsList)
                            .build();

                    // As for ad removal, the purchase result comes back through
                    // mPurchasesUpdatedListener.
                    mBillingClient.launchBillingFlow(this, billingFlowParams);
                }

                // Ids are unique within one list build, so the search stops at the first match.
                break;
            }
        }
    }


    /**
     * Builds both listeners before the client, so the client holds the purchase listener from
     * construction; called once from onCreate.
     */
    void initBillingEngine()
    {
        mPurchasesUpdatedListener = new PurchasesUpdatedListener()
        {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list)
            {
                // An OK result with a list sends every purchase to handlePurchase; OK with a null
                // list falls through to the generic error branch.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null)
                {
                    for (Purchase purchase : list)
                    {
                        handlePurchase(purchase);
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    // Cancellation and already-owned items show a plain alert without the error
                    // prefix.
                    complain(getResources().getString(R.string.subscriptionpurchasecancelled), false);
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
                {
                    complain(getResources().getString(R.string.subscriptionitemalreadyowned), false);
                }
                else
                {
                    // Any other response shows the prefixed error alert with the result's text
                    // appended.
                    complain(getResources().getString(R.string.subscriptionpurchaseerror) + billingResult, true);
                }
            }
        };

        mAckPurchaseListener = new AcknowledgePurchaseResponseListener()
        {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult)
            {
                // Grants the entitlement the same way handlePurchase does for an already
                // acknowledged purchase; a failed acknowledgement grants nothing.
                if( billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK )
                {
                    if( mLastPurchasedProduct != null )
                    {
                        if (mLastPurchasedProduct.equals(SubscriptionActivity.SHUA_SUBSCRIPTION_REMOVEADS))
                            restoreRemoveAdsPurchase();
                        else
                            mHandler.sendEmptyMessage(512);
                    }
                }
            }
        };



        // Pending one-time purchases are accepted; they come back in PENDING state and only
        // trigger an alert in handlePurchase.
        PendingPurchasesParams pendingPurchasesParams =  PendingPurchasesParams
                .newBuilder()
                .enableOneTimeProducts()
                .build();

        mBillingClient = BillingClient.newBuilder(this)
                .setListener(mPurchasesUpdatedListener)
                .enablePendingPurchases(pendingPurchasesParams)
                .build();

        // start setup. This is asynchronous and the specified listener will be called once setup completes.
        // It also starts to report all the new purchases through onPurchasesUpdated() callback
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only a successful setup restores purchases and, through that, starts the server
                // task; on failure no task is started here.
                if( billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK )
                    restorePurchases();
            }
            // Nothing is done when the billing service disconnects.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }


    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     */
    private boolean verifyValidSignature(String signedData, String signature)
    {
        // Starts false so that an IOException from Security.verifyPurchase counts as a failed
        // check.
        boolean bRet = false;

        try
        {
            // Base64-encoded public key that Security.verifyPurchase checks the purchase signature
            // against.
            String base64Key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAgRXSZ4Ogz3VJq5vKihOLXYSmvm2COuYA4cye5SRKj+vd8dHIoV6wCZ2bGjFKOW6CbmAGbIVRXsXYo+6+DFyzXSRM69b9leiPQOf0zeDyfVXhKjS5tT6REF4XXDX1MoEBQHWWqGIqyIXite/vLmThngVCQOcIkEMfmRErGtzIyV+Vb2tBpOcLdP5K+8kvfzliRmLw1ukc+SXoiwPz6MyxoiEaapngl75/aXPEPzwv2IPPsI8dSFZt0Thnb+AfkX+NIo64NjwXamr+BucKrQQhLqjT5HnZoJRUVSxnQAnWy7So6+RA5oxx7GllQVYEDKYMQ0WSgFRVnENDvKQzSt5BNQIDAQAB";
            bRet = Security.verifyPurchase(base64Key, signedData, signature);
        }
        catch (IOException e)
        {
        }

        return bRet;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Handles one purchase from onPurchasesUpdated. Only a PURCHASED purchase with a valid
     * signature updates the last-purchase fields and leads to an entitlement; PENDING and
     * UNSPECIFIED_STATE only show an alert.
     */
    private void handlePurchase(Purchase purchase)
    {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
        {
            // Verify signature
            if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature()))
            {
                // Invalid purchase
                // show error to user
                complain(getResources().getString(R.string.subscriptionauthenticityerror),false);
                // Returning here leaves the last-purchase fields untouched, so an unverified
                // purchase is never reported to the server.
                return;
            }

            // Grant entitlement to the user.
            if( !purchase.isAcknowledged() )
            {
                // When the purchase lists several products, the loop keeps only the last id.
                List<String> lstProducts = purchase.getProducts();
                for( String item: lstProducts)
                    mLastPurchasedProduct = item;

                mLastPaymentTransaction = purchase.getOrderId();

                // Marks the payment so that a first connection sends add-days; handleHelloPacket
                // clears it.
                mLastPaymentValid = true;

                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                // The entitlement waits for mAckPurchaseListener, which repeats the grant step of
                // the else branch once the acknowledgement succeeds.
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, mAckPurchaseListener);
            }
            else
            {
                List<String> lstProducts = purchase.getProducts();
                for( String item: lstProducts)
                    mLastPurchasedProduct = item;

                mLastPaymentTransaction = purchase.getOrderId();

                mLastPaymentValid = true;

                // Ad removal is applied locally; every other product posts 512 so a new
                // SubscriptionTask sends the add-days packet.
                if( mLastPurchasedProduct != null )
                {
                    if (mLastPurchasedProduct.equals(SubscriptionActivity.SHUA_SUBSCRIPTION_REMOVEADS))
                        restoreRemoveAdsPurchase();
                    else
                        mHandler.sendEmptyMessage(512);
                }
            }
        }
        else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING)
        {
            complain(getResources().getString(R.string.subscriptionpurchasepending), false);
        }
        else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE)
        {
            complain(getResources().getString(R.string.subscriptionpurchasestatusunknown), false);
        }
    }


    /**
     * Queries owned one-time purchases after billing setup, re-applies ad removal for each
     * verified purchased item, then starts the server task whatever the query result, so the
     * server status loads even when the query fails.
     */
    private void restorePurchases()
    {
        // Guards a call made before initBillingEngine has built the client.
        if(mBillingClient == null)
            return;

        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(
                            BillingResult billingResult, List purchases) {
                        // check billingResult
                        // process returned purchase list

                        if( billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK )
                        {
                            Iterator iter = purchases.iterator();
                            while( iter.hasNext())
                            {
                                Purchase purchase = (Purchase)iter.next();
                                // Pending or unverified purchases are skipped silently here,
                                // unlike in handlePurchase, which alerts the player.
                                if( purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED )
                                    continue;
                                if( !verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature()) )
                                    continue;
                                List<String> productNames = purchase.getProducts();
                                for( String productName: productNames ) {
                                    if( productName.equals(SubscriptionActivity.SHUA_SUBSCRIPTION_REMOVEADS))
                                        restoreRemoveAdsPurchase();
                                }
                            }
                        }

                        // Runs after the purchase loop for every response code, so the first
                        // server connection always follows the restore query.
                        executeSubscriptionTask();
                    }
                });


    }


    /**
     * Sets the shared ad-removal flag and persists it; reached from restorePurchases, the
     * acknowledgement listener and handlePurchase.
     */
    private void restoreRemoveAdsPurchase()
    {
        // disable ads in settings.
        GameSettings myGameSettings = GameSettings.getInstance(SubscriptionActivity.this);
        myGameSettings.mAdsDisabled = true;
        saveRemoveAdsSetting();
    }


    private void executeSubscriptionTask()
    {
        // A new instance each time, since an AsyncTask can be executed only once; the field keeps
        // only the latest task for cancellation.
        mSubscriptionTask = new SubscriptionTask();
        mSubscriptionTask.execute();
    }


    private void handleMessageDoSubscriptionTask()
    {
        executeSubscriptionTask();
    }


    /**
     * Runs on the UI thread from message 550.
     */
    private void initSubscriptionsTableData()
    {
        if( mSubscriptionsList != null )
        {
            // Ascending mSortIndex puts ad removal (0) first, then week to year (1 to 5); a
            // product with no known id keeps 9999 and goes last. The subtraction cannot overflow
            // for these small values.
            Collections.sort(mSubscriptionsList, new Comparator<Subscription>()
            {
                @Override
                public int compare(Subscription o1, Subscription o2)
                {
                    return o1.mSortIndex - o2.mSortIndex;
                }
            });
        }

        // The first call builds the adapter over the current list; later calls clear and addAll,
        // which refill the list the adapter was built with, and getView reads that same list.
        if( mSubscriptionsArrayAdapter == null )
        {
            mSubscriptionsArrayAdapter = new SubscriptionsArrayAdapter(this, R.layout.subscriptionsrow, mSubscriptionsList);
            ListView listViewItems = findViewById(R.id.subscriptionSubscriptionsListView);
            listViewItems.setAdapter(mSubscriptionsArrayAdapter);
        }
        else
        {
            mSubscriptionsArrayAdapter.clear();
            mSubscriptionsArrayAdapter.addAll(mSubscriptionsList);
            mSubscriptionsArrayAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Called when player has clicked return or when the connection has closed or cannot be established/maintained anymore
     */
    private void finishWithResult(GameConsts.QuitReason quitReason)
    {
        // Cancels any running server task before finishing; the caller receives the quit reason's
        // value under the Result extra with RESULT_OK.
        if( mSubscriptionTask != null )
        {
            mSubscriptionTask.cancel(true);
            mSubscriptionTask = null;
        }

        Intent intent = new Intent();
        intent.putExtra("Result", quitReason.getValue());
        setResult(RESULT_OK, intent);
        finish();
    }


    // show help drawer.
    private void helpDrawer(String title, String text) {
        HelpDrawerLayout helpDrawerLayout = findViewById(R.id.helpDrawerLayout);
        helpDrawerLayout.show(title, text);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press acts: it closes an open help drawer, otherwise
        // leaves the screen; true consumes the key in both cases.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
        {
            HelpDrawerLayout helpDrawerLayout = findViewById(R.id.helpDrawerLayout);
            if( helpDrawerLayout != null && helpDrawerLayout.isExpanded())
                helpDrawerLayout.hide();
            else
                finishWithResult(GameConsts.QuitReason.UserQuit);

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        // Pairs with startHomeAnimation in onResume; it is also stopped in onPause.
        stopHomeAnimation();

        super.onDestroy();
    }


    @Override
    protected void onResume() {

        super.onResume();

        // OBLIGATOIRE POUR ANALYTICS
        // This code is what allows us to see screen names on user hits
        final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        if(firebaseAnalytics != null)
        {
            // Records the screen name with Firebase Analytics each time the screen comes to the
            // foreground.
            firebaseAnalytics.setCurrentScreen(this, "Setting screen name: " + "Subscription", null);
        }

        // Restarted on each resume because onPause stops it.
        startHomeAnimation();
    }


    @Override
    protected void onSystemUIVisibilityChanged() {

    }


    @Override
    protected void onStop() {

        super.onStop();

    }

    @Override
    protected void onPause() {

        stopHomeAnimation();

        // animation de slide-out entre les activities.
        overridePendingTransition(R.anim.pull_in_from_left, R.anim.push_out_to_right);

        super.onPause();

        // Records this class name through saveLastActivity after the base onPause has run.
        saveLastActivity(getClass().getName());
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_subscription) {
            // The item for this screen is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // The credentials are the only state saved; onCreate reads them back under the same keys.
        super.onSaveInstanceState(outState);

        //Save the user's current game state
        outState.putString("SouthPlayerName", mSouthPlayerName);
        outState.putString("SouthPlayerPassword", mSouthPlayerPassword);
    }


    // Shows the message in an alert, optionally prefixed with the error text.
    private void complain(String message, boolean boComplainPrefix) {
        // The prefixed form is used only for the generic purchase error.
        if( boComplainPrefix )
            alert(getResources().getString(R.string.subscriptionerror) + message);
        else
            alert(message);
    }


    // Set status text
    private void setSubscriptionStatusText() {
        // Does nothing while no status is known. With a non-empty name it shows the name line, a
        // blank line and the status; otherwise the status alone.
        if (mSubscriptionStatus != null) {
            String strText = null;
            TextView statusTextView = findViewById(R.id.subscriptionStatus);
            if (mSouthPlayerName != null && mSouthPlayerName.length() > 0)
            {
                strText = String.format("%s\n\n%s", String.format(getResources().getString(R.string.subscriptionpseudotext), mSouthPlayerName), mSubscriptionStatus);
            }
            else
                strText = String.format("%s", mSubscriptionStatus);

            statusTextView.setText(strText);
            // The text height can change, so the status view and the list below it are laid out
            // again.
            statusTextView.requestLayout();

            ListView listView = findViewById(R.id.subscriptionSubscriptionsListView);
            listView.requestLayout();
        }
    }


    // Shows an alert dialog with the passed in message.
    private void alert(String message)
    {
        // Showing a dialog on a finishing activity is skipped.
        if ( isFinishing() ) {
            // don't show a dialog if we are finishing.
            return;
        }

        AlertDialog.Builder bld = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
        bld.setMessage(message);
        // The OK button has no listener, so it only dismisses the dialog.
        bld.setNeutralButton(R.string.ok, null);
        bld.create().show();
    }


    // This class is used to connect and retrieve Subscription infos from GLOBAL SERVER.
    public class SubscriptionTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * Size of the shared read buffer; the 12-byte header and each later chunk of a packet body
         * go through it.
         */
        private final static int READBUFFERSIZE = 1024;
        private InputStream mInputStream = null;
        private OutputStream mOutputStream = null;
        /**
         * Bit set copied from the last hello packet and tested by the isSubscriber, isModerator,
         * isSuperModerator and isAdministrator methods.
         */
        private int mPlayerType;
        /**
         * Dates copied from the last hello packet; handleHelloPacket compares them to decide
         * whether the subscription is current.
         */
        private GregorianCalendar mCurrentDate;
        private GregorianCalendar mSubscriptionEndDate;


        SubscriptionTask()
        {
        }


        @Override
        protected Void doInBackground(Void... params)
        {
            Socket socket = null;

            // Runs off the UI thread: connects, sends one opening packet, then reads framed
            // packets until the stream ends or an I/O error occurs; the finally block closes both
            // streams and the socket.
            try
            {
                // The host name comes from a system property, falling back to a built-in default.
                InetAddress ipAddress = InetAddress.getByName(System.getProperty("jeudetarot.server", "server.example"));
                socket = new Socket(ipAddress, 14010);
                if( socket.isConnected()) {
                    mInputStream = socket.getInputStream();
                    mOutputStream = socket.getOutputStream();

                    int iReadedBytes;
                    // First run: add-days when a purchase was just verified, otherwise a
                    // subscriptions request. Later runs come from message 512 after a purchase and
                    // always send add-days.
                    if (mFirstConnection)
                    {
                        if( mLastPaymentValid )
                            sendAddSubscriptionDays();
                        else
                            sendSubscriptionsRequest();

                        mFirstConnection = false;
                    }
                    else
                        sendAddSubscriptionDays();

                    byte[] buffHeader = new byte[READBUFFERSIZE];

                    while (true)
                    {
                        // Reads up to 12 bytes and passes that count to GSPacket.readRestOfHeader;
                        // -1 ends the loop, and only a result of exactly 12 is taken as a complete
                        // header.
                        iReadedBytes = GSPacket.readRestOfHeader(mInputStream, buffHeader, mInputStream.read(buffHeader, 0, 12));
                        if (iReadedBytes == -1)
                            break; // end of stream reached

                        if (iReadedBytes == 12)
                        {
                            // Collects the header and body together, since the packet constructors
                            // below take the whole frame.
                            ByteArrayOutputStream baos = new ByteArrayOutputStream(2048);

                            baos.write(buffHeader, 0, iReadedBytes);

                            // Header fields are little-endian ints: the body length at offset 4
                            // and the packet type at offset 8.
                            ByteBuffer byteBuffer = ByteBuffer.allocate(12);
                            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                            byteBuffer.put(buffHeader, 0, 12);

                            int iPacketLength = byteBuffer.getInt(4);
                            int iPacketType = byteBuffer.getInt(8);

                            // Target count of bytes read for the frame: a body length of 100 gives
                            // 100 + 12 - 1 = 111.
                            int iPacketEndPosition = iPacketLength + 12 - 1; // l'arraylist commence à zéro.

                            // attention sur cette boucle, le nb d'octets retournés n'est pas forcément égal au nb demandés.
                            while (true) {
                                if (iReadedBytes >= iPacketEndPosition)
                                    break;

                                // Each read asks for at most READBUFFERSIZE bytes: with 12 already
                                // read and a target of 111 the first request is 99, while a large
                                // body is read in chunks of 1024.
                                int iBytesToRead = iPacketEndPosition - iReadedBytes;
                                if (iBytesToRead >= READBUFFERSIZE)
                                    iBytesToRead = READBUFFERSIZE;

                                int iRetVal = mInputStream.read(buffHeader, 0, iBytesToRead);
                                // A closed stream ends the body loop early; the bytes gathered so
                                // far are still dispatched below.
                                if (iRetVal <= 0) // end of stream (-1)
                                    break;

                                iReadedBytes += iRetVal;

                                baos.write(buffHeader, 0, iRetVal);
                            }

                            // Type 0 is a hello packet and type 1 a reject; any other type is read
                            // and dropped.
                            switch (iPacketType) {
                                case 0: {
                                    GSWgtPacketSubscriptionsHello helloPacket = new GSWgtPacketSubscriptionsHello(baos.toByteArray());
                                    handleHelloPacket(helloPacket);
                                    break;
                                }

                                case 1: {
                                    GSWgtPacketSubscriptionsReject rejectPacket = new GSWgtPacketSubscriptionsReject(baos.toByteArray());
                                    handleRejectPacket(rejectPacket);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            catch (UnknownHostException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                try {
                    if( mInputStream != null ) mInputStream.close();
                    if( mOutputStream != null ) mOutputStream.close();
                    if( socket != null ) socket.close();
                }
                catch( IOException ex ) {
                    ex.printStackTrace();
                }
                catch( Exception ex ) {
                    ex.printStackTrace();
                }
            }

            return null;
        }


        private void sendSubscriptionsRequest()
        {
            // The name is lowercased and its first letter capitalized, so aBC becomes Abc; with an
            // empty name nothing is sent.
            StringBuilder oBuilder = new StringBuilder(mSouthPlayerName.toLowerCase());
            if (oBuilder.length() > 0) {
                oBuilder.setCharAt(0, Character.toUpperCase(oBuilder.charAt(0)));
                String strPseudoMajuscule = oBuilder.toString();

                String strDeviceUniqueId;
                // When no device id is stored, a fixed sixteen-digit string is sent in its place.
                if( GameSettings.getInstance(null).mDeviceUniqueId != null )
                    strDeviceUniqueId = GameSettings.getInstance(null).mDeviceUniqueId;
                else
                    strDeviceUniqueId = "9999999999999999";

                GSWgtPacketSubscriptionsRequest packet = new GSWgtPacketSubscriptionsRequest(266, 897, strPseudoMajuscule, mSouthPlayerPassword, strDeviceUniqueId, "DIGEST_KEY_PLACEHOLDER", 52, false);
                // Marked with setCrypted(true) before sending, as the add-days packet is too.
                packet.setCrypted(true);
                sendGSWgtPacket(packet);
            }
        }


        private void sendAddSubscriptionDays()
        {

            // Without a recorded product and order id there is nothing to report, so no packet is
            // sent.
            if( mLastPurchasedProduct == null || mLastPaymentTransaction == null )
                return;

            String strLastPurchasedProduct = mLastPurchasedProduct;

            // The one-month, three-month and six-month ids lose their 2 before sending; other ids
            // go unchanged. replaceAll removes every 2, and each of these ids contains exactly
            // one.
            if( strLastPurchasedProduct.equals(SubscriptionActivity.SHUA_SUBSCRIPTION_ONEMONTH) ) {
                strLastPurchasedProduct = SHUA_SUBSCRIPTION_ONEMONTH.replaceAll("2", "");
            }
            else if( strLastPurchasedProduct.equals(SubscriptionActivity.SHUA_SUBSCRIPTION_3MONTHS) ) {
                strLastPurchasedProduct = SHUA_SUBSCRIPTION_3MONTHS.replaceAll("2", "");
            }
            else if( strLastPurchasedProduct.equals(SubscriptionActivity.SHUA_SUBSCRIPTION_6MONTHS) ) {
                strLastPurchasedProduct = SHUA_SUBSCRIPTION_6MONTHS.replaceAll("2", "");
            }

            // Same name capitalization as sendSubscriptionsRequest; an empty name sends nothing.
            StringBuilder oBuilder = new StringBuilder(mSouthPlayerName.toLowerCase());
            if (oBuilder.length() > 0) {
                oBuilder.setCharAt(0, Character.toUpperCase(oBuilder.charAt(0)));
                String strPseudoMajuscule = oBuilder.toString();

                GSWgtPacketAddSubscriptionDays packet = new GSWgtPacketAddSubscriptionDays(strPseudoMajuscule, mSouthPlayerPassword, strLastPurchasedProduct, mLastPaymentTransaction, false, 52);
                packet.setCrypted(true);

                sendGSWgtPacket(packet);
            }
        }


        private void sendGSWgtPacket(GSWgtPacket packetToSend)
        {
            // Writes getBytesLength() bytes of the packet data; a null stream means no connection
            // yet, and a write failure is only printed.
            if (mOutputStream != null)
            {
                byte[] sendData = packetToSend.getBytes();
                try
                {
                    mOutputStream.write(sendData, 0, packetToSend.getBytesLength());
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        private boolean isSubscriber()
        {
            boolean bRet;
            // Bit 0x1; for example a type of 0x12 has this bit clear but makes isModerator and
            // isSuperModerator true.
            bRet = ((mPlayerType & 0x1) != 0) ? true : false;
            return bRet;
        }


        private boolean isModerator()
        {
            boolean bRet;
            // Bit 0x2 of mPlayerType.
            bRet = ((mPlayerType & 0x2) != 0) ? true : false;
            return bRet;
        }


        private boolean isSuperModerator()
        {
            boolean bRet;
            // Bit 0x10 of mPlayerType.
            bRet = ((mPlayerType & 0x10) != 0) ? true : false;
            return bRet;
        }


        private boolean isAdministrator()
        {
            boolean bRet;
            // Bit 0x4 of mPlayerType.
            bRet = ((mPlayerType & 0x4) != 0) ? true : false;
            return bRet;
        }


        /**
         * Writes the sound and music flags and the encoded end date, under the Tempo key, to the
         * SETTINGS preferences with a synchronous commit; other keys in that file are kept.
         */
        private void saveSubscriptionSetting() {
            SharedPreferences mySettings = SubscriptionActivity.this.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
            SharedPreferences.Editor mySettingsEditor = mySettings.edit();
            GameSettings myGameSettings = GameSettings.getInstance(null);

            mySettingsEditor.putBoolean("PlaySounds", myGameSettings.mPlaySounds);
            mySettingsEditor.putBoolean("PlayMusic", myGameSettings.mPlayMusic);
            mySettingsEditor.putLong("Tempo", myGameSettings.mSubscriptionEndDate);
            mySettingsEditor.commit();
        }


        /**
         * Called on the task's background thread for each hello packet. It copies the packet's
         * fields, stores the end date, sets the status text, then rebuilds the product list from
         * two asynchronous billing queries.
         */
        private void handleHelloPacket(final GSWgtPacketSubscriptionsHello packet)
        {
            mPlayerType = packet.mPlayerType;
            mCurrentDate = packet.mCurrentDate;
            mSubscriptionEndDate = packet.mSubscriptionEndDate;

            GameSettings myGameSettings = GameSettings.getInstance(null);

            long oldSubscriptionEndDate = 0;

            // Any role bit counts as an active subscription while the current date is not after
            // the end date; for the last day of the twelfth month of year Y the encoded value is Y
            // * 10000 + 1100 + 31.
            if( (isAdministrator() || isSuperModerator() || isModerator() || isSubscriber() ) && !packet.mCurrentDate.after(packet.mSubscriptionEndDate) )
            {
                // Sauvegarde de la date de fin d'abonnement.
                // La date est enregistrée sous la forme AAAAMMJJ, avec le mois compté à partir de 0.
                oldSubscriptionEndDate = (packet.mSubscriptionEndDate.get(GregorianCalendar.YEAR) * 10000L) + (packet.mSubscriptionEndDate.get(GregorianCalendar.MONTH) * 100L) + packet.mSubscriptionEndDate.get(GregorianCalendar.DAY_OF_MONTH);
            }

            // Otherwise the value stays 0; it is written only when it differs from the stored one,
            // so repeated hellos with the same date do not rewrite the settings.
            if( oldSubscriptionEndDate != myGameSettings.mSubscriptionEndDate ) {
                myGameSettings.mSubscriptionEndDate = oldSubscriptionEndDate;

                saveSubscriptionSetting();
            }


            // Same test as above on the fields copied from the packet; the end date is shown in
            // day/month/year form.
            if( (isAdministrator() || isSuperModerator() || isModerator() || isSubscriber() ) && !mCurrentDate.after(mSubscriptionEndDate) )
            {
                SimpleDateFormat oDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                mSubscriptionStatus = String.format(getResources().getString(R.string.subscriptionisvalidstatustext), oDateFormat.format(mSubscriptionEndDate.getTime()));
            }
            else
            {
                // Without an active subscription the status falls back to the locally saved
                // ad-removal flag, as in onCreate.
                if( myGameSettings.mAdsDisabled )
                    mSubscriptionStatus = getResources().getString(R.string.adsremovedstatustext);
                else {
                    mSubscriptionStatus = getResources().getString(R.string.subscriptionnotvalidstatustext);
                }
            }

            // Clears the purchase flag and starts a fresh list with ids from 1, which the two
            // product queries below fill.
            mLastPaymentValid = false;
            mSubscriptionsList = new ArrayList<Subscription>(6);
            mSubscriptionsLastUniqueId = 1;

            // remove ads
            QueryProductDetailsParams productsRemoveAds = QueryProductDetailsParams.newBuilder()
                    .setProductList(
                            ImmutableList.of(
                                    QueryProductDetailsParams.Product.newBuilder()
                                            .setProductId(SHUA_SUBSCRIPTION_REMOVEADS)
                                            .setProductType(BillingClient.ProductType.INAPP)
                                            .build()
                            )
                    )
                    .build();
            // Ad-removal details: each returned product becomes a row priced by its one-time
            // offer; this callback does not post 550 itself.
            mBillingClient.queryProductDetailsAsync(
                    productsRemoveAds,
                    new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult,
                                                             QueryProductDetailsResult productDetailsResult) {

                            if( billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                            {
                                Iterator<ProductDetails> productDetailsIterator = productDetailsResult.getProductDetailsList().iterator();
                                while( productDetailsIterator.hasNext()) {
                                    ProductDetails product = productDetailsIterator.next();
                                    Subscription subscription = new Subscription(mSubscriptionsLastUniqueId, product, product.getOneTimePurchaseOfferDetails().getFormattedPrice());
                                    mSubscriptionsList.add(subscription);
                                    ++mSubscriptionsLastUniqueId;
                                }
                            }
                        }
                    }
            );


            // subscriptions
            QueryProductDetailsParams productsParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(
                            ImmutableList.of(
                                    QueryProductDetailsParams.Product.newBuilder()
                                            .setProductId(SHUA_SUBSCRIPTION_ONEWEEK)
                                            .setProductType(BillingClient.ProductType.SUBS)
                                            .build(),
                                    QueryProductDetailsParams.Product.newBuilder()
                                            .setProductId(SHUA_SUBSCRIPTION_ONEMONTH)
                                            .setProductType(BillingClient.ProductType.SUBS)
                                            .build(),
                                    QueryProductDetailsParams.Product.newBuilder()
                                            .setProductId(SHUA_SUBSCRIPTION_3MONTHS)
                                            .setProductType(BillingClient.ProductType.SUBS)
                                            .build(),
                                    QueryProductDetailsParams.Product.newBuilder()
                                            .setProductId(SHUA_SUBSCRIPTION_6MONTHS)
                                            .setProductType(BillingClient.ProductType.SUBS)
                                            .build(),
                                    QueryProductDetailsParams.Product.newBuilder()
                                            .setProductId(SHUA_SUBSCRIPTION_ONEYEAR)
                                            .setProductType(BillingClient.ProductType.SUBS)
                                            .build()
                                        )
                    )
                    .build();

            // The five subscription ids are queried together; after every returned product is
            // added, message 550 asks the UI thread to sort and show the list.
            mBillingClient.queryProductDetailsAsync(
                    productsParams,
                    new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult,
                                                             QueryProductDetailsResult productDetailsResult) {

                            if( billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                            {

                                Iterator<ProductDetails> productDetailsIterator = productDetailsResult.getProductDetailsList().iterator();
                                while( productDetailsIterator.hasNext()) {
                                    ProductDetails product = productDetailsIterator.next();
                                    // Stays empty when a product returns no offer list, and the
                                    // row then shows only the auto-renew note.
                                    String formattedPrice = "";

                                    // the price of the last pricing phase of the last offer is shown.
                                    List<ProductDetails.SubscriptionOfferDetails> list = product.getSubscriptionOfferDetails();
                                    if( list != null ) {
                                        Iterator<ProductDetails.SubscriptionOfferDetails> iter = list.iterator();
                                        while (iter.hasNext()) {
                                            ProductDetails.SubscriptionOfferDetails off = iter.next();
                                            ProductDetails.PricingPhases pricingPhases = off.getPricingPhases();
                                            for( ProductDetails.PricingPhase pricingPhase: pricingPhases.getPricingPhaseList())
                                                formattedPrice = pricingPhase.getFormattedPrice();

                                        }
                                    }


                                    Subscription subscription = new Subscription(mSubscriptionsLastUniqueId, product, formattedPrice);
                                    mSubscriptionsList.add(subscription);
                                    ++mSubscriptionsLastUniqueId;
                                }

                                mHandler.sendEmptyMessage(550);
                            }
                        }
                    }
            );
        }


        /**
         * Maps the server's error code to a quit reason and leaves the screen; codes 1 and 3 share
         * BadLoginPassword, and any code not listed becomes UserQuit.
         */
        private void handleRejectPacket(final GSWgtPacketSubscriptionsReject packet)
        {
            // Les codes d'erreur viennent du GlobalServer.
            switch( packet.mError )
            {
                case 1:
                case 3:
                    finishWithResult(GameConsts.QuitReason.BadLoginPassword);
                    break;

                case 2:
                    finishWithResult(GameConsts.QuitReason.AlreadyConnected);
                    break;

                case 4:
                    finishWithResult(GameConsts.QuitReason.BadVersion);
                    break;

                case 6:
                    finishWithResult(GameConsts.QuitReason.RoomClosed);
                    break;

                case 8:
                    finishWithResult(GameConsts.QuitReason.GuestNotAllowed);
                    break;

                case 12:
                    finishWithResult(GameConsts.QuitReason.NeedSubscription);
                    break;

                default:
                    finishWithResult(GameConsts.QuitReason.UserQuit);
                    break;
            }
        }


        @Override
        protected void onPostExecute(Void aVoid)
        {
            // Runs on the UI thread once the socket loop has ended, showing whatever status
            // handleHelloPacket set last.
            super.onPostExecute(aVoid);

            setSubscriptionStatusText();
        }
    }


    // The definition of our data type
    public class Subscription
    {
        /**
         * Default 9999 sorts a product with no known id after all known ones.
         */
        public int mSortIndex = 9999;
        /**
         * Matched against the buy button's tag in subscriptionBuyAction.
         */
        public int mUniqueId;
        public ProductDetails mProductDetails = null;
        private String mPrice = null;
        /**
         * False only for ad removal when ads are already disabled; getView then greys the row and
         * disables its button.
         */
        public boolean mEnabled = true;

        public Subscription(int uniqueId, ProductDetails productDetails, String price)
        {
            mUniqueId = uniqueId;

            if( productDetails != null )
            {
                mProductDetails = productDetails;

                // The product id sets the display order: ad removal 0, then week, month, three
                // months, six months and year from 1 to 5.
                switch( productDetails.getProductId() ) {
                    case SubscriptionActivity.SHUA_SUBSCRIPTION_REMOVEADS:
                        mSortIndex = 0;
                        if( GameSettings.getInstance(null).mAdsDisabled )
                            mEnabled = false;

                        break;

                    case SubscriptionActivity.SHUA_SUBSCRIPTION_ONEWEEK:
                        mSortIndex = 1;
                        break;

                    case SubscriptionActivity.SHUA_SUBSCRIPTION_ONEMONTH:
                        mSortIndex = 2;
                        break;

                    case SubscriptionActivity.SHUA_SUBSCRIPTION_3MONTHS:
                        mSortIndex = 3;
                        break;

                    case SubscriptionActivity.SHUA_SUBSCRIPTION_6MONTHS:
                        mSortIndex = 4;
                        break;

                    case SubscriptionActivity.SHUA_SUBSCRIPTION_ONEYEAR:
                        mSortIndex = 5;
                        break;
                }
            }

            // A null price leaves mPrice null, and getView then shows an empty price.
            if( price != null )
                mPrice = price;
        }
    }


    public class SubscriptionsArrayAdapter extends ArrayAdapter<Subscription> {

        private Context mContext;
        private int mLayoutResourceId;
        private ArrayList<Subscription> data = null;

        /**
         * Keeps its own reference to the list it is built with; getView reads rows from that
         * reference.
         */
        public SubscriptionsArrayAdapter(Context mContext, int layoutResourceId, ArrayList<Subscription> data) {

            super(mContext, layoutResourceId, data);
            this.mContext = mContext;
            this.mLayoutResourceId = layoutResourceId;
            this.data = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view;

            // Reuses a recycled row when one is given, otherwise inflates the row layout without
            // attaching it to a parent.
            if( convertView == null ) {
                LayoutInflater libInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = libInflater.inflate(mLayoutResourceId, null);
            } else {
                view = convertView;
            }

            Subscription dataItem = data.get(position);

            // les couleurs sur les items de la liste.
            int anotherGrey = Color.rgb(0xBD,0xBD,0xBD);
            int anotherBlack = Color.rgb(0x20,0x20,0x20);

            // Button padding is per-mille of screen width horizontally and of screen height
            // vertically.
            int gPadding14 = (14 * GlobalVariables.getInstance().gScreenWidthPixels ) / 1000;
            int gPadding14p = (14 * GlobalVariables.getInstance().gScreenHeightPixels ) / 1000;

            TextView descriptionTextView;
            descriptionTextView = view.findViewById(R.id.listrowDescriptionTextView);
            if( descriptionTextView != null ) {
                // The product name from billing is the row's description; an empty string is shown
                // when it is null.
                if (dataItem.mProductDetails.getName() != null)
                    descriptionTextView.setText(dataItem.mProductDetails.getName());
                else
                    descriptionTextView.setText("");

                descriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, GlobalVariables.getInstance().gNormalTextSize);
                descriptionTextView.setTextColor((dataItem.mEnabled) ? anotherBlack : anotherGrey);
            }

            TextView priceTextView;
            priceTextView = view.findViewById(R.id.listrowPriceTextView);
            if( priceTextView != null ) {
                if (dataItem.mPrice != null) {
                    // Every row but ad removal, sort index 0, adds the auto-renew note after its
                    // price.
                    if( dataItem.mSortIndex != 0 )
                        priceTextView.setText( String.format("%s - %s", dataItem.mPrice, getResources().getString(R.string.subscription_autorenewinfo)));
                    else
                        priceTextView.setText( String.format("%s", dataItem.mPrice));
                }
                else
                    priceTextView.setText("");

                priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, GlobalVariables.getInstance().gSmallTextSize);
                priceTextView.setTextColor((dataItem.mEnabled) ? anotherBlack : anotherGrey);
            }

            // les paramètres des boutons.
            Button buyButton = view.findViewById(R.id.listrowBuyButton);
            if( priceTextView != null ) {
                // The tag carries the row id that subscriptionBuyAction matches; a new click
                // listener is set each time the row is bound.
                buyButton.setTag(dataItem.mUniqueId);
                buyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, GlobalVariables.getInstance().gNormalTextSize);
                buyButton.setPadding(gPadding14, gPadding14p, gPadding14, gPadding14p);
                buyButton.setEnabled(dataItem.mEnabled);
                buyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SubscriptionActivity.this.subscriptionBuyAction(v);
                    }
                });
            }

            return view;
        }
    }


    /********************************************************************************************************************
     *
     * Calcule le hash MD5 d'une chaîne, en hexadécimal.
     *
     ********************************************************************************************************************/
    private String MD5(String message) {
        // Returns null when the platform provides no MD5 implementation.
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException exNoSuchAlgorithmException) {
            return null;
        }

        // getBytes uses the platform default charset.
        byte[] array = md.digest(message.getBytes());

        // converting byte array to Hexadecimal String
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < array.length; ++i) {
            // OR-ing with 0x100 forces three hex digits, so substring(1,3) keeps two with a
            // leading zero: byte 0x0A becomes 10a, then 0a.
            sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1,3));
        }

        return sb.toString();
    }


    // Sauve les données du remove ads.
    private void saveRemoveAdsSetting() {
        // Persists the ad-removal flag under the RemoteAvatar key together with the sound and
        // music flags, using a synchronous commit; other keys in SETTINGS are kept.
        SharedPreferences mySettings = getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor mySettingsEditor = mySettings.edit();
        GameSettings myGameSettings = GameSettings.getInstance(this);

        mySettingsEditor.putBoolean("PlaySounds", myGameSettings.mPlaySounds);
        mySettingsEditor.putBoolean("PlayMusic", myGameSettings.mPlayMusic);
        mySettingsEditor.putBoolean("RemoteAvatar", myGameSettings.mAdsDisabled);
        mySettingsEditor.commit();
    }

}
