/*
 * Turns a Directive into a transport Request. A directive with an action becomes an explicit
 * request for that action, while one without an action becomes an implicit request matched by its
 * speech corpus. createRequest carries the directive itself as the parameter, whereas
 * createSelfRequest sends no parameter.
 */
package com.calrorex.call;

import android.text.TextUtils;

import com.calrorex.master.transport.message.parcel.AbstractParam;
import com.calrorex.master.transport.message.parcel.ParcelImplicitRequest;
import com.calrorex.master.transport.message.parcel.ParcelRequest;
import com.calrorex.master.transport.message.parcel.ParcelRequestConfig;
import com.calrorex.master.transport.message.parcel.ParcelRequestContext;
import com.calrorex.master.transport.message.parcel.ParcelableParam;
import com.calrorex.skill.Directive;
import com.calrorex.transport.message.Request;

import java.util.HashMap;

public class RequestCreator {

    private RequestCreator() {
    }

    public static Request createRequest(
            ParcelRequestContext requestContext,
            ParcelRequestConfig requestConfig,
            Directive directive
    ) {
        // The directive is wrapped as the request parameter before branching, so both kinds of
        // request carry it.
        AbstractParam param = ParcelableParam.create(directive);
        // TextUtils.isEmpty treats null and "" alike. For example, action "" with corpus "hi"
        // yields an implicit request with the rules {speechCorpus=hi}.
        if (TextUtils.isEmpty(directive.getAction())) {
            // Without an action the request is matched by its speech corpus
            HashMap<String, String> matchingRules = new HashMap<>();
            matchingRules.put("speechCorpus", directive.getCorpus());
            return new ParcelImplicitRequest(requestContext, requestConfig, matchingRules,
                    param);
        } else {
            return new ParcelRequest(requestContext, requestConfig, directive.getAction(), param);
        }
    }

    public static Request createSelfRequest(
            ParcelRequestContext requestContext,
            ParcelRequestConfig requestConfig,
            Directive directive
    ) {

        // Branches the same way as createRequest, but both kinds of request are built with a null
        // parameter.
        if (TextUtils.isEmpty(directive.getAction())) {
            HashMap<String, String> matchingRules = new HashMap<>();
            matchingRules.put("speechCorpus", directive.getCorpus());
            return new ParcelImplicitRequest(requestContext, requestConfig, matchingRules, null);
        } else {
            return new ParcelRequest(requestContext, requestConfig, directive.getAction(), null);
        }

    }

}
