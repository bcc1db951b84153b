/*
 * Builds one audience report of device, app and location details and sends it as a GET request to
 * a randomly chosen configuration host. sendAudience takes the config center and the current
 * Activity from the AdsMogoConfigInterface. When location is enabled in the current config, it
 * first runs startLocationAndGeocode, which writes coordinates, a country code and a region/city
 * string into that config center, and the report then reads them back. Both parse helpers return
 * "" on any JSON problem.
 */
package com.adsmogo.controller.audience;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;

import com.adsmogo.controller.AdsMogoNetWorkHelper;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.util.AdsMogoRequestDomain;
import com.adsmogo.util.GetUserInfo;
import com.adsmogo.util.L;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AudienceReporter {

	private AdsMogoConfigInterface configInterface;

	public AudienceReporter(AdsMogoConfigInterface adsMogoConfigInterface) {
		this.configInterface = adsMogoConfigInterface;
	}

	/**
	 * Returns "region,locality" from the first geocode result. For example, an
	 * administrative_area_level_1 long_name Guangdong and a locality long_name Shenzhen give
	 * "Guangdong,Shenzhen". If either part is missing, results is empty, or an expected key is
	 * absent, it returns "".
	 */
	private static String parseRegion(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray results = jsonObject.getJSONArray("results");
			JSONObject resObj = results.getJSONObject(0);
			JSONArray address_components = resObj
					.getJSONArray("address_components");

			String region = "";
			String locality = "";
			for (int i = 0; i < address_components.length(); i++) {
				JSONObject obj = address_components.getJSONObject(i);
				JSONArray typesArray = obj.getJSONArray("types");
				// Only the first entry of types is compared, and a later matching component
				// overwrites an earlier one.
				String types = typesArray.getString(0);
				if (types.equals("locality")) {
					locality = obj.getString("long_name");
				} else if (types.equals("administrative_area_level_1")) {
					region = obj.getString("long_name");
				}

			}
			if (!TextUtils.isEmpty(locality) && !TextUtils.isEmpty(region)) {
				return region + "," + locality;
			}
		} catch (JSONException ex) {
			L.e("AdsMOGO SDK", "Caught JSONException in parseCityJsonString()",
					ex);
			return "";
		}
		return "";
	}

	/**
	 * Takes the short_name of the last address component whose second types entry is "political",
	 * and lowercases it, so a short_name CN becomes "cn". It returns "" when nothing matches or
	 * the JSON is malformed. Components with a single type are skipped before getString(1) is
	 * read.
	 */
	private static String parseCountryCode(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray results = jsonObject.getJSONArray("results");
			JSONObject resObj = results.getJSONObject(0);
			JSONArray address_components = resObj
					.getJSONArray("address_components");
			String country_code = "";
			for (int i = 0; i < address_components.length(); i++) {
				JSONObject obj = address_components.getJSONObject(i);
				JSONArray typesArray = obj.getJSONArray("types");
				if (typesArray.length() > 1) {
					String type = typesArray.getString(1);
					if (type.equals("political")) {
						country_code = obj.getString("short_name");
					}
				}
			}
			if (!TextUtils.isEmpty(country_code)) {
				return country_code.toLowerCase();
			}
		} catch (JSONException ex) {
			L.e("AdsMOGO SDK", "Caught JSONException in parseCityJsonString()",
					ex);
			return "";
		}
		return "";
	}

	/**
	 * Waits on the calling thread for the HTTP replies, including the geocoding reply when
	 * location is on. It returns without sending if the interface, config center, Activity
	 * reference or Activity is null.
	 */
	public final void sendAudience() {
		L.i("AdsMOGO SDK", "sendAudiance start");
		if (configInterface == null) {
			L.i("AdsMOGO SDK",
					"AdsMogoAudiance sendAudiance adsMogoConfigInterface is null");
			return;
		}
		AdsMogoConfigCenter configCenter = configInterface.getAdsMogoConfigCenter();
		if (configCenter == null) {
			L.e("AdsMOGO SDK", "configCenter is null");
			return;
		}

		WeakReference<Activity> activityRef = configInterface.getActivityReference();
		if (activityRef == null) {
			return;
		}
		Activity curActivity = activityRef.get();
		if (curActivity == null) {
			return;
		}
		boolean locationOn = configCenter.adsMogoConfigDataList
				.getCurConfigData().getExtra().locationOn == 1 ? true
				: false;
		if (locationOn) {
			// Must run before the reads below, because it is what fills in country code, city name
			// and coordinates on the config center. If it finds nothing, the previously stored
			// values are sent.
			startLocationAndGeocode();

		}
		// Picks a host suffix at random. For example, a list of 3 and nextInt() of -7 give abs 7,
		// and 7 % 3 = 1, which selects the second entry.
		String hostName = AdsMogoRequestDomain.getThirdDomains().get(
				Math.abs(new Random().nextInt())
						% AdsMogoRequestDomain.getThirdDomains().size());
		String appId = configCenter.getAppid();
		String uID = GetUserInfo.getDeviceID(curActivity);
		String pName = GetUserInfo.getPackageName(curActivity);
		String uV = GetUserInfo.getVersionName(curActivity);
		String uC = GetUserInfo.getVersionCode(curActivity) + "";
		String nt = GetUserInfo.getNetworkType(curActivity);
		String mN = GetUserInfo.getOperators(curActivity);
		String os = URLEncoder.encode(Build.VERSION.RELEASE);
		String dN = URLEncoder.encode(Build.MODEL);
		String si = GetUserInfo.getScreenSize(curActivity);
		String cu = GetUserInfo.GetCPUInfo();
		String ra = GetUserInfo.getMemoryInfo(curActivity);

		String cn = configCenter.getCountryCode();

		String lc = configCenter.getCityName();

		// A null city or coordinate pair becomes "" first, because URLEncoder.encode does not
		// accept null.
		if (lc == null)
			lc = "";
		lc = URLEncoder.encode(lc);

		String ll = configCenter.getLatitudeAndlongitude();
		if (ll == null) {
			ll = "";
		}
		ll = URLEncoder.encode(ll);
		String audianceUrlStr = "http://cfg."
				+ AdsMogoRequestDomain.getSecondDomain() + hostName
				+ "/Audiance.ashx?"
				+ "aid=%s&uid=%s&vr=%s&pn=%s&uv=%s&uc=%s&nt=%s&mn=%s&os=%s&dn=%s&si=%s&cu=%s&ra=%s&cn=%s&lc=%s&ll=%s";
		// Fills the sixteen %s slots in query order; the third, vr, is a fixed literal rather than
		// a device value.
		audianceUrlStr = String.format(audianceUrlStr, appId, uID, "1.3.6", pName,
				uV, uC, nt, mN, os, dN, si, cu, ra, cn, lc, ll);
		int status = new AdsMogoNetWorkHelper().getStatusCodeByGetType(audianceUrlStr);
		L.i("AdsMOGO SDK", "sendAudiance finish status code-->" + status);

	}

	/**
	 * Uses only the last known fix, preferring GPS over the network provider, and never requests a
	 * new one. The coordinates are stored even when geocoding then fails.
	 */
	private void startLocationAndGeocode() {
		if (configInterface == null) {
			L.i("AdsMOGO SDK",
					"AdsMogoConfigServiceSource  startLocationAndGeocode adsMogoConfigInterface is null");
			return;
		}
		AdsMogoConfigCenter configCenter = configInterface.getAdsMogoConfigCenter();
		if (configCenter == null) {
			L.e("AdsMOGO SDK", "configCenter is null");
			return;
		}

		WeakReference<Activity> activityRef = configInterface.getActivityReference();
		if (activityRef == null) {
			return;
		}
		Activity curActivity = activityRef.get();
		if (curActivity == null) {
			return;
		}
		LocationManager lm = (LocationManager) curActivity.getSystemService(Context.LOCATION_SERVICE);
		Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location != null) {
		} else {
			location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (location == null) {
			L.w("AdsMOGO SDK", "location is null");
		} else {
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			// Uses default double formatting, so 22.5 and 114.0 give "22.5,114.0", which is also
			// sent unchanged as the latlng query value.
			String latitudeAndlongitude = latitude + "," + longitude;
			L.i("AdsMOGO SDK", "Location success latitudeAndlongitude-->"
					+ latitudeAndlongitude);
			configCenter.setLatitudeAndlongitude(latitudeAndlongitude);

			String urlStr = "http://maps.google.com/maps/api/geocode/json?latlng="
					+ latitudeAndlongitude + "&sensor=false&language=zh-cn";
			String jsonString = new AdsMogoNetWorkHelper().getContentByGetType(urlStr);
			if (TextUtils.isEmpty(jsonString)) {
				L.e("AdsMOGO SDK", "adsmogo geocode fail");
				return;
			}
			String country_code = parseCountryCode(jsonString);
			// Each value is written only when parsed non-empty, so a partial reply keeps the
			// earlier country code or city.
			if (!TextUtils.isEmpty(country_code)) {
				configCenter.setCountryCode(country_code);

			}
			String localityAndregion = parseRegion(jsonString);
			if (!TextUtils.isEmpty(localityAndregion)) {
				configCenter.setCityName(localityAndregion);
			}

		}

	}

}
