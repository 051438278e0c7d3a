package com.brivafen.utils;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** Reads the payload of the JSON Web Tokens the bundled config and version files are written in. */
public class JwtUtils {

    /** The token's payload; an empty JSONObject when the token can't be decoded. */
    public static JSONObject mainDecode(String jwt) {
        try {
            // Reads the middle of header.payload.signature. A token without a dot throws here and
            // ends in the empty object.
            String payload = jwt.trim().split("\\.")[1];
            byte[] bytes = Base64.decode(payload, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }
}
