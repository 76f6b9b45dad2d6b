package com.renvozo.library.analytics;

/**
 * Kinds of event the app logs through AnalyticsAgent.
 */
public enum EventType {
    ACTION,
    AUTO,
    IMAGE,
    DEBUG
}
