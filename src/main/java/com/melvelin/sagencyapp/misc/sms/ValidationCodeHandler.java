/*
 * Extracts a four-digit code from SMS text for a subclass that implements deliver.
 */
package com.melvelin.sagencyapp.misc.sms;

import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ValidationCodeHandler extends SmsHandler<String> {

    /**
     * Requires a space before the four digits and a space or period after them. For example, "Code
     * 1234." matches " 1234." and gives "1234", but a code ending the message with no trailing
     * character is not found.
     */
    public static final String VALIDATION_CODE_IN_SMS = " [0-9]{4}( |\\.)";

    @Override
    protected String process(SmsMessage[] messages) {
        Pattern pattern = Pattern.compile(VALIDATION_CODE_IN_SMS);
        // Messages are checked in order and the first match wins. Null is returned when none
        // match.
        for (SmsMessage sms : messages) {
            Matcher matcher = pattern.matcher(sms.getMessageBody());
            if (matcher.find()) {
                return matcher.group().replace(":", "").replace(" ", "").replace(".", "");
            }
        }
        return null;
    }

    @Override
    protected String process(String message) {
        Pattern pattern = Pattern.compile(VALIDATION_CODE_IN_SMS);

        Matcher matcher = pattern.matcher(message);
        if (matcher.find()) {
            return matcher.group().replace(":", "").replace(" ", "").replace(".", "");
        }

        return null;
    }
}
