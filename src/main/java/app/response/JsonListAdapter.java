/*
 * Gson deserializer that turns a JSON value into a List of one fixed element class, so a field may
 * arrive either as an array or as a lone object. Gson calls deserialize, which hands off to
 * parseList, and each element is decoded through the context with the class given at construction.
 */
package app.response;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class JsonListAdapter<T> implements JsonDeserializer<List<T>> {

    private final Class<T> elementType;

    public JsonListAdapter(Class<T> elementType) {
        this.elementType = elementType;
    }


    // Accepts either an array of elements or a single element
    public final List<T> parseList(JsonElement json, Type type, JsonDeserializationContext context) {
        List elements = new ArrayList<>();

        boolean isArray = json.isJsonArray();

        if (isArray) {
            for (JsonElement next : json.getAsJsonArray()) {
                elements.add(next == null ? null : context.deserialize(next, this.elementType));
            }
        }
        else if (json instanceof JsonObject) {
            // A lone object becomes a one-element list, so {"a":1} yields a list of size 1.
            elements.add(context.deserialize(json, this.elementType));
        }
        else {
            // Any other shape, such as a bare string or number, is rejected here.
            throw new RuntimeException("Unexpected JSON type: " + json.getClass());
        }
        return elements;
    }

    /**
     * Returns the same list as parseList; Gson calls this for every registered list type.
     */
    @Override
    public final List<T> deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        return parseList(json, type, context);
    }

}
