/*
 * Finds the JVM module name of a coroutine continuation's class through reflection, so the code
 * still runs where the module API is absent. The first call looks up Class.getModule,
 * Module.getDescriptor and ModuleDescriptor.name and stores them in cachedLookup. If any of these
 * lookups throws, the shared unresolvedLookup marker is stored instead, so later calls skip
 * reflection and return null.
 */
package app.stacktrace

import java.lang.reflect.Method
import kotlin.coroutines.jvm.internal.BaseContinuationImpl

object ModuleNameResolver {
    // Cached marker meaning the module API is not available on this runtime
    val unresolvedLookup = ModuleLookup(null, null, null)
    var cachedLookup: ModuleLookup? = null

    fun getModuleName(impl: BaseContinuationImpl): String? {
        val lookup = cachedLookup ?: try {
            val classClass = Class::class.java
            val getModule = classClass.getDeclaredMethod("getModule")
            val moduleClass = impl.javaClass.classLoader.loadClass("java.lang.Module")
            val getDescriptor = moduleClass.getDeclaredMethod("getDescriptor")
            val moduleDescriptorClass =
                impl.javaClass.classLoader.loadClass("java.lang.module.ModuleDescriptor")
            val name = moduleDescriptorClass.getDeclaredMethod("name")
            ModuleLookup(
                getModuleMethod = getModule,
                getDescriptorMethod = getDescriptor,
                nameMethod = name
            ).also { cachedLookup = it }
        } catch (e: Exception) {
            unresolvedLookup.also { cachedLookup = it }
        }

        // The marker is matched by identity, and a null from any step, such as the null descriptor
        // of an unnamed module, makes the result null.
        return lookup.takeIf { it !== unresolvedLookup }
            ?.getModuleMethod
            ?.invoke(impl.javaClass)
            ?.let { module ->
                lookup.getDescriptorMethod?.invoke(module)
            }
            ?.let { descriptor ->
                lookup.nameMethod?.invoke(descriptor)
            } as? String
    }

    class ModuleLookup(
        val getModuleMethod: Method?,
        val getDescriptorMethod: Method?,
        val nameMethod: Method?
    )
}
