/*
 * Shared test base. It starts one wallet API stub per test class from the data file and points the
 * app at it through the dbxc.server property. Each test can swap in a server with one fixed reply,
 * and that swap is undone after the test. The helpers drive activities and dialogs and run the
 * main looper so their effects are visible before assertions.
 */
package com.bridanor.dbxc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.WalletApiStub;

/** Starts the wallet API's stand-in with fresh data for each test class and points the app at it. */
public abstract class StubTestBase {
    /**
     * These must match the stub's data file, since tests compare them with addresses the server
     * returns.
     */
    static final String KIM_ADDRESS = "DBXC7f3a9c21e4b5d608";
    static final String LEE_ADDRESS = "DBXC1b8e4d7a03c6f952";

    private static WalletApiStub stub;
    private static String stubServer;
    /**
     * At most one fixed-reply server at a time; null while the stub is in use.
     */
    private static HttpServer faultyServer;

    @BeforeClass
    public static void startStub() throws IOException {
        stub = new WalletApiStub(Paths.get("stubs", "wallet-data.tsv"));
        // Port 0 lets the system pick a free port; start returns the chosen port.
        stubServer = "http://127.0.0.1:" + stub.start(0);
        System.setProperty("dbxc.server", stubServer);
    }

    @After
    public void backToTheStub() {
        // stop(0) closes the fixed-reply server without waiting for open exchanges.
        if (faultyServer != null) {
            faultyServer.stop(0);
            faultyServer = null;
        }
        // Restores the stub after every test, so a fixed-reply server never leaks into the next
        // test.
        System.setProperty("dbxc.server", stubServer);
    }

    /** Points the app at a server that gives every request this one reply, as a faulty API would. */
    static void answerEveryRequestWith(String reply) throws IOException {
        faultyServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context "/" matches every path, so each API call gets the same reply.
        faultyServer.createContext("/", exchange -> {
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // Sends status 200 with the exact byte length, so the body is the reply and nothing
            // else.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        faultyServer.start();
        // Takes effect from the next request, since the property is read per request.
        System.setProperty("dbxc.server", "http://127.0.0.1:" + faultyServer.getAddress().getPort());
    }

    @AfterClass
    public static void stopStub() {
        // Runs once after the class's last test, ending the stub and removing the property.
        stub.stop();
        System.clearProperty("dbxc.server");
    }

    static SharedPreferences appData() {
        // Tests read and seed user_id and token through this preferences file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("appData", Context.MODE_PRIVATE);
    }

    /** Signs in on a fresh LoginActivity and starts the MainActivity that it opens. */
    static MainActivity signIn(String id, String password) {
        // Clearing first keeps a token from an earlier sign-in from skipping the login form.
        appData().edit().clear().commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.id, id);
        type(login, R.id.password, password);
        login.findViewById(R.id.login_btn).performClick();
        // Robolectric records the started intent without launching it, so MainActivity is built
        // from it below.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Signs in and selects one of MainActivity's tabs. */
    static MainActivity openTab(String id, String password, int item) {
        MainActivity main = signIn(id, password);
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationMenu)).setSelectedItemId(item);
        // Lets the fragment swap for the selected tab run before callers read its views.
        idle();
        return main;
    }

    static void idle() {
        // Runs every task queued on the main looper, such as posted dialogs and fragment commits.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click lets dialogs and screen changes appear before the caller asserts.
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The body of the CustomDialog shown last. */
    static String dialogText() {
        // Reads the last dialog shown, so callers must check it before another dialog opens.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_body)).getText().toString();
    }

    /** Types into the field of the CustomDialog shown last (the phone or pay password) and confirms. */
    static void confirmDialog(String field) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edit_phone)).setText(field);
        // Idling after confirm lets any request and follow-up dialog finish before the next step.
        dialog.findViewById(R.id.btn_confirm).performClick();
        idle();
    }
}
