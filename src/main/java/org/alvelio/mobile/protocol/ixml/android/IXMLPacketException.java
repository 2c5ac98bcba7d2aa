package org.alvelio.mobile.protocol.ixml.android;

/**
 * Subclass of {@link Exception}, which is thrown
 * in the event of IXML errors.
 */
public class IXMLPacketException extends Exception
{
  /** Creates a new instance.
   * @param pCode Error code.
   * @param pMessage Error result message.
   */
  public IXMLPacketException(int pCode, String pMessage)
  {
    super(pMessage);
    // The single-argument constructor leaves code at 0.
    code = pCode;
  }
  
  public IXMLPacketException(String pMessage)
  {
    super(pMessage);
  }
  
  public int code;
}
