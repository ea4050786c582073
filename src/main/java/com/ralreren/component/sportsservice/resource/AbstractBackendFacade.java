/*
 * Turns a ResourceRouterIdentifier into a full request URL for the sports service. Two static
 * tables are filled once at class load: ROUTER_MAP holds a relative path for each identifier, and
 * MOCKUP_MAP holds complete URLs for only some of them. getRequestUrlWithIdentifier first asks the
 * subclass whether mock mode is on and, if so, returns the mock entry unchanged. Otherwise it
 * joins the relative path to a base URL chosen by isDebugEnabled, switching to the account host
 * for paths containing "/user/". Subclasses supply only the two mode flags.
 */
package com.ralreren.component.sportsservice.resource;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Server backend facade is used to abstract different server runtime environments (debug and release).
 */
abstract class AbstractBackendFacade {

    /**
     * Relative path per identifier. Every constant of ResourceRouterIdentifier has an entry here,
     * so a non-null identifier always yields a path when mock mode is off.
     */
    private static final Map<ResourceRouterIdentifier, String> ROUTER_MAP;

    /**
     * Release base for every path that does not contain "/user/".
     */
    private static final String BASE_URL_FOR_DISTO = "http://content.example/sis-web";
    /**
     * Release base used only for paths containing "/user/". In debug mode those account paths use
     * the debug base instead.
     */
    private static final String BASE_ACCOUNT_URL = "https://accounts.example/sis-web"; //接口根目录地址
    
    
    /**
     * Debug base shared by account and non-account paths, so in debug mode every built URL points
     * at this one host.
     */
    private static final String BASE_URL_FOR_DEBUG = "http://staging.example/sis-web";


    /**
     * Returned by apiVersion only. The URL building in this class never adds it to a path.
     */
    private static final String API_VERSION = "1.0";

    /**
     * Complete URLs returned as-is in mock mode. Identifiers without an entry, for example
     * SIGNIN_SERVER_IDENTIFIER, get null from the lookup.
     */
    private static final Map<ResourceRouterIdentifier, String> MOCKUP_MAP;

    static {
        // Both maps are filled in this static block before any instance exists, and the methods
        // below only read them.
        ROUTER_MAP = new ConcurrentHashMap<AbstractBackendFacade.ResourceRouterIdentifier, String>();
        ROUTER_MAP.put(ResourceRouterIdentifier.SIGNIN_SERVER_IDENTIFIER, "/user/login/phone");
        ROUTER_MAP.put(ResourceRouterIdentifier.USER_PROFILE_WITH_ID_IDENTIFIER, "/user/uid/");
        ROUTER_MAP.put(ResourceRouterIdentifier.USER_PROFILE_WITH_ACCESS_TOKEN_IDENTIFIER, "/user/token");
        ROUTER_MAP.put(ResourceRouterIdentifier.THIRD_PARTY_SIGNIN_IDENTIFIER, "/user/oauth/phone");

        ROUTER_MAP.put(ResourceRouterIdentifier.NEWS_DESCRIPTORS_IDENTIFIER, "/app/news/getAll");
        ROUTER_MAP.put(ResourceRouterIdentifier.RECOMMENDED_NEWS_DESCRIPTORS_IDENTIFIER, "/app/news/getRecommendNews");
        ROUTER_MAP.put(ResourceRouterIdentifier.NEWS_DETAILS_IDENTIFIER, "/app/news/getNewsById");
        ROUTER_MAP.put(ResourceRouterIdentifier.NEWS_RELATED_NEWS_DESCRIPTORS_IDENTIFIER, "/app/news/getByNewsId");
        ROUTER_MAP.put(ResourceRouterIdentifier.NEWS_HOTLINE_IMAGES_IDENTIFIER, "/app/news/getFocusPic");

        ROUTER_MAP.put(ResourceRouterIdentifier.DAYS_LIVE_MATCHES_STATUS_IDENTIFIER, "/app/match/getLiveScoreByDay");
        ROUTER_MAP.put(ResourceRouterIdentifier.LIVE_MATCHES_STATUS_IDENTIFIER, "/app/match/getMatchStatusByMatchIds");
        ROUTER_MAP.put(ResourceRouterIdentifier.LIVE_MATCH_STATUS_IDENTIFIER, "/app/match/getLiveScoreById");
        ROUTER_MAP.put(ResourceRouterIdentifier.LIVE_MATCHES_PER_DAY_IDENTIFIER, "/app/match/getLiveMatchByDay");

        ROUTER_MAP.put(ResourceRouterIdentifier.MATCH_DETAILS_IDENTIFIER, "/app/match/get");
        ROUTER_MAP.put(ResourceRouterIdentifier.ALL_MATCHES_IDENTIFIER, "/app/match/getAll");
        ROUTER_MAP.put(ResourceRouterIdentifier.MATCH_EVENT_SCOREBOARD_IDENTIFIER, "/score/get");
        ROUTER_MAP.put(ResourceRouterIdentifier.MATCH_EVENT_SHOOTERBOARD_IDENTIFIER, "/shooterScore/get");
        ROUTER_MAP.put(ResourceRouterIdentifier.INCREMENT_SUPPORT_TEAM_IDENTIFIER, "/app/match/countSupport");
        ROUTER_MAP.put(ResourceRouterIdentifier.MATCH_EVENT_ASSISTSBOARD_IDENTIFIER, "/assistsScore/get");
        ROUTER_MAP.put(ResourceRouterIdentifier.LIVE_MATCHES_BY_PAGE_IDENTIFIER, "/app/match/getLiveMatch");

        ROUTER_MAP.put(ResourceRouterIdentifier.APP_UPDATE_DETECT, "/app/version/get");
        ROUTER_MAP.put(ResourceRouterIdentifier.APP_MENUS_IDENTIFIER, "/app/setting/getMenu");
        ROUTER_MAP.put(ResourceRouterIdentifier.APP_CONFIGURATIONS_IDENTIFIER, "/app/setting/getConfig");
        ROUTER_MAP.put(ResourceRouterIdentifier.APP_EXTENSION_IDENTIFIER, "/app/extension/getExtension");
        ROUTER_MAP.put(ResourceRouterIdentifier.APP_PL_SEASON_TICKETS_IDENTIFIER,"/app/operation/giveSeasonBag");

        ROUTER_MAP.put(ResourceRouterIdentifier.WATCH_BALL_UPDATE,"/app/kanQiu/get");

        // Mock entries are absolute and may carry their own query string. They bypass the base-URL
        // joining in getAbsoluteRequestUrl.
        MOCKUP_MAP = new ConcurrentHashMap<AbstractBackendFacade.ResourceRouterIdentifier, String>();
        MOCKUP_MAP.put(ResourceRouterIdentifier.NEWS_DESCRIPTORS_IDENTIFIER, "http://10.154.156.18:8070/api/getAllNews.json");
        MOCKUP_MAP.put(ResourceRouterIdentifier.RECOMMENDED_NEWS_DESCRIPTORS_IDENTIFIER, "http://10.154.156.18:8070/api/getRecommendNews.json");
        MOCKUP_MAP.put(ResourceRouterIdentifier.NEWS_DETAILS_IDENTIFIER, "http://10.154.156.18:8070/api/getImageText.json");
        MOCKUP_MAP.put(ResourceRouterIdentifier.NEWS_RELATED_NEWS_DESCRIPTORS_IDENTIFIER, "http://10.154.156.18:8070/api/getByNewsId.json");

        MOCKUP_MAP.put(ResourceRouterIdentifier.LIVE_MATCHES_STATUS_IDENTIFIER, "http://10.154.156.18:8070/api/getLiveScoreByDay.json");
        MOCKUP_MAP.put(ResourceRouterIdentifier.LIVE_MATCHES_PER_DAY_IDENTIFIER, "http://10.154.156.18:8070/api/getLiveMatchByDay.json");
        MOCKUP_MAP.put(ResourceRouterIdentifier.MATCH_DETAILS_IDENTIFIER, "http://10.154.156.18:8070/api/getMatchById.json");
        MOCKUP_MAP.put(ResourceRouterIdentifier.ALL_MATCHES_IDENTIFIER, "http://mock.example/sis-web/match/getAll?teamId=517&eventId=20");
        MOCKUP_MAP.put(ResourceRouterIdentifier.MATCH_EVENT_SCOREBOARD_IDENTIFIER, "http://mock.example/sis-web/score/get");
        MOCKUP_MAP.put(ResourceRouterIdentifier.MATCH_EVENT_SHOOTERBOARD_IDENTIFIER, "http://mock.example/sis-web/shooterScore/get");
        MOCKUP_MAP.put(ResourceRouterIdentifier.INCREMENT_SUPPORT_TEAM_IDENTIFIER, "http://10.154.156.18:8082/sis-web/app/match/countSupport");
        MOCKUP_MAP.put(ResourceRouterIdentifier.MATCH_EVENT_ASSISTSBOARD_IDENTIFIER, "http://mock.example/sis-web/assistsScore/get");

        MOCKUP_MAP.put(ResourceRouterIdentifier.APP_MENUS_IDENTIFIER, "http://10.154.156.18:8070/api/getMenu.json");
        MOCKUP_MAP.put(ResourceRouterIdentifier.APP_CONFIGURATIONS_IDENTIFIER, "http://10.154.156.18:8070/api/getConfig.json");
    }

    /**
     * In debug mode this returns the same base as apiEndpointBaseUrl, so account and content
     * requests go to separate hosts only in release.
     */
    public final String accountServerBaseUrl()
    {
        //如果是测试服务器
        if(isDebugEnabled())
            return BASE_URL_FOR_DEBUG;
        else
            return BASE_ACCOUNT_URL;
    }


    /**
     * The chosen base is logged at info level on every call, and getAbsoluteRequestUrl calls this
     * for each URL it builds.
     */
    public final String apiEndpointBaseUrl() {
        Log.i("AbstractBackendFacade","Current backend is " + (isDebugEnabled() ? BASE_URL_FOR_DEBUG : BASE_URL_FOR_DISTO));
        return isDebugEnabled() ? BASE_URL_FOR_DEBUG : BASE_URL_FOR_DISTO;
    }

    public final String apiVersion() {
        return API_VERSION;
    }

    /**
     * Read afresh on every URL build and never cached here, so it decides the base URL per
     * request.
     */
    public abstract boolean isDebugEnabled();
    /**
     * Takes precedence over isDebugEnabled. When it is true, no base URL is consulted at all.
     */
    public abstract boolean isMockModeEnabled();


    // 1. Build absolute request URL by identifier. 2. Use mockup URL if app is requested using mockup mode.
    public final String getRequestUrlWithIdentifier(ResourceRouterIdentifier resourceIdentifier) {
        String resourceRouter = ROUTER_MAP.get(resourceIdentifier);
        // Mock mode is checked first, so the debug flag has no effect while mock mode is on.
        if (isMockModeEnabled()) {
            return MOCKUP_MAP.get(resourceIdentifier);
        }

        return getAbsoluteRequestUrl(resourceRouter);
    }

    private String getAbsoluteRequestUrl(String router) {
        StringBuilder encodedURLBuilder = new StringBuilder();

        String baseUrl = apiEndpointBaseUrl().trim();

        //判断出是账户接口，换url
        if (router.contains("/user/")) {
            // The substring test matches "/user/" anywhere in the path. In ROUTER_MAP only the
            // four account paths, the sign-in, third-party sign-in and two profile paths, contain
            // it.
            baseUrl = accountServerBaseUrl().trim();
        }

        // A base already ending in "/" is left as is, so the joined URL never gets a double slash
        // at this point.
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl.concat("/");
        }
        // Remove preceding "/" of router as the URL has tailing "/"!
        String trimmedResourceRouter = router.trim();
        // Only one leading "/" is removed. A trailing slash, as in "/user/uid/", is kept, giving a
        // URL ending in "user/uid/".
        if(router.startsWith("/")) {
            trimmedResourceRouter = router.substring(1, router.length());
        }

        encodedURLBuilder.append(baseUrl).append(trimmedResourceRouter);

        String reponseEncodedUrl = encodedURLBuilder.toString();
        // Each built URL is logged at debug level under the BACKEND tag.
        Log.d("BACKEND", "absolute URL : " + encodedURLBuilder.toString());
        return reponseEncodedUrl;
    }


    /* router resource identifier type */

    public static enum ResourceRouterIdentifier {
        /**
         * Each constant is a key for both maps. A constant added without a path in ROUTER_MAP
         * would make getAbsoluteRequestUrl fail on a null router whenever mock mode is off.
         */
        THIRD_PARTY_SIGNIN_IDENTIFIER,

        // Account service.
        SIGNIN_SERVER_IDENTIFIER, USER_PROFILE_WITH_ID_IDENTIFIER, USER_PROFILE_WITH_ACCESS_TOKEN_IDENTIFIER,



        // News.
        NEWS_DESCRIPTORS_IDENTIFIER, RECOMMENDED_NEWS_DESCRIPTORS_IDENTIFIER, NEWS_DETAILS_IDENTIFIER, NEWS_RELATED_NEWS_DESCRIPTORS_IDENTIFIER,
        NEWS_HOTLINE_IMAGES_IDENTIFIER,

        // Live matches and match details.
        DAYS_LIVE_MATCHES_STATUS_IDENTIFIER, LIVE_MATCHES_STATUS_IDENTIFIER, LIVE_MATCH_STATUS_IDENTIFIER,LIVE_MATCHES_PER_DAY_IDENTIFIER,LIVE_MATCHES_BY_PAGE_IDENTIFIER,
        MATCH_DETAILS_IDENTIFIER, ALL_MATCHES_IDENTIFIER, MATCH_EVENT_SCOREBOARD_IDENTIFIER, MATCH_EVENT_SHOOTERBOARD_IDENTIFIER, MATCH_EVENT_ASSISTSBOARD_IDENTIFIER, INCREMENT_SUPPORT_TEAM_IDENTIFIER,

        // Application service.
        APP_MENUS_IDENTIFIER, APP_CONFIGURATIONS_IDENTIFIER, APP_PL_SEASON_TICKETS_IDENTIFIER, WATCH_BALL_UPDATE,
        APP_EXTENSION_IDENTIFIER, APP_UPDATE_DETECT
    }


}
