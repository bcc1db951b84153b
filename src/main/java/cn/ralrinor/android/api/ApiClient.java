/*
 * Singleton client for the ad server. Each request method builds signed parameters with ApiHelper,
 * sends them with HttpClient2.request to a fixed endpoint, logs the raw reply and passes it back
 * to ApiHelper to be parsed. The Context given to the first getInstance call is used by all later
 * requests. When no uuid is stored yet, constructing the client registers the device once, so that
 * later requests can carry that uuid. Methods catch their own exceptions and report failure as
 * null, false or an empty string; only requestAd also notifies a listener.
 */
package cn.ralrinor.android.api;

import android.content.Context;
import android.text.TextUtils;

import cn.ralrinor.android.AdListener;
import cn.ralrinor.android.config.AdConfig;
import cn.ralrinor.android.model.AdInfo;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * 服务器API
 * 
 */
public class ApiClient {

	Context context;
	private static volatile ApiClient instance = null;

	/**
	 * 获得api对象
	 * 
	 * @param context
	 * @return ApiClient
	 */
	public static ApiClient getInstance(Context context) {
		// Double-checked locking: the volatile field makes the constructed instance visible to
		// other threads, and the second check stops two threads that both saw null from each
		// creating a client. The context argument only matters on the first successful call.
		if (instance == null) {
			synchronized (ApiClient.class) {
				if (instance == null) {
					instance = new ApiClient(context);
				}
			}
		}
		return instance;
	}

	private ApiClient(Context context) {
		try {
			this.context = context;
			// Registration runs synchronously inside the constructor, so the first getInstance
			// call blocks for a network round trip whenever no uuid is cached or stored.
			if (TextUtils.isEmpty(AppConfig.getUuid(context))) {
				register();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 注册UUID，成功时保存返回的uuid
	 */
	private String register() {
		try {
			String urlString = "http://mgr.adnet.example/adnetif/m/v2/reg?";
			ArrayList httpParams = ApiHelper.buildRegisterParams(context);
			Logger.debug("JSON_MANAGER", "reg");

			String result = HttpClient2.request(urlString, httpParams);
			Logger.log("reg", result);
			// On a successful reply, ApiHelper stores the uuid in preferences, and later calls
			// read it back through AppConfig.getUuid.
			if (result.length() > 0) {
				return ApiHelper.saveUuidFromResponse(context, result);
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 请求广告
	 * 
	 * @param adWidth
	 *            广告宽度
	 * @param strAdmode
	 *            广告类型
	 */
	public AdInfo requestAd(int adWidth, String strAdmode,AdListener listener) {
		try {
			String urlString = "http://mgr.adnet.example/adnetif/m/v2/req?";
			ArrayList httpParams = ApiHelper.buildRequestAdParams(context,adWidth, strAdmode);
			Logger.debug("JSON_MANAGER", "requestAd----" + adWidth + strAdmode);

			String result = HttpClient2.request(urlString, httpParams);
			Logger.log("requestAd", result);
			// A non-empty reply that parses to no ad still returns null without calling the
			// listener. Only an empty reply gives onReceiveFail(0).
			if (result.length() > 0) {
				return ApiHelper.parseAd(result);
			} else {
			    if(listener!=null)
				listener.onReceiveFail(0);
			}
		} catch (Exception e) {
			  // Any exception gives onReceiveFail(1), including the NullPointerException raised if
			  // the request yields a null result.
			  if(listener!=null)
			    listener.onReceiveFail(1);
		}
		return null;
	}
	
	
	public String getAdWallUrl(int position){
		String strUrl = null;
		try{
			String appId = AppConfig.getAppId(context);
			String strAppSecret = AppConfig.getAppSecret(context);
			String uuid = AppConfig.getUuid(context);
		    // All three values must be non-empty. For example, uuid U, app id P and position 3
		    // give the query string uuid=U&pid=P&from=3, with the values appended as given.
		    if(appId==null || appId.length()==0 || strAppSecret==null || strAppSecret.length()==0 || uuid==null || uuid.length()==0) 
		    	return null;
		    StringBuffer adWallUrl = new StringBuffer();
		    adWallUrl.append("http://apphub.example/appwall/list.do?").append("uuid=").append(uuid).append("&pid=").append(appId).append("&from=").append(position);
		    strUrl = adWallUrl.toString();
		}catch(Exception e){}
		return strUrl;
	}
	
	/**
	 * 获取完整的带参数的URL
	 */
	public String getMusicListUrl() {
		String strUrl = "";
		try{
			StringBuilder musicUrl = new StringBuilder();
			// StringBuilder appends a null uuid or app id as the text "null" rather than failing.
			// An empty string is returned only if building the URL throws.
			musicUrl.append("http://music.adhub.example/api/list").append("?")
			.append("uuid=").append(AppConfig.getUuid(context)).append("&pid=").append(AppConfig.getAppId(context))
			.append("&sdkver=").append(AdConfig.sdkVersion).append("&appver=")
			.append(AppInfo.getVersionName(context)).append("&sno=").append("adnet");
			Logger.log("getMusicListURL", musicUrl.toString());
			strUrl = musicUrl.toString();
		}catch(Exception e){}
		return strUrl;
	}

	 /**
	  * 初始化，返回服务器下发的线上参数
	  */
	public Map initialize() {
		try {
			String urlString = "http://mgr.adnet.example/adnetif/m/v2/init?";
			ArrayList httpParams = ApiHelper.buildInitParams(context);
			Logger.debug("JSON_MANAGER", "init");

			String result = HttpClient2.request(urlString, httpParams);
			Logger.log("init", result);
			// A null return means either an empty reply, a reply whose "c" is not "0", or an
			// exception.
			if (result.length() > 0) 
				return ApiHelper.parseInit(result);
			
		} catch (Exception e) {}
		return null;
	}
	
	/**
	 * 如果广告显示则调用此方法，以便统计广告显示数据
	 * 
	 * @param adInfo
	 * @return
	 */
	public boolean reportShow(AdInfo adInfo) {
		try {
			String urlString = "http://mgr.adnet.example/adnetif/m/v2/shw?";
			ArrayList httpParams = ApiHelper.buildShowParams(context, adInfo);
			Logger.debug("JSON_MANAGER", "showAd");

			String result = HttpClient2.request(urlString, httpParams);
			Logger.log("showAd", result);
			if (result.length() > 0) {
				// True only when the server's "c" field reads "0".
				return ApiHelper.isSuccess(result);
			}

		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * 广告事件报告
	 * 
	 * @param adInfo
	 * @param eventID
	 *            事件ID
	 * @return
	 */
	public boolean reportEvent(AdInfo adInfo, int eventID) {
		try {
			String urlString = "http://mgr.adnet.example/adnetif/m/v2/evt?";
			ArrayList httpParams = ApiHelper.buildEventParams(context, adInfo,
					eventID);
			Logger.debug("JSON_MANAGER", "evtAd" + eventID);

			String result = HttpClient2.request(urlString, httpParams);
			Logger.log("evtAd", result);
			if (result.length() > 0) {
				return ApiHelper.isSuccess(result);
			}

		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 获得指定Key的参数，参数为字符串，同setParam同类
	 * 
	 * @param key
	 * @return
	 */
	public String getParam(String key) {
		try {
			String urlString = "http://mgr.adnet.example/adnetif/m/v2/param/get?";
			ArrayList httpParams = ApiHelper.buildKeyParams(context, key);
			Logger.debug("JSON_MANAGER", "getParam");

			String result = HttpClient2.request(urlString, httpParams);
			Logger.log("getParam", result);
			if (result.length() > 0) {
				if (ApiHelper.isSuccess(result)) {
					// The key is sent in the request. The reply's "value" field is returned
					// whatever key was asked for.
					return ApiHelper.extractValue(result, key);
				}
			}

		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 设置指定Key的参数
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public boolean setParam(String key, String value) {
		try {
			String urlString = "http://mgr.adnet.example/adnetif/m/v2/param/set?";
			ArrayList httpParams = ApiHelper.buildKeyParams(context, key);
			// If buildKeyParams returned null because the configuration is incomplete, this add
			// throws, and the catch turns that into false.
			httpParams.add(new BasicNameValuePair("value", value));
			Logger.debug("JSON_MANAGER", "setParam");

			String result = HttpClient2.request(urlString, httpParams);
			Logger.log("setParam", result);
			if (result.length() > 0) {
				return ApiHelper.isSuccess(result);
			}

		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 广告墙事件报告
	 * @param pid
	 * @param uuid
	 * @param version
	 * @param eventID
	 * @return
	 */
	public boolean reportWallEvent(String pid, String uuid, String version,
			int eventID) {
		try {
			String urlString = "http://mgr.adnet.example/adnetif/m/v2/wallevt?";
			ArrayList httpParams = ApiHelper.buildWallEventParams(context, pid,
					uuid, version, eventID);
			Logger.debug("JSON_MANAGER", uuid + "-evtAdWall-"
					+ eventID + "-" + version);

			String result = HttpClient2.request(urlString, httpParams);
			Logger.log("evtAdWall", result);
			if (result.length() > 0) {
				return ApiHelper.isSuccess(result);
			}

		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 获取金币账户的积分值，如返回null表示获取失败
	 * 
	 * @return
	 */
	public String getOnlineCent() {
		try {
			String urlString = "http://mgr.adnet.example/adnetif/m/v2/s/get?";
			ArrayList httpParams = ApiHelper.buildUuidParams(context);
			Logger.debug("JSON_MANAGER", "getOnlineCent");

			String result = HttpClient2.request(urlString, httpParams);
			Logger.log("getOnlineCent", result);
			if (result.length() > 0) {
				if (ApiHelper.isSuccess(result)) {
					// Returns the reply's "score" field as a string. Null means no reply, a
					// non-zero "c", or a missing score.
					return ApiHelper.getScore(result);
				}
			}

		} catch (Exception e) {
		}
		return null;
	}

	
	/**
	 * 在线金币累计积分，返回积分值
	 * 
	 * @param cent
	 * @return
	 */
	public String addOnlineCent(long cent) {
		try {
			String urlString = "http://mgr.adnet.example/adnetif/m/v2/s/add?";
			ArrayList httpParams = ApiHelper.buildUuidParams(context);
			// The amount is sent as its decimal text, so a negative value is passed through
			// unchanged.
			httpParams.add(new BasicNameValuePair("cent", String.valueOf(cent)));
			Logger.debug("JSON_MANAGER", "addOnlineCent");

			String result = HttpClient2.request(urlString, httpParams);
			Logger.log("addOnlineCent", result);
			if (result.length() > 0) {
				if (ApiHelper.isSuccess(result)) {
					return ApiHelper.getScore(result);
				}
			}

		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * 扣除在线金币，返回积分值
	 * 
	 * @param cent
	 * @return
	 */
	public String submitOnlineCent(long cent) {
		try {
			String urlString = "http://mgr.adnet.example/adnetif/m/v2/s/sub?";
			ArrayList httpParams = ApiHelper.buildUuidParams(context);
			// Same request shape as addOnlineCent; only the endpoint differs, and the server's
			// updated score is returned.
			httpParams.add(new BasicNameValuePair("cent", String.valueOf(cent)));
			Logger.debug("JSON_MANAGER", "subOnlineCent");

			String result = HttpClient2.request(urlString, httpParams);
			Logger.log("subOnlineCent", result);
			if (result.length() > 0) {
				if (ApiHelper.isSuccess(result)) {
					return ApiHelper.getScore(result);
				}
			}

		} catch (Exception e) {
		}
		return null;
	}
}
