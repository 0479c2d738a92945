package com.quavinor.core;

/**
 * The older version's page tracker; the current version tracks nothing through it.
 */
public class AnalyticsTracker {
}
