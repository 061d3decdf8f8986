/*
 * Gives each channel a 64-bit id taken from a static counter shared by every instance, and sends
 * cancel, suspend and resume frames for that id through the transport. Each send builds a fresh
 * Frame with two fields, hands its bytes to the transport and then clears it.
 */
package DortaTra;

public class ChannelControl {
  
  private static long idCounter = 0x0000003600000000L;
  private static long idLimit = 0x00000036FFFFFFFFL;
  private static long idReset = 0x0000003600000000L;
  
  private long id;
  private byte[] idBytes;
  private ConnectionInterface transport;
  
  public ChannelControl(ConnectionInterface transport) {
    // The counter wraps to idReset once it reaches idLimit, so idLimit itself is never issued as
    // an id.
    this.id = idCounter++;
    if (idCounter == idLimit) {
      idCounter = idReset;
    }
    
    this.idBytes = new byte[8];
    // Little-endian: idBytes[0] holds the lowest byte, so id 0x0102 gives idBytes[0] = 0x02 and
    // idBytes[1] = 0x01.
    this.idBytes[7] = (byte) ((id >>> 56) & 0xFF);
    this.idBytes[6] = (byte) ((id >>> 48) & 0xFF);
    this.idBytes[5] = (byte) ((id >>> 40) & 0xFF);
    this.idBytes[4] = (byte) ((id >>> 32) & 0xFF);
    this.idBytes[3] = (byte) ((id >>> 24) & 0xFF);
    this.idBytes[2] = (byte) ((id >>> 16) & 0xFF);
    this.idBytes[1] = (byte) ((id >>> 8) & 0xFF);
    this.idBytes[0] = (byte) (id & 0xFF);
    
    this.transport = transport;
  }
  
  public void sendCancel() throws ProtocolException {
    Frame frame = new Frame();
    // Cancel passes idBytes in the second byte-array slot; suspend and resume pass it in the
    // first.
    Frames.writeField(frame, (byte) 8, null, idBytes);
    Frames.writeField(frame, transport.getLocalId(), (short) 0, (short) 253, 0L);
    sendFrame(transport, (short) 4, frame, true);
  }
  
  public void sendSuspend() throws ProtocolException {
    Frame frame = new Frame();
    Frames.writeField(frame, (byte) 9, idBytes, null);
    Frames.writeField(frame, transport.getLocalId(), (short) 0, (short) 253, 0L);
    sendFrame(transport, (short) 4, frame, true);
  }
  
  public void sendResume() throws ProtocolException {
    Frame frame = new Frame();
    Frames.writeField(frame, (byte) 10, idBytes, null);
    Frames.writeField(frame, transport.getLocalId(), (short) 0, (short) 253, 0L);
    sendFrame(transport, (short) 4, frame, true);
  }
  
  public long getId() {
    return id;
  }
  
  private void sendFrame(ConnectionInterface transport, short type, Frame frame, boolean swap) {
    // A true swap selects transport option 3, otherwise 0; the frame is cleared after sending.
    transport.send(type, frame.toBytes(), swap ? 3 : 0);
    frame.clear();
  }
  
}
