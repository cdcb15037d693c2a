/*
 * Shows the modules listed in the module_config.json asset as a column of buttons, and starts the
 * tapped module by reflection. onCreate parses the asset into modules. A RecyclerView adapter then
 * binds one plain Button per ModuleItem, uses title as its label, and uses className to find a
 * ModuleEntry implementation whose launch(Activity) receives this activity. For example, an entry
 * with title "Login" and className "ctrip.base.LoginModuleEntry" gives a Login button, and tapping
 * it opens LoginDemoActity.
 */
package ctrip.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.map.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/*
 * 业务工程的入口activity
 */
public class MainActivity extends CtripBaseActivity {
    // 模块列表 recyclerView
    private RecyclerView recyclerView;

    // Holder
    public static class ButtonHolder extends RecyclerView.ViewHolder {
        public Button button;
        public ButtonHolder(View itemView) {
            super(itemView);
            this.button = (Button) itemView;
        }
    }

    // 导入资源 json 的条目
    public static class ModuleItem {

        public String title;
        public String className;

        /**
         * The no-argument constructor and the public fields let JSON.parseArray build one entry
         * from each object's title and className keys.
         */
        public ModuleItem() {

        }

        public ModuleItem(String title, String className) {
            this.title = title;
            this.className = className;
        }
    }

    // 添加module接口
    public interface ModuleEntry {
        /**
         * Each implementation here either starts an activity or hands the activity to
         * Bus.callData. MainActivity calls this once per button tap, on a fresh instance.
         */
        void launch(Activity activity);
    }

    // 导入 json 资源文件
    private List<ModuleItem> modules  = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 配置 UI 资源文件
        setContentView(R.layout.activity_main);

        // 读取 json 文件
        InputStream is = null;
        try {
            is = this.getAssets().open("module_config.json");
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while((line = reader.readLine()) != null) {
                sb.append(line);
            }
            // readLine drops line breaks, so the lines are joined with no separator, which JSON
            // allows. If opening or reading fails, modules keeps its initial empty list and no
            // buttons appear.
            modules = JSON.parseArray(sb.toString(), ModuleItem.class);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether reading succeeded or not. A failure to close is only
            // printed.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // 适配 recyclerView
        recyclerView = this.findViewById(ctrip.android.pay.R.id.list);
        // The default LinearLayoutManager is vertical, so the buttons stack one per row.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RecyclerView.Adapter<ButtonHolder>() {

            @Override
            public void onBindViewHolder(ButtonHolder holder, final int position) {
                // The position is captured when the row is bound, and the click handler reads the
                // entry at that index.
                holder.button.setText(modules.get(position).title);
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The class is resolved by name, so it needs a public no-argument
                            // constructor and a public launch(Activity) method. Any failure is
                            // only logged, and the click does nothing.
                            Class<?> clazz = Class.forName(modules.get(position).className);
                            Method method = clazz.getMethod("launch", Activity.class);
                            Object o = clazz.newInstance();
                            method.invoke(o, MainActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public ButtonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Each row is a bare Button made in code, and ButtonHolder casts its itemView back
                // to that Button.
                return new ButtonHolder(new Button(MainActivity.this));
            }

            @Override
            public int getItemCount() {
                // The count follows the parsed list, so zero entries means an empty screen.
                return modules.size();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key calls onBackPressed and consumes the event; other keys go to the
        // superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            onBackPressed();
            return true;
        };
        return super.onKeyDown(keyCode, event);
    }

    /**
     * All back handling goes to the superclass. onKeyDown sends KEYCODE_BACK here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        return;

    }

}
