package com.EldaLio.remote.retrofit.util;

import com.google.gson.Gson;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * Turns a request's parameters into the text the SDK server reads:
 * {"data": the parameters as JSON with sorted keys, "sign": MD5 hex of data + key}.
 */
public class TransformUtil {

    public static String getParams(HashMap<String, Object> paramsData, String key) {
        Gson gson = new Gson();
        String data = gson.toJson(new TreeMap<>(paramsData));
        HashMap<String, String> request = new HashMap<>();
        request.put("data", data);
        request.put("sign", md5(data + key));
        return gson.toJson(request);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
