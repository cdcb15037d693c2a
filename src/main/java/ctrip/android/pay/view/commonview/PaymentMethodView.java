/*
 * Shows payment methods from a list of PayListItemModel in a RecyclerView, with an optional header
 * view at adapter position 0 that shifts every data row down by one. setData wires the list and
 * adapter on its first use; later calls only refresh the rows. startLoading and cancelLoading
 * switch the progress bar on visible rows and also record a loading flag on the model, so
 * rebinding restores the state. Row clicks pass ClickThrottle and then reach the
 * OnItemClickListener with the data index, not the adapter position; the listener is dropped when
 * the view detaches.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;
import ctrip.android.pay.business.utils.CardIconUtil;
import ctrip.android.pay.business.viewmodel.PayInfoModel;
import ctrip.android.pay.foundation.util.Views;
import ctrip.android.pay.view.commonview.decoration.SimpleDividerDecoration;
import ctrip.android.pay.view.viewmodel.PayListItemModel;
import ctrip.common.util.ClickThrottle;
import ctrip.common.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

import java.util.List;

public class PaymentMethodView extends RecyclerView {

    private List<PayListItemModel> payList;
    private OnItemClickListener onItemClickListener;
    private PayListAdapter adapter;

    public PaymentMethodView(Context context) {
        this(context, null);
    }

    public PaymentMethodView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaymentMethodView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // White background, vertical linear list and a divider decoration are set once here.
        setBackgroundColor(Color.WHITE);
        setLayoutManager(new LinearLayoutManager(context));
        addItemDecoration(new SimpleDividerDecoration());
    }

    public void setData(List<PayListItemModel> payList, View headerView) {
        // A null list is ignored and the current rows stay.
        if(payList == null) return;

        // Only the first non-null list is kept: after setData(a, h), a call to setData(b, null)
        // still shows a, so later refreshes rely on changes made to the original list object.
        if(this.payList == null) {
            this.payList = payList;
        }
        // The adapter and header are created on the first call only; a header passed later is
        // ignored.
        if(getAdapter() == null) {
            adapter = new PayListAdapter(this.payList);
            if(headerView != null) adapter.setHeaderView(headerView);

            setAdapter(adapter);
        }
        // Every call rebinds all rows.
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * selectItemPosition is a data index; with a header, index 2 becomes adapter position 3.
     * findViewHolderForAdapterPosition returns null for rows not laid out, so for those nothing
     * happens and the loading flag is not set.
     */
    public void startLoading(int selectItemPosition) {
        int headerCount = adapter != null && adapter.getHeaderView() != null ? 1 : 0;
        ViewHolder viewHolder = findViewHolderForAdapterPosition(selectItemPosition + headerCount);
        if(viewHolder instanceof PayListAdapter.PayViewHolder) {
            ((PayListAdapter.PayViewHolder) viewHolder).pbLoading.setVisibility(VISIBLE);
            payList.get(selectItemPosition).loading = true;
        }
    }

    /**
     * Walks every adapter position, skips the header through the i >= headerCount test (its holder
     * is also a PayViewHolder but has null fields), and clears the bar and flag at data index i -
     * headerCount; only rows with a current holder have their flag cleared.
     */
    public void cancelLoading() {
        Adapter adapter = getAdapter();
        int itemCount = adapter == null ? 0 : adapter.getItemCount();
        int headerCount = this.adapter != null && this.adapter.getHeaderView() != null ? 1 : 0;
        for(int i = 0; i < itemCount; i++) {
            ViewHolder viewHolder = findViewHolderForAdapterPosition(i);
            if(viewHolder instanceof PayListAdapter.PayViewHolder && i >= headerCount) {
                PayListAdapter.PayViewHolder holder = (PayListAdapter.PayViewHolder) viewHolder;
                if(holder.pbLoading != null) {
                    holder.pbLoading.setVisibility(GONE);
                }
                payList.get(i - headerCount).loading = false;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Once detached the view no longer holds the listener; after reattaching, clicks do
        // nothing until it is set again.
        onItemClickListener = null;
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position);
    }

    /**
     * items is the same list object as payList, so loading flags written by startLoading and
     * cancelLoading are seen here when rows bind.
     */
    class PayListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_NORMAL = 0;
        private static final int TYPE_HEADER = 1;

        private View mHeaderView = null;

        private List<PayListItemModel> items;

        public PayListAdapter(List<PayListItemModel> items) {
            this.items = items;
        }

        public void setHeaderView(View headerView) {
            mHeaderView = headerView;
            // Announces the header as a new first item.
            notifyItemInserted(0);
        }

        public View getHeaderView() {
            return mHeaderView;
        }

        @Override
        public int getItemViewType(int position) {
            //如果有头部
            if (mHeaderView != null && position == 0) {
                return TYPE_HEADER;
            }
            return TYPE_NORMAL;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //进行判断显示类型，来创建返回不同的View
            if (mHeaderView != null && viewType == TYPE_HEADER) {
                // The header view itself becomes the holder's itemView; the PayViewHolder
                // constructor skips its child lookups for it.
                return new PayViewHolder(mHeaderView);
            }
            View view = LayoutInflater.from(getContext()).inflate(R.layout.pay_layout_payment_method_item,
                    parent, false);
            return new PayViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
            // Header rows need no binding.
            if (getItemViewType(position) == TYPE_HEADER) {
                return;
            }

            PayViewHolder holder = null;

            if(viewHolder instanceof PayViewHolder) {
                holder = (PayViewHolder) viewHolder;
            }

            if(holder == null) {
                return;
            }

            // Turns the adapter position into a data index by removing the header slot; this reads
            // the outer adapter field, which is this same adapter when created by setData.
            if(adapter.getHeaderView() != null) {
                position--;
            }

            // The index captured here is what the click callback reports.
            final int index = position;
            final PayListItemModel item = items.get(position);

            holder.tvPayName.setText(item.payName);
            if(!StringUtil.emptyOrNull(item.payNameExtra)) {
                holder.tvPayNameExtra.setText(item.payNameExtra);

                holder.tvPayNameExtra.setVisibility(VISIBLE);

                //当payName过长时，控制自身，避免撑压扩展信息区域。
                //因未知面额区域宽，所以需要在界面绘制完成之后设置TextView的MaxWidth
                final PayViewHolder finalHolder = holder;
                // Posted so it runs after layout, when llPayNameView has a width: with a 300px
                // container and extra text measuring 80px, tvPayName gets a max width of 220px.
                holder.tvPayNameExtra.post(new Runnable() {
                    @Override
                    public void run() {
                        TextPaint tvPayNameExtraPaint = finalHolder.tvPayNameExtra.getPaint();
                        //payNameExtra的实际宽度
                        float payNameExtraWidth = tvPayNameExtraPaint.measureText(item.payNameExtra);
                        //LinearLayout的去除payNameExtra后剩余区域
                        int payNameExtraMaxWidth = (int) (finalHolder.llPayNameView.getWidth() - payNameExtraWidth);
                        finalHolder.tvPayName.setMaxWidth(payNameExtraMaxWidth);
                    }
                });
            } else {
                holder.tvPayNameExtra.setVisibility(GONE);
                // Clears the limit left by an earlier bind of this recycled holder.
                holder.tvPayName.setMaxWidth(Integer.MAX_VALUE);
            }

            // Logos get 2dp of right padding, except for overseas cards, which get none.
            int rightPadding = DeviceInfoUtil.getPixelFromDip(2F);
            if(item.viewData != null && item.viewData.selectCardModel != null
                    && item.viewData.selectCardModel.isOverSea) {
                rightPadding = 0;
            }

            holder.ivLogo.setPadding(0, 0, rightPadding, 0);
            CardIconUtil.setBankCardIcon(getContext(), item.logo, holder.ivLogo);
            // Set from the model flag so a recycled row shows the right loading state.
            if(item.loading) {
                holder.pbLoading.setVisibility(VISIBLE);
            } else {
                holder.pbLoading.setVisibility(GONE);
            }

            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeated clicks in quick succession are ignored.
                    if(ClickThrottle.isRapidCall()){
                        return;
                    }
                    if(onItemClickListener != null) {
                        onItemClickListener.onItemClick(PaymentMethodView.this, viewHolder.itemView, index);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The header adds one row to the data count.
            if (mHeaderView == null) {
                return items.size();
            } else {
                return items.size() + 1;
            }
        }

        class PayViewHolder extends RecyclerView.ViewHolder {

            SVGImageView ivLogo;
            TextView tvPayName;
            TextView tvPayNameExtra;
            ProgressBar pbLoading;
            LinearLayout llPayNameView;

            public PayViewHolder(View itemView) {
                super(itemView);

                // For the header holder all view fields stay null.
                if(itemView == mHeaderView) return;

                ivLogo = Views.findViewById(itemView, R.id.iv_logo);
                tvPayName = Views.findViewById(itemView, R.id.tv_pay_name);
                tvPayNameExtra = Views.findViewById(itemView, R.id.tv_pay_name_extra);
                pbLoading = Views.findViewById(itemView, R.id.pb_loading);
                llPayNameView = Views.findViewById(itemView, R.id.ll_pay_name_view);
            }
        }
    }

}
