/*
 * Static helpers that build a ComposeShader, which blends two shaders with a platform BlendMode,
 * and set stable insets on a window insets builder.
 */
package androidx.compose.ui.graphics;

import android.graphics.ComposeShader;
import android.graphics.Insets;
import android.graphics.Shader;
import android.view.WindowInsets;

public final class ComposeShaderStableInsetsApi29 {
    public static ComposeShader newComposeShader(Shader shader, Shader shader2, android.graphics.BlendMode blendMode) {
        return new ComposeShader(shader, shader2, blendMode);
    }

    public static void setStableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }
}
