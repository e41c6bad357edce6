/*
 * Acts as a mediation custom-event banner. When the requested slot can hold a standard banner, it
 * creates an AdView for the ad unit id passed as the server parameter and loads a smart banner
 * into it. The mediation listener is stored so that BannerAdListener, which is given this
 * instance, can report results back. destroy releases the AdView if one was created.
 */
package com.solvelin.wpcasa;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class CustomAd implements CustomEventBanner {

    AdView adView;

    @Override
    public void destroy() {
        if(adView != null) {
            adView.destroy();
        }
    }

    CustomEventBannerListener bannerListener;

    @Override
    public void requestBannerAd(CustomEventBannerListener customEventBannerListener, Activity activity,
                                String label, String serverParameter, AdSize adSize, MediationAdRequest mediationAdRequest,
                                Object customEventExtra) {
        bannerListener = customEventBannerListener;

        // A null result means the slot cannot fit a banner, so failure is reported right away and
        // no AdView is created.
        AdSize requestedSize = adSize.findBestSize(AdSize.BANNER);
        if(requestedSize == null) {
            bannerListener.onFailedToReceiveAd();
        } else {
            adView = new AdView(activity);
            adView.setAdUnitId(serverParameter);
            // The view always asks for SMART_BANNER, whatever size findBestSize returned.
            adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
            adView.setAdListener(new BannerAdListener(this));
            AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);
        }

    }
}
