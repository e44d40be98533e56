/*
 * Contract for sending text for understanding and getting back one asynchronous result.
 */
package com.calrorex.speech;

import com.calrorex.async.Promise;

public interface Understander {

    Promise<UnderstandingResult, UnderstandingException> understand(UnderstandingOption option);
}
