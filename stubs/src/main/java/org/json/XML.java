/*
 * Stand-in for org.json's XML class, which Android's built-in org.json lacks (the org.json jar that
 * has it would shadow Android's own classes). Only toJSONObject(String), as XmlToJsonUtil calls it:
 * elements and attributes become keys, repeated elements a JSONArray, text a value (numbers and
 * booleans as such), and text beside attributes or children the key "content".
 */
package org.json;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

public class XML {

    public static JSONObject toJSONObject(String string) throws JSONException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(string));
            JSONObject root = new JSONObject();
            int event = parser.next();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    accumulate(root, parser.getName(), element(parser));
                }
                event = parser.next();
            }
            return root;
        } catch (JSONException e) {
            throw e;
        } catch (Exception e) {
            throw new JSONException(e.getMessage());
        }
    }

    /** Reads the element that the parser stands on, up to its end tag. */
    private static Object element(XmlPullParser parser) throws Exception {
        JSONObject obj = new JSONObject();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            accumulate(obj, parser.getAttributeName(i), value(parser.getAttributeValue(i)));
        }
        StringBuilder text = new StringBuilder();
        int event = parser.next();
        while (event != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                accumulate(obj, parser.getName(), element(parser));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
            event = parser.next();
        }
        String content = text.toString().trim();
        if (obj.length() == 0) {
            return content.isEmpty() ? "" : value(content);
        }
        if (!content.isEmpty()) {
            accumulate(obj, "content", value(content));
        }
        return obj;
    }

    private static void accumulate(JSONObject obj, String key, Object value) throws JSONException {
        Object old = obj.opt(key);
        if (old == null) {
            obj.put(key, value);
        } else if (old instanceof JSONArray) {
            ((JSONArray) old).put(value);
        } else {
            obj.put(key, new JSONArray().put(old).put(value));
        }
    }

    private static Object value(String s) {
        if ("true".equalsIgnoreCase(s)) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(s)) {
            return Boolean.FALSE;
        }
        try {
            if (s.matches("-?(0|[1-9]\\d*)")) {
                long l = Long.parseLong(s);
                return l == (int) l ? (Object) (int) l : (Object) l;
            }
            if (s.matches("-?(0|[1-9]\\d*)\\.\\d+")) {
                return Double.valueOf(s);
            }
        } catch (NumberFormatException e) {
            return s;
        }
        return s;
    }
}
