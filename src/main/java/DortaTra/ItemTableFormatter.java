package DortaTra;

import java.util.Arrays;
import java.util.Vector;

/**
 * Formats all of the attributes in an item as an HTML table.*/
class ItemTableFormatter implements ExpressionFunction {

    /**
     * Formats the item as a table
     *
     * @param item the RssItemWrapper to be formatted.
     * @param args the ignored parameter.
     * @return String - the formatted string.
     * @throws ServiceException if formatting fails.
     */
    public String evaluate(DataItem item,
                           String[] args) throws ServiceException {


        // The item must be an RssItemWrapper. Any other DataItem causes a ClassCastException.
        String results = "<table>";
        RssItem originalItem = ((RssItemWrapper) item).getItem();

        // get the item's attribute names and sort alphabetically
        Vector<String> itemAttributes = originalItem.getAttributeNames("*", false);
        // Names are sorted so the rows come out in alphabetical order regardless of the item's
        // attribute order.
        String[] sortedAttrs = new String[itemAttributes.size()];

        for (int i = 0; i < itemAttributes.size(); i++) {
            sortedAttrs[i] = itemAttributes.elementAt(i);
        }
        Arrays.sort(sortedAttrs);

        // build the template
        for (int i = 0; i < sortedAttrs.length; i++) {
            // for each attribute name, get the corresponding value
            String value = "";

            // get the value array and determine the number of values
            Vector<String> entryValues = originalItem.getValues(sortedAttrs[i], false);

            // Only attributes with two or more values get a nested table. A single value or no
            // value list falls back to getAttribute.
            if (entryValues != null && entryValues.size() > 1) {
                value += "<table>";

                // add all values in the case of a multi-valued attribute
                for (int k = 0; k < entryValues.size(); k++) {
                    value += "<tr>";
                    // Names and values are escaped. Only the table markup itself is left raw.
                    value += ("<td>"
                    + XmlUtil.escapeXml(entryValues.elementAt(k))
                    + "</td>");
                    value += "</tr>";
                }
                value += "</table>";
            } else {
                // single-valued attribute - just put the value
                value += XmlUtil.escapeXml(String.valueOf(item.getAttribute(sortedAttrs[i])));
            }

            // A missing single value is rendered as the text "null", because String.valueOf
            // converts it.
            results +=
                "<tr>"
                + "<td>" + XmlUtil.escapeXml(sortedAttrs[i]) + "</td>"
                + "<td>" + value + "</td>"
                + "</tr>";
        }

        results += "</table>";

        return results;

    }

    /**
     * Gets the description of the script function.
     *
     * @return String - the script function metadata.
     */
    public String getDescription() {

        return "<rsb:info title='[item.*]' descr='Formats the attributes of an item as a HTML table.'/>";

    }

}
