/*
 * Tests ImageManager.asyncLoad against a local HttpServer. The server serves a 40×20 blue PNG at
 * /banner.png and a 404 with no body for any other path. load blocks on a latch until either
 * listener callback fires. It returns the outcome together with the task, so a test can check the
 * cache file at task.getFilePath(). Singletons are reset before each test and the server is
 * stopped after it.
 */
package com.ralreren.commonlib.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.ralreren.commonlib.app.BaseApplication;
import com.ralreren.commonlib.network.RequestRunnerTest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageManagerTest {

    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Resets the shared singletons before each test, so state from an earlier test does not
        // carry over.
        RequestRunnerTest.resetSingletons();
        Bitmap image = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] data = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                boolean found = exchange.getRequestURI().getPath().equals("/banner.png");
                // A length of −1 sends no body, which the 404 needs. 200 is sent with the exact
                // PNG length.
                exchange.sendResponseHeaders(found ? 200 : 404, found ? data.length : -1);
                OutputStream out = exchange.getResponseBody();
                if (found) {
                    out.write(data);
                }
                // Closing the body ends the exchange in both branches.
                out.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static Object[] load(String url) throws InterruptedException {
        // A one-element array lets the anonymous listener store its outcome: either the Bitmap or
        // the string "error".
        final Object[] result = new Object[1];
        final CountDownLatch done = new CountDownLatch(1);
        ImageLoadTask task = new ImageLoadTask();
        task.imageUrl = url;
        task.listener = new ImageManager.ImageLoadListener() {
            @Override
            public void onSuccess(Bitmap bitmap, ImageLoadTask loaded) {
                result[0] = bitmap;
                done.countDown();
            }

            @Override
            public void onError() {
                result[0] = "error";
                done.countDown();
            }
        };
        ImageManager.getInstance().asyncLoad(task);
        // Fails the test if neither callback arrives within 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return new Object[]{result[0], task};
    }

    @Test
    public void downloadsCachesAndDecodesAnImage() throws Exception {
        Object[] loaded = load(base + "/banner.png");
        Bitmap bitmap = (Bitmap) loaded[0];
        assertEquals(40, bitmap.getWidth());
        // A blue pixel at (5, 5) shows the served bytes were decoded, not just received.
        assertEquals(Color.BLUE, bitmap.getPixel(5, 5));
        ImageLoadTask task = (ImageLoadTask) loaded[1];
        assertTrue(new File(task.getFilePath()).isFile());
        // The same task can be reloaded from the file cache.
        assertNotNull(ImageManager.getInstance().loadFromFile(task));
    }

    @Test
    public void aMissingImageReportsAnErrorAndCachesNothing() throws Exception {
        Object[] loaded = load(base + "/missing.png");
        assertEquals("error", loaded[0]);
        // A 404 leaves no cache file behind.
        assertFalse(new File(((ImageLoadTask) loaded[1]).getFilePath()).exists());
    }
}
