/*
 * Decodes Base64 text in any 64-character alphabet by swapping each character for the one at the
 * same index of the standard alphabet and handing the result to java.util.Base64. Any failure
 * yields an empty array instead of an exception.
 */
package unnamed;

import java.util.Base64;

public final class AlphabetCodec extends Base64Codec {
    public AlphabetCodec(String alphabet, Character padding) {
        super(alphabet, padding);
    }

    @Override
    public byte[] decode(String text) {
        // An encoding without padding takes no padding character.
        if (padding == null && text.indexOf('=') >= 0) return new byte[0];
        try {
            // java.util.Base64 does the decoding once the text is in the standard alphabet.
            return Base64.getDecoder().decode(translate(text));
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    private String translate(String text) {
        String standard = STANDARD.alphabet;
        char[] out = text.toCharArray();
        for (int i = 0; i < out.length; i++) {
            int index = alphabet.indexOf(out[i]);
            // A character outside this alphabet becomes one the decoder refuses.
            out[i] = index >= 0 ? standard.charAt(index) : (out[i] == '=' ? '=' : '!');
        }
        return new String(out);
    }
}
