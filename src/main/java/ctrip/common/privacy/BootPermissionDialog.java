/*
 * Modal dialog that shows the privacy text with two tappable agreement titles, plus two buttons
 * that hand clicks to listeners the caller sets. Back presses and outside touches cannot cancel
 * it, so the user has to pick a button. onCreate builds the transparent, dimmed window, loads the
 * layout and attaches the link spans. The button handlers read the listener fields at click time,
 * so listeners may be set before or after show.
 */
package ctrip.common.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.common.ResourceIds;

public class BootPermissionDialog extends Dialog {
    private String privacyUrl = "https://m.travel.example/webapp/abouth5/common/agreement?type=1&back=true";
    private String serviceUrl = "https://m.travel.example/webapp/abouth5/common/agreement?type=2&back=true";
    private String agreementText = "感谢您使用悦途！\n我们非常重视您的个人信息和隐私保护。为向您提供更好的旅行服务，在使用我们的产品前，请您阅读完整版《服务协议》和《隐私政策》的所有条款，包括：\n1、为向您提供包括账户注册、旅游服务预订、交易支付在内的基本功能，我们可能会基于具体业务场景收集您的个人信息；\n2、我们会基于您的授权来为您提供更好的旅行服务，这些授权包括定位（为您精确推荐附近的优质旅游资源）、设备信息（为保障账户、交易安全及补偿GPS信号不佳时的定位数据，获取包括IMEI, IMSI在内的设备标识符）、存储空间（减少重复加载，节省您的流量），您有权拒绝或取消这些授权；\n3、我们会基于先进的技术和管理措施保护您个人信息的安全；\n4、未经您的同意，我们不会将您的个人信息共享给第三方；\n5、为向您提供更好的悦途网络会员服务，您同意提供及时、详尽及准确的个人资料；\n6、您在享用悦途网络会员服务的同时，授权并同意接受悦途向您的电子邮件、手机、通信地址等发送商业信息，包括不限于最新的悦途产品信息、促销信息等。若您选择不接受悦途提供的各类信息服务，您可以按照悦途提供的相应设置拒绝该类信息服务。";

    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    public BootPermissionDialog(@NonNull Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if(window != null){
            // ColorDrawable(0) is fully transparent, so only the layout's own background shows,
            // and the 0.7 dim darkens the screen behind the dialog.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setDimAmount(0.7f);
        }
        CtripStatusBarUtil.setTranslucentStatusForDialog(this);
        setContentView(ResourceIds.LayoutRes.common_boot_permission_dialog);

        // 《隐私政策》 links to privacyUrl and 《服务协议》 links to serviceUrl. Both titles must stay in
        // agreementText. Otherwise indexOf returns -1 and setSpan throws
        // IndexOutOfBoundsException.
        int privacyStart = agreementText.indexOf("《隐私政策》");
        int serviceStart = agreementText.indexOf("《服务协议》");
        TextView contentTV = findViewById(ResourceIds.IdRes.common_boot_permission_content_tv);
        // LinkMovementMethod is needed for taps to reach the ClickableSpan onClick. Without it the
        // titles would render but would not react.
        contentTV.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString spannableString = new SpannableString(agreementText);
        // The 6 is each title's length including both brackets: 《 隐 私 政 策 》 is six characters, so
        // the span covers exactly the title.
        spannableString.setSpan(new AgreementLinkSpan(getContext(), privacyUrl), privacyStart, privacyStart + 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AgreementLinkSpan(getContext(), serviceUrl), serviceStart, serviceStart +6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        contentTV.setText(spannableString);

        findViewById(ResourceIds.IdRes.common_boot_permission_positive_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until a listener is set, tapping the button does nothing, and the dialog stays
                // open since it cannot be cancelled.
                if(positiveListener != null){
                    positiveListener.onClick(view);
                }
            }
        });
        findViewById(ResourceIds.IdRes.common_boot_permission_negative_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(negativeListener != null){
                    negativeListener.onClick(view);
                }
            }
        });
    }

    public void setPositiveListener(View.OnClickListener listener){
        this.positiveListener = listener;
    }

    public void setNegativeListener(View.OnClickListener listener){
        this.negativeListener = listener;
    }

    /**
     * Link span for one title. It styles the text and opens its URL through the context it was
     * given.
     */
    static class AgreementLinkSpan extends ClickableSpan {
        private Context context;
        private String url;
        AgreementLinkSpan(Context context, String url){
            this.context = context;
            this.url = url;
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // super applies the default link color and underline, and the two lines after it
            // override both.
            super.updateDrawState(ds);
            // Titles are drawn in orange with no underline.
            ds.setColor(Color.parseColor("#FF6600"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(@NonNull View widget) {
            Intent intent;
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // Opens the URL with whichever app handles ACTION_VIEW for it, started from the
            // dialog's context.
            context.startActivity(intent);
        }
    }
}
