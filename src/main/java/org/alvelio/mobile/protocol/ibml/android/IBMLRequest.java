/*
 * Holds a decoded request's method name and its parameter Vector as given. getParameter reads by
 * position and throws ArrayIndexOutOfBoundsException for an index outside the Vector.
 */
package org.alvelio.mobile.protocol.ibml.android;

import java.util.Vector;

public class IBMLRequest
{
    protected final String methodName;
    protected final Vector parameters;

    public IBMLRequest(String methodName, Vector parameters)
    {
        this.parameters = parameters;
        this.methodName = methodName;
    }

    public Vector getParameters() { return parameters; }

    public Object getParameter(int index)
    {
        return parameters.elementAt(index);
    }

    public String getMethodName()
    {
        return methodName;
    }
}
