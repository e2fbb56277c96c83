/*
 * Holds a hand-built HTTP response whose status and entity come from plain fields instead of the
 * superclass state. Callers fill the fields through the setters. getStatusLine and getEntity then
 * return new anonymous views on every call. These views read the fields when their methods run,
 * not when they are created, so a setter called after getEntity still changes what an earlier
 * entity reports. The body comes from byteContent when it is set, otherwise from contentInner.
 */
package com.bralarel.framework.msgUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.ProtocolVersion;
import org.apache.http.ReasonPhraseCatalog;
import org.apache.http.StatusLine;
import org.apache.http.message.BasicHttpResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpResponseInner extends BasicHttpResponse{

	/**
	 * The status line passed to these constructors goes to the superclass, but the overridden
	 * getStatusLine ignores it. The reported status comes only from statusCodeInner,
	 * reasonPhraseInner and protocolVersionInner.
	 */
	public HttpResponseInner(StatusLine statusline,
			ReasonPhraseCatalog catalog, Locale locale) {
		super(statusline, catalog, locale);
	}

	public HttpResponseInner(StatusLine statusline) {
		super(statusline);
	}

	public HttpResponseInner(ProtocolVersion ver, int code, String reason) {
		super(ver, code, reason);
	}
	
	
	public StatusLine getStatusLine() {
		StatusLine retStatusLine = new StatusLine(){
			public int getStatusCode(){
				return statusCodeInner;
			}
			
			public String getReasonPhrase(){
				return reasonPhraseInner;
			}
			
			public ProtocolVersion getProtocolVersion(){
				return protocolVersionInner;
			}
		};
		return retStatusLine;
	}
	
	/**
	 * A new entity object is returned on each call, even if no content was ever set.
	 */
	public HttpEntity getEntity(){
		HttpEntity retEntity = new HttpEntity(){
			public void consumeContent() throws IOException{
			}
			
			public void writeTo(OutputStream outstream) throws IOException{
			}
			
			public boolean isStreaming(){
				return streamingInner;
			}
			
			public boolean isRepeatable(){
				return repeatableInner;
			}
			
			public boolean isChunked(){
				return chunkedInner;
			}
			
			// A Header object is returned even when the content-type fields are unset, so its
			// name, value and elements can all be null.
			public Header getContentType(){
				Header retHeader = new Header(){
					public String getValue(){
						return contentTypeValue;
					}
					
					public String getName(){
						return contentTypeName;
					}
					
					public HeaderElement[] getElements() throws ParseException{
						return contentTypeElements;
					}
				};
				return retHeader;
			}
			
			// This is 0 unless setContentLengthInner is called, whatever the content actually
			// holds.
			public long getContentLength(){
				return contentLengthInner;
			}
			
			public Header getContentEncoding(){
				Header retHeader = new Header(){
					public String getValue(){
						return contentEncodingValue;
					}
					
					public String getName(){
						return contentEncodingName;
					}
					
					public HeaderElement[] getElements() throws ParseException{
						return contentEncodingElements;
					}
				};
				return retHeader;
			}
			
			// Every call builds a fresh stream over the stored data, so the content can be read
			// again and again whatever repeatableInner says.
			public InputStream getContent() throws IOException, IllegalStateException{
				 InputStream in = null;
				 if(byteContent!=null){
					 in = new ByteArrayInputStream(byteContent);
					 return in;
				 }
				 in = new ByteArrayInputStream(contentInner.getBytes());
				 return in;
			}
		};
		return retEntity;
	}
	
	public void setStatusCodeInner(int statusCodeInner){
		this.statusCodeInner=statusCodeInner;
	}
	
	public int getStatusCodeInner(){
		return this.statusCodeInner;
	}
	
	public void setProtocolVersionInner(ProtocolVersion protocolVersionInner){
		this.protocolVersionInner=protocolVersionInner;
	}
	
	public ProtocolVersion getProtocolVersionInner(){
		return this.protocolVersionInner;
	}
	
	public void setReasonPhraseInner(String reasonPhraseInner){
		this.reasonPhraseInner=reasonPhraseInner;
	}
	
	public String getReasonPhraseInner(){
		return this.reasonPhraseInner;
	}
	
	public void setStreamingInner(boolean streamingInner){
	    this.streamingInner=streamingInner;	
	}
	
	public void setRepeatableInner(boolean repeatableInner){
		this.repeatableInner=repeatableInner;
	}
	public void setChunkedInner(boolean chunkedInner){
		this.chunkedInner=chunkedInner;
	}
	
	public void setContentLengthInner(long contentLengthInner){
		this.contentLengthInner=contentLengthInner;
	}
	
	public void setContentTypeValue(String contentTypeValue){
		this.contentTypeValue=contentTypeValue;
	}
	
	public void setContentTypeName(String contentTypeName){
		this.contentTypeName=contentTypeName;
	}
	
	public void setContentTypeElements(HeaderElement[] contentTypeElements){
		this.contentTypeElements=contentTypeElements;
	}
	
	public void setContentEncodingValue(String contentEncodingValue){
		this.contentEncodingValue=contentEncodingValue;
	}
	
	public void setContentEncodingName(String contentEncodingName){
		this.contentEncodingName=contentEncodingName;
	}
	
	public void setContentEncodingElements(HeaderElement[] contentEncodingElements){
		this.contentEncodingElements=contentEncodingElements;
	}
	
	public void setContentInner(String contentInner){
		this.contentInner=contentInner;
	}
	
	public void setByteContent(byte[] byteContent){
		this.byteContent=byteContent;
	}
	public byte[] getByteContent(){
		return this.byteContent;
	}
	
	/**
	 * Unless the setters are called, the status line reads 404 with reason "OK" over HTTP/1.1.
	 */
	private int statusCodeInner=404;
	
	private String reasonPhraseInner="OK";
	
	private ProtocolVersion protocolVersionInner=new ProtocolVersion("HTTP",1,1);
	
	private boolean streamingInner;
	
	private boolean repeatableInner;
	
	private boolean chunkedInner;
	
	private String contentTypeValue;
	private String contentTypeName;
	private HeaderElement[] contentTypeElements;
	
	private long contentLengthInner;
	
	private String contentEncodingValue;
	private String contentEncodingName;
	private HeaderElement[] contentEncodingElements;
	
	/**
	 * A content length that has not been set stays 0 no matter what this content holds.
	 */
	private String contentInner="";
	
	private byte[] byteContent;
	
	public static Logger logger = LoggerFactory.getLogger(HttpResponseInner.class);	

}
