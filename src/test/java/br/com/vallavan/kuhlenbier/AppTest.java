package br.com.vallavan.kuhlenbier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import br.com.vallavan.kuhlenbier.socket.AsyncSocketConnection;

/**
 * Base of the tests: each starts with the backend holding only its sample data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Backend backend;

    @Before
    public void resetBackend() {
        backend = Backend.get();
        backend.reset();
    }

    @After
    public void dropSocket() {
        AsyncSocketConnection.getInstance().disconnect();
    }
}
