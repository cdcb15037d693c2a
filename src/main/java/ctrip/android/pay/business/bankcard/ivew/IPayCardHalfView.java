package ctrip.android.pay.business.bankcard.ivew;

/**
 * The card half screen as its presenters see it.
 */
public interface IPayCardHalfView {

    int getContentHeight();

    /**
     * Builds the form anew from the presenter's card (isUpdate: the form is already shown).
     */
    void updateCardView(boolean isUpdate);

    /**
     * Moves the half screen down out of sight (another page shows over it).
     */
    void originalMoveToBottomAnimator();

    /**
     * Moves the half screen back up.
     */
    void bottomMoveToOriginalAnimator();
}
