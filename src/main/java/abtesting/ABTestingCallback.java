package abtesting;

/**
 * The app's listener of A/B test changes, as the A/B builder takes it.
 */
public interface ABTestingCallback {
}
