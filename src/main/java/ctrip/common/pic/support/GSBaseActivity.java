/*
 * Base activity for the picture screens. It forwards activity results to ActivityStarter, gives
 * back presses to visible fragments before normal handling, and shows progress dialogs kept on a
 * stack so each removal dismisses the newest one. It also shows custom dialog views, can host a
 * fragment in a freshly created container, and hides the soft keyboard for given views. onCreate
 * calls the onInit hook after the base setup.
 */
package ctrip.common.pic.support;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.ctlogin.uilib.dialog.CtripDialogExchangeModel;
import ctrip.android.ctlogin.uilib.dialog.CtripDialogType;
import ctrip.android.ctlogin.uilib.dialog.CtripProcessDialogFragmentV2;
import ctrip.android.ctlogin.uilib.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.android.view.h5.util.CheckDoubleClick;
import ctrip.common.ResourceIds;
import ctrip.common.component.dialog.CtripBaseDialogFragment;
import ctrip.common.component.dialog.DialogCallback;
import ctrip.foundation.FoundationContextHolder;

import java.util.List;
import java.util.Stack;

/**
 * activity基类
 */
public class GSBaseActivity extends CtripBaseActivity {

    /**
     * Progress dialogs in show order; removeProcessDialog always dismisses the most recent one
     * first.
     */
    private Stack<CtripProcessDialogFragmentV2> processDialogStack = new Stack<>();

    /**
     * 开启新的Fragment
     */
    public void startFragment(GSBaseFragment newFragment) {
        // A new container with a random id replaces the current content view each time this is
        // called.
        ActivityFragmentUtil.setupContainer(this);
        CtripFragmentExchangeController.initFragment(this.getSupportFragmentManager(), newFragment, newFragment.getClass().getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onInit runs after the base onCreate, so subclasses can rely on base setup being done.
        onInit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for requests started through ActivityStarter reach their callbacks here; other
        // request codes are ignored by it.
        ActivityStarter.handleResult(requestCode, resultCode, data);
    }

    /**
     * 添加界面dialog，自定义内容
     */
    public void showDialogView(View contextView, boolean isCancleable,
                               boolean isSpaceable, ViewGroup.LayoutParams params) {
        CtripBaseDialogFragment dialog = new CtripBaseDialogFragment();
        dialog.setCancleable(isCancleable);
        dialog.setSpaceable(isSpaceable);
        dialog.setCtripContextView(contextView, ResourceIds.IdRes.load_layout_dail_btn);
        contextView.setLayoutParams(params);
        // A content view that implements DialogCallback gets the dialog before it is committed.
        if (contextView instanceof DialogCallback) {
            ((DialogCallback) contextView).onReady(dialog);
        }
        // The dialog is added without a container and with a null tag, using fade animations for
        // both showing and popping.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(ResourceIds.AnimRes.common_fade_in, ResourceIds.AnimRes.common_fade_out,
                        ResourceIds.AnimRes.common_fade_in, ResourceIds.AnimRes.common_fade_out)
                .add(dialog, null).commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A fragment that handles the back press stops the default finish behaviour.
        if (dispatchBackToFragments()) {
            return;
        }
        super.onBackPressed();
    }

    public void onInit() {

    }

    public void removeProcessDialog() {
        // With no progress dialog shown, the call does nothing.
        if (processDialogStack == null || processDialogStack.isEmpty()) {
            return;
        }
        // Dismiss first, then pop, so the dialog that is dismissed is the one removed from the
        // stack.
        processDialogStack.peek().dismiss();
        processDialogStack.pop();

    }

    public void showProcessDialog(boolean isBack, String mBussinessCode, boolean cancleable, boolean spaceAble, String desc, final View.OnClickListener listener) {
        // The listener given here becomes the cancel listener, and null goes in the other listener
        // slot.
        showProcessDialogWithCancel(isBack, mBussinessCode, cancleable, spaceAble, desc, null, listener);
    }

    public void showProcessDialogWithCancel(boolean isBack, String mBussinessCode, final boolean cancleable, final boolean spaceAble, String desc,
                                            final View.OnClickListener listener, final View.OnClickListener cancleListener) {
        Bundle bundle = new Bundle();
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "");
        builder.setBackable(isBack).setSpaceable(spaceAble).setDialogContext(desc).setCompatibilityCancelListener(cancleListener);
        bundle.putSerializable("CtripHDBaseDialogFragment", builder);
        CtripProcessDialogFragmentV2 newProcessDialog = CtripProcessDialogFragmentV2.getInstance(bundle);
        newProcessDialog.setCancelable(cancleable);
        newProcessDialog.mBussinessCode = mBussinessCode;
        // Without a cancel listener no single-button callback is set; with one, the listener gets
        // a null view.
        if (cancleListener != null) {
            newProcessDialog.setSingleDialogFragmentCallBack(new CtripSingleDialogFragmentCallBack() {
                @Override
                public void onSingleBtnClick(String bussinessCode) {
                    cancleListener.onClick(null);
                }
            });
        }
        FragmentTransaction transaction = this.getSupportFragmentManager()
                .beginTransaction();
        // Every progress dialog uses the same tag, so the stack, not the tag, tells the instances
        // apart.
        transaction.add(newProcessDialog, "CtripProcessDialog");
        transaction.commitAllowingStateLoss();
        processDialogStack.push(newProcessDialog);
    }

    /**
     * 显示可设置业务取消的进度框
     */
    public void showSpaceableProcessDialog(boolean isBack, String mBussinessCode, final boolean cancleable, final boolean spaceAble, final boolean bussinessCancleable, String desc, final View.OnClickListener cancleListener) {
        // The arguments are reordered here because the callee takes the business-cancel flag
        // before the spaceable flag.
        showSpaceableProcessDialogWithCancel(isBack, mBussinessCode, cancleable, bussinessCancleable, spaceAble, desc, null, cancleListener);
    }

    public void showSpaceableProcessDialogWithCancel(boolean isBack, String mBussinessCode, final boolean cancleable, final boolean bussinessCancleable, final boolean spaceAble, String desc,
                                                     final View.OnClickListener listener, final View.OnClickListener cancleListener) {
        Bundle bundle = new Bundle();
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "");
        builder.setBackable(isBack).setSpaceable(spaceAble).setBussinessCancleable(bussinessCancleable).setDialogContext(desc)
                .setCompatibilityCancelListener(cancleListener);
        bundle.putSerializable("CtripHDBaseDialogFragment", builder);
        CtripProcessDialogFragmentV2 newProcessDialog = CtripProcessDialogFragmentV2.getInstance(bundle);
        newProcessDialog.setCancelable(cancleable);
        newProcessDialog.mBussinessCode = mBussinessCode;
        if (cancleListener != null) {
            newProcessDialog.setSingleDialogFragmentCallBack(new CtripSingleDialogFragmentCallBack() {
                @Override
                public void onSingleBtnClick(String bussinessCode) {
                    cancleListener.onClick(null);
                }
            });
        }
        FragmentTransaction transaction = this.getSupportFragmentManager()
                .beginTransaction();
        transaction.add(newProcessDialog, "CtripProcessDialog");
        transaction.commitAllowingStateLoss();
        processDialogStack.push(newProcessDialog);
    }

    /**
     * 隐藏输入法弹框
     */
    public void hideSoftInput(Object... views) {
        InputMethodManager imm = (InputMethodManager) FoundationContextHolder.getContext().getSystemService(INPUT_METHOD_SERVICE);
        // Null arguments are skipped; each other argument must be a View or the cast throws.
        for (Object view : views) {
            if (view == null) {
                continue;
            }
            imm.hideSoftInputFromWindow(((View) view).getWindowToken(), 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A key press that comes too soon after the previous one is consumed and ignored.
        if (CheckDoubleClick.isFastDoubleClick()) {
            return true;
        }
        // Only the back key is offered to fragments; other keys go straight to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && dispatchBackToFragments()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected boolean allowFinish() {
        return true;
    }

    /**
     * 让当前Activity栈中Fragment兼听BackKey事件
     */
    protected boolean dispatchBackToFragments() {
        // Returns false when there are no fragments, so the caller falls back to the default back
        // handling.
        List<Fragment> fragments = CtripFragmentExchangeController.getAllFragments(this);
        if (fragments == null || fragments.isEmpty()) {
            return false;
        }
        // Fragments are checked from last to first and the scan stops at the first hidden one;
        // with [A visible, B hidden, C visible] only C is asked.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (!fragment.isVisible()) {
                break;
            }
            // The first BackHandler that returns true consumes the back press.
            if (fragment instanceof BackHandler && ((BackHandler) fragment).onBack()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 关闭掉最上层fragment
     */
    public void popTopFragment() {
        // Pops the top back stack entry, doing nothing when the back stack is empty.
        ActivityFragmentUtil.popBackStack(this);
    }

    public void onReady() {

    }
}
