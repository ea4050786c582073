/*
 * Checks for an app update with two chained asynchronous requests: first the general update info,
 * then the watch-ball update info, which is requested only when the first succeeds with a non-null
 * result. The update type from the first response decides the outcome once the second arrives. The
 * latest version shows a toast when showTip is set; Force and Remind open a dialog through
 * UpdateCallback when a download URL exists. Without a network the callback runs at once with no
 * data, and failures of either request produce no callback.
 */
package com.ralreren.commonlib.update;

import android.content.Context;
import android.widget.Toast;

import com.ralreren.commonlib.R;
import com.ralreren.commonlib.util.NetworkUtil;
import com.ralreren.commonlib.util.StringUtil;
import com.ralreren.component.sportsservice.model.UpdateInfo;
import com.ralreren.component.sportsservice.model.UpdateInfoWatchBall;
import com.ralreren.component.sportsservice.resource.ResourceLoadingFailure;
import com.ralreren.component.sportsservice.resource.ResponseHandler;
import com.ralreren.component.sportsservice.resource.SportsResource;

public class UpdateHelper {
    private static final String TAG = "UpdateHelper";
    public static final String APK_DOWNLOAD_ID = "apkDownloadId";

    public interface UpdateCallback {
        void showUpdateDialog(boolean isForce, UpdateInfo updateInfo, UpdateInfoWatchBall updateInfoWatchBall);
    }

    public static void checkUpdate(final Context context, final boolean showTip, final UpdateCallback callback) {
        // Without a network the callback gets no update data, and the requests below are skipped.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            if (null != callback) {
                callback.showUpdateDialog(false, null, null);
            }
            return;
        }
        // The version sent with the request is the fixed value 1.
        final String versionCode = String.valueOf(1);
        SportsResource.buildAppService().getUpdateInfo(context, versionCode, new ResponseHandler<UpdateInfo>() {
            @Override
            public void onSuccess(final UpdateInfo responseObject) {
                // A null response ends the check silently. The second request starts only here, so
                // its handler uses the type and url captured from this response.
                if (responseObject != null) {
                    final UpdateInfo.UpdateType type = responseObject.getUpdateType();
                    final String url = responseObject.getDownloadUrl();
                    SportsResource.buildAppService().getWatchBallUpdateInfo(context, new ResponseHandler<UpdateInfoWatchBall>() {
                        @Override
                        public void onSuccess(final UpdateInfoWatchBall updateInfoWatchBall) {
                            // Nothing happens unless the watch-ball info is non-null, even when
                            // the first response alone calls for a dialog.
                            if (null != updateInfoWatchBall) {
                                if (UpdateInfo.UpdateType.LatestVersion == type) {
                                    if (showTip) {
                                        // Uses the application context, so the toast does not hold
                                        // on to an Activity that may finish before the response
                                        // arrives.
                                        Toast.makeText(context.getApplicationContext(), R.string.newest_version,
                                                Toast.LENGTH_LONG).show();
                                    }
                                } else if (UpdateInfo.UpdateType.Force == type) {
                                    // Force and Remind differ only in the isForce flag. Both need
                                    // a non-empty download URL and a callback.
                                    if (!StringUtil.isEmpty(url) && null != callback) {
                                        callback.showUpdateDialog(true, responseObject, updateInfoWatchBall);
                                    }
                                } else if (UpdateInfo.UpdateType.Remind == type) {
                                    if (!StringUtil.isEmpty(url) && null != callback) {
                                        callback.showUpdateDialog(false, responseObject, updateInfoWatchBall);
                                    }
                                } else if (UpdateInfo.UpdateType.Silent == type) {
                                    if (StringUtil.isEmpty(url)) {
                                    }
                                } else if (UpdateInfo.UpdateType.Other == type) {
                                }
                            }
                        }

                        // Failures of either request are ignored, so the callback is not invoked
                        // in that case.
                        @Override
                        public void onFailure(ResourceLoadingFailure resourceLoadingFailure) {
                        }
                    });
                }
            }

            @Override
            public void onFailure(ResourceLoadingFailure resourceLoadingFailure) {
            }
        });
    }
}
