/*
 * Deprecated BuildInfo backed by a map of typed names; each getter looks up a string-typed entry
 * whose key starts with eva_ and returns null when that entry is absent.
 */
package com.renvozo.library.eva;

import java.util.Map;

@Deprecated
class BuildAppInfo implements BuildInfo {
    private final Map<String, Object> mMap;


    static String EXTENSION_MESSAGE_PREFIX ="eva_";

    static String EXTENSION_MESSAGE_KEY_BUILD_NUMBER = EXTENSION_MESSAGE_PREFIX+"build_number";
    static String EXTENSION_MESSAGE_KEY_BUILD_TIMESTAMP = EXTENSION_MESSAGE_PREFIX+"build_timestamp";
    static String EXTENSION_MESSAGE_KEY_BUILD_TYPE = EXTENSION_MESSAGE_PREFIX+"build_type";
    static String EXTENSION_MESSAGE_KEY_PROJECT_NAME = EXTENSION_MESSAGE_PREFIX+"project_name";

    public BuildAppInfo(Map<String, Object> map) {
        mMap = map;
    }

    @SuppressWarnings("unchecked")
    private <T> T getValue(String type, String key, T defaultValue) {
        Object object = mMap.get(ResourcesParser.buildTypedName(type, key));
        if (object != null) {
            return (T) object;
        }
        return defaultValue;
    }


    /**
     * Requires at least eleven characters with eva_ at indices 7 to 10; for example
     * "string/eva_build_number" passes because "string/" is exactly seven characters, while null
     * or shorter names fail.
     */
    public static boolean isBuildInfo(String name){
        return name!=null
                && name.length()>10
                && name.charAt(7)=='e'
                && name.charAt(8)=='v'
                && name.charAt(9)=='a'
                && name.charAt(10)=='_' ;
    }


    @Override
    public String getBuildNumber() {
        // The null default means absent entries yield null, as the interface allows.
        return getValue("string", EXTENSION_MESSAGE_KEY_BUILD_NUMBER, null);
    }

    @Override
    public String getBuildTimestamp() {
        return getValue("string", EXTENSION_MESSAGE_KEY_BUILD_TIMESTAMP, null);
    }

    @Override
    public String getBuildType() {
        return getValue("string", EXTENSION_MESSAGE_KEY_BUILD_TYPE, null);
    }

    @Override
    public String getProjectName() {
        return getValue("string", EXTENSION_MESSAGE_KEY_PROJECT_NAME, null);
    }
}
