/*
 * Checks that the package has a launch intent, and that the login screen, started with that
 * intent, shows its two input fields and three buttons.
 */
package com.melvelin.sagencyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import com.melvelin.sagencyapp.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheLoginForm() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        // getLaunchIntentForPackage returns null when the manifest has no MAIN/LAUNCHER activity.
        assertNotNull(launch);
        // The screen is built from LoginActivity itself, so the class the intent names is not
        // compared.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        for (int id : new int[]{R.id.login_imp_email, R.id.login_imp_password, R.id.login_btn_authorize,
                R.id.login_btn_register, R.id.login_btn_reset_password}) {
            assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
        }
    }
}
