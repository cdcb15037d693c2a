package ctrip.business.filedownloader;

import ctrip.business.filedownloader.http.HttpRequest;
import ctrip.business.filedownloader.http.HttpResponse;

/**
 * Sends one request and returns its response with the body still open.
 */
public interface HttpAdapter {

    HttpResponse performRequest(HttpRequest request) throws HttpException;
}
