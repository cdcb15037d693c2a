/*
 * An immutable bundle of send options, built through BussinessSendModelBuilder. The builder starts
 * from a SenderResultModel, callers chain setters on it, and create() copies the values into a new
 * model. The only part that can still change afterwards is the listener list, which callers fill
 * through addServerInterface after creation.
 */
package ctrip.android.common.sotp;

import ctrip.android.basebusiness.sotp.models.SenderResultModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A ready request together with how CtripServerManager is to send it (a progress dialog and its
 * text, whether back cancels it, whether an error is shown) and who hears its end.
 */
public class CtripBussinessExchangeModel {
    private final SenderResultModel senderResultModel;
    private final boolean bShowProcess;
    private final String processText;
    private final boolean bIsCancleable;
    private final boolean bIsShowErrorInfo;
    /**
     * Starts empty; listeners are added after creation, and the getter hands out this same list.
     */
    private final List<CtripServerInterfaceNormal> serverInterfaces = new ArrayList<>();

    /**
     * Copies the builder's values, so changing the builder later does not touch a model already
     * created.
     */
    protected CtripBussinessExchangeModel(BussinessSendModelBuilder builder) {
        senderResultModel = builder.senderResultModel;
        bShowProcess = builder.bShowProcess;
        processText = builder.processText;
        bIsCancleable = builder.bIsCancleable;
        bIsShowErrorInfo = builder.bIsShowErrorInfo;
    }

    public SenderResultModel getSenderResultModel() {
        return senderResultModel;
    }

    public boolean showsProcess() {
        return bShowProcess;
    }

    public String processText() {
        return processText;
    }

    public boolean isCancleable() {
        return bIsCancleable;
    }

    public boolean showsErrorInfo() {
        return bIsShowErrorInfo;
    }

    /**
     * Returns the live list, so changes made through it change this model's listeners.
     */
    public List<CtripServerInterfaceNormal> serverInterfaces() {
        return serverInterfaces;
    }

    public void addServerInterface(CtripServerInterfaceNormal serverInterface) {
        serverInterfaces.add(serverInterface);
    }

    /**
     * Builds the exchange model. jumpFirst and showCover belong to screens that open before their
     * data; the sends here have none, so they are taken and not used.
     */
    public static class BussinessSendModelBuilder {
        private final SenderResultModel senderResultModel;
        /**
         * Defaults when a setter is not called: a progress dialog with empty text, cancellable by
         * back, with errors shown.
         */
        private boolean bShowProcess = true;
        private String processText = "";
        private boolean bIsCancleable = true;
        private boolean bIsShowErrorInfo = true;

        public BussinessSendModelBuilder(SenderResultModel senderResultModel) {
            this.senderResultModel = senderResultModel;
        }

        public BussinessSendModelBuilder setbShowProcess(boolean bShowProcess) {
            this.bShowProcess = bShowProcess;
            return this;
        }

        public BussinessSendModelBuilder setProcessText(String processText) {
            this.processText = processText;
            return this;
        }

        public BussinessSendModelBuilder setJumpFirst(boolean jumpFirst) {
            return this;
        }

        public BussinessSendModelBuilder setbIsCancleable(boolean bIsCancleable) {
            this.bIsCancleable = bIsCancleable;
            return this;
        }

        public BussinessSendModelBuilder setbIsShowErrorInfo(boolean bIsShowErrorInfo) {
            this.bIsShowErrorInfo = bIsShowErrorInfo;
            return this;
        }

        public BussinessSendModelBuilder setbShowCover(boolean bShowCover) {
            return this;
        }

        /**
         * Each call makes a new model; models from one builder share its SenderResultModel.
         */
        public CtripBussinessExchangeModel create() {
            return new CtripBussinessExchangeModel(this);
        }
    }
}
