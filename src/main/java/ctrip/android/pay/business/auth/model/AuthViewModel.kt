/*
 * Mutable holder for one authorization flow's fields, each defaulting to zero or an empty string,
 * except payGetShowUserInfo, a fixed instance whose contents can change.
 */
package ctrip.android.pay.business.auth.model

import ctrip.business.ViewModel

class AuthViewModel : ViewModel() {
    var busType: Int = 0
    var orderID: Long = 0
    var requestID: String = ""
    var cardInfoID: String = ""
    var aliPayUID: String = ""
    var authCode: String = ""
    var errorCode: Int = 0
    var errorAuthMessage: String = ""
    val payGetShowUserInfo = PayGetShowUserInfo()
    var currentUserInfoSaveFlag: Int = 0
    var wechatURL: String = ""
    var payToken: String = ""
}
