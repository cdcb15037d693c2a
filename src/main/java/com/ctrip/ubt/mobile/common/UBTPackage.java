package com.ctrip.ubt.mobile.common;

import com.ctrip.ubt.protobuf.MobData;

import java.util.ArrayList;
import java.util.List;

/**
 * One package to send: its MobData, the local ids of the messages it carries, and whether it can
 * go as built.
 */
public class UBTPackage {
    private Flag flag = Flag.OK;
    private MobData mobData;
    private final List<Long> ids = new ArrayList<>();

    public Flag getFlag() {
        return flag;
    }

    public void setFlag(Flag flag) {
        this.flag = flag;
    }

    public MobData getMobData() {
        return mobData;
    }

    public void setMobData(MobData mobData) {
        this.mobData = mobData;
    }

    public List<Long> getIds() {
        return ids;
    }

    public void addId(long id) {
        ids.add(id);
    }

    public void clearIds() {
        ids.clear();
    }
}
