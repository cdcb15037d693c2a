/*
 * Builds the page-render check JavaScript for a WebView and registers the Java bridge that the
 * script reports back to. buildScript picks the script from a ScriptProvider, cached after the
 * first non-empty result, or falls back to the built-in one, and puts the caller's options in
 * place of the $OPTION$ token. attachBridge registers a JsBridge under "__CTUIWatch__", keyed by
 * the activity's hashCode, and the bridge's calls reach that activity's WatchEntry through
 * WatchManager. Both entry points do nothing below Android M. One shared instance comes from
 * getInstance.
 */
package com.ctrip.uiwatch;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面渲染检测JS注入工具类
 */
public class WatchScriptInjector {

    /**
     * Built-in script, used when no provider script is available; buildScript replaces its
     * $OPTION$ token, and the script calls back through the "__CTUIWatch__" names that
     * attachBridge registers.
     */
    private static String uiWatchScript = "!function(e){var t={};function n(o){if(t[o])return t[o].exports;var d=t[o]={i:o,l:!1,exports:{}};return e[o].call(d.exports,d,d.exports,n),d.l=!0,d.exports}n.m=e,n.c=t,n.d=function(e,t,o){n.o(e,t)||Object.defineProperty(e,t,{enumerable:!0,get:o})},n.r=function(e){\"undefined\"!=typeof Symbol&&Symbol.toStringTag&&Object.defineProperty(e,Symbol.toStringTag,{value:\"Module\"}),Object.defineProperty(e,\"__esModule\",{value:!0})},n.t=function(e,t){if(1&t&&(e=n(e)),8&t)return e;if(4&t&&\"object\"==typeof e&&e&&e.__esModule)return e;var o=Object.create(null);if(n.r(o),Object.defineProperty(o,\"default\",{enumerable:!0,value:e}),2&t&&\"string\"!=typeof e)for(var d in e)n.d(o,d,function(t){return e[t]}.bind(null,d));return o},n.n=function(e){var t=e&&e.__esModule?function(){return e.default}:function(){return e};return n.d(t,\"a\",t),t},n.o=function(e,t){return Object.prototype.hasOwnProperty.call(e,t)},n.p=\"\",n(n.s=0)}([function(e,t){try{!function(e){var t=!1,n=null;if(window.__isFirstHybridRenderCheckLoaded&&window.__isHybridRenderCheckLoading&&(console.log(\"停止上次循环\"),window.CtripPage&&\"function\"==typeof window.CtripPage.stopPageRenderCheck&&window.CtripPage.stopPageRenderCheck(),window.clearInterval(window.__hybridLastTimer)),window.__isFirstHybridRenderCheckLoaded||!window.__isHybridRenderCheckLoading){window.__isNotFirstStartRenderCheck||(window.__isNotFirstStartRenderCheck=!0,t=!0),window.__isHybridRenderCheckLoading||(window.__isHybridRenderCheckLoading=!0);var o=function(){var e=0;return document.body&&document.documentElement?e=document.body.clientHeight&&document.documentElement.clientHeight?document.body.clientHeight<document.documentElement.clientHeight?document.body.clientHeight:document.documentElement.clientHeight:document.body.clientHeight>document.documentElement.clientHeight?document.body.clientHeight:document.documentElement.clientHeight:e}(),d=function(){var e=0;return document.body&&document.documentElement?e=document.body.clientWidth&&document.documentElement.clientWidth?document.body.clientWidth<document.documentElement.clientWidth?document.body.clientWidth:document.documentElement.clientWidth:document.body.clientWidth>document.documentElement.clientWidth?document.body.clientWidth:document.documentElement.clientWidth:e}(),i=o,r=d,c={data:[],time:0,rendered:!1};e||(e={});var u=function(e){try{window.__CTUIWatch__&&\"function\"==typeof window.__CTUIWatch__.reportWatchEnd?window.__CTUIWatch__.reportWatchEnd(c.data.join(\"-,-\")):window.webkit&&window.webkit.messageHandlers&&window.webkit.messageHandlers.kRenderHandler&&window.webkit.messageHandlers.kRenderHandler.postMessage({content:c.data,time:c.time,pageId:e,pathname:window.location.origin+window.location.pathname,query:window.location.search,url:window.location.href})}catch(e){}};e.textRenderedCount=0!==e.textRenderedCount?e.textRenderedCount||2:0,e.exclude=e.exclude||[],e.ignoreRect=e.ignoreRect||{},e.ignoreRect={top:e.ignoreRect.top||.2,left:e.ignoreRect.left||0,bottom:e.ignoreRect.bottom||.2,right:e.ignoreRect.right||0};var a=0,l=function(t){if(!c.rendered)for(var n,o=t.getBoundingClientRect(),d=t.childNodes.length-1,u=e.ignoreRect,a=o.top>u.top*i&&o.bottom<(1-u.bottom)*i&&o.left>u.left*r&&o.right<(1-u.right)*r,m=0;m<=d;m++){var w=((n=t.childNodes[m]).nodeValue||\"\").trim();if(w&&\"#text\"===n.nodeName&&a&&(e.exclude.includes(w)||(e._textRenderedCount++,e.data.push(w)),e._textRenderedCount>=e.textRenderedCount))return c={data:e.data,time:0,rendered:!0};n.childNodes.length>0&&(n.innerText||\"\").trim()&&l(n)}},m=function(){var o=(new Date).getTime();a++,function(){textCount=0,renderedCount=0;var t=e.selector?document.querySelectorAll(e.selector):document.all,n=!e.selector,o=document.querySelectorAll(\".hybrid_page_render_check_sign\");o&&o.length>0&&n&&(t=o,n=!1),e._textRenderedCount=0,e.data=[],c={data:[],rendered:!1,time:0};try{if(t&&\"function\"==typeof t.forEach&&!n)t.forEach(e=>{if(l(e),c.rendered)throw\"rendered\"});else for(var d=0;d<=length;d++)if(l(t[d]),c.rendered)return}catch(e){}}(),c.time=(new Date).getTime()-o,console.log(c.data),console.log(c.time),c.rendered&&(void 0!==window.__bfi?__bfi.push([\"_getPageid\",function(e,t){u(t)}]):u(\"\"),window.clearInterval(n),window.__isHybridRenderCheckLoading=!1,t&&(window.__isFirstHybridRenderCheckLoaded=!0))};n=window.setInterval(()=>{if(a>=300)return window.clearInterval(n),console.log(\"timeout\"),window.__isHybridRenderCheckLoading=!1,t&&(window.__isFirstHybridRenderCheckLoaded=!0),function(){try{window.__CTUIWatch__&&\"function\"==typeof window.__CTUIWatch__.reportWatchEndTimeout&&window.__CTUIWatch__.reportWatchEndTimeout()}catch(e){}}();m()},50),window.__hybridLastTimer=n}else console.log(\"取消此次循环\")}($OPTION$)}catch(e){}}]);";

    /**
     * Set from the provider and then reused; while it is null or empty, each buildScript call asks
     * the provider again.
     */
    private String remoteScript;

    private ScriptProvider scriptProvider;

    private WatchScriptInjector() {}

    /**
     * Lazy holder: the instance is created when InstanceHolder is first loaded, and the JVM's
     * class initialization lets that happen only once.
     */
    private static class InstanceHolder {
        private static final WatchScriptInjector instance = new WatchScriptInjector();
    }

    public static WatchScriptInjector getInstance() {
        return InstanceHolder.instance;
    }

    public void setScriptProvider(ScriptProvider provider) {
        this.scriptProvider = provider;

    }

    /**
     * Returns "" below API 23, so no script is produced there.
     */
    public String buildScript(String options) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return "";
        }
        if (TextUtils.isEmpty(remoteScript)) {
            if (scriptProvider != null) {
                try {
                    // If the provider throws, the error is logged, remoteScript stays unset, and
                    // the built-in script is used; the provider is asked again on the next call.
                    remoteScript = scriptProvider.getScript();
                } catch (Exception e) {
                    LogUtil.e("error when getUiwatchJS ", e.getMessage());
                }
            }
        }
        // options goes through String.replaceFirst as a replacement string, so any '$' or '\' in
        // it must be escaped to appear literally.
        return (TextUtils.isEmpty(remoteScript)? uiWatchScript : remoteScript).replaceFirst("\\$OPTION\\$", options);
    }

    /**
     * Below API 23 no bridge is added, which matches buildScript returning no script there.
     */
    public void attachBridge(Activity activity, WebView webView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        webView.addJavascriptInterface(new JsBridge(activity.hashCode()), "__CTUIWatch__");
    }

    /**
     * Each instance is bound to one activity hash and looks up its WatchEntry through WatchManager
     * on every call.
     */
    public static class JsBridge {

        int activityHash;
        long createTime;

        /**
         * createTime is taken from the entry's start time when the bridge is built, and is used
         * only for the elapsed time in reportWatchEnd's log.
         */
        public JsBridge(int hash) {
            activityHash = hash;
            WatchEntry entry = WatchManager.getInstance().getOrCreate(activityHash);
            createTime = entry.getStartTime();
        }

        /**
         * WebView calls JavascriptInterface methods on its own background thread. The text is
         * stored under "scanTextsForH5" before endWatch is called, so the entry already carries it
         * when endWatch runs.
         */
        @JavascriptInterface
        public void reportWatchEnd(String info) {
            WatchEntry uiw = WatchManager.getInstance().getOrCreate(activityHash);
            Map<String, String> params = new HashMap<>();
            params.put("scanTextsForH5", info);
            uiw.addExtParams(params);
            WatchManager.getInstance().endWatch(activityHash);
            LogUtil.e("CTUIWatch", "H5 JS检测：" + info + "," + (System.currentTimeMillis() - createTime));
        }

        @JavascriptInterface
        public void reportWatchEndTimeout() {
            WatchManager.getInstance().endWatchOnTimeout(activityHash, "");
        }
    }

    /**
     * Its getScript result replaces the built-in script when it is non-empty; a null or empty
     * result, or an exception, means the built-in script is used.
     */
    public static interface ScriptProvider {
        String getScript();
    }
}
