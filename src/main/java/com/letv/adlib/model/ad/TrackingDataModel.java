/*
 * Carries one report: its tracking type, its outcome, the cue point type as text and an optional
 * error code. The three-argument constructor chains to the full one and leaves errorCode null.
 */
package com.letv.adlib.model.ad;

import com.letv.adlib.model.ad.types.TrackingType;
import com.letv.adlib.model.ad.types.UserLogErrorType;

/**
 * What SendTrackingThread is to report.
 */
public class TrackingDataModel {
	public TrackingType trackingType;
	public UserLogErrorType errorType;
	public String cuePointType;
	public String errorCode;

	public TrackingDataModel(TrackingType trackingType, UserLogErrorType errorType, String cuePointType) {
		this(trackingType, errorType, cuePointType, null);
	}

	public TrackingDataModel(TrackingType trackingType, UserLogErrorType errorType, String cuePointType,
			String errorCode) {
		this.trackingType = trackingType;
		this.errorType = errorType;
		this.cuePointType = cuePointType;
		this.errorCode = errorCode;
	}
}
