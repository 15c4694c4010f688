package com.iflytek.mobileXCorebusiness.component.log.util.decryptutil;

/**
 * 加密结果：key 为 RSA 加密后的 AES 密钥，data 为 AES 加密后的数据
 */
public class EncryptionVO {
    private String key;
    private String data;

    public EncryptionVO(String key, String data) {
        this.key = key;
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    public String getData() {
        return data;
    }
}
