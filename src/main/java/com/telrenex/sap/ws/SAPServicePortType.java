/*
 * Remote call that takes one string message and returns a string reply.
 */
package com.telrenex.sap.ws;

public interface SAPServicePortType extends java.rmi.Remote {
    public String service(String msg) throws java.rmi.RemoteException;
}
