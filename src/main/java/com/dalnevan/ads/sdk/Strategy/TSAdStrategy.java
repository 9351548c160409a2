/*
 * A lazily created, process-wide registry that returns the same TSPlacementIdBean for a placement
 * id on every request.
 */
package com.dalnevan.ads.sdk.Strategy;

import com.dalnevan.ads.sdk.Bean.TSPlacementIdBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one TSPlacementIdBean per placement id, made on first request with the bean's defaults.
 */
public class TSAdStrategy {
    private static TSAdStrategy tsAdStrategy = null;
    private Map<String, TSPlacementIdBean> mBeans = new HashMap<String, TSPlacementIdBean>();

    public static TSAdStrategy getInstance() {
        if (tsAdStrategy == null) {
            tsAdStrategy = new TSAdStrategy();
        }
        return tsAdStrategy;
    }

    /**
     * On a miss, builds the bean and stores it under pid. Every later call with an equal pid then
     * returns that same object, including any state it has gathered.
     */
    public TSPlacementIdBean getPlacementBean(String pid) {
        TSPlacementIdBean bean = mBeans.get(pid);
        if (bean == null) {
            bean = new TSPlacementIdBean(pid);
            mBeans.put(pid, bean);
        }
        return bean;
    }
}
