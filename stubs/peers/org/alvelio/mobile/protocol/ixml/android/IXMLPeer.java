// Stand-in for an IXML (XML-RPC-style) server: answers "sum" with the sum of its int params, any other method with a fault.
package org.alvelio.mobile.protocol.ixml.android;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import org.alvelio.base.net.EchoPeer;

public class IXMLPeer extends EchoPeer
{
	public IXMLPeer() throws IOException
	{
	}

	// 연결마다 methodCall 하나에 methodResponse 하나; 스트림이 끝나면(EOFException) 닫는다.
	@Override
	protected void serve(InputStream in, OutputStream out) throws Exception
	{
		final Vector params = new Vector();
		IXML call = new IXML() {
			protected void objectParsed(Object what) {
				params.addElement(what);
			}
		};
		while (true) {
			params.clear();
			call.parse(in);
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			IXMLWriter writer = new IXMLWriter(buffer);
			writer.startElement("methodResponse");
			if ("sum".equals(call.methodName)) {
				int sum = 0;
				for (Object p : params) sum += (Integer) p;
				writer.startElement("params");
				writer.startElement("param");
				writer.writeObject(Integer.valueOf(sum));
				writer.endElement("param");
				writer.endElement("params");
			} else {
				Hashtable fault = new Hashtable();
				fault.put("faultCode", Integer.valueOf(1));
				fault.put("faultString", "No such method: " + call.methodName);
				writer.startElement("fault");
				writer.writeObject(fault);
				writer.endElement("fault");
			}
			writer.endElement("methodResponse");
			writer.flush();
			out.write(buffer.toByteArray());
			out.flush();
		}
	}
}
