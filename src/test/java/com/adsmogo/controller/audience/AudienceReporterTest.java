package com.adsmogo.controller.audience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import testsupport.StandInServer;

/** M3: the audience report, with location on, geocodes the last known place and sends the GET. */
@RunWith(RobolectricTestRunner.class)
public class AudienceReporterTest {

	@BeforeClass
	public static void server() {
		StandInServer.start();
	}

	@Test
	public void sendsAudienceWithGeocodedPlace() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final AdsMogoLayout layout = new AdsMogoLayout(activity, null);
		AdsMogoConfigCenter center = layout.getAdsMogoConfigCenter();
		center.adsMogoConfigDataList.getCurConfigData().getExtra().locationOn = 1;
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(31.23);
		location.setLongitude(121.47);
		shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(location);

		Thread sender = new Thread(new Runnable() {
			public void run() {
				new AudienceReporter(layout).sendAudience();
			}
		});
		sender.start();
		sender.join(30000);

		assertEquals("31.23,121.47", center.getLatitudeAndlongitude());
		assertEquals("cn", center.getCountryCode());
		assertEquals("上海市,上海", center.getCityName());
		boolean sent = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdsMOGO SDK")) {
			sent |= item.msg.startsWith("GET http://cfg.adsmogo.example/Audiance.ashx?")
					&& item.msg.contains("ll=31.23,121.47") && item.msg.endsWith(": 200");
		}
		assertTrue(sent);
	}
}
