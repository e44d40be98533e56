/*
 * Exercises hosted speech services through the master. The tests cover creating a service by a
 * request from the master, holding a call back until a recreated service's module exists,
 * cancelling a running call, and refusing a parameter of the wrong class. setUp awaits the
 * connection and stores the SpeechManager that each test calls. The call-holding test counts
 * finished understanding calls with a call observer on the master's side, which shows when a held
 * call has been answered.
 */
package com.calrorex.service;

import static com.calrorex.example.ExampleRunner.await;
import static com.calrorex.example.ExampleRunner.awaitConnected;
import static com.calrorex.example.ExampleRunner.awaitTrue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;

import com.calrorex.async.Promise;
import com.calrorex.competition.CompetingItemDetail;
import com.calrorex.example.ExampleRunner;
import com.calrorex.master.Unsafe;
import com.calrorex.master.adapter.CallAdapter;
import com.calrorex.master.adapter.ParcelableCallAdapter;
import com.calrorex.master.transport.connection.handler.FromMasterRequestHandler;
import com.calrorex.master.transport.message.MasterGlobalCode;
import com.calrorex.master.transport.message.ParamBundleConstants;
import com.calrorex.master.transport.message.parcel.ParcelResponse;
import com.calrorex.master.transport.message.parcel.ParcelableParam;
import com.calrorex.parcelable.StringValue;
import com.calrorex.speech.SpeechConstants;
import com.calrorex.speech.SpeechManager;
import com.calrorex.speech.UnderstandingException;
import com.calrorex.speech.UnderstandingResult;
import com.calrorex.transport.message.CallException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import host.Host;
import host.MasterStandIn;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    private SpeechManager mSpeech;

    @Before
    public void setUp() {
        awaitConnected();
        mSpeech = Unsafe.get().getGlobalContext().getSystemService(SpeechManager.SERVICE);
    }

    /**
     * Request parameters that name the target service under KEY_SERVICE_NAME, used for the create
     * and destroy requests below.
     */
    private static Bundle service(String name) {
        Bundle bundle = new Bundle();
        bundle.putString(ParamBundleConstants.KEY_SERVICE_NAME, name);
        return bundle;
    }

    /**
     * Job 10: the master creates a hosted system service, which hands over its competing items
     * and answers its OnCall paths.
     */
    @Test
    public void hostedServiceIsCreatedAndAnswers() throws Exception {
        // Requests creation of the synthesis service as the master would, then unwraps the reply's
        // param as a Bundle.
        Bundle created = ParcelableParam.from(ExampleRunner.requestFromMaster(
                FromMasterRequestHandler.PATH_CREATE_SERVICE, service(SpeechConstants.SERVICE_SYNTHESIS))
                .getParam(), Bundle.class).getParcelable();
        // The Bundle needs a class loader that knows CompetingItemDetail before its parcelable
        // list can be read back.
        created.setClassLoader(CompetingItemDetail.class.getClassLoader());
        List<CompetingItemDetail> items =
                created.getParcelableArrayList(ParamBundleConstants.KEY_COMPETING_ITEM_DETAIL_LIST);
        assertEquals(SpeechConstants.COMPETING_ITEM_SYNTHESIZER, items.get(0).getItemId());

        // The created service then answers a synthesis call by resolving its promise.
        assertEquals(true, await(mSpeech.synthesize("hosted")).isResolved());
    }

    /**
     * A call that comes while the service waits for its module is held back, and answered once
     * the module is there.
     */
    @Test
    public void callBeforeModuleIsCreatedWaits() throws Exception {
        final AtomicInteger answered = new AtomicInteger();
        Host.master().addCallObserver(new MasterStandIn.CallObserver() {
            @Override
            public void onCallStarted(MasterStandIn.Call call) {
            }

            @Override
            public void onCallEnded(MasterStandIn.Call call) {
                // Only finished understanding calls are counted, so other speech calls do not move
                // the number.
                if (SpeechConstants.CALL_PATH_UNDERSTAND.equals(call.request.getPath())) {
                    answered.incrementAndGet();
                }
            }
        });
        // Destroy and then create are posted in that order onto the master's thread, so the
        // understanding service is recreated and its module is not ready when the call below goes
        // out.
        for (final String path : new String[]{FromMasterRequestHandler.PATH_DESTROY_SERVICE,
                FromMasterRequestHandler.PATH_CREATE_SERVICE}) {
            Host.master().post(new Runnable() {
                @Override
                public void run() {
                    Host.master().request(Unsafe.get().getAppContext().getPackageName(), path,
                            service(SpeechConstants.SERVICE_UNDERSTANDING), new MasterStandIn.ResponseListener() {
                                @Override
                                public void onResponse(ParcelResponse response) {
                                }
                            });
                }
            });
        }

        // The new service's module is created on the main thread, which does not run meanwhile.
        Promise<UnderstandingResult, UnderstandingException> promise = mSpeech.understand("hello");
        // Gives the held call time to be answered too early; the count must still be zero.
        Thread.sleep(300);
        assertEquals(0, answered.get());

        // Once awaited, the call is answered exactly once, with the intent action for "hello".
        assertEquals("/demo/hello", await(promise).get().getIntent().getAction());
        assertEquals(1, answered.get());
    }

    /**
     * Cancelling a call reaches the service's cancel listener, which stops the engine; a param of
     * another class is answered with BAD_REQUEST.
     */
    @Test
    public void cancelReachesServiceAndIllegalParamIsRefused() {
        // Waits for recognition to be running before cancelling, so the cancel reaches a live call
        // rather than one not yet started.
        Promise<?, ?> recognition = mSpeech.recognize();
        awaitTrue(new ExampleRunner.Condition() {
            @Override
            public boolean met() {
                return mSpeech.isRecognizing();
            }
        });
        // The cancel must reach the service and stop the engine; isRecognizing is polled until it
        // turns false.
        recognition.cancel();
        awaitTrue(new ExampleRunner.Condition() {
            @Override
            public boolean met() {
                return !mSpeech.isRecognizing();
            }
        });
        assertFalse(mSpeech.isRecognizing());

        // Calls the synthesize path directly with a StringValue instead of the parameter class it
        // takes; the converter passes the CallException through unchanged, so its code can be
        // checked.
        Promise<Void, CallException> refused = await(new ParcelableCallAdapter(
                Unsafe.get().getGlobalContext(), SpeechConstants.SERVICE_SYNTHESIS)
                .call(SpeechConstants.CALL_PATH_SYNTHESIZE, new StringValue("not an option"),
                        new CallAdapter.FConverter<CallException>() {
                            @Override
                            public CallException convertFail(CallException e) {
                                return e;
                            }
                        }));
        assertEquals(MasterGlobalCode.BAD_REQUEST, refused.getFail().getCode());
    }
}
