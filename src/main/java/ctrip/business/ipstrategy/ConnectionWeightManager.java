package ctrip.business.ipstrategy;

import ctrip.business.comm.CommConfig;
import ctrip.business.comm.CommLogUtil;
import ctrip.business.comm.CommRequestTask;
import ctrip.business.comm.TaskFailEnum;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Weighs the server IPs by how their requests end: each finished request raises its IP's weight,
 * each failed one lowers it. Tasks go to the heaviest IP, the earlier one on a tie. No IP is
 * probed; weights are learnt from the requests alone.
 */
public class ConnectionWeightManager {

    private static final String TAG = "ConnectionWeightManager";
    private static final int START_WEIGHT = 5;
    private static final int MAX_WEIGHT = 10;

    public interface WeightChangeListener {
        void onWeightChanged();
    }

    private static class SingletonHolder {
        static final ConnectionWeightManager INSTANCE = new ConnectionWeightManager();
    }

    public static ConnectionWeightManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private final Map<String, Integer> weights = new LinkedHashMap<>();
    private WeightChangeListener weightChangeListener;

    public void setWeightChangeListener(WeightChangeListener listener) {
        this.weightChangeListener = listener;
    }

    /** Starts over with these IPs, all at the same weight. */
    public synchronized void initIPList(List<String> ips) {
        weights.clear();
        for (String ip : ips) {
            weights.put(ip, START_WEIGHT);
        }
    }

    /**
     * Takes the current lists: the global IPs, and the oversea ones when oversea is preferred.
     * IPs already known keep their weight. mock marks a check started by new server lists; as no
     * IP is probed, both kinds of check do the same.
     */
    public void startIPWeightCheck(List<String> globalIps, List<String> overseaIps, boolean preferOversea, boolean mock) {
        String before;
        synchronized (this) {
            before = bestIp();
            Map<String, Integer> old = new LinkedHashMap<>(weights);
            weights.clear();
            addAll(globalIps, old);
            if (preferOversea) {
                addAll(overseaIps, old);
            }
        }
        CommLogUtil.e(TAG, "weight check (mock " + mock + "): " + getConnectionWeights());
        notifyIfBestChanged(before);
    }

    private void addAll(List<String> ips, Map<String, Integer> old) {
        for (String ip : ips) {
            Integer weight = old.get(ip);
            weights.put(ip, weight == null ? START_WEIGHT : weight);
        }
    }

    /** The heaviest IP, or "" when there is none. */
    public synchronized String getIPForTask(CommRequestTask task) {
        return bestIp();
    }

    /** The first of the async socket ports. */
    public int getPortForTask(CommRequestTask task) {
        return CommConfig.getInstance().asyncSocketPorts.get(0);
    }

    /**
     * A request to ip ended with result: NO_FAIL raises the weight by one, any failure lowers it
     * by one. IPs not in the list are ignored; the port is not weighed.
     */
    public void reportTaskFail(String ip, int port, TaskFailEnum result) {
        String before;
        synchronized (this) {
            Integer weight = weights.get(ip);
            if (weight == null) {
                return;
            }
            before = bestIp();
            int next = result == TaskFailEnum.NO_FAIL ? Math.min(MAX_WEIGHT, weight + 1) : Math.max(0, weight - 1);
            weights.put(ip, next);
        }
        notifyIfBestChanged(before);
    }

    /** For example "ip1:5,ip2:3". */
    public synchronized String getConnectionWeights() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Integer> entry : weights.entrySet()) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(entry.getKey()).append(":").append(entry.getValue());
        }
        return builder.toString();
    }

    private String bestIp() {
        String best = "";
        int bestWeight = -1;
        for (Map.Entry<String, Integer> entry : weights.entrySet()) {
            if (entry.getValue() > bestWeight) {
                best = entry.getKey();
                bestWeight = entry.getValue();
            }
        }
        return best;
    }

    private void notifyIfBestChanged(String before) {
        String now;
        synchronized (this) {
            now = bestIp();
        }
        if (!now.equals(before) && weightChangeListener != null) {
            weightChangeListener.onWeightChanged();
        }
    }
}
