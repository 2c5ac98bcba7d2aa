/*
 * Single entry point for running a named method with arguments; IBMLClient implements it.
 */
package org.alvelio.mobile.protocol.ibml.android;

import java.io.IOException;
import java.util.Vector;

public interface IBMLHandler
{
    public abstract Object execute(String method, Vector args)
      throws IBMLPacketException, IOException;
}
