// Stands in for the hospital server, which can't be had: the app's IBML services over TLS on 127.0.0.1, data in H2.
package com.jalnefen.hospital;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.alvelio.mobile.protocol.ibml.android.IBML;
import org.alvelio.mobile.protocol.ibml.android.IBMLHandler;
import org.alvelio.mobile.protocol.ibml.android.IBMLHandlerMapping;
import org.alvelio.mobile.protocol.ibml.android.IBMLPacketException;
import org.alvelio.mobile.protocol.ibml.android.IBMLWorker;
import org.h2.jdbcx.JdbcDataSource;

/**
 * Each connection runs the project's own IBMLWorker over this mapping, one request after another.
 *
 * Adding a service: write {@code static Vector name(Vector args) throws Exception} (here or in a class of
 * its own in this package) that computes {@code reply(code, message, payload)} from the request and the
 * data, and register it in the static block with {@code on("service_name", Class::name)}. args are what
 * the app sends ([CID, SID, ...]). {@code table(sql, ...)} gives a payload MTable, {@code value(sql, ...)}
 * one cell, {@code update(sql, ...)} a change; all take ? parameters. Tables and rows go in hospital.sql.
 */
public class HospitalServer implements IBMLHandlerMapping {
	interface Service {
		Vector run(Vector args) throws Exception;
	}

	private static final Map<String, Service> services = new HashMap<String, Service>();
	static {
		on("smc_healthreg_login", HospitalServer::login);
		on("smc_healthreg_logout", HospitalServer::logout);
		on("smc_healthreg_orderdatelist", ResultServices::orderdatelist);
		on("smc_healthreg_summary", ResultServices::summarykor);
		on("smc_healthreg_summaryeng", ResultServices::summaryeng);
		on("smc_healthreg_testlist_01", ResultServices::testlist);
		on("smc_healthreg_testresult_03", ResultServices::testresult);
		on("smc_healthreg_testtext_01", ResultServices::testtext);
		on("smc_healthreg_reqregis_02", ReservationServices::reqregis02);
		on("smc_healthreg_regislist", ReservationServices::regislist);
		on("smc_healthreg_authnumber", MemberServices::authnumber);
		on("smc_healthreg_membersave", MemberServices::membersave);
		on("smc_healthreg_findid", MemberServices::findid);
		on("smc_healthreg_findpassword", MemberServices::findpassword);
		on("smc_healthreg_membermodify", MemberServices::membermodify);
		on("smc_main_changemobile", MemberServices::changemobile);
	}

	private static Connection db;
	private static String url;

	static void on(String service, Service s) {
		services.put(service + ".execute", s);
	}

	/** Starts the stand-in once (port: system property hospital.port, else a free one) and returns its url. */
	public static synchronized String start() throws Exception {
		if (url != null)
			return url;
		JdbcDataSource h2 = new JdbcDataSource();
		h2.setURL("jdbc:h2:mem:hospital");
		db = h2.getConnection();
		db.createStatement().execute("RUNSCRIPT FROM 'classpath:/hospital.sql' CHARSET 'UTF-8'");

		KeyStore keystore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("src/main/res/raw/ubiaccess_keystore")) {
			keystore.load(in, IBML.passphrase);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keystore, IBML.passphrase);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);
		ServerSocket server = tls.getServerSocketFactory().createServerSocket(
				Integer.getInteger("hospital.port", 0), 50, InetAddress.getLoopbackAddress());
		daemon(() -> {
			try {
				while (true) {
					Socket s = server.accept();
					daemon(() -> serve(s));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		});
		url = "http://127.0.0.1:" + server.getLocalPort() + "/";
		System.out.println("hospital server stand-in at " + url);
		return url;
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	/** Answers one request after another until the client closes (ParseFailed) or the socket fails. */
	private static void serve(Socket s) {
		HospitalServer mapping = new HospitalServer();
		try (Socket sock = s) {
			InputStream in = sock.getInputStream();
			OutputStream out = sock.getOutputStream();
			while (true) {
				out.write(new IBMLWorker(mapping).execute(in));
				out.flush();
			}
		} catch (Exception e) {
			// end of the connection
		}
	}

	@Override
	public Object getHandler(String method) {
		Service s = services.get(method);
		if (s == null)
			return null;
		return (IBMLHandler) (m, args) -> {
			try {
				return s.run(args);
			} catch (IBMLPacketException | IOException e) {
				throw e;
			} catch (Exception e) {
				throw new IBMLPacketException(500, e.toString());
			}
		};
	}

	// ---- data helpers ----

	static Vector reply(String code, String message, Object payload) {
		Vector v = new Vector();
		v.add(code);
		v.add(message);
		v.add(payload);
		return v;
	}

	private static PreparedStatement prepare(String sql, Object... params) throws Exception {
		PreparedStatement st = db.prepareStatement(sql);
		for (int i = 0; i < params.length; i++)
			st.setObject(i + 1, params[i]);
		return st;
	}

	/** The first column of the first row, as a String; null when there is no row. */
	public static synchronized String value(String sql, Object... params) throws Exception {
		try (PreparedStatement st = prepare(sql, params); ResultSet rs = st.executeQuery()) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	public static synchronized int update(String sql, Object... params) throws Exception {
		try (PreparedStatement st = prepare(sql, params)) {
			return st.executeUpdate();
		}
	}

	/** The rows of a query in the byte format MTable.makeMTable reads (see MTable); SQL NULL is byte 0. */
	static synchronized byte[] table(String sql, Object... params) throws Exception {
		try (PreparedStatement st = prepare(sql, params); ResultSet rs = st.executeQuery()) {
			ResultSetMetaData md = rs.getMetaData();
			int n = md.getColumnCount();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			writeString(out, md.getTableName(1));
			out.writeInt(n);
			for (int c = 1; c <= n; c++) {
				writeString(out, md.getColumnLabel(c));
				out.writeInt(md.getColumnType(c));
				out.writeInt(md.getPrecision(c));
				out.writeInt(md.getScale(c));
			}
			ByteArrayOutputStream rowBytes = new ByteArrayOutputStream();
			DataOutputStream rows = new DataOutputStream(rowBytes);
			int count = 0;
			for (; rs.next(); count++) {
				for (int c = 1; c <= n; c++) {
					String cell = rs.getString(c);
					rows.writeByte(cell == null ? 0 : 1);
					if (cell != null)
						writeString(rows, cell);
				}
			}
			out.writeInt(count);
			rowBytes.writeTo(out);
			return bytes.toByteArray();
		}
	}

	private static void writeString(DataOutputStream out, String s) throws IOException {
		byte[] b = s.getBytes("UTF-8");
		out.writeInt(b.length);
		out.write(b);
	}

	// ---- services ----

	/** [CID, SID, id, password, ""]: opens the member's session; the table is row 0 as LoginResponseHandler reads it. */
	static Vector login(Vector args) throws Exception {
		String id = (String) args.get(2);
		String password = value("SELECT password FROM members WHERE id = ?", id);
		if (password == null)
			return reply("404", "등록되지 않은 아이디입니다.", null);
		if (!password.equals(args.get(3)))
			return reply("401", "비밀번호가 맞지 않습니다.", null);
		update("MERGE INTO sessions (member_id, login_at) KEY (member_id) VALUES (?, CURRENT_TIMESTAMP)", id);
		return reply("200", "로그인 되었습니다.", table("SELECT id, name, join_dt, res_no1, res_no2, password_dt, private_yn, mobile"
				+ " FROM members WHERE id = ?", id));
	}

	/** [CID, SID, id]: ends the member's session. */
	static Vector logout(Vector args) throws Exception {
		String id = (String) args.get(2);
		if (value("SELECT id FROM members WHERE id = ?", id) == null)
			return reply("404", "등록되지 않은 아이디입니다.", null);
		update("DELETE FROM sessions WHERE member_id = ?", id);
		return reply("200", "로그아웃 되었습니다.", null);
	}
}
