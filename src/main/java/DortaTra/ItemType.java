/*
 * Enumerates the item kinds, with copy and by-name lookup helpers.
 */
package DortaTra;

/**
 * The type of items supported
 */
enum ItemType {
  TYPE_FOLDER,
  TYPE_SCRIPT;

  public static final ItemType[] all() {
    // clone gives each caller its own array, so changes to it do not affect later calls.
    return values().clone();
  }

  public static ItemType fromName(String name) {
    // The name must match a constant exactly, such as "TYPE_FOLDER"; otherwise
    // IllegalArgumentException is thrown.
    return Enum.valueOf(ItemType.class, name);
  }

}
