/*
 * Before the application's own onCreate runs, instantiates and attaches every content provider
 * that the package manager reports for this package.
 */
package com.seltetor;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import java.util.Arrays;
import java.util.Comparator;

/**
 * The host's part that Robolectric leaves out: a device creates the manifest's content providers
 * (FirebaseInitProvider, FileProvider, ...) before Application.onCreate, highest initOrder first.
 */
public class RobolectricHostApplication extends Application {

	@Override
	public void onCreate() {
		try {
			ProviderInfo[] providers = getPackageManager()
					.getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
			if (providers != null) {
				// The reversed comparator sorts descending, so a provider with initOrder 100
				// starts before one with 0; Arrays.sort on objects is stable, so ties keep their
				// listed order.
				Arrays.sort(providers, Comparator.comparingInt((ProviderInfo p) -> p.initOrder).reversed());
				for (ProviderInfo info : providers) {
					// Each provider class needs a no-argument constructor; attachInfo then calls
					// the provider's onCreate.
					ContentProvider provider = (ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance();
					provider.attachInfo(this, info);
				}
			}
		} catch (Exception e) {
			// Any failure stops the application from starting.
			throw new IllegalStateException("could not start the manifest's providers", e);
		}
		// This runs only after all providers are attached, as on a device.
		super.onCreate();
	}
}
