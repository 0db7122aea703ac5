package com.melvelin.sagencyapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.melvelin.sagencyapp.activities.HomeActivity;
import com.melvelin.sagencyapp.activities.ProfileActivity;
import com.melvelin.sagencyapp.misc.sms.SMSBroadcastReceiver;
import com.melvelin.sagencyapp.views.MenuItem;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** Steps that the account tests share. */
public abstract class AccountSteps extends AppTest {
    static final String NINO = "nino@example.ge", NINO_PASSWORD = "Nino2024", NINO_MOBILE = "599765432";

    /** The code in the latest SMS or e-mail sent to this number or address. */
    static String codeSentTo(String to) {
        synchronized (server.outbox) {
            for (int i = server.outbox.size() - 1; i >= 0; i--) {
                String m = server.outbox.get(i);
                if (m.startsWith("SMS to " + to + ":") || m.startsWith("E-mail to " + to + ":"))
                    return m.substring(m.lastIndexOf(' ') + 1);
            }
        }
        throw new AssertionError("nothing sent to " + to);
    }

    /** Opens the drawer's profile item. */
    static ProfileActivity openProfile(HomeActivity home) {
        ListView items = home.findViewById(R.id.drawer_items_container);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (items.getChildAt(i).getTag() == MenuItem.PROFILE) {
                items.getChildAt(i).performClick();
                return next(home, ProfileActivity.class);
            }
        }
        throw new AssertionError("no profile item in the drawer");
    }

    /** Waits for a message dialog (an error or a notice) and answers it. */
    static Dialog alert() {
        idleUntil(() -> messageOf(ShadowDialog.getLatestDialog()) != null);
        return ShadowDialog.getLatestDialog();
    }

    static String error(TextView field) {
        return field.getError() == null ? null : field.getError().toString();
    }

    /** The SMS receivers the app has registered and not yet unregistered. */
    static long smsReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver instanceof SMSBroadcastReceiver).count();
    }

    /** What Play services broadcasts when an SMS for the app arrives; only holders of SEND_PERMISSION may. */
    static void smsArrives(String text, String permission) {
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        sms.putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        sms.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, text);
        RuntimeEnvironment.getApplication().sendBroadcast(sms, permission);
        idleUntil(() -> true);
    }
}
