/*
 * Stand-in for the ad SDK's AdManager, which no registry serves. It holds only the member the
 * app calls; it reaches no ad service.
 */
package net.youmi.android;

import android.content.Context;

public class AdManager {
	public static void init(Context context, String appId, String appSecret,
			int requestInterval, boolean testMode) {
	}
}
