/*
 * Keeps the global and oversea server IP lists, their default counterparts and an oversea
 * preference, and persists them in one SharedPreferences file. It feeds these lists to
 * ConnectionWeightManager. init must run first, because it sets prefs and ipProvider, which the
 * persistence methods and setPreferOverseaForTest use. init loads the preference and the lists,
 * seeds the weight manager, asks the provider for fresh lists, and re-runs the weight check when
 * connectivity returns. Provider callbacks refill the lists in place and persist them.
 */
package ctrip.business.ipstrategy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ctrip.business.comm.CommConfig;
import ctrip.business.comm.CommLogUtil;
import ctrip.business.comm.SotpTaskManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

public class IPStrategyV2 {

    /**
     * These are the preferFlag values from ServerIpCallback: 2 means prefer oversea, 1 means
     * global, and 0 leaves the stored preference unchanged.
     */
    private static int OVERSEA_TYPE = 2;
    private static int GLOBAL_TYPE = 1;
    private static int UNSET_TYPE = 0;

    private static final String IP_LIST_SP_FILE = "comm_communication_ip_list_sp_v2";

    /**
     * The preference flag is stored inside the same file, under a key equal to the file name.
     */
    private static final String PREFER_OVERSEA_KEY = IP_LIST_SP_FILE;


    private static final String SERVER_IP_KEY = "comm_businessServerIPValue_v2";
    private static final String OVERSEA_SERVER_IP_KEY = "comm_businessOverseaServerIPValue_v2";

    private static final String DEFAULT_SERVER_IP_KEY = "comm_businessDefaultServerIPValue_v2";
    private static final String DEFAULT_OVERSEA_SERVER_IP_KEY = "comm_businessDefaultOverseaServerIPValue_v2";


    /**
     * CopyOnWriteArrayList lets other threads iterate a snapshot while provider callbacks clear
     * and refill these lists.
     */
    private List<String> globalIpList = new CopyOnWriteArrayList<>();
    private List<String> overseaIpList = new CopyOnWriteArrayList<>();

    private List<String> defaultGlobalIpList = new CopyOnWriteArrayList<>();
    private List<String> defaultOverseaIpList = new CopyOnWriteArrayList<>();

    private boolean preferOversea = false;
    /**
     * Set by the first connectivity broadcast, which is skipped. Only later broadcasts trigger a
     * weight check and a TimeoutPolicy update.
     */
    private boolean ignoreFirstConnectivityChange = false;
    /**
     * True once a test preference was loaded. It stops saveOverseaPreference from changing the
     * preference.
     */
    private boolean preferOverseaOverridden = false;


    private Context context;
    private SharedPreferences prefs;

    private static volatile IPStrategyV2 instance;


    private ServerIpProvider ipProvider;

    public interface ServerIpProvider {

        boolean needEnc(String host);

        void addServerIPSuccessCallback(ServerIpCallback ipStrategyCallback);

        List<String> getDefaultGlobalIPList();

        List<String> getDefaultOverseaIPList();
    }


    private IPStrategyV2() {
    }

    /**
     * 获取 IPStrategyV2 的单例实例。
     */
    public static IPStrategyV2 getInstance() {
        // Double-checked locking. The volatile field makes a fully built instance visible to
        // threads that skip the lock.
        if (instance == null) {
            synchronized (IPStrategyV2.class) {
                if (instance == null) {
                    instance = new IPStrategyV2();
                }
            }
        }
        return instance;
    }


    /**
     * Needs init to have run, because prefs is set there. The value is stored as a string, and on
     * the next loadPreferOversea it wins over both the stored flag and the time-zone rule.
     */
    public void setPreferOverseaForTest(boolean preferOversea) {
        this.preferOversea = preferOversea;
        prefs.edit().putString("preferOverseaFlagForTest","" +preferOversea).commit();
    }

    public boolean isPreferOversea() {
        return preferOversea;
    }

    public void init(Context context,ServerIpProvider ipProvider) {
        this.context = context;
        this.ipProvider = ipProvider;

        this.prefs = context.getSharedPreferences(IP_LIST_SP_FILE, Context.MODE_PRIVATE);

        loadPreferOversea();
        loadServerIpLists();

        List<String> initIps = new ArrayList<>();
        // In default-IP mode, only the default list of the preferred region seeds the weight
        // manager. Otherwise the global list always goes in and the oversea list is appended when
        // oversea is preferred. For example, preferOversea true gives the global entries followed
        // by the oversea entries.
        if (CommConfig.useDefaultIPV2()) {
            if (preferOversea) {
                initIps.addAll(defaultOverseaIpList);
            } else {
                initIps.addAll(defaultGlobalIpList);
            }
        } else {
            initIps.addAll(globalIpList);
            if (preferOversea) {
                initIps.addAll(overseaIpList);
            }
        }
        ConnectionWeightManager.getInstance().initIPList(initIps);

        // The weight check is skipped here in default-IP mode. The provider callback still starts
        // one when fresh lists arrive.
        if (!CommConfig.useDefaultIPV2()) {
            startIpWeightCheck(false);
        }

        fetchServerIpList();


        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any broadcast after the first notifies TimeoutPolicy. A weight check runs only
                // when a connected network is active and default-IP mode is off.
                if (!ignoreFirstConnectivityChange) {
                    ignoreFirstConnectivityChange = true;
                    return;
                }
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    CommLogUtil.e("IPStrategyV2", "connection change connected");
                    if (!CommConfig.useDefaultIPV2()) {
                        startIpWeightCheck(false);
                    }
                }
                TimeoutPolicy.getInstance().onNetworkChanged();
            }
        },intentFilter);


        ConnectionWeightManager.getInstance().setWeightChangeListener(new ConnectionWeightManager.WeightChangeListener() {
            @Override
            public void onWeightChanged() {
                SotpTaskManager.onWeightChanged();
            }
        });

    }


    private void fetchServerIpList() {
        CommLogUtil.e("IPStrategyV2","start fetch server ip list");
        // Inside the callback, the lists are updated and saved before startIpWeightCheck reads
        // them. A preferFlag of 0 keeps the current preference.
        ipProvider.addServerIPSuccessCallback(new ServerIpCallback() {
            @Override
            public void onServerIpsReceived(int preferFlag, List<String> globalList, List<String> overseaList,List<String> defaultGlobalList,List<String> defaultOverseaList) {
                CommLogUtil.e("IPStrategyV2","serverIPProvider back");
                updateIpLists(globalList, overseaList);
                saveDefaultIpLists(defaultGlobalList,defaultOverseaList);
                if (preferFlag != UNSET_TYPE) {
                    saveOverseaPreference(preferFlag == OVERSEA_TYPE);
                }
                startIpWeightCheck(true);
            }
        });
    }

    /**
     * Passes the current list objects and the current preference, and forwards the mock flag
     * unchanged.
     */
    public void startIpWeightCheck(boolean mock) {
        CommLogUtil.e("IPStrategyV2","startIPWeightCheck");
        ConnectionWeightManager.getInstance().startIPWeightCheck(globalIpList,overseaIpList,preferOversea,mock);
    }

    /**
     * A stored test value wins outright. Otherwise the saved flag is read, and then any raw
     * time-zone offset other than 8 hours forces oversea. UTC+8 gives 28800000 / 3600000 = 8 and
     * keeps the flag. UTC+5:30 gives 19800000 / 3600000 = 5 by integer division and sets it true.
     */
    private void loadPreferOversea() {
        String preferFromTest = prefs.getString("preferOverseaFlagForTest",null);
        if (preferFromTest != null) {
            preferOversea = Boolean.parseBoolean(preferFromTest);
            preferOverseaOverridden = true;
            return;
        }
        preferOversea = prefs.getBoolean(PREFER_OVERSEA_KEY,false);
        int timeZoneOffsetRawInHours = TimeZone.getDefault().getRawOffset()/(60*60*1000);
        if ( timeZoneOffsetRawInHours != 8) {
            preferOversea = true;
        }
        if (CommLogUtil.isLogOpen()) {
            CommLogUtil.e("IPStrategyV2", "initPreferOversea:" + preferOversea);
        }
    }

    public boolean isPreferOverseaCached() {
        return preferOversea;
    }

    /**
     * Empty persisted lists fall back to the provider defaults. With akamai enabled, the oversea
     * list already holds OVERSEA_HOST, so the provider's oversea defaults are not used. Lists are
     * persisted as string sets, so after a reload they follow set order, not the order the server
     * sent.
     */
    private void loadServerIpLists() {
        globalIpList = readGlobalIpList();

        if (globalIpList == null || globalIpList.size() == 0) {
            globalIpList.addAll(ipProvider.getDefaultGlobalIPList());
        }

        overseaIpList = readOverseaIpList();

        if (overseaIpList  == null || overseaIpList.size() == 0) {
            overseaIpList.addAll(ipProvider.getDefaultOverseaIPList());
        }

        defaultOverseaIpList = readDefaultOverseaIpList();
        defaultGlobalIpList = readDefaultGlobalIpList();


        if (CommLogUtil.isLogOpen()) {
            StringBuilder ipListStr = new StringBuilder();
            for (String singleIp : globalIpList) {
                ipListStr.append(singleIp + "==");
            }
            StringBuilder overseaIpListStr = new StringBuilder();
            for (String singleIp : overseaIpList) {
                overseaIpListStr.append(singleIp + "==");
            }

            StringBuilder defaultGlobalIpListStr = new StringBuilder();
            for (String singleIp : defaultGlobalIpList) {
                defaultGlobalIpListStr.append(singleIp + "==");
            }

            StringBuilder defaultOverseaIpListStr = new StringBuilder();
            for (String singleIp : defaultOverseaIpList) {
                defaultOverseaIpListStr.append(singleIp + "==");
            }

            CommLogUtil.e("IPStrategyV2",
                    "initServerIPList: global:" + ipListStr.toString() + ", oversea:" + overseaIpListStr.toString()
                            + " globalDefault:" + defaultGlobalIpListStr + ", overseaDefault:" + defaultOverseaIpListStr);
        }
    }

    /**
     * Ignored while a test override is active. Otherwise the flag is committed synchronously.
     */
    private void saveOverseaPreference(boolean preferOversea) {
        if (preferOverseaOverridden) {
            return;
        }
        this.preferOversea = preferOversea;
        prefs.edit().putBoolean(PREFER_OVERSEA_KEY,preferOversea).commit();
    }


    private void saveGlobalIpList(List<String> ipList) {
        if (ipList != null) {
            Set<String> ipSet = new HashSet<>(ipList);
            prefs.edit().putStringSet(SERVER_IP_KEY,ipSet).commit();
        }
    }

    private void saveOverseaIpList(List<String> ipList) {
        if (ipList != null) {
            Set<String> ipSet = new HashSet<>(ipList);
            prefs.edit().putStringSet(OVERSEA_SERVER_IP_KEY,ipSet).commit();
        }
    }

    /**
     * Returns a new list, never null, which is empty when nothing is stored.
     */
    private List<String> readGlobalIpList() {
        Set<String> set = prefs.getStringSet(SERVER_IP_KEY, null);
        if (set == null || set.size() == 0 ) {
            return new CopyOnWriteArrayList<>();
        }
        return new CopyOnWriteArrayList<>(set);
    }

    private List<String> readOverseaIpList() {
        // The stored set is copied before anything is added, because the set SharedPreferences
        // returns must not be modified.
        Set<String> set = new HashSet<>(prefs.getStringSet(OVERSEA_SERVER_IP_KEY, new HashSet<String>()));
        if(set == null) {
            set = new HashSet<>();
        }

        // Adding to a set keeps a single OVERSEA_HOST even if it was already stored.
        if (OverseaHosts.isAkamaiEnabled()) {
            set.add(OverseaHosts.OVERSEA_HOST);
        }
        return new CopyOnWriteArrayList<>(set);
    }

    /**
     * A null or empty incoming list keeps the current one. With akamai enabled and oversea forced,
     * both lists end up holding only OVERSEA_HOST, so incoming global [a, b] ends as
     * [OVERSEA_HOST]. With akamai enabled but oversea not forced, OVERSEA_HOST is appended to the
     * oversea list, and saving as a set collapses any repeats on disk.
     */
    private void updateIpLists(List<String> globalList,List<String> overseaList) {
        if (globalList != null && globalList.size() > 0) {
            globalIpList.clear();
            globalIpList.addAll(globalList);
        }
        if (overseaList != null && overseaList.size() > 0) {
            overseaIpList.clear();
            overseaIpList.addAll(overseaList);
        }

        if (OverseaHosts.isAkamaiEnabled()) {
            if (OverseaHosts.isForceOversea()) {
                overseaIpList.clear();

                globalIpList.clear();
                globalIpList.add(OverseaHosts.OVERSEA_HOST);
            }

            overseaIpList.add(OverseaHosts.OVERSEA_HOST);
        }

        saveGlobalIpList(globalIpList);
        saveOverseaIpList(overseaIpList);
    }

    /**
     * Falls back to the provider's global defaults when nothing is stored.
     */
    private List<String> readDefaultGlobalIpList() {
        Set<String> set = prefs.getStringSet(DEFAULT_SERVER_IP_KEY, null);
        List<String> list = new CopyOnWriteArrayList<>();
        if (set != null && set.size() > 0) {
            list.addAll(set);
        }
        if (list.size() == 0) {
            list.addAll(ipProvider.getDefaultGlobalIPList());
        }
        return list;
    }

    /**
     * Falls back to the provider's oversea defaults when nothing is stored.
     */
    private List<String> readDefaultOverseaIpList() {
        Set<String> set = prefs.getStringSet(DEFAULT_OVERSEA_SERVER_IP_KEY, null);
        List<String> list = new CopyOnWriteArrayList<>();
        if (set != null && set.size() > 0) {
            list.addAll(set);
        }
        if (list.size() == 0) {
            list.addAll(ipProvider.getDefaultOverseaIPList());
        }
        return list;
    }


    /**
     * Only non-empty inputs replace the stored and in-memory defaults. apply writes in the
     * background, unlike the commit used by the other save methods.
     */
    private void saveDefaultIpLists(List<String> globalList,List<String> overseaList) {
        SharedPreferences.Editor editor = prefs.edit();
        if (globalList != null&& globalList.size() > 0 ) {
            editor.putStringSet(DEFAULT_SERVER_IP_KEY,new HashSet<>(globalList));
            defaultGlobalIpList.clear();
            defaultGlobalIpList.addAll(globalList);
        }
        if (overseaList != null&& overseaList.size() > 0) {
            editor.putStringSet(DEFAULT_OVERSEA_SERVER_IP_KEY, new HashSet<>(overseaList));
            defaultOverseaIpList.clear();
            defaultOverseaIpList.addAll(overseaList);
        }
        editor.apply();
    }

    /**
     * Returns the live list, whose contents a later provider callback may replace.
     */
    public List<String> getDefaultGlobalIpList() {
        return defaultGlobalIpList;
    }


    public List<String> getDefaultOverseaIpList() {
        return defaultOverseaIpList;
    }



}
