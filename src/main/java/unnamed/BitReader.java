/*
 * Keeps a bit position that only grows; readBits builds its value from repeated readBit calls.
 */
package unnamed;

/** Reads bits most significant first over a byte array. */
public final class BitReader {
    private final byte[] data;
    private int position;

    public BitReader(byte[] data) {
        this.data = data;
    }

    public boolean readBit() {
        // position >> 3 picks the byte and 7 - (position & 7) the shift, so position 10 reads the
        // third-highest bit of byte 1.
        boolean bit = (data[position >> 3] >> (7 - (position & 7)) & 1) != 0;
        position++;
        return bit;
    }

    public int readBits(int count) {
        int value = 0;
        for (int i = 0; i < count; i++) {
            // Starting at a byte 0xA0, readBits(3) reads 1, 0, 1 and returns 5.
            value = value << 1 | (readBit() ? 1 : 0);
        }
        return value;
    }

    public void skipBits(int count) {
        position += count;
    }

    public int bitsLeft() {
        return data.length * 8 - position;
    }
}
