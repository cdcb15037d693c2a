package ctrip.android.ctlogin.uilib.dialog;

import android.view.View;

import java.io.Serializable;

/**
 * What a dialog shows and how it may be closed, made by its builder. The dialog fragments read the
 * builder from their arguments under {@link #ARGUMENT_KEY}.
 */
public class CtripDialogExchangeModel {
    /** The arguments key of the builder. */
    public static final String ARGUMENT_KEY = "CtripHDBaseDialogFragment";

    final CtripDialogExchangeModelBuilder builder;

    private CtripDialogExchangeModel(CtripDialogExchangeModelBuilder builder) {
        this.builder = builder;
    }

    public static class CtripDialogExchangeModelBuilder implements Serializable {
        private static final long serialVersionUID = 1L;

        final CtripDialogType type;
        /** Names the dialog to its handler, and is its fragment tag. */
        final String tag;
        /** Whether the back key closes it. */
        boolean backable = true;
        /** Whether a tap outside closes it. */
        boolean spaceable = true;
        /** Whether a progress dialog offers a button that cancels the business it waits on. */
        boolean bussinessCancleable;
        String dialogTitle;
        String dialogContext;
        String postiveText;
        String negativeText;
        /** Told when the user closes the dialog by back or a tap outside. */
        transient View.OnClickListener compatibilityCancelListener;

        public CtripDialogExchangeModelBuilder(CtripDialogType type, String tag) {
            this.type = type;
            this.tag = tag;
        }

        public CtripDialogExchangeModelBuilder setBackable(boolean backable) {
            this.backable = backable;
            return this;
        }

        public CtripDialogExchangeModelBuilder setSpaceable(boolean spaceable) {
            this.spaceable = spaceable;
            return this;
        }

        public CtripDialogExchangeModelBuilder setBussinessCancleable(boolean bussinessCancleable) {
            this.bussinessCancleable = bussinessCancleable;
            return this;
        }

        public CtripDialogExchangeModelBuilder setDialogTitle(String dialogTitle) {
            this.dialogTitle = dialogTitle;
            return this;
        }

        public CtripDialogExchangeModelBuilder setDialogContext(String dialogContext) {
            this.dialogContext = dialogContext;
            return this;
        }

        public CtripDialogExchangeModelBuilder setPostiveText(String postiveText) {
            this.postiveText = postiveText;
            return this;
        }

        public CtripDialogExchangeModelBuilder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public CtripDialogExchangeModelBuilder setCompatibilityCancelListener(View.OnClickListener listener) {
            this.compatibilityCancelListener = listener;
            return this;
        }

        public CtripDialogExchangeModel creat() {
            return new CtripDialogExchangeModel(this);
        }
    }
}
