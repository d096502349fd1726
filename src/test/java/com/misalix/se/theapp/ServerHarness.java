package com.misalix.se.theapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.Server;

/** Runs each test against a fresh server stand-in; Volley's answers are settled on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerHarness {

    @Before
    public void startServer() {
        Server.start();
    }

    @After
    public void stopServer() {
        Server.stop();
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    static void settleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app's request did not come to the expected end");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Stores a login as LoginActivity does. */
    static void loggedInAs(String userType, String id, String userCode, String displayName) {
        RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putString("ID", id).putString("user_type", userType).putString("user_code", userCode)
                .putString("DISPLAY_NAME", displayName).commit();
    }
}
