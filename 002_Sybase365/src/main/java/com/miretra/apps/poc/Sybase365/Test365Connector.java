/*
 * Runs one inbound-message round trip offline. It URL-decodes a sample form post, cuts out the XML
 * after XmlMsg= and parses it with GenericXMLParser. It copies the first MSISDN,
 * ORIGINATING_ADDRESS and MESSAGE values into a Set365MessageProperties and prints the body
 * Connector365 builds from them, sending nothing over the network.
 */
package com.miretra.apps.poc.Sybase365;

import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Vector;

public class Test365Connector {

	
	public static void main(String[] args) {
		Set365MessageProperties smp = new Set365MessageProperties();
		Connector365 con = new Connector365();
		String data = "XmlMsg=%3C%3Fxml%20version%3D%221.0%22%20%3F%3E%0A%3CSMS_MO%3E%0A%3CMSISDN%3E%2B1234567890%3C%2FMSISDN%3E%0A%3CORIGINATING_ADDRESS%3E46645%3C%2FORIGINATING_ADDRESS%3E%0A%3CMESSAGE%3Ebourne%3C%2FMESSAGE%3E%0A%3CPARAMETERS%3E%0A%3COPERATORID%3E787%3C%2FOPERATORID%3E%0A%3CACCOUNTID%3E13909%3C%2FACCOUNTID%3E%0A%3CMESSAGEID%3E242922646%3C%2FMESSAGEID%3E%0A%3COPERATOR_INFORMATION%3E%0A%3COPERATOR_STANDARD%3EGSM%3C%2FOPERATOR_STANDARD%3E%0A%3COPERATOR_CODE%3E%0A%3CMCC%3EN%2FA%3C%2FMCC%3E%0A%3CMNC%3EN%2FA%3C%2FMNC%3E%0A%3C%2FOPERATOR_CODE%3E%0A%3C%2FOPERATOR_INFORMATION%3E%0A%3CDCS%3E7b%3C%2FDCS%3E%0A%3CCLASS%3E2%3C%2FCLASS%3E%0A%3CRECEIVED_SERVICENUMBER%3E46645%3C%2FRECEIVED_SERVICENUMBER%3E%0A%3CKEYWORD%3EN%2FA%3C%2FKEYWORD%3E%0A%3CRECEIVEDTIME%3E%0A%3CDATE%3EThu%2C%2014%20Oct%202004%3C%2FDATE%3E%0A%3CTIME%3E00%3A17%3A43%3C%2FTIME%3E%0A%3C%2FRECEIVEDTIME%3E%0A%3C%2FPARAMETERS%3E%0A%3C%2FSMS_MO%3E";
		
		
		// The one-argument decode uses the platform default charset; %2B becomes + so the MSISDN
		// keeps its plus sign, while a literal + would become a space.
		data = URLDecoder.decode(data);
		String varName = "XmlMsg=";
		int index = data.indexOf(varName);
		// XmlMsg= is 7 characters, so with it at index 0 the XML starts at 7; if it were absent,
		// indexOf gives -1 and the first 6 characters would be cut.
		data = data.substring(index + varName.length());
		
		GenericXMLParser gxp = new GenericXMLParser();
		// parseXML returns null on a parse error, and the lookups below would then throw
		// NullPointerException.
		Hashtable hash = gxp.parseXML(data);
		System.out.println("xmlOk = " + gxp.xmlOk);
		System.out.println("xml=" + data);
		
		Vector msisdnValues = (Vector)hash.get("MSISDN");
		// Each value is a Vector in document order, so elementAt(0) takes the first occurrence of
		// the tag.
		String msisdn = msisdnValues.elementAt(0).toString();
		Vector originatingAddressValues = (Vector)hash.get("ORIGINATING_ADDRESS");
		String oa = originatingAddressValues.elementAt(0).toString();
		Vector messageValues = (Vector)hash.get("MESSAGE");
		String msg = messageValues.elementAt(0).toString();
		smp.setHeaderPost("/USER_ID/USER_ID.sms HTTP/1.1");
		smp.setHeaderHost("messaging.mobileway.com");
		smp.setUserID("USER_ID");
		smp.setPassword("PASSWORD");
		smp.setVersion("2.0");
		smp.setSubject("AA Demo");
		smp.setList(msisdn);
		smp.setText(msg);
		smp.setDCS("7b");
		smp.setSplitText("yes");
		smp.setOriginatingAddr(oa);
		
		String body = con.get365MessageBody(smp);
		
		System.out.print(body);
	}

}
