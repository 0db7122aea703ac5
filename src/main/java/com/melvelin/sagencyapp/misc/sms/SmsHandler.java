/*
 * Base for SMS consumers: consume runs process on the incoming messages or text, then passes the
 * result to deliver.
 */
package com.melvelin.sagencyapp.misc.sms;

import android.telephony.SmsMessage;

public abstract class SmsHandler<V> {

    protected abstract V process(SmsMessage[] messages);

    protected abstract V process(String message);

    public abstract void deliver(V message);

    public void consume(SmsMessage[] messages) {
        deliver(process(messages));
    }

    public void consume(String message) {
       deliver(process(message));
    }
}
