/*
 * Posts a message body over HTTP with Basic authorization and reports whether the server answered
 * 200. postMessage encodes the user:password pair through Base64Impl, writes the body, reads the
 * whole reply into one string, then checks the status; errors are printed and returned as false,
 * not thrown.
 */
package com.miretra.apps.poc.Sybase365;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpSender
{
	public boolean postMessage(String post_url, String strMsg, String uidPassword)
	{
		boolean postSuccess = false;
		URL url = null;
		try
		{
			url = new URL(post_url);
		} catch(MalformedURLException e)
		{
			// A malformed URL leaves url null, so openConnection below throws
			// NullPointerException, which the general catch turns into false.
			e.printStackTrace();
		}

		HttpURLConnection connection = null;
		int responseCode = 0;
		try
		{
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestMethod("POST");
			// uidPassword must already be in user:password form, as getHeaderAuthorization returns
			// it.
			connection.setRequestProperty("Authorization", "Basic " + (new Base64Impl()).encodeBase64(uidPassword) );
			OutputStream out = connection.getOutputStream();
			out.write(strMsg.getBytes());
			out.flush();
			out.close();
			//get reply from Sybase server
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String line = "";
			String response = "";
			// readLine drops line terminators, so a multi-line reply is joined with no separators.
			while((line = in.readLine()) != null)
			{
				response += line;
			}
			System.out.println("Msg recvd from Sybase 365=" + response);
			//200=OK
			responseCode = connection.getResponseCode();
			// getInputStream above already throws IOException for statuses of 400 and up, so this
			// check rejects the other non-200 codes; the RuntimeException is caught below and
			// yields false.
			if(responseCode != 200)
			{
				System.out.println("HTTP response code is not OK "+responseCode);
				throw new RuntimeException("HTTP response code is not OK = " + responseCode);
			} else
			{
				in.close();
				connection.disconnect();
				postSuccess = true;
			}
		} catch(IOException ioe)
		{
			ioe.printStackTrace();
		} catch(Exception e)
		{
			e.printStackTrace();
		} finally
		{
			// Runs on every path, including after the success branch has already disconnected.
			if(connection != null)
			{
				connection.disconnect();
			}
		}
		return postSuccess;
	}

	public static void main(String[] args)
	{
		try
		{
			Set365MessageProperties smp = new Set365MessageProperties();
			smp.setUserID("USER_ID");
			smp.setPassword("PASSWORD");

			// A form field XmlMsg holding URL-encoded XML, in the same shape Test365Connector
			// decodes and parses.
			String data = "XmlMsg=%3C%3Fxml%20version%3D%221.0%22%20%3F%3E%0A%3CSMS_MO%3E%0A%3CMSISDN%3E%2B1234567890%3C%2FMSISDN%3E%0A%3CORIGINATING_ADDRESS%3E46645%3C%2FORIGINATING_ADDRESS%3E%0A%3CMESSAGE%3Etangs%3C%2FMESSAGE%3E%0A%3CPARAMETERS%3E%0A%3COPERATORID%3E787%3C%2FOPERATORID%3E%0A%3CACCOUNTID%3E13909%3C%2FACCOUNTID%3E%0A%3CMESSAGEID%3E242922646%3C%2FMESSAGEID%3E%0A%3COPERATOR_INFORMATION%3E%0A%3COPERATOR_STANDARD%3EGSM%3C%2FOPERATOR_STANDARD%3E%0A%3COPERATOR_CODE%3E%0A%3CMCC%3EN%2FA%3C%2FMCC%3E%0A%3CMNC%3EN%2FA%3C%2FMNC%3E%0A%3C%2FOPERATOR_CODE%3E%0A%3C%2FOPERATOR_INFORMATION%3E%0A%3CDCS%3E7b%3C%2FDCS%3E%0A%3CCLASS%3E2%3C%2FCLASS%3E%0A%3CRECEIVED_SERVICENUMBER%3E46645%3C%2FRECEIVED_SERVICENUMBER%3E%0A%3CKEYWORD%3EN%2FA%3C%2FKEYWORD%3E%0A%3CRECEIVEDTIME%3E%0A%3CDATE%3EThu%2C%2014%20Oct%202004%3C%2FDATE%3E%0A%3CTIME%3E00%3A17%3A43%3C%2FTIME%3E%0A%3C%2FRECEIVEDTIME%3E%0A%3C%2FPARAMETERS%3E%0A%3C%2FSMS_MO%3E";
			
			System.out.println((new HttpSender()).postMessage("http://localhost:8080/YPDemo/interface/receiver.jsp", data, "USER_ID:PASSWORD"));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
