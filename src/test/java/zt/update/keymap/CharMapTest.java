package zt.update.keymap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CharMapTest {

    @Test
    public void urlAndJsonTextStayAsTheyAreAndUnmappableTextGivesNull() {
        CharMap.initialize();
        String url = "http://127.0.0.1:18080/serverlist/clientdata/ad_gat/1001_v1.0.0.json?a=1&b=%20#x";
        String json = "{\"resUrl\":\"http://h/\",\n\t\"unzipcount\": 2, \"ok\": [true, null]}\r";
        assertEquals(url, CharMap.translate(url));
        assertEquals(json, CharMap.translate(json));
        assertEquals("", CharMap.translate(""));
        assertNull(CharMap.translate(null));
        assertNull(CharMap.translate("abc\u0001"));
        assertNull(CharMap.translate("版本"));
    }
}
