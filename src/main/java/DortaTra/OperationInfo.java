package DortaTra;

import java.util.Vector;

/**
 * The info of an operation (rsb:info): its name and its output columns (ColumnInfo).
 */
public class OperationInfo {
    public String name;
    public Vector columns = new Vector();

    public OperationInfo(String name) {
        this.name = name;
    }

    // the info as an rsb:info element with one rsb:output element a column
    public String toXml() {
        StringBuffer xml = new StringBuffer("<rsb:info xmlns:rsb=\"http://www.feedhub.example/ns?RsbOps/v2/\" title=\"" + XmlUtil.escapeXml(name) + "\">");
        for (int i = 0; i < columns.size(); i++) {
            ColumnInfo col = (ColumnInfo) columns.get(i);
            xml.append("<rsb:output name=\"" + XmlUtil.escapeXml(col.name) + "\" type=\"" + XmlUtil.escapeXml(col.type) + "\"/>");
        }
        return xml.append("</rsb:info>").toString();
    }
}
