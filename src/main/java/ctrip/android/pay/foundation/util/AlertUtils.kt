/*
 * Every public alert call passes its arguments on to one of two builders: showErrorInfo makes a
 * SINGLE dialog and showExcute an EXCUTE dialog. Each builder fills a CtripDialogExchangeModel
 * builder and a CtripDialogCallBackContainer, then hands both to show. Show picks the host
 * activity and fragment manager, sets the flags every alert shares, logs when asked and passes
 * everything to CtripDialogManager. A null title, content, button text or tag becomes "". The
 * fragment and activity overloads differ only in which of the two is passed and which is null.
 */
package ctrip.android.pay.foundation.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import ctrip.base.component.dialog.CtripDialogCallBackContainer
import ctrip.base.component.dialog.CtripDialogExchangeModel
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.base.component.dialog.CtripDialogManager
import ctrip.base.component.dialog.CtripDialogType
import ctrip.common.log.ActionLogger

/**
 * The payment's alerts: an error with one button (showErrorInfo) and a choice between two buttons
 * (showExcute), shown over the fragment or activity that asks, under a tag. Back and a tap outside
 * do not close them: the user answers with a button. A button without a handler of its own goes
 * to the asking fragment (or activity) when it hears dialogs (CtripHandleDialogFragmentEvent).
 * haveIcon shows the alert icon, haveTrace logs the alert, isLeftBTN puts the confirm button on
 * the left.
 */
object AlertUtils {

    @JvmStatic
    fun showErrorInfo(fragment: Fragment?, content: String?, btnText: String?, tag: String?) {
        // A null handler leaves the button to the fragment, as the five-argument form below sets
        // out.
        showErrorInfo(fragment, content, btnText, tag, null)
    }

    @JvmStatic
    fun showErrorInfo(activity: FragmentActivity?, content: String?, btnText: String?, tag: String?) {
        showErrorInfo(activity, content, btnText, tag, null)
    }

    @JvmStatic
    fun showErrorInfo(fragment: Fragment?, content: String?, btnText: String?, tag: String?, callBack: CtripDialogHandleEvent?) {
        // Without a title, icon or trace; the activity is taken from the fragment later, in show.
        showErrorInfo(fragment, null, "", content, btnText, false, false, tag, callBack)
    }

    @JvmStatic
    fun showErrorInfo(activity: FragmentActivity?, content: String?, btnText: String?, tag: String?, callBack: CtripDialogHandleEvent?) {
        // With a null fragment, the activity is both the host and the only party left to hear the
        // button.
        showErrorInfo(null, activity, "", content, btnText, false, false, tag, callBack)
    }

    @JvmStatic
    fun showErrorInfoWithTitle(activity: FragmentActivity?, title: String?, content: String?, btnText: String?, tag: String?,
                               callBack: CtripDialogHandleEvent?) {
        showErrorInfo(null, activity, title, content, btnText, false, false, tag, callBack)
    }

    @JvmStatic
    fun showErrorInfo(fragment: Fragment?, activity: FragmentActivity?, title: String?, content: String?, btnText: String?,
                      haveIcon: Boolean, haveTrace: Boolean, tag: String?, callBack: CtripDialogHandleEvent?) {
        // The tag names the dialog, and a null tag becomes "", so several untagged alerts all
        // share that empty tag.
        val builder = CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, tag ?: "")
                .setDialogTitle(title ?: "")
                .setDialogContext(content ?: "")
                .setSingleText(btnText ?: "")
        // Only the single-button slot is filled; with a null callBack the container carries no
        // handler at all.
        val container = CtripDialogCallBackContainer().apply { singleClickCallBack = callBack }
        show(fragment, activity, builder, container, haveIcon, haveTrace, tag, content)
    }

    /** One button that carries the action on, with no title and no tag of its own. */
    @JvmStatic
    fun showSingleButtonExcute(activity: FragmentActivity?, content: String?, btnText: String?, callBack: CtripDialogHandleEvent?) {
        showErrorInfo(null, activity, "", content, btnText, false, false, "", callBack)
    }

    @JvmStatic
    fun showExcute(fragment: Fragment?, content: String?, positiveText: String?, negativeText: String?, tag: String?,
                   confirmClick: CtripDialogHandleEvent?, cancleClick: CtripDialogHandleEvent?) {
        // Passes isLeftBTN false, so the confirm button keeps the positive (right-hand) place.
        showExcute(fragment, "", content, positiveText, negativeText, tag, false, false, false, confirmClick, cancleClick)
    }

    @JvmStatic
    fun showExcute(activity: FragmentActivity?, content: String?, positiveText: String?, negativeText: String?, tag: String?,
                   confirmClick: CtripDialogHandleEvent?, cancleClick: CtripDialogHandleEvent?) {
        showExcute(null, activity, "", content, positiveText, negativeText, tag, false, false, false, confirmClick, cancleClick)
    }

    /** The choice whose buttons go to the fragment itself (CtripHandleDialogFragmentEvent). */
    @JvmStatic
    fun showExcute(fragment: Fragment?, title: String?, content: String?, positiveText: String?, negativeText: String?, tag: String?,
                   haveIcon: Boolean, haveTrace: Boolean) {
        // Both handlers are null, so each button is left to the fragment's own dialog handling.
        showExcute(fragment, title, content, positiveText, negativeText, tag, haveIcon, haveTrace, false, null, null)
    }

    /** The choice with a title when hasTitle is set, under the title as its tag. */
    @JvmStatic
    fun showExcute(activity: FragmentActivity?, content: String?, positiveText: String?, negativeText: String?,
                   confirmClick: CtripDialogHandleEvent?, cancleClick: CtripDialogHandleEvent?, hasTitle: Boolean, title: String?) {
        // The title is the tag even when hasTitle is false: with hasTitle false and title
        // "pay_confirm", no title shows but the tag is still "pay_confirm".
        showExcute(null, activity, if (hasTitle) title else "", content, positiveText, negativeText, title, false, false, false,
                confirmClick, cancleClick)
    }

    @JvmStatic
    fun showExcute(fragment: Fragment?, title: String?, content: String?, positiveText: String?, negativeText: String?, tag: String?,
                   haveIcon: Boolean, haveTrace: Boolean, confirmClick: CtripDialogHandleEvent?, cancleClick: CtripDialogHandleEvent?) {
        // Same as the fuller form below, with isLeftBTN false.
        showExcute(fragment, title, content, positiveText, negativeText, tag, haveIcon, haveTrace, false, confirmClick, cancleClick)
    }

    @JvmStatic
    fun showExcute(activity: FragmentActivity?, title: String?, content: String?, positiveText: String?, negativeText: String?, tag: String?,
                   haveIcon: Boolean, haveTrace: Boolean, confirmClick: CtripDialogHandleEvent?, cancleClick: CtripDialogHandleEvent?) {
        // Activity form of the call above; the fragment is null, so show uses this activity as the
        // host.
        showExcute(null, activity, title, content, positiveText, negativeText, tag, haveIcon, haveTrace, false, confirmClick, cancleClick)
    }

    @JvmStatic
    fun showExcute(fragment: Fragment?, title: String?, content: String?, positiveText: String?, negativeText: String?, tag: String?,
                   haveIcon: Boolean, haveTrace: Boolean, isLeftBTN: Boolean,
                   confirmClick: CtripDialogHandleEvent?, cancleClick: CtripDialogHandleEvent?) {
        // Passes a null activity, so show takes the host from the fragment.
        showExcute(fragment, null, title, content, positiveText, negativeText, tag, haveIcon, haveTrace, isLeftBTN, confirmClick, cancleClick)
    }

    private fun showExcute(fragment: Fragment?, activity: FragmentActivity?, title: String?, content: String?,
                           positiveText: String?, negativeText: String?, tag: String?, haveIcon: Boolean, haveTrace: Boolean,
                           isLeftBTN: Boolean, confirmClick: CtripDialogHandleEvent?, cancleClick: CtripDialogHandleEvent?) {
        // The dialog's positive button stands on the right; a confirm on the left takes the other place.
        val builder = CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, tag ?: "")
                .setDialogTitle(title ?: "")
                .setDialogContext(content ?: "")
                .setPostiveText((if (isLeftBTN) negativeText else positiveText) ?: "")
                .setNegativeText((if (isLeftBTN) positiveText else negativeText) ?: "")
        val container = CtripDialogCallBackContainer().apply {
            // Handlers swap exactly as the texts above do. With positiveText "Pay", negativeText
            // "Cancel" and isLeftBTN set, the right button reads "Cancel" and runs cancleClick,
            // and the left reads "Pay" and runs confirmClick. If only one of the two were swapped,
            // a tap would run the other button's action.
            positiveClickCallBack = if (isLeftBTN) cancleClick else confirmClick
            negativeClickCallBack = if (isLeftBTN) confirmClick else cancleClick
        }
        show(fragment, activity, builder, container, haveIcon, haveTrace, tag, content)
    }

    private fun show(fragment: Fragment?, activity: FragmentActivity?, builder: CtripDialogExchangeModel.CtripDialogExchangeModelBuilder,
                     container: CtripDialogCallBackContainer, haveIcon: Boolean, haveTrace: Boolean, tag: String?, content: String?) {
        // An activity that is passed in wins over the fragment's own. With neither, or with a
        // fragment that is not attached, the alert is silently dropped.
        val host = activity ?: fragment?.activity ?: return
        // Nothing is shown over an activity that is already finishing.
        if (host.isFinishing) return
        // An added fragment's parent manager is used. A fragment that is not added has no parent
        // manager to read, so the host activity's support manager is used instead.
        val fragmentManager = (if (fragment != null && fragment.isAdded) fragment.parentFragmentManager else null)
                ?: host.supportFragmentManager
        // The no-back and no-outside flags are set here, after each builder has filled its own
        // fields, so no overload can leave them out.
        val model = builder.setBackable(false).setSpaceable(false).setHasIcon(haveIcon).creat()
        if (haveTrace) {
            // Logged before the dialog is shown, under "o_pay_alert_show", with the tag and
            // content ("" for null).
            ActionLogger.logTrace("o_pay_alert_show", mapOf("tag" to (tag ?: ""), "content" to (content ?: "")))
        }
        // The asking fragment (null in the activity forms) goes along with the host, the model and
        // the container of handlers.
        CtripDialogManager.showDialogFragment(fragmentManager, model, container, fragment, host)
    }
}
