/*
 * JAX-RPC service interface that returns the SAPServicePortType stub at its default address or at
 * a supplied URL.
 */
package com.telrenex.sap.ws;

public interface SAPService extends javax.xml.rpc.Service {
    public String getSAPServiceHttpPortAddress();

    public SAPServicePortType getSAPServiceHttpPort() throws javax.xml.rpc.ServiceException;

    public SAPServicePortType getSAPServiceHttpPort(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
