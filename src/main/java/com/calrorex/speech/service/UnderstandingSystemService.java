/*
 * Exposes a language understanding module through one call path that turns an option into a single
 * result. As in the other speech services, the module arrives through a creation callback that
 * stores it and marks the service available. A missing module declaration marks the service
 * unavailable instead. Unlike recognition and synthesis, the call uses a plain promise, so the
 * responder gets only a result or a failure, with no progress updates.
 */
package com.calrorex.speech.service;

import com.calrorex.annotation.OnCall;
import com.calrorex.async.Promise;
import com.calrorex.master.adapter.CallProcessAdapter;
import com.calrorex.master.adapter.ParcelableCallProcessAdapter;
import com.calrorex.master.adapter.ParcelableParamParser;
import com.calrorex.service.ModuleCreatedNotifier;
import com.calrorex.service.ModuleDestroyable;
import com.calrorex.service.ModuleNotFoundException;
import com.calrorex.service.RobotSystemService;
import com.calrorex.service.ServiceModules;
import com.calrorex.speech.Understander;
import com.calrorex.speech.UnderstandingException;
import com.calrorex.speech.UnderstandingOption;
import com.calrorex.speech.UnderstandingResult;
import com.calrorex.transport.message.CallException;
import com.calrorex.transport.message.Request;
import com.calrorex.transport.message.Responder;
import com.calrorex.ulog.FwLoggerFactory;
import com.calrorex.ulog.Logger;

public class UnderstandingSystemService extends RobotSystemService {

    private static final Logger LOGGER = FwLoggerFactory.getLogger("UnderstandingSystemService");

    /**
     * Set only in the creation callback and null until then.
     */
    private Understander mUnderstander;
    private ParcelableCallProcessAdapter mCallProcessor;

    @Override
    protected void onServiceCreate() {
        LOGGER.i("Creating " + getName() + " service.");

        mCallProcessor = new ParcelableCallProcessAdapter();

        try {
            // The module is handed to the notifier rather than returned, so storing it and
            // announcing availability both happen inside the callback.
            ServiceModules.getModuleCreator(Understander.class).createModule(Understander.class,
                    new ModuleCreatedNotifier<Understander>() {

                        @Override
                        public void notifyModuleCreated(Understander understander) {
                            LOGGER.i("Service module Understander created.");

                            mUnderstander = understander;
                            notifyServiceAvailable();
                        }
                    });
        } catch (ModuleNotFoundException e) {
            LOGGER.e("Service is unavailable due to module Understander NOT found.");

            notifyServiceUnavailable(
                    "Unavailable service. Module(Understander) of the service is NOT declared.");
        }
    }

    @OnCall(path = "/speech/understand")
    public void understand(Request request, final Responder responder) {
        // The responder is passed to the parser as well; a null option ends the handler before the
        // understander is called.
        final UnderstandingOption option = ParcelableParamParser.parseParam(request,
                UnderstandingOption.class, responder);
        if (option == null) {
            return;
        }

        // A plain Callable is used, so the adapter forwards only the promise's final outcome to
        // the responder.
        mCallProcessor.onCall(responder,
                new CallProcessAdapter.Callable<UnderstandingResult, UnderstandingException>() {

                    @Override
                    public Promise<UnderstandingResult, UnderstandingException> call()
                            throws CallException {
                        return mUnderstander.understand(option);
                    }
                },
                new CallProcessAdapter.FConverter<UnderstandingException>() {
                    @Override
                    public CallException convertFail(UnderstandingException e) {
                        // An UnderstandingException becomes a CallException with the same code,
                        // message and extended code.
                        return new CallException(e.getCode(), e.getMessage(), e.getExtCode());
                    }
                });
    }

    @Override
    protected void onServiceDestroy() {
        // instanceof is false for null, so nothing is destroyed if the module was never created or
        // is not destroyable.
        if (mUnderstander instanceof ModuleDestroyable) {
            ((ModuleDestroyable) mUnderstander).destroyModule();

            LOGGER.i("Service module Understander destroyed.");
        }
    }
}
