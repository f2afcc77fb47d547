/*
 * Gson adapter that keeps any JSON value as its JSON text: read parses one value and returns it
 * re-serialized, and write emits the string verbatim as JSON.
 */
package com.prirozo.conference.http.util;

import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class RawStringJsonAdapter extends TypeAdapter<String>{

    @Override
    public void write(JsonWriter jsonWriter, String s) throws IOException {
        jsonWriter.jsonValue(s);
    }

    @Override
    public String read(JsonReader jsonReader) throws IOException {
        return new JsonParser().parse(jsonReader).toString();
    }
}
