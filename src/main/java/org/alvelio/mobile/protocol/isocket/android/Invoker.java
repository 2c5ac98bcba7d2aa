package org.alvelio.mobile.protocol.isocket.android;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls the public method named by methodName on a target through reflection, passing the request
 * bytes.
 */
public class Invoker implements ISocketHandler {

    // The name of the method to invoke by default on this object.
    public static String methodName = "execute";

    // Either an object to invoke methods on, or a Class for static methods.
    private Object invokeTarget;

    // The Class object that we will be invoking methods on.
    private Class targetClass;

    /**
     * Create an Invoker
     */
    public Invoker (Object target){

	invokeTarget = target;
	// A Class target means static methods of that class; any other target uses its own class. A
	// null target throws here.
	targetClass = ((invokeTarget instanceof Class)
		       ? (Class) invokeTarget
		       : invokeTarget.getClass());
    }


    public byte[] execute (byte [] request)
	throws ISocketPacketException, IOException {

	Class argClass = request.getClass();

	// strip any qualifying prefix from the method name
	int dot = methodName.lastIndexOf('.');
	// Keeps only the part after the last dot, and a trailing dot leaves the name as it is. The
	// result is stored in the static field, so it applies to every Invoker.
	if ((dot > -1) && (dot+1 < methodName.length())) {
	    methodName = methodName.substring(dot+1);
	}

	System.out.println("Searching for method: " + methodName
			    + " in class " + targetClass.getName());
	System.out.println("Parameter : " + request + " ("
			    + argClass + ")");

	// Now get the Method object to invoke.
	Method method;
	try {
	    // Only a public method taking exactly one byte[] matches.
	    method = targetClass.getMethod (methodName, new Class[] {argClass});
	} catch (NoSuchMethodException nsm_e) {
	    throw new ISocketPacketException (nsm_e.toString());
	} catch (SecurityException s_e) {
	    throw s_e;
	}

	// Methods inherited from Object are refused.
	if (method.getDeclaringClass() == Object.class) {
	    throw new ISocketPacketException
		("Invoker can't call methods defined in java.lang.Object");
	}

	// A void method is refused before it runs.
	if (method.getReturnType() == void.class) {
	    throw new IllegalArgumentException
		("void return types for handler methods not supported");
	}

	// And invoke it.
	byte[] returnValue;

	try {
	    returnValue = (byte[]) method.invoke
		(invokeTarget, new Object[] {request});
	} catch (IllegalAccessException iacc_e) {
	    throw new ISocketPacketException (iacc_e.toString());
	} catch (IllegalArgumentException iarg_e) {
	    throw iarg_e;
	} catch (InvocationTargetException it_e) {
	    it_e.getTargetException().printStackTrace();
	    // A packet exception thrown by the target passes through unchanged; any other is wrapped
	    // with its toString text.
	    Throwable t = it_e.getTargetException();
	    if (t instanceof ISocketPacketException) {
		throw (ISocketPacketException) t;
	    }
	    throw new ISocketPacketException (t.toString());
	}

	return returnValue;
    }
}
