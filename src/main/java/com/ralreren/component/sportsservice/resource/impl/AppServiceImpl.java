/*
 * Implements the app-level service by calling SportsApiWrapper and adapting its ResponseHandler
 * results to the caller's callback, with onSuccess mapped to onResource. The update-info methods
 * instead forward to a ResponseHandler given by the caller. Menu loading adds a local step: it
 * first delivers menus stored in AppMenuRepository, then fetches from the network and saves a
 * non-null result before reporting it.
 */
package com.ralreren.component.sportsservice.resource.impl;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ralreren.component.sportsservice.model.AppConfiguration;
import com.ralreren.component.sportsservice.model.AppMenuItem;
import com.ralreren.component.sportsservice.model.DeviceInfo;
import com.ralreren.component.sportsservice.model.ManagedExtension;
import com.ralreren.component.sportsservice.model.UpdateInfo;
import com.ralreren.component.sportsservice.model.UpdateInfoWatchBall;
import com.ralreren.component.sportsservice.persistent.repository.AppMenuRepository;
import com.ralreren.component.sportsservice.resource.AppService;
import com.ralreren.component.sportsservice.resource.ResourceLoadingCallback;
import com.ralreren.component.sportsservice.resource.ResourceLoadingFailure;
import com.ralreren.component.sportsservice.resource.ResponseHandler;
import com.ralreren.component.sportsservice.resource.SportsApiWrapper;

import java.util.LinkedHashMap;
import java.util.List;

public class AppServiceImpl implements AppService {
	boolean offlineEnabled;

	public AppServiceImpl(boolean offlineEnabled) {
		this.offlineEnabled = offlineEnabled;
	}

	@Override
	public void registerMobileDevice(Context context, DeviceInfo info, ResourceLoadingCallback<LinkedHashMap> listener) {
	}


	@Override
	public void loadAppExtensions(@NonNull Context context, @NonNull final ResourceLoadingCallback<List<ManagedExtension>> callback) {
		SportsApiWrapper.getInstance().loadManagedExtensions(context, new ResponseHandler<List<ManagedExtension>>() {
			@Override
			public void onSuccess(List<ManagedExtension> responseObject) {
				callback.onResource(responseObject);
			}

			@Override
			public void onFailure(ResourceLoadingFailure failure) {
				callback.onFailure(failure);
			}
		});
	}

	@Override
	public void loadAppConfiguration(Context context, final ResourceLoadingCallback<AppConfiguration> callback) {
		SportsApiWrapper.getInstance().loadAppConfigurations(context, new ResponseHandler<AppConfiguration>() {
			@Override
			public void onSuccess(AppConfiguration responseObject) {
				callback.onResource(responseObject);
			}

			@Override
			public void onFailure(ResourceLoadingFailure failure) {
				callback.onFailure(failure);
			}
		});
	}

	@Override
	public void loadAppMenuMetadata(Context context, AppMenuItem.AppMenuType type, final ResourceLoadingCallback<List<AppMenuItem>> callback) {
		// The stored menus are delivered synchronously, before the network request starts, so
		// callers see onCachedResource before onResource or onFailure. Any exception from the
		// repository is printed and swallowed so that the network load still runs.
		try {
			AppMenuRepository repository = new AppMenuRepository(context);
			List<AppMenuItem> existingMenus = repository.loadLocalAppMenuMetadata(type);
			if (callback != null) {
				callback.onCachedResource(existingMenus);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		SportsApiWrapper.getInstance().loadAppMenus(context, type, new ResponseHandler<List<AppMenuItem>>() {
			@Override
			public void onSuccess(List<AppMenuItem> responseObject) {
				// Only a non-null list is saved, so a null result keeps the previously stored
				// menus. The null is still passed to onResource.
				if (responseObject != null) {
					new AppMenuRepository(context).saveAppMenus(responseObject, type);
				}
				callback.onResource(responseObject);
			}

			@Override
			public void onFailure(ResourceLoadingFailure failure) {
				callback.onFailure(failure);
			}
		});
	}

    @Override
    public void loadAppPremierLeagueSeasonTickets(@NonNull Context context, @NonNull String userID, @NonNull final ResourceLoadingCallback<Void> callback) {
        // Same forwarding pattern with a Void result, so onResource receives whatever the wrapper
        // passes, typically null.
        SportsApiWrapper.getInstance().loadPLSeasonTickets(context, userID, new ResponseHandler<Void>() {
            @Override
            public void onSuccess(Void responseObject) {
                callback.onResource(responseObject);
            }

            @Override
            public void onFailure(ResourceLoadingFailure failure) {
                callback.onFailure(failure);
            }
        });
    }

    @Override
    public void getUpdateInfo(@NonNull Context context, @NonNull String versionName, @NonNull ResponseHandler<UpdateInfo> callback) {
        // The caller's ResponseHandler is wrapped rather than passed straight through; each
        // wrapper method forwards unchanged.
        SportsApiWrapper.getInstance().getUpdateInfo(context,versionName,new ResponseHandler<UpdateInfo>() {
            @Override
            public void onSuccess(UpdateInfo responseObject) {
                callback.onSuccess(responseObject);
            }

            @Override
            public void onFailure(ResourceLoadingFailure failure) {
                callback.onFailure(failure);
            }
        });
    }

	@Override
	public void getWatchBallUpdateInfo(@NonNull Context context, @NonNull ResponseHandler<UpdateInfoWatchBall> callback) {
		SportsApiWrapper.getInstance().getWatchBallUpdateInfo(context, new ResponseHandler<UpdateInfoWatchBall>() {
			@Override
			public void onSuccess(UpdateInfoWatchBall responseObject) {
				callback.onSuccess(responseObject);
			}

			@Override
			public void onFailure(ResourceLoadingFailure failure) {
				callback.onFailure(failure);
			}
		});
	}
}
