/*
 * Two static helpers for platform text APIs: one reads the text entry from a view translation
 * response, and the other makes a text selection request also return a text classification.
 */
package androidx.compose.foundation.text.selection;

import android.view.textclassifier.TextSelection;
import android.view.translation.TranslationResponseValue;
import android.view.translation.ViewTranslationResponse;

public final class TextSelectionCompat {
    public static TranslationResponseValue getTextValue(ViewTranslationResponse viewTranslationResponse) {
        // Looks the value up under the platform's key for translated text.
        return viewTranslationResponse.getValue("android:text");
    }

    public static void setIncludeTextClassification(TextSelection.Request.Builder builder) {
        builder.setIncludeTextClassification(true);
    }
}
