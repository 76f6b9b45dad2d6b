/*
 * Reads an Android-style resources XML document from a file or stream into a map the caller
 * supplies, keyed as "type/name". parse(File) opens the file and passes the stream to
 * parse(InputStream). That method moves to the root tag and returns quietly unless it is
 * <resources>; otherwise inflateLevel1 calls createItem for each start tag inside it. createItem
 * turns an element's text into a value according to its tag, and the two array helpers read <item>
 * children; a failure in one element is logged and skipped, so the rest of the parse continues.
 * getTypedName splits such a key back into its type and name.
 */
package com.renvozo.library.eva;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

final class ResourcesParser {
    static final String TYPE_DIMENSION = "dimen";
    static final String TYPE_COLOR = "color";
    static final String TYPE_INTEGER = "integer";
    static final String TYPE_INTEGER_ARRAY = "integer-array";
    static final String TYPE_BOOL = "bool";
    static final String TYPE_STRING = "string";
    static final String TYPE_STRING_ARRAY = "string-array";
    static final String TYPE_ARRAY = "array";
    static final String TYPE_FRACTION = "fraction";

    private static final String TAG_RESOURCES = "resources";
    private static final String TAG_ITEM = "item";

    private static final String ATTR_NAME = "name";

    /**
     * Element name whose text is taken as a channel identifier, whatever tag it appears under.
     */
    private static final String XML_CHANNEL_NAME_KEY = "channel_id";

    /**
     * Joins without escaping, so ("dimen", "margin") gives "dimen/margin"; getTypedName reverses
     * this by splitting at the first slash.
     */
    public static String buildTypedName(String type, String name) {
        return type + "/" + name;
    }

    private static void createItem(XmlPullParser parser, Map<String, Object> entries) {
        try {
            String type = parser.getName();

            String name = parser.getAttributeValue(null, ATTR_NAME);
            String key = buildTypedName(type, name);

            // This check runs before the type switch, so an element with this name is handled the
            // same under any tag. Its trimmed text is stored under both "channel" and its own key,
            // and empty text stores nothing.
            if (XML_CHANNEL_NAME_KEY.equals(name)) { // channel
                String value = parser.nextText();
                if (!TextUtils.isEmpty(value)) {
                    value = value.trim();
                    entries.put("channel", value);
                    entries.put(key, value);
                }
                return;
            }

            String value;
            switch (type) {
                case TYPE_STRING:
                    entries.put(key, parser.nextText());
                    break;
                case TYPE_BOOL:
                    entries.put(key, Boolean.parseBoolean(parser.nextText()));
                    break;
                case TYPE_COLOR:
                    value = parser.nextText();
                    if (value != null) {
                        int intValue = Color.parseColor(value);
                        entries.put(key, intValue);
                    }
                    break;
                case TYPE_INTEGER:
                    entries.put(key, Integer.valueOf(parser.nextText()));
                    break;
                case TYPE_INTEGER_ARRAY:
                    int[] integerArray = inflateIntegerArray(parser);
                    entries.put(key, integerArray);
                    break;
                case TYPE_STRING_ARRAY:
                // Both array forms are stored under the "array/" prefix, so <string-array
                // name="x"> lands at "array/x", not at "string-array/x".
                case TYPE_ARRAY:
                    entries.put(buildTypedName(TYPE_ARRAY, name), inflateArray(parser));
                    break;
                case TYPE_DIMENSION:
                case TYPE_FRACTION:
                    value = parser.nextText();
                    if (value != null) {
                        // Only a non-null result from ResourceHelper is stored, and only its data
                        // field is kept.
                        TypedValue tv = ResourceHelper.getValue(type, value, true);
                        if (tv != null) {
                            entries.put(key, tv.data);
                        }
                    }
                    break;
                // Unknown tags consume nothing here, so the parser stays on their start tag and
                // inflateLevel1 goes on to visit their children as items.
                default:
                    break;
            }
        } catch (Exception e) {
            Log.e("Eva", "ResourcesParser failed.", e);
        }
    }

    public static Pair<String, String> getTypedName(String key) {
        if (key == null) {
            return null;
        }
        int i = key.indexOf("/");
        // Requires a slash that is neither first nor last; splitting at the first one, "dimen/a/b"
        // gives ("dimen", "a/b"), while "dimen/", "/a" and a key with no slash give null.
        if (i > 0 && i < key.length() - 1) {
            String type = key.substring(0, i);
            String name = key.substring(i + 1);
            return new Pair<>(type, name);
        }
        return null;
    }

    private static String[] inflateArray(XmlPullParser parser) throws IOException, XmlPullParserException {
        int outerDepth = parser.getDepth();
        List<String> entries = new ArrayList<>();
        int eventType;
        // Loops until the END_TAG at the array's own depth or the end of the document; every
        // <item> below it, at any depth, adds its text in document order.
        while (((eventType = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > outerDepth) && eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                if (TAG_ITEM.equals(parser.getName())) {
                    entries.add(parser.nextText());
                }
            }
        }
        return entries.toArray(new String[0]);
    }

    private static int[] inflateIntegerArray(XmlPullParser parser) throws XmlPullParserException, IOException, NumberFormatException {
        int outerDepth = parser.getDepth();
        List<Integer> entries = new ArrayList<>();
        int eventType;
        while (((eventType = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > outerDepth) && eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                if (TAG_ITEM.equals(parser.getName())) {
                    try {
                        // Items whose text Integer.valueOf rejects are dropped, so items "1", "x",
                        // "3" yield {1, 3}.
                        entries.add(Integer.valueOf(parser.nextText()));
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }

        final int[] integers = new int[entries.size()];
        for (int i = 0; i < entries.size(); i++) {
            integers[i] = entries.get(i);
        }
        return integers;
    }

    private static void inflateLevel1(XmlPullParser parser, Map<String, Object> entries) throws IOException, XmlPullParserException, IllegalArgumentException {
        int outerDepth = parser.getDepth();
        int eventType;
        // Stops at the closing </resources> at this depth. createItem usually consumes an
        // element's text or array body, so the loop resumes after that element.
        while (((eventType = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > outerDepth) && eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                createItem(parser, entries);
            }
        }
    }

    public static void parse(File file, Map<String, Object> entries) throws IOException, XmlPullParserException, IllegalArgumentException, SecurityException {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            parse(inputStream, entries);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static void parse(InputStream inputStream, Map<String, Object> entries) throws IOException, XmlPullParserException, IllegalArgumentException {
        XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = pullParserFactory.newPullParser();
        // The stream is read as UTF-8.
        parser.setInput(inputStream, "utf-8");
        int eventType;
        // Skips the prolog up to the first start tag; a document with no start tag or a root other
        // than <resources> leaves the map unchanged.
        do {
            eventType = parser.next();
        } while (eventType != XmlPullParser.START_TAG && eventType != XmlPullParser.END_DOCUMENT);
        if (eventType != XmlPullParser.START_TAG || !TAG_RESOURCES.equals(parser.getName())) return;
        inflateLevel1(parser, entries);
    }
}
