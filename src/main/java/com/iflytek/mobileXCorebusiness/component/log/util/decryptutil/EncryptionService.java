/*
 * Encrypts a string with a fresh AES key, then wraps that key with RSA, and reverses both steps to
 * decrypt. The two methods share no state and rely on AESUtil and RSAUtil, which find the RSA key
 * files through the passed Context.
 */
package com.iflytek.mobileXCorebusiness.component.log.util.decryptutil;

import android.content.Context;

/**
 * 数据加密解密
 *
 */
public class EncryptionService {

    /**
     * 数据加密 1&#46先生成AES加密密钥，获取data的加密值 2&#46将AES密钥用RSA公钥加密
     *
     * @param data
     *             待加密数据，非安全数据
     * @param iContext
     *             本地上下文环境
     * @return EncryptionVO 组装了key(RSA加密的AES密钥，RSA加密失败时为null)与data(AES加密)
     */
    public static EncryptionVO encrypt(String data,Context iContext) {
        String m_key = AESUtil.getKey();
        String m_data = AESUtil.encrypt(data, m_key);
        try {
            // An RSA failure does not stop encryption: the result then carries the AES data with a
            // null key, and decrypt returns null for it.
            m_key = RSAUtil.encrypt(m_key,iContext);
        } catch (Exception e) {
            e.printStackTrace();
            m_key = null;
        }
        return new EncryptionVO(m_key, m_data);
    }

    /**
     * 数据解密
     * 首先通过RSA私钥解密得到AES密钥,再用AES密钥解密得到数据
     *
     * @param iEncryptionVO
     *            待解密数据
     * @param iContext
     *            本地上下文环境
     * @return 解密后的数据，RSA解密失败时为null
     */
    public static String decrypt(EncryptionVO iEncryptionVO,Context iContext) {
        String m_key = iEncryptionVO.getKey();
        try {
            m_key = RSAUtil.decrypt(m_key,iContext);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return AESUtil.decrypt(iEncryptionVO.getData(), m_key);
    }



}
