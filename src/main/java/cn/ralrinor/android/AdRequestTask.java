package cn.ralrinor.android;

import cn.ralrinor.android.api.Logger;
import cn.ralrinor.android.config.AdConfig;

public class AdRequestTask implements Runnable{

	final InterstitialAd interstitialAd;
    int adPosition;
    int adSize;
    int width=320;
    int height=250;
    BorderType borderType;
    int style;
    AdListener listener;
	
    public AdRequestTask(InterstitialAd mainApp,int width,int heigth,int adPosition , int adSize
    		,BorderType borderType, int style,AdListener listener) {
		this.interstitialAd = mainApp;
		this.adPosition=adPosition;
		this.adSize=adSize;
		this.width=width;
		this.height=heigth;
		this.borderType=borderType;
		this.style=style;
		this.listener=listener;
	}
    
	@Override
	public void run() {
		try{
			Logger.debug("CLOSE_INTERSTITIAL_STATUS",""+AdConfig.closed);
        	if(!AdConfig.closed){
        		interstitialAd.loader.showAdSpot(width,height,adPosition, adSize,borderType,style,listener);
			}
		}catch(Exception e){}
	}
}
