package ctrip.business.messagecenter.messageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ctrip.izuche.fuli.R;

/**
 * The message center's button in a page's title bar.
 */
public class CtripMessageBox extends TextView {

    public CtripMessageBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.h5_message_box);
    }
}
