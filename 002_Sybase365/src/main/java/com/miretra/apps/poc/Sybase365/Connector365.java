/*
 * Turns one filled Set365MessageProperties into a line-oriented text body made of key=value lines
 * grouped under bracketed section markers and closed by an end marker; get365MessageBody is the
 * only method that reads the properties.
 */
package com.miretra.apps.poc.Sybase365;

/*
 * Builds the plain-text body of a Sybase 365 SMS message from a Set365MessageProperties.
 */

public class Connector365
{
	private static final String VERSION_NAME = "Version";
	private static final String SUBJECT_NAME = "Subject";
	private static final String MSISDN_NAME = "[MSISDN]";	//don't change
	private static final String LIST_NAME = "LIST";
	private static final String MESSAGE_NAME = "[MESSAGE]";
	private static final String TEXT_NAME = "TEXT";
	private static final String SETUP_NAME = "[SETUP]";
	private static final String DCS_NAME = "DCS";
	private static final String ORIGINATINGADDRESS_NAME = "OriginatingAddr";
	private static final String SPLITTEXT_NAME = "SplitText";
	private static final String ACKTYPE_NAME = "AckType";
	private static final String ACKREPLYADDRESS_NAME = "AckReplyAddress";
	private static final String MOBILENOTIFICATION_NAME = "MobileNotification";
	private static final String MESSAGE_END_NAME = "[END]";
	
	private static final String NEWLINE_CHAR = "\n";
	private static final String EQUALS = "=";
	private static final String SPACE = " ";

	/**
	 * Writes Version and Subject, then LIST under [MSISDN], TEXT under [MESSAGE], and DCS,
	 * OriginatingAddr and SplitText under [SETUP], then [END], each line ending in a bare \n. A
	 * property never set is written as the text null, e.g. DCS=null. With version 2.0 the body
	 * starts Version=2.0\n.
	 */
	public String get365MessageBody(Set365MessageProperties smp)
	{
		StringBuffer sb = new StringBuffer();

		sb.append( VERSION_NAME 	+ EQUALS + smp.getVersion() + NEWLINE_CHAR);
		sb.append( SUBJECT_NAME 	+ EQUALS + smp.getSubject() + NEWLINE_CHAR);
		
		sb.append( MSISDN_NAME + NEWLINE_CHAR);				//[MSISDN]
		sb.append( LIST_NAME + EQUALS + smp.getList() + NEWLINE_CHAR );

		sb.append( MESSAGE_NAME + NEWLINE_CHAR );			//[MESSAGE]
		sb.append( TEXT_NAME + EQUALS + smp.getText()+ NEWLINE_CHAR );

		sb.append(SETUP_NAME + NEWLINE_CHAR );				//[SETUP]
		sb.append( DCS_NAME + EQUALS + smp.getDCS() + NEWLINE_CHAR );
		sb.append( ORIGINATINGADDRESS_NAME + EQUALS + smp.getOriginatingAddr() + NEWLINE_CHAR);
		sb.append( SPLITTEXT_NAME + EQUALS + smp.getSplitText() + NEWLINE_CHAR );
		
		sb.append(MESSAGE_END_NAME + NEWLINE_CHAR );
		
		return sb.toString();
	}

	/**
	 * Counts UTF-16 chars, which equals the byte count only when every character encodes to a
	 * single byte.
	 */
	protected int getContentLength(String content)
	{
		return content.length();
	}

	public static void main(String[] args)
	{
	}
}
