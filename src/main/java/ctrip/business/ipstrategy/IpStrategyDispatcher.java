/*
 * Picks the server address and port for a request task through a replaceable IpStrategy, and sends
 * task failures to ConnectionWeightManager via IpStrategyFacade. The initial strategy,
 * DefaultIpStrategy, checks in order: a manual AWS override, forced oversea, weighted selection,
 * and finally the first default global server.
 */
package ctrip.business.ipstrategy;

import android.text.TextUtils;

import ctrip.business.comm.CommConfig;
import ctrip.business.comm.CommLogUtil;
import ctrip.business.comm.CommRequestTask;
import ctrip.business.comm.TaskFailEnum;

import java.util.List;

public class IpStrategyDispatcher {

    public static final String TAG = "SOTPConnection-IPStrategyDispatcher";

    /**
     * Package-visible and not final, so code in this package can swap the strategy that
     * getStrategy returns.
     */
    static IpStrategy strategy = new DefaultIpStrategy();

    public interface IpStrategy {

        String getIpForTask(CommRequestTask requestTask, String reuseSocketServerAddress);

        int getPortForTask(CommRequestTask commRequestTask, int port443Weight, int port80Weight);

        void reportTaskFail(String ip, int port, TaskFailEnum result);
    }


    public static IpStrategy getStrategy() {
        return strategy;
    }


    static void reportTaskResult(String ip, int port, TaskFailEnum result) {
        CommLogUtil.e(TAG, "报告task完毕："+result);
        IpStrategyFacade.getInstance().reportTaskFail(ip, port, result);
    }

    public static class DefaultIpStrategy implements IpStrategy {

        @Override
        public String getIpForTask(CommRequestTask requestTask, String reuseSocketServerAddress) {

            // The AWS override wins over forced oversea, and both skip weighted selection.
            if (AwsManager.isAwsEnabled()) {
                return AwsManager.getAwsHost();
            }

            if (OverseaHosts.isForceOversea()) {
                return OverseaHosts.OVERSEA_HOST;
            }

            String ip = IpStrategyFacade.getInstance().resolveIp(requestTask);
            CommLogUtil.e(TAG, "getIPForTask:" + ip);
            // When weighting gives no address, the first configured default global server is used.
            // If that list is null or empty, the empty or null result is returned as is.
            if (TextUtils.isEmpty(ip)) {
                List<String> defaultServer = CommConfig.getInstance().getDefaultGlobalServerList();
                if (defaultServer != null && !defaultServer.isEmpty()) {
                    ip = defaultServer.get(0);
                }
            }
            return ip;
        }

        @Override
        public int getPortForTask(CommRequestTask requestTask, int weight443, int weight80) {
            int port = ConnectionWeightManager.getInstance().getPortForTask(requestTask);
            CommLogUtil.e(TAG, "getPortForTask:" + port);
            return port;
        }

        @Override
        public void reportTaskFail(String ip, int port, TaskFailEnum result) {
            IpStrategyDispatcher.reportTaskResult(ip, port, result);
        }
    }
}
