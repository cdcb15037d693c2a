/*
 * Prepares batches of tracking messages for storage by ordering them and stamping each payload
 * with a sequence number. fillSidAll copies and sorts the list, zeroes each message id, and passes
 * every payload with its type string to fillSid. fillSid rebuilds only the matching field through
 * its builder with a new sid and replaces oversized user data with a warning. Page views also feed
 * recordPage, which keeps the first few page codes in a shared static list and saves them as a
 * setting.
 */
package com.ctrip.ubt.queue;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ctrip.ubt.config.DispatchConfig;
import com.ctrip.ubt.mobile.Environment;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.common.Message;
import com.ctrip.ubt.mobile.common.WriteSequence;
import com.ctrip.ubt.mobile.service.ConfigService;
import com.ctrip.ubt.mobile.util.LogCatUtil;
import com.ctrip.ubt.protobuf.Exposure;
import com.ctrip.ubt.protobuf.Hybrid;
import com.ctrip.ubt.protobuf.Malfunction;
import com.ctrip.ubt.protobuf.MapFieldEntry;
import com.ctrip.ubt.protobuf.Monitor;
import com.ctrip.ubt.protobuf.PageView;
import com.ctrip.ubt.protobuf.Payload;
import com.ctrip.ubt.protobuf.UserAction;
import com.ctrip.ubt.protobuf.UserMetric;
import com.ctrip.ubt.protobuf.UserTrace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 用来排序设置
 */
public class SidFiller {

    private static final String TAG = "UBTMobileAgent-FillSid";

    //record visited pages
    private static List<String> recentPages = new ArrayList<>(5);

    /**
     * Returns null when the type string matches no branch or the matching field is null, and the
     * caller then keeps the original payload. Each rebuilt payload carries only the selected field
     * plus the original payload_meta.
     */
    private static Payload fillSid(Payload p, String type) {
        int maxStringSize = DispatchConfig.getInstance().getUserMaxLength();
        if (p != null) {
            if ("m_pv".equals(type)) {
                if (p.pv != null) {
                    PageView.Builder b = new PageView.Builder(p.pv);
                    // Page views draw their sid from createSidNumForPV, while every other type
                    // uses getSidSequenceNum.
                    b.sid(WriteSequence.createSidNumForPV());
                    // Size is measured on the original entries. If it exceeds the configured
                    // limit, all entries are replaced by a single UBT_WARN entry and the page code
                    // is logged.
                    if (estimateSize(p.pv.extra_data) > maxStringSize) {
                        b.extra_data(buildLongKeyWarning("pv_" + b.page));
                    }
                    Payload payload = new Payload.Builder().pv(b.build()).payload_meta(p.payload_meta).build();
                    /*
                     * 访问页面需要记录下来
                     */
                    recordPage(b.page);
                    return payload;
                }
            } else if ("m_action".equals(type)) {
                if (p.action != null) {
                    UserAction.Builder b = new UserAction.Builder(p.action);
                    b.sid(WriteSequence.getSidSequenceNum());
                    if (estimateSize(p.action.extra_data) > maxStringSize) {
                        b.extra_data(buildLongKeyWarning("action_" + b.action_code));
                    }
                    return new Payload.Builder().action(b.build()).payload_meta(p.payload_meta).build();
                }
            } else if ("m_trace".equals(type)) {
                if (p.trace != null) {
                    UserTrace.Builder b = new UserTrace.Builder(p.trace);
                    // Launch traces have their page and pvid cleared and get sid 0 without drawing
                    // from the sequence.
                    if ("$app.launch".equals(b.trace_code)) {
                        b.page("");
                        b.pvid(0L);
                        b.sid(0L);
                    } else {
                        b.sid(WriteSequence.getSidSequenceNum());
                    }

                    if (estimateSize(p.trace.extra_data) > maxStringSize) {
                        b.extra_data(buildLongKeyWarning("trace_" + b.trace_code));
                    }

                    return new Payload.Builder().trace(b.build()).payload_meta(p.payload_meta).build();
                } else if (p.privateTrace != null) {
                    UserTrace.Builder b = new UserTrace.Builder(p.privateTrace);
                    b.sid(WriteSequence.getSidSequenceNum());

                    if (estimateSize(p.privateTrace.extra_data) > maxStringSize) {
                        b.extra_data(buildLongKeyWarning("privateTrace_" + b.trace_code));
                    }

                    return new Payload.Builder().privateTrace(b.build()).payload_meta(p.payload_meta).build();
                }
            } else if ("m_metric".equals(type)) {
                if (p.metric != null) {
                    UserMetric.Builder b = new UserMetric.Builder(p.metric);
                    b.sid(WriteSequence.getSidSequenceNum());
                    if (estimateSize(p.metric.tags) > maxStringSize) {
                        b.tags(buildLongKeyWarning("metric_" + b.metric_name));
                    }

                    return new Payload.Builder().metric(b.build()).payload_meta(p.payload_meta).build();
                }
            } else if ("m_hybrid".equals(type)) {
                if (p.hybrid != null) {
                    Hybrid.Builder b = new Hybrid.Builder(p.hybrid);
                    b.sid(WriteSequence.getSidSequenceNum());
                    // Hybrid and exposure data are plain strings, so their raw length is compared
                    // and the text is replaced with a fixed notice.
                    if (p.hybrid.data != null && p.hybrid.data.length() > maxStringSize) {
                        b.data("user data too long.");
                    }
                    return new Payload.Builder().hybrid(b.build()).payload_meta(p.payload_meta).build();
                }
            } else if ("m_monitor".equals(type)) {
                if (p.monitor != null) {
                    Monitor.Builder b = new Monitor.Builder(p.monitor);
                    b.sid(WriteSequence.getSidSequenceNum());
                    if (estimateSize(p.monitor.tags) > maxStringSize) {
                        b.tags(buildLongKeyWarning("monitor_" + b.metric_name));
                    }

                    return new Payload.Builder().monitor(b.build()).payload_meta(p.payload_meta).build();
                }
            } else if ("m_malfunction".equals(type)) {
                if (p.malfunction != null) {
                    // Malfunction payloads get a sid but no size check.
                    Malfunction.Builder b = new Malfunction.Builder(p.malfunction);
                    b.sid(WriteSequence.getSidSequenceNum());
                    return new Payload.Builder().malfunction(b.build()).payload_meta(p.payload_meta).build();
                }
            } else if ("m_exposure".equals(type)) {
                if (p.exposure != null) {
                    Exposure.Builder b = new Exposure.Builder(p.exposure);
                    b.sid(WriteSequence.getSidSequenceNum());
                    if (p.exposure.data != null && p.exposure.data.length() > maxStringSize) {
                        b.data("user data too long.");
                    }
                    return new Payload.Builder().exposure(b.build()).payload_meta(p.payload_meta).build();
                }
            }
        }
        return null;
    }


    /**
     * Create a new list by a given list, sorted, with sid filled in.
     *
     * @param list list to fill in sid for all messages
     */
    public static List<Message> fillSidAll(List<Message> list) {
        // The copy leaves the caller's list order untouched while sorting. An empty input returns
        // null rather than an empty list.
        List<Message> innerList = new ArrayList<>(list);

        List<Message> filledList = null;

        if (innerList.size() >= 1) {
            filledList = new ArrayList<>(innerList.size());
            // Sorting by Message's natural order comes before numbering, so sids are handed out in
            // sorted order.
            Collections.sort(innerList);

            for (int i = 0; i < innerList.size(); i++) {
                Message message = innerList.get(i);

                if (message != null) {
                    /*
                     * Pre fill the sid for messages
                     */
                    message.setId(0L);
                    String type = message.getType();

                    Payload p = fillSid(message.getPayload(), type);
                    if (p != null) {
                        message.setPayload(p);
                    }

                    filledList.add(message);
                }
            }
        }
        return filledList;
    }

    private static long estimateSize(List list) {
        if (list != null) {
            // Measured as the length of the list's JSON text, so keys, values and punctuation all
            // count. A null list measures 0.
            return JSON.toJSONString(list).length();
        }
        return 0;
    }

    private static List<MapFieldEntry> buildLongKeyWarning(String typeLog) {
        logLongKey(typeLog);
        List<MapFieldEntry> list = new ArrayList<>();
        list.add(new MapFieldEntry("UBT_WARN", "user data too long."));
        return list;
    }

    private static void logLongKey(String typeLog) {
        // The console error is written only in the UAT environment; the warning entry is built in
        // every environment.
        if (Environment.UAT == UBTMobileAgent.getInstance().getCurrentEnv()) {
            LogCatUtil.e(TAG, "UBT user data too long, please update. long type key is:" + typeLog);
        }
    }

    private static synchronized void recordPage(String pageCode) {
        // Empty codes and $app_launch are skipped, and nothing is added once five pages are held.
        if (!TextUtils.isEmpty(pageCode) && !"$app_launch".equals(pageCode) && recentPages.size() < 5) {
            recentPages.add(pageCode);
            long bootcount = DispatcherContext.getInstance().getCurrentBootCount();
            // The setting key rotates over three slots by boot count, so a boot count of 7 writes
            // pvflow1. The value is the list's toString form, such as [home, list].
            ConfigService.updateSettings(DispatcherContext.getInstance().getContext(), "pvflow" + bootcount % 3L, recentPages.toString());
        }
    }
}
