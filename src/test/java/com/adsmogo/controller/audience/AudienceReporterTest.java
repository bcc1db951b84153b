/*
 * Checks that the audience report sent by HomeActivity's ad bars carries the device's geocoded
 * place. The test grants both location permissions, simulates a GPS fix at 31.23, 121.47 and opens
 * HomeActivity. It then polls the reports StandInServer recorded until one with those coordinates
 * appears. That report's place, ABI and package fields are compared with the top bar's config
 * center, Build.SUPPORTED_ABIS[0] and the package name.
 */
package com.adsmogo.controller.audience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.obvovex.qvod.HomeActivity;
import com.obvovex.qvod.R;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import testsupport.StandInServer;
import testsupport.Views;

/** HomeActivity's ad bars send the audience report once; the app's AdsMogo settings turn location on. */
@RunWith(RobolectricTestRunner.class)
public class AudienceReporterTest {

	@BeforeClass
	public static void server() {
		StandInServer.start();
	}

	private static JSONArray audienceReports() throws Exception {
		// Fetches every recorded audience report as one JSON array; the \A delimiter matches only
		// at the start of input, so next() returns the whole body.
		InputStream in = new URL("http://cfg.adsmogo.example/records?kind=audience").openStream();
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return new JSONArray(body);
	}

	/** The first report from index `from` on that carries this test's place (other tests' bars report too). */
	private static JSONObject placed(int from) throws Exception {
		JSONArray reports = audienceReports();
		// Starting at from skips reports made before this test began; returning null keeps the
		// surrounding await polling.
		for (int i = from; i < reports.length(); i++) {
			if (reports.getJSONObject(i).getString("ll").equals("31.23,121.47")) {
				return reports.getJSONObject(i);
			}
		}
		return null;
	}

	@Test
	public void homeBarsSendTheGeocodedPlace() throws Exception {
		ReflectionHelpers.setStaticField(AdsMogoLayout.class, "audienceSent", false); // a new process
		// The count is taken before HomeActivity opens, so placed(before) only looks at reports
		// this test caused.
		final int before = audienceReports().length();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(31.23);
		location.setLongitude(121.47);
		// The simulated fix is what the report's ll field is expected to show, as the string
		// 31.23,121.47 that placed() matches.
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// A lambda cannot assign a local variable, so the one-slot array carries the matching
		// report out of the await.
		JSONObject[] report = new JSONObject[1];
		assertTrue(Views.await(() -> (report[0] = placed(before)) != null));

		// The top bar's config center holds the city name resolved from the fix, which must equal
		// the report's lc field.
		AdsMogoConfigCenter center = ((AdsMogoLayout) home.findViewById(R.id.adsMogoView_top)).getAdsMogoConfigCenter();
		assertEquals("上海市,上海", center.getCityName());
		assertEquals("cn", report[0].getString("cn"));
		assertEquals("上海市,上海", report[0].getString("lc"));
		assertEquals(Build.SUPPORTED_ABIS[0], report[0].getString("cu"));
		assertEquals(app.getPackageName(), report[0].getString("aid"));
	}
}
