/*
 * Bottom popup menu with camera, album and cancel buttons that dims the host activity while open.
 * Clicks go to the registered listener as items 0, 1 and 2 and do not close the menu by
 * themselves; the caller closes it with dismissMenu. The window actually shown is an inner
 * PopupWindow created on each show, not this object.
 */
package ctrip.common.pic.imagepick;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import ctrip.common.ResourceIds;

public class PickerMenuPopup extends PopupWindow implements View.OnClickListener {

    /**
     * Receives the clicked view and its item number: 0 camera, 1 album, 2 cancel.
     */
    public interface OnMenuItemSelectedListener{
        void selected(View parent, int item);
    }

    private Activity activity;
    private View contentView;
    private OnMenuItemSelectedListener listener;
    /**
     * Window actually displayed; rebuilt by every show and set to null by dismissMenu.
     */
    private PopupWindow popupWindow;
    private TextView cameraButton;
    private TextView albumButton;
    private TextView cancelButton;

    @SuppressLint("InflateParams")
    public PickerMenuPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        // The layout is inflated once with no parent, and every later show reuses the same content
        // view.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(ResourceIds.LayoutRes.common_image_list_menu, null);

        cameraButton = (TextView) contentView.findViewById(ResourceIds.IdRes.btn_pop_camera);
        albumButton = (TextView) contentView.findViewById(ResourceIds.IdRes.btn_pop_album);
        cancelButton = (TextView) contentView.findViewById(ResourceIds.IdRes.btn_pop_cancel);
        cameraButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void show(){
        // An open menu is closed first; its dismiss listener restores full opacity, then the host
        // is dimmed to half again.
        if(popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }

        setWindowAlpha(0.5f, activity);

        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popupWindow.update();
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // Every dismissal, however caused, sets the activity window back to full opacity.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f, activity);
            }
        });

        // A release above the top of btn_pop_layout dismisses the menu; returning true consumes
        // every touch on the content view.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View view = contentView.findViewById(ResourceIds.IdRes.btn_pop_layout);
                int popLayoutTop = view.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < popLayoutTop) {
                        dismissMenu();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Alpha 0.5 dims the whole activity window behind the menu; 1 restores it.
     */
    public void setWindowAlpha(float alpha, Activity activity){
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Does nothing when no menu is showing; clearing the field makes later calls return at once.
     */
    public void dismissMenu(){
        if (this.popupWindow != null && this.popupWindow.isShowing()){
            this.popupWindow.dismiss();
            this.popupWindow = null;
        }
    }

    /**
     * Clicks are ignored while no listener is set.
     */
    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if(vId == ResourceIds.IdRes.btn_pop_camera){
            if(this.listener != null){
                this.listener.selected(view, 0);
            }
        }else if(vId == ResourceIds.IdRes.btn_pop_album){
            if(this.listener != null){
                this.listener.selected(view, 1);
            }
        }else if(vId == ResourceIds.IdRes.btn_pop_cancel) {
            if (this.listener != null) {
                this.listener.selected(view, 2);
            }
        }
    }

    public void setOnMenuItemSelectedListener(OnMenuItemSelectedListener listener){
        this.listener = listener;
    }
}
