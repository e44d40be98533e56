/*
 * Checks values that cross a process boundary. A StringValue goes through the parcelable
 * marshaller, and a JSON object string goes through a Parcel. Call failures are translated into
 * codes and wrapped in an exception that accepts only the codes on its legal list.
 */
package com.calrorex.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.calrorex.json.JsonArrayString;
import com.calrorex.json.JsonObjectString;
import com.calrorex.marshall.Marshaller;
import com.calrorex.marshall.parcelable.ParcelableMarshallerFactory;
import com.calrorex.parcelable.StringValue;
import com.calrorex.transport.message.CallException;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValuesTest {

    /**
     * Job 5: values travel through the parcelable marshaller and a parcel, and a call failure
     * becomes a coded exception.
     */
    @Test
    public void valuesAndErrorsCrossAParcel() throws Exception {
        // Round trip: marshall to the marshaller's wire form, then unmarshall back as a
        // StringValue.
        Marshaller marshaller = new ParcelableMarshallerFactory().create();
        StringValue value = marshaller.unmarshall(marshaller.marshall(new StringValue("hello")),
                StringValue.class);
        assertEquals("hello", value.get());

        Parcel parcel = Parcel.obtain();
        JsonObjectString.from(new JSONObject().put("k", 1)).writeToParcel(parcel, 0);
        // After the write the parcel's position is at the end, so it is rewound to 0 before the
        // object is read back.
        parcel.setDataPosition(0);
        assertEquals(1, JsonObjectString.CREATOR.createFromParcel(parcel).getJsonObject().getInt("k"));
        parcel.recycle();

        // The HTTP-style 403 translates to the forbidden code, which is on CodedException's legal
        // list.
        CodedException coded = new CodedException(
                CallExceptionTranslator.translate(new CallException(403, "denied")));
        assertTrue(coded.codeEquals(ServiceAccessCodes.CODE_FORBIDDEN));
    }

    @Test
    public void translatorMapsCodesAndIllegalCodeIsRejected() {
        assertEquals(ServiceAccessCodes.CODE_INTERNAL_ERROR,
                CallExceptionTranslator.translate(new CallException(500, "x")));
        // A code of -3 comes back from the translator as it is.
        assertEquals(-3, CallExceptionTranslator.translate(new CallException(-3, "x")));
        try {
            // 7 is not on the legal list, so the constructor must throw IllegalStateException; the
            // AssertionError runs only if it doesn't.
            new CodedException(7);
            throw new AssertionError();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void malformedJsonFailsValidationEveryTime() {
        JsonArrayString array = JsonArrayString.from("[1,");
        // Validated twice, so a failed parse must fail again on the second call.
        for (int i = 0; i < 2; i++) {
            try {
                array.validate();
                throw new AssertionError();
            } catch (JSONException expected) {
            }
        }
        // Even after validation fails, getJsonArray returns non-null.
        assertFalse(array.getJsonArray() == null);
    }

    /**
     * Accepts only the forbidden and internal-error codes.
     */
    private static class CodedException extends ExceptionWithCode {

        CodedException(int code) {
            super(code);
        }

        @Override
        protected int[] legalCodes() {
            return new int[]{ServiceAccessCodes.CODE_FORBIDDEN, ServiceAccessCodes.CODE_INTERNAL_ERROR};
        }
    }
}
