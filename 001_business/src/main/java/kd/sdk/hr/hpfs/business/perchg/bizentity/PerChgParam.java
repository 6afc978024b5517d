/*
 * Holds the billdata part of a change message: the sending app, an optional queue for sending
 * results back, and the bills to apply.
 */
package kd.sdk.hr.hpfs.business.perchg.bizentity;

import java.util.List;

/**
 * 异动消息的单据数据
 *
 */
public class PerChgParam {

    private String appId;

    /** 结果回传队列，为空时不回传 */
    private String resultCallBackQueue;

    /**
     * PerChgJobTest expects one result per entry, in list order, and a failing entry does not stop
     * the entries after it.
     */
    private List<PerChgBizInfo> bizInfoList;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getResultCallBackQueue() {
        return resultCallBackQueue;
    }

    public void setResultCallBackQueue(String resultCallBackQueue) {
        this.resultCallBackQueue = resultCallBackQueue;
    }

    public List<PerChgBizInfo> getBizInfoList() {
        return bizInfoList;
    }

    public void setBizInfoList(List<PerChgBizInfo> bizInfoList) {
        this.bizInfoList = bizInfoList;
    }
}
