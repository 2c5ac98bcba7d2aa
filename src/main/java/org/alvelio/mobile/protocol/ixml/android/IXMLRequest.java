package org.alvelio.mobile.protocol.ixml.android;

import java.util.Vector;

/**
 * Object containing an IXML request (a method name,
 * and a list of parameters).
 */
public class IXMLRequest
{
  /**
   * The Vector is kept by reference, so later changes to it show through getParameters.
   */
  protected final Vector parameters;
  protected final String methodName;

  /** Creates a new instance.
   * @param pMethodName The method name.
   * @param pParameters The parameter list.
   */
  public IXMLRequest(String pMethodName, Vector pParameters) {
    parameters = pParameters;
    methodName = pMethodName;
  }

  /** Returns the request's parameter list.
   * @return The request's parameter list.
   */
  public Vector getParameters() {
    return parameters;
  }

  /**
   * Returns the request's parameter at the given index.
   * @param i Index of the parameter, being returned.
   * @return Parameter number <code>i</code>.
   */
  public Object getParameter(int i) {
    // Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside 0 to size - 1.
    return parameters.elementAt(i);
  }

  /**
   * Returns the request's method name.
   * @return The request's method name
   */
  public String getMethodName() {
    return methodName;
  }
}
