/*
 * Retrofit converter factory backed by one Gson instance. Both overrides wrap the requested Type
 * in w8.a_2, get a TypeAdapter from the Gson through c, and pass that adapter with the same Gson
 * to a converter: b_2 from a, s_2 from responseBodyConverter.
 */
package jd;

import app.dispatch.s_2;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public final class a_2 extends Converter.Factory {
    /**
     * Shared Gson handed to every converter this factory builds.
     */
    public final Gson a;

    public a_2(Gson gson) {
        this.a = gson;
    }

    @Override // retrofit2.Converter.Factory
    public final Converter a(Type type) {
        TypeAdapter adapter = this.a.c(new w8.a_2<>(type));
        return new b_2<>(this.a, adapter);
    }

    @Override // retrofit2.Converter.Factory
    public final Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter adapter = this.a.c(new w8.a_2<>(type));
        return new s_2(this.a, adapter);
    }
}
