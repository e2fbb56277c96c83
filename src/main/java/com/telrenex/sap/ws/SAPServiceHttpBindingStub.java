/*
 * Each call to service builds a fresh Axis Call on the locator's Service, aimed at the endpoint
 * given to the constructor, with in0 and the result typed as xsd:string and an empty SOAPAction.
 */
package com.telrenex.sap.ws;

/**
 * The gateway port over SOAP: operation "service", one string in (in0), one string out.
 */
public class SAPServiceHttpBindingStub extends org.apache.axis.client.Stub implements SAPServicePortType {

    public SAPServiceHttpBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) {
        super.cachedEndpoint = endpointURL;
        super.service = (org.apache.axis.client.Service) service;
    }

    public java.lang.String service(java.lang.String in0) throws java.rmi.RemoteException {
        try {
            org.apache.axis.client.Call call = (org.apache.axis.client.Call) super.service.createCall();
            call.setTargetEndpointAddress(super.cachedEndpoint);
            call.setOperationName(new javax.xml.namespace.QName(NAMESPACE, "service"));
            call.addParameter(new javax.xml.namespace.QName(NAMESPACE, "in0"), org.apache.axis.Constants.XSD_STRING,
                    java.lang.String.class, javax.xml.rpc.ParameterMode.IN);
            call.setReturnType(org.apache.axis.Constants.XSD_STRING, java.lang.String.class);
            call.setUseSOAPAction(true);
            call.setSOAPActionURI("");
            return (java.lang.String) call.invoke(new java.lang.Object[] {in0});
        }
        catch (javax.xml.rpc.ServiceException e) {
            // A failure to create the Call is rethrown as RemoteException, the one checked
            // exception the port declares; errors from invoke itself propagate unchanged.
            throw new java.rmi.RemoteException(e.getMessage(), e);
        }
    }

    /**
     * Namespace of the operation and parameter names.
     */
    private static final java.lang.String NAMESPACE = "http://ws.sap.telrenex.com";
}
