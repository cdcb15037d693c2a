package ctrip.android.pay.qrcode.scan.viewmodel

/**
 * A scanned pay code to pay: its URL and the card chosen.
 */
class ScanPayRequest(var requestURL: String = "", var cardRecordID: String = "")
