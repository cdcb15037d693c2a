/*
 * Prepares the common database by building a CommonDbCopier for the DB_Common type and running its
 * prepare step once, ignoring whether the copy succeeded.
 */
package ctrip.common.db;

import android.content.Context;

import ctrip.business.orm.DbManage;

public class CommonDbInitializer {

    public static void initCommonDb(Context context) {
        CommonDbCopier dbConfig = new CommonDbCopier(DbManage.DBType.DB_Common, "ctrip_common.db");
        dbConfig.prepare(context);
    }
}
