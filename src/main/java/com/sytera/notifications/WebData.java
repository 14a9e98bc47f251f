package com.sytera.notifications;

/**
 * Request data handed to WebAccess.sendRequest; the request itself does not read it.
 */
public class WebData {
}
