/*
 * Turns one ad's playback lifecycle into tracking reports: lifecycle callbacks each build a
 * TrackingDataModel for the matching TrackingType and hand it to a SendTrackingThread, while
 * onAdPlayStart also starts a once-per-second TimerTask that polls the player's ad position and
 * fires the VAST progress events as their times arrive. The polling task, the player delegate and
 * flagCount are shared between the callback thread and the Timer thread; onAdPlayComplete,
 * onAdLoadError and onAdStoped cancel the task and drop the delegate. Data flows from the
 * CommonAdItem's VAST AdData and client info into an AdTrackingService that builds and sends the
 * event URLs.
 */
package com.letv.adlib.managers.status.ad;

import com.letv.adlib.managers.debugger.ARKDebugManager;
import com.letv.adlib.model.ad.TrackingDataModel;
import com.letv.adlib.model.ad.common.CommonAdItem;
import com.letv.adlib.model.ad.types.ProcessEventTrackingType;
import com.letv.adlib.model.ad.types.TrackingType;
import com.letv.adlib.model.ad.types.UserLogErrorType;
import com.letv.adlib.model.ad.vast.AdData;
import com.letv.adlib.model.ad.vast.Tracking;
import com.letv.adlib.model.services.AdTrackingService;
import com.letv.adlib.model.video.BaseClientInfo;
import com.letv.adlib.tasks.SendTrackingThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every received ad is associated with an 'AdStatusManager' object that is
 * responsible for reporting the ad's status to the server.
 */
public class AdStatusManager implements IAdStatusManager {
	private AdData _adInfo;

	private String _cuePointType;
	private BaseClientInfo _clientInfo;
	private AdTrackingService adTrackingService;

	private IPlayerStatusDelegate iAdPlayerService;
	private TimerTask timeTask;
	/**
	 * Ticks run so far by the polling task; volatile because the Timer thread writes it.
	 */
	private volatile int flagCount = 0;
	private CommonAdItem commonAdItem;

	/**
	 * One Timer per manager, whose thread runs the polling task scheduled in onAdPlayStart.
	 */
	private Timer timer = new Timer();

	public AdStatusManager() {

	}

	/**
	 * Copies the item's index into the ad data as its sequence; the two-argument constructor below
	 * skips this and takes client info from the caller instead.
	 */
	public AdStatusManager(CommonAdItem ad) {
		this.commonAdItem = ad;
		this._adInfo = ad.extraInfo.vastAdData;
		this._adInfo.sequence = ad.index;
		this._cuePointType = _adInfo.cuepoint_type;
		this._clientInfo = ad.extraInfo.clientInfo;
		this.adTrackingService = new AdTrackingService(this._adInfo,
				_clientInfo);
	}

	public AdStatusManager(CommonAdItem ad, BaseClientInfo clientInfo) {
		this.commonAdItem = ad;
		this._adInfo = ad.extraInfo.vastAdData;
		this._cuePointType = _adInfo.cuepoint_type;
		this._clientInfo = clientInfo;
		this.adTrackingService = new AdTrackingService(this._adInfo, clientInfo);
	}

	/**
	 * Leaves the ad data and tracking service null, so onAdPlayStart schedules no polling and its
	 * reports go out with null ad data.
	 */
	public AdStatusManager(BaseClientInfo clientInfo, String cuePointType) {
		this._cuePointType = cuePointType;
		this._clientInfo = clientInfo;
	}

	/**
	 * Collects the first creative's progress-type events (start, quartiles, midpoint, progress,
	 * complete), reading the Linear block when present and the NonLinearAds block otherwise, and
	 * tags each with its enum value; all other events are dropped.
	 */
	private ArrayList<Tracking> getEventTrackingTicks() {
		ArrayList<Tracking> trackingList = new ArrayList<Tracking>();
		if (_adInfo != null) {
			ArrayList<Tracking> trackings = null;
			if (_adInfo.InLine.Creatives.get(0).Linear != null)
				trackings = _adInfo.InLine.Creatives.get(0).Linear.TrackingEvents;
			else
				trackings = _adInfo.InLine.Creatives.get(0).NonLinearAds.TrackingEvents;

			if (trackings != null) {
				for (int i = 0; i < trackings.size(); i++) {

					Tracking t = trackings.get(i);

					if (t.event.equals(ProcessEventTrackingType.firstQuartile
							.name())
							|| t.event.equals(ProcessEventTrackingType.midpoint
									.name())
							|| t.event
									.equals(ProcessEventTrackingType.thirdQuartile
											.name()) || t.event.equals(ProcessEventTrackingType.progress.name()) || t.event.equals(ProcessEventTrackingType.start.name()) || t.event.equals(ProcessEventTrackingType.complete.name())) {
						t.eventTrackingType = ProcessEventTrackingType
								.valueOf(t.event);
						trackingList.add(t);
					}
				}
			}
		}
		return trackingList;
	}

	/**
	 * Decides whether one tracking event is due at curPos milliseconds, for linear creatives only.
	 * A positive offset is an absolute second mark; offset -1 (no offset) targets progressPercent
	 * times duration. Either matches within 1.5 s: curPos 10900 becomes curSeconds 10 by integer
	 * division, so offset 11 fires with a gap of 1. Position and fraction both zero with a real
	 * offset returns false.
	 */
	private boolean shouldSendEventTracking(int curPos,
			float progressPercent, int offset, int duration) {
		float curSeconds = 0;
		curSeconds = curPos / 1000;
		boolean result = false;
		if (_adInfo == null)
			return false;

		if (_adInfo.InLine.Creatives.get(0).Linear != null) {

			if (curPos == 0 && progressPercent == 0
					&& offset != -1) {
				result = false;
			} else if (offset > 0) {
				if(Math.abs( curSeconds - offset) <= 1.5){
					result = true;
				}
			}else if(offset < 0){
				if(Math.abs( curSeconds - (progressPercent * duration)) <= 1.5){
					result = true;
				}
			}
		}

		return result;
	}

	@Override
	public void onAdPlayStart() {
		// start to tiggering advertisement process-event tracking
		ARKDebugManager.showArkDebugInfo("广告开始展现、播放，发送曝光监测");
		if (_clientInfo == null) {
			ARKDebugManager.showArkDebugInfo("调用方法不正确，onAdPlayStart");
		} else {
			iAdPlayerService = _clientInfo.playerStatusDelegate;
			final ArrayList<Tracking> trackings = getEventTrackingTicks();
			if (iAdPlayerService != null && trackings.size() > 0) {
				timeTask = new TimerTask() {
					@Override
					public void run() {
						try {
							// Counts ticks; past 60 the task is cancelled, but this tick's checks
							// still run to the end.
							flagCount++;

							// stop polling after 60 ticks or once every tracking has been sent
							if (flagCount > 60 || trackings.size() == 0) {
								try {
									timeTask.cancel();
								} catch (Exception e) {
									ARKDebugManager.showArkErrorInfo("取消定时器异常，可以忽略",e);
								}
							}
							
							int curPos = iAdPlayerService.getAdCurrentTime();
							// Duration is parsed as whole seconds and later compared against
							// curPos in milliseconds.
							int duration = Integer.parseInt(_adInfo.InLine.Creatives.get(0).Linear.Duration);
							for (int i = 0; i < trackings.size(); i++) {
								// 取到每一个去查，是否发送过了
								Tracking t = trackings.get(i);
								ProcessEventTrackingType event = t.eventTrackingType;

								// A missing offset becomes -1, which routes the check to the
								// percentage branch.
								int offset = Integer.parseInt(t.offset == null ? "-1"
										: t.offset);

								// The event type's value() is passed in as the progress fraction
								// of the duration.
								boolean send = shouldSendEventTracking(curPos, event.value(), offset, duration);

								if (send) {
									String sendUrlString = adTrackingService.getSendUrlString(t.url,String.valueOf(TrackingType.EventTracking.value()));
									adTrackingService.sendTracking(
											sendUrlString,
											TrackingType.EventTracking.name());
									ARKDebugManager.showArkDebugInfo("Ad Status", "进度："+ event + ",时间" + curPos + ",Offset:" + offset);
									// Sent events leave the list, and i steps back so the element
									// shifted into slot i is not skipped.
									trackings.remove(i);
									i--;

									if (trackings.size() == 0
											) {
										break;
									}
								}
							}

							// Within 1.5 s of the end, any event not yet sent is sent at once and
							// polling stops; for example duration 15 and curPos 13600 give 1400,
							// which is at most 1500.
							if (duration * 1000 - curPos <= 1500
									&& trackings.size() > 0) {
								ARKDebugManager.showArkDebugInfo("Ad Status 已经结束了，还有"
										+ trackings.size() + "个没有发送，toatl:"
										+ duration + ",cur:" + curPos);
								for (int i = 0; i < trackings.size(); i++) {
									String sendUrlString = adTrackingService
											.getSendUrlString(trackings.get(i).url,
													String.valueOf(TrackingType.EventTracking.value()));
									adTrackingService.sendTracking(
											sendUrlString,
											TrackingType.EventTracking.name());
								}
								
								if(timeTask != null){
									timeTask.cancel();
								}
							}
						} catch (Exception ex) {
							// Any failure in a tick cancels polling and drops the player delegate
							// so no later tick queries it.
							ARKDebugManager.showArkErrorInfo("发送曝光监测出错", ex);
							if (timeTask != null) {
								try {
									timeTask.cancel();
								} catch (Exception e) {
									ARKDebugManager.showArkErrorInfo("取消定时器异常，可以忽略",ex);
								}
								iAdPlayerService = null;
							}
						}
					}
				};

				// The first tick runs immediately, then one per second on the Timer thread.
				timer.schedule(timeTask, 0, 1000);
			}

			// start sending ad impression
			ARKDebugManager.showArkDebugInfo("Ad Status", "Ad Start");
			TrackingDataModel tdm = new TrackingDataModel(
					TrackingType.Impression, UserLogErrorType.NO_ERROR,
					_cuePointType);
			// The impression report goes out whether or not polling was scheduled.
			new SendTrackingThread(this._adInfo, _clientInfo).execute(tdm);
		}
	}

	@Override
	public void onAdPlayComplete() {
		// START - 播放一个广告监测完毕
		ARKDebugManager.showArkDebugInfo("Ad Status", "Ad End");
		TrackingDataModel tdm = new TrackingDataModel(TrackingType.Compalete,
				UserLogErrorType.NO_ERROR, _cuePointType);
		new SendTrackingThread(this._adInfo, _clientInfo).execute(tdm);
		// Stops the progress polling and releases the player delegate after the completion report
		// is queued.
		if (timeTask != null) {
			try {
				timeTask.cancel();
			} catch (Exception e) {
				ARKDebugManager.showArkErrorInfo("取消定时器异常，可以忽略",e);
			}
			iAdPlayerService = null;
		}
		// END - 播放一个广告监测完毕
	}

	@Override
	public void onAdLoadComplete(int utime) {
		// START - 加载完成获取到的数据
		if (_adInfo == null) {
			ARKDebugManager.showArkDebugInfo("调用方法不正确，onAdLoadComplete");
		} else {
			// Records the load time as the ad's downTime; without ad data the call is only logged.
			_adInfo.vastInfo.downTime = utime;
			ARKDebugManager.showArkDebugInfo("Ad Status", "Ad Load Complete. utime is "+ utime);
		}
		// END - 加载完成获取到的数据
	}

	@Override
	public void onAdPaused() {
		ARKDebugManager.showArkDebugInfo("Ad Status", "Ad Paused");
	}

	@Override
	public void onAdResumed() {
		ARKDebugManager.showArkDebugInfo("Ad Status", "Ad Resumed");
	}

	@Override
	public void onAdLoadError() {
		// START - 加载一个广告时，发生的错误
		TrackingDataModel tdm = new TrackingDataModel(
				TrackingType.DownloadError, UserLogErrorType.HAS_ERROR,
				_cuePointType);
		new SendTrackingThread(_adInfo, this._clientInfo).execute(tdm);
		// END - 加载一个广告时，发生的错误
		
		if (timeTask != null) {
			try {
				timeTask.cancel();
			} catch (Exception e) {
				ARKDebugManager.showArkErrorInfo("取消定时器异常，可以忽略",e);
			}
			iAdPlayerService = null;
		}

		ARKDebugManager.showArkDebugInfo("Ad Status", "Ad Load Error");
	}

	@Override
	public void onAdLoadError(List<CommonAdItem> list) {
		// Reports a download error for each item using that item's own ad data, client info and
		// combined error code rather than this manager's fields, then clears that client's player
		// delegate.
		if (list != null && list.size() > 0) {
			for (CommonAdItem commonAdItem : list) {
				AdData advertise = commonAdItem.extraInfo.vastAdData;
				BaseClientInfo clientInfo = commonAdItem.extraInfo.clientInfo;
				String cuePointType = advertise.cuepoint_type;
				TrackingDataModel tdm = new TrackingDataModel(
						TrackingType.DownloadError, UserLogErrorType.HAS_ERROR,
						cuePointType, commonAdItem.combineErrorCode);
				new SendTrackingThread(advertise, clientInfo).execute(tdm);
				clientInfo.playerStatusDelegate = null;
			}
		}
	}

	@Override
	public void onAdClosed() {
		// START - 广告被关闭
		ARKDebugManager.showArkDebugInfo("Ad Status", "Ad Closed");
		// END - 广告被关闭
	}

	@Override
	public void onAdClicked() {
		// START - 广告被点击
		TrackingDataModel tdm = new TrackingDataModel(
				TrackingType.ClickTracking, UserLogErrorType.NO_ERROR,
				_cuePointType);
		new SendTrackingThread(_adInfo, this._clientInfo).execute(tdm);
		ARKDebugManager.showArkDebugInfo("Ad Status", "Ad Click");
		// END - 广告被点击

	}

	@Override
	@Deprecated
	public void onVideoPaused() {
	}

	@Override
	@Deprecated
	public void onVideoResumed() {
	}

	@Override
	public void onAdStoped() {
		if (timeTask != null) {
			try {
				timeTask.cancel();
			} catch (Exception e) {
				ARKDebugManager.showArkErrorInfo("取消定时器异常，可以忽略",e);
			}
			iAdPlayerService = null;
		}
		ARKDebugManager.showArkDebugInfo("Ad Status", "Ad Stoped");
	}

	/**
	 * Reports the ACComplate tracking type with the caller-supplied error type rather than a fixed
	 * one.
	 */
	@Override
	public void OnAcComplate(UserLogErrorType errorType) {
		ARKDebugManager.showArkDebugInfo("Ad Status", "Ac Complate");
		TrackingDataModel tdm = new TrackingDataModel(
				TrackingType.ACComplate, errorType,
				_cuePointType);
		new SendTrackingThread(_adInfo, _clientInfo).execute(tdm);

	}

	/**
	 * Builds a fresh AdTrackingService from the current ad data and client info to turn the item's
	 * click-through into the final URL.
	 */
	public String getClickUrl() {
		return new AdTrackingService(_adInfo, _clientInfo)
				.getClickThroughUrlString(commonAdItem.clickThrough);
	}
}
