package analytics.abtesting;

/**
 * A predefined A/B test rule the app may hand in; the SDK reports and skips each one.
 */
public class AbTestingRule {
}
