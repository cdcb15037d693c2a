package ctrip.android.pay.qrcode.scan.view

/**
 * A scan pay page that a scan pay presenter (AbsScanPresenter) answers: with its result data, or its error data.
 */
interface IScanPayView<ResultData, ErrorData>
