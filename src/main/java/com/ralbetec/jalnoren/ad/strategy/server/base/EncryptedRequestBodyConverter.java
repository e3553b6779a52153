/*
 * Serializes a request object to JSON with the supplied Gson adapter and sends an encrypted
 * payload as application/octet-stream in its place. When the SDK config supplies a network
 * callback, that callback encrypts the bytes and the result is Base64-encoded. Otherwise the JSON
 * is AES-encrypted through EncryptHelper with AdNetworkClient.encryptKey.
 */
package com.ralbetec.jalnoren.ad.strategy.server.base;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.strategy.server.AdNetworkClient;
import com.ralbetec.jalnoren.network.encrypt.EncryptTypeEnum;
import com.ralbetec.jalnoren.network.util.EncryptHelper;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

public class EncryptedRequestBodyConverter<T> implements Converter<T, RequestBody> {

    private static final MediaType mediaType = MediaType.parse("application/octet-stream;");

    private final Gson gson;
    private final TypeAdapter<T> typeAdapter;

    EncryptedRequestBodyConverter(Gson gson, TypeAdapter<T> typeAdapter) {
        this.gson = gson;
        this.typeAdapter = typeAdapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), StandardCharsets.UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        typeAdapter.write(jsonWriter, value);
        // Closing the JsonWriter flushes the UTF-8 OutputStreamWriter into the buffer; if the
        // buffer were read before this, it could miss trailing bytes.
        jsonWriter.close();
        byte[] buff;
        if (JalnoRenAd.getInstance().getAdConfig() != null
                && JalnoRenAd.getInstance().getAdConfig().getNetCallBack() != null) {
            buff = buffer.readByteArray();
            byte[] encryptedBytes = JalnoRenAd.getInstance().getAdConfig().getNetCallBack().encrypt(buff);
            // If the callback returns null, the plain JSON bytes are sent unchanged.
            if (encryptedBytes != null) {
                buff = Base64.encode(encryptedBytes, Base64.DEFAULT);
            }

        } else {
            // new String(byte[]) reads the buffer back with the platform default charset before
            // encryption.
            String content = EncryptHelper.encryptWith(EncryptTypeEnum.AES, AdNetworkClient.encryptKey, new String(buffer.readByteArray()));
            buff = content.getBytes();
        }
        return RequestBody.create(mediaType, buff);
    }
}
