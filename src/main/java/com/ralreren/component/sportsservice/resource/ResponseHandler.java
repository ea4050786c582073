/*
 * Receives one backend call's outcome; UserServiceImpl adapts it to a ResourceLoadingCallback.
 */
package com.ralreren.component.sportsservice.resource;

/**
 * Result of one backend call: the parsed payload, or the failure.
 */
public interface ResponseHandler<T> {
    void onSuccess(T responseObject);

    void onFailure(ResourceLoadingFailure failure);
}
