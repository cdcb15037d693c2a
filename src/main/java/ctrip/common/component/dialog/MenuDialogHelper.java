/*
 * Builds and shows a menu dialog anchored to the bottom of the screen. MenuAdapter merges an
 * optional title, the menu items, an optional special item and an optional cancel label into one
 * list, with a parallel type array that picks each row's layout. showMenuDialogWithListener puts
 * the adapter in a ListView and places the Dialog at the bottom. When a row is tapped it maps that
 * row to an index for the listener, then dismisses the dialog. The title row is disabled, and
 * indexes passed back shift by one when a title is shown.
 */
package ctrip.common.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ctrip.common.ResourceIds;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 底部菜单对话框生成辅助类
 */
public final class MenuDialogHelper {
    public static interface ItemSelectListener {
        public void onItemSelected(int index);
    }

    /**
     * Row order is title (if any), then the items, then special (if any), then cancel (if any).
     */
    static class MenuAdapter extends BaseAdapter {
        static class MenuItemHolder {
            int type;
            public TextView label;
        }

        public static final int TYPE_BUTTON = 0;
        public static final int TYPE_TITLE = 1;
        public static final int TYPE_SPECIAL = 2;
        public static final int TYPE_CANCEL = 3;

        /**
         * Same length as the final items list; entries default to TYPE_BUTTON (0), so only the
         * title, special and cancel slots are written.
         */
        private int[] itemTypes;
        private List<String> items;
        private boolean firstItemDisabled = false;
        private boolean reserved = false;
        private LayoutInflater inflater;

        public MenuAdapter(Context context, String title, String[] items, String special, String cancelTitle) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.items = new ArrayList<>();
            if (items != null && items.length > 0)
                this.items.addAll(Arrays.asList(items));

            // The extra rows are counted first so the type array can be sized before they are
            // inserted. Example: title "T", items {"A","B"}, no special and cancel "C" give size
            // 2, array length 4 and types {TITLE, BUTTON, BUTTON, CANCEL}.
            int size = 0;
            if (title != null && !title.equals("")) {
                size += 1;
            }
            if (special != null && !special.equals("")) {
                size += 1;
            }
            if (cancelTitle != null && !cancelTitle.equals("")) {
                size += 1;
            }
            itemTypes = new int[this.items.size() + size];

            if (title != null && !title.equals("")) {
                firstItemDisabled = true;
                itemTypes[0] = TYPE_TITLE;
                this.items.add(0, title);
            }

            if (special != null && !special.equals("")) {
                // items.size() before the add is the index the new row will get, so its type lands
                // in the matching slot.
                itemTypes[this.items.size()] = TYPE_SPECIAL;
                this.items.add(special);
            }

            if (cancelTitle != null && !cancelTitle.equals("")) {
                itemTypes[this.items.size()] = TYPE_CANCEL;
                this.items.add(cancelTitle);
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public boolean isEnabled(int position) {
            // The title row is reported as disabled, so ListView ignores taps on it.
            if (firstItemDisabled && position == 0) {
                return false;
            }
            return super.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewGroup layout = null;
            MenuItemHolder holder;

            String item = (String) getItem(position);
            int type = itemTypes[position];

            // A recycled view is reused only when its holder type matches, because each type has
            // its own layout; every view made here carries a MenuItemHolder tag.
            if (convertView != null && ((MenuItemHolder) convertView.getTag()).type == type) {
                layout = (ViewGroup) convertView;
                holder = (MenuItemHolder) convertView.getTag();
            } else {
                if (type == TYPE_CANCEL) {
                    layout = (ViewGroup) inflater.inflate(ResourceIds.LayoutRes.common_alert_dialog_menu_item_cancel, null);
                } else if (type == TYPE_BUTTON) {
                    layout = (ViewGroup) inflater.inflate(ResourceIds.LayoutRes.common_alert_dialog_menu_item_button, null);
                } else if (type == TYPE_TITLE) {
                    layout = (ViewGroup) inflater.inflate(ResourceIds.LayoutRes.common_alert_dialog_menu_item_title, null);
                } else if (type == TYPE_SPECIAL) {
                    layout = (ViewGroup) inflater.inflate(ResourceIds.LayoutRes.common_alert_dialog_menu_item_special, null);
                }
                holder = new MenuItemHolder();
                // Each row layout is expected to have a TextView as its first child.
                holder.label = (TextView) layout.getChildAt(0);
                holder.type = type;
                layout.setTag(holder);
            }

            holder.label.setText(item);
            return layout;
        }
    }

    /**
     * 显示菜单对话框
     *
     * @param context  上下文
     * @param title    标题
     * @param menus    可供选择的菜单项
     * @param menu     特殊菜单项
     * @param callback 选择后的回调
     * @return 显示的对话框
     */
    public static Dialog showMenuDialog(final Context context, final String title, final String[] menus,
                                        final String menu, final ItemSelectListener callback) {
        // Adds the cancel row and sets no cancel listener.
        return showMenuDialogWithListener(context, title, menus, menu, callback, null, true);
    }

    public static Dialog showMenuDialogWithListener(final Context context, final String title, final String[] menus,
                                                    final String special, final ItemSelectListener callback, final DialogInterface.OnCancelListener listener,
                                                    final boolean showCancel) {
        final Dialog dialog = new Dialog(context, ResourceIds.StyleRes.CtripDialog_Alert);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(ResourceIds.LayoutRes.common_alert_dialog_menu_layout, null);

        // The very large minimum width makes the menu as wide as the window allows.
        view.setMinimumWidth(2000);
        final ListView listView = (ListView) view.findViewById(ResourceIds.IdRes.content_list);
        MenuAdapter adapter;
        // The cancel label comes from the string resource; with showCancel false the cancel row is
        // left out.
        if (showCancel) {
            String cancelTitle = context.getString(ResourceIds.StringRes.cancel);
            adapter = new MenuAdapter(context, title, menus, special, cancelTitle);
        } else {
            adapter = new MenuAdapter(context, title, menus, special, null);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 有标题时第一项是标题，回调的序号需减一
                if (!StringUtil.emptyOrNull(title) && position - 1 >= 0) {
                    callback.onItemSelected(position - 1);
                    listView.requestFocus();
                } else {
                    callback.onItemSelected(position);
                    listView.requestFocus();
                }
                // Every selection, including the cancel row, closes the dialog; dismiss does not
                // call the cancel listener.
                dialog.dismiss();
            }
        });

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        // BOTTOM gravity anchors the window to the bottom edge, and the x and y offsets are
        // applied with it.
        lp.gravity = Gravity.BOTTOM;

        dialog.onWindowAttributesChanged(lp);
        // A touch outside or back cancels the dialog, which reaches listener when one is given.
        dialog.setCanceledOnTouchOutside(true);
        if (listener != null) {
            dialog.setOnCancelListener(listener);
        }
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

    private static void handleMenuAction(int action) {
        switch (action) {
            default:
                break;
        }
    }

    public static interface ActionCallback {
        public void onAction();
    }

    public static interface DismissCallback {
        public void onDismiss();
    }
}
