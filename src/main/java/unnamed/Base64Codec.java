/*
 * Base class for the Base64 decoders; the two shared instances are AlphabetCodec objects over the
 * standard and URL-safe alphabets, both padded with '='.
 */
package unnamed;

public abstract class Base64Codec {
    public static final Base64Codec STANDARD =
            new AlphabetCodec("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/", '=');
    public static final Base64Codec URL_SAFE =
            new AlphabetCodec("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_", '=');

    /**
     * The position of each character is the 6-bit value it encodes, from 0 to 63.
     */
    public final String alphabet;
    /** Null when the encoding has no padding. */
    public final Character padding;

    protected Base64Codec(String alphabet, Character padding) {
        this.alphabet = alphabet;
        this.padding = padding;
    }

    /** Returns the decoded bytes, or none when the text is not in this encoding. */
    public abstract byte[] decode(String text);
}
