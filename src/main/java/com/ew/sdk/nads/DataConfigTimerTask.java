/*
 * Timer task that reloads the ad data configuration and then re-requests caching for banner,
 * interstitial, video, native and offerwall ads, tagging every request "initDataConfig". The
 * bidding checks for interstitial and video run only after their own cache calls.
 */
package com.ew.sdk.nads;

import java.util.TimerTask;

/**
 * 获取数据配置定时任务
 */
public class DataConfigTimerTask extends TimerTask {
    private final AdManager manager;

    public DataConfigTimerTask(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.initDataConfig(true);

        manager.cache("banner", "initDataConfig");
        //判断插屏是否分层投放缓存重刷
        manager.cache("interstitial", "initDataConfig");
        manager.isConfigurationBidding("interstitial");

        manager.cache("video", "initDataConfig");
        //判断激励视频是否分层投放缓存重刷
        manager.isConfigurationBidding("video");

        manager.cache("native", "initDataConfig");

        //积分墙广告
        manager.cache("offerwall", "initDataConfig");
    }


}
