/*
 * Reports install attribution and subscription events to AppsFlyer for the application. The
 * constructor starts the SDK with this class as its conversion listener, and all of the listener's
 * callbacks do nothing. trackStartTrial logs a trial start and saves its revenue, order id and
 * currency in projectSp. checkIfUserIsConvertedToSubs later sends those saved values as an
 * "af_subscribe" event once more than eight days have passed since "purchaseTime". It then clears
 * "isTrial", so the subscription event is logged only once.
 */
package com.torrozo.videoeditor.manager

import android.app.Application
import android.util.Log
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.torrozo.videoeditor.App
import java.util.Calendar
import java.util.HashMap

class TagManager(val application: Application) : AppsFlyerConversionListener {

    companion object {

        private const val AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY"
        const val AF_SCREEN_NAME = "af_screen_name"
        //tracked events
        const val AF_TRY_PRO = "af_try_pro"
        const val AF_OPEN_PAYWALL = "af_open_paywall"
        const val AF_FIRST_OPEN = "af_first_open"
        const val AF_FINISH_VIDEO = "af_finish_video"
        const val AF_ADD_TO_WISHLIST ="af_add_to_wishlist"
    }


    init {

        AppsFlyerLib.getInstance().init(
            AF_DEV_KEY,
            this,
            application
        )
        AppsFlyerLib.getInstance().start(application)

    }

    fun trackStartTrial(price : String, currency: String, orderId: String){

        val properties = HashMap<String, Any>()

        properties["af_revenue"] = price
        properties["af_content_id"] = orderId
        properties["af_currency"] = currency

        AppsFlyerLib.getInstance().logEvent(application, "af_start_trial", properties)

        // These values are saved so the conversion check can report the same ones later; that
        // check treats a revenue of "-1" as the sign that no trial was recorded.
        App.get().projectSp.edit().putString("af_revenue" , price).apply()
        App.get().projectSp.edit().putString("af_content_id" , orderId).apply()
        App.get().projectSp.edit().putString("af_currency" , currency).apply()

    }

    fun checkIfUserIsConvertedToSubs(){
        // A missing "isTrial" counts as still being in trial.
        if(App.get().projectSp.getBoolean("isTrial",true)){
            val valueReven = App.get().projectSp.getString("af_revenue" , "-1")

            if(valueReven != "-1"){
                // A missing "purchaseTime" reads as 0, which makes diff the full current epoch
                // time, so it passes the eight-day test.
                val purchaseTime = App.get().projectSp.getLong("purchaseTime" , 0)
                var diff: Long = Calendar.getInstance().timeInMillis - purchaseTime
                // days is used only in the log below; the threshold compares milliseconds: 8 * 24
                // * 60 * 60 * 1000 = 691,200,000, so a diff of 691,200,001 ms counts as converted.
                var days = (diff / (1000 * 60 * 60 * 24)).toInt()

                // the trial is considered converted after 8 days
                if(diff > 8 * 24 *60 *60 * 1000){
                    val properties = HashMap<String, Any>()

                    val valueReven =  App.get().projectSp.getString("af_revenue" , "-1")
                    properties["af_revenue"] = valueReven as String

                    val valueContent = App.get().projectSp.getString("af_content_id" , "-1")
                    properties["af_content_id"] = valueContent as String

                    val valueCurrency = App.get().projectSp.getString("af_currency" , "-1")
                    properties["af_currency"] = valueCurrency as String

                    AppsFlyerLib.getInstance().logEvent(application, "af_subscribe", properties)

                    // Clearing the flag sends later calls to the outer else branch, so no second
                    // event is logged.
                    App.get().projectSp.edit().putBoolean("isTrial" , false).apply()

                    Log.v("testeKKK","passou " + diff)

                }else{
                    Log.v("testeKKK","diferenca menor " + diff + "  " +purchaseTime+ "  "+ Calendar.getInstance().timeInMillis+ " " + days)

                }
            }else{
                Log.v("testeKKK","nenhum dado gravado")
            }

        }
        else{
            Log.v("testeKKK","nao é mais trial")
        }
    }

    /**
     * Generates Java overloads so callers can pass only the event name, which then logs with an
     * empty parameter map.
     */
    @JvmOverloads
    fun trackEvent(eventName: String, params: Map<String, Any?> = mutableMapOf()) {
        AppsFlyerLib.getInstance().logEvent(application, eventName, params)
    }


    override fun onAppOpenAttribution(data: MutableMap<String, String>?) {

    }

    override fun onConversionDataSuccess(data: MutableMap<String, Any>?) {

    }

    override fun onAttributionFailure(data: String?) {

    }

    override fun onConversionDataFail(data: String?) {

    }


}
