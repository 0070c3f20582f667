/*
 * The static SERVER field is set when this class loads, which is before any test method runs and
 * so before app classes read the URL properties. createClassLoaderConfig keeps the server's
 * classes and this runner outside the Robolectric sandbox, so tests see this same SERVER rather
 * than a fresh copy that would start a second server.
 */
package com.albenia.carbuddy;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import standin.StandInServer;

/**
 * Robolectric with the stand-in server: one server per test run, started on a free port before any
 * app class loads, and the app's base URLs pointed at it through their system properties. The
 * server's classes are shared with the sandbox, so tests can ask it what it holds.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public static final StandInServer SERVER = startServer();

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("standin.")
                .doNotAcquireClass(AppTestRunner.class.getName())
                .build();
    }

    private static StandInServer startServer() {
        try {
            StandInServer server = StandInServer.start(0);
            String base = "http://127.0.0.1:" + server.getPort();
            System.setProperty("carbuddy.dealer.url", base + "/v1/");
            System.setProperty("carbuddy.api.url", base + "/services/web/");
            System.setProperty("carbuddy.quote.url", base + "/v1/breakdown/postquote.json");
            System.setProperty("carbuddy.maps.url", base);
            System.setProperty("carbuddy.weather.url", base);
            System.setProperty("carbuddy.rsa.url", base + "/rsa/");
            // Retrofit then delivers callbacks on the main looper, as it does on a device
            System.setProperty("java.vm.name", "Dalvik");
            return server;
        } catch (Exception e) {
            // A failed start is thrown from class initialisation, so the runner cannot be created
            // and no test runs.
            throw new IllegalStateException(e);
        }
    }
}
