/*
 * Routes a parsed response entity to exactly one ResponseHandler callback. A non-null status means
 * failure and is passed to onFailure; otherwise the entity's object goes to onSuccess.
 */
package com.ralreren.component.sportsservice.resource;

import android.support.annotation.NonNull;

import com.ralreren.component.sportsservice.util.Validate;

class ResponseJudge<T> {
	private AppDataEntity<T> appDataEntity;

	public ResponseJudge(AppDataEntity<T> appDataEntity) {
		this.appDataEntity = appDataEntity;
	}

	private boolean isFailed() {
		return appDataEntity.status() != null;
	}

	public void processWith(@NonNull ResponseHandler<T> callback) {
		Validate.notNull(callback, "ResponseJudge##processWith");
		if (!isFailed()) {
			callback.onSuccess(appDataEntity.object());
		} else {
			callback.onFailure(appDataEntity.status());
		}
	}
}
