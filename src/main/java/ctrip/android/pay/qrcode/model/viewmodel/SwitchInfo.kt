package ctrip.android.pay.qrcode.model.viewmodel

/**
 * The pay code page's switches, as the generate service sends them (JSON).
 */
class SwitchInfo
