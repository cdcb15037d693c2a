/*
 * Base for the rows of the card form. A subclass creates its PayEditableInfoBar in initView,
 * stores it in mPayEditableInfoBar and passes it to setPayEditableInfoBar, which applies
 * getDefaultPayEditableInfoModel to it. The getters then read that bar and return "" or null while
 * there is none. The holder also keeps a link to the card page and to an update callback, and logs
 * trace codes with the LogTraceViewModel it was given.
 */
package ctrip.android.pay.business.bankcard.viewholder;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import ctrip.android.pay.business.bankcard.callback.IUpdateCardViewCallback;
import ctrip.android.pay.business.bankcard.ivew.IPayCreditCardView;
import ctrip.android.pay.business.bankcard.viewmodel.PayEditableInfoModel;
import ctrip.android.pay.business.component.PayEditableInfoBar;
import ctrip.android.pay.foundation.ubt.LogTraceViewModel;
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil;
import ctrip.business.ViewModel;

/**
 * One row of the card form. A row builds its view in initView (by default an editable bar set up from
 * getDefaultPayEditableInfoModel), takes its data through setDatas, and gives what the user typed.
 */
public abstract class CardBaseViewHolder {

    private final Context context;

    private final LogTraceViewModel logTraceViewModel;

    /**
     * Null until a subclass's initView sets it. getView, getContent, getEditText and the setters
     * all go through it.
     */
    protected PayEditableInfoBar mPayEditableInfoBar;

    /** The height of the half screen the form is in, for the half screens a row opens. */
    protected Integer mCurrrentHeight;

    private IPayCreditCardView mIPayCreditCardView;

    private IUpdateCardViewCallback mIUpdateCardViewCallback;

    public CardBaseViewHolder(Context context, LogTraceViewModel logTraceViewModel) {
        this.context = context;
        this.logTraceViewModel = logTraceViewModel;
    }

    public abstract View initView();

    public abstract void setDatas(Object... args);

    /**
     * Called again on each use, by setPayEditableInfoBar and getEditMaxLength. The shown rows
     * build a new model every call, so state such as the CVV row's card type counts at call time.
     */
    public abstract PayEditableInfoModel getDefaultPayEditableInfoModel();

    public Context getContext() {
        return context;
    }

    public LogTraceViewModel getLogTraceViewModel() {
        return logTraceViewModel;
    }

    public View getView() {
        return mPayEditableInfoBar;
    }

    /**
     * What the user typed; "" when nothing.
     */
    public String getContent() {
        return mPayEditableInfoBar == null ? "" : mPayEditableInfoBar.getEditorText();
    }

    public EditText getEditText() {
        return mPayEditableInfoBar == null ? null : mPayEditableInfoBar.getmEditText();
    }

    /**
     * A row that has no bar counts as not editable, the same as a disabled one.
     */
    public boolean isNotEditable() {
        EditText editText = getEditText();
        return editText == null || !editText.isEnabled();
    }

    public void setPayEditableInfoText(String content) {
        if (mPayEditableInfoBar != null && content != null) {
            mPayEditableInfoBar.setEditorText(content);
        }
    }

    public int getEditMaxLength() {
        PayEditableInfoModel model = getDefaultPayEditableInfoModel();
        // Builds a model only to read its length. 0 means no limit, since setPayEditableInfoBar
        // applies only positive lengths.
        return model == null ? 0 : model.getEditMaxLength();
    }

    public void clearContent() {
        if (mPayEditableInfoBar != null) {
            // Clears with "" rather than null, because setPayEditableInfoText drops null.
            mPayEditableInfoBar.setEditorText("");
        }
    }

    /**
     * Sets the bar up from the row's default model: title, hint, input type, length and styles.
     */
    public void setPayEditableInfoBar(PayEditableInfoBar payEditableInfoBar) {
        PayEditableInfoModel model = getDefaultPayEditableInfoModel();
        // A null bar, or a row whose model is null, leaves the bar untouched.
        if (payEditableInfoBar == null || model == null) {
            return;
        }
        payEditableInfoBar.setTitle(model.getTitleStringResId());
        payEditableInfoBar.setTitleStyle(model.getTitleStyle());
        payEditableInfoBar.setLabelWidth(model.getLabelWidth());
        payEditableInfoBar.setEditTextStyle(model.getEditTextStyle());
        // From here on, 0 means "not set" and the bar keeps its own default. For example, the ID
        // type row gives no input type, so that line is skipped for it.
        if (model.getEditHintStringResId() != 0) {
            payEditableInfoBar.setEditorHintStyle(context.getString(model.getEditHintStringResId()), model.getEditorHintStyle());
        }
        if (model.getInputType() != 0) {
            payEditableInfoBar.setInputType(model.getInputType());
        }
        if (model.getEditMaxLength() > 0) {
            payEditableInfoBar.setMaxLength(model.getEditMaxLength());
        }
        if (model.getBackgroundResId() != 0) {
            payEditableInfoBar.setBackgroundResource(model.getBackgroundResId());
        }
    }

    public void hideSoftInput() {
        EditText editText = getEditText();
        // Needs both a context and an editor. With neither missing, the keyboard is hidden from
        // the editor's window with no flags.
        if (context != null && editText != null) {
            InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }

    public void logCode(String code) {
        PayLogTraceUtil.logCode(logTraceViewModel, code);
    }

    public Integer getCurrentHeight() {
        return mCurrrentHeight;
    }

    public void setCurrentHeight(Integer currentHeight) {
        mCurrrentHeight = currentHeight;
    }

    public IPayCreditCardView getMIPayCreditCardView() {
        return mIPayCreditCardView;
    }

    public void setMIPayCreditCardView(IPayCreditCardView payCreditCardView) {
        mIPayCreditCardView = payCreditCardView;
    }

    public void setMIUpdateCardViewCallback(IUpdateCardViewCallback callback) {
        mIUpdateCardViewCallback = callback;
    }

    /**
     * Hands the card's new data to the page, then lets it redraw.
     */
    public void updateCardView(ViewModel viewModel) {
        // Without a callback nothing happens. The data goes first so that the redraw sees the new
        // card data.
        if (mIUpdateCardViewCallback != null) {
            mIUpdateCardViewCallback.updateSelectPayData(viewModel);
            mIUpdateCardViewCallback.updateView();
        }
    }
}
