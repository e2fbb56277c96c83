/*
 * Wraps the stub obtained from SAPServiceLocator and forwards service calls to it, trying again to
 * create the stub whenever it is still null. The _endpoint field and the stub's endpoint address
 * property are kept in step: a supplied endpoint is pushed to the stub, otherwise the stub's
 * default address is read back.
 */
package com.telrenex.sap.ws;

public class SAPServicePortTypeProxy implements SAPServicePortType {
  private String _endpoint = null;
  private SAPServicePortType sAPServicePortType = null;
  /**
   * Holds the last stub-creation failure so service can report it as the cause.
   */
  private javax.xml.rpc.ServiceException _initException = null;
  
  public SAPServicePortTypeProxy() {
    _initSAPServicePortTypeProxy();
  }
  
  public SAPServicePortTypeProxy(String endpoint) {
    _endpoint = endpoint;
    _initSAPServicePortTypeProxy();
  }
  
  /**
   * A ServiceException is stored rather than thrown, leaving the stub null for the next lazy
   * attempt.
   */
  private void _initSAPServicePortTypeProxy() {
    try {
      sAPServicePortType = (new SAPServiceLocator()).getSAPServiceHttpPort();
      if (sAPServicePortType != null) {
        if (_endpoint != null)
          ((javax.xml.rpc.Stub)sAPServicePortType)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
        else
          _endpoint = (String)((javax.xml.rpc.Stub)sAPServicePortType)._getProperty("javax.xml.rpc.service.endpoint.address");
      }
      
    }
    catch (javax.xml.rpc.ServiceException serviceException) {
      _initException = serviceException;
    }
  }
  
  public String getEndpoint() {
    return _endpoint;
  }
  
  /**
   * If the stub does not exist yet, the endpoint is only stored; _initSAPServicePortTypeProxy
   * applies it once the stub is created.
   */
  public void setEndpoint(String endpoint) {
    _endpoint = endpoint;
    if (sAPServicePortType != null)
      ((javax.xml.rpc.Stub)sAPServicePortType)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
    
  }
  
  public SAPServicePortType getSAPServicePortType() {
    if (sAPServicePortType == null)
      _initSAPServicePortTypeProxy();
    return sAPServicePortType;
  }
  
  public String service(String msg) throws java.rmi.RemoteException{
    if (sAPServicePortType == null)
      _initSAPServicePortTypeProxy();
    // Creation failed again, so the saved ServiceException becomes the cause of the
    // RemoteException.
    if (sAPServicePortType == null)
      throw new java.rmi.RemoteException("SAP service stub could not be created", _initException);
    return sAPServicePortType.service(msg);
  }
  
  
}
