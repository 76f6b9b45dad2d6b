/*
 * Immutable BuildInfo holding four strings fixed at construction; ChannelParser.parserBuildInfo
 * fills it from string resources, substituting an empty string for empty ones.
 */
package com.renvozo.library.eva;

public class BuildInfoImpl implements BuildInfo {
    private final String timestamp;
    private final String number;
    private final String type;
    private final String projectName;

    /**
     * Parameter order is timestamp, number, type, project name, which differs from the getter
     * order; callers must pass them in this order.
     */
    public BuildInfoImpl(String timestamp, String number, String type, String projectName) {
        this.timestamp = timestamp;
        this.number = number;
        this.type = type;
        this.projectName = projectName;
    }

    @Override
    public String getBuildNumber() {
        return number;
    }

    @Override
    public String getBuildTimestamp() {
        return timestamp;
    }

    @Override
    public String getBuildType() {
        return type;
    }

    @Override
    public String getProjectName() {
        return projectName;
    }

    @Override
    public String toString() {
        // Each field is quoted, so a null field prints as 'null'.
        return "BuildInfo{" +
                "timestamp='" + timestamp + '\'' +
                ", number='" + number + '\'' +
                ", type='" + type + '\'' +
                ", projectName='" + projectName + '\'' +
                '}';
    }
}
