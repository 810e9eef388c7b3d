/*
 * Checks how one login request's answer becomes a boolean for the caller and a message for the
 * user. An accepted password stores the user in MainApplication. A refused one shows the server's
 * text in a dialog. A body of null and an unreachable server each end with false and a toast. Each
 * login call waits until its callback has added one more result, so within a test results index 0
 * and 1 follow the call order.
 */
package com.brilarix.mjedu.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.widget.TextView;

import com.brilarix.mjedu.Host;
import com.brilarix.mjedu.R;
import com.brilarix.mjedu.activity.LoginActivity;
import com.brilarix.mjedu.application.MainApplication;
import com.brilarix.mjedu.provider.util.UserProviderUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import stubs.SchoolApi;

/** The branches of BaseResponseCallback, through UserProviderUtil.login against the API. */
@RunWith(RobolectricTestRunner.class)
public class ResponseCallbackTest {
    private LoginActivity activity;
    /**
     * Filled by the login callback in call order; JUnit makes a new instance, and so an empty
     * list, for each test.
     */
    private final List<Boolean> results = new ArrayList<>();

    @Before
    public void setUp() {
        Host.servers();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Restarts the API stub after every test, so a test that stopped it does not leave it
        // down.
        SchoolApi.start();
    }

    private void login(String password) {
        // Taking the size first lets the wait end on this call's result even when earlier results
        // are already present.
        int before = results.size();
        UserProviderUtil.login("13800138000", password, activity, ok -> results.add(ok));
        Host.until(() -> results.size() > before);
    }

    @Test
    public void acceptedAndRefused() {
        login("123456");
        assertEquals(true, results.get(0));
        assertEquals("张伟", MainApplication.instance().getCurrentUser().name);

        login("654321");
        assertEquals(false, results.get(1));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull(tip);
        assertEquals("密码错误", ((TextView) tip.findViewById(R.id.md_content)).getText().toString());
    }

    @Test
    public void emptyBodyAndUnreachableServer() throws Exception {
        SchoolApi.stop();
        // With SchoolApi stopped, this server on local port 80 answers every path with status 200
        // and the body null. The login therefore gets a successful HTTP response that carries no
        // data.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        empty.createContext("/", exchange -> {
            byte[] body = "null".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        empty.start();
        try {
            login("123456");
        } finally {
            // Stopped in finally, so the port is freed even if the wait fails. The second login
            // then finds no server at all, which is the unreachable case.
            empty.stop(0);
        }
        assertEquals(false, results.get(0));
        assertEquals("程序猿正在努力排查中...", ShadowToast.getTextOfLatestToast());

        login("123456");
        assertEquals(false, results.get(1));
        assertEquals("无法连接到服务器！", ShadowToast.getTextOfLatestToast());
    }
}
