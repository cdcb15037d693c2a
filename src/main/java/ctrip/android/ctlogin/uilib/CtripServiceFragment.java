package ctrip.android.ctlogin.uilib;

import android.content.Context;

import androidx.fragment.app.Fragment;

import ctrip.android.basebusiness.activity.CtripBaseActivity;

/**
 * The base of the fragments that serve a screen of the app: it knows its tag and the
 * CtripBaseActivity it sits in.
 */
public class CtripServiceFragment extends Fragment {
    /** The activity this fragment is attached to, when that is a CtripBaseActivity. */
    protected CtripBaseActivity mCtripBaseActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CtripBaseActivity) {
            mCtripBaseActivity = (CtripBaseActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCtripBaseActivity = null;
    }

    /** The tag this fragment is added under: its class name. */
    public String getTagName() {
        return getClass().getName();
    }

    /**
     * Cancels the requests that this fragment's page sent under the tag, other than senderKey's.
     * This fragment sends none of its own, so there is nothing to cancel.
     */
    public void cancelOtherSession(String tag, String senderKey) {
    }
}
