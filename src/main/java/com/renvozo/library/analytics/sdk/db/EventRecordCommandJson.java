/*
 * Builds the JSON text replies of a database command interface, each an object with success,
 * error, data and count fields. Query results flow from a Cursor through cursorValue into one
 * ordered map per row. row turns each map into a JSONObject and also writes the same row as JSON
 * text by hand, and the rows are then collected in a JSONArray and embedded raw in the reply.
 * Scalars go through valueToJson, which writes numbers and booleans bare, nulls and non-finite
 * numbers as null, and anything else as an escaped string.
 */
package com.renvozo.library.analytics.sdk.db;

import android.database.Cursor;
import android.util.Base64;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class EventRecordCommandJson {

    private EventRecordCommandJson() {
    }

    /**
     * Fills a JSONObject from the map. For a null map, or when any put throws, it returns a
     * RawJsonObject that carries the hand-written text instead.
     */
    private static JSONObject createJsonObject(Map<String, Object> value, String rawJson) {
        JSONObject jsonObject = new JSONObject();
        if (value == null) {
            return new RawJsonObject(rawJson);
        }
        try {
            for (Map.Entry<String, Object> entry : value.entrySet()) {
                jsonObject.put(entry.getKey(), normalizeJsonValue(entry.getValue()));
            }
        } catch (RuntimeException e) {
            return new RawJsonObject(rawJson);
        } catch (Exception e) {
            return new RawJsonObject(rawJson);
        }
        return jsonObject;
    }

    /**
     * Maps the SQLite column type to a JSON-ready value: integer as long, float as double, blob as
     * unwrapped Base64 text, text as string and SQL NULL as JSONObject.NULL.
     */
    private static Object cursorValue(Cursor cursor, int index) {
        int type = cursor.getType(index);
        if (type == Cursor.FIELD_TYPE_NULL) {
            return JSONObject.NULL;
        }
        if (type == Cursor.FIELD_TYPE_INTEGER) {
            return cursor.getLong(index);
        }
        if (type == Cursor.FIELD_TYPE_FLOAT) {
            return cursor.getDouble(index);
        }
        if (type == Cursor.FIELD_TYPE_BLOB) {
            byte[] value = cursor.getBlob(index);
            return value == null ? JSONObject.NULL : Base64.encodeToString(value, Base64.NO_WRAP);
        }
        return cursor.getString(index);
    }

    /**
     * The data goes in as a quoted, escaped string, not raw JSON: data("[1]", 1) gives
     * "data":"[1]", and a null argument becomes an empty string.
     */
    public static String data(String dataJson, int count) {
        String value = dataJson != null ? dataJson : "";
        return "{\"success\":true,\"error\":\"\",\"data\":" + valueToJson(value) + ",\"count\":" + count + "}";
    }

    public static String error(String error) {
        String value = error != null ? error : "";
        return "{\"success\":false,\"error\":" + valueToJson(value) + ",\"data\":null,\"count\":0}";
    }

    private static String escape(String raw) {
        StringBuilder builder = new StringBuilder(raw.length());
        for (int index = 0; index < raw.length(); index++) {
            char currentChar = raw.charAt(index);
            switch (currentChar) {
                case '"':
                    builder.append("\\\"");
                    break;
                case '\\':
                    builder.append("\\\\");
                    break;
                case '\b':
                    builder.append("\\b");
                    break;
                case '\f':
                    builder.append("\\f");
                    break;
                case '\n':
                    builder.append("\\n");
                    break;
                case '\r':
                    builder.append("\\r");
                    break;
                case '\t':
                    builder.append("\\t");
                    break;
                default:
                    if (currentChar <= '\u001F') {
                        builder.append(String.format("\\u%04x", (int) currentChar));
                    } else {
                        builder.append(currentChar);
                    }
                    break;
            }
        }
        return builder.toString();
    }

    /**
     * Replies with the message as the data string and a count of -1.
     */
    public static String message(String message) {
        String value = message != null ? message : "";
        return data(value, -1);
    }

    private static Object normalizeJsonValue(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return JSONObject.NULL;
        }
        // NaN and infinities have no JSON form, so they become null; for example, 0.0/0.0 is
        // written as null.
        if ((value instanceof Double && !Double.isFinite((Double) value))
                || (value instanceof Float && !Float.isFinite((Float) value))) {
            return JSONObject.NULL;
        }
        return value;
    }

    /**
     * A null or blank rows text becomes an empty array; any other text is trimmed and embedded as
     * it is.
     */
    private static String normalizeRows(String rows) {
        if (rows == null) {
            return "[]";
        }
        String trimmedRows = rows.trim();
        return trimmedRows.length() == 0 ? "[]" : trimmedRows;
    }

    /**
     * Writes the row's JSON text with keys and values in map iteration order, so a fallback
     * RawJsonObject has text that matches the map; a null map gives "{}".
     */
    public static JSONObject row(Map<String, Object> value) {
        StringBuilder rawJson = new StringBuilder();
        rawJson.append('{');
        if (value == null) {
            rawJson.append('}');
            return createJsonObject(value, rawJson.toString());
        }
        boolean firstField = true;
        for (Map.Entry<String, Object> entry : value.entrySet()) {
            if (!firstField) {
                rawJson.append(',');
            }
            rawJson.append(valueToJson(entry.getKey()));
            rawJson.append(':');
            rawJson.append(valueToJson(entry.getValue()));
            firstField = false;
        }
        rawJson.append('}');
        return createJsonObject(value, rawJson.toString());
    }

    public static String rows(JSONArray rows) {
        JSONArray rowsValue = rows != null ? rows : new JSONArray();
        return rows(rowsValue.toString(), rowsValue.length());
    }

    public static String statement(int affectedRows) {
        return "{\"success\":true,\"error\":\"\",\"data\":null,\"count\":" + affectedRows + "}";
    }

    private static String valueToJson(Object value) {
        Object normalizedValue = normalizeJsonValue(value);
        if (normalizedValue == JSONObject.NULL) {
            return "null";
        }
        // Long and Double cursor values are printed bare, for example 42 or 3.5; any other object,
        // such as a String, is quoted after String.valueOf.
        if (normalizedValue instanceof Number || normalizedValue instanceof Boolean) {
            return String.valueOf(normalizedValue);
        }
        return "\"" + escape(String.valueOf(normalizedValue)) + "\"";
    }

    public static String rows(String rowsJson, int count) {
        String value = normalizeRows(rowsJson);
        return "{\"success\":true,\"error\":\"\",\"data\":" + value + ",\"count\":" + count + "}";
    }

    /**
     * Reads from the cursor's current position to its end and does not close the cursor; a null
     * cursor gives an empty array with count 0.
     */
    public static String rows(Cursor cursor) {
        if (cursor == null) {
            return rows("[]", 0);
        }

        JSONArray rows = new JSONArray();
        int count = 0;
        String[] columnNames = cursor.getColumnNames();
        while (cursor.moveToNext()) {
            // LinkedHashMap keeps the cursor's column order in the hand-written row text.
            Map<String, Object> rowObject = new LinkedHashMap<>();
            for (int i = 0; i < columnNames.length; i++) {
                rowObject.put(columnNames[i], cursorValue(cursor, i));
            }
            rows.put(row(rowObject));
            count++;
        }
        return rows(rows.toString(), count);
    }

    // JSONObject whose string form is the given raw JSON text
    public static final class RawJsonObject extends JSONObject {

        private final String rawJson;

        private RawJsonObject(String rawJson) {
            this.rawJson = rawJson;
        }

        @Override
        public String toString() {
            return rawJson;
        }
    }
}
