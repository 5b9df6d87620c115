package app.response;

import a5.i_2;
import a5.w_2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import x4.l_2;
import x4.n_2;
import x4.o_2;
import x4.p;
import x4.s_2;

public final class JsonListAdapter<T> {

    private final Class<T> elementType;

    public JsonListAdapter(Class<T> elementType) {
        this.elementType = elementType;
    }


    // Accepts either an array of elements or a single element
    public final List<T> parseList(p json, Type type, o_2 context) {
        // A new list is built on each call, so the method never returns null. It either returns a
        // list or throws.
        List needles = new ArrayList<>();

        boolean isArray = json instanceof n_2;

        if (isArray) {
            if (!isArray) {
                throw new IllegalStateException("Not a JSON Array: " + json);
            }

            for (p next : (Iterable<p>) (n_2) json) {
                // converter held by the deserialization context
                l_2 converter = ((w_2) ((u4.w_2) context).b).b;

                // Null array entries stay as null elements, so the list has the same length as the
                // array.
                needles.add(next == null ? null : converter.b(new i_2(next), this.elementType));
            }
        }
        else if (json instanceof s_2) {
            l_2 converter = ((w_2) ((u4.w_2) context).b).b;

            // A single element becomes a one-element list.
            needles.add(converter.b(new i_2(json), this.elementType));
        }
        else {
            // Input of any other type throws instead of producing an empty list.
            throw new RuntimeException("Unexpected JSON type: " + json.getClass());
        }
        return needles;
    }

    /**
     * Returns the same list as parseList, typed as Object.
     */
    public final Object deserialize(p json, Type type, o_2 context) {
        return parseList(json, type, context);
    }

}
