package DortaTra;

/**
 * Takes what an OpmlParser reads: each child of the head, and each outline with its depth.
 */
public interface OutlineListener {
  void onPair(String name, String value);

  void onOutline(int depth, String text, String type, String title, String url, String xmlUrl, String htmlUrl, String created, String description, String other);
}
