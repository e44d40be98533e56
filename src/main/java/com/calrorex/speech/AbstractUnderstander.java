/*
 * Adapts a callback-style understanding step into a Promise: understand(option) makes a
 * DeferredObject, hands it to the subclass's abstract understand, and returns its promise, which
 * settles whenever the subclass resolves or rejects the deferred.
 */
package com.calrorex.speech;

import com.calrorex.async.Deferred;
import com.calrorex.async.DeferredObject;
import com.calrorex.async.Promise;

public abstract class AbstractUnderstander implements Understander {

    @Override
    public Promise<UnderstandingResult, UnderstandingException> understand(UnderstandingOption option) {
        DeferredObject<UnderstandingResult, UnderstandingException> deferred = new DeferredObject<>();
        understand(option, deferred);
        return deferred.promise();
    }

    protected abstract void understand(
            UnderstandingOption option,
            Deferred<UnderstandingResult,
                    UnderstandingException> deferred);
}
