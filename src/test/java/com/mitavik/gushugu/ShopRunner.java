package com.mitavik.gushugu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import shopserver.ShopServer;

/**
 * Robolectric with the shop server replacement started (and the proxy setting pointing the app's hosts at it)
 * before the application's onCreate; the server class is shared by every sandbox.
 */
public class ShopRunner extends RobolectricTestRunner {

	public ShopRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		// The server is started here, before any sandbox and before the application's onCreate.
		ShopServer.shared();
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// shopserver classes come from the outer class loader, so every sandbox sees one server
		// class and its static state.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("shopserver.").build();
	}

	/** Runs the main looper until cond holds (the app's calls answer on background threads); false after 10 s. */
	public static boolean waitFor(Callable<Boolean> cond) throws Exception {
		// There is a 10 s deadline. Because the condition is checked after each idle, one last
		// check always follows the deadline.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
		}
	}
}
