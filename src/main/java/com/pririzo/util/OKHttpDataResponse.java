package com.pririzo.util;

/**
 * Answer of an OKHTTPTool request, delivered on the main looper. OKHTTPTool reads T from the
 * implementing class to parse the reply.
 */
public interface OKHttpDataResponse<T> {

    void onError(Exception error);

    /**
     * data is parsed into the T named where this interface is implemented.
     */
    void onSuccess(T data);
}
