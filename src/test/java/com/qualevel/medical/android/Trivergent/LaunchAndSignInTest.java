package com.qualevel.medical.android.Trivergent;

import static org.junit.Assert.assertEquals;

import com.qualevel.medical.android.Trivergent.activities.LoginActivity;

import org.junit.Test;

public class LaunchAndSignInTest extends AppTest {

    @Test
    public void launchShowsSplashThenLogin() {
        LoginActivity login = launchToLogin();
        assertEquals("Login", text(login.getWindow().getDecorView(), R.id.tvHeaderTitle));
    }
}
