/*
 * Runs the push client end to end under Robolectric. Before each test, a local XMPP server starts
 * on port 5222 and a TLS register server starts on 443, and the LetvPushManager singleton is
 * cleared. Each test then routes the push service's bind action to a chosen binder through the
 * shadow application. Blocking manager calls run on a worker thread through call, while idleUntil
 * keeps the main looper running. One test follows a message from the XMPP server into
 * ExamplePushService; the others cover a dead service binder and unregistering a single business.
 */
package com.letv.android.lcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.Looper;


import com.letv.android.push.pushservice.LetvCloudPushService;
import com.letv.android.push.utils.CommonUtil;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.Tls;
import standin.push.PushRegisterServer;
import standin.push.PushXmppServer;

/**
 * The push library's example: an app registers, receives a pushed message in its
 * LetvPushBaseIntentService subclass, asks for its token and unregisters, against the stand-ins
 * of the register server (https://api.push.example, port 443) and the XMPP server (port 5222).
 */
@RunWith(RobolectricTestRunner.class)
public class PushExampleTest {

    /** The app's part: its service for pushed messages, declared with the RECEIVE_MESSAGE action. */
    public static class ExamplePushService extends LetvPushBaseIntentService {
        /**
         * Static, so its entries outlive the fresh ExamplePushService instance that is built for
         * each started intent. The main test polls it to learn when both the token line and the
         * message line have arrived.
         */
        static final List<String> received = new CopyOnWriteArrayList<String>();

        public ExamplePushService() {
            super("ExamplePushService");
        }

        @Override
        protected void onMessage(Context context, String message, String code, String servid) {
            // Each message becomes one line of the form "code servid message", for example
            // "A000000 sports {...}" as asserted in the main test.
            received.add(code + " " + servid + " " + message);
        }

        @Override
        protected void onTokenChanged(Context context, String deviceToken) {
            received.add("token " + deviceToken);
        }
    }

    /**
     * Both servers are created fresh for each test in startServers and stopped in stopServers.
     */
    private PushXmppServer xmpp;
    private PushRegisterServer registerServer;

    @Before
    public void startServers() throws Exception {
        xmpp = new PushXmppServer("push.local");
        xmpp.start(5222);
        // The register server is wired to the XMPP server and uses the same key pair that the sign
        // helpers in PushFaultsTest are given.
        registerServer = new PushRegisterServer(xmpp, "YOUR_API_KEY", "YOUR_SECRET_KEY");
        // Listens with TLS on 443, using the key store and password from Tls.
        registerServer.start(443, Tls.KEY_STORE, Tls.PASSWORD);
    }

    @Before
    public void forgetManager() throws Exception {
        // The manager is a singleton that keeps the Context of the test that made it.
        Field instance = LetvPushManager.class.getDeclaredField("letvPushManager");
        // Clearing the static field makes the next getInstance build a new manager bound to this
        // test's Application. The two @Before methods touch separate state, so the order JUnit
        // runs them in does not matter.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Runs even when a test fails, so the ports are free again for the next test's start.
     */
    @After
    public void stopServers() throws Exception {
        registerServer.stop();
        xmpp.stop();
    }

    @Test
    public void registerReceiveAndUnregister() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The real LetvCloudPushService is created in-process, and its onBind binder is what the
        // manager reaches when it binds.
        LetvCloudPushService service = Robolectric.buildService(LetvCloudPushService.class).create().get();
        bind(app, service.onBind(null));

        LetvPushManager push = LetvPushManager.getInstance(app);
        // register blocks, so it goes through call. The token it returns is the key of the XMPP
        // session awaited here for up to 20 s.
        String token = call(() -> push.register("sports"));
        assertTrue(xmpp.awaitSession(token, 20000));

        // push returns whether the message was taken. The same call made after unregistering is
        // expected to return false.
        assertTrue(xmpp.push(token, "", "sports", app.getPackageName(), "{\"type\":2,\"newsId\":7}"));
        // The host's part: each RECEIVE_MESSAGE service start runs the app's service.
        idleUntil(() -> {
            // Each polling pass takes at most one started-service intent, and only those with
            // RECEIVE_MSG_ACTION are run through a freshly built ExamplePushService.
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && LetvPushConstants.RECEIVE_MSG_ACTION.equals(started.getAction())) {
                Robolectric.buildService(ExamplePushService.class, started).create().startCommand(0, 1);
            }
            // Returning null keeps idleUntil polling; "" ends it once two lines are collected.
            return ExamplePushService.received.size() < 2 ? null : "";
        });
        // The token line must come before the message line.
        assertEquals(List.of("token " + token, "A000000 sports {\"type\":2,\"newsId\":7}"),
                ExamplePushService.received);

        // getDeviceToken must report the same token that register returned.
        assertEquals(token, call(push::getDeviceToken));
        // unRegister returns nothing, so the lambda returns null to satisfy Callable.
        call(() -> {
            push.unRegister();
            return null;
        });
        assertFalse(xmpp.push(token, "", "sports", app.getPackageName(), "after unregister"));
    }

    @Test
    public void registerFailsWhenTheServiceIsGone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Every method throws DeadObjectException, as calls into a dead process's binder do.
        ILetvPushService gone = new ILetvPushService.Stub() {
            @Override public void onRegister(String pkg, List<String> ids, IServCallback cb) throws DeadObjectException { throw new DeadObjectException(); }
            @Override public void onUnRegister(String pkg, String id, IServCallback cb) throws DeadObjectException { throw new DeadObjectException(); }
            @Override public void onUnRegisterAll(String pkg, IServCallback cb) throws DeadObjectException { throw new DeadObjectException(); }
            @Override public void onGetDeviceToken(IServCallback cb) throws DeadObjectException { throw new DeadObjectException(); }
        };
        bind(app, gone.asBinder());

        LetvPushManager push = LetvPushManager.getInstance(app);
        // call rethrows the worker's exception here. fail throws an AssertionError, which this
        // RuntimeException catch does not swallow, so a register that returns normally still fails
        // the test.
        try {
            call(() -> push.register("sports"));
            fail("register returned");
        } catch (RuntimeException e) {
            assertEquals(LetvPushManager.ERROR_SERVICE_NOT_AVAILABLE, e.getMessage());
        }
    }

    @Test
    public void unregisteringOneBusinessKeepsTheAppInTheServicesList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The controller is kept so the service can be destroyed once the business is
        // unregistered.
        ServiceController<LetvCloudPushService> service = Robolectric.buildService(LetvCloudPushService.class).create();
        bind(app, service.get().onBind(null));
        LetvPushManager push = LetvPushManager.getInstance(app);
        String token = call(() -> push.register("sports"));
        call(() -> {
            push.unRegister("sports");
            return null;
        });
        assertFalse(xmpp.push(token, "", "sports", app.getPackageName(), "after unregister"));
        // The app list file is read only after destroy. Unregistering one business must leave the
        // app's package as the file's single entry.
        service.destroy();
        assertEquals(List.of(app.getPackageName()),
                CommonUtil.parseAppListXml(app, LetvCloudPushService.APP_LIST_FILE_NAME));
    }

    /** The host's part: binding the push service's action reaches the binder. */
    private static void bind(Application app, IBinder binder) {
        // The intent is limited to the app's own package; bindService with an equal intent is then
        // answered with the given binder.
        Intent action = new Intent(LetvPushManager.LETV_PUSH_SERVICE_ACTION).setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(action,
                new ComponentName(app, LetvCloudPushService.class), binder);
    }

    /** Runs a blocking push call off the main thread while the main looper runs. */
    static <T> T call(Callable<T> blocking) throws Exception {
        // Holds either the callable's value or the Exception it threw, handing it from the worker
        // thread to the test thread.
        AtomicReference<Object> result = new AtomicReference<Object>();
        Thread thread = new Thread(() -> {
            try {
                result.set(blocking.call());
            } catch (Exception e) {
                result.set(e);
            }
        });
        thread.start();
        // Once the thread has ended, its final write to result is visible here.
        idleUntil(() -> thread.isAlive() ? null : "");
        // An Exception from the call is rethrown unchanged. A callable that returned an Exception
        // object as its value would be thrown the same way.
        if (result.get() instanceof Exception) {
            throw (Exception) result.get();
        }
        @SuppressWarnings("unchecked")
        T value = (T) result.get();
        return value;
    }

    /** Runs the main looper until the condition gives a value, for at most 30 s. */
    static <T> T idleUntil(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        T value;
        // The condition is checked before the first idle, so a condition that already holds
        // returns without running the looper.
        while ((value = condition.call()) == null) {
            // The deadline is checked only after a null result, so a condition that is met at the
            // last pass still returns its value.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return value;
    }
}
