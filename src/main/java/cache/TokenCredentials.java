package cache;

/**
 * The temporary storage credentials an upload token may carry instead of a plain token.
 */
public final class TokenCredentials {
    public String accessKey;
    public String secretKey;
    public String sessionToken;

    @Override
    public String toString() {
        return "TokenCredentials{accessKey='" + accessKey + "'}";
    }
}
