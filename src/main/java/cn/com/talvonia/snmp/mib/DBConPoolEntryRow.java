/*
 * Table row for the connection pool table, created by DBConPoolEntryRowFactory. Its getValue and
 * setValue pass straight to DefaultMOMutableRow2PC with no added logic.
 */
package cn.com.talvonia.snmp.mib;

import org.snmp4j.agent.mo.DefaultMOMutableRow2PC;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;

class DBConPoolEntryRow extends DefaultMOMutableRow2PC {

    public DBConPoolEntryRow(OID index, Variable[] values)
    {
        super(index, values);
    }

    public Variable getValue(int column)
    {
        return super.getValue(column);
    }

    public void setValue(int column, Variable value)
    { 
        super.setValue(column, value);
    }

}
