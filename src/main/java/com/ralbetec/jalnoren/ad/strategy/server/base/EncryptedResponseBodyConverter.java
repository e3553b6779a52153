/*
 * Turns an encrypted response body back into an object by decrypting the body text and then
 * parsing it with the Gson adapter. Decryption mirrors EncryptedRequestBodyConverter: it uses the
 * configured network callback on Base64-decoded bytes when present, else AES with
 * AdNetworkClient.encryptKey.
 */
package com.ralbetec.jalnoren.ad.strategy.server.base;

import android.util.Base64;

import com.google.gson.TypeAdapter;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.strategy.server.AdNetworkClient;
import com.ralbetec.jalnoren.network.encrypt.EncryptTypeEnum;
import com.ralbetec.jalnoren.network.util.EncryptHelper;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class EncryptedResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final TypeAdapter<T> typeAdapter;

    EncryptedResponseBodyConverter(TypeAdapter<T> typeAdapter) {
        this.typeAdapter = typeAdapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        String jsonDecrypt;
        if (JalnoRenAd.getInstance().getAdConfig() != null
                && JalnoRenAd.getInstance().getAdConfig().getNetCallBack() != null) {
            String content = value.string();
            // Starts as the raw body, so a null result from the callback leaves the undecrypted
            // text to be parsed.
            jsonDecrypt = content;
            byte[] decryptedBytes = JalnoRenAd.getInstance().getAdConfig().getNetCallBack().decrypt(Base64.decode(content, Base64.DEFAULT));
            if (decryptedBytes != null) {
                jsonDecrypt = new String(decryptedBytes);
            }
        } else {
            // value.string() reads and closes the body, so it is called only once in each branch.
            jsonDecrypt = EncryptHelper.decryptWith(EncryptTypeEnum.AES, AdNetworkClient.encryptKey, value.string());
        }
        return typeAdapter.fromJson(jsonDecrypt);
    }
}
