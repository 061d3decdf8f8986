/*
 * Combines ChannelListener and ChannelHandler into one type without adding any members.
 */
package DortaTra;

public interface SecureChannel extends ChannelListener, ChannelHandler {

}
