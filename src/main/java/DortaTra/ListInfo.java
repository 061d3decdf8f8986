package DortaTra;

/**
 * The properties of a SharePoint list, as ListsLister outputs them.
 */
class ListInfo
{
	String title, version, url, description, emailAlias, id, imageUrl, itemCount, itemDeleted, itemModified, sendToUrl, baseTemplate, created,
			allowDeletion, allowMultiResponses, direction, enableAssignedToEmail, enableAttachments, enableModeration, enableVersioning, hidden,
			multipleDataList, ordered, showUser, defaultViewUrl;

	ListInfo( String title, String version, String url, String description, String emailAlias, String id, String imageUrl, String itemCount,
			String itemDeleted, String itemModified, String sendToUrl, String baseTemplate, String created, String allowDeletion,
			String allowMultiResponses, String direction, String enableAssignedToEmail, String enableAttachments, String enableModeration,
			String enableVersioning, String hidden, String multipleDataList, String ordered, String showUser, String defaultViewUrl )
	{
		this.title = title;
		this.version = version;
		this.url = url;
		this.description = description;
		this.emailAlias = emailAlias;
		this.id = id;
		this.imageUrl = imageUrl;
		this.itemCount = itemCount;
		this.itemDeleted = itemDeleted;
		this.itemModified = itemModified;
		this.sendToUrl = sendToUrl;
		this.baseTemplate = baseTemplate;
		this.created = created;
		this.allowDeletion = allowDeletion;
		this.allowMultiResponses = allowMultiResponses;
		this.direction = direction;
		this.enableAssignedToEmail = enableAssignedToEmail;
		this.enableAttachments = enableAttachments;
		this.enableModeration = enableModeration;
		this.enableVersioning = enableVersioning;
		this.hidden = hidden;
		this.multipleDataList = multipleDataList;
		this.ordered = ordered;
		this.showUser = showUser;
		this.defaultViewUrl = defaultViewUrl;
	}
}
