package ctrip.android.pay.business.initpay

import org.json.JSONObject

/**
 * Builds the fast pay entry from payment/initFastPay's arguments (order number, fast pay order type, pay scene,
 * IOnPayCallBack) for a native caller: the order number and type go into the entry JSON, the scene is the operation.
 * A caller that built its entry itself (CRN) passes it alone, and it is taken as it is. Null when the arguments are not
 * those.
 */
fun getFastPayEntryModel(args: Array<Any?>): FastPayEntryModel? {
    if (args.size == 1 && args[0] is FastPayEntryModel) {
        return args[0] as FastPayEntryModel
    }
    if (args.size != 4 || args[0] !is String || args[1] !is Int || args[2] !is Int || args[3] !is IOnPayCallBack) {
        return null
    }
    val json = JSONObject()
    json.put("oid", args[0])
    json.put("bustype", args[1])
    return FastPayEntryModel(json.toString(), args[3] as IOnPayCallBack, 1, args[2] as Int)
}
