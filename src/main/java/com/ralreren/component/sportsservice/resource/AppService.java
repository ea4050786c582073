/*
 * Declares the asynchronous calls for app-level data: update checks, configuration, menus, season
 * tickets, extensions and device registration. Each call takes a Context and returns its result
 * through a callback instead of a return value.
 */
package com.ralreren.component.sportsservice.resource;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ralreren.component.sportsservice.model.AppConfiguration;
import com.ralreren.component.sportsservice.model.AppMenuItem;
import com.ralreren.component.sportsservice.model.DeviceInfo;
import com.ralreren.component.sportsservice.model.ManagedExtension;
import com.ralreren.component.sportsservice.model.UpdateInfo;
import com.ralreren.component.sportsservice.model.UpdateInfoWatchBall;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The application service.
 */
public interface AppService {

    /**
     * Results are delivered through a ResponseHandler, unlike the ResourceLoadingCallback used by
     * the loading methods below.
     */
    public void getUpdateInfo(@NonNull Context context, @NonNull String version,
                                @NonNull ResponseHandler<UpdateInfo> callback);

    /**
     * Takes no version argument, unlike getUpdateInfo, and also reports through a ResponseHandler.
     */
    public void getWatchBallUpdateInfo(@NonNull Context context,
                                @NonNull ResponseHandler<UpdateInfoWatchBall> callback);
    /**
     * Load app configuration.
     * @param callback The callback with resource loading failure result, which is null for successful case.
     */
    public void loadAppConfiguration(@NonNull Context context, @NonNull ResourceLoadingCallback<AppConfiguration> callback);


    /**
     * Load application menus, including home drawer, season menus etc,.
     * @param type The application menu type.
     * @param callback The callback with resource loading failure result, which is null for successful case.
     */
    public void loadAppMenuMetadata(@NonNull Context context, @NonNull AppMenuItem.AppMenuType type, @NonNull ResourceLoadingCallback<List<AppMenuItem>> callback);

    /**
     * 获取联赛门票
     */
    public void loadAppPremierLeagueSeasonTickets(@NonNull Context context, @NonNull String type, @NonNull ResourceLoadingCallback<Void> callback);


    /**
     * Load application extensions.
     * @param callback The callback with resource loading failure result, which is null for successful case.
     */
    public void loadAppExtensions(@NonNull Context context, @NonNull ResourceLoadingCallback<List<ManagedExtension>> callback);

    /**
     * Register mobile device with app information.
     * @param callback The callback with resource loading failure result, which is null for successful case.
     */
    public void registerMobileDevice(@NonNull Context context, @NonNull DeviceInfo deviceInfo, @NonNull ResourceLoadingCallback<LinkedHashMap> callback);
}
