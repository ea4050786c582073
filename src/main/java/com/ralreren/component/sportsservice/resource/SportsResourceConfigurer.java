/*
 * Fluent builder passed to ResourceInitializer.configure. It pushes the application context,
 * offline policy and logging settings into the shared ResourceConfiguration, and the backend
 * choice and logging into the SportsApiWrapper singleton. Call order matters: with() must run
 * before offlinePolicy(), and setLogging() needs a context from with() or an earlier setup.
 * offlinePolicy() returns a different configurer type, so it ends this chain.
 */
package com.ralreren.component.sportsservice.resource;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ralreren.component.sportsservice.resource.impl.ResourceConfiguration;

public class SportsResourceConfigurer {
	private Context applicationContext;

	private OfflineStrategyConfigurer offlineConfigurer;

	/**
	 * Stores the application-wide context instead of the passed one, so an activity given here is
	 * not held by the shared configuration.
	 */
	public SportsResourceConfigurer with(@NonNull Context context) {
		applicationContext = context.getApplicationContext();
		ResourceConfiguration.sharedInstance().setApplicationContext(applicationContext);
		return this;
	}


	/**
	 * Throws if with() has not been called on this configurer. A new OfflineStrategyConfigurer is
	 * returned each time, replacing any previous one.
	 */
	public OfflineStrategyConfigurer offlinePolicy(OfflinePolicy offlinePolicy) {
		if (applicationContext == null) {
			throw new RuntimeException("SportsResourceConfigurer need a Android context, please use with(#context) to set it up!");
		}
		OfflineStrategyConfigurer offlineStrategyConfigurer = new OfflineStrategyConfigurer();
		ResourceConfiguration.sharedInstance().setOfflinePolicy(offlinePolicy);

		offlineConfigurer = offlineStrategyConfigurer;
		return offlineConfigurer;
	}

	public SportsResourceConfigurer useReleaseApiBackend(boolean useReleaseApiBackend) {
		SportsApiWrapper.getInstance().useReleaseApiBackend(useReleaseApiBackend);
		return this;
	}

	public SportsResourceConfigurer setLogging(String loggingTAG, int logLevel) {
		// Fails only when neither this configurer nor the shared configuration has a context. The
		// shared one is the one actually passed to the API wrapper.
		if (applicationContext == null && ResourceConfiguration.sharedInstance().getApplicationContext() == null) {
			throw new RuntimeException("Application context should not be null");
		}
		SportsApiWrapper.getInstance().setupLogging(ResourceConfiguration.sharedInstance().getApplicationContext(), loggingTAG, logLevel);
		ResourceConfiguration.sharedInstance().setLogTAG(loggingTAG);
		ResourceConfiguration.sharedInstance().setLogLevel(logLevel);
		return this;
	}
}
