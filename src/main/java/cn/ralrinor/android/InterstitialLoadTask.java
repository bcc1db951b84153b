/*
 * Requests an interstitial ad through the ad's loader when run, unless the global closed switch is
 * on at that moment.
 */
package cn.ralrinor.android;

import cn.ralrinor.android.api.Logger;
import cn.ralrinor.android.config.AdConfig;

public class InterstitialLoadTask  implements Runnable {

	final InterstitialAd interstitialAd;
    int width;
    int height;
    AdListener listener;
	
    public InterstitialLoadTask(InterstitialAd interstitialAd,int width,int height,AdListener listener) {
		this.interstitialAd = interstitialAd;
		this.width=width;
		this.height=height;
		this.listener=listener;
	}
    
	@Override
	public void run() {
		try{
			Logger.debug("CLOSE_INTERSTITIAL_STATUS",""+AdConfig.closed);
        	// AdConfig.closed is read when the task runs, so a switch set after scheduling still
        	// stops the request.
        	if(!AdConfig.closed){
        		interstitialAd.loader.requestAd(width,height, listener);
			}
		}catch(Exception e){}
	}
	
}
