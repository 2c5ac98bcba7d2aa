/*
 * Runs one server-side request end to end: the request processor parses the input stream into an
 * IBMLRequest, the handler mapping finds a handler by method name, invokeHandler calls it, and the
 * response processor encodes the result as bytes. Both processors are fields of the worker, so
 * every call reuses them, and each call copies the request's device, OS and type-support values
 * into the response processor before encoding. Failures become an encoded fault rather than an
 * exception, except ParseFailed, which reaches the caller.
 */
package org.alvelio.mobile.protocol.ibml.android;

import java.io.InputStream;

public class IBMLWorker {
    protected IBMLRequestProcessor  requestProcessor  = new IBMLRequestProcessor();
    protected IBMLResponseProcessor responseProcessor = new IBMLResponseProcessor();
    protected IBMLHandlerMapping    handlerMapping;

    public IBMLWorker(IBMLHandlerMapping handlerMapping) {
        this.handlerMapping = handlerMapping;
    }

    /**
     * Dispatches by the handler's runtime type, and ContextIBMLHandler is tested first, so an
     * object that is both kinds receives the context. A null handler gives NullPointerException
     * and any other type gives ClassCastException, and execute turns both into a fault.
     */
    protected static Object
    invokeHandler(Object handler, IBMLRequest ibmlRequest, IBMLContext context) throws Exception {
        long now = 0;
        try {
            // now stays 0 unless debug is on, and the finally block prints under the same test, so
            // the elapsed time is reported even when the handler throws.
            if (IBML.debug) now = System.currentTimeMillis();

            if (handler == null) {
                throw new NullPointerException("Null handler passed to IBMLWorker.invokeHandler");
            }
            else if (handler instanceof ContextIBMLHandler) {
                System.out.println("MethodName : " + ibmlRequest.getMethodName());
                return ((ContextIBMLHandler)handler).execute(ibmlRequest.getMethodName(),
                	ibmlRequest.getParameters(), context);
            } 
            else if (handler instanceof IBMLHandler) {
                System.out.println("MethodName : " + ibmlRequest.getMethodName());
                return ((IBMLHandler)handler).execute(ibmlRequest.getMethodName(),
                	ibmlRequest.getParameters());
            }
            else {
                throw new ClassCastException("Handler class " +
                    handler.getClass().getName() + " is not a valid IBML handler");
            }
        } finally {
            if (IBML.debug) {
                System.out.println("Spent " + (System.currentTimeMillis() - now) + " millis processing request");
            }
        }
    }

    /**
     * Only IBMLHandler is accepted here, so a handler that implements only ContextIBMLHandler
     * fails with ClassCastException on this path.
     */
    protected static Object
    invokeHandler(Object handler, IBMLRequest ibmlRequest) throws Exception {
        long now = 0;
        try {
            if (IBML.debug) now = System.currentTimeMillis();

            if (handler == null) {
                throw new NullPointerException("Null handler passed to IBMLWorker.invokeHandler");
            }
            else if (handler instanceof IBMLHandler) {
                System.out.println("MethodName : " + ibmlRequest.getMethodName());
                return ((IBMLHandler)handler).execute(ibmlRequest.getMethodName(),
                	ibmlRequest.getParameters());
            }
            else {
                throw new ClassCastException("Handler class " +
                    handler.getClass().getName() + " is not a valid IBML handler");
            }
        } finally {
            if (IBML.debug) {
                System.out.println("Spent " + (System.currentTimeMillis() - now) + " millis processing request");
            }
        }
    }


    /**
     * Wraps the credentials in the default context and takes the context-aware path.
     */
    public byte[]
    execute(InputStream is, String user, String password) {
        return execute(is, defaultContext(user, password));
    }

    public byte[]
    execute(InputStream is) {
        long now = 0;
        if (IBML.debug) now = System.currentTimeMillis();
        
        try {
            IBMLRequest     ibmlRequest = requestProcessor.processRequest(is);
            Object          handler     = handlerMapping.getHandler(ibmlRequest.getMethodName());
            Object          result      = invokeHandler(handler, ibmlRequest);

            // The response is encoded for the same device, OS and type-support level that the
            // request declared. Without these copies the response processor would keep whatever
            // values it held before.
            responseProcessor.DEVICE_TYPE = requestProcessor.DEVICE_TYPE;
            responseProcessor.OS_TYPE = requestProcessor.OS_TYPE;
            
            responseProcessor.TypeSupport = requestProcessor.TypeSupport;

            return responseProcessor.processResponse(result);
        } catch (ParseFailed pf) {
            throw pf;
        } catch (Exception x) {
            if (IBML.debug) x.printStackTrace();

            // Any other failure is encoded as a fault. If encoding the fault also fails, the trace
            // is printed and control falls through to return null.
            try {
                return responseProcessor.processException(x);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } finally {
            if (IBML.debug) {
                System.out.println("Spent " + 
                    (System.currentTimeMillis() - now) + " millis in request/process/response");
            }
        }

        return null;
    }

    /**
     * Follows the same pipeline as execute(InputStream), but the context reaches handlers that
     * accept one.
     */
    public byte[]
    execute(InputStream is, IBMLContext ibmlContext) {
        long now = 0;
        if (IBML.debug) now = System.currentTimeMillis();

        try {
            IBMLRequest     ibmlRequest = requestProcessor.processRequest(is);
            Object          handler     = handlerMapping.getHandler(ibmlRequest.getMethodName());
            Object          result      = invokeHandler(handler, ibmlRequest, ibmlContext);

            responseProcessor.DEVICE_TYPE = requestProcessor.DEVICE_TYPE;
            responseProcessor.OS_TYPE = requestProcessor.OS_TYPE;
            
            responseProcessor.TypeSupport = requestProcessor.TypeSupport;

            return responseProcessor.processResponse(result);
        } catch (ParseFailed pf) {
            throw pf;
        } catch (Exception x) {
            if (IBML.debug) x.printStackTrace();

            try {
                return responseProcessor.processException(x);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } finally {
            if (IBML.debug) {
                System.out.println("Spent " + 
                    (System.currentTimeMillis() - now) + " millis in request/process/response");
            }
        }

        return null;
    }
    
    /**
     * Protected so that a subclass can supply its own context. The default context is built from
     * the credentials and this worker's handler mapping.
     */
    protected IBMLContext
    defaultContext(String user, String password) {
        return new DefaultIBMLContext(user, password, handlerMapping);
    }
}
