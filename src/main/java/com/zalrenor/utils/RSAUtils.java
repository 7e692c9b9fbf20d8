/*
 * Generates RSA key pairs and encrypts or decrypts data of any length with them. genKeyPair
 * returns both keys in a map; getPublicKey and getPrivateKey export them as Base64 of their
 * encoded forms. The encrypt and decrypt methods take those strings back, rebuild keys from X.509
 * and PKCS#8 specs, and run the cipher block by block.
 */
package com.zalrenor.utils;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * RSA: 密钥对以Base64字符串保存, 加密解密按块进行
 */
public class RSAUtils {

    public static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final String PUBLIC_KEY = "RSAPublicKey";
    private static final String PRIVATE_KEY = "RSAPrivateKey";
    /** PKCS#1填充占用的字节 */
    private static final int PADDING = 11;

    public static Map<String, Object> genKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keyPair = generator.generateKeyPair();
        Map<String, Object> keyMap = new HashMap<>(2);
        keyMap.put(PUBLIC_KEY, keyPair.getPublic());
        keyMap.put(PRIVATE_KEY, keyPair.getPrivate());
        return keyMap;
    }

    public static String getPublicKey(Map<String, Object> keyMap) {
        return Coder.encryptBASE64(((Key) keyMap.get(PUBLIC_KEY)).getEncoded());
    }

    public static String getPrivateKey(Map<String, Object> keyMap) {
        return Coder.encryptBASE64(((Key) keyMap.get(PRIVATE_KEY)).getEncoded());
    }

    public static byte[] encryptByPublicKey(byte[] data, String publicKey) throws Exception {
        RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Coder.decryptBASE64(publicKey)));
        // Each plaintext block leaves room for PKCS#1 padding: a 1024-bit key gives 128-byte
        // blocks, so at most 117 data bytes go into each, and each yields 128 bytes of ciphertext.
        return doFinal(Cipher.ENCRYPT_MODE, key, data, blockSize(key) - PADDING);
    }

    public static byte[] decryptByPrivateKey(byte[] data, String privateKey) throws Exception {
        RSAPrivateKey key = (RSAPrivateKey) KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Coder.decryptBASE64(privateKey)));
        // Ciphertext is read in whole modulus-sized blocks, matching what encryptByPublicKey
        // writes.
        return doFinal(Cipher.DECRYPT_MODE, key, data, blockSize(key));
    }

    private static int blockSize(RSAKey key) {
        // Rounds the modulus bit length up to whole bytes: 1024 bits gives 128.
        return (key.getModulus().bitLength() + 7) / 8;
    }

    private static byte[] doFinal(int mode, Key key, byte[] data, int block) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each chunk is a separate doFinal, so output is the concatenation of independent blocks;
        // empty input gives an empty array.
        for (int offset = 0; offset < data.length; offset += block) {
            out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
        }
        return out.toByteArray();
    }
}
