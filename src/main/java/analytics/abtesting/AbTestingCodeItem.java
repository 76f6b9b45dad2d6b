package analytics.abtesting;

/**
 * A predefined A/B test code (version 2 form) the app may hand in.
 */
public class AbTestingCodeItem {
}
