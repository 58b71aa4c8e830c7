package com.dordavia.malls;

import backend.BackendServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with the backend stand-in (package backend, in stubs/) kept outside the sandbox: one
 * server for the whole test JVM, on the JDK's own networking and security classes.
 */
public class AppTestRunner extends RobolectricTestRunner {

    static {
        // the hosts file and the trust store exist before the application's first name lookup or TLS use
        BackendServer.writeJvmFiles(BackendServer.jvmDir());
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend")
                .build();
    }
}
