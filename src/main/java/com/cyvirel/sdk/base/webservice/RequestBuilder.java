package com.cyvirel.sdk.base.webservice;

import com.cyvirel.sdk.base.webservice.data.WSRequest;

/**
 * Builds a ready-to-send request from a request object's current fields.
 */
public interface RequestBuilder {
    WSRequest build();
}
