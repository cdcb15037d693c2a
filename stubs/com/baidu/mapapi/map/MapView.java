// Stand-in for Baidu's map SDK view, com.baidu.mapapi.map.MapView. The Baidu map SDK is not served
// by any registry here. Only the class itself is used (UiWatchSetup counts it as page content), so
// this is a plain View.
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;

public class MapView extends View {
    public MapView(Context context) {
        super(context);
    }
}
