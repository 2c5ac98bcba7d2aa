package org.alvelio.mobile.protocol.ixml.android;

import java.util.Date;

/**
 * <p>Extended interface to support custom Java Class mapping <code>XMLReader</code>
 * to the remote application.</p>
 * 
 *
 */
public interface TypeFactory {

	/**
	 * Create a <code>String</code> object from the given <code>String</code> data.<br/>
	 * 
	 * @param data
	 * @return a <code>String</code> object.
	 */
	public String createString(String data);
	/**
	 * Create an <code>Integer</code> object from the given <code>int</code> data.<br/>
	 * 
	 * @param data
	 * @return a <code>Integer</code> object.
	 */
	public Integer createInteger(String data);
	
	/**
	 * Create a <code>Long</code> object from the given <code>long</code> data.<br/>
	 * 
	 * @param data
	 * @return a <code>Long</code> object.
	 */
	public Long createLong(String data);
	
	/**
	 * Create a <code>Short</code> object from the given <code>short</code> data.<br/>
	 * 
	 * @param data 	data
	 * @return a <code>Short</code> object.
	 */
	public Short createShort(String data);
	
	/**
	 * Create a <code>Float</code> object from the given <code>float</code> data.<br/>
	 * 
	 * @param data
	 * @return a <code>Float</code> object.
	 */
	public Float createFloat(String data);
	
	/**
	 * Create a <code>Double</code> object from the given <code>double</code> data.<br/>
	 * 
	 * @param data  A double data.
	 * @return a <code>Double</code> object.
	 */
	public Double createDouble(String data);
	
	/**
	 * Create an object from the given base64 encoded <code>binary</code> data.<br/>
	 * 
	 * @param data  A text representing base64 binary data.
	 * @return the created object.
	 */
	public Object createBase64(String data);

	/**
	 * Create a <code>Boolean</code> object from the given <code>boolean</code> data.<br/>
	 * 
	 * @param data
	 * @return a <code>Boolean</code> object.
	 */
	Boolean createBoolean(String data);
	
	/**
	 * Create a <code>Date</code> object from the given <code>datetime</code> data.<br/>
	 * 
	 * @param data  A text representing datetime
	 * @return a <code>Date</code> object.
	 */
	public Date createDate(String data);

}
