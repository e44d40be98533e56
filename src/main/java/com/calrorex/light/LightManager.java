/*
 * Client-side light controller that forwards each operation to the "light" service through
 * parcelable calls. Queries for the device list, on state and color use one shared adapter
 * synchronously; on a failed call they return an empty list, false or 0. Commands first allocate a
 * competition session over the light IDs they touch. They then call asynchronously on a new
 * adapter bound to that session and turn failures into LightException. Single-light and varargs
 * overloads wrap their arguments and delegate to these commands.
 */
package com.calrorex.light;

import android.net.Uri;

import com.calrorex.async.ProgressivePromise;
import com.calrorex.async.Promise;
import com.calrorex.cache.CachedField;
import com.calrorex.competition.CompetitionSession;
import com.calrorex.competition.SessionAllocator;
import com.calrorex.context.RobotContext;
import com.calrorex.exception.CallExceptionTranslator;
import com.calrorex.master.adapter.CallAdapter;
import com.calrorex.master.adapter.ParcelableCallAdapter;
import com.calrorex.parcelable.BoolValue;
import com.calrorex.parcelable.IntValue;
import com.calrorex.parcelable.StringListValue;
import com.calrorex.parcelable.StringValue;
import com.calrorex.transport.message.CallException;
import com.calrorex.ulog.FwLoggerFactory;
import com.calrorex.ulog.Logger;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class LightManager implements LightController {

    private final static Logger LOGGER = FwLoggerFactory.getLogger("LightManager");

    public static final String SERVICE = "light";

    private final RobotContext mRobotContext;
    private final ParcelableCallAdapter mService;
    private final SessionAllocator mSessionAllocator;

    /**
     * The getter asks the service for the device list and returns null when the call fails;
     * getDeviceList turns that null into an empty list.
     */
    private CachedField<List<LightDevice>> mDeviceList = new CachedField<>(new CachedField.FieldGetter<List<LightDevice>>() {
        @Override
        public List<LightDevice> get() {
            try {
                LightDeviceList deviceList = mService.syncCall("/light/device/list", LightDeviceList.class);
                return deviceList.getDeviceList();
            } catch (CallException e) {
                LOGGER.e(e, "Framework error when getting the light device list.");
                return null;
            }
        }
    });

    /**
     * 创建灯控管理器
     *
     * @param robotContext Robot 上下文
     */
    private LightManager(RobotContext robotContext) {
        mRobotContext = robotContext;
        mService = new ParcelableCallAdapter(mRobotContext, SERVICE);
        // Sessions are allocated under the service name, with "light-" as the prefix.
        mSessionAllocator = new SessionAllocator(SERVICE, SERVICE + '-');
    }

    @Override
    public LightDevice getDevice(String lightId) throws LightNotFoundException {
        // Linear scan over the current device list. A null lightId matches nothing and so ends in
        // LightNotFoundException.
        for (LightDevice lightDevice : getDeviceList()) {
            if (lightDevice.getId().equals(lightId)) {
                return lightDevice;
            }
        }

        throw new LightNotFoundException();
    }

    @Override
    public List<LightDevice> getDeviceList() {
        List<LightDevice> deviceList = mDeviceList.get();

        return deviceList == null ? Collections.<LightDevice>emptyList() : deviceList;
    }

    @Override
    public Promise<Void, LightException> turnOn(String lightId, int argb) {
        // Turns the single light into a one-entry map, so that it follows the same validation and
        // session path as the batch form.
        return turnOn(Collections.singletonMap(lightId, argb));
    }

    @Override
    public Promise<Void, LightException> turnOn(Map<String, Integer> lightColorMap) {
        // An empty map is rejected up front, before a session is allocated or a call is made.
        if (lightColorMap == null || lightColorMap.isEmpty()) {
            throw new IllegalArgumentException("Illegal lightColorMap argument which is null or an empty map.");
        }

        // The session covers exactly the map's light IDs. The adapter below is built for it,
        // unlike mService, which has no session.
        CompetitionSession session = mSessionAllocator.allocate(lightColorMap.keySet());
        return new ParcelableCallAdapter(mRobotContext, LightManager.SERVICE, session)
                .call("/light/turn-on", new LightColorMap(lightColorMap), new CallAdapter.FConverter<LightException>() {
                    @Override
                    public LightException convertFail(CallException e) {
                        // Every command uses this converter: CallExceptionTranslator gives the
                        // code, and the call's sub-code and message are carried over.
                        return new LightException(CallExceptionTranslator.translate(e), e.getSubCode(), e.getMessage());
                    }
                });
    }

    @Override
    public boolean isTurnedOn(String lightId) {
        try {
            // A failed call returns false, which the caller cannot tell apart from a light that is
            // off.
            return mService.syncCall("/light/turned-on", new StringValue(lightId), BoolValue.class).get();
        } catch (CallException e) {
            LOGGER.e(e, "Framework error when query light whether on.");
            return false;
        }
    }

    @Override
    public Promise<Void, LightException> changeColor(String lightId, int argb) {
        return changeColors(Collections.singletonMap(lightId, argb));
    }

    @Override
    public Promise<Void, LightException> changeColors(Map<String, Integer> lightColorMap) {
        if (lightColorMap == null || lightColorMap.isEmpty()) {
            throw new IllegalArgumentException("Illegal lightColorMap argument which is null or an empty map.");
        }

        CompetitionSession session = mSessionAllocator.allocate(lightColorMap.keySet());
        return new ParcelableCallAdapter(mRobotContext, LightManager.SERVICE, session)
                .call("/light/color/change", new LightColorMap(lightColorMap), new CallAdapter.FConverter<LightException>() {
                    @Override
                    public LightException convertFail(CallException e) {
                        return new LightException(CallExceptionTranslator.translate(e), e.getSubCode(), e.getMessage());
                    }
                });
    }

    @Override
    public int getColor(String lightId) {
        try {
            // A failed call returns 0, which is also the value of a fully transparent black color.
            return mService.syncCall("/light/color", new StringValue(lightId), IntValue.class).get();
        } catch (CallException e) {
            LOGGER.e(e, "Framework error when getting light color.");
            return 0;
        }
    }

    public ProgressivePromise<Void, LightException, DisplayProgress> displayEffect(String lightId, Uri effectUri) {
        // The Builder rejects an empty lightId or a null effectUri with IllegalArgumentException
        // before any session is allocated.
        return displayEffectSerially(Collections.singletonList(
                new DisplayOption.Builder(lightId, effectUri).build()
        ));
    }

    @Override
    public ProgressivePromise<Void, LightException, DisplayProgress> displayEffect(DisplayOption option) {
        return displayEffectSerially(Collections.singletonList(option));
    }

    @Override
    public ProgressivePromise<Void, LightException, DisplayProgress> displayEffectSerially(List<DisplayOption> options) {
        if (options == null || options.isEmpty()) {
            throw new IllegalArgumentException("Illegal options argument which is null or an empty list.");
        }

        // A set, so duplicate IDs collapse. Two options that both target "mainId" allocate a
        // session over that one ID.
        HashSet<String> lightIds = new HashSet<>();
        for (DisplayOption option : options) {
            lightIds.add(option.getLightId());
        }

        CompetitionSession session = mSessionAllocator.allocate(lightIds);
        // callStickily, with DisplayProgress as the progress class, lets the promise report
        // display progress as well as the final result.
        return new ParcelableCallAdapter(mRobotContext, LightManager.SERVICE, session)
                .callStickily("/light/effect/display",
                        new DisplayOptionList(options),
                        DisplayProgress.class,
                        new CallAdapter.FConverter<LightException>() {
                            @Override
                            public LightException convertFail(CallException e) {
                                return new LightException(CallExceptionTranslator.translate(e), e.getSubCode(), e.getMessage());
                            }
                        });
    }

    public ProgressivePromise<Void, LightException, DisplayProgress> displayEffectSerially(DisplayOption... options) {
        // Arrays.asList only views the varargs array, so the empty-list check still applies when
        // no options are passed.
        return displayEffectSerially(Arrays.asList(options));
    }

    @Override
    public Promise<Void, LightException> turnOff(String lightId) {
        return turnOff(Collections.singletonList(lightId));
    }

    @Override
    public Promise<Void, LightException> turnOff(List<String> lightIds) {
        if (lightIds == null || lightIds.isEmpty()) {
            throw new IllegalArgumentException("Illegal lightIds argument which is null or an empty list.");
        }

        // Unlike displayEffectSerially, the list goes to the allocator as given, with any
        // duplicates kept.
        CompetitionSession session = mSessionAllocator.allocate(lightIds);
        return new ParcelableCallAdapter(mRobotContext, LightManager.SERVICE, session)
                .call("/light/turn-off", new StringListValue(lightIds), new CallAdapter.FConverter<LightException>() {
                    @Override
                    public LightException convertFail(CallException e) {
                        return new LightException(CallExceptionTranslator.translate(e), e.getSubCode(), e.getMessage());
                    }
                });
    }

    public Promise<Void, LightException> turnOff(String... lightIds) {
        // Calling with no arguments yields an empty list, which turnOff(List) rejects.
        return turnOff(Arrays.asList(lightIds));
    }
}
