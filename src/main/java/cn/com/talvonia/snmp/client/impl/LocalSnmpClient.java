/*
 * SNMP client that runs requests on an Snmp session the caller supplies through setSnmp, against a
 * CommunityTarget built by setTarget. Scalar gets and sets go through an SnmpUtil built per call
 * from that session and target. Table reads and row creation use TableUtils directly on the same
 * session. The target stays null until a setTarget overload runs. The single-value setters and
 * sendTrap do nothing, so all configuration goes through setTarget.
 */
package cn.com.talvonia.snmp.client.impl;

import cn.com.jdlssoft.baseserver.service.interfaces.IBaseInterface;
import cn.com.talvonia.snmp.client.ISnmpClient;
import cn.com.talvonia.snmp.mib.MethodTable;
import cn.com.talvonia.snmp.util.SnmpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.PDUFactory;
import org.snmp4j.util.TableUtils;

public class LocalSnmpClient
implements ISnmpClient,IBaseInterface {
	/**
	 * Null until a setTarget overload runs; each overload replaces it with a new object, so no
	 * earlier settings carry over.
	 */
	private CommunityTarget target;
	/**
	 * Set only through setSnmp; this class never creates or closes it.
	 */
	private Snmp snmp;

	/**
	 * Builds a v2c target with community public, 2 retries and a 1.5 s timeout; (host, "161")
	 * parses as udp:host/161.
	 */
	public void setTarget(String ipAddress, String port) {
		Address targetAddress = GenericAddress.parse(new StringBuffer().append("udp:").append(ipAddress)
       		                    .append("/").append(port).toString());
		this.target = new CommunityTarget();
		this.target.setCommunity(new OctetString("public"));
		this.target.setAddress(targetAddress);
		this.target.setRetries(2);
		this.target.setTimeout(1500L);
		this.target.setVersion(SnmpConstants.version2c);
	}

	public void setSnmp(Snmp snmp) {
		this.snmp = snmp;
	}

	public List getScalar(int pduType, List oidList) {
		SnmpUtil snmpUtil = new SnmpUtil(this.snmp, this.target);

		return snmpUtil.getPDU(pduType, oidList);
	}

	/**
	 * Requests column OIDs tableOID.1 through tableOID.columns; for example, columns 3 on table T
	 * gives T.1, T.2 and T.3.
	 */
	public List getTable(OID tableOID, int columns) {
		try {
			DefaultUdpTransportMapping udpTransportMap = new DefaultUdpTransportMapping();

			PDUFactory pf = new DefaultPDUFactory(PDU.GET);

			TableUtils tu = new TableUtils(this.snmp, pf);
			OID[] columnOIDS = new OID[columns];
			for (int i = 0; i < columns; i++) {
				columnOIDS[i] = new OID(new StringBuffer().append(tableOID.toString())
						                     .append(".").append(i + 1).toString());
			}
			// Null lower and upper bounds make TableUtils return every row of the requested
			// columns.
			List rsList = tu.getTable(this.target, columnOIDS, null, null);
			udpTransportMap.close();
			return rsList;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Like getTable, but uses the column numbers exactly as given; for example, {2, 5} requests
	 * tableOID.2 and tableOID.5.
	 */
	public List getTableWithSpecifiedColumns(OID tableOID, int[] columnIndexes) {
		PDUFactory pf = new DefaultPDUFactory(PDU.GET);

		TableUtils tu = new TableUtils(this.snmp, pf);
		OID[] columnOIDS = new OID[columnIndexes.length];
		for (int i = 0; i < columnIndexes.length; i++) {
			columnOIDS[i] = new OID(new StringBuffer().append(tableOID.toString())
				.append(".").append(columnIndexes[i]).toString());
		}
		List rsList = tu.getTable(this.target, columnOIDS, null, null);

		return rsList;
	}

	public boolean setScalar(VariableBinding[] vbs) {
		SnmpUtil snmpUtil = getSnmpUtil();
		boolean result = snmpUtil.setPDU(vbs);
		return result;
	}

	/**
	 * Builds a new helper on every call, so it always uses the current session and target.
	 */
	private SnmpUtil getSnmpUtil() {
		return new SnmpUtil(this.snmp, this.target);
	}
	public boolean setTable(OID rowIndex, VariableBinding[] vbs) {
		// Returns true without inspecting the row-creation response.
		PDUFactory pf = new DefaultPDUFactory(PDU.SET);

		TableUtils tu = new TableUtils(this.snmp, pf);
			// Takes the first binding's OID and swaps its last arc for MethodTable.colRowStatus to
			// name the RowStatus column; an empty vbs throws ArrayIndexOutOfBoundsException.
			OID rowStatusOID = new OID(vbs[0].getOid());
			rowStatusOID.set(rowStatusOID.size() - 1, MethodTable.colRowStatus);
			tu.createRow(this.target, rowStatusOID, rowIndex, vbs);

			return true;
	}

	/**
	 * Turns the first binding of a single-OID GET into a one-arc OID; for example, an Integer32
	 * value 7 gives OID 7. A non-Integer32 value throws ClassCastException, and a null or empty
	 * result returns null.
	 */
	public OID genRowIndex() {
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
	 * Manual check that uses RemoteSnmpClient, not this class. It reads host and port from the
	 * snmp.address system property, split on '/', and discards the results of two scalar GETs.
	 */
	public static void main(String[] args) {
		RemoteSnmpClient client = new RemoteSnmpClient();

		String[] address = System.getProperty("snmp.address", "192.168.2.11/169").split("/");
		client.setTarget(address[0], address[1]);

		List oidList = new ArrayList();
		oidList.add(new OID("1.3.6.1.4.1.1.1"));

		client.getScalar(PDU.GET, oidList);

		oidList = new ArrayList();
		oidList.add(new OID("1.3.6.1.4.1.1.2"));

		client.getScalar(PDU.GET, oidList);
	}

	/**
	 * Unlike the two-argument form, this builds an SNMPv1 target with a 2 s timeout.
	 */
	public void setTarget(String ipAddress, String port, String communityName) {
		Address targetAddress = GenericAddress.parse(new StringBuffer().append("udp:").append(ipAddress)
				                  .append("/").append(port).toString());
		this.target = new CommunityTarget();
		this.target.setCommunity(new OctetString(communityName));
		this.target.setAddress(targetAddress);
		this.target.setRetries(2);
		this.target.setTimeout(2000L);
		this.target.setVersion(SnmpConstants.version1);
	}

	/**
	 * Has no effect; the address is set only by a setTarget overload.
	 */
	public void setAddress(String ipAddress, String port) {
	}

	public void setCommunity(String communityName) {
	}

	public void setMaxSizeRequestPDU(int maxsize) {
	}

	public void setRetries(int retries) {
	}

	public void setTimeout(long timeout) {
	}

	public void setVersion(int version) {
	}

	/**
	 * Always returns false without sending anything.
	 */
	public boolean sendTrap(OID trapOID, String msg, boolean needURLEncode) {
		return false;
	}
}
