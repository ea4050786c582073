/*
 * Carries a service's outcomes to its caller: a locally stored copy, the backend's answer, a
 * failure or a cancellation. It also exposes a Handler.
 */
package com.ralreren.component.sportsservice.resource;

import android.os.Handler;

/**
 * The services' callback: onCachedResource with what is stored locally, onResource with what the
 * backend answered.
 */
public interface ResourceLoadingCallback<T> {
    void onCachedResource(T resource);

    void onResource(T resource);

    void onFailure(ResourceLoadingFailure failure);

    void onCancel();

    Handler getHandler();
}
