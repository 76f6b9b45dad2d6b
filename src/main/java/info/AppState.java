package info;

/**
 * Where the pay flow is: state 1 once a payment starts, 2 while its channel starts, 3 once the pay
 * app is called, -1 again after the result is reported; and whether the cashier dialog shows.
 */
public final class AppState {
    public static volatile int state = -1;
    public static volatile boolean cashierShowing;
}
