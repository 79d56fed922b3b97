/*
 * Application subclass that sets up crash reporting and acts as the shared network hub through a
 * static instance. onCreate stores that instance, creates the analytics tracker and chains two
 * uncaught-exception handlers; the Volley queue and image loader are built on demand. post sends a
 * JSON body with login headers and, on a 403 with a stored email and hash, logs in through
 * fetchCredentials and repeats the request once, reporting to the caller's PostResponseInterface
 * with its tag.
 */
package com.prisavex;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.friendsfinder.chat.R;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.model.UserProfile;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Molley extends Application {

	/**
	 * Default request tag, used when a caller gives none, so cancelPendingRequests(TAG) cancels
	 * all untagged requests.
	 */
	public static final String TAG = Molley.class.getSimpleName();

	private RequestQueue mRequestQueue;

	private ImageLoader mImageLoader;

	static GoogleAnalytics analytics;
	static Tracker tracker;

	public static synchronized Tracker getTracker() {
		return tracker;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;

		analytics = GoogleAnalytics.getInstance(this);
		tracker = analytics.newTracker(R.xml.app_tracker);

		// The reporter sends the exception to the tracker and then hands it on to the handler that
		// was the default before this call.
		Thread.UncaughtExceptionHandler myHandler = new ExceptionReporter(
				tracker, // Currently used Tracker.
				Thread.getDefaultUncaughtExceptionHandler(), // Current default
																// uncaught
																// exception
				// handler.
				this); // Context of the application.

		// Make myHandler the new default uncaught exception handler.
		Thread.setDefaultUncaughtExceptionHandler(myHandler);

		// The current thread also gets its own handler, which logs through logException and then
		// passes on. If the thread had none, Java returns its ThreadGroup here, which forwards to
		// the default handler above.
		final Thread.UncaughtExceptionHandler previousHandler = Thread
				.currentThread().getUncaughtExceptionHandler();
		Thread.currentThread().setUncaughtExceptionHandler(
				new Thread.UncaughtExceptionHandler() {
					public void uncaughtException(Thread thread,
							Throwable ex) {
						logException(ex);
						previousHandler.uncaughtException(thread, ex);
					}
				});
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
		// Installing MultiDex here, before onCreate, lets classes from secondary dex files load
		// during the rest of startup.
		MultiDex.install(this);
	}

	private static Molley mInstance;

	public static synchronized Molley getInstance() {
		return mInstance;
	}

	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}

		return mRequestQueue;
	}

	public ImageLoader getImageLoader() {
		// Called for its side effect: it makes sure mRequestQueue is non-null before the field is
		// read directly below.
		getRequestQueue();
		if (mImageLoader == null) {
			mImageLoader = new ImageLoader(this.mRequestQueue,
					new LruBitmapCache());
		}
		return this.mImageLoader;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		getRequestQueue().add(req);
	}

	public <T> void addToRequestQueue(Request<T> req) {
		req.setTag(TAG);
		getRequestQueue().add(req);
	}

	public void cancelPendingRequests(Object tag) {
		// Before any request has been queued there is nothing to cancel, and the queue is not
		// created just for this.
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(tag);
		}
	}

	public void displayImage(String imgUrl, final ImageView imageView) {
		getImageLoader().get(imgUrl, new ImageLoader.ImageListener() {
			public void onErrorResponse(VolleyError error) {
			}

			public void onResponse(ImageLoader.ImageContainer response,
					boolean isImmediate) {
				// Volley may first answer with an empty container for an uncached image; the
				// bitmap is applied only once it exists, and errors leave the view as it was.
				if (response.getBitmap() != null) {
					imageView.setImageBitmap(response.getBitmap());
				}
			}
		});
	}

	public void displayNImage(String imgUrl, final NetworkImageView imageView) {
		imageView.setImageUrl(imgUrl, getImageLoader());
	}

	// Main calling method
	public void post(final String url, final JSONObject jsonObj,
			final PostResponseInterface callback, final String tag) {
		post(url, jsonObj, callback, tag, false);
	}

	private void post(final String url, final JSONObject jsonObj,
			final PostResponseInterface callback, final String tag, final boolean retried) {

		// A URL starting with https: is used as given; anything else is a path appended to the
		// REST base, so "auth/login" reaches the same endpoint as the login request.
		String URL = url.startsWith("https:") ? url : "https://rest-server.example/rest/"
				+ url;

		// Offline, the callback gets the error at once on the calling thread and no request is
		// queued.
		if (!Utils.isInternetPresent(this))
			callback.onPostError("No Internet Connection present", tag);
		else {
			JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, URL,
					jsonObj, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							// Exceptions thrown by the callback, including its declared
							// JSONException and IOException, are only printed; onPostError is not
							// called for them.
							try {

								callback.onPostResponse(response, tag);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							NetworkResponse networkResponse = error.networkResponse;
							// On a 403, if email and hash are stored, the session is cleared and a
							// login is run, and the original request is retried once from there.
							// Any other failure reaches the callback as an error.
							if (networkResponse != null
									&& networkResponse.statusCode == 403 && !retried
									&& Statics.email != null
									&& Statics.hash != null) {

								// Clearing the session first means that, if the login fails, later
								// posts send email and hash headers instead of the rejected token.
								Statics.userId = null;
								Statics.token = null;

								// The unprefixed url is passed on, so the retried post derives the
								// full URL again.
								fetchCredentials(url, jsonObj, callback,
										tag);
							} else
								callback.onPostError(error.getMessage(), tag);
						}
					}) {
				@Override
				public Map<String, String> getHeaders()
						throws AuthFailureError {

					// A userId and token pair takes precedence; email and hash are sent only when
					// the session is missing, and with neither the request goes out without login
					// headers.
					Map<String, String> params = new HashMap<String, String>();

					if (Statics.userId != null && Statics.token != null) {

						// Adding login info
						params.put("userId", Statics.userId);
						params.put("token", Statics.token);

					} else if (Statics.email != null && Statics.hash != null) {
						params.put("email", Statics.email);
						params.put("hash", Statics.hash);
					}

					return params;
				}
			};

			// 20 000 ms timeout, one retry, multiplier 1.0: Volley adds timeout times multiplier
			// before retrying, so the retry gets 40 000 ms.
			req.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
			addToRequestQueue(req, tag);
		}

	}

	private void fetchCredentials(final String url, final JSONObject jsonObj,
			final PostResponseInterface callback, final String tag) {

		String URL = "https://rest-server.example/rest/auth/login";

		final JSONObject obj = new JSONObject();
		try {

			obj.put("email", Statics.email);
			obj.put("hash", Statics.hash);

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!Utils.isInternetPresent(this))
			callback.onPostError("No Internet Connection present", tag);
		else {
			JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, URL,
					obj, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {

								Statics.userId = response.getString("userId");
								Statics.token = response.getString("token");
								// The profile arrives as a JSON string inside the response and is
								// mapped into the shared owner profile; if this throws, userId and
								// token are already in Statics but are not saved to preferences.
								Statics.owner = Statics.mapper.readValue(
										response.getString("profile"),
										UserProfile.class);

								// The retry is only reached when both userId and token were read.
								// getString throws on a missing key, and that ends in the catch
								// block, which reports the error.
								if (Statics.userId != null
										&& Statics.token != null) {
									Utils.setPreference(
											Molley.this.getApplicationContext(),
											"userId", Statics.userId);
									Utils.setPreference(
											Molley.this.getApplicationContext(),
											"token", Statics.token);

									// A 403 on the retried post goes to the callback as an error.
									post(url, jsonObj, callback, tag, true);
								} else {
									callback.onPostError("401", tag);
								}

							} catch (Exception e) {
								e.printStackTrace();
								callback.onPostError(e.getMessage(), tag);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// A failed login is reported to the original caller under the original
							// tag.
							callback.onPostError(error.getMessage(), tag);
						}
					}) {
				@Override
				public Map<String, String> getHeaders()
						throws AuthFailureError {

					Map<String, String> params = new HashMap<String, String>();

					if (Statics.email != null && Statics.hash != null) {
						params.put("email", Statics.email);
						params.put("hash", Statics.hash);
					}

					return params;
				}
			};

			req.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
			addToRequestQueue(req, tag);
		}

	}

	public static void logException(Throwable ex) {
		StringWriter stackTrace = new StringWriter();
		ex.printStackTrace(new PrintWriter(stackTrace));
		String stack_trace = stackTrace.toString();
		String brand = android.os.Build.BRAND;
		String device = android.os.Build.DEVICE;
		String model = android.os.Build.MODEL;
		String id = android.os.Build.ID;
		String product = android.os.Build.PRODUCT;
		String android_sdk = android.os.Build.VERSION.SDK;
		String android_release = android.os.Build.VERSION.RELEASE;
		String android_incremental = android.os.Build.VERSION.INCREMENTAL;

		Tracker t = Molley.getTracker();
		// Sent as a fatal exception hit whose description holds the stack trace, then device and
		// firmware details from Build.
		t.send(new HitBuilders.ExceptionBuilder()
				.setDescription(
						"************ CAUSE OF ERROR ************\n\n"
								+ stack_trace
								+ "\n"
								+ "************ DEVICE INFORMATION ***********\n"
								+ "Brand: " + brand + "\n" + "Device: "
								+ device + "\n" + "Model: " + model + "\n"
								+ "Id: " + id + "\n" + "Product: " + product
								+ "\n"
								+ "\n************ FIRMWARE ************\n"
								+ "SDK: " + android_sdk + "\n" + "Release: "
								+ android_release + "\n" + "Incremental: "
								+ android_incremental + "\n").setFatal(true)
				.build());
	}
}
