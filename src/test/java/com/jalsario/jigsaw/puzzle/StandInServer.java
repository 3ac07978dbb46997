package com.jalsario.jigsaw.puzzle;

import java.io.File;
import java.io.IOException;

import org.junit.rules.ExternalResource;

import stubs.server.StubServer;

/**
 * The stand-in server on this machine for the time of a test, where the hosts setting points:
 * stubs/server's files and the bundled catalogue.
 */
public class StandInServer extends ExternalResource {
    /**
     * Both paths are relative to the directory the tests run in.
     */
    public final StubServer server = new StubServer(new File("stubs/server"), new File("src/main/assets/files.json"));

    @Override
    protected void before() throws IOException {
        // The port has to be the one the hosts setting names.
        server.start(8765);
    }

    @Override
    protected void after() {
        server.stop();
    }
}
