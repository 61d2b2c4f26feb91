package com.zalrolix.fplib.workflow.selectphoto.clouddrive;

/**
 * Told of an HTTP error status (bad request, unauthorised, server error) that a cloud source's
 * request got, so the source can sign in again or give up.
 */
public interface IHttpErrorReciever {
    void OnHttpError(int iStatusCode, String error);
}
