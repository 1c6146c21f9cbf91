/*
 * Turns analytics requests from JavaScript into TrackerService events. getInitJson announces the
 * service path. call reads method, event and event.variables, then sends purchase-start,
 * purchase-complete or custom events to the tracker. Custom event names map to CUSTOM_EVENT1
 * through CUSTOM_EVENT10 through getCustomEventType. Missing required keys end in a logged
 * warning, and nothing is tracked.
 */
package com.prilano.COSMETICS.jsapi;

import com.prilano.COSMETICS.analytics.PurchaseType;
import com.prilano.COSMETICS.analytics.TrackEventType;
import com.prilano.COSMETICS.analytics.TrackerService;
import com.prilano.COSMETICS.debug.log.DpsLog;
import com.prilano.COSMETICS.debug.log.DpsLogCategory;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles Analytics needs from the JS API
 */
@Singleton
public class AnalyticsApi extends JsApiService {

	/**
	 * Receives every tracked event, and is set once by the injected constructor.
	 */
	TrackerService _trackerService;

	@Inject
	AnalyticsApi(TrackerService trackerService) {
		super();

		_trackerService = trackerService;
	}

	@Override
	public String getName() {
		// This name is also sent as the "path" value in the init JSON.
		return "analyticsService";
	}

	@Override
	protected JSONObject getInitJson() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("path", this.getName());

		} catch (JSONException e) {
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
			// A failure yields null rather than a partial object.
			json = null;
		}
		return json;
	}

	@Override
	protected void call(JsApiAction action) {
		// getString and getJSONObject throw when method, event or event.variables is absent or has
		// the wrong type. All three are therefore required even for unsupported method names, and
		// any such failure lands in the catch below.
		try {
			String methodName = action.data.getString("method");
			JSONObject eventJson = action.data.getJSONObject("event");
			JSONObject eventVariables = eventJson.getJSONObject("variables");

			// optString returns "" for absent keys, so a missing variable becomes an empty string
			// rather than an error. A purchase start passes "" in the price position, where a
			// completion passes purchasePrice.
			if (methodName.equals("trackPurchaseStart")) {
				_trackerService.trackFolioPurchaseExtra(TrackEventType.FOLIO_PURCHASE_START,
					PurchaseType.fromString(eventVariables.optString("entitlementCategory")),
					eventVariables.optString("productId"),
					"",
					eventVariables.optString("folioManifestId"),
					"",
					null,
					null,
					eventVariables.optString("screenId"),
					eventVariables.optString("stackId"),
					eventVariables.optString("stackTitle"),
					eventVariables.optString("customVariable1"),
					eventVariables.optString("customVariable2"),
					eventVariables.optString("customVariable3"),
					eventVariables.optString("customVariable4"),
					eventVariables.optString("customVariable5"),
					eventVariables.optString("customVariable6"),
					eventVariables.optString("customVariable7"),
					eventVariables.optString("customVariable8"),
					eventVariables.optString("customVariable9"),
					eventVariables.optString("customVariable10")
				);
			} else if (methodName.equals("trackPurchaseComplete")) {
				// Same argument layout as the purchase start, except the sixth argument carries
				// purchasePrice.
				_trackerService.trackFolioPurchaseExtra(TrackEventType.FOLIO_PURCHASE_COMPLETE,
					PurchaseType.fromString(eventVariables.optString("entitlementCategory")),
					eventVariables.optString("productId"),
					"",
					eventVariables.optString("folioManifestId"),
					eventVariables.optString("purchasePrice"),
					null,
					null,
					eventVariables.optString("screenId"),
					eventVariables.optString("stackId"),
					eventVariables.optString("stackTitle"),
					eventVariables.optString("customVariable1"),
					eventVariables.optString("customVariable2"),
					eventVariables.optString("customVariable3"),
					eventVariables.optString("customVariable4"),
					eventVariables.optString("customVariable5"),
					eventVariables.optString("customVariable6"),
					eventVariables.optString("customVariable7"),
					eventVariables.optString("customVariable8"),
					eventVariables.optString("customVariable9"),
					eventVariables.optString("customVariable10")
				);
			} else if (methodName.equals("trackCustomEvent")) {
				// The event name comes from the event object itself, not from its variables. A
				// missing name becomes "", which maps to null, so nothing is tracked.
				String customEventName = eventJson.optString("analyticsEvent");
				TrackEventType eventType = getCustomEventType(customEventName);

				// Unrecognised custom event names are dropped without any log entry.
				if (eventType != null) {
					_trackerService.trackCustom(eventType,
						eventVariables.optString("productId"),
						eventVariables.optString("folioManifestId"),
						eventVariables.optString("purchasePrice"),
						eventVariables.optString("screenId"),
						eventVariables.optString("stackId"),
						eventVariables.optString("stackTitle"),
						eventVariables.optString("customVariable1"),
						eventVariables.optString("customVariable2"),
						eventVariables.optString("customVariable3"),
						eventVariables.optString("customVariable4"),
						eventVariables.optString("customVariable5"),
						eventVariables.optString("customVariable6"),
						eventVariables.optString("customVariable7"),
						eventVariables.optString("customVariable8"),
						eventVariables.optString("customVariable9"),
						eventVariables.optString("customVariable10")
					);
				}
			} else {
				// Reached for any other method name, and only after method, event and variables
				// have all parsed.
				DpsLog.w(DpsLogCategory.JS_BRIDGE, "Warning: the method received from javascript is not supported by native viewer");
			}
		} catch (JSONException e) {
			DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
		}
	}

	/**
	 * Gets the corresponding {@link TrackEventType} for the given custom analytic event name
	 * @param customEventName the custom event name sent from JS
	 * @return corresponding {@link TrackEventType}, or null if the name is unknown
	 */
	private TrackEventType getCustomEventType(String customEventName) {
		// Matching is exact and case-sensitive: "customEvent3" gives CUSTOM_EVENT3, while
		// "customevent3" or "customEvent11" gives null.
		TrackEventType eventType = null;
		// A null name skips every comparison and returns null.
		if (customEventName != null) {
			if (customEventName.equals("customEvent1")) {
				eventType = TrackEventType.CUSTOM_EVENT1;
			} else if (customEventName.equals("customEvent2")) {
				eventType = TrackEventType.CUSTOM_EVENT2;
			} else if (customEventName.equals("customEvent3")) {
				eventType = TrackEventType.CUSTOM_EVENT3;
			} else if (customEventName.equals("customEvent4")) {
				eventType = TrackEventType.CUSTOM_EVENT4;
			} else if (customEventName.equals("customEvent5")) {
				eventType = TrackEventType.CUSTOM_EVENT5;
			} else if (customEventName.equals("customEvent6")) {
				eventType = TrackEventType.CUSTOM_EVENT6;
			} else if (customEventName.equals("customEvent7")) {
				eventType = TrackEventType.CUSTOM_EVENT7;
			} else if (customEventName.equals("customEvent8")) {
				eventType = TrackEventType.CUSTOM_EVENT8;
			} else if (customEventName.equals("customEvent9")) {
				eventType = TrackEventType.CUSTOM_EVENT9;
			} else if (customEventName.equals("customEvent10")) {
				eventType = TrackEventType.CUSTOM_EVENT10;
			}
		}
		return eventType;
	}

}
