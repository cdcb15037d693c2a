/*
 * Passes address lookups and failure reports straight to ConnectionWeightManager, behind a
 * holder-based singleton.
 */
package ctrip.business.ipstrategy;

import ctrip.business.comm.CommRequestTask;
import ctrip.business.comm.TaskFailEnum;

public class IpStrategyFacade {


    private static class SingletonHolder {
        static IpStrategyFacade INSTANCE = new IpStrategyFacade();
    }

    public static IpStrategyFacade getInstance() {return SingletonHolder.INSTANCE;}

    public String resolveIp(CommRequestTask requestTask) {
        return ConnectionWeightManager.getInstance().getIPForTask(requestTask);
    }

    public void reportTaskFail(String ip, int port, TaskFailEnum result) {
        ConnectionWeightManager.getInstance().reportTaskFail(ip, port, result);
    }

}
