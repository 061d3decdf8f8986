package DortaTra;

/**
 * <p>
 * Associations define a relationship between entities.
 * </p>
 */
public class Association extends MetadataElement {

  private String relationship = "";
  private String fromRole = "";
  private String fromName = "";
  private String fromType = "";
  private int fromCount = 0;
  private String toName = "";
  private int toCount = 0;
  private String toRole = ""; 
  private String constraint = "";
  private String description = "";
  private int maxCount = 0;
  private String summary = "";

  /**
   * Creates an empty {@link Association}.
   */
  public Association()  {
    // All strings start as "" and all counts as 0 until a setter or the document constructor fills
    // them.
    super();
    
  }

  /**
   * Get the from role for this association.
   *
   * @return The from role.
   */
  public String getRelationship()
  {
    // Returns fromRole, not the relationship field; getRelationshipName returns the relationship.
    return fromRole;
  }

  /**
   * Get the name of the entity at the "from" end of this association.
   */
  public String getFromName() {
    return fromName;
  }

  /**
   * Set the name of the object at the "from" edge of the association.
   * @param fromName The name.
   */
  public void setFromName(String fromName) {
    this.fromName = fromName;
  }

  /**
   * Get the type of the "from" side of the relationship
   * @return The type.
   */
  public String getFromType() {
    return fromType;
  }

  /**
   * Set the type of the "from" side of the relationship
   * @param fromType The type.
   */
  public void setFromType(String fromType) {
    this.fromType = fromType;
  }

  /**
   * The "from" side cardinality.
   * @return The cardinality.
   */
  public int getFromCount() {
    return fromCount;
  }

  /**
   * Set the "from" side cardinality.
   * @param fromCount The number.
   */
  public void setFromCount(int fromCount) {
    this.fromCount = fromCount;
  }

  /**
   * Get the name of the entity at the "to" side of this association.
   * @return The entity name.
   */
  public String getToName() {
    return toName;
  }

  /**
   * Set the name of the entity at the "to" side of this association.
   * @param toName The "to" side entity name.
   */
  public void setToName(String toName) {
    this.toName = toName;
  }

  /** The "to" side cardinality
   * @return The number
   */
  public int getToCount() {
    return toCount;
  }

  /**
   * Set the "to" side cardinality for this association.
   * @param toCount The count.
   */
  public void setToCount(int toCount) {
    this.toCount = toCount;
  }

  /**
   * Get the summary of the association.
   */
  public String getSummary() {
    // Looks up text for the relationship name instead of returning the summary field;
    // getSummaryText returns that field.
    return lookupText(relationship);
  }

  /**
   * Get the role on the "to" side of this association.
   * @return The role name.
   */
  public String getToRole() {
    return toRole;
  }

  /**
   * Get the constraint for this association.
   * @return The constraint.
   */
  public String getConstraint() {
    return constraint;
  }

  /**
   * Set the constraint for this association.
   * @param constraint The constraint.
   */
  public void setConstraint(String constraint) {
    this.constraint = constraint;
  }

  /**
   * A description of the role.
   */
  public String getDescription() {
    return description;
  }

  /**
   * Set the description of the entity.
   * @param description The description of the entity.
   */
  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * The maximum number of results.
   * Default is 0.
   */
  public int getMaxCount() {
    return maxCount;
  }

  /**
   * The maximum number of results to return; default is 0.
   * @param maxCount The maximum number of results.
   */
  public void setMaxCount(int maxCount) {
    this.maxCount = maxCount;
  }

  /**
   * Get the summary text
   * @return The text.
   */
  public String getSummaryText() {
    return summary;
  }

  /**
   * Set the summary text for the association.
   * @param summary The text.
   */
  public void setSummaryText(String summary) {
    this.summary = summary;
  }

  /**
   * Construct the association
   * @param name The name of the entity
   * @param doc Initialize from an XmlDocument.
   */
  public Association(String name, XmlDocument doc)  {
    // Only relationship, fromRole and toRole are read here. The roles have no setters, so this
    // constructor is their only source; the other fields keep their defaults.
    super(name, doc);
    // Copy the required fields from the input document.
    this.relationship = doc.getValue("Relationship");
    this.fromRole = doc.getValue("FromRole");
    this.toRole = doc.getValue("ToRole");
  }
  
  /**
   * Return the relationship name
   * @return The relationship name
   */
  public String getRelationshipName() {
    // Raw relationship value as read from the document, without the lookup done in getSummary.
    return relationship;
  }

  /**
   * Clones the relationship association.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    // No special additional handling needed here.
    return super.clone();
  }
}
