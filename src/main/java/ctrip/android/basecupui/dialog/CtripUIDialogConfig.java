/*
 * Holds every setting CtripUIDialog reads: the dialog type, title, message, banner image, custom
 * view, button texts and listeners, remark text and back-key behaviour. Each setter returns this,
 * so a config can be built in one chained expression. Only the fields that the chosen type's
 * layout uses have any effect.
 */
package ctrip.android.basecupui.dialog;

import android.graphics.drawable.Drawable;
import android.view.View;

public class CtripUIDialogConfig {

    private String title;
    private String text;
    /**
     * Used only by the two image types. With null, the banner view is shown without an image.
     */
    private Drawable bannerImgDrawable = null;
    private CtripUIDialogType dialogType;
    /**
     * Used only by TEXT_NOTIFICATION, whose view show passes to the notification dialog.
     */
    private View customerView;

    /**
     * Minor button 0 appears in the two-button and multi-button layouts; minor button 1 appears
     * only in the multi-button layout.
     */
    private String minorBtn0Text;
    private String minorBtn1Text;

    /**
     * A null listener is allowed. A click then just dismisses the dialog, or in forced mode does
     * nothing.
     */
    private IBaseDialogInterface.IbuttonOnClickListener primaryBtnClickListener;
    private IBaseDialogInterface.IbuttonOnClickListener minorBtn0ClickListener;
    private IBaseDialogInterface.IbuttonOnClickListener minorBtn1ClickListener;

    //主按钮文字
    private String primaryBtnText;

    //底部文字信息
    private String remarkDesc;

    //是否可以点击back关闭
    private boolean isCancelAble;

    /**
     * The type chooses the layout in create; the other fields start as null, or false for
     * isCancelAble.
     */
    public CtripUIDialogConfig(CtripUIDialogType dialogType) {
        this.dialogType = dialogType;
    }


    public String getTitle() {
        return title;
    }

    public CtripUIDialogConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getText() {
        return text;
    }

    public CtripUIDialogConfig setText(String text) {
        this.text = text;
        return this;
    }

    public Drawable getBannerImgDrawable() {
        return bannerImgDrawable;
    }

    public CtripUIDialogConfig setBannerImgDrawable(Drawable bannerImgDrawable) {
        this.bannerImgDrawable = bannerImgDrawable;
        return this;
    }

    public String getPrimaryBtnText() {
        return primaryBtnText;
    }

    public CtripUIDialogConfig setPrimaryBtnText(String primaryBtnText) {
        this.primaryBtnText = primaryBtnText;
        return this;
    }

    public CtripUIDialogType getDialogType() {
        return dialogType;
    }

    public CtripUIDialogConfig setDialogType(CtripUIDialogType dialogType) {
        this.dialogType = dialogType;
        return this;
    }

    public View getCustomerView() {
        return customerView;
    }

    public CtripUIDialogConfig setCustomerView(View customerView) {
        this.customerView = customerView;
        return this;
    }

    public String getMinorBtn0Text() {
        return minorBtn0Text;
    }

    public CtripUIDialogConfig setMinorBtn0Text(String minorBtn0Text) {
        this.minorBtn0Text = minorBtn0Text;
        return this;
    }

    public String getMinorBtn1Text() {
        return minorBtn1Text;
    }

    public CtripUIDialogConfig setMinorBtn1Text(String minorBtn1Text) {
        this.minorBtn1Text = minorBtn1Text;
        return this;
    }

    public IBaseDialogInterface.IbuttonOnClickListener getPrimaryBtnClickListener() {
        return primaryBtnClickListener;
    }

    public CtripUIDialogConfig setPrimaryBtnClickListener(IBaseDialogInterface.IbuttonOnClickListener primaryBtnClickListener) {
        this.primaryBtnClickListener = primaryBtnClickListener;
        return this;
    }

    public IBaseDialogInterface.IbuttonOnClickListener getMinorBtn0ClickListener() {
        return minorBtn0ClickListener;
    }

    public CtripUIDialogConfig setMinorBtn0ClickListener(IBaseDialogInterface.IbuttonOnClickListener minorBtn0ClickListener) {
        this.minorBtn0ClickListener = minorBtn0ClickListener;
        return this;
    }

    public IBaseDialogInterface.IbuttonOnClickListener getMinorBtn1ClickListener() {
        return minorBtn1ClickListener;
    }

    public CtripUIDialogConfig setMinorBtn1ClickListener(IBaseDialogInterface.IbuttonOnClickListener minorBtn1ClickListener) {
        this.minorBtn1ClickListener = minorBtn1ClickListener;
        return this;
    }

    public String getRemarkDesc() {
        return remarkDesc;
    }

    public CtripUIDialogConfig setRemarkDesc(String remarkDesc) {
        this.remarkDesc = remarkDesc;
        return this;
    }

    /**
     * Defaults to false, so the back key does not close the dialog unless this is set to true.
     */
    public boolean isCancelAble() {
        return isCancelAble;
    }

    /**
     * The field has an "is" prefix while the parameter does not, so the plain assignment works
     * without this.
     */
    public CtripUIDialogConfig setCancelAble(boolean cancelAble) {
        isCancelAble = cancelAble;
        return this;
    }

    /**
     * 弹框枚举
     */
    public enum CtripUIDialogType {

        /**
         * Each value selects one create… helper in CtripUIDialog. Horizontal and vertical refer to
         * how the buttons are laid out.
         */
        TITLE_TEXT_SINGLECHOICE_HORIZONTAL,//标题+文字+单按钮+水平
        TITLE_TEXT_TWOCHOICE_HORIZONTAL,//标题+文字+双按钮+水平
        TITLE_TEXT_IMG_TWOCHOICE_HORIZONTAL,//上方图片+标题+文字+双按钮+水平
        TITLE_TEXT_IMG_TWOCHOICE_VERTICAL,//上方图片+标题+文字+双按钮+竖版+底部说明
        TITLE_TEXT_MULTICHOICE_VERTICAL,//标题+文字+多按钮+竖版+线性
        /**
         * Shares the single-button layout, but its click leaves the dialog open.
         */
        TITLE_TEXT_SINGLECHOICE_HORIZONTAL_FORCE,//标题+文字+单按钮，强制弹框，点击按钮不关闭弹框

        /**
         * Skips the built layout: show displays only the config's custom view.
         */
        TEXT_NOTIFICATION,//纯自定义弹框样式
    }
}
