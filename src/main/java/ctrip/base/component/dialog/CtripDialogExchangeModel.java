package ctrip.base.component.dialog;

import java.io.Serializable;

/**
 * What a dialog shows: its kind, its tag (the fragment's tag), its title, message and button
 * texts, and whether back (backable) or a tap outside (spaceable) closes it. Made with
 * CtripDialogExchangeModelBuilder.
 */
public class CtripDialogExchangeModel {
    final CtripDialogExchangeModelBuilder builder;

    private CtripDialogExchangeModel(CtripDialogExchangeModelBuilder builder) {
        this.builder = builder;
    }

    public static class CtripDialogExchangeModelBuilder implements Serializable {
        private static final long serialVersionUID = 1L;
        final CtripDialogType dialogType;
        final String tag;
        String dialogTitle = "";
        String dialogContext = "";
        String positiveText = "";
        String negativeText = "";
        String singleText = "";
        boolean backable = true;
        boolean spaceable = true;
        boolean bussinessCancleable = true;
        boolean statusBarTransparent;
        boolean hasIcon;

        public CtripDialogExchangeModelBuilder(CtripDialogType dialogType, String tag) {
            this.dialogType = dialogType;
            this.tag = tag;
        }

        public CtripDialogExchangeModelBuilder setDialogTitle(String dialogTitle) {
            this.dialogTitle = dialogTitle;
            return this;
        }

        public CtripDialogExchangeModelBuilder setDialogContext(String dialogContext) {
            this.dialogContext = dialogContext;
            return this;
        }

        public CtripDialogExchangeModelBuilder setPostiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public CtripDialogExchangeModelBuilder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        /** The text of a SINGLE dialog's button. */
        public CtripDialogExchangeModelBuilder setSingleText(String singleText) {
            this.singleText = singleText;
            return this;
        }

        public CtripDialogExchangeModelBuilder setBackable(boolean backable) {
            this.backable = backable;
            return this;
        }

        public CtripDialogExchangeModelBuilder setSpaceable(boolean spaceable) {
            this.spaceable = spaceable;
            return this;
        }

        /** Whether the business work the dialog waits on may be cancelled by closing it. */
        public CtripDialogExchangeModelBuilder setBussinessCancleable(boolean bussinessCancleable) {
            this.bussinessCancleable = bussinessCancleable;
            return this;
        }

        /** Whether the dialog's window lets the status bar show through. */
        public CtripDialogExchangeModelBuilder setStatusBarTransparent(boolean statusBarTransparent) {
            this.statusBarTransparent = statusBarTransparent;
            return this;
        }

        /** Whether the dialog shows the alert icon by its title. */
        public CtripDialogExchangeModelBuilder setHasIcon(boolean hasIcon) {
            this.hasIcon = hasIcon;
            return this;
        }

        public CtripDialogExchangeModel creat() {
            return new CtripDialogExchangeModel(this);
        }
    }
}
