/*
 * Holds rule texts keyed by id in one process-wide map, shared by the rule managers until
 * clearPayRules empties it.
 */
package ctrip.android.pay.fastpay.function.activityrule

import java.util.HashMap

object PayRuleDataSaver {

    private val mPayRules = HashMap<String, String>()

    fun getPayRuleByKey(key: String): String? {
        return mPayRules[key]
    }

    fun savePayRule(key: String, rule: String) {
        mPayRules[key] = rule
    }

    fun containsPayRule(key: String): Boolean {
        return mPayRules.containsKey(key)
    }

    fun clearPayRules() {
        mPayRules.clear()
    }

}
