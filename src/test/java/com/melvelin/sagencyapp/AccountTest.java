package com.melvelin.sagencyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.eralp.circleprogressview.CircleProgressView;
import com.melvelin.sagencyapp.activities.HomeActivity;
import com.melvelin.sagencyapp.activities.LoginActivity;
import com.melvelin.sagencyapp.fragments.AuthCodeDialog;
import com.melvelin.sagencyapp.model.object.ProfileModel;

import org.junit.Test;

public class AccountTest extends AppTest {

    @Test
    public void logInWithTheSmsCodeOpensHomeWithTheProfile() {
        LoginActivity login = logInUpToCode(EMAIL, PASSWORD);
        approve(dialog(login, "authcode"), R.id.auth_code_dialog_code, lastCode());

        HomeActivity home = next(login, HomeActivity.class);
        ProfileModel profile = new ProfileModel().restoreFromStorage();
        assertNotNull(profile);
        assertEquals(EMAIL, profile.userEmail);
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_quick_action_points_container).getVisibility());
        assertEquals((float) profile.score,
                ((CircleProgressView) home.findViewById(R.id.home_quick_action_points)).getProgress(), 0);
    }
}
