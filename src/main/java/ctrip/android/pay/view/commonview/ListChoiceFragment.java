package ctrip.android.pay.view.commonview;

import ctrip.base.component.CtripServiceFragment;

/**
 * A pay page listing choices; the item the user picks goes to a ChoiceListener.
 */
public class ListChoiceFragment extends CtripServiceFragment {

    /** Told the item the user picked. */
    public interface ChoiceListener<T> {
        void onChoiceListener(T content);
    }
}
