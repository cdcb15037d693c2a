/*
 * Shows an on/off switch for paying with a wallet, backed by a mutable WalletData that the switch
 * writes into and refreshView reads from. The layout is inflated lazily from the ViewStub, and
 * only when the wallet is supported. Its visibility then depends on the page tag and the data
 * flags. The optional listener hears user toggles, while refreshView sets the switch silently and
 * then notifies the listener once itself.
 */
package ctrip.android.pay.fastpay.widget

import android.view.View
import android.view.ViewStub
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.ToggleButton

import ctrip.android.pay.business.viewholder.BaseViewHolder
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.foundation.util.getString

class FastPayWalletViewHolder(private val holderData: WalletData,
                              viewStub: ViewStub,
                              private val mPageTag: String,
                              val onClickListener:  CompoundButton.OnCheckedChangeListener? = null) : BaseViewHolder(viewStub){

    private var mWalletSwitch: ToggleButton? = null
    private var mWalletTitle: TextView? = null
    /**
     * True only while refreshView sets the switch in code, so that change is not reported twice.
     */
    private var mIsRefreshing = false

    override fun initViews(rootView: View?) {
        mWalletSwitch = rootView?.findViewById(R.id.pay_fast_pay_wallet_switch)
        mWalletTitle = rootView?.findViewById(R.id.pay_fast_pay_wallet_title)
        val walletHint = getString(R.string.pay_fast_pay_use_wallet_hint) + holderData.walletName
        mWalletTitle?.text = walletHint
        // holderData is updated on every change, refresh included, so data and switch stay in
        // step; only the outer callback is suppressed during refresh.
        mWalletSwitch?.setOnCheckedChangeListener(object :CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                holderData.isSelectedWallet = isChecked
                if (!mIsRefreshing) {
                    onClickListener?.onCheckedChanged(buttonView,isChecked)
                }
            }

        })
    }

    override fun refreshView() {
        // Inflates at most once; if the wallet is unsupported, rootView and the switch stay null
        // and the steps below do nothing except the final callback.
        if(!isInflate() && holderData.isSupportWallet){
            initRootView()
        }
        // Page tags other than these two leave visibility untouched; the main quick-pay page hides
        // on isSupportOnlySelectWallet, the other page on isOnlySelectWallet.
        if(mPageTag=="pay_main_quickpay"){
            if(holderData.isSupportOnlySelectWallet){
                rootView?.visibility = View.GONE
            }else if(holderData.isSupportWallet){
                rootView?.visibility = View.VISIBLE
            }else{
                rootView?.visibility = View.GONE
            }
        }
        if(mPageTag=="pay_quickpay"){
            if(holderData.isOnlySelectWallet){
                rootView?.visibility = View.GONE
            }else if(holderData.isSupportWallet){
                rootView?.visibility = View.VISIBLE
            }else{
                rootView?.visibility = View.GONE
            }
        }
        mIsRefreshing = true
        mWalletSwitch?.isChecked = holderData.isSelectedWallet
        mIsRefreshing = false
        // Reports true if either flag is set, so isSelectedWallet false with isOnlySelectWallet
        // true reports checked while the switch shows unchecked; buttonView is null when nothing
        // was inflated.
        onClickListener?.onCheckedChanged(mWalletSwitch,holderData.isSelectedWallet||holderData.isOnlySelectWallet)
    }

    fun getRemindText():String{
        return if(holderData.isOnlySelectWallet){
            getString(R.string.pay_fast_pay_wallet_remind_single_wallet)
        }else{
            getString(R.string.pay_fast_pay_wallet_remind)
        }
    }

    data class WalletData( var walletName: String,
                           var isSelectedWallet: Boolean,
                           var isOnlySelectWallet: Boolean,
                           var isSupportOnlySelectWallet: Boolean,
                           val isSupportWallet: Boolean)
}
