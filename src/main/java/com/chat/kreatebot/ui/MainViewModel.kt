/*
 * Keeps the UI's list of stored reply apps, queries billing product details, and listens to the
 * remote database path "apps/failed". loadApps reads the stored apps from the local database,
 * attaches each app's installed icon, and publishes those apps through apps, deleting entries
 * whose icon lookup fails. getFailedApps registers one listener that collects each child's
 * "package" value and passes the list to updateFailedApps. onCleared removes that listener when
 * the ViewModel is cleared. querySkuDetails runs the billing query off the main thread and shows
 * the result count.
 */
package com.chat.kreatebot.ui

import android.app.Application
import android.content.ContentValues
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.querySkuDetails
import com.chat.kreatebot.KreateBot
import com.chat.kreatebot.model.ReplyApp
import com.chat.kreatebot.util.DatabaseHelper
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainViewModel(application: Application): AndroidViewModel(application) {

     /**
      * Holds only apps whose icon could be loaded, and is set once after the whole loop, so
      * observers get one update per loadApps call.
      */
     val apps = MutableLiveData<List<ReplyApp>>()
     val db = DatabaseHelper.getDatabase(getApplication<KreateBot>())
     fun loadApps() {
         viewModelScope.launch {
             val appsDb = db.appsDao().getAllApps()
             val allApps = arrayListOf<ReplyApp>()
             for (app in appsDb) {
                 try {
                     // getApplicationIcon throws when the package is not installed, which sends
                     // the app to the catch branch instead of into allApps.
                     app.icon = getApplication<KreateBot>().packageManager.getApplicationIcon(app.packageName)
                     allApps.add(app)
                 } catch (e: Exception) {
                     // Drop apps that are no longer installed from the local database
                     Log.e("KreateBot", "App not installed ${app.appName}")
                     // An entry with a null packageName is logged but stays in the database.
                     app.packageName?.let { db.appsDao().deleteApp(it) }
                 }
             }
             apps.value = allApps
         }
     }

    fun querySkuDetails(
        billingClient: BillingClient
        ){
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(listOf("pro1")).setType("inapp")
         viewModelScope.launch {
             // The query runs on the IO dispatcher, and the result comes back to the
             // viewModelScope dispatcher for the log and the Toast.
             val skuDetailsResult = withContext(Dispatchers.IO){
                 billingClient.querySkuDetails(params.build())
             }
             Log.e("SKU","Got something ${skuDetailsResult.skuDetailsList}")
             // The Toast shows "null" when the result carries no list.
             Toast.makeText(getApplication(), "SKU INFO ${skuDetailsResult.skuDetailsList?.size}", Toast.LENGTH_LONG).show()
         }

    }

    private var failedAppsListener: ValueEventListener? = null

    fun getFailedApps(){
        // Repeated calls add at most one listener, because the field stays set until the ViewModel
        // is cleared.
        if (failedAppsListener != null) return
        val database = Firebase.database
        val myRef = database.getReference("apps/failed")

        // addValueEventListener returns the listener it was given, and that listener is kept so
        // onCleared can remove it.
        failedAppsListener = myRef.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // This method is called once with the initial value and again
                // whenever data at this location is updated.

                var failedApps = ArrayList<String>()
                for(child in dataSnapshot.children){
                    val value = child.child("package").value
                    // A child with no "package" value adds the string "null", because toString on
                    // a null value gives that text.
                    failedApps.add(value.toString())
                    Log.d(ContentValues.TAG, "Value is: " + value)
                }
                updateFailedApps(failedApps)
            }

            override fun onCancelled(error: DatabaseError) {
                // Failed to read value
                Log.w(ContentValues.TAG, "Failed to read value.", error.toException())
            }
        })
    }

    override fun onCleared() {
        // The listener is removed through a new reference to the same path it was registered on in
        // getFailedApps.
        failedAppsListener?.let { Firebase.database.getReference("apps/failed").removeEventListener(it) }
    }

    /**
     * The list is only logged by its size.
     */
    fun updateFailedApps(list: ArrayList<String>){
        Log.e("List","List ${list.size}")
    }
}
