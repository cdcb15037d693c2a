package ctrip.android.view.h5.plugin;

/**
 * A business side's handler of a page's doBusinessJob call, as HybridDefaultBusinessConfig.getBusinessJob
 * returns it (the payment module's jobs).
 */
public abstract class H5BusinessJob {
}
