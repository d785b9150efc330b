/*
 * Turns a Retrofit response body into T. It reads the body once as text and parses it with
 * org.json to check the status fields, then hands the same text to the Gson adapter only on
 * success. A "status" of 401 posts EventBusEvent 7 and returns null before any other check.
 * Otherwise two envelope shapes are handled: when "message" is missing, "result" must be 1, and
 * otherwise "code" must be 0. Any other value throws ApiException, and the finally block closes
 * the body on every path.
 */
package com.GalbeVel.GoldMedal.network.gson_adapter;

import com.GalbeVel.GoldMedal.network.ApiException;
import com.GalbeVel.GoldMedal.utils.eventbus.EventBusEvent;
import com.GalbeVel.GoldMedal.utils.eventbus.EventBusUtils;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

public class GsonResponseBodyConverterEr<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    /**
     * Package-private, so instances can only be built from inside the gson_adapter package; gson
     * is used only to create the JsonReader.
     */
    GsonResponseBodyConverterEr(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            // string() uses up the body, so the text is kept and parsed twice: by JSONObject for
            // the envelope, then by the adapter.
            String response = value.string();
            JSONObject object = null;
            try {
                object = new JSONObject(response);
            } catch (JSONException e) {
                // A body that is not JSON (an error page, plain text) fails the call as an error.
                throw new IOException(e.getMessage(), e);
            }

            // When "message" is absent, optString returns the marker default, and that selects the
            // older envelope below. optInt gives 0 for a missing "status", so only an explicit 401
            // logs out.
            String msg = object.optString("message","老接口");
            int status = object.optInt("status");

            //获取编码
            MediaType contentType = value.contentType();
            Charset charset = contentType != null ? contentType.charset(Util.UTF_8) : Util.UTF_8;
            InputStream inputStream = new ByteArrayInputStream(response.getBytes());
            Reader reader = new InputStreamReader(inputStream, charset);
            JsonReader jsonReader = gson.newJsonReader(reader);
            T result;
            // This check runs before the envelope checks, so a 401 never raises ApiException and
            // callers receive null.
            if (status == 401) {
                // Logged in elsewhere: notify the app to log out
                EventBusUtils.sendEvent(new EventBusEvent<>(7));

                return null;
            }
            if ("老接口".equals(msg)) {
                int resultFlag = object.optInt("result");
                // In the older envelope, a missing "result" reads as 0 and throws, with errorCode
                // and errorMessage taken from "data".
                if (resultFlag == 1) {
                    result = adapter.read(jsonReader);
                } else {
                    value.close();
                    throw new ApiException(resultFlag, object.optJSONObject("data").optInt("errorCode"), object.optJSONObject("data").optString("errorMessage"));
                }
            } else {
                int code = object.optInt("code");
                // A missing "code" also reads as 0 through optInt, so it counts as success.
                if (code == 0) {
                    System.out.println(response);
                    // The adapter reads the whole envelope, not a nested field, so T must model
                    // the outer object.
                    result = adapter.read(jsonReader);
                } else {
                    value.close();
                    throw new ApiException(code, msg);
                }
            }
            return result;
        } finally {
            value.close();
        }
    }
}
