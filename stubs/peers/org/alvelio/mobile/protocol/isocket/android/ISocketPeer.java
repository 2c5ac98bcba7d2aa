// Stand-in for an ISocket server: runs the library's own ISocketWorker; "upper" (an Invoker) answers its body in upper case.
package org.alvelio.mobile.protocol.isocket.android;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.alvelio.base.net.EchoPeer;

public class ISocketPeer extends EchoPeer implements ISocketHandlerMapping
{
	public ISocketPeer() throws IOException
	{
	}

	// 다른 이름은 null 핸들러가 되어 "errs" 프레임으로 돌아간다.
	public Object getHandler(String name)
	{
		return "upper".equals(name) ? new Invoker(this) : null;
	}

	public byte[] execute(byte[] body)
	{
		return new String(body).toUpperCase().getBytes();
	}

	// 잘못된 헤더나 스트림 끝(null)에서 연결을 닫는다.
	@Override
	protected void serve(InputStream in, OutputStream out) throws Exception
	{
		ISocketWorker worker = new ISocketWorker(this);
		byte[] reply;
		while ((reply = worker.execute(in)) != null) {
			out.write(reply);
			out.flush();
		}
	}
}
