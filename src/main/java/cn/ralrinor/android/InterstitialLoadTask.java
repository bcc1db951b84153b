package cn.ralrinor.android;

import cn.ralrinor.android.api.Logger;
import cn.ralrinor.android.config.AdConfig;

public class AdLoadTask2  implements Runnable {

	final InterstitialAd interstitialAd;
    int adPosition;
    int adSize;
    AdListener listener;
	
    public AdLoadTask2(InterstitialAd mainApp,int adPosition,int adSize,AdListener listener) {
		this.interstitialAd = mainApp;
		this.adPosition=adPosition;
		this.adSize=adSize;
		this.listener=listener;
	}
    
	@Override
	public void run() {
		try{
			Logger.debug("CLOSE_INTERSTITIAL_STATUS",""+AdConfig.closed);
        	if(!AdConfig.closed){
        		interstitialAd.loader.requestAd(adPosition,adSize, listener);
			}
		}catch(Exception e){}
	}
	
}
