package com.talsavia.rc;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Makes this phone's own pairing code from its Wi-Fi address, in the form MatchCodeDecoder reads.
 */
public class MatchCodeGenerator {
	final String matchCode;

	public MatchCodeGenerator(Activity activity) {
		WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// The int holds the address's first byte in its lowest 8 bits.
		int ip = wifiManager.getConnectionInfo().getIpAddress();
		matchCode = String.format("%02x%02x%02x%02x", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, ip >>> 24);
	}
}
