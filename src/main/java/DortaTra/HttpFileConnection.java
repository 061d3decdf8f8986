/*
 * Gives read-only file access over HTTP. openRead issues a GET through an HttpClientBase that
 * reports back to this object, and onDataBlock appends each received block to responseBuffer. Once
 * get returns, the collected bytes are wrapped in a ByteArrayInputStream. responseBuffer is
 * non-null only during openRead, so blocks arriving at other times are dropped. Writing, listing,
 * existence checks, deletes, directory creation, moves, copies and timestamps all throw
 * IOException; getPath only parses its argument.
 */
package DortaTra;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

class HttpFileConnection implements FileAccessor, ChunkHandler, TransferListener {
	private HttpClientBase httpClient;
	/**
	 * Collects the body of the current GET; set back to null after each read so onDataBlock stops
	 * buffering.
	 */
	private ByteArrayOutputStream responseBuffer;

	/**
	 * acsFolder and append are not used; the whole response is held in memory before the stream is
	 * returned, so a large body costs its full size.
	 */
	public InputStream openRead( String url, String acsFolder, boolean append ) throws IOException {
		InputStream inputStream = null;
		try{
			// A new client is created per call, with this object passed as both of its callback
			// arguments.
			httpClient = new HttpClientBase( this, this );
			httpClient.setProperty( "useragent=Example Agent" );
			httpClient.setFollowRedirects(true);
			responseBuffer = new ByteArrayOutputStream();
			httpClient.get( url );
			inputStream = new ByteArrayInputStream(responseBuffer.toByteArray());
			responseBuffer.close();
			responseBuffer = null;
		} catch( ProcessException ce ){
			// Client failures surface as IOException carrying only the message text.
			throw new IOException( ce.getMessage() );
		}
		return inputStream;
	}

	public OutputStream openWrite( String acsFolder, String fileName, boolean append ) throws IOException {
		throw new IOException( "openWrite() not supported for HTTP access" );
	}

	public void onMessage( String message ) {
	}

	/**
	 * Sets byRef[0] to true for every chunk; no chunk data is stored here, since the body arrives
	 * through onDataBlock.
	 */
	public void writeChunk(byte[] chunk, String href, String contentType, String lastModified, boolean[] byRef) {
		byRef[0] = true;
	}

	public void onStatus( int eventId, String status ) {
	}

	public void onMessage( String protocol, int version, String message ) {
	}

	public void onWarning( int warningCode, String message ) {
	}

	public void onStart( int direction ) {
	}

	public void onError(int errorCode, String message) {
	}

	public void onNotice(String eventName, String noticeText) {
	}

	public void onPrompt(String problem, boolean[] handled) {
	}

	public void onAuthorize(String httpMethod, String realm, String authType, String userName, String password, boolean proxy) {
	}

	public void onEnd(int direction) {
	}

	public void onEvent(String eventId, int flags, String eventText) {
	}

	public void onDataBlock( int direction, long offset, int length, byte[] dataBlock ) {
		if( responseBuffer != null ) {
			try {
				// Write failures are ignored, so a block that cannot be written is missing from
				// the result.
				responseBuffer.write(dataBlock);
			} catch( IOException ie ){
			}
		}
	}

	public FileInfo[] listDir(String acsFolder, String fileName, String match) throws IOException, ServiceException {
		throw new IOException("listDir() not supported for HTTP access");
	}

	public boolean exists( String acsFolder, String remotePath) throws IOException, ServiceException {
		throw new IOException("exists() not supported for HTTP access");
	}

	public String fileOrDir(String acsFolder, String fileName) throws IOException, ServiceException {
		throw new IOException("fileordir() not supported for HTTP access");
	}

	/**
	 * Delegates to the single-argument delete, ignoring newName, so it throws the same
	 * IOException.
	 */
	public void delete(String remotePath, String newName ) throws IOException, ServiceException {
		this.delete(remotePath);
	}

	public void delete(String remotePath) throws IOException {
		throw new IOException("delete() not supported for HTTP access");
	}

	public void createDir(String fileName, String acsFolder ) throws IOException, ServiceException {
		this.createDir( fileName );
	}

	public void createDir(String fileName) throws IOException {
		throw new IOException("createDir() not supported for HTTP access");
	}

	public String getParentDirName(String fileName) throws IOException, ServiceException {
		throw new IOException( "getParentDirName() not supported for HTTP access" );
	}

	/**
	 * Returns only the path part of a URI: for a URI whose path is /a/b with query x=1 the result
	 * is /a/b; a string URI.create rejects throws IllegalArgumentException.
	 */
	public String getPath( String dirPath ) throws IOException {
		URI u = URI.create( dirPath );
		return( u.getPath() );
	}

	public long getLastModified( String remotePath ) throws IOException {
		throw new IOException( "getLastModified() not supported for HTTP access" );
	}

	/**
	 * Both move overloads end in the same IOException; rootPath is ignored.
	 */
	public void move( String oldName, String newName, String rootPath ) throws IOException, ServiceException {
		this.move( oldName, newName );
	}

	public void move( String oldName, String newName ) throws IOException {
		throw new IOException( "move() not supported for HTTP access" );
	}

	public void copy( String oldName, String newName, String rootPath ) throws IOException, ServiceException {
		throw new IOException( "copy() not supported for HTTP access" );
	}
}
