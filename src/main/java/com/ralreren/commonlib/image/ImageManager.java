/*
 * Fetches images on a shared two-thread pool. asyncLoad downloads a URL into the cache path from
 * ImageLoadTask and then decodes that file with loadFromFile. loadFromFile is public, so it also
 * works on its own as a cache lookup. getInstance creates one process-wide instance on first use.
 */
package com.ralreren.commonlib.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralreren.commonlib.network.Request;
import com.ralreren.commonlib.network.RequestRunner;
import com.ralreren.commonlib.network.Response;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images into their cache files (ImageLoadTask.getFilePath) through RequestRunner and
 * decodes them. Listeners are called on the loading thread.
 */
public class ImageManager {

    public interface ImageLoadListener {
        void onSuccess(Bitmap bitmap, ImageLoadTask task);

        void onError();
    }

    private static ImageManager sInstance;
    /**
     * With two workers, at most two downloads run at once and further tasks wait in the queue.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);

    public static synchronized ImageManager getInstance() {
        if (sInstance == null) {
            sInstance = new ImageManager();
        }
        return sInstance;
    }

    /** The cached image decoded, or null when it isn't cached or doesn't decode. */
    public Bitmap loadFromFile(ImageLoadTask task) {
        String path = task.getFilePath();
        // The isFile check returns null for a missing cache entry without asking BitmapFactory to
        // decode it.
        return new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
    }

    /** Downloads imageUrl into the cache file, then reports the decoded image or the error. */
    public void asyncLoad(final ImageLoadTask task) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    Request request = new Request();
                    request.setUrl(task.imageUrl);
                    request.setPriority(Request.Priority.RESOURCE);
                    // The body is written straight to the cache file, so success is judged by
                    // decoding that file afterwards.
                    request.setResponseSavePath(task.getFilePath());
                    Response response = RequestRunner.getInstance().executeRequest(request);
                    if (response != null && response.isSuccessful()) {
                        bitmap = loadFromFile(task);
                    }
                } catch (RuntimeException e) {
                    bitmap = null;
                }
                if (task.listener != null) {
                    if (bitmap != null) {
                        task.listener.onSuccess(bitmap, task);
                    } else {
                        task.listener.onError();
                    }
                }
            }
        });
    }
}
