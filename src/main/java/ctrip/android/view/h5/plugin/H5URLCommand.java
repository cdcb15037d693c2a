package ctrip.android.view.h5.plugin;

import org.json.JSONObject;

/**
 * A page's call to a plugin method: the one string that the page's script passes to
 * window.&lt;plugin&gt;.&lt;method&gt;(command). The command is a JSON object:
 * <pre>
 * {"tagname":"&lt;callback tag&gt;","param":{...the method's arguments...},"isHybridv3":false}
 * </pre>
 * "tagname" names the callback that the answer goes back to (see H5Plugin.callBackToH5), "param"
 * holds the arguments, and "isHybridv3" (optional, false) marks a call from a Hybrid v3 page. A
 * string that is not such an object is refused: it has no callback tag and no arguments (null).
 */
public class H5URLCommand {
    private final JSONObject command;

    public H5URLCommand(String commandString) {
        JSONObject parsed = null;
        try {
            parsed = new JSONObject(commandString);
        } catch (Exception e) {
            // Not a JSON object (or null): the call is refused.
        }
        command = parsed;
    }

    /** The method's arguments, or null when the command has none or could not be read. */
    public JSONObject getArgumentsDict() {
        return command == null ? null : command.optJSONObject("param");
    }

    /** The tag that the answer goes back to, or null when the command names none. */
    public String getCallbackTagName() {
        if (command == null || command.isNull("tagname")) {
            return null;
        }
        return command.optString("tagname", null);
    }

    /** Whether the call comes from a Hybrid v3 page. */
    public boolean getIsHybridv3() {
        return command != null && command.optBoolean("isHybridv3", false);
    }
}
