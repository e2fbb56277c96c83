/*
 * Reads the address once, when the locator is created. getSAPServiceHttpPort parses it into a URL
 * and returns a stub bound to that URL and to this locator, whose createCall the stub uses for
 * each request.
 */
package com.telrenex.sap.ws;

import com.bralarel.framework.comUtil.QJCSInCfgFile;

/**
 * Axis client of the SMS gateway web service. The port's address is the globalPara.ini setting
 * SAPServiceHttpPort, else the gateway on this machine.
 */
public class SAPServiceLocator extends org.apache.axis.client.Service implements SAPService {

    public SAPServiceLocator() {
    }

    private java.lang.String SAPServiceHttpPort_address = getCfgAddress();

    private static java.lang.String getCfgAddress() {
        java.lang.String address = QJCSInCfgFile.getInstance().getStrVal("SAPServiceHttpPort");
        // An unset or blank setting gives the local default; a set one is trimmed.
        return address == null || address.trim().length() == 0 ? "http://localhost:8893/sap/services/SAPService" : address.trim();
    }

    public java.lang.String getSAPServiceHttpPortAddress() {
        return SAPServiceHttpPort_address;
    }

    public SAPServicePortType getSAPServiceHttpPort() throws javax.xml.rpc.ServiceException {
        java.net.URL endpoint;
        try {
            endpoint = new java.net.URL(SAPServiceHttpPort_address);
        }
        catch (java.net.MalformedURLException e) {
            // A malformed address surfaces as ServiceException when a port is requested, not when
            // the locator is built.
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getSAPServiceHttpPort(endpoint);
    }

    public SAPServicePortType getSAPServiceHttpPort(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        return new SAPServiceHttpBindingStub(portAddress, this);
    }
}
