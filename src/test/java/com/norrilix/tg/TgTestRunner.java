package com.norrilix.tg;

import com.norrilix.tg.backend.TlsFront;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Robolectric, leaving Apache HttpComponents (httpclient, httpmime) to the normal class path. */
public class TgTestRunner extends RobolectricTestRunner {
	public TgTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		try {
			TlsFront.trust(); // before any TLS use, so that the https calls reach the backend's TLS front
		} catch (Exception e) {
			throw new InitializationError(e);
		}
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.build();
	}
}
