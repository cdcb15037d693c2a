/*
 * Runs the pay code screen: once the view is up it asks the generate service for a code, draws it
 * with ZXing, and keeps two timers going, a one-minute handler post that renews the code and the
 * looper presenter that polls the pay result through the query presenter. generateQRCode stops
 * both timers before every request, and only showQRCode, after a successful answer, starts them
 * again, so a failed or skipped request leaves nothing renewing or polling. The chosen card id,
 * the card list and mShown are state shared by generating, showing and stopping. A successful stop
 * clears the scan ids, sets the open flag to 0 and finishes the activity.
 */
package ctrip.android.pay.qrcode.fragment

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.common.util.DeviceInfos
import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel
import ctrip.android.pay.foundation.server.model.PayDeviceInformationModel
import ctrip.android.pay.foundation.server.model.QRCardInfoModel
import ctrip.android.pay.foundation.server.service.GenerateUnionPayQRCodeResponse
import ctrip.android.pay.foundation.server.service.UnionPayQRCodeOperateResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.qrcode.listener.IQRCodeCallback
import ctrip.android.pay.qrcode.model.viewmodel.GenerateQRRequestModel
import ctrip.android.pay.qrcode.model.viewmodel.GenerateQRResponseModel
import ctrip.android.pay.qrcode.model.viewmodel.QRCodeOperateResultModel
import ctrip.android.pay.qrcode.model.viewmodel.QRCodeRequestModel
import ctrip.android.pay.qrcode.presenter.QRCodeLooperPresenter
import ctrip.android.pay.qrcode.presenter.QueryQRPayResultPresenter
import ctrip.android.pay.qrcode.service.QRCodeSOTPClient
import ctrip.android.pay.qrcode.util.QRData
import ctrip.android.pay.qrcode.util.setToQRCodeSharedPreferences
import ctrip.base.component.CtripBaseFragment
import ctrip.business.comm.SotpClient
import ctrip.foundation.util.NetworkStateUtil

/**
 * The pay code page (QRCodeActivity): the pay code of the page's request (REQUEST_ID) from the generate service,
 * drawn as a QR code with its digits, the card it pays with and the discount tip; renewed every minute, while the
 * pay result query polls whether it was paid. The code's service can be stopped from here; while a code is in use
 * the setting QRCODE_ISOPEND is 1.
 */
class QRCodeFragment : CtripBaseFragment(), IQRCodeCallback {

    /**
     * Read once in onCreate; empty when the intent has no such extra.
     */
    private var mRequestId = ""
    /**
     * Empty until a card is passed to a successful request or the first answer supplies the
     * default card.
     */
    private var mCardRecordID = ""
    private var mCards: List<QRCardInfoModel> = ArrayList()
    /**
     * Set by the first shown code and never reset, so every later request uses optType 2.
     */
    private var mShown = false
    private var mImage: ImageView? = null
    private var mCode: TextView? = null
    private var mCard: TextView? = null
    private var mTip: TextView? = null
    private var mStatus: TextView? = null
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * A renewal shows no loading and passes afterCheck, so its optType is 2 even if no code was
     * shown yet.
     */
    private val mRefresh = Runnable { generateQRCode(null, false, true) }
    /**
     * Each tick queries the pay result without loading; the field is read when the tick runs, and
     * ticks start only in showQRCode, after onCreate has set it.
     */
    private val mLooperPresenter = QRCodeLooperPresenter { mQueryPresenter?.queryQRPayResult(null, false) }
    private var mQueryPresenter: QueryQRPayResultPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mRequestId = activity?.intent?.getStringExtra("REQUEST_ID") ?: ""
        // The presenter gets whatever model the variable holds when it is built below: the filled
        // one if the listener has already been called by then, else this empty one, because a
        // later call only reassigns the local variable.
        var device = PayDeviceInformationModel()
        DeviceInfos.getInstance().handlerGetDeviceInfos(object : DeviceInfos.GetDeviceInfosListener {
            override fun onGetDeviceInfos(ctripPaymentDeviceInfosModel: CtripPaymentDeviceInfosModel?, isSuccess: Boolean) {
                ctripPaymentDeviceInfosModel?.mPayDeviceInformationModel?.let { device = it }
            }
        })
        mQueryPresenter = QueryQRPayResultPresenter(this, device, mRequestId, mLooperPresenter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.pay_qrcode_fragment, container, false)
        mImage = view.findViewById(R.id.pay_qrcode_image)
        mCode = view.findViewById(R.id.pay_qrcode_code)
        mCard = view.findViewById(R.id.pay_qrcode_card)
        mTip = view.findViewById(R.id.pay_qrcode_tip)
        mStatus = view.findViewById(R.id.pay_qrcode_status)
        // Tapping the status text, which shows the failure message, asks again with loading.
        mStatus?.setOnClickListener { generateQRCode(null, true) }
        view.findViewById<View>(R.id.pay_qrcode_stop).setOnClickListener { stopQRCodeService() }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Asked once the page is up: the loading view is a dialog, which can't open while the page's own opening runs.
        mHandler.post { generateQRCode(null, true) }
    }

    override fun onResume() {
        super.onResume()
        mQueryPresenter?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mQueryPresenter?.onPause()
    }

    override fun onStop() {
        super.onStop()
        mQueryPresenter?.onStop()
    }

    /**
     * Both timers are cancelled before the presenter is destroyed, so no renewal or query is
     * posted after the page is gone.
     */
    override fun onDestroy() {
        stopRefreshLoop()
        mLooperPresenter.stopPostDelayed()
        mQueryPresenter?.onDestroy()
        super.onDestroy()
    }

    override fun getHostActivity(): CtripBaseActivity? = activity as? CtripBaseActivity

    override fun generateQRCode(cardRecordID: String?, showLoading: Boolean, afterCheck: Boolean) {
        stopRefreshLoop()
        mLooperPresenter.stopPostDelayed()
        // Without a host nothing is sent and both timers stay stopped.
        val host = getHostActivity() ?: return
        if (!NetworkStateUtil.checkNetworkState()) {
            noNetwork()
            return
        }
        val request = GenerateQRRequestModel()
        request.requestId = mRequestId
        // A card passed in is used for this request but stored only on success, so a failed switch
        // keeps the previous card.
        request.cardRecordID = cardRecordID ?: mCardRecordID
        // The first request on an opening page sends 1; any later one, or one after a check, sends
        // 2.
        request.optType = if (mShown || afterCheck) 2 else 1
        val response = GenerateQRResponseModel()
        // The loading dialog appears only when a fragment manager is given.
        QRCodeSOTPClient.sendGenerateQRCode(request, response, object : PaySOTPCallback<GenerateUnionPayQRCodeResponse> {
            override fun onSucceed(result: GenerateUnionPayQRCodeResponse) {
                // Answers that arrive after the fragment left its activity are dropped.
                if (isAdded) {
                    cardRecordID?.let { mCardRecordID = it }
                    showQRCode(response)
                }
            }

            override fun onFailed(error: SotpClient.SotpError?) {
                if (isAdded) {
                    // A missing or blank error text falls back to the no-network message.
                    mStatus?.text = error?.errorInfo?.takeIf { it.isNotBlank() } ?: getString(R.string.pay_qrcode_no_network)
                }
            }
        }, if (showLoading) host.supportFragmentManager else null)
    }

    override fun getCurrentQRCardInfoModel(cardInfoId: String?): QRCardInfoModel? {
        // Searched in the card list of the last shown code; null when no card matches or before
        // any code was shown.
        return mCards.firstOrNull { it.cardInfoId == cardInfoId }
    }

    override fun stopRefreshLoop() {
        mHandler.removeCallbacks(mRefresh)
    }

    override fun noNetwork() {
        stopRefreshLoop()
        mLooperPresenter.stopPostDelayed()
        mStatus?.text = getString(R.string.pay_qrcode_no_network)
    }

    private fun showQRCode(model: GenerateQRResponseModel) {
        // A null code becomes empty: no image and no digits are shown, yet the timers still start.
        val code = model.qrcode ?: ""
        mShown = true
        mCards = model.payTypeInfoModel?.bankCardList ?: ArrayList()
        // The server's default card is taken only while no card is chosen, so a chosen card stays
        // across renewals.
        if (mCardRecordID.isEmpty()) {
            mCardRecordID = model.payTypeInfoModel?.defaultCardRecordID ?: ""
        }
        mImage?.setImageBitmap(drawQRCode(code))
        // Digits in groups of four: "1234567890" shows as "1234 5678 90".
        mCode?.text = code.chunked(4).joinToString(" ")
        mCard?.text = getCurrentQRCardInfoModel(mCardRecordID)?.cardName ?: ""
        mTip?.text = model.discountTip ?: ""
        mStatus?.text = getString(R.string.pay_qrcode_waiting)
        // Each non-empty scan id is added to the shared list; a successful stop empties it.
        model.scanCodeId?.takeIf { it.isNotEmpty() }?.let { QRData.scanCodeList.add(it) }
        setToQRCodeSharedPreferences(QRCODE_ISOPEND, 1)
        mHandler.postDelayed(mRefresh, REFRESH_MILLIS)
        mLooperPresenter.startPostDelayed()
    }

    private fun stopQRCodeService() {
        val host = getHostActivity() ?: return
        val request = QRCodeRequestModel()
        request.requestId = mRequestId
        request.cardInfoId = mCardRecordID
        // The stop request carries the card of the shown code and operation 3.
        request.optType = 3
        QRCodeSOTPClient.sendStopQRCodeService(request, QRCodeOperateResultModel(), object : PaySOTPCallback<UnionPayQRCodeOperateResponse> {
            // The activity is finished even when the fragment is no longer added; only the toast
            // needs it added.
            override fun onSucceed(response: UnionPayQRCodeOperateResponse) {
                stopRefreshLoop()
                mLooperPresenter.stopPostDelayed()
                QRData.scanCodeList.clear()
                setToQRCodeSharedPreferences(QRCODE_ISOPEND, 0)
                if (isAdded) CommonUtil.showToast(getString(R.string.pay_qrcode_stopped))
                getHostActivity()?.finishCurrentActivity()
            }

            override fun onFailed(error: SotpClient.SotpError?) {
                // A failure with no error text on a detached fragment shows nothing; otherwise the
                // error text is shown, or the no-network message when there is none.
                if (error?.errorInfo == null && !isAdded) return
                CommonUtil.showToast(error?.errorInfo ?: getString(R.string.pay_qrcode_no_network))
            }
        }, host.supportFragmentManager)
    }

    /** The code as a black-on-white QR code image. */
    private fun drawQRCode(code: String): Bitmap? {
        // The null bitmap leaves the image view empty.
        if (code.isEmpty()) {
            return null
        }
        // The bitmap takes the matrix's own width and height rather than QR_SIZE, so it follows
        // what the encoder returns.
        val matrix = QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE)
        val pixels = IntArray(matrix.width * matrix.height)
        for (y in 0 until matrix.height) {
            for (x in 0 until matrix.width) {
                // Pixels are stored row by row: with a width of 400, the module at x 3, y 2 goes
                // to index 2 × 400 + 3 = 803.
                pixels[y * matrix.width + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    }

    companion object {
        /** A shown code is renewed after a minute. */
        private const val REFRESH_MILLIS = 60_000L
        private const val QR_SIZE = 400
        /** Set while the user's pay code is in use (bus payment/isOpendQRCode). */
        private const val QRCODE_ISOPEND = "QRCODE_ISOPEND"
    }
}
