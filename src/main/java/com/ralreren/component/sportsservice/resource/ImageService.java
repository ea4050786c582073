/*
 * Loads images into views as described by an ImageSpec.
 */
package com.ralreren.component.sportsservice.resource;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ralreren.component.sportsservice.param.ImageSpec;

/**
 * The image service.
 */
public interface ImageService {

    /**
     * The callback receives the loaded Bitmap.
     */
    void loadImage(ImageView imageView, ImageSpec imageSpec, ResourceLoadingCallback<Bitmap> callback);

    void loadImage(ImageView imageView, ImageSpec imageSpec);
}
