/*
 * Loads images from a URL into an ImageView with the Ion library, using the spec's placeholder
 * resource while loading and on error. One overload reports the outcome to a callback and sets the
 * view itself. The other lets Ion drive the view directly and reports nothing.
 */
package com.ralreren.component.sportsservice.resource.impl;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.ralreren.component.sportsservice.param.ImageSpec;
import com.ralreren.component.sportsservice.resource.ImageService;
import com.ralreren.component.sportsservice.resource.ResourceLoadingCallback;
import com.ralreren.component.sportsservice.resource.ResourceLoadingFailure;

public class ImageServiceImpl implements ImageService {
	@Override
	public void loadImage(@NonNull final ImageView imageView, @NonNull final ImageSpec imageSpec, @NonNull final ResourceLoadingCallback<Bitmap> callback) {
		// Shows the placeholder at once, before the asynchronous request begins.
		imageView.setImageResource(imageSpec.getPlaceholderResourceID());
		Ion.with(imageView.getContext())
		.load(imageSpec.getImageUrl())
		.withBitmap()
		.placeholder(imageSpec.getPlaceholderResourceID())
		.error(imageSpec.getPlaceholderResourceID())
		.asBitmap()
		.setCallback(new FutureCallback<Bitmap>() {
			@Override
			public void onCompleted(Exception e, Bitmap bitmap) {
				// On error the placeholder is restored and the exception is wrapped, which gives
				// code -3 in the client domain. On success the bitmap is set on the view before
				// the callback runs.
				if (e != null) {
					imageView.setImageResource(imageSpec.getPlaceholderResourceID());
					callback.onFailure(new ResourceLoadingFailure(e));
				} else {
					imageView.setImageBitmap(bitmap);
					callback.onResource(bitmap);
				}
			}
		});
	}

	@Override
	public void loadImage(@NonNull ImageView imageView, @NonNull ImageSpec imageSpec) {
		// Ion loads straight into the view with the same placeholder and error image, without a
		// callback.
		Ion.with(imageView)
		.placeholder(imageSpec.getPlaceholderResourceID())
		.error(imageSpec.getPlaceholderResourceID())
		.load(imageSpec.getImageUrl());
	}
}
