/*
 * Unit checks of the rules that the SDK's larger paths depend on. They cover the clamping of the
 * refresh interval and the spot timeout, the app-id gate and how stored credentials survive a
 * state reset, the parsing of ad responses, the per-smode validity of an ad against the file
 * cache, and how the banner size falls back to what the screen width allows. Each test starts from
 * SdkState.reset with the Robolectric application.
 */
package cn.ralrinor.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.ralrinor.android.AdManager;
import cn.ralrinor.android.AdView;
import cn.ralrinor.android.AdViewSize;
import cn.ralrinor.android.model.AdInfo;
import testsupport.SdkState;

/** The rules the SDK's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {
	private Application app;

	@Before
	public void setUp() {
		SdkState.reset();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void intervalAndSpotTimeoutAreClamped() {
		assertEquals(30, AppConfig.getInterval(app)); // no meta-data: the default
		AppConfig.setInterval(5);
		// 5 is raised to 20, while -9 comes back unchanged, so the floor applies to the positive
		// value tested but not to the negative one.
		assertEquals(20, AppConfig.getInterval(app));
		AppConfig.setInterval(-9);
		assertEquals(-9, AppConfig.getInterval(app));
		AppConfig.setInterval(45);
		assertEquals(45, AppConfig.getInterval(app));

		assertEquals(5, AppConfig.getSpotTimeout(app));
		// The spot timeout stays within 5 to 60: 2 becomes 5, 90 becomes 60, and 12 passes through
		// unchanged.
		AppConfig.setSpotTimeout(2);
		assertEquals(5, AppConfig.getSpotTimeout(app));
		AppConfig.setSpotTimeout(90);
		assertEquals(60, AppConfig.getSpotTimeout(app));
		AppConfig.setSpotTimeout(12);
		assertEquals(12, AppConfig.getSpotTimeout(app));
	}

	@Test
	public void gateNeedsAnAppIdAndARestartReadsTheStoredOneBack() {
		assertFalse(SdkChecker.isSdkValid(app)); // this app's manifest has meta-data, but no ADUU_SDK_APP_ID
		AdManager.init(app, "app-stored", "sec-stored", 30, 5, 0, 0);
		assertTrue(SdkChecker.isSdkValid(app));
		SdkState.reset(); // a new process
		// The app id, secret and channel are read back from storage after the reset, so nothing
		// needs to be passed again. The channel defaults to "0".
		assertEquals("app-stored", AppConfig.getAppId(app));
		assertEquals("sec-stored", AppConfig.getAppSecret(app));
		assertEquals("0", AppConfig.getChannelId(app));
	}

	@Test
	public void parseAdNeedsRsdAndSmodeAndSplitsNameFromTitle() {
		// parseAd returns null when rsd or smode is missing, or when c is not "0".
		assertNull(ApiHelper.parseAd("{\"c\":\"0\",\"smode\":\"3\"}"));
		assertNull(ApiHelper.parseAd("{\"c\":\"0\",\"rsd\":\"r1\"}"));
		assertNull(ApiHelper.parseAd("{\"c\":\"1\",\"rsd\":\"r1\",\"smode\":\"3\"}"));
		// A "<p>" in t splits it into name and title. Without one, the whole text is the name and
		// the title is null.
		AdInfo ad = ApiHelper.parseAd("{\"c\":\"0\",\"rsd\":\"r1\",\"smode\":\"1\",\"t\":\"优选影音<p>海量高清影片\"}");
		assertEquals("优选影音", ad.getName());
		assertEquals("海量高清影片", ad.getTitle());
		ad = ApiHelper.parseAd("{\"c\":\"0\",\"rsd\":\"r1\",\"smode\":\"1\",\"t\":\"优选影音\"}");
		assertEquals("优选影音", ad.getName());
		assertNull(ad.getTitle());
	}

	private AdInfo ad(String smode, String name, String image, String picture, String url) {
		AdInfo ad = new AdInfo();
		ad.setSmode(smode);
		ad.setName(name);
		ad.setImage(image);
		ad.setPicture(picture);
		ad.setUrl(url);
		return ad;
	}

	/**
	 * Copies a bundled asset into the cache file named by the URL's md5, so isValid treats that
	 * URL as already downloaded.
	 */
	private void cache(String url) throws Exception {
		InputStream in = app.getAssets().open("aduu_res/exit.png");
		FileOutputStream out = new FileOutputStream(FileHelper.getCacheFile(app, AduuHelper.md5(url)));
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		out.close();
		in.close();
	}

	@Test
	public void adIsValidPerSmode() throws Exception {
		cache("http://x/icon.png");
		cache("http://x/pic.png");
		// smode 1 needs a name and a cached image. smode 2 needs a cached picture, although the
		// .gif passes uncached. smode 3 needs an .html URL, or a .zip whose unpacked cache
		// directory holds index.html. smode 4 is never valid, even with every field set.
		assertTrue(ad("1", "名称", "http://x/icon.png", "", "").isValid(app));
		assertFalse(ad("1", "", "http://x/icon.png", "", "").isValid(app));
		assertFalse(ad("1", "名称", "http://x/other.png", "", "").isValid(app));
		assertTrue(ad("2", "", "", "http://x/pic.png", "").isValid(app));
		assertTrue(ad("2", "", "", "http://x/anim.gif", "").isValid(app));
		assertFalse(ad("2", "", "", "http://x/other.png", "").isValid(app));
		assertTrue(ad("3", "", "", "", "http://x/page.html").isValid(app));
		assertFalse(ad("3", "", "", "", "").isValid(app));
		assertFalse(ad("3", "", "", "", "http://x/page.zip").isValid(app));
		File unpacked = FileHelper.getCacheFile(app, AduuHelper.md5("http://x/page.zip"));
		unpacked.mkdirs();
		new File(unpacked, "index.html").createNewFile();
		assertTrue(ad("3", "", "", "", "http://x/page.zip").isValid(app));
		assertFalse(ad("4", "名称", "http://x/icon.png", "http://x/pic.png", "http://x/page.html").isValid(app));
	}

	@Test
	public void bannerSizeFallsBackToWhatTheScreenHolds() {
		AdView banner = new AdView(app, null); // a 320dp wide screen
		assertEquals("320S50", banner.bannerSize);
		// A 728x90 request falls back to the largest size that fits: 320S50 at 320dp, 468S60 at
		// 500dp and 728S90 only at 800dp. A 468x60 request is kept at 500dp.
		banner.setBannerSize(AdViewSize.SIZE_728X90);
		assertEquals("320S50", banner.bannerSize);
		RuntimeEnvironment.setQualifiers("w500dp");
		banner.setBannerSize(AdViewSize.SIZE_728X90);
		assertEquals("468S60", banner.bannerSize);
		banner.setBannerSize(AdViewSize.SIZE_468X60);
		assertEquals("468S60", banner.bannerSize);
		RuntimeEnvironment.setQualifiers("w800dp");
		banner.setBannerSize(AdViewSize.SIZE_728X90);
		assertEquals("728S90", banner.bannerSize);
	}
}
