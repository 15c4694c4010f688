/*
 * Checks that EncryptionService round-trips a request JSON. Encrypting hides the payload and gives
 * a wrapped key, and decrypting brings back the exact text. When the key does not unwrap, decrypt
 * returns null rather than throwing.
 */
package com.iflytek.mobileXCorebusiness.component.log.util.decryptutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EncryptionServiceTest {

    @Test
    public void decryptGivesBackWhatEncryptHid() {
        Context context = RuntimeEnvironment.getApplication();
        String text = "{\"code\":\"INTE0001\",\"params\":\"{\\\"userId\\\":\\\"9527\\\",\\\"name\\\":\\\"王小明\\\"}\"}";
        EncryptionVO vo = EncryptionService.encrypt(text, context);
        // The user id in the plain text must not show up in the encrypted data.
        assertFalse(vo.getData().contains("9527"));
        assertEquals(172, vo.getKey().length()); // the AES key, RSA-encrypted with the 1024-bit public key
        // The whole original string has to come back, including the escaped quotes and the
        // non-ASCII name.
        assertEquals(text, EncryptionService.decrypt(vo, context));
        EncryptionVO badKey = new EncryptionVO("bm90IGEga2V5", vo.getData());
        assertNull("a key that does not unwrap gives no text", EncryptionService.decrypt(badKey, context));
    }
}
