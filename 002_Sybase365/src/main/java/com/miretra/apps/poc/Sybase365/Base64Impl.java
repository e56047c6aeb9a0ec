/*
 * Converts strings to and from Base64 with the platform default charset; HttpSender calls
 * encodeBase64 to build its Basic authorization header.
 */
package com.miretra.apps.poc.Sybase365;

import java.util.Base64;

public class Base64Impl
{
	public String encodeBase64(String str)
	{
		byte[] data = str.getBytes();
		return Base64.getEncoder().encodeToString(data);
	}

	public String decodeBase64(String str)
	{
		String result = "";
		try
		{
			// The MIME decoder ignores line breaks; any decode failure returns the empty string.
			byte[] buffer = Base64.getMimeDecoder().decode(str);
			result = new String(buffer);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	public static void main(String[] args)
	{
		System.out.println( (new Base64Impl()).encodeBase64("USER_ID:PASSWORD") );
		System.out.println( (new Base64Impl()).decodeBase64("ZG9zX3N5YmFzZTI4NTMyOjUzSUNyTzFO") );	
		
	}
}
