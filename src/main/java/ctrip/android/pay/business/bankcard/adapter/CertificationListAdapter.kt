/*
 * Shows ID card types in a RecyclerView, with a check icon on the row whose iDCardType matches the
 * current selection. Callers register a click listener and change the selection through
 * setSelectCard. Row clicks only go to the listener with the model and position; the adapter does
 * not change the selection on click.
 */
package ctrip.android.pay.business.bankcard.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.callback.IPayIDTypeOnItemClickCallback
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel
import ctrip.android.pay.foundation.util.getColor

class CertificationListAdapter(
        private val mIdCardChildModelList: List<IDCardChildModel>?,
        private val mContext: Context?,
        private var mSelectCardModel: IDCardChildModel?) : RecyclerView.Adapter<CertificationListAdapter.CertificationViewHolder>() {

    /**
     * Null until setOnItemClickListener is called, and clicks do nothing until then.
     */
    private var mItemClickListener: IPayIDTypeOnItemClickCallback? = null

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): CertificationViewHolder {
        val context = viewGroup.context
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.pay_certification_select_item_layout, viewGroup, false)
        return CertificationViewHolder(view)
    }

    override fun onBindViewHolder(certificationViewHolder: CertificationViewHolder, position: Int) {
        // A null list gives a null model, but getItemCount then returns 0, so no row is bound.
        val model: IDCardChildModel? = mIdCardChildModelList?.get(position)
        certificationViewHolder.payTvCardName.text = model?.idCardName

        // 匹配选中
        val cardType = model?.iDCardType
        // Rows match by type code only; if both the model and the selection are null, the nulls
        // compare equal and the row is checked.
        if (cardType == mSelectCardModel?.iDCardType) {
            certificationViewHolder.paySvgChecked.setSvgPaintColor(getColor(R.color.pay_color_0086f6))
            certificationViewHolder.paySvgChecked.setSvgSrc(R.raw.pay_idcard_select, mContext)
            certificationViewHolder.paySvgChecked.visibility = View.VISIBLE
        }else {
            // Hiding the icon here is needed because a recycled holder may still show it from an
            // earlier row.
            certificationViewHolder.paySvgChecked.visibility = View.GONE
        }

        certificationViewHolder.itemView.setOnClickListener {
            // Reads the list again at click time, using the position captured when the row was
            // bound.
            mItemClickListener?.onItemClick(mIdCardChildModelList?.get(position), position)
        }
    }

    override fun getItemCount(): Int {
        return mIdCardChildModelList?.size ?: 0
    }

    fun setOnItemClickListener(itemClickListener: IPayIDTypeOnItemClickCallback?) {
        this.mItemClickListener = itemClickListener
    }

    fun setSelectCard(selectModel: IDCardChildModel?) {
        // The same type code skips the redraw; otherwise the whole list is redrawn so both the old
        // and new rows update.
        if (mSelectCardModel?.iDCardType == selectModel?.iDCardType) {
            return
        }
        mSelectCardModel = selectModel
        notifyDataSetChanged()
    }

    inner class CertificationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var payTvCardName: TextView
        var paySvgChecked: SVGImageView

        init {
            payTvCardName = itemView.findViewById(R.id.pay_tv_idcard_name)
            paySvgChecked = itemView.findViewById(R.id.pay_svg_idcard)
        }
    }
}
