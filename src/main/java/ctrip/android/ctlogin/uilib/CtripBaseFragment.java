package ctrip.android.ctlogin.uilib;

import androidx.fragment.app.Fragment;

/**
 * The base of the login module's pages: a fragment that names its page for the logs (PageCode).
 */
public class CtripBaseFragment extends Fragment {
    protected String PageCode = "";
}
