/*
 * The convert helper reads the generic return type of MainApi.getChannelConfig(int) and takes its
 * first type argument as the bean type. It gets a response-body converter for that type from the
 * app's GsonConverterFactory and runs a JSON string through it. The tests expect code 0 to give
 * the bean. A non-zero code must throw NetApiException carrying the code, msg and parsed body, and
 * a body with no code must throw with code Integer.MIN_VALUE.
 */
package com.ll.melbelix.network.main.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ll.melbelix.App;
import com.ll.melbelix.model.api.MainApi;
import com.ll.melbelix.model.bean.response.ItemResponse;
import com.ll.melbelix.network.main.exception.NetApiException;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import retrofit2.Converter;

/** The app's converter reads a body into the bean that a MainApi method declares, and a non-zero code into an error. */
@RunWith(RobolectricTestRunner.class)
public class GsonConverterFactoryTest {

    private Object convert(String json) throws Exception {
        // The return type is parameterized, and argument 0 is the response bean cast to
        // ItemResponse below. Taking it from the real API method keeps the test on the same type
        // the app's calls use.
        Type single = MainApi.class.getMethod("getChannelConfig", int.class).getGenericReturnType();
        Type bean = ((ParameterizedType) single).getActualTypeArguments()[0];
        Converter<ResponseBody, ?> converter = GsonConverterFactory.create()
                .responseBodyConverter(bean, new Annotation[0], null);
        return converter.convert(ResponseBody.create(MediaType.parse("application/json"), json));
    }

    @Test
    public void bodyBecomesTheBeanOfTheApiMethod() throws Exception {
        // Confirms the test runs under the app's own Application class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);

        // data.channel and data.action_jump must arrive as getChannel() and getActionJump() on the
        // nested bean.
        ItemResponse response = (ItemResponse) convert(
                "{\"code\":0,\"msg\":\"ok\",\"data\":{\"channel\":7,\"action_jump\":\"bookstore\"}}");

        assertEquals(7, response.getData().getChannel());
        assertEquals("bookstore", response.getData().getActionJump());
    }

    @Test
    public void nonZeroCodeIsAnApiErrorWithTheParsedBody() throws Exception {
        try {
            convert("{\"code\":5,\"msg\":\"no such channel\",\"data\":{\"channel\":9}}");
            // fail is reached only if convert returns normally, so a converter that ignores the
            // code fails the test.
            fail("a non-zero code must throw");
        } catch (NetApiException e) {
            assertEquals(5, e.getCode());
            assertEquals("no such channel", e.getMsg());
            // The exception keeps the parsed body, so data.channel 9 can still be read from the
            // error.
            assertEquals(9, ((ItemResponse) e.getConvertedObj()).getData().getChannel());
        }
    }

    @Test
    public void bodyWithoutCodeIsAFormatError() throws Exception {
        try {
            convert("{\"data\":{\"channel\":9}}");
            fail("a body without a code must throw");
        } catch (NetApiException e) {
            // Integer.MIN_VALUE is the code the converter reports when the body has no code field
            // at all.
            assertEquals(Integer.MIN_VALUE, e.getCode());
        }
    }
}
