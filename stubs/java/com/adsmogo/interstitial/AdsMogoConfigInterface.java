// Stand-in for the AdsMogo SDK's config interface handed to adapters and the audience reporter.
package com.adsmogo.interstitial;

import android.app.Activity;

import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;

import java.lang.ref.WeakReference;

public interface AdsMogoConfigInterface {
	AdsMogoConfigCenter getAdsMogoConfigCenter();

	WeakReference<Activity> getActivityReference();
}
