/*
 * Reports device, purchasing and network state to JavaScript. getInitJson gathers the device ID,
 * OS release, device name, purchasing availability and network state into one update. onActivate
 * subscribes a handler to NetworkUtils' network-changed signal, which pushes isOnline and
 * networkType through sendUpdate on each change.
 */
package com.prilano.COSMETICS.jsapi;

import android.net.NetworkInfo;
import android.os.Build;

import com.prilano.COSMETICS.debug.log.DpsLog;
import com.prilano.COSMETICS.debug.log.DpsLogCategory;
import com.prilano.COSMETICS.purchasing.PurchasingServiceFactory;
import com.prilano.COSMETICS.signal.Signal;
import com.prilano.COSMETICS.utils.DeviceUtils;
import com.prilano.COSMETICS.utils.NetworkType;
import com.prilano.COSMETICS.utils.NetworkUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles Device and Device Service API needs from JS
 */
@Singleton
public class DeviceApi extends JsApiService {

	DeviceUtils _deviceUtils;
	PurchasingServiceFactory _purchasingServiceFactory;
	NetworkUtils _networkUtils;
	/**
	 * Created in onActivate, and null before it.
	 */
	private Signal.Handler<NetworkInfo> _networkChangeHandler = null;

	@Inject
	DeviceApi(DeviceUtils deviceUtils, NetworkUtils networkUtils, PurchasingServiceFactory purchasingServiceFactory) {
		super();

		_deviceUtils = deviceUtils;
		_networkUtils = networkUtils;
		_purchasingServiceFactory = purchasingServiceFactory;
	}

	@Override
	public String getName() {
		return "deviceService";
	}

	@Override
	protected JSONObject getInitJson() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			JSONObject updateJSON = new JSONObject();

			json.put("path", this.getName());
			updateJSON.put("deviceId", _deviceUtils.getDeviceId());
			updateJSON.put("os", "Android " + Build.VERSION.RELEASE);
			updateJSON.put("deviceName", _deviceUtils.getDeviceName());
			// Purchasing counts as enabled exactly when the factory returns a non-null purchasing
			// service.
			updateJSON.put("isPurchasingEnabled", (_purchasingServiceFactory.getPurchasingService() != null));
			updateJSON.put("isOnline", _networkUtils.isOnline());
			updateJSON.put("networkType", NetworkType.getNetworkType(_networkUtils.getNetworkInfo()).toString());
			// The visitor ID reuses the device ID rather than a separate value.
			updateJSON.put("omnitureVisitorId", _deviceUtils.getDeviceId());
			json.put("update", updateJSON);

		} catch (JSONException e) {
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
			json = null;
		}
		return json;
	}

	@Override
	public JSONObject onActivate() {
		// Create the listener for the network change broadcast
		_networkChangeHandler = new Signal.Handler<NetworkInfo>() {
			@Override
			public void onDispatch(NetworkInfo networkInfo) {
				JSONObject json = new JSONObject();
				JSONObject jsonUpdate = new JSONObject();
				// Example: a null NetworkInfo, or one that is not connected, sends networkType
				// UNKNOWN and isOnline false.
				boolean connected = (networkInfo != null) && networkInfo.isConnected();
				try {
					jsonUpdate.put("networkType", connected ? NetworkType.getNetworkType(networkInfo).toString() : NetworkType.UNKNOWN.toString());
					jsonUpdate.put("isOnline", connected);
					json.put("update", jsonUpdate);
				} catch (JSONException e) {
					DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
				}
				// The update is sent even if a put failed, so JavaScript may receive a partial
				// update; it never carries a "path" key.
				sendUpdate(json);
			}
		};
		_networkUtils.getNetworkChangedSignal().add(_networkChangeHandler);

		// The handler is registered before the base activation result is returned.
		return super.onActivate();
	}
}
