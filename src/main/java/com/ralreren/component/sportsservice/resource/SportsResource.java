/*
 * Static entry point for the module. setupWithInitializer hands a fresh configurer to caller code,
 * and the configurer writes its settings into shared singletons. The build methods then create a
 * new service instance on every call. The news and app services receive the offline flag's value
 * at the moment they are built, so later changes do not reach instances already returned.
 */
package com.ralreren.component.sportsservice.resource;

import com.ralreren.component.sportsservice.resource.impl.AppServiceImpl;
import com.ralreren.component.sportsservice.resource.impl.ImageServiceImpl;
import com.ralreren.component.sportsservice.resource.impl.MatchServiceImpl;
import com.ralreren.component.sportsservice.resource.impl.NewsServiceImpl;
import com.ralreren.component.sportsservice.resource.impl.SubscriptionServiceImpl;
import com.ralreren.component.sportsservice.resource.impl.UserServiceImpl;

/**
 * {@link SportsResource} is one of the facade classes of the module.
 * <br/><br/>
 * How to setup sports service resource:
 * <pre>
 * 	SportsResource.setupWithInitializer(new ResourceInitializer() {
 *	 &#064;Override
 *	 public void configure(SportsResourceConfigurer configurer) {
 *	 	configurer.with(MainActivity.this)
 *	 	.setLogging(BuildConfig.LOGGING_TAG, BuildConfig.LOG_LEVEL)
 *	 	.useReleaseApiBackend(!BuildConfig.DEBUG)
 *	 	.offlinePolicy(OfflinePolicy.SAVE_AFTER_LOADED);
 *	 }
 *	 });
 * </pre>
 */
public class SportsResource {

	private static boolean enableOfflineStorage;
	private static boolean isDevelopmentProfile = false;

	/**
	 * Private so the class is used only through its static methods.
	 */
	private SportsResource() {
	}

	/**
	 * The configurer is not kept here; its effects persist only through the shared singletons it
	 * updates.
	 */
	public static void setupWithInitializer(ResourceInitializer initializer) {
		SportsResourceConfigurer configurer = new SportsResourceConfigurer();
		initializer.configure(configurer);
	}

	public static NewsService buildNewsService() {
		return new NewsServiceImpl(enableOfflineStorage);
	}

	public static MatchService buildMatchService() {
		return new MatchServiceImpl();
	}

	public static AppService buildAppService() {
		return new AppServiceImpl(enableOfflineStorage);
	}

	public static ImageService buildImageService() {
		return new ImageServiceImpl();
	}

	public static SubscriptionService buildSubscriptionService(boolean isLocalSubscription) {
		return new SubscriptionServiceImpl(isLocalSubscription);
	}

	public static UserService buildUserService() {
		return new UserServiceImpl();
	}

	/**
	 * Callers subclass this to supply their settings inside configure, as in the class example.
	 */
	public static abstract class ResourceInitializer {
		public abstract void configure(SportsResourceConfigurer configurer);
	}

}
