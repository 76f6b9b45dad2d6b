package host

import javax.inject.Named
import org.robolectric.android.internal.AndroidTestEnvironment
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.ShadowProvider
import org.robolectric.pluginapi.Sdk
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * The host's system part at the process start: a device creates the manifest's content providers
 * before the application's onCreate (androidx.startup's among them, which starts the process
 * lifecycle that the start's LifecycleInitializer needs); Robolectric does so when told to.
 * Every test and the start command run in it (META-INF/services names the spec); it stays out of
 * the packages that tests instrument, whose classes Robolectric gives more constructors.
 */
class HostEnvironment(
    @Named("runtimeSdk") runtimeSdk: Sdk,
    @Named("compileSdk") compileSdk: Sdk,
    shadowProviders: Array<ShadowProvider>,
    plugins: Array<TestEnvironmentLifecyclePlugin>,
) : AndroidTestEnvironment(runtimeSdk, compileSdk, shadowProviders, plugins) {
    init {
        setInstallContentProviders(true)
    }
}

class HostEnvironmentSpec : AndroidSandbox.TestEnvironmentSpec(HostEnvironment::class.java)
