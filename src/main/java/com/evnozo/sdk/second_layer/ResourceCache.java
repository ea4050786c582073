/*
 * Keeps one process-wide cache of four button images stored under the app directory, and starts a
 * remote version check when the cache is first created. getInstance builds the single instance
 * from Config.appDir, loading each image file together with its MD5 hex digest, and then calls
 * checkVersion. Version and download responses go to separate handler objects that are given this
 * cache.
 */
package com.evnozo.sdk.second_layer;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.evnozo.sdk.second_layer.avdtype.CachedImage;
import com.evnozo.sdk.second_layer.avdtype.HexEncoder;
import com.loopj.android.http.AsyncHttpClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class ResourceCache {

	/**
	 * Maps a file name to its CachedImage; a missing or empty file is stored as a null value.
	 */
	Map images = new HashMap();
	private static ResourceCache instance;
	
	/**
	 * One client is shared by every request, so the timeout set in checkVersion also applies to
	 * all later downloads.
	 */
	static AsyncHttpClient httpClient = new AsyncHttpClient();
	
	String resDir;
	String baseUrl;
	
	private ResourceCache(String appDir) {
		resDir = appDir + "/avd/res/";
		File f = new File(resDir);
		// Ensures the directory exists before the images are read from it.
		f.mkdirs();
		images.put("back_over.png", loadImage("back_over.png"));
		images.put("back.png", loadImage("back.png"));
		images.put("close_over.png", loadImage("close_over.png"));
		images.put("close.png", loadImage("close.png"));
	}
	
	// Returns the cached file's MD5 with its drawable, or null if the file is missing or empty.
	private CachedImage loadImage(String key) {
		int file_len = 0;
		byte[] md5 = null;
		CachedImage img = null;
		
		try {
			File file = new File(resDir + key);
			file_len = (int)file.length();
			// file.length() returns 0 for a missing file, so a missing file and an empty file both
			// produce a null result.
			if(file_len > 0) {
				FileInputStream in = new FileInputStream(file);
				MessageDigest digester = MessageDigest.getInstance("MD5");
				// Hashes the file in 8 KB chunks, so it never has to be held in memory all at
				// once.
				byte[] bytes = new byte[8192];
				int byteCount;
				while((byteCount = in.read(bytes)) > 0) {
					digester.update(bytes, 0, byteCount);
				}
				md5 = digester.digest();
				in.close();
				String hex_string = HexEncoder.encode(md5);
				img = new CachedImage(hex_string, new BitmapDrawable(resDir + key));
			}
		} catch(IOException e) {
			e.printStackTrace();
		} catch(NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return img;
	}
	
	public static ResourceCache getInstance() {
		// Created lazily on the first call, and the version check runs once, right after
		// construction.
		if(instance == null) {
			instance = new ResourceCache(Config.appDir);
			instance.checkVersion();
		}
		return instance;
	}
	
	/**
	 * baseUrl must be set before this runs, because concatenating a null baseUrl gives a URL
	 * starting with the text null.
	 */
	final void downloadResource(final String name, final String md5) {
		ResourceDownloadHandler rdh = new ResourceDownloadHandler(this, name, md5);
		httpClient.get(baseUrl + name, rdh);
	}
	
	public void checkVersion() {
	    // Sets a 5000 ms timeout on the shared client before sending the request.
	    httpClient.setTimeout(5000);
	    VersionCheckHandler vch = new VersionCheckHandler(this);
	    httpClient.get("http://www.sdk-vendor.example/aves/appsource/checkver.php?vendor=partner", vch);
	}
	
	public Drawable getDrawable(String key) {
		// Returns null both for unknown keys and for images whose file was missing when the cache
		// was built.
		CachedImage img = (CachedImage)images.get(key);
		if(img != null) {
			return img.drawable;
		}else{
			return null;
		}
		
	}
	
}
