/*
 * RSA-wraps and unwraps short strings with keys stored as PEM text files, and EncryptionService
 * uses it to protect its AES key. encrypt reads the public key and decrypt reads the private key
 * on every call, each first from the app's assets and otherwise from a class resource of the same
 * name. The PEM text loses its armor lines and newlines, is Base64-decoded and is parsed as X.509
 * for the public key or PKCS#8 for the private key. Ciphertext travels as Base64 text, and
 * plaintext is converted with the platform default charset in both directions.
 */
package com.iflytek.mobileXCorebusiness.component.log.util.decryptutil;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * <p/>
 * RSA安全编码组件
 *
 */
public class RSAUtil   {
    /**
     * PKCS#1 v1.5 padding limits one call to the key length in bytes minus 11, so iSource must be
     * that short; no chunking is done.
     */
    private static String ALGORITHM = "RSA/ECB/PKCS1Padding";
    private static String KEY_ALGORITHM = "RSA";
    private static int KEYSIZE = 512;
    private static String PUBLIC_KEY_FILE = "rsa_public_key.pem";
    private static String PRIVATE_KEY_FILE = "pkcs8_private_key.pem";

    /**
     * Regexes matching PEM armor lines such as the BEGIN and END lines, which are removed before
     * Base64 decoding.
     */
    private static String PPUBLIC_KEY_CERT = "-----\\w+ PUBLIC KEY-----";
    private static String PRIVATE_KEY_CERT = "-----\\w+ PRIVATE KEY-----";


    /**
     * 用公钥加密
     *
     * @param iSource
     *         待加密数据
     * @param iContext
     *         本地上下文
     * @return encrypt 加密数据
     */
    public static String encrypt(String iSource,Context iContext) throws Exception{
        PublicKey publicKey = readPublicKey(iContext);
        // 对数据加密
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] b = iSource.getBytes();
        byte[] b1 = cipher.doFinal(b);
        return Base64.encode(b1);
    }

    /**
     * 读取公钥
     *
     * @param iContext
     *         本地上下文
     * @return PublicKey 公钥
     */
    private static PublicKey readPublicKey(Context iContext) throws InvalidKeySpecException, NoSuchAlgorithmException,
            IOException {

        InputStream inPublic = null;
        PublicKey publicKey = null;
        try {
            // If the asset cannot be opened, the key is looked up as a resource relative to this
            // class's package.
            inPublic = iContext.getAssets().open(PUBLIC_KEY_FILE);
        }catch (Exception e){
            inPublic = RSAUtil.class.getResourceAsStream(PUBLIC_KEY_FILE);
        }
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        int n = 0;
        while ((n = inPublic.read()) != -1) {
            bout.write(n);
        }
        inPublic.close();
        bout.close();
        // Only the armor and \n are removed, so the remaining text must be pure Base64 of an X.509
        // SubjectPublicKeyInfo for generatePublic to accept it.
        byte[] publicKeyData = bout.toString().replaceAll(
                PPUBLIC_KEY_CERT, "")
                .replace("\n", "").getBytes();

        publicKeyData = Base64.decode(publicKeyData);
        X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(
                publicKeyData);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        publicKey = keyFactory.generatePublic(publicKeySpec);
        return publicKey;
    }

    /**
     * 读取私钥
     *
     * @param iContext
     *         本地上下文
     * @return PrivateKey 私钥
     */
    private static PrivateKey readPrivateKey(Context iContext) throws IOException, NoSuchAlgorithmException,
            InvalidKeySpecException {
        PrivateKey privateKey = null;
        InputStream inPrivate = null;
        try {
            inPrivate = iContext.getAssets().open(PRIVATE_KEY_FILE);
        }catch (Exception e){
            inPrivate = RSAUtil.class.getResourceAsStream(PRIVATE_KEY_FILE);
        }
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        int n = 0;
        while ((n = inPrivate.read()) != -1) {
            bout.write(n);
        }
        inPrivate.close();
        bout.close();
        byte[] privateKeyData = bout.toString().replaceAll(
                PRIVATE_KEY_CERT, "").replace("\n", "")
                .getBytes();
        privateKeyData = Base64.decode(privateKeyData);

        PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(
                privateKeyData);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        privateKey = keyFactory.generatePrivate(privateKeySpec);
        return privateKey;
    }

    /**
     * 用私钥解密
     *
     * @param iCryptograph 加密数据
     * @param iContext 上下文环境
     * @return 解密数据
     */
    public static String decrypt(String iCryptograph, Context iContext) throws Exception {
        PrivateKey prk = readPrivateKey(iContext);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, prk);
        // Reverses encrypt: the Base64 text goes back to bytes, then RSA decryption runs with the
        // matching private key, and a wrong key or damaged input makes doFinal throw.
        byte[] b1 = Base64.decode(iCryptograph.getBytes());
        byte[] b = cipher.doFinal(b1);
        return new String(b);
    }
}
