// Stand-in for the AdsMogo SDK's config center (app id, location settings and the place found for the device).
package com.adsmogo.controller.adsmogoconfigsource;

import com.adsmogo.controller.AdsMogoNetWorkHelper;
import com.adsmogo.util.AdsMogoRequestDomain;

import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONObject;

public class AdsMogoConfigCenter {
	public final ConfigDataList adsMogoConfigDataList = new ConfigDataList();
	private final String appid;
	private String countryCode = Locale.getDefault().getCountry().toLowerCase(Locale.US);
	private String cityName;
	private String latitudeAndlongitude;

	public AdsMogoConfigCenter(String appid) {
		this.appid = appid;
	}

	public String getAppid() {
		return appid;
	}

	/** 从 AdsMogo 取本应用的配置（位置开关）；取不到时位置关闭 */
	public void fetchConfig() {
		String json = new AdsMogoNetWorkHelper().getContentByGetType("http://cfg." + AdsMogoRequestDomain.getSecondDomain()
				+ AdsMogoRequestDomain.getThirdDomains().get(0) + "/GetConfig.ashx?aid=" + URLEncoder.encode(appid));
		Extra extra = adsMogoConfigDataList.getCurConfigData().getExtra();
		try {
			extra.locationOn = new JSONObject(json).getJSONObject("extra").getInt("locationOn");
		} catch (Exception e) {
			extra.locationOn = 0;
		}
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getLatitudeAndlongitude() {
		return latitudeAndlongitude;
	}

	public void setLatitudeAndlongitude(String latitudeAndlongitude) {
		this.latitudeAndlongitude = latitudeAndlongitude;
	}

	public static class ConfigDataList {
		private final ConfigData curConfigData = new ConfigData();

		public ConfigData getCurConfigData() {
			return curConfigData;
		}
	}

	public static class ConfigData {
		private final Extra extra = new Extra();

		public Extra getExtra() {
			return extra;
		}
	}

	public static class Extra {
		/** 1: 上报受众时带上位置 */
		public int locationOn;
	}
}
