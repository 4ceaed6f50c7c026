package cn.com.talvonia.snmp.model;

/**
 * An ITrapConfirmation's answer: whether a trap is sent, and its message. A new one does not send.
 */
public class TrapConfirmResult
{
	private boolean enableSend = false;
	
	private String message;

	public boolean isEnableSend()
	{
		return enableSend;
	}

	public void setEnableSend(boolean enableSend)
	{
		this.enableSend = enableSend;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}
}
