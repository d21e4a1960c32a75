/*
 * Checks that PostClient.extractFilter returns the text between GUOMOB and the closing brace of a
 * braced span. It returns null when braces are missing or reversed, or when they hold another
 * prefix.
 */
package com.dortaza.tools.gmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PostClientTest {

    @Test
    public void extractFilterTakesTextAfterAppKeyInBraces() {
        PostClient client = new PostClient();
        assertEquals("a1b2", client.extractFilter("ok{GUOMOBa1b2}end"));
        assertNull(client.extractFilter("GUOMOBa1b2"));
        assertNull(client.extractFilter("}GUOMOBa1b2{"));
        assertNull(client.extractFilter("{OTHERKa1b2}"));
    }
}
