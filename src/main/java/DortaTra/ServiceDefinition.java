package DortaTra;

import java.util.Vector;

/**
 * An operation served as a web service: its description and its inputs, read from its rsb:info.
 */
class ServiceDefinition {
  String description = "";
  Vector elements = new Vector();

  ServiceDefinition(CommandInterface operation) throws ServiceException {
    Vector info = ScriptParser.parse(operation.getDescription()).children("rsb:info");
    for (int i = 0; i < info.size(); i++) {
      TagInfo tag = (TagInfo) info.elementAt(i);
      if (tag.getAttribute("desc") != null) {
        description = tag.getAttribute("desc");
      }
      Vector inputs = tag.children("input");
      for (int k = 0; k < inputs.size(); k++) {
        elements.add(new ServiceElement(((TagInfo) inputs.elementAt(k)).getAttribute("name")));
      }
    }
  }
}
