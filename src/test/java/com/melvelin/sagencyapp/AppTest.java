package com.melvelin.sagencyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melvelin.sagencyapp.activities.HomeActivity;
import com.melvelin.sagencyapp.activities.LoginActivity;
import com.melvelin.sagencyapp.client.Callback;
import com.melvelin.sagencyapp.client.SAInterceptor;
import com.melvelin.sagencyapp.views.SaTextWithHint;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubs.server.ApiServer;

/**
 * Runs the app's screens under Robolectric against the stand-in API server, on the port that the
 * app's api_base_url setting names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String EMAIL = "giorgi@example.ge";
    protected static final String PASSWORD = "Passw0rd1";
    protected static ApiServer server;

    /**
     * Each test starts from the registry's data alone, whatever an earlier test changed. Static
     * state of the app's classes outlives one test's application, so it is reset too.
     */
    @Before
    public void freshServer() {
        if (server != null) {
            server.stop();
        }
        server = ApiServer.start(8089);
        SAInterceptor.clear();
        Callback.mute = false;
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        server = null;
    }

    /** Runs the main looper until the answer of the server has been handled. */
    protected static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets real time pass (the exam's timer is a thread of its own, dates are picked on the real clock) while the main looper runs. */
    protected static void letTimePass(int millis) {
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() >= end);
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected static <T extends Activity> T start(Intent intent, Class<T> screen) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the screen to start another one, checks which, and starts it. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(intent, screen);
    }

    /** The code in the latest SMS or e-mail that the server sent. */
    protected static String lastCode() {
        String message = server.outbox.get(server.outbox.size() - 1);
        return message.substring(message.lastIndexOf(' ') + 1);
    }

    protected static <T extends DialogFragment> T dialog(Activity activity, String tag) {
        idleUntil(() -> activity.getFragmentManager().findFragmentByTag(tag) != null);
        @SuppressWarnings("unchecked")
        T found = (T) activity.getFragmentManager().findFragmentByTag(tag);
        return found;
    }

    /** Types into a view of a dialog and presses its approve button. */
    protected static void approve(DialogFragment dialog, int field, String text) {
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        assertNotNull(alert);
        if (field != 0) {
            type(alert.findViewById(field), text);
        }
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(View view, String text) {
        ((TextView) view).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of a view on the screen: a TextView's, or a SaTextWithHint's value. */
    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View parent, int id) {
        View v = parent.findViewById(id);
        return (v instanceof SaTextWithHint ? ((SaTextWithHint) v).getValueView() : (TextView) v).getText().toString();
    }

    /** The message of a dialog that is showing, or null. */
    static String messageOf(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) return null;
        TextView message = dialog.findViewById(android.R.id.message);
        return message != null && message.length() > 0 ? message.getText().toString() : null;
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Logs in through the login form and the code dialog that the server's SMS code fills. */
    protected static HomeActivity logIn(String email, String password) {
        LoginActivity login = logInUpToCode(email, password);
        approve(dialog(login, "authcode"), R.id.auth_code_dialog_code, lastCode());
        return next(login, HomeActivity.class);
    }

    /** Types the e-mail and password into the login form and waits for the code the server sends. */
    protected static LoginActivity logInUpToCode(String email, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login.findViewById(R.id.login_imp_email), email);
        type(login.findViewById(R.id.login_imp_password), password);
        int sent = server.outbox.size();
        click(login, R.id.login_btn_authorize);
        idleUntil(() -> server.outbox.size() > sent);
        return login;
    }
}
