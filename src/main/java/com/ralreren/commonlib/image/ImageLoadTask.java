/*
 * Describes one image to fetch and derives its cache path from the URL, so ImageManager can
 * download into the same file it later decodes from.
 */
package com.ralreren.commonlib.image;

import com.ralreren.commonlib.util.FileUtil;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One image to load: its URL, the caller's tag and listener. The image is cached in a file named
 * after the MD5 of the URL.
 */
public class ImageLoadTask {

    public String imageUrl;
    public Object tag;
    public ImageManager.ImageLoadListener listener;

    public ImageLoadTask() {
    }

    /** Absolute path of the cached file for imageUrl; the same URL always gives the same path. */
    public String getFilePath() {
        String name;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(imageUrl.getBytes());
            // BigInteger drops leading zero bytes, so %032x pads the hex back to the full 32
            // digits.
            name = String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // This fallback name comes from hashCode, so different URLs can then share a file.
            name = String.valueOf(imageUrl.hashCode());
        }
        return FileUtil.getCacheFile("image", name).getAbsolutePath();
    }
}
