// Stand-in for the CRN (React Native) page fragment, ctrip.android.reactnative.CRNBaseFragment. The
// React Native page can't run on the JVM, so this one shows, in a TextView, the bundle URL it holds.
package ctrip.android.reactnative;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class CRNBaseFragment extends Fragment {
    private static final String ARG_URL = "CRNURL";

    static CRNBaseFragment newInstance(CRNURL url) {
        CRNBaseFragment fragment = new CRNBaseFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    /** The CRN page that the activity shows, or null when it shows none. */
    public static CRNBaseFragment getCRNBaseFragment(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            return null;
        }
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CRNBaseFragment) {
                return (CRNBaseFragment) fragment;
            }
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Object url = getArguments() == null ? null : getArguments().getSerializable(ARG_URL);
        TextView urlView = new TextView(getActivity());
        urlView.setId(com.ctrip.izuche.fuli.R.id.crn_bundle_url);
        urlView.setText(url instanceof CRNURL ? ((CRNURL) url).getUrl() : "");
        return urlView;
    }
}
