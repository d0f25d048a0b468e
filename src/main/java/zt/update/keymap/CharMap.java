package zt.update.keymap;

import java.util.HashMap;
import java.util.Map;

/**
 * Character map applied to the update addresses and the texts the update server sends. The texts
 * are plain, so the map keeps every character a URL or a JSON text uses (printable ASCII, tab and
 * line breaks) as it is; anything else cannot be mapped.
 */
public class CharMap {

    private static final Map<Character, Character> map = new HashMap<Character, Character>();

    public static synchronized void initialize() {
        map.clear();
        map.put('\t', '\t');
        map.put('\n', '\n');
        map.put('\r', '\r');
        for (char c = 0x20; c < 0x7f; c++) {
            map.put(c, c);
        }
    }

    /** Each character through the map; null for null text or a character the map lacks. */
    public static synchronized String translate(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            Character mapped = map.get(text.charAt(i));
            if (mapped == null) {
                return null;
            }
            sb.append(mapped.charValue());
        }
        return sb.toString();
    }
}
