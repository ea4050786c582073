/*
 * Static helpers for the ad request flow. They read a query parameter from a URL, join a base URL
 * with a parameter string, and build a tracking URL from a tracking request. They also classify an
 * ad zone from a SimpleAdReqParams as a cue point type, policy type, version string or in-player
 * flag. The methods keep no state; prepareTrackingUrl relies on connectURLAndParams, and
 * ConfigurationUtil uses isInPlayerAd when building lookup keys.
 */
package com.letv.adlib.model.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.letv.adlib.apps.types.LetvAppsType;
import com.letv.adlib.managers.debugger.ARKDebugManager;
import com.letv.adlib.model.ad.types.CuePointType;
import com.letv.adlib.model.ad.types.LetvVideoAdZoneType;
import com.letv.adlib.model.ad.types.PolicyType;
import com.letv.adlib.model.ad.types.TVAdZoneType;
import com.letv.adlib.model.request.AdReqParam;
import com.letv.adlib.model.request.SimpleAdReqParams;
import com.letv.adlib.model.request.TrackingReqArkInfo;
import com.letv.adlib.model.request.TrackingReqParam;
import com.letv.adlib.model.video.CommonClientInfo;
import com.letv.adlib.model.video.MobileAppClientInfo;

/**
 * 广告系统
 */
public class AdReqUrlUtil {


    /**
     * Returns the named query parameter as Uri decodes it, or null when the URL lacks it; any
     * exception while reading it is logged and also yields null.
     */
    public static String getQuery(String url, String query) {
        try {
            Uri uri = Uri.parse(url);
            return uri.getQueryParameter(query);
        } catch (Exception e) {
            ARKDebugManager.showArkErrorInfo("获取地址出错", e);
        }
        return null;
    }

    /**
     * 根据参数生成URL
     */
    public static String generateReqUrl(AdReqParam param) {
        // The request URL is whatever the parameter object's toString builds; the placeholder step
        // below returns it unchanged.
        String templatedUrl = param.toString();
        templatedUrl = replaceParamPlaceHolder(templatedUrl);
        return templatedUrl;
    }

    /**
     * 原样返回URL，不做替换
     */
    @Deprecated
    private static String replaceParamPlaceHolder(String originalUrl) {
        return originalUrl;
    }

    /**
     * 将参数和URL进行连接
     *
     * @param requestUrl 主URL字符串
     * @param params     URL参数字符串,例key1=value1&key2=value2
     * @return 连接后的URL
     */
    public static String connectURLAndParams(String requestUrl, String params) {
        // Three cases: with no '?', one is added before the params; with a '?' before the end, '&'
        // comes first; with a trailing '?', the params follow directly. With params x=1, "h/p"
        // becomes "h/p?x=1", "h/p?k=v" becomes "h/p?k=v&x=1" and "h/p?" becomes "h/p?x=1".
        String requestUrlInternal = requestUrl;
        final int length = requestUrl.length() - 1;
        int index = requestUrl.indexOf("?");
        if (index == -1) {
            requestUrlInternal = new StringBuilder(requestUrlInternal).append("?")
                    .toString();
        }
        // index still refers to the original URL, so a '?' just added (index -1) also takes the
        // else branch.
        if (index != -1 && index != length) {
            requestUrlInternal = new StringBuilder(requestUrlInternal).append("&")
                    .append(params).toString();
        } else {
            requestUrlInternal = new StringBuilder(requestUrlInternal).append(params)
                    .toString();
        }
        return requestUrlInternal;
    }

    /**
     * 处理统计分析参数
     *
     * @param trackingReqParam 统计分析参数
     * @return 统计跟踪URL
     */
    public static String prepareTrackingUrl(final TrackingReqParam trackingReqParam) {
        // Parameters are appended only when arkInfo is present; otherwise the tracking URL is
        // returned as given.
        TrackingReqArkInfo trackingArkInfo = trackingReqParam.arkInfo;
        String trackingUrl = trackingReqParam.trackingURL;
        String trackingParam = null;
        if (trackingArkInfo != null) {
            int length = 0;
            // cuid is forced to exactly 32 characters and written back into the caller's arkInfo
            // object. Empty or null becomes 32 zeros, longer values keep their first 32
            // characters, and shorter ones are right-padded with zeros, so "abc" becomes "abc"
            // followed by 29 zeros.
            final String defaultCuid = "00000000000000000000000000000000";
            if (TextUtils.isEmpty(trackingArkInfo.cuid)) {
                trackingArkInfo.cuid = defaultCuid;
            } else {
                length = trackingArkInfo.cuid.length();
                if (length > 32) {
                    trackingArkInfo.cuid = trackingArkInfo.cuid.substring(0, 32);
                } else {
                    trackingArkInfo.cuid = new StringBuilder(trackingArkInfo.cuid).append(
                            defaultCuid.substring(0, 32 - length)).toString();
                }
            }
            // Values are joined as they are, in the fixed order rt, oid, im, cuid, t, data, s.
            trackingParam = "rt=" + trackingArkInfo.rt + "&oid=" + trackingArkInfo.oid
                    + "&im=" + trackingArkInfo.im + "&cuid=" + trackingArkInfo.cuid
                    + "&t=" + trackingArkInfo.t + "&data=" + trackingArkInfo.data
                    + "&s=" + trackingArkInfo.s;
            trackingUrl = AdReqUrlUtil.connectURLAndParams(trackingUrl, trackingParam);
        }
        return trackingUrl;
    }

    /**
     * 获取广告类型
     *
     * @param adReqParam 请求参数
     * @return 根据不同平台将playtype以CuePointType的方式返回
     */
    public static CuePointType getCpType(SimpleAdReqParams adReqParam) {

        // Both stay null when clientInfo is absent, which sends the call to the TV branch below.
        LetvAppsType appType = null;
        String deviceType = null;

        if (adReqParam.clientInfo != null) {
            appType = adReqParam.clientInfo.appType;
            deviceType = adReqParam.clientInfo.deviceType;
        }
        String playType = adReqParam.azType;
        CuePointType cuePointType = null;

        // The mobile branch covers only the two app types tested below and maps page zones to Page
        // and in-player zones to PreRoll, Pause or Overlay. Every other case goes to the TV
        // branch, where only the poster zone maps to Page. Unmatched zones return null.
        if (deviceType == "mobile") {
            if (appType.equals(LetvAppsType.LETV_VIDEO) || appType.equals(LetvAppsType.LETV_SPORT)) {
                if (playType == LetvVideoAdZoneType.FOCUS.value()
                        || playType == LetvVideoAdZoneType.BANNER.value()
                        || playType == LetvVideoAdZoneType.SPLASH_SCREEN.value()
                        || playType == LetvVideoAdZoneType.ALERT.value()
                        || playType == LetvVideoAdZoneType.KEYWORD.value()) {
                    // 页面广告
                    cuePointType = CuePointType.Page;
                } else if (playType == LetvVideoAdZoneType.PREROLL.value()) {
                    cuePointType = CuePointType.PreRoll;
                } else if (playType == LetvVideoAdZoneType.PAUSE.value()) {
                    cuePointType = CuePointType.Pause;
                } else if (playType == LetvVideoAdZoneType.OVERLAY.value()) {
                    cuePointType = CuePointType.Overlay;
                }
            }
        } else { // tv 海报广告
            if (playType == TVAdZoneType.POSTER.value()) {
                cuePointType = CuePointType.Page;
            }
        }
        return cuePointType;
    }

    /**
     * 获取版本号
     */
    public static String getVersion(final SimpleAdReqParams adReqParam) {
        String version = null;
        try {
            // CommonClientInfo gives "TV_" plus pv. MobileAppClientInfo gives "android_", then the
            // app type value and an underscore (left out for LETV_VIDEO), then the pv dynamic
            // parameter, so LETV_VIDEO with pv 5.0 gives "android_5.0". Other client types, or an
            // exception, return null.
            if (adReqParam.clientInfo instanceof CommonClientInfo) {
                CommonClientInfo info = (CommonClientInfo) adReqParam.clientInfo;
                version = "TV_" + info.pv;
            } else if (adReqParam.clientInfo instanceof MobileAppClientInfo) {
                MobileAppClientInfo info = (MobileAppClientInfo) adReqParam.clientInfo;
                String appType = "";
                if (adReqParam.clientInfo.appType != LetvAppsType.LETV_VIDEO) {
                    appType = new StringBuilder()
                            .append(adReqParam.clientInfo.appType.value()).append("_")
                            .toString();
                }
                version = "android_" + appType
                        + info.dynamicParams.get("pv");
            }
        } catch (Exception e) {
            ARKDebugManager.showArkErrorInfo("获取版本号出错", e);
        }

        return version;
    }

    /**
     * 获取策略类型
     *
     * @param adReqParam 请求参数
     */
    public static PolicyType getPolicyType(SimpleAdReqParams adReqParam) {
        // Only the pre-roll zone needs a policy; every other zone, including unknown ones, gets
        // NoNeed.
        PolicyType policyType = PolicyType.NoNeed;
        if (adReqParam.azType.equals(LetvVideoAdZoneType.PREROLL.value())) {
            policyType = PolicyType.Need;
        }
        return policyType;
    }

    /**
     * 判断是否是播放器内部广告
     *
     * @param param 参数类型
     */
    public static boolean isInPlayerAd(String param) {
        // Matches the zone strings of the three in-player zones; null counts as not in-player.
        return param != null
                && (param.equals(LetvVideoAdZoneType.PREROLL.value())
                || param.equals(LetvVideoAdZoneType.PAUSE.value()) || param
                .equals(LetvVideoAdZoneType.OVERLAY.value()));
    }

    public static boolean isInPlayerAd(CuePointType cpType) {
        // Compares by the cue point's integer value through the int overload.
        return isInPlayerAd(cpType.valueInt());
    }

    public static boolean isInPlayerAd(int playType) {
        return (playType == CuePointType.PreRoll.valueInt())
                || (playType == CuePointType.Pause.valueInt())
                || (playType == CuePointType.Overlay.valueInt());
    }

}
