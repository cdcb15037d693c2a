/*
 * Builds a modal dialog from a CtripUIDialogConfig and shows it in one of several fixed layouts.
 * The constructor calls create right away. create inflates one shared layout, finds its views,
 * fills the title and message, and then runs one create… helper chosen by the dialog type. Each
 * helper makes exactly one button row visible and wires its buttons through initButtonClick. show
 * then displays that prebuilt Dialog, except for TEXT_NOTIFICATION, which opens a separate
 * CtripNotificationDialog holding the config's custom view.
 */
package ctrip.android.basecupui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ctrip.android.basecupui.R;
import ctrip.foundation.FoundationContextHolder;

/**
 * 携程通用Dialog控件
 * <p>
 * 支持功能： <br>
 * 1、标题+文字+单/双按钮 <br>
 * 2、上方图片+标题+文字+双按钮 <br>
 * 3、上方图片+标题+文字+双按钮+底部说明文字 <br>
 * 4、标题+文字+多按钮<br>
 */

public class CtripUIDialog {

    /**
     * Built once in create and displayed by show. Any click that goes through initButtonClick sets
     * it to null, so later show calls on this instance do nothing for every type except
     * TEXT_NOTIFICATION.
     */
    private Dialog dialog;
    private Context context;
    /**
     * Held by reference, not copied. Most values are read once, in create, during construction.
     * The dialog type and custom view are read again in show, and the forced primary listener is
     * read at click time, so later changes to those still take effect.
     */
    private CtripUIDialogConfig ctripUIDialogConfig;

    //控件
    private TextView titleView;
    /**
     * All of these are found in create before the type-specific helpers run, and the helpers
     * depend on them being set.
     */
    private TextView messageTextView;
    private LinearLayout btn1RootView;
    private LinearLayout btn2HorizontalRootView;
    private LinearLayout btn2VerticalRootView;
    private LinearLayout btn3VerticalRootView;
    private ImageView bannerImgView;

    /**
     * The whole dialog is built here, so the config must hold its final title, texts, listeners
     * and type before this constructor runs.
     */
    public CtripUIDialog(@NonNull Context context, @NonNull CtripUIDialogConfig ctripUIDialogConfig) {
        this.context = context;
        this.ctripUIDialogConfig = ctripUIDialogConfig;

        create();
    }

    public void show() {
        if (ctripUIDialogConfig == null) {
            return;
        }
        // Each call creates a new CtripNotificationDialog with the current custom view. The Dialog
        // built in create is never shown on this path.
        if (CtripUIDialogConfig.CtripUIDialogType.TEXT_NOTIFICATION.equals(ctripUIDialogConfig.getDialogType())) {
            //纯自定义样式
            CtripNotificationDialog ctripNotificationDialog = new CtripNotificationDialog(context);
            ctripNotificationDialog.setCustomerView(ctripUIDialogConfig.getCustomerView());
            ctripNotificationDialog.show();
        } else {
            // Null once a dismissing button has been clicked, which makes this a no-op after that.
            if (dialog != null) {
                dialog.show();
            }
        }
    }


    /**
     * 设置不同的Dialog样式
     */
    private void create() {
        // Views are found before the type branch below, because every create… helper reads them.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 创建自定义样式dialog
        dialog = new Dialog(context, R.style.CtripAlertDialogStyle);
        View view = inflater.inflate(R.layout.basecupui_ctrip_alert_dialog_layout, null);
        dialog.addContentView(view, new ViewGroup.LayoutParams(
                (ViewGroup.LayoutParams.MATCH_PARENT),
                ViewGroup.LayoutParams.WRAP_CONTENT));

        //找到相关控件
        titleView = (TextView) view.findViewById(R.id.alert_dialog_title);
        messageTextView = (TextView) view.findViewById(R.id.alert_dialog_message);
        btn1RootView = (LinearLayout) view.findViewById(R.id.alert_dialog_1btn_root);
        btn2HorizontalRootView = (LinearLayout) view.findViewById(R.id.alert_dialog_2btn_root);
        btn2VerticalRootView = (LinearLayout) view.findViewById(R.id.alert_dialog_2btn_vertical_root);
        btn3VerticalRootView = (LinearLayout) view.findViewById(R.id.alert_dialog_3btn_vertical_root);
        bannerImgView = (ImageView) view.findViewById(R.id.alert_dialog_banner_img);

        //隐藏顶部图片
        bannerImgView.setVisibility(View.GONE);

        //通用设置
        titleView.setText(ctripUIDialogConfig.getTitle());
        // TextUtils.isEmpty treats both null and "" as empty, so either value collapses the
        // message view.
        if (TextUtils.isEmpty(ctripUIDialogConfig.getText())) {
            messageTextView.setVisibility(View.GONE);
        } else {
            messageTextView.setVisibility(View.VISIBLE);
            messageTextView.setText(ctripUIDialogConfig.getText());
        }

        //不同类型样式控制-内容部分
        if (CtripUIDialogConfig.CtripUIDialogType.TITLE_TEXT_SINGLECHOICE_HORIZONTAL.equals(ctripUIDialogConfig.getDialogType())) {
            //标题+文字+单个按钮
            createTitleSingleChoiceHorizontal(false);
        } else if (CtripUIDialogConfig.CtripUIDialogType.TITLE_TEXT_TWOCHOICE_HORIZONTAL.equals(ctripUIDialogConfig.getDialogType())) {
            createTitleTwoChoiceHorizontal();
        } else if (CtripUIDialogConfig.CtripUIDialogType.TITLE_TEXT_IMG_TWOCHOICE_HORIZONTAL.equals(ctripUIDialogConfig.getDialogType())) {
            createTitleImgTwoChoiceHorizontal();
        } else if (CtripUIDialogConfig.CtripUIDialogType.TITLE_TEXT_IMG_TWOCHOICE_VERTICAL.equals(ctripUIDialogConfig.getDialogType())) {
            createTitleImgTwoChoiceVertical();
        } else if (CtripUIDialogConfig.CtripUIDialogType.TITLE_TEXT_MULTICHOICE_VERTICAL.equals(ctripUIDialogConfig.getDialogType())) {
            createTitleMultiChoiceVertical();
        } else if (CtripUIDialogConfig.CtripUIDialogType.TITLE_TEXT_SINGLECHOICE_HORIZONTAL_FORCE.equals(ctripUIDialogConfig.getDialogType())) {
            createTitleSingleChoiceHorizontal(true);
        }

        // Every type reaches this point. A type with no branch above, such as TEXT_NOTIFICATION,
        // gets no button row set up, and the rows keep whatever visibility the layout gives them.
        dialog.setContentView(view);
        // The back key closes the dialog only when isCancelAble is true, which defaults to false.
        // Touches outside are ignored for every type.
        dialog.setCancelable(ctripUIDialogConfig.isCancelAble());
        //屏蔽外部点击
        dialog.setCanceledOnTouchOutside(false);

        //设置弹窗大小
        setDialogSize(dialog);
    }

    /**
     * 标题+文字+单个按钮
     */
    private void createTitleSingleChoiceHorizontal(boolean isForce) {
        // The single-button row is made visible and the other three rows are hidden.
        btn1RootView.setVisibility(View.VISIBLE);
        //不显示其余控件
        btn2HorizontalRootView.setVisibility(View.GONE);
        btn2VerticalRootView.setVisibility(View.GONE);
        btn3VerticalRootView.setVisibility(View.GONE);

        Button button = (Button) btn1RootView.findViewById(R.id.alert_dialog_1btn_primary);
        // In forced mode the listener is looked up at click time and the dialog is not dismissed.
        // With isCancelAble false, nothing in this class closes it.
        if (isForce) {
            button.setText(ctripUIDialogConfig.getPrimaryBtnText());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //强制弹框，点击按钮不关闭弹框
                    if (ctripUIDialogConfig.getPrimaryBtnClickListener() != null) {
                        ctripUIDialogConfig.getPrimaryBtnClickListener().onClick();
                    }
                }
            });
        } else {
            // Index 0 maps to the primary text and listener, and a click then dismisses the
            // dialog.
            initButtonClick(button, 0);
        }
    }


    /**
     * 标题+文字+双按钮 + 水平
     */
    private void createTitleTwoChoiceHorizontal() {
        // Same rows and button wiring as the image variant below; the only difference is that the
        // banner stays hidden here.
        btn1RootView.setVisibility(View.GONE);
        btn2HorizontalRootView.setVisibility(View.VISIBLE);
        btn2VerticalRootView.setVisibility(View.GONE);
        btn3VerticalRootView.setVisibility(View.GONE);

        Button btn0 = (Button) btn2HorizontalRootView.findViewById(R.id.alert_dialog_2btn_primary);
        Button btn1 = (Button) btn2HorizontalRootView.findViewById(R.id.alert_dialog_2btn_minor);

        initButtonClick(btn0, 0);
        initButtonClick(btn1, 1);
    }

    /**
     * 上方图片+标题+文字+双按钮(水平)
     */
    private void createTitleImgTwoChoiceHorizontal() {
        // The banner is shown only by the two image types, using the config's drawable.
        bannerImgView.setVisibility(View.VISIBLE);
        bannerImgView.setImageDrawable(ctripUIDialogConfig.getBannerImgDrawable());
        btn1RootView.setVisibility(View.GONE);
        btn2HorizontalRootView.setVisibility(View.VISIBLE);
        btn2VerticalRootView.setVisibility(View.GONE);
        btn3VerticalRootView.setVisibility(View.GONE);

        Button btn0 = (Button) btn2HorizontalRootView.findViewById(R.id.alert_dialog_2btn_primary);
        Button btn1 = (Button) btn2HorizontalRootView.findViewById(R.id.alert_dialog_2btn_minor);

        initButtonClick(btn0, 0);
        initButtonClick(btn1, 1);
    }

    /**
     * 上方图片+标题+文字+双按钮(竖版)
     */
    private void createTitleImgTwoChoiceVertical() {
        bannerImgView.setVisibility(View.VISIBLE);
        bannerImgView.setImageDrawable(ctripUIDialogConfig.getBannerImgDrawable());
        btn1RootView.setVisibility(View.GONE);
        btn2HorizontalRootView.setVisibility(View.GONE);
        btn2VerticalRootView.setVisibility(View.VISIBLE);
        btn3VerticalRootView.setVisibility(View.GONE);

        // Index 0 maps to the primary button and index 1 to minor button 0.
        Button btn0 = (Button) btn2VerticalRootView.findViewById(R.id.alert_dialog_2btn_vertical_primary);
        Button btn1 = (Button) btn2VerticalRootView.findViewById(R.id.alert_dialog_2btn_vertical_minor);

        initButtonClick(btn0, 0);
        initButtonClick(btn1, 1);

        //设置底部文字
        TextView textView = (TextView) btn2VerticalRootView.findViewById(R.id.alert_dialog_2btn_vertical_remarkdesc);
        // The remark line appears only when remarkDesc is neither null nor empty, and only this
        // type shows it.
        if (TextUtils.isEmpty(ctripUIDialogConfig.getRemarkDesc())) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(ctripUIDialogConfig.getRemarkDesc());
        }


    }

    /**
     * 标题+文字+多按钮(竖版)
     */
    private void createTitleMultiChoiceVertical() {
        // This is the only layout that wires a third button, so minorBtn1 text and listener are
        // used only here.
        btn1RootView.setVisibility(View.GONE);
        btn2HorizontalRootView.setVisibility(View.GONE);
        btn2VerticalRootView.setVisibility(View.GONE);
        btn3VerticalRootView.setVisibility(View.VISIBLE);

        Button btn0 = (Button) btn3VerticalRootView.findViewById(R.id.alert_dialog_3btn_vertical_primary);
        Button btn1 = (Button) btn3VerticalRootView.findViewById(R.id.alert_dialog_3btn_vertical_minor0);
        Button btn2 = (Button) btn3VerticalRootView.findViewById(R.id.alert_dialog_3btn_vertical_minor1);

        initButtonClick(btn0, 0);
        initButtonClick(btn1, 1);
        initButtonClick(btn2, 2);
    }

    //设置按钮文字及点击事件
    private void initButtonClick(Button button, int index) {
        // A missing view id in the layout skips that button instead of throwing.
        if (button == null) {
            return;
        }
        // Index 0 maps to primary, 1 to minor 0, and 2 to minor 1. Any other index leaves the text
        // empty and sets no listener, so a click only dismisses.
        String buttonText = "";
        IBaseDialogInterface.IbuttonOnClickListener onClickListener = null;
        if (index == 0) {
            buttonText = ctripUIDialogConfig.getPrimaryBtnText();
            onClickListener = ctripUIDialogConfig.getPrimaryBtnClickListener();
        } else if (index == 1) {
            buttonText = ctripUIDialogConfig.getMinorBtn0Text();
            onClickListener = ctripUIDialogConfig.getMinorBtn0ClickListener();
        } else if (index == 2) {
            buttonText = ctripUIDialogConfig.getMinorBtn1Text();
            onClickListener = ctripUIDialogConfig.getMinorBtn1ClickListener();
        }
        button.setText(buttonText);
        // The anonymous listener below can only capture an effectively final local, hence this
        // copy.
        IBaseDialogInterface.IbuttonOnClickListener finalOnClickListener = onClickListener;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击事件回调通知
                if (finalOnClickListener != null) {
                    // The callback runs before the dismiss, so it runs while the dialog is still
                    // showing. After the dismiss the field is nulled, and a second click then
                    // skips the dismiss.
                    finalOnClickListener.onClick();
                }
                //关闭当前弹框
                if (dialog != null) {
                    dialog.dismiss();
                }
                dialog = null;
            }
        });
    }


    //配置弹框大小
    private void setDialogSize(Dialog dialog) {
        // Width is set to 80% of the current activity's display width; for example, a 1080 px
        // display gives 864. The height keeps the WRAP_CONTENT set in create. Any exception is
        // printed and swallowed, leaving the width the dialog style gives.
        try {
            //设置宽度
            Window dialogWindow = dialog.getWindow();
            Display display = FoundationContextHolder.getCurrentActivity().getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = (int) (display.getWidth() * 0.8);
            dialogWindow.setAttributes(lp);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
