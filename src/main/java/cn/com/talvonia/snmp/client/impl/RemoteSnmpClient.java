/*
 * SNMP client that keeps one CommunityTarget for its whole lifetime. The constructor creates it,
 * and every setter and setTarget overload changes it in place, so each request sees the latest
 * settings. Scalar gets and sets go through one SnmpUtil, created on first use from that target.
 * Table reads, row creation and notifications each open their own UDP Snmp session, listen, do one
 * exchange and close it in finally. sendTrap wraps a message as one binding and sends it as an
 * INFORM through sendNotification, which switches the target to v2c.
 */
package cn.com.talvonia.snmp.client.impl;

import cn.com.jdls.foundation.util.Base64;
import cn.com.jdlssoft.baseserver.service.interfaces.IBaseInterface;
import cn.com.talvonia.snmp.client.ISnmpClient;
import cn.com.talvonia.snmp.mib.MethodTable;
import cn.com.talvonia.snmp.mib.Snmp4jTalvoniaMib;
import cn.com.talvonia.snmp.util.SnmpUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Session;
import org.snmp4j.Snmp;
import org.snmp4j.TransportMapping;
import org.snmp4j.agent.mo.snmp.SNMPv2MIB;
import org.snmp4j.agent.mo.snmp.SysUpTime;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.PDUFactory;
import org.snmp4j.util.TableUtils;

public class RemoteSnmpClient
implements ISnmpClient, IBaseInterface
{
  /**
   * Never reassigned after the constructor, so it is never null and the null checks in the setters
   * always pass.
   */
  private CommunityTarget target;
  /**
   * Created on the first scalar get or set and reused afterwards.
   */
  private SnmpUtil snmpUtil = null;

  /**
   * Shared by all instances; it logs scalar results at debug level and notification traffic.
   */
  private static final transient Log log = LogFactory.getLog(RemoteSnmpClient.class.getName());

  /**
   * Defaults to SNMPv1, community "public", 2 retries and a 2 s timeout. The address
   * stays unset until setTarget or setAddress is called.
   */
  public RemoteSnmpClient()
  {
    this.target = new CommunityTarget();
    this.target.setCommunity(new OctetString("public"));
    this.target.setRetries(2);
    this.target.setTimeout(2000L);
    this.target.setVersion(SnmpConstants.version1);
  }

  /**
   * Sets the address to udp:<ip>/<port>. It resets community to public, retries to 2, timeout to 2
   * s and version to v1, which overwrites earlier setTimeout, setRetries, setVersion or
   * setCommunity values.
   */
  public void setTarget(String ipAddress, String port)
  {
    Address targetAddress = GenericAddress.parse(new StringBuffer().append("udp:").append(ipAddress).append("/").append(port).toString());

    this.target.setCommunity(new OctetString("public"));
    this.target.setAddress(targetAddress);
    this.target.setRetries(2);
    this.target.setTimeout(2000L);
    this.target.setVersion(SnmpConstants.version1);
  }

  /**
   * Same reset as the two-argument form, but uses the caller's timeout in milliseconds.
   */
  public void setTarget(String ipAddress, String port, long timeout)
  {
    Address targetAddress = GenericAddress.parse(new StringBuffer().append("udp:").append(ipAddress).append("/").append(port).toString());

    this.target.setCommunity(new OctetString("public"));
    this.target.setAddress(targetAddress);
    this.target.setRetries(2);
    this.target.setTimeout(timeout);
    this.target.setVersion(SnmpConstants.version1);
  }

  /**
   * Same reset as the two-argument form, but with the given community.
   */
  public void setTarget(String ipAddress, String port, String communityName)
  {
    Address targetAddress = GenericAddress.parse(new StringBuffer().append("udp:").append(ipAddress).append("/").append(port).toString());

    this.target.setCommunity(new OctetString(communityName));
    this.target.setAddress(targetAddress);
    this.target.setRetries(2);
    this.target.setTimeout(2000L);
    this.target.setVersion(SnmpConstants.version1);
  }

  /**
   * Takes address, community and timeout from the arguments; retries are still forced to 2 and
   * version to v1.
   */
  public void setTarget(String ipAddress, String port, String communityName, long timeout)
  {
    Address targetAddress = GenericAddress.parse(new StringBuffer().append("udp:").append(ipAddress).append("/").append(port).toString());

    this.target.setCommunity(new OctetString(communityName));
    this.target.setAddress(targetAddress);
    this.target.setRetries(2);
    this.target.setTimeout(timeout);
    this.target.setVersion(SnmpConstants.version1);
  }

  /**
   * Each single-field setter must run after any setTarget call, because setTarget overwrites the
   * field.
   */
  public void setTimeout(long timeout)
  {
    if (this.target != null)
      this.target.setTimeout(timeout);
  }

  public void setRetries(int retries)
  {
    if (this.target != null)
      this.target.setRetries(retries);
  }

  public void setVersion(int version)
  {
    if (this.target != null)
      this.target.setVersion(version);
  }

  public void setMaxSizeRequestPDU(int maxsize)
  {
    if (this.target != null)
      this.target.setMaxSizeRequestPDU(maxsize);
  }

  /**
   * Changes only the address and keeps community, timeout, retries, version and maximum request
   * size.
   */
  public void setAddress(String ipAddress, String port)
  {
    if (this.target != null) {
      Address targetAddress = GenericAddress.parse(new StringBuffer().append("udp:").append(ipAddress).append("/").append(port).toString());

      this.target.setAddress(targetAddress);
    }
  }

  public void setCommunity(String communityName) {
    if (this.target != null)
      this.target.setCommunity(new OctetString(communityName));
  }

  /**
   * Delegates to the shared SnmpUtil and logs each returned binding at debug level as oid:value;
   * if getPDU returns null, the size log throws NullPointerException.
   */
  public List getScalar(int pduType, List oidList)
  {
	SnmpUtil snmpUtil = getSnmpUtil();

    log.debug("开始请求scalar信息...");

    List vbList = snmpUtil.getPDU(pduType, oidList);

    log.debug("获取scalar信息列表,长度为" + vbList.size() + "。");

    // Only logs; the list is returned unchanged.
    for (int i = 0; i < vbList.size(); i++) {
      String v = ((VariableBinding)vbList.get(i)).toValueString();
      String oid = ((VariableBinding)vbList.get(i)).getOid().getSyntaxString();
      log.debug(new StringBuffer().append(oid).append(":").append(v).toString());
    }
    return vbList;
  }

  /**
   * Requests tableOID.1 through tableOID.columns on a session opened for this call; for example,
   * columns 2 on table T gives T.1 and T.2.
   */
  public List getTable(OID tableOID, int columns)
  {
    Snmp snmp = null;
    try {
      DefaultUdpTransportMapping udpTransportMap = new DefaultUdpTransportMapping();

      snmp = new Snmp(udpTransportMap);

      // The session must listen before the walk so that responses on this transport are received.
      snmp.listen();

      PDUFactory pf = new DefaultPDUFactory(PDU.GET);

      TableUtils tu = new TableUtils(snmp, pf);
      OID[] columnOIDS = new OID[columns];
      for (int i = 0; i < columns; i++) {
        columnOIDS[i] = new OID(new StringBuffer().append(tableOID.toString()).append(".").append(i + 1).toString());
      }

      // Null bounds ask for every row; the list is complete before finally closes the session.
      List rsList = tu.getTable(this.target, columnOIDS, null, null);
      return rsList;
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (snmp != null)
        try {
          snmp.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
    }
    return null;
  }

  /**
   * Same session lifecycle as getTable, but the column numbers come from columnIndexes as given;
   * for example, {1, 4} requests tableOID.1 and tableOID.4.
   */
  public List getTableWithSpecifiedColumns(OID tableOID, int[] columnIndexes)
  {
    Snmp snmp = null;
    try {
      DefaultUdpTransportMapping udpTransportMap = new DefaultUdpTransportMapping();

      snmp = new Snmp(udpTransportMap);

      snmp.listen();

      PDUFactory pf = new DefaultPDUFactory(PDU.GET);

      TableUtils tu = new TableUtils(snmp, pf);
      OID[] columnOIDS = new OID[columnIndexes.length];
      for (int i = 0; i < columnIndexes.length; i++) {
        columnOIDS[i] = new OID(new StringBuffer().append(tableOID.toString()).append(".").append(columnIndexes[i]).toString());
      }

      List rsList = tu.getTable(this.target, columnOIDS, null, null);
      return rsList;
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (snmp != null)
        try {
          snmp.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
    }
    return null;
  }

  public boolean setScalar(VariableBinding[] vbs) {
    SnmpUtil snmpUtil = getSnmpUtil();
    boolean result = snmpUtil.setPDU(vbs);
    return result;
  }

  /**
   * Builds the helper once from the target, and later calls return the same instance.
   */
  private SnmpUtil getSnmpUtil()
  {
    if (this.snmpUtil == null) {
      this.snmpUtil = new SnmpUtil(this.target);
    }
    return this.snmpUtil;
  }
  /**
   * Sends a SET row creation. Returns true once createRow returns without an IOException,
   * without checking the agent's reply, and false otherwise.
   */
  public boolean setTable(OID rowIndex, VariableBinding[] vbs) {
    Snmp snmp = null;
    try {
      DefaultUdpTransportMapping udpTransportMap = new DefaultUdpTransportMapping();

      snmp = new Snmp(udpTransportMap);

      snmp.listen();

      PDUFactory pf = new DefaultPDUFactory(PDU.SET);

      TableUtils tu = new TableUtils(snmp, pf);

      // The RowStatus column OID comes from the first binding by swapping its last arc for
      // MethodTable.colRowStatus. An empty vbs throws ArrayIndexOutOfBoundsException, which is not
      // caught here, after finally closes the session.
      OID rowStatusOID = new OID(vbs[0].getOid());
      rowStatusOID.set(rowStatusOID.size() - 1, MethodTable.colRowStatus);
      // The ResponseEvent from createRow is discarded, which is why true is returned without
      // checking the reply.
      tu.createRow(this.target, rowStatusOID, rowIndex, vbs);

      return true;
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (snmp != null)
        try {
          snmp.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
    }
    return false;
  }

  /**
   * Turns the first binding of a single-OID GET into a one-arc OID; for example, an Integer32
   * value 7 gives OID 7. A non-Integer32 value throws ClassCastException, and an empty result
   * returns null.
   */
  public OID genRowIndex()
  {
    OID rowIndexOID = null;
    List oidList = new ArrayList();
    oidList.add(new OID(""));
    List vbs = getScalar(PDU.GET, oidList);
    if ((vbs != null) && (vbs.size() > 0)) {
      VariableBinding vb = (VariableBinding)vbs.get(0);
      rowIndexOID = new OID(new int[] { ((Integer32)vb
        .getVariable()).getValue() });
      return rowIndexOID;
    }

    return null;
  }

  /**
   * Always throws, because this class opens its own sessions per request instead of taking one
   * from outside.
   */
  public void setSnmp(Snmp snmp)
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Manual check that reads host and port from the snmp.address system property, split on '/'. It
   * sets only the address and sends one unencoded inform whose message is english.
   */
  public static void main(String[] args)
  {
    RemoteSnmpClient client = new RemoteSnmpClient();
    String[] address = System.getProperty("snmp.address", "192.168.70.16/162").split("/");
    client.setAddress(address[0], address[1]);
    client.sendTrap(new OID("1.3.6.1.4.1.1.10.4"), "english", false);
  }

  /**
   * When needURLEncode is set, msg is Base64-encoded and then URL-encoded as GBK, so '+', '/' and
   * '=' become %2B, %2F and %3D. Returns false when the inform gets no acknowledgement.
   */
  public boolean sendTrap(OID trapOID, String msg, boolean needURLEncode)
  {
    // Without the flag, msg is sent exactly as given.
    String encodedMsg = msg;
    if (needURLEncode)
      try {
        encodedMsg = URLEncoder.encode(Base64.encode(msg), "GBK");
      } catch (UnsupportedEncodingException e2) {
        e2.printStackTrace();
        // If GBK is not supported, the Base64 text is sent without URL encoding.
        encodedMsg = Base64.encode(msg);
      }

    VariableBinding[] variableList = new VariableBinding[1];
    Variable vMsg = new OctetString(String.valueOf(encodedMsg));
    // The message travels as the value of the agent return-message OID, the only binding added
    // after the two standard headers.
    variableList[0] = new VariableBinding(Snmp4jTalvoniaMib.oidSnmp4jAgentReturnMsg, vMsg);

    ResponseEvent response = sendNotification(trapOID, variableList);

    // A null event means there was no address or an IOException occurred; a null response PDU
    // means no acknowledgement arrived within the target's timeout and retries.
    if (response == null || response.getResponse() == null) {
      return false;
    }

    return true;
  }

  /**
   * Switches the shared target to v2c for good, since SNMPv1 cannot carry this
   * notification form. Later gets and sets also use v2c.
   */
  private ResponseEvent sendNotification(OID notificationID, VariableBinding[] vbs)
  {
    // The address is read before the version switch, so the switch still happens when the method
    // returns early for a missing address.
    Address address = this.target.getAddress();

    this.target.setVersion(SnmpConstants.version2c);
    // A target never given an address through setTarget or setAddress ends here.
    if (address == null) {
      log.debug("Invalid address  notification skipped");
      return null;
    }

    Session session = null;

    PDU pdu = new PDU();
    try
    {
      // A new transport per notification; it listens before sending so the INFORM acknowledgement
      // can be received.
      TransportMapping tm = new DefaultUdpTransportMapping();
      tm.listen();
      session = new Snmp(tm);
      // sysUpTime and snmpTrapOID must be the first two bindings of a v2c notification, ahead of
      // the caller's bindings.
      SysUpTime sysUpTime = new SNMPv2MIB.SysUpTimeImpl();
      pdu.add(new VariableBinding(SnmpConstants.sysUpTime, 
        sysUpTime.get()));

      pdu.add(new VariableBinding(SnmpConstants.snmpTrapOID, 
        notificationID));
      pdu.addAll(vbs);
      // An INFORM, so send waits for an acknowledgement using the target's timeout and retries.
      pdu.setType(PDU.INFORM);

      // send blocks until an acknowledgement or a timeout; the event is returned before finally
      // closes the session.
      ResponseEvent response = session.send(pdu, this.target);
      log.info(new StringBuffer().append("Sent notification ").append(pdu).append(" to ").append(this.target).toString());

      return response;
    } catch (IOException e) {
      e.printStackTrace();
      log.error(new StringBuffer().append("Failed to send notification: ").append(e.getMessage()).toString());
    }
    finally {
      if (session != null)
        try {
          session.close();
        } catch (IOException e1) {
          e1.printStackTrace();
        }
    }
    return null;
  }
}
