/*
 * Wraps the sports backend's HTTP routes for an Android client: each public method builds one
 * asynchronous Ion request, waits for a JSON object response, and turns the payload into model
 * objects for a ResponseHandler. Request URLs come from an AbstractBackendFacade that
 * useReleaseApiBackend installs, and most requests also carry the shared appQueries set built once
 * in the constructor. Because appQueries reads the facade's API version, the constructor must
 * install the facade before filling it. In each completion callback the error and the response go
 * into an AppDataEntity subclass whose parseResponsePayload turns the payload element into the
 * typed result, and ResponseJudge.processWith then hands that entity to the caller's handler. A
 * process-wide instance is available through getInstance, but the constructor is public too, so
 * separate wrappers with their own facade and queries can exist.
 */
package com.ralreren.component.sportsservice.resource;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.async.http.Multimap;
import com.koushikdutta.ion.HeadersCallback;
import com.koushikdutta.ion.HeadersResponse;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;
import com.ralreren.component.sportsservice.json.GsonObjectDeserializer;
import com.ralreren.component.sportsservice.model.AppConfiguration;
import com.ralreren.component.sportsservice.model.AppMenuItem;
import com.ralreren.component.sportsservice.model.AssistsBoardItem;
import com.ralreren.component.sportsservice.model.HeadlineSummary;
import com.ralreren.component.sportsservice.model.ManagedExtension;
import com.ralreren.component.sportsservice.model.MatchDetails;
import com.ralreren.component.sportsservice.model.News;
import com.ralreren.component.sportsservice.model.NewsDescriptor;
import com.ralreren.component.sportsservice.model.NewsType;
import com.ralreren.component.sportsservice.model.ScoreboardItem;
import com.ralreren.component.sportsservice.model.ShooterBoardItem;
import com.ralreren.component.sportsservice.model.UpdateInfo;
import com.ralreren.component.sportsservice.model.UpdateInfoWatchBall;
import com.ralreren.component.sportsservice.model.UserAccount;
import com.ralreren.component.sportsservice.param.OAuthCredentials;
import com.ralreren.component.sportsservice.param.Pageable;
import com.ralreren.component.sportsservice.param.PageableDTO;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Api wrapper for the sports backend
 * <p/>
 */
public class SportsApiWrapper {
	/**
	 * Log tag. Most requests log under TAG plus a colon and the method name, so Ion's verbose
	 * output can be filtered per call.
	 */
	private static final String TAG = "SportsApiWrapper";
	/**
	 * Pattern for every date-valued query parameter: four-digit year, then two-digit month and
	 * two-digit day, with no separators.
	 */
	private static final String SIMPLE_DATE_PATTERN = "yyyyMMdd";
	private static final String APPLICATION_JSON = "application/json";
	private static final String APPLICATION_OCTET_STREAM = "application/octet-stream";
	private static final String APPLICATION_GZIP = "application/x-gzip-compressed";
	/**
	 * Static, so one formatter is shared by every instance and method. It produces the date and
	 * nowTime query values.
	 */
	private static final DateFormat simpleDateFormat = new SimpleDateFormat(SIMPLE_DATE_PATTERN,
			Locale.CHINESE);
	/**
	 * Sent as the from query value, inside appQueries and also directly by the two update checks,
	 * which do not use appQueries.
	 */
	private static final String MOBILE_APP_ID_NAME = "8";

	/**
	 * volatile so that the unlocked read in getInstance only sees a wrapper whose constructor has
	 * finished, even when another thread created it.
	 */
	private static volatile SportsApiWrapper instance = null;

	/**
	 * Source of every request URL. useReleaseApiBackend replaces it as a whole, so requests built
	 * after a switch use the new facade, while a request already built keeps the URL it resolved.
	 */
	private AbstractBackendFacade backendFacade;

	/**
	 * Query parameters added to most requests. They are filled once in the constructor and reused,
	 * so methods that need extra keys add them to a local Multimap or straight onto the request
	 * builder instead of to this map.
	 */
	private Multimap appQueries = new Multimap();

	/**
	 * Header map that only the loadAllMatches and loadLiveMatches overloads attach. It holds one
	 * Content-Type entry, set in the constructor.
	 */
	private ConcurrentHashMap<String, List<String>> defaultHeaders = new ConcurrentHashMap<>();

	//Whether use release api backend, default is true
	private boolean useReleaseApiBackend = true;

	/**
	 * Order matters: backendFacade is still null until useReleaseApiBackend runs, and apiVersion()
	 * is read from it a few lines later. The version query keeps the value read here even if the
	 * facade is replaced later.
	 */
	public SportsApiWrapper() {
		useReleaseApiBackend(useReleaseApiBackend);

		this.appQueries = new Multimap();
		// from, version, build_model, build_version and system_name are then sent by every request
		// that adds appQueries. Multimap allows several values per key, so adding the same key
		// again elsewhere would send it twice.
		this.appQueries.add("from", MOBILE_APP_ID_NAME);
		this.appQueries.add("version", backendFacade.apiVersion());
		// VERSION.RELEASE and MODEL are static fields of Build. VERSION.RELEASE is read from the
		// class; MODEL, read through this instance, returns the same value as from the class.
		Build build = new Build();
		String androidVersion = Build.VERSION.RELEASE;
		this.appQueries.add("build_model", build.MODEL);
		this.appQueries.add("build_version", androidVersion);
		this.appQueries.add("system_name", "Android");

		// Header values are kept as a list because addHeaders takes a map from header name to a
		// list of values.
		List<String> defaultContentType = new ArrayList<>();
		defaultContentType.add("application/json");
		this.defaultHeaders.put("Content-Type", defaultContentType);
	}

	/**
	 * Builds a new anonymous facade on each call. Its debug flag is the opposite of the release
	 * flag and mock mode is always off. For example, useReleaseApiBackend(false) installs a facade
	 * whose isDebugEnabled() returns true. Which URLs that facade then produces is decided inside
	 * AbstractBackendFacade.
	 */
	public void useReleaseApiBackend(final boolean enableRelease) {
		useReleaseApiBackend = enableRelease;
		// A final local copy, so the anonymous facade can capture it. The value is fixed for the
		// life of that facade, and later calls replace the facade instead of changing it.
		final boolean enableDebug = !enableRelease;
		this.backendFacade = new AbstractBackendFacade(){
			@Override
			public boolean isDebugEnabled() {
				// Read by AbstractBackendFacade. This wrapper never calls it directly.
				return enableDebug;
			}

            @Override
            public boolean isMockModeEnabled() {
                return false;
            }
        };
	}

	/**
	 * Double-checked locking. The outer null check keeps the common path free of locks. The second
	 * check inside the lock stops two threads that both saw null from each creating a wrapper. The
	 * wrapper created here starts on the release backend because the field defaults to true.
	 */
	public static SportsApiWrapper getInstance() {
		if(instance == null) {
			synchronized(SportsApiWrapper.class) {
				if (instance == null) {
					instance = new SportsApiWrapper();
				}
			}
		}
		return instance;
	}

	/**
	 * Changes logging on Ion's default instance for the application context. That is the instance
	 * Ion.with(context) builds on, so the setting also reaches Ion requests made outside this
	 * wrapper.
	 */
	public void setupLogging(@NonNull Context context, String tag, int logLevel) {
		Ion.getDefault(context.getApplicationContext()).configure().setLogging(tag, logLevel);
	}

	/**
	 * Sends loginname and password as form body fields, with appQueries on the URL. The URL comes
	 * from the facade's sign-in route.
	 */
	public void sigin(Context context, String username, String password, final ResponseHandler<UserAccount> listener) {
		Ion.with(context)
				.load(backendFacade.getRequestUrlWithIdentifier(AbstractBackendFacade.ResourceRouterIdentifier.SIGNIN_SERVER_IDENTIFIER))
				.addQueries(appQueries)
				.setLogging(TAG+":sigin", Log.VERBOSE)
				.setBodyParameter("loginname", username)
				.setBodyParameter("password", password)
				.asJsonObject()
				.withResponse()
				.setCallback(new FutureCallback<Response<JsonObject>>() {
					@Override
					public void onCompleted(Exception e, Response<JsonObject> result) {
						Log.d(TAG, "Signin server into Ion's callback");
						ResponseJudge<UserAccount> resJudge = new ResponseJudge<>(new AppDataEntity<UserAccount>(e, result) {
							@Override
							public UserAccount parseResponsePayload(JsonElement jsonPayload) {
								UserAccount account = null;
								// A JSON primitive payload produces a null UserAccount instead of
								// a deserialization attempt, so the handler can be given null.
								if (!jsonPayload.isJsonPrimitive()) {
									account = GsonObjectDeserializer.deserialize(jsonPayload, UserAccount.class);
								}
								return account;
							}
							//Not necessity to handle caching
							@Override
							public boolean isFromCache() {
								return false;
							}

							@Override
							public boolean isOfflineSync() {
								return false;
							}
						});
						// The only point where the outcome reaches the listener. Everything above
						// only builds the entity that ResponseJudge works from.
						resJudge.processWith(listener);
					}
				});
	}

	/**
	 * Sign in to the server with third party OAuth credentials,
	 * the user's open auth token is sent as parameter.
	 * @param context application context
	 * @param appKey register application key in server
	 * @param providerType OAuth provider type
	 * @param accessToken OAuth access token
	 * @param listener callback instance
	 */
	public void signinWithOAuthCredentials(Context context,
										   String appKey,
										   OAuthCredentials.OAuthProviderType providerType,
										   String openID,
										   String accessToken,
										   final ResponseHandler<UserAccount> listener) {
		// Builds the form body in its own Multimap. appkey is added only when it is non-null and
		// non-empty, so a blank key is left out instead of being sent empty.
		Multimap params = new Multimap();
		params.add("provider", providerType.toString());
		params.add("access_token", accessToken);
		params.add("openid", openID);
		if (appKey != null && !appKey.isEmpty())
			params.add("appkey", appKey);
		// Uses an explicit POST with the form body encoded as url-encoded fields. appQueries still
		// go on the URL, as in sigin.
		Ion.with(context)
				.load("POST", backendFacade.getRequestUrlWithIdentifier(AbstractBackendFacade.ResourceRouterIdentifier.THIRD_PARTY_SIGNIN_IDENTIFIER))
				.setLogging(TAG+":3rdPartyAccess",Log.VERBOSE)
				.addQueries(appQueries)
				.setBodyParameters(params)// application/x-www-form-urlencoded
				.asJsonObject()
				.withResponse()
				.setCallback(new FutureCallback<Response<JsonObject>>() {
					@Override
					public void onCompleted(Exception e, Response<JsonObject> result) {
						Log.d(TAG, "Signin server into Ion's callback");
						// Parsed the same way as sigin: a primitive payload gives a null
						// UserAccount, and the entity reports the result as neither cached nor
						// offline-synced.
						ResponseJudge<UserAccount> resJudge = new ResponseJudge<>(new AppDataEntity<UserAccount>(e, result) {
							@Override
							public UserAccount parseResponsePayload(JsonElement jsonPayload) {
								UserAccount account = null;
								if (!jsonPayload.isJsonPrimitive()) {
									account = GsonObjectDeserializer.deserialize(jsonPayload, UserAccount.class);
								}
								return account;
							}
							//Not necessity to handle caching
							@Override
							public boolean isFromCache() {
								return false;
							}

							@Override
							public boolean isOfflineSync() {
								return false;
							}
						});
						resJudge.processWith(listener);
					}
				});
	}

	/**
	 * Appends userID straight onto the URL returned for USER_PROFILE_WITH_ID_IDENTIFIER, so that
	 * route string must end where the id belongs. appQueries follow as query parameters.
	 */
	public void loadUserProfileByID(Context context,
									final String userID,
									final ResponseHandler<UserAccount> callback) {
		Ion.with(context)
				.load(backendFacade.getRequestUrlWithIdentifier(AbstractBackendFacade.ResourceRouterIdentifier.USER_PROFILE_WITH_ID_IDENTIFIER)+userID)
				.addQueries(appQueries)
				.setLogging(TAG+":loadUserProfileByID", Log.VERBOSE)
				.asJsonObject()
				.withResponse()
				.setCallback(new FutureCallback<Response<JsonObject>>() {
					@Override
					public void onCompleted(Exception e, Response<JsonObject> result) {
						// This entity overrides only parseResponsePayload, so the cache and
						// offline-sync answers come from AppDataEntity itself. sigin overrides
						// them to false.
						ResponseJudge<UserAccount> resJudge = new ResponseJudge<>(new AppDataEntity<UserAccount>(e, result) {
							@Override
							public UserAccount parseResponsePayload(JsonElement jsonPayload) throws Exception {
								// There is no shape check here, unlike sigin. Whatever
								// GsonObjectDeserializer does with a primitive or null payload is
								// what the handler gets.
								return GsonObjectDeserializer.deserialize(jsonPayload, UserAccount.class);
							}
						});
						resJudge.processWith(callback);
					}
				});
	}

	/**
	 * Same parsing as loadUserProfileByID, but the user is identified by a token query parameter
	 * instead of a path segment.
	 */
	public void loadUserProfileByAccessToken(Context context,
									final String accessToken,
									final ResponseHandler<UserAccount> callback) {
		Ion.with(context)
				.load(backendFacade.getRequestUrlWithIdentifier(AbstractBackendFacade.ResourceRouterIdentifier.USER_PROFILE_WITH_ACCESS_TOKEN_IDENTIFIER))
				.addQueries(appQueries)
				.addQuery("token", accessToken)
				.setLogging(TAG+":loadUserProfileByID", Log.VERBOSE)
				.asJsonObject()
				.withResponse()
				.setCallback(new FutureCallback<Response<JsonObject>>() {
					@Override
					public void onCompleted(Exception e, Response<JsonObject> result) {
						ResponseJudge<UserAccount> resJudge = new ResponseJudge<>(new AppDataEntity<UserAccount>(e, result) {
							@Override
							public UserAccount parseResponsePayload(JsonElement jsonPayload) throws Exception {
								return GsonObjectDeserializer.deserialize(jsonPayload, UserAccount.class);
							}
						});
						resJudge.processWith(callback);
					}
				});
	}

	/**
	 * Load a page data of News
	 * @param context application context
	 * @param channelID channel id
	 * @param pageable Paging information
	 * @param listener callback <List>News</List> in Page
	 */
	public void loadNewsDescriptorsByChannel(Context context,
											 Long channelID,
											 Long typeID,
											 Pageable pageable,
											 final ResponseHandler<PageableDTO.NewsDescriptors> listener) {
			// channelID, typeID and pageable are all dereferenced while the request is built, so
			// none of them may be null. start is an item offset equal to pageNumber times
			// pageSize. With a page size of 20, page 0 asks for start 0 and page 2 asks for start
			// 40.
			Ion.with(context)
					.load(backendFacade.getRequestUrlWithIdentifier(AbstractBackendFacade.ResourceRouterIdentifier.NEWS_DESCRIPTORS_IDENTIFIER))
					.addQueries(appQueries)
					.addQuery("id", channelID.toString())
					.addQuery("type", typeID.toString())
					.addQuery("start", String.valueOf(pageable.getPageNumber() * pageable.getPageSize())) //start from 0
					.addQuery("size", String.valueOf(pageable.getPageSize()))
					.setLogging(TAG+":loadNewsDescriptorsByChannel", Log.VERBOSE)
					.asJsonObject()
					.withResponse()
					.setCallback(new FutureCallback<Response<JsonObject>>() {
						@Override
						public void onCompleted(Exception e, Response<JsonObject> result) {
							Log.d(TAG, "Fetch news list fall into Ion's callback");
							ResponseJudge<PageableDTO.NewsDescriptors> resJudge = new ResponseJudge<>(new AppDataEntity<PageableDTO.NewsDescriptors>(e, result) {
								@Override
								public PageableDTO.NewsDescriptors parseResponsePayload(JsonElement jsonPayload) throws Exception {
									// Any payload that is not a JSON object, an array included,
									// gives a null page instead of an empty one.
									PageableDTO.NewsDescriptors payload = null;
									if (jsonPayload.isJsonObject()) {
										payload = GsonObjectDeserializer.deserialize(jsonPayload, PageableDTO.NewsDescriptors.class);
									}
									return payload;
								}
							});
							resJudge.processWith(listener);
						}
					});
	}

	/**
	 * Load a list of recommended news Descriptors
	 * @param context application context instance
	 * @param lastTime date to load recommendations for, may be null
	 * @param listener callback fall into
	 */
	public void loadRecommendedNewsDescriptors(Context context,
											   Date lastTime,
											   final ResponseHandler<List<NewsDescriptor>> listener) {
		// The date key goes into a new Multimap seeded from appQueries, so the shared map never
		// gains a date key that later requests would carry along.
		final Multimap queries = new Multimap(this.appQueries);
		// With a null lastTime no date parameter is sent at all.
		if(lastTime != null) {
			String time = simpleDateFormat.format(lastTime);
			queries.add("date", time);
		}
		// noCache makes Ion skip its response cache for this request, so each call asks the
		// backend again.
		Ion.with(context)
				.load(backendFacade.getRequestUrlWithIdentifier(AbstractBackendFacade.ResourceRouterIdentifier.RECOMMENDED_NEWS_DESCRIPTORS_IDENTIFIER))
				.noCache()
				.addQueries(queries)
				.setLogging(TAG+":loadRecommendedNewsDescriptors", Log.VERBOSE)
				.asJsonObject()
				.withResponse()
				.setCallback(new FutureCallback<Response<JsonObject>>() {
					@Override
					public void onCompleted(Exception e, Response<JsonObject> result) {
						ResponseJudge<List<NewsDescriptor>> resJudge = new ResponseJudge<>(new AppDataEntity<List<NewsDescriptor>>(e, result) {
							@Override
							public List<NewsDescriptor> parseResponsePayload(JsonElement jsonPayload) throws Exception {
								// Null comes back both for a payload that is not an array and for
								// an empty array. Callers must treat null as "no items", not
								// expect an empty list.
								List<NewsDescriptor> items = null;
								if (jsonPayload.isJsonArray()) {
									JsonArray array = jsonPayload.getAsJsonArray();
									if(array.size() > 0) {
										items = new ArrayList<>();
										for(int i = 0; i < array.size(); i++) {
											JsonElement newsEle = array.get(i);
											NewsDescriptor news = GsonObjectDeserializer.deserialize(newsEle, NewsDescriptor.class);
											items.add(news);
										}
									}
									// The cache and offline-sync flags are reset only in the array
									// branch. Any other payload shape leaves them as AppDataEntity
									// set them.
									setFromCache(false);
									setOfflineSync(false);
								}
								return items;
							}
						});
						resJudge.processWith(listener);
					}
				});
	}

	/**
	 * Paged variant. pageable must be non-null because start and size are computed from it while
	 * the request is built, using the same offset rule as loadNewsDescriptorsByChannel.
	 */
	public void loadRecommendedNewsDescriptors(Context context,
											   Date lastTime,
											   final Pageable pageable,
											   final ResponseHandler<List<NewsDescriptor>> listener) {
		final Multimap queries = new Multimap(this.appQueries);
		if(lastTime != null) {
			queries.add("date", simpleDateFormat.format(lastTime));
		}
		Ion.with(context)
				.load(backendFacade.getRequestUrlWithIdentifier(AbstractBackendFacade.ResourceRouterIdentifier.RECOMMENDED_NEWS_DESCRIPTORS_IDENTIFIER))
				.noCache()
				.addQueries(queries)
				.addQuery("start", String.valueOf(pageable.getPageNumber() * pageable.getPageSize()))
				.addQuery("size", String.valueOf(pageable.getPageSize()))
				.setLogging(TAG+":loadRecommendedNewsDescriptors", Log.VERBOSE)
				.asJsonObject()
				.withResponse()
				.setCallback(new FutureCallback<Response<JsonObject>>() {
					@Override
					public void onCompleted(Exception e, Response<JsonObject> result) {
						ResponseJudge<List<NewsDescriptor>> resJudge = new ResponseJudge<>(new AppDataEntity<List<NewsDescriptor>>(e, result) {
							@Override
							public List<NewsDescriptor> parseResponsePayload(JsonElement jsonPayload) throws Exception {
								List<NewsDescriptor> items = null;
								if (jsonPayload.isJsonArray()) {
									JsonArray array = jsonPayload.getAsJsonArray();
									if(array.size() > 0) {
										items = new ArrayList<>();
										for(int i = 0; i < array.size(); i++) {
											JsonElement newsEle = array.get(i);
											NewsDescriptor news = GsonObjectDeserializer.deserialize(newsEle, NewsDescriptor.class);
											// Every descriptor on the page gets the same position,
											// the page's start offset. With pageNumber 3 and
											// pageSize 10, all ten items get position 30.
											if (pageable != null) {
												news.setPosition(pageable.getPageNumber() * pageable.getPageSize());
											}
											items.add(news);
										}
									}
									setFromCache(false);
									setOfflineSync(false);
								}
								return items;
							}
						});
						resJudge.processWith(listener);
					}
				});
	}

	/**
	 * Load a detailed news info via id and type
	 * @param context application context
	 * @param newsID news id
	 * @param type news type
	 * @param listener callback fall into Detail of News
	 */
	public void loadNewsDetails(Context context,
							    final Long newsID,
								NewsType type,
								final ResponseHandler<News> listener) {
		// The URL is resolved before the builder chain. type.getValue() sends NewsType in its
		// numeric form as the type query, so type must be non-null.
		String url = backendFacade.getRequestUrlWithIdentifier(AbstractBackendFacade.ResourceRouterIdentifier.NEWS_DETAILS_IDENTIFIER);
		Ion.with(context)
				.load(url)
				.noCache()
				.addQueries(appQueries)
				.addQuery("id", String.valueOf(newsID))
				.addQuery("type", String.valueOf(type.getValue()))
				.setLogging(TAG+":loadNewsDetails", Log.VERBOSE)
				.asJsonObject()
				.withResponse()
				.setCallback(new FutureCallback<Response<JsonObject>>() {
					@Override
					public void onCompleted(Exception e, Response<JsonObject> result) {
						// A payload that is not a JSON object gives a null News. An object is
						// mapped as a whole onto News.
						ResponseJudge<News> resJudge = new ResponseJudge<>(new AppDataEntity<News>(e, result) {
							@Override
							public News parseResponsePayload(JsonElement jsonPayload) throws Exception {
								News news = null;
								if (jsonPayload.isJsonObject()) {
									news = GsonObjectDeserializer.deserialize(jsonPayload, News.class);
								}
								return news;
							}
						});
						resJudge.processWith(listener);
					}
				});
	}

	/**
	 * Load related news of news
	 * @param context application context
	 * @param type News types, fetched via {@link NewsDescriptor}
	 * @param newsID news id
	 * @param callback callback fall into <List<NewsDescriptor></List>
	 */
	public void loadRelatedNewsDescriptorsByID(Context context,
											   NewsType type,
											   Long newsID,
											   final ResponseHandler<List<NewsDescriptor>> callback) {
		// Same id and type query shape as loadNewsDetails, against the related-news route, with
		// the cache bypassed.
		Ion.with(context)
				.load(backendFacade.getRequestUrlWithIdentifier(AbstractBackendFacade.ResourceRouterIdentifier.NEWS_RELATED_NEWS_DESCRIPTORS_IDENTIFIER))
				.noCache()
				.addQueries(appQueries)
				.addQuery("id", String.valueOf(newsID))
				.addQuery("type", String.valueOf((type.getValue())))
				.setLogging(TAG+":loadRelatedNewsDescriptorsByID", Log.VERBOSE)
				.asJsonObject()
				.withResponse()
				.setCallback(new FutureCallback<Response<JsonObject>>() {
					@Override
					public void onCompleted(Exception e, Response<JsonObject> result) {
						ResponseJudge<List<NewsDescriptor>> resJudge = new ResponseJudge<>(new AppDataEntity<List<NewsDescriptor>>(e, result) {
							@Override
							public List<NewsDescriptor> parseResponsePayload(JsonElement jsonPayload) throws Exception {
								// Parsed the same way as the recommended list: null for a payload
								// that is not an array or is empty, otherwise one descriptor per
								// element in payload order.
								List<NewsDescriptor> items = null;
								if (jsonPayload.isJsonArray()) {
									JsonArray array = jsonPayload.getAsJsonArray();
									if(array.size() > 0) {
										items = new ArrayList<>();
										for(int i = 0; i < array.size(); i++) {
											JsonElement newsEle = array.get(i);
											NewsDescriptor news = GsonObjectDeserializer.deserialize(newsEle, NewsDescriptor.class);
											items.add(news);
										}
									}
									setFromCache(false);
									setOfflineSync(false);
								}
								return items;
							}
						});
						resJudge.processWith(callback);
					}
				});
	}

	/**
	 * Load headline summary of news
	 * @param context application context
	 * @param listener callback fall into Headline Summary
	 */
	public void loadHeadlineSummary(Context context,
									final ResponseHandler<HeadlineSummary> listener) {
		// The onHeaders callback is empty and does not change the result. The payload is
		// deserialized without checking its JSON shape.
		Ion.with(context)
				.load(backendFacade.getRequestUrlWithIdentifier(AbstractBackendFacade.ResourceRouterIdentifier.NEWS_HOTLINE_IMAGES_IDENTIFIER))
				.noCache()
				.addQueries(appQueries)
				.setLogging(TAG+":loadHeadlineSummary", Log.VERBOSE)
				.onHeaders(new HeadersCallback() {
					@Override
					public void onHeaders(HeadersResponse headers) {
					}
				})
				.asJsonObject()
				.withResponse()
				.setCallback(new FutureCallback<Response<JsonObject>>() {
					@Override
					public void onCompleted(Exception e, Response<JsonObject> result) {
						ResponseJudge<HeadlineSummary> resJudge = new ResponseJudge<>(new AppDataEntity<HeadlineSummary>(e, result) {
							@Override
							public HeadlineSummary parseResponsePayload(JsonElement jsonPayload) throws Exception {
								return GsonObjectDeserializer.deserialize(jsonPayload, HeadlineSummary.class);
							}
						});
						resJudge.processWith(listener);
					}
				});
	}

	/**
	 * Increase support after click the home/away button
	 * @param context application context
	 * @param matchID id of the match
	 * @param homeTeamID id of home team of the match
	 * @param homeSupportCount support count of home team
	 * @param awayTeamID id of away team of the match
	 * @param awaySupportCount support count of away team
	 * @param callback callback fall into
	 */
	public void supportTeams(Context context,
							 Long matchID,
							 Long homeTeamID,
							 Long homeSupportCount,
							 Long awayTeamID,
							 Long awaySupportCount,
							 final ResponseHandler<String> callback) {
		// All five ids and counts go as URL query parameters on a POST with no body. Each is
		// converted with toString, so every Long argument must be non-null.
		Ion.with(context)
				.load("POST", backendFacade.getRequestUrlWithIdentifier(AbstractBackendFacade.ResourceRouterIdentifier.INCREMENT_SUPPORT_TEAM_IDENTIFIER))
				.setLogging(TAG+":supportTeams", Log.VERBOSE)
				.noCache()
				.addQueries(appQueries)
				.addQuery("homeId", homeTeamID.toString())
				.addQuery("homeSupport", homeSupportCount.toString())
				.addQuery("awayId", awayTeamID.toString())
				.addQuery("awaySupport", awaySupportCount.toString())
				.addQuery("matchId",  matchID.toString())
				.asJsonObject()
				.withResponse()
				.setCallback(new FutureCallback<Response<JsonObject>>() {
					@Override
					public void onCompleted(Exception e, Response<JsonObject> result) {
						ResponseJudge<String> resJudge = new ResponseJudge<>(new AppDataEntity<String>(e, result) {
							@Override
							public String parseResponsePayload(JsonElement jsonPayload) throws Exception {
								// Always null. The call carries no data back, so the handler
								// learns only what ResponseJudge derives from the error and the
								// response.
								return null;
							}
						});
						resJudge.processWith(callback);
					}
				});
	}

	/**
	 * 加载比赛详情信息
	 * @param context
	 * @param matchID Match ID
	 * @param callback 回调
	 */
	public void loadMatchDetails(Context context,
								 Long matchID,
								 final ResponseHandler<MatchDetails> callback) {
		// id is added before appQueries. That changes only where it appears in the query string.
		// matchID must be non-null because toString is called on it.
		Ion.with(context)
				.load(backendFacade.getRequestUrlWithIdentifier(AbstractBackendFacade.ResourceRouterIdentifier.MATCH_DETAILS_IDENTIFIER))
				.noCache()
				.addQuery("id", matchID.toString())
				.setLogging(TAG+":loadMatchDetails", Log.VERBOSE)
				.addQueries(appQueries)
				.asJsonObject()
				.withResponse()
				.setCallback(new FutureCallback<Response<JsonObject>>() {
					@Override
					public void onCompleted(Exception e, Response<JsonObject> result) {
						ResponseJudge<MatchDetails> resJudge = new ResponseJudge<>(new AppDataEntity<MatchDetails>(e, result) {
							@Override
							public MatchDetails parseResponsePayload(JsonElement jsonPayload) throws Exception {
								// The whole payload is deserialized as one MatchDetails, with no
								// check of its shape.
								return GsonObjectDeserializer.deserialize(jsonPayload, MatchDetails.class);
							}
						});
						resJudge.processWith(callback);
					}
				});
	}

	/**
	 * Load current status of the given matches
	 * @param context android's application context
	 * @param matchIDs ids of match to be load
	 * @param callback callback instance
	 */
	public void loadLiveMatchesStatusWithIDs(Context context,
											 List<Long> matchIDs,
											 final ResponseHandler<List<MatchDetails>> callback) {
		// queries starts empty and then receives every appQueries entry, so the ids key lands in
		// this local map and not in the shared one.
		final Multimap queries = new Multimap();
		queries.putAll(appQueries);

		//Construct query parameter - match ids
		if(matchIDs != null && matchIDs.size() > 0) {
			StringBuilder strBuild = new StringBuilder();
			for(Long matchID : matchIDs) {
				strBuild.append(matchID).append(",");
			}
			// Every id was followed by a comma, so the last comma is the trailing one. Ids 3, 7
			// and 9 build "3,7,9," and deleting at lastIndexOf leaves "3,7,9".
			int frontStart = strBuild.lastIndexOf(",");
			strBuild.deleteCharAt(frontStart);
			queries.add("ids", strBuild.toString());
		}
		Ion.with(context)
				.load(backendFacade.getRequestUrlWithIdentifier(AbstractBackendFacade.ResourceRouterIdentifier.LIVE_MATCHES_STATUS_IDENTIFIER))
				.noCache()
				.addQueries(queries)
				.setLogging(TAG+"loadLiveMatchesStatusWithIDs", Log.VERBOSE)
				.asJsonObject()
				.withResponse()
				.setCallback(new FutureCallback<Response<JsonObject>>() {
					@Override
					public void onCompleted(Exception e, Response<JsonObject> result) {
						ResponseJudge<List<MatchDetails>> resJudge =
								new ResponseJudge<>(new AppDataEntity<List<MatchDetails>>(e, result) {
							@Override
							public List<MatchDetails> parseResponsePayload(JsonElement jsonPayload) throws Exception {
								// Null for a payload that is not an array or is an empty array.
								// Otherwise there is one MatchDetails per element, in payload
								// order.
								List<MatchDetails> listMatchesStatus = null;
								if (jsonPayload.isJsonArray()) {
									JsonArray jsonArray = jsonPayload.getAsJsonArray();
									int capacity = jsonArray.size();
									if (capacity > 0) {
										listMatchesStatus = new ArrayList<>();
										for (int i = 0; i < capacity; i++) {
											JsonElement ele = jsonArray.get(i);

											MatchDetails matchCurrentStatus = GsonObjectDeserializer.deserialize(ele, MatchDetails.class);
											listMatchesStatus.add(matchCurrentStatus);
										}
									}
								}
								return listMatchesStatus;
							}
						});
						resJudge.processWith(callback);
					}
				});
	}

	/**
	 * targetDate must be non-null because it is formatted while the request is built. This call
	 * does not bypass Ion's cache, unlike loadLiveMatchesStatusWithIDs.
	 */
	@Deprecated
	public void loadLiveMatchesStatusOfDate(Context context, Date targetDate, final ResponseHandler<List<MatchDetails>> callback) {
		Ion.with(context)
				.load(backendFacade.getRequestUrlWithIdentifier(AbstractBackendFacade.ResourceRouterIdentifier.DAYS_LIVE_MATCHES_STATUS_IDENTIFIER))
				.addQueries(appQueries)
				.addQuery("date", simpleDateFormat.format(targetDate))
				.setLogging(TAG+":loadLiveMatchesStatusOfDate", Log.VERBOSE)
				.asJsonObject()
				.withResponse()
				.setCallback(new FutureCallback<Response<JsonObject>>() {
					@Override
					public void onCompleted(Exception e, Response<JsonObject> result) {
						ResponseJudge<List<MatchDetails>> resJudge =
								new ResponseJudge<>(new AppDataEntity<List<MatchDetails>>(e, result) {

									@Override
									public List<MatchDetails> parseResponsePayload(JsonElement jsonPayload) throws Exception {
										// Parsed the same way as loadLiveMatchesStatusWithIDs: an
										// empty array and a payload that is not an array both give
										// null.
										List<MatchDetails> matchesStatus = null;
										if (jsonPayload.isJsonArray()) {
											JsonArray jsonArray = jsonPayload.getAsJsonArray();
											int capacity = jsonArray.size();
											if (capacity > 0) {
												matchesStatus = new ArrayList<>();
												for (int i = 0; i < capacity; i++) {
													JsonElement ele = jsonArray.get(i);
													MatchDetails matchDetails = GsonObjectDeserializer.deserialize(ele, MatchDetails.class);
													matchesStatus.add(matchDetails);
												}
											}
										}
										return matchesStatus;
									}
								});
						resJudge.processWith(callback);
					}
				});
	}

	/**
	 * Load live details of a match
	 * @param context application context
	 * @param targetID Target match id, which state live info was requested for
	 * @param callback callback function fall into
	 */
	public void loadLiveMatchDetails(Context context, Long targetID, final ResponseHandler<MatchDetails> callback) {
		// Live status for a single match. targetID must be non-null, and the whole payload is
		// deserialized as one MatchDetails.
		Ion.with(context)
				.load(backendFacade.getRequestUrlWithIdentifier(AbstractBackendFacade.ResourceRouterIdentifier.LIVE_MATCH_STATUS_IDENTIFIER))
				.addQueries(appQueries)
				.addQuery("id", targetID.toString())
				.setLogging(TAG+":loadLiveMatchDetails", Log.VERBOSE)
				.asJsonObject()
				.withResponse()
				.setCallback(new FutureCallback<Response<JsonObject>>() {
					@Override
					public void onCompleted(Exception e, Response<JsonObject> result) {
						ResponseJudge<MatchDetails> resJudge = new ResponseJudge<>(new AppDataEntity<MatchDetails>(e, result) {
							@Override
							public MatchDetails parseResponsePayload(JsonElement jsonPayload) throws Exception {
								return GsonObjectDeserializer.deserialize(jsonPayload, MatchDetails.class);
							}
						});
						resJudge.processWith(callback);
					}
				});
	}

	/**
	 * Load live matches of the specified date
	 * @param context application context
	 * @param date date of matches, sent as yyyyMMdd
	 * @param callback callback fall into ResponseHandler, List<MatchDetails></MatchDetails>
	 */
	public void loadLiveMatchesByDate(Context context, Date date, final ResponseHandler<List<MatchDetails>> callback) {
		// date is formatted while the request is built, so it must be non-null. Ion's cache is not
		// bypassed here.
		Ion.with(context)
				.load(backendFacade.getRequestUrlWithIdentifier(AbstractBackendFacade.ResourceRouterIdentifier.LIVE_MATCHES_PER_DAY_IDENTIFIER))
				.setLogging(TAG+":loadLiveMatchesByDate", Log.VERBOSE)
				.addQueries(appQueries)
				.addQuery("date", simpleDateFormat.format(date))
				.asJsonObject()
				.withResponse()
				.setCallback(new FutureCallback<Response<JsonObject>>() {
					@Override
					public void onCompleted(Exception e, Response<JsonObject> result) {
						ResponseJudge<List<MatchDetails>> resJudge = new ResponseJudge<>(new AppDataEntity<List<MatchDetails>>(e, result) {
							@Override
							public List<MatchDetails> parseResponsePayload(JsonElement jsonPayload) throws Exception {
								// Same null-for-empty rule as the other list loaders. Elements are
								// deserialized in array order.
								List<MatchDetails> matches = null;
								if(jsonPayload.isJsonArray()) {
									JsonArray jsonArray = jsonPayload.getAsJsonArray();
									int size = jsonArray.size();
									if(size > 0) {
										matches = new ArrayList<>();
										for(int i = 0; i < jsonArray.size(); i++) {
											JsonElement eleMatch = jsonArray.get(i);
											MatchDetails match = GsonObjectDeserializer.deserialize(eleMatch, MatchDetails.class);
											matches.add(match);
										}
									}
								}
								return matches;
							}

						});
						resJudge.processWith(callback);
					}
				});
	}


	/**
	 * Load matches page by page
	 * @param context application context
	 * @param callback callback instance
	 */
	public void loadAllMatches(Context context,
							   List<Long> eventIDs,
							   Pageable pageable,
							   final ResponseHandler<PageableDTO.Matches> callback) {
		// A local query map seeded from appQueries, so the paging, nowTime and eventId keys belong
		// to this request only.
		final Multimap queries = new Multimap();
		queries.putAll(appQueries);
		if (pageable != null) {
			// A pageSize of -1 means no limit parameter is sent. Any other size, 0 included, is
			// sent as it is.
			String limit = pageable.getPageSize() == -1 ? null : String.valueOf(pageable.getPageSize());
			if (limit != null)
				queries.add("limit", limit);
			// Unlike start elsewhere, position is the raw page number, not an item offset: page 2
			// sends position 2. String.valueOf never returns null, so position is always sent when
			// pageable is present.
			String position = String.valueOf(pageable.getPageNumber());
			if (position != null)
				queries.add("position", position);
		}
		// nowTime is the device's current date in the yyyyMMdd pattern, taken when the request is
		// built.
		String nowDate = simpleDateFormat.format(new Date());
		queries.add("nowTime", nowDate);
		// Event ids are comma-joined and the trailing comma is removed, so ids 11 and 12 become
		// "11,12". A null or empty list sends no eventId.
		if(eventIDs != null && eventIDs.size() > 0) {
			StringBuilder strBuild = new StringBuilder();
			for(Long eventID : eventIDs) {
				strBuild.append(eventID).append(",");
			}
			int frontStart = strBuild.lastIndexOf(",");
			strBuild.deleteCharAt(frontStart);
			strBuild.toString();
			queries.add("eventId", strBuild.toString());
		}
		// Cache bypassed, and the Content-Type header from defaultHeaders is attached.
		Ion.with(context)
				.load(backendFacade.getRequestUrlWithIdentifier(AbstractBackendFacade.ResourceRouterIdentifier.ALL_MATCHES_IDENTIFIER))
				.noCache()
				.setLogging(TAG+":loadAllMatches", Log.VERBOSE)
				.addQueries(queries)
				.addHeaders(defaultHeaders)
				.asJsonObject()
				.withResponse()
				.setCallback(new FutureCallback<Response<JsonObject>>() {
					@Override
					public void onCompleted(Exception e, Response<JsonObject> result) {
						ResponseJudge<PageableDTO.Matches> resJudge = new ResponseJudge<>(new AppDataEntity<PageableDTO.Matches>(e, result) {
							@Override
							public PageableDTO.Matches parseResponsePayload(JsonElement jsonPayload) throws Exception {
								// Primitive and JSON null payloads map to null. Objects and arrays
								// both go to the deserializer.
								return (jsonPayload.isJsonPrimitive() || jsonPayload.isJsonNull())?
										null : GsonObjectDeserializer.deserialize(jsonPayload, PageableDTO.Matches.class);
							}
						});
						resJudge.processWith(callback);
					}
				});
	}

	/**
	 * Load matches page by page, filtered by match states
	 * @param context application context
	 * @param callback callback instance
	 */
	public void loadAllMatches(Context context,
							   List<Long> eventIDs,
							   Pageable pageable,
							   List<MatchDetails.MatchDetailsType> matchTypes,
							   final ResponseHandler<PageableDTO.Matches> callback) {
		// Same query building as the other overload, plus an optional matchState filter.
		final Multimap queries = new Multimap();
		queries.putAll(appQueries);
		if (pageable != null) {
			String limit = pageable.getPageSize() == -1 ? null : String.valueOf(pageable.getPageSize());
			if (limit != null)
				queries.add("limit", limit);
			String position = String.valueOf(pageable.getPageNumber());
			if (position != null)
				queries.add("position", position);
		}
		String nowDate = simpleDateFormat.format(new Date());
		queries.add("nowTime", nowDate);
		if(eventIDs != null && eventIDs.size() > 0) {
			StringBuilder strBuild = new StringBuilder();
			for(Long eventID : eventIDs) {
				strBuild.append(eventID).append(",");
			}
			int frontStart = strBuild.lastIndexOf(",");
			strBuild.deleteCharAt(frontStart);
			strBuild.toString();
			queries.add("eventId", strBuild.toString());
		}
		// matchState joins each type's getAsInt value with commas and drops the trailing comma.
		// For example, types whose getAsInt returns 1 and 4 give "1,4". It is left out when
		// matchTypes is null or empty.
		StringBuilder typesBuilder = new StringBuilder();
		if(matchTypes != null && matchTypes.size() > 0) {
			for(MatchDetails.MatchDetailsType matchtype : matchTypes) {
				typesBuilder.append(matchtype.getAsInt()).append(",");
			}
			int frontStart = typesBuilder.lastIndexOf(",");
			typesBuilder.deleteCharAt(frontStart);
			queries.add("matchState", typesBuilder.toString());
		}
		Ion.with(context)
				.load(backendFacade.getRequestUrlWithIdentifier(AbstractBackendFacade.ResourceRouterIdentifier.ALL_MATCHES_IDENTIFIER))
				.noCache()
				.setLogging(TAG+":loadAllMatches", Log.VERBOSE)
				.addQueries(queries)
				.addHeaders(defaultHeaders)
				.asJsonObject()
				.withResponse()
				.setCallback(new FutureCallback<Response<JsonObject>>() {
					@Override
					public void onCompleted(Exception e, Response<JsonObject> result) {
						ResponseJudge<PageableDTO.Matches> resJudge = new ResponseJudge<>(new AppDataEntity<PageableDTO.Matches>(e, result) {
							@Override
							public PageableDTO.Matches parseResponsePayload(JsonElement jsonPayload) throws Exception {
								// Parsed the same way as the other loadAllMatches overload:
								// primitive or null payloads give null.
								return (jsonPayload.isJsonPrimitive() || jsonPayload.isJsonNull())?
										null : GsonObjectDeserializer.deserialize(jsonPayload, PageableDTO.Matches.class);
							}
						});
						resJudge.processWith(callback);
					}
				});
	}

	/**
	 * 加载直播列表 by page接口
	 * @param context Application context
	 * @param pageable 分页信息
	 * @param callback callback, 返回分页数据
	 */
	public void loadLiveMatches(Context context,
								Pageable pageable,
								final ResponseHandler<PageableDTO.Matches> callback) {
		// pageable must be non-null here. A pageSize of -1 becomes a limit of 20 instead of being
		// left out, which differs from loadAllMatches. position is again the page number, not an
		// offset.
		Ion.with(context)
				.load(backendFacade.getRequestUrlWithIdentifier(AbstractBackendFacade.ResourceRouterIdentifier.LIVE_MATCHES_BY_PAGE_IDENTIFIER))
				.noCache()
				.setLogging(TAG+":loadLiveMatches", Log.VERBOSE)
				.addQueries(appQueries)
				.addQuery("limit", pageable.getPageSize() == -1 ? String.valueOf(20) : String.valueOf(pageable.getPageSize()))
				.addQuery("position", String.valueOf(pageable.getPageNumber()))
				.addHeaders(defaultHeaders)
				.asJsonObject()
				.withResponse()
				.setCallback(new FutureCallback<Response<JsonObject>>() {
					@Override
					public void onCompleted(Exception e, Response<JsonObject> result) {
						ResponseJudge<PageableDTO.Matches> resJudge = new ResponseJudge<>(new AppDataEntity<PageableDTO.Matches>(e, result) {
							@Override
							public PageableDTO.Matches parseResponsePayload(JsonElement jsonPayload) throws Exception {
								// Only JSON objects are deserialized. Arrays, primitives and null
								// give null.
								return !jsonPayload.isJsonObject() ? null : GsonObjectDeserializer.deserialize(jsonPayload, PageableDTO.Matches.class);
							}
						});
						resJudge.processWith(callback);
					}
				});
	}


	/**
	 * 加载直播列表 by page接口
	 * @param context Application context
	 * @param pageable 分页信息
	 * @param callback callback, 返回分页数据
	 */
	public void loadLiveMatches(Context context,
								Pageable pageable,
								List<MatchDetails.MatchDetailsType> matchTypes,
								final ResponseHandler<PageableDTO.Matches> callback) {
		// The type list is joined before the request is built. When matchTypes is null or empty
		// the builder stays empty, and matchState is still sent with an empty value.
		StringBuilder typesBuilder = new StringBuilder();
		if(matchTypes != null && matchTypes.size() > 0) {
			for(MatchDetails.MatchDetailsType matchtype : matchTypes) {
				typesBuilder.append(matchtype.getAsInt()).append(",");
			}
			int frontStart = typesBuilder.lastIndexOf(",");
			typesBuilder.deleteCharAt(frontStart);
		}

		Ion.with(context)
				.load(backendFacade.getRequestUrlWithIdentifier(AbstractBackendFacade.ResourceRouterIdentifier.LIVE_MATCHES_BY_PAGE_IDENTIFIER))
				.noCache()
				.setLogging(TAG+":loadLiveMatches", Log.VERBOSE)
				.addQueries(appQueries)
				.addQuery("limit", pageable.getPageSize() == -1 ? String.valueOf(20) : String.valueOf(pageable.getPageSize()))
				.addQuery("position", String.valueOf(pageable.getPageNumber()))
				.addQuery("matchState", typesBuilder.toString())
				.addHeaders(defaultHeaders)
				.asJsonObject()
				.withResponse()
				.setCallback(new FutureCallback<Response<JsonObject>>() {
					@Override
					public void onCompleted(Exception e, Response<JsonObject> result) {
						// Parsed the same way as the other loadLiveMatches overload: anything
						// other than a JSON object gives null.
						ResponseJudge<PageableDTO.Matches> resJudge = new ResponseJudge<>(new AppDataEntity<PageableDTO.Matches>(e, result) {
							@Override
							public PageableDTO.Matches parseResponsePayload(JsonElement jsonPayload) throws Exception {
								return !jsonPayload.isJsonObject() ? null : GsonObjectDeserializer.deserialize(jsonPayload, PageableDTO.Matches.class);
							}
						});
						resJudge.processWith(callback);
					}
				});
	}

	/**
	 * 根据赛事ID加载比分板数据
	 * @param context Application context
	 * @param eventId 赛事ID
	 * @param callback 回调handler，通用类型 {List<ScoreboardItem>}
	 */
	public void loadScoreboardFromMatchEvent(Context context, Long eventId, final ResponseHandler<List<ScoreboardItem>> callback) {
		// onHeaders logs the status code and message under the tag API when the response headers
		// arrive, before the body is parsed.
		Ion.with(context)
				.load(backendFacade.getRequestUrlWithIdentifier(AbstractBackendFacade.ResourceRouterIdentifier.MATCH_EVENT_SCOREBOARD_IDENTIFIER))
				.setLogging(TAG+":loadScoreboardFromMatchEvent", Log.VERBOSE)
				.addQueries(appQueries)
				.addQuery("id", String.valueOf(eventId))
				.onHeaders(new HeadersCallback() {
					@Override
					public void onHeaders(HeadersResponse headers) {
						android.util.Log.d("API", headers.code() + " : " + headers.message());
					}
				})
				.asJsonObject()
				.withResponse()
				.setCallback(new FutureCallback<Response<JsonObject>>() {
					@Override
					public void onCompleted(Exception e, Response<JsonObject> result) {
						ResponseJudge<List<ScoreboardItem>> resJudge = new ResponseJudge<>(new AppDataEntity<List<ScoreboardItem>>(e, result) {
							@Override
							public List<ScoreboardItem> parseResponsePayload(JsonElement jsonPayload) throws Exception {
								// Null for a payload that is not an array or is an empty array.
								// Otherwise there is one ScoreboardItem per element, in order.
								List<ScoreboardItem> items = null;
								if(jsonPayload.isJsonArray()) {
									JsonArray jsonArray = jsonPayload.getAsJsonArray();
									int capacity = jsonArray.size();
									if (capacity > 0) {
										items = new ArrayList<>();
										for (int i = 0; i < capacity; i++) {
											JsonElement ele = jsonArray.get(i);
											ScoreboardItem item = GsonObjectDeserializer.deserialize(ele, ScoreboardItem.class);
											items.add(item);
										}
									}
								}
								return items;
							}
						});
						resJudge.processWith(callback);
					}
				});
	}

	/**
	 * 根据赛事ID加载射手榜数据
	 * @param context Application context
	 * @param eventId 赛事ID
	 * @param callback 回调handler，通用类型 {List<ShooterBoardItem>}
	 */
	public void loadShooterBoardFromMatchEvent(@NonNull Context context,
										 @NonNull  Long eventId,
										 @NonNull final ResponseHandler<List<ShooterBoardItem>> callback) {
		// eventId is sent through String.valueOf. The onHeaders callback below is empty and has no
		// effect.
		Ion.with(context)
				.load(backendFacade.getRequestUrlWithIdentifier(AbstractBackendFacade.ResourceRouterIdentifier.MATCH_EVENT_SHOOTERBOARD_IDENTIFIER))
				.setLogging(TAG+"loadShooterBoardFromMatchEvent", Log.VERBOSE)
				.addQueries(appQueries)
				.addQuery("id", String.valueOf(eventId))
				.onHeaders(new HeadersCallback() {
					@Override
					public void onHeaders(HeadersResponse headers) {
					}
				})
				.asJsonObject()
				.withResponse()
				.setCallback(new FutureCallback<Response<JsonObject>>() {
					@Override
					public void onCompleted(Exception e, Response<JsonObject> result) {
						ResponseJudge<List<ShooterBoardItem>> resJudge = new ResponseJudge<>(new AppDataEntity<List<ShooterBoardItem>>(e, result) {
							@Override
							public List<ShooterBoardItem> parseResponsePayload(JsonElement jsonPayload) throws Exception {
								// Same list rule as the scoreboard: null when empty or not an
								// array.
								List<ShooterBoardItem> items = null;
								if(jsonPayload.isJsonArray()) {
									JsonArray jsonArray = jsonPayload.getAsJsonArray();
									int capacity = jsonArray.size();
									if (capacity > 0) {
										items = new ArrayList<>();
										for (int i = 0; i < capacity; i++) {
											JsonElement ele = jsonArray.get(i);
											ShooterBoardItem item = GsonObjectDeserializer.deserialize(ele, ShooterBoardItem.class);
											items.add(item);
										}
									}
								}
								return items;
							}
						});
						resJudge.processWith(callback);
					}
				});
	}

	/**
	 * 根据赛事ID加载助攻榜数据
	 * @param context Application context
	 * @param eventId 赛事ID
	 * @param callback 回调handler，通用类型 {List<AssistsBoardItem>}
	 */
	public void loadAssistsBoardFromMatchEvent(@NonNull Context context,
											    @NonNull Long eventId,
											   @NonNull final ResponseHandler<List<AssistsBoardItem>> callback) {
		// Same request shape as the scoreboard and shooter board, against the assists-board route.
		Ion.with(context)
				.load(backendFacade.getRequestUrlWithIdentifier(AbstractBackendFacade.ResourceRouterIdentifier.MATCH_EVENT_ASSISTSBOARD_IDENTIFIER))
				.setLogging(TAG+":loadAssistsBoardFromMatchEvent", Log.VERBOSE)
				.addQueries(appQueries)
				.addQuery("id", String.valueOf(eventId))
				.onHeaders(new HeadersCallback() {
					@Override
					public void onHeaders(HeadersResponse headers) {
					}
				})
				.asJsonObject()
				.withResponse()
				.setCallback(new FutureCallback<Response<JsonObject>>() {
					@Override
					public void onCompleted(Exception e, Response<JsonObject> result) {
						ResponseJudge<List<AssistsBoardItem>> resJudge = new ResponseJudge<>(new AppDataEntity<List<AssistsBoardItem>>(e, result) {
							@Override
							public List<AssistsBoardItem> parseResponsePayload(JsonElement jsonPayload) throws Exception {
								// Null for an empty or non-array payload. Otherwise there is one
								// AssistsBoardItem per element, in order.
								List<AssistsBoardItem> items = null;
								if(jsonPayload.isJsonArray()) {
									JsonArray jsonArray = jsonPayload.getAsJsonArray();
									int capacity = jsonArray.size();
									if (capacity > 0) {
										items = new ArrayList<>();
										for (int i = 0; i < capacity; i++) {
											JsonElement ele = jsonArray.get(i);
											AssistsBoardItem item = GsonObjectDeserializer.deserialize(ele, AssistsBoardItem.class);
											items.add(item);
										}
									}
								}
								return items;
							}
						});
						resJudge.processWith(callback);
					}
				});
	}

	/**
	 * 加载应用菜单
	 * @param context Application's Context
	 * @param type menu type
	 * @param callback
	 */
	public void loadAppMenus(Context context, AppMenuItem.AppMenuType type, final ResponseHandler<List<AppMenuItem>> callback){
		// type is used twice: here for the type query, and inside the parser, where the anonymous
		// class captures it. It must be non-null because getValue is called on it.
		Ion.with(context)
				.load(backendFacade.getRequestUrlWithIdentifier(AbstractBackendFacade.ResourceRouterIdentifier.APP_MENUS_IDENTIFIER))
				.setLogging(TAG+":loadAppMenus",Log.VERBOSE)
				.addQueries(appQueries)
				.addQuery("type",String.valueOf(type.getValue()))
				.asJsonObject()
				.withResponse()
				.setCallback(new FutureCallback<Response<JsonObject>>() {
					@Override
					public void onCompleted(Exception e, Response<JsonObject> result) {
						ResponseJudge<List<AppMenuItem>> resJudge = new ResponseJudge<>(new AppDataEntity<List<AppMenuItem>>(e, result) {
							@Override
							public List<AppMenuItem> parseResponsePayload(JsonElement jsonPayload) throws Exception {
								// Null when the payload is not an array or is empty. Each element
								// becomes one AppMenuItem.
								List<AppMenuItem> items = null;
								if(jsonPayload.isJsonArray()){
									JsonArray array = jsonPayload.getAsJsonArray();
									int capacity = array.size();
									if(capacity > 0){
										items = new ArrayList<>();
										for(int i = 0 ; i < capacity ; ++i){
											JsonElement ele = array.get(i);
											AppMenuItem item = GsonObjectDeserializer.deserialize(ele,AppMenuItem.class);
											item.setMenuType(type);//menu type taken from the request
											items.add(item);
										}
									}
								}
								return items;
							}
						});
						resJudge.processWith(callback);
					}
				});
	}

	/**
	 * 加载应用配置
	 * @param context Application's Context
	 * @param callback call back
	 */
	public void loadAppConfigurations(Context context, final ResponseHandler<AppConfiguration> callback) {
		// No request parameters are added beyond appQueries. The whole configuration comes from
		// one response.
		Ion.with(context)
				.load(backendFacade.getRequestUrlWithIdentifier(AbstractBackendFacade.ResourceRouterIdentifier.APP_CONFIGURATIONS_IDENTIFIER))
				.setLogging(TAG + ":loadAppConfigurations", Log.VERBOSE)
				.addQueries(appQueries)
				.asJsonObject()
				.withResponse()
				.setCallback(new FutureCallback<Response<JsonObject>>() {
					@Override
					public void onCompleted(Exception e, Response<JsonObject> result) {
						ResponseJudge<AppConfiguration> resJudge = new ResponseJudge<>(new AppDataEntity<AppConfiguration>(e, result) {
							@Override
							public AppConfiguration parseResponsePayload(JsonElement jsonPayload) throws Exception {
								// Unlike the list loaders, any JSON array, even an empty one,
								// produces a non-null AppConfiguration. A payload that is not an
								// array gives null.
								AppConfiguration appConf = null;
								if (jsonPayload.isJsonArray()) {
									JsonArray array = jsonPayload.getAsJsonArray();
									appConf = new AppConfiguration();
									if (array.size() > 0) {
										for (int i = 0; i < array.size(); i++) {
											JsonElement confEle = array.get(i);
											// Each element becomes an untyped LinkedHashMap and is
											// appended to getItems() in array order. The entries
											// are not mapped onto a model class.
											LinkedHashMap item = GsonObjectDeserializer.deserialize(confEle);
											appConf.getItems().add(item);
										}
									}
								}
								return appConf;
							}
						});
						resJudge.processWith(callback);
					}
				});
	}

	/**
	 * 加载应用自定义扩展
	 * @param context Application's Context
	 * @param callback 回调
	 */
	public void loadManagedExtensions(Context context, final ResponseHandler<List<ManagedExtension>> callback) {
		// Loads the extension list with appQueries and nothing else.
		Ion.with(context)
				.load(backendFacade.getRequestUrlWithIdentifier(AbstractBackendFacade.ResourceRouterIdentifier.APP_EXTENSION_IDENTIFIER))
				.addQueries(appQueries)
				.setLogging(TAG+":loadManagedExtensions", Log.VERBOSE)
				.asJsonObject()
				.withResponse()
				.setCallback(new FutureCallback<Response<JsonObject>>() {
					@Override
					public void onCompleted(Exception e, Response<JsonObject> result) {
						ResponseJudge<List<ManagedExtension>> resJudge = new ResponseJudge<>(new AppDataEntity<List<ManagedExtension>>(e, result) {
							@Override
							public List<ManagedExtension> parseResponsePayload(JsonElement jsonPayload) throws Exception {
								List<ManagedExtension> items = null;
								if (jsonPayload.isJsonArray()) {
									JsonArray array = jsonPayload.getAsJsonArray();
									// The list is created only when the first element is seen, so
									// an empty array still gives null, matching the other list
									// loaders.
									for(JsonElement itemsEle : array) {
										if(items == null) {
											items = new ArrayList<>();
										}
										ManagedExtension ext = GsonObjectDeserializer.deserialize(itemsEle, ManagedExtension.class);
										items.add(ext);
									}
								}
								return items;
							}
						});
						resJudge.processWith(callback);
					}
				});
	}

	/**
	 * 加载PL季票比赛列表
	 * @param context Application's Context
	 * @param userID 用户ID
	 * @param callback 回调
	 */
	public void loadPLSeasonTickets(Context context, String userID, final ResponseHandler<Void> callback) {
		// Unlike most loaders, this request leaves out appQueries. The Void parser returns null,
		// so the handler sees only the outcome that ResponseJudge reports.
		Ion.with(context)
				.load(backendFacade.getRequestUrlWithIdentifier(AbstractBackendFacade.ResourceRouterIdentifier.APP_PL_SEASON_TICKETS_IDENTIFIER))
				.setLogging(TAG+":loadPLSeasonTickets", Log.VERBOSE)
				.asJsonObject()
				.withResponse()
				.setCallback(new FutureCallback<Response<JsonObject>>() {
					@Override
					public void onCompleted(Exception e, Response<JsonObject> result) {
						ResponseJudge<Void> resJudge = new ResponseJudge<>(new AppDataEntity<Void>(e, result) {
							@Override
							public Void parseResponsePayload(JsonElement jsonPayload) throws Exception {
								return null;
							}
						});
						resJudge.processWith(callback);
					}
				});
	}

	/**
	 * Cancel the in-flight requests, no matter on cache or network
	 * @param context context below the lifecycle of cancelling requests
	 */
	public void cancellAll(Context context) {
		// Cancels through Ion's default instance for the application context, the one
		// Ion.with(context) uses. Requests started by any method here are cancelled, together with
		// any other requests on that instance.
		Ion.getDefault(context.getApplicationContext()).cancelAll();
	}

	/**
	 * 加载UpdateInfo
	 * @param context Application's Context
	 * @param versionName Application's versionName
	 * @param callback 回调
	 */
	public void getUpdateInfo(Context context, String versionName, final ResponseHandler<UpdateInfo> callback) {
		// Builds its own query set instead of using appQueries: appVersion, a fixed version of 1.0
		// in place of the backend API version, and from. It logs at DEBUG rather than VERBOSE.
		String url = backendFacade.getRequestUrlWithIdentifier(AbstractBackendFacade.ResourceRouterIdentifier.APP_UPDATE_DETECT);
		Ion.with(context)
				.load(url)
				.addQuery("appVersion", versionName)
				.addQuery("version", "1.0")
				.addQuery("from", MOBILE_APP_ID_NAME)
				.setLogging(TAG+":getUpdateInfo", Log.DEBUG)
				.asJsonObject()
				.withResponse()
				.setCallback(new FutureCallback<Response<JsonObject>>() {
					@Override
					public void onCompleted(Exception e, Response<JsonObject> result) {
						ResponseJudge<UpdateInfo> resJudge = new ResponseJudge<>(new AppDataEntity<UpdateInfo>(e, result) {
							@Override
							public UpdateInfo parseResponsePayload(JsonElement jsonPayload) throws Exception {
								UpdateInfo updateInfo = null;
								// Parse failures are caught and logged here, so a malformed
								// payload reaches ResponseJudge as a null UpdateInfo instead of an
								// exception thrown out of parseResponsePayload.
								try {
									updateInfo = GsonObjectDeserializer.deserialize(jsonPayload, UpdateInfo.class);
								} catch (Exception e) {
									android.util.Log.e("AppDataEntity", "getUpdateInfo(), parseResponsePayload(): " + e.getMessage());
									e.printStackTrace();
								}
								return updateInfo;
							}
						});
						resJudge.processWith(callback);
					}
				});
	}

	/**
	 * check update of watchball
	 * @param context Application's Context
	 * @param callback 回调
	 */
	public void getWatchBallUpdateInfo(Context context, final ResponseHandler<UpdateInfoWatchBall> callback) {
		// Same request shape as getUpdateInfo without the appVersion parameter: a fixed version of
		// 1.0 and from only.
		String url = backendFacade.getRequestUrlWithIdentifier(AbstractBackendFacade.ResourceRouterIdentifier.WATCH_BALL_UPDATE);
		Ion.with(context)
				.load(url)
				.addQuery("version", "1.0")
				.addQuery("from", MOBILE_APP_ID_NAME)
				.setLogging(TAG+":getWatchBallUpdateInfo", Log.DEBUG)
				.asJsonObject()
				.withResponse()
				.setCallback(new FutureCallback<Response<JsonObject>>() {
					@Override
					public void onCompleted(Exception e, Response<JsonObject> result) {
						ResponseJudge<UpdateInfoWatchBall> resJudge = new ResponseJudge<>(new AppDataEntity<UpdateInfoWatchBall>(e, result) {
							@Override
							public UpdateInfoWatchBall parseResponsePayload(JsonElement jsonPayload) throws Exception {
								UpdateInfoWatchBall updateInfo = null;
								// Same catch-and-log as getUpdateInfo: a deserialization failure
								// becomes a null UpdateInfoWatchBall for ResponseJudge.
								try {
									updateInfo = GsonObjectDeserializer.deserialize(jsonPayload, UpdateInfoWatchBall.class);
								} catch (Exception e) {
									android.util.Log.e("AppDataEntity", "getUpdateInfoWatchBall(), parseResponsePayload(): " + e.getMessage());
									e.printStackTrace();
								}
								return updateInfo;
							}
						});
						resJudge.processWith(callback);
					}
				});
	}
}
