package ctrip.android.network.serverip;

import ctrip.business.CtripBusinessBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerIPConfigResponse extends CtripBusinessBean {
    /** 0 no preference, 2 oversea, other values not oversea. */
    public int overseaFlag;
    /** IP lists by use; "common" is the SOTP one. */
    public Map<String, List<ServerIPConfigManager.SeverIPDetailModel>> ipList = new HashMap<>();
    public List<ServerIPConfigManager.ServerIPDefaultModel> defaultIps = new ArrayList<>();
}
