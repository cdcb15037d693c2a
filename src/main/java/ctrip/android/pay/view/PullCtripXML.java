package ctrip.android.pay.view;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.HashMap;

/**
 * Reads the pay signature the server gives for a QQ wallet pay, an XML of elements
 * (&lt;appId&gt;, &lt;tokenId&gt;, &lt;sig&gt; ...), into their names and texts.
 */
public class PullCtripXML {

    /** The elements of the signature put into map; null when it is no XML. */
    public static HashMap<String, String> getValueMaplToQQWallet(String signature, HashMap<String, String> map) {
        if (signature == null || map == null) {
            return null;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(signature));
            String name = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    name = parser.getName();
                } else if (event == XmlPullParser.TEXT && name != null && !parser.isWhitespace()) {
                    map.put(name, parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    name = null;
                }
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }
}
