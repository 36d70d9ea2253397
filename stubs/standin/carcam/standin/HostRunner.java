/*
 * Stand-in for the phone's class path (Robolectric is the host program): the app's Apache HTTP
 * client comes whole from its own library, as the phone's legacy Apache library gives it whole.
 * android-all carries a few of Android's old org.apache.http classes, whose SSLSocketFactory does
 * not fit httpclient 4.5, so an https request could not be made in the plain runner.
 */
package carcam.standin;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class HostRunner extends RobolectricTestRunner {

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.").build();
    }
}
