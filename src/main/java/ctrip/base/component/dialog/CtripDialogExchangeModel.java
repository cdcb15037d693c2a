package ctrip.base.component.dialog;

import java.io.Serializable;

/**
 * What a dialog shows: its kind, its tag (the fragment's tag), its message and button texts. Made
 * with CtripDialogExchangeModelBuilder.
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
        String dialogContext = "";
        String positiveText = "";
        String negativeText = "";

        public CtripDialogExchangeModelBuilder(CtripDialogType dialogType, String tag) {
            this.dialogType = dialogType;
            this.tag = tag;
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

        public CtripDialogExchangeModel creat() {
            return new CtripDialogExchangeModel(this);
        }
    }
}
