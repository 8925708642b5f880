// Stand-in for the ad service's AdListener (no ad service here): callbacks an app may override.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}
}
