package com.miretra.apps.poc.Sybase365;

public class HttpResponseMO
{
	public String messageOKResponse()
	{
		StringBuffer sb = new StringBuffer();
		// Content-Length must equal the body byte count: 2 for "OK", and 3 for "NOK" below. Lines
		// end in \r\n.
		sb.append("HTTP/1.1 200 OK\r\n");
		sb.append("Content-Length: 2\r\n");
		sb.append("Content-Type: text/html\r\n\r\n");
		sb.append("OK");
		return sb.toString();
	}

	public String messageNOKResponse()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("HTTP/1.1 200 OK\r\n");
		sb.append("Content-Length: 3\r\n");
		sb.append("Content-Type: text/html\r\n\r\n");
		sb.append("NOK");
		return sb.toString();
	}

	public static void main(String[] args)
	{
		System.out.println( (new HttpResponseMO()).messageOKResponse() );
		System.out.println( (new HttpResponseMO()).messageNOKResponse() );
	}
}
