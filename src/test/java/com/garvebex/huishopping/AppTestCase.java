/*
 * Test classes run under Robolectric. The first class to run starts StubServer, and later classes
 * reuse the same static instance, so store changes made by one test are seen by the tests after
 * it. Async work is driven by idling the main looper: waitFor repeats idle until a condition
 * holds, while server replies from worker threads are posted to that looper. signIn reads the seed
 * user from the store at call time.
 */
package com.garvebex.huishopping;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.garvebex.huishopping.service.bean.user.UserinfoBean;
import com.garvebex.huishopping.stub.StubServer;
import com.garvebex.huishopping.support.utils.component.LoginUtil;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.BindException;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the stub server (started once per JVM, its store shared by every test),
 * waiting on the main looper for real server replies, and signing the seed user in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // port 80 may still be held by another run on this machine: wait for it up to 3 minutes
        for (int tries = 0; server == null; tries++) {
            try {
                server = StubServer.start();
            } catch (BindException e) {
                if (tries == 180) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
    }

    protected static StubServer server() {
        return server;
    }

    /** Runs everything due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until done holds (server replies arrive meanwhile); fails with what after 10 s. */
    protected static void waitFor(String what, BooleanSupplier done) {
        // The condition is checked before the deadline, so a condition that comes true on the last
        // pass still passes.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail(what);
            }
            try {
                // The short sleep gives worker threads time to post replies between passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Wrapped so that callers need not declare InterruptedException.
                throw new RuntimeException(e);
            }
        }
    }

    /** Signs the seed user u1001key in, with its values as the server holds them now. */
    protected static UserinfoBean signIn() {
        // The store's current record becomes the bean, so a test that changes this user sees the
        // change on its next signIn.
        UserinfoBean bean = JSON.toJavaObject(server.store.user("u1001key"), UserinfoBean.class);
        LoginUtil.loginAccount(bean);
        return bean;
    }
}
