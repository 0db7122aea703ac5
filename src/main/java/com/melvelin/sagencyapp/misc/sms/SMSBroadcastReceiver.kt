/*
 * Waits for one SMS Retriever broadcast and hands the message text to a handler. start stores the
 * context and handler, then registers this receiver. onReceive forwards only successful results
 * and then unregisters, so start must run again for each further message.
 */
package com.melvelin.sagencyapp.misc.sms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

/**
 * Broadcast listener, reading sms to get otp pin
 */
class SMSBroadcastReceiver : BroadcastReceiver() {

    private var mContext: Context? = null
    var smsHandler : SmsHandler<*>? = null

    fun start(handler: SmsHandler<*>, context: Context){
        mContext = context
        smsHandler = handler
        val intentFilter = IntentFilter()
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION)
        // Only senders holding the retriever's send permission can deliver to this receiver.
        mContext?.registerReceiver(this, intentFilter, SmsRetriever.SEND_PERMISSION, null)
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
            val extras = intent.extras!!
            val status = extras.get(SmsRetriever.EXTRA_STATUS) as Status
            when (status.statusCode) {
                CommonStatusCodes.SUCCESS ->
                    // Get SMS message contents
                    smsHandler?.consume(extras.get(SmsRetriever.EXTRA_SMS_MESSAGE) as String)
            }
        }
        // This runs whatever the action or status, so a timeout or failure also ends listening.
        unregister()
    }

    fun unregister(){
        try {
            mContext?.unregisterReceiver(this)
        } catch (e : IllegalArgumentException) {
            // receiver is not registered; ignore
        }
    }
}
