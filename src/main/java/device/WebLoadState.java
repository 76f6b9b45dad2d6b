package device;

/**
 * The permission request of the old permission API, which now asks for nothing.
 */
@Deprecated
public interface WebLoadState {
}
