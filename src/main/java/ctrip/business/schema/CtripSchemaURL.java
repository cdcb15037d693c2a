package ctrip.business.schema;

import android.net.Uri;

import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.provider.User;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CtripSchemaURL {
    private String formatedURL;
    private String oldPageName;
    private String formatedPageName;
    private boolean needLogin;
    /**
     * False only when the URI carries a non-empty UserID that differs from the logged-in member's
     * ID.
     */
    private boolean uidMatched;
    /**
     * Keyed by lower-case legacy page names, because mapPageName lower-cases its input before the
     * lookup.
     */
    private static HashMap<String, String> pageNameMap = new HashMap<String, String>();
    /**
     * Holds mapped page names; checkNeedLogin matches them exactly and case-sensitively.
     */
    private static ArrayList<String> loginPageList = new ArrayList<String>();

    public String getFormatedURL() {
        return formatedURL;
    }

    public String getOldPageName() {
        return oldPageName;
    }

    public String getFormatedPageName() {
        return formatedPageName;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public boolean isUidMatched() {
        return uidMatched;
    }


    public CtripSchemaURL(Uri inUri) {
        if (inUri == null) {
            LogUtil.e("CtripSchemaURL config, input uri is NULL");
        }
        String scheme = inUri.getScheme();
        String host = inUri.getHost();

        // 判断当前URL是否有效
        if (StringUtil.emptyOrNull(scheme) || StringUtil.emptyOrNull(host)) {
            LogUtil.e("CtripSchemaURL---Invalid Uri:" + inUri.toString());
        }

        // These defaults mean a foreign or unparsable URI never forces a login and is never
        // rejected for its UID.
        uidMatched = true;
        needLogin = false;
        if (StringUtil.emptyOrNull(scheme) || StringUtil.emptyOrNull(host) || !scheme.equalsIgnoreCase("ctrip") || !host.equalsIgnoreCase("wireless")) {
            return;
        }

        String pageName = "";
        // 先取页面名称所在参数
        List<String> pathSegments = inUri.getPathSegments();
        if (pathSegments != null && pathSegments.size() > 0) {
            pageName = pathSegments.get(0);
        }

        // 如果URL中也没有找到 那么URL不合法
        if (StringUtil.emptyOrNull(pageName)) {
            LogUtil.e("CtripSchemaURL---no page name:" + inUri.toString());
        } else {
            oldPageName = pageName;
            // URL的映射 不合法URL做处理
            this.formatedPageName = mapPageName(oldPageName);

            this.formatedURL = inUri.toString();

            // 真正URL的格式化
            if (!StringUtil.emptyOrNull(oldPageName) && !oldPageName.equalsIgnoreCase(formatedPageName)) {
                // replace rewrites every occurrence of "/" plus the old name anywhere in the URL
                // string, including any inside the query.
                this.formatedURL = inUri.toString().replace("/" + oldPageName, "/" + formatedPageName);
            }

            // 检查页面是否需要登陆
            needLogin = checkNeedLogin(formatedPageName);

            // 检查UID的匹配
            HashMap<String, String> paramMap = CtripURLUtil.getValueMap(inUri);
            // Only a UserID parameter that is present can turn uidMatched false; a URI without a
            // query keeps it true.
            if (paramMap != null && paramMap.size() > 0) {
                String uid = paramMap.get("UserID");
                uidMatched = isValidUserID(uid);
            }
        }
    }

    /**
     * 易变页面URL的映射.
     */
    private static void initPageNameMap() {
        // Fills only while empty, so the table is built once and then reused.
        if (pageNameMap.isEmpty()) {
            pageNameMap.put("flight_inquire", "flight_inland_inquire");
            pageNameMap.put("ticketorder", "vacation_tour_orderdetail");
            pageNameMap.put("overseahotel", "hotel_oversea_detail");
            pageNameMap.put("overseahotelorder", "hotel_oversea_orderdetail");
            pageNameMap.put("grouponhotelorder", "hotel_groupon_orderdetail");

            pageNameMap.put("hotelcommentsubmit", "hotel_inland_comment");
            pageNameMap.put("hotel_inquire", "hotel_inland_inquire");
            pageNameMap.put("trainorder", "train_orderdetail");


            pageNameMap.put("internationalflightorder", "flight_int_orderdetail");
            pageNameMap.put("vacationorder", "vacation_tour_orderdetail4url");
            pageNameMap.put("inlandhotel", "hotel_inland_detail");
            pageNameMap.put("normalhotelorder", "hotel_inland_orderdetail");
            pageNameMap.put("inlandflightorder", "flight_inland_orderdetail");
            pageNameMap.put("vacation_tour_order", "vacation_tour_orderdetail4url");//名称统一，放在URL中的名称是老名称
            pageNameMap.put("normalhotelorder", "hotel_inland_orderdetail");

            //push模版URL
            pageNameMap.put("myctrip", "myctrip_home"); //个人中心
            pageNameMap.put("schedule", "schedule_home"); //行程首页
            pageNameMap.put("voice", "home_jump_call"); //语音
            pageNameMap.put("ar_map", "ctripar_map_activity"); //AR APP相关
            pageNameMap.put("c_push_update_msg", "home_push_update_msg"); //消息中心
            pageNameMap.put("main_app_version_update", "home_app_version_update"); //app版本更新消息
        }
    }

    /**
     * 需要判断登陆的页面列表.
     */
    private static void initLoginPageList() {
        if (loginPageList.isEmpty()) {
            loginPageList.add("myctrip_myaccount");
            loginPageList.add("myctrip_commoninfo");
            loginPageList.add("widget_invoice_main");
            loginPageList.add("widget_person_main");
            loginPageList.add("widget_address_main");
        }
    }

    /**
     * 进行页面名称的转换，转换不存在的页面。
     *
     * @param pageName pageName
     * @return String
     */
    private static String mapPageName(String pageName) {
        // A null or empty name becomes the empty string.
        if (StringUtil.emptyOrNull(pageName)) {
            pageName = "";
        } else {
            initPageNameMap();
            // The input is lower-cased, so Flight_Inquire maps the same as flight_inquire.
            String convertedPagename = pageNameMap.get(pageName.toLowerCase());
            if (!StringUtil.emptyOrNull(convertedPagename)) {
                pageName = convertedPagename;
            }
        }

        return pageName;
    }

    /**
     * 检查访问某页面是否需要登陆.
     *
     * @param pageName 页面名称
     * @return 如果需要登陆, 返回TRUE, 不需要返回FALSE
     */
    private boolean checkNeedLogin(String pageName) {
        boolean needLogin = false;

        // 检查用户是否已经登陆
        if (!CtripLoginManager.isMemberLogin() && !StringUtil.emptyOrNull(pageName)) {
            // 读取需要登陆的页面列表
            initLoginPageList();

            // 1. 检查该页面是否在need login list里
            // 2. 检查该URL是否需要登陆
            String lowerCaseURL = formatedURL.toLowerCase();
            // Either test is enough: an exact mapped name in the list, or needlogin=1 anywhere in
            // the lower-cased URL, so ?NeedLogin=1 also matches.
            if (loginPageList.contains(pageName) || lowerCaseURL.contains("needlogin=1")) {
                needLogin = true;
            }
        }

        return needLogin;
    }


    /**
     * 针对登陆用户检查用户ID是否合法.
     * <p>
     * 1. 对于登陆用户来说, URL中用户ID应该与用户登陆ID是相同的。<br>
     * 2. 对于未登陆或者匿名登陆的用户来说, 我们认为用户ID总是合法的。
     *
     * @param inUserID 要测试的用户ID
     * @return 如果用户ID合法返回TRUE, 否则返回FALSE
     */
    public static boolean isValidUserID(String inUserID) {
        boolean isValidUID = true;

        // An empty ID, or no member login, keeps the result true; otherwise the ID must equal the
        // logged-in user's ID, ignoring case.
        if (!StringUtil.emptyOrNull(inUserID) && CtripLoginManager.isMemberLogin()) {
            if (!inUserID.equalsIgnoreCase(User.getUserID())) {
                isValidUID = false;
            }
        }

        return isValidUID;
    }
}
