package ctrip.android.pay.view.iview;

import androidx.fragment.app.Fragment;

/**
 * The page that a used card's second route (a card that needs more input) works for.
 */
public interface IUsedCardView {
    Fragment getFragment();
}
