/*
 * Asks the user to confirm before Google Maps navigation, with two buttons wired to
 * MapTipsCallback: the sure button calls onSure and the navigate button calls onNavigate. In
 * MapNavigationUtil, onSure launches Google Maps and onNavigate reopens the map chooser. The
 * dialog uses the map_dialog style and stays open on outside touches.
 */
package ctrip.common.map;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ctrip.common.ResourceIds;

/**
 * Google 地图提示弹窗。
 *
 */
public class MapTipsDialog extends Dialog {

    TextView sureButton;
    TextView navigateButton;

    /**
     * Dismisses before calling back, so the dialog is gone when onNavigate opens the chooser
     * again. A null callback just closes the dialog.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == ResourceIds.IdRes.sure_btn) {
                dismiss();
                if(callback!=null){
                    callback.onSure();
                }
            } else if (id == ResourceIds.IdRes.navigate_btn) {
                dismiss();
                if(callback!=null){
                    callback.onNavigate();
                }
            }
        }
    };

    MapTipsCallback callback;

    public MapTipsDialog(Context context,MapTipsCallback callback) {
        super(context,ResourceIds.StyleRes.map_dialog);
        this.callback = callback;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(ResourceIds.DrawableIds.google_map_dialog_bg);
        setContentView(ResourceIds.LayoutRes.google_map_tips_dialog);
        // The buttons exist only after setContentView inflates the layout, so these lookups must
        // follow it.
        sureButton = (TextView)findViewById(ResourceIds.IdRes.sure_btn);
        navigateButton = (TextView)findViewById(ResourceIds.IdRes.navigate_btn);
        sureButton.setOnClickListener(clickListener);
        navigateButton.setOnClickListener(clickListener);
        setCanceledOnTouchOutside(false);
    }

    public interface MapTipsCallback{
        public void onNavigate();
        public void onSure();
    }
}
