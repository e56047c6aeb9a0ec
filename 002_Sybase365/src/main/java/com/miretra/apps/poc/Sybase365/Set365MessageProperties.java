/*
 * Plain holder for the fields of one outgoing message: Connector365 reads version, subject, list,
 * text, DCS, originating address and split-text to build the body, while user ID and password are
 * exposed only joined, for HTTP Basic authorization. No setter checks its value, and a getter for
 * an unset field returns null.
 */
package com.miretra.apps.poc.Sybase365;

public class Set365MessageProperties
{
	private String headerPost, headerHost, headerAuthorization; //authorization="userPwd"
	private String version, subject, list, smsText, dcs, originatingAddr, userid, password, splittext;

	public void setHeaderPost(String headerPost)
	{
		this.headerPost = headerPost;
	}

	public void setHeaderHost(String headerHost)
	{
		this.headerHost = headerHost;
	}

	public void setUserID(String s)
	{
		userid = s;
	}

	public void setPassword(String s)
	{
		password = s;
	}

	public void setSplitText(String s)
	{
		splittext = s;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	public void setSubject(String subject)
	{
		this.subject = subject;
	}

	public void setList(String list)
	{
		this.list = list;
	}

	public void setText(String text)
	{
		this.smsText = text;
	}

	public void setDCS(String dcs)
	{
		this.dcs = dcs;
	}

	public void setOriginatingAddr(String OA)
	{
		this.originatingAddr = OA;
	}

	public String getHeaderPost()
	{
		return headerPost;
	}

	public String getHeaderHost()
	{
		return headerHost;
	}

	/**
	 * Rebuilds the pair on every call from the current userid and password, e.g. USER_ID and
	 * PASSWORD give USER_ID:PASSWORD; unset values show as null, giving null:null.
	 */
	public String getHeaderAuthorization()
	{
		headerAuthorization = userid + ":" + password;
		return headerAuthorization;
	}

	public String getVersion()
	{
		return version;
	}

	public String getSubject()
	{
		return subject;
	}

	public String getList()
	{
		return list;
	}

	public String getText()
	{
		return smsText;
	}

	public String getDCS()
	{
		return dcs;
	}

	public String getOriginatingAddr()
	{
		return originatingAddr;
	}

	public String getSplitText()
	{
		return splittext;
	}

	public static void main(String[] args)
	{
	}
}
