/*
 * Shows ID card types in a RecyclerView, one row per IDCardChildModel, and passes a tapped row's
 * model to the listener given at construction. Each holder looks up the name TextView once.
 * Binding sets that text and a click handler for the row's model. The list is kept by reference,
 * and the item count is read from it on every call.
 */
package ctrip.android.pay.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.pay.R;
import ctrip.android.pay.business.listener.OnIDCardChangeListener;
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel;

import java.util.ArrayList;

public class IDCardTypeAdapter extends RecyclerView.Adapter<IDCardTypeAdapter.IDCardViewHolder> {
    private ArrayList<IDCardChildModel> mIDCardList;
    private OnIDCardChangeListener mListener;

    public IDCardTypeAdapter(ArrayList<IDCardChildModel> list, OnIDCardChangeListener listener) {
        mIDCardList = list;
        mListener = listener;
    }

    @Override
    public IDCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false keeps the parent's layout params for the row without attaching it, because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pay_id_card_item, parent, false);
        IDCardTypeAdapter.IDCardViewHolder viewHolder = new IDCardTypeAdapter.IDCardViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(IDCardViewHolder holder, int position) {
        holder.bindView(mIDCardList.get(position));
    }

    @Override
    public int getItemCount() {
        return mIDCardList.size();
    }

    public class IDCardViewHolder extends RecyclerView.ViewHolder {

        private View rooView;
        private TextView mIDCardName;

        public IDCardViewHolder(View itemView) {
            super(itemView);
            mIDCardName = (TextView) itemView.findViewById(R.id.pay_id_card_name);
            rooView = itemView;
        }

        /**
         * Each bind replaces the previous click handler, so a recycled row reports the model it
         * currently shows.
         */
        public void bindView(final IDCardChildModel idCardChildModel) {
            mIDCardName.setText(idCardChildModel.idCardName);
            rooView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onIDCardChange(idCardChildModel);
                }
            });
        }
    }
}
