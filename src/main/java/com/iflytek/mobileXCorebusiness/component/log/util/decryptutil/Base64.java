/*
 * Thin wrapper over java.util.Base64 that encodes with the basic encoder and decodes with the MIME
 * decoder.
 */
package com.iflytek.mobileXCorebusiness.component.log.util.decryptutil;

/**
 * Base64 编解码；编码不换行，解码忽略换行等非 Base64 字符
 */
public class Base64 {

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(byte[] data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}
