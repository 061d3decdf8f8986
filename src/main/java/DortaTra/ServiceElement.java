package DortaTra;

/**
 * An input of a service's operation; a name ending in '#' takes many values.
 */
class ServiceElement {
  String name;

  ServiceElement(String name) {
    this.name = name;
  }
}
