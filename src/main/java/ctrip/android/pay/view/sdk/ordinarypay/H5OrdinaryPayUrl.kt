/*
 * Holds four shared strings; clear() empties all four together.
 */
package ctrip.android.pay.view.sdk.ordinarypay

// 保存 H5 传过来的支付渠道回调 url 信息
object H5OrdinaryPayUrl {
  var from: String = ""
  var sback: String = ""
  var eback: String = ""
  var rback: String = ""

  fun clear() {
    this.from = ""
    this.sback = ""
    this.eback = ""
    this.rback = ""
  }
}
