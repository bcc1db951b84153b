/*
 * Static helpers behind ApiClient. One group builds the parameter lists for each endpoint; the
 * other parses the server's JSON replies. Most builders sign a request with an md5 over the uuid
 * or app id, the app secret, a millisecond timestamp and sometimes the ad's rsd. They then pack
 * the SDK version, ids, signature and timestamp into one concatenated "q" value in an order that
 * differs per endpoint. A reply counts as successful when its "c" field reads "0". Parsers return
 * null on any failure instead of throwing.
 */
package cn.ralrinor.android.api;

import android.content.Context;
import android.text.TextUtils;

import cn.ralrinor.android.config.AdConfig;
import cn.ralrinor.android.model.AdInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiHelper {
	/**
	 * 保存UUID到SharedPreferences
	 * @param context 上下文
	 * @param json Register返回的Json
	 * @return String
	 */
	protected static String saveUuidFromResponse(Context context, String json) {
		try {
			if (isSuccess(json)) {
				JSONObject objResult = new JSONObject(json.toString());
				String uuid = getJsonString(objResult, "uuid");
				// A uuid of ten characters or fewer is treated as invalid and not saved, leaving
				// any earlier stored uuid in place.
				if (uuid != null && uuid.length() > 10) {
					AppConfig.saveUuid(context, uuid);
				}
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	/**
	 * 构造注册参数
	 * @param context 上下文
	 * @return ArrayList
	 */
	protected static ArrayList buildRegisterParams(Context context) {
		try {
			ArrayList httpParams = new ArrayList();
			String appId = AppConfig.getAppId(context);
			String appSecret = AppConfig.getAppSecret(context);
			String timeMillis = String.valueOf(System.currentTimeMillis());
			// The timestamp is taken before this check, but nothing is sent without both app id
			// and secret; null tells the caller registration cannot proceed.
			if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
				return null;
			}
			String aid = DeviceInfo.getDeviceId(context);
			String imsi = DeviceInfo.getSubscriberId(context);
			String model = DeviceInfo.getDeviceModel(context);
			String osVersion = DeviceInfo.getOsVersion(context);
			String size = DeviceInfo.getScreenSize(context);
			String pchannel = AppConfig.getChannelId(context);

			httpParams.add(new BasicNameValuePair("v", AdConfig.sdkVersion));// v——sdk版本
			httpParams.add(new BasicNameValuePair("p", appId));// p——应用ID
			// Signature e is md5 of app id, secret and timestamp concatenated in that order, so
			// the same timestamp must also go out as m.
			httpParams.add(new BasicNameValuePair("e", AduuHelper.md5(appId
					+ appSecret + timeMillis)));// e——md5(p+app key+m)
			httpParams.add(new BasicNameValuePair("m", timeMillis));// m——时间戳
			// Device fields are optional: each is added only when non-empty, so the server sees a
			// variable set of keys.
			if (!TextUtils.isEmpty(aid)) {
				httpParams.add(new BasicNameValuePair("a", aid));// a——设备ID
			}
			if (!TextUtils.isEmpty(imsi)) {
				httpParams.add(new BasicNameValuePair("b", imsi));// b——IMSI
			}
			if (!TextUtils.isEmpty(model)) {
				httpParams.add(new BasicNameValuePair("c", model));// c——手机型号
			}
			if (!TextUtils.isEmpty(pchannel)) {
				httpParams.add(new BasicNameValuePair("d", pchannel));//d = 是渠道id
			}
			if (!TextUtils.isEmpty(osVersion)) {
				httpParams.add(new BasicNameValuePair("f", osVersion));// f——OS版本号
			}
			if (!TextUtils.isEmpty(size)) {
				httpParams.add(new BasicNameValuePair("s", size));//屏幕尺寸
			}
			return httpParams;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 构造初始化传入的参数
	 */
	protected static ArrayList buildInitParams(Context context) {
		try {
			ArrayList httpParams = new ArrayList();
			
			String appId = AppConfig.getAppId(context);
			String strAppSecret = AppConfig.getAppSecret(context);
			String uuid = AppConfig.getUuid(context);
			String timeMillis = String.valueOf(System.currentTimeMillis());
			String buildid=DeviceInfo.getBuildId(context);
			String density=DeviceInfo.getScreenDensity(context);
			String pos=DeviceInfo.getCellInfo(context);
			
			// Unlike registration, init also requires a uuid, so it can only succeed after
			// registration has stored one.
			if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(strAppSecret)|| TextUtils.isEmpty(uuid)) {
				return null;
			}
			// Build id, density and cell info are added even when null or empty, since only the
			// three configuration values are checked.
			httpParams.add(new BasicNameValuePair("b", buildid));
			httpParams.add(new BasicNameValuePair("d", density));
			httpParams.add(new BasicNameValuePair("pos", pos)); // 位置信息
			httpParams.add(new BasicNameValuePair("u", uuid));
			httpParams.add(new BasicNameValuePair("p", appId));
			httpParams.add(new BasicNameValuePair("m", timeMillis));
			httpParams.add(new BasicNameValuePair("e",AduuHelper.md5(uuid+appId+strAppSecret+timeMillis)));
			httpParams.add(new BasicNameValuePair("v", AdConfig.sdkVersion));
			httpParams.add(new BasicNameValuePair("appv", AppInfo
					.getVersionCode(context) + ""));
			httpParams.add(new BasicNameValuePair( "cno", AppConfig.getChannelId(context)));
			return httpParams;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 解析初始加载的广告，解析成AdInfo类型， 如果解析失败返回null
	 * @param json 服务器返回值
	 * @return AdInfo
	 */
	protected static AdInfo parseAd(String json) {
		try {
			if (json == null || json.length() == 0) {
				return null;
			}

			// On malformed JSON objResult stays null. getJsonString then returns null, and
			// strCode.equals throws, which the outer catch turns into null.
			JSONObject objResult = null;
			try {
				objResult = new JSONObject(json.toString());
			} catch (JSONException e1) {
			}
			Logger.debug("JSON_MANAGER", "json2Ad----" + json.toString());
			// "c" 为状态码，c=0 表示有广告
			String strCode = ApiHelper.getJsonString(objResult, "c");
			if (!strCode.equals("0")) {
				return null;
			}
			AdInfo adInfo = new AdInfo();

			// rsd 和 smode 必须存在
			String strRsd = ApiHelper.getJsonString(objResult, "rsd");
			String strSmode = ApiHelper.getJsonString(objResult, "smode");
			// rsd identifies the ad in later show and event reports, so an ad without rsd or smode
			// is rejected.
			if(TextUtils.isEmpty(strRsd)||TextUtils.isEmpty(strSmode)) return null;
			adInfo.setRsd(strRsd);
			adInfo.setSmode(strSmode);

			// "o": 跳转的地址
			String strOpenUrl = ApiHelper.getJsonString(objResult, "o");
			
			String strImage = ApiHelper.getJsonString(objResult, "i");
			String strName = ApiHelper.getJsonString(objResult, "t");
			String strResource = ApiHelper.getJsonString(objResult, "r");

			String strId = ApiHelper.getJsonString(objResult, "id");
			String strBackground = ApiHelper.getJsonString(objResult, "bg");

			String strBigImage = ApiHelper.getJsonString(objResult, "bp");
			
			String strStatCode = ApiHelper.getJsonString(objResult, "stc");
			String strIcon = ApiHelper.getJsonString(objResult, "icon");
			String strPicture = ApiHelper.getJsonString(objResult, "p");
			String strSpos = ApiHelper.getJsonString(objResult, "spos");
			String strOw = ApiHelper.getJsonString(objResult, "ow");
			String strUrl = ApiHelper.getJsonString(objResult, "url");

			// "t" 以 "<p>" 分隔名称与标题
			String[] arrayName= new String[]{"",""};
			try {
				if(strName.contains("<p>")){
					arrayName=strName.split("<p>");
				}else{
					arrayName[0]=strName;
				}
			} catch (Exception e) {}

			adInfo.setName(arrayName[0]);
			if(arrayName.length==2 && arrayName[1] != null && arrayName[1].length() > 0) adInfo.setTitle(arrayName[1]);
			adInfo.setId(strId);
			adInfo.setBackground(strBackground);
			adInfo.setBigPicture(strBigImage);
			adInfo.setOpenUrl(strOpenUrl);
			adInfo.setImage(strImage);
			adInfo.setResource(strResource);
			adInfo.setStatCode(strStatCode);
			adInfo.setIcon(strIcon);
			adInfo.setPicture(strPicture);
			adInfo.setSpos(strSpos);
			adInfo.setOpenWay(strOw);
			adInfo.setUrl(strUrl);

			Logger.log("jsonResult isOK", adInfo.toString());
			return adInfo;
		} catch (Exception e) {
			return null;
		}
	}
	
	
	/**
	 * 构造带key参数的列表值
	 * @param context 上下文
	 * @param key 指定Key
	 */
	protected static ArrayList buildKeyParams(Context context,String key) {
		try {
			ArrayList httpParams = null;
			httpParams = new ArrayList();

			String appId = AppConfig.getAppId(context);
			String appSecret = AppConfig.getAppSecret(context);
			String uuid = AppConfig.getUuid(context);
			String timeMillis = String.valueOf(System.currentTimeMillis());
			if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)
					|| TextUtils.isEmpty(uuid)) {
				return null;
			}
			// This app id always gets null, so requests that use key parameters fail for it.
			if ("debug00001".equals(appId)) {
				return null;
			}

			// Layout of q: SDK version, uuid, 32-character md5 signature, timestamp, then app id,
			// with no separators. The server must split it by position.
			StringBuilder sb = new StringBuilder();
			sb.append(AdConfig.sdkVersion).append(uuid)
					.append(AduuHelper.md5(uuid + appId + appSecret + timeMillis))
					.append(timeMillis).append(appId);

			httpParams.add(new BasicNameValuePair("q", sb.toString()));
			httpParams.add(new BasicNameValuePair("key", key));
			return httpParams;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * 构造广告墙事件报告参数
	 * @param pid 应用ID
	 * @param uuid UUID
	 * @param version    版本号
	 * @param eventID   事件ID
	 */
	protected static ArrayList buildWallEventParams(Context context, String pid,
			String uuid, String version, int eventID) {
		try {
			ArrayList httpParams = new ArrayList();
			String appId = AppConfig.getAppId(context);
			String appSecret = AppConfig.getAppSecret(context);
			String cuid = AppConfig.getUuid(context);
			String timeMillis = String.valueOf(System.currentTimeMillis());
			if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)
					|| TextUtils.isEmpty(cuid)) {
				return null;
			}

			StringBuilder sb = new StringBuilder();
			// The timestamp is appended twice. The stored uuid cuid leads q, and the caller's uuid
			// argument comes near the end.
			sb.append(AdConfig.sdkVersion).append(eventID).append(cuid)
					.append(AduuHelper.md5(cuid + version + appId + appSecret + timeMillis))
					.append(version).append(timeMillis).append(pid).append(appId)
					.append(uuid).append(timeMillis);
					
			
			httpParams.add(new BasicNameValuePair("q", sb.toString()));
			return httpParams;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * 构造广告显示的参数
	 * @param context 上下文
	 * @param adInfo 广告类
	 * @return ArrayList
	 */
	protected static ArrayList buildShowParams(Context context, AdInfo adInfo) {
		try {
			ArrayList httpParams = new ArrayList();
			String appId = AppConfig.getAppId(context);
			String appSecret = AppConfig.getAppSecret(context);
			String uuid = AppConfig.getUuid(context);
			// A null adInfo throws here and makes the method return null. A null rsd is allowed
			// and becomes "null" in both the hash and q.
			String rsd = adInfo.getRsd();
			String timeMillis = String.valueOf(System.currentTimeMillis());

			if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)
					|| TextUtils.isEmpty(uuid)) {
				return null;
			}
			StringBuilder sb = new StringBuilder();
			sb.append(AdConfig.sdkVersion).append(uuid)
					.append(AduuHelper.md5(uuid + rsd + appId + appSecret + timeMillis))
					.append(rsd).append(timeMillis);

			httpParams.add(new BasicNameValuePair("q", sb.toString()));
			Logger.debug("DDD", sb.toString());

			return httpParams;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * 构造事件报告参数
	 * @param context 上下文
	 * @param adInfo 关键是rsd
	 * @param eventID 是事件id
	 * @return ArrayList
	 */
	protected static ArrayList buildEventParams(Context context, AdInfo adInfo,
			int eventID) {
		try {
			ArrayList httpParams = new ArrayList();
			String appId = AppConfig.getAppId(context);
			String appSecret = AppConfig.getAppSecret(context);
			String uuid = AppConfig.getUuid(context);
			String rsd = adInfo.getRsd();
			String timeMillis = String.valueOf(System.currentTimeMillis());
			if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)
					|| TextUtils.isEmpty(uuid)) {
				return null;
			}

			StringBuilder sb = new StringBuilder();
			// Same as the show layout except that the event id follows the SDK version directly.
			// Its digit count varies, so any split must account for that.
			sb.append(AdConfig.sdkVersion).append(eventID).append(uuid)
					.append(AduuHelper.md5(uuid + rsd + appId + appSecret + timeMillis))
					.append(rsd).append(timeMillis);

			httpParams.add(new BasicNameValuePair("q", sb.toString()));
			return httpParams;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * 构造去广告服务器请求的参数
	 * @param context 上下文
	 * @param adWidth 广告位宽
	 * @param strAdmode 广告模板
	 * @return ArrayList
	 */
	protected static ArrayList buildRequestAdParams(Context context, int adWidth,
			String strAdmode) {
		try {
			ArrayList httpParams = new ArrayList();
			StringBuilder sbqstr = new StringBuilder();
			String pid = AppConfig.getAppId(context);
			String strAppSecret = AppConfig.getAppSecret(context);
			String strUuid = AppConfig.getUuid(context);
			String timeMillis = String.valueOf(System.currentTimeMillis());
			// Nothing here checks for empty configuration; missing values are appended as "null"
			// or "".
			int sw = DeviceInfo.getScreenWidth(context);
			int sh = DeviceInfo.getScreenHeight(context);

			sbqstr.append(AdConfig.sdkVersion);
			sbqstr.append(strUuid);

			sbqstr.append(AduuHelper.md5(strUuid + pid + strAppSecret + timeMillis));
			sbqstr.append(pid);
			sbqstr.append(timeMillis);
			sbqstr.append(String.valueOf(adWidth));
			// Screen size is written as width, the letter S, then height. For example, 720 by 1280
			// gives 720S1280.
			sbqstr.append(sw).append("S").append(sh);

			httpParams.add(new BasicNameValuePair("q", sbqstr.toString()));
			// A null strAdmode or package name throws here; the error is logged and null is
			// returned.
			httpParams.add(new BasicNameValuePair("possize", strAdmode.toString()));
			httpParams.add(new BasicNameValuePair("pname", AppInfo
					.getPackageName(context).toString()));
			httpParams.add(new BasicNameValuePair("vcode", AppInfo
					.getVersionCode(context) + ""));

			httpParams.add(new BasicNameValuePair("vname", AppInfo
					.getVersionName(context).toString()));

			Logger.debug("getRequestAdHttpParams", httpParams.toString());

			return httpParams;
		} catch (Exception e) {
			Logger.error("getRequestAdHttpParams", e.getMessage());
			return null;
		}
	}
	
	
	/**
	 * 检查返回的Json是否返回了成功，"c"为"0"表示成功
	 * @param json String
	 * @return boolean
	 */
	protected static boolean isSuccess(String json) {
		try {
			JSONObject objResult = new JSONObject(json.toString());
			String strC = getJsonString(objResult, "c");
			// A missing "c" makes strC null, so equals throws and the catch returns false.
			// Android's JSONObject.getString coerces numbers, so a numeric 0 also passes.
			if (strC.equals("0")) {// 为0表示正确
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * 返回json里面某个key对应的value，取不到时返回null
	 * @param objResult json对象  
	 * @param strKey 键
	 */
	protected static String getJsonString(JSONObject objResult, String strKey) {
		String strValue = null;
		try {
			// getString throws for a missing key, and a null objResult throws too. Both cases end
			// as a null return, which callers use for "absent".
			strValue = objResult.getString(strKey);
		} catch (Exception e) {
		}
		return strValue;
	}
	
	/**
	 * 按照键值构造带参数的UUID
	 * @param context 上下文
	 */
	protected static ArrayList buildUuidParams(Context context) {
		try {
			ArrayList<BasicNameValuePair> httpParams = new ArrayList<BasicNameValuePair>();
			StringBuilder sbqstr = new StringBuilder();
			String strPid = AppConfig.getAppId(context);
			String strAppSecret = AppConfig.getAppSecret(context);
			String strUuid = AppConfig.getUuid(context);
			String timeMillis = String.valueOf(System.currentTimeMillis());
			// No emptiness checks here, and the timestamp comes before the app id, the reverse of
			// the ad request layout.
			sbqstr.append(AdConfig.sdkVersion);
			sbqstr.append(strUuid);
			sbqstr.append(AduuHelper.md5(strUuid + strPid + strAppSecret + timeMillis));
			sbqstr.append(timeMillis);
			sbqstr.append(strPid);

			httpParams.add(new BasicNameValuePair("q", sbqstr.toString()));
			return httpParams;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 从json中解析value
	 * @param json 服务器原生text字段
	 * @param key 子字段
	 * @return String
	 */
	protected static String extractValue(String json, String key) {
		try {
			// Parses the JSON twice, once in isSuccess and once here. The key parameter is not
			// used.
			if (isSuccess(json)) {
				JSONObject objResult = new JSONObject(json.toString());
				return getJsonString(objResult, "value");
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	
	/**
	 * 返回积分
	 * @param json String
	 * @return String
	 */
	protected static String getScore(String json) {
		try {
			if (isSuccess(json)) {
				JSONObject objResult = new JSONObject(json.toString());
				return getJsonString(objResult, "score");
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}
	
	/**
	 * 解析初始化返回的json
	 * @param json 服务器返回的json
	 * @return Map<String,String>
	 */
	public static Map parseInit(String json) {
		try {
			Map<String, String> map=new HashMap<String, String>();
			

			// Keys missing from the reply are still put, with null values. A failed reply returns
			// null rather than an empty map.
			if(isSuccess(json)){
				JSONObject objResult = new JSONObject(json.toString());
				String strOpenTime = ApiHelper.getJsonString(objResult,"openTime");
				String strNeedUpdate = ApiHelper.getJsonString(objResult, "needUpdate");
				String strServerVer = ApiHelper.getJsonString(objResult, "serverVer");
				String strDownUrl = ApiHelper.getJsonString(objResult, "downUrl");
				String strUpdateWord = ApiHelper.getJsonString(objResult,"updateWord");
				String strNeedCrbt = ApiHelper.getJsonString(objResult,"needCrbt");
				String strAdValid = ApiHelper.getJsonString(objResult,"adValid");
				map.put("openTime", strOpenTime);
				map.put("needUpdate", strNeedUpdate);
				map.put("serverVer", strServerVer);
				map.put("downUrl", strDownUrl);
				map.put("updateWord", strUpdateWord);
				map.put("needCrbt", strNeedCrbt);
				map.put("adValid", strAdValid);
				return map;
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	
}
