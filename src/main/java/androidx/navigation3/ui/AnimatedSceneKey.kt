package androidx.navigation3.ui

import kotlin.reflect.KClass
import app.scene.Scene

/**
 * A key that uniquely identifies an animated scene.
 *
 * @property kotlinClass The kotlin class of the scene.
 * @property key The key of the scene.
 */
class AnimatedSceneKey(
    scene: Scene<*>
) {
    val kotlinClass: KClass<*> = scene::class
    val key = scene.key

    /**
     * Equal only when both class and key match, so scenes of different classes sharing a key stay
     * distinct, while rebuilt instances still match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AnimatedSceneKey) return false
        return kotlinClass == other.kotlinClass && key == other.key
    }

    override fun hashCode(): Int {
        var result = kotlinClass.hashCode()
        result = 31 * result + key.hashCode()
        return result
    }

    override fun toString(): String {
        return "AnimatedSceneKey(clazz=$kotlinClass, key=$key)"
    }
}
