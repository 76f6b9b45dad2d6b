/*
 * Holds a raw upload token string. The shared EMPTY instance marks an invalid token and is
 * compared by identity.
 */
package app.upload.puff;

public final class UploadToken {
    public final String value;

    public UploadToken(String value) {
        this.value = value;

    }

    public static final UploadToken EMPTY = new UploadToken("");

    @Override
    public final String toString() {
        return value;
    }
}
