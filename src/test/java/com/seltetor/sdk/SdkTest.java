package com.seltetor.sdk;

import android.content.Context;
import android.os.Looper;

import com.seltetor.models.ReservationDetail;
import com.seltetor.stubs.server.StubServer;
import com.seltetor.utils.Utils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A request through the sdk reaches the server replacement (stubs/server) and comes back as its
 * model on the main thread; a refused one reaches onFailure with the server's status.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {

	private static StubServer server;

	@BeforeClass
	public static void startServer() {
		int port = Integer.getInteger("stub.port", 8095);
		server = StubServer.start(port);
		Utils.getProperties().setProperty("ServerUrl", "http://127.0.0.1:" + port + "/");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** What a callback received. */
	private static class Answer extends DefaultHttpCallback {
		boolean done;
		ModelResult result;
		int status = -1;
		String message;

		@Override
		public void onSuccess(ModelResult result) {
			assertTrue(Looper.myLooper() == Looper.getMainLooper());
			this.result = result;
			done = true;
		}

		@Override
		public void onFailure(int statusCode, String message) {
			this.status = statusCode;
			this.message = message;
			done = true;
		}

		void await() throws InterruptedException {
			long deadline = System.currentTimeMillis() + 10000;
			while (!done && System.currentTimeMillis() < deadline) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			assertTrue("no answer from the server", done);
		}
	}

	@Test
	public void reservationComesBackAsItsModel() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Answer answer = new Answer();
		// the last name matches in any case
		new ReservationsAPI(context).reservationRetrieval("MARLOWE", "SP100234", null, answer);
		answer.await();

		assertEquals(-1, answer.status);
		ReservationDetail reservation = answer.result.getObj();
		assertNotNull(reservation);
		assertEquals("https://services.sprucepeak.example/book?conf=SP100234", reservation.getBookServicesLink());
	}

	@Test
	public void wrongConfirmationNumberReachesOnFailure() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Answer answer = new Answer();
		new ReservationsAPI(context).reservationRetrieval("Marlowe", "SP999999", null, answer);
		answer.await();

		assertNull(answer.result);
		assertEquals(404, answer.status);
		assertTrue(answer.message, answer.message.contains("could not find a reservation"));
	}
}
