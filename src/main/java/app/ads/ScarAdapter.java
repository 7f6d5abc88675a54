/*
 * Builds interstitial, rewarded and banner ads for a placement, each handed the QueryInfo stored
 * under that placement's id in queryInfos, the same store given to the QueryInfoCollector set up
 * in the constructor. Each builder wraps the ad's load call in a Runnable passed to l_2.a.
 * Interstitial and rewarded ads are put into the inherited b under their placement id only after
 * their load listener reports success; banners load with a null listener and are not stored.
 */
package app.ads;

import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.g;
import com.unity3d.scar.adapter.common.h_2;
import com.unity3d.scar.adapter.common.i;
import com.unity3d.scar.adapter.common.k_2;
import com.unity3d.scar.adapter.common.l_2;
import com.unity3d.scar.adapter.common.m_2;

import app.ads.format.BannerAd;
import app.ads.format.InterstitialAd;
import app.ads.format.RewardedAd;
import app.ads.request.AdLoadListener;
import app.ads.request.AdRequestInfo;
import app.ads.signals.QueryInfoCollector;
import app.ads.store.ValueStore;

public class ScarAdapter extends k_2 {
	/**
	 * Shared with the QueryInfoCollector assigned to a, so QueryInfo that the collector stores
	 * under a placement id is what the three load methods later read.
	 */
	private ValueStore<QueryInfo> queryInfos = new ValueStore<>();

	public ScarAdapter(d_2<m_2> gmaAd) {
		super(gmaAd);
		a = new QueryInfoCollector(queryInfos);
	}

	@Override
	public void d(Context context, final AdRequestInfo scarAdMetadata, h_2 scarInterstitialAdHandler) {
		// The QueryInfo is looked up when the ad object is built, not when load runs, so it has to
		// be in the store before d is called.
		final InterstitialAd gmaAd = new InterstitialAd(context, queryInfos.get(scarAdMetadata.getPlacementId()), scarAdMetadata, d, scarInterstitialAdHandler);
        l_2.a(new Runnable() {
            @Override
            public void run() {
                gmaAd.load(new AdLoadListener() {
                    @Override
                    public void onAdLoaded() {
                        // Registration happens only on success, so a failed load leaves nothing
                        // under this placement id in b.
                        ScarAdapter.this.b.put(scarAdMetadata.getPlacementId(), gmaAd);
                    }
                });
            }
        });
	}

    @Override
    public void e(Context context, final AdRequestInfo scarAdMetadata, i scarRewardedAdHandler) {
        final RewardedAd gmaAd = new RewardedAd(context, queryInfos.get(scarAdMetadata.getPlacementId()), scarAdMetadata, d, scarRewardedAdHandler);
        l_2.a(new Runnable() {
            @Override
            public void run() {
                gmaAd.load(new AdLoadListener() {
                    @Override
                    public void onAdLoaded() {
                        // Same rule as for interstitials: only a successfully loaded rewarded ad
                        // is recorded under its placement id.
                        ScarAdapter.this.b.put(scarAdMetadata.getPlacementId(), gmaAd);
                    }
                });
            }
        });
    }

    @Override
    public void f(Context context, RelativeLayout relativeLayout, AdRequestInfo scarAdMetadata, int width, int height, g scarBannerAdHandler) {
        final BannerAd gmaAd = new BannerAd(context, queryInfos.get(scarAdMetadata.getPlacementId()), relativeLayout, scarAdMetadata, width, height, d, scarBannerAdHandler);

        l_2.a(new Runnable() {
            @Override
            public void run() {
                // No listener is passed, so a loaded banner is never recorded in b, unlike the
                // other two formats.
                gmaAd.load(null);
            }
        });
    }
}
