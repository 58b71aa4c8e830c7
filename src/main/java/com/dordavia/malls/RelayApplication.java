/*
 * Application object that, on creation, sets up crash reporting, install attribution, tag
 * management and a tracker of foreground wakes, then builds the shared Volley queue and an
 * OkHttp-backed Picasso whose responses get a default one-hour cache lifetime. Statics such as
 * relayToken, the typefaces and the JSON converter are filled here for the rest of the app to
 * read, so they hold null until onCreate has run. The lifecycle tracker counts started activities.
 * Each time that count rises from zero, it resolves a screen name from the top fragment or the
 * activity and reports a wake, plus an app launch when the splash screen is the one starting.
 */
package com.dordavia.malls;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.cyberfend.cyfsecurity.CYFMonitor;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.dordavia.apptracking.AppTrackingWrapper;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.fragments.mall_home.FragmentTabsFragment;
import com.dordavia.malls.onboarding.SplashScreenActivity;
import com.dordavia.util.AppUtil;
import com.dordavia.util.RelayTokenizer;
import com.sylenia.pharmacy.util.KmartControllor;
import com.squareup.picasso.Picasso;
import com.tealium.library.Tealium;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.util.TextUtils;

public class RelayApplication extends KmartControllor {

	public static String relayToken;
	public static String lifecycleInstanceName = "relayandroid_lifecycle";
	public static String tealiumInstanceName = "relayandroid";
	private String tealiumAccount = "YOUR_TEALIUM_ACCOUNT";
	private String tealiumProfile = "YOUR_TEALIUM_PROFILE";
	private String stagingEnvironment = "qa";
	private String productionEnvironment = "prod";
	public static Typeface robotoRegular,robotoMedium,robotoThin;
	private static final Gson jsonConverter = new Gson();

	/**
	 * Delegates to the superclass overload, passing this application as the context.
	 */
	@Override
	public synchronized Tracker getTracker(TrackerName trackerId) {
		return super.getTracker(trackerId, this);
	}

	/**
	 * MultiDex must be installed here, before onCreate, so classes in secondary dex files can be
	 * loaded on older platforms.
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

    private RequestQueue requestQueue;
	private OkHttpClient okHttpClient;
	private OkHttp3Downloader okHttp3Downloader;
	private Picasso picasso;

	@Override
	public void onCreate() 
	{
		super.onCreate();

		// Device identifier stored in a static field that other code can read without a context.
		relayToken = RelayTokenizer.getDeviceId(this);
		CYFMonitor.a("YOUR_CYF_API_KEY");
		
		//Activate Crashlytics (Fabric)
		Fabric.with(this, new Crashlytics());


		// Registered before any activity starts, so the very first start is counted and reported
		// as a wake.
		registerActivityLifecycleCallbacks(new AppLifecycleTracker());

		// AppsFlyer
		AppsFlyerLib.b("YOUR_APPSFLYER_DEV_KEY");
		AppsFlyerLib.c("USD");
		AppsFlyerLib.a(getApplicationContext());

		initTealium();
	    
		// Loaded once from assets into static fields shared across the app.
		robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
		robotoMedium = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");
		robotoThin =Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");

		requestQueue = Volley.newRequestQueue(this);

		VolleyLog.DEBUG = true;

		// The client gets Picasso's default disk cache and an interceptor that rewrites
		// Cache-Control; the downloader wraps this client and Picasso fetches through the
		// downloader.
		okHttpClient = createHttpClient(OkHttp3Downloader.createDefaultCache(this));
		okHttp3Downloader = createDownloader(okHttpClient);

		picasso = createPicasso(okHttp3Downloader);

		// setSingletonInstance throws IllegalStateException when a singleton is already installed;
		// the exception is ignored and the existing instance stays in use.
		try {
			Picasso.setSingletonInstance(picasso);
		} catch (IllegalStateException ignored) {

		}

		/**
		 * first time
		 */
		if (!AppUtil.isFirstLaunchCompleted(this)) {
			// The flag is set right after the event, so later launches skip this block.
			AppTrackingWrapper.trackEvent(this, "FTP Page", "FTP View", "View");
			AppUtil.setFirstLaunchCompleted(this);
		}
	}

	private void initTealium() {

		// Fixed to false, so the production environment is the one passed to the config.
		boolean isStagingMode = false;

		String environment = isStagingMode ? stagingEnvironment : productionEnvironment;

		Tealium.Config config = Tealium.Config.create(this, tealiumAccount, tealiumProfile, environment);

		Tealium.createInstance(tealiumInstanceName, config);
	}

	/**
	 * Looks up the instance that initTealium created under the same name.
	 */
	public static Tealium getTealium() {
		return Tealium.getInstance(tealiumInstanceName);
	}

	/**
	 * One Gson instance shared by the app for request bodies; Gson is safe to share between threads.
	 */
	public static Gson getJsonConverter() {
		return jsonConverter;
	}

	public OkHttpClient createHttpClient(Cache cache) {
		return new OkHttpClient.Builder()
				.addInterceptor(new Interceptor() {
					@Override
					public Response intercept(Chain chain) throws IOException {
						Request originalRequest = chain.request();

						// The request proceeds unchanged; only the headers of the returned
						// response are rewritten.
						Response originalResponse = chain.proceed(originalRequest);

						// CacheControl.toString gives an empty string when the request has no
						// cache directives; then the response is marked public with max-age 3600,
						// cacheable for one hour, otherwise the request's own directives are
						// copied onto the response.
						String cacheHeaderValue = originalRequest.cacheControl().toString();
						cacheHeaderValue = TextUtils.isEmpty(cacheHeaderValue)
								? "public, max-age=3600"
								: cacheHeaderValue;

						return originalResponse.newBuilder()
								.header("Cache-Control", cacheHeaderValue)
								.removeHeader("Pragma").build();
					}
				})
				.cache(cache)
				.build();
	}

	public OkHttp3Downloader createDownloader(OkHttpClient okHttpClient) {
		return new OkHttp3Downloader(okHttpClient);
	}

	public Picasso createPicasso(OkHttp3Downloader downloader) {
		return new Picasso.Builder(this)
				.downloader(downloader)
				.build();
	}

	/**
	 * Returns the queue built in onCreate, or null if called before that.
	 */
	@Override
	public RequestQueue getRequestQueue(){
		return requestQueue;
	}
	
	/**
	 * Counts activities between onStart and onStop; when one activity opens another, the new one
	 * starts before the old one stops, so the count stays above zero and zero means no activity is
	 * visible.
	 */
	class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {

		private int startedActivityCount = 0;

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

		}

		@Override
		public void onActivityDestroyed(Activity activity) {

		}

		@Override
		public void onActivityPaused(Activity activity) {

		}

		@Override
		public void onActivityResumed(Activity activity) {

		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

		}

		@Override
		public void onActivityStarted(Activity activity) {

			// check foreground state
			if (startedActivityCount == 0) {

				// Only the 0-to-1 transition reaches here: A started (0 to 1, wake), B started (1
				// to 2), A stopped (2 to 1) gives one wake for the whole sequence.
				String screenName;
				// Name precedence: a BaseFragment on top of the back stack, then a BaseActivity's
				// page name, then the activity's simple class name; activities that are not
				// AppCompat skip the fragment lookup.
				Fragment fragment = findTopFragment(activity instanceof AppCompatActivity ? (AppCompatActivity) activity : null);
				if (fragment != null && fragment instanceof BaseFragment) {
					screenName = ((BaseFragment) fragment).getScreenName();
				} else if (activity instanceof BaseActivity) {
					screenName = ((BaseActivity) activity).getPageName();
				} else {
					screenName = activity.getClass().getSimpleName();
				}

				// Only a splash start also counts as a launch; returning from background to any
				// other screen is reported as a wake only.
				if (activity instanceof SplashScreenActivity) {
					AppTrackingWrapper.trackAppLaunch(activity, screenName);
				}

				AppTrackingWrapper.trackWake(activity, screenName);

			}

			// Incremented after the check, so the check sees the count from before this activity.
			startedActivityCount++;
		}

		@Override
		public void onActivityStopped(Activity activity) {
			// Paired with onActivityStarted; reaching zero means the app went to background, and
			// nothing is reported there.
			startedActivityCount--;
			if (startedActivityCount == 0) {
				// background app
			}
		}

	}

	/**
	 * Find the top fragment of activity fragment stack
	 *
	 * @return top fragment, null if cannot resolve
	 */
	private Fragment findTopFragment(AppCompatActivity activity) {

		if (activity == null) {
			return null;
		}

		// The last back-stack entry's name is used as a fragment tag; this resolves because the
		// activities' showFragment methods commit with the simple class name as both tag and
		// back-stack name.
		if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {

			String tag = activity
					.getSupportFragmentManager()
					.getBackStackEntryAt(activity.getSupportFragmentManager().getBackStackEntryCount() - 1)
					.getName();

			Fragment fragmentInBackStack = activity.getSupportFragmentManager().findFragmentByTag(tag);

			// A nested child is preferred when one resolves, else the back-stack fragment itself
			// is returned.
			Fragment nestedFragment = findNestedFragment(fragmentInBackStack);
			if (nestedFragment != null) {
				return nestedFragment;
			}

			return fragmentInBackStack;
		}

		return null;
	}

	/**
	 * Find nested fragment
	 */
	private Fragment findNestedFragment(Fragment fragment) {

		if (fragment == null) {
			return null;
		}

		// For a tab container the current tab's tag names the child; when the tab host is null or
		// no child has that tag, the container itself is returned.
		if (fragment instanceof FragmentTabsFragment) {

			FragmentTabHost tabHost = ((FragmentTabsFragment) fragment).onSlideComplete();

			if (tabHost == null) {
				return fragment;
			}

			String tag = tabHost.getCurrentTabTag();

			Fragment fragmentInBackStack = fragment.getChildFragmentManager().findFragmentByTag(tag);

			if (fragmentInBackStack != null) {
				return fragmentInBackStack;
			}

			return fragment;
		} else {

			// Other fragments resolve to the top entry of their child back stack, or null when it
			// is empty so the caller keeps the outer fragment.
			int childBackStackCount = fragment.getChildFragmentManager().getBackStackEntryCount();

			if (childBackStackCount > 0) {

				String tag = fragment
						.getChildFragmentManager()
						.getBackStackEntryAt(childBackStackCount - 1)
						.getName();

				return fragment.getChildFragmentManager().findFragmentByTag(tag);
			}

		}

		return null;
	}

	/**
	 * Always returns false.
	 */
	@Override
	public boolean isAnalyticsEnabled() {
		return false;
	}
}
