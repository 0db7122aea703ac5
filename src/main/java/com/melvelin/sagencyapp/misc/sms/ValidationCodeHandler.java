package com.melvelin.sagencyapp.misc.sms;

import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ValidationCodeHandler extends SmsHandler<String> {

    /**
     * Needs a leading space, four digits, then a space or period. "code 1234." matches as " 1234."
     * and yields "1234". Four digits at the very end of the body do not match.
     */
    public static final String VALIDATION_CODE_IN_SMS = " [0-9]{4}( |\\.)";

    @Override
    protected String process(SmsMessage[] messages) {
        SmsMessage[] smsMessages = messages;
        Pattern pac = Pattern.compile(VALIDATION_CODE_IN_SMS);
        // The first message whose body matches wins; null means no message matched.
        for (SmsMessage tempSms : smsMessages) {
            Matcher mac = pac.matcher(tempSms.getMessageBody());
            if (mac.find()) {
                mac.group();
                return mac.group().replace(":", "").replace(" ", "").replace(".", "");
            }
        }
        return null;
    }

    @Override
    protected String process(String messages) {
        Pattern pac = Pattern.compile(VALIDATION_CODE_IN_SMS);

        Matcher mac = pac.matcher(messages);
        if (mac.find()) {
            mac.group();
            return mac.group().replace(":", "").replace(" ", "").replace(".", "");
        }

        return null;
    }
}
