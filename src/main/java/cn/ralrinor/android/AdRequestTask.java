/*
 * Runnable that, when run, shows an interstitial ad spot through the InterstitialAd's loader,
 * using the size, margins, border type, style and listener captured at construction. It does
 * nothing while AdConfig.closed is set, and it swallows any exception thrown while showing.
 */
package cn.ralrinor.android;

import cn.ralrinor.android.api.Logger;
import cn.ralrinor.android.config.AdConfig;

public class AdRequestTask implements Runnable{

	final InterstitialAd interstitialAd;
    int marginLeft;
    int marginTop;
    /**
     * These 320 and 250 defaults are always overwritten by the constructor.
     */
    int width=320;
    int height=250;
    BorderType borderType;
    int style;
    AdListener listener;
	
    public AdRequestTask(InterstitialAd interstitialAd,int width,int height,int marginLeft , int marginTop
    		,BorderType borderType, int style,AdListener listener) {
		this.interstitialAd = interstitialAd;
		this.marginLeft=marginLeft;
		this.marginTop=marginTop;
		this.width=width;
		this.height=height;
		this.borderType=borderType;
		this.style=style;
		this.listener=listener;
	}
    
	@Override
	public void run() {
		try{
			Logger.debug("CLOSE_INTERSTITIAL_STATUS",""+AdConfig.closed);
        	if(!AdConfig.closed){
        		interstitialAd.loader.showAdSpot(width,height,marginLeft, marginTop,borderType,style,listener);
			}
		}catch(Exception e){}
	}
}
