/*
 * Gives all Robolectric tests one shared server: classes under standin.server. are loaded by the
 * ordinary class loader rather than by each test's sandbox loader.
 */
package standin;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, with the stand-in server's classes loaded once for the whole JVM (outside the
 * sandboxes), so that every test class talks to the same running server and its state.
 */
public class StandInRunner extends RobolectricTestRunner {

	public StandInRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Builds on Robolectric's own configuration for the method, so only standin.server. is
		// excluded and all other instrumentation stays as it was.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("standin.server.").build();
	}
}
