/*
 * Stand-in for the Baidu map SDK's manager (a renderer and map server, not rebuilt here): keeps the
 * context, the key and whether the engine runs; MKSearch finds its context here.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public final Context context;
	public String key;
	public boolean started;

	public BMapManager(Context context) {
		this.context = context;
	}

	/** Android's own location and geocoder need no key: any key is taken */
	public boolean init(String key, MKGeneralListener listener) {
		this.key = key;
		return true;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public void destroy() {
		started = false;
	}
}
