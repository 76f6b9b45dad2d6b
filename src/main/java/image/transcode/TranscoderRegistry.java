/*
 * Keeps registered transcoder entries and reports which target classes a source class can reach.
 */
package image.transcode;

import java.util.ArrayList;

public final class TranscoderRegistry {
    public final ArrayList<Entry<?, ?>> transcoders = new ArrayList<>();

    public final synchronized <Z, R> ArrayList<Class<R>> findTranscoders(Class<Z> fromClass, Class<R> toClass) {
        ArrayList<Class<R>> arrayList;
        arrayList = new ArrayList();
        // A source that already fits the target returns only the target class, and no entries are
        // checked.
        if (toClass.isAssignableFrom(fromClass)) {
            arrayList.add(toClass);
        } else {
            for (Entry entry : this.transcoders) {
                // An entry counts when its source is a supertype of the query and its output a
                // subtype of the target. Each class is listed once: entries Drawable to byte[] and
                // BitmapDrawable to byte[] both match BitmapDrawable but give one result.
                if (entry.fromClass.isAssignableFrom(fromClass) && toClass.isAssignableFrom(entry.toClass) && !arrayList.contains(entry.toClass)) {
                    arrayList.add(entry.toClass);
                }
            }
        }
        return arrayList;
    }

    public static final class Entry<Z, R> {
        public final Class<Z> fromClass;
        public final Class<R> toClass;
        public final ResourceTranscoder<Z, R> transcoder;

        public Entry(Class<Z> fromClass, Class<R> toClass, ResourceTranscoder<Z, R> resourceTranscoder) {
            this.fromClass = fromClass;
            this.toClass = toClass;
            this.transcoder = resourceTranscoder;
        }
    }
}
