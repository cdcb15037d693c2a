/*
 * Shows a bottom-anchored share sheet built from fragment arguments: an optional promotion banner,
 * a grid of share targets, an in-app IM bar and a second grid of common targets. Taps on either
 * grid are forwarded unchanged to the listener given to setShareItemButtonSelectedListener. The
 * cancel button and system cancels go to the cancel listener. Both listeners must be set before
 * the user can interact with the dialog. Promotion show and click events are logged with the
 * shared CTShare.dictionary, and tapping the banner opens a separate centered detail dialog.
 */
package ctrip.business.share;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.business.share.util.CTLocLogUtil;
import ctrip.business.share.util.CTShareConfig;
import ctrip.business.share.util.CTUtil;

import java.util.ArrayList;

public class CTShareDialog extends DialogFragment {
    /**
     * Column count used by both grids and by their spacing decorations, so the decoration's column
     * arithmetic matches the layout.
     */
    private int spanCount = 5;//每行显示几个
    /**
     * Bit mask read from the arguments: bit 0x800 gates the IM bar, and the whole value is handed
     * to both adapters. It stays 0 when no arguments were supplied.
     */
    private int shareTypes = 0; //分享类型
    private CTShare.ShareItemClickListener shareItemListener;
    private CTShare.ShareCancelListener cancelListener;
    /**
     * Null when no promotion was passed; it decides whether the banner or the plain label is
     * shown.
     */
    private CTSharePromoModel promoModel;// 链接+文字
    private ArrayList<CTShareCustomItem> customItems; // 定制化item
    private RecyclerView gridRecyclerView;
    private RecyclerView childRecyclerView;
    /**
     * Reassigned while the view is built, so after onCreateView it refers to the second grid's
     * adapter; the first adapter is reachable only through gridRecyclerView.
     */
    private ShareItemAdapter shareAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before onCreateView uses these fields. A missing int key leaves
        // shareTypes at 0, and missing serializable keys leave the models null.
        if (getArguments() != null) {
            shareTypes = getArguments().getInt("shareTypes");
            promoModel = (CTSharePromoModel) getArguments().getSerializable("promoModel");
            customItems = (ArrayList<CTShareCustomItem>) getArguments().getSerializable("customItems");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Keeps the default dialog; its window is adjusted later in onCreateView and onStart.
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mrootView = inflater.inflate(R.layout.alter_dialog_share_sdk_layout, null);
        getDialog().requestWindowFeature(1);
        // Returning false consumes no key, so the back key still cancels the dialog and reaches
        // onCancel below.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }
        });

        // 取消按钮
        TextView cancelBtn = (TextView) mrootView.findViewById(R.id.share_sdk_cancel_btn1);

        // 广告按钮。图片 + 文字
        ImageView promoButton = (ImageView) mrootView.findViewById(R.id.share_sdk_promo_btn);
        TextView adLabel = (TextView) mrootView.findViewById(R.id.share_sdk_label);
        // Default state is the plain label shown and the banner hidden; this is reversed below
        // only when a promotion exists.
        promoButton.setVisibility(View.GONE);
        adLabel.setVisibility(View.VISIBLE);

        if(promoModel != null){
            //存广告UBT信息
            CTShare.dictionary.put("adid", promoModel.promoID);
            CTLocLogUtil.logTrace("c_share_ad_show",CTShare.dictionary);
            // Image loading is skipped for an empty URL, but the banner is still made visible
            // below.
            if (!CTUtil.emptyOrNull(promoModel.shareLayerImg)) {
                CTShareConfig.getInstance().getShareConfigSource().displayImage(promoModel.shareLayerImg, promoButton);
            }

            promoButton.setVisibility(View.VISIBLE);
            adLabel.setVisibility(View.GONE);
        }

        if(cancelBtn != null){
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss() does not go through onCancel, so the cancel listener is called
                    // here directly; a back press reaches it through onCancel instead.
                    CTShareDialog.this.dismiss();
                    cancelListener.onCancel();
                }
            });
        }

        // The banner is GONE without a promotion, so this handler runs only when promoModel is
        // set.
        promoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //存广告UBT信息
                CTLocLogUtil.logTrace("c_share_ad_click",CTShare.dictionary);
                showPromoDetailDialog(promoModel);
            }
        });

        // 第一行：分享到社交平台
        this.gridRecyclerView = mrootView.findViewById(R.id.share_sdk_recycler_grid);
        // Vertical grid with spanCount columns; the item decoration gets the same count for its
        // column arithmetic.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount, LinearLayoutManager.VERTICAL, false);
        // 10 dp converted to pixels for the horizontal gap between columns.
        int spacingInPixels = CTUtil.getPixelFromDip(getActivity().getResources().getDisplayMetrics(), Float.valueOf("10"));
        gridRecyclerView.setLayoutManager(layoutManager);
        gridRecyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacingInPixels, true));
        gridRecyclerView.setHasFixedSize(true);

        // Row 0 adapter, the only one given the custom items.
        shareAdapter = new ShareItemAdapter(getActivity(), shareTypes, 0, customItems);
        shareAdapter.setItemClickListener(new ShareItemAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The tapped view is passed through as is, so the item listener must be set before
                // any tap.
                shareItemListener.onItemClick(view);
            }
        });
        gridRecyclerView.setAdapter(shareAdapter);

        // 第二行：CTRIP内部IM
        LinearLayout imBar = mrootView.findViewById(R.id.share_sdk_im_bar);
        CTShareConfig.IShareConfigSource mCTShareConfigSource = CTShareConfig.getInstance().getShareConfigSource();
        // Shown only when bit 0x800 of shareTypes is set and the config source reports an IM user.
        // Example: shareTypes 0x801 masks to 0x800 (2048), so the bar shows for an IM user; 0x001
        // masks to 0 and hides it.
        int visible = ((shareTypes & 0x800) == 2048 && mCTShareConfigSource.isIMUser()) ? View.VISIBLE : View.GONE;
        imBar.setVisibility(visible);

        // 第三行：常用的分享类型
        this.childRecyclerView = mrootView.findViewById(R.id.share_sdk_recycler_child);
        final GridLayoutManager childlayoutManager = new GridLayoutManager(getActivity(), spanCount, LinearLayoutManager.VERTICAL, false);
        int childSpacingInPixels = CTUtil.getPixelFromDip(getActivity().getResources().getDisplayMetrics(), Float.valueOf("10"));
        childRecyclerView.setLayoutManager(childlayoutManager);
        childRecyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, childSpacingInPixels, true));
        childRecyclerView.setHasFixedSize(true);

        // Row 1 adapter with no custom items; it overwrites the shareAdapter field.
        shareAdapter = new ShareItemAdapter(getActivity(), shareTypes, 1, null);
        shareAdapter.setItemClickListener(new ShareItemAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view) {
                shareItemListener.onItemClick(view);
            }
        });
        childRecyclerView.setAdapter(shareAdapter);

        return mrootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 设置布局到底部，宽度全屏
        Window window = getDialog().getWindow();
        // Transparent window background, so only the inflated layout's own drawing shows.
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.share_sdk_transparent)));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.windowAnimations = R.style.dialogWindowAnim; //设置窗口弹出动画
        // Bottom gravity with full width and content height makes the dialog a sheet along the
        // bottom edge of the screen.
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 全屏
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * Builds and shows a new standalone Dialog on each call, closed by its close button or by a
     * touch outside it. It reads the model's fields directly, so promoModel must not be null.
     */
    public void showPromoDetailDialog(final CTSharePromoModel promoModel) {

        final Dialog promoDialog = new Dialog(getActivity(), R.style.ShareSDKPromoDialog);
        LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View diaLayout = li.inflate(R.layout.share_promo_dialog_layout, null);

        ImageView close = (ImageView) diaLayout.findViewById(R.id.promo_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promoDialog.dismiss();
            }
        });

        ImageView boxImage = (ImageView) diaLayout.findViewById(R.id.promo_box_img);
        // The box image and the HTML note are each skipped when empty, which leaves the layout's
        // defaults in place.
        if (!CTUtil.emptyOrNull(promoModel.shareBoxImg)) {
            CTShareConfig.getInstance().getShareConfigSource().displayImage(promoModel.shareBoxImg, boxImage);
        }
        WebView shareBoxNote = (WebView) diaLayout.findViewById(R.id.promo_content_html);
        if (!CTUtil.emptyOrNull(promoModel.shareBoxNote)) {
            // The note is rendered as HTML with a null base URL, so relative links in it have no
            // page to resolve against.
            shareBoxNote.loadDataWithBaseURL(null, promoModel.shareBoxNote, "text/html", "utf-8",null);
        }

        // The window is centered and its attributes applied before the content is set and the
        // dialog shown.
        WindowManager.LayoutParams wmlp = promoDialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER;
        promoDialog.onWindowAttributesChanged(wmlp);
        // 设置点击外围解散
        promoDialog.setCanceledOnTouchOutside(true);
        promoDialog.setContentView(diaLayout);
        promoDialog.show();
    }

    /**
     * Both grid adapters forward taps here, so this must be called before the user can tap an
     * item.
     */
    public void setShareItemButtonSelectedListener(CTShare.ShareItemClickListener listener) {
        shareItemListener = listener;
    }

    /**
     * Read by both the cancel button and onCancel.
     */
    public void setShareCancelButtonClickedListener(CTShare.ShareCancelListener listener) {
        cancelListener = listener;
    }

    // 点击物理按钮返回
    @Override
    public void onCancel(DialogInterface dialog) {
        // Reached when the dialog is cancelled rather than dismissed, for example by the back key,
        // which the key listener leaves unhandled.
        super.onCancel(dialog);
        cancelListener.onCancel();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Showing after the host has saved its state throws IllegalStateException. The exception
        // is caught and printed, and the dialog simply does not appear.
        try {
            super.show(manager, tag);
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
