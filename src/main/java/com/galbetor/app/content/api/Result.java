/*
 * State word and message returned by the action endpoints, read by Http.handleActionResult.
 */
package com.galbetor.app.content.api;

public class Result {
    public String state;
    public String message;
}
