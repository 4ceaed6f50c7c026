/*
 * Wraps an SNMP4J session and a target agent to send SET and other typed requests and return the
 * variable bindings of the reply. The snmpSource flag records who owns the session. The
 * Target-only constructor opens its own UDP session through initComm and keeps "1", so setPDU and
 * getPDU close that session in their finally blocks after one request. A session passed in is
 * marked "0" and left open for the caller.
 */
package cn.com.talvonia.snmp.util;

import cn.com.jdls.foundation.util.SysUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.TransportMapping;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * snmp工具类;
 * 
 */
public class SnmpUtil {

	private Snmp snmp = null;

	private Address targetAddress = null;

	private String snmpSource = "1";

	private Target target;

	/**
	 * 日志 Logger
	 */
	private static final transient Log log = LogFactory
			.getLog(SnmpUtil.class.getName());

	/**
	 * 
	 * @param snmp
	 * @param target
	 */
	public SnmpUtil(Snmp snmp, Target target) {
		this.snmp = snmp;
		this.snmpSource = "0";
		this.target = target;
	}

	public SnmpUtil(Target target) {
		try {
			// An IOException while opening the transport is only printed, so construction still
			// completes with the target set.
			this.initComm();
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.target = target;
	}

	/**
	 * 初始化snmp,进行snmp监听;
	 * @throws IOException
	 */
	private void initComm() throws IOException {

		// 设置要监听的UDP之类型协议
		TransportMapping transport = new DefaultUdpTransportMapping();
		this.snmp = new Snmp(transport);
		transport.listen();
	}

	/**
	 * 根据传过来的pdu来发送报文
	 * @param pdu
	 * @return
	 * @throws IOException
	 */
	public ResponseEvent sendPDU(PDU pdu) throws IOException {
		// target must be non-null here, since its address is read for the log line before sending.
		log.debug("snmp开始发送pdu消息to" + target.getAddress().toString());
		// 向Agent发送PDU，并返回Response
		return snmp.send(pdu, this.target);
	}

	/**
	 * 向agent发送set报文
	 * @param vbs
	 * @return
	 */
	public boolean setPDU(VariableBinding[] vbs) {
		PDU pdu = new PDU();
		pdu.addAll(vbs);
		pdu.setType(PDU.SET);
		try {
			// The reply is not inspected; true means only that send raised no IOException.
			sendPDU(pdu);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
			
		}finally {
		   if("1".equals(snmpSource)&&snmp!=null){
			 try {
				snmp.close();
			} catch (IOException e) {
				e.printStackTrace();
			}		 
		   }
		}
		return true;
	}
	
	
	/**
	 * 按指定的pdu类型获取oid列表对应的变量
	 * @param pduType
	 * @param oidList
	 * @return
	 */
	public List getPDU(int pduType,List oidList){

		List vbList=new ArrayList();
		PDU pdu = new PDU();
		for(int i=0;i<oidList.size();i++){
			// Each element of oidList must be an OID, or the cast throws ClassCastException.
			OID oid = (OID) oidList.get(i);
			pdu.add(new VariableBinding(oid));
		}
		pdu.setType(pduType);
		ResponseEvent respEvnt =null;
		try {
			respEvnt = sendPDU(pdu);
			vbList=readResponse(respEvnt);
		} catch (IOException e) {
			e.printStackTrace();
			
		}finally {
			   if("1".equals(snmpSource)&&snmp!=null){
				 try {
					log.debug("关闭snmp");
					 snmp.close();
				 } catch (IOException e) {
					e.printStackTrace();
				 } 
			   }
		}
		return vbList;
	}

	public Vector readResponse(ResponseEvent respEvnt) {
		Vector recVBs = new Vector();

		System.out.println("----------解析Response-------------");
		log.debug("开始readResponse...");
		// A null event or null response leaves the empty Vector, so callers get an empty list
		// rather than null.
		if (respEvnt != null && respEvnt.getResponse() != null) {

			recVBs = respEvnt.getResponse().getVariableBindings();
			log.debug("已经获取Response,且Response不为空");
		}
		return recVBs;
	}

	public static void main(String[] args) {
		System.out.println("----------start-------------");

		System.out.println(SysUtil.getAddNumNY("20080110", -1));

	}

	
   public  Target getTarget() {
		return target;
	}

	public  void setTarget(Target target) {
		this.target = target;
	}

}
