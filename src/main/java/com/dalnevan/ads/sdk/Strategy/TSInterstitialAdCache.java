/*
 * Chooses and shows an interstitial ad, trying Facebook first and AdMob only after a Facebook load
 * error. A lazily built singleton reads the comma-separated AdConfig.s_fb_interstitial_ad_id once,
 * gives the first id to the Facebook wrapper and the second to the AdMob wrapper, and registers
 * itself as the listener of both. The load callbacks then record which network holds a ready ad,
 * and showAd either shows that ad or starts a Facebook load that is shown on arrival.
 */
package com.dalnevan.ads.sdk.Strategy;

import android.content.Context;

import com.dalnevan.ads.sdk.Bean.TSPlacementIdBean;
import com.dalnevan.ads.sdk.CallBack.TSInterstitialAdListener;
import com.dalnevan.ads.sdk.Utils.AdConfig;
import com.dalnevan.ads.sdk.Utils.DotUtil;
import com.dalnevan.ads.sdk.Utils.OtherUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TSInterstitialAdCache implements TSInterstitialAdListener{
    private static TSInterstitialAdCache tsInterstitialAdCache = null;
    private Context mContext ;
    private TSInterstitialAd_FB m_instl_fb = null;
    private TSInterstitialAd_AdMob m_instl_admob = null;

    /**
     * -1 means no ready ad; only onLoaded sets another value.
     */
    private int m_ad_type = -1; //0 == fb ,1 ==admob
    private boolean m_ad_ready = false;
    private boolean m_ad_autoshow = false;
    /**
     * Index 0 holds the Facebook id and index 1 the AdMob id; index 1 stays null when the config
     * has only one id.
     */
    private String[] m_placementId = new String[2];
    private TSPlacementIdBean mPlacementIdBean;

    private TSInterstitialAdCache(){
        if(AdConfig.s_fb_interstitial_ad_id != null && !AdConfig.s_fb_interstitial_ad_id.equalsIgnoreCase("")) {
            mPlacementIdBean = TSAdStrategy.getInstance().getPlacementBean(AdConfig.s_fb_interstitial_ad_id.split(",")[0]);
            // Example: config "A,B" with an empty placementId gives {"A","B"}; the same config
            // with placementId "C" gives {"C","B"}.
            if(mPlacementIdBean.getPlacementId().equalsIgnoreCase("")){
                String[] ids = AdConfig.s_fb_interstitial_ad_id.split(",");
                m_placementId[0] = ids[0];
                if(ids.length > 1){
                    m_placementId[1] = ids[1];
                }
            }else{
                m_placementId[0] = mPlacementIdBean.getPlacementId();
                if(AdConfig.s_fb_interstitial_ad_id.split(",").length > 1){
                    m_placementId[1] = AdConfig.s_fb_interstitial_ad_id.split(",")[1];
                }
            }

            m_instl_fb = TSInterstitialAd_FB.getInstance();
            m_instl_admob = TSInterstitialAd_AdMob.getInstance();
            m_instl_fb.setInstlAdListener(this,m_placementId[0]);
            m_instl_admob.setInstlAdListener(this,m_placementId[1]);
        }else{
            OtherUtil.LogErr("s_fb_interstitial_ad_id == null");
        }

    }

    /**
     * The config is read only when the first call builds the instance, so ids assigned to AdConfig
     * afterwards are not picked up; an empty config leaves both wrappers null, and preLoad and
     * showAd then do nothing.
     */
    public static TSInterstitialAdCache getInstance() {
        if (tsInterstitialAdCache == null) {
            tsInterstitialAdCache = new TSInterstitialAdCache();
        }
        return tsInterstitialAdCache;
    }

    /**
     * Stores the context that onLoadErr later hands to the AdMob fallback, so preLoad or showAd
     * has to run before a Facebook error arrives.
     */
    public void preLoad(Context context){
        mContext = context;
        if(m_instl_fb != null){
            m_instl_fb.loadAd(mContext);
        }
    }

    /**
     * Shows at once if an ad is ready. Otherwise it marks auto-show and starts a Facebook load, so
     * onLoaded shows the ad and clears the mark.
     */
    public void showAd(Context context){
        if(m_instl_fb != null) {
            mContext = context;
            if (m_ad_ready && m_ad_type != -1) {
                if (m_ad_ready) {
                    if (m_ad_type == 0) {
                        m_instl_fb.showAd();
                    } else if (m_ad_type == 1) {
                        m_instl_admob.showAd();
                    }
                }
            } else {
                m_ad_autoshow = true;
                m_instl_fb.loadAd(context);
            }
        }
    }

    @Override
    public void onLoaded(Context context, int from) {
        m_ad_ready = true;
        m_ad_type = from;
        if(m_ad_autoshow){
            m_ad_autoshow = false;
            if(from == 0){
                m_instl_fb.showAd();
            }else if(from == 1){
                m_instl_admob.showAd();
            }
        }
    }

    @Override
    public void onLoadErr(Context context, int from) {
        m_ad_ready = false;
        m_ad_type = -1;
        if(from == 0){
            // fall back to AdMob when the Facebook ad fails to load
            try {
                // mContext is the context from the latest preLoad or showAd, not the one passed to
                // this callback.
                m_instl_admob.loadAd(mContext);
            }catch (Exception e){
                e.printStackTrace();
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("msg", e.getLocalizedMessage());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                DotUtil.sendEventWithExtra("interstitial_ad_load_error", jsonObj);
            }
        }else{
            // neither network has an ad: the pending show is dropped, so a later preLoad only caches
            m_ad_autoshow = false;
        }
    }

    @Override
    public void onAdDismiss(Context context, int from) {
        // After a dismiss, the next showAd starts a fresh Facebook load instead of reusing any ad.
        m_ad_ready = false;
        m_ad_type = -1;
    }
}
