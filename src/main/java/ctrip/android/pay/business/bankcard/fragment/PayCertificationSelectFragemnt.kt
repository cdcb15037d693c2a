/*
 * Half-screen picker that lists ID document types in a RecyclerView, with no bottom bar and a
 * hidden close icon. newInstance stores the list, the current selection and the click callback in
 * fields; initView builds the adapter from them, and initListener, run from onViewCreated, hands
 * the callback to that adapter. onCreate hides the keyboard and keeps it hidden while the picker
 * shows. setSelectCard moves the highlight only when the ID type changes.
 */
package ctrip.android.pay.business.bankcard.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.adapter.CertificationListAdapter
import ctrip.android.pay.business.bankcard.callback.IPayIDTypeOnItemClickCallback
import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel
import ctrip.foundation.imm.CtripInputMethodManager
import ctrip.foundation.util.DeviceUtil

class PayCertificationSelectFragemnt : PayBaseHalfScreenFragment() {

    private var mPayCertificationSelectView: RecyclerView? = null

    //RecycleView的适配器
    private var mCertificationListAdapter: CertificationListAdapter? = null

    private var mIdCardChildModelList: List<IDCardChildModel>? = null
    private var mSelectModel: IDCardChildModel? = null
    private var mOnItemClickListener: IPayIDTypeOnItemClickCallback? = null

    companion object {
        /**
         * Stores the three values straight into fields that initView and initListener read later;
         * any of them may be null.
         */
        fun newInstance(idCardChildModelList: List<IDCardChildModel>?,
                        selectModel: IDCardChildModel?, onItemClickListener: IPayIDTypeOnItemClickCallback?): PayCertificationSelectFragemnt {

            val childModelFragemnt = PayCertificationSelectFragemnt()
            childModelFragemnt.mIdCardChildModelList = idCardChildModelList
            childModelFragemnt.mSelectModel = selectModel
            childModelFragemnt.mOnItemClickListener = onItemClickListener
            return childModelFragemnt
        }
    }

    override fun initPresenter() {

    }

    override fun initContentView(): View {
        // Inflated without a parent, so the layout's root params are not applied here.
        val contentView = LayoutInflater.from(context).inflate(R.layout.pay_certification_select_layout, null)
        mPayCertificationSelectView = contentView?.findViewById(R.id.pay_certificate_select_rcy)
        return contentView
    }

    override fun initParams() {
        super.initParams()
        // Set after super.initParams so this value is the one that stays.
        mIsHaveBottom = false
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initView() {
        mRootView?.let { rootView ->
            rootView.titleView?.let { titleView ->
                val title = getString(R.string.pay_card_list_title)
                titleView.setTitle(title, R.color.color_333333)
            }
        }
        mPayCertificationSelectView?.layoutManager = LinearLayoutManager(context)
        // The adapter receives the initial selection so the matching row can be marked.
        mCertificationListAdapter = CertificationListAdapter(mIdCardChildModelList, context, mSelectModel)
        mPayCertificationSelectView?.adapter = mCertificationListAdapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initListener needs the adapter created in initView; if it is still null, the ?. calls do
        // nothing and no click callback is set.
        initListener()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hides any open keyboard and keeps it hidden, since this picker has no text input.
        CtripInputMethodManager.hideSoftInput(activity)
        activity?.window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    private fun initListener() {

        mRootView?.let { rootView ->
            rootView.titleView?.setCloseSvgVisibility(View.GONE)
        }
        mCertificationListAdapter?.setOnItemClickListener(mOnItemClickListener)

    }

    override fun getContentHeight(): Int {
        // Fixed height of 510dp, e.g. 1530px at 3x density.
        return DeviceUtil.getPixelFromDip(510f)
    }

    fun setSelectCard(selectModel: IDCardChildModel?) {
        //证件类型不同才更新选中
        if (mSelectModel?.iDCardType != selectModel?.iDCardType) {
            mSelectModel = selectModel
            // Types are compared by iDCardType, so picking the same type again does nothing, and
            // two nulls count as equal; notifyDataSetChanged redraws every row so the old
            // highlight clears.
            mCertificationListAdapter?.setSelectCard(selectModel)
            mCertificationListAdapter?.notifyDataSetChanged()
        }
    }

}
