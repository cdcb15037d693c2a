package ctrip.base.component;

/**
 * The base of the pages that serve a step of a business flow (such as the payment's pages): a
 * CtripBaseFragment that hosts presenters, dialogs and half screens.
 */
public class CtripServiceFragment extends CtripBaseFragment {
}
