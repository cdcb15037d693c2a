/*
 * Turns stored analytics messages into framed, gzipped, AES-encrypted protobuf batches and writes
 * them over a TcpConnection that each instance owns. Both send paths start with splitPackages,
 * which builds one MobData batch for a range of messages and halves the range recursively while
 * the serialized batch exceeds the configured packet size. Each package is then encoded and given
 * an 8-byte header before it is written. sendMessagesSync also updates MessageStorage for each
 * package according to the outcome. send and sendOrDispatch only report success, and they hand the
 * work to the thread pool when called on the main thread.
 */
package com.ctrip.ubt.network;

import android.text.TextUtils;

import com.ctrip.ubt.config.DispatchConfig;
import com.ctrip.ubt.db.MessageStorage;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.ctrip.ubt.mobile.common.Flag;
import com.ctrip.ubt.mobile.common.Message;
import com.ctrip.ubt.mobile.common.UBTPackage;
import com.ctrip.ubt.mobile.common.UBTPriorityType;
import com.ctrip.ubt.mobile.common.WriteSequence;
import com.ctrip.ubt.mobile.util.AESCipherUtil;
import com.ctrip.ubt.mobile.util.Debug;
import com.ctrip.ubt.mobile.util.GzipUtil;
import com.ctrip.ubt.mobile.util.LogCatUtil;
import com.ctrip.ubt.mobile.util.NumberUtil;
import com.ctrip.ubt.mobile.util.SystemUtil;
import com.ctrip.ubt.mobile.util.UBTThreadPool;
import com.ctrip.ubt.protobuf.Exposure;
import com.ctrip.ubt.protobuf.Hybrid;
import com.ctrip.ubt.protobuf.Malfunction;
import com.ctrip.ubt.protobuf.MapFieldEntry;
import com.ctrip.ubt.protobuf.MobData;
import com.ctrip.ubt.protobuf.Monitor;
import com.ctrip.ubt.protobuf.PageView;
import com.ctrip.ubt.protobuf.Payload;
import com.ctrip.ubt.protobuf.UserAction;
import com.ctrip.ubt.protobuf.UserMetric;
import com.ctrip.ubt.protobuf.UserTrace;

import java.util.ArrayList;
import java.util.List;

public class SendDataUtils {

    private static final String TAG = "UBTMobileAgent-SendDataUtils";

    /**
     * A single connection per instance, reused by every send until release closes it.
     */
    private TcpConnection sender = new TcpConnection();

    /**
     * Returns true for a null or empty list and when every package went out, and false if any
     * package got an empty reply or no connection. A Throwable is logged and swallowed, and
     * success keeps whatever value it had when the throw happened.
     */
    public boolean sendMessagesSync(List<Message> messageList,UBTPriorityType priorityType){

        if (messageList == null || messageList.isEmpty()) {
            return true;
        }
        boolean success = true;
        try {
            // The range 0..size-1 covers the whole list; splitPackages returns null only for a
            // null or empty list, which was already ruled out above.
            List<UBTPackage> packages = splitPackages(messageList, 0, messageList.size() - 1);
            if (packages != null) {
                for (UBTPackage ubtPackage : packages) {
                    if (ubtPackage.getFlag() == Flag.OK) {
                        MobData data = null;
                        byte[] content = null;
                        data = ubtPackage.getMobData();
                        if (data != null) {
                            content = encodeMobData(data);
                        }

                        // Content is null when no message in the range produced a payload, or when
                        // compression or encryption failed; those ids are left in storage
                        // untouched.
                        if (content == null) {
                            continue;

                        } else if (sender.ensureConnected()) {
                            byte[] ret = sender.send(addFrameHeader(content));
                            // A null or empty reply counts as failure. The package's ids go to
                            // MessageStorage.deleteMessages for this priority, and later packages
                            // are still attempted.
                            if (ret == null || ret.length < 1) {
                                Debug.getInstance().addLog("send fail, increase msg retry count. " + priorityType.toString() + "--" + ubtPackage.getIds().size());

                                MessageStorage.deleteMessages(ubtPackage.getIds(), priorityType);
                                success = false;
                                continue;
                            }
                            Debug.getInstance().addLog("send succeed. " + priorityType.toString() + "--" + ubtPackage.getIds().size());
                            // Ids are archived only after a non-empty reply.
                            MessageStorage.archiveMessages(ubtPackage.getIds(), priorityType);
                            
                        } else {
                            success = false;
                            continue;
                        }
                    } else {
                        MessageStorage.archiveMessages(ubtPackage.getIds(), priorityType);
                    }
                }
            }
        } catch (Throwable e) {
            LogCatUtil.e(TAG, priorityType.toString()+" send messagelist error! list size is:" + messageList.size(), e);
        }

        return success;
    }


    public void release() {
        if (sender != null) {
            sender.close();
        }
    }

    /**
     * An empty receiver name makes directlySend use sendWithReconnect rather than sendTo.
     */
    public boolean send(final List<Message> messageList) {
        return sendOrDispatch(messageList, "");
    }

    public boolean sendOrDispatch(final List<Message> messageList, final String receiverName) {
        boolean ret = true;
        // On the main thread the send runs on UBTThreadPool and true is returned at once, so the
        // caller never sees the outcome. On any other thread the call blocks and returns
        // directlySend's result.
        if(UBTThreadPool.isMainThread()){
            final List<Message> list = messageList;
            UBTThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    directlySend(list,receiverName);
                }
            });
        }else{
            ret = directlySend(messageList,receiverName);
        }
        return ret;
    }

    /**
     * Unlike sendMessagesSync, this never touches MessageStorage: failed packages are only logged
     * and show up as a false return. Packages with null content are skipped without changing
     * success.
     */
    private boolean directlySend(List<Message> messageList,String receiverName){
        
        if (messageList == null || messageList.isEmpty()) {
            return true;
        }
        
        boolean success = true;
        try {
            List<UBTPackage> packages = splitPackages(messageList, 0, messageList.size() - 1);
            if (packages != null) {
                for (UBTPackage ubtPackage : packages) {
                    if (ubtPackage.getFlag() == Flag.OK) {
                        MobData data = null;
                        byte[] content = null;
                        data = ubtPackage.getMobData();
                        if (data != null) {
                            content = encodeMobData(data);
                        }

                        if (content != null) {
                            byte[] ret;
                            if (TextUtils.isEmpty(receiverName)) {
                                ret = sender.sendWithReconnect(addFrameHeader(content));
                            } else {
                                ret = sender.sendTo(addFrameHeader(content), receiverName);
                            }

                            if (ret == null || ret.length < 1) {
                                Debug.getInstance().addLog("directlySend messageList, size is:" + messageList.size());
                                success = false;
                                continue;
                            }
                           
                        }
                    }
                }
            }
        } catch (Throwable e) {
            LogCatUtil.e(TAG, "directlySend send messagelist error! list size is:" + messageList.size(), e);
        }

        return success;
    }

    /**
     * Binary splitting over the inclusive range [start, end]. Example: with 10 messages whose
     * combined batch is too large, 0..9 fails, mid is 4, and 0..4 and 5..9 are tried separately,
     * each halved again if still too large. Returns null only for a null or empty list; a range
     * that builds nothing yields an empty list.
     */
    private List<UBTPackage> splitPackages(List<Message> messageList, int start, int end) {

        if (messageList == null || messageList.isEmpty()) {
            return null;
        }

        List<UBTPackage> packages = new ArrayList<>();
        if (start > end) {
            return packages;
        }

        UBTPackage current = buildPackage(messageList, start, end);
        if (current == null) {
            return packages;
        }

        if (current.getFlag() == Flag.FAIL) {
            // buildPackage marks a one-message range OK even when it is oversized, so the
            // recursion always stops at single messages at the latest.
            int mid = (start + end) / 2;
            List<UBTPackage> front = splitPackages(messageList, start, mid);
            List<UBTPackage> latter = splitPackages(messageList, mid + 1, end);
            packages.addAll(front);
            packages.addAll(latter);
        } else if (current.getFlag() == Flag.OK) {
            packages.add(current);
        }

        return packages;
    }

    /**
     * Builds payloads for messages start..end and keeps the ids of only those that produced a
     * payload. An oversized batch of several messages comes back as FAIL with no ids so the caller
     * splits it, while a single oversized message is sent as it is.
     */
    private UBTPackage buildPackage(List<Message> messageList, int start, int end) {
        if (start > end) {
            return null;
        }
        UBTPackage ubtPackage = new UBTPackage();

        List<Payload> payloadList = new ArrayList<>(messageList.size());
        for (int iter = start; iter <= end; ++iter) {
            Message msg = messageList.get(iter);
            Payload payload = buildPayload(msg);
            if (payload != null) {
                payloadList.add(payload);
                ubtPackage.addId(msg.getId());
            }
        }

        MobData mobData = null;
        if (!payloadList.isEmpty()) {
            mobData = buildMobData(payloadList);
        }

        int packetMaxLength = DispatchConfig.getInstance().getPacketMaxLength();
        // Size is measured on the raw protobuf bytes, before gzip and AES in encodeMobData. A null
        // mobData, meaning no payloads, takes the OK branch with null data.
        if (mobData != null && mobData.toByteArray().length > packetMaxLength) {
            if (start == end) {
                ubtPackage.setFlag(Flag.OK);
                ubtPackage.setMobData(mobData);
            } else {
                ubtPackage.setFlag(Flag.FAIL);
                // reset message id list.
                ubtPackage.clearIds();
            }
        } else {
            ubtPackage.setFlag(Flag.OK);
            ubtPackage.setMobData(mobData);
        }

        return ubtPackage;
    }

    /**
     * Rebuilds a payload for a message stored without one, from the first entry of the SubPack
     * list that matches the type id (0 page view through 7 private trace), copying appid, vid, cid
     * and custvars into new metadata. Returns null for a missing SubPack, an empty list or an
     * unknown type, and buildPackage then leaves that message out. Unlike buildPayload, it adds no
     * launchId field and has no case 8.
     */
    private static Payload buildPayloadFromSubPack(Message msg) {
        if (msg == null) {
            return null;
        }

        long localId = msg.getId();
        int typeId = msg.getTypeId();
        int retry = msg.getRetry();

        Payload payload = null;
        com.ctrip.ubt.protobuf.Package.SubPack subPack = msg.getSubPack();
        if (subPack == null) {
            return null;
        }

        // retry_times and procedure_upgrade are placed before the SubPack's own agent entries.
        List<MapFieldEntry> fields = new ArrayList<>();
        MapFieldEntry ft = new MapFieldEntry("retry_times", String.valueOf(retry));
        MapFieldEntry procedureupgrade = new MapFieldEntry("procedure_upgrade", String.valueOf(true));
        fields.add(ft);
        fields.add(procedureupgrade);
        fields.addAll(subPack.common.agent);

        Payload.PayloadMeta.Builder pyload_meta_builder = new Payload.PayloadMeta.Builder();
        pyload_meta_builder.appid = subPack.common.appid;
        pyload_meta_builder.vid = subPack.common.vid;
        pyload_meta_builder.cid = subPack.common.cid;
        pyload_meta_builder.custvars = subPack.common.custvars;
        pyload_meta_builder.agent = fields;

        switch (typeId) {
            case 0:
                if (subPack.pv.size() >= 1) {
                    PageView pv = subPack.pv.get(0);
                    PageView.Builder pvBuilder = new PageView.Builder(pv);
                    // The event's sequence is overwritten with the local storage id; every case
                    // below does the same for its own event type.
                    pvBuilder.sequence(localId);
                    payload = new Payload.Builder().payload_meta(pyload_meta_builder.build()).pv(pvBuilder.build()).build();

                }
                break;
            case 1:
                if (subPack.action.size() >= 1) {
                    UserAction action = subPack.action.get(0);
                    UserAction.Builder actionBuilder = new UserAction.Builder(action);
                    actionBuilder.sequence(localId);
                    payload = new Payload.Builder().payload_meta(pyload_meta_builder.build()).action(actionBuilder.build()).build();

                }
                break;
            case 2:
                if (subPack.metric.size() >= 1) {
                    UserMetric metric = subPack.metric.get(0);
                    UserMetric.Builder metricBuilder = new UserMetric.Builder(metric);
                    metricBuilder.sequence(localId);
                    payload = new Payload.Builder().payload_meta(pyload_meta_builder.build()).metric(metricBuilder.build()).build();
                }
                break;
            case 3:
                if (subPack.trace.size() >= 1) {
                    UserTrace trace = subPack.trace.get(0);
                    UserTrace.Builder traceBuilder = new UserTrace.Builder(trace);
                    traceBuilder.sequence(localId);
                    payload = new Payload.Builder().payload_meta(pyload_meta_builder.build()).trace(traceBuilder.build()).build();
                }
                break;
            case 4:
                if (subPack.monitor.size() >= 1) {
                    Monitor monitor = subPack.monitor.get(0);
                    Monitor.Builder monitorBuilder = new Monitor.Builder(monitor);
                    monitorBuilder.sequence(localId);
                    payload = new Payload.Builder().payload_meta(pyload_meta_builder.build()).monitor(monitorBuilder.build()).build();
                }
                break;
            case 5:
                if (subPack.hybrid.size() >= 1) {
                    Hybrid hybrid = subPack.hybrid.get(0);
                    Hybrid.Builder hybridBuilder = new Hybrid.Builder(hybrid);
                    hybridBuilder.sequence(localId);
                    payload = new Payload.Builder().payload_meta(pyload_meta_builder.build()).hybrid(hybridBuilder.build()).build();

                }
                break;
            case 6:
                if (subPack.malfunction.size() >= 1) {
                    Malfunction metric = subPack.malfunction.get(0);
                    Malfunction.Builder metricBuilder = new Malfunction.Builder(metric);
                    metricBuilder.sequence(localId);
                    payload = new Payload.Builder().payload_meta(pyload_meta_builder.build()).malfunction(metricBuilder.build()).build();
                }
                break;
            case 7:
                if (subPack.privateTrace.size() >= 1) {
                    UserTrace trace = subPack.privateTrace.get(0);
                    UserTrace.Builder traceBuilder = new UserTrace.Builder(trace);
                    traceBuilder.sequence(localId);
                    payload = new Payload.Builder().payload_meta(pyload_meta_builder.build()).privateTrace(traceBuilder.build()).build();
                }
                break;
            default:
                break;
        }

        return payload;
    }

    /**
     * Copies the stored Payload and rebuilds its metadata with three fields ahead of the agent
     * list: retry count, procedure_upgrade=true and the current launch id. Only the event field
     * that matches the type id, 0 to 8, is kept, with its sequence set to the storage id. Any
     * other type, or a null field for the type, returns null and the message is dropped from the
     * batch.
     */
    private static Payload buildPayload(Message msg) {

        if (msg == null) {
            return null;
        }

        long localId = msg.getId();
        int typeId = msg.getTypeId();
        int retry = msg.getRetry();

        Payload payload = null;
        Payload msgPayload = msg.getPayload();
        // Messages with no stored Payload are rebuilt from their SubPack, unless ext is 1.
        if (msgPayload == null && msg.getExt() != 1) {
            return buildPayloadFromSubPack(msg);
        }

        List<MapFieldEntry> fields = new ArrayList<>();
        MapFieldEntry ft = new MapFieldEntry("retry_times", String.valueOf(retry));
        MapFieldEntry procedureupgrade = new MapFieldEntry("procedure_upgrade", String.valueOf(true));
        MapFieldEntry launchIdField = new MapFieldEntry("launchId", String.valueOf(WriteSequence.getLaunchId()));
        fields.add(ft);
        fields.add(procedureupgrade);
        fields.add(launchIdField);
        fields.addAll(msgPayload.payload_meta.agent);

        // The builder starts from the stored metadata, so every other metadata field is carried
        // over and only agent is replaced.
        Payload.PayloadMeta.Builder pyload_meta_builder = new Payload.PayloadMeta.Builder(msgPayload.payload_meta);
        pyload_meta_builder.agent(fields);

        switch (typeId) {
            case 0:
                if (msgPayload.pv != null) {
                    PageView.Builder pvBuilder = new PageView.Builder(msgPayload.pv);
                    pvBuilder.sequence(localId);
                    payload = new Payload.Builder().payload_meta(pyload_meta_builder.build()).pv(pvBuilder.build()).build();
                }
                break;
            case 1:
                if (msgPayload.action != null) {
                    UserAction.Builder actionBuilder = new UserAction.Builder(msgPayload.action);
                    actionBuilder.sequence(localId);
                    payload = new Payload.Builder().payload_meta(pyload_meta_builder.build()).action(actionBuilder.build()).build();
                }
                break;
            case 2:
                if (msgPayload.metric != null) {
                    UserMetric.Builder metricBuilder = new UserMetric.Builder(msgPayload.metric);
                    metricBuilder.sequence(localId);
                    payload = new Payload.Builder().payload_meta(pyload_meta_builder.build()).metric(metricBuilder.build()).build();
                }
                break;
            case 3:
                if (msgPayload.trace != null) {
                    UserTrace.Builder traceBuilder = new UserTrace.Builder(msgPayload.trace);
                    traceBuilder.sequence(localId);
                    payload = new Payload.Builder().payload_meta(pyload_meta_builder.build()).trace(traceBuilder.build()).build();
                }
                break;
            case 4:
                if (msgPayload.monitor != null) {
                    Monitor.Builder monitorBuilder = new Monitor.Builder(msgPayload.monitor);
                    monitorBuilder.sequence(localId);
                    payload = new Payload.Builder().payload_meta(pyload_meta_builder.build()).monitor(monitorBuilder.build()).build();
                }
                break;
            case 5:
                if (msgPayload.hybrid != null) {
                    Hybrid.Builder hybridBuilder = new Hybrid.Builder(msgPayload.hybrid);
                    hybridBuilder.sequence(localId);
                    payload = new Payload.Builder().payload_meta(pyload_meta_builder.build()).hybrid(hybridBuilder.build()).build();
                }
                break;
            case 6:
                if (msgPayload.malfunction != null) {
                    Malfunction.Builder metricBuilder = new Malfunction.Builder(msgPayload.malfunction);
                    metricBuilder.sequence(localId);
                    payload = new Payload.Builder().payload_meta(pyload_meta_builder.build()).malfunction(metricBuilder.build()).build();
                }
                break;
            case 7:
                if (msgPayload.privateTrace != null) {
                    UserTrace.Builder traceBuilder = new UserTrace.Builder(msgPayload.privateTrace);
                    traceBuilder.sequence(localId);
                    payload = new Payload.Builder().payload_meta(pyload_meta_builder.build()).privateTrace(traceBuilder.build()).build();
                }
                break;
            case 8:
                if (msgPayload.exposure != null) {
                    Exposure.Builder exposureBuilder = new Exposure.Builder(msgPayload.exposure);
                    exposureBuilder.sequence(localId);
                    payload = new Payload.Builder().payload_meta(pyload_meta_builder.build()).exposure(exposureBuilder.build()).build();
                }
                break;
            default:
                break;
        }


        return payload;
    }

    /**
     * The header type is fixed at 2, and serialno is random in 1..1000000; for example,
     * Math.random() = 0.4999995 gives 499999 + 1 = 500000. sendts records when the batch was
     * built, which may be earlier than the actual write.
     */
    private MobData buildMobData(List<Payload> payloads) {
        MobData mobData = null;
        if (payloads != null && payloads.size() > 0) {

            MobData.Builder mdBuilder = new MobData.Builder();
            MobData.Header.Builder hBuilder = new MobData.Header.Builder();

            hBuilder.type(2);
            long randomNo = (long) (Math.random() * 1000000) + 1;
            hBuilder.serialno(randomNo);
            hBuilder.vid(UBTMobileAgent.getInstance().vid);
            hBuilder.sendts(System.currentTimeMillis());

            mdBuilder.header(hBuilder.build());
            mdBuilder.payloads(payloads);

            mobData = mdBuilder.build();
        }

        return mobData;
    }

    /**
     * Compresses first and then encrypts, so the receiver has to decrypt before gunzipping. A
     * failure in either step is logged and yields null, which both send loops skip.
     */
    private byte[] encodeMobData(MobData data) {
        byte[] content = null;
        if (data != null) {
            try {
                long startTime = System.currentTimeMillis();
                byte[] gzip = GzipUtil.gZipCompress(data.toByteArray());
                content = AESCipherUtil.encrypt(gzip);
                LogCatUtil.d(TAG, "makeMobData compress and encipher cost:" + (System.currentTimeMillis() - startTime));
            } catch (Throwable e) {
                LogCatUtil.e(TAG, "makeMobData compress or encrypt error!" + SystemUtil.getStackTrace(e));
            }
        }
        return content;
    }

    /**
     * The output is 8 bytes longer than the body. Example: a 300-byte body gives 00 00 00 03 00 00
     * 01 2C followed by the body, 308 bytes in all.
     */
    private byte[] addFrameHeader(byte[] package_) {

        byte[] type = new byte[4];
        byte[] length = new byte[4];
        // frame header: 4-byte big-endian type (3) followed by 4-byte big-endian body length
        NumberUtil.encodeBigEndian(0x00000003, type, 0);
        NumberUtil.encodeBigEndian(package_.length, length, 0);

        return NumberUtil.byteMerge(NumberUtil.byteMerge(type, length), package_);
    }


}
