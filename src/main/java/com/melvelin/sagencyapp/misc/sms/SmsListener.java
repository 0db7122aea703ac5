/*
 * One-shot receiver for incoming SMS. start stores a handler and registers this receiver with the
 * given context. On the first SMS-received broadcast, onReceive decodes the messages, hands them
 * to the handler and unregisters itself.
 */
package com.melvelin.sagencyapp.misc.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony;
import android.telephony.SmsMessage;

public class SmsListener extends BroadcastReceiver {

    private Context context;
    private SmsHandler smsHandler;

    public SmsListener(Context context) {
        this.context = context;
    }

    public void start(SmsHandler handler) {
        this.setSmsHandler(handler);
        IntentFilter filter = new IntentFilter(
                Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // Priority 999 asks the system to deliver to this receiver ahead of lower-priority
        // receivers of the same broadcast.
        filter.setPriority(999);
        context.registerReceiver(this, filter);
    }

    public void unregister() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException.
            // Catching it makes repeated unregister calls harmless.
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {

        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent
                .getAction())) {
            if (smsHandler != null) {
                smsHandler.consume(getMessagesFromIntent(intent));
            }
            // Unregisters after the first matching broadcast even if no handler was set, so start
            // must be called again to catch another SMS.
            unregister();
        }
    }

    public SmsMessage[] getMessagesFromIntent(Intent intent) {
        // Each entry in the "pdus" extra is one raw PDU byte array. Each array becomes one
        // SmsMessage through createFromPdu.
        Object[] messages = (Object[]) intent.getSerializableExtra("pdus");
        byte[][] pduObjs = new byte[messages.length][];
        for (int i = 0; i < messages.length; i++) {
            pduObjs[i] = (byte[]) messages[i];
        }
        SmsMessage[] msgs = new SmsMessage[pduObjs.length];
        for (int i = 0; i < pduObjs.length; i++) {
            msgs[i] = SmsMessage.createFromPdu(pduObjs[i]);
        }

        return msgs;
    }

    public void setSmsHandler(SmsHandler smsHandler) {
        this.smsHandler = smsHandler;
    }
}
