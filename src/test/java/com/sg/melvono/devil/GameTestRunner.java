/*
 * Runs the tests in a Robolectric sandbox after starting StandInServer once per test class.
 */
package com.sg.melvono.devil;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubserver.StandInServer;

/**
 * The one Robolectric configuration of the tests and the start (libgame.so binds to one sandbox). It starts the
 * stand-in servers, keeps them and org.apache.http out of the sandbox (android-all's partial legacy copies of
 * org.apache.http would shadow HttpClient 4.5's).
 */
public class GameTestRunner extends RobolectricTestRunner {
	public GameTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		try {
			StandInServer.start();
		} catch (Exception e) {
			// A failed start fails the class's initialization, so none of its tests run.
			throw new InitializationError(e);
		}
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Packages that are not acquired load outside the sandbox, so the tests and the servers
		// share one copy of the stubserver statics that the tests read.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http")
				.doNotAcquirePackage("stubserver")
				.build();
	}
}
