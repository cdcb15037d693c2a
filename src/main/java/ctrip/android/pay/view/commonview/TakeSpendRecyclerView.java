/*
 * Shows instalment options as selectable tiles in a RecyclerView. The stored
 * IS_NEED_SMALL_SCREEN_FIT flag chooses between a horizontal strip and a two-column grid. setData
 * copies the options into a list shared with the inner adapter and recomputes whether any tile
 * needs a corner mark, which sets tile height. Tapping a tile calls select, which logs a trace
 * code for the stage count and then notifies the listener set through setOnStageSelectedListener.
 * The selected look follows each model's mIsSelected flag on the next bind, and setLoanPayStyle
 * picks whether each tile shows the corner mark, the discount text or both.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.utils.TakeSpendUtils;
import ctrip.android.pay.business.viewmodel.StageInfoWarpModel;
import ctrip.android.pay.foundation.data.PayDataStore;
import ctrip.android.pay.foundation.ubt.LogTraceViewModel;
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.util.Views;
import ctrip.common.util.GridSpaceDecoration;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class TakeSpendRecyclerView extends RecyclerView {

    /**
     * Declared before adapter so the adapter receives this non-null list; setData refills it in
     * place, so the adapter's reference stays current.
     */
    private List<StageInfoWarpModel> stageMethods = new ArrayList<>();
    private TakeSpendAdapter adapter = new TakeSpendAdapter(stageMethods);
    private OnStageSelectedListener onStageSelectedListener;
    public static final int INVALID_POSITION = -1;
    private LogTraceViewModel logTraceViewModel = new LogTraceViewModel();
    /**
     * Recomputed in setData and read when view holders are created, to choose tile height.
     */
    private boolean takeSpendHasBeacon;//是否需要展示下标
    private String mLoanPayStyle;

    public TakeSpendRecyclerView(Context context) {
        this(context, null);
    }

    public TakeSpendRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TakeSpendRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The adapter is set at construction, but no layout manager exists until initLayoutManager
        // runs.
        setAdapter(adapter);
    }

    /**
     * Must run before items are laid out, since the constructors set no layout manager.
     */
    public void initLayoutManager(){
        if (PayDataStore.getBooleanValue("IS_NEED_SMALL_SCREEN_FIT",false)) {
            //兼容小屏幕手机
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(HORIZONTAL);
            setLayoutManager(linearLayoutManager);
            setNestedScrollingEnabled(true);
            // On top of the base spacing, only the last item gets an extra DP_10 right offset, so
            // the strip ends with a gap.
            addItemDecoration(new GridSpaceDecoration(getContext(), 10){
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)view.getLayoutParams();
                    int position = layoutParams.getViewLayoutPosition();
                    // Compares with the list size read at layout time, so the extra gap moves to
                    // the new last item when setData changes the count.
                    if(position == stageMethods.size() - 1){
                        outRect.right = PayResourcesUtilKt.getDimensionPixelOffset(R.dimen.DP_10);
                    }
                }
            });
        }else {
            // In grid mode the right gap comes from padding on the view itself rather than from a
            // decoration.
            setPadding(0, 0, PayResourcesUtilKt.getDimensionPixelOffset(R.dimen.DP_10), 0);
            setLayoutManager(new GridLayoutManager(getContext(), 2));
            setNestedScrollingEnabled(false);
            addItemDecoration(new GridSpaceDecoration(getContext(), 10));
        }
    }

    public void setData(List<StageInfoWarpModel> list) {
        // A null or empty list leaves zero items.
        stageMethods.clear();
        if (!CommonUtil.isListEmpty(list)) {
            stageMethods.addAll(list);
        }
        // The new items must be in place before TakeSpendUtils is asked, since view holder heights
        // depend on the result.
        takeSpendHasBeacon = TakeSpendUtils.isTakeSpendHasBeacon(stageMethods);
        // This is a full refresh, so every visible tile is rebound.
        adapter.notifyDataSetChanged();
    }

    public void setLogTraceViewModel(LogTraceViewModel viewModel) {
        logTraceViewModel = viewModel;
    }

    /**
     * Returns the first item whose mIsSelected is set, or INVALID_POSITION when none is.
     */
    public int getSelectedPosition() {
        for (int i = 0; i < stageMethods.size(); i++) {
            if (stageMethods.get(i).mIsSelected) {
                return i;
            }
        }
        return INVALID_POSITION;
    }

    /**
     * Returns null when no item is selected.
     */
    public StageInfoWarpModel getSelectedItem() {
        int position = getSelectedPosition();
        if (position == INVALID_POSITION) {
            return null;
        }
        return stageMethods.get(position);
    }

    public interface OnStageSelectedListener {
        void onStageSelected(int position, StageInfoWarpModel stageInfoWarpModel);
    }

    /**
     * Wraps the caller's listener so that each selection is first logged against
     * logTraceViewModel.
     */
    public void setOnStageSelectedListener(final OnStageSelectedListener onStageSelectedListener) {
        this.onStageSelectedListener = new OnStageSelectedListener() {
            @Override
            public void onStageSelected(int position, StageInfoWarpModel stageInfoWarpModel) {
                // Stage counts 0 and 1 share one code, and 3, 6, 9 and 12 each have their own; any
                // other count logs nothing but still notifies.
                switch (stageInfoWarpModel.mStageInformationModel.stageCount) {
                    case 0:
                    case 1:
                        PayLogTraceUtil.logCode(logTraceViewModel, "c_payNQH05");
                        break;
                    case 3:
                        PayLogTraceUtil.logCode(logTraceViewModel,
                                "c_payNQH01");
                        break;
                    case 6:
                        PayLogTraceUtil.logCode(logTraceViewModel,
                                "c_payNQH02");
                        break;
                    case 9:
                        PayLogTraceUtil.logCode(logTraceViewModel,
                                "c_payNQH03");
                        break;
                    case 12:
                        PayLogTraceUtil.logCode(logTraceViewModel,
                                "c_payNQH04");
                        break;
                }
                // Here the name refers to the final parameter, which shadows the field, so the
                // caller's listener is invoked rather than this wrapper.
                onStageSelectedListener.onStageSelected(position, stageInfoWarpModel);
            }
        };
    }

    /**
     * Does not change mIsSelected; a tile's look updates only after the listener changes the
     * models and the adapter is refreshed.
     */
    private void select(int position) {
        if (CommonUtil.isListEmpty(stageMethods))
            return;
        // Positions past the end and taps on the already selected item are ignored.
        if (position >= stageMethods.size())
            return;
        if (stageMethods.get(position).mIsSelected) {
            return;
        }
        // Without a listener, taps have no effect.
        if (onStageSelectedListener != null) {
            onStageSelectedListener.onStageSelected(position, stageMethods.get(position));
        }
    }

    class TakeSpendAdapter extends RecyclerView.Adapter<TakeSpendAdapter.ViewHolder> {
        /**
         * The same list object as the outer stageMethods field, passed in through the constructor.
         */
        private List<StageInfoWarpModel> stageMethods;

        public TakeSpendAdapter(List<StageInfoWarpModel> stageMethods) {
            this.stageMethods = stageMethods;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pay_layout_take_spend_item, parent, false);
            // Reads the same flag as initLayoutManager, so tile sizing matches the layout manager
            // that was chosen.
            if (PayDataStore.getBooleanValue("IS_NEED_SMALL_SCREEN_FIT",false)) {
                //兼容小屏幕手机
                int height;
                // Example: a measured width of 1080px with DP_10 at 30px gives (1080 - 60) / 2.5 =
                // 408px, so about two and a half tiles fit across.
                int width = (int) ((TakeSpendRecyclerView.this.getMeasuredWidth() - PayResourcesUtilKt.getDimensionPixelSize(R.dimen.DP_10) * 2) / 2.5f);
                // Tiles with a corner mark get the taller DP_70 height instead of DP_67.
                height = (takeSpendHasBeacon)?PayResourcesUtilKt.getDimensionPixelOffset(R.dimen.DP_70): PayResourcesUtilKt.getDimensionPixelOffset(R.dimen.DP_67);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                view.setLayoutParams(layoutParams);
            } else {
                int minimumHeight;
                if (takeSpendHasBeacon) {
                    // In grid mode the mark raises only the minimum height; content can still grow
                    // the tile beyond it.
                    minimumHeight = PayResourcesUtilKt.getDimensionPixelOffset(R.dimen.pay_dimen_76dp);
                } else {
                    minimumHeight = PayResourcesUtilKt.getDimensionPixelOffset(R.dimen.DP_70);
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                view.setMinimumHeight(minimumHeight);
                view.setLayoutParams(layoutParams);
            }
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Copies the position into a final local for the click listener, which therefore keeps
            // the position from bind time.
            final int index = position;
            StageInfoWarpModel stageInfoWarpModel = stageMethods.get(position);
            holder.tvStage.setText(stageInfoWarpModel.getTitleText());
            holder.tvFee.setText(stageInfoWarpModel.getDescText());
            // Sets the background drawable's level to 1 when selected and 0 otherwise, so a
            // level-aware drawable can switch its look.
            holder.contentView.getBackground().setLevel(stageInfoWarpModel.mIsSelected ? 1 : 0);
            holder.tvStage.setTextColor(stageInfoWarpModel.mIsSelected ? 0xFFFFFFFF : 0xFF666666);
            holder.tvFee.setTextColor(stageInfoWarpModel.mIsSelected ? 0xFFFFFFFF : 0xFF666666);
            // mLoanPayStyle is passed through TakeSpendUtils.getRealVersion to pick the variant,
            // so it should be set before binding.
            initBeaconAndMarketingWords(
                    TakeSpendUtils.getRealVersion(mLoanPayStyle), holder, stageInfoWarpModel);
            adapterSmallScreen(holder, PayDataStore.getBooleanValue("IS_NEED_SMALL_SCREEN_FIT",false), stageInfoWarpModel);
            holder.contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
        }

        /**
         * Small-screen tiles start from 13 and 10 dip text sizes, and normal tiles from 14 and 12.
         */
        private void adapterSmallScreen(ViewHolder viewHolder, boolean needFit, StageInfoWarpModel stageInfoWarpModel) {
            if (needFit) {
                // fit for small screen
                adjustTextSize(viewHolder.tvStage, stageInfoWarpModel.getTitleText(), 13);
                adjustTextSize(viewHolder.tvFee, stageInfoWarpModel.getDescText(), 10);
                adjustTextSize(viewHolder.tvDiscountFeeDesc, stageInfoWarpModel.mStageInformationModel.discountFeeDesc, 10);
            } else {
                // 不影响正常效果
                adjustTextSize(viewHolder.tvStage, stageInfoWarpModel.getTitleText(), 14);
                adjustTextSize(viewHolder.tvFee, stageInfoWarpModel.getDescText(), 12);
                adjustTextSize(viewHolder.tvDiscountFeeDesc, stageInfoWarpModel.mStageInformationModel.discountFeeDesc, 12);
            }
        }

        public void initBeaconAndMarketingWords(String version, ViewHolder viewHolder, StageInfoWarpModel stageInfoWarpModel) {
            // Variant A shows only the corner mark, B shows the mark and the discount text, and C
            // shows only the discount text; any other value behaves like A.
            switch (version) {
                case "A":
                    initBeaconView(version, viewHolder, stageInfoWarpModel);
                    viewHolder.tvDiscountFeeDesc.setVisibility(View.GONE);
                    break;
                case "B":
                    initBeaconView(version, viewHolder, stageInfoWarpModel);
                    initMarketingWordsView(version, viewHolder, stageInfoWarpModel);
                    break;
                case "C":
                    initMarketingWordsView(version, viewHolder, stageInfoWarpModel);
                    viewHolder.tvMark.setVisibility(View.GONE);
                    break;
                default:
                    initBeaconView(version, viewHolder, stageInfoWarpModel);
                    viewHolder.tvDiscountFeeDesc.setVisibility(View.GONE);
                    break;
            }
        }

        public void initMarketingWordsView(String version, ViewHolder viewHolder, StageInfoWarpModel stageInfoWarpModel) {
            // Empty or null discount text hides the view; otherwise its colour follows selection
            // like the other texts.
            if (StringUtil.emptyOrNull(stageInfoWarpModel.mStageInformationModel.discountFeeDesc)) {
                viewHolder.tvDiscountFeeDesc.setVisibility(View.GONE);
            } else {
                viewHolder.tvDiscountFeeDesc.setText(stageInfoWarpModel.mStageInformationModel.discountFeeDesc);
                viewHolder.tvDiscountFeeDesc.setTextColor(
                        stageInfoWarpModel.mIsSelected ? 0xFFFFFFFF : PayResourcesUtilKt.getColor(R.color.pay_color_FF7700));
                viewHolder.tvDiscountFeeDesc.setVisibility(View.VISIBLE);
            }
        }

        public void initBeaconView(String version, ViewHolder viewHolder, StageInfoWarpModel stageInfoWarpModel) {
            // The corner mark shows only when termNoSubscript has text.
            if (StringUtil.emptyOrNull(stageInfoWarpModel.mStageInformationModel.termNoSubscript)) {
                viewHolder.tvMark.setVisibility(View.GONE);
            } else {
                viewHolder.tvMark.setText(stageInfoWarpModel.mStageInformationModel.termNoSubscript);
                viewHolder.tvMark.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return stageMethods.size();
        }

        @Override
        public long getItemId(int position) {
            // Uses the position itself as the item id.
            return position;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            View contentView;
            TextView tvStage;
            TextView tvFee;
            TextView tvMark;
            TextView tvDiscountFeeDesc;

            ViewHolder(View itemView) {
                super(itemView);
                // The whole item view is the clickable tile whose background reflects selection.
                contentView = itemView;
                tvStage = (TextView) Views.findViewById(itemView, R.id.tv_stage);
                tvFee = (TextView) Views.findViewById(itemView, R.id.tv_fee);
                tvMark = (TextView) Views.findViewById(itemView, R.id.pay_tv_take_spend_stage_item_corner_mark);
                tvDiscountFeeDesc = (TextView) Views.findViewById(itemView, R.id.pay_tv_discountFeeDesc);
            }
        }

        /**
         * Posted so the work runs after layout. Each run resets the text to defaultTextSize, then
         * hands it to Views.adjustTextSize with a DP_2 pixel value, so a recycled view does not
         * keep a size adjusted for an earlier item.
         */
        private void adjustTextSize(final TextView textView, final String content, final int defaultTextSize) {
            // 简单复原状态确保可以对一些小屏手机上可以自动调节适配
            textView.post(new Runnable() {
                @Override
                public void run() {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultTextSize);
                    Views.adjustTextSize(textView, content,
                            TakeSpendRecyclerView.this.getResources().getDimensionPixelOffset(R.dimen.DP_2));
                }
            });
        }
    }

    /**
     * Read on every bind; after it changes, tiles update only when they are rebound.
     */
    public void setLoanPayStyle(String type) {
        mLoanPayStyle = type;
    }
}
