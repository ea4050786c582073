/*
 * Checks the pieces the push jobs rely on, without a server where none is needed. RegistInfoParser
 * must turn a register reply into a UserInfo only for a success code that carries data.
 * EncryptUtil's password transform and its two signs are pinned to fixed outputs.
 * HttpPushRegistRequest's callback code is checked for a refused sign and for an unreachable
 * server, with the register helper running the main looper until that callback fires.
 */
package com.letv.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.letv.android.push.http.bean.UserInfo;
import com.letv.android.push.http.parser.RegistInfoParser;
import com.letv.android.push.http.request.HttpPushRegistRequest;
import com.letv.android.push.utils.EncryptUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Tls;
import standin.push.PushRegisterServer;
import standin.push.PushXmppServer;

/** The rules the push jobs rest on: the register reply, the password transform, the signs, the request's faults. */
@RunWith(RobolectricTestRunner.class)
public class PushFaultsTest {

    @Test
    public void registerReplyGivesAccountOnlyForSuccessWithData() throws Exception {
        // The lowercase "a000000" still counts as success, so the code check ignores case.
        UserInfo user = (UserInfo) new RegistInfoParser().initialParse(
                "{\"code\":\"a000000\",\"data\":{\"username\":\"tok@push.local\",\"password\":\"Aa123Bb\"}}");
        assertEquals("tok@push.local", user.getUserName());
        assertEquals("Aa123Bb", user.getPassWord());
        // A non-success code gives null even though data is present.
        assertNull(new RegistInfoParser().initialParse("{\"code\":\"E000000\",\"data\":{\"username\":\"t@d\"}}"));
        // A success code without data also gives null.
        assertNull(new RegistInfoParser().initialParse("{\"code\":\"A000000\"}"));
        // A body that is not JSON gives null rather than an exception.
        assertNull(new RegistInfoParser().initialParse("<html>"));
    }

    @Test
    public void passwordTransformAndSigns() {
        // Fixed expected outputs: changing the transform, the argument order or the keys changes
        // these strings.
        assertEquals("Ab357Gh", EncryptUtil.encryptPwd("Aa123Bb"));
        assertEquals("0981d28cb7a01baf07ea9835cd73163e", EncryptUtil.sign("YOUR_API_KEY", "865000000000001",
                "460000000000001", "02:00:00:00:00:00", "865000000000001", "YOUR_SECRET_KEY"));
        assertEquals("b2efd9570e03dc1b6ef5c50de29570c3", EncryptUtil.unRegistSign("YOUR_API_KEY",
                "tok123@push.local", "", "", "com.letv.watchball", "YOUR_SECRET_KEY"));
    }

    @Test
    public void registerRequestRefusedOrUnreachable() throws Exception {
        PushRegisterServer server = new PushRegisterServer(new PushXmppServer("push.local"), "YOUR_API_KEY", "YOUR_SECRET_KEY");
        server.start(443, Tls.KEY_STORE, Tls.PASSWORD);
        try {
            // While the server runs, a wrong sign is answered with code 0 and a null result.
            assertEquals("0 null", register("wrong-sign"));
        } finally {
            server.stop();
        }
        // Once the server is stopped, even a correct sign ends with code 2.
        assertEquals("2 null", register(EncryptUtil.sign("YOUR_API_KEY", "", "", "", "", "YOUR_SECRET_KEY")));
    }

    private static String register(String sign) throws Exception {
        List<String> results = new ArrayList<String>();
        new HttpPushRegistRequest(RuntimeEnvironment.getApplication(), (code, message, result) -> results.add(code + " " + result))
                .execute("YOUR_API_KEY", "", "", "", "", sign);
        // Allows up to 1000 passes of idle plus 10 ms. If nothing arrives, results.get(0) throws
        // and the test fails.
        for (int i = 0; i < 1000 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return results.get(0);
    }
}
