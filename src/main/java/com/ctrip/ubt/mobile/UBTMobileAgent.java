package com.ctrip.ubt.mobile;

import android.content.Context;

import com.ctrip.ubt.db.MessageStorage;
import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.common.Message;
import com.ctrip.ubt.mobile.common.UBTPriorityType;
import com.ctrip.ubt.mobile.common.WriteSequence;
import com.ctrip.ubt.mobile.util.UBTThreadPool;
import com.ctrip.ubt.network.SendLoop;
import com.ctrip.ubt.protobuf.Malfunction;
import com.ctrip.ubt.protobuf.MapFieldEntry;
import com.ctrip.ubt.protobuf.Monitor;
import com.ctrip.ubt.protobuf.PageView;
import com.ctrip.ubt.protobuf.Payload;
import com.ctrip.ubt.protobuf.UserAction;
import com.ctrip.ubt.protobuf.UserMetric;
import com.ctrip.ubt.protobuf.UserTrace;
import com.ctrip.ubt.queue.MessageCollector;

import ctrip.android.basebusiness.env.Env;
import ctrip.foundation.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The UBT (user behaviour tracking) agent, where every log call ends: the page views, actions,
 * traces, metrics, monitors and malfunctions that the app hands it become UBT messages, which
 * MessageCollector queues, MessageStorage keeps and the send loops send to the collector by
 * priority (malfunctions and the launch trace REALTIME, the rest NORMAL). Records made before
 * {@link #init} wait in the store and carry no visitor id.
 */
public class UBTMobileAgent {
    private static final UBTMobileAgent INSTANCE = new UBTMobileAgent();
    private static final int TYPE_PV = 0;
    private static final int TYPE_ACTION = 1;
    private static final int TYPE_METRIC = 2;
    private static final int TYPE_TRACE = 3;
    private static final int TYPE_MONITOR = 4;
    private static final int TYPE_MALFUNCTION = 6;

    /** The visitor id the records carry: the app's client ID once the agent has started. */
    public volatile String vid = "";
    private volatile String appId = "";
    private final AtomicLong pvSequence = new AtomicLong();
    /** The application the send loops run for. */
    private Context loopsFor;

    public static UBTMobileAgent getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the agent for the app and visitor: counts the boot, records the launch, and starts a
     * send loop for each priority, once for the application.
     */
    public synchronized void init(Context context, String appId, String vid) {
        this.appId = appId;
        this.vid = vid;
        DispatcherContext.getInstance().countBoot();
        collect(TYPE_TRACE, UBTPriorityType.REALTIME, new Payload.Builder().trace(new UserTrace.Builder()
                .trace_code("$app.launch").extra_data(entries(null)).build()));
        if (loopsFor != context.getApplicationContext()) {
            loopsFor = context.getApplicationContext();
            for (UBTPriorityType priority : UBTPriorityType.values()) {
                Thread loop = new Thread(new SendLoop(priority), "UBTMobileAgent-" + priority);
                loop.setDaemon(true);
                loop.start();
            }
        }
        UBTThreadPool.execute(MessageStorage::trimStorage);
    }

    public String getVid() {
        return vid;
    }

    /** PRD in the app's production network environment, UAT otherwise. */
    public Environment getCurrentEnv() {
        return Env.isProductEnv() ? Environment.PRD : Environment.UAT;
    }

    /** What the agent reports under: app id, visitor id, environment and launch. */
    public Map<String, String> getGlobalInfo() {
        Map<String, String> info = new HashMap<>();
        info.put("appid", appId);
        info.put("vid", vid);
        info.put("env", getCurrentEnv().name());
        info.put("launchId", String.valueOf(WriteSequence.getLaunchId()));
        return info;
    }

    /** A user event, e.g. ("click_x", "control", "click", extra): an action, with its type and action in its data. */
    public void sendEvent(String name, String type, String action, Map<String, ?> extra) {
        Map<String, Object> data = new HashMap<>();
        if (extra != null) {
            data.putAll(extra);
        }
        if (type != null) {
            data.put("type", type);
        }
        if (action != null) {
            data.put("action", action);
        }
        collect(TYPE_ACTION, UBTPriorityType.NORMAL, new Payload.Builder().action(new UserAction.Builder()
                .action_code(name).extra_data(entries(data)).build()));
    }

    /** A trace: its data is a map, or one value. */
    public void trace(String name, Object data) {
        Map<String, Object> fields = new HashMap<>();
        if (data instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
                fields.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (data != null) {
            fields.put("data", data);
        }
        collect(TYPE_TRACE, UBTPriorityType.NORMAL, new Payload.Builder().trace(new UserTrace.Builder()
                .trace_code(name).extra_data(entries(fields)).build()));
    }

    public void sendMetric(String name, Number value, Map<String, ?> extra) {
        collect(TYPE_METRIC, UBTPriorityType.NORMAL, new Payload.Builder().metric(new UserMetric.Builder()
                .metric_name(name).value(value == null ? 0d : value.doubleValue()).tags(entries(extra)).build()));
    }

    public void trackMonitor(String name, Number value, Map<String, ?> extra) {
        collect(TYPE_MONITOR, UBTPriorityType.NORMAL, new Payload.Builder().monitor(new Monitor.Builder()
                .metric_name(name).value(value == null ? 0d : value.doubleValue()).tags(entries(extra)).build()));
    }

    /** A hybrid page starts: its view is recorded, and its meta information (JSON) goes back to the page. */
    public String startHybridPage(String pageId) {
        long pvid = pvSequence.incrementAndGet();
        JSONObject meta = new JSONObject();
        try {
            meta.put("pageId", pageId);
            meta.put("pvId", pvid);
            meta.put("vid", vid);
        } catch (JSONException e) {
            LogUtil.e("UBTMobileAgent", e);
        }
        collect(TYPE_PV, UBTPriorityType.NORMAL, new Payload.Builder().pv(new PageView.Builder()
                .page(pageId).pvid(pvid).extra_data(entries(null)).build()));
        return meta.toString();
    }

    /** A UBT link (from a scanned code) that the agent is handed: recorded as a trace. */
    public void processURL(String url) {
        Map<String, Object> data = new HashMap<>();
        data.put("url", url);
        trace("ubt_process_url", data);
    }

    /** A malfunction, queued and sent REALTIME. */
    public void sendMalfunction(int type, String name, String message, String stackTrace, String tag, int count,
                                Map<String, ?> extra) {
        MessageCollector.getInstance().collect(directlySendMalfunction(type, name, message, stackTrace, tag, count, extra));
    }

    /** A malfunction as a message, for the caller to send at once. */
    public Message directlySendMalfunction(int type, String name, String message, String stackTrace, String tag,
                                           int count, Map<String, ?> extra) {
        return message(TYPE_MALFUNCTION, UBTPriorityType.REALTIME, new Payload.Builder().malfunction(
                new Malfunction.Builder().type(type).name(name).message(message).stack_trace(stackTrace).tag(tag)
                        .count(count).extra_data(entries(extra)).build()));
    }

    private void collect(int typeId, UBTPriorityType priority, Payload.Builder payload) {
        MessageCollector.getInstance().collect(message(typeId, priority, payload));
    }

    private Message message(int typeId, UBTPriorityType priority, Payload.Builder payload) {
        payload.payload_meta(new Payload.PayloadMeta.Builder().appid(appId).vid(vid).cid(vid)
                .agent(new ArrayList<MapFieldEntry>()).build());
        return new Message(typeId, priority, payload.build());
    }

    private static List<MapFieldEntry> entries(Map<String, ?> data) {
        List<MapFieldEntry> entries = new ArrayList<>();
        if (data != null) {
            for (Map.Entry<String, ?> entry : data.entrySet()) {
                entries.add(new MapFieldEntry(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue())));
            }
        }
        return entries;
    }
}
