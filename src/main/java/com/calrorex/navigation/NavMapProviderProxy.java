/*
 * Implements map management by sending each request over a ParcelableCallAdapter bound to the
 * navigation.nav-map service, with one request path per operation. Map ids travel wrapped in
 * StringValue, and whole maps are sent as NavMap parcelables. Every method installs the same
 * converter, which turns a CallException into a NavMapException, so callers see one failure type.
 * Only the list request needs a second step, which unwraps the NavMapList reply into a plain list.
 */
package com.calrorex.navigation;

import com.calrorex.async.Function;
import com.calrorex.async.Promise;
import com.calrorex.async.PromiseOperators;
import com.calrorex.context.RobotContext;
import com.calrorex.exception.CallExceptionTranslator;
import com.calrorex.master.adapter.CallAdapter;
import com.calrorex.master.adapter.ParcelableCallAdapter;
import com.calrorex.parcelable.StringValue;
import com.calrorex.transport.message.CallException;

import java.util.List;

public class NavMapProviderProxy implements NavMapProvider {

    private final RobotContext mRobotContext;
    /**
     * Adapter that carries every request; it is created once per proxy from the context and the
     * service name.
     */
    private final ParcelableCallAdapter mService;

    public NavMapProviderProxy(RobotContext robotContext) {
        this.mRobotContext = robotContext;
        this.mService = new ParcelableCallAdapter(mRobotContext, "navigation.nav-map");
    }

    @Override
    public Promise<List<NavMap>, NavMapException> getNavMapList() {
        // The reply is requested as a NavMapList parcelable. mapDone then gives callers the inner
        // list, while a failed call passes through with its converted NavMapException.
        return PromiseOperators.mapDone(mService.call("/navigation/map/list", NavMapList.class, new CallAdapter.FConverter<NavMapException>() {
            @Override
            public NavMapException convertFail(CallException cause) {
                // Failure mapping shared by all methods: the translator picks the NavMapException
                // code from the CallException, its sub code becomes the ext code, and its message
                // is kept. The cause itself is not attached.
                return new NavMapException(CallExceptionTranslator.translate(cause),
                        cause.getSubCode(), cause.getMessage());
            }
        }), new Function<NavMapList, List<NavMap>, NavMapException>() {
            @Override
            public List<NavMap> apply(NavMapList navMapList) throws NavMapException {
                return navMapList.getNavMapList();
            }
        });
    }

    @Override
    public Promise<NavMap, NavMapException> getNavMap(String navMapId) {
        // The id is wrapped in StringValue so it can be sent as the request parameter, and the
        // reply is decoded as a NavMap.
        return mService.call("/navigation/map", new StringValue(navMapId), NavMap.class,
                new CallAdapter.FConverter<NavMapException>() {
                    @Override
                    public NavMapException convertFail(CallException cause) {
                        return new NavMapException(CallExceptionTranslator.translate(cause),
                                cause.getSubCode(), cause.getMessage());
                    }
                });
    }

    @Override
    public Promise<NavMap, NavMapException> addNavMap(NavMap navMap) {
        // The changing calls (add, modify, set current, unset current) go through callStickily
        // with NavMap as both class arguments, while the reads and removeNavMap use call.
        return mService.callStickily("/navigation/map/add", navMap, NavMap.class, NavMap.class,
                new CallAdapter.FConverter<NavMapException>() {
                    @Override
                    public NavMapException convertFail(CallException cause) {
                        return new NavMapException(CallExceptionTranslator.translate(cause),
                                cause.getSubCode(), cause.getMessage());
                    }
                });
    }

    @Override
    public Promise<NavMap, NavMapException> modifyNavMap(NavMap navMap) {
        return mService.callStickily("/navigation/map/modify", navMap, NavMap.class, NavMap.class,
                new CallAdapter.FConverter<NavMapException>() {
                    @Override
                    public NavMapException convertFail(CallException cause) {
                        return new NavMapException(CallExceptionTranslator.translate(cause),
                                cause.getSubCode(), cause.getMessage());
                    }
                });
    }

    @Override
    public Promise<NavMap, NavMapException> removeNavMap(String navMapId) {
        // Removal is sent through plain call, not callStickily, and the reply is decoded as a
        // NavMap.
        return mService.call("/navigation/map/remove", new StringValue(navMapId), NavMap.class,
                new CallAdapter.FConverter<NavMapException>() {
                    @Override
                    public NavMapException convertFail(CallException cause) {
                        return new NavMapException(CallExceptionTranslator.translate(cause),
                                cause.getSubCode(), cause.getMessage());
                    }
                });
    }

    @Override
    public Promise<NavMap, NavMapException> setCurrentNavMap(String navMapId) {
        // Selects the current map by id, wrapping the id the same way as getNavMap.
        return mService.callStickily("/navigation/map/current/set", new StringValue(navMapId), NavMap.class, NavMap.class,
                new CallAdapter.FConverter<NavMapException>() {
                    @Override
                    public NavMapException convertFail(CallException cause) {
                        return new NavMapException(CallExceptionTranslator.translate(cause),
                                cause.getSubCode(), cause.getMessage());
                    }
                });
    }

    @Override
    public Promise<NavMap, NavMapException> getCurrentNavMap() {
        // Request without a parameter; the reply is decoded as the current NavMap.
        return mService.call("/navigation/map/current", NavMap.class,
                new CallAdapter.FConverter<NavMapException>() {
                    @Override
                    public NavMapException convertFail(CallException cause) {
                        return new NavMapException(CallExceptionTranslator.translate(cause),
                                cause.getSubCode(), cause.getMessage());
                    }
                });
    }

    @Override
    public Promise<NavMap, NavMapException> unsetCurrentNavMap() {
        // Sent without a parameter through callStickily, like the other changing calls.
        return mService.callStickily("/navigation/map/current/unset", NavMap.class, NavMap.class,
                new CallAdapter.FConverter<NavMapException>() {
                    @Override
                    public NavMapException convertFail(CallException cause) {
                        return new NavMapException(CallExceptionTranslator.translate(cause),
                                cause.getSubCode(), cause.getMessage());
                    }
                });
    }
}
