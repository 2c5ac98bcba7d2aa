package org.alvelio.mobile.protocol.ibml.android;

import static org.junit.Assert.*;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IBMLSecureClientTest {

	@Test
	public void everyValueTypeTravelsOverTlsAndAThrowingHandlerComesBackAsIBMLError() throws Exception {
		KeyStore keystore = KeyStore.getInstance("PKCS12");
		keystore.load(new FileInputStream("src/main/res/raw/ubiaccess_keystore"), IBML.passphrase);
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keystore, IBML.passphrase);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);
		IBMLTcpPeer peer = new IBMLTcpPeer(name -> name.equals("echo.execute")
				? (IBMLHandler) (method, args) -> args
				: (IBMLHandler) (method, args) -> { throw new IBMLPacketException(7, "boom"); },
				tls.getServerSocketFactory().createServerSocket(0, 10, InetAddress.getByName("127.0.0.1")));
		IBMLSecureClient client = new IBMLSecureClient(RuntimeEnvironment.getApplication(),
				"http://127.0.0.1:" + peer.getPort() + "/");

		Hashtable<String, Object> table = new Hashtable<String, Object>();
		table.put("키", "값");
		Vector<Object> nested = new Vector<Object>(Arrays.asList("a", 1));
		Object[] values = { null, Boolean.TRUE, (short) -2, 123456, 1L << 40, 1.5f, 2.25, "건강검진",
				new Date(1234567890123L), new byte[] { 1, 2, 3 }, new Object[] { "x", 2 }, nested, table,
				new IBMLError(9, "오류") };
		Vector<Object> params = new Vector<Object>(Arrays.asList(values));
		Vector echoed = (Vector) ((Vector) client.execute("echo.execute", params)).get(0);

		assertEquals(values.length, echoed.size());
		for (int i = 0; i < 9; i++)
			assertEquals(values[i], echoed.get(i));
		assertArrayEquals((byte[]) values[9], (byte[]) echoed.get(9));
		assertArrayEquals((Object[]) values[10], (Object[]) echoed.get(10));
		assertEquals(nested, echoed.get(11));
		assertEquals(table, echoed.get(12));
		IBMLError error = (IBMLError) echoed.get(13);
		assertEquals(9, error.getCode());
		assertEquals("오류", error.getMessage());

		Object fault = ((Vector) client.execute("boom.execute", new Vector())).get(0);
		assertEquals(7, ((IBMLError) fault).getCode());
		peer.close();
	}
}
