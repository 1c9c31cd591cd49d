/*
 * Stand-in for the Baidu location SDK's client: there is no positioning device or server. start() hands the
 * registered listeners one fix on the main thread, taken from the system property "baidu.location"
 * ("latitude,longitude[,address]"); without it the fix is 0.0,0.0 with no address, which is how a failed fix
 * reads.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = deviceLocation();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	private static BDLocation deviceLocation() {
		String setting = System.getProperty("baidu.location");
		if (setting != null) {
			String[] parts = setting.split(",", 3);
			try {
				return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()), 0f,
						parts.length > 2 ? parts[2] : null);
			} catch (RuntimeException e) {
				// a malformed setting counts as no location
			}
		}
		return new BDLocation(0.0, 0.0, 0f, null);
	}
}
