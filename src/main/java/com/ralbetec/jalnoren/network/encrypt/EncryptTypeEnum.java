/*
 * Single constant; EncryptHelper uses the type it is given only to name the cipher in its error
 * message.
 */
package com.ralbetec.jalnoren.network.encrypt;

/**
 * The ciphers that EncryptHelper offers.
 */
public enum EncryptTypeEnum {
    AES
}
