package DortaTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.zip.*;
import org.junit.jupiter.api.Test;

class CompressionTest {

  static byte[] text() {
    StringBuilder sb = new StringBuilder();
    Random r = new Random(1);
    for (int i = 0; i < 20000; i++) sb.append("word").append(r.nextInt(500)).append(i % 7 == 0 ? "\n" : " ");
    return sb.toString().getBytes(StandardCharsets.US_ASCII);
  }

  static byte[] random(int n) {
    byte[] b = new byte[n];
    new Random(2).nextBytes(b);
    return b;
  }

  static byte[] deflateWithWriter(byte[] data, ZipCipher cipher) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    DeflatingWriter w = new DeflatingWriter(new ByteSink() {
      public void write(byte[] b, int off, int len) { out.write(b, off, len); }
      public void flush() {}
    });
    w.cipher = cipher;
    int half = data.length / 2;
    w.write(data, 0, half);
    w.finish();
    w.write(data, half, data.length - half);
    w.close();
    return out.toByteArray();
  }

  static byte[] jdkInflate(byte[] raw) throws IOException {
    return new InflaterInputStream(new ByteArrayInputStream(raw), new Inflater(true)).readAllBytes();
  }

  @Test
  void deflatingWriterOutputInflatesWithTheJdk() throws Exception {
    for (byte[] data : new byte[][] {text(), random(100000), new byte[0]}) {
      byte[] raw = deflateWithWriter(data, null);
      assertArrayEquals(data, jdkInflate(raw));
    }
    assertTrue(deflateWithWriter(text(), null).length < text().length / 3);
  }

  @Test
  void jdkDeflateReadsBackThroughDecompressInputStream() throws Exception {
    Set<Integer> blockTypes = new HashSet<>();
    for (byte[] data : new byte[][] {text(), random(70000), "hello hello hello".getBytes()}) {
      for (int level : new int[] {0, 1, 9}) {
        Deflater d = new Deflater(level, true);
        d.setInput(data);
        d.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1000];
        while (!d.finished()) out.write(buf, 0, d.deflate(buf));
        byte[] raw = out.toByteArray();
        blockTypes.add((raw[0] >> 1) & 3);
        DecompressInputStream in = new DecompressInputStream(new ByteArrayInputStream(raw), new Decompressor(), 333);
        assertArrayEquals(data, in.readAllBytes());
      }
    }
    assertEquals(Set.of(0, 1, 2), blockTypes);
    // a source with no data for the moment: a single-byte read waits for it
    byte[] raw = deflateWithWriter("hello".getBytes(), null);
    int[] calls = {0};
    DecompressInputStream in = new DecompressInputStream(new ByteArrayInputStream(raw) {
      public int read(byte[] b, int off, int len) { return calls[0]++ == 0 ? 0 : super.read(b, off, len); }
    }, new Decompressor(), 333);
    in.setAllowEmpty(true);
    assertEquals('h', in.read());
    // reset drops bits still pending
    BitOutputBuffer bits = new BitOutputBuffer();
    bits.writeBits(5, 3);
    bits.reset();
    bits.writeBits(1, 1);
    bits.flushBits();
    byte[] one = new byte[2];
    assertEquals(1, bits.readInto(one, 0, 2));
    assertEquals(1, one[0]);
    ModularChecksum adler = new ModularChecksum();
    Adler32 jdk = new Adler32();
    adler.update(text(), 0, 70000);
    jdk.update(text(), 0, 70000);
    assertEquals(jdk.getValue(), adler.getValue());
  }

  @Test
  void gzipWithCrcAbove2To31ReadsAndChecksItsCrc() throws Exception {
    byte[] data = "gzip".getBytes();
    CRC32 crc = new CRC32();
    for (int i = 0; crc.getValue() < 0x80000000L; i++) {
      data = ("gzip " + i).getBytes();
      crc.reset();
      crc.update(data);
    }
    ByteArrayOutputStream gz = new ByteArrayOutputStream();
    try (GZIPOutputStream g = new GZIPOutputStream(gz)) { g.write(data); }
    byte[] b = gz.toByteArray();
    for (int wrong = 0; wrong < 2; wrong++) {
      // GZIPOutputStream writes a 10-byte header
      DecompressInputStream in = new DecompressInputStream(new ByteArrayInputStream(b, 10, b.length - 10),
          new Decompressor(), 512, (int) crc.getValue() + wrong, true);
      assertArrayEquals(data, in.readAllBytes());
      byte[] footer = in.readFooter(8);
      assertEquals((int) crc.getValue(), in.decodeLittleEndian(footer, 0, 4));
      assertEquals(data.length, in.decodeLittleEndian(footer, 4, 4));
      if (wrong == 0) in.close();
      else assertEquals(127, assertThrows(CodedIOException.class, in::close).getCode());
    }
    DecompressInputStream cut = new DecompressInputStream(new ByteArrayInputStream(b, 10, 3));
    assertEquals(130, assertThrows(CodedIOException.class, cut::readAllBytes).getCode());
  }

  @Test
  void zipCipherOutputDecryptsBack() throws Exception {
    for (byte[] data : new byte[][] {text(), "hello".getBytes()}) {
      byte[] enc = deflateWithWriter(data, new ZipCipher("secret".getBytes()));
      assertFalse(Arrays.equals(deflateWithWriter(data, null), enc));
      ZipCipher c = new ZipCipher("secret".getBytes());
      for (int i = 0; i < enc.length; i++) {
        enc[i] ^= c.keyByte();
        c.updateKeys(enc[i]);
      }
      assertArrayEquals(data, jdkInflate(enc));
    }
  }

  @Test
  void blockAllocatorAllocatesFreesAndReusesUnits() {
    BlockAllocator a = new BlockAllocator(new ModelHeader());
    assertTrue(a.allocateBuffer(1));
    a.initCursors();
    MemoryPointer p = a.takeFromList(1), q = a.takeFromList(1);
    assertEquals(BlockAllocator.unitSize, q.pos - p.pos);
    p.area.write(p.pos, 1);
    q.area.write(q.pos, 2);
    a.releaseBlock(p, 1);
    assertEquals(p.pos, a.takeFromList(1).pos);
    // free both; once the units area is used up, the free blocks are glued into one of two units
    a.releaseBlock(p, 1);
    a.releaseBlock(q, 1);
    int low = a.lowCursor.pos;
    MemoryPointer r;
    while ((r = a.takeFromList(128)).pos >= low);
    MemoryPointer s = a.takeFromList(128);
    assertEquals(128 * BlockAllocator.unitSize, r.pos - s.pos);
    assertEquals(p.pos, a.takeFromList(2).pos);
  }

  @Test
  void randomAccessOutputPatchesAtAMarkAndRestores() throws Exception {
    File f = File.createTempFile("rao", ".bin");
    f.deleteOnExit();
    RandomAccessOutput out = new RandomAccessOutput(new RandomAccessFile(f, "rw"));
    out.setCloseOnFinish(true);
    out.write("ab".getBytes(), 0, 2);
    out.mark("x");
    out.write("cd".getBytes(), 0, 2);
    assertTrue(out.seekToMark("x"));
    out.write("XY".getBytes(), 0, 2);
    out.restore();
    out.writeByte('e');
    out.finish();
    assertEquals("abXYe", new String(java.nio.file.Files.readAllBytes(f.toPath())));
  }
}
