/*
 * Shows the user's auto-reply apps in a two-column grid and connects to Google Play Billing for a
 * premium purchase. onCreate gets MainViewModel, wires the adapter's click callback to
 * AddAppActivity or ReplyActivity, attaches an observer to the view model's apps LiveData, and
 * starts the billing connection. onResume asks the view model to reload the apps, and the observer
 * pushes each new list into the adapter. The premium menu item hands the connected billingClient
 * to the view model. Purchase results come back through onPurchasesUpdated, which stores a "paid"
 * flag in Prefs.
 */
package com.chat.kreatebot.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.chat.kreatebot.AppsAdapter
import com.chat.kreatebot.R
import com.chat.kreatebot.model.ReplyApp
import com.chat.kreatebot.util.ClickListener
import com.pixplicity.easyprefs.library.Prefs

/**
 * Implementing PurchasesUpdatedListener lets this activity be passed to setListener, so the
 * billing client reports purchases to onPurchasesUpdated.
 */
class MainActivity : AppCompatActivity(), PurchasesUpdatedListener {
    private lateinit var autoReplyAdapter: AppsAdapter
    private lateinit var viewModel: MainViewModel
    /**
     * Assigned only in setUpBillingClient during onCreate, so onOptionsItemSelected relies on
     * onCreate having run first.
     */
    private lateinit var billingClient: BillingClient


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        viewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        viewModel.getFailedApps()
        // The adapter reports a tap with a ReplyApp or with null. Null opens AddAppActivity. An
        // app opens ReplyActivity with its packageName under "app_name" and its appName under
        // "app_label".
        autoReplyAdapter = AppsAdapter(this,object :ClickListener{
            override fun onClick(app: ReplyApp?) {
                if(app==null){
                    startActivity(Intent(this@MainActivity, AddAppActivity::class.java))
                }else{
                    startActivity(Intent(this@MainActivity, ReplyActivity::class.java)
                        .putExtra("app_name", app.packageName)
                        .putExtra("app_label", app.appName))
                }
            }
        })
        val rv= findViewById<RecyclerView>(R.id.recyclerView)

        rv.layoutManager = GridLayoutManager(this,2)
        rv.adapter = autoReplyAdapter
        // Only attaches the observer. The list itself arrives when loadApps runs in onResume.
        getApps()

        setUpBillingClient()

    }

    private fun getApps() {
        //get full list of auto reply apps
        viewModel.apps.observe(
            this,
            object : Observer<List<ReplyApp?>> {
                // Each emission replaces the adapter's data. An empty list shows empty_layout, and
                // a list with one or more entries hides it.
                override fun onChanged(apps: List<ReplyApp?>) {
                    if (apps.size > 0) Log.e("APS","IT "+apps[0]!!.appName)
                    autoReplyAdapter.setData(apps)
                    if (apps.isNotEmpty()) {
                        findViewById<LinearLayout>(R.id.empty_layout).visibility =View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.empty_layout).visibility = View.VISIBLE
                    }
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // Loaded here, so that an app added in AddAppActivity shows on return
        viewModel.loadApps()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_premium -> {
                // The live client is passed so the view model can run its own product query
                // against the same connection.
                viewModel.querySkuDetails(billingClient)
                true
            }
            else -> super.onOptionsItemSelected(item)

        }
    }

    private fun setUpBillingClient(){
         // Passing this as the listener routes purchase updates from the billing flow back to
         // onPurchasesUpdated.
         billingClient = BillingClient.newBuilder(this)
            .setListener(this)
            .enablePendingPurchases()
            .build()
        // startConnection returns at once. The setup result arrives later in
        // onBillingSetupFinished.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                val responseCode = billingResult.responseCode
                // 0 is BillingResponseCode.OK in the Play Billing library. Any other code only
                // shows a toast with that code appended.
                if (responseCode == 0) {
                    Toast.makeText(this@MainActivity,"Connection Success",Toast.LENGTH_SHORT).show()
                    if (billingClient.isReady) {
                        Log.e("Billing", "Client is ready!")
                        // Requests details for the single in-app product id "pro1".
                        val querySkuDetailsParams = SkuDetailsParams.newBuilder()
                            .setSkusList(listOf("pro1"))
                            .setType(BillingClient.SkuType.INAPP)
                            .build()
                        billingClient.querySkuDetailsAsync(querySkuDetailsParams, object : SkuDetailsResponseListener {
                            override fun onSkuDetailsResponse(
                                result: BillingResult,
                                skuDetailsList: MutableList<SkuDetails>?,
                            ) {
                                if(billingResult.responseCode == 0){
                                    Log.e("Billing", "-=-=-=-=-=-" + result.responseCode + " " + skuDetailsList)

                                    skuDetailsList!!.size
                                }
                            }
                        })
                    } else {
                        Log.e("------", "-----Billing Client not ready")
                    }
                }else{
                    Toast.makeText(this@MainActivity,"Connection Failed"+billingResult.responseCode,Toast.LENGTH_SHORT).show()
                }
            }

            override fun onBillingServiceDisconnected() {
                // Shows a toast and nothing else.
                Toast.makeText(this@MainActivity,"Connection Disconnected",Toast.LENGTH_SHORT).show()
            }
        })

    }

    override fun onPurchasesUpdated(result: BillingResult, purchase: MutableList<Purchase>?) {
        // Sets "paid" to true whenever the list holds at least one purchase, for example a list of
        // one. Nothing in this class sets it back to false.
        if(purchase != null && purchase.size >0){
            Prefs.putBoolean("paid",true)
        }
        Log.e("Billing", "Purchase update " + purchase?.size)
    }


    /**
     * Builds BillingFlowParams only when skuDetails is non-null, so a null argument does nothing.
     * Otherwise it opens the Play purchase screen from this activity, and the returned response
     * code is held in a local.
     */
    private fun launchBillingFlow(skuDetails: SkuDetails?) {
        var billingFlowParams: BillingFlowParams? = null
        if (skuDetails != null) {
            billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build()
        }
        if (billingFlowParams != null) {
            val responseCode = billingClient.launchBillingFlow(this, billingFlowParams).responseCode
        }
    }
}
