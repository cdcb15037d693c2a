package ctrip.android.pay.view.commonview;

/**
 * The list of banks to choose from; the pay flows take it away by its class name when they leave
 * the card pages.
 */
public class ListChoiceForBank extends ListChoiceFragment {
}
